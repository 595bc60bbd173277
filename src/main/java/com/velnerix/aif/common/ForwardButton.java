package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * <CODE>ForwardButton</CODE> class is used to copy a forward button onto <CODE>AifDesktop</CODE>.
 * <P>From it, users can switch to forward applications kept by
 * <CODE>ApplicationManager</CODE>.
 *
 */
public class ForwardButton extends AbstractBrowserButton {

    /**
     * Constructs a <CODE>ForwardButton</CODE>
     */
    public ForwardButton(AIFDesktop desktop, ImageIcon icon) {
        // Passes no text, so the button shows only its icon.
        super(desktop, icon, null);
        // The registry name doubles as the tooltip.
        setName(Registry.getRegistry(this).getString("forwardButton.NAME"));
        setToolTipText(getName());
        // Fixed at 37 by 26, the size BackButton uses when it has no text.
        setPreferredSize(new Dimension(37, 26));
    }

    /**
     * Load the application that is one forward from the current application.
     */
    public void postApplication() {
        aifDesktop.getApplicationManager().goForward();
    }

    public void postApplication(String appName) {
        // Finds the application by name, then goes forward to that instance.
        AbstractAIFUIApplication application = aifDesktop.getApplicationManager().askApplication(appName);
        aifDesktop.getApplicationManager().goForward(application);
    }

    /**
     * Add next older applications to this forward button as it's sub menu items.
     */
    public void addApplications() {
        Vector forwardApplications = aifDesktop.getApplicationManager().
                getForwardApplications();

        if (!forwardApplications.isEmpty()) {
            int clen = forwardApplications.size();
            // Walks the vector from its last element to its first, so the last forward application
            // is added first.
            for (int i = clen - 1; i >= 0; i--) {
                addApplication((AbstractAIFUIApplication) forwardApplications.elementAt(i));
            }
        }
    }
}
