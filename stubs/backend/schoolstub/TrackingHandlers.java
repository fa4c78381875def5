/*
 * Stand-in for the vehicle-tracking services the transport screens and the background poll call:
 * - the SOAP 1.1 service at ClsGlb.SOAP_DOMAIN (/Services.asmx): GetToken(UserName, Password) gives a token for a seed
 *   tracking account ("trackingAccounts"), kept in that account's row; GetDetailedLastPositionData(Token) gives every
 *   seed vehicle ("vehicles") at the next point of its "path" (the first read at the first point, after the last point
 *   the first again), with the distance added to its odometer and the time of the read. Both results are strings
 *   holding XML, as the app's pull parsers read them;
 * - the transport API GET /TransportApi/API/Transport/GetStudentInfo/<student id>: the student's latest boarding
 *   event ("boardingEvents") as bare JSON, every field "" when there is none;
 * - WSNotifications.asmx/PushNotifNoticeBoardList: the notice board ("notifications", the parent screens' table) for a
 *   known user, oldest first, each with its UserDate;
 * - the fleet tracking page /fleet/tracking/studentvehicletracking.aspx?studentid=… (the notification map's WebView),
 *   also served at /portal/tracking/… (the dashboard's Vehicle Tracking tile).
 */
package schoolstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

final class TrackingHandlers {
    private static final String[] EVENT_FIELDS = {"StudentName", "Location", "Latitude", "Longitude", "TrackDateTime", "Status", "VehicleNo"};

