package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.rulewizard.RuleTemplate;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;

/**
 * This panel is used to display the templates belonging to a particular rule type
 *
 */
public class SMTemplateSelectionPanel extends AbstractControlWizardStepPanel implements ListSelectionListener, Renewable {
    /**
     * Shows the templates for a rule type by name and the selected template's body as indented
     * XML.
     */
    private Frame parentFrame;

    private IMANSession session;

    private JLabel infoLabel;

    private JPanel xslTemplatePanel;

    private JLabel xsltTemplatesLabel;

    private JLabel actionLabel;

    private JList templatesNameList;

    private JScrollPane templatesNameListPane;

    private JTextArea actionText;

    private JScrollPane actionTextPane;

    /**
     * ArrayList of all templates
     */
    private ArrayList templateList;

    /**
     * ArrayList of call elements of the templates
     */
    private ArrayList templateCallList;

    /**
     * ArrayList of names of the templates
     */
    private ArrayList templateNames;

    /**
     * ArrayList of bodies of the templates
     */
    private ArrayList templateBodyList;

    private Registry registry;

    /**
     * Constructor for SMTemplateSelectionPanel.
     */
    public SMTemplateSelectionPanel(Registry registry, Frame parent, IMANSession session,
	    SMRuleMainPanel controlWizardPanel) {
	super(controlWizardPanel);
	this.parentFrame = parent;
	this.session = session;
	this.registry = registry;
	// initPanel runs before the three lists exist. This is safe only because no list data, and so
	// no selection event, exists yet.
	initPanel();
	templateCallList = new ArrayList();
	templateNames = new ArrayList();
	templateBodyList = new ArrayList();
    }

