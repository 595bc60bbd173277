/*
 * A modal dialog that removes the chosen components' signal association from a primary BOM line.
 * startRemoveOperation builds a RemoveSignalOperation from the components the user picked and the
 * relation type, registers the dialog as its listener and queues it on the session. When the
 * operation finishes, endOperation refreshes the list only if the removal succeeded. endOperation
 * relies on removeOperation having been set by startRemoveOperation.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.operations.RemoveSignalOperation;
import com.velnerix.util.Registry;

/**
 * This is a modal dialog. It is used to remove the selected
 * component(s) to remove from the structure display
 */
public class RemoveSignalAssociationDialog extends AbstractRemoveInStructureAssociationDialog implements InterfaceAIFOperationListener
{
  /**
   * Relation type passed unchanged to every remove operation this dialog starts.
   */
  private String relationType;
  private AbstractBOMLineViewerApplication mApp;
  private Registry reg;
  private IMANComponentBOMLine primaryBLComp;
  RemoveSignalOperation removeOperation;

  public RemoveSignalAssociationDialog(AbstractBOMLineViewerApplication mApp, IMANComponentBOMLine primaryBLComp,
	  IMANComponent[] components, String relationType)
  {
	  super(mApp, components);
    this.relationType = relationType;
    this.mApp = mApp;
    this.primaryBLComp = primaryBLComp;
    
    // The dialog strings come from the registry named after this package, starting with the title.
    reg = Registry.getRegistry("com.velnerix.mechatronics.dialogs.dialogs");	  
    setTitle(reg.getString("signalRelation.TITLE"));
  }

  public void startRemoveOperation()
  {
      IMANSession session = (IMANSession)mApp.getSession();
      IMANComponent[] componentsToRemove = getSelectedComponentsToRemove();
      removeOperation = new RemoveSignalOperation(primaryBLComp, componentsToRemove, relationType);
      // The listener is added before queueing so that the end callback reaches this dialog.
      removeOperation.addOperationListener(this);
      session.queueOperation(removeOperation);      
  }

	@Override
	public void startOperation(String name) {
	}

	@Override
	public void endOperation() {
		
		// The list is redrawn only after a successful removal; a failed one leaves the display as
		// it was.
		if(removeOperation.getSuccessFlag())
			repaintList();
		
	}
  
}
