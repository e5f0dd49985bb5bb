// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static portalserver.Store.*;

/** Login, bearer tokens, profiles and the settings calls (E1, E2, E17-E29, E74). */
final class Accounts {
    private static final byte[] KEY = "portal-server-stand-in-token-key".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ON = "Two-Factor Authentication is On.";
    private static final String OFF = "Two-Factor Authentication is Off.";

    private Accounts() {
    }

    // ---- tokens: "<userID>.<keyed hash of the userID>", so they outlive a restart ----

    static String tokenFor(int userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] h = mac.doFinal(("user:" + userId).getBytes(StandardCharsets.UTF_8));
            return userId + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller named by "Authorization: bearer <token>"; 401 when missing or wrong. */
    static JsonObject bearer(Req r) {
        String a = r.authorization == null ? "" : r.authorization.trim();
        if (a.regionMatches(true, 0, "bearer ", 0, 7)) {
            String t = a.substring(7).trim();
            int dot = t.indexOf('.');
            if (dot > 0 && t.substring(0, dot).matches("\\d{1,9}")) {
                JsonObject u = r.db.user(Integer.parseInt(t.substring(0, dot)));
                if (u != null && t.equals(tokenFor(i(u, "ID")))) return u;
            }
        }
        throw new PortalServer.Fail(401, obj("Message", "Authorization has been denied for this request."));
    }

    /** E1 POST Token: OWIN-style password grant, answered as UserInfo. */
    static Object token(Req r) {
        Map<String, String> f = new HashMap<>();
        Req.parse(r.body, f);
        if (!"password".equals(f.get("grant_type")))
            throw new PortalServer.Fail(400, obj("error", "unsupported_grant_type"));
        String login = f.getOrDefault("username", "").trim();
        JsonObject u = null;
        for (JsonObject x : r.db.all("users"))
            if (s(x, "LoginName").equalsIgnoreCase(login) || s(x, "EmailAccount").equalsIgnoreCase(login)) u = x;
        if (u == null || !s(u, "Password").equals(f.get("password")))
            throw new PortalServer.Fail(400, obj("error", "invalid_grant",
                    "error_description", "The user name or password is incorrect."));
        JsonObject batch = r.db.find("batches", "ID", i(u, "BatchID"));
        DateTimeFormatter http = DateTimeFormatter.RFC_1123_DATE_TIME;
        ZonedDateTime issued = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
        int life = 14 * 24 * 3600;
        return obj("access_token", tokenFor(i(u, "ID")), "token_type", "bearer", "expires_in", life - 1,
                "issued", issued.format(http), "expires", issued.plusSeconds(life).format(http),
                "userID", String.valueOf(i(u, "ID")), "role", s(u, "Role"), "email", s(u, "EmailAccount"),
                "batchID", String.valueOf(i(u, "BatchID")), "batchCode", s(batch, "BatchCode"),
                "fullName", s(u, "FullName"), "loginName", s(u, "LoginName"));
    }

    // ---- profiles ----

