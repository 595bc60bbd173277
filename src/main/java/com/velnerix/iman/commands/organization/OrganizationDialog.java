/*
 * Builds a modal dialog showing an organization tree above a Close button. Each constructor stores
 * the session, and the parent frame where one is given, and then calls initializeDialog. That
 * method reads its labels from the registry, lays out the panel and button, packs the window and
 * centers it.
 */
package com.velnerix.iman.commands.organization;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.organization.OrganizationPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

public class OrganizationDialog extends AbstractAIFDialog {
	private OrganizationPanel organizationPanel;
	private IMANSession session;
	private Frame parent;

	/**
	 * OrganizationDialog
	 *
	 * @param  parent Frame
	 * @param  component InterfaceAIFComponent
	 */
	public OrganizationDialog(Frame parent, InterfaceAIFComponent component) {
		super(parent, true);
		this.parent = parent;
		// The cast requires the component's session to be an IMANSession, and component must not
		// be null.
		this.session = (IMANSession)component.getSession();
		initializeDialog();
	}
	
	public OrganizationDialog(IMANSession session, Frame parent) {
		super(parent, true);
		this.parent = parent;
		this.session = session;
		initializeDialog();
	}
	public OrganizationDialog(IMANSession session) {
		// No frame is given here, so parent stays null and OrganizationPanel receives a null
		// frame.
		super(true);
		this.session = session;
		initializeDialog();
	}

	public void initializeDialog() {
		Registry registry = Registry.getRegistry(this);
		this.setTitle(registry.getString("orgChart.TITLE"));

		JPanel root = new JPanel(new VerticalLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton closeButton = new JButton(registry.getString("close"));
		closeButton.setMnemonic(
				registry.getString("close.MNEMONIC").charAt(0));
		closeButton.setEnabled(true);
		closeButton.addActionListener(new IC_DisposeActionListener());
		buttonPanel.add(closeButton);
		// This reads the session and parent fields, which is why every constructor sets them
		// before calling initializeDialog.
		organizationPanel = new OrganizationPanel(parent, session);
		organizationPanel.setOrgTreeSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		organizationPanel.setPreferredSize(new Dimension(580, 350));

		root.add("unbound.bind.center.center", organizationPanel);
		root.add("bottom.bind.center.center", buttonPanel);
		root.add("bottom", new Separator());
		root.validate();
		root.repaint();

		this.getContentPane().add(root);
		pack();
		this.validate();
		this.repaint();
		centerToScreen(1.5, 1.0, 0.5, 0.35);
	}
}
