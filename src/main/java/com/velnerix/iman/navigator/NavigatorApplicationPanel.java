/*
 * Builds the navigator's main panel: a component tree with a find/open button strip on the left,
 * and tabs on the right for a property table with info center, a viewer and a referencers panel. A
 * selection in the tree or the table is pushed to the table, the viewer, the referencers panel and
 * the info center by one shared EventHandler. New roots come from open(), initialize() or the home
 * button, and are always applied by operations queued on the session rather than set directly. The
 * constructor registers the tree, the table and the panel as session component listeners, and
 * closeSignaled() removes them. A delete event for the recorded root reopens the user's home
 * folder.
 */
package com.velnerix.iman.navigator;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.common.referencers.SelectReferencerNodeEvent;
import com.velnerix.iman.common.referencers.SelectReferencerNodeListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.TablePrinter;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens to the session's component events so it can react when the open root is deleted, to
 * referencer node selections so it can clear the tree, and to the close signal so it can detach
 * its listeners.
 */
public class NavigatorApplicationPanel
    extends JPanel
    implements InterfaceSignalOnClose, SelectReferencerNodeListener, InterfaceAIFComponentEventListener
{
    private IMANTree navigatorTree;
    private IMANTable propertyTable;
    private IMANInformationCenter infoCenter;
    private IMANViewerPanel viewerPanel;
    private ReferencersPanel referencersPanel;
    private MRUButton mruButton;
    private SplitPane splitPane;
    private JTextField findInDisplayText;

    private Registry appReg;
    private AbstractAIFUIApplication navigatorApp;
    /**
     * Last root passed to setRoot(IMANComponent), compared by identity in processComponentEvents;
     * roots opened through OpenHomeOperation go through setRoot(AIFComponentContext) and leave
     * this value unchanged.
     */
    private IMANComponent openComponent;
    private JLabel tableLabelPart1;
    private JLabel tableLabelPart2;
    /**
     * One instance serves tree selection, table row selection and mouse presses on both the tree
     * and the table; it is also detached and reattached around programmatic clears of the tree
     * selection.
     */
    private EventHandler eventHandler;

    /**
     * Preference keys passed to the IMANTable constructor for its shown columns and their widths.
     */
    public static final String COLUMN_SHOWN_KEY="NavigatorColumnShown";
    public static final String COLUMN_SHOWN_WIDTH_KEY="NavigatorColumnWidths";


public NavigatorApplicationPanel(AbstractAIFUIApplication navigatorApp)
{
    super(new BorderLayout());

    this.navigatorApp = navigatorApp;
    appReg = Registry.getRegistry(this);
    eventHandler = new EventHandler();                        //must construct first because of tree listeners below

    navigatorTree = new IMANTree(true, true);

    // Double-open on a tree node asks the session for its open command, given the desktop and the
    // component, and runs it modelessly; any failure is posted as a message box on the desktop
    // instead of propagating.
    navigatorTree.addTreeOpenListener(new IMANTreeOpenListener() {
        public void openTreeNode(IMANTreeOpenEvent event)
        {
            IMANComponent componentToOpen = event.getComponentToOpen();
            try
            {
                AbstractAIFCommand openCommand =
                    ((IMANSession)NavigatorApplicationPanel.this.navigatorApp.getSession()).getOpenCommand(new Object[] { NavigatorApplicationPanel.this.navigatorApp.getDesktop(), componentToOpen });
                openCommand.executeModeless();
            }
            catch (Exception ex)
            {
                MessageBox.post(NavigatorApplicationPanel.this.navigatorApp.getDesktop(), ex);
            }
        }
    });
    // Open rules come from a comma-separated registry value; a null result from the registry means
    // no rules are added to the tree.
    String[] openRules = appReg.getStringArray("navigator.OPEN", ",");
    if ( openRules != null )
    {
        for (int rule = 0; rule < openRules.length; ++rule) {
            navigatorTree.addOpenRule(openRules[rule]);
        }
    }

    // Without a session none of the component listeners are registered, and the property table is
    // built with a null session.
    IMANSession session = (IMANSession)this.navigatorApp.getSession();
    if ( session != null ) {
        session.addAIFComponentEventListener(navigatorTree);
        session.addAIFComponentEventListener(this);
    }

    navigatorTree.addTreeSelectionListener(eventHandler);
    navigatorTree.addMouseListener(eventHandler);
    JScrollPane navigatorTreeScrollPane = new JScrollPane(navigatorTree);

    propertyTable = new IMANTable(session, COLUMN_SHOWN_KEY, COLUMN_SHOWN_WIDTH_KEY);
    propertyTable.getSelectionModel().addListSelectionListener(eventHandler);    //for valueChanged(ListSelectionEvent) in EventHandler
    propertyTable.addMouseListener(eventHandler);
    propertyTable.setEditable(true);
    if ( session != null ) session.addAIFComponentEventListener(propertyTable);

    // The info center and viewer take the application itself; the viewer requires it to be an
    // AbstractIMANApplication or the cast fails here.
    infoCenter = new IMANInformationCenter(this.navigatorApp);
    viewerPanel = new IMANViewerPanel((AbstractIMANApplication)this.navigatorApp);
    referencersPanel = new ReferencersPanel(this.navigatorApp, false, false, false, false);
    referencersPanel.addSelectReferencerNodeListener(this);

    // Create Find in Display and Open boxes and add to panel.
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout( new HorizontalLayout(2) );
    buttonPane.setBorder( BorderFactory.createLoweredBevelBorder() );
    findInDisplayText = new JTextField(10);
    // Pressing Enter in the text field and clicking the find button both search for the field's
    // current text through processFindInDisplay.
    findInDisplayText.addActionListener( new ActionListener() 
        {
          public void actionPerformed(ActionEvent evt)
          {
            processFindInDisplay(findInDisplayText.getText());
          }
        });
    JButton findInDisplayButton = new JButton(appReg.getImageIcon("findInDisplay.ICON"));
    findInDisplayButton.setMargin(new Insets(0,0,0,0));
    findInDisplayButton.setFocusPainted( false);
    findInDisplayButton.setToolTipText(appReg.getString("findInDisplay"));
    findInDisplayButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            processFindInDisplay(findInDisplayText.getText());
        }
    });

    OpenByNameButton openByNameButton =
        new OpenByNameButton(this.navigatorApp, "Folder", "object_name");

    JButton openHomeButton = new JButton(appReg.getImageIcon("openHome.ICON"));
    openHomeButton.setMargin(new Insets(0,0,0,0));
    openHomeButton.setFocusPainted( false);
    openHomeButton.setToolTipText(appReg.getString("openHome.TIP"));
    openHomeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The home folder is opened through a queued operation, so the click returns at once
            // and the lookup runs in the session's operation queue.
            OpenHomeOperation operation = new OpenHomeOperation();
            NavigatorApplicationPanel.this.navigatorApp.getSession().queueOperation(operation);
        }
    });

    mruButton = new MRUButton(this.navigatorApp);
    mruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);

    buttonPane.add("right.nobind", mruButton);
    buttonPane.add("right.nobind", openHomeButton);
    buttonPane.add("right.nobind", openByNameButton);
    buttonPane.add("right.nobind", findInDisplayButton);
    buttonPane.add("unbound.nobind", findInDisplayText);

    splitPane = new SplitPane(0);

    JPanel leftPane = new JPanel( new BorderLayout() );
    leftPane.setMinimumSize( new Dimension(0, 0) );
    leftPane.add(buttonPane, BorderLayout.SOUTH);
    leftPane.add(navigatorTreeScrollPane, BorderLayout.CENTER);

    JTabbedPane rightPane = new JTabbedPane(JTabbedPane.TOP);
    rightPane.setMinimumSize(new Dimension(0, 0));

    // add heading lable to table info
    JPanel labelPanel = new JPanel( new HorizontalLayout(15, 5, 2, 2, 2) );
    labelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    tableLabelPart1 = new JLabel(appReg.getString("tableLabel"));
    tableLabelPart2 = new JLabel();
    labelPanel.add("left", tableLabelPart1);
    labelPanel.add("left", tableLabelPart2);

    // Configure the property table to show this label
    JPanel tableAndInfo = propertyTable.getThreshHoldManagerPanel();
    tableAndInfo.add(infoCenter, "South");
    tableAndInfo.add("North", labelPanel);

    // Tabs are added in the order Properties, Browse, Referencers; the tooltip lookups pass null
    // as the default when no key is found.
    rightPane.addTab(appReg.getString("propertiesTab"),appReg.getImageIcon("propertiesTab.ICON"),
                     tableAndInfo,appReg.getString("propertiesTab.TIP",null));
    rightPane.addTab(appReg.getString("browseTab"),appReg.getImageIcon("browseTab.ICON"),
                     viewerPanel,appReg.getString("browseTab.TIP",null));
    rightPane.addTab(appReg.getString("referencersTab"),appReg.getImageIcon("referencersTab.ICON"),
                     referencersPanel,appReg.getString("referencersTab.TIP",null));

    splitPane.setLeftComponent(leftPane);
    splitPane.setRightComponent(rightPane);
    splitPane.setDividerSize(2);
    add(BorderLayout.CENTER, splitPane);
}

