/*
 * Edits a closure rule: its name, description and scope, plus a table of clause strings. loadData
 * fills the fields and the table from a rule object, and validateFields sets the application's
 * create and modify buttons. createPIERule and savePIERule read the clauses back from the table
 * and pass them through validateClauses before calling the PIE service. Any invalid clause stops
 * the whole call with a warning. After a successful modify call, savePIERule copies the new values
 * into the rule object.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.ClosureRule;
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

public class ClosureRulePanel extends AbstractPIERulePanel
{
	protected JTextField	 descText;
	protected FilterDocument  doc;
	protected JTextField     closureRuleNameText;
	protected JComboBox      scopeComboBox;	
	
	/**
	 * Holds the clause strings; loadData fills it, and createPIERule and savePIERule read it back
	 * through getClauses.
	 */
	protected ClosureRuleTablePanel closureRuleTablePanel;
	
	public ClosureRulePanel(PlmxmlExportImportAdministrationApplicationPanel applicationPanel)
	{
		super(applicationPanel, new BorderLayout()); 		

		JPanel panel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
		Registry r = Registry.getRegistry(this);
		
		String encoding = IMANSession.getServerEncodingName(appPanel.session);
		
		JPanel propertyPanel = new JPanel(new PropertyLayout());
		
		JLabel descLabel   = new JLabel(r.getString("ClosureRuleDesc"));
		descText = new JTextField(32);
		// The clause table gets its own scroll pane, placed below the property rows.
		closureRuleTablePanel = new ClosureRuleTablePanel();
		JScrollPane tableScrollPane = new JScrollPane(closureRuleTablePanel);
		doc = new FilterDocument(32, encoding);
		closureRuleNameText = new iTextField(doc, "", 32, 32, true, this);
		
		scopeComboBox   = new JComboBox();
		scopeComboBox.addItem(r.getString("TcEngScope")); 
		scopeComboBox.addItem(r.getString("PLMXMLScope")); 
		
		propertyPanel.add("1.1.right.center.preferred.resizable", new JLabel(r.getString("TraversalRuleName")));
		propertyPanel.add("1.2.center.center.preferred.resizable", closureRuleNameText);
		propertyPanel.add("2.1.right.center.preferred.resizable", descLabel);
		propertyPanel.add("2.2.center.center.preferred.resizable", descText);
		propertyPanel.add("3.1.right.center.preferred.resizable", new JLabel(r.getString("TraversalScope")));
		propertyPanel.add("3.2.center.center.preferred.resizable", scopeComboBox);	  
		panel.add("top.bind", propertyPanel);		
		panel.add("unbound.bind",tableScrollPane);
		
		panel.setPreferredSize(new Dimension(600, 600));
        
		add("Center",new JScrollPane(panel));
			
	}
	
	protected boolean validateFields()
	{		
		// In read-only mode the inputs are disabled, and the method returns false without touching
		// the create and modify buttons.
		if (appPanel.getReadOnlyFlag())
		{
			closureRuleNameText.setEnabled(false);
			scopeComboBox.setEnabled(false);
			closureRuleTablePanel.getClauseTable().setEnabled(false);
			descText.setEnabled(false);
			return false;
		}
        
		// Only a null name disables the buttons here; an empty name still passes on to the
		// selection check.
		if (closureRuleNameText.getText() == null)
		{
			appPanel.createButton.setEnabled(false);
			appPanel.modifyButton.setEnabled(false);
			return false;
		}

       	// Both buttons are enabled only when selectedLevel is above 1.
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
	
	/**
	 * Each clause must split on ':' into at least four fields. Each of the first three must
	 * contain a '.' with text on both sides, and the fourth must be non-empty. For example,
	 * 'A.b:C.d:E.f:g' passes. 'A.b:C.d:E.f:' fails because split drops the trailing empty field
	 * and leaves three. '.b:C.d:E.f:g' fails on the empty text before the dot. An empty array
	 * passes.
	 */
	protected boolean validateClauses(String[] clauses)
	{
		try
		{
			for (int i=0; i<clauses.length; i++)
			{
				String[] clauseFields = clauses[i].split(":");
				
				if (clauseFields.length <= 3)
					return false;
				

				String property = clauseFields[0];
				String value = clauseFields[1];			
				String closureAction = clauseFields[2];
				String result = clauseFields[3];
		
				// attr is everything after the first dot, so 'A.b.c' gives oType 'A' and attr
				// 'b.c'. A field with no dot makes indexOf return -1, and substring(0, -1) then
				// throws into the catch below.
				int index = property.indexOf(".");							
				int len = property.length();
				String oType = property.substring(0, index);
				String attr = property.substring(index+1, len);						
	        	
				if (oType.length() == 0 || attr.length() == 0)
					return false;
				
				// Repeats the same dot check on the second field.
				property = value;
				
				index = property.indexOf(".");							
				len = property.length();
				oType = property.substring(0, index);
				attr = property.substring(index+1, len);						
	        	
				if (oType.length() == 0 || attr.length() == 0)
					return false;

				
				property = closureAction;
				
				index = property.indexOf(".");							
				len = property.length();
				oType = property.substring(0, index);
				attr = property.substring(index+1, len);						
	        	
				// The fourth field is checked only for being non-empty, and any fields after it
				// are ignored.
				if (oType.length() == 0 || attr.length() == 0 || (result.length() == 0))
					return false;
				
			}
		}
		catch (Exception e)
		{
			MessageBox.post(e);
			return false;
		}
		
		return true;
	}

	protected void loadData(Object piePanelData) throws IMANException
	{
		ClosureRule ruleData = (ClosureRule)piePanelData;
		descText.setText(ruleData.getDescription());
		closureRuleNameText.setText(ruleData.getName());
		scopeComboBox.setSelectedIndex(ruleData.getScope());
		String[] clauses = ruleData.getClauses();		
		// Clauses are passed to the table only when the rule has at least one.
		if (clauses != null && clauses.length > 0)
		{
			closureRuleTablePanel.addClauses(clauses);
		} 		
		validateFields();		
	}	
	
	protected void createPIERule() throws IMANException
	{
		IMANPIEService pieService  = null;
		try 
		{
			pieService = appPanel.session.getPIEService();
		} catch (Exception e) {
			MessageBox.post(e);
			return;
		}		
				
		String name            = closureRuleNameText.getText();
		String description     = descText.getText();
		int    scope           = scopeComboBox.getSelectedIndex();
		String[] clauses = closureRuleTablePanel.getClauses();
		
		// Clauses are checked before the service is contacted, and a single bad clause rejects the
		// whole rule with a warning.
		if (!validateClauses(clauses))
		{
			MessageBox.post(appPanel.r.getString("invalidClauseError"), 
					appPanel.r.getString("invalidClauseError.TITLE"), 
					MessageBox.WARNING);
			return;
		}
		
		try
		{
			// Catches any Exception, so service errors are posted rather than thrown to the
			// caller.
			pieService.addClosureRule(name, description, scope, clauses);
		}
		catch(Exception err)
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
		
		if ( (piePanelData != null) && (piePanelData instanceof ClosureRule) )
		{	
			// Renaming is refused as in ActionRulePanel, since modifyClosureRule takes the UID but
			// no name.
			if (!closureRuleNameText.getText().equals(((ClosureRule)piePanelData).getName()))
			{
				MessageBox.post(appPanel.r.getString("modifyClosureRuleNameError"), 
						appPanel.r.getString("modifyClosureRuleNameError.TITLE"), 
						MessageBox.WARNING);
				
				return;
			}
			
			String closureRuleName = closureRuleNameText.getText();
			String description = descText.getText();
			int scope          = scopeComboBox.getSelectedIndex();
			String[] clauses = closureRuleTablePanel.getClauses();
		
			// Validation runs after the name check, so a renamed rule is rejected before its
			// clauses are examined.
			if (!validateClauses(clauses))
			{
				MessageBox.post(appPanel.r.getString("invalidClauseError"), 
						appPanel.r.getString("invalidClauseError.TITLE"), 
						MessageBox.WARNING);
				return;
			}
			try
			{
				// The rule object is updated only after the service call succeeds.
				pieService.modifyClosureRule(((ClosureRule)piePanelData).getRuleUid(), description, scope, clauses);
				((ClosureRule)piePanelData).setName(closureRuleName);
				((ClosureRule)piePanelData).setDescription(description);
				((ClosureRule)piePanelData).setScope(scope);
				((ClosureRule)piePanelData).setClauses(clauses);
			}
			catch (Exception e)
			{
					MessageBox.post(e);
			}
                   
		}				
	}
		
	protected void clearPIERulePanel() throws IMANException
	{
		closureRuleNameText.setText("");
		descText.setText("");
		scopeComboBox.setSelectedIndex(0);		
		closureRuleTablePanel.getClauseTable().removeAll();
	}
	
	protected void deletePIERule(Object piePanelData) throws IMANException 
	{		
		// Unlike create and save, errors from the lookup or the removal propagate to the caller.
		if ( (piePanelData != null) && (piePanelData instanceof ClosureRule) )
		{	
			ClosureRule cr =  (ClosureRule) piePanelData;
			
			IMANPIEService pieService = appPanel.session.getPIEService();
			pieService.removeClosureRule(cr.getRuleUid());
		}				
	}
	
	/**
	 * Overrides Component.getName to return the typed rule name.
	 */
	public String getName()
	{
		return closureRuleNameText.getText();
	}	
}
