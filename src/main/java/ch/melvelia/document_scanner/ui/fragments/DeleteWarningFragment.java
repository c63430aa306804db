package ch.melvelia.document_scanner.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Asks before deleting. Either the current page of the document is deleted, or the whole scan is
 * discarded and the scanner closed.
 */
public class DeleteWarningFragment extends DialogFragment
{
    private static final String ARG_DELETE_ALL = "deleteAll";

    /**
     * @param deleteAll true to discard the whole document, false to delete its current page
     */
    public static DeleteWarningFragment getDeleteWarningFragment(boolean deleteAll)
    {
        DeleteWarningFragment fragment = new DeleteWarningFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DELETE_ALL, deleteAll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final boolean deleteAll = getArguments().getBoolean(ARG_DELETE_ALL);
        SML10n translator = SML10n.getSharedInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (deleteAll)
        {
            builder.setTitle(translator.getWord(TranslationKeys.SMLabelScanCancelAlertTitel))
                    .setMessage(translator.getWord(TranslationKeys.SMLabelScanCancelAlertText));
        } else
        {
            builder.setTitle(translator.getWord(TranslationKeys.SMLabelPreviewDeleteAlertTitel))
                    .setMessage(translator.getWord(TranslationKeys.SMLabelPreviewDeleteAlertText));
        }

        builder.setPositiveButton(translator.getWord(TranslationKeys.SMLabelGeneralOK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (deleteAll)
                {
                    // The listeners drop the document and clean up its temporary files; the scanner
                    // closes.
                    SMDocumentScannerFactory.getSharedInstance().sendCanceledAction();
                    getActivity().finish();
                } else
                {
                    // The document posts PAGE_REMOVED, which the overview uses to refresh or to
                    // go back to the scanner when no page is left.
                    ScanManager.getInstance().getDocument().removeCurrentPage();
                }
            }
        });
        // Cancel only closes the dialog; nothing is deleted.
        builder.setNegativeButton(translator.getWord(TranslationKeys.SMLabelGeneralCancel), null);
        return builder.create();
    }
}
