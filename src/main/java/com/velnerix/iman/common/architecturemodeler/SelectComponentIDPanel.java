/*
 * Implements a wizard step in which the user picks an architecture element by ID inside one
 * architecture breakdown of the chosen product context, for an add, replace or
 * update-variant-condition flow. The constructor used decides which of addCmpPanel,
 * replaceCmpPanel or updateVCPanel is set, and most methods branch on that. Changing the breakdown
 * or revision rule rebuilds a shared BOM window whose top line roots the tree. A find by Enter,
 * the toggle button or a tree double-click resolves appearance path nodes, installation assemblies
 * and NVEs, then loads lines of usage into a table that replaces the tree. isReady combines that
 * state to gate the step. Several fills run later on the Swing event thread.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class SelectComponentIDPanel extends AbstractStepPanel implements InterfaceArchitectureModeler {
	protected Registry registry = Registry.getRegistry(this);
	protected IMANSession session = null;
	protected IMANComponentArchitectureType archTypeComponent = null;
	protected IMANComponentArchitecture arch = null;
	protected IMANComponentArchitecture topArch = null;
	protected IMANComponentMEAppearancePathNode archAPN = null;
	protected IMANComponentBOMWindow bomWindow = null;
	protected SelectComponentPanel itemPanel = null;
	protected AddComponentPanel addCmpPanel = null;
	protected SelectProductPanel productContextPanel = null;
	/**
	 * Installation assembly revisions filled by getAssociatedData. getAssociatedDataOfIDPanel and
	 * getLOUs clear it before each lookup, and setParentsToPAComboBox turns it into the Target
	 * choices.
	 */
	protected Vector iaRevs = new Vector(1, 1);
	/**
	 * NVEs from the most recent associated-data lookup that returned any. enableShowManualNVEs
	 * compares them with the NVEs of the lines of usage to build manualNVEs.
	 */
	protected IMANComponentNamedVariantExpression nves[] = null;
	/**
	 * Appearance path nodes of the looked-up element within the selected breakdown. validateValue
	 * and getLOUs take element 0 as archAPN, so an empty vector means no element was resolved.
	 */
	protected Vector apnVector = new Vector(1, 1);
	/**
	 * Path from the resolved APN line up to the window's top line, with the APN line first and the
	 * top line last. The deferred expansion in getAssociatedDataOfIDPanel walks it backwards to
	 * open the tree.
	 */
	protected Vector bomLineVector = new Vector(1, 1);
	private boolean actionEventFiredOnButton = false;
	/**
	 * Read and written only through getValueFromTypePanelOrNot and setFromTypePanelOrNot. It
	 * starts out true.
	 */
	private boolean fromTypePanel = true;
	private boolean isNVEWarningMessage = false;
	private JCheckBox showManualNVEs = null;
	/**
	 * NVEs that came with the element's associated data but that no line of usage carries.
	 * enableShowManualNVEs only appends to it and skips entries it already holds. getNVEs adds
	 * these entries when the checkbox is on.
	 */
	protected Vector manualNVEs = new Vector(1, 1);
	protected IMANComponentNamedVariantExpression archNVEs[] = null;
	/**
	 * Mode values for getNVEsOfLOUs. forAllLOUs reads every table row, and forSelectedLOUs reads
	 * only the selected rows.
	 */
	private final static int forAllLOUs = 1;
	private final static int forSelectedLOUs = 2;
	/**
	 * Lines handed to the constructor that takes components. populateLineOfUsageTable preselects
	 * table rows whose bl_occurrence matches one of them. loadingData takes the
	 * Usage_ArchitectureId of element 0 as the ID to look up.
	 */
	protected IMANComponentBOMLine[] selectedLOU = null;
	private boolean initalizedLOUTable = true;
	protected IMANTree tree;
	protected JTextField idField;
	protected JToggleButton findButton = null;
	protected JPanel treePanel;
	protected JComboBox archiBreakdownComboBox = null;
	private JComboBox parentAssemblyComboBox = new JComboBox();
	protected JComboBox archRevisionRuleComboBox = null;
	/**
	 * Product context that last filled the breakdown combo in the add flow. loadingData refills
	 * the combo only when the context differs, and refreshIDPanel sets this back to null to force
	 * a refill.
	 */
	protected Object currentContext = null;
	protected JList assemblyList = null;
	protected DefaultListModel assemblyListModel = null;
	protected ReplaceComponentPanel replaceCmpPanel = null;
	/**
	 * generic_component_id of the double-clicked architecture item. It is an empty string when the
	 * clicked line's item is not an architecture.
	 */
	protected String prop = null;
	protected IMANComponentBOMLine apnBOMLine = null;
	protected AIFTreeNode selectedTreeNode = null;
	private boolean isKeyTyped = false;
	private IMANComponentArchitectureRevision archRev = null;
	private IMANComponentRevisionRule archRevRule = null;
	private IMANComponentBOMLine archLine = null;
	/**
	 * Lines of the replace or update flow, read once in the constructor. loadingData derives a
	 * breakdown from their preferred absolute occurrence IDs only when this is non-empty.
	 */
	private IMANComponentBOMLine bomLinesToBeModified[] = null;
	/**
	 * Set by getLOUs. It is true exactly when the last usage query returned at least one line in
	 * totalUsagesVector.
	 */
	public boolean isArchHaveLOUs = false;
	protected IMANTable lineOfUsageTable = null;
	protected JScrollPane lineOfUsageTableScrollPane = null;
	protected IMANComponentBOMLine matchedUsagesBOMLines[] = null;
	protected IMANComponentBOMLine totalUsagesBOMLines[] = null;
	protected JPanel lineOfUsagesPanel = null;
	protected JPanel lineOfUsagesButtonPanel = null;
	/**
	 * Filled together with totalUsagesVector by askUsageLines in getLOUs. The matched and total
	 * buttons switch the table between the two vectors.
	 */
	protected Vector matchedUsagesVector = new Vector(1, 1);
	protected Vector totalUsagesVector = new Vector(1, 1);
	/**
	 * Table rows that were selected when invokeNVEWarningMessage last posted a warning.
	 * populateLineOfUsageTable resets it to null.
	 */
	protected int[] indexOfLOUsFromTableDisplayedPreviously = null;
	protected boolean isNVEWarningMessageDisplayedOnce = false;
	private IMANComponentNamedVariantExpression nvesFromLOU[] = null;
	protected JLabel infoLabel;
	protected JButton matchedLOUButton = null;
	protected JButton totalLOUButton = null;
	protected UpdateVCOnOccsPanel updateVCPanel = null;
	/**
	 * ID for which the tree or table was last shown. displayPanel compares the current ID with it
	 * to decide between toggling the views and doing a fresh lookup.
	 */
	private String storePreviousArchElemID = null;
	/**
	 * isReady requires this flag. A find by Enter, the button, a double-click or loadingData sets
	 * it, and typing any other key resets it, so the step can't complete on an ID that was edited
	 * but not looked up again.
	 */
	private boolean isActionEventOnEnterORFindButton = false;
	/**
	 * Breakdown name captured at the start of loadingData. If the selected breakdown differs by
	 * the end of loading, the ID field and the views are cleared.
	 */
	protected String storePreviousArchBreakdown = null;

	/**
	 * Add flow. Only addCmpPanel is set, so the Target combo is put on the form and isReady
	 * requires it to have items when addCmpPanel.mode is 0.
	 */
	public SelectComponentIDPanel(IMANSession session, SelectProductPanel productContextPanel, SelectComponentPanel itemPanel,
			AddComponentPanel addCmpPanel) {
		super(new VerticalLayout());
		this.setTitle(registry.getString("selectComponentID")); // NOI18N
		this.setInfo(registry.getString("selectComponentID.INFO")); // NOI18N
		this.setToolTip(registry.getString("selectComponentID.TIP")); // NOI18N
		this.session = session;
		this.productContextPanel = productContextPanel;
		this.itemPanel = itemPanel;
		this.addCmpPanel = addCmpPanel;
		this.archiBreakdownComboBox = new JComboBox();
		initializeUI();
	}

	public SelectComponentIDPanel(IMANSession session, SelectProductPanel productContextPanel, SelectComponentPanel itemPanel,
			ReplaceComponentPanel replaceCmpPanel) 
	{
		super(new VerticalLayout());
		this.setTitle(registry.getString("selectComponentID")); // NOI18N
		this.setInfo(registry.getString("selectComponentIDReplace.INFO")); // NOI18N
		this.setToolTip(registry.getString("selectComponentIDReplace.TIP")); // NOI18N
		this.session = session;
		this.productContextPanel = productContextPanel;
		this.itemPanel = itemPanel;
		this.replaceCmpPanel = replaceCmpPanel;
		// Keeps the replace panel's array as it is at construction time. loadingData uses it to
		// guess the element ID from the lines' preferred absolute occurrence IDs.
		bomLinesToBeModified = replaceCmpPanel.bomLinesToBeReplaced;

		this.archiBreakdownComboBox = new JComboBox();
		initializeUI();

	}

	/**
	 * Replace flow with preselected lines of usage. bomLinesToBeModified stays null here, so
	 * loadingData skips the occurrence-ID search, and the given components only drive row
	 * preselection and the Usage_ArchitectureId lookup.
	 */
	public SelectComponentIDPanel(IMANSession session, SelectProductPanel productContextPanel, SelectComponentPanel itemPanel,
			ReplaceComponentPanel replaceCmpPanel, IMANComponent[] components) {
		super(new VerticalLayout());
		this.setTitle(registry.getString("selectComponentID")); // NOI18N
		this.setInfo(registry.getString("selectComponentIDReplace.INFO")); // NOI18N
		this.setToolTip(registry.getString("selectComponentIDReplace.TIP")); // NOI18N
		if (session != null)
			this.session = session;
		this.productContextPanel = productContextPanel;
		this.itemPanel = itemPanel;
		this.replaceCmpPanel = replaceCmpPanel;
		selectedLOU = new IMANComponentBOMLine[components.length];
		selectedLOU = (IMANComponentBOMLine[]) components;
		this.initializeUI();

	}

	/**
	 * Update-variant-condition flow. itemPanel stays null, so getLOUs builds its revision list
	 * from each line to be updated.
	 */
	public SelectComponentIDPanel(IMANSession session, SelectProductPanel productContextPanel, UpdateVCOnOccsPanel updateVCPanel) {
		super(new VerticalLayout());
		this.setTitle(registry.getString("selectComponentID")); // NOI18N
		this.setInfo(registry.getString("selectComponentIDReplace.INFO")); // NOI18N
		this.setToolTip(registry.getString("selectComponentIDReplace.TIP")); // NOI18N
		if (session != null)
			this.session = session;
		this.productContextPanel = productContextPanel;
		this.updateVCPanel = updateVCPanel;
		bomLinesToBeModified = updateVCPanel.bomLinesToBeUpdated;

		this.initializeUI();

	}

	/**
	 * Builds the form top to bottom and wires the listeners. The revision rule combo is filled by
	 * a queued operation, so the selected rule read here may be null; createBOMWindow then falls
	 * back to a preference.
	 */
	private void initializeUI() {
		this.archiBreakdownComboBox = new JComboBox();
		// Tree subclass: setRoot ignores a null root and returns null instead of replacing the
		// shown one, and getChildren filters the lines as described below.
		tree = new IMANTree(registry.getString("selectComponentID")) // NOI18N
		{
			// null roots are ignored
			@SuppressWarnings("unchecked")
			public AIFTreeNode setRoot(Object root) {
				AIFTreeNode node = null;
				if (root != null)
					node = super.setRoot(root);
				return node;
			}

			@Override
			protected Object[] getChildren(AIFTreeNode node) {
				// Children that are not BOM lines are dropped too. A line whose bl_occ_type can't
				// be read is also dropped, because lineType stays null.
				Object childAry[] = getChildren(node.getUserObject(), node.getParent());
				Vector newView = new Vector(1, 1);
				if (childAry != null && childAry.length > 0) {
					for (int index = 0; index < childAry.length; index++) {
						InterfaceAIFComponent currentChild = ((AIFComponentContext) childAry[index]).getComponent();
						if (currentChild instanceof IMANComponentBOMLine) {
							// Only BOM lines whose occurrence type is not ArchPartUsages are shown
							String lineType = null;
							IMANComponentBOMLine bomLine = (IMANComponentBOMLine) currentChild;
							try {
								lineType = bomLine.getProperty("bl_occ_type");
							} catch (IMANException e) {
								e.printStackTrace();
							}
							if (lineType != null) {
								if (!lineType.equals("ArchPartUsages")) {
									newView.addElement(childAry[index]);
								}
							}
						}
					}
				}
				// Example: children of types "ArchElement", "ArchPartUsages" and "ArchElement"
				// yield a two-element array with the first and third contexts in their original
				// order.
				return newView.toArray(new Object[newView.size()]);
			}
		};

		tree.setTreeIcon(IMANTypeRenderer.getTypeIcon("Architecture", "ItemRevision"));
		// The browse panel starts hidden. A lookup, a find or typing in the ID field makes it
		// visible.
		treePanel = tree.getFindInDisplayPanel(true, true);
		treePanel.setVisible(false);

		idField = new iTextField(25);

		JPanel bomComboBoxPanel = new JPanel(new PropertyLayout());

		findButton = new JToggleButton(registry.getImageIcon("find.ICON"));
		String tip = Utilities.getToolTipHTML(registry.getString("findCompID.TIP",
				"Browse Architecture Breakdown \nDouble click on Architecture Element to populate Architecture Element ID Field."), 2);
		findButton.setToolTipText(tip);

		findButton.setMargin(new Insets(0, 0, 0, 0));
		findButton.setFocusPainted(false);

		// The toggle runs findOperation on every click, whether the click selects or deselects it.
		findButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				findOperation();
			}
		});
		// Checks the click count on press, so the second press of a double-click selects the
		// element under the tree's current selection and runs findTargets.
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() == 2) {
					findTargets();
				}
			}
		});

		// Choosing another breakdown clears the ID and Target and re-tops the BOM window. The wait
		// cursor is set on both the panel and the combo because refreshBOMWindow runs
		// synchronously on the event thread.
		archiBreakdownComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				archiBreakdownComboBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				refreshBOMWindow();

				archiBreakdownComboBox.setCursor(Cursor.getDefaultCursor());
				setCursor(Cursor.getDefaultCursor());
			}
		});
		idField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				String idtext = ((iTextField) e.getSource()).getText();
				// In add mode 0, Delete on an empty field empties the Target combo, so isReady
				// fails until a new lookup fills it again.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && idtext.length() == 0 && addCmpPanel != null && addCmpPanel.mode == 0
						&& (parentAssemblyComboBox != null && parentAssemblyComboBox.getItemCount() > 0))
					parentAssemblyComboBox.removeAllItems();
				// isKeyTyped is set by keyTyped, so a release only acts after a typed character
				// since the last reset. Pure navigation keys that produce no typed event are
				// ignored.
				if (isKeyTyped) {
					if (idtext.length() != 0 && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
						idField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// The button always ends selected, and findOperation runs once per
						// doClick. When the button was already selected it therefore runs twice,
						// first on deselect and then on select.
						if (findButton.isSelected())
							findButton.doClick();
						findButton.doClick();
						lineOfUsagesPanel.setVisible(false);
						if (null == updateVCPanel)
							lineOfUsagesButtonPanel.setVisible(false);
						idField.setCursor(Cursor.getDefaultCursor());
					} else {
						if (addCmpPanel != null && parentAssemblyComboBox != null && parentAssemblyComboBox.getItemCount() > 0) {
							parentAssemblyComboBox.removeAllItems();
						}
						isActionEventOnEnterORFindButton = false;
						findButton.setSelected(false);
						lineOfUsagesPanel.setVisible(false);
						lineOfUsagesButtonPanel.setVisible(false);
						treePanel.setVisible(true);
						tree.setSelectionRow(0);
						if (null == updateVCPanel)
							lineOfUsagesButtonPanel.setVisible(false);
						isKeyTyped = false;
					}
				}
			}

			public void keyTyped(KeyEvent e) {
				isKeyTyped = true;
			}

		});

		assemblyListModel = new DefaultListModel();
		assemblyList = new JList(assemblyListModel);
		assemblyList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
				setIcon(IMANTypeRenderer.getIcon(value, true));
				return this;
			}
		});

		archRevisionRuleComboBox = new JComboBox();
		JPanel revRulePanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

		revRulePanel.add("left",
				new JLabel(new StringBuffer().append(registry.getString("revisionRuleLabel")).append("   ").toString())); // NOI18N
		revRulePanel.add("unbound.bind", archRevisionRuleComboBox); // NOI18N

		this.add("top", revRulePanel);

		// Queued before the listener below is attached. The deferred fill in
		// loadRevisionRuleComboBox runs later, so its selection changes can still reach that
		// listener.
		loadRevisionRuleComboBox();

		archRevRule = (IMANComponentRevisionRule) archRevisionRuleComboBox.getSelectedItem();
		// A rule change reloads the window exactly like a breakdown change, including clearing the
		// ID field.
		archRevisionRuleComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshBOMWindow();
			}
		});
		bomComboBoxPanel.add("1.1.left", new JLabel(registry.getString("intentLable"))); // NOI18N
		bomComboBoxPanel.add("1.2.left", archiBreakdownComboBox); // NOI18N
		bomComboBoxPanel.add("1.3.left", revRulePanel); // NOI18N

		bomComboBoxPanel.add("2.1.left", new JLabel(registry.getString("idLabel", "Architecture Element ID:"))); // NOI18N
		bomComboBoxPanel.add("2.2.left", idField); // NOI18N
		bomComboBoxPanel.add("2.3.left", findButton); // NOI18N
		// The checkbox goes in the second row after Target in the add flow and at column 4
		// otherwise. It stays disabled until enableShowManualNVEs finds at least one NVE without a
		// line of usage.
		showManualNVEs = new JCheckBox();
		showManualNVEs.setText("<html>Include Named Variant Expressions<br>without Lines of Usage </html>"); // NOI18N
		if (null != addCmpPanel) {
			bomComboBoxPanel.add("2.4.left", new JLabel(registry.getString("compIDparent", "Target :"))); // NOI18N
			bomComboBoxPanel.add("2.5.left", parentAssemblyComboBox); // NOI18N
			bomComboBoxPanel.add("2.6.left", showManualNVEs);
		} else {
			bomComboBoxPanel.add("2.4.left", showManualNVEs);
		}
		showManualNVEs.setEnabled(false);
		bomComboBoxPanel.add("3.1.center", new JLabel("")); // NOI18N
		bomComboBoxPanel.add("4.1.center", new JLabel("")); // NOI18N

		if (addCmpPanel != null && addCmpPanel.mode == 0) {
			bomComboBoxPanel.add("2.4.left", new JLabel(registry.getString("compIDparent", "Target :"))); // NOI18N
			bomComboBoxPanel.add("2.5.left", parentAssemblyComboBox); // NOI18N
		}

		this.infoLabel = new JLabel(this.registry.getString("selectToLoad"));
		this.infoLabel.setBorder(BorderFactory.createLoweredBevelBorder());

		this.matchedLOUButton = new JButton(this.registry.getImageIcon("matchedLineOfUsagesButton.ICON"));
		this.matchedLOUButton.setMargin(new Insets(0, 0, 0, 0));
		this.matchedLOUButton.setFocusPainted(false);
		this.matchedLOUButton.setEnabled(false);
		this.matchedLOUButton.setToolTipText(this.registry.getString("matchedLineOfUsages.TIP"));
		this.totalLOUButton = new JButton(this.registry.getImageIcon("totalLineOfUsagesButton.ICON"));
		this.totalLOUButton.setMargin(new Insets(0, 0, 0, 0));
		this.totalLOUButton.setFocusPainted(false);
		this.totalLOUButton.setEnabled(false);
		this.totalLOUButton.setToolTipText(this.registry.getString("totalLineOfUsages.TIP"));
		lineOfUsagesButtonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
		lineOfUsagesButtonPanel.add("right.nobind.center.bottom", totalLOUButton);
		lineOfUsagesButtonPanel.add("right.nobind.center.bottom", matchedLOUButton);
		lineOfUsagesButtonPanel.add("unbound", this.infoLabel);
		lineOfUsagesButtonPanel.setVisible(false);
		RDVUtilities utilities = null;
		if (utilities == null) {
			utilities = new RDVUtilities(session.getCurrentApplication(), session);
		}
		// Column names come from the Portal PSE preference and fall back to the plain PSE
		// preference when it is empty. columnPref records which preference was used so that table
		// preferences are saved back to the same one.
		String shownColumns[] = utilities.getPreferenceStringArray("PortalPSEColumnsShownPref");
		String columnPref = null;
		String columnWidthPref = null;
		if (shownColumns == null || shownColumns.length <= 0) {
			shownColumns = utilities.getPreferenceStringArray("PSEColumnsShownPref");
			columnPref = new String("PSEColumnsShownPref");
		} else {
			columnPref = new String("PortalPSEColumnsShownPref");
		}
		String columnWidths[] = utilities.getPreferenceStringArray("PortalPSEShownColumnWidthsPref");
		if (columnWidths == null || columnWidths.length <= 0) {
			columnWidths = utilities.getPreferenceStringArray("PSEShownColumnWidthsPref");
			columnWidthPref = new String("PSEShownColumnWidthsPref");
		} else {
			columnWidthPref = new String("PortalPSEShownColumnWidthsPref");
		}
		// Widths are padded to the column count. Example: 5 shown columns with 3 stored widths
		// gives widths 0 to 2 from the preference and "10" for columns 3 and 4. Extra stored
		// widths are ignored.
		String columnWidth[] = new String[shownColumns.length];
		for (int i = 0; i < shownColumns.length && i < columnWidths.length; i++) {
			columnWidth[i] = columnWidths[i];
		}
		for (int i = columnWidths.length; i < shownColumns.length; i++) {
			columnWidth[i] = "10"; // NOI18N
		}
		int len = shownColumns.length;
		// Unqualified names are scoped to BOMLine, so "bl_occ_type" becomes "BOMLine.bl_occ_type".
		// Names that already contain a dot are kept as they are.
		for (int i = 0; i < len; i++) {
			if (shownColumns[i].indexOf(".") < 0) {
				shownColumns[i] = new StringBuffer().append("BOMLine.").append(shownColumns[i]).toString(); // NOI18N
			}
		}
		this.lineOfUsageTable = new IMANTable(session, shownColumns);
		this.lineOfUsageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		String preferenceNames[] = { columnPref, columnWidthPref };
		this.lineOfUsageTable.getTablePreferences().setTablePreferences(preferenceNames);
		try {
			this.lineOfUsageTable.loadColumnPreferenceValue(session, columnPref, columnWidthPref,
					session.getTypeComponent("BOMLine")); // NOI18N
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.lineOfUsageTable.assignColumnRenderer();
		this.lineOfUsageTableScrollPane = new JScrollPane(this.lineOfUsageTable);
		this.lineOfUsagesPanel = new JPanel(new VerticalLayout());
		this.lineOfUsagesPanel.setBorder(BorderFactory.createTitledBorder(registry.getString("lineOfUsagePanelTitle", "Line of Usage")));
		this.lineOfUsagesPanel.add("unbound", this.lineOfUsageTableScrollPane);
		this.lineOfUsagesPanel.revalidate();
		this.lineOfUsagesPanel.repaint();
		this.lineOfUsagesPanel.setVisible(false);
		// Shows every line of usage and disables itself. The matched button is re-enabled only
		// when matched lines exist, so the user can switch back.
		this.totalLOUButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (totalUsagesVector.size() > 0) {
					addRowsToLineOfUsageTable(totalUsagesVector);
					if (matchedUsagesVector.size() > 0) {
						matchedLOUButton.setEnabled(true);
					}
					totalLOUButton.setEnabled(false);
					infoLabel.setText(totalUsagesVector.size() + " " + registry.getString("totalFound")); // NOI18N
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// Shows only the matched lines and lets the user switch back to all of them. It does
		// nothing when no matched lines exist.
		this.matchedLOUButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (matchedUsagesVector.size() > 0) {
					addRowsToLineOfUsageTable(matchedUsagesVector);
					totalLOUButton.setEnabled(true);
					matchedLOUButton.setEnabled(false);
					infoLabel.setText(matchedUsagesVector.size() + " " + registry.getString("matchedFound")); // NOI18N
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		this.add("top", bomComboBoxPanel); // NOI18N
		this.add("unbound", this.treePanel); // NOI18N
		this.add("unbound", this.lineOfUsagesPanel); // NOI18N
		this.add("bottom", lineOfUsagesButtonPanel); // NOI18N
		try {
			// The architecture type component performs every findArch, getAssociatedData and usage
			// query in this panel. If it can't be loaded, the error is posted and the field stays
			// null.
			archTypeComponent = (IMANComponentArchitectureType) session.getTypeComponent("Architecture"); // NOI18N
		} catch (Exception exception1) {
			MessageBox.post(exception1);
			exception1.printStackTrace();
		}
		// Clears the back/next marker so that the first displayPanel call treats a repeated ID as
		// a toggle request.
		if (productContextPanel != null)
			productContextPanel.setIsFromBackOrNextOperationToSelectComponentIDPanel(false);
	}

	/**
	 * Reads every RevisionRule instance inside a session-queued operation, then adds them to the
	 * combo on the event thread and selects the architecture modeler's rule. On failure the error
	 * is posted and the combo stays empty. Adding the first item and changing the selection can
	 * fire the combo's action listener and therefore refreshBOMWindow.
	 */
	protected void loadRevisionRuleComboBox() {
		session.queueOperation(new AbstractAIFOperation(registry.getString("loadingRevRule")) // NOI18N
				{
					protected IMANComponent revRules[] = null;

					public void executeOperation() {
						try {
							revRules = SelectComponentIDPanel.this.session.getTypeService().getTypeComponent("RevisionRule")
									.extent();
						} catch (IMANException exception1) {
							exception1.printStackTrace();
							MessageBox.post(exception1);
							return;
						}

						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								IMANComponentRevisionRule archModelerRevRule = ArchitectureModelerApplicationPanel
										.getArchModelerRevisionRule(SelectComponentIDPanel.this.session);
								int len = revRules.length;
								for (int i = 0; i < len; i++)
									archRevisionRuleComboBox.addItem(revRules[i]);
								archRevisionRuleComboBox.setSelectedItem(archModelerRevRule);
							}

						});
					}
				});
	}

	/**
	 * Extends the base step info with the chosen objects. Example in the add flow: base "Select
	 * ID", component "C/A" and product "P/A" give "Select ID C/A <inProduct> P/A". In the replace
	 * flow the parent revision of the selected line is added when it exists.
	 */
	public String getInfo() {
		String info = super.getInfo();
		try {
			if (productContextPanel != null && itemPanel != null) {
				InterfaceAIFComponent productRev = productContextPanel.getSelectedProductContext();
				IMANComponentItemRevision cmpRev = itemPanel.getItemRevision();
				IMANComponentItemRevision dropContext = null;

				if (productRev != null && cmpRev != null && addCmpPanel != null) {
					info = new StringBuffer().append(info).append(" ").append(cmpRev).append(" ").append(registry.getString("inProduct"))
							.append(" ").append(productRev).toString(); // NOI18N
				}
				if (productRev != null && cmpRev != null && replaceCmpPanel != null) {
					info = new StringBuffer().append(info).append(" ").append(cmpRev).toString();
					IMANComponentBOMLine bomLine = (IMANComponentBOMLine) replaceCmpPanel.selectedBOMLine;
					if (bomLine != null) {
						dropContext = bomLine.parent().getItemRevision();
					}
					if (null != dropContext) {
						info = new StringBuffer().append(info).append(" ").append(registry.getString("in")).append(" ")
								.append(dropContext).append(" ").append(registry.getString("forProduct")).append(" ").append(productRev)
								.toString(); // NOI18N
					}
				}
			}
			// Replace flow without a component panel: lists the lines to be replaced, separated by
			// ", ". Example: lines L1 and L2 append "<in> L1, L2". Null entries are skipped.
			if (replaceCmpPanel != null && itemPanel == null) {
				IMANComponentBOMLine keyLines[] = replaceCmpPanel.bomLinesToBeReplaced;
				int selected_os_array_size = 0;
				if (null != keyLines)
					selected_os_array_size = keyLines.length;
				StringBuffer locations = new StringBuffer();
				for (int i = 0; null != keyLines && i < selected_os_array_size; i++) {
					IMANComponentBOMLine keyLine = keyLines[i];
					if (keyLine != null) {
						locations.append(keyLine.toString());
						if (selected_os_array_size > 0 && i < (selected_os_array_size - 1)) {
							locations.append(", ");
						}
					}
				}
				if (null != locations) {
					info = new StringBuffer().append(info).append(" ").append(registry.getString("in")).append(" ").append(locations)
							.toString();
				}
			}
			// Same listing for the update flow, built from the lines to be updated. It is added
			// only when the update panel has a product panel.
			if (null != updateVCPanel && null != updateVCPanel.productPanel) {
				IMANComponentBOMLine keyLines[] = updateVCPanel.bomLinesToBeUpdated;
				int occurrenceCount = 0;
				if (null != keyLines)
					occurrenceCount = keyLines.length;
				StringBuffer locations = new StringBuffer();
				for (int i = 0; null != keyLines && i < occurrenceCount; i++) {
					IMANComponentBOMLine keyLine = keyLines[i];
					if (keyLine != null) {
						locations.append(keyLine.toString());
						if (occurrenceCount > 0 && i < (occurrenceCount - 1)) {
							locations.append(", ");
						}
					}
				}
				if (null != locations) {
					info = new StringBuffer().append(info).append(" ").append(registry.getString("in")).append(" ").append(locations)
							.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * True when a BOM window exists, the first APN resolves to a BOM line in it, and the flow is
	 * replace or update or the Target combo has items. As a side effect it resets archAPN to the
	 * first APN, and a failed resolution is treated as not ready.
	 */
	private boolean validateValue() {
		boolean isReady = false;
		if (bomWindow != null && apnVector != null && apnVector.size() > 0) {
			archAPN = (IMANComponentMEAppearancePathNode) apnVector.elementAt(0);
			IMANComponentBOMLine archBomLine = null;

			try {
				archBomLine = bomWindow.getBOMLineFromAppearancePathNode(archAPN, null);
			} catch (IMANException e) {

			}
			if (archBomLine != null && (replaceCmpPanel != null || this.parentAssemblyComboBox.getItemCount() > 0 || this.updateVCPanel != null)) {
				isReady = true;
			}

		}
		return isReady;
	}

	/**
	 * Double-click path. The element's generic ID goes into the ID field, its revision into
	 * archRev and the line into archLine (which alone satisfies isReady in add mode 1). Associated
	 * data is resolved when a flow panel is set, then the usages of the selected breakdown are
	 * loaded. The table is shown when usages exist; otherwise the tree is hidden and the toggle
	 * released.
	 */
	private void findTargets() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Set before any lookup so that isReady can pass once this selection's data is in place.
		isActionEventOnEnterORFindButton = true;
		InterfaceAIFComponent cmps = tree.getSelectedComponent();
		if (cmps instanceof IMANComponentBOMLine) {
			archLine = (IMANComponentBOMLine) cmps;
			prop = "";
			try {
				IMANComponentItem imanCompItem = archLine.getItem();
				if (imanCompItem instanceof IMANComponentArchitecture) {
					prop = ((IMANComponentArchitecture) imanCompItem).getProperty("generic_component_id");

					archRev = (IMANComponentArchitectureRevision) archLine.getItemRevision();
				}
			} catch (IMANException e) {
				e.printStackTrace();
			}
			idField.setText(prop);
			this.revalidate();

			selectedTreeNode = tree.getSelectedNode();
			if (addCmpPanel != null || replaceCmpPanel != null || updateVCPanel != null) {

				getAssociatedDataOfIDPanel(prop, getArchitecture());

			}
			getLOUs((IMANComponentItemRevision) archiBreakdownComboBox.getSelectedItem());
			if (isArchHaveLOUs) {
				populateLineOfUsageTable();
			} else {
				findButton.setSelected(false);
				treePanel.setVisible(false);
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Shows either the tree or the lines of usage for the typed ID, and marks that a find took
	 * place.
	 */
	private void findOperation() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.findButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		displayPanel();
		isActionEventOnEnterORFindButton = true;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.findButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Resets the ID, Target and tree view. If a window exists, it also puts the selected breakdown
	 * and rule on it, refreshes it and re-roots the tree. With no window yet, only the view reset
	 * happens.
	 */
	private void refreshBOMWindow() {
		idField.setText("");
		parentAssemblyComboBox.removeAllItems();
		treePanel.setVisible(false);
		findButton.setSelected(false);
		repaint();
		revalidate();
		try {
			if (bomWindow != null) {
				topArch = getArchitecture();
				archRevRule = (IMANComponentRevisionRule) archRevisionRuleComboBox.getSelectedItem();
				if (topArch != null)
					bomWindow.setWindowTopLine(topArch, null, null, null);
				if (archRevRule != null)
					bomWindow.setRevisionRule(archRevRule);
				bomWindow.refresh();
				tree.setRoot(bomWindow.getTopBOMLine());
				tree.refresh();
			}
		} catch (IMANException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the step each time it is loaded, with one branch per flow. The final block then
	 * shows the stored result or clears the views, depending on whether the breakdown changed
	 * during loading and whether an ID is present.
	 */
	public void loadingData() throws Exception {

		if (null != getArchitecture()) {
			storePreviousArchBreakdown = getArchitecture().toString();
		}

		if (false == bLoaded) {
			super.loadingData();
			if (productContextPanel != null)
				productContextPanel.setIsFromBackOrNextOperationToSelectComponentIDPanel(false);
		}

		// Add flow. Next is disabled while loading. The breakdown combo is refilled only when the
		// product context changed, and in mode 0 the ID is prefilled from the generic ID mapping
		// preference against the first breakdown.
		if (addCmpPanel != null) {
			addCmpPanel.nextButton.setEnabled(false);
			addCmpPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			InterfaceAIFComponent context = productContextPanel.getSelectedProductContext();
			if (context == null)
				return;
			// The cast assumes an item revision context. The instanceof test below only guards the
			// refill.
			IMANComponent finalArchiBreakdownArray[] = IMANUtilities.getContextArchitecture((IMANComponentItemRevision) context);
			if (context instanceof IMANComponentItemRevision && currentContext != context) {
				currentContext = context;
				fillArchiBreakdownComboBox(finalArchiBreakdownArray);
			}
			Thread.sleep(100);
			topArch = getArchitecture();
			String genericMappingIDValue = getGenericMappingIDValue();
			if (addCmpPanel.mode == 0 && genericMappingIDValue != null && genericMappingIDValue.length() > 0)
				getAssociatedDataOfIDPanel(genericMappingIDValue,
						(IMANComponentArchitecture) ((IMANComponentItemRevision) finalArchiBreakdownArray[0]).getItem());
			setCursor(Cursor.getDefaultCursor());
			addCmpPanel.nextButton.setEnabled(true);
			addCmpPanel.setCursor(Cursor.getDefaultCursor());
		}
		else if (replaceCmpPanel != null || updateVCPanel != null) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			if (actionEventFiredOnButton) {
				getAssociatedDataOfIDPanel(getSelectedID(), getArchitecture());
				actionEventFiredOnButton = false;
			} else {

				IMANComponent[] finalArchiBreakdownArray = null;
				// Replace flow uses the replace panel's current lines; the update flow uses the
				// lines captured in the constructor.
				IMANComponentBOMLine keyLines[] = null != replaceCmpPanel ? replaceCmpPanel.bomLinesToBeReplaced
						: bomLinesToBeModified;
				if (null != bomLinesToBeModified && 0 < bomLinesToBeModified.length) {
					String property = null;
					String preferredId = null;
					String refNo = "";
					String selectedBCId = null;
					int count = 0;
					boolean isAllBCIDSame = true;
					try {
						// Looks for a single preferred occurrence ID shared by all lines, with
						// empty IDs ignored. Example: "", "B1", "B1" gives B1; "B1", "B2" gives
						// null; a single line gives its own value, even if empty.
						property = keyLines[0].getProperty("bl_preferred_abs_occ_id");
						if (keyLines.length > 1) {
							for (int i = 0; i < keyLines.length; i++) {
								preferredId = keyLines[i].getProperty("bl_preferred_abs_occ_id");
								if (!preferredId.equals("") && property.equals("")) {
									property = preferredId;
								}
								if (!preferredId.equals("") && !preferredId.equals(property)) {
									isAllBCIDSame = false;
									break;
								}
							}
							if (isAllBCIDSame) {
								selectedBCId = property;
							}
						} else {
							selectedBCId = keyLines[0].getProperty("bl_preferred_abs_occ_id");
						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (count == bomLinesToBeModified.length && preferredId.length() > 0) {
						// all lines has the same BCID value
						selectedBCId = preferredId;
					}

					// An ID stored on the first preselected line of usage takes precedence over
					// the value derived above.
					if (selectedLOU != null) {
						refNo = selectedLOU[0].getIMANProperty("Usage_ArchitectureId").getStringValue();
						if (refNo != null)
							selectedBCId = refNo;
					}
					Vector bdls = new Vector(1, 1);
					Vector usagesArchCompnts = new Vector(1, 1);
					// bdls receives every context breakdown, and usagesArchCompnts receives those
					// in which the ID resolves to appearance path nodes. When any do, the combo is
					// limited to them and an empty ID field is filled. Otherwise all breakdowns
					// are offered.
					getArchiBreakdownsAssociatedToAbsOccId(selectedBCId, bdls, usagesArchCompnts, new Vector(1, 1));
					if (usagesArchCompnts != null && usagesArchCompnts.size() > 0) {
						finalArchiBreakdownArray = (IMANComponent[]) usagesArchCompnts
								.toArray(new IMANComponent[usagesArchCompnts.size()]);
						if (null == idField.getText() || 0 == idField.getText().trim().length())
							idField.setText(selectedBCId);
					} else
						finalArchiBreakdownArray = (IMANComponent[]) bdls.toArray(new IMANComponent[bdls.size()]);

				}
				if (null != finalArchiBreakdownArray && finalArchiBreakdownArray.length > 0) {
					fillArchiBreakdownComboBox(finalArchiBreakdownArray);
					Thread.sleep(100);
				}

				// Uses the first array element rather than the combo, because the combo's new
				// model is installed later on the event thread. Usages are only queried once
				// bomWindow exists.
				if (null != finalArchiBreakdownArray && finalArchiBreakdownArray.length > 0) {
					if (null != idField.getText() && idField.getText().trim().length() > 0){
						if(!treePanel.isVisible()){
							getLOUs((IMANComponentItemRevision) finalArchiBreakdownArray[0]);
							if (isArchHaveLOUs) {
								populateLineOfUsageTable();
							}
						}  
					}	
				}
			}
			setCursor(Cursor.getDefaultCursor());
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// Compares the breakdown at the end of loading with the one captured at the start. On a
		// change the stale ID and views are cleared; otherwise the stored result is redisplayed
		// with the find flag set.
		if (null != getArchitecture() && null != getSelectedID() && getSelectedID().length() > 0) {
			if (null != storePreviousArchBreakdown && storePreviousArchBreakdown.trim().length() > 0
					&& !storePreviousArchBreakdown.equals(getArchitecture().toString())) {
				idField.setText("");
				lineOfUsagesPanel.setVisible(false);
				lineOfUsagesButtonPanel.setVisible(false);
				treePanel.setVisible(false);
				findButton.setSelected(false);
				if (null != addCmpPanel && null != parentAssemblyComboBox && parentAssemblyComboBox.getItemCount() > 0) {
					parentAssemblyComboBox.removeAllItems();
				}
			} else {
				isActionEventOnEnterORFindButton = true;
				displayPanel();
			}
		} else {
			treePanel.setVisible(false);
			findButton.setSelected(false);
			lineOfUsagesPanel.setVisible(false);
			lineOfUsagesButtonPanel.setVisible(false);
			isActionEventOnEnterORFindButton = false;
			if (null != addCmpPanel && null != parentAssemblyComboBox && parentAssemblyComboBox.getItemCount() > 0) {
				parentAssemblyComboBox.removeAllItems();
			}
		}  
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Trims the field text, so spaces around the ID don't affect lookups that use this value.
	 */
	public String getSelectedID() {
		if (idField.getText() != null) {
			return idField.getText().trim();
		}
		return null;
	}

	/**
	 * Returns null while the step is not ready. isReady has side effects of its own, such as
	 * resetting archAPN.
	 */
	public String selectedStatus() {
		if (!isReady())
			return null;

		return new StringBuffer().append(registry.getString("idLable", "Architecture Element ID:")).append(" ").append(getSelectedID())
				.toString();// NOI18N
	}


	public IMANComponentMEAppearancePathNode getArchApn() {
		return archAPN;
	}

	/**
	 * Add mode 1 only needs a double-clicked archLine. Add mode 0 needs Target items. When the
	 * usage table is showing, at least one selected row is required, unless the manual NVE box is
	 * enabled and checked and manualNVEs is non-empty. Example: manual box checked with two manual
	 * NVEs and no rows selected still passes this test. validateValue and a completed find are
	 * always required afterwards.
	 */
	public boolean isReady() {
		boolean enabled = true;
		if (null != addCmpPanel && addCmpPanel.mode == 1) {
			if (null != archLine) {
				return enabled;
			} else {
				return false;
			}
		} else if (null != addCmpPanel && addCmpPanel.mode == 0)
			enabled = null != parentAssemblyComboBox && parentAssemblyComboBox.getItemCount() > 0;

		if (lineOfUsagesPanel.isVisible() && totalUsagesVector.size() > 0) {
			if (showManualNVEs.isEnabled() && showManualNVEs.isSelected()) {
				if (null == manualNVEs || !(manualNVEs.size() > 0))
					enabled = enabled && (null != lineOfUsageTable && lineOfUsageTable.getSelectedRowCount() > 0);
			} else
				enabled = enabled && (null != lineOfUsageTable && lineOfUsageTable.getSelectedRowCount() > 0);
		}
		enabled = enabled && validateValue() && isActionEventOnEnterORFindButton;

		// Warn when selected lines of usage share the same NVEs
		IMANPreferenceService preferenceService;
		try {
			preferenceService = session.getPreferenceService();
			String precedeClause = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,
					"GMO_restrict_invalid_LineOfUsages");
			if (isNVEWarningMessage && null != precedeClause && precedeClause.length() > 0) {
				if (null != lineOfUsageTable && (lineOfUsageTable.getSelectedRowCount() > 1)) {
					InterfaceAIFComponent rowComponents[] = null;
					IMANComponentBOMLine bomLinesForSelectedRows[] = null;
					rowComponents = new InterfaceAIFComponent[lineOfUsageTable.getSelectedRowCount()];
					for (int i = 0; i < lineOfUsageTable.getSelectedRowCount(); i++) {
						rowComponents[i] = lineOfUsageTable.getRowComponent(i);
					}
					bomLinesForSelectedRows = new IMANComponentBOMLine[rowComponents.length];
					for (int i = 0; i < rowComponents.length; i++) {
						bomLinesForSelectedRows[i] = (IMANComponentBOMLine) rowComponents[i];
					}
					boolean sameNVEPresentFlag = false;
					Vector nvesVector = new Vector(1, 1);
					for (int i = 0; i < bomLinesForSelectedRows.length - 1; i++) {
						sameNVEPresentFlag = false;
						if (nvesVector.size() > 0) {
							nvesVector.clear();
						}
						StringBuffer errorMsg = new StringBuffer();
						Vector currentUsageNVEs = new Vector(1, 1);
						String currUsageNVEs = bomLinesForSelectedRows[i].getProperty("bl_all_nves");
						if (null != currUsageNVEs && currUsageNVEs.length() > 0 && currUsageNVEs.indexOf(',') >= 0) {
							StringTokenizer nveToken = new StringTokenizer(currUsageNVEs, ",");
							while (nveToken.hasMoreElements()) {
								currentUsageNVEs.add(nveToken.nextElement());
							}
						}
						for (int j = i + 1; j < bomLinesForSelectedRows.length; j++) {
							Vector nvesVec = new Vector(1, 1);
							String nvesStr = bomLinesForSelectedRows[i].getProperty("bl_all_nves");
							if (null != nvesStr && nvesStr.length() > 0 && nvesStr.indexOf(',') >= 0) {
								StringTokenizer nveToken = new StringTokenizer(nvesStr, ",");
								while (nveToken.hasMoreElements()) {
									nvesVec.add(nveToken.nextElement());
								}
							}
							if (currentUsageNVEs.size() == nvesVec.size()) {
								sameNVEPresentFlag = true;
								for (int k = 0; k < nvesVec.size(); k++) {
									if (!currentUsageNVEs.contains(nvesVec.elementAt(k))) {
										sameNVEPresentFlag = false;
										break;
									}
								}
							}
						}
						if (sameNVEPresentFlag) {
							isNVEWarningMessage = false;
							errorMsg.append(registry.getString("gmoNVEMessagePrefix", "The selected Usages having "));
							errorMsg.append(new StringBuffer().append(registry.getString("usageProduct", "Usage product")).append(" - ").toString());
							errorMsg.append(new StringBuffer().append(bomLinesForSelectedRows[i].getProperty("Usage_Product")).append("; ").toString());
							errorMsg.append(new StringBuffer().append(registry.getString("modelYear ", "Model year")).append(" - ").toString());
							errorMsg.append(new StringBuffer().append(bomLinesForSelectedRows[i].getProperty("Usage_ModelYear")).append("; ").toString());
							errorMsg.append(new StringBuffer().append(registry.getString("modelCode", "Model code")).append(" - ").toString());
							errorMsg.append(new StringBuffer().append(bomLinesForSelectedRows[i].getProperty("Usage_ModelCode")).append(" ").toString());
							errorMsg.append(registry.getString("gmoNVEMessageSuffix", "have same NVEs"));
							MessageBox.post(errorMsg.toString(),	registry.getString("GMOInvalidLOU.TITLE", "Restrict invalid Line of Usage"), MessageBox.WARNING);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enabled;
	}

	public void performAction(StepPanelManager dialog) throws Exception {
	}


	/**
	 * On the first call, creates the window with the selected rule. Without one, it uses the rule
	 * whose name equals the RDV_default_Architecture_Breakdown_RevRule preference; with duplicate
	 * names the last match wins. The top line is topArch, absolute occurrence edit mode is on with
	 * the top line as context, and out-of-context lines are hidden. bomWindow stays null only if
	 * create itself fails.
	 */
	public void createBOMWindow() {

		if (bomWindow == null) {
			IMANComponentBOMWindow newBomWindow = null;
			try {
				IMANComponentBOMWindowType bomType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
				if (null == archRevRule) {
					try {
						IMANPreferenceService preferenceService = session.getPreferenceService();
						if (null != preferenceService) {
							String revRuleName = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
									"RDV_default_Architecture_Breakdown_RevRule");
							if (null != revRuleName && revRuleName.length() > 0) {
								IMANComponentRevisionRule[] displayRevRuleItems = RevisionRuleManager.instance(
										session.getCurrentApplication()).listRules(null);
								if (null != displayRevRuleItems && displayRevRuleItems.length > 0) {
									for (int i = 0; i < displayRevRuleItems.length; i++) {
										if (displayRevRuleItems[i].toString().equals(revRuleName)) {
											archRevRule = displayRevRuleItems[i];
										}
									}
								}
							}
						}
					} catch (IMANException iMANException) {
					}
				}
				newBomWindow = bomType.create(archRevRule);
				newBomWindow.setWindowTopLine(topArch, null, null, null);
				newBomWindow.setAbsoccEditMode(true);
				newBomWindow.setAbsoccContextBOMLine(newBomWindow.getTopBOMLine());
				newBomWindow.setLogicalProperty("show_out_of_context_lines", false);
			} catch (Exception iMANException) {
				iMANException.printStackTrace();
			}

			bomWindow = newBomWindow;
		} else if (addCmpPanel != null) {
			// another product context chosen: its first breakdown becomes the window's top line, as the Intent choice makes it
			refreshBOMWindow();
		}
		// The replace flow re-resolves the current ID against the window that now exists.
		if (replaceCmpPanel != null) {
			getAssociatedDataOfIDPanel(getSelectedID(), getArchitecture());
		}
	}

	/**
	 * Type name of the selected breakdown's item. It returns null when nothing is selected or the
	 * item can't be read, and getAssociatedDataOfIDPanel then falls back to the first context
	 * breakdown's type.
	 */
	public Object getArchitectureType() {
		IMANComponentItemRevision itemRev = (IMANComponentItemRevision) archiBreakdownComboBox.getSelectedItem();
		if (itemRev != null) {
			try {
				return itemRev.getItem().getType();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean getValueFromTypePanelOrNot() {
		return fromTypePanel;
	}

	public void setFromTypePanelOrNot(boolean flag) {
		fromTypePanel = flag;
	}

	/**
	 * Item of the selected breakdown revision, or null when none is selected or reading it fails.
	 */
	public IMANComponentArchitecture getArchitecture() {
		IMANComponentItemRevision itemRev = (IMANComponentItemRevision) archiBreakdownComboBox.getSelectedItem();
		if (itemRev != null) {
			try {
				return (IMANComponentArchitecture) itemRev.getItem();
			} catch (IMANException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected IMANComponentArchitectureRevision getSelectedArchRevision() {
		return archRev;
	}

	/**
	 * Selected Target revision, or null when the combo is empty.
	 */
	public IMANComponentItemRevision getInstallationAssembly() {
		if (parentAssemblyComboBox != null)
			return (IMANComponentItemRevision) parentAssemblyComboBox.getSelectedItem();
		return null;
	}

	/**
	 * Resets the ID, breakdown selection and Target. Clearing currentContext makes the next
	 * add-flow loadingData refill the breakdown combo even for the same product.
	 */
	public void refreshIDPanel() {
		idField.setText("");
		idField.revalidate();
		idField.repaint();
		archiBreakdownComboBox.setSelectedItem(null);
		currentContext = null;
		archiBreakdownComboBox.revalidate();
		archiBreakdownComboBox.repaint();
		parentAssemblyComboBox.removeAllItems();
		parentAssemblyComboBox.revalidate();
		parentAssemblyComboBox.repaint();
	}

	/**
	 * Sorts the context breakdowns by whether the ID resolves in them. bdls always receives all of
	 * them, even for a null ID. For each breakdown, the first element found under its type is
	 * looked up against it, and the breakdown goes to usagesArchCompnts when that yields APNs and
	 * to nonUsagesArchCompnts otherwise. Breakdowns with no matching element, or whose lookup
	 * throws, land in neither.
	 */
	public void getArchiBreakdownsAssociatedToAbsOccId(String selectedAbsOccId, Vector bdls, Vector usagesArchCompnts,
			Vector nonUsagesArchCompnts) {
		InterfaceAIFComponent context = productContextPanel.getSelectedProductContext();
		IMANComponent[] contextArchs = new IMANComponent[0];
		if (context != null)
			contextArchs = IMANUtilities.getContextArchitecture((IMANComponentItemRevision) context);
		int len = contextArchs.length;
		for (int i = 0; i < len; i++)
			bdls.add(contextArchs[i]);

		if (selectedAbsOccId == null)
			return;
		for (int i = 0; i < len; i++) {
			try {
				IMANComponentArchitecture archComp = (IMANComponentArchitecture) ((IMANComponentItemRevision) contextArchs[i])
						.getItem();
				String contextType = ((IMANComponentItemRevision) contextArchs[i]).getItem().getType();
				IMANComponentArchitecture findArchs[] = archTypeComponent.findArch(selectedAbsOccId, contextType);
				if (findArchs != null && findArchs.length > 0) {
					Vector nvesVector = new Vector(1, 1);
					// apnVector is cleared for every breakdown, so after the loop it holds the
					// APNs of the last breakdown that had a matching element.
					apnVector.clear();
					archTypeComponent.getAssociatedData(findArchs[0], archComp, apnVector, iaRevs, nvesVector);
					if (nvesVector != null && nvesVector.size() > 0) {
						nves = (IMANComponentNamedVariantExpression[]) nvesVector
								.toArray(new IMANComponentNamedVariantExpression[nvesVector.size()]);
					}
					if (apnVector != null && apnVector.size() > 0) {
						usagesArchCompnts.add(contextArchs[i]);
					} else
						nonUsagesArchCompnts.add(contextArchs[i]);

				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resolves the ID in currentArch. Elements of the selected breakdown's type are tried in order
	 * until one yields APNs. When one does, the ID field is set, Target is refreshed in the add
	 * flow and archAPN is set, and the tree is expanded to the element on the event thread. nves
	 * ends as the NVEs of the last element tried, or null.
	 */
	protected void getAssociatedDataOfIDPanel(final String id, final IMANComponentArchitecture currentArch) {
		if (null == currentArch)
			return;
		InterfaceAIFComponent context = productContextPanel.getSelectedProductContext();
		IMANComponent[] candidateArchs = IMANUtilities.getContextArchitecture((IMANComponentItemRevision) context);
		if (null == candidateArchs || candidateArchs.length == 0)
			return;
		IMANComponentArchitecture[] findArchs = new IMANComponentArchitecture[0];
		try {
			String type = (String) getArchitectureType();

			if (null == type || type.length() <= 0) {
				type = ((IMANComponentItemRevision) candidateArchs[0]).getItem().getType();
			}
			// Cleared before the search so that validateValue and setParentsToPAComboBox see only
			// this ID's results.
			apnVector.clear();
			iaRevs.clear();
			findArchs = archTypeComponent.findArch(id, type);
			if (null != findArchs && findArchs.length > 0) {

				Vector nvesVector = null;
				for (int j = 0; j < findArchs.length; j++) {
					nvesVector = new Vector(1, 1);
					try {
						// A failing element is skipped silently and the next one is tried.
						archTypeComponent.getAssociatedData(findArchs[j], currentArch, apnVector, iaRevs, nvesVector);
						// stop at the first architecture that yields an APN in the current architecture
						if (apnVector != null && apnVector.size() > 0)
						{
							break;
						}
					} catch (IMANException e) {
					}
				}

				if (nvesVector != null && nvesVector.size() > 0) {
					nves = (IMANComponentNamedVariantExpression[]) nvesVector
							.toArray(new IMANComponentNamedVariantExpression[nvesVector.size()]);
				} else
					nves = null;
				if (null != apnVector && apnVector.size() > 0) {
					if (null != currentArch) {

						idField.setText(id);
						if (null != this.addCmpPanel) {
							setParentsToPAComboBox();
						}
						archAPN = (IMANComponentMEAppearancePathNode) apnVector.elementAt(0);

						// Deferred so that it runs after the synchronous root reset at the end of
						// this method. It resolves the APN line, collects its parents up to the
						// top line, roots the tree there and loads all nodes.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								IMANComponentBOMLine topBOMLine = null;
								try {
									apnBOMLine = bomWindow.getBOMLineFromAppearancePathNode(archAPN,
											null);
									if (null == apnBOMLine)
										return;

									bomLineVector.addElement(apnBOMLine);
									topBOMLine = bomWindow.getTopBOMLine();
									IMANComponentBOMLine parent = apnBOMLine.parent();
									// Example: APN line C under B under top A gives a path of C,
									// B, A. The walk stops at the top line or at a null parent.
									while (null != parent && null != topBOMLine) {
										if (parent != topBOMLine) {
											bomLineVector.addElement(parent);
											parent = parent.parent();
										} else {
											break;
										}
									}

									if (null != topBOMLine)
										bomLineVector.addElement(topBOMLine);
									if (null == topBOMLine || null == bomLineVector || bomLineVector.size() <= 0)
										return;

									tree.setRoot(topBOMLine);
									tree.loadAllNodes(tree.getRootNode());
									tree.refresh();
									tree.validate();
									// Second deferral lets the loaded nodes settle before
									// expanding. Starting at index size-2 skips the top line,
									// which is the root. Each level is matched by display text and
									// expanded, and the node whose text equals the APN line is
									// selected. When two siblings have the same text, the first
									// one wins.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
											tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
											AIFTreeNode treeNode = tree.getRootNode();
											InterfaceAIFComponent nodes[] = treeNode.getChildComponents();
											for (int i = bomLineVector.size() - 2; i >= 0; i--) {
												IMANComponentBOMLine viewLine = (IMANComponentBOMLine) bomLineVector.elementAt(i);
												if (null != viewLine && null != nodes && nodes.length > 0) {
													int SLen = nodes.length;
													for (int j = 0; j < SLen; j++) {
														if (nodes[j].toString().equals(viewLine.toString())) {
															AIFTreeNode newNode = (AIFTreeNode) treeNode.getChildAt(j);
															tree.expand(newNode.getTreePath());
															if (apnBOMLine.toString().equals(nodes[j].toString())) {
																tree.setSelectionPath(newNode.getTreePath());
																selectedTreeNode = newNode;
																// Records the ID whose element is now selected, so
																// that displayPanel toggles views on a repeat find
																// instead of looking it up again.
																storePreviousArchElemID = idField.getText();
															}
															nodes = newNode.getChildComponents();
															treeNode = newNode;
															break;
														}
													}

												}
											}
											tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
											setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										}
									});
								} catch (IMANException e) {
								}
							}
						});
					}
				}
			}
			// Runs before the deferred expansion and shows the window's top line at once.
			if (null != currentArch) {
				if (null != bomWindow)
					tree.setRoot(bomWindow.getTopBOMLine());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the Target choices from iaRevs. When the site preference asks for all installation
	 * assemblies, distinct revisions are offered in order, unless the condition preference is
	 * ERROR, in which case an error is posted and Target stays empty. Otherwise only the first
	 * revision is offered. Example: R1, R2, R1 gives R1, R2 or just R1. The model is installed
	 * later on the event thread.
	 */
	private void setParentsToPAComboBox() {
		if (parentAssemblyComboBox.getItemCount() > 0)
			parentAssemblyComboBox.removeAllItems();
		if (iaRevs != null && iaRevs.size() > 0) {
			try {
				IMANPreferenceService preferenceService = session.getPreferenceService();
				String use_all_IA_s = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,
						"ArchitectureModeler_use_all_installation_assemblies");
				String multiplePA_Condition = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,
						"ArchitectureModeler_multiple_installation_assemblies_condition");
				final DefaultComboBoxModel finalIAComboModel = new DefaultComboBoxModel();
				if (null != use_all_IA_s && use_all_IA_s.equalsIgnoreCase("TRUE")) {
					if (null != multiplePA_Condition && multiplePA_Condition.equalsIgnoreCase("ERROR")) {
						MessageBox.post(registry.getString("unableMultipleIAsOption",
								"You are unable to proceed as you have opted for multiple Parent Assemblies"), registry.getString(
								"addDesignTitle", "Add Design to Product..."), MessageBox.ERROR);
						return;
					}
					Vector finalIAs = new Vector();
					for (int i = 0; i < iaRevs.size(); i++) {
						IMANComponentItemRevision iaRev = (IMANComponentItemRevision) iaRevs.elementAt(i);
						if (!finalIAs.contains((Object) iaRev)) {
							finalIAComboModel.addElement(iaRev);
							finalIAs.addElement(iaRev);
						}
					}
				} else
				{
					finalIAComboModel.addElement(iaRevs.elementAt(0));
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						parentAssemblyComboBox.setModel(finalIAComboModel);
						parentAssemblyComboBox.revalidate();
						parentAssemblyComboBox.repaint();
						parentAssemblyComboBox.updateUI();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Derives an ID for the chosen component. The first context breakdown's item type names a
	 * preference, such as type "Architecture" naming "Architecture_generic_id_mapping", and that
	 * preference lists properties evaluated together on the selected revision. The first result is
	 * returned. It returns null when there is no component panel, breakdown, preference value or
	 * revision.
	 */
	private String getGenericMappingIDValue() {

		if (null == itemPanel)
			return null;
		InterfaceAIFComponent context = productContextPanel.getSelectedProductContext();

		IMANComponent generalMappingArchitectures[] = IMANUtilities
				.getContextArchitecture((IMANComponentItemRevision) context);
		String propValue1 = null;
		String itemType1 = null;
		try {
			if (null == generalMappingArchitectures || generalMappingArchitectures.length <= 0)
				return propValue1;

			if (null == generalMappingArchitectures || generalMappingArchitectures.length < 1)
				return null;
			IMANComponent conArch = ((IMANComponentItemRevision) generalMappingArchitectures[0]).getItem();
			itemType1 = conArch.getType();
			if (itemType1 == null || itemType1.length() < 0)
				return null;
			String pref1 = new StringBuffer().append(itemType1).append("_generic_id_mapping").toString();
			IMANPreferenceService pref = session.getPreferenceService();
			String[] possibleProps1 = pref.getStringArray(IMANPreferenceService.IMAN_preference_all, pref1);
			if (possibleProps1 != null && possibleProps1.length > 0) {
				IMANComponentItemRevision selectedItemRev1 = itemPanel.getItemRevision();
				if (selectedItemRev1 != null) {
					String[] result1 = session.getRDVService().askCompositeProperties(selectedItemRev1, possibleProps1);
					if (result1 != null && result1.length > 0) {
						propValue1 = result1[0];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return propValue1;

	}

	/**
	 * An empty array posts an error and leaves the combo unchanged. Otherwise the new model
	 * selects the first breakdown, topArch is taken from it, and createBOMWindow runs, all on the
	 * event thread and therefore after the caller continues.
	 */
	private void fillArchiBreakdownComboBox(final IMANComponent finalArchiBreakdownArray[]) {
		if (finalArchiBreakdownArray == null || finalArchiBreakdownArray.length == 0) {
			MessageBox.post(registry.getString("noArchBreakdownFound", "No Architecture Breakdown found\nCan not procced"), registry
					.getString("addDesignTitle", "Add Design to Product..."), MessageBox.ERROR);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultComboBoxModel breakdownCombo1 = new DefaultComboBoxModel();
					DefaultComboBoxModel breakdownCombo = new DefaultComboBoxModel(finalArchiBreakdownArray);
					archiBreakdownComboBox.setModel(breakdownCombo);
					archiBreakdownComboBox.revalidate();
					archiBreakdownComboBox.repaint();

					try {
						if (finalArchiBreakdownArray != null && finalArchiBreakdownArray.length > 0)
							topArch = (IMANComponentArchitecture) ((IMANComponentArchitectureRevision) finalArchiBreakdownArray[0])
									.getItem();
					} catch (IMANException e) {
						e.printStackTrace();
					}
					createBOMWindow();
				}
			});
		}
	}

	/**
	 * @return the archLine
	 */
	public IMANComponentBOMLine getArchLine() {
		return archLine;
	}

	/**
	 * Returns the NVEs of the selected lines of usage, followed by the manually
	 * added NVEs when the manual NVE checkbox is enabled and selected.
	 */
	protected IMANComponentNamedVariantExpression[] getNVEs() {
		IMANComponentNamedVariantExpression[] NVEsFromOccGroup = getNVEsOfLOUs(forSelectedLOUs);
		IMANComponentNamedVariantExpression[] tempNVEs = null;
		int j = 0, k = 0;
		if (showManualNVEs.isEnabled() && showManualNVEs.isSelected()) {
			int occGrpLen = NVEsFromOccGroup != null ? NVEsFromOccGroup.length : 0;
			// Example: two NVEs from the lines of usage and one manual NVE give a three-element
			// array, with the manual one at index 2. k carries over from the first loop, and a
			// null first array counts as zero entries.
			tempNVEs = new IMANComponentNamedVariantExpression[occGrpLen + manualNVEs.size()];
			if (null != NVEsFromOccGroup) {
				for (k = 0; k < NVEsFromOccGroup.length; k++) { // loop through
																// occurence
																// group
																// property values
					tempNVEs[k] = new IMANComponentNamedVariantExpression();
					tempNVEs[k] = NVEsFromOccGroup[k];
				}
			}
			for (j = 0; j < manualNVEs.size(); j++) { // loop through manually
														// added nves
				tempNVEs[k] = new IMANComponentNamedVariantExpression();
				tempNVEs[k] = (IMANComponentNamedVariantExpression) manualNVEs.elementAt(j);
				k++;
			}
			return tempNVEs;
		} else {
			tempNVEs = NVEsFromOccGroup;
		}
		return tempNVEs;
	}

	/**
	 * Returns null when there is no table or no selected row, even in forAllLOUs mode. Otherwise
	 * it asks for the usage NVEs of all rows or of only the selected ones. The result is kept in
	 * nvesFromLOU, so if the query throws, the value from the previous call is returned.
	 */
	protected IMANComponentNamedVariantExpression[] getNVEsOfLOUs(int mode) {
		InterfaceAIFComponent rowComponents[] = null;
		if (null == lineOfUsageTable || 0 == lineOfUsageTable.getSelectedRowCount())
			return null;
		IMANComponentBOMLine bomLinesForSelectedRows[] = null;
		if (lineOfUsageTable.getSelectedRowCount() == 0 || mode == forAllLOUs) {
			rowComponents = new InterfaceAIFComponent[lineOfUsageTable.getRowCount()];
			for (int i = 0; i < lineOfUsageTable.getRowCount(); i++)
				rowComponents[i] = lineOfUsageTable.getRowComponent(i);
		} else {
			rowComponents = lineOfUsageTable.getSelectedComponents();
		}
		try {
			if (null != rowComponents && rowComponents.length > 0) {
				bomLinesForSelectedRows = new IMANComponentBOMLine[rowComponents.length];
				for (int i = 0; i < rowComponents.length; i++)
					bomLinesForSelectedRows[i] = (IMANComponentBOMLine) rowComponents[i];

				nvesFromLOU = archTypeComponent.askUsageNVEs(rowComponents.length, bomLinesForSelectedRows);
			}
		} catch (Exception exception) {
			MessageBox.post(exception);
			exception.printStackTrace();
		}
		return nvesFromLOU;
	}

	/**
	 * Loads the lines of usage for the typed ID in the given breakdown. isArchHaveLOUs is reset
	 * first and ends true only if usages were found. Errors are posted, and whatever was collected
	 * before the error still counts.
	 */
	protected void getLOUs(IMANComponentItemRevision archItemRevision) {
		try {
			isArchHaveLOUs = false;
			if (null != archItemRevision) {
				String selectedItemType = archItemRevision.getItem().getType();

				// Uses the untrimmed field text. When several elements match, the first one with a
				// non-empty instantiating_arch is used; when none has one, this.arch keeps its
				// earlier value.
				IMANComponentArchitecture findArchs[] = archTypeComponent.findArch(idField.getText(), selectedItemType);
				if (findArchs != null && findArchs.length > 0) {

					Vector nvesVector = new Vector(1, 1);

					if (findArchs.length > 1) {
						for (int i = 0; i < findArchs.length; i++) {
							Object instantiating_archProp = findArchs[i].getIMANProperty("instantiating_arch");
							String templateArchName = instantiating_archProp.toString().trim();
							if (null != templateArchName && templateArchName.length() > 0) {
								this.arch = findArchs[i];
								break;
							}
						}
					} else {
						this.arch = findArchs[0];
					}
					topArch = (IMANComponentArchitecture) archItemRevision.getItem();
					apnVector.clear();
					iaRevs.clear();
					archTypeComponent.getAssociatedData(this.arch, topArch, apnVector, iaRevs, nvesVector);
					if (apnVector != null && apnVector.size() > 0)
						archAPN = (IMANComponentMEAppearancePathNode) apnVector.elementAt(0);
					if (nvesVector != null && nvesVector.size() > 0) {
						nves = (IMANComponentNamedVariantExpression[]) nvesVector
								.toArray(new IMANComponentNamedVariantExpression[nvesVector.size()]);
					}
				}
				// Revisions the usages are matched against. Update flow: each line to be updated.
				// Flows with a component panel: the selected component revision. Replace without
				// one: each line to be replaced.
				IMANComponentItemRevision finalReps[] = null;

				// Create an array for the finalReps
				if (null == addCmpPanel && null == replaceCmpPanel) {
					if (null != updateVCPanel) {
						final IMANComponentBOMLine[] updateLines = updateVCPanel.bomLinesToBeUpdated;
						finalReps = new IMANComponentItemRevision[updateLines.length];
						for (int i = 0; i < updateLines.length; i++)
							finalReps[i] = updateLines[i].getItemRevision();
					}
				} else if (null != itemPanel) {
					finalReps = new IMANComponentItemRevision[1];
					finalReps[0] = itemPanel.getItemRevision();
				} else if (null != replaceCmpPanel) {
					final IMANComponentBOMLine[] replaceLines = replaceCmpPanel.bomLinesToBeReplaced;
					finalReps = new IMANComponentItemRevision[replaceLines.length];
					for (int i = 0; i < replaceLines.length; i++)
						finalReps[i] = replaceLines[i].getItemRevision();
				}
				if (matchedUsagesVector.size() > 0)
					matchedUsagesVector.clear();
				if (totalUsagesVector.size() > 0)
					totalUsagesVector.clear();
				// Usages are queried only when both a window and an APN exist. archAPN is not
				// cleared when the ID finds nothing, so it may still refer to an earlier lookup.
				if (null != bomWindow && null != archAPN)
					archTypeComponent.askUsageLines(bomWindow, archAPN, finalReps.length, finalReps, matchedUsagesVector,
							totalUsagesVector);
			}
		} catch (Exception e) {
			MessageBox.post(e);
			e.printStackTrace();
		}
		if (null != totalUsagesVector && totalUsagesVector.size() > 0) {
			isArchHaveLOUs = true;
		}
	}

	/**
	 * Shows matched usages first when there are any and enables the total button. Otherwise it
	 * shows all usages. Rows are then preselected by bl_occurrence matching a preselected line, or
	 * the first row is selected. If the table has rows, it replaces the tree and the ID is
	 * recorded as shown. The manual NVE check runs in every case.
	 */
	protected void populateLineOfUsageTable() {
		indexOfLOUsFromTableDisplayedPreviously = null;
		if (matchedUsagesVector.size() > 0) {
			addRowsToLineOfUsageTable(matchedUsagesVector);
			totalLOUButton.setEnabled(true);
			infoLabel.setText(matchedUsagesVector.size() + " " + registry.getString("matchedFound"));
		} else if (totalUsagesVector.size() > 0) {
			addRowsToLineOfUsageTable(totalUsagesVector);
			totalLOUButton.setEnabled(false);
			if (matchedUsagesVector.size() > 0) {
				matchedLOUButton.setEnabled(true);
			}
			infoLabel.setText(totalUsagesVector.size() + " " + registry.getString("totalFound"));
		}

		if (lineOfUsageTable.getRowCount() > 0) {
			try {
				if (null != selectedLOU) {
					for (int i = 0; i < selectedLOU.length; i++) {
						String occValue = selectedLOU[i].getProperty("bl_occurrence");
						for (int j = 0; j < lineOfUsageTable.getRowCount(); j++) {
							String tableValue = ((IMANComponentBOMLine) lineOfUsageTable.getRowComponent(j))
									.getProperty("bl_occurrence");
							if (occValue.equals(tableValue)) {
								lineOfUsageTable.getSelectionModel().addSelectionInterval(j, j);
								break;
							}
						}
					}
				} else {
					lineOfUsageTable.setSelected(lineOfUsageTable.getRowLines(new int[] { 0 }));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			storePreviousArchElemID = idField.getText().trim();
			lineOfUsagesPanel.setVisible(true);
			lineOfUsagesButtonPanel.setVisible(true);
			treePanel.setVisible(false);
			findButton.setSelected(false);
		}
		enableShowManualNVEs();
	}

	/**
	 * Asks for the NVEs of every usage line. Each element NVE that none of them carries, and that
	 * is not already present, is appended to manualNVEs. Example: element NVEs N1, N2, N3 and
	 * usage NVEs N1 give N2, N3. The checkbox is enabled once the list is non-empty.
	 */
	private void enableShowManualNVEs() {
		IMANComponentNamedVariantExpression[] lovNves = null;
		IMANComponentBOMLine bomLinesForSelectedRows[] = new IMANComponentBOMLine[totalUsagesVector.size()];
		for (int i = 0; i < totalUsagesVector.size(); i++)
			bomLinesForSelectedRows[i] = (IMANComponentBOMLine) totalUsagesVector.elementAt(i);
		try {
			lovNves = archTypeComponent.askUsageNVEs(totalUsagesVector.size(), bomLinesForSelectedRows);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Vector lovNVEs = new Vector(1, 1);
		if (lovNves != null) {
			for (int i = 0; i < lovNves.length; i++) {
				lovNVEs.addElement(lovNves[i]);
			}
		}
		if (lovNVEs != null && nves != null) {
			for (int i = 0; i < nves.length; i++) {
				if (!lovNVEs.contains(nves[i]) && !manualNVEs.contains(nves[i])) {
					manualNVEs.addElement(nves[i]);
				}
			}
		}
		if (manualNVEs.size() > 0) {
			showManualNVEs.setEnabled(true);
		}
	}

	/**
	 * Replaces the table contents with the given lines. A line that fails to add is reported and
	 * skipped, and the remaining lines are still added.
	 */
	protected void addRowsToLineOfUsageTable(Vector belonginUsageVector) {
		if (lineOfUsageTable.getRowCount() > 0) {
			lineOfUsageTable.removeAllRows();
		}

		int len = belonginUsageVector.size();
		for (int i = 0; i < len; i++) {
			IMANComponentBOMLine bomLine = null;
			try {
				bomLine = (IMANComponentBOMLine) belonginUsageVector.elementAt(i);
				lineOfUsageTable.addRow(bomLine);
			} catch (Exception e) {
				MessageBox.post(e);
				e.printStackTrace();
			}
		}
	}

	protected boolean isArchHaveLOUs() {
		return isArchHaveLOUs;
	}

	/**
	 * Uses the selected rows of the table. A value without a comma is compared as
	 * a whole string. For example, "N1" against "N1" is reported, and so is "N1,N2" against
	 * "N2,N1".
	 */
	protected void invokeNVEWarningMessage() {
		try {
			InterfaceAIFComponent rowComponents[] = null;
			IMANComponentBOMLine bomLinesForSelectedRows[] = null;
			int selectedRows[] = lineOfUsageTable.getSelectedRows();
			rowComponents = new InterfaceAIFComponent[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++) {
				rowComponents[i] = lineOfUsageTable.getRowComponent(selectedRows[i]);
			}
			bomLinesForSelectedRows = new IMANComponentBOMLine[rowComponents.length];
			for (int i = 0; i < rowComponents.length; i++) {
				bomLinesForSelectedRows[i] = (IMANComponentBOMLine) rowComponents[i];
			}
			boolean sameNVEPresentFlag = false;
			StringBuffer errorMsg = null;
			String temp_Product = null;
			String temp_ModelYear = null;
			String temp_ModelCode = null;
			// Each selected row is compared with every later selected row. Empty values are
			// skipped. Comma lists are compared as sets of equal size, and a single value only
			// matches an identical single value, so "N1,N2" against "N1,N3" and "N1" against
			// "N1,N2" are not reported. A match sets the flag, and a later equal-size pair with
			// different content can clear it again.
			for (int i = 0; i < bomLinesForSelectedRows.length - 1; i++) {
				sameNVEPresentFlag = false;
				errorMsg = new StringBuffer();
				Vector currentUsageNVEs = new Vector();
				String currUsageNVEs = bomLinesForSelectedRows[i].getProperty("bl_all_nves");
				if (null != currUsageNVEs && currUsageNVEs.length() > 0) {
					if (currUsageNVEs.indexOf(',') >= 0) {
						StringTokenizer nveToken = new StringTokenizer(currUsageNVEs, ",");
						while (nveToken.hasMoreElements()) {
							currentUsageNVEs.add(nveToken.nextElement());
						}

					}
					for (int j = i + 1; j < bomLinesForSelectedRows.length; j++) {
						Vector nvesVec = new Vector();
						String nvesStr = bomLinesForSelectedRows[j].getProperty("bl_all_nves");
						if (null != nvesStr && nvesStr.length() > 0) {
							if (nvesStr.indexOf(',') >= 0) {
								StringTokenizer nveToken = new StringTokenizer(nvesStr, ",");
								while (nveToken.hasMoreElements()) {
									nvesVec.add(nveToken.nextElement());
								}
							}
							if (!currentUsageNVEs.isEmpty() && !nvesVec.isEmpty()) {
								if (currentUsageNVEs.size() == nvesVec.size()) {
									sameNVEPresentFlag = true;
									for (int k = 0; k < nvesVec.size(); k++) {
										if (!currentUsageNVEs.contains(nvesVec.elementAt(k))) {
											sameNVEPresentFlag = false;
											break;
										}
									}
								}

							} else if (currUsageNVEs.equals(nvesStr) && nvesVec.isEmpty()) {
								sameNVEPresentFlag = true;
							}
						}
					}
				}
				// Suppresses a repeat warning when this row has the same product, model year and
				// model code as the row last warned about.
				if (null != temp_Product && temp_Product.equals(bomLinesForSelectedRows[i].getProperty("Usage_Product"))
						&& temp_ModelYear.equals(bomLinesForSelectedRows[i].getProperty("Usage_ModelYear"))
						&& temp_ModelCode.equals(bomLinesForSelectedRows[i].getProperty("Usage_ModelCode"))) {
					sameNVEPresentFlag = false;
				}
				if (sameNVEPresentFlag) {
					errorMsg.append(registry.getString("gmoNVEMessagePrefix", "The selected Usages having "));
					errorMsg.append(new StringBuffer().append(registry.getString("usageProduct", "Usage product")).append(" - ").toString());
					errorMsg.append(new StringBuffer().append(bomLinesForSelectedRows[i].getProperty("Usage_Product")).append("; ").toString());
					errorMsg.append(new StringBuffer().append(registry.getString("modelYear ", "Model year")).append(" - ").toString());
					errorMsg.append(new StringBuffer().append(bomLinesForSelectedRows[i].getProperty("Usage_ModelYear")).append("; ").toString());
					errorMsg.append(new StringBuffer().append(registry.getString("modelCode", "Model code")).append(" - ").toString());
					errorMsg.append(new StringBuffer().append(bomLinesForSelectedRows[i].getProperty("Usage_ModelCode")).append(" ").toString());
					errorMsg.append(registry.getString("gmoNVEMessageSuffix", "have same NVEs"));
					MessageBox.post(errorMsg.toString(),registry.getString("GMOInvalidLOU.TITLE", "Restrict invalid Line of Usage"), MessageBox.WARNING);
					temp_Product = bomLinesForSelectedRows[i].getProperty("Usage_Product");
					temp_ModelYear = bomLinesForSelectedRows[i].getProperty("Usage_ModelYear");
					temp_ModelCode = bomLinesForSelectedRows[i].getProperty("Usage_ModelCode");
					// Remembers the selection that triggered the warning and marks that a warning
					// was shown.
					indexOfLOUsFromTableDisplayedPreviously = null;						
					indexOfLOUsFromTableDisplayedPreviously = lineOfUsageTable.getSelectedRows();
					isNVEWarningMessageDisplayedOnce = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False while the checkbox is disabled, even if it is checked.
	 */
	protected boolean isManualNVECheckboxSelected() {
		if (null != showManualNVEs && showManualNVEs.isEnabled()) {
			return showManualNVEs.isSelected();
		}
		return false;
	}

	/**
	 * With the same non-empty ID as last shown, a valid lookup and a visible view, this only swaps
	 * tree and table (and only when usages exist), or clears the back/next marker when arriving
	 * via back or next. Otherwise it resolves the ID and shows the table when usages exist, or the
	 * tree when they don't.
	 */
	public void displayPanel() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (null != storePreviousArchElemID && storePreviousArchElemID.trim().length() > 0 && (null != getSelectedID() && getSelectedID().length() > 0)
				&& getSelectedID().equals(storePreviousArchElemID.trim())) {
			if (validateValue() && (treePanel.isVisible() || lineOfUsagesPanel.isVisible())) {

				if (null != productContextPanel && false == productContextPanel.getIsFromBackOrNextOperationToSelectComponentIDPanel()) {
					if (treePanel.isVisible() && isArchHaveLOUs()) {
						treePanel.setVisible(false);
						lineOfUsagesPanel.setVisible(true);
						lineOfUsagesButtonPanel.setVisible(true);
					} else if (lineOfUsagesPanel.isVisible() && isArchHaveLOUs()) {
						lineOfUsagesPanel.setVisible(false);
						lineOfUsagesButtonPanel.setVisible(false);
						treePanel.setVisible(true);
						if (null != tree && null != selectedTreeNode) {
							tree.setSelectionPath(selectedTreeNode.getTreePath());
						}
					}
				} else if (null != productContextPanel) {
					productContextPanel.setIsFromBackOrNextOperationToSelectComponentIDPanel(false);
				}
				return;
			}
		}

		if (validateValue()) {
			// isValid is the AWT layout-validity flag of the panel, not a lookup result, so this
			// re-resolves the ID only while the panel still needs layout.
			if (!treePanel.isValid()) {
				getAssociatedDataOfIDPanel(getSelectedID(), getArchitecture());
				treePanel.setVisible(true);
			}

			getLOUs((IMANComponentItemRevision) archiBreakdownComboBox.getSelectedItem());
			if (isArchHaveLOUs) {
				populateLineOfUsageTable();
				treePanel.setVisible(false);
				lineOfUsagesPanel.setVisible(true);
				lineOfUsagesButtonPanel.setVisible(true);
				if (null != addCmpPanel)
					setParentsToPAComboBox();
			} else {
				lineOfUsagesPanel.setVisible(false);
				lineOfUsagesButtonPanel.setVisible(false);
				storePreviousArchElemID = getSelectedID();
				treePanel.setVisible(true);
				getAssociatedDataOfIDPanel(getSelectedID(), getArchitecture());
			}

		} else {
			findButton.setSelected(false);
			lineOfUsagesPanel.setVisible(false);
			lineOfUsagesButtonPanel.setVisible(false);
			storePreviousArchElemID = getSelectedID();
			getAssociatedDataOfIDPanel(getSelectedID(), getArchitecture());
			treePanel.setVisible(true);
		}    
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

}
