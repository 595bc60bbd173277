/*
 * Lays out a search dialog with a registry-built search panel above a centred OK/Cancel bar. OK
 * hides and disposes the dialog, then passes the panel's list model to the inherited selection
 * object; Cancel only hides and disposes it. initUI takes detail and staticPage as arguments and
 * reads inherited fields such as parentFrame, session and itemTypeRel to build the panel.
 */
package com.velnerix.iman.smb.search;

import com.velnerix.iman.caese.search.CAESearchDialog;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SMBSearchDialog extends CAESearchDialog {


	public SMBSearchDialog (Frame frame, IMANSession session, String typeName, String detail, Integer staticPage, CAESearchDlgSelection selection) {
		super(frame, session, typeName, detail, staticPage, selection);
	}
	
	public void initUI(String detail, Integer staticPage) {
		
		this.setPersistentDisplay(true);
		this.setOptimalDisplay(true);

		Registry reg = Registry.getRegistry(this);
		propertySupport = new PropertyChangeSupport(this);

		this.setTitle("Search...");

		// The cast requires the registry's "searchPanel" entry to build an SMBSearchDialogPanel,
		// so the panel's listModel field is reachable from the OK listener; the five arguments
		// follow that panel's constructor order.
		searchPanel =
			(SMBSearchDialogPanel) reg.newInstanceFor("searchPanel", new Object[] {
				parentFrame,
					session,
					itemTypeRel,
					detail,
					staticPage });

		dialogPanel = new JPanel();
		dialogPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 5));

		// The fixed preferred size of 650 by 450 sets the dialog's starting extent.
		dialogPanel.setPreferredSize(new Dimension(650, 450));

		final ActionListener okButtonActList = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
				SMBSearchDialog.this.setVisible(false);
				SMBSearchDialog.this.dispose();
				// This runs after dispose, so the selection is updated from whatever the list
				// holds at the moment OK is pressed; Cancel skips this step and leaves the
				// selection untouched.
				localSearchDlgSel.updateSelectedIRsList(searchPanel.listModel);
			}
		};


		final ActionListener cancelButtonActList = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				SMBSearchDialog.this.setVisible(false);
				SMBSearchDialog.this.dispose();
			}
		};

		
		okButton = new JButton("OK");
		okButton.setEnabled(true);
		okButton.addActionListener(okButtonActList);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setEnabled(true);
		cancelButton.addActionListener(cancelButtonActList);
		
       
       okCancelBtnPanel = new JPanel();
       okCancelBtnPanel.setLayout(new ButtonLayout(ButtonLayout.HORIZONTAL,ButtonLayout.CENTER,20));
       okCancelBtnPanel.add(okButton);
       okCancelBtnPanel.add(cancelButton);
				
		// The search panel takes the stretchable centre of the vertical layout, while the button
		// bar stays bound to the bottom.
		dialogPanel.add("unbound.bind.center.center",searchPanel);
		dialogPanel.add("bottom.bind",okCancelBtnPanel);

		this.getContentPane().add(dialogPanel);

	}

}
