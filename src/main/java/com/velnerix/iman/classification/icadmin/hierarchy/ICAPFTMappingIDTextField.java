/*
 * Text field that holds an ICSPFTMappingID and shows only its name. It starts disabled and holding
 * a shared empty id, and it is sized once from a sample string. Callers change its content only
 * through the two setters, which keep the stored id and the shown text in step.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.ics.ICSPFTMappingID;

import javax.swing.JTextField;

/*
** ICAPFTMappingIDTextField.java
**
**
**=============================================================================
*/
public class ICAPFTMappingIDTextField extends JTextField
{
	// ===================================================
	// Variable Del.
	// ===================================================
	protected ICSPFTMappingID		m_icsPFTMappingID;

	/**
	 * One static instance shared by every field of this class, so each cleared field holds the
	 * same object rather than a fresh empty id.
	 */
	protected static ICSPFTMappingID		m_emptyPFTMappingID =
											new ICSPFTMappingID("", "");


	// ===================================================
	// Constructor Del.
	// ===================================================
	public ICAPFTMappingIDTextField()
	{
		super();
		// The field is never null after construction, so getICSPFTMappingID always returns some
		// id, the shared empty one by default.
		m_icsPFTMappingID = ICAPFTMappingIDTextField.m_emptyPFTMappingID;
		// Width is fixed from a 30-character sample string through the panel's helper, not from
		// the current text, so long names may not fit.
		ICAPFTMappingsPanel.setTextFieldSizeFromString
			(this, "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
		setEnabled(false);
	}


	// ===================================================
	// Get/Set Method Del.
	// ===================================================
	public ICSPFTMappingID getICSPFTMappingID()
	{
		return m_icsPFTMappingID;
	}


	public void setICSPFTMappingID(ICSPFTMappingID icsPFTMappingID)
	{
		m_icsPFTMappingID = icsPFTMappingID;
		// The shown text is the id's name only; a null argument fails here on getName() after the
		// field has already been overwritten.
		setText(m_icsPFTMappingID.getName());
	}


	public void setEmptyICSPFTMappingID()
	{
		// Resets to the shared empty instance and refreshes the text from it, so the shown text
		// stays consistent with what the getter returns.
		m_icsPFTMappingID = ICAPFTMappingIDTextField.m_emptyPFTMappingID;
		setText(m_icsPFTMappingID.getName());
	}

}