public void expand()
{
    // With no tree selection getSelectionPaths returns null and nothing is expanded.
    TreePath[] paths = navigatorTree.getSelectionPaths();
    if ( paths != null ) navigatorTree.expand(paths);
}

public void expandBelow()
{
    // Same as expand(), but passes the selected paths to expandBelow on the tree.
    TreePath[] paths = navigatorTree.getSelectionPaths();
    if ( paths != null ) navigatorTree.expandBelow(paths);
}

public void initializeDisplay()
{
    // A proportional location: the tree side gets a quarter of the split pane's size.
    splitPane.setDividerLocation(0.25);
}

public void initialize(InterfaceAIFComponent openMe)
{
    final AbstractAIFSession session = navigatorApp.getSession();
    // A component that cannot be a root maps to null here; the warning below fires only if
    // something was actually passed in, so a null openMe falls through silently to the MRU
    // fallback.
    final IMANComponent cmp = getValidComponentToOpen(openMe);

    if ( cmp == null && openMe != null )
    {
        MessageBox mb = new MessageBox(
            navigatorApp.getDesktop(),
            appReg.getString("invalidComponentType.MESSAGE"),
            appReg.getString("invalidComponentType.TITLE"),
            MessageBox.WARNING);
        mb.setVisible(true);
    }

    // Loading the MRU list and choosing the root run inside a queued operation; the order is: the
    // given component if valid, else the latest MRU entry, else the home folder. Example: openMe
    // is an unsupported type, so a warning is shown, and if the MRU list has an entry that entry
    // becomes the root.
    AbstractAIFOperation loadMRUOperation =
        new AbstractAIFOperation(appReg.getString("loadingMRUString")) {
            public void executeOperation() throws Exception
            {
                AbstractAIFSession session = navigatorApp.getSession();
                mruButton.loadMRUEntries();
                if ( cmp == null )
                {
                    // An empty MRU list gives null here, which leads to a separate queued
                    // OpenHomeOperation rather than a direct root change.
                    IMANComponent openThis = mruButton.getLatestComponent();
                    if ( openThis == null )
                    {
                        session.queueOperation(
                            new NavigatorApplicationPanel.OpenHomeOperation());
                    }
                    else
                    {
                        setRoot(openThis);
                    }
                }
                else
                {
                    setRoot(cmp);
                }
            }
        };
    session.queueOperation(loadMRUOperation);
}

