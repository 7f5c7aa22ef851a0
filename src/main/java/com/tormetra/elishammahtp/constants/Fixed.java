/*
 * Groups final string constants, such as status, client and type values, so other code can share
 * one spelling.
 */
package com.tormetra.elishammahtp.constants;

public class Fixed {

    public static final String BASE_ACTIVE = "Active";
    public static final String BASE_CLIENT = "19";
    public static final String BASE_FT = "FT";
    public static final String APPROVED = "APPROVED";
}