    /** A batch; its Year and Intake come from its start date. */
    static JsonObject batch(JsonObject b) {
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH);
        return obj("BatchCode", s(b, "BatchCode"), "BatchName", s(b, "BatchName"), "CourseID", i(b, "CourseID"),
                "ID", i(b, "ID"), "Intake", b == null ? "" : month.format(date(s(b, "StartDate"))), "IsDelete", false,
                "ProgramManagerID", i(b, "ProgramManagerID"), "Remark", "", "StartDate", dt(s(b, "StartDate")),
                "TemplateID", b == null ? 0 : 1, "Year", b == null ? "" : s(b, "StartDate").substring(0, 4));
    }

    static JsonObject course(Store db, JsonObject c) {
        int students = 0;
        for (JsonObject b : db.where("batches", x -> c != null && i(x, "CourseID") == i(c, "ID")))
            students += Academics.students(db, i(b, "ID")).size();
        return obj("Code", s(c, "Code"), "CourseName", s(c, "CourseName"), "ID", i(c, "ID"), "IsDelete", false,
                "ModuleName", "", "Remark", s(c, "Remark"), "StudentCount", students);
    }

    /** The user keys shared by Profile, StudentProfile, AttendanceSuperAdmin and LecturerT. */
    static JsonObject userRow(Req r, JsonObject u) {
        String role = s(u, "Role");
        return obj("Address", s(u, "Address"), "ApplicationDate", dt(s(u, "CreatedDate")),
                "ContactNumber", s(u, "Phone"), "Country", s(u, "Country"), "CreatedBy", "admin1",
                "CreatedDate", dt(s(u, "CreatedDate")), "DOB", dt(s(u, "DOB")), "EmailAccount", s(u, "EmailAccount"),
                "EmergencyContactNumber", "", "EmergencyContactPerson", "", "FBAccount", "",
                "FirstName", s(u, "FirstName"), "FullName", s(u, "FullName"), "Gender", i(u, "Gender"),
                "HomePhoneNumber", s(u, "HomePhone"), "ID", i(u, "ID"), "IsDelete", false,
                "JobPosition", s(u, "JobPosition"), "JobType", role.equals("Students") || role.equals("Alumni") ||
                        role.equals("Parents") ? "" : "Full time", "LastName", s(u, "LastName"),
                "LoginName", s(u, "LoginName"), "MaritalStaus", s(u, "MaritalStatus"),
                "MobilePhoneNumber", s(u, "Phone"), "ModifiedBy", s(u, "ModifiedBy"),
                "ModifiedDate", dt(s(u, "ModifiedDate")), "NRC", s(u, "NRC"), "Password", "",
                "ProfilePicture", r.picture(u), "ProfilePicture2", "", "Race", 1, "Relationship", 0, "Religion", 1,
                "Role", role, "Status", i(u, "Status"), "UserType", userType(role));
    }

    private static int userType(String role) {
        List<String> roles = List.of("Students", "Alumni", "Parents", "Lectures", "Assessors", "InternalVerifier",
                "Admin", "SuperAdmin", "ProgramManager", "StudentOfficer");
        return roles.indexOf(role) + 1;
    }

    static JsonObject profile(Req r, JsonObject u, boolean student) {
        JsonObject o = userRow(r, u);
        JsonObject b = r.db.find("batches", "ID", i(u, "BatchID"));
        o.add("Batch", batch(b));
        o.add("Course", course(r.db, b == null ? null : r.db.find("courses", "ID", i(b, "CourseID"))));
        if (student) {
            o.addProperty("ApplicationDateString", dt(s(u, "CreatedDate")).substring(0, 10));
            o.addProperty("Dob", dt(s(u, "DOB")));
        }
        return o;
    }

    /** E17 GetProfile(UserID). */
    static Object getProfile(Req r) {
        return profile(r, r.userParam("UserID"), false);
    }

    /** E74 Parent/GetStudent(userID): the parent's children. */
    static Object children(Req r) {
        JsonArray out = new JsonArray();
        for (var id : r.userParam("userID").getAsJsonArray("Children")) {
            JsonObject c = r.db.user(id.getAsInt());
            if (c != null) out.add(profile(r, c, true));
        }
        return out;
    }

    /** E2 GetEditProfile(UserID). */
    static Object getEditProfile(Req r) {
        JsonObject u = r.userParam("UserID");
        return obj("Address", s(u, "Address"), "Base64Image", "", "ContactNumber", s(u, "Phone"),
                "DOB", dt(s(u, "DOB")), "EmailAccount", s(u, "EmailAccount"), "FileName", r.picture(u),
                "FullName", s(u, "FullName"), "ID", i(u, "ID"), "ModifiedBy", s(u, "ModifiedBy"),
                "ModifiedDate", dt(s(u, "ModifiedDate")));
    }

    /** E18 EditProfile: saves the edited fields and the uploaded picture. */
    static Object editProfile(Req r) {
        JsonObject e = r.json();
        JsonObject u = i(e, "ID") == 0 ? r.user : r.db.user(i(e, "ID"));
        if (u == null) return flag(false, "User is not found", null);
        String email = s(e, "EmailAccount").trim();
        for (JsonObject x : r.db.all("users"))
            if (x != u && !email.isEmpty() && s(x, "EmailAccount").equalsIgnoreCase(email))
                return flag(false, "This email is already used.", null);
        byte[] image = null;
        if (!s(e, "Base64Image").isEmpty()) {
            try {
                image = Base64.getMimeDecoder().decode(s(e, "Base64Image"));
            } catch (IllegalArgumentException ex) {
                return flag(false, "The picture could not be read.", null);
            }
        }
        for (String k : new String[]{"FullName", "Address", "DOB", "EmailAccount"})
            if (!s(e, k).trim().isEmpty()) u.addProperty(k, s(e, k).trim());
        if (!s(e, "ContactNumber").trim().isEmpty()) u.addProperty("Phone", s(e, "ContactNumber").trim());
        if (image != null) {
            String name = "user" + i(u, "ID") + "_" + (r.srv.uploads.size() + 1) + ".jpg";
            r.srv.uploads.put("ProfilePicture/StudentProfile/" + name, image);
            u.addProperty("Picture", name);
        }
        u.addProperty("ModifiedBy", s(r.user, "LoginName"));
        u.addProperty("ModifiedDate", now());
        return flag(true, "Successfully Updated", i(u, "ID"));
    }

    /** E19 LogOut: detaches the device token from the caller. */
    static Object logOut(Req r) {
        JsonArray tokens = r.user.getAsJsonArray("DeviceTokens");
        boolean had = tokens.remove(new JsonPrimitive(r.s("token")));
        return flag(true, had ? "Successfully Logged Out" : "Device token is not registered", null);
    }

    /** E20 UpdateDeviceToken: attaches the device token to the caller. */
    static Object updateDeviceToken(Req r) {
        JsonArray tokens = r.user.getAsJsonArray("DeviceTokens");
        JsonPrimitive t = new JsonPrimitive(r.s("token"));
        if (!r.s("token").isEmpty() && !tokens.contains(t)) tokens.add(t);
        return flag(true, "Successfully Saved", null);
    }

    /** E21 PasswordChange (JSON body). */
    static Object passwordChange(Req r) {
        JsonObject p = r.json();
        if (!s(r.user, "Password").equals(s(p, "CurrentPassword")))
            return flag(false, "Current password is incorrect.", null);
        if (s(p, "NewPassword").length() < 6 || !s(p, "NewPassword").equals(s(p, "ComfirmPassword")))
            return flag(false, "New password and confirm password do not match.", null);
        r.user.addProperty("Password", s(p, "NewPassword"));
        return flag(true, "Update Password Successfully!.", null);
    }

    /** E22 ChangePhoneNumber(UserID, PhoneNumber). */
    static Object changePhoneNumber(Req r) {
        String phone = r.s("PhoneNumber").trim();
        if (!phone.matches("\\+?[0-9]{7,13}")) return flag(false, "Invalid phone number.", null);
        r.user.addProperty("Phone", phone);
        return flag(true, "Phone number is changed successfully.", null);
    }

    private static String code(Req r, String email) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        r.srv.outbox.put(email.toLowerCase(), code);
        System.out.println("[portal-server] code for " + email + ": " + code);
        return code;
    }

    private static JsonObject byEmail(Req r, String email) {
        for (JsonObject u : r.db.all("users"))
            if (!email.isEmpty() && s(u, "EmailAccount").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static JsonObject byAspNetId(Req r, String id) {
        for (JsonObject u : r.db.all("users")) if (s(u, "AspNetUserID").equals(id)) return u;
        return null;
    }

    private static boolean valid(JsonObject u, String key, String code) {
        return !code.isEmpty() && s(u, key).equals(code) && !s(u, key + "Until").isEmpty()
                && LocalDateTime.now().isBefore(time(s(u, key + "Until")));
    }

    /** E23 TwoFactorAuthentication(Email): "mails" a code; ReferenceKey = AspNetUserID. */
    static Object twoFactorAuthentication(Req r) {
        JsonObject u = byEmail(r, r.s("Email"));
        if (u == null) return obj("Flag", false, "Message", "User is not found", "ReferenceKey", "");
        u.addProperty("TwoFactorCode", code(r, s(u, "EmailAccount")));
        u.addProperty("TwoFactorCodeUntil", LocalDateTime.now().plusMinutes(10).withNano(0).format(DT));
        return obj("Flag", true, "Message", "Successfully Sent", "ReferenceKey", s(u, "AspNetUserID"));
    }

    /** E24 TurnOffTwoFactor(UserID). */
    static Object turnOffTwoFactor(Req r) {
        r.user.addProperty("TwoFactor", false);
        return flag(true, OFF, null);
    }

    /** E25 TwoFactorVerify(AspNetUserID, Code). */
    static Object twoFactorVerify(Req r) {
        JsonObject u = byAspNetId(r, r.s("AspNetUserID"));
        if (u == null || !valid(u, "TwoFactorCode", r.s("Code").trim())) return flag(false, "User is not found", null);
        u.addProperty("TwoFactor", true);
        u.addProperty("TwoFactorCode", "");
        return flag(true, ON, null);
    }

    /** E26 IsTwoFactorVerifyUser(UserID). */
    static Object isTwoFactorVerifyUser(Req r) {
        boolean on = b(r.userParam("UserID"), "TwoFactor");
        return flag(on, on ? ON : OFF, null);
    }

    /** E27 ForgotPassword(email), no token: a 6-character code valid for 2 minutes. */
    static Object forgotPassword(Req r) {
        JsonObject u = byEmail(r, r.s("email"));
        if (u == null) return obj("Flag", false, "Message", "Email is not registered.", "ReferenceKey", "");
        u.addProperty("ResetCode", code(r, s(u, "EmailAccount")));
        u.addProperty("ResetCodeUntil", LocalDateTime.now().plusMinutes(2).withNano(0).format(DT));
        return obj("Flag", true, "Message", "Successfully Sent", "ReferenceKey", s(u, "AspNetUserID"));
    }

    /** E28 ForgotPasswordConfrim(AspNetUserID, Code), no token. */
    static Object forgotPasswordConfirm(Req r) {
        JsonObject u = byAspNetId(r, r.s("AspNetUserID"));
        String code = r.s("Code").trim();
        if (u == null || code.isEmpty() || !s(u, "ResetCode").equals(code)) return flag(false, "User is not found", null);
        if (!valid(u, "ResetCode", code)) return flag(false, "Your code is expired.", null);
        u.addProperty("ResetCode", "");
        u.addProperty("ResetConfirmedUntil", LocalDateTime.now().plusMinutes(10).withNano(0).format(DT));
        return flag(true, "Comfirm ForgotPassword", null);
    }

    /** E29 ResetPassword (JSON body), no token: needs a code confirmed through E28 shortly before. */
    static Object resetPassword(Req r) {
        JsonObject p = r.json();
        JsonObject u = byEmail(r, s(p, "Email"));
        if (u == null) return flag(false, "User is not found", null);
        String until = s(u, "ResetConfirmedUntil");
        if (until.isEmpty() || LocalDateTime.now().isAfter(time(until)))
            return flag(false, "Please confirm the code sent to your email first.", null);
        if (s(p, "NewPassword").length() < 6 || !s(p, "NewPassword").equals(s(p, "ComfirmPassword")))
            return flag(false, "New password and confirm password do not match.", null);
        u.addProperty("Password", s(p, "NewPassword"));
        u.addProperty("ResetConfirmedUntil", "");
        return flag(true, "Password Reset Successfully!.", null);
    }
}
