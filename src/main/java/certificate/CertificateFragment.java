/*
 * Shows one certificate. newInstance stores an image URL and a number in fields, and onCreateView
 * later reads them to set the title and load the image with Picasso. The two buttons pass control
 * back to whoever registered the listeners. The fields must be set before the view is created,
 * because onCreateView reads them once and nothing binds them again.
 */
package certificate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.callback.FragmentCallback;
import com.talsatra.dana.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;
import ui.home.BaseFragment;

public class CertificateFragment extends BaseFragment implements View.OnClickListener {
    private FragmentCallback closeListener;
    private DownloadListener downloadListener;
    private AppCompatImageView certificateImage;
    private String certificateNumber;
    private String imageUrl;

    public CertificateFragment() {
    }

    public static CertificateFragment newInstance(String imageUrl, String certificateNumber) {
        CertificateFragment certificateFragment = new CertificateFragment();
        certificateFragment.setCertificate(imageUrl, certificateNumber);
        return certificateFragment;
    }

    private void setCertificate(String imageUrl, String certificateNumber) {
        this.imageUrl = imageUrl;
        this.certificateNumber = certificateNumber;
    }

    /**
     * Loading is skipped when the URL is null or empty, so the image view keeps whatever the
     * layout gives it. This must run after certificateImage is found, as onCreateView does.
     */
    private void loadImage(String imageUrl) {
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso
                    .get()
                    .load(imageUrl)
                    .into(certificateImage);
        }
    }

    @Override
    public void onClick(View view) {
        // Each listener is optional, and a click with none registered does nothing.
        switch (view.getId()) {
            case R.id.download_certificate_btn:
                if (downloadListener != null) {
                    // The listener gets the same URL that was used for display, so it receives the
                    // image that is shown.
                    downloadListener.downloadCertificate(imageUrl);
                }
                break;
            case R.id.close_btn:
                // Closing is reported through the FragmentCallback by passing this fragment
                // itself.
                if (closeListener != null)
                    closeListener.onFragmentAttached(this);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_certificate, viewGroup, false);

        ImageView closeButton = rootView.findViewById(R.id.close_btn);
        certificateImage = rootView.findViewById(R.id.certificate_image);
        AppCompatTextView titleText = rootView.findViewById(R.id.title_txt);
        AppCompatTextView downloadButton = rootView.findViewById(R.id.download_certificate_btn);

        // The title is the fixed label followed by the certificate number. A null number prints as
        // the text null.
        titleText.setText(String.format(Locale.US, "گواهینامه %s", certificateNumber));

        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        loadImage(imageUrl);

        return rootView;
    }

    public void setCloseListener(FragmentCallback closeListener) {
        this.closeListener = closeListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The host implements this to receive the image URL when the download button is tapped.
     */
    public interface DownloadListener {
        void downloadCertificate(String imageUrl);
    }
}
