// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static portalserver.Store.*;

/**
 * Courses, modules, study resources, results, submissions and the dashboards (E14-E16, E36,
 * E42-E52, E56, E66-E68, E70-E72). An assignment slot is keyed by (BatchID, TermDetailID,
 * SubmissionType); its results are out once it is approved.
 */
final class Academics {
    static final List<String> GRADES = List.of("Distinct", "Merit", "Pass", "Fail", "Redo");

    private Academics() {
    }

    // ---- lookups ----

    static List<JsonObject> students(Store db, int batch) {
        List<JsonObject> l = db.where("users", u -> i(u, "BatchID") == batch
                && (s(u, "Role").equals("Students") || s(u, "Role").equals("Alumni")));
        l.sort(Comparator.comparing(u -> s(u, "FullName")));
        return l;
    }

    static String name(Store db, int userId) {
        return s(db.user(userId), "FullName");
    }

    static JsonObject batchOf(Store db, int id) {
        return db.find("batches", "ID", id);
    }

    static JsonObject courseOfBatch(Store db, JsonObject batch) {
        return batch == null ? null : db.find("courses", "ID", i(batch, "CourseID"));
    }

    static JsonObject moduleOfTerm(Store db, JsonObject term) {
        return term == null ? null : db.find("modules", "ID", i(term, "ModuleID"));
    }

    static List<JsonObject> terms(Store db, int batch) {
        List<JsonObject> l = db.where("terms", t -> i(t, "BatchID") == batch);
        l.sort(Comparator.comparing(t -> s(t, "StartDate")));
        return l;
    }

    /** The batch's term that runs today, else the last one begun, else the first. */
    static JsonObject currentTerm(Store db, int batch) {
        LocalDate today = LocalDate.now();
        JsonObject last = null;
        for (JsonObject t : terms(db, batch)) {
            if (date(s(t, "StartDate")).isAfter(today)) break;
            last = t;
            if (!date(s(t, "CompletionDate")).isBefore(today)) return t;
        }
        List<JsonObject> all = terms(db, batch);
        return last != null ? last : all.isEmpty() ? null : all.get(0);
    }

    static boolean started(Store db, JsonObject slot) {
        JsonObject t = db.find("terms", "ID", i(slot, "TermDetailID"));
        return t != null && !date(s(t, "StartDate")).isAfter(LocalDate.now());
    }

    static JsonObject slot(Store db, int batch, int term, int type) {
        for (JsonObject a : db.all("assignments"))
            if (i(a, "BatchID") == batch && i(a, "TermDetailID") == term && i(a, "SubmissionType") == type) return a;
        return null;
    }

    /** The term's first submission slot (SubmissionType 1, or the lowest there is). */
    static JsonObject firstSlot(Store db, int term) {
        JsonObject best = null;
        for (JsonObject a : db.all("assignments"))
            if (i(a, "TermDetailID") == term && (best == null || i(a, "SubmissionType") < i(best, "SubmissionType")))
                best = a;
        return best;
    }

    /** The student's slot in a term: the last one the student submitted to, else the first. */
    static JsonObject slotFor(Store db, int term, int student) {
        JsonObject best = null;
        for (JsonObject x : db.where("submissions", x -> i(x, "TermDetailID") == term && i(x, "StudentID") == student))
            if (best == null || i(x, "SubmissionType") > i(best, "SubmissionType")) best = x;
        return best == null ? firstSlot(db, term) : slot(db, i(best, "BatchID"), term, i(best, "SubmissionType"));
    }

    static List<JsonObject> submissions(Store db, JsonObject slot) {
        List<JsonObject> l = db.where("submissions", x -> i(x, "BatchID") == i(slot, "BatchID")
                && i(x, "TermDetailID") == i(slot, "TermDetailID") && i(x, "SubmissionType") == i(slot, "SubmissionType"));
        l.sort(Comparator.comparing(x -> s(x, "SubmissionDate")));
        return l;
    }

