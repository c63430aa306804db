/*
 * Robolectric tests of the document overview in MainActivity: search, selection mode, deletion and
 * the scan-quality dialog. setUp empties the database, drops the overview's cached view model,
 * sets the scanner quality to BEST and launches a fresh activity, which tearDown destroys. Each
 * test stores documents through AppTestSupport and acts through menu items, cards, dialogs and the
 * search view. It then reads the outcome back from the list's row texts, the adapter's selection,
 * the view model, the stored documents and the camera manager. settle runs the main looper for one
 * second after each step that posts work or animates.
 */
package com.melvelia.scantastic;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.uinavigation.viewmodel.VMFactory;

import com.melvelia.scantastic.activities.MainActivity;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewAdapter;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;
import com.melvelia.scantastic.realm.ScantasticRealmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 search, J3 selection, J5 delete and J6 scan quality, driven from the launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewJobsTest {

    /**
     * Today's date in the German medium format; the tests expect it as the list's first row and,
     * in selection mode, in place of each card's name.
     */
    private final String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.clearDatabase();
        // The overview's view model outlives the activity in VMFactory; each test starts with a new one.
        VMFactory.getInstance().removeViewModelFor(ScanOverviewFragment.class);
        // A known starting quality: the dialog test expects BEST at list position 3.
        SMDocumentScannerFactory.getSharedInstance().setQuality(SMDocumentScannerFactory.ScanQuality.BEST);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void tearDown() {
        // The activity is destroyed so it does not carry over into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void searchFiltersByNameAndLosingFocusShowsAll() throws Exception {
        AppTestSupport.save(AppTestSupport.document(activity, "Invoice", 1));
        AppTestSupport.save(AppTestSupport.document(activity, "Receipt", 2));
        AppTestSupport.save(AppTestSupport.document(activity, "tax INVOICE", 1));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        search.setIconified(false);
        search.setQuery("inv", false);
        // "inv" matches both Invoice and tax INVOICE, so matching ignores case; each card reads as
        // page count, then name.
        assertEquals(Arrays.asList(today, "1|Invoice", "1|tax INVOICE"), AppTestSupport.rows(activity));
        search.setQuery("xyz", false);
        // With no match, not even the date row is left.
        assertEquals(Arrays.asList(), AppTestSupport.rows(activity));
        search.setQuery("", false);
        // An empty query shows all again: the date row plus three cards.
        assertEquals(4, AppTestSupport.rows(activity).size());

        search.setQuery("rec", false);
        // Losing focus shows every document, even though "rec" is still the query.
        search.clearFocus();
        assertEquals(Arrays.asList(today, "1|Invoice", "2|Receipt", "1|tax INVOICE"), AppTestSupport.rows(activity));
    }

    @Test
    public void selectionFollowsMenuLongPressTapsAndBack() throws Exception {
        ScanOverviewViewModel model = VMFactory.getInstance().optViewModel(ScanOverviewFragment.class);
        // An empty list cannot enter selection mode.
        shadowOf(activity).clickMenuItem(R.id.select);
        settle();
        // With no documents, the select menu item leaves selection mode off.
        assertFalse(model.getIsInSelectionMode());

        AppTestSupport.save(AppTestSupport.document(activity, "Invoice", 1));
        AppTestSupport.save(AppTestSupport.document(activity, "Receipt", 1));
        // Position 0 is the date row, so position 2 is the second card, here Invoice.
        card(2).performLongClick();
        settle();
        assertTrue(model.getIsInSelectionMode());
        assertEquals(Arrays.asList("Invoice"), selected());
        // Selection mode swaps each card's name for its date.
        assertEquals(Arrays.asList(today, "1|" + today, "1|" + today), AppTestSupport.rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.floating_action_button).getVisibility());
        // In selection mode the list's bottom margin equals the bottom toolbar's height.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height), listBottomMargin());

        card(1).performClick();
        // Receipt is at position 1 and Invoice at 2; the selection is expected in list order, not
        // in the order of the taps.
        assertEquals(Arrays.asList("Receipt", "Invoice"), selected());
        card(2).performClick();
        // Tapping a selected card again removes it from the selection.
        assertEquals(Arrays.asList("Receipt"), selected());
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        assertEquals(Arrays.asList(), selected());
        shadowOf(activity).clickMenuItem(R.id.select_all);
        assertEquals(Arrays.asList("Receipt", "Invoice"), selected());

        activity.onBackPressed();
        settle();
        // Back ends selection mode, clears the selection, brings back the floating button and
        // resets the margin to 0.
        assertFalse(model.getIsInSelectionMode());
        assertEquals(Arrays.asList(), selected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_action_button).getVisibility());
        assertEquals(0, listBottomMargin());
    }

    @Test
    public void searchWithoutMatchEndsSelectionMode() throws Exception {
        ScanOverviewViewModel model = VMFactory.getInstance().optViewModel(ScanOverviewFragment.class);
        AppTestSupport.save(AppTestSupport.document(activity, "Invoice", 1));
        AppTestSupport.save(AppTestSupport.document(activity, "Receipt", 1));
        shadowOf(activity).clickMenuItem(R.id.select_all);
        settle();
        assertTrue(model.getIsInSelectionMode());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("xyz", false);
        settle();
        assertFalse(model.getIsInSelectionMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_action_button).getVisibility());
        assertEquals(0, listBottomMargin());
    }

    @Test
    public void deleteFromCardAndForTheSelectionAfterConfirming() throws Exception {
        SMDocumentModel invoice = AppTestSupport.document(activity, "Invoice", 2);
        SMDocumentModel receipt = AppTestSupport.document(activity, "Receipt", 1);
        SMDocumentModel letter = AppTestSupport.document(activity, "Letter", 1);
        // A card whose thumbnail file is gone still shows and deletes.
        receipt.getPages().get(0).getThumbNail().delete();
        // The stored copies are expected in the files dir's documents folder, under the same names
        // as the cropped images.
        File documents = new File(activity.getFilesDir(), "documents");
        File receiptImage = new File(documents, receipt.getPages().get(0).getCroppedImage().getName());
        File letterImage = new File(documents, letter.getPages().get(0).getCroppedImage().getName());
        File invoiceImage = new File(documents, invoice.getPages().get(1).getCroppedImage().getName());
        AppTestSupport.save(invoice);
        AppTestSupport.save(receipt);
        AppTestSupport.save(letter);
        assertTrue(receiptImage.exists());

        // rows: date, Letter, Receipt, Invoice; the card's delete button follows its share button
        View share = card(2).findViewById(R.id.scan_item_share_button);
        ViewGroup buttons = (ViewGroup) share.getParent();
        // The delete button has no id lookup here; it is taken as the sibling that follows the
        // share button.
        View delete = buttons.getChildAt(buttons.indexOfChild(share) + 1);
        delete.performClick();
        // Cancelling keeps all three documents stored.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Invoice", "Receipt", "Letter"), stored());
        delete.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming removes Receipt's card and its stored image.
        assertEquals(Arrays.asList(today, "1|Letter", "2|Invoice"), AppTestSupport.rows(activity));
        assertFalse(receiptImage.exists());

        // After that deletion, position 1 is Letter; a long press selects it and starts selection
        // mode.
        card(1).performLongClick();
        settle();
        activity.findViewById(R.id.bottom_toolbar_delete_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Still in selection mode, the card left shows its date.
        assertEquals(Arrays.asList(today, "2|" + today), AppTestSupport.rows(activity));
        assertFalse(letterImage.exists());
        // Only the selected document's files go: Invoice's image is still there.
        assertTrue(invoiceImage.exists());
        assertEquals(Arrays.asList("Invoice"), stored());
    }

    @Test
    public void qualityDialogSetsTheFactoryQualityThatPicksThePictureSize() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Saved so that the finally block can restore the camera's size list for later tests.
        String defaultSizes = parameters.get("picture-size-values");
        // All 4:3 but one 16:9 size, which the camera manager leaves out.
        parameters.set("picture-size-values", "1600x1200,640x480,1920x1080,2048x1536,1024x768");
        try {
            shadowOf(activity).clickMenuItem(R.id.select_scan_quality);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView qualities = dialog.getListView();
            // Position 3 is BEST, set in setUp.
            assertEquals(3, qualities.getCheckedItemPosition());

            // Position 1 with OK gives MEDIUM, and the camera manager then picks 1024 × 768 from
            // the list above.
            qualities.performItemClick(null, 1, 1);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertFalse(dialog.isShowing());
            assertEquals(SMDocumentScannerFactory.ScanQuality.MEDIUM, SMDocumentScannerFactory.getSharedInstance().getQuality());
            CameraManager.getInstance().updatePictureFrameSize();
            assertEquals(1024, (int) CameraManager.getInstance().getPictureSize().width);
            assertEquals(768, (int) CameraManager.getInstance().getPictureSize().height);

            shadowOf(activity).clickMenuItem(R.id.select_scan_quality);
            qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The dialog opens again with MEDIUM, at position 1, checked.
            assertEquals(1, qualities.getCheckedItemPosition());
            // No OK click follows, yet the width becomes 640, so the item click alone applies the
            // quality here.
            qualities.performItemClick(null, 0, 0);
            CameraManager.getInstance().updatePictureFrameSize();
            assertEquals(640, (int) CameraManager.getInstance().getPictureSize().width);
        } finally {
            parameters.set("picture-size-values", defaultSizes);
            // Both the manager's camera and the one opened here are released, so later tests can
            // open a camera.
            CameraManager.getInstance().releaseCamera();
            camera.release();
        }
    }

    /** Runs posted work and lets the 250 ms animations finish. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View card(int position) {
        // Called for its layout pass, so the card at that position has a view holder.
        AppTestSupport.rows(activity);
        RecyclerView list = activity.findViewById(R.id.scan_overview_recycler_view);
        // Throws a NullPointerException if the position has no view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> selected() {
        settle();
        RecyclerView list = activity.findViewById(R.id.scan_overview_recycler_view);
        List<String> names = new ArrayList<>();
        // Names of the adapter's selected documents, read after settle so pending selection
        // changes have been applied.
        for (ScanOverviewListModelDocument document : ((ScanOverviewAdapter) list.getAdapter()).getSelectedItems()) {
            names.add(document.getDocument().getmName());
        }
        return names;
    }

    private int listBottomMargin() {
        View list = activity.findViewById(R.id.scan_overview_recycler_view);
        // The list's layout params are RelativeLayout.LayoutParams, and only the bottom margin is
        // checked.
        return ((RelativeLayout.LayoutParams) list.getLayoutParams()).bottomMargin;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // The names of the documents stored in the database, read through the UI realm.
        for (RealmSMDocumentModel document : ScantasticRealmManager.getInstance().getNewRealmReader()
                .getDocuments(ScantasticRealmManager.getInstance().getUIRealm())) {
            names.add(document.getmName());
        }
        return names;
    }
}
