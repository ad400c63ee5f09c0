package stubserver;

import static stubserver.DanaServer.array;
import static stubserver.DanaServer.error;
import static stubserver.DanaServer.model;
import static stubserver.DanaServer.result;

import com.google.gson.JsonObject;
import com.talsatra.dana.data.model.certificate.Certificate;
import com.talsatra.dana.data.model.user.ChangePasswordBody;
import com.talsatra.dana.data.model.user.ContactUs;
import com.talsatra.dana.data.model.user.Device;
import com.talsatra.dana.data.model.user.Notification;
import com.talsatra.dana.data.model.user.ResetPasswordBody;
import com.talsatra.dana.data.model.user.SubscriptionInfo;
import com.talsatra.dana.data.model.user.UserChartInfo;
import com.talsatra.dana.data.model.user.UserImage;
import com.talsatra.dana.data.model.user.UserInfo;
import com.talsatra.dana.data.model.user.UserProfileInfo;
import com.talsatra.dana.data.model.user.organizationstaff.OrgStaff;
import com.talsatra.dana.data.model.user.organizationstaff.Point;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: tokens, sign-up and activation, password reset and change,
 * profile, messages, certificates (AccountApi).
 */
class AccountRoutes {

    private static final String BAD_LOGIN = "The user name or password is incorrect.";
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final DanaServer s;
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(DanaServer server) {
        this.s = server;
    }

