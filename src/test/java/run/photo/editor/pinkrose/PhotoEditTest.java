/*
 * Tests the editor's photo layer: adding photos through pick and crop up to three, a denied
 * permission, emptying the shared photo list when the editor closes, the shape and effect panels
 * that need a tapped photo, opacity, drag and resize, and effects. Every photo shows as a
 * ShapeView in relative_edit, and EditorData.shapeItems holds one item for each. Most tests open
 * the editor straight on a file, skipping the launcher.
 */
package run.photo.editor.pinkrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import run.photo.editor.pinkrose.ShapeUtils.ShapeView;
import run.photo.editor.pinkrose.activity.EditActivity;
import run.photo.editor.pinkrose.utils.EditorData;

public class PhotoEditTest extends EditorTestBase {

    @Test
    public void addPhotoPicksCropsAndAddsUpToThree() throws Exception {
        // Granted first, so the add button starts the pick at once instead of asking for
        // permission.
        grantStorage();
        File photo = photo(120, 160, Color.BLUE);
        EditActivity editor = openEditor(photo);
        // openEditor already added photo 1, so the loop adds photos 2 and 3. Each time
        // relative_edit gains one child beyond the photo count, and shapeItems matches the photo
        // count.
        for (int photos = 2; photos <= 3; photos++) {
            editor.findViewById(R.id.btn_addNAVMENU).performClick();
            pick(editor, photo);
            crop(editor);
            assertEquals(photos + 1, ((ViewGroup) editor.findViewById(R.id.relative_edit)).getChildCount());
            assertEquals(photos, EditorData.shapeItems.size());
        }
        // The crop of a 120 by 160 photo gives the third item a base bitmap 120 high.
        assertEquals(120, EditorData.shapeItems.get(2).getBaseBitmap().getHeight());

        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        // At three photos a fourth add only toasts and starts no pick.
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void addPhotoWithPermissionDeniedOpensNoPick() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        // With no permission granted, the add button asks for storage with request code 200.
        assertEquals(200, shadowOf(editor).getLastRequestedPermission().requestCode);
        shadowOf(editor).getNextStartedActivityForResult(); // the permission request itself
        // One of the two permissions is denied, so no pick may start.
        editor.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void closingTheEditorEmptiesItsPhotos() throws Exception {
        File photo = photo(100, 100, Color.BLUE);
        EditActivity editor = openEditor(photo);
        // The back button finishes the editor.
        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());

        // A second editor built from the same intent finishes on back, and its destroy leaves the
        // shared photo list empty.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, editor.getIntent()).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertTrue(EditorData.shapeItems.isEmpty());
    }

