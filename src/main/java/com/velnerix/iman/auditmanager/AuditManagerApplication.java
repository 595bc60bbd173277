/*
 * Wraps the audit manager panel in an admin application and, once the display is built, limits
 * editing to system administrators.
 */
package com.velnerix.iman.auditmanager;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.IMANSession;

/**
*  This class represents the Audit Manager Application.
**/
public class AuditManagerApplication extends AbstractIMANAdminApplication {
protected 	AuditManagerApplicationPanel panel;
	public AuditManagerApplication(AIFDesktop desktop) throws Exception {
		super(desktop);
		panel = (AuditManagerApplicationPanel)getApplicationPanel();		
	}
	
	public void initializeDisplay() {
		panel.initializeDisplay();
		try{
		if(!((IMANSession) getSession()).isUserSystemAdmin())
			panel.setReadOnlyApplication(true);
		}catch(Exception e) {
			// If the admin check throws, read-only is never set, so the panel stays editable.
			e.printStackTrace();
		}
	}
	
}
