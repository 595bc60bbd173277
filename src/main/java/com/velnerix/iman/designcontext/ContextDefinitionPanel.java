package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseEvent;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.designcontext.contextobject.StructureContextObjectStorageObject;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class provides support for launching the "Context definition panel" for
 * design context.
 */
public class ContextDefinitionPanel extends JPanel implements InterfaceDesignContext, AIFApplicationCloseListener {

    /**
     * Supplies every label, message, icon, divider fraction and debug level used here; each lookup
     * passes an English fallback, so a missing key still yields readable text.
     */
    private Registry designContextRegistry;

    /**
     * True only when the full set of DesignContext debug categories is on; only then do error
     * details carry the bracketed class or listener tag.
     */
    private boolean debug;
    /**
     * Shared by the key listeners of all four text fields: keyTyped sets it and the next
     * keyReleased that acts on it clears it, so a release updates buttons only when a character
     * key was typed before it.
     */
    private boolean isKeyTyped = false;
    /**
     * Re-entry guard for selection propagation: a selection listener lowers it before queueing a
     * propagation, and the propagation operation raises it again at its end, so the selections it
     * sets in the other lists do not start further propagation.
     */
    private boolean propogateSelection = true;

    // panel to be displayed while coming out of the current panel
    protected ContextConfigurationPanel nextPanelContextConfigurationPanel;
    // text field to accept input for look ahead in worl Part list
    private iTextField workPartsTextField;
    // text field to accept input for look ahead in change item list
    private iTextField changeItemTextField;
    // text field to accept input for look ahead in change item list
    private iTextField changeItemRevisionTextField;
    // text field to accept input for look ahead in job list
    private iTextField jobsTextField;
    /**
     * The work part list shows IMANComponentItem entries drawn by SiteCellRenderer; double-click
     * and right-click behaviour is added in the constructor.
     */
    private JList workPartsListBox;
    private JList changeItemListBox;
    private JList jobsListBox;
    /**
     * Holds the work part components on display; workPartStringsVector holds their item_id strings
     * at the same indices, and every add, remove and replace applies to both so that an index in
     * one always names the same entry in the other.
     */
    private DefaultListModel listModelWP;
    /**
     * Item ids of the listed work parts, aligned with listModelWP; duplicate checks,
     * related-object records and getWorkParts all work on these strings rather than on the
     * components.
     */
    protected Vector workPartStringsVector;
    /**
     * Change item components on display; changeItemStringsVector holds their keys at the same
     * indices.
     */
    private DefaultListModel listModelCI;
    /**
     * Keys are "itemId/revisionId" when the change item type is a revision type, otherwise the
     * component's display text; the duplicate test in the post-process operation compares against
     * these keys.
     */
    protected Vector changeItemStringsVector;
    /**
     * Process components on display; jobStringsVector holds each one's display text at the same
     * index.
     */
    private DefaultListModel listModelCR;
    protected Vector jobStringsVector;

    /**
     * One RelatedObjectsRecord per post-process run, holding the id strings that arrived together;
     * it is read only to propagate selections, and records shrink and drop out as entries are
     * removed from the lists.
     */
    private Vector relatedObjectsRecordVector = new Vector();
    private JButton workPartsAddButton;
    private JButton workPartsReplaceButton;
    private JButton workPartsRemoveButton;
    private JButton changeItemAddButton;
    private JButton changeItemReplaceButton;
    private JButton changeItemRemoveButton;
    private JButton jobsAddButton;
    private JButton jobsReplaceButton;
    private JButton jobsRemoveButton;
    /**
     * Starts disabled; when pressed it marks a finish in progress on the application panel and
     * then runs the same queued operation as Next.
     */
    public JButton finishButton;

    /**
     * Receives the components filed by the post-process operation so they can be kept as
     * most-recently-used entries; its purge limit is taken from the cached MRU object at start-up.
     */
    protected MRUButton mruButton;

    /**
     * Largest number of query matches the add methods accept; it is read from a preference and
     * held in the range 1 to 65536, falling back to 40.
     */
    private int maxMatchingComponents;

    // the IMANRDVService
    private IMANRDVService rdvService;

    // the components corresponding to work part id and revision
    private IMANComponent[] newWorkPartItems;
    /**
     * Last result of the process query; both the Replace listener and addJobs overwrite it, and
     * addJobs returns this array.
     */
    private IMANComponent[] processesQueryItems;
    /**
     * Last result of the change item query; both the Replace listener and addChangeItems overwrite
     * it, and addChangeItems returns this array itself.
     */
    private IMANComponent[] engChangeQueryItems;

    // string indicating description of chnage item revision
    private String changeItemType = "EngChange Revision";

    // boolean indicating whether Eng Change is Item Revision
    private boolean ecoIsItemRev = false;
    // label containing tirde of the panel
    protected JLabel captionLabel;
    /**
     * Starts disabled; the ContextConfigurationPanel is reached through it or through
     * finishButton.
     */
    public JButton nextbutton;

    // parent panel which encapsulates
    // workPartsPanel, changeItemPanel and jobsPanel
    protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;

    // reference to the current DesignContextApplication
    private DesignContextApplication designContextApp;
    /**
     * Starts disabled and is turned on once anything has been filed into a list or the product
     * context table.
     */
    protected JButton clearButton;
    /**
     * Replaced by every operation constructor with the session it is given, so all queued work
     * reads and writes this one field.
     */
    private IMANSession session;
    /**
     * Owner of every message box and the source of close events this panel listens to.
     */
    private AIFDesktop desktop;
    /**
     * Supplies the product context UI shown above the three lists and keeps the product item table
     * that Clear, Next and the add methods consult.
     */
    protected ProductContextPanel productContextPanel;
    /**
     * Used for preference reads with defaults and for dumping caught exceptions.
     */
    private RDVUtilities rdvUtil = null;

