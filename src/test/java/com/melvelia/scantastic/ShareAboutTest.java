/*
 * Robolectric tests of sharing and of the About screen in MainActivity. setUp empties the
 * database, drops the cached view models and launches the activity. It then stores Invoice, with a
 * portrait and a landscape page, and Broken, whose only cropped image is deleted. The share test
 * shares Invoice's card as JPEG files, then shares the whole selection as PDFs. It waits for the
 * PDFs, written off the main thread, and checks the chooser intent and where each image sits on
 * its PDF page. The About test checks the title, the up arrow, the web and mail intents, and the
 * return to the overview.
 */
package com.melvelia.scantastic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.uinavigation.viewmodel.VMFactory;

import com.melvelia.scantastic.activities.MainActivity;
import com.melvelia.scantastic.fragments.about_fragment.AboutFragment;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment;
import com.pdfjet.PDF;
import com.pdfjet.PDFobj;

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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 share (PDF and JPEG) and J7 about, driven from the launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAboutTest {

    /**
     * File provider prefix for the documents folder; each shared JPEG is expected as this prefix
     * plus the page's cropped image name.
     */
    private static final String FILES = "content://ch.melvelia.scantastic.fileprovider/files/documents/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SMDocumentModel invoice;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.clearDatabase();
        VMFactory.getInstance().removeViewModelFor(ScanOverviewFragment.class);
        VMFactory.getInstance().removeViewModelFor(AboutFragment.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Invoice: a portrait and a landscape page. Broken: its only page lost its cropped image.
        invoice = AppTestSupport.document(activity, "Invoice", 2);
        // The second page's cropped image is overwritten with a 120 × 60 landscape picture.
        landscape(invoice.getPages().get(1).getCroppedImage());
        SMDocumentModel broken = AppTestSupport.document(activity, "Broken", 1);
        // delete must return true, so the file really existed and is now gone.
        assertTrue(broken.getPages().get(0).getCroppedImage().delete());
        AppTestSupport.save(invoice);
        AppTestSupport.save(broken);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void cardSharesJpegsAndSelectionSharesPdfs() throws Exception {
        assertEquals(Arrays.asList(today(), "1|Broken", "2|Invoice"), AppTestSupport.rows(activity));

        // The Invoice card's share button, then JPEG: one URI per page.
        RecyclerView list = activity.findViewById(R.id.scan_overview_recycler_view);
        // Position 2 is the Invoice card, after the date row and Broken.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.scan_item_share_button).performClick();
        choose("JPEG");
        Intent jpegs = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpegs.getAction());
        // One URI per page, in page order, both pointing at the stored copies.
        List<Uri> pages = jpegs.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse(FILES + invoice.getPages().get(0).getCroppedImage().getName()),
                Uri.parse(FILES + invoice.getPages().get(1).getCroppedImage().getName())), pages);
        // The intent must grant read access to the URIs.
        assertTrue((jpegs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Select all, the bottom toolbar's share, then PDF: progress over all 3 pages, then the chooser.
        shadowOf(activity).clickMenuItem(R.id.select_all);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bottom_toolbar_share_button).performClick();
        choose("PDF");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Three pages in all: Invoice's two plus Broken's one.
        assertEquals(3, progress.getMax());
        Intent chooser = waitForStartedActivity();
        // The progress dialog closes before the chooser is started.
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pdfs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdfs.getType());
        // Broken's PDF failed on its missing image, so only Invoice's is handed on.
        String cache = "content://ch.melvelia.scantastic.fileprovider/cache/";
        // Each PDF is named after its document and placed in the cache folder.
        assertEquals(Arrays.asList(Uri.parse(cache + "Invoice.pdf")),
                pdfs.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        PDF reader = new PDF();
        Map<Integer, PDFobj> objects;
        try (FileInputStream in = new FileInputStream(new File(activity.getCacheDir(), "Invoice.pdf"))) {
            // The written PDF is read back with PDFjet to check its pages.
            objects = reader.read(in);
        }
        List<PDFobj> pdfPages = reader.getPageObjects(objects);
        assertEquals(2, pdfPages.size());
        // Each image fills its A4 page's width, centred: portrait 60x80, landscape 120x60.
        assertArrayEquals(new float[]{595, 842, 595, 793.3f, 0, 24.3f}, placement(objects, pdfPages.get(0)), 0.5f);
        // The landscape page is 842 × 595. A 120 × 60 image scaled to width 842 is 421 high, so y
        // = (595 − 421) / 2 = 87.
        assertArrayEquals(new float[]{842, 595, 842, 421, 0, 87}, placement(objects, pdfPages.get(1)), 0.5f);
    }

    @Test
    public void aboutScreenOpensItsThreeActionsAndBackReturns() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.about);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof AboutFragment);
        assertEquals("About", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // About shows the up arrow in the action bar.
        assertTrue(homeAsUp());

        activity.findViewById(R.id.about_open_url).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.melvelia.ch"), web.getData());
        assertMail(R.id.about_send_question, "info@melvelia.ch", "Question about Scantastic");
        assertMail(R.id.about_send_licence, "licence@melvelia.ch", "Scantastic licence");

        // The home item (the up arrow) returns to the overview, with its title and list unchanged
        // and no up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof ScanOverviewFragment);
        assertEquals("Documents", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(homeAsUp());
        assertEquals(Arrays.asList(today(), "1|Broken", "2|Invoice"), AppTestSupport.rows(activity));
    }

    /**
     * A mail button must start a chooser that wraps a SENDTO intent with a mailto URI to the given
     * address and the given subject.
     */
    private void assertMail(int viewId, String address, String subject) {
        activity.findViewById(viewId).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(address, mail.getData().getSchemeSpecificPart());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private boolean homeAsUp() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** Picks an option of the PDF-or-JPEG dialog. */
    private void choose(String option) {
        // Runs the looper first so the dialog is showing, and checks its two options: PDF at 0 and
        // JPEG at 1. Any option other than "PDF" picks JPEG.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        assertEquals("PDF", options.getAdapter().getItem(0));
        assertEquals("JPEG", options.getAdapter().getItem(1));
        int position = "PDF".equals(option) ? 0 : 1;
        options.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The PDFs are written on their own thread; their result comes back through the main looper. */
    private Intent waitForStartedActivity() throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. Each round runs the main looper so the writer
        // thread's result can post the chooser; getNextStartedActivity also consumes the intent it
        // returns.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /** Page width and height, then the drawn image's width, height, x and y from the page's "w 0 0 h x y cm". */
    private static float[] placement(Map<Integer, PDFobj> objects, PDFobj page) {
        List<String> dict = page.getDict();
        // The page's content stream object number is taken from the dict token two places after
        // "/Contents".
        int contents = Integer.parseInt(dict.get(dict.indexOf("/Contents") + 2));
        // The stream is split into tokens: ops[1] is the width and ops[4] the height, ops[5] and
        // ops[6] are x and y, ops[7] must be "cm" and ops[9] must be "Do".
        String[] ops = new String(objects.get(contents).getData(), StandardCharsets.US_ASCII).trim().split("\\s+");
        assertEquals("cm", ops[7]);
        assertEquals("Do", ops[9]);
        float[] box = page.getPageSize();
        return new float[]{box[0], box[1], Float.parseFloat(ops[1]), Float.parseFloat(ops[4]),
                Float.parseFloat(ops[5]), Float.parseFloat(ops[6])};
    }

    /**
     * Overwrites the file with a 120 × 60 grey JPEG, a landscape page.
     */
    private static void landscape(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String today() {
        // The same German medium date that the list shows as its first row.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date());
    }
}
