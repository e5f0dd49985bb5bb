// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import static portalserver.Store.*;

/**
 * Timetables, attendance and holidays (E53-E55, E69, E73, E75-E78). A timetable row is a weekly
 * class (batch, module, lecturer, weekday, hh:mm a times) held on the days of its module's term
 * that are not holidays; a past class counts as attended unless the student has an absence for it.
 */
final class Timetable {
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private Timetable() {
    }

    static boolean holiday(Store db, LocalDate d) {
        for (JsonObject h : db.all("holidays")) if (d.equals(date(s(h, "Date")))) return true;
        return false;
    }

    /** True when the weekly class is held on that date. */
    static boolean runs(Store db, JsonObject c, LocalDate d) {
        if (i(c, "Weekday") != d.getDayOfWeek().getValue()) return false;
        List<JsonObject> terms = db.where("terms", t -> i(t, "BatchID") == i(c, "BatchID") && i(t, "ModuleID") == i(c, "ModuleID"));
        if (terms.isEmpty()) return true;
        for (JsonObject t : terms)
            if (!d.isBefore(date(s(t, "StartDate"))) && !d.isAfter(date(s(t, "CompletionDate")))) return true;
        return false;
    }

    /** The classes held on a date that match p, by start time; none on a holiday. */
    static List<JsonObject> classes(Store db, LocalDate d, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        if (d == null || holiday(db, d)) return l;
        for (JsonObject c : db.all("timetable")) if (p.test(c) && runs(db, c, d)) l.add(c);
        l.sort(Comparator.comparing(c -> LocalTime.parse(s(c, "StartTime"), CLOCK)));
        return l;
    }

    static LocalDateTime at(LocalDate d, String clock) {
        return d.atTime(LocalTime.parse(clock, CLOCK));
    }

    private static boolean absent(Store db, int student, JsonObject c, LocalDate d) {
        return !db.where("absences", a -> i(a, "StudentID") == student && i(a, "TimetableID") == i(c, "ID")
                && d.equals(date(s(a, "Date")))).isEmpty();
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Attendance % of a student in a term's classes held so far: first half, second half, whole term. */
    static int[] rates(Store db, int student, JsonObject term) {
        LocalDate start = date(s(term, "StartDate")), end = date(s(term, "CompletionDate"));
        LocalDate mid = start.plusDays(ChronoUnit.DAYS.between(start, end) / 2);
        int[] held = new int[2], came = new int[2];
        LocalDateTime now = LocalDateTime.now();
        for (LocalDate d = start; !d.isAfter(end) && !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
            LocalDate day = d;
            for (JsonObject c : classes(db, d, c -> i(c, "BatchID") == i(term, "BatchID") && i(c, "ModuleID") == i(term, "ModuleID"))) {
                if (!at(day, s(c, "EndTime")).isBefore(now)) continue;
                int half = d.isAfter(mid) ? 1 : 0;
                held[half]++;
                if (!absent(db, student, c, d)) came[half]++;
            }
        }
        return new int[]{pct(came[0], held[0]), pct(came[1], held[1]), pct(came[0] + came[1], held[0] + held[1])};
    }

    private static int pct(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    private static List<Integer> months(JsonObject term) {
        Set<Integer> out = new LinkedHashSet<>();
        if (term != null)
            for (LocalDate d = date(s(term, "StartDate")).withDayOfMonth(1); !d.isAfter(date(s(term, "CompletionDate"))); d = d.plusMonths(1))
                out.add(d.getMonthValue());
        return new ArrayList<>(out);
    }

    /** E53 GetReportAttendanceList(BatcheID): the batch's students. */
    static Object attendanceList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject st : Academics.students(r.db, r.i("BatcheID", 0))) out.add(Accounts.userRow(r, st));
        return out;
    }

    private static int batchOf(Req r, JsonObject st) {
        int b = r.i("BatcheID", 0);
        return b > 0 ? b : i(st, "BatchID");
    }

