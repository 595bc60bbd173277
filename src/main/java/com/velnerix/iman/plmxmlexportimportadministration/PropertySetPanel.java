/*
 * Edit form for a property set, with a name, a description, a scope and a table of clauses.
 * loadData fills the form from a PropertySet. createPIERule and savePIERule read the form back,
 * check every clause with validateClauses and send the values through the session's PIE service.
 * deletePIERule removes a set by its rule UID. validateFields sets the application panel's create
 * and modify buttons from the read-only flag, the name text and the selected tree level.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertySet;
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

/**
 * <B>
 * PropertySetPanel is the class used to create property sets in.
 * Plmxml Export Import administration Application.
 *
 */

public class PropertySetPanel extends AbstractPIERulePanel
{
    /**
     * Document behind the name field, built with a limit of 32 and the server encoding name.
     */
    protected FilterDocument doc;
    protected JTextField descText;
    protected JTextField propertySetNameText;
    /**
     * Index 0 is TcEngScope and index 1 is PLMXMLScope; the selected index itself is the scope
     * value sent to the service and read back in loadData.
     */
    protected JComboBox scopeComboBox;
    protected PropertySetTablePanel propertySetTablePanel;

    public PropertySetPanel(PlmxmlExportImportAdministrationApplicationPanel appPanel)
    {
        super(appPanel, new BorderLayout());
		
        JPanel propertySetPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));

        Registry registry = Registry.getRegistry(this);      
	String encoding = IMANSession.getServerEncodingName(appPanel.session);

        JPanel middlePanel = new JPanel(new PropertyLayout());

        JLabel descLabel = new JLabel(registry.getString("PropSetDesc"));
        descText = new JTextField(32);

		propertySetTablePanel = new PropertySetTablePanel();
        JScrollPane tablePanel = new JScrollPane(propertySetTablePanel);

        doc = new FilterDocument(32, encoding);
        propertySetNameText = new iTextField(doc, "", 32, 32, true, this);
        scopeComboBox = new JComboBox();
        scopeComboBox.addItem(registry.getString("TcEngScope"));
        scopeComboBox.addItem(registry.getString("PLMXMLScope"));
        scopeComboBox.setSelectedIndex(0);

        middlePanel.add("1.1.right.center.preferred.resizable", new JLabel(registry.getString("PropSetName")));
        middlePanel.add("1.2.center.center.preferred.resizable", propertySetNameText);
        middlePanel.add("2.1.right.center.preferred.resizable", descLabel);
        middlePanel.add("2.2.center.center.preferred.resizable", descText);
        middlePanel.add("3.1.right.center.preferred.resizable", new JLabel(registry.getString("PropSetScope")));
        middlePanel.add("3.2.center.center.preferred.resizable", scopeComboBox);

        propertySetPanel.add("top.bind", middlePanel);
        propertySetPanel.add("unbound.bind", tablePanel);
        propertySetPanel.setPreferredSize(new Dimension(600, 600));

        add("Center", new JScrollPane(propertySetPanel));
    }

    /**
     * In read-only mode every input is disabled and false is returned without touching the
     * buttons. An empty name disables both buttons and returns false. Otherwise both buttons are
     * enabled only when selectedLevel is above 1, and true is returned even when they stay
     * disabled.
     */
    protected boolean validateFields()
    {
        if (appPanel.getReadOnlyFlag())
        {
            propertySetNameText.setEnabled(false);
            scopeComboBox.setEnabled(false);
            propertySetTablePanel.getClauseTable().setEnabled(false);
            descText.setEnabled(false);
            return false;
        }
        if (propertySetNameText.getText() == null || propertySetNameText.getText().length() <= 0)
        {
            appPanel.createButton.setEnabled(false);
            appPanel.modifyButton.setEnabled(false);
            return false;
        }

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
     * Each clause must split on ':' into at least three parts, and its first two parts must each
     * hold a dot with text on both sides, e.g. "Item.object_name:Rev.items_tag:x" passes. A part
     * with no dot makes substring throw, and a null array also throws; the exception is posted and
     * false returned. An empty array returns true.
     */
    protected boolean validateClauses(String[] clauses)
    {
        try
        {
		   for (int i=0; i < clauses.length; i++)
		   {
		      //Clause consists of 'attributesToExport:includeReferencedObject:enumProperty'
		      String[] clause = clauses[i].split(":");
              // split drops trailing empty strings, so "a.b:c.d:" yields two parts and fails here;
              // parts after the third are ignored.
              if (clause.length <= 2)
                  return false;

             	String attr = clause[0];
          	    String referencedObject = clause[1];
              	String enumProperty = clause[2];

          	    int dotPos = attr.indexOf(".");
              	int attrLen = attr.length();
              	// "Item.object_name" splits into "Item" and "object_name"; a leading or trailing
              	// dot leaves one side empty and fails the check below.
              	String attrValue = attr.substring(0, dotPos);
		        String attrValueName = attr.substring(dotPos+1, attrLen);

		        if (attrValue.length()==0 || attrValueName.length()==0)
		        	return false;

		        dotPos = referencedObject.indexOf(".");
		        int referencedObjectLen = referencedObject.length();
		        String refObjectValue = referencedObject.substring(0, dotPos);
		        String refObjectValueName = referencedObject.substring(dotPos+1, referencedObjectLen);

		        if (refObjectValue.length()==0 || refObjectValueName.length()==0 || enumProperty.length()==0)
		        	return false;
		   }
		   return true;
       }
       catch (Exception ex)
       {
            MessageBox.post(ex);
	    }
	    return false;
    }

    /**
     * The cast requires a PropertySet. Clauses reach the table only when there is at least one,
     * and validateFields then sets the buttons for the loaded name.
     */
    protected void loadData(Object userObject)
        throws IMANException
    {
        PropertySet propSet = (PropertySet)userObject;

        propertySetNameText.setText(propSet.getName());
        descText.setText(propSet.getDescription());
        scopeComboBox.setSelectedIndex(propSet.getScope());

        String[] clauses = propSet.getClauses();
        if (clauses != null && clauses.length > 0)
    	    propertySetTablePanel.addClauses(clauses);
        validateFields();
    }

    protected void createPIERule()
        throws IMANException
    {
        IMANPIEService pieService = null;
        try
        {
            // If the service cannot be obtained, a message is posted and nothing is created.
            pieService = appPanel.session.getPIEService();
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            return;
         }

        String ruleName = propertySetNameText.getText();
        String description = descText.getText();
        int scope = scopeComboBox.getSelectedIndex();

        String[] clauses = propertySetTablePanel.getClauses();

        // An invalid clause stops here with a warning, before any call to the service.
        boolean isValidClause = validateClauses(clauses);
        if (!isValidClause)
        {
            MessageBox.post(appPanel.r.getString("invalidClauseError"),appPanel.r.getString("invalidClauseError.TITLE"),MessageBox.WARNING);
            return;
        }

        try
        {
            pieService.addPropertySet(ruleName, description, scope, clauses);
        }
        catch (Exception ex)
        {
            // Service failures are posted, not rethrown to the caller.
            MessageBox.post(ex);
        }
    }

    protected void savePIERule(Object userObject)
        throws IMANException
    {
        IMANPIEService pieService = null;
        try
        {
            pieService = appPanel.session.getPIEService();
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            return;
         }

        // Any object that is not a PropertySet is ignored without a message.
        if ((userObject != null) && (userObject instanceof PropertySet))
        {
            // Renaming is refused: the name in the field must equal the stored name, or a warning
            // is posted and nothing is saved.
            if (!propertySetNameText.getText().equals(((PropertySet)userObject).getName()))
            {
                MessageBox.post(appPanel.r.getString("modifyPropertySetNameError"),appPanel.r.getString("modifyPropertySetNameError.TITLE"),MessageBox.WARNING);
                return;
            }
            String ruleName = propertySetNameText.getText();
            String description = descText.getText();
            int scope = scopeComboBox.getSelectedIndex();

            String[] clauses = propertySetTablePanel.getClauses();

            boolean isValidClause = validateClauses(clauses);
            if (!isValidClause)
            {
                MessageBox.post(appPanel.r.getString("invalidClauseError"),appPanel.r.getString("invalidClauseError.TITLE"),MessageBox.WARNING);
                return;
            }

            // The local object takes the new values only after the server call succeeds, and a
            // failing call only posts a message. The change is keyed by rule UID, and no name is sent.
            try
            {
                pieService.modifyPropertySetRule(((PropertySet)userObject).getRuleUid(), description, scope, clauses);
                ((PropertySet)userObject).setName(ruleName);
                ((PropertySet)userObject).setDescription(description);
                ((PropertySet)userObject).setScope(scope);
                ((PropertySet)userObject).setClauses(clauses);
            }
            catch (Exception ex)
            {
                MessageBox.post(ex);
            }
        }
    }

    protected void clearPIERulePanel()
        throws IMANException
    {
        propertySetNameText.setText("");
        descText.setText("");
        scopeComboBox.setSelectedIndex(0);
        // The scope resets to index 0, the same default the constructor selects.
        propertySetTablePanel.getClauseTable().removeAll();
    }

    /**
     * Unlike create and save, a failure from the service here propagates to the caller.
     */
    protected void deletePIERule(Object userObject)
        throws IMANException
    {
        if ((userObject != null) && (userObject instanceof PropertySet))
        {
            appPanel.session.getPIEService().removePropertySet(((PropertySet)userObject).getRuleUid());
        }
    }

    /**
     * Returns the current name text as the component's name.
     */
    public String getName()
    {
        return propertySetNameText.getText();
    }
}
