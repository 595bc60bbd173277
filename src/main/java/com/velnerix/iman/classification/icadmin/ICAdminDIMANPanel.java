/*
 * Builds a panel with two label-and-button rows, one for shared sites and one for transfer
 * ownership, both wired to the given InterfaceICAdminUI. The available sites come from the UI's
 * admin object, with an empty list used when that lookup fails. Sensitivity and enablement calls
 * are forwarded to both buttons. The constructor ends by calling clear(false), so the buttons
 * start in that state.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.SharedSitesButton;
import com.velnerix.iman.classification.common.TransferOwnershipButton;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ICAdminDIMANPanel extends JPanel {

	protected SharedSitesButton m_sharedSitesButton;
	protected InterfaceICAdminUI m_icadminUI;
	protected TransferOwnershipButton m_transferOwnershipButton;
	
	/**
	 * Same as the full constructor with the titled border switched on.
	 */
	public ICAdminDIMANPanel(Registry registry, Vector sharedSites, InterfaceICAdminUI icadminUI, boolean editable)
	{
		this(registry, sharedSites, icadminUI, editable, true);
	}
	
	public ICAdminDIMANPanel(Registry registry, Vector sharedSites,
			InterfaceICAdminUI icadminUI, boolean editable, boolean border) 
	{
		super( new PropertyLayout(2,2,2,2,2,2) );
		m_icadminUI = icadminUI;
		try
		{
			// Any exception while fetching the admin object or its sites falls through to the
			// catch, which also covers a null admin object. The button is therefore created in
			// every case.
			m_sharedSitesButton = new SharedSitesButton(registry, icadminUI.
	        		getICSAdminObject().getAvailableSites(), sharedSites, m_icadminUI, editable);
		}
		catch (Exception e)
		{
			m_sharedSitesButton = new SharedSitesButton(registry, new Vector(), sharedSites, m_icadminUI, editable);
		}
		if(border)
			setBorder(BorderFactory.createTitledBorder(
					registry.getString("globalIman.NAME", "!!!globalIman.NAME")));
		m_transferOwnershipButton = new TransferOwnershipButton(registry, m_icadminUI);
        add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", 
        	new JLabel(registry.getString("SharedSites.LABEL_TEXT", 
        								  "!!!SharedSites.LABEL_TEXT")+":"));
        add("1.2.LEFT.CENTER.PREFERRED.PREFERRED", 
        	m_sharedSitesButton);
        add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED", 
        	new JLabel(registry.getString("TransferOwnership.LABEL_TEXT", 
        								 "!!!TransferOwnership.LABEL_TEXT")+":"));
        add("2.2.RIGHT.CENTER.PREFERRED.PREFERRED", 
        	m_transferOwnershipButton);
		// Applies the non-filled sensitivity (1) to both buttons right after they are added.
		clear(false);
    }
	
	public SharedSitesButton getSharedSitesButton()
	{
		return m_sharedSitesButton;
	}
	
	public TransferOwnershipButton getTransferOwnershipButton()
	{
		return m_transferOwnershipButton;
	}
	
	/**
	 * The same value goes to both buttons, transfer ownership first.
	 */
	public void setCorrectSensitivity(int classified_per)
	{
		m_transferOwnershipButton.setCorrectSensitivity(classified_per);
		m_sharedSitesButton.setCorrectSensitivity(classified_per);
	}

	/**
	 * clear(true) passes 8 and clear(false) passes 1 to setCorrectSensitivity.
	 */
	public void clear(boolean fill) 
	{
		setCorrectSensitivity((fill?8:1));
	}
	
	/**
	 * Only the two buttons change. super.setEnabled is not called, so the panel's own enabled flag
	 * keeps its value.
	 */
	public void setEnabled(boolean b)
	{
		m_sharedSitesButton.setEnabled(b);
		m_transferOwnershipButton.setEnabled(b);
	}
	
	/**
	 * Affects the shared sites button only.
	 */
	public void setSharedSitesDialogEditable(boolean editable)
	{
		m_sharedSitesButton.setDialogEditable(editable);
	} 
}
