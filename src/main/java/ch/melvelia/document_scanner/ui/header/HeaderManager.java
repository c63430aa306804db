package ch.melvelia.document_scanner.ui.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies a {@link HeaderModel} to the scanner's header views. Must be called on the UI thread.
 */
public class HeaderManager {

    /**
     * Alpha of the save button while it is disabled.
     */
    private static final float DISABLED_ALPHA = 0.4f;

    private final ImageView backButton;
    private final TextView headerText;
    private final ImageView headerUnderline;
    private final ImageView saveButton;

    public HeaderManager(ImageView backButton, TextView headerText, ImageView headerUnderline, ImageView saveButton, HeaderModel model) {
        this.backButton = backButton;
        this.headerText = headerText;
        this.headerUnderline = headerUnderline;
        this.saveButton = saveButton;
        modelChanged(model);
    }

    /**
     * Shows the model: a null title keeps the current text, and a model without a click listener
     * keeps the buttons' current listeners.
     */
    public void modelChanged(HeaderModel model) {
        if (model.getTitle() != null) {
            headerText.setText(model.getTitle());
        }
        backButton.setImageResource(model.getBackButtonImageResourceId());

        saveButton.setVisibility(model.isShowSave() ? View.VISIBLE : View.INVISIBLE);
        saveButton.setEnabled(model.isSaveEnabled());
        saveButton.setAlpha(model.isSaveEnabled() ? 1f : DISABLED_ALPHA);

        headerUnderline.setVisibility(model.isShowUnderline() ? View.VISIBLE : View.INVISIBLE);

        View.OnClickListener listener = model.getClickListener();
        if (listener != null) {
            backButton.setOnClickListener(listener);
            saveButton.setOnClickListener(listener);
        }
    }
}
