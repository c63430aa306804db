/*
 * Static helpers shared by the app's tests. clearDatabase empties the stored documents between
 * tests. document and jpeg build document models whose pages are real JPEG files under the files
 * dir's tmp folder. save stores a document through the app's writer and runs the main looper. rows
 * lays out the overview list and flattens each row's visible texts into one string, such as
 * "1|Invoice".
 */
package com.melvelia.scantastic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;

import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;
import com.melvelia.scantastic.realm.ScantasticRealmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: documents on disk, stored through the app's writer, and the list's texts. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Empties the in-memory database, which outlives a single test. */
    public static void clearDatabase() {
        ScantasticRealmManager.getInstance();
        Realm realm = ScantasticRealmManager.getUnclosedRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                // The results are copied first, because deleting while iterating the live Realm
                // results would change the collection under the loop.
                for (RealmSMDocumentModel doc : new ArrayList<>(r.where(RealmSMDocumentModel.class).findAll())) {
                    doc.deleteFromRealm();
                }
            }
        });
        // The realm comes from getUnclosedRealm, so it is handed back here to be closed.
        ScantasticRealmManager.closeUnclosedRealm(realm);
    }

    /** A finished document with the given number of pages, each a small JPEG in the files dir's tmp folder. */
    public static SMDocumentModel document(Activity activity, String name, int pages) throws IOException {
        File dir = new File(activity.getFilesDir(), "tmp");
        // Returns false when the folder already exists, which is fine here.
        dir.mkdirs();
        List<SMPageModel> pageModels = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            String id = UUID.randomUUID().toString();
            // Each page gets its own random id in both file names: a white cropped image and a
            // light grey thumbnail.
            File cropped = jpeg(new File(dir, "cropped-" + id + ".jpg"), Color.WHITE);
            File thumb = jpeg(new File(dir, "thumb-" + id + ".jpg"), Color.LTGRAY);
            // The cropped file fills two constructor arguments and the thumbnail two others; the
            // first Rotation and ColorAdjust constants are used.
            pageModels.add(new SMPageModel(id, thumb, cropped, cropped, thumb, null,
                    SMPageModel.Rotation.values()[0], SMPageModel.ColorAdjust.values()[0], ""));
        }
        return new SMDocumentModel(UUID.randomUUID().toString(), name, pageModels);
    }

    public static void save(SMDocumentModel document) {
        ScantasticRealmManager.getInstance().getNewRealmWriter().saveSMDocument(document);
        // Runs the main looper, so any work posted there during the save has run before the caller
        // checks the list or the files.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File jpeg(File file, int color) throws IOException {
        // 60 × 80 pixels, a portrait page, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lays the list out and returns the texts of each row, top to bottom. */
    public static List<String> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.scan_overview_recycler_view);
        // The list is measured and laid out exactly at 1080 × 8000, tall enough for every test's
        // rows to get a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row without a view holder is listed as null.
            rows.add(holder == null ? null : texts(holder.itemView));
        }
        return rows;
    }

    /**
     * Depth first: a visible TextView gives its text and a hidden one gives "". A ViewGroup joins
     * its children's non-empty texts with "|", so a card with "1" and "Invoice" gives "1|Invoice"
     * and empty children add no extra separators.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : "|").append(child);
                }
            }
        }
        return text.toString();
    }
}
