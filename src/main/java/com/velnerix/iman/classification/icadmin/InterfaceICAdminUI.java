/*
 * Callbacks a panel owner gives to admin components such as ICAdminDIMANPanel: the edited admin
 * object, its sub-context and update hooks.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;

/*
 * UI of the ICAdminWindow. 
 */
public interface InterfaceICAdminUI {
	
	public AbstrcatICSAdminObject getICSAdminObject();
	
	public void promoteSharedSitesChange();
	
	public void update();
	
	public void checkShared();
	
	public AbstractICAdminSubContext getSubContext();
	
	public void removeDeletedObject(); 
	
	public String getRemoveImpossibleMessage();
}
