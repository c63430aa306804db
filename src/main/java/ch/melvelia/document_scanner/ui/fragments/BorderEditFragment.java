/*
 * Lets the user adjust the four document corners of the current page over its raw thumbnail, with
 * a magnifying glass that follows the editing surface. onCreateView loads the thumbnail into a
 * background ImageView and waits for its first pre-draw pass. Then resizeSurfaceViewCallback fits
 * the border surface over the displayed image and loads the stored corners. Reset reloads the
 * stored corners, and save writes the edited corners back to the page model, reprocesses the
 * document and goes back. All page data is read from the current page of the ScanManager document.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.scanBorderEdit.BorderEditSurfaceView;
import ch.melvelia.document_scanner.scanBorderEdit.MagnifyingGlassSurfaceView;
import ch.melvelia.document_scanner.ui.header.HeaderModel;

import java.util.ArrayList;

import org.opencv.core.Point;

/**
 * Class to define the shown View and its functions while the user edits the Border of his document.
 */
public class BorderEditFragment extends SMNotifiableFragment implements View.OnClickListener
{
    private static final String TAG = "BorderEditFragment";
    private BorderEditSurfaceView mBorderSurface;
    private MagnifyingGlassSurfaceView mGlass;
    /**
     * Kept so that resizeSurfaceViewCallback can read the drawable's intrinsic size after layout.
     */
    private ImageView mBGImagePanel;
    private HeaderModel headerModel;
    private Button reset;
    private SML10n translator;


