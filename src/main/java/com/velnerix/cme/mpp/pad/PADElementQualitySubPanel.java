/*
 * Builds a sub panel that lists the quality forms related to an element revision and shows
 * read-only totals computed from those forms. A PAD event passed to refreshAll loads the table
 * from a BOP line whose item revision is an element revision. The rows are stored in mTableData,
 * and refreshTotals then counts them by "funct_type" and by the Ishikawa property values. The
 * panel registers as a session listener, and processComponentEvents turns each batch of events
 * into a full reload, a reload of the parts set, or just a recount of the totals. The add and
 * remove buttons pass the model's selected element to separate action classes, which do the work.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

/**
 * This is the Element Related Quality sub panel for the PAD main panel.
 * 
 */
public class PADElementQualitySubPanel extends AbstractPADTabSubPanel implements ActionListener,
        InterfaceAIFComponentEventListener {

    /*
     * The model
     */
    protected AbstractPADSubPanelModel mModel = null;

    /**
     * Wrapped in the scroll pane added to this panel; it holds the forms panel in grid row 0 and
     * the totals panel in grid row 1.
     */
    private JPanel mMainPane = new JPanel();

    /**
     * Registry looked up for this object; the buttons take their icons and tooltip strings from
     * it.
     */
    private Registry mRegistry = null;

    /**
     * Loaded from a root component; processComponentEvents reads that root back to decide whether
     * a session change event needs a full reload.
     */
    private PADQualityFormsTable mQualityFormsTable = null;

    private JPanel mQualityFormsPanel = null;

    /*
     * Preference names
     */
    protected static final String PAD_ELEMENT_QUALITY_COLUMNS_SHOWN_PREF = "PADElementQualityColumnPreferences";
    /**
     * Preference names for the shown columns and their widths, both passed to the table's
     * constructor.
     */
    protected static final String PAD_ELEMENT_QUALITY_COLUMNS_SHOWN_WIDTH_PREF = "PADElementQualityColumnWidthPreferences";
    /**
     * Used for both width and height of the table's preferred viewport, so the table asks for only
     * 50 by 50 pixels and the grid weights decide its real size.
     */
    protected static final int scrollableViewportSize = 50;
    /**
     * refreshAll reloads only when the BOP line's item revision is of this type.
     */
    protected static final String ELEMENT_TYPE = "MEPADElementRevision";
    /**
     * Preference name passed to the forms data loader; it names the relation types whose forms
     * fill the table.
     */
    protected static final String PAD_TYPE_OF_RELATIONS_FOR_QUALITY_TBL_PREF = "PADElementQualityFormRelationTypesPref";

    /*
     * Buttons
     */
    private JPanel mBtnsPanel = null;

    private JButton mAdd_btn = null;

    private JButton mRemove_btn = null;

    /**
     * Registry keys for the remove and add button icons.
     */
    protected static final String PAD_REMOVE_FORM_ICON = "PAD_Remove_Form.ICON";
    protected static final String PAD_ADD_FORM_ICON = "PAD_Add_Form.ICON";

    /*
     * Fields
     */
    private JPanel mElemRelatedTotalsPanel = null;

    /**
     * The five totals fields are not editable, and only refreshTotals writes their text.
     */
    private JTextField mTotalQCOS_IshikawaSheets_tf = null;

    private JTextField mTotalKPCs_SC_tf = null;

    private JTextField mTotalKPCs_FF_tf = null;

    private JTextField mTotalKCCs_SC_tf = null;

    private JTextField mTotalKCCs_FF_tf = null;

    /*
     * Ishikawa props
     */
    private static final String PAD_QUALITY_ENVIRONMENT = "environment";
    private static final String PAD_QUALITY_EQUIPMENT = "equipment";
    private static final String PAD_QUALITY_MATERIAL = "material";
    private static final String PAD_QUALITY_METHODS = "methods";
    private static final String PAD_QUALITY_PEOPLE = "people";
    /**
     * Read together from each Ishikawa form by getIshikawaKCC; the length of every non-null value
     * array adds to the KCC total.
     */
    private static final String ishikawaProps[] = { PAD_QUALITY_ENVIRONMENT, PAD_QUALITY_EQUIPMENT,
            PAD_QUALITY_MATERIAL, PAD_QUALITY_METHODS, PAD_QUALITY_PEOPLE };

    /*
     * Table
     */
    private IMANComponent mTableData[] = null;

    /**
     * Constructor Creates a new instance of PADElementQualitySubPanel
     * 
     * @param app
     *            The application reference.
     * @param name
     *            The name of this sub panel.
     * @param bomWindow
     *            BOMWindow
     * @param model
     *            The Model.
     */
    public PADElementQualitySubPanel(AbstractBOMLineViewerApplication app, String name, IMANComponentBOMWindow bomWindow,
            PADElementQualitySubPanelModel model) {
        // mModel must be set before initComponents, which calls mModel.getSession() to build the
        // table and register the listener.
        super(app, name, bomWindow);
        mModel = model;
        mRegistry = Registry.getRegistry(this);
        initComponents();
    }

    /**
     * Builds the same panel as the constructor above, with mModel set before initComponents.
     */
    public PADElementQualitySubPanel(AbstractBOMLineViewerApplication app, BOMTreeTable treeTable, String name,
            IMANComponentBOMWindow bomWindow, PADElementQualitySubPanelModel model) {
        super(app, name, bomWindow);
        mModel = model;
        mRegistry = Registry.getRegistry(this);
        initComponents();
    }

    /**
     * UI Constructor
     * 
     * @param layoutManager
     * @param model
     */
    PADElementQualitySubPanel(LayoutManager layoutManager, PADElementQualitySubPanelModel model) {
        // Package-level constructor that takes a layout manager; like the others, it needs a
        // non-null model because initComponents reads the session from it.
        super(layoutManager);
        mModel = model;
        mRegistry = Registry.getRegistry(this);
        initComponents();
    }

    /******************************************************************
     ** Methods that are implemented for classes that extend the
     ** AbstractPADTabSubPanel class.
     *****************************************************************/
    /**
     * Process Root change in main panel.
     */
    public void processMainPanelRootChange(AIFComponentContext context) {
    }

    /**
     * Process the selections change
     */
    public void processMainPanelSelectionChange(AIFComponentContext[] comps) {
    }

    /**
     * Update this panel on visibility change.
     */
    public void updateOnVisibilityChange(AIFComponentContext context, AIFComponentContext[] selComps,
            boolean isGraphViewVisible) {
    }

    /**
     * Returns the subject component of this sub panel; always null here.
     */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext root) {
        return null;
    }

    /**
     * Refresh the attribute in the list.
     */
    public void refreshAttribute(PADEvent event) {
    }

    /**
     * Add new rows to the table
     */
    public void addNewRows(PADEvent event) {
    }

    /** ************** Constructor & Initialization ** */

    /**
     * This method is called from within the constructor to initialize the form.
     */
    protected void initComponents() {
        // The whole build runs in one try block. An exception at any step skips the steps after
        // it, including the listener registration, and is posted to the desktop.
        try {
            // Add A scroll pane to this panel and add a main panel
            // to that scroll pane.
            add(new JScrollPane(mMainPane));

            // Add 2 panels to the main panel, the quality forms panel
            // and the totals panel.
            mMainPane.setLayout(new GridBagLayout());
            GridBagConstraints gmainPanel = new GridBagConstraints();
            gmainPanel.fill = GridBagConstraints.BOTH;
            gmainPanel.gridx = 0;
            gmainPanel.gridy = 0;
            // Weights of 0.9 here and 0.1 for the totals panel split extra vertical space 9 to 1
            // in favour of the forms panel.
            gmainPanel.weighty = 0.9;
            gmainPanel.weightx = 1;
            gmainPanel.anchor = GridBagConstraints.NORTH;

            // Create the quality forms panel and add it to the main panel
            mQualityFormsPanel = new JPanel(new GridBagLayout());
            // A 10 pixel empty bottom border outside the titled border keeps a gap between the
            // forms panel and the totals panel below it.
            Border emptyBdr = BorderFactory.createEmptyBorder(0, 0, 10, 0);
            Border localBdr = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(0, 5, 5, 5));
            Border titledBorder = BorderFactory.createTitledBorder(localBdr, "Quality Forms");
            mQualityFormsPanel.setBorder(BorderFactory.createCompoundBorder(emptyBdr, titledBorder));
            mMainPane.add(mQualityFormsPanel, gmainPanel);
            // Must run after mQualityFormsPanel is created, because it adds the buttons and the
            // table into that panel.
            addQualityTableAndBtns();

            // Set up the second panel, the totals panel.
            mElemRelatedTotalsPanel = new JPanel(new GridBagLayout());
            emptyBdr = BorderFactory.createEmptyBorder(0, 0, 10, 0);
            localBdr = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(0, 5, 5, 5));
            titledBorder = BorderFactory.createTitledBorder(localBdr, "Element Related Totals");
            mElemRelatedTotalsPanel.setBorder(BorderFactory.createCompoundBorder(emptyBdr, titledBorder));
            // Add the panel to the mMainPanel panel.
            gmainPanel.fill = GridBagConstraints.BOTH;
            gmainPanel.gridx = 0;
            gmainPanel.gridy = 1;
            gmainPanel.weighty = 0.1;
            gmainPanel.weightx = 1;
            gmainPanel.anchor = GridBagConstraints.NORTHWEST;
            mMainPane.add(mElemRelatedTotalsPanel, gmainPanel);
            // Must run after mElemRelatedTotalsPanel is created, because addTotals adds its grid
            // into it and creates the text fields that refreshTotals writes.
            addTotals();

            // Registered last, so session events reach processComponentEvents only once the table
            // and the totals fields exist.
            mModel.getSession().addAIFComponentEventListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(theApp.getDesktop(), e);
        }
    }

    private JButton createBtnWithIcon(String iconName, Registry reg) {
        JButton button;
        button = new JButton();
        Dimension butDimen;
        // If the registry has no icon, the button keeps its default look and size.
        ImageIcon icon = reg.getImageIcon(iconName);
        if (icon != null) {
            button.setIcon(icon);
            int w, h;
            // Both sides of the size come from the icon height, so a 16 pixel high icon gives a
            // button 28 wide (16 + 12) and 26 high (16 + 10).
            h = icon.getIconHeight() + 10;
            w = icon.getIconHeight() + 12;
            butDimen = new Dimension(w, h);
            button.setPreferredSize(butDimen);
        }
        return button;
    }

    /*
     * Create the buttons
     */
    private void createButtons() {
        // Lays out the add button, the remove button and a filler in a single grid row.
        mBtnsPanel = new JPanel(new GridBagLayout());
        /*
         * Remove the form button
         */
        mRemove_btn = createBtnWithIcon(PAD_REMOVE_FORM_ICON, mRegistry);
        mRemove_btn.setToolTipText(mRegistry.getString("qualityDeleteForm.TOOLTIP"));
        // Both buttons share this panel as their listener, and actionPerformed tells them apart by
        // event source.
        mRemove_btn.addActionListener(this);

        /*
         * Add form button
         */
        mAdd_btn = createBtnWithIcon(PAD_ADD_FORM_ICON, mRegistry);
        mAdd_btn.setToolTipText(mRegistry.getString("qualityAddForm.TOOLTIP"));
        mAdd_btn.addActionListener(this);

        GridBagConstraints gbc = new GridBagConstraints();
        // Add the Add button to the button pannel
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        mBtnsPanel.add(mAdd_btn, gbc);

        // Add the Remove buton to the button pannel
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        mBtnsPanel.add(mRemove_btn, gbc);

        // Add a filler to the button pannel
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weighty = 0.0;
        // The filler takes all horizontal weight, so the two buttons stay packed at the left edge.
        gbc.weightx = 5.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 5;
        mBtnsPanel.add(new JPanel(), gbc);

    }

    /*
     * Add the button panel and table to the quality forms panel.
     */
    private void addQualityTableAndBtns() {
        /*
         * The buttons
         */
        createButtons();
        /*
         * The quality forms table
         */
        createQualityTable();
        // Must run after createButtons and createQualityTable, since it adds mBtnsPanel and
        // mQualityFormsTable.
        GridBagConstraints gmainTable2 = new GridBagConstraints();
        /*
         * Add the button panel first
         */
        gmainTable2.fill = GridBagConstraints.BOTH;
        gmainTable2.anchor = GridBagConstraints.NORTH;
        gmainTable2.gridx = 0;
        gmainTable2.gridy = 0;
        // Weights of 0.1 for the buttons row and 0.9 for the table row give almost all extra
        // height to the table.
        gmainTable2.weighty = 0.1;
        gmainTable2.weightx = 0;
        gmainTable2.gridheight = 1;
        gmainTable2.gridwidth = 1;
        mQualityFormsPanel.add(mBtnsPanel, gmainTable2);
        /*
         * Add the table in the scroll pane
         */
        gmainTable2.gridx = 0;
        gmainTable2.gridy = 1;
        gmainTable2.weighty = 0.9;
        gmainTable2.weightx = 1.0;
        gmainTable2.gridheight = 1;
        gmainTable2.gridwidth = 1;
        // The table is wrapped in a scroll pane so its header shows and its rows scroll.
        mQualityFormsPanel.add(new JScrollPane(mQualityFormsTable), gmainTable2);
    }

    /**
     * Builds the table with a loader for the configured relation types and the cast model; it is
     * called before the table is placed into the forms panel.
     */
    private void createQualityTable() {
        // Create the quality forms table
        IMANSession session = mModel.getSession();
        // In this case cachForm is false
        PADFormsTableDataLoader dataLoader = new PADFormsTableDataLoader(session,
                PAD_TYPE_OF_RELATIONS_FOR_QUALITY_TBL_PREF, false);

        // The cast holds because every constructor stores a PADElementQualitySubPanelModel in
        // mModel.
        mQualityFormsTable = new PADQualityFormsTable(session, PAD_ELEMENT_QUALITY_COLUMNS_SHOWN_PREF,
                PAD_ELEMENT_QUALITY_COLUMNS_SHOWN_WIDTH_PREF, (String) null, dataLoader,
                (PADElementQualitySubPanelModel) mModel);

        // The auto-resize mode is set twice, and the later AUTO_RESIZE_OFF call takes effect, so
        // columns keep their own widths and the table scrolls sideways.
        mQualityFormsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        mQualityFormsTable.setPreferredScrollableViewportSize(new Dimension(scrollableViewportSize,
                scrollableViewportSize));
        mQualityFormsTable.setColumnSelectionAllowed(false);
        mQualityFormsTable.setRowSelectionAllowed(true);
        mQualityFormsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Rows may be selected in several ranges at once; the delete action receives this table.
        mQualityFormsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    }

    /*
     * Add the totals panel to the mElemRelatedTotalsPanel panel
     */
    private void addTotals() {
        // Builds a grid of three rows and up to four columns: the sheets total, then KPC S/C and
        // F/F, then KCC S/C and F/F. The constraints object c is reused, so insets set for one
        // cell carry over until they are set again.
        GridBagConstraints c = null;

        JPanel totalsPanel = new JPanel(new GridBagLayout());

        /*
         * First Row
         */
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.0;
        JLabel l = new JLabel("Total QCOS/Ishikawa Sheets: ");
        totalsPanel.add(l, c);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        mTotalQCOS_IshikawaSheets_tf = new JTextField(5);
        mTotalQCOS_IshikawaSheets_tf.setEditable(false);
        totalsPanel.add(mTotalQCOS_IshikawaSheets_tf, c);
        // Get the panel for the KPCs
        JPanel kpcPanel = new JPanel(new GridBagLayout());

        GridBagConstraints g;

        // The KPC header is a small grid of its own: a title, a stretching blank panel and the
        // "S/C: " label, placed in column 0 of row 1.
        g = new GridBagConstraints();
        g.anchor = GridBagConstraints.FIRST_LINE_START;
        g.fill = GridBagConstraints.BOTH;
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 0.0;
        l = new JLabel("Total KPC's");
        kpcPanel.add(l, g);
        g.anchor = GridBagConstraints.PAGE_START;
        g.gridx = 1;
        g.gridy = 0;
        g.gridwidth = 1;
        g.weightx = 1.0;
        JPanel blankP = new JPanel();
        kpcPanel.add(blankP, g);
        Dimension dim = blankP.getPreferredSize();
        // The blank panel is widened to seven times its default preferred width, which pushes the
        // "S/C: " label well to the right of the title.
        blankP.setPreferredSize(new Dimension(7 * (int) dim.getWidth(), (int) dim.getHeight()));
        g.anchor = GridBagConstraints.FIRST_LINE_END;
        g.gridx = 2;
        g.gridy = 0;
        g.gridwidth = 1;
        g.weightx = 0.0;
        l = new JLabel("S/C: ");
        kpcPanel.add(l, g);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        // A 10 pixel top inset separates row 1 from row 0.
        c.insets = new Insets(10, 0, 0, 0);
        totalsPanel.add(kpcPanel, c);
        c.weightx = 0.0;
        c.gridx = 1;
        c.gridy = 1;
        mTotalKPCs_SC_tf = new JTextField(5);
        mTotalKPCs_SC_tf.setEditable(false);
        totalsPanel.add(mTotalKPCs_SC_tf, c);
        c.weightx = 0.0;
        c.gridx = 2;
        c.gridy = 1;
        // The extra 10 pixel left inset separates the "F/F: " label from the S/C field before it;
        // the next cell resets the insets.
        c.insets = new Insets(10, 10, 0, 0);
        l = new JLabel("F/F: ");
        totalsPanel.add(l, c);
        c.gridx = 3;
        c.gridy = 1;
        c.weightx = 0.0;
        c.insets = new Insets(10, 0, 0, 0);
        mTotalKPCs_FF_tf = new JTextField(5);
        mTotalKPCs_FF_tf.setEditable(false);
        totalsPanel.add(mTotalKPCs_FF_tf, c);
        // Get the panel for the KCCs
        JPanel kccPanel = new JPanel(new GridBagLayout());

        g = null;

        // The KCC header repeats the KPC header layout and is placed in row 2 of the totals grid.
        g = new GridBagConstraints();
        g.anchor = GridBagConstraints.FIRST_LINE_START;
        g.fill = GridBagConstraints.BOTH;
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 0.0;
        l = new JLabel("Total KCC's");
        kccPanel.add(l, g);
        g.anchor = GridBagConstraints.PAGE_START;
        g.gridx = 1;
        g.gridy = 0;
        g.gridwidth = 1;
        g.weightx = 1.0;
        blankP = new JPanel();
        kccPanel.add(blankP, g);
        dim = blankP.getPreferredSize();
        blankP.setPreferredSize(new Dimension(7 * (int) dim.getWidth(), (int) dim.getHeight()));
        g.anchor = GridBagConstraints.FIRST_LINE_END;
        g.gridx = 2;
        g.gridy = 0;
        g.gridwidth = 1;
        g.weightx = 0.0;
        l = new JLabel("S/C: ");
        kccPanel.add(l, g);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(10, 0, 0, 0);
        totalsPanel.add(kccPanel, c);
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0.0;
        mTotalKCCs_SC_tf = new JTextField(5);
        mTotalKCCs_SC_tf.setEditable(false);
        totalsPanel.add(mTotalKCCs_SC_tf, c);
        c.gridx = 2;
        c.gridy = 2;
        c.weightx = 0.0;
        c.insets = new Insets(10, 10, 0, 0);
        l = new JLabel("F/F: ");
        totalsPanel.add(l, c);
        c.gridx = 3;
        c.gridy = 2;
        c.weightx = 0.0;
        c.insets = new Insets(10, 0, 0, 0);
        mTotalKCCs_FF_tf = new JTextField(5);
        mTotalKCCs_FF_tf.setEditable(false);
        totalsPanel.add(mTotalKCCs_FF_tf, c);
        // The other fields take the preferred size of the KCC F/F field, so all five fields have
        // the same size.
        mTotalQCOS_IshikawaSheets_tf.setPreferredSize(mTotalKCCs_FF_tf.getPreferredSize());
        mTotalKPCs_SC_tf.setPreferredSize(mTotalKCCs_FF_tf.getPreferredSize());
        mTotalKCCs_SC_tf.setPreferredSize(mTotalKCCs_FF_tf.getPreferredSize());

        // add the panel to the mElemRelatedTotalsPanel panel
        // First, the totalsPanel
        c = new GridBagConstraints();
        // The totals grid sits at the left with no horizontal weight, and the filler added next
        // takes all the extra width.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 0.0;
        mElemRelatedTotalsPanel.add(totalsPanel, c);
        // Then a filler
        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        mElemRelatedTotalsPanel.add(new JPanel(), c);

    }

    /*
     * Reload the forms table and the totals when the event's component is a
     * BOP line whose item revision is an element revision.
     */
    public void refreshAll(PADEvent event) {
        // Takes the component from the PAD event; other events and components leave the table and
        // totals as they were.
        IMANComponent component = null;
        try {
            component = event.getComponent();
            // Only BOP lines are handled; any other component type is ignored.
            if (component instanceof IMANComponentBOPLine) {
                IMANComponent ir = ((IMANComponentBOPLine) component).getItemRevision();
                // A null item revision, or one not of ELEMENT_TYPE, leaves the previous table and
                // totals in place.
                if (ir != null && ir.isTypeOf(ELEMENT_TYPE)) {
                    // The table must be reloaded first, because refreshTotals reads the mTableData
                    // array that this step fills.
                    refreshFormsTable(component);
                    // Cancel any cell editing left over from the previous data.
                    mQualityFormsTable.cancelEditing();
                    // Refresh the totals table.
                    refreshTotals();
                }
            }

        } catch (IMANException ie) {
            ie.printStackTrace();
            MessageBox.post(theApp.getDesktop(), ie);
        }

    }

    /*
     * Refresh the forms table given the component to use to load the tables.
     */
    protected void refreshFormsTable(IMANComponent component) {
        // Delegates to populateTableData; subclasses can override this to change how the table is
        // reloaded.
        populateTableData(component);

    }

    /*
     * Add the rows to the table.
     */
    protected void populateTableData(IMANComponent component) {
        try {
            // The root is set before clear and getTableData, and the returned rows are kept in
            // mTableData as well as added to the table, so refreshTotals can count them.
            mQualityFormsTable.setRootForDataLoad(component);
            mQualityFormsTable.clear();
            mTableData = mQualityFormsTable.getTableData();
            mQualityFormsTable.addRows(mTableData);
            // The following needs to be called to populate a
            // hashset with the UPCFNAs. This has to be done
            // for the deleted listener to work properly.
            mQualityFormsTable.reloadPartsByUPCFNAs();
        } catch (Exception e) {
            // If a step fails, mTableData keeps whatever it last held, and totals computed
            // afterwards use that array.
            e.printStackTrace();
            MessageBox.post(theApp.getDesktop(), e);
        }
    }

    /*
     * Refresh the totals for the element related forms
     */
    protected void refreshTotals() {
        // A null or empty table shows 0 in all five fields.
        if (mTableData == null || mTableData.length < 1) {
            mTotalQCOS_IshikawaSheets_tf.setText("0");
            mTotalKPCs_FF_tf.setText("0");
            mTotalKPCs_SC_tf.setText("0");
            mTotalKCCs_FF_tf.setText("0");
            mTotalKCCs_SC_tf.setText("0");
        } else {
            /*
             * First get the total QCOS/Ishikawa sheets
             */
            int totalForms = mTableData.length;
            Integer intTotalForms = new Integer(totalForms);
            mTotalQCOS_IshikawaSheets_tf.setText(intTotalForms.toString());
            /*
             * Now get the total KPCS and KCCS for S/C and F/F
             */
            int totalKPCsFF = 0;
            int totalKPCsSC = 0;
            int totalKCCsFF = 0;
            int totalKCCsSC = 0;
            String functType = null;
            IMANComponentForm currForm = null;
            // Each row is cast to a form without a check. Example: three forms, the first an F/F
            // Ishikawa form with environment {a, b} and people {c}, the second an S/C form that is
            // not Ishikawa, and the third with another funct_type. These give sheets 3, KPC F/F 1,
            // KCC F/F 3, KPC S/C 1 and KCC S/C 0.
            for (int i = 0; i < totalForms; i++) {
                currForm = (IMANComponentForm) mTableData[i];
                try {
                    // The form is refreshed before it is read, so the counts use current property
                    // values rather than cached ones.
                    currForm.refresh();
                    functType = currForm.getStringProperty("funct_type");
                    // Only the exact strings "F/F" and "S/C" count as KPCs; a form with any other
                    // value counts only toward the sheets total.
                    if (functType.equals("F/F")) {
                        totalKPCsFF++;
                        totalKCCsFF += getIshikawaKCC(currForm);
                    }
                    if (functType.equals("S/C")) {
                        totalKPCsSC++;
                        totalKCCsSC += getIshikawaKCC(currForm);
                    }
                } catch (IMANException ie) {
                    ie.printStackTrace();
                    MessageBox.post(theApp.getDesktop(), ie);
                }
            }
            mTotalKPCs_FF_tf.setText(new Integer(totalKPCsFF).toString());
            mTotalKPCs_SC_tf.setText(new Integer(totalKPCsSC).toString());
            mTotalKCCs_FF_tf.setText(new Integer(totalKCCsFF).toString());
            mTotalKCCs_SC_tf.setText(new Integer(totalKCCsSC).toString());
        }

    }

    /**
     * Returns 0 for any form that is not of type PADIshikawaQualityForm. For an Ishikawa form it
     * sums the lengths of the value arrays of the five properties, counting null properties and
     * null arrays as 0. For example, environment {a, b} and methods {c} with the others null give
     * 3.
     */
    private int getIshikawaKCC(IMANComponentForm form) throws IMANException {
        int kcc = 0;
        if (form.isTypeOf("PADIshikawaQualityForm")) {
            IMANProperty[] props = form.getIMANProperties(ishikawaProps);
            for (int i = 0; i < props.length; i++) {
                if (props[i] != null) {
                    String[] s = props[i].getStringValueArray();
                    if (s != null) {
                        kcc += s.length;
                    }
                }
            }
        }
        return kcc;
    }

    /*
     * Add a new form to, or remove forms from, the selected element.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            // The selected element is fetched before the source is checked and is passed to either
            // action as is, even if null.
            IMANComponent element = ((PADElementQualitySubPanelModel) mModel).getSelectedElement();
            if (event.getSource() == mAdd_btn) {
                // run() is called directly, so the action executes on the calling thread, here the
                // event dispatch thread.
                new PADQualityNewFormAction(theApp, "newFormAction", mainPanelBomWindow, element).run();
            } else if (event.getSource() == mRemove_btn) {
                // The delete action receives the forms table, so it can work on the rows the user
                // has selected.
                new PADQualityDeleteFormAction(theApp, "deleteAction", mQualityFormsTable, mainPanelBomWindow, element)
                        .run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(theApp.getDesktop(), e);
        }
    }

    /**
     * Post notice that an event has occurred.
     * 
     * @param events
     *            the event occurrences
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
        // Scans the batch and only sets flags; the work is done after the loop. The loop stops
        // early once a full reload is needed, because that reload replaces the table anyway.
        try {
            boolean refreshIsNeeded = false;
            boolean refreshTotals = false;
            boolean refreshParts = false;
            AIFComponentEvent event = null;
            IMANComponent changedComp = null;
            for (int i = 0; i < events.length && !refreshIsNeeded; i++) {
                event = events[i];
                if (event != null) {
                    changedComp = (IMANComponent) event.getComponent();
                    if (changedComp != null) {
                        String comp2 = changedComp.toString();
                        /*
                         * This indicates the property of some component has
                         * changed.
                         */
                        if (event instanceof AIFComponentPropertyChangeEvent) {
                            if (changedComp instanceof IMANComponentForm) {
                                // A property change on any form updates that form's row and
                                // schedules a recount of the totals, without reloading the table.
                                mQualityFormsTable.update(changedComp);
                                refreshTotals = true;
                            }
                        } else if (event instanceof AIFComponentDeleteEvent) {
                            // For a deleted BOM line, the parts set is reloaded only when the
                            // line's item revision is in that set; the lookup is skipped once a
                            // parts reload is already planned.
                            if (!refreshParts && changedComp instanceof IMANComponentBOMLine) {
                                // Only reload the parts if the deleted line belongs to the current element
                                HashSet partsByUPCFNA = mQualityFormsTable.getPartsOfCurrentElementSet();
                                if (partsByUPCFNA != null
                                        && partsByUPCFNA.contains(((IMANComponentBOMLine) changedComp).getItemRevision())) {
                                    refreshParts = true;
                                }
                            }
                        } else if (!refreshParts && event instanceof AIFComponentAddChildEvent) {
                            // Adding any BOP line child plans a parts reload. Because
                            // !refreshParts is part of this condition, once refreshParts is set,
                            // later add-child events fall through to the session branch below.
                            Object child = ((AIFComponentAddChildEvent) event).getAddedChild();
                            if (child instanceof IMANComponentBOPLine) {
                                refreshParts = true;
                            }
                        } else if (event.getSource() instanceof IMANSession) {
                            // A change event sent by the session triggers a full reload only when
                            // it concerns the table's current root; with no root loaded, it is
                            // ignored.
                            if (event instanceof AIFComponentChangeEvent) {
                                // Only refresh the subpanel if the table
                                // contains this object
                                IMANComponent root = mQualityFormsTable.getRootForDataLoad();
                                if (root != null) {
                                    comp2 = root.toString();
                                    // Compares underlying components rather than the wrapper
                                    // objects, so a different wrapper around the same underlying
                                    // object still matches the root.
                                    if (changedComp.getUnderlyingComponent().equals(
                                            root.getUnderlyingComponent())) {
                                        refreshIsNeeded = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A full reload reloads the table from the same root, which refills the parts set
            // through populateTableData, and then recounts the totals. If refreshTotals is also
            // set, the totals are counted a second time below.
            if (refreshIsNeeded) {
                refreshFormsTable(mQualityFormsTable.getRootForDataLoad());
                refreshTotals();
            }
            if (refreshParts) {
                mQualityFormsTable.reloadPartsByUPCFNAs();
            }
            if (refreshTotals) {
                refreshTotals();
            }
        } catch (IMANException imane) {
            // Exceptions that PADUtil.ignoreException accepts are dropped silently; all others are
            // printed and posted over this panel's top-level window.
            if (!PADUtil.ignoreException(imane)) {
                imane.printStackTrace();
                MessageBox.post((Window) getTopLevelAncestor(), imane);
            }
        }
    }

    /**
     * Nothing is cleared on this pane.
     */
    public void clear() {

    }
}
