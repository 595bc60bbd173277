/*
 * Queued operation that clears BOM compare results. It keeps the BOM lines and panels given at
 * construction. When executed, it asks the type component of the first line to run bomCompareClear
 * over all of the lines.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;

/**
 *    Background Class to handle clearing Compare in the BOMTree
 */
class ClrCmpOp extends AbstractAIFOperation {

  IMANComponentBOMLine[] bomLines;
  BOMPanel[]             bomPanels;

  public ClrCmpOp (IMANComponentBOMLine[] bomLines, BOMPanel[] bomPanels) {
    this.bomLines = bomLines;
    this.bomPanels = bomPanels;
  }

  public void executeOperation() {
    try {
      IMANComponentBOMLineType typeComp = 
                (IMANComponentBOMLineType)bomLines[0].getTypeComponent();
      typeComp.bomCompareClear(bomLines);
    }
    catch(IMANException imanException) {
      // Only IMANException is caught here, and it is posted against the current desktop.
      MessageBox.post(getCurrentDesktop(),imanException);
    }
  }
}
