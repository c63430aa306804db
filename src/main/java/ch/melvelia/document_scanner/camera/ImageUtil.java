package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.util.Log;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

import java.io.File;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Static helpers that turn captured JPEG bytes into an upright Mat and store it as a file.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * @param data JPEG bytes as the camera delivers them
     * @return the decoded image (BGR)
     */
    public static Mat matFromByte(byte[] data) {
        MatOfByte bytes = new MatOfByte(data);
        Mat mat = Imgcodecs.imdecode(bytes, Imgcodecs.IMREAD_COLOR);
        bytes.release();
        return mat;
    }

    /**
     * Turns the image clockwise by the camera orientation, in place, so that it stands as the
     * preview showed it.
     * @param degrees 0, 90, 180 or 270
     */
    public static void correctImageOrientation(Mat mat, Context context, int degrees) {
        switch (degrees) {
            case 90:
                Core.rotate(mat, mat, Core.ROTATE_90_CLOCKWISE);
                break;
            case 180:
                Core.rotate(mat, mat, Core.ROTATE_180);
                break;
            case 270:
                Core.rotate(mat, mat, Core.ROTATE_90_COUNTERCLOCKWISE);
                break;
        }
    }

    /**
     * Writes the image as JPEG into the factory's save path, creating it if needed.
     * @param baseName file name without extension
     * @return the written file
     */
    public static File storeMat(Mat mat, String baseName) {
        File dir = new File(SMDocumentScannerFactory.getSharedInstance().getSavePath());
        dir.mkdirs();
        File file = new File(dir, baseName + ".jpg");
        if (!Imgcodecs.imwrite(file.getAbsolutePath(), mat)) {
            Log.e(TAG, "storeMat: could not write " + file);
        }
        return file;
    }
}
