// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portalserver.Store.*;

/** News, notifications, announcements, events and feedback (E3-E13, E30-E41, E79). */
final class Content {
    private Content() {
    }

    /** Rows from currentIndex (an offset; 1 counts as the start where startsAtOne) up to maxRows. */
    static <T> List<T> page(Req r, List<T> rows, String maxKey, boolean startsAtOne) {
        int from = Math.max(0, r.i("currentIndex", 0));
        if (startsAtOne && from == 1) from = 0;
        int max = r.i(maxKey, Integer.MAX_VALUE);
        if (from >= rows.size() || max <= 0) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, (int) Math.min(rows.size(), (long) from + max)));
    }

    // ---- notifications ----

    private static List<JsonObject> notis(Req r) {
        List<JsonObject> l = r.db.where("notifications", n -> i(n, "UserID") == r.uid());
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "UpdatedDate")).reversed());
        return l;
    }

    private static int unseen(Req r) {
        return (int) notis(r).stream().filter(n -> !b(n, "IsSeen")).count();
    }

    /** E3 GetNotiCount: unseen notifications of the caller. */
    static Object notiCount(Req r) {
        return obj("Flag", true, "Result", unseen(r));
    }

    /** E12 GetNotificationList(userID, currentIndex, maxRow). */
    static Object notifications(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject n : page(r, notis(r), "maxRow", false))
            list.add(obj("CreatedBy", s(n, "CreatedBy"), "CreatedDate", dt(s(n, "CreatedDate")), "ID", i(n, "ID"),
                    "IsSeen", b(n, "IsSeen"), "Message", s(n, "Message"), "NotiTypeId", i(n, "NotiTypeId"),
                    "RelatedTableID", i(n, "RelatedTableID"), "RelatedTableName", s(n, "RelatedTableName"),
                    "UpdatedBy", s(n, "CreatedBy"), "UpdatedDate", dt(s(n, "UpdatedDate"))));
        return obj("NotiCount", unseen(r), "NotiList", list);
    }

    /** E13 ChangeSeen(userID, NotiID). */
    static Object changeSeen(Req r) {
        for (JsonObject n : notis(r))
            if (i(n, "ID") == r.i("NotiID", -1)) {
                n.addProperty("IsSeen", true);
                return flag(true, "Successfully Saved", i(n, "ID"));
            }
        return flag(false, "Notification is not found", null);
    }

    // ---- news ----

    static List<JsonObject> published(Req r) {
        List<JsonObject> l = r.db.where("news", n -> !b(n, "IsDraft"));
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "PublishDate")).reversed());
        return l;
    }

    private static boolean favourite(Req r, String table, String key, int id) {
        return !r.db.where(table, f -> i(f, "UserID") == r.uid() && i(f, key) == id).isEmpty();
    }

    /** A news item in the New/News/NewsInfo shape. */
    static JsonObject newsItem(Req r, JsonObject n) {
        return obj("CoverPhotoName", s(n, "CoverPhoto"), "CoverPhotoPath", r.url("Images/News", s(n, "CoverPhoto")),
                "CreatedBy", s(n, "CreatedBy"), "CreatedDatetime", dt(s(n, "CreatedDatetime")), "Id", i(n, "Id"),
                "IsDeleted", false, "IsDraft", b(n, "IsDraft"),
                "IsFavorite", favourite(r, "newsFavorites", "NewsID", i(n, "Id")),
                "NewsCategoryId", i(n, "NewsCategoryId"), "PublishDate", dt(s(n, "PublishDate")),
                "Title", s(n, "Title"), "UpdatedBy", s(n, "CreatedBy"), "UpdatedDatetime", dt(s(n, "UpdatedDatetime")),
                "ViewerCount", i(n, "ViewerCount"), "Description", s(n, "Description"));
    }

    static JsonArray newsList(Req r, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject n : rows) a.add(newsItem(r, n));
        return a;
    }

    private static List<JsonObject> contents(JsonObject n) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : n.getAsJsonArray("Contents")) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingInt(c -> i(c, "Sequence")));
        return l;
    }

    /** E4 GetTopNews: the newest published news with its first text; 404 when there is none. */
    static Object topNews(Req r) {
        List<JsonObject> l = published(r);
        if (l.isEmpty()) throw new PortalServer.Fail(404, obj("Message", "No news"));
        JsonObject n = l.get(0);
        String text = "";
        for (JsonObject c : contents(n))
            if (s(c, "ContentType").equals("Text")) {
                text = s(c, "TextContent");
                break;
            }
        return obj("CreatedDatetime", dt(s(n, "CreatedDatetime")), "NewsId", i(n, "Id"),
                "PhotoPath", r.url("Images/News", s(n, "CoverPhoto")), "TextContent", text, "Title", s(n, "Title"));
    }

    /** E5 GetRecentNews(perviousDay): news updated within that many days. */
    static Object recentNews(Req r) {
        LocalDateTime since = LocalDateTime.now().minusDays(r.i("perviousDay", 1));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : published(r)) if (!time(s(n, "UpdatedDatetime")).isBefore(since)) l.add(n);
        return newsList(r, l);
    }

    /** E6 GetNews: newest first, paged. */
    static Object news(Req r) {
        return newsList(r, page(r, published(r), "maxRows", false));
    }

    /** E7 GetMostViewerNews: by viewer count, paged. */
    static Object mostViewedNews(Req r) {
        List<JsonObject> l = published(r);
        l.sort(Comparator.comparingInt((JsonObject n) -> i(n, "ViewerCount")).reversed());
        return newsList(r, page(r, l, "maxRows", false));
    }

    /** E8 GetNewsFavorite: the caller's favourite news, paged. */
    static Object favouriteNews(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : published(r)) if (favourite(r, "newsFavorites", "NewsID", i(n, "Id"))) l.add(n);
        return newsList(r, page(r, l, "maxRows", false));
    }

    /** E9 GetNotiNews(newsID): the news with its contents in sequence. */
    static Object newsDetail(Req r) {
        JsonObject n = r.db.find("news", "Id", r.i("newsID", 0));
        if (n == null) throw new PortalServer.Fail(404, obj("Message", "News is not found"));
        JsonArray cs = new JsonArray();
        for (JsonObject c : contents(n)) {
            String type = s(c, "ContentType");
            String path = r.url(type.equals("Photo") ? "Images/News" : "Files/News", s(c, "File"));
            cs.add(obj("ContentPath", path, "ContentType", type, "CreatedBy", s(n, "CreatedBy"),
                    "CreatedDatetime", dt(s(n, "CreatedDatetime")), "DocName", s(c, "DocName"),
                    "DocPath", type.equals("File") ? path : "", "Id", i(c, "Id"), "NewsId", i(n, "Id"),
                    "PhotoPath", type.equals("Photo") ? path : "", "Sequence", i(c, "Sequence"),
                    "TextContent", s(c, "TextContent"), "UpdatedBy", s(n, "CreatedBy"),
                    "UpdatedDatetime", dt(s(n, "UpdatedDatetime"))));
        }
        return obj("NewsContentInfos", cs, "NewsInfo", newsItem(r, n));
    }

    private static boolean setFavourite(Req r, String table, String key, int id, String fav) {
        boolean on = fav.equalsIgnoreCase("Favorite");
        r.db.remove(table, f -> i(f, "UserID") == r.uid() && i(f, key) == id);
        if (on) r.db.add(table, obj("UserID", r.uid(), key, id));
        return on;
    }

    private static boolean favValue(String fav) {
        return fav.equalsIgnoreCase("Favorite") || fav.equalsIgnoreCase("UnFavorite");
    }

    /** E10 UpdateNewsFavorite(favID, fav). */
    static Object updateNewsFavourite(Req r) {
        int id = r.i("favID", 0);
        if (r.db.find("news", "Id", id) == null || !favValue(r.s("fav"))) return flag(false, "News is not found", null);
        boolean on = setFavourite(r, "newsFavorites", "NewsID", id, r.s("fav"));
        return flag(true, on ? "Successfully Favorited" : "Successfully Unfavorited", id);
    }

    /** E11 IncreaseViewerCount(newsID). */
    static Object increaseViewerCount(Req r) {
        JsonObject n = r.db.find("news", "Id", r.i("newsID", 0));
        if (n == null) return flag(false, "News is not found", null);
        n.addProperty("ViewerCount", i(n, "ViewerCount") + 1);
        return flag(true, "Successfully Saved", i(n, "ViewerCount"));
    }

    // ---- announcements ----

    private static List<JsonObject> announcementRows(Req r) {
        List<JsonObject> l = r.db.all("announcements");
        l.sort(Comparator.comparing((JsonObject a) -> s(a, "CreatedDate")).reversed());
        return l;
    }

    /** An announcement in the AnnouncementX shape (a superset of Announcement and AnnouncementsX). */
    static JsonObject announcement(Req r, JsonObject a) {
        return obj("CreatedDate", dt(s(a, "CreatedDate")), "Description", s(a, "Content"), "ID", i(a, "ID"),
                "Content", s(a, "Content"), "IsFavorite", favourite(r, "announcementFavorites", "AnnouncementID", i(a, "ID")),
                "Priority", s(a, "Priority"), "Title", s(a, "Title"));
    }

    /** The newest announcement, or one with empty values when there is none. */
    static JsonObject latestAnnouncement(Req r) {
        List<JsonObject> l = announcementRows(r);
        return l.isEmpty() ? announcement(r, new JsonObject()) : announcement(r, l.get(0));
    }

    private static JsonArray announcements(Req r, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject a : page(r, rows, "maxRows", false)) out.add(announcement(r, a));
        return out;
    }

    /** E33/E34 GetAnnouncement: newest first, paged. */
    static Object announcements(Req r) {
        return announcements(r, announcementRows(r));
    }

    /** E32 GetAnnouncementFavorite. */
    static Object favouriteAnnouncements(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : announcementRows(r))
            if (favourite(r, "announcementFavorites", "AnnouncementID", i(a, "ID"))) l.add(a);
        return announcements(r, l);
    }

    /** E35 UpdateAnnouncementFavorite(favID, fav): the same message for both actions. */
    static Object updateAnnouncementFavourite(Req r) {
        int id = r.i("favID", 0);
        if (r.db.find("announcements", "ID", id) == null || !favValue(r.s("fav")))
            return flag(false, "Announcement is not found", null);
        setFavourite(r, "announcementFavorites", "AnnouncementID", id, r.s("fav"));
        return flag(true, "Successfully Favorite", id);
    }

    // ---- events ----

    private static boolean visible(JsonObject e, String role) {
        String v = s(e, "Visibility");
        return v.isEmpty() || v.equalsIgnoreCase("All") || List.of(v.split(",")).contains(role);
    }

    /** Events the role may see, by start date. */
    static List<JsonObject> eventRows(Req r, String role) {
        String who = role.isEmpty() ? s(r.user, "Role") : role;
        List<JsonObject> l = r.db.where("events", e -> visible(e, who));
        l.sort(Comparator.comparing((JsonObject e) -> s(e, "StartDate")).thenComparing(e -> i(e, "ID")));
        return l;
    }

    /** Visible events that have not ended yet. */
    static List<JsonObject> upcoming(Req r, String role) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : eventRows(r, role)) if (!date(s(e, "EndDate")).isBefore(LocalDate.now())) l.add(e);
        return l;
    }

    private static boolean reacted(Req r, int event, String action) {
        return !r.db.where("eventReactions", x -> i(x, "UserID") == r.uid() && i(x, "EventID") == event
                && s(x, "Action").equals(action)).isEmpty();
    }

    private static int count(Req r, int event, String action) {
        return r.db.where("eventReactions", x -> i(x, "EventID") == event && s(x, "Action").equals(action)).size();
    }

    /** An event in the EventCalendar shape, with photoList as an array of Photo. */
    static JsonObject event(Req r, JsonObject e) {
        int id = i(e, "ID");
        JsonArray photos = new JsonArray();
        int k = 0;
        for (JsonElement p : e.getAsJsonArray("Photos")) {
            k++;
            photos.add(obj("CreatedDate", dt(s(e, "CreatedDate")), "CreatedUser", s(e, "CreatedUser"), "EventID", id,
                    "ID", id * 100 + k, "IsCover", p.getAsString().equals(s(e, "CoverPhoto")),
                    "PhotoName", r.url("Images/Event", p.getAsString()), "UpdatedDate", dt(s(e, "UpdatedDate")),
                    "UpdatedUser", s(e, "UpdatedUser")));
        }
        return obj("AllDay", b(e, "AllDay"), "CoverPhotoName", s(e, "CoverPhoto"),
                "CoverPhotoPath", r.url("Images/Event", s(e, "CoverPhoto")), "CreatedDate", dt(s(e, "CreatedDate")),
                "CreatedUser", s(e, "CreatedUser"), "Description", s(e, "Description"), "DressCode", s(e, "DressCode"),
                "EndDate", dt(s(e, "EndDate")), "EndTime", s(e, "EndTime"), "EventVisibility", s(e, "Visibility"),
                "FacebookLink", s(e, "FacebookLink"), "ID", id, "InstagramLink", s(e, "InstagramLink"),
                "IsFavorite", reacted(r, id, "Favorite"), "IsGoing", reacted(r, id, "Going"),
                "IsInterested", reacted(r, id, "Interested"), "IsLimit", b(e, "IsLimit"),
                "LinkedInLink", s(e, "LinkedInLink"), "Location", s(e, "Location"), "NumberLimit", i(e, "NumberLimit"),
                "RSVP", b(e, "RSVP"), "StartDate", dt(s(e, "StartDate")), "StartTime", s(e, "StartTime"),
                "TotalGoing", count(r, id, "Going"), "TotalInterested", count(r, id, "Interested"),
                "Title", s(e, "Title"), "TwitterLink", s(e, "TwitterLink"), "UpdatedDate", dt(s(e, "UpdatedDate")),
                "UpdatedUser", s(e, "UpdatedUser"), "photoList", photos);
    }

    static JsonArray eventList(Req r, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject e : rows) a.add(event(r, e));
        return a;
    }

    /** E37 GetEventCalendar(role, currentIndex, maxRows): every event the role sees, by start date. */
    static Object events(Req r) {
        return eventList(r, page(r, eventRows(r, r.s("role")), "maxRows", true));
    }

    /** E38 GetEventCalendarFavorite. */
    static Object favouriteEvents(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : eventRows(r, r.s("role"))) if (reacted(r, i(e, "ID"), "Favorite")) l.add(e);
        return eventList(r, l);
    }

    /** E39 UpdateEventCalendarFavorite(favID, fav): the fav value is echoed as the message. */
    static Object updateEventFavourite(Req r) {
        int id = r.i("favID", 0);
        if (r.db.find("events", "ID", id) == null || !favValue(r.s("fav"))) return flag(false, "Event is not found", null);
        r.db.remove("eventReactions", x -> i(x, "UserID") == r.uid() && i(x, "EventID") == id
                && s(x, "Action").equals("Favorite"));
        if (r.s("fav").equalsIgnoreCase("Favorite"))
            r.db.add("eventReactions", obj("UserID", r.uid(), "EventID", id, "Action", "Favorite"));
        return flag(true, r.s("fav"), id);
    }

    /** E40 GetEventCalendarDetail(eventID). */
    static Object eventDetail(Req r) {
        JsonObject e = r.db.find("events", "ID", r.i("eventID", 0));
        if (e == null) throw new PortalServer.Fail(404, obj("Message", "Event is not found"));
        JsonObject o = event(r, e);
        o.addProperty("RSVP", String.valueOf(b(e, "RSVP")));
        return o;
    }

    /** E41 EventCalendarReact(eventID, action): toggles the caller's Going or Interested. */
    static Object eventReact(Req r) {
        int id = r.i("eventID", 0);
        String a = r.s("action").equalsIgnoreCase("Going") ? "Going"
                : r.s("action").toLowerCase().startsWith("interest") ? "Interested" : "";
        if (r.db.find("events", "ID", id) == null || a.isEmpty()) return flag(false, "Event is not found", null);
        boolean had = r.db.remove("eventReactions", x -> i(x, "UserID") == r.uid() && i(x, "EventID") == id
                && s(x, "Action").equals(a));
        if (!had) r.db.add("eventReactions", obj("UserID", r.uid(), "EventID", id, "Action", a));
        return flag(true, "Successfully Saved", count(r, id, a));
    }

    /** E79 GetAllEventCalendar(role): newest created first; photoList is a string here. */
    static Object allEvents(Req r) {
        List<JsonObject> l = eventRows(r, r.s("role"));
        l.sort(Comparator.comparing((JsonObject e) -> s(e, "CreatedDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject e : l) {
            JsonObject o = event(r, e);
            List<String> urls = new ArrayList<>();
            for (JsonElement p : o.getAsJsonArray("photoList")) urls.add(s(p.getAsJsonObject(), "PhotoName"));
            o.addProperty("photoList", String.join(",", urls));
            o.addProperty("NumberLimit", String.valueOf(i(e, "NumberLimit")));
            out.add(o);
        }
        return out;
    }

    // ---- feedback ----

    /** E30 GetFeedbackReasonList. */
    static Object feedbackReasons(Req r) {
        return r.db.d.getAsJsonArray("feedbackReasons");
    }

    /** E31 PostFeedback(reasonID, comment, react, fullname). */
    static Object postFeedback(Req r) {
        int reason = r.i("reasonID", 0), react = r.i("react", 0);
        if (r.db.find("feedbackReasons", "ID", reason) == null) return flag(false, "Please choose a reason.", null);
        if (react < 1 || react > 4) return flag(false, "Please choose a reaction.", null);
        int id = r.db.nextId("feedbacks", "ID");
        r.db.add("feedbacks", obj("ID", id, "UserID", r.uid(), "ReasonID", reason, "Comment", r.s("comment"),
                "React", react, "FullName", r.s("fullname"), "CreatedDate", now()));
        return flag(true, "Successfully Saved", id);
    }
}
