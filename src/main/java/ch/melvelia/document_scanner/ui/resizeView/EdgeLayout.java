/*
 * A RelativeLayout whose three-argument constructor looks at the last page of the ScanManager
 * document and, if that page has finished processing, creates a detached View and keeps the page's
 * scan result. The one- and two-argument constructors only pass through to RelativeLayout.
 */
package ch.melvelia.document_scanner.ui.resizeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.model.ModelBase;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;

public class EdgeLayout extends RelativeLayout {

    /**
     * Both stay null unless the three-argument constructor found a finished last page.
     */
    View view;
    SMScanResult scanResult;
    /**
     * Fetched once per instance, before any constructor body runs.
     */
    ScanManager scanManager = ScanManager.getInstance();

    public EdgeLayout(Context context) {
        super(context);
    }

    public EdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (scanManager.getDocument() != null && !scanManager.getDocument().getPages().isEmpty()){
            // The isEmpty check above keeps this index at zero or more.
            int pageIndex = scanManager.getDocument().getPages().size()-1;
            // The cast requires that the document's page list holds SMPageModel objects.
            SMPageModel page = (SMPageModel) scanManager.getDocument().getPages().get(pageIndex);
            if(page.getProcessingState() == ModelBase.ProcessState.FINISHED){
                // This view is created but never added as a child of this layout.
                view = new View(getContext());
                scanResult = ((SMPageModel) scanManager.getDocument().getPages().get(pageIndex)).getScanResult();
                RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                // A freshly created view has no layout params yet
                if (lp != null) {
                    int w = lp.width;
                    int h = lp.height;
                }
            }
        }
    }
}
