/*
 * Hosts the architecture modeler's main panel: a tree of product items stored in a cookie, their
 * product context revisions and the architectures related to them, beside a property table and
 * tabs. Selecting a tree node queues an operation that fills the table. For an architecture, that
 * operation opens or reuses a BOM view embedded from the PSE application, whose opening listener
 * caches the BOM panel per revision and adds the architecture tab. Toolbar toggles choose the
 * layout: the find split, the product panel, or the BOM view with attachment tabs built by a
 * queued operation. Per-item context data, keyed by object string, groups context revisions by
 * their context string for targeting, cutting and the variability panels.
 */
package com.velnerix.iman.architecturemodeler;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AttachmentsPanel;
import com.velnerix.iman.architecturemodeler.actions.NVEAction;
import com.velnerix.iman.architecturemodeler.actions.SaveArchitectureAction;
import com.velnerix.iman.commands.cut.CutCommand;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.architecturemodeler.CreateVariabilityPanel;
import com.velnerix.iman.common.architecturemodeler.DataPanel;
import com.velnerix.iman.common.architecturemodeler.FindProductPanel;
import com.velnerix.iman.common.architecturemodeler.PartSolutionsPanel;
import com.velnerix.iman.common.architecturemodeler.VariabilityPanel;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.IMANCompositePropertyTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAbsOccAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgBlAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.actions.RefreshBOMAction;
import com.velnerix.iman.pse.actions.VariantRuleAction;
import com.velnerix.iman.pse.actions.ViewSetRevRuleAction;
import com.velnerix.iman.pse.commands.RemoveCommand;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.variants.VariantSuperPanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.iButton;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The panel is itself one of the tree's selection listeners and is the clipboard owner for
 * contents that its cut paths place on the clipboard; its ownership callback does nothing.
 */
public class ArchitectureModelerApplicationPanel extends JPanel implements TreeSelectionListener, ClipboardOwner  {

    protected Registry r;
    protected IMANInformationCenter infoCenter;
    protected SplitPane splitPane;
    protected SplitPane architectureSplitPane;
    protected com.velnerix.iman.common.architecturemodeler.FindProductPanel findProductPanel;
    protected SplitPane productPanel;
    protected ArchitectureModelerApplication amApp;

    protected IMANSession session;
    protected IMANTree productTree;
    protected IMANCompositePropertyTable productTable;

    protected JPanel architecturePanel; //Panel to have the com.velnerix.aif.pse panel in

    protected JTabbedPane tabbedPane;
    protected JTabbedPane attachmentTabbedPane;

    protected AttachmentsPanel attachmentPanel;
    protected PartSolutionsPanel partSolutionsPanel;
    protected DataPanel dataPanel;
    protected VariabilityPanel variabilityPanel;
    protected CreateVariabilityPanel contextVarPanel;
    protected JPanel variantPanel;

    /**
     * Cookie key for the stored divider fraction of the find split pane; it is only read here, and
     * a value below 0.01 falls back to 0.25.
     */
    public static  String ARCHITECTURE_MODELER_FIND_SLIDER = "Find_Slider_Location";
    /**
     * Cookie key under which the product tree's items are stored as component strings; tree
     * expansion and initializeDisplay read it, and cutting or adding products rewrites it.
     */
    public static String PRODUCTS = "ProductsUsed";
    /**
     * Static, so every panel instance shares it; each constructor and initializeDisplay reassign
     * it, and the write paths reopen it if it is still null.
     */
    public static Cookie cookie;

    private PSEApplication pseApp;
    private PSEApplicationPanel psePanel;
    /**
     * Only one listener is registered with the PSE application at a time: before an uncached
     * architecture is opened, the previous listener is removed and a new one is added.
     */
    private BOMWindowOpening bomwindowlistener;
    /**
     * BOM window of the architecture currently shown; set on a cache hit in valueChanged or when
     * the PSE application reports an opened component, and returned by getCurrentBOMWindow.
     */
    private IMANComponentBOMWindow bomWin;

    /**
     * Cache of BOM panels keyed by their top item revision. The opening listener removes any entry
     * for the same revision before adding, so each revision has at most one entry. An entry whose
     * panel no longer has a BOM window is dropped when looked up, and cutting an architecture
     * closes and removes its entry.
     */
    private Vector cachedItemRevBOMPanelVector = new Vector(1,1);
    /**
     * Maps a product item's object string to its ProductContextData. updateProductContextData
     * replaces the entry on each call, so two items with the same object string share one slot.
     */
    private Hashtable productItemToProductContextDataHashtable =  new Hashtable(1 ,1.0f);
    /**
     * Context data of the product item behind the latest selection, target lookup or cut. The
     * variability panels read it together with currentContext, so both must be set before those
     * panels are built.
     */
    private ProductContextData currentProdContextInfo;
    /**
     * Copied from the selected architecture's shared NVE setting; it decides whether the
     * attachment tabs include the NVE data tab.
     */
    private boolean hasSharedNVEs = true;
    /**
     * Context string of the selected context revision, or of the context above a selected
     * architecture; reset to null when a product item is selected.
     */
    private String currentContext;
    private Runtime rt = null;

