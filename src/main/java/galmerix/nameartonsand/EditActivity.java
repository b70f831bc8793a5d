/*
 * Lets the user decorate the picture held in MainActivity.finalEditedBitmapImage with stickers, a
 * frame overlay and an effect overlay, then saves the composed layout as a JPEG and opens
 * ShareImageActivity. onCreate binds the views, prepares an AdMob interstitial and fills three
 * drawable lists. It wires those lists to three horizontal lists whose taps add a StickerImageView
 * to frame1 or set the frame or effect image. The id of every sticker is kept in stickerviewId so
 * removeBorder can hide the controls of all stickers before a snapshot. The save button hides the
 * lists and sticker controls, snapshots frame1 and writes the file, and only when the write
 * succeeds does it open the share screen and show the ad.
 */
package galmerix.nameartonsand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import galmerix.nameartonsand.stickerview.StickerImageView;
import galmerix.nameartonsand.stickerview.StickerView;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ids given to each sticker added to frame1, in the order they were added; removeBorder looks
     * each one up to hide its controls.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<>();
    ArrayList<FrameModel> frames;
    ArrayList<FrameModel> effects;
    /**
     * The flags are static, so their state carries into the next EditActivity. EFFECT_FLAG belongs
     * to the effect list (hlv), STICKER_FLAG to the sticker list (hls) and FRAME_FLAG to the frame
     * list (hlvf). True means the next tap on that button opens its list.
     */
    public static boolean EFFECT_FLAG = false;

    public static boolean STICKER_FLAG = false;
    public static boolean FRAME_FLAG = false;
    /**
     * Sticker drawable ids filled by setstickerlist; the position of a tapped hls item picks its
     * entry here.
     */
    ArrayList<Integer> arrayList;
    /**
     * Last frame drawable put into frameimageview; it stays null until a frame is tapped.
     */
    public Integer frameid;
    private Integer stickerId;
    /**
     * Last effect drawable put into effectimageview; it stays null until an effect is tapped.
     */
    public Integer effectid;
    private int view_id;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    private StickerImageView sticker;
    private ImageView iv_show, iv_back, stricker, save, effect, frame;
    private HorizontalListView hlv, hls, hlvf;
    private ImageView effectimageview, frameimageview;
    private FrameLayout frame1;
    public static String _url;
    /**
     * Static, so the last saved composition outlives this activity instance; create_Save_Image
     * sets it before writing the file.
     */
    public static Bitmap finalEditedBitmapImage;
    private boolean isAlreadySave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);


        // bind must run first, because every later step uses the views it looks up, and it shows
        // the incoming picture.
        bind();

        // The ad object must be assigned before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();



        // The three lists are filled here because the adapters below are built over them.
        setstickerlist();
        setframelist();
        seteffectlist();
        frame1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                // Returning false leaves the touch unconsumed, so frame1 still handles it as usual
                // after the sticker controls are hidden.
                return false;
            }
        });

        StrickerAdapter stickerAdapter = new StrickerAdapter(this, arrayList);
        hls.setAdapter(stickerAdapter);
        hls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap adds a new sticker. onTouchSticker is passed in, and its callback runs
                // removeBorder.
                sticker = new StickerImageView(EditActivity.this, onTouchSticker);
                stickerId = arrayList.get(i);
                sticker.setImageResource(stickerId);

                // A random id lets removeBorder find this sticker inside frame1 later.
                Random r = new Random();
                view_id = r.nextInt();
                // Negation, not Math.abs. For example, -5 becomes 5. Integer.MIN_VALUE stays
                // negative because its negation overflows.
                if (view_id < 0) {
                    view_id = -view_id;
                }

                sticker.setId(view_id);
                stickerviewId.add(view_id);

                // A click shows this sticker's controls again after removeBorder has hidden them.
                sticker.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((StickerView) v).setControlItemsHidden(false);
                    }
                });

                frame1.addView(sticker);

                // The list closes after one pick, but STICKER_FLAG stays false. The next tap on
                // the sticker button therefore only resets the flags, and a second tap reopens the
                // list.
                hls.setVisibility(View.GONE);
            }
        });

        EffectAdapter frameAdapter = new EffectAdapter(this, frames);
        hlvf.setAdapter(frameAdapter);
        hlvf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter shows getThumbId in the list, while the tap draws getFrmId over the
                // picture and replaces any earlier frame; the frame list stays open.
                frameid = frames.get(i).getFrmId();
                frameimageview.setImageResource(frameid);

            }

        });

        EffectAdapter effectAdapter = new EffectAdapter(this, effects);
        hlv.setAdapter(effectAdapter);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Works like the frame list but uses effectimageview; the effect list also stays
                // open after a pick.
                effectid = effects.get(i).getFrmId();
                effectimageview.setImageResource(effectid);
            }
        });
    }

    /**
     * Looks up the views, shows the incoming picture, and routes the back, sticker, effect, save
     * and frame buttons to onClick.
     */
    private void bind() {
        iv_show = (ImageView) findViewById(R.id.iv_show);
        iv_show.setImageBitmap(MainActivity.finalEditedBitmapImage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        stricker = (ImageView) findViewById(R.id.stricker);
        stricker.setOnClickListener(this);
        effect = (ImageView) findViewById(R.id.effect);
        effect.setOnClickListener(this);
        hlv = (HorizontalListView) findViewById(R.id.hlv);
        hls = (HorizontalListView) findViewById(R.id.hls);
        hlvf = (HorizontalListView) findViewById(R.id.hlvf);
        save = (ImageView) findViewById(R.id.save);
        save.setOnClickListener(this);

        frame1 = (FrameLayout) findViewById(R.id.frame1);
        effectimageview = (ImageView) findViewById(R.id.effectimageview);
        frameimageview = (ImageView) findViewById(R.id.frameimageview);
        frame = (ImageView) findViewById(R.id.frame);
        frame.setOnClickListener(this);

    }

    /**
     * Forty sticker drawables, in display order.
     */
    private void setstickerlist() {
        arrayList = new ArrayList<>();
        arrayList.add(R.drawable.str1);
        arrayList.add(R.drawable.str2);
        arrayList.add(R.drawable.str3);
        arrayList.add(R.drawable.str4);
        arrayList.add(R.drawable.str5);
        arrayList.add(R.drawable.str6);
        arrayList.add(R.drawable.str7);
        arrayList.add(R.drawable.str8);
        arrayList.add(R.drawable.str9);
        arrayList.add(R.drawable.str10);
        arrayList.add(R.drawable.str11);
        arrayList.add(R.drawable.str12);
        arrayList.add(R.drawable.str13);
        arrayList.add(R.drawable.str14);
        arrayList.add(R.drawable.str15);
        arrayList.add(R.drawable.str16);
        arrayList.add(R.drawable.str17);
        arrayList.add(R.drawable.str18);
        arrayList.add(R.drawable.str19);
        arrayList.add(R.drawable.str20);
        arrayList.add(R.drawable.str21);
        arrayList.add(R.drawable.str22);
        arrayList.add(R.drawable.str23);
        arrayList.add(R.drawable.str24);
        arrayList.add(R.drawable.str25);
        arrayList.add(R.drawable.str26);
        arrayList.add(R.drawable.str27);
        arrayList.add(R.drawable.str28);
        arrayList.add(R.drawable.str29);
        arrayList.add(R.drawable.str30);
        arrayList.add(R.drawable.str31);
        arrayList.add(R.drawable.str32);
        arrayList.add(R.drawable.str33);
        arrayList.add(R.drawable.str34);
        arrayList.add(R.drawable.str35);
        arrayList.add(R.drawable.str36);
        arrayList.add(R.drawable.str37);
        arrayList.add(R.drawable.str38);
        arrayList.add(R.drawable.str39);
        arrayList.add(R.drawable.str40);

    }

    /**
     * Sixteen frames whose numbering has gaps, so a list position is not a drawable number; for
     * example, position 5 holds t9 and frame9.
     */
    private void setframelist() {
        frames = new ArrayList<>();
        frames.add(new FrameModel(R.drawable.t1, R.drawable.frame1));
        frames.add(new FrameModel(R.drawable.t2, R.drawable.frame2));
        frames.add(new FrameModel(R.drawable.t3, R.drawable.frame3));
        frames.add(new FrameModel(R.drawable.t4, R.drawable.frame4));
        frames.add(new FrameModel(R.drawable.t5, R.drawable.frame5));
        frames.add(new FrameModel(R.drawable.t9, R.drawable.frame9));
        frames.add(new FrameModel(R.drawable.t12, R.drawable.frame12));
        frames.add(new FrameModel(R.drawable.t19, R.drawable.frame19));
        frames.add(new FrameModel(R.drawable.t21, R.drawable.frame21));
        frames.add(new FrameModel(R.drawable.t22, R.drawable.frame22));
        frames.add(new FrameModel(R.drawable.t23, R.drawable.frame23));
        frames.add(new FrameModel(R.drawable.t24, R.drawable.frame24));
        frames.add(new FrameModel(R.drawable.t25, R.drawable.frame25));
        frames.add(new FrameModel(R.drawable.t26, R.drawable.frame26));
        frames.add(new FrameModel(R.drawable.t27, R.drawable.frame27));
        frames.add(new FrameModel(R.drawable.t31, R.drawable.frame31));

    }

    /**
     * Five effects, at positions 0 to 4, matching e1 to e5.
     */
    private void seteffectlist() {
        effects = new ArrayList<>();
        effects.add(new FrameModel(R.drawable.et1, R.drawable.e1));
        effects.add(new FrameModel(R.drawable.et2, R.drawable.e2));
        effects.add(new FrameModel(R.drawable.et3, R.drawable.e3));
        effects.add(new FrameModel(R.drawable.et4, R.drawable.e4));
        effects.add(new FrameModel(R.drawable.et5, R.drawable.e5));

    }

    /**
     * Passed to each new sticker; its callback hides the controls of every tracked sticker.
     */
    private StickerView.OnTouchSticker onTouchSticker = new StickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };

    /**
     * Looks up each tracked id under frame1 and hides that view's controls; any id whose view is
     * not a StickerImageView is skipped.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            View view = frame1.findViewById(stickerviewId.get(i));
            if (view instanceof StickerImageView) {
                ((StickerImageView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Saves first. If the save fails, the share screen and ad are skipped; otherwise the ad is
     * shown right after the share screen starts, provided it has loaded.
     */
    private void create_Save_Image() {

        finalEditedBitmapImage = getMainFrameBitmap();
        if (!saveImage(finalEditedBitmapImage)) {
            return;
        }

        Intent shareIntent = new Intent(EditActivity.this, ShareImageActivity.class);
        startActivity(shareIntent);
        showAdmobInterstitial();
    }

    /**
     * Builds the interstitial but neither loads nor shows it; onAdClosed loads a fresh ad so that
     * a later save can show one.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {



            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Requires mInterstitialAdMob to be set already, since loadAd is called on it directly.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {

        // Shows nothing while the ad is still loading or if it failed to load.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }
    private Bitmap getMainFrameBitmap() {
        // The bitmap is taken while the drawing cache is on, and the cache is turned off again
        // before returning.
        frame1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(frame1.getDrawingCache());
        // Bitmap.setConfig exists only from KitKat, so on older versions the bitmap keeps the
        // config the cache gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        frame1.setDrawingCacheEnabled(false);
        return bitmap;
    }
    private boolean saveImage(Bitmap finalBitmap)
    {

        isAlreadySave = true;

        Log.v("TAG", "saveImageInCache is called");
        // The file goes to the external storage root, then the Edit_Folder_name folder, then
        // yyyyMMdd_HHmmss.jpeg. mkdirs leaves an existing folder alone. Two saves within the same
        // second get the same name.
        File filepath = Environment.getExternalStorageDirectory();
        File dir = new File(filepath.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        dir.mkdirs();
        String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String FileName = ts + ".jpeg";
        File file = new File(dir, FileName);
        String _uri = "file://" + filepath.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + FileName;
        // Keeps the plain path of the file in a static field, so it outlives this activity.
        _url=filepath.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + FileName;
        Log.d("cache uri=", _uri);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // Writes a JPEG at quality 100; try-with-resources also closes the stream if compress
            // or flush throws.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file so that galleries can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
            return true;
        }

        catch (Exception e) {
            // Any exception, such as from an unwritable folder, ends here with a stack trace, a
            // toast and a false result.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onClick(View v) {


        // Views whose ids are not listed here do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.save:
                // All three lists are hidden before saving, and removeBorder keeps sticker
                // controls out of the frame1 snapshot.
                hls.setVisibility(View.GONE);
                hlvf.setVisibility(View.GONE);
                hlv.setVisibility(View.GONE);
                removeBorder();
               create_Save_Image();
                break;
            case R.id.stricker:
                // The three buttons toggle the same way. If a button's flag is true, it shows its
                // list, hides the other two, clears its own flag and sets the other two flags
                // true. If its flag is false, it hides every list and sets every flag true. For
                // example, with all flags false at first start, a sticker tap only sets all flags
                // true, a second tap shows hls, and an effect tap then shows hlv and sets
                // STICKER_FLAG true again.
                if (STICKER_FLAG) {
                    STICKER_FLAG = false;
                    EFFECT_FLAG = true;
                    FRAME_FLAG = true;
                    hls.setVisibility(View.VISIBLE);
                    hlv.setVisibility(View.GONE);
                    hlvf.setVisibility(View.GONE);
                } else {
                    // Setting every flag true means the next tap on any of the three buttons opens
                    // its list.
                    STICKER_FLAG = true;
                    EFFECT_FLAG = true;
                    FRAME_FLAG = true;
                    hls.setVisibility(View.GONE);
                    hlv.setVisibility(View.GONE);
                    hlvf.setVisibility(View.GONE);
                }
                break;
            case R.id.effect:
                if (EFFECT_FLAG) {
                    EFFECT_FLAG = false;
                    STICKER_FLAG = true;
                    FRAME_FLAG = true;
                    hlv.setVisibility(View.VISIBLE);
                    hls.setVisibility(View.GONE);
                    hlvf.setVisibility(View.GONE);
                } else {
                    EFFECT_FLAG = true;
                    STICKER_FLAG = true;
                    FRAME_FLAG = true;
                    hlv.setVisibility(View.GONE);
                    hls.setVisibility(View.GONE);
                    hlvf.setVisibility(View.GONE);
                }
                break;
            case R.id.frame:
                if (FRAME_FLAG) {
                    FRAME_FLAG = false;
                    STICKER_FLAG = true;
                    EFFECT_FLAG = true;
                    hlvf.setVisibility(View.VISIBLE);
                    hls.setVisibility(View.GONE);
                    hlv.setVisibility(View.GONE);
                } else {
                    FRAME_FLAG = true;
                    STICKER_FLAG = true;
                    EFFECT_FLAG = true;
                    hlvf.setVisibility(View.GONE);
                    hls.setVisibility(View.GONE);
                    hlv.setVisibility(View.GONE);
                }
                break;
        }
    }
}
