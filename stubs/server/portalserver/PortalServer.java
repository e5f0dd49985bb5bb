/*
 * Portal server stand-in (stubs/server/portalserver): a small working replacement for the school
 * portal's REST server that the app reaches through network/Api.kt. The real server cannot be had
 * here. It serves every endpoint of Api.kt from the data in stubs/server/seed.json, loaded afresh
 * at each start and changed in memory by the write endpoints, with stateless bearer tokens, and it
 * answers any file or picture path under ProfilePicture/, Images/ or Files/ with a placeholder
 * (or a picture uploaded through EditProfile).
 * The seed's dates move by whole weeks at load so that its data stays current (see Store.load).
 * Run from the project root: java -cp <gson jar>:<classes> portalserver.PortalServer <port>;
 * tests call PortalServer.start(0), port(), sentCode(email) and stop().
 */
package portalserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class PortalServer {
    /** A handler answers one endpoint; what it returns is written as the JSON body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Ends a request with a status other than 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    final Store store;
    /** Files uploaded through EditProfile, by path. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Stand-in mailbox: the last code "mailed" to each address (two-factor and password reset). */
    final Map<String, String> outbox = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> open = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8447);
        System.out.println("Portal server listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts a server on the loopback address with a fresh copy of the seed; port 0 picks a free port. */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code sent to this email address, or null. */
    public synchronized String sentCode(String email) {
        return outbox.get(email.toLowerCase());
    }

    private PortalServer(int port) throws IOException {
        store = Store.load();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void routes() {
        open.put("POST token", Accounts::token);
        open.put("POST api/setting/forgotpassword", Accounts::forgotPassword);
        open.put("POST api/setting/forgotpasswordconfrim", Accounts::forgotPasswordConfirm);
        open.put("POST api/setting/resetpassword", Accounts::resetPassword);

        get("api/Profile/GetEditProfile", Accounts::getEditProfile);
        get("api/Notification/GetNotiCount", Content::notiCount);
        get("api/News/GetTopNews", Content::topNews);
        get("api/News/GetRecentNews", Content::recentNews);
        get("api/News/GetNews", Content::news);
        get("api/News/GetMostViewerNews", Content::mostViewedNews);
        get("api/News/GetNewsFavorite", Content::favouriteNews);
        get("api/News/GetNotiNews", Content::newsDetail);
        post("api/News/UpdateNewsFavorite", Content::updateNewsFavourite);
        post("api/News/IncreaseViewerCount", Content::increaseViewerCount);
        get("api/Notification/GetNotificationList", Content::notifications);
        get("api/Notification/ChangeSeen", Content::changeSeen);
        get("api/Result/GetResult", Academics::studentResult);
        get("api/Result/GetResultDetail", Academics::resultDetail);
        post("api/Result/SaveResultIssue", Academics::saveResultIssue);
        get("api/Profile/GetProfile", Accounts::getProfile);
        post("api/Profile/EditProfile", Accounts::editProfile);
        post("api/Profile/LogOut", Accounts::logOut);
        post("api/Profile/UpdateDeviceToken", Accounts::updateDeviceToken);
        post("api/Setting/PasswordChange", Accounts::passwordChange);
        post("api/Setting/ChangePhoneNumber", Accounts::changePhoneNumber);
        post("api/Setting/TwoFactorAuthentication", Accounts::twoFactorAuthentication);
        post("api/Setting/TurnOffTwoFactor", Accounts::turnOffTwoFactor);
        post("api/Setting/TwoFactorVerify", Accounts::twoFactorVerify);
        post("api/Setting/IsTwoFactorVerifyUser", Accounts::isTwoFactorVerifyUser);
        get("api/Feedback/GetFeedbackReasonList", Content::feedbackReasons);
        post("api/Feedback/PostFeedback", Content::postFeedback);
        get("api/Announcement/GetAnnouncementFavorite", Content::favouriteAnnouncements);
        get("api/Announcement/GetAnnouncement", Content::announcements);
        post("api/Announcement/UpdateAnnouncementFavorite", Content::updateAnnouncementFavourite);
        get("api/Dashboard/GetDashboardSubmission", Academics::dashboardSubmissions);
        get("api/EventCalendar/GetEventCalendar", Content::events);
        get("api/EventCalendar/GetEventCalendarFavorite", Content::favouriteEvents);
        post("api/EventCalendar/UpdateEventCalendarFavorite", Content::updateEventFavourite);
        get("api/EventCalendar/GetEventCalendarDetail", Content::eventDetail);
        post("api/EventCalendar/EventCalendarReact", Content::eventReact);
        get("api/Module/GetModuleList", Academics::studentModules);
        get("api/Submission/GetSubmissionForLecture", Academics::lecturerSubmissions);
        get("api/Submission/GetSubmissionForSuperAdmin", Academics::adminSubmissions);
        get("api/Submission/GetSubmissionForSuperAdminDetail", Academics::submissionDetail);
        get("api/Submission/GetSubmissionForSuperAdminStudentDetail", Academics::submittedStudentDetail);
        post("api/Submission/ApproveSubmission", Academics::approveSubmission);
        get("api/Result/GetResultForSuperAdmin", Academics::adminResults);
        get("api/Course/GetCourseList", Academics::courses);
        get("api/Batch/GetBatchByCourseID", Academics::batches);
        get("api/Module/GetAdminModuleList", Academics::batchModules);
        get("api/Result/GetResultForSuperAdminDetail", Academics::adminResultDetail);
        get("api/ReportAttendance/GetReportAttendanceList", Timetable::attendanceList);
        get("api/ReportAttendance/GetReportAttendance", Timetable::reportAttendance);
        get("api/ReportAttendance/GetStudentAttendance", Timetable::studentAttendance);
        get("api/StudyResource/GetStudyResource", Academics::studyResource);
        get("api/MIUResource/GetMIUResource", Office::resources);
        get("api/MIUResource/GetMIUResourceFolderDetail", Office::resourceFolder);
        get("api/MIUResource/GetMIUResourceKeyword", Office::resourceKeywords);
        get("api/Payment/GetPayment", Office::adminPayment);
        get("api/Payment/GetStudentPayment", Office::studentPayment);
        get("api/Enquiry/GetLeadRelatedTo", Office::leadRelatedTo);
        get("api/Enquiry/GetLeadActivity", Office::leadActivity);
        get("api/Enquiry/GetLead", Office::leads);
        post("api/Enquiry/AddLeadActivity", Office::addLeadActivity);
        get("api/Dashboard/GetLectureCourseList", Academics::lecturerCourses);
        get("api/Dashboard/GetLectureModuleList", Academics::lecturerModules);
        get("api/Dashboard/GetLectureDashboard", Academics::lecturerDashboard);
        get("api/TimeTable/GetLecturerTimeTable", Timetable::lecturerTimetable);
        get("api/Module/GetModuleReference", Academics::references);
        get("api/Result/GetResultForAccessor", Academics::assessorResults);
        get("api/StudentDashboard/GetStudentDashboard", Academics::studentDashboard);
        get("api/TimeTable/GetStudentTimeTable", Timetable::studentTimetable);
        get("api/Parent/GetStudent", Accounts::children);
        get("api/TimeTable/GetAllLecturerTimeTable", Timetable::batchTimetable);
        get("api/TimeTable/GetTimeTableList", Timetable::batchLecturers);
        get("api/TimeTable/GetHoliday", Timetable::holidays);
        get("api/EventCalendar/GetAllEventCalendar", Content::allEvents);
    }

    private void get(String path, Handler h) {
        routes.put("GET " + path.toLowerCase(), h);
    }

    private void post(String path, Handler h) {
        routes.put("POST " + path.toLowerCase(), h);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod().toUpperCase();
            String lower = path.toLowerCase();
            if (method.equals("GET") && (lower.startsWith("profilepicture/") || lower.startsWith("images/")
                    || lower.startsWith("files/"))) {
                file(ex, path);
                return;
            }
            String key = method + " " + lower;
            int status = 200;
            Object out;
            try {
                synchronized (this) {
                    Req r = new Req(this, ex, body);
                    Handler h = open.get(key);
                    if (h == null) {
                        h = routes.get(key);
                        if (h == null) throw new Fail(404, Store.obj("Message", "No endpoint " + key));
                        r.user = Accounts.bearer(r);
                    }
                    out = h.handle(r);
                }
            } catch (Fail f) {
                status = f.status;
                out = f.body;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = Store.obj("Message", String.valueOf(e));
            }
            send(ex, status, "application/json; charset=utf-8",
                    Store.GSON.toJson(out instanceof JsonElement ? out : Store.el(out)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] uploaded;
        synchronized (this) {
            uploaded = uploads.get(java.net.URLDecoder.decode(path, StandardCharsets.UTF_8));
        }
        String name = path.toLowerCase();
        if (uploaded != null) send(ex, 200, "image/jpeg", uploaded);
        else if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) send(ex, 200, "image/png", png(name));
        else send(ex, 200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
    }

    /** A plain placeholder picture: a 96x96 PNG of one solid colour chosen from the file name. */
    private static byte[] png(String name) throws IOException {
        int size = 96, h = name.hashCode();
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + x * 3] = (byte) (96 + (h & 0x7f));
            row[2 + x * 3] = (byte) (96 + ((h >> 8) & 0x7f));
            row[3 + x * 3] = (byte) (96 + ((h >> 16) & 0x7f));
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) raw.write(row);
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page placeholder PDF that shows the file name. */
    private static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9 ._-]", " ");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            offsets[k] = sb.length();
            sb.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
