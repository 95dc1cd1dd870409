/*
 * Tests the editor's upper layers: the frame panel, frames locked behind the rewarded-ad stub, the
 * sticker and text screens whose results come back to the editor, and the save path into
 * FinalActivity. A screen the editor starts for a result is checked by answer, built as its own
 * activity, driven, and then returned through handBack. Bitmaps are compared with the app's own
 * drawables decoded the same way, so frame and sticker checks are pixel-exact.
 */
package run.photo.editor.pinkrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import run.photo.editor.pinkrose.StickUtils.ClipArt;
import run.photo.editor.pinkrose.StickUtils.StickerTextView;
import run.photo.editor.pinkrose.activity.AddtextActivity;
import run.photo.editor.pinkrose.activity.EditActivity;
import run.photo.editor.pinkrose.activity.FinalActivity;
import run.photo.editor.pinkrose.activity.SmileyActivity;
import run.photo.editor.pinkrose.utils.EditorData;
import run.photo.editor.pinkrose.utils.ImageResources;

public class LayersTest extends EditorTestBase {

    private static Bitmap drawn(EditActivity editor, int drawable) {
        // Decodes the drawable the same way the app's resources would, so sameAs can compare it
        // with what is on screen.
        return BitmapFactory.decodeResource(editor.getResources(), drawable);
    }

