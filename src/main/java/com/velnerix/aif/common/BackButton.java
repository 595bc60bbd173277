package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * <CODE>BackButton</CODE> class is used to copy a backward button onto <CODE>AifDesktop</CODE>.
 * <P>From it, users can switch to previous applications kept by
 * <CODE>ApplicationManager</CODE>.
 *
 */
public class BackButton extends AbstractBrowserButton {

    /**
     * Constructs a <CODE>BackButton</CODE>
     */
    public BackButton(AIFDesktop desktop, ImageIcon icon, String text) {
        super(desktop, icon, text);
        // The tooltip repeats the button text given to the constructor.
        setToolTipText(getText());
    }

    /**
     * Load the application that is one back from the current application.
     */
    public void postApplication() {
        aifDesktop.getApplicationManager().goBack();
    }

    public void postApplication(String appName) {
        // Finds the application by name, then goes back to that instance.
        AbstractAIFUIApplication application = aifDesktop.getApplicationManager().askApplication(appName);
        aifDesktop.getApplicationManager().goBack(application);
    }

    /**
     * Add older applications to this back button as it's sub menu items.
     */
    public void addApplications() {
        Vector backApplications = aifDesktop.getApplicationManager().
                getBackApplications();

        if (!backApplications.isEmpty()) {
            int clen = backApplications.size();
            // Walks the vector from its last element to its first, so the last back application is
            // added first.
            for (int i = clen - 1; i >= 0; i--) {
                addApplication((AbstractAIFUIApplication) backApplications.elementAt(i));
            }
        }
    }

    /**
     * Returns the preferred size of the <code>backButton</code>. The width is
     * the space occupied by string+icon+pull down arrow icon plus a gap; the
     * height is fixed to 26 so that it aligns with the other toolbar buttons.
     */
    public Dimension getPreferredSize() {
        String text = getText();

        if (text == null) {
            // Without text the button is 37 by 26, the same fixed size ForwardButton uses.
            return new Dimension(37, 26);
        }

        // The text is trimmed so leading and trailing spaces do not add width.
        char[] chars = text.trim().toCharArray();

        // For example, text 50 wide, icon 16, pull-down arrow 8 and a 16 pixel gap give a width of
        // 90.
        int w = getFontMetrics(getFont()).charsWidth(chars, 0, chars.length) +
                icon.getIconWidth() + pulldown.getIconWidth() + 16;

        return new Dimension(w, 26);
    }
}
