/*
 * Lets the user pick the rule type from a tree and enter the rule's name and description in the
 * rule wizard's first step. The tree has a root with three leaf types, FILTER, INCLUDE and REUSE,
 * and both TypeTreeListener and the main wizard panel listen to its selection. Choosing a node
 * enables the name and description fields. Edits to the name field call setRuleName, which runs
 * checkAndUpdateButtons. Next and the following visible step label are enabled only while both the
 * name and the selected type are non-blank.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * This panel is used to display the types of rules to the user during the Rule Wizard process
 *
 */
public class SMRuleTypesPanel extends AbstractControlWizardStepPanel implements Renewable {
    private Frame parentFrame;

    private IMANSession session;

    private JLabel infoLabel;

    private JScrollPane typesTreeScrollPane;

    private boolean configItemSelectionEnabled;

    private JCheckBox configurationItem;

    private IMANTreeNode topNode;

    private IMANTree typesTree;

    private String selectedType = null;

    private JPanel typesPanel;

    private JPanel itemDetailsPanel;

    private JLabel ruleNameLabel;

    private JLabel ruleDescriptionLabel;

    private iTextField ruleNameField;

    private JTextArea ruleDescriptionArea;

    private JScrollPane ruleDescriptionSrcollPane;

    /**
     * Last type read by getRuleType; checkAndUpdateButtons trims it right after calling
     * getRuleType in the same condition, so it is never stale there.
     */
    private String ruleType;

    private String ruleName;

    private Registry registry;

    /**
     * Constructor for SMRuleTypesPanel.
     */
    public SMRuleTypesPanel(Registry registry, Frame parent, IMANSession session, SMRuleMainPanel controlWizardPanel) {
	super(controlWizardPanel);
	this.parentFrame = parent;
	this.session = session;
	this.registry = registry;
	initPanel();
    }

