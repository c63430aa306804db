package ch.melvelia.document_scanner.ui.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.camera.PictureManager;
import ch.melvelia.document_scanner.dragComponents.CenterLayoutManager;
import ch.melvelia.document_scanner.dragComponents.OnStartDragListener;
import ch.melvelia.document_scanner.dragComponents.PaginationScrollListener;
import ch.melvelia.document_scanner.dragComponents.SimpleItemTouchHelperCallback;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.ui.adapters.DocumentRecyclerAdapter;
import ch.melvelia.document_scanner.ui.adapters.PageListDecoration;
import ch.melvelia.document_scanner.ui.header.HeaderModel;
import ch.melvelia.document_scanner.ui.resizeView.ScanOverviewZoomOverlay;

/**
 * This fragments displays the captured images
 */
public class ScanOverviewFragment extends SMNotifiableFragment implements OnStartDragListener {
    private static String TAG = "ScanOverviewFragment";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SMNotificationListener mScanZoomOverlay;
    private DocumentRecyclerAdapter mAdapter;
    private PaginationScrollListener mScrollListener;
    protected ItemTouchHelper mItemTouchHelper;
    private TextView mTextViewPageCount;
    protected OnClickListener mClickListener;
    private HeaderModel headerModel;

    // When enabled, saving is allowed before the image processing of the document has finished
    private static boolean earlyExitEnabled = false;

