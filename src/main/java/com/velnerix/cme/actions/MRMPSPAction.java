/*
 * Toggles a Propagation Start Point note on the first selected BOM line of the MRM structure. run
 * checks the selection in order: something is selected, the first target is a BOM line, it is not
 * the top line, and it is not a subassembly component other than the subassembly root. If the line
 * already carries the PSP note type, that note is cleared. Otherwise the note is set, unless a
 * direct child of the main assembly root already has one, because one assembly allows a single
 * PSP. The tree pane is repainted at the end, and unexpected exceptions are posted.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class MRMPSPAction extends AbstractAIFAction {

  public MRMPSPAction(AbstractAIFUIApplication app, String actionName) {
    super(app, app.getDesktop(), actionName);
  }

  public void run() {
    try {
      AIFComponentContext targets[] = application.getTargetContexts();

      // Generic selection messages come from the PSE registry; PSP-specific messages and the note
      // type name come from the MRM registry.
      Registry pseRegistry = Registry.getRegistry("com.velnerix.iman.pse.pse");
      Registry mrmRegistry = Registry.getRegistry("com.velnerix.cme.mrm.mrm");

      // no targets selected
      if (targets == null) {
        MessageBox.post(pseRegistry.getString("noObjectsSelected"), pseRegistry.getString("error.TITLE"), MessageBox.ERROR);
        return;
      }

      // the first target must be a BOM line
      IMANComponentBOMLine bomline = null;
      try {
        // Only targets[0] is checked and changed; any further selected lines are ignored apart
        // from the warning below.
        bomline = (IMANComponentBOMLine) targets[0].getComponent();
      } catch (ClassCastException e) {
        MessageBox.post(pseRegistry.getString("notABOMLine"), pseRegistry.getString("error.TITLE"), MessageBox.ERROR);
        return;
      }

      if (bomline.parent() == null) {
        MessageBox.post(mrmRegistry.getString("topBomLinePSPError", "You cannot set a Propagation Start Point at the top line of the structure."),
                mrmRegistry.getString("twoPSPError.TITLE", "Toggle PSP Error"), MessageBox.ERROR);
        return;
      }
      
      IMANComponentBOMLine saRoot = bomline.getMRMSubAssemblyRootNode();
      // The root of a subassembly passes this check, as does a line outside any subassembly, where
      // saRoot is null.
      if (saRoot != null && saRoot != bomline) {
        MessageBox.post(mrmRegistry.getString("saPSPError", "PSPs cannot be toggled on subassembly components!\nSet the PSP at the sub assembly root node instead."),
            mrmRegistry.getString("twoPSPError.TITLE", "Toggle PSP Error"), MessageBox.ERROR);
        return;
      }

      // warn when more than one line is selected
      if (targets.length > 1) {
        MessageBox.post(pseRegistry.getString("manyLinesNotesWarning"),
                pseRegistry.getString("warning.TITLE"), MessageBox.WARNING);
      }
      
      // bl_note_types lists the note types present on the line; each entry is compared to the
      // registry's PSP.NOTETYPE value.
      String[] notes = bomline.getIMANProperty("bl_note_types").getStringValueArray();
      boolean pspFound = false;
      boolean isPSPexists = false;
      
      // Delete PSP if exists
      if (notes.length > 0) {
        for (int n = 0; n < notes.length; n++) {
          if ((notes[n].toString()).equals(mrmRegistry.getString("PSP.NOTETYPE"))) {
            pspFound = true;
            break;
          }
        }
      }
      
      if (pspFound) {
        Debug.println("MRM", "MRMPSPAction run...  Delete existing PSP for selected line");
        String[] pn = new String[1];
        String[] pv = new String[1];
        pn[0] = mrmRegistry.getString("PSP.NOTETYPE");
        // Writing an empty value to the PSP note type clears the existing PSP.
        pv[0] = "";
          try {
            // A failure is posted, but the method still goes on to repaint the tree.
            bomline.setProperties(pn, pv);
          } catch (IMANException e) {
            MessageBox.post(e);
          }
      } else {
        // Create PSP only if no child line of the main assembly carries a PSP note yet
        AIFComponentContext[] children = bomline.getMRMMainAssemblyRootNode().getChildren();
        // Only the direct children of the main assembly root are scanned, and only when there is
        // at least one.
        if (children.length > 0) {
          // The loop conditions and the break both stop the scan at the first PSP found, so the
          // error box appears only once.
          for (int i = 0; i < children.length && !isPSPexists; i++) {
            notes = ((IMANComponentBOMLine)children[i].getComponent()).getIMANProperty("bl_note_types").getStringValueArray();
            if (notes.length > 0) {
              for (int n = 0; n < notes.length && !isPSPexists; n++) {
                if ((notes[n].toString()).equals(mrmRegistry.getString("PSP.NOTETYPE"))) {
                  isPSPexists = true;
                  MessageBox.post(mrmRegistry.getString("twoPSPError.MESSAGE", "Multiple Propagation Start Points are not supported in one assembly!"),
                          mrmRegistry.getString("twoPSPError.TITLE", "Toggle PSP Error"), MessageBox.ERROR);
                  break;
                }
              }
            }
          }        
        }
        if (!isPSPexists) {
          Debug.println("MRM", "MRMPSPAction run...  Create new PSP for selected line");
          String[] pn = new String[1];
          String[] pv = new String[1];
          pn[0] = mrmRegistry.getString("PSP.NOTETYPE");
          // The new note's text is this fixed string; the lookups above test only for the note
          // type, not for its text.
          pv[0] = "MRM Propagation Start Point";
          try {
            bomline.setProperties(pn, pv);
          } catch (IMANException e) {
            MessageBox.post(e);
          }
        }
      }
      
      ((MRMApplicationPanel) ((MRMApplication) application).getApplicationPanel()).getMainPanel().getTreePane().repaint();
    } catch (Exception exception) {
      MessageBox.post(exception);
    }
  }

}
