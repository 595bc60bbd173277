package com.velnerix.aif.portalbrowser;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

/** {@link AIFUIApplicationMenuBar} implementation for the PortalBrowser
* application.
* <p>
* 
* @see AIFUIApplicationMenuBar
* @see PortalBrowserApplication
* @see PortalBrowserApplicationPanel
*/
public class PortalBrowserApplicationMenuBar extends AIFUIApplicationMenuBar {

    /**
    *  Creates a new <code>PortalBrowserApplicationMenuBar</code> for
    * the given <code>application</code>.
    * @param application an <code>AIFUIApplication</code> reference
    * which created this menu.
    */
    public PortalBrowserApplicationMenuBar(AbstractAIFUIApplication application) {

        // No items are added here. The browser's navigation controls live in the control panel of
        // PortalBrowserApplicationPanel, not in the menu bar.
        super(application);
        
    }
    
}
