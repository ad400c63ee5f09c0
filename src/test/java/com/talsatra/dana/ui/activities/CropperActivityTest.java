/*
 * Runs the profile photo flow end to end with native graphics, so real bitmaps are drawn, encoded
 * and decoded. ProfileActivity's image dialog starts CropperActivity for a result; the test builds
 * that activity from the captured intent and answers its gallery chooser or camera intent with a
 * generated red-and-blue picture. It then builds the UCropActivity the cropper starts, presses OK
 * there and feeds the crop result back. The cropper must then finish with RESULT_OK once the
 * picture is stored and uploaded, which the test checks by fetching it from the server and testing
 * pixel colours.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.DanaServer;

/** The profile photo: a gallery or camera picture cropped, scaled, uploaded, then shown on the profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropperActivityTest {

    private DanaServer server;

    @Before
    public void signIn() throws Exception {
        server = AppHost.start();
        // Storage is mounted so the cropper can write its copy under the external files directory.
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
        // The name field is filled from the server, so the test waits for it before tapping.
        Await.until(() -> name.getText().length() > 0);

        profile.findViewById(R.id.my_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // For the gallery button, the GET_THE_PICTURE extra must be 2.
        assertEquals(2, pick.intent.getIntExtra("GET_THE_PICTURE", 0));

        // the gallery hands back a 400 x 300 picture, red on the left, blue on the right
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, pick.intent).setup().get();
        // Built from that intent, the cropper at once starts a chooser for picking an image.
        Intent chooser = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picture is written into the cropper's cache directory and handed back as a file Uri,
        // as a gallery would return it.
        File picture = new File(cropper.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            redAndBlue().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen: the frame's right edge dragged to the middle keeps the red half
        Intent crop = shadowOf(cropper).getNextStartedActivity();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ViewGroup content = cropScreen.findViewById(android.R.id.content);
        // The crop frame is taken as the first child of the content view's first child, so this
        // rests on UCrop's layout order.
        View frame = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Idling lets layout finish, so the frame has a width and height.
        shadowOf(Looper.getMainLooper()).idle();
        // The picture is fitted inside the frame at its 4:3 ratio and centred. A 1000 x 900 frame
        // gives scale min(2.5, 3) = 2.5, an image of 1000 x 750, left 0 and bottom (900 + 750) / 2
        // = 825.
        float scale = Math.min(frame.getWidth() / 400f, frame.getHeight() / 300f);
        float left = (frame.getWidth() - 400 * scale) / 2, bottom = (frame.getHeight() + 300 * scale) / 2;
        // Drags from the image's bottom-right corner to the point halfway across its bottom edge,
        // which moves the crop's right edge to picture x 200 and leaves only the red half inside.
        drag(frame, left + 400 * scale, bottom, left + 200 * scale, bottom);
        okOn(cropScreen);
        // The crop screen's own result code and intent are delivered to the cropper under the
        // intent the cropper started.
        shadowOf(cropper).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        // scaled to 200 x 200, kept on the device and uploaded; the screen closes once the server has it
        Await.until(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File stored = new File(cropper.getExternalFilesDir(null), "user/profile/user500.jpg");
        // isRed samples only the centre pixel, so this passes only if the crop kept the red half;
        // the uncropped picture's centre, at x 200, is blue.
        assertTrue(isRed(BitmapFactory.decodeFile(stored.getPath())));
        try (InputStream served = new URL(server.baseUrl() + "files/users/500.jpg").openStream()) {
            assertTrue(isRed(BitmapFactory.decodeStream(served)));
        }

        // The profile gets RESULT_OK for its pick request with no data, and pause then resume
        // makes it show the new photo.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, null);
        profileScreen.pause().resume();
        ImageView photo = profile.findViewById(R.id.my_image);
        // Picasso hands loaded pictures on in batches after a short delay, so the clock has to move
        Await.until(() -> {
            // Each poll moves the main looper clock on by 250 ms, so delayed delivery can happen
            // inside the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A width of 200 tells the new photo apart from any image shown earlier.
            return photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200;
        });
        assertTrue(isRed(((BitmapDrawable) photo.getDrawable()).getBitmap()));
    }

    @Test
    public void aCameraShotIsCroppedAndUploadedThroughTheAppsFileProvider() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.my_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_image).performClick();
        Intent take = shadowOf(profile).getNextStartedActivityForResult().intent;

        // the camera writes its shot where the app's FileProvider address points
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, take).setup().get();
        Intent camera = shadowOf(cropper).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output address is a content Uri and not a file path, so the shot is written through
        // the content resolver.
        assertEquals("content", shot.getScheme());
        try (OutputStream out = cropper.getContentResolver().openOutputStream(shot)) {
            redAndBlue().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera returns no data, so the cropper has to read the shot from the address it
        // chose.
        shadowOf(cropper).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(cropper).getNextStartedActivity();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Pressing OK without dragging keeps the whole picture, and the pixel checks below rely on
        // that.
        okOn(cropScreen);
        shadowOf(cropper).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Await.until(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        try (InputStream served = new URL(server.baseUrl() + "files/users/500.jpg").openStream()) {
            Bitmap photo = BitmapFactory.decodeStream(served);
            // In the uploaded 200 x 200 picture, pixel (50, 100) must be red and (150, 100) blue,
            // so both halves survived in left-to-right order.
            assertTrue(Color.red(photo.getPixel(50, 100)) > 200);
            assertTrue(Color.blue(photo.getPixel(150, 100)) > 200);
        }
    }

    /** A 400 x 300 picture: its left half red, its right half blue. */
    private static Bitmap redAndBlue() {
        // Filled blue first. The red rectangle then covers x 0 up to 200 over the full height,
        // leaving x 0 to 199 red and 200 to 399 blue.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, 200, 300, red);
        return picture;
    }

    private static boolean isRed(Bitmap picture) {
        // Samples only the centre pixel, so a 200 x 200 bitmap is read at (100, 100).
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The thresholds allow for colour shifts from JPEG encoding, so a near-red pixel still
        // passes.
        return Color.red(middle) > 200 && Color.blue(middle) < 60;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one timestamp, so the gesture takes no time; the last argument of
        // obtain is meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A single MOVE jumps straight to the end point, with no steps in between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Presses the crop screen's OK button. */
    private static void okOn(UCropActivity cropScreen) {
        // Reaches OK by position: the bar is the second child of the content's first child, and
        // the button is the bar's second child, so a change in UCrop's layout would move it.
        ViewGroup content = cropScreen.findViewById(android.R.id.content);
        ViewGroup bar = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        ((Button) bar.getChildAt(1)).performClick();
    }
}
