package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.DanaServer;

/** The profile photo (J27): a gallery picture cropped, scaled, uploaded, then shown on the profile. */
@RunWith(RobolectricTestRunner.class)
public class CropperActivityTest {

    private DanaServer server;

    @Before
    public void signIn() throws Exception {
        server = AppHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void aGalleryPictureIsCroppedScaledUploadedAndShownOnTheProfile() throws Exception {
        ActivityController<ProfileActivity> profileScreen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = profileScreen.get();
        TextView name = profile.findViewById(R.id.my_name);
        Await.until(() -> name.getText().length() > 0);

        profile.findViewById(R.id.my_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(2, pick.intent.getIntExtra("GET_THE_PICTURE", 0));

        // the gallery hands back a 400 x 300 picture
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, pick.intent).setup().get();
        Intent chooser = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picture = new File(cropper.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen: OK keeps the whole frame
        Intent crop = shadowOf(cropper).getNextStartedActivity();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ViewGroup content = cropScreen.findViewById(android.R.id.content);
        ViewGroup bar = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        ((Button) bar.getChildAt(1)).performClick();
        shadowOf(cropper).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        // scaled to 200 x 200, kept on the device and uploaded; the screen closes once the server has it
        Await.until(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(cropper.getExternalFilesDir(null), "user/profile/user500.jpg").isFile());

        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, null);
        profileScreen.pause().resume();
        ImageView photo = profile.findViewById(R.id.my_image);
        // Picasso hands loaded pictures on in batches after a short delay, so the clock has to move
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200;
        });
    }
}
