package ch.melvelia.document_scanner.scanBorderEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ch.melvelia.document_scanner.R;

import org.opencv.core.Point;

/**
 * Shows the part of the page image around the corner being dragged, magnified, with a cross at
 * the corner's position. A plain View: it draws in the normal view hierarchy above the image.
 */
public class MagnifyingGlassSurfaceView extends View {

    /**
     * Magnification relative to the image as it is shown on screen.
     */
    public float scalingFactor = 1f;
    public Bitmap mImage;
    public int canvasBackground;

    // Focus as fractions 0..1 of the image, and the width the image is shown with.
    private double focusX, focusY;
    private int shownWidth;

    private Matrix matrix;
    private Paint imagePaint, crossPaint;


    public MagnifyingGlassSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        crossPaint = new Paint();
        crossPaint.setColor(ContextCompat.getColor(context, R.color.SMEditBorderLineColor));
        crossPaint.setStrokeWidth(3);
        crossPaint.setAntiAlias(true);
    }

    /**
     * @param point  Position in the shown image, in pixels
     * @param width  Width of the shown image
     * @param height Height of the shown image
     */
    public void setFocusPoint(Point point, int width, int height) {
        focusX = point.x / width;
        focusY = point.y / height;
        shownWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(canvasBackground);
        if (mImage == null || shownWidth == 0) {
            return;
        }

        // Screen pixels per image pixel. For example, a 500 px wide image shown 1000 px wide with
        // scalingFactor 1.5 draws each image pixel 3 px wide.
        float scale = shownWidth / (float) mImage.getWidth() * scalingFactor;
        matrix.setTranslate((float) (-focusX * mImage.getWidth()), (float) (-focusY * mImage.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(mImage, matrix, imagePaint);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float arm = Math.min(getWidth(), getHeight()) / 10f;
        canvas.drawLine(cx - arm, cy, cx + arm, cy, crossPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, crossPaint);
    }
}
