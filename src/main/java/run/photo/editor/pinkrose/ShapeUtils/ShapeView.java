/*
 * Wraps a shape-cut bitmap in a StickerView, so it can be dragged, resized and faded like a
 * sticker. The bitmap is the ImageView's background rather than its image, so it stretches to
 * whatever box the view gets. Opacity is therefore read and written on that background drawable
 * instead of on the view's alpha.
 */
package run.photo.editor.pinkrose.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import run.photo.editor.pinkrose.StickUtils.StickerView;

/**
 * A photo on the edit area: an ImageView whose background is the shape-cut photo. It starts
 * centred, with its longer side at two thirds of the 300dp edit area.
 */
public class ShapeView extends StickerView {

    public ShapeView(Context context, Bitmap bitmap, SeekBar seekBar, View opacityLayout, View navMenuLayout, View shapeLayout,
                     View frameLayout, View effectLayout) {
        super(context, new ImageView(context), seekBar, opacityLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
        getImageView().setBackground(new BitmapDrawable(context.getResources(), bitmap));
        int side = dp(200), w = bitmap.getWidth(), h = bitmap.getHeight();
        // Fits the longer side to side and scales the other side by the aspect ratio, using
        // integer division. At density 1, a 300x200 bitmap gives 200x133, a 200x300 bitmap gives
        // 133x200, and a square one gives 200x200.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w >= h ? side : side * w / h, w >= h ? side * h / w : side);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    public ImageView getImageView() {
        return (ImageView) mainView;
    }

    @Override
    protected int getOpacity() {
        // The drawable's alpha runs from 0 to 255, the same range that StickerView's opacity seek
        // bar uses.
        return getImageView().getBackground().getAlpha();
    }

    @Override
    protected void setOpacity(int alpha) {
        getImageView().getBackground().setAlpha(alpha);
    }
}
