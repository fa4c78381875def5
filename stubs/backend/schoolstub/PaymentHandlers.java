/*
 * Stand-in for the school's online fee and mess-fee payment services (WSOnlineFeePaymentPL, WSOnlineMessFeePaymentPL)
 * and for the payment gateway (host payment-gateway.example) that the payment page posts an order to. The services
 * answer from the seed's "fees" rows and write each order into "orders". The gateway is a billing service, so this
 * stand-in never takes money: its page sends the user back to the order's cancel_url with order_status=Aborted, and
 * the fee rows stay as they were. Only a test's own call to markPaid makes an order paid.
 */
package schoolstub;

import static schoolstub.SchoolBackend.student;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PaymentHandlers {
    static void register(SchoolBackend b) {
        for (String service : new String[]{"WSOnlineFeePaymentPL", "WSOnlineMessFeePaymentPL"}) {
            boolean mess = service.contains("Mess");
            b.asmx(service, "GetAcademicYears", r -> years(b, r.get("userName")));
            b.asmx(service, "AcademicYearFeeDetails", r -> feeDetails(b, r, mess));
            b.asmx(service, "PayProceed", r -> payProceed(b, r, mess));
        }
        b.page("/transaction", r -> gateway(b, r));
    }

    /** Marks an order paid, as the gateway would after a real payment: its fee rows are settled. For tests only. */
    public static void markPaid(SchoolBackend b, int orderId) {
        JsonObject order = b.row("orders", "Orderid", String.valueOf(orderId));
        order.addProperty("status", "Success");
        for (JsonObject row : rowsOf(b, order)) {
            row.addProperty("AmtPaid", money(num(row, "Amttopay") - num(row, "Conamt")));
        }
    }

    /** The school's years, the current one first (the screens load the first one at once). */
    private static String years(SchoolBackend b, String userName) {
        JsonArray data = new JsonArray();
        if (student(b, userName) != null) {
            String current = b.db.get("currentYear").getAsString();
            for (JsonElement y : b.table("academicYears")) {
                if (y.getAsJsonObject().get("Academicyearid").getAsString().equals(current)) data.add(y);
            }
            JsonArray all = b.table("academicYears");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (!all.get(i).getAsJsonObject().get("Academicyearid").getAsString().equals(current)) data.add(all.get(i));
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return SchoolBackend.json(out);
    }

    private static boolean isMess(JsonObject row) {
        String label = row.get("Feedetails").getAsString();
        return label.contains("MESS FEE") || label.contains("messfee");
    }

    /** The student's fee rows of a year; the screens keep the labels they pay for. */
    private static List<JsonObject> rows(SchoolBackend b, String studentId, String yearId) {
        List<JsonObject> out = new ArrayList<>();
        String current = b.db.get("currentYear").getAsString();
        for (JsonElement e : b.table("fees")) {
            JsonObject row = e.getAsJsonObject();
            String year = row.has("Academicyearid") ? row.get("Academicyearid").getAsString() : current;
            if (row.get("studentId").getAsString().equals(studentId) && year.equals(yearId) && row.has("Feedetails")) out.add(row);
        }
        return out;
    }

    private static double num(JsonObject row, String field) {
        return row.has(field) && !row.get(field).getAsString().isEmpty() ? Double.parseDouble(row.get(field).getAsString()) : 0;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double balance(JsonObject row) {
        return num(row, "Amttopay") - num(row, "Conamt") - num(row, "AmtPaid");
    }

    /** What paying the row costs now: the balance plus the fine, nothing once settled. */
    private static double due(JsonObject row) {
        return balance(row) <= 0 ? 0 : balance(row) + num(row, "Fine");
    }

    private static String status(JsonObject row) {
        return balance(row) <= 0 ? "Paid" : num(row, "AmtPaid") > 0 ? "Partly Paid" : "Unpaid";
    }

    private static String feeDetails(SchoolBackend b, SchoolBackend.Req r, boolean mess) {
        JsonObject student = student(b, r.get("userName"));
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        if (student != null) {
            String studentId = student.get("studentId").getAsString();
            out.addProperty("Studentid", studentId);
            out.addProperty("Academicyearid", r.get("Academicyearid"));
            for (JsonObject row : rows(b, studentId, r.get("Academicyearid"))) {
                JsonObject item = new JsonObject();
                for (String f : mess ? new String[]{"Feedetails", "Termid", "StudentRegId", "NoofWorkingDays", "MealPrice", "FromDate", "ToDate"}
                        : new String[]{"Feedetails", "Termid", "StudentRegId", "StudentMonthRegId", "Monthid", "Lastdate"}) {
                    item.addProperty(f, row.has(f) ? row.get(f).getAsString() : "");
                }
                item.addProperty("Amttopay", money(num(row, "Amttopay")));
                item.addProperty("AmtPaid", money(num(row, "AmtPaid")));
                item.addProperty("Balanceamt", money(balance(row)));
                item.addProperty("Balancestatus", status(row));
                if (!mess) {
                    item.addProperty("Conamt", money(num(row, "Conamt")));
                    item.addProperty("Fine", money(num(row, "Fine")));
                    item.addProperty("Feecolr", balance(row) <= 0 ? "#2E7D32" : "#C62828");
                }
                list.add(item);
            }
        }
        out.add("FeeListamt", list);
        return SchoolBackend.json(out);
    }

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    /** The fee rows an order pays: fee orders name their rows, a mess order names the term of a mess row. */
    private static List<JsonObject> rowsOf(SchoolBackend b, JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        boolean mess = order.get("kind").getAsString().equals("mess");
        List<String> wanted = ids(order.get(mess ? "Termid" : "StudentledgerMonthId").getAsString());
        for (JsonObject row : rows(b, order.get("studentId").getAsString(), order.get("Academicyearid").getAsString())) {
            String id = row.has(mess ? "Termid" : "StudentMonthRegId") ? row.get(mess ? "Termid" : "StudentMonthRegId").getAsString() : "";
            if (isMess(row) == mess && wanted.contains(id)) out.add(row);
        }
        return out;
    }

    /**
     * Creates the order for the chosen rows and answers the gateway fields for it. The amount is what the rows cost
     * now; when the rows are unknown, settled, or the app's amount differs, the gateway fields stay blank (refused).
     */
    private static String payProceed(SchoolBackend b, SchoolBackend.Req r, boolean mess) {
        JsonObject gw = b.db.getAsJsonObject("paymentGateway");
        JsonObject student = student(b, r.get("UserName"));
        JsonObject order = new JsonObject();
        order.addProperty("kind", mess ? "mess" : "fee");
        order.addProperty("userName", r.get("UserName"));
        order.addProperty("studentId", student == null ? "" : student.get("studentId").getAsString());
        for (String f : new String[]{"Academicyearid", "Termid", "StudentledgerId", "StudentledgerMonthId", "MonthId", "Fine", "PaymentAmount"}) {
            order.addProperty(f, r.get(f));
        }
        double amount = 0;
        List<JsonObject> rows = student == null ? new ArrayList<>() : rowsOf(b, order);
        for (JsonObject row : rows) amount += due(row);
        double asked;
        try {
            asked = Double.parseDouble(r.get("PaymentAmount").trim());
        } catch (NumberFormatException e) {
            asked = -1;
        }
        JsonObject out = new JsonObject();
        out.addProperty("RSAUrl", gw.get("rsaKeyUrl").getAsString());
        if (rows.isEmpty() || amount <= 0 || Math.abs(amount - asked) > 0.005) {
            for (String f : new String[]{"Accesscode", "Merchantid", "Cuurency", "Amount"}) out.addProperty(f, "");
            return SchoolBackend.json(out);
        }
        int orderId = gw.get("firstOrderId").getAsInt();
        for (JsonElement e : b.table("orders")) orderId = Math.max(orderId, e.getAsJsonObject().get("Orderid").getAsInt() + 1);
        order.addProperty("Orderid", orderId);
        order.addProperty("Amount", money(amount));
        order.addProperty("status", "Initiated");
        b.table("orders").add(order);
        out.addProperty("Accesscode", gw.get("accessCode").getAsString());
        out.addProperty("Merchantid", gw.get("merchantId").getAsString());
        out.addProperty("Cuurency", gw.get("currency").getAsString());
        out.addProperty("Amount", money(amount));
        out.addProperty("Orderid", orderId);
        out.addProperty("RedirectUrl", gw.get("redirectUrl").getAsString());
        out.addProperty("CancelUrl", gw.get("cancelUrl").getAsString());
        out.addProperty("Academicyearid", r.get("Academicyearid"));
        out.addProperty("Termid", r.get("Termid"));
        out.addProperty("Studentid", order.get("studentId").getAsString());
        out.addProperty(mess ? "PaymentAmount" : "TotalPaymentAmount", money(amount));
        return SchoolBackend.json(out);
    }

    /**
     * The gateway's page for a posted order: it sends the user back to the order's cancel_url with
     * order_status=Aborted (nothing is charged), or to its redirect_url with order_status=Success once a test has
     * marked the order paid.
     */
    private static SchoolBackend.Reply gateway(SchoolBackend b, SchoolBackend.Req r) {
        JsonObject order = r.path.endsWith("/initiate") ? b.row("orders", "Orderid", r.get("order_id").trim()) : null;
        if (order == null) return new SchoolBackend.Reply(404, "text/plain", "no such order");
        JsonObject gw = b.db.getAsJsonObject("paymentGateway");
        boolean paid = order.get("status").getAsString().equals("Success");
        if (!paid) order.addProperty("status", "Aborted");
        String back = gw.get(paid ? "redirectUrl" : "cancelUrl").getAsString() + "?order_id=" + order.get("Orderid").getAsString()
                + "&amp;order_status=" + order.get("status").getAsString();
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + back + "\"></head><body><p>Order "
                + order.get("Orderid").getAsString() + " of " + order.get("Amount").getAsString() + " " + gw.get("currency").getAsString()
                + (paid ? ": paid." : ": not paid, nothing was charged.") + "</p><a href=\"" + back + "\">Back to the school</a></body></html>";
        return new SchoolBackend.Reply(200, "text/html; charset=utf-8", html);
    }
}
