/*
 * Shows a dialog for renaming the current ScanManager document, prefilled with its current name.
 * An input filter rejects any typed or pasted text that contains one of the characters listed in
 * the filter. OK stores the text as the new name unless it is empty. Cancel closes the dialog
 * without changes.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;

public class EditDocumentNameFragment extends DialogFragment
{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_edit_name, null);

        final EditText userinput = (EditText) view.findViewById(R.id.item_added);

        // The filter rejects the whole inserted chunk, not just the bad character. Pasting "a/b"
        // inserts nothing, while returning null accepts the source unchanged.
        userinput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end; index++) {
                    String prohibitedCharacters = "/:*?\\<>|%";
                    if (prohibitedCharacters.indexOf(source.charAt(index)) >= 0) {
                        Log.d("Filtering", "filter: /:*?\\<>|%");
                        return "";
                    }
                }

                return null;
            }
        }});
        // The filter is installed before setText, so the prefilled name passes through it too.
        userinput.setText(ScanManager.getInstance().getDocument().getName());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view)
                .setTitle(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelDocumentRenamePrompt));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String userinputText = userinput.getText().toString();
                Log.d(this.getClass().getSimpleName(), "onClick: " + userinputText);
                // Only the empty string is rejected; a name of only spaces is still stored.
                if(!userinputText.equals(""))
                    ScanManager.getInstance().getDocument().setName(userinputText);
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });


        return builder.create();
    }
}
