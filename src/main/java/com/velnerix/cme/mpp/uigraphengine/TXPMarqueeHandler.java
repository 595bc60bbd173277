/*
 * Handles mouse input on the current PERT graph. With the select button on it leaves the work to
 * JGraph's default marquee handling. With any other tool on, mousePressed stores the start point
 * and the first port, mouseDragged and mouseMoved update the current point and port while drawing
 * an XOR preview, and mouseReleased builds a cell, connects a flow or zooms, then clears that
 * state through ignoreMouseReleased. A right-button drag pans the enclosing viewport, and a right
 * click with almost no movement opens the popup menu. Other methods build nodes, flows and shaped
 * vertices with ports, each batch going into the model in one insert call.
 */
package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPActivityFlow;
import com.velnerix.cme.mpp.pertchart.TXPActivityPertNode;
import com.velnerix.cme.mpp.pertchart.TXPFlow;
import com.velnerix.cme.mpp.pertchart.TXPFlowBase;
import com.velnerix.cme.mpp.pertchart.TXPPertChartWrapper;
import com.velnerix.cme.mpp.pertchart.TXPPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.pertchart.utils.Utilities;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;

/**
 * Extends JGraph's BasicMarqueeHandler; the super calls in each mouse method keep the default
 * selection marquee working for events this class does not consume.
 */
public class TXPMarqueeHandler extends BasicMarqueeHandler {
    /**
     * Press position in graph component coordinates, used as the fixed reference for right-button
     * panning; it is not updated while the drag goes on.
     */
    int m_XDifference;

    int m_YDifference;

    /**
     * Movement summed over right-button drag events; mouseReleased opens the popup only while both
     * stay under the graph's tolerance.
     */
    int dx;

    int dy;

    boolean m_dragging;

    /**
     * Parent of the current graph, read during a right-button drag to find the viewport to scroll.
     */
    Container c;

    TXPUIPertGraph pertGraph;

    protected transient Color defaultBorderColor = Color.black;

    /**
     * While this button is selected the handler defers to default selection behaviour; each other
     * button picks a drawing or zoom tool.
     */
    protected transient JToggleButton buttonSelect = new JToggleButton();

    protected transient JToggleButton buttonRectangle = new JToggleButton();

    protected transient JToggleButton buttonCircle = new JToggleButton();

    protected transient JToggleButton buttonText = new JToggleButton();

    protected transient JToggleButton buttonImage = new JToggleButton();

    protected transient JToggleButton buttonLine = new JToggleButton();

    protected transient JToggleButton buttonEdge = new JToggleButton();

    protected transient JToggleButton buttonZoomArea = new JToggleButton();

    // Holds the start- and current-location of the rubberband
    protected Point start, current;

    // Holds the bounds of the rubberband
    protected Rectangle bounds;

    // Holds the first and current port under the mousepointer
    protected PortView port, firstPort, lastPort;

    /**
     * Putting all eight buttons in one ButtonGroup lets at most one tool be selected. None is
     * selected here, so until one is chosen isForceMarqueeEvent returns true because buttonSelect
     * is off.
     */
    public TXPMarqueeHandler(TXPUIPertGraph pertGraph) {
        this.pertGraph = pertGraph;
        ButtonGroup grp = new ButtonGroup();
        grp.add(buttonSelect);
        grp.add(buttonRectangle);
        grp.add(buttonCircle);
        grp.add(buttonText);
        grp.add(buttonImage);
        grp.add(buttonLine);
        grp.add(buttonEdge);
        grp.add(buttonZoomArea);
    }

    /**
     * Returns true if the given event would force a marquee selection to be
     * aquired. In other words this returns true if the given event would not
     * start any other cell-action.
     */
    public boolean isForceMarqueeEvent(MouseEvent e) {
        // A true result makes JGraph send the event to this handler instead of selecting or moving
        // cells. That happens while any tool other than select is active, on a popup trigger, or
        // when the default handler already forces a marquee.
        return (!buttonSelect.isSelected() || (isPopupTrigger(e)) || super.isForceMarqueeEvent(e));
    }

    /**
     * Return true if the given event is the popuptrigger
     */
    protected boolean isPopupTrigger(MouseEvent e) {
        // A null event counts as no popup trigger.
        if (e == null)
            return false;
        // A right click with Shift held is not a popup trigger, so it follows the normal left-side
        // path in the mouse methods.
        return SwingUtilities.isRightMouseButton(e)
                && !e.isShiftDown();
    }

    public void mousePressed(MouseEvent e) {
        // Reset the pan sum on every press, so a click with no drag leaves dx and dy at zero and
        // mouseReleased treats the release as a popup request.
        m_XDifference = e.getX();
        m_YDifference = e.getY();
        dx = 0;
        dy = 0;
        // If the popup-menu is currently visible, ignore the event
        if (!isPopupTrigger(e) && !e.isConsumed() && !buttonSelect.isSelected()) {
            // Memorize current location
            start = (Point) pertGraph.getCurrentGraph().snap(e.getPoint());
            // Memorize port under mousecurser
            firstPort = port;
            // In edge mode the preview starts at the port under the pointer, found earlier by
            // mouseMoved, converted to screen coordinates, not at the raw click point.
            if (buttonEdge.isSelected() && firstPort != null)
                start = toPoint(pertGraph.getCurrentGraph().toScreen(
                        firstPort.getLocation(null)));
            // Consume Event
            e.consume();
        }
        // The delete and properties actions are enabled from the selection as it stands before
        // super.mousePressed, which may then change it.
        if (!isPopupTrigger(e)) {
            Object[] cells = pertGraph.getCurrentGraph().getSelectionCells();
            setDeleteActionEnable(cells != null && cells.length > 0);
            setPropertyActionEnable(cells != null && cells.length > 0);
            super.mousePressed(e);
        }
        else {
            // On a right click the selection is kept when the point lies inside any selected
            // cell's bounds; otherwise it is replaced by the cell found at that point.
            boolean contains = false;
            Object[] cells = pertGraph.getCurrentGraph().getSelectionCells();

            for (int i = 0; i < cells.length && !contains; i++)
                contains = pertGraph.getCurrentGraph()
                        .getCellBounds(cells[i]).contains(e.getPoint());

            if (!contains)
                pertGraph.getCurrentGraph()
                        .setSelectionCell(
                                pertGraph.getCurrentGraph()
                                        .getFirstCellForLocation(e.getX(),
                                                e.getY()));

            // Consuming the right click keeps the default handler from starting a marquee for it.
            e.consume();
        }
    }

