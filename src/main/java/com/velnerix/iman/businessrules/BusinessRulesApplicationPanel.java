/*
 * Builds a tabbed panel for viewing, importing and exporting business rule groups. A preference
 * list (or a built-in default) chooses the tabs; each recognized key builds a rule tree and/or
 * panel and appends entries, in step, to parallel vectors that map tab indices and checkbox
 * indices back to rule group names. The export and import buttons queue session operations that
 * reuse one file chooser, swapping in a checkbox or radio-button accessory, and then call the
 * session's import/export service. Compare-and-import exports all current rules to a temporary
 * file, merges it with the chosen file through a comparison dialog, writes the merged DOM to
 * another temporary file and imports that. After any import, refresh reloads the rule trees and
 * the hide-type panel; setReadOnlyFlag pushes read-only state to the same trees and panels and
 * toggles both buttons.
 */
package com.velnerix.iman.businessrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.businessrules.common.AbstractRuleTree;
import com.velnerix.iman.businessrules.common.ActionRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.ActionRuleTree;
import com.velnerix.iman.businessrules.common.CompoundPropertyDefaultPanel;
import com.velnerix.iman.businessrules.common.CompoundPropertyListTree;
import com.velnerix.iman.businessrules.common.CompoundPropertyTree;
import com.velnerix.iman.businessrules.common.DeepCopyRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.DeepCopyRuleTree;
import com.velnerix.iman.businessrules.common.ExtensionRulePanel;
import com.velnerix.iman.businessrules.common.HideTypeRulePanel;
import com.velnerix.iman.businessrules.common.IdContextRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.IdContextRulePanel;
import com.velnerix.iman.businessrules.common.IdContextRuleTree;
import com.velnerix.iman.businessrules.common.NamingRuleTree;
import com.velnerix.iman.businessrules.common.PropertyRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.PropertyRuleTree;
import com.velnerix.iman.businessrules.common.RelationRulePanel;
import com.velnerix.iman.businessrules.comparetree.XMLCompareDomFactory;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * A Business Rules Management Application panel.
 */
public class BusinessRulesApplicationPanel extends JPanel {

    /**
     * Rule group names handed to the import/export service and stored per tab in businsessRules;
     * the extension group expands to three other names on export, and the naming group adds
     * NAME_FIELD.
     */
    protected final String NAME_RULE = "NameRule";
    protected final String NAME_FIELD = "NameField";
    protected final String DEEP_COPY_RULE = "DeepCopyRule";
    protected final String GRM_RULE = "ImanGRM";
    protected final String ACTION_RULE = "TypeCannedMethod";
    protected final String COMPOUND_PROPERTY_RULE = "ImanCompoundPropDef";
    protected final String TYPE_DISPLAY_RULE = "HideTypeRule";
    protected final String IDCONTEXT_RULE = "IdContextRule";
    protected final String PROPERTY_RULE = "PropRule";
    protected final String EXTENSION_RULE = "ExtensionConfiguration";
    protected final String EXTENSIONS_RULE = "Extension";
    protected final String TYPEBMOPERATION_RULE = "TypeBMOperation";
    protected final String PROPERTYBMOPERATION_RULE = "PropertyBMOperation";
    protected final String ALL_RULE = "ALL";
    /**
     * Registry keys for the two import radio button labels, not group names.
     */
    protected final String COMPARE_IMPORT = "compareAndImport";
    protected final String IMPORT_ONLY = "importOnly";

    /**
     * businsessRules gets one group name per added tab, in tab order, so a selected tab index can
     * be turned into its group name. ruleTrees holds only the groups backed by an AbstractRuleTree
     * (naming, action, deep copy, compound property, id context, property) and is what refresh,
     * getRuleTree and setReadOnlyFlag walk.
     */
    protected Vector           businsessRules, ruleTrees;
    /**
     * Taken from the application in the constructor and used for preferences, the import/export
     * service and queuing the button operations.
     */
    protected IMANSession      session = null;
    /**
     * Passed as the parent frame to every rule tree; initializePanel runs inside the constructor,
     * so it is still null when the trees are built.
     */
    protected Frame            parent = null;
    /**
     * One chooser serves both import and export; each operation resets its approve tooltip,
     * mnemonic and accessory before showing it.
     */
    protected JFileChooser     fileChooser;
    /**
     * Both scroll panes stay attached to this panel's fields for its lifetime; only their viewport
     * contents and visibility are set, by initializePanel and the button operations.
     */
    protected JScrollPane      importAccessoryScrollPane;
    protected JScrollPane      exportAccessoryScrollPane;

    /**
     * Both buttons are disabled while the panel is read-only and re-enabled when it leaves
     * read-only mode.
     */
    protected JButton          importButton = null, exportButton = null;
    /**
     * Source of every label, tooltip, icon and message text, looked up by key; icons use the key
     * plus ".ICON".
     */
    protected Registry         r;
    /**
     * Starts false, so calling setReadOnlyFlag(false) before any other call changes nothing.
     */
    protected boolean          readOnlyFlag = false;

    protected AbstractAIFUIApplication businessrulesApp;
    /**
     * Left null when the lookup in the constructor throws; the later import and export calls sit
     * in try blocks that report such failures in a message box.
     */
    protected IMANImportExportService importExportService;

