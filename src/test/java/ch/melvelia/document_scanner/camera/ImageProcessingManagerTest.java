/*
 * Runs the image processing manager on documents whose pages hold a drawn photo of a cream page on
 * a dark table, and checks what it reports and what it writes. A notification recorder and a scan
 * process listener append to two lists, and the tests compare those lists with the expected order.
 * The recorder can also run a hook once, at a chosen change type, so a test can pause processing
 * or edit a page while it runs. setUp clears any pause, points the factory at a tmp folder and
 * registers both listeners. One test replaces the manager singleton to check that saved documents
 * are restored. Another calls the static rotate, crop and applyColor helpers directly.
 */
package ch.melvelia.document_scanner.camera;

import android.os.Looper;

import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import com.melvelia.scantastic.AppTestSupport;
import com.melvelia.scantastic.activities.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: pages are cropped, rotated and colour adjusted on the worker, step by step reported, and survive a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessingManagerTest {

    /** Corners of the page in the photo (fractions of 400 x 300): top-left, top-right, bottom-right, bottom-left. */
    private static final Point[] CORNERS = {new Point(0.2, 0.15), new Point(0.85, 0.1), new Point(0.8, 0.9), new Point(0.15, 0.8)};

    /**
     * A copy-on-write list, because the recorder appends to it from another thread while awaitDone
     * reads it on the test thread.
     */
    private final List<String> notes = new CopyOnWriteArrayList<>();
    /**
     * Entries are "start:i", "finished:i" and "document:STATE", where i is the page's index in
     * doc.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Only PageChange notifications for this id are recorded, and isDocumentDone is asked about
     * this id.
     */
    private String docId;
    /**
     * Adds the document's state to each note; while it is null, the notes carry only the change
     * type.
     */
    private SMDocumentModel doc;
    /** Runs on the worker once, at the first notification of that kind. */
    private PageChange.Change hookAt;
    /**
     * Cleared before it runs, so a hook that causes the same change type again (as processDocument
     * does) does not fire a second time.
     */
    private Runnable hook;
    private File dir;

    /**
     * Manager notifications become "done" or "busy", from isDocumentDone(docId). Page changes for
     * this document become "TYPE/STATE", for example "CROPPED_GENERATED/PROCESSING".
     */
    private final SMNotificationListener recorder = data -> {
        if (data instanceof ImageProcessingManager) {
            notes.add(((ImageProcessingManager) data).isDocumentDone(docId) ? "done" : "busy");
        } else if (data instanceof PageChange && ((PageChange) data).documentId.equals(docId)) {
            PageChange.Change type = ((PageChange) data).type;
            notes.add(type + (doc == null ? "" : "/" + doc.getProcessingState()));
            if (type == hookAt) {
                hookAt = null;
                hook.run();
            }
        }
    };

    /**
     * Records the per-page start and finish callbacks and the document finish callback. The other
     * callbacks are left empty, because no test checks them.
     */
    private final ISMScanProcessListener listener = new ISMScanProcessListener() {
        public void onNewDocument(SMDocumentModel d) { }
        public void onFinishScanningDocument(SMDocumentModel d) { calls.add("document:" + d.getProcessingState()); }
        public void onCancelScanningDocument(SMDocumentModel d) { }
        public void onPageCreated(SMPageModel p) { }
        // indexOf looks in the current doc, so a page from another document would show as -1.
        public void onStartProcessingPage(SMPageModel p) { calls.add("start:" + doc.getPages().indexOf(p)); }
        public void onPageFinished(SMPageModel p) { calls.add("finished:" + doc.getPages().indexOf(p)); }
    };

    @Before
    public void setUp() {
        // Loads native OpenCV, so the tests can draw and read images before the manager runs.
        OpenCVLoader.initDebug();
        // Clears a pause left over from an earlier test, such as the forcePause in the pause test.
        ImageProcessingManager.getInstance().processAgain();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tmp");
        dir.mkdirs();
        // The manager writes its rawthumb-, thumb- and cropped- files here, which the first test
        // checks by name.
        SMDocumentScannerFactory.getSharedInstance().setSavePath(dir.getPath());
        SMDocumentScannerFactory.getSharedInstance().setScanProcessListener(listener);
        SMNotificationCenter.add(recorder);
    }

    @After
    public void tearDown() {
        // The notification center is static, so without this an earlier test's recorder would keep
        // collecting notes.
        SMNotificationCenter.getInstance().removeListener(recorder);
    }

    @Test
    public void pageWithCornersIsCroppedRotatedAndReportedInOrder() throws Exception {
        SMPageModel page = newDocumentWithPages(1).get(0);
        // The corners are fractions of the photo, so the crop follows the drawn page. The RIGHT
        // rotation then turns the crop a quarter clockwise.
        page.setScanResult(new SMScanResult(SMScanResult.ImageTestResult.SUCCESS, Arrays.asList(CORNERS)));
        page.setRotation(SMPageModel.Rotation.RIGHT);
        // Drops the notes raised while the document was being built, so the list starts with this
        // processing run.
        notes.clear();

        ImageProcessingManager.getInstance().processDocument(doc);
        awaitDone();

        // The manager reports "busy" first. Each page step shows the document still PROCESSING
        // until the last step, where it is FINISHED, and then the manager reports "done".
        assertEquals(Arrays.asList("busy", "PROCESSING_STARTED/PROCESSING", "RAW_THUMBNAIL_SAVED/PROCESSING",
                "CROPPED_GENERATED/PROCESSING", "THUMBNAIL_GENERATED/PROCESSING", "PROCESSING_FINISHED/FINISHED", "done"), notes);
        assertEquals(Arrays.asList("start:0", "finished:0", "document:FINISHED"), calls);
        assertTrue(page.isFinished() && !page.isDirty());
        assertEquals(new File(dir, "rawthumb-" + page.getPageId() + ".jpg"), page.getRawThumbNail());
        assertEquals(new File(dir, "thumb-" + page.getPageId() + ".jpg"), page.getThumbNail());
        assertEquals(new File(dir, "cropped-" + page.getPageId() + ".jpg"), page.getCroppedImage());
        // The raw thumbnail has the photo's full 400 x 300 size, not the cropped size.
        assertEquals(new Size(400, 300), Imgcodecs.imread(page.getRawThumbNail().getPath()).size());

        // The page's edges are 262 px (top-left to top-right, longer of the pair) by 241 px, turned right.
        Mat cropped = Imgcodecs.imread(page.getCroppedImage().getPath());
        // In pixels, the corners are (80,45), (340,30), (320,270) and (60,240). The top edge is
        // 260.4 and the bottom edge 261.7, so the width is 262. The left edge is 196 and the right
        // edge 240.8, so the height is 241. A right turn swaps them, giving 241 wide by 262 high.
        assertEquals(new Size(241, 262), cropped.size());
        assertEquals(cropped.size(), Imgcodecs.imread(page.getThumbNail().getPath()).size());
        // Only paper at the edges; the mark near the page's top-left corner is now top-right.
        for (double[] at : new double[][]{{0.03, 0.03}, {0.97, 0.03}, {0.03, 0.97}, {0.97, 0.97}, {0.25, 0.75}}) {
            assertTrue(Arrays.toString(at), brightness(cropped, at[0], at[1]) > 180);
        }
        assertTrue(brightness(cropped, 0.75, 0.25) < 90);
    }

    @Test
    public void pageWithoutCornersKeepsWholeImageAndAnEditDuringProcessingIsNotLost() throws Exception {
        // With no scan result set, the whole photo is kept. Only the hook's rotation changes the
        // output.
        final SMPageModel page = newDocumentWithPages(1).get(0);
        // As the overview's rotate button does, after the worker has read the rotation.
        hookAt = PageChange.Change.CROPPED_GENERATED;
        // Runs at CROPPED_GENERATED, after the first pass has already used the old rotation. The
        // second processDocument call is what makes the page be processed again, as the two
        // start/finish pairs show.
        hook = () -> {
            page.rotateRight();
            ImageProcessingManager.getInstance().processDocument(doc);
        };

        ImageProcessingManager.getInstance().processDocument(doc);
        awaitDone();

        assertEquals(Arrays.asList("start:0", "finished:0", "start:0", "finished:0", "document:FINISHED"), calls);
        Mat cropped = Imgcodecs.imread(page.getCroppedImage().getPath());
        // The 400 x 300 photo turned right becomes 300 wide by 400 high, so the later edit was
        // applied.
        assertEquals(new Size(300, 400), cropped.size());
        // The dark table is still there: the photo's top-left corner, turned right.
        assertTrue(brightness(cropped, 0.98, 0.02) < 90);
    }

    @Test
    public void pauseStopsAfterTheCurrentPageAndProcessAgainFinishesTheRest() throws Exception {
        // Two pages, so a pause that takes effect after the current page leaves work still to do.
        List<SMPageModel> pages = newDocumentWithPages(2);
        hookAt = PageChange.Change.PROCESSING_STARTED;
        // Pauses at the first PROCESSING_STARTED, while page 0 is still being processed.
        hook = () -> ImageProcessingManager.getInstance().forcePause();

        ImageProcessingManager.getInstance().processDocument(doc);
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for page 0. The extra 300 ms gives the worker time to start page 1 if
        // the pause did not hold.
        while (!pages.get(0).isFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertFalse(ImageProcessingManager.getInstance().isDocumentDone(docId));
        // Marks where the resume happens in the notes, so the expected list shows which steps came
        // before it and which after.
        notes.add("resume");
        ImageProcessingManager.getInstance().processAgain();
        awaitDone();

        // Keeps only the start and finish notes and the marker. Page 0 finishes with the document
        // still PROCESSING, because page 1 is not done.
        notes.removeIf(n -> !n.startsWith("PROCESSING_") && !n.equals("resume"));
        assertEquals(Arrays.asList("PROCESSING_STARTED/PROCESSING", "PROCESSING_FINISHED/PROCESSING", "resume",
                "PROCESSING_STARTED/PROCESSING", "PROCESSING_FINISHED/FINISHED"), notes);
        assertEquals(Arrays.asList("start:0", "finished:0", "start:1", "finished:1", "document:FINISHED"), calls);
    }

    @Test
    public void savedDocumentIsRestoredByAFreshManagerAndStoredByTheApp() throws Exception {
        // Empties the app database, so the rows checked at the end come only from the restore.
        AppTestSupport.clearDatabase();
        // Saved before any processing, as adding a page does; the second one's raw image is gone since.
        newDocumentWithPages(1);
        ImageProcessingManager.getInstance().saveDocumentModel(docId);
        String name = doc.getName();
        String restoredId = docId;
        File gone = newDocumentWithPages(1).get(0).getRawImage();
        // The second document is saved too, so its model file exists before its raw image is
        // deleted.
        ImageProcessingManager.getInstance().saveDocumentModel(doc.getDocumentId());
        gone.delete();
        File goneModel = new File(dir, "documentModels/" + doc.getDocumentId());
        assertTrue(goneModel.exists());
        // doc is cleared so the recorder does not read a model from before the restart. docId
        // points back at the first document, so awaitDone waits for the restored one.
        doc = null;
        docId = restoredId;

        // A restarted process has a new manager, which knows none of the saved documents.
        Field instance = ImageProcessingManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Starting the app's main activity is what sets the restore in motion here. awaitDone then
        // waits until the restored document is processed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitDone();

        String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date());
        // Today's date in German medium format heads the list, followed by one row for the first
        // document. The document whose raw image was deleted is not listed, and its model file is
        // removed.
        assertEquals(Arrays.asList(today, "1|" + name), AppTestSupport.rows(activity));
        assertFalse(goneModel.exists());
    }

    @Test
    public void rotationsAndColourFiltersChangeTheImageAsNamed() {
        // Two rows by three columns, with a single white pixel at the top-left. Each turn's width,
        // height and dot position are easy to predict.
        Mat dot = Mat.zeros(2, 3, CvType.CV_8UC1);
        dot.put(0, 0, 255);
        // Clockwise quarter turns: the top-left dot goes top-right, bottom-right, bottom-left.
        int[][] expected = {{3, 2, 0, 0}, {2, 3, 1, 0}, {3, 2, 2, 1}, {2, 3, 0, 2}};
        for (int turns = 0; turns < 4; turns++) {
            Mat turned = ImageProcessingManager.rotate(dot, turns);
            Point max = Core.minMaxLoc(turned).maxLoc;
            assertEquals("turns " + turns, Arrays.toString(expected[turns]),
                    Arrays.toString(new int[]{turned.cols(), turned.rows(), (int) max.x, (int) max.y}));
        }

        Mat photo = photo();
        // Without corners, crop keeps the full 400 x 300 size.
        assertEquals(photo.size(), ImageProcessingManager.crop(photo, null).size());
        // ORIG must return pixels identical to the input, so the norm of the difference is exactly
        // zero.
        assertEquals(0, Core.norm(photo, ImageProcessingManager.applyColor(photo, SMPageModel.ColorAdjust.ORIG)), 0);

        List<Mat> grey = new ArrayList<>();
        Core.split(ImageProcessingManager.applyColor(photo, SMPageModel.ColorAdjust.GREY), grey);
        // GREY makes all three channels equal, yet they differ from the photo's channel 2 (red,
        // since OpenCV stores channels as BGR).
        assertEquals(0, Core.norm(grey.get(0), grey.get(1)) + Core.norm(grey.get(1), grey.get(2)), 0);
        assertTrue(Core.norm(grey.get(2), channel(photo, 2)) > 0);

        Mat bw = ImageProcessingManager.applyColor(photo, SMPageModel.ColorAdjust.BLACK_WHITE);
        Mat between = new Mat();
        // inRange marks pixels whose three channels all lie between 1 and 254. None may, so black
        // and white leaves every pixel at one of the extremes.
        Core.inRange(bw, new Scalar(1, 1, 1), new Scalar(254, 254, 254), between);
        assertEquals(0, Core.countNonZero(between));
        // Channel 0 must have both set and unset pixels: paper and table fall on different sides
        // of the threshold.
        assertTrue(Core.countNonZero(channel(bw, 0)) > 0 && Core.countNonZero(channel(bw, 0)) < bw.total());

        // Paper (245, 230, 200 in RGB) turns white; parchment makes it warm: red over green over blue.
        double[] magic = ImageProcessingManager.applyColor(photo, SMPageModel.ColorAdjust.MAGIC_COLOR).get(150, 200);
        assertTrue(Arrays.toString(magic), magic[0] > 245 && magic[1] > 245 && magic[2] > 245);
        double[] parchment = ImageProcessingManager.applyColor(photo, SMPageModel.ColorAdjust.PARCHMENT_COLOR).get(150, 200);
        // Index 2 is red and index 0 is blue in BGR, so this checks red > green > blue, each by
        // more than 10.
        assertTrue(Arrays.toString(parchment), parchment[2] > parchment[1] + 10 && parchment[1] > parchment[0] + 10);
    }

    /** A new current document with the given number of pages, each with its own photo as raw image. */
    private List<SMPageModel> newDocumentWithPages(int count) {
        // The page files go into dir under random UUID names, so pages and documents never share a
        // raw image.
        ScanManager.getInstance().startNewDocument(false);
        doc = ScanManager.getInstance().getDocument();
        docId = doc.getDocumentId();
        for (int i = 0; i < count; i++) {
            File raw = new File(dir, "orig-" + UUID.randomUUID() + ".jpg");
            Imgcodecs.imwrite(raw.getPath(), photo());
            doc.newPage().setRawImage(raw);
        }
        // Returns the document's own page list, which the tests index into after processing.
        return doc.getPages();
    }

    /** A cream page photographed at an angle on a dark table, 400 x 300, a dark mark near its top-left corner. */
    private static Mat photo() {
        // Table grey 40 on all channels. The paper is BGR (200, 230, 245), which averages 225,
        // well above the brightness checks' 180.
        Mat photo = new Mat(300, 400, CvType.CV_8UC3, new Scalar(40, 40, 40));
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point(CORNERS[i].x * 400, CORNERS[i].y * 300);
        }
        Imgproc.fillConvexPoly(photo, new MatOfPoint(corners), new Scalar(200, 230, 245));
        // The weights are 0.75·0.75, 0.75·0.25 and 0.25·0.25, so the mark sits at the page's
        // bilinear point (0.25, 0.25) from corner 0. With the corners given, that is about (140,
        // 93).
        Point mark = new Point(0.5625 * corners[0].x + 0.1875 * corners[1].x + 0.0625 * corners[2].x + 0.1875 * corners[3].x,
                0.5625 * corners[0].y + 0.1875 * corners[1].y + 0.0625 * corners[2].y + 0.1875 * corners[3].y);
        // Thickness -1 fills the circle. Its grey 30 keeps the mark under the brightness limit of
        // 90.
        Imgproc.circle(photo, mark, 20, new Scalar(30, 30, 30), -1);
        return photo;
    }

    private static Mat channel(Mat image, int index) {
        Mat channel = new Mat();
        Core.extractChannel(image, channel, index);
        return channel;
    }

    /**
     * Fractions are cut to integers, so (0.75, 0.25) on the 241 x 262 crop reads column 180, row
     * 65. The mean of the first three channels requires a colour image.
     */
    private static double brightness(Mat image, double x, double y) {
        double[] pixel = image.get((int) (y * image.rows()), (int) (x * image.cols()));
        return (pixel[0] + pixel[1] + pixel[2]) / 3;
    }

    /** Waits until the manager announces the document done, then runs what it posted to the main thread. */
    private void awaitDone() throws InterruptedException {
        // Any "done" already in the notes ends the wait at once, so the notes must not hold one
        // from an earlier run. Idling the main looper afterwards lets the listener calls posted
        // there reach calls.
        long end = System.currentTimeMillis() + 30000;
        while (!notes.contains("done")) {
            assertTrue("not done: " + notes, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