public IMANComponent getTargetComponent()
{
    // Returns the component of the first target context that is an IMANComponent, or null when
    // there are no contexts or none qualify.
    IMANComponent targetComponent = null;
    AIFComponentContext[] contexts = getTargetContexts();

    if ((contexts != null) && (contexts.length > 0))
    {
        for (int i = 0; i < contexts.length; i++)
        {
            if (contexts[i].getComponent() instanceof IMANComponent)
            {
                targetComponent = (IMANComponent)contexts[i].getComponent();

                break;
            }
        }
    }

    return targetComponent;
}

public AIFComponentContext[] getTargetContexts()
{
    // Contexts are taken from the first source that yields any, in this order: referencers panel
    // (when visible), property table (when visible), viewer (when visible), then the tree. If the
    // referencers panel is visible and both it and the tree have a selection, the tree's contexts
    // win; for example, a referencer node is selected and a tree node is also selected, so the
    // tree's contexts are returned.
    AIFComponentContext[] contexts = null;
    if ( referencersPanel.isVisible() )
    {
        contexts = referencersPanel.getTargetContexts();

        AIFComponentContext[] navContexts = navigatorTree.getSelectedContexts();
        if ( (navContexts != null) && (contexts != null) ) contexts = navContexts;
    }
    if ( (contexts == null) && propertyTable.isVisible() )
    {
        contexts = propertyTable.getSelectedContextObjects();
    }
    if ( (contexts == null) && viewerPanel.isVisible() )
    {
        contexts = viewerPanel.getTargetContexts();
    }
    if ( (contexts == null) )
    {
        contexts = navigatorTree.getSelectedContexts();
    }

    return contexts;
}

