package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.explorer.queryselection.QuerySelectionButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel of the design context application that lists the product items and the product contexts being worked on
 */
public class ProductContextPanel extends javax.swing.JPanel implements InterfaceDesignContext
{
    /**
     * Owning application. Besides supplying the session, desktop and search engine factory, its
     * contextDefinitionPanel has its Next and Clear buttons switched from here whenever the
     * product context table gains or loses rows, and setMRUState(true) is called on it before each
     * add or remove action.
     */
    protected DesignContextApplication designContextApp;

    /**
     * Session used for query lookups, RDV service calls, status text and queueing operations. Each
     * inner operation's constructor reassigns this field with the session it receives; every call
     * made from within this class passes this same field back, so those assignments leave it
     * unchanged.
     */
    private IMANSession session;

    /**
     * Right-hand tabs: the product item list and the find form. Several listeners choose their
     * behaviour by comparing the selected tab's title with the registry strings
     * productItemListTab.TITLE and productItemFindTab.TITLE rather than by index, so those two
     * titles must differ.
     */
    private javax.swing.JTabbedPane productItemTabbedPane;
    /**
     * Source of labels, icons, messages and the debug level. Many lookups pass fallback text that
     * is used when the key is absent; the ones without it rely on the registry holding the key.
     */
    private Registry designContextRegistry;

    /**
     * Type component used to look up saved queries by name; assigned in the constructor's first
     * try block and used again for the find tab query.
     */
    private IMANComponentQueryType queryComponentType;
    /**
     * Item query found through the text server name given by
     * DesignContext_ItemID_Query_lookup_string, falling back to the literal Item... name. When
     * both lookups fail it stays null, and the Set List and Append buttons are disabled at the end
     * of the constructor.
     */
    private IMANComponentQuery findItemQuery;
    /**
     * Query loaded into the find tab's search panel. It is named by the
     * PortalDesignContextProductItemQuery preference and is replaced by findItemQuery when that
     * name can't be found.
     */
    private IMANComponentQuery productContextQuery;
    /**
     * Mirrors the rows of productItemTable in the same order. Duplicate checks use contains on
     * this vector, so every row added to or removed from the table must be matched here.
     */
    private java.util.Vector productItemVector=new java.util.Vector();
    /**
     * ProductContext objects in the same order as the rows of productContextTable: row i and
     * element i are the same context. Removal, selection and lookup by index all rely on this, so
     * both are always changed together.
     */
    private java.util.Vector productContextVector=new java.util.Vector();

    /**
     * Set from the Debug channel state after the registry level has been applied. It only changes
     * message box titles, which gain the class name and method in brackets when it is true.
     */
    private boolean debug;
    /**
     * Parent window for every MessageBox posted by this panel.
     */
    private com.velnerix.aif.AIFDesktop desktop;
    /**
     * Helper built from the application and its session; the constructor reads preferences and
     * text server strings through it.
     */
    private RDVUtilities rdvUtil = null;

    /**
     * Preference keys handed to the product item table for its shown columns and their widths.
     */
    public final static String COLUMN_SHOWN_KEY = "PortalDesignContextProductItemColumnsShownPref";
    public final static String COLUMN_SHOWN_WIDTH_KEY = "PortalDesignContextProductItemColumnsShownPrefWidth";

    /**
     * Matching preference keys for the product context table's shown columns and widths.
     */
    public final static String PRODUCTCONTEXT_PROPERTIES_COLUMN_SHOWN_WIDTH_KEY = "PortalDesignContextProductContextColumnsShownPrefWidth";
    public final static String PRODUCTCONTEXT_PROPERTIES_COLUMN_SHOWN_KEY = "PortalDesignContextProductContextColumnsShownPref";
    /**
     * GUI component to display the results of searching for a productItem
     */
    private SearchPanel searchPanel;

    /**
     * Array of Product Item properties
     */
    private String[] productItemProperties = new String[0];

    /**
     * Array of Property values for the properties denoted by productItemProperties array
     */
    private String[] productItemPropertyValues = new String[0];

    /**
     * Array of Product Context properties
     */
    private String[] productContextProperties = new String[0];

    /**
     * Delimiter placed between the product context property values when forming the
     * product context identifier
     */
    private String productContextPropertyDelimeter=null;

    /**
     * Maps product items and item revisions to PSE search engines. It stays null when
     * getPSESearchEngineFactory throws; the startup item list then stays empty with a warning, and
     * addProductItemRevisionToProductContext returns null for every revision.
     */
    private AbstractPSESearchEngineFactory searchEngineFactory = null;

    /**
     * GUI component to display the list of product items
     */
    private IMANCompositePropertyTable productItemTable;
    
    /**
     * GUI component to display the list of ProductContext properties
     */
    private IMANCompositePropertyTable productContextTable;

    /**
     * Root of this panel's UI, holding the split pane; getProductContextUI hands it to the
     * application.
     */
    private javax.swing.JPanel productContextMainPanel;
    /**
     * Enabled only while rows of productContextTable are selected. The mouse listener on that
     * table turns it on or off, and every add or remove path turns it off after clearing the
     * selection.
     */
    private javax.swing.JButton productContextRemoveButton;
    /**
     * Starts disabled; it is enabled when the startup search lists product items, when the list
     * tab is chosen with rows present, or when the find tab is chosen.
     */
    private javax.swing.JButton productContextAddButton;
    /**
     * Static, so every instance of this panel shares one buffer.
     * addProductItemRevisionToProductContext appends one line per item revision whose engines
     * could not be fetched, and DisplayNoSearchEngineMsgForIROperation shows the text and then
     * replaces the buffer with an empty one.
     */
    private static StringBuffer noSearchEngineForIRSB =new StringBuffer();
    /**
     * Constructor to instantiate the gui components.
     */

    public ProductContextPanel(final DesignContextApplication designContextApp,
                               DesignContextApplicationPanel designContextAppPanel) throws Exception
    {
        super();

        this.designContextApp = designContextApp;
        // RDVUtilities is built from the application's session, so the application must already
        // hold a session when this panel is constructed.
        this.rdvUtil = new RDVUtilities(this.designContextApp,
                                    (IMANSession) this.designContextApp.getSession());

        desktop = designContextApp.getDesktop();

        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // designContextDebug picks how many DesignContext channels to switch on: 3 or -3 turns on
        // all five, 2 or -2 the first four without DesignContext_Debug, and 1 or -1 the first
        // three. Any other value, including the default 0, switches nothing on here.
        switch(designContextRegistry.getInt("designContextDebug", 0))
        {
            case -3:
            case 3:
                //All messages
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
                break;
            case -2:
            case 2:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
                break;
            case -1:
            case 1:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                break;
            default:
                break;
        }

        // Debug.isOn is asked about the full five-channel list; the resulting flag is used only in
        // the message box titles below.
        debug =
        Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");

        // A failure here is reported but not rethrown, so construction continues with
        // searchEngineFactory left null.
        try
        {
            searchEngineFactory = designContextApp.getPSESearchEngineFactory();
        }
        catch( Exception e )
        {
            // Check if need a license
            String matchString = designContextRegistry.getString("DSNCTXT_license_failure",
                                                                 "Could not get a license");
            // A license failure is recognised when the registry text DSNCTXT_license_failure,
            // default 'Could not get a license', appears in the exception's text or, for an
            // IMANException, in any entry of its error stack; the loop stops at the first entry
            // that matches.
            boolean licenseError = (e.toString().indexOf(matchString) >= 0);
            if( e instanceof IMANException )
            {
                IMANException ne = (IMANException) e;
                String[] errorStack = ne.getErrorStack();
                int i = 0;
                while( ( licenseError == false ) && ( i < errorStack.length ) )
                {
                    licenseError = errorStack[i++].indexOf(matchString) >= 0;
                }
            }

            // The wrapped exception is dumped first. The message shown to the user is the matched
            // license text itself when a license failure was recognised, otherwise the generic
            // factory failure text.
            com.velnerix.iman.designcontext.util.RDVUtilities.dumpObject(
                    DesignContextApplication.getNewIMANException(e, new String[] {"ProductContextPanel: Constructor: ",
                                                    "searchEngineFactory instantiation failed:"}));

            // MessageBox error
            String errorString = !licenseError
                                 ? designContextRegistry.getString("failedToInstantiateSearchEngineFactory",
                                                                 "Failed to instantiate SearchEngineFactory")
                                 : matchString;

            MessageBox.post(desktop,
                            errorString,
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                            ":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE") +
                            (! debug ? "" : "[" + this.getClass() + ".Constructor]"),
                            MessageBox.ERROR);
        }

