/*
 * Feeds the grid inside RecyclerWithFirstStaticItem from one BestOrNewestGroupResult. Adapter
 * position 0 is an invisible slot sized like the host's first-item panel, and positions 1 to n
 * show the group's items at index position - 1. Each position picks a layout by view type, and the
 * holder sizes its views from the screen width. bindItem then fills the texts, price, score,
 * package markers, level background and image. Clicks report the item index, shifted back by one,
 * together with the whole group result.
 */
package com.talsatra.dana.ui.components.recycler.staticfirstitem;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.BestOrNewestGroupResult;
import com.talsatra.dana.data.model.home.SpecialOfferResult;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

public class StaticFirstItemAdapter extends RecyclerView.Adapter<StaticFirstItemAdapter.StaticItemViewHolder> {

    private BestOrNewestGroupResult data;
    private OnOfferClickListener itemClickListener;
    private Context context;

    /**
     * One holder class serves all three view types. Fields are looked up in whichever layout was
     * inflated, and ids missing from that layout come back null, so each bind path touches only
     * the views its position uses.
     */
    class StaticItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout bestFirstItemRoot, fakeRoot2, fakeRoot3;
        AppCompatTextView categoryTitle, categoryText, courseCountText;
        ScoreTextView scoreView;
        CostView costView;
        View imageBottomBackground, otherItemRoot;
        SelectableRoundedImageView otherItemImage;

        StaticItemViewHolder(View itemView) {
            super(itemView);

            bestFirstItemRoot = itemView.findViewById(R.id.best_first_item_root);
            AppCompatTextView descriptionText = itemView.findViewById(R.id.best_first_item_description);
            AppCompatImageView firstItemImage = itemView.findViewById(R.id.best_first_item_img);
            fakeRoot2 = itemView.findViewById(R.id.fake_root_2);
            fakeRoot3 = itemView.findViewById(R.id.fake_root_3);
            categoryTitle = itemView.findViewById(R.id.category_title);
            categoryText = itemView.findViewById(R.id.category_txt);
            courseCountText = itemView.findViewById(R.id.special_course_count);
            scoreView = itemView.findViewById(R.id.score_view);
            costView = itemView.findViewById(R.id.cost_view);
            imageBottomBackground = itemView.findViewById(R.id.image_bottom_background);
            otherItemImage = itemView.findViewById(R.id.best_other_item_img);
            otherItemRoot = itemView.findViewById(R.id.best_other_item_root);
            itemView.setOnClickListener(this);
        }

