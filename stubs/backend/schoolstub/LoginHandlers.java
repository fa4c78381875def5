package schoolstub;

import com.google.gson.JsonObject;

/** Login, password change and forgotten password, against the seed's users. */
final class LoginHandlers {
    static void register(SchoolBackend b) {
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