    /**
     * Kept so setReadOnlyFlag can reach the relation and hide-type panels, which have no rule
     * tree; each stays null when its key is not in the shown list.
     */
    protected RelationRulePanel    rrPanel = null;
    protected HideTypeRulePanel    htRulePanel = null;
    /**
     * Checked for null before use; this class never assigns it, so only a subclass or caller could
     * make it non-null.
     */
    protected IdContextRulePanel   idContextRulePanel = null;

    /** Groups available for export. */
    protected Vector exportableRuleGroups = null;

   /**
     * Constructor.
     *
     * @param businessrulesApp the business rules management application.
     */
    public BusinessRulesApplicationPanel(AbstractAIFUIApplication businessrulesApp) {
        // BorderLayout so the content panel built in initializePanel fills the center.
        super( new BorderLayout() );
        this.businessrulesApp = businessrulesApp;
        // The registry must be set before initializePanel, which resolves every label and icon
        // through it.
        r = Registry.getRegistry( this );
        // The session must be an IMANSession; a different session type fails this cast and the
        // panel is not built.
        session = (IMANSession) businessrulesApp.getSession();

        // A failure here is swallowed so the tabs can still be built without import or export
        // support.
        try {
            importExportService = session.getImportExportService();
        } catch( Exception e ) {
        }

        // Construct panel.
        initializePanel();

        // Layout the panel.
        validate();
        // Lays out and repaints once after all tabs and buttons have been added.
        repaint();
    }

    /**
     * Does nothing; nothing built by this class is released here.
     */
    public void close(){
    }

    /**
     * Method for placing initial data into the panel.
     *
     */
    public void initializeDisplay() {
    }

    /**
     * Initialize the dialog.
     *
     * @param  component  the component to use for initialization.
     */
    public void initialize( InterfaceAIFComponent component ) {
    }

