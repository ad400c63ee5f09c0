/*
 * Shows institute cards (InstitutionsResult) on top of LoadMoreAdapter2, with card and logo sizes
 * derived from the screen width. When hasExtraSlots is set, getItemCount adds three trailing
 * positions. getItemViewType marks those positions as type 1, so createItemViewHolder inflates
 * view_holder for them and bindItemViewHolder leaves them unbound. Each real item is resized and
 * filled by bindInstitute. It also gets a click handler that reports the list and the bound
 * position to the InstituteClickListener given through setListener.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import app.ui.adapter.LoadMoreAdapter2;

import java.util.List;

public class InstituteAdapter extends LoadMoreAdapter2<InstitutionsResult> {

    private InstituteClickListener itemClickListener;
    /**
     * Fixed at construction; adds three trailing positions and switches to a narrower card and
     * logo, smaller stars and smaller name text.
     */
    private boolean hasExtraSlots;
    private Context context;

    public InstituteAdapter(Context context, List<InstitutionsResult> instituteResults, RecyclerView recyclerView, boolean hasExtraSlots) {
        super(instituteResults, recyclerView);
        this.hasExtraSlots = hasExtraSlots;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = viewType == 1 ? R.layout.view_holder : R.layout.adapter_best_institute;
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new InstituteViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final InstituteViewHolder instituteViewHolder = (InstituteViewHolder) holder;

        // Example: 5 items with extra slots give 8 rows, so positions 5, 6 and 7 return here.
        if (hasExtraSlots && position >= getItemCount() - 3) {
            return;
        }

        // Catches positions beyond the list when there are no extra slots; with extra slots, the
        // check above has already returned for them.
        if (position > items.size() - 1) {
            return;
        }

        // Both resize steps read the display metrics again on every bind.
        instituteViewHolder.resizeRootLayout();
        instituteViewHolder.resizeImage();

        InstitutionsResult instituteResult = items.get(position);
        bindInstitute(instituteViewHolder, instituteResult);

        // The click listener is put on a view from the base holder member itemView; position is the one
        // captured at bind time.
        instituteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onInstituteClick(items, position);
                }
            }
        });

    }

    private void bindInstitute(InstituteViewHolder instituteViewHolder, InstitutionsResult instituteResult) {
        String imageUrl = instituteResult.getLogoImage();
        // A null or empty URL cancels any pending load into the recycled ImageView and clears it,
        // so an earlier logo does not stay.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(instituteViewHolder.instituteImage);
        } else {
            Picasso.get().cancelRequest(instituteViewHolder.instituteImage);
            instituteViewHolder.instituteImage.setImageDrawable(null);
        }

        instituteViewHolder.nameText.setText(instituteResult.getName());
        instituteViewHolder.ratingBar.setRating(instituteResult.getRating());

        // hasExtraSlots is fixed for the adapter, so every holder gets the same compact sizes and
        // no reset branch is needed.
        if (hasExtraSlots) {
            instituteViewHolder.ratingBar.setStarSizeInDp(15);
            instituteViewHolder.ratingBar.setStarMarginsInDP(4);
            instituteViewHolder.nameText.setTextSize(10);
        }
    }



    public void setListener(InstituteClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (items == null) {
            return itemCount;
        } else {

            if (hasExtraSlots) {
                // Three extra positions follow the items; a null list still gives zero.
                itemCount = items.size() + 3;
            } else {
                itemCount = items.size();
            }

        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType;

        // Example: with 5 items and extra slots, getItemCount is 8 and positions 5 to 7 are type
        // 1; without extra slots every position is type 2.
        if (hasExtraSlots && position >= getItemCount() - 3) {
            itemViewType = 1;
        } else {
            itemViewType = 2;
        }

        // Each call passes the chosen type to setLoadingViewType, so it gets the type of every
        // queried position in turn.
        setLoadingViewType(itemViewType);

        return itemViewType;
    }


    /**
     * Receives the whole list and the position captured at bind time.
     */
    public interface InstituteClickListener {
        void onInstituteClick(List<InstitutionsResult> instituteResults, int position);
    }

    class InstituteViewHolder extends RecyclerView.ViewHolder {

        SelectableRoundedImageView instituteImage;
        AppCompatTextView nameText;
        RatingBar ratingBar;
        RelativeLayout rootLayout;

        InstituteViewHolder(View itemView) {
            super(itemView);

            // init our views
            instituteImage = itemView.findViewById(R.id.institute_img);
            nameText = itemView.findViewById(R.id.institute_name_txt);
            ratingBar = itemView.findViewById(R.id.institute_rating_bar);
            RelativeLayout instituteRoot = itemView.findViewById(R.id.institute_root);
            rootLayout = itemView.findViewById(R.id.best_institute_root);

            // disable rating bar
            if (ratingBar != null) {
                ratingBar.setEnabled(false);
            }

        }

        /**
         * Example: on a 1080-pixel-wide screen the root is 348 by 366 pixels with extra slots
         * (1080/3.1 and 1080/2.95, truncated) and 450 by 480 without (1080/2.4 and 1080/2.25).
         */
        private void resizeRootLayout() {
            if (rootLayout == null) {
                return;
            }
            // Get screen width to size the root layout
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            double maxScreenWidth = displayMetrics.widthPixels;
            double width = maxScreenWidth / (hasExtraSlots ? 3.1 : 2.4);
            params.width = (int) width;

            double width2 = maxScreenWidth / (hasExtraSlots ? 2.95 : 2.25);
            params.height = (int) width2;

            rootLayout.setLayoutParams(params);
        }

        /**
         * The logo is square, because width and height both divide by 3.9 with extra slots and by
         * 2.9 without; the second conditional only inverts the test. On a 1080-pixel-wide screen
         * that gives 276 or 372 pixels.
         */
        private void resizeImage() {
            if (instituteImage == null) {
                return;
            }
            // Get max screen width to set image width
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instituteImage.getLayoutParams();
            double maxScreenWidth = displayMetrics.widthPixels;
            double width = maxScreenWidth / (hasExtraSlots ? 3.9 : 2.9);
            params.width = (int) width;

            double maxScreenWidth2 = displayMetrics.widthPixels;
            double width2 = maxScreenWidth2 / (!hasExtraSlots ? 2.9 : 3.9);
            params.height = (int) width2;

            instituteImage.setLayoutParams(params);
        }

        /**
         * Needs an Activity context to reach the WindowManager; the cast fails for any other
         * Context.
         */
        private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            return displayMetrics;
        }

    }
}
