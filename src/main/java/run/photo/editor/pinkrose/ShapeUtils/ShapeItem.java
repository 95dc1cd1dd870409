/*
 * Holds one photo's state for the editor, which keeps these items in EditorData.shapeItems. The
 * accessors are plain and do no checks, so any bitmap stays null until it is set. The base bitmap
 * is written through setOriginalBitmap and read through getBaseBitmap.
 */
package run.photo.editor.pinkrose.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo on the edit area: its view, the photo as it was added (the base from which every
 * effect starts again), the photo with its current effect (the source of each shape cut), the cut
 * image and the index of its shape mask.
 */
public class ShapeItem {
    /**
     * Defaults to 0, and nothing here keeps ids unique across items.
     */
    private int id;
    private ImageView imageView;
    private Bitmap baseBitmap, shapeBitmap, sourceBitmap;
    /**
     * Starts at 0, as int fields do, until setShapeIndex changes it.
     */
    private int shapeIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.baseBitmap = originalBitmap;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        this.shapeBitmap = shapeBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }
}
