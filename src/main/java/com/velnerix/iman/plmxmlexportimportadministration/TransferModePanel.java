/*
 * Swing editor panel for a PLM XML transfer mode. It shows name, context string, description,
 * direction, incremental flag, traversal, filter and property-set choices, a revision rule and a
 * chosen list of action rules, and turns them into create, modify and delete calls on the
 * session's PIE service. The export/import radio buttons select a scope (0 or 1), and
 * loadDefaultData fills each choice list from the service for that scope, caching it through
 * loadedScope and definedActions. loadData copies a selected TransferMode into the controls, and
 * createPIERule and savePIERule read them back. Action rules are shown by name but stored by UID,
 * with definedActions mapping between the two.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.ActionRule;
import com.velnerix.iman.kernel.ClosureRule;
import com.velnerix.iman.kernel.FilterRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertySet;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class TransferModePanel extends AbstractPIERulePanel
{
    /**
     * Text document shared with nameText; it is built with the server's encoding name so the name
     * field follows the server's character handling.
     */
    protected FilterDocument    doc;
    protected JTextField        nameText;
    protected JTextField        descText;
    protected JTextField        userStrText;
    protected JRadioButton    exportRadioButton;
    protected JRadioButton    importRadioButton;
    protected JCheckBox        incrementalField;
    protected JComboBox          closureRuleComboBox;
    protected JComboBox          filterRuleComboBox;
    protected JComboBox          propSetComboBox;
    protected JComboBox          xsltFilesList;
    protected JComboBox          configObjectsList;
    protected JComboBox          revisionRule;
    protected JPanel        actionPanel;
    protected JList     selectedActionListBox;
    protected DefaultListModel  selectedActionListModel;
    protected JList     definedActionListBox;
    protected DefaultListModel  definedActionListModel;
    protected JButton        addButton;
    protected JButton        removeButton;
    /**
     * Action rules fetched for the currently loaded scope; it is the only bridge between the names
     * shown in both action lists and the rule UIDs sent to the service, so it must be filled
     * before loadData or getSelectedActions run.
     */
    private ActionRule[] definedActions=null;
    /**
     * Scope whose lists are currently shown (0 export, 1 import); the starting value -1 matches
     * neither, so the first loadDefaultData call always queries the service.
     */
    private int loadedScope = -1;
    /**
     * Sent to the service in place of a closure, filter or property-set UID when the matching
     * combo is blank or its name does not resolve to a rule.
     */
    public static String NULL_UID = "AAAAAAAAAAAAAA";
    
    public TransferModePanel(PlmxmlExportImportAdministrationApplicationPanel panel)
    {
        super(panel, new BorderLayout());
        // Everything is stacked in mainPanel, which is wrapped in a scroll pane so the fixed
        // 600x600 preferred size can still be reached in a smaller window.
        JPanel mainPanel = new JPanel(new VerticalLayout(10,5,5,5,5));
        JLabel label;
        Registry registry = Registry.getRegistry(this);
        
        // The server encoding is read first because the FilterDocument for the name field is built
        // from it.
        String serverCharSet = IMANSession.getServerEncodingName(appPanel.session);
        JPanel centerPanel = new JPanel(new PropertyLayout(2,2,2,2,2,2));
        doc = new FilterDocument(32, serverCharSet);
        nameText = new iTextField(doc, "", 32,32, true, this);
        JLabel tmNameLabel=new JLabel(registry.getString("TransferModeName"));
        JLabel descTextLabel=new JLabel(registry.getString("TransferModeDesc"));
        descText = new JTextField(32);
        JLabel userStrLabel=new JLabel(registry.getString("TransferModeContext"));
        userStrText =new JTextField(32);
        
        // Putting both radio buttons in one group keeps exactly one direction selected, which
        // createPIERule and savePIERule rely on when they map the selection to 0 or 1.
        ButtonGroup group = new ButtonGroup();
        exportRadioButton = new JRadioButton(registry.getString("Export"));
        importRadioButton = new JRadioButton(registry.getString("Import"));
        group.add(exportRadioButton);
        group.add(importRadioButton);
        // Export is the starting direction, so the final loadDefaultData call in this constructor
        // loads scope 0 lists.
        exportRadioButton.setSelected(true);
        incrementalField = new JCheckBox();
        closureRuleComboBox= new JComboBox();
        filterRuleComboBox= new JComboBox();
        propSetComboBox= new JComboBox();
        
        // Switching direction reloads the rule lists for the new scope; loadDefaultData returns
        // early if that scope is already loaded, so clicking the button that is already selected
        // does no service work.
        exportRadioButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae)
            {
                loadDefaultData();
            }
        });
        
        importRadioButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae)
            {
                loadDefaultData();
            }
        });
        
        // The leading "row.column" numbers in each constraint place labels in column 1 and editors
        // in column 2, with the import button sharing row 4 in column 3.
        centerPanel.add("1.1.right.center.preferred.resizable", tmNameLabel);
        centerPanel.add("1.2.center.center.preferred.resizable", nameText);
        centerPanel.add("2.1.right.center.preferred.resizable", userStrLabel);
        centerPanel.add("2.2.center.center.preferred.resizable", userStrText);
        centerPanel.add("3.1.right.center.preferred.resizable", descTextLabel);
        centerPanel.add("3.2.center.center.preferred.resizable", descText);
        centerPanel.add("4.1.right.center.preferred.resizable", new JLabel(registry.getString("TransferType")));
        centerPanel.add("4.2.center.center.preferred.resizable", exportRadioButton);
        centerPanel.add("4.3.center.center.preferred.resizable", importRadioButton);
        centerPanel.add("5.1.right.center.preferred.resizable", new JLabel(registry.getString("Incremental")));
        centerPanel.add("5.2.center.center.preferred.resizable", incrementalField);
        centerPanel.add("6.1.right.center.preferred.resizable", new JLabel(registry.getString("TraversalRule")));
        centerPanel.add("6.2.center.center.preferred.resizable", closureRuleComboBox);
        centerPanel.add("7.1.right.center.preferred.resizable", new JLabel(registry.getString("FilterRule")));
        centerPanel.add("7.2.center.center.preferred.resizable", filterRuleComboBox);
        centerPanel.add("8.1.right.center.preferred.resizable", new JLabel(registry.getString("PropertySet")));
        centerPanel.add("8.2.center.center.preferred.resizable", propSetComboBox);
        
        xsltFilesList = new JComboBox();
        
        revisionRule=new JComboBox();
        
        // Revision Rule
        label = new JLabel(registry.getString("revisionRuleList"));
        centerPanel.add("9.1.right.center.preferred.resizable", label);
        centerPanel.add("9.2.center.center.preferred.resizable", revisionRule);
        
        // Must run before loadDefaultData, because that method clears and fills the action list
        // models that createActionPanel creates.
        createActionPanel();
        
        mainPanel.add("top.bind", centerPanel);
        mainPanel.add("top.nobind.left.top", actionPanel);
        mainPanel.setPreferredSize(new Dimension(600, 600));
        add("Center", new JScrollPane(mainPanel));
        
        // Re-checking on every key release lets the create and modify buttons follow the name
        // field as soon as it becomes empty or non-empty.
        nameText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                validateFields();
            }
        });
        
        // Populates the combos with a blank first entry plus the export-scope rules; later code
        // treats index 0 as "no rule chosen".
        loadDefaultData();
    }
    
    /**
     * Sets which controls and application buttons are usable and returns true only when the panel
     * is editable and the name is non-empty. In read-only mode every editor is disabled and false
     * is returned. Otherwise only name and description are re-enabled here; create needs a
     * non-empty name, and modify additionally needs the application's selectedLevel above 1, so a
     * name with selectedLevel 1 enables create but not modify.
     */
    protected boolean validateFields()
    {
        if (appPanel.getReadOnlyFlag())
        {
            nameText.setEnabled(false);
            descText.setEnabled(false);
            userStrText.setEnabled(false);
            exportRadioButton.setEnabled(false);
            importRadioButton.setEnabled(false);
            incrementalField.setEnabled(false);
            closureRuleComboBox.setEnabled(false);
            filterRuleComboBox.setEnabled(false);
            propSetComboBox.setEnabled(false);
            definedActionListBox.setEnabled(false);
            selectedActionListBox.setEnabled(false);
            revisionRule.setEnabled(false);
            return false;
        }
        else
        {
            nameText.setEnabled(true);
            descText.setEnabled(true);
            if ((nameText.getText() == null) ||
            (nameText.getText().length() <= 0))
            {
                // With no name there is nothing to create or save under, so both application
                // buttons are turned off and callers get false.
                appPanel.createButton.setEnabled(false);
                appPanel.modifyButton.setEnabled(false);
                return false;
            }
            appPanel.createButton.setEnabled(true);
            if (appPanel.selectedLevel > 1)
            {
                appPanel.modifyButton.setEnabled(true);
            }
            else
            {
                appPanel.modifyButton.setEnabled(false);
            }
            return true;
        }
    }
    
    /**
     * Fetches closure, filter, property-set and action rules for the scope picked by the radio
     * buttons (export 0, import 1) plus all revision rules, then rebuilds every choice list. If
     * the scope equals loadedScope nothing happens. loadedScope is only updated after all five
     * service calls succeed; on an IMANException the error is shown and the existing lists stay
     * untouched, so the next call retries.
     */
    protected void loadDefaultData()
    {
        ClosureRule[] closureRuleList = null;
        FilterRule[] filterRuleList = null;
        PropertySet[] propertySetList = null;
        
        IMANComponentRevisionRule[] revisionRuleList =null;
        
        
        try
        {
            IMANSession session = appPanel.session;
            IMANPIEService service = session.getPIEService();
            
            int scope;
            if (exportRadioButton.isSelected())
            {
                scope =0;
            }
            else
            {
                scope = 1;
            }
            
            // Skipping a reload of the same scope matters because the rebuild below clears the
            // chosen action list.
            if (loadedScope == scope)
                return;
            
            closureRuleList= service.getClosureRuleByScope(scope);
            filterRuleList= service.getFilterRuleByScope(scope);
            propertySetList= service.getPropertySetByScope(scope);
            definedActions= service.getActionRuleByScope(scope);
            revisionRuleList=IMANComponentRevisionRule.listAllRules(session);
            loadedScope = scope;
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return;
        }
        
        // Clearing happens only after every fetch succeeded, so a failing service never leaves the
        // panel half-filled.
        closureRuleComboBox.removeAllItems();
        filterRuleComboBox.removeAllItems();
        propSetComboBox.removeAllItems();
        // The chosen action names belong to the old scope's definedActions, so they are dropped
        // along with the defined list.
        selectedActionListModel.removeAllElements();
        definedActionListModel.removeAllElements();
        revisionRule.removeAllItems();
        
        // The blank first entry at index 0 stands for "no rule"; createPIERule and savePIERule
        // send NULL_UID for it, and clearPIERulePanel selects it.
        closureRuleComboBox.addItem("");
        filterRuleComboBox.addItem("");
        propSetComboBox.addItem("");
        revisionRule.addItem("");
        
        if (closureRuleList != null)
        {
            for (int i=0; i<closureRuleList.length; i++)
            {
                // Closure, filter and property-set combos hold rule names (Strings), which
                // createPIERule and savePIERule cast back and look up by name.
                closureRuleComboBox.addItem(closureRuleList[i].getName());
            }
        }
        
        if (filterRuleList != null)
        {
            for (int i=0; i<filterRuleList.length; i++)
            {
                filterRuleComboBox.addItem(filterRuleList[i].getName());
            }
        }
        if (propertySetList != null)
        {
            for (int i=0; i<propertySetList.length; i++)
            {
                propSetComboBox.addItem(propertySetList[i].getName());
            }
        }
        
        if (definedActions != null)
        {
            for (int i=0; i<definedActions.length; i++)
            {
                definedActionListModel.addElement(definedActions[i].getName());
            }
            // The list is re-laid out and repainted after its model is refilled so the new names
            // appear at once.
            definedActionListBox.invalidate();
            definedActionListBox.doLayout();
            definedActionListBox.repaint();
        }
        if (revisionRuleList != null)
        {
            for (int i=0; i<revisionRuleList.length; i++)
            {
             
                // Unlike the other combos, the revision rule combo holds the rule objects
                // themselves, so saving can read a UID straight from the selected item.
                revisionRule.addItem(revisionRuleList[i]);
            }
        }
    }
    
    /**
     * Shows a TransferMode in the editor; a null selection only re-runs validateFields. The
     * direction is applied first through doClick, which fires the radio listener and reloads that
     * scope's lists, so the rule names and definedActions match the mode before the combos and
     * action list are set. It returns early, without calling validateFields, if the revision rule
     * component cannot be fetched.
     */
    protected void loadData(Object selection)
    {
        
        if (selection != null)
        {
            
            
            nameText.setText(((TransferMode)selection).getName());
            userStrText.setText(((TransferMode)selection).getContextString());
            descText.setText(((TransferMode)selection).getDescription());
            
            if ( ((TransferMode)selection).getDirection() ==0)
            {
                // doClick rather than setSelected because doClick fires the action listener;
                // setSelected alone would leave the lists of the other scope in place.
                exportRadioButton.doClick();
            }
            else
            {
                importRadioButton.doClick();
            }
            incrementalField.setSelected(((TransferMode)selection).getIncrementalFlag());
            
            // If the reload left the combo empty, the mode's own name is added so it can still be
            // shown and selected.
            if(closureRuleComboBox.getItemCount()==0)
                closureRuleComboBox.addItem(((TransferMode)selection).getClosureRule());
            closureRuleComboBox.setSelectedItem(((TransferMode)selection).getClosureRule());
            closureRuleComboBox.repaint();
            
            if(filterRuleComboBox.getItemCount()==0)
            filterRuleComboBox.addItem(((TransferMode)selection).getFilterRule());
            filterRuleComboBox.setSelectedItem(((TransferMode)selection).getFilterRule());
            filterRuleComboBox.repaint();
                       
            if(propSetComboBox.getItemCount()==0)
            propSetComboBox.addItem(((TransferMode)selection).getPropertySet());
            propSetComboBox.setSelectedItem(((TransferMode)selection).getPropertySet());
            propSetComboBox.repaint();
            
            // Stored action UIDs are turned back into names through definedActions; a UID with no
            // match in the loaded scope is dropped. Example: UIDs {u1, u3} with definedActions
            // named A(u1), B(u2), C(u3) fill the list with A and C.
            selectedActionListModel.removeAllElements();
            String selectedActionUids[] = ((TransferMode)selection).getActionListUids();
            for (int i = 0; selectedActionUids != null && i < selectedActionUids.length; i++)
            {
                for (int j = 0; j < definedActions.length; j++)
                {
                    if (selectedActionUids[i].equals(definedActions[j].getRuleUid()))
                    {
                        selectedActionListModel.addElement(definedActions[j].getName());
                        break;
                    }
                }
            }
            
            
            String []  configObjs= ((TransferMode)selection).getConfigObjectUids();
            IMANSession session = appPanel.session;
            
            // Only the first configuration object UID is used, and it is fetched as a revision
            // rule component to select in the combo; an empty or missing list selects the blank
            // entry at index 0.
            if (configObjs != null && configObjs.length > 0 && configObjs[0] != null)
            {
                IMANComponentRevisionRule imanRevRule = null;
                String uid = configObjs[0];
                try
                {
                    imanRevRule = (IMANComponentRevisionRule) session.getIMANComponentManager().getIMANComponent(uid);
                }
                catch (IMANException e)
                {
                    MessageBox.post(e);
                    return;
                }
                
                revisionRule.setSelectedItem(imanRevRule);
            }
            else
            {
                revisionRule.setSelectedIndex(0);
            }
            
            revisionRule.repaint();
        }
        // Runs after the controls are filled so the button states reflect the loaded name.
        validateFields();
    }
    
    /**
     * Builds a new transfer mode from the controls. Each of closure, filter and property set is
     * looked up by its combo name (a blank name skips the lookup) and sent as its rule UID, or
     * NULL_UID when nothing is chosen or the name resolves to nothing. Direction is 1 for import
     * and 0 for export. Any IMANException during a lookup is shown in a message box and the method
     * returns before anything is created.
     */
    protected void createPIERule() throws IMANException
    {
        ClosureRule closureRule=null;
        FilterRule filterRule=null;
        PropertySet propertySet=null;
        
        IMANPIEService piService=null;
        try
        {
            piService= appPanel.session.getPIEService();
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return;
        }
        String name=nameText.getText();
        String description=descText.getText();
        String contextString=userStrText.getText();
        String closureRuleName; String closureRuleUid;
        closureRuleName=(String)closureRuleComboBox.getSelectedItem();
        closureRule=null;
        try
        {
            if (closureRuleName != null && closureRuleName.length() > 0)
                closureRule= piService.getClosureRuleByName(closureRuleName);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return;
        }
        
        if (closureRule != null)
            closureRuleUid=closureRule.getRuleUid();
        else
            closureRuleUid=NULL_UID;
        
        String filterRuleName;
        String filterRuleUid;
        filterRuleName=(String)filterRuleComboBox.getSelectedItem();
        filterRule=null;
        try
        {
            if (filterRuleName != null && filterRuleName.length() > 0)
                filterRule= piService.getFilterRuleByName(filterRuleName);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return;
        }
        
        if (filterRule != null)
            filterRuleUid=filterRule.getRuleUid();
        else
            filterRuleUid=(NULL_UID);
        
        String propertySetName;
        String propertySetUid;
        propertySetName=(String)propSetComboBox.getSelectedItem();
        propertySet=null;
        try
        {
            if (propertySetName != null && propertySetName.length() > 0)
                propertySet= piService.getPropertySetByName(propertySetName);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return;
        }
        
        if (propertySet != null)
            propertySetUid=propertySet.getRuleUid();
        else
            propertySetUid=(NULL_UID);
        
        // Direction codes match loadData: 0 is export, 1 is import.
        int direction=0;
        if (importRadioButton.isSelected())
            direction=1;
        boolean incremental;
        incremental=false;
        if (incrementalField.isSelected())
            incremental=true;
        String[] configObjects=null;
        String[] actionLists=null;
        String[] xsltFiles=null;
        
        // Action names in the chosen list become UIDs via definedActions; null is passed when the
        // list is empty.
        actionLists= getSelectedActions();
        // Index 0 is the blank entry, so configObjects stays null unless a real revision rule is
        // picked; its UID then becomes the single configuration object.
        if (revisionRule.getSelectedIndex()>0)
        {
            configObjects= new String[1];
            configObjects[0]=((IMANComponentRevisionRule)revisionRule.getSelectedItem()).getUid();
        }
               try
        {
            
            piService.createTransferMode(name, description, contextString, closureRuleUid, filterRuleUid, propertySetUid,
            direction, incremental, configObjects, xsltFiles, actionLists);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
        catch (Exception e)
        {
            MessageBox.post(e);
            return;
        }
    }
    
    /**
     * Applies edits to an existing TransferMode one attribute at a time, calling the service only
     * for values that differ from the cached object and then updating that object. Name and
     * description cannot be changed here: if either differs, a warning is shown and nothing is
     * saved. Service failures propagate as IMANException; because each service call precedes the
     * matching setter, an attribute whose call fails keeps its old cached value.
     */
    protected void savePIERule(Object selection) throws IMANException
    {
        
        if (selection == null || !(selection instanceof TransferMode))
            return;
        
        // These checks come first so a rejected name or description edit leaves every other
        // attribute unsaved as well.
        if (!nameText.getText().equals(((TransferMode)selection).getName()))
        {
            MessageBox.post(appPanel.r.getString("modifyNameError"),
                            appPanel.r.getString("modifyNameError.TITLE"),
                            MessageBox.WARNING);
            return;
        }
        
        if (!descText.getText().equals(((TransferMode)selection).getDescription()))
        {
            MessageBox.post(appPanel.r.getString("modifyDescError"),
                            appPanel.r.getString("modifyDescError.TITLE"),
                            MessageBox.WARNING);
            return;
        }
        
        if (!userStrText.getText().equals(((TransferMode)selection).getContextString()))
        {
            appPanel.session.getPIEService().setContextStringForTransferMode(((TransferMode)selection).getRuleUid(), userStrText.getText());
            ((TransferMode)selection).setContextString(userStrText.getText());
        }
        
        String newClosureRuleName = (String)closureRuleComboBox.getSelectedItem();
        // Comparison is by name against the cached closure rule name; a changed blank selection is
        // sent as NULL_UID, and a name that no longer resolves also falls back to NULL_UID.
        if (!newClosureRuleName.equals(((TransferMode)selection).getClosureRule()))
        {
            String closureRuleUid = NULL_UID;
            if (newClosureRuleName!=null && newClosureRuleName.length() > 0)
            {
                ClosureRule closureRule = null;
                if (newClosureRuleName != null && newClosureRuleName.length() > 0)
                {
                    closureRule = appPanel.session.getPIEService().getClosureRuleByName(newClosureRuleName);
                }
                if (closureRule != null)
                {
                    closureRuleUid = closureRule.getRuleUid();
                }
            }
            appPanel.session.getPIEService().setTransferModeClosureRule(((TransferMode)selection).getRuleUid(), closureRuleUid);
            ((TransferMode)selection).setClosureRule(newClosureRuleName);
        }
        
        String newFilterRuleName = (String)filterRuleComboBox.getSelectedItem();
        // Same pattern as the closure rule: resolve the chosen filter name to a UID, fall back to
        // NULL_UID, then record the name on the object.
        if (!newFilterRuleName.equals(((TransferMode)selection).getFilterRule()))
        {
            String filterRuleUid = NULL_UID;
            if (newFilterRuleName!=null && newFilterRuleName.length() > 0)
            {
                FilterRule filterRule = null;
                if (newFilterRuleName != null && newFilterRuleName.length() > 0)
                {
                    filterRule = appPanel.session.getPIEService().getFilterRuleByName(newFilterRuleName);
                }
                if (filterRule != null)
                {
                    filterRuleUid = filterRule.getRuleUid();
                }
            }
            appPanel.session.getPIEService().setTransferModeFilter(((TransferMode)selection).getRuleUid(), filterRuleUid);
            ((TransferMode)selection).setFilterRule(newFilterRuleName);
        }
        
        // Action lists are compared as sets of UIDs via isArrayChanged, so reordering the chosen
        // list alone does not trigger an update.
        String oldActionUids[] = ((TransferMode)selection).getActionListUids();
        String newActionUids[] = getSelectedActions();
        if (isArrayChanged(oldActionUids, newActionUids))
        {
            appPanel.session.getPIEService().setTransferModeActionLists(((TransferMode)selection).getRuleUid(), newActionUids);
            ((TransferMode)selection).setActionListUids(newActionUids);
        }
        
        // A null configUids (blank revision rule) counts as equal to a stored null or empty list,
        // so clearing an already empty choice sends nothing.
        String configUids[] = null;
        if (revisionRule.getSelectedIndex()>0)
        {   
            configUids = new String[1];
            configUids[0] =((IMANComponentRevisionRule)revisionRule.getSelectedItem()).getUid();
           
        }
        if (isArrayChanged(((TransferMode)selection).getConfigObjectUids(), configUids))
        {
            appPanel.session.getPIEService().setTransferModeConfigObjs(((TransferMode)selection).getRuleUid(), configUids);
            ((TransferMode)selection).setConfigObjectUids(configUids);
        }
        
        // Property set
        String newPropSetName = (String)propSetComboBox.getSelectedItem();
        // Property set follows the same resolve-or-NULL_UID pattern as closure and filter rules.
        if (!newPropSetName.equals(((TransferMode)selection).getPropertySet()))
        {
            String propSetUid = NULL_UID;
            if (newPropSetName!=null && newPropSetName.length() > 0)
            {
                PropertySet propSet = null;
                if (newPropSetName != null && newPropSetName.length() > 0)
                {
                    propSet = appPanel.session.getPIEService().getPropertySetByName(newPropSetName);
                }
                if (propSet != null)
                {
                    propSetUid = propSet.getRuleUid();
                }
            }
            appPanel.session.getPIEService().setTransferModePropertySet(((TransferMode)selection).getRuleUid(), propSetUid);
            ((TransferMode)selection).setPropertySet(newPropSetName);
        }
        // Incremental info
        boolean newFlag = incrementalField.isSelected();
        boolean oldFlag = ((TransferMode)selection).getIncrementalFlag();
        // The condition holds for every pair of flag values, so the incremental flag is written to
        // the object and the service on each save.
        if (!newFlag || !oldFlag || (newFlag && oldFlag))
        {
            ((TransferMode)selection).setIncrementalFlag(newFlag);
            appPanel.session.getPIEService().setTransferModeIncrementalInfo(
            ((TransferMode)selection).getRuleUid(),
            newFlag);
        }
        // Direction
        if (importRadioButton.isSelected())
        {
            ((TransferMode)selection).setDirection(1);
            appPanel.session.getPIEService().setTransferModeDirection(
            ((TransferMode)selection).getRuleUid(),
            1);
        }
        if (exportRadioButton.isSelected())
        {
            ((TransferMode)selection).setDirection(0);
            appPanel.session.getPIEService().setTransferModeDirection(
            ((TransferMode)selection).getRuleUid(),
            0);
        }
        return;
    }
    
    /**
     * Maps each name in the chosen action list to its rule UID by searching definedActions,
     * keeping list order. Returns null when the list is empty. A name with no match leaves a null
     * at that position, e.g. names {A, X} with only A defined give {uidA, null}.
     */
    private String[] getSelectedActions()
    {
        String []uids = null;
        int selectedSize = selectedActionListModel.size();
        if (selectedSize > 0)
        {
            uids = new String[selectedSize];
            for (int i = 0; i < selectedSize; i++)
            {
                String action = (String)selectedActionListModel.getElementAt(i);
                for (int j=0; j<definedActions.length; j++)
                {
                    if (action.equals(definedActions[j].getName()))
                    {
                        uids[i] = definedActions[j].getRuleUid();
                        break;
                    }
                }
            }
        }
        return uids;
    }
    
    /**
     * Resets the editor to a blank state: text fields empty, combos on their blank entry, no
     * chosen actions. The radio buttons and checkbox are only repainted, so they keep their
     * current state. setSelectedIndex(0) requires each combo to hold at least one item, which
     * loadDefaultData provides with its blank first entry.
     */
    protected void clearPIERulePanel() throws IMANException
    {
        nameText.setText("");
        descText.setText("");
        userStrText.setText("");
                
        exportRadioButton.repaint();
        importRadioButton.repaint();
        incrementalField.repaint();
        closureRuleComboBox.setSelectedIndex(0);
        filterRuleComboBox.setSelectedIndex(0);
        propSetComboBox.setSelectedIndex(0);
        selectedActionListModel.clear();
        revisionRule.setSelectedIndex(0);
    }
    
    /**
     * Removes the mode on the server by its rule UID; anything that is not a TransferMode is
     * ignored, and service errors propagate to the caller.
     */
    protected void deletePIERule(Object selection) throws IMANException
    {
        if (selection == null || !(selection instanceof TransferMode))
            return;
        
        TransferMode element = (TransferMode)selection;
        appPanel.session.getPIEService().removeTransferMode(element.getRuleUid());
    }
    
    /**
     * Overrides the component's getName, so any caller asking this panel for its name gets the
     * current contents of the name field.
     */
    public String getName()
    {
        return nameText.getText();
    }
    
    /**
     * Builds the action chooser: defined actions on the left, add/remove buttons in the middle,
     * chosen actions on the right. Both lists hold action names. Add and remove start disabled and
     * are enabled by clicks on the lists; double-clicking copies or removes the clicked names
     * directly. Each handler ends with validateFields so the application buttons stay in step.
     */
    protected void createActionPanel()
    {
       
        JPanel buttonPanel;
        JScrollPane scrollList;
        JScrollPane selectedScrollList;
        Registry r = Registry.getRegistry(this);
        actionPanel = new JPanel(new HorizontalLayout());
        actionPanel.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(),
        r.getString("actionLabel")));
        JPanel definedActionsPanel = new JPanel(new VerticalLayout());
        definedActionsPanel.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(),
        r.getString("definedActions.LABEL")));
        JPanel selectedActionsPanel = new JPanel(new VerticalLayout());
        selectedActionsPanel.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(),
        r.getString("selectedActions.LABEL")));
        definedActionListModel=new DefaultListModel();
        definedActionListBox = new JList(definedActionListModel);
        scrollList = new JScrollPane(definedActionListBox);
        scrollList.setPreferredSize(new Dimension(150, 60));
        definedActionsPanel.add("unbound.bind.left.top", scrollList);
        
        selectedActionListModel=new DefaultListModel();
        selectedActionListBox = new JList(selectedActionListModel);
        selectedScrollList = new JScrollPane(selectedActionListBox);
        selectedScrollList.setPreferredSize(new Dimension(150, 60));
        selectedActionsPanel.add("unbound.bind.left.top", selectedScrollList);
        
        buttonPanel = new JPanel(new VerticalLayout());
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        buttonPanel.add("top.nobind.center.center", addButton);
        buttonPanel.add("top.nobind.center.center", removeButton);
        actionPanel.add("left.bind.left.top", definedActionsPanel);
        actionPanel.add("left.nobind.center.center", buttonPanel);
        actionPanel.add("left.bind.left.top", selectedActionsPanel);
        
        definedActionListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Button state is computed from the selection at click time, before any
                // double-click copy, since the defined list is not changed by adding.
                int selected[] = definedActionListBox.getSelectedIndices();
                if (selected==null || selected.length<=0)
                {
                    addButton.setEnabled(false);
                }
                else
                {
                    addButton.setEnabled(true);
                }
                if (e.getClickCount() == 2)
                {
                    addToList(definedActionListBox, selectedActionListModel);
                }
                validateFields();
            }
        });
        
        selectedActionListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Removal happens before reading the selection, so the remove button reflects what
                // is still selected after the entries are gone.
                if (e.getClickCount() == 2)
                {
                    removeFromList(selectedActionListBox, selectedActionListModel);
                }
                int selected[] = selectedActionListBox.getSelectedIndices();
                if (selected==null || selected.length<=0)
                {
                    removeButton.setEnabled(false);
                }
                else
                {
                    removeButton.setEnabled(true);
                }
                validateFields();
            }
        });
        
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addToList(definedActionListBox, selectedActionListModel);
                validateFields();
            }
        });
        
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeFromList(selectedActionListBox, selectedActionListModel);
                // After removing, the selection is re-read so the button is disabled once the
                // removed entries no longer exist.
                int selected[] = selectedActionListBox.getSelectedIndices();
                
                if (selected==null || selected.length<=0)
                {
                    removeButton.setEnabled(false);
                }
                else
                {
                    removeButton.setEnabled(true);
                }
                validateFields();
            }
        });
    }
    
    /**
     * Appends the list's selected values to the model, skipping nulls and values already present,
     * so each action name appears at most once in the chosen list. Example: selecting A and B when
     * the model holds A adds only B.
     */
    private void addToList(JList list, DefaultListModel model)
    {
        Object slt[] = list.getSelectedValues();
        if (slt == null || slt.length==0)
        {
            return;
        }
        for (int i = 0; i < slt.length; i++)
        {
            if (!model.contains(slt[i])&&(slt[i]!=null))
            {
                model.addElement(slt[i]);
            }
        }
    }
    
    /**
     * Removes each selected value from the model (the first matching entry for each), then
     * refreshes the list's layout and painting.
     */
    private void removeFromList(JList list, DefaultListModel model)
    {
        Object sl[] = list.getSelectedValues();
        if (sl == null || sl.length == 0)
        {
            return;
        }
        else
        {
            for (int i = 0; i < sl.length; i++)
            {
                model.removeElement(sl[i]);
            }
            list.invalidate(); list.doLayout();list.repaint();
        }
    }
    
    /**
     * Reports whether two UID arrays differ, ignoring order. Null and empty count as the same,
     * e.g. null vs {} is false. Arrays of different lengths differ; with equal lengths, it is a
     * change if some entry of array2 is missing from array1, e.g. {a,b} vs {b,a} is false and
     * {a,b} vs {a,c} is true. Duplicates are not counted: only membership of array2's entries in
     * array1 is checked.
     */
    private boolean isArrayChanged(String array1[], String array2[])
    {
        if (array1 == null && array2 == null)
            return false;
        
        if (array1 == null && array2 != null)
            return (array2.length != 0);
        
        if (array1 != null && array2 == null)
            return (array1.length != 0);
        
        // Reaching here means both arrays are non-null, so their lengths can be compared directly.
        if (array2.length != array1.length)
            return true;
        
        int length = array2.length;
        for (int i=0; i<length; i++)
        {
            boolean found = false;
            String str = array2[i];
            // Both arrays have the same length here, so array2's length also bounds the search
            // through array1.
            for (int j=0; j<length; j++)
            {
                if (array1[j].equals(str))
                {
                    found = true;
                    break;
                }
            }
            if (found == false)
                return true;
        }
        return false;
    }
}
