package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

/**
 * This class holds the tree nodes for the relation rule type tree.
 * @see     RelationRuleTypeTree
 */
public class RelationRuleTreeNode extends AbstractRuleTreeNode 
{
  public static Registry r = Registry.getRegistry("com.velnerix.iman.common.common");

  /**
   * This constructor creates a RelationRuleTreeNode with the specified object to be displayed,
   * icon to be used, and key name for the nodes name.
   * @param userObject 
   * @param icon
   * @param keyName
   *
   */
  public RelationRuleTreeNode(Object userObject, ImageIcon icon, String keyName)
  {
    super(userObject, icon, keyName);

    // The icon is looked up only when none was passed in and the user object is an IMANComponent.
    // It is worked out once, at construction.
    if (nodeIcon == null && userObject instanceof IMANComponent) 
    {
      nodeIcon = getIcon(getIMANComponent());
    }

  } 

  /**
   * This constructor creates a RelationRuleTreeNode based on the given object and icon.
   * @param userObject 
   * @param icon
   *
   */
  public RelationRuleTreeNode(Object userObject, ImageIcon icon)
  {
    this(userObject, icon, null);
  }

  /**
   * This constructor creates a RelationRuleTreeNode based on the given object.
   * @param userObject
   *
   */
  public RelationRuleTreeNode(Object userObject)
  {
    this(userObject, null, null);
  }

  /**
   * This method returns whether this node is a leaf.
   * @return  boolean
   *
   */
  public boolean isLeaf()
  {
    return super.isLeaf();
  }

  /**
   * This method returns the Class Name for this node.
   * @return  class name
   *
   */
  public String getClassName()
  {
    // Walks up to the ancestor at level 2 and returns its label. Nodes at level 0 or 1 reach the
    // root without finding one and return null.
    String className = null;
    RelationRuleTreeNode treeNodes = this;

    while (treeNodes != null && className == null) 
    {
      if (treeNodes.getLevel() == 2) // class name nodes
        className = treeNodes.toString();
      else
        treeNodes = (RelationRuleTreeNode) treeNodes.getParent();
    }
    return className;
  } 

  /**
   * This method returns a string representation of this node.
   * @return  String describing attributes and its data.
   *
   */
  public String toString()
  {
    // Unlike PropertyRuleTreeNode, leaves here do not take their label from the component's
    // toString.
    return super.toString();
  }

  /**
   * Get the icon for the given type component, falling back to a generic type icon.
   */
  public static ImageIcon getIcon(IMANComponent component)
  {
    // A null component, a non-type component or an empty class hierarchy throws inside the try and
    // yields null. If the type has no icon of its own, the generic "type.ICON" is used.
    ImageIcon icon = null;

    try 
    {
      IMANComponentType type = (IMANComponentType) component;
      String[] classNames = type.getClassNameHierarchy();
      icon = com.velnerix.iman.common.IMANTypeRenderer.getTypeIcon(
	   type.getTypeName(), classNames[0]);

      if (icon == null) // get generic icon
      {
 	icon = r.getImageIcon("type.ICON");
      }
    } 
    catch (Exception ignoreClassCast) 
    {
      // ignored; no icon
    }

    return icon;
  }

} /* RelationRuleTreeNode */