public void open(InterfaceAIFComponent target)
{

    AbstractAIFCommand openCommand = null;

    // Maps BOM and GDE lines to the component behind them; other unsupported types, or a failed
    // lookup, give null.
    IMANComponent navComponent = getValidComponentToOpen(target);

    if (navComponent != null)
    {
        // Clears the old selection before the new root is queued, so the panes are not left
        // showing a node from the previous tree.
        navigatorTree.clearSelection();

        // setRoot records the root actually opened, which can differ from target, e.g. the
        // revision of a BOM line, so that processComponentEvents can tell when it is deleted.
        setRoot(navComponent);

    }
    else
    {
        // An unsupported target leaves the current root as it is and only shows this warning.
        MessageBox mb = new MessageBox(navigatorApp.getDesktop(),
                                       appReg.getString("invalidComponentType.MESSAGE"),
                                       appReg.getString("invalidComponentType.TITLE"),
                                       MessageBox.WARNING);
        mb.setVisible(true);
    }
}

/**
 * Notify the panel that it is about to close.
 */
public void close()
{
}

/**
 * Process signal to close: removes this panel's listeners.
 */
public void closeSignaled()
{
    // Undoes the registrations made in the constructor; if there is no session, none were made and
    // only the referencer listener is removed.
    IMANSession session = (IMANSession) navigatorApp.getSession();

    if (session != null)
    {
        session.removeAIFComponentEventListener(navigatorTree);
        session.removeAIFComponentEventListener(propertyTable);
        session.removeAIFComponentEventListener(this);
    }

    referencersPanel.removeSelectReferencerNodeListener(this);
}

public void refresh()
{
    navigatorTree.refresh();
}

public void selectComponents(InterfaceAIFComponent[] components) throws Exception
{
    // A null or empty array leaves the current tree selection untouched; otherwise the selection
    // is cleared first.
    if ((components != null) && (components.length > 0))
    {
        navigatorTree.clearSelection();

        Vector pathsToSelect = new Vector();

        for (int i = 0; i < components.length; i++)
        {
            // One component can appear at several places in the tree, so every node found for it
            // is selected, not only the first.
            AIFTreeNode[] nodes = navigatorTree.findNodes(components[i]);

            if (nodes != null)
            {
                for (int l = 0; l < nodes.length; l++)
                {
                    TreePath path = new TreePath(nodes[l].getPath());

                    pathsToSelect.add(path);
                }
            }
        }

        TreePath[] selectionPaths = null;

        // If no component matched any node, the selection stays cleared; otherwise the collected
        // paths replace it in one call, which fires the tree selection handler once.
        if (pathsToSelect.size() > 0)
        {
            selectionPaths = new TreePath[pathsToSelect.size()];

            for (int i = 0; i < selectionPaths.length; i++)
            {
                selectionPaths[i] = (TreePath) pathsToSelect.elementAt(i);
            }
            navigatorTree.setSelectionPaths(selectionPaths);
        }
    }
}

