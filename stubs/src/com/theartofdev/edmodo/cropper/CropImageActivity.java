package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image cropper's screen (outside code that can't be had here): it crops the
 * source image, centred, to the largest area of the requested aspect ratio, saves it as a JPEG in
 * the cache and returns its Uri; a source it cannot read returns the error code.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            // The image is cropped as decoded, without the EXIF rotation the library applies by
            // default.
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("Not an image");
            }
            int aspectX = Math.max(1, intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1));
            int aspectY = Math.max(1, intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
