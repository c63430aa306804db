/*
 * Draws the detected document outline on a transparent surface above the camera preview. Results
 * arrive through dataChanged only while the surface exists, since the view registers with
 * SMNotificationCenter in surfaceCreated and unregisters in surfaceDestroyed. newEdgesFromResult
 * keeps the previous and the latest corner sets. onDraw reschedules itself every 50 ms, moves the
 * drawn corners halfway toward the latest ones on each frame and strokes them as a closed
 * quadrilateral. The outline disappears when no result has arrived for two seconds.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import org.opencv.core.Point;

public class ScanBorderView extends SurfaceView implements SurfaceHolder.Callback, SMNotificationListener {

    /**
     * Last known positions of the 4 border points.
     * Array of points or null if undefined.
     */
    private Point[] newPoints, oldPoints;

    // Drawing
    private Paint linePaint;

    // Timing
    private long timeOfLastNewPoints;


    public ScanBorderView(Context c) {
        super(c);
        init();
    }

    public ScanBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        // Far in the past, so the display window stays closed until the first result.
        timeOfLastNewPoints = 2501;

        if (!isInEditMode()) {
            setBackgroundColor(Color.TRANSPARENT);
            getHolder().addCallback(this);
            setZOrderOnTop(true);               // Set SurfaceView on top of all other views
            getHolder().setFormat(PixelFormat.TRANSPARENT); //make surface transparent
        }

        linePaint = new Paint();
        int color;
        // Uses green when the shared factory has no context.
        if(SMDocumentScannerFactory.getSharedInstance().getContext() != null) {
            color = ContextCompat.getColor(SMDocumentScannerFactory.getSharedInstance().getContext(), R.color.SMEditBorderLineColor);
        } else {
            color = Color.GREEN;
        }
        linePaint.setColor(color);
        linePaint.setStrokeWidth(5);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Canvas surfaceCanvas = getHolder().lockCanvas();
        // Before the surface is created or after it is destroyed there is no canvas to draw on;
        // the redraw loop still goes on.
        if (surfaceCanvas == null) {
            this.postInvalidateDelayed(50);
            return;
        }

        surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Both sets are needed, so the outline appears only from the second result on.
        if (oldPoints != null && newPoints != null && (System.currentTimeMillis() - timeOfLastNewPoints < 2000)) {

            for (int i = 0; i < oldPoints.length; i++) {
                // Halfway smoothing: an old x of 0.2 and a new x of 0.4 draw at 0.3, then 0.35,
                // then 0.375 while no new result arrives.
                oldPoints[i] = transformDrawingPoint(oldPoints[i], newPoints[i]);
            }

            Path path = generatePathFromPoints(oldPoints, getHeight(), getWidth());
            surfaceCanvas.drawPath(path, linePaint);
        }

        // Schedules the next frame before posting this one, which keeps the 50 ms loop running.
        this.postInvalidateDelayed(50);
        getHolder().unlockCanvasAndPost(surfaceCanvas);
    }

    // Attention: will also receive the scanResult from all cycles
    synchronized private void newScanResult(SMScanResult result) {
        if (result != null && !result.isEmpty())
            newEdgesFromResult(result);
    }

    public void newEdgesFromResult(SMScanResult result) {

        // The previous raw corners become the base that onDraw smooths from, so a new result
        // restarts smoothing from them rather than from the drawn positions.
        oldPoints = newPoints;

        // Stored clockwise from top left, so consecutive points form the edges of the outline.
        Point[] points = new Point[4];
        points[0] = result.getTopLeft();
        points[1] = result.getTopRight();
        points[2] = result.getBottomRight();
        points[3] = result.getBottomLeft();

        newPoints = points;

        timeOfLastNewPoints = System.currentTimeMillis();
    }


    public Path generatePathFromPoints(Point[] points, int height, int width) {
        Path path = new Path();
        // Corners are fractions of the frame, scaled here to view pixels and truncated: an x of
        // 0.5 on a 1080-wide view gives 540.
        path.moveTo((int) (points[0].x * width), (int) (points[0].y * height));
        path.lineTo((int) (points[1].x * width), (int) (points[1].y * height));
        path.lineTo((int) (points[2].x * width), (int) (points[2].y * height));
        path.lineTo((int) (points[3].x * width), (int) (points[3].y * height));
        // Returning to the first corner closes the shape.
        path.lineTo((int) (points[0].x * width), (int) (points[0].y * height));
        return path;
    }

    public Point transformDrawingPoint(Point oldPoint, Point newPoint) {
        Point returnPoint = new Point();
        // When either point is missing, the result stays at (0, 0).
        if (oldPoint != null && newPoint != null) {
            returnPoint.x = oldPoint.x * 0.5f + newPoint.x * 0.5f;
            returnPoint.y = oldPoint.y * 0.5f + newPoint.y * 0.5f;
        }
        return returnPoint;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SMNotificationCenter.getInstance().addListener(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SMNotificationCenter.getInstance().removeListener(this);
    }

    public void dataChanged(Object object) {
        // PICTURE_TAKEN passes null, which newScanResult ignores, so the last outline fades once
        // its two-second window ends.
        if (object instanceof SMScanResult) {
            newScanResult((SMScanResult) object);
        } else if (object == PictureManager.CameraEvents.PICTURE_TAKEN) {
            newScanResult(null);
        }
    }


}
