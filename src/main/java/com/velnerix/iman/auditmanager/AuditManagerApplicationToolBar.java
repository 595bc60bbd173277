package com.velnerix.iman.auditmanager;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/**
* This class represents the Audit Manager Client's tool bar.
**/
public class	AuditManagerApplicationToolBar extends AbstractAIFUIApplicationToolBar {


public	AuditManagerApplicationToolBar(AuditManagerApplication application) {
	super(application);
	// Stores the audit application in the inherited field once the superclass constructor has
	// finished.
	this.application = application;
	setBorderPainted(true);
}



}
