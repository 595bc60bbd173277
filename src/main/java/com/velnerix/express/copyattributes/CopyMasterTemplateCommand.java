/*
 * Validates the selection handed over by CopyMasterTemplateAction and records it as the master
 * template. The component-array constructor accepts exactly one component whose type passes the
 * check method and stores it in a static field, so it outlives the command and is replaced only by
 * the next valid selection. Any other case shows a registry-worded modal error. The session
 * constructor does nothing but report that nothing is selected.
 */
package com.velnerix.express.copyattributes;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CopyMasterTemplateCommand extends AbstractAIFCommand {
	/**
	 * Static and public, so every instance and any other class sees the same last accepted
	 * template; an invalid selection leaves the previous value in place.
	 */
	public static InterfaceAIFComponent myMasterTemplateComp;

	public CopyMasterTemplateCommand(
			java.awt.Frame theFrame,
			InterfaceAIFComponent[] theComps) {
		if (theComps.length == 1) {
			if (vpdgCopyMasterTemplateCheckTargetObjects(theComps)) {
				myMasterTemplateComp = theComps[0];
			} else {
				vpdgCopyMasterTemplateWrongTarget(theFrame);
			}
		} else {
			Registry msgReg = Registry.getRegistry(this);
			if (CopyMasterTemplateAction.debug_level > 0) {
				msgReg.printRegistryHierarchy();
			}

			MessageBox msgBox =
				new MessageBox(
					msgReg.getString("onlyOneTargetAllowed"),
					msgReg.getString("commandErrorTitle"),
					MessageBox.ERROR);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}

	/**
	 * @param newFrame
	 * @param theSession
	 */
	public CopyMasterTemplateCommand(java.awt.Frame newFrame, IMANSession theSession) {
		Registry msgReg = Registry.getRegistry(this);

		MessageBox msgBox =
			new MessageBox(
				msgReg.getString("nothingSelected"),
				msgReg.getString("commandErrorTitle"),
				MessageBox.ERROR);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	}

	/**
	 * @param theComps
	 */
	protected boolean vpdgCopyMasterTemplateCheckTargetObjects(InterfaceAIFComponent[] theComps) {
		// Fails on the first component that is not an item, item revision, dataset or form; an
		// empty array passes, though the constructor only calls this with one element.
		for (int i = 0; i < theComps.length; i++) {
			if ((!(theComps[i] instanceof IMANComponentItem))
				&& (!(theComps[i] instanceof IMANComponentItemRevision))
				&& (!(theComps[i] instanceof IMANComponentDataset))
				&& (!(theComps[i] instanceof IMANComponentForm))) {
				return false;
			}
		}
		return true;
	}

	protected void vpdgCopyMasterTemplateWrongTarget(Frame theFrame) {
		Registry msgReg = Registry.getRegistry(this);
		MessageBox msgBox = new MessageBox(
			msgReg.getString("wrongTargetsMessage"),
			msgReg.getString("commandErrorTitle"),
			MessageBox.ERROR);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	}
}
