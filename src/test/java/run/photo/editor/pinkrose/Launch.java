/*
 * Runs the launcher, pick, crop and editor path on a real file named by a system property, then
 * draws the editor's whole window into a PNG.
 */
package run.photo.editor.pinkrose;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import run.photo.editor.pinkrose.activity.EditActivity;

/**
 * The host's part of the start command, outside the default test run:
 * {@code mvn -q test -Dtest=Launch -Dphoto=FILE} starts the launcher, picks FILE, crops it, opens
 * the editor and writes a picture of its screen to target/launch.png.
 */
public class Launch extends EditorTestBase {

    @Test
    public void launch() throws Exception {
        // Without -Dphoto, getProperty gives null and new File throws NullPointerException.
        // getAbsoluteFile makes the file Uri hold a full path.
        EditActivity editor = openEditor(startFromLauncher(new File(System.getProperty("photo")).getAbsoluteFile()));
        View screen = editor.getWindow().getDecorView();
        // Sized from the decor view after openEditor's settle has laid it out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved against the working directory the test runs in.
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