    static JsonObject submission(Store db, JsonObject slot, int student) {
        for (JsonObject x : submissions(db, slot)) if (i(x, "StudentID") == student) return x;
        return null;
    }

    /** Pass/Fail/Redo/Merit/Distinct once out, Submitted or Late before, Avaliable while open, else N/A. */
    static String status(Store db, JsonObject slot, int student) {
        if (slot == null) return "N/A";
        JsonObject sub = submission(db, slot, student);
        if (sub != null && b(slot, "Approved")) return GRADES.contains(s(sub, "Grade")) ? s(sub, "Grade") : "N/A";
        if (sub != null)
            return time(s(sub, "SubmissionDate")).isAfter(time(s(slot, "DueDate"))) ? "Late" : "Submitted";
        if (!b(slot, "Approved") && started(db, slot) && LocalDateTime.now().isBefore(time(s(slot, "DueDate"))))
            return "Avaliable";
        return "N/A";
    }

    static String label(int type) {
        String[] n = {"", "1st", "2nd", "3rd"};
        return (type > 0 && type < 4 ? n[type] : type + "th") + " Submission";
    }

    static JsonObject module(JsonObject m) {
        return obj("CreditUnit", s(m, "CreditUnit"), "ID", i(m, "ID"), "IsDelete", false,
                "ModuleCode", s(m, "ModuleCode"), "ModuleName", s(m, "ModuleName"), "Remark", s(m, "Remark"));
    }

    private static JsonArray modules(Store db, JsonObject batch) {
        JsonArray out = new JsonArray();
        if (batch != null)
            for (JsonElement id : batch.getAsJsonArray("Modules")) out.add(module(db.find("modules", "ID", id.getAsInt())));
        return out;
    }

    // ---- student results ----

    private static JsonArray gradingModules(Store db, int student, int batch) {
        JsonArray out = new JsonArray();
        for (JsonObject t : terms(db, batch)) {
            JsonObject slot = slotFor(db, i(t, "ID"), student);
            JsonObject sub = slot == null ? null : submission(db, slot, student);
            out.add(obj("AssignmentSubmissionID", i(sub, "ID"), "ModuleCode", s(moduleOfTerm(db, t), "ModuleCode"),
                    "ModuleStatus", status(db, slot, student), "TermDetailID", i(t, "ID")));
        }
        return out;
    }

