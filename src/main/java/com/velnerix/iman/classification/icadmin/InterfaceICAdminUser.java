/*
 * Lets callers fetch an implementer's admin object and ask it to update.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;

public interface InterfaceICAdminUser 
{
	public AbstrcatICSAdminObject getICSAdminObject();
	public void update();
}
