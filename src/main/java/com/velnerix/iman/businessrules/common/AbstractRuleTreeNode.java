package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.TypeCannedMethod;
import com.velnerix.util.ArraySorter;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The base class for the nodes in the tree
 */
public abstract class AbstractRuleTreeNode extends DefaultMutableTreeNode implements Comparable{
	
	/** Icon to appear next to non leaf nodes in the tree.   This icon should be an open icon */
	protected ImageIcon nodeIcon = null;
	/** "Value" of the node */
	protected String keyName = null;
	/** Denotes if this node is a leaf node.  If it is a leaf node, then it <B>CANNOT</B> have any
	 * children nodes */
	protected boolean leaf = false;
	
	/**
	 * isLeaf reaches the type service through this panel's session. While it is null, isLeaf
	 * returns the setLeaf flag.
	 */
	protected AbstractRulePanel rulePanel = null;

	/**
	 * @param userObject The object to display on the node in the tree.  The object's "toString" method will be
	 * called to display the string for the node
	 * @param icon Icon to appear next to non leaf nodes in the tree.   This icon should be an open icon
	 */
	public AbstractRuleTreeNode(Object userObject, ImageIcon icon){
		this(userObject, icon, null);
	}

	/**
	 * @param userObject The object to display on the node in the tree.  The object's "toString" method will be
	 * called to display the string for the node
	 * @param icon Icon to appear next to non leaf nodes in the tree.   This icon should be an open icon
	 * @param name "Value" of the node, this is used for the indexing of the nodes in the tree
	 */
	public AbstractRuleTreeNode(Object userObject, ImageIcon icon, String name){
		super(userObject);
		nodeIcon = icon;
		keyName = name;
	}
	
	/**
	 * @param userObject - The object to display on the node in the tree.  The object's "toString" method will be
	 * called to display the string for the node
	 */
	public AbstractRuleTreeNode(Object userObject){
		this(userObject, null, null);
	}

	/**
	 * 
	 * @return Icon appears next to non leaf node in the tree
	 */
	public ImageIcon getIcon(){
		return nodeIcon;
	}
	
	/**
	 * 
	 * @param icon The Icon to appears next to non leaf node in the tree
	 */
	public void setIcon(ImageIcon icon){
		nodeIcon = icon;
	}
	
	/**
	 * 
	 * @param name Sets the "Key" or value of this node, this is used for indexing purposes
	 */
	public void setKeyName(String name){
		keyName = name;
	}
	
	/**
	 * 
	 * @return The "Key" or value of this node
	 */
	public String getKeyName(){
		return keyName;
	}
	
	/**
	 * 
	 * @param b Set whether or not this node is a leaf node.  If it is a leaf
	 * node, the node canNOT have any children in the tree
	 */
	public void setLeaf(boolean b){
		leaf = b;
	}

	/**
	 * 
	 * @return Whether or not this node is a leaf node.  If it is a leaf node
	 * then there are no children in this node of the tree
	 */
	public boolean isLeaf(){
		// The root never counts as a leaf. For other nodes, the type service's child type names
		// decide, and a node with none is a leaf. A user object that is neither an IMANComponent
		// nor a String gives zero names, so it is a leaf.
		if (getLevel() == 0){
			return false;
		}
		int childCount = 0;
		try{
			IMANTypeService tree_manager = rulePanel.session.getTypeService();
			String[] child_names = null;			
			if (userObject instanceof IMANComponent){
				child_names = tree_manager.getChildTypeNames(userObject.toString(), "child_types");
			}else if (userObject instanceof String){
				child_names = tree_manager.getChildTypeNames(userObject.toString(), "child_types");
			}
			if (child_names != null){
				childCount = child_names.length;
			}
		}catch(Exception e){
			return leaf;
		}
		return (childCount == 0);
	}
	
	
	public boolean isValidRefresh(){
		return true;
	}

	
	public IMANComponent getIMANComponent(){
		if (userObject instanceof IMANComponent){
			return (IMANComponent)userObject;
		}else{
			return null;
		}
	}
	
	/**
	 * DefaultMutableTreeNode creates its children vector only when the first child is added. A
	 * node that has never had a child throws NullPointerException here.
	 */
	public int indexOfChildren(TreeNode node){
		return children.indexOf(node);
	}

	public TreePath getTreePath(){
		return new TreePath(this.getPath());
	}

	public void sortChildren(){
		ArraySorter.sort(children);
	}


	public int compareTo(AbstractRuleTreeNode node){
		return toString().compareTo(node.toString());
	}

	/**
	 * Nodes are ordered by display string. Anything that is not an AbstractRuleTreeNode compares
	 * as equal (0).
	 */
	public int compareTo(Object other){
		int returnVal = 0;
		if (other instanceof AbstractRuleTreeNode){
			returnVal = compareTo((AbstractRuleTreeNode)other);
		}
		return returnVal;
	}


	public TypeCannedMethod getCannedMethod() {
		if (this.userObject instanceof TypeCannedMethod){
			return (TypeCannedMethod)this.userObject;
		}else{
			return null;
		}
	}


	/**
	 * Every ancestor must be an AbstractRuleTreeNode, or the cast in the loop fails.
	 */
	public AbstractRuleTreeNode getRootNode() {
		AbstractRuleTreeNode childNode = this;
		AbstractRuleTreeNode parent = childNode;
		while ((parent=(AbstractRuleTreeNode)childNode.getParent()) != null){
			childNode = parent;
		}
		return childNode;
	}


	/**
	 * Joins the display strings of the ancestors with " -> ". The root is included only when it is
	 * a DeepCopyRuleTreeNode. Under a plain root R with child X holding node Y, the result is "X
	 * -> Y".
	 */
	public String getNodeFullName() {
		String name = this.toString();

		AbstractRuleTreeNode childNode = this;
		AbstractRuleTreeNode parent = (AbstractRuleTreeNode)this.getParent();
		while (parent != null && (parent.getLevel()>0 || parent instanceof DeepCopyRuleTreeNode)){
			name = parent.toString() + " -> " + name;
			childNode = parent;
			parent = (AbstractRuleTreeNode)childNode.getParent();
		}
		return name;
	}

	
}
