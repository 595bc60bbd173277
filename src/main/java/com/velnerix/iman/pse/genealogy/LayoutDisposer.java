/*
 * Lays out and paints a genealogy graph of node components inside a Swing container. When
 * automatic layout is on, or an initial layout is still pending, layoutContainer places nodes
 * recursively from the displayer's first node: that node is centred on the screen, its top list is
 * set above it, its bottom list below it, and further central nodes of those neighbours are set
 * beside them. It then pushes apart overlapping central nodes and shifts everything into the
 * screen area with a margin. In other cases it only grows the screen size to fit the nodes where
 * the user left them. WIDTH_SCREEN and HEIGHT_SCREEN are static, so every instance and every
 * static helper shares them, and preferredLayoutSize hands them back to the displayer.
 */
package com.velnerix.iman.pse.genealogy;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Arrow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * LayoutDisposer
 * LAYOUT implementation to represent the nodes
 */
public class LayoutDisposer implements LayoutManager {
    /**
     * Vertical distance between a node and its top or bottom row, and horizontal distance between
     * side-by-side structures.
     */
    public static final int GAP = 50;   //pixels - gap between levels
    /**
     * Margin kept between the drawing and each edge of the screen area.
     */
    public static final int GAP_AROUND_SCREEN = 30;     //pixels, around the structure plain
    /**
     * Static, so the constructor, layoutContainer and shiftOnPositiveDisplay all read and write
     * the same value.
     */
    public static int WIDTH_SCREEN = 0;
    public static int HEIGHT_SCREEN = 0;

    private AbstractGraphDisplayer displayer;

    public
    LayoutDisposer(AbstractGraphDisplayer displayer) {
        this.displayer = displayer;
        // Seeds the shared size from the displayer, so the first layout centres the root node
        // within it.
        Dimension d = displayer.getScreenSize();
        WIDTH_SCREEN = d.width;
        HEIGHT_SCREEN = d.height;
    }

    public void addLayoutComponent(String name, Component comp) {}