    /**
     * This initializes the panel
     */
    public void initPanel() {
	infoLabel = new JLabel(registry.getString("SMRuleTypeInfo.LABEL"), registry.getImageIcon("info.ICON"),
		JLabel.LEFT);
	infoLabel.setForeground(Color.BLUE);

	typesTree = new IMANTree();

	// The root has children, so a selection that lands on it is moved to its first child by both
	// getRuleType and TypeTreeListener.
	topNode = new IMANTreeNode("SM Rule Types");
	typesTree.setRoot(topNode);

	// Single selection keeps getSelectedNode pointing at exactly one node, which getRuleType reads
	// as the rule type.
	DefaultTreeSelectionModel typeTreeSelModel = new DefaultTreeSelectionModel();
	typeTreeSelModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
	typesTree.setSelectionModel(typeTreeSelModel);

	IMANTreeNode filterType = new IMANTreeNode("FILTER");
	filterType.setNodeIcon(registry.getImageIcon("FilterRule.ICON"));

	IMANTreeNode includeType = new IMANTreeNode("INCLUDE");
	includeType.setNodeIcon(registry.getImageIcon("IncludeRule.ICON"));

	IMANTreeNode reuseType = new IMANTreeNode("REUSE");
	reuseType.setNodeIcon(registry.getImageIcon("ReuseRule.ICON"));

	// With no children, a selected leaf has a child count of 0, so getRuleType returns that leaf's
	// own label.
	filterType.setAllowsChildren(false);
	includeType.setAllowsChildren(false);
	reuseType.setAllowsChildren(false);

	((DefaultTreeModel) typesTree.getModel()).insertNodeInto(filterType, topNode, typesTree.getModel()
		.getChildCount(topNode));
	((DefaultTreeModel) typesTree.getModel()).insertNodeInto(includeType, topNode, typesTree.getModel()
		.getChildCount(topNode));
	((DefaultTreeModel) typesTree.getModel()).insertNodeInto(reuseType, topNode, typesTree.getModel()
		.getChildCount(topNode));

	topNode.setNodeIcon(registry.getImageIcon("RuleTypes.ICON"));
	typesTree.addTreeSelectionListener(new TypeTreeListener());
	typesTree.addTreeSelectionListener((SMRuleMainPanel) controlWizardPanel);
	typesTreeScrollPane = new JScrollPane(typesTree);
	typesTreeScrollPane.setPreferredSize(new Dimension(380, 100));

	typesPanel = new JPanel(new HorizontalLayout(2, 50, 10, 10, 10));
	typesPanel.add("left.bind.left.top", typesTreeScrollPane);

	ruleNameLabel = new JLabel("Rule Name");
	ruleDescriptionLabel = new JLabel("Description");

	ruleNameField = new iTextField(20, 64, true);

	// Updating on every key release keeps the Next button in step with the text as it is typed.
	ruleNameField.addKeyListener(new KeyListener() {
	    public void keyPressed(KeyEvent event) {
	    }

	    public void keyReleased(KeyEvent event) {
		String nameStr = ruleNameField.getText();
		setRuleName(nameStr);
	    }

	    public void keyTyped(KeyEvent event) {
	    }
	});

	ruleDescriptionArea = new JTextArea(5, 50);
	ruleDescriptionSrcollPane = new JScrollPane(ruleDescriptionArea);

	itemDetailsPanel = new JPanel(new PropertyLayout(10, 10));
	itemDetailsPanel.add("1.1.right.top", ruleNameLabel);
	itemDetailsPanel.add("1.2.center.center", ruleNameField);
	itemDetailsPanel.add("2.1.right.top", ruleDescriptionLabel);
	itemDetailsPanel.add("2.2.center.center", ruleDescriptionSrcollPane);

	// The same update also runs on Enter and on focus loss, so text changed without a key release
	// in the field still reaches checkAndUpdateButtons.
	ruleNameField.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent actionevent) {
		String nameStr = ruleNameField.getText();
		setRuleName(nameStr);
	    }
	});

	ruleNameField.addFocusListener(new FocusListener() {
	    public void focusGained(FocusEvent focusevent) {
	    }

	    public void focusLost(FocusEvent focusevent) {
		String nameStr = ruleNameField.getText();
		setRuleName(nameStr);
	    }
	});

	// The detail fields stay disabled until a tree node is selected; only TypeTreeListener turns
	// them back on.
	setInitialState();

	setLayout(new VerticalLayout(5, 7, 7, 2, 2));
	add("top.bind.top.left", infoLabel);
	add("top.bind.top.left", new Separator());
	add("top.bind.top.left", typesPanel);
	add("top.bind.top.left", new Separator());
	add("top.bind.center.center", itemDetailsPanel);
    }

    private void setInitialState() {
	ruleNameLabel.setEnabled(false);
	ruleDescriptionLabel.setEnabled(false);
	ruleNameField.setEnabled(false);
	ruleDescriptionArea.setEnabled(false);
	ruleDescriptionSrcollPane.setEnabled(false);
    }

    /**
     * This sets the display of the panel.
     *
     */
    public void setPanelDisplay(boolean visible) {
	if (visible) {
	    setButtons();
	}
    }

    /**
     * This function is used to set the various buttons for the wizard. Steps visited, enabling/disabling buttons are managed here.
     *
     */
    public void setButtons() {
	// As the first step, Back and Home are always off here, while Next depends on the current name
	// and type.
	controlWizardPanel.getBackButton().setEnabled(false);
	controlWizardPanel.getHomeButton().setEnabled(false);
	checkAndUpdateButtons();
    }

    /**
     * This function returns the name of the control in the panel.
     *
     * @return String - This returns the name of the control.
     */
    public String getControlName() {
	return registry.getString("SMRuleTypeStep.NAME");
    }

    /**
     * This function returns the string to be displayed when the user's mouse hovers over the button.
     *
     * @return String - This returns the tooltip.
     */
    public String getToolTip() {
	return registry.getString("SMRuleTypeStep.TOOLTIP");
    }

    /**
     * This function is used to check whether a particular step is optional or mandatory. The default value is TRUE.
     *
     * @return boolean - This returns the status of the step.
     */
    public boolean isRequired() {
	return true;
    }

    /**
     * The check that follows reads the field's text through getRuleName, not the stored ruleName
     * value.
     */
    public void setRuleName(String name) {
	ruleName = name;
	checkAndUpdateButtons();
    }

    /**
     * This can change the tree selection as a side effect. If the root is selected, the selection
     * moves to its first child, FILTER, and "FILTER" is returned. It returns null when nothing is
     * selected.
     */
    public String getRuleType() {

	if (typesTree.getSelectedNode() != null) {
	    if (typesTree.getSelectedNode().getChildCount() == 0) {
		ruleType = typesTree.getSelectedNode().toString();
		return ruleType;
	    } else {
		typesTree.setSelectedNode(typesTree.getSelectedNode().getChildAt(0));
		ruleType = typesTree.getSelectedNode().toString();
		return ruleType;
	    }
	}

	return null;
    }

    private void checkAndUpdateButtons() {

	// Short-circuit order matters here. If getRuleType() is null, ruleType.trim() is never
	// reached. For example, a name of "   " trims to "" and disables Next even when REUSE is
	// selected.
	if (getRuleName() == null || getRuleType() == null || getRuleName().trim().equals("")
		|| ruleType.trim().equals("")) {
	    controlWizardPanel.getNextButton().setEnabled(false);
	    // Starting just after the rule type step, only the first visible step label is changed.
	    // The user can therefore jump ahead to that one step only, whichever way the check went.
	    for (int i = ((SMRuleMainPanel) controlWizardPanel).getRuleTypeStep() + 1; i < ((SMRuleMainPanel) controlWizardPanel)
		    .getTotalStep(); i++) {
		if (controlWizardPanel.getControlLabel(i).isVisible()) {
		    controlWizardPanel.getControlLabel(i).setEnabled(false);
		    break;
		}
	    }
	} else {
	    controlWizardPanel.getNextButton().setEnabled(true);
	    for (int i = ((SMRuleMainPanel) controlWizardPanel).getRuleTypeStep() + 1; i < ((SMRuleMainPanel) controlWizardPanel)
		    .getTotalStep(); i++) {
		if (controlWizardPanel.getControlLabel(i).isVisible()) {
		    controlWizardPanel.getControlLabel(i).setEnabled(true);
		    break;
		}
	    }
	}
    }

    public String getRuleName() {

	return ruleNameField.getText();
    }

    public String getRuleDescription() {

	return ruleDescriptionArea.getText();
    }

    /**
     * Renew the UI items whenever a Rule is Modified
     */
    public void renewUI() {
	typesTree.getTreeSelectionListeners();
	// Clears the name and description text only; the tree selection, the stored ruleName and the
	// enabled state of the fields are left as they are.
	ruleNameField.setText(null);
	ruleDescriptionArea.setText(null);
    }

    /**
     * Enables the name and description inputs once any node is selected. It also redirects a
     * selection of a node with children to that node's first child.
     */
    class TypeTreeListener implements TreeSelectionListener {
	public void valueChanged(TreeSelectionEvent evt) {

	    if (typesTree.getSelectedNode() != null) {
		if (typesTree.getSelectedNode().getChildCount() > 0) {
		    // Selecting the root "SM Rule Types" moves the selection to FILTER, so a bare category
		    // is never left selected.
		    typesTree.setSelectedNode(typesTree.getSelectedNode().getChildAt(0));
		}
		ruleNameLabel.setEnabled(true);
		ruleDescriptionLabel.setEnabled(true);
		ruleNameField.setEnabled(true);
		ruleDescriptionArea.setEnabled(true);
		ruleDescriptionSrcollPane.setEnabled(true);
	    }
	}
    }

}
