package com.velnerix.iman.form;

import com.velnerix.iman.commands.open.OpenFormDialog;

/**
* Beans implementing this interface will be
* notifed of form events.
*/
public interface InterfaceFormEvent {
	/**
	* This method should be implemented by the bean that needs
	* the read only status of its form controls to NEVER change.
	*/
	public void setReadOnly();

    /**
    * Beans implementing this interface must override this method.
    * This method is called when the form should be in Read/Write mode.
    * This method can also be called when a form is initialized.
    */
    public void setReadWrite();

	/**
	 * Ties every implementer to OpenFormDialog from the open-command package, so no implementer
	 * can compile without that class.
	 */
	public void dialogDisplayed(OpenFormDialog dlg, boolean hasAttachments);
}
