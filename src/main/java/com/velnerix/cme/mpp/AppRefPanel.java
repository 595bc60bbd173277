/*
 * Shows, as a graph, where a consumed BOM line's component appears, and lets the user link those
 * appearances to the line or unlink them. setRoot builds a root node, reloads the cached linked
 * appearances, and queues a session operation that queries appearance path nodes and hangs each
 * one's parent hierarchy as a chain of nodes under the root. The panel listens to every node it
 * creates: clicks update the selection, the viewer and the registered listeners, and a right click
 * opens a menu that links, unlinks or locates the selected appearances in the application's BOM
 * tree table. The three mode flags, the view and the revision rule are read while nodes are built,
 * so callers set them before setRoot. Session events for the consumed line rebuild the graph, and
 * closeSignaled stops listening to the session.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.common.referencers.ReferencersReverseHorizontalNodeLayout;
import com.velnerix.iman.common.referencers.ReferencersTreeLookNodeLayout;
import com.velnerix.iman.common.referencers.ReferencersVerticalNodeLayout;
import com.velnerix.iman.common.referencers.SelectReferencerNodeEvent;
import com.velnerix.iman.common.referencers.SelectReferencerNodeListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.AbstractUINode;
import com.velnerix.util.GraphPanel;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * This class implements a panel implemented which is composed of a GraphPanel
 *
 *
 */
