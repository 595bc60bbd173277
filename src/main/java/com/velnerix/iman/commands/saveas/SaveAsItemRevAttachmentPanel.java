/*
 * Supplies the attachment step of the item-revision save-as wizard and performs the copy itself.
 * initPanel shows an info label above a deep-copy panel built from the paste targets of the owning
 * dialog. createNewCompForTree saves the first paste target as a new item, using the identity
 * values entered on the SaveAsItemRevPanel.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SaveAsItemRevAttachmentPanel extends ReviseAttachmentPanel
{
	public SaveAsItemRevPanel saveAsPanel;
		
	public SaveAsItemRevAttachmentPanel (Frame frame,IMANSession session,SaveAsItemRevPanel panel)
	{
		super(frame,session,panel);
		saveAsPanel = panel;
	}
	
	
	public void initPanel(){
		// Paste targets come from the dialog that owns the revise panel, so this panel and
		// createNewCompForTree work on the same selection.
		pasteTargets = revisePanel.dialog.pasteTargets;
									
		Registry r = Registry.getRegistry(this);

		infoLabel = new JLabel(r.getString("attachmentInfo.LABEL"), r.getImageIcon("info.ICON"), SwingConstants.LEFT );
		infoLabel.setForeground( Color.blue );
		
		deepCopyPanel = new DeepCopyPanel(parentFrame,pasteTargets,1);
										
		setLayout( new VerticalLayout() );
		add("top.bind.left.top", infoLabel );
		add("top.bin", new Separator() );
		add("unbound.bind", deepCopyPanel );
	
	}
	
	public IMANComponent createNewCompForTree() throws IMANException
	{
		// Requires the first paste target to be an item revision; only it is copied, and ID,
		// revision, name and description are read from saveAsPanel when this is called.
		InterfaceAIFComponent components[] = pasteTargets;
		return(((IMANComponentItemRevision)components[0]).saveAsItem(saveAsPanel.getItemId(),saveAsPanel.getItemRev(),saveAsPanel.getItemName(),saveAsPanel.getItemDescription(),false, null));
	}
}
