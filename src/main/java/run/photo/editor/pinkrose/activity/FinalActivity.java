/*
 * Reads EditorData.finalBitmap, which must be set before this screen starts. It shows the bitmap
 * and writes it to a PNG, all within onCreate. Every run of onCreate writes a new file, named
 * after the current time in milliseconds.
 */
package run.photo.editor.pinkrose.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.standlib.imagetasklib.bitmaputils.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import run.photo.editor.pinkrose.R;
import run.photo.editor.pinkrose.utils.EditorData;

/** The final screen: shows the finished picture and saves it as a PNG file in the app's pictures folder. */
public class FinalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.image_final)).setImageBitmap(EditorData.finalBitmap);
        // getExternalFilesDir is app-specific storage on external media.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "frame_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            EditorData.finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            f.a(getApplicationContext(), "Saved " + file.getName());
        } catch (IOException e) {
            // Only IOException is caught; try-with-resources closes the stream on either path.
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }
}
