/*
 * Wraps one call to the application's open method for a single component in an operation, so the
 * open runs through the operation framework, and any IMANException it raises propagates from
 * executeOperation.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANException;

public class OpenInAppOperation extends AbstractAIFOperation {

	private AbstractAIFUIApplication app;
	private InterfaceAIFComponent comp;
	
	
	public OpenInAppOperation(AbstractAIFUIApplication app,
			InterfaceAIFComponent comp) {
		super();
		this.app = app;
		this.comp = comp;
	}

	@Override
	public void executeOperation() throws IMANException {
		app.open(comp);
	}

}
