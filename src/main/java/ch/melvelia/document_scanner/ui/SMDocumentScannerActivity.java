/*
 * Hosts the scanner screens in a single portrait activity. It loads the native scanner library and
 * OpenCV once per class load, wires the header buttons, and picks the first fragment through
 * FragmentStateHandler. Startup needs camera and both storage permissions; without them it asks
 * for all three and runs the same branching again from onRequestPermissionsResult. Back presses go
 * to FragmentStateHandler first and reach the activity only when it declines them. HeaderModel
 * notifications from SMNotificationCenter are forwarded to HeaderManager on the UI thread, and the
 * camera is released through CameraManager on pause and stop.
 */
package ch.melvelia.document_scanner.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.header.HeaderManager;
import ch.melvelia.document_scanner.ui.header.HeaderModel;

import org.opencv.android.OpenCVLoader;

public class SMDocumentScannerActivity extends Activity implements SMNotificationListener {

    public static final String TAG = SMDocumentScannerActivity.class.getSimpleName();
    /**
     * onRequestPermissionsResult matches this code to tell this activity's permission request
     * apart from any other.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Created in setupHeaderManager during onCreate, and updated with each HeaderModel that
     * dataChanged receives.
     */
    private HeaderManager headerManager;

    static {
        // Runs once when the class is loaded, before any instance exists. A failed OpenCV init is
        // only logged, so the activity still starts.
        System.loadLibrary("MelveliaDocumentScanner");
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            Log.e(TAG, "Could not load MelveliaDocumentScanner");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_container);

        // From here on dataChanged receives every object broadcast by the notification center and
        // keeps only HeaderModel instances.
        SMNotificationCenter.add(this);
        setupHeaderManager();

        // The fragment handler is a shared singleton, so it must get this activity's fragment
        // manager before the replaceFrag calls below or from the header buttons.
        FragmentStateHandler.getInstance().setFragmentManager(getFragmentManager());
        openScannerOrScanOverview(savedInstanceState);
    }

    private void setupHeaderManager() {
        ImageView saveButton = (ImageView) findViewById(R.id.imageViewSaveButton);
        ImageView backButton = (ImageView) findViewById(R.id.imageViewBackButton);
        ImageView headerUnderline = (ImageView) findViewById(R.id.textViewHeaderUnderline);
        TextView headerText = (TextView) findViewById(R.id.textViewHeader);
        // A span underlines the header text along its full length.
        SpannableString content = new SpannableString("Content");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        headerText.setText(content);

        HeaderModel headerModel = new HeaderModel();

        // HeaderManager starts with the views and a fresh model; later models arrive through
        // dataChanged.
        headerManager = new HeaderManager(backButton, headerText, headerUnderline, saveButton, headerModel);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save only switches to the scan overview fragment; nothing is written in this
                // handler.
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed gives the fragment handler the first chance to
                // consume the press.
                onBackPressed();
            }
        });
    }

    /**
     * Chooses the first fragment. A saved state or a document flagged for resume opens the
     * overview; otherwise a new document is started and the scan fragment is shown. Example: a
     * fresh launch with all three permissions, a null bundle and no resume flag goes to SCAN.
     */
    private void openScannerOrScanOverview(Bundle savedInstanceState) {
        if (isCameraPermissionGranted() && isStorageWritePermissionGranted() && isStorageReadPermissionGranted()) {
            if (savedInstanceState != null || SMDocumentScannerFactory.getSharedInstance().isResumeDocument()) {
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
            } else {
                SMDocumentScannerFactory.getSharedInstance().setDeleteOldDocumentAtStartup(false);
                SMDocumentScannerFactory.getSharedInstance().startNewDocument();
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
            }
        } else {
            showRequestPermissionDialog();
        }
    }

    private boolean isCameraPermissionGranted() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }


    private boolean isStorageWritePermissionGranted() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean isStorageReadPermissionGranted() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void showRequestPermissionDialog() {
        // All three permissions are requested together in this order, and
        // onRequestPermissionsResult reads grantResults by indices 0 to 2 in that same order.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only this activity's request code is handled; any other code passes through the switch
        // with no effect.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    // Passing null means a launch after a grant is treated as a fresh start unless
                    // the factory reports a document to resume.
                    openScannerOrScanOverview(null);
                } else {
                    // A denied permission, or a cancelled request with empty results, leaves
                    // through the normal back handling.
                    onBackPressed();
                }
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onBackPressed() {
        // The activity's own back behaviour runs only when FragmentStateHandler returns false,
        // meaning it did not handle the press.
        if (!FragmentStateHandler.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // cleanUpCamera runs on both pause and stop, so it is called twice when the activity goes
        // to the background.
        cleanUpCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanUpCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with SMNotificationCenter.add in onCreate.
        SMNotificationCenter.getInstance().removeListener(this);
    }

    private void cleanUpCamera() {
        if (CameraManager.getInstance().releaseCamera())
            Log.w(getClass().getSimpleName(), "Camera was not released! Check for leaks");
    }


    @Override
    public void dataChanged(Object data) {
        // Notifications of any other type are ignored.
        if (data instanceof HeaderModel) {
            // The notification may arrive off the main thread, so the header update is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerManager.modelChanged((HeaderModel) data);
                }
            });
        }

    }
}
