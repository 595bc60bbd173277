/*
 * Modal dialog for editing a name that the caller holds in a StringBuffer. post builds the dialog
 * from the buffer's text and blocks in setVisible until OK or Cancel disposes it. It then writes
 * the dialog's name back into the buffer and returns YES or CANCEL. OK copies the field text into
 * nStr. Cancel leaves nStr as the initial text, so the buffer's content comes back unchanged.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CSMapperEditDialog extends AbstractAIFDialog{
	
	public static final int CANCEL	= 0; 
	public static final int YES		= 1;
	   
	private String nStr;
	private JButton	okBn;
	private JButton	cancelBn;
	private JTextField csName;
	private int				res;
	
	private Registry reg;
	
	private CSMapperEditDialog(Frame owner, StringBuffer nameBuffer) 
	{
		super(owner);
		setModal(true);
		reg = Registry.getRegistry(this);
		// res starts as YES and only the Cancel button sets it to CANCEL.
		res = YES;
		nStr = nameBuffer.toString();
		
		createDialog(nStr);
		pack();
		centerToScreen();
		cancelBn.requestFocus();
	}
	
	/**
	 * Create dialog controls.
     */
	private void createDialog(String initialName) 
	{	
		setTitle(reg.getString("csMapperEditDialog.title"));
		
		getContentPane().setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(reg.getString("csMapperEditDialog.cs_name")));
		csName = new JTextField(20);
		csName.setText(initialName);
		csName.setEditable(true);
		panel.add(csName);
		getContentPane().add(panel, BorderLayout.NORTH);
		
        // SEPARATOR
        Separator sep = new Separator();
        getContentPane().add(sep, BorderLayout.CENTER);
		
        // BUTTONS
        JPanel p = new JPanel(new FlowLayout());
        getContentPane().add(p, BorderLayout.SOUTH);

		okBn = new JButton(reg.getString("ok"));       
        okBn.addActionListener( new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		StringBuffer enteredName = new StringBuffer();
        		enteredName.append(csName.getText());
        		// nStr now holds the edited text that resetTheCSName writes back to the caller.
        		nStr = enteredName.toString();
        		res = YES;
        		disposeDialog();
        	}
        });
        p.add(okBn);

		cancelBn = new JButton(reg.getString("cancel"));
        cancelBn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	res = CANCEL;
            	disposeDialog();
            }
        });
        p.add(cancelBn);
        
	}
	
	/**
	 * reset the new name string.
	 */
	private void resetTheCSName(StringBuffer nameBuffer)
	{		
		// Sets the buffer's length to nStr's length, then replaces that whole range with nStr. For
		// example, buffer "abcdef" with nStr "xy" is first cut to "ab" and then becomes "xy".
		int len = nStr.length();
		nameBuffer.setLength(len);
		nameBuffer.replace(0, len, nStr);
	}
	
    /**
     * Static method used to post the dialog and handle the response.
     * The given buffer is replaced with the resulting name.
     *
     * @return integer response as specified by CSMapperEditDialog.YES or
     * CSMapperEditDialog.CANCEL.
     */
    public static int post(Frame frame, StringBuffer nameBuffer)
    {
    	CSMapperEditDialog dialog = new CSMapperEditDialog(frame, nameBuffer);
        // Modal, so this blocks until a button disposes the dialog.
        dialog.setVisible(true);
        
        dialog.resetTheCSName(nameBuffer);
        return dialog.res;
    }

}
