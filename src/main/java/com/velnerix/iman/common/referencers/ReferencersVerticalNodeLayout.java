/*
 * Paints the connector lines of a referencer tree whose children sit below their parent, on top of
 * the node components that the inherited layout places. drawStructure starts at the container's
 * root and walks the nodes, colouring each ReferencerUINode by its type. It raises a stub above
 * each child and joins the first and last stubs with a bar. It also drops a line from the parent.
 * The setters change the colours used on later paints.
 */
package com.velnerix.iman.common.referencers;

import com.velnerix.util.AbstractUINode;
import com.velnerix.util.VerticalNodeLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ReferencersVerticalNodeLayout extends VerticalNodeLayout {

    private Color whereUsedColor = SystemColor.activeCaptionText;
    private Color whereReferencedColor = SystemColor.activeCaption;

    public void drawStructure(Graphics g, Container container) {
        int leftx = 0;
        int rightx = 0;
        int lefty = 0;
        int righty = 0;
        int topx = 0;
        int bottomx = 0;
        int topy = 0;
        int bottomy = 0;
        Rectangle rect = null;
        int x = 0;
        int y = 0;
        int target_x = 0;
        int target_y = 0;
        AbstractUINode sub_node = null;
        AbstractUINode target = super.getRoot(container);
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
                // The stub rises gap pixels from the child's top centre. For example, bounds x=0,
                // y=100, width 40 with gap 10 draw from (20,100) to (20,90).
                x = rect.x + rect.width / 2;
                y = rect.y;
                target_x = x;
                target_y = y - gap;
                if (sub_node == node.child) {
                    leftx = target_x;
                    lefty = target_y;
                }
                if (sub_node.next == null) {
                    rightx = target_x;
                    righty = target_y;
                }
                g.drawLine(x, y, target_x, target_y);
            }
            if (node.child != null) {
                // The bar joins the tops of the first and last stubs, gap pixels above the
                // children. A single child gives equal x values, so no bar is drawn.
                if (leftx != rightx) {
                    g.drawLine(leftx, lefty, rightx, righty);
                }
                rect = node.getBounds();
                // The drop line runs gap pixels straight down from the parent's bottom centre.
                g.drawLine(rect.x + rect.width / 2, rect.y + rect.height, rect.x + rect.width / 2, rect.y + rect.height + gap);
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
