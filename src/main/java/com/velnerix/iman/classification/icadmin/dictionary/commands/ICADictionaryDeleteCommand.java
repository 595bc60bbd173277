/*
 * Command that deletes the context's current attribute after confirmation. If the attribute
 * reports that it cannot be removed, a message box shows its reference count instead. Otherwise a
 * yes/no dialog asks for confirmation, with a different question when the attribute is shared;
 * only a Yes answer clears the dictionary panel, removes the attribute and sets the context mode
 * to 2.
 */
package com.velnerix.iman.classification.icadmin.dictionary.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

public class ICADictionaryDeleteCommand extends AbstractAIFCommand {
    private ICADictionaryContext m_context;

    //----------------------------------------------------------------------
    //                          ICADictionaryDeleteCommand
    //----------------------------------------------------------------------
    public ICADictionaryDeleteCommand(ICADictionaryContext context) {
        super();
        m_context = context;
    }


	
    //----------------------------------------------------------------------
    //                               executeCommand       
    //       Deletes an attribute that is not referenced by classes
    //----------------------------------------------------------------------
    public void executeCommand() {
        Debug.println("ICA", "ICADictionaryDeleteCommand start ...");
        
        try {
            if (m_context.getICSAdminAttribute().canRemove()) {
                Registry reg = m_context.getRegistry();
                String okMsg = null;
                if ( m_context.getICSAdminAttribute().canRemove() ) {
                 
                    // First, check to see if format is shared or not
                    if (m_context.getICSAdminAttribute().isShared()) {
                        okMsg = reg.getString("icaDictionaryDeleteSharedConfirmation.QUESTION", "!!!icaDictionaryDeleteSharedConfirmation.QUESTION");
                    }
                    else {
                        okMsg = reg.getString("icaDictionaryDeleteConfirmation.QUESTION", "!!!icaDictionaryDeleteConfirmation.QUESTION");
                    }
                    // Both questions use the same title.
                    String okTitle = reg.getString("icaDictionaryDeleteConfirmation.TITLE", "!!!icaDictionaryDeleteConfirmation.TITLE");
                    // asks the user to confirm the deletion
                    int option = JOptionPane.showConfirmDialog(null, okMsg, okTitle, JOptionPane.YES_NO_OPTION);
                    
                    // No, or closing the dialog, leaves the panel, the attribute and the mode
                    // untouched.
                    if (option == JOptionPane.YES_OPTION) {
                        // clears panel with old values
                        m_context.getDictionaryPanel().clear();
                        
                        // deletes current format
                        m_context.getICSAdminAttribute().remove();
                        
                        // sets mode for ICADictionaryPanel
                        m_context.setMode(2);
                    }
                }
            } else {
                // The reference count is read from the attribute while building the message.
                MessageBox.post("The attribute is referenmced by\n \n" + 
                                m_context.getICSAdminAttribute().getRefCount() + " classes", "Remove attribute",
                                MessageBox.ERROR);
            }

        }
        catch (Exception ex) {
            // Any exception in the checks, the dialog or the removal is shown in an error box; if
            // remove fails after the panel was cleared, the panel stays cleared and the mode is
            // not changed.
            MessageBox.post("delete()", "" +  ex, "ICADictionaryDeleteCommand", MessageBox.ERROR);
        }
        
        Debug.println("ICA", "ICADictionaryDeleteCommand done.");
    }

} // class ICADictionaryDeleteCommand
