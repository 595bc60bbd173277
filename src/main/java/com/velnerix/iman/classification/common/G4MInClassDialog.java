/*
 * Builds a classification search window with a class tree and class image on the left, and Search,
 * Properties, Table and Viewer tabs on the right. All of it is driven by one shared
 * G4MUserAppContext, whose view, cursor and instance events call back into this dialog. The search
 * form, the object ID and revision fields, the component field and the drag icon type are merged
 * into one ICSProperty array, which the context searches. The resulting cursor count and position
 * then enable the tabs, paging buttons and labels. OK collects the chosen ICOs from the table
 * selection or from the current cursor, offers to create items for ICOs that have none, fires them
 * to registered InterfaceG4MInClassDialogListener objects and hides the dialog. The component
 * button opens a second dialog of this same class, and its selections are appended to the
 * component field.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.common.table.G4MTableModel;
import com.velnerix.iman.classification.common.table.G4MTablePane;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class G4MInClassDialog extends AbstractAIFDialog implements
		InterfaceG4MInstanceListener, InterfaceG4MCursorListener,
		InterfaceG4MViewListener, InterfaceG4MTreeListener,
		InterfaceG4MModeListener, ActionListener, Runnable {
	private AbstractAIFUIApplication m_app;

	private IMANSession m_session;

	/**
	 * Refers to this dialog so that the anonymous listeners can remove and re-add it as a view
	 * listener, hide it and pass it to event receivers.
	 */
	private G4MInClassDialog m_dialog;

	private G4MUserAppContext m_context;

	private G4MTree m_tree;

	private G4MForm m_form;

	private G4MForm m_properties;

	private G4MTablePane m_tablePane;

	private G4MInstanceViewer m_instanceViewer;

	private JSplitPane m_splitPane;

	private JTabbedPane m_tabbedPane;

	private JLabel m_countLabel;

	/**
	 * Second dialog used to pick components, created lazily by G4MCompButtonListener and hidden
	 * together with this one in closeDialogs.
	 */
	private G4MInClassDialog m_compDialog = null;

	/**
	 * Separate context for the component dialog, created on first use so the two dialogs do not
	 * share search state.
	 */
	private G4MUserAppContext m_compContext = null;

	private G4MButton m_OIDsearchButton;

	private JTextField m_OIDtextField;
	
	private JTextField m_OIDRevtextField;
	
	private G4MClassTreeButton m_classButton;
	
	private G4MButton m_compButton;

	private JTextField m_compTextField;

	private JButton m_compClassToggleButton;

	private JButton m_searchButton;

	private JButton m_clearButton;

	private G4MButton m_searchScopeButton;

	private G4MViewScopeButtonPopup m_SearchScopeButtonPopup;

	private G4MDragIcon m_searchDragIcon;

	private JComboBox m_occTypeOption = null;

	private JPanel m_occPanel = null;

	private JButton m_okButton;

	private JButton m_vFirstButton;

	private JButton m_vPrevButton;

	private JButton m_vNextButton;

	private JButton m_vLastButton;

	private JLabel m_vInstanceCountLabel;

	/**
	 * One-based cursor positions that the Viewer tab pages through; rebuilt each time the Viewer
	 * tab is entered, from whichever tab was left.
	 */
	private int[] m_viewerIndexes;

	private G4MDragIcon m_pDragIcon;

	private JLabel m_pOIDLabel;

	private JButton m_pFirstButton;

	private JButton m_pPrevButton;

	private JButton m_pNextButton;

	private JButton m_pLastButton;

	private JLabel m_pInstanceCountLabel;

	private G4MButton m_pViewModeButton;

	private G4MViewModeButtonPopup m_ViewModeButtonPopup;

	private Registry m_reg;

	/**
	 * Zero-based index into m_viewerIndexes for the instance the viewer currently shows.
	 */
	private int m_vIndex = 0;

	private EventListenerList m_InstanceListenerList;

	/**
	 * Tab selected before the current change. It decides when the search form values are saved and
	 * where the viewer indexes come from.
	 */
	private int m_previousTabIndex = 0;

	/**
	 * Snapshot of the search form values taken when leaving the Search tab, so they can be put
	 * back when the user returns to it.
	 */
	private ICSProperty[] m_memProperties = null;

	/**
	 * When false, the next viewChanged skips rebuilding the search form once and then sets this
	 * back to true.
	 */
	private boolean m_updateSearchForm = true;

	private String[] m_reducedClassList = null;
	/**
	 * When non-null, reduceSearchResult keeps only results whose ICO uid appears in this list.
	 */
	private String[] m_reducedICOList = null;
	private String m_inClassTitle;
	/**
	 * Suffix that setTitle appends to every title; empty unless a restricted ICO list is set.
	 */
	private String m_restrictedSearchString = "";
	
	/**
	 * Only stored by the four-argument-index constructor and returned by getG4MFormTextFieldIndex.
	 */
	private int m_g4mFormTextFieldIndex;
	/**
	 * Separator placed between object ID and revision in the search value and in the header label;
	 * read from a preference that defaults to "/".
	 */
	private String m_IDRevSep = "";         // Set in constructor
	
	/**
	 * The four tab indexes must match the order of the addTab calls in createMainTabbedPane.
	 */
	final int SEARCH_TAB_INDEX = 0;

	final int PROPERTIES_TAB_INDEX = SEARCH_TAB_INDEX + 1;

	final int TABLE_TAB_INDEX = PROPERTIES_TAB_INDEX + 1;

	final int VIEWER_TAB_INDEX = TABLE_TAB_INDEX + 1;
	
	/**
	 * Values of m_compSearchMode: the component field holds either component IDs or component
	 * class IDs.
	 */
	final int SEARCH_BY_COMP_ID_INDEX = 0;
	
	final int SEARCH_BY_CLASS_ID_INDEX = 1;

	private boolean m_showComponentField;

	private boolean m_showOccurrenceTypeSelection;

	/**
	 * ListSelectionModel mode applied to the result table each time the Table tab is shown.
	 */
	private int m_selectionMode;

	private int m_compSearchMode;

	/**
	 * Creates the context and registers this dialog for its view, cursor and instance events, then
	 * builds the UI. Any exception is only logged, which can leave the dialog partly built.
	 */
	public G4MInClassDialog(AbstractAIFUIApplication app, int selectionMode,
			boolean showComponentField, boolean showOccurrenceTypeSelection) {		
		super((Frame) null);
		try {			
			m_context = new G4MUserAppContext(app, "ICM");
			m_context.addG4MViewListener(this);
			m_context.addG4MCursorListener(this);
			m_context.addG4MInstanceListener(this);
			// The registry must be loaded before the title and before initialization, because
			// every label and icon is looked up through it.
			m_reg = Registry
					.getRegistry("com.velnerix.iman.classification.common.common");
			m_inClassTitle = m_reg.getString("g4mInClassDialog.TITLE", "Classification Search Dialog");
			setTitle(m_inClassTitle);
			m_app = app;
			m_selectionMode = selectionMode;
			m_compSearchMode = SEARCH_BY_COMP_ID_INDEX;
			m_showComponentField = showComponentField;
			m_showOccurrenceTypeSelection = showOccurrenceTypeSelection;
			m_dialog = this;
			
			m_session = (IMANSession) m_app.getSession();
			String statusMsg = m_reg.getString("g4mInClassDialogStatus.MSG",
					"Loading Classification Search Dialog ...");
			m_session.setStatus(statusMsg);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Read before initialization because createSearchTabbedPane puts this separator into
			// the label between the ID and revision fields.
			m_IDRevSep = m_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref", "/");
			
			// Builds the whole UI; m_instanceViewer exists only after this call.
			initialization();
			
			m_instanceViewer.setIsInClassSearchDialog(true);
			
			// pass the dialog to StructureMainPanel or MRMMainPanel
			JPanel pnl = m_app.getApplicationPanel();
			// When the host panel is a CME application panel, the dialog is handed to the selected
			// MRM or structure main panel, so those panels can reach it.
			if (pnl instanceof AbstractCMEApplicationPanel) {
				InterfaceCMEActivePanel activePanel = ((AbstractCMEApplicationPanel) m_app
						.getApplicationPanel()).getSelectedComponent();
				if (activePanel instanceof MRMMainPanel) {
					((MRMMainPanel) activePanel)
							.setInClassSearchDialog(this);
				}
				if (activePanel instanceof StructureMainPanel) {
					((StructureMainPanel) activePanel)
							.setInClassSearchDialog(this);
				}
			}
    			
			// store the dialog on the current main panel
			if (pnl instanceof MPPApplicationPanel) {
				MPPApplicationPanel mppPanel = (MPPApplicationPanel) pnl; 
				final StructureMainPanel docpnl = mppPanel.getCurrentMainPanel();
				if (docpnl != null) {
					docpnl.setInClassSearchDialog(this);
				}
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			m_session.setStatus(null);

			// Closing only hides the window, so the same instance, with its context and search
			// state, can be shown again through run or setVisible.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		} catch (Exception e) {
			Debug.println("G4M",
					"G4MInClassDialog: exception in constructor " + e);
		}
	}

	public G4MInClassDialog(AbstractAIFUIApplication app, int selectionMode,
			boolean showComponentField) {
		this(app, selectionMode, showComponentField, false);
	}

	public G4MInClassDialog(AbstractAIFUIApplication app, int selectionMode) {
		this(app, selectionMode, true, false);
	}

	public G4MInClassDialog(AbstractAIFUIApplication app) {
		this(app, ListSelectionModel.SINGLE_SELECTION, true, false);
	}

	/**
	 * The text field index is stored after the delegated constructor has built everything; the
	 * constructor itself does not use it.
	 */
	public G4MInClassDialog(AbstractAIFUIApplication app, int selectionMode, int g4mFormTextFieldIndex) {
		this(app, selectionMode, true, false);
		m_g4mFormTextFieldIndex = g4mFormTextFieldIndex;
	}	
	
	/**
	 * Builds the sub-panels first; createMainTabbedPane also creates the form, table pane and
	 * instance viewer that other methods later rely on. It then nests the image/tree split inside
	 * a horizontal split next to the tabs, with the optional occurrence panel above the
	 * OK/Cancel/Help row.
	 */
	public void initialization() {
		JPanel pnlClassImage = createClassImagePanel();
		JPanel pnlTree = createTreePanel();
		JPanel pnlButton = createButtonPanel();
		if (m_showOccurrenceTypeSelection) {
			m_occPanel = createOccPanel();
		}
		JTabbedPane pnlTabbedPane = createMainTabbedPane();

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(pnlClassImage);
		splitPane.setBottomComponent(pnlTree);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(200);
		splitPane.setDividerSize(7);

		m_splitPane = new JSplitPane();
		m_splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		m_splitPane.setLeftComponent(splitPane);
		// On a horizontal JSplitPane the bottom component is the right-hand one, so the tabs sit
		// to the right of the tree.
		m_splitPane.setBottomComponent(pnlTabbedPane);
		m_splitPane.setOneTouchExpandable(true);
		m_splitPane.setDividerLocation(0.5);
		m_splitPane.setDividerSize(7);

		JPanel pnlSouthTop = new JPanel(new BorderLayout());
		if (m_showOccurrenceTypeSelection) {
			pnlSouthTop.add(BorderLayout.NORTH, m_occPanel);
		}
		pnlSouthTop.add(BorderLayout.SOUTH, pnlButton);

		JPanel pnlMain = new JPanel(new BorderLayout());
		pnlMain.add(BorderLayout.CENTER, m_splitPane);
		pnlMain.add(BorderLayout.SOUTH, pnlSouthTop);

		setContentPane(pnlMain);
		setLocation(100, 100);
		pack();
		centerToScreen();
	}

	protected JPanel createClassImagePanel() {
		return new G4MClassViewer(m_context, null);
	}

	protected JPanel createTreePanel() {
		m_tree = new G4MTree(m_context);
		m_tree.addG4MTreeListener(this);
		return m_tree;
	}

	/**
	 * Offers the PSOccurrenceType type names from the session. If the lookup fails or returns
	 * nothing, three built-in names are used instead; "MEResource" is preselected when present.
	 */
	protected JPanel createOccPanel() {
		String[] userTypes = null;
		Object dm = null;
		try {
			String clazz = "PSOccurrenceType";
			TypeInfo ti = m_session.getTypeComponent(clazz).getImanTypes(clazz, false);
			if (ti != null) {
				userTypes = ti.getTypeNames();
			}
		} catch (Exception e) {
			Debug.println("G4M",
					"G4MInClassDialog: exception in createOccPanel " + e);
		}
		if (userTypes == null) {
			userTypes = new String[] { "MEResource", "METool", "MEMachineTool" };
		}

		JPanel pnlOcc = new JPanel();
		JLabel labelOccType = new JLabel("Occurrence Type:");
		m_occTypeOption = new JComboBox(userTypes);
		pnlOcc.add(labelOccType);
		pnlOcc.add(m_occTypeOption);
		m_occTypeOption.setSelectedItem("MEResource");
		return pnlOcc;
	}

	/**
	 * OK starts disabled; the tab change listener enables it on every tab except Search.
	 */
	protected JPanel createButtonPanel() {
		JPanel pnlButton = new JPanel();
		JButton btnCancel = new JButton(m_reg.getString("g4mCancel.NAME",
				"Cancel"));
		JButton btnHelp = new JButton(m_reg.getString("g4mHelp.NAME", "Help"));
		m_okButton = new JButton(m_reg.getString("g4mOK.NAME", "OK"));
		m_okButton.setEnabled(false);

		// Builds a component context and a one-based cursor position for each chosen ICO. It then
		// lets haveAllICOsItems resolve ICOs without items, and only fires and closes when that
		// returns true.
		m_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boolean notifyDialogsToClose = false;

				Debug.println("G4M", "G4MInClassDialog: The OK button was clicked!!!");                  
				// Table branch: one entry per selected row, read from the instance ID column (1),
				// the WSO uid column and the sort index column.
				if (m_tabbedPane.getSelectedIndex() == TABLE_TAB_INDEX) {
					try {
						IMANClassificationService service = m_session
								.getClassificationService();

						G4MTable table = m_tablePane.getG4MTable();
						G4MTableModel tableModel = table.getG4MTableModel();

						int[] rows = table.getSelectedRows();
						AIFComponentContext[] contexts = new AIFComponentContext[rows.length];
						int[] numbers = new int[rows.length];

						// With no rows selected a message is shown and the dialog stays open.
						if (rows.length == 0) {
							MessageBox
									.post(
											m_reg
													.getString(
															"g4mNoICOSelected.TEXT",
															"You have not selected an ICO!\nPlease select at least one ICO or click the CANCEL button."),
											m_reg
													.getString(
															"g4mNoICOSelected.TITLE",
															"No ICO selected"),
											1);
							return;
						} else {
							Debug.println("G4M",
									"The following ICOs were selected in the table:");
							for (int iCount = 0; iCount < rows.length; iCount++) {
								String instanceID = tableModel.getValueAt(
										rows[iCount], 1)
										.toString();
								String erefUid = tableModel.getValueAt(
										rows[iCount],
										tableModel.getWSOColumnNo())
										.toString();
								String indexString = tableModel.getValueAt(
										rows[iCount],
										tableModel.getSortIndexColumnNo())
										.toString();
								// The sort index is zero-based, so adding one gives a cursor
								// position; for example index "4" becomes 5, and haveAllICOsItems
								// subtracts one again to read search result 4.
								int number = Integer.parseInt(indexString);
								number++;
								IMANComponent comp = null;
								Debug.println("G4M", "instanceID="
										+ instanceID + "  erefUid="
										+ erefUid + "  number=" + number);
								// An empty WSO uid leaves the component null; haveAllICOsItems may
								// later replace such entries after creating an item.
								if (erefUid != null && (erefUid.length() > 0)) {
									comp = service.getIMANComponent(erefUid);
								}
								contexts[iCount] = new AIFComponentContext(null,
										comp, instanceID);
								numbers[iCount] = number;
							}
						}

						// When the user declines to create missing items this returns false, so
						// nothing is fired and the dialog stays open.
						if (haveAllICOsItems(contexts, numbers)) {
							fireInClassDialogInstanceSelected(contexts);
							notifyDialogsToClose = true;
						}

					} catch (Exception e) {
						Debug
								.println("G4M",
										"G4MInClassDialog: exception in createButtonPanel (actionPerformed table) "
												+ e);
					}
				} else {
					// Any other tab: the single ICO at the current cursor, whose position is
					// already one-based.
					try {
						AIFComponentContext[] contexts = new AIFComponentContext[1];
						int[] numbers = new int[1];

						if (m_context.getICSApplicationObject().getCursorCount() == 0) {
							MessageBox
									.post(
											m_reg
													.getString(
															"g4mNoICOSelected.TEXT",
															"You have not selected an ICO!\nPlease select at least one ICO or click the CANCEL button."),
											m_reg
													.getString(
															"g4mNoICOSelected.TITLE",
															"No ICO selected"),
											1);
							return;
						}

						contexts[0] = new AIFComponentContext(null, m_context
								.getClassifiedComponent(), m_context
								.getInstanceId());
						numbers[0] = m_context.getICSApplicationObject()
								.getCursorPosition();

						if (haveAllICOsItems(contexts, numbers)) {
							fireInClassDialogInstanceSelected(contexts);
							notifyDialogsToClose = true;
						}

					} catch (Exception e) {
						Debug
								.println("G4M",
										"G4MInClassDialog: exception in createButtonPanel (actionPerformed other) "
												+ e);
					}
				}

				// Set only after a successful fire, so an exception or a declined item creation
				// keeps both dialogs visible.
				if (notifyDialogsToClose) {
					closeDialogs();
				}
			}
		});

		// Cancel hides this dialog and the component dialog without notifying listeners.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeDialogs();
			}
		});

		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MessageBox.post(m_reg.getString("g4mHelp.DESCRIPTION"),
						m_inClassTitle + " "
								+ m_reg.getString("g4mHelp.NAME", "Help"),
						MessageBox.INFORMATION);
			}
		});

		pnlButton.add(m_okButton);
		pnlButton.add(btnCancel);
		pnlButton.add(btnHelp);

		return pnlButton;
	}

	/**
	 * Builds the Search tab: a header with the drag icon, object ID and revision fields and the
	 * find-by-ID button, an optional component row, the scrolling attribute form, and a footer
	 * with the match count and the search, clear and scope buttons.
	 */
	protected JPanel createSearchTabbedPane() {

		m_form = new G4MForm(m_context, "ICM",
				1);
		JScrollPane scrollpane = new JScrollPane(m_form);

		m_searchDragIcon = new G4MDragIcon(m_context);
		m_searchDragIcon.setSearchOnlyMode(true);

		JLabel labelOID = new JLabel(" "
				+ m_reg.getString("g4mHeader.idLabel.NAME", "Object ID") + " ");
		
		// Object ID / Revision
		JLabel labelIDRevSep = new JLabel(); 
		labelIDRevSep.setText(" " + m_IDRevSep + " ");

		m_OIDtextField = new JTextField(32);
		m_OIDtextField
				.setToolTipText(m_reg
						.getString("g4mHeader.id.TIP",
								"Enter the exact Object ID, or partial Object ID and wildcard characters to search by Object ID"));
		m_OIDtextField.setFont(new Font("DialogInput", Font.PLAIN, 14));
		// Pressing Enter in the ID or revision field runs this dialog's own actionPerformed, the
		// search by ID.
		m_OIDtextField.addActionListener(this);
		
		m_OIDRevtextField = new JTextField(3);
		m_OIDRevtextField.setToolTipText(m_reg.getString("g4mHeader.rev.TIP", "Enter the revision to search"));
		m_OIDRevtextField.setFont(new Font("DialogInput", Font.PLAIN, 14));
		m_OIDRevtextField.setMargin(new Insets(0, 2, 0, 2));
		m_OIDRevtextField.addActionListener(this);

		try {
			m_OIDsearchButton = new G4MButton(m_context,
					"g4mHeader.findIdButton", true, this);
			m_OIDsearchButton
					.getButton()
					.setToolTipText(
							m_reg
									.getString(
											"g4mHeader.findIdButton.TIP2",
											"<html><body><font size=2><p>&nbsp;<b>!!!Find instances by ID</b>&nbsp;</p>"
													+ "<p>&nbsp;The object ID search uses the following search criteria:&nbsp;</p><ul>"
													+ "<li>&nbsp;Object ID / Revision&nbsp;</li>"
													+ "<li>&nbsp;Component ID or Component Class ID&nbsp;</li>"
													+ "<li>&nbsp;Classified Object Type&nbsp;</li></ul>"
													+ "<p>&nbsp;Note: The entire class hierarchy will be searched regardless of class selected.&nbsp;</p>"
													+ "</font></body></html>"));
		} catch (Exception e) {
			Debug
					.println("G4M",
							"G4MInClassDialog: exception in createSearchTabbedPane "
									+ e);
		}

		// Measures both toggle labels with an identity-transform FontRenderContext and sizes the
		// button to the wider one, so its width stays the same when the label toggles.
		AffineTransform affinetransform = new AffineTransform();
		FontRenderContext frc = new FontRenderContext(affinetransform, false,
				false);
		m_compTextField = new JTextField(32);
		m_compTextField
				.setToolTipText(m_reg
						.getString("g4mCompToggleButton.TIP",
								"Enter Component IDs (combined with logical operators AND (&) or OR (|)) as additional search criterion"));
		m_compClassToggleButton = new JButton();

		double compHeight = m_compClassToggleButton
		.getFont().getStringBounds(m_reg.getString("g4mAddCompText.NAME", "Component ID"), frc).getHeight();
		double compWidth = m_compClassToggleButton
		.getFont().getStringBounds(m_reg.getString("g4mAddCompText.NAME", "Component ID"), frc).getWidth();
		double compClassWidth = m_compClassToggleButton.getFont()
				.getStringBounds(m_reg.getString("g4mAddClassText.NAME", "Component Class ID"), frc).getWidth();

		double length;
		if (compWidth >= compClassWidth) {
			length = compWidth; 
		} else {
			length = compClassWidth;
		}

		m_compClassToggleButton.setText(m_reg.getString("g4mAddCompText.NAME",
				"Component ID"));
		m_compClassToggleButton.setPreferredSize(new Dimension((int)length,(int)compHeight ));
		m_compClassToggleButton.setMargin(new Insets(0, 0, 0, 0));

		m_compClassToggleButton.setToolTipText(m_reg.getString(
				"g4mAddClassText.TIP",
				"Add component ID to text field as additional search paramater"));
		m_compClassToggleButton.setHorizontalAlignment(SwingConstants.LEFT);
		m_compClassToggleButton.setRolloverEnabled(true);
		// Switching mode empties the component field, because IDs of the other kind would no
		// longer match. It also swaps which picker button is visible: the class tree button for
		// class IDs, the component button for component IDs.
		m_compClassToggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (m_compSearchMode == SEARCH_BY_COMP_ID_INDEX) {
					m_compSearchMode = SEARCH_BY_CLASS_ID_INDEX;
					m_compTextField.setText("");
					m_compTextField
							.setToolTipText(m_reg
									.getString(
											"g4mClassToggleButton.TIP",
											"Enter Component Class IDs (combined with logical operators AND (&) or OR (|)) as additional search criterion"));
					m_compClassToggleButton.setText(m_reg.getString(
							"g4mAddClassText.NAME", "Component Class ID"));
					m_compClassToggleButton
							.setToolTipText(m_reg
									.getString(
											"g4mAddClassText.TIP",
											"Add component class ID to text field as additional search paramater"));
					m_classButton
							.setToolTipText(m_reg
									.getString(
											"g4mAddClassButton.TIP",
											"Add component class ID to text field as additional search paramater"));
					m_classButton.setVisible(true);  // icon visible for class search
					m_compButton.getButton().setVisible(false);
				} else {
					m_compSearchMode = SEARCH_BY_COMP_ID_INDEX;
					m_compTextField.setText("");
					m_compTextField
							.setToolTipText(m_reg
									.getString(
											"g4mCompToggleButton.TIP",
											"Enter Component IDs (combined with logical operators AND (&) or OR (|)) as additional search criterion"));
					m_compClassToggleButton.setText(m_reg.getString(
							"g4mAddCompText.NAME", "Component ID"));
					m_compClassToggleButton
							.setToolTipText(m_reg
									.getString(
											"g4mAddCompText.TIP",
											"Add component ID to text field as additional search paramater"));
					m_compButton
					.getButton()
					.setToolTipText(m_reg
									.getString(
											"g4mAddCompButton.TIP",
											"Add component ID to text field as additional search paramater"));
					m_classButton.setVisible(false);
					m_compButton.getButton().setVisible(true);
				}
			}
		});

		// The component button opens the component dialog through G4MCompButtonListener; the class
		// tree button receives this dialog as well.
		try {
			m_compButton = new G4MButton(m_context,
					"g4mAddCompButton", true, this);
			m_compButton
			.getButton()
			.setToolTipText(m_reg.getString("g4mAddCompButton.TIP", "Add component ID to text field as additional search paramater"));
			m_compButton.getButton().addActionListener(new G4MCompButtonListener());
			m_classButton = new G4MClassTreeButton(m_app, this);
			m_classButton.setRolloverEnabled(true);
		} catch (Exception e) {
			Debug
					.println("G4M",
							"G4MInClassDialog: exception in createSearchTabbedPane "
									+ e);
		}
		m_compTextField.setFont(new Font("DialogInput", Font.PLAIN, 14));
		m_compTextField.setMargin(new Insets(0, 0, 0, 0));

		JPanel pnlHeader = new JPanel();
		pnlHeader.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;

		constraints.gridwidth = 1;
		constraints.weightx = 1;
		pnlHeader.add(m_searchDragIcon,constraints);


		constraints.weightx = 10;
		pnlHeader.add(labelOID,constraints);

		constraints.weightx = 15;
		pnlHeader.add(m_OIDtextField,constraints);

		constraints.weightx = 1;
		pnlHeader.add(labelIDRevSep,constraints);
		
		constraints.weightx = 5;
		pnlHeader.add(m_OIDRevtextField,constraints);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		pnlHeader.add(m_OIDsearchButton.getButton(), constraints);

		// The component row is added only when requested. The class tree button starts hidden
		// because the mode starts as component ID.
		if (m_showComponentField) {

			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridwidth = 2;
			constraints.weightx = 11;
			pnlHeader.add(m_compClassToggleButton, constraints);

			constraints.gridwidth = 3;
			constraints.weightx = 21;
			pnlHeader.add(m_compTextField,constraints);

			constraints.gridwidth = 1;
			constraints.weightx = 5;
			pnlHeader.add(m_classButton,constraints);
			m_classButton.setVisible(false);	
			
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 1;
			pnlHeader.add(m_compButton.getButton(), constraints);
		}
		
		JPanel pnlFooter = new JPanel();
		JLabel labelMatches = new JLabel(
				m_reg.getString("g4mMatches.TEXT", "Matches:") + " ");

		// Updated by cursorChanged with the number of results.
		m_countLabel = new JLabel("0 ");

		m_searchButton = new JButton(m_reg.getString("g4mSearch.NAME",
				"Search"), m_reg.getImageIcon("g4mSearch.ICON"));
		m_searchButton
				.setToolTipText(m_reg
						.getString(
								"g4mSearch.TIP2",
								"<html><body><font size=2><p>&nbsp;<b>!!!Find instances by attributes</b>&nbsp;</p>"
										+ "<p>&nbsp;The attribute search uses the following search criteria:&nbsp;</p><ul>"
										+ "<li>&nbsp;Object ID / Revision&nbsp;</li>"
										+ "<li>&nbsp;Component ID or Component Class ID&nbsp;</li>"
										+ "<li>&nbsp;Classified Object Type&nbsp;</li>"
										+ "<li>&nbsp;Class Attributes&nbsp;</li>"
										+ "<li>&nbsp;Selected Class&nbsp;</li>"
										+ "<li>&nbsp;Search Scope&nbsp;</li></ul></font></body></html>"));
		// Stays disabled until viewChanged reports that a class view is loaded.
		m_searchButton.setEnabled(false);

		m_clearButton = new JButton(m_reg.getString("g4mClear.NAME"), m_reg
				.getImageIcon("g4mClear.ICON"));
		m_clearButton.setToolTipText(m_reg.getString("g4mClear.TIP",
				"Clear all Values in the UIF"));
		m_clearButton.setEnabled(true);

		try {
			m_searchScopeButton = new G4MButton(m_context, "g4mSearchScope",
					true, null);
			m_searchScopeButton
					.getButton()
					.setToolTipText(
							m_reg
									.getString(
											"g4mSearchScope.TIP",
											"<html><body><font size=2><p>&nbsp;<b>Search scope</b>&nbsp;</p>"
													+ "<p>&nbsp;Search in Hierarchy or Class&nbsp;</p>"
													+ "<p>&nbsp;Select to change&nbsp;</p>"
													+ "</body></html>"));
			m_searchScopeButton.getButton().setEnabled(false);
		} catch (Exception e) {
			Debug.println("G4M",
					"G4MInClassDialog: exception in m_searchScopeButton " + e);
		}

		pnlFooter.add(labelMatches);
		pnlFooter.add(m_countLabel);
		pnlFooter.add(m_searchButton);
		pnlFooter.add(m_clearButton);
		pnlFooter.add(m_searchScopeButton.getButton());

		m_SearchScopeButtonPopup = new G4MViewScopeButtonPopup();
		m_searchScopeButton.getButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_SearchScopeButtonPopup.showPopup();
			}
		});

		// Searches with the form values plus the ID, component and type criteria. This dialog is
		// detached as a view listener while the search runs, so view changes made by the search do
		// not rebuild the form; it is re-attached afterwards, also on error.
		m_searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					Debug.println("G4M", "G4MInClassDialog: The search by attributes button was clicked!!!");
					m_session.setStatus(m_reg.getString("g4mSearch.MESSAGE",
							"!!!Search ..."));
					m_context.removeG4MViewListener(m_dialog);

					ICSProperty[] properties = m_form.getProperties();

					// Append the object ID (-599) and revision (-600)
					// properties in order to specify search by Object ID:
					properties = appendObjectIdProperty(properties);

					// Append a property (-722) with "<-600:...>" or
					// "<-599:...>" in order to specify search by
					// component class IDs or component IDs
					properties = appendSearchCompProperty(properties);

					// Append a property (-570) in order
					// to specify the object type:
					properties = appendWsoTypeProperty(properties);

					int count = 0;
					if (m_context != null) {
						count = m_context.search(properties);
					}

					// Filtering may shrink the result, so the count is read again afterwards; for
					// example 10 hits reduced to 3 listed ICOs gives 3, and only 0 shows the
					// "Nothing found" message.
					reduceSearchResult();

					if (m_context != null) {
						count = m_context.getICSApplicationObject()
								.getCursorCount();
					}
					if (count == 0) {
						MessageBox
								.post(
										m_reg
												.getString(
														"g4mHeader.findMessage.MESSAGE",
														"Nothing found"),
										m_reg
												.getString(
														"g4mHeader.findMessage.TITLE",
														"Find Object by Attributes"),
										1);
					}
					m_context.addG4MViewListener(m_dialog);
					m_session.setReadyStatus();
				} catch (Exception e) {
					Debug.println("G4M", "G4MInClassDialog: exception in search button's actionPerformed " + e);
					m_context.removeG4MViewListener(m_dialog);
					m_context.addG4MViewListener(m_dialog);
				}
			}
		});

		// Clears the form and the three text fields before clearing the context, so the UI and the
		// model are reset together.
		m_clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					Debug.println("G4M", "G4MInClassDialog: The clear button was clicked!!!");
					m_form.clear();

					m_OIDtextField.setText("");
					m_OIDRevtextField.setText("");
					m_compTextField.setText("");
					
					m_context.clear(); // Update Model
				} catch (Exception e) {
					Debug.println("G4M", "G4MInClassDialog: exception in clear button's actionPerformed " + e);
				}
			}
		});

		JPanel pnlSearch = new JPanel();
		pnlSearch.setLayout(new BorderLayout());
		pnlSearch.add(BorderLayout.NORTH, pnlHeader);
		pnlSearch.add(BorderLayout.CENTER, scrollpane);
		pnlSearch.add(BorderLayout.SOUTH, pnlFooter);
		return pnlSearch;
	}

	// Appends the Component ID or the Component Class ID to the field,
	// including handling of AND/OR concatenation.
	protected void appendCompClassText (String appendComp) {
		String txtContent = m_compTextField.getText();

		if (txtContent.length() == 0) {
			m_compTextField.setText(appendComp);
		} else if (txtContent.length() > 0 && 
				(txtContent.endsWith("|") || txtContent.endsWith("&") 
						|| txtContent.endsWith("| ") || txtContent.endsWith("& "))) {  
			m_compTextField.setText(txtContent + appendComp);
		} else {
			m_compTextField.setText(txtContent + " | " + appendComp);
		}
	}

	/**
	 * Builds the Properties tab, which shows the instance at the current cursor in a second form,
	 * with the drag icon and ID label above and paging buttons and the view mode button below.
	 */
	protected JPanel createPropertiesTabbedPane() {
		m_properties = new G4MForm(
				m_context, "ICM",
				2);
		JScrollPane scrollpane = new JScrollPane(m_properties);

		JPanel pnlProperties = new JPanel();
		JPanel pnlPropertiesFooter = new JPanel();
		JPanel pnlPropertiesHeader = new JPanel();
		pnlPropertiesHeader.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		m_pDragIcon = new G4MDragIcon(m_context);
		// Enabled later by setClassifyIcon, once the current instance has a classified object uid.
		m_pDragIcon.setEnabled(false);
		m_pOIDLabel = new JLabel(" "
				+ m_reg.getString("g4mHeader.idLabel.NAME", "Object ID") + " ");
		ImageIcon firstIcon = m_reg.getImageIcon("g4mPageFirst.ICON");
		m_pFirstButton = new JButton(firstIcon);
		m_pFirstButton.setToolTipText(m_reg.getString("g4mPageFirst.TIP",
				"Goto first Instance"));
		m_pFirstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					Debug.println("G4M", "G4MInClassDialog: The first button was clicked!!!");
					// Cursor positions are one-based, so 1 is the first result.
					m_context.read(1);
				} catch (Exception e) {
					Debug.println("G4M", "G4MInClassDialog: exception in first button's actionPerformed " + e);
				}
			}
		});

		ImageIcon prevIcon = m_reg.getImageIcon("g4mPagePrev.ICON");
		m_pPrevButton = new JButton(prevIcon);
		m_pPrevButton.setToolTipText(m_reg.getString("g4mPagePrev.TIP",
				"Goto previous Instance"));
		m_pPrevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					Debug.println("G4M", "G4MInClassDialog: The prev button was clicked!!!");
					int m_position = m_context.getICSApplicationObject()
							.getCursorPosition();
					// Clamped at 1, so Previous on the first result reads the first result again.
					m_position--;
					if (m_position < 1) {
						m_position = 1;
					}
					m_context.read(m_position);
				} catch (Exception e) {
					Debug.println("G4M", "G4MInClassDialog: exception in prev button's actionPerformed " + e);

				}
			}
		});

		ImageIcon nextIcon = m_reg.getImageIcon("g4mPageNext.ICON");
		m_pNextButton = new JButton(nextIcon);
		m_pNextButton.setToolTipText(m_reg.getString("g4mPageNext.TIP",
				"Goto next Instance"));

		m_pNextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					Debug.println("G4M", "G4MInClassDialog: The next button was clicked!!!");
					int m_count = m_context.getICSApplicationObject()
							.getCursorCount();
					int m_position = m_context.getICSApplicationObject()
							.getCursorPosition();
					// Clamped at the cursor count; with 5 results, Next at position 5 reads 5
					// again.
					m_position++;
					if (m_position > m_count) {
						m_position = m_count;
					}
					m_context.read(m_position);
				} catch (Exception e) {
					Debug.println("G4M", "G4MInClassDialog: exception in next button's actionPerformed " + e);
				}
			}
		});

		ImageIcon lastIcon = m_reg.getImageIcon("g4mPageLast.ICON");
		m_pLastButton = new JButton(lastIcon);
		m_pLastButton.setToolTipText(m_reg.getString("g4mPageLast.TIP",
				"Goto last Instance"));
		m_pLastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					Debug.println("G4M", "G4MInClassDialog: The last button was clicked!!!");
					int m_count = m_context.getICSApplicationObject()
							.getCursorCount();
					m_context.read(m_count);
				} catch (Exception e) {
					Debug.println("G4M", "G4MInClassDialog: exception in last button's actionPerformed " + e);
				}
			}
		});

		m_pInstanceCountLabel = new JLabel("0 "
				+ m_reg.getString("g4mCounter.NAME", "of") + " 0");

		try {
			m_pViewModeButton = new G4MButton(m_context, "g4mViewMode", true,
					null);
			m_pViewModeButton
					.getButton()
					.setToolTipText(
							m_reg
									.getString(
											"g4mViewMode.TIP",
											"<html><body><font size=2><p>&nbsp;<b>View mode</b>&nbsp;</p>"
													+ "<p>&nbsp;View result in class stored or searched&nbsp;</p>"
													+ "<p>&nbsp;Select to change&nbsp;</p>"
													+ "</body></html>"));
			m_pViewModeButton.getButton().setEnabled(true);
		} catch (Exception e) {
			Debug.println("G4M",
					"G4MInClassDialog: exception in m_pViewModeButton " + e);
		}

		m_ViewModeButtonPopup = new G4MViewModeButtonPopup();
		m_pViewModeButton.getButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_ViewModeButtonPopup.showPopup();
			}
		});

		pnlPropertiesHeader.add(m_pDragIcon);

		pnlPropertiesHeader.add(m_pOIDLabel);
		pnlPropertiesFooter.add(m_pFirstButton);
		pnlPropertiesFooter.add(m_pPrevButton);
		pnlPropertiesFooter.add(m_pInstanceCountLabel);
		pnlPropertiesFooter.add(m_pNextButton);
		pnlPropertiesFooter.add(m_pLastButton);
		pnlPropertiesFooter.add(m_pViewModeButton.getButton());

		pnlProperties.setLayout(new BorderLayout());
		pnlProperties.add(BorderLayout.NORTH, pnlPropertiesHeader);
		pnlProperties.add(BorderLayout.CENTER, scrollpane);
		pnlProperties.add(BorderLayout.SOUTH, pnlPropertiesFooter);

		return pnlProperties;
	}

	/**
	 * The table pane is registered with the context as well as being returned as the tab panel.
	 */
	public JPanel createTableTabbedPane() {
		m_tablePane = new G4MTablePane(m_context);
		m_context.setTablePane(m_tablePane);
		return m_tablePane;
	}

	/**
	 * Builds the Viewer tab. Its paging buttons start hidden and are shown by the tab change
	 * listener only when more than one instance is to be viewed.
	 */
	protected JPanel createViewerTabbedPane() {
		m_instanceViewer = new G4MInstanceViewer(m_context, null);

		m_vInstanceCountLabel = new JLabel("", SwingConstants.CENTER);

		ImageIcon firstIcon = m_reg.getImageIcon("g4mPageFirst.ICON");
		m_vFirstButton = new JButton(firstIcon);
		m_vFirstButton.setVisible(false);
		m_vFirstButton.setToolTipText(m_reg.getString("g4mPageFirst.TIP",
				"Goto first Instance"));

		ImageIcon prevIcon = m_reg.getImageIcon("g4mPagePrev.ICON");
		m_vPrevButton = new JButton(prevIcon);
		m_vPrevButton.setVisible(false);
		m_vPrevButton.setToolTipText(m_reg.getString("g4mPagePrev.TIP",
				"Goto previous Instance"));

		ImageIcon nextIcon = m_reg.getImageIcon("g4mPageNext.ICON");
		m_vNextButton = new JButton(nextIcon);
		m_vNextButton.setVisible(false);
		m_vNextButton.setToolTipText(m_reg.getString("g4mPageNext.TIP",
				"Goto next Instance"));

		ImageIcon lastIcon = m_reg.getImageIcon("g4mPageLast.ICON");
		m_vLastButton = new JButton(lastIcon);
		m_vLastButton.setVisible(false);
		m_vLastButton.setToolTipText(m_reg.getString("g4mPageLast.TIP",
				"Goto last Instance"));

		// Each paging handler moves m_vIndex within 0 to length minus 1, disables the buttons at
		// the ends, and reads the cursor position stored at that index. For example, indexes {3,
		// 7, 9} at index 1 read position 7 and show " 2 of 3 ".
		m_vFirstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_vIndex = 0;
				m_vFirstButton.setEnabled(!(m_vIndex == 0));
				m_vPrevButton.setEnabled(!(m_vIndex == 0));
				m_vNextButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));
				m_vLastButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));

				try {
					if (m_viewerIndexes != null && m_viewerIndexes.length > 0) {
						m_context.read(m_viewerIndexes[m_vIndex]);
					}
					m_vInstanceCountLabel

							.setText(" "
									+ (m_vIndex + 1)
									+ " "
									+ m_reg
											.getString("g4mCounter.NAME", "of")
									+ " " + m_viewerIndexes.length + " ");
				} catch (Exception e) {
					Debug.println("G4M",
							"G4MInClassDialog: exception in m_vFirstButton.actionPerformed "
									+ e);
				}
			}
		});

		m_vPrevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_vIndex--;

				if (m_vIndex < 0) {
					m_vIndex = 0;
				}

				m_vFirstButton.setEnabled(!(m_vIndex == 0));
				m_vPrevButton.setEnabled(!(m_vIndex == 0));
				m_vNextButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));
				m_vLastButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));

				try {
					if (m_viewerIndexes != null && m_viewerIndexes.length > 0) {
						m_context.read(m_viewerIndexes[m_vIndex]);
					}
					m_vInstanceCountLabel

							.setText(" "
									+ (m_vIndex + 1)
									+ " "
									+ m_reg
											.getString("g4mCounter.NAME", "of")
									+ " " + m_viewerIndexes.length + " ");
				} catch (Exception e) {
					Debug
							.println("G4M",
									"G4MInClassDialog: exception in m_vPrevButton.actionPerformed "
											+ e);
				}
			}
		});

		m_vNextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_vIndex++;

				if (m_vIndex > m_viewerIndexes.length - 1) {
					m_vIndex = m_viewerIndexes.length - 1;
				}
				m_vFirstButton.setEnabled(!(m_vIndex == 0));
				m_vPrevButton.setEnabled(!(m_vIndex == 0));
				m_vNextButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));
				m_vLastButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));

				try {
					if (m_viewerIndexes != null && m_viewerIndexes.length > 0) {
						m_context.read(m_viewerIndexes[m_vIndex]);
					}
					m_vInstanceCountLabel

							.setText(" "
									+ (m_vIndex + 1)
									+ " "
									+ m_reg
											.getString("g4mCounter.NAME", "of")
									+ " " + m_viewerIndexes.length + " ");
				} catch (Exception e) {
					Debug
							.println("G4M",
									"G4MInClassDialog: exception in m_vNextButton.actionPerformed "
											+ e);
				}
			}
		});

		m_vLastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_vIndex = m_viewerIndexes.length - 1;

				if (m_vIndex < 0) {
					m_vIndex = 0;
				}
				m_vFirstButton.setEnabled(!(m_vIndex == 0));
				m_vPrevButton.setEnabled(!(m_vIndex == 0));
				m_vNextButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));
				m_vLastButton
						.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));

				try {
					if (m_viewerIndexes != null && m_viewerIndexes.length > 0) {
						m_context.read(m_viewerIndexes[m_vIndex]);
					}
					m_vInstanceCountLabel

							.setText(" "
									+ (m_vIndex + 1)
									+ " "
									+ m_reg
											.getString("g4mCounter.NAME", "of")
									+ " " + m_viewerIndexes.length + " ");
				} catch (Exception e) {
					Debug.println("G4M",
							"G4MInClassDialog: exception in m_vLastButton.actionPerformed "
									+ e);
				}
			}
		});

		JPanel pnlFooter = new JPanel();
		pnlFooter.setLayout(new FlowLayout());
		pnlFooter.add(m_vFirstButton);
		pnlFooter.add(m_vPrevButton);
		pnlFooter.add(m_vInstanceCountLabel);
		pnlFooter.add(m_vNextButton);
		pnlFooter.add(m_vLastButton);

		JPanel pnlViewer = new JPanel();
		pnlViewer.setLayout(new BorderLayout());
		pnlViewer.add(BorderLayout.SOUTH, pnlFooter);
		pnlViewer.add(BorderLayout.CENTER, m_instanceViewer);
		return pnlViewer;
	}

	/**
	 * Creates the four tabs, all disabled; viewChanged, cursorChanged and setCorrectViewerTabSens
	 * enable them later. The change listener keeps the OK button, the search form, the viewer
	 * indexes and the cursor in step with the selected tab.
	 */
	protected JTabbedPane createMainTabbedPane() {
		JPanel pnlSearch = createSearchTabbedPane();
		JPanel pnlProperties = createPropertiesTabbedPane();
		JPanel pnlTable = createTableTabbedPane();
		JPanel pnlViewer = createViewerTabbedPane();

		m_tabbedPane = new JTabbedPane();
		m_tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_tabbedPane.addTab(m_reg.getString("g4mDataPane.Search.NAME",
				"Search"), m_reg.getImageIcon("g4mDataPane.Search.ICON"),
				pnlSearch);
		m_tabbedPane.addTab(m_reg.getString("g4mDataPane.Properties.NAME",
				"Properties"), m_reg
				.getImageIcon("g4mDataPane.Properties.ICON"), pnlProperties);
		m_tabbedPane.addTab(m_reg.getString("g4mDataPane.TablePane.NAME",
				"Table"), m_reg.getImageIcon("g4mDataPane.TablePane.ICON"),
				pnlTable);
		m_tabbedPane.addTab(m_reg.getString("g4mDataPane.Viewer.NAME",
				"Viewer"), m_reg.getImageIcon("g4mDataPane.Viewer.ICON"),
				pnlViewer);

		m_tabbedPane.setEnabledAt(SEARCH_TAB_INDEX, false);
		m_tabbedPane.setEnabledAt(PROPERTIES_TAB_INDEX, false);
		m_tabbedPane.setEnabledAt(TABLE_TAB_INDEX, false);
		m_tabbedPane.setEnabledAt(VIEWER_TAB_INDEX, false);

		m_tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				int index = m_tabbedPane.getSelectedIndex();

				// Leaving Search stores the form values before anything else, so a later return
				// can restore them.
				if (m_previousTabIndex == SEARCH_TAB_INDEX)
					m_memProperties = m_form.getProperties();

				// Back on Search, the form is switched back to the class that was searched when it
				// differs from the shown view. The saved values are then reapplied and the search
				// result saved beforehand is set again. m_updateSearchForm is cleared so the next
				// viewChanged does not reset the form.
				if (index == SEARCH_TAB_INDEX) {
					m_okButton.setEnabled(false);
					try {
						ICSView viewSearched = m_context.getViewSearched();
						if (viewSearched != null) {
							ICSSearchResult[] m_searchResult = m_context
									.getICSApplicationObject().getSearchResult();
							if (viewSearched != m_context
									.getBaseView("Form")) {
								m_context.setView("Form",
										viewSearched.getViewID());
								m_form.setView(viewSearched,
										1);
							}

							m_form.setProperties(m_memProperties);

							m_context.getICSApplicationObject().setSearchResult(
									m_searchResult);
						}
						m_updateSearchForm = false;
					} catch (Exception e) {
						Debug
								.println("G4M",
										"G4MInClassDialog: exception in createMainTabbedPane (stateChanged SEARCH_TAB_INDEX) "
												+ e);
					}
				} else {
					m_okButton.setEnabled(true);
				}

				// Picks what the viewer pages through: the selected table rows, each sort index
				// plus one, or all positions when none are selected; the current position when
				// coming from Properties; otherwise all positions, for example {1,2,3,4} for 4
				// results.
				if (index == VIEWER_TAB_INDEX) {
					// Update the viewer indexes
					m_viewerIndexes = null;
					if (m_previousTabIndex == TABLE_TAB_INDEX) {
						G4MTableModel tableModel = m_tablePane.getG4MTable()
								.getG4MTableModel();
						int[] rows = m_tablePane.getG4MTable()
								.getSelectedRows();
						int iCount;

						if (rows.length == 0) {
							m_viewerIndexes = new int[m_context
									.getICSApplicationObject().getCursorCount()];
							for (iCount = 0; iCount < m_context
									.getICSApplicationObject().getCursorCount(); iCount++) {
								m_viewerIndexes[iCount] = iCount + 1;
							}
						} else {
							m_viewerIndexes = new int[rows.length];
							for (iCount = 0; iCount < rows.length; iCount++) {
								String indexString = tableModel.getValueAt(
										rows[iCount],
										tableModel.getSortIndexColumnNo())
										.toString();

								m_viewerIndexes[iCount] = Integer
										.parseInt(indexString) + 1;
							}
						}
					} else if (m_previousTabIndex == PROPERTIES_TAB_INDEX) {
						m_viewerIndexes = new int[1];
						m_viewerIndexes[0] = m_context
								.getICSApplicationObject().getCursorPosition();
					} else {
						m_viewerIndexes = new int[m_context
								.getICSApplicationObject().getCursorCount()];
						for (int iCount = 0; iCount < m_context
								.getICSApplicationObject().getCursorCount(); iCount++) {
							m_viewerIndexes[iCount] = iCount + 1;
						}
					}

					// The first index is read at once; the paging controls only appear when there
					// is more than one.
					try {
						if (m_viewerIndexes.length > 0) {
							m_context.read(m_viewerIndexes[0]);

							if (m_viewerIndexes.length > 1) {
								m_vIndex = 0;
								m_vFirstButton.setVisible(true);
								m_vPrevButton.setVisible(true);
								m_vNextButton.setVisible(true);
								m_vLastButton.setVisible(true);
								m_vFirstButton.setEnabled(!(m_vIndex == 0));
								m_vPrevButton.setEnabled(!(m_vIndex == 0));
								m_vNextButton.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));
								m_vLastButton.setEnabled(!(m_vIndex == m_viewerIndexes.length - 1));

								m_vInstanceCountLabel
										.setText(" "
												+ (m_vIndex + 1)
												+ " "
												+ m_reg
														.getString(
																"g4mCounter.NAME",
																"of")
												+ " "
												+ m_viewerIndexes.length
												+ " ");
							} else {
								m_vFirstButton.setVisible(false);
								m_vPrevButton.setVisible(false);
								m_vNextButton.setVisible(false);
								m_vLastButton.setVisible(false);
								m_vInstanceCountLabel.setText("");
							}

						} else {
							m_vInstanceCountLabel.setText("");
							m_vFirstButton.setVisible(false);
							m_vPrevButton.setVisible(false);
							m_vNextButton.setVisible(false);
							m_vLastButton.setVisible(false);

						}
					} catch (Exception e) {
						Debug
								.println("G4M",
										"G4MInClassDialog: exception in createMainTabbedPane (stateChanged) "
												+ e);
					}

					m_instanceViewer.getG4MViewer().setViewEnabled(true);
					m_instanceViewer.instanceChanged(true);
				} else {
					m_instanceViewer.getG4MViewer().setViewEnabled(false);
				}

				// Entering Table reads the first result before the table is refreshed, then
				// applies the selection mode given to the constructor.
				if (index == TABLE_TAB_INDEX) {
					try {
						m_context.read(1);
					} catch (Exception e) {
						Debug
								.println("G4M",
										"G4MInClassDialog: exception in createMainTabbedPane (stateChanged::read) "
												+ e);
					}

					m_tablePane.updateTable();

					G4MTable table = m_tablePane.getG4MTable();
					if (table != null) {
						table.setSelectionMode(m_selectionMode);
					}
				}

				// A position of 0 with results present means no instance is read yet, so the first
				// one is loaded for the form.
				if (index == PROPERTIES_TAB_INDEX) {
					try {
						int count = m_context.getICSApplicationObject()
								.getCursorCount();
						int position = m_context.getICSApplicationObject()
								.getCursorPosition();

						if ((count > 0) && (position == 0)) {
							m_context.read(1);
						}
					} catch (Exception e) {
						Debug
								.println("G4M",
										"G4MInClassDialog: exception in createMainTabbedPane (stateChanged properties) "
												+ e);
					}
				}

				// The viewer tab is re-evaluated after each switch, and the previous index is
				// updated last so the next change sees this tab.
				setCorrectViewerTabSens();

				m_previousTabIndex = index;
			}
		});
		// Gives the table pane the tabbed pane and the Properties and Table tab indexes.
		m_tablePane.setDialogTabbedPane(m_tabbedPane);
		m_tablePane.setDialogPropertiesTabIndex(PROPERTIES_TAB_INDEX);
		m_tablePane.setDialogTableTabIndex(TABLE_TAB_INDEX);
		return m_tabbedPane;
	}

	/**
	 * Stores the base title that updateTitleText and setReducedICOList build on.
	 */
	public void setTitleText (String title) {
		m_inClassTitle = title;	
		setTitle(m_inClassTitle);
	}

	// Use restrictedSearchString if set
	public void setTitle(String title) {
		super.setTitle(title + m_restrictedSearchString);
	}

	/**
	 * Title is base, instance ID and view name; for example "Classification Search Dialog: X1 /
	 * Bolts". Without an instance ID, only the base and the view name are shown.
	 */
	public void updateTitleText() {
		String txt = "";
		String title = "";
		String instanceId = "";

		if (m_context != null) {
			instanceId = m_context.getInstanceId();
			if (m_context.getBaseView("Form") != null) {
				title = m_context.getBaseView("Form").getName();
			}
			if (instanceId != null && instanceId.length() > 0) {
				setTitle(m_inClassTitle + ": " + instanceId + " / " + title);
			} else {
				setTitle(m_inClassTitle + ": " + title);
			}
			// Update the label with the instance Id
			if (m_pOIDLabel != null) {
				m_pOIDLabel.setText(m_reg.getString("g4mHeader.idLabel.NAME", "Object ID") + " " + instanceId);
			}
		}

	}

	/**
	 * The Properties drag icon is enabled only while the current instance has a non-empty
	 * classified object uid.
	 */
	public void setClassifyIcon() {
		if (m_context != null) {
			String uid = m_context.getClassifiedObjectUid();
			if (uid != null && (uid.length() > 0)) {
				m_pDragIcon.setEnabled(true);
			} else {
				m_pDragIcon.setEnabled(false);
			}
		}
	}

	/**
	 * Hides rather than disposes, so both dialogs keep their state for the next use.
	 */
	private void closeDialogs() {
		// settings in component-search dialog
		if (m_compDialog != null && m_compDialog.isVisible()) {
			m_compDialog.setVisible(false);
		}
		// settings in classification dialog	
		m_dialog.setVisible(false);
	}

	/**
	 * Called by the context when the class view changes. It rebuilds the properties form and fills
	 * it with the current properties. The search form is rebuilt unless a Search tab return just
	 * suppressed it once. Search, scope and three tabs are enabled; the Viewer tab is handled by
	 * setCorrectViewerTabSens.
	 */
	public void viewChanged(String viewId) {
		ICSView baseView = m_context.getBaseView("Form");
		Debug.println("G4M",
				"G4MInClassDialog: The view has changed! (ClassName: "
						+ baseView.getClassName() + " - ViewName: "
						+ baseView.getViewName() + " - ViewID: " + viewId + ")");
		ICSProperty[] properties = null;
		try {
			properties = m_context.getICSApplicationObject().getProperties();
		} catch (Exception e) {
			Debug.println("G4M",
					"G4MInClassDialog: exception in viewChanged " + e);
		}
		if (m_updateSearchForm) {
			m_form.setView(baseView, 1);
		} else {
			m_updateSearchForm = true;
		}
		m_properties.setView(baseView, 2);

		if (properties != null) {
			m_properties.setProperties(properties);
		}

		m_searchButton.setEnabled(true);
		m_searchScopeButton.getButton().setEnabled(true);
		m_tabbedPane.setEnabledAt(SEARCH_TAB_INDEX, true);
		m_tabbedPane.setEnabledAt(PROPERTIES_TAB_INDEX, true);
		m_tabbedPane.setEnabledAt(TABLE_TAB_INDEX, true);
	}

	/**
	 * Called when the result count or the position changes. With no results the Search tab is
	 * forced, and the Properties and Table tabs are disabled.
	 */
	public void cursorChanged() {
		Debug.println("G4M", "G4MInClassDialog: The cursor has changed!");
		int m_count = m_context.getICSApplicationObject().getCursorCount();
		int m_position = m_context.getICSApplicationObject().getCursorPosition();

		if (m_count == 0)
			m_tabbedPane.setSelectedIndex(SEARCH_TAB_INDEX);
		
		m_tabbedPane.setEnabledAt(PROPERTIES_TAB_INDEX, (m_count != 0));
		m_tabbedPane.setEnabledAt(TABLE_TAB_INDEX, (m_count != 0));
		setCorrectViewerTabSens();

		m_countLabel.setText(String.valueOf(m_count) + " ");

		updateTitleText();

		// Ends disable their buttons: with 3 results at position 3, First and Previous are enabled
		// while Next and Last are disabled.
		m_pFirstButton.setEnabled(!(m_position == 1));
		m_pPrevButton.setEnabled(!(m_position == 1));
		m_pNextButton.setEnabled(!(m_position == m_count));
		m_pLastButton.setEnabled(!(m_position == m_count));
		m_pInstanceCountLabel.setText(m_position + " "
				+ m_reg.getString("g4mCounter.NAME", "of") + " " + m_count);

		try {
			ICSProperty[] properties = m_context.getICSApplicationObject()
					.getProperties();
			m_properties.setProperties(properties);
		} catch (Exception e) {
			Debug.println("G4M",
					"G4MInClassDialog: exception in cursorChanged " + e);
		}
	}

	/**
	 * The viewer is refreshed only while its tab is showing. The drag icon type falls back to
	 * "noType" when no classified component exists.
	 */
	public void instanceChanged(boolean property) {
		Debug.println("G4M", "G4MInClassDialog: The instance has changed! "
				+ m_context.getInstanceId());

		updateTitleText();

		setClassifyIcon();

		if (m_tabbedPane.getSelectedIndex() == VIEWER_TAB_INDEX) {
			m_instanceViewer.instanceChanged(property);
		}
		try {
			IMANComponent comp = m_context.getClassifiedComponent();
			if (comp != null) {
				m_pDragIcon.setType(comp.getType());
			} else {
				m_pDragIcon.setType("noType");
			}
		} catch (IMANException e) {
			Debug.println("G4M", "G4MInClassDialog: exception in actionPerformed (Find by ID)" + e);
		}
	}

	public void nodeClicked(String nodeId, String nodeName) {

	}

	/**
	 * Clearing the searched view means a return to the Search tab will not switch the form back to
	 * the previously searched class.
	 */
	public void nodeSelected(String nodeId, String nodeName) {
		// searched view and properties are obsolete
		m_context.setViewSearched(null);
	}

	public void nodeCommand(String nodeId, String command, String cmdArgs) {

		if (command.equals("Select")) {
			m_context.setViewSearched(null);
		}		
	}

	// Search by ID
	public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
		Debug.println("G4M",
				"G4MInClassDialog: The search by ID button was clicked!!!");
		m_session.setStatus(m_reg.getString("g4mSearch.MESSAGE", "!!!Search ..."));

		ICSProperty[] properties = null;
		properties = new ICSProperty[0];
		properties = appendSearchCompProperty(properties);	// compId / compClass, -722 with <-600:...> or <-599:...>
		properties = appendWsoTypeProperty(properties);		// dragndrop icon type, -570
		properties = appendObjectIdProperty(properties);	// Object ID / Rev, -599 and -600

		int count = 0;
		String OID = "";
		OID = m_OIDtextField.getText();
		if (OID != null && OID.length() > 0) {
			m_form.clear();
			try {
				m_context.setViewSearched(null);

				count = m_context.getICSApplicationObject()
				.searchByAttributes(properties, 0, false);

				reduceSearchResult();
				// Fired after filtering so the count label, tabs and buttons show the reduced
				// result.
				m_context.fireCursorChanged(); // refresh

				if (count == 0) {
					MessageBox
							.post(
									m_reg
											.getString(
													"g4mHeader.findIdMessage.MESSAGE",
													"!!!Nothing found with ID")
											+ " \""
											+ m_OIDtextField.getText() + "\"",
									m_reg
											.getString(
													"g4mHeader.findIdMessage.TITLE",
													"!!!Find Object by ID"),
									1);
				}

			} catch (IMANException e) {
				Debug.println("G4M", "G4MInClassDialog: exception in actionPerformed (Find by ID)" + e);
			}
		}
		m_session.setReadyStatus();
	}

	/**
	 * cursorPos holds one-based positions. Each ICO whose search result has an empty WSO uid is
	 * listed and its zero-based position collected. For example positions {2,5} with result 4
	 * lacking an item give count 1 and countPos {4}.
	 */
	private boolean haveAllICOsItems(AIFComponentContext[] selComps, int[] cursorPos) {
		int count = 0;
		String message = "";     // for message box text
		Vector countPos = new Vector ();

		ICSApplicationObject icsao = m_context.getICSApplicationObject();
		for (int iCount = 0; cursorPos != null && iCount < cursorPos.length; iCount++) {
			String wsoUid = icsao.getSearchResult(cursorPos[iCount]-1).getWsoUid();
			if (wsoUid.equals("")) {
				message += icsao.getSearchResult(cursorPos[iCount]-1).getIcoId() + "\n";
				countPos.addElement(new Integer (cursorPos[iCount] - 1));
				count++;
			}			
		}
		// One or more missing items prompt a yes/no question; Yes creates items and returns true,
		// No returns false. With none missing it returns true without asking.
		if (count == 1) {
			// Drops the trailing newline so the single ICO ID sits cleanly inside the quoted
			// message.
			message = message.substring(0, message.length()-1); // remove last \n
			int option = JOptionPane.showConfirmDialog(
											null,
											m_reg.getString("g4mICOWithoutItem1.TEXT", "!!!The selected ICO \"") + message + 
											m_reg.getString("g4mICOWithoutItem2.TEXT", "!!!\" has no item assigned.\nDo you want to create an item for it?"),
											m_reg.getString("g4mICOWithoutItem.TITLE", "!!!ICO without Item"), 
											JOptionPane.YES_NO_OPTION);    // options: YES or NO;
			if (option == JOptionPane.YES_OPTION) {
				createItemsForICOs (selComps, cursorPos, countPos);
			} else {
				return false;
			}
		} else if (count > 1) {
			int option = JOptionPane.showConfirmDialog(
											null,
											m_reg.getString("g4mICOsWithoutItem1.TEXT", "!!!The following ") + count +
											m_reg.getString("g4mICOsWithoutItem2.TEXT", "!!! ICOs have no item assigned:\n") + message +
											m_reg.getString("g4mICOsWithoutItem3.TEXT", "!!!Do you want to create items for them?"),
											m_reg.getString("g4mICOWithoutItem.TITLE", "!!!ICO without Item"), 
											JOptionPane.YES_NO_OPTION);    // options: YES or NO;
			if (option == JOptionPane.YES_OPTION) {
				createItemsForICOs (selComps, cursorPos, countPos);
			} else {
				return false;
			}
		}        
		return true;
	}

	/**
	 * For each collected zero-based position, it moves the cursor there (one-based), runs the
	 * registry command "newItemForICOCommand" modally with the ICO ID, and reads the new
	 * classified object uid. Every selComps entry at that position is then replaced. A failure for
	 * one ICO is logged and the loop continues.
	 */
	private void createItemsForICOs (AIFComponentContext[] selComps, int[] cursorPos, Vector countPos) {
		String sCmd = "newItemForICOCommand";

		Registry reg = m_app.getRegistry();
		ICSApplicationObject icsao = m_context.getICSApplicationObject();

		// Loop for all position-values with wsoUid=""
		String wsoUid;
		Enumeration elements = countPos.elements();
		while (elements.hasMoreElements()) {
			try {
				IMANClassificationService service = m_session.getClassificationService();
				int position = ((Integer)elements.nextElement()).intValue() + 1;

				if (icsao.getCursorPosition() != position) {
					m_context.read(position);
				}

				Object createdInstance = null;

				String ICOId = m_context.getInstanceId();

				AbstractAIFCommand cmd = (AbstractAIFCommand)
											reg.newInstanceFor(sCmd, 
											new Object[]{m_session, m_app.getDesktop(), ICOId, ICOId,
															"A", "", "Item", createdInstance, Boolean.FALSE, m_context});
				cmd.executeModal();
				
				wsoUid = icsao.getClassifiedObjectUid();

				Debug.println("G4M", "createItemsForICOs(): instanceID="
						+ ICOId + "  erefUid=" + wsoUid + "  number=" + position);
				IMANComponent comp = null;
				if (wsoUid != null && (wsoUid.length() > 0)) {
					comp = service.getIMANComponent(wsoUid);
				}				
				for (int iCount2 = 0; iCount2 < cursorPos.length; iCount2++) {
					if (cursorPos[iCount2] == position ) {
						selComps[iCount2] = new AIFComponentContext(null, comp, ICOId);     // update wsoUid in selComp
					}					
				}
				
			} catch (Exception e) {
				Debug.println("G4M",
						"G4MInClassDialog: exception in createItemsForICOs() "
								+ e);
			}
		}
	}

	/**
	 * Returns a new array one longer with the extra property last, leaving the input array
	 * unchanged; for example 2 properties become 3.
	 */
	private ICSProperty[] appendProperty(ICSProperty[] properties, ICSProperty additionalProp) {
		ICSProperty[] newProperties = new ICSProperty[properties.length + 1];
		for (int iCount = 0; iCount < properties.length; iCount++) {
			newProperties[iCount] = properties[iCount];
		}
		newProperties[newProperties.length - 1] = additionalProp;
		return newProperties;
	}

	/**
	 * Adds nothing when the component field is empty. Otherwise it wraps the field text as
	 * "<-600:text>" for class IDs or "<-599:text>" for component IDs and pushes the whole array
	 * into the application object.
	 */
	private ICSProperty[] appendSearchCompProperty(ICSProperty[] properties) {
		String comp = m_compTextField.getText();
		if (!comp.equals("")) {
			ICSProperty prop = null;  
			if (m_compSearchMode == SEARCH_BY_CLASS_ID_INDEX ) {
				prop = new ICSProperty(-722, "<" 
						+ "-600" + ":"
						+ comp + ">");
			} else {
				prop = new ICSProperty(-722, "<" 
						+ "-599" + ":"
						+ comp + ">");	
			}
			properties = appendProperty(properties, prop);
			try {
				m_context.getICSApplicationObject().setProperties(properties);			
			} catch (Exception e) {
				Debug.println("G4M",
						"G4MInClassDialog: exception in appendSearchCompProperty "
								+ e);
			}
		}
		return properties;
	}

	/**
	 * Uses the Search tab drag icon type and skips it when that type is empty.
	 */
	private ICSProperty[] appendWsoTypeProperty(ICSProperty[] properties) {
		String objectType = m_searchDragIcon.getType();  		
		if (!objectType.equals("")) {
			properties = appendProperty(properties, new ICSProperty(-570, objectType));
			try {
				m_context.getICSApplicationObject().setProperties(properties);			
			} catch (Exception e) {
				Debug.println("G4M",
						"G4MInClassDialog: exception in appendWsoTypeProperty "
								+ e);
			}
		}
		return properties;
	}	

	private ICSProperty[] appendObjectIdProperty(ICSProperty[] properties) {
		String objectId = m_OIDtextField.getText();	
		String objectRev = m_OIDRevtextField.getText();	// Object Revision
		if (objectId != null && objectId.length() > 0) {

			if (objectRev != null && objectRev.length() > 0){
				objectRev = objectId + m_IDRevSep + objectRev;
			} else {
				objectRev = objectId		
				+ " | " 
				+ objectId + m_IDRevSep + "*";
			}

			ICSProperty oid = new ICSProperty(-599, objectRev);
			ICSProperty rid = new ICSProperty(-600, "*");
			properties = appendProperty(properties, oid);
			properties = appendProperty(properties, rid);
			try {
				m_context.getICSApplicationObject().setProperties(properties);			
			} catch (Exception e) {
				Debug.println("G4M",
						"G4MInClassDialog: exception in appendObjectIdProperty "
								+ e);
			}
		} 
		return properties;
	}

	public G4MUserAppContext getDialogContext() {
		return m_context;
	}

	/**
	 * Returns null when the occurrence type combo was not built.
	 */
	public String getOccurrenceType() {
		if (!m_showOccurrenceTypeSelection) {
			return null;
		}
		return (String) m_occTypeOption.getSelectedItem();
	}

	public void setOccurrenceTypeSelectionVisible(boolean property) {
		m_occPanel.setVisible(property);
	}

	/**
	 * Table branch looks up each selected row by its sort index value; otherwise the one-based
	 * cursor position is turned into a zero-based index for the single current ICO.
	 */
	public ICSSearchResult[] getSelectedICOs() {
		ICSApplicationObject ico = m_context.getICSApplicationObject();
		ICSSearchResult[] selICOs;

		if (m_tabbedPane.getSelectedIndex() == TABLE_TAB_INDEX) { // table in
			// use
			G4MTable table = m_tablePane.getG4MTable();
			G4MTableModel tableModel = table.getG4MTableModel();
			int[] rows = table.getSelectedRows();

			selICOs = new ICSSearchResult[rows.length];
			Debug
					.println("G4M",
							"G4MInClassDialog::getSelectedICOs() The following ICOs were selected in the table:");
			for (int iCount = 0; iCount < rows.length; iCount++) {
				String indexString = tableModel.getValueAt(rows[iCount],
						tableModel.getSortIndexColumnNo()).toString();
				int number = Integer.parseInt(indexString);
				Debug.println("G4M", "iCount=" + iCount
						+ "  number=" + number);
				selICOs[iCount] = ico.getSearchResult(number);
			}
		} else { // current cursor in use
			int number = ico.getCursorPosition();
			selICOs = new ICSSearchResult[1];
			selICOs[0] = ico.getSearchResult(number - 1);
		}
		return selICOs;
	}

	/**
	 * From Search or Table the Viewer needs at least one result; from Properties the current
	 * instance also needs a classified object uid; on the Viewer tab itself it stays enabled.
	 */
	private void setCorrectViewerTabSens() {
		int iSel;
		iSel = m_tabbedPane.getSelectedIndex();
		if (iSel == TABLE_TAB_INDEX || iSel == SEARCH_TAB_INDEX) {
			m_tabbedPane.setEnabledAt(VIEWER_TAB_INDEX, m_context
					.getICSApplicationObject().getCursorCount() > 0);
		} else if (iSel == PROPERTIES_TAB_INDEX) {
			m_tabbedPane.setEnabledAt(VIEWER_TAB_INDEX, m_context
					.getICSApplicationObject().getCursorCount() > 0
					&& m_context.getClassifiedObjectUid() != null
					&& m_context.getClassifiedObjectUid().length() > 0);
		} else {
			m_tabbedPane.setEnabledAt(VIEWER_TAB_INDEX, true);
		}
	}

	/**
	 * The listener list is created on first registration; removing before any registration does
	 * nothing.
	 */
	public void addG4MInClassDialogListener(InterfaceG4MInClassDialogListener l) {
		// Create the listener list
		if (m_InstanceListenerList == null) {
			m_InstanceListenerList = new EventListenerList();
		}

		// Add the listener
		m_InstanceListenerList.add(InterfaceG4MInClassDialogListener.class, l);
	}

	public void removeG4MInClassDialogListener(
			InterfaceG4MInClassDialogListener l) {
		if (m_InstanceListenerList != null) {
			m_InstanceListenerList.remove(InterfaceG4MInClassDialogListener.class, l);
		}
	}

	/**
	 * EventListenerList stores class and listener pairs, so the loop walks from the end in steps
	 * of two and calls only matching listeners, passing this dialog.
	 */
	public void fireInClassDialogInstanceSelected(AIFComponentContext[] ctx) {
		if (m_InstanceListenerList != null) {

			// Got list of listeners for G4MInstance events
			Object[] listeners = m_InstanceListenerList.getListenerList();

			// Fire event to each listener
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == InterfaceG4MInClassDialogListener.class) {
					((InterfaceG4MInClassDialogListener) listeners[i + 1])
							.inClassDialogInstanceSelected(ctx, m_dialog);
				}
			}
		}
	}

	/**
	 * Shows the dialog, then hides it again at once unless the application is an MRMApplication.
	 */
	public void run() {
		this.setVisible(true);
		if (!(m_app instanceof MRMApplication)) {
			this.setVisible(false);
		}
	}

	/**
	 * The BOM tree listens to the viewer's BOM window only while the dialog is visible; showing
	 * also repaints the viewer if its tab is selected.
	 */
	public void setVisible(boolean visible) {

		G4MViewer viewer = m_instanceViewer.getG4MViewer();
		IMANComponentBOMWindowType bomWindowType = viewer.getBOMWindowType();
		if (visible) {
			if (m_instanceViewer != null
					&& m_tabbedPane.getSelectedIndex() == VIEWER_TAB_INDEX) {
				m_instanceViewer.repaintCurrentViewer();
			}
			if (bomWindowType != null) {
				bomWindowType.addBOMEventListener(viewer.getBOMTree());
			}
		} else {
			if (bomWindowType != null) {
				bomWindowType.removeBOMEventListener(viewer.getBOMTree());
			}
		}
		super.setVisible(visible);
	}

	public void modeChanged() {
	}

	public G4MInstanceViewer getInstanceViewer() {
		return m_instanceViewer;
	}

	public AbstractBOMTreeViewPanel getAbstractViewer() {
		return m_instanceViewer.getG4MViewer().getBOMLineViewer();
	}

	/**
	 * Stores the list and rebuilds the class tree from it.
	 */
	public void setReducedClassList(String[] list) {
		m_reducedClassList = list;		
		
		m_tree.setReducedClassList(m_reducedClassList);
		m_tree.refresh("ICM", true, false);
		
	}

	// Restricts the search to the given ICOs
	public void setReducedICOList(String[] list) throws IMANException {
		m_reducedICOList = list;		

		G4MTree tree = m_tree;
		if (m_reducedICOList != null ){
			tree.setshowInstanceCount(false);
			m_restrictedSearchString = " " + m_reg.getString("g4mInClassDialogRestricted.TITLE", "(Restricted Search)");	
			setTitle(m_inClassTitle);
			
			if (m_context.search(list) > 0) {
				m_context.read(1);
			}
			// Switch to the table tab
			m_tabbedPane.setSelectedIndex(TABLE_TAB_INDEX);
			m_tree.expandToClass(m_context.getViewId());
		} else {
			tree.setshowInstanceCount(true);
			m_restrictedSearchString = "";
			setTitle(m_inClassTitle);
			tree.refresh("ICM", true, false);
		}		
	}	
	
	public G4MTree getTree () {
		return m_tree;
	}
	
	public ICSApplicationObject getICSApplicationObjet () {
		return m_context.getICSApplicationObject();
	}
	public int getG4MFormTextFieldIndex () {
		return m_g4mFormTextFieldIndex;
	}

	// Keeps only the search results whose ICO is in the reduced ICO list
	private void reduceSearchResult () {
		if (m_reducedICOList != null) {
			ICSApplicationObject AO = m_context.getICSApplicationObject();
			ICSSearchResult[] m_searchResult = AO.getSearchResult();
			ICSSearchResult[] m_reducedSearchResult = null;
			List rsList = new ArrayList();
			rsList.clear();
			for(int i=0;i < m_reducedICOList.length;i++) {
				for (int j=0; j< m_searchResult.length;j++) {
					if (m_searchResult[j].getIcoUid().equals(m_reducedICOList[i])) {
						rsList.add(m_searchResult[j]);
						break;
					}
				}
			}
			m_reducedSearchResult = new ICSSearchResult[rsList.size()];
			rsList.toArray(m_reducedSearchResult);
			m_context.getICSApplicationObject().setSearchResult(m_reducedSearchResult);
			m_context.fireCursorChanged();
		}
	}
	
	/**
	 * Popup for the view mode button, built on first show and placed with its bottom edge at the
	 * button's top.
	 */
	private class G4MViewModeButtonPopup {
		JPopupMenu m_popupMenu;

		JMenuItem menuItem1;

		JMenuItem menuItem2;

		public G4MViewModeButtonPopup() {
		}

		private void showPopup() {

			if (m_popupMenu == null) {
				createPopup();
			}
			JButton button = (JButton) m_pViewModeButton.getButton();
			m_popupMenu.show(button, 0, 0 - m_popupMenu.getHeight());
		}

		private void createPopup() {
			m_popupMenu = new JPopupMenu();
			JMenuItem header = new JMenuItem(m_reg.getString(
					"g4mViewModeHeader.NAME", "View Object ..."));
			Font font = header.getFont();
			header.setFont(new Font(font.getName(), java.awt.Font.ITALIC, font
					.getSize() - 1));
			header.setForeground(SystemColor.activeCaptionText);
			header.setBackground(SystemColor.controlShadow);
			m_popupMenu.add(header);

			m_popupMenu.addSeparator();
			m_popupMenu.addSeparator();
			menuItem1 = new JMenuItem(m_reg.getString(
					"g4mViewModeStored.NAME", "in class stored"),
					m_pViewModeButton.getIcon("primary"));
			m_popupMenu.add(menuItem1);

			menuItem2 = new JMenuItem(m_reg.getString(
					"g4mViewModeSearched.NAME", "in class searched"),
					m_pViewModeButton.getIcon("secondary"));
			m_popupMenu.add(menuItem2);

			m_popupMenu.pack();
		}
	}

	/**
	 * Popup for the search scope button, built on first show and placed above the button like the
	 * view mode popup.
	 */
	private class G4MViewScopeButtonPopup {
		JPopupMenu m_popupMenu;

		JMenuItem menuItem1;

		JMenuItem menuItem2;

		public G4MViewScopeButtonPopup() {
		}

		private void showPopup() {
			if (m_popupMenu == null) {
				createPopup();
			}
			JButton button = (JButton) m_searchScopeButton.getButton();
			m_popupMenu.show(button, 0, 0 - m_popupMenu.getHeight());
		}

		private void createPopup() {
			m_popupMenu = new JPopupMenu();
			JMenuItem header = new JMenuItem(m_reg.getString(
					"g4mSearchScopeHeader.NAME", "Search in ..."));
			Font font = header.getFont();
			header.setFont(new Font(font.getName(), java.awt.Font.ITALIC, font
					.getSize() - 1));
			header.setForeground(SystemColor.activeCaptionText);
			header.setBackground(SystemColor.controlShadow);
			m_popupMenu.add(header);

			m_popupMenu.addSeparator();
			m_popupMenu.addSeparator();
			menuItem1 = new JMenuItem(m_reg.getString(
					"g4mSearchScopeHierarchy.NAME", "Hierarchy"),
					m_searchScopeButton.getIcon("primary"));
			m_popupMenu.add(menuItem1);

			menuItem2 = new JMenuItem(m_reg.getString(
					"g4mSearchScopeClass.NAME", "Class"), m_searchScopeButton
					.getIcon("secondary"));
			m_popupMenu.add(menuItem2);

			m_popupMenu.pack();
		}
	}

	/**
	 * Handles the add-component button and receives the component dialog's selections.
	 */
	public class G4MCompButtonListener implements ActionListener, InterfaceG4MInClassDialogListener {

		/**
		 * In component ID mode, it opens the shared component dialog, creating it on first use
		 * with multiple-interval selection and no component field of its own, and registers this
		 * listener with it. In class ID mode it only shows a message.
		 */
		public void actionPerformed(ActionEvent parm1) {
			try {
				if (m_compSearchMode == SEARCH_BY_COMP_ID_INDEX) {
					if (m_compContext == null) {
						m_compContext = new G4MUserAppContext(
								m_app, "ICM");
					}
					if (m_compDialog == null) { 				
						m_compDialog = new G4MInClassDialog(
								m_compContext.getApplication(),
								ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, false);
						m_compDialog.addG4MInClassDialogListener(this);
						m_compDialog
						.setTitleText(m_reg
										.getString(
												"g4mAddCompTitle.NAME",
												"Select component as additional search criterion"));

					}
					m_compDialog.run();
				} else {
					MessageBox.post("Search by Component Class ID", "Search by Component Class ID", MessageBox.INFORMATION); 
				}
			} catch (Exception e) {
				Debug
						.println("G4M",
								"G4MInClassDialog: exception in actionPerformed for AddComponentButton "
										+ e);
			}
		}

		/**
		 * Appends the string form of each selected, non-null component to the component field,
		 * joined by appendCompClassText.
		 */
		public void inClassDialogInstanceSelected(AIFComponentContext[] selection, G4MInClassDialog parm2) {
			InterfaceAIFComponent selComp = null;
			for (AIFComponentContext context : selection) {
				selComp = context.getComponent();				
				if (selComp != null) {
					appendCompClassText(selComp.toString());
				}
			}
		}
	}
}
