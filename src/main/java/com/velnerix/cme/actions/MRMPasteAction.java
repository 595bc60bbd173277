/*
 * Pastes clipboard components under the selected BOM line in the MRM application and links the
 * result as a predecessor. run first requires New or Edit mode, a selection and clipboard content.
 * It then finds the top line above the first target, reads the clipboard vector, and records the
 * item revision of the first clipboard component as a string. After the paste command runs
 * modally, the top line's child lines are searched from the end for a line with that revision, and
 * the first target is added to that line's predecessors. Finally the tree is updated.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class MRMPasteAction extends AbstractAIFAction {

  public MRMPasteAction(AbstractAIFApplication app, Frame frame, String actionName) {
    super(app, frame, actionName);
  }

  public MRMPasteAction(AbstractAIFUIApplication app, String actionName) {
    super(app, actionName);
  }

  public void run() {
    Debug.println("MRM", "MRMPasteAction run ...");

    // For other applications the mode check and the final tree update are both skipped.
    if((application instanceof MRMApplication)) {
      MRMContext context = ((MRMApplication) application).getRootContext();

      // paste is only allowed in edit or new mode
      if ((context.getMode() != G4MConstants.MODE_NEW) &&
          (context.getMode() != G4MConstants.MODE_EDIT)) {
        MessageBox messageBox = new MessageBox(this.parent, registry.getString("wrongMode", "Paste is allowed in Edit or New Mode only"), registry.getString("wrondMode.TITLE", "Wrong Mode"), MessageBox.ERROR);
        messageBox.setModal(true);
        messageBox.setVisible(true);
        return;
      }
    }

    // Exceptions that escape this block are shown to the user; the tree update after it runs
    // regardless.
    try {
      InterfaceAIFComponent targets[] = application.getTargetComponents();
      // Null or an empty selection is rejected here.
      if (targets == null || targets.length == 0) {
        MessageBox messageBox = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("pasteNoSelection.TITLE"), MessageBox.ERROR);
        messageBox.setModal(true);
        messageBox.setVisible(true);
        return;
      }

      Transferable transferable = AIFPortal.getClipboard().getContents(this);
      if (transferable == null) {
        MessageBox messageBox = new MessageBox(parent, registry.getString("clipboardEmpty"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
        messageBox.setVisible(true);
        return;
      }
      // cptRoot starts as the first target and moves to the topmost line by walking parent() until
      // it returns null. If the target is not a BOM line, the cast fails, the error is shown, and
      // cptRoot stays the target itself.
      IMANComponent cptRoot = (IMANComponent)targets[0];
      IMANComponent cptChildToBeAdded = cptRoot;
      try {
          IMANComponentBOMLine bomLine=((IMANComponentBOMLine) cptChildToBeAdded).parent();
          while(bomLine!=null) {
              cptRoot=bomLine;
              bomLine=bomLine.parent();
          }
      } catch (Exception e) {
          MessageBox.post(parent, e);
      }
        
      Debug.println("MRM", "MRMPasteAction root node: " + cptRoot.toString());

      // Starts empty, so a failed clipboard read below leaves zero components rather than null.
      Vector vector = new Vector();
      try {
          // The flavor names java.util.Vector with the "AIF Vector" label; the class object is
          // loaded once and cached in vectorClass.
          vector = (Vector) transferable.getTransferData(new DataFlavor(vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass, "AIF Vector"));
      } catch (Exception exception) {
          MessageBox messageBox = new MessageBox(parent, exception);
          messageBox.setModal(true);
          messageBox.setVisible(true);
      }

      int size = vector.size();
      InterfaceAIFComponent targetComponents[] = new InterfaceAIFComponent[size];
      for (int i = 0; i < size; i++) {
          targetComponents[i] = (InterfaceAIFComponent) vector.elementAt(i);
          Debug.println("MRM", "MRMPasteAction child[" + i + "]: " + targetComponents[i]);
      }

      String fromString = "";
      Object fromNode = null;
      IMANComponentItemRevision reference = null;
      
      // item revision of the first clipboard component
      try {
          // Any failure here is ignored and fromString keeps its initial value. That includes an
          // empty clipboard vector and a component of another type that leaves reference null.
          if (targetComponents[0] instanceof IMANComponentBOMLine) {
              reference = ((IMANComponentBOMLine) targetComponents[0]).getItemRevision();
          } else if (targetComponents[0] instanceof IMANComponentItem) {
              reference = ((IMANComponentItem) targetComponents[0]).getLatestItemRevision();
          } else if (targetComponents[0] instanceof IMANComponentItemRevision) {
              reference = (IMANComponentItemRevision) targetComponents[0];
          }
          fromString = reference.toString();
      } catch (Exception e) {}
      

      String commandKey = getCommandKey();
      // The paste itself is done by the command built for this action's command key from the
      // selected targets, the parent frame and Boolean.FALSE.
      AbstractAIFCommand aifCommand = (AbstractAIFCommand) registry.newInstanceForEx(commandKey, new Object[] {targets, parent, Boolean.FALSE});
      aifCommand.executeModal();
      InterfaceAIFComponent interfaceAIFComponent = null;
      IMANComponentBOMLine predecessor = null;
      // Only direct child lines of the top line are searched, not lines further down.
      AIFComponentContext childList[] = cptRoot.getRelated("bl_child_lines");

      if (childList != null) {
          for (int n = 0; n < childList.length; n++) {
              Debug.println("MRM", "MRMPasteAction childList[" + n + "]: " + childList[n].getComponent().getKey() +
                      " - " + childList[n].getComponent().toString() +
                      " - " + childList[n].getComponent().getType());
          }
      }
      // support for predecessors
      if (childList != null) {
          // Walks from the last child backwards down to index 0, so every child is compared.
          for (int i = childList.length - 1; i >= 0; i--) {
              
              // Each child must be a BOM line; the cast and getItemRevision can throw, which ends
              // the search through the outer catch.
              String toString = ((IMANComponentBOMLine) childList[i].getComponent()).getItemRevision().toString();
              Debug.println("MRM", "MRMPasteAction fromString (" + fromString + ") == toString (" + toString+ ") ???");
              
              // Example: with children whose revisions read A, B, A and fromString A, the scan
              // starts at index 2, matches there and stops, so the last matching child in list
              // order gets the predecessor.
              if(toString.compareTo(fromString) == 0 && (fromNode == null)) {
                  //found the item revision from whom we "copied" the components
                  predecessor = (IMANComponentBOMLine) childList[i].getComponent();
                  // The paste target targets[0] is then cast to a BOM line, so another target type
                  // fails there and is posted by the outer catch.
                  Debug.println("MRM", "MRMPasteAction Adding the predecessor here!");
                  //add the paste target as predecessor of the found line
                  predecessor.addPredecessor((IMANComponentBOMLine) (targets[0]) );
                  break;
              }
          }
      }
    } catch (Exception exception) {
      MessageBox.post(parent, exception);
    }
    // Reached when the try block completes or after its exception is posted; the early returns for
    // an empty selection or an empty clipboard skip this update.
    if (application instanceof MRMApplication) {
      ((MRMApplicationPanel) ((MRMApplication) application).getApplicationPanel()).getMainPanel().updateTree();
    }
    Debug.println("MRM", "MRMPasteAction run (END) ...");
  }

  /**
   * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
   * carries it as the cause, so callers need no checked exception handling.
   */
  static Class classForName(String name) {
    Class clazz = null;
    try {
      clazz = Class.forName(name);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
    }
    return clazz;
  }

  // cached class for the clipboard data flavor
  static Class vectorClass;
}