    /**
     * This method is called to generate the view for this Fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create the content view
        View view = inflater.inflate(R.layout.fragment_scan_overview, container, false);
        setUpRecyclerView(view);

        // Set up the buttons
        setUpBottomBarButtons(view);

        // Created before onResume(), which registers this same listener on the header model. It
        // also serves the header title, which is in the activity layout rather than in this
        // fragment's view.
        mClickListener = new OnClickListener();

        // Make the header title clickable.
        getActivity().findViewById(R.id.textViewHeader).setOnClickListener(mClickListener);
        return view;
    }

    private void setUpRecyclerView(View view) {
        // View of page information for current document
        mTextViewPageCount = (TextView) view.findViewById(R.id.scanCapturedPageCounterTextView);
        // Overlay to show viewHolder shadows on fade in
        mScanZoomOverlay = (ScanOverviewZoomOverlay) view.findViewById(R.id.scanCapturedOverlay);
        // RecyclerView for captured images
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_document);

        // Get the current screen size to select which Bitmap to show.
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Create and set the adapter and layout manager
        mAdapter = new DocumentRecyclerAdapter(screenSize);
        mLayoutManager = new CenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Adapter content changes never resize the RecyclerView, so item updates can skip a full
        // relayout of the list.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Callback for swiping and dragging rows
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
        // Wrap it in ItemTouchHelper for using helper methods
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Scroll listener handling the paging of the list
        mScrollListener = new PaginationScrollListener (
                (LinearLayoutManager) mLayoutManager,
                computePxPageOffset(50)
        );
        // pageCountChanged() uses this listener to jump to the current page, so it must be set up
        // before onViewCreated() runs.
        mRecyclerView.addOnScrollListener(mScrollListener);

        // Cache some off-screen pages, reduces lag on scrolling
        mRecyclerView.setItemViewCacheSize(5);

        // recyclerView pagination
        mRecyclerView.addItemDecoration(
                new PageListDecoration(computePxPageOffset(10))
        );
    }

    /**
     * Set up the bottom bar buttons
     */
    private void setUpBottomBarButtons(View view) {

        UISettings uiSettings = SMDocumentScannerFactory.getSharedInstance().getUiSettings();

        ImageButton editColors = (ImageButton) view.findViewById(R.id.button_edit_color);

        // Each toolbar button is shown or removed by its own UI setting. GONE also frees its space
        // in the bar.
        int visibility =  uiSettings.scanOverviewShowEditColorsIcon ? View.VISIBLE : View.GONE;

        editColors.setVisibility(visibility);
        editColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                editColors();
            }
        });

        ImageButton editBorders = (ImageButton) view.findViewById(R.id.button_edit_border);

        visibility = uiSettings.scanOverviewShowEditBorderIcon ? View.VISIBLE : View.GONE;

        editBorders.setVisibility(visibility);
        editBorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                editBorders();
            }
        });

        ImageButton rotateLeft = (ImageButton) view.findViewById(R.id.button_rotate_left);

        visibility = uiSettings.scanOverviewShowRotateLeftIcon ? View.VISIBLE : View.GONE;

        rotateLeft.setVisibility(visibility);
        rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                rotateLeft();
            }
        });

        ImageButton rotateRight = (ImageButton) view.findViewById(R.id.button_rotate_right);

        visibility = uiSettings.scanOverviewShowRotateRightIcon ? View.VISIBLE : View.GONE;

        rotateRight.setVisibility(visibility);
        rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                rotateRight();
            }
        });

        ImageButton deletePage = (ImageButton) view.findViewById(R.id.button_delete_page);

        visibility = uiSettings.scanOverviewShowDeletePageIcon ? View.VISIBLE : View.GONE;

        deletePage.setVisibility(visibility);
        deletePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                deletePage();
            }
        });
    }

    /**
     * This method is called after the view was created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The RecyclerView, layout manager and scroll listener are built in onCreateView(), which
        // runs before this, so pageCountChanged() can use them.
        super.onViewCreated(view, savedInstanceState);
        // To create site marker for first page
        pageCountChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener() in onResume(), so the zoom overlay gets notifications only
        // while this fragment is resumed.
        SMNotificationCenter.getInstance().removeListener(mScanZoomOverlay);
    }

    /**
     * This method is called after the view was created and when the fragment should be shown. It
     * sets the header and adds the listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        SMNotificationCenter.getInstance().addListener(mScanZoomOverlay);
        // The header is rebuilt on every resume, so the title and save state match the document as
        // it is now.
        setUpHeaderModel();

        // Scroll to the current page of the document.
        mRecyclerView.scrollToPosition(ScanManager.getInstance().getDocument().getCurrentPageIndex());

        // Redraw all view holder in complete overview on recaptured page
        if(mAdapter != null) { mAdapter.notifyDataSetChanged(); }
    }

    /**
     * Set up the header
     */
    private void setUpHeaderModel() {

        this.headerModel = new HeaderModel();
        this.headerModel.registerClickListener(this.mClickListener);

        this.headerModel.setTitle(ScanManager.getInstance().getDocument().getName());
        this.headerModel.setShowSave(true);
        // Save may start disabled. fragmentDataChanged() re-evaluates it on every processing or
        // capture update.
        this.headerModel.setSaveEnabled(stableDocument());
        this.headerModel.setShowUnderline(true);
        // The back button shows an add-page icon. Tapping imageViewBackButton returns to the SCAN
        // fragment to capture more pages.
        this.headerModel.setBackButtonImageResourceId(R.drawable.sm_icon_add_page);

        SMNotificationCenter.getInstance().notifyDataChanged(headerModel);
    }

    /**
     * Call to enable early result send from the UI
     */
    public static void setEarlyExitEnabled(boolean enabled) {
        // The flag is static, so it applies to every instance of this fragment for the life of the
        // process.
        earlyExitEnabled = enabled;
    }

    /**
     * Check if the capture is stable and the document is done, or if early exit was enabled
     */
    public boolean stableDocument() {
        String documentID = ScanManager.getInstance().getDocument().getDocumentId();
        boolean imageProcessorFinished = ImageProcessingManager.getInstance().isDocumentDone(documentID);
        // A stable capture is always required. earlyExitEnabled only waives the wait for image
        // processing.
        return (PictureManager.getInstance().isStable() && (imageProcessorFinished || earlyExitEnabled) );
    }

    private int computePxPageOffset(int dpOffset) {
        // Converts dp to pixels for the current density and truncates. For example, 50 dp at
        // density 2.0 gives 100 px, and 10 dp at 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpOffset, getResources().getDisplayMetrics());
    }

    /**
     * Runs the relevant updates when the page count is updated
     */
    private void pageCountChanged() {

        int totalPages = ScanManager.getInstance().getDocument().getPages().size();
        // A document with no pages cannot be shown here. The overview is replaced by the scan
        // screen and the counter is left untouched.
        if (totalPages <= 0) {
            FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
            return;
        }

        int currentPage = ScanManager.getInstance().getDocument().getCurrentPageIndex();

        // findFirstCompletelyVisibleItemPosition() returns -1 when no page is fully on screen, as
        // before the first layout or mid-scroll. The jump is skipped then, and also when the
        // current page is already the first fully visible one.
        if(mLayoutManager.findFirstCompletelyVisibleItemPosition() != currentPage && mLayoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
            mScrollListener.jumpToPosition(currentPage);
        }

        // The counter is one-based. For example, current index 0 of 3 pages reads as the label
        // followed by "1 / 3".
        mTextViewPageCount.setText( SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelPage) + " " + (currentPage+1) + " / " + ScanManager.getInstance().getDocument().getPages().size());
    }

    /**
     * This is our listener method and is called when a data change occurred. It updates the page
     * counter, the header and the list.
     */
    @Override
    public void fragmentDataChanged(Object data) {

        // Only page list changes touch the counter and the scroll position. Name, processing and
        // capture updates refresh just the header.
        if (data == SMDocumentModel.Change.PAGE_ADDED  || data == SMDocumentModel.Change.PAGE_REMOVED || data == SMDocumentModel.Change.CURRENT_PAGE_CHANGED) {
            pageCountChanged();
        }

        if (data == SMDocumentModel.Change.NAME_CHANGED) {

            this.headerModel.setTitle(ScanManager.getInstance().getDocument().getName());
            SMNotificationCenter.getInstance().notifyDataChanged(this.headerModel);
        }

        // Activate the save button when the capture is done and all the pages have been processed
        if (data == ImageProcessingManager.getInstance() || data == PictureManager.getInstance()) {

            this.headerModel.setSaveEnabled(stableDocument());
            SMNotificationCenter.getInstance().notifyDataChanged(this.headerModel);
        }

        // Let the adapter update the list for the change
        if(mAdapter != null) { mAdapter.checkForUpdates(data); }
    }

    /**
     * We listen if the user starts dragging and call the startDrag method
     * from ItemTouchHelper.
     *
     * @param viewHolder the view to move
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        Log.d(TAG, "onStartDrag: ");
        // Started from a view holder through OnStartDragListener, so reordering begins without a
        // long press.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Actions of the bottom toolbar buttons.
     */
    public void editColors() {
        FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.COLOR_ADJUSTER);
    }

    public void editBorders() {
        // get current captured image to not open the BorderEditFragment if the user
        // pressed the button to early and no capture was done yet!
        if (ScanManager.getInstance().getDocument().getCurrentPage().getRawThumbNail() != null)
            FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.BORDER_EDIT);
    }

    public void rotateLeft() {
        // Only the current page is rotated, but the whole document is handed to image processing
        // again.
        ScanManager.getInstance().getDocument().getCurrentPage().rotateLeft();
        ImageProcessingManager.getInstance().processDocument( ScanManager.getInstance().getDocument() );
    }

    public void rotateRight() {
        ScanManager.getInstance().getDocument().getCurrentPage().rotateRight();
        ImageProcessingManager.getInstance().processDocument( ScanManager.getInstance().getDocument() );
    }

    public void deletePage() {
        // The page is not removed here. A warning dialog is shown first.
        FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.DELETE_CURRENT_WARNING);
    }

    public class OnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imageViewSaveButton) {
                // The click does nothing while save is disabled, that is, until stableDocument()
                // allowed it.
                if (view.isEnabled()) {
                    // The result is sent and the resume flag cleared before finish() ends the
                    // activity.
                    SMDocumentScannerFactory.getSharedInstance().sendCurrentResult();
                    SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
                    getActivity().finish();
                }
            } else if (id == R.id.imageViewBackButton) {
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
            } else if (id == R.id.textViewHeader) {
                Log.d(TAG, "onClick: textview");
                FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.EDIT_DOCUMENT_NAME);
            }
        }
    }
}
