package com.tormetra.elishammahtp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored in Realm, and Gson maps the JSON keys onto the fields.
 */
@SuppressWarnings("all")
public class Account extends RealmObject {
    @PrimaryKey
    int realmId;
    @SerializedName("FirstName")
    @Expose
    public String firstname;
    @SerializedName("LastName")
    @Expose
    public String lastname;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("Phone")
    @Expose
    public String phone = "";
    /**
     * Parsed as an int, so a non-numeric JSON value makes Gson throw.
     */
    @SerializedName("position")
    @Expose
    public int position;
    @SerializedName("appname")
    @Expose
    public String appname = "";
    @SerializedName("access")
    @Expose
    public String access;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("refresh")
    @Expose
    public String refresh;
    @SerializedName("base_url")
    @Expose
    public String base_url;
    @SerializedName("aFloat")
    @Expose
    public String aFloat;
    @SerializedName("disbursedLoans")
    @Expose
    public String disbursedLoans;
    @SerializedName("interest")
    @Expose
    public String interest;
    @SerializedName("overdueLoans")
    @Expose
    public String overdueLoans;
    @SerializedName("paidLoans")
    @Expose
    public String paidLoans;
    @SerializedName("pendingLoans")
    @Expose
    public String pendingLoans;
    @SerializedName("profileURL")
    @Expose
    public String profileURL;
    @SerializedName("workplace")
    @Expose
    public String workplace;
    @SerializedName("tPtype")
    @Expose
    public String tPtype;
    @SerializedName("usercode")
    @Expose
    public String usercode;
    public boolean loggedIn;
    public boolean isWelcomed;

    /**
     * Realm needs this no-argument constructor. realmId is always 1, so only one Account row can
     * exist under that primary key.
     */
    public Account() {
        this.appname = "";
        this.phone = "";
        this.loggedIn = false;
        this.isWelcomed = false;
        this.realmId = 1;
    }

    // The field accessors Realm's build step would add; only those the app calls.
    public String realmGet$aFloat() { return aFloat; }
    public String realmGet$access() { return access; }
    public String realmGet$appname() { return appname; }
    public String realmGet$base_url() { return base_url; }
    public String realmGet$disbursedLoans() { return disbursedLoans; }
    public String realmGet$firstname() { return firstname; }
    public String realmGet$interest() { return interest; }
    public boolean realmGet$isWelcomed() { return isWelcomed; }
    public String realmGet$lastname() { return lastname; }
    public boolean realmGet$loggedIn() { return loggedIn; }
    public String realmGet$overdueLoans() { return overdueLoans; }
    public String realmGet$paidLoans() { return paidLoans; }
    public String realmGet$pendingLoans() { return pendingLoans; }
    public String realmGet$phone() { return phone; }
    public int realmGet$position() { return position; }
    public String realmGet$profileURL() { return profileURL; }
    public String realmGet$tPtype() { return tPtype; }
    public String realmGet$usercode() { return usercode; }

    public void realmSet$aFloat(String value) { aFloat = value; }
    public void realmSet$access(String value) { access = value; }
    public void realmSet$appname(String value) { appname = value; }
    public void realmSet$base_url(String value) { base_url = value; }
    public void realmSet$disbursedLoans(String value) { disbursedLoans = value; }
    public void realmSet$email(String value) { email = value; }
    public void realmSet$firstname(String value) { firstname = value; }
    public void realmSet$interest(String value) { interest = value; }
    public void realmSet$isWelcomed(boolean value) { isWelcomed = value; }
    public void realmSet$lastname(String value) { lastname = value; }
    public void realmSet$loggedIn(boolean value) { loggedIn = value; }
    public void realmSet$overdueLoans(String value) { overdueLoans = value; }
    public void realmSet$paidLoans(String value) { paidLoans = value; }
    public void realmSet$pendingLoans(String value) { pendingLoans = value; }
    public void realmSet$phone(String value) { phone = value; }
    public void realmSet$position(int value) { position = value; }
    public void realmSet$refresh(String value) { refresh = value; }
    public void realmSet$status(String value) { status = value; }
    public void realmSet$tPtype(String value) { tPtype = value; }
    public void realmSet$usercode(String value) { usercode = value; }
    public void realmSet$workplace(String value) { workplace = value; }
}
