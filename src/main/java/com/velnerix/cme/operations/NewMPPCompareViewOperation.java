/*
 * Creates an appearance group by balancing reference lines against BOM lines through the
 * MEAppearancePathNode type, and adds it to the caller's structure context when one is shown.
 * executeOperation sets a busy status and passes the lines, name, description, options and both
 * context lines to processBalancing. A null result clears successFlag. Otherwise, when the main
 * panel is a StructureContextPanel whose structure is a persistent structure context, the group is
 * added to that context's contents unless it is already listed.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

public class NewMPPCompareViewOperation extends AbstractAIFOperation {

  protected String appGroupName = null;
  protected String description = null;
  protected IMANSession session = null;
  private boolean successFlag = true;
  private StructureMainPanel mainPanel = null;
  private IMANComponent refCtxtLine = null;
  private IMANComponent [] refLines = null;

  private IMANComponent bomCtxtLine = null;
  private IMANComponent [] bomLines = null;
  private short options;
  private Registry registry;

  /**
   * Constructor
   * New MEAppearancePathNode operation.
   */
  public NewMPPCompareViewOperation(IMANSession session,
                                    StructureMainPanel  mainPanel,
                                    IMANComponent[]     refLines,
                                    IMANComponent[]     bomLines,
                                    String              appGroupName,
                                    String              description,
                                    short               options,
                                    IMANComponent       refCtxtLine,
                                    IMANComponent       bomCtxtLine) {

    this.session = session;
    this.appGroupName = appGroupName;
    this.description = description;
    // The registry supplies the status message shown while the group is being created.
    this.registry = Registry.getRegistry(this);
    this.refCtxtLine = refCtxtLine;
    this.refLines = refLines;
    this.bomCtxtLine = bomCtxtLine;
    this.bomLines = bomLines;
    this.options = options;
    this.mainPanel = mainPanel;
  }


  public boolean getSuccessFlag() {
    return successFlag;
  }

  /**
   * Handle the operation's expected behavior.
   */
  public void executeOperation() throws Exception {
    session.setStatus(registry.getString("creatingNewAppGroup") + " " + appGroupName +
                      " ...");

    IMANComponentMEAppearancePathNodeType meAppPathNodeType = (IMANComponentMEAppearancePathNodeType)
                                                              session.getTypeComponent("MEAppearancePathNode");

    // A null return, rather than an exception, is what marks failure here.
    IMANComponentAppearanceGroup newAppGroup = meAppPathNodeType.processBalancing(refLines,
                                                                  bomLines,
                                                                  appGroupName,
                                                                  description,
                                                                  options,
                                                                  refCtxtLine,
                                                                  bomCtxtLine);
     if (newAppGroup == null) {
        successFlag = false;
      } else if (mainPanel != null && mainPanel instanceof StructureContextPanel) {
         IMANComponent bom = ((StructureContextPanel) mainPanel).getStructure();
          // Runtime structure contexts are skipped; only a persistent context has the group added
          // to its contents.
          if (bom instanceof IMANComponentStructureContext && !(bom.isRuntimeType())) {
              IMANComponent[] contents = ((IMANComponentStructureContext) bom).getContents();
              boolean found = false;
              // Membership is tested by reference identity against each entry of the current
              // contents.
              for (int ii = 0; ii < contents.length; ii++) {
                  if (newAppGroup == contents[ii]) {
                      found = true;
                      break;
                  }
              }
              // Adding only when absent keeps the group from being listed twice in the context's
              // contents.
              if (!found) {
                  bom.add("contents",  newAppGroup);
              }
         }
      }
      // Reached whenever processBalancing returns; an exception from it propagates and leaves the
      // busy status in place.
      session.setReadyStatus();
  }
} // end NewMPPCompareViewOperation.java
