/*
 * Shows teacher cards (TeacherProfileResult) on top of LoadMoreAdapter2, using three extra slots
 * and screen-width sizing as InstituteAdapter does. hasExtraSlots adds three trailing positions,
 * which getItemViewType marks as type 1; they get the view_holder layout and are skipped on bind.
 * For a real item, the card and photo are sized from the screen width and the score text is
 * shrunk. A click handler is then set with the bound position, and bindTeacher fills in the name,
 * photo, category and score.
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

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import app.ui.adapter.LoadMoreAdapter2;

import java.util.List;

public class TeacherAdapter extends LoadMoreAdapter2<TeacherProfileResult> {

    private Context context;
    /**
     * Fixed at construction; turns on three trailing positions and the compact sizes in
     * resizeRootLayout, resizeImage and bindTeacher.
     */
    private boolean hasExtraSlots;
    private TeacherClickListener itemClickListener;

    public TeacherAdapter(Context context, List<TeacherProfileResult> teacherResults, RecyclerView recyclerView, boolean hasExtraSlots) {
        super(teacherResults, recyclerView);
        this.context = context;
        this.hasExtraSlots = hasExtraSlots;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = viewType == 1 ? R.layout.view_holder : R.layout.adapter_best_teacher;
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new TeacherViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // With 4 teachers and extra slots the count is 7, so positions 4, 5 and 6 return here
        // before the cast or any view work.
        if (hasExtraSlots && position >= getItemCount() - 3) {
            return;
        }

        // Catches positions beyond the list when there are no extra slots.
        if (position > items.size() - 1) {
            return;
        }

        final TeacherViewHolder teacherViewHolder = (TeacherViewHolder) holder;

        // resize root layout view
        teacherViewHolder.resizeRootLayout();

        // resize teacher image
        teacherViewHolder.resizeImage();

        // Set on every bind whatever the slot mode; bindTeacher sets the same size again in
        // compact mode.
        teacherViewHolder.scoreView.getText().setTextSize(10);

        // set on click listener for only root view
        teacherViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // The handler captures this bind's position, so it reports the index the holder was
            // bound to, not a value read at click time.
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onTeacherClick(items, position);
                }
            }
        });

        TeacherProfileResult teacherResult = items.get(position);
        bindTeacher(teacherViewHolder, teacherResult);
    }

    private void bindTeacher(TeacherViewHolder teacherViewHolder, TeacherProfileResult teacherResult) {
        teacherViewHolder.nameText.setText(teacherResult.getFullName());
        String imageUrl = teacherResult.getImageUrl();
        // A null or empty URL cancels any pending Picasso load into the recycled view and clears
        // it, so an earlier photo does not stay.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(teacherViewHolder.teacherImage);
        } else {
            Picasso.get().cancelRequest(teacherViewHolder.teacherImage);
            teacherViewHolder.teacherImage.setImageDrawable(null);
        }
        teacherViewHolder.categoryText.setText(teacherResult.getCategoryName());
        teacherViewHolder.scoreView.setScoreText(teacherResult.getRating());

        // Compact mode only: smaller text and a 24 by 24 star. Layout params are in pixels, so the
        // star's physical size depends on screen density.
        if (hasExtraSlots) {
            teacherViewHolder.nameText.setTextSize(10);
            teacherViewHolder.categoryText.setTextSize(10);
            teacherViewHolder.scoreView.getText().setTextSize(10);

            ViewGroup.LayoutParams layoutParams = teacherViewHolder.scoreView.getStarImg().getLayoutParams();
            layoutParams.width = 24;
            layoutParams.height = 24;
            teacherViewHolder.scoreView.getStarImg().setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (items == null) {
            return itemCount;
        } else {

            // Example: 4 teachers give 7 with extra slots and 4 without; a null list gives 0.
            int size = items.size();
            if (hasExtraSlots) {
                size += 3;
            }

            itemCount = size;

        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType;

        if (hasExtraSlots && position >= getItemCount() - 3) {
            itemViewType = 1;
        } else {
            itemViewType = 2;
        }

        // The chosen type is passed to setLoadingViewType for every queried position.
        setLoadingViewType(itemViewType);

        return itemViewType;
    }

    public void setListener(TeacherClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives the whole list and the position captured at bind time.
     */
    public interface TeacherClickListener {
        void onTeacherClick(List<TeacherProfileResult> teacherResults, int position);
    }

    /**
     * Views missing from the inflated layout are null; the resize methods check their own views,
     * and bind touches views only for real items.
     */
    class TeacherViewHolder extends RecyclerView.ViewHolder {

        SelectableRoundedImageView teacherImage;
        AppCompatTextView nameText;
        AppCompatTextView categoryText;
        RelativeLayout rootLayout;
        ScoreTextView scoreView;

        TeacherViewHolder(View itemView) {
            super(itemView);
            // init views
            teacherImage = itemView.findViewById(R.id.teacher_img);
            nameText = itemView.findViewById(R.id.teacher_name_txt);
            categoryText = itemView.findViewById(R.id.category_txt);
            RelativeLayout teachersRoot = itemView.findViewById(R.id.teachers_root);
            rootLayout = itemView.findViewById(R.id.best_teacher_root);
            scoreView = itemView.findViewById(R.id.score_view);
        }

        /**
         * Example: on a 720-pixel-wide screen the root is 232 by 244 pixels with extra slots
         * (720/3.1 and 720/2.95, truncated) and 300 by 320 without.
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
         * The photo is square: on a 720-pixel-wide screen its side is 720/3.9 = 184 pixels with
         * extra slots or 720/2.9 = 248 without, truncated.
         */
        private void resizeImage() {
            if (teacherImage == null) {
                return;
            }
            // Get max screen width to set image width
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teacherImage.getLayoutParams();
            double maxScreenWidth = displayMetrics.widthPixels;
            double width = maxScreenWidth / (hasExtraSlots ? 3.9 : 2.9);
            params.width = (int) width;

            double maxScreenWidth2 = displayMetrics.widthPixels;
            double width2 = maxScreenWidth2 / (!hasExtraSlots ? 2.9 : 3.9);
            params.height = (int) width2;

            teacherImage.setLayoutParams(params);
        }

        /**
         * Needs an Activity context to reach the WindowManager; any other Context fails the cast.
         */
        private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            return displayMetrics;
        }
    }
}
