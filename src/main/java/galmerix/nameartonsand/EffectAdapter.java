package galmerix.nameartonsand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Feeds the effect strip. Rows show each model's thumbnail, while clicks use its frame id.
 */
public class EffectAdapter extends BaseAdapter {

    private Context mContext;
    private ImageView img_frm;
    private LayoutInflater inflater;
    ArrayList<FrameModel> effect1;

    // Constructor
    EffectAdapter(Context c,ArrayList<FrameModel> effect1) {

        mContext = c;
        this.effect1=effect1;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return effect1.size();
    }

    @Override
    public Object getItem(int position) {
        return effect1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses recycled rows. The image view is looked up again each time because the field
        // holds only the last bound row.
        if (convertView == null) { // if it's not recycled, inflate a new item view
            convertView = inflater.inflate(R.layout.item_frame,null);

        }

        img_frm = (ImageView) convertView.findViewById(R.id.img_frm);

        // The thumbnail id is used here. The full overlay id is read by the click handler in
        // EditActivity.
        int resource = effect1.get(position).getThumbId();

        Glide.with(mContext).load(resource).into(img_frm);
        System.gc();
        return convertView;
    }
}
