package com.velnerix.cme.mrm;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.cme.mpp.InterfaceRootComponentEventListener;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.G4MViewer;
import com.velnerix.iman.classification.common.InterfaceG4MCursorListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * The MRM (resource manager) application.
 */
public class MRMApplication extends AbstractCMEApplication implements InterfaceG4MInstanceListener, InterfaceG4MCursorListener {

    protected MRMApplicationPanel m_appPanel = null;
    protected MRMMainPanel m_mainPanel = null;

    protected MRMContext m_MRMRootContext = null;
    protected MRMContext m_MRMSelectedContext = null;

    /**
     * License number checked in the constructor. Without this license the application only gets a
     * reduced File menu and a message.
     */
    private static final int RESOURCE_MGR_USER_LICENSE_NO = 668;

    /** This constructor will create an instance of this application and initialize it. */
    public MRMApplication(AIFDesktop desktop) throws Exception {
        super(desktop);

        // When the license check fails, the contexts, m_appPanel and m_mainPanel all stay null.
        // close() checks m_appPanel for this case.
        if (getApplicationLicense(RESOURCE_MGR_USER_LICENSE_NO)) {
            setRootContext(new MRMContext(this, "ICM"));
            // Root and selected contexts are two separate objects, although both are created with
            // the same "ICM" argument.
            setSelectedContext(new MRMContext(this, "ICM"));
            Debug.println("MRM", "MRMApplication  -constructor- rootContext(init)     = " + m_MRMRootContext);
            Debug.println("MRM", "MRMApplication  -constructor- selectedContext(init) = " + m_MRMSelectedContext);

            // add g4m instance/cursor listeners
            m_MRMRootContext.addG4MInstanceListener(this);
            // The listeners are registered on the root context only, so instanceChanged and
            // cursorChanged react to changes there and not in the selected context.
            m_MRMRootContext.addG4MCursorListener(this);

            // get the appPanel
            m_appPanel = (MRMApplicationPanel) getApplicationPanel();

            // initializing the appPanel will set the AppPanel and all recent objects
            m_appPanel.initPanel();

            // menu and toolbar stuff
            ((MRMApplicationMenuBar) getApplicationMenuBar()).initializeInteropMenus();
            ((MRMApplicationToolBar) getApplicationToolBar()).initializeInteropButtons();
            // the main panel
            m_mainPanel = m_appPanel.getMainPanel();

            // The main panel is fetched only after initPanel, and modeChanged runs only after the
            // interop menus and buttons exist.
            m_mainPanel.modeChanged();
        }
        else {
            //remove the menu stuff
            ((MRMApplicationMenuBar) getApplicationMenuBar()).clear();
            // get the message
            Registry r = Registry.getRegistry(this);
            MessageBox.post(desktop, r.getString("noLicense.MESSAGE"), r.getString("noLicense.TITLE"), MessageBox.ERROR);
        }
    }

    /** Returns the root component.
     * @param rootType String
     * @return AIFComponentContext */
    public AIFComponentContext getRoot(String rootType) {
        return m_appPanel.getRoot(rootType);
    }

    /** Returns the treetable used in the application layout.
     * @return IMANTreeTable */
    public IMANTreeTable getTreeTable() {
        return m_appPanel.getTreeTable();
    }

    /** Sets the root component.
     * @param rootComponent IMANComponent
     * @param rootType String
     */
    public void setRoot(IMANComponent rootComponent, String rootType) {
        // rootComponent must not be null, because toString is called on it before anything else.
        Debug.println("MRM", "MRMApplication.setRoot() - for component: " + rootComponent.toString());

        m_appPanel.setRoot(rootComponent, rootType);
    }

    /** Sets the selectedContext.
     * @param selectedContext MRMContext
     */
    public void setSelectedContext(MRMContext selectedContext) {
        m_MRMSelectedContext = selectedContext;
    }

    /** Sets the rootContext.
     * @param rootContex MRMContext
     */
    public void setRootContext(MRMContext rootContex) {
        m_MRMRootContext = rootContex;
    }

    /** Returns the selectedContext.
     * @return MRMContext */
    public MRMContext getSelectedContext() {
        return m_MRMSelectedContext;
    }

    /** Returns the rootContext.
     * @return MRMContext */
    public MRMContext getRootContext() {
        return m_MRMRootContext;
    }

    /** Add a component to the listener list.
     * @param rcel InterfaceRootComponentEventListener
     */
    public void addRootComponentEventListener(InterfaceRootComponentEventListener rcel) {
        m_appPanel.addRootComponentEventListener(rcel);
    }