    /**
     * Constructs the rule tabs and the import/export controls.
     *
     */
    private void initializePanel() {
        // Same lookup as the constructor, which ran just before, so the registry is unchanged.
        r = Registry.getRegistry( this );

        // Accumulate all the ruleTrees.
        businsessRules = new Vector();
        // Both vectors are rebuilt here, so calling this method again would drop the earlier trees
        // from refresh and read-only handling.
        ruleTrees = new Vector();

        // Local to this method; the export listener reads it later to pick the default checkbox
        // from the current tab.
        JTabbedPane tabPanel = new JTabbedPane();

        // Group names
        Vector exportableRuleGroups = new Vector();

        // Rule group keys
        Vector ruleKeys = new Vector();

        // ====================================
        // Retrieve the preference for the rules which need to be shown
        // ====================================
        String[] shownRules = null;

        // Read from the "all" preference scope under "rulesShown"; any exception leaves shownRules
        // null, which selects the default list below.
        try {
            shownRules = session.getPreferenceService().getStringArray( IMANPreferenceService.IMAN_preference_all, "rulesShown" );
        } catch( Exception e ) {
        }

        // ====================================
        // No preferences. Use default list.
        // ====================================
        if (shownRules == null || shownRules.length <= 0) {
            // defaults
            shownRules = new String[] { "namingRule",
                                        "actionRule",
                                        "deepCopyRule",
                                        "compoundPropertyRule",
                                        "GRMRule",
                                        "typeDisplayRule",
                                        "idContextRule",
                                        "propertyRule",
                                        "extensionRule",
            };
        }

        // The order of keys fixes tab order and checkbox order. A key listed twice builds a second
        // tree, tab and checkbox for the same group, and an unknown key is skipped with no tab.
        for (int i = 0; i < shownRules.length; i++) {
            // Cleared only for unknown keys; suppressed action or extension keys leave it true,
            // and the tab step re-checks suppression instead.
            boolean isARuleSelected = true;
            Component shownRuleComponent = null;

            // The naming tab shows the tree's own UI component directly rather than wrapping the
            // tree in a default panel.
            if (shownRules[i].equals("namingRule")) {
                AbstractRuleTree ruleTree = new NamingRuleTree(parent, session, true);
                ruleTrees.add( ruleTree );
                businsessRules.add( NAME_RULE );
                shownRuleComponent = ruleTree.getRulesUIComponent();
                exportableRuleGroups.add(NAME_RULE);
                ruleKeys.add("namingRule");

            } else if (shownRules[i].equals("actionRule")) {
                // The action group, its tree and its checkbox exist only when suppressActionRules
                // returns false, so a hidden group cannot be exported from this panel.
                if (!suppressActionRules()) {
                    ActionRuleTree ruleTree = new ActionRuleTree(parent, session);
                    ruleTrees.add( ruleTree );
                    businsessRules.add( ACTION_RULE );
                    shownRuleComponent = new ActionRuleDefaultPanel(businessrulesApp, ruleTree);
                    exportableRuleGroups.add(ACTION_RULE);
                    ruleKeys.add("actionRule");
                }
            } else if (shownRules[i].equals("extensionRule")) {
                // The extension group has no rule tree, so refresh and the tree loop in
                // setReadOnlyFlag do not reach it.
                if (!supressExtensionRules()) {
                    businsessRules.add( EXTENSION_RULE );
                    shownRuleComponent = new ExtensionRulePanel(session);
                    exportableRuleGroups.add(EXTENSION_RULE);
                    ruleKeys.add("extensionRule");
                }

            } else if (shownRules[i].equals("deepCopyRule")) {
                // Built before its panel because the panel is given the tree; the tree also goes
                // into ruleTrees so getRuleTree can find it by group name.
                DeepCopyRuleTree ruleTree = new DeepCopyRuleTree(parent, session);
                ruleTrees.add( ruleTree );
                businsessRules.add( DEEP_COPY_RULE );
                shownRuleComponent = new DeepCopyRuleDefaultPanel(businessrulesApp, ruleTree);
                exportableRuleGroups.add(DEEP_COPY_RULE);
                ruleKeys.add("deepCopyRule");

            } else if (shownRules[i].equals("compoundPropertyRule")) {
                CompoundPropertyTree ruleTree = new CompoundPropertyTree(parent, session);
                ruleTrees.add( ruleTree );
                businsessRules.add( COMPOUND_PROPERTY_RULE );
                shownRuleComponent = new CompoundPropertyDefaultPanel(businessrulesApp, ruleTree);
                exportableRuleGroups.add(COMPOUND_PROPERTY_RULE);
                ruleKeys.add("compoundPropertyRule");

            } else if (shownRules[i].equals("GRMRule")) {
                // The relation panel has no rule tree; it is kept in rrPanel so read-only changes
                // can reach it through setIsDBA.
                businsessRules.add( GRM_RULE );
                shownRuleComponent = new RelationRulePanel (businessrulesApp);
                rrPanel = (RelationRulePanel)shownRuleComponent;
                exportableRuleGroups.add(GRM_RULE);
                ruleKeys.add("GRMRule");

            } else if (shownRules[i].equals("typeDisplayRule")) {
                // Added before the panel is built so the group name stays in step with the tab
                // that is added even when construction fails.
                businsessRules.add( TYPE_DISPLAY_RULE );
                // If the panel cannot be built, the exception is reported and the tab is still
                // added without a component. The businsessRules entry is still added, so tab
                // indices stay aligned; htRulePanel is null in that case.
                try{
                    shownRuleComponent = new HideTypeRulePanel (businessrulesApp);
                } catch( Exception e ) {
                    MessageBox.post(businessrulesApp.getDesktop(), e);
                }
                // Null when construction threw, in which case refresh and setReadOnlyFlag skip the
                // hide-type panel.
                htRulePanel = (HideTypeRulePanel)shownRuleComponent;
                exportableRuleGroups.add(TYPE_DISPLAY_RULE);
                ruleKeys.add( "typeDisplayRule" );

            } else if (shownRules[i].equals("idContextRule")) {
                // The id context tree joins ruleTrees, but the panel built around it is not stored
                // in idContextRulePanel.
                IdContextRuleTree ruleTree = new IdContextRuleTree(parent, session);
                ruleTrees.add( ruleTree );
                businsessRules.add( IDCONTEXT_RULE );
                shownRuleComponent = new IdContextRuleDefaultPanel(businessrulesApp, ruleTree);
                exportableRuleGroups.add(IDCONTEXT_RULE);
                ruleKeys.add( "idContextRule" );

            } else if (shownRules[i].equals("propertyRule")) {
                // Same pattern as the other tree-backed groups: tree, group name, panel, export
                // group and registry key are all added together.
                PropertyRuleTree ruleTree = new PropertyRuleTree(parent, session);
                ruleTrees.add( ruleTree );
                businsessRules.add( PROPERTY_RULE );
                shownRuleComponent = new PropertyRuleDefaultPanel(businessrulesApp, ruleTree);
                exportableRuleGroups.add( PROPERTY_RULE);
                ruleKeys.add( "propertyRule");

            } else {
                // Unknown keys add nothing to any vector, so the tab, group and checkbox indices
                // stay aligned.
                isARuleSelected = false;
            }

            // Tab title comes from the registry under the preference key and the icon under that
            // key plus ".ICON". The action and extension checks are repeated because a suppressed
            // key still reaches this step with a null component, and adding it would create an
            // empty tab and shift tab indices against businsessRules.
            if ( isARuleSelected == true ) {
                // Create the panels for each business rule type.
                if( shownRules[i].equals("extensionRule") ) {
                   if( !supressExtensionRules() )
                       tabPanel.addTab(r.getString(shownRules[i]), r.getImageIcon(shownRules[i] + ".ICON"), shownRuleComponent);
                } else if(  shownRules[i].equals("actionRule") ) {
                   if( !suppressActionRules() )
                       tabPanel.addTab(r.getString(shownRules[i]), r.getImageIcon(shownRules[i] + ".ICON"), shownRuleComponent);
                } else
                    tabPanel.addTab(r.getString(shownRules[i]), r.getImageIcon(shownRules[i] + ".ICON"), shownRuleComponent);
            }
        }

        // Register a listener for changes in the rule tab panel.
        tabPanel.addChangeListener(
                                   new ChangeListener(){
                                       // Calls madeVisible(true) on the newly selected tab when
                                       // its component is one of the listed panel types; the first
                                       // instanceof match wins. The listener is added after all
                                       // tabs, so the first tab, selected when it was added, gets
                                       // no call until the user leaves it and comes back.
                                       public void stateChanged(ChangeEvent e) {
                                           JTabbedPane pane = (JTabbedPane) e.getSource();
                                           // Get current tab
                                           Component cpnt = pane.getSelectedComponent();

                                           // A tab whose component could not be built (the
                                           // hide-type case) has a null component and is ignored.
                                           if (cpnt != null){
                                               // Notify relation pane that is is visible
                                               if (cpnt instanceof RelationRulePanel)
                                                   ((RelationRulePanel) cpnt).madeVisible(true);

                                               // Notify show hide type rule pane that it is visible
                                               else if (cpnt instanceof HideTypeRulePanel)
                                                   ((HideTypeRulePanel) cpnt).madeVisible(true);
                                               // Notify Deep Copy rule pane that it is visible
                                               else if (cpnt instanceof DeepCopyRuleDefaultPanel)
                                                   ((DeepCopyRuleDefaultPanel)cpnt).madeVisible(true);
                                               // Notify Action rule pane that it is visible
                                               else if (cpnt instanceof ActionRuleDefaultPanel)
                                                   ((ActionRuleDefaultPanel)cpnt).madeVisible(true);
                                               // Notify Id Context rule pane that it is visible
                                               else if (cpnt instanceof IdContextRuleDefaultPanel)
                                                   ((IdContextRuleDefaultPanel)cpnt).madeVisible(true);
                                               // Notify Compound Property rule pane that it is visible
                                               else if (cpnt instanceof CompoundPropertyDefaultPanel)
                                                   ((CompoundPropertyDefaultPanel)cpnt).madeVisible(true);
                                               // Notify Extension rule pane that it is visible
                                               else if (cpnt instanceof ExtensionRulePanel)
                                                   ((ExtensionRulePanel)cpnt).madeVisible(true);
                                               // Notify Property rule pane that it is visible
                                               else if (cpnt instanceof PropertyRuleDefaultPanel)
                                                   ((PropertyRuleDefaultPanel)cpnt).madeVisible(true);
                                           }
                                       }
                                   }
                                   );

        // setup filechooser for import/export buttons.
        fileChooser = new JFileChooser(Utilities.getCookie("filechooser", "BusinessRules.DIR", true));

        // The chooser opens in the directory saved under the "BusinessRules.DIR" cookie; each
        // successful import or export saves the chosen file's directory back there.
        importAccessoryScrollPane = new JScrollPane(); //empty
        exportAccessoryScrollPane = new JScrollPane(); //empty

        // set up an accessory panel that will contain checkboxes of rule groups to be chosen
        // from prior to an exporting
        JPanel exportAccessoryPanel = new JPanel(new VerticalLayout(1,1,1,1,1));

        // add the "All" option
        final JCheckBox allOption = new JCheckBox( r.getString("allRule") );

        // one checkbox per exportable rule group
        final JComponent options[] = new JComponent[ruleKeys.size()];

        // Copies the All box's new state to every group box; setSelected on those boxes does not
        // fire their action listeners, so they do not clear All again. The export operation's
        // doClick on All runs this listener too.
        allOption.addActionListener(
                                    new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            JCheckBox jcb = (JCheckBox) e.getSource();
                                            // Set the status of all the checkboxes with the state of the "All"
                                            // checkbox.
                                            if (options != null && options.length != 0) {
                                                for (int i = 0; i < options.length; i++) {
                                                    ((JCheckBox) options[i]).setSelected(jcb.isSelected());
                                                }
                                            }
                                        }
                                    }
                                    );
        // "top.bind" stacks the boxes from the top of the VerticalLayout panel.
        exportAccessoryPanel.add( "top.bind", allOption );

        exportAccessoryPanel.add("top.bind", new JSeparator());

        // Box i matches ruleKeys and exportableRuleGroups at index i, because every tab branch
        // above appends to both lists together; the label is the registry string for the key.
        for(int i=0; i < ruleKeys.size(); i++) {
            JCheckBox cb = new JCheckBox(r.getString((String)ruleKeys.elementAt(i)));
            cb.addActionListener(
                                 new ActionListener() {
                                     // Unticking any group box clears All; ticking every group box
                                     // by hand does not tick All.
                                     public void actionPerformed(ActionEvent e) {
                                         JCheckBox jcb = (JCheckBox) e.getSource();

                                         // If any other checkbox is unchecked,
                                         // make sure to undo the "All" checkbox
                                         if (!jcb.isSelected()) {
                                             allOption.setSelected(false);
                                         }
                                     }
                                 }
                                 );
            // Stored in options so the All listener, the reset in the export operation and the
            // selection loop can reach every box by index.
            options[i] = cb;
            exportAccessoryPanel.add( "top.bind", options[i] );
        }

        exportAccessoryPanel.setBorder(BorderFactory.createEtchedBorder());
        exportAccessoryScrollPane.setViewportView(exportAccessoryPanel);

        // Label, icon and tooltip come from the registry keys "exportRule", "exportRule.ICON" and
        // "exportRule.TIP".
        exportButton = new JButton( r.getString("exportRule"), r.getImageIcon("exportRule.ICON") );
        exportButton.setToolTipText(r.getString("exportRule.TIP"));

        exportButton.addActionListener(
                                       new ActionListener() {
                                           // The export itself runs as an operation queued on the
                                           // session, titled with the export label plus "...".
                                           public void actionPerformed(ActionEvent ae) {

                                               session.queueOperation( new AbstractAIFOperation( r.getString("exportRule") + "..." ) {
                                                       public void executeOperation() throws Exception {
                                                           // Reset all options before displaying
                                                           for(int i=0; i < options.length; i++ ) {
                                                               ((JCheckBox)options[i]).setSelected(false);
                                                           }
                                                           // Every box, All included, is cleared so choices
                                                           // from an earlier export do not carry over.
                                                           allOption.setSelected( false );

                                                           fileChooser.setApproveButtonToolTipText(r.getString("exportRule.TIP"));
                                                           // Uses the first character of the export label, so
                                                           // an empty label throws here before the chooser is
                                                           // shown.
                                                           fileChooser.setApproveButtonMnemonic(r.getString("exportRule").charAt(0));
                                                           // -1 when the pane has no tabs, which leaves every
                                                           // box unticked.
                                                           int whichTab = tabPanel.getSelectedIndex();

                                                           fileChooser.setAccessory( exportAccessoryScrollPane );

                                                           // check the current chosen group by default
                                                           String currGroup = whichTab < 0 ? "" : businsessRules.elementAt(whichTab).toString();

                                                           // The deep copy tab ticks All by clicking it, which
                                                           // ticks every group. Any other tab clicks its own
                                                           // box, found by position in exportableRuleGroups;
                                                           // for example with tabs naming, deep copy and
                                                           // property, the property tab (index 2) gives
                                                           // "PropRule", index 2, and only box 2 is ticked.
                                                           if( currGroup.equals(DEEP_COPY_RULE)) {
                                                               allOption.doClick();
                                                           } else if( whichTab >= 0 ) {
                                                               ((JCheckBox)options[exportableRuleGroups.indexOf(currGroup)]).doClick();
                                                           }

                                                           // Only the export accessory is visible while this
                                                           // chooser is showing.
                                                           exportAccessoryScrollPane.setVisible(true);
                                                           importAccessoryScrollPane.setVisible(false);
                                                           exportAccessoryScrollPane.setVisible(true);

                                                           // Display the dialog and obtain the result.
                                                           int result = fileChooser.showDialog( BusinessRulesApplicationPanel.this, r.getString("exportRule") );

                                                           // Cancel was hit.
                                                           //
                                                           if( result == JFileChooser.CANCEL_OPTION ) {
                                                               // Only an explicit cancel stops here; an approve
                                                               // result continues to the selected file.
                                                               return;
                                                           }

                                                           // Approve was hit.  Obtain selected file.
                                                           File file = fileChooser.getSelectedFile().getAbsoluteFile();

                                                           // Appends ".xml" when the path does not already end
                                                           // with it in any case: "rules" becomes "rules.xml",
                                                           // while "Rules.XML" is kept as is.
                                                           String origFName = file.getAbsolutePath();
                                                           if( (origFName != null) && !(origFName.toLowerCase().endsWith(".xml"))) {
                                                               file = new File(origFName + ".xml");
                                                           }

                                                           // Repeats while the chosen file already exists: a
                                                           // YES on the overwrite prompt keeps the file, any
                                                           // other answer shows the chooser again. The loop
                                                           // also ends when the user picks a name that does not
                                                           // exist yet or the new result is not APPROVE_OPTION.
                                                           while (result == JFileChooser.APPROVE_OPTION && file.exists() == true) {
                                                               String msg = "";

                                                               if (file.exists()) {
                                                                   String title = r.getString("existConfirm.TITLE");
                                                                   msg = r.getString("file") + " "
                                                                   + file.getName() + " " + r.getString("existConfirm");

                                                                   // The prompt text is the registry "file" string, the
                                                                   // file name and the "existConfirm" string, under the
                                                                   // "existConfirm.TITLE" title.
                                                                   int status = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame( BusinessRulesApplicationPanel.this ), title, msg);

                                                                   if ( status == ConfirmationDialog.YES ){
                                                                       break;
                                                                   }
                                                               }
                                                               // Display the dialog and obtain the result.
                                                               result = fileChooser.showDialog( BusinessRulesApplicationPanel.this, r.getString("exportRule") );
                                                               // Approve was hit.  Obtain selected file.
                                                               file = fileChooser.getSelectedFile().getAbsoluteFile();
                                                               // The new choice gets the same ".xml" handling as
                                                               // the first one before the existence check runs
                                                               // again.
                                                               origFName = file.getAbsolutePath();
                                                               if( (origFName != null) && !(origFName.toLowerCase().endsWith(".xml"))) {
                                                                   file = new File(origFName + ".xml");
                                                               }
                                                           }

                                                           // Export happens only when the last chooser result
                                                           // is APPROVE_OPTION.
                                                           if (result == JFileChooser.APPROVE_OPTION) {
                                                               // check to see which element is selected and store
                                                               Vector selectedGroup = new Vector();
                                                               // When All is ticked only ALL_RULE is sent, whatever
                                                               // the other boxes show.
                                                               if( allOption.isSelected() ) {
                                                                   selectedGroup.add( ALL_RULE );
                                                               } else {
                                                                   // Group names are collected in checkbox order; with
                                                                   // naming and extension ticked the list is NameRule,
                                                                   // NameField, Extension, TypeBMOperation,
                                                                   // PropertyBMOperation. With nothing ticked the list
                                                                   // is empty and is still sent to the service.
                                                                   for (int i = 0; i < options.length; i++) {
                                                                       if (((JCheckBox) options[i]).isSelected()) {

                                                                           // Extension rules are exported as three separate groups
                                                                           if( EXTENSION_RULE.equals(exportableRuleGroups.elementAt(i)) ) {
                                                                               // One extension checkbox stands for the three group
                                                                               // names the service exports separately.
                                                                               selectedGroup.add(EXTENSIONS_RULE);
                                                                               selectedGroup.add(TYPEBMOPERATION_RULE);
                                                                               selectedGroup.add(PROPERTYBMOPERATION_RULE);
                                                                           } else {
                                                                               selectedGroup.add(exportableRuleGroups.elementAt(i));
                                                                               if( NAME_RULE.equals(exportableRuleGroups.elementAt(i)) ) {
                                                                                   // The naming group is always exported together with
                                                                                   // NAME_FIELD.
                                                                                   selectedGroup.add( NAME_FIELD );
                                                                               }
                                                                           }
                                                                       }
                                                                   }
                                                               }

                                                               // The service takes a String array, so the collected
                                                               // names are copied out of the Vector.
                                                               String[] selectedGroupAry = (String[]) selectedGroup.toArray( new String[selectedGroup.size()] );

                                                               // Export failures, including a missing service, are
                                                               // shown in a message box instead of ending the
                                                               // operation.
                                                               try {
                                                                   importExportService.exportBusinessRules(selectedGroupAry, file.getAbsolutePath());
                                                               } catch (Exception e) {
                                                                   MessageBox.post(businessrulesApp.getDesktop(), e);
                                                               }
                                                               // Runs after the catch, so the directory is
                                                               // remembered even when the export failed.
                                                               Utilities.setCookie("filechooser", true, "BusinessRules.DIR", file.getParent());
                                                           }
                                                       }
                                                   } );
                                           }
                                       }
                                       );

        // Holds the two import-mode radio buttons shown as the chooser accessory during import.
        JPanel importAccessoryPanel = new JPanel(new VerticalLayout(1,1,1,1,1));
        importAccessoryPanel.setBorder(BorderFactory.createEtchedBorder());

        // rb1 imports the chosen file as is; rb2 compares it with the current rules first.
        final JRadioButton rb1 = new JRadioButton( r.getString(IMPORT_ONLY) );
        final JRadioButton rb2 = new JRadioButton( r.getString(COMPARE_IMPORT) );

        // Group the radio buttons so only one can be selected
        final ButtonGroup group = new ButtonGroup();
        // The ButtonGroup keeps exactly one mode selected once rb1 is set below.
        group.add(rb1);
        group.add(rb2);

        importAccessoryPanel.add("top.bind", rb1);
        importAccessoryPanel.add("top.bind", rb2);

        importAccessoryScrollPane.setViewportView(importAccessoryPanel);
        // Import-only is the default mode, and the chosen mode persists between imports.
        rb1.setSelected(true);

        // Label, icon and tooltip come from the registry keys "importRule", "importRule.ICON" and
        // "importRule.TIP".
        importButton = new JButton( r.getString("importRule"), r.getImageIcon("importRule.ICON") );
        importButton.setToolTipText(r.getString("importRule.TIP"));

        importButton.addActionListener(
                                       new ActionListener() {
                                           public void actionPerformed(ActionEvent ae) {
                                               // The import runs as an operation queued on the
                                               // session, titled with the import label plus " ...".
                                               session.queueOperation( new AbstractAIFOperation( r.getString("importRule") + " ..." ) {
                                                       public void executeOperation() throws Exception {
                                                           fileChooser.setApproveButtonToolTipText(r.getString("importRule.TIP"));
                                                           fileChooser.setApproveButtonMnemonic(r.getString("importRule").charAt(0));
                                                           // Swaps in the radio buttons; the export accessory
                                                           // is hidden below in case it is still showing.
                                                           fileChooser.setAccessory( importAccessoryScrollPane );

                                                           // Hides the export checkboxes and shows the radio
                                                           // buttons for this dialog.
                                                           exportAccessoryScrollPane.setVisible(false);
                                                           importAccessoryScrollPane.setVisible(true);

                                                           // Display the dialog and obtain the result.
                                                           int result = fileChooser.showDialog( BusinessRulesApplicationPanel.this, r.getString("importRule") );

                                                           // Cancel was hit.
                                                           //
                                                           if( result == JFileChooser.CANCEL_OPTION ) {
                                                               // Only an explicit cancel stops the import before a
                                                               // file is read.
                                                               return;
                                                           }

                                                           // Approve was hit.  Obtain selected file.
                                                           File file = fileChooser.getSelectedFile().getAbsoluteFile();

                                                           // Unlike export, no ".xml" is appended: the chosen
                                                           // file must already exist and end in ".xml" (any
                                                           // case). Each failed check shows an error and
                                                           // reopens the chooser, until a valid file is picked
                                                           // or the result is no longer APPROVE_OPTION.
                                                           while (result == JFileChooser.APPROVE_OPTION && (!file.exists() || (file.getAbsolutePath().toLowerCase().endsWith(".xml") == false) )) {
                                                               String msg = "";
                                                               // A missing file is reported first; only an existing
                                                               // file can get the not-XML message.
                                                               if (!file.exists()) {
                                                                   msg = r.getString("file") + " "
                                                                   + file.getName() + " " + r.getString("notExist");
                                                               } else {
                                                                   msg = r.getString("file") + " "
                                                                   + file.getName() + " " + r.getString("notXMLFile");
                                                               }
                                                               // Modal, so the chooser is reopened only after the
                                                               // user closes the error box.
                                                               MessageBox m = new MessageBox(AbstractAIFDialog.getParentFrame( BusinessRulesApplicationPanel.this ),
                                                                                             msg,
                                                                                             r.getString("error"), MessageBox.ERROR);
                                                               m.setModal(true);
                                                               m.setVisible(true, false);
                                                               // Display the dialog and obtain the result.
                                                               result = fileChooser.showDialog( BusinessRulesApplicationPanel.this, r.getString("importRule") );
                                                               // Approve was hit.  Obtain selected file.
                                                               file = fileChooser.getSelectedFile().getAbsoluteFile();
                                                           }

                                                           // Import happens only when the last chooser result
                                                           // is APPROVE_OPTION.
                                                           if (result == JFileChooser.APPROVE_OPTION) {
                                                               // One catch covers both modes, so a failure at any
                                                               // step of compare-and-import stops the remaining
                                                               // steps and is shown in a message box.
                                                               try{

                                                                   // Importing only to the database
                                                                   if( rb1.isSelected()) {
                                                                       // Import-only sends the chosen file straight to the
                                                                       // service.
                                                                       importExportService.importBusinessRules(file.getAbsolutePath());
                                                                   }

                                                                   // Compare and Import option
                                                                   else if( rb2.isSelected() ) {

                                                                       // Step 1. Create the temporary export file from the database
                                                                       File tempExportFile = File.createTempFile("tmp", ".xml");
                                                                       // The temporary file is removed when the JVM exits,
                                                                       // not when this import finishes.
                                                                       tempExportFile.deleteOnExit();
                                                                       // A one-element array holding ALL_RULE exports every
                                                                       // rule group currently stored, giving the comparison
                                                                       // a full snapshot.
                                                                       String[] selectedGroup = new String[1];
                                                                       selectedGroup[0] = ALL_RULE;
                                                                       // The snapshot is the first path given to the
                                                                       // comparison dialog and the chosen import file the
                                                                       // second.
                                                                       importExportService.exportBusinessRules(selectedGroup, tempExportFile.getAbsolutePath());

                                                                       // Step 2. Compare and Merge the two xml files (one is the imported file, the
                                                                       //         other is the exported temp file for comparison.)
                                                                       BusinessRulesComparisonDialog comparisonDialog = new BusinessRulesComparisonDialog(
                                                                                                                                                          AbstractAIFDialog.getParentFrame( BusinessRulesApplicationPanel.this),
                                                                                                                                                          r.getString("businessRuleCompareDialog.TITLE"),
                                                                                                                                                          tempExportFile.getAbsolutePath(),
                                                                                                                                                          file.getAbsolutePath());


                                                                       // Get back what to do
                                                                       if( comparisonDialog.isOkToProceed() ) {
                                                                           // The dialog's choices are read in a fixed order:
                                                                           // complete compare, then add-merge, then
                                                                           // change-merge, passing 0, 1 or 2 as the third
                                                                           // argument for the first one set.
                                                                           XMLCompareDomFactory domFactory = null;

                                                                           if( comparisonDialog.isDoCompleteCompare() )
                                                                               domFactory = new XMLCompareDomFactory(new BusinessModelerDomLoader(), comparisonDialog.getRootNode(), 0 );
                                                                           else if( comparisonDialog.isDoAddMergeCompare())
                                                                               domFactory = new XMLCompareDomFactory(new BusinessModelerDomLoader(), comparisonDialog.getRootNode(), 1 );
                                                                           else if( comparisonDialog.isDoChgMergeCompare())
                                                                               domFactory = new XMLCompareDomFactory(new BusinessModelerDomLoader(), comparisonDialog.getRootNode(), 2);

                                                                           // The result of the DOM combining is stored in a temporary file
                                                                           Transformer transformer = (TransformerFactory.newInstance()).newTransformer();
                                                                           // The merged DOM is written to its own temporary
                                                                           // file because the service imports from a file path.
                                                                           File tempCombinedFile = File.createTempFile("tmp", ".xml");
                                                                           tempCombinedFile.deleteOnExit();
                                                                           // A default Transformer copies the merged DOM
                                                                           // unchanged into the temporary file.
                                                                           transformer.transform(new DOMSource(domFactory.getDomDocument()), new StreamResult(tempCombinedFile));

                                                                           // The merged file is imported in place of the chosen
                                                                           // file; if the user did not confirm in the dialog,
                                                                           // nothing is imported.
                                                                           importExportService.importBusinessRules(tempCombinedFile.getAbsolutePath());
                                                                       }
                                                                   }
                                                               } catch (Exception e) {
                                                                   // Any failure in either mode, including creating a
                                                                   // temporary file or merging, ends up here.
                                                                   MessageBox.post(businessrulesApp.getDesktop(), e);
                                                               }
                                                               // Like export, the chooser directory is saved even
                                                               // after a failed import.
                                                               Utilities.setCookie("filechooser", true, "BusinessRules.DIR", file.getParent());
                                                               // Reloads the trees and the hide-type panel so the
                                                               // tabs match the rules after the import, whether or
                                                               // not it succeeded.
                                                               refresh();
                                                           }
                                                       }
                                                   });
                                           }
                                       }
                                       );

        // Both buttons are bound to the right edge in the order export, import.
        JPanel buttonPanel = new JPanel( new HorizontalLayout() );
        buttonPanel.add("right", exportButton);
        buttonPanel.add("right", importButton);

        // The tabs take the free space and the button row stays bound to the bottom.
        JPanel contentPanel = new JPanel( new VerticalLayout( 2, 2, 2, 2, 4 ) );
        contentPanel.add("unbound", tabPanel);
        contentPanel.add("bottom.bind", buttonPanel);

        this.add( contentPanel, BorderLayout.CENTER );
    }

    /**
     * Finds a rule tree with the given name.
     *
     */
    protected AbstractRuleTree getRuleTree( String name ) {
        // Only the deep copy group is matched: a name equal to DEEP_COPY_RULE ignoring case
        // returns the first DeepCopyRuleTree in ruleTrees. Any other name, or a list with no such
        // tree, gives null.
        AbstractRuleTree ruleTree = null;

        int numTrees = this.ruleTrees.size();
        for( int i=0; i < numTrees; i++ ) {
            // is this the requested one by name
            AbstractRuleTree currTree = (AbstractRuleTree) this.ruleTrees.elementAt(i);
            if( name.equalsIgnoreCase(DEEP_COPY_RULE) && (currTree instanceof DeepCopyRuleTree) ) {
                ruleTree = currTree;
                break;
            }
        }

        return ruleTree;
    }

    /**
     * Refreshes the panel with fresh rule information.
     *
     */
    protected void refresh() {
        // Compound property trees refresh their list tree, skipped when it is null, instead of
        // themselves; every other tree refreshes itself. The extension and relation panels are not
        // refreshed here.
        int numTrees = this.ruleTrees.size();
        for( int i=0; i < numTrees; i++ ) {
            AbstractRuleTree currTree = (AbstractRuleTree) this.ruleTrees.elementAt(i);
            if( currTree instanceof CompoundPropertyTree ) {
                CompoundPropertyListTree cpListTree = ((CompoundPropertyTree)currTree).cpListTree;
                if( cpListTree != null )
                    cpListTree.refresh();
            } else {
                currTree.refresh();
            }
        }
        // Also refresh hide type panel
        if( this.htRulePanel != null )
           this.htRulePanel.refresh();
    }

    /**
     * Switches all displayed rules to or from read only mode.
     *
     */
    public void setReadOnlyFlag( boolean readOnly ){
        // if current status is different from the new status.
        // we need to change it.
        if( this.readOnlyFlag != readOnly ){
            // The flag is stored before anything is notified, and only a real change reaches the
            // trees and panels, so repeated calls with the same value do nothing.
            this.readOnlyFlag = readOnly;
            int n = this.ruleTrees.size();
            for( int i=0; i < n; i++ ){
                ((AbstractRuleTree)this.ruleTrees.elementAt(i)).setReadOnly( readOnly );
            }

            // if readonly it will disable the import and export button.
            this.importButton.setEnabled( !this.readOnlyFlag );
            // The relation panel receives the inverse flag: read-only false means setIsDBA(true).
            this.exportButton.setEnabled( !this.readOnlyFlag );
            if( this.rrPanel != null )
                this.rrPanel.setIsDBA( !this.readOnlyFlag );

            // And show hide type panel
            if( htRulePanel != null )
                htRulePanel.setReadOnly(readOnly);

            // Also notify idcontext panel
            if( idContextRulePanel != null )
                idContextRulePanel.setReadOnly(readOnly);
        }
    }

    /**
     * Checks the preference BMF_SUPPRESS_EXTENSION_RULES_DISPLAY to see whether
     * to supress extension rules. The preference should be TRUE or ON to hide
     * the extension tab in the BusinessRulesManagement Application.
     *
     * @return boolean flag indicating whether to supress the extension tab or not
     *
     */
    public boolean supressExtensionRules() {
        // Reads the site-scope preference; "TRUE" or "ON" in any case hides the extension tab. A
        // missing value, any other value, or an IMANException (printed, then ignored) leaves the
        // tab shown.
        boolean supressRules = false;
        String supressFlag = null;

        try {
            supressFlag = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "BMF_SUPPRESS_EXTENSION_RULES_DISPLAY");
        } catch ( IMANException e ) {
            e.printStackTrace();
        }

        if( supressFlag != null &&
            ( ( supressFlag.compareToIgnoreCase("TRUE")  == 0 )||
              ( supressFlag.compareToIgnoreCase("ON")  == 0 ) ) )
            supressRules = true;
        else
            supressRules = false;
        return supressRules;
    }

    /**
     * Checks the preference BMF_SUPPRESS_ACTION_RULES_DISPLAY to see whether
     * to supress action rules. The Action Rule tab is hidden unless the
     * preference is OFF.
     *
     * @return boolean flag indicating whether to supress the action rule tab or not
     *
     */
    public boolean suppressActionRules() {
        // The opposite default to the extension check: the action tab is hidden unless the site
        // preference is "OFF" in any case. A missing value or an IMANException (printed, then
        // ignored) keeps it hidden.
        boolean supressRules = true;
        String supressFlag = null;

        try {
            supressFlag = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "BMF_SUPPRESS_ACTION_RULES_DISPLAY");
        } catch ( IMANException e ) {
            e.printStackTrace();
        }

        if( supressFlag != null && supressFlag.compareToIgnoreCase("OFF") == 0 ) {
           supressRules = false;
        }
        return supressRules;
    }
}