    public void mouseDragged(MouseEvent e) {
        // If we are in rubberband mode and an event was
        // triggered that should start a marquee-selection
        if (!e.isConsumed() && !buttonSelect.isSelected() && !isPopupTrigger(e)) {
            // Get Graphics for Drawing
            Graphics g = pertGraph.getCurrentGraph().getGraphics();
            // Set foreground to background color of the graph
            Color bg = pertGraph.getCurrentGraph().getBackground();
            // XOR drawing: drawing the same shape twice with the same pair of colours restores the
            // pixels, so this first overlay erases the rubber band painted at the previous
            // position. Swapping the colour and XOR colour later gives the same fg^bg pixel mix,
            // so the second overlay draws the new band.
            Color fg = Color.black;
            g.setColor(fg);
            g.setXORMode(bg);
            // Erase old rubberband image
            overlay(pertGraph.getCurrentGraph(), g, false);
            // Determine current location
            current = (Point) pertGraph.getCurrentGraph().snap(e.getPoint());
            // Find port under current location
            if (buttonEdge.isSelected() || buttonLine.isSelected()) {
                // Edge and line tools snap the end point to a port. Holding Shift turns off the
                // fallback to a vertex's first child port.
                port = getPortViewAt(e.getX(), e.getY(), !e.isShiftDown());
                if (port != null)
                    current = toPoint(pertGraph.getCurrentGraph().toScreen(
                            port.getLocation(null)));
            }
            // Create Bounds (Start is Set in MousePressed)
            bounds = new Rectangle(start).union(new Rectangle(current));
            // Blend Graphics between background-color and foreground-color
            g.setColor(bg);
            // The paint colour and XOR colour are swapped but give the same fg^bg result, so this
            // overlay draws the band at the new current and bounds.
            g.setXORMode(fg);
            // Paint rubberband image
            overlay(pertGraph.getCurrentGraph(), g, false);
            // Consume Event
            e.consume();
        }
        else if (!e.isConsumed() && isForceMarqueeEvent(e)) {
            // Panning: the view moves opposite to the pointer's offset from the press point and is
            // then clamped to [0, graph size minus viewport size]. For example, with the view at
            // (100,50), a press at (300,200) and a drag to (320,190), newX = 100-20 = 80 and newY
            // = 50+10 = 60. If the graph is 800 wide and the viewport 600, maxX is 200.
            if (isPopupTrigger(e)) {
                /*
                 * Get the amount the mouse has moved to scroll the JViewport by.
                 */
                c = pertGraph.getCurrentGraph().getParent();
                if (c instanceof JViewport) {
                    JViewport viewport = (JViewport) c;
                    Point pt = viewport.getViewPosition();
                    int newX = pt.x - (e.getX() - m_XDifference);
                    int newY = pt.y - (e.getY() - m_YDifference);
                    dx += e.getX() - m_XDifference;
                    dy += e.getY() - m_YDifference;
                    int maxX = pertGraph.getCurrentGraph().getWidth()
                            - viewport.getWidth();
                    int maxY = pertGraph.getCurrentGraph().getHeight()
                            - viewport.getHeight();
                    if (newX < 0)
                        newX = 0;
                    if (newX > maxX)
                        newX = maxX;
                    if (newY < 0)
                        newY = 0;
                    if (newY > maxY)
                        newY = maxY;
                    viewport.setViewPosition(new Point(newX, newY));
                    e.consume();
                }
            }
        }
        // The default handler sees every drag, consumed or not, so its own marquee tracking keeps
        // running.
        super.mouseDragged(e);

    }

    /**
     * Returns the port view at a screen point, or null. The point is converted to model
     * coordinates for the port hit test, while the vertex fallback passes the raw screen
     * coordinates to getFirstCellForLocation. The fallback takes the vertex's first child, which
     * the creation methods here add first as the Center port.
     */
    public PortView getPortViewAt(int x, int y, boolean useVertexIfMissingPort) {
        Point pt = (Point) pertGraph.getCurrentGraph().fromScreen(new Point(x, y));
        PortView portView = pertGraph.getCurrentGraph().getPortViewAt(pt.x, pt.y);
        if (portView == null && useVertexIfMissingPort) {
            Object cell = pertGraph.getCurrentGraph().getFirstCellForLocation(x, y);
            if (pertGraph.getCurrentGraph().isVertex(cell)) {
                Object port = pertGraph.getCurrentGraph().getModel().getChild(cell,
                        0);
                CellView v = pertGraph.getCurrentGraph().getGraphLayoutCache()
                        .getMapping(port, false);
                if (v instanceof PortView)
                    portView = (PortView) v;
            }

        }
        return portView;
    }