    /**
     * Builds the product tree, property table and tab layout, then wires the toolbar and menu
     * controls. The application's toolbar and menu bar must already exist, because their controls
     * are fetched and cast here.
     */
    public ArchitectureModelerApplicationPanel(AbstractAIFUIApplication abstractAIFUIApplication) throws Exception {
        super(new BorderLayout());

        r = Registry.getRegistry(this);

        amApp = (ArchitectureModelerApplication)abstractAIFUIApplication;
        session = (IMANSession)amApp.getSession();

        cookie = Cookie.getCookie( "architecturemodeler" );
        rt = Runtime.getRuntime();

        productPanel = new SplitPane(0);

        // The tree has four levels: the root at level 0, product items from the cookie at level 1,
        // their deduplicated product context revisions at level 2 and the related architectures at
        // level 3.
        productTree = new IMANTree("Products", session, true, false) {
            public Object[ ] getChildren(AIFTreeNode aifTreeNode) {
                try {

                    // Root children are read again from the cookie on each call, so the tree
                    // follows the stored product list. Strings that fail to convert, or that are
                    // not product items, are skipped, and each kept item's context data is rebuilt
                    // on the way.
                    if (aifTreeNode.getLevel() == 0) {
                        Object[] objects = null;
                        String[] productStrings = null;

                        if (null != cookie) {
                            productStrings = cookie.getStringArray(PRODUCTS);

                            if (productStrings != null && productStrings.length > 0) {
                                Vector itemVector = new Vector(1,1);
                                for (int i=0; i<productStrings.length; i++) {
                                    //Skip any errors
                                    try {
                                        IMANComponent component = (IMANComponent) session.stringToComponent( productStrings[i] );
                                        IMANComponentItem item = (IMANComponentItem)component;
                                        if (null != component && IMANUtilities.isProductItem(item) ) {
                                            itemVector.addElement( component );
                                            //update the ProductContext Data for the each item loaded from the cookie
                                            updateProductContextData(item);
                                        }
                                    }
                                    catch (Exception e) {
                                    }

                                }
                                objects = (InterfaceAIFComponent[]) itemVector.toArray(new InterfaceAIFComponent[itemVector.size()]);
                            }
                        }

                        // Stays null when there is no cookie or no stored product string, so the
                        // root then has no children.
                        return objects;

                    }
                    else if (aifTreeNode.getLevel() == 1) {
                        Object[] object = null;
                        IMANComponentItem item = (IMANComponentItem)aifTreeNode.getComponent();
                        if( null != item )
                        {
                            String strProductItem = item.getObjectString();
                            ProductContextData productContextData = (ProductContextData)productItemToProductContextDataHashtable.get(strProductItem);

                            // A product item's children are the revisions shown in its context
                            // data, one per distinct context string, not every context revision of
                            // the item.
                            if(null != strProductItem && null != productContextData && null != productContextData.getShownItemRevisionArray()) {
                                object = (Object[])productContextData.getShownItemRevisionArray();
                            }

                        }

                        return object;
                    }
                    else if (aifTreeNode.getLevel() == 2) {

                        Object[] contexts = null;
                        IMANComponentItemRevision itemRev = (IMANComponentItemRevision) aifTreeNode.getComponent();

                        if(null == itemRev)
                        {
                            return null;
                        }

                        // Each architecture becomes a context with the revision as parent and the
                        // architecture relation; cutButtonAction later reads that parent from a
                        // level-3 node.
                        contexts = AIFComponentContext.getContexts(itemRev, IMANUtilities.getContextArchitecture(itemRev),
                                IMANUtilities.ARCHITECTURE_RELATION);
                        return contexts;
                    }
                    else
                         return null;
                }
                catch( Exception e )
                {
                    // Any failure while loading children yields no children instead of an error.
                    return null;
                }

            }

            // Widens the selection contexts so that acting on an architecture reaches every
            // context revision that holds it.
            public AIFComponentContext[] getSelectedContexts() {
                ArrayList list = new ArrayList();
                AIFTreeNode [] nodes = getSelectedNodes();

                if( nodes != null )
                {
                    for( int i = 0; i < nodes.length; i++)
                    {
                        AIFTreeNode aifTreeNode = nodes[i];
                        AIFComponentContext context = nodes[i].getContextComponent();

                        if( context != null && context.getComponent() != null )
                        {
                            list.add(context);

                            // One level-2 node anywhere in the selection makes the method return
                            // the tree's default contexts for the whole selection, discarding what
                            // was gathered so far.
                            if(aifTreeNode.getLevel() == 2){
                                return super.getSelectedContexts();
                            }

                            // A level-3 context is swapped for one context per revision returned
                            // by getAllContextRevisions for its parent, each related to the same
                            // architecture by the same relation. If that lookup fails, the node
                            // contributes nothing.
                            if(aifTreeNode.getLevel() == 3){
                                list.remove(context);
                                IMANComponentItemRevision itemRev = (IMANComponentItemRevision) context.getParentComponent();

                                try{
                                    AIFComponentContext[] revContexts = AIFComponentContext.getContexts(IMANUtilities.getAllContextRevisions(itemRev, null),
                                            context.getComponent(), context.getContext());
                                    Utilities.addElements(list, revContexts, true);
                                }catch(IMANException e){
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }

                // An empty result is returned as null, not as an empty array.
                if( !list.isEmpty() )
                {
                    return (AIFComponentContext[]) list.toArray( new AIFComponentContext[list.size()] );
                }

                return null;
            }

            public AIFTreeNode createNode(Object parent, Object aifComponent)
            {
                return new IMANTreeNode(parent, aifComponent)
                {
                    public boolean isLeaf()
                    {
                        // Nodes at level 3 or deeper are leaves, so architectures are not expanded
                        // in this tree; their structure is shown in the BOM view.
                        return getLevel() >=3;
                    }
                };
            }
        };

        // Show the configured product context properties as the text of product context nodes
        IMANTreeCellRenderer renderer = new IMANTreeCellRenderer()
        {
            // Only level-2 nodes get a custom label. It starts with the first composite value of
            // the property named by the preference string, then for the preference array's values
            // {v0, v1, v2} it appends ':' + v1 and ':' + v2, so a label 'X' becomes 'X:v1:v2' and
            // v0 is skipped. If lookups fail before a label is found, the text is empty.
            protected String getNodeText(TreeNode node)
            {
                String text = super.getNodeText(node);

                if( node instanceof AIFTreeNode )
                {
                    AIFTreeNode aifTreeNode = (AIFTreeNode) node;
                    if(aifTreeNode.getLevel() == 2){
                        InterfaceAIFComponent component = aifTreeNode.getComponent();
                        String[] compProperties = null;

                        try{
                            compProperties = session.getPreferenceService().
                                    getStringArray(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductContextProperties", null);
                        } catch(IMANException e){
                            e.printStackTrace();
                        }

                        if(component instanceof IMANComponentItemRevision){
                            IMANComponentItemRevision itemRev = (IMANComponentItemRevision) component;
                            String contextLabel = null;

                            try {
                                String contextName = session.getPreferenceService().
                                        getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductContextProperties");

                                String separator = ":";

                                String [] displayableNames = session.getRDVService().askCompositeProperties(itemRev,
                                        new String[]{contextName});

                                if( displayableNames != null && displayableNames.length > 0) {
                                    contextLabel = displayableNames[0];
                                }

                                String [] values = session.getRDVService().askCompositeProperties(itemRev,compProperties);

                                if( values != null && values.length > 0 )
                                {
                                    for( int i = 1; i < values.length; i++ )
                                    {
                                        contextLabel = contextLabel + separator + values[ i ];
                                    }
                                }

                            } catch (IMANException e) {
                                e.printStackTrace();
                            }

                            text = ( contextLabel == null )? "" : contextLabel;
                        }
                    }
                }
                return text;
            }
        };

        productTree.setCellRenderer(renderer);
        session.addAIFComponentEventListener(productTree);

        ArchitectureModelerApplicationToolBar appToolBar = (ArchitectureModelerApplicationToolBar) abstractAIFUIApplication.getApplicationToolBar();

        final JToggleButton findButton = appToolBar.getFindButton();
        final JToggleButton showProductsButton = appToolBar.getShowProductsButton();
        final JToggleButton showAttachmentButton = appToolBar.getShowAttachmentButton();
        final JCheckBoxMenuItem showHideItem =
                ((ArchitectureModelerApplicationMenuBar)amApp.getApplicationMenuBar()).getShowHideDataMenuItem();
        final JMenuItem pasteAsMenuItem =
                ((ArchitectureModelerApplicationMenuBar)amApp.getApplicationMenuBar()).getPasteAsMenuItem();
        final iButton nveBtn = appToolBar.getNVEButton();
        final iButton viewSet = appToolBar.getViewSetButton();
        final iButton varRule = appToolBar.getVarRuleButton();
        final iButton savebutton = appToolBar.getSaveButton();
        final iButton refreshBOMButton = appToolBar.getRefreshButton();
        // The panel's own valueChanged queues the data load; the second selection listener below
        // only updates controls.
        productTree.addTreeSelectionListener(this);

        // A single right click selects the row under the pointer, replacing the current selection;
        // a click on empty space changes nothing.
        productTree.addMouseListener( new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1 && SwingUtilities.isRightMouseButton(e)) {
                    IMANTree tree = (IMANTree)e.getSource();
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path == null)  {
                        return;
                    }
                    tree.setSelectionPath(path);

                }
            }
        });

        JPanel treePanel = new JPanel(new BorderLayout());

        // Starts disabled; the selection listener below enables it only for item and architecture
        // selections.
        final JButton cutButton = new JButton(r.getImageIcon("cut.ICON"));
        cutButton.setMargin(new Insets(0, 0, 0, 0));
        cutButton.setToolTipText(r.getString("cut.TIP"));
        cutButton.setEnabled(false);
        // Asks for confirmation first; only a YES leads to cutButtonAction, which acts on the tree
        // selection alone, whereas the menu cut also tries the attachment and BOM views.
        cutButton.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) {
            String tittle = r.getString("cut.TITLE","Cut Action");
            String msg = r.getString("cutArchConfirmation","This operation will cut the ArchitectureBreakDown\nDo you want to proceed ?" );

            if(confirmAction(tittle,msg)){
                cutButtonAction();
            }

        }});

        productTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath [] paths = productTree.getSelectionPaths();
                boolean enable = (paths != null && paths.length > 0);

                // Path count 2 is a level-1 product item and 4 is a level-3 architecture; one
                // selected path of any other depth, such as the root (1) or a context (3),
                // disables the button. Example: an item plus an architecture enables it; adding a
                // context to that selection disables it.
                for( int i = 0; enable && i < paths.length; i++ ) {
                    enable = ( paths[i].getPathCount() == 2 || paths[i].getPathCount() == 4 );
                }

                cutButton.setEnabled( enable );
                // Any selection change enables the products toggle, which starts disabled; the
                // data menu item follows the attachments toggle's enabled state.
                showProductsButton.setEnabled(true);
                showHideItem.setEnabled(showAttachmentButton.isEnabled());
            }});

        // The find-in-display control takes the free width and the cut button sits at the right.
        JPanel treeButtonPanel = new JPanel(new HorizontalLayout(3, 0, 0, 0, 0));
        treeButtonPanel.add("unbound", productTree.getFindInDisplayPanel(false, false));
        treeButtonPanel.add("right", cutButton);
        treePanel.add("South", treeButtonPanel);
        treePanel.add("Center", new JScrollPane(productTree));

        JPanel propPanel = new JPanel(new BorderLayout());
        // Starts with product item columns; valueChanged reloads the column preferences on each
        // selection.
        productTable = new IMANCompositePropertyTable(session,
                "PortalDesignContextProductItemColumnsShownPref",
                "PortalDesignContextProductItemColumnsShownPrefWidth");

        productTable.assignColumnRenderer();

        propPanel.add("Center", new JScrollPane(productTable));

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(r.getString("propertiesTab"),
                r.getImageIcon("propertiesTab.ICON"),
                propPanel, r.getString("propertiesTab.TIP"));

        // Holds the attachment, variability, NVE, part solutions and variant tabs built for a BOM
        // window; its content is cleared each time the attachment view is shown again.
        attachmentTabbedPane = new JTabbedPane();

        // the attachments and part solutions panels are built
        // once the attachment view is shown for a BOM window
        attachmentPanel = null;

        partSolutionsPanel = null;

        architecturePanel = new JPanel(new BorderLayout());

        // Its left side receives the PSE panel only when the attachment view is shown.
        architectureSplitPane =  new SplitPane(0);

        architectureSplitPane.setRightComponent(attachmentTabbedPane);
        architectureSplitPane.setDividerLocation(0.5);
        architecturePanel.add("Center", architectureSplitPane);

        productPanel.setLeftComponent(treePanel);
        productPanel.setRightComponent(tabbedPane);


        splitPane = new SplitPane(0);
        // The divider fraction comes from the cookie; a stored value below 0.01, including 0,
        // becomes 0.25, so the find panel takes a quarter of the width by default. Example: 0.3 is
        // kept, 0.005 becomes 0.25.
        double sliderPosition = 0;
        if (null != cookie) {
            sliderPosition = cookie.getDoubleNumber(ARCHITECTURE_MODELER_FIND_SLIDER);
        }
        if (sliderPosition < 0.01) {
            sliderPosition = 0.25;
        }
        splitPane.setDividerLocation(sliderPosition);


        // Creates the find panel if it still does not exist, then rebuilds the layout from all
        // three toggles. The products flag counts only while its toggle is both enabled and
        // selected.
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean b = findButton.isSelected();
                if( b ) {
                    if( findProductPanel == null ) {
                        findProductPanel = new FindProductPanel(session, null);
                    }

                }
                boolean c = showProductsButton.isEnabled() && showProductsButton.isSelected();
                boolean d = showAttachmentButton.isSelected();
                validateVisiblePanel(b, c, d);
            }
        });
        // Notified before the listener above: on the first press it makes the find panel, loads its
        // search and hands its results list the mouse listener that opens a found product.
        findButton.addActionListener(new FindButtonListener(this, findButton, showProductsButton, showAttachmentButton));

        // The layout change is deferred with invokeLater, so it runs after the current action
        // event has been dispatched and reads the toggle states as they are then.
        showProductsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        boolean b = findButton.isSelected();
                        boolean c = showProductsButton.isEnabled() && showProductsButton.isSelected();
                        boolean d = showAttachmentButton.isSelected();
                        validateVisiblePanel(b, c, d);
                    }
                });
            }
        });

        // Besides the layout, keeps the show/hide data menu check in step with the toggle and
        // allows paste-as only while the attachment view is shown.
        showAttachmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        boolean b = findButton.isSelected();
                        boolean c = showProductsButton.isEnabled() && showProductsButton.isSelected();
                        boolean d = showAttachmentButton.isSelected();
                        validateVisiblePanel(b, c, d);
                        showHideItem.setSelected(d);
                        pasteAsMenuItem.setEnabled(d);
                    }
                });

            }
        });
        // The NVE action runs later on the event thread; the button is enabled only by the BOM
        // window opening listener.
        nveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        new NVEAction(amApp, "").run();
                    }
                });
            }
        });
        //VIEWSET
        viewSet.addActionListener(new ActionListener() {
            // Within one deferred task, the panel is laid out again from the toggles first and
            // then the revision rule action runs.
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        boolean b = findButton.isSelected();
                        boolean c = showProductsButton.isEnabled() && showProductsButton.isSelected();
                        boolean d = showAttachmentButton.isSelected();
                        validateVisiblePanel(b, c, d);

                        new ViewSetRevRuleAction(amApp, "").run();
                    }
                });
            }
        });
        //VARRULE
        varRule.addActionListener(new ActionListener() {
            // Same order as the view set button: layout first, then the variant rule action.
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        boolean b = findButton.isSelected();
                        boolean c = showProductsButton.isEnabled() && showProductsButton.isSelected();
                        boolean d = showAttachmentButton.isSelected();
                        validateVisiblePanel(b, c, d);

                        new VariantRuleAction(amApp, "").run();
                    }
                });
            }
        });
        // Saves through SaveArchitectureAction later on the event thread; valueChanged and the cut
        // paths enable or disable this button depending on what is selected.
        savebutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        new SaveArchitectureAction(amApp,"").run();

                    }
                });
            }
        });


        // The kind of the first target decides: a BOM line refreshes the whole BOM structure
        // through RefreshBOMAction, anything else refreshes each target component in turn. A
        // failure on one component is printed and the rest are still refreshed; no targets means
        // nothing happens.
        refreshBOMButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        AIFComponentContext[] aifcontexts = getTargetContexts();

                        if (aifcontexts != null && aifcontexts.length > 0) {
                            InterfaceAIFComponent component = aifcontexts[0].getComponent();
                            if (component instanceof IMANComponentBOMLine) { //Refresh the BOM structure
                                new RefreshBOMAction(amApp,"").run();
                            }else {
                                for (int i = 0; i < aifcontexts.length; i++) {
                                    try {
                                        IMANComponent itemRev = (IMANComponent) (aifcontexts[i].getComponent());
                                        itemRev.refresh();
                                    }catch (IMANException ie){
                                        ie.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });

            }
        });
        // Starts with the root selected and the architecture-dependent controls disabled; the
        // attachment, rule and view buttons are enabled when a BOM view is shown, and the products
        // toggle on the next selection change.
        productTree.setSelectedNode(productTree.getRootNode());
        showProductsButton.setEnabled(false);
        showAttachmentButton.setEnabled(false);
        nveBtn.setEnabled(false);
        showHideItem.setEnabled(showAttachmentButton.isEnabled());
        viewSet.setEnabled(false);
        varRule.setEnabled(false);


        // The product panel is the starting layout, which is also validateVisiblePanel's fallback.
        add("Center", productPanel);

        revalidate();
        repaint();
    }

    /**
     * Chooses one layout by priority: the BOM view when products should be shown and a PSE panel
     * exists, else the find split pane, else the plain product panel. Example: products and find
     * both on but no PSE panel yet gives the find split. The panel must already have a parent,
     * because the parent is laid out and repainted directly.
     */
    public void validateVisiblePanel( boolean isFindVisible,
                                      boolean isProductsVisible,
                                      boolean isAttachmentVisible )
    {
        //Get the correct component to be shown
        JComponent panel = validateAttachementPanel(isAttachmentVisible);

        removeAll();

        if( isProductsVisible && (panel != null) )
        {
            if( panel != null )
                add("Center", panel);
        }
        else if( isFindVisible )
        {
            // findProductPanel is expected to exist by now; it is created when the find toggle is
            // selected.
            splitPane.setLeftComponent(findProductPanel);
            splitPane.setRightComponent(productPanel);
            add("Center", splitPane);
        }
        else
        {
            add("Center", productPanel);
        }

        getParent().doLayout();
        getParent().validate();
        getParent().repaint();

    }

    /**
     * Rebuilds architecturePanel and returns what to show: the split of PSE panel and attachment
     * tabs when attachments are requested, the PSE panel alone otherwise, or null without a PSE
     * panel. A Swing component has one parent, so adding psePanel here moves it out of any earlier
     * container.
     */
    private JComponent validateAttachementPanel(boolean isAttachmentVisible)
    {
        //Clear current layout
        architecturePanel.removeAll();

        if( isAttachmentVisible && psePanel != null )
        {
            // Old tabs are dropped before a queued operation builds new ones; that operation is
            // only queued when the current BOM panel has a BOM window, otherwise the attachment
            // side stays empty.
            if (attachmentTabbedPane != null)
               attachmentTabbedPane.removeAll();
            if( psePanel.getCurrentBOMPanel().getBOMWindow() != null)
                startBuildAttachmentTabOperation(session, psePanel.getCurrentBOMPanel().getBOMWindow());
            architectureSplitPane.setLeftComponent(psePanel);
            architecturePanel.add("Center", architectureSplitPane);
            // Requests a garbage collection after the old tab panels are released.
            rt.gc();
            return architectureSplitPane;
        }
        else if( psePanel != null )
        {
            architecturePanel.add( "Center", psePanel );
            rt.gc();
            return psePanel;
        }
        return null;
    }


    /**
     * Reopens the cookie, rebuilds the context data for each stored product string and closes the
     * cookie; unlike tree expansion, it adds no nodes. A failed conversion of one string is
     * skipped, and any other failure, such as a missing cookie, is printed.
     */
    public void initializeDisplay() {
        try {
            cookie = Cookie.getCookie( "architecturemodeler" );
            String[] productStrings = cookie.getStringArray(PRODUCTS);
            if (productStrings != null && productStrings.length > 0) {
                InterfaceAIFComponent comp = null;
                for (int i=0; i<productStrings.length; i++) {
                    //Skip any errors
                    try {
                        // Null and empty strings are not converted.
                        if (null != productStrings[i] && productStrings[i].length() > 0) {
                            comp = ( IMANComponent) session.stringToComponent( productStrings[i] );
                        }

                    }
                    catch (IMANException e) {
                    }
                    if (null != comp) {
                        updateProductContextData( (IMANComponentItem) comp);
                    }
                }

            }
            cookie.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void initialize(InterfaceAIFComponent comp) {
    }

    /**
     * Finds the targets of menu and toolbar commands from the first source that yields any: the
     * attachment panel while its toggle is selected, then the shown BOM view's selection, then the
     * shown property table's selection, then the product tree. Null means nothing was found.
     */
    public AIFComponentContext[] getTargetContexts() {
        AIFComponentContext[] targets = null;
        ArchitectureModelerApplicationToolBar appToolBar = (ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar();

        //  if specified tab component is showing then return the contexts fro it
        if( attachmentPanel != null && appToolBar.showAttachmentButton.isSelected() )
        {
            targets = attachmentPanel.getTargetContexts();
        }

        // if client side bom still around then return the contexts for it
        if( targets == null && psePanel != null && psePanel.isShowing() )
        {
           targets = psePanel.getCurrentBOMPanel().getSelectedContexts();
        }

        // if our side product Table is showing, then lets use it
        if( targets == null && productTable.isShowing() )
        {
            targets = productTable.getSelectedContextObjects();
        }

        // Otherwise, base off the tree
        if( targets == null )
        {
            // Only the first target's type is checked. Architectures are returned as they are,
            // context revisions are widened to every revision of the same item that shares the
            // context string, and any other kind, such as product items, is returned unchanged.
            // Example: revisions R1, R2, R3 with strings c1, c2, c1; selecting R1 targets R1 and
            // R3, each with its item as parent.
            targets = productTree.getSelectedContexts();

            Vector prodContextVector = new Vector(1,1);

            if(null != targets && targets.length > 0){
                //If the target components are of Archictecture Revision then simply return
                if (targets[0].getComponent() instanceof IMANComponentArchitectureRevision ) {
                    return targets;
                }
                // If the target components are of ItemRevision's then target the corresponding product context revisions
                else if (targets[0].getComponent() instanceof IMANComponentItemRevision ) {
                    if (targets[0].getComponent() instanceof IMANComponentArchitectureRevision ) {
                          return targets;
                    }
                    //Otherwise get the revisions of all the Product Contexts sharing the context string
                    IMANComponentItemRevision itemRev = null;
                    String prodContextStr = "";

                    for (int i = 0; i < targets.length; i++) {
                        itemRev = (IMANComponentItemRevision)targets[i].getComponent();
                        try {
                            prodContextStr = itemRev.getItem().getObjectString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sets currentProdContextInfo as a side effect, ending with the data of
                        // the last target's item.
                        currentProdContextInfo = (ProductContextData)
                                productItemToProductContextDataHashtable.get(prodContextStr);

                        IMANComponentItemRevision prodContextRevs[] =
                                currentProdContextInfo.getItemRevisions(
                                        IMANUtilities.getProductContextString(itemRev));

                        if( prodContextRevs != null && prodContextRevs.length > 0) {
                            for (int j = 0; j < prodContextRevs.length; j++){
                                AIFComponentContext contextToAdd = null;
                                try {
                                    contextToAdd = new AIFComponentContext(
                                            ( prodContextRevs[j] ).getItem(),
                                            prodContextRevs[j], null);

                                } catch(IMANException ime) {
                                    ime.printStackTrace();
                                }

                                // A context whose item lookup failed is still added, as null.
                                prodContextVector.addElement(contextToAdd);
                            }
                        }

                    }

                    targets = (AIFComponentContext[])prodContextVector.toArray(
                            new AIFComponentContext[prodContextVector.size()]);

                }
            }
        }
        return targets;
    }

    /**
     * Cuts from the first view that applies, in three stages guarded by isDone: an installation
     * assembly in the attachment view, BOM lines in the shown BOM view, then the tree selection. A
     * stage that recognises its selection sets isDone before asking for confirmation, so declining
     * stops the later stages too.
     */
    public void cut() {

        AIFComponentContext[] aifcontexts = getTargetContexts();

        boolean isDone = false;
        ArchitectureModelerApplicationToolBar appToolBar = (ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar();
        ArchitectureModelerApplicationMenuBar menuBar = (ArchitectureModelerApplicationMenuBar) amApp.getApplicationMenuBar();

        // If attachment panel show then
        if( attachmentPanel != null && appToolBar.showAttachmentButton.isSelected() )
        {
            //need to fond out what was selected
            if(( aifcontexts != null) && (aifcontexts.length > 0))
            {
                //get the selected line and its parent line
                IMANComponent absoccAttachLine = (IMANComponent) aifcontexts[0].getComponent();
                IMANComponent portalLine = (IMANComponent) aifcontexts[0].getParentComponent();

                // if this is true then that means an absolute occurrence attachement
                // was selected so only cut the installation assembly
                if((absoccAttachLine instanceof IMANComponentCfgAbsOccAttachmentLine)
                        && (portalLine instanceof IMANComponentCfgBlAttachmentLine) )
                {
                    isDone = true;
                    String tittle = r.getString("cut.TITLE","Cut Action");
                    String msg = r.getString("cutIAConfirmation","This operation will cut the Installation Assembly\nDo you want to proceed ?");

                    if( confirmAction( tittle, msg ) )
                    {
                        // The save controls are enabled before the cut runs and stay enabled if it
                        // fails, which is only printed.
                        AbstractAIFCommand cutCommand = new com.velnerix.iman.commands.cut.CutCommand(
                                aifcontexts,
                                amApp.getDesktop(),
                                Boolean.FALSE,
                                Boolean.FALSE);

                        //enable the save button in the toolbar
                        appToolBar.getSaveButton().setEnabled(true);
                        menuBar.getSaveMenuItem().setEnabled(true);
                        try
                        {
                            cutCommand.executeModal();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }

        if( !isDone && psePanel != null && psePanel.isShowing() )
        {
            AIFComponentContext[] targets = psePanel.getCurrentBOMPanel().getSelectedContexts();
            IMANComponentBOMLine[] bomLines = psePanel.getCurrentBOMPanel().getSelectedBOMLinesx();
            IMANComponentBOMLine topline = null;

            try
            {
                topline = psePanel.getCurrentBOMPanel().getBOMWindow().getTopBOMLine();
            }
            catch (IMANException e)
            {
                e.printStackTrace();
            }

            // A non-empty BOM line selection claims this stage whether or not the user confirms.
            if( bomLines != null && bomLines.length > 0 )
            {
                isDone = true;

                String tittle = r.getString("cut.TITLE","Cut Action");
                String msg = r.getString("cutArchLineConfirmation","This operation will cut the ArchitectureBreakDownElement\nDo you want to proceed ?" );

                if( confirmAction( tittle, msg ) )
                {
                    boolean isTopLineCut = false;
                    Vector items = new Vector(1,1);

                    for( int i = 0; i < bomLines.length; i++ )
                    {
                        IMANComponentBOMLine bomLine = bomLines[i];

                        // Compared by reference with the window's top line. If any selected line
                        // is the top line, an error box is posted and nothing is removed or placed
                        // on the clipboard.
                        if( bomLine != topline )
                        {
                            items.addElement( bomLine );
                        }
                        else
                        {
                            isTopLineCut = true;

                            tittle = r.getString("canNotCutTopline","Can not cut topline");
                            msg = r.getString("cut.TITLE","Cut Action");
                            MessageBox.post( tittle, msg, MessageBox.ERROR );
                            break;
                        }
                    }

                    // The lines are removed through RemoveCommand on the selected contexts; a
                    // failure is shown, and the lines are still placed on the clipboard afterwards
                    // as an AIFTransferable owned by this panel.
                    if( !isTopLineCut )
                    {
                        try
                        {
                            AbstractAIFCommand removeCommand = new RemoveCommand(targets, session.getCurrentDestkop());
                            removeCommand.executeModal();
                        }
                        catch(Exception e)
                        {
                            MessageBox.post(amApp.getDesktop(), e);
                        }
                        Object [] objects = null;
                        AIFTransferable transferable = new AIFTransferable( items );

                        (AIFPortal.getClipboard()).setContents(transferable, this);
                    }
                }
            }
        }

        // Every selected node must be at level 1 or 3; a node at level 0 or 2 stops the check.
        // With no selection the level flag stays false, so the invalid-selection message is
        // posted, as for any bad node.
        if( !isDone )
        {
            AIFTreeNode [] nodes = productTree.getSelectedNodes();
            boolean isGoodSelection = true;
            boolean isOneOfLevelThreeOrOne = false;

            if(null != nodes)
            {
                for(int j = 0; isGoodSelection && j < nodes.length; j++)
                {
                    isGoodSelection = nodes[j].getLevel() != 0 && nodes[j].getLevel() != 2 ;
                    isOneOfLevelThreeOrOne = nodes[j].getLevel() == 1  || nodes[j].getLevel() == 3 ;
                }
            }

            if( isOneOfLevelThreeOrOne && isGoodSelection )
            {
                String tittle = r.getString("cut.TITLE","Cut Action");
                String msg = r.getString("cutArchConfirmation","This operation will cut the ArchitectureBreakDown\nDo you want to proceed ?" );

                if( confirmAction( tittle, msg ) )
                {
                    cutButtonAction();
                }
            }
            else
            {
                MessageBox.post(amApp.getDesktop(), r.getString("notValidSelection"), r.getString("error"), MessageBox.ERROR);
            }
        }
    }

    /**
     * Acts on the BOM view while it is showing, otherwise expands all levels below each selected
     * tree path; without a tree selection nothing happens.
     */
    public void expandBelow()
    {
        if( psePanel != null && psePanel.isShowing() )
        {
            psePanel.expandBelow();
        }
        else
        {
            if( productTree.getSelectionPath() != null )
            {
                productTree.expandBelow(productTree.getSelectionPaths());
            }
        }
    }

    /**
     * Same routing as expandBelow, but in the tree only one level under each selected path is
     * opened.
     */
    public void expand()
    {
        if( psePanel != null && psePanel.isShowing() )
        {
            psePanel.expand();
        }
        else
        {
            TreePath [] paths = productTree.getSelectionPaths();

            if( paths != null )
            {
                for( int i = 0; i < paths.length; i ++)
                {
                    productTree.expandPath(paths[i]);
                }
            }
        }
    }

    /**
     * The BOM is refreshed only once a PSE panel exists; the product tree is always refreshed.
     */
    public void refresh() {
        if( psePanel != null )
            psePanel.refreshBOM();

        productTree.refresh();
    }

    public void open(InterfaceAIFComponent comp) {
    }

    /**
     * Closing is allowed outright until an architecture has been opened; afterwards the answer of
     * the PSE BOM panel's confirmClose is returned.
     */
    public boolean close()
    {
        if( null != pseApp )
        {
            return ( pseApp.getBOMPanel()).confirmClose();
        }

        return true;
    }

    /**
     * Queues the work as an operation on the session instead of doing it in the listener. The
     * operation first resets menus, toolbar buttons, the table and the architecture and
     * variability tabs, then picks the table content and column preferences from the number of
     * selected nodes and the primary node's level.
     */
    public void valueChanged(TreeSelectionEvent tse) {
        AbstractAIFOperation op = new AbstractAIFOperation("Loading data ......"){
            public void executeOperation() throws Exception {

                ArchitectureModelerApplicationToolBar appToolBar = (ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar();
                ArchitectureModelerApplicationMenuBar menuBar = (ArchitectureModelerApplicationMenuBar)amApp.getApplicationMenuBar();
                menuBar.newArchitectureBreakdownItem.setEnabled(false);
                menuBar.newGenericBreakdownItem.setEnabled(false);
                menuBar.newArchitectureBreakdownElementItem.setEnabled(false);
                menuBar.viewSetRevRuleItem.setEnabled(false);
                menuBar.setVarRuleItem.setEnabled(false);
                menuBar.getOverrideItem().setEnabled(false);
                menuBar.getSetMiscFieldsItem().setEnabled(false);
                menuBar.newGenericBreakdownItem.setEnabled(false);
                menuBar.newGenericBreakdownElementItem.setEnabled(false);

                // Leaves the attachment view by clicking its toggle, which fires the toggle's
                // listeners and schedules a new layout.
                if (appToolBar.showAttachmentButton.isEnabled()
                        && appToolBar.showAttachmentButton.isSelected() ) {
                    appToolBar.showAttachmentButton.doClick();
                }

                // Publishes the selection to the application, or null when nothing is selected;
                // each selected component must be an IMANComponent.
                InterfaceAIFComponent[] comps = productTree.getSelectedComponents();
                if( comps != null && comps.length > 0 ) {
                    IMANComponent[] myComps = new IMANComponent[comps.length];
                    for (int i=0; i<myComps.length; i++) {
                        myComps[i] = (IMANComponent)comps[i];
                    }
                    amApp.setSelectedComponents(myComps);
                } else {
                    amApp.setSelectedComponents(null);
                }

                String colPref = null;
                String colWidthPref = null;
                boolean isArchSelected = false;

                productTable.removeAllRows();
                appToolBar.showAttachmentButton.setEnabled(false);
                appToolBar.varRuleButton.setEnabled(false);
                appToolBar.viewSetButton.setEnabled(false);

                // Clean the tab panel to remove the architecture and variability panels
                int index = tabbedPane.indexOfComponent(architecturePanel);
                if( index >= 0)
                {
                    tabbedPane.remove(index);
                    architecturePanel.revalidate();
                    architecturePanel.repaint();
                }
                index =  tabbedPane.indexOfComponent(contextVarPanel);

                if( index >= 0)
                {
                    tabbedPane.remove(index);
                    architecturePanel.revalidate();
                    architecturePanel.repaint();
                }

                AIFTreeNode node = productTree.getSelectedNode();

                // With no primary node the operation ends here, leaving everything in its reset
                // state.
                if(node == null)
                {
                    return;
                }

                int selectCount = productTree.getSelectionCount();

                int level = node.getLevel();

                // A single root selection lists all product items in the tree, using product item
                // columns.
                if ((selectCount == 1)&& (level ==0)) {
                    colPref = "PortalDesignContextProductItemColumnsShownPref";
                    colWidthPref = "PortalDesignContextProductItemColumnsShownPrefWidth";

                    comps = productTree.getRootNode().getChildComponents();

                    menuBar.getSaveMenuItem().setEnabled(true);
                    appToolBar.getSaveButton().setEnabled(true);

                } else if ((selectCount == 1) && (level ==1)) {
                    // For one product item, the table shows its context revisions with context
                    // columns, or the item itself with item columns when it has none.
                    // currentContext is cleared because no context is chosen.
                    IMANComponentItem item = (IMANComponentItem) node.getComponent();
                    if( null != item )
                    {
                        String strProductItem = item.getObjectString();
                        currentProdContextInfo = (ProductContextData)
                                productItemToProductContextDataHashtable.get(strProductItem);

                        currentContext = null;
                        comps = IMANUtilities.getProductContexts(item);
                    }
                    if( null != comps && comps.length != 0 )
                    {
                        colPref = "PortalDesignContextProductContextColumnsShownPref";
                        colWidthPref = "PortalDesignContextProductContextColumnsShownPrefWidth";
                    }
                    else
                    {
                        comps = productTree.getSelectedComponents();

                        colPref = "PortalDesignContextProductItemColumnsShownPref";
                        colWidthPref = "PortalDesignContextProductItemColumnsShownPrefWidth";
                    }

                    menuBar.getSaveMenuItem().setEnabled(true);
                    appToolBar.getSaveButton().setEnabled(true);

                }
                else if( selectCount == 1
                        && ( level == 3
                        || ( comps != null
                        && comps[0] instanceof IMANComponentArchitectureRevision) ) )
                {
                    // An architecture is assumed when the node is at level 3 or the first selected
                    // component is an architecture revision. Saving from this panel is disabled,
                    // the table is not reloaded, and the BOM view is shown instead.
                    menuBar.getSaveMenuItem().setEnabled(false);
                    appToolBar.getSaveButton().setEnabled(false);

                    //we need to set the currentProdContextInfo
                    AIFTreeNode parentItemNode = (AIFTreeNode) node.getParent();
                    // The parent node is the context revision, so currentProdContextInfo and
                    // currentContext describe that context before any variability panel is built.
                    if (null != parentItemNode)
                    {
                        IMANComponentItemRevision itemRev = (IMANComponentItemRevision) parentItemNode.getComponent();
                        if(null != itemRev)
                        {
                            String strProductItem =   itemRev.getItem().getObjectString();
                            currentProdContextInfo = (ProductContextData)
                                    productItemToProductContextDataHashtable.get(strProductItem);
                            currentContext = IMANUtilities.getProductContextString(itemRev);
                        }
                    }

                    isArchSelected = true;

                    comps = productTree.getSelectedComponents();

                    IMANComponentItemRevision itemRev = null;
                    IMANComponentArchitecture architecture = null;

                    if( null != comps )
                    {
                        itemRev = (IMANComponentItemRevision) comps[0];
                    }

                    // The architecture item decides which new-element menu item is enabled:
                    // generic breakdown elements when isArchitecture is false, architecture
                    // breakdown elements otherwise.
                    architecture = (IMANComponentArchitecture)
                            ((IMANComponentArchitectureRevision)comps[0]).getItem();

                    if(!architecture.isArchitecture())
                    {
                        menuBar.newGenericBreakdownElementItem.setEnabled(true);
                    }
                    else
                    {
                        menuBar.newArchitectureBreakdownElementItem.setEnabled(true);
                    }

                    // The PSE application is made once and reused for all later architectures; its
                    // application panel is the view embedded in this panel.
                    if ( null == pseApp )
                    {
                        try
                        {
                            pseApp = new PSEApplication(amApp.getDesktop());
                            psePanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
                            getSession().removeReference();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // A cached BOM panel for this revision is reused while it still has a BOM
                    // window: it is selected in the PSE panel and the architecture tab is added
                    // here, because no open event follows. A stale entry is removed instead, and
                    // the revision is opened again.
                    boolean itemRevFound = false;
                    if (null != cachedItemRevBOMPanelVector && cachedItemRevBOMPanelVector.size() > 0){
                        for ( int i=0; i < cachedItemRevBOMPanelVector.size(); i++){
                            cacheItemRevBOMPanel cachedItemRevPanel =
                                    (cacheItemRevBOMPanel) cachedItemRevBOMPanelVector.elementAt(i);

                            if (cachedItemRevPanel.getItemRevision().equals(itemRev)) {
                                if(cachedItemRevPanel.isBOMPanelValid()){
                                    itemRevFound = true;
                                    psePanel.selectBOM(cachedItemRevPanel.getBOMPanel());
                                    bomWin = cachedItemRevPanel.getBOMPanel().getBOMWindow();

                                    architecturePanel.add("Center", psePanel);
                                    tabbedPane.addTab(r.getString("architectureBreakdown","Architecture Breakdown"),
                                            r.getImageIcon("architecture.ICON"),
                                            architecturePanel,
                                            r.getString("architecture.TIP","Architecture Breakdown"));
                                    tabbedPane.setSelectedComponent(architecturePanel);

                                    appToolBar.showAttachmentButton.setEnabled(true);
                                    appToolBar.varRuleButton.setEnabled(true);
                                    appToolBar.viewSetButton.setEnabled(true);

                                    break;
                                }else{
                                    itemRevFound = false;
                                    cachedItemRevBOMPanelVector.remove(cachedItemRevPanel);
                                    break;
                                }

                            }
                        }
                    }

                    // Opens through the PSE panel with the rule from getArchModelerRevisionRule;
                    // BOMWindowOpening then caches the panel and adds the tab. The old listener is
                    // removed before the new one is added, so only one stays registered.
                    if(!itemRevFound){
                        //Open with the architecture breakdown revision rule
                        psePanel.open(itemRev, getArchModelerRevisionRule(session), null, true);

                        if( null != pseApp )
                        {
                            if( null != bomwindowlistener )
                                pseApp.removeApplicationOpenListener(bomwindowlistener);
                            bomwindowlistener = new BOMWindowOpening();
                            pseApp.addApplicationOpenListener(bomwindowlistener);
                        }
                        else
                        {
                            pseApp.removeApplicationOpenListener(bomwindowlistener);
                        }
                    }

                    // updateMenuBar sets the whole menu bar from the current revision rule's
                    // overrides; the shared NVE setting read here also decides whether the
                    // attachment tabs include the NVE tab.
                    menuBar.viewSetRevRuleItem.setEnabled(true);
                    menuBar.setVarRuleItem.setEnabled(true);

                    updateMenuBar();
                    menuBar.getSetMiscFieldsItem().setEnabled(true);
                    hasSharedNVEs = (architecture).hasSharedNVEEnabled();


                    menuBar.browseNVEItem.setEnabled( hasSharedNVEs );
               }
                else if( selectCount == 1 && level == 2 )
                {
                    //Do we have a Product View
                    IMANComponentItemRevision itemRev = (IMANComponentItemRevision) node.getComponent();
                    // For one context revision, the table lists its architectures with folder
                    // columns, or the context itself with context columns when it has none.
                    comps = IMANUtilities.getContextArchitecture(itemRev);

                    if(null != itemRev){
                        String strProductItem = itemRev.getItem().getObjectString();
                        currentProdContextInfo = (ProductContextData)
                                productItemToProductContextDataHashtable.get(strProductItem);
                        currentContext = IMANUtilities.getProductContextString(itemRev);
                    }

                    if( null != comps && comps.length != 0 )
                    {
                        colPref = "FOLDER_object_columns_shown";
                        colWidthPref = "FOLDER_object_widths_shown";

                    }
                    else
                    {
                        comps = productTree.getSelectedComponents();
                        colPref = "PortalDesignContextProductContextColumnsShownPref";
                        colWidthPref = "PortalDesignContextProductContextColumnsShownPrefWidth";

                    }

                    // The variability tab is built again on each such selection from every
                    // revision of the item that shares currentContext, using the data set just
                    // above. Example: with R1 and R3 sharing c1, selecting R1 covers R1 and R3.
                    contextVarPanel = new CreateVariabilityPanel(session,
                            currentProdContextInfo.getItemRevisions(currentContext),false, null);
                    tabbedPane.addTab(
                            r.getString("variabilityTab", "Variability"),
                            r.getImageIcon("variabilityTab.ICON"),
                            contextVarPanel,
                            r.getString("variability.TIP", "Variability of Product Context"));

                    menuBar.newArchitectureBreakdownItem.setEnabled(true);
                    menuBar.newGenericBreakdownItem.setEnabled(true);

                    menuBar.getSaveMenuItem().setEnabled(true);

                    appToolBar.getSaveButton().setEnabled(true);

                }
                else if( selectCount > 1 )
                {
                    // For several nodes, the columns follow the primary node's level when all
                    // nodes share one level, and folder columns are used for mixed levels; the
                    // rows are all selected components.
                    comps = productTree.getSelectedComponents();

                    AIFTreeNode [] nodes =  productTree.getSelectedNodes();

                    if(null == nodes)
                    {
                        return;
                    }

                    if( !isNodesAtSameLevel(nodes) )
                    {
                        colPref = "FOLDER_object_columns_shown";
                        colWidthPref = "FOLDER_object_widths_shown";

                    }
                    else if( level == 1 )
                    {
                        colPref = "PortalDesignContextProductItemColumnsShownPref";
                        colWidthPref = "PortalDesignContextProductItemColumnsShownPrefWidth";
                    }
                    else if( level == 2 )
                    {
                        colPref = "PortalDesignContextProductContextColumnsShownPref";
                        colWidthPref = "PortalDesignContextProductContextColumnsShownPrefWidth";

                    }
                    else if(level == 3){
                        colPref = "FOLDER_object_columns_shown";
                        colWidthPref = "FOLDER_object_widths_shown";
                    }
                }

                // The table is rebuilt with the chosen column preferences and the type of the
                // first component; it stays empty while an architecture is selected.
                if( !isArchSelected && null != comps )
                {

                    String [] colPrefs = { colPref, colWidthPref };
                    productTable.clear();
                    productTable.getTablePreferences().setTablePreferences( colPrefs );
                    productTable.loadColumnPreferenceValue(session, colPref, colWidthPref, ((IMANComponent) comps[0]).getTypeComponent());
                    productTable.assignColumnRenderer();
                    productTable.revalidate();
                    productTable.repaint();
                    productTable.updateUI();
                    try
                    {
                        // For one product item the rows are its shown revisions, one per context
                        // string, although the column choice above was made from all its context
                        // revisions.
                        if( 1 == level && 1 == selectCount)
                        {
                            if( null != currentProdContextInfo && null != (currentProdContextInfo.getShownItemRevisionArray()))
                            {
                                productTable.addRows((Object[]) currentProdContextInfo.getShownItemRevisionArray() );
                            }

                        }
                        else
                        {
                            productTable.addRows(comps);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();

                    }
                }
                rt.gc();
            }
        };
        session.queueOperation(op);
    }

    /**
     * Reacts to the PSE application opening a component: embeds its current BOM panel, caches it
     * under the top line's revision and prepares the BOM window for Absocc editing.
     */
    class BOMWindowOpening implements ApplicationOpenComponentListener
    {
        public void openedComponent( ApplicationOpenComponentEvent event )
        {
            // The PSE panel reference is read again from the application on each event.
            psePanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
            try{
                if (null != psePanel && null != psePanel.getCurrentBOMPanel()){
                    ((ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar()).getNVEButton().setEnabled(true);
                    ((ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar()).showAttachmentButton.setEnabled(true);
                    ((ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar()).viewSetButton.setEnabled(true);
                    ((ArchitectureModelerApplicationToolBar)amApp.getApplicationToolBar()).varRuleButton.setEnabled(true);
                    bomWin = null;

                    bomWin = psePanel.getCurrentBOMPanel().getBOMWindow();

                    // Drag and drop is turned off in the embedded tree table.
                    psePanel.getCurrentBOMPanel().getTreeTable().archModsetDnDEnabled(false);

                    // The occurrence type filters are set to a one-entry list and shown; then any
                    // cache entry for the same top revision is replaced, so repeated openings
                    // leave one entry per revision.
                    if( null != bomWin ){
                        String [] occTypes = new String[] { "NULL" };
                        bomWin.setOccTypeFilters( occTypes );
                        bomWin.showOrHideOccTypeFilters( true );
                        if (null != cachedItemRevBOMPanelVector && cachedItemRevBOMPanelVector.size() > 0){
                            for ( int i=0; i < cachedItemRevBOMPanelVector.size(); i++){
                                cacheItemRevBOMPanel cachedItemRevPanel = (cacheItemRevBOMPanel) cachedItemRevBOMPanelVector.elementAt(i);
                                if (cachedItemRevPanel.getItemRevision().
                                        equals(bomWin.getTopBOMLine().getItemRevision())) {
                                    cachedItemRevBOMPanelVector.remove(cachedItemRevPanel);
                                    break;
                                }
                            }
                        }
                        //Now that the duplicates have been removed, add the current BOMPanel
                        cacheItemRevBOMPanel cachedItemRevPanel = new cacheItemRevBOMPanel(
                                bomWin.getTopBOMLine().getItemRevision(), psePanel.getCurrentBOMPanel());
                        cachedItemRevBOMPanelVector.add(cachedItemRevPanel);

                        IMANComponentBOMLine topLine = bomWin.getTopBOMLine();

                        // The architecture tab is added here; the cache-hit path in valueChanged
                        // adds it itself, since no open event follows there.
                        architecturePanel.add("Center", psePanel);
                        tabbedPane.addTab(
                                r.getString("architectureBreakdown","Architecture Breakdown"),
                                r.getImageIcon("architecture.ICON"),
                                architecturePanel,
                                r.getString("architecture.TIP","Architecture Breakdown"));
                        tabbedPane.setSelectedComponent(architecturePanel);

                        // The window is put into Absocc edit mode with the top line as its context
                        // line, and out-of-context lines are hidden.
                        bomWin.setAbsoccEditMode( true );
                        bomWin.setAbsoccContextBOMLine( topLine );
                        bomWin.setLogicalProperty( "show_out_of_context_lines", false);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, including one while reading the top line, is reported in a modal
                // box and leaves the remaining steps undone.
                MessageBox messageBox = new MessageBox(r.getString("ERROR_LOADING_DATAPANEL","Error occured while loading Data Panel."),
                        r.getString("error.MESSAGE"),MessageBox.ERROR);
                messageBox.setModal(true);
                messageBox.setVisible(true);

            }
        }
    }

    /**
     * Queues the tab build on the panel's session field, which the operation's constructor has
     * just set to the passed session.
     */
    protected void startBuildAttachmentTabOperation(IMANSession session, IMANComponentBOMWindow bomwindow) {
        BuildAttachmentTabOperation op = new BuildAttachmentTabOperation(session, bomwindow);
        this.session.queueOperation(op);
    }

    /** Builds the attachment, variability, NVE, part solutions and variant tabs for a BOM window.
     */
    private class BuildAttachmentTabOperation extends AbstractAIFOperation {
        IMANComponentBOMWindow bomWindow =  null;

        /**
         * Stores the passed session in the enclosing panel's session field as well, so the panel
         * keeps using it afterwards.
         */
        public BuildAttachmentTabOperation(IMANSession session, IMANComponentBOMWindow bomWindow) {
            ArchitectureModelerApplicationPanel.this.session = session;
            this.bomWindow = bomWindow;
        }

        /**
         * Runs from the operation queue. After a run the tabs are, in order: attachments,
         * variability, the NVE data tab only when hasSharedNVEs, part solutions and variants.
         * psePanel, pseApp and currentProdContextInfo must already be set.
         */
        public void executeOperation() {

            attachmentPanel = new AttachmentsPanel(pseApp, this.bomWindow);

            // The attachments panel starts with the first selected BOM line, wrapped in a context
            // without parent. With no selected line, building that context throws and is caught,
            // so the slot stays null when passed on.
            IMANComponentBOMLine[] bomLines =  psePanel.getCurrentBOMPanel().getTreeTable().getSelectedBOMLines();

            AIFComponentContext[] selectedcontendtobom = new AIFComponentContext[1];
            try{
                selectedcontendtobom[0] = new AIFComponentContext(null, bomLines[0], null );
            }catch(Exception e){
                e.printStackTrace();
            }
            attachmentPanel.getAttachmentsSubPanel().processMainPanelSelectionChange(selectedcontendtobom);

            // Inserted at index 0, after which every tab behind it is removed, so tabs from a
            // previous build go away. Example: with three tabs, the loop removes the tabs at 2 and
            // then 1.
            attachmentTabbedPane.insertTab(
                    r.getString("attachmentTab"),
                    r.getImageIcon("attachmentsTab.ICON"),
                    attachmentPanel, r.getString("attachment.TIP"),0);

            for( int tabcount = attachmentTabbedPane.getTabCount(); tabcount > 1 ;tabcount = attachmentTabbedPane.getTabCount())
                attachmentTabbedPane.removeTabAt( tabcount-1 );


            // Covers every revision of the current item that shares currentContext, as set by the
            // last selection.
            variabilityPanel = new VariabilityPanel(session, this.bomWindow, amApp,
                    currentProdContextInfo.getItemRevisions(currentContext));

            attachmentTabbedPane.addTab(
                        r.getString("variabilityTab", "Variability"),
                        r.getImageIcon("variabilityTab.ICON"),
                        variabilityPanel,
                        r.getString("variability.TIP","Variability of Named Variant Expressions for the architecture elements."));

            //If architecture is set to use shared NVEs then create the shared NVE panel
            if(hasSharedNVEs){
                dataPanel = new DataPanel(session, this.bomWindow, ArchitectureModelerApplicationPanel.this);
                attachmentTabbedPane.addTab(
                        r.getString("dataTab", "NVE"),
                        r.getImageIcon("namedVariantTab.ICON"),
                        dataPanel,
                        r.getString("data.TIP", "Named Variant Expressions for the architecture elements."));
            }

            partSolutionsPanel = new PartSolutionsPanel(amApp, pseApp);
            attachmentTabbedPane.addTab(
                         r.getString("partSolutionsTab"),
                         r.getImageIcon("partSolutionsTab.ICON"),
                         partSolutionsPanel,
                         r.getString("partSolutionsTab.TIP"));

            // adding the variants panel
            variantPanel = new VariantSuperPanel(pseApp);
            // The variants panel is bound to the root of the PSE application's viewable tree
            // table.
            BOMTreeTable treetable = pseApp.getViewableTreeTable();
            ((VariantSuperPanel)variantPanel).setBOMLine(treetable.getRoot());

            attachmentTabbedPane.addTab(r.getString("variantTab"),
                        r.getImageIcon("variantTab.ICON"), variantPanel,
                        r.getString("variant.TIP"));

        }
    }

    /**
     * Finds the revision rule named by the RDV_default_Architecture_Breakdown_RevRule preference,
     * matching each rule's toString against that name; the first match wins. It returns null for a
     * null session, no rules, a failed lookup or no match.
     */
    public static IMANComponentRevisionRule getArchModelerRevisionRule(IMANSession session)
    {
        if (session == null)
            return null;

        IMANComponentRevisionRule rule = null;
        String revRuleName = null;
        try {
            revRuleName = session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, "RDV_default_Architecture_Breakdown_RevRule");
        } catch (Exception e)
        {
            revRuleName = null;
        }
        // A missing, unreadable or empty preference, whose length is 0, falls back to the name
        // 'Latest Released'.
        if (revRuleName == null || revRuleName.length() < 1)
            revRuleName = "Latest Released";

        IMANComponent arrayOfRules[] = null;

        try {
            arrayOfRules = session.getTypeComponent( "RevisionRule" ).extent();

            if ( arrayOfRules != null && arrayOfRules.length > 0)
            {
                for (int i = 0; i < arrayOfRules.length; i++) {
                    if ( ((IMANComponentRevisionRule)arrayOfRules[i]).toString().equals(revRuleName) ) {
                        rule = (IMANComponentRevisionRule)arrayOfRules[i];
                        break;
                    }
                }
            } else {
                return null;
            }
        } catch( IMANException ime ) {
            ime.printStackTrace();
            return null;
        }

        return rule;
    }

    public JPanel getArchitecturePanel()
    {
        return architecturePanel;
    }

    public JTabbedPane getTabbedPane() {

        // The right side of productPanel is tabbedPane, set by the constructor.
        return (JTabbedPane) productPanel.getRightComponent();
    }

    public PSEApplicationPanel getPSEApplicationPanel() {
        return psePanel;
    }

    /**
     * @return PSEApplication Object
     */
    public PSEApplication getPSEApplication() {
        return pseApp;
    }

    public IMANTree getProductTree()
    {
        return productTree;
    }

    /** This method will cut the selected Architecture Breakdowns and Product Items
     */
    protected void cutButtonAction()
    {
        // Walks the tree selection from last to first. Architectures at level 3 become relation
        // contexts for one cut command, and their cached BOM views are closed; product items at
        // level 1 go to the clipboard and out of the tree. Nodes at other levels are ignored.
        AIFTreeNode[] objects = productTree.getSelectedNodes();

        ArrayList<AIFComponentContext> arr = new ArrayList<AIFComponentContext>();

        Vector pp = new Vector(1,1);
        if (objects != null)
        {
            final int i_size = objects.length;

            for( int i = i_size - 1; i >= 0; i-- )
            {
                if(objects[i].getLevel() == 3){
                    AIFComponentContext context = objects[i].getContextComponent();
                    if(context != null){
                        String productItem = "";
                        IMANComponentItemRevision prodContexts[] = null;
                        // The parent of a level-3 context is the context revision it was listed
                        // under; its item's context data gives every revision that shares the same
                        // context string.
                        if(context.getParentComponent() != null){
                            IMANComponentItemRevision itemRev = (IMANComponentItemRevision) context.getParentComponent();

                            try {
                                productItem = itemRev.getItem().getObjectString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            currentProdContextInfo = (ProductContextData) productItemToProductContextDataHashtable.get(productItem);

                            prodContexts =
                                    currentProdContextInfo.getItemRevisions(IMANUtilities.getProductContextString(itemRev));
                        }

                        AIFComponentContext[] newContext = null;

                        //  Relate the architecture revision to every product context
                        //  revision sharing the same context string

                        if( prodContexts != null && prodContexts.length > 0) {
                            // Example: R1 and R3 share string c1 and hold architecture A, so
                            // cutting A from R1's node yields the contexts (R1, A) and (R3, A).
                            newContext = new AIFComponentContext[prodContexts.length];
                            for (int j = 0; j < prodContexts.length; j++){
                                newContext[j] = new AIFComponentContext(prodContexts[j],
                                        context.getComponent(), IMANUtilities.ARCHITECTURE_RELATION);
                            }
                        }

                        if(newContext != null && newContext.length > 0){
                            for(int j = 0; j < newContext.length; j++){

                                arr.add(newContext[j]);
                            }
                        }

                        // Only the first cached BOM panel whose top revision equals the
                        // architecture is closed and removed from the cache; a failure reading a
                        // window is printed and the search goes on.
                        IMANComponent archRev = (IMANComponent) context.getComponent();
                        if(archRev != null){
                            //Remove any archBreakDown panel if it is being cut
                            for (int k = 0; k < cachedItemRevBOMPanelVector.size(); k++){
                                BOMPanel bomPanel =  ( (cacheItemRevBOMPanel) cachedItemRevBOMPanelVector.elementAt(k) ).getBOMPanel();
                                IMANComponentBOMWindow bomWindow = bomPanel.getBOMWindow();
                                if (bomWindow != null) {
                                    try {
                                        IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
                                        if (((IMANComponentArchitectureRevision)topLine.getItemRevision()).equals( archRev )) {
                                            bomWindow.close();
                                            cachedItemRevBOMPanelVector.removeElementAt(k);
                                            break;
                                        }
                                    } catch (IMANException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                }

                // Product items are collected for the clipboard and their tree paths deleted right
                // away, before the cookie is rewritten below.
                if (objects[i].getLevel() == 1)
                {
                    pp.addElement(objects[i].getContextComponent().getComponent());

                    Utilities.deletePaths( productTree, new TreePath[]{objects[i].getTreePath()} , null, true );
                }
            }
        }

        // Only product items reach the clipboard; architectures are handled by the cut command at
        // the end.
        if (pp != null && pp.size() > 0)
        {
            Object [] objects2 = null;
            AIFTransferable transferable = new AIFTransferable( pp );
            AIFPortal.getClipboard().setContents(transferable, this);
        }

        //Persist the products remaining in the tree
        String[] strProductItemsActual = { "" };

        try
        {
            // The cookie is rewritten from the root's remaining children, so the stored list no
            // longer holds the removed items; any failure here is ignored.
            AIFTreeNode rootNode = productTree.getRootNode();
            strProductItemsActual = session.componentToString( rootNode.getChildComponents() );
            if (cookie == null) {
                cookie = Cookie.getCookie("architecturemodeler");
            }

            cookie.setStringArray( PRODUCTS, strProductItemsActual );
            cookie.close();
        }
        catch( Exception e )
        {
            /*Do Nothing*/
        }

        // Relation cuts run last, as one command. Any failure is posted as a message.
        if( !arr.isEmpty() ) {
           AIFComponentContext[] contexts = arr.toArray(
            new AIFComponentContext[arr.size()]);

            AbstractAIFCommand deleteCommand = new com.velnerix.iman.commands.cut.CutCommand(
                    contexts,
                    amApp.getDesktop(),
                    Boolean.FALSE,
                    Boolean.FALSE);

            try {
                deleteCommand.executeModal();

            }catch(Exception e){
                MessageBox.post(amApp.getDesktop(), e);
            }
       }
    }

     /**
      * Pairs each selected line of the PSE application's viewable tree table with its parent line.
      * It returns null when there is no table, no selection or no selected lines, and also when
      * reading a parent fails, which is posted. The PSE application must exist.
      */
     public AIFComponentContext[] getSelectedContexts() {

        BOMTreeTable treeTable = pseApp.getViewableTreeTable();
        if (treeTable == null || treeTable.getSelectionModel().isSelectionEmpty() )
            return null;

        IMANComponentBOMLine [] selectedBOMLines = treeTable.getSelectedBOMLines();

        if( selectedBOMLines == null || selectedBOMLines.length == 0)
            return null;

        AIFComponentContext[] contexts = new AIFComponentContext[selectedBOMLines.length];
        InterfaceAIFComponent component = null;
        InterfaceAIFComponent context = null;
        try {
            for (int i = selectedBOMLines.length-1; i >= 0; i--){
                component = selectedBOMLines[i].parent();
                context = (selectedBOMLines[i]);
                contexts[i] = new AIFComponentContext( component ,
                        context, null );
            }
            return contexts;
        }catch(IMANException e){
            MessageBox.post(e);
            return null;
        }

    }


     /**
      * Compares every node with the first one; null gives false and a single node gives true.
      * Example: levels 3, 3, 2 give false at the third node.
      */
     private boolean isNodesAtSameLevel( AIFTreeNode[] nodes )
     {
       if( nodes == null )
            return false;

       int level = nodes[0].getLevel();
       boolean isSame = true;

        for( int i = 1, lSize = nodes.length; i < lSize; i++ )
        {
            if( nodes[i].getLevel() != level )
            {
                isSame = false;
                break;
            }
        }

        return isSame;
    }

    /**
     * Only a YES result counts as confirmation. Every other result returns false.
     */
    protected boolean confirmAction(String tittle, String msg) {
        int result = ConfirmationDialog.post(amApp.getDesktop(), tittle , msg, false);
        return (result==ConfirmationDialog.YES);
    }

    /** This method will update the ProductContextData object with the supplied IMANComponentItem.
     *  Product context itemRevisions are found and set in the ProductContextData.shownItemRevArray. Also a
     *  complete set of ItemRevisions is found and mapped to the supplied IMANComponentItem.
     *  Find all possible product context revisions for the IMANComponentItem
     *  1. Eliminate duplicate product context strings
     *  2. For each product context revision found get the product context string
     *     and map it into the irToContextStrHashtable for future use
     *
     * @param item IMANComponentItem
     */
    public void updateProductContextData(IMANComponentItem item) {

        //Get the complete set including duplicate product contexts
        IMANComponentItemRevision[] completeItemRevisionArray = IMANUtilities.getProductContexts(item);
        //Clean the product context revisions by eliminating duplicates
        Vector itemRevVector = new Vector(1,1);
        // Holds the context strings already seen, so each distinct string keeps only its first
        // revision in the shown array.
        Vector contextStringVector = new Vector(1,1);
        String contextStr = null;
        Hashtable irToContextStrHashtable = new Hashtable(1 ,1.0f);

        // Example: revisions R1, R2, R3 with strings c1, c2, c1 give the shown array [R1, R2], the
        // complete array [R1, R2, R3] and a table mapping each revision to its string. The first
        // revision is always kept, since nothing has been seen yet. A null or empty complete array
        // leaves the shown array and the table empty.
        if (null != completeItemRevisionArray && completeItemRevisionArray.length > 0) {
            for (int i=0; i< completeItemRevisionArray.length; i++) {
                //Get the product context string
                contextStr = IMANUtilities.getProductContextString(completeItemRevisionArray[i]);
                //Map the complete set of ItemRevisions to ProductContextStrings
                irToContextStrHashtable.put(completeItemRevisionArray[i], contextStr);

                if(0 == i){
                    contextStringVector.addElement( contextStr );
                    itemRevVector.addElement(completeItemRevisionArray[i]);
                }
                else if ( !contextStringVector.contains( contextStr) ) {
                    contextStringVector.addElement( contextStr );
                    itemRevVector.addElement(completeItemRevisionArray[i]);
                }
            }
        }

        //Onto the shown ItemRevisionArray for the purpose of display in
        //the product tree
        IMANComponentItemRevision []itemRevsArray = (IMANComponentItemRevision[])
                itemRevVector.toArray(new IMANComponentItemRevision[itemRevVector.size()]);

        // The new data replaces any earlier entry for the item's object string, so repeated calls
        // refresh the entry instead of adding more.
        ProductContextData productContextData =  new ProductContextData(
                completeItemRevisionArray, itemRevsArray, irToContextStrHashtable);

        //Put the productcontextdata into the hashtable mapped to item STR
        productItemToProductContextDataHashtable
                .put(item.getObjectString(), productContextData);

    }

    /**
     * Enables or disables the whole menu bar from the current BOM panel's revision rule, and only
     * while a PSE application exists and its session is not suspended. A rule that
     * RevisionRuleManager reports as modified needs only a defined override; an unmodified one
     * needs a defined and empty override. Example: a defined, non-empty override on an unmodified
     * rule disables the menu bar.
     */
    public void updateMenuBar()
    {
       ArchitectureModelerApplicationMenuBar appMenuBar = (ArchitectureModelerApplicationMenuBar) amApp.getApplicationMenuBar();

       if( pseApp != null && appMenuBar != null && !pseApp.getSession().isSessionSuspended() )
        {
            if( RevisionRuleManager.instance(pseApp).isModifiedRule( psePanel.getCurrentBOMPanel().getRevisionRule() ) )
            {
                appMenuBar.setEnabled( isOverrideDefined() );
            }
            else
            {
                appMenuBar.setEnabled( isOverrideDefined() && isOverrideEmpty() );
            }
        }
  }

    private boolean isOverrideDefined()
    {
        return  psePanel.getCurrentBOMPanel().getRevisionRule().isOverrideDefined();
    }

    private boolean isOverrideEmpty()
    {
        return  psePanel.getCurrentBOMPanel().getRevisionRule().isOverrideEmpty();
    }

    public ProductContextData getCurrentProdContextInfo() {
        // Whatever the latest selection, target lookup or cut stored; null until the first of
        // these.
        return currentProdContextInfo;
    }

    public PartSolutionsPanel getPartSolutionsPanel() {
        return partSolutionsPanel;
    }

    public VariabilityPanel getVariabilityPanel() {
        return variabilityPanel;
    }

    public IMANComponentBOMWindow getCurrentBOMWindow() {
        // From the last cache hit or open event; null before any architecture is shown.
        return bomWin;
    }

    /**
     * Adds each product item to the tree, selects and scrolls to it and rebuilds its context data.
     * Items that are not product items are gathered into one error message, for example 'A, B'.
     * The cookie is rewritten only when at least one product was added, and a failure there is
     * ignored.
     */
    protected void addProductToTree( InterfaceAIFComponent[] comps)
    {
        AIFTreeNode rootNode = productTree.getRootNode();
        // The old selection is cleared so that only the added products end up selected.
        productTree.clearSelection();
        DefaultTreeModel model = (DefaultTreeModel) productTree.getModel();
        String ids = null;
        boolean isDirty = false;

        if( comps != null && comps.length > 0 )
        {
            for (int i = 0; i < comps.length; i++)
            {
                try
                {
                    IMANComponentItem component = (IMANComponentItem) comps[i];

                    if( component != null )
                    {

                        if( !IMANUtilities.isProductItem( component ) )
                        {
                            if( ids == null )
                            {
                                ids = component.toString();
                            }
                            else
                            {
                                ids = ids + ", " + component.toString();
                            }
                        }
                        else
                        {
                            // A node returned by getObjectChild is reused; only when it returns
                            // null is a new node appended after the last child.
                            AIFTreeNode objectNode = rootNode.getObjectChild(component, false);

                            if( objectNode == null )
                            {
                                objectNode = productTree.createNode( component );
                                model.insertNodeInto(objectNode,
                                        rootNode, rootNode.getChildCount());
                            }

                            TreePath path = objectNode.getTreePath();
                            productTree.addSelectionPath( path );
                            productTree.scrollPathToVisible( path );
                            // Whenever a new product is added to the UI update the product context data
                            updateProductContextData(component);

                            isDirty = true;
                        }
                    }
                }
                catch( IMANException e )
                {
                    e.printStackTrace();
                }
            }

            //Persist any products added to the tree
            if (isDirty) {
                String[] strProductItemsActual = { "" };
                try {
                    strProductItemsActual = session.componentToString(rootNode.getChildComponents());
                    if (cookie == null) {
                        cookie = Cookie.getCookie("architecturemodeler");
                    }

                    cookie.setStringArray(PRODUCTS, strProductItemsActual);
                    cookie.close();
                }
                catch (Exception e) { /*Do Nothing*/}

                productTree.repaint();
                productTree.revalidate();
                productPanel.repaint();
                productPanel.revalidate();
            }
            if( ids != null )
            {
                MessageBox.post(r.getString("notAProductItem", "The following Items are not Product Items\n"), ids,
                        r.getString("architectureModelerApplication.TITLE", "Architecture Modeler"), MessageBox.ERROR);
            }
        }
    }

    /**
     * Empty implementation of the ClipboardOwner interface.
     *
     * @param  aClipboard  the clipboard that is no longer owned
     * @param  aContents   the contents which this owner had placed on the clipboard
     */
    public void lostOwnership(Clipboard aClipboard, Transferable aContents){
        //Do nothing
    }

    /**
     * class ProductContextData
     *
     * This takes a ptr to an itemRevisionArray, builds the ProductContext string for each item and maps all
     * the ItemRevisions 1:1 to the ProductContext string. It also generates and array of ItemRevisions
     * eliminating duplicate product contexts.
     */
    private class ProductContextData {
        private IMANComponentItemRevision[] completeItemRevArray = null;
        private IMANComponentItemRevision[] shownItemRevArray = null;
        /**
         * Maps every revision of the complete array to its context string; getItemRevisions reads
         * it for each revision.
         */
        private Hashtable irToContextStrHashtable = null;

        public ProductContextData(IMANComponentItemRevision[] completeItemRevArray,
                                  IMANComponentItemRevision[] shownItemRevArray,
                                  Hashtable irToContextStrHashtable) {
            this.completeItemRevArray = completeItemRevArray;
            this.shownItemRevArray = shownItemRevArray;
            this.irToContextStrHashtable = irToContextStrHashtable;
        }

        public IMANComponentItemRevision[] getCompleteItemRevisionArray() {
            return completeItemRevArray;
        }

        public IMANComponentItemRevision[] getShownItemRevisionArray() {
            return shownItemRevArray;
        }

        public void setCompleteItemRevisionArray(IMANComponentItemRevision[] completeItemRevArray) {
            this.completeItemRevArray = completeItemRevArray;
        }

        public void setShownItemRevisionArray(IMANComponentItemRevision[] shownItemRevArray) {
            this.shownItemRevArray = shownItemRevArray;
        }

        /**
         * This method will return an array of itemRevisions mapped to the supplied contextString.
         *
         * @param contextString to be used for selection and mapping
         * @return the itemRevisions mapped to the supplied context String
         */
        public IMANComponentItemRevision[] getItemRevisions(String contextString) {
            // Scans the complete array in order and keeps the revisions whose mapped string equals
            // the given one, so the result keeps that order. Example: with R1→c1, R2→c2, R3→c1,
            // asking for c1 gives [R1, R3]; an unknown string or an empty complete array gives an
            // empty array.
            Vector itemRevVector = new Vector(1,1);

            if (null != completeItemRevArray && completeItemRevArray.length > 0) {
                //Loop thru the hashtable finding each IR that has the same product context string
                for (int i=0; i < completeItemRevArray.length; i++) {

                    String mapedValue =  ( String ) irToContextStrHashtable.get(completeItemRevArray[i]);

                    if ( mapedValue.equals(contextString) ) {
                        itemRevVector.addElement(completeItemRevArray[i]);
                    }
                }
            }

            return (IMANComponentItemRevision[]) itemRevVector.toArray(
                    new IMANComponentItemRevision[itemRevVector.size()]);
        }
    }

    /**
     * Pairs the top item revision of a BOM view with the BOM panel showing it; instances live in
     * cachedItemRevBOMPanelVector.
     */
    private class cacheItemRevBOMPanel{
        private IMANComponentItemRevision itemRevision = null;
        private BOMPanel bomPanel = null;

        public cacheItemRevBOMPanel(IMANComponentItemRevision itemRev, BOMPanel bomPan)
        {
            this.bomPanel = bomPan;
            this.itemRevision = itemRev;

        }

        public BOMPanel getBOMPanel()
        {
            return bomPanel;
        }

        public void setBOMPanel(BOMPanel bomPanel)
        {
            this.bomPanel = bomPanel;
        }

        public IMANComponentItemRevision getItemRevision()
        {
            return itemRevision;
        }

        public void setItemRevision(IMANComponentItemRevision ir)
        {
           this.itemRevision = ir;
        }

        /**
         * A panel counts as valid only while it still has a BOM window; valueChanged drops an
         * invalid entry and opens the revision again.
         */
        public boolean isBOMPanelValid()
        {
            boolean result = false;
            if( bomPanel != null )
            {
                IMANComponentBOMWindow win = bomPanel.getBOMWindow();

                if( win != null )
                {
                    result = true;
                }
            }

           return result;
        }
    }

}
