/*
 * Walks through the certificate flow with a signed-in user and mounted external storage. The list
 * loads from the server, and tapping a row opens a preview. The download asks for storage with
 * request code 113 and writes a PNG once access is granted. The approve button of the dialog that
 * follows hands the file to a viewer through a content URI, and the row's share button sends the
 * certificate's server link.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.DanaServer;

/** My certificates: list, preview, download to storage, open and share, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyCertificateActivityTest {

    private static final String PHONE = "09120000000";
    /**
     * Both storage permissions are granted together, and their results are passed back in this
     * same order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn(PHONE, "secret1");
        // a device's shared storage (Robolectric starts with none mounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void certificateOfAFinishedCourseIsListedPreviewedDownloadedOpenedAndShared() {
        // Marks three contents passed before the screen opens, so the list already holds the
        // finished course's certificate.
        server.markPassed(PHONE, 10012, 10013, 10014);
        // the profile's button opens the screen with a plain intent
        MyCertificateActivity certificates = Robolectric.buildActivity(MyCertificateActivity.class).setup().get();
        RecyclerView list = certificates.findViewById(R.id.certificate_recycler);
        // Rows come from the server, so row 0 is awaited until it is bound.
        Await.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("مبانی جاوا", ((TextView) row.findViewById(R.id.course_name)).getText().toString());

        // a tap previews it
        row.findViewById(R.id.certificate_root).performClick();
        Await.until(() -> certificates.findViewById(R.id.download_certificate_btn) != null);
        assertEquals("گواهینامه مبانی جاوا", ((TextView) certificates.findViewById(R.id.title_txt)).getText().toString());

        // the download asks for storage first, and goes on once it is granted
        certificates.findViewById(R.id.download_certificate_btn).performClick();
        assertEquals(113, shadowOf(certificates).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant above and this call with the same code and permissions together play the part
        // of the user allowing access.
        certificates.onRequestPermissionsResult(113, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The path is built from app_name_en and the certificate id 7001, the same file name the
        // share link ends with.
        File saved = new File(Environment.getExternalStorageDirectory(), certificates.getString(R.string.app_name_en) + "/my_certificates/7001.png");
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The file is checked only once the dialog shows, after the download has finished.
        assertTrue(saved.length() > 0);

        // "open" hands the file to a viewer through the app's FileProvider
        shadowOf(certificates).clearNextStartedActivities(); // the system's permission screen
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_approve).performClick();
        Await.until(() -> shadowOf(certificates).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(certificates).getNextStartedActivity();
        // What was started is a chooser; the VIEW intent it offers is carried in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected URI uses the provider authority, the "external" root and the same relative
        // path as the saved file.
        assertEquals(Uri.parse("content://com.talsatra.dana.provider/external/" + certificates.getString(R.string.app_name_en)
                + "/my_certificates/7001.png"), view.getData());

        // back closes the preview; the share button sends the certificate's link
        certificates.onBackPressed();
        // The row was captured before the preview opened and is still the list's row after back.
        row.findViewById(R.id.share_button).performClick();
        Await.until(() -> shadowOf(certificates).peekNextStartedActivity() != null);
        Intent share = shadowOf(certificates).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Shares the server URL built from baseUrl, not the downloaded local file.
        assertEquals(server.baseUrl() + "files/certificates/7001.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
