// A small stand-in for the MaterialShowcaseView library's showcase, written from this app's
// callers: a dimmed overlay over the whole activity that rings its target with a circle and shows
// the content text beside it with a dismiss button.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final Activity activity;
    private final LinearLayout box;
    private final TextView contentText;
    private final Button dismissButton;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    Runnable onDismissed;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ring.setColor(Color.WHITE);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        contentText = new TextView(activity);
        contentText.setTextColor(Color.WHITE);
        dismissButton = new Button(activity);
        dismissButton.setOnClickListener(v -> dismiss());
        box.addView(contentText);
        box.addView(dismissButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (onDismissed != null)
            onDismissed.run();
    }

    private Rect targetArea() {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(origin);
        int left = at[0] - origin[0], top = at[1] - origin[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect area = targetArea();
        // The text goes below a target in the upper half of the screen, else above it.
        box.setY(area.centerY() < getHeight() / 2 ? area.bottom : area.top - box.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect area = targetArea();
        // Only a ring is drawn, so the target stays under the dim overlay, unlike the library,
        // which cuts the target's shape out of the overlay.
        canvas.drawCircle(area.exactCenterX(), area.exactCenterY(), Math.max(area.width(), area.height()) / 2f, ring);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            view.dismissButton.setText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            view.contentText.setText(contentText);
            return this;
        }

        public Builder withCircleShape() {
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
