/*
 * Describes one loan product, with name, code, duration, limits, interest rate and admin fee, as
 * parsed from JSON by Gson. Instances move between Android components as a Parcelable. All
 * thirteen values are strings, and writeToParcel and the Parcel constructor must keep one shared
 * field order.
 */
package com.tormetra.elishammahtp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoansTypes implements Parcelable {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("LoanName")
    @Expose
    public String LoanName;
    @SerializedName("LoanCode")
    @Expose
    public String LoanCode;
    @SerializedName("Duration")
    @Expose
    public String Duration;
    /**
     * Limits and the rate stay as strings, so a range check such as MinLimit ≤ amount ≤ MaxLimit
     * needs both values parsed to numbers first.
     */
    @SerializedName("MinLimit")
    @Expose
    public String MinLimit;
    @SerializedName("MaxLimit")
    @Expose
    public String MaxLimit;
    @SerializedName("InterestRate")
    @Expose
    public String InterestRate;
    @SerializedName("AdminFee")
    @Expose
    public String AdminFee;
    @SerializedName("Code")
    @Expose
    public String Code;
    @SerializedName("Status")
    @Expose
    public String Status;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;
    @SerializedName("Client")
    @Expose
    public String Client;

    /**
     * Reads the thirteen strings positionally, in the same order writeToParcel writes them. A
     * field added to only one method misaligns every field after it.
     */
    protected LoansTypes(Parcel in) {
        id = in.readString();
        LoanName = in.readString();
        LoanCode = in.readString();
        Duration = in.readString();
        MinLimit = in.readString();
        MaxLimit = in.readString();
        InterestRate = in.readString();
        AdminFee = in.readString();
        Code = in.readString();
        Status = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        Client = in.readString();
    }

    /**
     * Android calls this to unmarshal instances and arrays of LoansTypes from a Parcel.
     */
    public static final Creator<LoansTypes> CREATOR = new Creator<LoansTypes>() {
        @Override
        public LoansTypes createFromParcel(Parcel in) {
            return new LoansTypes(in);
        }

        @Override
        public LoansTypes[] newArray(int size) {
            return new LoansTypes[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order. Null values are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(LoanName);
        dest.writeString(LoanCode);
        dest.writeString(Duration);
        dest.writeString(MinLimit);
        dest.writeString(MaxLimit);
        dest.writeString(InterestRate);
        dest.writeString(AdminFee);
        dest.writeString(Code);
        dest.writeString(Status);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(Client);
    }
}
