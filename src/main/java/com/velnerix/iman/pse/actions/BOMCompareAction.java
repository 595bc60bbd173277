/*
 * Starts a structure comparison between the BOM panels of a PSE application panel. run requires
 * exactly two panels and takes the root BOM line of each tree table. It hands both lines, the
 * panels and the application panel to a compare dialog and then runs it. The dialog is held in a
 * static field, so it is created once with the parent of the first action that runs and is reused
 * by every later run of any instance.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.dialogs.BOMCompareDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 *  Invokes dialog to compare two BOM structures in a PSEApplicationPanel.
 */
public class BOMCompareAction extends AbstractAIFAction
{
    /**
     * Shared by all instances. A reused dialog receives fresh lines and panels through
     * setComponentsAndPanels before each run.
     */
    private static BOMCompareDialog bomCmpDialog = null;
    private PSEApplicationPanel appPanel;

    public BOMCompareAction (PSEApplication application,String cmdName) 
    {
        super(application,application.getDesktop(),cmdName);
        this.appPanel = (PSEApplicationPanel)application.getApplicationPanel();
    }
    
    public void run()
    {
      try 
      {
          Registry registry = Registry.getRegistry(this);
          // get the BOM in each panel and compare them
          IMANComponentBOMLine[] cmpBOMLines = new IMANComponentBOMLine[2];
          cmpBOMLines[0] = null; cmpBOMLines[1] = null;
          BOMPanel[] bomPanels = appPanel.getAllBOMPanels();

          // With one panel, or three, the compare is refused, and indexes 0 and 1 below rely on
          // this check.
          if (bomPanels.length != 2) {
            MessageBox.post(registry.getString("compareNeedsTwoWindows"),
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR);
            return;
          }

          // get the root BOM line of each panel
          IMANComponentBOMLine node = bomPanels[0].getTreeTable().getRoot();
          if (node instanceof IMANComponentBOMLine)
             cmpBOMLines[0] = node;
          node = bomPanels[1].getTreeTable().getRoot();
          if (node instanceof IMANComponentBOMLine)
             cmpBOMLines[1] = node;

          // complain if either is null
          if (cmpBOMLines[0] == null || cmpBOMLines[1] == null) {
             MessageBox.post(registry.getString("noStructureLoaded"),
                             registry.getString("error.TITLE"),
                             MessageBox.ERROR);
             return;
          }

          // if necessary, create the compare dialog
          if (bomCmpDialog == null) 
              bomCmpDialog = new BOMCompareDialog(parent);

          bomCmpDialog.setComponentsAndPanels(cmpBOMLines, bomPanels,appPanel);
          bomCmpDialog.run();

      }
      catch(Exception exception) {
          MessageBox.post(exception);
      }
    }
}

// end of BOMCompareAction class
