package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

public class PropertyRuleTreeNode extends AbstractRuleTreeNode {
  public static Registry r = Registry.getRegistry("com.velnerix.iman.common.common");

  public PropertyRuleTreeNode(Object userObject, ImageIcon icon, String keyName)
  {
    super(userObject, icon, keyName);

    // The icon is looked up only when none was passed in and the user object is an IMANComponent.
    if (nodeIcon == null && userObject instanceof IMANComponent) 
    {
      nodeIcon = getIcon(getIMANComponent());
    }
  }

  public PropertyRuleTreeNode(Object userObject, ImageIcon icon)
  {
    this(userObject, icon, null);
  }

  public PropertyRuleTreeNode(Object userObject)
  {
    this(userObject, null, null);
  }

  /**
   * Determine if this node is a leaf. 
   * @return 
   *
   */
  public boolean isLeaf()
  {
    return super.isLeaf();
  }

  /**
   *Get this node's imanType's className.
   *
   */
  public String getClassName()
  {
    // Walks up to the ancestor at level 2 and returns its label. Nodes at level 0 or 1 have no
    // such ancestor and get null.
    String className = null;
    PropertyRuleTreeNode treeNodes = this;

    while (treeNodes != null && className == null) 
    {
      if (treeNodes.getLevel() == 2) // class name nodes
	className = treeNodes.toString();
      else
	treeNodes = (PropertyRuleTreeNode) treeNodes.getParent();
    }
    return className;
  }

  /**
   * Returns the component's name for leaf nodes.
   * @return  String property name.
   *
   */
  public String toString()
  {
    IMANComponent comp = getIMANComponent();
    // Leaves holding a component show that component's text. If toString throws, the default label
    // is used.
    if (isLeaf() && comp != null) 
    {
      try 
      {
  	String userName = "";
	return comp.toString();
      } 
      catch (Exception e) 
      {
 	// ignore
      }
    }
      
    return super.toString();
  }

  /**
   * This method loads the Icon for the Type.
   * @param  IMANComponent component
   * @return  ImageIcon.
   *
   */
  public static ImageIcon getIcon(IMANComponent component)
  {
    // Returns null for a null component, a non-type component or an empty class hierarchy. Uses
    // the type's own icon, else the generic "type.ICON".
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

} /* PropertyRuleTreeNode */
