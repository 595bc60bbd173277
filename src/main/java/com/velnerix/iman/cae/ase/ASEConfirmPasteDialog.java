/*
 * Asks whether the copied design should be pasted into the analysis BOM now or later, and keeps
 * the answer for shouldPasteNow. The constructor builds and shows the dialog at once, and the
 * caller reads shouldPasteNow right after construction. OK records the choice only when a radio
 * button is selected, while Cancel disposes the dialog and leaves pasteNow false.
 */
package com.velnerix.iman.cae.ase;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Displays dialog for confirmation to paste design into the simulation analysis BOM
 * 
 */
public class ASEConfirmPasteDialog extends AbstractAIFDialog
{   
    protected Registry appReg = null;
    private JRadioButton pasteNowRadio = null;
    private JRadioButton pasteLaterRadio = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    /**
     * Stays false unless OK is pressed with the paste-now button selected, so Cancel means paste
     * later.
     */
    private boolean pasteNow = false;

    public ASEConfirmPasteDialog(AbstractAIFApplication parent,Frame desktop)
    {
        super(desktop, true);
        appReg = Registry.getRegistry(this);
        initializeDialog();        
    }

    private boolean initializeDialog()
    {
    	pasteNowRadio = new JRadioButton(appReg.getString("pasteNow.LABEL"));
    	pasteLaterRadio = new JRadioButton(appReg.getString("pasteLater.LABEL"));
    	
    	okButton = new JButton(appReg.getString("ok"));
    	// Takes the first character, so the mnemonic entry must be a non-empty string.
    	okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
    	
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            	// Neither button starts selected, so OK does nothing until the user picks one.
            	if(pasteNowRadio.isSelected() ||  pasteLaterRadio.isSelected())
            	{
            		pasteNow = pasteNowRadio.isSelected();
            		disposeDialog();
            	}
            }
        });

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        
        // Disposes without touching pasteNow, so the caller sees false.
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        JPanel buttonControl = new JPanel(new HorizontalLayout());
        buttonControl.add("bottom.bind.center.top", okButton);
        buttonControl.add("bottom.bind.center.top", cancelButton);

        ButtonGroup group = new ButtonGroup();
        JPanel radioAll = new JPanel(new VerticalLayout());
        radioAll.add("left.nobind.left.center", pasteNowRadio);
        radioAll.add("left.nobind.left.center", pasteLaterRadio);

        // The group makes the two choices mutually exclusive; adding them to it leaves both
        // unselected.
        group.add(pasteLaterRadio);
        group.add(pasteNowRadio);

        JPanel main = new JPanel(new BorderLayout());
        main.add(radioAll, "North");

        JPanel dialogContent = new JPanel(new BorderLayout());
        dialogContent.add(main, "Center");
        dialogContent.add(buttonControl, "South");
        // Fixes the preferred content size at 320 by 110 before pack sizes the window.
        dialogContent.setPreferredSize(new Dimension(320, 110));
        getContentPane().add(dialogContent);
        setTitle(appReg.getString("comfirmPaste.TITLE"));
        centerToScreen();
        pack();
        // Shown from inside the constructor, so the answer is only meaningful once the dialog has
        // closed.
        setVisible(true);
        return true;
    }
    
    public boolean shouldPasteNow()
    {
    	return(pasteNow);
    }
}
