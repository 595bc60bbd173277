/*
 * Hosts one PERT graph as an editable sheet: a JPanel holding the JGraph in a scroll pane with
 * rulers, split beside an overview panel, and passing every change back to the owning
 * TXPUIPertGraph. The constructor builds the view and registers listeners, after which layout
 * cache changes, property changes and resizes each come back through update() or
 * componentResized(). Static display settings are read once from the resource bundle and applied
 * to each document as it is built. Other methods edit fonts and attributes of the selected cells
 * in one layout cache edit, tile the graph onto printed pages, and place PERT nodes row by row
 * from their start nodes.
 */
package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPPertEventHandler;
import com.velnerix.cme.mpp.pertchart.TXPPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.pertchart.net.GraphNetworkModel;
import com.velnerix.cme.mpp.pertchart.utils.Utilities;
import com.velnerix.cme.mpp.pertchart.utils.gui.TXPSplitPane;
import com.velnerix.cme.mpp.uigraphengine.actions.EditDelete;
import com.velnerix.cme.mpp.uigraphengine.actions.FileSave;
import com.velnerix.cme.mpp.uigraphengine.actions.LaunchTCProperties;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.GraphUndoManager;

/**
 * This class represents a JGraph Document and is used in a JFrame/IntenalFrame
 * ancestor that brings on the features of a sheet of document (undo / cut /
 * paste etc...)
 */

public class TXPDocument extends JPanel implements ComponentListener, Printable, PropertyChangeListener, Observer {
    /**
     * URL of the document; null makes getDocumentTitle fall back to the "NewGraph" resource
     * string.
     */
    protected URL file;
    protected boolean enableTooltips;
    protected TXPUIPertGraph pertGraph;
    protected TXPSplitPane splitPane;

    JPanel libraryPanel;
    protected JScrollPane scrollPane;
    protected TXPGraph graph;
    /**
     * Set true by every layout cache change through update(Observable, Object) and read by close()
     * to decide whether to prompt; setModified also refreshes the title and the PERT view.
     */
    protected boolean modified = false;
    protected JDialog overviewDialog;
    protected Rule columnRule;
    protected Rule rowRule;
    protected GraphUndoManager graphUndoManager;
    protected UndoHandler undoHandler;
    protected Touch touch;
    /**
     * Shared by every document and loaded once by the static initializer; each document reads them
     * while it is constructed, in createScrollPane and initGraphDefaults.
     */
    protected static boolean isMetric = true;
    protected static boolean libraryExpanded = true;
    protected static boolean showRuler = true;
    protected static boolean showGrid = true;
    protected static boolean showToolTips = true;
    /**
     * Replaced by the "BoxesAtLine" resource only when that value parses to a positive integer;
     * otherwise it stays 10.
     */
    public static int boxesAtLine = 10;

    protected Action fitAction;
    protected String findPattern;
    protected Object lastFound;
    protected TXPInternalFrame internalFrame;
    protected GraphModelProvider graphModelProvider;
    protected GraphNetworkModel networkModel;
    private TXPPertEventHandler pertEventHandler = null;
    /**
     * Kept in a field so unregisterListeners removes the very instance that registerListeners
     * added; a new lambda would be a different object and removal would do nothing. Each layout
     * cache change arrives as update(null, event).
     */
    private GraphLayoutCacheListener layoutCacheListener = e -> update(null, e);

    static {
        // One try covers all settings, so an exception stops the remaining loads and those flags
        // keep their defaults.
        try {

            /**
             * Loads the display settings from the resources.
             */
            libraryExpanded = false;

            // new Boolean(String) is true only for "true" in any letter case; null or any other
            // text gives false.
            isMetric = new Boolean(Translator.getString("IsMetric")).booleanValue();
            showRuler = new Boolean(Translator.getString("ShowRuler")).booleanValue();
            showGrid = new Boolean(Translator.getString("ShowGrid")).booleanValue();
            showToolTips = new Boolean(Translator.getString("WithToolTips")).booleanValue();
            // A non-numeric value throws NumberFormatException into the catch below; zero or a
            // negative number is ignored, so "0" keeps 10 while "6" sets 6.
            if (Translator.getString("BoxesAtLine") != null) {
                int boxesAtline = new Integer(Translator.getString("BoxesAtLine")).intValue();
                if (boxesAtline > 0)
                    boxesAtLine = boxesAtline;
            }
        } catch (Exception e) {
            // The error is shown and logged, but class initialisation still completes with
            // whatever values were set.
            MessageBox.post(e);
            e.printStackTrace();

        }
    }

