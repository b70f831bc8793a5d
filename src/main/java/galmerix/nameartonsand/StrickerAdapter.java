/*
 * Backs a strip of sticker images with a list of drawable resource ids. The count and items come
 * straight from the list, and each row is an item_frame view whose image Glide loads from the id
 * at that position.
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

/**
 * Feeds the sticker strip. Rows show each sticker drawable.
 */
public class StrickerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    ArrayList<Integer> stickers;

    StrickerAdapter(Context c, ArrayList<Integer> stickers) {
        mContext = c;
        this.stickers = stickers;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row view is inflated once and reused after that; only its image changes.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_frame, null);
        }
        ImageView img_frm = (ImageView) convertView.findViewById(R.id.img_frm);
        Glide.with(mContext).load(stickers.get(position)).into(img_frm);
        return convertView;
    }
}
