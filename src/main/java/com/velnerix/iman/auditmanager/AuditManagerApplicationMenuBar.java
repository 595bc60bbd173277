package com.velnerix.iman.auditmanager;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

/**
* This class represents the Audit Manager Desktop Client's menu bar.
**/
public class AuditManagerApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar {


	/**
	 * Adds no menus of its own; everything comes from the admin menu bar base class.
	 */
	public AuditManagerApplicationMenuBar(AuditManagerApplication application) {
		super(application);
	}
	
}