    private static String nextSubmissionDate(Store db, int student, int batch) {
        LocalDateTime best = null;
        for (JsonObject a : db.where("assignments", a -> i(a, "BatchID") == batch && !b(a, "Approved"))) {
            LocalDateTime due = time(s(a, "DueDate"));
            if (due.isAfter(LocalDateTime.now()) && submission(db, a, student) == null && (best == null || due.isBefore(best)))
                best = due;
        }
        return best == null ? "" : best.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /** The StudentDashboard keys; StudentResult adds the current module's name and result. */
    private static JsonObject studentSummary(Req r, JsonObject student, JsonObject batch) {
        int sid = i(student, "ID"), bid = i(batch, "ID");
        JsonObject term = currentTerm(r.db, bid);
        return obj("AttendanceRate", term == null ? 0 : Timetable.rates(r.db, sid, term)[2],
                "CourseName", s(courseOfBatch(r.db, batch), "CourseName"),
                "CourseStatus", s(student, "Role").equals("Alumni") ? "Completed" : "Ongoing",
                "GradingModuleList", gradingModules(r.db, sid, bid),
                "NextSubmissionDate", nextSubmissionDate(r.db, sid, bid), "TermName", s(term, "TermName"));
    }

    private static JsonObject batchByCode(Req r, String code, JsonObject student) {
        for (JsonObject b : r.db.all("batches")) if (!code.isEmpty() && s(b, "BatchCode").equalsIgnoreCase(code)) return b;
        return batchOf(r.db, i(student, "BatchID"));
    }

    /** E14 GetResult(userID, batchCode). */
    static Object studentResult(Req r) {
        JsonObject student = r.userParam("userID");
        JsonObject batch = batchByCode(r, r.s("batchCode"), student);
        JsonObject o = studentSummary(r, student, batch);
        JsonObject term = currentTerm(r.db, i(batch, "ID"));
        JsonObject last = null;
        for (JsonObject a : r.db.where("assignments", a -> i(a, "BatchID") == i(batch, "ID")))
            if (last == null || s(a, "DueDate").compareTo(s(last, "DueDate")) > 0) last = a;
        o.addProperty("CurrentModuleName", s(moduleOfTerm(r.db, term), "ModuleName"));
        o.addProperty("CurrentModuleResult",
                term == null ? "N/A" : status(r.db, slotFor(r.db, i(term, "ID"), i(student, "ID")), i(student, "ID")));
        o.addProperty("FinalSubmissionDate", dt(s(last, "DueDate")));
        return o;
    }

    static JsonArray files(Req r, JsonObject sub) {
        JsonArray out = new JsonArray();
        if (sub != null)
            for (JsonElement e : sub.getAsJsonArray("Files")) {
                JsonObject f = e.getAsJsonObject();
                out.add(obj("FileName", s(f, "FileName"), "FilePath", r.url("Files/Submission", s(f, "FileName")),
                        "IsMain", b(f, "IsMain"), "IsPDF", String.valueOf(s(f, "FileName").toLowerCase().endsWith(".pdf")),
                        "ModifiedDate", dt(s(sub, "SubmissionDate"))));
            }
        return out;
    }

    /** E15 GetResultDetail: by the submission when there is one, else by the term's slot. */
    static Object resultDetail(Req r) {
        JsonObject sub = r.db.find("submissions", "ID", r.i("assignmentSubmissionID", 0));
        JsonObject slot = sub != null ? slot(r.db, i(sub, "BatchID"), i(sub, "TermDetailID"), i(sub, "SubmissionType"))
                : slotFor(r.db, r.i("termDetailID", 0), r.uid());
        if (slot == null) throw new PortalServer.Fail(404, obj("Message", "Result is not found"));
        JsonObject term = r.db.find("terms", "ID", i(slot, "TermDetailID"));
        String status = sub != null ? status(r.db, slot, i(sub, "StudentID")) : r.s("moduleStatus");
        return obj("AssessorName", name(r.db, i(slot, "AssessorID")), "AssignmentSubmissionID", i(sub, "ID"),
                "FileList", files(r, sub), "IVName", name(r.db, i(slot, "IVID")),
                "ModuleCode", s(moduleOfTerm(r.db, term), "ModuleCode"),
                "ModuleStatus", status.isEmpty() ? "N/A" : status,
                "SubmissionDate", dt(sub != null ? s(sub, "SubmissionDate") : s(slot, "DueDate")),
                "TermDetailID", i(slot, "TermDetailID"), "Submission", label(i(slot, "SubmissionType")));
    }

    /** E16 SaveResultIssue(termDetailID, reason, description). */
    static Object saveResultIssue(Req r) {
        if (r.s("reason").trim().isEmpty()) return flag(false, "Please give a reason.", null);
        int id = r.db.nextId("resultIssues", "ID");
        r.db.add("resultIssues", obj("ID", id, "UserID", r.uid(), "TermDetailID", r.i("termDetailID", 0),
                "Reason", r.s("reason"), "Description", r.s("description"), "CreatedDate", now()));
        return flag(true, "Successfully Saved", id);
    }

    // ---- submissions ----

    /** Submitted, AssessorCheck, IVCheck and the batch's student count of a slot. */
    static int[] counts(Store db, JsonObject slot) {
        int ac = 0, iv = 0;
        List<JsonObject> subs = submissions(db, slot);
        for (JsonObject x : subs) {
            if (b(x, "AssessorChecked")) ac++;
            if (b(x, "IVChecked")) iv++;
        }
        return new int[]{subs.size(), ac, iv, students(db, i(slot, "BatchID")).size()};
    }

    static JsonObject submissionRow(Store db, JsonObject slot) {
        JsonObject batch = batchOf(db, i(slot, "BatchID"));
        int[] c = counts(db, slot);
        return obj("AssessorCheck", c[1], "BatchCode", s(batch, "BatchCode"), "BatchID", i(slot, "BatchID"),
                "CourseName", s(courseOfBatch(db, batch), "CourseName"), "DueDate", dt(s(slot, "DueDate")),
                "IVCheck", c[2], "ModuleName", s(moduleOfTerm(db, db.find("terms", "ID", i(slot, "TermDetailID"))), "ModuleName"),
                "NoSubmission", Math.max(0, c[3] - c[0]), "SubmissionType", i(slot, "SubmissionType"),
                "Submitted", c[0], "TermDetailID", i(slot, "TermDetailID"));
    }

    /** Slots not yet approved whose term has begun, in the batch given (0 = all), by due date. */
    private static List<JsonObject> openSlots(Req r, int batch) {
        List<JsonObject> l = r.db.where("assignments", a -> !b(a, "Approved") && started(r.db, a)
                && (batch <= 0 || i(a, "BatchID") == batch));
        l.sort(Comparator.comparing(a -> s(a, "DueDate")));
        return l;
    }

    private static JsonArray submissionRows(Store db, List<JsonObject> slots) {
        JsonArray out = new JsonArray();
        for (JsonObject a : slots) out.add(submissionRow(db, a));
        return out;
    }

    /** E36 GetDashboardSubmission: open slots still waiting for checks. */
    static Object dashboardSubmissions(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : openSlots(r, 0)) {
            int[] c = counts(r.db, a);
            if (c[0] > 0 && (c[0] != c[1] || c[2] < 3)) l.add(a);
        }
        return submissionRows(r.db, l);
    }

