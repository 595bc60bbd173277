/*
 * Lets a single vertex be dragged onto a flow edge of a PERT chart and rewires the chart around it
 * on release. While dragging, the root handle highlights the flow under the pointer and remembers
 * it between mouseDragged and mouseReleased. The release then uses the panel registered through
 * SetPertPanel to delete flows and add new ones. The UI also paints a background image or a page
 * outline with its grid. Its transfer handler exports cells with a GXL string and imports dropped
 * text or file lists as new cells.
 */
package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPActivityPertNode;
import com.velnerix.cme.mpp.pertchart.TXPFlowBase;
import com.velnerix.cme.mpp.pertchart.TXPPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.GraphTransferHandler;
import org.jgraph.graph.GraphTransferable;
import org.jgraph.graph.ParentMap;
import org.jgraph.graph.VertexView;
import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * Contains additional logic for allowing nodes to be drag and dropped on edges.
 */
public class TXPGraphUI extends BasicGraphUI {
    //registered pert chart panel
    protected TXPUIPertGraph pertPanel = null;

    /**
     * Every caller in this class depends on the installed graph being a TXPGraph; on any other
     * JGraph this cast throws ClassCastException.
     */
    public TXPGraph getGPGraph() {
        return ((TXPGraph) graph);
    }

    /**
     * Each handler is an inner instance, so it reads this UI's graph and layout cache.
     */
    protected TransferHandler createTransferHandler() {
        return new GPTransferHandler();
    }


    /**
     * A background image takes precedence over the page view; the grid is drawn in either case if
     * it is visible, clipped to the page when the page view is used.
     */
    protected void paintBackground(Graphics g) {
        Rectangle clip = graph.getBounds();

        if (getGPGraph().getBackgroundImage() != null) {
            double scale = graph.getScale();
            Graphics2D g2 = (Graphics2D) g;
            AffineTransform old = g2.getTransform();
            // The image is drawn under a scaled transform so it zooms with the cells, and the old
            // transform is restored so later painting is not scaled again.
            g2.scale(scale, scale);
            g.drawImage(getGPGraph().getBackgroundImage().getImage(), 0, 0, graph);
            g2.setTransform(old);
        } else if ((getGPGraph()).isPageVisible()) {
            // The page size is converted to screen coordinates so the outline follows the zoom,
            // e.g. a 600x800 page at scale 0.5 gives pe = (300, 400).
            int pw = (int) (getGPGraph()).getPageFormat().getWidth();
            int ph = (int) (getGPGraph()).getPageFormat().getHeight();
            Point pe = (Point) graph.toScreen(new Point(pw, ph));
            int pew = pe.x;
            int peh = pe.y;
            g.setColor(graph.getHandleColor());
            // Painted in layers: the whole component in the handle color, then a dark gray shadow
            // offset by 3 pixels, then the page body inset by 1 pixel in the background color.
            g.fillRect(0, 0, graph.getWidth(), graph.getHeight());
            g.setColor(Color.darkGray);
            g.fillRect(3, 3, pew, peh);
            g.setColor(graph.getBackground());
            g.fillRect(1, 1, pew - 1, peh - 1);
            // Narrowing the clip to the page keeps the grid from being drawn in the area outside
            // the page.
            clip = new Rectangle(0, 0, pew, peh);
        }

        if (graph.isGridVisible()) {
            paintGrid(graph.getGridSize(), g, clip);
        }
    }

    /**
     * Registers the TXPUIPertGraph panel
     *
     * @param pertPanel This can be null
     */
    public void SetPertPanel(TXPUIPertGraph pertPanel) {
        this.pertPanel = pertPanel;

        // The flag is only set if the UI is already installed on a graph; a panel registered
        // earlier leaves it unchanged.
        if (this.graph != null) {
            this.graph.setDisconnectable(true);
        }
    }

    /**
     * With a null or empty context, or a disabled graph, no handle is created, so no drag or
     * resequence logic runs.
     */
    public CellHandle createHandle(GraphContext ctx) {
        if ((ctx != null) && !ctx.isEmpty() && graph.isEnabled()) {
            return new MyRootHandle(ctx);
        }
       return null;
    }

    //inner class
    public class MyRootHandle extends BasicGraphUI.RootHandle {
        //stores the target edge (if any)
        private TXPEdgeView m_TargetEdgeForResequence = null;

