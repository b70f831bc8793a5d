/*
 * Feeds FrameModel entries to a list as item_frame rows and loads each entry's getThumbId drawable
 * with Glide; EditActivity uses it for both the frame list and the effect list.
 */
package galmerix.nameartonsand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds only the image view of the last row bound; getView sets it before each use.
     */
    private ImageView img_frm;
    private LayoutInflater inflater;
    ArrayList<FrameModel> effects;

    // Constructor
    EffectAdapter(Context c,ArrayList<FrameModel> effects) {

        mContext = c;
        this.effects=effects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) { // if it's not recycled, inflate a new item view
            convertView = inflater.inflate(R.layout.item_frame,null);

        }

        // The image view is looked up on every call, whether the row is new or recycled, and Glide
        // replaces whatever a recycled row showed before.
        img_frm = (ImageView) convertView.findViewById(R.id.img_frm);

        int resource = effects.get(position).getThumbId();

        Glide.with(mContext).load(resource).into(img_frm);
        System.gc();
        return convertView;
    }
}
