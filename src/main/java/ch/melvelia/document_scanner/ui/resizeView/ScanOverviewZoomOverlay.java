/*
 * Shows the current page's cropped image in a zoomable SubsamplingScaleImageView. The layout is
 * inflated from page_zoom and stays invisible until showOverlay is called. The image view starts
 * with its XML bottom margin. Pinch-out gestures first shrink that margin, and the view's own zoom
 * is enabled only once the margin reaches zero. A pinch-in at minimum scale or a double tap hides
 * the overlay and writes the shown page index back to the document. As a notification listener,
 * the overlay reloads the image on page changes, but only while it is hidden.
 */
package ch.melvelia.document_scanner.ui.resizeView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationListener;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ScanOverviewZoomOverlay extends RelativeLayout implements View.OnTouchListener, SMNotificationListener {

    private View overlayView;
    private SubsamplingScaleImageView scaleImageView;
    /**
     * Index of the page last loaded by updatePage; hideOverlay writes it back as the document's
     * current page.
     */
    private int currentPageIndex;
    private ScaleGestureDetector scaleDetector;
    /**
     * Bottom margin taken from the layout XML in init; resetMargin restores it, and decreaseMargin
     * counts down from it.
     */
    private int maxBottomMargin;
    /**
     * True while bottom margin remains; during that time the view's zoom is off and pinch gestures
     * shrink the margin instead.
     */
    private boolean hasMargin;
    private GestureDetector doubleTapDetector;



    public ScanOverviewZoomOverlay(Context context) {
        super(context);
        init(context);
    }

    public ScanOverviewZoomOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context,new ScaleDownListener());
        doubleTapDetector = new GestureDetector(context, new DoubleTapListener());
        // With this as root, the layout is attached and the returned view is this layout itself,
        // so overlayView's visibility governs the whole overlay.
        overlayView = inflate(context, R.layout.page_zoom, this);
        overlayView.setVisibility(View.INVISIBLE);
        scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.page_zoom_image);
        // The cast requires the image view's layout params to be margin params.
        maxBottomMargin = ((ViewGroup.MarginLayoutParams)scaleImageView.getLayoutParams()).bottomMargin;
        scaleImageView.setOnTouchListener(this);
        scaleImageView.setDoubleTapZoomDpi(80);
        // Loads an image right away if the current page has already finished.
        updatePage();
    }

    public void showOverlay(){
        overlayView.setVisibility(View.VISIBLE);
        hasMargin = true;
        // Zoom stays off so that the first pinches shrink the margin rather than scaling the
        // image.
        scaleImageView.setZoomEnabled(false);
    }

    public void hideOverlay(){
        // Returning to minimum scale means the next showOverlay starts fully zoomed out.
        scaleImageView.setScaleAndCenter(scaleImageView.getMinScale(),scaleImageView.getCenter());
        ScanManager.getInstance().getDocument().setCurrentPageIndex(currentPageIndex);
        resetMargin();
        overlayView.setVisibility(View.INVISIBLE);
    }

    private void updatePage(){
        SMPageModel page = ScanManager.getInstance().getDocument().getCurrentPage();
        if (page != null && page.isFinished()) {
            currentPageIndex = ScanManager.getInstance().getDocument().getCurrentPageIndex();
            BitmapFactory.Options bitmapOptions =  new BitmapFactory.Options();
            // Only the image dimensions are read; no bitmap is allocated.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(page.getCroppedImage().getAbsolutePath(), bitmapOptions);
            // An unreadable file leaves the sizes non-positive, so the sum is not above zero and
            // the previous image stays.
            if (bitmapOptions.outWidth + bitmapOptions.outHeight > 0) {
                // The full image gets explicit dimensions, and the thumbnail is passed as the
                // preview source.
                scaleImageView.setImage(ImageSource.uri(page.getCroppedImage().getAbsolutePath()).dimensions(bitmapOptions.outWidth, bitmapOptions.outHeight), ImageSource.uri(page.getThumbNail().getAbsolutePath()));
            }
        }
    }

    public void resetMargin(){
        if(scaleImageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) scaleImageView.getLayoutParams();
            lp.setMargins(0,0,0,maxBottomMargin);
            scaleImageView.setLayoutParams(lp);
            hasMargin = true;
            scaleImageView.setZoomEnabled(!hasMargin);
        }
    }

    public void scaleIn(float scaleFactor){
        if (hasMargin){
            // A fast pinch with factor 1.2 removes 50 pixels per event, while 1.05 removes 20.
            int step = scaleFactor > 1.1 ? 50 : 20;
            decreaseMargin(step);
        } else if(scaleImageView.isReady()){
            float scale =  scaleFactor * scaleImageView.getScale();
            PointF center = scaleImageView.getCenter();
            scaleImageView.setScaleAndCenter(scale, center);
        }
    }

    public void doubleTapZoom(){
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) scaleImageView.getLayoutParams();
        lp.setMargins(0,0,0,0);
        scaleImageView.setLayoutParams(lp);
        hasMargin = false;
        if(scaleImageView.isReady()){
            // Posted to the view's queue so the scale is set on a later loop turn, after the
            // margin change has been requested.
            post(new Runnable() {
                @Override
                public void run() {
                    float scale =  2 * scaleImageView.getMinScale();
                    PointF center = scaleImageView.getCenter();
                    scaleImageView.setScaleAndCenter(scale, center);
                }
            });

        }
        scaleImageView.setZoomEnabled(true);
    }

    public void decreaseMargin(int value){
        if(scaleImageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) scaleImageView.getLayoutParams();
            int nextMargin = lp.bottomMargin-value;
            // For example, a margin of 20 reduced by 50 gives -30, which is clamped to 0, so
            // hasMargin becomes false and zoom is enabled.
            lp.setMargins(0,0,0, nextMargin<0 ? 0 : nextMargin);
            scaleImageView.setLayoutParams(lp);
            hasMargin = nextMargin > 0;
            scaleImageView.setZoomEnabled(!hasMargin);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        doubleTapDetector.onTouchEvent(motionEvent);
        // Returning false lets the image view run its own touch handling after the detectors have
        // seen the event.
        return false;
    }

    @Override
    public void dataChanged(Object cause){
        if ( cause == SMDocumentModel.Change.CURRENT_PAGE_CHANGED ||
                ((cause instanceof PageChange) && (((PageChange)cause).type == PageChange.Change.PROCESSING_FINISHED))){
            // The image is reloaded only while the overlay is hidden, so a visible page is never
            // swapped out.
            if(overlayView.getVisibility() != View.VISIBLE){
                post(new Runnable() {
                    @Override
                    public void run() {
                        updatePage();
                    }
                });
            }

        }
    }

    private class ScaleDownListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Spreading the fingers only shrinks the margin. Pinching in closes the overlay only
            // when the scale exactly equals the minimum.
            if(detector.getScaleFactor() > 1.0f && hasMargin){
                scaleIn(detector.getScaleFactor());
            } else if(detector.getScaleFactor() < 1.0f && scaleImageView.getScale() == scaleImageView.getMinScale()){
                hideOverlay();
            }
            // Returning true marks the event as consumed, so the detector resets its scale factor
            // for the next event.
            return true;
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
                // Any double tap closes the overlay, whatever the current zoom.
                hideOverlay();
            return true;
        }

    }



}