        public MyRootHandle(GraphContext ctx) {
            super(ctx);
        }

        /**
         * The base handle runs first so it can update the moved views before the edge under the
         * pointer is checked.
         */
        public void mouseDragged(MouseEvent e) {
            super.mouseDragged(e);

            //if we are in a node drag and drop operation
            if (GetIsInNodeDragAndDrop())
                UpdateTargetEdgeForResequence(e.getX(), e.getY());
        }

        /**
         * Compares the flow under the pointer with the one highlighted now: a new edge is
         * highlighted, a lost edge is cleared, and when both exist the old is cleared and the new
         * set, even if they are the same edge.
         */
        private void UpdateTargetEdgeForResequence(int x, int y) {
            if (!GetIsInNodeDragAndDrop())
                return;

            // The coordinates are the raw event position from mouseDragged.
            TXPEdgeView target = this.getTargetEdge(x, y);

            // Anything found that is not a flow edge aborts the update and leaves the current
            // highlight as it was.
            if (target != null) {
                if ((target instanceof TXPEdgeView) && (target.getCell() instanceof TXPFlowBase)) {
                    //DO NOTHING
                } else {
                    System.out.println("Problem in UpdateTargetEdgeForResequence: expecting TXPEdgeView with cell of type TXPFlowBase");
                    return;
                }
            }

            //do simple case first
            if ((target != null) && (this.m_TargetEdgeForResequence != null)) {
                UnsetTargetEdge();
                SetTargetEdge(target);
            }   //set if not there before, unset if not there now but there before
            else if ((target == null) && (this.m_TargetEdgeForResequence != null))
                UnsetTargetEdge();
            else if ((target != null) && (this.m_TargetEdgeForResequence == null))
                SetTargetEdge(target);
        }

        /**
         * Clearing the old edge first keeps at most one edge highlighted at a time.
         */
        private void SetTargetEdge(TXPEdgeView target) {
            if (this.m_TargetEdgeForResequence != null)
                UnsetTargetEdge();

            this.m_TargetEdgeForResequence = target;

            if (this.m_TargetEdgeForResequence != null) {
                this.m_TargetEdgeForResequence.setIsHighlight(true);
                // The edge is repainted at once through a new graphics context, which must be
                // disposed, instead of waiting for a repaint of the component.
                Graphics g = graph.getGraphics();
                paintCell(g, this.m_TargetEdgeForResequence, this.m_TargetEdgeForResequence.getBounds(), true);
                g.dispose();
            }
        }

        /**
         * Does nothing when no edge is highlighted, so mouseReleased can call it unconditionally.
         */
        private void UnsetTargetEdge() {
            if (this.m_TargetEdgeForResequence != null) {
                this.m_TargetEdgeForResequence.setIsHighlight(false);
                Graphics g = graph.getGraphics();
                paintCell(g, this.m_TargetEdgeForResequence, this.m_TargetEdgeForResequence.getBounds(), true);
                g.dispose();

                this.m_TargetEdgeForResequence = null;
            }
        }

        /**
         * Only a single node dropped on a highlighted flow is resequenced; any other drop changes
         * nothing. mouseReleased clears the highlight afterwards in every case. Example: with
         * A->X->B and C->D, dropping X on C->D deletes C->D, A->X and X->B, then adds A->B, C->X
         * and X->D.
         */
        private void HandleResequenceDrop() throws Exception {
            TXPFlowBase targetFlow = null;
            if (this.m_TargetEdgeForResequence != null) {
                if (this.m_TargetEdgeForResequence.getCell() instanceof TXPFlowBase)
                    targetFlow = (TXPFlowBase) this.m_TargetEdgeForResequence.getCell();
            }

            // Requires exactly one moved view; a multi-cell drag or a drop off any flow changes
            // nothing.
            if ((targetFlow != null) && (views.length == 1)) {
                //this is an insert

                if (views[0].getCell() instanceof TXPAbstractPertNode) {
                    TXPAbstractPertNode node = (TXPAbstractPertNode) views[0].getCell();

                    // Without a registered panel there is no delete or add action, so the drop is
                    // left as a plain move.
                    if (pertPanel != null) {
                        // The node's flows are read before the delete, because afterwards the
                        // model no longer links them to the node.
                        Vector existingInFlows = node.getInFlows(graphModel);
                        Vector existingOutFlows = node.getOutFlows(graphModel);

                        // The target flow, the in-flows and the out-flows are removed in a single
                        // call to the delete action.
                        Vector cells = new Vector();
                        cells.add(targetFlow);
                        cells.addAll(existingInFlows);
                        cells.addAll(existingOutFlows);

                        //remove all flows connecting the node to the pert chart
                        TXPGraphUI.this.pertPanel.getEditDeleteAction().execute(cells.toArray());

                        //connect graph nodes from pred of inflows to succ of out flows using same adjacency of existing graph
                        connect(existingInFlows, existingOutFlows, TXPGraphUI.this.pertPanel);

                        //re-inserting moved node:

                        //add node between target flow predecessor and node
                        if (targetFlow.getPredNode() != null)
                            addFlowBetweenAbstractNodes(targetFlow.getPredNode(), node, pertPanel);

                        //add node between target flow successor and node
                        if (targetFlow.getSucNode() != null)
                            addFlowBetweenAbstractNodes(node, targetFlow.getSucNode(), pertPanel);
                    }
                }
            }

        }

