/*
 * A bottom navigation bar that inflates its layout, sizes four of its item roots from the screen
 * width and sends taps through onClick to one notify method per item. Each notify method ignores a
 * tap on the item already held in state and does nothing without a listener; otherwise it stores
 * the item in state and reports it. Notify methods do not change colours: the caller must call
 * setItemSelected for that, and that call also writes state. The context must be an Activity,
 * because adjustItemWidths casts it while the constructor runs.
 */
package com.talsatra.dana.ui.components.relativelayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;

public class BottomMenuView extends RelativeLayout implements View.OnClickListener {
    // Menu states are identified by these resource ids
    private static final int ITEM_HOME = R.anim.abc_fade_in;
    /**
     * Only compared against each other and against state, so any distinct ints would serve; the
     * listener receives one of these values.
     */
    private static final int ITEM_MY_COURSES = R.anim.abc_popup_exit;
    private static final int ITEM_CATEGORY = R.anim.abc_fade_out;
    private static final int ITEM_SEARCH = R.anim.abc_grow_fade_in_from_bottom;
    private static final int ITEM_PROFILE = R.anim.abc_popup_enter;
    /**
     * Selects no item: every item is drawn inactive and the plain cover is shown.
     */
    private static final int ITEM_NONE = R.anim.abc_shrink_fade_out_from_bottom;
    /**
     * Starts at 0, which is never a valid Android resource id, so the first tap on any item is
     * reported.
     */
    private int state;

    /**
     * Profile, search, category and home each keep a root (tap target), an icon and a label;
     * my-courses has only a root, which is local to initViews.
     */
    private RelativeLayout profileRoot;
    private AppCompatImageView profileImg;
    private AppCompatTextView profileText;

    private RelativeLayout searchRoot;
    private AppCompatImageView searchImg;
    private AppCompatTextView searchText;

    private RelativeLayout categoryRoot;
    private AppCompatImageView categoryImg;
    private AppCompatTextView categoryText;

    private RelativeLayout homeRoot;
    private AppCompatImageView homeImg;
    private AppCompatTextView homeText;

    /**
     * Holds the bar's cover drawable, which setItemSelected swaps to mark the my-courses item.
     */
    private AppCompatImageView backgroundImg;

    /**
     * While this is null, taps leave state unchanged and nothing is reported.
     */
    private OnBottomMenuItemClickListener onItemClickListener;

    public interface OnBottomMenuItemClickListener {
        void onItemClick(BottomMenuView view, int itemSelected);
    }

    /**
     * The only constructor, taking XML attributes; it builds the whole view at once, so the
     * Activity-context requirement applies at inflation.
     */
    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * The same two guards appear in every notify method. A repeat tap on the active item is
     * dropped, and with no listener state is not changed either. For example, state == ITEM_HOME
     * and the user taps category: state becomes ITEM_CATEGORY and the listener gets ITEM_CATEGORY,
     * but the colours stay on home until setItemSelected is called.
     */
    private void notifyCategorySelected(){
        if (state == ITEM_CATEGORY) {
            return;
        }

        if (onItemClickListener == null) {
            return;
        }

        state = ITEM_CATEGORY;
        onItemClickListener.onItemClick(this, ITEM_CATEGORY);
    }

    private void notifyHomeSelected(){
        if (state == ITEM_HOME) {
            return;
        }

        if (onItemClickListener == null) {
            return;
        }

        state = ITEM_HOME;
        onItemClickListener.onItemClick(this, ITEM_HOME);
    }

    private void initViews(Context context){
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_menu, this, true);

        profileRoot = findViewById(R.id.profile_item_root);
        profileImg = findViewById(R.id.profile_item_img);
        profileText = findViewById(R.id.profile_item_text);

        searchRoot = findViewById(R.id.search_item_root);
        searchImg = findViewById(R.id.search_item_img);
        searchText = findViewById(R.id.search_item_text);

        // The my-courses root is not resized by adjustItemWidths and keeps the width set in the
        // layout.
        RelativeLayout myCoursesRoot = findViewById(R.id.my_courses_root);
        backgroundImg = findViewById(R.id.background);

        categoryRoot = findViewById(R.id.category_item_root);
        categoryImg = findViewById(R.id.category_item_img);
        categoryText = findViewById(R.id.category_item_text);

        homeRoot = findViewById(R.id.home_item_root);
        homeImg = findViewById(R.id.home_item_img);
        homeText = findViewById(R.id.home_item_text);

        // Must run after the lookups above, because it reads and rewrites their layout params.
        adjustItemWidths();

