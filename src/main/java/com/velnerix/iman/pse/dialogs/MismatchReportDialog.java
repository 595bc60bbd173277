/*
 * Runs an audit of BOM lines against a chosen revision rule and an optional saved variant rule,
 * and shows the results as a tree of audit lines beside a match table and a property table. The
 * constructor records which application owns the dialog, and createDialog builds every widget,
 * fills the rule combos and loads the score/director lookup from a list of values. The Audit
 * button calls auditAction, which fetches AuditData from the AuditReport type and rebuilds the
 * tree through buildTree. Each tree selection runs updateMisMatchTable and then
 * updatePropertyTable; the first rewrites misMatchData, which MisMatchTableModel reads, and fills
 * the overall columns through getOverAllScoreAndOverAllDirector. Cancel and closing the window
 * both release the audit report before disposing.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveReplaceDialog;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentAuditReport;
import com.velnerix.iman.kernel.IMANComponentAuditReportType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.AuditData;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Keeps the audit state in instance fields that the UI listeners share. CountOfSuccess and
 * AuditData.numberOfRootLines are static, so they are shared by every open instance.
 */
public class MismatchReportDialog extends AbstractAIFDialog {

	protected AbstractAIFUIApplication app;
	protected Registry reg;

	protected AIFDesktop desktop = null;
	private IMANSession session;
	private JPanel parentPanel = null;

	private JPanel treePanel = null;

	private JPanel revRulePanel = null;
	private JLabel revRuleLabel = null;
	private JComboBox revRuleCombo = null;

	private JPanel varRulePanel = null;
	private JLabel varRuleLabel = null;
	private JComboBox varRuleCombo = null;
	/**
	 * Filled by loadSavedRules. The array has one slot per child of the top item revision, and the
	 * VariantRule children are packed at the front, so later slots can be null.
	 */
	private IMANComponent[] savedVarRuleComponents = null;

	/**
	 * Mirrors AuditData.numberOfRootLines after an audit. It is reset to 0 before each audit
	 * starts.
	 */
	private int numOfAuditedLines = 0;

	private JPanel buttonPanel = null;
	private JButton auditButton = null;
	private JButton replaceInWizardButton = null;
	/**
	 * Action command of the replace button, so the application, which is also registered as a
	 * listener, can recognise the event.
	 */
	private static final String replaceInWizardButtonString = "replaceComponentAction";
	private JButton cancelButton = null;

	private JLabel SummaryTitleLabel = null;
	private JLabel NoOfLineLabel = null;

	private JLabel SuccessCountLabel = null;

	private IMANTable misMatchTable;
	private JPanel misMatchReportPanel;
	private IMANTable propertyTable;
	private JScrollPane propertyTableScrollPane = null;
	/**
	 * Type component looked up in auditAction. clearAllAuditObjs does nothing until this has been
	 * set.
	 */
	private IMANComponentAuditReportType reportType = null;
	/**
	 * Element 0 of the vector returned by getAuditdata. It is cleared and its target window closed
	 * on the next audit or on cancel.
	 */
	IMANComponentAuditReport auditReport = null;
	private JCheckBox showOverAllScore = null;
	private JCheckBox showOverAllDirector = null;

	private JTabbedPane tabbedPane;

	private JSplitPane splitPane = null;

	/**
	 * Replaced by every auditAction and set to null at the start of one, so it only holds a tree
	 * after an audit has produced data.
	 */
	public IMANTree tree;
	private RDVUtilities rdvUtil = null;
	protected IMANTextService textService = null;

	/**
	 * Twelve header labels with fixed meanings: 0 is the audit line, 1 to 3 are part number, model
	 * year and UPCFNA, 4, 6 and 8 are match results, 5, 7 and 9 are their descriptions, and 10 and
	 * 11 are overall score and director. Columns are found elsewhere by comparing header text with
	 * these entries, so the positions must not change.
	 */
	private String[] columnNames;
	/**
	 * The AuditData entries of the last audit, without the report object. Entries whose
	 * getAuditLineType() is 0 are the root lines.
	 */
	private AuditData[] auditData;
	/**
	 * Rows behind MisMatchTableModel, each with twelve cells. A new array is built on every tree
	 * selection.
	 */
	private Object[][] misMatchData;
	private Vector auditDataVector = null;

	private IMANComponentRevisionRule selectedRevRule = null;
	private IMANComponent selectedVarRule = null;

	/**
	 * One row per list-of-values entry with up to five mapped strings. The first three are the
	 * variant, part number and quantity results to match, and the fourth and fifth are the overall
	 * score and director.
	 */
	private Object[][] OverAllScoreDirector;

	private String PreviousEntry = new String();

	private static int CountOfSuccess = 0;
	private static Vector inputVector = new Vector();

	/**
	 * Preference names whose string values name a default revision rule. They are looked up in
	 * createDialog and, for PSEApplication, again in auditAction.
	 */
	private static final String DEFAULT_ARCH_REV_RULE = "RDV_default_Architecture_Breakdown_RevRule";
	private static final String DEFAULT_PSE_REV_RULE = "IMAN_config_rule_name";

	/**
	 * Lines sent to the audit. This is not reset between audits, so when the architecture modeler
	 * has no qualifying targets the previous lines are used again.
	 */
	IMANComponentBOMLine[] lines = null;
	IMANComponentBOMLine[] nodes = null;

	/**
	 * Values stored in auditType and passed to getAuditdata as the application type; 0 means the
	 * application is neither kind.
	 */
	private static final int isFromPSEApplication = 1;
	private static final int isArchModelerAppication = 2;

	private int auditType = 0;

	/**
	 * Builds the headers through getTextServerString, so each label comes from the text service
	 * when it has a non-empty value for the key, and from the English default otherwise.
	 */
	private void getColumnNames() {
		columnNames = new String[12];

		columnNames[0] = new String();
		columnNames[0] = getTextServerString("k_rdv_audit_line", "Audit Line");
		columnNames[1] = new String();
		columnNames[1] = getTextServerString("k_rdv_part_number", " Part Number ");
		columnNames[2] = new String();
		columnNames[2] = getTextServerString("k_rdv_model_year", " Model Year ");
		columnNames[3] = new String();
		columnNames[3] = getTextServerString("k_rdv_upcfna", " UPCFNA ");
		columnNames[4] = new String();
		columnNames[4] = getTextServerString("k_rdv_variant_match", " Variant Match ");
		columnNames[5] = new String();
		columnNames[5] = getTextServerString("k_rdv_variant_match_desc", " Variant Match Description ");
		columnNames[6] = new String();
		columnNames[6] = getTextServerString("k_rdv_pnum_match", " Part Number Match");
		columnNames[7] = new String();
		columnNames[7] = getTextServerString("k_rdv_pnum_match_desc", " Part Number Match Description ");
		columnNames[8] = new String();
		columnNames[8] = getTextServerString("k_rdv_qty_match", " Quantity Match ");
		columnNames[9] = new String();
		columnNames[9] = getTextServerString("k_rdv_qty_match_desc", " Quantity Match Descrption ");
		columnNames[10] = new String();
		columnNames[10] = getTextServerString("k_rdv_overall_score", " OverAll Score ");
		columnNames[11] = new String();
		columnNames[11] = getTextServerString("k_rdv_overall_director", " OverAll Director ");

	}

	/**
	 * Constructor.
	 * 
	 * @param app
	 *            the owning application
	 */
	public MismatchReportDialog(final AbstractAIFUIApplication app) {
		// The dialog is parented to the application's desktop.
		super(app.getDesktop());
		this.app = app;
		// The application type is decided once here, by class. createDialog, auditAction and the
		// renderers test the class again themselves.
		if (this.app instanceof PSEApplication)
			auditType = isFromPSEApplication;
		else if (this.app instanceof ArchitectureModelerApplication)
			auditType = isArchModelerAppication;

		this.session = (IMANSession) this.app.getSession();
		reg = Registry.getRegistry("com.velnerix.iman.pse.pse");

		// Must run after app and session are assigned, because it reads both.
		createDialog();
	}

