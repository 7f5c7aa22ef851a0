// A small stand-in for the PinLockView library's IndicatorDots, written from this app's callers:
// a row of dots, one a digit, filled as PinLockView takes digits. FIXED shows a dot for every
// digit of the PIN; FILL_WITH_ANIMATION shows only the digits entered so far.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    public interface IndicatorType {
        int FIXED = 0;
        int FILL_WITH_ANIMATION = 2;
    }

    private int type = IndicatorType.FIXED;
    private int pinLength = 4;
    private int entered;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        drawDots();
    }

    public void setIndicatorType(int type) {
        this.type = type;
        drawDots();
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        drawDots();
    }

    void updateDots(int entered) {
        this.entered = entered;
        drawDots();
    }

    private void drawDots() {
        removeAllViews();
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        int count = type == IndicatorType.FIXED ? pinLength : entered;
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            if (i < entered)
                dot.setColor(Color.WHITE);
            else
                dot.setStroke(size / 6, Color.WHITE);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
            if (type == IndicatorType.FILL_WITH_ANIMATION && i == entered - 1) {
                view.setAlpha(0f);
                view.animate().alpha(1f);
            }
        }
    }
}
