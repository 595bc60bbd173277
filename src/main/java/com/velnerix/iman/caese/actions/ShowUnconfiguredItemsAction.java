/*
 * Mirrors a check box menu item into a session preference and the open BOM window. When run, it
 * reads the state of the "showUnconfiguredItemsAction" item, stores "1" for checked or "0" for
 * unchecked in PSEShowUnconfigdVarPref, and, if the application has a BOM window, shows or hides
 * variants to match before firing a change event on that window. Any exception along the way is
 * reported in a message box.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.common.AbstractIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;

/**
 * <p>Modifies the state of the PSEShowUnconfigdVarPref preference</p>
 *
 */
public class ShowUnconfiguredItemsAction extends AbstractAIFAction
{
    private CAESEApplication theApp = null;
    
    public ShowUnconfiguredItemsAction(CAESEApplication app, String name) 
    {
        super(app, app.getDesktop(), name);
        theApp = app;
    }
    
    public void run() 
    {
        Registry registry = Registry.getRegistry(this);
        try
        {
            IMANPreferenceService prefService = ((IMANSession)theApp.getSession()).getPreferenceService();
            // The check box state is the only input. Both the stored preference and the window
            // call below follow it: checked gives "1" and showVariants, unchecked gives "0" and
            // hideVariants.
            boolean theCurrentState = ((JCheckBoxMenuItem)((AbstractIMANApplicationMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showUnconfiguredItemsAction")).getState();
            if (theCurrentState)
            {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref", "1");
            }
            else
            {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref", "0");
            }
            IMANComponentBOMWindow theBOMWindow = theApp.getBOMWindow();
            // With no BOM window only the preference is written and nothing else is touched.
            if (theBOMWindow != null)
            {
                if (theCurrentState)
                {
                    theBOMWindow.showVariants();
                }
                else
                {
                    theBOMWindow.hideVariants();
                }
                theBOMWindow.fireChangeEvent();
            }
                        
        }
        catch (Exception x)
        {
            MessageBox.post(x);
        }
    }

}
