/*
 * Validates the viewer's selection and, when it yields one signal line plus at least one other
 * line, queues an AssociateSignalOperation linking them under the given relation type; all work
 * happens in the constructor. For relation "redundant" the single selected signal is the primary
 * and the secondaries are signal lines taken from the AIF clipboard. For any other relation the
 * selection itself is split into signal lines (primary) and other lines (secondary). Each invalid
 * case posts an error dialog and returns without queueing anything.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.operations.AssociateSignalOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class AssociateSignalCommand extends AbstractAIFCommand {
  /**
   * reg is this class's own registry for generic texts, while regAssoc in the constructor resolves
   * the association-specific messages; the line lists are filled during construction and used only
   * there.
   */
  Registry reg;
  IMANComponentBOMLine[] selectedBOMLines;
  Vector primaryLines;
  Vector secondaryLines;
  AbstractBOMLineViewerApplication app;

  public AssociateSignalCommand(final AbstractBOMLineViewerApplication app, String relationType) throws Exception {
    this.app = app;
    reg = Registry.getRegistry(this);

    Registry regAssoc = Registry.getRegistry("com.velnerix.mechatronics.actions.actions");

    // With no application the command does nothing and the remaining fields stay null.
    if (app == null) {
      return;
    }

    selectedBOMLines = app.getViewableTreeTable().getSelectedBOMLines();

    if (selectedBOMLines == null || selectedBOMLines.length == 0) {
      MessageBox mb = new MessageBox(
          app.getDesktop(),
          reg.getString("noSelectedLine"),
          reg.getString("genericError.TITLE"),
          MessageBox.ERROR);
      mb.setModal(true);
      mb.setVisible(true);
      return;
    } else {
      IMANComponentBOMLine topLine = app.getBOMWindow().getTopBOMLine();
      // Compared by reference with the window's top line, so selecting the root line stops the
      // association.
      for (int i = 0; i < selectedBOMLines.length; i++) {
        if (selectedBOMLines[i] == topLine) {
          MessageBox.post(
              app.getDesktop(),
              regAssoc.getString("topLineError"),
              regAssoc.getString("topLineError.TITLE"),
              MessageBox.ERROR);
          return;
        }
      }
    }

    primaryLines = new Vector();
    secondaryLines = new Vector();


    IMANComponent component;
    // Redundant association: exactly one selected line, which must wrap a PSSignal or PSSignalRev,
    // becomes the primary; the lines it is linked to come from the clipboard.
    if ("redundant".equals(relationType)) {
      if (selectedBOMLines.length > 1) {
        MessageBox.post(
            app.getDesktop(),
            reg.getString("invalidNumberOfLinesSelected"),
            reg.getString("genericError.TITLE"),
            MessageBox.ERROR);
        return;
      } else if ((component = selectedBOMLines[0].getUnderlyingComponent()) != null
          && ((component instanceof IMANComponentPSSignal) || (component instanceof IMANComponentPSSignalRev))) {
        primaryLines.add(selectedBOMLines[0]);
      } else if (!(component instanceof IMANComponentPSSignal) || !(component instanceof IMANComponentPSSignalRev)) {
        MessageBox.post(
            app.getDesktop(),
            regAssoc.getString("invalidSelection") + " " +
                regAssoc.getString("invalidSelectionOfType") + " " +
                (component == null ? "" : component.getUnderlyingComponent().getType()) + " " +
                regAssoc.getString("isInValidForOperation")
            ,
            reg.getString("genericError.TITLE"),
            MessageBox.ERROR);

        return;
      }

      // A null result means an error was already shown for an empty or unreadable clipboard.
      IMANComponent[] objects = getSignalLinesFromClipboard();
      if (objects == null) {
        return;
      }

      IMANComponentBOMLine topLine = app.getBOMWindow().getTopBOMLine();
      IMANComponent underlying;
      // Every clipboard object must wrap a signal; BOM lines among them are also checked against
      // the top line, while other components skip that check, and the first invalid object ends
      // the command. Example: two copied signal lines give one primary and two secondaries, which
      // passes the checks below.
      for (int i = 0; i < objects.length; i++) {
        if (objects[i] instanceof IMANComponentBOMLine) {
          try {
            if (objects[i] == topLine) {
              MessageBox.post(
                  app.getDesktop(),
                  regAssoc.getString("topLineError"),
                  regAssoc.getString("topLineError.TITLE"),
                  MessageBox.ERROR);
              return;
            }
          } catch (Exception e1) {

            MessageBox.post(
                app.getDesktop(),
                regAssoc.getString("failedTopLine"),
                e1.toString(),
                regAssoc.getString("topLineError.TITLE"),
                MessageBox.ERROR);
            return;
          }
        }

        underlying = objects[i].getUnderlyingComponent();
        if ((underlying instanceof IMANComponentPSSignal) || (underlying instanceof IMANComponentPSSignalRev)) {
          secondaryLines.add(objects[i]);
        } else {
          MessageBox.post(
              app.getDesktop(),
              regAssoc.getString("invalidSelection") + " " +
                  objects[i].toString() + " " +
                  regAssoc.getString("invalidSelectionOfType") + " " +
                  (underlying == null ? "" : underlying.getType()) + " " +
                  regAssoc.getString("isInValidForOperation")
              ,
              reg.getString("genericError.TITLE"),
              MessageBox.ERROR);
          return;
        }
      }
    } else {

      // Other relations split the selection: signal lines go to primaryLines, other lines to
      // secondaryLines, and lines without an underlying component are dropped.
      for (int i = 0; i < selectedBOMLines.length; i++) {
        component = selectedBOMLines[i].getUnderlyingComponent();
        try {
          if (selectedBOMLines[i] == app.getBOMWindow().getTopBOMLine()) {
            MessageBox.post(
                app.getDesktop(),
                regAssoc.getString("topLineError"),
                regAssoc.getString("topLineError.TITLE"),
                MessageBox.ERROR);
            return;
          }
        } catch (Exception e1) {
          MessageBox.post(
              app.getDesktop(),
              regAssoc.getString("failedTopLine"),
              e1.toString(),
              regAssoc.getString("topLineError.TITLE"),
              MessageBox.ERROR);
          return;
        }

        if (component != null && (component instanceof IMANComponentPSSignal || component instanceof IMANComponentPSSignalRev)) {
          primaryLines.add(selectedBOMLines[i]);
        } else if (component != null) {
          secondaryLines.add(selectedBOMLines[i]);
        }
      }
    }

    // Shared checks on the split: more than one signal fails, one line in total (a lone signal or
    // a lone non-signal) fails as too few, and lines without any signal are reported by the type
    // of the first. Example: one signal and two parts pass with one primary and two secondaries;
    // two signals and a part fail here.
    if (primaryLines.size() > 1) {
      MessageBox mb = new MessageBox(
          app.getDesktop(),
          reg.getString("moreThanOneSignalSelected"),
          reg.getString("genericError.TITLE"),
          MessageBox.ERROR);
      mb.setModal(true);
      mb.setVisible(true);
      return;
    } else if (primaryLines.size() == 0 && secondaryLines.size() == 1 ||
        primaryLines.size() == 1 && secondaryLines.size() == 0) {
      MessageBox mb = new MessageBox(
          app.getDesktop(),
          reg.getString("invalidNumberOfLinesSelected"),
          reg.getString("genericError.TITLE"),
          MessageBox.ERROR);
      mb.setModal(true);
      mb.setVisible(true);
      return;
    } else if (primaryLines.size() == 0 && secondaryLines.size() > 0) {


      MessageBox.post(
          app.getDesktop(),
          regAssoc.getString("invalidSelection") + " " +
              secondaryLines.elementAt(0).toString() + " " +
              regAssoc.getString("invalidSelectionOfType") + " " +
              ((IMANComponentBOMLine) secondaryLines.elementAt(0)).getUnderlyingComponent().getType() + " " +
              regAssoc.getString("isNotOfTypeSignal")
          ,
          reg.getString("genericError.TITLE"),
          MessageBox.ERROR);
      return;
    }

    try {
      // The first primary line, the only one left after the checks, drives the operation and
      // supplies the session it is queued on; failures are rethrown wrapped in a plain Exception.
      AssociateSignalOperation operation = new AssociateSignalOperation(app.getDesktop(), (IMANComponentBOMLine) primaryLines.elementAt(0), secondaryLines, relationType);
      ((IMANComponentBOMLine) primaryLines.elementAt(0)).getIMANSession().queueOperation(operation);

      return;
    } catch (Exception colExcep) {
      throw new Exception(colExcep);
    }
  }

  /**
   * Reads the AIF clipboard as a Vector in the "AIF Vector" flavor and copies its elements into an
   * IMANComponent array; an empty clipboard or a failed transfer posts an error and returns null,
   * while an empty Vector gives an empty array. Each element must be an IMANComponent or the cast
   * fails.
   */
  private IMANComponent[] getSignalLinesFromClipboard() {
    Vector tempVect;
    Transferable tempTrans;

    tempTrans = AIFPortal.getClipboard().getContents(this);
    if (tempTrans == null) {
      MessageBox.post(
          app.getDesktop(),
          reg.getString("clipboardEmpty"),
          reg.getString("genericError.TITLE"),
          MessageBox.ERROR);
      return null;
    }
    tempVect = new Vector();
    try {
      tempVect = (Vector) tempTrans.getTransferData(new DataFlavor(Vector.class, "AIF Vector"));
    } catch (Exception nfex) {
      MessageBox.post(
          app.getDesktop(),
          nfex,
          reg.getString("assocError.TITLE"));
      return null;
    }

    IMANComponent[] objs = new IMANComponent[tempVect.size()];
    for (int y = 0; y < objs.length; y++) {
      objs[y] = (IMANComponent) tempVect.elementAt(y);
    }

    return objs;
  }

}
