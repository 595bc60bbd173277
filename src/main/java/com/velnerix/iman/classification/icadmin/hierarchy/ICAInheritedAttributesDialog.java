/*
 * Shows the class details' inherited-attributes panel in a dialog, framed by a lowered bevel with
 * a 2-pixel margin and centered on screen once built.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFDialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

class ICAInheritedAttributesDialog extends AbstractAIFDialog
{
	private ICAHierarchyContext m_context;

	ICAInheritedAttributesDialog(	final ICAHierarchyContext	context,
									final JDialog				parent,
									final String				title)
	{
		super( parent, title);
		m_context= context;
		initializeDialog();
		centerToScreen();
	}

	private void initializeDialog()
	{
		final JPanel contentPanel= new JPanel( new BorderLayout());
		contentPanel.setBorder( BorderFactory.createCompoundBorder(
									BorderFactory.createLoweredBevelBorder(),
									BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		// Adding the shared panel here takes it out of any container that held it before.
		contentPanel.add( m_context.getClassDetails().getInheritedAttributesPanel(), BorderLayout.CENTER);
		setContentPane( contentPanel);
	}
}
