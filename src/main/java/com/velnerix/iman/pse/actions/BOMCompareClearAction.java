package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;

/**
 *  Clears the results of a BOM Compare from the BOM panels.
 */
public class BOMCompareClearAction extends AbstractAIFAction
{
    /**
     * A field initializer runs after the superclass constructor, so it sees the application passed
     * to super. An application that is not a PSEApplication fails construction with a
     * ClassCastException.
     */
    private PSEApplicationPanel appPanel = 
        (PSEApplicationPanel)((PSEApplication)application).getApplicationPanel();

    public BOMCompareClearAction (AbstractAIFUIApplication application,String cmdName) 
    {
        super(application,application.getDesktop(),cmdName);
    }
    
    public void run()
    {
      // The compare report is removed before the roots are checked. It is gone even when the clear
      // is abandoned below.
      try {
            // remove the current compare report
            appPanel.removeCurrentCompareReport();
            
            // get the items from each panel and do the clear
            BOMPanel[] bomPanels = appPanel.getAllBOMPanels();
            // One slot per panel, filled in panel order.
            IMANComponentBOMLine[] cmpBOMLines = 
                    new IMANComponentBOMLine[bomPanels.length];

            // get the root BOM line of each panel
            for (int i=0; i < bomPanels.length; i++) {
                IMANComponentBOMLine node = bomPanels[i].getTreeTable().getRoot();
                if (node instanceof IMANComponentBOMLine)
                   cmpBOMLines[i] = node;
                
                // do nothing if any line is still null
                if (cmpBOMLines[i] == null) {
                    // A single panel without a root abandons the clear for all panels.
                    return;
                }
            }

            // get the Session, and queue up the clear operation
            IMANSession imanSession = (IMANSession)cmpBOMLines[0].getSession();
            imanSession.queueOperation(new ClrCmpOp(cmpBOMLines, bomPanels));
        }
        catch(Exception exception) {
            MessageBox.post(exception);
        }
    }
}

// end of BOMCompareClearAction class
