package com.pdfjet;

import java.util.ArrayList;
import java.util.List;

/**
 *  Used to split a List of 'Paragraphs' across two or more pages.
 *
 */
public class TextFrame {

    private List<Paragraph> paragraphs;
    private Font font;
    private Font fallbackFont;
    private float x;
    private float y;
    private float x_text;
    private float y_text;
    private float w;
    private float h;
    private float leading;
    private float paragraphLeading;
    private List<float[]> beginParagraphPoints;
    private List<float[]> endParagraphPoints;
    private float spaceBetweenTextLines;

    /**
     * Font, fallback font and leading come from the first line of the first paragraph, so neither
     * the list nor that paragraph may be empty. A null list builds the finished-marker frame,
     * whose paragraphs stay null.
     */
    public TextFrame(List<Paragraph> paragraphs) throws Exception {
        if (paragraphs != null) {
            this.paragraphs = paragraphs;

            font = paragraphs.get(0).list.get(0).getFont();
            fallbackFont = paragraphs.get(0).list.get(0).getFallbackFont();
            leading = font.getBodyHeight();
            paragraphLeading = 2f * leading;
            beginParagraphPoints = new ArrayList<>();
            endParagraphPoints = new ArrayList<>();

            spaceBetweenTextLines = font.stringWidth(fallbackFont, " ");
        }
    }

