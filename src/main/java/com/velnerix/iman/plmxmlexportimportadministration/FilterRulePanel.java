package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.FilterRule;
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

/**
 * Editor for one filter rule: name, description, scope and a clause table. Each clause travels as
 * a string of the form "TYPE.property:filter", for example "CLASS.Item:f1".
 */
public class FilterRulePanel extends AbstractPIERulePanel
{
    protected FilterDocument doc;

    protected JTextField descText;

    protected JTextField filterRuleNameText;

    protected JComboBox scopeComboBox;

    protected FilterRuleTablePanel filterRuleTablePanel;

    /**
     * Creates a filter rule panel.
     * @param admin The PLMXML Export\Import Application.
     */
    public FilterRulePanel(PlmxmlExportImportAdministrationApplicationPanel admin)
    {
        super(admin, new BorderLayout());
        JPanel panel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));

        // appPanel is not assigned in this constructor, so the superclass constructor must set it
        // from admin before the session is read here.
        Registry registry = Registry.getRegistry(this);
        String charset = IMANSession.getServerEncodingName(appPanel.session);

        JPanel attrPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        JLabel descLabel = new JLabel(registry.getString("FilterDesc"));
        descText = new JTextField(32);

        filterRuleTablePanel = new FilterRuleTablePanel(appPanel.session);
        JScrollPane tableScrollPane = new JScrollPane(filterRuleTablePanel);

        doc = new FilterDocument(32, charset);
        filterRuleNameText = new iTextField(doc, "", 32, 32, true, this);

        // The item position is the scope number sent to the server and restored by loadData. Index
        // 0 and 1 must keep their order, or saved rules reopen with the other scope.
        scopeComboBox = new JComboBox();
        scopeComboBox.addItem(registry.getString("TcEngScope"));
        scopeComboBox.addItem(registry.getString("PLMXMLScope"));
        scopeComboBox.setSelectedIndex(0);

        attrPanel.add("1.1.right.center.preferred.resizable", new JLabel(registry.getString("FilterRuleName")));
        attrPanel.add("1.2.center.center.preferred.resizable", filterRuleNameText);

        attrPanel.add("2.1.right.center.preferred.resizable", descLabel);
        attrPanel.add("2.2.center.center.preferred.resizable", descText);

        attrPanel.add("3.1.right.center.preferred.resizable", new JLabel(registry.getString("ScopeFilter")));
        attrPanel.add("3.2.center.center.preferred.resizable", scopeComboBox);

        panel.add("top.bind", attrPanel);
        panel.add("unbound.bind", tableScrollPane);

        panel.setPreferredSize(new Dimension(600, 600));
        add("Center", new JScrollPane(panel));
    }

    /**
     * On the fly run-time validation of the panel. The rule name is required.
     * @return Returns false, do not enable Add/Modify buttons if any field are invalid.
     */
    protected boolean validateFields()
    {
        boolean retValue = false;

        // Read-only mode disables the editors but still runs the button logic below, so the name
        // check still decides the return value.
        if (appPanel.getReadOnlyFlag())
        {
            filterRuleNameText.setEnabled(false);
            scopeComboBox.setEnabled(false);
            filterRuleTablePanel.getClauseTable().setEnabled(false);
            descText.setEnabled(false);
        }
        // A non-empty name is the only check made while typing. Clauses are checked only when the
        // rule is created or saved.
        if (filterRuleNameText.getText() != null && filterRuleNameText.getText().length() > 0)
        {
            retValue = true;
            // Only enable Create and Modify buttons below the first selection level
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
        }
        else
        {
            appPanel.createButton.setEnabled(false);
            appPanel.modifyButton.setEnabled(false);
        }
        return retValue;
    }

    /**
     * This method will validate the clauses in the filter rule.
     * 
     * @param String[] clauses The clauses table data represented in a string array.
     * 
     * @return boolean Returns true if all the clauses are valid, false otherwise.
     */
    protected boolean validateClauses(String[] clauses)
    {
        boolean isValid = true;
        try
        {
            // Each clause needs a ':' and, left of it, a non-empty type and property around the
            // first '.'. "CLASS.Item:f1" passes. "CLASS.:f1" fails, and so does "CLASS.Item:",
            // because split drops the trailing empty part and leaves one piece. An empty array
            // counts as valid.
            for (int col = 0; col < clauses.length; col++)
            {
                String[] clause = clauses[col].split(":");
                if (clause.length > 1)
                {
                    String left = clause[0];
                    String right = clause[1];

                    int posPeriod = left.indexOf(".");

                    int len = left.length();

                    String type = left.substring(0, posPeriod);
                    String prop = left.substring(posPeriod + 1, len);

                    if (type.length() == 0 || prop.length() == 0 || right.length() == 0)
                    {
                        isValid = false;
                        break;
                    }
                }
                else
                {
                    isValid = false;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            isValid = false;
            MessageBox.post(e);
        }
        return isValid;
    }

    /**
     * This method will load the data of the given filter rule and display it in the panel.
     * 
     * @param d
     *            the filter rule (FilterRule).
     * @throws IMANException
     *             in case of any error.
     */
    protected void loadData(Object d) throws IMANException
    {

        FilterRule filterRule = (FilterRule) d;
        filterRuleNameText.setText(filterRule.getName());

        descText.setText(filterRule.getDescription());

        // setSelectedIndex throws IllegalArgumentException for a stored scope outside 0..1.
        scopeComboBox.setSelectedIndex(filterRule.getScope());

        String strClauses[] = filterRule.getClauses();
        if (strClauses != null && strClauses.length > 0)
        {
            // addClauses appends, so rows from a previously shown rule remain unless the panel was
            // cleared first.
            filterRuleTablePanel.addClauses(strClauses);
        }
        // Re-runs the name check so the Create and Modify buttons match the loaded name.
        validateFields();
    }

    /**
     * This method will create a filter rule with the name, description, scope and list of
     * clauses represented in a string array.
     * 
     * @throws IMANException
     *             in case of any error.
     */
    protected void createPIERule() throws IMANException
    {
        IMANPIEService pieService = null;

        // If the service cannot be obtained, the error is shown and nothing is read from the panel
        // or sent.
        try
        {
            pieService = appPanel.session.getPIEService();
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            return;
        }

        String filterRuleName = filterRuleNameText.getText();
        String strFilterRuledesc = descText.getText();
        int selIndex = scopeComboBox.getSelectedIndex();

        String[] clauses = filterRuleTablePanel.getClauses();
        // Clauses are checked before the server call, so an invalid table never reaches the
        // server.
        boolean isValid = validateClauses(clauses);

        if (!isValid)
        {
            MessageBox.post(
                appPanel.r.getString("invalidClauseError"),
                appPanel.r.getString("invalidClauseError.TITLE"),
                MessageBox.WARNING);
            return;
        }
        try
        {
            pieService.addFilterRule(filterRuleName, strFilterRuledesc, selIndex, clauses);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * This method will update the given filter rule with the description, scope and list of
     * clauses represented in a string array.
     * 
     * @param pieobj
     *            the filter rule (FilterRule).
     * @throws IMANException
     *             in case of any error.
     */
    protected void savePIERule(Object pieobj) throws IMANException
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
        FilterRule furule;

        if (pieobj != null && pieobj instanceof FilterRule)
        {
            furule = (FilterRule) pieobj;
        }
        else
        {
            return;
        }

        // The name cannot be changed through modify. A different name aborts before anything is
        // validated or stored.
        if (!filterRuleNameText.getText().equals(furule.getName()))
        {
            MessageBox.post(
                appPanel.r.getString("modifyFilterRuleNameError"),
                appPanel.r.getString("modifyFilterRuleNameError.TITLE"),
                MessageBox.WARNING);
            return;
        }

        String filterRuleName = filterRuleNameText.getText();
        String strFilterRuledesc = descText.getText();
        int selIndex = scopeComboBox.getSelectedIndex();

        String[] clauses = filterRuleTablePanel.getClauses();
        boolean isValid = validateClauses(clauses);

        if (!isValid)
        {
            MessageBox.post(
                appPanel.r.getString("invalidClauseError"),
                appPanel.r.getString("invalidClauseError.TITLE"),
                MessageBox.WARNING);
            return;
        }
        // The local object is updated only after the server call succeeds.
        try
        {
            pieService.modifyClosureRule(furule.getRuleUid(), strFilterRuledesc, selIndex, clauses);
            furule.setName(filterRuleName);
            furule.setDescription(strFilterRuledesc);
            furule.setScope(selIndex);
            furule.setClauses(clauses);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
    }

    protected void clearPIERulePanel() throws IMANException
    {
        filterRuleNameText.setText("");
        descText.setText("");
        // Index 0 is the same default scope the constructor selects.
        scopeComboBox.setSelectedIndex(0);
        filterRuleTablePanel.removeAllClauses();
    }

    /**
     * This method will delete the filter rule.
     * 
     * @param pieobj
     *            the filter rule (FilterRule).
     * @throws IMANException
     *             in case of any error.
     */
    protected void deletePIERule(Object pieobj) throws IMANException
    {
        // Any other object, including null, is ignored without a message.
        if (pieobj != null && pieobj instanceof FilterRule)
        {
            FilterRule furule = (FilterRule) pieobj;

            appPanel.session.getPIEService().removeFilterRule(furule.getRuleUid());
        }
    }

    /**
     * Returns the name of the filter rule.
     * @return String -  The name of the filter rule.
     */
    public String getName()
    {
        return filterRuleNameText.getText();
    }

}
