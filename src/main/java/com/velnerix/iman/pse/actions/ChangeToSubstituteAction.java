package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 *  Changes a BOMLine into a substitute, using the BOMLines selected
 *  in the two BOM panels.
 */
public class ChangeToSubstituteAction extends AbstractAIFAction
{
    private PSEApplicationPanel appPanel;
    /**
     * Shadows the inherited field with the PSEApplication type handed to the command.
     */
    private PSEApplication application;

    public ChangeToSubstituteAction (PSEApplication application,
                                     String commandName) 
    {
        super(application,application.getDesktop(),commandName);
        this.appPanel = (PSEApplicationPanel)application.getApplicationPanel();
        this.application = application;
    }

    public void run()
    {
      try 
      {
          Registry registry = Registry.getRegistry(this);

          // if there are not exactly TWO panels, complain. First find panels
          BOMPanel[] bomPanels = appPanel.getAllBOMPanels();
          // Checked first, because bomPanels[0] and bomPanels[1] are read below.
          if ((bomPanels.length) != 2) 
          {
              MessageBox.post(registry.getString("chgtosubNeedsTwoPanels"),
                              registry.getString("error.TITLE"),MessageBox.ERROR);
              return;
          }

          // get the selected BOMLines from both panels
          IMANComponentBOMLine bomLines[] = 
                bomPanels[0].getTreeTable().getSelectedBOMLines();
          IMANComponentBOMLine bomLines1[] = 
                bomPanels[1].getTreeTable().getSelectedBOMLines();

          // When both panels have nothing selected, one general message is shown instead of the
          // left-panel message.
          if (bomLines.length == 0 && bomLines1.length == 0) {
              MessageBox.post(registry.getString("noBOMLinesSelected"),
                              registry.getString("error.TITLE"),
                              MessageBox.ERROR);
              return;
          }

          // okay, now verify that EXACTLY ONE is selected in each panel
          if (bomLines.length != 1) {
              MessageBox.post(registry.getString("chgtosubBOMLineSelLeft"),
                              registry.getString("error.TITLE"),
                              MessageBox.ERROR);
              return;
          }
          if (bomLines1.length != 1) {
              MessageBox.post(registry.getString("chgtosubBOMLineSelRight"),
                              registry.getString("error.TITLE"),
                              MessageBox.ERROR);
              return;
          }

          // now use the command registry to create the command
          AbstractAIFCommand command =
              (AbstractAIFCommand)registry.newInstanceFor(
                   getCommandKey(),
                   new Object[]{
                       this.application, bomLines[0], bomLines1[0]});
          // The command receives the application, then the panel 0 line, then the panel 1 line, so
          // swapping the panels swaps the roles.
          command.executeModal();
      }
      catch(Exception exception) {
          MessageBox.post(exception);
      }
    }
}

// end of ChangeToSubstituteAction class
