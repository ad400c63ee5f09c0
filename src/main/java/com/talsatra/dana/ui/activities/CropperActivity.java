/*
 * Gets a new profile picture, crops it, stores it and uploads it. onCreate reads GET_THE_PICTURE
 * from the intent: 1 starts the camera writing to a temp file exposed through a FileProvider, and
 * 2 opens a gallery chooser. Both results come back in onActivityResult, which hands the image URI
 * to UCrop. The crop result is scaled to 200 by 200, written as a JPEG into the profile folder,
 * then Base64-encoded and sent by uploadProfileImage with an UploadCallback. After a crop it is
 * that callback, not this class, that finishes the activity once the upload succeeds.
 */
package com.talsatra.dana.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.talsatra.dana.R;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.utilities.AppUtils;
import com.talsatra.dana.utilities.FileUtils;
import com.talsatra.dana.utilities.PreferenceHelper;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropperActivity extends BaseActivity {

    private Context     context;

    private Bitmap      croppedBitmap;
    private Uri         cameraUri;

    RelativeLayout      uploadLoading;

    private int         aspectRatioX      = 10;
    private int         aspectRatioY      = 10;

    /**
     * Removes only the temp camera capture. The saved profile image has its own per-user name and
     * is kept.
     */
    private void deleteProfileFile() {

        String path = FileUtils.getAppFilePath("user/profile/", context) + File.separator +
                AppUtils.TEMP_USER_IMAGE_NAME;

        // Delete temp file.
        FileUtils.deleteFile(path);
    }

    private void cropUri(Uri imageUri)
    {
        // Always writes to the same cache file, so each new crop replaces the previous one.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        UCrop.of(imageUri, destinationUri)
                .withMaxResultSize(1024, 1024)
                .start(this);
    }

    /**
     * Creates the profile folder when storage is writable, then writes a file named after the
     * current user id at JPEG quality 30. The upload compresses separately at quality 50, so the
     * stored bytes and the uploaded bytes differ. Both catch blocks only print the stack trace, so
     * the upload still runs after any write exception.
     */
    private void saveCroppedBitmap() {

        String imagePath = "user/profile/";
        if (FileUtils.isExternalStorageWritable()) {
            if (!FileUtils.existsInAppFiles("user/profile/", context)) {
                FileUtils.createAppDirectory("user/profile/", context);
            }
        }
        try {
            imagePath = FileUtils.createFile(FileUtils.getAppFilePath(
                    "user/profile/", context), AppUtils.getUserImageName((Integer.parseInt(new PreferenceHelper(CropperActivity.this).getUserId()))));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try
        {

            FileOutputStream fileOutputStream = new FileOutputStream(imagePath);

            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);

            fileOutputStream.flush();

            fileOutputStream.close();

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        encodeAndUpload(croppedBitmap);
    }

    /**
     * Sends the string with the stored authorization header. The UploadCallback keeps the same
     * string, so a retry can resend it without encoding again.
     */
    final void uploadProfileImage(String data) {
        new UserServices().updateProfileImage(CropperActivity.this, new PreferenceHelper(this).getAuthorizationHeader(),
                data, new UploadCallback(this, data));
    }

    protected void encodeAndUpload(Bitmap loadedImage) {

        if (loadedImage == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        loadedImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();

        for (int i = 0; i < imageBytes.length; i++) {
            imageBytes[i] = (byte) (imageBytes[i] & 0xff);
        }

        // Base64.DEFAULT breaks the output into lines, so the uploaded string spans several lines.
        String imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        uploadProfileImage(imageString);
    }

    @Override
    public void finish() {
        // Any exit through finish, including a cancelled pick, reports RESULT_OK with the current
        // bitmap, which is still null if no crop has finished.
        getIntent().putExtra("bitmapImage", croppedBitmap);
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the camera, the gallery or the cropper ends the activity straight away.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }

        Uri imageUri = null;

        // Request code 2: picked from the gallery
        if (requestCode == 2)
        {
            imageUri = data.getData();
        }
        // Request code 1: captured with the camera
        else if (requestCode == 1)
        {
            imageUri = cameraUri;
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP)
        {
            try
            {
                final Uri    resultUri = UCrop.getOutput(data);
                croppedBitmap   = BitmapFactory.decodeFile(resultUri.getPath());

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 25, out);
                // The size is fixed whatever the crop shape, so a 1024 by 768 crop is stretched to
                // 200 by 200.
                croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 200, 200, true);

                out.close();

                saveCroppedBitmap();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The activity stays open after this branch; it finishes from UploadCallback after a
            // successful upload.
            getIntent().putExtra("bitmapImage", croppedBitmap);
            setResult(Activity.RESULT_OK);

            deleteProfileFile();

            return;
        }
        else
        {
            // Other request codes and UCrop errors only print, leaving the activity open with no
            // crop started.
            if (resultCode == UCrop.RESULT_ERROR)
            {
                UCrop.getError(data).printStackTrace();
            }
            return;
        }

        // Reached only from the camera and gallery branches.
        cropUri(imageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);

        context = this;

        uploadLoading = findViewById(R.id.upload_image_loading);

        Intent intent;
        // Needs the intent to carry extras. Any value other than 1 or 2 starts nothing and leaves
        // the empty layout showing.
        int getThePictureType = getIntent().getExtras().getInt("GET_THE_PICTURE");
        switch (getThePictureType) {
            // Capture a new picture with the camera
            case 1:
                String path = FileUtils.getAppFilePath("user/profile/", this) + File.separator +
                        AppUtils.TEMP_USER_IMAGE_NAME;

                FileUtils.createAppDirectory("user/profile/", this);

                File file = new File(path);
                // The authority is the package name plus ".provider". It must match a provider
                // declared for this app, or getUriForFile cannot give the camera a URI to write
                // to.
                cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",file);

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 1);
                break;
            // Pick an existing picture from the gallery
            case 2:
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent = Intent.createChooser(intent, getResources().getString(R.string.choose_profile_image));
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the state
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        // The keys must match the ones written in onSaveInstanceState.
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save our own state now
        outState.putInt("ASPECT_RATIO_X", aspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }
}