    public void mouseReleased(MouseEvent e) {
        // A null event only resets drag state and refreshes the graph.
        if (e == null) {
            ignoreMouseReleased(e);
            pertGraph.update();
            return;
        }
        // If Valid Event, Add the new Object
        if (isPopupTrigger(e)) {
            // The popup opens only if the right-button drag moved less than the tolerance on both
            // axes, so a pan ends without a menu.
            if ((Math.abs(dx) < pertGraph.getCurrentGraph().getTolerance())
                    && (Math.abs(dy) < pertGraph.getCurrentGraph().getTolerance()))
                handlePopupOnMouseReleased(e);
            e.consume();
        }
        else if (!e.isConsumed() && bounds != null && !buttonSelect.isSelected()) {
            // bounds is converted to model coordinates in place; the return value is not needed.
            // Adding 1 to each size makes a drag with no movement give a 1x1 area and includes
            // both edge pixels.
            pertGraph.getCurrentGraph().fromScreen(bounds);
            bounds.width++;
            bounds.height++;
            // Exactly one tool branch runs. Rectangles use type code 2 with a black border, and
            // images use type 3 with the application icon as content.
            if (buttonZoomArea.isSelected())
                hanldeZoomAreaOnMouseReleased(e);
            else if (buttonRectangle.isSelected())
                addVertex(2, "", bounds, false,
                        Color.black);
            else if (buttonCircle.isSelected())
                addEllipse("", bounds);
            else if (buttonText.isSelected())
                handleButtonTextOnMouseReleased(e);
            else if (buttonImage.isSelected())
                addVertex(3,
                        TXPUIPertGraph.applicationIcon, bounds, false, null);
            else if (buttonEdge.isSelected())
                handleButtonEdgeOnMouseReleased(e);
            else if (buttonLine.isSelected())
                handleButtonLineOnMouseReleased(e);
        }
        // Every release clears the drag state, whichever branch ran.
        ignoreMouseReleased(e);
        pertGraph.update();
    }

    /**
     * Clears the start point, current point, bounds and both ports so the next press starts fresh.
     * It then lets the default handler finish its own marquee, restores the default cursor and
     * repaints to remove any XOR preview left on screen.
     */
    private void ignoreMouseReleased(MouseEvent e) {
        firstPort = port = null;
        start = current = null;
        bounds = null;
        super.mouseReleased(e);
        pertGraph.getCurrentGraph().setCursor(
                new Cursor(Cursor.DEFAULT_CURSOR));
        pertGraph.repaint();
    }

