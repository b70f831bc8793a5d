/*
 * Keeps an off-screen ARGB bitmap the size of the view and draws finger strokes into it with one
 * shared Paint. onDraw only copies that bitmap to the screen, so whatever lies behind the view
 * shows wherever the bitmap is transparent. setPattern, setBrushSize, erase and paint change that
 * Paint, so they affect later strokes and leave earlier ones alone. onSizeChanged must run before
 * any touch or startNew, because it creates the bitmap and its Canvas.
 */
package galmerix.nameartonsand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The sand canvas over the background image. Strokes paint with a repeating sand pattern onto a
 * transparent bitmap; in erase mode they clear it, so the background shows through.
 */
public class DrawingView extends View {
    /**
     * Holds only the segment being drawn; it is reset after every draw.
     */
    private Path drawPath = new Path();
    private Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round joins and caps hide the seams between the separately drawn segments.
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change starts a new blank bitmap, so earlier strokes are dropped.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only sets the start point; nothing is drawn until the next event.
                drawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Only the newest segment is drawn; round caps join it to the one before.
                drawPath.lineTo(touchX, touchY);
                // Example: down at (20, y), move to (100, y) and up at (200, y) draw 20 to 100,
                // then 100 to 200.
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                drawPath.moveTo(touchX, touchY);
                break;
            default:
                return false;
        }
        invalidate();
        // Returning true on down keeps the move and up events coming to this view.
        return true;
    }

    public void setBrushSize(float newSize) {
        drawPaint.setStrokeWidth(newSize);
    }

    /**
     * Paints with the drawable named patternName, such as "pattern03", repeated over the canvas.
     */
    public void setPattern(String patternName) {
        int patternId = getResources().getIdentifier(patternName, "drawable", getContext().getPackageName());
        Bitmap pattern = BitmapFactory.decodeResource(getResources(), patternId);
        // REPEAT on both axes tiles the pattern over the whole canvas.
        drawPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void startNew() {
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public void erase() {
        // CLEAR makes the stroke's pixels transparent whatever the shader holds; the stroke width
        // still applies.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void paint() {
        drawPaint.setXfermode(null);
    }
}
