/*
 * Drives the app's main activity and the scanner activity together under Robolectric. The scanner
 * is opened through the app's FAB, the permission result is handled, and the camera screen's
 * header, buttons and toggles are checked, including how the toggles persist. A gallery image with
 * an EXIF rotation is imported, and the document is saved or cancelled. setUp resets the static
 * singletons, installs a back camera whose flash modes are off and torch, and starts the app.
 * openScanner and backToApp switch between the two activities as the platform would, stopping the
 * app while the scanner runs. idle and importImage run the main looper's pending work until
 * processing ends. RealMediaImages lets the import decode the real picked file.
 */
package ch.melvelia.document_scanner.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ModelBase;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.ui.fragments.DeleteWarningFragment;
import ch.melvelia.document_scanner.ui.fragments.EditDocumentNameFragment;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.fragments.ScanFragment;
import ch.melvelia.document_scanner.ui.fragments.ScanOverviewFragment;

import com.melvelia.scantastic.AppTestSupport;
import com.melvelia.scantastic.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The scanner started from the app: new scan (J8), toggles and name (J10), gallery import (J11), save or cancel (J15). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanScreenTest {

    /**
     * The order matters: the first test compares the requested array with this one and passes
     * grant results by the same index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private ActivityController<MainActivity> app;
    private ActivityController<SMDocumentScannerActivity> scan;

    @Before
    public void setUp() {
        // Starts with no stored documents, so the asserted rows come only from this test.
        AppTestSupport.clearDatabase();
        // Singletons outlive a test: fresh fragment handler and scan state, processing not paused.
        ReflectionHelpers.setStaticField(FragmentStateHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(ScanManager.class, "_instance", null);
        ImageProcessingManager.getInstance().processAgain();
        // A new UISettings undoes edits such as scannerShowGalleryIcon = false from an earlier
        // test.
        SMDocumentScannerFactory.getSharedInstance().setUiSettings(new UISettings());
        // The name button shows this fragment, which rename expects under the tag "dialog".
        SMDocumentScannerFactory.getSharedInstance().setCustomScanDialogFragment(new EditDocumentNameFragment());
        // The device: a back camera with a torch, flash off.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.Parameters parameters = Camera.open(0).getParameters();
        // Lists off and torch as the flash modes, so the flash toggle has a mode to switch to. The
        // flash starts off.
        parameters.set("flash-mode-values", "off,torch");
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // The app is created, started and resumed, ready for its FAB to be tapped.
        app = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void newScanAsksForPermissionsThenShowsCameraHeaderAndAllowedButtons() {
        // No permissions are granted yet, so opening the scanner makes it ask for all three.
        SMDocumentScannerActivity denied = openScanner();
        assertArrayEquals(PERMISSIONS, shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        // With storage write denied, the scanner finishes even though camera and read are granted.
        denied.onRequestPermissionsResult(SMDocumentScannerActivity.PERMISSION_REQUEST_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(denied.isFinishing());
        backToApp();
        // After destroy the scanner must no longer be among the center's listeners.
        List<?> listeners = ReflectionHelpers.getField(SMNotificationCenter.getInstance(), "listeners");
        assertFalse("a closed scanner hears no more notifications", listeners.contains(denied));

        // Turning the gallery icon off makes its button GONE rather than just hidden.
        SMDocumentScannerFactory.getSharedInstance().getUiSettings().scannerShowGalleryIcon = false;
        SMDocumentScannerActivity scanner = grantAndOpenScanner();

        assertTrue(fragment(scanner) instanceof ScanFragment);
        assertEquals(0, ScanManager.getInstance().getDocument().getPages().size());
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // A new document has no pages, so the header shows 0 of 0 and the save button stays
        // invisible.
        assertEquals("Page 0 / 0", ((TextView) scanner.findViewById(R.id.textViewHeader)).getText().toString());
        assertEquals(R.drawable.sm_icon_back, icon(scanner, R.id.imageViewBackButton));
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.imageViewSaveButton).getVisibility());
        assertEquals(View.GONE, scanner.findViewById(R.id.imageFromGalleryButton).getVisibility());
        for (int id : new int[]{R.id.singleMultiPageButton, R.id.enterDetailedNamePopUp, R.id.manualCaptureButton,
                R.id.autoManualSnapButton, R.id.flashOnOffButton}) {
            assertEquals(View.VISIBLE, scanner.findViewById(id).getVisibility());
        }
        // Messages are sized to the screen: a 26th of its width.
        DisplayMetrics screen = scanner.getResources().getDisplayMetrics();
        // The expected size is applyDimension(SP, widthPixels / 26 / density). The division by 26
        // is an integer one, so 320 px at density 1 gives 12 sp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, screen.widthPixels / 26 / screen.density, screen),
                ((TextView) scanner.findViewById(R.id.toastView)).getTextSize(), 0.01f);
        // The outline's redraw loop meets no surface here, as before one is created.
        View outline = ((ViewGroup) scanner.findViewById(R.id.camLayout)).getChildAt(1);
        outline.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void togglesChangeIconsAndComeBackAfterRestartAndNameButtonRenames() {
        SMDocumentScannerActivity scanner = grantAndOpenScanner();
        // Starting states: flash off, auto snap, single page.
        assertArrayEquals(new int[]{R.drawable.sm_icon_flash_off, R.drawable.sm_icon_snap_auto, R.drawable.sm_icon_single_page},
                toggleIcons(scanner));
        scanner.findViewById(R.id.flashOnOffButton).performClick();
        scanner.findViewById(R.id.autoManualSnapButton).performClick();
        scanner.findViewById(R.id.singleMultiPageButton).performClick();
        idle();
        int[] toggled = {R.drawable.sm_icon_flash_on, R.drawable.sm_icon_snap_man, R.drawable.sm_icon_multipage};
        assertArrayEquals(toggled, toggleIcons(scanner));
        // In multi-page mode the save button is shown, even though the document has no pages.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.imageViewSaveButton).getVisibility());

        // A restart forgets the scan state and the camera its flash; the stored states come back.
        backToApp();
        // Nulling ScanManager and turning the flash back off removes both places the toggles could
        // be remembered. So the icons after reopening come from the stored states.
        ReflectionHelpers.setStaticField(ScanManager.class, "_instance", null);
        Camera.open(0).getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        scanner = openScanner();
        assertArrayEquals(toggled, toggleIcons(scanner));

        String name = ScanManager.getInstance().getDocument().getName();
        // An empty name is ignored, and the document keeps its generated name.
        rename(scanner, "");
        assertEquals(name, ScanManager.getInstance().getDocument().getName());
        rename(scanner, "Tax 2024");
        assertEquals("Tax 2024", ScanManager.getInstance().getDocument().getName());
    }

    @Test
    @Config(shadows = RealMediaImages.class)
    public void galleryImageIsRotatedByItsExifProcessedAndShownInTheOverview() throws Exception {
        SMDocumentScannerActivity scanner = grantAndOpenScanner();
        SMPageModel page = importImage(scanner);

        assertTrue(fragment(scanner) instanceof ScanOverviewFragment);
        assertEquals(ModelBase.ProcessState.FINISHED, page.getProcessingState());
        BitmapFactory.Options raw = new BitmapFactory.Options();
        raw.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(page.getRawImage().getAbsolutePath(), raw);
        // The 60 x 80 JPEG tagged "rotate 90" is stored upright as 80 x 60.
        assertEquals(Arrays.asList(80, 60), Arrays.asList(raw.outWidth, raw.outHeight));
        assertTrue(page.getCroppedImage().isFile() && page.getThumbNail().isFile());
        assertEquals("Page 1 / 1", ((TextView) scanner.findViewById(R.id.scanCapturedPageCounterTextView)).getText().toString());
        assertEquals(1, ((RecyclerView) scanner.findViewById(R.id.recycler_view_document)).getAdapter().getItemCount());
    }

    @Test
    public void saveStoresTheFinishedDocumentAndTheAppListsIt() throws Exception {
        SMDocumentScannerActivity scanner = grantAndOpenScanner();
        importImage(scanner);
        String name = ScanManager.getInstance().getDocument().getName();
        View save = scanner.findViewById(R.id.imageViewSaveButton);
        // After an import the save button must be usable before it is tapped.
        assertTrue(save.isEnabled() && save.getVisibility() == View.VISIBLE);

        save.performClick();
        assertTrue(scanner.isFinishing());
        backToApp();

        String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date());
        // The app lists today's date in German medium format and then the saved document, as
        // AppTestSupport.rows renders them.
        assertEquals(Arrays.asList(today, "1|" + name), AppTestSupport.rows(app.get()));
    }

    @Test
    public void backWithPagesAsksThenCancelsTheDocumentAndCleansTmp() throws Exception {
        SMDocumentScannerActivity scanner = grantAndOpenScanner();
        importImage(scanner);
        File tmp = new File(app.get().getFilesDir(), "tmp");
        assertTrue(tmp.list().length > 0);
        // On the overview this button adds a page, which leads back to the camera screen.
        scanner.findViewById(R.id.imageViewBackButton).performClick(); // the overview's "add page"
        assertTrue(fragment(scanner) instanceof ScanFragment);

        // Back on the camera screen with pages already taken asks for confirmation first. The
        // positive button confirms that the document is cancelled.
        scanner.onBackPressed();
        idle();
        assertTrue(scanner.getFragmentManager().findFragmentByTag("dialog") instanceof DeleteWarningFragment);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(scanner.isFinishing());
        // Cancelling deletes the document's files from tmp and stores no document in the app.
        assertEquals(0, tmp.list().length);
        backToApp();
        assertEquals(Collections.emptyList(), AppTestSupport.rows(app.get()));
    }

    private SMDocumentScannerActivity grantAndOpenScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return openScanner();
    }

    /** Taps the app's FAB; the app stops while the scanner it asks for runs. */
    private SMDocumentScannerActivity openScanner() {
        // The FAB only asks for the scanner. The test reads that intent and builds the activity
        // itself.
        app.get().findViewById(com.melvelia.scantastic.R.id.floating_action_button).performClick();
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(SMDocumentScannerActivity.class.getName(), intent.getComponent().getClassName());
        // The app is paused and stopped before the scanner starts, as the platform does when one
        // activity covers another.
        app.pause().stop();
        scan = Robolectric.buildActivity(SMDocumentScannerActivity.class, intent).setup();
        idle();
        return scan.get();
    }

    /** The scanner is done: it goes away and the app comes back. */
    private void backToApp() {
        // Destroying the scanner lets it unregister. Restarting the app lets it refresh its list,
        // which later assertions read.
        scan.pause().stop().destroy();
        app.restart().resume();
        idle();
    }

    /** A 60x80 JPEG tagged "rotate 90" is picked in the gallery; waits until its page is processed. */
    private SMPageModel importImage(SMDocumentScannerActivity scanner) throws Exception {
        File file = AppTestSupport.jpeg(new File(scanner.getCacheDir(), "picked.jpg"), Color.WHITE);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // The orientation tag is written into the file, so the import has to turn the image
        // itself.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        scanner.findViewById(R.id.imageFromGalleryButton).performClick();
        // The gallery button starts a chooser for a result. Its EXTRA_INTENT wraps the actual
        // GET_CONTENT request for images.
        ShadowActivity.IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_GET_CONTENT, "image/*"), Arrays.asList(picker.getAction(), picker.getType()));
        // Answers as a picker would, with the file's URI as the result data.
        shadowOf(scanner).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        SMDocumentModel document = ScanManager.getInstance().getDocument();
        // Waits up to 300 rounds of 50 ms (about 15 s) until the manager calls the document done
        // and its state is FINISHED. There is no assertion on timeout; the page count check below
        // catches it.
        for (int i = 0; i < 300 && !(ImageProcessingManager.getInstance().isDocumentDone(document.getDocumentId())
                && document.getProcessingState() == ModelBase.ProcessState.FINISHED); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertEquals(1, document.getPages().size());
        return document.getPages().get(0);
    }

    private void rename(SMDocumentScannerActivity scanner, String name) {
        scanner.findViewById(R.id.enterDetailedNamePopUp).performClick();
        idle();
        assertTrue(scanner.getFragmentManager().findFragmentByTag("dialog") instanceof EditDocumentNameFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.item_added)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int[] toggleIcons(Activity activity) {
        return new int[]{icon(activity, R.id.flashOnOffButton), icon(activity, R.id.autoManualSnapButton),
                icon(activity, R.id.singleMultiPageButton)};
    }

    private static int icon(Activity activity, int id) {
        // getCreatedFromResId gives the drawable resource the image was set from, so icons can be
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Fragment fragment(Activity activity) {
        // Idling first commits pending fragment transactions, so the holder shows the current
        // fragment.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric answers MediaStore's getBitmap with a blank 100x100 bitmap; this runs the platform's own code on the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector's @Direct call runs the platform's real getBitmap, bypassing this
            // shadow, so the call does not loop back into itself.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}
