/*
 * Edits one access-manager rule as a condition, picked from a sorted list of rule names, plus a
 * value editor that is swapped in per condition. Construction lays out the panel through the
 * superclass, registers for session component events and queues an operation that fills the
 * condition combo. After filling it, the operation attaches a listener so each selection queues
 * LoadRuleArgumentsOperation, which puts the editor from getComponent into the value slot and
 * loads the selected rule's argument into it. Component events keep the cached argument combos in
 * step with created, deleted or renamed types, groups, users, sites, view types and projects. They
 * also reload the panel when the selected tree node changes.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.RuleInfo;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AMRulePanel extends AbstractAMRulePanel implements InterfaceAIFComponentEventListener {
    /**
     * Starts as the plain text field from createMainPanel and is replaced on each condition
     * selection; it can become null if getComponent fails, and then getValue returns "".
     */
    protected JComponent currentComponent = null;

    /**
     * Cache from rule name to its value editor, filled lazily by getComponent;
     * setConditionAsReadOnly walks all of it, so hidden editors keep the same enabled state as the
     * visible one.
     */
    protected Hashtable   conditionValueTable;
    protected SearchableComboBox conditionComboBox;

    public AMRulePanel(IMANSession session) throws IMANException {
        super(session);
        initialize();
    }

    public AMRulePanel(IMANSession session, InterfaceAMApplication interfaceAM) throws IMANException {
        super(session, interfaceAM);
        initialize();
    }

    /**
     * The cache is created before anything reads it; super.initialize calls createMainPanel, and
     * loadRuleNames runs last because it fills the combo that createMainPanel builds.
     */
    protected void initialize() throws IMANException {
        conditionValueTable = new Hashtable();
        super.initialize("top.bind");
        loadRuleNames();
    }

    /**
     * Called from super.initialize. The "2.2" cell is the slot that LoadRuleArgumentsOperation
     * later empties and refills when it swaps editors.
     */
    protected void createMainPanel() {
        mainPanel = new JPanel(new PropertyLayout());

        conditionComboBox = new SearchableComboBox();
        conditionComboBox.setEditable(false);
        mainPanel.add("1.1.right.top", new JLabel(r.getString("condition")));
        mainPanel.add("1.2", conditionComboBox);

        currentComponent = new JTextField(20);
        mainPanel.add("2.1.right.top", new JLabel(r.getString("value")));
        mainPanel.add("2.2", currentComponent);
    }

    /**
     * Reads whichever editor is current: text for a field, the selected item for a combo, which
     * may itself be null when nothing is selected.
     */
    protected String getValue() {
        String value = "";
        if (currentComponent instanceof JTextField)
            value = ((JTextField)currentComponent).getText();
        else if (currentComponent instanceof JComboBox)
            value = (String)((JComboBox)currentComponent).getSelectedItem();

        return value;
    }

    /**
     * The base class stores the rule, refreshes the buttons and shows its ACL, and this then picks
     * the rule's condition name in the combo.
     */
    public void setComponent(IMANComponentAMTree m_selectedRule) {
        super.setComponent(m_selectedRule);
        setCondition();
    }

    /**
     * A node without a parent is never deletable. Otherwise the application hook, when present,
     * decides from the ancestor chain, and with no hook any non-root rule may be deleted. A lookup
     * error shows a message and leaves the result false.
     */
    protected boolean isDeletable() {
        boolean deletable = false;
        try {
            deletable = (null != selectedRule.getParentNode());
            if (deletable)  {
                if (interfaceAM != null) {
                    IMANComponentAMTree[] amrnc_parents = getAMTreeNodeParents(m_selectedNode);
                    deletable = interfaceAM.isRuleDeletable(amrnc_parents, selectedRule);
                }
            }
        }
        catch (IMANException e) {
            MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), e);
        }
        return deletable;
    }

    protected String getCondition() {
        return (String)conditionComboBox.getSelectedItem();
    }

    /**
     * Does nothing when no rule is selected or it has no RuleInfo, so the combo keeps its previous
     * choice.
     */
    protected void setCondition() {
        if (null != selectedRule) {
            try {
                RuleInfo ruleInfo = selectedRule.getRuleInfo();
                if (null != ruleInfo) {
                    conditionComboBox.setSelectedItem(ruleInfo.getRuleName());
                }
            } catch (IMANException e) {
                MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), e);
            }
        }
    }

    /**
     * Every cached editor is toggled, not just the shown one, so an editor swapped in later
     * already matches; editors built afterwards copy the condition combo's state in getComponent.
     */
    protected void setConditionAsReadOnly(boolean readOnlyFlag) {
        conditionComboBox.setEnabled(!readOnlyFlag);
        Enumeration enum1 = conditionValueTable.keys();
        while (enum1 != null && enum1.hasMoreElements()) {
            ((JComponent)conditionValueTable.get(enum1.nextElement())).setEnabled(!readOnlyFlag);
        }
    }

    protected void setAsReadOnly(boolean readOnlyFlag) {
        setConditionAsReadOnly(readOnlyFlag);
        super.setAsReadOnly(readOnlyFlag);
    }  

    /**
     * Listener registration happens here, before the load is queued, so processComponentEvents and
     * the combo fill both depend on this single call.
     */
    protected void loadRuleNames() throws IMANException {

        session.addAIFComponentEventListener(this);
        session.queueOperation(new AbstractAIFOperation(r.getString("loadingRuleNames")) {
            public void executeOperation() throws Exception {
                String ruleNames[] = session.getIMANAccessControlService().getRuleNames();
                if (ruleNames != null) {
                    // Names are sorted before being added so the combo lists them in order.
                    ArraySorter.sort(ruleNames);
                    for (int j = 0; j < ruleNames.length; j++)
                        conditionComboBox.addItem(ruleNames[j]);
                }
                // The listener is attached only after all names are added, so filling the list
                // never queues argument loads through it.
                conditionComboBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionevent) {
                        String condition = (String)conditionComboBox.getSelectedItem();
                        LoadRuleArgumentsOperation loadruleargumentsoperation = new LoadRuleArgumentsOperation(condition);
                        session.queueOperation(loadruleargumentsoperation);
                    }
                });
                // A rule may have been selected before the names arrived; applying it again now
                // selects its condition, which is in the list at this point.
                if (selectedRule != null)
                    setComponent(selectedRule);
            }
        });
    }

    /**
     * Builds the editor lazily. A rule with arguments gets a combo of its sorted values, and any
     * other rule gets a 20-column text field. Lookup errors are shown to the user, and this may
     * then return null so the next call tries again.
     */
    protected JComponent getComponent(String ruleName) {
        // A cache hit returns the same editor instance, so switching conditions away and back
        // shows whatever that editor last held.
        JComponent jcomponent = (JComponent)conditionValueTable.get(ruleName);
        if (jcomponent == null) {
            try {
                String ruleArguments[] = session.getIMANAccessControlService().getRuleArguments(ruleName);
                // Null or empty arguments mean the condition takes free text, so the text field
                // branch handles it.
                if (ruleArguments != null && ruleArguments.length > 0) {
                    ArraySorter.sort(ruleArguments);
                    jcomponent = new SearchableComboBox(ruleArguments);

                    ((SearchableComboBox)jcomponent).addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent actionevent) {
                            // enableCreate passes getValue to the application hook, so picking a
                            // different argument has to re-evaluate the buttons.
                            enableButtons();
                        }
                    });

                    // Owning group conditions also accept values typed by the user
                    IMANTextService imantextservice = session.getTextService();
                    String owningGroupText = imantextservice.getTextValue("k_am_rule_owning_group");
                    String owningGroupSecurityText = imantextservice.getTextValue("k_am_rule_owning_group_has_security");
                    if (ruleName.equals(owningGroupText) || ruleName.equals(owningGroupSecurityText))
                        ((SearchableComboBox)jcomponent).setEditable(true);
                }
                else
                    jcomponent = new JTextField(20);

                // The editor is cached only after it is fully built; if an exception is raised
                // first, nothing is stored.
                conditionValueTable.put(ruleName, jcomponent);
                // A new editor copies the condition combo's enabled state, so one created while
                // the panel is read-only starts disabled.
                jcomponent.setEnabled(conditionComboBox.isEnabled());
            }
            catch(IMANException imanexception) {
                MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), imanexception);
            }
            catch(Exception exception) {}
        }
        return jcomponent;
    }

    /**
     * Maps each event's component kind to the cached editor for the matching condition, using
     * fixed names such as "Has Type" and "Owning Group", or the text-service name for projects.
     * Only editors that were already built and are SearchableComboBox instances are updated; the
     * list entry is the component's toString, or project_id for projects.
     */
    public void processComponentEvents(AIFComponentEvent aifcomponentevent[]) {
        try {
            IMANTextService imantextservice = session.getTextService();
            SearchableComboBox searchablecombobox = null;
            for (int i = 0; i < aifcomponentevent.length; i++) {
                IMANComponent imancomponent = (IMANComponent)aifcomponentevent[i].getComponent();
                if (imancomponent != null) {
                    String itemText = imancomponent.toString();
                    JComponent jcomponent = null;
                    // Reset for every event so a combo found for one event is not reused for the
                    // next.
                    searchablecombobox = null;
                    if (imancomponent instanceof IMANComponentType)
                        jcomponent = (JComponent)conditionValueTable.get("Has Type");
                    else
                    if (imancomponent instanceof IMANComponentGroup)
                        jcomponent = (JComponent)conditionValueTable.get("Owning Group");
                    else
                    if (imancomponent instanceof IMANComponentUser)
                        jcomponent = (JComponent)conditionValueTable.get("Owning User");
                    else
                    if (imancomponent instanceof IMANComponentSite)
                        jcomponent = (JComponent)conditionValueTable.get("Owning Site");
                    else
                    if (imancomponent instanceof IMANComponentViewType)
                        jcomponent = (JComponent)conditionValueTable.get("Has View Type");
                    else
                    if (imancomponent instanceof IMANComponentProject) {
                        String inProjectText = imantextservice.getTextValue("k_am_rule_in_project");
                        jcomponent = (JComponent)conditionValueTable.get(inProjectText);
                        // Projects are listed by project_id, not display name. It is read only on
                        // create or on a change to project_id; otherwise itemText stays null and the
                        // combo is left alone.
                        itemText = null;
                        // A project's project_id is read only when the project is created or when
                        // the change event lists project_id among its property names.
                        if (aifcomponentevent[i] instanceof AIFComponentCreateEvent)
                            itemText = ((IMANComponentProject)imancomponent).getStringProperty("project_id");
                        else
                        if (aifcomponentevent[i] instanceof AIFComponentPropertyChangeEvent) {
                            String eventStrings[] = ((AIFComponentPropertyChangeEvent)aifcomponentevent[i]).getEventStrings();
                            for (int j = 0; eventStrings != null && j < eventStrings.length; j++) {
                                if (eventStrings[j].equals("project_id")) {
                                    itemText = ((IMANComponentProject)imancomponent).getStringProperty("project_id");
                                    break;
                                }
                            }
                        }
                    }
                    else if (imancomponent instanceof IMANComponentAMTree) {
                        // Only change events on a tree node reload the panel; creating or deleting
                        // a tree node does not.
                        if (aifcomponentevent[i] instanceof AIFComponentPropertyChangeEvent || aifcomponentevent[i] instanceof AIFComponentChangeEvent)
                            reloadAMRulePanel((IMANComponentAMTree)imancomponent);
                    }
                    // All three are required: an editor for that condition must already exist,
                    // there must be text to apply, and the editor must be a combo, so text-field
                    // conditions are never touched.
                    if (jcomponent != null && itemText != null && (jcomponent instanceof SearchableComboBox)) {
                        searchablecombobox = (SearchableComboBox)jcomponent;
                        if (aifcomponentevent[i] instanceof AIFComponentDeleteEvent)
                            searchablecombobox.removeItem(itemText);
                        else if (aifcomponentevent[i] instanceof AIFComponentCreateEvent || (imancomponent instanceof IMANComponentProject) && (aifcomponentevent[i] instanceof AIFComponentPropertyChangeEvent)) {
                            searchablecombobox.addItem(itemText);
                            searchablecombobox.sort();
                        }
                    }
                }
            }

        }
        catch(IMANException imanexception) { }
    }

    /**
     * Acts only when the changed node is the selected one. If any child of that node already has
     * the condition and value now in the editors, the user's input is kept. Otherwise setComponent
     * reapplies the stored rule. After adding "Owning Group" = "eng" under the selection, the new
     * child matches, so the editors keep "eng" for the next add.
     */
    private void reloadAMRulePanel(IMANComponentAMTree amrn) {
        if (amrn == selectedRule) {
            try {
                String ruleValue = getValue();
                String ruleName = getCondition();

                IMANComponentAMTree rulesNodes[] = selectedRule.getChildrenNodes();
                boolean setValue = false;
                for (int i = 0; rulesNodes != null && i < rulesNodes.length; i++) {
                    RuleInfo ruleInfo= rulesNodes[i].getRuleInfo();
                    String ruleArg = ruleInfo.getRuleArg();
                    String childRuleName = ruleInfo.getRuleName();
                    // Both the condition name and the argument must match; a child with a null
                    // argument or an empty editor value never matches.
                    if (childRuleName.equals(ruleName) && ruleArg != null && ruleValue != null && ruleArg.equals(ruleValue))
                        setValue = true;
                }
                if (!setValue)
                    setComponent(selectedRule);

            }
            catch(IMANException imanexception) {}
        }
    }

    /**
     * Queued by the condition combo's listener with the chosen name. The editor swap runs inside a
     * Runnable handed to Utilities.invokeNow.
     */
    private class LoadRuleArgumentsOperation extends AbstractAIFOperation {

        String ruleName;

        public LoadRuleArgumentsOperation(String ruleName) {
            super(r.getString("loadingRuleArguments"));
            this.ruleName = ruleName;
        }

        public void executeOperation() throws Exception {
            Utilities.invokeNow(new Runnable() {
                public void run() {
                    // The old editor is taken out of the "2.2" cell before the new one goes into
                    // the same cell, so only one value editor is ever shown.
                    if (currentComponent != null)
                        mainPanel.remove(currentComponent);
                    JComponent jcomponent = getComponent(ruleName);
                    currentComponent = jcomponent;
                    if (currentComponent != null) {
                        mainPanel.add("2.2", currentComponent);
                        if (selectedRule != null) {
                            try {
                                RuleInfo ruleInfo = selectedRule.getRuleInfo();
                                String ruleArg = ruleInfo.getRuleArg();
                                // The stored argument is loaded only when the chosen condition is
                                // the rule's own. Choosing another condition shows the cached
                                // editor as it was last left.
                                if (ruleName.equals(ruleInfo.getRuleName())) {
                                    if (currentComponent instanceof JTextField)
                                        ((JTextField)currentComponent).setText(ruleArg);
                                    else if (currentComponent instanceof JComboBox)
                                        ((JComboBox)currentComponent).setSelectedItem(ruleArg);
                                }
                            }
                            catch(Exception e) {}
                        }
                    }
                    // Buttons are re-evaluated because getValue now reads the new editor. The
                    // layout is revalidated and repainted because a child was replaced after the
                    // panel was laid out.
                    enableButtons();
                    mainPanel.revalidate();
                    mainPanel.repaint();
                }
            });
        }
    }
}
