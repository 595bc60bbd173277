/*
 * Clears the shown-in-tree state for the whole structure. run only queues an anonymous operation
 * on the application's session. That operation gets the application's viewable tree table, takes
 * its BOM window and calls clearSpecialLines(2) on it. The application must be an
 * AbstractBOMLineViewerApplication, or the cast fails and the exception is posted on the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/**
 *  Turns off all _is_shown_in_tree props for every BOMLine.
 */
public class AllHistoryClearAllAction extends AbstractAIFAction
{
    public AllHistoryClearAllAction (AbstractAIFUIApplication application,
                                     String                   commandName) 
    {
        super(application,application.getDesktop(),commandName);
    }
    
    public void run()
    {
      application.getSession().queueOperation(
         new AbstractAIFOperation() {
            public void executeOperation() {
                try {
                    // get the viewableTreeTable
                    BOMTreeTable viewableTreeTable =
                      ((AbstractBOMLineViewerApplication)application).
                          getViewableTreeTable();
                    // get the BOMWindow
                    IMANComponentBOMWindow bomWindow =
                           viewableTreeTable.getBOMWindow();
                    // do it !
                    bomWindow.clearSpecialLines(2);
                }
                catch(Exception exception) {
                    // Any exception from the lookup chain or the clear, including a failed cast,
                    // is posted against the application's desktop.
                    MessageBox.post(((AbstractAIFUIApplication)application).getDesktop(),exception);
                }
            }
         });
        return;
    }
}