    static void register(SchoolBackend b) {
        b.page("/Services.asmx", r -> soap(b, r.body));
        b.page("/TransportApi/API/Transport/GetStudentInfo/", r ->
                new SchoolBackend.Reply(200, "application/json; charset=utf-8", SchoolBackend.json(boarding(b, r.path.substring(r.path.lastIndexOf('/') + 1)))));
        SchoolBackend.Page tracking = r -> {
            JsonObject e = boarding(b, r.get("studentid"));
            String body = e.get("VehicleNo").getAsString().isEmpty() ? "No bus journey recorded for this student."
                    : e.get("StudentName").getAsString() + " " + e.get("Status").getAsString().toLowerCase(Locale.ROOT) + " bus " + e.get("VehicleNo").getAsString()
                    + " at " + e.get("Location").getAsString() + " on " + e.get("TrackDateTime").getAsString() + ".";
            return new SchoolBackend.Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Vehicle tracking</title></head><body><p>" + body + "</p></body></html>");
        };
        b.page("/fleet/tracking/studentvehicletracking.aspx", tracking);
        b.page("/portal/tracking/studentvehicletracking.aspx", tracking); // MnAc's Vehicle Tracking tile
        b.asmx("WSNotifications", "PushNotifNoticeBoardList", r -> {
            JsonObject u = b.row("users", "userName", r.get("userName").trim());
            JsonArray notif = new JsonArray();
            if (u != null && u.get("password").getAsString().equals(r.get("password"))) {
                // oldest first: the app takes the entries after the ones it has seen as the new ones
                TreeMap<Date, List<JsonObject>> byDate = new TreeMap<>();
                for (JsonElement e : b.table("notifications")) byDate.computeIfAbsent(when(e.getAsJsonObject()), d -> new ArrayList<>()).add(e.getAsJsonObject());
                for (Map.Entry<Date, List<JsonObject>> e : byDate.entrySet()) {
                    for (JsonObject n : e.getValue()) {
                        JsonObject out = new JsonObject();
                        out.addProperty("UserDate", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(e.getKey()));
                        out.addProperty("notifText", n.get("notifText").getAsString());
                        out.addProperty("notifDate", n.get("notifDate").getAsString());
                        notif.add(out);
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("notif", notif);
            return SchoolBackend.json(out);
        });
    }

    /** The notice's moment (notifDate is dd/MM/yyyy HH:mm); UserDate gives it as the app's Date.parse reads it. */
    private static Date when(JsonObject n) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse(n.get("notifDate").getAsString().trim());
    }

    /** The student's latest boarding event, every field "" when there is none. */
    private static JsonObject boarding(SchoolBackend b, String studentId) {
        JsonObject last = null;
        for (JsonElement e : b.table("boardingEvents")) {
            if (e.getAsJsonObject().get("studentId").getAsString().equals(studentId)) last = e.getAsJsonObject();
        }
        JsonObject out = new JsonObject();
        for (String k : EVENT_FIELDS) out.addProperty(k, "");
        if (last != null) {
            for (String k : EVENT_FIELDS) if (last.has(k)) out.addProperty(k, last.get(k).getAsString());
            out.addProperty("StudentName", b.row("students", "studentId", studentId).get("name").getAsString());
            out.addProperty("VehicleNo", b.row("vehicles", "uid", last.get("uid").getAsString()).get("vehicle").getAsString());
        }
        return out;
    }

    /** One SOAP call: the method is the first element in the Body, its arguments that element's children. */
    private static SchoolBackend.Reply soap(SchoolBackend b, String envelope) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element body = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element call = firstElement(body.getFirstChild());
        Map<String, String> args = new HashMap<>();
        for (Element a = firstElement(call.getFirstChild()); a != null; a = firstElement(a.getNextSibling())) args.put(a.getLocalName(), a.getTextContent());
        String method = call.getLocalName();
        if (method.equals("GetToken")) {
            for (JsonElement e : b.table("trackingAccounts")) {
                JsonObject acc = e.getAsJsonObject();
                if (acc.get("UserName").getAsString().equals(args.get("UserName")) && acc.get("Password").getAsString().equals(args.get("Password"))) {
                    if (!acc.has("Token")) acc.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
                    return result(method, "<TokenInfo><UserName>" + acc.get("UserName").getAsString() + "</UserName><Token>" + acc.get("Token").getAsString() + "</Token></TokenInfo>");
                }
            }
            return fault("Invalid user name or password.");
        }
        if (method.equals("GetDetailedLastPositionData")) {
            if (b.row("trackingAccounts", "Token", String.valueOf(args.get("Token"))) == null) return fault("Invalid or expired token.");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            StringBuilder xml = new StringBuilder("<DetailedPositions>");
            for (JsonElement e : b.table("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                JsonArray path = v.getAsJsonArray("path");
                int step = v.has("step") ? v.get("step").getAsInt() : 0;
                JsonObject p = path.get(step % path.size()).getAsJsonObject();
                double odometer = Double.parseDouble(v.get("odometer").getAsString());
                if (step > 0) odometer += km(path.get((step - 1) % path.size()).getAsJsonObject(), p);
                v.addProperty("step", step + 1);
                v.addProperty("odometer", String.valueOf(odometer));
                xml.append("<postiondata>");
                tag(xml, "vehicle", v.get("vehicle").getAsString());
                tag(xml, "uid", v.get("uid").getAsString());
                tag(xml, "vehicleinfo", v.get("vehicleinfo").getAsString());
                tag(xml, "gpsupdatedtime", now);
                tag(xml, "latitude", p.get("latitude").getAsString());
                tag(xml, "longitude", p.get("longitude").getAsString());
                tag(xml, "location", p.get("location").getAsString());
                tag(xml, "speed", p.get("speed").getAsString());
                tag(xml, "stp", p.get("stp").getAsString());
                tag(xml, "geofencelocation", v.get("geofencelocation").getAsString());
                tag(xml, "geofenceinout", "1".equals(p.get("stp").getAsString()) ? "IN" : "OUT");
                tag(xml, "geofencedatetime", now);
                tag(xml, "transporter", v.get("transporter").getAsString());
                tag(xml, "odometer", String.valueOf(Math.round(odometer)));
                xml.append("</postiondata>");
            }
            return result(method, xml.append("</DetailedPositions>").toString());
        }
        return fault("Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + method + ".");
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static void tag(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Great-circle distance in km between two path points. */
    private static double km(JsonObject a, JsonObject c) {
        double la1 = Math.toRadians(a.get("latitude").getAsDouble()), la2 = Math.toRadians(c.get("latitude").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(c.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";

    /** The method's string result, escaped inside its Result element. */
    private static SchoolBackend.Reply result(String method, String text) {
        return new SchoolBackend.Reply(200, "text/xml; charset=utf-8", ENVELOPE + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + escape(text) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    private static SchoolBackend.Reply fault(String message) {
        return new SchoolBackend.Reply(500, "text/xml; charset=utf-8", ENVELOPE + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }
}
