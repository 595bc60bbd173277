/*
 * Builds registry keys from a caller-supplied postfix and looks up display strings in the registry
 * of the context taken from the panel at construction. Each getter logs its call under the "GCS"
 * debug channel, prefixes the postfix with "ICAGCSCPD", and appends a suffix for the kind of text:
 * "Title.NAME", ".TIP", ".NAME" or ".MSG". Single-argument getters fall back to "!!! " plus the
 * postfix, so a missing key shows up visibly in the UI.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.log.Debug;

public class PropertiesController
{
	/**
	 * Set once in the constructor, so later changes to the panel's context are not seen here.
	 */
	AbstractG4MContext m_context = null;
	
	public PropertiesController(GCSCPDPanel panel)
	{
		Debug.println("GCS", "PropertiesController.PropertiesController( " + panel + " )");
		m_context = panel.getG4MContext();
	}

	public AbstractG4MContext getContext()
	{
		Debug.println("GCS", "PropertiesController.getContext()");
		return m_context;
	}

	public String getTitle(String sKeyPostfix)
	{
		Debug.println("GCS", "PropertiesController.getTitle( " + sKeyPostfix + " )");
		// For postfix "Class" the key becomes "ICAGCSCPDClassTitle.NAME".
		String sProperty = "ICAGCSCPD" + sKeyPostfix + "Title.NAME";
		String sDefault = "!!! " + sKeyPostfix;
		return m_context.getRegistry().getString(sProperty, sDefault);		
	}

	public String getTitle(String sKeyPostfix, String sDefault)
	{
		Debug.println("GCS", "PropertiesController.getTitle( " + sKeyPostfix + ", " + sDefault + " )");
		String sProperty = "ICAGCSCPD" + sKeyPostfix + "Title.NAME";
		return m_context.getRegistry().getString(sProperty, sDefault);		
	}

	public String getTip(String sKeyPostfix)
	{
		Debug.println("GCS", "PropertiesController.getTip( " + sKeyPostfix + " )");
		String sProperty = "ICAGCSCPD" + sKeyPostfix + ".TIP";
		String sDefault = "!!! " + sKeyPostfix;
		return m_context.getRegistry().getString(sProperty, sDefault);		
	}

	public String getName(String sKeyPostfix)
	{
		Debug.println("GCS", "PropertiesController.getName( " + sKeyPostfix + " )");
		String sProperty = "ICAGCSCPD" + sKeyPostfix + ".NAME";
		String sDefault = "!!! " + sKeyPostfix;
		return m_context.getRegistry().getString(sProperty, sDefault);		
	}

	public String getMessage(String sKeyPostfix)
	{		
		Debug.println("GCS", "PropertiesController.getMessage( " + sKeyPostfix + " )");
		String sProperty = "ICAGCSCPD" + sKeyPostfix + ".MSG";
		String sDefault = "!!! " + sKeyPostfix;
		String sMsg = m_context.getRegistry().getString(sProperty, sDefault);		
		// A result starting with "!!!" means the prefixed key was absent, so the bare postfix key
		// is tried next with the same default. A registry value that itself begins with "!!!" also
		// triggers this retry.
		if ( sMsg.startsWith("!!!") )
		{	
			sProperty = sKeyPostfix + ".MSG";
			sMsg = m_context.getRegistry().getString(sProperty, sDefault);
		}		
		return sMsg;
	}
	
	public String getMessage(String sKeyPostfix, String sDefault)
	{		
		Debug.println("GCS", "PropertiesController.getMessage( " + sKeyPostfix + ", " + sDefault + " )");
		// Unlike the single-argument form, this version does not retry with the unprefixed key.
		String sProperty = "ICAGCSCPD" + sKeyPostfix + ".MSG";
		return m_context.getRegistry().getString(sProperty, sDefault);		
	}
	
}
