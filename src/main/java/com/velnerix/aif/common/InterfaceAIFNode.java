package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.util.Hashtable;

/**
 * This interface defines methods used by all AIF common nodes.
 */

public interface InterfaceAIFNode
{
 /**
  * Get property
  */
    public Object getProperty(String prop);
 /**
  * Get property values list
  */
    public Object[] getPropertiesArray();

 /**
  * Get property values list
  * @param props List of property names.
  */
    public Object[] getProperties(String[] props);

 /**
  * Get list of property names
  */
    public String[] getPropertyNames();

 /**
  * Get the table of properties and property values associated with the node.
  */
    public Hashtable getProperties();

 /**
  * Get the context associated with the node.
  */
    public Object getContext();

 /**
  * Get the component context associated with the node.
  */
    public AIFComponentContext getContextComponent();

 /**
  * Get the component name
  */
    public String toString();

 /**
  * Get the component associated with the node.
  */
    public InterfaceAIFComponent getComponent();

 /**
  * Get the parent component associated with the node.
  */
    public InterfaceAIFComponent getComponentParent();

 /**
  * Get a number of children nodes.
  */
    public  int getChildCount();

 /**
  * Get children nodes.
  */
    public  AIFComponentContext[] getChildren();
}
