/*
 * Shows institution entries in a RecyclerView, one card per InstitutionsResult with logo, name and
 * a read-only rating. Each bind first sizes the card and logo from the current screen width, then
 * fills the views. A click on the card hands the whole list and the holder's position to the
 * registered InstituteClickListener. The holder reads the adapter's context and list directly, so
 * both must stay set while holders exist.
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

import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InstitutesAdapter extends RecyclerView.Adapter<InstitutesAdapter.InstituteViewHolder> {
    private InstituteClickListener listener;
    private Context context;
    private List<InstitutionsResult> institutes;

    public InstitutesAdapter(Context context, List<InstitutionsResult> institutesResults) {
        this.context = context;
        this.institutes = institutesResults;
    }

    private void bindInstitute(InstituteViewHolder holder, InstitutionsResult result) {
        String instituteImage = result.getLogoImage();
        // A null or empty URL cancels any pending load and clears the image of a reused holder.
        if (instituteImage != null && !instituteImage.equals(""))
            Picasso.get().load(instituteImage).into(holder.instituteImage);
        else {
            Picasso.get().cancelRequest(holder.instituteImage);
            holder.instituteImage.setImageDrawable(null);
        }

        // The value from getRating() goes straight to the rating bar, which the holder disabled so
        // users cannot change it.
        holder.instituteNameText.setText(result.getName());
        holder.ratingBar.setRating(result.getRating());
    }

    @Override
    public void onBindViewHolder(InstituteViewHolder holder, int position) {
        // Sizing runs on every bind, not only at creation, so each rebound holder is sized against
        // the width measured at that moment.
        holder.resizeRootLayout();
        holder.resizeInstituteImage();
        // position must fall within the list, or institutes.get throws IndexOutOfBoundsException.
        bindInstitute(holder, institutes.get(position));
    }

    @Override
    public InstituteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InstituteViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_best_institute, parent, false));
    }

    public void setInstituteClickListener(InstituteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of a NullPointerException.
        return this.institutes == null ? 0 : institutes.size();
    }

    public interface InstituteClickListener {
        void onInstituteClick(List<InstitutionsResult> institutes, int position);
    }

    /**
     * Holds the card's view references and sizes them. As an inner class it reads the adapter's
     * context, list and listener.
     */
    class InstituteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SelectableRoundedImageView instituteImage;
        AppCompatTextView instituteNameText;
        RatingBar ratingBar;
        RelativeLayout rootLayout;

        InstituteViewHolder(View itemView) {
            super(itemView);
            instituteImage = itemView.findViewById(R.id.institute_img);
            instituteNameText = itemView.findViewById(R.id.institute_name_txt);
            ratingBar = itemView.findViewById(R.id.institute_rating_bar);
            RelativeLayout bestInstituteRoot = itemView.findViewById(R.id.institute_root);
            rootLayout = itemView.findViewById(R.id.best_institute_root);
            // Disabling the bar keeps the rating display-only.
            ratingBar.setEnabled(false);
            // The whole item view is the click target.
            itemView.setOnClickListener(this);
        }

        /**
         * The card is width/2.4 wide and width/2.25 tall, truncated to int, so a 1080 px wide
         * screen gives 450 by 480 px. The cast needs the root's parent to be a RelativeLayout.
         */
        private void resizeRootLayout() {
            DisplayMetrics displaymetrics = getDisplayMetrics(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.width = (int) ((displaymetrics.widthPixels) / 2.4);
            params.height = (int) ((displaymetrics.widthPixels) / 2.25);
            rootLayout.setLayoutParams(params);
        }

        /**
         * The logo is a square with side width/2.9. For a 1080 px screen that is 372.41, truncated
         * to 372 px.
         */
        private void resizeInstituteImage() {
            DisplayMetrics displaymetrics = getDisplayMetrics(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instituteImage.getLayoutParams();
            params.width = (int) ((displaymetrics.widthPixels) / 2.9);
            params.height = (int) ((displaymetrics.widthPixels) / 2.9);
            instituteImage.setLayoutParams(params);
        }

        /**
         * context must be an Activity, or the cast throws ClassCastException. A fresh
         * DisplayMetrics is filled on each call.
         */
        private DisplayMetrics getDisplayMetrics(Context context){
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the holder's current position from getAdapterPosition().
                listener.onInstituteClick(institutes, this.getAdapterPosition());
            }
        }
    }
}
