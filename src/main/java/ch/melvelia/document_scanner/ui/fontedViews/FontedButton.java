package ch.melvelia.document_scanner.ui.fontedViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Extension to the basic Button, which overwrites the font of the button with a custom one set in the {@link FontCreator}.
 */
public class FontedButton extends AppCompatButton
{

    /**
     * Applies the typeface from FontCreator. Each constructor calls this after super, so it
     * replaces any typeface the attributes or style set.
     */
    public void makeCustomisation()
    {
        Typeface typeface = FontCreator.getInstance().getCustomFont();
        this.setTypeface(typeface);
    }

    public FontedButton(Context context)
    {
        super(context);
        makeCustomisation();
    }

    public FontedButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        makeCustomisation();
    }

    public FontedButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        makeCustomisation();
    }


}