    /** E54 GetReportAttendance(BatcheID, StudentID): per term, grouped by the app by YearName. */
    static Object reportAttendance(Req r) {
        JsonObject st = r.userParam("StudentID");
        int bid = batchOf(r, st);
        JsonObject batch = Academics.batchOf(r.db, bid), cur = Academics.currentTerm(r.db, bid);
        JsonArray terms = new JsonArray();
        int k = 0;
        for (JsonObject t : Academics.terms(r.db, bid)) {
            int[] rate = rates(r.db, i(st, "ID"), t);
            terms.add(obj("BatchID", bid, "CompletionDate", dt(s(t, "CompletionDate")),
                    "Duration", (int) ChronoUnit.WEEKS.between(date(s(t, "StartDate")), date(s(t, "CompletionDate"))),
                    "Evening", false, "ExternalLink", "", "First", rate[0], "ID", i(t, "ID"),
                    "ModuleCodeList", s(Academics.moduleOfTerm(r.db, t), "ModuleCode"), "Morning", true, "Remark", "",
                    "Second", rate[1], "StartDate", dt(s(t, "StartDate")), "TermCode", s(t, "TermCode"),
                    "TermName", s(t, "TermName"), "TermType", i(t, "TermType"), "Total", rate[2], "WeekDays", true,
                    "WeekEnds", false, "YearName", s(t, "YearName"), "sortOrder", ++k));
        }
        return obj("AttendanceRatePercent", cur == null ? 0 : rates(r.db, i(st, "ID"), cur)[2],
                "AttendanceRateTermName", s(cur, "TermName"), "BatchName", s(batch, "BatchName"),
                "CourseName", s(Academics.courseOfBatch(r.db, batch), "CourseName"), "LoginName", s(st, "LoginName"),
                "MonthList", months(cur), "ProfilePicture", r.picture(st), "ProfilePicture2", "",
                "StudentID", i(st, "ID"), "StudentName", s(st, "FullName"), "TermDetail", terms);
    }

    /** E55 GetStudentAttendance(BatcheID, StudentID): E54's figures in the per-term shape. */
    static Object studentAttendance(Req r) {
        JsonObject st = r.userParam("StudentID");
        int bid = batchOf(r, st);
        JsonObject cur = Academics.currentTerm(r.db, bid);
        JsonArray detail = new JsonArray();
        for (JsonObject t : Academics.terms(r.db, bid)) {
            int[] rate = rates(r.db, i(st, "ID"), t);
            detail.add(obj("BatchID", bid, "First", rate[0], "ID", i(t, "ID"),
                    "ModuleCodeList", s(Academics.moduleOfTerm(r.db, t), "ModuleCode"), "Second", rate[1],
                    "TermCode", s(t, "TermCode"), "TermName", s(t, "TermName"), "Total", rate[2]));
        }
        return obj("AttendanceDetail", detail, "AttendanceRatePercent", cur == null ? 0 : rates(r.db, i(st, "ID"), cur)[2],
                "AttendanceRateTermName", s(cur, "TermName"), "MonthList", months(cur));
    }

    /** E73 GetStudentTimeTable(userID, batchID, date): the day's classes with the student's attendance. */
    static Object studentTimetable(Req r) {
        JsonObject st = r.userParam("userID");
        int bid = r.i("batchID", 0) > 0 ? r.i("batchID", 0) : i(st, "BatchID");
        LocalDate d = day(r.s("date"));
        JsonArray out = new JsonArray();
        for (JsonObject c : classes(r.db, d, c -> i(c, "BatchID") == bid)) {
            JsonObject lecturer = r.db.user(i(c, "LecturerID"));
            String attendance = !at(d, s(c, "EndTime")).isBefore(LocalDateTime.now()) ? ""
                    : absent(r.db, i(st, "ID"), c, d) ? "Missed" : "Attended";
            out.add(obj("Attendance", attendance, "EndTime", s(c, "EndTime"), "IsAttending", attendance.equals("Attended"),
                    "LectureID", i(lecturer, "ID"), "LectureName", s(lecturer, "FullName"), "ModuleID", i(c, "ModuleID"),
                    "ModuleName", s(r.db.find("modules", "ID", i(c, "ModuleID")), "ModuleName"), "RoomID", s(c, "RoomID"),
                    "Section", s(c, "Section"), "StartTime", s(c, "StartTime"), "TimeTableDate", d + "T00:00:00",
                    "TimeTableDetailID", i(c, "ID"), "ProfilePicture", r.picture(lecturer)));
        }
        return out;
    }

