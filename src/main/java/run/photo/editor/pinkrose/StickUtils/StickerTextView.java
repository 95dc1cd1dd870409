/*
 * Puts an AppCompatTextView inside a StickerView and fills its glyphs in one of three ways: the
 * plain text colour, a repeating bitmap pattern or a linear gradient. Pattern and gradient are
 * both the paint's shader, so whichever was set last wins. gradientColors records that the
 * gradient is active, so that the layout listener can rebuild it at each new box size.
 */
package run.photo.editor.pinkrose.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import run.photo.editor.pinkrose.utils.EditorData;
import run.photo.editor.pinkrose.utils.ImageResources;

/**
 * A text sticker. The text is sized to fit the sticker's box, and is filled with its colour, a
 * repeated pattern or a gradient of a colour combination.
 */
public class StickerTextView extends StickerView {
    /**
     * Non-null only while the gradient fill is chosen; setshader clears it, so a later layout does
     * not put the gradient back over the pattern.
     */
    private int[] gradientColors;

    public StickerTextView(Context context, SeekBar seekBar, View opacityLayout, View navMenuLayout, View shapeLayout,
                           View frameLayout, View effectLayout) {
        super(context, new AppCompatTextView(context), seekBar, opacityLayout, navMenuLayout, shapeLayout, frameLayout,
                effectLayout);
        AppCompatTextView textView = getTextView();
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // Auto-size picks the largest size from 8sp to 300sp, in 1sp steps, that fits the box on
        // one line, so resizing the sticker rescales the text.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, 300, 1, TypedValue.COMPLEX_UNIT_SP);
        // A gradient spans the text's box, so it is made again whenever the box changes.
        textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (gradientColors != null) {
                    // Runs diagonally from the box's top-left corner to its bottom-right corner; a
                    // 300x100 box goes from (0,0) to (300,100). With null positions the colours
                    // are spaced evenly, so a three-colour combination puts its middle colour at
                    // the centre.
                    getTextView().getPaint().setShader(new LinearGradient(0, 0, right - left, bottom - top, gradientColors,
                            null, Shader.TileMode.CLAMP));
                }
            }
        });
    }

    private AppCompatTextView getTextView() {
        return (AppCompatTextView) mainView;
    }

    public void settext(String text) {
        getTextView().setText(text);
    }

    public void settextcolor(int color) {
        getTextView().setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        getTextView().setTypeface(typeface);
    }

    /** When enabled, fills the text with the text pattern at that position, repeated. */
    public void setshader(int patternPos, boolean enabled) {
        // When enabled is false, nothing changes, and the current fill stays.
        if (enabled) {
            gradientColors = null;
            // Decodes the resource again on each call; a patternPos outside
            // ImageResources.textPatterns throws on the array access.
            getTextView().getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    ImageResources.textPatterns[patternPos]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            getTextView().invalidate();
        }
    }

    /** When enabled, fills the text with a gradient of the colour combination at that position. */
    public void setColorCombinationShaderAddText(int pos, boolean enabled) {
        if (enabled) {
            gradientColors = EditorData.colorCombinations[pos];
            // Only records the colours and asks for layout; the shader itself is built in the
            // layout listener on the next pass, when the box size is known.
            getTextView().requestLayout();
        }
    }
}
