// Stands in for the ShopAssist app's backend, which can't be had: a small in-memory HTTP server on
// 127.0.0.1 that answers the account endpoint (/account/...), the procedure endpoint (/api/Call)
// and catalogue photos (/photos/<n>.jpg) the way the app expects, starting from /seed.json.
package com.qualatra.shopassist.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    public static class Profile {
        public String Name, Phone, Email, BranchCode, Branch, Stockist;
        /** The OfficerRegister form minus the passwords; null for seeded accounts. */
        public Map<String, String> Registration;
    }
    public static class Account { public String UserName, Password, Role, UserID; public Profile profile; }
    public static class Branch { public String Code, Name, Stockist, StockistAddress; }
    public static class City { public String ID, Name; }
    public static class Item {
        public String PartnerItemID, Code, Name, Category;
        public double MRP, Price;
        public String Discount, ShortDesc, PhotoIMG;
        public int Qty;
        public String Downpayment, LoanTenure, EMIAmount, IsSellingOption_Cash, IsSellingOption_Loan, IsSellingOption_RSP, EMIStates1;
    }
    public static class ItemDesc { public String PartnerItemID, Description; public boolean IsBold; }
    public static class Line { public String ItemID; public int Qty; public double Price; }
    public static class Complaint { public List<String> ItemIDs; public String Details; }
    public static class Order {
        public String ID, OfficerID, CreatedOn, Name, Email, Mobile, AddressLine1, AddressLine2, CityID, Pincode, LoanApplicationNo;
        public String OrderStatus = "Pending", ModeOfPayment = "Cash";
        public boolean IsCancellable = true;
        public double Amount;
        public final List<Line> Lines = new ArrayList<>();
        public final List<Complaint> Complaints = new ArrayList<>();
    }
    static class Seed { String apiKey, support; List<Account> accounts; List<Branch> branches; List<City> cities; List<Item> items; List<ItemDesc> itemDescs; }
    static class Call { String Proc; List<Map<String, String>> args; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DENIED = "Authorization has been denied for this request.";
    static final List<String> OFFICER_PROCS = List.of("Officer_GetProfile", "Officer_EditProfile", "Officer_ChangeBranchCode",
            "Officer_SyncData", "Officer_SaveOrder_FromOffline", "Officer_PastOrders", "Officer_PastOrderDetails",
            "Officer_SetOrderComplaint", "Helper_ResendOTP", "Officer_CancelOrder");
    static final Map<String, String> COLORS = Map.of("Pending", "#F57C00", "Cancelled", "#D32F2F");

    public String apiKey;
    public final String support;
    public final List<Account> accounts;
    public final List<Branch> branches;
    public final List<City> cities;
    public final List<Item> items;
    public final List<ItemDesc> itemDescs;
    public final List<Order> orders = new ArrayList<>();
    /** Every access token handed out by APILogin, with its account. */
    public final Map<String, Account> tokens = new HashMap<>();
    int nextOrderId = 1001, nextUserId;
    private final HttpServer server;
    private final ExecutorService pool;

    private Backend(int port) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        Seed s;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { s = GSON.fromJson(r, Seed.class); }
        apiKey = s.apiKey; support = s.support; accounts = s.accounts; branches = s.branches;
        cities = s.cities; items = s.items; itemDescs = s.itemDescs;
        for (Account a : accounts) setBranch(a.profile, branch(a.profile.BranchCode));
        nextUserId = accounts.stream().mapToInt(a -> Integer.parseInt(a.UserID)).max().orElse(100) + 1;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start(int port) throws IOException { return new Backend(port); }
    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopAssist backend stand-in listening on http://127.0.0.1:" + b.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/photos/")) {
                try (InputStream in = Backend.class.getResourceAsStream(path)) {
                    if (in == null) notFound(ex); else send(ex, 200, "image/jpeg", in.readAllBytes());
                }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer;
            if (path.equals("/api/Call")) {
                synchronized (this) { answer = api(GSON.fromJson(body, Call.class), caller(ex)); }
            } else if (path.startsWith("/account/")) {
                synchronized (this) { answer = account(path.substring(9), form(body), caller(ex)); }
            } else answer = null;
            if (answer == null) notFound(ex);
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object account(String op, Map<String, String> f, Account me) {
        switch (op) {
            case "APILogin": {
                Account a = find(f.get("UserName"));
                if (a == null || !a.Password.equals(f.get("Password"))) return map("Result", "Error", "Message", "Invalid user name or password.");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, a);
                return map("Result", "OK", "Role", a.Role, "UserID", a.UserID, "AccessToken", token);
            }
            case "ChangePassword":
                if (me == null) return map("Error", DENIED);
                if (!me.Password.equals(f.get("OldPassword"))) return map("Error", "Current password is incorrect.");
                me.Password = f.get("NewPassword");
                return map("Error", "OK");
            case "OfficerRegister": {
                if (find(f.get("UserName")) != null) return map("Result", "Error", "Message", "User name already exists.");
                Branch b = branch(f.get("BranchCode"));
                if (b == null) return map("Result", "Error", "Message", "Invalid branch code.");
                Account a = new Account();
                a.UserName = f.get("UserName").trim(); a.Password = f.get("Password"); a.Role = "Officer"; a.UserID = String.valueOf(nextUserId++);
                a.profile = new Profile();
                a.profile.Name = f.get("Name"); a.profile.Phone = f.get("Phone"); a.profile.Email = f.get("Email");
                a.profile.Registration = new LinkedHashMap<>(f);
                a.profile.Registration.keySet().removeAll(List.of("Password", "ConfirmPassword"));
                setBranch(a.profile, b);
                accounts.add(a);
                return map("Result", "OK");
            }
            default: return null;
        }
    }

    private Map<String, Object> api(Call call, Account me) {
        Map<String, String> a = new HashMap<>();
        if (call.args != null) for (Map<String, String> kv : call.args) a.put(kv.get("Key"), kv.get("Value"));
        String proc = call.Proc;
        if (proc.equals("Officer_ForgotPassword") || proc.equals("Officer_GetCityList")) {
            if (!apiKey.equals(a.get("APIKey"))) return reply("401", "Invalid API key.", null);
            if (proc.equals("Officer_GetCityList")) {
                List<Object> rows = new ArrayList<>();
                for (City c : cities) rows.add(map("ID", c.ID, "Name", c.Name));
                return ok(rows);
            }
            String mobile = a.getOrDefault("MobileNo", "").trim();
            boolean known = accounts.stream().anyMatch(x -> x.profile != null && mobile.equals(x.profile.Phone));
            return ok(one("Result", known ? "Your password has been sent to your registered mobile number." : "Mobile number is not registered."));
        }
        if (!OFFICER_PROCS.contains(proc)) return reply("400", "Unknown procedure.", null);
        if (me == null || !"Officer".equals(me.Role)) return reply("401", DENIED, null);
        Profile p = me.profile;
        switch (proc) {
            case "Officer_GetProfile":
                return ok(one("Name", p.Name, "Phone", p.Phone, "Email", p.Email, "Branch", p.Branch, "Stockist", p.Stockist, "Support", support));
            case "Officer_EditProfile":
                if (a.containsKey("Name")) p.Name = a.get("Name").trim();
                if (a.containsKey("Phone")) p.Phone = a.get("Phone").trim();
                return ok(one("ErrMessage", ""));
            case "Officer_ChangeBranchCode": {
                Branch b = branch(a.get("BranchCode"));
                if (b == null) return ok(one("ErrMessage", "Invalid branch code."));
                setBranch(p, b);
                return ok(one("ErrMessage", ""));
            }
            case "Officer_SyncData": {
                Branch b = branch(p.BranchCode);
                return ok(items, itemDescs, b == null ? List.of() : List.of(map("ID", "1", "Address", b.StockistAddress)));
            }
            case "Officer_SaveOrder_FromOffline": return saveOrder(me, a);
            case "Officer_PastOrders": {
                List<Object> rows = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.OfficerID.equals(me.UserID)) rows.add(map("ID", o.ID, "CreatedOn", o.CreatedOn, "Column1", String.valueOf(o.Amount),
                            "OrderStatus", o.OrderStatus, "OrderStatusColor", COLORS.getOrDefault(o.OrderStatus, "#388E3C"), "Name", o.Name,
                            "ModeOfPayment", o.ModeOfPayment, "IsCancellable", o.IsCancellable ? "1" : "0"));
                }
                return ok(rows);
            }
        }
        Order o = order(me, a.get(proc.equals("Officer_CancelOrder") ? "OfficerOrderID" : "ID"));
        switch (proc) {
            case "Officer_PastOrderDetails": {
                if (o == null) return reply("400", "Unknown order.", null);
                List<Object> rows = new ArrayList<>();
                for (Line l : o.Lines) {
                    Item it = item(l.ItemID);
                    rows.add(map("ID", l.ItemID, "Name", it.Name, "PhotoIMG", it.PhotoIMG, "Price", String.valueOf(l.Price), "Qty", String.valueOf(l.Qty)));
                }
                return ok(rows);
            }
            case "Officer_SetOrderComplaint": {
                if (o == null) return reply("400", "Unknown order.", null);
                String details = a.getOrDefault("Details", "").trim();
                if (details.isEmpty()) return reply("400", "Please enter the complaint details.", null);
                List<String> ids = Arrays.asList(parts(a.get("ItemIDKeys")));
                for (String id : ids)
                    if (o.Lines.stream().noneMatch(l -> l.ItemID.equals(id))) return reply("400", "Item " + id + " is not in this order.", null);
                Complaint c = new Complaint();
                c.ItemIDs = ids; c.Details = details;
                o.Complaints.add(c);
                return done("Complaint raised.");
            }
            case "Helper_ResendOTP":
                if (o == null || !o.IsCancellable) return reply("400", "Order cannot be cancelled.", null);
                return done("OTP sent to " + o.Mobile + ".");
            default:
                if (o == null || !o.IsCancellable) return reply("400", "Order cannot be cancelled.", null);
                o.OrderStatus = "Cancelled";
                o.IsCancellable = false;
                return done("Order cancelled.");
        }
    }

    private Map<String, Object> saveOrder(Account me, Map<String, String> a) {
        String[] ids = parts(a.get("PartnerItemIDs")), qtys = parts(a.get("Qtys"));
        if (ids.length == 0 || ids.length != qtys.length) return reply("400", "Item and quantity lists do not match.", null);
        Order o = new Order();
        for (int i = 0; i < ids.length; i++) {
            Item it = item(ids[i]);
            if (it == null) return reply("400", "Unknown item " + ids[i] + ".", null);
            Line l = new Line();
            l.ItemID = it.PartnerItemID; l.Price = it.Price;
            l.Qty = Integer.parseInt(qtys[i]);
            o.Lines.add(l);
            o.Amount += l.Price * l.Qty;
        }
        o.ID = String.valueOf(nextOrderId++);
        o.OfficerID = me.UserID;
        o.CreatedOn = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        o.Name = a.get("Name"); o.Email = a.get("Email"); o.Mobile = a.get("Mobile");
        o.AddressLine1 = a.get("AddressLine1"); o.AddressLine2 = a.get("AddressLine2");
        o.CityID = a.get("CityID"); o.Pincode = a.get("Pincode");
        o.LoanApplicationNo = a.get("LoanApplicationNo");
        orders.add(o);
        return ok(one("ID", o.ID));
    }

    private Account caller(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.regionMatches(true, 0, "bearer ", 0, 7) ? tokens.get(h.substring(7).trim()) : null;
    }

    private Account find(String userName) {
        return userName == null ? null : accounts.stream().filter(x -> x.UserName.equalsIgnoreCase(userName.trim())).findFirst().orElse(null);
    }

    private Branch branch(String code) {
        return code == null ? null : branches.stream().filter(b -> b.Code.equalsIgnoreCase(code.trim())).findFirst().orElse(null);
    }

    private Item item(String id) { return items.stream().filter(i -> i.PartnerItemID.equals(id)).findFirst().orElse(null); }

    private Order order(Account me, String id) {
        return orders.stream().filter(o -> o.ID.equals(id) && o.OfficerID.equals(me.UserID)).findFirst().orElse(null);
    }

    private static void setBranch(Profile p, Branch b) {
        p.BranchCode = b.Code;
        p.Branch = b.Code + " - " + b.Name;
        p.Stockist = b.Stockist;
    }

    private static String[] parts(String s) {
        return s == null ? new String[0] : Arrays.stream(s.split("\\|")).map(String::trim).filter(x -> !x.isEmpty()).toArray(String[]::new);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static List<Object> one(Object... kv) { return List.of(map(kv)); }

    private static Map<String, Object> ok(Object... resultSets) { return reply("200", "OK", Arrays.asList(resultSets)); }

    private static Map<String, Object> done(String message) { return reply("200", message, List.of(one("Result", message))); }

    private static Map<String, Object> reply(String code, String message, Object data) {
        return map("Code", code, "Message", message, "Data", data == null ? "[]" : GSON.toJson(data));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json; charset=utf-8", "{\"Message\":\"No HTTP resource was found that matches the request URI.\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
