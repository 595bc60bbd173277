/*
 * Makes a Swing label double as a node of a tree whose links live in the node itself: a parent, a
 * first child, and a doubly linked row of siblings through prev and next. insertNode and
 * removeNode keep those links and the label's place in its Swing container in step. traverse
 * provides the two walks that nearly every query, selection and move method is built on: pre-order
 * with INWARD, and leaves-first post-order with OUTWARD. Whole-tree methods first climb to the
 * root with getRoot and walk from there, while limb methods walk only the subtree under the node
 * they are called on. Selection is shown by swapping foreground and background colours, and paint
 * fills that background behind the text.
 */
package com.velnerix.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;

public class AbstractUINode extends JLabel {

	/**
	 * Direction codes for traverse; any value other than OUTWARD is handled the INWARD way.
	 */
	public static int OUTWARD = 1;
	public static int INWARD = 2;

	/**
	 * Supplies the default label foreground and background that setSelect(false) puts back.
	 */
	static JLabel staticLabel = new JLabel();

	/**
	 * child points only to the first child; later children are reached through the next and prev
	 * chain of that row.
	 */
	public AbstractUINode parent;
	public AbstractUINode child;
	public AbstractUINode prev;
	public AbstractUINode next;
	/**
	 * When true, paint fills the background itself before the label draws.
	 */
	protected boolean bgRequired = true;
	/**
	 * Set and cleared by HyperLinkEventHandler as the mouse enters or leaves.
	 */
	protected boolean cursorIn = false;
	protected boolean underLine = false;
	private boolean selected;

  //----------------------------------------------------------------------
  //     C O N S T R U C T O R
  //----------------------------------------------------------------------
	public AbstractUINode() {
		parent = null;
		child = null;
		prev = null;
		next = null;
		selected = false;
	}

	public AbstractUINode(String text, Icon icon) {
		this();
		setText(text);
		setIcon(icon);
	}
  //----------------------------------------------------------------------
  //     B A S I C   N O D E   F U N C T I O N S
  //----------------------------------------------------------------------
	// inserts this node as the first child of the given node
	public void insertNode(AbstractUINode node) {
		if (node == null) return;
		// The new node is pushed in front, and the old first child becomes its next sibling, so
		// earlier children stay reachable; inserting C into a node with children A, B gives C, A,
		// B.
		if (node.child != null) {
			AbstractUINode oldFirstChild = node.child;
			node.child = this;
			this.parent = node;
			this.next = oldFirstChild;
			oldFirstChild.prev = this;
		} else {
			node.child = this;
			this.parent = node;
		}
		// The node joins the same Swing container as its new parent so both are laid out and
		// painted together; if the parent is in no container, this node is not added to one.
		Container container = node.getParent();
		if (container != null) container.add(this);
	}

	// remove node from tree, with graphics
	public void removeNode() {
		if (this == null) return;
		setVisible(false);
		Container runningContainer = getParent();
		if (runningContainer != null) runningContainer.remove(this);
		// check next/prev list
		if (prev != null) {
			prev.next = next;
			if (next != null) next.prev = prev;
		}
		// check parent/child list
		if (parent != null && parent.child == this) {
			parent.child = next;
			if (next != null) next.prev = null;
		}
	}

	/**
	 * Removes descendants leaves first through the OUTWARD walk; that walk ends on climbing back
	 * to a direct child of this, so this node itself is removed only when it has no children.
	 */
	public void removeLimb() {
		AbstractUINode movingNode = traverse(null, AbstractUINode.OUTWARD);
		while (movingNode != null) {
			movingNode.removeNode();
			movingNode = traverse(movingNode, AbstractUINode.OUTWARD);
		}
	}
  //----------------------------------------------------------------------
  // G E T   N O D E   I N F O R M A T I O N
  //----------------------------------------------------------------------
	// use parent to walk up the tree to the root
	public AbstractUINode getRoot() {
		boolean running = true;
		AbstractUINode runningNode = this;
		if (runningNode == null) return runningNode;
		// Climbs parent links until one is null; a detached node is its own root.
		while (running) {
			if (runningNode.parent == null)
				running = false;
			else
				runningNode = runningNode.parent;
		}
		return runningNode;
	}

