/*
 * Represents one loan record that Gson parses from JSON and passes between Android components as a
 * Parcelable. All twenty-one fields, including amounts, balance, interest, fees and dates, are
 * kept as raw strings. writeToParcel and the Parcel constructor must list them in the same order,
 * because a Parcel is read back purely by position.
 */
package com.tormetra.elishammahtp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loans implements Parcelable {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("PhoneNumber")
    @Expose
    public String PhoneNumber;
    @SerializedName("LoanCode")
    @Expose
    public String LoanCode;
    @SerializedName("LoanRef")
    @Expose
    public String LoanRef;
    @SerializedName("LoanAmount")
    @Expose
    public String LoanAmount;
    @SerializedName("LoanBalance")
    @Expose
    public String LoanBalance;
    /**
     * The JSON key uses the spelling DisbursmentDate, and Principle below follows the same rule.
     * Changing either string would stop Gson from filling that field.
     */
    @SerializedName("DisbursmentDate")
    @Expose
    public String DisbursmentDate;
    @SerializedName("Interest")
    @Expose
    public String Interest;
    @SerializedName("AdminFee")
    @Expose
    public String AdminFee;
    @SerializedName("Principle")
    @Expose
    public String Principle;
    @SerializedName("LoanStatus")
    @Expose
    public String LoanStatus;
    @SerializedName("RepaymentStatus")
    @Expose
    public String RepaymentStatus;
    @SerializedName("RepaymentPeriod")
    @Expose
    public String RepaymentPeriod;
    @SerializedName("ApprovedBy")
    @Expose
    public String ApprovedBy;
    @SerializedName("RepaymentDate")
    @Expose
    public String RepaymentDate;
    /**
     * Status is separate from LoanStatus and RepaymentStatus. Each one maps its own JSON key and
     * is filled independently.
     */
    @SerializedName("Status")
    @Expose
    public String Status;
    @SerializedName("HrCode")
    @Expose
    public String HrCode;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;
    @SerializedName("Client")
    @Expose
    public String Client;
    @SerializedName("Name")
    @Expose
    public String Name;

    /**
     * Reads the twenty-one strings in the exact order writeToParcel writes them. For example,
     * swapping LoanAmount and LoanBalance in only one method would silently exchange their values
     * after each parcel round trip.
     */
    protected Loans(Parcel in) {
        id = in.readString();
        PhoneNumber = in.readString();
        LoanCode = in.readString();
        LoanRef = in.readString();
        LoanAmount = in.readString();
        LoanBalance = in.readString();
        DisbursmentDate = in.readString();
        Interest = in.readString();
        AdminFee = in.readString();
        Principle = in.readString();
        LoanStatus = in.readString();
        RepaymentStatus = in.readString();
        RepaymentPeriod = in.readString();
        ApprovedBy = in.readString();
        RepaymentDate = in.readString();
        Status = in.readString();
        HrCode = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        Client = in.readString();
        Name = in.readString();
    }

    /**
     * Android calls this to rebuild instances and typed arrays, for example when a Loans is read
     * from an Intent extra or a Bundle.
     */
    public static final Creator<Loans> CREATOR = new Creator<Loans>() {
        @Override
        public Loans createFromParcel(Parcel in) {
            return new Loans(in);
        }

        @Override
        public Loans[] newArray(int size) {
            return new Loans[size];
        }
    };

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order. Null strings are written as null and read back as null,
     * so absent JSON values survive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(PhoneNumber);
        dest.writeString(LoanCode);
        dest.writeString(LoanRef);
        dest.writeString(LoanAmount);
        dest.writeString(LoanBalance);
        dest.writeString(DisbursmentDate);
        dest.writeString(Interest);
        dest.writeString(AdminFee);
        dest.writeString(Principle);
        dest.writeString(LoanStatus);
        dest.writeString(RepaymentStatus);
        dest.writeString(RepaymentPeriod);
        dest.writeString(ApprovedBy);
        dest.writeString(RepaymentDate);
        dest.writeString(Status);
        dest.writeString(HrCode);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(Client);
        dest.writeString(Name);
    }
}
