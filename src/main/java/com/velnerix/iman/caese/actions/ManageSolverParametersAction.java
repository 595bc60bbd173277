/*
 * Requires exactly one selected component in the active panel, and it must be a CAE analysis
 * revision; otherwise it posts notanAnalysisIR and stops.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ManageSolverParametersAction extends AbstractAIFAction {
  private CAESEApplication app;

  public ManageSolverParametersAction(CAESEApplication app, String name)
  {
    super(app, name);
    this.app = app;
  }


  public void run() {

    // The selection comes from the active panel, not from the application's target contexts.
    InterfaceAIFComponent[] selection = app.getActivePanel().getSelected();
    if ( selection.length != 1 ||
         !(selection[0] instanceof IMANComponentCAEAnalysisRevision)) {
      Registry registry = Registry.getRegistry( this );
      MessageBox.post( registry.getString("notanAnalysisIR"),
                       registry.getString("error.TITLE"), MessageBox.ERROR);
      return;
    }
    // The command is looked up by the fixed key ManageSolverParametersCommand rather than
    // getCommandKey(), through the inherited registry. It receives only the parent frame and the
    // application, not the selected revision.
    try
    {
       ((AbstractAIFCommand)registry.newInstanceFor("ManageSolverParametersCommand",
                                                    new Object[]{parent, app} )).executeModal();
    }
    catch ( Exception ex )
    {
       MessageBox.post( ex );
    }

  }
}
