/*
 * A sticker whose main view is an ImageView set from a drawable id.
 */
package galmerix.nameartonsand.stickerview;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker that shows an image.
 */
public class StickerImageView extends StickerView {

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker, new ImageView(context));
    }

    /**
     * Child 0 is the ImageView, since StickerView adds the main view first.
     */
    public void setImageResource(int resId) {
        ((ImageView) getChildAt(0)).setImageResource(resId);
    }
}