    /**
     * constructor to construct ContextDefinitionPanel
     */
    public ContextDefinitionPanel(DesignContextApplication designContextApp,
            DesignContextApplicationPanel parentPanel) throws Exception {

        // Children stack vertically: caption at the top, the split pane filling the middle, then
        // the button row and a separator at the bottom.
        super(new VerticalLayout(5, 5, 5, 5, 5));
        // populate member variables from passed arguments
        this.designContextApp = designContextApp;
        // Registered on the application before the child panels are built; code below, such as the
        // post-process operation, reaches this panel's parent through
        // designContextApp.contextDefinitionPanel.
        this.designContextApp.contextDefinitionPanel = this;
        this.desktop = this.designContextApp.getDesktop();
        this.session = (IMANSession) designContextApp.getSession();
        this.parentPanelDesignContextApplicationPanel = parentPanel;

        // All strings and settings below come from this registry; the same registry name is used
        // by every message in this class.
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // RDVUtilities is built from the same application and session as this panel.
        rdvUtil = new RDVUtilities(designContextApp, (IMANSession) designContextApp.getSession());
        // The preference default "40" is used when the preference is not set.
        String prefValue = rdvUtil.getPreferenceString("PortalDesignContextMaxMatchingObjects", "40");
        // A value other than null and that one literal is parsed; a null value leaves the field at
        // 0, which the range check below turns into 40.
        if (prefValue != null && !prefValue.equals("maxMatchingComponents")) {
            try {
                // A value that is not an integer, such as "abc", throws here and drops to 40.
                maxMatchingComponents = new Integer(prefValue).intValue();
            } catch (Exception exc) {
                maxMatchingComponents = 40;
            }
        }
        // Example: "0" or "70000" become 40 here, while "100" stays 100.
        if (maxMatchingComponents < 1 || maxMatchingComponents > 65536) {
            maxMatchingComponents = 40;
        }

        // The widest category set; its state decides the debug flag below.
        final String debugCategories = "DesignContext_Error,"
                + "DesignContext,"
                + "DesignContext_Warn,"
                + "DesignContext_Info,"
                + "DesignContext_Debug";
        // Registry level 1, 2 or 3, or its negative, turns on successively more categories:
        // errors, base and warnings, then info as well, then debug as well; any other level leaves
        // debug output as it was.
        switch (designContextRegistry.getInt("designContextDebug", 0)) {
            case -1:
            case 1:
                Debug.on("DesignContext_Error," + "DesignContext,"
                        + "DesignContext_Warn");
                break;
            case -2:
            case 2:
                Debug.on("DesignContext_Error," + "DesignContext,"
                        + "DesignContext_Warn," + "DesignContext_Info");
                break;
            case -3:
            case 3:
                Debug.on(debugCategories);
                break;
            default:
                break;
        }
        // Reads the state of all five categories, so a level below 3 can leave debug false.
        debug = Debug.isOn(debugCategories);

        // initialize the member variables
        rdvService = ((IMANSession) designContextApp.getSession()).getRDVService();
        //Disable RevRule Menu Item
        DesignContextApplicationMenuBar applicationMenuBar = (DesignContextApplicationMenuBar) designContextApp.getApplicationMenuBar();
        // The first screen shows no configured structure, so menu items that act on one are
        // disabled here; showContextConfigurationPanel turns most of them back on.
        applicationMenuBar.getRevRuleMenu().setEnabled(false);
        // Disable ClearanceDB Menu Item
        applicationMenuBar.getClearanceDBMenu().setEnabled(false);
        // Disable Occs Checkbox Menu Item
        applicationMenuBar.getOccsCheckBoxMenuItem().setEnabled(false);
        // Disable Variants Checkbox Menu Item
        applicationMenuBar.getVariantsCheckBoxMenuItem().setEnabled(false);
        // Disable Copy Menu Item
        applicationMenuBar.getCopyMenuItem().setEnabled(false);
        // Disable Save Bookmark Menu Item
        applicationMenuBar.getSaveBookmarkMenuItem().setEnabled(false);
        // Disable File New Menu Item
        applicationMenuBar.getFileNewMenu().setEnabled(false);

        // The UG, PV and VMU menu items exist only in some setups, so each is null-checked before
        // it is touched.
        if (applicationMenuBar.getOpenInUGMenuItem() != null) {
            applicationMenuBar.getOpenInUGMenuItem().setEnabled(false);
        }

        if (applicationMenuBar.getOpenInPVMenuItem() != null) {
            applicationMenuBar.getOpenInPVMenuItem().setEnabled(false);
        }

        if (applicationMenuBar.getOpenInVMUMenuItem() != null) {
            applicationMenuBar.getOpenInVMUMenuItem().setEnabled(false);
        }

        // Save as context object is disabled only when the parent panel holds no structure context
        // object.
        if (applicationMenuBar.getSaveAsRDVContextObjectMenuItem() != null && parentPanel.scObject == null) {
            applicationMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
        }

        // Disable Remove Menu
        applicationMenuBar.getRemoveMenuItem().setEnabled(false);
        // Disable Replace menu item
        applicationMenuBar.getReplaceMenuItem().setEnabled(false);
        // disable UpdateVC menu item
        applicationMenuBar.getUpdateVCMenuItem().setEnabled(false);
        // Disable copy button on tool bar
        DesignContextApplicationToolBar applicationToolBar = (DesignContextApplicationToolBar) designContextApp.getApplicationToolBar();
        // Copy is off on this screen while paste is shown, since components reach the lists by
        // pasting or sending as well as by typing.
        applicationToolBar.getCopyButton().setEnabled(false);
        // make paste button visible on tool bar
        applicationToolBar.getPasteButton().setVisible(true);
        // disable Remove button on tool bar
        applicationToolBar.getRemoveButton().setEnabled(false);
        // disable Replace button on tool bar
        applicationToolBar.getReplaceButton().setEnabled(false);
        // disable Varicon button on tool bar
        applicationToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
         // The UpdateVarConOnOccs button is disabled again right after this refresh, so it ends
         // disabled whatever the refresh did to it.
         applicationToolBar.updateDesignContextToolBar();
        // disable UpdateVarConOnOccs button on tool bar
        applicationToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
       
        // Viewer, structure editor and sync buttons are hidden on this screen; each may be absent,
        // hence the null checks, and showContextConfigurationPanel makes them visible again.
        if(applicationToolBar.getUGButton() != null){
            applicationToolBar.getUGButton().setVisible(false);
        }
        if(applicationToolBar.getPVButton()!= null){
            applicationToolBar.getPVButton().setVisible(false);
        }
        if(applicationToolBar.getVMUButton() != null){
            applicationToolBar.getVMUButton().setVisible(false);
        }
        if (applicationToolBar.getPSEButton() != null) {
            applicationToolBar.getPSEButton().setVisible(false);
        }
        if (applicationToolBar.getSyncWithPSEButton() != null) {
            applicationToolBar.getSyncWithPSEButton().setVisible(false);
        }
        if (applicationToolBar.getIdeasButton()!= null) {
            applicationToolBar.getIdeasButton().setVisible(false);
        }
         // The Adhoc button is hidden and disabled; when the next screen shows it again it stays
         // disabled.
         if (applicationToolBar.getAdhocButton() != null){
            applicationToolBar.getAdhocButton().setVisible(false);
            applicationToolBar.getAdhocButton().setEnabled(false);
        }
        // The panel's own font is the base for every bold italic caption, two points larger.
        Font font = this.getFont();
       
        // Caption of the whole screen, with its fallback text.
        captionLabel = new JLabel(designContextRegistry.getString("cntxtLabel.TITLE", "Context Definition"));
        captionLabel.setFont(new Font(font.getName(), Font.BOLD + Font.ITALIC, font.getSize() + 2));

        // A failure building the product context panel is wrapped in an IMANException tagged with
        // this constructor and thrown out, so no partly built panel is returned.
        try {
            productContextPanel = new ProductContextPanel(designContextApp, parentPanel);
        } catch (Exception exc) {
            throw DesignContextApplication.getNewIMANException(exc, new String[] {"ContextDefinitionPanel: Constructor: ",
                    "productContextPanel construction failed:"});
        }

        // The product context UI becomes the top half of the split pane.
        JPanel productContextUI = this.productContextPanel.getProductContextUI();

        // Work part column: caption, then a text field above a scrolling list, with Add, Replace
        // and Remove beside it.
        JLabel workPartsLabel = new JLabel(designContextRegistry.getString("workPartsLabel.TITLE", "WorkParts"));
        workPartsLabel.setFont(new Font(font.getName(), Font.BOLD + Font.ITALIC, font.getSize() + 2));
        workPartsTextField = new iTextField("");
        listModelWP = new DefaultListModel();
        workPartStringsVector = new Vector();
        workPartsListBox = new JList(listModelWP);
        // Each list gets its own renderer instance.
        workPartsListBox.setCellRenderer(new SiteCellRenderer());
        JScrollPane workPartsListScrollPane = new JScrollPane();
        workPartsListScrollPane.getViewport().add(workPartsListBox);
        JPanel workPartsLabelPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        workPartsLabelPanel.add("top.bind.left", workPartsTextField);
        workPartsLabelPanel.add("unbound.bind.left", workPartsListScrollPane);

        // Buttons stack in one column with spacing 5.
        JPanel workPartsButtonPanel = new JPanel(new ButtonLayout(2, 1, 5));
        workPartsAddButton = new JButton(designContextRegistry.getString("addButton.TITLE", "Add"));
        workPartsReplaceButton = new JButton(designContextRegistry.getString("replaceButton.TITLE", "Replace"));
        workPartsRemoveButton = new JButton(designContextRegistry.getString("removeButton.TITLE", "Remove"));
        workPartsButtonPanel.add(workPartsAddButton);
        workPartsButtonPanel.add(workPartsReplaceButton);
        workPartsButtonPanel.add(workPartsRemoveButton);
        // The list panel stretches while the buttons stay at the top right.
        JPanel workPartsPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        workPartsPanel.add("unbound.bind", workPartsLabelPanel);
        workPartsPanel.add("right.nobind.right.top", workPartsButtonPanel);

        JPanel workPartsMainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        workPartsMainPanel.add("top.nobind.left", workPartsLabel);
        workPartsMainPanel.add("unbound.bind.left", workPartsPanel);

        // The change item type comes from a preference, labels the column, and is the type name
        // the post-process operation compares against to recognise change items.
        changeItemType = rdvUtil.getPreferenceString("PortalDesignContextECObject.TYPE", "EngChange Revision");

        JLabel changeItemLabel = new JLabel(changeItemType);
        changeItemLabel.setFont(new Font(font.getName(), Font.BOLD + Font.ITALIC, font.getSize() + 2));

        JPanel changeItemLabelPanel = new JPanel(new HorizontalLayout(2, 0, 0, 2, 2));
        changeItemTextField = new iTextField("");
        // Starts as "*", meaning any revision; it joins the layout only when the change item type
        // is a revision type.
        changeItemRevisionTextField = new iTextField("*");

        changeItemLabelPanel.add("unbound.bind", changeItemTextField);
        String[] typeNames = new String[0];
        try {
            // The class name hierarchy of the change item type decides whether a revision field is
            // shown.
            typeNames = session.getTypeComponent(changeItemType).getClassNameHierarchy();
        } catch (Exception exp) {
            // On failure an error box is posted and typeNames stays empty, so the panel goes on
            // without a revision field and with ecoIsItemRev false.
            RDVUtilities.dumpObject(exp);
            String message = designContextRegistry.getString("errorInGettingTypeComponentOfChangeItem",
                    "Error In Getting IMANComponentType of ChangeItem");
            String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".Constructor]").toString() : "").toString();
            MessageBox.post(desktop, message, messageDetails,
                    MessageBox.ERROR);

        }
        // Example: a hierarchy that includes "ItemRevision" adds the revision field beside the id
        // field and sets ecoIsItemRev, so change item keys become "id/revision"; the loop stops at
        // the first match.
        for (int i = 0; i < typeNames.length; i++) {
            if (typeNames[i].equals("ItemRevision")) {
                changeItemLabelPanel.add("unbound.bind", changeItemRevisionTextField);
                ecoIsItemRev = true;
                break;
            }
        }
        // Change item column, built like the work part column but with the id and revision fields
        // side by side.
        listModelCI = new DefaultListModel();
        changeItemStringsVector = new Vector();
        changeItemListBox = new JList(listModelCI);
        changeItemListBox.setCellRenderer(new SiteCellRenderer());
        JScrollPane changeItemListScrollPane = new JScrollPane(changeItemListBox);
        JPanel changeItemListPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        changeItemListPanel.add("top.bind.left", changeItemLabelPanel);
        changeItemListPanel.add("unbound.bind.left", changeItemListScrollPane);

        JPanel changeItemButtonPanel = new JPanel(new ButtonLayout(2, 1, 5));
        changeItemAddButton = new JButton(designContextRegistry.getString("addButton.TITLE", "Add"));
        changeItemReplaceButton = new JButton(designContextRegistry.getString("replaceButton.TITLE", "Replace"));
        changeItemRemoveButton = new JButton(designContextRegistry.getString("removeButton.TITLE", "Remove"));
        changeItemButtonPanel.add(changeItemAddButton);
        changeItemButtonPanel.add(changeItemReplaceButton);
        changeItemButtonPanel.add(changeItemRemoveButton);
        JPanel changeItemPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        changeItemPanel.add("unbound.bind", changeItemListPanel);
        changeItemPanel.add("right.nobind.right.top", changeItemButtonPanel);

        JPanel changeItemMainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        changeItemMainPanel.add("top.nobind.left", changeItemLabel);
        changeItemMainPanel.add("unbound.bind.left", changeItemPanel);

        // Process column, labelled "Processes" by default and built like the work part column.
        JLabel jobsLabel = new JLabel(designContextRegistry.getString("jobsLabel.TITLE", "Processes"));
        jobsLabel.setFont(new Font(font.getName(), Font.BOLD + Font.ITALIC, font.getSize() + 2));
        jobsTextField = new iTextField("");
        listModelCR = new DefaultListModel();
        
        jobStringsVector = new Vector();
        jobsListBox = new JList(listModelCR);
        jobsListBox.setCellRenderer(new SiteCellRenderer());
        JScrollPane jobsListScrollPane = new JScrollPane(jobsListBox);
        JPanel jobsLabelPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        jobsLabelPanel.add("top.bind.left", jobsTextField);
        jobsLabelPanel.add("unbound.bind.left", jobsListScrollPane);

        JPanel jobsButtonPanel = new JPanel(new ButtonLayout(2, 1, 5));
        jobsAddButton = new JButton(designContextRegistry.getString("addButton.TITLE", "Add"));
        jobsReplaceButton = new JButton(designContextRegistry.getString("replaceButton.TITLE", "Replace"));
        jobsRemoveButton = new JButton(designContextRegistry.getString("removeButton.TITLE", "Remove"));
        jobsButtonPanel.add(jobsAddButton);
        jobsButtonPanel.add(jobsReplaceButton);
        jobsButtonPanel.add(jobsRemoveButton);
        JPanel jobsPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        jobsPanel.add("unbound.bind", jobsLabelPanel);
        jobsPanel.add("right.nobind.right.top", jobsButtonPanel);

        JPanel jobsMainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        jobsMainPanel.add("top.nobind.left", jobsLabel);
        jobsMainPanel.add("unbound.bind.left", jobsPanel);




        // The three columns sit side by side in the bottom half of the split pane.
        JPanel mainPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        mainPanel.add("unbound.bind.left", workPartsMainPanel);
        mainPanel.add("unbound.bind.center", changeItemMainPanel);
        mainPanel.add("unbound.bind.right", jobsMainPanel);
        double dividerLocation = 0;
        // Divider fraction of the split pane, 0.35 by default.
        String panelString = designContextRegistry.getString("designContextMainSplitPaneDividerLocation", "0.35");
        // Double.parseDouble throws on a non-numeric registry value, and that exception leaves the
        // constructor.
        dividerLocation = Double.parseDouble(panelString);
        // The product context goes on top and the three lists below.
        SplitPane splitPane = new SplitPane(1);
        splitPane.setTopComponent(productContextUI);
        splitPane.setDividerLocation(dividerLocation);
        splitPane.setDividerSize(5);
        
        splitPane.setBottomComponent(mainPanel);

        // Clear and Next sit in the centre of the bottom row, with the MRU button on the left and
        // Finish on the right.
        JPanel buttonsPanel = new JPanel(new ButtonLayout());
        clearButton = new JButton(designContextRegistry.getString("clearButton.TITLE", "Clear"), designContextRegistry.getImageIcon("clearButton.ICON"));
        nextbutton = new JButton(designContextRegistry.getString("nextButton.TITLE", "Next"));
        // Next starts disabled.
        nextbutton.setEnabled(false);
        buttonsPanel.add("right.bind.center.center", clearButton);
        buttonsPanel.add("right.bind.center.center", nextbutton);


        // Preference names are built from the application class name, so first-screen and general
        // MRU settings are kept per application class.
        String mruNumberOfFirstScreen = designContextApp.getClass().getName() + "."
                + "FirstScreenMRUEntries";
        String numberOfFirstScreen = designContextApp.getClass().getName() + "."
                + "FirstScreenNumberOfMRUEntries";
        String mruNumber = designContextApp.getClass().getName() + "."
                + "MRUEntries";
        String number = designContextApp.getClass().getName() + "."
                + "NumberOfMRUEntries";
        IMANPreferenceService preferenceService = session.getPreferenceService();
        // The first-screen entry count (default 5) and entries are copied onto the general MRU
        // keys before the MRUButton below is built.
        String ourNumberOfMRUEntriesString = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, numberOfFirstScreen, "5");
        String[] ourMRUentries = preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, mruNumberOfFirstScreen, new String[0]);
        preferenceService.setString(IMANPreferenceService.IMAN_preference_all, number, ourNumberOfMRUEntriesString);
        preferenceService.setStringArray(IMANPreferenceService.IMAN_preference_all, mruNumber, ourMRUentries);


        //We are setting the mru preferences of the first screen to second screen.
        mruButton = new MRUButton(designContextApp);
        // Tight margin and empty text keep the MRU button small beside the other buttons.
        mruButton.setMargin(new Insets(1, 1, 1, 1));
        mruButton.setText("");
        JPanel bottomPanel = new JPanel(new HorizontalLayout());
        // The Finish label is a literal rather than a registry string.
        finishButton = new JButton("Finish");
        finishButton.setEnabled(false);
        bottomPanel.add("left.bind.center.center", mruButton);
        bottomPanel.add("unbound.bind.center.center", buttonsPanel);
        bottomPanel.add("right.bind.center.center", finishButton);
        // Caption at the top, split pane in the middle, bottom row and separator at the bottom.
        this.add("top.nobind.left", captionLabel);
        this.add("unbound.bind", splitPane);
        this.add("bottom.bind", bottomPanel);
        this.add("bottom.bind", new Separator());
        // All Add, Remove and Replace buttons and Clear start disabled; the key, selection and
        // mouse listeners enable them once there is text or a selection to act on.
        clearButton.setEnabled(false);
        workPartsAddButton.setEnabled(false);
        changeItemAddButton.setEnabled(false);
        jobsAddButton.setEnabled(false);
        workPartsRemoveButton.setEnabled(false);
        changeItemRemoveButton.setEnabled(false);
        jobsRemoveButton.setEnabled(false);
        workPartsReplaceButton.setEnabled(false);
        changeItemReplaceButton.setEnabled(false);
        jobsReplaceButton.setEnabled(false);
        // Finish runs the Next operation with the finish flag raised.
        finishButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // NextButtonOperation reads this flag to decide whether to stop early with a
                // message or skip showing the configuration panel.
                ContextDefinitionPanel.this.designContextApp.appPanel.finishOperationInProgress = true;
                startNextButtonOperation(session);
            }
        });



        // if changed event is detected then only do the job inside this function
        workPartsTextField.addKeyListener(new KeyAdapter() {

            // Runs after each key release with the field's current text.
            public void keyReleased(KeyEvent event) {
                String workPartStringText = ((iTextField) event.getSource()).getText();
                // An emptied field turns off Add and Replace even when no keyTyped preceded this
                // release.
                if (event.getKeyCode() == KeyEvent.VK_DELETE && workPartStringText.length() == 0) {
                    workPartsAddButton.setEnabled(false);
                    workPartsReplaceButton.setEnabled(false);
                }
                // Keys that produce no keyTyped event, such as arrows or Shift, leave the buttons
                // as they are.
                if (isKeyTyped) {


                    // Enter already queues the add through the action listener, so it disables the
                    // buttons here instead of enabling them.
                    if (workPartStringText.length() != 0 && event.getKeyCode() != KeyEvent.VK_ENTER) {
                        workPartsAddButton.setEnabled(true);
                        // Replace also needs exactly one selected row to swap out.
                        if (workPartsListBox.getSelectedIndices().length == 1) {
                            workPartsReplaceButton.setEnabled(true);
                        }
                    } else {
                        workPartsAddButton.setEnabled(false);
                        workPartsReplaceButton.setEnabled(false);
                    }
                    // The flag is true inside this branch, so this clears it for the next key.
                    isKeyTyped = !isKeyTyped;

                }// end of if keyTyped
            }

            // Marks that a character key was typed; the matching release acts on it.
            public void keyTyped(KeyEvent event) {
                isKeyTyped = true;


            }
        });


        // this action listener is for "Enter" key press
        workPartsTextField.addActionListener(new ActionListener() {

            // Proceeds when the parent panel holds no valid structure context object, or when the
            // user confirms invalidating it; otherwise the key press is ignored.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // An empty field queues nothing.
                    if (workPartsTextField.getText().length() < 1) {
                        return;
                    }
                    // The add runs as a queued operation with the text as it is now; Add stays off
                    // until typing turns it on again.
                    startaddWorkPartsOperation(session, workPartsTextField.getText());
                    workPartsAddButton.setEnabled(false);
                }
            }
        });
        // this action listener is to take care of "Add" button click on work parts list box
        workPartsAddButton.addActionListener(new ActionListener() {

            // Same path as pressing Enter in the field.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    if (workPartsTextField.getText().length() < 1) {
                        return;
                    }
                    startaddWorkPartsOperation(session, workPartsTextField.getText());
                    workPartsAddButton.setEnabled(false);
                }
            }
        });


        // this action listener is to take care of "Replace" button click on work parts list box
        workPartsReplaceButton.addActionListener(new ActionListener() {

            // Replace swaps the single selected work part for the one the text names, after
            // checking that the text names exactly one new work part.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // Replace needs text, a selection, and exactly one selected row.
                    if (workPartsTextField.getText().length() == 0) {
                        return;
                    }
                    if (workPartsListBox.isSelectionEmpty()) {
                        return;
                    }
                    if (workPartsListBox.getSelectedIndices().length > 1) {
                        return;
                    }
                    // Text equal to an id already in the list is refused with a message.
                    if (workPartStringsVector.contains(workPartsTextField.getText())) {
                        MessageBox.post(desktop,
                                designContextRegistry.getString("WorkPartExistsMsg",
                                "Your input matches shown WorkParts."),
                                new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).toString(),
                                MessageBox.INFORMATION);

                        return;
                    }
                   
                    try {
                        // The query runs here only to check that the input names exactly one work
                        // part; the add queued below runs the query again.
                        newWorkPartItems = rdvService.executeWorkpartsQuery(workPartsTextField.getText());
                        int workPartsFound = newWorkPartItems.length;
                        // More than one match leaves the list unchanged.
                        if (workPartsFound > 1) {
                            MessageBox.post(desktop,
                                    designContextRegistry.getString("replaceButtonFuncMsg",
                                    "Your input matches more than one object. The selected object has not been replaced."),
                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).toString(),
                                    MessageBox.INFORMATION);
                            return;
                        } else if (workPartsFound == 0) {
                            MessageBox.post(desktop,
                                    designContextRegistry.getString("WorkPartNotFoundMsg",
                                    "WorkPart(s) not found."),
                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".Constructor]").toString() : "").toString(),
                                    MessageBox.INFORMATION);
                            return;
                        }
                    } catch (Exception exn) {
                     
                        // A failed query posts an error box and leaves the list unchanged.
                        rdvUtil.dumpObject(exn);
                        String message = designContextRegistry.getString("errorInGettingTheCountOfFindItemQuery", "Error In Getting the Count of Item Query");
                        String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[workPartsReplaceButton.addActionListener()]" : "").toString();
                        MessageBox.post(desktop, message, messageDetails,
                                MessageBox.ERROR);
                        return;
                    }
                    int indexToBeReplaced = -1;
                    Object removeObject = null;
                    // Exactly one row is selected at this point, so this is that row.
                    indexToBeReplaced = workPartsListBox.getSelectedIndex();


                    // The row is removed from the string vector and the model at the same index,
                    // keeping them aligned, and its id is struck from every related-objects
                    // record.
                    removeObject = workPartStringsVector.remove(indexToBeReplaced);
                    listModelWP.remove(indexToBeReplaced);
                    removeWorkPartFromRelatedObjectsVector(removeObject.toString());

                    // The replacement is added through the normal queued add, so it is appended at
                    // the end of the list rather than put at the replaced row.
                    startaddWorkPartsOperation(session, workPartsTextField.getText());
                    // The selection is gone after the removal, so Remove and Replace are turned
                    // off.
                    workPartsRemoveButton.setEnabled(false);
                    workPartsReplaceButton.setEnabled(false);
                    workPartsListBox.validate();
                    workPartsListBox.repaint();
                }
            }
        });


        // this action listener is to take care of "Remove" button click on work parts list box
        workPartsRemoveButton.addActionListener(new ActionListener() {

            // Removes every selected work part from the list, the string vector and the
            // related-objects records.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    designContextApp.setMRUState(true);
                    if (workPartsListBox.isSelectionEmpty()) {
                        return;
                    }
                    Object removeObjects = null;
                    // Selected indices come back ascending, so removing from the last one keeps
                    // the earlier ones valid; for selected rows 1 and 3, row 3 goes first and row
                    // 1 still names the same entry.
                    int[] indices = workPartsListBox.getSelectedIndices();
                    for (int i = indices.length - 1; i >= 0; --i) {
                        removeObjects = workPartStringsVector.remove(indices[i]);
                        listModelWP.remove(indices[i]);
                        removeWorkPartFromRelatedObjectsVector(removeObjects.toString());
                    }
                    // Add comes back when the field still holds text, since that text can be added
                    // again.
                    if (workPartsTextField.getText().length() > 0) {
                        workPartsAddButton.setEnabled(true);
                    }
                    workPartsRemoveButton.setEnabled(false);
                    workPartsReplaceButton.setEnabled(false);
                    workPartsListBox.validate();
                    workPartsListBox.repaint();
                    // Clear stays enabled while anything is left in the product context table or
                    // in any of the three lists.
                    if (productContextPanel.getRowCountForProductContextTable() <= 0 && workPartStringsVector.size() <= 0 && changeItemStringsVector.size() <= 0 && jobStringsVector.size() <= 0) {
                        clearButton.setEnabled(false);
                    } else {
                        clearButton.setEnabled(true);
                    }
                }
            }
        });


        // Keeps the work part buttons in step with the selection and carries a user selection over
        // to the other lists.
        workPartsListBox.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                // Acts only on the final event of a selection gesture.
                if (!event.getValueIsAdjusting()) {
                    // With nothing selected, Remove and Replace go off; if this change was not
                    // made by a propagation, the other two lists are cleared too, with the flag
                    // lowered so their listeners do not clear back.
                    if (workPartsListBox.getSelectedValue() == null) {
                        workPartsRemoveButton.setEnabled(false);
                        workPartsReplaceButton.setEnabled(false);
                        if (propogateSelection) {
                            propogateSelection = false;
                            changeItemListBox.clearSelection();
                            jobsListBox.clearSelection();
                            propogateSelection = true;
                        }
                    } else {
                        workPartsRemoveButton.setEnabled(true);
                        // Replace needs one selected row and text to replace it with.
                        if (workPartsListBox.getSelectedIndices().length == 1 && workPartsTextField.getText().length() > 0) {
                            workPartsReplaceButton.setEnabled(true);
                        } else {
                            workPartsReplaceButton.setEnabled(false);
                        }
                        // A user selection queues a propagation; the flag stays lowered until that
                        // operation finishes and raises it.
                        if (propogateSelection) {
                            propogateSelection = false;
                            startpropogateSelectionFromWorkPartList(session);
                        }// end of propogateSelection if
                    }// end of else if value selected
                }
            }
        });


        workPartsListBox.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                // Double-click copies the single selected work part's item_id into the text field
                // so it can be added again or used for Replace.
                if (event.getClickCount() == 2) {
                    if (workPartsListBox.isSelectionEmpty()) {
                        return;
                    }
                    if (workPartsListBox.getSelectedIndices().length > 1) {
                        return;
                    }
                    IMANComponent selectedNode = (IMANComponent) workPartsListBox.getSelectedValue();
                    try {
                        String selectedWPId = selectedNode.getProperty("item_id");
                        if (selectedWPId.length() > 0) {
                            workPartsTextField.setText(selectedWPId);
                            workPartsAddButton.setEnabled(true);
                            workPartsReplaceButton.setEnabled(true);
                        }
                    } catch (Exception exc) {
                        rdvUtil.dumpObject(exc);
                        String message = designContextRegistry.getString("failedToGetItemIDOnTheBasisOfThePropertyInWorkPartsList", "Failed to get ItemID On the basis of the Property In WorkPartsListBox");
                        String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[workPartsListBox.addMouseListener()]" : "").toString();
                        MessageBox.post(desktop, message, messageDetails,
                                MessageBox.ERROR);

                    }
                } // end of if mouse clicked twice
                else if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
                    // Right-click counts only when the modifiers equal the button-3 mask exactly,
                    // so a click with a modifier key held does not qualify; it selects the row
                    // under the pointer and posts the standard component popup menu for it.
                    Point mouseLoc = new Point(event.getX(), event.getY());
                    // locationToIndex gives the row nearest the pointer.
                    int i = workPartsListBox.locationToIndex(event.getPoint());
                    workPartsListBox.setSelectedIndex(i);
                    IMANComponent componentSelected = (IMANComponent) workPartsListBox.getSelectedValue();
                    AIFComponentContext componentSelectedContext = new AIFComponentContext(null, componentSelected, null);
                    IMANComponentPopupMenuManager.post((Component) event.getSource(), mouseLoc, componentSelectedContext);
                }// end of if BUTTON3_MASK
            }// end of mouse clicked
        });



        // Same button logic as the work part field, applied to the change item buttons.
        changeItemTextField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent event) {
                String changeItemStringText = ((iTextField) event.getSource()).getText();
                // An emptied field turns off Add and Replace even when no keyTyped came before the
                // release.
                if (event.getKeyCode() == KeyEvent.VK_DELETE && changeItemStringText.length() == 0) {
                    changeItemAddButton.setEnabled(false);
                    changeItemReplaceButton.setEnabled(false);
                }
                if (isKeyTyped) {
                    // Enter already queues the add through the action listener, so the buttons go
                    // off instead of on.
                    if (changeItemStringText.length() != 0 && event.getKeyCode() != KeyEvent.VK_ENTER) {
                        changeItemAddButton.setEnabled(true);
                        if (changeItemListBox.getSelectedIndices().length == 1) {
                            changeItemReplaceButton.setEnabled(true);
                        }
                    } else {
                        changeItemAddButton.setEnabled(false);
                        changeItemReplaceButton.setEnabled(false);
                    }
                    // Clears the shared flag for the next key.
                    isKeyTyped = !isKeyTyped;
                }// end of if keyTyped
            }

            public void keyTyped(KeyEvent event) {
                isKeyTyped = true;


            }
        });

        // updates the change item's add and replace buttons on typing in the revision field
        changeItemRevisionTextField.addKeyListener(new KeyAdapter() {

            // Typing in the revision field enables Add only when the item id field has text; Enter
            // turns the buttons off because its action listener queues the add.
            public void keyReleased(KeyEvent event) {
                if (isKeyTyped) {
                    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                        changeItemAddButton.setEnabled(false);
                        changeItemReplaceButton.setEnabled(false);
                    } else if (changeItemTextField.getText().length() > 0) {
                        changeItemAddButton.setEnabled(true);
                        if (changeItemListBox.getSelectedIndices().length == 1) {
                            changeItemReplaceButton.setEnabled(true);
                        }
                    }
                    // The revision field clears the same shared flag as the other fields.
                    isKeyTyped = !isKeyTyped;
                }// end of if keyTyped
            }

            public void keyTyped(KeyEvent event) {
                isKeyTyped = true;
            }
        });
        // this action listener is to take care of enter key press
        changeItemTextField.addActionListener(new ActionListener() {

            // Enter in the item id field queues the add under the same structure context object
            // check as the buttons.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // none of the fields is blank
                    if (changeItemTextField.getText().length() < 1) {
                        return;
                    }
                    // The add operation reads both the id and the revision field when it runs.
                    startaddChangeItemsOperation(session);
                    changeItemAddButton.setEnabled(false);
                }
            }
        });

        changeItemRevisionTextField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // an empty revision means any revision
                    if (changeItemRevisionTextField.getText().length() < 1) {
                        // The "*" is written back into the field, so the queued add and later
                        // reads see it.
                        changeItemRevisionTextField.setText("*");
                    }
                    // Enter in the revision field also queues the add.
                    startaddChangeItemsOperation(session);
                    changeItemAddButton.setEnabled(false);
                }
            }
        });



        // this action listener is to take care of click on Add Button on change item list box
        changeItemAddButton.addActionListener(new ActionListener() {

            // Same path as Enter in the item id field.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // none of the fields is blank
                    if (changeItemTextField.getText().length() < 1) {
                        return;
                    }
                    startaddChangeItemsOperation(session);
                    changeItemAddButton.setEnabled(false);
                }
            }
        });


        // this action listener is to take care of click on Replace Button on change item list box
        changeItemReplaceButton.addActionListener(new ActionListener() {

            // Replace swaps the single selected change item for the one named by the id and
            // revision fields, after checking that exactly one change item matches.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    String changeItemId = changeItemTextField.getText();
                    if (changeItemId.length() == 0) {
                        return;
                    }
                    if (changeItemListBox.isSelectionEmpty()) {
                        return;
                    }
                    if (changeItemListBox.getSelectedIndices().length > 1) {
                        return;
                    }
                    // An empty revision is treated as "*".
                    String revision_id = changeItemRevisionTextField.getText();
                    if (revision_id == null || revision_id.length() < 1) {
                        revision_id = "*";
                    }
                    // Builds an "id/revision" key, for example "C100" and "B" give "C100/B", and
                    // refuses input already present under that key.
                    String newChangeItemString = new StringBuffer().append(changeItemId).append("/").append(revision_id).toString();
                    if (changeItemStringsVector.contains(newChangeItemString)) {
                        MessageBox.post(desktop,
                                designContextRegistry.getString("ChangeItemExistsMsg", "Your input matches shown ChangeItems."),
                                new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).
                                append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).toString(),
                                MessageBox.INFORMATION);
                        return;
                    }
                    try {
                        // The query runs here only to check for exactly one match; the add queued
                        // below runs it again.
                        engChangeQueryItems = rdvService.executeEngChangeQuery(changeItemId, revision_id);
                        int changeItemsFound = engChangeQueryItems.length;
                        if (changeItemsFound > 1) {
                            MessageBox.post(desktop,
                                    designContextRegistry.getString("replaceButtonFuncMsg",
                                    "Your input matches more than one object. The selected object has not been replaced."),
                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).toString(),
                                    MessageBox.INFORMATION);
                            return;
                        } else if (changeItemsFound == 0) {
                            MessageBox.post(desktop,
                                    designContextRegistry.getString("ChangeItemNotFoundMsg",
                                    "ChangeItem objects not found."),
                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).toString(),
                                    MessageBox.INFORMATION);
                            return;
                        }
                    } catch (Exception exc) {
                      
                        // A failed query posts an error box and leaves the list unchanged.
                        rdvUtil.dumpObject(exc);
                        String message = designContextRegistry.getString("errorInGettingEntryNamesOrValues", "Error In Getting the Values From Find Dialog");
                        String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[changeItemReplaceButton.addActionListener()]" : "").toString();
                        MessageBox.post(desktop, message, messageDetails,
                                MessageBox.ERROR);
                        return;

                    }
                    int indexToBeReplaced = -1;
                    Object removeObject = null;
                    indexToBeReplaced = changeItemListBox.getSelectedIndex();


                    // Removes the selected row from both aligned collections and strikes its key
                    // from the related-objects records.
                    removeObject = changeItemStringsVector.remove(indexToBeReplaced);
                    listModelCI.remove(indexToBeReplaced);
                    removeChangeItemFromRelatedObjectsVector(removeObject.toString());

                    // The replacement goes through the queued add and is appended at the end of
                    // the list.
                    startaddChangeItemsOperation(session);
                    changeItemRemoveButton.setEnabled(false);
                    changeItemReplaceButton.setEnabled(false);

                    changeItemListBox.validate();
                    changeItemListBox.repaint();
                }
            }
        });



        // this action listener is to take care of click on Remove button on change item list box
        // done similar to add button
        changeItemRemoveButton.addActionListener(new ActionListener() {

            // Removes every selected change item, the same way the work part Remove does.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    designContextApp.setMRUState(true);
                    if (changeItemListBox.isSelectionEmpty()) {
                        return;
                    }
                    Object removeObjects = null;
                    int[] indices = changeItemListBox.getSelectedIndices();
                    // Works from the last selected index down so the remaining indices stay valid.
                    for (int i = indices.length - 1; i >= 0; --i) {
                        removeObjects = changeItemStringsVector.remove(indices[i]);
                        listModelCI.remove(indices[i]);
                        removeChangeItemFromRelatedObjectsVector(removeObjects.toString());
                    }
                    if (changeItemTextField.getText().length() > 0) {
                        changeItemAddButton.setEnabled(true);
                    }
                    changeItemRemoveButton.setEnabled(false);
                    changeItemReplaceButton.setEnabled(false);

                    changeItemListBox.validate();
                    changeItemListBox.repaint();
                    // Clear stays enabled while anything is left in the product context table or
                    // the lists.
                    if (productContextPanel.getRowCountForProductContextTable() <= 0 && workPartStringsVector.size() <= 0 && changeItemStringsVector.size() <= 0 && jobStringsVector.size() <= 0) {
                        clearButton.setEnabled(false);
                    } else {
                        clearButton.setEnabled(true);
                    }
                }
            }
        });



        // Same selection handling as the work part list, propagating from the change item list.
        changeItemListBox.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                if (!event.getValueIsAdjusting()) {
                    if (changeItemListBox.getSelectedValue() == null) {
                        changeItemRemoveButton.setEnabled(false);
                        changeItemReplaceButton.setEnabled(false);
                        if (propogateSelection) {
                            propogateSelection = false;
                            workPartsListBox.clearSelection();
                            jobsListBox.clearSelection();
                            propogateSelection = true;
                        }
                    } else {
                        changeItemRemoveButton.setEnabled(true);
                        // Replace needs one selected row and an item id to replace it with.
                        if (changeItemListBox.getSelectedIndices().length == 1 && changeItemTextField.getText().length() > 0) {
                            changeItemReplaceButton.setEnabled(true);
                        } else {
                            changeItemReplaceButton.setEnabled(false);
                        }
                        if (propogateSelection) {
                            propogateSelection = false;
                            startpropogateSelectionFromChangeItemList(session);
                        }// end of propogateSelection if
                    }// end of else if value selected
                }
            }
        });


        // Double-click fills the change item fields from the single selected entry; right-click
        // posts the popup menu.
        changeItemListBox.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    if (changeItemListBox.isSelectionEmpty()) {
                        return;
                    }
                    if (changeItemListBox.getSelectedIndices().length > 1) {
                        return;
                    }
                    IMANComponent selectedNode = (IMANComponent) changeItemListBox.getSelectedValue();
                    String selectedText = selectedNode.toString();
                    if (selectedText.length() > 0) {
                        // An Item fills its id with revision "*"; a revision fills its item's id
                        // and its own revision id; any other component fills the id field with its
                        // display text.
                        if (selectedNode instanceof IMANComponentItem) {
                            try {
                                String selectedChangeItemId = ((IMANComponentItem) selectedNode).getProperty("item_id");
                                changeItemTextField.setText(selectedChangeItemId);
                                changeItemRevisionTextField.setText("*");
                                changeItemAddButton.setEnabled(true);
                                changeItemReplaceButton.setEnabled(true);

                            } catch (Exception exc) {
                                rdvUtil.dumpObject(exc);
                                String message = designContextRegistry.getString("failedToGetItemIDOnTheBasisOfPropertiesInChangeItemList", "Failed To get ItemID on the basis of the property In ChangeItemListBox");
                                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[changeItemListBox.addMouseListener()]" : "").toString();
                                MessageBox.post(desktop, message, messageDetails,
                                        MessageBox.ERROR);
                            }
                        } else if (selectedNode instanceof IMANComponentItemRevision) {
                            try {
                                String selectedChangeItemId = ((IMANComponentItemRevision) selectedNode).getItem().getProperty("item_id");
                                String selecetdRevisionID = selectedNode.getProperty("item_revision_id");
                                changeItemTextField.setText(selectedChangeItemId);
                                changeItemRevisionTextField.setText(selecetdRevisionID);
                                changeItemAddButton.setEnabled(true);
                                changeItemReplaceButton.setEnabled(true);

                            } catch (Exception exc) {
                              
                                rdvUtil.dumpObject(exc);
                                String message = designContextRegistry.getString("failedToGetItemIDOnTheBasisOfPropertiesInTheElseBlockOfCIList", "Failed To Get ItemID on the basis of the properties In ChangeItemList");
                                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[changeItemListBox.addMouseListener()]" : "").toString();
                                MessageBox.post(desktop, message, messageDetails,
                                        MessageBox.ERROR);

                            }
                        } else {
                            changeItemTextField.setText(selectedText);
                            changeItemAddButton.setEnabled(true);
                            changeItemReplaceButton.setEnabled(true);
                        }
                    }
                } // end of if mouse clicked twice
                else if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
                    // Right-click handling, the same as in the work part list.
                    Point mouseLoc = new Point(event.getX(), event.getY());
                    int i = changeItemListBox.locationToIndex(event.getPoint());
                    changeItemListBox.setSelectedIndex(i);
                    IMANComponent componentSelected = (IMANComponent) changeItemListBox.getSelectedValue();
                    AIFComponentContext componentSelectedContext = new AIFComponentContext(null, componentSelected, null);
                    IMANComponentPopupMenuManager.post((Component) event.getSource(), mouseLoc, componentSelectedContext);

                }// end of if BUTTON3_MASK
            }// end of mouse clicked
        });



        // Same button logic as the work part field, applied to the process buttons.
        jobsTextField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent event) {
                String jobsStringText = ((iTextField) event.getSource()).getText();
                // An emptied field turns off Add and Replace even when no keyTyped came before the
                // release.
                if (event.getKeyCode() == KeyEvent.VK_DELETE && jobsStringText.length() == 0) {
                    jobsAddButton.setEnabled(false);
                    jobsReplaceButton.setEnabled(false);
                }
                if (isKeyTyped) {
                    if (jobsStringText.length() != 0 && event.getKeyCode() != KeyEvent.VK_ENTER) {
                        jobsAddButton.setEnabled(true);
                        if (jobsListBox.getSelectedIndices().length == 1) {
                            jobsReplaceButton.setEnabled(true);
                        }
                    } else {
                        jobsAddButton.setEnabled(false);
                        jobsReplaceButton.setEnabled(false);
                    }
                    // Clears the shared flag for the next key.
                    isKeyTyped = !isKeyTyped;
                }// end of if keyTyped
            }

            public void keyTyped(KeyEvent event) {
                isKeyTyped = true;


            }
        });

        // this action listener is to take care of enter key press in Processes text field
        jobsTextField.addActionListener(new ActionListener() {

            // Enter in the process field queues the add under the structure context object check.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // none of the fields is blank
                    if (jobsTextField.getText().length() < 1) {
                        return;
                    }
                    // The add operation reads the field text when it runs.
                    startaddJobsOperation(session);
                    jobsAddButton.setEnabled(false);
                }
            }
        });

        // this action listener is to take care of click on Add button in Processes list box
        // done similar to add button in work parts list
        jobsAddButton.addActionListener(new ActionListener() {

            // Same path as Enter in the process field.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    // none of the fields is blank
                    if (jobsTextField.getText().length() < 1) {
                        return;
                    }
                    startaddJobsOperation(session);
                    jobsAddButton.setEnabled(false);
                }
            }
        });

        // this action listener is to take care of click on Replace button on Processes list box
        jobsReplaceButton.addActionListener(new ActionListener() {

            // Replace swaps the single selected process for the one the text names, after checking
            // for exactly one match.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    if (jobsTextField.getText().length() == 0) {
                        return;
                    }
                    if (jobsListBox.isSelectionEmpty()) {
                        return;
                    }
                    if (jobsListBox.getSelectedIndices().length > 1) {
                        return;
                    }
                    // Text equal to a listed process's display text is refused.
                    if (jobStringsVector.contains(jobsTextField.getText())) {
                        MessageBox.post(desktop,
                                designContextRegistry.getString("jobsExistsMsg",
                                "Your input matches shown workflow processes."),
                                new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                                "Context Definition")).toString(),
                                MessageBox.INFORMATION);
                        return;
                    }
                    try {
                        // The query runs here only to count matches; the queued add runs it again.
                        processesQueryItems = rdvService.executeProcessesQuery(jobsTextField.getText());
                        int processesFound = processesQueryItems.length;
                        if (processesFound > 1) {
                            MessageBox.post(desktop,
                                    designContextRegistry.getString("replaceButtonFuncMsg",
                                    "Your input matches more than one object. The selected object has not been replaced."),
                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                                    "Context Definition")).toString(),
                                    MessageBox.INFORMATION);
                            return;
                        } else if (processesFound == 0) {
                            MessageBox.post(desktop,
                                    designContextRegistry.getString("jobsNotFoundMsg",
                                    "Workflow process objects not found."),
                                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                                    "Context Definition")).toString(),
                                    MessageBox.INFORMATION);
                            return;
                        }
                    } catch (Exception exc) {
                       
                        // A failed query posts an error box and leaves the list unchanged.
                        rdvUtil.dumpObject(exc);
                        String message = designContextRegistry.getString("errorInProcessingTheFindValues", "Error In processing the Information In Find Dialog");
                        String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[jobsReplaceButton.addActionListener()]" : "").toString();
                        MessageBox.post(desktop, message, messageDetails,
                                MessageBox.ERROR);
                        return;
                    }
                    int indexToBeReplaced = -1;
                    Object removeObject = null;
                    indexToBeReplaced = jobsListBox.getSelectedIndex();


                    // Removes the selected row from both aligned collections and from the
                    // related-objects records.
                    removeObject = jobStringsVector.remove(indexToBeReplaced);
                    listModelCR.remove(indexToBeReplaced);
                    removeJobFromRelatedObjectsVector(removeObject.toString());

                    // The replacement is appended at the end of the list by the queued add.
                    startaddJobsOperation(session);
                    jobsRemoveButton.setEnabled(false);
                    jobsReplaceButton.setEnabled(false);
                    jobsListBox.validate();
                    jobsListBox.repaint();
                }
            }
        });



        // this action listener is to take care of click on Remove button in Processes list box
        // done similar to remove button in Work Parts list Box
        jobsRemoveButton.addActionListener(new ActionListener() {

            // Removes every selected process, working from the last selected index down.
            public void actionPerformed(ActionEvent e) {
                if (!(parentPanelDesignContextApplicationPanel.scoIsValid) || (parentPanelDesignContextApplicationPanel.confirmSCOInvalid())) {
                    designContextApp.setMRUState(true);
                    if (jobsListBox.isSelectionEmpty()) {
                        return;
                    }
                    Object removeObjects = null;
                    int[] indices = jobsListBox.getSelectedIndices();
                    for (int i = indices.length - 1; i >= 0; --i) {
                        removeObjects = jobStringsVector.remove(indices[i]);
                        listModelCR.remove(indices[i]);
                        removeJobFromRelatedObjectsVector(removeObjects.toString());
                    }
                    if (jobsTextField.getText().length() > 0) {
                        jobsAddButton.setEnabled(true);
                    }
                    jobsRemoveButton.setEnabled(false);
                    jobsReplaceButton.setEnabled(false);
                    jobsListBox.validate();
                    jobsListBox.repaint();
                    // Clear stays enabled while anything is left in the product context table or
                    // the lists.
                    if (productContextPanel.getRowCountForProductContextTable() <= 0 && workPartStringsVector.size() <= 0 && changeItemStringsVector.size() <= 0 && jobStringsVector.size() <= 0) {
                        clearButton.setEnabled(false);
                    } else {
                        clearButton.setEnabled(true);
                    }
                }
            }
        });




        // Same selection handling as the other lists, propagating from the process list.
        jobsListBox.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                if (!event.getValueIsAdjusting()) {
                    if (jobsListBox.getSelectedValue() == null) {
                        jobsRemoveButton.setEnabled(false);
                        jobsReplaceButton.setEnabled(false);
                        if (propogateSelection) {
                            propogateSelection = false;
                            workPartsListBox.clearSelection();
                            changeItemListBox.clearSelection();
                            propogateSelection = true;
                        }
                    } else {
                        jobsRemoveButton.setEnabled(true);
                        // Replace needs one selected row and text to replace it with.
                        if (jobsListBox.getSelectedIndices().length == 1 && jobsTextField.getText().length() > 0) {
                            jobsReplaceButton.setEnabled(true);
                        } else {
                            jobsReplaceButton.setEnabled(false);
                        }
                        if (propogateSelection) {
                            propogateSelection = false;
                            startpropogateSelectionFromJobsList(session);
                        }// end of propogateSelection if
                    }// end of else if value selected
                }
            }
        });


        jobsListBox.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    if (jobsListBox.isSelectionEmpty()) {
                        return;
                    }
                    if (jobsListBox.getSelectedIndices().length > 1) {
                        return;
                    }
                    // Double-click copies the selected process's display text into the field; the
                    // try also covers toString on the component.
                    IMANComponent selectedNode = (IMANComponent) jobsListBox.getSelectedValue();
                    try {
                        String selectedJobName = selectedNode.toString();
                        if (selectedJobName.length() > 0) {
                            jobsTextField.setText(selectedJobName);
                            jobsAddButton.setEnabled(true);
                            jobsReplaceButton.setEnabled(true);
                        }
                    } catch (Exception exc) {
                      
                        rdvUtil.dumpObject(exc);
                        String message = designContextRegistry.getString("errorInSettingTheSelectedValueIntoJobsTextFieldFromJobsList", "Failed To Set the Selected Value From JobsList into JobsTextField");
                        String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? "[jobsListBox.addMouseListener()]" : "").toString();
                        MessageBox.post(desktop, message, messageDetails,
                                MessageBox.ERROR);
                    }
                } // end of if mouse clicked twice
                else if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
                    // Right-click handling, the same as in the other lists.
                    Point mouseLoc = new Point(event.getX(), event.getY());
                    int i = jobsListBox.locationToIndex(event.getPoint());
                    jobsListBox.setSelectedIndex(i);
                    IMANComponent componentSelected = (IMANComponent) jobsListBox.getSelectedValue();
                    AIFComponentContext componentSelectedContext = new AIFComponentContext(null, componentSelected, null);
                    IMANComponentPopupMenuManager.post((Component) event.getSource(), mouseLoc, componentSelectedContext);
                }// end of if BUTTON3_MASK
            }// end of mouse clicked
        });



        // Next queues the same operation as Finish without raising the finish flag.
        nextbutton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                startNextButtonOperation(session);
            }
        });



        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Empties every list, text field, the product context table and the pasted rules,
                // then drops the retrieved and saved structure context objects, so the next Next
                // starts from nothing.
                clearAllLists();
                designContextApp.scRetrievedContents = null;
                finishButton.setEnabled(false);
                designContextApp.appPanel.savedSCOs.removeAllElements();
                designContextApp.appPanel.scObject = null;
                designContextApp.appPanel.scoIsValid = false;
                DesignContextApplicationMenuBar applicationMenuBar = (DesignContextApplicationMenuBar) designContextApp.getApplicationMenuBar();
                // No object is held after clearing, so save as context object goes off.
                applicationMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
                clearButton.setEnabled(false);
                // Each Add button follows whether its text field still holds text.
                if (workPartsTextField.getText().length() > 0) {
                    workPartsAddButton.setEnabled(true);
                } else {
                    workPartsAddButton.setEnabled(false);
                }

                if (changeItemTextField.getText().length() > 0) {
                    changeItemAddButton.setEnabled(true);
                } else {
                    changeItemAddButton.setEnabled(false);
                }

                if (jobsTextField.getText().length() > 0) {
                    jobsAddButton.setEnabled(true);
                } else {
                    jobsAddButton.setEnabled(false);
                }
                // All selections are gone, so every Remove and Replace is turned off.
                workPartsRemoveButton.setEnabled(false);
                changeItemRemoveButton.setEnabled(false);
                jobsRemoveButton.setEnabled(false);
                workPartsReplaceButton.setEnabled(false);
                changeItemReplaceButton.setEnabled(false);
                jobsReplaceButton.setEnabled(false);
            }
        });



        addAncestorListener(new AncestorListener() {

            public void ancestorRemoved(AncestorEvent event) {
                return;
            }

            public void ancestorMoved(AncestorEvent event) {
                return;
            }

            // Each time the panel is put back into a showing hierarchy, for example after the
            // parent panel swaps it back in, it becomes the application's current panel again.
            public void ancestorAdded(AncestorEvent event) {
                designContextApp.setCurrentPanel(ContextDefinitionPanel.this);
            }
        });

        // registering this panel with the application to again deligate
        // application to access members of this class
        this.designContextApp.contextDefinitionPanel = this;
        // Lets a closed structure editor application invalidate the held object; see
        // applicationClosed.
        desktop.addCloseListener(this);
        // populating applications' listboxes from cache
        startPopulateApplicationFromCacheOperation(session);

    }

    /**
     * Queues the Next step on the session; the Next and Finish buttons both call it.
     */
    public void startNextButtonOperation(IMANSession session) {
        NextButtonOperation nextButtonOperation = new NextButtonOperation(session);
        session.queueOperation(nextButtonOperation);


    }

    /**
     * Queued once, at the end of the constructor, to refill the lists from cached MRU entries.
     */
    private void startPopulateApplicationFromCacheOperation(IMANSession session) {
        PopulateApplicationFromCacheOperation populateApplicationFromCacheOperation = new PopulateApplicationFromCacheOperation(session);
        session.queueOperation(populateApplicationFromCacheOperation);

    }

    /**
     * Ids of the work parts, change items and processes filed by one post-process run, kept so
     * that selecting any of them can select the others; the three vectors are stored as given.
     */
    private class RelatedObjectsRecord {

        private Vector workParts;
        private Vector changeItems;
        private Vector jobs;

        public RelatedObjectsRecord(Vector workParts, Vector changeItems, Vector jobs) {
            this.workParts = workParts;
            this.changeItems = changeItems;
            this.jobs = jobs;
        }

        /**
         * @return Returns the workParts.
         */
        protected Vector getWorkParts() {
            return workParts;
        }

        /**
         * @return Returns the changeItems.
         */
        protected Vector getChangeItems() {
            return changeItems;
        }

        /**
         * @return Returns the jobs.
         */
        protected Vector getJobs() {
            return jobs;
        }

        /**
         * Removes the id and reports whether the record is now empty in all three vectors, which
         * tells the caller to drop it.
         */
        protected boolean removeWorkPart(String workPart) {
            workParts.removeElement(workPart);
            return (workParts.size() == 0 && (changeItems.size() == 0) && jobs.size() == 0);
        }

        /**
         * Same rule as removeWorkPart, for a change item key.
         */
        protected boolean removeChangeItem(String changeItem) {
            changeItems.removeElement(changeItem);
            return (workParts.size() == 0 && (changeItems.size() == 0) && jobs.size() == 0);
        }

        /**
         * Same rule as removeWorkPart, for a process name.
         */
        protected boolean removeJob(String job) {
            jobs.removeElement(job);
            return (workParts.size() == 0 && (changeItems.size() == 0) && jobs.size() == 0);
        }

        /**
         * Matches by String equality through Vector.contains.
         */
        protected boolean hasWorkPart(String workPart) {
            return (workParts.contains(workPart));
        }

        protected boolean hasChangeItem(String changeItem) {
            return (changeItems.contains(changeItem));
        }

        protected boolean hasJob(String job) {
            return (jobs.contains(job));
        }
    }

    /**
     * Draws each list entry as the component's display text with its type icon; the value is cast
     * to IMANComponent for the icon.
     */
    private class SiteCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Selected rows swap the label's default foreground with the white background.
         */
        private Color mDefaultForeground;
        private Color mDefaultBackground;

        public SiteCellRenderer() {
            mDefaultForeground = getForeground();
            mDefaultBackground = Color.white;
            // Opaque so the background colour actually paints.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setText(value.toString());
            setIcon(IMANTypeRenderer.getIcon((IMANComponent) value, true));
            if (isSelected) {
                setBackground(mDefaultForeground);
                setForeground(mDefaultBackground);
            } else {
                setBackground(mDefaultBackground);
                setForeground(mDefaultForeground);
            }

            // One label is reused for every row.
            return this;
        }
    }

    /**
     * Files each related component into the list, product context or rule slot that fits its kind,
     * skips ids already listed and flags that as a duplicate, and stores the ids it added as one
     * RelatedObjectsRecord.
     */
    private class ExecutePostProcessForListBoxesOperation extends AbstractAIFOperation {

        /**
         * Read through isDuplicateFound once the operation has been queued.
         */
        private boolean duplicateFound = false;
        private IMANComponent[] relatedComponents;

        /**
         * Constructor
         */
        public ExecutePostProcessForListBoxesOperation(IMANSession session, IMANComponent[] relatedComponents) {
            // The session argument is not stored; the outer field is used.
            this.relatedComponents = relatedComponents;
        }

        public void executeOperation() {
            Vector relatedJobsVector = new Vector();
            Vector relatedChangeItemsVector = new Vector();
            Vector relatedWorkPartsVector = new Vector();
            // A null or empty array changes nothing and leaves the duplicate flag false.
            if (relatedComponents != null && relatedComponents.length > 0) {
                // Walks from the last component to the first, so entries are appended in reverse
                // input order; input A, B, C lands as C, B, A.
                for (int k = relatedComponents.length - 1; k >= 0; --k) {
                    designContextApp.setMRUState(true);
                    // Change items are recognised by type name before any instanceof test, so a
                    // component of that type is never filed as a work part.
                    if (relatedComponents[k].getType().equals(changeItemType)) {
                        // For a revision type the key is "itemId/revisionId"; a failure reading
                        // the ids is printed and the key is left as created.
                        if (ecoIsItemRev) {
                            String revComponentIDStr = new String();
                            try {
                                revComponentIDStr = (new StringBuffer().append(((IMANComponentItemRevision) relatedComponents[k]).getItem().getProperty("item_id")).append("/").
                                        append(((IMANComponentItemRevision) relatedComponents[k]).getProperty("item_revision_id")).toString());
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                            // A new key is added to the MRU, the string vector, the model and this
                            // run's record; a known key only marks a duplicate.
                            if (!changeItemStringsVector.contains(revComponentIDStr)) {
                                mruButton.insertMRUComponent(relatedComponents[k]);
                                changeItemStringsVector.addElement(revComponentIDStr);
                                listModelCI.addElement(relatedComponents[k]);
                                relatedChangeItemsVector.addElement(revComponentIDStr);
                            } else {
                                duplicateFound = true;
                            }
                        } else {
                            // Otherwise the display text is the key, and the component is not
                            // added to the MRU.
                            String itemIDStr = relatedComponents[k].toString();
                            if (!changeItemStringsVector.contains(itemIDStr)) {
                                changeItemStringsVector.addElement(itemIDStr);
                                listModelCI.addElement(relatedComponents[k]);
                                relatedChangeItemsVector.addElement(itemIDStr);
                            } else {
                                duplicateFound = true;
                            }
                        }
                    } else if (relatedComponents[k] instanceof IMANComponentProcess) {
                        // Processes are keyed by display text; new ones go to the MRU, the list
                        // and the record.
                        if (!jobStringsVector.contains(relatedComponents[k].toString())) {
                            mruButton.insertMRUComponent(relatedComponents[k]);
                            jobStringsVector.addElement(relatedComponents[k].toString());
                            listModelCR.addElement(relatedComponents[k]);
                            relatedJobsVector.add(relatedComponents[k].toString());
                        } else {
                            duplicateFound = true;
                        }
                    } //if the related object is an Item or an ItemRevision
                    else if (relatedComponents[k] instanceof IMANComponentItem || relatedComponents[k] instanceof IMANComponentItemRevision) {
                        // A revision is reduced to its item, so the work part list holds items
                        // keyed by item_id.
                        IMANComponentItem itemOfRevision = null;
                        if (relatedComponents[k] instanceof IMANComponentItemRevision) {
                            try {
                                itemOfRevision = ((IMANComponentItemRevision) relatedComponents[k]).getItem();
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        } else {
                            itemOfRevision = (IMANComponentItem) relatedComponents[k];
                        }
                        // The item is added to the MRU before the duplicate check, so known items
                        // are added as well.
                        mruButton.insertMRUComponent(itemOfRevision);

                        String itemIDString = new String();
                        try {
                            // A failure reading item_id is printed and the key stays as created.
                            itemIDString = itemOfRevision.getProperty("item_id");
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // For an item not yet listed, askProductItems decides whether it is a
                        // product item; a failure there leaves it treated as a work part.
                        if (!workPartStringsVector.contains(itemIDString)) {
                            boolean pasteObjIsAProductItem = false;
                            try {
                                IMANComponent[] comp = new IMANComponent[1];
                                comp[0] = (IMANComponent) itemOfRevision;
                                Hashtable productItemTable = session.getRDVService().askProductItems(comp);
                                pasteObjIsAProductItem = ((Boolean) productItemTable.get(itemOfRevision)).booleanValue();
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                            // Plain items join the work part list and this run's record.
                            if (!pasteObjIsAProductItem) {
                                workPartStringsVector.addElement(itemIDString);
                                listModelWP.addElement(itemOfRevision);
                                relatedWorkPartsVector.add(itemIDString);
                            } else {
                                //if the scObject is null                                                        
                                if (designContextApp.contextDefinitionPanel.parentPanelDesignContextApplicationPanel.scObject == null) {
                                    //adds the product item pasted into product tree
                                    productContextPanel.addProductItemToProductContext(itemOfRevision);
                                }
                                //else if the scoIsValid then fetch the applicable ProductContext for the related components
                                //represented by the registered PC Object
                                else if (designContextApp.contextDefinitionPanel.parentPanelDesignContextApplicationPanel.scoIsValid) {
                                    // With a valid held object, every revision of the retrieved
                                    // product item whose product context identifier matches that
                                    // of the retrieved revision, ignoring case, is added to the
                                    // product context.
                                    try {
                                        IMANComponentItemRevision pc_ItemRevisionArray = designContextApp.scRetrievedContents.getProductItemRevision();
                                        String pcIdentifier = productContextPanel.getProductContextIdentifierForItemRevision(pc_ItemRevisionArray);
                                        IMANComponent[] itemRevisionVecLists = pc_ItemRevisionArray.getItem().getRelatedComponents("revision_list");
                                        //get all the product Item revision with the same product Context identifier in case of STrucCtx Pasted
                                        for (int i = 0; i < itemRevisionVecLists.length; i++) {
                                            if (itemRevisionVecLists[i] instanceof IMANComponentItemRevision) {
                                                if (pcIdentifier.equalsIgnoreCase(productContextPanel.getProductContextIdentifierForItemRevision((IMANComponentItemRevision) itemRevisionVecLists[i]))) {
                                                    productContextPanel.addProductItemRevisionToProductContext((IMANComponentItemRevision) itemRevisionVecLists[i]);
                                                }
                                            }
                                        }
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            duplicateFound = true;
                        }
                    } else if (relatedComponents[k] instanceof IMANComponentRevisionRule) {
                        ((DesignContextApplicationPanel) designContextApp.getApplicationPanel()).pastedOrSentRevisionRule = (IMANComponentRevisionRule) relatedComponents[k];
                    } else if (relatedComponents[k] instanceof IMANComponentVariantRule || relatedComponents[k].getType().equals("VariantRule")) {
                        ((DesignContextApplicationPanel) designContextApp.getApplicationPanel()).pastedOrSentVariantRule = relatedComponents[k];
                    } else if (relatedComponents[k] instanceof IMANComponentStructureContext && relatedComponents[k].getType().equals("StructureContext")) {
                        // A StructureContext is kept in the panel's saved list and written to the
                        // MRU at once.
                        designContextApp.appPanel.savedSCOs.addElement(relatedComponents[k]);
                        mruButton.insertMRUComponent(relatedComponents[k]);
                        mruButton.saveMRUEntries();
                    } else if (relatedComponents[k] instanceof IMANComponentConfigurationContext && relatedComponents[k].getType().equals("ConfigurationContext")) {
                    } else if (relatedComponents[k] instanceof IMANComponentAppearanceGroup && relatedComponents[k].getType().equals("AppearanceGroup")) {
                    }
                }// end of for, selected objs to be added

                try {
                    // Refreshes the three lists on the event thread and waits for it; Clear is
                    // enabled whenever the input was non-empty, even if every entry was a
                    // duplicate.
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                            clearButton.setEnabled(true);
                            workPartsListBox.validate();
                            workPartsListBox.repaint();
                            workPartsListBox.updateUI();
                            changeItemListBox.validate();
                            changeItemListBox.repaint();
                            changeItemListBox.updateUI();
                            jobsListBox.validate();
                            jobsListBox.repaint();
                            jobsListBox.updateUI();
                        }
                    });
                } catch (Exception exn) {
                    exn.printStackTrace();
                }
                // A record is stored even when its vectors are all empty; the removal helpers drop
                // records only when a removal leaves them empty.
                RelatedObjectsRecord record = new RelatedObjectsRecord(relatedWorkPartsVector, relatedChangeItemsVector, relatedJobsVector);
                relatedObjectsRecordVector.add(record);
            } else {
                duplicateFound = false;
            }
        }// end of execute operation

        /**
         * True when at least one component was skipped because its id was already listed.
         */
        public boolean isDuplicateFound() {
            return duplicateFound;
        }
    }// end of inner class ExecutePostProcessForListBoxesOperation

    /**
     * Queries processes from the text field, expands each match into its related objects, hands
     * them to the post-process operation, and posts one duplicate message at the end.
     */
    private class AddJobsOperation extends AbstractAIFOperation {

        /**
         * Constructor
         */
        public AddJobsOperation(IMANSession session) {
            // Writes the given session into the outer field used by every operation.
            ContextDefinitionPanel.this.session = session;
        }

        public void executeOperation() {
            // Wait cursor and status stay up for the whole add and are reset at the end, even
            // after an error.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("addingJobsStatus", "Adding workflow process objects, affected WorkParts and ChangeItems..."));
            boolean duplicateFound = false;
            try {
                // The field text is read when the operation runs, not when it was queued.
                IMANComponent[] relatedComponents = addJobs(jobsTextField.getText());
                // Matches are processed from the last one to the first.
                for (int m = relatedComponents.length - 1; m >= 0; --m) {
                    IMANComponent[] allRelatedComponents = designContextApp.getRelatedObjectsInContext(relatedComponents[m]);
                    if (allRelatedComponents != null && allRelatedComponents.length > 0) {
                        // Flags from each post-process are ORed, so one duplicate anywhere gives a
                        // single message.
                        duplicateFound |= startexecutePostProcessForListBoxesOperation(session, allRelatedComponents);
                    }// end of if found somthing for this object
                }// end of for, selected objs to be added
            } catch (Exception exc) {
                // Any failure posts one error box; the duplicate message can still follow it.
                rdvUtil.dumpObject(exc);
                String message = designContextRegistry.getString("failedWhileAddingJobs", "Failed while adding Processes to Process List Box");
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".executeOperation()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.ERROR);
            }
            if (duplicateFound) {
                MessageBox.post(desktop,
                        designContextRegistry.getString("componentsExistsMsg",
                        "Duplicate component(s) found. Not adding them to list boxes."),
                        new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                        "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                        "Context Definition")).toString(), MessageBox.INFORMATION);
            }
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());

        }// end of execute method
    }

    /**
     * Queries change items from the id and revision fields and files their related objects, like
     * the process add.
     */
    private class AddChangeItemOperation extends AbstractAIFOperation {

        public AddChangeItemOperation(IMANSession session) {
            ContextDefinitionPanel.this.session = session;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("addingChangeItemsStatus", "Adding ChangeItems, affected WorkParts and in-process workflow processes..."));
            boolean duplicateFound = false;
            try {
                // Both fields are read when the operation runs.
                IMANComponent[] relatedComponents = addChangeItems(changeItemTextField.getText(), changeItemRevisionTextField.getText());
                for (int l = relatedComponents.length - 1; l >= 0; --l) {
                    IMANComponent[] allRelatedComponents = designContextApp.getRelatedObjectsInContext(relatedComponents[l]);
                    if (allRelatedComponents != null && allRelatedComponents.length > 0) {
                        duplicateFound |= startexecutePostProcessForListBoxesOperation(session, allRelatedComponents);
                    }// end of if found somthing for this object
                }// end of for, selected objs to be added
            } catch (Exception exc) {
             
                rdvUtil.dumpObject(exc);
                String message = designContextRegistry.getString("failedWhileAddingChangeItems", "Failed while adding ChangeItems to Change Item List");
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".executeOperation()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.ERROR);
            }
            if (duplicateFound) {
                MessageBox.post(desktop,
                        designContextRegistry.getString("componentsExistsMsg",
                        "Duplicate component(s) found. Not adding them to list boxes."),
                        new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                        "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                        "Context Definition")).toString(), MessageBox.INFORMATION);
            }
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());

        }// end of execute
    }

    /**
     * Queries work parts for the given id and files their related objects, like the other adds.
     */
    private class AddWorkPartOperation extends AbstractAIFOperation {

        /**
         * Unlike the other adds, the id is captured when the operation is queued, so later typing
         * does not change it.
         */
        String workPartID = null;

        public AddWorkPartOperation(IMANSession session, String workPartID) {
            ContextDefinitionPanel.this.session = session;
            this.workPartID = workPartID;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("addingWorkPartsStatus", "Adding WorkParts, ChangeItems authorizing in-process changes and corresponding workflow processes..."));
            boolean duplicateFound = false;
            try {
                // Product items among the matches are moved to the product context inside
                // addWorkParts, so only plain items are expanded here.
                IMANComponent[] relatedComponents = addWorkParts(workPartID);
                for (int k = relatedComponents.length - 1; k >= 0; --k) {
                    IMANComponent[] allRelatedComponents = designContextApp.getRelatedObjectsInContext(relatedComponents[k]);
                    if (allRelatedComponents != null && allRelatedComponents.length > 0) {
                        duplicateFound |= startexecutePostProcessForListBoxesOperation(session, allRelatedComponents);
                    }// end of if found somthing for this object
                }// end of for, selected objs to be added
            } catch (Exception exc) {
                rdvUtil.dumpObject(exc);
                String message = designContextRegistry.getString("failedWhileAddingWorkPartsToList", "Failed while adding WorkParts to WorkPartsList");
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".executeOperation()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.ERROR);
            }
            if (duplicateFound) {
                MessageBox.post(desktop,
                        designContextRegistry.getString("componentsExistsMsg",
                        "Duplicate component(s) found. Not adding them to list boxes."),
                        new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                        "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                        "Context Definition")).toString(), MessageBox.INFORMATION);
            }
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        }// end of execute method
    }

    /**
     * Refills the lists from cached MRU entries with a wait cursor and status.
     */
    private class PopulateApplicationFromCacheOperation extends AbstractAIFOperation {

        public PopulateApplicationFromCacheOperation(IMANSession session) {
            ContextDefinitionPanel.this.session = session;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("populatingApplicationListBoxesFromCacheStatus", "Populating Application List Boxes from Cache"));
            populateApplicationFromCache();
            setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
        }
    }

    /**
     * For each related id, finds its position in the list's string vector and adds that index once
     * to indicesVector, skipping ids no longer listed; related "A" and "C" against list "A", "B",
     * "C" add 0 and 2.
     */
    protected final void addToIndicesVector(Vector relatedObjects, Vector listVector, Vector indicesVector) {
        int numObjects = relatedObjects.size();
        String objToCheck = null;
        Integer index = null;
        int i = 0;
        int ignores = 0;

        for (i = 0; i < numObjects; ++i) {
            ignores = -1;
            objToCheck =
                    relatedObjects.get(i).toString();
            // indexOf gives the first position, or -1 when the id is absent.
            ignores = listVector.indexOf(objToCheck);
            if (ignores != -1) {
                index = new Integer(ignores);
                if (!indicesVector.contains(index)) {
                    indicesVector.add(index);
                }
            }
        }// end of for i
    }

    /**
     * Selects the indices in selectfromVector that are not also in ignoreVector, or clears the
     * list's selection when none remain; select 0 and 2 with ignore 2 selects only row 0, so a row
     * also related to an unselected row stays unselected.
     */
    protected final void selectIndicesInList(Vector selectfromVector, Vector ignoreVector, JList listBox) {
        int numSelectedValues = selectfromVector.size();
        int actualNumOfValuesToSelect = 0;
        // Sized for the worst case and trimmed below to the number kept.
        int[] valuesToSelect = new int[numSelectedValues];
        int i = 0;
        if (numSelectedValues > 0) {
            for (i = 0; i < numSelectedValues; ++i) {
                if (!ignoreVector.contains(selectfromVector.get(i))) {
                    valuesToSelect[actualNumOfValuesToSelect++] = ((Integer) selectfromVector.get(i)).intValue();
                }
            }// end of for i
        }// end of if numSelectedValues

        if (actualNumOfValuesToSelect > 0) {
            int[] actualValuesToSelect = new int[actualNumOfValuesToSelect];
            for (i = 0; i < actualNumOfValuesToSelect; ++i) {
                actualValuesToSelect[i] = valuesToSelect[i];
            }
            listBox.setSelectedIndices(actualValuesToSelect);
        } else {
            listBox.clearSelection();
        }// end of else clear selection from the list box
    }

    /**
     * Strikes the id from every record and drops records left empty, walking backwards so
     * removeElementAt does not shift the records still to be visited.
     */
    protected final void removeWorkPartFromRelatedObjectsVector(String workPart) {
        RelatedObjectsRecord relatedObj = null;
        int numRecords = relatedObjectsRecordVector.size();
        for (int j = numRecords - 1; j >= 0; --j) {
            relatedObj = (RelatedObjectsRecord) relatedObjectsRecordVector.get(j);
            if ((relatedObj.removeWorkPart(workPart))) {
                relatedObjectsRecordVector.removeElementAt(j);
            }
        }// end of for j
    }

    /**
     * Same as the work part version, for a change item key.
     */
    protected final void removeChangeItemFromRelatedObjectsVector(String changeItem) {
        RelatedObjectsRecord relatedObj = null;
        int numRecords = relatedObjectsRecordVector.size();
        for (int j = numRecords - 1; j >= 0; --j) {
            relatedObj = (RelatedObjectsRecord) relatedObjectsRecordVector.get(j);
            if ((relatedObj.removeChangeItem(changeItem))) {
                relatedObjectsRecordVector.removeElementAt(j);
            }
        }// end of for j
    }

    /**
     * Same as the work part version, for a process name.
     */
    protected final void removeJobFromRelatedObjectsVector(String job) {
        RelatedObjectsRecord relatedObj = null;
        int numRecords = relatedObjectsRecordVector.size();
        for (int j = numRecords - 1; j >= 0; --j) {
            relatedObj = (RelatedObjectsRecord) relatedObjectsRecordVector.get(j);
            if ((relatedObj.removeJob(job))) {
                relatedObjectsRecordVector.removeElementAt(j);
            }
        }// end of for j
    }

    /**
     * Carries the work part selection over to the change item and process lists through the
     * related-objects records.
     */
    private class PropogateSelectionFromWorkPartList extends AbstractAIFOperation {

        /**
         * Constructor
         */
        public PropogateSelectionFromWorkPartList(IMANSession session) {
            // Writes the given session into the outer field.
            ContextDefinitionPanel.this.session = session;
        }

        public void executeOperation() {

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("propogateSelectionStatus", "Propogating the selection to other lists..."));
            RelatedObjectsRecord relatedObj = null;
            String txtToMatch = null;
            int i = 0;
            Vector selectionVectorCI = new Vector();
            Vector selectionVectorCR = new Vector();
            Vector unselectionVectorCI = new Vector();
            Vector unselectionVectorCR = new Vector();

            //Clear Selection from lists
            changeItemListBox.clearSelection();
            // The flag is lowered while these clear, so their listeners do not propagate back.
            jobsListBox.clearSelection();

            int numItems = workPartStringsVector.size();
            boolean isSelected;
            int numRecords = relatedObjectsRecordVector.size();

            // Every row is visited: records linked to a selected row add their indices to the
            // select sets, records linked to an unselected row add theirs to the unselect sets.
            for (i = 0; i < numItems; ++i) {
                Vector CIVector, CRVector;
                isSelected = workPartsListBox.isSelectedIndex(i);

                //Get the text of the Selected Value
                txtToMatch = (workPartStringsVector.elementAt(i)).toString();
                //Search the related objects vector for a match
                for (int j = 0; j < numRecords; ++j) {
                    relatedObj = (RelatedObjectsRecord) relatedObjectsRecordVector.get(j);
                    if (relatedObj.hasWorkPart(txtToMatch)) {
                        CIVector = relatedObj.getChangeItems();
                        CRVector = relatedObj.getJobs();
                        if (isSelected) {
                            addToIndicesVector(CIVector, changeItemStringsVector, selectionVectorCI);
                            addToIndicesVector(CRVector, jobStringsVector, selectionVectorCR);

                        } else {
                            addToIndicesVector(CIVector, changeItemStringsVector, unselectionVectorCI);
                            addToIndicesVector(CRVector, jobStringsVector, unselectionVectorCR);
                        }
                    }

                }// end of for j

            }
            //after completing search for all selections in work parts

            //select the related change items
            selectIndicesInList(selectionVectorCI, unselectionVectorCI, changeItemListBox);
            //select the related job processes items
            selectIndicesInList(selectionVectorCR, unselectionVectorCR, jobsListBox);
            setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
            // Raising the flag lets the next user selection propagate again.
            propogateSelection = true;

        }// end of execute operation
    }// end of class PropogateSelectionFromWorkPartList

    /**
     * Carries the change item selection over to the work part and process lists, the same way.
     */
    private class PropogateSelectionFromChangeItemList extends AbstractAIFOperation {

        /**
         * Constructor
         */
        public PropogateSelectionFromChangeItemList(IMANSession session) {
            ContextDefinitionPanel.this.session = session;
        }

        public void executeOperation() {

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("propogateSelectionStatus", "Propogating the selection to other lists..."));
            RelatedObjectsRecord relatedObj = null;
            String txtToMatch = null;
            int i = 0;
            Vector selectionVectorWP = new Vector();
            Vector selectionVectorCR = new Vector();
            Vector unselectionVectorWP = new Vector();
            Vector unselectionVectorCR = new Vector();


            // The flag is lowered while these clear, so their listeners do not propagate back.
            workPartsListBox.clearSelection();
            jobsListBox.clearSelection();

            int numItems = changeItemStringsVector.size();
            boolean isSelected;
            int numRecords = relatedObjectsRecordVector.size();

            // Each change item key is matched against the records' change items.
            for (i = 0; i < numItems; ++i) {
                Vector WPVector, CRVector;
                isSelected = changeItemListBox.isSelectedIndex(i);

                //Get the text of the Selected Value

                txtToMatch = (changeItemStringsVector.elementAt(i)).toString();
                for (int j = 0; j < numRecords; ++j) {
                    relatedObj = (RelatedObjectsRecord) relatedObjectsRecordVector.get(j);
                    if (relatedObj.hasChangeItem(txtToMatch)) {
                        WPVector = relatedObj.getWorkParts();
                        CRVector = relatedObj.getJobs();
                        if (isSelected) {
                            addToIndicesVector(WPVector, workPartStringsVector, selectionVectorWP);
                            addToIndicesVector(CRVector, jobStringsVector, selectionVectorCR);

                        } else {
                            addToIndicesVector(WPVector, workPartStringsVector, unselectionVectorWP);
                            addToIndicesVector(CRVector, jobStringsVector, unselectionVectorCR);
                        }
                    }
                }// end of for j

            }
            //after completing search for all selections in change items
            selectIndicesInList(selectionVectorWP, unselectionVectorWP, workPartsListBox);
            selectIndicesInList(selectionVectorCR, unselectionVectorCR, jobsListBox);
            setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
            // Raising the flag lets the next user selection propagate again.
            propogateSelection = true;
        }// end of execute operation
    }// end of class PropogateSelectionFromChangeItemList

    /**
     * Carries the process selection over to the work part and change item lists, the same way.
     */
    private class PropogateSelectionFromJobsList extends AbstractAIFOperation {

        /**
         * Constructor
         */
        public PropogateSelectionFromJobsList(IMANSession session) {
            ContextDefinitionPanel.this.session = session;
        }

        public void executeOperation() {

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("propogateSelectionStatus", "Propogating the selection to other lists..."));
            RelatedObjectsRecord relatedObj = null;
            String txtToMatch = null;
            int i = 0;
            Vector selectionVectorWP = new Vector();
            Vector selectionVectorCI = new Vector();
            Vector unselectionVectorWP = new Vector();
            Vector unselectionVectorCI = new Vector();


            //Clear Selection of other lists
            workPartsListBox.clearSelection();
            // The flag is lowered while these clear, so their listeners do not propagate back.
            changeItemListBox.clearSelection();

            int numItems = jobStringsVector.size();
            boolean isSelected;
            int numRecords = relatedObjectsRecordVector.size();

            // The process name comes from the model entry's display text, the same string
            // jobStringsVector holds at that index.
            for (i = 0; i < numItems; ++i) {
                Vector WPVector, CIVector;
                isSelected = jobsListBox.isSelectedIndex(i);

                //Get the text of the Selected Value
                txtToMatch = (listModelCR.getElementAt(i)).toString();
                //Search the related objects vector for a match
                for (int j = 0; j < numRecords; ++j) {
                    relatedObj = (RelatedObjectsRecord) relatedObjectsRecordVector.get(j);
                    if (relatedObj.hasJob(txtToMatch)) {
                        WPVector = relatedObj.getWorkParts();
                        CIVector = relatedObj.getChangeItems();
                        if (isSelected) {
                            addToIndicesVector(WPVector, workPartStringsVector, selectionVectorWP);
                            addToIndicesVector(CIVector, changeItemStringsVector, selectionVectorCI);

                        } else {
                            addToIndicesVector(WPVector, workPartStringsVector, unselectionVectorWP);
                            addToIndicesVector(CIVector, changeItemStringsVector, unselectionVectorCI);
                        }
                    }
                }// end of for j

            }
            //after completing search for all selections in jobs

            //select the related work part items
            selectIndicesInList(selectionVectorWP, unselectionVectorWP, workPartsListBox);
            //select the related change items
            selectIndicesInList(selectionVectorCI, unselectionVectorCI, changeItemListBox);
            setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
            // Raising the flag lets the next user selection propagate again.
            propogateSelection = true;
        }// end of execute operation
    }// end of class PropogateSelectionFromJobsList

    /**
     * Checks the selection, then builds or resets the configuration panel with the chosen work
     * parts and product contexts and shows it.
     */
    private class NextButtonOperation extends AbstractAIFOperation {

        /**
         * Constructor
         */
        public NextButtonOperation(IMANSession session) {
            ContextDefinitionPanel.this.session = session;
        }

        /* setting the WorkParts and ProductInContext on Next button action to the
         * Variant config/Revision rules screen.
         **/
        public void executeOperation() {
            // With a valid held object, a partial selection in any list asks the user whether to
            // invalidate it.
            if (parentPanelDesignContextApplicationPanel.scoIsValid) {
                // a partial selection in any list asks the user to confirm invalidating the StructureContextObject
                boolean validateGroup = true;
                int openedGroups = 0;
                if (validateGroup) {
                    // A list is partial when some but not all of its rows are selected: 2 of 5 is
                    // partial, while 0 or 5 is not.
                    int numWPInSC = workPartsListBox.getModel().getSize();
                    int numWPSelected = workPartsListBox.getSelectedIndices().length;
                    if ((numWPSelected != 0) && (numWPInSC != numWPSelected)) {
                        validateGroup = false;

                    }
                }
                if (validateGroup) {
                    int numCIInSC = changeItemListBox.getModel().getSize();
                    int numCISelected = changeItemListBox.getSelectedIndices().length;
                    if ((numCISelected != 0) && (numCIInSC != numCISelected)) {
                        validateGroup = false;
                    }
                }
                if (validateGroup) {
                    int numProcInSC = jobsListBox.getModel().getSize();
                    int numProcSelected = jobsListBox.getSelectedIndices().length;
                    if ((numProcSelected != 0) && (numProcInSC != numProcSelected)) {
                        validateGroup = false;
                    }
                }
                // Declining ends the operation before anything changes.
                if (validateGroup != true) {
                    validateGroup = parentPanelDesignContextApplicationPanel.confirmSCOInvalid();
                    if (!validateGroup) {
                        return;
                    }
                }
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("loadContextConfigurationPanelStatus", "Loading Context Configuration Panel..."));
            // productContext variable stores the selected product contexts from the table.

            Vector productContext = productContextPanel.getSelectedProductContextVector();

            // Selected work parts when the selection is partial, otherwise every listed one.
            String[] workParts = getWorkParts();

            // The preference "0", the default, requires at least one work part; any other value
            // lets Next go on with none.
            String prefValue = rdvUtil.getPreferenceString("PortalDesignContextAllowNoWorkParts", "0");
            //check for the preference constant if set then checks the length else continues without having to enter the workparts.
            if (prefValue.equals("0")) {
                if (workParts.length < 1) {
                    String message = designContextRegistry.getString("noWorkPartMsg", "Unable to proceed. There are no WorkParts specified.");
                    String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".executeOperation()]").toString() : "").toString();
                    MessageBox.post(desktop, message, messageDetails,
                            MessageBox.INFORMATION);

                    setCursor(Cursor.getDefaultCursor());
                    session.setReadyStatus();
                    return;
                }
            }
            try {
                // A finish with no target and no background appearance groups stops here with a
                // message and clears the finish flag.
                if (designContextApp.appPanel.finishOperationInProgress
                        && (designContextApp.scRetrievedContents.getTargetAppearanceGroups() == null
                        || designContextApp.scRetrievedContents.getTargetAppearanceGroups().length <= 0)
                        && (designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null
                        || designContextApp.scRetrievedContents.getBackgroundAppearanceGroups().length <= 0)) {
                    designContextApp.appPanel.finishOperationInProgress = false;
                    String message = designContextRegistry.getString("scoCreatedFromFirstScreen", "The StructureContextObject was created from 1st screen.");
                    MessageBox.post(desktop, message, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application"),
                            MessageBox.INFORMATION);

                    setCursor(Cursor.getDefaultCursor());
                    session.setReadyStatus();
                    return;
                } else if (designContextApp.appPanel.scoIsValid
                        && (designContextApp.scRetrievedContents.getTargetAppearanceGroups() == null
                        || designContextApp.scRetrievedContents.getTargetAppearanceGroups().length <= 0)
                        && (designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null
                        || designContextApp.scRetrievedContents.getBackgroundAppearanceGroups().length <= 0)) {

                    // A valid object whose retrieved contents have no appearance groups is marked
                    // invalid, and the step goes on.
                    designContextApp.appPanel.scoIsValid = false;
                    String message = designContextRegistry.getString("scoInvalidated", "The StructureContextObject is now invalid as the present context \nis outside the scope of the pasted StructureContextObject");
                    MessageBox.post(desktop, message, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application"),
                            MessageBox.INFORMATION);


                }

                // The configuration panel is built once and reused; later visits reset it with the
                // new work parts and product contexts and put its bind panel back at the top.
                if (nextPanelContextConfigurationPanel == null) {
                    nextPanelContextConfigurationPanel = new ContextConfigurationPanel(designContextApp, parentPanelDesignContextApplicationPanel, ContextDefinitionPanel.this, workParts, productContext);
                }
                else {
                    nextPanelContextConfigurationPanel.resetContextConfigurationPanel(workParts, productContext);
                    nextPanelContextConfigurationPanel.remove(nextPanelContextConfigurationPanel.bindPanel);
                    nextPanelContextConfigurationPanel.add("top", nextPanelContextConfigurationPanel.bindPanel);
                }
                // During a finish the panel is shown, and the flag cleared, only when there are no
                // background appearance groups; otherwise the flag stays raised.
                if (designContextApp.appPanel.finishOperationInProgress) {
                    if (designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null
                            || designContextApp.scRetrievedContents.getBackgroundAppearanceGroups().length < 1) {
                        showContextConfigurationPanel();
                        designContextApp.appPanel.finishOperationInProgress = false;
                    }
                } else {
                    showContextConfigurationPanel();
                }


            } catch (Exception exc) {
               
                // A failure here posts an error box and leaves this screen showing.
                rdvUtil.dumpObject(exc);
                String message = designContextRegistry.getString("failedToInstantiateTheSecondScreen", "Failed To Instantiate the Second Screen");
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".executeOperation()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.ERROR);
            }
            setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
        }// end of execute
    }//end of class NextButtonOperation

    /**
     * startaddWorkPartsOperation
     *
     * @param session
     */
    public void startaddWorkPartsOperation(IMANSession session, String workPartId) {
        // Queues the add with the given id rather than reading the field later.
        AddWorkPartOperation addWorkPartOperation = new AddWorkPartOperation(session, workPartId);
        session.queueOperation(addWorkPartOperation);
    }

    private void startaddChangeItemsOperation(IMANSession session) {
        AddChangeItemOperation addChangeItemOperation = new AddChangeItemOperation(session);
        session.queueOperation(addChangeItemOperation);
    }

    private void startaddJobsOperation(IMANSession session) {
        AddJobsOperation addJobsOperation = new AddJobsOperation(session);
        session.queueOperation(addJobsOperation);
    }

    /**
     * Queues the post-process and returns its duplicate flag as it stands when queueOperation
     * returns; callers OR these flags to decide on one duplicate message.
     */
    protected boolean startexecutePostProcessForListBoxesOperation(IMANSession session, IMANComponent[] allRelatedComponents) {
        ExecutePostProcessForListBoxesOperation operation = new ExecutePostProcessForListBoxesOperation(session, allRelatedComponents);
        session.queueOperation(operation);
        return operation.isDuplicateFound();
    }

    /**
     * Queued by the work part selection listener after it lowers the propagation flag.
     */
    private void startpropogateSelectionFromWorkPartList(IMANSession session) {
        PropogateSelectionFromWorkPartList operation = new PropogateSelectionFromWorkPartList(session);
        session.queueOperation(operation);
    }

    private void startpropogateSelectionFromChangeItemList(IMANSession session) {
        PropogateSelectionFromChangeItemList operation = new PropogateSelectionFromChangeItemList(session);
        session.queueOperation(operation);
    }

    private void startpropogateSelectionFromJobsList(IMANSession session) {
        PropogateSelectionFromJobsList operation = new PropogateSelectionFromJobsList(session);
        session.queueOperation(operation);
    }

    /**
     * Collects the listed work parts, change items and processes, then the selected product
     * revisions, in that order, and saves them as MRU entries with the MRU button's purge limit.
     */
    protected void saveEntriesToMRU() {
        Vector workingVector = new Vector();
        try {
            int numWP = listModelWP.size();
            for (int i = 0; i < numWP; ++i) {
                
                workingVector.add(listModelWP.elementAt(i));
                
            }
            int numCI = listModelCI.size();
            for (int i = 0; i < numCI; ++i) {
                workingVector.add(listModelCI.elementAt(i));
            }
            int numEP = listModelCR.size();
            for (int i = 0; i < numEP; ++i) {
                workingVector.add(listModelCR.elementAt(i));
            }
            IMANComponentItemRevision[] pci = new IMANComponentItemRevision[productContextPanel.getSelectedItemRevisions().length];
            pci = productContextPanel.getSelectedItemRevisions();
            for (int i = 0; i < pci.length; i++) {
                workingVector.add(pci[i]);

            }

        } catch (Exception exc) {
            // Any exception while collecting returns without saving.
            return;
        }

        designContextApp.saveMRUEntries(workingVector, this, mruButton.getPurgeLimit());

    }

    /**
     * Returns the ids of the selected work parts when the selection is partial, otherwise all ids;
     * with 5 listed, 2 selected gives 2 ids, and 0 or 5 selected gives all 5.
     */
    protected String[] getWorkParts() {
        int workPartVectorSize = workPartStringsVector.size();

        int[] indices = workPartsListBox.getSelectedIndices();
        String[] workParts;


        //If some of the listbox contents are selected
        if (indices.length >= 1 && workPartVectorSize != indices.length) {
            workParts = new String[indices.length];


            for (int i = 0; i < indices.length; i++) {
                workParts[i] = workPartStringsVector.elementAt(indices[i]).toString();
            }
        } else { //If no or all contents are selected
            workParts = new String[workPartVectorSize];

            for (int i = 0; i < workPartVectorSize; ++i) {
                workParts[i] = workPartStringsVector.elementAt(i).toString();
            }

        }
        return workParts;
    }

    /**
     * Swaps this panel for the configuration panel inside the parent and switches menus and
     * toolbar from their first-screen state to the configuration-screen state.
     */
    protected void showContextConfigurationPanel() {
        parentPanelDesignContextApplicationPanel.remove(ContextDefinitionPanel.this);
        parentPanelDesignContextApplicationPanel.add(nextPanelContextConfigurationPanel);
        DesignContextApplicationMenuBar applicationMenuBar = (DesignContextApplicationMenuBar) designContextApp.getApplicationMenuBar();
        // Most items disabled by the constructor come back here, while paste goes off.
        applicationMenuBar.getRevRuleMenu().setEnabled(true);
        applicationMenuBar.getUnattachedLinesMenuItem().setEnabled(true);
        // Disable ClearanceDB Menu Item
        applicationMenuBar.getClearanceDBMenu().setEnabled(false);
        // Enable Occs Checkbox Menu Item
        applicationMenuBar.getOccsCheckBoxMenuItem().setEnabled(true);
        // Enable Variants Checkbox Menu Item
        applicationMenuBar.getVariantsCheckBoxMenuItem().setEnabled(true);
        // Enable Copy Menu Item
        applicationMenuBar.getCopyMenuItem().setEnabled(true);
        // Disable Paste Menu Item
        applicationMenuBar.getpasteMenuItem().setEnabled(false);


        if (applicationMenuBar.getOpenInPVMenuItem() != null) {
            applicationMenuBar.getOpenInPVMenuItem().setEnabled(true);
        }
        if (applicationMenuBar.getOpenInUGMenuItem() != null) {
            applicationMenuBar.getOpenInUGMenuItem().setEnabled(true);
        }
        if (applicationMenuBar.getOpenInVMUMenuItem() != null) {
            applicationMenuBar.getOpenInVMUMenuItem().setEnabled(true);
        }

        // The export item is hidden on this path when it exists.
        if (applicationMenuBar.getExportConfiguredStructureItem() != null) {
            applicationMenuBar.getExportConfiguredStructureItem().setVisible(false);
        }

        // Save as context object stays off while no object is held.
        if (applicationMenuBar.getSaveAsRDVContextObjectMenuItem() != null && parentPanelDesignContextApplicationPanel.scObject == null) {
            applicationMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
        }

        // Enable File New Menu Item
        applicationMenuBar.getFileNewMenu().setEnabled(true);
        // Disable Remove Menu
        applicationMenuBar.getRemoveMenuItem().setEnabled(false);
        // Disable Replace menu item
        applicationMenuBar.getReplaceMenuItem().setEnabled(false);
        // disable UpdateVC menu item
        applicationMenuBar.getUpdateVCMenuItem().setEnabled(false);
        DesignContextApplicationToolBar applicationToolBar =(DesignContextApplicationToolBar) designContextApp.getApplicationToolBar();
        // enable copy button on tool bar
        applicationToolBar.getCopyButton().setEnabled(true);
        // disable paste button on tool bar
        applicationToolBar.getPasteButton().setEnabled(false);
        // disable Remove button on tool bar
        applicationToolBar.getRemoveButton().setEnabled(false);
        // disable UpdateVarConOnOccs button on tool bar
        applicationToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
        // disable Replace button on tool bar
        applicationToolBar.getReplaceButton().setEnabled(false);
        // disable UpdateVarConOnOccs button on tool bar
        applicationToolBar.getUpdateVarConOnOccsButton().setEnabled(false);

         // The UpdateVarConOnOccs button is disabled before this refresh.
         applicationToolBar.updateDesignContextToolBar();

        // Buttons hidden on the first screen are shown again; UG is also revalidated.
        if (applicationToolBar.getUGButton() != null) {
            applicationToolBar.getUGButton().setVisible(true);
            applicationToolBar.getUGButton().revalidate();
        }
        if (applicationToolBar.getPVButton() != null) {
            applicationToolBar.getPVButton().setVisible(true);
        }
        if (applicationToolBar.getVMUButton() != null) {
            applicationToolBar.getVMUButton().setVisible(true);
        }
        if (applicationToolBar.getPSEButton() != null) {
            applicationToolBar.getPSEButton().setVisible(true);
        }
        if (applicationToolBar.getSyncWithPSEButton() != null) {
            applicationToolBar.getSyncWithPSEButton().setVisible(true);
        }
        if (applicationToolBar.getIdeasButton()!= null) {
           applicationToolBar.getIdeasButton().setVisible(true);
        }
        if (applicationToolBar.getAdhocButton() != null){
            applicationToolBar.getAdhocButton().setVisible(true);
            applicationToolBar.getAdhocButton().setEnabled(false);
        }

        // The parent is validated and repainted so the swap shows at once.
        nextPanelContextConfigurationPanel.repaint();
        parentPanelDesignContextApplicationPanel.validate();
        parentPanelDesignContextApplicationPanel.repaint();
    }

    /**
     * Empties all lists, their string vectors, the text fields, the product context table, the
     * related-objects records and the pasted rules.
     */
    protected void clearAllLists() {
        workPartStringsVector.removeAllElements();
        listModelWP.removeAllElements();
        changeItemStringsVector.removeAllElements();
        listModelCI.removeAllElements();
        jobStringsVector.removeAllElements();
        listModelCR.removeAllElements();
        workPartsTextField.setText("");
        changeItemTextField.setText("");
        changeItemRevisionTextField.setText("");
        jobsTextField.setText("");
        productContextPanel.clearProductContextTable();
        // The records refer only to ids that no longer exist in the lists.
        relatedObjectsRecordVector.removeAllElements();
        parentPanelDesignContextApplicationPanel.setPastedOrSentRevisionRule(null);
        parentPanelDesignContextApplicationPanel.setPastedOrSentVariantRule(null);
        
    }

    /**
     * Like clearAllLists but keeps the text fields, clears the product context through
     * clearPCTableVector, and also drops the retrieved and saved structure context objects and
     * disables Finish.
     */
    protected void clearUI() {
        workPartStringsVector.removeAllElements();
        listModelWP.removeAllElements();
        changeItemStringsVector.removeAllElements();
        listModelCI.removeAllElements();
        jobStringsVector.removeAllElements();
        listModelCR.removeAllElements();
         productContextPanel.clearPCTableVector();
        relatedObjectsRecordVector.removeAllElements();
        parentPanelDesignContextApplicationPanel.setPastedOrSentRevisionRule(null);
        parentPanelDesignContextApplicationPanel.setPastedOrSentVariantRule(null);
        designContextApp.scRetrievedContents = null;
        finishButton.setEnabled(false);
        designContextApp.appPanel.savedSCOs.removeAllElements();
        designContextApp.appPanel.scObject = null;
        designContextApp.appPanel.scoIsValid = false;
    }

    /**
     * @param workPartText the work part query text
     * @return the found items that are not product items
     */
    protected IMANComponentItem[] addWorkParts(String workPartText) {
        // A null or empty query returns no items without running a query.
        if ((workPartText == null) || (workPartText.length() < 1)) {
            return new IMANComponentItem[0];
        }
        Vector relatedParts = new Vector();
        workPartsAddButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        designContextApp.setMRUState(true);
        session.setStatus(designContextRegistry.getString("addingWorkPartsStatus", "Adding WorkParts, ChangeItems authorizing in-process changes and corresponding workflow processes..."));
        try {
            // Runs the work part query and checks its size before anything is filed.
            newWorkPartItems = rdvService.executeWorkpartsQuery(workPartText);
            int workPartsFound = newWorkPartItems.length;
            // No match posts a message and returns nothing.
            if (workPartsFound == 0) {

                String message = designContextRegistry.getString("WorkPartNotFoundMsg", "WorkPart(s) not found.");
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addWorkParts()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.INFORMATION);
                workPartsAddButton.setCursor(Cursor.getDefaultCursor());
                return new IMANComponentItem[0];
            }// end of if count of work parts found for query is 0
            else if (workPartsFound > maxMatchingComponents) {
                // Too many matches: Clear is set by what is already listed, and a message gives
                // the count.
                if (productContextPanel.getRowCountForProductContextTable() <= 0 && workPartStringsVector.size() <= 0 && changeItemStringsVector.size() <= 0 && jobStringsVector.size() <= 0) {
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setEnabled(true);
                }

                // Example: 57 matches with a maximum of 40 gives "57 matching components found.
                // The maximum is currently set to 40".
                String message = new StringBuffer().append(workPartsFound).append(" ").
                        append(designContextRegistry.getString("tooManyComponentsMatchMsg", "matching components found. The maximum is currently set to")).append(" ").
                        append(maxMatchingComponents).toString();
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addWorkParts()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.INFORMATION);

                workPartsAddButton.setCursor(Cursor.getDefaultCursor());
                return new IMANComponentItem[0];
            }// end of others part of if
            // product items go to the product context instead of the work part list
            StringBuffer productItemStrBfr = new StringBuffer();
            // One askProductItems call covers every match; each item's entry is read as a Boolean.
            Hashtable productItemTable = session.getRDVService().askProductItems(newWorkPartItems);
            for (int m = 0; newWorkPartItems != null && m < newWorkPartItems.length; m++) {
                IMANComponentItem item = (IMANComponentItem) newWorkPartItems[m];
                boolean isProductItem = ((Boolean) productItemTable.get(item)).booleanValue();
                // Product items go to the product context list and are named in a message; plain
                // items are returned to be expanded.
                if(isProductItem){
                    productItemStrBfr.append(item.toString());
                    productItemStrBfr.append("\n");
                    productContextPanel.addProductItemToVectorAndList(item);
                }
                else{
                    relatedParts.add(item);
                }
            }
            // The message lists each product item on its own line.
            if(productItemStrBfr != null && productItemStrBfr.length() >  0 ){
                MessageBox.post(desktop,
                        designContextRegistry.getString("WorkPartIsProductItem",
                        "Work Item(s) found which are actually Product Item hence adding it to product Item list instead of work part list"),
                       productItemStrBfr.toString(),
                        new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                        "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                        "Context Definition")).toString(),MessageBox.INFORMATION);
            }
        } catch (Exception exc) {
           
            // On an exception the error is posted and the plain items gathered before it are still
            // returned.
            IMANException imanException = DesignContextApplication.getNewIMANException(exc, new String[] {"ContextDefinitionPanel: addWorkParts(): WorkPart could not be added", new StringBuffer().append("adding WorkPart ").append(workPartText).append(" failed:").toString()});
            rdvUtil.dumpObject(imanException);
            String message = designContextRegistry.getString("failedWhileAddingWorkPartsToList", "Failed while adding WorkParts to WorkPartsList");
            String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".executeOperation()]").toString() : "").toString();
            MessageBox.post(desktop, message, imanException, messageDetails,
                    MessageBox.ERROR);
        }

        workPartsAddButton.setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();

        // Only plain items come back; product items were already handed to the product context
        // panel.
        return (IMANComponentItem[]) relatedParts.toArray(new IMANComponentItem[relatedParts.size()]);
    }//end of addWorkParts

    /**
     * @param itemIDText the change item id
     * @param revisionIDText the change item revision id, "*" when empty
     */
    protected IMANComponent[] addChangeItems(String itemIDText, String revisionIDText) {
        // An empty item id returns no components; an empty revision becomes "*".
        if (itemIDText.length() < 1) {
            return new IMANComponent[0];
        }

        if (revisionIDText.length() < 1) {
            revisionIDText = "*";
        }

        designContextApp.setMRUState(true);
        changeItemAddButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        session.setStatus(designContextRegistry.getString("addingChangeItemsStatus", "Adding ChangeItems, affected WorkParts and in-process workflow processes..."));
        try {
            // Runs the change item query for the id and revision.
            engChangeQueryItems = rdvService.executeEngChangeQuery(itemIDText, revisionIDText);
            int changeItemsFound = engChangeQueryItems.length;
            // No match posts a message and returns nothing.
            if (changeItemsFound == 0) {

                String message = designContextRegistry.getString("ChangeItemNotFoundMsg", "ChangeItem objects not found.");

                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addChangeItems()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.INFORMATION);

                changeItemAddButton.setCursor(Cursor.getDefaultCursor());
                return new IMANComponent[0];
            }// end of if count of change items found for query is 0
            else if (changeItemsFound > maxMatchingComponents) {
                // Too many matches: Clear is set by what is already listed, and a message gives
                // the count against the maximum.
                if (productContextPanel.getRowCountForProductContextTable() <= 0 && workPartStringsVector.size() <= 0 && changeItemStringsVector.size() <= 0 && jobStringsVector.size() <= 0) {
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setEnabled(true);
                }

                String message = new StringBuffer().append(changeItemsFound).append(" ").
                        append(designContextRegistry.getString("tooManyComponentsMatchMsg", "matching components found. The maximum is currently set to")).append(" ").
                        append(maxMatchingComponents).toString();
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addChangeItems()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.INFORMATION);

                changeItemAddButton.setCursor(Cursor.getDefaultCursor());
                return new IMANComponent[0];
            }// end of others part of if
        } catch (Exception exc) {
           
            IMANException imanException = DesignContextApplication.getNewIMANException(exc, new String[] {"ContextDefinitionPanel: addChangeItems(): Object could not be added", new StringBuffer().append("adding object ").append(itemIDText).append("/").append(revisionIDText).append(" failed:").toString()});
            rdvUtil.dumpObject(imanException);
            String message = designContextRegistry.getString("failedWhileAddingChangeItems", "Failed While Adding ChangeItems To addChangeItems()");

            String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addChangeItems()]").toString() : "").toString();
            MessageBox.post(desktop, message, imanException, messageDetails,
                    MessageBox.ERROR);

            // After an error the field is reset to empty, so callers get an empty array.
            engChangeQueryItems = new IMANComponent[0];
        }

        changeItemAddButton.setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();
        // Returns every match; unlike addWorkParts nothing is set aside.
        return engChangeQueryItems;
    }//end of addChangeItems

    /**
     * @param jobsText the workflow process query text
     */
    protected IMANComponent[] addJobs(String jobsText) {
        // An empty query returns no processes.
        if (jobsText.length() < 1) {
            return new IMANComponent[0];
        }

        jobsAddButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        designContextApp.setMRUState(true);
        session.setStatus(designContextRegistry.getString("addingJobsStatus", "Adding workflow process objects, affected WorkParts and ChangeItems..."));

        try {
            // Runs the process query for the text.
            processesQueryItems = rdvService.executeProcessesQuery(jobsText);
            int processesFound = processesQueryItems.length;
            // No match posts a message and returns nothing.
            if (processesFound == 0) {

                String message = designContextRegistry.getString("jobsNotFoundMsg", "Workflow process objects not found.");

                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addJobs()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.INFORMATION);

                jobsAddButton.setCursor(Cursor.getDefaultCursor());
                return new IMANComponent[0];
            }// end of if processes found is 0
            else if (processesFound > maxMatchingComponents) {
                // Too many matches: Clear is set by what is already listed, and a message gives
                // the count against the maximum.
                if (productContextPanel.getRowCountForProductContextTable() <= 0 && workPartStringsVector.size() <= 0 && changeItemStringsVector.size() <= 0 && jobStringsVector.size() <= 0) {
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setEnabled(true);
                }

                String message = new StringBuffer().append(processesFound).append(" ").
                        append(designContextRegistry.getString("tooManyComponentsMatchMsg", "matching components found. The maximum is currently set to")).append(" ").
                        append(maxMatchingComponents).toString();
                String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addJobs()]").toString() : "").toString();
                MessageBox.post(desktop, message, messageDetails,
                        MessageBox.INFORMATION);

                jobsAddButton.setCursor(Cursor.getDefaultCursor());
                return new IMANComponent[0];
            }// end of other option of if
        } catch (Exception exc) {
          
            IMANException imanException = DesignContextApplication.getNewIMANException(exc, new String[] {"ContextDefinitionPanel: addJobs(): Process could not be added", new StringBuffer().append("adding process ").append(jobsText).append(" failed:").toString()});
            rdvUtil.dumpObject(imanException);
            String message = designContextRegistry.getString("failedWhileAddingJobs", "Failed While adding Jobs In addJobs()");

            String messageDetails = new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE", "Context Definition")).append(debug ? new StringBuffer().append("[").append(this.getClass()).append(".addJobs()]").toString() : "").toString();
            MessageBox.post(desktop, message, imanException, messageDetails,
                    MessageBox.ERROR);

            // After an error the field is reset to empty, so callers get an empty array.
            processesQueryItems = new IMANComponent[0];
        }

        jobsAddButton.setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();
        // Returns every matching process.
        return processesQueryItems;
    }

    /**
     * Returns null when the change item list is empty, otherwise the selected change items,
     * possibly none, each cast to an item revision.
     */
    public IMANComponentItemRevision[] getActiveEngineeringChangeRevisions() {

        IMANComponentItemRevision[] activeECRevs = null;
        if (listModelCI != null && listModelCI.size() > 0) {
            Object[] selectedChangeItems = changeItemListBox.getSelectedValues();
            activeECRevs = new IMANComponentItemRevision[selectedChangeItems.length];

            for (int i = 0; i < selectedChangeItems.length; i++) {
                activeECRevs[i] = (IMANComponentItemRevision) selectedChangeItems[i];

            }
        }
        return activeECRevs;
    }

    /**
     * Returns null when the process list is empty, otherwise the selected processes, possibly
     * none.
     */
    public IMANComponentProcess[] getActiveProcess() {

        IMANComponentProcess jobs[] = null;
        if (listModelCR != null && listModelCR.size() > 0) {
            Object[] selectedJobs = jobsListBox.getSelectedValues();
            jobs = new IMANComponentProcess[selectedJobs.length];

            for (int i = 0; i < selectedJobs.length; i++) {
                jobs[i] = (IMANComponentProcess) selectedJobs[i];

            }
        }
        return jobs;
    }

    /**
     * @return the content of the current context as a storage object
     */
    public StructureContextObjectStorageObject getStructureContextObjectContent() {
        // Builds a storage object from the first selected product revision, the pasted or sent
        // revision and variant rules, and every listed work part, with the four middle slots null;
        // on any exception it prints the trace and returns null.
        StructureContextObjectStorageObject scObject = null;
        try {
            IMANComponentItemRevision productItemRev = null;
            // Only the first selected product revision is used; with none selected the slot is
            // null.
            if (productContextPanel.getSelectedItemRevisions().length > 0) {
                productItemRev = productContextPanel.getSelectedItemRevisions()[0];
            }
            IMANComponentRevisionRule revRule = parentPanelDesignContextApplicationPanel.pastedOrSentRevisionRule;
            IMANComponent variantRule = parentPanelDesignContextApplicationPanel.pastedOrSentVariantRule;
            
            DefaultListModel wpLisModel = listModelWP;
            IMANComponentItem[] workParts = new IMANComponentItem[wpLisModel.size()];
            for (int counter = 0; counter < wpLisModel.size(); counter++) {
                workParts[counter] = (IMANComponentItem) wpLisModel.elementAt(counter);
            }
          
            scObject = new StructureContextObjectStorageObject(workParts, productItemRev, null, null, null, null, revRule, variantRule);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scObject;
    }

    /**
     * Reads the cached MRU object, takes its purge limit, and files the related objects of each
     * distinct cached component into the lists.
     */
    private void populateApplicationFromCache() {
        DesignContextMRUObject mruObject = designContextApp.readMRUEntries(session, this);
        // No cache, or a cache with no components, leaves the lists empty.
        if (mruObject == null) {
            return;
        }

        mruButton.setPurgeLimit(mruObject.getPurgeLimit());

        IMANComponent[] relatedComponents = mruObject.getIMANComponents();
        boolean duplicateFound = false;
        // Components are deduplicated by the Hashtable's equals and hashCode, so each one is
        // expanded once.
        Hashtable uniquelyUsed = new Hashtable(200);
        if (relatedComponents == null || relatedComponents.length == 0) {
            return;
        }
        try {
            session.setStatus(new StringBuffer().append(designContextRegistry.getString("populatingApplicationListBoxesFromCacheStatus", "Populating Application List Boxes from Cache")).append(" ").append(relatedComponents.length).append(" ").append(designContextRegistry.getString("moreStatus", "more to go")).toString());
            // Walks from the last cached component down, and the status shows the remaining count
            // as k.
            for (int k = relatedComponents.length - 1; k >= 0; --k) {
                if (!uniquelyUsed.containsKey(relatedComponents[k])) {
                    uniquelyUsed.put(relatedComponents[k], relatedComponents[k]);
                    session.setStatus(new StringBuffer().append(designContextRegistry.getString("populatingApplicationListBoxesFromCacheStatus", "Populating Application List Boxes from Cache")).append(" ").append(k).append(" ").append(designContextRegistry.getString("moreStatus", "more to go")).toString());
                    IMANComponent[] allRelatedComponents = designContextApp.getRelatedObjectsInContext(relatedComponents[k]);
                    if (allRelatedComponents != null && allRelatedComponents.length > 0) {
                        duplicateFound |= startexecutePostProcessForListBoxesOperation(session, allRelatedComponents);
                    }// end of if found somthing for this object
                }// end of if not yet processed
            }// end of for, cached objects to be processed
        } catch (Exception exc) {
            // An exception stops filling quietly, without the duplicate message.
            return;
        }
        if (duplicateFound) {
            MessageBox.post(desktop,
                    designContextRegistry.getString("componentsExistsMsg",
                    "Duplicate component(s) found. Not adding them to list boxes."),
                    new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtDefLabel.TITLE",
                    "Context Definition")).toString(), MessageBox.INFORMATION);
        }
    }

    /**
     * Selects every work part row equal to one of the given components; components that match no
     * row are ignored.
     */
    public void selectComponents(InterfaceAIFComponent[] components) throws Exception {
        Vector vIndices = new Vector();
        // The old selection is cleared before the new one is set.
        workPartsListBox.removeSelectionInterval(0, listModelWP.size());
        for (int j = 0; j < listModelWP.size(); j++) {
            for (int k = 0; k < components.length; k++) {
                // Each row is cast to an item, and equals decides the match.
                if (((IMANComponentItem) listModelWP.elementAt(j)).equals(components[k])) {
                    vIndices.add(new Integer(j));
                }
            }
        }
        int[] indices = new int[vIndices.size()];
        for (int l = 0; l < indices.length; l++) {
            indices[l] = ((Integer) vIndices.elementAt(l)).intValue();
        }
        workPartsListBox.setSelectedIndices(indices);
    }

    /**
     * @return Returns the productContextPanel.
     */
    public ProductContextPanel getProductContextPanel() {
        return productContextPanel;
    }

    /**
     * When a PSEApplication closes, the held structure context object is marked invalid, so the
     * next action asks again before using it.
     */
    public void applicationClosed(AIFApplicationCloseEvent event) {
        if (event.getApplication() instanceof PSEApplication && parentPanelDesignContextApplicationPanel != null) {
            parentPanelDesignContextApplicationPanel.scoIsValid = false;
        }
    }
}
