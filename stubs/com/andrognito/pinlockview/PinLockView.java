// A small stand-in for the PinLockView library's keypad, written from this app's callers: digit
// keys "1".."9", "0" and a "Del" key (each key's text is also its tag). It collects up to the PIN
// length of digits, keeps the attached IndicatorDots in step and tells the PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * Built on GridLayout with plain Buttons, unlike the library's PinLockView, which is a
 * RecyclerView; each key's text doubles as its tag.
 */
public class PinLockView extends GridLayout {
    private final List<Button> keys = new ArrayList<>();
    private int pinLength = 4;
    private String pin = "";
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Del"}) {
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            if (key.isEmpty()) {
                addView(new Space(context), params);
                continue;
            }
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            button.setText(key);
            button.setTag(key);
            button.setOnClickListener(v -> press(key));
            keys.add(button);
            addView(button, params);
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null)
            indicatorDots.setPinLength(pinLength);
    }

    public void setTextColor(int textColor) {
        for (Button key : keys)
            key.setTextColor(textColor);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.setPinLength(pinLength);
        indicatorDots.updateDots(pin.length());
    }

    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null)
            indicatorDots.updateDots(0);
    }

    private void press(String key) {
        if (key.equals("Del")) {
            if (pin.isEmpty()) return;
            pin = pin.substring(0, pin.length() - 1);
        } else {
            if (pin.length() >= pinLength) return;
            pin += key;
        }
        if (indicatorDots != null)
            indicatorDots.updateDots(pin.length());
        if (listener == null) return;
        if (pin.isEmpty())
            listener.onEmpty();
        else if (pin.length() == pinLength)
            listener.onComplete(pin);
        else
            listener.onPinChange(pin.length(), pin);
    }
}