    /**
     *  Sets the (x, y) location of this TextFrame.
     *
     *  @param x the x coordinate of this TextFrame.
     *  @param y the y coordinate of this TextFrame.
     */
    public TextFrame setLocation(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     *  Sets the width of this TextFrame.
     *
     *  @param width the width of this TextFrame.
     */
    public TextFrame setWidth(float width) {
        this.w = width;
        return this;
    }

    /**
     *  Sets the height of this TextFrame.
     *
     *  @param height the height of this TextFrame.
     */
    public TextFrame setHeight(float height) {
        this.h = height;
        return this;
    }

    /**
     *  Sets the leading that will be used to space the text lines.
     *  The default is font.getBodyHeight().
     *
     *  @param leading the vertical space between the text lines.
     */
    public TextFrame setLeading(float leading) {
        this.leading = leading;
        return this;
    }

    /**
     *  Sets the paragraphLeading that will be used to space the paragraphs.
     *  The default is 2 * leading.
     *
     *  @param paragraphLeading the vertical space between the paragraphs.
     */
    public TextFrame setParagraphLeading(float paragraphLeading) {
        this.paragraphLeading = paragraphLeading;
        return this;
    }

    /**
     *  This method is used to get the begin paragraph points.
     *  
     *  @return a List of (x, y) points.
     */
    public List<float[]> getBeginParagraphPoints() {
        return beginParagraphPoints;
    }

    /**
     *  This method is used to get the end paragraph points.
     *  
     *  @return a List of (x, y) points.
     */
    public List<float[]> getEndParagraphPoints() {
        return endParagraphPoints;
    }

    /**
     *  Sets the space width in points to be used between individual text lines.
     *  The default space is calculated using font.stringWidth(fallbackFont, " ").
     *  
     *  @param spaceWidth the space in points to be used between text lines.
     */
    public TextFrame setSpaceBetweenTextLines(float spaceWidth) {
        this.spaceBetweenTextLines = spaceWidth;
        return this;
    }

    /**
     *  Returns the list of 'Paragraph' objects in this TextFrame object.
     * 
     *  @return the list of 'Paragraph' objects in this TextFrame object.
     */
    public List<Paragraph> getParagraphs() {
        return this.paragraphs;
    }

    /**
     *  Draws this TextFrame on the specified Page, same as drawOn(page, true).
     *
     *  @param page the Page object on which this TextFrame will be drawn.
     *  @return a TextFrame with the leftover text, if any.
     *  @throws Exception if the first blockObject does not fit inside the TextFrame object.
     *
     */
    public TextFrame drawOn(Page page) throws Exception {
        return drawOn(page, true);
    }

    /**
     *  Draws the TextFrame on the specified Page.
     *  If the draw flag is set then the text will actually be drawn.
     *
     *  @param page the Page object on which this TextFrame will be drawn.
     *  @param draw if true the text will be drawn; otherwise the layout is only calculated.
     *  @return a TextFrame with the leftover text, if any.
     *  @throws Exception the first blockObject does not fit inside the TextFrame object.
     */
    public TextFrame drawOn(Page page, boolean draw) throws Exception
    {
        x_text = x;
        // Positions are baselines, so the first line sits one ascent below the frame top.
        y_text = y + font.getAscent();

        for (int i = 0; i < paragraphs.size(); i++) {
            Paragraph paragraph = paragraphs.get(i);
            StringBuilder paragraphText = new StringBuilder();
            for (TextLine line : paragraph.list) {
                paragraphText.append(line.getText());
            }
            int length = paragraph.list.size();
            for (int j = 0; j < length; j++) {
                TextLine textLine = paragraph.list.get(j);
              
                if (j == 0) {
                    beginParagraphPoints.add(new float[] {x_text, y_text});
                }

                // Only a paragraph's first line carries its whole text as alt and actual text.
                // Later lines get a single space, so the text is read once per paragraph.
                textLine.setAltDescription(j == 0 ? paragraphText.toString() : " ");
                textLine.setActualText(j == 0 ? paragraphText.toString() : " ");

                TextLine nextLine = drawTextLine(page, x_text, y_text, textLine, draw);

                // If we have some leftover text
                if (nextLine.getText() != null) {
                    // Put any 'extra' text into 'list' and return the 'extra' text
                    List<Paragraph> list = new ArrayList<>();
                    Paragraph paragraph_01 = new Paragraph(nextLine);
                    for (int k = j + 1; k < length; k++) {
                        paragraph_01.add(paragraph.list.get(k));
                    }
                    list.add(paragraph_01);
                    for (int k = i + 1; k < paragraphs.size(); k++) {
                        list.add(paragraphs.get(k));
                    }

                    // This frame holds the leftover of this line, the rest of this paragraph and
                    // all later paragraphs. Location, width, height and leading are not copied and
                    // must be set before drawing it.
                    return new TextFrame(list);
                }

                if (j == length - 1) {
                    endParagraphPoints.add(new float[] {nextLine.x, nextLine.y});
                }

                // Lines of one paragraph flow inline. The next one starts where this one ended,
                // plus one space width if it has a trailing space.
                x_text = nextLine.x;
                if (textLine.getTrailingSpace()) {
                    x_text += spaceBetweenTextLines;
                }
                y_text = nextLine.y;
            }

            x_text = x;
            // The gap is added to the last baseline. With body height 12, leading is 12 and
            // paragraphLeading is 24, leaving one empty line between paragraphs.
            y_text += paragraphLeading;
        }

        TextFrame textFrame = new TextFrame(null);
        // Null paragraphs mark that everything fit. The location is one descent below the last
        // baseline, where further content can start.
        return textFrame.setLocation(x_text, y_text + font.getDescent());
    }


    /**
     *  Draws the TextLine on the specified Page object.
     *  If the 'draw' flag is set then the 'TextLine' objects will be drawn.
     *
     *  @param page the Page object on which this TextFrame will be drawn. 
     *  @param startX the starting x text position on the first page.
     *  @param startY the starting y text position on the first page.
     *  @param textLine the TextLine object to be drawn.
     *  @param draw if true the lines will be drawn. Otherwise the method will 
     *  only calculate how much of the 'text' can be fitted inside the 'text block'.
     *  @return the TextLine object containing 'leftover text'.
     *  @throws Exception.
     *
     */
    public TextLine drawTextLine(Page page, float startX, float startY, TextLine textLine, boolean draw) throws Exception
    {
        float x = startX;
        float y = startY;

        boolean isFirstLine = true;
        StringBuilder line = new StringBuilder();
        // Splits on whitespace runs. Leading whitespace yields an empty first word.
        String words[] = textLine.getText().split("\\s+");
        Font font = textLine.getFont();
        Font fallbackFont = textLine.getFallbackFont();
        int color = textLine.getColor();

        for (int i = 0; i < words.length; i++) {

            String word = (i == 0) ? words[i] : " " + words[i];

            // A word fits only if it is strictly narrower than the remaining width. With frame x
            // 50, w 200 and pen x 170, 80 remains, so an 80-wide word wraps.
            if (font.stringWidth(fallbackFont, word) < (w - (x - this.x))) {
                line.append(word);
                x += font.stringWidth(fallbackFont, word);
            }
            else {
                // With draw false nothing is rendered, but x and y still advance, so the layout
                // and leftover match a real draw.
                if (draw) {
                    TextLine text = new TextLine(font, line.toString());
                    text.setFallbackFont(fallbackFont);
                    // x has advanced past the whole line, so subtracting the line's width gives
                    // its start. The vertical offset shifts only the drawn text, not the tracked
                    // y.
                    text.setLocation(x - font.stringWidth(fallbackFont, line.toString()),
                            textLine.getVerticalOffset() + y);
                    text.setColor(color);
                    text.setUnderline(textLine.getUnderline());
                    text.setStrikeout(textLine.getStrikeout());
                    text.setLanguage(textLine.getLanguage());
                    text.setAltDescription(isFirstLine ? textLine.getAltDescription() : " ");
                    text.setActualText(isFirstLine ? textLine.getActualText() : " ");
                    text.drawOn(page);
                    isFirstLine = false;
                }

                // The word that did not fit starts the new line at the frame's left edge, without
                // its space.
                x = this.x;
                x += font.stringWidth(fallbackFont, words[i]);
                y += leading;
                line.setLength(0);
                line.append(words[i]);

                // If we have reached the end of the text frame
                if ((y + font.getDescent()) > (this.y + h)) {
                    // Append the rest of the words to 'extra'
                    for (int j = i + 1; j < words.length; j++) {
                        line.append(" ");
                        line.append(words[j]);
                    }
                    // Height is checked only after a wrap, so the first line is always placed. The
                    // overflowing word is not drawn and starts the leftover text.
                    TextLine nextLine = new TextLine(font, line.toString());
                    nextLine.setLocation(this.x, y);
                    return nextLine;
                }
            }
        }

        if (draw) {
            TextLine text = new TextLine(font, line.toString());
            text.setFallbackFont(fallbackFont);
            text.setLocation(x - font.stringWidth(fallbackFont, line.toString()),
                    textLine.getVerticalOffset() + y);
            text.setColor(color);
            text.setUnderline(textLine.getUnderline());
            text.setStrikeout(textLine.getStrikeout());
            text.setLanguage(textLine.getLanguage());
            text.setAltDescription(isFirstLine ? textLine.getAltDescription() : " ");
            text.setActualText(isFirstLine ? textLine.getActualText() : " ");
            text.drawOn(page);
        }

        // Null text tells drawOn that this line fit completely. The location is where the next
        // line continues.
        TextLine textLine2 = new TextLine(font, null);
        textLine2.setLocation(x, y);
        return textLine2;
    }


}   // End of TextFrame.java
