package com.velnerix.iman.classification.icadmin;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.types.usertypetree.UserTypesTree;
import com.velnerix.iman.types.usertypetree.UserTypesTreeNode;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Tokenizer;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
* The <CODE>ICADictionaryRefAttributeDialog</CODE> is used to set the reference attribute for
* an attribute of a class in the dictionary.
*/
public class ICADictionaryRefAttributeDialog extends AbstractDialog
{

	/**
	 * Each *_INTERN main type serves as the radio button's action command, as the card name in
	 * cardPanel and as the first token of the reference attribute string. Changing one value
	 * changes all three and stops stored strings from being read back.
	 */
	public static final String CLASSIFIED_OBJECT_INTERN = "ClassifiedObject";

	/**
	 *  The default value is: MasterformObject.
	 */
	public static final String MASTERFORM_OBJECT_INTERN = "MasterformObject";

	/**
	 *  The default value is: RelatedObject.
	 */
	public static final String RELATED_OBJECT_INTERN = "RelatedObject";

	/**
	 *  The default value is: IcoObject.
	 */
	public static final String ICO_OBJECT_INTERN = "IcoObject";

	/**
	 * Subtype tokens form the second token of the reference attribute string. The show methods
	 * compare them to choose the POM attribute tab (index 0) or the type property tab (index 1).
	 */
	public static final String POM_ATTRIBUTE_INTERN = "Attribute";

	public static final String TYPE_PROP_INTERN = "Property";

	/**
	 *  Display name of the classified object.
	 */
	private String m_classifiedObjectDisplayName;

	/**
	 *  Display name of the type property.
	 */
	private String m_classifiedObjectPropertyDisplayName;

	private String m_classifiedObjectAttributeDisplayName;

	private String m_masterformObjectDisplayName;

	private String m_masterformObjectPropertyDisplayName;

	private String m_masterformObjectAttributeDisplayName;

	private String m_relatedObjectDisplayName;

	private String m_relatedObjectPropertyDisplayName;

	private String m_relatedObjectAttributeDisplayName;

	/**
	 *  Display name of the ico object.
	 */
	private String m_icoObjectDisplayName;

	/**
	 *  Panel of the radio buttons to select the kind of reference attribute.
	 */
	private JPanel panelTypesOfReferenceAttribute;

	/**
	 *  To group the radio buttons to select the kind of reference attribute.
	 */
	private ButtonGroup radioButtonGroupKindOfReferenceAttr;

	/**
	 *  Radio button to select the classified object.
	 */
	private JRadioButton rbClassifiedObjectAttr;

	/**
	 *  Radio button to select the masterform for WSO.
	 */
	private JRadioButton rbWSOMasterformAttr;

	/**
	 *  Radio button to select the relation object.
	 */
	private JRadioButton rbRelatedObjectAttr;

	/**
	 *  Radio button to select the ico object.
	 */
	private JRadioButton rbICOAttr;

	/**
	 *  Panel to select the classified object.
	 */
	private JPanel panelClassifiedObjectAttr;

	/**
	 *  Panel to select the classified object.
	 */
	private JPanel panelClassifiedObjectProperty;

	/**
	 *  Panel to select the masterform.
	 */
	private JPanel panelWSOMasterformAttr;

	/**
	 *  Panel to select the relation object.
	 */
	private JPanel panelRelatedObjectAttr;

	/**
	 *  Panel to select the relation object.
	 */
	private JPanel panelRelatedObjectProperty;

	/**
	 *  Panel to select the ico object.
	 */
	private JPanel panelICOAttr;

	/**
	 * This panel holds one card per main type. The radio button listeners add each card lazily
	 * under the matching *_INTERN name.
	 */
	private JPanel cardPanel;

	private JTabbedPane m_tabbedPanelClassifiedObject;

	/**
	 *  The pom tree.
	 */
	private POMTree m_wsoPOMTree;

	/**
	 *  The selected POM class from the class tree instance.
	 */
	private IMANClass m_wsoPOMClass;

	/**
	 * This is the Item POM class used to decide whether "use Item" is offered. It is null when not
	 * found.
	 */
	private IMANClass m_itemPOMClass;

	/**
	 *  The attributes of the selected POM class.
	 */
	private IMANAttribute[] m_wsoIMANClassAttr;

	/**
	 *  The combobox for the class attributes.
	 */
	private JComboBox m_cbWSOPOMAttr;

	/**
	 * When checked, the POM class is not stored and the reference object type stays empty.
	 */
	private JCheckBox m_cboxSetPOMClassDisabled;

	/**
	 * When checked, the item token becomes "Item".
	 */
	private JCheckBox m_cboxUseItem;

	/**
	 *  The types tree.
	 */
	private UserTypesTree m_wsoTypeTree;

	/**
	 *  The selected type component instance.
	 */
	private IMANComponent m_wsoTypeComponent;

	/**
	 *  The property descriptors of the selected type component.
	 */
	private IMANPropertyDescriptor[] m_wsoTypePropertyDescriptor;

	/**
	 *  The combobox for the types attributes.
	 */
	private JComboBox m_cbWSOTypeProperties;

	/**
	 * When checked, the type is not stored and the reference object type stays empty.
	 */
	private JCheckBox m_cboxSetTypeDisabled;

	private JCheckBox m_cboxUseItemType;

	private JTabbedPane m_tabbedPanelMasterform;

	private UserTypesTree m_masterformTypeTree;

	private IMANComponent m_typeComponent;

	private IMANClass m_masterformStorageClass;

	private IMANAttribute[] m_masterformRevisionAttr;

	private JComboBox m_cbMasterFormPOMAttr;

	private JComboBox m_cbMasterformProperties;

	private String m_masterformStorageClassName;

	private JCheckBox m_cboxMasterformPOMAttributeUseItem;

	private JCheckBox m_cboxMasterformPropertyUseItem;

	private JCheckBox m_cboxMasterformPOMAttributeIgnoreType;

	private JCheckBox m_cboxMasterformPropertyIgnoreType;

	/**
	 * These are the displayable form properties, and index i matches entry i of
	 * m_cbMasterformProperties.
	 */
	private IMANPropertyDescriptor[] m_displayablePropertyDescriptor;

	private IMANPropertyDescriptor[] m_masterformRevisionPropDesc;

	private JLabel m_labelMasterformStorageClass;

	/**
	 * These are the relation types listed in both relation combos, and entry i is combo entry i.
	 */
	private IMANComponentType[] imanRelationcomponents;

	/* JComboBox for the IMANRelation includes names only for display. Unique identifiers for these
	 * relations are located in the array component.
	 */
	private JComboBox m_cbImanRelationsForPOM;

	/**
	 * When checked, the relation part is left out of the reference attribute.
	 */
	private JCheckBox m_cboxDisableRelation;

	private POMTree m_pomTreeRelatedObject;

	private IMANClass m_pomClass;

	private IMANAttribute[] m_pomClassAttr;

	private JComboBox m_cbPOMClassAttr;

	private JCheckBox m_cboxUseRelatedAttributePOMClassItem;

	private JComboBox m_cbRelatedObjectTypeProperties;

	private JComboBox m_cbImanRelationsForTypes;

	private JCheckBox m_cboxUseRelatedObjectItemType;

	private JCheckBox m_cboxDisableRelationForTypes;

	private UserTypesTree m_relatedObjectTypeTree;

	private IMANComponent m_relatedObjectTypeComponent;

	private IMANPropertyDescriptor[] m_relatedObjectTypePropertyDescriptor;

	private JTabbedPane m_tabbedPanelRelatedObject;

	/**
	 *  The g4m tree.
	 */
	private G4MTree m_g4mTree;

	/**
	 * This is the ICS class whose attributes fill the ICO attribute combo. It is set together with
	 * m_ICSAdminClassAttribute.
	 */
	private ICSAdminClass m_ICSAdminClass;

	/**
	 *  The attributes of the icoclass.
	 */
	private ICSAdminClassAttribute[] m_ICSAdminClassAttribute;

	/**
	 *  The combobox for the icoclass attributes.
	 */
	private JComboBox m_cbAttributesOfTheSelectedNode;

	/**
	 *  Label for the id of an icoclass attribute.
	 */
	private JLabel m_labelAttributeIdValue;

	/**
	 *  Label for the format of an icoclass attribute.
	 */
	private JLabel m_labelAttributeTypeValue;

	/**
	 * When checked, -599 is stored instead of an attribute id.
	 */
	private JCheckBox m_checkBoxDisplayIcoID;

	private JButton m_buttonApply;

	private JButton m_buttonClose;

	private JPanel m_buttonPanel;

	private JPanel mainPanel;

	private JTextField m_statusTextField;

	private ICAdminReferenceAttributePanel m_adminRefAttrPanel;

	private Container m_container;

	private ICAdminContext m_adminContext;

	/**
	 *  The registry instance.
	 */
	private Registry m_registry;

	/**
	 * This is the glass pane saved by lockUI and restored by unlockUI. It stays null until lockUI
	 * first runs.
	 */
	private Component m_oldGlassPane;

	/**
	 *  Flag, which identifies, if the classified object panel is loaded.
	 */
	private boolean m_booleanClassifiedObjectPanelLoaded = false;

	/**
	 *  Flag, which identifies, if the masterform panel is loaded.
	 */
	private boolean m_booleanMasterformPanelLoaded = false;

	/**
	 *  Flag, which identifies, if the related object panel is loaded.
	 */
	private boolean m_booleanRelatedObjectPanelLoaded = false;

	/**
	 *  Flag, which identifies, if the ICO attribute panel is loaded.
	 */
	private boolean m_booleanIcoAttrPanelLoaded = false;

	/**
	 *  Classified object, masterform object, related object or ICO object.
	 */
	private String m_refAttrMainType;

	/**
	 *  POM Attribute or Type Property.
	 */
	private String m_refAttrSubType;

	/**
	 *  Item or NONE
	 */
	private String m_refAttrItem;

	/**
	 *  For example "r".
	 */
	private String m_refAttrOptionParameter;

	/**
	 *  For example the relation name.
	 */
	private String m_refAttrOptionValue;

	/**
	 *  For example the POM class name.
	 */
	private String m_referenceObjectType;

	/**
	 *  For example the POM attribute name.
	 */
	private String m_referenceOptions;

	/**
	 *  The type icon.
	 */
	private ImageIcon m_typeIcon;

	private ImageIcon m_pomClassIcon;

	/**
	 * Creates a new instance of <CODE>ICADictionaryRefAttributeDialog</CODE>.
	 *
	 * @param	  adminRefAttrPanel	the panel where the refAttr is to be displayed.
	 * @param	 adminContext	the admin context.
	 */
	public ICADictionaryRefAttributeDialog(ICAdminReferenceAttributePanel adminRefAttrPanel,
											ICAdminContext adminContext)
	{
		super(adminRefAttrPanel.getFrame());
		m_adminRefAttrPanel = adminRefAttrPanel;
		m_adminContext = adminContext;
		m_registry = m_adminContext.getRegistry();
		// initialize must run before createMainPanel, because it creates cardPanel and the radio
		// button panel that createMainPanel places.
		initialize();
		createMainPanel();

		/*
		* Vorbereitung.
		*/
		initializeClassifiedObjectComponents();
		// The classified object radio button starts selected without a click, so its card is built
		// here. The flag stops the button's action listener from building the card a second time.
		createClassifiedObjectCardPanel();
		m_booleanClassifiedObjectPanelLoaded = true;
		cardPanel.add(m_tabbedPanelClassifiedObject, CLASSIFIED_OBJECT_INTERN);
	}

	/**
	 * Creates a new instance of <CODE>ICADictionaryRefAttributeDialog</CODE>.
	 *
	 * @param	  adminRefAttrPanel	The panel where the refAttr is to be displayed.
	 * @param	 adminContext	The admin context.
	 * @param	 refAttr	The reference attribute of the selected ico class
	 * attribute.
	 * @param	 referenceObjectType	A POM class name or a POM relation name.
	 * @param	 referenceOptions		The POM class attribute name, the type
	 * property or for example a runtime property.
	 */
	public ICADictionaryRefAttributeDialog(ICAdminReferenceAttributePanel adminRefAttrPanel,
											ICAdminContext adminContext,
											String refAttr,
											String referenceObjectType,
											String referenceOptions)
	{
		super(adminRefAttrPanel.getFrame());
		m_adminRefAttrPanel = adminRefAttrPanel;
		m_adminContext = adminContext;
		m_registry = m_adminContext.getRegistry();
		initialize();
		createMainPanel();
		// Without a stored reference attribute the preselected classified object card is built.
		if (null != refAttr && refAttr.length() > 0)
		{
			// This call needs cardPanel, the radio group and the status field, which initialize
			// and createMainPanel have created above.
			showSelectedReferenceAttr(refAttr, referenceObjectType, referenceOptions);
		}
		else
		{
			initializeClassifiedObjectComponents();
			createClassifiedObjectCardPanel();
			m_booleanClassifiedObjectPanelLoaded = true;
			cardPanel.add(m_tabbedPanelClassifiedObject, CLASSIFIED_OBJECT_INTERN);
		}
	}

	/**
	 *  Initializes the basis components. Method is for internal use only.
	 */
	private void initialize()
	{
		setTitle(m_registry.getString("referenceAttributeDialog.TITLE", "!!!Reference Attribute"));

		// The display names are read before the radio buttons are created, because the buttons use
		// them as labels.
		m_classifiedObjectAttributeDisplayName =
			m_registry.getString("referenceAttributeDialogClassifiedObjecTab1.NAME",
								 "!!!POM Attribute");

		m_classifiedObjectPropertyDisplayName =
			m_registry.getString("referenceAttributeDialogClassifiedObjecTab2.NAME",
								 "!!!Type Property");

		m_classifiedObjectDisplayName =
			m_registry.getString("referenceAttributeDialogClassifiedObject.NAME", "!!!Classified Object");

		m_masterformObjectAttributeDisplayName =
			m_registry.getString("referenceAttributeDialogMasterformAttributeTab1.NAME", "!!!POM Storage Attribute");

		m_masterformObjectPropertyDisplayName =
			m_registry.getString("referenceAttributeDialogMasterformAttributeTab2.NAME", "!!!Type Property");

		m_masterformObjectDisplayName =
			m_registry.getString("referenceAttributeDialogMasterformAttribute.NAME", "!!!Masterform Attribute");

		m_relatedObjectAttributeDisplayName =
			m_registry.getString("referenceAttributeDialogRelatedObjectTab1.NAME", "!!!POM Attribute");

		m_relatedObjectPropertyDisplayName =
			m_registry.getString("referenceAttributeDialogRelatedObjectTab2.NAME", "!!!Type Property");

		m_relatedObjectDisplayName =
			m_registry.getString("referenceAttributeDialogRelatedObject.NAME", "!!!Related Object Attribute");

		m_icoObjectDisplayName = m_registry.getString("referenceAttributeDialogICO.NAME", "!!!ICO Attribute");

		m_pomClassIcon =
			Registry.getRegistry("com.velnerix.iman.common.pomclassattributetree.pomclassattributetree").getImageIcon("class.ICON");

		m_typeIcon =
			Registry.getRegistry("com.velnerix.iman.types.types").getImageIcon("typesTreeRoot.ICON");

		// Inits the panel for the selection of reference attribute types
		createSelectionOfReferenceAttributeRadioButtonPanel();

		cardPanel = new JPanel(new CardLayout());

		// Both stay null until an ICO class is chosen. validateSelection reads them only when the
		// ICO attribute combo has items, and setComboBoxAttributesForAnICOAttribute fills that
		// combo together with them.
		m_ICSAdminClass = null;
		m_ICSAdminClassAttribute = null;
	}

