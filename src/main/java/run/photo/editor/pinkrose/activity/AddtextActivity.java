/*
 * Collects a text and its styling and returns them to the caller as extras of a RESULT_OK intent;
 * it draws nothing itself. Colour swatches are built in code from EditorData.textColors. Font,
 * pattern and gradient are spinners whose positions index EditorData.fontNames,
 * ImageResources.textPatterns and EditorData.colorCombinations. Both the pattern and the gradient
 * position are sent on every Done, each with its checkbox flag, and the receiver decides which
 * fill applies.
 */
package run.photo.editor.pinkrose.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import run.photo.editor.pinkrose.R;
import run.photo.editor.pinkrose.utils.EditorData;
import run.photo.editor.pinkrose.utils.ImageResources;

/** The text screen: the text, its colour and font, and a pattern or a gradient to fill it with. */
public class AddtextActivity extends Activity {
    /**
     * Starts at the first colour, so pressing Done without picking a swatch returns black.
     */
    private int textColor = EditorData.textColors[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        final EditText editText = findViewById(R.id.edit_text);
        editText.setTextColor(textColor);
        LinearLayout colors = findViewById(R.id.layout_colors);
        // 32dp in pixels; at density 2, each swatch is 64px square.
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        for (final int color : EditorData.textColors) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener captures its own colour through the final loop variable.
                    textColor = color;
                    editText.setTextColor(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);
            colors.addView(swatch, params);
        }
        final Spinner fonts = spinner(R.id.spinner_font, EditorData.fontNames);
        // Labels are numbered from 1, while the spinner position stays 0-based: "Pattern 1" is
        // position 0, which is index 0 of the array.
        final Spinner patterns = spinner(R.id.spinner_pattern, labels("Pattern", ImageResources.textPatterns.length));
        final Spinner gradients = spinner(R.id.spinner_gradient, labels("Gradient", EditorData.colorCombinations.length));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("TEXT", editText.getText().toString());
                result.putExtra("TEXT_COLOR", textColor);
                result.putExtra("TEXT_TYPEFACE_POS", fonts.getSelectedItemPosition());
                result.putExtra("TEXT_PATTERN_POS", patterns.getSelectedItemPosition());
                result.putExtra("TEXT_PATTERN_ENABLED", ((CheckBox) findViewById(R.id.check_pattern)).isChecked());
                result.putExtra("TEXT_SHADER_POS", gradients.getSelectedItemPosition());
                // Both flags can be true together; this result does not choose between them.
                result.putExtra("TEXT_SHADER_ENABLED", ((CheckBox) findViewById(R.id.check_gradient)).isChecked());
                setResult(RESULT_OK, result);
                // Leaving with back instead of Done sends no result, which Android reports to the
                // caller as RESULT_CANCELED.
                finish();
            }
        });
    }

    private Spinner spinner(int id, String[] items) {
        Spinner spinner = findViewById(id);
        // The same row layout serves both the closed spinner and its dropdown.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    /**
     * A count of 3 gives "Pattern 1", "Pattern 2" and "Pattern 3"; a count of 0 gives an empty
     * array.
     */
    private static String[] labels(String word, int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = word + " " + (i + 1);
        }
        return labels;
    }
}