        private void layoutBestFirstItem() {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) bestFirstItemRoot.getLayoutParams();
            // Same ratios the host uses for its panel: a 1080 px screen gives 450 x 720 px.
            params.width = (int) ((double) displayMetrics.widthPixels / 2.4);
            params.height = (int) ((double) displayMetrics.widthPixels / 1.5);
            bestFirstItemRoot.setLayoutParams(params);
            // INVISIBLE keeps the slot taking space in the grid while drawing nothing.
            bestFirstItemRoot.setVisibility(View.INVISIBLE);
        }

        private void layoutListItem() {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) otherItemImage.getLayoutParams();
            // For a 1080 px screen this gives an image of 291 x 360 px, a root of 490 x 540 px and
            // a top margin of 98 px; the params are edited in place.
            imgParams.height = (int) ((double) displayMetrics.widthPixels / 3.7);
            imgParams.width = displayMetrics.widthPixels / 3;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) otherItemRoot.getLayoutParams();
            params.height = (int) ((double) displayMetrics.widthPixels / 2.2);
            params.width = displayMetrics.widthPixels / 2;
            params.setMargins(params.leftMargin, displayMetrics.widthPixels / 11, params.rightMargin, params.bottomMargin);
            setTextSizes();
        }

        private void layoutGridItem() {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) otherItemImage.getLayoutParams();
            imgParams.height = (int) ((double) displayMetrics.widthPixels / 3.7);
            imgParams.width = displayMetrics.widthPixels / 3;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) otherItemRoot.getLayoutParams();
            // Differs from layoutListItem only in root height: 1080 / 2.3 gives 469 px instead of
            // 490.
            params.height = (int) ((double) displayMetrics.widthPixels / 2.3);
            params.width = displayMetrics.widthPixels / 2;
            params.setMargins(params.leftMargin, displayMetrics.widthPixels / 11, params.rightMargin, params.bottomMargin);

            setTextSizes();
        }

        private void setTextSizes() {
            // setTextSize(float) takes sp, so the price, Toman label and score text all get fixed
            // sizes.
            costView.getCostTextView().setTextSize(10);
            costView.getTomanLabelTextView().setTextSize(9);
            scoreView.getText().setTextSize(10);
        }

        private DisplayMetrics getDisplayMetrics(Context context) {
            // Requires the adapter's context to be an Activity, otherwise the cast throws.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
        }

        @Override
        public void onClick(View v) {
            // Subtracting one maps adapter positions to data.getItems() indexes; a click on the
            // position-0 slot reports -1.
            if (itemClickListener != null)
                itemClickListener.onItemClick(getAdapterPosition() - 1, StaticFirstItemAdapter.this.data);
        }


    }

    StaticFirstItemAdapter(Context context, BestOrNewestGroupResult data) {
        this.data = data;
        this.context = context;
    }

    private void bindItem(StaticItemViewHolder holder, SpecialOfferResult data, boolean isGridItem) {

        holder.categoryTitle.setText(data.getName());
        holder.categoryText.setText(data.getGroupName());
        holder.costView.setCostText(data.getPrice());
        // Both fake roots show only for packages and are GONE otherwise, so a recycled holder
        // never keeps a previous package's markers.
        holder.fakeRoot2.setVisibility(data.isPackage() ? View.VISIBLE : View.GONE);
        holder.fakeRoot3.setVisibility(data.isPackage() ? View.VISIBLE : View.GONE);

        // Levels 0 and 1 have their own drawables; any other level falls to the advanced one.
        int defaultBg = data.getLevel() == 0 ? R.drawable.elementry_course_image_view_background_linear :
                data.getLevel() == 1 ? R.drawable.medium_courses_image_view_background_linear : R.drawable.advanced_courses_image_view_background_linear;

        // Grid drawables are used only when isGridItem is true; otherwise the linear one from
        // defaultBg applies.
        int packageBg = isGridItem ? (data.getLevel() == 0 ? R.drawable.elementry_course_image_view_background_grid :
                data.getLevel() == 1 ? R.drawable.medium_courses_image_view_background_grid : R.drawable.advanced_courses_image_view_background_grid) : defaultBg;

        holder.imageBottomBackground.setBackgroundResource(packageBg);

        String url = data.getImageUrl();
        if (url != null && !url.equals("")) {
            Picasso.get().load(url).into(holder.otherItemImage);
        } else {
            // Cancelling a pending load before clearing stops a late download for a recycled
            // holder's old item from filling the image.
            Picasso.get().cancelRequest(holder.otherItemImage);
            holder.otherItemImage.setImageDrawable(null);
        }

        holder.scoreView.setScoreText(data.getScore());

        // Some layouts lack this view, hence the null check; where it exists it is always hidden.
        if (holder.courseCountText != null){
            holder.courseCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(StaticItemViewHolder holder, int position) {
        // Position 0 only gets the slot layout and binds no data.
        if (position == 0) holder.layoutBestFirstItem();
        else if (position == 1) {
            // Position 1 picks list or grid sizing by the first item's package flag, but always
            // binds with grid backgrounds.
            if (!data.getItems().get(position - 1).isPackage()) holder.layoutListItem();
            else holder.layoutGridItem();
            SpecialOfferResult data = this.data.getItems().get(position - 1);
            bindItem(holder, data, true);
        } else {
            holder.setTextSizes();
            // Positions from 2 on keep their layout sizes and bind with linear backgrounds;
            // position 3 shows items.get(2).
            SpecialOfferResult data = this.data.getItems().get(position - 1);
            bindItem(holder, data, false);
        }
    }

    @Override
    public StaticItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come from getItemViewType: 1 for position 0, 2 for position 1, and 3 for all
        // later positions, which falls to the linear course layout.
        switch (viewType) {
            case 1:
                return new StaticItemViewHolder(LayoutInflater.from(context).inflate(R.layout.best_recycler_item, parent, false));
            case 2:
                return new StaticItemViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_special_courses_grid, parent, false));
            default:
                return new StaticItemViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_course_linear, parent, false));
        }
    }

    public void setOnItemClickListener(StaticFirstItemAdapter.OnOfferClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for position 0; null data or null items give 0, so not even that
        // slot is shown.
        return data == null || data.getItems() == null ? 0 : data.getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 3;
        }
    }

    public interface OnOfferClickListener {
        void onItemClick(int index, BestOrNewestGroupResult data);
    }
}