	/**
	 * Builds the whole dialog in order: rule combos, tables, buttons, summary labels and layout.
	 * It shows a wait cursor and a status message for the duration and restores both at the end.
	 */
	private void createDialog() {
		String defRevRuleName = null;
		reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
		rdvUtil = new RDVUtilities(app, (IMANSession) app.getSession());
		getColumnNames();
		selectedRevRule = null;
		Color backgroundColor = Color.black;
		Color cyan = Color.cyan;
		Color FontColor = Color.blue;
		Color fontColor1 = Color.black;

		session.setStatus("Loading Audit Report Dialog...Please wait...");

		// When the application has no desktop, the cursor goes on the session's current desktop;
		// the same fallback is used when the cursor is restored.
		if (app.getDesktop() != null)
			app.getDesktop().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		else
			session.getCurrentDestkop().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		misMatchReportPanel = new JPanel(new HorizontalLayout());
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		treePanel = new JPanel(new BorderLayout());
		// Small minimum sizes let the split pane divider move almost to either edge.
		treePanel.setMinimumSize(new Dimension(10, 10));
		treePanel.add(new JLabel(" "));
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setMinimumSize(new Dimension(0, 0));
		revRulePanel = new JPanel(new HorizontalLayout());
		revRuleCombo = new JComboBox();
		revRuleCombo.setRenderer(new ComboBoxCellRenderer());
		revRuleCombo.setPreferredSize(new Dimension(300, 25));

		// Loaded before any audit, so getOverAllScoreAndOverAllDirector has its lookup table when
		// the first rows are built.
		populateTheOverAllScoreandDirectorValues();
		IMANComponent[] revRuleComps = null;

		try {
			// Every RevisionRule instance becomes a combo entry in the loop below.
			revRuleComps = session.getTypeService().getTypeComponent("RevisionRule").extent();
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			IMANPreferenceService prefService = session.getPreferenceService();

			// Picks which preference names the default rule, based on the owning application.
			if (auditType == isFromPSEApplication)
				defRevRuleName = prefService.getString(IMANPreferenceService.IMAN_preference_all, DEFAULT_ARCH_REV_RULE);

			else
				defRevRuleName = prefService.getString(IMANPreferenceService.IMAN_preference_all, DEFAULT_PSE_REV_RULE);

			// The default is the first rule whose toString equals the preference value. If none
			// matches, selectedRevRule stays null and the combo starts with no selection.
			IMANComponent[] revs = session.getTypeService().getTypeComponent("RevisionRule").extent(true);

			if (defRevRuleName != null) {
				// Only the length of this array is used, as the bound of the loop over revs.
				IMANComponentRevisionRule[] revRulesDef = new IMANComponentRevisionRule[revs.length];
				if (revRulesDef != null && revRulesDef.length > 0) {
					for (int i = 0; i < revRulesDef.length; i++) {
						if (((IMANComponentRevisionRule) revs[i]).toString().equals(defRevRuleName)) {
							selectedRevRule = (IMANComponentRevisionRule) revs[i];
							break;
						}
					}
				}
			}

		} catch (IMANException e) {

		}

		for (int i = 0; i < revRuleComps.length; i++) {
			if (true)
				revRuleCombo.addItem(revRuleComps[i]);
		}

		revRuleLabel = new JLabel();

		revRuleLabel.setBackground(cyan);
		revRuleLabel.setForeground(backgroundColor);
		revRuleLabel.setText(reg.getString("revRule.NAME", "Revision Rule"));
		revRuleCombo.setSelectedItem(selectedRevRule);
		revRulePanel.add("center.nobind", revRuleLabel);
		revRulePanel.add("center.bind", revRuleCombo);

		varRuleLabel = new JLabel();

		varRuleLabel.setBackground(cyan);
		varRuleLabel.setForeground(backgroundColor);
		varRuleLabel.setText(reg.getString("varRule.NAME", "Saved Variant Rule"));
		varRulePanel = new JPanel(new HorizontalLayout());
		varRuleCombo = new JComboBox();
		varRuleCombo.setRenderer(new ComboBoxCellRenderer());
		varRuleCombo.setPreferredSize(new Dimension(300, 25));
		try {
			// Failures are ignored; savedVarRuleComponents may stay null, and then only the blank
			// entry is offered.
			loadSavedRules();
		} catch (Exception e) {
		}
		// The blank first entry means "no variant rule". The Audit handler and auditAction turn an
		// empty-string selection into a null selectedVarRule.
		varRuleCombo.addItem("");
		if (savedVarRuleComponents != null) {
			for (int i = 0; i < savedVarRuleComponents.length; i++) {
				if (savedVarRuleComponents[i] != null)
					varRuleCombo.addItem(savedVarRuleComponents[i]);
			}
		}
		varRuleCombo.setSelectedItem(null);
		varRuleCombo.setEnabled(true);

		// In PSE the combo is narrowed to the saved rule matching the BOM window's variant rule
		// and then disabled, so the audit follows the window's configuration.
		if (auditType == isFromPSEApplication) {
			IMANComponentBOMWindow bomWindow = ((PSEApplication) app).getBOMWindow();
			IMANComponent selComp = null;
			IMANComponentBOMLine topLine = null;
			IMANComponentVariantRule vRule = null;

			try {
				vRule = bomWindow.askVariantRule();
			} catch (IMANException ime) {
			}

			// Each saved rule not askSameAs the window rule is removed, and the matching one is
			// selected. Example: saved rules [A, B, null] with a window rule same as B leave ""
			// and B, with B selected. With no window rule, every saved rule is removed.
			for (int index = savedVarRuleComponents == null ? -1 : savedVarRuleComponents.length - 1; index >= 0; index--) {

				try {
					if (savedVarRuleComponents[index] != null && vRule != null
							&& !vRule.askSameAs(savedVarRuleComponents[index]))
						varRuleCombo.removeItem(savedVarRuleComponents[index]);
					else if (savedVarRuleComponents[index] != null && vRule == null)
						varRuleCombo.removeItem(savedVarRuleComponents[index]);
					else if (savedVarRuleComponents[index] != null && vRule != null
							&& vRule.askSameAs(savedVarRuleComponents[index])) {
						varRuleCombo.setSelectedItem(savedVarRuleComponents[index]);
					}
				} catch (IMANException e) {
				}

			}
			varRuleCombo.setEnabled(false);

		} // end of if

		varRulePanel.add("center.nobind", varRuleLabel);
		varRulePanel.add("center.bind", varRuleCombo);

		getContentPane().setLayout(new VerticalLayout());
		setTitle(reg.getString("misMatchReportAction.NAME", "Audit Report"));
		parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

		// create model
		misMatchTable = new IMANTable(columnNames);

		// Sorting is off, presumably because rows are positioned by index, with usage j in row j.
		misMatchTable.setSortEnabled(false);

		MisMatchTableModel myTableModel = new MisMatchTableModel();

		// Every column starts with the same width string "10".
		String[] width = new String[columnNames.length];
		for (int i = 0; i < columnNames.length; i++)
			width[i] = "10";
		misMatchTable.setColumnWidths(width);
		misMatchTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		misMatchTable.setModel(myTableModel);
		misMatchTable.setRowSelectionAllowed(false);

		// One shared renderer turns the variant, part number and quantity results into icons. At
		// this point all twelve columns are present, so model positions 4, 6 and 8 are the match
		// columns.
		CustomTableCellRenderer renderer = new CustomTableCellRenderer();
		TableColumn variantMatchType = misMatchTable.getColumnModel().getColumn(4);
		TableColumn partNumMatchType = misMatchTable.getColumnModel().getColumn(6);
		TableColumn qtyMatchType = misMatchTable.getColumnModel().getColumn(8);

		variantMatchType.setCellRenderer(renderer);
		partNumMatchType.setCellRenderer(renderer);
		qtyMatchType.setCellRenderer(renderer);

		JPanel treeTablePanel = new JPanel(new HorizontalLayout());
		treeTablePanel.add("unbound.bind.center", new JScrollPane(misMatchTable));
		// The architecture modeler starts with part number, model year and UPCFNA hidden. Its
		// branch of updateMisMatchTable never shows them again.
		if (app instanceof com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication)
			hideColumnsPartNumberModelYearUPCFNA();
		// The Portal-prefixed preferences win, and the plain PSE preferences are used when they
		// are missing or empty.
		String[] columnsShownPref = rdvUtil.getPreferenceStringArray("PortalPSEColumnsShownPref");
		if (columnsShownPref == null || columnsShownPref.length <= 0) {
			columnsShownPref = rdvUtil.getPreferenceStringArray("PSEColumnsShownPref");
		}
		String[] columnsWidthsShownPref = rdvUtil.getPreferenceStringArray("PortalPSEShownColumnWidthsPref");
		if (columnsWidthsShownPref == null || columnsWidthsShownPref.length <= 0) {
			columnsWidthsShownPref = rdvUtil.getPreferenceStringArray("PSEShownColumnWidthsPref");
		}

		// One width per shown column. Missing widths become "10" and extra widths are ignored.
		// Example: five columns and three widths give [w0, w1, w2, "10", "10"].
		String[] widthPref = new String[columnsShownPref.length];

		for (int i = 0; i < columnsShownPref.length && i < columnsWidthsShownPref.length; i++)
			widthPref[i] = columnsWidthsShownPref[i];
		for (int i = columnsWidthsShownPref.length; i < columnsShownPref.length; i++)
			widthPref[i] = "10";

		int arraySize = columnsShownPref.length;
		// Names without a dot are qualified with the BOMLine type; for example "qty" becomes
		// "BOMLine.qty", and names that already contain a dot are kept.
		for (int i = 0; i < arraySize; i++) {
			if (columnsShownPref[i].indexOf(".") < 0)
				columnsShownPref[i] = "BOMLine." + columnsShownPref[i];

		}

		// Rows of this table are BOM lines added by updatePropertyTable. It shows the
		// preference-selected properties of each line.
		propertyTable = new IMANTable(session, columnsShownPref);
		propertyTable.setSortEnabled(false);
		propertyTable.setColumnWidths(widthPref);
		propertyTableScrollPane = new JScrollPane(propertyTable);
		tabbedPane.addTab(reg.getString("AuditLinesTab", "Match Information"), reg.getImageIcon("AuditLines.ICON"),
				treeTablePanel, reg.getString("auditLines.TIP", null));
		tabbedPane.addTab(reg.getString("propertiesTab"), reg.getImageIcon("propertiesTab.ICON"),
				propertyTableScrollPane, reg.getString("propertiesTab.TIP", null));

		auditButton = new JButton(reg.getString("auditButton.NAME", "Audit"));
		// The mnemonic is the first character of the registry string, or 'A' from the default.
		auditButton.setMnemonic(reg.getString("audit.MNEMONIC", "Audit").charAt(0));
		// Runs the audit on the event thread, with the dialog's wait cursor shown until
		// auditAction returns.
		auditButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {

				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(cursor);

				// field 1
				if (revRuleCombo.getSelectedItem() != null)
					selectedRevRule = (IMANComponentRevisionRule) revRuleCombo.getSelectedItem();

				// field2
				if (varRuleCombo.getSelectedItem() != null && varRuleCombo.getSelectedItem().toString().compareTo("") != 0)
					selectedVarRule = (IMANComponent) varRuleCombo.getSelectedItem();
				else
					selectedVarRule = null;

				// Counters, including the static root-line count, are reset so the new audit
				// starts from zero.
				numOfAuditedLines = 0;
				CountOfSuccess = 0;
				AuditData.numberOfRootLines = 0;
				auditAction();
				parentPanel.repaint();
				parentPanel.revalidate();
				getContentPane().repaint();
				cursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(cursor);
			}
		});

		replaceInWizardButton = new JButton();
		String string = reg.getString("replaceComponentAction.NAME");
		replaceInWizardButton.setToolTipText(reg.getString("replaceComponentAction.TIP", null));
		ImageIcon replaceIcon = reg.getImageIcon("replaceComponentAction.ICON");
		// Falls back to a bundled default image when the registry has no icon.
		if (replaceIcon == null)
			replaceIcon = AIFImageIcon.getImageIcon(this, "images/defaultaction.gif");

		replaceInWizardButton.setIcon(replaceIcon);
		replaceInWizardButton.setMargin(new Insets(2, 2, 2, 2));

		replaceInWizardButton.setActionCommand(replaceInWizardButtonString);
		replaceInWizardButton.setText(string);

		// Collects components for ProductSensitiveReplaceDialog from the tree selection. Level 1
		// nodes add their own component. Level 2 nodes add their parent and, when they all share
		// one UPC/FNA, the BOM lines to replace.
		replaceInWizardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				IMANComponent[] itemsArr = null;
				Vector itemList = new Vector(1, 1);
				IMANComponentBOMLine selectedLine = null;
				IMANComponentBOMLine[] selectedLines = null;
				int count = 0;
				String upcfna = null;
				boolean mismatchFound = false;
				boolean canWeExpand = false;

				try {
					// In PSE the top line's item and item revision are always the first two
					// entries.
					if (app instanceof PSEApplication) {

						selectedLine = ((PSEApplication) app).getBOMWindow().getTopBOMLine();
						if (selectedLine != null) {
							itemList.addElement(selectedLine.getItem());
							itemList.addElement(selectedLine.getItemRevision());
						}
					}

					InterfaceAIFComponent[] allList = tree.getSelectedComponents();
					Vector compList = new Vector(1, 1);
					for (int i = 0; i < tree.getSelectedComponents().length; i++) {
						compList.addElement(allList[i]);
					}

					// The loop stops at the first UPC/FNA mismatch; anything collected so far
					// stays in itemList.
					for (int count1 = 0; count1 < compList.size() && !mismatchFound; count1++) {
						if (tree.getSelectedNodes()[count1].getLevel() == 1) {
							itemList.addElement(
									(IMANComponent) tree.getSelectedComponents()[count1]);

						} else if (tree.getSelectedNodes()[count1].getLevel() == 2) {
							// For later level 2 nodes the Usage_ArchitectureId is compared with
							// the first one, ignoring case.
							if (selectedLines != null) { // checking for same preproduct

								if (!((IMANComponentBOMLine) compList.elementAt(count1))
										.getIMANProperty("Usage_ArchitectureId").getStringValue()
										.equalsIgnoreCase(upcfna)) {

									MessageBox.post(
											"Invalid Selection ! More then one LOU selected with different UPC/FNA, Ignoring the user selection",
											"Audit Report", MessageBox.INFORMATION);

									// Dropping the lines makes the code below open the dialog
									// without a line selection.
									selectedLines = null;
									mismatchFound = true; // some error has occurred ,do not send any selection
									break;
								}

								AIFTreeNode selNode = (AIFTreeNode) tree.getSelectedNodes()[count1].getParent();

								// The parent is skipped when it is itself among the selected
								// nodes.
								if (!compList.contains(((IMANComponent) selNode.getComponent()))) {
									itemList.addElement((IMANComponent) selNode.getComponent());
								}

								selectedLines[count] = (IMANComponentBOMLine) (IMANComponent) tree.getSelectedComponents()[count1];
								count++;
							} else {
								// first selected line decides the UPC/FNA the others must share
								selectedLines = new IMANComponentBOMLine[tree.getSelectedComponents().length];
								selectedLines[count] = (IMANComponentBOMLine) tree.getSelectedComponents()[count1];
								upcfna = selectedLines[0].getIMANProperty("Usage_ArchitectureId").getStringValue();
								IMANComponent parentComp = (IMANComponent) ((AIFTreeNode) tree.getSelectedNodes()[count1]
										.getParent()).getComponent();
								if (!compList.contains(parentComp)) {
									itemList.addElement(parentComp);
								}
								count++;
							}

						}

					}

					itemsArr = new IMANComponent[itemList.size()];
					for (int i = 0; i < itemList.size(); i++) {
						itemsArr[i] = (IMANComponent) itemList.elementAt(i);
					}

					// Expansion is offered only for more than three items; for example, PSE's item
					// and revision plus two selected components give four.
					if (itemList.size() > 3)
						canWeExpand = true;

				} catch (Exception ie) {
					ie.printStackTrace();
					return;
				}

				// The constructor taking lines is used only when level 2 nodes were collected
				// without a mismatch.
				if (!mismatchFound && selectedLines != null)
					new ProductSensitiveReplaceDialog(app.getDesktop(), app.getSession(), "Replace Design in Product ...",
							itemsArr, canWeExpand, selectedLines).run();
				else
					new ProductSensitiveReplaceDialog(app.getDesktop(), app.getSession(), "Replace Design in Product ...",
							itemsArr, canWeExpand).run();
			}
		});

		// The application also receives this click, with the action command set above.
		replaceInWizardButton.addActionListener(this.app);

		cancelButton = new JButton(reg.getString("cancel.NAME", "Cancel"));
		// Unlike the other registry reads this one has no default, so the cancel.MNEMONIC key must
		// exist.
		cancelButton.setMnemonic(reg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.setText(reg.getString("cancel.NAME", "Cancel"));
		// Releases the audit report, drops the audit data, restores the desktop cursor and
		// disposes the dialog. The window-closing handler runs this through doClick.
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {

				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(cursor);

				clearAllAuditObjs();
				auditData = null;
				if (auditDataVector != null)
					auditDataVector.clear();

				if (app.getDesktop() != null)
					app.getDesktop().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				else
					session.getCurrentDestkop().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				dispose();
			}
		});

		buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.add(auditButton);
		buttonPanel.add(replaceInWizardButton);
		buttonPanel.add(cancelButton);

		showOverAllScore = new JCheckBox(reg.getString("show_overall_score.NAME", "Show OverAll Score"));
		showOverAllScore.setMargin(new Insets(0, 0, 0, 0));
		showOverAllScore.setSelected(false);
		// The column is present at this point, so this first toggle hides it, matching the
		// unchecked box. Later clicks toggle it again, so box and column stay in step.
		showHideOverAllScore();
		showOverAllScore.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {

				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(cursor);
				showHideOverAllScore();
				cursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(cursor);
			}
		});

		showOverAllDirector = new JCheckBox(reg.getString("show_overall_directive.NAME", "Show OverAll Director"));
		showOverAllDirector.setMargin(new Insets(0, 0, 0, 0));
		showOverAllDirector.setSelected(false);
		// Same first toggle as for the score column: it hides the director column to match the
		// unchecked box.
		showHideOverAllDirector();
		showOverAllDirector.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {

				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(cursor);
				showHideOverAllDirector();
				cursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(cursor);
			}
		});

		JPanel OverAllDirectorPanel = new JPanel(new ButtonLayout());
		OverAllDirectorPanel.add(showOverAllScore);

		OverAllDirectorPanel.add(showOverAllDirector);
		Color backgroundColor1 = Color.WHITE;
		treePanel.setBackground(backgroundColor1);

		splitPane.setLeftComponent(treePanel);
		splitPane.setRightComponent(tabbedPane);
		// The tree panel gets 200 pixels at first.
		splitPane.setDividerLocation(200);

		misMatchReportPanel.add("unbound.bind.center", splitPane);

		SummaryTitleLabel = new JLabel();
		SummaryTitleLabel.setBackground(cyan);
		SummaryTitleLabel.setForeground(FontColor);
		SummaryTitleLabel.setText(reg.getString("Summary.Title", "Summary"));

		NoOfLineLabel = new JLabel();
		NoOfLineLabel.setBackground(cyan);
		NoOfLineLabel.setForeground(fontColor1);

		SuccessCountLabel = new JLabel();
		SuccessCountLabel.setBackground(cyan);
		SuccessCountLabel.setForeground(fontColor1);

		JPanel SummaryTitlePanel = new JPanel(new VerticalLayout());
		SummaryTitlePanel.add("bottom.bind", SuccessCountLabel);
		SummaryTitlePanel.add("bottom.bind", NoOfLineLabel);
		SummaryTitlePanel.add("bottom.bind", SummaryTitleLabel);

		JPanel SummaryPanel = new JPanel(new HorizontalLayout());

		SummaryPanel.add("left.bind", SummaryTitlePanel);
		SummaryPanel.add("right.bind", OverAllDirectorPanel);

		parentPanel.add("top", revRulePanel);
		parentPanel.add("top", varRulePanel);
		parentPanel.add("top.nobind", new JSeparator());
		parentPanel.add("unbound.bind.center", misMatchReportPanel);
		parentPanel.add("bottom.bind", buttonPanel);
		parentPanel.add("bottom.bind", SummaryPanel);

		Dimension preferredSize = new Dimension(900, 700);

		parentPanel.setPreferredSize(preferredSize);
		getContentPane().add("unbound.bind", parentPanel);

		repaint();

		// auditData is set only by auditAction, so during construction this takes the else branch
		// and shows zero counts.
		if (auditData != null) {
			numOfAuditedLines = AuditData.numberOfRootLines;
			NoOfLineLabel
					.setText(reg.getString("number_of_lines.NAME", "Number Of Lines") + " " + auditData.length);

		} else {
			numOfAuditedLines = 0;
			CountOfSuccess = 0;
			NoOfLineLabel.setText(reg.getString("number_of_lines.NAME", "Number Of Lines") + ": " + numOfAuditedLines);
			SuccessCountLabel.setText(
					reg.getString("number_of_success.NAME", "Number of Successful matches") + ": " + CountOfSuccess);
		}

		parentPanel.repaint();
		parentPanel.revalidate();
		getContentPane().repaint();

		// Closing the window does nothing by itself; the listener clicks Cancel so closing runs
		// the same cleanup.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {

				cancelButton.doClick();
			}
		});

		if (app.getDesktop() != null)
			app.getDesktop().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		else
			session.getCurrentDestkop().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		session.setReadyStatus();

	}

	/**
	 * Fetches the text service once and caches it in textService; a failed fetch leaves it null,
	 * so the next call tries again. The default is returned when the service is missing, the
	 * lookup throws, or the value is null or empty.
	 */
	private String getTextServerString(final String key, final String defaultVal) {

		try {
			if (textService == null)
				textService = session.getTextService();

		} catch (Exception e) {
			textService = null;
		}

		String value = null;

		if (textService == null)
			return defaultVal;

		try {
			value = textService.getTextValue(key);

		} catch (Exception e) {
			return defaultVal;
		}
		if (value == null || value.length() < 1)
			value = defaultVal;

		return value;
	}

	/**
	 * Reads the list of values named OverallScore_OverAllDirective. Each value is split on "~",
	 * and each token becomes PASS for GREEN, PARTIALLYPASS for YELLOW, FAIL for RED, and PASS for
	 * anything else, ignoring case. Example: "GREEN~RED~GREEN~YELLOW~RED" becomes [PASS, FAIL,
	 * PASS, PARTIALLYPASS, FAIL].
	 */
	private void populateTheOverAllScoreandDirectorValues() {

		try {

			IMANClassService clService = session.getClassService();
			IMANComponent[] lovComps = null;
			lovComps = clService.findByClass("ListOfValues", "lov_name", "OverallScore_OverAllDirective");
			// With no result a modal error is shown and OverAllScoreDirector stays null, so every
			// overall cell later shows NA.
			if (lovComps == null) {
				MessageBox lovError = new MessageBox("LOV Not Defined",
						"OverAllScore_OverAllDirective LOV Undefined. Contact your System Administrator",
						"LOV Undefined", MessageBox.ERROR, true);

				lovError.setVisible(true);
				return;

			}

			ListOfValuesInfo scoreInfo = ((IMANComponentListOfValues) lovComps[0]).getListOfValues();

			if (scoreInfo != null) {
				Object[] list = scoreInfo.getListOfValues();
				// Entries with fewer than five tokens leave their later cells null. A sixth token
				// overruns the row and reaches the catch below, which shows the error message.
				OverAllScoreDirector = new Object[list.length][5];

				for (int i = 0; i < list.length; i++) {
					OverAllScoreDirector[i] = new Object[5];
					String entry = list[i].toString().trim();
					StringTokenizer st = new StringTokenizer(entry, "~");

					int index = 0;
					while (st.hasMoreTokens()) {
						String string = st.nextToken();
						String value = "";
						if (string.compareToIgnoreCase("GREEN") == 0)
							value = "PASS";
						else if (string.compareToIgnoreCase("YELLOW") == 0)
							value = "PARTIALLYPASS";
						else if (string.compareToIgnoreCase("RED") == 0)
							value = "FAIL";
						else
							value = "PASS";

						OverAllScoreDirector[i][index] = value;
						index++;
					}
				}
			}

		} catch (Exception E) {
			MessageBox.post("OverAllScore_OverAllDirective LOV Undefined. Contact your System Administrator",
					"LOV Undefined", MessageBox.ERROR);
		}

	}

	/**
	 * Toggles the overall score column. It looks for a header equal to columnNames[10], ignoring
	 * case, and removes that column if found. Otherwise it appends a new column bound to model
	 * index 10 at the end of the column model.
	 */
	private void showHideOverAllScore() {

		TableColumnModel tcm = misMatchTable.getColumnModel();
		int colCount = tcm.getColumnCount();
		int colIndex = -1;
		for (int i = 0; i < colCount; i++) {
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[10])) {
				colIndex = i;
				break;
			}
		}
		if (colIndex != -1) {
			tcm.removeColumn(tcm.getColumn(colIndex));
		} else {
			TableColumn tc = new TableColumn(10);
			tc.setHeaderValue(new String(columnNames[10]));
			tcm.addColumn(tc);
		}
		misMatchTable.sizeColumnsToFit(-1);
	}

	/**
	 * Same toggle as showHideOverAllScore, for the director column at model index 11.
	 */
	private void showHideOverAllDirector() {
		TableColumnModel tcm = misMatchTable.getColumnModel();
		int colCount = tcm.getColumnCount();

		int colIndex = -1;
		for (int i = 0; i < colCount; i++) {
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[11])) {
				colIndex = i;
				break;
			}
		}
		if (colIndex != -1) {
			tcm.removeColumn(tcm.getColumn(colIndex));
		} else {
			TableColumn tc = new TableColumn(11);
			tc.setHeaderValue(new String(columnNames[11]));
			tcm.addColumn(tc);
		}
		misMatchTable.sizeColumnsToFit(-1);
	}

	/**
	 * In PSE the saved rules come from the top BOM line's item revision. In the architecture
	 * modeler they come from the last ItemRevision among the objects that reference the
	 * architecture top line's revision. Errors only print a trace.
	 */
	private void loadSavedRules() {
		try {
			IMANComponentItemRevision topItemRev = null;
			if (app instanceof PSEApplication) {
				topItemRev = ((PSEApplication) app).getBOMWindow().getTopBOMLine().getItemRevision();

			} else if (app instanceof ArchitectureModelerApplication) {
				AIFComponentContext refs[] = ((ArchitectureModelerApplication) app).getBOMPanel().getBOMWindow()
						.getTopBOMLine().getItemRevision().whereReferenced(true);

				if (refs != null) {
					for (int n = 0; n < refs.length; n++) {
						IMANComponent ref = (IMANComponent) refs[n].getComponent();
						if (ref.getClassType().equals("ItemRevision")) {
							topItemRev = (IMANComponentItemRevision) ref;
						}
					}
				}
			}
			if (topItemRev != null) {
				AIFComponentContext[] contexts = topItemRev.getChildren();
				savedVarRuleComponents = new IMANComponent[contexts.length];
				int index = 0;
				for (int i = 0; i < contexts.length; i++) {
					IMANComponent child = (IMANComponent) contexts[i].getComponent();
					// Only VariantRule children are kept, packed from index 0.
					if (child != null && child.getClassType().equalsIgnoreCase("VariantRule")) {
						savedVarRuleComponents[index] = new IMANComponent();
						savedVarRuleComponents[index] = child;
						index++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// This function is called when the tree selection is changed
	protected void updatePropertyTable() {

		if (app instanceof PSEApplication) {
			try {
				((IMANTableModel) propertyTable.getModel()).sortByColumns(null);
				AIFTreeNode selectionNode = tree.getSelectedNode();
				IMANComponentBOMLine selectedlou = (IMANComponentBOMLine) selectionNode.getComponent();
				propertyTable.removeAllRows();
				// Levels 1 and 2 return early, so the root-line loop below runs only for the root
				// node.
				if (selectionNode.getLevel() != 0) {
					if (selectionNode.getLevel() == 1) {
						for (int i = 0; i < auditData.length; i++) {
							IMANComponentBOMLine bomLine = (IMANComponentBOMLine) auditData[i].getBomLine();

							if (auditData[i].getParentBomLine() != null
									&& auditData[i].getParentBomLine().equals(selectedlou)) {
								propertyTable.addRow(bomLine);
							}

						}
						propertyTable.revalidate();
						propertyTable.repaint();
						propertyTable.updateUI();
						return;

					} else if (selectionNode.getLevel() == 2)
						propertyTable.addRow(selectedlou);
					return;
				}

				for (int i = 0; i < auditData.length; i++) {
					if (auditData[i].getAuditLineType() == 0) {
						IMANComponentBOMLine bomLine = (IMANComponentBOMLine) auditData[i].getBomLine();
						propertyTable.addRow(bomLine);
					}
				}
				propertyTable.revalidate();
				propertyTable.repaint();
				propertyTable.updateUI();
				return;

			}

			catch (Exception ie) {
				ie.printStackTrace();
			}
		}

		else if (app instanceof ArchitectureModelerApplication) {
			try {
				((IMANTableModel) propertyTable.getModel()).sortByColumns(null);
				AIFTreeNode selectionNode = tree.getSelectedNode();
				IMANComponentBOMLine selectedlou = (IMANComponentBOMLine) selectionNode.getComponent();
				propertyTable.removeAllRows();
				if (selectionNode.getLevel() != 0) {
					if (selectionNode.getLevel() == 1) {
						for (int i = 0; i < auditData.length; i++) {
							IMANComponentBOMLine bomLine = (IMANComponentBOMLine) auditData[i].getBomLine();

							if (auditData[i].getParentBomLine() != null
									&& auditData[i].getParentBomLine().equals(selectedlou)) {
								propertyTable.addRow(bomLine);
							}

						}
						return;

					} else if (selectionNode.getLevel() == 2)
						propertyTable.addRow(selectedlou);
					return;
				}

				for (int i = 0; i < auditData.length; i++) {
					if (auditData[i].getAuditLineType() == 0) {
						IMANComponentBOMLine bomLine = (IMANComponentBOMLine) auditData[i].getBomLine();
						propertyTable.addRow(bomLine);
					}
				}
				propertyTable.revalidate();
				propertyTable.repaint();
				propertyTable.updateUI();
				return;

			}

			catch (Exception ie) {
				ie.printStackTrace();
			}

		}

	}
	
	/**
	 * Sets a node's icon and title on each render. The root becomes a folder. In PSE, level 1
	 * shows an item revision icon and level 2 a line-of-usage icon with a
	 * "partnumber-architectureid-modelyear" title, for example "P1-U1-M1". The architecture
	 * modeler swaps the two levels.
	 */
	private class MyTreeCellRenderer extends IMANTreeCellRenderer {

		public MyTreeCellRenderer() {

		}

		@Override
		public Component getTreeCellRendererComponent(final JTree tree1,
				final Object value, final boolean selected,
				final boolean expanded, final boolean leaf, final int row,
				final boolean hasFocus) {

			Component comp = super.getTreeCellRendererComponent(tree1, value, selected,
					expanded, leaf, row, hasFocus);
			super.getTreeCellRendererComponent(tree1, value, selected,
					expanded, leaf, row, hasFocus);
			AIFTreeNode node = (AIFTreeNode) value;

			if (node.getLevel() == 0) {
				node.setNodeIcon(IMANTypeRenderer.getIcon("Folder"));
				if (app instanceof PSEApplication)
					node.setTitle("Occurrence AuditLines");
				else if (app instanceof ArchitectureModelerApplication)
					node.setTitle("Usage AuditLines");
			}

			if (app instanceof PSEApplication) {
				if (node.getLevel() == 2) {
					String identifier = null;
					IMANComponentBOMLine bomline = (IMANComponentBOMLine) node.getComponent();
					try {
						String pnum = bomline.getIMANProperty("Usage_PartNumber").getStringValue();
						String upcfna = bomline.getIMANProperty("Usage_ArchitectureId").getStringValue();
						String model = bomline.getIMANProperty("Usage_ModelYear").getStringValue();
						identifier = new StringBuffer().append(pnum).append("-").append(upcfna).append("-").append(model)
								.toString();
					} catch (Exception e) {
					}
					if (identifier != null)
						node.setTitle(identifier);
					node.setNodeIcon(reg.getImageIcon("LineOfUsage.ICON"));
				}

				if (node.getLevel() == 1) {
					node.setNodeIcon(IMANTypeRenderer.getIcon("ItemRevision"));
				}
			}

			else if (app instanceof ArchitectureModelerApplication) {
				if (node.getLevel() == 1) {
					node.setNodeIcon(reg.getImageIcon("LineOfUsage.ICON"));
					String idenifier = null;
					IMANComponentBOMLine bomline = (IMANComponentBOMLine) node.getComponent();
					try {
						String pnum = bomline.getIMANProperty("Usage_PartNumber").getStringValue();
						String upcfna = bomline.getIMANProperty("Usage_ArchitectureId").getStringValue();
						String model = bomline.getIMANProperty("Usage_ModelYear").getStringValue();
						idenifier = new StringBuffer().append(pnum).append("-").append(upcfna).append("-")
								.append(model).toString();
					} catch (Exception e) {
					}
					if (idenifier != null)
						node.setTitle(idenifier);
				}
				if (node.getLevel() == 2)
					node.setNodeIcon(IMANTypeRenderer.getIcon("ItemRevision"));

			}

			return comp;
		}
	}

	/**
	 * Creates the tree over the given audit data and assigns it to the field. The overridden
	 * getChildren supplies children on demand: the root gets the root audit lines, a level 1 node
	 * gets the matched usage lines of the entry whose BOM line equals it, and deeper nodes get
	 * none.
	 */
	private IMANTree buildTree(final AuditData[] data) {
		
		tree = new IMANTree(reg.getString("Audit Lines", "Audit Lines"),
				session, true, false) {

			public Object[] getChildren(final AIFTreeNode node) {
				AIFTreeNode selectionNode = null;
				try {
					// Returning null means the node has no children; this is also what the catch
					// at the end returns on any error.
					if (app == null || data == null || data.length < 1 || node == null) {
						return null;
					}
					if (app instanceof PSEApplication) {
						// Sized by the static root-line count. Fewer root entries than that leave
						// trailing nulls, and more end in the catch, which shows an empty root.
						IMANComponentBOMLine[] auditLines = new IMANComponentBOMLine[AuditData.numberOfRootLines];

						// returnValue will be of type LOU's
						if (node.getLevel() == 0) {
							int index = 0;
							for (int i = 0; i < data.length; i++) {
								if (data[i].getAuditLineType() == 0) {
									// A single root entry without a BOM line leaves the root with
									// no children.
									if ((IMANComponentBOMLine) data[i].getBomLine() == null) {
										return null;
									}

									// The root lines are converted to their corresponding auditLines
									auditLines[index] = (IMANComponentBOMLine) data[i].getBomLine();
									index++;

								}
							}

							return auditLines;
						}

						else if (node.getLevel() == 1) {
							selectionNode = node;
							IMANComponentBOMLine selectedlou = (IMANComponentBOMLine) selectionNode.getComponent();

							// The scan stops at the first entry with a null BOM line, so matches
							// after it are not found.
							for (int i = 0; i < data.length; i++) {
								if (data[i].getBomLine() != null) {
									if (data[i].getBomLine().equals(selectedlou)) {
										int numberOfUsage = data[i].getNumberOfusages();

										// Sized by the usage count; a null matched line leaves a
										// null slot.
										IMANComponentBOMLine[] ichildren = new IMANComponentBOMLine[numberOfUsage];
										for (int j = 0; j < numberOfUsage; j++)
											if ((IMANComponentBOMLine) data[i].getMatchedUsgLines()[j] != null)
												ichildren[j] = (IMANComponentBOMLine) data[i]
														.getMatchedUsgLines()[j];

										return ichildren;
									}
								} else {
									return null;
								}

							}
							return null;

						}
						// Level 2 nodes get no children, so the tree is at most two levels below
						// the root.
						return null;
					} else if (app instanceof ArchitectureModelerApplication) {
						IMANComponentBOMLine[] auditLines = new IMANComponentBOMLine[AuditData.numberOfRootLines];

						// returnValue will be of type LOU's
						if (node.getLevel() == 0) {
							int index = 0;
							String[] labels = new String[AuditData.numberOfRootLines];

							for (int i = 0; i < data.length; i++) {
								if (data[i].getAuditLineType() == 0) {
									if ((IMANComponentBOMLine) data[i].getBomLine() == null) {
										return null;
									}

									// The root lines are converted to their corresponding auditLines
									auditLines[index] = (IMANComponentBOMLine) data[i].getBomLine();
									try {
										String pnum = auditLines[index].getIMANProperty("Usage_PartNumber")
												.getStringValue();
										String upcfna = auditLines[index].getIMANProperty("Usage_ArchitectureId")
												.getStringValue();

										String model = auditLines[index].getIMANProperty("Usage_ModelYear")
												.getStringValue();
										String idenifier = new StringBuffer().append(pnum).append("-").append(upcfna)
												.append("-").append(model).toString();
										labels[index] = idenifier;

									} catch (Exception e) {
										e.printStackTrace();
									}
									index++;

								}
							}

							return auditLines;
						}

						// This part returns the ItemRevision
						else if (node.getLevel() == 1) {
							String idenifier = node.toString();
							selectionNode = node;
							IMANComponentBOMLine selectedlou = (IMANComponentBOMLine) selectionNode.getComponent();

							for (int i = 0; i < data.length; i++) {

								IMANComponentBOMLine LineToCompare = null;

								LineToCompare = (IMANComponentBOMLine) data[i].getBomLine();
								if (data[i].getBomLine() != null && selectedlou != null) {
									if (LineToCompare.equals(selectedlou)) {
										try {
											AuditData dt = data[i];
											int numberOfUsage = dt.getNumberOfusages();
											IMANComponent[] iichildren = new IMANComponent[1];
											IMANComponentBOMLine[] ichildren = null;
											ichildren = new IMANComponentBOMLine[numberOfUsage];
											IMANComponent[] BOMlines = dt.getMatchedUsgLines();

											for (int j = 0; j < numberOfUsage; j++) {
												ichildren[j] = (IMANComponentBOMLine) BOMlines[j];
											}
											return ichildren;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									return null;
								}

							}
							return null;

						}
						return null;

					} else {
						return null;
					}
				} catch (Exception e) {
					return null;
				}

			}

		};

		// The match table is rebuilt before the property table on each selection change.
		tree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent e) {
				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(cursor);
				updateMisMatchTable();
				updatePropertyTable();
				cursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(cursor);

			}

		});
		return tree;
	}

	/**
	 * Read-only view of misMatchData with a fixed twelve columns. Because columnNames is used for
	 * headers, hidden columns are only removed from the view.
	 */
	private class MisMatchTableModel extends IMANTableModel {

		@Override
		public Class getColumnClass(final int colIndex) {

			// The column class comes from the row 0 value, and Object when that value is null.
			if (getValueAt(0, colIndex) != null)
				return getValueAt(0, colIndex).getClass();
			return Object.class;

		}

		@Override
		public int getColumnCount() {
			return columnNames.length;

		}

		@Override
		public String getColumnName(final int column) {
			return columnNames[column];

		}

		@Override
		public int getRowCount() {
			if (misMatchData != null && misMatchData.length > 0)
				return misMatchData.length;
			return 0;

		}

		@Override
		public Object getValueAt(final int row, final int column) {
			return misMatchData[row][column];

		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return false;

		}

	}

	/**
	 * Rebuilds misMatchData for the selected tree level. Level 2 gives one row for the entry
	 * matching both the line and its parent, level 1 gives one row per matched usage line, and the
	 * root gives one row per root line. Each row's cells 10 and 11 come from
	 * getOverAllScoreAndOverAllDirector. The replace button is enabled only at levels 1 and 2.
	 */
	public void updateMisMatchTable() {

		AIFTreeNode selectionNode = tree.getSelectedNode();
		if (selectionNode != null && auditData != null) {
			int columnCount = columnNames.length;
			if (app instanceof PSEApplication) {
				if (selectionNode.getLevel() == 2) {

					replaceInWizardButton.setEnabled(true);
					misMatchTable.removeAll();
					IMANComponent IMANComponentItemRevision = (IMANComponent) tree.getSelectedComponent();
					IMANComponent parentComp = ((IMANTreeNode) selectionNode.getParent())
							.getIMANComponent();
					// If no entry matches, the single row keeps null cells.
					misMatchData = new Object[1][columnCount];
					for (int i = 0; i < auditData.length; i++) {
						if (auditData[i].getBomLine() != null && auditData[i].getParentBomLine() != null
								&& auditData[i].getParentBomLine().equals(parentComp)
								&& auditData[i].getBomLine().equals(IMANComponentItemRevision)) {
							String pnum1 = "";
							String model1 = "";
							String arch1 = "";

							try {
								IMANComponentBOMLine line1 = (IMANComponentBOMLine) IMANComponentItemRevision;
								if (line1 != null) {
									pnum1 = line1.getIMANProperty("Usage_PartNumber").getStringValue();
									arch1 = line1.getIMANProperty("Usage_ArchitectureId").getStringValue();
									model1 = line1.getIMANProperty("Usage_ModelYear").getStringValue();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// Cell 0 holds the line component itself, which the table shows
							// through its toString.
							misMatchData[0][0] = IMANComponentItemRevision;
							misMatchData[0][1] = pnum1;
							misMatchData[0][2] = model1;
							misMatchData[0][3] = arch1;
							misMatchData[0][4] = auditData[i].getNVEMatchType();
							misMatchData[0][5] = auditData[i].getNVEMisMatchTypeDesc();
							misMatchData[0][6] = auditData[i].getPrtNumMatchType();
							misMatchData[0][7] = auditData[i].getPrtNumMisMatchTypeDesc();
							misMatchData[0][8] = auditData[i].getQtyMatchType();
							misMatchData[0][9] = auditData[i].getQtyMisMatchTypeDesc();
							// The match results are compared as strings with the lookup table.
							getOverAllScoreAndOverAllDirector(misMatchData[0][4].toString(),
									misMatchData[0][6].toString(), misMatchData[0][8].toString(), 0);
							break;
						}

					}

					showColumnsPartNumberModelYearUPCFNA();
					misMatchTable.revalidate();
					misMatchTable.repaint();
					misMatchTable.updateUI();
					return;
				}

				else if (selectionNode.getLevel() == 1) {

					replaceInWizardButton.setEnabled(true);
					misMatchTable.removeAll();
					IMANComponent IMANComponentItemRevision = (IMANComponent) tree.getSelectedComponent();
					// The blank placeholder row is shown when no audit entry matches the selected
					// line.
					misMatchData = new Object[1][columnCount];
					misMatchData[0][0] = "";
					misMatchData[0][1] = "";
					misMatchData[0][2] = "";
					misMatchData[0][3] = "";
					misMatchData[0][4] = "";
					misMatchData[0][5] = "";
					misMatchData[0][6] = "";
					misMatchData[0][7] = "";
					misMatchData[0][8] = "";
					misMatchData[0][9] = "";
					misMatchData[0][10] = "";
					misMatchData[0][11] = "";

					for (int i = 0; i < auditData.length; i++) {
						if (auditData[i].getBomLine() != null && auditData[i].getBomLine().equals(IMANComponentItemRevision)) {
							// One row per usage, where row j is the entry whose BOM line is the
							// j-th matched usage and whose parent is the selected line. For
							// example, three usages give three rows, and a usage with no such
							// entry leaves its row null.
							misMatchData = new Object[auditData[i].getNumberOfusages()][columnCount];
							IMANComponent[] mlines = null;
							mlines = auditData[i].getMatchedUsgLines();
							for (int index1 = 0; index1 < auditData.length; index1++) {
								for (int index2 = 0; index2 < auditData[i].getNumberOfusages(); index2++) {
									if (auditData[index1].getBomLine().equals(mlines[index2])
											&& auditData[index1].getParentBomLine() != null
											&& auditData[index1].getParentBomLine().equals(IMANComponentItemRevision)) {

										String pnum = "";
										String model = "";
										String arch = "";

										try {
											IMANComponentBOMLine line = (IMANComponentBOMLine) mlines[index2];
											if (line != null) {
												pnum = line.getIMANProperty("Usage_PartNumber").getStringValue();
												arch = line.getIMANProperty("Usage_ArchitectureId")
														.getStringValue();
												model = line.getIMANProperty("Usage_ModelYear").getStringValue();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}

										misMatchData[index2][0] = mlines[index2];
										misMatchData[index2][1] = pnum;
										misMatchData[index2][2] = model;
										misMatchData[index2][3] = arch;
										misMatchData[index2][4] = auditData[index1].getNVEMatchType();
										misMatchData[index2][5] = auditData[index1].getNVEMisMatchTypeDesc();
										misMatchData[index2][6] = auditData[index1].getPrtNumMatchType();
										misMatchData[index2][7] = auditData[index1].getPrtNumMisMatchTypeDesc();
										misMatchData[index2][8] = auditData[index1].getQtyMatchType();
										misMatchData[index2][9] = auditData[index1].getQtyMisMatchTypeDesc();

										getOverAllScoreAndOverAllDirector(misMatchData[index2][4].toString(),
												misMatchData[index2][6].toString(),
												misMatchData[index2][8].toString(), index2);

									}
								}
							}
							break;
						}
					}
					showColumnsPartNumberModelYearUPCFNA();
					misMatchTable.revalidate();
					misMatchTable.repaint();
					misMatchTable.updateUI();
					return;
				}

				else if (selectionNode.getLevel() == 0) {
					replaceInWizardButton.setEnabled(false);
					misMatchTable.removeAll();
					// Rows are sized by the static root-line count and filled in audit order of
					// root entries.
					misMatchData = new Object[AuditData.numberOfRootLines][columnCount];
					int index1 = 0;
					for (int i = 0; i < auditData.length; i++) {
						if (auditData[i].getAuditLineType() == 0) {
							misMatchData[index1][0] = auditData[i].getBomLine();
							misMatchData[index1][1] = "";
							misMatchData[index1][2] = "";
							misMatchData[index1][3] = "";
							misMatchData[index1][4] = auditData[i].getNVEMatchType();
							misMatchData[index1][5] = auditData[i].getNVEMisMatchTypeDesc();
							misMatchData[index1][6] = auditData[i].getPrtNumMatchType();
							misMatchData[index1][7] = auditData[i].getPrtNumMisMatchTypeDesc();
							misMatchData[index1][8] = auditData[i].getQtyMatchType();
							misMatchData[index1][9] = auditData[i].getQtyMisMatchTypeDesc();
							getOverAllScoreAndOverAllDirector(misMatchData[index1][4].toString(),
									misMatchData[index1][6].toString(), misMatchData[index1][8].toString(), index1);
							index1 = index1 + 1;
						}
					}
					// Part number, model year and UPCFNA are blank at the root, so those columns
					// are hidden there and shown again at levels 1 and 2.
					hideColumnsPartNumberModelYearUPCFNA();
				}

				else {
					if (misMatchTable.getRowCount() > 0) {
						misMatchData = new Object[1][columnCount];
						misMatchData[0][0] = "";
						misMatchData[0][1] = "";
						misMatchData[0][2] = "";
						misMatchData[0][3] = "";
						misMatchData[0][4] = "";
						misMatchData[0][5] = "";
						misMatchData[0][6] = "";
						misMatchData[0][7] = "";
						misMatchData[0][8] = "";
						misMatchData[0][9] = "";
						misMatchData[0][10] = "";
						misMatchData[0][11] = "";
					}
					replaceInWizardButton.setEnabled(false);
					misMatchTable.revalidate();
					misMatchTable.repaint();
					misMatchTable.updateUI();
					return;
				}

			}

			else if (app instanceof ArchitectureModelerApplication) {

				String PreviousEntry = new String();
				if (selectionNode.getLevel() == 2) {

					replaceInWizardButton.setEnabled(true);
					misMatchTable.removeAll();
					IMANComponent IMANComponentItemRevision = (IMANComponent) tree.getSelectedComponent();
					IMANComponent parentComp = ((IMANTreeNode) selectionNode.getParent())
							.getIMANComponent();
					misMatchData = new Object[1][columnCount];
					misMatchData[0][0] = "";
					misMatchData[0][1] = "";
					misMatchData[0][2] = "";
					misMatchData[0][3] = "";
					misMatchData[0][4] = "";
					misMatchData[0][5] = "";
					misMatchData[0][6] = "";
					misMatchData[0][7] = "";
					misMatchData[0][8] = "";
					misMatchData[0][9] = "";
					misMatchData[0][10] = "";
					misMatchData[0][11] = "";

					for (int i = 0; i < auditData.length; i++) {
						if (auditData[i].getBomLine() != null && auditData[i].getParentBomLine() != null
								&& auditData[i].getParentBomLine().equals(parentComp)
								&& auditData[i].getBomLine().equals(IMANComponentItemRevision)) {
							String pnum1 = "";
							String model1 = "";
							String arch1 = "";

							try {
								IMANComponentBOMLine line1 = (IMANComponentBOMLine) IMANComponentItemRevision;
								if (line1 != null) {
									pnum1 = line1.getIMANProperty("Usage_PartNumber").getStringValue();
									arch1 = line1.getIMANProperty("Usage_ArchitectureId").getStringValue();
									model1 = line1.getIMANProperty("Usage_ModelYear").getStringValue();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							String combined_label = new StringBuffer().append(pnum1).append("_").append(arch1)
									.append("_").append(model1).toString();

							misMatchData[0][0] = IMANComponentItemRevision;
							misMatchData[0][1] = pnum1;
							misMatchData[0][2] = model1;
							misMatchData[0][3] = arch1;
							misMatchData[0][4] = auditData[i].getNVEMatchType();
							misMatchData[0][5] = auditData[i].getNVEMisMatchTypeDesc();
							misMatchData[0][6] = auditData[i].getPrtNumMatchType();
							misMatchData[0][7] = auditData[i].getPrtNumMisMatchTypeDesc();
							misMatchData[0][8] = auditData[i].getQtyMatchType();
							misMatchData[0][9] = auditData[i].getQtyMisMatchTypeDesc();
							getOverAllScoreAndOverAllDirector(misMatchData[0][4].toString(),
									misMatchData[0][6].toString(), misMatchData[0][8].toString(), 0);
							break;
						}

					}
					misMatchTable.revalidate();
					misMatchTable.repaint();
					misMatchTable.updateUI();
					return;
				}

				else if (selectionNode.getLevel() == 1) {

					replaceInWizardButton.setEnabled(true);
					misMatchTable.removeAll();
					IMANComponent IMANComponentItemRevision = (IMANComponent) tree.getSelectedComponent();
					misMatchData = new Object[1][columnCount];
					misMatchData[0][0] = "";
					misMatchData[0][1] = "";
					misMatchData[0][2] = "";
					misMatchData[0][3] = "";
					misMatchData[0][4] = "";
					misMatchData[0][5] = "";
					misMatchData[0][6] = "";
					misMatchData[0][7] = "";
					misMatchData[0][8] = "";
					misMatchData[0][9] = "";
					misMatchData[0][10] = "";
					misMatchData[0][11] = "";
					for (int i = 0; i < auditData.length; i++) {
						if (auditData[i].getBomLine() != null && auditData[i].getBomLine().equals(IMANComponentItemRevision)) {
							misMatchData = new Object[auditData[i].getNumberOfusages()][columnCount];
							IMANComponent[] mlines = null;
							mlines = auditData[i].getMatchedUsgLines();
							for (int k = 0; k < auditData.length; k++) {
								for (int j = 0; j < auditData[i].getNumberOfusages(); j++) {
									if (auditData[k].getBomLine().equals(mlines[j])
											&& auditData[k].getParentBomLine() != null
											&& auditData[k].getParentBomLine()
											.equals(IMANComponentItemRevision)) {

										String pnum = "";
										String model = "";
										String arch = "";

										try {
											IMANComponentBOMLine line = (IMANComponentBOMLine) mlines[j];
											if (line != null) {
												pnum = line.getIMANProperty("Usage_PartNumber").getStringValue();
												arch = line.getIMANProperty("Usage_ArchitectureId")
														.getStringValue();
												model = line.getIMANProperty("Usage_ModelYear").getStringValue();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}

										String combined_label = new StringBuffer().append(pnum).append("_")
												.append(arch).append("_").append(model).toString();

										misMatchData[j][0] = mlines[j];
										misMatchData[j][1] = pnum;
										misMatchData[j][2] = model;
										misMatchData[j][3] = arch;
										misMatchData[j][4] = auditData[k].getNVEMatchType();
										misMatchData[j][5] = auditData[k].getNVEMisMatchTypeDesc();
										misMatchData[j][6] = auditData[k].getPrtNumMatchType();
										misMatchData[j][7] = auditData[k].getPrtNumMisMatchTypeDesc();
										misMatchData[j][8] = auditData[k].getQtyMatchType();
										misMatchData[j][9] = auditData[k].getQtyMisMatchTypeDesc();
										getOverAllScoreAndOverAllDirector(misMatchData[j][4].toString(),
												misMatchData[j][6].toString(), misMatchData[j][8].toString(), j);

									}
								}
							}
							break;

						}
					}
					misMatchTable.revalidate();
					misMatchTable.repaint();
					misMatchTable.updateUI();
					return;
				}

				else if (selectionNode.getLevel() == 0) {
					replaceInWizardButton.setEnabled(false);
					misMatchTable.removeAll();
					misMatchData = new Object[AuditData.numberOfRootLines][columnCount];
					int index1 = 0;
					for (int i = 0; i < auditData.length; i++) {
						if (auditData[i].getAuditLineType() == 0) {

							String pnum1 = "";
							String model1 = "";
							String arch1 = "";
							try {
								IMANComponentBOMLine line1 = (IMANComponentBOMLine) auditData[i].getBomLine();
								if (line1 != null) {
									pnum1 = line1.getIMANProperty("Usage_PartNumber").getStringValue();
									arch1 = line1.getIMANProperty("Usage_ArchitectureId").getStringValue();
									model1 = line1.getIMANProperty("Usage_ModelYear").getStringValue();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							String combined_label = new StringBuffer().append(pnum1).append("_").append(arch1)
									.append("_").append(model1).toString();

							// Root rows here are labelled "partnumber_architectureid_modelyear",
							// joined with underscores, for example "P1_U1_M1".
							misMatchData[index1][0] = combined_label;
							misMatchData[index1][1] = "";
							misMatchData[index1][2] = "";
							misMatchData[index1][3] = "";
							misMatchData[index1][4] = auditData[i].getNVEMatchType();
							misMatchData[index1][5] = auditData[i].getNVEMisMatchTypeDesc();
							misMatchData[index1][6] = auditData[i].getPrtNumMatchType();
							misMatchData[index1][7] = auditData[i].getPrtNumMisMatchTypeDesc();
							misMatchData[index1][8] = auditData[i].getQtyMatchType();
							misMatchData[index1][9] = auditData[i].getQtyMisMatchTypeDesc();
							getOverAllScoreAndOverAllDirector(misMatchData[index1][4].toString(),
									misMatchData[index1][6].toString(), misMatchData[index1][8].toString(), index1);
							index1++;
						}
					}
					misMatchTable.revalidate();
					misMatchTable.repaint();
					misMatchTable.updateUI();
					return;
				} else {
					if (misMatchTable.getRowCount() > 0) {
						misMatchTable.removeAll();
						misMatchTable.revalidate();
						misMatchTable.repaint();
						misMatchTable.updateUI();
					}
					replaceInWizardButton.setEnabled(false);
					// Levels other than 0 to 2 leave an empty table.
					misMatchData = new Object[0][columnCount];
					return;
				}

			}

		} else {
			// Without a selection or audit data, a blank row is added instead of rebuilding the
			// data.
			misMatchTable.addEmptyRow();
		}
	}

	/**
	 * Finds part number, model year and UPCFNA by header text and appends any that are missing,
	 * bound to model indexes 1 to 3. Re-shown columns therefore appear at the right edge.
	 */
	public void showColumnsPartNumberModelYearUPCFNA() {
		TableColumnModel tcm = misMatchTable.getColumnModel();
		int colCount = tcm.getColumnCount();
		int col1Index = -1;
		int col2Index = -1;
		int col3Index = -1;
		for (int i = 0; i < colCount; i++) {
			if (col1Index != -1 && col2Index != -1 && col3Index != -1)
				break;
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[1]))
				col1Index = i;
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[2]))
				col2Index = i;
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[3]))
				col3Index = i;
		}
		if (col1Index == -1) {
			TableColumn tc = new TableColumn(1);
			tc.setHeaderValue(new String(columnNames[1]));
			tcm.addColumn(tc);
		}
		if (col2Index == -1) {
			TableColumn tc = new TableColumn(2);
			tc.setHeaderValue(new String(columnNames[2]));
			tcm.addColumn(tc);
		}
		if (col3Index == -1) {
			TableColumn tc = new TableColumn(3);
			tc.setHeaderValue(new String(columnNames[3]));
			tcm.addColumn(tc);
		}

	}

	/**
	 * Columns are collected first and removed after the loop, because removing inside the loop
	 * would shift the indexes it is walking.
	 */
	public void hideColumnsPartNumberModelYearUPCFNA() {
		TableColumnModel tcm = misMatchTable.getColumnModel();
		int colCount = tcm.getColumnCount();
		TableColumn col1 = null;
		TableColumn col2 = null;
		TableColumn col3 = null;
		for (int i = 0; i < colCount; i++) {
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[1]))
				col1 = tcm.getColumn(i);
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[2]))
				col2 = tcm.getColumn(i);
			if (misMatchTable.getColumnName(i).equalsIgnoreCase(columnNames[3]))
				col3 = tcm.getColumn(i);
		}
		if (col1 != null)
			tcm.removeColumn(col1);
		if (col2 != null)
			tcm.removeColumn(col2);
		if (col3 != null)
			tcm.removeColumn(col3);

	}

	/**
	 * @param nveMatch
	 * @param partNumMatch
	 * @param qtyMatch
	 * @param index
	 */
	public void getOverAllScoreAndOverAllDirector(final String nveMatch, final String partNumMatch, final String qtyMatch,
			final int index) {
		// Both cells default to NA, which is kept when no lookup row matches or the lookup table
		// is missing; in that case the exception is swallowed.
		misMatchData[index][10] = "NA";
		misMatchData[index][11] = "NA";
		try {
			// The first row matching all three results, ignoring case, wins. Example: PASS, FAIL,
			// PASS against [PASS, FAIL, PASS, PARTIALLYPASS, FAIL] gives score PARTIALLYPASS and
			// director FAIL.
			if (OverAllScoreDirector != null || OverAllScoreDirector.length > 0) {
				for (int i = 0; i < OverAllScoreDirector.length; i++) {
					String nveMatchTemp = (String) OverAllScoreDirector[i][0];
					String pnumMatchTemp = (String) OverAllScoreDirector[i][1];
					String qtyMatchTemp = (String) OverAllScoreDirector[i][2];
					if (nveMatchTemp.compareToIgnoreCase(nveMatch) == 0
							&& pnumMatchTemp.compareToIgnoreCase(partNumMatch) == 0
							&& qtyMatchTemp.compareToIgnoreCase(qtyMatch) == 0) {

						misMatchData[index][10] = OverAllScoreDirector[i][3];
						misMatchData[index][11] = OverAllScoreDirector[i][4];
						break;
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Clears the tree, the table and the previous report, then resolves the variant rule, the
	 * lines and the revision rule for the owning application. It then asks the AuditReport type
	 * for audit data and builds the summary and tree from it. Nothing is shown unless there are
	 * lines and a revision rule.
	 */
	public void auditAction() {

		int TypeOfApplication = 0;

		tree = null;
		treePanel.removeAll();
		treePanel.repaint();
		misMatchTable.removeAllRows();
		clearAllAuditObjs();
		if (auditDataVector != null)
			auditDataVector.clear();

		if (varRuleCombo.getSelectedItem() != null && varRuleCombo.getSelectedItem().toString().compareTo("") != 0)
			selectedVarRule = (IMANComponent) varRuleCombo.getSelectedItem();
		else
			selectedVarRule = null;

		if (app instanceof PSEApplication) {
			TypeOfApplication = isFromPSEApplication;
			// In PSE the audit covers the BOM lines currently selected in the BOM panel.
			lines = ((PSEApplication) app).getBOMPanel().getSelectedBOMLinesx();
			// With no rule chosen, PSE looks up the preference-named default again and shows it in
			// the combo.
			if (selectedRevRule == null) {
				try {
					IMANPreferenceService prefService = session.getPreferenceService();

					String defRevRuleName = prefService.getString(IMANPreferenceService.IMAN_preference_all, DEFAULT_ARCH_REV_RULE);

					if (defRevRuleName != null) {
						IMANComponent[] revs = session.getTypeService().getTypeComponent("RevisionRule")
								.extent(true);

						IMANComponentRevisionRule[] revRulesDef = new IMANComponentRevisionRule[revs.length];

						if (revRulesDef != null && revRulesDef.length > 0) {

							for (int i = 0; i < revRulesDef.length; i++) {
								// If found default rev Rule is set as selected rev rule
								if (((IMANComponentRevisionRule) revs[i]).toString().equals(defRevRuleName)) {
									selectedRevRule = (IMANComponentRevisionRule) revs[i];
									break;
								}
							}
						}
					}
					revRuleCombo.setSelectedItem(selectedRevRule);
				} catch (IMANException e) {

				}

			}

		} else if (app instanceof ArchitectureModelerApplication) {
			TypeOfApplication = isArchModelerAppication;
			if (revRuleCombo.getSelectedItem() != null)
				selectedRevRule = (IMANComponentRevisionRule) revRuleCombo.getSelectedItem();

			AIFComponentContext[] context_list = ((ArchitectureModelerApplication) app).getTargetContexts();

			if (context_list != null && context_list.length > 0) {
				try {
					// Targets are used only when the first is a BOM line whose item is an
					// architecture; the remaining targets are cast the same way.
					if (context_list[0].getComponent() instanceof IMANComponentBOMLine
							&& (((IMANComponentBOMLine) context_list[0].getComponent())
									.getItem()) instanceof IMANComponentArchitecture) {
						lines = new IMANComponentBOMLine[context_list.length];
						for (int i = 0; i < context_list.length; i++) {
							lines[i] = ((IMANComponentBOMLine) context_list[i].getComponent());
						}

					}

				} catch (IMANException e) {

					e.printStackTrace();
					MessageBox.post(e);

				}

			}

		}

		try {
			reportType = (IMANComponentAuditReportType) session.getTypeComponent("AuditReport");
			auditDataVector = new Vector(1, 1);
			if (lines != null && lines.length > 0 && selectedRevRule != null) {

				auditDataVector = reportType.getAuditdata(lines.length, lines, selectedRevRule, selectedVarRule,
						TypeOfApplication);
				auditData = null;
				// Element 0 is the report and the rest are AuditData, hence size minus one.
				// Example: a vector of five elements gives four entries, where element j goes to
				// index j - 1.
				auditData = new AuditData[auditDataVector.size() - 1];
				numOfAuditedLines = AuditData.numberOfRootLines;
				auditReport = (IMANComponentAuditReport) auditDataVector.get(0);
				for (int j = 0; j < auditDataVector.size(); j++) {
					if (!(auditDataVector.get(j) instanceof IMANComponentAuditReport))
						auditData[j - 1] = (AuditData) auditDataVector.get(j);
				}

				if (auditData != null) {
					CountOfSuccess = 0;
					// Recomputed from the root lines of the new data.
					CountOfSuccess = getCountofSuccess();
					numOfAuditedLines = AuditData.numberOfRootLines;
					// These labels use fixed English text rather than the registry strings used at
					// creation.
					NoOfLineLabel.setText("Number of Lines : " + numOfAuditedLines);
					SuccessCountLabel.setText("Number of Successful matches : " + CountOfSuccess);

					treePanel.removeAll();
					tree = buildTree(auditData);
					MyTreeCellRenderer rend = new MyTreeCellRenderer();
					tree.setCellRenderer(rend);

					tree.setVisible(true);
					tree.refresh();

					treePanel.removeAll();
					// The new tree goes into a scroll pane in the centre of the tree panel's
					// BorderLayout.
					treePanel.add("Center", new JScrollPane(tree));
					treePanel.repaint();
					treePanel.revalidate();

				} else {
					CountOfSuccess = 0;
					numOfAuditedLines = 0;
					NoOfLineLabel.setText("Number of Lines : " + numOfAuditedLines);
					SuccessCountLabel.setText("Number of Successful matches : " + CountOfSuccess);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Counts root lines whose three match results are all PASS. The variant result is compared
	 * with case, the other two without case. It also stores the count in the static field.
	 * Example: root results (PASS, PASS, PASS), (PASS, FAIL, PASS) and (pass, PASS, PASS) count 1.
	 */
	public int getCountofSuccess() {
		CountOfSuccess = 0;
		if (auditData == null)
			return 0;

		for (int i = 0; i < auditData.length; i++) {
			if (auditData[i].getAuditLineType() == 0) {
				if (auditData[i].getNVEMatchType().toString().equals("PASS")
						&& auditData[i].getPrtNumMatchType().toString().equalsIgnoreCase("PASS")
						&& auditData[i].getQtyMatchType().toString().equalsIgnoreCase("PASS")) {
					CountOfSuccess++;
				}
			}
		}
		return CountOfSuccess;

	}

	/**
	 * Clears the last report and closes its target window. It does nothing before reportType has
	 * been looked up, and the report reference is kept, so a second call acts on the same report.
	 */
	public void clearAllAuditObjs() {
		if (reportType != null) {
			try {

				if (auditReport != null) {
					auditReport.clear();
					auditReport.closeTargetWindow();
				}

			} catch (IMANException ime) {
				ime.printStackTrace();
			}
		}
	}

	/**
	 * Class used to render the columns.
	 */
	private class CustomTableCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Renders the variant, part number and quantity columns, found by header text, as icons.
		 * The strings PASS, FAIL and PARTIALLYPASS map to the green, red and orange icons with no
		 * text. An Integer is read as a binary string left-padded to six digits, with one pair of
		 * digits per column. In each pair a leading '1' means pass, a second '1' means partial,
		 * and otherwise the cell fails. Example: 37 is 100101, so quantity passes and part number
		 * and variant are partial.
		 */
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {

			// A null cell renders blank with no icon.
			if (value == null) {
				setText("");
				setIcon(null);
				return this;
			}

			DefaultTableCellRenderer c = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			if (table == null || table.getRowCount() == 0)
				return this;
			Registry regis = Registry.getRegistry("com.velnerix.iman.pse.pse");

			// Strings and Integers are centred on a white background.
			if (value instanceof String || value instanceof Integer) {

				c.setBackground(Color.WHITE);
				c.setHorizontalAlignment(SwingConstants.CENTER);
			} else
				c.setForeground(Color.black);

			if (value == null)
				return this;

			if (table.getColumnName(column).equals(columnNames[8]) || table.getColumnName(column).equals(columnNames[6])
					|| table.getColumnName(column).equals(columnNames[4])) {
				if (value instanceof String) {
					if (value.toString().equals("FAIL")) {

						setText("");
						setIcon(regis.getImageIcon("fail_red.ICON"));

					}
					if (value.toString().equals("PASS")) {
						setText("");
						setIcon(regis.getImageIcon("pass_green.ICON"));
					}

					if (value.toString().equals("PARTIALLYPASS")) {

						setText("");
						// The dialog's registry is loaded from the same registry name as regis.
						setIcon(reg.getImageIcon("partialpass_orange.ICON"));
					} else if (value.toString().equals("")) {
						c.setForeground(Color.black);
						setIcon(null);
					}

				}

				else if (value instanceof Integer) {
					setText("");
					String t = Integer.toBinaryString(((Integer) value).intValue());
					// Values of 64 or more give more than six digits and are read from their
					// leftmost characters as they stand.
					if (t != null && t.length() < 6) {
						while (t.length() < 6)
							t = new StringBuffer().append("0").append(t).toString();
					}
					if (t != null) {
						if ((table.getColumnName(column)).equals(columnNames[8])) {
							if (t.charAt(0) == '1') {
								setIcon(regis.getImageIcon("pass_green.ICON"));
							} else if (t.charAt(1) == '1') {
								setIcon(regis.getImageIcon("partialpass_orange.ICON"));

							} else
								setIcon(regis.getImageIcon("fail_red.ICON"));
						} else if ((table.getColumnName(column)).equals(columnNames[6])) {
							if (t.charAt(2) == '1') {
								setIcon(regis.getImageIcon("pass_green.ICON"));
							} else if (t.charAt(3) == '1') {
								setIcon(regis.getImageIcon("partialpass_orange.ICON"));

							} else
								setIcon(regis.getImageIcon("fail_red.ICON"));
						} else if ((table.getColumnName(column)).equals(columnNames[4])) {
							if (t.charAt(4) == '1') {
								setIcon(regis.getImageIcon("pass_green.ICON"));
							} else if (t.charAt(5) == '1') {
								setIcon(regis.getImageIcon("partialpass_orange.ICON"));

							} else
								setIcon(regis.getImageIcon("fail_red.ICON"));
						}
					}

					else {
						c.setForeground(Color.black);

						setIcon(null);
					}
				}

			}
			return this;

		}
	}

	/**
	 * Shows each combo entry's toString, and the selected entry's text as the list tooltip.
	 */
	private class ComboBoxCellRenderer extends JLabel implements ListCellRenderer {

		public ComboBoxCellRenderer() {
			setOpaque(true);
		}

		// ************************************************************************
		// implement the getListCellRendererComponent
		// ************************************************************************
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {

			// The list is registered with the tooltip manager on every render, so tooltips work
			// for any list this renderer serves.
			ToolTipManager.sharedInstance().registerComponent(list);

			if (value != null && value.toString().length() > 0) {
				setText(value.toString());
				setBackground(isSelected ? Color.blue : Color.white);
				setForeground(isSelected ? Color.white : Color.black);
				if (isSelected) {
					list.setToolTipText(value.toString());
				}
			} else {
				// A single space keeps the blank "no variant rule" entry at normal row height; an
				// empty label would collapse it.
				setText(" ");
				if (isSelected) {
					list.setToolTipText(null);
				}
			}
			return this;
		}
	}

}
