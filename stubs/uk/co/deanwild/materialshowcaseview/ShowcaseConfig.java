// A small stand-in for MaterialShowcaseView's ShowcaseConfig, written from this app's callers:
// the wait before each item of a MaterialShowcaseSequence is shown.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