    private static void tapFrame(EditActivity editor, int position) {
        editor.findViewById(R.id.btn_frameNAVMENU).performClick();
        settle();
        // Settled first, so the panel's list is laid out before it is scrolled.
        RecyclerView frames = editor.findViewById(R.id.recyclerViewFrame);
        // Scrolled and settled, because findViewHolderForAdapterPosition gives null for items not
        // yet laid out; position counts from 0.
        frames.scrollToPosition(position);
        settle();
        frames.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Clicks a button of the latest dialog; the dialog hands the click on through the main looper. */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    private static String dialogMessage() {
        // The message sits in the dialog's own txt_titleMessage view, not in AlertDialog's
        // message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_titleMessage)).getText().toString();
    }

    /** Runs the screen that the editor started for requestCode. */
    private static <T extends Activity> T answer(EditActivity editor, Class<T> screen, int requestCode) {
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Checks both the request code and the target class, so a wrong screen or code fails here.
        assertEquals(requestCode, request.requestCode);
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        // Also removes the start from the list of all starts, so later getNextStartedActivity
        // checks see only later starts.
        shadowOf(editor).getNextStartedActivity(); // the same start, in the list of all starts
        return Robolectric.buildActivity(screen, request.intent).setup().get();
    }

    /** Hands the finished screen's result back to the editor; returns the newest overlay of the sticker layer. */
    private static View handBack(EditActivity editor, Activity screen) {
        // The screen must have finished, as it does after setting its result.
        assertTrue(screen.isFinishing());
        // The screen's own intent is the request being answered; settle lets the view the editor
        // adds get laid out.
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        ViewGroup stickers = (ViewGroup) editor.findViewById(R.id.relative_stickerview);
        // The newest overlay is the last child, since added views go to the end.
        return stickers.getChildAt(stickers.getChildCount() - 1);
    }

    @Test
    public void frameTapShowsTheFrameAndBackClosesThePanel() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        // Position 2 counts from 0, while the drawable names count from 1, so the frame shown is
        // frame3.
        tapFrame(editor, 2);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageFrame)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(drawn(editor, R.drawable.frame3)));

        editor.findViewById(R.id.btn_back_frame).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.layout_frame).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_navigation_menu).getVisibility());
    }

    @Test
    public void lockedFrameWithoutAdStaysLocked() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        // Position 9 is locked by default; with ad fill off, the ad stub fails to load, and the
        // dialog says no video is available.
        tapFrame(editor, 9);
        assertEquals("Currently no video available to watch.", dialogMessage());
        // Flag 0 and the locked thumbnail mean the frame stayed locked.
        assertEquals(0, (int) ImageResources.frameUnlockFlags[9]);
        assertEquals(R.drawable.imgthumb_locked, (int) ImageResources.frameThumbs[9]);
    }

    @Test
    public void watchedAdUnlocksTheFrameAndANewEditorReadsItBack() throws Exception {
        // Set before the editor is built, so any ad load it makes fills.
        RewardedVideoAd.setFillForTest(true);
        // Copies of the arrays as built in, to stand for a fresh process later on.
        Integer[] builtInFlags = ImageResources.frameUnlockFlags.clone(), builtInThumbs = ImageResources.frameThumbs.clone();
        File photo = photo(100, 100, Color.BLUE);
        EditActivity editor = openEditor(photo);
        tapFrame(editor, 9);
        assertEquals("Watch Video to unlock this frame.", dialogMessage());
        // The positive button shows the ad; the stub rewards an amount of 1 within show, which
        // here unlocks frame 9 with thumbnail imgthumb10.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, (int) ImageResources.frameUnlockFlags[9]);
        assertEquals(R.drawable.imgthumb10, (int) ImageResources.frameThumbs[9]);
        // A real ad covers the editor; when it comes back, the list shows the unlocked thumbnail.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        RecyclerView frames = editor.findViewById(R.id.recyclerViewFrame);
        frames.scrollToPosition(9);
        settle();
        View thumb = frames.findViewHolderForAdapterPosition(9).itemView;
        // The unlocked thumbnail is drawn as the item's background, compared pixel for pixel with
        // imgthumb10.
        assertTrue(((BitmapDrawable) thumb.getBackground()).getBitmap().sameAs(drawn(editor, R.drawable.imgthumb10)));

        // A new process starts with the built-in arrays.
        ImageResources.frameUnlockFlags = builtInFlags;
        ImageResources.frameThumbs = builtInThumbs;
        editor.finish();
        // The new editor must restore frame 9's unlock from what the first one kept, while frame
        // 10 stays locked, so only the watched frame was restored.
        openEditor(photo);
        assertEquals(1, (int) ImageResources.frameUnlockFlags[9]);
        assertEquals(0, (int) ImageResources.frameUnlockFlags[10]);
        assertEquals(R.drawable.imgthumb10, (int) ImageResources.frameThumbs[9]);
    }

    /** Picks the sticker at position in category on the sticker screen; returns the ClipArt it adds. */
    private static ClipArt addSticker(EditActivity editor, int category, int position) {
        editor.findViewById(R.id.btn_stickerNAVMENU).performClick();
        // The sticker screen is started for request code 3.
        SmileyActivity smiley = answer(editor, SmileyActivity.class, 3);
        ((LinearLayout) smiley.findViewById(R.id.layout_categories)).getChildAt(category - 1).performClick();
        GridView grid = (GridView) smiley.findViewById(R.id.grid_stickers);
        // Category children count from 0 while categories count from 1. The grid click passes a
        // view made by its own adapter, with position doubling as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The result names the category as a decimal string under the extra CATAGORY_NAME.
        assertEquals(String.valueOf(category), shadowOf(smiley).getResultIntent().getStringExtra("CATAGORY_NAME"));
        return (ClipArt) handBack(editor, smiley);
    }

    @Test
    public void stickerFromTheStickerScreenLandsInTheStickerLayer() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        // Category 2 at position 1 gives sticker2_2, so sticker numbers count from 1 and positions
        // from 0.
        ClipArt clipArt = addSticker(editor, 2, 1);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.relative_stickerview)).getChildCount());
        Bitmap shown = ((BitmapDrawable) ((ImageView) clipArt.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(drawn(editor, R.drawable.sticker2_2)));
    }

    private static StickerTextView addText(EditActivity editor, String text, int checkBox) {
        editor.findViewById(R.id.btn_textNAVMENU).performClick();
        // The text screen is started for request code 2. Colour child 3 maps to
        // EditorData.textColors[3], and font 1 gives a non-default typeface; checkBox chooses the
        // fill.
        AddtextActivity screen = answer(editor, AddtextActivity.class, 2);
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        ((LinearLayout) screen.findViewById(R.id.layout_colors)).getChildAt(3).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_font)).setSelection(1);
        ((CheckBox) screen.findViewById(checkBox)).setChecked(true);
        screen.findViewById(R.id.btn_done).performClick();
        return (StickerTextView) handBack(editor, screen);
    }

    @Test
    public void textFromTheTextScreenIsCentredAndFilled() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        // check_pattern fills the text with a BitmapShader, and check_gradient fills it with a
        // LinearGradient; each new text is centred in the sticker layer.
        StickerTextView sticker = addText(editor, "Rose", R.id.check_pattern);
        TextView text = (TextView) sticker.getChildAt(0);
        assertEquals("Rose", text.getText().toString());
        assertEquals(EditorData.textColors[3], text.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);

        TextView gradient = (TextView) addText(editor, "Frame", R.id.check_gradient).getChildAt(0);
        assertTrue(gradient.getPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void saveCapturesBothLayersAndFinalScreenWritesThePng() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        ClipArt clipArt = addSticker(editor, 1, 0);
        // A tap with no move selects the sticker, so its Resize control shows.
        touch(clipArt, 60, 60, 0, 0);
        View handle = control(clipArt, "Resize");

        editor.findViewById(R.id.btn_confirmNAVMENU).performClick();
        assertEquals(editor.getString(R.string.native_confirmmessage), dialogMessage());
        // The negative button leaves everything as it was: no saved bitmap, no new screen, and the
        // handle still shown.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(EditorData.finalBitmap);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(View.VISIBLE, handle.getVisibility());

        editor.findViewById(R.id.btn_confirmNAVMENU).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The handle is hidden before capture, so controls don't appear in the saved image.
        assertEquals(View.INVISIBLE, handle.getVisibility());
        Bitmap saved = EditorData.finalBitmap;
        View editLayout = editor.findViewById(R.id.relative_edit);
        // The capture is exactly the size of the edit layout.
        assertEquals(editLayout.getWidth(), saved.getWidth());
        assertEquals(editLayout.getHeight(), saved.getHeight());
        // Pixel (5, 5) must match frame1's top-left pixel, so the frame is drawn over the photo
        // there. Pixel (150, 80) shows the blue photo within the colour tolerance, and pixel (150,
        // 150) matches the centre of sticker1_1.
        assertEquals(drawn(editor, R.drawable.frame1).getPixel(0, 0), saved.getPixel(5, 5));
        assertColor(Color.BLUE, saved.getPixel(150, 80));
        assertEquals(drawn(editor, R.drawable.sticker1_1).getPixel(48, 48), saved.getPixel(150, 150));

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        FinalActivity end = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        // FinalActivity must write exactly one file into the app's external Pictures dir. It
        // decodes equal to the saved bitmap, and the toast names it.
        File[] files = end.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        assertTrue(BitmapFactory.decodeFile(files[0].getPath()).sameAs(saved));
        assertEquals("Saved " + files[0].getName(), ShadowToast.getTextOfLatestToast());
    }
}
