/*
 * Drives the camera scanning screen. onCreateView inflates the layout, wires the header, message
 * center, camera preview and bottom-bar buttons, then restores the flash, multi-page and auto-snap
 * settings from UIStateManager, falling back to ScanSettings defaults. Each bottom-bar toggle
 * flips a setting on a shared singleton manager, then saves all three states and redraws the
 * icons. Camera events arrive through fragmentDataChanged, where capture progress is shown and
 * single-page mode moves on to the scan overview. A gallery import rotates the picked bitmap by
 * its EXIF orientation, stores it as a JPEG page and starts background processing.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.CameraPreview;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.camera.PictureManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.ScanSettings;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.ui.header.HeaderModel;
import ch.melvelia.document_scanner.ui.messages.MessageCenter;
import ch.melvelia.document_scanner.ui.messages.MessageView;
import ch.melvelia.document_scanner.ui.states.UIStateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.opencv.core.Size;

/**
 * This is an extension to SMNotifiableFragment, it handles the coordination and organisation of the
 * scanner User Interface.
 */

public class ScanFragment extends SMNotifiableFragment implements View.OnClickListener {

    protected static final String TAG = "ScanFragment";

    private ImageButton imageFromGalleryButton;
    private ImageButton singleMultiPageButton;
    private ImageButton enterDetailedNamePopUpButton;
    private ImageButton manualCaptureButton;
    private ImageButton autoManualSnapButton;
    private ImageButton flashOnOffButton;

    private RelativeLayout cameraLayout;
    private CameraPreview cameraPreview;

    private ImageView debugImageView;
    private ProgressBar progressBarCamera;

    /**
     * Assigned only in loadUIStates, so saveUIStates depends on loadUIStates having run first;
     * onCreateView guarantees this.
     */
    private UIStateManager stateManager;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the gallery pick.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private CameraManager cameraManager;

    private ScanManager scanManager;
    private MessageCenter messageCenter;
    private HeaderModel headerModel;
    private SML10n translator;