    void register() {
        s.route("POST", "token", this::token);
        s.route("POST", "api/account/signup", this::signUp);
        s.route("GET", "api/account/SendActivationCode", this::sendResetCode);
        s.route("GET", "api/account/ValidateScode", r -> {
            Data.User u = s.data.userByPhone(String.valueOf(r.param("cellPhone")));
            boolean ok = u != null && u.code != null && u.code.equals(r.param("scode"));
            return result(ok, ok ? "" : "کد وارد شده صحیح نیست");
        });
        s.route("POST", "api/account/activate", r -> {
            Data.User u = s.data.userByPhone(String.valueOf(r.param("cellPhone")));
            if (u == null) return result(false, "phone number not exists!");
            if (u.code == null || !u.code.equals(r.param("sCode"))) return result(false, "کد وارد شده صحیح نیست");
            u.active = true;
            u.code = null;
            return result(true, "حساب شما فعال شد");
        });
        s.routePrefix("GET", "api/account/resend/", r -> {
            Data.User u = s.data.userByPhone(r.rest);
            if (u == null) throw new DanaServer.Fail(404, error("phone number not exists!"));
            if (u.code == null) u.code = code();
            s.sendSms(u.phone, "کد تایید: " + u.code);
            return null;
        });
        s.route("POST", "api/account/reset", r -> {
            DanaServer.Body b = r.body(ResetPasswordBody.class);
            Data.User u = s.data.userByPhone(String.valueOf(b.str("Username")));
            if (u == null) return result(false, "phone number not exists!");
            if (u.code == null || !u.code.equals(b.str("SCode"))) return result(false, "کد وارد شده صحیح نیست");
            if (b.str("NewPass") == null || b.str("NewPass").length() < 4) return result(false, "رمز عبور کوتاه است");
            u.password = b.str("NewPass");
            u.code = null;
            u.active = true;
            return result(true, "رمز عبور تغییر کرد");
        });
        s.route("POST", "api/account/save-token", r -> {
            r.user().subscriptionToken = r.body(SubscriptionInfo.class).str("token");
            return new JsonObject();
        });
        s.route("POST", "api/Account/update", r -> {
            Data.User u = r.user();
            DanaServer.Body b = r.body(UserInfo.class);
            for (String key : b.o.keySet()) u.info.put(key, b.get(key).isJsonNull() ? null : b.get(key).getAsString());
            if (b.str("FirstName") != null) u.firstName = b.str("FirstName");
            if (b.str("LastName") != null) u.lastName = b.str("LastName");
            if (b.str("Email") != null) u.email = b.str("Email");
            return 1;
        });
        s.route("POST", "api/account/change", r -> {
            Data.User u = r.user();
            DanaServer.Body b = r.body(ChangePasswordBody.class);
            if (!u.password.equals(b.str("OldPass"))) return result(false, "رمز عبور فعلی صحیح نیست");
            if (b.str("NewPass") == null || b.str("NewPass").length() < 4) return result(false, "رمز عبور کوتاه است");
            u.password = b.str("NewPass");
            return result(true, "رمز عبور تغییر کرد");
        });
        s.route("GET", "api/Account/userInfo", this::userInfo);
        s.route("GET", "api/OrgStaff/Get", r -> {
            r.user();
            Data.OrgStaff o = s.data.orgStaff;
            List<JsonObject> points = new ArrayList<>();
            for (int i = 0; i < o.points.size(); i++) points.add(model(Point.class, "Title", o.points.get(i), "Priority", i + 1));
            return model(OrgStaff.class, "Title", o.title, "Description", o.description, "HelpDescription", o.help,
                    "IntroImage", s.url(o.image), "IntroVideo", s.url(o.video), "NotifDescription", o.notif,
                    "Points", array(points), "CourseConentId", o.contentId);
        });
        s.route("POST", "api/User/PostContactUs", r -> {
            DanaServer.Body b = r.body(ContactUs.class);
            if (b.str("Message") == null || b.str("Message").trim().isEmpty()) throw new DanaServer.Fail(400, error("پیام خالی است"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Email", b.str("Email"));
            m.put("UserName", b.str("UserName"));
            m.put("Message", b.str("Message"));
            s.data.contactMessages.add(m);
            return s.data.contactMessages.size();
        });
        s.route("GET", "api/User/GetUserMessages", r -> {
            Data.User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Data.Message m : messages(u)) {
                list.add(model(Notification.class, "MessageID", m.id, "Title", m.title, "ContentMsg", m.text,
                        "PersianDate", m.date, "IsRead", u.read.contains(m.id), "Sender", m.sender,
                        "SenderTitle", m.senderTitle, "SenderProfile", s.url("files/images/sender-" + m.type + ".png"),
                        "NotifType", m.type));
            }
            return array(list);
        });
        s.route("GET", "api/User/UpdateToken", r -> {
            r.user().deviceToken = r.param("token");
            return 1;
        });
        s.route("GET", "api/messages/unread", r -> {
            Data.User u = r.user();
            int n = 0;
            for (Data.Message m : messages(u)) if (!u.read.contains(m.id)) n++;
            return n;
        });
        s.route("POST", "api/User/FirstRun", r -> {
            DanaServer.Body b = r.body(Device.class);
            Map<String, Object> device = new LinkedHashMap<>();
            for (String key : b.o.keySet()) device.put(key, b.get(key).isJsonNull() ? null : b.get(key).getAsString());
            s.data.devices.removeIf(d -> d.get("DeviceID") != null && d.get("DeviceID").equals(device.get("DeviceID")));
            s.data.devices.add(device);
            return null;
        });
        s.route("GET", "api/certificates", r -> {
            Data.User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Data.Enrol e : u.enrols) {
                Data.Course c = s.data.course(e.course);
                if (c.certificate && s.data.finished(c, e)) {
                    list.add(model(Certificate.class, "CourseName", c.name, "EnrolID", e.id,
                            "ImageURL", s.url("files/certificates/" + e.id + ".png")));
                }
            }
            return array(list);
        });
        s.routePrefix("GET", "api/certificates/", r -> {
            Data.User u = r.user();
            Data.Enrol e;
            try {
                e = s.data.enrolById(u, Integer.parseInt(r.rest));
            } catch (NumberFormatException x) {
                e = null;
            }
            if (e == null) throw new DanaServer.Fail(404, error("Enrolment not found"));
            Data.Course c = s.data.course(e.course);
            if (!c.certificate || !s.data.finished(c, e)) throw new DanaServer.Fail(400, error("هنوز گواهی برای این دوره صادر نشده است"));
            return s.url("files/certificates/" + e.id + ".png");
        });
        s.route("POST", "api/User/UpdateUserPicture", r -> {
            Data.User u = r.user();
            String image = r.body(UserImage.class).str("Image");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image == null ? "" : image);
            } catch (IllegalArgumentException e) {
                return result(false, "تصویر معتبر نیست");
            }
            if (bytes.length == 0) return result(false, "تصویر معتبر نیست");
            u.picture = "users/" + u.id + ".jpg";
            s.uploads.put(u.picture, bytes);
            return result(true, "تصویر ذخیره شد");
        });
        s.route("GET", "api/User/PostUserMessagesStatus", r -> {
            Data.User u = r.user();
            int id = r.intParam("msgId");
            for (Data.Message m : messages(u)) {
                if (m.id == id) {
                    u.read.add(id);
                    return true;
                }
            }
            return false;
        });
        s.route("GET", "api/Account/UpdateMobile", r -> {
            Data.User u = r.user();
            String mobile = r.param("mobile");
            if (mobile == null || !mobile.matches("09\\d{9}")) throw new DanaServer.Fail(400, error("شماره موبایل معتبر نیست"));
            if (s.data.userByPhone(mobile) != null) return 0;
            u.newPhone = mobile;
            u.code = code();
            s.sendSms(mobile, "کد تایید: " + u.code);
            return 1;
        });
        s.route("GET", "api/Account/CheckCode", r -> {
            Data.User u = r.user();
            if (u.newPhone == null || u.code == null || !u.code.equals(r.param("code"))) return false;
            u.phone = u.newPhone;
            u.newPhone = null;
            u.code = null;
            return true;
        });
    }

    private Object token(DanaServer.Request r) {
        Data.User user = null;
        String grant = String.valueOf(r.param("grant_type"));
        if (grant.equals("password")) {
            user = s.data.userByPhone(String.valueOf(r.param("username")));
            if (user == null || !user.password.equals(r.param("password"))) throw loginError("invalid_grant", BAD_LOGIN);
            if (!user.active) throw loginError("invalid_grant", "The user account is not active.");
        } else if (grant.equals("refresh_token")) {
            user = s.refreshTokens.remove(String.valueOf(r.param("refresh_token")));
            if (user == null) throw loginError("invalid_grant", "The refresh token is invalid or expired.");
        } else {
            throw loginError("unsupported_grant_type", "The grant type is not supported.");
        }
        return s.issueTokens(user);
    }

    private static DanaServer.Fail loginError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new DanaServer.Fail(400, o);
    }

    private Object signUp(DanaServer.Request r) {
        String phone = r.param("cellPhone");
        String password = r.param("strPassword");
        if (phone == null || !phone.matches("09\\d{9}")) throw new DanaServer.Fail(400, error("شماره موبایل معتبر نیست"));
        if (password == null || password.length() < 4) throw new DanaServer.Fail(400, error("رمز عبور کوتاه است"));
        Data.User u = s.data.userByPhone(phone);
        if (u != null && u.active) throw new DanaServer.Fail(400, error("این شماره قبلا ثبت شده است"));
        if (u == null) {
            u = new Data.User();
            u.id = s.data.newId();
            u.phone = phone;
            s.data.users.add(u);
        }
        u.firstName = r.param("firstName");
        u.lastName = r.param("lastName");
        u.password = password;
        u.code = code();
        s.sendSms(phone, "کد فعال سازی: " + u.code);
        return u.id;
    }

    private Object sendResetCode(DanaServer.Request r) {
        Data.User u = s.data.userByPhone(String.valueOf(r.param("cellPhone")));
        if (u == null) throw new DanaServer.Fail(404, error("phone number not exists!"));
        u.code = code();
        s.sendSms(u.phone, "کد بازیابی رمز عبور: " + u.code);
        return result(true, "کد برای شما ارسال شد");
    }

    private Object userInfo(DanaServer.Request r) {
        Data.User u = r.user();
        int certificates = 0;
        for (Data.Enrol e : u.enrols) {
            Data.Course c = s.data.course(e.course);
            if (c.certificate && s.data.finished(c, e)) certificates++;
        }
        // learning minutes per month: the videos of passed contents, counted in the current month
        int minutes = 0;
        for (Data.Enrol e : u.enrols) {
            for (Data.Content x : s.data.contents(s.data.course(e.course))) if (e.passed.contains(x.id)) minutes += x.duration;
        }
        int month = Integer.parseInt(Data.today().substring(5, 7));
        List<JsonObject> chart = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            chart.add(model(UserChartInfo.class, "MonthName", MONTHS[m - 1], "Minute", m == month ? minutes : 0, "Month", m));
        }
        JsonObject profile = model(UserProfileInfo.class, "UserID", u.id, "CoursesCount", u.enrols.size(),
                "CertificateCount", certificates, "Picture", s.url("files/users/" + u.id + ".jpg"),
                "FirstName", u.firstName, "LastName", u.lastName, "CellPhone", u.phone, "Email", u.email,
                "LearnDurationMonths", array(chart));
        JsonObject info = model(UserInfo.class, "FirstName", u.firstName, "LastName", u.lastName, "Email", u.email,
                "Phone", u.phone, "FirstNameEn", u.info.get("FirstNameEn"), "LastNameEn", u.info.get("LastNameEn"),
                "NationalCode", u.info.get("NationalCode"), "City", u.info.get("City"), "Address", u.info.get("Address"),
                "Gender", u.info.get("Gender") == null ? 0 : Integer.parseInt(String.valueOf(u.info.get("Gender"))));
        for (String key : info.keySet()) profile.add(key, info.get(key));
        return profile;
    }

    /** Messages for everyone (user 0) and for this user, newest first. */
    private List<Data.Message> messages(Data.User u) {
        List<Data.Message> list = new ArrayList<>();
        for (Data.Message m : s.data.messages) if (m.user == 0 || m.user == u.id) list.add(0, m);
        return list;
    }

    private String code() {
        return String.valueOf(10000 + random.nextInt(90000));
    }
}