        // The session field is assigned only here, after the factory lookup, so code above this
        // line must not read it.
        session = (IMANSession)designContextApp.getSession();
        // Read before the try block so that the separate find tab lookup further down has the name
        // even if the block below fails.
        String productContextQueryName=rdvUtil.getPreferenceString("PortalDesignContextProductItemQuery", "Item Revision...");

        try
        {
            // Property names come from the PortalDesignContextProductItemProperties preference;
            // productItemPropertyValues is sized from it, so an empty list leaves both arrays
            // empty.
            this.productItemProperties = this.rdvUtil.getPreferenceStringArray("PortalDesignContextProductItemProperties");

            /**
             * Getting the property values for the properties denoted by productItemProperties array.
             */
            this.productItemPropertyValues = new String[this.productItemProperties.length];

            for (int i=0;i<this.productItemProperties.length;i++)
            {
                // Each value is read from the preference named by the list entry after a '.', with
                // null as the default. Example: an entry 'owner' is read from
                // PortalDesignContextProductItemProperties.owner.
                this.productItemPropertyValues[i] =
                this.rdvUtil.getPreferenceString("PortalDesignContextProductItemProperties." + this.productItemProperties[i], null);
            }
            // These names are passed to askCompositeProperties whenever
            // getProductContextIdentifierForItemRevision builds an identifier.
            this.productContextProperties = this.rdvUtil.getPreferenceStringArray("PortalDesignContextProductContextProperties");

            // Placed between property values when an identifier is built; ':' unless the registry
            // sets ProductContextPropertiesDisplayDelimeter.
            productContextPropertyDelimeter=designContextRegistry.getString("ProductContextPropertiesDisplayDelimeter",":");

            queryComponentType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");
            String findItemQueryName=rdvUtil.getPreferenceString("DesignContext_ItemID_Query_lookup_string",
                                                                 "k_find_item_name");

            // The preference holds a text server key, default k_find_item_name, that is resolved
            // to the query's display name, with Item... as the resolution's fallback.
            findItemQuery = (IMANComponentQuery)queryComponentType.find(rdvUtil.getTextServerString(findItemQueryName, "Item..."));
            if (findItemQuery==null)
            {
                // Second chance with the literal name, for when the resolved name doesn't match
                // any saved query.
                findItemQuery =(IMANComponentQuery)queryComponentType.find("Item...");
                if (findItemQuery == null)
                {
                    String errorString =
                    designContextRegistry.getString("canNotFindItemQuery", "Can not find the Item... query");
                    MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                    designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".Constructor]"), MessageBox.INFORMATION);
                }
            }
        }
        catch(IMANException e)
        {
            // An IMANException from any lookup in this block lands here; fields not yet assigned
            // keep their defaults, and a null findItemQuery later disables Set List and Append.
            RDVUtilities.dumpObject(
                                   DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                     "ProductContextPanel: Constructor: ",
                                                                                     "Failed to find the IMANComponentQuery for Item... query."}));
            String errorString = designContextRegistry.getString("failedToFindTheIMANComponentQuery","Failed to find the IMANComponentQuery for Item... query.");
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".Constructor]"), MessageBox.ERROR);
        }

        try
        {
            // Wrapped on its own so a failure here doesn't undo the item query found above.
            productContextQuery = ((IMANComponentQuery)queryComponentType.find(productContextQueryName));
        }
        catch(IMANException e)
        {
            RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {"ProductContextPanel: Constructor: ",
                                    "Failed to find IMANComponentQuery for the query :" + productContextQueryName,
                                    "Using Item... query"}));
            String errorString = designContextRegistry.getString("failedToFindProductContextQuery","Failed to find IMANComponentQuery for the query:");
            errorString = errorString + productContextQueryName;
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                   designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".Constructor]"),
                                   MessageBox.ERROR);
        }

        // Covers both a lookup that returned null and one that threw: either way the find tab
        // falls back to the item query, which can itself be null.
        if (productContextQuery == null)
        {
            String errorString = designContextRegistry.getString("canNotFindProductContextQuery","Can not find Query for Product Context");
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                              designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".Constructor]"), MessageBox.INFORMATION);
            productContextQuery=findItemQuery;
        }

        Font labelFont = this.getFont();
        javax.swing.JLabel productContextLabel= new javax.swing.JLabel(designContextRegistry.getString("productContextLabel.TITLE"));
        // The heading uses the panel's font family, bold and italic, two points larger than the
        // panel's own size.
        productContextLabel.setFont(new Font(labelFont.getName(),Font.BOLD | Font.ITALIC,labelFont.getSize()+2));

        //creating Add Product button in Product Context side
        productContextAddButton = new javax.swing.JButton(designContextRegistry.getImageIcon("add.ICON"));
        productContextAddButton.setMargin(new Insets(0,0,0,0));
        // Disabled until the startup search below lists at least one product item.
        productContextAddButton.setEnabled(false);
        //creating ProductContextTable
        productContextTable= new IMANCompositePropertyTable(this.session,
                                            PRODUCTCONTEXT_PROPERTIES_COLUMN_SHOWN_KEY,
                                            PRODUCTCONTEXT_PROPERTIES_COLUMN_SHOWN_WIDTH_KEY);
        productContextTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // The panel from getThreshHoldManagerPanel, not the table itself, is what gets added to
        // the layout below.
        JPanel t_helper = productContextTable.getThreshHoldManagerPanel();
        productContextTable.assignColumnRenderer();

        // The listener reads productContextRemoveButton only when a press happens, by which time
        // the constructor has assigned it further down.
        productContextTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                // determine if we have any selected rows, enable/disable
                // product context remove button
                if (productContextTable.getSelectedRows().length > 0)
                {
                    productContextRemoveButton.setEnabled(true);
                }
                else
                {
                    productContextRemoveButton.setEnabled(false);
                }
            }
        });

        // creating Remove product context button panel
        JPanel productContextButtonPanel = new JPanel( new com.velnerix.util.ButtonLayout(2) );

        // creating Remove product context button
        productContextRemoveButton = new javax.swing.JButton(designContextRegistry.getImageIcon("remove.ICON"));
        productContextRemoveButton.setMargin(new Insets(5,5,5,5));
        productContextRemoveButton.setEnabled(false);

        // adding buttons to button panel
        productContextButtonPanel.add(productContextAddButton);
        productContextButtonPanel.add(productContextRemoveButton);

        //creating productContextPanel(topLabel,allProductContextButtons and productContextTable
        JPanel productContextPanelWithTopAndCenter = new JPanel( new HorizontalLayout() );
        productContextPanelWithTopAndCenter.add("unbound.bind",t_helper);
        //add Remove Product context allProductContextButtons to the product panel
        productContextPanelWithTopAndCenter.add("right.nobind.right.top",productContextButtonPanel);

        JPanel productContextPanelWithAll = new JPanel(new VerticalLayout());
        productContextPanelWithAll.add("top.nobind.left",productContextLabel);
        productContextPanelWithAll.add("unbound.bind",productContextPanelWithTopAndCenter);

        //creating split Pane
        SplitPane splitPane = new SplitPane(0);

        // Creating components of product item panel
        // creating ProductItem Component list
        productItemTable = new IMANCompositePropertyTable(this.session,COLUMN_SHOWN_KEY,COLUMN_SHOWN_WIDTH_KEY);
        productItemTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        productItemTable.assignColumnRenderer();
        // t_helper is reused here for the product item table's panel, which becomes the content of
        // the list tab.
        t_helper = productItemTable.getThreshHoldManagerPanel();
        searchPanel = new SearchPanel(this.session,this.desktop,false,true,false,null );
        // The find tab always runs productContextQuery; the selection button below is disabled so
        // the user can't swap it.
        searchPanel.loadQuery(productContextQuery);
        QuerySelectionButton querySelectionButton = searchPanel.getQuerySelectionButton();
        // Remove the mouse listeners of the query selection button
        EventListener[] qsButtonListeners = querySelectionButton.getListeners(
                                        java.awt.event.MouseListener.class
                                    );
        // Every mouse listener is removed from the query selection button before it is disabled,
        // so clicks can't open the query chooser; the null check guards the returned array.
        for ( int i = 0; ( qsButtonListeners != null ) && ( i < qsButtonListeners.length ); i++ )
        {
            querySelectionButton.removeMouseListener((MouseListener)qsButtonListeners[i]);
        }
        searchPanel.getQuerySelectionButton().setEnabled(false);

        searchPanel.setPreferredSize(new Dimension(250,175));
        // add scroll bar
        javax.swing.JScrollPane js=new javax.swing.JScrollPane(searchPanel,
                                                               javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                               javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        //adding setList and append button
        JPanel insidePanel = new JPanel(new ButtonLayout(2));
        JButton setListButton = new JButton(designContextRegistry.getString("setListButton.TITLE"));
        JButton appendButton = new JButton(designContextRegistry.getString("appendButton.TITLE"));

        insidePanel.add("top.nobind",setListButton);
        insidePanel.add("top.nobind",appendButton);
        //adding insidePanel and JScrollPane to a new JPanel dataPanel
        JPanel dataPanel = new JPanel( new HorizontalLayout(5,5,5,0,0) );
        dataPanel.add("left.nobind",insidePanel);
        dataPanel.add("unbound.bind",js);

        JPanel tempPanel = new JPanel();
        tempPanel.add(new JLabel(designContextRegistry.getString("productItemViewTab.LABEL")));

        //adding the product item list tab and the find tab to the JTabbedPane
        productItemTabbedPane = new javax.swing.JTabbedPane();

        // The list tab is added first and the find tab second; listeners tell them apart by title.
        productItemTabbedPane.addTab(designContextRegistry.getString("productItemListTab.TITLE"),
                                            t_helper);
        productItemTabbedPane.addTab(designContextRegistry.getString("productItemFindTab.TITLE"),
                                            designContextRegistry.getImageIcon("find.ICON"),
                                            dataPanel);
        int defaultDividerLocation = 0;
        double defaultResizeWeight = 0.0;

        // The registry value is a fraction of the split pane's size, 0.5 by default, passed to
        // setDividerLocation(double). Text that isn't a number makes parseDouble throw, and the
        // constructor passes that exception on to its caller.
        defaultResizeWeight = Double.parseDouble(
                                    designContextRegistry.getString(
                                    "designContextProductContextSplitPaneDividerLocation", "0.5"));

        //adding components to split pane
        splitPane.setLeftComponent(productContextPanelWithAll);
        splitPane.setDividerLocation(defaultResizeWeight);
        splitPane.setDividerSize(3);
        splitPane.setRightComponent(productItemTabbedPane);
        productContextMainPanel = new JPanel(new HorizontalLayout());
        productContextMainPanel.add("unbound.bind",splitPane);

        // Set List and Append don't run the query in the listener; each queues an operation on the
        // session that wraps the work with a wait cursor and status text.
        setListButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                startSetListButtonOperation(session);
            }
        });

        appendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                startAppendButtonOperation(session);
            }
        });
        // Without an item query neither button can do anything useful, so both are disabled for
        // the life of the panel.
        if (findItemQuery == null)
        {
            setListButton.setEnabled(false);
            appendButton.setEnabled(false);
        }

        productContextRemoveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Marks the application's MRU state before the contexts change.
                ProductContextPanel.this.designContextApp.setMRUState(true);
                int[] selectedRows = productContextTable.getSelectedRows();

                // delete rows in reverse order to accomodate deletes
                for ( int i = selectedRows.length - 1; i >= 0; i-- )
                {
                    // Example: selected rows [1, 3] are removed as 3, then 1. Removing 1 first
                    // would shift the old row 3 to index 2 and delete the wrong context. Each call
                    // removes the same index from the table and from productContextVector.
                    removeRowsFromProductContextTable(selectedRows[i]);
                }
                //updating next button and clear button in contextdefinitionpanel
                if (productContextTable.getRowCount()>0)
                {
                    // Next and Clear stay enabled while any context remains in the table.
                    ProductContextPanel.this.designContextApp.contextDefinitionPanel.nextbutton.setEnabled(true);
                    ProductContextPanel.this.designContextApp.contextDefinitionPanel.clearButton.setEnabled(true);
                }
                else
                {
                    ProductContextPanel.this.designContextApp.contextDefinitionPanel.nextbutton.setEnabled(false);
                    // Clear is disabled only when, besides the empty table, the definition panel
                    // also holds no work parts, change items or jobs.
                    if (ProductContextPanel.this.designContextApp.contextDefinitionPanel.workPartStringsVector.size()==0 &&
                        ProductContextPanel.this.designContextApp.contextDefinitionPanel.changeItemStringsVector.size()==0 &&
                        ProductContextPanel.this.designContextApp.contextDefinitionPanel.jobStringsVector.size()==0)
                    {
                        ProductContextPanel.this.designContextApp.contextDefinitionPanel.clearButton.setEnabled(false);
                    }
                }
                // The selected rows are gone, so the selection and the remove button are reset
                // together.
                productContextTable.clearSelection();
                productContextRemoveButton.setEnabled(false);
            }
        });

        // Find Product Items from repository
        boolean containsProduct;
        // Startup fill of the product item list: only searchable items for which the RDV service
        // answers true are listed.
        try
        {
            IMANComponentItem[] productItems = null;
            int len = 0;
            // Without a factory, len stays 0 and the no-search-engine warning is shown instead.
            if ( searchEngineFactory != null )
            {
                productItems = searchEngineFactory.getSearchableItems();
                len = productItems.length;
            }
            if ( len == 0 )
            {
                productContextAddButton.setEnabled(false);
                MessageBox.post(desktop,designContextRegistry.getString("noSearchEngineFoundMsg"),
                                designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"[productContextRemoveButton.addActionListener()]"), MessageBox.WARNING);
            }
            else
            {
                // askProductItems answers for all items in one call, returning a Hashtable from
                // each item to a Boolean. An item missing from the answer makes get return null
                // and the unboxing throw, which the outer catch reports.
                Hashtable results = session.getRDVService().askProductItems(productItems);
                for(int i=0; i<len; i++)
                {
                    containsProduct = ((Boolean)results.get(productItems[i])).booleanValue();
                    if(containsProduct)
                    {
                        productItemTable.addRow(productItems[i]);
                        productItemVector.add(productItems[i]);
                        productContextAddButton.setEnabled(true);
                    }
                }
                // If no item qualified, the add button stays disabled and the user is warned that
                // no product items were found.
                if(productItemVector.size()>0)
                {
                    productContextAddButton.setEnabled(true);
                }
                else
                {
                    MessageBox.post(desktop,designContextRegistry.getString("noProductItemsFoundMsg"),
                                           designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                           designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".Constructor]"), MessageBox.WARNING);
                }
            }
            // Registered inside the try, so it is skipped when the search above throws. Choosing
            // the list tab enables Add only when the table has rows; choosing the find tab always
            // enables it, because there the query supplies the items.
            productItemTabbedPane.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    int selectedTabIndex = productItemTabbedPane.getSelectedIndex();
                    String selectedTitle = productItemTabbedPane.getTitleAt(selectedTabIndex);
                    if(selectedTitle.equals(designContextRegistry.getString("productItemListTab.TITLE")))
                    {
                        // determine if Product Context Add button should be enabled
                        if ( productItemTable.getRowCount() > 0)
                        {
                            productContextAddButton.setEnabled(true);
                        }
                        else
                        {
                            productContextAddButton.setEnabled(false);
                        }
                    }
                    else if(selectedTitle.equals(designContextRegistry.getString("productItemFindTab.TITLE")))
                    {
                        productContextAddButton.setEnabled(true);
                    }
                }
            });
        }
        catch(Exception e)
        {
            // Any failure while fetching or checking the searchable items ends up here; items
            // already added before the failure stay in the list.
            RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                      "ProductContextPanel: Constructor: ",
                                                                                      "Failed to get the searchable items.",
                                                                                      "Using QPLSearchEngineFactory"}));

            String errorString = designContextRegistry.getString("failedToGetTheSearchableItems", "Failed to get the searchable items Using QPLSearchEngineFactory");
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"[productItemTabbedPane.addMouseListener]"),
                            MessageBox.ERROR);
        }

        // On the list tab, the selected rows, or every row when none is selected, are turned into
        // contexts by queued operations; on the find tab, the query is run and its results added.
        // Items with no search engines are gathered in sb and named together in one message.
        productContextAddButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ProductContextPanel.this.designContextApp.setMRUState(true);
                // The selected tab decides where the items come from.
                int selectedTabIndex = productItemTabbedPane.getSelectedIndex();
                String selectedTitle = productItemTabbedPane.getTitleAt(selectedTabIndex);
                StringBuffer sb = new StringBuffer();
                if(selectedTitle.equals(designContextRegistry.getString("productItemListTab.TITLE")))
                {
                    // Declared outside the loop; each pass clears it before fetching the engines
                    // of the current item.
                    InterfacePSESearchEngine[] searchEngines = null;
                    int noOfSelectedRows = productItemTable.getSelectedRowCount();
                    // Example: with three rows and none selected, all three are processed; with
                    // two rows selected, only those two.
                    if(noOfSelectedRows==0)
                    {
                        for(int i=0;i<productItemTable.getRowCount();i++)
                        {
                            IMANComponentItem productItem = (IMANComponentItem)productItemTable.getRowComponent(i);
                            searchEngines = null;
                            try
                            {
                                // A null factory or a failing lookup lands in the catch and leaves
                                // searchEngines null, so the item is named in the message instead
                                // of being added.
                                searchEngines = searchEngineFactory.getPSESearchEngines(productItem);
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            if ( searchEngines != null && searchEngines.length > 0 )
                            {
                                // Each item gets its own queued operation; its revisions reach the
                                // product context table only when that operation runs.
                                addProductsOperation(productItem, session);
                            }
                            else
                            {
                                sb.append(productItem.toString());
                                sb.append("\n");
                            }
                        }
                        //clear selection of product context table
                        productContextTable.clearSelection();
                        //clear selection of product item table
                        productItemTable.clearSelection();
                        //disabling remove productContext button
                        productContextRemoveButton.setEnabled(false);
                    }
                    else
                    {
                        // getSelectedRows gives table indices, which are mapped back to their item
                        // components.
                        int[] selectedRows = productItemTable.getSelectedRows();
                        for(int i=0;i<noOfSelectedRows;i++)
                        {
                            IMANComponentItem productItem = (IMANComponentItem)productItemTable.getRowComponent(selectedRows[i]);
                            searchEngines = null;
                            try
                            {
                                searchEngines = searchEngineFactory.getPSESearchEngines(productItem);
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            if ( searchEngines != null && searchEngines.length > 0 )
                            {
                                addProductsOperation(productItem, session);
                            }
                            else
                            {
                                sb.append(productItem.toString());
                                sb.append("\n");
                            }
                        }
                        //clear selection of product context table
                        productContextTable.clearSelection();
                        //clear selection of product item table
                        productItemTable.clearSelection();
                        //disabling remove productContext button
                        productContextRemoveButton.setEnabled(false);
                    }
                }
                else if(selectedTitle.equals(designContextRegistry.getString("productItemFindTab.TITLE")))
                {
                    //find product items and add to product context list.
                    startFindProductItemsAndAddOperation(session);
                }
                //clear selection of product context table
                productContextTable.clearSelection();
                //clear selection of product item table
                productItemTable.clearSelection();
                // disabling remove productContext button
                productContextRemoveButton.setEnabled(false);

                // sb holds only list tab items; after a find tab add it is empty, since that path
                // reports missing engines from inside its queued operation. The revision-level
                // message is queued instead of shown here because the names it shows are collected
                // by the queued add operations.
                displayNoSearchEnginesMessage(sb);

                // add a operation to display the messages
                displayNoSEMsgForIROperation(session);
            }
        });

        // adding mouselistener to productItemTable to add the selected product items on double click
        productItemTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e) {
                // A double click on the list tab adds the selected rows the same way the Add
                // button does, but only the item-level message follows; the revision-level display
                // isn't queued from here.
                if ( e.getClickCount() == 2 )
                {
                    ProductContextPanel.this.designContextApp.setMRUState(true);
                    int selectedTabIndex = productItemTabbedPane.getSelectedIndex();
                    String selectedTitle = productItemTabbedPane.getTitleAt(selectedTabIndex);
                    if ( selectedTitle.equals(designContextRegistry.getString("productItemListTab.TITLE")) )
                    {
                        int[] selectedRows = productItemTable.getSelectedRows();
                        InterfacePSESearchEngine[] searchEngines = null;
                        StringBuffer sb = new StringBuffer();
                        for(int i=0;i< selectedRows.length;i++)
                        {
                            IMANComponentItem productItem = (IMANComponentItem)productItemTable.getRowComponent(selectedRows[i]);
                            searchEngines = null;
                            try
                            {
                                searchEngines = searchEngineFactory.getPSESearchEngines(productItem);
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            if ( searchEngines != null && searchEngines.length > 0 )
                            {
                                addProductsOperation(productItem, session);
                            }
                            else
                            {
                                sb.append(productItem.toString());
                                sb.append("\n");
                            }
                        }
                        //clear selection of product context table
                        productContextTable.clearSelection();
                        //clear selection of product item table
                        productItemTable.clearSelection();
                        //disabling remove productContext button
                        productContextRemoveButton.setEnabled(false);
                        // Items without search engines are named in one information box.
                        displayNoSearchEnginesMessage(sb);
                    }
                }
            }
        });
    }

    /**
     * Starts an operation to find the Product Items from the currently selected query.  Will be added
     * to the Product Context Table if they are Product Items or Product Item Revisions that have Product Context
     * Properties attached.
     */
    private void startFindProductItemsAndAddOperation(IMANSession session)
    {
        // Queued so the query and the table updates run as an AIF operation with wait cursor and
        // status text.
        session.queueOperation(new FindProductItemsAndAddOperation(session));
    }

    /**
     * Starts an operation for Append button of Product Item Panel.
     */
    private void startAppendButtonOperation(IMANSession session)
    {
        // Queued so the append runs as an AIF operation with wait cursor and status text.
        session.queueOperation(new AppendButtonOperation(session));
    }

    /**
     * Starts an operation for SetList button of Product Item Panel.
     */
    private void startSetListButtonOperation(IMANSession session)
    {
        // Queued so the replacement of the list runs as an AIF operation with wait cursor and
        // status text.
        session.queueOperation(new SetListButtonOperation(session));
    }

    private void addProductsOperation(IMANComponentItem productItem,
                                      IMANSession session)
    {
        // One operation per item; it adds all of the item's revisions when the session runs it.
        session.queueOperation(new AddProductsToApplicationOperation(productItem, session));
    }
    /**
     * Returns JPanel which holds the GUI components of Product Context Name, Associated Components &
     * Remove button.
     */
    protected javax.swing.JPanel getProductContextUI()
    {
        // Holds the split pane with both tables; built once in the constructor.
        return productContextMainPanel;
    }

    /**
     * Clears the product context table, calling clear on each product context object
     */
    protected void clearProductContextTable()
    {
        // clear each product context object first
        int size = productContextVector.size();
        // Each ProductContextRevisionRuleObject is cleared, and any BOM panel it held is closed
        // through its PSE application panel. The BOM panel reference is taken before clear() so it
        // is still known when closing.
        for (int i=0;i<size;i++)
        {
            ProductContextRevisionRuleObject[] pcrro = ((ProductContext)productContextVector.get(i)).getProductContextRevisionRuleObjects();
            int len=pcrro.length;
            BOMPanel bp=null;
            for(int j=0;j<len;j++)
            {
                bp=pcrro[j].getBOMPanel();
                pcrro[j].clear();
                if (bp !=null)
                {
                    ((PSEApplicationPanel) bp.getApp().getApplicationPanel()).closeBOMPanel(bp);
                }
            }
        }

        // The vector and the table are emptied together so they stay aligned; the Clear button's
        // state is left alone.
        productContextVector.removeAllElements();
        productContextTable.removeAllRows();

        // disable all buttons
        productContextRemoveButton.setEnabled(false);
        designContextApp.contextDefinitionPanel.nextbutton.setEnabled(false);
    }

    /**
     * Clears the product context table, not calling cleaer on each item
     */
    protected void clearPCTableVector()
    {
        // Unlike clearProductContextTable, the context objects and their BOM panels are left
        // untouched; only the vector and the table are emptied.
        productContextVector.removeAllElements();
        productContextTable.removeAllRows();

        // disable all buttons
        productContextRemoveButton.setEnabled(false);
        designContextApp.contextDefinitionPanel.nextbutton.setEnabled(false);
    }

    /**
     * Executes the currently selected find query
     *@return  IMANComponent[]    Results from the Find Query
     */
    private IMANComponent[] executeFindQuery()
    {
        IMANComponent[] comp=null;

        try
        {
            // Runs the criteria currently entered in the search panel and passes the results
            // through IMANUtilities.getProducts. null is returned when the search gives no list or
            // throws.
            IMANComponentContextList contextList = searchPanel.getSearchCriteriaPanel().executeSearchTags();
            if (contextList!=null)
            {
                comp=IMANUtilities.getProducts(contextList.toIMANComponentArray());
            }
        }
        catch (Exception e)
        {
            RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                      "ProductContextPanel: executeFindQuery() ",
                                                                                      "Failed to get the IMANComponents using find."}));
            String errorString = designContextRegistry.getString("failedToGetIMANComponentsUsingFind","Failed to get the IMANComponents using Find");
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                   designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeFindQuery()]"),
                                   MessageBox.ERROR);
        }
        return comp;
    }

    /**
     * Executes the currently selected find query and from the results checks if product items are valid.
     *@return  Vector  Return the Vector of Items from the query results
     */
    private Vector executeFindQueryAndFindProductItems()
    {
        // Items found directly and items reached through a found revision are collected without
        // duplicates, in query order.
        IMANComponent[] components=executeFindQuery();
        Vector results = new Vector();
        boolean invalidComponentFound=false;
        boolean containsProduct;
        // A null or empty query result returns an empty vector without calling the RDV service.
        if ( components != null && components.length > 0 )
        {
            try
            {
                int length=components.length;

                IMANComponentItem productItem=null;
                Hashtable productTable = null;
                // One RDV call checks all components; the answer is then read per item.
                productTable = session.getRDVService().askProductItems(components);

                for (int i=0; i<length; i++)
                {
                    // An item is kept only when the RDV answer for it is true.
                    if ( components[i] instanceof IMANComponentItem )
                    {
                        productItem= (IMANComponentItem) components[i];
                        containsProduct = ((Boolean)productTable.get(productItem)).booleanValue();
                        if(containsProduct)
                        {
                            if ( !results.contains( productItem ) )
                            {
                                results.add(productItem);
                            }
                        }
                         else
                        {
                            invalidComponentFound=true;
                        }
                    }
                    else if ( components[i] instanceof IMANComponentItemRevision )
                    {
                        // For a revision the lookup key is its item, so the answer must hold an
                        // entry for that item; a missing entry makes get return null and the
                        // unboxing throw, which the catch below reports.
                        productItem = ( (IMANComponentItemRevision) components[i] ).getItem();
                        containsProduct = ((Boolean)productTable.get(productItem)).booleanValue();
                        if(containsProduct)
                        {
                            if ( !results.contains( productItem ) )
                            {
                                results.add(productItem);
                            }
                        }
                        else
                        {
                            invalidComponentFound=true;
                        }
                    }
                    else
                    {
                        invalidComponentFound=true;
                    }

                    // The flag is reset after each message, so each non-product component gives
                    // its own error box: two such components in one result show two boxes.
                    if ( invalidComponentFound )
                    {
                        String errorString= designContextRegistry.getString("invalidIMANComponentForProductItemMsg", "The find query matched components other than Product Items or Product Item Revisions.");
                        MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                        designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeFindQueryAndFindProductItems()]"),
                                        MessageBox.ERROR);
                        invalidComponentFound=false;
                    }
                }
            }
            catch (Exception e)
            {
                // An exception ends the loop; items collected before it are still returned.
                RDVUtilities.dumpObject(
                    DesignContextApplication.getNewIMANException(e, new String[] {
                                                           "ProductContextPanel: executeFindQueryAndFindProductItems(): ",
                                                           "Failed to find whether the given IMANComponent is a productItem or not"}));
                String errorString = designContextRegistry.getString("failedToFindProductItem", "Failed to find whether the given IMANComponent is a productItem or not");
                MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                                      designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeFindQueryAndFindProductItems()]"),
                                                           MessageBox.ERROR);
            }
        }
        return results;
    }

    /**
     * Used in setlist operation for the 'Set List' button. 
     * Finds the productItems and puts them as rows of the productItemTable.
     */
    private void executeSetListOperation()
    {
        // With no results the current list is kept; otherwise the table and productItemVector are
        // both emptied and refilled. The Add button's state isn't changed here.
        Vector results= executeFindQueryAndFindProductItems();
        IMANComponentItem productItem=null;
        int len=results.size();
        if (len>0)
        {
            try
            {
                // Clear productItemVector and productItemTable before finding productItems and appending them to
                // the productItemTable and productItemVector
                productItemVector.removeAllElements();
                productItemTable.removeAllRows();
                for (int i=0;i<len;i++)
                {
                    // Rows and vector entries are added in the same order, keeping the two
                    // aligned.
                    productItem=(IMANComponentItem) results.elementAt(i);
                    productItemTable.addRow(productItem);
                    // add the productItems to the productItemVector
                    productItemVector.add(productItem);
                }
            }
            catch (Exception exception)
            {
                RDVUtilities.dumpObject(
                    DesignContextApplication.getNewIMANException(exception, new String[] {
                                                           "ProductContextPanel: executeSetListOperation(): ",
                                                           "Failed to add productItem to the row of productItemTable"}));
                String errorString = designContextRegistry.getString("failedToAddProductItemTotheTable", "Failed to add productItem to the row of productItemTable");
                MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                        designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeSetListOperation()]"),
                                        MessageBox.ERROR);
            }
        }
    }

    /**
     * Used in append operation for the 'append' button.
     * Finds the productItems and puts them to the productItemTable excluding the duplicates.
     * While appending, the duplicate productItems are excluded, i.e., example: So far two productItems
     * are displayed in productItemTable. You perform the find query to append the items. This operation is
     * such that if the search results include additional items,the results are appended but Items already in
     * the list are not repeated.
     */
    private void executeAppendOperation()
    {
        // Example: the list holds A and B and the query returns A and C; the list becomes A, B, C.
        Vector results= executeFindQueryAndFindProductItems();
        IMANComponentItem productItem=null;
        int len=results.size();
        if (len>0)
        {
            try
            {
                for (int i=0;i<len;i++)
                {
                    // Duplicates are judged by productItemVector, not by reading the table.
                    productItem=(IMANComponentItem) results.elementAt(i);
                    // check if productItem is already exists or not.
                    if(!productItemVector.contains(productItem))
                    {
                        // Add the productItem to the productItemTable
                        productItemTable.addRow(productItem);
                        // add productItem to the productItemVector
                        productItemVector.add(productItem);
                    }
                }
            }
            catch (Exception exception)
            {
                RDVUtilities.dumpObject(
                    DesignContextApplication.getNewIMANException(exception, new String[] {
                                                           "ProductContextPanel: executeAppendOperation(): ",
                                                           "Failed to add productItem to a row of ProductItemTable"}));
                String errorString = designContextRegistry.getString("failedWhileAddingProductItemInexecuteOperation","Failed to add productItem to a row of ProductItemTable in executeOperation() method");
                MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                                      designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeAppendOperation()]"),
                                                           MessageBox.ERROR);
            }
        }
    }

     /**
      * Executes the find for the find tab of product item view tab. Go through each found component to
      * find the productItems and if the search engines are available for the items, adds them to the
      * productContextTable. If search engines are not available for any of the productItems, 
      * displays the productItem IDs in the warning message.
      */
    private void executeFindProductItemsAndAddOperation()
    {
        // Items found directly add all of their revisions; revisions found directly add themselves
        // and their same-identifier siblings.
        IMANComponent[] components=executeFindQuery();
        boolean containsProduct;
        if ( components != null && components.length > 0 )
        {
            int length=0;
            IMANComponentItem productItem=null;
            boolean invalidComponentFound=false;
            Hashtable productTable = null;
            StringBuffer productItems = null;
            productItems=new StringBuffer();
            try
            {
                length=components.length;
                IMANComponentItemRevision revision = null;
                InterfacePSESearchEngine[] searchEngines = null;
                productTable = session.getRDVService().askProductItems(components);

                for (int i=0; i<length; i++)
                {
                    // An item counts only when the RDV answer is true and it has at least one
                    // search engine; without engines its name is collected for the message at the
                    // end.
                    if ( components[i] instanceof IMANComponentItem )
                    {
                        productItem= (IMANComponentItem) components[i];
                        containsProduct = ((Boolean)productTable.get(productItem)).booleanValue();
                        if(containsProduct)
                        {
                            // searchEngineFactory isn't checked for null here; any exception from
                            // this call goes to the catch below and ends the loop.
                            searchEngines = searchEngineFactory.getPSESearchEngines(productItem);
                            // check if searchEngines are available or not for this product item
                            if ( searchEngines != null && searchEngines.length > 0 )
                            {
                                // add the productItem and its revisions to the productContextTable
                                addProductItemToProductContext(productItem);
                            }
                            else
                            {
                            	productItems.append(productItem.toString());
                            	productItems.append("\n");
                            }    
                        }
                        else
                        {
                        	invalidComponentFound=true;
                        }
                    }
                    else if ( components[i] instanceof IMANComponentItemRevision )
                    {
                        // A revision is judged by its item's RDV answer.
                        revision =(IMANComponentItemRevision)components[i];
                        containsProduct = ((Boolean)productTable.get(revision.getItem())).booleanValue();
                        if(containsProduct)
                        {
                            //added to get the corresponding productItemRevision of the productItem
                            ProductContext productContextObject = addProductItemRevisionToProductContext(revision);
                            // to get the corresponding product item revisions of the product item revision
                            if (productContextObject != null)
                            {
                                // Siblings are attached only when the revision itself produced or
                                // extended a context.
                                addProductItemRevisionSiblingsToProductContext(revision,productContextObject);
                            }
                        }
                        else
                        {
                            invalidComponentFound=true;
                        }
                    }
                    // Stops at the first non-product item or revision: the thrown exception ends
                    // the loop, later components aren't processed, and the catch shows the generic
                    // failure text. Components that are neither items nor revisions don't set the
                    // flag and are passed over.
                    if ( invalidComponentFound )
                    {
                        throw new IMANException( designContextRegistry.getString("invalidIMANComponentForProductItemMsg"));
                    }
                }
            }
            catch (Exception e)
            {
                RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                          "ProductContextPanel: executeFindProductItemsAndAddOperation(): ",
                                                                                          "Failed to find whether the given IMANComponent is a productItem or not"}));
                String errorString = designContextRegistry.getString("failedToFindProductItemInProductContextPanel",
                                                              "Failed to find whether the given IMANComponent is a productItem or not");
                MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                                      designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeFindProductItemsAndAddOperation()]"),
                                                           MessageBox.ERROR);
            }
            // Runs even after a failure, so items collected before it are still named.
            displayNoSearchEnginesMessage(productItems);
        }
    }

    /**
     * Adds the productItems which are not duplicates to the list and to the vector
     *@param productItem - productItem to be added to the list and to the vector.
     */
    protected void addProductItemToVectorAndList(IMANComponentItem productItem)
    {
        // check if productItem is already exists or not.
        if(!productItemVector.contains(productItem))
        {
            // A new item is added to the table first and then to the vector; if the table add
            // throws, the vector is left unchanged.
            try
            {
                // Add the productItem to the productItemTable
                productItemTable.addRow(productItem);
                // add productItem to the productItemVector
                productItemVector.add(productItem);
                // if there are productItems associated to the productItemVector then enable the addButton
                if(productItemVector.size()>0)
                productContextAddButton.setEnabled(true);
            }
            catch (Exception exception)
            {
                RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(exception, new String[] {
                                                                                          "ProductContextPanel: addProductItemToVectorAndList( IMANComponentItem ): ",
                                                                                          "Failed to add productItems to a row of productItemTable"}));
                String errorString = designContextRegistry.getString("failedToAddProductItemToProductItemTableInProductContextPanel",
                                                              "Failed to add productItems to a row of productItemTable");
                MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                 designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemToVectorAndList()]"),
                                 MessageBox.ERROR);
            }
        }
    }

    /**
     * Adds ProductItem and all of its revisions to list and to the vector.
     */
    protected void addProductItemToProductContext(IMANComponentItem productItem)
    {
        try
        {
            // revision_list supplies the item's revisions; other component types in it are passed
            // over.
            IMANComponent[] productItemRevision=productItem.getRelatedComponents("revision_list"); //$NON-NLS-1$
            for (int nCount=0;nCount<productItemRevision.length;nCount++)
            {
                if (productItemRevision[nCount] instanceof IMANComponentItemRevision)
                {
                    // Each revision goes through the public overload, so revisions with the same
                    // identifier merge into one context and the others each open a new one.
                    addProductItemRevisionToProductContext((IMANComponentItemRevision) productItemRevision[nCount]);
                }    
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(exception, new String[] {
                                                                                 "ProductContextPanel: addProductItemToProductContext( IMANComponentItem ): ",
                                                                                 "Failed to add productItems to productContext"}));
            String errorString = designContextRegistry.getString("failedToAddProductItemTotheTable", "Failed to add productItem to the row of productItemTable"); //$NON-NLS-1$
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" + //$NON-NLS-1$ //$NON-NLS-2$
                            designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemToProductContext()]"), //$NON-NLS-1$ //$NON-NLS-2$
                            3);
        }
    }

    /**
     * Adds ProductItemRevision to list and to the vector.
     *@return ProductContext - Product context object of the input ItemRevision
     */
    protected ProductContext addProductItemRevisionToProductContext(IMANComponentItemRevision productItemRevision)
    {
        // A revision without an identifier produces no context.
        String productContextValue = getProductContextIdentifierForItemRevision(productItemRevision);
        if (productContextValue == null)
        {
            return null;
        }
        boolean productContextExistsInVector=false;
        ProductContext productContextObject=null;
        int len =productContextVector.size();
        InterfacePSESearchEngine[] searchEngines = null;

        try
        {
            // Without a factory no engines can be found, so nothing is added.
            if ( searchEngineFactory == null )
            {
                return null;
            }

            // A revision with no engines is skipped silently; only a failing lookup is recorded
            // below.
            searchEngines = searchEngineFactory.getPSESearchEngines(productItemRevision);
            if (searchEngines.length == 0)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                      "ProductContextPanel: addProductItemRevisionToProductContext( ): ",
                                                                                      "SearchEngines could not be instantiated for the Item Revision:" +
                                                                                      productItemRevision.toString()}));
            // The name is collected in the shared static buffer, to be shown later by
            // DisplayNoSearchEngineMsgForIROperation.
            noSearchEngineForIRSB.append(productItemRevision.toString());
            noSearchEngineForIRSB.append("\n");
            return null;
        }

        // Contexts are matched by identifier ignoring case, so 'ABC:1' and 'abc:1' share one
        // context; only the first match is extended.
        for (int i=0;i<len;i++)
        {
            productContextObject =(ProductContext)productContextVector.get(i);
            if (productContextValue.equalsIgnoreCase(productContextObject.toString()))
            {
                productContextExistsInVector=true;
                //If it is already exist then add the corresponding RevRule and its searchEngine to PCRROVector
                for(int countSearchEngines=0;countSearchEngines<searchEngines.length;countSearchEngines++)
                {
                    IMANComponentRevisionRule revisionRules[] = null;
                    try
                    {
                        // Rules are fetched per engine, so one failing engine doesn't stop the
                        // others.
                        revisionRules = searchEngines[countSearchEngines].getRevisionRules();
                    }
                    catch (Exception e)
                    {
                        RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                                  "ProductContextPanel: addProductItemRevisionToProductContext(): ",
                                                                                                  "No Revision Rule found for " +
                                                                                                  searchEngines[countSearchEngines].toString()}));

                        String errorString = designContextRegistry.getString("noRevisionRuleFoundForTheSearchEngine","No Revision Rule found for: ");
                        errorString = errorString + searchEngines[countSearchEngines].toString();
                        MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                                 designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemRevisionToProductContext()]"),
                                                 MessageBox.ERROR);
                        // The engine whose rules can't be read is reported and skipped; later
                        // engines still add their objects.
                        continue;
                    }

                    for(int countRevisionRules=0;countRevisionRules<revisionRules.length;countRevisionRules++)
                    {
                        // One object per engine and rule: two engines with 2 and 3 rules add 5
                        // objects to the context.
                        productContextObject.addProductContextRevisionRuleObject(new ProductContextRevisionRuleObject(searchEngines[countSearchEngines],
                                                                                                                      revisionRules[countRevisionRules],
                                                                                                                      productItemRevision,
                                                                                                                      designContextApp));
                    }
                }
                // Only the first context with a matching identifier is extended.
                break;
            }
        }
         if(!productContextExistsInVector)
         {
             // create new productContext
             productContextObject = new ProductContext(productContextValue,designContextApp);

             //putting the productContextString in productContextTable
             try
             {
                 // The row shows the revision that first produced this identifier; later revisions
                 // that merge into the context add no row.
                 productContextTable.addRow(productItemRevision);
                 designContextApp.contextDefinitionPanel.nextbutton.setEnabled(true);
                 designContextApp.contextDefinitionPanel.clearButton.setEnabled(true);
             }
             catch (Exception e)
             {
                 RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                           "ProductContextPanel: addProductItemRevisionToProductContext(): ",
                                                                                           "Failed to add productItemRevision to a row of productContextTable"}));
                 String errorString = designContextRegistry.getString("failedToAddProductItemRevToProductContextTable","Failed to add productItemRevision to a row of productContextTable");
                 MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                 designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemRevisionToProductContext()]"),
                                 MessageBox.ERROR);
                 // Returning here keeps the new context out of the vector, so vector and table
                 // stay aligned.
                 return null;
             }
             //putting the pcro in new ProductContext
             for(int countSearchEngines=0;countSearchEngines<searchEngines.length;countSearchEngines++)
             {
                 IMANComponentRevisionRule revisionRules[] = null;
                 try
                 {
                     // Same per-engine fetch as for an existing context, now filling the new one.
                     revisionRules = searchEngines[countSearchEngines].getRevisionRules();
                 }
                 catch (Exception e)
                 {
                     RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                               "ProductContextPanel: addProductItemRevisionToProductContext(): ",
                                                                                               "No Revision Rule found for " + searchEngines[countSearchEngines].toString()}));
                     String errorString = designContextRegistry.getString("noRevisionRuleFoundForTheSearchEngine","No Revision Rule found for the SearchEngine:");
                     errorString = errorString + searchEngines[countSearchEngines].toString();
                     MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                 designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemRevisionToProductContext()]"),
                                 MessageBox.ERROR);
                     // The engine is skipped; the context is still added to the vector even if
                     // every engine fails.
                     continue;
                 }
                 if(revisionRules!=null)
                 {
                     for(int countRevisionRules=0;countRevisionRules<revisionRules.length;countRevisionRules++)
                     {
                         productContextObject.addProductContextRevisionRuleObject(
                                                                  new ProductContextRevisionRuleObject(searchEngines[countSearchEngines],
                                                                                                       revisionRules[countRevisionRules],
                                                                                                       productItemRevision,designContextApp));
                     }
                 }
             }
             //added productContextString to productContextVector
             productContextVector.add(productContextObject);
        }
        // The return value is null when the identifier is missing, when the factory is missing,
        // when the revision has no engines, when fetching the engines failed or when the table
        // row could not be added. Callers use null to mean that no context was
        // created or extended.
        return productContextObject;
    }

    /**
     * Adds the all the sibling ProductItemRevisions of same ProductContext to the given ProductContext.
     */
    protected void addProductItemRevisionSiblingsToProductContext(IMANComponentItemRevision productItemRevision, ProductContext productContextObject)
    {
        // The given context's identifier is what each sibling's identifier is compared with.
        String productContextValue = productContextObject.toString() ;
        try
        {
            IMANComponentItem productItem = productItemRevision.getItem();
            IMANComponentItemRevision revision;
            IMANComponent[] productItemRevisionList = productItem.getRelatedComponents("revision_list");
            String productContextValueFromRevisionList = null;
            for(int i=0;i<productItemRevisionList.length;i++)
            {
                if(productItemRevisionList[i] instanceof IMANComponentItemRevision)
                {
                    revision = (IMANComponentItemRevision)productItemRevisionList[i];
                    productContextValueFromRevisionList = getProductContextIdentifierForItemRevision(revision);
                    // The given revision itself and revisions without an identifier are passed
                    // over.
                    if(productContextValueFromRevisionList!=null && !revision.equals(productItemRevision))
                    {
                        if(productContextValue.equalsIgnoreCase(productContextValueFromRevisionList))
                        {
                            // The private overload adds rule objects to the existing context
                            // without adding a table row.
                            addProductItemRevisionToProductContext(revision,productContextObject);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            RDVUtilities.dumpObject(e);
            String errorString = designContextRegistry.getString("failedToAddProductItemRevToProductContext","Failed to add ProductItemRevision to ProductContext");
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemRevisionSiblingsToProductContext()]"),
                            MessageBox.ERROR);
        }

   }

    /**
     * Adds the given ProductItemRevision to the given ProductContext.
     */
    private void addProductItemRevisionToProductContext(IMANComponentItemRevision productItemRevision,
                                                        ProductContext productContextObject)
    {
        InterfacePSESearchEngine[] searchEngines = null;
        try
        {
            // Unlike the public overload, a failing lookup here shows an error box instead of
            // collecting the name for the deferred message.
            searchEngines = searchEngineFactory.getPSESearchEngines(productItemRevision);
            if (searchEngines.length == 0)
            {
                return;
            }
        }
        catch (Exception e)
        {
            RDVUtilities.dumpObject(e);
            String errorString = designContextRegistry.getString("failedInAddProductItemRevisionToProductContextMethod","Failed in addProductItemRevisionToProductContext() method");
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemRevisionToProductContext()]"),
                            MessageBox.ERROR);
            return;
        }

        for(int countSearchEngines=0;countSearchEngines<searchEngines.length;countSearchEngines++)
        {
            IMANComponentRevisionRule revisionRules[] = null;
            try
            {
                revisionRules = searchEngines[countSearchEngines].getRevisionRules();
            }
            catch (Exception e)
            {
                RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                          "No Revision Rule found for " +
                                                                                          searchEngines[countSearchEngines].toString()}));
                String errorString = designContextRegistry.getString("noRevisionRuleFoundForTheSearchEngine",
                                                              "No Revision Rule found for the SearchEngine:");
                errorString = errorString + searchEngines[countSearchEngines].toString();
                MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".addProductItemRevisionToProductContext()]"),
                                MessageBox.ERROR);
                // The failing engine is skipped; the others still add their objects.
                continue;
            }
            for(int countRevisionRules=0;countRevisionRules<revisionRules.length;countRevisionRules++)
            {
                productContextObject.addProductContextRevisionRuleObject(
                                                        new ProductContextRevisionRuleObject(searchEngines[countSearchEngines],
                                                                                             revisionRules[countRevisionRules],
                                                                                             productItemRevision,designContextApp));
            }
        }
    }

    /**
     * Method to get the vector corresponding to the current selected productContexts in the productcontextTable.
     * If any productContext (Assigned Component) is selected in the productContext table then the vector of
     * only selected productContexts is returned. If no productContext is selected then vector of complete
     * productcontext table is returned.
     *
     *@return java.util.Vector - Vector of ProductContext objects
     */
    protected java.util.Vector getSelectedProductContextVector()
    {
        // Example: with rows 0 and 2 selected, a new vector holding contexts 0 and 2 is returned.
        java.util.Vector productContexts = new java.util.Vector();

        int[] selectedRows = productContextTable.getSelectedRows();
        if (selectedRows.length>0)
        {
            for(int i=0;i<selectedRows.length;i++)
            {
                productContexts.add((ProductContext)productContextVector.get(selectedRows[i]));
            }
            return productContexts;
        }
        // With nothing selected the field itself is returned, not a copy, so a caller that changes
        // it changes this panel's list.
        return productContextVector;
    }

     /**
     * Method to get the ItemRevisions in the productContextTable.
     *
     *@return IMANComponentItemRevision[] - all the ItemRevisions in the productContextTable.
     */
    protected IMANComponentItemRevision[] getSelectedItemRevisions()
    {
        // The array has one slot per table row; a row whose component isn't an item revision
        // leaves its slot null.
        IMANComponentItemRevision[] irs =
            new IMANComponentItemRevision[productContextTable.getRowCount()];
        IMANComponent comp;
        // load up all item revisions from the product context table
        for ( int index = 0; index < irs.length; index++ )
        {
            comp = (IMANComponent)productContextTable.getRowComponent(index);

            if ( comp instanceof IMANComponentItemRevision )
            {
                irs[index] = (IMANComponentItemRevision)comp;
            }
        }

        return irs;
    }

    /**
     * Takes the Product Context Property values of the item revision and joins them with the
     * product context property delimiter.
     */
    protected String getProductContextIdentifierForItemRevision(IMANComponentItemRevision productItemRevision)
    {
        String value = null;
        try
        {
            // The first value returned for the configured property names starts the identifier.
            // Example: values ['A','B','C'] with ':' give 'A:B:C'; one value gives 'A'; a null or
            // empty answer leaves the result null, which callers treat as having no context.
            String[] names = session.getRDVService().askCompositeProperties(productItemRevision, productContextProperties);

            if (null != names && names.length > 0)
            {
                value = names[0];
            }

            // The values are fetched again for the joining loop, which starts at index 1 because
            // index 0 is already in value.
            String[] propertyValues = session.getRDVService().askCompositeProperties(productItemRevision, productContextProperties);
            if ( null!=propertyValues && propertyValues.length > 0 )
            {
                for(int i=1;i<propertyValues.length;i++)
                {
                    value = value +  productContextPropertyDelimeter+propertyValues[i];
                }
            }
        } catch (Exception e)
        {
            // Any failure shows an information box naming the revision and returns null, so that
            // revision is skipped by its caller.
            RDVUtilities.dumpObject(e);
            String errorString = designContextRegistry.getString("noProductContextValueMsg",
                                                          "Could not find the product context property values for given item revision");
            errorString = errorString + productItemRevision.toString();
            MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE"), MessageBox.INFORMATION);
            return null;
        }
        return value;
    }

    /**
     * Removes the row at the given index from the productcontextTable and the product context vector
     */
    protected void removeRowsFromProductContextTable(int index)
    {
        // remove row
        productContextTable.removeRow(index);
        // remove ProductContextObject
        productContextVector.remove(index);
    }

    /**
     * Returns the number of rows as the productcontextTable rowcount
     */
    public int getRowCountForProductContextTable()
    {
        // Equals the size of productContextVector while the two are kept aligned.
        return productContextTable.getRowCount();
    }

    /**
     * Returns the ProductContext object for an index in the Vector productContextVector
     */
    protected ProductContext getProductContextObject(int index)
    {
        // An index outside the vector makes elementAt throw ArrayIndexOutOfBoundsException.
        return (ProductContext)productContextVector.elementAt(index) ;
    }

    /**
     * Display the message
     */
    protected void displayNoSearchEnginesMessage(StringBuffer sb)
    {
        // Nothing is shown for a null or empty buffer; otherwise the buffer's lines appear as the
        // box's details.
        if(sb!=null && sb.length() >0)
        {
            String appendString = designContextRegistry.getString("searchEngineCouldNotBeInstantiatedForTheItems");
            MessageBox.post(desktop,appendString,sb,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                            designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeOperation()]"),MessageBox.INFORMATION);
        }
    }

    /**
    * Use this method to queue the operation for displaying the error message
    * if no search engines are found for any of the item revisions added to
    * the product context table.
    */

    public void displayNoSEMsgForIROperation(IMANSession session)
    {
        // Queued rather than shown directly, because the names it displays are gathered by add
        // operations that run from the same queue.
        session.queueOperation(new DisplayNoSearchEngineMsgForIROperation(session));
    }

    //********************************************************************************************************
    //------------------------------Inner Classes, Private Vars-----------------------------------------------
    //********************************************************************************************************
    /**
     * Defines the operation for the set list button in the product context panel
     */
    private class SetListButtonOperation extends AbstractAIFOperation
    {
        /**
         * Constructor
         */
        public SetListButtonOperation(IMANSession session)
        {
            // Every call within this class passes the panel's own session, so this assignment
            // leaves the field unchanged.
            ProductContextPanel.this.session = session;
        }
        /**
         * Defines execute operation for the set list button, set thread status and cursor status,
         * executeSetListOperation() is called
         */
        public void executeOperation()
        {
            // This sets a wait cursor and status text, and restores the default cursor afterwards,
            // like AddProductsToApplicationOperation.
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Status text is set before and after the work; there is no try/finally, so an
            // exception that escaped executeSetListOperation would skip the reset.
            ProductContextPanel.this.session.setStatus(designContextRegistry.getString("addingProductItemsToProductItemTable"));

            executeSetListOperation();

            ProductContextPanel.this.session.setStatus( designContextRegistry.getString("addedProductItemsToProductItemTable"));
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Defines the operation for the append button in the product context panel
     */
    private class AppendButtonOperation extends AbstractAIFOperation
    {
        /**
         * Constructor
         */
        public AppendButtonOperation(IMANSession session)
        {
            ProductContextPanel.this.session = session;
        }
        /**
         * Defines execute operation for the append button, set thread status and cursor status,
         * executeAppendOperation() is called
         */
        public void executeOperation()
        {
            // Same wait cursor and status pattern as SetListButtonOperation, around the append.
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ProductContextPanel.this.session.setStatus(designContextRegistry.getString("addingProductItemsToProductItemTable"));
            executeAppendOperation();
            ProductContextPanel.this.session.setStatus( designContextRegistry.getString("addedProductItemsToProductItemTable"));
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Defines the operation for the Find tab in the product context panel
     */
    private class FindProductItemsAndAddOperation extends AbstractAIFOperation
    {
        /**
         * Constructor
         */
        public FindProductItemsAndAddOperation(IMANSession session)
        {
            ProductContextPanel.this.session = session;
        }
        /**
         * Defines execute operation for the Find tab while set thread status and cursor status,
         * executeFindProductItemsAndAddOperation() is called
         */
        public void executeOperation()
        {
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Status text names product contexts because this path adds to the product context
            // table, not the item list.
            ProductContextPanel.this.session.setStatus(designContextRegistry.getString("addingProductContextsToProductContextTable"));
            executeFindProductItemsAndAddOperation();
            ProductContextPanel.this.session.setStatus( designContextRegistry.getString("addedProductContextsToProductContextTable"));
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class AddProductsToApplicationOperation extends AbstractAIFOperation
    {
        /**
         * Item whose revisions this operation adds; fixed at construction.
         */
        private IMANComponentItem productItem;

        /**
         * Constructor
         */
        public AddProductsToApplicationOperation(IMANComponentItem productItem,
                                              IMANSession session)
        {
            ProductContextPanel.this.session = session;
            this.productItem = productItem;
        }

        public void executeOperation()
        {
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ProductContextPanel.this.session.setStatus(designContextRegistry.getString("addingProductContextsToProductContextTable"));

             try
             {
                 // Most failures are handled inside addProductItemToProductContext; this catch
                 // reports whatever escapes it, naming the item.
                 addProductItemToProductContext(productItem);
             }
             catch(Exception e)
             {
                 RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {
                                                                                           "ProductContextPanel: AddProductsToApplicationOperation: ",
                                                                                           "Failed to add " + productItem.toString() + " to Product Context."}));
                 String errorString = designContextRegistry.getString("failedToAddItemToProductContext","Failed to add the Item to ProductContext:");
                 errorString = errorString + productItem.toString();
                 MessageBox.post(desktop,errorString,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                 designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+".executeOperation()]"),MessageBox.ERROR);
             }
            // Ends with the session's ready status instead of a completion message.
            ProductContextPanel.this.session.setReadyStatus();
            ProductContextPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
    * Displays the collected item revisions for which no search engines were found
    * and then clears the collected list.
    */
    protected class DisplayNoSearchEngineMsgForIROperation extends AbstractAIFOperation
    {
        public DisplayNoSearchEngineMsgForIROperation(IMANSession session)
        {
            // Calls within this class pass the panel's own session; displayNoSEMsgForIROperation
            // is public, so an outside caller's session would replace the field.
            ProductContextPanel.this.session = session;
        }
        public void executeOperation()
        {
            // Nothing is shown when no revision has failed since the last display.
            if (noSearchEngineForIRSB!=null && noSearchEngineForIRSB.length()>0)
            {
                String errorString = designContextRegistry.getString( "failedToFindTheSeachEnginesForItemRev",
                                                               "Failed to find the Search Engines for Item Revision:" );

                MessageBox.post(desktop,errorString,noSearchEngineForIRSB,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":" +
                                designContextRegistry.getString("productContextPanelLabel.TITLE")+(!debug?"":"["+this.getClass()+
                                ".addProductItemRevisionToProductContext()]"),MessageBox.INFORMATION);
                // The buffer is replaced rather than emptied. Because the field is static, this
                // also drops names collected by any other instance of this panel.
                noSearchEngineForIRSB =new StringBuffer();

            }
         }
    }
}
