/*
 * Central singleton that switches the main fragment inside the fragmentHolder layout and shows
 * dialog fragments. It records the current screen type and sends FRAGMENT_CHANGED through the
 * notification center after each replacement. onBackPressed uses that type and the resume-document
 * flag to choose the next screen or dialog. setFragmentManager must be called before replaceFrag
 * or showDialog, since both use the stored manager.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;

/**
 * Central Administration class for the fragments which are shown
 * You can replace a fragment, show a dialogfragment, and give information about the currently displayed fragment.
 */
public class FragmentStateHandler
{
    private static FragmentStateHandler instance;
    private FragmentManager manager;
    /**
     * Starts as SCAN and changes only when replaceFrag actually commits a fragment.
     */
    private FragmentType mCurrentFragmentType = FragmentType.SCAN;

    private FragmentStateHandler()
    {
    }


    public static FragmentStateHandler getInstance()
    {
        if (instance == null)
        {
            instance = new FragmentStateHandler();
        }
        return instance;
    }

    public void setFragmentManager(FragmentManager manager)
    {
        this.manager = manager;
    }

    /**
     * Function to handle an fragment replacement in the layout in fragmentHolder framelayout.
     * @param type the fragment to show
     */
    public void replaceFrag(FragmentType type)
    {
        SMNotifiableFragment fragment = null;
        // PAGE_ZOOM creates no fragment, so asking for it changes nothing and sends no
        // notification.
        switch (type)
        {
            case SCAN:
                fragment = new ScanFragment();
                break;
            case SCAN_OVERVIEW:
                fragment = new ScanOverviewFragment();
                break;
            case BORDER_EDIT:
                fragment = new BorderEditFragment();
                break;
            case PAGE_ZOOM:
                break;
        }

        if (fragment != null)
        {
            // begin operation
            FragmentTransaction fragmentTransaction = manager
                    .beginTransaction();

            // replace fragment
            fragmentTransaction.replace(R.id.fragmentHolder, fragment, null);

            fragmentTransaction.commit();
            // The type is updated and listeners are notified right after commit, so they see the
            // new type.
            mCurrentFragmentType = type;
            SMNotificationCenter.notify(Change.FRAGMENT_CHANGED);
        }
    }

    /**
     * Shows the dialogfragment for the given dialogtype.
     */
    public void showDialog(DialogType dialogType)
    {
        DialogFragment fragment;

        switch (dialogType)
        {
            case DELETE_CURRENT_WARNING:
                fragment = DeleteWarningFragment.getDeleteWarningFragment(false);
                break;
            case DELETE_ALL_WARNING:
                fragment = DeleteWarningFragment.getDeleteWarningFragment(true);
                break;
            case COLOR_ADJUSTER:
                fragment = new ColorAdjustmentFragment();
                break;
            case EDIT_DOCUMENT_NAME:
                fragment = new EditDocumentNameFragment();
                break;
            case CUSTOM_DIALOG_FRAGMENT:
                // The custom fragment comes from the factory as configured.
                fragment = SMDocumentScannerFactory.getSharedInstance().getCustomScanDialogFragment();
                break;
            default:
                fragment = new ColorAdjustmentFragment();

        }

        // Every dialog uses the same tag "dialog".
        fragment.show(manager, "dialog");

    }

    public FragmentType getCurrentFragment()
    {
        return mCurrentFragmentType;
    }

    /**
     * Returns true when this class handled the back press by switching screen or showing a dialog,
     * and false to let the caller go on. From SCAN, a resumed document goes to the overview and a
     * document with pages asks before deleting all. Otherwise it returns false.
     */
    public boolean onBackPressed()
    {
        if (getCurrentFragment() == FragmentType.SCAN)
        {
            if (SMDocumentScannerFactory.getSharedInstance().isResumeDocument())
            {
                replaceFrag(FragmentType.SCAN_OVERVIEW);
                return true;
            } else if (!(ScanManager.getInstance().getDocument() == null || ScanManager.getInstance().getDocument().getPages().size() <= 0))
            {
                showDialog(DialogType.DELETE_ALL_WARNING);
                return true;
            } else
            {
                return false;
            }
        } else if (getCurrentFragment() == FragmentType.SCAN_OVERVIEW)
        {
            // In a resumed session, back from the overview clears the resume flag and is not
            // handled here. Otherwise it returns to the camera screen.
            if (!SMDocumentScannerFactory.getSharedInstance().isResumeDocument())
            {
                replaceFrag(FragmentType.SCAN);
            } else
            {
                SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
                return false;
            }
            return true;
        } else if (getCurrentFragment() == FragmentType.BORDER_EDIT)
        {
            // Border edit and page zoom always go back to the overview.
            replaceFrag(FragmentType.SCAN_OVERVIEW);
            return true;
        } else if (getCurrentFragment() == FragmentType.PAGE_ZOOM)
        {
            replaceFrag(FragmentType.SCAN_OVERVIEW);
            return true;
        } else
        {
            return false;
        }

    }

    public enum FragmentType
    {
        SCAN, SCAN_OVERVIEW, BORDER_EDIT, PAGE_ZOOM
    }

    public enum DialogType
    {
        COLOR_ADJUSTER, DELETE_ALL_WARNING, DELETE_CURRENT_WARNING, EDIT_DOCUMENT_NAME, CUSTOM_DIALOG_FRAGMENT
    }

    public enum Change
    {
        FRAGMENT_CHANGED
    }
}
