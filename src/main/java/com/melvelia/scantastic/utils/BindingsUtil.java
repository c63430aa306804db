/*
 * Data-binding adapters for a document list row: one shows the first page's thumbnail, the other
 * the page count.
 */
package com.melvelia.scantastic.utils;

import android.databinding.BindingAdapter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.realm_models.RealmSMPageModel;

public class BindingsUtil {


	@BindingAdapter("get_image_from_model")
	public static void setImageForImageView(View view, ScanOverviewListModelDocument model) {
		if (view instanceof ImageView) {
			ImageView imageView = ((ImageView) view);

			// Needs at least one page; a null thumbnail path leaves the view's previous image in
			// place.
			String filePath = ((RealmSMPageModel) model.getDocument().getmPages().get(0)).getmThumbNailFilePath();

			if (filePath != null) {
				// Clearing first forces a reload, because ImageView skips setImageURI for the URI
				// it already shows, even if the file behind it changed.
				imageView.setImageURI(null);
				imageView.setImageURI(Uri.parse(filePath));
			}
		}
	}

	@BindingAdapter("get_image_number_from_model")
	public static void setImageNumberForImageView(View view, ScanOverviewListModelDocument model) {
		if (view instanceof TextView) {
			TextView textView = ((TextView) view);
			if (model.document.getmPages() != null) {
				// Appending "" makes the count a String, so setText treats it as text rather than
				// as a resource id.
				textView.setText(model.document.getmPages().size() + "");
			}
		}
	}

}