    /**
     * This initializes the panel
     */
    public void initPanel() {
	infoLabel = new JLabel(registry.getString("SMTemplateSelectionInfo.LABEL"), registry
		.getImageIcon("info.ICON"), JLabel.LEFT);
	infoLabel.setForeground(Color.BLUE);

	xsltTemplatesLabel = new JLabel("Rule Templates");

	actionLabel = new JLabel("Action");

	templatesNameList = new JList();
	// A range can be selected. getSelectedIndex then reports the lowest selected index, and only
	// that template is shown.
	templatesNameList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	templatesNameList.addListSelectionListener(this);

	templatesNameListPane = new JScrollPane(templatesNameList);
	templatesNameListPane.setPreferredSize(new Dimension(200, 100));

	actionText = new JTextArea(15, 60);
	actionTextPane = new JScrollPane(actionText);

	xslTemplatePanel = new JPanel(new PropertyLayout(10, 10));
	xslTemplatePanel.add("1.1.right.top", xsltTemplatesLabel);
	xslTemplatePanel.add("1.2.center.center", templatesNameListPane);
	xslTemplatePanel.add("2.1.right.top", actionLabel);
	xslTemplatePanel.add("2.2.center.center", actionTextPane);

	setLayout(new VerticalLayout(5, 7, 7, 2, 2));
	add("top.bind.top.left", infoLabel);
	add("top.bind.top.left", new Separator());
	add("top.bind.top.left", xslTemplatePanel);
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
     * This function returns the name of the control in the panel.
     *
     * @return String - This returns the name of the control.
     */
    public String getControlName() {
	return registry.getString("SMTemplateSelectionStep.NAME");
    }

    /**
     * This function returns the string to be displayed when the user's mouse hovers over the button.
     *
     * @return String - This returns the tooltip.
     */
    public String getToolTip() {
	return registry.getString("SMTemplateSelectionStep.TOOLTIP");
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
     * This function is used to set the various buttons for the wizard. Steps visited, enabling/disabling buttons are managed here.
     *
     */
    public void setButtons() {
	controlWizardPanel.getHomeButton().setEnabled(true);
	controlWizardPanel.getBackButton().setEnabled(true);
	checkAndUpdateButtons();
    }

    /**
     * Must be called before populateFields and getSelectedTemplateIndex, which read templateList
     * without a null check.
     */
    public void setTemlplateList(ArrayList templateList) {
	this.templateList = templateList;
    }

    /**
     * This function is used to populate the template list
     *
     */
    public void populateFields() {
	// The listener is detached while the lists are rebuilt, so valueChanged cannot index into
	// half-filled lists. It is reattached before selecting item 0, so the first template's body is
	// displayed.
	templatesNameList.removeListSelectionListener(this);
	synchronized (this) {
	    templatesNameList.removeAll();
	    templateCallList.removeAll(templateCallList);
	    templateNames.removeAll(templateNames);
	    templateBodyList.removeAll(templateBodyList);

	    // Populating the values from the ArrayList templateList
	    // into the respective ArrayList's
	    for (int i = 0; i < templateList.size(); i++) {
		RuleTemplate ruleTemplate = (RuleTemplate) templateList.get(i);
		Element templateCallElement = ruleTemplate.getCallElement();
		String templateNameString = ruleTemplate.getRuleTemplateName();
		Element templateBodyElement = ruleTemplate.getBodyElement();
		templateCallList.add(templateCallElement);
		templateNames.add(templateNameString);
		templateBodyList.add(templateBodyElement);
	    }
	}

	templatesNameList.setListData(templateNames.toArray());
	templatesNameList.addListSelectionListener(this);
	// With no templates, index 0 is out of range and JList leaves the selection empty.
	templatesNameList.setSelectedIndex(0);
	if (templateNames.isEmpty()) {
	    actionText.setText(null);
	}
    }

    /**
     * This function is used to display the body of a template when the corresponding name is selected
     *
     */
    public void valueChanged(ListSelectionEvent lse) {
	int selectedTemplateIndex = ((JList) lse.getSource()).getSelectedIndex();
	String templateStringRep = null;

	// The body is written as UTF-8, XML version 1.0, indented by 4 spaces per level. With no
	// templates, the action area is cleared.
	try {
	    XMLSerializer xmlSerializer = new XMLSerializer();
	    StringWriter stringWriter = new StringWriter();
	    OutputFormat outputFormat = new OutputFormat();
	    outputFormat.setEncoding("UTF-8");
	    outputFormat.setVersion("1.0");
	    outputFormat.setIndenting(true);
	    outputFormat.setIndent(4);
	    xmlSerializer.setOutputCharStream(stringWriter);
	    xmlSerializer.setOutputFormat(outputFormat);

	    if (selectedTemplateIndex >= 0 && !templateBodyList.isEmpty()) {
		xmlSerializer.serialize((Element) (templateBodyList.get(selectedTemplateIndex)));
		templateStringRep = stringWriter.toString();
	    }
	    stringWriter.close();
	} catch (IOException e) {
	    // If serialization fails, the action area is left empty.
	    e.printStackTrace();
	}

	actionText.setText(templateStringRep);
    }

    /*
     * Gets the selected Template
     */
    public int getSelectedTemplateIndex() {
	// Returns -1 when there are no templates. Otherwise it returns the list's selected index,
	// which is -1 as well when nothing is selected.
	if (templateList.size() > 0) {
	    return templatesNameList.getSelectedIndex();
	} else
	    return -1;
    }

    /**
     * Gets the Template Call Element
     */
    public Element getCallElement(int idx) {
	// idx is a position in the displayed name list, as returned by getSelectedTemplateIndex.
	return (Element) templateCallList.get(idx);
    }

    /**
     * Gets the Body Element of a SMRuleTemplate
     */
    public Element getBodyElement(int idx) {
	return (Element) templateBodyList.get(idx);
    }

    private void checkAndUpdateButtons() {

	// Any template choice is acceptable, so Next and the first visible later step label are always
	// enabled here.
	controlWizardPanel.getNextButton().setEnabled(true);
	for (int i = ((SMRuleMainPanel) controlWizardPanel).getTemplateSelectionStep() + 1; i < ((SMRuleMainPanel) controlWizardPanel)
		.getTotalStep(); i++) {
	    if (controlWizardPanel.getControlLabel(i).isVisible()) {
		controlWizardPanel.getControlLabel(i).setEnabled(true);
		break;
	    }
	}
    }

    /**
     * Renew the UI items whenever a Rule is Modified
     */
    public void renewUI() {
    }
}
