/*
 * Binds one page card. It shows a progress bar while the page is still processing and the
 * thumbnail once processing is finished, and opens a zoom overlay on an outward pinch or a double
 * tap. Every touch is consumed, but only a finished page passes touches to the gesture detectors.
 * The overlay sits outside the item, two parents up; it is looked up when a gesture first needs it
 * and then kept in overlayLayout. As a drag holder, the card dims while it is picked up and
 * records its own size the first time.
 */
package ch.melvelia.document_scanner.ui.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.dragComponents.ItemTouchHelperViewHolder;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.ui.resizeView.ScanOverviewZoomOverlay;

public class PageViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    private static String TAG = "Recycler";
    public ImageView mImageView;
    /**
     * Set once from the item's size at the first drag select or clear, and null until then.
     */
    private Point mMaxDisplaySize = null;
    private ProgressBar mProgressBar;
    /**
     * Holds the page last passed to updateWithPage; the touch listener reads it to decide whether
     * gestures apply.
     */
    private SMPageModel mPage;
    private ScanOverviewZoomOverlay overlayLayout;

    public PageViewHolder(View v) {
        super(v);
        mImageView = (ImageView) v.findViewById(R.id.page_item_image);
        mProgressBar = (ProgressBar) v.findViewById(R.id.page_item_progress_bar);
        final Context context = v.getContext();
        v.setOnTouchListener(new View.OnTouchListener() {
            /* Zoom overlay */
            //pinch (Zoom in)
            ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {

                            float scalingFactor = detector.getScaleFactor();
                            // Only a growing scale factor, from an outward pinch, opens or drives
                            // the overlay; shrinking steps are ignored.
                            if (scalingFactor > 1.0f) {
                                // The first outward step shows the overlay without animation, and
                                // every step then scales it further.
                                if (overlayLayout == null || overlayLayout.getVisibility() != View.VISIBLE) {
                                    showOverlay(false);
                                }
                                overlayLayout.scaleIn(detector.getScaleFactor());
                            }
                            return true;
                        }

                    });
            //double tap (Zoom in)
            GestureDetector doubleTapDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent event) {

                            // A double tap shows the overlay with its animated zoom and does
                            // nothing when the overlay is already visible.
                            if (overlayLayout == null || overlayLayout.getVisibility() != View.VISIBLE) {
                                showOverlay(true);
                            }

                            return true;
                        }
                    });


            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Pages still processing get no zoom, yet the event is still consumed below.
                if (mPage.isFinished()) {
                    scaleGestureDetector.onTouchEvent(event);
                    doubleTapDetector.onTouchEvent(event);
                }
                // Returning true keeps the rest of the gesture coming to this view, which the
                // detectors need in order to recognise a pinch or a double tap.
                return true;
            }
        });

    }

    /**
     * Find the overlay instance in the surrounding layout and show it
     *
     * @param withAnimation Active or disable the zoom animation
     */
    private void showOverlay(boolean withAnimation) {
        // findViewById searches from the item's grandparent, so the overlay must be a descendant
        // of that view.
        overlayLayout = (ScanOverviewZoomOverlay) ((ViewGroup) itemView.getParent().getParent()).
                findViewById(R.id.scanCapturedOverlay);
        overlayLayout.showOverlay();
        if (withAnimation)
            overlayLayout.doubleTapZoom();


    }

    public void updateWithPage(SMPageModel page) {
        Log.d(TAG, "updateWithPage: ");
        SMPageModel previous = mPage;
        mPage = page;
        // A null page clears the stored page but leaves the image and spinner as they were.
        if (mPage == null) return;
        if (mPage.isFinished()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            // A page whose processing failed has no image to show.
            if (mPage.getCroppedImage() == null || mPage.getThumbNail() == null) {
                mImageView.setImageURI(null);
                return;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPage.getCroppedImage().getAbsolutePath(), opts);

            // Clearing the URI first makes the ImageView reload even when the thumbnail is the
            // same file as before, so a rewritten thumbnail appears.
            mImageView.setImageURI(null);
            mImageView.setImageURI(Uri.fromFile(mPage.getThumbNail()));
        } else {
            // A holder recycled from another page drops that page's thumbnail.
            if (previous != mPage) mImageView.setImageURI(null);
            // The spinner stays visible until a later bind sees the page finished.
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the item is picked up for dragging. Records mMaxDisplaySize and dims the item.
     */
    @Override
    public void onItemSelected() {
        if (mMaxDisplaySize == null) {
            mMaxDisplaySize = new Point(itemView.getWidth(),
                    itemView.getHeight());
            Log.d(TAG, "onItemSelected: point: " + mMaxDisplaySize);
        }
        // Half opacity marks the dragged item, and onItemClear restores full opacity.
        itemView.setAlpha(0.5f);

    }

    /**
     * Opposite to onItemSelected. Records mMaxDisplaySize and restores full opacity.
     */
    @Override
    public void onItemClear() {
        if (mMaxDisplaySize == null) {
            mMaxDisplaySize = new Point(itemView.getWidth(),
                    itemView.getHeight());
            Log.d(TAG, "OnItemclear: point: " + mMaxDisplaySize);
        }
        itemView.setAlpha(1);
    }
}