    public TXPDocument(TXPUIPertGraph _graphUI, URL fileName, GraphModelProvider graphModelProvider, TXPGraph graph,
            GraphModel model, GraphUndoManager undoManager) {
        // true asks JPanel for double buffering.
        super(true);
        // Any exception during construction is shown and swallowed, so the document can be left
        // partly built.
        try {

            file = fileName;
            pertGraph = _graphUI;
            this.graphModelProvider = graphModelProvider;

            /*
             * Initializes a handler for the current undo manager
             */
            undoHandler = new UndoHandler(this, true);

            /*
             * use the given GraphUndoManager or create a new one
             */
            graphUndoManager = (undoManager == null) ? createGraphUndoManager() : undoManager;

            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());

            // The graph must be stored before Touch, registerListeners and createCenterComponent,
            // since each of them reads this.graph.
            this.graph = graph;

            touch = new Touch(this.graph);
            // From here on, graph changes call update(), which uses pertGraph, so pertGraph has to
            // be assigned above.
            registerListeners(this.graph);
            pertEventHandler = new TXPPertEventHandler(this);
            // Edits made to the graph model are passed to undoHandler.
            this.graph.getModel().addUndoableEditListener(undoHandler);
            networkModel = new GraphNetworkModel(this.graph.getModel());
            // createCenterComponent also builds columnRule and rowRule, so updatePageFormat can be
            // used only after this step.
            add(createCenterComponent());
            addComponentListener(this);

            // Runs after the center component exists and applies the static grid and tooltip
            // settings to this graph.
            initGraphDefaults();
            // Sets the initial action state and refreshes the PERT view, as after every change.
            update();
        } catch (Exception ne) {
            MessageBox.post(ne);
            ne.printStackTrace();
        }
    }

    /**
	 * initialise some graph default settings here
	 */
    public void initGraphDefaults() {
        graph.setBackground(Color.white);

        /*
         * not cloneable
         */
        graph.setCloneable(false);

        /*
         * disconnectable
         */
        graph.setDisconnectable(true);
        // Tooltip registration follows the shared showToolTips setting.
        setEnableTooltips(showToolTips);

        // Grid snapping and grid drawing are switched together, never one without the other.
        if (showGrid) {
            graph.setGridEnabled(true);
            graph.setGridVisible(true);
        } else {
            graph.setGridEnabled(false);
            graph.setGridVisible(false);
        }
    }

    public URL getFilename() {
        return file;
    }

    public void setFilename(URL path) {
        // updateFrameTitle is empty in this class, so by default the new path shows up only in
        // later titles built by getDocumentTitle.
        file = path;
        updateFrameTitle();
    }

    protected Component createCenterComponent() {

        // Creates the main split contents
        Component scrollPane = createScrollPane();
        // The overview panel is bound to this graph and this document.
        JPanel overviewPanel = TXPOverviewPanel.createOverviewPanel(getGraph(), this);
        // The overview sits above the library panel on the left side, and the graph scroll pane
        // fills the right side.
        JSplitPane rightSplitOverviewTree = new TXPSplitPane(JSplitPane.VERTICAL_SPLIT, overviewPanel, libraryPanel);
        rightSplitOverviewTree.setName("DocumentLibrary");
        splitPane = new TXPSplitPane(JSplitPane.HORIZONTAL_SPLIT, rightSplitOverviewTree, scrollPane);
        splitPane.setName("DocumentMain");
        // Adds the arrows that collapse or expand either side with one click.
        splitPane.setOneTouchExpandable(true);
        return splitPane;
    }

    protected Component createScrollPane() {
        // Assigns the field; the local named scrollPane in createCenterComponent holds this same
        // object.
        scrollPane = new JScrollPane(graph);

        JViewport viewport = scrollPane.getViewport();

        // When the "ViewportBackingStore" key is missing, the MissingResourceException is ignored
        // and the viewport keeps its default scroll mode.
        try {
            String backingStoreSetting = Translator.getString("ViewportBackingStore");
            boolean useBackingViewport = new Boolean(backingStoreSetting).booleanValue();

            if (useBackingViewport)
                viewport.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
            else
                viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        } catch (MissingResourceException mre) {
        }

        // Both rules are always created, even when rulers are hidden, because updatePageFormat
        // updates them unconditionally.
        columnRule = new Rule(0, isMetric, graph);
        rowRule = new Rule(1, isMetric, graph);

        if (showRuler) {
            scrollPane.setColumnHeaderView(columnRule);
            scrollPane.setRowHeaderView(rowRule);
        }

        return scrollPane;
    }

    /**
     * Factory used by the constructor when no manager is given, and by initUndoHandler.
     */
    protected GraphUndoManager createGraphUndoManager() {
        return new GraphUndoManager();
    }

    /**
     * Returns the graph
     * 
     * @return
     */
    public TXPGraph getGraph() {
        return graph;
    }

    /**
     * Returns the graph model that this graph uses.
     * 
     * @return
     */
    public GraphModel getModel() {
        return graph.getModel();
    }

    /**
     * Returns the UI associated with this graph
     * 
     * @return
     */
    protected TXPGraphUI getGraphUI() {
        // Assumes the installed UI is a TXPGraphUI; any other UI raises ClassCastException.
        return (TXPGraphUI) graph.getUI();
    }

    public GraphLayoutCache getGraphLayoutCache() {
        return graph.getGraphLayoutCache();
    }

    protected void registerListeners(JGraph graph) {
        // Registers the same listener instance that unregisterListeners later removes.
        graph.getGraphLayoutCache().addGraphLayoutCacheListener(layoutCacheListener);
        graph.addPropertyChangeListener(this);
    }

    protected void unregisterListeners(JGraph graph) {
        // Unregistering also has pertEventHandler remove its own listeners, which
        // registerListeners does not add.
        pertEventHandler.unRegisterListeners(graph);
        graph.getGraphLayoutCache().removeGraphLayoutCacheListener(layoutCacheListener);
        graph.removePropertyChangeListener(this);
    }

    /**
     * Unlike update(Observable, Object), this path refreshes the frame title as well as the PERT
     * view.
     */
    public void setModified(boolean m) {
        this.modified = m;
        updateFrameTitle();
        pertGraph.update();
    }

    public boolean getModified() {
        return modified;
    }

    protected String getDocumentTitle() {
        // For a modified file "file:/p/plan.xml" the result is the "Title" string followed by " -
        // file:/p/plan.xml *".
        String filename = (file != null) ? file.toString() : Translator.getString("NewGraph");

        if (this.modified)
            filename = filename + " *";

        return Translator.getString("Title") + " - " + filename;
    }

    /**
     * The selection count comes first; with nothing selected the text gives the root count and the
     * connected component count, e.g. 3 roots in 1 component gives "3 Cells / 1 Component", and a
     * count of 1 takes the singular word.
     */
    protected String getDocumentStatus() {
        String status;
        Object[] cells = null;
        int cellCount = graph.getSelectionCount();

        if (cellCount > 0) {
            String count = Integer.toString(cellCount);
            status = count + " " + Translator.getString("Selected");
        } else {
            int count = graph.getModel().getRootCount();

            if (count == 0) {
                status = Translator.getString("Empty");
            } else {
                String totalCount = "" + count + " ";

                if (count > 1)
                    status = totalCount + Translator.getString("Cells");
                else
                    status = totalCount + Translator.getString("Cell");

                // Component count comes from the shared graph tools, not from this document.
                int nbComponents = TXPUIPertGraph.getGraphTools().getComponentCount(graph);
                String countComponents = status + " / " + nbComponents + " ";

                if (nbComponents > 1)
                    status = countComponents + Translator.getString("Components");
                else
                    status = countComponents + Translator.getString("Component");
            }
        }

        return status;
    }

    protected String getDocumentScale() {
        // Truncates toward zero: a scale of 1.5 gives "150%" and 0.333 gives "33%".
        return Integer.toString((int) (graph.getScale() * 100)) + "%";
    }

    public void setSelectionAttributes(Map attributes) {
        // Descendants include children and ports of the selected cells; ports are filtered out so
        // attributes reach only vertices, edges and groups.
        Object[] cells1 = DefaultGraphModel.getDescendants(graph.getModel(), graph.getSelectionCells()).toArray();

        /*
         * filter ports from cells1
         */
        List nonPorts = new ArrayList();
        for (int i = 0; i < cells1.length; i++)
            if (!graph.isPort(cells1[i]))
                nonPorts.add(cells1[i]);
        cells1 = nonPorts.toArray();

        // Removing bounds and points from a cloned map keeps this edit from moving or reshaping
        // cells.
        attributes = (Map) new AttributeMap(attributes).clone();
        attributes.remove("bounds"); // we do not allow the bounds to be updated
                                     // from here
        attributes.remove("points"); // we do not allow the edge points

        // Each cell gets its own AttributeMap clone, so no two cells share one map inside the
        // nested edit.
        Map nested2 = new Hashtable();
        for (int i = 0; i < cells1.length; i++) {
            nested2.put(cells1[i], new AttributeMap(attributes).clone());
        }
        // All cells are changed in one edit call instead of one call per cell.
        graph.getGraphLayoutCache().edit(nested2, null, null, null);
    }

    public void setFontSizeForSelection(float size) {
        Object[] cells1 = DefaultGraphModel.getDescendants(graph.getModel(), graph.getSelectionCells()).toArray();

        /*
         * filter ports from cells1
         */
        List nonPorts = new ArrayList();
        for (int i = 0; i < cells1.length; i++)
            if (!graph.isPort(cells1[i]))
                nonPorts.add(cells1[i]);
        cells1 = nonPorts.toArray();

        Map nested2 = new Hashtable();
        for (int i = 0; i < cells1.length; i++) {
            // getMapping with false returns only an existing view and does not create one; cells
            // without a view are skipped.
            CellView mapping = graph.getGraphLayoutCache().getMapping(cells1[i], false);
            if (mapping != null) {
                Font f = GraphConstants.getFont(mapping.getAllAttributes());
                Map attributes = new AttributeMap();
                // deriveFont(float) changes only the size, so 12pt bold becomes 14pt bold.
                GraphConstants.setFont(attributes, f.deriveFont(size));
                nested2.put(cells1[i], attributes);
            }
        }
        graph.getGraphLayoutCache().edit(nested2, null, null, null);
    }

    public void setFontStyleForSelection(int style) {
        Object[] cells1 = DefaultGraphModel.getDescendants(graph.getModel(), graph.getSelectionCells()).toArray();

        /*
         * filter ports from cells1
         */
        List nonPorts = new ArrayList();
        for (int i = 0; i < cells1.length; i++)
            if (!graph.isPort(cells1[i]))
                nonPorts.add(cells1[i]);
        cells1 = nonPorts.toArray();

        Map nested2 = new Hashtable();
        for (int i = 0; i < cells1.length; i++) {
            CellView mapping = graph.getGraphLayoutCache().getMapping(cells1[i], false);
            if (mapping != null) {
                Font f = GraphConstants.getFont(mapping.getAllAttributes());
                Map attributes = new AttributeMap();
                // The int argument selects the deriveFont overload that changes the style and
                // keeps the size.
                GraphConstants.setFont(attributes, f.deriveFont(style));
                nested2.put(cells1[i], attributes);
            }
        }
        graph.getGraphLayoutCache().edit(nested2, null, null, null);
    }

    public void setFontNameForSelection(String name) {
        Object[] cells1 = DefaultGraphModel.getDescendants(graph.getModel(), graph.getSelectionCells()).toArray();

        /*
         * filter ports from cells1
         */
        List nonPorts = new ArrayList();
        for (int i = 0; i < cells1.length; i++)
            if (!graph.isPort(cells1[i]))
                nonPorts.add(cells1[i]);
        cells1 = nonPorts.toArray();

        Map nested2 = new Hashtable();
        for (int i = 0; i < cells1.length; i++) {
            CellView mapping = graph.getGraphLayoutCache().getMapping(cells1[i], false);
            if (mapping != null) {
                Font f = GraphConstants.getFont(mapping.getAllAttributes());
                Map attributes = new AttributeMap();
                // Only the family changes; the current style and size are kept.
                GraphConstants.setFont(attributes, new Font(name, f.getStyle(), f.getSize()));
                nested2.put(cells1[i], attributes);
            }
        }
        graph.getGraphLayoutCache().edit(nested2, null, null, null);
    }

    public void setResizeAction(AbstractAction fitAction) {
        this.fitAction = fitAction;
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Reruns the fit action on each resize with the graph as source and command "Window"; calls
     * with a null event, from setScale and updatePageFormat, use ACTION_PERFORMED as the id.
     */
    public void componentResized(ComponentEvent e) {
        if (fitAction != null) {
            ActionEvent ae = new ActionEvent(graph, (e != null) ? e.getID() : ActionEvent.ACTION_PERFORMED, "Window");
            fitAction.actionPerformed(ae);
        }
    }

    public void componentShown(ComponentEvent e) {
        componentResized(e);
    }

    public void setScale(double scale) {
        // Clamps to the range 0.01 to 16, so 20 becomes 16 and 0 becomes 0.01.
        scale = Math.max(Math.min(scale, 16), .01);
        graph.setScale(scale);
        componentResized(null);
    }

    public void updatePageFormat() {
        PageFormat pageFormat = graph.getPageFormat();
        // Rulers mark the printable area of the page format.
        columnRule.setActiveOffset((int) pageFormat.getImageableX());
        rowRule.setActiveOffset((int) pageFormat.getImageableY());
        columnRule.setActiveLength((int) pageFormat.getImageableWidth());
        rowRule.setActiveLength((int) pageFormat.getImageableHeight());

        // Changes the minimum size if there is a visible outer page,
        // otherwise sets it to null.
        if (graph.isPageVisible()) {
            int width = (int) pageFormat.getWidth();
            int height = (int) pageFormat.getHeight();
            // Adds a 5 pixel margin, so a 612x792 page gives a 617x797 minimum size.
            graph.setMinimumSize(new Dimension(width + 5, height + 5));
        } else {
            graph.setMinimumSize(null);
        }

        // Layout is invalidated before the fit action runs, so the fit sees the new minimum size.
        invalidate();
        componentResized(null);
        graph.repaint();
    }

    /**
     * Prints the graph
     */
    public int print(Graphics g, PageFormat pf, int page) {
        // Tiles the graph across pages in row-major order. With a 1000x500 graph on a 400x400
        // printable area there are 3 columns and 2 rows, so pages 0 to 5 exist, and page 4 is
        // column 1, row 1.
        int pageWidth = (int) pf.getImageableWidth();
        int pageHeight = (int) pf.getImageableHeight();
        int totalPagesX = (graph.getWidth() / pageWidth) + 1;
        int totalPagesY = (graph.getHeight() / pageHeight) + 1;

        /*
         * paint the required pages(checks if we're over)
         */
        if (page >= totalPagesX * totalPagesY)
            return NO_SUCH_PAGE;

        /*
         * the current column
         */
        int currPageX = page % totalPagesX;

        /*
         * the current row
         */
        int currPageY = page / totalPagesX;

        // Shifts the page's tile to the origin and clips to it in graph coordinates, then undoes
        // the shift after painting.
        g.translate(-currPageX * pageWidth, -currPageY * pageHeight);
        g.setClip(currPageX * pageWidth, currPageY * pageHeight, pageWidth, pageHeight);
        graph.paint(g);
        g.translate(currPageX * pageWidth, currPageY * pageHeight);

        return PAGE_EXISTS;
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        // update() calls into pertGraph, so property events are ignored until it is set.
        if (pertGraph != null)
            update();
    }

    public void update(Observable o, Object arg) {
        // Sets the field directly instead of calling setModified, so the frame title is not
        // refreshed on this path.
        modified = true;
        touch.resetDamper();
        update();

    }

    protected void update() {
        // After every change Delete is disabled and the properties action enabled; both are looked
        // up by simple class name in the current action map.
        getPertGraph().getCurrentActionMap().get(Utilities.getClassNameWithoutPackage(EditDelete.class))
                .setEnabled(false);
        getPertGraph().getCurrentActionMap().get(Utilities.getClassNameWithoutPackage(LaunchTCProperties.class))
                .setEnabled(true);
        pertGraph.update();
    }

    /**
     * Redirects all events to the graph regardless of which component in the
     * document the event is invoked from.
     */
    protected class EventRedirector implements ActionListener {

        /**
         * The action to redirect.
         */
        protected Action action;

        /**
         * Constructs an event redirector for the given action.
         * 
         * @param action
         */
        public EventRedirector(Action action) {
            this.action = action;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Events go to the graph unless the library panel holds focus.
            JComponent component = graph;

            if (libraryPanel.hasFocus())
                component = libraryPanel;

            // Copies id, command and modifiers; only the event source changes.
            ActionEvent ae = new ActionEvent(component, e.getID(), e.getActionCommand(), e.getModifiers());
            action.actionPerformed(ae);
        }
    }

    public TXPUIPertGraph getPertGraph() {
        return pertGraph;
    }

    public GraphUndoManager getGraphUndoManager() {
        return graphUndoManager;
    }

    public void setGraphUndoManager(GraphUndoManager graphUndoManager) {
        this.graphUndoManager = graphUndoManager;
    }

    public void resetGraphUndoManager() {
        // Clears the whole undo and redo history.
        graphUndoManager.discardAllEdits();
    }

    public TXPUIPertGraph getUIPertChart() {
        return pertGraph;
    }

    public void setUIPertChart(TXPUIPertGraph graphUI) {
        this.pertGraph = graphUI;
    }

    public Touch getTouch() {
        return touch;
    }

    public void setTouch(Touch touch) {
        this.touch = touch;
    }

    public boolean close(boolean showConfirmDialog) {
        // Defaults to yes, so without a dialog a modified document is saved before closing.
        int n = JOptionPane.YES_OPTION;

        /*
         * yes saves and closes, no closes without saving, cancel keeps the
         * document open
         */
        if (modified) {
            if (showConfirmDialog) {
                // The dialog is parented to the PERT view's frame.
                n = JOptionPane.showConfirmDialog(pertGraph.getFrame(), Translator.getString("SaveChangesDialog"),
                        Translator.getString("Title"), JOptionPane.YES_NO_CANCEL_OPTION);
            }

            // Yes runs the FileSave action from the current action map with a null event and then
            // reports the document as closable.
            if (n == JOptionPane.YES_OPTION) {
                pertGraph.getCurrentActionMap()
                        .get(Utilities.getClassNameWithoutPackage(FileSave.class)).actionPerformed(null);
                return true;

            } else if (n == JOptionPane.NO_OPTION) {
                return true;
            } else
                return false;
        }

        // An unmodified document closes without any prompt.
        return true;

    }

    public String getFindPattern() {
        return findPattern;
    }

    public void setFindPattern(String findPattern) {
        this.findPattern = findPattern;
    }

    public Object getLastFound() {
        return lastFound;
    }

    public void setLastFound(Object lastFound) {
        this.lastFound = lastFound;
    }

    public JDialog getOverviewDialog() {
        return overviewDialog;
    }

    public void setOverviewDialog(JDialog overviewDialog) {
        this.overviewDialog = overviewDialog;
    }

    public TXPSplitPane getSplitPane() {
        return splitPane;
    }

    public void setSplitPane(TXPSplitPane splitPane) {
        this.splitPane = splitPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public Rule getColumnRule() {
        return columnRule;
    }

    public Rule getRowRule() {
        return rowRule;
    }

    public void setColumnRule(Rule columnRule) {
        this.columnRule = columnRule;
    }

    public void setRowRule(Rule rowRule) {
        this.rowRule = rowRule;
    }

    public boolean isEnableTooltips() {
        return enableTooltips;
    }

    /**
     * Graph tooltips show only while the graph is registered with the shared ToolTipManager.
     */
    public void setEnableTooltips(boolean enableTooltips) {
        this.enableTooltips = enableTooltips;
        if (this.enableTooltips)
            ToolTipManager.sharedInstance().registerComponent(graph);
        else
            ToolTipManager.sharedInstance().unregisterComponent(graph);
    }

    public TXPInternalFrame getInternalFrame() {
        return internalFrame;
    }

    protected void setInternalFrame(TXPInternalFrame internalFrame) {
        this.internalFrame = internalFrame;
    }

    /**
     * Empty hook; setFilename and setModified call it, so subclasses override it to keep the frame
     * title current.
     */
    protected void updateFrameTitle() {
    }

    public void setFrameTitle(String title) {
        // Does nothing while no internal frame is attached, as does setFrameIcon.
        if (internalFrame != null)
            internalFrame.setTitle(title);
    }

    public void setFrameIcon(ImageIcon icon) {
        if (internalFrame != null)
            internalFrame.setFrameIcon(icon);
    }

    public GraphModelProvider getGraphModelProvider() {
        return graphModelProvider;
    }

    public GraphNetworkModel getNetworkModel() {
        return networkModel;
    }

    public TXPPertEventHandler getPertEventHandler() {
        return pertEventHandler;
    }

    public void initUndoHandler() {
        // Replaces the manager; its history is no longer reached through this document.
        graphUndoManager = createGraphUndoManager();
    }

    public void ApplyBasicGraphLayoout(Class class1) {

        Object firstNode = null;
        int originalY = 0;

        new Integer(Translator.getString("BoxesAtLine")).intValue();

    }

    /*
     * returns a list with the start points (nodes without predecessors) of the
     * sub-networks in the graph
     */
    public Vector<Object> arrangeRoots(Class class1) {
        // Collects vertices with no predecessors as roots. A root whose location is still
        // undefined is placed below the previous root: x is kept and y is the previous root's y
        // plus this root's height plus YHGAP, so a previous root at y 100 and a 40-high root give
        // y 140 plus YHGAP. Until a root is found, lastRoot is 0, so the first root is placed
        // relative to vertices[0].
        Vector<Object> roots = new Vector<Object>();
        Object[] vertices = graph.getVertices(graph.getAll());
        int lastRoot = 0;
        Rectangle initialRootLocation = null;

        TXPAbstractPertNode cell = null;

        for (int j = 0; j < vertices.length; j++) {
            if (vertices[j] instanceof TXPAbstractPertNode)
                cell = (TXPAbstractPertNode) vertices[j];

            if (cell.getPredecessors().length == 0) {

                if (cell.isLineLocationUndefined()) {// this ensures that
                                                     // changes in the location
                                                     // are made only if it is
                                                     // not previously done
                    cell.setLineDefined(false);
                    Rectangle rect = cell.getBounds();
                    Rectangle newLocation = offSetY(rect, ((TXPAbstractPertNode) vertices[lastRoot]).getBounds().y);
                    cell.setBounds(newLocation);
                    try {
                        cell.saveLocation(newLocation);
                        // The layout cache is reloaded after each saved location so the view shows
                        // the new bounds.
                        graph.getGraphLayoutCache().reload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                roots.add(vertices[j]);
                lastRoot = j;
            }

        }

        // After the roots are placed, their successors are placed row by row to the right.
        arrangeLayoutByRoots(roots);

        return roots;

    }

    public void arrangeLayoutByRoots(Vector<Object> roots) {

        for (int i = 0; i < roots.size(); i++) {
            // Each root gets a fresh journal, so a node is visited at most once per root and
            // cycles end.
            HashSet journal = new HashSet();
            arrangeLayout((TXPAbstractPertNode) roots.elementAt(i), journal);
        }
    }

    private void arrangeLayout(TXPAbstractPertNode node, HashSet journal) {

        // Depth-first walk; the journal check stops revisits and loops.
        if (journal.contains(node))
            return;

        journal.add(node);

        if (node.isLineLocationUndefined()) {// this ensures that changes in the
                                             // location are made only if it is
                                             // not previously done

            Rectangle previousLocation = null;
            // A node is placed right of its first predecessor at the same y; a predecessor at
            // (50,100) with width 80 puts the node at x 130 plus XHGAP, y 100.
            previousLocation = ((TXPAbstractPertNode) node.getPredecessors()[0]).getBounds();

            Rectangle newLocation = offSetXAndY(node.getBounds(), previousLocation);

            node.setBounds(newLocation);
            node.setLineDefined(false);

            try {
                node.saveLocation(node.getBounds());
                graph.getGraphLayoutCache().reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every successor is cast to TXPAbstractPertNode and walked with the same journal.
        Object[] successor = node.getSuccessors();
        for (int i = 0; i < successor.length; i++)
            arrangeLayout((TXPAbstractPertNode) successor[i], journal);

    }

    public Rectangle offSetXAndY(Rectangle oldRect, Rectangle previousRect) {

        Rectangle newRect = null;
        // Keeps the node's own width and height; only the position is taken from the predecessor.
        newRect = new Rectangle(previousRect.x + previousRect.width + TXPPertNode.XHGAP, previousRect.y,
                oldRect.width, oldRect.height);

        return newRect;
    }

    public Rectangle offSetY(Rectangle oldRect, int previousY) {
        Rectangle newRect;
        // Keeps x, width and height; only y moves below the given y.
        newRect = new Rectangle(oldRect.x, previousY + oldRect.height + TXPPertNode.YHGAP, oldRect.width,
                oldRect.height);

        return newRect;
    }

}
