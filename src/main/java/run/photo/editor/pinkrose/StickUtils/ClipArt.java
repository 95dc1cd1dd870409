/*
 * Builds an ImageView around the given drawable and hands it to StickerView, which adds the
 * border, the controls and the touch handling; this class only fixes the start size and position.
 * Its parameters list navMenuLayout before opacityLayout, unlike StickerView's, and each is passed
 * on by name.
 */
package run.photo.editor.pinkrose.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/** A sticker: a drawable that starts centred in the sticker layer at a fixed size. */
public class ClipArt extends StickerView {

    public ClipArt(Context context, Drawable drawable, SeekBar seekBar, View navMenuLayout, View opacityLayout, View shapeLayout,
                   View frameLayout, View effectLayout) {
        super(context, imageOf(context, drawable), seekBar, opacityLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
        // 120dp square, including StickerView's 10dp inset on each side, so the drawable itself
        // gets about 100dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(120), dp(120));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /**
     * Static because the view must exist before super() runs, and no instance method can be called
     * before then.
     */
    private static ImageView imageOf(Context context, Drawable drawable) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        return imageView;
    }
}