    /** Remove a component from the listener list.
     * @param rcel InterfaceRootComponentEventListener
     */
    public void removeRootComponentEventListener(InterfaceRootComponentEventListener rcel) {
        m_appPanel.removeRootComponentEventListener(rcel);
    }

    /**
     * Returns without doing anything when there is no form or no view.
     */
    private void updateClassificationSubPanel(ICSView view) {
        G4MForm form = m_mainPanel.getInClassForm();

        if (form == null) {
            //nothing to do
            return;
        }

        if (view == null) {
            return;
        }

        ICSProperty[] propArray = form.getProperties();

        // An empty property array always takes the new view. A null array takes the comparison
        // branch, so form.getView() must then be non-null.
        if (propArray != null && propArray.length == 0) {
            form.setView(view);
        }
        else {
            if (!form.getView().equals(view)) {
                form.setView(view);
            }
        }

        // Properties are refreshed from the root context on every call, even when the view is
        // unchanged.
        form.setProperties(m_MRMRootContext.getICSApplicationObject().getProperties());

        G4MClassViewer classViewer = m_mainPanel.getInClassSubPanel().getClassViewer();

        if (classViewer != null) {
            // view is non-null here because of the early return above.
            classViewer.viewChanged(view.getViewID(), true);
        }

        G4MViewer g4MViewer = m_mainPanel.getInClassSubPanel().getInstanceViewer().getG4MViewer();

        if (g4MViewer != null) {
            // view exhibit mode - never load property sheet for instance viewer
            g4MViewer.setNoViewDataFound();
        }
    }

