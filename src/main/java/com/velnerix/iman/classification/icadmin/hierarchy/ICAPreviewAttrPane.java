/*
 * Ownerless dialog that previews the admin view's attributes in a scrollable form. The constructor
 * builds the content once and leaves it hidden. Each loadView call wraps the context's current
 * admin view in a new ICSView, pushes it into the same form and shows the dialog. The OK button
 * only hides it, so the dialog can be shown again by the next loadView.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.ics.ICSView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/*
** ICAPreviewAttrPane.java
**
**
**=============================================================================
*/
public class ICAPreviewAttrPane extends JDialog
{
	// ===================================================
	// Variable Del.
	// ===================================================
	private ICAHierarchyContext	m_context;
	private G4MForm             m_form;



	// ===================================================
	// Constructor Del.
	// ===================================================
	public ICAPreviewAttrPane(ICAHierarchyContext context)
	{
		// Casting null to Frame selects the Frame-owner constructor, giving a dialog with no owner
		// window.
		super((Frame) null, "Preview View Attribute");
		m_context = context;
		initialization();
	}


	public void initialization()
	{
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.setBorder(BorderFactory.createCompoundBorder
									 ( BorderFactory.createLoweredBevelBorder(),
										BorderFactory.createEmptyBorder(15,15,15,15) ));

		// The form is created once here and reused by every loadView, so loadView depends on this
		// having run first.
		m_form = new G4MForm(m_context.getAdminContext(),
												 "Preview View Attribute");
		JScrollPane scrollPane = new JScrollPane(m_form);
		// Only the scroll pane gets a preferred size (200 by 300), so pack() sizes the dialog
		// around that rather than around the whole form.
		scrollPane.setPreferredSize(new Dimension(200, 300));
		contentPane.add("Center", scrollPane);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(new Insets(20,20,10,20)));
		JButton ok_button = new JButton("OK");
		ok_button.addActionListener
			(new ActionListener()
			 {
				 public void actionPerformed(ActionEvent event)
				 {
					// Hides instead of disposing, keeping the dialog and its form alive for later
					// previews.
					setVisible(false);
				 }
			  }
		 );
		buttonPanel.add(ok_button);

		contentPane.add("South", buttonPanel);

		setContentPane(contentPane);
		pack();
		// Packing happens before any view is loaded, so the size is set from the empty form.
		setVisible(false);
	}


	public void loadView()
	{
		// A new ICSView is built from the context's admin view on each call, so the preview
		// reflects that view at the moment of calling.
		ICSView view = new ICSView(m_context.getICSAdminView());
		m_form.setView(view);
		setVisible(true);
	}
}
