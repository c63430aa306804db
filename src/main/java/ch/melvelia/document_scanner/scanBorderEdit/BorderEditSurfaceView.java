package ch.melvelia.document_scanner.scanBorderEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.melvelia.document_scanner.R;

import java.util.ArrayList;

import org.opencv.core.Point;

/**
 * Lies over the page image and lets the user drag the four corners of the document border.
 * Corners are held in pixels of this view and handed out as fractions 0..1 of its size. A plain
 * View: it draws in the normal view hierarchy above the image, where a SurfaceView would need its
 * own transparent window layer.
 */
public class BorderEditSurfaceView extends View {

    private static final int TL = 0, BL = 1, BR = 2, TR = 3;

    public MagnifyingGlassSurfaceView magnifyingGlass;

    /**
     * Corners in pixels, indexed TL, BL, BR, TR, which is also the drawing order of the outline.
     */
    private Point[] corners;
    private int borderWidth, borderHeight;

    // Index of the corner being dragged, -1 while none is.
    private int dragged = -1;
    private float touchRadius;

    // Drawing
    private Paint linePaint, handlePaint;
    private float handleRadius;


    public BorderEditSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        corners = new Point[]{new Point(), new Point(), new Point(), new Point()};

        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 40 * density;
        handleRadius = 10 * density;

        int color = ContextCompat.getColor(context, R.color.SMEditBorderLineColor);
        linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(5);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        handlePaint = new Paint();
        handlePaint.setColor(color);
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Puts the corners at the corners of a surface of the given size.
     */
    public void resetBorderToDefault(int width, int height) {
        setBorderWithPoints(new Point(0, 0), new Point(0, 1), new Point(1, 1), new Point(1, 0), width, height);
    }

    /**
     * @param tl     Top left corner as fractions 0..1 of the image
     * @param bl     Bottom left corner
     * @param br     Bottom right corner
     * @param tr     Top right corner
     * @param width  Width of the surface in pixels
     * @param height Height of the surface in pixels
     */
    public void setBorderWithPoints(Point tl, Point bl, Point br, Point tr, int width, int height) {
        borderWidth = width;
        borderHeight = height;
        corners[TL] = new Point(tl.x * width, tl.y * height);
        corners[BL] = new Point(bl.x * width, bl.y * height);
        corners[BR] = new Point(br.x * width, br.y * height);
        corners[TR] = new Point(tr.x * width, tr.y * height);
        invalidate();
    }

    /**
     * @return The corners as fractions 0..1 of the surface, in the order SMScanResult takes:
     *         top-left, top-right, bottom-right, bottom-left
     */
    public ArrayList<Point> getEdgePoints() {
        ArrayList<Point> points = new ArrayList<>();
        for (int i : new int[]{TL, TR, BR, BL}) {
            points.add(new Point(corners[i].x / borderWidth, corners[i].y / borderHeight));
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.moveTo((float) corners[TL].x, (float) corners[TL].y);
        path.lineTo((float) corners[BL].x, (float) corners[BL].y);
        path.lineTo((float) corners[BR].x, (float) corners[BR].y);
        path.lineTo((float) corners[TR].x, (float) corners[TR].y);
        path.close();
        canvas.drawPath(path, linePaint);
        for (Point corner : corners) {
            canvas.drawCircle((float) corner.x, (float) corner.y, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = nearestCorner(event.getX(), event.getY());
                if (dragged < 0) {
                    return false;
                }
                moveDraggedCorner(event.getX(), event.getY());
                magnifyingGlass.setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    moveDraggedCorner(event.getX(), event.getY());
                }
                return dragged >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = -1;
                magnifyingGlass.setVisibility(View.INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * @return Index of the corner closest to (x, y) within the touch radius, or -1
     */
    private int nearestCorner(float x, float y) {
        int nearest = -1;
        double nearestDistance = touchRadius;
        for (int i = 0; i < corners.length; i++) {
            double distance = Math.hypot(corners[i].x - x, corners[i].y - y);
            if (distance <= nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Moves the dragged corner to (x, y), kept inside the surface, and shows it in the glass.
     */
    private void moveDraggedCorner(float x, float y) {
        Point corner = corners[dragged];
        corner.x = Math.min(Math.max(x, 0), borderWidth);
        corner.y = Math.min(Math.max(y, 0), borderHeight);
        magnifyingGlass.setFocusPoint(corner, borderWidth, borderHeight);
        invalidate();
    }
}
