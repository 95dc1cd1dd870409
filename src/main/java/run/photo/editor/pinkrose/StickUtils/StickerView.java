/*
 * Builds a FrameLayout that holds the main view, a white outline over it and two labelled controls
 * at opposite corners. Touches on the body reach onTouchEvent, which records the start state in
 * startDrag. It then either moves the view, or, if the finger stayed within the touch slop, clicks
 * it and shows the controls. Touches on the resize handle share that start state but change the
 * layout size instead. The opacity control swaps the editor's bottom panels for the opacity panel
 * and binds the shared seek bar to this view through getOpacity and setOpacity, which subclasses
 * override.
 */
package run.photo.editor.pinkrose.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A movable overlay: one main view inside a border, with an opacity button and a resize handle.
 * Dragging the body moves it, dragging the handle resizes it, and a tap without movement clicks
 * it and then shows its controls.
 */
public class StickerView extends FrameLayout {
    /**
     * Laid out by inset(), so it sits 10dp inside the frame and leaves room for the corner
     * controls.
     */
    protected final View mainView;
    private final View border, opacityButton, resizeHandle;
    /**
     * touchSlop is the distance in pixels that a drag must exceed to count as a move rather than a
     * tap; minSize is the 48dp floor for both sides when resizing.
     */
    private final int touchSlop, minSize;
    /**
     * Raw screen coordinates of the down event, and the view's position at that time. Each move is
     * measured from these rather than from the previous event, so rounding errors do not build up.
     */
    private float downRawX, downRawY, startX, startY;
    private int startWidth, startHeight;
    /**
     * Becomes true once the finger passes touchSlop and stays true until the next down, so the tap
     * test on release covers the whole gesture.
     */
    private boolean moved;

    public StickerView(Context context, View mainView, final SeekBar seekBar, final View opacityLayout, final View navMenuLayout,
                       final View shapeLayout, final View frameLayout, final View effectLayout) {
        super(context);
        this.mainView = mainView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSize = dp(48);
        addView(mainView, inset());
        border = new View(context);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(dp(2), Color.WHITE);
        border.setBackground(outline);
        // Added after mainView so the outline is drawn on top of it; the controls, added last, are
        // drawn above both.
        addView(border, inset());
        opacityButton = addControl("Opacity", Color.rgb(33, 102, 172), Gravity.TOP | Gravity.START);
        resizeHandle = addControl("Resize", Color.rgb(46, 125, 50), Gravity.BOTTOM | Gravity.END);

        opacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides every other bottom panel before showing the opacity panel, so only that
                // one is visible.
                navMenuLayout.setVisibility(GONE);
                shapeLayout.setVisibility(GONE);
                frameLayout.setVisibility(GONE);
                effectLayout.setVisibility(GONE);
                opacityLayout.setVisibility(VISIBLE);
                seekBar.setProgress(getOpacity());
                // The seek bar is shared, so each click replaces its listener and binds the bar to
                // this view.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        setOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
            }
        });
        resizeHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDrag(event);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Both sides follow the finger from their size at the down event and never
                    // fall below minSize. At density 1, dragging 30px left from 200px wide gives
                    // 170, and from 60px wide gives 48.
                    params.width = Math.max(minSize, startWidth + Math.round(event.getRawX() - downRawX));
                    params.height = Math.max(minSize, startHeight + Math.round(event.getRawY() - downRawY));
                    setLayoutParams(params);
                }
                // Consuming the down event keeps the gesture in the handle, so the body's
                // onTouchEvent does not also move the view.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                // Once moved is true, small later moves still follow the finger. With a slop of
                // 8px, a move of (6, 8) is 10px from the start, so the view moves by that whole
                // offset.
                if (moved || Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Any move past the slop cancels the click and leaves the controls as they were.
                if (!moved) {
                    performClick();
                    setControlsVisibility(VISIBLE);
                }
                break;
        }
        // Returns true for every event, including down, so this view receives the rest of the
        // gesture.
        return true;
    }

    public void setControlItemsHidden() {
        // INVISIBLE keeps the controls laid out but not drawn.
        setControlsVisibility(INVISIBLE);
    }

    public void hideControls() {
        setControlItemsHidden();
    }

    /** The overlay's alpha, 0 to 255, that the opacity seek bar shows and sets. */
    protected int getOpacity() {
        // Maps view alpha from 0..1 onto 0..255; an alpha of 0.5 gives 127.5, which rounds to 128.
        return Math.round(mainView.getAlpha() * 255);
    }

    protected void setOpacity(int alpha) {
        mainView.setAlpha(alpha / 255f);
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, which gives 26.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Shared by the body and the handle. A new gesture resets moved, so a drag that just ended
     * does not block the next tap.
     */
    private void startDrag(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        startX = getX();
        startY = getY();
        startWidth = getWidth();
        startHeight = getHeight();
        moved = false;
    }

    private void setControlsVisibility(int visibility) {
        border.setVisibility(visibility);
        opacityButton.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
    }

    private LayoutParams inset() {
        // A new params object on each call, so mainView and the border never share one instance.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(dp(10), dp(10), dp(10), dp(10));
        return params;
    }

    /**
     * Labels made of text on a coloured background; the gravity pins each one to a corner of the
     * frame, over the inset margin.
     */
    private View addControl(String word, int color, int gravity) {
        TextView control = new TextView(getContext());
        control.setText(word);
        control.setTextSize(10);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(color);
        control.setPadding(dp(4), dp(2), dp(4), dp(2));
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return control;
    }
}
