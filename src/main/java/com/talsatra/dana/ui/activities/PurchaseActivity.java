/*
 * Shows the price options for a package and starts payment. On launch it reads a package id and a
 * package-purchase flag, then either loads the package's courses first or asks for the price at
 * once. The callback classes in this package report back through the package-private fields and
 * methods here. applyPrice stores each reply, and updateSelection recomputes every cost view from
 * the mode, the discount and the re-entry flag. Buying either sends an SMS or opens a payment
 * page, and the later return is handled by handlePaymentResult.
 */
package com.talsatra.dana.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.purchase.PackagePurchaseBody;
import com.talsatra.dana.data.model.purchase.Price;
import com.talsatra.dana.data.model.purchase.PurchaseCourse;
import com.talsatra.dana.data.rest.PackageServices;
import com.talsatra.dana.data.rest.PurchaseServices;
import com.talsatra.dana.data.ui.SwipeListener;
import com.talsatra.dana.ui.components.recycler.coursepurchase.CoursePurchaseRecycler;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.toolbar.ExamToolbar;

import app.callback.ItemClickListener;

import ui.dialog.InputDialog;
import ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PurchaseActivity extends BaseActivity
        implements View.OnClickListener, SwipeListener.SwipeCallback, InputDialog.OnSubmitListener, ExamToolbar.ToolbarCloseListener, ItemClickListener<PurchaseCourse> {

    /**
     * These are the values of purchaseMode. DAILY is the default until one of two things switches
     * the mode to COURSE: a package-purchase launch, or a price that has no daily cost.
     */
    private static final int DAILY = 1;
    private static final int COURSE = 0;
    /**
     * Holds the raw course list from the last course-list reply. onItemClick indexes it by picker
     * position.
     */
    List<Course> courses;
    /**
     * The discount code sent with price and purchase requests. It starts empty, is replaced on
     * submit, and is restored from the session manager after a payment return.
     */
    String discountCode = "";
    private Price currentPrice;
    /**
     * These numbers are cached by reading them back from the cost views, so updateSelection can
     * recompute the totals without the Price object.
     */
    private long dailyCost;
    private long courseCostValue;
    private long discountAmount;
    private CostView dailySubscribeCost;
    private AppCompatTextView hasDiscountText;
    private CostView courseCost;
    private AppCompatImageView moreButton;
    private AppCompatTextView buyButton;
    private CostView yourProfitCost;
    private AppCompatTextView dailyCostDescription;
    private RelativeLayout dailyCostButton;
    private CostView totalCost2;
    private CostView totalCost;
    private CostView discountCost;
    private AppCompatImageView showAllButton;
    private RelativeLayout totalCostRoot;
    private RelativeLayout discountRoot;
    private RelativeLayout yourProfitRoot;
    private AppCompatRadioButton dailyCostRadio;
    private AppCompatRadioButton buySingleCourseRadio;
    private RelativeLayout costSumRoot;
    private View divider;
    private View totalDivider;
    /**
     * coursesExpanded is flipped only by toggleDetails, and detailsExpanded only by toggleCourses.
     * Each records whether its own panel is currently open.
     */
    private boolean coursesExpanded;
    private boolean detailsExpanded;
    /**
     * Set from the price status in applyPrice. When it is true, updateSelection shows a total of
     * zero in either mode.
     */
    private boolean isReentry;
    private int purchaseMode = DAILY;
    /**
     * The id from the last applied price. It is sent by SMS when the daily option is bought.
     */
    private String priceId;
    private CoursePurchaseRecycler coursePurchaseRecycler;
    private ScrollView scrollView;
    /**
     * Package-private so that the callback classes can show and hide the loading overlay.
     */
    RelativeLayout purchaseLoading;

    /**
     * Starts the actual purchase with a PurchaseCallback, whose reply either finishes the screen
     * or opens a payment URL. A package purchase posts a body with the discount code, package id
     * and currently selected course ids. Otherwise only the package id and code are sent. The
     * package id is read from the session manager, so onCreate must have stored it first.
     */
    final void requestPurchase(boolean packagePurchase) {

        PurchaseServices services = new PurchaseServices();

        PurchaseCallback callback = new PurchaseCallback(PurchaseActivity.this, packagePurchase);

        if (packagePurchase) {
            PackagePurchaseBody body = new PackagePurchaseBody();
            body.setDiscountCode(discountCode);
            body.setPackageId(getSessionManager().getPackageId());
            body.setCourses(getSelectedCourseIds());
            services.getPackageRenewPrice(this, getToken(), body, callback);
        } else {
            services.getPriceWithCode(this, getToken(), getSessionManager().getPackageId(), discountCode, callback);
        }
    }

    /**
     * Handles a relaunch after payment, which arrives without the launch extra. A null URI, or any
     * URI other than the payment_success_callback string, counts as a failure. In that case it
     * shows an error, marks the result cancelled on dismiss, and reloads prices with the session's
     * discount code so the user can try again. Only an exact match counts as success, which sets
     * RESULT_OK and finishes the screen on dismiss.
     */
    private void handlePaymentResult(Uri data) {

        discountCode = getSessionManager().getDiscountCode();
        if (data == null) {
            MessageDialog dialog = new MessageDialog(PurchaseActivity.this, "متوجه شدم", "پرداخت شما با خطا مواجه شد.");
            if (!isFinishing())
                dialog.show();
            dialog.setDismissCallback(new MessageDialog.DialogDismissCallback() {
                @Override
                public void onDismiss() {
                    PurchaseActivity.this.setResult(Activity.RESULT_CANCELED);
                }
            });

            if (getSessionManager().isPackagePurchase())
                loadPackagePrice(getSessionManager().getPackageId());
            else
                requestPrice(getSessionManager().getPackageId(), getSessionManager().isPackagePurchase(), getSessionManager().getDiscountCode(), false);
            // Returning here means a null URI never reaches data.toString() below.
            return;
        }

        // The whole URI string is compared, so any extra character, such as a query parameter,
        // makes the return count as failed.
        if (data.toString().equals(getString(R.string.payment_success_callback))) {
            MessageDialog dialog = new MessageDialog(PurchaseActivity.this, "متوجه شدم", "پرداخت شما با موفقیت انجام شد.");
            if (!isFinishing())
                dialog.show();
            dialog.setDismissCallback(new MessageDialog.DialogDismissCallback() {
                @Override
                public void onDismiss() {
                    PurchaseActivity.this.setResult(RESULT_OK);
                    PurchaseActivity.this.finish();
                }
            });
        } else {

            MessageDialog dialog = new MessageDialog(PurchaseActivity.this, "متوجه شدم", "پرداخت شما با خطا مواجه شد.");
            if (!isFinishing())
                dialog.show();
            dialog.setDismissCallback(new MessageDialog.DialogDismissCallback() {
                @Override
                public void onDismiss() {
                    PurchaseActivity.this.setResult(Activity.RESULT_CANCELED);
                }
            });

            if (getSessionManager().isPackagePurchase())
                loadPackagePrice(getSessionManager().getPackageId());
            else
                requestPrice(getSessionManager().getPackageId(), getSessionManager().isPackagePurchase(), getSessionManager().getDiscountCode(), false);
        }
    }

    /**
     * The ids are read from the picker's current state each time a request body is built.
     */
    private List<Integer> getSelectedCourseIds() {
        return coursePurchaseRecycler.getCourseIrs();
    }

    /**
     * This is the first step of a package price load. CourseListCallback binds the courses and
     * then calls requestPrice itself.
     */
    final void loadPackagePrice(int packageId) {
        new PackageServices().getPackageCourses(
                this,
                packageId,
                getToken(),
                new CourseListCallback(PurchaseActivity.this, packageId)
        );
    }

    /**
     * Builds one price request and a PriceRequestCallback that holds its arguments for retry. For
     * package purchases, the body carries the selected course ids, and it carries the code only
     * when the code is non-null and non-empty. Single-course requests pass the code exactly as
     * given. checkingDiscount changes only how the reply is handled, not what is sent.
     */
    final void requestPrice(int packageId, boolean packagePurchase, String code, boolean checkingDiscount) {

        PriceRequestCallback callback = new PriceRequestCallback(PurchaseActivity.this, packageId, packagePurchase, code, checkingDiscount);

        PurchaseServices services = new PurchaseServices();

        if (packagePurchase) {
            PackagePurchaseBody body = new PackagePurchaseBody();
            if (code != null && !code.equals(""))
                body.setDiscountCode(code);
            body.setCourses(getSelectedCourseIds());
            body.setPackageId(packageId);
            services.getPackagePrice(this, getToken(), body, callback);
        } else {
            services.getCoursePrice(this, getToken(), packageId, code, callback);
        }
    }

    private boolean isDailySelected() {
        return this.purchaseMode == DAILY;
    }

    private boolean isCourseSelected() {
        return this.purchaseMode == COURSE;
    }

    /**
     * Posted to the handler so it runs after the current call returns. The distance is the last
     * child's bottom plus bottom padding, minus the bottom of the visible area. For example,
     * bottom 1500, padding 20, scrollY 400 and height 900 give 1520 − 1300 = 220 pixels down.
     */
    private void scrollToBottom() {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int scrollDifference = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                        + scrollView.getPaddingBottom()
                        - (scrollView.getScrollY() + scrollView.getHeight());
                scrollView.smoothScrollBy(0, scrollDifference);
            }
        });
    }

    /**
     * courseCostValue is read back from the view rather than taken from the argument, so it always
     * matches what the view holds.
     */
    private void setCourseCost(long cost) {
        this.courseCost.setCostText(cost);
        this.courseCostValue = this.courseCost.getCost();
    }

    /**
     * Converts each Course into a PurchaseCourse, keeping the order so that picker positions match
     * the courses list. A course starts checked only if it is marked selected and its status is
     * neither 2 nor 3. For example, a selected course with status 3 starts unchecked. This
     * activity is registered for item clicks, and each click re-prices the package.
     */
    final void bindCourses(List<Course> mCourses) {

        List<PurchaseCourse> purchaseCourseList = new ArrayList<>();

        for (Course course : mCourses) {
            PurchaseCourse purchaseCourse = new PurchaseCourse();
            purchaseCourse.setId(course.getId());
            purchaseCourse.setTitle(course.getTitle());
            if (course.getStatus() == 2 || course.getStatus() == 3 || !course.isSelected())
                purchaseCourse.setSelected(false);
            else
                purchaseCourse.setSelected(true);
            purchaseCourse.setPrice(course.getPrice());
            purchaseCourseList.add(purchaseCourse);
        }
        coursePurchaseRecycler.setCourses(purchaseCourseList);
        coursePurchaseRecycler.setOnItemClickListener(this);
    }

    private void setSingleCourseText(String text) {
        buySingleCourseRadio.setText(text);
    }

    /**
     * Stores a price reply and redraws the screen from it. A null daily cost hides the daily
     * option and forces COURSE mode. Otherwise the option is shown and the mode is left alone.
     * Status 6 changes the buy label and sets isReentry. The swipe listener is attached only here,
     * so swipes on the cost panel do nothing before the first price.
     */
    final void applyPrice(Price price) {

        this.currentPrice = price;

        this.priceId = price.getPriceId();

        if (price.getDailyCost() == null) {
            dailyCostButton.setVisibility(View.GONE);
            purchaseMode = COURSE;
        } else {
            dailyCostButton.setVisibility(View.VISIBLE);
            setDailyCost(price.getDailyCost());
            setDailyDescription(price.getDailyCost(), price.getCategoryName());
        }

        buyButton.setText(price.getStatus() == 6 ? "ورود به دوره" : "خرید دوره");
        this.isReentry = price.getStatus() == 6;

        setSingleCourseText(price.getCourseTitle());
        setCourseCost(price.getCoursePrice());
        setDiscountCost(price.getDiscount());
        // The server total appears only briefly, because updateSelection just below overwrites
        // totalCost with its own computation.
        setTotalCost(price.getTotalCost());

        setMoreButtonVisible(getSessionManager().isPackagePurchase());

        // This must follow the cost setters above, because it reads the cached values they fill.
        updateSelection();

        setupTouchListener();
    }

    private void setDailyCost(long cost) {
        this.dailySubscribeCost.setCostText(cost);
        this.dailyCost = this.dailySubscribeCost.getCost();
    }

    /**
     * Locale.US keeps %d in ASCII digits whatever the device locale is.
     */
    private void setDailyDescription(long cost, String groupName) {
        this.dailyCostDescription.setText(String.format(Locale.US,
                "با پرداخت روزانه %d تومان به تمام دوره های دسته %s دسترسی داشته باشید"
                , cost, groupName));
    }

    private void setDiscountCost(long cost) {
        this.discountAmount = cost;
        this.discountCost.setCostWithZeroText(cost);
    }

    /**
     * Status 2 gets its own message, and every other rejected status gets the same general one.
     * The current price is left untouched.
     */
    final void showDiscountError(int code) {
        String message = code == 2 ? "کد تخفیف قبلا استفاده شده است." : "کد تخفیف اشتباه است.";
        Dialog dialog = new MessageDialog(PurchaseActivity.this, "متوجه شدم", message);
        if (!isFinishing())
            dialog.show();
    }

    private void setMoreButtonVisible(boolean visible) {
        this.moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-prices with the new code as a discount check, so only an accepted reply replaces the
     * price. The code is stored in the field and the session before the reply arrives. Later
     * requests and handlePaymentResult therefore send this code whatever the check returns.
     */
    @Override
    public void onSubmit(String code) {
        requestPrice(getSessionManager().getPackageId(), getSessionManager().isPackagePurchase(), code, true);

        this.discountCode = code;
        getSessionManager().setDiscountCode(discountCode);
    }

    @Override
    public void onSwipeRight() {

    }

    /**
     * Shows or hides the course picker and its divider, and flips the more-button arrow. The flag
     * is flipped last, so every branch reads the state from before the toggle. Both callers allow
     * this only for package purchases.
     */
    private void toggleCourses() {

        divider.setVisibility(detailsExpanded ? View.GONE : View.VISIBLE);

        coursePurchaseRecycler.setVisibility(detailsExpanded ? View.GONE : View.VISIBLE);

        if (detailsExpanded)
            moreButton.setRotation(0);
        else
            moreButton.setRotation(180);

        scrollToBottom();

        detailsExpanded = !detailsExpanded;
    }

    /**
     * Recomputes every mode-dependent view from the cached numbers, and the discount applies only
     * in COURSE mode. totalCost is 0 on re-entry, the daily cost in DAILY mode, and otherwise
     * course cost minus discount: 500000 − 100000 gives 400000. totalCost2 shows the undiscounted
     * amount for the mode. For package purchases the profit comes from currentPrice, so applyPrice
     * must have run first.
     */
    private void updateSelection() {

        dailyCostRadio.setChecked(isDailySelected());
        dailyCostRadio.setSelected(isDailySelected());
        buySingleCourseRadio.setChecked(isCourseSelected());
        buySingleCourseRadio.setSelected(isCourseSelected());
        hasDiscountText.setVisibility(isCourseSelected() ? View.VISIBLE : View.GONE);
        discountCost.setCostWithZeroText(isCourseSelected() ? discountAmount : 0);
        totalCost.setCostText(isReentry ? 0 : isDailySelected() ? this.dailyCost : this.courseCostValue - this.discountAmount);
        totalCost2.setCostText(isDailySelected() ? this.dailyCost : this.courseCostValue);

        if (getSessionManager().isPackagePurchase())
            this.yourProfitCost.setCostWithZeroText(currentPrice.getProfit());
    }

    /**
     * Opens or closes the cost breakdown depending on coursesExpanded. The breakdown is the total
     * and discount rows, plus the profit row for package purchases only. It also rotates the
     * show-all arrow, then flips the flag and scrolls so any newly shown rows are visible.
     */
    private void toggleDetails() {

        totalDivider.setVisibility(coursesExpanded ? View.GONE : View.VISIBLE);
        totalCostRoot.setVisibility(coursesExpanded ? View.GONE : View.VISIBLE);
        discountRoot.setVisibility(coursesExpanded ? View.GONE : View.VISIBLE);
        setProfitVisible(!coursesExpanded && getSessionManager().isPackagePurchase());
        showAllButton.setRotation(coursesExpanded ? 180 : 0);
        coursesExpanded = !coursesExpanded;

        scrollToBottom();
    }

    private void setTotalCost(long cost) {
        this.totalCost.setCostText(cost);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        costSumRoot.setOnTouchListener(new SwipeListener(PurchaseActivity.this, this));
    }

    private void setProfitVisible(boolean visible) {
        yourProfitRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Swipes only move the breakdown toward the requested state: down closes it and up opens it.
     * Repeating the same swipe does nothing.
     */
    @Override
    public void onSwipeDown() {
        if (coursesExpanded)
            this.toggleDetails();
    }

    @Override
    public void onSwipeUp() {
        if (!coursesExpanded)
            this.toggleDetails();
    }

    @Override
    public void onSwipeLeft() {
    }

    /**
     * Copies the picker's new selection into the same position of courses, relying on bindCourses
     * having kept the order. It then re-prices as a normal request with the current discount code,
     * and that request reads the new selection from the picker.
     */
    @Override
    public void onItemClick(List<PurchaseCourse> items, int position) {
        this.courses.get(position).setSelected(items.get(position).isSelected());
        requestPrice(getSessionManager().getPackageId(), getSessionManager().isPackagePurchase(), this.discountCode, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        this.dailyCostButton = findViewById(R.id.daily_cost_btn);
        RelativeLayout courseCostButton = findViewById(R.id.course_cost_btn);
        this.dailySubscribeCost = findViewById(R.id.daily_subscribe_cost);
        this.hasDiscountText = findViewById(R.id.has_discount_txt);
        purchaseLoading = findViewById(R.id.purchase_loading);
        this.scrollView = findViewById(R.id.scroll_view);

        ExamToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnToolbarCloseButtonClickListener(PurchaseActivity.this);

        this.buyButton = findViewById(R.id.buy_btn);
        buyButton.setOnClickListener(PurchaseActivity.this);

        this.courseCost = findViewById(R.id.course_cost);
        this.moreButton = findViewById(R.id.more_btn);
        this.yourProfitCost = findViewById(R.id.your_profit_cost_view);

        moreButton.setOnClickListener(this);

        this.costSumRoot = findViewById(R.id.cost_sum_root);

        this.divider = findViewById(R.id.divider);
        this.totalDivider = findViewById(R.id.total_divider);
        this.dailyCostDescription = findViewById(R.id.daily_cost_description);

        this.coursePurchaseRecycler = findViewById(R.id.course_purchase_recycler);

        this.discountCost = findViewById(R.id.discount_cost_view);
        this.totalCost2 = findViewById(R.id.total_cost_view2);

        this.dailyCostRadio = findViewById(R.id.daily_cost_radio);
        this.buySingleCourseRadio = findViewById(R.id.buy_single_course_radio);
        this.totalCost = findViewById(R.id.total_cost_view);
        this.showAllButton = findViewById(R.id.show_all_btn);
        this.totalCostRoot = findViewById(R.id.total_cost_root2);
        this.discountRoot = findViewById(R.id.discount_root);
        this.yourProfitRoot = findViewById(R.id.your_profit);

        showAllButton.setOnClickListener(PurchaseActivity.this);
        hasDiscountText.setOnClickListener(PurchaseActivity.this);
        dailyCostButton.setOnClickListener(PurchaseActivity.this);
        courseCostButton.setOnClickListener(PurchaseActivity.this);
        buySingleCourseRadio.setOnClickListener(PurchaseActivity.this);
        dailyCostRadio.setOnClickListener(PurchaseActivity.this);
        courseCost.setOnClickListener(PurchaseActivity.this);
        costSumRoot.setOnClickListener(PurchaseActivity.this);

        // Extra format: "<packageId>@:<packagePurchase>"
        String info = getIntentObject(String.class);

        // A launch extra means a fresh purchase. Without one, the activity was reopened by the
        // payment return, and the intent data is the result URI.
        if (info != null) {
            // The second part goes through Boolean.parseBoolean, so anything other than "true" in
            // any letter case counts as false.
            String[] infoArray = info.split("@:");

            boolean isReentry = Boolean.parseBoolean(infoArray[1]);
            int packageId = Integer.parseInt(infoArray[0]);

            // The parsed flag picks the starting mode: COURSE when it is true, DAILY otherwise.
            this.purchaseMode = isReentry ? COURSE : DAILY;

            // Both values are saved in the session, so every later request, toggle and relaunch
            // after payment reads them from there.
            getSessionManager().setPackageId(packageId);
            getSessionManager().setPackagePurchase(isReentry);

            if (getSessionManager().isPackagePurchase()) {
                loadPackagePrice(getSessionManager().getPackageId());
            } else {
                requestPrice(getSessionManager().getPackageId(), getSessionManager().isPackagePurchase(), discountCode, false);
            }
        } else {
            handlePaymentResult(getIntent().getData());
        }
    }

    @Override
    public void onToolbarCloseClick() {
        onBackPressed();
    }

    /**
     * In COURSE mode, buying goes through requestPurchase. In DAILY mode an SMS carrying the last
     * priceId is sent instead. Mode clicks only redraw from the cached values and send no request.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.has_discount_txt:
                showDiscountDialog();
                break;
            case R.id.buy_btn:
                if (isCourseSelected()) {
                    requestPurchase(getSessionManager().isPackagePurchase());
                } else if (isDailySelected()) {
                    sendSms(priceId);
                }
                break;
            case R.id.more_btn:
                if (getSessionManager().isPackagePurchase())
                    toggleCourses();
                break;
            case R.id.show_all_btn:
            case R.id.cost_sum_root:
                toggleDetails();
                break;
            case R.id.course_cost:
                if (getSessionManager().isPackagePurchase())
                    toggleCourses();
                break;
            case R.id.daily_cost_btn:
            case R.id.daily_cost_radio:
                purchaseMode = DAILY;
                updateSelection();
                break;
            case R.id.buy_single_course_radio:
            case R.id.course_cost_btn:
                purchaseMode = COURSE;
                updateSelection();
                break;
        }
    }

    /**
     * Submitting this dialog calls onSubmit on this activity with the typed code.
     */
    private void showDiscountDialog() {
        InputDialog dialog = new InputDialog(this, "کد تخفیف را وارد کنید", "اعمال تخفیف", "کد تخفیف");
        dialog.setOnSubmitListener(this);
        if (!isFinishing())
            dialog.show();
    }
}
