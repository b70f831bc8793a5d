/*
 * Runs a sand-drawing screen: a DrawingView layered over a background image, with two panels
 * toggled from the toolbar, one for picking a background and one for brush size. onCreate wires
 * every view, fills list1 with fifteen keys for the SandAdapter grid, lists the "set" assets into
 * static fields, shows the first one, and sets a default brush size and pattern. drawView,
 * ivBackImages, Include_bgLayout, isSave and background_clicked are static so SandAdapter can
 * change them when a thumbnail is tapped. Saving captures the fleditor frame into the static
 * finalEditedBitmapImage and then starts EditActivity. An AdMob interstitial is loaded at start
 * and loaded again each time one is closed.
 */
package galmerix.nameartonsand;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Name of the active pattern, set to "pattern00" at the end of onCreate and passed to
     * drawView.setPattern.
     */
    static public String patternName;
    File mGalleryFolder;
    public boolean brush_clicked = false;
    File file = null;
    String path;
    File mFileTemp;
    SandAdapter gridadapter;
    boolean flag = true;
    boolean isImageEffectable = false;
    /**
     * Screen width and height in pixels, read from the default display in onCreate.
     */
    int reqHeight, reqWidth;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    GridView bgView;
    int id;
    private ImageView draw, ib_save;
    private FrameLayout fleditor;
    private float brushSize;
    Uri screenshotUri;
    ProgressDialog pd;
    /**
     * Read from R.integer.small_size, the same resource that sets the default brush size.
     */
    int bit_thumb;
    /**
     * Keys "00" to "14"; SandAdapter turns each key into the asset set/<key>.jpg and its position
     * into a pattern name.
     */
    List<String> list1 = new ArrayList<>();
    Dialog d;
    LinearLayout Include_sliderview, SliderView;
    ImageView ibSave;
    ImageButton imgView;
    AnimationDrawable mDrawable;
    FrameLayout flEditor;
    Display display;
    private ImageView erase;
    private ImageView iv_Redo;
    private ImageView iv_undo;
    private SeekBar brushSizeBar;
    private ImageView undo;
    Bitmap selectedImage;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Static so SandAdapter's click handler can clear the drawing and change its pattern.
     */
    public static DrawingView drawView;
    public static ImageView ivBackImages;
    public static RelativeLayout Include_bgLayout = null;
    public static String[] imageUrls;
    public static ImageView ibBg, ibBrush, ibNew, ibBack, ibEraser,
            ibShare;
    public static boolean background_clicked = false;
    String FOLDER_NAME;
    String applicationName;
    /**
     * Frame captured by the save button just before EditActivity is started.
     */
    public static Bitmap finalEditedBitmapImage;
    public static String folder_name;
    /**
     * Plain asset names from the "set" folder; getImage clears and refills it, and entry 0 becomes
     * the first background.
     */
    public static ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * Set to false whenever the drawing is cleared, here or in SandAdapter.
     */
    public static boolean isSave = false;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;
    Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad object has to exist before loadAdmobAd runs, because that method calls loadAd on
        // mInterstitialAdMob; reversing the order throws NullPointerException.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        display = getWindowManager().getDefaultDisplay();
        reqWidth = display.getWidth();
        reqHeight = display.getHeight();
        drawView = (DrawingView) findViewById(R.id.drawing);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        // Two-digit keys with zero padding match SandAdapter's pattern names, so the key at
        // position 3, "03", goes with "pattern03".
        list1.add("00");
        list1.add("01");
        list1.add("02");
        list1.add("03");
        list1.add("04");
        list1.add("05");
        list1.add("06");
        list1.add("07");
        list1.add("08");
        list1.add("09");
        list1.add("10");
        list1.add("11");
        list1.add("12");
        list1.add("13");
        list1.add("14");


        mGalleryFolder = createFolders();
        // The temp file goes in the external storage root when it is mounted, otherwise in the
        // app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        bit_thumb = getResources().getInteger(R.integer.small_size);

        ivBackImages = (ImageView) findViewById(R.id.iv_backimg);

        Include_bgLayout = (RelativeLayout) findViewById(R.id.include_filter_sliderview);

        bgView = (GridView) findViewById(R.id.gridView1);

        gridadapter = new SandAdapter(getApplicationContext(), list1);
        bgView.setAdapter(gridadapter);

        // Both fields point to the same view, so hiding one hides the other.
        Include_sliderview = (LinearLayout) findViewById(R.id.sliderview);
        SliderView = (LinearLayout) findViewById(R.id.sliderview);

        brushSizeBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
        // Progress runs from 0 to 20 and is used unchanged as the brush size, so a size of 0 is
        // possible.
        brushSizeBar.setMax(20);
        brushSizeBar.setProgress(getResources().getInteger(R.integer.small_size));

        ibBg = (ImageView) findViewById(R.id.sand);
        fleditor = (FrameLayout) findViewById(R.id.fleditor);


        erase = (ImageView) findViewById(R.id.erase);
        erase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.erase();
            }
        });

        draw = (ImageView) findViewById(R.id.draw);
        draw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.paint();
            }
        });
        ibBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the brush panel first, so only the background panel can be open after
                // this toggle.
                if (Include_sliderview.getVisibility() == View.VISIBLE) {

                    Include_sliderview.setVisibility(View.GONE);
                    brush_clicked = false;

                }

                if (Include_bgLayout.getVisibility() == View.VISIBLE) {
                    Include_bgLayout.setVisibility(View.GONE);
                    background_clicked = false;
                } else {
                    Include_bgLayout.setVisibility(View.VISIBLE);
                    background_clicked = true;
                }

            }
        });

        ibBrush = (ImageView) findViewById(R.id.brush);
        ibBrush.setOnClickListener(onclickBrush);
        ibNew = (ImageView) findViewById(R.id.ib_new);
        ibNew.setOnClickListener(onclickNew);
        flEditor = (FrameLayout) findViewById(R.id.fleditor);

        ibBack = (ImageView) findViewById(R.id.imageView1);
        ib_save = (ImageView) findViewById(R.id.ib_save);

        ib_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The frame is captured before the activity switch, while fleditor is still on
                // screen.
                finalEditedBitmapImage = getMainFrameBitmap();

                Intent nextActivityIntent = new Intent(MainActivity.this, EditActivity.class);
                startActivity(nextActivityIntent);

            }
        });

        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The int progress widens to float; for example, progress 7 gives a brush size of
                // 7.0.
                brushSize = progress;
                drawView.setBrushSize(brushSize);

            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // If listing fails, the IOException is only logged, and imageUrls and folder_name stay
            // as they were.
            imageUrls = getImage();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the "set" folder is empty, fileNames.get(0) throws; the catch below logs it and the
        // background stays unset.
        try {
            InputStream in = getAssets().open(folder_name + "/"
                    + fileNames.get(0));
            bmp = BitmapFactory.decodeStream(in);
            in.close();
            ivBackImages.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImageUri = Uri.parse("file://" + mFileTemp.getAbsolutePath());
        brushSize = getResources().getInteger(R.integer.small_size);
        drawView.setBrushSize(brushSize);
        // Matches the first grid key "00", so the starting pattern goes with the first thumbnail.
        patternName = "pattern00";
        drawView.setPattern(patternName);
    }

    /**
     * Hides the background panel if it is open, then toggles the brush-size panel and records the
     * result in brush_clicked.
     */
    View.OnClickListener onclickBrush = new View.OnClickListener() {

        public void onClick(View v) {

            if (Include_bgLayout.getVisibility() == View.VISIBLE) {
                Include_bgLayout.setVisibility(View.GONE);
                background_clicked = false;
            }

            if (Include_sliderview.getVisibility() == View.VISIBLE) {
                Include_sliderview.setVisibility(View.GONE);
                brush_clicked = false;
            } else {

                Include_sliderview.setVisibility(View.VISIBLE);
                brush_clicked = true;
            }
        }
    };

    /**
     * Mirror of onclickBrush: closes the brush panel, then toggles the background panel.
     */
    View.OnClickListener onclickGallery = new View.OnClickListener() {

        public void onClick(View v) {

            if (Include_sliderview.getVisibility() == View.VISIBLE) {
                Include_sliderview.setVisibility(View.GONE);
                brush_clicked = false;
            }

            if (Include_bgLayout.getVisibility() == View.VISIBLE) {
                Include_bgLayout.setVisibility(View.GONE);
                background_clicked = false;
            } else {
                Include_bgLayout.setVisibility(View.VISIBLE);
                background_clicked = true;
            }

        }
    };

    /**
     * Closes both panels, clears the canvas through drawView.startNew, and marks the work as
     * unsaved.
     */
    View.OnClickListener onclickNew = new View.OnClickListener() {

        public void onClick(View v) {

            if (Include_bgLayout.getVisibility() == View.VISIBLE) {
                Include_bgLayout.setVisibility(View.GONE);
                background_clicked = false;
            }

            if (Include_sliderview.getVisibility() == View.VISIBLE) {
                Include_sliderview.setVisibility(View.GONE);
                brush_clicked = false;
            }

            drawView.startNew();
            isSave = false;

        }
    };


    // Lists the pattern assets, remembering their plain names and returning them as asset URLs.
    private String[] getImage() throws IOException {
        AssetManager assetManager = getAssets();
        folder_name = "set";
        String node[] = assetManager.list(folder_name);
        fileNames.clear();
        for (int i = 0; i < node.length; i++) {
            fileNames.add(node[i]);
            node[i] = "assets://" + folder_name + "/" + node[i];
        }
        return node;

    }


    /**
     * Stretches the source to exactly the requested size, without keeping aspect ratio, by drawing
     * it through a scale matrix with bitmap filtering; a 200×100 source scaled to 100×100 gets
     * factors 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
                                     int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(),
                (float) wantedHeight / bitmap.getHeight());
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(
                Paint.FILTER_BITMAP_FLAG));
        return output;

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Broadcasts a media-scanner request so the given file appears in gallery apps.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    Uri mImageUri;

    /**
     * Builds "/<gallery folder>/cameff_N.jpg" with N drawn from 0 to 9999.
     */
    private String getOutPutPath() {
        String outPutFile = "/" + mGalleryFolder + "/cameff_"
                + new Random().nextInt(10000) + ".jpg";
        return outPutFile;
    }

    /**
     * Returns <external storage>/<app name> and creates it if needed; falls back to the storage
     * root when the directory cannot be created.
     */
    private File createFolders() {
        File mediaStorageDir = null, baseDir;
        baseDir = Environment.getExternalStorageDirectory();
        if (baseDir == null) {
            mediaStorageDir = Environment.getExternalStorageDirectory();
        } else {
            mediaStorageDir = new File(baseDir, FOLDER_NAME);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    mediaStorageDir = Environment.getExternalStorageDirectory();
                }
            }
        }
        return mediaStorageDir;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Undoes the keep-screen-on flag once the screen is no longer visible; onResume adds it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag here as well as in onStop.
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Turns on the drawing cache, copies it into a new bitmap, and turns the cache off again; the
     * copy is made before the cache is disabled because disabling it frees the cached bitmap.
     */
    private Bitmap getMainFrameBitmap() {
        fleditor.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(fleditor.getDrawingCache());
        // setConfig exists only from KitKat on, so older devices keep whatever config the cache
        // had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bmp.setConfig(Bitmap.Config.ARGB_8888);
        }
        fleditor.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Builds and configures the interstitial without showing it; onAdClosed requests a fresh ad so
     * another one is ready for the next show.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd admobFullAdd = new com.google.android.gms.ads.InterstitialAd(this);
        admobFullAdd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobFullAdd.setAdListener(new AdListener() {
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
        return admobFullAdd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);

    }

    /**
     * Does nothing unless an ad has finished loading, so calling it early is harmless.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
