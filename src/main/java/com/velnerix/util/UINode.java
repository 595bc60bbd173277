package com.velnerix.util;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * UINode is a JToggleButton that is also treated as a node in a tree.
 * Each node is linked to its parent, its first child and its siblings,
 * which makes up a true tree structure.
 **/
public class UINode extends JToggleButton{
	/**
	 * OUTWARD and INWARD are compared by value. Any direction other than OUTWARD gives the
	 * pre-order walk.
	 */
	public static int OUTWARD = 1;
	public static int INWARD = 2;
	
	protected UINode parent = null;
	protected UINode child = null;
	protected UINode prev = null;
	protected UINode next = null;
	protected boolean state;
	/**
	 * constructs a new UINode
	 * @param label String- the label of the button
	 * @param iconIn Icon- the icon of the button - can be null
	 */
	public UINode(String label, Icon iconIn){
		super(label, iconIn, false);
	}
	/**
	 * insert a node into this structure as the first child of the parent passed in
	 * @param parent UINode- the parent node this node will be a child of
	 */
	public void insertNode(UINode parent){
		// With a null parent, the node is left unlinked.
		if(parent == null){
			return;
		}
		this.prev = null;
		this.next = null;
		if(parent.child != null){
			UINode sib = parent.child;
			// insert as a head
			parent.child = this;
			this.parent = parent;
			// now change the siblings
			this.next = sib;
			sib.prev = this;
		}else{
			parent.child = this;
			this.parent = parent;
		}
	}
	/**
	 * remove a node from this structure without removing any limbs
	 */
	public void removeNode(){
		if(this == null){
			return;
		}
		// unlink this node from its siblings
		if(prev != null){
			prev.next = next;
			if(next != null){
				next.prev = prev;
			}
		}
		// if this node is the head child then the next sibling becomes the head
		if(parent != null && parent.child == this){
			parent.child = next;
			if(next != null){
				next.prev = null;
			}
		}
	}
	/**
	 * remove all the sub nodes to this node; currently does nothing
	 */
	public void removeLimb(){
	}
	/**
	 * traverses the tree from this node upwards to return the ultimate node
	 * from this chain. This will get the root node for the tree.
	 * @return UINode- the root node of this chain of nodes
	 */
	public UINode getRoot(){
		UINode node = this;
		boolean traverse = true;
		// don't traverse if there are no elements
		if(node == null){
			return node;
		}
		while(traverse){
			if(node.parent == null){
				traverse = false;
			}else{
				node = node.parent;
			}
		}
		return node;
	}
	/**
	 * traverses all the nodes in this chain outwards or inwards until all the
	 * nodes have been traversed
	 * @param pos UINode- the last known node in this chain traversed.
	 * @param direction int- the direction constant, UINode.OUTWARD or else inward
	 * @return UINode- the next node in that direction after the pos node passed in,
	 * or null when all the nodes have been traversed
	 */
	public UINode traverse(UINode pos, int direction){
		UINode retNode = this;
		if(direction == UINode.OUTWARD){
			// just return the most bottom child of the leftmost branch (a post-order traversal)
			if(pos == null){
				// The post-order walk starts at the deepest node down the first-child chain.
				while(retNode.child != null){
					retNode = retNode.child;
				}
			// return the next sibilings most child element going till this child and the parent
			// have been traversed.
			}else{
				UINode traverse = pos;
				// The start node comes last in post-order, so reaching it ends the walk.
				if(traverse == this){
					// reached the end of the chain
					retNode = null;
				}else if(traverse.next != null){
					// The next sibling's deepest first descendant is visited before any parent.
					retNode = traverse.next;
					while(retNode.child != null){
						retNode = retNode.child;
					}
				}else if(traverse.parent == null){
					// reached the end of the chain
					retNode = null;
				}else{
					// A parent is visited after its last child.
					retNode = traverse.parent;
				}
			}
		}else{
			// any other direction is a pre-order traversal
			if(pos != null){
				if(pos.child != null){
					retNode = pos.child;
				}else if(pos == this){
					// reached the end of the chain
					retNode = null;
				}else if(pos.next != null){
					retNode = pos.next;
				}else{
					UINode par = pos.parent;
					// Climb until an ancestor has a next sibling. Stopping at this node keeps the
					// walk inside the limb. For example, for A with children B (child C) and D,
					// the order is A, B, C, D, and after D the walk returns null.
					while(par != this && (par.next == null)){
						par = par.parent;
					}
					if(par == this){
						retNode = null;
					}else{
						retNode = par.next;
					}
				}
			}
		}
		return retNode;
	}
	/**
	 * returns the number of immediate children of this node
	 * @return int- the number of children
	 */
	public int getNumberOfChildren(){
		int children = 0;
		// traverse the immediate sibilings of the head child
		for(UINode child=this.child; child != null; child=child.next){
			children++;
		}
		return children;
	}
	/**
	 * return if this node has any children
	 * @return boolean- true if this node has children, else false
	 */
	public boolean amIaParent(){
		boolean retVal = false;
		if(child != null){
			retVal = true;
		}
		return retVal;
	}
	/**
	 * ask what is the extended size of the limb
	 * @return Rectangle- the bounds of this whole limb
	 */
	public Rectangle askLimbSize(){
		// The minimum starts at the largest int and the maximum at the smallest int. Nodes at (0,0,50,20)
		// and (18,30,40,20) give x 0, y 0, width 58 and height 50.
		int xPos = Integer.MAX_VALUE;
		int yPos = Integer.MAX_VALUE;
		int length = Integer.MIN_VALUE;
		int height = Integer.MIN_VALUE;
		Rectangle rect = new Rectangle();
		// traverse all the elements of this structure and
		// grow the bounds to cover each of them
		for(UINode node=traverse(null, INWARD); node != null; node = traverse(node, INWARD)){
			Rectangle bounds = node.getBounds();
			if(bounds.x < xPos){
				xPos = bounds.x;
			}
			if(bounds.y < yPos){
				yPos = bounds.y;
			}
			if(bounds.x + bounds.width > length){
				length = bounds.x + bounds.width;
			}
			if(bounds.y + bounds.height > height){
				height = bounds.y + bounds.height;
			}
		}
		rect.x = xPos;
		rect.y = yPos;
		rect.width = length - xPos;
		rect.height = height - yPos;
		return rect;
	}
	/**
	 * select this node and return this node as the point you want to check for
	 * @param x int- the x position to check at
	 * @param y int- the y position to check at
	 * @return UINode- the node that is at the x,y position passed in
	 */
	public UINode select(int x, int y){
		// The first node in pre-order that contains the point wins, and only that node is marked.
		for(UINode node=traverse(null, INWARD); node != null; node = traverse(node, INWARD)){
			Rectangle bounds = node.getBounds();
			if(bounds.contains(x, y)){
				node.setSelect(true);
				return node;
			}
		}
		return null;
	}
	/**
	 * sets the select status of this Node
	 * @param state boolean- the selected status of this node 
	 */
	public void setSelect(boolean state){
		// This only sets the state field. The toggle button's own selection is not changed.
		this.state = state;
	}
}
