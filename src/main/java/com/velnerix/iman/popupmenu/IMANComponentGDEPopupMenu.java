/*
 * Builds the right-click menu for general design elements: an edit item, send-to, copy, then
 * refresh, properties and access items added through superclass helpers. The edit listener opens
 * the first selected element. It uses the form dialog from the open registry when the type string
 * matches, and otherwise the actions registry's openCommand. Copy passes all selected contexts to
 * copyCommand.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class IMANComponentGDEPopupMenu extends AbstractIMANComponentPopupMenu
{
	public JMenuItem editMenuItem;
	
	public IMANComponentGDEPopupMenu()
	{		
        Registry registry = Registry.getRegistry( this);
        final Registry comdReg = Registry.getRegistry( "com.velnerix.iman.common.actions.actions");
        
        // The popup title comes from this class's own registry. The commands come from the shared
        // actions registry in comdReg.
        addPopupHeader( registry.getString( "generaldesignelement.POPUP_TITLE"));
        
        //----------------------------------------------------------    
        // "Edit ..."
        //----------------------------------------------------------    
        editMenuItem = addMenuItem(this, "editAction");
        editMenuItem.addActionListener( new ActionListener ()
		    {
                public void actionPerformed (ActionEvent ev)
                {
                    // Only the first selected context is opened, and its component must be an
                    // IMANComponentGDE for the cast to succeed.
                    final IMANComponentGDE form = (IMANComponentGDE) IMANComponentGDEPopupMenu.this.getComponentContexts()[0].getComponent();
                    
                    // The comparison is exact and case-sensitive. Any other type string goes
                    // through openCommand instead of the form dialog.
                    if (form.getType().equals("General Design Element"))
                    {
                    	// Components of type "General Design Element" open in the form dialog from
                    	// the open registry. An exception there is reported to the user in an error
                    	// message.
                    	AbstractAIFDialog openFormDialog;
                        try
                        {
                            openFormDialog = (AbstractAIFDialog) Registry.getRegistry("com.velnerix.iman.commands.open.open").newInstanceFor("openFormDialog", new Object[] {Utilities.getCurrentWindow(), form});
                            openFormDialog.setVisible(true);
                        }
                        catch (Exception exception)
                        {
                            // Failures creating or showing the dialog are printed and posted to
                            // the user, and the menu itself is unaffected.
                            exception.printStackTrace();
                            MessageBox.post(exception);
                        }
                    }
                     else
                    {
                        AbstractAIFCommand command = null;
                        
						// When the active window is a dialog it becomes the command's parent.
						// Otherwise the parent argument is null.
						if (Utilities.getCurrentWindow() instanceof Dialog)
                            command = (AbstractAIFCommand) comdReg.newInstanceFor("openCommand", new Object[] {IMANComponentGDEPopupMenu.this.getAIFDesktop(), Utilities.getCurrentWindow(), form});
						else                        	
                            command = (AbstractAIFCommand) comdReg.newInstanceFor("openCommand", new Object[] {IMANComponentGDEPopupMenu.this.getAIFDesktop(), null, form});
							
                        // Nothing runs if no command was created.
                        if (command != null)
                            command.executeModeless();
                    }
                }
            }
        );
		
        //----------------------------------------------------------    
        addSeparator();
        //----------------------------------------------------------    
		
        // "Send To"
        add(constructSendToMenuItem());            
        
        //----------------------------------------------------------    
        addSeparator();
        //----------------------------------------------------------    

		// "Copy"
		addMenuItem( this, "copyAction").addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev)
				{
					((AbstractAIFCommand)comdReg.newInstanceFor("copyCommand", new Object[] {IMANComponentGDEPopupMenu.this.getComponentContexts()})).executeModeless();
				}
			}
		);

        //----------------------------------------------------------    
		// "Refresh"
		addRefreshMenu(comdReg);
        
		// "Properties..."
        addPropertiesMenu( comdReg);
        
		// "Access Manager..."
        addAccessMenu( comdReg);
	}    
}
