/*
 * Callback through which a request's outcome is delivered as a response string plus a reason
 * string.
 */
package com.tormetra.elishammahtp.interfaces;

public interface ApiListener {
    void onResponse(String response,String reason);
}
