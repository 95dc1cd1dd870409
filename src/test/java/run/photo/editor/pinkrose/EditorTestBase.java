/*
 * Drives the app's screens from Robolectric tests the way a user and the host would: it makes
 * photo files, answers the gallery-pick and crop requests that a screen starts for a result, waits
 * for the editor's load, and sends touches. Static state outlives a single activity, so it is
 * handled around every test. keepState snapshots the frame arrays first. resetState then restores
 * them and clears the editor data, the ad fill flag and Glide's singletons. A full run goes
 * startFromLauncher, then openEditor with the returned intent; openEditor with a file skips the
 * launcher and crop.
 */
package run.photo.editor.pinkrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.standlib.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import run.photo.editor.pinkrose.ShapeUtils.ShapeView;
import run.photo.editor.pinkrose.activity.EditActivity;
import run.photo.editor.pinkrose.activity.MainActivity;
import run.photo.editor.pinkrose.utils.EditorData;
import run.photo.editor.pinkrose.utils.ImageResources;

/** Drives the app's screens as a user and the host would, and resets the state that outlives a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
    /**
     * Copies of ImageResources' static frame arrays taken before each test, because unlocking a
     * frame writes into those statics and a test may also replace them.
     */
    private Integer[] unlockFlags, frameThumbs;

    @Before
    public void keepState() {
        // clone makes the snapshot independent, so in-place writes into the static arrays during
        // the test don't reach it.
        unlockFlags = ImageResources.frameUnlockFlags.clone();
        frameThumbs = ImageResources.frameThumbs.clone();
    }

    @After
    public void resetState() throws Exception {
        // Puts the snapshot back as the live arrays, so the next test starts with the frame locks
        // seen before this one.
        ImageResources.frameUnlockFlags = unlockFlags;
        ImageResources.frameThumbs = frameThumbs;
        // EditorData's photo list and saved bitmap are statics that no activity teardown is relied
        // on to clear here.
        EditorData.shapeItems.clear();
        EditorData.finalBitmap = null;
        // Turns ad fill off again, so a test that made ads fill doesn't make later tests' ads
        // load.
        RewardedVideoAd.setFillForTest(false);
        // Glide's singletons outlive a test: a load still running would block the next test's.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // glide is a static field, so set takes null as its target; Glide.get then builds a fresh
        // instance on next use.
        glide.set(null, null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        // applicationManager is an instance field, so it is cleared on the retriever that
        // RequestManagerRetriever.get returns.
        manager.set(RequestManagerRetriever.get(), null);
    }

    /** A PNG photo of one colour. */
    protected static File photo(int width, int height, int color) throws Exception {
        // Kept in the app's cache dir so the app can open it through a file Uri.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so every pixel reaches the app
            // with exactly the given colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A file that is no image. */
    protected static File notAnImage() throws Exception {
        // A text file with an image name nowhere in it, for tests of a photo that cannot be
        // decoded.
        File file = File.createTempFile("note", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("no image");
        }
        return file;
    }

    protected static void grantStorage() {
        // Granted on the application's shadow, so permission checks pass and no permission request
        // is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The launcher's whole way: its button, the gallery pick, the crop; returns the editor's intent. */
    protected static Intent startFromLauncher(File photo) {
        // Granted first so the start button goes straight to the gallery pick rather than a
        // permission request.
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        // pick and crop must run in this order, since each reads the next for-result start that
        // main has made.
        pick(main, photo);
        crop(main);
        // The start that the launcher made after it received the crop result.
        return shadowOf(main).getNextStartedActivity();
    }

    protected static EditActivity openEditor(Intent intent) {
        // Polls up to 500 times, sleeping 10 ms between idles, because the photo loads off the
        // main thread and only real time lets that work finish. The load counts as done when the
        // latest dialog is a ProgressDialog no longer showing. Before any dialog exists,
        // getLatestDialog gives null, instanceof is false, and the loop keeps waiting.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ProgressDialog && !dialog.isShowing()) {
                settle();
                return editor;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turned into a failure so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
        fail("the photo did not load");
        // Never reached, since fail throws; the compiler still needs a return.
        return null;
    }

    protected static EditActivity openEditor(File croppedPhoto) {
        // Builds the editor's intent as if the crop had already run: the FINAL_URI extra holds the
        // file Uri as a string.
        return openEditor(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(croppedPhoto).toString()));
    }

    /** Lets the main looper lay out and draw. */
    protected static void settle() {
        // Advances the paused main looper's clock by 100 ms, running posted layout, drawing and
        // delayed tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Answers the gallery pick that host asked for with the photo. */
    protected static void pick(Activity host, File photo) {
        IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Request code 1 and ACTION_PICK are what the host's gallery request is expected to carry.
        assertEquals(1, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Runs the crop screen that host asked for and hands its result back. */
    protected static void crop(Activity host) {
        IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // 203 is the crop screen's request code; the crop screen itself is built from that same
        // request intent.
        assertEquals(203, request.requestCode);
        // Only create runs, and its result is read at once, so the host gets whatever code and
        // data the crop screen has set by the end of onCreate.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        shadowOf(host).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    protected static ShapeView photoView(EditActivity editor, int index) {
        // Child 0 of relative_edit is not a photo, so photo n sits at child n + 1.
        return (ShapeView) ((ViewGroup) editor.findViewById(R.id.relative_edit)).getChildAt(index + 1);
    }

    protected static Bitmap photoBitmap(ShapeView view) {
        // A photo's bitmap is the background of its inner image view, not its source drawable.
        return ((BitmapDrawable) view.getImageView().getBackground()).getBitmap();
    }

    /** A touch of the view: down at (x, y), a move by (dx, dy) when not both 0, then up. */
    protected static void touch(View view, float x, float y, float dx, float dy) {
        // All three events share down time 0, so the view sees one gesture; the event times 0, 10
        // and 20 ms keep them in order.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets the work that the touch posted run before the caller checks the result.
        settle();
    }

    /** Asserts that two colours differ by at most 8 in each channel (the crop is saved as JPEG). */
    protected static void assertColor(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 reach blue, green, red and alpha. For example, expected
        // 0xff0000ff against 0xff0205fa differs by 5, 5, 2 and 0, so it passes.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) > 8) {
                fail(String.format("expected #%08x but was #%08x", expected, actual));
            }
        }
    }

    /** The overlay's control with that word. */
    protected static View control(ViewGroup overlay, String word) {
        // Only direct children are searched, and the first TextView whose text equals word wins;
        // contentEquals compares it with the CharSequence from getText.
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            if (child instanceof TextView && word.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no control " + word);
    }
}
