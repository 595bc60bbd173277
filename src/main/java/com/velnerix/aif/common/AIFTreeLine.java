package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Instancer;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class represents 1 node of a tree structure based on classes
 * that implement the interface InterfaceAIFComponent.
 *
 */
//===============================================
public class AIFTreeLine extends AIFTreeNode implements InterfaceAIFNode
{
  //===============================================
  // C L A S S   M E M B E R   D E C L A R A T I O N S
  //===============================================
  protected Hashtable propertyTable;
  protected String comparingProperty = null;
  // Indicates if this node is expanded (i.e. all children of this node
  // reflect the children of the actual component that this node represents).
  protected boolean bExpanded = false;
  //===============================================
  //   C O N S T R U C T O R S
  //===============================================
  public AIFTreeLine()
  {
    this(null,null);
  }

  //---------------------------------------------------
  public AIFTreeLine(Object object)
  {
    this(object, null);
  }

  //===============================================
  public AIFTreeLine(Object object, String[] propertiesToCache)
  {
    super(object,null);
    propertyTable = new Hashtable(150);
    InterfaceAIFComponent thisComponent = this.getComponent();

    try
    {
      if(thisComponent != null)
      {
        if(propertiesToCache != null)
        {
          // Values pair with names by index. A Hashtable rejects null values, so a null value, or
          // a result array longer than the name list, throws. That ends the loop, and the
          // exception is swallowed with only the earlier entries cached.
          String[] stringArray = thisComponent.getProperties(propertiesToCache);
          if (stringArray != null)
          {
            for (int istring = 0; istring < stringArray.length; istring++)
            {
              propertyTable.put(propertiesToCache[istring], stringArray[istring]);
            }
          }
        } // if there is a property name list.
        else
          propertyTable = thisComponent.getProperties();
      }
    }
    catch(Exception cne)
    {
    }
  }

  //===============================================
  public void setProperty(String key, String value)
  {
    propertyTable.put(key, value);
  }

  //-----------------------------------------------------------------
  // Returns the cached property, fetching and caching it from the component
  // when it is not cached yet
  public Object getProperty(String requestedProperty)
  {
    Object tProp = null;
      tProp = propertyTable.get(requestedProperty);
      if (tProp == null && !propertyTable.containsKey(requestedProperty))
      {
        InterfaceAIFComponent aifcParent = this.getComponent();
        if (aifcParent != null)
        {
          try
          {
            // A null result makes put throw, and that is swallowed. Null values are never cached
            // and are fetched again on each call.
            tProp = aifcParent.getProperty(requestedProperty);
            propertyTable.put(requestedProperty, tProp);
          }
          catch(Exception e)
          {
          }
        }
      }
    return tProp;
  }

  //-----------------------------------------------------------------
  public boolean isExpanded()
  {
    return bExpanded;
  }
  //-----------------------------------------------------------------
  // If the node is to be expanded (i.e. bexpanded is true) then set the
  // expanded flag to true only if the node does have children
  public void setExpandedStatus(boolean bexpanded)


  {
   if (bexpanded)
    {
     // A node without child nodes is never marked expanded.
     if(this.getChildCount() > 0)
      bExpanded = true;
     else
      bExpanded = false;
    }
   else
    bExpanded = bexpanded;
  }

  //-----------------------------------------------------------------
  public Object[] getPropertiesArray()
  {
    int nlen;
    Object[] objArray;
    Enumeration lookUpEnum;
    int nix = 0;
    objArray = null;
    if (propertyTable != null)
    {
      nlen = propertyTable.size();
      objArray = new Object[nlen];

      if (nlen > 0)
      {
        // Values come in Hashtable enumeration order, not insertion order. An empty table gives an
        // empty array, and a missing table gives null.
        lookUpEnum = propertyTable.elements();
        while (lookUpEnum.hasMoreElements())
        {
          objArray[nix] = lookUpEnum.nextElement();
          nix++;
        }
      }
    }
    return objArray;
  }

