/*
 * Stores one signed-in user's profile, server address and loan summary figures as a Realm object.
 * Gson fills it from JSON through the serialized names. loggedIn and isWelcomed have no JSON
 * annotations and hold app-side state only. Every summary value, such as float and loan counts, is
 * kept as a string.
 */
package com.tormetra.elishammahtp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("all")
public class Account extends RealmObject {
    /**
     * The constructor fixes this key at 1. Every instance therefore shares one key, and Realm can
     * hold only one Account row at a time.
     */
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
    /**
     * aFloat and the loan figures below are kept exactly as the received strings, so any
     * arithmetic must parse them first.
     */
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
    /**
     * Local flags with no JSON mapping. The constructor starts both at false.
     */
    public boolean loggedIn;
    public boolean isWelcomed;

    /**
     * Realm needs this no-argument constructor. It also sets appname and phone to empty strings,
     * so they are not null before any data is applied.
     */
    public Account() {
        this.appname = "";
        this.phone = "";
        this.loggedIn = false;
        this.isWelcomed = false;
        this.realmId = 1;
    }
}
