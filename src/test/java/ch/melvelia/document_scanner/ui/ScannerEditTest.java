/*
 * Robolectric tests that drive the document scanner activity through its own UI. Each test draws
 * coloured JPEG pages with a dark top band and runs them through the ImageProcessingManager
 * singleton. It then opens the scanner on the resulting ScanManager document and clicks buttons,
 * answers dialogs and sends synthetic touch gestures. Results are checked by sampling pixels of
 * cropped images and by reading the counter and title text, the page order and the fragment
 * FragmentStateHandler reports. The factory, managers and camera are singletons shared between
 * tests, so setUp resets factory settings and restarts processing, and tearDown releases the
 * camera.
 */
package ch.melvelia.document_scanner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.scanBorderEdit.BorderEditSurfaceView;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;

import com.melvelia.scantastic.AppTestSupport;
import com.melvelia.scantastic.activities.MainActivity;
import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;
import com.melvelia.scantastic.models.realm_models.RealmSMPageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13, J14, J16: the scanner overview's page edits, the border editor and resuming a stored document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerEditTest {

    /**
     * Each colour's channel sum (RED 340, GREEN 320, BLUE 340) stays well above dark's threshold
     * of 150, so only the black band counts as dark.
     */
    private static final int RED = Color.rgb(220, 60, 60), GREEN = Color.rgb(60, 200, 60), BLUE = Color.rgb(60, 60, 220);
    private File tmp;

    @Before
    public void setUp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Raw page images are written here by processed, and the factory saves its output under
        // the same path.
        tmp = new File(app.getFilesDir(), "tmp");
        SMDocumentScannerFactory factory = SMDocumentScannerFactory.getSharedInstance();
        factory.setContext(app);
        factory.setSavePath(tmp.getAbsolutePath());
        // Resetting resume, both listeners and the UI settings keeps anything an earlier test set
        // on the shared factory from reaching this one.
        factory.setResumeDocument(false);
        factory.setOnScanResultListener(null);
        factory.setScanProcessListener(null);
        factory.setUiSettings(new UISettings());
        // A scan screen an earlier test left open paused processing.
        ImageProcessingManager.getInstance().processAgain();
    }

    @After
    public void tearDown() {
        // The scan screen a test ends on keeps the camera; the closing scanner would release it.
        CameraManager.getInstance().releaseCamera();
    }

    @Test
    public void overviewRotatesColoursRenamesDeletesMovesSwipesAndZooms() throws Exception {
        SMDocumentScannerActivity activity = openScanner(null, RED, GREEN, BLUE);
        SMDocumentModel doc = ScanManager.getInstance().getDocument();
        List<SMPageModel> pages = doc.getPages();
        TextView counter = activity.findViewById(R.id.scanCapturedPageCounterTextView);
        RecyclerView list = activity.findViewById(R.id.recycler_view_document);
        // Opening on three pages leaves the last one current, which is why the edits below are
        // checked on pages.get(2).
        assertEquals("Page 3 / 3", counter.getText().toString());

        // The dark band along the page's top edge turns to the right, then (two turns left) to the left.
        click(activity, R.id.button_rotate_right);
        // The 120x80 page turned right crops to 80x120, with the band now dark at x=70 and light
        // at x=10, both sampled at y=60.
        assertEquals(Arrays.asList(80, 120, 1, 0), band(pages.get(2)));
        click(activity, R.id.button_rotate_left);
        click(activity, R.id.button_rotate_left);
        // One right turn and two left turns give one left turn from the original, so the same size
        // with the band now on the left edge.
        assertEquals(Arrays.asList(80, 120, 0, 1), band(pages.get(2)));

        click(activity, R.id.button_edit_color);
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // The check below expects the third option to give grey: at (60,60), below the band, red
        // and green each differ from blue by less than 6.
        shadowOf(colours).clickOnItem(2);
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The colour change is processed off the main thread, so the cropped image is read only
        // once the document is done.
        await(doc);
        int grey = cropped(pages.get(2)).getPixel(60, 60);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 6 && Math.abs(Color.green(grey) - Color.blue(grey)) < 6);

        // Renaming through the header title; an empty name keeps the old one.
        TextView title = activity.findViewById(R.id.textViewHeader);
        for (String name : new String[]{"Contract", ""}) {
            click(activity, R.id.textViewHeader);
            android.support.v7.app.AlertDialog rename = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.item_added)).setText(name);
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the posted main-thread work lets the title view catch up before it is read.
            idle();
            assertEquals("Contract", doc.getName());
            assertEquals("Contract", title.getText().toString());
        }

        click(activity, R.id.button_delete_page);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete page", shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the current (third) page leaves the first two in their original order.
        assertEquals(pages.subList(0, 2), doc.getPages());
        assertEquals("Page 2 / 2", counter.getText().toString());
        // The list jumped to the new current page; a drag by hand after that still picks the page.
        gesture(list, 200, 0, 250, 0);
        assertEquals("Page 1 / 2", counter.getText().toString());

        // A long press picks the second page up; dragged left over the first, they swap.
        gesture(list, list.findViewHolderForAdapterPosition(1).itemView.getLeft() + 120, 1000, -300, 0);
        assertEquals(Arrays.asList(pages.get(1), pages.get(0)), doc.getPages());

        // Swiped up, the first page goes.
        gesture(list, list.findViewHolderForAdapterPosition(0).itemView.getLeft() + 120, 0, 0, -300);
        assertEquals(Arrays.asList(pages.get(0)), doc.getPages());
        assertEquals("Page 1 / 1", counter.getText().toString());

        View overlay = activity.findViewById(R.id.scanCapturedOverlay);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        int x = list.findViewHolderForAdapterPosition(0).itemView.getLeft() + 120;
        // Two taps 100 ms apart on the only page, each a down and an up at the same point, make
        // the overlay visible.
        for (int tap = 0; tap < 2; tap++) {
            touch(list, MotionEvent.ACTION_UP, press(list, x, 150), x, 150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // With the last page deleted there is no current page, and the scanner shows its (back) camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        click(activity, R.id.button_delete_page);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), doc.getPages());
        assertNull(doc.getCurrentPage());
        assertEquals(FragmentStateHandler.FragmentType.SCAN, FragmentStateHandler.getInstance().getCurrentFragment());
    }

    @Test
    public void borderEditDragsResetsAndSavesTheCorners() throws Exception {
        // Corners in TL, TR, BR, BL order, as fractions of the page, each 10% in from the edges.
        List<Point> stored = Arrays.asList(new Point(0.1, 0.1), new Point(0.9, 0.1), new Point(0.9, 0.9), new Point(0.1, 0.9));
        SMDocumentScannerActivity activity = openScanner(new SMScanResult(SMScanResult.ImageTestResult.SUCCESS, stored), GREEN);
        SMPageModel page = ScanManager.getInstance().getDocument().getCurrentPage();
        // The crop starts at row 8 (0.1 of 80), inside the band that covers rows 0 to 19, so the
        // cropped pixel (2,2) is dark.
        assertEquals(1, dark(cropped(page), 2, 2));

        click(activity, R.id.button_edit_border);
        assertEquals(FragmentStateHandler.FragmentType.BORDER_EDIT, FragmentStateHandler.getInstance().getCurrentFragment());
        BorderEditSurfaceView border = activity.findViewById(R.id.surfaceView);
        View glass = activity.findViewById(R.id.magnifyingGlass);
        // The editor opens on the stored corners.
        assertEquals(rounded(stored), rounded(border.getEdgePoints()));

        // The top-left corner leaves the dark band for the page's middle; the glass shows what lies under it.
        for (int i = 0; i < 2; i++) {
            // Touch points are fractions of the view's size, so 0.1 of each side lands on the
            // stored top-left corner.
            float w = border.getWidth(), h = border.getHeight();
            long down = press(border, 0.1f * w, 0.1f * h);
            assertEquals(View.VISIBLE, glass.getVisibility());
            // The glass is sampled 6 px right of and below its centre, which lies on the band
            // while the corner sits at its stored place.
            assertEquals(1, dark(picture(glass), glass.getWidth() / 2 + 6, glass.getWidth() / 2 + 6));
            touch(border, MotionEvent.ACTION_MOVE, down, 0.4f * w, 0.4f * h);
            assertEquals(0, dark(picture(glass), glass.getWidth() / 2 + 6, glass.getWidth() / 2 + 6));
            touch(border, MotionEvent.ACTION_UP, down, 0.4f * w, 0.4f * h);
            assertEquals(View.INVISIBLE, glass.getVisibility());
            // Only the top-left corner moved, to 0.4, 0.4; the other three keep their stored
            // values.
            assertEquals("[40, 40, 90, 10, 90, 90, 10, 90]", rounded(border.getEdgePoints()));
            if (i == 0) {
                click(activity, R.id.buttonBorderEditReset);
                assertEquals(rounded(stored), rounded(border.getEdgePoints()));
            }
        }

        // Saving writes the corners into the page's scan result, and click waits for the page to
        // be processed again.
        click(activity, R.id.imageViewSaveButton);
        SMScanResult saved = page.getScanResult();
        assertEquals("[40, 40, 90, 10, 90, 90, 10, 90]", rounded(Arrays.asList(saved.getTopLeft(), saved.getTopRight(), saved.getBottomRight(), saved.getBottomLeft())));
        // The new crop starts at row 32 (0.4 of 80), below the band, so pixel (2,2) is no longer
        // dark.
        assertEquals(0, dark(cropped(page), 2, 2));
        // After saving, the scanner is back on its overview list.
        assertTrue(activity.findViewById(R.id.recycler_view_document).isShown());
    }

    @Test
    public void storedDocumentResumesInTheOverviewAndSavesUnderItsId() throws Exception {
        // An empty database lets the single row checked at the end belong to this test's document.
        AppTestSupport.clearDatabase();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Manual captures: pages without a scan result, stored and resumed as their whole image.
        SMDocumentModel scanned = processed(null, RED, BLUE);
        // Page 2's processing failed: it is saved without its cropped image and thumbnails.
        scanned.getPages().get(1).setCroppedImage(null);
        scanned.getPages().get(1).setThumbNail(null);
        scanned.getPages().get(1).setRawThumbNail(null);
        // AppTestSupport.save stores the document, including the second page that has no cropped
        // image or thumbnails.
        AppTestSupport.save(scanned);
        // The current document is replaced, so the scanner opened below starts from a fresh
        // ScanManager document.
        ScanManager.getInstance().startNewDocument(false);
        AppTestSupport.rows(main.get());
        RecyclerView cards = main.get().findViewById(com.melvelia.scantastic.R.id.scan_overview_recycler_view);
        // Position 0 is the date row (see the final check), so position 1 is the stored document's
        // card.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing mirrors the main activity being covered by the scanner; it is resumed after the
        // scanner finishes.
        main.pause();
        SMDocumentScannerActivity scanner = Robolectric.buildActivity(SMDocumentScannerActivity.class, intent).setup().get();
        idle();
        assertEquals(scanned.getName(), ((TextView) scanner.findViewById(R.id.textViewHeader)).getText().toString());
        // Both stored pages come back, including the one whose processing failed.
        assertEquals("Page 1 / 2", ((TextView) scanner.findViewById(R.id.scanCapturedPageCounterTextView)).getText().toString());

        click(scanner, R.id.textViewHeader);
        android.support.v7.app.AlertDialog rename = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.item_added)).setText("Resumed Lease");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(scanner, R.id.button_rotate_right);
        click(scanner, R.id.imageViewSaveButton);
        // Saving a resumed document closes the scanner.
        assertTrue(scanner.isFinishing());
        main.resume();

        Realm realm = Realm.getDefaultInstance();
        List<RealmSMDocumentModel> docs = realm.where(RealmSMDocumentModel.class).findAll();
        // A single stored document carrying the original id shows that the save updated that
        // document instead of adding a new one.
        assertEquals(1, docs.size());
        assertEquals(scanned.getDocumentId(), docs.get(0).getDocumentId());
        RealmSMPageModel first = docs.get(0).getmPages().get(0);
        // The rotation is stored by name, and the page without a scan result crops to the whole
        // 120x80 image turned to 80x120.
        assertEquals("RIGHT", first.getmRotation());
        Bitmap turned = BitmapFactory.decodeFile(first.getmCroppedImageFilePath());
        assertEquals(Arrays.asList(80, 120), Arrays.asList(turned.getWidth(), turned.getHeight()));
        realm.close();
        // The list's date row uses the German medium date format.
        String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date());
        // The date row for today comes first, then the document's row with the new name.
        assertEquals(Arrays.asList(today, "2|Resumed Lease"), AppTestSupport.rows(main.get()));
    }

    /** A new current document with one page per colour, its raw images made here and processed. */
    private SMDocumentModel processed(SMScanResult scanResult, int... colours) throws Exception {
        // The directory must exist before image writes the raw JPEGs into it.
        tmp.mkdirs();
        ScanManager.getInstance().startNewDocument(false);
        SMDocumentModel doc = ScanManager.getInstance().getDocument();
        for (int colour : colours) {
            // Each raw file is named after its page id, so pages in one document never share a
            // file.
            SMPageModel page = doc.newPage();
            page.setScanResult(scanResult);
            page.setRawImage(image(new File(tmp, "orig-" + page.getPageId() + ".jpg"), colour));
        }
        // Processing runs on its own thread; await blocks until the whole document is done.
        ImageProcessingManager.getInstance().processDocument(doc);
        await(doc);
        return doc;
    }

    /** The scanner opened on its overview of such a document, as for a document the app resumes. */
    private SMDocumentScannerActivity openScanner(SMScanResult scanResult, int... colours) throws Exception {
        // Resuming through the factory makes the new activity open on its overview of this
        // document, not on the camera.
        SMDocumentScannerFactory.getSharedInstance().resumeDocument(processed(scanResult, colours));
        SMDocumentScannerActivity activity = Robolectric.buildActivity(SMDocumentScannerActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A 120x80 page in the given colour with a dark band along its top edge. */
    private static File image(File file, int colour) throws Exception {
        // The band covers rows 0 to 19 of 80; JPEG at quality 95 is lossy, so the checks compare
        // against thresholds, not exact colours.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        new Canvas(bitmap).drawRect(0, 0, 120, 20, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Corners as x, y pairs in hundredths. */
    private static String rounded(List<Point> points) {
        StringBuilder text = new StringBuilder();
        for (Point point : points) {
            // Each point becomes two rounded integers, so Point(0.4, 0.4) adds "40, 40"; an empty
            // list yields just "]".
            text.append(text.length() == 0 ? "[" : ", ").append(Math.round(point.x * 100)).append(", ").append(Math.round(point.y * 100));
        }
        return text.append("]").toString();
    }

    /** Size of the page's cropped image, and whether its right and its left edge are dark. */
    private static List<Integer> band(SMPageModel page) {
        Bitmap bitmap = cropped(page);
        // At y=60, x=70 lies near the right edge and x=10 near the left edge of an 80-wide turned
        // page.
        return Arrays.asList(bitmap.getWidth(), bitmap.getHeight(), dark(bitmap, 70, 60), dark(bitmap, 10, 60));
    }

    private static Bitmap cropped(SMPageModel page) {
        return BitmapFactory.decodeFile(page.getCroppedImage().getPath());
    }

    private static Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int dark(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // A pixel is dark (1) when its channel sum is below 150; the black band sums near 0 and
        // the page colours sum at least 320.
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 150 ? 1 : 0;
    }

    private static void click(SMDocumentScannerActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Waiting after every click makes any processing the click started finish before the test
        // reads images.
        await(ScanManager.getInstance().getDocument());
    }

    private static long press(View view, float x, float y) {
        // The down time is returned so the move and up events of the same gesture share it.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        return down;
    }

    /**
     * Presses the list at (x, 150), holds, moves by (dx, dy), lifts and lets animations end. No frames
     * run while moving (a page held past the list's edge scrolls it on every frame); the list is drawn
     * after, as on a screen, which makes its touch helper drop finished animations.
     */
    private static void gesture(RecyclerView list, float x, long holdMillis, float dx, float dy) {
        long down = press(list, x, 150);
        // Idling for the hold lets delayed main-thread tasks such as a long-press timer run before
        // the first move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // Ten equal steps spread the offset, so step 10 reaches exactly x + dx, y + dy.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, down, x + dx * step / 10, 150 + dy * step / 10);
        }
        touch(list, MotionEvent.ACTION_UP, down, x + dx, 150 + dy);
        // One second of looper time lets the list's settle and swap animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture(list);
    }

    private static void touch(View view, int action, long down, float x, float y) {
        // Meta state 0 means no modifier keys; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the processing thread finish the document, running what it posts to the main thread. */
    private static void await(SMDocumentModel doc) throws Exception {
        // Polls at most 500 times, 20 ms apart (about 10 s); if the document is still not done,
        // the loop stops and the checks run anyway.
        for (int i = 0; i < 500 && !ImageProcessingManager.getInstance().isDocumentDone(doc.getDocumentId()); i++) {
            idle();
            Thread.sleep(20);
        }
        // A final pass runs whatever the finished processing posted to the main thread.
        idle();
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