public void processComponentEvents(AIFComponentEvent[] events)
{
    // Only a delete event whose component is the same object as the recorded root triggers a
    // reopen of the home folder; each matching event in the batch queues its own
    // OpenHomeOperation.
    for (int i = 0; i < events.length; i++)
    {
        InterfaceAIFComponent comp = events[i].getComponent();
        if ( (events[i] instanceof AIFComponentDeleteEvent) && (openComponent == comp) )
        {
            OpenHomeOperation operation = new OpenHomeOperation();
            navigatorApp.getSession().queueOperation(operation);
        }
    }
}

/**
 * Test if component can be opened as a root in the navigator
 *
 * @param  target the component to test
 * @return the component to open as root, or null if none
 */
private IMANComponent getValidComponentToOpen(InterfaceAIFComponent target)
{
    IMANComponent componentToOpen = null;

    try
    {
        // A target that is not an IMANComponent makes this cast throw, which is caught below and
        // yields null; a null target passes the cast and matches no branch, so the result is null
        // too.
        IMANComponent comp = (IMANComponent) target;

        if ( (comp instanceof IMANComponentFolder) ||
             (comp instanceof IMANComponentItem) ||
             (comp instanceof IMANComponentItemRevision) ||
             (comp instanceof IMANComponentEnvelope) ||
             (comp instanceof IMANComponentAppInterface) )
        {
            componentToOpen = comp;
        }
        else if (comp instanceof IMANComponentGDELine)
        {
            // A GDE line is opened as the component held in its "bl_line_object" relation.
            componentToOpen = ((IMANComponentGDELine) comp).getRelatedComponent("bl_line_object");
        }
        else if (comp instanceof IMANComponentBOMLine)
        {

            // A BOM line opens as its item revision, and as its item only when there is no
            // revision.
            componentToOpen = ((IMANComponentBOMLine) comp).getItemRevision();

            if (componentToOpen == null)
            {
                componentToOpen = ((IMANComponentBOMLine) comp).getItem();

            }
        }
    }
    catch (Exception ex)
    {
        // The exception is printed only when one of these debug flags is on; in every case the
        // method returns whatever was set before the failure, usually null.
        if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(ex);
    }

    return componentToOpen;
}

/**
 * Set the root of the navigator tree and property table
 *
 * @param openComponentContext The new root context
 */
private void setRoot(AIFComponentContext openComponentContext)
{
    // A null context is ignored and queues nothing.
    if (openComponentContext != null)
    {
        final AIFComponentContext contxt = openComponentContext;
        // The operation's title is the registry's "openString" text followed by the component's
        // string form.
        AbstractAIFOperation setRootOperation =
            new AbstractAIFOperation(appReg.getString("openString") + " " + contxt.getComponent()) {
                public void executeOperation() throws Exception
                {
                    // The tree root is set and expanded before the table is given the same
                    // context, then the component is pushed to the front of the MRU list and the
                    // list is saved, so the next initialize() can reopen it.
                    IMANTreeNode root = new IMANTreeNode(contxt);
                    navigatorTree.setRoot(root);
                    navigatorTree.expand(root.getTreePath());

                    propertyTable.setRoot(contxt);

                    mruButton.insertMRUComponent(root.getComponent());

                    mruButton.saveMRUEntries();
                }
            };
        navigatorApp.getSession().queueOperation(setRootOperation);
    }
}

