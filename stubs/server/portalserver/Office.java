// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static portalserver.Store.*;

/** The resource library, payments and enquiries (E57-E65). */
final class Office {
    private Office() {
    }

    // ---- resource library ----

    /** Sorting "ascending"/"descending" orders by name; anything else keeps the stored order. */
    static void sort(List<JsonObject> l, String sorting) {
        Comparator<JsonObject> byName = Comparator.comparing(x -> s(x, "Name").toLowerCase());
        if (sorting.equalsIgnoreCase("ascending")) l.sort(byName);
        else if (sorting.equalsIgnoreCase("descending")) l.sort(byName.reversed());
    }

    private static boolean isOrder(String sorting) {
        return sorting.isEmpty() || sorting.equalsIgnoreCase("all") || sorting.equalsIgnoreCase("ascending")
                || sorting.equalsIgnoreCase("descending");
    }

    /** E57 GetMIUResource(Sorting, Name): top-level entries, or every entry with the keyword sent as Sorting. */
    static Object resources(Req r) {
        String sorting = r.s("Sorting").trim(), name = r.s("Name").trim().toLowerCase();
        List<JsonObject> l = r.db.where("resources", x -> (isOrder(sorting) ? i(x, "ParentID") == 0
                : s(x, "Keyword").equalsIgnoreCase(sorting)) && s(x, "Name").toLowerCase().contains(name));
        sort(l, sorting);
        JsonArray out = new JsonArray();
        for (JsonObject x : l) {
            boolean folder = i(x, "IsFolder") == 1;
            out.add(obj("CreatedBy", s(x, "CreatedBy"), "CreatedDate", dt(s(x, "CreatedDate")),
                    "FilePath", folder ? "" : r.url("Files/Resource", s(x, "File")), "FileSize", s(x, "FileSize"),
                    "ID", i(x, "ID"), "IsFolder", i(x, "IsFolder"), "Keyword", s(x, "Keyword"),
                    "ModifiedBy", s(x, "ModifiedBy"), "ModifiedDate", dt(s(x, "ModifiedDate")), "Name", s(x, "Name"),
                    "ParentID", i(x, "ParentID"), "Remark", s(x, "Remark"), "Type", s(x, "Type"),
                    "FileCount", r.db.where("resources", c -> i(c, "ParentID") == i(x, "ID")).size()));
        }
        return out;
    }

    /** E58 GetMIUResourceFolderDetail(MIUResourceID, Sorting): the files of a folder. */
    static Object resourceFolder(Req r) {
        List<JsonObject> l = r.db.where("resources", x -> i(x, "ParentID") == r.i("MIUResourceID", -1));
        sort(l, r.s("Sorting"));
        JsonArray out = new JsonArray();
        for (JsonObject x : l)
            out.add(obj("CreatedBy", s(x, "CreatedBy"), "CreatedDate", dt(s(x, "CreatedDate")),
                    "FilePath", i(x, "IsFolder") == 1 ? "" : r.url("Files/Resource", s(x, "File")),
                    "FileSize", s(x, "FileSize"), "ID", i(x, "ID"), "Keyword", s(x, "Keyword"),
                    "MIUResourceID", i(x, "ParentID"), "ModifiedBy", s(x, "ModifiedBy"),
                    "ModifiedDate", dt(s(x, "ModifiedDate")), "Name", s(x, "Name")));
        return out;
    }

    /** E59 GetMIUResourceKeyword: the distinct keywords. */
    static Object resourceKeywords(Req r) {
        TreeSet<String> k = new TreeSet<>();
        for (JsonObject x : r.db.all("resources")) if (!s(x, "Keyword").isEmpty()) k.add(s(x, "Keyword"));
        return el(k);
    }

    // ---- payments ----

    static boolean received(JsonObject p) {
        return !s(p, "ReceivedDate").isEmpty();
    }

    static boolean overdue(JsonObject p) {
        return !received(p) && date(s(p, "DueDate")).isBefore(LocalDate.now());
    }

