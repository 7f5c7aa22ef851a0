// A small stand-in for the MaterialShowcaseView library's MaterialShowcaseSequence, written from
// this app's callers: shows its items one after another, each after the configured delay, and
// plays only once per id (remembered in SharedPreferences once the last item is dismissed).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final SharedPreferences prefs;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
        id = sequenceID;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (!prefs.getBoolean(id, false))
            show(0);
    }

    private void show(int index) {
        if (index == items.size()) {
            prefs.edit().putBoolean(id, true).apply();
            return;
        }
        MaterialShowcaseView item = items.get(index);
        item.onDismissed = () -> show(index + 1);
        new Handler(Looper.getMainLooper()).postDelayed(item::show, config.delay);
    }
}
