package galmerix.nameartonsand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A strip of items that scrolls sideways and reports item clicks.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