    /**
     * Builds the menu from the bar factory and adds a Properties item only when the selection cell
     * is a TXPDefaultGraphCell whose user object is a TXPUserObject. The final locals capture that
     * cell when the menu opens, so the dialog is for that cell even if the selection changes
     * before the item is chosen.
     */
    private void handlePopupOnMouseReleased(MouseEvent e) {
        JPopupMenu popup = pertGraph.getBarFactory()
                .createGraphPopupMenu();
        final TXPGraph graph = pertGraph.getCurrentDocument().getGraph();
        final Object selectionCell = graph.getSelectionCell();
        if (selectionCell instanceof TXPDefaultGraphCell) {
            final Object userObject = ((TXPDefaultGraphCell) selectionCell)
                    .getUserObject();
            if (userObject instanceof TXPUserObject) {
                JMenuItem itemProperty = new JMenuItem("Properties");
                popup.addSeparator();
                popup.add(itemProperty);
                itemProperty.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ((TXPUserObject) userObject).showPropertyDialog(
                                graph, selectionCell);

                    }
                });
            }
        }

        popup.show(pertGraph.getCurrentGraph(), e.getX(), e.getY());
    }

    /**
     * The target area is the viewport's visible rectangle when the graph sits in a JViewport,
     * otherwise the graph's bounds. A zero-sized area or a non-left button resets the scale to 1.
     */
    private void hanldeZoomAreaOnMouseReleased(MouseEvent e) {
        Rectangle r = pertGraph.getCurrentGraph().getBounds();
        if (pertGraph.getCurrentGraph().getParent() instanceof JViewport) {
            r = ((JViewport) pertGraph.getCurrentGraph().getParent())
                    .getViewRect();
        }
        if (bounds.width == 0 || bounds.height == 0
                || !SwingUtilities.isLeftMouseButton(e))
            pertGraph.getCurrentGraph().setScale(1);
        else {
            // The smaller ratio makes the whole dragged area fit. For a 800x600 view and a 200x100
            // area, min(4.0, 6.0) gives 4.0. Scales of 0.1 or less leave the zoom unchanged.
            double scale = Math.min((double) r.width / bounds.width,
                    (double) r.height / bounds.height);
            if (scale > 0.1) {
                // The area is converted from screen coordinates under the old scale and back under
                // the new one, so the scroll goes to where the area lies after zooming.
                Rectangle fromScreen = (Rectangle) pertGraph.getCurrentGraph()
                        .fromScreen(bounds);
                pertGraph.getCurrentGraph().setScale(scale);
                pertGraph.getCurrentGraph().scrollRectToVisible(
                        (Rectangle) pertGraph.getCurrentGraph().toScreen(
                                fromScreen));
            }
        }
    }

    /**
     * Creates a type 4 vertex holding the placeholder text and opens the in-place editor on it at
     * once.
     */
    private void handleButtonTextOnMouseReleased(MouseEvent e) {
        Object add = addVertex(4, "Type Here",
                bounds, false, Color.black);
        pertGraph.getCurrentGraph().startEditingAtCell(add);
    }

    /**
     * Writes the start and current points, converted to model coordinates, as the two control
     * points of an edge. Both are copied first because fromScreen changes its argument in place,
     * and start and current must stay in screen coordinates for the XOR preview. A non-null bounds
     * at release means a drag has already set current.
     */
    private void fillPointsFromScreen(Map p) {
        Point fromStart = (Point) pertGraph.getCurrentGraph().fromScreen(
                new Point(start));
        Point fromCurrent = (Point) pertGraph.getCurrentGraph().fromScreen(
                new Point(current));
        ArrayList points = new ArrayList();
        points.add(fromStart);
        points.add(fromCurrent);
        GraphConstants.setPoints(p, points);
    }

    /**
     * Creates a type 6 edge with simple routing and an empty user object, then connects it to
     * whichever of the press and release ports exist, so either end may be left loose.
     */
    private void handleButtonEdgeOnMouseReleased(MouseEvent e) {
        Map p = new AttributeMap();
        fillPointsFromScreen(p);
        GraphConstants.setRouting(p, GraphConstants.ROUTING_SIMPLE);
        connect(createCell(6, new TXPUserObject(""), p), p);
    }

    /**
     * Creation is delegated to the current GraphModelProvider, which interprets the type code, for
     * the current graph's model.
     */
    private Object createCell(int type, Object userObject, Map p) {
        GraphModelProvider currentGraphModelProvider = pertGraph.getCurrentGraphModelProvider();
        return currentGraphModelProvider.createCell(pertGraph.getCurrentGraph().getModel(),
                type, userObject, p);
    }

    /**
     * A flow is made only when both the press and release ends are on ports. The class of the
     * start port's parent picks the kind: a TXPPertNode gives addPertFlow, a TXPActivityPertNode
     * gives addActivityFlow.
     */
    private void handleButtonLineOnMouseReleased(MouseEvent e) {
        Object cell = null;

        Object cell2 = pertGraph.getCurrentGraph().getFirstCellForLocation(
                e.getX(), e.getY());
        Map p = new AttributeMap();
        fillPointsFromScreen(p);
        GraphConstants.setLineEnd(p, 1);
        GraphConstants.setEndFill(p, true);
        if (firstPort != null && port != null) {
            if (((DefaultPort) firstPort.getCell()).getParent() instanceof TXPPertNode) {
                cell = addPertFlow(p);
            }
            if (((DefaultPort) firstPort.getCell()).getParent() instanceof TXPActivityPertNode) {
                cell = addActivityFlow(p);
            }
            // Neither node class matched, or addFlow refused the link, so nothing is inserted.
            if (cell == null) {
                return;
            }
            connect(cell, p);
        }
        else {
            // If one end is not on a port, no flow is made. When the release point is also empty
            // space, the delete and properties actions are turned off.
            e.consume();
            ignoreMouseReleased(e);
            if (cell2 == null) {
                setDeleteActionEnable(false);
                setPropertyActionEnable(false);
            }
        }
    }

    /**
     * The action is looked up by the key Utilities.getClassNameWithoutPackage derives from the
     * EditDelete class. The Class object is loaded on first use and kept in the static field.
     */
    private void setDeleteActionEnable(boolean b) {
        pertGraph.getCurrentActionMap().get(Utilities.getClassNameWithoutPackage(
                (classEditDelete == null ? (classEditDelete = classForName("com.velnerix.cme.mpp.uigraphengine.actions.EditDelete"))
                        : classEditDelete))).setEnabled(b);
    }

    /**
     * Same lookup as setDeleteActionEnable, keyed on the LaunchTCProperties class.
     */
    private void setPropertyActionEnable(boolean b) {
        pertGraph.getCurrentActionMap().get(Utilities.getClassNameWithoutPackage(
                (classLaunchTCProperties == null ? (classLaunchTCProperties = classForName("com.velnerix.cme.mpp.uigraphengine.actions.LaunchTCProperties"))
                        : classLaunchTCProperties))).setEnabled(b);
    }

    /**
     * Inserts one cell with its attributes and connections in a single model call. firstPort's
     * cell becomes the source (true) and port's cell the target (false), and an end whose port is
     * null is left unconnected.
     */
    private void connect(Object cell, Map p) {

        Map nest = new Hashtable();
        nest.put(cell, p);
        Object[] cells = new Object[] { cell };
        ConnectionSet cs = new ConnectionSet();
        if (firstPort != null)
            cs.connect(cell, firstPort.getCell(), true);
        if (port != null)
            cs.connect(cell, port.getCell(), false);

        pertGraph.getCurrentGraph().getModel().insert(cells, nest, cs, null, null);
    }

    private void displayIllegalFlowMessage() {
        String msg = Translator.getString("Error.Message.Illegal_Flow");
        String title = Translator.getString("Error.Title.Illegal_Flow");
        new MessageBox(msg, title, MessageBox.ERROR).setVisible(true);
    }

    /**
     * Precondition: firstPort and port are set, and their cells are DefaultPorts whose parents are
     * TXPAbstractPertNodes; otherwise the casts throw. The link is recorded in the node model
     * first. If that throws, the view is reloaded, the error is shown and null is returned, so the
     * caller inserts no edge.
     */
    private Object addFlow(Map p, int type) {

        TXPAbstractPertNode predecessor = (TXPAbstractPertNode) ((DefaultPort) firstPort.getCell()).getParent();
        TXPAbstractPertNode successor = (TXPAbstractPertNode) ((DefaultPort) port.getCell()).getParent();

        try {
            successor.addNodeAsPredecessor(predecessor);
        }
        catch (Exception e) {
            reload();
            e.printStackTrace();
            displayIllegalFlowMessage();
            return null;
        }

        // The flow's user object is a two-element list holding the predecessor and then the
        // successor.
        List base = new LinkedList();
        base.add(predecessor);
        base.add(successor);
        return createCell(type, base, p);
    }

    /**
     * PERT flows use type code 8.
     */
    private Object addPertFlow(Map p) {
        return addFlow(p, 8);
    }

    /**
     * Activity flows use type code 10.
     */
    private Object addActivityFlow(Map p) {
        return addFlow(p, 10);
    }

    /**
     * Rebuilds the layout cache's views from the model, then runs the ToolBoxSelect action with a
     * null event.
     */
    public void reload() {
        pertGraph.getCurrentGraph().getGraphLayoutCache().reload();
        pertGraph.getCurrentActionMap()
                .get(Utilities.getClassNameWithoutPackage(
                        (classToolBoxSelect == null ? (classToolBoxSelect = classForName("com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxSelect"))
                                : classToolBoxSelect)))
                .actionPerformed(null);
    }

    /**
     * In every tool mode but select, the pointer shows a crosshair and the move is consumed. Edge
     * and line tools also track the port under the pointer.
     */
    public void mouseMoved(MouseEvent e) {
        if (!buttonSelect.isSelected() && !e.isConsumed()) {
            pertGraph.getCurrentGraph().setCursor(
                    new Cursor(Cursor.CROSSHAIR_CURSOR));
            e.consume();
            if (buttonEdge.isSelected() || buttonLine.isSelected()) {
                PortView oldPort = port;
                PortView newPort = getPortViewAt(e.getX(), e.getY(), !e.isShiftDown());
                // The highlight is redrawn only when the port changes. The first overlay runs
                // while port is still the old one, then port is set and the second overlay runs;
                // swapping that order would leave the old highlight on screen.
                if (oldPort != newPort) {
                    Graphics g = pertGraph.getCurrentGraph().getGraphics();
                    Color bg = pertGraph.getCurrentGraph().getBackground();
                    Color fg = pertGraph.getCurrentGraph().getMarqueeColor();
                    g.setColor(fg);
                    g.setXORMode(bg);
                    overlay(pertGraph.getCurrentGraph(), g, false);
                    port = newPort;
                    g.setColor(bg);
                    g.setXORMode(fg);
                    overlay(pertGraph.getCurrentGraph(), g, false);
                }
            }
        }
        super.mouseMoved(e);
    }

    /**
     * The port highlight goes to a fresh Graphics from the graph rather than g, so it is not drawn
     * in g's XOR mode. The preview shape follows the tool: an oval for circle, a line from start
     * to current for line and edge, and a rectangle for every other tool except select.
     */
    public void overlay(JGraph graph, Graphics g, boolean clear) {
        super.overlay(graph, g, clear);
        paintPort(pertGraph.getCurrentGraph().getGraphics());
        if (bounds != null && start != null) {
            if (buttonImage.isSelected()
                    || buttonZoomArea.isSelected()) {
                ((Graphics2D) g).setStroke(GraphConstants.SELECTION_STROKE);
            }
            if (buttonCircle.isSelected())
                g.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
            else if ((buttonLine.isSelected() || buttonEdge.isSelected())
                    && current != null)
                g.drawLine(start.x, start.y, current.x, current.y);
            else if (!buttonSelect.isSelected())
                g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    protected void paintPort(Graphics g) {

        if (port != null) {

            // A port with an offset attribute is highlighted with its own bounds; a port without
            // one, such as the Center port built with a null map, highlights its whole parent
            // vertex.
            boolean offset = (GraphConstants.getOffset(port.getAllAttributes()) != null);
            Rectangle r = ((offset) ? port.getBounds() : port.getParentView()
                    .getBounds()).getBounds();

            r = (Rectangle) pertGraph.getCurrentGraph().toScreen(new Rectangle(r));
            // Calculate Unit
            int s = 3;
            // Paint Port in valid mode
            r.translate(-s, -s);
            // The highlight grows by 3 pixels on each side. A 100x40 box at (10,10) becomes 106x46
            // at (7,7).
            r.setSize(r.width + 2 * s, r.height + 2 * s);
            ((TXPGraphUI) pertGraph.getCurrentGraph()
                    .getUI()).paintCell(g, port, r, true);
        }

    }

    /**
     * Fills ms in place: not opaque, not editable, and a border colour chosen by the type string:
     * blue for "MEAssem", orange for "MEOP", green for any other value including null. The font
     * comes from the Translator entries; a non-numeric size or style throws NumberFormatException
     * to the caller.
     */
    public void getMapPerType(String type, Map ms) {
        GraphConstants.setOpaque(ms, false);
        GraphConstants.setEditable(ms, false);

        if ("MEAssem".equals(type)) {
            GraphConstants.setBorderColor(ms, Color.blue);

            int fontSize = Integer.parseInt(Translator.getString("FontSize"));
            int fontStyle = Integer.parseInt(Translator.getString("FontStyle"));
            String fontName = Translator.getString("FontName");

            GraphConstants.setFont(ms, new Font(fontName, fontStyle, fontSize));

        }
        else if ("MEOP".equals(type)) {
            GraphConstants.setBorderColor(ms, Color.orange);

            int fontSize = Integer.parseInt(Translator.getString("FontSize"));
            int fontStyle = Integer.parseInt(Translator.getString("FontStyle"));
            String fontName = Translator.getString("FontName");

            GraphConstants.setFont(ms, new Font(fontName, fontStyle, fontSize));

        }
        else {
            GraphConstants.setBorderColor(ms, Color.green);

            int fontSize = Integer.parseInt(Translator.getString("FontSize"));
            int fontStyle = Integer.parseInt(Translator.getString("FontStyle"));
            String fontName = Translator.getString("FontName");

            GraphConstants.setFont(ms, new Font(fontName, fontStyle, fontSize));

        }

        return;
    }

    /**
     * Each element must be a TXPDefaultGraphCell whose user object is a TXPPertNode, or the casts
     * throw. Bounds, icon and text come from that node, and each cell gets a new Center port. All
     * cells go into the model in one insert at the end, so any exception in the loop is printed
     * and the batch is not inserted.
     */
    public void createCells(Object[] ret) {
        DefaultPort centerPort;

        try {
            List all = new LinkedList();
            Map all_nest = new Hashtable();
            for (int i = 0; i < ret.length; i++) {
                Hashtable atts = new Hashtable();
                Map ms = new AttributeMap();

                TXPPertNode ave = (TXPPertNode) ((TXPDefaultGraphCell) ret[i]).getUserObject();

                Rectangle rect = ave.getBounds();
                GraphConstants.setIcon(ms, ave.getIconForFlowNode());
                GraphConstants.setBounds(ms, rect);
                GraphConstants.setValue(ms, ave.getCustomTextForNode());
                getMapPerType(ave.getType(), ms);
                all_nest.put(ret[i], ms);

                centerPort = new DefaultPort("Center");
                ((TXPDefaultGraphCell) ret[i]).add(centerPort);
                all.add(ret[i]);

            }
            pertGraph.getCurrentGraph().getModel().insert(all.toArray(), all_nest, null,
                    null, null);

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Look shared by nodes built in addNode: etched grey border, black bold 9-point text derived
     * from JGraph's default font, text to the right of the icon, opaque and not editable.
     */
    public void setNodeUILook(Map m) {
        GraphConstants.setBorder(m, BorderFactory.createEtchedBorder());
        GraphConstants.setBorderColor(m, Color.gray.darker());
        GraphConstants.setForeground(m, Color.black);

        GraphConstants.setFont(m, GraphConstants.DEFAULTFONT.deriveFont(Font.BOLD, 9.0f));

        GraphConstants.setOpaque(m, true);
        GraphConstants.setHorizontalTextPosition(m,
                SwingConstants.RIGHT);
        GraphConstants.setEditable(m, false);
    }

    /**
     * The provider builds the cell from nodeType with o as its user object, and the result must be
     * a TXPAbstractPertNode. Bounds come from the stored location if there is one, otherwise from
     * the default bounds; with neither, no bounds are set.
     */
    public void addNode(Object o, int nodeType) {
        Object cell = null;
        DefaultPort centerPort;
        try {
            List all = new LinkedList();
            Map all_nest = new Hashtable();
            Hashtable atts = new Hashtable();

            GraphModelProvider currentGraphModelProvider = pertGraph.getCurrentGraphModelProvider();
            final GraphModel model = pertGraph.getCurrentGraph().getModel();
            Map ms = new AttributeMap();
            cell = currentGraphModelProvider.createCell(model,
                    nodeType, o, ms);

            final TXPAbstractPertNode node2 = (TXPAbstractPertNode) cell;
            all.add(node2);

            GraphConstants.setIcon(ms, node2.getIcon());
            Rectangle rect = node2.locationOf();
            boolean needToAutoSize = false;
            if (rect != null) {
                GraphConstants.setBounds(ms, rect);
            }
            else if (node2.getDefaultBounds() != null) {
                // Without a stored location the node starts at its default
                // bounds and is auto-sized when the pert chart asks for it
                if (TXPPertChartWrapper.the().getIsPertInAutoSizeMode()) {
                    // Auto-sizing is only flagged here and runs after the insert, so it works on a
                    // node already in the model.
                    needToAutoSize = true;
                }
                GraphConstants.setBounds(ms, node2.getDefaultBounds());
            }

            GraphConstants.setValue(ms, node2.getName());
            setNodeUILook(ms);
            all_nest.put(cell, ms);
            centerPort = new DefaultPort("Center");
            node2.add(centerPort);
            // The node and its Center port go in one insert, with attributes only for the node.
            all.add(centerPort);
            pertGraph.getCurrentGraph().getModel().insert(all.toArray(),
                    all_nest, null, null, null);
            if (needToAutoSize) {
                pertGraph.getFormatSizeAutoAction().actionPerformed(
                        node2);
            }

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity nodes use type code 9.
     */
    public void addActivityPertNode(Object o) {
        addNode(o, 9);
    }

    /**
     * PERT nodes use type code 7.
     */
    public void addPertNode(Object o) {
        addNode(o, 7);
    }

    /**
     * The description serves as the type string for getMapPerType, so "MEAssem" and "MEOP" pick
     * the border colour. Any exception is printed, and the method returns whatever attN holds at
     * that point, which may be a node that is not in the model.
     */
    public TXPPertNode addPertNode(String name, String description,
            String graphText, Object object, ImageIcon icon,
            Rectangle rectangle, boolean isIndependant) {
        DefaultPort centerPort;
        TXPPertNode attN = null;
        try {
            List all = new LinkedList();
            Map all_nest = new Hashtable();
            Hashtable h = new Hashtable();

            GraphModelProvider currentGraphModelProvider = pertGraph.getCurrentGraphModelProvider();
            final GraphModel model = pertGraph.getCurrentGraph().getModel();
            Map ms = new AttributeMap();
            attN = new TXPPertNode(object, name, description, icon,
                    rectangle);
            attN = (TXPPertNode) currentGraphModelProvider
                    .createCell(model, 7,
                            object, ms);
            all.add(attN);

            GraphConstants.setIcon(ms, icon);
            GraphConstants.setBounds(ms, rectangle);
            GraphConstants.setValue(ms, graphText);
            getMapPerType(description, ms);
            all_nest.put(attN, ms);
            centerPort = new DefaultPort("Center");
            attN.add(centerPort);
            all.add(centerPort);
            pertGraph.getCurrentGraph().getModel().insert(all.toArray(),
                    all_nest, null, null, null);

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }
        return attN;
    }

    /**
     * Action classes loaded on first use by the enable and reload methods, shared by all
     * instances.
     */
    static Class classEditDelete;
    static Class classLaunchTCProperties;
    static Class classToolBoxSelect;

    /**
     * Add a new Vertex Signature: public Object addVertex(int type, Object
     * content, Rectangle bounds, boolean center, Color border)
     */
    public Object addVertex(int type, Object content, Rectangle bounds,
            boolean center, Color border) {
        // p maps every created cell to its attribute map for the single insert at the end.
        // Non-numeric font entries are swallowed, leaving the default font. center turns on
        // auto-size.
        Map p = new Hashtable(); // Needed for nesting
        final GraphModelProvider currentGraphModelProvider = pertGraph
                .getCurrentGraphModelProvider();
        final GraphModel model = pertGraph.getCurrentGraph().getModel();

        // Create Vertex Attributes
        Map map = new AttributeMap();
        // Set Bounds
        GraphConstants.setBounds(map, bounds);
        // Set Opaque (default for shapes is false)
        GraphConstants.setOpaque(map, false);
        if (border != null)
            GraphConstants.setBorderColor(map, border);
        String fontName = Translator.getString("FontName");
        try {
            int fontSize = Integer.parseInt(Translator
                    .getString("FontSize"));
            int fontStyle = Integer.parseInt(Translator
                    .getString("FontStyle"));
            GraphConstants.setFont(map, new Font(fontName, fontStyle, fontSize));
        }
        catch (Exception e) {
        }
        if (center)
            GraphConstants.setAutoSize(map, true);

        List all = new LinkedList();
        // Now create the vertex
        final Object vertex;
        // Type 3 gets an empty user object whatever the content, type 4 gets the content's text,
        // and the default branch builds a type 2 vertex from the content's text.
        switch (type) {
            case 3:
                vertex = currentGraphModelProvider.createCell(model,
                        3,
                        new TXPUserObject(""), map);
                break;
            case 4:
                vertex = currentGraphModelProvider.createCell(model,
                        4,
                        new TXPUserObject(content.toString()), map);
                break;
            case 7:
                currentGraphModelProvider.createCell(model,
                        4, content, map);
            default:
                vertex = currentGraphModelProvider.createCell(model,
                        2,
                        new TXPUserObject(content.toString()), map);
        }
        p.put(vertex, map);
        all.add(vertex);

        // Port offsets are on JGraph's relative scale of 0 to 1000 across the vertex bounds, so
        // 500 is the middle of a side.
        int size = 1000;
        // Add a port at the center
        final Object cell2 = currentGraphModelProvider.createCell(model,
                5, "Center", null);
        currentGraphModelProvider.addPort(vertex, cell2);
        all.add(cell2);

        // map still refers to the vertex's attribute map already stored in p, so the icon is set
        // on the vertex itself. Only then is map replaced, and the Center port gets offset
        // (500,500).
        if (content instanceof ImageIcon) {
            // Icon
            GraphConstants.setIcon(map, (ImageIcon) content);
            // Set Port Map
            map = new AttributeMap();
            GraphConstants.setOffset(map, new Point(size / 2, size / 2));
            p.put(cell2, map);
            all.add(cell2);
        }
        else { // if NOT an image

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(0, 0));
            // Create Port
            final Object port1 = currentGraphModelProvider.createCell(model,
                    5, "Topleft", map);
            currentGraphModelProvider.addPort(vertex, port1);
            // Add Entry
            p.put(port1, map);
            all.add(port1);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(size / 2, 0));
            // Create Port
            final Object port3 = currentGraphModelProvider.createCell(model,
                    5, "Topcenter", map);
            currentGraphModelProvider.addPort(vertex, port3);
            // Add Entry
            p.put(port3, map);
            all.add(port3);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(size, 0));
            // Create Port
            final Object port4 = currentGraphModelProvider.createCell(model,
                    5, "Topright", map);
            currentGraphModelProvider.addPort(vertex, port4);
            // Add Entry
            p.put(port4, map);
            all.add(port4);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(0, size / 2));
            // Create Port
            final Object port5 = currentGraphModelProvider.createCell(model,
                    5, "Middleleft", map);
            currentGraphModelProvider.addPort(vertex, port5);
            // Add Entry
            p.put(port5, map);
            all.add(port5);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(size, size / 2));
            // Create Port
            final Object port6 = currentGraphModelProvider.createCell(model,
                    5, "Middleright", map);
            currentGraphModelProvider.addPort(vertex, port6);
            // Add Entry
            p.put(port6, map);
            all.add(port6);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(0, size));
            // Create Port
            final Object port7 = currentGraphModelProvider.createCell(model,
                    5, "Bottomleft", map);
            currentGraphModelProvider.addPort(vertex, port7);
            // Add Entry
            p.put(port7, map);
            all.add(port7);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(size / 2, size));
            // Create Port
            final Object port8 = currentGraphModelProvider.createCell(model,
                    5, "Bottomcenter", map);
            currentGraphModelProvider.addPort(vertex, port8);
            // Add Entry
            p.put(port8, map);
            all.add(port8);

            // Create Map for Port Attributes
            map = new AttributeMap();
            // Set Port Offset
            GraphConstants.setOffset(map, new Point(size, size));
            // Create Port
            final Object port9 = currentGraphModelProvider.createCell(model,
                    5, "Bottomright", map);
            currentGraphModelProvider.addPort(vertex, port9);
            // Add Entry
            p.put(port9, map);
            all.add(port9);
        }

        // add all created nodes and ports into the graph
        pertGraph.getCurrentGraph().getModel().insert(all.toArray(), p, null,
                null, null);

        // The vertex is returned so the caller can act on it, as the text tool does by starting
        // the editor.
        return vertex;
    }

    /**
     * Builds a type 1 vertex with a black border and the content's text, then a Center port with
     * no offset and eight ports around it. Non-numeric font entries are swallowed, as in
     * addVertex.
     */
    public void addEllipse(Object content, Rectangle bounds) {
        Map p = new Hashtable(); // Needed for nesting
        final GraphModelProvider currentGraphModelProvider = pertGraph
                .getCurrentGraphModelProvider();
        final GraphModel model = pertGraph.getCurrentGraph().getModel();

        // Create Vertex Attributes
        Map map = new AttributeMap();
        // Set Bounds
        GraphConstants.setBounds(map, bounds);
        // Set Opaque (default for shapes is false)
        GraphConstants.setOpaque(map, false);
        GraphConstants.setBorderColor(map, Color.black);
        String fontName = Translator.getString("FontName");
        try {
            int fontSize = Integer.parseInt(Translator
                    .getString("FontSize"));
            int fontStyle = Integer.parseInt(Translator
                    .getString("FontStyle"));
            GraphConstants.setFont(map, new Font(fontName, fontStyle, fontSize));
        }
        catch (Exception e) {
        }

        List all = new LinkedList();
        // Now create the vertex, using the text from content
        final Object vertex = currentGraphModelProvider.createCell(model,
                1, new TXPUserObject(
                        content.toString()), map);

        p.put(vertex, map);
        all.add(vertex);

        int size = 1000;
        // first the middle port
        final Object cell2 = currentGraphModelProvider.createCell(model,
                5, "Center", null);
        currentGraphModelProvider.addPort(vertex, cell2);
        all.add(cell2);

        // Create 8 ports around the ellipse
        // 1st
        map = new AttributeMap();
        // 150 and 850 are close to the ellipse's diagonal points: 500 ± 500·cos 45° ≈ 500 ± 354,
        // giving 146 and 854.
        GraphConstants.setOffset(map, new Point((int) (size * 0.15), (int) (size * 0.15)));
        final Object port1 = currentGraphModelProvider.createCell(model,
                5, "Topleft", map);
        currentGraphModelProvider.addPort(vertex, port1);
        p.put(port1, map);
        all.add(port1);

        // 2nd
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point(size / 2, 0));
        final Object port2 = currentGraphModelProvider.createCell(model,
                5, "Topcenter", map);
        currentGraphModelProvider.addPort(vertex, port2);
        p.put(port2, map);
        all.add(port2);

        // 3rd
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point((int) (size * 0.85), (int) (size * 0.15)));
        final Object port3 = currentGraphModelProvider.createCell(model,
                5, "Topright", map);
        currentGraphModelProvider.addPort(vertex, port3);
        p.put(port3, map);
        all.add(port3);

        // 4th
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point(0, size / 2));
        final Object port4 = currentGraphModelProvider.createCell(model,
                5, "Middleleft", map);
        currentGraphModelProvider.addPort(vertex, port4);
        p.put(port4, map);
        all.add(port4);

        // 5th
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point(size, size / 2));
        final Object port5 = currentGraphModelProvider.createCell(model,
                5, "Middleright", map);
        currentGraphModelProvider.addPort(vertex, port5);
        p.put(port5, map);
        all.add(port5);

        // 6th
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point((int) (size * 0.15), (int) (size * 0.85)));
        final Object port6 = currentGraphModelProvider.createCell(model,
                5, "Bottomleft", map);
        currentGraphModelProvider.addPort(vertex, port6);
        p.put(port6, map);
        all.add(port6);

        // 7th
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point(size / 2, size));
        final Object port7 = currentGraphModelProvider.createCell(model,
                5, "Bottomcenter", map);
        currentGraphModelProvider.addPort(vertex, port7);
        p.put(port7, map);
        all.add(port7);

        // 8th
        map = new AttributeMap();
        GraphConstants.setOffset(map, new Point((int) (size * 0.85), (int) (size * 0.85)));
        final Object port8 = currentGraphModelProvider.createCell(model,
                5, "Bottomright", map);
        currentGraphModelProvider.addPort(vertex, port8);
        p.put(port8, map);
        all.add(port8);

        // add all created nodes and ports into the graph
        pertGraph.getCurrentGraph().getModel().insert(all.toArray(), p, null,
                null, null);

    }

    /**
     * These getters hand out the tool buttons so other code can show or select them; selecting one
     * clears the others through the group.
     */
    public JToggleButton getButtonCircle() {
        return buttonCircle;
    }

    public JToggleButton getButtonEdge() {
        return buttonEdge;
    }

    public JToggleButton getButtonImage() {
        return buttonImage;
    }

    public JToggleButton getButtonLine() {
        return buttonLine;
    }

    public JToggleButton getButtonRectangle() {
        return buttonRectangle;
    }

    public JToggleButton getButtonSelect() {
        return buttonSelect;
    }

    public JToggleButton getButtonText() {
        return buttonText;
    }

    public JToggleButton getButtonZoomArea() {

        return buttonZoomArea;

    }

    /**
     * The flow gets the shared flow look, plus its icon if it has one. It runs from the first
     * child of the predecessor node to the first child of the successor node, which addNode makes
     * the Center port. The insert goes through the layout cache, and reload then refreshes the
     * views and resets the tool.
     */
    private void connect(TXPFlowBase cell) {
        ConnectionSet cs = new ConnectionSet();
        Hashtable nest = new Hashtable();
        Map attr = new AttributeMap();
        setFlowUILook(attr);
        if (cell.getFlowIcon() != null)
            GraphConstants.setIcon(attr, cell.getFlowIcon());
        cs.connect(cell, cell.getPredNode().getChildAt(0), cell.getSucNode().getChildAt(0));
        nest.put(cell, attr); // Add it to nested Map
        Object[] cells = new Object[] { cell };
        pertGraph.getCurrentGraph().getGraphLayoutCache().insert(cells,
                nest, cs, null, null);
        reload();
    }

    /**
     * Wraps two activity nodes in a TXPActivityFlow and inserts it.
     */
    public void connect(TXPActivityPertNode defaultPertNodeSource,
            TXPActivityPertNode defaultPertNodeDest) {
        connect(new TXPActivityFlow(defaultPertNodeSource,
                defaultPertNodeDest));
    }

    /**
     * Wraps two PERT nodes in a TXPFlow and inserts it.
     */
    public void connect(TXPPertNode defaultPertNodeSource,
            TXPPertNode defaultPertNodeDest) {

        connect(new TXPFlow(defaultPertNodeSource, defaultPertNodeDest));

    }

    /**
     * Fills attr in place: begin size 30, a 10-point font derived from JGraph's default font, a
     * filled line end, and no editing.
     */
    public void setFlowUILook(Map attr) {
        GraphConstants.setLineBegin(attr, 0);
        GraphConstants.setBeginSize(attr, 30);
        GraphConstants.setFont(attr, GraphConstants.DEFAULTFONT.deriveFont(10f));
        GraphConstants.setLineEnd(attr, 2);
        GraphConstants.setEndFill(attr, true);
        GraphConstants.setEditable(attr, false);
    }

    /**
     * Loads the class with the given fully qualified name, turning a missing
     * class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException x) {
            // initCause keeps the ClassNotFoundException as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }

    /**
     * Rounds each coordinate to the nearest integer, so (10.5, 3.49) becomes (11, 3).
     */
    private static Point toPoint(Point2D p) {
        return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }
}
