package com.velnerix.aif.portalbrowser;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/** {@link AbstractAIFUIApplicationToolBar} implementation for the PortalBrowser
* application.
* <p>
* 
* @see AbstractAIFUIApplicationToolBar
* @see PortalBrowserApplication
* @see PortalBrowserApplicationPanel
*/
public class PortalBrowserApplicationToolBar extends AbstractAIFUIApplicationToolBar {

    /**
    *  Creates a new <code>PortalBrowserApplicationToolBar</code> for
    * the given <code>application</code>.
    * @param application an <code>AIFUIApplication</code> reference
    * which created this toolbar.
    */
    public PortalBrowserApplicationToolBar(AbstractAIFUIApplication application) {

        // No buttons are added here. Back, forward, reload, print, home, copy and paste are all
        // built into the control panel of PortalBrowserApplicationPanel.
        super(application);
        
    }
    
}
