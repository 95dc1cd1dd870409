/*
 * Checks the path from the launcher through the crop into EditActivity, and the failure path for a
 * file that is no image. Both tests read the static list EditorData.shapeItems, so their
 * assertions hold only if that list starts each test empty.
 */
package run.photo.editor.pinkrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import run.photo.editor.pinkrose.ShapeUtils.ShapeView;
import run.photo.editor.pinkrose.activity.EditActivity;
import run.photo.editor.pinkrose.utils.EditorData;

public class EditorStartTest extends EditorTestBase {

    @Test
    public void launcherOpensEditorWithCroppedPhotoCutByFirstMask() throws Exception {
        // A 300x200 red photo; the 1:1 crop leaves a square of 200x200, the size of the shorter
        // side, as the width and height checks below expect.
        Intent intent = startFromLauncher(photo(300, 200, Color.RED));
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        EditActivity editor = openEditor(intent);

        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageFrame)).getDrawable()).getBitmap();
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame1)));
        ViewGroup editLayout = (ViewGroup) editor.findViewById(R.id.relative_edit);
        assertEquals(2, editLayout.getChildCount());
        // The ShapeView is the second child, at index 1.
        assertTrue(editLayout.getChildAt(1) instanceof ShapeView);
        assertEquals(1, EditorData.shapeItems.size());
        assertEquals(200, EditorData.shapeItems.get(0).getBaseBitmap().getWidth());
        Bitmap cut = photoBitmap(photoView(editor, 0));
        assertEquals(200, cut.getHeight());
        // Pixel (2,2), near the corner, lies outside the first mask's shape and is fully
        // transparent, while the centre (100,100) keeps the red.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertColor(Color.RED, cut.getPixel(100, 100));
        // The 20 frames and 6 shapes match the lengths of ImageResources.frames and
        // ImageResources.shapeMasks.
        assertEquals(20, ((RecyclerView) editor.findViewById(R.id.recyclerViewFrame)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) editor.findViewById(R.id.recyclerViewShape)).getAdapter().getItemCount());
        assertEquals(34, ((RecyclerView) editor.findViewById(R.id.recyclerViewEffect)).getAdapter().getItemCount());
    }

    @Test
    public void fileThatIsNoImageShowsErrorAndAddsNoPhoto() throws Exception {
        EditActivity editor = openEditor(notAnImage());

        assertEquals(editor.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        // The edit layout keeps its single child, so no ShapeView was added.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.relative_edit)).getChildCount());
        assertTrue(EditorData.shapeItems.isEmpty());
        // getLatestDialog must return a dialog here, or the call throws, and that dialog must
        // already be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
