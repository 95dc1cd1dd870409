/*
 * Lets the user pick one sticker and returns its category and position, not its resource id, as
 * extras of a RESULT_OK intent. One adapter serves every category: the category field selects
 * which row of categories it reads. A category button only changes that field and notifies the
 * adapter, so the grid rebuilds. The caller must map the returned values back onto the same
 * ImageResources arrays, in the same order.
 */
package run.photo.editor.pinkrose.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import run.photo.editor.pinkrose.R;
import run.photo.editor.pinkrose.utils.ImageResources;

/** The sticker screen: categories "1" to "8" and the chosen category's stickers in a grid. */
public class SmileyActivity extends Activity {
    /**
     * Order matters: index i here is button i + 1 and also the category number that is returned.
     */
    private final Integer[][] categories = {ImageResources.stickersCategory1, ImageResources.stickersCategory2,
            ImageResources.stickersCategory3, ImageResources.stickersCategory4, ImageResources.stickersCategory5,
            ImageResources.stickersCategory6, ImageResources.stickersCategory7, ImageResources.stickersCategory8};
    /**
     * Starts at 0, so the grid opens on category 1.
     */
    private int category = 0;
    private BaseAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        LinearLayout categoryButtons = findViewById(R.id.layout_categories);
        for (int i = 0; i < categories.length; i++) {
            final int index = i;
            Button button = new Button(this);
            button.setText(String.valueOf(i + 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    category = index;
                    // stickerAdapter is assigned further down in onCreate, before any click can
                    // run.
                    stickerAdapter.notifyDataSetChanged();
                }
            });
            // Width 0 with weight 1 shares the row equally among the eight buttons.
            categoryButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        stickerAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Each category holds three stickers, so the grid always shows three items.
                return categories[category].length;
            }

            @Override
            public Object getItem(int position) {
                return categories[category][position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when the grid offers one; the cast holds because this
                // adapter only ever creates ImageViews.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(SmileyActivity.this);
                imageView.setImageResource(categories[category][position]);
                // Keeps the drawable's aspect ratio when the column width scales it.
                imageView.setAdjustViewBounds(true);
                return imageView;
            }
        };
        GridView grid = findViewById(R.id.grid_stickers);
        grid.setAdapter(stickerAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The category goes back as a 1-based string, so index 2 returns "3", while the
                // position stays 0-based.
                result.putExtra("CATAGORY_NAME", String.valueOf(category + 1));
                result.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
