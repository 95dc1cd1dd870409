/*
 * Stand-in for the crop library's screen, with no interactive crop window: it reads the source
 * through the ContentResolver, cuts the largest centred region of the asked aspect ratio, writes it
 * to the cache folder and returns that file's uri; when the source can't be read, result code 204.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source != null) {
                int w = source.getWidth(), h = source.getHeight();
                int cropW = Math.min(w, h * aspectX / aspectY), cropH = cropW * aspectY / aspectX;
                Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