/**
 * Set the root of the navigator tree and property table
 *
 * @param navComponent The new root value
 */
private void setRoot(IMANComponent navComponent)
{
    if (navComponent != null)
    {
        // Recorded so that processComponentEvents can tell when the root is deleted.
        openComponent = navComponent;
        // The root context has no parent and an empty relation name.
        setRoot(new AIFComponentContext(null, navComponent, ""));
    }
}

/**
 * Resolves the current user's home folder and opens it as the root, reporting progress in the
 * session status.
 */
private class OpenHomeOperation extends AbstractAIFOperation
{
    public OpenHomeOperation()
    {
    }

    public void executeOperation()
    {
        try
        {

            IMANSession session = (IMANSession) navigatorApp.getSession();
            IMANComponent homeFolder = session.getUser().getHomeFolder();
            AIFComponentContext contxt = new AIFComponentContext(null, homeFolder, "");

            // The status shows the registry's "expansionString" text followed by the folder name
            // while the new root is queued.
            session.setStatus(appReg.getString("expansionString") + " " + homeFolder.toString());

            navigatorTree.clearSelection();
            // This only queues another operation, so the ready status below is set before the home
            // folder is actually shown in the tree.
            setRoot(contxt);

            session.setReadyStatus();
        }
        catch (IMANException ex)
        {
            // On either kind of failure a message box shows the exception, and setReadyStatus is
            // not reached.
            new MessageBox(ex).setVisible(true);
        }
        catch (Exception ex)
        {
            new MessageBox(ex).setVisible(true);
        }
    }
}

