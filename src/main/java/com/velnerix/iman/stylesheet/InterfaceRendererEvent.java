package com.velnerix.iman.stylesheet;

import com.velnerix.iman.commands.open.OpenFormDialog;

///////////////////////////////////////////////////////////////////////////
//
//This interface defines the methods which must be handled by the
//renderer events.
//
///////////////////////////////////////////////////////////////////////////
public interface InterfaceRendererEvent
{
	/**
	 * These switch the renderer between read-only and editable state.
	 */
	public void setReadOnly();
	public void setReadWrite();
	/**
	 * isDisplayed tells whether the dialog is being shown or hidden.
	 */
	public void dialogDisplayed(OpenFormDialog dialog, boolean isDisplayed);
}
