/*
 * Tree node for the compound property screens, whose user object may be a resource string, a type
 * component or a compound property definition. For definitions it derives the label, icon,
 * property name and read-only flag from the component's properties. Each of those property reads
 * catches exceptions and falls back to the superclass label, null or false. The rule tree creates
 * these nodes through getNewNode, and the panel reads getPropertyName and isReadyOnly.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import javax.swing.ImageIcon;

public class CompoundPropertyTreeNode extends AbstractRuleTreeNode {
  /**
   * Constructor
   * 
   * @param userObject
   *            Object
   * @param nodeIcon
   *            ImageIcon
   * @param keyName
   *            String
   */
  public CompoundPropertyTreeNode(Object userObject, ImageIcon nodeIcon,
      String keyName) {
    super(userObject, nodeIcon, keyName);    
 
    // An icon is derived from the definition's source property only when none was passed in and
    // the user object is a component.
    if (this.nodeIcon == null && userObject instanceof IMANComponent) 
    {
      this.nodeIcon = getIcon(getIMANComponent());
    }
  }
  
  /**
   * Constructor
   * 
   * @param userObject
   *            Object
   * @param nodeIcon
   *            ImageIcon
   */
  public CompoundPropertyTreeNode(Object userObject, ImageIcon nodeIcon) {
    this(userObject, nodeIcon, null);
  }
  
  /**
   * Constructor
   * 
   * @param userObject
   *            Object
   */
  public CompoundPropertyTreeNode(Object userObject) {    
    this(userObject, null, null);
  }
 
  /**
   * isLeaf
   * 
   * @return boolean
   */
  public boolean isLeaf() {
    return super.isLeaf();
  }
  
  /**
   * getClassName
   * 
   * @return String
   */
  public String getClassName() {
    // Walks up to the level-1 ancestor and returns its label; for the root (level 0) the walk runs
    // past the top and returns null.
    String className = null;
    CompoundPropertyTreeNode handlerNode = this;
    while ((handlerNode != null) && (className == null)) {
      if (handlerNode.getLevel() == 1) {
        className = handlerNode.toString();
      }
      else {
        handlerNode = (CompoundPropertyTreeNode) handlerNode.getParent();
      }
    }
    return className;
  }
 
  /**
   * toString
   * 
   * @return String
   */
  public String toString()
  {
    IMANComponent component = getIMANComponent();
    
    if (component != null)
    {
      try
      {
        String label ="";
        
        // A definition with compound_prop_name "total" and object_hierarchy "part.total" is
        // labelled "total <- part.total".
        label= component.getProperty("compound_prop_name");
        // An empty or null name, a read failure or a non-component node all fall back to the
        // superclass label.
        if (label != null && label.length() > 0)
        {
          String text = " <- " + component.getProperty("object_hierarchy");
          return label + text;
        }
        else
        {
          return super.toString();
        }
      }
      catch (Exception ex)
      {
        return super.toString();
      }
    }
    else
    {
      return super.toString();
    }
  }
 
  
  /**
   * getIcon(IMANComponent iMANComponent)
   * 
   * @return ImageIcon
   */
  public static ImageIcon getIcon(IMANComponent iMANComponent) {
    ImageIcon tempIcon =null;
    try
    {
      // The source type and property names locate the descriptor on the session's type component,
      // and the icon is chosen from the descriptor's type. Any failure, including a null
      // component, gives null.
      String propName =iMANComponent.getIMANProperty( "source_prop_name").getStringValue();
      String typeName = iMANComponent.getIMANProperty( "source_type_name").getStringValue();
      IMANPropertyDescriptor propDesc  = iMANComponent.getIMANSession().getTypeComponent(typeName).getPropertyDescriptor(propName);
      if(propDesc !=null)
      {
        tempIcon = IMANTypeRenderer.getAttributeIcon(propDesc.getType(),1);
      }
 
    }
    catch(Exception ignore)
    {
      
    }
    
    return  tempIcon;
  }
 
  /**
   * getPropertyName
   * 
   * @return String
   */
  public String getPropertyName()
  {
    IMANComponent component = getIMANComponent();
    // Only a leaf holding a component has a name; other nodes and failed reads give null, which
    // the panel shows as an empty field.
    if (isLeaf() && component != null)
    {
      try
      {
        
        String label = "";
        return component.getProperty("compound_prop_name");        
      }
      catch (Exception ex)
      {        
        return null;        
      }
    }
    else
    {
      return null;
    }
  }
  
  /**
   * isReadyOnly
   * 
   * @return boolean
   */
  public boolean isReadyOnly()
  {
    IMANComponent component = getIMANComponent();
    if (isLeaf() && component != null)
    {
      try
      {        
 
        boolean isReadOnly =false;
        // Reads the logical value of "is_read_only"; non-leaf nodes, nodes without a component and
        // failed reads all give false.
        isReadOnly = component.getIMANProperty("is_read_only").getLogicalValue();
        return isReadOnly;
      }
      catch (Exception ex)
      {        
        return false;        
      }
    }
    else
    {
      return false;
    }
  }
}
