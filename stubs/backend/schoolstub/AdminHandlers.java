/*
 * Stand-in for the school's admin web services (the ...AL.asmx services): the lookups the admin screens share
 * (academic years, campuses, user types, curricula, classes, sections, groups, message templates, routes), the
 * username/password report and password reset, the SMS senders, the student profile and route-wise transport
 * reports, the fee and mess-fee ledgers and the views/downloads counts. Replies are computed from the seed (users,
 * students, classes, sections, admissions, userTypes, groups, messageTemplates, routes, transportStudents,
 * studentProfiles, fees, viewLog). Sending SMS is an outside service: here each message is only recorded in the
 * "smsLog" table with its recipients, and the SMS counts and statuses the screens read are computed from that log.
 */
package schoolstub;

import static schoolstub.SchoolBackend.s;
import static schoolstub.SchoolBackend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class AdminHandlers {
    private static final String USERS = "WSUserNameAndPasswordAL", PARENTS = "WSSMSForParentsAL",
            SECTIONWISE = "WSSMSForParentsSectionWiseAL", TRANSPORT = "WSSMSForTransportStudentsAL",
            CREDENTIALS = "WSSMSForUserCredtialsAL", PROFILE = "WSStudentProfileReportAL",
            ROUTEWISE = "WSRouteWiseTransportDetailsReportAL", FEES = "WSFeeLedgerDetailsAL", MESS = "WSMessFeeLedgerDetailsAL";

    static void register(SchoolBackend b) {
        lookups(b);
        users(b);
        sms(b);
        reports(b);
        ledgers(b);
        b.asmx("WSViewsorDownloadsCountAL", "WSGetViewOrDownloadCounts", r -> {
            int views = 0, downloads = 0;
            for (JsonObject e : rows(b, "viewLog")) {
                if (s(e, "kind").equals("AlmanacView")) views++;
                if (s(e, "kind").equals("AssignmentDownload")) downloads++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("AlmanacViews", String.valueOf(views));
            out.addProperty("AssignmentDownloads", String.valueOf(downloads));
            return SchoolBackend.json(out);
        });
    }

    // ---------------------------------------------------------------- shared lookups (every ...AL service)

    private static void lookups(SchoolBackend b) {
        b.asmx("*", "WSGetAcademicYears", r -> data(rows(b, "academicYears"), "Academicyearid", "AcademicyearName"));
        b.asmx("*", "WSGetCampusDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(b, "campuses")) out.add(item("Campus", s(c, "CampusName"), "CampusId", s(c, "CampusId")));
            return data(out);
        });
        b.asmx("*", "WSGetUserTypeDetails", r -> data(rows(b, "userTypes"), "UserTypeId", "UserType"));
        // the curricula taught on the campus
        b.asmx("*", "WSGetCurriculumDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : curricula(b, r.get("campusId"))) {
                out.add(item("Curriculum", s(c, "CurriculumName"), "CurriculumId", s(c, "CurriculumId")));
            }
            return data(out);
        });
        b.asmx("*", "WSGetClassDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : classes(b, r.get("CampusId"), r.get("CurriculumId"))) {
                out.add(item("Class", s(c, "ClassName"), "ClassId", s(c, "Classid")));
            }
            return data(out);
        });
        b.asmx("*", "WSGetSectionsDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(b, "sections")) {
                if (s(c, "Classid").equals(r.get("ClassId"))) out.add(item("Section", s(c, "SectionName"), "SectionId", s(c, "Sectionid")));
            }
            return data(out);
        });
        b.asmx("*", "WSGetGroupDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : rows(b, "groups")) {
                if (s(g, "CampusId").equals(r.get("CampusId"))) out.add(item("GroupName", s(g, "GroupName"), "GroupNameId", s(g, "GroupNameId")));
            }
            return data(out);
        });
        // the parents' templates; the transport service has its own
        b.asmx("*", "WSGetMessageTemplate", r -> templates(b, "parents"));
        b.asmx(TRANSPORT, "WSGetMessageTemplate", r -> templates(b, "transport"));
        b.asmx("*", "WSGetRouteDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : rows(b, "routes")) {
                if (s(t, "CampusId").equals(r.get("campusId"))) out.add(item("Route", s(t, "Route"), "RouteId", s(t, "RouteId")));
            }
            return data(out);
        });
        // the credentials service names its keys otherwise
        b.asmx(CREDENTIALS, "WSGetCampus", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(b, "campuses")) out.add(item("CampusName", s(c, "CampusName"), "Campusid", s(c, "CampusId")));
            return data(out);
        });
        b.asmx(CREDENTIALS, "WSGetCurriculum", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : curricula(b, r.get("campusId"))) {
                out.add(item("CurriculumName", s(c, "CurriculumName"), "Curriculumid", s(c, "CurriculumId")));
            }
            return data(out);
        });
        b.asmx(CREDENTIALS, "WSGetClass", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : classes(b, r.get("campusId"), r.get("curriculumId"))) {
                out.add(item("ClassName", s(c, "ClassName"), "Classid", s(c, "Classid")));
            }
            return data(out);
        });
    }

    private static String templates(SchoolBackend b, String audience) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows(b, "messageTemplates")) {
            if (s(t, "audience").equals(audience)) {
                JsonObject o = item("TemplateName", s(t, "TemplateName"), "TemplateId", s(t, "TemplateId"));
                o.addProperty("SMSMessage", s(t, "SMSMessage"));
                out.add(o);
            }
        }
        return data(out);
    }

    // ---------------------------------------------------------------- usernames and passwords

    private static void users(SchoolBackend b) {
        // a searched user name answers that user; otherwise the users of the chosen type for the section's students
        b.asmx(USERS, "WSGetUserNamePasswordDetails", r -> {
            JsonObject type = b.row("userTypes", "UserTypeId", r.get("UserTypeid"));
            JsonArray out = new JsonArray();
            for (JsonObject u : rows(b, "users")) {
                if (type != null && !s(u, "userType").equalsIgnoreCase(s(type, "UserType"))) continue;
                JsonObject st = b.row("students", "studentId", s(u, "studentId"));
                if (r.get("UserName").isEmpty()) {
                    if (st == null || !s(st, "Classid").equals(r.get("ClassId")) || !s(st, "Sectionid").equals(r.get("sectionId"))) continue;
                } else if (!s(u, "userName").equalsIgnoreCase(r.get("UserName").trim())) {
                    continue;
                }
                JsonObject emp = b.row("employees", "userName", s(u, "userName"));
                JsonObject o = new JsonObject();
                o.addProperty("Campus", r.get("campus"));
                o.addProperty("UserType", s(u, "userType"));
                o.addProperty("Name", st != null ? s(st, s(u, "userType").equals("PARENT") ? "fatherName" : "name") : emp != null ? s(emp, "name") : "");
                o.addProperty("UserName", s(u, "userName"));
                o.addProperty("PasswordText", s(u, "password"));
                o.addProperty("ModifiedDate", s(u, "passwordModified"));
                out.add(o);
            }
            return data(out);
        });
        // the admin sets a user's new password; the user's next login takes it
        b.asmx("WSResetPasswordAL", "WSUserDetails", r -> {
            JsonObject admin = b.row("users", "userName", r.get("userName"));
            if (admin == null || !s(admin, "userType").equals("ADMIN")) return "Only an administrator can reset passwords.";
            JsonObject u = b.row("users", "userName", r.get("User").trim());
            if (u == null) return "User " + r.get("User").trim() + " not found.";
            if (r.get("NewPassword").isEmpty()) return "Please enter the new password.";
            if (!r.get("NewPassword").equals(r.get("ConfirmPassword"))) return "Password does not match.";
            u.addProperty("password", r.get("NewPassword"));
            u.addProperty("passwordModified", today());
            return "Password of " + s(u, "userName") + " has been reset.";
        });
    }

    // ---------------------------------------------------------------- SMS (recorded in smsLog)

    private static void sms(SchoolBackend b) {
        b.asmx(PARENTS, "WSSendSMS", r -> send(b, r, "class and group wise",
                classAndGroupStudents(b, r.get("CampusId"), r.get("Curriculumid"), r.get("classids"), r.get("groupnameids"))));
        b.asmx(PARENTS, "WSGetSMSCount", r -> {
            Set<String> ids = new HashSet<>();
            for (JsonObject st : classAndGroupStudents(b, r.get("campusId"), r.get("Curriculumid"), r.get("classids"), r.get("groupnameids"))) {
                ids.add(s(st, "studentId"));
            }
            int count = 0;
            for (JsonObject m : rows(b, "smsLog")) {
                if (!s(m, "Academicyearid").equals(r.get("Academicyearid"))) continue;
                for (JsonElement to : m.getAsJsonArray("recipients")) {
                    if (ids.contains(s(to.getAsJsonObject(), "studentId"))) count++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("TotalSmsCount", String.valueOf(count));
            return SchoolBackend.json(out);
        });
        b.asmx(SECTIONWISE, "WSSendSMS", r -> {
            // the ticked sections ("0" = all of the class), else the one chosen
            String sections = r.get("Sectionids").isEmpty() ? r.get("SectionId") : r.get("Sectionids");
            List<JsonObject> to = new ArrayList<>();
            for (JsonObject st : rows(b, "students")) {
                if (!r.get("Classids").isEmpty() && s(st, "Classid").equals(r.get("Classids")) && in(sections, s(st, "Sectionid"))) to.add(st);
            }
            return send(b, r, "section wise", to);
        });
        b.asmx(TRANSPORT, "WSSendSMS", r -> {
            List<JsonObject> to = new ArrayList<>();
            for (JsonObject t : rows(b, "transportStudents")) {
                JsonObject st = b.row("students", "studentId", s(t, "studentId"));
                if (st != null && !r.get("Routeid").isEmpty() && s(t, "RouteId").equals(r.get("Routeid"))
                        && s(t, "Status").equals("Active") && s(t, "Academicyearid").equals(r.get("Academicyearid"))) to.add(st);
            }
            return send(b, r, "transport route " + r.get("Routeid"), to);
        });
        // the students (or their parents) of a section, or searched by id or name, with their login
        b.asmx(CREDENTIALS, "GetStudents", r -> {
            JsonObject f = object(r.get("JSONString"));
            String id = r.get("studentId").trim(), name = r.get("studentname").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject st : students(b, s(f, "campusId"), s(f, "Curriculumid"))) {
                boolean wanted = !r.get("Classid").isEmpty()
                        ? s(st, "Classid").equals(r.get("Classid")) && in(r.get("sectionId"), s(st, "Sectionid"))
                        : !id.isEmpty() ? s(st, "studentId").equals(id) : !name.isEmpty() && s(st, "name").toLowerCase().contains(name);
                if (!wanted) continue;
                boolean isNew = newAdmission(b, st, s(f, "Academicyearid"));
                if (r.get("StudentType").equals("New Student") != isNew) continue;
                JsonObject u = login(b, st, r.get("UserType"));
                if (u == null) continue;
                JsonObject o = item("StudentId", s(st, "studentId"), "StudentName", s(st, "name"));
                o.addProperty("UserName", s(u, "userName"));
                o.addProperty("Password", s(u, "password"));
                o.addProperty("MobileNo", u.has("mobile") ? s(u, "mobile") : s(st, "phone"));
                o.addProperty("Email", u.has("email") ? s(u, "email") : s(st, "email"));
                o.addProperty("SMSStatus", credentialsSent(b, s(u, "userName")) ? "Sent" : "Not Sent");
                out.add(o);
            }
            return data(out);
        });
        // each ticked user gets the login as it is stored now
        b.asmx(CREDENTIALS, "SendSms", r -> {
            JsonObject f = object(r.get("JSONString"));
            JsonArray picked = f.has("data") && f.get("data").isJsonArray() ? f.getAsJsonArray("data") : new JsonArray();
            JsonArray recipients = new JsonArray();
            for (JsonElement e : picked) {
                JsonObject u = b.row("users", "userName", s(e.getAsJsonObject(), "UserName"));
                if (u == null) continue;
                JsonObject to = item("studentId", s(u, "studentId"), "userName", s(u, "userName"));
                to.addProperty("mobile", s(e.getAsJsonObject(), "MobileNo"));
                to.addProperty("text", "Your " + s(b.db.getAsJsonObject("school"), "name") + " app login: user name "
                        + s(u, "userName") + ", password " + s(u, "password") + ".");
                recipients.add(to);
            }
            if (recipients.size() == 0) return "No students selected.";
            JsonObject m = record(b, r.get("UserName"), "user credentials", s(f, "Academicyearid"), recipients);
            m.addProperty("message", "login credentials");
            return "Credentials sent to " + recipients.size() + (recipients.size() == 1 ? " user." : " users.");
        });
    }

    /** Students of the campus and curriculum in the ticked classes, narrowed to the ticked groups ("0" = all). */
    private static List<JsonObject> classAndGroupStudents(SchoolBackend b, String campus, String curriculum, String classIds, String groupIds) {
        Set<String> members = null;
        if (!groupIds.isEmpty() && !groupIds.equals("0")) {
            members = new HashSet<>();
            for (JsonObject g : rows(b, "groups")) {
                if (in(groupIds, s(g, "GroupNameId"))) {
                    for (JsonElement e : g.getAsJsonArray("members")) members.add(e.getAsString());
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : students(b, campus, curriculum)) {
            if (!classIds.isEmpty() && in(classIds, s(st, "Classid")) && (members == null || members.contains(s(st, "studentId")))) out.add(st);
        }
        return out;
    }

    /** Records one message to the parents of the students; answers what the screen shows. */
    private static String send(SchoolBackend b, SchoolBackend.Req r, String kind, List<JsonObject> students) {
        if (r.get("Message").trim().isEmpty()) return "Please enter the message.";
        JsonArray recipients = new JsonArray();
        for (JsonObject st : students) {
            JsonObject parent = b.row("users", "userName", s(st, "parent"));
            JsonObject to = item("studentId", s(st, "studentId"), "userName", s(st, "parent"));
            to.addProperty("mobile", parent != null && parent.has("mobile") ? s(parent, "mobile") : s(st, "phone"));
            recipients.add(to);
        }
        if (recipients.size() == 0) return "No parents found for the selection; no SMS sent.";
        JsonObject m = record(b, r.get("UserName"), kind, r.get("Academicyearid"), recipients);
        m.addProperty("templateId", r.get("MessageTemplateid"));
        m.addProperty("message", r.get("Message"));
        return "SMS sent to " + recipients.size() + (recipients.size() == 1 ? " parent." : " parents.");
    }

    private static JsonObject record(SchoolBackend b, String sender, String kind, String year, JsonArray recipients) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(b.table("smsLog").size() + 1));
        m.addProperty("sentBy", sender);
        m.addProperty("on", today());
        m.addProperty("kind", kind);
        m.addProperty("Academicyearid", year);
        m.add("recipients", recipients);
        b.table("smsLog").add(m);
        return m;
    }

    private static boolean credentialsSent(SchoolBackend b, String userName) {
        for (JsonObject m : rows(b, "smsLog")) {
            if (!s(m, "kind").equals("user credentials")) continue;
            for (JsonElement to : m.getAsJsonArray("recipients")) {
                if (s(to.getAsJsonObject(), "userName").equalsIgnoreCase(userName)) return true;
            }
        }
        return false;
    }

    /** The student's own login ("Student") or the parent's ("Parent"). */
    private static JsonObject login(SchoolBackend b, JsonObject st, String type) {
        if (type.equalsIgnoreCase("Parent")) return b.row("users", "userName", s(st, "parent"));
        for (JsonObject u : rows(b, "users")) {
            if (s(u, "userType").equals("STUDENT") && s(u, "studentId").equals(s(st, "studentId"))) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- reports

    private static void reports(SchoolBackend b) {
        // by student id, mobile (father's, mother's or the SMS number) and/or e-mail; every given key must match
        b.asmx(PROFILE, "WSGetStudentDetails", r -> {
            String id = r.get("StudentId").trim(), mobile = r.get("MobileNo").trim(), mail = r.get("EmailId").trim();
            JsonArray out = new JsonArray();
            if (id.isEmpty() && mobile.isEmpty() && mail.isEmpty()) return data(out);
            for (JsonObject st : students(b, r.get("CampusId"), r.get("Curriculumid"))) {
                JsonObject p = b.row("studentProfiles", "studentId", s(st, "studentId"));
                JsonObject parent = b.row("users", "userName", s(st, "parent"));
                String father = parent != null && parent.has("mobile") ? s(parent, "mobile") : s(st, "phone");
                if (!id.isEmpty() && !s(st, "studentId").equals(id)) continue;
                if (!mobile.isEmpty() && !Arrays.asList(father, s(st, "phone"), s(p, "MotherPhNo")).contains(mobile)) continue;
                if (!mail.isEmpty() && !(s(st, "email").equalsIgnoreCase(mail) || s(p, "MotherEmailId").equalsIgnoreCase(mail)
                        || s(p, "StudentEmailId").equalsIgnoreCase(mail))) continue;
                JsonObject o = classItem(b, st);
                o.addProperty("AdmissionNo", s(p, "AdmissionNo"));
                o.addProperty("RollNo", s(st, "rollno"));
                o.addProperty("IIndlanguage", s(p, "IIndlanguage"));
                o.addProperty("IIIrdlanguage", s(p, "IIIrdlanguage"));
                o.addProperty("FatherName", s(st, "fatherName"));
                o.addProperty("FatherPhNo", father);
                o.addProperty("FatherEmailId", s(st, "email"));
                o.addProperty("MotherName", s(st, "motherName"));
                o.addProperty("MotherPhNo", s(p, "MotherPhNo"));
                o.addProperty("MotherEmailId", s(p, "MotherEmailId"));
                o.addProperty("StudentEmailId", s(p, "StudentEmailId"));
                o.addProperty("GuardianPhNo", s(p, "GuardianPhNo"));
                o.addProperty("Address", s(st, "address"));
                JsonObject t = transport(b, s(st, "studentId"), r.get("Academicyearid"));
                boolean rides = t != null && s(t, "Status").equals("Active");
                o.addProperty("Route", rides ? s(b.row("routes", "RouteId", s(t, "RouteId")), "Route") : "");
                o.addProperty("FeeDefaulters", defaulter(b, s(st, "studentId"), r.get("Academicyearid")) ? "Yes" : "No");
                out.add(o);
            }
            return data(out);
        });
        // the students on the route (or the one searched), by admission and by transport status
        b.asmx(ROUTEWISE, "WSGetStudentDetails", r -> {
            JsonArray out = new JsonArray();
            String today = today(), id = r.get("StudentId").trim();
            for (JsonObject st : students(b, r.get("CampusId"), r.get("CurriculumId"))) {
                JsonObject t = transport(b, s(st, "studentId"), r.get("Academicyearid"));
                if (t == null || !s(t, "Status").equals("Active")) continue;
                if (!(id.isEmpty() ? s(t, "RouteId").equals(r.get("Routeid")) : s(st, "studentId").equals(id))) continue;
                if (!r.get("StudentType").isEmpty() && r.get("StudentType").equals("New Admission") != newAdmission(b, st, r.get("Academicyearid"))) continue;
                if (r.get("TransportStudentStatus").equals("Students on current date")
                        && (before(today, s(t, "FromDate")) || !s(t, "ToDate").isEmpty() && before(s(t, "ToDate"), today))) continue;
                JsonObject route = b.row("routes", "RouteId", s(t, "RouteId"));
                JsonObject cur = b.row("curricula", "CurriculumId", s(b.row("classes", "Classid", s(st, "Classid")), "CurriculumId"));
                JsonObject parent = b.row("users", "userName", s(st, "parent"));
                JsonObject o = classItem(b, st);
                o.addProperty("Curriculum", s(cur, "CurriculumName"));
                o.addProperty("FatherName", s(st, "fatherName"));
                o.addProperty("FatherPhNo", parent != null && parent.has("mobile") ? s(parent, "mobile") : s(st, "phone"));
                o.addProperty("FatherEmailId", s(st, "email"));
                o.addProperty("Route", s(route, "Route"));
                o.addProperty("VehicleNo", s(route, "VehicleNo"));
                for (String k : new String[]{"Stop", "PickupTime", "DropTime", "Slab"}) o.addProperty(k, s(t, k));
                out.add(o);
            }
            return data(out);
        });
    }

    // ---------------------------------------------------------------- ledgers (the fees the parent's screens read)

    private static void ledgers(SchoolBackend b) {
        b.asmx(FEES, "WSGetStudentDetails", r -> ledger(b, r, false));
        b.asmx(MESS, "WSGetStudentDetails", r -> ledger(b, r, true));
    }

    /** The student's fee (or mess-fee) rows of the year with the totals; balance = fee - concession - paid. */
    private static String ledger(SchoolBackend b, SchoolBackend.Req r, boolean mess) {
        JsonObject st = b.row("students", "studentId", r.get("StudentId").trim());
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        out.add("FeeListamt", list);
        if (st == null) return SchoolBackend.json(out);
        double payable = 0, paid = 0, concession = 0, owed = 0;
        for (JsonObject f : fees(b, s(st, "studentId"), r.get("Academicyearid"))) {
            if (isMess(f) != mess) continue;
            double fee = num(f, "Amttopay"), con = num(f, "Conamt"), got = num(f, "AmtPaid"), left = fee - con - got;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"Feedetails", "Termid", "StudentRegId"}) o.addProperty(k, s(f, k));
            o.addProperty("Amttopay", money(mess ? fee - con : fee));
            o.addProperty("AmtPaid", money(got));
            o.addProperty("Balanceamt", money(left));
            o.addProperty("Balancestatus", left <= 0 ? "Paid" : "Due");
            if (mess) {
                for (String k : new String[]{"NoofWorkingDays", "MealPrice", "FromDate", "ToDate"}) o.addProperty(k, s(f, k));
            } else {
                for (String k : new String[]{"Lastdate", "Monthid", "StudentMonthRegId"}) o.addProperty(k, s(f, k));
                o.addProperty("Conamt", money(con));
                o.addProperty("Fine", money(num(f, "Fine")));
            }
            list.add(o);
            payable += fee;
            paid += got;
            concession += con;
            owed += left > 0 ? left + num(f, "Fine") : 0;
        }
        JsonObject cls = b.row("classes", "Classid", s(st, "Classid"));
        JsonObject sec = b.row("sections", "Sectionid", s(st, "Sectionid"));
        out.addProperty("Studentid", s(st, "studentId"));
        out.addProperty("StudentName", s(st, "name"));
        out.addProperty("Class", s(cls, "ClassName"));
        out.addProperty("Section", s(sec, "SectionName"));
        out.addProperty("AmountPaidStatus", "Amount Paid: Rs." + money(paid));
        out.addProperty("AmountPaybleStatus", "Amount Payable: Rs." + money(payable));
        if (!mess) out.addProperty("ConcessionStatus", "Concession: Rs." + money(concession));
        out.addProperty("BalanceToPayStatus", "Balance To Pay: Rs." + money(owed));
        return SchoolBackend.json(out);
    }

    /** The student's fee rows of the year: the fee data the parent's fee screens read. */
    private static List<JsonObject> fees(SchoolBackend b, String studentId, String year) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : rows(b, "fees")) {
            if (s(f, "studentId").equals(studentId) && s(f, "Academicyearid").equals(year)) out.add(f);
        }
        return out;
    }

    private static boolean isMess(JsonObject f) {
        return s(f, "Feedetails").toUpperCase().replace(" ", "").contains("MESSFEE");
    }

    /** A fee of the year still owed after its last date. */
    private static boolean defaulter(SchoolBackend b, String studentId, String year) {
        for (JsonObject f : fees(b, studentId, year)) {
            double left = num(f, "Amttopay") - num(f, "Conamt") - num(f, "AmtPaid");
            if (left > 0 && !s(f, "Lastdate").isEmpty() && before(s(f, "Lastdate"), today())) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- data helpers

    private static List<JsonObject> curricula(SchoolBackend b, String campusId) {
        Set<String> taught = new HashSet<>();
        for (JsonObject c : rows(b, "classes")) if (s(c, "CampusId").equals(campusId)) taught.add(s(c, "CurriculumId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(b, "curricula")) if (taught.contains(s(c, "CurriculumId"))) out.add(c);
        return out;
    }

    private static List<JsonObject> classes(SchoolBackend b, String campusId, String curriculumId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(b, "classes")) {
            if (s(c, "CampusId").equals(campusId) && s(c, "CurriculumId").equals(curriculumId)) out.add(c);
        }
        return out;
    }

    /** The students in the classes of the campus and curriculum. */
    private static List<JsonObject> students(SchoolBackend b, String campusId, String curriculumId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject c : classes(b, campusId, curriculumId)) ids.add(s(c, "Classid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : rows(b, "students")) if (ids.contains(s(st, "Classid"))) out.add(st);
        return out;
    }

    /** Admitted in the academic year (the admissions the certificates read). */
    private static boolean newAdmission(SchoolBackend b, JsonObject st, String year) {
        JsonObject a = b.row("admissions", "studentId", s(st, "studentId"));
        return a != null && s(a, "Academicyearid").equals(year);
    }

    private static JsonObject transport(SchoolBackend b, String studentId, String year) {
        for (JsonObject t : rows(b, "transportStudents")) {
            if (s(t, "studentId").equals(studentId) && s(t, "Academicyearid").equals(year)) return t;
        }
        return null;
    }

    private static JsonObject classItem(SchoolBackend b, JsonObject st) {
        JsonObject o = item("StudentId", s(st, "studentId"), "StudentName", s(st, "name"));
        o.addProperty("Class", s(b.row("classes", "Classid", s(st, "Classid")), "ClassName"));
        o.addProperty("Section", s(b.row("sections", "Sectionid", s(st, "Sectionid")), "SectionName"));
        return o;
    }

    private static List<JsonObject> rows(SchoolBackend b, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String data(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.addProperty(k, s(r, k));
            out.add(o);
        }
        return data(out);
    }

    private static String data(JsonArray rows) {
        JsonObject out = new JsonObject();
        out.add("data", rows);
        return SchoolBackend.json(out);
    }

    private static JsonObject item(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    /** A comma list of ids holds the id; "0" stands for all. */
    private static boolean in(String ids, String id) {
        return ids.equals("0") || Arrays.asList(ids.replace(" ", "").split(",")).contains(id);
    }

    private static JsonObject object(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static double num(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k));
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** dd/MM/yyyy a is before b. */
    private static boolean before(String a, String b) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            return f.parse(a).before(f.parse(b));
        } catch (Exception e) {
            return false;
        }
    }
}