  //-----------------------------------------------------------------
  public String[] getPropertyNames()
  {
    int nlen;
    String[] strArray;
    Enumeration lookUpEnum;
    int nix = 0;
    strArray = null;
    if (propertyTable != null)
    {
      nlen = propertyTable.size();
      strArray = new String[nlen];

      lookUpEnum = propertyTable.keys();
      while (lookUpEnum.hasMoreElements())
      {
        strArray[nix] = (String)lookUpEnum.nextElement();
        nix++;
      }
    }
    return strArray;
  }
  //-------------------------------------------------------------
  public void setComparingProperty(String propertyName)
  {
    comparingProperty = propertyName;
  }
  /**
   * Components are compared by identity. A node without a component sorts before one with a
   * component. A node that is not an AIFTreeLine compares as equal.
   */
  public int compareTo(Object object2)
  {
    if (this == object2)
    {
      return 0;
    }
    if (object2 == null)
    {
      return 1;
    }
    if (object2 instanceof AIFTreeLine)
    {
      InterfaceAIFComponent component;
      InterfaceAIFComponent component2;
      AIFTreeLine TreeObject = (AIFTreeLine)object2;
      if ((component = getComponent()) == (component2 = TreeObject.getComponent()))
      {
        return 0;
      }
      if (component2 == null)
      {

        return 1;
      }
      if (component == null)
      {
        return -1;
      }

      // don't further filter a tree whose items will not be comparable anyway
      if(comparingProperty == null)
      {
        // Any two distinct nodes that both have components return 1 here, whichever is first.
        return 1;
      }

      Object thisValue = getProperty(comparingProperty);
      Object objValue = TreeObject.getProperty(comparingProperty);
      String thisProp = (thisValue == null) ? null : thisValue.toString().trim();
      String objProp = (objValue == null) ? null : objValue.toString().trim();

      if (objProp == null)
      {
        return 1;
      }
      if (thisProp == null)
      {
        return -1;
      }
      // Trimmed values compare as text, so "10" sorts before "9". A missing value sorts first.
      return thisProp.compareTo(objProp);
    }
    return 0;
  }

  //===============================================
  public Hashtable getProperties()
  {
     Hashtable pt;
     if ( propertyTable != null )
     {
        // A clone, so callers cannot change the cache.
        pt = (Hashtable) propertyTable.clone();
     }
     else
     {
        try
        {
           pt = this.getComponent().getProperties();
        }

        catch(Exception cne)
        {
           cne.printStackTrace();
           return null;
        }
     }
     return pt;
  }

  //-----------------------------------------------------------------
  // This function is useful when you want to refresh the cache after changing
  // any cached attributes. It will pick up the new values if you call this function
  public void refreshPropertyCache()
  {
    if((propertyTable!=null)&&(this.getComponent()!=null))
    {
      try
      {
        // Only names already cached are fetched again, and results pair with names by index. Any
        // failure, including a shorter result array, discards the whole cache, and getProperties
        // then reads from the component.
        Enumeration lookUpEnum = propertyTable.keys();
        int count = propertyTable.size();
        String[] propertyNames = new String[count];
        int i = 0;
        while(lookUpEnum.hasMoreElements())
        {
          propertyNames[i++] = (String)lookUpEnum.nextElement();
        }
        String[] properties = this.getComponent().getProperties(propertyNames);
        for(i = 0; i < count; i++)
          propertyTable.put(propertyNames[i], properties[i]);
      }
      catch (Exception ex)
      {
        propertyTable = null;
      }
    }
  }

  //-----------------------------------------------------------------
  // This function is to resync all the child nodes from the child component
  // in the datastore. This function is useful whenever some child components
  // are loaded lazily and you then update the tree portion with these children.
  public void refresh()
  {
     AIFComponentContext[] children = null;
     int cnt = 0;


     try
     {
       children = this.getChildren();
     }
     catch (Exception ex)
      {
         ex.printStackTrace();
         return;
       }

     if (children != null)
        cnt = children.length;

    // Old child nodes stay when the component now reports no children. The new nodes cache every
    // property of their component.
    if (cnt > 0)
    {
      this.removeAllChildren();
      for (int i=0;i<cnt;i++)
          this.add(new AIFTreeLine(children[i]));
    }
  } // end of refresh().

  //-----------------------------------------------------------------
  // This function is to resync all the child nodes from the child component
  // in the datastore. This function is useful whenever some child components
  // are loaded lazily and you then update the tree portion with these children.
  // propertiesToCache is an array containing all the property names
  // that should be cached by the tree node.
   public void refresh(String[] propertiesToCache)
   {
     AIFComponentContext[] children = null;
     int cnt = 0;

    try
    {
       children = this.getChildren();
    }
    catch (Exception ex)
    {
       ex.printStackTrace();
       return;
    }

   if ((children != null) && (children.length > 0) )
   {
     cnt = children.length;
     // Rebuilt later on the event dispatch thread, so the children have not been replaced yet when
     // this method returns.
     if (cnt > 0)
       SwingUtilities.invokeLater(new ReloadTreeNodeRunnable(cnt, children, propertiesToCache));
  }
 } // end of refresh(propertiesToCache).

