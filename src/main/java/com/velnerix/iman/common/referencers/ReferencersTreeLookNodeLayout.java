/*
 * Paints the connector lines of a referencer tree drawn as an indented outline, on top of the node
 * components that the inherited layout places. drawStructure starts at the container's root and
 * walks the nodes, colouring each ReferencerUINode by its type. It draws a stub to the left of
 * each child and a segment joining the first and last stubs. It also draws a short drop line below
 * the parent. The setters change the colours used on later paints.
 */
package com.velnerix.iman.common.referencers;

import com.velnerix.util.AbstractUINode;
import com.velnerix.util.TreeLookNodeLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ReferencersTreeLookNodeLayout extends TreeLookNodeLayout {

    private Color whereUsedColor = SystemColor.activeCaptionText;
    private Color whereReferencedColor = SystemColor.activeCaption;

    public void drawStructure(Graphics g, Container container) {
        int topx = 0;
        int leftx = 0;
        int bottomx = 0;
        int rightx = 0;
        int topy = 0;
        int lefty = 0;
        int bottomy = 0;
        int righty = 0;
        Rectangle rect = null;
        int x = 0;
        int y = 0;
        int target_x = 0;
        int target_y = 0;
        AbstractUINode sub_node = null;
        AbstractUINode target = super.getRoot(container);
        // Without a root there is nothing to draw.
        if (target == null) {
            return;
        }
        for (AbstractUINode node = target.traverse(null, AbstractUINode.INWARD); node != null; node = target.traverse(node, AbstractUINode.INWARD)) {
            if (node instanceof ReferencerUINode) {
                // WHERE_USED is drawn in the where-used colour; every other type in the
                // where-referenced colour.
                if (((ReferencerUINode) node).getType() == ReferencersPanel.WHERE_USED) {
                    g.setColor(whereUsedColor);
                } else {
                    g.setColor(whereReferencedColor);
                }
            }
            for (sub_node = node.child; sub_node != null; sub_node = sub_node.next) {
                rect = sub_node.getBounds();
                x = rect.x;
                y = rect.y + rect.height / 2;
                // The stub runs back by gap from the child's left-edge midpoint. For example,
                // bounds x=40, y=100, height 20 with gap 10 draw from (40,110) to (30,110).
                target_x = x - gap;
                target_y = y;
                if (sub_node == node.child) {
                    leftx = target_x;
                    // Subtracting half the height starts the joining segment at the first child's
                    // top edge (y=100 in that example), not at its midpoint.
                    lefty = target_y - rect.height / 2;
                }
                if (sub_node.next == null) {
                    rightx = target_x;
                    righty = target_y;
                }
                g.drawLine(x, y, target_x, target_y);
            }
            if (node.child != null) {
                // The segment ends at the last child's midpoint, so even a single child gets a
                // segment from its top to its middle. Only a child shorter than 2 pixels gives
                // equal values and skips it.
                if (lefty != righty) {
                    g.drawLine(leftx, lefty, rightx, righty);
                }
                rect = node.getBounds();
                // The drop line starts 8 pixels in from the parent's left edge and runs gap pixels
                // below its bottom.
                x = rect.x + 8;
                y = rect.y + rect.height;
                g.drawLine(x, y, x, y + gap);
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
