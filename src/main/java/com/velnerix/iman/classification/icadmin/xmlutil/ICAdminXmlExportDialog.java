/*
 * A modal dialog that exports the classification admin object selected in the current context (key
 * LOV, attribute, class or view) as PLMXML through a chosen transfer mode, or as XML with a choice
 * of related objects and export options. The constructor reads the active sub-context into
 * m_objType and m_objId. initializeDialog then builds a PLMXML tab and an XML tab whose check
 * boxes depend on that type, so the type must be known before any panel is built. The export
 * button uses the selected tab to decide which file field is validated and which operation is
 * queued on the session; the XML path packs the ticked boxes into the bit masks of getSelObjTypes
 * and getExpOptions. The dialog listens to the queued operation, records a failure in
 * exceptionThrown and closes itself in endOperation, while the last chosen directory and file name
 * are kept in static fields and carry over to the next dialog.
 */
package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.common.operations.G4MExportPLMXMLOperation;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminKeyLOV;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class ICAdminXmlExportDialog extends AbstractAIFDialog implements InterfaceAIFOperationExecutionListener
{

	/**
	 * EXPNONE also serves as the "no type" value of m_objType and the empty value of exportMask in
	 * setExpSelectionPanel.
	 */
	public static final int EXPNONE = 0;
	public static final int EXPCLASSPACKAGE = 1;
	public static final int EXPOBJECTTYPE = 2;
	public static final int EXPALL = 3;

	protected Registry m_appReg;
	protected IMANSession m_session;
	protected Frame m_parent;
	protected AIFDesktop m_desktop = null;

	private ICAdminContext m_adminContext;

	private JTabbedPane m_tabbedPane;
	/**
	 * Points at the file field of the tab being exported and is set by the export button before
	 * validation; validateFile and getOutputFile read it, so it is null until the first click.
	 */
	private JTextField m_fileNameField;
	private JTextField m_plmxmlFileNameField;
	private JButton m_plmxmlBrowseButton;
	private JComboBox m_plmxmlTargetApps;
	/**
	 * Id of the selected object, or null when none is known; a non-null value locks the object id
	 * field and names the default output file.
	 */
	private String m_objId = null;

	/**
	 * Type of the object to export: 1 key LOV, 2 attribute, 4 class, 8 view, matching the bits of
	 * getSelObjTypes; it decides which check boxes exist and which context object checkIdExists
	 * loads.
	 */
	private int m_objType = EXPNONE;

	/**
	 * Set only for a class, when the option panel with the parent, hierarchy and subclass boxes is
	 * shown; setDefOptionFlags relies on it because the boxes it ticks exist only then.
	 */
	private boolean m_optnEx = false;
	private JButton okButton;
	private JButton cancelButton;

	private JTextField m_xmlFileNameField;
	private JTextField m_xmlObjectIdField;
	private JButton m_xmlBrwoseButton;

	JCheckBox cbExpParent;
	JCheckBox cbExpHier;
	JCheckBox cbExpSubCls;
	JCheckBox cbKeyLov;
	JCheckBox cbAttribute;
	JCheckBox cbClass;
	JCheckBox cbClsView;
	JCheckBox cbParentView;
	JCheckBox cbSubClsView;

	JCheckBox cbUserInstances;
	JCheckBox cbUserItems;
	JCheckBox cbParentInstance;
	JCheckBox cbSubClassInstance;
	JCheckBox cbInstance;
	JCheckBox cbInstanceSchema;
	JRadioButton rbClassXml;
	JRadioButton rbUserClassXml;
	JRadioButton rbInstancesXml;
	JPanel expSelPanel;
	JPanel mainOptionsPanel;

	JButton advOptionsButton;

	// contains only directory path of the file
	private static String m_lastFilePath = null;
	// contains only a file name
	private static String m_lastFilespec = null;

	/**
	 * Set by exceptionThrown and never cleared, so endOperation shows the success message only
	 * when the operation reported no exception.
	 */
	private boolean m_failed = false;

	/**
	 * The desktop is both the owner of this modal dialog and the parent for message boxes;
	 * setCurExpData must run before initializeDialog because the panels are built from m_objType
	 * and m_objId.
	 */
	public ICAdminXmlExportDialog(ICAdminContext adminContext)
	{
		super(adminContext.getApplication().getDesktop(), true);
		m_parent = adminContext.getApplication().getDesktop();
		m_adminContext = adminContext;
		m_appReg = Registry.getRegistry(this);
		m_session = adminContext.getSession();

		// m_desktop stays null when the desktop is not an AIFDesktop.
		if (m_parent instanceof AIFDesktop)
		{
			m_desktop = (AIFDesktop) m_parent;
		}

		setCurExpData(adminContext);
		initializeDialog();
	}

	/**
	 * Maps the active sub-context to m_objType and m_objId, resetting the id to null first so an
	 * id from an earlier call never survives. A class gives type 4 with its class id, a view gives
	 * 8 with its view UID, and any other hierarchy object gives 4 with no id. The dictionary gives
	 * 2 and the key LOV context gives 1. For any other context it posts an error and leaves
	 * m_objType unchanged.
	 */
	private int setCurExpData(ICAdminContext context)
	{
		int type = EXPNONE;
		m_objId = null;
		if (context.getActiveSubContext() instanceof ICAHierarchyContext)
		{
			ICSAdminClass icsc;
			ICSAdminView view;
			AbstrcatICSAdminObject abObj = context
					.getHierarchyContext()
					.getActiveObject();

			if (abObj instanceof ICSAdminClass)
			{
				icsc = (ICSAdminClass) abObj;
				type = EXPCLASSPACKAGE;
				m_objType = 4;
				m_objId = icsc.getClassId();
			}
			else if (abObj instanceof ICSAdminView)
			{
				view = (ICSAdminView) abObj;
				type = EXPOBJECTTYPE;
				m_objType = 8;
				m_objId = view.getViewUid();
			}
			else
			{
				type = EXPOBJECTTYPE;
				m_objType = 4;
			}
		}
		else if (context.getActiveSubContext() instanceof ICADictionaryContext)
		{
			ICSAdminAttribute icsAdminAttribute = context
					.getDictionaryContext()
					.getICSAdminAttribute();
			if (icsAdminAttribute != null)
			{
				// An attribute id of 0 is treated as no selection, so m_objId stays null and the
				// user must type an id.
				if (icsAdminAttribute.getId() != 0)
				{
					m_objId = String.valueOf(icsAdminAttribute.getId());
				}
			}
			type = EXPOBJECTTYPE;
			m_objType = 2;

		}
		else if (context.getActiveSubContext() instanceof ICAKeyLOVContext)
		{
			ICSAdminKeyLOV icsAdminKeyLOV = context
					.getKeyLOVContext()
					.getICSAdminKeyLOV();
			if (icsAdminKeyLOV != null)
			{
				m_objId = icsAdminKeyLOV.getId();
			}
			type = EXPOBJECTTYPE;
			m_objType = 1;

		}
		else
		{
			MessageBox.post(
					m_desktop,
					m_appReg.getString("icaXmlExportErrNoContext"),
					m_appReg.getString("icaXmlExportDialog.TITLE"),
					MessageBox.ERROR);

		}
		return type;
	}

	/**
	 * Builds a text field painted with the required marker and may fill it with a default path
	 * made of a directory and a file name. The file name comes from the object id and the first
	 * configured extension, so id 123 with the default list gives 123.plmxml.
	 */
	private JTextField createFileTextField(int columns)
	{
		JTextField field = new JTextField("", columns)
		{
			public void paint(final Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		final String[] extArray = m_appReg.getStringArray(
				"icaXmlFileType.EXTENSION",
				",",
				".plmxml,.xml");

		if (m_objId != null)
		{
			m_lastFilespec = m_objId + extArray[0];
		}

		// The export directory is read from the session registry only while no directory is
		// remembered; once a browse sets m_lastFilePath, that value wins for this and later
		// dialogs.
		if (m_lastFilePath == null)
		{
			m_lastFilePath = Registry.getRegistry(m_session).getString("IMANExportDir");
		}

		// The default is applied only when m_xmlFileNameField is already assigned, which holds for
		// the PLMXML field built after createXMLPanel has returned.
		if (m_lastFilespec != null && m_lastFilePath != null && m_xmlFileNameField != null)
		{
			File defaultFile = new File(m_lastFilePath, m_lastFilespec);
			field.setText(defaultFile.getAbsolutePath());
		}
		return field;
	}

	/**
	 * A known id is shown read-only, and checkIdExists treats a read-only field as already valid.
	 * Without an id the field is cleared and editable, so the user can type an id or *.
	 */
	private void setObjIdField(boolean typeChanged)
	{
		if (m_objId != null)
		{
			m_xmlObjectIdField.setText(m_objId);
			m_xmlObjectIdField.setEditable(false);
		}
		else
		{
			m_xmlObjectIdField.setText("");
			m_xmlObjectIdField.setEditable(true);
		}
	}

	/**
	 * Builds the label beside the id field from the type name key plus the id label text; with no
	 * type or no key for the type the label stays empty.
	 */
	private void setExpObjectPanel(JLabel infoLabel)
	{
		String infoText = "";

		if (m_objType != EXPNONE)
		{
			final String objKey = ICAdminXmlUtil.getObjectTypeNameKey(m_objType);
			if (objKey != null)
			{
				infoText = m_appReg.getString(objKey)
						+ " "
						+ m_appReg.getString("icaXmlObjIdLabel.NAME");
			}
		}
		setObjIdField(true);
		infoLabel.setText(infoText);
	}

	/**
	 * Fills typePanel with the related-object boxes for the current type and adds the option and
	 * type panels to BasePanel. The option panel and its listeners are added only for a class, and
	 * typePanel only when some related type applies, so for a key LOV the selection panel holds
	 * nothing.
	 */
	private void setExpSelectionPanel(
			JPanel BasePanel,
			JPanel optionPanel,
			JPanel typePanel)
	{
		// bit 1: key LOV, bit 2: attribute, bit 4: class
		int exportMask = EXPNONE;
		// Deliberate fall-through: each case also adds the bits of the cases below it, so a view
		// (8) gives exportMask 7 (class, attribute, key LOV), a class (4) gives 3, an attribute (2)
		// gives 1, and a key LOV (1) or none gives 0.
		switch (m_objType)
		{
			case 8:
				exportMask += 4;
			case 4:
				exportMask += 2;
			case 2:
				exportMask += 1;
			default:
				break;
		}

		if ((exportMask & 0x1) != 0)
		{
			cbKeyLov = new JCheckBox(
					m_appReg.getString("icaXmlObjTypeKeyLOVLabel.NAME"));
			typePanel.add("1.2.right.top.preferred.preferred", cbKeyLov);
		}

		if ((exportMask & 0x2) != 0)
		{
			cbAttribute = new JCheckBox(m_appReg.getString("icaXmlObjTypeAttributeLabel.NAME"));
			typePanel.add("1.1.left.center.preferred.preferred", cbAttribute);

			if ((exportMask & 0x4) != 0)
			{
				cbClass = new JCheckBox(m_appReg.getString("icaXmlObjTypeClassLabel.NAME"));
				typePanel.add("2.1.left.center.preferred.preferred", cbClass);
			}
			else
			{
				// Reached only for a class (exportMask 3), so rbUserClassXml, cbInstance, cbClsView and
				// the other filter boxes exist only for that type. Any code reading them must
				// allow for null, as getChk does. This call also needs cbInstanceSchema, which
				// createXMLPanel creates before this method runs.
				initMainOptionsPanel();
				typePanel.add("2.1.left.top.preferred.preferred", getViewFilterPanel());
				typePanel.add("2.2.left.top.preferred.preferred", getInstanceFilterPanel());
			}
		}
		else
		{
			typePanel.add("1.1.left.center.preferred.preferred", new JLabel(""));
		}
		if (m_objType == 4)
		{
			BasePanel.add("top.bind.center.top", optionPanel);
			m_optnEx = true;
			cbExpParent.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// parent view and parent instance filters
					setEnabledFilter(0x44);
				}
			});
			cbExpSubCls.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// subclass view and subclass instance filters
					setEnabledFilter(0x90);
				}
			});
		}

		if (exportMask != EXPNONE)
		{
			BasePanel.add("center.bind.center.center", typePanel);
		}

	}

	/**
	 * Creates the three view filter boxes; only cbClsView feeds getSelObjTypes (0x8), while the
	 * parent and subclass view boxes feed getExpOptions (0x4, 0x10).
	 */
	private JPanel getViewFilterPanel()
	{

		cbClsView = new JCheckBox(
				m_appReg.getString("icaXmlExportSelClassViewLabel.NAME"));
		cbParentView = new JCheckBox(
				m_appReg.getString("icaXmlExportParentClassViewLabel.NAME"));
		cbSubClsView = new JCheckBox(
				m_appReg.getString("icaXmlExportSubClassViewLabel.NAME"));

		JPanel panel = new JPanel(new VerticalLayout());

		TitledBorder titledBorder = new TitledBorder(
				m_appReg.getString("icaXmlViewFilterLabel.NAME"));

		panel.setBorder(titledBorder);

		panel.add("top.center.bind", cbClsView);
		panel.add("top.center.bind", cbParentView);
		panel.add("top.center.bind", cbSubClsView);
		return panel;
	}

	/**
	 * Creates the instance filter boxes; cbInstance sets 0x10 in getSelObjTypes, and the parent
	 * and subclass instance boxes set 0x40 and 0x80 in getExpOptions.
	 */
	private JPanel getInstanceFilterPanel()
	{

		cbInstance = new JCheckBox(
				m_appReg.getString("icaXmlExportInstanceLabel.NAME"));
		cbSubClassInstance =
				new JCheckBox(
						m_appReg.getString("icaXmlExportSubClassInstanceLabel.NAME"));
		cbParentInstance =
				new JCheckBox(
						m_appReg.getString("icaXmlExportParentClassInstanceLabel.NAME"));
		JPanel panel = new JPanel(new VerticalLayout());

		TitledBorder titledBorder = new TitledBorder(
				m_appReg.getString("icaXmlInstanceFilterLabel.NAME"));
		panel.setBorder(titledBorder);
		panel.add("top.center.bind", cbInstance);
		panel.add("top.center.bind", cbParentInstance);
		panel.add("top.center.bind", cbSubClassInstance);
		return panel;
	}

	/**
	 * Builds the export kind radio group: class XML (selected by default), instances XML and user
	 * class XML. The user boxes start disabled and are enabled by UserClassXmlListener. One
	 * InstanceXmlListener is shared by the class radio, the instances radio and cbInstanceSchema,
	 * so all three see the same saved box states.
	 */
	private void initMainOptionsPanel()
	{
		rbUserClassXml = new JRadioButton(
				m_appReg.getString("icaXmlUserClassXmlLabel.NAME"));
		// One listener instance is shared by the radio and cbUserInstances, and it tells them
		// apart by event source.
		final UserClassXmlListener userClassXmlLis = new UserClassXmlListener();
		rbUserClassXml.addActionListener(userClassXmlLis);

		cbUserInstances = new JCheckBox(
				m_appReg.getString("icaXmlUserInstancesLabel.NAME"));
		cbUserItems = new JCheckBox(
				m_appReg.getString("icaXmlUserItemsLabel.NAME"));

		cbUserInstances.addActionListener(userClassXmlLis);
		cbUserInstances.setEnabled(false);
		cbUserItems.setEnabled(false);

		rbInstancesXml = new JRadioButton(
				m_appReg.getString("icaXmlInstanceXmlLabel.NAME"));
		rbInstancesXml.setEnabled(false);

		rbClassXml = new JRadioButton(m_appReg.getString("icaXmlClassXmlLabel.NAME"));

		rbClassXml.setSelected(true);
		final InstanceXmlListener instXmlListener = new InstanceXmlListener();

		rbInstancesXml.addActionListener(instXmlListener);
		cbInstanceSchema.addActionListener(instXmlListener);
		rbClassXml.addActionListener(instXmlListener);

		ButtonGroup bg = new ButtonGroup();
		bg.add(rbClassXml);
		bg.add(rbInstancesXml);
		bg.add(rbUserClassXml);

		advOptionsButton =
				new JButton(m_appReg.getString("icaXmlMoreOptionsLabel.NAME"));

		advOptionsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modifyDialog();
			}
		});

		addComponentstoMainOptionsPanel();

	}

	/**
	 * Lays out the class XML row with the more-options button and the user class XML row with its
	 * two boxes inside a titled panel; createXMLPanel shows this panel and hides the selection
	 * panel behind the button.
	 */
	private void addComponentstoMainOptionsPanel()
	{
		mainOptionsPanel = new JPanel(new VerticalLayout());
		final JPanel userPanel = new JPanel(new PropertyLayout(5, 5, 0, 0, 0, 0));

		userPanel.add("1.1.left.center", rbUserClassXml);
		userPanel.add("1.2.left.center", cbUserInstances);
		userPanel.add("1.3.left.center", cbUserItems);

		final JPanel classPanel = new JPanel(new PropertyLayout(5, 5, 0, 0, 0, 0));
		classPanel.add("1.1.left.center", rbClassXml);
		classPanel.add("1.2.right.center", advOptionsButton);
		final TitledBorder border = new TitledBorder(
				m_appReg.getString("icaXmlExportType.TITLE"));
		mainOptionsPanel.setBorder(border);
		mainOptionsPanel.add("top.bind.center", classPanel);
		mainOptionsPanel.add("top.bind.center", userPanel);

	}

	/**
	 * Toggles the advanced selection panel and flips the button text between the more and less
	 * options labels.
	 */
	private void modifyDialog()
	{
		if (expSelPanel.isVisible())
		{
			setExpSelPanelVisiblity(false);
			advOptionsButton.setText(m_appReg.getString("icaXmlMoreOptionsLabel.NAME"));
		}
		else
		{
			setExpSelPanelVisiblity(true);
			advOptionsButton.setText(m_appReg.getString("icaXmlLessOptionsLabel.NAME"));

		}
	}

	/**
	 * Ticks the attribute and key LOV boxes from bits 0x2 and 0x1 of selOpt and the hierarchy box
	 * from bit 0x20 of expOptn, the same bits getSelObjTypes and getExpOptions produce.
	 */
	protected void setSelectedFilterInstanceXml(int selOpt, final int expOptn)
	{
		cbAttribute.setSelected((selOpt & 0x2) == 0x2);
		cbKeyLov.setSelected((selOpt & 0x1) == 0x1);
		cbExpHier.setSelected((expOptn & 0x20) == 0x20);

	}

	protected void setEnableFilterInstanceSchema(boolean isEnable)
	{
		cbAttribute.setEnabled(isEnable);
		cbKeyLov.setEnabled(isEnable);
		cbExpHier.setEnabled(isEnable);
	}

	/**
	 * Ticking instance schema forces the attribute, key LOV and hierarchy boxes on and locks them;
	 * unticking restores what they held before and unlocks them. The three fields hold that
	 * earlier state.
	 */
	private class InstSchemaListner implements ActionListener
	{
		boolean isHier;
		boolean isAttr;
		boolean isKeyLOV;

		public void actionPerformed(ActionEvent e)
		{
			setSchState(cbInstanceSchema.isSelected());
		}

		public void setSchState(boolean state)
		{
			// The current state must be saved before the boxes are forced on; otherwise the saved
			// values would all be true.
			if (state)
			{
				setSchCurrentState();
			}

			setSchSelState(state);
			setSchEnabled(!state);

		}

		public void setSchCurrentState()
		{
			isAttr = cbAttribute.isSelected();
			isKeyLOV = cbKeyLov.isSelected();
			isHier = cbExpHier.isSelected();
		}

		public void setSchSelState(boolean state)
		{
			if (state)
			{
				cbAttribute.setSelected(true);
				cbKeyLov.setSelected(true);
				cbExpHier.setSelected(true);

			}
			else
			{
				cbAttribute.setSelected(isAttr);
				cbKeyLov.setSelected(isKeyLOV);
				cbExpHier.setSelected(isHier);

			}
		}

		public void setSchEnabled(boolean state)
		{
			cbAttribute.setEnabled(state);
			cbKeyLov.setEnabled(state);
			cbExpHier.setEnabled(state);
		}

	}

	/**
	 * Handles the class XML and instances XML radios as well as the schema box. Choosing instances
	 * XML hides and disables the advanced options and forces instance schema on and locked.
	 * Choosing class XML restores the schema box to its earlier value.
	 */
	private class InstanceXmlListener extends InstSchemaListner
	{
		boolean isInstSchema = false;

		public void actionPerformed(ActionEvent e)
		{

			// Schema box clicks go straight to the inherited handling; only radio clicks change
			// the instance schema state.
			if (e.getSource().equals(cbInstanceSchema))
			{
				super.actionPerformed(e);
			}
			else
			{
				boolean state = rbInstancesXml.isSelected();
				if (state)
				{
					advOptionsButton.setText(
							m_appReg.getString("icaXmlMoreOptionsLabel.NAME"));
					if (expSelPanel.isVisible())
					{
						setExpSelPanelVisiblity(false);
					}
				}

				// Both radios handled here leave user class XML, so its boxes are disabled on this
				// path.
				cbUserInstances.setEnabled(false);
				cbUserItems.setEnabled(false);
				advOptionsButton.setEnabled(!state);
				setState(state);
			}

		}

		public void setState(boolean state)
		{
			if (state)
			{
				setCurrentState();
			}
			setSelState(state);
			cbInstanceSchema.setEnabled(!state);

		}

		public void setCurrentState()
		{
			isInstSchema = cbInstanceSchema.isSelected();
		}

		/**
		 * setSelected fires no action event, so after changing the schema box this calls
		 * setSchState itself to keep the three dependent boxes in step. Nothing happens when the
		 * box already has the wanted value, which keeps the saved states from being overwritten.
		 */
		public void setSelState(boolean state)
		{
			boolean selState = true;
			if (!state)
			{
				selState = isInstSchema;
			}
			if (cbInstanceSchema.isSelected() != selState)
			{
				cbInstanceSchema.setSelected(selState);
				setSchState(selState);
			}
		}

	}

	/**
	 * Enables the user instances and user items boxes only while user class XML is chosen, and,
	 * like the instances radio, hides and locks the advanced options.
	 */
	private class UserClassXmlListener extends InstSchemaListner
	{
		boolean isInstSchema = false;

		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource().equals(cbUserInstances))
			{
				// Unticking user instances also clears user items.
				if (!cbUserInstances.isSelected())
				{
					cbUserItems.setSelected(false);
				}
			}
			else
			{
				boolean state = rbUserClassXml.isSelected();
				if (state)
				{
					advOptionsButton.setText(
							m_appReg.getString("icaXmlMoreOptionsLabel.NAME"));
					if (expSelPanel.isVisible())
					{
						setExpSelPanelVisiblity(false);
					}
				}
				cbUserInstances.setEnabled(state);
				cbUserItems.setEnabled(state);
				advOptionsButton.setEnabled(!state);
			}
		}

	}

	/**
	 * pack() resizes the dialog to fit the panel being shown or hidden.
	 */
	private void setExpSelPanelVisiblity(boolean state)
	{
		expSelPanel.setVisible(state);
		pack();

	}

	/**
	 * Default choices for a class: parent and hierarchy ticked, subclass not, attribute and key
	 * LOV ticked. setSelected fires no action event, so the listeners that enable the parent and
	 * subclass filters do not run here.
	 */
	private void setDefOptionFlags()
	{

		if (!m_optnEx)
		{
			return;
		}

		cbExpHier.setSelected(true);
		cbExpParent.setSelected(true);
		cbExpSubCls.setSelected(false);
		cbAttribute.setSelected(true);
		cbKeyLov.setSelected(true);
	}

	/**
	 * Enables each filter box whose bit is in mask to match its parent or subclass box, using the
	 * bits getExpOptions sets; 0x44 updates both parent filters. The filter boxes exist only for a
	 * class, the only type that adds these listeners.
	 */
	private void setEnabledFilter(int mask)
	{

		if ((mask & 0x4) != 0)
		{
			cbParentView.setEnabled(cbExpParent.isSelected());
		}

		if ((mask & 0x10) != 0)
		{
			cbSubClsView.setEnabled(cbExpSubCls.isSelected());
		}

		if ((mask & 0x40) != 0)
		{
			cbParentInstance.setEnabled(cbExpParent.isSelected());
		}

		if ((mask & 0x80) != 0)
		{
			cbSubClassInstance.setEnabled(cbExpSubCls.isSelected());
		}
	}

	/**
	 * Builds both tabs and the button row, applies the class defaults, then packs and centres the
	 * dialog. PLMXML is added first, so it is tab 0, which the export button relies on to pick the
	 * operation.
	 */
	private void initializeDialog()
	{
		setTitle(m_appReg.getString("icaXmlExportDialog.TITLE"));
		// setCurExpData runs again here, so the type and id reflect the context at the moment the
		// panels are built.
		setCurExpData(m_adminContext);
		// The XML panel is built first; its file field must exist before createPLMXMLPanel so the
		// PLMXML field gets the default path.
		JPanel xmlPanel = createXMLPanel();
		JPanel plmxmlPanel = createPLMXMLPanel();
		m_tabbedPane = new JTabbedPane();
		m_tabbedPane.add("PLMXML", plmxmlPanel);
		m_tabbedPane.add("XML", xmlPanel);

		JPanel okcancelPanel = createOKCancelPanel();

		JPanel mainPanel = new JPanel(new BorderLayout());

		mainPanel.add("North", m_tabbedPane);
		mainPanel.add("South", okcancelPanel);

		getContentPane().add(mainPanel);
		setDefOptionFlags();
		pack();
		centerToScreen();
		m_xmlFileNameField.requestFocus();

	}

	/**
	 * Builds the XML tab: the file and id rows, then the export kind panel when it exists, then
	 * the related-object selection panel.
	 */
	private JPanel createXMLPanel()
	{

		JPanel BasePanel = new JPanel(new VerticalLayout(5, 0, 0, 8, 0));
		m_xmlBrwoseButton =
				new JButton(
						m_appReg.getString("icaXmlExportOutFileBrowseLabel.NAME"),
						m_appReg.getImageIcon("Text.ICON"));

		m_xmlBrwoseButton.setMargin(new Insets(0, 0, 0, 0));

		m_xmlBrwoseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				browseForFile(m_xmlFileNameField);
			}
		});

		JLabel outFileLabel =
				new JLabel(m_appReg.getString("icaXmlExportOutputFileLabel.NAME"));

		m_xmlFileNameField = createFileTextField(20);

		JLabel objItdLabel = new JLabel("");

		objItdLabel.setSize(outFileLabel.getSize());

		// Must exist before setExpObjectPanel, which writes the id into it.
		m_xmlObjectIdField = new JTextField(20)
		{
			public void paint(final Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		setExpObjectPanel(objItdLabel);

		JPanel filePanel = new JPanel(new PropertyLayout());
		filePanel.add(
				"1.1.left.center.preferred.preferred",
				outFileLabel);
		filePanel.add(
				"1.2.right.center.preferred.preferred",
				m_xmlFileNameField);

		filePanel.add(
				"1.3.right.center.preferred.preferred",
				m_xmlBrwoseButton);
		filePanel.add(
				"2.1.left.center.preferred.preferred",
				objItdLabel);
		filePanel.add(
				"2.2.left.center.preferred.preferred",
				m_xmlObjectIdField);

		JPanel optnPanel = new JPanel(new VerticalLayout(5, 5, 0, 0, 0));
		optnPanel.setBorder(BorderFactory.createEmptyBorder());
		cbExpParent =
				new JCheckBox(m_appReg.getString("icaXmlExportParentClassLabel.NAME"));
		cbExpHier =
				new JCheckBox(m_appReg.getString("icaXmlExportHierarchyLabel.NAME"));

		cbExpSubCls =
				new JCheckBox(m_appReg.getString("icaXmlExportSubClassLabel.NAME"));

		// Created before setExpSelectionPanel because initMainOptionsPanel adds a listener to it.
		cbInstanceSchema =
				new JCheckBox(m_appReg.getString("icaXmlInstanceSchemaLabel.NAME"));
		optnPanel.add("top.bind.center.top", cbInstanceSchema);
		optnPanel.add("top.bind.center.top", cbExpParent);
		optnPanel.add("center.unbound.center.top", cbExpHier);
		optnPanel.add("bottom.unbound.center.top", cbExpSubCls);

		TitledBorder title = new TitledBorder(
				m_appReg.getString(
						"icaXmlExportObjTypeFilterLabel.NAME",
						"!!!Export Related Objects"));

		JPanel typePanel = new JPanel(new PropertyLayout(2, 2));
		typePanel.setBorder(title);

		expSelPanel = new JPanel(new VerticalLayout());
		setExpSelectionPanel(expSelPanel, optnPanel, typePanel);
		BasePanel.add("top.nobind.center.top", filePanel);

		// mainOptionsPanel exists only for a class; in that case the selection panel starts hidden
		// behind the more-options button, otherwise it is always shown.
		if (mainOptionsPanel != null)
		{
			BasePanel.add("top.bind.center.top", mainOptionsPanel);
			expSelPanel.setVisible(false);
		}

		BasePanel.add("top.bind.center.top", expSelPanel);

		return BasePanel;

	}

	/**
	 * Builds the PLMXML tab with a target combo and a file row. The combo starts with an empty
	 * entry, then the names of the session's transfer modes, then any ADMIN default modes not
	 * already listed; modes A, B with defaults B, C give "", A, B, C. On an error the message is
	 * posted and the combo keeps the entries added so far.
	 */
	private JPanel createPLMXMLPanel()
	{
		JPanel plmxmlPanel = new JPanel(new PropertyLayout());

		// create the panel border
		plmxmlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_plmxmlFileNameField = createFileTextField(20);

		m_plmxmlBrowseButton = new JButton(
				m_appReg.getString("icaXmlExportOutFileBrowseLabel.NAME"),
				m_appReg.getImageIcon("Text.ICON"));

		m_plmxmlBrowseButton.setMargin(new Insets(0, 0, 0, 0));

		m_plmxmlBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				browseForFile(m_plmxmlFileNameField);
			}
		});

		Vector targetApps = new Vector(10);

		try
		{
			String[] adminApps =
					m_session.getClassificationService().getDefaultTransferModes("ADMIN");

			TransferMode[] trfModes = m_session.getPIEService().extentTransferModes();
			targetApps.add("");

			// No transfer modes come back as null.
			for (int i = 0; trfModes != null && i < trfModes.length; i++)
			{
				final TransferMode tm = trfModes[i];
				targetApps.add(tm.getName());
			}
			for (int i = 0; i < adminApps.length; i++)
			{
				if (targetApps.indexOf(adminApps[i]) == -1)
				{
					targetApps.add(adminApps[i]);
				}

			}
		}
		catch (Exception ex)
		{
			MessageBox.post(m_parent, ex);
		}

		m_plmxmlTargetApps = new JComboBox(targetApps);

		plmxmlPanel.add(
				"1.1.left.center.preferred.preferred",
				new Label(m_appReg.getString("icaXmlExport.Target.NAME")));
		plmxmlPanel.add(
				"1.2.left.center.preferred.preferred",
				m_plmxmlTargetApps);
		plmxmlPanel.add(
				"2.1.left.center.preferred.preferred",
				new JLabel(m_appReg.getString("icaXmlExportOutputFileLabel.NAME")));
		plmxmlPanel.add("2.2.right.center.preferred.preferred", m_plmxmlFileNameField);
		plmxmlPanel.add("2.3.right.center.preferred.preferred", m_plmxmlBrowseButton);
		return plmxmlPanel;
	}

	private JPanel createOKCancelPanel()
	{
		JPanel buttonsPanel = new JPanel(new ButtonLayout());
		// create the panel border
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		okButton = new JButton(m_appReg.getString("icaXmlExportButtonLabel.NAME"));
		okButton.setMnemonic(m_appReg.getChar("icaXmlExportButtonLabel.MNEMONIC", 'o'));
		okButton.setEnabled(true);

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Tab 0 is PLMXML. m_fileNameField is pointed at that tab's field before the
				// operation starts because validation and getOutputFile read it.
				if (m_tabbedPane.getSelectedIndex() == 0)
				{
					m_fileNameField = m_plmxmlFileNameField;
					startExportPLMXMLOperation();
				}
				else
				{
					m_fileNameField = m_xmlFileNameField;
					startExportXMLOperation();
				}
			}
		});

		cancelButton = new JButton(m_appReg.getString("icaXmlCancelButtonLabel.NAME"));
		cancelButton.setMnemonic(m_appReg.getChar("icaXmlCancelButtonLabel.MNEMONIC", 'C'));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		return buttonsPanel;

	}

	/**
	 * Opens a save chooser in the remembered directory, filtered by the configured extensions. On
	 * approval it writes the path into the given field and remembers the directory and name for
	 * later dialogs.
	 */
	private void browseForFile(JTextField fileNameField)
	{

		final String[] extArray = m_appReg.getStringArray(
				"icaXmlFileType.EXTENSION",
				",",
				".plmxml,.xml");

		JFileChooser fileChooser = new JFileChooser(m_lastFilePath);

		fileChooser.setDialogTitle(
				m_appReg.getString("icaXmlExportSelFileDialog.TITLE"));

		fileChooser.setApproveButtonToolTipText(
				m_appReg.getString("icaXmlExportSelFileApproveButton.TOOLTIP"));

		fileChooser.setApproveButtonMnemonic(
				m_appReg.getChar("icaXmlExportSelFileApproveButton.MNEUMONIC", 'S'));

		FileFilter filter = new FileFilter()
		{
			public boolean accept(File file)
			{
				// always accept directories
				if (file.isDirectory())
				{
					return true;
				}

				for (int i = 0; i < extArray.length; i++)
				{
					// Matching is a case-sensitive suffix test, so with the default list
					// out.plmxml and out.xml are shown but OUT.XML is not.
					if (file.getName().endsWith(extArray[i]))
					{
						return true;
					}
				}

				return false;
			}

			public String getDescription()
			{
				return m_appReg.getString("icaXmlFileType.DESCRIPTION");
			}
		};

		fileChooser.addChoosableFileFilter(filter);
		
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

		// Show all files if m_lastFilespec exists and is a file.
		if (m_lastFilespec != null && new File(m_lastFilespec).isFile())
		{
			fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
		}

		int aproveStatus = fileChooser.showDialog(this,
			m_appReg.getString("icaXmlExportSelFileApproveButton.NAME"));

		File fileObj = fileChooser.getSelectedFile();

		// A cancelled chooser leaves the field and the remembered path unchanged.
		if (fileObj != null && aproveStatus == JFileChooser.APPROVE_OPTION)
		{
			fileNameField.setText(fileObj.getAbsolutePath());
			m_lastFilePath = fileObj.getParent();
			m_lastFilespec = fileObj.getName();
		}
	}

	/**
	 * A read-only id came from the current selection and is accepted without a lookup. A typed id
	 * is loaded into the context object for m_objType and fails only when that load throws
	 * IMANException; with m_objType 0 no load runs and the id is accepted.
	 */
	private boolean checkIdExists(String objId)
	{
		if (!m_xmlObjectIdField.isEditable())
		{
			return true;
		}

		// user has specified all the instances of the specified object type
		if (objId.equals("*"))
		{
			return true;
		}

		try
		{
			if (m_objType == 2)
			{
				m_adminContext
						.getDictionaryContext()
						.getICSAdminAttribute()
						.load(objId);
			}
			else if (m_objType == 1)
			{
				m_adminContext
						.getKeyLOVContext()
						.getICSAdminKeyLOV()
						.load(objId);
			}
			else if (m_objType == 4)
			{
				m_adminContext
						.getHierarchyContext()
						.getICSAdminClass()
						.load(objId);
			}
			else if (m_objType == 8)
			{
				m_adminContext
						.getHierarchyContext()
						.getICSAdminView()
						.load(objId);
			}
		}
		catch (IMANException idnf)
		{
			MessageBox.post(m_parent, idnf);
			return false;
		}

		return true;
	}

	private boolean validateEntries()
	{
		// The file is checked before the id, so a bad file is reported first and the id lookup
		// runs only for a usable file.
		if (!validateFile())
		{
			return false;
		}

		if (!checkIdExists(getObjId()))
		{
			m_xmlObjectIdField.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Requires a non-empty name, consent to overwrite an existing file, and an existing writable
	 * parent directory. A bare name such as out.xml has no parent in java.io.File and is refused
	 * here.
	 */
	private boolean validateFile()
	{
		String filespec = getOutputFile();

		if (filespec == null || filespec.length() == 0)
		{
			MessageBox.post(
					m_parent,
					m_appReg.getString("icaXmlErrFilespecReq"),
					m_appReg.getString("icaXmlErrIncompleteInput"),
					MessageBox.ERROR);
			m_fileNameField.requestFocus();
			return false;
		}

		File io = new File(filespec);

		if (io.exists())
		{
			// Only a YES answer counts as consent to overwrite; any other answer returns to the
			// file field.
			if (ConfirmationDialog.post(
					(JFrame) m_parent,
					m_appReg.getString("icsXmlErrFileAlreadyExists"),
					m_appReg.getString("icsXmlErrConfirmOverwrite"),
					false) != ConfirmationDialog.YES)
			{
				m_fileNameField.requestFocus();
				return false;
			}
		}

		File dirPath = io.getParentFile();

		if (dirPath == null || !dirPath.exists() || !dirPath.canWrite())
		{
			MessageBox.post(
					m_parent,
					m_appReg.getString("icsXmlErrFileCreate"),
					m_appReg.getString("icsXmlErrNoCreatePermission"),
					MessageBox.ERROR);
			m_fileNameField.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Called when the queued operation starts; shows the exporting message in the session status.
	 */
	public void startOperation(String commandName)
	{
		m_session.setStatus(
				m_appReg.getString("icsXmlExportingObjects.MSG"));

	}

	/**
	 * Closes the dialog once the operation ends.
	 */
	public void endOperation()
	{
		disposeDialog();
		if (!m_failed)
		{
			MessageBox.post("Exported Successfully", "Export ICOs", MessageBox.INFORMATION);
		}
	}

	/**
	 * Wraps the exception in IMANException to post its error and details, and marks the run as
	 * failed for endOperation.
	 */
	public void exceptionThrown(Exception ex)
	{
		m_failed = true;
		IMANException idball = new IMANException(ex);
		MessageBox.post(
				m_desktop,
				idball.getError(),
				idball.getDetailsMessage(),
				m_appReg.getString("icaXmlExportDialog.TITLE"),
				MessageBox.ERROR);
	}

	/**
	 * Validates the file and id, builds an XML export operation and queues it with this dialog as
	 * listener. User class XML passes object type 32 and a module mask in place of the export
	 * options; otherwise the current type, the selected related types and getExpOptions are
	 * passed.
	 */
	public void startExportXMLOperation()
	{
		ICAdminXmlExportOperation operation = null;
		if (!validateEntries())
		{
			return;
		}

		if (rbUserClassXml != null && rbUserClassXml.isSelected())
		{
			// bit 1: user instances, bit 2: user items
			int module = 0;
			// Both boxes ticked give module 3; user instances alone gives 1.
			if (cbUserInstances.isSelected())
			{
				module += 1;
			}

			if (cbUserItems.isSelected())
			{
				module += 2;
			}

			operation =
					new ICAdminXmlExportOperation(
							m_session,
							getOutputFile(),
							32,
							getObjId(),
							getSelObjTypes(),
							module);
		}
		else
		{
			int selobjtypes = getSelObjTypes();

			// For a view the view itself is always included: with class and attribute ticked,
			// getSelObjTypes gives 6 and this makes 14.
			if (m_objType == 8)
			{
				selobjtypes |= 8;
			}

			operation =
					new ICAdminXmlExportOperation(
							m_session,
							getOutputFile(),
							getObjType(),
							getObjId(),
							selobjtypes,
							getExpOptions());

		}
		operation.addOperationListener(this);
		operation.setDesktop(m_desktop);

		try
		{
			m_session.queueOperation(operation);
		}
		catch (Exception e)
		{
			MessageBox.post(m_parent, e);
		}
	}

	/**
	 * Checks only the output file; the id field is not read. The active object of the current
	 * sub-context is cast to AbstrcatICSAdminObject and exported by its POM UID with the chosen
	 * target, which may be the empty first entry.
	 */
	public void startExportPLMXMLOperation()
	{
		if (!validateFile())
		{
			return;
		}
		AbstrcatICSAdminObject aicso =
				(AbstrcatICSAdminObject) m_adminContext.getActiveSubContext().getInterfaceActiveObject();

		String[] UID = { aicso.getPomUID() };

		String config = (String) m_plmxmlTargetApps.getSelectedItem();

		G4MExportPLMXMLOperation operation =
				new G4MExportPLMXMLOperation(m_adminContext, UID);

		operation.setFileName(getOutputFile());
		operation.setConfig(config);
		operation.addOperationListener(this);
		m_adminContext.getSession().queueOperation(operation);
	}

	/**
	 * The dialog is modal, so setVisible blocks the caller until the dialog is closed.
	 */
	public void run()
	{
		setVisible(true);
	}

	private String getOutputFile()
	{
		return m_fileNameField.getText();
	}

	public int getObjType()
	{
		return m_objType;
	}

	public String getObjId()
	{
		return m_xmlObjectIdField.getText();
	}

	private boolean getChk(JCheckBox chkbox)
	{
		return chkbox != null && chkbox.isSelected();
	}

	/**
	 * The radio overload lets rbInstancesXml and rbUserClassXml, which are null for any type but a
	 * class, be read the same way as the boxes.
	 */
	private boolean getChk(JRadioButton chkbox)
	{
		return chkbox != null && chkbox.isSelected();
	}

	/**
	 * Bits: 0x1 key LOV, 0x2 attribute, 0x4 class, 0x8 class view, 0x10 instance. Boxes that were never
	 * created count as unticked.
	 */
	public int getSelObjTypes()
	{
		int selectedObjType = 0;
		if (getChk(cbKeyLov))
		{
			selectedObjType |= 0x1;
		}

		if (getChk(cbAttribute))
		{
			selectedObjType |= 0x2;
		}

		if (getChk(cbClass))
		{
			selectedObjType |= 0x4;
		}

		if (getChk(cbClsView))
		{
			selectedObjType |= 0x8;
		}

		if (getChk(cbInstance))
		{
			selectedObjType |= 0x10;
		}
		return selectedObjType;
	}

	/**
	 * Packs the option boxes into bits: 0x2 parent, 0x4 parent view, 0x8 subclass, 0x10 subclass
	 * view, 0x20 hierarchy, 0x40 parent instance, 0x80 subclass instance, 0x100 instances XML,
	 * 0x200 instance schema. The class defaults of parent and hierarchy give 0x22 (34), and boxes
	 * never shown for other types stay unticked.
	 */
	public int getExpOptions()
	{
		int expOptions = 0;
		if (getChk(cbExpParent))
		{
			expOptions |= 0x2;
		}

		if (getChk(cbParentView))
		{
			expOptions |= 0x4;
		}

		if (getChk(cbExpSubCls))
		{
			expOptions |= 0x8;
		}

		if (getChk(cbSubClsView))
		{
			expOptions |= 0x10;
		}

		if (getChk(cbExpHier))
		{
			expOptions |= 0x20;
		}

		if (getChk(cbParentInstance))
		{
			expOptions |= 0x40;
		}

		if (getChk(cbSubClassInstance))
		{
			expOptions |= 0x80;
		}

		if (getChk(rbInstancesXml))
		{
			expOptions |= 0x100;
		}

		if (getChk(cbInstanceSchema))
		{
			expOptions |= 0x200;
		}

		return expOptions;
	}
}
