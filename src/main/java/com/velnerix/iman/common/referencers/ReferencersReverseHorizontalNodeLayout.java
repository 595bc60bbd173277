/*
 * Paints the connector lines of a referencer tree whose children sit to the left of their parent,
 * on top of the node components that the inherited layout places. drawStructure starts at the
 * container's root and walks the nodes, giving each ReferencerUINode a colour based on its type.
 * It joins each node's children to it with stubs, a vertical spine and a marker that depends on
 * the type. The two setters change the colours used on later paints.
 */
package com.velnerix.iman.common.referencers;

import com.velnerix.util.AbstractUINode;
import com.velnerix.util.ReverseHorizontalNodeLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ReferencersReverseHorizontalNodeLayout extends ReverseHorizontalNodeLayout {

    private Color whereUsedColor = SystemColor.activeCaptionText;
    private Color whereReferencedColor = SystemColor.activeCaption;

    public void drawStructure(Graphics g, Container container) {
        int topy = 0;
        int bottomy = 0;
        int middley = 0;
        Rectangle rect = null;
        int x = 0;
        int y = 0;
        int target_x = 0;
        int target_y = 0;
        int type = 0;
        AbstractUINode sub_node = null;
        AbstractUINode target = super.getRoot(container);
        if (target == null) {
            return;
        }
        // traverse is seeded with null and fed each node it returns until it yields null, which
        // visits the nodes in INWARD order.
        for (AbstractUINode node = target.traverse(null, AbstractUINode.INWARD); node != null; node = target.traverse(node, AbstractUINode.INWARD)) {
            if (node instanceof ReferencerUINode) {
                type = ((ReferencerUINode) node).getType();
                // Type 3 selects the where-used colour and later a square marker; any other type
                // selects the where-referenced colour and a diamond. A node of any other class
                // keeps the last colour set.
                if (type == 3) {
                    g.setColor(whereUsedColor);
                } else {
                    g.setColor(whereReferencedColor);
                }
            }
            for (sub_node = node.child; sub_node != null; sub_node = sub_node.next) {
                rect = sub_node.getBounds();
                // The stub runs from the child's right-edge midpoint gap pixels to the right. For
                // example, bounds x=10, y=20, width 50, height 30 with gap 10 draw from (60,35) to
                // (70,35).
                x = rect.x + rect.width;
                y = rect.y + rect.height / 2;
                target_x = x + gap;
                target_y = y;
                if (sub_node == node.child) {
                    topy = y;
                }
                if (sub_node.next == null) {
                    bottomy = y;
                }
                g.drawLine(x, y, target_x, target_y);
            }
            if (node.child != null) {
                // A single child leaves topy equal to bottomy, so no spine is drawn. Both the
                // spine and the line to the parent use the target_x left by the last child.
                if (topy != bottomy) {
                    g.drawLine(target_x, topy, target_x, bottomy);
                }
                rect = node.getBounds();
                x = rect.x;
                y = rect.y + rect.height / 2;
                g.drawLine(target_x, y, x, y);
                if (node instanceof ReferencerUINode) {
                    if (type == 3) {
                        g.setColor(Color.black);
                        // The marker is a 6x6 square centred on the join, filled black and then
                        // outlined in the where-used colour, which stays current afterward.
                        g.fillRect(target_x - 3, y - 3, 6, 6);
                        g.setColor(whereUsedColor);
                        g.drawRect(target_x - 3, y - 3, 6, 6);
                    } else {
                        // The diamond's points lie 4 pixels from the join on each side; the fifth
                        // point repeats the first to close the outline.
                        Polygon poly = new Polygon();
                        poly.addPoint(target_x + 4, y);
                        poly.addPoint(target_x, y - 4);
                        poly.addPoint(target_x - 4, y);
                        poly.addPoint(target_x, y + 4);
                        poly.addPoint(target_x + 4, y);
                        g.setColor(Color.black);
                        g.fillPolygon(poly);
                        g.setColor(whereReferencedColor);
                        g.drawPolygon(poly);
                    }
                }
            }
        }
    }

    public void setWhereUsedColor(Color inColor) {
        whereUsedColor = inColor;
    }

    public void setWhereReferencedColor(Color inColor) {
        whereReferencedColor = inColor;
    }
}
