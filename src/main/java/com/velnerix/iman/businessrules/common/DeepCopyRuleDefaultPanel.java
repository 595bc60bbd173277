/*
 * Builds a Swing panel's content lazily, the first time it is shown. madeVisible queues an
 * operation on the session that initializes the tree and places its rules component in the center
 * of the BorderLayout, showing a status message and wait cursor while it runs. When the operation
 * ends, a listener revalidates and repaints the panel. The constructed flag keeps the content from
 * being built twice. The one-argument constructor leaves the tree null, so such a panel never
 * builds or refreshes anything.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class DeepCopyRuleDefaultPanel extends JPanel {
	private AbstractAIFUIApplication app;
	private IMANSession session;
	private DeepCopyRuleTree tree;
	private Registry reg;
	/**
	 * Set only after constructPanel succeeds, so a failed load is tried again on a later
	 * madeVisible(true).
	 */
	private boolean constructed = false;

	public DeepCopyRuleDefaultPanel(AbstractAIFUIApplication app) {
		super(new BorderLayout());
		this.app = app;
		session = (IMANSession) this.app.getSession();
		reg = Registry.getRegistry(this);
	}

	public DeepCopyRuleDefaultPanel(AbstractAIFUIApplication app, DeepCopyRuleTree tree) {
		super(new BorderLayout());
		this.app = app;
		this.tree = tree;
		session = (IMANSession) this.app.getSession();
		reg = Registry.getRegistry(this);
	}

	public void madeVisible(boolean visible) {
		if (visible && !constructed && tree != null) {
			AbstractAIFOperation operation = new AbstractAIFOperation() {
				public void executeOperation() {
					// Checked again because several operations can be queued before the first one
					// finishes.
					if (constructed) return;
					try {
						String string = DeepCopyRuleDefaultPanel.this.reg.getString("startDCRuleAppStatus.MSG", "Loading Deep Copy Rule application ...");
						DeepCopyRuleDefaultPanel.this.session.setStatus(string);
						DeepCopyRuleDefaultPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						DeepCopyRuleDefaultPanel.this.constructPanel();
						DeepCopyRuleDefaultPanel.this.constructed = true;
					} catch (Exception e) {
						MessageBox.post(DeepCopyRuleDefaultPanel.this.app.getDesktop(), e); // displays error message if exception occurs
					}
					// Runs after both success and a caught exception, so the cursor and status are
					// always reset.
					DeepCopyRuleDefaultPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					DeepCopyRuleDefaultPanel.this.session.setStatus(null);
				}
			};
			operation.addOperationListener(new InterfaceAIFOperationListener() {
				public void startOperation(String string) {
				}

				public void endOperation() {
					// Makes the layout pick up the component added off the initial layout pass.
					revalidate();
					repaint();
				}
			});
			session.queueOperation(operation);
		}
	}

	private void constructPanel() {
		tree.initializeTree();
		add("Center", tree.getRulesUIComponent());
	}

	public void refreshNode() {
		if (tree == null) {
			return;
		}
		DeepCopyRuleTreeNode selectedNode = (DeepCopyRuleTreeNode) tree.getSelectedNode();
		if (selectedNode == null) {
			return;
		}
		// Collapsing and then expanding the selected node reloads its children; a null path leaves
		// the tree untouched.
		TreePath pathForNode = tree.getPathForNode(selectedNode);
		if (pathForNode != null) {
			tree.collapsePath(pathForNode);
			tree.expandNode(selectedNode);
		}
	}
}
