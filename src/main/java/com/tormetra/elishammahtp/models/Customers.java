/*
 * Represents one member record that Gson parses from JSON and Android passes between components as
 * a Parcelable. All twenty fields are strings, including salaries, loan limit and employment year.
 * writeToParcel and the Parcel constructor write and read them in the same fixed order, and that
 * shared order is what lets an instance survive the round trip.
 */
package com.tormetra.elishammahtp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customers implements Parcelable {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("EmailAddress")
    @Expose
    public String EmailAddress;
    @SerializedName("FirstName")
    @Expose
    public String FirstName;
    @SerializedName("LastName")
    @Expose
    public String LastName;
    @SerializedName("Phone")
    @Expose
    public String Phone;
    @SerializedName("IdNumber")
    @Expose
    public String IdNumber;
    @SerializedName("InviteCode")
    @Expose
    public String InviteCode;
    @SerializedName("Platform")
    @Expose
    public String Platform;
    @SerializedName("Occupation")
    @Expose
    public String Occupation;
    @SerializedName("Employed")
    @Expose
    public String Employed;
    @SerializedName("CompanyName")
    @Expose
    public String CompanyName;
    @SerializedName("EmpYear")
    @Expose
    public String EmpYear;
    /**
     * Salary and limit amounts stay as the received strings, so they must be parsed before
     * comparing or summing.
     */
    @SerializedName("GrossSalary")
    @Expose
    public String GrossSalary;
    @SerializedName("NetSalary")
    @Expose
    public String NetSalary;
    @SerializedName("Comment")
    @Expose
    public String Comment;
    @SerializedName("Location")
    @Expose
    public String Location;
    @SerializedName("LocationDescription")
    @Expose
    public String LocationDescription;
    @SerializedName("LoanLimit")
    @Expose
    public String LoanLimit;
    @SerializedName("Status")
    @Expose
    public String Status;
    @SerializedName("Client")
    @Expose
    public String Client;

    /**
     * Rebuilds an instance by reading the twenty strings in exactly the order writeToParcel wrote
     * them. Adding, removing or moving a field in one method but not the other shifts every later
     * value into the wrong field.
     */
    protected Customers(Parcel in) {
        id = in.readString();
        EmailAddress = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Phone = in.readString();
        IdNumber = in.readString();
        InviteCode = in.readString();
        Platform = in.readString();
        Occupation = in.readString();
        Employed = in.readString();
        CompanyName = in.readString();
        EmpYear = in.readString();
        GrossSalary = in.readString();
        NetSalary = in.readString();
        Comment = in.readString();
        Location = in.readString();
        LocationDescription = in.readString();
        LoanLimit = in.readString();
        Status = in.readString();
        Client = in.readString();
    }

    /**
     * Android calls this to unmarshal single instances and arrays, for example when a Customers is
     * read back from an Intent extra or a Bundle.
     */
    public static final Creator<Customers> CREATOR = new Creator<Customers>() {
        @Override
        public Customers createFromParcel(Parcel in) {
            return new Customers(in);
        }

        @Override
        public Customers[] newArray(int size) {
            return new Customers[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in declaration order. writeString accepts null and readString returns it
     * as null, so fields missing from the JSON stay null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(EmailAddress);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Phone);
        dest.writeString(IdNumber);
        dest.writeString(InviteCode);
        dest.writeString(Platform);
        dest.writeString(Occupation);
        dest.writeString(Employed);
        dest.writeString(CompanyName);
        dest.writeString(EmpYear);
        dest.writeString(GrossSalary);
        dest.writeString(NetSalary);
        dest.writeString(Comment);
        dest.writeString(Location);
        dest.writeString(LocationDescription);
        dest.writeString(LoanLimit);
        dest.writeString(Status);
        dest.writeString(Client);
    }
}
