package stubserver;

import static stubserver.DanaServer.array;
import static stubserver.DanaServer.error;
import static stubserver.DanaServer.model;

import com.google.gson.JsonObject;
import com.talsatra.dana.data.model.purchase.PackagePurchaseBody;
import com.talsatra.dana.data.model.purchase.Price;
import com.talsatra.dana.data.model.purchase.PurchaseHistory;
import com.talsatra.dana.data.model.purchase.SubscriptionHistory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: price quotes, discount codes, purchases and their history
 * (PurchaseApi), and the bank page a purchase opens. Nothing is ever paid here: the bank page
 * always sends the app back with {@link DanaServer#PAYMENT_FAILED_LINK}; only
 * {@link DanaServer#markBought} records a purchase.
 */
class PurchaseRoutes {

    /** CodeStatus values the purchase screen reads. */
    private static final int VALID = 0, INVALID = 1, USED = 2, LOCKED = 3, OWNED = 6;

    private final DanaServer s;
    private final Map<String, JsonObject> orders = new HashMap<>();

    PurchaseRoutes(DanaServer server) {
        this.s = server;
    }

    void register() {
        s.route("GET", "api/Purchase/GetCoursePrice", r -> courseQuote(r, false));
        s.route("POST", "api/Purchase/BuyCourse", r -> courseQuote(r, true));
        s.route("POST", "api/Purchase/GetPackagePrice", r -> packageQuote(r, false));
        s.route("POST", "api/Purchase/BuyPackage", r -> packageQuote(r, true));
        s.route("GET", "api/Purchase/GetPurchaseHistory", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Purchase p : r.user().purchases) {
                list.add(model(PurchaseHistory.class, "OrdeID", p.id, "Price", String.valueOf(p.price), "CourseName", p.name,
                        "PaymentTypeString", p.type, "JalaliPaymentDate", p.date));
            }
            return array(list);
        });
        s.route("GET", "api/Purchase/GetSubscriptionHistory", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Subscription p : r.user().subscriptions) {
                list.add(model(SubscriptionHistory.class, "Name", p.name, "Description", p.description, "StartDate", p.start,
                        "EndDate", p.end, "Price", String.valueOf(p.price)));
            }
            return array(list);
        });
        s.routePrefix("GET", "pay/", r -> {
            JsonObject order = orders.get(r.rest);
            if (order == null) throw new DanaServer.Fail(404, error("Order not found"));
            String link = DanaServer.PAYMENT_FAILED_LINK;
            String html = "<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"3;url=" + link + "\"></head>"
                    + "<body><h2>درگاه پرداخت (جایگزین)</h2><p>" + order.get("Name").getAsString() + " — "
                    + order.get("DiscountedPrice").getAsLong() + " ریال</p><p>پرداخت در این درگاه انجام نمی‌شود.</p>"
                    + "<a href=\"" + link + "\">بازگشت به برنامه</a></body></html>";
            return new DanaServer.Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private Object courseQuote(DanaServer.Request r, boolean buy) {
        Data.User u = r.user();
        Data.Course c = s.data.course(r.intParam("courseId"));
        if (c == null) throw new DanaServer.Fail(404, error("Course not found"));
        boolean owned = u.bought.contains(c.id) || c.price == 0 && s.data.enrol(u, c.id) != null;
        return quote(u, c.name, s.data.groupName(c.group), c.price, c.subscription, owned, c.id, r.param("discountCode"), buy);
    }

    /** The selected courses of the package (all when none is named) that the user does not own yet. */
    private Object packageQuote(DanaServer.Request r, boolean buy) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(PackagePurchaseBody.class);
        Data.Package p = s.data.pack(b.num("PackageId"));
        if (p == null) throw new DanaServer.Fail(404, error("Package not found"));
        List<Integer> selected = b.ints("Courses").isEmpty() ? p.courses : b.ints("Courses");
        int price = 0;
        boolean owned = true;
        for (int id : selected) {
            if (!p.courses.contains(id)) throw new DanaServer.Fail(400, error("این دوره در بسته نیست"));
            if (!u.bought.contains(id)) {
                price += s.data.course(id).price;
                owned = false;
            }
        }
        owned |= u.boughtPackages.contains(p.id);
        return quote(u, p.name, s.data.groupName(p.group), price, false, owned, 0, b.str("DiscountCode"), buy);
    }

    private JsonObject quote(Data.User u, String name, String group, long price, boolean subscription, boolean owned,
                             int courseId, String code, boolean buy) {
        int status = VALID, percent = 0;
        if (owned) {
            status = OWNED;
        } else if (code != null && !code.trim().isEmpty()) {
            Data.Discount d = null;
            for (Data.Discount x : s.data.discounts) if (x.code.equalsIgnoreCase(code.trim())) d = x;
            if (d == null || d.course != 0 && d.course != courseId) status = INVALID;
            else if (d.locked) status = LOCKED;
            else if (d.used) status = USED;
            else percent = d.percent;
        }
        long discount = price * percent / 100;
        String refId = null, redirect = null;
        if (buy && !owned) {
            refId = "DN" + s.data.newId();
            redirect = s.url("pay/" + refId);
        }
        JsonObject answer = model(Price.class, "DailySubscriptionPrice", subscription ? s.data.dailySubscriptionPrice : null,
                "GroupId", subscription ? s.data.subscriptionSmsNumber : null, "RedirectUrl", redirect, "Price", price,
                "DiscountValue", discount, "DiscountedPrice", price - discount, "CodeStatus", status, "RefId", refId,
                "Success", true, "GroupName", group, "Name", name, "UserProfit", (int) discount);
        if (refId != null) orders.put(refId, answer);
        return answer;
    }
}
