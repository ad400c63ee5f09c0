/*
 * Shows a list of certificates in a RecyclerView, each row with the course name and an image
 * fetched through Picasso, plus one extra trailing position that binds nothing. getItemCount,
 * getItemViewType and onCreateViewHolder agree on that shape: every position but the last is type
 * 2 and gets the certificate row layout, while the last is type 1 and gets view_holder. Each
 * holder sends taps on its root to the load-more listener with the whole list and the position.
 * Taps on its share button go to the share listener with that certificate. Both listeners are
 * optional and are set after construction.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.certificate.Certificate;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateViewHolder> {

    private Context context;
    private List<Certificate> certificates;
    /**
     * Called with the full list and the adapter position when a row's root is tapped; while it is
     * null, those taps do nothing.
     */
    private ItemClickListener<Certificate> loadMoreListener;
    private OnShareClickListener shareListener;

    public CertificateAdapter(Context context, List<Certificate> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public CertificateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertificateViewHolder(LayoutInflater.from(context).inflate(
                viewType == 2 ? R.layout.adapter_my_certificate : R.layout.view_holder,
                parent, false));
    }

    @Override
    public void onBindViewHolder(CertificateViewHolder holder, int position) {
        // The last position is the trailing entry and has no certificate behind it, so it is left
        // unbound. With three certificates, position 3 returns here and positions 0 to 2 are
        // filled.
        if (position == getItemCount() - 1) {
            return;
        }

        Certificate certificate = certificates.get(position);

        holder.courseName.setText(certificate.getCourseName());

        String url = certificate.getImageUrl();
        // The placeholder and error images are both no_image; an empty or null URL cancels any
        // pending load and shows no_image too.
        if (url != null && !url.equals("")) {
            RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(url);
            requestCreator.placeholder(R.drawable.no_image);
            requestCreator.error(R.drawable.no_image);
            requestCreator.into(holder.certificateImage);
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(holder.certificateImage);
            holder.certificateImage.setImageResource(R.drawable.no_image);
        }
    }

    public void setLoadMoreListener(ItemClickListener<Certificate> listener) {
        loadMoreListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        shareListener = listener;
    }

    @Override
    public int getItemCount() {
        // One more than the list size makes room for the trailing entry. A null list yields zero
        // positions, not even that entry.
        return certificates == null ? 0 : certificates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? 1 : 2;
    }

    public interface OnShareClickListener {
        void onShareClick(Certificate certificate);
    }

    class CertificateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SelectableRoundedImageView certificateImage;
        AppCompatTextView courseName;
        RelativeLayout certificateRoot;
        AppCompatImageView shareButton;

        CertificateViewHolder(View itemView) {
            super(itemView);
            certificateImage = itemView.findViewById(R.id.certificate_image);
            courseName = itemView.findViewById(R.id.course_name);
            certificateRoot = itemView.findViewById(R.id.certificate_root);
            shareButton = itemView.findViewById(R.id.share_button);

            // findViewById gives null when the inflated layout lacks the id, so a listener is
            // attached only to the views that the layout has.
            if (certificateRoot != null) {
                certificateRoot.setOnClickListener(this);
            }

            if (shareButton != null) {
                shareButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The holder listens to both views, so the clicked view's id picks which callback
            // fires.
            switch (v.getId()) {
                case R.id.certificate_root:
                    if (loadMoreListener != null) {
                        loadMoreListener.onItemClick(certificates, getAdapterPosition());
                    }
                    break;

                case R.id.share_button:
                    if (shareListener != null) {
                        shareListener.onShareClick(certificates.get(getAdapterPosition()));
                    }
                    break;
            }

        }
    }
}
