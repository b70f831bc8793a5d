/*
 * Supplies the background-picker grid with thumbnails of set/<key>.jpg, loaded through Glide.
 * Tapping a thumbnail clears the drawing, loads that asset into MainActivity.ivBackImages, sets
 * the matching pattern, marks the work unsaved and hides the panel. The adapter writes
 * MainActivity's static fields directly, so MainActivity.onCreate must have assigned them before
 * any tap.
 */
package galmerix.nameartonsand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SandAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    public Context activity;

    int width;
    int height;
    List<String> list1 = new ArrayList<String>();

    final int THUMBSIZE = 90;

    public SandAdapter(Context ctx, List<String> list) {

        activity = ctx;
        inflater = LayoutInflater.from(activity);

        // One fifth of the screen width, with height 13 pixels more; a 1080-pixel-wide screen
        // gives 216 by 229.
        width = ctx.getResources().getDisplayMetrics().widthPixels / 5;

        height = width + 13;

        list1 = list;

    }

    @Override
    public int getCount() {
        return list1.size();

    }

    @Override
    public Object getItem(int position) {
        return list1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;
        if (vi == null) {
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.gallery, null);
            vi.setPadding(4, 4, 4, 4);
            holder.imageview = (ImageView) vi.findViewById(R.id.grid_item);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Glide.with(activity).load(Uri.parse("file:///android_asset/set/" + list1.get(position) + ".jpg")).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(holder.imageview));
        
        // The listener is set again on every bind, so a recycled cell responds for its current
        // position and not the one it was first built for.
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable background;

                try {
                    // The canvas is cleared before the asset is opened, so it stays cleared even
                    // if opening fails.
                    MainActivity.drawView.startNew();
                    InputStream in = activity.getAssets().open("set/" + list1.get(position) + ".jpg");
                    background = Drawable.createFromStream(in, null);
                    in.close();
                    MainActivity.ivBackImages.setImageDrawable(background);

                    // Pads single-digit positions so the names line up with list1's keys: position
                    // 3 gives "pattern03" and position 12 gives "pattern12".
                    if (position < 10) {

                        MainActivity.drawView.setPattern("pattern0" + position);
                    } else {
                        MainActivity.drawView.setPattern("pattern" + position);
                    }

                    MainActivity.isSave = false;
                    MainActivity.Include_bgLayout.setVisibility(View.GONE);
                    MainActivity.background_clicked = false;

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        return vi;
    }

    public class ViewHolder {
        ImageView imageview;
    }
}
