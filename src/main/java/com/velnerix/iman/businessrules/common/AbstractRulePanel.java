/*
 * Base Swing panel, laid out vertically, for editing one node of a rule tree. The main constructor
 * stores the frame, tree and session, looks up a registry for this object, then calls the subclass
 * hooks initilizePanel and setCurrentNode in that order. The other constructors pass null for
 * whatever they omit. createButtonPanel builds apply and cancel buttons that act on the shared
 * tree, and setReadOnly toggles them once they exist.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class AbstractRulePanel extends JPanel {

	protected Frame parent = null;
	protected AbstractRuleTreeNode currentNode;
	protected AbstractRuleTree ruleTree;
	protected IMANSession session;
	
	protected JButton applyButton = null;
	protected JButton cancelButton = null;

	protected boolean bReadOnly = false;
	protected Registry r;
	
	public AbstractRulePanel (Frame parent, 
							  AbstractRuleTreeNode node, 
							  AbstractRuleTree ruleTree, 
							  IMANSession s ) {
		super( new VerticalLayout(6, 6, 6, 6, 6));
		this.parent = parent;
		this.ruleTree = ruleTree;
		session = s;
		r = Registry.getRegistry(this);
		// These hooks run while the superclass constructor is still executing, so subclass fields
		// that have initializers are not yet assigned when the hooks read them.
		initilizePanel();
		setCurrentNode(node);
	}
	
	public AbstractRulePanel (Frame parent, AbstractRuleTreeNode node, AbstractRuleTree ruleTree ) {
		this(parent, node, ruleTree, null);
	}

	public AbstractRulePanel (AbstractRuleTreeNode node, AbstractRuleTree ruleTree ) {
		this(null, node, ruleTree);
	}

	public AbstractRulePanel (AbstractRuleTree ruleTree ) {
		this(null, null, ruleTree);
	}


	
	protected abstract void initilizePanel();
	public abstract void setCurrentNode(AbstractRuleTreeNode node);
	
	public JPanel createButtonPanel() {
		
		// Labels come from the shared common registry rather than r, so every subclass gets the
		// same button text.
		Registry r1 = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");

		applyButton = new JButton( r1.getString("apply") );		
		cancelButton = new JButton( r1.getString("cancel") );
		
		applyButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
			  ruleTree.save();
		    }
		});
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			  ruleTree.refresh();
			  // Cancel reloads the tree, discarding edits, and disables apply; apply does not
			  // change its own enabled state after saving.
			  applyButton.setEnabled(false);
			}
		});
				
		JPanel applyPanel = new JPanel(new ButtonLayout());		
		applyPanel.add(applyButton);
		applyPanel.add( cancelButton );

		return applyPanel;
	}
	
	public boolean isReadOnly() {
		return bReadOnly;
	}
	public void setReadOnly(boolean bReadOnly) {
		this.bReadOnly = bReadOnly;
		
		// The buttons stay null until createButtonPanel runs, and that method does not read
		// bReadOnly, so a read-only flag set earlier leaves later buttons enabled.
		if ( applyButton != null ) {
			applyButton.setEnabled(!bReadOnly);
		}
		if ( cancelButton != null ) {
			cancelButton.setEnabled(!bReadOnly);
		}
	}
	
	public static JButton createButton(ImageIcon icon, String buttonText, 
									   String tip){
		// A null label becomes an empty string, which gives an icon-only button with no margin and
		// no focus painting.
		JButton button = new JButton( (buttonText == null) ? "" : buttonText, icon);
		button.setMargin( new Insets(0,0,0,0) );
		button.setFocusPainted(false);
		button.setToolTipText(tip);
		return button;
	}	

	public static JButton createButton(ImageIcon icon, String tip){
		return createButton(icon, null, tip);
	}	

}
