/*
 * Edits an action rule: its name, description, scope, location and a handler function chosen from
 * names fetched from the session's PIE service. loadData copies a rule object into the fields, and
 * validateFields turns the application's create and modify buttons on or off. createPIERule,
 * savePIERule and deletePIERule send the field values to the PIE service. Create and save post
 * their errors in a message box, while delete lets them reach the caller. savePIERule changes the
 * in-memory rule only after the service call returns without error.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.ActionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ActionRulePanel extends AbstractPIERulePanel
{	
	protected FilterDocument  doc;
	protected JTextField	 descText;
	protected JTextField     actionRuleNameText;
	protected JComboBox      scopeComboBox;
	protected JComboBox      locationComboBox;
	protected JComboBox      funcComboBox;
	
	/**
	 * Static, so the handler names are fetched by the first panel built and reused by every later
	 * instance of this class.
	 */
	protected static String[] funcNames = null;
	
	public ActionRulePanel(PlmxmlExportImportAdministrationApplicationPanel applicationPanel)
	{
		super(applicationPanel, new BorderLayout()); 		

		JPanel panel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
		Registry r = Registry.getRegistry(this);
		
		// The session's server encoding name is passed to the name field's document together with
		// 32, the same value used for the field width.
		String encoding = IMANSession.getServerEncodingName(appPanel.session);		

		JPanel propertyPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
		JLabel descLabel   = new JLabel(r.getString("ActionDesc"));
		descText = new JTextField(32);
		doc = new FilterDocument(32, encoding);
		actionRuleNameText = new iTextField(doc, "", 32, 32, true, this);

		scopeComboBox   = new JComboBox();
		scopeComboBox.addItem(r.getString("TcEngScope")); 
		scopeComboBox.addItem(r.getString("PLMXMLScope")); 
		scopeComboBox.setSelectedIndex(0);
		
		locationComboBox   = new JComboBox();
		locationComboBox.addItem(r.getString("PreAction")); 
		locationComboBox.addItem(r.getString("DuringAction")); 
		locationComboBox.addItem(r.getString("PostAction")); 
		
		funcComboBox   = new JComboBox();
		// Selects the first location; the function box gets its selection below, once its items
		// exist.
		locationComboBox.setSelectedIndex(0);
		
		IMANPIEService pieService  = null;
		// Only the first construction queries the service. If that query throws, the error is
		// posted and the constructor returns before the function list and layout are added, which
		// leaves funcNames null so the next panel queries again.
		if (funcNames == null)
		{
			try 
			{
				pieService = appPanel.session.getPIEService();
				funcNames = pieService.getActionHandleNames();
			} catch (Exception ex) {
				MessageBox.post(ex);
				return;
			}
		}
		
		// Combo items keep the order of funcNames, which createPIERule relies on when it maps the
		// selected index back to a name.
		for (int i=0; i<funcNames.length; i++)
		{
			funcComboBox.addItem(funcNames[i]);
		}
		
		if (funcNames != null && funcNames.length > 0)
			funcComboBox.setSelectedIndex(0);
		
		// Each label and its field share the leading row number of their constraint string, giving
		// five label-field rows.
		propertyPanel.add("1.1.right.center.preferred.resizable", new JLabel(r.getString("ActionRuleName")));
		propertyPanel.add("1.2.center.center.preferred.resizable", actionRuleNameText);
		propertyPanel.add("2.1.right.center.preferred.resizable", descLabel);
		propertyPanel.add("2.2.center.center.preferred.resizable", descText);
		propertyPanel.add("3.1.right.center.preferred.resizable", new JLabel(r.getString("ScopeAction")));
		propertyPanel.add("3.2.center.center.preferred.resizable", scopeComboBox);
		propertyPanel.add("4.1.right.center.preferred.resizable", new JLabel(r.getString("LocationAction")));
		propertyPanel.add("4.2.center.center.preferred.resizable", locationComboBox);
		propertyPanel.add("5.1.right.center.preferred.resizable", new JLabel(r.getString("FuncAction")));
		propertyPanel.add("5.2.center.center.preferred.resizable", funcComboBox);
		panel.add("top.bind", propertyPanel);	
				
		panel.setPreferredSize(new Dimension(600, 600));	
		
		add("Center", new JScrollPane(panel));		
		
	}	
	
	protected boolean validateFields()
	{		
		// Read-only mode disables the inputs but, unlike ClosureRulePanel, still goes on to set
		// the buttons below.
		if (appPanel.getReadOnlyFlag())
		{
			actionRuleNameText.setEnabled(false);
			scopeComboBox.setEnabled(false);
			descText.setEnabled(false);
        	locationComboBox.setEnabled(false);
			funcComboBox.setEnabled(false); 	
		}
				
		// An empty name turns off both create and modify and reports the fields as invalid.
		if (actionRuleNameText.getText() == null || actionRuleNameText.getText().length() <= 0)
		{
			appPanel.createButton.setEnabled(false);
			appPanel.modifyButton.setEnabled(false);
			return false;
		}
		
		// With a name present, the buttons follow the selection depth in the application panel:
		// selectedLevel 2 enables both, while 1 or less disables both.
		if (appPanel.selectedLevel > 1)
		{
			appPanel.modifyButton.setEnabled(true);
			appPanel.createButton.setEnabled(true);
		}
		else
		{
			appPanel.modifyButton.setEnabled(false);
			appPanel.createButton.setEnabled(false);
		}
		
		
		return true;
	}
	
	protected void loadData(Object piePanelData) throws IMANException
	{
		// Scope and location are stored as indices into the two combo boxes, so a rule with scope
		// 1 shows the second scope entry. A func that is not among the items leaves the function
		// selection unchanged, as a non-editable JComboBox does.
		ActionRule ruleData = (ActionRule)piePanelData;
		actionRuleNameText.setText(ruleData.getName());
		descText.setText(ruleData.getDescription());
		scopeComboBox.setSelectedIndex(ruleData.getScope());
		locationComboBox.setSelectedIndex(ruleData.getLocation());
		funcComboBox.setSelectedItem(ruleData.getFunc());
		// Refreshes the application buttons for the loaded rule.
		validateFields();
	}
	
	protected void createPIERule() throws IMANException
	{
		IMANPIEService pieService  = null;
		try 
		{
			// A failing service lookup is posted, and nothing is created.
			pieService = appPanel.session.getPIEService();
		} catch (Exception e) {
			MessageBox.post(e);
			return;
		}
		
		String actionName      = actionRuleNameText.getText();
		String description     = descText.getText();
		int    scope           = scopeComboBox.getSelectedIndex();
		int    location        = locationComboBox.getSelectedIndex();
		String func            = null;
		
		// With no handler names, func stays null and the rule is sent without a function.
		if (funcNames.length > 0)
			func        = funcNames[funcComboBox.getSelectedIndex()];
				
		try
		{
			// Service errors are posted here rather than thrown to the caller.
			pieService.addActionRule(actionName, description, scope, location, func);
		}
		catch(IMANException err)
		{
			MessageBox.post(err);
			return;
		}
	}
	
	protected void savePIERule(Object piePanelData) throws IMANException 
	{
		IMANPIEService pieService  = null;
		try 
		{
			pieService = appPanel.session.getPIEService();
		} catch (Exception e) {
			MessageBox.post(e);
			return;
		}				

		if ( (piePanelData != null) && (piePanelData instanceof ActionRule) )
		{	
			// The name cannot be changed. The modify call identifies the rule by its UID and takes
			// no name, so a differing name is rejected with a warning before any service call.
			if (!actionRuleNameText.getText().equals(((ActionRule)piePanelData).getName()))
			{
				MessageBox.post(appPanel.r.getString("modifyActionRuleNameError"), 
						appPanel.r.getString("modifyActionRuleNameError.TITLE"), 
						MessageBox.WARNING);
				
				return;
			}
			String actionRuleName = actionRuleNameText.getText();
			String description = descText.getText();
			int scope          = scopeComboBox.getSelectedIndex();
			int location       = locationComboBox.getSelectedIndex();
			// Reads the function from the displayed item rather than through funcNames, giving
			// null when nothing is selected.
			String func        = funcComboBox.getSelectedItem() == null ? null : funcComboBox.getSelectedItem().toString();
			
            try
            {
				// The local rule object is updated only after the service accepts the change; on
				// an exception none of the setters run.
				pieService.modifyActionRule(((ActionRule)piePanelData).getRuleUid(), description, scope, location, func);
				((ActionRule)piePanelData).setName(actionRuleName);
				((ActionRule)piePanelData).setDescription(description);
				((ActionRule)piePanelData).setScope(scope);
				((ActionRule)piePanelData).setLocation(location);
				((ActionRule)piePanelData).setFunc(func);
			}
			catch (IMANException e)
			{
				MessageBox.post(e);
			}
		}
	}	
	
	protected void clearPIERulePanel() throws IMANException
	{
		actionRuleNameText.setText("");
		descText.setText("");
		scopeComboBox.setSelectedIndex(0);
        locationComboBox.setSelectedIndex(0);
        // Guards against an empty function list, where setSelectedIndex(0) would throw.
        if (funcComboBox.getItemCount() > 0)
            funcComboBox.setSelectedIndex(0);
	}
	
	protected void deletePIERule(Object piePanelData) throws IMANException
	{		
		// Unlike create and save, a failing service lookup or removal is thrown to the caller
		// instead of posted.
		if ( (piePanelData != null) && (piePanelData instanceof ActionRule) )
		{	
			ActionRule ar = (ActionRule) piePanelData;
			IMANPIEService pieService = appPanel.session.getPIEService();
			pieService.removeActionRule(ar.getRuleUid());
		}
	}
		
	/**
	 * Overrides Component.getName to return the rule name currently typed in the field.
	 */
	public String getName()
	{
		return actionRuleNameText.getText();
	}	
}
