/*
 * Swing panel that shows and edits one classification admin class: its name, parent, units,
 * options, user data and shared sites, plus its attributes and the properties of the one selected,
 * with further tabs for access control, graphics mappings and GCS CPDs. setActive loads the
 * context's class into the widgets. User edits flow back through itemStateChanged, actionPerformed
 * and setTextFieldProperty, which write straight into the class or into m_currentAttr. Selecting a
 * list entry parses its leading id, fetches that attribute and fills the detail pane through
 * displayAttributeDetails. m_doItemSateChanged is cleared whenever code sets check boxes itself,
 * so those changes are not written back. Once the panel is active, setEditable uses the context
 * mode to decide which widgets accept input.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.accessmanager.AbstractAMRulePanel;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.G4MModeListenerButton;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.icadmin.ICAdminReferenceAttributePanel;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAListAttributeValuesCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.gcscpd.GCSCPDPanel;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as listener for both attribute lists, for its own text fields (through
 * setTextFieldProperty), for button actions and for check box and radio button item events. Every
 * handler finds the widget by comparing the event source or item with the fields below.
 */
public class ICAClassDetails extends ICAHierarchyDetails implements
		ListSelectionListener, InterfaceG4MTextFieldUser, ActionListener,
		ItemListener {
	/**
	 * True once setActive has loaded a class; setEditable does nothing while it is false.
	 */
	boolean m_isActive;
	/**
	 * Inherited attributes, each entry in the form "id  name  ( cid )"; valueChanged relies on
	 * every entry starting with the id followed by a space.
	 */
	JList m_ipl;
	/**
	 * The class's own attributes, each entry in the form "id  name", parsed the same way as m_ipl
	 * entries.
	 */
	JList m_cpl;

	/**
	 * Attribute shown in the detail pane, or null when nothing is selected. The item, action and
	 * text-field handlers write into it, and the DefaultableTextField subclasses read their text
	 * from it.
	 */
	private ICSAdminClassAttribute m_currentAttr;

	private G4MTextField m_displayName;
	private G4MTextField m_parent;
	private JTabbedPane m_tabbedPane;
	private ButtonGroup m_unitButtonGroup;
	private JRadioButton m_metric;
	private JRadioButton m_english;
	private G4MTextField m_user1, m_user2;
	private JCheckBox m_isAbstractCheckBox;
	private JCheckBox m_multiInstCheckBox;

	private JCheckBox m_assemblyCheckBox;

	private JCheckBox m_remoteICOCheckBox;
	/**
	 * Set by setActive when the class inherits the remote-ICO restriction; setEditable then keeps
	 * that check box disabled even in an editable mode.
	 */
	private boolean m_isPreventRemoteICOsInherited;

	private JLabel m_smIndex;
	private JLabel m_dbIndex;
	private G4MTextField m_attrId;
	private G4MTextField m_attrName;
	private G4MTextField m_attrShortName;
	private AnnotationField m_attrAnnotation;
	private UserData1Field m_attrUser1;
	private UserData2Field m_attrUser2;

	private G4MButton m_addAttr;
	private G4MButton m_removeAttr;
	private G4MButton m_replaceAttr;
	private G4MButton m_listAttrValues;

	/**
	 * Created on the first List Values click and reused for every later one.
	 */
	private ICAListAttributeValuesCommand m_listValuesCommand;

	private ICAdminReferenceAttributePanel m_referenceAttributePanel;
	private JCheckBox m_mandatoryCheckBox;
	private JCheckBox m_uniqueCheckBox;
	private JCheckBox m_protectedCheckBox;
	private JCheckBox m_vlaCheckBox;
	private JCheckBox m_userButtonCheckBox;
	private G4MTextField m_vlaLength;
	private JCheckBox m_propagatedCheckBox;
	private JCheckBox m_localValueCheckBox;
	private JCheckBox m_autofilterCheckBox;

	/**
	 * "DialogInput" font at the panel's current size, shared by every text field built in this
	 * class.
	 */
	private Font m_newFont;

	/**
	 * When false, itemStateChanged returns at once. Display code clears it while calling
	 * setSelected on the boxes, so loading an attribute or class does not call the model setters
	 * with the values just read.
	 */
	private boolean m_doItemSateChanged;
	private ICAPFTMappingsPanel m_attrMappingPanel;

	private GCSCPDPanel m_GCSCPDPanel;

	/**
	 * m_doItemSateChanged is set before initialiseDisplay registers item listeners. m_isActive
	 * stays false, so mode changes before the first setActive leave the widgets as built.
	 */
	public ICAClassDetails(ICAHierarchyContext context) {
		super(context);
		m_doItemSateChanged = true;
		m_isPreventRemoteICOsInherited = false;
		initialiseDisplay();
		m_isActive = false;
		m_context.addG4MModeListener(this);
	}

	public AbstrcatICSAdminObject getICSAdminObject() {
		return m_context.getICSAdminClass();
	}

	public Component getActiveTab() {
		return m_tabbedPane.getSelectedComponent();
	}

	/**
	 * Example: an attribute with DB index 7 shows "7". With no attribute selected the label
	 * becomes empty, not the "0" that clearAttributeDetailsDisplay writes.
	 */
	public void resetDBIndex() {
		m_dbIndex.setText(null != m_currentAttr ? new StringBuffer()
				.append(m_currentAttr.getDBIndex()).toString() : "");
	}

	public Component getGCSCPDPanel() {
		return m_GCSCPDPanel;
	}

	public JTabbedPane getTabbedPane() {
		return m_tabbedPane;
	}

	/**
	 * Returns true only when the context's active object is an ICSAdminClass whose isaGroup() is
	 * false; any other object, null included, gives false.
	 */
	protected boolean itsMe() {
		AbstrcatICSAdminObject as = m_context.getActiveObject();
		return as instanceof ICSAdminClass
				&& !(((ICSAdminClass) as).isaGroup());
	}

	/**
	 * Builds the header row (name and parent fields) and the tabbed pane. Tabs are added in the
	 * order Class Details, Class Attributes, optional Access control, Graphics Builder, GCS CPDs.
	 * With access control the access tab sits at index 2; without it the later tabs shift down by
	 * one.
	 */
	public void initialiseDisplay() {
		Font font = getFont();
		m_newFont = new Font("DialogInput", Font.PLAIN, font.getSize());
		setLayout(new BorderLayout());
		// The first string given to each G4MTextField ("name", "parent", "user1", ...) matches a
		// key setTextFieldProperty dispatches on.
		m_displayName = new G4MTextField("name", m_newFont, 62, 30, false, true,
				(this));
		m_parent = new G4MTextField("parent", m_newFont, 32, 20, false, false,
				this, true, false);
		JPanel panel1 = new JPanel();
		panel1.setLayout(new HorizontalLayout(5));
		panel1.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		panel1.add("left.nobind.top.center", new JLabel(m_registry
				.getString("icaClassDetailsNameField.LABEL")));
		panel1.add("left.nobind.top.center", m_displayName);
		panel1.add("left.nobind.top.center", new JLabel(m_registry
				.getString("icaClassDetailsParentField.LABEL")));
		panel1.add("left.nobind.top.center", m_parent);
		m_tabbedPane = new JTabbedPane();
		JComponent classdetails = createClassDetailsPanel();
		m_tabbedPane.addTab(m_registry.getString("icaClassDetails.TAB1",
				"!!!Class Details"), classdetails);
		classdetails = createAttributePanel();
		m_tabbedPane.addTab(m_registry.getString("icaClassDetails.TAB2",
				"!!!Class Attributes"), classdetails);

		// The access tab is added only when the classification service reports access control in
		// use, so enableAccessControlPanel looks the tab up rather than using a fixed index.
		if (m_context.getClassificationService().useAccessControl()) {

			initializeAMRulePanelHolder();
			m_tabbedPane.addTab(m_registry.getString(
					"icaHierarchyDetails.AccessTab", "!!!Access control"),
					Registry.getRegistry(AbstractAMRulePanel.class)
							.getImageIcon("rule.ICON"), m_AMPanelHolder);

		}

		m_attrMappingPanel = new ICAPFTMappingsPanel(m_context.getAdminContext()
				.getApplication());
		m_tabbedPane.addTab(m_registry.getString("icaClassDetails.TAB4",
				"!!!Graphics Builder"), m_attrMappingPanel);

		ImageIcon gcsicon = m_registry.getImageIcon("icaTabbedPane.gcs.ICON");
		m_GCSCPDPanel = new GCSCPDPanel(m_context.getAdminContext());
		m_tabbedPane.addTab(
				m_registry.getString("icaClassDetails.TAB5", "!!!GCS CPDs"),
				gcsicon, m_GCSCPDPanel);

		// The GCS CPD panel listens to tab changes of this outer pane, so it is notified whenever
		// the selected tab changes.
		m_tabbedPane.addChangeListener(m_GCSCPDPanel);

		m_tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add("North", panel1);
		add("Center", m_tabbedPane);
	}

	protected void enableAccessControlPanel(boolean enable) {
		// Index of Access control panel depend of the group/classe
		// configuration
		int index = m_tabbedPane.indexOfComponent(m_AMPanelHolder);
		if (index >= 0) {

			// Selection moves away before setEnabledAt, so a disabled tab does not stay selected.
			// Example: with five tabs and the access tab at index 2 selected, disabling it selects
			// tab 1; at index 0 it would select index 1 if more than one tab exists. If the tab
			// was never added, indexOfComponent gives -1 and nothing happens.
			if (!enable && index == m_tabbedPane.getSelectedIndex()) {
				if (index > 0) {
					m_tabbedPane.setSelectedIndex(index - 1);
				} else if (m_tabbedPane.getTabCount() > 1) {
					m_tabbedPane.setSelectedIndex(1);
				}
			}
			m_tabbedPane.setEnabledAt(index, enable);
		}

	}

	/**
	 * Builds the Class Details tab: unit radio buttons and option boxes, two user data fields, the
	 * multi-site panel, and a row of mode-listening command buttons. Every option control starts
	 * disabled; setEditable enables them once the panel is active.
	 */
	private JComponent createClassDetailsPanel() {
		m_user1 = new G4MTextField("user1", m_newFont, 63, 25, false, false,
				this);
		m_user2 = new G4MTextField("user2", m_newFont, 63, 25, false, false,
				this);
		m_isAbstractCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsAbstract.LABEL"), false);
		m_isAbstractCheckBox.setEnabled(false);
		m_isAbstractCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsAbstract.TIP",
								"!!!<html> Specifies that the class is abstract and cannot be <br> used to store Classification instances.</html>"));
		m_isAbstractCheckBox.addItemListener(this);
		m_multiInstCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsMultiInst.LABEL"), false);
		m_multiInstCheckBox.setEnabled(false);
		m_multiInstCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsMultiInst.TIP",
								"!!!<html> Allows you to create multiple instances of a single <br> workspace object within this class.</html>"));
		m_multiInstCheckBox.addItemListener(this);

		m_assemblyCheckBox = new JCheckBox(m_registry.getString(
				"icaClassDetailsAssembly.LABEL", "!!!Assembly"), false);
		m_assemblyCheckBox.setEnabled(false);
		m_assemblyCheckBox.setToolTipText(m_registry.getString(
				"icaClassDetailsAssembly.TIP",
				"!!!Defines the class as an assembly class."));
		m_assemblyCheckBox.addItemListener(this);

		m_remoteICOCheckBox = new JCheckBox(m_registry.getString(
				"icaClassDetailsRemoteICO.LABEL", "!!!RemoteICO"), false);
		m_remoteICOCheckBox.setEnabled(false);
		m_remoteICOCheckBox.addItemListener(this);

		m_metric = new JRadioButton(m_registry
				.getString("icaClassDetailMetricButton.LABEL"), false);
		m_metric.setMargin(new Insets(0, 2, 0, 2));
		m_metric.setEnabled(false);
		m_metric.addItemListener(this);
		m_english = new JRadioButton(m_registry
				.getString("icaClassDetailEnglishButton.LABEL"), false);
		m_english.setMargin(new Insets(0, 2, 0, 2));
		m_english.setEnabled(false);
		m_english.addItemListener(this);
		// Grouping Metric and English makes them mutually exclusive, which lets itemStateChanged
		// handle only m_english.
		m_unitButtonGroup = new ButtonGroup();
		m_unitButtonGroup.add(m_metric);
		m_unitButtonGroup.add(m_english);
		JPanel optionsPanel = new JPanel(new VerticalLayout(0));
		JPanel unitsPanel = new JPanel(new HorizontalLayout(0));
		unitsPanel.add("left.bind.top.center", m_metric);
		unitsPanel.add("left.bind.top.center", m_english);
		optionsPanel.add("top.bind.left.center", unitsPanel);
		optionsPanel.add("top.bind.left.center", m_isAbstractCheckBox);
		optionsPanel.add("top.bind.left.center", m_multiInstCheckBox);

		optionsPanel.add("top.bind.left.center", m_assemblyCheckBox);
		optionsPanel.add("top.bind.left.center", m_remoteICOCheckBox);

		JPanel userDataPanel = new JPanel(new PropertyLayout(5, 2, 0, 0, 0, 0));
		userDataPanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel("1:"));
		userDataPanel.add("1.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_user1);
		userDataPanel.add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel("2:"));
		userDataPanel.add("2.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_user2);
		// m_dimanPanel and m_sharedSites are inherited fields; setActive later fills m_sharedSites
		// and sets this panel's sensitivity from the mode.
		m_dimanPanel = new ICAdminDIMANPanel(m_registry, m_sharedSites, this,
				true, false);
		JPanel p = new JPanel(new PropertyLayout(8, 20, 2, 2, 2, 2));
		p.add("1.1.RIGHT.TOP.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsOptions.LABEL", "!!!Options")));
		p.add("1.2.RIGHT.CENTER.PREFERRED.PREFERRED", optionsPanel);
		p.add("2.1.RIGHT.TOP.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsUserData.LABEL", "!!!User Data")));
		p.add("2.2.RIGHT.CENTER.PREFERRED.PREFERRED", userDataPanel);
		p.add("3.1.RIGHT.TOP.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("globalIman.NAME", "!!!Multi-Site Collaboration")));

		p.add("3.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_dimanPanel);

		JPanel buttonspanel = new JPanel();
		buttonspanel.add(new G4MModeListenerButton(m_context.getAdminContext(),
				"g4maddClass", false, null).getButton());
		buttonspanel.add(new G4MModeListenerButton(m_context.getAdminContext(),
				"g4maddView", false, null).getButton());
		buttonspanel.add(new G4MModeListenerButton(m_context.getAdminContext(),
				"g4maddImage", false, null).getButton());
		buttonspanel.add(new G4MModeListenerButton(m_context.getAdminContext(),
				"g4mremoveImage", false, null).getButton());
		buttonspanel.add(new G4MModeListenerButton(m_context.getAdminContext(),
				"g4maddIcon", false, null).getButton());
		buttonspanel.add(new G4MModeListenerButton(m_context.getAdminContext(),
				"g4mremoveIcon", false, null).getButton());

		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add("Center", p);
		panel1.add("South", buttonspanel);
		return panel1;
	}

	/**
	 * Builds the Class Attributes tab: the two lists on the left of a horizontal split, a one-tab
	 * pane with attribute details on the right, and Add, Remove and List Values buttons below.
	 */
	private JComponent createAttributePanel() {
		JComponent p = createListsPanel();
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add("Center", p);
		p = createAttributeDetailsPanel();
		JTabbedPane jtabbedpane = new JTabbedPane();
		jtabbedpane.addTab(m_registry.getString("icaClassDetailsAttrDetails.TAB"),
				p);
		jtabbedpane.setBorder(BorderFactory.createEmptyBorder(5, 5, 1, 5));
		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.add("Center", jtabbedpane);
		JPanel panel3 = new JPanel();
		m_addAttr = new G4MModeListenerButton(m_context.getAdminContext(),
				"ica.classDetails.addAttribute", false, null);
		// Remove and Replace are subclasses that register as mode listeners and stay enabled only
		// while an attribute is selected; both pass this panel as their action listener.
		m_removeAttr = new RemoveAttributeButton();
		m_replaceAttr = new ReplaceAttributeButton();
		// This panel is passed as the listener, so List Values clicks arrive in actionPerformed.
		m_listAttrValues = new G4MButton(m_context.getAdminContext(),
				"ica.classDetails.listAttributeValues", false, this);

		panel3.add(m_addAttr.getButton());
		panel3.add(m_removeAttr.getButton());

		panel3.add(m_listAttrValues.getButton());

		JSplitPane jsplitpane = new JSplitPane();
		// Lists on the left, attribute details on the right.
		jsplitpane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		jsplitpane.setDividerSize(2);
		jsplitpane.setLeftComponent(panel1);
		jsplitpane.setRightComponent(panel2);
		p = new JPanel(new BorderLayout());
		p.add("Center", jsplitpane);
		p.add("South", panel3);
		return p;
	}

	/**
	 * Both lists allow single selection only, so valueChanged reads just the first selected index.
	 * The inherited list starts with one placeholder message, which setActive clears.
	 */
	private JComponent createListsPanel() {
		JLabel jlabel1 = new JLabel(m_registry
				.getString("icaClassDetailsInheritedProp.TITLE"),
				JLabel.CENTER);
		DefaultListModel listmodel1 = new DefaultListModel();
		m_ipl = new JList();
		m_ipl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listmodel1.addElement(m_registry
				.getString("icaClassDetailsNOInheritedProps.MESSAGE"));
		m_ipl.setModel(listmodel1);
		m_ipl.setVisibleRowCount(10);
		JScrollPane jsp = new JScrollPane(m_ipl);
		JPanel jp = new JPanel(new BorderLayout());
		jp.setBorder(new BevelBorder(BevelBorder.RAISED));
		jp.add("North", jlabel1);
		jp.add("Center", jsp);
		m_ipl.addListSelectionListener(this);
		JLabel jlabel2 = new JLabel(m_registry
				.getString("icaClassDetailsClassProp.TITLE"), JLabel.CENTER);
		DefaultListModel listmodel2 = new DefaultListModel();
		m_cpl = new JList();
		m_cpl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_cpl.setModel(listmodel2);
		m_cpl.addListSelectionListener(this);
		jsp = new JScrollPane(m_cpl);
		JPanel jp2 = new JPanel(new BorderLayout());
		jp2.setBorder(new BevelBorder(BevelBorder.RAISED));
		jp2.add("North", jlabel2);
		jp2.add("Center", jsp);
		JSplitPane jsplitpane1 = new JSplitPane();
		// Inherited attributes on top, the class's own attributes
		// below.
		jsplitpane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jsplitpane1.setDividerSize(2);

		jsplitpane1.setTopComponent(jp);
		jsplitpane1.setBottomComponent(jp2);
		return jsplitpane1;
	}

	/**
	 * Lays out the attribute detail fields in seven PropertyLayout rows: id with SM and DB index
	 * labels, name, format, annotation, two user data fields, and a column of property check
	 * boxes. The id, name and format fields are built with protected_ true, like vlaLength. The
	 * annotation and user fields are DefaultableTextField subclasses that show a fallback value.
	 */
	private JPanel createAttributeDetailsPanel() {
		JPanel jpanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));
		m_attrId = new G4MTextField("attrId", m_newFont, 15, 15, true, false,
				this);
		m_attrName = new G4MTextField("attrName", m_newFont, 30, 30, true,
				false, this);
		m_attrShortName = new G4MTextField("attrFormat", m_newFont, 25, 25,
				true, false, this);
		m_attrAnnotation = new AnnotationField("attrAnnotation", m_newFont, 7,
				8, false, false, this);
		m_attrUser1 = new UserData1Field("attrUser1", m_newFont, 80, 30, false,
				false, this);
		m_attrUser2 = new UserData2Field("attrUser2", m_newFont, 80, 30, false,
				false, this);

		JPanel jpanel1 = new JPanel(new VerticalLayout(2));
		m_mandatoryCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsMandatory.LABEL"), false);
		m_mandatoryCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsMandatory.TIP",
								"<html>!!!Specifies that a value must be entered for the <br> attribute in the Classification form. </html>"));
		m_mandatoryCheckBox.addItemListener(this);
		m_protectedCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsProtected.LABEL"), false);
		m_protectedCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsProtected.TIP",
								" <html> Attributes designated as protected cannot be <br> edited in the Classification form. </html>"));
		m_protectedCheckBox.addItemListener(this);
		m_uniqueCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsUnique.LABEL"), false);
		m_uniqueCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsUnique.TIP",
								"!!!Specifies that the value entered for the attribute must be unique."));
		m_uniqueCheckBox.addItemListener(this);
		m_vlaCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsArray.LABEL"), false);
		m_vlaCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsArray.TIP",
								"<html>!!!Attributes designated as array can be used to store <br> multiple values in the database. </html>"));
		m_vlaCheckBox.addItemListener(this);
		m_userButtonCheckBox = new JCheckBox(m_registry.getString(
				"icaClassDetailsUserButton.LABEL", "!!!User Defined Button"),
				false);
		m_userButtonCheckBox.addItemListener(this);
		m_vlaLength = new G4MTextField("vlaLength", m_newFont, 2, 4, true,
				false, this);

		JPanel jpanel2 = new JPanel(new HorizontalLayout(5));
		jpanel2.add("left.nobind", m_vlaCheckBox);
		jpanel2.add("left.nobind", new JLabel(new StringBuffer().append(
				m_registry.getString("icaViewDualListLength.LABEL",
						"!!!Length")).append(":").toString()));
		jpanel2.add("left.nobind", m_vlaLength);

		m_propagatedCheckBox = new JCheckBox(m_registry.getString(
				"icaClassDetailsPropagated.LABEL", "!!!Propagated"), false);
		m_propagatedCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsPropagated.TIP",
								"<html> !!!Available only when the <b>Assembly</b> option is selected. <br> Specifies that the value for this attribute is propagated <br> from a component within the resource assembly structure. </html>"));
		m_propagatedCheckBox.addItemListener(this);

		m_localValueCheckBox = new JCheckBox(m_registry.getString(
				"icaClassDetailsLocalValue.LABEL", "!!!Local Value"), false);
		m_localValueCheckBox
				.setToolTipText(m_registry
						.getString(
								"icaClassDetailsLocalValue.TIP",
								"<html>!!!Designates that values for this attribute will not <br> be synchronized when a single workspace object is <br> classified multiple times. </html>"));
		m_localValueCheckBox.addItemListener(this);

		m_referenceAttributePanel = new ICAdminReferenceAttributePanel(
				m_context.getAdminContext(), this);
		jpanel1.add("top.bind.left.center", m_referenceAttributePanel);

		m_autofilterCheckBox = new JCheckBox(m_registry
				.getString("icaClassDetailsAutoFilter.LABEL"), false);
		m_autofilterCheckBox.addItemListener(this);

		jpanel1.add("top.nobind.left.center", m_mandatoryCheckBox);
		jpanel1.add("top.nobind.left.center", m_uniqueCheckBox);
		jpanel1.add("top.nobind.left.center", m_protectedCheckBox);

		jpanel1.add("top.nobind.left.center", m_propagatedCheckBox);
		jpanel1.add("top.nobind.left.center", m_localValueCheckBox);
		jpanel1.add("top.nobind.left.center", jpanel2);
		jpanel1.add("top.nobind.left.center", m_autofilterCheckBox);

		jpanel1.add("top.nobind.left.center", m_userButtonCheckBox);

		jpanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsAttrID.LABEL")));
		jpanel.add("1.2.RIGHT.CENTER.RESIZABEL.PREFERRED", m_attrId);
		// Both index labels start as " 0 "; displayAttributeDetails and resetDBIndex overwrite
		// them with the attribute's SM and DB indices.
		m_smIndex = new JLabel(" 0 ");
		m_dbIndex = new JLabel(" 0 ");
		jpanel.add("1.3.RIGHT.CENTER.PREFERRED.PREFERRED", m_smIndex);
		jpanel.add("1.4.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(" / "));
		jpanel.add("1.5.RIGHT.CENTER.PREFERRED.PREFERRED", m_dbIndex);
		jpanel.add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsAttrName.LABEL")));
		jpanel.add("2.2.RIGHT.CENTER.PREFFERED.PREFERRED", m_attrName);
		jpanel.add("3.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsAttrFormat.LABEL")));
		jpanel.add("3.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_attrShortName);
		jpanel.add("4.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsAttrAnotation.LABEL")));
		jpanel.add("4.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_attrAnnotation);
		jpanel.add("5.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(
				new StringBuffer()
						.append(
								m_registry.getString(
										"icaClassDetailsUserData.LABEL",
										"!!!User Data")).append(" 1:")
						.toString()));
		jpanel.add("5.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_attrUser1);
		jpanel.add("6.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel("2:"));
		jpanel.add("6.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_attrUser2);
		jpanel.add("7.1.RIGHT.TOP.PREFERRED.PREFERRED", new JLabel(m_registry
				.getString("icaClassDetailsAttrProperties.LABEL")));
		jpanel.add("7.2.RIGHT.TOP.PREFERRED.PREFERRED", jpanel1);
		return jpanel;
	}

	/**
	 * Checks the Remove, List Values, Add and Replace buttons first. Only with an attribute
	 * selected does it then handle the annotation and user data fields, whose action commits their
	 * text to that attribute.
	 */
	public void actionPerformed(ActionEvent ae) {
		Debug.println("ICA", new StringBuffer().append(
				"ICAClassDetails.actionPerformed() ").append(ae).toString());
		if (ae.getSource() == m_removeAttr.getButton()) {
			try {
				// Removes the current attribute by id, then rebuilds the own-attributes list from
				// getAttributes, skipping inherited ones, in the "id  name" form. It uses
				// m_currentAttr, which valueChanged sets before enabling this button for an own
				// attribute.
				m_context.getICSAdminClass().removeAttribute(
						m_currentAttr.getAttributeId());
				DefaultListModel listmodel1 = (DefaultListModel) m_cpl
						.getModel();
				listmodel1.clear();
				ICSAdminClassAttribute attr[] = m_context.getICSAdminClass()
						.getAttributes();
				for (int i = 0; i < attr.length; i++)
					if (!attr[i].isInherited())
						listmodel1.addElement(new StringBuffer().append(
								attr[i].getAttributeId()).append("  ").append(
								attr[i].getName()).toString());

			} catch (IMANException e) {
				// An IMANException from the removal or the reload is shown in an error box.
				MessageBox.post(new StringBuffer().append(e).toString(),
						"Remove Attribute", MessageBox.ERROR);
			}
		} else if (ae.getSource() == m_listAttrValues.getButton()) {
			// The id field is empty after clearAttributeDetailsDisplay, so without a selected
			// attribute the click does nothing.
			if (!m_attrId.getText().equals("")) {
				try {
					if (m_listValuesCommand == null)
						m_listValuesCommand = new ICAListAttributeValuesCommand(
								m_context.getAdminContext());

					int action = 0;
					int format = m_currentAttr.getFormat1().getFormat();

					// Passes the class id, the attribute id parsed from the id field and the first
					// format's code, then runs the command modally. Any exception, a non-numeric
					// id included, is posted in a message box.
					m_listValuesCommand.setOptions(m_context.getICSAdminClass()
							.getClassId(), Integer.parseInt(m_attrId.getText()), format);
					m_listValuesCommand.executeModal();
				} catch (Exception e) {
					MessageBox
							.post(
									e.toString(),
									m_registry
											.getString(
													"ica.classDetails.listAttributeValues.NAME",
													"!!!List Values"),
									3);
				}
			}
		} else if (ae.getSource() == m_addAttr.getButton())
			MessageBox.post("TODO", "Add Attribute", MessageBox.INFORMATION);
		else if (ae.getSource() == m_replaceAttr.getButton())
			MessageBox.post("TODO", "Replace Attribute", MessageBox.INFORMATION);
		else if (m_currentAttr != null)
			try {
				if (ae.getSource() == m_attrAnnotation) {
					// After the text is stored, setText() re-reads the value from the attribute,
					// so an emptied annotation shows the attribute's reference instead, in
					// italics.
					m_currentAttr.setAnnotation(m_attrAnnotation.getText());
					m_attrAnnotation.setText();
					return;
				} else if (ae.getSource() == m_attrUser1) {
					m_currentAttr.setUser1(m_attrUser1.getText());
					m_attrUser1.setText();
					return;
				} else if (ae.getSource() == m_attrUser2) {
					m_currentAttr.setUser2(m_attrUser2.getText());
					m_attrUser2.setText();
					return;
				}
			} catch (Exception e) {
				// Exceptions from the attribute setters are only logged.
				Debug
						.println(
								"SAM",
								new StringBuffer()
										.append(
												": ICAClassDetails::InstallListeners, actionPerformed")
										.append(e).toString());
			}
	}

	/**
	 * Writes check box and radio button changes into the class or into the current attribute.
	 * Events that arrive while m_doItemSateChanged is false come from display code and are
	 * dropped.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (!m_doItemSateChanged)
			return;
		try {
			boolean selected = ie.getStateChange() == ItemEvent.SELECTED;
			Debug.println("ICA", new StringBuffer()
					.append("itemStateChanged(").append(
							((AbstractButton) ie.getItem()).getText()).append(
							") new state= ").append(selected).toString());
			// Metric and English share a ButtonGroup, so selecting Metric deselects English and
			// arrives here as a deselect event for m_english with selected false. That is why only
			// m_english needs a branch.
			if (ie.getItem() == m_english)
				m_context.getICSAdminClass().setEnglish(selected);
			else if (ie.getItem() == m_isAbstractCheckBox) {
				// Abstract and multi-instance exclude each other: selecting one clears the other
				// in the model and on screen, and disables its box. If the other box was selected,
				// its setSelected(false) fires a nested event (the flag is still true). That event
				// stores false again and enables this box; the following setEnabled then applies
				// the final state.
				m_context.getICSAdminClass().setAbstract(selected);
				if (selected) {
					m_context.getICSAdminClass().setMultiInst(false);
					m_multiInstCheckBox.setSelected(false);
				}
				m_multiInstCheckBox.setEnabled(!selected);
			} else if (ie.getItem() == m_multiInstCheckBox) {
				m_context.getICSAdminClass().setMultiInst(selected);
				if (selected) {
					m_context.getICSAdminClass().setAbstract(false);
					m_isAbstractCheckBox.setSelected(false);
				}
				m_isAbstractCheckBox.setEnabled(!selected);
			}

			else if (ie.getItem() == m_assemblyCheckBox) {
				m_context.getICSAdminClass().setAssembly(selected);
			}
			// option restricting the creation of ICOs at remote sites
			else if(ie.getItem() == m_remoteICOCheckBox) {
			    // Example of the mode test on the next line: mode 4 gives 4 & 0xc = 4, so the
			    // warning shows; mode 1 gives 0 and nothing is posted. The warning appears only
			    // when the box is turned on.
			    m_context.getICSAdminClass().setPreventRemoteICOs(selected);
			    // warn for a shared class while in an editing mode
			    if (selected && m_context.getICSAdminClass().isShared() && ((m_context.getMode() & 0xc) != 0)) {
			        MessageBox.post(m_context.getAdminContext().getApplication().getDesktop(), m_registry.getString("icaClassDetailsRemoteICO.WARNING", "To avoid data corruption, please ensure that no ICOs exist at remote sites.\nYou can check this by using the following command at each remote site.\n smlutlity -list_local_icos -cid=<this_class_id>.\nDo not activate this option if any remote ICOs exist."), 
			            m_registry.getString("g4mWarning.NAME", "Warning"), MessageBox.WARNING);
			    }
			}
			else if (m_currentAttr != null)
				if (ie.getItem() == m_mandatoryCheckBox)
					m_currentAttr.setMandatory(selected);
				else if (ie.getItem() == m_protectedCheckBox)
					m_currentAttr.setProtected(selected);
				else if (ie.getItem() == m_uniqueCheckBox)
					m_currentAttr.setUnique(selected);
				else if (ie.getItem() == m_vlaCheckBox) {
					// Turning the array option on keeps a length already typed, otherwise it shows
					// the attribute's stored length, and unlocks the field. Turning it off resets
					// the stored length to 0, displays that 0 and locks the field.
					m_currentAttr.setVLA(selected);
					if (selected) {
						if (m_vlaLength.getText().length() == 0)
							m_vlaLength.setText(new StringBuffer().append(
									m_currentAttr.getVLALength()).toString());
						m_vlaLength.setProtected(false);
						m_vlaLength.setEditable(true);
						m_vlaLength.setEnabled(true);
					} else {
						m_currentAttr.setVLALength(0);
						m_vlaLength.setText(new StringBuffer().append(
								m_currentAttr.getVLALength()).toString());
						m_vlaLength.setProtected(true);
						m_vlaLength.setEditable(false);
						m_vlaLength.setEnabled(false);
					}
				} else if (ie.getItem() == m_userButtonCheckBox)
					m_currentAttr.setUserButton(selected);
				else if (ie.getItem() == m_propagatedCheckBox)
					m_currentAttr.setPropagated(selected);
				else if (ie.getItem() == m_localValueCheckBox)
					m_currentAttr.setLocalValue(selected);
				else if (ie.getItem() == m_autofilterCheckBox)
					m_currentAttr.setAutofilterOff(selected);
		} catch (Exception e) {
			// Setter exceptions are logged only; the box keeps its new on-screen state.
			Debug
					.println(
							"SAM",
							new StringBuffer()
									.append(
											": ICAClassDetails::InstallListeners, itemStateChanged")
									.append(e).toString());
		}
	}

	/**
	 * Handles selection in either list. Example: the entry "12  Diameter  ( 100 )" gives
	 * substring(0, indexOf(' ')) = "12", so attribute 12 is fetched from the class.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if (!lse.getValueIsAdjusting()) {
			JList jlist = (JList) lse.getSource();
			int selection[] = jlist.getSelectedIndices();
			if (selection.length > 0) {
				// The other list is cleared first. If it had a selection, clearing fires a nested
				// event with an empty selection that empties the detail pane; this selection's
				// details are filled afterwards and stay shown.
				if (jlist == m_ipl)
					m_cpl.clearSelection();
				else
					m_ipl.clearSelection();
				String attr = (String) jlist.getModel().getElementAt(
						selection[0]);
				int attrid = Integer
						.parseInt(attr.substring(0, attr.indexOf(' ')));
				ICSAdminClassAttribute atr = null;
				try {
					atr = m_context.getICSAdminClass().getAttribute(attrid);
				} catch (IMANException e) {
					Debug
							.println(
									"SAM",
									new StringBuffer().append(
											": ICAClassDetails::valueChanged")
											.append(e).toString());
				}
				displayAttributeDetails(atr);
				m_listAttrValues.getButton().setEnabled(true);
				// Remove and Replace are enabled only for the class's own attributes and only when
				// the mode is exactly 4 or 8. Inherited attributes can be inspected and have their
				// values listed, but not removed here.
				if (jlist == m_cpl
						&& (m_context.getMode() == 4 || m_context
								.getMode() == 8)) {
					m_removeAttr.getButton().setEnabled(true);
					m_replaceAttr.getButton().setEnabled(true);
				}
			} else {
				// An empty selection empties the detail pane and disables all three attribute
				// buttons.
				clearAttributeDetailsDisplay();
				m_removeAttr.getButton().setEnabled(false);
				m_replaceAttr.getButton().setEnabled(false);
				m_listAttrValues.getButton().setEnabled(false);
			}
		}
	}

	/**
	 * Makes atr the current attribute and fills the pane with item events suppressed. Controls
	 * become editable only when the mode has a bit of 0xc set and the attribute is not inherited.
	 * Example: mode 8 on an own attribute enables them; the same mode on an inherited one disables
	 * them.
	 */
	private void displayAttributeDetails(ICSAdminClassAttribute atr) {
		m_doItemSateChanged = false;
		m_currentAttr = atr;
		m_attrId.setText(String.valueOf(m_currentAttr.getAttributeId()));
		m_smIndex.setText(new StringBuffer().append(m_currentAttr.getSMIndex())
				.toString());
		m_dbIndex.setText(new StringBuffer().append(m_currentAttr.getDBIndex())
				.toString());
		m_attrName.setText(m_currentAttr.getName());
		try {
			// The format text is "first / second" built from both display strings; a failure
			// reading either format leaves the field empty.
			m_attrShortName.setText(new StringBuffer().append(
					m_currentAttr.getFormat1().getDisplayString()).append(
					" / ").append(
					m_currentAttr.getFormat2().getDisplayString()).toString());
		} catch (Exception e1) {
			m_attrShortName.setText("");
		}
		boolean isprotected = (m_context.getMode() & 0xc) != 0;
		if (m_currentAttr.isInherited())
			isprotected = false;
		m_attrAnnotation.setEnabled(isprotected);
		m_attrAnnotation.setEditable(isprotected);
		m_attrUser1.setEnabled(isprotected);
		m_attrUser1.setEditable(isprotected);
		m_attrUser2.setEnabled(isprotected);
		m_attrUser2.setEditable(isprotected);
		m_mandatoryCheckBox.setEnabled(isprotected);
		m_protectedCheckBox.setEnabled(isprotected);
		m_uniqueCheckBox.setEnabled(isprotected);
		m_vlaCheckBox.setEnabled(isprotected);
		if (m_currentAttr.isVLA()) {
			// For array attributes the length field follows the editable state, with setProtected
			// given the inverse value.
			m_vlaLength.setProtected(!isprotected);
			m_vlaLength.setEditable(isprotected);
			m_vlaLength.setEnabled(isprotected);
		} else {
			m_vlaLength.setProtected(true);
			m_vlaLength.setEditable(false);
			m_vlaLength.setEnabled(false);
		}
		m_userButtonCheckBox.setEnabled(isprotected);
		m_propagatedCheckBox.setEnabled(isprotected);
		m_localValueCheckBox.setEnabled(isprotected);

		m_autofilterCheckBox.setEnabled(isprotected);
		m_referenceAttributePanel.getReferenceAttributeCheckBox().setEnabled(
				isprotected);
		m_referenceAttributePanel.getReferenceAttributeLabel().setEnabled(
				isprotected);
		m_referenceAttributePanel.updateReferenceAttributeState(true);

		// Values are set after the enabling above. setText() on the DefaultableTextField
		// subclasses reads from m_currentAttr and falls back to defaults. The setSelected calls
		// run while the flag is false, so nothing is written back.
		m_attrAnnotation.setText();
		m_attrUser1.setText();
		m_attrUser2.setText();
		m_mandatoryCheckBox.setSelected(m_currentAttr.isMandatory());
		m_protectedCheckBox.setSelected(m_currentAttr.isProtected());
		m_uniqueCheckBox.setSelected(m_currentAttr.isUnique());
		m_userButtonCheckBox.setSelected(m_currentAttr.hasUserButton());
		m_propagatedCheckBox.setSelected(m_currentAttr.isPropagated());
		m_localValueCheckBox.setSelected(m_currentAttr.isLocalValue());
		m_vlaCheckBox.setSelected(m_currentAttr.isVLA());
		m_vlaLength.setText(new StringBuffer().append(
				m_currentAttr.getVLALength()).toString());
		m_autofilterCheckBox.setSelected(m_currentAttr.isAutofilterOff());
		m_doItemSateChanged = true;
	}

	/**
	 * Resets the detail pane to its empty state with item events suppressed. m_currentAttr is
	 * nulled first, so the DefaultableTextField font check finds no attribute and keeps a plain
	 * font.
	 */
	private void clearAttributeDetailsDisplay() {
		m_doItemSateChanged = false;
		m_currentAttr = null;
		m_attrId.setText("");
		m_smIndex.setText("0");
		m_dbIndex.setText("0");
		m_attrName.setText("");
		m_attrShortName.setText("");
		m_attrAnnotation.setText("");
		m_attrAnnotation.setEnabled(false);
		m_attrUser1.setText("");
		m_attrUser1.setEnabled(false);
		m_attrUser2.setText("");
		m_attrUser2.setEnabled(false);
		m_referenceAttributePanel.getReferenceAttributeCheckBox().setEnabled(
				false);
		m_referenceAttributePanel.getReferenceAttributeCheckBox().setSelected(
				false);
		m_referenceAttributePanel.setReferenceAttributeLabel("");
		m_mandatoryCheckBox.setSelected(false);
		m_mandatoryCheckBox.setEnabled(false);
		m_uniqueCheckBox.setSelected(false);
		m_uniqueCheckBox.setEnabled(false);
		m_protectedCheckBox.setSelected(false);
		m_protectedCheckBox.setEnabled(false);
		m_vlaCheckBox.setSelected(false);
		m_vlaCheckBox.setEnabled(false);
		// The array length reads "0", the same value the item handler stores when the array option
		// is turned off.
		m_vlaLength.setText("0");
		m_vlaLength.setProtected(true);
		m_vlaLength.setEnabled(false);
		m_userButtonCheckBox.setSelected(false);
		m_userButtonCheckBox.setEnabled(false);
		m_propagatedCheckBox.setSelected(false);
		m_propagatedCheckBox.setEnabled(false);
		m_localValueCheckBox.setSelected(false);
		m_localValueCheckBox.setEnabled(false);
		m_autofilterCheckBox.setSelected(false);
		m_autofilterCheckBox.setEnabled(false);
		m_doItemSateChanged = true;
	}

	/**
	 * Loads the active class into the widgets. Radio buttons and option boxes are set while the
	 * flag is false, so loading does not call the class setters.
	 */
	public void setActive() {
		super.setActive();

		m_doItemSateChanged = false;
		ICSAdminClass cls = m_context.getICSAdminClass();
		// Fills both m_sharedSites and m_sharedSitesBackup from the class, then sets the
		// multi-site panel's sensitivity from the current mode.
		cls.askSharedSites(m_sharedSites);

		cls.askSharedSites(m_sharedSitesBackup);
		m_dimanPanel.setCorrectSensitivity(m_context.getMode());

		m_displayName.setText(cls.getName());
		m_parent.setText(cls.getParent());
		// The parent field is enabled only when isParentAClass() is false.
		m_parent.setEnabled(!cls.isParentAClass());
		if (cls.isEnglish())
			m_english.setSelected(true);
		else
			m_metric.setSelected(true);

		m_isAbstractCheckBox.setSelected(cls.isAbstract());
		m_multiInstCheckBox.setSelected(cls.isMultiInst());
		m_assemblyCheckBox.setSelected(cls.isAssembly());
		m_remoteICOCheckBox.setSelected(cls.isPreventRemoteICOs());
		m_isPreventRemoteICOsInherited = false;
		// An inherited remote-ICO restriction forces the box on and disabled, and
		// m_isPreventRemoteICOsInherited records it for setEditable.
		if (cls.isPreventRemoteICOsInherited()) {
		    m_remoteICOCheckBox.setSelected(true);
		    m_remoteICOCheckBox.setEnabled(false);
		    m_isPreventRemoteICOsInherited = true;
		}
		m_user1.setText(cls.getUser1());
		m_user2.setText(cls.getUser2());
		DefaultListModel dlm = (DefaultListModel) m_ipl.getModel();
		dlm.clear();
		DefaultListModel PropListModel = (DefaultListModel) m_cpl.getModel();
		PropListModel.clear();
		// Splits the attributes between the two lists by isInherited; inherited entries also carry
		// the cid in parentheses. Both entry forms begin with the id and a space, which
		// valueChanged parses.
		ICSAdminClassAttribute[] attr = cls.getAttributes();
		for (int i = 0; i < attr.length; i++)
			if (attr[i].isInherited())
				dlm.addElement(new StringBuffer().append(
						attr[i].getAttributeId()).append("  ").append(
						attr[i].getName()).append("  ( ").append(
						attr[i].getCid()).append(" )").toString());
			else
				PropListModel.addElement(new StringBuffer().append(
						attr[i].getAttributeId()).append("  ").append(
						attr[i].getName()).toString());
		// The flag is re-armed before clearAttributeDetailsDisplay, which clears and re-sets it
		// itself. Any previously selected attribute is dropped, because both lists were rebuilt.
		m_doItemSateChanged = true;
		clearAttributeDetailsDisplay();
		// Casts the context's active object to ICSAdminHierarchyObject. The mapping panel receives
		// its ICS attributes, with the class's PFT settings as owner.
		ICSAdminHierarchyObject.InterfaceICSAttribute[] attibutes = ((ICSAdminHierarchyObject) m_context
				.getActiveObject()).getICSAttributes();
		m_attrMappingPanel.setAttributes(attibutes);
		m_attrMappingPanel.setOwner(cls.getICSPFTSettings());
		// Marks the panel active so setEditable starts applying modes, registers it with the
		// context, then fires instanceChanged(false).
		m_isActive = true;
		m_context.setClassDetails(this);
		m_context.getAdminContext().fireInstanceChanged(false);
	}

	/**
	 * Appends attr to the list that matches its isInherited flag, in the "id  name" form without
	 * the cid suffix setActive uses for inherited entries, then shows its details.
	 */
	public void addAttribute2List(ICSAdminClassAttribute attr, boolean refresh) {
		DefaultListModel m;
		if (attr.isInherited())
			m = (DefaultListModel) m_ipl.getModel();
		else
			m = (DefaultListModel) m_cpl.getModel();
		m.addElement(new StringBuffer().append(attr.getAttributeId()).append(
				"  ").append(attr.getName()).toString());
		displayAttributeDetails(attr);
	}

	/**
	 * A mode with any bit of 3 set makes the widgets read-only; otherwise any bit of 0xc makes
	 * them editable; otherwise they stay read-only. Example: mode 5 has bit 1 set, so it is
	 * read-only despite bit 4; mode 8 is editable.
	 */
	protected void setEditable() {
		boolean editable = false;
		if (m_isActive) {

			if ((m_context.getMode() & 3) != 0)
				editable = false;
			else if ((m_context.getMode() & 0xc) != 0)
				editable = true;
			m_displayName.setEditable(editable);
			m_parent.setEditable(editable);
			m_user1.setEditable(editable);
			m_user2.setEditable(editable);
			m_dimanPanel.setCorrectSensitivity(m_context.getMode());
			m_dimanPanel.setSharedSitesDialogEditable(editable);

			m_isAbstractCheckBox.setEnabled(editable);
			m_multiInstCheckBox.setEnabled(editable);
			m_assemblyCheckBox.setEnabled(editable);
			m_remoteICOCheckBox.setEnabled(editable);
			// In an editable mode the remote-ICO box stays disabled if the restriction is
			// inherited.
			if (editable)
			    m_remoteICOCheckBox.setEnabled(!m_isPreventRemoteICOsInherited);
			m_metric.setEnabled(editable);
			m_english.setEnabled(editable);
			// Re-displaying the current attribute applies the new mode to its controls as well.
			if (m_currentAttr != null)
				displayAttributeDetails(m_currentAttr);
			m_attrMappingPanel.setEditable(editable);
		}

	}

	public void updatePFTMappings() {
		m_attrMappingPanel.updateData(true);
	}

	/**
	 * Receives committed text from the fields by name. Names without a branch ("attrId",
	 * "attrName", "attrFormat") change nothing and return true. Returns false only when a setter
	 * throws IMANException, after showing that error.
	 */
	public boolean setTextFieldProperty(String propname, String propvalue) {
		boolean succeeded = true;
		try {
			Debug.println("G4M", new StringBuffer().append(
					"setTextFieldProperty( ").append(propname).append(", ")
					.append(propvalue).append(" )").toString());
			if (propname.equals("name"))
				m_context.getICSAdminClass().setName(propvalue);
			else if (propname.equals("parent"))
				m_context.getICSAdminClass().setParent(propvalue);
			else if (propname.equals("user1"))
				m_context.getICSAdminClass().setUser1(propvalue);
			else if (propname.equals("user2"))
				m_context.getICSAdminClass().setUser2(propvalue);
			else if (propname.equals("attrAnnotation")) {
				// The attribute branches write into m_currentAttr. After storing, setText()
				// refreshes the field, so an empty value falls back to the field's default.
				m_currentAttr.setAnnotation(propvalue);
				m_attrAnnotation.setText();
			} else if (propname.equals("attrUser1")) {
				m_currentAttr.setUser1(propvalue);
				m_attrUser1.setText();
			} else if (propname.equals("attrUser2")) {
				m_currentAttr.setUser2(propvalue);
				m_attrUser2.setText();
			} else if (propname.equals("vlaLength"))
				m_currentAttr.setVLALength(Integer.parseInt(propvalue));
		} catch (IMANException e) {
			MessageBox.post(new StringBuffer().append(e).toString(),
					"Set Property", MessageBox.ERROR);
			succeeded = false;
		}
		return succeeded;
	}

	public ICSAdminClassAttribute getCurrentAttribute() {
		return m_currentAttr;
	}

	/**
	 * Counts model entries; before the first setActive this is 1, the placeholder message.
	 */
	public int getInheritedAttributesCount() {
		return m_ipl.getModel().getSize();
	}

	/**
	 * The new JList shares m_ipl's model, so it shows later changes to the inherited list, but it
	 * has its own selection.
	 */
	public JPanel getInheritedAttributesPanel() {
		JPanel p = new JPanel();
		p.add(new JList(m_ipl.getModel()));
		return p;
	}

	/**
	 * Shows the current attribute's user 1 value. With no attribute, or an empty value, setText()
	 * shows "", since the default is also "".
	 */
	private class UserData1Field extends DefaultableTextField {

		public UserData1Field(String name, Font font, int width, int height,
				boolean protected_, boolean editable,
				InterfaceG4MTextFieldUser acceptor) {
			super(name, font, width, height, protected_, editable, acceptor);
		}

		public String getValue() {
			if (m_currentAttr == null)
				return "";
			return m_currentAttr.getUser1();
		}

		public String getDefaultValue() {
			return "";
		}
	}

	/**
	 * Same as UserData1Field but for the attribute's user 2 value.
	 */
	private class UserData2Field extends DefaultableTextField {

		public UserData2Field(String name, Font font, int width, int height,
				boolean protected_, boolean editable,
				InterfaceG4MTextFieldUser acceptor) {
			super(name, font, width, height, protected_, editable, acceptor);
		}

		public String getValue() {
			if (m_currentAttr == null)
				return "";
			return m_currentAttr.getUser2();
		}

		public String getDefaultValue() {
			return "";
		}
	}

	/**
	 * Falls back to the attribute's reference when the annotation is empty; DefaultableTextField
	 * shows that fallback in italics.
	 */
	private class AnnotationField extends DefaultableTextField {

		public AnnotationField(String name, Font font, int width, int height,
				boolean protected_, boolean editable,
				InterfaceG4MTextFieldUser acceptor) {
			super(name, font, width, height, protected_, editable, acceptor);
		}

		public String getValue() {
			if (m_currentAttr == null)
				return "";
			return m_currentAttr.getAnnotation();
		}

		public String getDefaultValue() {
			if (m_currentAttr == null)
				return "";
			return m_currentAttr.getReference();
		}
	}

	/**
	 * Text field whose displayed text is computed from m_currentAttr. setText() takes getValue(),
	 * or getDefaultValue() when the value is "". Each setText(String) call then re-checks the
	 * italic state.
	 */
	private abstract class DefaultableTextField extends G4MTextField {

		public DefaultableTextField(String name, Font font, int width,
				int height, boolean protected_, boolean editable,
				InterfaceG4MTextFieldUser acceptor) {
			super(name, font, width, height, protected_, editable, acceptor);
		}

		// shows the text in italics while it equals the attribute's reference
		private void updateFont(String text) {
			// Example: with reference "ABC", the text "ABC" turns italic; after the user edits it
			// to "ABD", the next setText makes it plain. The font is only re-derived when the
			// italic state actually changes.
			boolean b = false;
			if (null != m_currentAttr && getText().equals(m_currentAttr.getReference()))
				b = true;
			if (b != getFont().isItalic())
				setFont(getFont().deriveFont(b ? Font.ITALIC : Font.PLAIN));
		}

		public abstract String getValue();

		public abstract String getDefaultValue();

		public String getText() {
			return super.getText();
		}

		public void setText(String text) {
			super.setText(text);
			updateFont(text);
		}

		/**
		 * Example for AnnotationField: annotation "" with reference "R1" shows "R1" in italics,
		 * while annotation "note" shows "note" in a plain font.
		 */
		public void setText() {
			String text = getValue();
			if ("".equals(text))
				text = getDefaultValue();
			setText(text);
		}
	}

	/**
	 * Replace button that also follows mode changes and the current attribute.
	 */
	class ReplaceAttributeButton extends G4MModeListenerButton {

		public ReplaceAttributeButton() {
			super(ICAClassDetails.this.m_context.getAdminContext(), "ica.classDetails.replaceAttribute",
					false, ICAClassDetails.this);
			// Registers with the context as a mode listener; this panel was passed as action
			// listener, so clicks reach actionPerformed.
			ICAClassDetails.this.m_context.addG4MModeListener(this);
		}

		public void modeChanged() {
			super.modeChanged();
			// The base class first sets the enabled state for the mode. A button left enabled is
			// then turned off if no attribute is selected; a disabled button stays disabled.
			if (m_button.isEnabled())
				if (m_currentAttr != null)
					m_button.setEnabled(true);
				else
					m_button.setEnabled(false);
		}
	}

	/**
	 * Remove button with the same enabling rule as ReplaceAttributeButton.
	 */
	class RemoveAttributeButton extends G4MModeListenerButton {

		public RemoveAttributeButton() {
			super(ICAClassDetails.this.m_context.getAdminContext(), "ica.classDetails.removeAttribute",
					false, ICAClassDetails.this);
			ICAClassDetails.this.m_context.addG4MModeListener(this);
		}

		public void modeChanged() {
			super.modeChanged();
			// Enabled only when the mode allows it and m_currentAttr is set; valueChanged also
			// toggles this button directly on selection changes.
			if (m_button.isEnabled())
				if (m_currentAttr != null)
					m_button.setEnabled(true);
				else
					m_button.setEnabled(false);
		}
	}
}
