/*
 * A dictionary sub-context that holds one new admin attribute created through the inherited ICS
 * service. invokeCommand maps command keys to work. "Create" opens a dialog for a new attribute
 * ID. "Edit", "Cancel", "Save" and "Remove" each run a command object bound to this context. Each
 * command object is built on its first use and reused on later calls. Unknown keys do nothing.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.dictionary.commands.ICADictionaryCancelCommand;
import com.velnerix.iman.classification.icadmin.dictionary.commands.ICADictionaryDeleteCommand;
import com.velnerix.iman.classification.icadmin.dictionary.commands.ICADictionaryEditCommand;
import com.velnerix.iman.classification.icadmin.dictionary.commands.ICADictionarySaveCommand;
import com.velnerix.iman.classification.icadmin.dictionary.commands.ICANewAttributeIdDialog;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.util.MessageBox;

public class ICADictionaryContext  extends AbstractICAdminSubContext {
private ICSAdminAttribute m_attribute;
private ICAdminContext m_adminContext;
/**
 * Set through setNewAttributeId. The field is public, so other classes can read it directly.
 */
public String m_newAttributeId;
private ICADictionaryEditCommand m_editCommand;
private ICADictionaryCancelCommand m_cancelCommand;
private ICADictionarySaveCommand m_saveCommand;
private ICADictionaryDeleteCommand m_deleteCommand;

	public ICADictionaryContext(ICAdminContext context) {
		super(context);
		m_adminContext = context;
		try {
			// If creation fails, the error is shown and m_attribute stays null.
			// ICADictionaryPopupButton.postUp then shows no popup.
			m_attribute = m_icsService.newICSAdminAttribute();
		}
		catch (Exception e ) {
			MessageBox.post("ICADictionaryContext()", e+"", "ICADictionaryContext", MessageBox.ERROR);
		}
	}


	public void invokeCommand(String command, String registryCommand) {
	// validate the parameter
		if (command == null || command.length() == 0) {
			// A null or empty key is reported in a message box, and the method returns without
			// dispatching.
			MessageBox.post("invokeCommand()", command, "ICADictionaryContext", MessageBox.ERROR);
			return;
		}

		if (command.equals("Create"))  {

			AIFDesktop desktop = getApplication().getDesktop();
			// The dialog receives this context, and show() is called on it.
			ICANewAttributeIdDialog dlg = new ICANewAttributeIdDialog(desktop, "New Attribute ID", this);
			dlg.show();
		}
		else if (command.equals("Edit")) {
			try {
				// The edit command is created once and then reused on every later "Edit".
				if (m_editCommand == null) {
					m_editCommand = new ICADictionaryEditCommand(this);
				}
				m_editCommand.executeModal();
			}
			catch (Exception e) {
				// Failures from building or running the command are shown in a message box and are
				// not rethrown.
				MessageBox.post("invokeCommand()", e+"", "ICADictionaryContext", MessageBox.ERROR);
			}
		}
		else if (command.equals("Cancel")) {
			try {
				if (m_cancelCommand == null) {
					m_cancelCommand = new ICADictionaryCancelCommand(this);
				}
				m_cancelCommand.executeModal();
			}
			catch (Exception e) {
				MessageBox.post("invokeCommand()", e+"", "ICADictionaryContext", MessageBox.ERROR);
			}
		}
		else if (command.equals("Save")) {
			try {
				if (m_saveCommand == null) {
					m_saveCommand = new ICADictionarySaveCommand(this);
				}
				m_saveCommand.executeModal();
			}
			catch (Exception e) {
				MessageBox.post("invokeCommand()", e+"", "ICADictionaryContext", MessageBox.ERROR);
			}
		}
		else if (command.equals("Remove")) {
			try {
				if (m_deleteCommand == null) {
					m_deleteCommand = new ICADictionaryDeleteCommand(this);
				}
				m_deleteCommand.executeModal();
			}
			catch (Exception e) {
				MessageBox.post("invokeCommand()", e+"", "ICADictionaryContext", MessageBox.ERROR);
			}
		}		
	}

	public ICSAdminAttribute getICSAdminAttribute() {
		return m_attribute;
	}
        
        public InterfaceActiveObject getInterfaceActiveObject(){
            // Returns the same attribute as getICSAdminAttribute, typed as an
            // InterfaceActiveObject.
            return m_attribute;
        }

	public AbstractAIFUIApplication getApplication() {
		// The application comes from the admin context.
		return m_adminContext.getApplication();
	}

	public void setNewAttributeId(String newAttributeId) {
		m_newAttributeId = newAttributeId;
	}
}
