/*
 * Provides the attachment step of the architecture save-as wizard and performs the copy itself.
 * The panel shows an info label above a deep copy panel built over the dialog's paste targets.
 * createNewCompForTree takes id, revision, name and description from the save-as panel and the
 * component id from its info panel, and asks the first paste target to save itself as a new
 * architecture. The new architecture keeps the type of the target's current item.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.revise.ReviseArchitectureAttachmentPanel;
import com.velnerix.iman.commands.revise.ReviseArchitecturePanel;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SaveAsArchitectureRevAttachmentPanel extends ReviseArchitectureAttachmentPanel
{
	/**
	 * The same panel as the superclass's revise panel, kept with its save-as type so its info
	 * panel can be reached.
	 */
	public SaveAsArchitectureRevPanel saveAsPanel;
	/**
	 * @param frame
	 * @param session
	 * @param info_panel
	 */
	public SaveAsArchitectureRevAttachmentPanel(Frame frame, IMANSession session,
			SaveAsArchitectureRevPanel info_panel)
	{
		super(frame, session, info_panel);
		saveAsPanel=info_panel;
	}

	/**
	 * Builds the panel with the attachment info label and the deep copy panel.
	 */
	public void initPanel() 
	{
	    // Paste targets must be read from the dialog before the deep copy panel is built, because
	    // that panel is given them.
	    pasteTargets = revisePanel.dialog.pasteTargets;
	    Registry registry = Registry.getRegistry(this);
	    infoLabel      = new JLabel(registry.getString("attachmentInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
	    infoLabel.setForeground(Color.BLUE);
	    deepCopyPanel  = new DeepCopyPanel(parentFrame, pasteTargets, 1);
	    
	    setLayout(new VerticalLayout());

	    add("top.bind.left.top", infoLabel);
	    add("top.bin", new Separator());
	    add("unbound.bind", deepCopyPanel);
	}

	/**
	 * Saves the target architecture revision as a new architecture.
	 */
	public IMANComponent createNewCompForTree() throws IMANException {
		IMANComponentArchitecture architecture = null;
		IMANComponent comp = (IMANComponent) pasteTargets[0];
		
	// When the first target is neither type, nothing is saved and null is returned.
	if (comp instanceof IMANComponentArchitectureRevision || comp instanceof IMANComponentArchitecture)
		{
			IMANComponentArchitectureRevision revisionTarget = ( (IMANComponentArchitectureRevision) pasteTargets[0]);
			String type = ( (IMANComponentArchitecture) revisionTarget.getItem()).getType();

			architecture = revisionTarget.saveAsArchitecture(saveAsPanel.getItemId(),
			        								saveAsPanel.getItemRev(), 
													type, saveAsPanel.getItemName(),
													saveAsPanel.getItemDescription(),saveAsPanel.saveAsArchInfoPanel.getComponentID(),false,null);
		}		
		return architecture;
	}
}
