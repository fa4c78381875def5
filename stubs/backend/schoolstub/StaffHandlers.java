/*
 * Stand-in for the school's staff web services (WSMarkAttendance, WSMarksEntry, WSApplyEmployeeLeaves_EL,
 * WSEmployeeLeaveApprovalStatus_EL, WSEmployeeLeaveApproval): attendance taken by the class teacher, marks entry,
 * leave applications and their approval. Replies are computed from the seed (employees, classes, sections,
 * students, exams, subjects, subjectTypes, leaveTypes, leaves, attendanceWindow); attendance is written into the
 * shared "attendance" table and marks into the shared "marks" table, which the parent's screens read.
 *
 * Own tables: attendanceWindow {from, to} (HH:mm, when attendance may be taken); subjects {subjectID, subjectName,
 * scholastictype core|language, Subjecttypeid, maxmarks, languages [{LanguagesubjectID, Languagename}]}; a language
 * subject's marks are kept under the language's name; leaveTypes {DepartmentId, LeaveType, TotalLeaves}; leaves
 * {leaveId, employeeId, DepartmentId, LeaveType, LeaveDayType HDM|HDA|Full Day, from, to, days, reason, appliedDate,
 * Academicyearid, status Pending|Approved|Rejected, rejectedReason, decidedBy}. A teacher takes the attendance of the
 * section in employees.classTeacherOf; users with a ReportingHead approve leaves.
 */
package schoolstub;

