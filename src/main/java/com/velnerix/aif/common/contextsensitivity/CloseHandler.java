/*
 * On each selection event, enables its component only while the desktop of the event's application
 * lists more than one application, and disables it otherwise.
 */
package com.velnerix.aif.common.contextsensitivity;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;
import java.util.Vector;

public class CloseHandler extends AbstractAIFContextSensitivityHandler 
    implements AIFComponentSelectionListener
{
    public CloseHandler(Component c)
    {
        super(c);
    }
    
    public void componentSelected(AIFComponentSelectionEvent e)
    {
        AbstractAIFUIApplication uiApplication = e.getApplication();
        AIFDesktop desktop = uiApplication.getDesktop();
        
        Component c = getComponent();
        Vector applications = desktop.getApplications();
        
        // A null list disables the component, and so does a list with a single application; two
        // applications enable it.
        if (applications != null && applications.size() > 1)
        {
            c.setEnabled(true);
        }
        else
        {
            c.setEnabled(false);
        }
    }
}