private class EventHandler extends MouseAdapter
    implements TreeSelectionListener, ListSelectionListener
{
    public void valueChanged(final TreeSelectionEvent event)
    {
        try
        {
            // The selected contexts are read at once on the event thread and captured, so the
            // queued operation works on the selection as it was when the event fired.
            final AIFComponentContext[] contexts = navigatorTree.getSelectedContexts();
            if (navigatorTree.getSelectionCount() >= 0)
            {
                // Table and label updates are queued on the session: two or more contexts list
                // those contexts as rows with no root and clear the info center; exactly one makes
                // it the table root, labels it with its name and type icon, and shows it in the
                // info center; none clears the table and label.
                AbstractAIFOperation op = new AbstractAIFOperation()
                {
                    public void executeOperation()
                        throws Exception
                    {
                        if ( (contexts != null) && (contexts.length >= 2) )
                        {
                            tableLabelPart1.setText(appReg.getString("tableLabel"));
                            tableLabelPart2.setText("");
                            tableLabelPart2.setIcon(null);
                            propertyTable.clearRoot();
                            propertyTable.addRows(contexts);
                            infoCenter.setComponent(null);
                        }
                        else if ( (contexts != null) && (contexts.length == 1) )
                        {
                            tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
                            tableLabelPart2.setText(contexts[0].getComponent().toString());

                            tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(contexts[0].getComponent(), false));

                            propertyTable.setRoot(contexts[0]);
                            infoCenter.setComponent((IMANComponent) contexts[0].getComponent());
                        }
                        else
                        {
                            tableLabelPart1.setText(appReg.getString("tableLabel"));
                            tableLabelPart2.setText("");
                            tableLabelPart2.setIcon(null);
                            propertyTable.clearRoot();
                        }
                    }
                };
                navigatorApp.getSession().queueOperation(op);

                // The viewer and referencers panel are updated here directly, outside the queued
                // operation; the referencers panel only ever shows the first selected component,
                // and both are cleared when the selection is empty.
                if ( (contexts != null) && (contexts.length >= 1) )
                {
                    InterfaceAIFComponent[] targetArray = new InterfaceAIFComponent[contexts.length];
                    for (int i = 0; i < contexts.length; i++)
                    {
                        targetArray[i] = contexts[i].getComponent();
                    }
                    if (targetArray.length == 1)
                    {
                        viewerPanel.setComponent(targetArray[0]);
                    }
                    else
                    {
                        viewerPanel.setComponents(targetArray);
                    }
                    referencersPanel.setComponent((IMANComponent)targetArray[0]);
                }
                else
                {
                    viewerPanel.setComponent(null);
                    referencersPanel.setComponent(null);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // Events while the selection is still being dragged are skipped, so the panes update once
        // per finished table selection.
        if ( !event.getValueIsAdjusting() )
        {
            InterfaceAIFComponent[] target = propertyTable.getSelectedComponents();

            try
            {
                InterfaceAIFComponent[] contextsToViewInViewer = null;
                IMANComponent componentToReference = null;

                // A table selection takes over: the tree selection is cleared with this handler
                // detached, so the tree's own valueChanged does not run and reset the table and
                // panes. The viewer then shows all selected table rows, and the referencers panel
                // shows the first.
                if ((target != null) && (target.length >= 1))
                {
                    componentToReference = (IMANComponent)target[0];

                    navigatorTree.removeTreeSelectionListener(eventHandler);
                    navigatorTree.clearSelection();
                    navigatorTree.addTreeSelectionListener(eventHandler);

                    contextsToViewInViewer = target;
                }
                else
                {
                    // With no table selection the panes fall back to the tree's selection; for
                    // example, one tree node selected gives a single viewer component and that
                    // node's component in the referencers panel, while nothing selected clears
                    // both.
                    AIFComponentContext[] contexts = navigatorTree.getSelectedContexts();

                    if ((contexts != null) && (contexts.length >= 1))
                    {
                        componentToReference = (IMANComponent)contexts[0].getComponent();

                        contextsToViewInViewer = new InterfaceAIFComponent[contexts.length];
                        for (int i = 0; i < contexts.length; i++)
                        {
                            contextsToViewInViewer[i] = contexts[i].getComponent();
                        }
                    }
                }

                if (contextsToViewInViewer != null)
                {
                    if (contextsToViewInViewer.length == 1)
                    {
                        viewerPanel.setComponent(contextsToViewInViewer[0]);
                    }
                    else
                    {
                        viewerPanel.setComponents(contextsToViewInViewer);
                    }
                }
                else
                {
                    viewerPanel.setComponent(null);
                }

                referencersPanel.setComponent(componentToReference);
            }
            catch (Exception ex)
            {

            }
        }
    }

    public synchronized void mousePressed(MouseEvent event)
    {
        try
        {
            // Only presses on the property table are handled; presses on the tree match neither
            // branch.
            int clicks = event.getClickCount();

            // A single click shows the first selected row's component in the info center, or falls
            // back to getTargetComponent() when the table has no selection.
            if ( clicks == 1 && event.getSource() == propertyTable )
            {
                InterfaceAIFComponent[] targetArray = propertyTable.getSelectedComponents();

                if ((targetArray != null) && (targetArray.length >= 1))
                {
                    IMANComponent component = (IMANComponent)targetArray[0];
                    infoCenter.setComponent(component);
                }
                else
                {
                    infoCenter.setComponent(getTargetComponent());
                }
            }
            else if ( clicks >= 2 && event.getSource() == propertyTable )
            {
                InterfaceAIFComponent[] targetArray = propertyTable.getSelectedComponents();
                if ((targetArray != null) && (targetArray.length >= 1))
                {
                    Point clickPoint = event.getPoint();
                    int clickedRow = propertyTable.rowAtPoint(clickPoint);
                    int clickedCol = propertyTable.columnAtPoint(clickPoint);

                    IMANComponent component = (IMANComponent)targetArray[0];

                    // A click outside any row or column gives -1 from rowAtPoint or columnAtPoint,
                    // so nothing is opened, but the info center is still updated.
                    if (clickedRow >= 0 && clickedCol >= 0)
                    {
                        boolean editableProp = propertyTable.isCellEditable(clickedRow, clickedCol);

                        if (editableProp == false)
                        {
                            try
                            {
                                AbstractAIFCommand openCommand = ((IMANSession)navigatorApp.getSession()).getOpenCommand( new Object[] { navigatorApp.getDesktop(), component });
                                openCommand.executeModeless();
                            }
                            catch (Exception ex)
                            {
                                MessageBox.post(navigatorApp.getDesktop(), ex);
                            }
                        }

                    }
                    infoCenter.setComponent(component);
                }
                else
                {
                    infoCenter.setComponent(getTargetComponent());
                }
            }
        }
        catch (Exception ex)
        {
        }
    }
}

private void processFindInDisplay(String textToFind)
{
    // Looks up a node by its display text in the tree; the tree decides how the text is matched.
    TreeNode foundNode = navigatorTree.findNode(textToFind);
    if (foundNode != null)
    {
        DefaultTreeModel treeModel = (DefaultTreeModel) navigatorTree.getModel();
        AIFTreeNode parentNode = (AIFTreeNode) foundNode.getParent();
        // The parent is expanded when collapsed, so the found node is shown before scrolling; the
        // root has no parent and is skipped.
        if (parentNode != null)
        {
            TreePath parentNodePath = parentNode.getTreePath();
            if (navigatorTree.isCollapsed(parentNodePath))
            {
                navigatorTree.expandPath(parentNodePath);
            }
        }
        // The path is built from the tree model up to the root; selecting it fires the tree
        // selection handler, which updates the table, viewer and referencers panel for the found
        // node.
        TreeNode[] nodePath = treeModel.getPathToRoot(foundNode);
        TreePath foundNodePath = new TreePath(nodePath);
        navigatorTree.scrollPathToVisible(foundNodePath);
        navigatorTree.setSelectionPath(foundNodePath);
    }
    else
    {
        // Create and display a not found dialog.
        String title = appReg.getString("findInDisplay.NodeNotFound.TITLE");
        String message = appReg.getString("findInDisplay.NodeNotFound.MESSAGE");
        // A not-found search shows a modal information box and leaves the tree selection as it
        // was.
        MessageBox mb = new MessageBox(message, title, MessageBox.INFORMATION);
        mb.setModal(true);
        mb.setVisible(true);
    }
}

/**
 * Needed by interface SelectReferencerNodeListener.
 * When a node is selected in the visible referencers panel,
 * the selection in the Navigator Tree is cleared.
 * @param event The event that initiated the processing
 */
public void processSelectReferencerNode(SelectReferencerNodeEvent event)
{
  if ( referencersPanel.isVisible() && event.getNode().isSelected() )
  {
    // The handler is detached during the clear because an empty tree selection would otherwise
    // reset the referencers panel to null and wipe the node just selected in it.
    navigatorTree.removeTreeSelectionListener( eventHandler );
    navigatorTree.clearSelection();
    navigatorTree.addTreeSelectionListener( eventHandler );
  }
}

/**
 * Print the referencers panel or the property table, either through the print dialog or directly.
 *
 * @param showPrintDialog whether to run the print command with its dialog
 * @param parentFrame The parent frame for the dialog
 */
public void print( boolean showPrintDialog, Frame parentFrame)
{
  // The referencers panel prints itself when visible; otherwise the property table is printed.
  if( referencersPanel.isVisible() )
  {
    referencersPanel.print(showPrintDialog, parentFrame);
  }
  else if ( showPrintDialog )
  {
    // The print command is created from the common actions registry under "printCommand", given
    // the parent frame and the property table, and runs modelessly.
    AbstractAIFCommand printCommand =
        (AbstractAIFCommand)Registry.getRegistry("com.velnerix.iman.common.actions.actions").newInstanceFor("printCommand",new Object[] { parentFrame, propertyTable });
    printCommand.executeModeless();
  }
  else
  {
    // print the property table to system default printer.
    TablePrinter.print(propertyTable);
  }
}

} // class NavigatorApplicationPanel