    /** A class in the LecturerTimeTable / TimetableAssessor / LecturerAll shape. */
    private static JsonObject lecturerClass(Req r, JsonObject c, LocalDate d) {
        JsonObject lecturer = r.db.user(i(c, "LecturerID"));
        JsonObject module = r.db.find("modules", "ID", i(c, "ModuleID"));
        return obj("CourseName", s(Academics.courseOfBatch(r.db, Academics.batchOf(r.db, i(c, "BatchID"))), "CourseName"),
                "EndTime", s(c, "EndTime"), "FullName", s(lecturer, "FullName"), "LecturerID", i(lecturer, "ID"),
                "LoginName", s(lecturer, "LoginName"), "ModuleCode", s(module, "ModuleCode"),
                "ModuleName", s(module, "ModuleName"), "ProfilePicture", r.picture(lecturer), "ProfilePicture2", "",
                "StartTime", s(c, "StartTime"), "TimeTableDate", d + "T00:00:00");
    }

    /** E75 GetAllLecturerTimeTable(batchID, date). */
    static Object batchTimetable(Req r) {
        LocalDate d = day(r.s("date"));
        JsonArray out = new JsonArray();
        for (JsonObject c : classes(r.db, d, c -> i(c, "BatchID") == r.i("batchID", 0))) out.add(lecturerClass(r, c, d));
        return out;
    }

    /** E69/E77 GetLecturerTimeTable(batchID, lecturerID, date). */
    static Object lecturerTimetable(Req r) {
        LocalDate d = day(r.s("date"));
        JsonArray out = new JsonArray();
        for (JsonObject c : classes(r.db, d, c -> i(c, "BatchID") == r.i("batchID", 0)
                && i(c, "LecturerID") == r.i("lecturerID", 0))) out.add(lecturerClass(r, c, d));
        return out;
    }

    /** E76 GetTimeTableList(BatcheID, StudentName): the batch's lecturers, filtered by name. */
    static Object batchLecturers(Req r) {
        Set<Integer> ids = new TreeSet<>();
        for (JsonObject c : r.db.where("timetable", c -> i(c, "BatchID") == r.i("BatcheID", 0))) ids.add(i(c, "LecturerID"));
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) {
            JsonObject u = r.db.user(id);
            if (u != null && s(u, "FullName").toLowerCase().contains(r.s("StudentName").trim().toLowerCase())) l.add(u);
        }
        l.sort(Comparator.comparing(u -> s(u, "FullName")));
        JsonArray out = new JsonArray();
        for (JsonObject u : l) out.add(Accounts.userRow(r, u));
        return out;
    }

    /** E78 GetHoliday(Month, Year). */
    static Object holidays(Req r) {
        int m = month(r.s("Month")), y = r.i("Year", 0);
        List<JsonObject> l = r.db.where("holidays", h -> m > 0 && inMonth(s(h, "Date"), m, y));
        l.sort(Comparator.comparing(h -> s(h, "Date")));
        JsonArray out = new JsonArray();
        for (JsonObject h : l) {
            LocalDate d = date(s(h, "Date"));
            out.add(obj("CreatedBy", s(h, "CreatedBy"), "CreatedDatetime", dt(s(h, "CreatedDatetime")),
                    "Date", dt(s(h, "Date")), "Day", String.valueOf(d.getDayOfMonth()), "ID", i(h, "ID"),
                    "ModifiedBy", s(h, "CreatedBy"), "ModifiedDatetime", dt(s(h, "CreatedDatetime")),
                    "Name", s(h, "Name"), "Week", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
        }
        return obj("HolidayInfo", out, "TotalHoliday", out.size());
    }

    /** The lecturer's next class within two weeks (in the course given, 0 = any), or null. */
    static JsonObject nextClass(Req r, int lecturer, int course) {
        LocalDateTime now = LocalDateTime.now();
        for (LocalDate d = now.toLocalDate(); d.isBefore(now.toLocalDate().plusDays(14)); d = d.plusDays(1))
            for (JsonObject c : classes(r.db, d, c -> i(c, "LecturerID") == lecturer && (course <= 0
                    || i(Academics.batchOf(r.db, i(c, "BatchID")), "CourseID") == course)))
                if (at(d, s(c, "StartTime")).isAfter(now)) {
                    JsonObject batch = Academics.batchOf(r.db, i(c, "BatchID"));
                    return obj("Course", s(Academics.courseOfBatch(r.db, batch), "CourseName"),
                            "Module", s(r.db.find("modules", "ID", i(c, "ModuleID")), "ModuleName"),
                            "StartTime", d.format(DateTimeFormatter.ofPattern("dd MMM yyyy ", Locale.ENGLISH)) + s(c, "StartTime"),
                            "EndTime", s(c, "EndTime"));
                }
        return null;
    }
}