        /**
         * The drop test is made before super.mouseReleased so it sees the handle's drag state from
         * before the base class finishes the move. It needs an unconsumed event, an active move
         * that ended away from its start point, and a movable graph. A control-drag on a cloneable
         * graph is excluded.
         */
        public void mouseReleased(MouseEvent e) {
            boolean isNodeDragAndDropOperation = false;

            if (GetIsInNodeDragAndDrop() && (e != null) &&
                    !e.isConsumed() && isMoving &&
                    !e.getPoint().equals(start) &&
                    (!(((e.isControlDown()) && graph.isCloneable()))) &&
                    graph.isMoveable() && graph.isMoveable())
                isNodeDragAndDropOperation = true;
            
            super.mouseReleased(e);

            // An exception from the rewiring is printed and shown in a message box but not
            // rethrown, and the highlight is still cleared below.
            if (isNodeDragAndDropOperation) {
                try {
                    HandleResequenceDrop();
                    // Consuming the event marks the drop as handled once the rewiring has
                    // finished.
                    e.consume();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MessageBox.post(ex);
                }
            }

            UnsetTargetEdge();
        }

        /**
         * Adds a flow for every pair of one in-flow predecessor and one out-flow successor, so 2
         * in-flows and 3 out-flows yield 6 new flows. Entries that are not TXPFlowBase are
         * skipped.
         */
        private void connect(Vector inFlows, Vector outFlows, TXPUIPertGraph pertChartPanel) {
            if (pertChartPanel == null)
                return;

            for (int i = 0; i < inFlows.size(); i++) {
                if (!(inFlows.get(i) instanceof TXPFlowBase))
                    continue;

                TXPAbstractPertNode fromNode = ((TXPFlowBase) inFlows.get(i)).getPredNode();

                for (int j = 0; j < outFlows.size(); j++) {
                    if (!(outFlows.get(j) instanceof TXPFlowBase))
                        continue;

                    TXPAbstractPertNode toNode = ((TXPFlowBase) outFlows.get(j)).getSucNode();

                    addFlowBetweenAbstractNodes(fromNode, toNode, pertChartPanel);
                }
            }
        }

        /**
         * Only links two TXPPertNodes or two TXPActivityPertNodes. Mixed or null ends print a
         * message and return false, and the callers here ignore the result.
         */
        private boolean addFlowBetweenAbstractNodes(TXPAbstractPertNode fromNode, TXPAbstractPertNode toNode, TXPUIPertGraph pertChartPanel) {
            boolean result = false;

            if ((fromNode instanceof TXPPertNode) && (toNode instanceof TXPPertNode)) {
                pertChartPanel.AddFlow((TXPPertNode) fromNode, (TXPPertNode) toNode);
                result = true;
            } else if ((fromNode instanceof TXPActivityPertNode) && (toNode instanceof TXPActivityPertNode)) {
                pertChartPanel.AddFlow((TXPActivityPertNode) fromNode, (TXPActivityPertNode) toNode);
                result = true;
            } else
                System.out.println("problem - from and to are wrong");

            return result;
        }

