/*
 * Stores and reads a single Account record in the default Realm. That record holds login tokens,
 * profile fields, dashboard figures, flags, a position and a base URL. Every method queries
 * findFirst, so the first stored Account is the only one ever used. Setters create the record if
 * it is missing, and getters return fixed fallbacks when it is absent.
 */
package com.tormetra.elishammahtp.utility;

import android.util.Log;

import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.models.Account;

import io.realm.Realm;

public class RealmUtils {
    static String TAG = "RealmUtils";

    public static void setAppName(String name) {
        Log.e(TAG, "SETTING APP NAME:" + name);
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        // Fields are written only after beginTransaction because a managed Realm object can be
        // changed only inside a write transaction. copyToRealmOrUpdate then inserts a newly made
        // unmanaged Account or updates the existing row, and every setter below uses this same
        // pattern.
        realm.beginTransaction();
        a.appname = name;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();


    }

    public static String getAccessToken() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        // With no account stored this returns a fixed placeholder string, the same one getAppName,
        // getUserName and getPhoneNumber fall back to.
        return a != null ? a.access : "Tenant";
    }

    /**
     * Both tokens are committed in one transaction, so readers see either both new values or
     * neither.
     */
    public static void setAccessToken(String refresh, String access) {
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.refresh = refresh;
        a.access = access;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    /**
     * Besides the profile fields, this sets loggedIn and isWelcomed to true, so isLogged and
     * isWelcomed return true afterwards.
     */
    public static void updateAccount(String phone, String email, String firstName, String lastName, String tpType, String status, String workplace, String code) {
        Log.e(TAG, "updateAccount::::");
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.phone = phone;
        a.email = email;
        a.firstname = firstName;
        a.lastname = lastName;
        a.tPtype = tpType;
        a.status = status;
        a.workplace = workplace;
        a.usercode = code;
        a.loggedIn = true;
        a.isWelcomed = true;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    /**
     * Returns null when no Account has been stored, so callers must check for it.
     */
    public static Account getAccount() {
        return Realm.getDefaultInstance().where(Account.class).findFirst();
    }

    public static void setLoggedIn(boolean value) {
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.loggedIn = value;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    /**
     * Returns false when no account exists.
     */
    public static boolean isLogged() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        return a != null ? a.loggedIn : false;
    }

    public static String getAppName() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        return a != null ? a.appname : "Tenant";
    }

    public static String getUserName() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        return a != null ? a.firstname : "Tenant";
    }

    public static String getPhoneNumber() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        return a != null ? a.phone : "Tenant";
    }

    public static String getCode() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        // The fallback is a fixed code literal used when no account exists.
        return a != null ? a.usercode : "L3065";
    }

    public static String getRole() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        // With no account this falls back to Fixed.BASE_FT.
        return a != null ? a.tPtype : Fixed.BASE_FT;
    }

    public static boolean isWelcomed() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        return a != null ? a.isWelcomed : false;
    }

    /**
     * All six figures are stored exactly as given, as strings, without parsing.
     */
    public static void updateDashboard(String pending, String disbursed, String paid, String overdue, String afloat, String interest) {
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.pendingLoans = pending;
        a.disbursedLoans = disbursed;
        a.paidLoans = paid;
        a.overdueLoans = overdue;
        a.aFloat = afloat;
        a.interest = interest;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    public static void setCurrentPos(int pos) {
        Log.e(TAG, "setCurrentPos::::");
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.position = pos;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    public static int getCurrentPos() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        // Returns 0 when no account is stored.
        return a != null ? a.position : 0;
    }

    /**
     * Can clear the isWelcomed flag that updateAccount always sets to true.
     */
    public static void setIsWelcomed(boolean welcomed) {
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.isWelcomed = welcomed;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    public static void setupApp(String base) {
        Realm realm = Realm.getDefaultInstance();
        Account a = realm.where(Account.class).findFirst();
        if (a == null)
            a = new Account();
        realm.beginTransaction();
        a.base_url = base;
        realm.copyToRealmOrUpdate(a);
        realm.commitTransaction();

    }

    public static String getBase() {
        Account a = Realm.getDefaultInstance().where(Account.class).findFirst();
        // With no stored account this makes an unmanaged Account that is never saved. The method
        // then returns whatever base_url a fresh Account starts with and writes nothing.
        if (a == null) a = new Account();
        return a.base_url;
    }
}
