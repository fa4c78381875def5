/*
 * Stand-in for the parent's web services: the student profile (WSStudentProfile), the notice board (WSNotifications
 * WSNotifList), attendance (WSMonthWiseStudentAttedancePL, WSAttendanceConsolidated), exams and results (WSExamsPL,
 * WSExamResultsPL), the progress card (WSProgressCard and the report page /reports/ProgressCard.aspx it points at),
 * fee and mess-fee statements (WSFeeDetailsPL, WSMessFeePL), remarks (WSTeacherRemarks), hostel (WSHostelDetailsPL),
 * password change and password reminder (WSChangePassword, WSForgotPassword). Every reply is computed from the seed;
 * a password change is stored in "users".
 *
 * Tables these read, which other stand-ins write or read too (dates are dd/MM/yyyy):
 * - attendance: {studentId, date, status}; status P (present), A (absent) or H (holiday for the student). A date
 *   in "holidays" {date, name} or a Sunday is a holiday of the school; a working day without a row is not marked.
 * - marks: {studentId, examId, subject, marks, max, grade}; marks is a number or a remark such as AB (absent), and
 *   grade is "" then. examId is an ExamID of "exams" {ExamID, ExamName, ExamCode, Academicyearid}; "terms"
 *   {termid, term, Academicyearid, examIds} groups the exams of a progress card.
 * - fees: {studentId, Academicyearid, Termid, Monthid, StudentRegId, StudentMonthRegId, Feedetails, Amttopay, Conamt,
 *   AmtPaid, Fine, Lastdate, Paymode}, amounts as numbers in strings; a row whose Feedetails holds "MESS FEE" is a
 *   mess fee and also has NoofWorkingDays, MealPrice, FromDate, ToDate. Balance = Amttopay - Conamt - AmtPaid; the
 *   fine is owed on top while a balance is left.
 * - notifications: {notifText, notifDate}, notifDate dd/MM/yyyy HH:mm; every notice is for every user.
 * Own tables: remarks {studentId, employeeId, subject, remark, Academicyearid, datetime}, hostelAllotments
 * {studentId, Academicyearid, HostelName, Building, Floor, RoomNo}, studentPhotos {studentId: base64 image}.
 */
package schoolstub;

