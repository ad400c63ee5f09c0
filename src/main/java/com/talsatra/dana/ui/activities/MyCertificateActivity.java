/*
 * Lists the user's certificates, fetched when the activity is created and again whenever it is
 * reused through a new intent. Tapping a row or its share button calls loadCertificate, whose
 * CertificateLoadCallback either shares the returned text or opens it in a CertificateFragment
 * inside fragmentRoot. A download started from that fragment writes the file to external storage
 * with Ion and offers to open it through FileSaveCallback. Back presses close an open preview
 * before they close the activity. A storage permission grant retries the last download from
 * pendingUrl.
 */
package com.talsatra.dana.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.certificate.Certificate;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;
import com.talsatra.dana.utilities.FileUtils;

import app.network.rest.client.ApiCallback;
import app.callback.ConditionProvider;
import app.callback.FragmentCallback;
import app.callback.ItemClickListener;
import app.ui.adapter.CertificateAdapter;
import certificate.CertificateFragment;
import ui.dialog.ConfirmDialog2;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MyCertificateActivity extends BaseActivity implements HideableToolbar.HideableBackListener
        , CertificateAdapter.OnShareClickListener, ItemClickListener<Certificate>
        , FragmentCallback, CertificateFragment.DownloadListener, ConditionProvider {
    /**
     * Package-private so CertificateLoadCallback can show and hide this overlay around each
     * certificate request.
     */
    RelativeLayout loadingLayout;
    private RecyclerView certificateList;
    private FrameLayout fragmentRoot;
    private AppCompatImageView emptyImage;
    /**
     * Path of the last download attempt, kept so onRequestPermissionsResult can retry the same
     * file after a grant.
     */
    private String pendingUrl;

    /**
     * Hides the container along with the pop; onBackPressed calls this only when the back stack
     * holds at least one entry.
     */
    private void popFragment() {
        getSupportFragmentManager().popBackStack();
        fragmentRoot.setVisibility(View.GONE);
    }

    /**
     * On a failed request or an error response, a positive dialog answer repeats the fetch. A
     * negative answer goes to onBackPressed, which leaves the activity when no preview is open.
     */
    private void loadCertificates() {
        new UserServices().getCertificates(MyCertificateActivity.this, getToken(), new ApiCallback<List<Certificate>>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showDismissDialog((ConfirmDialog2.BooleanResultCallback<Boolean>) result -> {
                    if (result) {
                        loadCertificates();
                    } else {
                        onBackPressed();
                    }
                });
            }

            @Override
            public void onError(Response error) {
                showDismissDialog((ConfirmDialog2.BooleanResultCallback<Boolean>) result -> {
                    if (result) {
                        loadCertificates();
                    } else {
                        onBackPressed();
                    }
                });
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized() {
                MyCertificateActivity.this.logoutAndRedirect();
            }

            @Override
            public void onSuccess(List<Certificate> data) {
                showCertificates(data);
            }
        });
    }

    private void showCertificates(List<Certificate> certificates) {

        // A null list is treated like an empty one: the list is hidden and the empty image is
        // shown.
        if (certificates == null || certificates.size() == 0) {
            certificateList.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            certificateList.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            // A new layout manager and adapter are built on each load, so a reload from
            // onNewIntent replaces the previous list entirely; the activity is registered as both
            // adapter listeners.
            certificateList.setLayoutManager(new LinearLayoutManager(MyCertificateActivity.this, RecyclerView.VERTICAL, false));
            CertificateAdapter adapter = new CertificateAdapter(MyCertificateActivity.this, certificates);
            adapter.setLoadMoreListener(MyCertificateActivity.this);
            adapter.setOnShareClickListener(MyCertificateActivity.this);
            certificateList.setAdapter(adapter);
        }
    }

    /**
     * Package-private and final so the retry callbacks can call it again with the same values; the
     * share flag decides whether the reply is shared or previewed.
     */
    final void loadCertificate(int enrollId, String courseName, boolean share) {
        new UserServices().requestCode(MyCertificateActivity.this, getToken(), enrollId, new CertificateLoadCallback(this, enrollId, courseName, share));
    }

    final void showPreview(String filePath, String courseName) {

        // popFragment leaves the container hidden, so it is made visible before the fragment is
        // added.
        fragmentRoot.setVisibility(View.VISIBLE);

        CertificateFragment certificateFragment = CertificateFragment.newInstance(filePath, courseName);
        certificateFragment.setCloseListener(this);
        certificateFragment.setDownloadListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.scale_in, R.anim.slide_out_to_left, R.anim.scale_in, R.anim.slide_out_to_right);

        transaction.add(fragmentRoot.getId(), certificateFragment);
        // The back stack entry is what makes onBackPressed see a count above zero and pop the
        // preview instead of leaving the activity.
        transaction.addToBackStack(CertificateFragment.class.getName());
        // A plain commit throws once the activity state is saved, which can happen if the network
        // reply arrives while the activity is stopped; this variant commits anyway.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void downloadCertificate(String certificatePath) {
        // Saved before any work so a permission grant can repeat this exact download.
        pendingUrl = certificatePath;
        String fileDir = getString(R.string.app_name_en) + "/my_certificates";
        // The slash is kept. For a path ending in files/cert.pdf, fileName is /cert.pdf, so
        // fileDir + fileName joins into .../my_certificates/cert.pdf without an added separator.
        String fileName = certificatePath.substring(certificatePath.lastIndexOf("/"));

        try {
            File file = FileUtils.createExternalFile(fileDir, fileName, this);
            // When no file is created, nothing is downloaded and the overlay is not shown.
            if (file != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                LoadBuilder<Builders.Any.B> downloadRequest = Ion.with(MyCertificateActivity.this);
                downloadRequest.load(certificatePath);
                ((Builders.Any.B) downloadRequest).write(file)
                        .setCallback((error, result) -> {
                            // Both branches hide the overlay. On success the dialog shows the
                            // saved path and FileSaveCallback receives the written file.
                            if (error != null) {
                                showToast(getString(R.string.download_stop));
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                showConfirmDialogWithTitle(String.valueOf(Html.fromHtml(getString(R.string.download_success_with_path) + "<br />" + fileDir + fileName)),
                                        "باز کردن", new FileSaveCallback(MyCertificateActivity.this, result));
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
            }
        } catch (IOException e) {
            // If the file cannot be created, the overlay is hidden and the trace is printed; the
            // user sees no message.
            loadingLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(List<Certificate> data, int position) {
        // A row tap asks for a preview; the share button takes the same path with true.
        loadCertificate(data.get(position).getEnrollId(), data.get(position).getCourseName(), false);
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Any fragment callback closes the preview through the same back handling as the toolbar
        // button.
        onBackPressed();
    }

    @Override
    public void onShareClick(Certificate certificate) {
        loadCertificate(certificate.getEnrollId(), certificate.getCourseName(), true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview; only with an empty back stack does it fall through to
        // the default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certificate);
        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        fragmentRoot = findViewById(R.id.fragment_root);

        setupBottomMenu(bottomMenu);

        loadingLayout = findViewById(R.id.my_certificate_loading);
        emptyImage = findViewById(R.id.empty_image);
        HideableToolbar certificateToolbar = findViewById(R.id.my_certificate_toolbar);
        certificateList = findViewById(R.id.certificate_recycler);

        certificateToolbar.setOnBackButtonClickListener(this);

        // The list is fetched here and again in onNewIntent when the activity is reused.
        loadCertificates();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadCertificates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // storage permission request
        if (requestCode == 113) {
            // Only the first result is checked. When it is granted, the download is retried with
            // pendingUrl.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCertificate(pendingUrl);
            } else {
                showOkDialog("برای دانلود گواهینامه نیاز به دسترسی مورد نظر می باشد.", new ConfirmDialog2.BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            // On a positive answer, canHandle asks for the storage permissions
                            // again.
                            canHandle();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean canHandle() {
        // Returns the negation of requestPermissionsIfNeeded for read and write external storage.
        return !requestPermissionsIfNeeded(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
