/*
 * Builds the window that holds AddToChangePanel in the center, with a single Close button below
 * it. The constructor registers the dialog as a session component listener, and a window listener
 * removes that registration once the window is closed. DISPOSE_ON_CLOSE and the Close button both
 * end in dispose(), so both paths reach the same removal.
 */
package com.velnerix.iman.commands.processselector;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Non-modal dialog around AddToChangePanel. Close refreshes each selected row's component before
 * disposing.
 */
class AddToChangeDialog extends JDialog implements InterfaceAIFComponentEventListener {

	private	AddToChangePanel	attachToChangePanel = null;
	private	JButton	closeButton = null;
	private	JPanel	buttonPanel = null;
	protected Registry r = null;

	AddToChangeDialog(final IMANSession session,Frame owner,InterfaceAIFComponent rightRoot,AIFComponentContext[] selectedRowContexts) {
		
		super(owner);
		// The registry is looked up for this class, so the title and button labels come from the
		// resource strings bound to it.
		r = Registry.getRegistry(this);
		
		setModal(false);
		setTitle(r.getString("AttachToChangeDialog"));
			
		attachToChangePanel = new AddToChangePanel(session,rightRoot,selectedRowContexts);

		// This final copy lets the anonymous Close listener read the contexts.
		final AIFComponentContext[] contexts = selectedRowContexts;
		
		session.addAIFComponentEventListener( this );
		// Disposing, rather than hiding, is what makes windowClosed fire below.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
		    public void windowClosed(WindowEvent e) {
		    	// This runs after any dispose(), including the one in the Close handler, so the
		    	// listener added above is removed whichever way the dialog closes.
		    	session.removeAIFComponentEventListener( AddToChangeDialog.this );
		    }
		});
		
		closeButton = new JButton(  r.getString( "CloseButton" ));
		buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		
		getContentPane().setLayout(new BorderLayout());
		// BorderLayout gives the panel all the spare space, while the button row keeps its
		// preferred height at the bottom.
		getContentPane().add(attachToChangePanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		closeButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	try
		    	{
		    		// contexts must be non-null, and each must hold an IMANComponent. The first
		    		// failure skips the remaining refreshes and is posted.
		    		for(int i=0; i<contexts.length; i++ )
		    		{
		    			IMANComponent tc = (IMANComponent)contexts[i].getComponent();
		    			tc.refresh();
		    		}
		    	}
		    	catch(Exception ce)
		    	{
		    		MessageBox.post(ce);
		    	}
	    		// The dialog is disposed even when a refresh failed.
	    		dispose();
		    }
		});
	}
	/**
	 * Events reaching the dialog are ignored; the panel inside keeps its own listener, which
	 * refreshes its right tree.
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
		
	}
}
