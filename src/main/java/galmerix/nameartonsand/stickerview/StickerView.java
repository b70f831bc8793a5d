/*
 * Wraps a main view in a square FrameLayout with a white border, a delete control at top left and
 * a scale handle at bottom right. Touches on the body move the sticker by changing its left and
 * top margins. Drags on the handle change its width and height. Both kinds of touch use the same
 * lastX and lastY. The parent must be a FrameLayout, since the move step casts the layout params
 * to FrameLayout.LayoutParams.
 */
package galmerix.nameartonsand.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import galmerix.nameartonsand.R;

/**
 * A sticker laid over the picture, with its control items: a border, a delete control and a
 * corner handle. Dragging the sticker moves it, dragging the handle scales it, and a tap that does
 * not move ends in performClick().
 */
public class StickerView extends FrameLayout {

    /**
     * Told on each touch-down on the sticker body, before any move.
     */
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private final OnTouchSticker onTouchSticker;
    private final View border;
    private final ImageView delete, scale;
    /**
     * 24 dp in pixels: the size of each control and the unit for margins and sizes. At density 2
     * it is 48, so a sticker starts 288 pixels square.
     */
    private final int control;
    /**
     * Raw screen position of the last event, shared by body drags and the scale handle.
     */
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        control = (int) (24 * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(control * 6, control * 6));

        LayoutParams inside = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half a control of inset lets the corner controls overlap the edges of the main view and
        // the border.
        inside.setMargins(control / 2, control / 2, control / 2, control / 2);
        border = new View(context);
        GradientDrawable line = new GradientDrawable();
        line.setStroke(2, Color.WHITE);
        border.setBackground(line);
        // Child order matters: main view 0, border 1, delete 2, scale 3.
        addView(mainView, inside);
        addView(border, inside);

        delete = new ImageView(context);
        delete.setImageResource(R.drawable.sticker_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(delete, new LayoutParams(control, control, Gravity.TOP | Gravity.LEFT));

        scale = new ImageView(context);
        scale.setImageResource(R.drawable.sticker_scale);
        scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Example with control 48: width 288 and a 50 pixel drag gives 338; a 200
                    // pixel shrink gives 88, which is clamped to 144.
                    params.width = Math.max(params.width + (int) (event.getRawX() - lastX), 3 * control);
                    params.height = Math.max(params.height + (int) (event.getRawY() - lastY), 3 * control);
                    setLayoutParams(params);
                }
                // Updated on every event, down included, so the first move measures from where the
                // finger went down.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        addView(scale, new LayoutParams(control, control, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE keeps the controls' space, so hiding them does not shift the main view.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
        scale.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchSticker.onTouchedSticker();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // Raw coordinates are used because the view moves under the finger, which would
                // skew view-relative ones.
                params.leftMargin += (int) (event.getRawX() - lastX);
                params.topMargin += (int) (event.getRawY() - lastY);
                moved = moved || event.getRawX() != lastX || event.getRawY() != lastY;
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                // A touch with no movement counts as a click; any drag does not.
                if (!moved) {
                    performClick();
                }
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