    /**
     * Removes the current root BOM line from the browsing table, if there is one. Any exception
     * thrown during the removal is ignored.
     */
    private void removeOldRootNode() {
        // clean up the old root
        BOMLineNode rootNode = null;
        IMANComponentBOMLine prevRootNode = null;
        BOMTreeTable table = null;

        table = (BOMTreeTable) m_mainPanel.getBrowsingTable();

        if (table != null) {
            rootNode = (table).getRootBOMLineNode();

            if (rootNode != null) {
                prevRootNode = rootNode.getBOMLine();
                if (prevRootNode != null) {
                    // The final copies let the anonymous Runnable capture these values. The cast
                    // assumes the browsing table is an MRMTreeTable.
                    final MRMTreeTable helpBomTreeTable = (MRMTreeTable) table;
                    final IMANComponentBOMLine helpPrevRootNode = prevRootNode;
                    try {
                        Utilities.invokeNow(new Runnable() {

                            public void run() {
                                helpBomTreeTable.removeRootNode(helpPrevRootNode);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Clearing the root component and the selection runs outside the try. Errors from clearing the
     * classification panel are shown to the user and not passed on.
     */
    private void clearMainPanelAndClassificationSubPanel() {
        // clear the values in the dragIcon
        //remove all from the ico's ClassForm,dragIcon and ClassTree
        m_mainPanel.clearRootComponent();
        MRMApplicationPanel thisAppPanel = (MRMApplicationPanel) getApplicationPanel();
        thisAppPanel.getRootComponentController().clearSelectedComponent();
        InClassSubPanel inClassPanel = m_mainPanel.getInClassSubPanel();

        try {
            if (inClassPanel != null) {
                inClassPanel.getG4MContext().clear();
                inClassPanel.getG4MForm().removeAll();
                inClassPanel.getG4MForm().repaint();
                G4MViewer instanceViewer = inClassPanel.getInstanceViewer().getG4MViewer();
                instanceViewer.setNoViewDataFound();
                G4MViewer classViewer = inClassPanel.getClassViewer().getG4MViewer();
                classViewer.setNoViewDataFound();
                m_mainPanel.getDragIcon().setType("noType");
            }
        }
        catch (Exception e) {
            MessageBox.post(e);
        }
    }

    /*
     *
     * ************************ Interface InterfaceConfigurable ********************
     *
     */

    /** Returns the RevisionRule to be used to get the latest bom lines.
     * @return IMANComponentRevisionRule */
    public IMANComponentRevisionRule getCurrentRevisionRule() {
        // Returns null when there is no BOM tree panel.
        IMANComponentRevisionRule rule = null;
        InterfaceCMEBOMTreePanel interfacePanel = m_appPanel.getInterfaceCMEBOMTreePanel();

        if (interfacePanel != null) {
            rule = interfacePanel.getRevisionRule();
        }
        return rule;
    }

    /** Set the RevisionRule to be used to get the latest bom lines.
     * @param rule IMANComponentRevisionRule
     */
    public void setRevisionRule(IMANComponentRevisionRule rule) {
        InterfaceCMEBOMTreePanel interfacePanel = m_appPanel.getInterfaceCMEBOMTreePanel();

        if (interfacePanel != null) {
            interfacePanel.setRevisionRule(rule);
        }

        // The instance viewer always gets the rule, even when there is no BOM tree panel to take
        // it.
        m_mainPanel.getInClassSubPanel().getInstanceViewer().setRevisionRule(rule);
    }

    /**
     * command must not be null. Only the two pane commands are handled here; everything else goes
     * to the superclass.
     */
    public void performAction(String command) {
        Debug.println("MRM", "MRMApplication  performAction=" + command);

        if (command.equals("expandDataPane")) {
            //maximize dataViewer or restore
            m_appPanel.expandOrRestoreDataPane();
        }
        else if (command.equals("expandTreePane")) {
            //maximize treepanel or restore
            m_appPanel.expandOrRestoreTreePane();
        }
        else {
            super.performAction(command);
        }
    }

    public void initialize(InterfaceAIFComponent component) {
        // When lauched from desktop
        if (component != null) {
            // A null component leaves the panel empty.
            m_appPanel.open(component);
        }
    }

    public boolean open(InterfaceAIFComponent component) {
        // Always reports success, whatever the panel does with the component.
        m_appPanel.open(component);
        return true;
    }

    /** This method updates the items added to the menu bar and tool bar
     * from the active panel.
     * @param panel to use.
     * @param isActive flag that states whether or not the panel is active.
     */
    public void updateItemsAddedToMenuBarToolBar(InterfaceCMEActivePanel panel, boolean isActive) {
        super.updateItemsAddedToMenuBarToolBar(panel, isActive);
        // we have to set the toolbar for a correct sensitivity
        m_mainPanel.setCorrectToolBarSensitivity();
    }

    /** This should be called when the application window is closing.
     * Returns true if the close was successful and the caller should
     * continue to close the app. */
    public boolean close() throws Exception {
        // The superclass decides first. The save prompt appears only if it agreed to close and a
        // panel exists, which is never the case for an unlicensed application.
        boolean result = super.close();

        if ((m_appPanel != null) && (result == true)) {
            // check for modified imco and ask if it should be saved
            int mode = m_MRMRootContext.getMode();

            // Only edit and new mode prompt for saving. Any other mode closes without asking.
            if (mode == G4MConstants.MODE_EDIT || mode == G4MConstants.MODE_NEW) {
                Debug.println("MRM", "MRMApplication.close() - Resource in edit mode");
                Registry registry = Registry.getRegistry(this);
                int option = JOptionPane.showConfirmDialog(null, registry.getString("saveResource", "Do you want to save the current resource?") + "\n", registry.getString("closeMRMApplication.TITLE", "MRM Application closes"), JOptionPane.YES_NO_OPTION);

                // Answering No discards the changes. An exception from save propagates out of
                // close.
                if (option == JOptionPane.YES_OPTION) {
                    // save modified resource
                    m_MRMRootContext.save();
                }
            }
        }
        return result;
    }

    public BOMTreeTable getBOMTreeTable() {
        return (BOMTreeTable) m_mainPanel.getBrowsingTable();
    }

    /** Returns the current bom window or null if none
     * @return IMANComponentBOMWindow */
    public IMANComponentBOMWindow getBOMWindow() {
        IMANComponentBOMWindow bomWindow = null;
        BOMTreeTable treeTable = null;
        treeTable = (BOMTreeTable) m_mainPanel.getBrowsingTable();

        // A failure in getBOMWindow is reported as null, the same as having no table.
        try {
            if (treeTable == null) {
                return null;
            }

            bomWindow = treeTable.getBOMWindow();
        }
        catch (IMANException e) {
            return null;
        }

        return bomWindow;
    }

    /** Returns the current treetable or null if none
     * @return AbstractViewableTreeTable */
    public AbstractViewableTreeTable getAbstractViewableTreeTable() {
        AbstractViewableTreeTable treeTable = null;
        JTable table = getBrowsingTable();

        if (table instanceof AbstractViewableTreeTable) {
            treeTable = (AbstractViewableTreeTable) table;
        }

        return treeTable;
    }

    /** Does nothing in this application.
     * @param itemRevisionArray IMANComponentItemRevision
     * @param pslDlg GBCApplicationDialog
     */
    public void resetRootBOMWindows(IMANComponentItemRevision[] itemRevisionArray, GBCApplicationDialog pslDlg) throws Exception {
    }

    /** This method gets the BOM compare result.
     * @return GBCResultInterface
     */
    public GBCResultInterface getBOMCompareResult() {
        // Always null, because this application has no BOM compare.
        return null;
    }

    /**
     * Returns the table which is used to display data.
     * @return javax.swing.JTable
     */
    public JTable getBrowsingTable() {
        return m_appPanel.getBrowsingTable();
    }

    /**
     * Returns the currently interfacable class used to display data.
     * @return InterfaceConfigurable
     */
    public InterfaceConfigurable getCurrentConfigurable() {
        return m_appPanel.getInterfaceCMEBOMTreePanel();
    }

    /** Returns the current treetable or null if none
     * @return BOMTreeTable */
    public BOMTreeTable getViewableTreeTable() {
        BOMTreeTable treeTable = null;
        JTable table = getBrowsingTable();

        if (table instanceof BOMTreeTable) {
            treeTable = (BOMTreeTable) table;
        }

        return treeTable;
    }

    /** Returns the current treetables or null if none
     * @return AbstractViewableTreeTable[] */
    public AbstractViewableTreeTable[] getViewableTreeTables() {
        // Returns null rather than an empty array when there is no BOM tree table; otherwise the
        // array has exactly one entry.
        AbstractViewableTreeTable[] treeTables = null;
        BOMTreeTable viewableTreeTable = getViewableTreeTable();

        if (viewableTreeTable != null) {
            treeTables = new AbstractViewableTreeTable[1];
            treeTables[0] = viewableTreeTable;
        }
        return treeTables;
    }

    /* *************************** I N T E R F A C E S *******************************/
    // this is the cursor listener

    public void cursorChanged() {
    }

    // this is the instance listener

    public void instanceChanged(boolean isInClass) {
        // The unclassified clear below and the no-item branch can both run for the same event. The
        // clear always happens first.
        try {
            IMANComponent component = m_MRMRootContext.getClassifiedComponent();
            // enable/disable drag icon
            m_mainPanel.getDragIcon().setEnabled(isInClass);

            // clear the panels if the item is not classified
            if (m_MRMRootContext.getICSApplicationObject().getCursorCount() == 0) {
                Debug.println("MRM", "MRMApplication.instanceChanged() - The current item is NOT classified!");
                clearMainPanelAndClassificationSubPanel();
            }

            // the instance has no attached item
            if (component == null) {
                Debug.println("MRM", "MRMApplication.instanceChanged() - The current ICO has NO item attached!");
                //clean up the old root
                //if null remove the old one
                removeOldRootNode();
                // The old root is removed from the table before the root component and the
                // selection are cleared.
                m_mainPanel.clearRootComponent();
                MRMApplicationPanel thisAppPanel = (MRMApplicationPanel) getApplicationPanel();
                thisAppPanel.getRootComponentController().clearSelectedComponent();
                // The "Form" base view is fetched here and applied at the end, after the labels
                // and drag icon have been reset.
                ICSView formView = m_MRMRootContext.getBaseView("Form");
                m_mainPanel.setRootResourceLabelText(m_MRMRootContext.getICSApplicationObject(), null);
                m_mainPanel.setSelectedResourceLabelText(m_MRMRootContext.getICSApplicationObject(), null);
                // clear the values in the dragIcon
                m_mainPanel.getDragIcon().setType("noType");
                // set the initial view
                updateClassificationSubPanel(formView);
            }
            else {
                // set the correct root item
                Debug.println("MRM", "MRMApplication.instanceChanged() - The current ICO has an item attached!");
                // An attached item always becomes the root under the type "Product".
                setRoot(component, "Product");
                m_mainPanel.setRootResourceLabelText(m_MRMRootContext.getICSApplicationObject(), null);
                m_mainPanel.setSelectedResourceLabelText(m_MRMRootContext.getICSApplicationObject(), null);
                // set the values in the dragIcon
                m_mainPanel.getDragIcon().setType(component.getType());

            }
        }
        catch (IMANException imane) {
            // The exception is only dumped, so the caller sees no failure even if the panels were
            // partly updated.
            imane.dump();
        }
    }
}
