/*
 * A small stand-in for the two outside servers the app talks to: the config service that
 * App.launchApp asks for the live API address, and the lender's REST API under /ThirdParty/.
 * Written from the app's calls (see constants/API.java), not from the real servers. Loopback
 * only; state is in memory, loaded from a seed file of test data, and every answer is computed
 * from it.
 * Start: java -cp <classes>:gson-2.8.9.jar backend.BackendServer
 *        (-Dbackend.port=18080 -Dbackend.seed=stubs/backend/seed.json)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every request passes through handle(), which locks on the class, so the static lists below are
 * the only state and each request sees them whole. start() loads a seed and opens the listener,
 * reload() rebuilds the lists in place, and api() maps each /ThirdParty/ name to code that reads
 * and changes them. Tests reach the same lists through the accessors and may edit them between
 * requests.
 */
public class BackendServer {

    /**
     * /config needs exactly "Bearer " followed by this value, while /ThirdParty/ calls take any
     * non-empty bearer token.
     */
    public static final String CONFIG_TOKEN = "local-standin-token";
    /**
     * Dates are kept as text in this form, and in() and day() compare only the leading yyyy-MM-dd
     * part as strings, which sorts in date order.
     */
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seed fields that hold a day offset from today instead of a date. */
    static final List<String> DATES = Arrays.asList("createdAt", "updatedAt", "DisbursmentDate", "RepaymentDate");
    /**
     * These are the seven list names the app may post as an API path; api() answers any of them
     * through loans(list, code) and in().
     */
    static final List<String> LISTS = Arrays.asList("PendingLoan", "DisbursedLoan", "PaidLoan", "GoodLoan", "UnpaidLoan", "DueTodayLoan", "OverdueLoan");

