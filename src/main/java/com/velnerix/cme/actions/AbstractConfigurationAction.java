/*
 * Base class for actions that work on a configuration context viewer; subclasses call
 * getContextViewer to find one. It starts at the application panel's active panel and walks up the
 * Swing parent chain, returning the first component that implements
 * InterfaceConfigurationContextViewer.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;

public abstract class AbstractConfigurationAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 * 
	 */
	public AbstractConfigurationAction(AbstractCMEApplication app,String actionName)
	{
		super(app,app.getDesktop(),actionName);
	}

	protected InterfaceConfigurationContextViewer getContextViewer()
	{
		AbstractAIFUIApplication aifapp = (AbstractAIFUIApplication)application;
		AbstractCMEApplicationPanel mppApplicationPanel = 
			(AbstractCMEApplicationPanel )aifapp.getApplicationPanel();
		Component comp = mppApplicationPanel.getActivePanel();
		while(comp != null)
		{
			if(comp instanceof InterfaceConfigurationContextViewer)
			{
				return (InterfaceConfigurationContextViewer)comp;
			}
			comp = comp.getParent();
		}
		// Reached when neither the active panel nor any ancestor is a viewer, or when the active
		// panel is null. The error names the action, and the caller gets null.
		Registry registry = Registry.getRegistry(this);
		MessageBox.post(registry.getString("noConfigViewer.MESSAGE")+" "+actionName,
				registry.getString("configViewer.TITLE"),MessageBox.ERROR);
		return null;
	}
}