        homeRoot.setOnClickListener(this);
        profileRoot.setOnClickListener(this);
        searchRoot.setOnClickListener(this);
        categoryRoot.setOnClickListener(this);
        myCoursesRoot.setOnClickListener(this);
    }

    private void notifyMyCoursesSelected(){
        if (state == ITEM_MY_COURSES) {
            return;
        }

        if (onItemClickListener == null) {
            return;
        }

        state = ITEM_MY_COURSES;
        onItemClickListener.onItemClick(this, ITEM_MY_COURSES);
    }

    private void notifyProfileSelected(){
        if (state == ITEM_PROFILE) {
            return;
        }

        if (onItemClickListener == null) {
            return;
        }

        state = ITEM_PROFILE;
        onItemClickListener.onItemClick(this, ITEM_PROFILE);
    }

    private void notifySearchSelected(){
        if (state == ITEM_SEARCH) {
            return;
        }

        if (onItemClickListener == null) {
            return;
        }

        state = ITEM_SEARCH;
        onItemClickListener.onItemClick(this, ITEM_SEARCH);
    }

    /**
     * Gives the four item roots one shared width of a 5.5th of the display width, leaving the rest
     * of the row to the my-courses root.
     */
    protected void adjustItemWidths() {
        // getContext() must be an Activity for the cast below, or construction fails with a
        // ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080 px wide display gives 1080 / 5.5 = 196.36, truncated to 196. The four
        // items take 784 px and leave 296 px.
        int eachWidth = (int) (displayMetrics.widthPixels / 5.5);

        // The cast requires each item root to sit directly inside a RelativeLayout in the layout
        // file; setLayoutParams then applies the new width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profileRoot.getLayoutParams();
        layoutParams.width = eachWidth;
        profileRoot.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) searchRoot.getLayoutParams();
        layoutParams.width = eachWidth;
        searchRoot.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) categoryRoot.getLayoutParams();
        layoutParams.width = eachWidth;
        categoryRoot.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) homeRoot.getLayoutParams();
        layoutParams.width = eachWidth;
        homeRoot.setLayoutParams(layoutParams);
    }

    /**
     * Returns the last value written by a notify method or by setItemSelected, which may be a
     * value outside the ITEM_ constants.
     */
    public int getState() {
        return state;
    }

    @Override
    public void onClick(View view) {
        // Only the five item roots are registered; any other id falls through without effect.
        switch (view.getId()) {
            case R.id.home_item_root :
                notifyHomeSelected();
                break;

            case R.id.category_item_root :
                notifyCategorySelected();
                break;

            case R.id.my_courses_root :
                notifyMyCoursesSelected();
                break;

            case R.id.profile_item_root :
                notifyProfileSelected();
                break;

            case R.id.search_item_root :
                notifySearchSelected();
                break;
        }
    }

    public void setBackgroundTransparent(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
    }

    /**
     * Stores state without calling the listener, so a later tap on the same item is treated as a
     * repeat and dropped. The chosen item gets the active colour on its label and an SRC_IN tint
     * on its icon. The others get the inactive label colour and their tint cleared. A value
     * matching no constant is stored, but no view changes.
     */
    public void setItemSelected(int state) {
        this.state = state;

        // Looked up once and shared by every inactive item in the branch below.
        int inActiveColor = ContextCompat.getColor(getContext(), R.color.colorBottomMenuItem);

        switch (state) {
            case ITEM_HOME:
                homeText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive));
                // SRC_IN fills the icon's opaque pixels with the active colour and keeps its
                // shape.
                homeImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive), android.graphics.PorterDuff.Mode.SRC_IN);

                categoryText.setTextColor(inActiveColor);
                categoryImg.setColorFilter(null);

                searchText.setTextColor(inActiveColor);
                searchImg.setColorFilter(null);

                profileText.setTextColor(inActiveColor);
                profileImg.setColorFilter(null);

                backgroundImg.setBackgroundResource(R.drawable.bottom_menu_cover);

                break;

            case ITEM_CATEGORY:
                categoryText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive));
                categoryImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive), android.graphics.PorterDuff.Mode.SRC_IN);

                homeText.setTextColor(inActiveColor);
                homeImg.setColorFilter(null);

                searchText.setTextColor(inActiveColor);
                searchImg.setColorFilter(null);

                profileText.setTextColor(inActiveColor);
                profileImg.setColorFilter(null);

                backgroundImg.setBackgroundResource(R.drawable.bottom_menu_cover);

                break;

            case ITEM_MY_COURSES:
                // My-courses has no label or icon to tint; the selected cover drawable marks it,
                // and all four other items go inactive.
                backgroundImg.setBackgroundResource(R.drawable.bottom_menu_cover_selected);

                profileText.setTextColor(inActiveColor);
                profileImg.setColorFilter(null);

                homeText.setTextColor(inActiveColor);
                homeImg.setColorFilter(null);

                categoryText.setTextColor(inActiveColor);
                categoryImg.setColorFilter(null);

                searchText.setTextColor(inActiveColor);
                searchImg.setColorFilter(null);

                break;

            case ITEM_PROFILE:
                profileText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive));
                profileImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive), android.graphics.PorterDuff.Mode.SRC_IN);

                homeText.setTextColor(inActiveColor);
                homeImg.setColorFilter(null);

                categoryText.setTextColor(inActiveColor);
                categoryImg.setColorFilter(null);

                searchText.setTextColor(inActiveColor);
                searchImg.setColorFilter(null);

                backgroundImg.setBackgroundResource(R.drawable.bottom_menu_cover);

                break;

            case ITEM_SEARCH:
                searchText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive));
                searchImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBottomMenuItemActive), android.graphics.PorterDuff.Mode.SRC_IN);

                homeText.setTextColor(inActiveColor);
                homeImg.setColorFilter(null);

                categoryText.setTextColor(inActiveColor);
                categoryImg.setColorFilter(null);

                profileText.setTextColor(inActiveColor);
                profileImg.setColorFilter(null);

                backgroundImg.setBackgroundResource(R.drawable.bottom_menu_cover);

                break;

            // The same as the my-courses branch, except that the plain cover is restored.
            case ITEM_NONE:
                backgroundImg.setBackgroundResource(R.drawable.bottom_menu_cover);

                profileText.setTextColor(inActiveColor);
                profileImg.setColorFilter(null);

                homeText.setTextColor(inActiveColor);
                homeImg.setColorFilter(null);

                categoryText.setTextColor(inActiveColor);
                categoryImg.setColorFilter(null);

                searchText.setTextColor(inActiveColor);
                searchImg.setColorFilter(null);

                break;

            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops both notification and state changes on
     * tap.
     */
    public void setOnBottomMenuItemCLickListener(OnBottomMenuItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The parameter shadows the field, so the label is reached through this.
     */
    public void setProfileText(String profileText) {
        this.profileText.setText(profileText);
    }
}