    /** E43 GetSubmissionForLecture(accessorID, batchID): slots the user assesses or verifies. */
    static Object lecturerSubmissions(Req r) {
        JsonObject u = r.userParam("accessorID");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : openSlots(r, r.i("batchID", 0)))
            if (i(a, "AssessorID") == i(u, "ID") || i(a, "IVID") == i(u, "ID")) l.add(a);
        return submissionRows(r.db, l);
    }

    /** E44 GetSubmissionForSuperAdmin(userID, batchID, paging): IV sees own slots, PM own batches. */
    static Object adminSubmissions(Req r) {
        JsonObject u = r.userParam("userID");
        String role = s(u, "Role");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : openSlots(r, r.i("batchID", 0)))
            if (role.equals("InternalVerifier") ? i(a, "IVID") == i(u, "ID")
                    : !role.equals("ProgramManager") || i(batchOf(r.db, i(a, "BatchID")), "ProgramManagerID") == i(u, "ID"))
                l.add(a);
        return submissionRows(r.db, Content.page(r, l, "maxRows", false));
    }

    private static JsonObject slotParam(Req r) {
        JsonObject slot = slot(r.db, r.i("batchID", 0), r.i("termDetailID", 0), r.i("submissionType", 1));
        if (slot == null) throw new PortalServer.Fail(404, obj("Message", "Submission is not found"));
        return slot;
    }

    /** E45 GetSubmissionForSuperAdminDetail(batchID, termDetailID, submissionType). */
    static Object submissionDetail(Req r) {
        JsonObject slot = slotParam(r);
        JsonObject o = submissionRow(r.db, slot);
        int[] c = counts(r.db, slot);
        JsonArray list = new JsonArray();
        for (JsonObject x : submissions(r.db, slot)) {
            JsonObject st = r.db.user(i(x, "StudentID"));
            list.add(obj("LoginName", s(st, "LoginName"), "StudentID", i(st, "ID"), "StudentName", s(st, "FullName"),
                    "StudentPhoto", r.picture(st), "SubmissionDate", dt(s(x, "SubmissionDate"))));
        }
        for (String k : new String[]{"BatchID", "SubmissionType", "TermDetailID"}) o.remove(k);
        o.addProperty("AssessorLeft", c[0] - c[1]);
        o.addProperty("AssessorName", name(r.db, i(slot, "AssessorID")));
        o.addProperty("IVLeft", Math.max(0, Math.min(3, c[0]) - c[2]));
        o.addProperty("IVName", name(r.db, i(slot, "IVID")));
        o.add("StudentList", list);
        return o;
    }

    /** E46 GetSubmissionForSuperAdminStudentDetail(batchID, termDetailID, submissionType, studentID). */
    static Object submittedStudentDetail(Req r) {
        JsonObject slot = slotParam(r);
        JsonObject st = r.db.user(r.i("studentID", 0));
        JsonObject sub = submission(r.db, slot, r.i("studentID", 0));
        if (st == null || sub == null) throw new PortalServer.Fail(404, obj("Message", "Submission is not found"));
        JsonObject batch = batchOf(r.db, i(slot, "BatchID"));
        return obj("AssessorName", name(r.db, i(slot, "AssessorID")), "BatchCode", s(batch, "BatchCode"),
                "CourseName", s(courseOfBatch(r.db, batch), "CourseName"), "DueDate", dt(s(slot, "DueDate")),
                "FileList", files(r, sub), "IVName", name(r.db, i(slot, "IVID")),
                "IsAssessorCheck", b(sub, "AssessorChecked"), "IsIVCheck", b(sub, "IVChecked"),
                "IsResultOut", b(slot, "Approved"),
                "ModuleName", s(moduleOfTerm(r.db, r.db.find("terms", "ID", i(slot, "TermDetailID"))), "ModuleName"),
                "StudentName", s(st, "FullName"), "StudentPhoto", r.picture(st),
                "SubmissionDate", dt(s(sub, "SubmissionDate")));
    }

    /** E47 ApproveSubmission: publishes the slot's results. */
    static Object approveSubmission(Req r) {
        JsonObject slot = slot(r.db, r.i("batchID", 0), r.i("termDetailID", 0), r.i("submissionType", 1));
        if (slot == null) return flag(false, "Submission is not found", null);
        if (b(slot, "Approved")) return flag(false, "The results are already published.", null);
        slot.addProperty("Approved", true);
        slot.addProperty("ResultDate", now());
        return flag(true, "Successfully Saved", null);
    }

    // ---- admin results ----

    private static String grade(Store db, JsonObject slot, int student) {
        JsonObject sub = submission(db, slot, student);
        return sub != null && GRADES.contains(s(sub, "Grade")) ? s(sub, "Grade") : "NS";
    }

    static JsonObject resultRow(Store db, JsonObject slot) {
        JsonObject o = obj("BatchID", i(slot, "BatchID"), "Distinct", 0, "Fail", 0, "Merit", 0,
                "ModuleID", i(moduleOfTerm(db, db.find("terms", "ID", i(slot, "TermDetailID"))), "ID"),
                "ModuleName", s(moduleOfTerm(db, db.find("terms", "ID", i(slot, "TermDetailID"))), "ModuleName"),
                "NS", 0, "Pass", 0, "Redo", 0, "ResultDate", dt(s(slot, "ResultDate")));
        for (JsonObject st : students(db, i(slot, "BatchID"))) {
            String g = grade(db, slot, i(st, "ID"));
            o.addProperty(g, i(o, g) + 1);
        }
        return o;
    }

    private static JsonArray resultRows(Store db, List<JsonObject> slots) {
        slots.sort(Comparator.comparing((JsonObject a) -> s(a, "ResultDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : slots) out.add(resultRow(db, a));
        return out;
    }

    /** E48 GetResultForSuperAdmin(courseID, batchID): one row per published slot. */
    static Object adminResults(Req r) {
        int course = r.i("courseID", 0), batch = r.i("batchID", 0);
        return resultRows(r.db, r.db.where("assignments", a -> b(a, "Approved")
                && (batch > 0 ? i(a, "BatchID") == batch
                : course <= 0 || i(batchOf(r.db, i(a, "BatchID")), "CourseID") == course)));
    }

    /** E71 GetResultForAccessor(accessorID, month, year): published slots the user marked or verified. */
    static Object assessorResults(Req r) {
        int u = i(r.userParam("accessorID"), "ID"), m = month(r.s("month")), y = r.i("year", 0);
        return resultRows(r.db, r.db.where("assignments", a -> b(a, "Approved")
                && (i(a, "AssessorID") == u || i(a, "IVID") == u) && inMonth(s(a, "ResultDate"), m, y)));
    }

    /** E52 GetResultForSuperAdminDetail(courseID, batchID, moduleID, grading): the students with that grading. */
    static Object adminResultDetail(Req r) {
        JsonObject batch = batchOf(r.db, r.i("batchID", 0));
        JsonObject module = r.db.find("modules", "ID", r.i("moduleID", 0));
        JsonObject slot = null;
        for (JsonObject a : r.db.where("assignments", a -> b(a, "Approved") && i(a, "BatchID") == i(batch, "ID")))
            if (i(moduleOfTerm(r.db, r.db.find("terms", "ID", i(a, "TermDetailID"))), "ID") == i(module, "ID")
                    && (slot == null || s(a, "ResultDate").compareTo(s(slot, "ResultDate")) > 0)) slot = a;
        JsonArray list = new JsonArray();
        if (slot != null)
            for (JsonObject st : students(r.db, i(batch, "ID")))
                if (grade(r.db, slot, i(st, "ID")).equalsIgnoreCase(r.s("grading")))
                    list.add(obj("FullName", s(st, "FullName"), "LoginName", s(st, "LoginName"), "StudentPhoto", r.picture(st)));
        JsonObject assessor = r.db.user(i(slot, "AssessorID")), iv = r.db.user(i(slot, "IVID"));
        return obj("AssessorName", s(assessor, "FullName"), "AssessorPhoto", assessor == null ? "" : r.picture(assessor),
                "BatchCode", s(batch, "BatchCode"), "CourseName", s(courseOfBatch(r.db, batch), "CourseName"),
                "IVName", s(iv, "FullName"), "IVPhoto", iv == null ? "" : r.picture(iv),
                "ModuleName", s(module, "ModuleName"), "ResultDate", dt(s(slot, "ResultDate")), "StudentList", list);
    }

    // ---- courses, batches, modules ----

    /** E49 GetCourseList. */
    static Object courses(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.db.all("courses")) out.add(Accounts.course(r.db, c));
        return out;
    }

    /** E50 GetBatchByCourseID(courseID); 0 or none means every batch. */
    static Object batches(Req r) {
        int course = r.i("courseID", 0);
        JsonArray out = new JsonArray();
        for (JsonObject b : r.db.where("batches", b -> course <= 0 || i(b, "CourseID") == course))
            out.add(Accounts.batch(b));
        return out;
    }

    /** E42 GetModuleList(StudentID): the modules of the student's batch. */
    static Object studentModules(Req r) {
        return modules(r.db, batchOf(r.db, i(r.userParam("StudentID"), "BatchID")));
    }

    /** E51 GetAdminModuleList(BatchID). */
    static Object batchModules(Req r) {
        return modules(r.db, batchOf(r.db, r.i("BatchID", 0)));
    }

    private static JsonObject fileInfo(Req r, JsonObject res, int module) {
        boolean folder = i(res, "IsFolder") == 1;
        return obj("FileSize", s(res, "FileSize"), "ID", i(res, "ID"), "IsFolder", i(res, "IsFolder"),
                "ModifiedDate", dt(s(res, "ModifiedDate")),
                "Name", folder ? s(res, "Name") : r.url("Files/Resource", s(res, "File")),
                "ParentID", i(res, "ParentID"), "Remark", s(res, "Remark"), "StudyResourceID", module, "Type", s(res, "Type"));
    }

    /** E56 GetStudyResource(ModuleID, Sorting): outcomes, materials and e-books of a module. */
    static Object studyResource(Req r) {
        int module = r.i("ModuleID", 0);
        String sorting = r.s("Sorting").toLowerCase();
        JsonArray los = new JsonArray();
        List<JsonObject> outcomes = r.db.where("learningOutcomes", l -> i(l, "ModuleID") == module);
        outcomes.sort(Comparator.comparingInt(l -> i(l, "OrderID")));
        for (JsonObject lo : outcomes) {
            JsonArray crit = new JsonArray(), details = new JsonArray();
            for (JsonElement ce : lo.getAsJsonArray("Criteria")) {
                JsonObject c = ce.getAsJsonObject();
                crit.add(obj("Description", s(c, "Description"), "Grading", i(c, "Grading"), "ID", i(c, "ID"),
                        "LearningOutcomeID", i(lo, "ID"), "NumericFormat", s(c, "NumericFormat"), "OrderID", i(c, "OrderID")));
                for (JsonElement de : c.getAsJsonArray("Details")) {
                    JsonObject d = de.getAsJsonObject();
                    details.add(obj("AssignmentCriteriaID", i(c, "ID"), "Description", s(d, "Description"), "ID", i(d, "ID"),
                            "Negative", s(d, "Negative"), "OrderID", i(d, "OrderID"), "Positive", s(d, "Positive")));
                }
            }
            los.add(obj("AssignmentCriteriaDetailInfo", details, "AssignmentCriteriaInfo", crit,
                    "Description", s(lo, "Description"), "ID", i(lo, "ID"), "ModuleID", module,
                    "NumericFormat", s(lo, "NumericFormat"), "OrderID", i(lo, "OrderID")));
        }
        JsonObject o = obj("LearningOutcomeInfo", obj("LearningOutcomeInfoList", los));
        for (String[] kind : new String[][]{{"Material", "ModuleMaterials"}, {"Ebook", "RecommendedEbookInfo"},
                {"Study", "StudyResourceInfo"}}) {
            List<JsonObject> res = new ArrayList<>();
            for (JsonObject m : r.db.where("moduleResources", m -> i(m, "ModuleID") == module && s(m, "Kind").equals(kind[0])))
                res.add(r.db.find("resources", "ID", i(m, "ResourceID")));
            Office.sort(res, sorting);
            JsonArray a = new JsonArray();
            for (JsonObject x : res) a.add(fileInfo(r, x, module));
            o.add(kind[1], a);
        }
        return o;
    }

    /** E70 GetModuleReference(ModuleID). */
    static Object references(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject x : r.db.where("references", x -> i(x, "ModuleID") == r.i("ModuleID", 0)))
            out.add(obj("Reference", s(x, "Reference")));
        return out;
    }

    // ---- lecturers and dashboards ----

    /** Batches a lecturer teaches (timetable) or marks (assignment slots). */
    private static Set<Integer> lecturerBatches(Store db, int u) {
        Set<Integer> out = new LinkedHashSet<>();
        for (JsonObject t : db.where("timetable", t -> i(t, "LecturerID") == u)) out.add(i(t, "BatchID"));
        for (JsonObject a : db.where("assignments", a -> i(a, "AssessorID") == u || i(a, "IVID") == u))
            out.add(i(a, "BatchID"));
        return out;
    }

    /** E66 GetLectureCourseList(accessorID). */
    static Object lecturerCourses(Req r) {
        Set<Integer> courses = new LinkedHashSet<>();
        for (int b : lecturerBatches(r.db, i(r.userParam("accessorID"), "ID"))) courses.add(i(batchOf(r.db, b), "CourseID"));
        JsonArray out = new JsonArray();
        for (JsonObject c : r.db.all("courses"))
            if (courses.contains(i(c, "ID"))) out.add(obj("CourseID", i(c, "ID"), "CourseName", s(c, "CourseName")));
        return out;
    }

    /** E67 GetLectureModuleList(accessorID). */
    static Object lecturerModules(Req r) {
        int u = i(r.userParam("accessorID"), "ID");
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject t : r.db.where("timetable", t -> i(t, "LecturerID") == u)) ids.add(i(t, "ModuleID"));
        for (JsonObject a : r.db.where("assignments", a -> i(a, "AssessorID") == u || i(a, "IVID") == u))
            ids.add(i(moduleOfTerm(r.db, r.db.find("terms", "ID", i(a, "TermDetailID"))), "ID"));
        JsonArray out = new JsonArray();
        for (JsonObject m : r.db.all("modules"))
            if (ids.contains(i(m, "ID"))) out.add(obj("ID", i(m, "ID"), "ModuleCode", s(m, "ModuleCode")));
        return out;
    }

    /** E68 GetLectureDashboard(accessorID, role, courseID). */
    static Object lecturerDashboard(Req r) {
        JsonObject u = r.userParam("accessorID");
        int uid = i(u, "ID"), course = r.i("courseID", 0);
        boolean verifier = (r.s("role").isEmpty() ? s(u, "Role") : r.s("role")).equals("InternalVerifier");
        JsonArray infos = new JsonArray();
        for (JsonObject a : openSlots(r, 0)) {
            if (i(a, "AssessorID") != uid && i(a, "IVID") != uid) continue;
            JsonObject batch = batchOf(r.db, i(a, "BatchID"));
            if (course > 0 && i(batch, "CourseID") != course) continue;
            int[] c = counts(r.db, a);
            int checked = verifier ? c[2] : c[1];
            infos.add(obj("Assessor", name(r.db, i(a, "AssessorID")), "Batch", s(batch, "BatchCode"), "Checked", checked,
                    "Course", s(courseOfBatch(r.db, batch), "CourseName"), "IV", name(r.db, i(a, "IVID")),
                    "Module", s(moduleOfTerm(r.db, r.db.find("terms", "ID", i(a, "TermDetailID"))), "ModuleName"),
                    "NotChecked", c[0] - checked, "Submission", label(i(a, "SubmissionType")), "Submitted", c[0],
                    "Unpublished", c[0]));
        }
        JsonObject next = Timetable.nextClass(r, uid, course);
        return obj("Announcement", Content.latestAnnouncement(r), "Course", s(next, "Course"),
                "EndTime", s(next, "EndTime"), "EventCalendar", Content.eventList(r, first(Content.upcoming(r, r.s("role")), 3)),
                "LectureResultInfos", infos, "Module", s(next, "Module"),
                "News", Content.newsList(r, first(Content.published(r), 3)),
                "StartTime", s(next, "StartTime"));
    }

    private static <T> List<T> first(List<T> l, int n) {
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    /** E72 GetStudentDashboard(userID, batchID, role, currentIndex, maxRows). */
    static Object studentDashboard(Req r) {
        JsonObject student = r.userParam("userID");
        JsonObject batch = batchOf(r.db, r.i("batchID", i(student, "BatchID")));
        if (batch == null) batch = batchOf(r.db, i(student, "BatchID"));
        return obj("Announcement", Content.latestAnnouncement(r),
                "EventCalendar", Content.eventList(r, Content.page(r, Content.upcoming(r, r.s("role")), "maxRows", true)),
                "News", Content.newsList(r, Content.page(r, Content.published(r), "maxRows", true)),
                "StudentDashboard", studentSummary(r, student, batch));
    }
}
