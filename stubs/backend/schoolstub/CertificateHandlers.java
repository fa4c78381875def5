/*
 * Stand-in for the school's certificate, complaint-desk and feedback web services (WSITFormOnlinePL,
 * WSBonafideRequest, WSTCRequetPL, WSCompliantDeskPL, WSCompliantStatusPL, WSFeedBackPL) as the parent's screens
 * call them. Replies are computed from the seed (users, students, academicYears, currentYear, classes, employees,
 * the shared fees and terms, the own admissions {studentId, Classid, Academicyearid joined in} and classOrders) and
 * from what was stored: every certificate request goes into "certificateRequests" (read back by the IT form
 * status), every complaint into "complaints", every feedback into "feedback".
 */
package schoolstub;

import static schoolstub.SchoolBackend.student;
import static schoolstub.SchoolBackend.today;
import static schoolstub.SchoolBackend.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CertificateHandlers {
    private static final String IT = "WSITFormOnlinePL", BONAFIDE = "WSBonafideRequest", TC = "WSTCRequetPL";

    static void register(SchoolBackend b) {
        b.asmx(IT, "WSGetAcademicYears", r -> wrap("data", b.table("academicYears")));
        b.asmx(IT, "GetTerms", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : fees(b, studentId(b, r.get("username")), r.get("Academicyearid"))) out.add(f);
            return wrap("data", out);
        });
        b.asmx(IT, "ITOnlineRequest", r -> {
            String user = r.get("UserName"), year = r.get("Academicyearid");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : r.get("Studentledgerid").split(",")) {
                JsonObject fee = null;
                for (JsonObject f : fees(b, studentId(b, user), year)) {
                    if (f.get("StudentLedgerid").getAsString().equals(id.trim())) fee = f;
                }
                if (fee == null) return "Invalid fee selection.";
                for (JsonElement e : b.table("certificateRequests")) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("userName").getAsString().equalsIgnoreCase(user) && q.get("type").getAsString().equals("IT")
                            && q.get("StudentLedgerid").getAsString().equals(id.trim())) {
                        return "IT Form already requested for " + fee.get("FeeName").getAsString() + ".";
                    }
                }
                JsonObject q = request(user, "IT", fee.get("FeeName").getAsString(), fee.get("PaidAmount").getAsString(), r);
                q.addProperty("Academicyearid", year);
                q.addProperty("StudentLedgerid", id.trim());
                q.addProperty("ClaimedBy", r.get("ClaimedBy"));
                rows.add(q);
            }
            for (JsonObject q : rows) b.table("certificateRequests").add(q);
            return "Request saved successfully";
        });
        b.asmx(IT, "WSGITFormRequestStatus", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.table("certificateRequests")) {
                JsonObject q = e.getAsJsonObject(), o = new JsonObject();
                if (!q.get("userName").getAsString().equalsIgnoreCase(r.get("username"))) continue;
                for (String k : new String[]{"FeeName", "FeeAmount", "RequestDate", "RequestStatus", "IssueDate", "Comments"}) {
                    o.add(k, q.get(k));
                }
                out.add(o);
            }
            return wrap("data", out);
        });

        b.asmx(BONAFIDE, "GetFromClassToClass", r -> classes(b, r.get("username")));
        b.asmx(TC, "RequestTransferCertificate", r -> classes(b, r.get("username")));
        b.asmx(BONAFIDE, "RequestBonafideCertificate", r -> {
            JsonObject s = student(b, r.get("UserName")), a = b.row("admissions", "studentId", s.get("studentId").getAsString());
            if (!r.get("Fromclassid").equals(a.get("Classid").getAsString()) || !r.get("Toclassid").equals(s.get("Classid").getAsString())) {
                return "The classes do not match the student's record.";
            }
            JsonObject q = request(r.get("UserName"), "Bonafide", "Bonafide Certificate (" + className(b, r.get("Fromclassid"))
                    + " to " + className(b, r.get("Toclassid")) + ")", "0", r);
            b.table("certificateRequests").add(q);
            return "Request saved successfully";
        });
        b.asmx(TC, "TCRequest", r -> {
            String user = r.get("UserName");
            for (JsonElement e : b.table("certificateRequests")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("userName").getAsString().equalsIgnoreCase(user) && q.get("type").getAsString().equals("TC")
                        && q.get("RequestStatus").getAsString().equals("REQUESTED")) {
                    return "A Transfer Certificate request is already pending.";
                }
            }
            JsonObject q = request(user, "TC", "Transfer Certificate", "0", r);
            for (String k : new String[]{"NextSchoolAdmission", "DoYouRequireStydycumBonafied", "LastReportingDate",
                    "filename", "FatherFileName", "MotherFileName"}) {
                q.addProperty(k, r.get(k));
            }
            // the photos are kept as their decoded size, enough to see what arrived
            for (String k : new String[]{"FileImage", "FatherFileImage", "MotherFileImage"}) {
                q.addProperty(k + "Bytes", Base64.getMimeDecoder().decode(r.get(k)).length);
            }
            b.table("certificateRequests").add(q);
            return "Request saved successfully";
        });

        b.asmx("WSCompliantDeskPL", "WSComliant", r -> {
            if (r.get("CompliantSubject").trim().isEmpty() || r.get("CompliantDescription").trim().isEmpty()) {
                return "Subject and description are required.";
            }
            JsonObject c = new JsonObject();
            c.addProperty("userName", r.get("studentId"));
            c.addProperty("subject", r.get("CompliantSubject"));
            c.addProperty("Description", r.get("CompliantDescription"));
            c.addProperty("CompliantOn", today());
            c.addProperty("departmentName", headDepartment(b));
            c.addProperty("compliantStatus", "Open");
            c.addProperty("Remarks", "");
            c.addProperty("ClosedDate", "");
            b.table("complaints").add(c);
            return "Complaint registered successfully";
        });
        b.asmx("WSCompliantStatusPL", "WSGetCompliantStatusList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.table("complaints")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (!c.remove("userName").getAsString().equalsIgnoreCase(r.get("studentId"))) continue;
                out.add(c);
            }
            return wrap("data", out);
        });

        b.asmx("WSFeedBackPL", "GetDepartments", r -> wrap("data", departments(b)));
        b.asmx("WSFeedBackPL", "FeedBack", r -> {
            JsonObject dept = null;
            for (JsonElement e : departments(b)) {
                if (e.getAsJsonObject().get("DepartmentID").getAsString().equals(r.get("Departmentid"))) dept = e.getAsJsonObject();
            }
            if (dept == null || !r.get("Rating").matches("[0-5]") || r.get("Feedback").trim().isEmpty()) {
                return "Invalid feedback.";
            }
            JsonObject f = new JsonObject();
            f.addProperty("userName", r.get("username"));
            f.addProperty("DepartmentID", dept.get("DepartmentID").getAsString());
            f.addProperty("DepartmentName", dept.get("DepartmentName").getAsString());
            f.addProperty("Rating", r.get("Rating"));
            f.addProperty("Feedback", r.get("Feedback"));
            f.addProperty("Date", today());
            b.table("feedback").add(f);
            return "Feedback saved successfully";
        });
    }

    private static String studentId(SchoolBackend b, String user) {
        JsonObject s = student(b, user);
        return s == null ? "" : s.get("studentId").getAsString();
    }

    /**
     * The fee rows of the year that the student paid something of (from the shared "fees" table), as the IT form
     * shows them: the fee with its term, the amount paid, the ledger row's id.
     */
    private static List<JsonObject> fees(SchoolBackend b, String studentId, String year) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("fees")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.get("studentId").getAsString().equals(studentId) || !f.get("Academicyearid").getAsString().equals(year)
                    || Double.parseDouble(f.get("AmtPaid").getAsString()) <= 0) continue;
            JsonObject term = b.row("terms", "termid", f.get("Termid").getAsString()), o = new JsonObject();
            o.addProperty("FeeName", f.get("Feedetails").getAsString() + (term == null ? "" : " (" + term.get("term").getAsString() + ")"));
            o.addProperty("PaidAmount", f.get("AmtPaid").getAsString());
            o.addProperty("StudentLedgerid", f.get("StudentMonthRegId").getAsString());
            out.add(o);
        }
        return out;
    }

    private static JsonObject request(String user, String type, String feeName, String amount, SchoolBackend.Req r) {
        JsonObject q = new JsonObject();
        q.addProperty("userName", user);
        q.addProperty("type", type);
        q.addProperty("FeeName", feeName);
        q.addProperty("FeeAmount", amount);
        q.addProperty("RequestDescription", r.get("RequestDescription"));
        q.addProperty("RequestDate", today());
        q.addProperty("RequestStatus", "REQUESTED");
        q.addProperty("IssueDate", "");
        q.addProperty("Comments", "");
        return q;
    }

    private static String className(SchoolBackend b, String classId) {
        JsonObject c = b.row("classes", "Classid", classId);
        return c == null ? "" : c.get("ClassName").getAsString();
    }

    /**
     * The classes of the student's stay: the class joined in and the present one, the present class's order, and
     * JoienAcademicyearId 1 when the student joined in the current year (0 otherwise).
     */
    private static String classes(SchoolBackend b, String user) {
        JsonArray out = new JsonArray();
        JsonObject s = student(b, user);
        JsonObject a = s == null ? null : b.row("admissions", "studentId", s.get("studentId").getAsString());
        if (a != null) {
            JsonObject o = new JsonObject();
            o.addProperty("FromclassName", className(b, a.get("Classid").getAsString()));
            o.addProperty("FromclassID", a.get("Classid").getAsString());
            o.addProperty("ToClassName", className(b, s.get("Classid").getAsString()));
            o.addProperty("ToClassID", s.get("Classid").getAsString());
            o.addProperty("ToClassOrderid", b.row("classOrders", "Classid", s.get("Classid").getAsString()).get("ClassOrderid").getAsString());
            o.addProperty("JoienAcademicyearId", a.get("Academicyearid").getAsString().equals(b.db.get("currentYear").getAsString()) ? "1" : "0");
            out.add(o);
        }
        return wrap("data", out);
    }

    /** The departments the school's employees work in, once each. */
    private static JsonArray departments(SchoolBackend b) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : b.table("employees")) {
            JsonObject m = e.getAsJsonObject();
            if (!seen.add(m.get("DepartmentId").getAsString())) continue;
            JsonObject d = new JsonObject();
            d.addProperty("DepartmentName", m.get("DepartmentName").getAsString());
            d.addProperty("DepartmentID", m.get("DepartmentId").getAsString());
            out.add(d);
        }
        return out;
    }

    /** Complaints go to the department of the school's reporting head. */
    private static String headDepartment(SchoolBackend b) {
        for (JsonElement e : b.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("ReportingHead") && u.get("ReportingHead").getAsString().equalsIgnoreCase("Yes")) {
                return b.row("employees", "userName", u.get("userName").getAsString()).get("DepartmentName").getAsString();
            }
        }
        return "";
    }
}