	/**
	 * Gives the depth of the whole tree, with the root at level 1, by a pre-order walk from the
	 * root that adds one per step down to a child and subtracts one per parent climbed back
	 * through. For R over A over B, the walk reaches level 3 at B, climbs back through A and R to
	 * level 1, and returns 3.
	 */
	public int askNumberOfLevels() {
		AbstractUINode node = getRoot();
		AbstractUINode nextNode = node;
		int level = 1;
		int maxLevel = 1;
		while (nextNode != null) {
			if (nextNode.child != null) {
				level++;
				maxLevel = Math.max(maxLevel, level);
				nextNode = nextNode.child;
			} else {
				if (nextNode == node) {
					nextNode = null;
				} else {
					if (nextNode.next != null) {
						nextNode = nextNode.next;
					} else {
						// At the last node of a row, climb until an ancestor has a next sibling,
						// dropping a level per step; reaching the root ends the walk.
						AbstractUINode exitNode = nextNode.parent;
						level--;
						while (exitNode != node) {
							if (exitNode.next != null) break;
							exitNode = exitNode.parent;
							level--;
						}
						if (exitNode == node) {
							nextNode = null;
						} else {
							nextNode = exitNode.next;
						}
					}
				}
			}
		}
		return maxLevel;
	}

	/**
	 * Collects the nodes at the given depth, with the root at 1, in pre-order using the same
	 * level-counting walk; a level below 1 or deeper than the tree gives an empty Vector.
	 */
	public Vector askLevelNodes(int level) {
		AbstractUINode node = getRoot();
		AbstractUINode nextNode = node;
		int moverLevel = 1;
		Vector levelNodes = new Vector();
		while (nextNode != null) {
			if (moverLevel == level) levelNodes.addElement(nextNode);
			if (nextNode.child != null) {
				moverLevel++;
				nextNode = nextNode.child;
			} else {
				if (nextNode == node) {
					nextNode = null;
				} else {
					if (nextNode.next != null) {
						nextNode = nextNode.next;
					} else {
						AbstractUINode exitNode = nextNode.parent;
						moverLevel--;
						while (exitNode != node) {
							if (exitNode.next != null) break;
							exitNode = exitNode.parent;
							moverLevel--;
						}
						if (exitNode == node) {
							nextNode = null;
						} else {
							nextNode = exitNode.next;
						}
					}
				}
			}
		}
		return levelNodes;
	}

	// returns the ancestor of node (or node itself) that shares its parent
	// with this node or with the nearest possible ancestor of this node
	public AbstractUINode askCommonParents(AbstractUINode node) {
		AbstractUINode commonBranch = null;
		// A null node, or this node itself, gives null.
		if (node == null) return commonBranch;
		if (node == this) return commonBranch;
		AbstractUINode branchWalker = node;
		AbstractUINode upperBranchWalker = this;
		// For this node and then each of its ancestors, scan node and its ancestors for one with
		// the same parent. With R over A over B and R over D over C, B's parent A matches nothing
		// on C's side, so the outer step moves to A, whose parent R equals D's, and D is returned.
		// Nodes in separate trees end up matching at their roots, whose parents are both null.
		while (branchWalker != null) {
			if (upperBranchWalker.parent == branchWalker.parent) {
				commonBranch = branchWalker;
				branchWalker = null;
			} else {
				branchWalker = branchWalker.parent;
				if (branchWalker == null) {
					upperBranchWalker = upperBranchWalker.parent;
					branchWalker = node;
					if (upperBranchWalker == null) branchWalker = null;
				}
			}
		}
		return commonBranch;
	}

  //----------------------------------------------------------------------
  // Q U E R Y   N O D E   I N F O R M A T I O N
  //----------------------------------------------------------------------