	/**
	 *  Creates the panel with the radio button to select the reference attribute
	 *  type (classified object, relation object or ICO).
	 */
	private void createSelectionOfReferenceAttributeRadioButtonPanel()
	{

		/*
		* BUTTON 1
		*/
		// rb = radio button
		rbClassifiedObjectAttr = new JRadioButton(m_classifiedObjectDisplayName, true);
		rbClassifiedObjectAttr.setActionCommand(CLASSIFIED_OBJECT_INTERN);
		rbClassifiedObjectAttr.addActionListener(new ActionListener()
			{

				/**
				 * Shows the panel for the classified object selection.
				 */
				public void actionPerformed(ActionEvent e)
				{
					// Only a selection event acts. The card for this main type is built once and
					// reused afterwards.
					if (((JRadioButton) e.getSource()).isSelected())
					{
						if (!m_booleanClassifiedObjectPanelLoaded)
						{
							initializeClassifiedObjectComponents();
							createClassifiedObjectCardPanel();
							cardPanel.add(m_tabbedPanelClassifiedObject, CLASSIFIED_OBJECT_INTERN);
							m_booleanClassifiedObjectPanelLoaded = true;
						}

						((CardLayout) cardPanel.getLayout()).show(cardPanel, e.getActionCommand());
						m_statusTextField.setText("");
						// Re-evaluates whether OK may be enabled for the current tab of the
						// classified object card.
						ckeck2LockOKButton();
						// Alles auf bevorzugte Groesse setzen
						SwingUtilities.invokeLater(new Runnable()
							{

								public void run()
								{
									// pack is posted to run after this event, so the dialog is
									// resized to the card that has just been shown.
									pack();
								}
							});
					}
				}
			});

		/*
		*  BUTTON 2
		*/
		rbRelatedObjectAttr = new JRadioButton(m_relatedObjectDisplayName);
		rbRelatedObjectAttr.setActionCommand(RELATED_OBJECT_INTERN);
		rbRelatedObjectAttr.addActionListener(new ActionListener()
			{

				/**
				 * Shows the panel for the relation object selection.
				 */
				public void actionPerformed(ActionEvent e)
				{
					if (((JRadioButton) e.getSource()).isSelected())
					{
						if (!m_booleanRelatedObjectPanelLoaded)
						{
							// The glass pane blocks input while the related object components and
							// their type lookups are created. It is removed in the posted runnable
							// below.
							lockUI();
							initializeRelatedObjectComponents();
							createRelatedObjectCardPanel();
							cardPanel.add(m_tabbedPanelRelatedObject, RELATED_OBJECT_INTERN);
							m_booleanRelatedObjectPanelLoaded = true;
						}

						((CardLayout) cardPanel.getLayout()).show(cardPanel, e.getActionCommand());
						m_buttonApply.setEnabled(true);
						m_statusTextField.setText("");

						// Set all components to the preferred size
						SwingUtilities.invokeLater(new Runnable()
							{

								public void run()
								{
									pack();
									// unlockUI also runs when the card was already built. It
									// restores a glass pane only when one was saved earlier.
									unlockUI();
								}
							});
					}
				}
			});

		/*
		* BUTTON 3
		*/
		rbICOAttr = new JRadioButton(m_icoObjectDisplayName);

		// Disabled by default
		rbICOAttr.setEnabled(false);
		rbICOAttr.setActionCommand(ICO_OBJECT_INTERN);
		rbICOAttr.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (((JRadioButton) e.getSource()).isSelected())
					{
						if (!m_booleanIcoAttrPanelLoaded)
						{
							initializeICOAttributeComponents();
							createICOAttributeCardPanel();
							cardPanel.add(panelICOAttr, ICO_OBJECT_INTERN);
							m_booleanIcoAttrPanelLoaded = true;
						}
						((CardLayout) cardPanel.getLayout()).show(cardPanel, e.getActionCommand());
						// Apply is enabled on every switch to this card. The attribute check runs
						// only when OK is pressed.
						m_buttonApply.setEnabled(true);

						m_statusTextField.setText("");
						pack();
					}
				}
			});

		/*
		*  BUTTON 4
		*/
		rbWSOMasterformAttr = new JRadioButton(m_masterformObjectDisplayName);
		rbWSOMasterformAttr.setActionCommand(MASTERFORM_OBJECT_INTERN);
		rbWSOMasterformAttr.addActionListener(new ActionListener()
			{

				/**
				 * shows the panel for the masterform object selection.
				 */
				public void actionPerformed(ActionEvent e)
				{
					if (((JRadioButton) e.getSource()).isSelected())
					{
						if (!m_booleanMasterformPanelLoaded)
						{
							initializeMasterformAttributeComponents();
							createMasterformAttributeCardPanel();
							cardPanel.add(panelWSOMasterformAttr, MASTERFORM_OBJECT_INTERN);
							m_booleanMasterformPanelLoaded = true;
						}

						((CardLayout) cardPanel.getLayout()).show(cardPanel, e.getActionCommand());
						m_buttonApply.setEnabled(true);

						m_statusTextField.setText("");

						// Set all components to the preferred size
						SwingUtilities.invokeLater(new Runnable()
							{

								public void run()
								{
									pack();
								}
							});
					}
				}
			});

		// Group the radio buttons.
		radioButtonGroupKindOfReferenceAttr = new ButtonGroup();
		// The group keeps at most one main type selected, so at most one branch of
		// validateSelection produces a reference attribute.
		radioButtonGroupKindOfReferenceAttr.add(rbClassifiedObjectAttr);
		radioButtonGroupKindOfReferenceAttr.add(rbWSOMasterformAttr);
		radioButtonGroupKindOfReferenceAttr.add(rbRelatedObjectAttr);
		radioButtonGroupKindOfReferenceAttr.add(rbICOAttr);

		JPanel panel = new JPanel(new PropertyLayout(10, 10, 10, 10, 10, 10));
		panel.add("1.1.LEFT.CENTER.PREFERRED.PREFERRED", rbClassifiedObjectAttr);
		panel.add("2.1.LEFT.CENTER.PREFERRED.PREFERRED", rbWSOMasterformAttr);
		panel.add("3.1.LEFT.CENTER.PREFERRED.PREFERRED", rbRelatedObjectAttr);

		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
										 m_registry.getString(
			"referenceAttributeDialogSelectionGroupTitledBorder.NAME", "!!!Type of Reference Attribute"),
						  TitledBorder.LEFT, TitledBorder.TOP));
		panelTypesOfReferenceAttribute = new JPanel();
		panelTypesOfReferenceAttribute.add(panel);
	}

	/**
	 *  Creates the dialog window and the button panel.
	 */
	private void createMainPanel()
	{
		createButtonPanel();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(cardPanel, "Center");
		panel.add(m_buttonPanel, "South");

		// Create status text field
		m_statusTextField = new JTextField();
		m_statusTextField.setBorder(BorderFactory.createEtchedBorder());
		m_statusTextField.setEditable(false);

		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		panel1.add(new Separator(), "North");
		panel1.add(m_buttonPanel, "Center");
		panel1.add(m_statusTextField, "South");

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		mainPanel.add(panelTypesOfReferenceAttribute, "West");
		mainPanel.add(cardPanel, "Center");
		mainPanel.add(panel1, "South");

		// Add main panel to dialog
		m_container = getContentPane();
		m_container.add(mainPanel);

		centerToScreen();
		pack();
	}

	/**
	 *  Creates the buttons for this dialog.
	 */
	private void createButtonPanel()
	{
		m_buttonApply = new JButton(m_registry.getString("referenceAttributeOKButton.NAME", "!!!OK"));
		m_buttonApply.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					// The dialog stays open when validateSelection returns false. The validity
					// checks it calls show their own error box.
					if (validateSelection())
					{
						dispose();
					}
				}
			});

		m_buttonClose = new JButton(m_registry.getString("referenceAttributeCancelButtton", "!!!Cancel"));
		m_buttonClose.addActionListener(new ActionListener()
			{

				// When the user cancels this dialog the refAttr check box will 
				// be unselected
				public void actionPerformed(ActionEvent e)
				{
					// An empty label on the parent panel means no reference attribute has been set
					// there. Its check box is therefore cleared, so a cancelled first selection
					// does not leave it checked.
					if (m_adminRefAttrPanel.getReferenceAttributeLabel().getText().length() == 0)
					{
						m_adminRefAttrPanel.getReferenceAttributeCheckBox().setSelected(false);
					}
					dispose();
				}
			});

		JPanel panel = new JPanel(new ButtonLayout());
		panel.add(m_buttonApply);
		panel.add(m_buttonClose);

		m_buttonPanel = new JPanel(new BorderLayout());
		m_buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		m_buttonPanel.add(panel, "Center");
	}

	/**
	 *  Creates the objects that are necessary for the classified object panel.
	 */
	private void initializeClassifiedObjectComponents()
	{

		// POM Attributes.
		m_cbWSOPOMAttr = new JComboBox();
		m_cbWSOPOMAttr.setPreferredSize(new Dimension(140, 20));

		// Disabled by default
		m_cbWSOPOMAttr.setEnabled(false);

		// POM Attributes. END.
		m_cboxSetPOMClassDisabled =
			new JCheckBox(m_registry.getString("referenceAttributeDialogCheckBoxClassifiedObjectIgnorePOMClass.NAME",
											   "!!!ignore the selected POM Class"));
		m_cboxSetPOMClassDisabled.setToolTipText(m_registry.getString(
			"referenceAttributeDialogCheckBoxClassifiedObjectIgnorePOMClass.TIP", ""));
		m_cboxSetPOMClassDisabled.setEnabled(false);
		m_cboxUseItem = new JCheckBox(m_registry.getString(
			"referenceAttributeDialogCheckBoxClassifiedObjectUseItemClass.NAME", "!!!use Item"));
		m_cboxUseItem.setToolTipText(m_registry.getString(
			"referenceAttributeDialogCheckBoxClassifiedObjectUseItemClass.TIP", ""));
		m_cboxUseItem.setEnabled(false);

		try
		{
			IMANClassService classService = m_adminContext.getSession().getClassService();
			IMANClass wsoClass = classService.find("WorkspaceObject");

			// The Item class is kept to decide whether "use Item" is offered. It is null when the
			// lookup fails, which leaves that option disabled.
			m_itemPOMClass = classService.find("Item");

			// A POM Tree is necessary to select a POM class.
			if (null != wsoClass)
			{
				// The tree is rooted at WorkspaceObject, so only that class and the classes below
				// it can be picked as a classified object.
				m_wsoPOMTree = new POMTree(m_adminContext.getSession(), wsoClass);
				m_wsoPOMTree.addTreeSelectionListener(new TreeSelectionListener()
					{
						public void valueChanged(TreeSelectionEvent e)
						{
							try
							{
								// Every selection first resets the combo and both options, so
								// nothing from the previous class survives a new or an empty
								// selection.
								m_statusTextField.setText("");
								m_cbWSOPOMAttr.removeAllItems(); // By default no items
								m_cboxSetPOMClassDisabled.setEnabled(false); // No POM Class selected
								m_cboxSetPOMClassDisabled.setSelected(false);
								m_cboxUseItem.setEnabled(false);
								m_cboxUseItem.setSelected(false);

								m_wsoPOMClass = m_wsoPOMTree.getSelectedClass();

								if (null != m_wsoPOMClass)
								{
									// A class is classifiable when it backs one of the types in
									// the ICS_classifiable_types preference. Otherwise OK is
									// disabled and a message is shown.
									if (isPOMClassAttributeClassifiable(m_wsoPOMClass.getClassName()))
									{
										m_buttonApply.setEnabled(true);
										m_statusTextField.setText("");

										// Combo entries are added in array order, so the combo's
										// selected index indexes m_wsoIMANClassAttr in
										// validateSelection. The two must stay aligned.
										m_wsoIMANClassAttr = m_wsoPOMClass.getIMANDisplayableAttributes();

										if (null != m_wsoIMANClassAttr && m_wsoIMANClassAttr.length > 0)
										{
											for (int i = 0; i < m_wsoIMANClassAttr.length; ++i)
											{
												m_cbWSOPOMAttr.addItem(m_wsoIMANClassAttr[i].getAttributeName());
											}

											// Check if the refAttr is to be already set
											if (null != m_referenceOptions)
											{
												// A pending stored attribute is applied once and
												// then cleared, so a later user selection in the
												// tree does not reselect it.
												m_cbWSOPOMAttr.setSelectedItem(m_referenceOptions);
												m_referenceOptions = null;
												m_referenceObjectType = null;

												if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
												{
													m_cboxUseItem.setSelected(true);
													m_refAttrItem = null;
												}
											}

											m_cbWSOPOMAttr.setEnabled(true); // POM Class has attribute(s)
											m_cboxSetPOMClassDisabled.setEnabled(true); // Button to disable the selection

											if (null != m_itemPOMClass)
											{
												IMANClass superClass = m_itemPOMClass.getSuperClass();

												// "use Item" is offered when Item and the selected
												// class pass isSubclass, or when the selected class
												// is Item itself or Item's superclass.
												if (m_itemPOMClass.isSubclass(m_wsoPOMClass)
													|| m_wsoPOMClass.isEquals(superClass)
													|| m_wsoPOMClass.isEquals(m_itemPOMClass))
												{
													m_cboxUseItem.setEnabled(true); // Button to use the Item instead of a subclass of the Item
												}
											}
										}
										else
										{
											m_cbWSOPOMAttr.setEnabled(false);
										}
									}
									else
									{
										m_cbWSOPOMAttr.setEnabled(false);
										m_buttonApply.setEnabled(false);

										// The POM Class is not classifiable
										m_statusTextField.setText(m_registry.getString(
												"referenceAttributeNotClassifiableClassMessage.MSG",
											"!!!The selected class is not classifiable!"));
									}
								}
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
					});
			}
			else
			{
				// Without a WorkspaceObject class this tree gets no selection listener, so its
				// selections never fill the attribute combo.
				m_wsoPOMTree = new POMTree(m_adminContext.getSession());
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			new IMANException(exception);
		}

		m_cboxSetTypeDisabled =
			new JCheckBox(m_registry.getString("referenceAttributeDialogCheckBoxClassifiedObjectIgnoreType.NAME",
											   "!!!ignore the selected Type"));
		m_cboxSetTypeDisabled.setToolTipText(m_registry.getString(
			"referenceAttributeDialogCheckBoxClassifiedObjectIgnoreType.TIP", ""));
		m_cboxSetTypeDisabled.setEnabled(false);
		m_cboxUseItemType = new JCheckBox(m_registry.getString(
			"referenceAttributeDialogCheckBoxClassifiedObjectUseItemType.NAME", "!!!useItem"));
		m_cboxUseItemType.setToolTipText(m_registry.getString(
			"referenceAttributeDialogCheckBoxClassifiedObjectUseItemType.TIP", ""));
		m_cboxUseItemType.setEnabled(false);
		m_cbWSOTypeProperties = new JComboBox();
		m_cbWSOTypeProperties.setPreferredSize(new Dimension(140, 20));
		m_cbWSOTypeProperties.addActionListener(new ActionListener()
			{

				// Shows the kind of the selected property.
				public void actionPerformed(ActionEvent e)
				{
					// removeAllItems fires this listener with index -1, hence the range check. The
					// index matches m_wsoTypePropertyDescriptor because the combo is filled from
					// that array in order.
					int selectedPropertyIndex = ((JComboBox) e.getSource()).getSelectedIndex();

					if (selectedPropertyIndex >= 0 && null != m_wsoTypePropertyDescriptor)
					{
						int type2 = m_wsoTypePropertyDescriptor[selectedPropertyIndex].getType2();
						m_statusTextField.setText(m_registry.getString("referenceAttributeTypeProperty.TEXT",
								 "!!!Kind of selected property :")
							 + " " + getTypeOfMasterformProperty(type2));
					}
				}
			});

		// Types Properties.
		m_cbWSOTypeProperties.setEnabled(false);

		// Types Properties. END.
		m_wsoTypeTree = new UserTypesTree(m_adminContext.getSession());
		m_wsoTypeTree.addTreeSelectionListener(new TreeSelectionListener()
			{

				/**
				 * Searches the property descriptor of the selected type component and sets
				 * the combobox with the property names.
				 */
				public void valueChanged(TreeSelectionEvent e)
				{
					// Apply is enabled up front and is disabled again only when the chosen type is
					// not classifiable.
					m_buttonApply.setEnabled(true);
					m_statusTextField.setText("");
					m_cbWSOTypeProperties.removeAllItems(); // By default no items
					m_cbWSOTypeProperties.setEnabled(false);
					m_cboxSetTypeDisabled.setSelected(false);
					m_cboxSetTypeDisabled.setEnabled(false);
					m_cboxUseItemType.setSelected(false);
					m_cboxUseItemType.setEnabled(false);

					// get the first selected node
					TreePath treePath = e.getNewLeadSelectionPath();

					try
					{
						Object o = treePath.getLastPathComponent();
						if (o instanceof UserTypesTreeNode)
						{
							UserTypesTreeNode selectedNode = (UserTypesTreeNode) o;
							m_wsoTypeComponent = selectedNode.getIMANComponent();
							if (null != m_wsoTypeComponent && m_wsoTypeComponent instanceof IMANComponentType)
							{
								String tempComp = selectedNode.getUserObject().toString();

								// The node's display string is compared with the type names in
								// ICS_classifiable_types.
								if (isTypePropertyClassifiable(tempComp))
								{
									m_buttonApply.setEnabled(true);
									m_statusTextField.setText("");

									IMANPropertyDescriptor[] propertyDesc = m_adminContext.getSession()
										.getPropertyService().getAllPropertyDescriptions(m_wsoTypeComponent);
									// This is assigned before the combo is filled. The first
									// addItem selects entry 0 and fires the action listener above,
									// which reads this array.
									m_wsoTypePropertyDescriptor = getDisplayablePropertyDescriptors(propertyDesc);

									if (null != m_wsoTypePropertyDescriptor && m_wsoTypePropertyDescriptor.length > 0)
									{
										for (int i = 0; i < m_wsoTypePropertyDescriptor.length; ++i)
										{
											m_cbWSOTypeProperties.addItem(m_wsoTypePropertyDescriptor[i].getDisplayName());
										}

										// Check if the refAttr is to be already set
										if (null != m_referenceOptions)
										{
											for (int i = 0; i < m_wsoTypePropertyDescriptor.length; ++i)
											{
												// Stored references hold the internal property name
												// while the combo shows display names, so the
												// display name of the matching descriptor is
												// selected.
												if (m_wsoTypePropertyDescriptor[i].getName().equals(m_referenceOptions))
												{
													m_cbWSOTypeProperties.setSelectedItem(
														m_wsoTypePropertyDescriptor[i].getDisplayName());
													break;
												}
											}

											m_referenceObjectType = null;
											m_referenceOptions = null;

											if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
											{
												m_cboxUseItemType.setSelected(true);
												m_refAttrItem = null;
											}
										}

										m_cbWSOTypeProperties.setEnabled(true);
										m_cboxSetTypeDisabled.setEnabled(true);

										// "use Item" is offered only for Item types.
										if (m_wsoTypeComponent instanceof IMANComponentItemType)
										{
											m_cboxUseItemType.setEnabled(true);
										}
									}
								}
								else
								{
									m_buttonApply.setEnabled(false);

									// The type is not classifiable.
									m_statusTextField.setText(m_registry.getString(
											"referenceAttributeNotClassifiableTypeMessage.MSG",
											"!!!The selected type is not classifiable!"));
								}
							}
						}
					}
					catch (Exception exception)
					{
						System.out.println("Exception in ICADictionaryRefAttributePanel:valueChanged!");
						exception.printStackTrace();
					}
					pack();
				}
			});
	}

	/**
	 *  Creates the objects that are necessary for the relation object panel.
	 */
	private void initializeRelatedObjectComponents()
	{

		// Relation Object Attributes.
		m_cboxUseRelatedAttributePOMClassItem =
			new JCheckBox(m_registry.getString("referenceAttributeDialogCheckBoxRelatedObjectUseItemClass.NAME",
											   "!!!use Item"));
		m_cboxUseRelatedAttributePOMClassItem.setToolTipText(m_registry.getString(
			"referenceAttributeDialogCheckBoxRelatedObjectUseItemClass.TIP", ""));
		m_cboxUseRelatedAttributePOMClassItem.setEnabled(false);

		try
		{
			m_cbImanRelationsForPOM = new JComboBox();
			m_cboxDisableRelation =
				new JCheckBox(m_registry.getString(
					"referenceAttributeDialogCheckBoxRelatedObjectPOMClassAnyRelation.NAME", "!!!any Relation"));
			m_cboxDisableRelation.setToolTipText(m_registry.getString(
				"referenceAttributeDialogCheckBoxRelatedObjectPOMClassAnyRelation.TIP", ""));
			// Checking "any Relation" disables the relation combo. validateSelection then writes
			// no relation into the reference attribute.
			m_cboxDisableRelation.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						if (e.getStateChange() == ItemEvent.SELECTED)
						{
							m_cbImanRelationsForPOM.setEnabled(false);
						}
						else
						{
							m_cbImanRelationsForPOM.setEnabled(true);
						}
					}
				});

			IMANTypeService typeService = m_adminContext.getSession().getTypeService();
			// Both relation combos are filled from this one array in the same order, so either
			// combo's selected index indexes it in validateSelection.
			imanRelationcomponents = typeService.getTypes("ImanRelation");
			if (null != imanRelationcomponents)
			{
				for (int i = 0; i < imanRelationcomponents.length; i++)
				{
					m_cbImanRelationsForPOM.addItem(imanRelationcomponents[i].getTypeName());
				}
			}

			// Relation Object Attributes.
			m_cbPOMClassAttr = new JComboBox();
			m_cbPOMClassAttr.setPreferredSize(new Dimension(140, 20));
			m_cbPOMClassAttr.setEnabled(false); // disabled by default

			// no adding of string to a combobox
			m_cbPOMClassAttr.setEditable(false);

			IMANClassService classService = m_adminContext.getSession().getClassService();
			m_itemPOMClass = classService.find("Item");

			// Unlike the classified object tree, this tree has no fixed root class, so any POM
			// class can be picked.
			m_pomTreeRelatedObject = new POMTree(m_adminContext.getSession());
			m_pomTreeRelatedObject.addTreeSelectionListener(new TreeSelectionListener()
				{
					public void valueChanged(TreeSelectionEvent e)
					{
						m_buttonApply.setEnabled(true);
						m_statusTextField.setText("");

						m_cboxUseRelatedAttributePOMClassItem.setSelected(false);
						m_cboxUseRelatedAttributePOMClassItem.setEnabled(false);
						m_cboxDisableRelation.setSelected(false);
						// Each selection clears the previous class's attributes and options before
						// the new ones are read.
						m_cbPOMClassAttr.removeAllItems();

						try
						{
							m_pomClass = m_pomTreeRelatedObject.getSelectedClass();

							if (null != m_pomClass)
							{
								// POM_object lists all of its attributes, while every other class
								// lists only its displayable ones.
								if (m_pomClass.getClassName().equals("POM_object"))
								{
									m_pomClassAttr = m_pomClass.getIMANAttributes();
								}
								else
								{
									m_pomClassAttr = m_pomClass.getIMANDisplayableAttributes();
								}

								if (null != m_pomClassAttr && m_pomClassAttr.length > 0)
								{
									for (int i = 0; i < m_pomClassAttr.length; ++i)
									{
										m_cbPOMClassAttr.addItem(m_pomClassAttr[i].getAttributeName());
									}
									// Pending values exist only after showSelectedReferenceAttr,
									// which has already split the stored string, so the option
									// fields are non-null here.
									if (null != m_referenceOptions)
									{
										m_cbPOMClassAttr.setSelectedItem(m_referenceOptions);
										m_referenceOptions = null;

										if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
										{
											m_cboxUseRelatedAttributePOMClassItem.setSelected(true);
											m_refAttrItem = null;
										}

										// A stored "r:X" selects relation X. An empty relation
										// restores the "any Relation" state with the combo
										// disabled.
										if (m_refAttrOptionParameter.equals("r") && m_refAttrOptionValue.length() > 0)
										{
											m_cboxDisableRelation.setSelected(false);

											ComboBoxModel relationBoxModel = m_cbImanRelationsForPOM.getModel();
											relationBoxModel.setSelectedItem(m_refAttrOptionValue);
											m_cbImanRelationsForPOM.setModel(relationBoxModel);
										}
										else
										{
											m_cboxDisableRelation.setSelected(true);
											m_cbImanRelationsForPOM.setEnabled(false);
										}
									}

									m_cbPOMClassAttr.setEnabled(true);
									m_cboxUseRelatedAttributePOMClassItem.setEnabled(true);
								}
							}
						}
						catch (IMANException ex)
						{
							ex.printStackTrace();
						}
					}
				});
		}
		catch (IMANException exception)
		{
			exception.printStackTrace();
			new IMANException(exception);
		}

		m_cboxUseRelatedObjectItemType =
			new JCheckBox(m_registry.getString(
				"referenceAttributeDialogCheckBoxRelatedObjectUseItemType.NAME",
								   "!!!use Item"));
		m_cboxUseRelatedObjectItemType.setToolTipText(m_registry.getString(
			"referenceAttributeDialogCheckBoxRelatedObjectUseItemType.TIP", ""));
		m_cboxUseRelatedObjectItemType.setEnabled(false);
		m_cbRelatedObjectTypeProperties = new JComboBox();
		m_cbRelatedObjectTypeProperties.setEnabled(false);
		m_cbRelatedObjectTypeProperties.addActionListener(new ActionListener()
			{

				// Shows the kind of the selected property
				public void actionPerformed(ActionEvent e)
				{
					// Index -1 comes from removeAllItems. Otherwise the index matches
					// m_relatedObjectTypePropertyDescriptor, which fills the combo in order.
					int selectedPropertyIndex = ((JComboBox) e.getSource()).getSelectedIndex();

					if (selectedPropertyIndex >= 0 && null != m_relatedObjectTypePropertyDescriptor)
					{
						int type2 = m_relatedObjectTypePropertyDescriptor[selectedPropertyIndex].getType2();
						m_statusTextField.setText(m_registry.getString("referenceAttributeTypeProperty.TEXT",
								 "!!!Selected property: ")
							 + getTypeOfMasterformProperty(type2));
					}
				}
			});

		// Show properties of the selected type component.
		try
		{
			m_cbImanRelationsForTypes = new JComboBox();
			m_cboxDisableRelationForTypes =
				new JCheckBox(m_registry.getString(
					"referenceAttributeDialogCheckBoxRelatedObjectTypeAnyRelation.NAME",
														   "!!!any Relation"));
			m_cboxDisableRelationForTypes.setToolTipText(m_registry.getString(
				"referenceAttributeDialogCheckBoxRelatedObjectTypeAnyRelation.TIP", "!!!any Relation"));
			m_cboxDisableRelationForTypes.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						if (e.getStateChange() == ItemEvent.SELECTED)
						{
							m_cbImanRelationsForTypes.setEnabled(false);
						}
						else
						{
							m_cbImanRelationsForTypes.setEnabled(true);
						}
					}
				});

			if (null != imanRelationcomponents)
			{
				for (int i = 0; i < imanRelationcomponents.length; i++)
				{
					m_cbImanRelationsForTypes.addItem(imanRelationcomponents[i].getTypeName());
				}
			}

			m_relatedObjectTypeTree = new UserTypesTree(m_adminContext.getSession());
			m_relatedObjectTypeTree.addTreeSelectionListener(new TreeSelectionListener()
				{
					public void valueChanged(TreeSelectionEvent e)
					{
						m_statusTextField.setText("");
						m_cbRelatedObjectTypeProperties.removeAllItems(); // By default no items
						m_cbRelatedObjectTypeProperties.setEnabled(false);
						m_cboxUseRelatedObjectItemType.setSelected(false);
						m_cboxUseRelatedObjectItemType.setEnabled(false);
						// Each new selection clears the previous type's properties and options
						// before the new ones are read.
						m_cboxDisableRelationForTypes.setSelected(false);

						// *** Get the first selected node.
						TreePath treePath = e.getNewLeadSelectionPath();

						try
						{
							Object o = treePath.getLastPathComponent();
							if (o instanceof UserTypesTreeNode)
							{
								UserTypesTreeNode selectedNode = (UserTypesTreeNode) o;
								m_relatedObjectTypeComponent = selectedNode.getIMANComponent();
								if (null != m_relatedObjectTypeComponent
									 && m_relatedObjectTypeComponent instanceof IMANComponentType)
								{
									IMANPropertyDescriptor[] propertyDesc =
										m_adminContext.getSession().getPropertyService()
											.getAllPropertyDescriptions(m_relatedObjectTypeComponent);
									// This is assigned before the combo is filled, because the
									// first addItem fires the combo's action listener, which reads
									// this array.
									m_relatedObjectTypePropertyDescriptor = getDisplayablePropertyDescriptors(propertyDesc);

									if (null != m_relatedObjectTypePropertyDescriptor
										 && m_relatedObjectTypePropertyDescriptor.length > 0)
									{
										for (int i = 0; i < m_relatedObjectTypePropertyDescriptor.length; ++i)
										{
											m_cbRelatedObjectTypeProperties.addItem(
												m_relatedObjectTypePropertyDescriptor[i].getDisplayName());
										}
										if (null != m_referenceOptions)
										{
											for (int i = 0; i < m_relatedObjectTypePropertyDescriptor.length; ++i)
											{
												// The match is made by internal name, and the
												// display name is selected because the combo shows
												// display names.
												if (m_relatedObjectTypePropertyDescriptor[i].getName()
													.equals(m_referenceOptions))
												{
													m_cbRelatedObjectTypeProperties.setSelectedItem(
														m_relatedObjectTypePropertyDescriptor[i].getDisplayName());
													break;
												}
											}
											m_referenceOptions = null;
											m_referenceObjectType = null;

											if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
											{
												m_cboxUseRelatedObjectItemType.setSelected(true);
												m_refAttrItem = null;
											}

											if (m_refAttrOptionParameter.equals("r")
												 && m_refAttrOptionValue.length() > 0)
											{
												m_cboxDisableRelationForTypes.setSelected(false);

												ComboBoxModel relationBoxModel =
													m_cbImanRelationsForTypes.getModel();
												relationBoxModel.setSelectedItem(m_refAttrOptionValue);
												m_cbImanRelationsForTypes.setModel(relationBoxModel);
											}
											else
											{
												m_cboxDisableRelationForTypes.setSelected(true);
												m_cbImanRelationsForTypes.setEnabled(false);
											}
										}
										m_cbRelatedObjectTypeProperties.setEnabled(true);
										m_cboxUseRelatedObjectItemType.setEnabled(true);
									}
								}
							}
						}
						catch (Exception exception)
						{
							System.out.println("Exception in ICADictionaryRefAttributePanel:valueChanged!");
							exception.printStackTrace();
						}
						pack();
					}
				});
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			new IMANException(exception);
		}
	}

	/**
	 *  Creates the objects that are necessary for the masterform panel.
	 */
	private void initializeMasterformAttributeComponents()
	{

		// POM Attributes.
		m_cbMasterFormPOMAttr = new JComboBox();
		m_cbMasterFormPOMAttr.setPreferredSize(new Dimension(140, 20));

		// Disable by default
		m_cbMasterFormPOMAttr.setEnabled(false);

		// Properties.
		m_cbMasterformProperties = new JComboBox();
		m_cbMasterformProperties.setPreferredSize(new Dimension(140, 20));
		m_cbMasterformProperties.setEnabled(false);
		m_cbMasterformProperties.addActionListener(new ActionListener()
			{

				// shows the kind of the selected property.
				public void actionPerformed(ActionEvent e)
				{
					int selectedPropertyIndex = ((JComboBox) e.getSource()).getSelectedIndex();

					// The status text changes only while the Type Property tab (index 1) is shown,
					// because refilling the combo from the attribute tab also fires this listener.
					if (m_tabbedPanelMasterform.getSelectedIndex() == 1 && selectedPropertyIndex >= 0
						 && null != m_displayablePropertyDescriptor)
					{
						int type2 = m_displayablePropertyDescriptor[selectedPropertyIndex].getType2();
						m_statusTextField.setText(m_registry.getString("referenceAttributeTypeProperty.TEXT",
								 "!!!Selected property: ")
							 + getTypeOfMasterformProperty(type2));
					}
				}
			});
		// Show the type tree
		m_masterformTypeTree = new UserTypesTree(m_adminContext.getSession(),
												 getDisplayableTypesForMasterformTreeType());

		m_masterformTypeTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					m_buttonApply.setEnabled(true);
					// Clears the options, the storage class label and the status left over from
					// the previous type.
					resetWSOMasterformAttrPanel();

					// *** Get the first selected node.
					TreePath treePath = e.getNewLeadSelectionPath();

					try
					{
						Object o = treePath.getLastPathComponent();
						if (o instanceof UserTypesTreeNode)
						{
							UserTypesTreeNode selectedNode = (UserTypesTreeNode) o;
							m_typeComponent = selectedNode.getIMANComponent();
							// Only Item and ItemRevision types are handled here. Any other node
							// empties both combos.
							if (null != m_typeComponent
								 && (m_typeComponent instanceof IMANComponentItemType
									 || m_typeComponent instanceof IMANComponentItemRevisionType))
							{
								String tempComp = selectedNode.getUserObject().toString();

								if (isTypePropertyClassifiable(tempComp))
								{
									// With a pending stored reference both combos are filled
									// first. The stored entry is then selected on the tab named by
									// the subtype, and all pending values, the item flag included,
									// are cleared.
									if (null != m_referenceObjectType) // Set the masterform attr
									{
										setMasterformTypePropertiesComponents();
										setMasterformPOMAttrComponents();

										if (m_refAttrSubType.equals(TYPE_PROP_INTERN)) // Property (Type property)
										{
											// The match is made by internal name, and the display
											// name is selected because the combo shows display
											// names.
											for (int i = 0; i < m_displayablePropertyDescriptor.length; ++i)
											{
												if (m_displayablePropertyDescriptor[i].getName().equals(
														m_referenceOptions))
												{
													m_cbMasterformProperties.setSelectedItem(
														m_displayablePropertyDescriptor[i].getDisplayName());
													break;
												}
											}

											if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
											{
												m_cboxMasterformPropertyUseItem.setSelected(true);
											}
										}
										else // POM Attributes
										{
											m_cbMasterFormPOMAttr.setSelectedItem(m_referenceOptions);

											if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
											{
												m_cboxMasterformPOMAttributeUseItem.setSelected(true);
											}
										}

										m_referenceObjectType = null;
										m_referenceOptions = null;
										m_refAttrItem = null;
									}
									else
									{
										setMasterformPOMAttrComponents();
										setMasterformTypePropertiesComponents();
									}
								}
								else
								{
									m_buttonApply.setEnabled(false);
									m_statusTextField.setText(m_registry.getString(
											"referenceAttributeNotClassifiableTypeMessage.MSG",
											"!!!The selected type is not classifiable!"));
									setComboBoxForMasterformPOMAttributes(null);
									setComboBoxForMasterformProperties(null);
								}
							}
							else
							{
								setComboBoxForMasterformPOMAttributes(null);
								setComboBoxForMasterformProperties(null);
							}
						}
					}
					catch (Exception exception)
					{
						System.out.println("Exception in ICADictionaryRefAttributePanel:valueChanged!");
						exception.printStackTrace();
					}
					pack();
				}
			});
	}

	/**
	 *  Creates the object that are necessary for the ICO panel.
	 */
	private void initializeICOAttributeComponents()
	{
		// Apply is enabled as soon as the ICO card is built. validateSelection checks the
		// attribute choice later.
		m_buttonApply.setEnabled(true);
		ICADictionaryRefAttributeContext g4mContext =
			new ICADictionaryRefAttributeContext(this, m_adminContext);
		m_g4mTree = new G4MTree(g4mContext);
		m_g4mTree.setShowPopupMenu(false);
		m_checkBoxDisplayIcoID = new JCheckBox(m_registry.getString(
			"referenceAttributeICOCheckBoxDisplayICOId.NAME", "!!!display ICO id"));
		m_checkBoxDisplayIcoID.setToolTipText(m_registry.getString(
			"referenceAttributeICOCheckBoxDisplayICOId.TIP", "!!!"));

		// Disabled by default
		m_checkBoxDisplayIcoID.setEnabled(false);
		m_checkBoxDisplayIcoID.addItemListener(new ItemListener()
			{

				/**
				 * Changes the state of the dependent components.
				 */
				public void itemStateChanged(ItemEvent e)
				{
					// Showing the ICO id replaces an attribute choice, so the attribute combo and
					// its details are disabled.
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						m_cbAttributesOfTheSelectedNode.setEnabled(false);
						m_labelAttributeIdValue.setEnabled(false);
						m_labelAttributeTypeValue.setEnabled(false);
					}
					else
					{
						// The combo is re-enabled only when the class has attributes.
						if (m_cbAttributesOfTheSelectedNode.getItemCount() > 0)
						{
							m_cbAttributesOfTheSelectedNode.setEnabled(true);
						}

						m_labelAttributeIdValue.setEnabled(true);
						m_labelAttributeTypeValue.setEnabled(true);
					}
				}
			});

		// ico class attributes
		m_cbAttributesOfTheSelectedNode = new JComboBox();
		m_cbAttributesOfTheSelectedNode.setPreferredSize(new Dimension(140, 20));
		m_cbAttributesOfTheSelectedNode.setEnabled(false);

		m_cbAttributesOfTheSelectedNode.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{

					// Show the attribute properties
					int selectedClassAttr = -1;

					selectedClassAttr = m_cbAttributesOfTheSelectedNode.getSelectedIndex();

					if (selectedClassAttr >= 0)
					{
						try
						{
							// The index matches m_ICSAdminClassAttribute because the combo is
							// filled from that array in order.
							m_labelAttributeIdValue.setText(Integer.toString(m_ICSAdminClassAttribute[
									selectedClassAttr].getAttributeId()));
							m_labelAttributeTypeValue.setText(m_ICSAdminClassAttribute[selectedClassAttr].getFormat1()
								.getDisplayString());
						}
						catch (Exception exception)
						{
							new IMANException(exception);
						}
					}
				}
			});
	}

	private void createClassifiedObjectCardPanel()
	{

		// *** POMClass Attribute
		JPanel panelPOMClassAttr = new JPanel();
		panelPOMClassAttr.add(m_cbWSOPOMAttr);
		panelPOMClassAttr.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
													 m_registry.getString(
			"referenceAttributeDialogClassifiedObjectPOMAttrTitledBorder.NAME"), TitledBorder.LEFT,
									TitledBorder.TOP));

		JPanel panelAdvancedOptions = new JPanel(new VerticalLayout(5));
		panelAdvancedOptions.add("left", m_cboxSetPOMClassDisabled);
		panelAdvancedOptions.add("left", m_cboxUseItem);
		panelAdvancedOptions.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														m_registry.getString(
			"referenceAttributeTitledBorderAdvancedOptions.NAME"), TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelWSOPOMTree = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		panelWSOPOMTree.add("left", new JScrollPane(m_wsoPOMTree));
		panelWSOPOMTree.add("left", panelAdvancedOptions);

		// Links diese Panel Tree und Properties andocken
		JPanel panelTmpPOMAttr = new JPanel(new HorizontalLayout());
		panelTmpPOMAttr.add("left.nobind.center.top", panelWSOPOMTree);
		panelTmpPOMAttr.add("left.nobind.center.top", panelPOMClassAttr);

		panelClassifiedObjectAttr = new JPanel(new BorderLayout());
		panelClassifiedObjectAttr.add(panelTmpPOMAttr, BorderLayout.CENTER);

		// *** Properties
		JPanel panelTypePropertiesAttr = new JPanel();
		panelTypePropertiesAttr.add(m_cbWSOTypeProperties);
		panelTypePropertiesAttr.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														   m_registry.getString(
			"referenceAttributeDialogClassifiedObjectTypePropTitledBorder.NAME"), TitledBorder.LEFT,
										  TitledBorder.TOP));

		JPanel panelAdvancedOptionsType = new JPanel(new VerticalLayout(5));
		panelAdvancedOptionsType.add("left", m_cboxSetTypeDisabled);
		panelAdvancedOptionsType.add("left", m_cboxUseItemType);
		panelAdvancedOptionsType.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
															m_registry.getString(
			"referenceAttributeTitledBorderAdvancedOptions.NAME"), TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelTypes = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		panelTypes.add("left", new JScrollPane(m_wsoTypeTree));
		panelTypes.add("left", panelAdvancedOptionsType);

		// Links type tree and property attributes.
		JPanel panelTmpProperties = new JPanel(new HorizontalLayout());
		panelTmpProperties.add("left.nobind.center.top", panelTypes);
		panelTmpProperties.add("left.nobind.center.top", panelTypePropertiesAttr);

		panelClassifiedObjectProperty = new JPanel(new BorderLayout());
		panelClassifiedObjectProperty.add(panelTmpProperties, BorderLayout.CENTER);

		// TABBED PANEL
		m_tabbedPanelClassifiedObject = new JTabbedPane();
		// Switching between the POM attribute and type property tabs re-checks whether the
		// selection in the new tab is classifiable.
		m_tabbedPanelClassifiedObject.addChangeListener(new ChangeListener()
			{

				// When a tab is selected, the state of the ok button is checked.
				public void stateChanged(ChangeEvent e)
				{
					m_statusTextField.setText("");
					ckeck2LockOKButton();
					pack();
				}
			});
		// Tab order matters: index 0 is POM attribute and index 1 is type property, both in
		// validateSelection and in showClassifiedObject.
		m_tabbedPanelClassifiedObject.addTab(m_classifiedObjectAttributeDisplayName, m_pomClassIcon,
											 panelClassifiedObjectAttr);
		m_tabbedPanelClassifiedObject.addTab(m_classifiedObjectPropertyDisplayName, m_typeIcon,
											 panelClassifiedObjectProperty);
	}

	private void createRelatedObjectCardPanel()
	{

		// *** POM Class Attributes
		JPanel panelRelatedObjectsAttr = new JPanel(new VerticalLayout(5));
		panelRelatedObjectsAttr.add("left", m_cbPOMClassAttr);
		panelRelatedObjectsAttr.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														   m_registry.getString(
			"referenceAttributeDialogRelatedObjectPOMAttrTitledBorder.NAME"), TitledBorder.LEFT,
										  TitledBorder.TOP));
		JPanel panelRelationsAttr = new JPanel(new VerticalLayout(10));
		panelRelationsAttr.add("left", m_cbImanRelationsForPOM);
		panelRelationsAttr.add("left", m_cboxDisableRelation);
		panelRelationsAttr.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
													  m_registry.getString(
			"referenceAttributeDialogTitledBorderRelatedObjectRelation.NAME", "!!!Relation"),
									 TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelAttributesAndRelation = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		panelAttributesAndRelation.add("left", panelRelatedObjectsAttr);
		panelAttributesAndRelation.add("left", panelRelationsAttr);

		JPanel panelAdvancedOptions = new JPanel(new VerticalLayout(5));
		panelAdvancedOptions.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														m_registry.getString(
			"referenceAttributeTitledBorderAdvancedOptions.NAME", "!!!Advanced options"),
									   TitledBorder.LEFT, TitledBorder.TOP));
		panelAdvancedOptions.add("left", m_cboxUseRelatedAttributePOMClassItem);

		JPanel panelTreeAndAdditionalOptions = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		panelTreeAndAdditionalOptions.add("left", new JScrollPane(m_pomTreeRelatedObject));
		panelTreeAndAdditionalOptions.add("left", panelAdvancedOptions);

		// Links tree and POM Class Attributes
		JPanel panelTmpRelatedObjectAttr = new JPanel(new HorizontalLayout());
		panelTmpRelatedObjectAttr.add("left.nobind.center.top", panelTreeAndAdditionalOptions);
		panelTmpRelatedObjectAttr.add("left.nobind.center.top", panelAttributesAndRelation);

		panelRelatedObjectAttr = new JPanel(new BorderLayout());
		panelRelatedObjectAttr.add(panelTmpRelatedObjectAttr, BorderLayout.CENTER);

		// *** Type Properties
		JPanel panelTypePropertiesAttr = new JPanel(new VerticalLayout(5));
		panelTypePropertiesAttr.add("left", m_cbRelatedObjectTypeProperties);
		panelTypePropertiesAttr.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														   m_registry.getString(
			"referenceAttributeDialogRelatedObjectTypePropTitledBorder.NAME", "!!!Property"),
										  TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelRelation4TypesAttr = new JPanel(new VerticalLayout(10));
		panelRelation4TypesAttr.add("left", m_cbImanRelationsForTypes);
		panelRelation4TypesAttr.add("left", m_cboxDisableRelationForTypes);
		panelRelation4TypesAttr.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														   m_registry.getString(
			"referenceAttributeDialogTitledBorderRelatedObjectRelation.NAME", "!!!Relation"),
										  TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelAdvancedOptions4Types = new JPanel(new VerticalLayout(5));
		panelAdvancedOptions4Types.add("left", m_cboxUseRelatedObjectItemType);
		panelAdvancedOptions4Types.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
															  m_registry.getString(
			"referenceAttributeTitledBorderAdvancedOptions.NAME", "!!!Advanced options"),
											 TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelPropertiesAndRelation = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		panelPropertiesAndRelation.add("left", panelTypePropertiesAttr);
		panelPropertiesAndRelation.add("left", panelRelation4TypesAttr);
		JPanel panelTreeAndAdvancedOptions = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		panelTreeAndAdvancedOptions.add("left", new JScrollPane(m_relatedObjectTypeTree));
		panelTreeAndAdvancedOptions.add("left", panelAdvancedOptions4Types);

		// Links tree and additional options and properties and relation options
		JPanel panelTmpProperties = new JPanel(new HorizontalLayout());
		panelTmpProperties.add("left.nobind.center.top", panelTreeAndAdvancedOptions);
		panelTmpProperties.add("left.nobind.center.top", panelPropertiesAndRelation);

		// Add components to relation object property panel
		panelRelatedObjectProperty = new JPanel(new BorderLayout());
		panelRelatedObjectProperty.add(panelTmpProperties, BorderLayout.CENTER);

		// TABBED PANEL
		m_tabbedPanelRelatedObject = new JTabbedPane();
		m_tabbedPanelRelatedObject.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
					if (index == 0)
					{ // Reset the status text field
						m_statusTextField.setText("");
					}
					pack();
				}
			});
		// Tab order matters here too: index 0 is the POM attribute tab and index 1 is the type
		// property tab, as read by validateSelection and showRelatedObject.
		m_tabbedPanelRelatedObject.addTab(m_relatedObjectAttributeDisplayName, m_pomClassIcon,
										  panelRelatedObjectAttr);
		m_tabbedPanelRelatedObject.addTab(m_relatedObjectPropertyDisplayName, m_typeIcon,
										  panelRelatedObjectProperty);
	}

	private void createMasterformAttributeCardPanel()
	{

		// *** POM Masterform Revision Attr
		m_labelMasterformStorageClass = new JLabel();
		m_labelMasterformStorageClass.setPreferredSize(new Dimension(100, 20));

		JPanel panelMasterformAttr = new JPanel(new HorizontalLayout(10));
		panelMasterformAttr.add("left.nobind.top.center", m_cbMasterFormPOMAttr);
		panelMasterformAttr.add("left.nobind.top.center", m_labelMasterformStorageClass);
		m_cboxMasterformPOMAttributeUseItem =
			new JCheckBox(m_registry.getString("referenceAttributeCheckBoxMasterformPOMAttrUseItem.NAME",
											   "!!!use Item"));
		m_cboxMasterformPOMAttributeUseItem.setToolTipText(m_registry.getString(
			"referenceAttributeCheckBoxMasterformPOMAttrUseItem.TIP", "!!!"));

		// Disable until an attribute is selected.
		m_cboxMasterformPOMAttributeUseItem.setEnabled(false);
		m_cboxMasterformPOMAttributeIgnoreType =
			new JCheckBox(m_registry.getString("referenceAttributeCheckBoxMasterformIgnoreType.NAME",
											   "!!!ignore the selected Type"));
		m_cboxMasterformPOMAttributeIgnoreType.setToolTipText(m_registry.getString(
			"referenceAttributeCheckBoxMasterformIgnoreType.TIP", ""));
		m_cboxMasterformPOMAttributeIgnoreType.setEnabled(false);

		JPanel panelAdvancedOptions = new JPanel(new VerticalLayout(10));
		panelAdvancedOptions.add("left", m_cboxMasterformPOMAttributeUseItem);
		panelAdvancedOptions.add("left", m_cboxMasterformPOMAttributeIgnoreType);
		panelAdvancedOptions.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
																		"Advanced Options",
																		javax.swing.border.TitledBorder.LEFT,
																		javax.swing.border.TitledBorder.TOP));

		JPanel panelTmpAttr = new JPanel(new VerticalLayout(10, 10, 10, 20, 5));
		panelTmpAttr.add("top.nobind.left.center", panelMasterformAttr);
		panelTmpAttr.add("top.nobind.left.center", panelAdvancedOptions);

		// *** Properties
		m_cboxMasterformPropertyUseItem =
			new JCheckBox(m_registry.getString("referenceAttributeCheckBoxMasterformPropertyUseItem.NAME",
											   "!!!use Item"));
		m_cboxMasterformPropertyUseItem.setToolTipText(m_registry.getString(
			"referenceAttributeCheckBoxMasterformPropertyUseItem.TIP", "!!!"));
		m_cboxMasterformPropertyUseItem.setEnabled(false);
		m_cboxMasterformPropertyIgnoreType =
			new JCheckBox(m_registry.getString("referenceAttributeCheckBoxMasterformIgnoreType.NAME",
											   "!!!ignore the selected Type"));
		m_cboxMasterformPropertyIgnoreType.setToolTipText(m_registry.getString(
			"referenceAttributeCheckBoxMasterformIgnoreType.TIP", ""));
		m_cboxMasterformPropertyIgnoreType.setEnabled(false);

		JPanel panelAdvancedOptions2 = new JPanel(new VerticalLayout(10));
		panelAdvancedOptions2.add("left", m_cboxMasterformPropertyUseItem);
		panelAdvancedOptions2.add("left", m_cboxMasterformPropertyIgnoreType);

		panelAdvancedOptions2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
																		 "Advanced Options",
																		 javax.swing.border.TitledBorder.LEFT,
																		 javax.swing.border.TitledBorder.TOP));

		JPanel panelTmpProperties = new JPanel(new VerticalLayout(10, 10, 10, 20, 5));
		panelTmpProperties.add("top.nobind.left.center", m_cbMasterformProperties);
		panelTmpProperties.add("top.nobind.left.center", panelAdvancedOptions2);

		// Tabbed Panel
		m_tabbedPanelMasterform = new JTabbedPane();
		m_tabbedPanelMasterform.addChangeListener(new ChangeListener()
			{

				// Reset the status text field
				public void stateChanged(ChangeEvent e)
				{
					int index = ((JTabbedPane) e.getSource()).getSelectedIndex();

					if (index == 0)
					{
						m_statusTextField.setText("");
					}
					pack();
				}
			});
		// Index 0 is the POM storage attribute tab and index 1 is the type property tab. The
		// property combo's listener and showMasterform depend on this order.
		m_tabbedPanelMasterform.addTab(m_masterformObjectAttributeDisplayName, m_pomClassIcon, panelTmpAttr);
		m_tabbedPanelMasterform.addTab(m_masterformObjectPropertyDisplayName, m_typeIcon, panelTmpProperties);

		// Add components to Masterform Panel
		panelWSOMasterformAttr =
			new JPanel(new PropertyLayout(10, 50, 10, 10, 10,
									  10));
		panelWSOMasterformAttr.add("1.1.LEFT.TOP.PREFERRED.PREFERRED", new JScrollPane(m_masterformTypeTree));
		panelWSOMasterformAttr.add("1.2.LEFT.TOP.PREFERRED.PREFERRED", m_tabbedPanelMasterform);
	}

	private void createICOAttributeCardPanel()
	{

		// Panel with the attributes of the ics (ico) class
		JPanel panelICOClassAttribute = new JPanel();
		panelICOClassAttribute.add(m_cbAttributesOfTheSelectedNode);
		panelICOClassAttribute.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
														  m_registry.getString(
			"referenceAttributeTitledBorderICOClassAttributes.NAME", "!!!Attribute"), TitledBorder.LEFT,
										 TitledBorder.TOP));
		final JLabel labelAttributeId = new JLabel(m_registry.getString(
			"referenceAttributeICOClassAttributeID.NAME", "!!!ID"));
		final JLabel labelAttributeType = new JLabel(m_registry.getString(
			"referenceAttributeICOClassAttributeFORMAT.NAME", "!!!Format"));
		m_labelAttributeIdValue = new JLabel();
		m_labelAttributeTypeValue = new JLabel();
		JPanel panelDisplayAttributeProperties = new JPanel(new PropertyLayout());
		panelDisplayAttributeProperties.add("1.1.LEFT.TOP.PREFERRED.PREFERRED", labelAttributeId);
		panelDisplayAttributeProperties.add("1.2.LEFT.TOP.PREFERRED.PREFERRED", m_labelAttributeIdValue);
		panelDisplayAttributeProperties.add("2.1.LEFT.TOP.PREFERRED.PREFERRED", labelAttributeType);
		panelDisplayAttributeProperties.add("2.2.LEFT.TOP.PREFERRED.PREFERRED", m_labelAttributeTypeValue);
		panelDisplayAttributeProperties.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
																   m_registry.getString(
			"referenceAttributeTitledBorderICOInfo.NAME", "!!!Info"), TitledBorder.LEFT, TitledBorder.TOP));

		JPanel panelAttributesInfos = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
		panelAttributesInfos.add("left", m_checkBoxDisplayIcoID);
		panelAttributesInfos.add("left", panelICOClassAttribute);
		panelAttributesInfos.add("left", panelDisplayAttributeProperties);

		// Add components to icoattr panel
		panelICOAttr = new JPanel(new BorderLayout());
		panelICOAttr.add(new JScrollPane(m_g4mTree), BorderLayout.CENTER);
		panelICOAttr.add(panelAttributesInfos, BorderLayout.EAST);
	}

	/**
	 * Shows the selected reference attribute.
	 *
	 * @param	  refAttr	A concatenated String which is made of the main, subtype,
	 * item and optional parameters separated by @
	 * @param	 referenceObjectType	A POM class name or a POM relation name.
	 * @param	 referenceOptions	The POM class attribute name, the type
	 * property or for example a runtime property.
	 */
	public void showSelectedReferenceAttr(String refAttr, String referenceObjectType, String referenceOptions)
	{
		Debug.println("ICA", "ICADictionaryRefAttributeDialog:showSelectedReferenceAttr()");
		Debug.println("ICA", refAttr + " " + referenceObjectType + " " + referenceOptions);

		// *** Divide the concatenated string into single components.
		splitConcatenatedString(refAttr);
		// These pending values are read and then set to null by the tree selection listeners and
		// by setComboBoxAttributesForAnICOAttribute. A stored reference is therefore applied to
		// the first matching selection only, and later user selections start clean.
		m_referenceObjectType = referenceObjectType;
		m_referenceOptions = referenceOptions;

		// Set the radio buttons.
		Enumeration radioButtonenum = radioButtonGroupKindOfReferenceAttr.getElements();
		JRadioButton tmpRadioButton;
		while (radioButtonenum.hasMoreElements())
		{
			tmpRadioButton = (JRadioButton) radioButtonenum.nextElement();

			// --Type
			if (tmpRadioButton.getActionCommand().equals(m_refAttrMainType))
			{
				// doClick fires the radio button's action listener, which builds that card on
				// first use. The show methods called below need the card's components to exist.
				// Only the first button whose action command equals the main type is clicked.
				tmpRadioButton.doClick();
				tmpRadioButton.setSelected(true);
				break;
			}
		}

		// The ICO button is disabled, so its click above does not build the ICO card.
		if (m_refAttrMainType.equals(ICO_OBJECT_INTERN) && !m_booleanIcoAttrPanelLoaded)
		{
			initializeICOAttributeComponents();
			createICOAttributeCardPanel();
			cardPanel.add(panelICOAttr, ICO_OBJECT_INTERN);
			m_booleanIcoAttrPanelLoaded = true;
		}

		// Show the tree of the selected refAttr
		((CardLayout) cardPanel.getLayout()).show(cardPanel, m_refAttrMainType);

		// A main type that matches none of the constants leaves the dialog as it is.
		if (m_refAttrMainType.equals(CLASSIFIED_OBJECT_INTERN))
		{
			showClassifiedObject(m_refAttrSubType, referenceObjectType, referenceOptions);
		}
		else if (m_refAttrMainType.equals(MASTERFORM_OBJECT_INTERN))
		{
			showMasterform(m_refAttrSubType, referenceObjectType, referenceOptions);
		}
		else if (m_refAttrMainType.equals(RELATED_OBJECT_INTERN))
		{
			showRelatedObject(m_refAttrSubType, referenceObjectType, referenceOptions);
		}
		else if (m_refAttrMainType.equals(ICO_OBJECT_INTERN))
		{

			// The ICO class node has to be selected.
			if (null != referenceOptions && referenceOptions.length() > 0) // ico attribute id
			{
				if (null != referenceObjectType && referenceObjectType.length() > 0)
				{
					// The pending fields are cleared right after the expansion, so they are not
					// kept for a later selection in the ICO tree.
					m_g4mTree.expandToClass(m_referenceObjectType, false);
					m_referenceObjectType = null;
					m_referenceOptions = null;
				}
			}
		}
	}

	/**
	 *  Shows the selected reference attribute for the panel Classified Object.
	 *
	 * @param	  subType	POM Attribute or Type Property.
	 * @param	 referenceObjectType	POM Class or Type.
	 *
	 *
	 * @see		#showSelectedReferenceAttr(String, String, String)
	 */
	public void showClassifiedObject(String subType, final String referenceObjectType, String referenceOptions)
	{
		if (subType.equals(TYPE_PROP_INTERN)) // Property
		{
			m_tabbedPanelClassifiedObject.setSelectedIndex(1); // Properties tab

			// To show the types tree
			if (null != referenceOptions && referenceOptions.length() > 0)
			{
				if (null != referenceObjectType && referenceObjectType.length() > 0)
				{

					// Alle Nodes expandieren, danach wird die richtige Selektiert.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// All nodes are loaded first so that the stored type's node exists
								// when it is selected. The selection fires the tree listener,
								// which applies and clears the pending values.
								AIFTreeNode rootNode = m_wsoTypeTree.getRootNode();
								m_wsoTypeTree.loadAllNodes(rootNode);
								m_wsoTypeTree.setSelectedNode(m_referenceObjectType);
							}
						});

				}
				else
				{

					// Disable the type selection because no type is used
					m_cboxSetTypeDisabled.setSelected(true);
					m_cboxSetTypeDisabled.setSelected(true);
					// No type is stored, so the stored property name is shown as the only entry in
					// a disabled combo.
					m_cbWSOTypeProperties.removeAllItems();
					m_cbWSOTypeProperties.addItem(referenceOptions);
					m_cbWSOTypeProperties.setEnabled(false);

					if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
					{
						m_cboxUseItemType.setSelected(true);
						m_refAttrItem = null;
					}

					m_referenceObjectType = null;
					m_referenceOptions = null;
				}
			}
		}
		else
		{ // POM Attribute
			m_tabbedPanelClassifiedObject.setSelectedIndex(0); // POM Attribute tab

			// To show the POM class tree
			if (null != referenceOptions && referenceOptions.length() > 0)
			{
				if (null != referenceObjectType && referenceObjectType.length() > 0)
				{

					// select the POM class node (only this) without expanding the tree.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// Selecting the node fires the POM tree listener, which fills the
								// attributes and applies the pending values.
								m_wsoPOMTree.setSelectedNode(m_referenceObjectType);
							}
						});
				}
				else // Disable POM Class selection
				{
					m_cboxSetPOMClassDisabled.setSelected(true);
					m_cbWSOPOMAttr.removeAllItems();
					// No POM class is stored, so the stored attribute name is shown as the only
					// entry in a disabled combo.
					m_cbWSOPOMAttr.addItem(referenceOptions);
					m_cbWSOPOMAttr.setEnabled(false);

					if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
					{
						m_cboxUseItem.setSelected(true);
						m_refAttrItem = null;
					}

					m_referenceObjectType = null;
					m_referenceOptions = null;
				}
			}
		}
	}

	/**
	 *  Shows the selected reference attribute for the panel Masterform.
	 *
	 * @param	  subType	POM Attribute or Type Property.
	 * @param	 referenceObjectType	POM Class or Type.
	 *
	 *
	 * @see		#showSelectedReferenceAttr(String, String, String)
	 */
	public void showMasterform(String subType, final String referenceObjectType, String referenceOptions)
	{
		if (subType.equals(TYPE_PROP_INTERN)) // Property
		{
			m_tabbedPanelMasterform.setSelectedIndex(1); // Properties tab

			// To show the type tree
			if (null != referenceOptions && referenceOptions.length() > 0)
			{
				if (null != referenceObjectType && referenceObjectType.length() > 0)
				{

					// all nodes will be expanded.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								AIFTreeNode rootNode = m_masterformTypeTree.getRootNode();
								// Nodes are loaded before the selection so the stored type can be
								// found. The selection fires the masterform tree listener, which
								// applies the pending values.
								m_masterformTypeTree.loadAllNodes(rootNode);
								m_masterformTypeTree.setSelectedNode(m_referenceObjectType);
							}
						});
				}
				else // Disable the type selection because no type is used
				{
					m_cboxMasterformPropertyIgnoreType.setSelected(true);
					// With the type ignored, the stored property name is shown alone in a disabled
					// combo.
					m_cbMasterformProperties.removeAllItems();
					m_cbMasterformProperties.addItem(referenceOptions);
					m_cbMasterformProperties.setEnabled(false);

					if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
					{
						m_cboxMasterformPropertyUseItem.setSelected(true);
						m_refAttrItem = null;
					}

					m_referenceOptions = null;
					m_referenceObjectType = null;
				}
			}
		}
		else
		{ // POM Attribute
			m_tabbedPanelMasterform.setSelectedIndex(0); // POM Attribute tab

			// Show the type tree
			if (null != referenceOptions && referenceOptions.length() > 0)
			{
				if (null != referenceObjectType && referenceObjectType.length() > 0)
				{

					// all nodes will be loaded, then the type node is selected.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								AIFTreeNode rootNode = m_masterformTypeTree.getRootNode();
								m_masterformTypeTree.loadAllNodes(rootNode);
								m_masterformTypeTree.setSelectedNode(m_referenceObjectType);
							}
						});
				}
				else // Disable the type selection
				{
					m_cboxMasterformPOMAttributeIgnoreType.setSelected(true);
					m_cbMasterFormPOMAttr.removeAllItems();
					m_cbMasterFormPOMAttr.addItem(referenceOptions);
					m_cbMasterFormPOMAttr.setEnabled(false);

					if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
					{
						m_cboxMasterformPOMAttributeUseItem.setSelected(true);
						m_refAttrItem = null;
					}

					m_referenceOptions = null;
					m_referenceObjectType = null;
				}
			}
		}
	}

	/**
	 *  Shows the selected reference attribute for the panel Related Object.
	 *
	 * @param	  subType	POM Attribute or Type Property.
	 * @param	 referenceObjectType	POM Class or Type.
	 *
	 *
	 * @see		#showSelectedReferenceAttr(String, String, String)
	 */
	public void showRelatedObject(String subType, final String referenceObjectType, String referenceOptions)
	{
		if (subType.equals(TYPE_PROP_INTERN)) // Property
		{
			m_tabbedPanelRelatedObject.setSelectedIndex(1); // Properties tab

			// To show the type tree
			if (null != referenceOptions && referenceOptions.length() > 0)
			{
				if (null != referenceObjectType && referenceObjectType.length() > 0)
				{

					// all nodes will be expanded.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								AIFTreeNode rootNode = m_relatedObjectTypeTree.getRootNode();
								m_relatedObjectTypeTree.loadAllNodes(rootNode);
								// A stored type missing from the tree is tolerated here: nothing
								// is selected, and the pending values stay set.
								TreeNode node = m_relatedObjectTypeTree.findNode(m_referenceObjectType);

								if (node != null)
								{
									m_relatedObjectTypeTree.setSelectedNode(node);
								}
							}
						});
				}
				else
				{
					m_cbRelatedObjectTypeProperties.removeAllItems();
					m_cbRelatedObjectTypeProperties.addItem(referenceOptions);
					m_cbRelatedObjectTypeProperties.setEnabled(false);

					if (null != m_refAttrItem && m_refAttrItem.equals("Item"))
					{
						m_cboxUseRelatedObjectItemType.setSelected(true);
						m_refAttrItem = null;
					}

					// The same relation rule as in the tree listener: "r" with a value selects
					// that relation, and anything else means "any Relation".
					if (m_refAttrOptionParameter.equals("r") && m_refAttrOptionValue.length() > 0)
					{
						m_cboxDisableRelationForTypes.setSelected(false);

						ComboBoxModel relationBoxModel = m_cbImanRelationsForTypes.getModel();
						relationBoxModel.setSelectedItem(m_refAttrOptionValue);
						m_cbImanRelationsForTypes.setModel(relationBoxModel);
					}
					else
					{
						m_cboxDisableRelationForTypes.setSelected(true);
						m_cbImanRelationsForTypes.setEnabled(false);
					}
				}
			}
		}
		else
		{ // POM Attribute
			m_tabbedPanelRelatedObject.setSelectedIndex(0); // POM Attribute tab

			// Show POM class tree
			if (null != referenceOptions && referenceOptions.length() > 0
				 && null != referenceObjectType && referenceObjectType.length() > 0)
			{

				// select the POM class node
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							m_pomTreeRelatedObject.setSelectedNode(m_referenceObjectType);
						}
					});
			}
		}
	}

	/**
	 * Checks the selection.
	 * If the selection is ok, a reference attribute is created from a concatenated string.
	 * This string is made of the main, subtype, item and optional parameters separated by @
	 * Details see #createConcatenatedString
	 */
	public boolean validateSelection()
	{
		// The defaults are item "NONE", no option and an empty reference object type, which stands
		// for an ignored class or type. The result tells the OK button whether to close the
		// dialog.
		String userSelectedRefAttr = "NONE";
		String optionParameter = "";
		String optionValue = "";
		String referenceObjectType = "";
		boolean referenceattrSelected = false;

		// *** CLASSIFIED OBJECT PANEL
		if (rbClassifiedObjectAttr.isSelected())
		{
			int tabIndex = m_tabbedPanelClassifiedObject.getSelectedIndex();

			// --- POM Attribute panel
			if (tabIndex == 0 && isClassifiedObjectAttributeSelectionValid())
			{
				int selectedClassAttribute = -1;

				try
				{
					// With "ignore the selected POM Class" checked, the reference object type
					// stays empty.
					if (!m_cboxSetPOMClassDisabled.isSelected())
					{
						referenceObjectType = m_wsoPOMClass.getClassName();
					}
					// if the Item check box is selected the Item class is choosen
					if (m_cboxUseItem.isSelected())
					{
						userSelectedRefAttr = "Item";
					}

					// Search the selected attribute in the IMANAttribute array.
					selectedClassAttribute = m_cbWSOPOMAttr.getSelectedIndex();

					// Nothing is stored when no attribute is selected. The method then returns
					// false and the dialog stays open.
					if (selectedClassAttribute >= 0)
					{
						// Create refAttr
						String postion2 = createConcatenatedString(CLASSIFIED_OBJECT_INTERN, POM_ATTRIBUTE_INTERN,
																	userSelectedRefAttr, optionParameter,
																	optionValue);
						m_adminRefAttrPanel.setReferenceAttribute(postion2,
																   referenceObjectType,
																   (null != m_wsoIMANClassAttr)
																	   ? m_wsoIMANClassAttr[selectedClassAttribute].getAttributeName()
																	   : m_cbWSOPOMAttr.getSelectedItem().toString());
						referenceattrSelected = true;
					}
				}
				catch (IMANException exception)
				{
					exception.printStackTrace();
				}
			}
			else if (tabIndex == 1 && isClassifiedObjectPropertySelectionValid())
			{ // --- Properties panel
				if (!m_cboxSetTypeDisabled.isSelected())
				{
					// With "ignore the selected Type" checked, the reference object type stays
					// empty.
					referenceObjectType = m_wsoTypeComponent.toString();
				}

				// subtype
				if (m_cboxUseItemType.isSelected())
				{
					userSelectedRefAttr = "Item";
				}
				String position2 =
					createConcatenatedString(CLASSIFIED_OBJECT_INTERN, TYPE_PROP_INTERN, userSelectedRefAttr,
											  optionParameter, optionValue);

				// Search the selected property in the attributes array.
				int selectedProperty = m_cbWSOTypeProperties.getSelectedIndex();

				// Set the reference attribute.
				m_adminRefAttrPanel.setReferenceAttribute(position2, referenceObjectType,
														   (null != m_wsoTypePropertyDescriptor)
															   ? m_wsoTypePropertyDescriptor[selectedProperty].getName()
															   : m_cbWSOTypeProperties.getSelectedItem().toString());
				referenceattrSelected = true;
			}
		}

		// *** ICO 
		if (rbICOAttr.isSelected() && isICORefAttrValidly())
		{
			// The ICO reference stores the ICS class id as the object type and the attribute id as
			// the option, or -599 when the ICO id is displayed.
			String icsClassID = m_ICSAdminClass.getId();
			String icsProperty = "";
			int icsAttrIndex = -1;

			icsAttrIndex = m_cbAttributesOfTheSelectedNode.getSelectedIndex();

			// -599 stands for the display of the ICO id
			if (m_checkBoxDisplayIcoID.isSelected())
			{
				icsProperty = String.valueOf(-599);
			}
			else
			{
				icsProperty = String.valueOf(m_ICSAdminClassAttribute[icsAttrIndex].getAttributeId());
			}

			String refAttr =
				createConcatenatedString(ICO_OBJECT_INTERN, POM_ATTRIBUTE_INTERN, userSelectedRefAttr,
										  optionParameter, optionValue);
			m_adminRefAttrPanel.setReferenceAttribute(refAttr, icsClassID, icsProperty);
			referenceattrSelected = true;
		}

		// *** RELATION OBJECT PANEL
		if (rbRelatedObjectAttr.isSelected())
		{
			try
			{
				int tabIndex = m_tabbedPanelRelatedObject.getSelectedIndex();

				// POM ATTRIBUTE
				if (tabIndex == 0 && isRelationObjectPOMAttrValidly())
				{
					referenceObjectType = m_pomClass.getClassName();
					if (m_cboxUseRelatedAttributePOMClassItem.isSelected())
					{
						userSelectedRefAttr = "Item";
					}

					// For additional POM Reference info
					optionParameter = "r:";
					if (m_cbImanRelationsForPOM.getItemCount() > 0 && !m_cboxDisableRelation.isSelected())
					{
						optionValue = imanRelationcomponents[m_cbImanRelationsForPOM.getSelectedIndex()].getTypeName();
					}

					// The selected attribute of the combo box.
					Object selectedAttribute = m_cbPOMClassAttr.getSelectedItem();

					// POM Attribute
					// Create the reference attribute position2
					String position2 =
						createConcatenatedString(RELATED_OBJECT_INTERN, POM_ATTRIBUTE_INTERN, userSelectedRefAttr,
												  optionParameter, optionValue);

					// Set the reference attribute.
					m_adminRefAttrPanel.setReferenceAttribute(position2, referenceObjectType,
															   selectedAttribute.toString());
					referenceattrSelected = true;
				}
				else if (tabIndex == 1 && isRelatedObjectTypePropertySelectionValid())
				{
					// PROPERTY
					// Related Object-> Types
					// Create refAttr
					// position1
					if (null != m_relatedObjectTypeComponent)
					{
						referenceObjectType = m_relatedObjectTypeComponent.toString();
					}

					// Subtype
					if (m_cboxUseRelatedObjectItemType.isSelected())
					{
						userSelectedRefAttr = "Item";
					}

					// for additional POM Reference info
					optionParameter = "r:";

					if (m_cbImanRelationsForTypes.getItemCount() > 0 && !m_cboxDisableRelationForTypes.isSelected())
					{
						optionValue = imanRelationcomponents[m_cbImanRelationsForTypes.getSelectedIndex()].getTypeName();
					}

					// Related Object POM Attribute (= position2 ) 
					String refAttr =
						createConcatenatedString(RELATED_OBJECT_INTERN, TYPE_PROP_INTERN, userSelectedRefAttr,
												  optionParameter, optionValue);

					int selectedProperty = m_cbRelatedObjectTypeProperties.getSelectedIndex();

					// Set the reference attribute for related object.
					m_adminRefAttrPanel.setReferenceAttribute(refAttr, referenceObjectType,
															   (null != m_relatedObjectTypePropertyDescriptor)
																   ? m_relatedObjectTypePropertyDescriptor[selectedProperty].getName()
																   : m_cbRelatedObjectTypeProperties.getSelectedItem().toString());
					referenceattrSelected = true;
				}
			}
			catch (IMANException exception)
			{
				exception.printStackTrace();
			}
		}

		// *** MASTERFORM PANEL
		if (rbWSOMasterformAttr.isSelected())
		{
			try
			{
				int tabIndex = m_tabbedPanelMasterform.getSelectedIndex();
				// POM ATTRIBUTE
				if (tabIndex == 0 && isMasterformPOMAttributeValid())
				{
					// For masterforms "use Item" counts only when a type is used. With the type
					// ignored, both the type and the item flag are left out.
					if (!m_cboxMasterformPOMAttributeIgnoreType.isSelected())
					{
						referenceObjectType = m_typeComponent.toString();
						if (m_cboxMasterformPOMAttributeUseItem.isSelected())
						{
							userSelectedRefAttr = "Item";
						}
					}
					// position2
					String position2 =
						createConcatenatedString(MASTERFORM_OBJECT_INTERN, POM_ATTRIBUTE_INTERN,
												  userSelectedRefAttr, optionParameter, optionValue);

					// Masterform object POM Attribute
					Object atombute =  m_cbMasterFormPOMAttr.getSelectedItem();
					m_adminRefAttrPanel.setReferenceAttribute(position2, referenceObjectType, atombute.toString());
					referenceattrSelected = true;
				}
				else if ((tabIndex == 1) && (isMasterformPropertyValid()))
				{
					if (!m_cboxMasterformPropertyIgnoreType.isSelected())
					{
						referenceObjectType = m_typeComponent.toString();
						if (m_cboxMasterformPropertyUseItem.isSelected())
						{
							userSelectedRefAttr = "Item";
						}
					}

					// position2
					String position2 =
						createConcatenatedString(MASTERFORM_OBJECT_INTERN, TYPE_PROP_INTERN,
												  userSelectedRefAttr, optionParameter, optionValue);

					int selectedProperty = m_cbMasterformProperties.getSelectedIndex();

					// Set the reference attribute for masterform object.
					m_adminRefAttrPanel.setReferenceAttribute(position2,
															   referenceObjectType,
															   (null != m_displayablePropertyDescriptor)
																   ? m_displayablePropertyDescriptor[selectedProperty].getName()
																   : m_cbMasterformProperties.getSelectedItem().toString());
					referenceattrSelected = true;
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}

		return referenceattrSelected;
	}

	// --------------------------------------------------
	// *** Check components
	// --------------------------------------------------
	/**
	 * Checks the selection state of the POM class attributes and the Types.
	 * If no attribute or property is selected a message will popup.
	 *
	 * @return true if the attribute selection is ok.
	 */
	public boolean isClassifiedObjectAttributeSelectionValid()
	{
		// Valid means the combo exists and has entries, and a message box is shown otherwise. The
		// combo is null when its card was never built.
		boolean isValid = true;

		// *** The attributes must be selected of the combo box
		// *** (Items in the combo box).
		if (null == m_cbWSOPOMAttr || m_cbWSOPOMAttr.getItemCount() <= 0)
		{
			showNoneAttributeSelectedMessageBox();
			isValid = false;
		}
		return isValid;
	}

	public boolean isClassifiedObjectPropertySelectionValid()
	{
		boolean isValid = true;

		// *** The properties must be selected of the combo box
		// *** (Items in the combo box).
		if (null == m_cbWSOTypeProperties || m_cbWSOTypeProperties.getItemCount() <= 0)
		{
			showNoneAttributeSelectedMessageBox();
			isValid = false;
		}
		return isValid;
	}

	public boolean isMasterformPOMAttributeValid()
	{
		if (m_cbMasterFormPOMAttr != null && m_cbMasterFormPOMAttr.getItemCount() > 0)
		{
			return true;
		}
		else
		{
			showNoneAttributeSelectedMessageBox();
			return false;
		}
	}

	public boolean isMasterformPropertyValid()
	{
		if (m_cbMasterformProperties != null && m_cbMasterformProperties.getItemCount() > 0)
		{
			return true;
		}
		else
		{
			showNoneAttributeSelectedMessageBox();
			return false;
		}
	}

	public boolean isRelationObjectPOMAttrValidly()
	{
		boolean isValid = true;

		if (m_cbPOMClassAttr == null || m_cbPOMClassAttr.getItemCount() <= 0)
		{
			showNoneAttributeSelectedMessageBox();
			isValid = false;
		}
		return isValid;
	}

	public boolean isRelatedObjectTypePropertySelectionValid()
	{
		boolean isValid = true;

		// *** The properties must be selected of the combo box
		// *** (Items in the combo box).
		if (null == m_cbRelatedObjectTypeProperties || m_cbRelatedObjectTypeProperties.getItemCount() <= 0)
		{
			showNoneAttributeSelectedMessageBox();
			isValid = false;
		}
		return isValid;
	}

	public boolean isICORefAttrValidly()
	{
		boolean isValid = true;

		if (m_cbAttributesOfTheSelectedNode == null
			 || m_cbAttributesOfTheSelectedNode.getItemCount() <= 0)
		{
			showNoneAttributeSelectedMessageBox();
			isValid = false;
		}
		return isValid;
	}

	// --------------------------------------------------
	// *** Check Classifiable
	// --------------------------------------------------
	/**
	 * Checks if the POM class attribute of the specified class is classifiable,
	 * defined in the preference <I>ICS_classifiable_types</I>.
	 *
	 * @param		className	the name of the POM class.
	 *
	 * @return		Returns true if the POM class attributes are classifiable.
	 */
	public boolean isPOMClassAttributeClassifiable(String className)
	{
		// The preference lists type names. Each is mapped to its POM class and that class name is
		// compared, so a class is classifiable when it backs any listed type. A missing or empty
		// preference makes nothing classifiable.
		boolean isPOMClassAttributeClassifiable = false;

		try
		{
			// read preference
			String preferences[] = m_adminContext.getSession().getPreferenceService()
				.getStringArray(IMANPreferenceService.IMAN_preference_site, "ICS_classifiable_types", null);

			IMANTypeService typeService = m_adminContext.getSession().getTypeService();
			IMANClass imanClass;

			// check if the selected class is one of the preference
			if (null != preferences && preferences.length > 0)
			{
				for (int i = 0; i < preferences.length; i++)
				{
					imanClass = typeService.getTypeComponent(preferences[i]).getIMANClass();
					if (null != imanClass && imanClass.getClassName().equals(className))
					{
						isPOMClassAttributeClassifiable = true;
						break;
					}
				}
			}
		}
		catch (IMANException exception)
		{
			exception.printStackTrace();
		}
		return isPOMClassAttributeClassifiable;
	}

	/**
	 * Checks if the item property of the specified type is classifiable,
	 * defined in the preference <I>ICS_classifiable_types</I>.
	 *
	 * @param		typeName	the name of the type.
	 *
	 * @return		Returns true if the type properties are classifiable.
	 */
	public boolean isTypePropertyClassifiable(String typeName)
	{
		// Type names are compared directly and case-sensitively with the preference entries. A
		// missing or empty preference makes nothing classifiable.
		boolean isTypePropertyClassifiable = false;

		try
		{
			// read preference
			String preferences[] = m_adminContext.getSession().getPreferenceService()
				.getStringArray(IMANPreferenceService.IMAN_preference_site, "ICS_classifiable_types", null);

			// check if the item is one of the preference
			if (null != preferences && preferences.length > 0)
			{
				for (int i = 0; i < preferences.length; i++)
				{
					if (preferences[i].equals(typeName))
					{
						isTypePropertyClassifiable = true;
						break;
					}
				}
			}
		}
		catch (IMANException exception)
		{
			exception.printStackTrace();
		}
		return isTypePropertyClassifiable;
	}

	/**
	 *  MessageBox which shows that none attribute is selected.
	 *
	 * @see		#validateSelection()
	 */
	public void showNoneAttributeSelectedMessageBox()
	{
		MessageBox.post(getOwner(),
						 m_registry.getString("referenceAttributeSelectionErrorMessage.MSG",
											   "!!!None Attribute selected!"), "Error", MessageBox.ERROR);
	}

	// --------------------------------------------------
	// *** SetComponent
	// --------------------------------------------------
	/**
	 * Shows all attributes of the selected ICS class in the combobox.
	 *
	 * @param		icsAdminClass	the selected ICS class.
	 */
	public void setComboBoxAttributesForAnICOAttribute(ICSAdminClass icsAdminClass)
	{
		try
		{
			// Every call starts from an empty, disabled state, so a null class or a class without
			// attributes leaves nothing selectable.
			m_cbAttributesOfTheSelectedNode.removeAllItems(); // By default no items
			m_cbAttributesOfTheSelectedNode.setEnabled(false);
			m_checkBoxDisplayIcoID.setSelected(false);
			m_checkBoxDisplayIcoID.setEnabled(false);
			m_labelAttributeIdValue.setText("");
			m_labelAttributeTypeValue.setText("");

			m_ICSAdminClass = icsAdminClass;

			if (icsAdminClass != null)
			{
				// This is assigned before the combo is filled, because the first addItem fires the
				// combo listener, which reads this array.
				m_ICSAdminClassAttribute = icsAdminClass.getAttributes();
				if (null != m_ICSAdminClassAttribute && m_ICSAdminClassAttribute.length > 0)
				{
					m_cbAttributesOfTheSelectedNode.setEnabled(true);
					for (int i = 0; i < m_ICSAdminClassAttribute.length; ++i)
					{
						m_cbAttributesOfTheSelectedNode.addItem(m_ICSAdminClassAttribute[i].getName());
					}

					// Check wether the refAttr is to be already set
					if (m_referenceOptions != null)
					{
						// The stored option is an attribute id in decimal, or -599 for the ICO id.
						// Text that is not a number throws, and the catch below ends the method
						// with the pending values still set.
						int icsAttrId = Integer.parseInt(m_referenceOptions);
						for (int i = 0; i < m_ICSAdminClassAttribute.length; ++i)
						{

							// ICO class id is selected in the ICO dialog
							if (icsAttrId == -599)
							{
								m_checkBoxDisplayIcoID.setSelected(true);
								break;
							}

							// Just check ico class attribute id
							else if (icsAttrId == m_ICSAdminClassAttribute[i].getAttributeId())
							{
								m_cbAttributesOfTheSelectedNode.setSelectedIndex(i);
								break;
							}
						}
						m_referenceOptions = null;
						m_referenceObjectType = null;
					}
					else
					{
						// Without a stored value, the details of entry 0, which the first addItem
						// selected, are shown.
						m_labelAttributeIdValue.setText(Integer.toString(m_ICSAdminClassAttribute[0].getAttributeId()));
						m_labelAttributeTypeValue.setText(m_ICSAdminClassAttribute[0].getFormat1()
							.getDisplayString());
					}
					m_checkBoxDisplayIcoID.setEnabled(true);
				}
			}
			pack();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Shows the masterform POM attributes in the combobox.
	 *
	 * @param		masterformPOMAttr	the POM attributes of the masterform.
	 */
	public void setComboBoxForMasterformPOMAttributes(IMANAttribute[] masterformPOMAttr)
	{

		// init
		m_cbMasterFormPOMAttr.removeAllItems();
		// A null or empty array leaves the combo empty and disabled. The option check boxes are
		// enabled only when attributes exist, and resetWSOMasterformAttrPanel disables them again.
		m_cbMasterFormPOMAttr.setEnabled(false);

		if (null != masterformPOMAttr && masterformPOMAttr.length > 0)
		{
			for (int i = 0; i < masterformPOMAttr.length; ++i)
			{
				m_cbMasterFormPOMAttr.addItem(masterformPOMAttr[i].getAttributeName());
			}
			m_cbMasterFormPOMAttr.setEnabled(true);
			m_cboxMasterformPOMAttributeUseItem.setEnabled(true);
			m_cboxMasterformPOMAttributeIgnoreType.setEnabled(true);
		}
	}

	/**
	 * Shows the displayable masterform properties in the combo box.
	 *
	 * @param		masterformPropertyDescriptor	the property descriptors of the masterform.
	 */
	public void setComboBoxForMasterformProperties(IMANPropertyDescriptor[] masterformPropertyDescriptor)
	{

		// init
		m_cbMasterformProperties.removeAllItems();
		m_cbMasterformProperties.setEnabled(false);

		if (null != masterformPropertyDescriptor && masterformPropertyDescriptor.length > 0)
		{

			// Only show displayable properties.
			m_displayablePropertyDescriptor = getDisplayablePropertyDescriptors(masterformPropertyDescriptor);

			for (int i = 0; i < m_displayablePropertyDescriptor.length; ++i)
			{
				m_cbMasterformProperties.addItem(m_displayablePropertyDescriptor[i].getDisplayName());
			}

			m_cbMasterformProperties.setEnabled(true);
			m_cboxMasterformPropertyUseItem.setEnabled(true);
			m_cboxMasterformPropertyIgnoreType.setEnabled(true);
		}
	}

	/**
	 * Returns the property type of the TC property as readable string.
	 *
	 * @param		type	Type of the property
	 *
	 * @return		String with the property kind of the TC Property.
	 */
	public String getTypeOfMasterformProperty(int type)
	{
		Object output = null;

		// type2 codes 0 to 5 map to unknown, POM attribute, POM reference, relation, compound and
		// runtime property, and any other code is shown as unknown. A runtime property gets a
		// second text appended, so the defaults give "!!!Runtime Property!!!-> not searchable!".
		switch (type)
		{
			case 0:
				output = m_registry.getString("referenceAttributeTypePropertyfUnknown.NAME", "!!!Unknown");
				break;

			case 1:
				output = m_registry.getString("referenceAttributeTypePropertyfPOMAttr.NAME", "!!!POM Attribute");
				break;

			case 2:
				output = m_registry.getString("referenceAttributeTypePropertyfPOMRef.NAME", "!!!POM Reference");
				break;

			case 3:
				output = m_registry.getString("referenceAttributeTypePropertyfIMANRel.NAME", "!!!Iman Relation");
				break;

			case 4:
				output = m_registry.getString("referenceAttributeTypePropertyfCompoundProp.NAME",
											   "!!!Compound Property");
				break;

			case 5:
				output =
					m_registry.getString("referenceAttributeTypePropertyfRuntimeProp.NAME", "!!!Runtime Property")
					 + m_registry.getString("referenceAttributeTypePropertyfRuntimeProp.TXT",
											  "!!!-> not searchable!");
				break;

			default:
				output = m_registry.getString("referenceAttributeTypePropertyfUnknown.NAME", "!!!Unknown");
		}

		return (String) output;
	}

	/**
	 *  Resets all other properties or attributes and the status area of the masterform panel.
	 */
	public void resetWSOMasterformAttrPanel()
	{
		m_cboxMasterformPOMAttributeUseItem.setEnabled(false);
		m_cboxMasterformPOMAttributeUseItem.setSelected(false);
		m_cboxMasterformPOMAttributeIgnoreType.setEnabled(false);
		m_cboxMasterformPOMAttributeIgnoreType.setSelected(false);
		m_cboxMasterformPropertyUseItem.setEnabled(false);
		m_cboxMasterformPropertyUseItem.setSelected(false);
		m_cboxMasterformPropertyIgnoreType.setEnabled(false);
		m_cboxMasterformPropertyIgnoreType.setSelected(false);
		m_labelMasterformStorageClass.setText("");
		m_statusTextField.setText("");
	}

	/**
	 *  Sets the masterform panel attributes in combo boxes,
	 * 	attributes of the the selected revision.
	 * 
	 * @see		#initializeMasterformAttributeComponents
	 */
	public void setMasterformPOMAttrComponents()
	{
		// The masterform type is looked up as the selected type's string form plus " Master", so
		// "X" gives "X Master". A type that is not a form type fails the cast, and the catch
		// empties the combo.
		try
		{
			// search for the RevisionMasterForm
			IMANComponentFormType typeCompFormReveMaster =
				(IMANComponentFormType) m_adminContext.getSession().getTypeService().getTypeComponent(m_typeComponent.toString()
					 + " " + "Master");

			IMANComponentFormType typM = typeCompFormReveMaster;

			if (null != typM)
			{

				// masterform definition object class of the type ItemRevision or ItemRevision sub type
				m_masterformStorageClassName = typeCompFormReveMaster.getFormDefinitionInfo(typM)
					.getDefinitionClassName();
				// The label shows the POM class that stores the form's data. Its attributes, not
				// those of the selected type, fill the combo.
				m_labelMasterformStorageClass.setText(m_masterformStorageClassName);
				m_masterformStorageClass = m_adminContext.getSession().getClassService().find(
					m_masterformStorageClassName);

				if (null != m_masterformStorageClass)
				{
					// All attributes are listed here, not just the displayable ones.
					m_masterformRevisionAttr = m_masterformStorageClass.getIMANAttributes();
					setComboBoxForMasterformPOMAttributes(m_masterformRevisionAttr);
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			new IMANException(exception);
			setComboBoxForMasterformPOMAttributes(null);
		}
	}

	/**
	 *  Sets the masterform panel properties in combo boxes,
	 * 	Properties of the selected revision.
	 * 
	 * @see		#initializeMasterformAttributeComponents
	 */
	public void setMasterformTypePropertiesComponents()
	{
		try
		{
			// search for the RevisionMasterForm
			IMANComponentFormType typeCompFormReveMaster =
				(IMANComponentFormType) m_adminContext.getSession().getTypeService().getTypeComponent(m_typeComponent.toString()
					 + " " + "Master");

			IMANComponentFormType typM = typeCompFormReveMaster;

			if (null != typM)
			{
				// The form type's properties are filtered to the displayable ones inside
				// setComboBoxForMasterformProperties.
				m_masterformRevisionPropDesc = m_adminContext.getSession().getPropertyService().getAllPropertyDescriptions(
					typM);
				setComboBoxForMasterformProperties(m_masterformRevisionPropDesc);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			new IMANException(exception);
			setComboBoxForMasterformProperties(null);
		}
	}

	public IMANPropertyDescriptor[] getDisplayablePropertyDescriptors(IMANPropertyDescriptor[] allPropertyDescriptor)
	{
		// Two passes size the result exactly and keep the input order, so 5 descriptors of which 2
		// are displayable give an array of 2. Null or empty input gives null, and input with no
		// displayable entries gives an empty array.
		IMANPropertyDescriptor[] displayablePropertyDescriptors = null;

		if (null != allPropertyDescriptor && allPropertyDescriptor.length > 0)
		{
			int len = 0;

			// Count all displayable properties.
			for (int i = 0; i < allPropertyDescriptor.length; ++i)
			{
				if (allPropertyDescriptor[i].isDisplayable())
				{
					++len;
				}
			}

			displayablePropertyDescriptors = new IMANPropertyDescriptor[len];

			int count = 0;

			// displayable attribute array
			for (int i = 0; i < allPropertyDescriptor.length; ++i)
			{
				if (allPropertyDescriptor[i].isDisplayable())
				{
					displayablePropertyDescriptors[count] = allPropertyDescriptor[i];
					++count;
				}
			}
		}

		return displayablePropertyDescriptors;
	}

	/**
	 * Creates a concatenated string which is to create a reference attribute.
	 *
	 * @param	  mainType	The selected type of Related Object, ICO, ...
	 * @param	 subType	POM Attribute or Type Property.
	 * @param	 item	NONE or Item.
	 * @param	 optionParameter	An additional parameter for more information.
	 * @param	 optionValue	The value of the optionParameter.
	 * With RelationObjects only: concatenate the desired relation name after "r:" to the following output. 
	 */
	public String createConcatenatedString(String mainType, String subType, String item, String optionParameter,
											String optionValue)
	{
		// Layout is mainType[@subType[@item[@optionParameter+optionValue]]], with trailing parts
		// left out when they carry nothing. Examples: ("ClassifiedObject", "Attribute", "NONE",
		// "", "") gives "ClassifiedObject"; with "Property" it gives "ClassifiedObject@Property";
		// with item "Item" it gives "ClassifiedObject@Attribute@Item"; ("RelatedObject",
		// "Property", "NONE", "r:", "X") gives "RelatedObject@Property@NONE@r:X".
		String firstLetter = "@";
		String refAttrPart1 = "";
		String refAttrPart2 = "";
		String refAttrPart3 = "";
		String refAttrPart4 = "";

		// ICO attributes get the main type only
		if (!mainType.equals(ICO_OBJECT_INTERN))
		{
			// A non-empty option value forces every part to be written, item "NONE" included, so
			// that the option is always the fourth token for splitConcatenatedString. Callers pass
			// "" when there is no option.
			if (!optionValue.equals(""))
			{ // With RelatedObject relations only
				refAttrPart4 = firstLetter + optionParameter + optionValue;
				refAttrPart3 = firstLetter + item;
				refAttrPart2 = firstLetter + subType;
			}
			else if (item.equals("NONE"))
			{

				// Property
				if (subType.equals(TYPE_PROP_INTERN))
				{
					// With item NONE only the Property subtype is written. The POM attribute
					// subtype is left out and is read back as an empty subtype, which the show
					// methods treat as a POM attribute.
					refAttrPart2 = firstLetter + subType;
				}
			}
			else
			{
				refAttrPart3 = firstLetter + item;
				refAttrPart2 = firstLetter + subType;
			}
		}

		// ICO references are just the main type "IcoObject". Their class id and attribute id
		// travel in the other two reference values passed to setReferenceAttribute.
		refAttrPart1 = mainType;

		return refAttrPart1 + refAttrPart2 + refAttrPart3 + refAttrPart4;
	}

	/**
	 * Splits the reference attribute into the main type, subtype, item,
	 * and the optional parameter.
	 *
	 * @param	  refAttr when reference attribute exists.
	 */
	public void splitConcatenatedString(String refAttr)
	{
		String token = null;
		// The option fields are reset first, so values from an earlier call never carry over when
		// the string has no fourth token. The three other fields are overwritten by the parse
		// below.
		m_refAttrOptionParameter = "";
		m_refAttrOptionValue = "";

		// Tokens in order are main type, subtype, item and option.
		// "RelatedObject@Attribute@Item@r:X" yields main "RelatedObject", subtype "Attribute",
		// item "Item", option parameter "r" and option value "X".
		Tokenizer tokenizer = new Tokenizer(refAttr, '@', false);

		try
		{
			/*
			* Main type.
			*/
			token = tokenizer.nextToken();
			// When nextToken gives null the field becomes empty rather than null, so the equals()
			// calls made on these fields elsewhere have a non-null receiver.
			if (token != null)
			{
				m_refAttrMainType = token.trim();
			}
			else
			{
				m_refAttrMainType = "";
			}

			/*
			* Subtype.
			*/
			token = tokenizer.nextToken();
			if (token != null)
			{
				m_refAttrSubType = token.trim();
			}
			else
			{
				m_refAttrSubType = "";
			}

			/*
			* Item.
			*/
			token = tokenizer.nextToken();
			if (token != null)
			{
				m_refAttrItem = token.trim();
			}
			else
			{
				m_refAttrItem = "";
			}

			// *** With RelatedObject relations only

			/*
			* e.g. "r:"
			*/
			final String RELATIONAZEICHEN = ":";
			final int POSITION_OF_FIRST_RELATIONAZEICHEN = 0;

			token = tokenizer.nextToken();
			if (token != null)
			{
				token = token.trim();

				/*
				* the sign ":"
				*/
				int indexOfRelationZeichen = -1;

				indexOfRelationZeichen = token.indexOf(RELATIONAZEICHEN);

				/*
				*  if sign exists
				*  e.g. "r:",  "r"
				*  the optional parameter and its value exists
				*/
				if (indexOfRelationZeichen > POSITION_OF_FIRST_RELATIONAZEICHEN)
				{
					// The colon must follow at least one character. "r:X" splits into "r" and "X",
					// and "r:" into "r" and "". ":X" or a bare "r" leave both option fields empty.
					// The stored parameter therefore has no colon, unlike the "r:" passed to
					// createConcatenatedString, and readers compare it with "r".
					m_refAttrOptionParameter = token.substring(0, indexOfRelationZeichen);
					m_refAttrOptionValue = token.substring(indexOfRelationZeichen + 1, token.length());
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	JTextField getStatusTextField()
	{
		return m_statusTextField;
	}

	/**
	 *  To show a message, if the selected class or type isn't classifiable.
	 */
	public void ckeck2LockOKButton()
	{
		try
		{
			// ***** Button ok

			// ** POM Attribut Panel
			if (m_tabbedPanelClassifiedObject.getSelectedIndex() == 0)
			{
				IMANClass selectedClass = m_wsoPOMTree.getSelectedClass();
				if (selectedClass != null)
				{
					if (!isPOMClassAttributeClassifiable(selectedClass.getClassName()))
					{
						m_cbWSOPOMAttr.setEnabled(false);
						m_buttonApply.setEnabled(false);

						// The class is not classifiable
						m_statusTextField.setText(m_registry.getString("referenceAttributeNotClassifiableClassMessage.MSG",
								 "!!!The selected class is not classifiable!"));
					}
					else
					{
						m_buttonApply.setEnabled(true);
					}
				}
			}
			else
			{
				// ** Properties Panel -->
				AIFTreeNode selectedTypeNode = m_wsoTypeTree.getSelectedNode();

				if (selectedTypeNode != null)
				{
					// The node's display string is compared with the preference entries, as in the
					// tree listener.
					if (!isTypePropertyClassifiable(selectedTypeNode.getUserObject().toString()))
					{
						m_cbWSOTypeProperties.setEnabled(false);
						m_buttonApply.setEnabled(false);

						// The type property is not classifiable
						m_statusTextField.setText(m_registry.getString("referenceAttributeNotClassifiableTypeMessage.MSG",
								 "!!!The selected type is not classifiable!"));
					}
					else
					{
						m_buttonApply.setEnabled(true);
					}
				}
			}
		}
		catch (IMANException exception)
		{
			exception.printStackTrace();
		}
	}

	// ---------------------------------------------------
	// Methods responsible for lock/unlock of the UI
	// ---------------------------------------------------

	/**
	 * Lock the UI by displaying a locking glass pane.
	 */
	public void lockUI()
	{
		// The current glass pane is saved and hidden, then a locking pane covers the dialog. Calls
		// must pair with unlockUI, because a second lockUI before unlocking would save the locking
		// pane as the one to restore.
		m_oldGlassPane = this.getGlassPane();
		JPanel locker = UIOperation.createLockingGlassPane();
		m_oldGlassPane.setVisible(false);
		this.setGlassPane(locker);
		locker.setVisible(true);
	}

	/**
	 * Unlock the UI. In order to do so the locking panel is hidden and the old
	 * glass pane restored.
	 */
	public void unlockUI()
	{
		// Without a saved pane nothing changes. The saved pane is kept afterwards, so later calls
		// reinstall the same pane.
		if (m_oldGlassPane != null)
		{
			this.getGlassPane().setVisible(false);
			this.setGlassPane(m_oldGlassPane);
		}
	}

	public String[] getDisplayableTypesForMasterformTreeType()
	{
		// *** Init ***
		IMANClass[] itemSubClass = null;
		IMANClass[] itemRevisionSubClass = null;
		IMANClassService classService = null;
		// Names are collected for Item, ItemRevision and the classes getSubClasses returns for
		// each, then sorted, and the list is passed to the masterform type tree. On an
		// IMANException the result is null.
		Vector classVector = new Vector();
		String[] stringArray = null;

		try
		{

			classService = m_adminContext.getSession().getClassService();

			IMANClass itemClass = classService.find("Item");
			IMANClass itemRevisionClass = classService.find("ItemRevision");

			if (null != itemClass)
			{
				classVector.addElement(itemClass.getClassName());
				itemSubClass = itemClass.getSubClasses();
			}

			if (null != itemRevisionClass)
			{
				classVector.addElement(itemRevisionClass.getClassName());
				itemRevisionSubClass = itemRevisionClass.getSubClasses();
			}

			if (null != itemSubClass)
			{
				for (int i = 0; i < itemSubClass.length; i++)
				{
					classVector.addElement(itemSubClass[i].getClassName());
				}
			}

			if (null != itemRevisionSubClass)
			{
				for (int i = 0; i < itemRevisionSubClass.length; i++)
				{
					classVector.addElement(itemRevisionSubClass[i].getClassName());
				}
			}

			Object[] objArray = ArraySorter.sort(classVector);

			stringArray = new String[objArray.length];
			for (int i = 0; i < stringArray.length; i++)
			{
				stringArray[i] = objArray[i].toString();
			}

		}
		catch (IMANException exception)
		{
			exception.printStackTrace();
		}
		return stringArray;
	}

}
