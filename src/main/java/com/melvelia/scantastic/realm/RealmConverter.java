/*
 * Converts between the scanner's in-memory document, page and scan-result models and their
 * Realm-stored forms, in both directions. Reading walks a stored document into its pages, and each
 * page into files, a scan result, a rotation and a colour adjustment. Writing does the reverse,
 * and first moves each page's image files into a "documents" folder under the app's files
 * directory before storing their absolute paths. Empty values round-trip by convention: a null
 * file is stored as an unset path and a null or empty scan result as one with no type, and the
 * read side turns both back into null.
 */
package com.melvelia.scantastic.realm;

import android.util.Log;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.uinavigation.NavigationManager;

import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;
import com.melvelia.scantastic.models.realm_models.RealmSMPageModel;
import com.melvelia.scantastic.models.realm_models.RealmSMScanResult;

import io.realm.RealmList;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealmConverter {

	private static final String TAG = "RealmConverter";

	/**
	 * Builds the in-memory document from the stored id, name and pages only; the stored date and
	 * current page are not carried over.
	 */
	public static SMDocumentModel getSMDocumentModelFromRealmModel(RealmSMDocumentModel realmModel) {
		return new SMDocumentModel(realmModel.getDocumentId(), realmModel.getmName(), getSMPageModelArrayFromRealmList(realmModel.getmPages()));
	}

	/**
	 * Keeps the stored page order; an empty list yields an empty ArrayList.
	 */
	public static ArrayList<SMPageModel> getSMPageModelArrayFromRealmList(RealmList<RealmSMPageModel> realmModels) {
		ArrayList<SMPageModel> smPages = new ArrayList<>();
		for (RealmSMPageModel realmModel : realmModels) {
			smPages.add(getSMPageModelFromRealmModel(realmModel));
		}
		return smPages;
	}

	//PageModels

	public static SMPageModel getSMPageModelFromRealmModel(RealmSMPageModel realmModel) {

		File rawImage = getFileFromPath(realmModel.getmRawImageFilePath());

		File rawThumbNail = getFileFromPath(realmModel.getmRawThumbNailFilePath());

		File croppedImage = getFileFromPath(realmModel.getmCroppedImageFilePath());

		File thumbNail = getFileFromPath(realmModel.getmThumbNailFilePath());

		SMScanResult scanResult = getSMScanResultFromRealmModel(realmModel.getmScanResult());

		// Enum.valueOf expects a constant's name, as written via toString() in
		// getRealmSMPageModelFromSMModel; a stored string that names no constant throws
		// IllegalArgumentException.
		SMPageModel.Rotation rotation = SMPageModel.Rotation.valueOf(realmModel.getmRotation());

		SMPageModel.ColorAdjust colorAdjust = SMPageModel.ColorAdjust.valueOf(realmModel.getmColorAdjust());

		return new SMPageModel(realmModel.getmPageId(), thumbNail, croppedImage, rawImage, rawThumbNail, scanResult, rotation, colorAdjust, "");
	}

	/**
	 * A path left unset, because the page had no such file when it was saved, reads back as no file.
	 */
	private static File getFileFromPath(String path) {
		return path == null ? null : new File(path);
	}

	//ScanResults

	public static SMScanResult getSMScanResultFromRealmModel(RealmSMScanResult realmScanResult) {
		// Stored without a type, the page had no scan result (a manual capture): it stays the whole image.
		if (realmScanResult.resultType == null) {
			return null;
		}

		// Corners go top-left, bottom-left, top-right, bottom-right, with x before y, so indices 0
		// and 1 hold the top-left point and 6 and 7 the bottom-right; this is the same order the
		// setters use in getRealmSMScanResultFromSMModel.
		double[] points = new double[]{
				realmScanResult.getTopLeftX(),
				realmScanResult.getTopLeftY(),
				realmScanResult.getBottomLeftX(),
				realmScanResult.getBottomLeftY(),
				realmScanResult.getTopRightX(),
				realmScanResult.getTopRightY(),
				realmScanResult.getBottomRightX(),
				realmScanResult.getBottomRightY()
		};

		return new SMScanResult(points, realmScanResult.getResultType());
	}


	// SMModel
	public static RealmSMDocumentModel getRealmSMDocumentModelFromSMModel(SMDocumentModel smDocumentModel) {
		RealmSMDocumentModel realmSMDocumentModel = new RealmSMDocumentModel();
		realmSMDocumentModel.setDocumentId(smDocumentModel.getDocumentId());
		// The date is the time of this save in the German medium date style, so every save of the
		// same document replaces it; ScantasticRealmManager's migration adds this field to older
		// databases.
		realmSMDocumentModel.setmDate(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date()));
		realmSMDocumentModel.setmName(smDocumentModel.getName());
		realmSMDocumentModel.setmPages(getRealmSMPageModelRealmListFromList(smDocumentModel.getPages()));
		// The current page is always the first page, so the document needs at least one page:
		// get(0) on an empty RealmList throws.
		realmSMDocumentModel.setmCurrentPage(realmSMDocumentModel.getmPages().get(0));
		return realmSMDocumentModel;
	}

	// PageList
	public static RealmList<RealmSMPageModel> getRealmSMPageModelRealmListFromList(List<SMPageModel> smPages) {
		RealmList<RealmSMPageModel> realmSMPageModels = new RealmList<>();

		for (SMPageModel smPage : smPages) {
			realmSMPageModels.add(getRealmSMPageModelFromSMModel(smPage));
		}
		return realmSMPageModels;
	}

	// Page
	public static RealmSMPageModel getRealmSMPageModelFromSMModel(SMPageModel smPageModel) {
		RealmSMPageModel realmSMPageModel = new RealmSMPageModel();
		realmSMPageModel.setmPageId(smPageModel.getPageId());

		// The folder is found through the current activity's files directory, so an activity must
		// be current while a page is saved; mkdirs also returns false when the folder already
		// exists.
		File appDirectory = new File(NavigationManager.getCurrentActivity().getFilesDir().getAbsolutePath(), "documents");
		if (!appDirectory.mkdirs()) {
			Log.w(TAG, "could not create appDirectory");
		}

		// A null file leaves its path unset; getSMPageModelFromRealmModel reads it back as null.
		if (smPageModel.getRawImage() != null) {
			// renameTo moves the file into the shared folder under its own name, and the path
			// stored is that new location, not the old one.
			File rawImageFile = new File(appDirectory, smPageModel.getRawImage().getName());
			smPageModel.getRawImage().renameTo(rawImageFile);
			realmSMPageModel.setmRawImageFilePath(rawImageFile.getAbsolutePath());
		}

		if (smPageModel.getRawThumbNail() != null) {
			File rawThumbNailFile = new File(appDirectory, smPageModel.getRawThumbNail().getName());
			smPageModel.getRawThumbNail().renameTo(rawThumbNailFile);
			realmSMPageModel.setmRawThumbNailFilePath(rawThumbNailFile.getAbsolutePath());
		}

		if (smPageModel.getCroppedImage() != null) {
			File croppedImageFile = new File(appDirectory, smPageModel.getCroppedImage().getName());
			smPageModel.getCroppedImage().renameTo(croppedImageFile);
			realmSMPageModel.setmCroppedImageFilePath(croppedImageFile.getAbsolutePath());
		}

		if (smPageModel.getThumbNail() != null) {
			File thumbNailFile = new File(appDirectory, smPageModel.getThumbNail().getName());
			smPageModel.getThumbNail().renameTo(thumbNailFile);
			realmSMPageModel.setmThumbNailFilePath(thumbNailFile.getAbsolutePath());
		}


		// A scan-result object is always stored, never null; a missing result is marked only by
		// its unset type.
		realmSMPageModel.setmScanResult(getRealmSMScanResultFromSMModel(smPageModel.getScanResult()));
		realmSMPageModel.setmRotation(smPageModel.getRotation().toString());
		realmSMPageModel.setmColorAdjust(smPageModel.getColorAdjust().toString());

		return realmSMPageModel;
	}

	//ScanResult
	public static RealmSMScanResult getRealmSMScanResultFromSMModel(SMScanResult smScanResult) {
		RealmSMScanResult realmSMScanResult = new RealmSMScanResult();
		// A null or empty scan result still yields a RealmSMScanResult, but with all fields left
		// at their defaults; with no type, it is read back as no scan result.
		if (smScanResult != null && !smScanResult.isEmpty()) {
			realmSMScanResult.setTopLeftX(smScanResult.getTopLeft().x);
			realmSMScanResult.setTopLeftY(smScanResult.getTopLeft().y);

			realmSMScanResult.setBottomLeftX(smScanResult.getBottomLeft().x);
			realmSMScanResult.setBottomLeftY(smScanResult.getBottomLeft().y);

			realmSMScanResult.setTopRightX(smScanResult.getTopRight().x);
			realmSMScanResult.setTopRightY(smScanResult.getTopRight().y);

			realmSMScanResult.setBottomRightX(smScanResult.getBottomRight().x);
			realmSMScanResult.setBottomRightY(smScanResult.getBottomRight().y);

			// The type is set last and only on this branch, so its presence alone tells the read
			// side that the corner values are real.
			realmSMScanResult.setResultType(smScanResult.resultType);

		}
		return realmSMScanResult;
	}

}
