/*
 * Robolectric tests that drive the editor screen through its views. They open it from the sand
 * screen's next button, pick items from its strips and touch stickers. They then check pixels of
 * the rendered frame1, the saved JPEG, and the intents and toasts the editor produces. Setup
 * resets the editor's static strip flags first. Helpers send raw touch events, click strip items
 * and read the centre pixel of a render.
 */
package galmerix.nameartonsand;

import static galmerix.nameartonsand.MainActivityTest.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import galmerix.nameartonsand.stickerview.StickerView;

/**
 * Native graphics mode makes bitmaps and view drawing produce real pixels, which the pixel checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    private EditActivity activity;
    private FrameLayout frame1;

    /** Opens the editor the way the sand screen's next button does. */
    @Before
    public void openEditor() {
        // These static flags outlive each activity, so they are reset for every test to start the
        // strips from the same toggle state.
        EditActivity.EFFECT_FLAG = EditActivity.STICKER_FLAG = EditActivity.FRAME_FLAG = false;
        MainActivity sand = Robolectric.buildActivity(MainActivity.class).setup().get();
        sand.findViewById(R.id.ib_save).performClick();
        // The editor is launched with the exact intent the next button started, after MainActivity
        // stored its capture.
        Intent next = shadowOf(sand).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        frame1 = (FrameLayout) activity.findViewById(R.id.frame1);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the view; dispatchTouchEvent runs its listeners and
        // onTouchEvent as a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Clicks a strip item with no row view, using the position as the id.
     */
    private void pick(int strip, int position) {
        ((AdapterView<?>) view(strip)).performItemClick(null, position, position);
    }

    private int centre() {
        return shot(frame1).getPixel(frame1.getWidth() / 2, frame1.getHeight() / 2);
    }

    @Test
    public void showsCapturedPicture() {
        // assertSame checks that the editor shows MainActivity's bitmap object itself, not a copy.
        assertSame(MainActivity.finalEditedBitmapImage, ((BitmapDrawable) ((ImageView) view(R.id.iv_show)).getDrawable()).getBitmap());
    }

    @Test
    public void listButtonsOpenAndCloseAsFlagsSay() {
        View stickers = view(R.id.hls);
        assertEquals(40, ((AdapterView<?>) stickers).getCount());
        // With the sticker flag reset, the first click hides the sticker strip and each later
        // click flips it.
        view(R.id.stricker).performClick();
        assertEquals(View.GONE, stickers.getVisibility());
        view(R.id.stricker).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        view(R.id.stricker).performClick();
        assertEquals(View.GONE, stickers.getVisibility());

        view(R.id.effect).performClick();
        assertEquals(View.VISIBLE, view(R.id.hlv).getVisibility());
        // Opening the frame strip hides the effect strip.
        view(R.id.frame).performClick();
        assertEquals(View.VISIBLE, view(R.id.hlvf).getVisibility());
        assertEquals(View.GONE, view(R.id.hlv).getVisibility());
        view(R.id.frame).performClick();
        assertEquals(View.GONE, view(R.id.hlvf).getVisibility());
    }

    @Test
    public void stickersAddDragScaleShowControlsAndDelete() {
        pick(R.id.hls, 0);
        pick(R.id.hls, 1);
        assertEquals(View.GONE, view(R.id.hls).getVisibility());
        // frame1 starts with three children, so the two picked stickers sit at indices 3 and 4; a
        // pick also hides the strip.
        assertEquals(5, frame1.getChildCount());
        StickerView first = (StickerView) frame1.getChildAt(3), second = (StickerView) frame1.getChildAt(4);

        // A down and up at the same spot is a click, which shows that sticker's border, child 1,
        // and only that one.
        touch(first, MotionEvent.ACTION_DOWN, 60, 60);
        touch(first, MotionEvent.ACTION_UP, 60, 60);
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertNotEquals(View.VISIBLE, second.getChildAt(1).getVisibility());

        // A touch on frame1 away from the stickers hides their controls again.
        touch(frame1, MotionEvent.ACTION_DOWN, 300, 300);
        assertNotEquals(View.VISIBLE, first.getChildAt(1).getVisibility());

        touch(second, MotionEvent.ACTION_DOWN, 60, 60);
        // Both margins start at 0, so moving from (60, 60) to (90, 100) gives margins 30 and 40.
        touch(second, MotionEvent.ACTION_MOVE, 90, 100);
        touch(second, MotionEvent.ACTION_UP, 90, 100);
        assertEquals(30, ((FrameLayout.LayoutParams) second.getLayoutParams()).leftMargin);
        assertEquals(40, ((FrameLayout.LayoutParams) second.getLayoutParams()).topMargin);
        // A dragged release is not a click, so the border stays hidden.
        assertNotEquals(View.VISIBLE, second.getChildAt(1).getVisibility());

        int width = second.getLayoutParams().width;
        // Child 3 is the scale handle; a 50 pixel move to the right widens the sticker by 50.
        touch(second.getChildAt(3), MotionEvent.ACTION_DOWN, 10, 10);
        touch(second.getChildAt(3), MotionEvent.ACTION_MOVE, 60, 10);
        assertEquals(width + 50, second.getLayoutParams().width);

        // Child 2 is delete; removing the first sticker moves the second down to index 3.
        first.getChildAt(2).performClick();
        assertEquals(4, frame1.getChildCount());
        assertSame(second, frame1.getChildAt(3));
    }

    @Test
    public void framePickLaysThatFrameOverPicture() {
        view(R.id.frame).performClick();
        view(R.id.frame).performClick();
        assertEquals(16, ((AdapterView<?>) view(R.id.hlvf)).getCount());
        pick(R.id.hlvf, 2);
        // Strip position 2 shows frame3, and once that frame is laid over frame1, its top-left
        // pixel appears at (2, 2) of the render.
        int border = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame3).getPixel(0, 0);
        assertEquals(border, shot(frame1).getPixel(2, 2));
    }

    @Test
    public void effectPickLaysThatEffectOverPicture() {
        view(R.id.effect).performClick();
        view(R.id.effect).performClick();
        assertEquals(5, ((AdapterView<?>) view(R.id.hlv)).getCount());
        // The centre pixel is read before any pick, after effect 0 and after effect 4; each
        // reading must differ from the one before.
        int plain = centre();
        pick(R.id.hlv, 0);
        int first = centre();
        pick(R.id.hlv, 4);
        assertNotEquals(plain, first);
        assertNotEquals(first, centre());
    }

    @Test
    public void saveWritesJpegAndOpensShareScreen() {
        pick(R.id.hls, 0);
        view(R.id.effect).performClick();
        view(R.id.effect).performClick();
        // Saving closes the effect strip and hides the sticker controls, so neither reaches the
        // capture.
        view(R.id.save).performClick();
        assertEquals(View.GONE, view(R.id.hlv).getVisibility());
        StickerView sticker = (StickerView) frame1.getChildAt(3);
        assertNotEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());

        File saved = new File(EditActivity._url);
        // The JPEG goes to the Name Art On Sand folder on external storage, named as eight digits,
        // an underscore and six digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Name Art On Sand"), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // Its size equals frame1's, which is the view that gets captured.
        assertEquals(frame1.getWidth(), jpeg.getWidth());
        assertEquals(frame1.getHeight(), jpeg.getHeight());

        // A good save sends a media scan of the saved file, shows the Image Saved toast and opens
        // the share screen.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void failedSaveSaysSoAndOpensNoShareScreen() throws Exception {
        String folder = Glob.Edit_Folder_name;
        // A plain file with the folder's name stops the folder from being made, so the save fails.
        // The finally block restores the static name for later tests.
        Glob.Edit_Folder_name = "a file, not a folder";
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).createNewFile());
        try {
            view(R.id.save).performClick();
        } finally {
            Glob.Edit_Folder_name = folder;
        }
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareScreenShowsSavedPictureAndSharesItsJpeg() {
        view(R.id.save).performClick();
        // The share screen is built from the intent the save started.
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView shown = (ImageView) share.findViewById(R.id.iv_final);
        assertSame(EditActivity.finalEditedBitmapImage, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        share.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent carrying the saved JPEG's file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(EditActivity._url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backCloses() {
        view(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void isOnlineWhileConnectedOrConnecting() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isOnline is true while connecting, and false when disconnected or with no active
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(activity.isOnline());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isOnline());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.isOnline());
    }
}
