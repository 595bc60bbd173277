/*
 * A modal dialog that confirms adding to the last created review package. The constructor reads
 * the user preference Last_Created_Review_Pckg, resolves it to a component through the session and
 * shows it in a label. OK reads the preference again, runs the paste command with that component
 * as the target and two boolean flags, then closes; Cancel only closes.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ConfirmDialog extends AbstractAIFDialog
{
	
	
	/**
	 * Holds the preference value read at construction; the OK listener reads its own fresh value
	 * into a local of the same name.
	 */
	String defaultComponent = "";
	
	ConfirmDialog (Frame owner, final IMANSession session)
	{
		super(owner, true);
		setTitle("Confirm Dialog");
		final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
		Registry registry = Registry.getRegistry(this);
		final JButton okBtn = new JButton(registry.getString("ok"));
		// The mnemonic is the first character of the registry string, so an empty string throws
		// StringIndexOutOfBoundsException.
		okBtn.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		
				
        JPanel loginPanel = new JPanel(new VerticalLayout());
        
        try
        {
        	// If the preference or the lookup fails, the trace is printed and the label is left
        	// out while the dialog is still built.
        	defaultComponent = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, "Last_Created_Review_Pckg");
        	loginPanel.add("top.bind",new JLabel("Adding to Review_Pckg Item Revision " +session.stringToComponent(defaultComponent)));
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }
		
		
		
		
		
		
		okBtn.addActionListener(new ActionListener()
    			{
	    	public void actionPerformed(ActionEvent event)
	       {
	    		try
				{
					// Reread at click time so the paste targets the preference value current when
					// OK is pressed.
					String defaultComponent = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, "Last_Created_Review_Pckg");
		    	
					InterfaceAIFComponent[] comps = new InterfaceAIFComponent[1];
					comps[0] = session.stringToComponent(defaultComponent);
		    	
					AbstractAIFCommand acmd = (AbstractAIFCommand) comdReg.newInstanceFor("pasteCommand", new Object [] { comps, Boolean.TRUE, Boolean.FALSE } ) ;
		    	
					acmd.executeModeless() ;	
				
				} catch (Exception ex) {
					ex.printStackTrace();
					MessageBox.post(ConfirmDialog.this, ex);
				}
	    	
	    	 // Runs after the try block, so the dialog closes whether the paste succeeded or
	    	 // failed.
	    	 disposeDialog();
	       }
			});
		
		
		

		
		
		final JButton cancelBtn = new JButton(registry.getString("cancel"));
		cancelBtn.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelBtn.addActionListener(new ActionListener()
	    			{
					public void actionPerformed(ActionEvent event)
					{
						disposeDialog();
					}
	    			});
		
		
		JPanel loginPanel2 = new JPanel(new ButtonLayout());
		
		loginPanel2.add(okBtn);	
		loginPanel2.add(cancelBtn);
		
		loginPanel.add("top.bind",new Separator());
		loginPanel.add("bottom",loginPanel2);
		loginPanel.setVisible(true);
		
		this.getContentPane().add("Center" ,loginPanel);
		
		
		this.pack();
		
		
		this.centerToScreen();
		
	}

}
