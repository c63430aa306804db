/*
 * Shows a single-choice dialog for the current page's color filter and applies the choice when the
 * user presses OK. The dialog opens with the page's current ColorAdjust preselected through an
 * index mapping. Taps only update the selectedItem field, and the OK handler maps that index back
 * to a ColorAdjust. The OK handler then sets it on the page and reprocesses the whole document.
 * Cancel leaves the page unchanged.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Creates the Alertdialog with the 4 different color options determined in  {@link SMPageModel.ColorAdjust}
 * Then the new color setting is applied to the top page of the current document
 */
public class ColorAdjustmentFragment extends DialogFragment
{
    /**
     * Shared between the initial selection, the list's click listener and the OK handler; it holds
     * the list index the user last chose.
     */
    int selectedItem = 0;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Index order here must match both switch statements: 0 color, 1 black and white, 2
        // grayscale, 3 magic color.
        final String[] colorAdjOptions = {
                SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelFilterColor),
                SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelFilterBlackWhite),
                SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelFilterGrayscale),
                SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelFilterMagicColor)
        };

        SMPageModel.ColorAdjust adjust = ScanManager.getInstance().getDocument().getCurrentPage().getColorAdjust();

        // Any ColorAdjust not listed, such as ORIG, falls to index 0.
        switch (adjust)
        {
            case BLACK_WHITE:
                selectedItem = 1;
                break;
            case GREY:
                selectedItem = 2;
                break;
            case MAGIC_COLOR:
                selectedItem = 3;
                break;
            case PARCHMENT_COLOR:
                selectedItem = 4;
                break;
            default:
                selectedItem = 0;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelPreviewEditColor))
                .setSingleChoiceItems(colorAdjOptions, selectedItem, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the index is recorded; nothing changes on the page until OK is
                        // pressed.
                        selectedItem = which;
                    }
                });
        builder.setPositiveButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Any index with no case of its own, including 0, sets ORIG.
                switch (selectedItem)
                {
                    case 1:
                        ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.BLACK_WHITE);
                        break;
                    case 2:
                        ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.GREY);
                        break;
                    case 3:
                        ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.MAGIC_COLOR);
                        break;
                    case 4:
                        ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.PARCHMENT_COLOR);
                        break;
                    default:
                        ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.ORIG);
                        break;
                }

                // The whole document goes through processing again, so the new filter shows up in
                // the processed output.
                ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
            }
        });
        // The empty handler lets the button just close the dialog, with no change to the page.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // User cancelled the dialog
            }
        });
        return builder.create();
    }

}
