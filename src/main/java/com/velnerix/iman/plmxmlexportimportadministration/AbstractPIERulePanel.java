/*
 * Base Swing panel for editing one kind of rule through the application panel. Subclasses fill
 * their fields with loadData, check them with validateFields, and act on the server with
 * createPIERule, savePIERule and deletePIERule. The save and delete methods take the same rule
 * object that loadData received. The default validateClauses rejects every input.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.IMANException;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractPIERulePanel extends JPanel
{
	/**
	 * Shared application panel; subclasses reach its session, registry, buttons, read-only flag
	 * and selection level through it.
	 */
	protected PlmxmlExportImportAdministrationApplicationPanel appPanel = null;
	
	public AbstractPIERulePanel(PlmxmlExportImportAdministrationApplicationPanel applicationPanel)
	{
		super();
		appPanel = applicationPanel;
	}
	
	public AbstractPIERulePanel(PlmxmlExportImportAdministrationApplicationPanel applicationPanel, LayoutManager layout) 
	{
		super(layout);
		appPanel = applicationPanel; 		
	}

	protected abstract boolean validateFields();
	
	protected abstract void loadData(Object piePanelData) throws IMANException;
	
	protected abstract void createPIERule() throws IMANException;
	
	protected abstract void clearPIERulePanel() throws IMANException;
	
	protected abstract void savePIERule(Object piePanelData) throws IMANException;
		
	protected abstract void deletePIERule(Object piePanelData) throws IMANException;
	
	/**
	 * Always returns false; ClosureRulePanel overrides it, while ActionRulePanel keeps this
	 * version.
	 */
	protected boolean validateClauses(String[] clauses)
	{
		return false;
	}
}
