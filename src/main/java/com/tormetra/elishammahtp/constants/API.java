/*
 * Holds the endpoint strings for the app's network calls. LOGS is a full address. Every other
 * field is a short relative path, for login, members, loan lists and approval, deposits, loan
 * types, registration and the dashboard.
 */
package com.tormetra.elishammahtp.constants;

public class API {

    public static String LOGS = "https://logs.example:8181/app/apptest/new/errorlog.php";

    /**
     * From here down each value has no scheme or host. None of these fields is final, so any code
     * can reassign them while the app runs.
     */
    public static String LOGIN_URL = "Login";
    public static String DATA_URL = "DataCollected";
    public static String MEMBERS_URL = "GetUsers";
    public static String GOOD_LOANS_URL = "GoodLoan";
    public static String PAID_LOANS_URL = "PaidLoan";
    public static String PENDING_LOANS_URL = "PendingLoan";
    public static String DISBURSED_LOANS_URL = "DisbursedLoan";
    public static String APPROVE_LOAN_URL = "ApproveALoans";
    public static String OVERDUE_LOANS_URL = "OverdueLoan";
    public static String DEPOSIT_URL = "Deposit";
    public static String UNPAID_LOANS_URL = "UnpaidLoan";
    public static String TODAY_DUE_LOANS_URL = "DueTodayLoan";
    public static String LOAN_TYPES_URL = "Types";
    public static String ADD_LOAN_TYPES_URL = "Loantypes/Add";
    /**
     * This value ends in a slash, unlike the Add path above. Anything a caller appends to it
     * becomes the next path segment.
     */
    public static String EDIT_LOAN_TYPES_URL = "Loantypes/Edit/";

    public static String APPROVE_MEMBER_URL = "Approve";
    public static String REGISTER_URL = "Add/ThirdParty";
    public static String DASHBOARD_URL = "Dashboard";
}
