/*
 * Reworks the inherited search panel's add button so each click takes the component of the node
 * selected in the navigation panel and puts it into the list model. When the selection type is 1,
 * the list is cleared first so it holds just that one entry; any other type appends.
 */
package com.velnerix.iman.smb.search;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.search.CAESearchDialogPanel;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SMBSearchDialogPanel extends CAESearchDialogPanel {
	
	public SMBSearchDialogPanel(Frame frame, IMANSession session, String typeName,
			String detail, Integer staticPage) {
		super(frame, session, typeName, detail, staticPage);
		//Override the action listener of add btn
		ActionListener al[] = addButton.getActionListeners();
		for(int i=0; i<al.length; i++) {
			addButton.removeActionListener(al[i]);
		}
		
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(getSelectionType().intValue() != 1) {
					
					InterfaceAIFComponent component = queryPanel.navPanel.getSelectedNode().getComponent(); 
					listModel.addElement(component);
				}else {
					// single selection: replace the current entry
					listModel.clear();
					
					InterfaceAIFComponent component = queryPanel.navPanel.getSelectedNode().getComponent(); 
					listModel.addElement(component);
				}
			}
		});
	}

}