	public AbstractUINode traverse(AbstractUINode node, int way) {
		// Each call takes the last visited node and returns the next one, and null ends the walk,
		// so loops start with traverse(null, way). OUTWARD is post-order from the leftmost leaf,
		// but it returns null on climbing to a direct child of this, so this node is visited only
		// when it has no children. INWARD is pre-order and begins with this node itself.
		AbstractUINode output = this;
		if (way == AbstractUINode.OUTWARD) {
			if (node == null) { // return leftmost branch head
				while (output.child != null)
					output = output.child;
			} else { // return next branch
				AbstractUINode runningNode = node;
				if (runningNode == this)
					output = null;
				else if (runningNode.next != null) {
					output = runningNode.next;
					while (output.child != null)
						output = output.child;
				} else if (runningNode.parent != null && runningNode.parent != this)
					output = runningNode.parent;
				else
					output = null;
			}
		}
		else if (node != null) { // way == INWARD, a null node starts at this
			if (node.child != null)
				output = node.child;
			else if (node == this)
				output = null;
			else if (node.next != null)
				output = node.next;
			else { // no childs or next... go to parent while parent doesn't have a next
				AbstractUINode traverser = node.parent;
				while (traverser != this && traverser.next == null) traverser = traverser.parent;
				if (traverser == this)
					output = null;
				else
					output = traverser.next;
			}
		}
		return output;
	}

	public int getNumberOfChildren() {
		AbstractUINode run = child;
		int counter = 0;
		while (run != null) {
			counter++;
			run = run.next;
		}
		return counter;
	}

	public boolean isParent() {
		boolean parent = false;
		if (child != null) parent = true;
		return parent;
	}

	/**
	 * Unions the bounds of this node and every descendant; maxx and maxy end up as the smallest
	 * left and top edges, and minx and miny as the largest right and bottom edges. The INWARD walk
	 * always visits this node, so the starting extremes are always replaced. A node at (10,5)
	 * sized 20x10 with a child at (40,0) sized 30x8 gives x 10, y 0, width 60, height 15.
	 */
	public Rectangle getLimbBounds() {
		int maxx = Integer.MAX_VALUE;
		int maxy = Integer.MAX_VALUE;
		int minx = Integer.MIN_VALUE;
		int miny = Integer.MIN_VALUE;
		Rectangle rect = new Rectangle();
		AbstractUINode node = traverse(null, AbstractUINode.INWARD);
		while (node != null) {
			Rectangle bounds = node.getBounds();
			if (bounds.x < maxx) maxx = bounds.x;
			if (bounds.y < maxy) maxy = bounds.y;
			if (bounds.x + bounds.width > minx) minx = bounds.x + bounds.width;
			if (bounds.y + bounds.height > miny) miny = bounds.y + bounds.height;
			node = traverse(node, AbstractUINode.INWARD);
		}
		rect.x = maxx;
		rect.y = maxy;
		rect.width = minx - maxx;
		rect.height = miny - maxy;
		return rect;
	}

	/**
	 * Rewinds through prev to the first sibling, then takes the widest bounds in that sibling row.
	 */
	public int askColumnWidth() {
		AbstractUINode rover = this;
		int width = 0;
		while (rover.prev != null) rover = rover.prev;
		while (rover != null) {
			width = Math.max(width, rover.getBounds().width);
			rover = rover.next;
		}
		return width;
	}

  //----------------------------------------------------------------------
  // S E L E C T I O N   P R O C E S S
  //----------------------------------------------------------------------

	public void clearSelection() {
		// Clears the whole tree from its root, not only this node's subtree.
		AbstractUINode root = getRoot();
		AbstractUINode node = root.traverse(null, AbstractUINode.INWARD);
		while (node != null) {
			node.setSelect(false);
			node = root.traverse(node, AbstractUINode.INWARD);
		}
	}