    private static HttpServer server;
    /**
     * Path of the last seed read, so reload() with no argument can read the same file again.
     */
    private static String seed;
    /**
     * Each record is a flat map from field name to text; numbers are stored as text made by fmt()
     * and parsed back with num() when used.
     */
    private static final List<Map<String, String>> officers = new ArrayList<>();
    private static final List<Map<String, String>> members = new ArrayList<>();
    private static final List<Map<String, String>> loanTypes = new ArrayList<>();
    private static final List<Map<String, String>> loans = new ArrayList<>();
    /**
     * Form bodies posted to /errorlog, kept in arrival order until the next reload.
     */
    private static final List<Map<String, String>> errorLogs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // Falls back to port 18080 and the seed path shown when the system properties are unset.
        int port = start(Integer.getInteger("backend.port", 18080), System.getProperty("backend.seed", "stubs/backend/seed.json"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (config: /config, API: /ThirdParty/, error log: /errorlog)");
    }

    /** Loads the seed and listens on 127.0.0.1:port (0 picks a free port); returns the port. */
    public static synchronized int start(int port, String seedPath) throws IOException {
        // Closes a listener from an earlier start first, so start can be called again on the same
        // port.
        stop();
        // The seed is read before the socket opens, so a bad seed path throws IOException with no
        // server left running.
        reload(seedPath);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        // Reads the bound port back, which is how a call with port 0 learns the port the system
        // chose.
        return port();
    }

    public static synchronized void stop() {
        // A delay of 0 closes at once, without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
        server = null;
    }

    /** Drops all state, including the error log, and loads the seed again. */
    public static synchronized void reload() throws IOException {
        reload(seed);
    }

    public static synchronized void reload(String seedPath) throws IOException {
        seed = seedPath;
        // The seed must be a JSON object holding arrays officers, members, loanTypes and loans; if
        // one is missing, load() fails when it iterates it.
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        load(officers, s, "officers");
        load(members, s, "members");
        load(loanTypes, s, "loanTypes");
        load(loans, s, "loans");
        errorLogs.clear();
        // Fills in derived fields for each seeded loan. putIfAbsent keeps any value the seed
        // already gives, so a seed can fix a field that would otherwise be computed. The order
        // matters: Interest and AdminFee are set before LoanAmount reads them, LoanAmount before
        // LoanBalance, and LoanBalance before RepaymentStatus. For example, Principle 1000 with
        // InterestRate 0.1 and AdminFee 0.05 gives Interest "100", AdminFee "50", LoanAmount
        // "1150", LoanBalance "1150" and RepaymentStatus "Unpaid".
        for (Map<String, String> l : loans) {
            // putIfAbsent evaluates its value even when the key is present, so every loan's
            // LoanCode and PhoneNumber must match a loan type and a member, or t.get and m.get
            // throw NullPointerException.
            Map<String, String> t = loanType(l.get("LoanCode")), m = member(l.get("PhoneNumber"));
            double p = num(l.get("Principle"));
            // Ids are 1-based seed positions, so the third loan gets "3".
            l.putIfAbsent("id", String.valueOf(loans.indexOf(l) + 1));
            l.putIfAbsent("Interest", fmt(p * num(t.get("InterestRate"))));
            l.putIfAbsent("AdminFee", fmt(p * num(t.get("AdminFee"))));
            l.putIfAbsent("LoanAmount", fmt(p + num(l.get("Interest")) + num(l.get("AdminFee"))));
            l.putIfAbsent("LoanBalance", l.get("LoanAmount"));
            l.putIfAbsent("RepaymentStatus", num(l.get("LoanBalance")) > 0 ? "Unpaid" : "Paid");
            l.putIfAbsent("RepaymentPeriod", t.get("Duration"));
            l.putIfAbsent("updatedAt", l.get("createdAt"));
            l.putIfAbsent("Name", m.get("FirstName") + " " + m.get("LastName"));
            l.putIfAbsent("HrCode", m.get("InviteCode"));
            l.putIfAbsent("Status", "Active");
            l.putIfAbsent("Client", "19");
        }
    }

    public static synchronized int port() {
        // Throws NullPointerException before start() or after stop(), since server is null then.
        return server.getAddress().getPort();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // Plain accessors to the live state, for tests.
    public static synchronized List<Map<String, String>> officers() { return officers; }
    /**
     * The returned list is the one api() reads, so removing entries changes what later GetUsers
     * calls return.
     */
    public static synchronized List<Map<String, String>> members() { return members; }
    public static synchronized List<Map<String, String>> loanTypes() { return loanTypes; }
    public static synchronized List<Map<String, String>> loans() { return loans; }
    public static synchronized List<Map<String, String>> errorLogs() { return errorLogs; }
    /**
     * Null when nothing has been posted to /errorlog since the last reload.
     */
    public static synchronized Map<String, String> lastErrorLog() { return errorLogs.isEmpty() ? null : errorLogs.get(errorLogs.size() - 1); }
    /**
     * find() returns the first match, so with duplicate phone numbers only the earliest record is
     * ever found.
     */
    public static synchronized Map<String, String> officer(String phone) { return find(officers, "Phone", phone); }
    public static synchronized Map<String, String> officerByCode(String code) { return find(officers, "Code", code); }
    public static synchronized Map<String, String> member(String phone) { return find(members, "Phone", phone); }
    public static synchronized Map<String, String> loanType(String id) { return find(loanTypes, "id", id); }
    public static synchronized Map<String, String> loan(String ref) { return find(loans, "LoanRef", ref); }

    /** The officer's loans in one of the seven lists (PendingLoan, ..., OverdueLoan). */
    public static synchronized List<Map<String, String>> loans(String list, String code) {
        // Matches on HrCode, which reload() copies from the borrower's InviteCode unless the seed
        // sets it.
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> l : loans) {
            if (code.equals(l.get("HrCode")) && in(list, l)) out.add(l);
        }
        return out;
    }

    /**
     * A LoanStatus of "Pending", in any case, puts a loan only in PendingLoan. Other loans split
     * on balance above zero into owing and paid, and owing loans split again by RepaymentDate
     * against today. The lists overlap: DisbursedLoan holds every loan in UnpaidLoan, DueTodayLoan
     * and OverdueLoan. For example, a loan seeded with RepaymentDate -3 and a positive balance
     * falls in DisbursedLoan and OverdueLoan.
     */
    static boolean in(String list, Map<String, String> l) {
        boolean pending = "Pending".equalsIgnoreCase(l.get("LoanStatus"));
        boolean owing = num(l.get("LoanBalance")) > 0;
        // day() gives "" for a missing date, and "" sorts before any date, so an owing loan with
        // no RepaymentDate counts as overdue.
        String due = day(l.get("RepaymentDate")), today = LocalDate.now().toString();
        switch (list) {
            case "PendingLoan": return pending;
            case "DisbursedLoan": return !pending && owing;
            case "PaidLoan": return !pending && !owing;
            // A paid loan counts as good when its last update falls on or before its repayment
            // day.
            case "GoodLoan": return !pending && !owing && day(l.get("updatedAt")).compareTo(due) <= 0;
            case "UnpaidLoan": return !pending && owing && due.compareTo(today) > 0;
            case "DueTodayLoan": return !pending && owing && due.equals(today);
            case "OverdueLoan": return !pending && owing && due.compareTo(today) < 0;
            default: return false;
        }
    }

    /**
     * The request body is read and parsed as form fields before the lock is taken. The reply JSON
     * is built under the lock and written after the lock is released.
     */
    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        Object body;
        byte[] out;
        // This is the same monitor as the static synchronized methods, so a request never runs
        // while a test is inside reload() or an accessor.
        synchronized (BackendServer.class) {
            try {
                if (path.equals("/config")) {
                    if (("Bearer " + CONFIG_TOKEN).equals(auth)) {
                        // The config reply points the app's API address back at this same server.
                        body = single("tp_live_url", baseUrl());
                    } else {
                        status = 401;
                        body = reply("401", "Unauthorized");
                    }
                } else if (path.equals("/errorlog")) {
                    // Stores the posted fields as they are, with no token check; lastErrorLog()
                    // returns the latest entry.
                    errorLogs.add(p);
                    body = reply("200", "Logged");
                } else if (path.startsWith("/ThirdParty/")) {
                    String name = path.substring("/ThirdParty/".length());
                    // Login and sign-up go through the same request() and may carry any token.
                    boolean open = name.equals("Login") || name.equals("Add/ThirdParty");
                    // Any header of "Bearer " plus at least one character passes; the token is not
                    // compared with those Login hands out.
                    if (!open && (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7)) {
                        status = 401;
                        body = reply("401", "Unauthorized");
                    } else {
                        body = api(name, p);
                        if (body == null) status = 404;
                    }
                } else {
                    body = null;
                    status = 404;
                }
            } catch (NumberFormatException e) {
                body = reply("400", "Not a number: " + e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                body = reply("500", e.toString());
            }
            // Also covers every path outside /config, /errorlog and /ThirdParty/.
            if (body == null) body = reply("404", "No such path: " + path);
            out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length sent is the UTF-8 byte count, which can exceed the character count for
        // non-ASCII text.
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One API call; null for an unknown path. Refusals are HTTP 200 with a non-200 Code. */
    static Map<String, Object> api(String name, Map<String, String> p) {
        // One timestamp is used for every field this call sets.
        String now = LocalDateTime.now().format(FMT);
        if (name.startsWith("Loantypes/Edit/")) {
            Map<String, String> t = loanType(name.substring("Loantypes/Edit/".length()));
            // The posted Code must equal the type's own Code, so an officer can change only their
            // own types. putAll then copies every posted field, and updatedAt is set after it so
            // that it wins.
            if (t == null || !t.get("Code").equals(p.get("Code"))) return reply("404", "Loan type not found");
            t.putAll(p);
            t.put("updatedAt", now);
            return reply("200", "Loan type updated");
        }
        if (LISTS.contains(name)) {
            // An unknown officer code is refused with Code 404 rather than answered with an empty
            // list.
            if (officerByCode(p.get("InviteCode")) == null) return reply("404", "Unknown officer code");
            return reply("200", "Loans", "Loans", loans(name, p.get("InviteCode")));
        }
        switch (name) {
            case "Login": {
                Map<String, String> o = officer(p.get("Phone"));
                // The PIN is compared as text, so "0123" and "123" differ.
                if (o == null || !o.get("Pin").equals(p.get("Pin"))) return reply("401", "Invalid Credentials");
                Map<String, String> data = new LinkedHashMap<>();
                // Data always carries these eight keys, with "" for any the officer record lacks.
                for (String k : new String[]{"Phone", "EmailAddress", "FirstName", "LastName", "TPtype", "Status", "Workplace", "Code"}) {
                    data.put(k, o.getOrDefault(k, ""));
                }
                Map<String, Object> r = reply("200", "Login successful", "Data", data);
                // Fresh random tokens are made on each login and are not stored anywhere.
                r.put("access", "access-" + UUID.randomUUID());
                r.put("refresh", "refresh-" + UUID.randomUUID());
                return r;
            }
            case "Add/ThirdParty": {
                if (blank(p.get("Phone")) || blank(p.get("Pin"))) return reply("400", "Phone and PIN are required");
                if (officer(p.get("Phone")) != null) return reply("409", "An account with this phone number already exists");
                Map<String, String> o = new LinkedHashMap<>(p);
                // The code is TP followed by 1001 plus the number of officers already stored, so
                // with three officers the new one is TP1004.
                o.put("Code", "TP" + (1001 + officers.size()));
                // A posted Status is kept, but Float always starts at 0 whatever was posted.
                o.putIfAbsent("Status", "Pending");
                o.put("Float", "0");
                officers.add(o);
                return reply("200", "Account created, your code is " + o.get("Code"));
            }
            case "Dashboard": {
                Map<String, String> o = officerByCode(p.get("InviteCode"));
                if (o == null) return reply("404", "Unknown officer code");
                double interest = 0;
                // Interest sums over paid loans only; every count below is sent as a string.
                for (Map<String, String> l : loans("PaidLoan", o.get("Code"))) interest += num(l.get("Interest"));
                Map<String, Object> r = reply("200", "Dashboard");
                r.put("PendingLoans", String.valueOf(loans("PendingLoan", o.get("Code")).size()));
                r.put("DisbursedLoans", String.valueOf(loans("DisbursedLoan", o.get("Code")).size()));
                r.put("PaidLoans", String.valueOf(loans("PaidLoan", o.get("Code")).size()));
                r.put("OverdueLoans", String.valueOf(loans("OverdueLoan", o.get("Code")).size()));
                r.put("Float", o.get("Float"));
                r.put("Interest", fmt(interest));
                return r;
            }
            case "Deposit": {
                Map<String, String> o = officerByCode(p.get("Code"));
                if (o == null) return reply("404", "Unknown officer code");
                // Text that is not a number makes num() throw NumberFormatException, which
                // handle() turns into a Code "400" reply.
                double amount = num(p.getOrDefault("Float", "").trim());
                if (amount <= 0) return reply("400", "Enter an amount above zero");
                // For example, a float of 500 plus a deposit of 250.5 stores "750.50".
                o.put("Float", fmt(num(o.get("Float")) + amount));
                return reply("200", "KES " + fmt(amount) + " added, float is KES " + o.get("Float"));
            }
            case "DataCollected": {
                if (officerByCode(p.get("InviteCode")) == null) return reply("404", "Unknown officer code");
                if (blank(p.get("Phone"))) return reply("400", "Phone is required");
                if (member(p.get("Phone")) != null) return reply("409", "A member with this phone number already exists");
                Map<String, String> m = new LinkedHashMap<>(p);
                // The id is one above the largest existing id, so with ids 1, 2, 4 the new member
                // gets "5".
                m.put("id", nextId(members));
                m.putIfAbsent("Status", "Pending");
                m.put("createdAt", now);
                members.add(m);
                return reply("200", "Member data received");
            }
            case "GetUsers": {
                if (officerByCode(p.get("Code")) == null) return reply("404", "Unknown officer code");
                // GetUsers reads the officer from Code, while most other calls read InviteCode; it
                // lists members whose InviteCode equals that value.
                return reply("200", "Members", "Customers", select(members, "InviteCode", p.get("Code")));
            }
            case "Approve": {
                Map<String, String> m = member(p.get("Phone"));
                // The member must belong to the posting officer, and the chosen loan type must
                // also carry that officer's code.
                if (m == null || !m.get("InviteCode").equals(p.get("InviteCode"))) return reply("404", "Member not found");
                Map<String, String> t = loanType(p.get("LoanType"));
                if (t == null || !t.get("Code").equals(p.get("InviteCode"))) return reply("400", "Select one of your loan types");
                String limit = p.getOrDefault("LoanLimit", "").trim();
                // The limit is stored as the trimmed text posted; a limit of zero, a negative one
                // or an empty one is refused.
                if (num(limit) <= 0) return reply("400", "Enter a loan limit above zero");
                m.put("LoanLimit", limit);
                m.put("LoanType", t.get("id"));
                m.put("Status", "Active");
                return reply("200", "Member Approval Successful!");
            }
            case "Types": {
                if (officerByCode(p.get("Code")) == null) return reply("404", "Unknown officer code");
                return reply("200", "Loan types", "LoanTypes", select(loanTypes, "Code", p.get("Code")));
            }
            case "Loantypes/Add": {
                if (officerByCode(p.get("Code")) == null) return reply("404", "Unknown officer code");
                if (blank(p.get("LoanName"))) return reply("400", "Loan name is required");
                // Every posted field is kept, including Code, which is what Types later filters
                // on.
                Map<String, String> t = new LinkedHashMap<>(p);
                t.put("id", nextId(loanTypes));
                t.put("createdAt", now);
                t.put("updatedAt", now);
                loanTypes.add(t);
                return reply("200", "Loan type created");
            }
            case "ApproveALoans": {
                // The checks run in order: the loan exists and is pending, it belongs to the
                // approving officer, then the float covers the principal. Only Principle leaves
                // the float, not LoanAmount; a float of 5000 and a principal of 2000 leaves
                // "3000".
                Map<String, String> l = loan(p.get("LoanRef")), o = officerByCode(p.get("ApprovedBy"));
                if (l == null || !in("PendingLoan", l)) return reply("404", "No pending loan with this reference");
                if (o == null || !o.get("Code").equals(l.get("HrCode"))) return reply("403", "This loan belongs to another officer");
                double principal = num(l.get("Principle"));
                if (num(o.get("Float")) < principal) return reply("402", "Not enough float to disburse this loan");
                o.put("Float", fmt(num(o.get("Float")) - principal));
                l.put("LoanStatus", "Disbursed");
                l.put("ApprovedBy", o.get("Code"));
                l.put("DisbursmentDate", now);
                // The repayment date is now plus the Duration days of the loan's type; a LoanCode
                // with no type throws here, and the reply is a 500.
                l.put("RepaymentDate", LocalDateTime.now().plusDays((long) num(loanType(l.get("LoanCode")).get("Duration"))).format(FMT));
                l.put("updatedAt", now);
                return reply("200", "Loan disbursed");
            }
            default:
                return null;
        }
    }

    static Map<String, Object> reply(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        // Success is true only for Code "200", so refusals sent with HTTP 200 still read as
        // failures.
        r.put("Success", code.equals("200"));
        r.put("Code", code);
        r.put("message", message);
        return r;
    }

    static Map<String, Object> reply(String code, String message, String key, Object value) {
        Map<String, Object> r = reply(code, message);
        r.put(key, value);
        return r;
    }

    static Map<String, String> single(String key, String value) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put(key, value);
        return r;
    }

    /**
     * Splits a URL-encoded body on & and =. A pair without = gets the value "", a repeated key
     * keeps its last value, and + decodes to a space, so "Pin=12+34&Pin=9" gives Pin "9".
     */
    static Map<String, String> form(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    /**
     * Clears the target list first, then copies each record. Every field must be a JSON primitive,
     * since nested objects or arrays throw. Numbers in DATES fields are day offsets, so -2 becomes
     * two days ago at 09:00; other numbers go through fmt(), so 5.0 becomes "5" and 2.5 becomes
     * "2.50".
     */
    static void load(List<Map<String, String>> into, JsonObject seed, String key) {
        into.clear();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonPrimitive v = f.getValue().getAsJsonPrimitive();
                m.put(f.getKey(), !v.isNumber() ? v.getAsString()
                        : DATES.contains(f.getKey()) ? LocalDate.now().plusDays(v.getAsInt()).atTime(9, 0).format(FMT) : fmt(v.getAsDouble()));
            }
            into.add(m);
        }
    }

    /**
     * Returns the first record whose field equals the value; records lacking the field are
     * skipped, and no match gives null.
     */
    static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (m.get(key) != null && m.get(key).equals(value)) return m;
        }
        return null;
    }

    static List<Map<String, String>> select(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            if (m.get(key) != null && m.get(key).equals(value)) out.add(m);
        }
        return out;
    }

    /**
     * Every record must have a numeric id or parseInt throws; an empty list gives "1".
     */
    static String nextId(List<Map<String, String>> list) {
        int max = 0;
        for (Map<String, String> m : list) max = Math.max(max, Integer.parseInt(m.get("id")));
        return String.valueOf(max + 1);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * A null or empty value counts as zero; any other text must parse as a double.
     */
    static double num(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /**
     * Whole values print without decimals, so 1150.0 gives "1150". Others print with two decimals,
     * so 1.5 gives "1.50". Locale.ROOT keeps the decimal point a dot.
     */
    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    static String day(String date) {
        // Dates shorter than ten characters give "", which compares before any real date.
        return date == null || date.length() < 10 ? "" : date.substring(0, 10);
    }
}
