package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.operations.NewAppInterfaceOperation;
import com.velnerix.iman.commands.exportobjects.ExportObjectsDialog;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAITypeType;
import com.velnerix.iman.kernel.IMANComponentImanGrm;
import com.velnerix.iman.kernel.IMANComponentImanGrmType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * This class allows one to create an Application Interface Object.
 *
 *
 */
public class NewAppInterfaceDialog extends AbstractAIFDialog implements
		InterfaceAIFOperationListener, PropertyChangeListener {
	private AITypesPanel aiTypes;
	private JComboBox relationComboBox;
	private JLabel relationLabel;
	public static boolean tcaeLicenseChecked = false;
	// Stores the fact whether we have a TCAE license, or not
	public static boolean hasTcAELicense = false;
	boolean hasLicense = false;
	// Stores the fact whether a relation exists between the Application
	// Interface object and the
	// Workspace Object
	public boolean relationExists = false;

	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JButton stopButton;
	private JTextArea aiDescription;
	private JTextField aiName;
	private JLabel tmImportLabel;
	private JComboBox tmImportCombo;
	private JLabel tmExportLabel;
	private JComboBox tmExportCombo;
	protected EffectivityChangeControl changeControl = null;
	protected AbstractAIFUIApplication theApp = null;
	private JLabel labelTargetSites;
	private JList listSite;
	private AddSiteButton buttonSiteAdd;
	private JButton buttonSiteRemove;
	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;
	/**
	 * Read by endOperation to decide whether a successful run closes the dialog.
	 */
	protected short okOrApply = OK_BUTTON_CLICKED;
	private IMANSession session = null;
	private Frame parent = null;
	private InterfaceAIFComponent[] pasteTargets = null;
	private AIFDesktop desktop = null;
	private NewAppInterfaceOperation newAiOp = null;
	private Registry appReg;
	public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
	private CheckTcAEGMOLicense tcaeLicense;
	private PropertyChangeSupport propertySupport;
	/**
	 * Cache of AppInterfaceType instances, filled on the first type change.
	 */
	IMANComponent[] cmps = null;

	private ExportObjectsDialog exportDialog = null;

	private ExportObjectsTrackByAiDialog exportAiDialog = null;

	/**
	 * Constructor: creates a dialog which allows one to attach an Application
	 * interface to an existing Workspace Object.
	 *
	 * @param desktop
	 *            the desktop to which this dialog is associated.
	 * @param pasteTargets
	 *            the array of objects to which an Application Interface object
	 *            is to be attached
	 */
	public NewAppInterfaceDialog(AIFDesktop desktop,
			InterfaceAIFComponent[] pasteTargets) {
		super(desktop, true);

		this.desktop = desktop;
		this.parent = desktop;
		this.pasteTargets = pasteTargets;
		// pasteTargets must hold at least one component, and the session is taken from the first
		// one.
		this.session = (IMANSession) pasteTargets[0].getSession();
		initializeDialog();
	}

	/**
	 * Constructor: creates a dialog which allows one to attach an Application
	 * interface to an existing Workspace Object.
	 *
	 * @param desktop
	 *            the desktop to which this dialog is associated.
	 * @param session
	 *            the session into which the new Application Interface object
	 *            will be created.
	 */
	public NewAppInterfaceDialog(AIFDesktop desktop, IMANSession session) {
		super(desktop, true);
		this.session = session;

		this.desktop = desktop;
		this.parent = desktop;
		initializeDialog();
	}

	/**
	 * Constructor: creates a dialog which allows one to attach an Application
	 * interface to an existing Workspace Object.
	 *
	 * @param parent
	 *            the frame to which this dialog is associated.
	 * @param pasteTargets
	 *            the array of objects to which an Application Interface object
	 *            is to be attached
	 */
	public NewAppInterfaceDialog(Frame parent,
			InterfaceAIFComponent[] pasteTargets) {
		super(parent, true);

		this.parent = parent;

		if (parent instanceof AIFDesktop) {
			this.desktop = (AIFDesktop) parent;
		}

		this.pasteTargets = pasteTargets;
		this.session = (IMANSession) pasteTargets[0].getSession();
		initializeDialog();
	}

	/**
	 * Constructor: creates a dialog which allows one to attach an Application
	 * interface to an existing Workspace Object.
	 *
	 * @param parent
	 *            the frame to which this dialog is associated.
	 * @param session
	 *            the session into which the new Application Interface object
	 *            will be created.
	 */
	public NewAppInterfaceDialog(Frame parent, IMANSession session) {
		super(parent, true);

		this.parent = parent;

		if (parent instanceof AIFDesktop) {
			this.desktop = (AIFDesktop) parent;
		}

		this.session = session;
		initializeDialog();
	}

	// Constructor for TC Export Objects Dialog's Export Object Button
	public NewAppInterfaceDialog(AbstractAIFUIApplication theApp,
			ExportObjectsDialog exportDialog) {
		super(theApp.getDesktop(), true);
		this.parent = theApp.getDesktop();
		this.desktop = theApp.getDesktop();
		this.session = (IMANSession) theApp.getSession();
		this.theApp = theApp;
		this.pasteTargets = null;
		this.exportDialog = exportDialog;
		this.initializeDialog();
	}

	public NewAppInterfaceDialog(AbstractAIFUIApplication theApp,
			ExportObjectsTrackByAiDialog exportAiDialog) {
		super(theApp.getDesktop(), true);
		this.parent = theApp.getDesktop();
		this.desktop = theApp.getDesktop();
		this.session = (IMANSession) theApp.getSession();
		this.theApp = theApp;
		this.pasteTargets = null;
		this.exportAiDialog = exportAiDialog;
		this.initializeDialog();
	}

	/**
	 * Initializes this dialog and its components.
	 */
	private void initializeDialog() {

		// The license check has to run before displayRelationPanel near the end of this method,
		// because that call reads hasTcAELicense.
		tcaeLicense = new CheckTcAEGMOLicense(session);

		checkTcAELicense();

		propertySupport = new PropertyChangeSupport(this);

		appReg = Registry.getRegistry(this);
		this.setTitle(appReg.getString("newAppInterface.TITLE"));

		// Main Vertical Panel
		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(mainPanel);

		// FORM PANEL
		JPanel formPanel = new JPanel(new PropertyLayout());
		JPanel siteSectionPanel = new JPanel(new HorizontalLayout(7, 4, 4, 4, 4));
		// BUTTON PANEL
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		// create components for form panel
		JLabel iconLabel = new JLabel(appReg
				.getImageIcon("newAppInterface.ICON"), SwingConstants.CENTER);
		JLabel descriptionLabel = new JLabel(appReg.getString("description"));
		String encoding = IMANSession.getServerEncodingName(this.session);
		// The description is built on a FilterDocument of 240 with the server encoding, while the
		// name field below uses 32.
		FilterDocument filterDocument = new FilterDocument(240, encoding);
		aiDescription = new JTextArea(filterDocument, "", 3, 30);
		aiDescription.setLineWrap(true);
		aiDescription.setWrapStyleWord(true);

		// Relation components
		relationLabel = new JLabel();
		new FilterDocument(32, encoding);
		relationComboBox = new JComboBox();
		// Application Interface type Panel
		aiTypes = new AITypesPanel(session, "AppInterface",
				new String[] { "Web Link" }) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);

			}
		};
		// Order matters here. updateDialog first copies the new type's transfer modes into the
		// combo boxes. validateEntries then enables or disables OK and Apply, and
		// displayRelationPanel reloads the relation choices for the new type.
		aiTypes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateDialog();

				validateEntries();
				displayRelationPanel();
				aiName.requestFocus();
			}
		});

		JLabel nameLabel = new JLabel(appReg.getString("name"));

		FilterDocument filterDocument1 = new FilterDocument(32, encoding);
		aiName = new JTextField(filterDocument1, "", 20) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		aiName.setBorder(new EtchedBorder());
		aiName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				validateEntries();
			}
		});

		// setText fires no key event, so OK and Apply stay disabled after this prefill. They stay
		// that way until a type is chosen or a key is released in the name field.
		if (exportDialog != null) {
			aiName.setText(exportDialog.getExportingDirectory());
		}

		JScrollPane descScroll = new JScrollPane();
		descScroll.getViewport().add(aiDescription);

		tmImportLabel = new JLabel(appReg.getString("aiImportTM"));
		tmImportCombo = new JComboBox();
		String importContext[] = null;

		if (exportDialog != null) {
			// The last argument is 1 for the import list here and 0 for the export list below.
			// When neither export dialog is set, both combo boxes stay empty.
			importContext = ExportObjectsDialog.getPLMXMLContexts(session, true, 1);
		}
		if (exportAiDialog != null) {
			importContext = ExportObjectsTrackByAiDialog.getPLMXMLContexts(session, true, 1);
		}
		tmImportCombo.removeAllItems();
		if (importContext != null && importContext.length != 0) {
			for (int i = 0; i < importContext.length; i++) {
				this.tmImportCombo.addItem(importContext[i]);
			}
		}

		tmExportLabel = new JLabel(appReg.getString("aiExportTM"));
		tmExportCombo = new JComboBox();
		String exportContext[] = null;

		if (exportDialog != null) {
			exportContext = ExportObjectsDialog.getPLMXMLContexts(session, true, 0);
		}
		if (exportAiDialog != null) {
			exportContext = ExportObjectsTrackByAiDialog.getPLMXMLContexts(session, true, 0);
		}
		tmExportCombo.removeAllItems();

		if (exportContext != null && exportContext.length != 0) {

			for (int i = 0; i < exportContext.length; i++) {
				this.tmExportCombo.addItem(exportContext[i]);
			}
		}

		// theApp is null for the four desktop and frame constructors, which have no change control.
		if (theApp != null)
			changeControl = new EffectivityChangeControl(theApp);

		JLabel changeLabel = new JLabel();

		labelTargetSites = new JLabel(appReg.getString("aiTargetSites"));
		// list of target sites with "add" and "remove" buttons
		DefaultListModel listModel = new DefaultListModel();
		listSite = new JList(listModel);
		listSite.setCellRenderer(new SiteCellRenderer());
		listSite.setVisibleRowCount(4);

		JScrollPane paneSite = new JScrollPane(listSite);

		// Button that pops up the list of sites to add
		buttonSiteAdd = new AddSiteButton(appReg.getImageIcon("add.ICON"),
				appReg.getString("siteList"), NewAppInterfaceDialog.this);

		buttonSiteAdd.setToolTipText(appReg.getString("addSite.TIP"));

		buttonSiteRemove = new JButton(appReg.getImageIcon("remove.ICON"));
		buttonSiteRemove.setToolTipText(appReg.getString("removeSite.TIP"));
		buttonSiteRemove.setMargin(new Insets(0, 0, 0, 0));

		buttonSiteRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (listSite.isSelectionEmpty()) {
					return;
				}
				int index = listSite.getSelectedIndex();

				if (index >= 0) {
					listModel.removeElementAt(index);

					// Keeps a selection after a removal: the item that moved into the removed
					// slot, or the new last item when the last one was removed. With three sites
					// and index 2 removed, the size drops to 2 and index 1 is selected. Removing
					// the only site leaves index -1 and no selection.
					if (index >= listModel.getSize()) {
						--index;
					}

					if (index >= 0) {
						listSite.setSelectedValue(listModel
								.getElementAt(index), true);
					}
					listSite.validate();
					listSite.repaint();
				}
			}
		});

		JPanel addRemovePanel = new JPanel(new VerticalLayout(2, 2, 2, 20, 2));
		addRemovePanel.add("bottom", buttonSiteRemove);
		addRemovePanel.add("bottom", buttonSiteAdd);

		siteSectionPanel.add("left.nobind.center.top", labelTargetSites);
		siteSectionPanel.add("right.nobind.center.bottom", addRemovePanel);
		siteSectionPanel.add("unbound.bind", paneSite);

		// create OK button
		okButton = new JButton(appReg.getString("ok"));
		// charAt(0) requires the registry mnemonic string to be non-empty. The same holds for the
		// Apply, Cancel and Stop mnemonics.
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (exportDialog != null) {
					okOrApply = OK_BUTTON_CLICKED;
					startCreateOperation();
				} else if (exportAiDialog != null) {
					okOrApply = OK_BUTTON_CLICKED;
					startCreateOperation();
				} else {
					okOrApply = OK_BUTTON_CLICKED;
					startCreateOperation();
				}

			}
		});

		// create Apply button
		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (exportDialog != null) {

					okOrApply = APPLY_BUTTON_CLICKED;
					startCreateOperation();
				} else if (exportAiDialog != null) {
					okOrApply = APPLY_BUTTON_CLICKED;
					startCreateOperation();
				} else {
					okOrApply = APPLY_BUTTON_CLICKED;
					startCreateOperation();
				}

			}
		});
		// Create Cancel button
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

		stopButton = new JButton(appReg.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// newAiOp is null when no operation has been started yet.
				if (newAiOp != null) {
					newAiOp.setAbortRequested(true);
				}

				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				aiName.setEnabled(false);
				aiTypes.setEnabled(false);
				aiDescription.setEnabled(false);

				// The modal notice blocks here. Listeners are told to stop and the dialog is
				// disposed only after the user dismisses it.
				MessageBox amb = new MessageBox(parent, appReg
						.getString("aborted"), appReg
						.getString("aborted.TITLE"), MessageBox.WARNING);
				amb.setModal(true);
				amb.setVisible(true);

				fireStopOperation();
				disposeDialog();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// Closing the window never disposes the dialog directly. It goes through Stop while an
		// operation is running and through Cancel otherwise, so a running operation is always
		// asked to abort first.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (stopButton.isVisible()) {
					stopButton.doClick();
				} else {
					cancelButton.doClick();
				}
			}
		});

		displayRelationPanel();

		// ADD THE COMPONENTS
		// add components to main panel
		mainPanel.add("top.nobind.left", iconLabel);
		mainPanel.add("top.bind", new Separator());

		// add components to form panel
		formPanel.add("1.1.right.top.preferred.preferred", nameLabel);
		formPanel.add("1.2.center.center.preferred.preferred", aiName);
		formPanel.add("2.1.right.top.preferred.preferred", descriptionLabel);
		formPanel.add("2.2.center.center.preferred.preferred", descScroll);
		formPanel.add("3.1.right.top.preferred.preferred", tmImportLabel);
		formPanel.add("3.2.center.center.preferred.preferred", tmImportCombo);
		formPanel.add("4.1.right.top.preferred.preferred", tmExportLabel);
		formPanel.add("4.2.center.center.preferred.preferred", tmExportCombo);
		formPanel.add("5.1.right.top.preferred.preferred", relationLabel);
		formPanel.add("5.2.center.center.preferred.preferred", relationComboBox);

		formPanel.add("6.1.right.top.preferred.preferred", labelTargetSites);
		formPanel
				.add("6.2.center.center.preferred.preferred", siteSectionPanel);
		// Stays empty when there is no session or the lookup throws, and in that case the
		// change-control row is left out.
		String incrementalPref = "";

		if (session != null) {
			try {
				incrementalPref = (session.getPreferenceService()).getString(
						4, "Incremental_Change_Management");
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
		}

		// The effectivity control is added only when Incremental_Change_Management reads true,
		// with case ignored.
		if (changeControl != null
				&& incrementalPref.equalsIgnoreCase("true")) {

			formPanel.add("7.1.center.center.preferred.preferred", changeLabel);
			formPanel.add("7.2.center.center.preferred.preferred",
					changeControl);
		}

		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(stopButton);
		// add panel to dialog
		JPanel centralPanel = new JPanel(new VerticalLayout());
		centralPanel.add("unbound.bind.center.top", formPanel);

		JPanel allPanel = new JPanel(new HorizontalLayout());
		allPanel.add("left.bind.center.center", aiTypes);
		allPanel.add("unbound.bind.left.top", centralPanel);
		mainPanel.add("unbound.bind.left.top", allPanel);
		mainPanel.add("bottom.bind.center.top", buttonPanel);
		mainPanel.add("bottom.bind", new Separator());

		aiName.requestFocus();
		pack();
		centerToScreen(1.0, 0.75);
	}

	/**
	 * Starts the creation operation.
	 */
	private void startCreateOperation() {

		// The relation-taking constructor is used only when relationExists is true, so getRelation
		// is not read from an empty combo box.
		boolean relationExist = getRelationExist();
		IMANComponent masterEC = changeControl == null ? null : changeControl.getActiveChangeComponent();

		if (relationExist == false) {

			if (exportDialog != null)
				newAiOp = new NewAppInterfaceOperation(session, desktop,
						getAiName(), getAiDescription(), aiTypes
								.getSelectedType(true),
						(String) tmImportCombo.getSelectedItem(),
						(String) tmExportCombo.getSelectedItem(), masterEC);
			if (exportAiDialog != null)
				newAiOp = new NewAppInterfaceOperation(session, desktop,
						getAiName(), getAiDescription(), aiTypes
								.getSelectedType(true),
						(String) tmImportCombo.getSelectedItem(),
						(String) tmExportCombo.getSelectedItem(), masterEC);
			if (exportDialog == null && exportAiDialog == null)
				newAiOp = new NewAppInterfaceOperation(session, desktop,
						getAiName(), getAiDescription(), aiTypes
								.getSelectedType(true), pasteTargets, masterEC);
		} else {
			if (exportDialog != null)
				newAiOp = new NewAppInterfaceOperation(session, desktop,
						getAiName(), getAiDescription(), aiTypes
								.getSelectedType(true),
						(String) tmImportCombo.getSelectedItem(),
						(String) tmExportCombo.getSelectedItem(), masterEC,
						getRelation());
			if (exportAiDialog != null)
				newAiOp = new NewAppInterfaceOperation(session, desktop,
						getAiName(), getAiDescription(), aiTypes
								.getSelectedType(true),
						(String) tmImportCombo.getSelectedItem(),
						(String) tmExportCombo.getSelectedItem(), masterEC,
						getRelation());
			if (exportDialog == null && exportAiDialog == null)
				newAiOp = new NewAppInterfaceOperation(session, desktop,
						getAiName(), getAiDescription(), aiTypes
								.getSelectedType(true), false, pasteTargets,
						masterEC, getRelation());
		}

		// Both listeners are attached before queueing, so the start, end and stop notifications
		// from the operation reach this dialog.
		newAiOp.addOperationListener(this);
		newAiOp.addPropertyChangeListener(this);
		this.session.queueOperation(newAiOp);
	}

	/**
	 * Loads the appropriate list of valid relation-type objects into a list
	 * relationComboBox.
	 *
	 * @return the number of relations found
	 */
	public int loadRelations() {
		int numRelations = 0;
		this.relationComboBox.removeAllItems();

		String remoteTypeStr = getAiType();
		// If no remote type was selected, then we cannot load relations
		if (remoteTypeStr == null || remoteTypeStr.length() == 0) {
			setRelationExist(false);
			return numRelations;
		}

		// Requires at least one paste target, and only the first one is examined. Anything other
		// than an Item or ItemRevision yields no relations.
		InterfaceAIFComponent[] targets = getTargets();

		IMANComponentImanRelationType[] relTypes = null;

		IMANComponent masterComp = null;
		// Checks if selected targets is a Item or ItemRevision
		// object. If not an Item or ItemRevision object, no
		// relations will be obtained
		if ((targets[0] instanceof IMANComponentItemRevision)
				|| (targets[0] instanceof IMANComponentItem)) {
			masterComp = (IMANComponent) targets[0];
		} else {
			setRelationExist(false);
			return numRelations;
		}

		// Get TypeName and typeComponent of a object
		IMANComponentType primTypeComp = null;

		if (masterComp != null) {
			primTypeComp = masterComp.getTypeComponent();
		}
		// Get TypeName and typeComponent of a Application Interface object
		IMANComponentType secoTypeComp = null;
		try {
			secoTypeComp = this.session
					.getTypeComponent(getAiType());
		} catch (IMANException e) {
			setRelationExist(false);
			return numRelations;
		}

		// If Relations exist, then add them to the combo box list. Set the
		// relation label, combobox and expected object types to visible
		relTypes = findRelationTypes(primTypeComp, secoTypeComp);
		if (relTypes == null || relTypes.length <= 0) {
			setRelationExist(false);
		} else {

			for (int index = 0; index < relTypes.length; index++) {
				// Add the relation name and close relation to the array
				this.relationComboBox.addItem(relTypes[index].toString());
			}
			setRelationExist(true);
			numRelations = relTypes.length;
		}

		// If no relations or zero relations, then check if we can use the
		// PasteRelations
		// If so, then add them to the combo box list. Set the relation label,
		// combobox and
		// expected object types to visible
		if ((relTypes == null) || (relTypes.length == 0)) {

			// Reached only when no relation rule matched, and falls back to the master's paste
			// relation names. A null names array leaves the count at 0 and the flag false.
			try {
				String names[] = masterComp.getPasteRelationNames();

				if (names != null) {
					setRelationExist(true);
					numRelations = names.length;
				}

				for (int index = 0; index < numRelations; index++) {
					this.relationComboBox.addItem(names[index]);
				}
			} catch (IMANException e) {
				// An error here reports no relations. displayRelationPanel then hides the controls
				// and clears the flag based on this count.
				numRelations = 0;
			}
		}

		return numRelations;

	}

	/**
	 * Finds all of the possible relations that link two object types together
	 * with the primary object IMANTypeComponent, and the secondary object
	 * IMANTypeComponent
	 *
	 * @param primTypeCom
	 *            the primary object's IMANComponentType
	 * @param secoTypeComp
	 *            the second object's IMANComponentType
	 */
	private IMANComponentImanRelationType[] findRelationTypes(
			IMANComponentType primTypeCom, IMANComponentType secoTypeComp) {
		IMANComponentImanRelationType[] relTypes = null;
		try {
			IMANComponentImanGrmType type = (IMANComponentImanGrmType) this.session
					.getTypeService().getTypeComponent("ImanGRM");

			IMANComponentImanGrm[] relRules = type.findRule(primTypeCom,
					secoTypeComp, null, 0, 0, 0, -1);
			if (relRules != null && relRules.length >= 1) {
				int primeType = 0;
				int secoType = 0;
				ArrayList relTypesList = new ArrayList();
				for (int index = 0; index < relRules.length; index++) {
					primeType = relRules[index]
							.getIntProperty(IMANComponentImanGrmType.PRIM_CAR_NAME);
					secoType = relRules[index]
							.getIntProperty(IMANComponentImanGrmType.SECO_CAR_NAME);

					// A rule contributes its relation type only when both its PRIM_CAR_NAME and
					// SECO_CAR_NAME integer properties are non-zero.
					if ((primeType != 0) && (secoType != 0)) {
						relTypesList
								.add(relRules[index]
										.getReferenceProperty(IMANComponentImanGrmType.RELATION_NAME));
					}
				} // end for

				relTypes = (IMANComponentImanRelationType[]) relTypesList
						.toArray(new IMANComponentImanRelationType[relTypesList
								.size()]);
			}
		} catch (Exception e) {
			MessageBox.post(desktop, e);
		}
		// Returns null when no rule is found or an error was posted. Returns an empty array when
		// rules exist but none pass the filter. The caller treats both cases as no relations.
		return relTypes;

	}

	/**
	 * Returns the paste targets of this dialog.
	 */
	private InterfaceAIFComponent[] getTargets() {
		return this.pasteTargets;
	}

	/**
	 * Validates that the AI object dialog entries are valid.
	 */
	private void validateEntries() {

		// OK and Apply need both a non-empty name and a selected type.
		if (aiName.getText().length() <= 0
				|| this.aiTypes.getSelectedType(false) == null) {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
		}
	}

	/**
	 * Returns text in the Application Interface Name text field.
	 */
	public String getAiName() {
		return this.aiName.getText();
	}

	/**
	 * Returns text in the Application Interface's description text field.
	 */
	public String getAiDescription() {
		return this.aiDescription.getText();
	}

	public boolean getRelationExist() {
		return relationExists;
	}

	public void setRelationExist(boolean exists) {
		this.relationExists = exists;
	}

	/**
	 * Returns the selected Application Interface type.
	 */
	public String getAiType() {
		return this.aiTypes.getSelectedType(false);
	}

	public void displayRelationPanel() {
		// Without the license the relation controls are hidden, but relationExists is left as it
		// was.
		if (hasTcAELicense) {
			int relation = this.loadRelations();
			if (relation == 0) {
				relationLabel.setVisible(false);
				relationComboBox.setVisible(false);
				setRelationExist(false);
			} else {
				relationLabel.setVisible(true);
				relationComboBox.setVisible(true);
				setRelationExist(true);
			}
		} else {
			relationLabel.setVisible(false);
			relationComboBox.setVisible(false);
		}
	}

	public void checkTcAELicense() {

		// This only ever sets the static flag to true and never clears it. Once one dialog finds a
		// license, every later dialog in the same JVM shows the relation controls.
		if (tcaeLicense.checkTcAELicense() == true) {
			hasTcAELicense = true;

		}
	}

	/**
	 * Returns the relation type used to connect master and this application
	 * interface object
	 */
	public String getRelation() {

		// Assumes the combo box has a selected item. The only caller in this class reaches it when
		// relationExists is true.
		return this.relationComboBox.getSelectedItem().toString();
	}

	public void run() {
		this.setVisible(true);
	}

	/**
	 * This method is called to let this dialog know that an operation is now
	 * being performed.
	 */
	public void startOperation(String operationDescription) {
		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		stopButton.setEnabled(true);

		stopButton.requestFocus();
		aiName.setEnabled(false);
		aiDescription.setEnabled(false);
		aiTypes.setEnabled(false);
		tmImportLabel.setEnabled(false);
		tmImportCombo.setEnabled(false);
		tmExportLabel.setEnabled(false);
		tmExportCombo.setEnabled(false);
		validate();
	}

	/**
	 * Called by the operation when it is complete.
	 */
	public void endOperation() {
		newAiOp.removeOperationListener(this);

		// After an abort nothing is restored, because the Stop handler has already disposed the
		// dialog.
		if (newAiOp.isAbortRequested() == false) {
			stopButton.setVisible(false);
			okButton.setVisible(true);
			applyButton.setVisible(true);
			cancelButton.setVisible(true);
			aiName.setEnabled(true);
			aiDescription.setEnabled(true);
			aiTypes.setEnabled(true);
			tmImportLabel.setEnabled(true);
			tmImportCombo.setEnabled(true);
			tmExportLabel.setEnabled(true);
			tmExportCombo.setEnabled(true);
			aiName.requestFocus();
			aiName.selectAll();

			validate();

			if (exportDialog != null)
				exportDialog.setAppInterfaceComponent(newAiOp.getNewAi());
			if (exportAiDialog != null)
				exportAiDialog.setAppInterfaceComponent(newAiOp.getNewAi());

			// OK closes the dialog only on success. Apply, or an OK that failed, keeps it open
			// with the name selected for another entry.
			if (okOrApply == OK_BUTTON_CLICKED && newAiOp.getSuccessFlag()) {
				disposeDialog();
			}
		}
	}

	/**
	 * Notifies listeners that this operation should be terminated.
	 */
	public void fireStopOperation() {
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	 * Stops the running operation when a stop request is received.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("iMAN Stop Operation")) {
			// Queued on the event thread once the operation reports a stop, since this dialog listens to
			// the operation's property changes. The button is enabled first because doClick on a
			// disabled button fires no action, and the Stop handler would then never run.
			Runnable stopThread = new Runnable() {
				public void run() {
					stopButton.setEnabled(true);
					stopButton.doClick();
				}
			};
			SwingUtilities.invokeLater(stopThread);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertySupport.removePropertyChangeListener(l);
	}

	/* Custom Classes for create dialog */
	private class AITypesPanel extends TypesPanel {
		public AITypesPanel(IMANSession session, String parentType,
				String[] types) {
			super(session, parentType, types);
			this.typeName = parentType;
		}

		public String[] loadAllTypes() throws Exception {
			String allTypes[] = null;

			int nTypes = 0;
			IMANComponentType type = session
					.getTypeComponent("AppInterfaceType");
			TypeInfo imanTypes = type.getImanTypes("AppInterfaceType", false);

			if (imanTypes != null) {
				allTypes = imanTypes.getTypeNames();
			}
			boolean isIDcFlaged = false;
			int numberOfTypes = allTypes.length;

			// Makes two passes over the same types. The first counts those whose isUsedForIDC is
			// false, and the second copies them into an array of exactly that size. With five
			// types of which two are flagged, the result holds three names in their original
			// order.
			for (int dIndex = 0; dIndex < numberOfTypes; dIndex++) {
				IMANComponentAIType tempTC = (IMANComponentAIType) imanTypes
						.getTypeComponentFromName(allTypes[dIndex]);
				isIDcFlaged = tempTC.getLogicalProperty("isUsedForIDC");
				if (isIDcFlaged == false) {
					nTypes = nTypes + 1;
				}
			}

			String newTypes[] = new String[nTypes];
			int index = 0;

			for (int dIndex = 0; dIndex < numberOfTypes; dIndex++) {
				IMANComponentAIType tempTC = (IMANComponentAIType) imanTypes
						.getTypeComponentFromName(allTypes[dIndex]);

				isIDcFlaged = tempTC.getLogicalProperty("isUsedForIDC");
				if (isIDcFlaged == false) {
					newTypes[index++] = allTypes[dIndex];
				}
			}
			allTypes = newTypes;


			return allTypes;
		}
	}

	public JList getListSite() {
		return listSite;
	}

	private void updateDialog() {
		String selectedType = aiTypes.getSelectedType(true);
		IMANComponentType myType;
		try {
			IMANComponentAIType type = null;
			IMANComponentAIType myAppType = null;
			String imp = null;
			String exp = null;
			int index = 0;

			// Load the Application Interface types on first use
			if (null == cmps) {
				// The AppInterfaceType extent is fetched once and cached in cmps. Later type
				// changes only search the cached array by name.
				myType = this.session
						.getTypeComponent("AppInterfaceType");
				cmps = ((IMANComponentAITypeType) myType).extent();
			}

			if (null != cmps) {

				for (int i = 0; i < cmps.length; i++) {
					myAppType = (IMANComponentAIType) cmps[i];

					if (myAppType.getName().equals(selectedType)) {
						type = myAppType;
						break;
					}
				}
			}

			if (null != type) {
				if (type.getImportTransferMode() != null)
					imp = (type.getImportTransferMode()).toString();
				if (type.getExportTransferMode() != null)
					exp = (type.getExportTransferMode()).toString();
				// setSelectedItem on a non-editable combo box ignores a value that is not already
				// in its list. A transfer mode missing from the loaded contexts therefore leaves
				// the previous selection in place. A type without a transfer mode clears it.
				this.tmImportCombo.setSelectedItem(imp);
				this.tmExportCombo.setSelectedItem(exp);

				// Types with the IC flag mark the change control as required.
				if (type.getICFlag() && changeControl != null) {
					Graphics g = changeControl.getGraphics();
					Painter.paintIsRequired(changeControl, g);
					repaint();
				}
			}
		} catch (IMANException e1) {
			e1.printStackTrace();
		}
	}

	private class AddSiteButton extends AbstractPopupButton {

		private final int DOUBLE_CLICK = 2;
		private String title;
		private JScrollPane listScroller;
		protected JList listSites = null;

		public AddSiteButton(Icon icon, String listTitle,
				final NewAppInterfaceDialog dlg) {
			super(icon);
			this.title = listTitle;

			// The JList should be in the parent dialog;
			// We own it, but we need to add to it.
			final JList addTargetList = dlg.getListSite();

			this.setMargin(new Insets(0, 0, 0, 0));

			// Now create the list, that we display in a popup
			DefaultListModel listModel = new DefaultListModel();
			listSites = new JList(listModel);
			listSites.setCellRenderer(new SiteCellRenderer());
			listSites.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == DOUBLE_CLICK) {
						Object targetSelected = listSites.getSelectedValue();
						DefaultListModel dm = (DefaultListModel) addTargetList
								.getModel();
						// A site already in the target list is not added a second time; it is only
						// selected.
						if (!dm.contains(targetSelected)) {
							dm.addElement(targetSelected);
						}
						addTargetList.setSelectedValue(targetSelected, true);
						addTargetList.validate();
					}
				}
			});
			listSites.setVisibleRowCount(6);

			listScroller = new JScrollPane(listSites);
		}

		/**
		 * The popup list is rebuilt from the server every time the popup opens.
		 */
		public void postUp() {
			super.postUp();
			DefaultListModel listModel = (DefaultListModel) listSites
					.getModel();
			listModel.removeAllElements();

			try {
				int siteId = session.getCurrentSite().getSiteID();
				IMANComponent[] sites = ((IMANComponentSiteType) session
						.getTypeComponent("POM_imc")).extent();

				// A null extent is reported to the user and then treated as no sites.
				if (sites == null) {
					MessageBox amb = new MessageBox(parent, appReg
							.getString("errorNoSites"), appReg
							.getString("errorNoSites.TITLE"), MessageBox.ERROR);
					amb.setModal(true);
					amb.setVisible(true);
					sites = new IMANComponent[0];
				}

				String siteIdProp = "site_id";
				int site = 0;
				for (int i = 0; i < sites.length; ++i) {

					// The current site is left out by comparing its site_id with the session's own
					// site ID.
					if (siteId != sites[i].getIntProperty(siteIdProp)) {
						listModel.addElement(sites[i]);
					}
				}

			} catch (IMANException e) {
				MessageBox.post(e);
			}
		}

		public void initPopupWindow() {
			setSuggestedHorizontalAlignment(LEFT);
			setSuggestedVerticalAlignment(TOP);
			getPanel().setPreferredSize(new Dimension(200, 150));
			getPanel().setLayout(new VerticalLayout());
			getPanel().add("unbound", listScroller);
			setPopupTitle(title);
		}
	}

	private class SiteCellRenderer extends JLabel implements ListCellRenderer {

		/**
		 * The default foreground is captured once at construction and restored for unselected
		 * rows.
		 */
		private Color mDefaultForeground = getForeground();
		private Color mDefaultBackground = SystemColor.window;

		public SiteCellRenderer() {
			// JLabel is transparent by default. Without this the selection background colors would
			// not show.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value != null) {
				setText(value.toString());
			}

			setIcon(Registry.getRegistry(this).getImageIcon("site.ICON"));

			if (isSelected) {
				setBackground(SystemColor.textHighlight);
				setForeground(SystemColor.textHighlightText);
			} else {
				setBackground(mDefaultBackground);
				setForeground(mDefaultForeground);
			}

			return this;
		}
	}

}
