package ch.melvelia.document_scanner.ui.fontedViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Extension to the basic TextView, which overwrites the font of the TextView with a custom one set in the {@link FontCreator}.
 */
public class FontedTextView extends AppCompatTextView
{
    /**
     * Only the layout-inflation constructor exists, so this view can be inflated from XML but not
     * built in code from a Context alone.
     */
    public FontedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Typeface typeface = FontCreator.getInstance().getCustomFont();
        setTypeface(typeface);
    }

}