import static schoolstub.SchoolBackend.s;
import static schoolstub.SchoolBackend.student;
import static schoolstub.SchoolBackend.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class ParentHandlers {
    /** The report page as the school's server names it; the stand-in serves its path. */
    private static final String REPORT = "http://203.0.113.10:120/reports/ProgressCard.aspx";

    static void register(SchoolBackend b) {
        b.asmx("WSStudentProfile", "GetStudentProfile", r -> profile(b, signedIn(b, r)));
        b.asmx("WSNotifications", "WSNotifList", r -> {
            List<JsonObject> notes = new ArrayList<>();
            if (signedIn(b, r) != null) notes.addAll(rows(b, "notifications", null, null));
            notes.sort(newestFirst("notifDate"));
            JsonArray notif = new JsonArray();
            for (JsonObject n : notes) notif.add(pick(n, "notifText", "notifDate"));
            return wrap("notif", notif);
        });
        attendance(b);
        exams(b);
        fees(b);
        b.asmx("WSTeacherRemarks", "WSGetTeacherRemarks", r -> {
            JsonObject st = signedIn(b, r);
            List<JsonObject> list = rows(b, "remarks", "studentId", st == null ? null : s(st, "studentId"));
            list.sort(newestFirst("datetime"));
            JsonArray rem = new JsonArray();
            for (JsonObject m : list) {
                JsonObject o = pick(m, "subject", "remark", "datetime");
                o.addProperty("teacher", s(b.row("employees", "employeeId", s(m, "employeeId")), "name"));
                o.addProperty("acadYear", yearName(b, s(m, "Academicyearid")));
                o.addProperty("section", className(b, st));
                rem.add(o);
            }
            return wrap("rem", rem);
        });
        b.asmx("WSHostelDetailsPL", "WSGetHostelDetails", r -> {
            JsonObject st = signedIn(b, r);
            List<JsonObject> list = rows(b, "hostelAllotments", "studentId", st == null ? null : s(st, "studentId"));
            list.sort(Comparator.comparing((JsonObject h) -> Integer.parseInt(s(h, "Academicyearid"))).reversed());
            JsonArray rem = new JsonArray();
            for (JsonObject h : list) rem.add(pick(h, "HostelName", "Building", "Floor", "RoomNo"));
            return wrap("rem", rem);
        });
        passwords(b);
    }

    // ---------------------------------------------------------------- profile

    private static String profile(SchoolBackend b, JsonObject st) {
        if (st == null) return "{}";
        JsonObject user = b.row("users", "userName", s(st, "parent"));
        JsonObject parent = new JsonObject();
        parent.addProperty("parentName", s(st, "fatherName"));
        parent.addProperty("MotherName", s(st, "motherName"));
        parent.addProperty("parentEmail", s(user, "email"));
        parent.addProperty("parentPhone", s(user, "mobile"));
        JsonObject teacher = b.row("employees", "classTeacherOf", s(st, "Sectionid"));
        JsonObject classteacher = new JsonObject();
        classteacher.addProperty("clsTeacherName", s(teacher, "name"));
        classteacher.addProperty("clsTeacherEmail", s(teacher, "email"));
        classteacher.addProperty("clsTeacherPhone", s(teacher, "phone"));
        JsonObject out = new JsonObject();
        out.add("parent", parent);
        out.add("classteacher", classteacher);
        out.addProperty("classname", s(b.row("classes", "Classid", s(st, "Classid")), "ClassName"));
        out.addProperty("section", s(b.row("sections", "Sectionid", s(st, "Sectionid")), "SectionName"));
        out.addProperty("rollno", s(st, "rollno"));
        out.addProperty("name", s(st, "name"));
        out.addProperty("address", s(st, "address"));
        out.addProperty("email", s(st, "email"));
        JsonObject photos = b.db.getAsJsonObject("studentPhotos");
        out.addProperty("image", photos != null && photos.has(s(st, "studentId")) ? photos.get(s(st, "studentId")).getAsString() : s(st, "image"));
        return SchoolBackend.json(out);
    }

    // ---------------------------------------------------------------- attendance

    private static void attendance(SchoolBackend b) {
        // the months that have attendance of the student, in order
        b.asmx("WSMonthWiseStudentAttedancePL", "GetMonths", r -> {
            TreeSet<String> months = new TreeSet<>();
            for (JsonObject a : marked(b, student(b, r.get("UserName")))) months.add(new SimpleDateFormat("yyyy-MM").format(date(s(a, "date"))));
            JsonArray data = new JsonArray();
            for (String m : months) {
                JsonObject o = new JsonObject();
                o.addProperty("MonthName", monthFormat().format(new SimpleDateFormat("yyyy-MM").parse(m)));
                data.add(o);
            }
            return wrap("data", data);
        });
        // every day of the month: its status, or the holiday that it is
        b.asmx("WSMonthWiseStudentAttedancePL", "GetMonthWiseStudentAttedance", r -> {
            List<JsonObject> marked = marked(b, student(b, r.get("userName")));
            JsonArray data = new JsonArray();
            int present = 0, working = 0, holidays = 0;
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(monthFormat().parse(r.get("MonthName").trim()));
            } catch (Exception e) {
                c = null;
            }
            for (int day = 1; c != null && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                c.set(Calendar.DAY_OF_MONTH, day);
                String status = status(marked, fmt(c.getTime()));
                String holiday = holiday(b, c);
                if (holiday.isEmpty() && status.equals("H")) holiday = "Holiday";
                if (status.equals("H")) status = "";
                present += status.equals("P") ? 1 : 0;
                working += status.isEmpty() ? 0 : 1;
                holidays += holiday.isEmpty() ? 0 : 1;
                JsonObject o = new JsonObject();
                o.addProperty("Day", String.valueOf(day));
                o.addProperty("AttendanceStatus", status);
                o.addProperty("SunDayOrHoliday", holiday);
                data.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("TotalMonthDays", String.valueOf(data.size()));
            out.addProperty("PrsentTotal", String.valueOf(present));
            out.addProperty("TotalMonthWorkingDays", String.valueOf(working));
            out.addProperty("TotalMonthHoliDays", String.valueOf(holidays));
            out.add("data", data);
            return SchoolBackend.json(out);
        });
        // the school's working days in the months the student attended, those passed, and the days present
        b.asmx("WSAttendanceConsolidated", "AttendanceConsoleted", r -> {
            List<JsonObject> marked = marked(b, student(b, r.get("UserName")));
            TreeSet<String> months = new TreeSet<>();
            int present = 0, absent = 0;
            for (JsonObject a : marked) {
                months.add(new SimpleDateFormat("yyyy-MM").format(date(s(a, "date"))));
                present += s(a, "status").equals("P") ? 1 : 0;
                absent += s(a, "status").equals("A") ? 1 : 0;
            }
            int total = 0, tillDate = 0;
            Date now = new Date();
            for (String m : months) {
                Calendar c = Calendar.getInstance();
                c.setTime(new SimpleDateFormat("yyyy-MM").parse(m));
                for (int day = 1; day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                    c.set(Calendar.DAY_OF_MONTH, day);
                    if (!holiday(b, c).isEmpty()) continue;
                    total++;
                    tillDate += c.getTime().after(now) ? 0 : 1;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("TotalWorkingDays", String.valueOf(total));
            out.addProperty("WorkingDaysTillDate", String.valueOf(tillDate));
            out.addProperty("TotalAttendDays", String.valueOf(present));
            out.addProperty("AttendPercentage", present + absent == 0 ? "0" : String.format(Locale.ROOT, "%.2f", present * 100.0 / (present + absent)));
            return SchoolBackend.json(out);
        });
    }

    /** The student's attendance rows. */
    private static List<JsonObject> marked(SchoolBackend b, JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows(b, "attendance", "studentId", st == null ? null : s(st, "studentId"))) {
            if (date(s(a, "date")) != null) out.add(a);
        }
        return out;
    }

    private static String status(List<JsonObject> marked, String day) {
        for (JsonObject a : marked) {
            if (fmt(date(s(a, "date"))).equals(day)) return s(a, "status").toUpperCase(Locale.ROOT);
        }
        return "";
    }

    /** The school's holiday on that day ("Sunday" or its name), "" on a working day. */
    private static String holiday(SchoolBackend b, Calendar c) {
        for (JsonObject h : rows(b, "holidays", null, null)) {
            if (fmt(date(s(h, "date"))).equals(fmt(c.getTime()))) return s(h, "name");
        }
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "Sunday" : "";
    }

    // ---------------------------------------------------------------- exams and progress card

    private static void exams(SchoolBackend b) {
        b.asmx("WSExamsPL", "GetExamnations", r -> {
            JsonArray data = new JsonArray();
            if (student(b, r.get("UserName")) != null) {
                for (JsonObject x : rows(b, "exams", "Academicyearid", b.db.get("currentYear").getAsString())) data.add(pick(x, "ExamName", "ExamID"));
            }
            return wrap("data", data);
        });
        b.asmx("WSExamResultsPL", "GetExamResults", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject m : results(b, student(b, r.get("username")), r.get("ExamID"))) {
                JsonObject o = new JsonObject();
                o.addProperty("SubjectName", s(m, "subject"));
                o.addProperty("ExamMarks", s(m, "marks"));
                o.addProperty("Grades", s(m, "grade"));
                data.add(o);
            }
            return wrap("data", data);
        });
        // the years that have terms, the current one first (the screen loads the first at once)
        b.asmx("WSProgressCard", "WSGetAcademicYears", r -> {
            List<JsonObject> years = new ArrayList<>();
            if (student(b, r.get("UserName")) != null) {
                for (JsonObject y : rows(b, "academicYears", null, null)) {
                    if (!rows(b, "terms", "Academicyearid", s(y, "Academicyearid")).isEmpty()) years.add(y);
                }
            }
            String current = b.db.get("currentYear").getAsString();
            years.sort(Comparator.comparing((JsonObject y) -> !s(y, "Academicyearid").equals(current))
                    .thenComparing(y -> -Integer.parseInt(s(y, "Academicyearid"))));
            JsonArray data = new JsonArray();
            for (JsonObject y : years) data.add(pick(y, "Academicyearid", "AcademicyearName"));
            return wrap("data", data);
        });
        b.asmx("WSProgressCard", "GetTerms", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : rows(b, "terms", "Academicyearid", r.get("Academicyearid"))) list.add(pick(t, "term", "termid"));
            return wrap("Termslist", list);
        });
        // the report's address when the student has marks in the term, none otherwise
        b.asmx("WSProgressCard", "ProgressCardReport", r -> {
            JsonObject st = student(b, r.get("UserName"));
            JsonObject term = b.row("terms", "termid", r.get("termid"));
            JsonArray list = new JsonArray();
            if (st != null && term != null && s(term, "Academicyearid").equals(r.get("Academicyearid")) && !termMarks(b, st, term).isEmpty()) {
                JsonObject o = new JsonObject();
                // as the real service sends it: the & of the address escaped for XML
                o.addProperty("Urlname", REPORT + "?studentid=" + s(st, "studentId") + "&amp;termid=" + s(term, "termid"));
                list.add(o);
            }
            return wrap("Urlslist", list);
        });
        b.page("/reports/ProgressCard.aspx", r -> new SchoolBackend.Reply(200, "text/html; charset=utf-8",
                report(b, b.row("students", "studentId", r.get("studentid")), b.row("terms", "termid", r.get("termid")))));
    }

    private static List<JsonObject> results(SchoolBackend b, JsonObject st, String examId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows(b, "marks", "studentId", st == null ? null : s(st, "studentId"))) {
            if (s(m, "examId").equals(examId)) out.add(m);
        }
        return out;
    }

    private static List<JsonObject> termMarks(SchoolBackend b, JsonObject st, JsonObject term) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : term.getAsJsonArray("examIds")) out.addAll(results(b, st, id.getAsString()));
        return out;
    }

    /** The progress card: each exam of the term with the subjects' marks and grades, and the term's percentage. */
    private static String report(SchoolBackend b, JsonObject st, JsonObject term) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><title>Progress Card</title></head><body>");
        if (st == null || term == null || termMarks(b, st, term).isEmpty()) {
            return h.append("<p>No progress card for this term.</p></body></html>").toString();
        }
        h.append("<h1>Progress Card</h1><p>").append(s(st, "name")).append(", ").append(className(b, st)).append(", Roll No ")
                .append(s(st, "rollno")).append("</p><p>").append(yearName(b, s(term, "Academicyearid"))).append(", ").append(s(term, "term")).append("</p>");
        double got = 0, max = 0;
        for (JsonElement id : term.getAsJsonArray("examIds")) {
            h.append("<h2>").append(s(b.row("exams", "ExamID", id.getAsString()), "ExamName")).append("</h2><table>")
                    .append("<tr><th>Subject</th><th>Marks</th><th>Grade</th></tr>");
            for (JsonObject m : results(b, st, id.getAsString())) {
                h.append("<tr><td>").append(s(m, "subject")).append("</td><td>").append(s(m, "marks")).append(" / ").append(s(m, "max"))
                        .append("</td><td>").append(s(m, "grade")).append("</td></tr>");
                if (s(m, "marks").matches("\\d+(\\.\\d+)?")) {
                    got += Double.parseDouble(s(m, "marks"));
                    max += Double.parseDouble(s(m, "max"));
                }
            }
            h.append("</table>");
        }
        h.append("<p>Total: ").append(num(got)).append(" / ").append(num(max)).append(" (")
                .append(String.format(Locale.ROOT, "%.2f", max == 0 ? 0 : got * 100 / max)).append("%)</p>");
        return h.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- fees

    private static void fees(SchoolBackend b) {
        b.asmx("WSFeeDetailsPL", "WSFDetails", r -> {
            JsonObject st = student(b, r.get("userName"));
            JsonArray list = new JsonArray();
            double payable = 0, concession = 0, paid = 0, owed = 0;
            for (JsonObject f : feeRows(b, st, false)) {
                double amount = num(f, "Amttopay"), con = num(f, "Conamt"), got = num(f, "AmtPaid"), left = amount - con - got;
                JsonObject term = b.row("terms", "termid", s(f, "Termid"));
                JsonObject o = new JsonObject();
                o.addProperty("feedetails", s(f, "Feedetails") + " (" + s(term, "term") + ", " + yearName(b, s(f, "Academicyearid")) + ")");
                o.addProperty("amttopay", num(amount));
                o.addProperty("conamt", num(con));
                o.addProperty("netamt", num(amount - con));
                o.addProperty("amtPaid", num(got));
                o.addProperty("balanceamt", num(left));
                o.addProperty("fine", num(num(f, "Fine")));
                o.addProperty("paymode", s(f, "Paymode"));
                list.add(o);
                payable += amount;
                concession += con;
                paid += got;
                owed += left > 0 ? left + num(f, "Fine") : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("AmountPaidStatus", "Rs." + num(paid));
            out.addProperty("AmountPaybleStatus", "Rs." + num(payable));
            out.addProperty("ConcessionStatus", "Rs." + num(concession));
            out.addProperty("BalanceToPayStatus", "Rs." + num(owed));
            out.add("FeeListamt", list);
            return SchoolBackend.json(out);
        });
        b.asmx("WSMessFeePL", "WSFDetails", r -> {
            JsonObject st = student(b, r.get("userName"));
            JsonArray list = new JsonArray();
            double payable = 0, paid = 0, owed = 0;
            for (JsonObject f : feeRows(b, st, true)) {
                double amount = num(f, "Amttopay") - num(f, "Conamt"), got = num(f, "AmtPaid"), left = amount - got;
                JsonObject o = pick(f, "NoofWorkingDays", "MealPrice", "FromDate", "ToDate", "Termid");
                o.addProperty("amttopay", num(amount));
                o.addProperty("Classid", s(st, "Classid"));
                o.addProperty("Term", s(b.row("terms", "termid", s(f, "Termid")), "term"));
                o.addProperty("amtPaid", num(got));
                o.addProperty("balanceamt", num(left));
                o.addProperty("paymode", s(f, "Paymode"));
                list.add(o);
                payable += amount;
                paid += got;
                owed += left > 0 ? left + num(f, "Fine") : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("AmountPaidStatus", "Rs." + num(paid));
            out.addProperty("AmountPaybleStatus", "Rs." + num(payable));
            out.addProperty("BalanceToPayStatus", "Rs." + num(owed));
            out.add("FeeListamt1", list);
            return SchoolBackend.json(out);
        });
    }

    /** The student's fee rows, or mess-fee rows, oldest year first. */
    private static List<JsonObject> feeRows(SchoolBackend b, JsonObject st, boolean mess) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : rows(b, "fees", "studentId", st == null ? null : s(st, "studentId"))) {
            if (s(f, "Feedetails").toUpperCase(Locale.ROOT).replace(" ", "").contains("MESSFEE") == mess) out.add(f);
        }
        out.sort(Comparator.comparing((JsonObject f) -> Integer.parseInt(s(f, "Academicyearid"))));
        return out;
    }

    // ---------------------------------------------------------------- passwords

    private static void passwords(SchoolBackend b) {
        b.asmx("WSChangePassword", "NewPasswordGenarate", r -> {
            JsonObject u = b.row("users", "userName", r.get("UserName").trim());
            JsonObject out = new JsonObject();
            String error = u == null ? "Invalid user name. "
                    : !s(u, "password").equals(r.get("OldPassword")) ? "Old password is incorrect. "
                    : !r.get("NewPassword").equals(r.get("ConfirmPassword")) ? "New password and confirm password do not match. "
                    : "";
            if (error.isEmpty()) {
                u.addProperty("password", r.get("NewPassword"));
                // the first password change ends the first-time login
                if (s(u, "UserCount").equals("0")) u.addProperty("UserCount", "1");
            }
            out.addProperty("msg1", error.isEmpty() ? "0" : "1");
            out.addProperty("ErrorMessage", error.isEmpty() ? "Password changed successfully. " : error);
            return SchoolBackend.json(out);
        });
        // the password goes to the user's registered mobile when the date of birth is right
        b.asmx("WSForgotPassword", "PasswordGenarate", r -> {
            JsonObject u = b.row("users", "userName", r.get("UserName").trim());
            if (u == null || s(u, "dateOfBirth").isEmpty() || !s(u, "dateOfBirth").equals(r.get("DateofBirth").trim())) {
                return "Invalid user name or date of birth.";
            }
            String mobile = s(u, "mobile");
            return "Your password has been sent to your registered mobile number ending " + mobile.substring(Math.max(0, mobile.length() - 4)) + ".";
        });
    }

    // ---------------------------------------------------------------- shared

    /** The student, when the call's user name and password are right. */
    private static JsonObject signedIn(SchoolBackend b, SchoolBackend.Req r) {
        JsonObject u = b.row("users", "userName", r.get("userName").trim());
        return u != null && s(u, "password").equals(r.get("password")) ? student(b, r.get("userName")) : null;
    }

    /** The rows of a table, those whose field has the value when a field is given (none for a null value). */
    private static List<JsonObject> rows(SchoolBackend b, String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (field != null && value == null) return out;
        for (JsonElement e : b.table(table)) {
            if (field == null || s(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static Comparator<JsonObject> newestFirst(String field) {
        return Comparator.comparing((JsonObject o) -> date(s(o, field)), Comparator.nullsLast(Comparator.reverseOrder()));
    }

    private static String className(SchoolBackend b, JsonObject st) {
        return s(b.row("classes", "Classid", s(st, "Classid")), "ClassName") + " - " + s(b.row("sections", "Sectionid", s(st, "Sectionid")), "SectionName");
    }

    private static String yearName(SchoolBackend b, String id) {
        return s(b.row("academicYears", "Academicyearid", id), "AcademicyearName");
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    private static double num(JsonObject o, String k) {
        return s(o, k).trim().isEmpty() ? 0 : Double.parseDouble(s(o, k).trim());
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    private static SimpleDateFormat monthFormat() {
        return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    }

    private static String fmt(Date d) {
        return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d);
    }

    /** A date written d/M/yyyy, with an optional time; null when it is none. */
    private static Date date(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(s.trim().length() > 10 ? "d/M/yyyy HH:mm" : "d/M/yyyy");
            f.setLenient(false);
            return f.parse(s.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
