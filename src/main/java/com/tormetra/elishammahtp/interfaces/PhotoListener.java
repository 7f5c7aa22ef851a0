/*
 * Callback through which a successful result hands back a list of picture strings.
 */
package com.tormetra.elishammahtp.interfaces;

import java.util.ArrayList;

public interface PhotoListener {
    public void success(ArrayList<String> pictures);
}
