/*
 * Dialog for picking an IMAN class from a POMTree shown in its finder panel, with OK and Cancel
 * buttons below. A selection listener copies the tree's selected class into selectedClass whenever
 * the selection changes, so getSelectedClass reports the last selection whichever button is
 * pressed. A double click on a leaf presses OK. Callers add their own OK handling through
 * setOkActionListener, which needs the buttons built by constructDialog.
 */
package com.velnerix.iman.common.pomclasstree;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class POMClassSelectionDialog extends AbstractAIFDialog {
	private IMANSession session;
	private Registry registry;
	private IMANClass selectedClass;
	private POMTree classTree;
	private JButton okButton;

	public POMClassSelectionDialog(Frame parent, IMANSession s) {
		super(parent, true);
		session = s;
		registry = Registry.getRegistry(this);
		// Building here means okButton and classTree exist before setOkActionListener or
		// getPOMTree can be called.
		this.constructDialog();
	}

	public POMClassSelectionDialog(IMANSession s) {
		this(null, s);
	}

	public void constructDialog() {
		setTitle(registry.getString("POMClassSelectionDialog.TITLE"));

		classTree = new POMTree(session);
		// The tree is placed in the dialog only through this finder panel.
		JPanel finderPanel = (JPanel) classTree.getFindInDisplayPanel(true, true);
		addPOMTreeListeners();
		JLabel msgLabel = null;
		int count = finderPanel.getComponentCount();
		for (int i = 0; msgLabel == null && i < count; ++i)
			if (finderPanel.getComponent(i) instanceof JLabel)
				msgLabel = (JLabel) finderPanel.getComponent(i);

		JPanel bottomPanel = new JPanel(new ButtonLayout());
		okButton = new JButton(registry.getString("ok"));
		// OK and Cancel get the same listener class, and Cancel does not clear the selected class.
		okButton.addActionListener(new IC_DisposeActionListener());
		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);

		JPanel contentPane = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(contentPane);
		contentPane.add("top.nobind.left", new JLabel(registry.getImageIcon("class.ICON"), SwingConstants.CENTER));
		contentPane.add("top.bind", new Separator());
		contentPane.add("unbound", finderPanel);
		contentPane.add("bottom.bind.center.top", bottomPanel);
		contentPane.add("bottom.bind", new Separator());
		pack();
		centerToScreen();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Adds to, rather than replaces, the listeners on OK; a null listener is ignored.
	 */
	public void setOkActionListener(final ActionListener l) {
		if (l != null)
			okButton.addActionListener(l);
	}

	public IMANClass getSelectedClass() {
		return selectedClass;
	}

	public void setSelectedClass(IMANClass selectedClass) {
		this.selectedClass = selectedClass;
	}

	public POMTree getPOMTree() {
		return classTree;
	}

	public void addPOMTreeListeners() {
		classTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent clicked) {
				if (clicked.getClickCount() > 1) {
					AIFTreeNode node = classTree.getSelectedNode();
					// Double-clicking a non-leaf node does nothing here, so only leaf nodes can be
					// confirmed this way.
					if (node != null && node.isLeaf()) {
						okButton.doClick();
					}
				}
			}
		});

		classTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// A null class from the tree also overwrites the stored one.
				IMANClass selectedClass = classTree.getSelectedClass();
				setSelectedClass(selectedClass);
			}
		});
	}
}
