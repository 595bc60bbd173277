package com.velnerix.aif.portalbrowser;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

/** {@link AbstractAIFUIApplication} implementation for the PortalBrowser.
* <p>
* 
* @see AbstractAIFUIApplication
*/
public class PortalBrowserApplication extends AbstractAIFUIApplication {

    
   /**
    * Constructor for <code>PortalBrowserApplication</code>.
    * @param desktop an <code>AIFDesktop</code> reference.
    * @exception Exception when creation of the application fails.
    */
    public PortalBrowserApplication(AIFDesktop desktop) throws Exception {
        super(desktop);
    }
    
    /** This method is invoked when the application is closed.
    * <p>
     * This method calls to close the
     * <code>AbstractPortalBrowser</code> that was
     * created, it calls then to the super class'
     * {@link AbstractAIFUIApplication#close}
     * and returns the result of the super class' method invocation.
     * <P>
     * Any subclasses of <code>AbstractAIFUIApplication</code> should
     * call the <code>close</code> method of the super class from inside
     * its own <code>close</code> method implementation.
     * 
     */
    public boolean close() throws Exception {
        // The cast assumes the application panel is a PortalBrowserApplicationPanel. Any other
        // panel type throws ClassCastException here, before anything is closed.
        PortalBrowserApplicationPanel applicationPanel =
             (PortalBrowserApplicationPanel) getApplicationPanel();

        // The browser is released before the base class closes. The base class result is then
        // returned unchanged.
        applicationPanel.close();
        
        // return whether the super class closed okay
        return super.close();
    }
    
}