import static schoolstub.SchoolBackend.s;
import static schoolstub.SchoolBackend.today;
import static schoolstub.SchoolBackend.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class StaffHandlers {
    private static final String ATT = "WSMarkAttendance", MKS = "WSMarksEntry", APPLY = "WSApplyEmployeeLeaves_EL",
            STATUS = "WSEmployeeLeaveApprovalStatus_EL", APPROVE = "WSEmployeeLeaveApproval";

    static void register(SchoolBackend b) {
        attendance(b);
        marks(b);
        leaves(b);
    }

    // ---------------------------------------------------------------- attendance

    private static void attendance(SchoolBackend b) {
        b.asmx(ATT, "TimeConfigurable", r -> {
            JsonObject w = b.db.getAsJsonObject("attendanceWindow");
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            boolean open = now.compareTo(s(w, "from")) >= 0 && now.compareTo(s(w, "to")) <= 0;
            JsonObject item = new JsonObject();
            item.addProperty("Time", open ? "Yes"
                    : "Attendance can be taken only between " + s(w, "from") + " and " + s(w, "to") + ".");
            item.addProperty("servertime", today());
            return wrap("list", one(item));
        });
        // the class teacher's section, ticked as stored for today; once stored, the day is no longer editable
        b.asmx(ATT, "MarkAttendance", r -> {
            JsonObject emp = employee(b, r.get("userName"));
            JsonObject user = b.row("users", "userName", r.get("userName"));
            JsonArray att = new JsonArray();
            boolean taken = false;
            if (emp != null && user != null && s(user, "password").equals(r.get("password"))) {
                for (JsonObject st : students(b, null, s(emp, "classTeacherOf"))) {
                    JsonObject day = attendanceRow(b, s(st, "studentId"), today());
                    taken |= day != null;
                    JsonObject o = studentItem(st);
                    o.addProperty("attendance", day == null ? "" : s(day, "status").equals("A") ? "Absent" : "Present");
                    att.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("attStatus", taken ? "nav" : "av");
            out.add("att", att);
            return SchoolBackend.json(out);
        });
        b.asmx(ATT, "AttendanceEntry", r -> {
            Date day = date(r.get("date"));
            JsonArray rows = array(r.get("JSONString"), "data");
            if (day == null || rows == null || employee(b, r.get("teacherid")) == null) return "Invalid attendance data.";
            for (JsonElement e : rows) {
                String id = s(e.getAsJsonObject(), "studentID");
                if (b.row("students", "studentId", id) == null) continue;
                JsonObject row = attendanceRow(b, id, fmt(day));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("studentId", id);
                    row.addProperty("date", fmt(day));
                    b.table("attendance").add(row);
                }
                row.addProperty("status", s(e.getAsJsonObject(), "attendance").equalsIgnoreCase("a") ? "A" : "P");
            }
            return "Attendance saved successfully.";
        });
    }

    private static JsonObject attendanceRow(SchoolBackend b, String studentId, String day) {
        for (JsonElement e : b.table("attendance")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "studentId").equals(studentId) && day.equals(fmt(date(s(o, "date"))))) return o;
        }
        return null;
    }

    // ---------------------------------------------------------------- marks entry

    private static void marks(SchoolBackend b) {
        // the classes of the teacher's campus
        b.asmx(MKS, "ClassesForEnterMarks", r -> {
            JsonObject emp = employee(b, r.get("username"));
            JsonArray data = new JsonArray();
            for (JsonElement e : b.table("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (emp == null || !s(c, "CampusId").equals(s(emp, "CampusId"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("ClassId", s(c, "Classid"));
                o.addProperty("Class", s(c, "ClassName"));
                o.addProperty("CurriculumId", s(c, "CurriculumId"));
                data.add(o);
            }
            return wrap("data", data);
        });
        b.asmx(MKS, "SectionForEnterMarks", r -> {
            JsonObject c = b.row("classes", "Classid", r.get("Classid"));
            JsonArray data = new JsonArray();
            for (JsonElement e : b.table("sections")) {
                JsonObject sec = e.getAsJsonObject();
                if (c == null || !s(sec, "Classid").equals(s(c, "Classid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("SectionId", s(sec, "Sectionid"));
                o.addProperty("Section", s(sec, "SectionName"));
                o.addProperty("CurriculumId", s(c, "CurriculumId"));
                o.addProperty("ClassId", s(c, "Classid"));
                o.addProperty("Class", s(c, "ClassName"));
                data.add(o);
            }
            return wrap("data", data);
        });
        // the exams of the current academic year
        b.asmx(MKS, "ExamsForEnterMarks", r -> {
            JsonArray exml = new JsonArray();
            for (JsonElement e : b.table("exams")) {
                JsonObject x = e.getAsJsonObject();
                if (!s(x, "Academicyearid").equals(b.db.get("currentYear").getAsString())) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"ExamName", "ExamID", "ExamCode"}) o.addProperty(k, s(x, k));
                exml.add(o);
            }
            return wrap("exml", exml);
        });
        b.asmx(MKS, "Subjecttypes", r -> wrap("data", b.table("subjectTypes")));
        // core or language subjects; MainActivity sends core/language as scholastictype and the type id as subjecttype
        b.asmx(MKS, "SubjectsForEnterMarks", r -> {
            boolean byType = !r.get("scholastictype").isEmpty();
            String kind = byType ? r.get("scholastictype") : r.get("subjecttype");
            JsonObject sec = b.row("sections", "Sectionid", r.get("Sectionid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("subjects")) {
                JsonObject sub = e.getAsJsonObject();
                if (!s(sub, "scholastictype").equalsIgnoreCase(kind)
                        || byType && !s(sub, "Subjecttypeid").equals(r.get("subjecttype"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("subjectName", s(sub, "subjectName"));
                o.addProperty("subjectID", s(sub, "subjectID"));
                o.addProperty("subjectSec", sec == null ? "" : s(sec, "SectionName"));
                o.addProperty("maxmarks", s(sub, "maxmarks"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("data", list);
            out.add("sbl", list);
            return SchoolBackend.json(out);
        });
        // the languages of the subject, or of every subject when none is named
        b.asmx(MKS, "LanguageSubjectsForEnterMarks", r -> {
            JsonArray langs = new JsonArray();
            for (JsonElement e : b.table("subjects")) {
                JsonObject sub = e.getAsJsonObject();
                if (sub.has("languages") && (r.get("subjectid").isEmpty() || s(sub, "subjectID").equals(r.get("subjectid"))))
                    langs.addAll(sub.getAsJsonArray("languages"));
            }
            return wrap("Langs", langs);
        });
        b.asmx(MKS, "StudentsForEnterMarks", r -> {
            String subject = subjectName(b, r.get("subjectid"), r.get("languageid"));
            JsonArray stl = new JsonArray();
            for (JsonObject st : students(b, r.get("Classid"), r.get("Sectionid"))) {
                JsonObject m = marksRow(b, s(st, "studentId"), r.get("examinationid"), subject);
                String given = m == null ? "" : s(m, "marks");
                boolean present = given.matches("\\d+(\\.\\d+)?");
                JsonObject o = studentItem(st);
                o.addProperty("marks", present ? given : "");
                o.addProperty("remarks", present ? "PR" : given);
                o.addProperty("replacementid", "");
                stl.add(o);
            }
            return wrap("stl", stl);
        });
        b.asmx(MKS, "MarksEntry", r -> {
            String subject = subjectName(b, r.get("subjectID"), r.get("Languagesubjectidid"));
            JsonArray rows = array(r.get("JSONString"), "data");
            if (subject == null || rows == null || b.row("exams", "ExamID", r.get("examid")) == null)
                return "Invalid marks data.";
            for (JsonElement e : rows) {
                JsonObject in = e.getAsJsonObject();
                String id = s(in, "studentID");
                if (b.row("students", "studentId", id) == null) continue;
                JsonObject row = marksRow(b, id, r.get("examid"), subject);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("studentId", id);
                    row.addProperty("examId", r.get("examid"));
                    row.addProperty("subject", subject);
                    b.table("marks").add(row);
                }
                boolean present = s(in, "remarks").equals("PR");
                row.addProperty("marks", present ? s(in, "marks") : s(in, "remarks"));
                row.addProperty("max", s(in, "maxmarks"));
                row.addProperty("grade", present ? grade(Double.parseDouble(s(in, "marks")), Double.parseDouble(s(in, "maxmarks"))) : "");
            }
            return "Marks saved successfully.";
        });
    }

    /** The subject's name, or the chosen language's name for a language subject; null when unknown. */
    private static String subjectName(SchoolBackend b, String subjectId, String languageId) {
        JsonObject sub = b.row("subjects", "subjectID", subjectId);
        if (sub == null) return null;
        if (!languageId.isEmpty() && sub.has("languages")) {
            for (JsonElement e : sub.getAsJsonArray("languages")) {
                if (s(e.getAsJsonObject(), "LanguagesubjectID").equals(languageId)) return s(e.getAsJsonObject(), "Languagename");
            }
        }
        return s(sub, "subjectName");
    }

    private static JsonObject marksRow(SchoolBackend b, String studentId, String examId, String subject) {
        for (JsonElement e : b.table("marks")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "studentId").equals(studentId) && s(o, "examId").equals(examId) && s(o, "subject").equals(subject)) return o;
        }
        return null;
    }

    private static String grade(double marks, double max) {
        double p = max > 0 ? marks * 100 / max : 0;
        String[] grades = {"A1", "A2", "B1", "B2", "C1", "C2", "D"};
        double[] from = {91, 81, 71, 61, 51, 41, 33};
        for (int i = 0; i < from.length; i++) if (p >= from[i]) return grades[i];
        return "E";
    }

    // ---------------------------------------------------------------- leave

    private static void leaves(SchoolBackend b) {
        b.asmx(APPLY, "GetDepartmentLeavetype", r -> {
            JsonObject emp = employee(b, r.get("UserName"));
            JsonArray data = new JsonArray();
            if (emp != null) {
                JsonObject o = new JsonObject();
                o.addProperty("DepartmentID", s(emp, "DepartmentId"));
                o.addProperty("DepartmentName", s(emp, "DepartmentName"));
                o.addProperty("ShortName", s(emp, "DepartmentName").substring(0, Math.min(3, s(emp, "DepartmentName").length())).toUpperCase());
                data.add(o);
            }
            return wrap("data", data);
        });
        b.asmx(APPLY, "GetEmpLeavesDetails", r -> {
            JsonObject emp = employee(b, r.get("UserName"));
            JsonObject type = b.row("leaveTypes", "DepartmentId", r.get("DepartmentId"));
            JsonObject out = new JsonObject();
            if (emp != null && type != null) {
                double used = used(b, emp);
                out.addProperty("LeaveType", s(type, "LeaveType"));
                out.addProperty("TotalLeaves", s(type, "TotalLeaves"));
                out.addProperty("ConsumedLeaves", num(used));
                out.addProperty("RemainingLeaves", num(Double.parseDouble(s(type, "TotalLeaves")) - used));
            }
            return SchoolBackend.json(out);
        });
        // half days take the one date, a full day the range; a day already applied for (and not rejected) is refused
        b.asmx(APPLY, "ApplyLeave", r -> {
            JsonObject emp = employee(b, r.get("UserName"));
            Date[] range = range(r);
            if (emp == null || range == null) return "Invalid leave dates.";
            for (JsonObject l : leavesOf(b, s(emp, "employeeId"), range[0], range[1])) {
                if (!s(l, "status").equals("Rejected")) return "Leave already applied for this date.";
            }
            JsonObject l = new JsonObject();
            l.addProperty("leaveId", String.valueOf(b.table("leaves").size() + 1));
            l.addProperty("employeeId", s(emp, "employeeId"));
            l.addProperty("DepartmentId", r.get("DepartmentId"));
            l.addProperty("LeaveType", r.get("LeaveType"));
            l.addProperty("LeaveDayType", r.get("LeaveDayType"));
            l.addProperty("from", fmt(range[0]));
            l.addProperty("to", fmt(range[1]));
            l.addProperty("days", num(days(r.get("LeaveDayType"), range)));
            l.addProperty("reason", r.get("Reason"));
            l.addProperty("appliedDate", today());
            l.addProperty("Academicyearid", b.db.get("currentYear").getAsString());
            l.addProperty("status", "Pending");
            l.addProperty("rejectedReason", "");
            l.addProperty("decidedBy", "");
            b.table("leaves").add(l);
            return "Leave applied successfully.";
        });
        b.asmx(STATUS, "WSGetLeaveApprovalStatus", r -> {
            JsonObject emp = employee(b, r.get("UserName"));
            Date[] range = range(r);
            JsonArray data = new JsonArray();
            if (emp != null && range != null) {
                List<JsonObject> found = leavesOf(b, s(emp, "employeeId"), range[0], range[1]);
                for (int i = found.size() - 1; i >= 0; i--) {
                    JsonObject l = found.get(i), o = new JsonObject();
                    o.addProperty("ApprovedOrRejected", s(l, "status"));
                    o.addProperty("RejectedReson", s(l, "rejectedReason"));
                    o.addProperty("PrincepleComments", s(l, "decidedBy").isEmpty() ? "" : s(l, "status") + " by " + s(l, "decidedBy"));
                    o.addProperty("NoOfLeaves", s(l, "days"));
                    data.add(o);
                }
            }
            return wrap("data", data);
        });

        b.asmx(APPROVE, "WSGetAcademicYears", r -> wrap("data", b.table("academicYears")));
        b.asmx(APPROVE, "WSGetCampus", r -> {
            JsonObject head = head(b, r.get("UserName"));
            JsonArray data = new JsonArray();
            for (JsonElement e : b.table("campuses")) {
                JsonObject c = e.getAsJsonObject();
                if (head == null || !admin(b, head) && !s(c, "CampusId").equals(s(head, "CampusId"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Campusid", s(c, "CampusId"));
                o.addProperty("campusName", s(c, "CampusName"));
                data.add(o);
            }
            return wrap("data", data);
        });
        // an admin sees every department, another reporting head their own
        b.asmx(APPROVE, "WSGetDepartments", r -> {
            JsonObject head = head(b, r.get("UserName"));
            JsonArray data = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : b.table("employees")) {
                JsonObject emp = e.getAsJsonObject();
                if (head == null || seen.contains(s(emp, "DepartmentId"))
                        || !admin(b, head) && !s(emp, "DepartmentId").equals(s(head, "DepartmentId"))) continue;
                seen.add(s(emp, "DepartmentId"));
                JsonObject o = new JsonObject();
                o.addProperty("Departmentid", s(emp, "DepartmentId"));
                o.addProperty("DepartmentName", s(emp, "DepartmentName"));
                data.add(o);
            }
            return wrap("data", data);
        });
        // the leaves of that day in the campus and department, other than the approver's own
        b.asmx(APPROVE, "WSGetEmployeeLeaves", r -> {
            JsonObject head = head(b, r.get("userName"));
            Date day = date(r.get("Date"));
            JsonArray data = new JsonArray();
            for (JsonElement e : b.table("leaves")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject emp = b.row("employees", "employeeId", s(l, "employeeId"));
                if (head == null || day == null || emp == null || emp == head || !covers(l, day)
                        || !s(emp, "CampusId").equals(r.get("Campusid")) || !s(emp, "DepartmentId").equals(r.get("Departmentid"))
                        || !s(l, "Academicyearid").equals(r.get("Academicyearid"))) continue;
                JsonObject type = b.row("leaveTypes", "DepartmentId", s(emp, "DepartmentId"));
                JsonObject o = new JsonObject();
                o.addProperty("Empcode", s(emp, "employeeId"));
                o.addProperty("EmpName", s(emp, "name"));
                o.addProperty("LeaveType", s(l, "LeaveType"));
                o.addProperty("leaveFrom", s(l, "from"));
                o.addProperty("LeaveTo", s(l, "to"));
                o.addProperty("NoofLeaves", s(l, "days"));
                o.addProperty("RemainingLeaves", type == null ? "" : num(Double.parseDouble(s(type, "TotalLeaves")) - used(b, emp)));
                o.addProperty("AppliedDate", s(l, "appliedDate"));
                o.addProperty("Reason", s(l, "reason"));
                o.addProperty("RejectedReason", s(l, "rejectedReason"));
                o.addProperty("Status", s(l, "status").equals("Pending") ? "" : s(l, "status"));
                data.add(o);
            }
            return wrap("data", data);
        });
        b.asmx(APPROVE, "ApprovalOrRejected", r -> {
            JsonObject head = head(b, r.get("userName"));
            Date day = date(r.get("Date"));
            String decision = r.get("ApprovalorRejected");
            boolean reject = decision.equals("Rejected");
            if (head == null || day == null || !reject && !decision.equals("Approved")
                    || reject && r.get("RejectedReason").trim().isEmpty()) return "Invalid request.";
            for (JsonObject l : leavesOf(b, r.get("Empcode"), day, day)) {
                if (!s(l, "status").equals("Pending") || s(l, "employeeId").equals(s(head, "employeeId"))
                        || !s(l, "Academicyearid").equals(r.get("Academicyearid"))) continue;
                l.addProperty("status", decision);
                l.addProperty("rejectedReason", reject ? r.get("RejectedReason") : "");
                l.addProperty("decidedBy", s(head, "name"));
                return "Leave " + decision + " Successfully.";
            }
            return "No pending leave found.";
        });
    }

    /** The leave's dates: a range for a full day, else the one date; null when they do not parse or run backwards. */
    private static Date[] range(SchoolBackend.Req r) {
        boolean full = r.get("LeaveDayType").equals("Full Day");
        Date from = date(full ? r.get("Fromdate") : r.get("date")), to = date(full ? r.get("ToDate") : r.get("date"));
        return from == null || to == null || to.before(from) ? null : new Date[]{from, to};
    }

    private static double days(String dayType, Date[] range) {
        return dayType.equals("Full Day") ? Math.round((range[1].getTime() - range[0].getTime()) / 86400000.0) + 1 : 0.5;
    }

    /** The employee's leaves that overlap the dates, oldest first. */
    private static List<JsonObject> leavesOf(SchoolBackend b, String employeeId, Date from, Date to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (s(l, "employeeId").equals(employeeId) && !date(s(l, "from")).after(to) && !date(s(l, "to")).before(from)) out.add(l);
        }
        return out;
    }

    private static boolean covers(JsonObject leave, Date day) {
        return !date(s(leave, "from")).after(day) && !date(s(leave, "to")).before(day);
    }

    /** The days of the employee's approved leaves this academic year. */
    private static double used(SchoolBackend b, JsonObject emp) {
        double used = 0;
        for (JsonElement e : b.table("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (s(l, "employeeId").equals(s(emp, "employeeId")) && s(l, "status").equals("Approved")
                    && s(l, "Academicyearid").equals(b.db.get("currentYear").getAsString())) used += Double.parseDouble(s(l, "days"));
        }
        return used;
    }

    /** The employee row of a user who is a reporting head, else null. */
    private static JsonObject head(SchoolBackend b, String userName) {
        JsonObject u = b.row("users", "userName", userName);
        return u == null || s(u, "ReportingHead").isEmpty() ? null : employee(b, userName);
    }

    private static boolean admin(SchoolBackend b, JsonObject emp) {
        return s(b.row("users", "userName", s(emp, "userName")), "userType").equals("ADMIN");
    }

    // ---------------------------------------------------------------- shared

    private static JsonObject employee(SchoolBackend b, String userName) {
        return b.row("employees", "userName", userName.trim());
    }

    /** The students of a section (and class, when given), by roll number. */
    private static List<JsonObject> students(SchoolBackend b, String classId, String sectionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("students")) {
            JsonObject st = e.getAsJsonObject();
            if (s(st, "Sectionid").equals(sectionId) && (classId == null || s(st, "Classid").equals(classId))) out.add(st);
        }
        out.sort((x, y) -> Integer.parseInt(s(x, "rollno")) - Integer.parseInt(s(y, "rollno")));
        return out;
    }

    private static JsonObject studentItem(JsonObject st) {
        JsonObject o = new JsonObject();
        o.addProperty("rollno", s(st, "rollno"));
        o.addProperty("studentname", s(st, "name"));
        o.addProperty("studentID", s(st, "studentId"));
        o.addProperty("sid", s(st, "studentId"));
        return o;
    }

    private static JsonArray array(String json, String key) {
        try {
            return new JsonParser().parse(json).getAsJsonObject().getAsJsonArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String fmt(Date d) {
        return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d);
    }

    /** d/M/yyyy as the pickers and the server date give it; null when it is not a date. */
    private static Date date(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy");
            f.setLenient(false);
            return s.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}") ? f.parse(s.trim()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