    /**
     * The order matters: setUpCameraAndCameraLayout assigns cameraManager and scanManager, and
     * setUpBottomBarButtons looks up the buttons. loadUIStates uses the managers and then calls
     * updateUI, which sets icons on those buttons, so it must come last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {      // When the fragment is created

        // Create View
        View view = inflater.inflate(R.layout.fragment_scan, container, false);

        setUpHeader(view);
        setUpCameraAndCameraLayout(view);
        setUpBottomBarButtons(view);
        loadUIStates();

        return view;
    }

    /**
     * Registers this fragment with the header so that header taps for save and back arrive in
     * onClick.
     */
    private void setUpHeader(View view) {
        debugImageView = (ImageView) view.findViewById(R.id.debugImageView);

        translator = SML10n.getSharedInstance();

        headerModel = new HeaderModel();
        headerModel.registerClickListener(this);

        // KeepScreen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Points the shared message center at this layout's toast view and enables message updates;
     * fragmentDataChanged turns these off while a picture is being taken.
     */
    private void setUpCameraAndCameraLayout(View view) {
        MessageView messageView = (MessageView) view.findViewById(R.id.toastView);
        messageCenter = MessageCenter.getInstance();
        messageCenter.setMessageView(messageView);
        messageCenter.setShouldUpdateMessages(true);

        cameraPreview = (CameraPreview) view.findViewById(R.id.preview_container);
        cameraLayout = (RelativeLayout) view.findViewById(R.id.camLayout);
        cameraLayout.setBackgroundColor(Color.BLACK);

        cameraManager = CameraManager.getInstance();
        cameraManager.updateCameraOrientation(getActivity());

        progressBarCamera = (ProgressBar) view.findViewById(R.id.progressBarCamera);
        progressBarCamera.setVisibility(View.INVISIBLE);

        scanManager = ScanManager.getInstance();

        // The layout's height is still zero before the first layout pass, so sizing is deferred to
        // this callback. The listener removes itself so it runs once; otherwise the
        // setLayoutParams call in setSizeAndScale would trigger another layout and run it again.
        cameraLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setSizeAndScale();
                cameraLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setUpBottomBarButtons(View view) {
        getButtonsById(view);
        applyUISettingsToBottomBar();
        setOnClickListenersForButtons();
    }

    private void getButtonsById(View view) {
        imageFromGalleryButton = (ImageButton) view.findViewById(R.id.imageFromGalleryButton);
        singleMultiPageButton = (ImageButton) view.findViewById(R.id.singleMultiPageButton);
        enterDetailedNamePopUpButton = (ImageButton) view.findViewById(R.id.enterDetailedNamePopUp);
        manualCaptureButton = (ImageButton) view.findViewById(R.id.manualCaptureButton);
        autoManualSnapButton = (ImageButton) view.findViewById(R.id.autoManualSnapButton);
        flashOnOffButton = (ImageButton) view.findViewById(R.id.flashOnOffButton);
    }

    /**
     * Reads the shared UISettings flags; GONE removes a hidden button from the bar's layout rather
     * than leaving an empty gap.
     */
    private void applyUISettingsToBottomBar() {
        UISettings uiSettings = SMDocumentScannerFactory.getSharedInstance().getUiSettings();

        imageFromGalleryButton.setVisibility(uiSettings.scannerShowGalleryIcon ? View.VISIBLE : View.GONE);
        singleMultiPageButton.setVisibility(uiSettings.scannerShowSinglePageMultiPageIcon ? View.VISIBLE : View.GONE);
        enterDetailedNamePopUpButton.setVisibility(uiSettings.scannerShowEnterDetailedName ? View.VISIBLE : View.GONE);

        // SRC_ATOP recolours only the opaque pixels of the capture icon, keeping its shape.
        if (uiSettings.scannerTintCameraButton) {
           manualCaptureButton
                    .getDrawable()
                    .setColorFilter(
                            getResources().getColor(R.color.SMTabbarTintColor),
                            PorterDuff.Mode.SRC_ATOP
                    );
        }

        autoManualSnapButton.setVisibility(uiSettings.scannerShowAutoManualSnapIcon ? View.VISIBLE : View.GONE);
        flashOnOffButton.setVisibility(uiSettings.scannerShowFlashOnOffIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Each listener delegates to a public handler. The capture button therefore goes through
     * takeManualPictureClicked, which also saves state, and its clicks do not reach this
     * fragment's onClick.
     */
    private void setOnClickListenersForButtons() {

        imageFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromGallery();
            }
        });

        singleMultiPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleMultiPageToggled();
            }
        });

        enterDetailedNamePopUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEnterDetailedNamePopUp();
            }
        });

        manualCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeManualPictureClicked();
            }
        });

        autoManualSnapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoManualSnapToggled();
            }
        });

        flashOnOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOnOffToggled();
            }
        });
    }

    /**
     * forcePause here pairs with processAgain in onPause. The settings are reloaded because
     * gallery picks and other screens may have changed them. The page count and save button are
     * refreshed for pages added elsewhere. The preview restarts last, after its display
     * orientation is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImageProcessingManager.getInstance().forcePause();
        CameraManager.getInstance().updateCameraOrientation(getActivity());
        loadUIStates();

        messageCenter.setLastTimeToCurrent();

        headerModel.refreshPageCount(getActivity());
        headerModel.commit();
        updateSaveButton();

        cameraPreview.setDisplayOrientation();
        cameraPreview.restartPreview();
    }

    /**
     * Releases the shared camera whenever the fragment leaves the foreground; onResume restarts
     * the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        CameraManager.getInstance().releaseCamera();
        ImageProcessingManager.getInstance().processAgain();
    }

    private void saveAndUpdateUIState() {
        saveUIStates();
        updateUI();
    }

    /**
     * Reads the live values from the managers rather than from the button icons, so it stays
     * correct after a toggle.
     */
    public void saveUIStates() {
        stateManager.setUIState(UIStates.SNAP_STATE, scanManager.getAutoSnapEnabled());
        stateManager.setUIState(UIStates.FLASH_STATE, cameraManager.isFlashLightOn());
        stateManager.setUIState(UIStates.PAGE_STATE, scanManager.getMultiScanEnabled());
    }

    /**
     * A stored value wins and the ScanSettings default applies when none is stored. If any read
     * throws, all three settings are reset to their defaults, including ones already applied in
     * the try block. updateUI then syncs the icons either way.
     */
    public void loadUIStates() {
        stateManager = UIStateManager.getInstance();
        ScanSettings scanSettings = SMDocumentScannerFactory.getSharedInstance().getScanSettings();

        try {
            boolean flashOn = stateManager.getUIState(UIStates.FLASH_STATE, scanSettings.flashOnByDefault);
            cameraManager.setFlashLightOn(flashOn);

            boolean multiPage = stateManager.getUIState(UIStates.PAGE_STATE, scanSettings.MultiPageEnabledByDefault);
            scanManager.setMultiScanEnabled(multiPage);

            boolean autoSnap = stateManager.getUIState(UIStates.SNAP_STATE, scanSettings.autoSnapEnabledByDefault);
            scanManager.setAutoSnapEnabled(autoSnap);

        } catch (Exception e) {
            Log.d(TAG, "states empty, or could not read sharedPrefs. Setting Default state.");
            scanManager.setMultiScanEnabled(scanSettings.MultiPageEnabledByDefault);
            scanManager.setAutoSnapEnabled(scanSettings.autoSnapEnabledByDefault);
            cameraManager.setFlashLightOn(scanSettings.flashOnByDefault);
        }
        updateUI();
    }

    /**
     * Icons are always derived from manager state, so calling this repeatedly is harmless.
     */
    public void updateUI() {
        setFlashOn(cameraManager.isFlashLightOn());
        setAutoSnap(scanManager.getAutoSnapEnabled());
        setMultipage(scanManager.getMultiScanEnabled());
    }

    /**
     * The Boolean is unboxed in the if, so a null argument throws NullPointerException.
     */
    public void setFlashOn(Boolean flashOn) {
        if (flashOn) flashOnOffButton.setImageResource(R.drawable.sm_icon_flash_on);
        else flashOnOffButton.setImageResource(R.drawable.sm_icon_flash_off);
    }

    public void setAutoSnap(Boolean autoSnap) {
        if (autoSnap) autoManualSnapButton.setImageResource(R.drawable.sm_icon_snap_auto);
        else autoManualSnapButton.setImageResource(R.drawable.sm_icon_snap_man);
    }

    public void setMultipage(Boolean multipage) {
        if (multipage) singleMultiPageButton.setImageResource(R.drawable.sm_icon_multipage);
        else singleMultiPageButton.setImageResource(R.drawable.sm_icon_single_page);
    }

    /**
     * Save is shown in multi-page mode, or whenever the document already has pages. For example,
     * single-page mode with 0 pages hides it, single-page mode with 2 pages shows it, and
     * multi-page mode with 0 pages shows it.
     */
    private void updateSaveButton() {
        if (ScanManager.getInstance().getMultiScanEnabled() || ScanManager.getInstance().getDocument().getPages().size() > 0) {
            headerModel.setShowSave(true);
            headerModel.registerClickListener(this);
            headerModel.commit();
        } else {
            headerModel.setShowSave(false);
            headerModel.commit();
        }
    }

    // ----------------------------------------------------------------------------

    public void setSizeAndScale() {
        try {
            cameraManager.updatePreviewFrameSize();
            Size previewSize = cameraManager.getPreviewSize();

            // Get the ratio between preview and this layout
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
            // The rule centers the resized camera layout, so the leftover width is split evenly
            // on both sides.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Width follows the preview's aspect ratio at the layout's current height. For
            // example, a 1920x1080 preview and a 1000 px tall layout give a ratio of about 1.778
            // and a width of 1777 px after the int cast truncates.
            double ratio = (previewSize.width / previewSize.height);
            params.width = (int) (ratio * cameraLayout.getHeight());

            cameraLayout.setLayoutParams(params);   // Set the size of the preview view
        } catch (Exception e) {
            Log.e(TAG, "setSizeAndScale: " +
                    "Cannot get Preview size for Camera. Camera was not release somewhere", e);
        }
    }

    /**
     * Events are compared by identity against the PictureManager.CameraEvents constants. Scan
     * results and debug bitmaps are told apart by their runtime type.
     */
    @Override
    public void fragmentDataChanged(Object data) {

        // Capture finished: the page count is refreshed, messages resume and the progress bar is
        // hidden. The phone vibrates as feedback.
        if (data == PictureManager.CameraEvents.PICTURE_TAKEN) {
            headerModel.refreshPageCount(getActivity());
            headerModel.commit();

            messageCenter.setShouldUpdateMessages(true);
            progressBarCamera.setVisibility(View.INVISIBLE);

            vibrate();

            // In single-page mode one capture ends scanning, and the app goes straight to the
            // overview.
            if (!scanManager.getMultiScanEnabled()) {
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
            }
            updateUI();
        }

        if (data != null && data instanceof SMScanResult) {
            messageCenter.handleScanResultWithPrio((SMScanResult) data);
        }

        // Capture started: the progress bar is shown and messages stop updating, so scan hints do
        // not change during the shot.
        if (data == PictureManager.CameraEvents.TAKE_PICTURE) {
            messageCenter.setShouldUpdateMessages(false);
            progressBarCamera.setVisibility(View.VISIBLE);
        } else if (data instanceof Bitmap) {
            Log.d(TAG, "fragmentDataChanged: new debug bitmap");
            // Debug output
            debugImageView.setImageBitmap((Bitmap) data);
        }
        updateUI();
    }

    /**
     * Handles the header's save and back taps registered in setUpHeader; save opens the scan
     * overview and back goes through the activity's back handling.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.manualCaptureButton) {
            progressBarCamera.setVisibility(View.VISIBLE);
            PictureManager.getInstance().takePictureManual(getActivity());
        } else if (v.getId() == R.id.imageViewSaveButton) {
            FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
        } else if (v.getId() == R.id.imageViewBackButton) {
            getActivity().onBackPressed();
        }
    }

    /**
     * State is saved before leaving for the picker, and onResume reloads it when the fragment
     * returns.
     */
    public void getImageFromGallery() {
        startGalleryPicturePickerIntent();

        // Save UI State
        saveAndUpdateUIState();
    }

    /**
     * Called after the toggle because multi-page mode alone decides whether save is shown.
     */
    public void singleMultiPageToggled() {
        scanManager.toggleMultiScanEnabled();
        updateSaveButton();
        // Save UI State
        saveAndUpdateUIState();
    }

    public void autoManualSnapToggled() {
        scanManager.toggleAutoSnapEnabled();
        // Save UI State
        saveAndUpdateUIState();
    }

    public void flashOnOffToggled() {
        cameraManager.toggleFlash();
        // Save UI State
        saveAndUpdateUIState();
    }

    /**
     * Shows the progress bar right away, before the TAKE_PICTURE event arrives, so the tap gets
     * visible feedback.
     */
    public void takeManualPictureClicked() {
        progressBarCamera.setVisibility(View.VISIBLE);
        PictureManager.getInstance().takePictureManual(getActivity());
        saveAndUpdateUIState();
    }

    /**
     * Opens the custom dialog through the shared fragment handler; no settings change here.
     */
    public void openEnterDetailedNamePopUp() {
        FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.CUSTOM_DIALOG_FRAGMENT);
    }

    // UTIL
    // -----------------------------------------------------------------

    public void startGalleryPicturePickerIntent() {
        // ACTION_GET_CONTENT with an image MIME type lets any installed picker return a content
        // Uri; the chooser lets the user pick which one.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * This function gets called when the image file got opened which was chosen by the user
     * Copies the image into a new page of the current document and opens the scan overview
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only acts on a successful pick with a Uri. A cancelled pick or another request code
        // leaves the document unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == getActivity().RESULT_OK && data != null
                && data.getData() != null) {

            //get the Uri for the selected image
            String s = data.toUri(0);
            // The intent string above is only logged; the image itself is loaded from this Uri.
            Uri picUri = data.getData();

            Log.d(TAG, "onActivityResult: " + s);

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), picUri);

                Matrix matrix = new Matrix();
                // The bitmap is rotated by the EXIF angle, so a photo stored sideways is saved
                // upright. For example, ORIENTATION_ROTATE_90 rotates it by 90 degrees.
                matrix.postRotate(getRotationInDegrees(picUri));

                // Passing the full width and height with the matrix produces a rotated copy. The
                // final true enables filtering, which smooths pixels at rotations that are not
                // multiples of 90.
                bitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true
                );

                //save the Bitmap in a file.
                String fileName = "document_scanner_pic_";
                // The timestamp reaches milliseconds, so two imports in the same second still get
                // different file names.
                fileName = fileName + getDate(System.currentTimeMillis(), "dd_MM_yyyy_hh_mm_ss_SSS");
                // The app's private files directory needs no storage permission.
                File storageDir = getActivity().getFilesDir();

                File image = new File(storageDir, fileName + ".jpg");
                OutputStream fOut = new FileOutputStream(image);
                // Quality 100 is the highest JPEG setting. The finally block closes the stream
                // even if compress or flush throws.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    fOut.flush();
                } finally {
                    fOut.close();
                }
                // Frees the pixel memory right away; the bitmap must not be used after this.
                bitmap.recycle();

                Log.d(TAG, image + ",Bitmap= " + fileName);

                Log.d(TAG, "fileName: " + fileName);

                // The page is only created once its image is written, so a failed import leaves none.
                SMPageModel pageModel = ScanManager.getInstance().getDocument().newPage();        // Create a new Page in the current document
                // The page refers to the saved file, and the processing started below works on the
                // whole current document.
                pageModel.setRawImage(image);

                //process the image in background
                ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());

                // Both gallery imports and single-page captures lead to the scan overview.
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: ", e);
            }
        }
    }

    /**
     * The InputStream constructor of android.media.ExifInterface exists only from API 24 (N), so
     * older devices always get 0 degrees and imports are saved unrotated.
     */
    private int getRotationInDegrees(Uri uri) {
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int orientation = ExifInterface.ORIENTATION_UNDEFINED;
            InputStream inputStream = null;
            try {
                inputStream = getActivity().getContentResolver().openInputStream(uri);
                ExifInterface ei = new ExifInterface(inputStream);

                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            } catch (FileNotFoundException e) {
                Log.e("Image Import", "Can not read image rotation, file not found");
            } catch (IOException e) {
                Log.e("Image Import", "Can not read image rotation, IOExeption");
            } finally {
                // The constructor reads the EXIF data up front; the stream is closed whether or
                // not it could be parsed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("Image Import", "Can not close image stream");
                    }
                }
            }

            // If the stream could not be opened or parsed, orientation stays UNDEFINED and maps to
            // 0.
            rotation = exifToDegrees(orientation);
        }
        return rotation;
    }

    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default time
     * zone. In onActivityResult the pattern yields day, month, year, hour, minute, second and
     * millisecond joined by underscores, which keeps the file name free of slashes and colons.
     */
    public String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Pattern {0, 100} means no initial delay followed by 100 ms of vibration. A repeat index of
     * -1 plays it once.
     */
    private void vibrate() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(new long[]{0, 100}, -1);
        }
    }

    /**
     * Only the three pure rotation tags map to an angle. Mirrored, transposed, normal and
     * undefined orientations all give 0, so flipped images are not corrected.
     */
    private int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Keys under which UIStateManager stores the multi-page, auto-snap and flash settings between
     * visits.
     */
    public enum UIStates {
        PAGE_STATE,
        SNAP_STATE,
        FLASH_STATE
    }
}
