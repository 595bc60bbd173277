/*
 * Provides the attachment step of the signal save-as wizard. initPanel lays out an info label, a
 * separator and a deep-copy panel over the paste targets. createNewCompForTree saves the first
 * paste target as a new item, using the id, revision, name and description held by saveAsPanel,
 * and returns the result as a signal.
 */
package com.velnerix.iman.commands.saveassignal;

import com.velnerix.iman.commands.revisesignal.SignalReviseAttachmentPanel;
import com.velnerix.iman.commands.revisesignal.SignalRevisePanel;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;

public class SaveAsSignalRevAttachmentPanel extends SignalReviseAttachmentPanel
{
	public SaveAsSignalRevPanel saveAsPanel;
	IMANComponentPSSignalRev currentSignalComponent = null;
	public SaveAsSignalRevAttachmentPanel(Frame frame, IMANSession session, SaveAsSignalRevPanel parentPanel)
	{
		super(frame, session, parentPanel);
		saveAsPanel = parentPanel;

	}

	public void initPanel()
	{
		// The paste targets come from the revise panel's dialog and are reused by
		// createNewCompForTree.
		pasteTargets = revisePanel.dialog.pasteTargets;
		Registry registry = Registry.getRegistry(this);
		infoLabel = new JLabel(registry.getString("attachmentInfo.LABEL"), registry.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.blue);
		deepCopyPanel = new DeepCopyPanel(parentFrame, pasteTargets, 1);
		setLayout(new VerticalLayout());
		add("top.bind.left.top", infoLabel);
		add("top.bin", new Separator());
		add("unbound.bind", deepCopyPanel);
	}

	/**
	 * Assumes the first paste target is a signal revision; the save-as values are read from
	 * saveAsPanel at call time.
	 */
	public IMANComponent createNewCompForTree() throws IMANException
	{
		IMANComponentItemRevision oldRev = (IMANComponentItemRevision) pasteTargets[0];
		if (oldRev instanceof IMANComponentPSSignalRev)
			currentSignalComponent = (IMANComponentPSSignalRev) oldRev;
		IMANComponentItem oldItem = currentSignalComponent.saveAsItem(saveAsPanel.getItemId(), saveAsPanel.getItemRev(), saveAsPanel.getItemName(), saveAsPanel.getItemDescription(), false, null);
		IMANComponentPSSignal newPssCreated = null;
		//extract the pss item from the newly saved as item:
		if (oldItem instanceof IMANComponentPSSignal)
			newPssCreated = (IMANComponentPSSignal) oldItem;
		return newPssCreated;
	}


}