	public void setSelect(boolean state) {
		selected = state;
		// Selection uses the system active-caption colours; deselecting restores staticLabel's
		// defaults rather than any colours set earlier.
		if (state) {
			Color color = SystemColor.activeCaptionText;
			setForeground(color);
			color = SystemColor.activeCaption;
			setBackground(color);
		} else {
			setForeground(staticLabel.getForeground());
			setBackground(staticLabel.getBackground());
		}
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns the first node in the root's pre-order, other than this one, whose bounds overlap
	 * this node's, or null; ancestors and descendants count too.
	 */
	public AbstractUINode detectCollision() {
		AbstractUINode collision = null;
		AbstractUINode root = getRoot();
		Rectangle rect = getBounds();
		AbstractUINode node = root.traverse(null, AbstractUINode.INWARD);
		while (node != null) {
			if (this == node) {
				node = root.traverse(node, AbstractUINode.INWARD);
				continue;
			}
			Rectangle nodeRect = node.getBounds();
			if (rect.intersects(nodeRect)) {
				collision = node;
				node = null;
			} else {
				node = root.traverse(node, AbstractUINode.INWARD);
			}
		}
		return collision;
	}

	/**
	 * Shifts this node's subtree and those of its later siblings, then, for each ancestor with a
	 * later sibling, the subtrees of those later siblings too: every node that follows this one in
	 * the tree's pre-order, except its ancestors.
	 */
	public void moveLimbs(int deltax, int deltay) {
		AbstractUINode lowerMost = null;
		AbstractUINode rover = this;
		while (rover != null) {
			lowerMost = rover;
			while (lowerMost != null) {
				lowerMost.moveLimb(deltax, deltay);
				lowerMost = lowerMost.next;
			}
			rover = rover.parent;
			while (rover != null && rover.next == null) rover = rover.parent;
			if (rover != null) rover = rover.next;
		}
	}

	/**
	 * Moves this node and every descendant by the delta and also resizes each to its preferred
	 * size; a node at (10,20) moved by (5,-3) ends at (15,17).
	 */
	public void moveLimb(int deltax, int deltay) {
		Dimension dim;
		Point p;
		AbstractUINode node = traverse(null, AbstractUINode.INWARD);
		while (node != null) {
			dim = node.getPreferredSize();
			p = node.getLocation();
			p.x += deltax;
			p.y += deltay;
			node.setBounds(p.x, p.y, dim.width, dim.height);
			node = traverse(node, AbstractUINode.INWARD);
		}
	}

	public Vector getSelectedNodes() {
		// Walks from the root in pre-order, so the Vector is in tree order; getAllNodes does the
		// same.
		AbstractUINode root = getRoot();
		Vector vect = new Vector();
		AbstractUINode node = root.traverse(null, AbstractUINode.INWARD);
		while (node != null) {
			if (node.selected) vect.addElement(node);
			node = root.traverse(node, AbstractUINode.INWARD);
		}
		return vect;
	}

	public Vector getAllNodes() {
		AbstractUINode root = getRoot();
		Vector vect = new Vector();
		AbstractUINode node = root.traverse(null, AbstractUINode.INWARD);
		while (node != null) {
			vect.addElement(node);
			node = root.traverse(node, AbstractUINode.INWARD);
		}
		return vect;
	}

	/**
	 * True when node is this node or any of its ancestors.
	 */
	public boolean isNodeAncestor(AbstractUINode node) {
		if (node == null) return false;
		AbstractUINode rover = this;
		do {
			if (rover == node) return true;
		} while ((rover = rover.parent) != null);
		return false;
	}

  //----------------------------------------------------------------------
  // D R A W I N G   P R O C E S S
  //----------------------------------------------------------------------

	public void paint(Graphics g) {
		// With both an icon and text, the fill starts past the icon and gap, leaving that area
		// unfilled; a 16-pixel icon with a 4-pixel gap starts the fill at x 20.
		Icon icon = getIcon();
		if (bgRequired) {
			g.setColor(getBackground());
			if (icon == null || getText() == null)
				g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
			else {
				int iconGapWidth = icon.getIconWidth() + getIconTextGap();
				g.fillRect(iconGapWidth, 0, getWidth() - 1 - iconGapWidth, getHeight() - 1);
			}
		}
		super.paint(g);
	}

  //----------------------------------------------------------------------
  // M O U S E   E V E N T S
  //----------------------------------------------------------------------

	public class HyperLinkEventHandler extends MouseAdapter {
		/**
		 * Acts on the enclosing node: on entering or leaving an enabled node it switches between
		 * the hand and default cursors, records cursorIn and repaints, while disabled nodes ignore
		 * both events.
		 */
		public void mouseExited(MouseEvent e) {
			if (isEnabled()) {
				setCursor(Cursor.getDefaultCursor());
				cursorIn = false;
				repaint();
			}
		}
		public void mouseEntered(MouseEvent e) {
			if (isEnabled()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				cursorIn = true;
				repaint();
			}
		}
	}

}