public class AppRefPanel extends JPanel
        implements MouseListener, InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{
    // -----------------------------------
    // Protected Member Variables
    // -----------------------------------

    protected AppearanceUINode rootNode;
    /**
     * Holds the graph on top and, if requested, the viewer below; the divider starts at 1.0, so
     * the graph gets all the space at first.
     */
    protected SplitPane topSplitPane;
    /**
     * Stays null unless the constructor's showViewer is true; every use below checks for null
     * first.
     */
    protected IMANViewerPanel viewPanel = null;

    // -----------------------------------
    // Private Member Variables
    // -----------------------------------

    private GraphPanel nodePanel;

    //--------------------------------------------------------------------------------------------
    // Application popup menu
    //--------------------------------------------------------------------------------------------

    private iPopupMenu applicationPopupMenu;
    /**
     * The menu items' visibility is recomputed from the current selection on each right click by
     * setMenuItemVisibility.
     */
    private JMenuItem linkItem;
    private JMenuItem removeLinkItem;
    private JMenuItem showInSourceItem;

    /**
     * Cast from the application's session; when it is null the constructor skips registering for
     * component events.
     */
    private IMANSession session;
    /**
     * The item, or the line's underlying component, shown by the root node; it may be null if the
     * lookup failed.
     */
    private IMANComponent productComponent;
    /**
     * Set only by the BOM-line setRoot; component events whose component is this same object
     * rebuild the graph, and linking and unlinking act on it.
     */
    private IMANComponentBOMLine consumedLine;
    /**
     * Passed on to the appearance query and reused when the graph is rebuilt from an event or
     * after an unlink.
     */
    private IMANComponentItem topItem;
    /**
     * Together with revRule, set by setViewAndRevrule and passed to findAppearances; both stay
     * null until that call.
     */
    private IMANComponentBOMView bomView = null;
    private IMANComponentRevisionRule revRule = null;
    /**
     * Path nodes linked to consumedLine, refilled by loadLinkedAppearances; in operation mode this
     * list is exactly the set of appearances shown.
     */
    private Vector linkedAppearances = new Vector();
    /**
     * Read when nodes and tool tips are built; the popup menu only opens while it is true.
     */
    private boolean currentMainIsProcess = true;
    private boolean currentItemIsWA = false;
    private boolean currentItemIsOper = false;
    private Color whereUsedColor;
    private Color whereReferencedColor;
    protected AbstractAIFUIApplication theApp;
    /**
     * SelectReferencerNodeListener entries notified after each click; access is guarded by this
     * panel's monitor in the remove method.
     */
    protected Vector listeners = new Vector();

    // -----------------------------------
    // Default Constants
    // -----------------------------------

    public static final int REVERSEHORIZONTAL_LAYOUT = 0;
    /**
     * Values accepted by setLayoutManager; the constructor starts with the layout matching value
     * 0.
     */
    public static final int VERTICAL_LAYOUT = 1;
    public static final int TREELOOK_LAYOUT = 2;

    /**
    * Constructs an AppRefPanel.
    * @param theApp the AIFApplication that this Panel is used in
    * @param showViewer whether a viewer panel is shown below the graph
    * @param showFoldersPanel not used
    */
    public AppRefPanel(AbstractAIFUIApplication theApp, boolean showViewer, boolean showFoldersPanel)
    {
        // BorderLayout so the wrapping panel added at "Center" fills the whole panel.
        super(new BorderLayout());

        // The session is read before theApp is stored, so it comes straight from the constructor
        // argument.
        this.session = (IMANSession) theApp.getSession();
        this.rootNode = null;
        productComponent = null;
        consumedLine = null;
        topItem = null;

        // Red and yellow, handed to every layout so where-used and where-referenced links are
        // drawn in these colors.
        whereUsedColor = new Color(220, 000, 0);
        whereReferencedColor = new Color(220, 220, 0);

        // Supplies the localized menu labels below.
        Registry registry = Registry.getRegistry(this);

        // Set startup variables

        this.theApp = theApp;

        JPanel leftPanel = new JPanel(new BorderLayout());

        // initialize the layout and graph panel

        ReferencersReverseHorizontalNodeLayout graphLayout;

        // Matches REVERSEHORIZONTAL_LAYOUT; setLayoutManager later swaps in a new layout built
        // with the same two colors.
        graphLayout = new ReferencersReverseHorizontalNodeLayout();
        graphLayout.setWhereUsedColor(whereUsedColor);
        graphLayout.setWhereReferencedColor(whereReferencedColor);

        this.nodePanel = new GraphPanel(graphLayout);
        // A zero minimum size lets the split pane shrink the graph freely.
        nodePanel.setMinimumSize(new Dimension(0, 0));

        // register as listener to session events

        if( session != null )
        {
            // Undone in closeSignaled; without that the session would keep calling
            // processComponentEvents on a closed panel.
            session.addAIFComponentEventListener(this);
        }

        nodePanel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if(e.getModifiers() == MouseEvent.BUTTON3_MASK && currentMainIsProcess)
                {
                }
            }
        });

        // The viewer exists only when requested, which is why later code tests viewPanel for null.
        if( showViewer )
        {
            viewPanel = new IMANViewerPanel();
        }

        topSplitPane = new SplitPane(1);
        topSplitPane.setTopComponent(nodePanel);

        if( showViewer )
        {
            topSplitPane.setBottomComponent(viewPanel);
        }

        // 1.0 puts the divider at the bottom edge, so a created viewer starts hidden.
        topSplitPane.setDividerLocation(1.0);
        leftPanel.add("Center", topSplitPane);

        add("Center", leftPanel);

        setMinimumSize(new Dimension(0,0));

        //----------------------------------------------------------------------------------------
        // Application popup menu
        //----------------------------------------------------------------------------------------

        applicationPopupMenu = new iPopupMenu();
        // The header and item labels come from registry keys, not literal text.
        applicationPopupMenu.addPopupHeader(registry.getString("appRefPopupLabel"));
        applicationPopupMenu.addSeparator();

        // Links the selected unlinked appearance nodes to the consumed line.
        linkItem = new JMenuItem(registry.getString("linkAppearance.NAME"));
        linkItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                linkSelectedAppearances();
            }
        });
        applicationPopupMenu.add(linkItem);

        // Unlinks the selected linked appearance nodes; in operation mode this also rebuilds the
        // graph.
        removeLinkItem = new JMenuItem(registry.getString("removeLinkAppearance.NAME"));
        removeLinkItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeSelectedAppearances();
            }
        });
        applicationPopupMenu.add(removeLinkItem);

        // Selects the chosen appearances in the application's BOM tree table.
        showInSourceItem = new JMenuItem(registry.getString("whereSetupComponentFromAction.NAME"));
        showInSourceItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showSelectedAppearances();
            }
        });
        applicationPopupMenu.add(showInSourceItem);

        // The graph area is drawn on white.
        nodePanel.getPanel().setBackground(Color.white);
    }

    /**
     *
     * @return an array of contexts associated with selected nodes
    */
    public AIFComponentContext[] getTargetContexts()
    {
        IMANComponent imanComp = null;
        AIFComponentContext[] contexts = null;

        // Returns null, not an empty array, when there is no root yet or nothing is selected;
        // otherwise there is one context per selected node, in selection order, each wrapping only
        // the node's component.
        if( rootNode != null )
        {
            Vector nodes = rootNode.getSelectedNodes();

            if( nodes != null && nodes.size() > 0)
            {
                contexts = new AIFComponentContext[nodes.size()];

                for (int i = 0; i < nodes.size() ; i++)
                {
                    imanComp = ((AppearanceUINode) nodes.elementAt(i)).getIMANComponent();
                    contexts[i] = new AIFComponentContext(null, imanComp, null);
                }
            }
        }

        return contexts;
    }

    /**
     *  clears the selection
     */
    public void clearSelection()
    {
        // Requires a root node built by a successful setRoot call.
        rootNode.clearSelection();
    }

    /**
     * sets whether the current main structure is a process
     * @param isProcess
    */
    public void setCurrentMainIsProcess(boolean isProcess)
    {
        // Takes effect on nodes built by the next setRoot, since each node gets the flag when it
        // is constructed; the popup check reads it live.
        this.currentMainIsProcess = isProcess;
    }

    /**
     * sets whether the current item is a work area
     * @param isWA
    */
    public void setCurrentItemIsWA(boolean isWA)
    {
        // Chooses the work-area tool tips and which BOM tree table showSelectedAppearances
        // searches.
        this.currentItemIsWA = isWA;
    }

    /**
     * sets whether the current item is an operation
     * @param currentItemIsOper
    */
    public void setCurrentItemIsOper(boolean currentItemIsOper)
    {
        // In operation mode linked appearances are loaded and removed with the required flag set,
        // and the graph shows only the linked appearances instead of querying the component.
        this.currentItemIsOper = currentItemIsOper;
    }

    /**
     * returns the color for where referenced items
     * @return Color
     */
    public Color getWhereReferencedColor()
    {
        return whereReferencedColor;
    }

    /**
     * returns the color for where used items
     * @return Color
    */
    public Color getWhereUsedColor()
    {
        return whereUsedColor;
    }

    /**
     * returns the graph panel
     * @return GraphPanel
     */
    public GraphPanel getNodePanel()
    {
        return nodePanel;
    }

    /**
     * Sets the view and revision rule
     * @param bomView
     * @param rule
     */
    public void setViewAndRevrule(IMANComponentBOMView bomView, IMANComponentRevisionRule rule)
    {
        // Only stored; the next appearance query uses them.
        this.bomView = bomView;
        revRule = rule;
    }

    /**
     * default, no impl
     */
    public void close()
    {

    }

    /**
     * Implements signal on close
     */
    public void closeSignaled()
    {
        // Uses the application's session at close time rather than the field captured in the
        // constructor.
        AbstractAIFSession session = theApp.getSession();

        if( session != null )
        {
            session.removeAIFComponentEventListener(this);
        }
    }

    /**
     * sets the graph layout
     * @param type
    */
    public void setLayoutManager(int type)
    {
        // Any value other than 0 or 1 falls through to the tree-look layout; 7, for example, gives
        // the tree look.
        if (type == REVERSEHORIZONTAL_LAYOUT)
        {
           ReferencersReverseHorizontalNodeLayout layout = new ReferencersReverseHorizontalNodeLayout();
           layout.setWhereUsedColor(whereUsedColor);
           layout.setWhereReferencedColor(whereReferencedColor);
           nodePanel.setGraphLayout(layout);
        }
        else if (type == VERTICAL_LAYOUT)
        {
           ReferencersVerticalNodeLayout layout = new ReferencersVerticalNodeLayout();
           layout.setWhereUsedColor(whereUsedColor);
           layout.setWhereReferencedColor(whereReferencedColor);
           nodePanel.setGraphLayout(layout);

        }
        else // type == TREELOOK_LAYOUT
        {
           ReferencersTreeLookNodeLayout layout = new ReferencersTreeLookNodeLayout();
           layout.setWhereUsedColor(whereUsedColor);
           layout.setWhereReferencedColor(whereReferencedColor);
           nodePanel.setGraphLayout(layout);
        }

        // Forces the graph to lay out again with the new layout.
        nodePanel.updateDisplay();
    }

    /**
    * @param aifComponentevent - array of AIFComponentEvents describing changes in data
    */
    public void processComponentEvents(AIFComponentEvent[] aifComponentevent)
    {
        // Until a root exists there is nothing to refresh.
        if( rootNode == null )
        {
            return;
        }

        for (int i = 0; i < aifComponentevent.length; i++)
        {
            // Compared by reference; two matching events in one batch rebuild the graph twice.
            if( aifComponentevent[i].getComponent() == consumedLine)
            {
                // setRoot replaces the root node and queues a fresh load of the appearances.
                setRoot(consumedLine, topItem);
                validate();
                repaint();
            }
        }
    }

    /**
    * Respond to a mouse click
    * @param mevent - details of the mouse event
    */
    public void mouseClicked(MouseEvent mevent)
    {
        // The panel registers itself only on AppearanceUINode instances, so the source is always
        // one of those nodes.
        AppearanceUINode clickedNode = (AppearanceUINode) mevent.getSource();

        // A plain click asks the clicked node to clear the selection and then selects it alone; a
        // control click toggles only that node.
        if (!mevent.isControlDown() )
        {
            clickedNode.clearSelection();
            clickedNode.setSelect(true);
            clickedNode.propogateSelectiontoEntireSeq(true);
            nodePanel.repaint();
        }
        else
        {
            clickedNode.setSelect(! clickedNode.isSelected());
            nodePanel.repaint();
            // The node's own new state is passed along, so a toggle off propagates as deselection.
            clickedNode.propogateSelectiontoEntireSeq(clickedNode.isSelected());
        }

        // The viewer is updated before listeners hear of the click.
        singleClick();
        fireSelectReferencerNode(
               new SelectReferencerNodeEvent( clickedNode ));

    }

    /**
    * Respond to a mouse button press. Does nothing for this particular case.
    * @param mevent - details of the mouse button press
    */
    public void mousePressed(MouseEvent mevent) { }

    /**
    * Respond to a mouse button release. Shows the popup menu on a right click over a selected node.
    * @param mevent - details of the mouse button release
    */
    public void mouseReleased(MouseEvent mevent)
    {

        // getModifiers must equal the right-button mask exactly, so a right click with any other
        // modifier held shows no menu.
        if( mevent.getModifiers() == MouseEvent.BUTTON3_MASK &&
            !mevent.isControlDown()                          &&
            !mevent.isShiftDown()                            &&
            currentMainIsProcess                             )
        {

            AppearanceUINode selectedNode = null;

            if( mevent.getSource() instanceof AppearanceUINode)
            {
                // The root node never gets the popup.
                if( mevent.getSource() != rootNode )
                {
                    selectedNode = (AppearanceUINode) mevent.getSource();
                    // Configures the menu items and reports whether the clicked node is in the
                    // selection; right-clicking a node that is not selected shows nothing.
                    boolean nodeSelected = setMenuItemVisibility(selectedNode);

                    if( nodeSelected )
                    {
                        applicationPopupMenu.show(selectedNode,
                                                  mevent.getX(),
                                                  mevent.getY());
                    }

                }
            }
        }
    }

    /**
    * Respond to a mouse exiting. Does nothing for this case.
    * @param mevent - details of the mouse exit
    */
    public void mouseExited(java.awt.event.MouseEvent mevent) { }

    /**
    * Respond to a mouse entering. Does nothing for this case.
    * @param mevent - details of the mouse entry
    */
    public void mouseEntered(java.awt.event.MouseEvent mevent) { }

    /**
    * Sets the Component that is to have the Where Used Information shown
    * @param component the IMANComponent to analyse
    * @param topItem
    */
    public void setComponent(IMANComponent component, IMANComponentItem topItem)
    {
        // Only queues the work, so the graph changes later, when the session runs the operation.
        startOpenOperation(component, topItem);
    }

    /**
     * queues an operation that opens the given component in the panel
     * @param comp2Show
     * @param topItem
    */
    public void startOpenOperation(IMANComponent comp2Show, IMANComponentItem topItem)
    {
        Registry registry = Registry.getRegistry(this);

        try
        {
            AbstractAIFSession session = theApp.getSession();
            // The operation's label is the registry's "opening" text; a failure to queue is shown
            // to the user instead of being thrown.
            session.queueOperation( new OpenSessionOperation(session, registry.getString("opening"),
                                                             comp2Show, topItem));
        }
        catch (Exception ex)
        {
            MessageBox.post(theApp.getDesktop(), ex.toString(),
                            registry.getString("exception"), MessageBox.ERROR);
        }
    }

    /**
     * initialise the node panel
     * @param imanBOMLine - the imanBOMLine to analyse
     * @param topItem
     */
    public void setRoot(IMANComponentBOMLine imanBOMLine, IMANComponentItem topItem)
    {
        // Stored before the null test, so a null line also clears the consumed line and top item.
        this.consumedLine = imanBOMLine;
        this.topItem = topItem;

        if( consumedLine == null )
        {
            // An empty graph; rootNode still refers to the previous root node.
            nodePanel.setRoot(null);
            return;
        }

        // Null if the line has no item and the lookup failed; the root node is still built.
        productComponent = getItemFromBOMLine(consumedLine);

        // Create the root node with default reffernce tyoe level 0
        rootNode = new AppearanceUINode(null, productComponent, false,
                                        false, 0, true, currentMainIsProcess, currentItemIsWA);

        // The root must be in the panel before the load operation attaches children to it.
        nodePanel.setRoot(rootNode);

        // Must run before the load is queued, since findAllAppearances and isAppearanceLinked read
        // the refreshed list.
        loadLinkedAppearances();
        rootNode.setSelect(true);

        // ensure we get mouse events

        rootNode.addMouseListener(this);  // we get mouse events

        // The root tool tip, chosen from the mode flags.
        setNodeToolTip(rootNode, false, true, false);

        // update the view panel

        if( viewPanel != null )
        {
            // The viewer shows the consumed line itself, not the resolved item.
            viewPanel.setComponent(consumedLine);
        }

        // Runs later on the session, so the appearance nodes appear after this method returns.
        startLoadAppearancesOperation( rootNode, this.topItem);
    }

    /**
     * reloads the appearances linked to the consumed line
    */
    private void loadLinkedAppearances()
    {
        // Without a consumed line the list is left exactly as it was.
        if( consumedLine != null )
        {
            // Cleared first, so a failing query leaves the list empty rather than stale.
            linkedAppearances.removeAllElements();

            try
            {
                // Operation mode asks for the required links, other modes for the plain links.
                boolean reqd = false;

                if( currentItemIsOper )
                {
                    reqd = true;
                }

                // Each returned path node is copied into the list in the order returned.
                IMANComponentMEAppearancePathNode[] apps = consumedLine.askLinkedAppearances(reqd);

                for( int i = 0; i < apps.length; i++ )
                {
                    linkedAppearances.addElement(apps[i]);
                }
            }
            catch( Exception e)
            {
                // The failure is logged and shown, and the list stays empty.
                Debug.println("exception", "AppRefPanel.setRoot: exception caught - " + e.getMessage());
                MessageBox.post(e);
            }
        }
    }

    /**
     * initialise the node panel
     * @param imanItemRev - the revision to analyse
     * @param topItem
    */
    public void setRoot(IMANComponentItemRevision imanItemRev, IMANComponentItem topItem)
    {
        // This path does not touch consumedLine or linkedAppearances, so they keep whatever an
        // earlier BOM-line root set.
        this.topItem = topItem;

        if( imanItemRev == null)
        {
            nodePanel.setRoot(null);
            return;
        }

        try
        {
            // The revision's item becomes the root's component.
            productComponent = imanItemRev.getItem();
        }
        catch( Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
            // If the item cannot be read, the graph is cleared and nothing is queued.
            nodePanel.setRoot(null);
            return;
        }

        // Create the root node with default reffernce tyoe level 0

        rootNode = new AppearanceUINode(null, productComponent, false,
                                        false, 0, true, currentMainIsProcess, currentItemIsWA);

        nodePanel.setRoot(rootNode);

        // The root starts selected, as in the BOM-line variant.
        rootNode.setSelect(true);

        // ensure we get mouse events

        rootNode.addMouseListener(this);  // we get mouse events

        // The same root tool tip rules as the BOM-line variant.
        setNodeToolTip( rootNode, false, true, false);

        // update the view panel

        if( viewPanel != null )
        {
            // Here the viewer shows the revision.
            viewPanel.setComponent(imanItemRev);
        }

        // Queues the same appearance load as the BOM-line variant, reading the linked list
        // unchanged.
        startLoadAppearancesOperation( rootNode, this.topItem);
    }

    /**
     * returns the item of the BOM line, or its underlying component if there is no item
     * @param imanBOMLine
     * @return the component, or null on failure
     */
    private IMANComponent getItemFromBOMLine(IMANComponentBOMLine imanBOMLine)
    {
        // Prefers the line's item and falls back to the underlying component when the item is
        // null.
        IMANComponent imanComp = null;

        try
        {
            imanComp = (IMANComponent) imanBOMLine.getItem();

            if( imanComp == null )
            {
                imanComp = imanBOMLine.getUnderlyingComponent();
            }
        }
        catch( Exception e)
        {
            // Only logged; the caller gets null.
            Debug.println("exception", "AppRefPanel.setRoot: exception caught - " + e.getMessage());
        }

        return imanComp;
    }

    /**
     * removes a node selection listener
     * @param lsn
    */
    public synchronized void removeSelectReferencerNodeListener(SelectReferencerNodeListener lsn)
    {
        // The contains test makes removing an unknown listener a no-op.
        if(listeners.contains(lsn))
        {
            listeners.removeElement(lsn);
        }
    }

    /**
     * notifies the listeners of a node selection
     * @param e
    */
    private void fireSelectReferencerNode( SelectReferencerNodeEvent e )
    {
        SelectReferencerNodeListener lsn;

        Vector clone = null;

        // Iterating a copy lets a listener add or remove listeners during the callback without
        // skipping or repeating entries.
        clone = (Vector) listeners.clone();
        for( int i = 0; i < clone.size(); i++)
        {
            lsn = (SelectReferencerNodeListener) clone.elementAt(i);
            // Listeners are called in the order they were added.
            lsn.processSelectReferencerNode(e);
        }
    }

    /**
     * loads the appearances for the target node
     * @param target
     * @param op
     * @param topItem
     */
    private void performGetAppearances( AppearanceUINode target, AbstractAIFOperation op, IMANComponentItem topItem)
    {
        Registry registry = Registry.getRegistry(this);

        // A missing target is reported as a warning rather than thrown.
        if( target == null )
        {
            MessageBox.post( registry.getString("targetNull.MESSAGE"),
                             registry.getString("targetNull.TITLE"), MessageBox.WARNING );

            return;
        }

        try
        {
            // Any failure while building is shown as an error; nodes already attached stay in the
            // graph.
            findAllAppearances( target, op, topItem);
        }
        catch( Exception exception )
        {
            MessageBox.post( exception.toString(),
                             registry.getString("exception"), MessageBox.ERROR);
        }
    }

    /**
     * builds the appearance nodes below the parent node
     * @param parentNode
     * @param op
     * @param topItem
     * @throws Exception
     */
    private void findAllAppearances( AppearanceUINode parentNode,
                                     AbstractAIFOperation op,
                                     IMANComponentItem topItem) throws Exception
    {
        // Filled by queryAppsForComponent alongside the path nodes; only the path nodes are used
        // here.
        Vector apps = new Vector();  //this will used as a temp one in the else body.

        Vector appPathNodes = new Vector();

        // An abort requested before the query starts skips all work.
        if( op != null && op.isAbortRequested() )
        {
            return;
        }

        // Operation mode shows the linked appearances directly, with no query.
        if( currentItemIsOper )
        {
            appPathNodes.addAll( linkedAppearances );
        }
        else
        {
            // Fills appPathNodes with the component's appearances followed by any linked ones not
            // already found.
            queryAppsForComponent( parentNode.getIMANComponent(), topItem, apps, appPathNodes );
        }

        // With no path nodes nothing is attached under the parent.
        if( appPathNodes.size() == 0 )
        {
            return;
        }

        // fixed levels - increment before node display

        int currentLevel = 0;

        // Go through the appearances list

        for( int i = 0 ; i < appPathNodes.size(); i++ )
        {
            // Checked per path node, so an abort stops midway and leaves the nodes built so far
            // attached.
            if( op != null && op.isAbortRequested() )
            {
                return;
            }

            // fixed levels

            currentLevel++;
            // currentLevel was just incremented, so the first path node gets level 1 and the third
            // level 3; the root is level 0, and every node in one chain shares its path node's
            // level.
            IMANComponentMEAppearancePathNode appPathNode =
                    (IMANComponentMEAppearancePathNode) appPathNodes.elementAt(i);

            // Computed once per path node and given to every node in its chain.
            boolean isLinked = isAppearanceLinked( appPathNode );
            Vector appchain = new Vector();
            int chain = 0;

            // Builds the path node's parent-hierarchy entries; when it fails or finds none the
            // path node is skipped.
            queryForAppearanceAttributes(appPathNode, appchain);

            if( appchain.size() == 0 )
            {
                continue;
            }

            // insert node for level 0

            AppearanceAttr child = (AppearanceAttr) appchain.elementAt(chain);
            // The first entry becomes the appearance node hung directly under parentNode.
            chain++;

            // default to displaying appearance as any components referred to

            AppearanceUINode appNode = new AppearanceUINode
            (
                appPathNode,
                child.component(),
                isLinked,
                true,   // isNodeComponentAppearance
                currentLevel,
                false,
                currentMainIsProcess,
                currentItemIsWA
            );

            // insertNode attaches the new node as a child of the given node.
            appNode.insertNode(parentNode);      // connect
            // Every node needs this listener, or clicks and right clicks on it would be ignored.
            appNode.addMouseListener(this);      // we get mouse events
            // Only this first node of a chain counts as an appearance for menus, linking and the
            // viewer.
            setNodeToolTip( appNode, true, false, isLinked);   // appearance node tip

            // chain the remaining hierarchy entries onto the appearance node

            for( int k = chain ; k < appchain.size() ; k++ )
            {
                // get the parent details

                IMANComponentMEAppearancePathNode orgPathNode = child.parentAppNode();

                // Each later entry becomes a child of the previous node and carries the previous
                // entry's path node; a chain A, B, C gives parent, then A, then B holding A's path
                // node, then C holding B's.
                child = (AppearanceAttr) appchain.elementAt(k);

                // skip empty entries
                if( child != null )
                {
                    AppearanceUINode orgNode = new AppearanceUINode
                            (
                                orgPathNode,
                                child.component(),
                                isLinked,
                                false,   // isNodeComponentAppearance
                                currentLevel,
                                false,
                                currentMainIsProcess,
                                currentItemIsWA
                            );

                    // Attached under the last node added, so the chain grows downward.
                    orgNode.insertNode(appNode);    // connect
                    orgNode.addMouseListener(this); // we get mouse events
                    setNodeToolTip( orgNode, false, false, false); // is a appearance reference
                    // Advancing appNode is what makes the next entry a child of this one.
                    appNode = orgNode;
                }
            }
        }
    }

    /**
     * collects the appearances of the component and the linked appearances
     * @param component
     * @param topItem
     * @param appList
     * @param appPathNodes
    */
    private void queryAppsForComponent( IMANComponent component, IMANComponentItem topItem, Vector appList, Vector appPathNodes )
    {
        // Both output vectors are cleared first, so they hold only this call's results.
        IMANComponentItem imanItem = null;

        appList.removeAllElements();
        appPathNodes.removeAllElements();

        // Only an item is queried for appearances; any other component ends up with just the
        // linked appearances.
        if( component instanceof IMANComponentItem )
        {
            imanItem = (IMANComponentItem) component;
        }

        try
        {
            // Type components are looked up by name; if the Appearance type is missing the query
            // is skipped.
            IMANComponentAppearanceType appType = (IMANComponentAppearanceType) session.getTypeComponent("Appearance");

            if( imanItem != null && appType != null )
            {
                // find apps for the component

                IMANComponentMEAppearancePathNodeType menodeType = (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
                IMANComponentMEAppearancePathNode pathNode;

                // The query is narrowed by the top item and the stored view and revision rule.
                IMANComponentAppearance[] imanApps = appType.findAppearances( imanItem, topItem, bomView, revRule );

                for( int i = 0; i < imanApps.length; i++ )
                {
                    pathNode = menodeType.getMEAppearancePathNode(imanApps[i]);

                    // indexOf drops null and duplicate path nodes, and appList receives an entry
                    // only when its path node is added, so the two vectors stay in step.
                    if( pathNode != null && appPathNodes.indexOf(pathNode) == -1 )
                    {
                        appPathNodes.addElement(pathNode);
                        appList.addElement( imanApps[i]);
                    }
                }
            }

            // add any linked required nodes

            IMANComponentMEAppearancePathNode node;

            // Linked appearances that the query did not return are still shown, appended after the
            // queried ones.
            for( int i = 0; i < linkedAppearances.size(); i++ )
            {
                node = (IMANComponentMEAppearancePathNode) linkedAppearances.elementAt(i);

                if( appPathNodes.indexOf(node) == -1 )
                {
                    appPathNodes.addElement(node);
                }
            }
        }
        catch( Exception exception )
        {
            // A failure is shown, and whatever was collected before it is kept.
            MessageBox.post( exception );
        }
    }

    /**
     * collects the parent hierarchy of the path node
     * @param pathnode
     * @param appchain
    */
    private void queryForAppearanceAttributes( IMANComponentMEAppearancePathNode pathnode, Vector appchain)
    {
        // A null path node leaves the chain empty, so the caller skips it.
        if( pathnode == null )
        {
            return;
        }

        try
        {
            Vector components = new Vector();
            Vector nodes = new Vector();

            // Fills two parallel vectors, one path node and one component per hierarchy level.
            pathnode.getParentHierarchyInfo(nodes, components);

            for( int i = 0 ; i < nodes.size() ; i++)
            {
                // In operation mode an entry for the path node's own item goes first, so two
                // hierarchy levels give a chain of three entries.
                if( i == 0 && currentItemIsOper )
                {
                    IMANComponentItem item = null;
                    item = pathnode.getPathNodeItem(null);
                    appchain.add(new AppearanceAttr(null, pathnode, item , 0, 0));
                }

                // Each entry pairs the level's path node with the component at the same index.
                appchain.add( new AppearanceAttr( null, (IMANComponentMEAppearancePathNode) nodes.elementAt(i),
                                            (IMANComponent) components.elementAt(i), 0 , 0));
            }
        }
        catch( Exception e)
        {
            MessageBox.post(e);
        }
    }


    /**
     * checks whether the path node is one of the linked appearances
     * @param node
     * @return true if linked
    */
    private boolean isAppearanceLinked( IMANComponentMEAppearancePathNode node )
    {
        // Compared by reference, so an equal but distinct path node object does not count as
        // linked.
        boolean isLinked = false;

        if( linkedAppearances.size() == 0 || node == null )
        {
            return false;
        }

        for( int i = 0; i < linkedAppearances.size(); i++ )
        {
            if( node == (IMANComponentMEAppearancePathNode) linkedAppearances.elementAt(i) )
            {
                return true;
            }
        }

        return isLinked;
    }

    /**
     * sets the right click popup menu to display the correct options
     * @param clickedNode
     * @return true / false if selected or not.
    */
    private boolean setMenuItemVisibility(AppearanceUINode clickedNode )
    {
        AppearanceUINode currentNode = null;
        // Throws if there is no root; the popup is only reached from a node listener that setRoot
        // installed.
        Vector nodes = rootNode.getSelectedNodes();
        boolean nodeSelected = false;

        // initial states

        linkItem.setVisible(false);
        // All three items start hidden, and each selected appearance node can only switch items
        // on.
        removeLinkItem.setVisible(false);
        showInSourceItem.setVisible(false);

        // enable/disable based on selected nodes

        if( currentMainIsProcess )
        {
            for( int i = 0; i < nodes.size(); i++ )
            {
                currentNode = (AppearanceUINode) nodes.elementAt(i);

                // The root never contributes to the menu and never counts as the clicked node.
                if( currentNode != rootNode )
                {
                    if( clickedNode == currentNode )
                    {
                        nodeSelected = true;
                    }

                    // Only the first node of each chain decides the menu; the chained reference
                    // nodes below it do not.
                    if( currentNode.isNodeComponentAppearance() )
                    {
                        // In operation mode every shown appearance is already linked, so only
                        // remove and show are offered.
                        if( currentItemIsOper )
                        {
                            removeLinkItem.setVisible(true);
                            showInSourceItem.setVisible(true);
                        }
                        else
                        {
                            // With one linked and one unlinked appearance selected, both link and
                            // remove are offered.
                            if( ! currentNode.isAppLinked())
                            {
                                linkItem.setVisible(true);
                            }

                            if( currentNode.isAppLinked())
                            {
                                removeLinkItem.setVisible(true);
                            }

                            showInSourceItem.setVisible(true);
                        }
                    }
                }
            }
        }

        // True only when the clicked node is among the selected non-root nodes.
        return nodeSelected;
    }

    /**
     * links the selected appearances to the consumed line
    */
    private void linkSelectedAppearances()
    {
        AppearanceUINode currentNode = null;
        Vector nodes = rootNode.getSelectedNodes();

        for( int i = 0; i < nodes.size(); i++ )
        {
            currentNode = (AppearanceUINode) nodes.elementAt(i);

            // Already linked nodes and chained reference nodes are passed over.
            if( ! currentNode.isAppLinked() && currentNode.isNodeComponentAppearance() )
            {
                try
                {
                    // The required flag is false here, matching the non-operation load.
                    consumedLine.linkToAppearance( currentNode.getAppTag(), false );
                    // The node and the cache change only after the link call succeeds; a failure
                    // is shown and the loop goes on.
                    currentNode.setAppLinked(true);
                    linkedAppearances.add( currentNode.getAppTag());
                }
                catch( Exception e)
                {
                    MessageBox.post(e);
                }
            }
        }

        // Reloads the links from the line and refreshes every node's state and tool tip.
        updatePanelForLinkChanges();
    }

    /**
     * removes the links of the selected appearances from the consumed line
    */
    private void removeSelectedAppearances()
    {
        AppearanceUINode currentNode = null;
        Vector nodes = rootNode.getSelectedNodes();

        for( int i = 0; i < nodes.size(); i++ )
        {
            currentNode = (AppearanceUINode) nodes.elementAt(i);

            if( currentNode.isAppLinked() && currentNode.isNodeComponentAppearance() )
            {
                try
                {
                    // Operation mode removes required links, matching how they were loaded.
                    boolean isRequired = false;

                    if( currentItemIsOper )
                    {
                        isRequired = true;
                    }

                    consumedLine.removeAppearance( currentNode.getAppTag(), isRequired );
                    currentNode.setAppLinked(false);
                    // Removes the first matching entry from the cache.
                    linkedAppearances.remove( currentNode.getAppTag());
                }
                catch( Exception e )
                {
                    MessageBox.post(e);
                }
            }
        }

        // In operation mode the graph shows exactly the linked appearances, so it is rebuilt to
        // drop the removed ones.
        if( currentItemIsOper )
        {
            setRoot(consumedLine, topItem);
        }
        else
        {
            // update the panel

            updatePanelForLinkChanges();
        }
    }

    /**
     * selects the selected appearances in the application's BOM tree table
    */
    private void showSelectedAppearances()
    {
        BOMTreeTable selectedTable = null;
        AppearanceUINode currentNode = null;

        ViewerSelectionModel selectionModel = null;

        // Get the BomTreeTable from the application

        if( theApp instanceof MPPApplication )
        {
            // This application has two tables; the work-area flag picks which one is searched.
            MPPApplication app = (MPPApplication) theApp;

            if( currentItemIsWA )
            {
                selectedTable = app.getBOMTreeTable("WorkArea");
            }
            else
            {
                selectedTable = app.getBOMTreeTable("Product");
            }
        }
        else if( theApp instanceof AbstractCMEApplication )
        {
            AbstractCMEApplication app = (AbstractCMEApplication) theApp;

            selectedTable = app.getBOMTreeTable();
        }
        else
        {
            // Any other application has no table to search.
            return;
        }

        if( selectedTable != null && selectedTable instanceof AbstractViewableTreeTable )
        {
            AbstractViewableTreeTable viewTable = (AbstractViewableTreeTable) selectedTable;

            selectionModel = viewTable.getViewerSelectionModel();

            if( selectionModel != null )
            {
                // The previous selection is cleared so only the found appearances end up selected.
                selectionModel.clearSelection();

            }

            Vector nodes = rootNode.getSelectedNodes();
            int numFound = 0;
            int numSearched = 0;

            // can only work on appearance nodes

            for( int i = 0; i < nodes.size(); i++ )
            {
                currentNode = (AppearanceUINode) nodes.elementAt(i);

                if( currentNode.isNodeComponentAppearance() )
                {
                    try
                    {
                        // find the node in BomtreeTable and make sure its selected

                        numSearched++;
                        // The count the call returns is added up, so several nodes found once each
                        // give a count equal to their number.
                        numFound += viewTable.findAppearanceInTreeTable(currentNode.getAppTag(), null, true);
                    }
                    catch( Exception e )
                    {
                        MessageBox.post(e);
                    }
                }
            }

            // The message appears only when something was searched and nothing found; a selection
            // with no appearance nodes stays silent.
            if( numSearched > 0 && numFound == 0 )
            {
                Registry registry = Registry.getRegistry(this);

                MessageBox.post( registry.getString("noMatchFound.NAME"),
                                 registry.getString("searchFailed.NAME"),
                                 MessageBox.INFORMATION);
            }
        }
    }

    /**
     * refreshes the link state and tool tips of all nodes
    */
    private void updatePanelForLinkChanges()
    {
        // Carried across iterations, so a reference node takes the state of the most recently
        // visited appearance node.
        boolean isLinked = false;

        // reset linked appearances list, links have changed

        loadLinkedAppearances();

        // traverse with null starts the walk and returns null when every node has been visited.
        AppearanceUINode currentNode = (AppearanceUINode) rootNode.traverse(null, AbstractUINode.INWARD);

        while( currentNode != null )
        {
            // The root is left unchanged.
            if( currentNode != rootNode )
            {
                if( currentNode.isNodeComponentAppearance() )
                {
                    // Recomputed from the freshly loaded cache rather than trusting each node's
                    // current flag.
                    isLinked = isAppearanceLinked( currentNode.getAppTag() );
                    currentNode.setAppLinked(isLinked);
                    setNodeToolTip( currentNode, true, false, isLinked);   // Is appearance
                }
                else
                {
                    // set from parent - links use same appearance node as parent

                    currentNode.setAppLinked(isLinked);
                    setNodeToolTip( currentNode, false, false, isLinked);
                }
            }

            currentNode = (AppearanceUINode) rootNode.traverse( currentNode, AbstractUINode.INWARD);
        }
    }

    /**
     * Start an operation to query the appearances & links for a specified node
     * @param target
     * @param topItem
    */
    private void startLoadAppearancesOperation( AppearanceUINode target, IMANComponentItem topItem )
    {
        Registry registry = Registry.getRegistry(this);
        try
        {
            AbstractAIFSession session = theApp.getSession();
            // The status text is the registry label followed by the target node's text.
            session.queueOperation( new CompAppearancesSessionOperation(session,
                     registry.getString("performLoadAppearance") + " " + target.getText(), target, topItem));
        }
        catch (Exception ex)
        {
            // A failure to queue is shown as an error dialog.
            MessageBox.post(ex.toString(),
                            registry.getString("exception"), MessageBox.ERROR);
        }
    }

    /**
     * set the tool tets for the node
     * @param target - a appearance Node
     * @param isAppearance - weather its from a knitted appearance
     * @param isRoot - is this the root node
     * @param isLinked - weather or not the appearance is linked to the consumed itemrev
    */
    private void setNodeToolTip(AppearanceUINode target, boolean isAppearance, boolean isRoot, boolean isLinked)
    {
        String text;

        Registry registry = Registry.getRegistry(this);

        // Chosen by appearance and link state first, then by mode; a linked appearance in process
        // mode with the operation flag set gets the required-item tip.
        if( isAppearance && ! isLinked )
        {
            if( currentMainIsProcess )
            {
                text = registry.getString("AppearanceNotLinked.TIP");
            }
            else
            {
                if( currentItemIsWA )
                {
                    text = registry.getString("AppearanceWAItem.Tip");
                }
                else  // product view
                {
                    text = registry.getString("AppearanceProductItem.TIP");
                }
            }
        }
        else if( isAppearance && isLinked )
        {
            if( currentMainIsProcess )
            {
                if( currentItemIsOper )
                {
                    text = registry.getString("RequiredItem.TIP");
                }
                else
                {
                    text = registry.getString("AppearanceLinked.TIP");
                }
            }
            else
            {
                if( currentItemIsWA )
                {
                    text = registry.getString("AppearanceWAItem.TIP");
                }
                else  // product view
                {
                    text = registry.getString("AppearanceProductItem.Tip");
                }
            }
        }
        else if( isRoot )
        {
            // A root tip in process mode depends on the work-area flag first, then the operation
            // flag.
            if( currentMainIsProcess )
            {
                if( currentItemIsWA )
                {
                    text = registry.getString("AppearanceWAItem.TIP");
                }
                else if( currentItemIsOper )
                {
                    text = registry.getString("OperRootItem.TIP");
                }
                else
                {
                    text = registry.getString("AppearanceConsumedItem.TIP");
                }
            }
            else  // product view
            {
                text = registry.getString("AppearanceProductItem.TIP");
            }
        }
        else
        {
            // Chained reference nodes and other non-root, non-appearance nodes share one tip.
            text = registry.getString("AppearanceReference.TIP");
        }

        target.setToolTipText(text);

        boolean nodetype = false;

        // Only the panel's current root is marked when the icon text is set.
        if( target == rootNode )
        {
            nodetype = true;
        }

        target.setIconTextForComponent( nodetype );
    }

    /**
     * Update the selected nodes
    */
    private void singleClick()
    {
        // if viewPanel
        Vector nodes;
        AppearanceUINode currentNode = null;

        // Without a viewer a click changes nothing here.
        if( viewPanel != null )
        {
            nodes = rootNode.getSelectedNodes();

            for( int i = 0; i < nodes.size(); i++ )
            {
                currentNode = (AppearanceUINode) nodes.elementAt(i);

                if( currentNode.isNodeComponentAppearance() )
                {
                    // Each appearance node overwrites the viewer, so with several selected the
                    // last one in the selection wins.
                    viewPanel.setComponent(currentNode.getIMANComponent());
                }
            }
        }
    }

    /**
     * Builds the appearance nodes on the session, passing itself so findAllAppearances can check
     * for an abort.
     */
    private class CompAppearancesSessionOperation extends AbstractAIFOperation
    {
        /**
         * The node the appearances are attached under.
         */
        AppearanceUINode parent = null;
        private AbstractAIFSession session = null;
        private IMANComponentItem topItem;

        public CompAppearancesSessionOperation(AbstractAIFSession session, String ownerName, AppearanceUINode comp, IMANComponentItem topItem)
        {
            super(ownerName);
            this.session = session;
            this.parent = comp;
            this.topItem = topItem;
        }

        public void executeOperation()
        {
            Registry registry = Registry.getRegistry(this);

            // Errors are shown inside performGetAppearances, so this step does not throw.
            performGetAppearances(this.parent, this, topItem);

            // Redrawn even after an abort, so a partly built graph is shown.
            nodePanel.updateDisplay();

            // An abort leaves an aborted message in the status; otherwise the status is cleared.
            if (this.isAbortRequested() == true)
            {
                this.session.setStatus(registry.getString("operationAborted.MESSAGE"));
            } else
            {
                this.session.setStatus(null);
            }
        }
    }

    /**
     * One entry of a parent-hierarchy chain, pairing a path node with the component shown for it.
     */
    private class AppearanceAttr
        {
            /**
             * Every construction in this panel passes null here.
             */
            private IMANComponentAppearance parentApp;
            private IMANComponentMEAppearancePathNode parentAppNode;
            private IMANComponent appItem;

            public AppearanceAttr( IMANComponentAppearance pApp, IMANComponentMEAppearancePathNode pNode, IMANComponent item,
                                   int ref, int req)
            {
                parentApp = pApp;
                appItem = item;
                parentAppNode = pNode;
            }

            public IMANComponentMEAppearancePathNode parentAppNode()
            {
                return parentAppNode;
            }

            public IMANComponentAppearance parentApp()
            {
                return parentApp;
            }

            public IMANComponent component()
            {
                return appItem;
            }
        }

    /**
     * Sets the panel's root on the session, treating the component as a BOM line.
     */
    private class OpenSessionOperation extends AbstractAIFOperation
    {
        private AbstractAIFSession session = null;
        private IMANComponent comp;
        private IMANComponentItem topItem;

        public OpenSessionOperation(AbstractAIFSession session, String ownerName, IMANComponent imanComp, IMANComponentItem item)
        {
            super(ownerName);
            this.session = session;
            comp = imanComp;
            this.topItem = item;
        }

        public void executeOperation()
        {
            Registry registry = Registry.getRegistry(this);

            // With a null component no status is shown, and setRoot then clears the graph.
            if (comp != null)
                session.setStatus(registry.getString("opening") + " " + comp.toString() + "...");

            try
            {
                // A failed cast or a failure inside setRoot is only logged.
                setRoot((IMANComponentBOMLine) comp, topItem);
            }
            catch (Exception e)
            {
                Debug.println("exception", "ReferencesPanel.OpenSessionOperation: ReferencersPanel.this.setRoot() throws exception - " + e.getMessage());
            }

            // The status is cleared whether or not setRoot succeeded.
            this.session.setStatus(null);
        }
    }
}
