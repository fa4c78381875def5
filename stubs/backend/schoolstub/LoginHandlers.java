package schoolstub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Login and the server's date, against the seed's users. */
final class LoginHandlers {
    static void register(SchoolBackend b) {
        // the date as a JSON string: the app drops the quote and keeps dd/MM/yyyy
        b.asmx("WSServerDate", "GetServerDate", r -> SchoolBackend.json(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
        b.asmx("WSLogin", "Login", r -> {
            JsonObject u = b.row("users", "userName", r.get("userName").trim());
            JsonObject out = new JsonObject();
            if (u == null || !u.get("password").getAsString().equals(r.get("password"))) {
                out.addProperty("UserCount", "1");
                out.addProperty("userType", "null");
                return SchoolBackend.json(out);
            }
            out.addProperty("UserCount", u.get("UserCount").getAsString());
            out.addProperty("userType", u.get("userType").getAsString());
            out.addProperty("branch", b.db.getAsJsonObject("school").get("branch").getAsString());
            for (String k : new String[]{"ReportingHead", "Transport", "Hostel", "Library", "DepartmentName"}) {
                out.addProperty(k, u.has(k) ? u.get(k).getAsString() : "");
            }
            out.addProperty("Website", b.db.getAsJsonObject("school").get("website").getAsString());
            out.addProperty("Url", b.db.getAsJsonObject("school").get("social").getAsString());
            u.addProperty("deviceKey", r.get("DeviceKey"));
            return SchoolBackend.json(out);
        });
    }
}
