/*
 * Adds a save button to the application toolbar that stays disabled until enableSaveButton is
 * called; a click hands the save to the application's current panel. Enabling and disabling the
 * button also adds or strips a trailing asterisk on the application header name, so the header
 * shows unsaved changes in step with the button.
 */
package com.velnerix.iman.commandsuppression;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.util.iButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandSuppressionApplicationToolBar
         extends AbstractAIFUIApplicationToolBar
{
    private CommandSuppressionApplicationPanel panel;
    private CommandSuppressionApplication  appl;
    private iButton                  saveButton;
    
    public CommandSuppressionApplicationToolBar(
		                 CommandSuppressionApplication appl)
    {
    	super(appl);
    	this.appl = appl;

    	addSeparator(); 
    	saveButton = new iButton(appl.getRegistry().getImageIcon(
                                               "save.ICON"));
        saveButton.setMargin(new Insets(2, 2, 2, 2));
        saveButton.setToolTipText(appl.getRegistry().getString("save.TIP"));
        add(saveButton);
        // The button starts disabled, and only enableSaveButton turns it on.
        saveButton.setEnabled(false);
        
        saveButton.addActionListener(new ActionListener()
        {
	       public void actionPerformed(ActionEvent evt)
	       {
	    	   // The panel is fetched on each click, so whatever panel the application holds at
	    	   // that moment gets saveChanges; the cast requires it to be a
	    	   // CommandSuppressionApplicationPanel.
	    	   panel = (CommandSuppressionApplicationPanel) appl.getApplicationPanel();
    	       panel.saveChanges();
	       }
        });

    }
    
    public void enableSaveButton()
    {
        saveButton.setEnabled(true);
        // The header name becomes the title plus an asterisk, for example a title T shows as T*;
        // disableSaveButton restores the plain title.
        appl.getApplicationHeader().setName(appl.getTitle() + "*");
    }
    
    public void disableSaveButton()
    {
        saveButton.setEnabled(false);
        appl.getApplicationHeader().setName(appl.getTitle());
    }
    
    public boolean isSaveButtonEnabled()
    {
        return saveButton.isEnabled();
    }
    

}