        /**
         * Regular version - not optimized
         */
        private Object[] getObjectsInLocation(int x, int y) {
            // Walks the view chain at the point until it ends or returns to a view already seen,
            // so a cyclic chain cannot loop forever.
            Object o = getGPGraph().getFirstViewForLocation(x, y);
            HashSet set = new HashSet();

            while (o != null && !set.contains(o)) {
                set.add(o);
                o = getGPGraph().getNextViewForLocation(o, x, y);
            }

            // The HashSet drops the chain order, so the order of the returned views is not the
            // z-order.
            return set.toArray();
        }

        /**
         * Returns the first flow edge at the point that does not end at a dragged cell. For
         * example, dragging X over A->X skips that edge, so a node is never inserted into one of
         * its own flows.
         */
        private TXPEdgeView getTargetEdge(int x, int y) {
            TXPEdgeView result = null;
            Object[] objs = getObjectsInLocation(x, y);

            for (int i = 0; (i < objs.length) && (result == null); i++) {
                if (objs[i] instanceof TXPEdgeView) {
                    if (!(((TXPEdgeView) objs[i]).getCell() instanceof TXPFlowBase))
                        continue;

                    TXPEdgeView eView = (TXPEdgeView) objs[i];
                    TXPFlowBase flow = (TXPFlowBase) eView.getCell();

                    // A flow is accepted as soon as any dragged cell is neither of its ends.
                    // During a node drag there is only one dragged view.
                    for (int j = 0; j < views.length; j++) {
                        //prevent self-edge
                        if (!views[j].getCell().equals(flow.getPredNode()) && !views[j].getCell().equals(flow.getSucNode())) {
                            result = eView;
                            break;
                        }
                    }
                }
            }

            return result;
        }

        //indicates whether or not a node drag and drop is taking place
        public boolean GetIsInNodeDragAndDrop() {
            // True only while exactly one view, a vertex, is being moved; edges and
            // multi-selections never trigger resequencing.
            if ((views.length == 1) && (views[0] instanceof VertexView))
                return true;    //If we are just currently moving one node
            else
                return false;
        }
    }

    /**
     * Adds a GXL string to exported cells and, on import, turns dropped text or files into new
     * cells when the base import fails.
     */
    public class GPTransferHandler extends GraphTransferHandler {
        public GPTransferHandler() {
            // An inner class, so the handler belongs to the enclosing UI instance.
            super();
        }

        // Override to return a GraphTransferable instead
        protected GraphTransferable create(JGraph g,
                                           Object[] cells,
                                           Map nested,
                                           Rectangle2D r,
                                           ConnectionSet cs,
                                           ParentMap pm) {
            // Create Implied Data
            String gxl = TXPConverter.toGXL(getGPGraph(), cells);
            // The GXL text of the cells is bundled with the standard cells, attributes, bounds,
            // connections and parent map.
            return new TXPTransferable(gxl, cells, nested, r, cs, pm);
        }

