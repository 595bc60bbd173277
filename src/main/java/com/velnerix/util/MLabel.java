package com.velnerix.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
* Class MLabel implements a component that displays a multi-line text string.  
* The MLabel component will display string that are separated by carriage return 
* or line feed characters in either left-justifed, centered, or right-justified 
* orientation. To format string separate lines of text in the string by inserting 
* carriage return characters, as follows:
*
*	<pre>
*		MLabel mLabel = new MLabel(`This is line one\nThis is line two\nThis is line three');
*	</pre>
**/
public class MLabel extends JComponent {
    ///////////////////////////////////////////////////////////////////////////
    //
    //
    //                               CONSTANTS
    //
    //
    //////////////////////////////////////////////////////////////////////////
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    ///////////////////////////////////////////////////////////////////////////
    //
    //
    //                       PRIVATE MEMBER FIELDS
    //
    //
    //////////////////////////////////////////////////////////////////////////    
    private String text;
    private String[] lines;
    private int numLines;
    private int marginWidth;
    private int marginHeight;
    private int lineHeight;
    private int lineAscent;
    private int lineWidths[];
    private int maxWidth;
    private int textAlignment = LEFT;

    ///////////////////////////////////////////////////////////////////////////
    //
    //
    //                        CONSTRUCTORS
    //
    //
    //////////////////////////////////////////////////////////////////////////

    public MLabel() {
        // Both lines and lineWidths are left null. This is fine because numLines is 0, so the
        // paint and measure loops never touch them.
        text = "";
        numLines = 0;
        lines = null;
        marginWidth = 5;
        marginHeight = 5;
        textAlignment = LEFT;
    }

    /**
     * Constructors split only on real line breaks. The two-character sequence backslash-n is
     * converted only by setText.
     */
    public MLabel(String text, int marginWidth, int marginHeight,
                  int textAlignment) {
        this.text = text;
        // No measuring happens here. Sizes stay 0 until addNotify or setFont/setText calls
        // measure, so an early getPreferredSize reports only the margins.
        parseString(this.text);
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
        this.textAlignment = textAlignment;
    }

    public MLabel(String text, int marginWidth, int marginHeight) {
        this(text, marginWidth, marginHeight, CENTER);
    }

    public MLabel(String text, int textAlignment) {
        this(text, 10, 10, textAlignment);
    }

    public MLabel(String text) {
        this(text, 10, 10, CENTER);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //
    //                     PUBLIC METHODS
    //
    //
    //////////////////////////////////////////////////////////////////////////    
    public String getText() {
        return text;
    }

    /**
    * Set the text string to be used for the label.
    * 
    * Lines of the text string are separated by a carriage return character
    * (\r) or a line feed character.  The text set using setText() is parsed 
    * into substrings that do not contain carriage return or line feed.  
    * 
    * Each of the sub-strings is displayed as one line of text in the MLabel
    * component. 
    **/
    public void setText(String text) {
        //
        // Replace the two characters `\' and `n' when they are found
        // sequentially, as well as any carriage return, with (char)0x0a.
        //
        StringBuffer converted = new StringBuffer(text);
        for (int i = 0; i < converted.length(); i++) {
            if (converted.charAt(i) == '\\') {
                if ((i + 1) < converted.length()) {
                    if (converted.charAt(i + 1) == 'n') {
                        // Deleting the 'n' shifts the next character into i+1, which the loop
                        // visits next. For example, "a\\nb" becomes "a", newline, "b".
                        converted = converted.deleteCharAt(i + 1);
                        converted.setCharAt(i, (char) 0x0a);
                    }
                }
            } else if (converted.charAt(i) == '\r') {
                converted.setCharAt(i, (char) 0x0a);
            }
        }

        // The unconverted input is kept, so getText returns exactly what was passed in.
        this.text = text;
        parseString(converted.toString());
        measure();
        repaint();
    }

    public void setFont(Font f) {
        super.setFont(f);
        // Line widths and heights depend on the font, so they are measured again.
        measure();
        repaint();
    }

    public void setForeground(Color c) {
        super.setForeground(c);
        repaint();
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        repaint();
    }

    public int getMarginWidth() {
        return marginWidth;
    }

    public void setMarginWidth(int marginWidth) {
        // Negative margins are clamped to 0. The constructors do not clamp.
        if (marginWidth > 0)
            this.marginWidth = marginWidth;
        else
            this.marginWidth = 0;
        repaint();
    }

    public int getMarginHeight() {
        return marginHeight;
    }

    public void setMarginHeight(int marginHeight) {
        if (marginHeight > 0)
            this.marginHeight = marginHeight;
        else
            this.marginHeight = 0;
        repaint();
    }

    public void addNotify() {
        super.addNotify();
        measure();
    }

    public Dimension getPreferredSize() {
        // For example, widest line 100, margins 10, and 3 lines of height 15 give 120 x 65.
        return new Dimension(maxWidth + 2 * marginWidth,
                             numLines * lineHeight + 2 * marginHeight);
    }

    /**
     * The minimum size equals the preferred size, so a layout will not shrink the label below its
     * text.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getForeground());
        g.setFont(getFont());

        // Start drawing the first line with one lineAscent down 
        // and some room above...
        int y = lineAscent + (d.height - (numLines * lineHeight)) / 2;

        for (int i = 0; i < numLines; i++) {
            int x;
            switch (textAlignment) {
            case LEFT:
                x = marginWidth;
                break;
            case RIGHT:
                x = d.width - marginWidth - lineWidths[i];
                break;
            // Any alignment value other than LEFT or RIGHT is drawn centered.
            default:
            case CENTER:
                // Centered lines ignore marginWidth.
                x = (d.width - lineWidths[i]) / 2;
                break;
            }
            g.drawString(lines[i], x, y);
            y += lineHeight;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //
    //                             PRIVATE METHODS
    //
    //
    //////////////////////////////////////////////////////////////////////////    
    private void parseString(String text) {
        // StringTokenizer merges adjacent delimiters, so blank lines are dropped. "a\n\nb" gives 2
        // lines, and "\r\n" counts as one break.
        StringTokenizer stringTokenizer = new StringTokenizer(text, "\n\r");
        numLines = stringTokenizer.countTokens();
        lines = new String[numLines];
        lineWidths = new int[numLines];

        for (int i = 0; i < numLines; i++) {
            lines[i] = stringTokenizer.nextToken();
        }
    }

    private void measure() {
        FontMetrics fm = getFontMetrics(getFont());
        if (fm == null) {
            return;
        }
        lineHeight = fm.getHeight();
        lineAscent = fm.getAscent();
        maxWidth = 0;

        for (int i = 0; i < numLines; i++) {
            lineWidths[i] = fm.stringWidth(lines[i]);
            if (lineWidths[i] > maxWidth) {
                maxWidth = lineWidths[i];
            }
        }
    }

} //eof MLabel
