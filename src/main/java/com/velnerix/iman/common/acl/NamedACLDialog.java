/*
 * A modal dialog wraps a NamedACLPanel for viewing or editing named ACLs, optionally in workflow
 * mode. In read-write mode, OK saves through the panel and closes only when the save succeeds,
 * while Cancel closes without saving. In read-only mode, a Close button replaces both. Closing the
 * window from its frame runs through the Cancel button.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * NamedACLDialog is a AbstractAIFDialog with NamedACLPanel
 */
public class NamedACLDialog extends AbstractAIFDialog
{
	private IMANSession session = null;
	
	protected Registry r;
	private JButton okButton;
	private JButton cancelButton;
	private JButton closeButton;	
	private NamedACLPanel aclPanel;
	/**
	 * Handed to NamedACLPanel inside initializeDialog, so the constructors must set it before that
	 * call, as the two-flag variants do.
	 */
	private boolean bWorkflowACL = false;
	
	public NamedACLDialog(Frame parent, IMANSession session)
	{
		super(parent, true);
		this.session = session;
		initializeDialog();
	}
	public NamedACLDialog(Frame parent, IMANSession session, boolean bWorkflowACL)
	{
		super(parent, true);
		this.session = session;
		this.bWorkflowACL = bWorkflowACL;
		initializeDialog();
	}	
	public NamedACLDialog(IMANSession session)
	{
		super(true);
		this.session = session;
		initializeDialog();
	}
	public NamedACLDialog(IMANSession session, boolean bWorkflowACL)
	{
		super(true);
		this.session = session;
		this.bWorkflowACL = bWorkflowACL;
		initializeDialog();
	}	
  	/**
  	 * Works only after construction, since aclPanel and the buttons exist once initializeDialog
  	 * has run. Passing false swaps OK and Cancel for Close.
  	 */
  	public void setReadWrite(boolean newReadWrite)
  	{
  		aclPanel.setReadWrite(newReadWrite);
  		okButton  .setVisible(newReadWrite);
  		cancelButton.setVisible(newReadWrite);
  		closeButton.setVisible(!newReadWrite);
  	}
  	private void initializeDialog() 
  	{
		r = Registry.getRegistry(this);
		setTitle(r.getString("nameACL.TITLE"));		
		JPanel topPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
	    (getContentPane()).add(topPanel);		
	    
		JPanel buttonPanel = new JPanel (new ButtonLayout());
		
		okButton = new JButton(r.getString("ok"));
		okButton.setMnemonic((r.getString("ok.MNEMONIC")).charAt(0));
		okButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt) 
				{
					// When saveAccessChanges returns false, the dialog stays open with the edits
					// still in the panel.
					if (aclPanel.saveAccessChanges())
					{
						disposeDialog();
					}
				}
		});
	
		cancelButton = new JButton(r.getString("cancel"));
		cancelButton.setMnemonic((r.getString("cancel.MNEMONIC")).charAt(0));		
		cancelButton.addActionListener(new IC_DisposeActionListener());
		
		closeButton = new JButton(r.getString("close"));
		closeButton.setVisible(false);
		closeButton.setMnemonic((r.getString("close.MNEMONIC")).charAt(0));
		closeButton.addActionListener(new IC_DisposeActionListener());
		
		// The frame's close action does nothing itself; the listener below clicks Cancel instead,
		// giving the same result as that button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	cancelButton.doClick();
		    }
		});

		buttonPanel.add(okButton);		
		buttonPanel.add(cancelButton);
		buttonPanel.add(closeButton);
		
		// The panel is built after all buttons exist, so setReadWrite can toggle them at any later
		// time.
		aclPanel = new NamedACLPanel(session,bWorkflowACL);
		
		aclPanel.setTableViewportSize(560,70);
		
		topPanel.add("unbound.bind.center.center", aclPanel);
		topPanel.add("bottom.bind.center.top", buttonPanel);
		pack();
		
		centerToScreen();
		okButton.requestFocus();
		
	}	
}