    public void layoutContainer(Container parent) {
        Component[] components = parent.getComponents();
        // With no components nothing is placed and the screen size stays as it is.
        if(components == null || components.length <= 0)
            return;

        // Amounts to automatic layout or a pending initial layout; the steps run in this order
        // because the shift measures the bounds left after placement and overlap resolution.
        if(displayer.getAutomaticLayout() || (!displayer.getAutomaticLayout() && displayer.needInitialLaying())) {
            setInitialPosition(null, displayer.getFirst(), null);
            resolveIntersections(components);
            shiftOnPositiveDisplay(components);
            // In manual mode the pending flag is cleared, so later passes keep the positions the
            // user dragged nodes to.
            if(!displayer.getAutomaticLayout())
                displayer.setInitialLaying(false);
        }
        else {
            // Manual mode only grows the screen and never shrinks it; e.g. a node at x 900 with
            // width 100 gives maxX 1000, so a smaller WIDTH_SCREEN becomes 1030.
            int maxX = 0;
            int maxY = 0;
            for(int i = 0; i < components.length; i++) {
                // Every component must be an AbstractNodeComponent, or the cast throws
                // ClassCastException; extents come from getAreaNode, not getBounds.
                Rectangle r = ((AbstractNodeComponent)components[i]).getAreaNode();
                maxX = Math.max(maxX, r.x + r.width);
                maxY = Math.max(maxY, r.y + r.height);
            }
            if(maxX + GAP_AROUND_SCREEN > WIDTH_SCREEN)
                WIDTH_SCREEN = maxX + GAP_AROUND_SCREEN;
            if(maxY + GAP_AROUND_SCREEN > HEIGHT_SCREEN)
                HEIGHT_SCREEN = maxY + GAP_AROUND_SCREEN;
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension preferredLayoutSize(Container parent) {
        // Also pushes the current shared size into the displayer, so both agree after each layout
        // pass.
        displayer.setScreenSize(new Dimension(WIDTH_SCREEN, HEIGHT_SCREEN));
        return new Dimension(WIDTH_SCREEN, HEIGHT_SCREEN);
    }

    public void removeLayoutComponent(Component comp) {}

    //Draw strucutre oval, lines between nodes
    public void drawStructure(Graphics g, Container parent) {
        // Only central nodes draw anything: a yellow halo around the node and lines to its top and
        // bottom lists.
        Component[] components = parent.getComponents();
        Graphics2D g2D = (Graphics2D)g;

        for(int i = 0; i < components.length; i++) {
            AbstractNodeComponent node = (AbstractNodeComponent)components[i];
            if(node.isCentral) {
                Rectangle rect = node.getBounds();
                g.setColor(Color.yellow);
                // The ellipse is 1.5 times the node size and offset by a quarter, so it is centred
                // on the node; a 100x40 node at (200,100) gives an ellipse at (175,90) sized
                // 150x60.
                Ellipse2D.Double e1 = new Ellipse2D.Double(rect.x - rect.width / 4, rect.y - rect.height / 4 , (int)(rect.width*1.5), (int)(rect.height*1.5));
                Area a1 = new Area(e1);
                Rectangle2D.Double r1 = new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
                // Removing the node rectangle leaves a ring, so the yellow fill does not paint
                // over the node itself.
                a1.subtract(new Area(r1));
                g2D.fill(a1);
                g.setColor(Color.black);
                g.drawOval(rect.x - rect.width / 4, rect.y - rect.height / 4, (int)(rect.width*1.5), (int)(rect.height*1.5));

                drawLines(g, node.listTop, node, true);
                drawLines(g, node.listBottom, node, false);
            }
        }
    }

    //Initial arrange of nodes
    public static void setInitialPosition(AbstractNodeComponent parentNode, AbstractNodeComponent node, Rectangle parentNodeRect) {
        // Recursive; a null parentNode marks the root, and parentNodeRect is the occupied area of
        // the structure the recursion came from, used to place same-plane nodes to its right.
        Rectangle topRect = null;
        Rectangle bottomRect = null;

        int nodeX = 0, nodeY = 0;

        if(node == null)
            return;

        AbstractNodeComponent[] listTop = node.listTop;
        AbstractNodeComponent[] listBottom = node.listBottom;

        // getRect gives the total rectangle of a row, which setPositions later moves into place.
        if(listTop != null)
            topRect = node.getRect(listTop);
        if(listBottom != null)
            bottomRect = node.getRect(listBottom);

        Dimension dim = node.getPreferredSize();
        // The 1.5 factor matches the halo size and is used only to centre the root; with
        // WIDTH_SCREEN 800 and a 100-pixel-wide node, nodeWidth is 150 and nodeX is 400 - 75 =
        // 325.
        int nodeWidth = (int)(dim.width*1.5);
        int nodeHeight = (int)(dim.height*1.5);

        if(parentNode == null) {   //root - central node
            nodeX = WIDTH_SCREEN/2 - nodeWidth/2;
            nodeY = HEIGHT_SCREEN/2 - nodeHeight/2;
        }
        else {
            Rectangle parentChildrenTopRect = null;
            // Under a top neighbour the node is centred on the area of its bottom inherited nodes,
            // under a bottom neighbour on its top inherited nodes; if that area is null, nodeX
            // stays 0 unless set below.
            if(parentNode.isTop)
                parentChildrenTopRect = node.getAreaBottomInheritedNodes();
            else if(parentNode.isBottom)
                parentChildrenTopRect = node.getAreaTopInheritedNodes();
            if(parentChildrenTopRect != null)
                nodeX = parentChildrenTopRect.x + parentChildrenTopRect.width / 2 - dim.width / 2;
            if(parentNode.isTop) {
                // Placed GAP to the right of parentNodeRect, plus d, half the spare width of its
                // occupied area, so the node sits centred in that area; y is GAP below the parent.
                if(node.isSamePlain) {
                    int d = (node.getOccupiedArea().width - dim.width) / 2;
                    nodeX = parentNodeRect.x + parentNodeRect.width + GAP + d;
                    nodeY = parentNode.getBounds().y + parentNode.getBounds().height + GAP;
                }
                else if(node.hasBottomNodes() > 0)  //TOP with BOTTOM
                    nodeY = parentNode.getBounds().y - GAP - bottomRect.height - GAP - dim.height;
                else
                    nodeY = parentNode.getBounds().y - GAP - parentNode.getBounds().height - GAP - dim.height;
            }
            else if(parentNode.isBottom) {
                if(node.isSamePlain) {
                    int d = (node.getOccupiedArea().width - dim.width) / 2;
                    nodeX = parentNodeRect.x + parentNodeRect.width + GAP + d;
                    // Here y is measured from the height of the parent's first central node.
                    nodeY = parentNode.getBounds().y - GAP - parentNode.listCentral[0].getBounds().height;
                }
                else if(node.hasTopNodes() > 0) //BOTTOM with TOP
                    nodeY = parentNode.getBounds().y + parentNode.getBounds().height + GAP + topRect.height + GAP;
                else
                    nodeY = parentNode.getBounds().y + parentNode.getBounds().height + GAP + GAP;
            }
        }

        // The node keeps its preferred size; the 1.5 values above are not applied to its bounds.
        node.setBounds(nodeX, nodeY, dim.width, dim.height);

        // The rows are placed relative to the node's new bounds, so this must come after
        // setBounds.
        setPositions(listTop, node, topRect, true);
        setPositions(listBottom, node, bottomRect, false);

        // The occupied area is read after the rows are placed and is passed down, so further
        // structures go to its right.
        Rectangle r = node.getOccupiedArea();
        if(listTop != null) {
            for(int i = 0; i < listTop.length; i++) {
                AbstractNodeComponent n = listTop[i];
                if(node.isNotInherited(n)) {
                    // Entries from index 1 on are laid out as further structures; entry 0 is not
                    // recursed into here.
                    if(n.listCentral != null && n.listCentral.length >= 2) {
                        for(int j = 1; j < n.listCentral.length; j++) {
                            setInitialPosition(n, n.listCentral[j], r);
                        }
                    }
                }
            }
        }

        if(listBottom != null) {
            for(int i = 0; i < listBottom.length; i++) {
                AbstractNodeComponent n = listBottom[i];
                if(node.isNotInherited(n)) {
                    if(n.listCentral != null && n.listCentral.length >= 2) {
                        for(int j = 1; j < n.listCentral.length; j++) {
                            setInitialPosition(n, n.listCentral[j], r);
                        }
                    }
                }
            }
        }
    }   //end - setInitialPosition

    //Set positions of list components; the given rectangle is moved in place and returned
    public static Rectangle setPositions(AbstractNodeComponent[] list, AbstractNodeComponent node, Rectangle totalRectangle, boolean isTop) {
        // A null rectangle places nothing and returns null; whenever it is not null, list must not
        // be null either, since list.length is read.
        if(totalRectangle == null)
            return null;

        Rectangle r = node.getBounds();
        Rectangle ret = totalRectangle;
        int startX = 0, startY = 0;

        // The row is centred on the node; a node at x 300 with width 100 and a row 260 wide gives
        // startX 350 - 130 = 220.
        startX = r.x + r.width/2 - totalRectangle.width/2;
        ret.x = startX;
        // A top row ends GAP above the node and a bottom row starts GAP below it; for a bottom row
        // the returned y is the row's lower edge, while the nodes start at startY.
        if(isTop) {
            startY = r.y - GAP - totalRectangle.height;
            ret.y = startY;
        }
        else {
            startY = r.y + r.height + GAP;
            ret.y = startY + totalRectangle.height;
        }
        if(list.length > 0) {
            for(int i = 0; i < list.length; i++) {
                AbstractNodeComponent n = list[i];
                // Inherited nodes keep their position and take up no horizontal space in the row.
                if(node.isNotInherited(n)) {
                    Rectangle r1 = n.getBounds();
                    n.setBounds(startX, startY, r1.width, r1.height);
                    // Siblings are spaced 25 pixels apart.
                    startX += r1.width + 25;
                }
            }
        }
        return ret;
    }   //end - setPositions

    //Move structure on drop event
    public static void moveStructure(AbstractNodeComponent source, AbstractNodeComponent node, Point from_Location) {
        boolean sec = false;
        double x = 0, y = 0;
        AbstractNodeComponent[] nodeTop = node.listTop;
        AbstractNodeComponent[] nodeBottom = node.listBottom;

        // source is the dragged node, which is already at its new place, so the delta is its new
        // location minus the old one; moving from (100,100) to (130,90) gives (30,-10).
        int deltaX = source.getBounds().x - from_Location.x;
        int deltaY = source.getBounds().y - from_Location.y;

        for(int i = 0; nodeTop != null && nodeTop.length > 0 && i < nodeTop.length && !sec; i++)
            if(nodeTop[i].listCentral[0] != node)
                sec = true;
        for(int i = 0; nodeBottom != null && nodeBottom.length > 0 && i < nodeBottom.length && !sec; i++)
            if(nodeBottom[i].listCentral[0] != node)
                sec = true;

        // The same delta moves the central node and its non-inherited neighbours, and source is
        // skipped so it does not move twice.
        if(node != source)
            node.setLocation(node.getLocation().x + deltaX, node.getLocation().y + deltaY);
        if(nodeTop != null) {
            for(int i = 0; i < nodeTop.length; i++) {
                AbstractNodeComponent n = nodeTop[i];
                if(n != source && node.isNotInherited(n))
                    n.setLocation(n.getLocation().x + deltaX, n.getLocation().y + deltaY);
            }
        }
        if(nodeBottom != null) {
            for(int i = 0; i < nodeBottom.length; i++) {
                AbstractNodeComponent n = nodeBottom[i];
                if(n != source && node.isNotInherited(n))
                    n.setLocation(n.getLocation().x + deltaX, n.getLocation().y + deltaY);
            }
        }

    }   //end - moveStructure

    //Shift the drawing into the display
    public static void shiftOnPositiveDisplay(Component[] comps) {
        int shiftX = 0;
        int shiftY = 0;

        // These starting values mean extents are only found correctly for coordinates within plus
        // or minus 100000.
        int minX = 100000;
        int minY = 100000;
        int maxX = -100000;
        int maxY = -100000;
        //Determination of MAX bounds
        for(int i = 0; i < comps.length; i++) {
            AbstractNodeComponent node = (AbstractNodeComponent)comps[i];
            Rectangle r = node.getAreaNode();
            minX = Math.min(minX, r.x);
            minY = Math.min(minY, r.y);
            maxX = Math.max(maxX, r.x + r.width);
            maxY = Math.max(maxY, r.y + r.height);
        }
        //Shift
        int left = GAP_AROUND_SCREEN;
        int top = GAP_AROUND_SCREEN;
        int right = WIDTH_SCREEN - GAP_AROUND_SCREEN;
        int bottom = HEIGHT_SCREEN - GAP_AROUND_SCREEN;
        int leftO = GAP_AROUND_SCREEN;
        int topO = GAP_AROUND_SCREEN;
        int rightO = AbstractGraphDisplayer.ORIGINAL_WIDTH - GAP_AROUND_SCREEN;
        int bottomO = AbstractGraphDisplayer.ORIGINAL_HEIGHT - GAP_AROUND_SCREEN;

        // A drawing narrower than the original width is centred in it, and WIDTH_SCREEN is reset
        // to that width; e.g. with width 800 and a drawing from 500 to 700, shiftX is 30 + 370 -
        // 100 - 500 = -200, so it spans 300 to 500. A drawing wider than the current area moves to
        // the left margin, and the width is fitted to it.
        if(maxX - minX < right - left) {     //to center plain into the screen
            if(maxX - minX < rightO - leftO) {
                shiftX = ((leftO + (rightO - leftO)/2 - (maxX - minX)/2) - minX);
                WIDTH_SCREEN = AbstractGraphDisplayer.ORIGINAL_WIDTH;
            }
            else
                shiftX = left + (right - left)/2 - (maxX - minX)/2 - minX;
        }
        else {      //erase empty area
            shiftX = left - minX;
            WIDTH_SCREEN = GAP_AROUND_SCREEN + (maxX - minX) + GAP_AROUND_SCREEN;
        }

        if(maxY - minY < bottom - top) {
            if(maxY - minY < bottomO - topO) {
                shiftY = ((topO + (bottomO - topO)/2 - (maxY - minY)/2) - minY);
                HEIGHT_SCREEN = AbstractGraphDisplayer.ORIGINAL_HEIGHT;
            }
            else
                shiftY = top + (bottom - top)/2 - (maxY - minY)/2 - minY;
        }
        else {      //erase empty area
            shiftY = top - minY;
            HEIGHT_SCREEN = GAP_AROUND_SCREEN + (maxY - minY) + GAP_AROUND_SCREEN;
        }

        // Extents were measured with getAreaNode, but the shift is applied to getBounds.
        for(int i = 0; i < comps.length; i++) {
            AbstractNodeComponent node = (AbstractNodeComponent)comps[i];
            Rectangle r = node.getBounds();
            node.setBounds(r.x + shiftX, r.y + shiftY, r.width, r.height);
        }
    }   //end - shiftOnPositiveDisplay

    //Draw broken line
    private void paintBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {
        // Draws one straight segment with a default BasicStroke, and that stroke stays set on g
        // for later drawing.
        Graphics2D g2D = (Graphics2D)g;
        BasicStroke stroke = new BasicStroke();
        g2D.setStroke(stroke);
        Line2D.Double line = new Line2D.Double(x1, y1, x2, y2);
        g2D.draw(line);
    }   //end - paintBrokenLine

    //Draw lines
    private void drawLines(Graphics g, AbstractNodeComponent[] list, AbstractNodeComponent node, boolean isTop) {
        // For each neighbour it may draw a red strike line, then picks the line colour, finds the
        // endpoints, goes around a blocking sibling if needed, and ends with a label circle and an
        // arrowhead.
        int startX = 0, startY = 0;
        int endX, endY;

        if(list != null && list.length > 0) {
            for(int i = 0; i < list.length; i++) {
                AbstractNodeComponent n = list[i];
                // The red line spans from 35 to 97 percent of the node's width, at half its height
                // with one child component and at a third with two; otherwise startY keeps its
                // earlier value.
                if(n.isRedLine) {
                    Rectangle r1 = n.getBounds();
                    startX = r1.x + (int)(r1.width*0.35);
                    if(n.getComponentCount() == 1)
                        startY = r1.y + r1.height/2;
                    else if(n.getComponentCount() == 2)
                            startY = r1.y + r1.height/3;
                    int endLineX = r1.x + r1.width - (int)(r1.width*0.03);
                    g.setColor(Color.red);
                    g.drawLine(startX, startY, endLineX, startY);
                }

                // node must be a SupercedureNode; the colour is chosen by priority: delivered is
                // red, position 0 uses the add colour, 1 the cancel colour, then quantity, else
                // black.
                if(((SupercedureNode)node).isDeliveredSupercedure)
                    g.setColor(Color.red);
                else if(node.centralPurePosition == 0)
                    g.setColor(GenealogyDisplayer.colorAdd);
                else if(node.centralPurePosition == 1)
                    g.setColor(GenealogyDisplayer.colorCancel);
                else if(((SupercedureNode)node).isQuantitySupersedure)
                    g.setColor(GenealogyDisplayer.colorQuantity);
                else
                    g.setColor(Color.black);

                // A top line runs from the bottom centre of n to a quarter of the node's height
                // above it, the halo's top edge; a bottom line runs from the halo's bottom edge to
                // the top centre of n.
                if(isTop) {
                    Rectangle r1 = n.getBounds();
                    startX = r1.x + r1.width/2;
                    startY = r1.y + r1.height;
                    Rectangle r2 = node.getBounds();
                    endX = r2.x + r2.width/2;
                    endY = r2.y - (int)(r2.height*0.25);
                }
                else {
                    Rectangle r2 = node.getBounds();
                    startX = r2.x + r2.width/2;
                    startY = r2.y + r2.height + (int)(r2.height*0.25);
                    Rectangle r1 = n.getBounds();
                    endX = r1.x + r1.width/2;
                    endY = r1.y;
                }

                //Draw line, going around an intersected sibling node
                boolean isIntersection = false;
                Rectangle rIntersection = null;
                // Each other non-inherited sibling is tested against the segment shortened by 3
                // pixels at each end; nothing is tested when node.isFirst, and the last sibling
                // that intersects wins.
                for(int k = 0; k < list.length; k++) {
                    Rectangle2D.Double r = new Rectangle2D.Double();
                    r.setRect(list[k].getBounds());
                    if(!node.isFirst && node.isNotInherited(list[k]) && n != list[k])
                        if(r.intersectsLine(startX, startY + 3, endX, endY - 3)) {
                            isIntersection = true;

                            rIntersection = list[k].getBounds();
                        }
                }
                if(!isIntersection) {
                    if(((SupercedureNode)node).isDeliveredSupercedure)
                        paintBrokenLine(g, startX, startY, endX, endY);
                    else
                        g.drawLine(startX, startY, endX, endY);
                }
                else {
                    // The detour has three legs through a column 12 pixels left of the blocking
                    // sibling, from 3 pixels above its top to 3 pixels below its bottom.
                    if(((SupercedureNode)node).isDeliveredSupercedure) {
                        paintBrokenLine(g, startX, startY, rIntersection.x - 12, rIntersection.y - 3);
                        paintBrokenLine(g, rIntersection.x - 12, rIntersection.y - 3, rIntersection.x - 12, rIntersection.y + rIntersection.height + 3);
                        paintBrokenLine(g, rIntersection.x - 12, rIntersection.y + rIntersection.height + 3, endX, endY);
                    }
                    else {
                        g.drawLine(startX, startY, rIntersection.x - 12, rIntersection.y - 3);
                        g.drawLine(rIntersection.x - 12, rIntersection.y - 3, rIntersection.x - 12, rIntersection.y + rIntersection.height + 3);
                        g.drawLine(rIntersection.x - 12, rIntersection.y + rIntersection.height + 3, endX, endY);
                    }
                }

                // After a detour, the label and arrow are placed on the last leg.
                if(isIntersection) {
                    startX = rIntersection.x - 12;
                    startY = rIntersection.y + rIntersection.height;
                }

                // Midpoint of the final leg; note that drawCircle takes y before x.
                int midX = startX + (endX - startX) / 2;
                int midY = startY + (endY - startY) / 2;
                drawCircle(g, (SupercedureNode)n, (SupercedureNode)node, midY, midX, 20, 20);

                // Arrow builds a four-point polygon from the leg's endpoints, and it is filled in
                // the current line colour.
                Arrow ar = new Arrow(startX, startY, endX, endY);
                g.fillPolygon(ar.getXPoints(), ar.getYPoints(), 4);
            }
        }
    }   //end - drawLines

    //Resolve intersections
    public void resolveIntersections(Component[] comps) {
         // Collects the central nodes and repeats passes until a pass reports no overlapping pair.
         if(comps == null)
            return;
        Vector v = new Vector();
        //Select central components
        for(int i = 0; i < comps.length; i++) {
            AbstractNodeComponent node = (AbstractNodeComponent)comps[i];
            if(node.isCentral)
                v.addElement(node);
        }

        boolean notFinish = true;
        int p = 0;
        do {
            notFinish = checkAndResolveIntersections(v);
            p++;
        } while(notFinish);
    } //end - resolveIntersections

    public void drawCircle(Graphics g, SupercedureNode node, SupercedureNode node_parent, int midY, int midX, int a, int b) {
        Double qC = null;
        String label = null;
        // For central positions 0 and 1 the parent's quantity change is shown, otherwise the
        // neighbour's.
        if(node_parent.centralPurePosition == 0 || node_parent.centralPurePosition == 1) {
            qC = new Double(node_parent.actualQtyChangeValue);
        }
        else {
                 double j = node.actualQtyChangeValue;
                qC = new Double(j);
        }

        // A value of exactly 1 gets no label.
        if(qC.doubleValue() == 1)
            return;

        // A negative value shows the session's text for "as required" instead of a number; if the
        // text service throws IMANException, the label stays null.
        if(qC.doubleValue() < 0) {  //AS REQUIRED
            try {
                label = node.getIMANSession().getTextService().getTextValue("k_asReqStr");
            } catch(IMANException ex) {}
        }
        else {
            // Trailing zeros after the point are removed, so Double.toString gives "2.0", which
            // becomes "2", while "2.5" is kept.
            label = qC.toString();
            int i = label.indexOf('.');
            int k = i + 1;
            for(; k < label.length() && label.charAt(k) == '0'; k++);
            if(k == label.length())     //only zeros after '.'
                label = label.substring(0, label.indexOf('.'));
        }

        g.setFont(new Font("Courier New", Font.PLAIN, 10));
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(label);
        int height = fm.getAscent();
        // The oval is the text width plus 6 wide and b tall, centred on the midpoint.
        width += 6;
        int top = midY - b/2;
        int left = midX - width/2;
        // The current line colour is saved, so after the white fill the outline and text match the
        // line.
        Color red = g.getColor();
        g.setColor(Color.white);
        g.fillOval(left, top, width, b);
        g.setColor(red);
        g.drawOval(left, top, width, b);
        g.drawString(label, left + width/2 - fm.stringWidth(label)/2, top + b/2 + height/2);
    }   //end - drawCircle

    /**
     * Compares every pair, resolves the first overlapping pair, and returns true at once, because
     * setting the flag ends both loops; it returns false only when no pair overlaps.
     */
    private boolean checkAndResolveIntersections(Vector v) {
        boolean isIntersection = false;
        int i = 0;
        while(i < v.size() && !isIntersection) {
            AbstractNodeComponent n1 = (AbstractNodeComponent)v.elementAt(i);
            for(int j = i + 1; j < v.size() && !isIntersection; j++) {
                AbstractNodeComponent n2 = (AbstractNodeComponent)v.elementAt(j);
                if(n1.isThereIntersection(n2)) {
                    n1.resolveIntersection(n2);
                    isIntersection = true;
                }
            }
            if(!isIntersection)
                i++;
            else
                i = 0;
        }
        return isIntersection;
    }
}
