package com.velnerix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * TreeLookNodeLayout is a simple LayoutManager designed to deal with 
 * a simple UINodeTree where this selected layout is simply a left to
 * right (indenting) list.
 **/
public class TreeLookNodeLayout implements InterfaceUINodeLayout, LayoutManager{
	protected int gap = GAP;
	public static final int GAP = 10;
	public static final int OFFSET = 8; // extra indent of the children from their parent
	/**
	 * Holds the running y position between recursive calls. After a child limb is laid out it
	 * holds the y just below that limb's last leaf plus gap, so the next sibling starts there.
	 */
	private int yPosition = 0;
	private Color color = Color.white;
	/**
	 * Creates a new TreeLookNodeLayout object.
	 */
	public TreeLookNodeLayout(){
	}
	/**
	 * not implemented but necessary because LayoutManager interface
	 */
	public void addLayoutComponent(String name, Component c){
	}
	/**
	 * not implemented but necessary because LayoutManager interface
	 */
	public void removeLayoutComponent(Component c){
	}
	/**
	 * set the colour of the structure drawing
	 * @param Color the colour of the structure
	 */
	public void setColor(Color color){
		this.color = color;
	}
	/**
	 * return the colour of the structure drawing
	 */
	public Color getColor(){
		return color;
	}
	/**
	 * what is the preferred sized layout for this limb
	 * @param Container the panel to overlay
	 * @return Dimension the preferred size for the limb 
	 **/
	public Dimension preferredLayoutSize(Container parent){
		Dimension size = new Dimension(0, 0);
		AbstractUINode root = getRoot(parent);
		if(root == null){
			return size;
		}else{
			Rectangle r = root.getLimbBounds();
			size.width 	= r.width;
			size.height = r.height;
		}
		return size;
	}
	/**
	 * not required
	 */
	public Dimension minimumLayoutSize(Container parent){
		return new Dimension(0,0);
	}
	/**
	 * layout the structure from the root node of this structure
	 * @param Container the containing panel to overlay
	 **/
	public void layoutContainer(Container parent){
		AbstractUINode root = getRoot(parent);
		if(root == null){
			return;
		}
		// set all the node sizes and positions
		setNodesPosition(root, 0, 0);
		// This just ensures there is an element of centring to the display
		positionToDisplay(root, parent);
	}
	/**
	 * return the root UINode of this structure
	 * @param Container the containing panel to overlay
	 * @return the root UINode of this structure.
	 **/
	public AbstractUINode getRoot(Container parent){
		if(parent.getComponentCount() == 0){
			return null;
		}
		// Component 0 must be an AbstractUINode, or this cast throws. Any node in the tree leads
		// to the same root.
		Component c = parent.getComponent(0);
		return ((AbstractUINode)c).getRoot();
	}
	/**
	 * sets the node bounds based on their structure
	 * @param UINode the root of the structure to also layout
	 * @param int the x Offset for this strcuture
	 * @param int the y Offset for this strcuture
	 **/
	private void setNodesPosition(AbstractUINode node, int xOffset, int yOffset){
		if(node == null){
			return;
		}else{
			// set the size of this component
			Dimension preferred = node.getPreferredSize();
			node.setBounds(xOffset, yOffset, preferred.width, preferred.height);
			// now get the new position of this guy
			Point actual = node.getLocation();
			Dimension compSize = node.getPreferredSize();
			
			// the children are indented from the parent by GAP plus OFFSET
			// and start GAP below the parent
			int newX = actual.x + gap + OFFSET;
			// Children start one gap below this node and are indented by gap plus OFFSET. For
			// example, a node at 0,0 with height 20 puts its first child at 18,30.
			yPosition = actual.y + compSize.height + gap;
			// set a temp x position
			int tempX = newX;
			// loop over all the children assuming there is one
			
			for(AbstractUINode child = node.child; child != null; child = child.next){
				// recurse into children that have children of their own
				if(child.isParent()){
					// The recursive call resets yPosition under this child and advances it past
					// the child's whole limb, so the following sibling is placed below it.
					setNodesPosition(child, tempX, yPosition);
				}else{
					Dimension dims = child.getPreferredSize();
					child.setBounds(tempX, yPosition, dims.width, dims.height);
					// A leaf of height 20 placed at y 30 moves the next sibling to y 60.
					yPosition += (gap + dims.height);
				}
			}
		}
	}
	/**
	 * From the two bounds find a mid point to approximately
	 * display all the structure
	 * @param UINode root of the structure
	 * @param Container the containing panel to overlay
	 **/
	protected void positionToDisplay(AbstractUINode root, Container parent){
		Dimension dimsC = parent.getSize();
		Rectangle limb = root.getLimbBounds();
		int newX = 0;
		int newY = 0;
		if(limb.width < dimsC.width){
			// newX is a shift from the limb's current left edge. For a container width of 400 and
			// a limb at x 0 with width 200, the shift is 100, which centres the limb. A limb as
			// wide as the container or wider is moved so its left edge sits at 0.
			newX = ((dimsC.width - limb.width)/2) - limb.x;
		}else{
			newX = (limb.x) * -1;
		}
		if(limb.height < dimsC.height){
			newY = ((dimsC.height - limb.height)/2) - limb.y;
		}else{
			newY = ((limb.y) * -1);
		}
		root.moveLimb(newX, newY);
	}
	/*
	 * draws the structure of this structure
	 * @param Graphics the graphics context from repaint.
	 * @param Container the containing panel to overlay
	 **/
	public void drawStructure(Graphics g, Container parent){
		int bx = 0;
		int by = 0;
		int tx = 0;
		int ty = 0;
		int lastX = 0;
		int lastY = 0;
		int endX = 0;
		int endY = 0;
		AbstractUINode root = getRoot(parent);
		if(root == null){
			return;
		}
		g.setColor(color);
		// Pre-order walk from the root: each node draws the connectors to its own children.
		for(AbstractUINode child, node = root.traverse(null, AbstractUINode.INWARD); 
				node != null; node = root.traverse(node, AbstractUINode.INWARD)){
			
			// now iterate for each child and draw a line to this guy
			for(child = node.child; child != null; child = child.next){
				// get the child location
				Rectangle bounds = child.getBounds();
				bx = bounds.x;
				by = (bounds.y + (bounds.height/2));
				// Children sit gap plus OFFSET right of their parent, so this stub ends at parent
				// x plus OFFSET. For a parent at x 0 and a child at x 18, the spine is at x 8.
				tx = bx - gap;
				ty = by;
				// used to draw the spine of the tree
				if(child == node.child){
					lastX = tx; 
					// The spine runs from the top edge of the first child down to the middle of
					// the last child.
					lastY = (ty-(bounds.height/2));
				}
				if(child.next == null){
					endX = tx;
					endY = ty;
				}
				// draw the line
				g.drawLine(bx, by, tx, ty);
			}
			if(node.child != null){
				// A spine of zero length is not drawn.
				if(lastY != endY){
					g.drawLine(lastX, lastY, endX, endY);
				}
				// draw the line to connect the parent to the child
				Rectangle bounds = node.getBounds();
				// The 8 matches OFFSET, so this drop line meets the spine drawn at child x minus
				// gap.
				bx = bounds.x + 8;
				by = bounds.y + bounds.height;
				tx = bx;
				// The drop line covers the gap between the parent's bottom edge and its first
				// child's top edge.
				ty = by + gap;
				g.drawLine(bx, by, tx, ty);
			}
		}
	}
}
