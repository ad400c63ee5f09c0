/*
 * Shows packages in a RecyclerView behind one leading spacer position. Position 0 inflates
 * expert_recycler_item, is sized from the screen width and is left invisible. Each later position
 * shows packages[position - 1] in the grid layout. Every bind resizes the card views from the
 * display width, read through the Activity's window manager, then fills in the image, title,
 * category, price, rating, a level-based background and the course count. Taps on a package's root
 * reach the click listener with the whole list and the list index, with the spacer offset taken
 * away.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.PackageResult;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageViewHolder> {

    private Context context;
    private List<PackageResult> packages;
    private OnPackageClickListener itemClickListener;

    public PackageListAdapter(Context context, List<PackageResult> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1, returned only for position 0, gets the spacer layout; type 2 gets the package
        // card.
        return viewType == 1 ?
                new PackageViewHolder(LayoutInflater.from(context).inflate(R.layout.expert_recycler_item, parent, false)) :
                new PackageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_special_courses_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        // Position 0 holds no package, so it is only sized. From position 1 on, the list index is
        // one less, so position 1 shows packages.get(0).
        if (position == 0) {
            holder.sizeRootLayout();
        } else {
            holder.layoutOtherItems();
            bindPackage(holder, packages.get(position - 1));
        }
    }

    private void bindPackage(PackageViewHolder holder, PackageResult packageResult) {
        String url = packageResult.getImageUrl();
        // Null is passed to the loader, which clears the image; an empty URL cancels any pending
        // load and clears it the same way.
        if (url == null || !url.equals("")) {
            RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(url);
            requestCreator.into(holder.bestOtherItemImage);
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(holder.bestOtherItemImage);
            holder.bestOtherItemImage.setImageDrawable(null);
        }

        holder.categoryTitle.setText(packageResult.getName());
        holder.categoryText.setText(packageResult.getCategoryName());
        holder.costView.setCostText(packageResult.getPrice());
        holder.scoreView.setScoreText(packageResult.getRating());

        int resId;

        // Levels 0 and 1 pick their own backgrounds; any other value, negatives included, falls
        // through to the advanced one.
        if (packageResult.getLevel() == 0) {
            resId = R.drawable.elementry_course_image_view_background_grid;
        } else if (packageResult.getLevel() == 1) {
            resId = R.drawable.medium_courses_image_view_background_grid;
        } else {
            resId = R.drawable.advanced_courses_image_view_background_grid;
        }

        holder.imageBottomBackground.setBackgroundResource(resId);

        // The count view may be absent from the inflated layout, hence the null checks. A count of
        // 0 hides it, so the text set here shows only for non-zero counts.
        if (holder.specialCourseCount != null) {
            holder.specialCourseCount.setText(String.valueOf(packageResult.getCourseCount()));
        }

        if (holder.specialCourseCount != null) {
            holder.specialCourseCount.setVisibility(packageResult.getCourseCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnItemClickListener(OnPackageClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The packages plus the leading spacer. A null list yields zero positions, spacer
        // included.
        return packages == null ? 0 : packages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //first item
        RelativeLayout expertFirstItemRoot;

        //other items
        RelativeLayout fakeRoot2;
        RelativeLayout fakeRoot3;
        SelectableRoundedImageView bestOtherItemImage;
        CostView costView;
        ScoreTextView scoreView;
        AppCompatTextView categoryTitle;
        AppCompatTextView categoryText;
        AppCompatTextView specialCourseCount;
        View imageBottomBackground;
        View bestOtherItemRoot;
        View[] patternViews;

        PackageViewHolder(View itemView) {
            super(itemView);

            expertFirstItemRoot = itemView.findViewById(R.id.expert_first_item_root);
            patternViews = new View[4];
            patternViews[0] = itemView.findViewById(R.id.pattern_1);
            patternViews[1] = itemView.findViewById(R.id.pattern_2);
            patternViews[2] = itemView.findViewById(R.id.pattern_3);
            patternViews[3] = itemView.findViewById(R.id.pattern_4);

            RelativeLayout expertIconHolder = itemView.findViewById(R.id.expert_first_item_icon);
            fakeRoot2 = itemView.findViewById(R.id.fake_root_2);
            fakeRoot3 = itemView.findViewById(R.id.fake_root_3);
            categoryTitle = itemView.findViewById(R.id.category_title);
            categoryText = itemView.findViewById(R.id.category_txt);
            specialCourseCount = itemView.findViewById(R.id.special_course_count);
            scoreView = itemView.findViewById(R.id.score_view);
            costView = itemView.findViewById(R.id.cost_view);
            imageBottomBackground = itemView.findViewById(R.id.image_bottom_background);
            bestOtherItemImage = itemView.findViewById(R.id.best_other_item_img);
            bestOtherItemRoot = itemView.findViewById(R.id.best_other_item_root);

            if (bestOtherItemRoot != null) {
                bestOtherItemRoot.setOnClickListener(this);
            }
        }

        private void sizeRootLayout() {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) expertFirstItemRoot.getLayoutParams();
            // On a 1080-pixel-wide screen the spacer becomes 450 by 720 pixels; the int casts
            // truncate toward zero.
            layoutParams.width = (int) (displayMetrics.widthPixels / 2.4);
            layoutParams.height = (int) (displayMetrics.widthPixels / 1.5);
            expertFirstItemRoot.setLayoutParams(layoutParams);
            // INVISIBLE rather than GONE keeps the sized space in the list while drawing nothing
            // in it.
            expertFirstItemRoot.setVisibility(View.INVISIBLE);
        }

        private void layoutOtherItems() {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            RelativeLayout.LayoutParams layoutParams;

            // All sizes below scale with the screen width. At 1080 pixels the image is 291 by 360,
            // and the root is 432 by 540 with a 98-pixel top margin. The bottom background is 240
            // wide and both fake roots are 432 tall.
            layoutParams = (RelativeLayout.LayoutParams) bestOtherItemImage.getLayoutParams();
            layoutParams.height = (int) (displayMetrics.widthPixels / 3.7);
            layoutParams.width = displayMetrics.widthPixels / (3);

            layoutParams = (RelativeLayout.LayoutParams) bestOtherItemRoot.getLayoutParams();
            layoutParams.height = (int) (displayMetrics.widthPixels / 2.5);
            layoutParams.width = displayMetrics.widthPixels / 2;
            layoutParams.setMargins(layoutParams.leftMargin, displayMetrics.widthPixels / 11, layoutParams.rightMargin, layoutParams.bottomMargin);

            layoutParams = (RelativeLayout.LayoutParams) imageBottomBackground.getLayoutParams();
            layoutParams.width = (int) (displayMetrics.widthPixels / 4.5);
            imageBottomBackground.setLayoutParams(layoutParams);

            // Card texts are set to these fixed sizes on every bind, whatever sizes the layout
            // gave them.
            costView.getCostTextView().setTextSize(10);
            costView.getTomanLabelTextView().setTextSize(9);
            scoreView.getText().setTextSize(10);

            layoutParams = (RelativeLayout.LayoutParams) fakeRoot2.getLayoutParams();
            layoutParams.height = (int) (displayMetrics.widthPixels / 2.5);
            fakeRoot2.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) fakeRoot3.getLayoutParams();
            layoutParams.height = (int) (displayMetrics.widthPixels / 2.5);
            fakeRoot3.setLayoutParams(layoutParams);
        }

        private DisplayMetrics getDisplayMetrics(Context context) {
            // The context must be an Activity, since the metrics come from its window manager; any
            // other Context fails this cast.
            final WindowManager windowManager = ((Activity) context).getWindowManager();
            final DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.best_other_item_root) {
                if (itemClickListener != null) {
                    // Adapter position minus one undoes the spacer offset, so the listener gets an
                    // index into packages.
                    itemClickListener.onItemClick(packages, getAdapterPosition() - 1);
                }
            }
        }
    }

    public interface OnPackageClickListener {
        void onItemClick(List<PackageResult> items, int position);
    }
}