    /**
     * Notifications are ignored; the view reads page data only when it is created or resumed and
     * when the user resets.
     */
    @Override
    public void fragmentDataChanged(Object changedData)
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_border_edit, container, false);
        translator = SML10n.getSharedInstance();
        reset = (Button) view.findViewById(R.id.buttonBorderEditReset);
        reset.setOnClickListener(this);
        // The reset button background is cleared only when the UI settings turn it off; otherwise
        // the layout's background stays.
        if(!SMDocumentScannerFactory.getSharedInstance().getUiSettings().editBorderShowButtonBackground) {
            reset.setBackgroundColor(Color.TRANSPARENT);
        }

        headerModel = new HeaderModel();
        mBorderSurface = (BorderEditSurfaceView) view.findViewById(R.id.surfaceView);
        mGlass = (MagnifyingGlassSurfaceView) view.findViewById(R.id.magnifyingGlass);
        // Magn Glass setup
        mGlass.scalingFactor = 1.5f;
        // The border surface drives the glass directly, so the glass must be wired in before any
        // touch reaches the surface.
        mBorderSurface.magnifyingGlass = mGlass;
        final ImageView bgImagePanel = (ImageView) view.findViewById(R.id.surfaceViewBackgroundImage);
        SMPageModel currentPage = ScanManager.getInstance().getDocument().getCurrentPage();
        Uri imageUri = Uri.parse(currentPage.getRawThumbNail().getAbsolutePath());
        bgImagePanel.setImageURI(imageUri);
        mBGImagePanel = bgImagePanel;

        // Magn Glass setup
        mGlass.mImage = BitmapFactory.decodeFile(currentPage.getRawThumbNail().getAbsolutePath());
        mGlass.canvasBackground = getResources().getColor(R.color.scannerBackgroundColor);

        ViewTreeObserver vto = bgImagePanel.getViewTreeObserver();
        // Measured sizes are only valid after layout, so the surface is sized in the first
        // pre-draw pass rather than here.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // The listener removes itself so the resize runs once, not on every frame;
                // returning true lets that frame draw.
                bgImagePanel.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = bgImagePanel.getMeasuredHeight();
                int finalWidth = bgImagePanel.getMeasuredWidth();
                resizeSurfaceViewCallback(finalWidth, finalHeight);
                return true;
            }
        });
        // The glass starts hidden; the border surface it was handed is the only code here that can
        // use it afterwards.
        mGlass.setVisibility(View.INVISIBLE);


        return view;
    }

    /**
     * The button label and header are rebuilt on every resume, so a changed language or page index
     * shows up when the fragment returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        reset.setText(translator.getWord(TranslationKeys.SMLabelBorderEditReset));
        setUpHeader();
    }

    private void setUpHeader()
    {

        headerModel.setBackButtonImageResourceId(R.drawable.sm_icon_back);
        // This fragment receives the header's clicks, which onClick tells apart by view id.
        headerModel.registerClickListener(this);

        String page = translator.getWord(TranslationKeys.SMLabelPage);

        // The index is zero-based, so with index 1 of 5 pages the title is the translated label
        // followed by " 2 / 5".
        String title = page + " " + (ScanManager.getInstance().getDocument().getCurrentPageIndex() + 1) + " / " + ScanManager.getInstance().getDocument().getPages().size();


        headerModel.setTitle(title);

        headerModel.setShowSave(true);
        headerModel.commit();
    }

    /**
     * @param measuredWidth  Measured width of the background image view
     * @param measuredHeight Measured height of the background image view
     */

    public void resizeSurfaceViewCallback(int measuredWidth, int measuredHeight)
    {
        // Intrinsic size is the image's own size, while the measured size is the ImageView box, so
        // the two give the scale of the displayed image.
        int height = mBGImagePanel.getDrawable().getIntrinsicHeight();
        int width = mBGImagePanel.getDrawable().getIntrinsicWidth();

        double hRatio = measuredHeight / (double) height;
        double wRatio = measuredWidth / (double) width;

        // The smaller ratio fits the whole image inside the box. Example: image 1000x2000 in a
        // 600x900 box gives hRatio 0.45 and wRatio 0.6. The ratio is 0.45, so the image is shown
        // at 450x900 with marginLeft 75 and marginTop 0.
        double ratio = Math.min(hRatio, wRatio);

        int newWidth = (int) (ratio * width);
        int newHeight = (int) (ratio * height);

        // Centering by half the leftover space copies how the ImageView places a fitted image; max
        // with 0 keeps the margin from going negative.
        int marginLeft = Math.max((int) ((measuredWidth - newWidth) / 2.0), 0);
        int marginTop = Math.max((int) ((measuredHeight - newHeight) / 2.0), 0);

        Log.d(TAG, "resizeSurfaceViewCallback: "
                + Integer.toString(width) + " Width, "
                + Integer.toString(height) + " Height, "
                + Integer.toString(marginLeft) + " MarginLeft, "
                + Integer.toString(marginTop) + " MarginTop");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        mBorderSurface.setLayoutParams(layoutParams);
        // The corners are loaded only after the surface size is known, because they are scaled to
        // that width and height.
        setBordersFromPageModel(newWidth, newHeight);

        // Magn Glass setup
        int glassMeasuredWidth = mGlass.getMeasuredWidth();
        // The glass is shrunk when it is wider than half the image. Example: a 300 px glass over a
        // 450 px wide image becomes 202x202 (450 * 0.45, truncated).
        if (newWidth < (glassMeasuredWidth * 2))
        {
            Log.d(TAG, "resizeSurfaceViewCallback: glass to big: resizing");
            mGlass.getLayoutParams().width = (int) (newWidth * 0.45);
            mGlass.getLayoutParams().height = (int) (newWidth * 0.45);
        }
        RelativeLayout.LayoutParams glassLayoutParams = (RelativeLayout.LayoutParams) mGlass.getLayoutParams();
        // Aligns the glass with the image's left edge; the other margins are set to zero.
        glassLayoutParams.setMargins(marginLeft, 0, 0, 0);

        mGlass.setLayoutParams(glassLayoutParams);

    }

    /**
     * @param width  Width of the surfaceview
     * @param height Height of the surfaceview
     */
    private void setBordersFromPageModel(int width, int height)
    {
        SMPageModel currentPage = ScanManager.getInstance().getDocument().getCurrentPage();
        // A page without a scan result gets the surface's default border at the given size;
        // otherwise the detected corners are used.
        if (currentPage.getScanResult() == null)
        { //If null edges of page are = to surfacesize
            Log.d(TAG, "onCreateView: Scanresult is null");
            mBorderSurface.resetBorderToDefault(width, height);
        } else
        {
            Log.d(TAG, "onCreateView: Scanresult not null");
            Point tl = currentPage.getScanResult().getTopLeft();
            Point bl = currentPage.getScanResult().getBottomLeft();
            Point tr = currentPage.getScanResult().getTopRight();
            Point br = currentPage.getScanResult().getBottomRight();
            Log.d(TAG, "onCreateView: Got the Points: " + tl.toString() + " , " + bl.toString() + " , " + tr.toString() + " , " + br.toString());

            // The corners are passed in the order top-left, bottom-left, bottom-right, top-right,
            // together with the surface size.
            mBorderSurface.setBorderWithPoints(tl, bl, br, tr, width, height);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.buttonBorderEditReset)
        {
            Log.d(TAG, "onClick: resetBorder.");
            // Reset reloads what the page model stores at the surface's current size, so unsaved
            // drags are lost.
            setBordersFromPageModel(mBorderSurface.getWidth(), mBorderSurface.getHeight());
        } else if (id == R.id.imageViewSaveButton)
        {
            // The save and back ids belong to the header views, which deliver clicks here through
            // registerClickListener.
            saveCropped();
        } else if (id == R.id.imageViewBackButton)
        {
            getActivity().onBackPressed();
        }

    }

    /**
     * This function saves the croppingRectangle in the PageModel.
     */
    public void saveCropped()
    {
        Log.d(TAG, "onClick: save Edges");

        ArrayList<Point> selectedPoints = mBorderSurface.getEdgePoints();
        SMPageModel currentPage = ScanManager.getInstance().getDocument().getCurrentPage();
        // The edited corners replace the page's cropping rectangle before the whole document is
        // reprocessed, so the new crop is applied to the output.
        currentPage.setCroppingRectangle(mBorderSurface.getEdgePoints());
        ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());


        // Change fragment
        FragmentStateHandler.getInstance().onBackPressed();

        Log.d(TAG, "onClick: " + selectedPoints.toString());

    }

}
