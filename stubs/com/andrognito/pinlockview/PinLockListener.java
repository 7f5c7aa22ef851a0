// A small stand-in for the PinLockView library's PinLockListener, written from this app's
// callers: told by PinLockView as digits are entered and removed.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
