/*
 * Prepares a quick release from the application's selection: checkComponents filters it into
 * release targets, and a dialog created through the registry with this command as argument becomes
 * the runnable. Tasks, processes, pseudo folders, task inboxes, users, objects of type User_Inbox
 * and the user's home, new-stuff and mailbox folders are dropped. BOM lines, GDE lines and
 * configured attachment lines are replaced by the object they refer to. The dialog reads
 * parentFrame, session and targetArray from this command's public fields, so those are filled
 * before the dialog is created.
 */
package com.velnerix.iman.commands.quickrelease;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.HashSet;
import java.util.Vector;

public class NewQuickReleaseCommand extends AbstractAIFCommand {

	public AbstractAIFUIApplication        application;
	public IMANSession                     session;
	public Frame                           parentFrame;
  public InterfaceAIFComponent[]         targetArray = null;
	public NewQuickReleaseOperation        newQuickReleaseOp;
	public InterfaceAIFComponent[]         pasteTargets = null;
	private Registry                       registry;
	private IMANComponent[]                attachments = null;
	
  /**
   *  NewQuickReleaseCommand Constructor
   *  Collects the application's selected targets and creates the NewQuickReleaseDialog
   *    that is run by this command.
   * 
   * @param parentFrame Frame
   * @param application AbstractAIFUIApplication
   */
	public NewQuickReleaseCommand(Frame parentFrame, AbstractAIFUIApplication application)
	{
		this.parentFrame = parentFrame;
		this.application = application;
		session = (IMANSession)this.application.getSession();
		
    try {
      // If filtering throws, the error is posted and no runnable is set, which leaves the command
      // with nothing to run.
      targetArray = checkComponents(this.application.getTargetComponents());
    } catch (Exception exception) {
      MessageBox.post(parentFrame, exception);
      return;
    }

		registry = Registry.getRegistry(this);
		AbstractIMANCommandDialog dialog = (AbstractIMANCommandDialog)registry.newInstanceFor(
				                               "newQuickReleaseDialog", new Object[] { this });
		
		// A failed dialog lookup likewise leaves the command without a runnable once the error has
		// been shown.
		if (dialog != null) {
			setRunnable(dialog);
		} else {
			MessageBox.post(parentFrame, registry.getString("failFindDialog"),
				                           registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	}
	
  /**
   * Returns null both for null input and when every element is filtered out; it never returns an
   * empty array.
   */
  public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] targets) throws Exception {

    if (targets == null) {
      return null;
    }

    IMANComponentUser user = ((IMANSession) application.getSession()).getUser();
    // Holds the user's home, new-stuff and mailbox folders so that selecting any of them can be
    // caught with contains and skipped.
    Vector tempVector = new Vector();
    if (tempVector.isEmpty()) {
      tempVector.addElement(user.getHomeFolder());
      tempVector.addElement(user.getNewStuffFolder());
      tempVector.addElement(user.getMailBox());
    }

    // A set removes duplicates, so two BOM lines whose revisions are equal yield one target; the
    // selection order is not kept.
    HashSet relatedComponents = new HashSet();
    int count = targets.length;
    for (int i = 0 ; i < count ; i++) {
      if (targets[i] == null) {
        continue;
      }
      if ((targets[i] instanceof IMANComponentTask) ||
          (targets[i] instanceof IMANComponentProcess) ||
          (targets[i] instanceof IMANComponentPseudoFolder) ||
          (targets[i] instanceof IMANComponentTaskInBox) ||
          (targets[i] instanceof IMANComponentUser) ||
          targets[i].getType().equalsIgnoreCase("User_Inbox") ||
          (targets[i] == null) ||
          tempVector.contains(targets[i])) {
        continue;
      }
      if (targets[i] instanceof IMANComponentGDELine) {
        // A GDE line contributes the object in its bl_line_object property and is dropped when
        // that property is null.
        IMANComponent line = ((IMANComponentGDELine) targets[i]).getRelatedComponent("bl_line_object");
        if (line != null) {
          relatedComponents.add(line);
        }
      } else if (targets[i] instanceof IMANComponentBOMLine) {
        // A BOM line is replaced by its item revision rather than kept as a line.
        IMANComponentItemRevision revision = ((IMANComponentBOMLine) targets[i]).getItemRevision();
        if (revision != null) {
          relatedComponents.add(revision);
        }
      } else if (targets[i] instanceof IMANComponentCfgAttachmentLine) {
        IMANComponent attachedComp = ((IMANComponentCfgAttachmentLine) targets[i]).getUnderlyingComponent();
        if (attachedComp != null) {
          relatedComponents.add(attachedComp);
        }
      } else {
        relatedComponents.add(targets[i]);
      }
    }

    InterfaceAIFComponent[] finalTargets = null;
    if (relatedComponents.size() > 0) {
      finalTargets = new InterfaceAIFComponent[relatedComponents.size()];
      relatedComponents.toArray(finalTargets);
    }

    return finalTargets;
  }
}
