/*
 * Robolectric tests for the sand screen. Each test launches MainActivity as the launcher would,
 * strokes the drawing view, and compares pixels of the rendered editor frame with the first pixel
 * of background assets and pattern drawables. The editor tests also use the static helpers shot,
 * which renders a view into a new bitmap, and stroke. The last test checks scaleBitmap and the
 * range of DrawUtils.getProbability directly.
 */
package galmerix.nameartonsand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // Launches with the package's launch intent from the package manager, as a home-screen
        // start would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("galmerix.nameartonsand");
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Draws the sand frame as the next button captures it. */
    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view draws its children too, so the bitmap matches what the screen shows.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A horizontal stroke across the middle of the drawing view. */
    static void stroke(View view) {
        int y = view.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // Down at x 20, a move to 100 and up at 200, all on the middle row, so column 100 crosses
        // the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /** Rows of the stroke's column that hold the given colour. */
    static int width(Bitmap frame, int color) {
        int rows = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            // On a horizontal stroke, the count of matching rows in column 100 approximates its
            // thickness; callers allow 2 pixels either way.
            rows += frame.getPixel(100, y) == color ? 1 : 0;
        }
        return rows;
    }

    private int asset(String name) throws Exception {
        // Only the top-left pixel is kept, as a sample to compare with rendered pixels.
        return BitmapFactory.decodeStream(activity.getAssets().open(name)).getPixel(0, 0);
    }

    private int pattern(int id) {
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void startsOnFirstSandWithSmallBrushOfPattern00() throws Exception {
        View frame = view(R.id.fleditor);
        // The screen asks to stay on while this activity is showing.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // At start the background is set/00.jpg.
        assertEquals(asset("set/00.jpg"), shot(frame).getPixel(5, 5));

        stroke(view(R.id.drawing));
        Bitmap drawn = shot(frame);
        int small = activity.getResources().getInteger(R.integer.small_size);
        assertEquals(pattern(R.drawable.pattern00), drawn.getPixel(100, view(R.id.drawing).getHeight() / 2));
        // The default brush is small_size wide.
        assertEquals(small, width(drawn, pattern(R.drawable.pattern00)), 2);

        Bitmap screen = shot(activity.getWindow().getDecorView());
        // Saves a PNG of the whole window; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(new File("target/sand-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void brushButtonTogglesSizePanelAndSeekBarSetsWidth() {
        View slider = view(R.id.sliderview), grid = view(R.id.include_filter_sliderview);
        // With the background grid opened first, the brush button swaps it for the size slider.
        view(R.id.sand).performClick();
        view(R.id.brush).performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        ((SeekBar) view(R.id.slider_view_seek_bar)).setProgress(20);
        stroke(view(R.id.drawing));
        // A seek bar progress of 20 gives a stroke about 20 pixels thick.
        assertEquals(20, width(shot(view(R.id.fleditor)), pattern(R.drawable.pattern00)), 2);

        // A second brush click closes the slider.
        view(R.id.brush).performClick();
        assertEquals(View.GONE, slider.getVisibility());
    }

    @Test
    public void backgroundPickClearsShowsItTakesItsPatternAndClosesGrid() throws Exception {
        View grid = view(R.id.include_filter_sliderview);
        // Sand swaps the open slider for the background grid of 15 entries.
        view(R.id.brush).performClick();
        view(R.id.sand).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, view(R.id.sliderview).getVisibility());
        assertEquals(15, ((GridView) view(R.id.gridView1)).getAdapter().getCount());

        stroke(view(R.id.drawing));
        // Idling the main looper lets the grid lay out its rows before child 4 is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) view(R.id.gridView1)).getChildAt(4).findViewById(R.id.grid_item).performClick();
        // Picking background 4 closes the grid and wipes the earlier stroke so set/04.jpg shows.
        // It also makes pattern04 the brush.
        assertEquals(View.GONE, grid.getVisibility());
        int y = view(R.id.drawing).getHeight() / 2;
        assertEquals(asset("set/04.jpg"), shot(view(R.id.fleditor)).getPixel(100, y));

        stroke(view(R.id.drawing));
        assertEquals(pattern(R.drawable.pattern04), shot(view(R.id.fleditor)).getPixel(100, y));
    }

    @Test
    public void eraseRubsOutAndDrawPaintsAgain() throws Exception {
        View drawing = view(R.id.drawing);
        int y = drawing.getHeight() / 2;
        stroke(drawing);
        // In erase mode a stroke over the old one uncovers the background.
        view(R.id.erase).performClick();
        stroke(drawing);
        assertEquals(asset("set/00.jpg"), shot(view(R.id.fleditor)).getPixel(100, y));

        // Draw mode paints with the pattern again.
        view(R.id.draw).performClick();
        stroke(drawing);
        assertEquals(pattern(R.drawable.pattern00), shot(view(R.id.fleditor)).getPixel(100, y));
    }

    @Test
    public void newClearsCanvasAndClosesPanels() throws Exception {
        stroke(view(R.id.drawing));
        view(R.id.sand).performClick();
        // New clears the canvas and closes whichever panel is open.
        view(R.id.ib_new).performClick();
        assertEquals(View.GONE, view(R.id.include_filter_sliderview).getVisibility());
        assertEquals(asset("set/00.jpg"), shot(view(R.id.fleditor)).getPixel(100, view(R.id.drawing).getHeight() / 2));

        view(R.id.brush).performClick();
        view(R.id.ib_new).performClick();
        assertEquals(View.GONE, view(R.id.sliderview).getVisibility());
    }

    @Test
    public void nextCapturesPictureAndOpensEditor() {
        stroke(view(R.id.drawing));
        view(R.id.ib_save).performClick();
        // Next starts EditActivity and leaves the capture in MainActivity's static bitmap,
        // matching the rendered frame.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        Bitmap picture = MainActivity.finalEditedBitmapImage;
        assertEquals(view(R.id.fleditor).getWidth(), picture.getWidth());
        assertEquals(shot(view(R.id.fleditor)).getPixel(100, view(R.id.drawing).getHeight() / 2),
                picture.getPixel(100, view(R.id.drawing).getHeight() / 2));
    }

    @Test
    public void backLeaves() {
        // The back image finishes the activity.
        view(R.id.imageView1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scaleBitmapStretchesAndProbabilityStaysInRange() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A blue corner on red: after the width is halved, the bottom-right pixel is no longer
        // pure red.
        source.setPixel(199, 99, Color.BLUE);
        Bitmap scaled = MainActivity.scaleBitmap(source, 100, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        assertEquals(Color.RED, scaled.getPixel(0, 0));
        assertNotEquals(Color.RED, scaled.getPixel(99, 99));

        // low and high start at 0, so the range check also needs samples on both sides of zero.
        // For a bound of 2, it expects the samples to spread past -1 and 1 but stay within -2 and
        // 2.
        float low = 0, high = 0;
        for (int i = 0; i < 1000; i++) {
            float p = DrawUtils.getProbability(2f);
            low = Math.min(low, p);
            high = Math.max(high, p);
        }
        assertTrue(low >= -2f && low < -1f && high < 2f && high > 1f);
    }
}
