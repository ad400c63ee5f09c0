/*
 * Shows teacher cards in a RecyclerView, one per TeacherProfileResult, with picture, name,
 * category and score. Each bind resizes the card and picture from the screen width, sets the score
 * text size, then fills the views from the entry. Taps on the teachers_root view send the list and
 * the holder's position to TeacherClickListener. Holders read the adapter's context and list
 * directly, so both must stay set while holders exist.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class TeachersAdapter extends RecyclerView.Adapter<TeachersAdapter.TeacherViewHolder> {
    private TeacherClickListener listener;
    private Context context;
    private List<TeacherProfileResult> teachers;

    public TeachersAdapter(Context context, List<TeacherProfileResult> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    private void bindTeacher(TeacherViewHolder holder, TeacherProfileResult result) {
        // getLastName() must be non-null, because equals is called on it. An empty last name shows
        // the first name alone; otherwise the two are joined with one space, e.g. first A and last
        // B give "A B".
        holder.teacherNameText.setText(
                result.getLastName().equals("") ?
                        result.getName() :
                        String.format(Locale.US, "%s %s", result.getName(), result.getLastName())
        );

        String teacherImage = result.getImageUrl();
        // A null or empty URL cancels any pending load and clears the picture of a reused holder.
        if (teacherImage != null && !teacherImage.equals(""))
            Picasso.get().load(teacherImage).into(holder.teacherImage);
        else {
            Picasso.get().cancelRequest(holder.teacherImage);
            holder.teacherImage.setImageDrawable(null);
        }

        // setScoreText receives getRating() unchanged.
        holder.categoryText.setText(result.getCategoryName());
        holder.scoreView.setScoreText(result.getRating());
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        holder.resizeBestTeacherRoot();
        holder.resizeTeacherImage();
        // The score text size is set to 10 on every bind, before the data is filled in, so
        // recycled holders keep the same size.
        holder.scoreView.getText().setTextSize(10f);
        // position must index into teachers, or get throws IndexOutOfBoundsException.
        bindTeacher(holder, teachers.get(position));
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_best_teacher, parent, false));
    }

    public void setTeacherClickListener(TeacherClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of a NullPointerException.
        return this.teachers == null ? 0 : teachers.size();
    }

    public interface TeacherClickListener {
        void onTeacherClick(List<TeacherProfileResult> teachers, int position);
    }

    /**
     * Holds the card's views and sizes them from the screen width of the adapter's context.
     */
    class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SelectableRoundedImageView teacherImage;
        AppCompatTextView teacherNameText;
        AppCompatTextView categoryText;
        ScoreTextView scoreView;
        RelativeLayout teachersRoot, bestTeacherRoot;

        TeacherViewHolder(View itemView) {
            super(itemView);

            teacherImage = itemView.findViewById(R.id.teacher_img);
            teacherNameText = itemView.findViewById(R.id.teacher_name_txt);
            categoryText = itemView.findViewById(R.id.category_txt);
            scoreView = itemView.findViewById(R.id.score_view);
            teachersRoot = itemView.findViewById(R.id.teachers_root);
            bestTeacherRoot = itemView.findViewById(R.id.best_teacher_root);


            // The click listener goes on teachers_root, not on the whole item view, so only taps
            // inside that view reach onClick.
            teachersRoot.setOnClickListener(this);
        }

        /**
         * Uses the same ratios as the institute card, width/2.4 by width/2.25, so a 720 px wide
         * screen gives 300 by 320 px. The parent must be a RelativeLayout for the LayoutParams
         * cast.
         */
        private void resizeBestTeacherRoot() {
            DisplayMetrics displaymetrics = getDisplayMetrics(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bestTeacherRoot.getLayoutParams();
            params.width = (int) ((displaymetrics.widthPixels) / 2.4);
            params.height = (int) ((displaymetrics.widthPixels) / 2.25);
            bestTeacherRoot.setLayoutParams(params);
        }

        /**
         * The picture is a square with side width/2.9, truncated. A 720 px wide screen gives
         * 248.27, so 248 px.
         */
        private void resizeTeacherImage() {
            DisplayMetrics displaymetrics = getDisplayMetrics(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teacherImage.getLayoutParams();
            params.width = (int) ((displaymetrics.widthPixels) / 2.9);
            params.height = (int) ((displaymetrics.widthPixels) / 2.9);
            teacherImage.setLayoutParams(params);
        }

        /**
         * context must be an Activity, or the cast throws ClassCastException.
         */
        private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics;
        }

        @Override
        public void onClick(View v) {
            // Only teachers_root triggers the listener, and nothing happens when no listener is
            // set.
            if (v.getId() == R.id.teachers_root)
                if (listener != null) {
                    // Passes the holder's current position from getAdapterPosition().
                    listener.onTeacherClick(teachers, this.getAdapterPosition());
                }
        }
    }
}
