/*
 * Shows a horizontally scrolling two-row grid of offers next to a separate first-item panel that
 * holds a group image, title and description. Styled attributes seed the colours, texts and image
 * at construction. configureLayout then sizes the list and panel from the screen width and hooks a
 * scroll listener that fades a cover view as the panel's on-screen x changes. updateData swaps in
 * a new StaticFirstItemAdapter for one group and sets the title and description from it. It also
 * routes the adapter's item clicks through this view to the registered OnItemClickListener.
 */
package com.talsatra.dana.ui.components.recycler.staticfirstitem;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.BestOrNewestGroupResult;
import com.squareup.picasso.Picasso;

public class RecyclerWithFirstStaticItem extends RelativeLayout implements StaticFirstItemAdapter.OnOfferClickListener{

    private RecyclerView recyclerView;
    private RelativeLayout rootLayout, firstItemLayout;
    private AppCompatTextView titleText, descriptionText;
    private AppCompatImageView firstItemImage;
    private View coverView;
    private BestOrNewestGroupResult data;
    /**
     * Reused buffer for the panel's screen coordinates; index 0 holds x.
     */
    private int[] location = {0, 0};
    /**
     * Panel x from the previous scroll callback, compared with the new x to tell the scroll
     * direction.
     */
    private int lastScrollX = 0;

    // attr stuff
    private int rootBackgroundColor, titleTextColor, descriptionTextColor;
    private String title, description;
    private int imageResId;
    private OnItemClickListener itemClickListener;
    private StaticFirstItemAdapter adapter;
    private GridLayoutManager layoutManager;

    public RecyclerWithFirstStaticItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void configureLayout(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        RelativeLayout.LayoutParams params = (LayoutParams) recyclerView.getLayoutParams();
        // List height is two thirds of the screen width, e.g. 1080 px wide gives 720 px; the panel
        // and its image get the same height below so they line up.
        params.height = (int) ((double) displayMetrics.widthPixels / 1.5);
        recyclerView.setLayoutParams(params);

         // Two spans across a horizontal scroll axis give two rows; reverseLayout true reverses
         // the order items are laid out along that axis.
         layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, true);

       layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
           @Override
           public int getSpanSize(int position) {
               // Positions 0 and 1 fill both rows, a full column each. From position 2 on, items
               // take one span, so they pair up two per column.
               switch (position){
                   case 0:
                       return 2;
                   case 1:
                       return 2;
                   default:
                       return 1;
               }
           }
       });

        recyclerView.setLayoutManager(layoutManager);

        // Attached only after initView has found the panel and cover views this listener reads.
        attachScrollListener(recyclerView, firstItemLayout, coverView);

        RelativeLayout.LayoutParams firstItemParams = (LayoutParams) firstItemLayout.getLayoutParams();
        // Panel width is screen width / 2.4, e.g. 1080 gives 450 px, the same ratio
        // StaticFirstItemAdapter uses for its position-0 slot.
        firstItemParams.width = (int) ((double) displayMetrics.widthPixels / 2.4);
        firstItemParams.height = (int) ((double) displayMetrics.widthPixels / 1.5);
        firstItemLayout.setLayoutParams(firstItemParams);

        RelativeLayout.LayoutParams imgFirstItemParams = (LayoutParams) firstItemImage.getLayoutParams();
        imgFirstItemParams.height = (int) ((double) displayMetrics.widthPixels / 1.5);
        firstItemImage.setLayoutParams(imgFirstItemParams);
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        // Requires the context to be an Activity; any other Context makes the cast throw
        // ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_recycler_with_first_static_item, this, true);

        recyclerView = findViewById(R.id.recycler);
        rootLayout = findViewById(R.id.root_layout);
        coverView = findViewById(R.id.cover);
        titleText = findViewById(R.id.title_txt);

        firstItemLayout = findViewById(R.id.first_item);
        descriptionText = firstItemLayout.findViewById(R.id.best_first_item_description);
        firstItemImage = firstItemLayout.findViewById(R.id.best_first_item_img);

        // Attributes not given fall back to the colour resources named below, to null strings, and
        // to 0 for the image resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecyclerWithFirstStaticItem, 0, 0);
        rootBackgroundColor = a.getColor(R.styleable.RecyclerWithFirstStaticItem_firstItemBackgroundColor, ContextCompat.getColor(context, R.color.colorRecyclerBest));
        titleTextColor = a.getColor(R.styleable.RecyclerWithFirstStaticItem_firstItemTitleColor, ContextCompat.getColor(context, R.color.colorRecyclerBestTextTitle));
        descriptionTextColor = a.getColor(R.styleable.RecyclerWithFirstStaticItem_firstItemDescriptionColor, ContextCompat.getColor(context, R.color.RecyclerBestTextDescription));

        title = a.getString(R.styleable.RecyclerWithFirstStaticItem_firstItemTitle);
        description = a.getString(R.styleable.RecyclerWithFirstStaticItem_firstItemDescription);
        imageResId = a.getResourceId(R.styleable.RecyclerWithFirstStaticItem_firstItemImage, 0);

        setImg(imageResId);
        setTitle(title);
        setTitleTextColor(titleTextColor);
        setDescription(description);
        setDescriptionTextColor(descriptionTextColor);

        setRootBackGroundColor(rootBackgroundColor);
        // Recycled only after every read from the TypedArray, since it must not be read
        // afterwards.
        a.recycle();

        // Runs after all views are found, because it edits their layout params.
        configureLayout(context);
        invalidate();
        requestLayout();
    }

    // Fades the cover view according to the on-screen x position of the first item
    private void updateCoverAlpha(boolean goToLeft, View rootView, View coverView) {
        int[] coordinate = {0, 0};
        rootView.getLocationOnScreen(coordinate);

        if (goToLeft) {
            // Moving left changes the fade only once x is at most 70: x = 20 gives alpha (70 - 20)
            // / 100 = 0.5.
            if (coordinate[0] <= 70)
                setAlphaUp((float) (70 - coordinate[0]) / 100f, coverView);
        } else {
            // Moving right uses the same formula, so alpha falls as x grows: x = 0 gives 0.7 and x
            // = 70 gives 0.
            if (coordinate[0] >= 0)
                setAlphaDown((float) (70 - coordinate[0]) / 100f, coverView);
        }
    }

    private void attachScrollListener(RecyclerView recyclerView, final View rootView, final View coverView) {
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                rootView.getLocationOnScreen(location);
                // A smaller x than last time counts as leftward; an equal or larger x counts as
                // rightward.
                if (location[0] < lastScrollX)
                    updateCoverAlpha(true, rootView, coverView);
                else
                    updateCoverAlpha(false, rootView, coverView);
                // Stored for the next callback's direction check.
                lastScrollX = location[0];
            }
        });
    }

    /**
     * Both alpha helpers set the given value directly; only the caller's branch differs.
     */
    private void setAlphaDown(float f, View v) {
        v.setAlpha(f);
    }
    private void setAlphaUp(float f, View v) {
        v.setAlpha(f);
    }

    @Override
    public void onItemClick(int index, BestOrNewestGroupResult specialOfferResult) {
            // Forwards the adapter's index and group result unchanged; ignored when no outside
            // listener is set.
            if (itemClickListener != null)
                itemClickListener.onItemClick(index, specialOfferResult);
    }

    public RecyclerView getRecycler() {
        return recyclerView;
    }

    public BestOrNewestGroupResult getRecyclerData() {
        // Never returns null: before updateData it hands back a new empty result, which is not
        // stored.
        if (data == null) return new BestOrNewestGroupResult();
        return data;
    }


    public void updateData(boolean isBest, BestOrNewestGroupResult data) {
        this.data = data;
        // Each call replaces the previous adapter, so the click listener is registered again on
        // the new one.
        adapter = new StaticFirstItemAdapter(getContext(), data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // data and its group must be non-null here. The title is one of two fixed prefixes, chosen
        // by isBest, followed by the group name.
        setTitle(isBest ? "بهترین های " + data.getGroup().getName() : "تازه های " + data.getGroup().getName());
        String groupIcon = data.getGroup().getImageUrl();
        // With a null or empty icon URL, the image already shown, such as the styled-attribute
        // resource, stays in place.
        if (groupIcon != null && !groupIcon.equals("")) {
            Picasso.get().load(groupIcon).into(firstItemImage);
        }
        setDescription(data.getGroup().getDescription());
    }

    public void setDescription(String description) {
        // Each setter stores the value and pushes it straight to its view, so they work any time
        // after construction.
        this.description = description;
        descriptionText.setText(description);
    }

    public void setDescriptionTextColor(int color) {
        this.descriptionTextColor = color;
        descriptionText.setTextColor(color);
    }

    public void setDescriptionTextSize(float size) {
        descriptionText.setTextSize(size);
    }

    public void setDescriptionTypeface(Typeface typeface) {
        descriptionText.setTypeface(typeface);
    }

    public void setImg(int imageResId) {
        this.imageResId = imageResId;
        this.firstItemImage.setImageResource(imageResId);
    }

    public void setOnRecyclerViewItemClickListener(RecyclerWithFirstStaticItem.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRootBackGroundColor(int rootBackgroundColor) {
        this.rootBackgroundColor = rootBackgroundColor;
        rootLayout.setBackgroundColor(rootBackgroundColor);
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        titleText.setTextColor(titleTextColor);
    }

    public void setTitleTextSize(float size) {
        titleText.setTextSize(size);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleText.setTypeface(typeface);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, BestOrNewestGroupResult data);
    }

}
