/*
 * Builds a small dialog with a text field for a search name plus OK and Cancel buttons. Cancel
 * disposes the dialog. The OK button gets no listener in this class, so a caller fetches it with
 * getOkButton, attaches its own action, and can call validOkAction to reject a blank name.
 * Pressing Enter in the field clicks OK.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExpressSearchSaveDialog extends AbstractAIFDialog
{
    private Registry              registry;
    private JTextField saveTextField;
    private JButton            okButton;

    public ExpressSearchSaveDialog(Frame frame, boolean modal)
    {
    	super(frame, modal);
        initUI();
    }

    /**
     * The name parameter is not stored or read, so both constructors build the same dialog.
     */
    public ExpressSearchSaveDialog(Frame frame, String name , boolean modal)
    {
    	super(frame, modal);
        initUI();
    }

    public void initUI()
    {
    	setPersistentDisplay(false);
        this.registry  = Registry.getRegistry(this);

        // The registry key is used exactly as spelled; the registry entry must use the same
        // spelling.
        this.setTitle(registry.getString("saveSeacrh.TITLE"));

        JPanel parentPanel = new JPanel(new VerticalLayout(10, 2, 2,2, 2));

        getContentPane().add(parentPanel);

        // The field is sized for about 15 columns of text.
        this.saveTextField = new JTextField(15);
        saveTextField.setToolTipText(registry.getString("searchText.TIP"));

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        okButton = new JButton(registry.getString("ok"));
        JButton cancelButton = new JButton(registry.getString("cancel"));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        parentPanel.add("unbound.bind.center.center", saveTextField);
        parentPanel.add("bottom.bind", buttonPanel);

        cancelButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e)
    		{
    			ExpressSearchSaveDialog.this.dispose();
    		}
    	});

        saveTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// doClick fires whatever listeners the caller has put on OK, so pressing Enter and
            	// clicking the button behave the same.
            	okButton.doClick();
            }
        });

    	pack();
    	centerToScreen();
    	// Focus is requested after pack so the user can start typing right away.
    	saveTextField.requestFocus();
    }


    public JButton getOkButton()
   {
       return okButton;
   }


    public JTextField getSaveTextField()
    {
      return saveTextField;
    }
/**
 * Returns false for an empty or whitespace-only name; for example, "   " trims to "" and fails,
 * while any text that has a non-space character passes.
 */
public boolean validOkAction()
{
	if(this.saveTextField.getText() == null) return false;
	
	if(this.saveTextField.getText().trim().equals("")) return false;
	
	return true;
}

}
