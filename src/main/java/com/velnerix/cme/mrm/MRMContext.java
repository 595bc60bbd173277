/*
 * Context for the MRM application: it hands out the classification form by reaching through the
 * application's panel to the in-class sub panel, and it answers node selections only with a debug
 * line.
 */
package com.velnerix.cme.mrm;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.util.log.Debug;

public class MRMContext extends G4MUserAppContext
{

	public MRMContext(AbstractAIFUIApplication application, String theAppName) throws Exception
	{
		super(application,theAppName);
		Debug.println("MRM","MRMContext: -constructur-  theAppName="+theAppName);
	}

	/**
	 * Return the form associated with this context. If none, return null.
	 */
	public G4MForm getMainForm()
	{
		// Both casts assume the owning application is an MRMApplication whose panel is an
		// MRMApplicationPanel; any other type throws ClassCastException.
		MRMApplicationPanel mrmPanel = (MRMApplicationPanel) ((MRMApplication)getApplication()).getApplicationPanel();
		InClassSubPanel inClassSubPanel = mrmPanel.getMainPanel().getInClassSubPanel();
		if (inClassSubPanel != null)
			return inClassSubPanel.getG4MForm();
		else
			return null;
	}

	/**
	 * Only logs the pair; no view or form is changed here.
	 */
	public void nodeSelected( String cocObjectName, String classUID )
	{
		Debug.println("MRM","MRMContext.nodeSelected( "+cocObjectName+", "+classUID+" )");
	}
}