        /**
         * The base import is tried first. Otherwise only a drop-enabled JGraph target is handled.
         * Any exception makes the method return false.
         */
        public boolean importDataImpl(JComponent c, Transferable t) {
            if (super.importDataImpl(c, t))
                return true;

            if (!(graph.isDropEnabled()) || !(c instanceof JGraph)) {
                return false;
            }

            try {
                JGraph target = (JGraph) c;
                // Without a file list the best text flavor is used. If none is offered, textCell
                // stays null and the method falls through to return false.
                if (!(t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))) {
                    TextCell textCell = null;
                    Map map = new AttributeMap();

                    DataFlavor importFlavor = DataFlavor.selectBestTextFlavor(t.getTransferDataFlavors());
                    if (importFlavor != null && textCell == null) {
                        Reader r = importFlavor.getReaderForText(t);

                        StringBuffer buff = new StringBuffer();
                        try {
                            // The text is read one character at a time until the reader returns
                            // -1, and the reader is closed even if reading fails.
                            char cbuf[] = new char[1];
                            while (r.read(cbuf) != -1) {
                                buff.append(cbuf);
                            }
                        } finally {
                            r.close();
                        }

                        Point p = null;
                        // The insertion point is snapped and turned into model coordinates; a drop
                        // without one places the cell at (gridSize, gridSize).
                        if (getInsertionLocation() != null) {
                            p = (Point) target.fromScreen(target.snap(new Point(getInsertionLocation())));
                        }
                        int gridSize = (int) target.getGridSize();

                        if (p == null) {
                            p = new Point(gridSize, gridSize);
                        }

                        textCell = new TextCell(new String(buff));
                        textCell.add(new DefaultPort());
                        CellView view = graphLayoutCache.getMapping(textCell, true);

                        // The cell is sized from its view's snapped preferred size, or 2 x 2 grid
                        // cells if no size is given.
                        Dimension d = (Dimension) target.snap(getPreferredSize(target, view));
                        if (d == null) {
                            d = new Dimension(2 * gridSize, 2 * gridSize);
                        }

                        GraphConstants.setBounds(map, new Rectangle(p, d));
                    }

                    if (textCell != null) {
                        Hashtable nested = new Hashtable();
                        nested.put(textCell, map);

                        target.getModel().insert(new Object[]{textCell}, nested, null, null, null);
                        return true;
                    }
                } else {
                    // Each dropped file becomes one cell, with its name, URI and absolute path
                    // stored in the user object.
                    Point loc = null;
                    if (getInsertionLocation() != null) {
                        loc = (Point) target.fromScreen(target.snap(new Point(getInsertionLocation())));
                    }
                    int gridSize = (int) target.getGridSize();
                    if (loc == null) {
                        loc = new Point(gridSize, gridSize);
                    }

                    Hashtable nested = new Hashtable();
                    List cells = null;
                    Iterator iterator = ((List) t.getTransferData(DataFlavor.javaFileListFlavor)).iterator();
                    cells = new LinkedList();
                    while (iterator.hasNext()) {
                        File file = (File) iterator.next();
                        Dimension d = null;
                        Hashtable hash = new Hashtable();
                        hash.put("name", file.getName());
                        hash.put(TXPUserObject.keyURI, file.toURL().toString());
                        hash.put("path", file.getAbsolutePath());
                        URL url = file.toURL();
                        ImageIcon icon = null;
                        String name = file.getName();
                        // A file whose URL ends in .gif, .jpg, .jpeg or .png, in any case, becomes
                        // an ImageCell with an empty label, sized to the icon.
                        if (url.toString().toLowerCase().endsWith(".gif") || url.toString().toLowerCase().endsWith(".jpg") || url.toString().toLowerCase().endsWith(".jpeg") || url.toString().toLowerCase().endsWith(".png")) {
                            icon = new ImageIconBean(url);
                            name = "";
                        }

                        TXPUserObject userObject = new TXPUserObject(name, hash);

                        DefaultGraphCell cell = null;
                        if (icon != null) {
                            cell = new ImageCell(userObject);
                        } else {
                            cell = new DefaultGraphCell(userObject);
                        }
                        cell.add(new DefaultPort());
                        // Other files get a bordered default cell sized from the preferred size
                        // plus 10 pixels of width, then 1 more pixel in each direction.
                        if (icon == null) {
                            CellView view = graphLayoutCache.getMapping(cell, true);
                            d = (Dimension) target.snap(getPreferredSize(target, view));
                            if (d == null) {
                                d = new Dimension(2 * gridSize, 2 * gridSize);
                            } else {
                                d.width += 10;
                            }
                            target.snap(d);
                            d.width += 1;
                            d.height += 1;
                        } else {
                            d = new Dimension(icon.getIconWidth(), icon.getIconHeight());
                        }

                        Map attributes = new AttributeMap();
                        GraphConstants.setBounds(attributes, new Rectangle(loc, d));
                        if (icon != null) {
                            GraphConstants.setIcon(attributes, icon);
                        } else {
                            GraphConstants.setBorderColor(attributes, Color.black);
                        }

                        nested.put(cell, attributes);
                        cells.add(cell);
                        // Cells are stacked downwards; with a grid size of 10 and a cell height of
                        // 31, the next cell starts 31 + 15 = 46 pixels lower.
                        loc.translate(0, d.height + (int) (1.5 * gridSize));
                        target.snap(loc);
                    }

                    // An empty file list adds nothing and reports that the drop was not handled.
                    if (cells.isEmpty())
                        return false;

                    // All file cells go into the layout cache in one insert, and focus then moves
                    // to the graph.
                    target.getGraphLayoutCache().insert(cells.toArray(), nested, null, null, null);

                    target.requestFocus();
                    return true;
                }

                return false;
            } catch (Exception ufe) {
                return false;
            }
        }
    }
}
