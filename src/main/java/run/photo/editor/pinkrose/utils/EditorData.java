/*
 * Holds editor state and fixed palettes in static fields, so every screen reads and writes the
 * same objects without passing them in intents. finalBitmap carries a finished picture to
 * FinalActivity, which reads it but never sets it. captureLayouts flattens the edit layer and the
 * sticker layer into one new bitmap.
 */
package run.photo.editor.pinkrose.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import run.photo.editor.pinkrose.ShapeUtils.ShapeItem;

/** State shared by the screens: it outlives each of them. */
public class EditorData {
    /**
     * Static, so its items survive from one screen to the next until some code clears the list.
     */
    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    public static Bitmap finalBitmap;

    /** File names under assets/style/. */
    public static String[] fontNames = {"DejaVuSans.ttf", "DejaVuSerif.ttf"};

    public static int[] textColors = {Color.BLACK, Color.WHITE, Color.rgb(231, 84, 128), Color.RED, Color.rgb(255, 152, 0),
            Color.YELLOW, Color.rgb(76, 175, 80), Color.rgb(33, 150, 243), Color.rgb(156, 39, 176)};

    /** The colour combinations that fill a text as a gradient. */
    public static int[][] colorCombinations = {
            {Color.rgb(231, 84, 128), Color.rgb(255, 193, 7)},
            {Color.rgb(33, 150, 243), Color.rgb(0, 230, 118)},
            {Color.rgb(156, 39, 176), Color.rgb(255, 87, 34)},
            {Color.RED, Color.YELLOW, Color.BLUE}};

    /** One picture of editLayout with the sticker layer drawn over it at its offset. */
    public static Bitmap captureLayouts(View editLayout, View stickerLayout) {
        // Sized to editLayout only, so any part of the sticker layer that lies outside it is cut
        // off.
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getWidth(), editLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editLayout.draw(canvas);
        // Both offsets are relative to each view's parent, so the difference is their distance
        // apart only when they share a parent. For example, a sticker layer at left 20 over an
        // edit layout at left 0 is drawn 20px to the right.
        canvas.translate(stickerLayout.getLeft() - editLayout.getLeft(), stickerLayout.getTop() - editLayout.getTop());
        stickerLayout.draw(canvas);
        return bitmap;
    }
}
