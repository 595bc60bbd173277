package com.velnerix.iman.businessrules;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

/**
 * This class represents the Business Rules Application's tool bar.
 */
public class BusinessRulesApplicationToolBar extends AbstractIMANApplicationToolBar {

protected  AbstractAIFUIApplication  application;

	/** 
	 * Creates a new instance of this JToolBar 
	 * @param	application Application this toolbar is part of.
	 **/
	public BusinessRulesApplicationToolBar(AbstractAIFUIApplication application) {
		super(application);
		// Kept in this class's own field as a generic application, set once the superclass
		// constructor has returned.
		this.application = application;
	}
}