    /** The panel is refused until a photo is tapped; then it opens, and its list is returned. */
    private static RecyclerView openPanelOfTappedPhoto(EditActivity editor, int navButton, int panel, int list) {
        editor.findViewById(navButton).performClick();
        // Before any photo is tapped, the panel button only toasts; a tap at (50, 50) with no move
        // selects photo 0, and the second click opens the panel.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        touch(photoView(editor, 0), 50, 50, 0, 0);
        editor.findViewById(navButton).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(panel).getVisibility());
        // Settled so the panel's list is laid out before the caller takes a view holder from it.
        settle();
        return editor.findViewById(list);
    }

    @Test
    public void shapeRecutsTheTappedPhotoAndKeepsItsOpacity() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        RecyclerView shapes = openPanelOfTappedPhoto(editor, R.id.btn_shapeNAVMENU, R.id.layout_shape, R.id.recyclerViewShape);
        ShapeView photo = photoView(editor, 0);
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity_shape)).setProgress(120);
        // Pixel (12, 12) lies outside the first shape and is transparent; after shape 1 it is
        // opaque, and the alpha 120 stays.
        assertEquals(0, Color.alpha(photoBitmap(photo).getPixel(12, 12)));
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(1, EditorData.shapeItems.get(0).getShapeIndex());
        assertEquals(255, Color.alpha(photoBitmap(photo).getPixel(12, 12)));
        assertEquals(120, photo.getImageView().getBackground().getAlpha());
    }

    @Test
    public void shapeAndEffectNeedAPhoto() throws Exception {
        // The editor opened on a file that is no image, so it has no photo, and both panel buttons
        // only toast.
        EditActivity editor = openEditor(notAnImage());
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        editor.findViewById(R.id.btn_effectNAVMENU).performClick();
        assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.layout_effect).getVisibility());
    }

    @Test
    public void opacityControlRoutesTheSeekBarToThePhoto() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        ShapeView photo = photoView(editor, 0);
        // The frame panel is opened first, so the check below shows that the opacity control
        // closes it too.
        editor.findViewById(R.id.btn_frameNAVMENU).performClick();
        control(photo, "Opacity").performClick();

        SeekBar seekBar = editor.findViewById(R.id.seekbar_opacity_shape);
        // The seek bar starts at 255, the photo's full opacity.
        assertEquals(255, seekBar.getProgress());
        seekBar.setProgress(64);
        assertEquals(64, photo.getImageView().getBackground().getAlpha());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_opacity_shape).getVisibility());
        for (int panel : new int[]{R.id.layout_navigation_menu, R.id.layout_shape, R.id.layout_frame, R.id.layout_effect}) {
            assertEquals(View.GONE, editor.findViewById(panel).getVisibility());
        }
    }

    @Test
    public void dragMovesResizeHandleResizesAndBackgroundTapHidesControls() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.BLUE));
        ShapeView photo = photoView(editor, 0);
        float x = photo.getX(), y = photo.getY();
        touch(photo, 60, 60, 40, -30);
        // A drag of (40, -30) must move the view by the same amount; 0.5 allows for float
        // positions.
        assertEquals(x + 40, photo.getX(), 0.5f);
        assertEquals(y - 30, photo.getY(), 0.5f);

        int width = photo.getWidth(), height = photo.getHeight();
        View handle = control(photo, "Resize");
        // Dragging the handle by (30, 20) must grow the photo by exactly that many pixels.
        touch(handle, 5, 5, 30, 20);
        assertEquals(width + 30, photo.getWidth());
        assertEquals(height + 20, photo.getHeight());

        touch(photo, 60, 60, 0, 0);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // The menu is hidden by hand, to check that a background click shows it again.
        editor.findViewById(R.id.layout_navigation_menu).setVisibility(View.GONE);
        editor.findViewById(R.id.relative_edit).performClick();
        assertEquals(View.INVISIBLE, handle.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_navigation_menu).getVisibility());
    }

    @Test
    public void effectRecolorsTheTappedPhotoFromItsOriginal() throws Exception {
        EditActivity editor = openEditor(photo(100, 100, Color.RED));
        RecyclerView effects = openPanelOfTappedPhoto(editor, R.id.btn_effectNAVMENU, R.id.layout_effect, R.id.recyclerViewEffect);
        ShapeView photo = photoView(editor, 0);
        effects.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap grey = photoBitmap(photo);
        int centre = grey.getPixel(50, 50);
        // Effect 0 turns the red photo grey, so red equals green, and the corner pixel (2, 2)
        // stays transparent.
        assertEquals(Color.red(centre), Color.green(centre));
        assertEquals(0, Color.alpha(grey.getPixel(2, 2)));

        // The photo is tapped again, so it is the selected photo for the next effect.
        touch(photo, 50, 50, 0, 0);
        effects.findViewHolderForAdapterPosition(2).itemView.performClick();
        int inverted = photoBitmap(photo).getPixel(50, 50);
        // Inverting the original red (255, 0, 0) gives about (0, 255, 255), while inverting the
        // grey would give red equal to green. So the effect starts from the original photo, not
        // from the grey one.
        assertTrue(Color.red(inverted) < 8 && Color.green(inverted) > 247);
        assertNotEquals(centre, inverted);
    }
}