    static String status(JsonObject p) {
        return received(p) ? "Received" : overdue(p) ? "Overdued" : "Pending";
    }

    /** E60 GetPayment: the totals over the filter and a page of instalments of the type asked. */
    static Object adminPayment(Req r) {
        int course = r.i("courseID", 0), batch = r.i("batchID", 0), user = r.i("userID", 0);
        int m = month(r.s("month")), y = r.i("year", 0);
        String type = r.s("type");
        List<JsonObject> scope = r.db.where("payments", p -> (batch <= 0 || i(p, "BatchID") == batch)
                && (user <= 0 || i(p, "StudentID") == user)
                && (course <= 0 || i(Academics.batchOf(r.db, i(p, "BatchID")), "CourseID") == course));
        long earned = 0, estimated = 0, overdue = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : scope) {
            boolean due = inMonth(s(p, "DueDate"), m, y), got = received(p) && inMonth(s(p, "ReceivedDate"), m, y);
            if (got) earned += i(p, "Amount");
            if (due) estimated += i(p, "Amount");
            if (due && overdue(p)) overdue += i(p, "Amount");
            if (type.equalsIgnoreCase("Received") ? got : type.equalsIgnoreCase("Overdued") ? due && overdue(p) : due)
                rows.add(p);
        }
        String key = type.equalsIgnoreCase("Received") ? "ReceivedDate" : "DueDate";
        rows.sort(Comparator.comparing((JsonObject p) -> s(p, key)).reversed().thenComparing(p -> i(p, "ID")));
        JsonArray list = new JsonArray();
        for (JsonObject p : Content.page(r, rows, "maxRows", false)) {
            JsonObject st = r.db.user(i(p, "StudentID"));
            JsonObject b = Academics.batchOf(r.db, i(p, "BatchID"));
            list.add(obj("Amount", i(p, "Amount"), "BatchName", s(b, "BatchName"), "Benefit", p.get("Benefit"),
                    "CourseName", s(Academics.courseOfBatch(r.db, b), "CourseName"), "LoginName", s(st, "LoginName"),
                    "PaymentDueDate", dt(s(p, "DueDate")), "PaymentStatus", status(p),
                    "ReceivedOn", received(p) ? dt(s(p, "ReceivedDate")) : null, "StudentName", s(st, "FullName"),
                    "TermName", s(p, "TermName"), "StudentID", i(st, "ID"), "ProfilePicture", r.picture(st)));
        }
        JsonArray out = new JsonArray();
        out.add(obj("EstimatedIncome", estimated, "MIUPaymentDetailInfo", list, "OverduePayment", overdue,
                "TotalEarned", earned));
        return out;
    }

    /** E61 GetStudentPayment(batchID, userID): the student's instalments per batch and remodule payments. */
    static Object studentPayment(Req r) {
        JsonObject st = r.userParam("userID");
        int sid = i(st, "ID"), batch = r.i("batchID", 0);
        Map<Integer, JsonArray> byBatch = new TreeMap<>();
        List<JsonObject> pays = r.db.where("payments", p -> i(p, "StudentID") == sid && (batch <= 0 || i(p, "BatchID") == batch));
        pays.sort(Comparator.comparing(p -> s(p, "DueDate")));
        for (JsonObject p : pays) {
            int termId = 0;
            for (JsonObject t : Academics.terms(r.db, i(p, "BatchID")))
                if (s(t, "TermName").equals(s(p, "TermName"))) termId = i(t, "ID");
            byBatch.computeIfAbsent(i(p, "BatchID"), k -> new JsonArray()).add(obj("Amount", String.valueOf(i(p, "Amount")),
                    "Benefit", p.get("Benefit"), "CreatedBy", "admin1", "CreatedDate", dt(s(p, "DueDate")), "ID", i(p, "ID"),
                    "MIUPaymentID", i(p, "ID"), "ModifiedBy", "admin1", "ModifiedDate", dt(s(p, "ReceivedDate")),
                    "PaymentDueDate", dt(s(p, "DueDate")), "PaymentReceivedDate", dt(s(p, "ReceivedDate")),
                    "PaymentStatus", status(p), "Remark", s(p, "Remark"), "TermID", termId, "TermName", s(p, "TermName")));
        }
        JsonArray payments = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byBatch.entrySet()) {
            JsonObject b = Academics.batchOf(r.db, e.getKey());
            JsonObject c = Academics.courseOfBatch(r.db, b);
            payments.add(obj("BatchID", e.getKey(), "BatchName", s(b, "BatchName"), "CourseID", i(c, "ID"),
                    "CourseName", s(c, "CourseName"), "CreatedBy", "admin1", "CreatedDate", dt(s(b, "StartDate")),
                    "ID", sid * 10000 + e.getKey() % 10000, "ModifiedBy", "admin1", "ModifiedDate", dt(s(b, "StartDate")),
                    "StudentID", sid, "StudentPaymentDetailInfo", e.getValue()));
        }
        JsonArray remodule = new JsonArray();
        for (JsonObject p : r.db.where("remodulePayments", p -> i(p, "StudentID") == sid)) {
            JsonObject b = Academics.batchOf(r.db, i(p, "BatchID"));
            JsonObject c = Academics.courseOfBatch(r.db, b);
            remodule.add(obj("Amount", String.valueOf(i(p, "Amount")), "BatchID", i(b, "ID"), "BatchName", s(b, "BatchName"),
                    "CourseID", i(c, "ID"), "CourseName", s(c, "CourseName"), "CreatedBy", "admin1",
                    "CreatedDate", dt(s(p, "ReceivedDate")), "ID", i(p, "ID"), "ModifiedBy", "admin1",
                    "ModifiedDate", dt(s(p, "ReceivedDate")),
                    "ModuleName", s(r.db.find("modules", "ID", i(p, "ModuleID")), "ModuleName"),
                    "PaymentReceivedDate", dt(s(p, "ReceivedDate")), "Remark", s(p, "Remark"),
                    "RemoduleBatchID", i(p, "RemoduleBatchID"), "RemoduleID", i(p, "ModuleID"), "StudentID", sid));
        }
        return obj("RemodulePayment", remodule, "StudentPayment", payments);
    }

    // ---- enquiries ----

    /** E62 GetLeadRelatedTo. */
    static Object leadRelatedTo(Req r) {
        return r.db.d.getAsJsonArray("relatedTo");
    }

    private static JsonObject log(JsonObject l) {
        return obj("Action", s(l, "Action"), "CreatedDate", dt(s(l, "CreatedDate")), "CreatedUser", s(l, "CreatedUser"),
                "FromName", s(l, "FromName"), "ID", i(l, "ID"), "LeadID", i(l, "LeadID"), "RelatedTo", i(l, "RelatedTo"),
                "Related", s(l, "Related"), "Remark", s(l, "Remark"), "Subject", s(l, "Subject"),
                "ToName", s(l, "ToName"), "UpdatedDate", dt(s(l, "UpdatedDate")), "UpdatedUser", s(l, "UpdatedUser"));
    }

    /** E63 GetLeadActivity(ID, Action): the lead's call or email logs, newest first. */
    static Object leadActivity(Req r) {
        List<JsonObject> l = r.db.where("leadLogs", x -> i(x, "LeadID") == r.i("ID", 0)
                && (r.s("Action").isEmpty() || s(x, "Action").equalsIgnoreCase(r.s("Action"))));
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "CreatedDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject x : l) {
            JsonObject o = log(x);
            o.addProperty("Related", s(r.db.find("relatedTo", "ID", i(x, "RelatedTo")), "Title"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject leadInfo(Req r, JsonObject l) {
        JsonObject created = r.db.user(i(l, "CreatedUserID")), updated = r.db.user(i(l, "UpdatedUserID"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Address", "CityName", "ContactHomePhone", "ContactName", "ContactNumber",
                "ConvertedContactID", "ConvertedStudentID", "CountryName", "Email", "FirstName", "Gender", "HomePhone",
                "Industry", "LastName", "LeadSource", "LeadType", "Mobile", "Relationship", "Remark", "StateName",
                "Status", "Township"})
            o.addProperty(k, s(l, k));
        for (String k : new String[]{"City", "Country", "CourseID", "ID", "LeadOwner", "Probability", "State"})
            o.addProperty(k, i(l, k));
        o.addProperty("CourseName", s(r.db.find("courses", "ID", i(l, "CourseID")), "CourseName"));
        o.addProperty("CreatedDate", dt(s(l, "CreatedDate")));
        o.addProperty("ProspectusYear", date(s(l, "CreatedDate")).getYear());
        o.addProperty("CreatedUser", s(created, "FullName"));
        o.addProperty("CreatedUpdatedUserProfile", updated == null ? "" : r.picture(updated));
        o.addProperty("DOB", dt(s(l, "DOB")));
        o.add("FamilyMembers", l.getAsJsonArray("FamilyMembers"));
        o.addProperty("UpdatedDate", dt(s(l, "UpdatedDate")));
        o.addProperty("UpdatedUser", s(updated, "FullName"));
        return o;
    }

    /** E64 GetLead(courseID, Month, Year): leads updated in that month with counts by status. */
    static Object leads(Req r) {
        int course = r.i("courseID", 0), m = month(r.s("Month")), y = r.i("Year", 0);
        List<JsonObject> l = r.db.where("leads", x -> (course <= 0 || i(x, "CourseID") == course)
                && inMonth(s(x, "UpdatedDate"), m, y));
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "UpdatedDate")).reversed());
        int contacted = 0, registered = 0, missed = 0;
        JsonArray infos = new JsonArray();
        for (JsonObject x : l) {
            String st = s(x, "Status");
            if (st.equals("2")) contacted++;
            if (st.equals("3")) registered++;
            if (st.equals("4")) missed++;
            infos.add(leadInfo(r, x));
        }
        int total = l.size();
        JsonObject count = obj("TotalLeadPercent", total == 0 ? 0 : 100, "ContactedPercent", pct(contacted, total),
                "RegisteredPercent", pct(registered, total), "MissedPercent", pct(missed, total),
                "Contacted", contacted, "Missed", missed, "Registered", registered, "TotalLead", total);
        return obj("LeadCount", count, "LeadInfos", infos);
    }

    private static int pct(int part, int whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    /** E65 AddLeadActivity (JSON EnquiryLog): appends a call or email log to the lead. */
    static Object addLeadActivity(Req r) {
        JsonObject e = r.json();
        JsonObject lead = r.db.find("leads", "ID", i(e, "LeadID"));
        if (lead == null) return flag(false, "Lead is not found", null);
        if (s(e, "Subject").trim().isEmpty()) return flag(false, "Subject is required.", null);
        String action = s(e, "Action").equalsIgnoreCase("Email") ? "Email" : "Call";
        int id = r.db.nextId("leadLogs", "ID");
        String now = now();
        r.db.add("leadLogs", obj("ID", id, "LeadID", i(lead, "ID"), "Action", action, "Subject", s(e, "Subject").trim(),
                "FromName", s(e, "FromName"), "ToName", s(e, "ToName"), "RelatedTo", i(e, "RelatedTo"),
                "Remark", s(e, "Remark"), "CreatedDate", now, "CreatedUser", s(r.user, "FullName"),
                "UpdatedDate", now, "UpdatedUser", s(r.user, "FullName")));
        lead.addProperty("UpdatedDate", now);
        lead.addProperty("UpdatedUserID", r.uid());
        return flag(true, "Successfully Saved", id);
    }
}
