/*
 * A BOM tree table whose model filters child lines of processes and operations by an occurrence
 * type, supplied through createModel and set on the model at construction. Drops onto process or
 * operation lines become a paste command built from the registry, and the selection adds
 * components of selected detail nodes to the selected BOM lines.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Frame;

public class FilteredActiveBOMTreeTable extends ActiveBOMTreeTable {
	public FilteredActiveBOMTreeTable(IMANSession session) {
      super(session);
	}
	
  /**
   * The cast works because createModel returns a FilteredActiveBOMTreeTableModel; the session-only
   * constructor leaves the type null, which the model treats as no filtering.
   */
  public FilteredActiveBOMTreeTable(IMANSession session, String occType, String tableConfigName) {
      super(session, tableConfigName);
      
      ((FilteredActiveBOMTreeTableModel)getTreeTableModel()).setOccurrenceType(occType);
  }

	
	protected BOMTreeTableModel createModel() {
		 return new FilteredActiveBOMTreeTableModel();
	}
	

  public AbstractAIFCommand getDropCommand(
          IMANComponent[] droppedObjects,
          IMANComponentBOMLine line,
          Frame frame) throws Exception {
              
      IMANComponentItem item =line.getItem();
  
      // Only process and operation targets take the registry command, with the table's occurrence
      // type as the context; other targets fall back to the superclass.
      if (   item instanceof IMANComponentMEProcess
          || item instanceof IMANComponentMEOP) {
          
          String occType = ((FilteredActiveBOMTreeTableModel)getTreeTableModel()).getOccurrenceType();
    
          Registry registry =Registry.getRegistry("com.velnerix.cme.mpp.mpp");
          AIFComponentContext context =new AIFComponentContext(null, line, occType);    
          return (AbstractAIFCommand)registry.newInstanceForEx(
              "pasteMPPCommand",
              new Object[] {droppedObjects,
              new AIFComponentContext[] {context},
              Utilities.getCurrentFrame()});
      }

      return super.getDropCommand(droppedObjects, line, frame);
  }


	public InterfaceAIFComponent[] getSelectedComponents() {

    IMANComponentBOMLine[] selections =getSelectedBOMLines();

		TreeTableNode[] nodes =getSelectedNodes(CMEDetailNode.class);
		InterfaceAIFComponent[] transferComps =selections;

		// With no detail nodes, the selected-lines array is returned as is. For example, two lines
		// and three nodes give five entries: lines at 0–1, node components at 2–4.
		if ((nodes != null) && (nodes.length > 0)) {
			transferComps =new InterfaceAIFComponent[selections.length + nodes.length];

			for (int i =0; i < selections.length; i++) {
				transferComps[i] =selections[i];
			}

			for (int i =0; i < nodes.length; i++) {
				transferComps[selections.length + i]
					=((CMEDetailNode) nodes[i]).getComponent();
			}
		}

		return transferComps;
	}

}