  /**
   * Reloads the child nodes of this tree node on the event dispatch thread.
   */
  private class ReloadTreeNodeRunnable implements Runnable
  {
    private int childCount;
    private AIFComponentContext[] childContexts = null;
    private String[] propertiesToCache = null;

    public ReloadTreeNodeRunnable(int childCount, AIFComponentContext[] childContexts, String[] propertiesToCache)
    {
      this.childCount = childCount;
      this.childContexts = childContexts;
      this.propertiesToCache = propertiesToCache;
    }

    public void run()
    {
      // Uses the contexts captured when refresh was called, not a fresh fetch.
      removeAllChildren();
      for (int i = 0; i < childCount; i++)
        add(new AIFTreeLine(childContexts[i], propertiesToCache));
    }
  }

 // Reorders the lines in the order returned by getChildren.
 public void reorderChildren()
 {
     AIFComponentContext[] children = null;
     Vector existingChildren;
     int cnt = 0;
    int currentCount = this.getChildCount();

    if(currentCount <= 0)
      return;

    existingChildren = new Vector();
    for(int i=0; i < currentCount; i++)
    {
      existingChildren.add(this.getChildAt(i));
    }

    try
    {
       children =   this.getChildren();
    }
    catch (Exception ex)
    {
       ex.printStackTrace();
       return;
    }


   if ((children != null) && (children.length > 0) )
   {
     cnt = children.length;

    // check to see that number of children is the same
    if(cnt != currentCount) return;

    removeAllChildren();
    for (int j=0;j<cnt;j++)
    {
      boolean bFound = false;
      for(int i=0; i<existingChildren.size(); i++)
      {
        AIFTreeNode existingNode = (AIFTreeNode) existingChildren.elementAt(i);
        // Components match by identity. A matched node is reused, so its cached properties and
        // expanded state carry over.
        if(existingNode.getComponent()==children[j].getComponent())
        {
          // Nodes go in at index j in increasing order, so each index is valid when it is used.
          super.insert(existingNode, j);
          existingChildren.removeElement(existingNode);
          bFound = true;
          break;
        }
      } // for i
      if( !bFound )
      {
        add(
            (AIFTreeNode) Instancer.newInstance(this.getClass().getName(),
                                                new Object[]{children[j]}));
      }
    }// for j
  }
 } // end of reorderChildren().

 //This method is useful for reordering an existing tree by passing an array
 // of TreeLines in the order needed.
 public void reorderChildren(AIFTreeLine[] reorderedChildren)
 {
    removeAllChildren();
   for(int i=0; i<reorderedChildren.length; i++)
   {
     add(reorderedChildren[i]);
   }
 }

 // Moves an existing child to a new position.
 // insertionIndex is 0 based.
 public void reorder(AIFTreeLine reorderedChild, int insertionIndex)
 {
   // A child not already under this node is ignored.
   if( !children.contains(reorderedChild) ) return;

   children.remove(reorderedChild);
   int index = insertionIndex;
   // A negative index moves the child to the front.
   if(index<0) index = 0;
   else if (index>children.size()) index = children.size();

   children.insertElementAt(reorderedChild, index);
 }


 /**
  * Returns the values of the given properties fetched from the component.
  */
 public Object[] getProperties(String[] propertiesToCache)
 {
    Object[] strArray = null;
    InterfaceAIFComponent thisComponent = this.getComponent();

    // Null when there is no component, no name list, or the fetch fails. Otherwise values come in
    // the order of the names.
    if(thisComponent != null && propertiesToCache != null)
    {
      try
      {
        String[] stringArray = thisComponent.getProperties(propertiesToCache);
        int len = stringArray.length;
        strArray = new Object[len];
        for (int istring = 0; istring < len; istring++)
        {
          strArray[istring] = (Object)stringArray[istring];
        }
      }
      catch(Exception cne)
      {
        cne.printStackTrace();
      }
    } // if there is a property name list.
    return strArray;
 }
//-------------------------------------------------------------
  public Object getContext()
  {
    return this.getContextComponent();
  }
//-------------------------------------------------------------
  public AIFComponentContext[] getChildren()
  {
     AIFComponentContext[] children_local = null;
     InterfaceAIFComponent parent = null;

    parent = this.getComponent();
    // Null when there is no component or the fetch fails.
    if(parent != null)
    {
      try
      {
          children_local =  parent.getChildren();
      }
      catch (Exception ex)
      {
        children_local = null;
        ex.printStackTrace();
      }
    }
     return children_local;
  }
  //-------------------------------------------------------------
  public Color getColor()
  {
    return null;
  }
 //-------------------------------------------------------------
}
