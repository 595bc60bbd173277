package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
  * This class is a tree table node implementation for 
  * encapsulating IMANComponent.
  *
  */

public class ComponentNode extends TreeTableNode
{
    private IMANComponent     component;
    protected boolean         childrenLoaded;
    private boolean           expanded;
    // Stores the property values for display in property panel.
    private Hashtable propertyValuesHashTable = null;
    // Stores IMANProperties so that we do not have to ask for 
    // the same property multiple times from the model.
    private Hashtable imanPropertiesHashTable = null;
    // Stores modified IMANProperties so that they can be persisted
    // in the database.
    private Hashtable modifiedPropertiesHashTable = null;
    // Has any property on this node been modified?
    private boolean propertiesModified = false; 
    private Registry reg = null;  
    // The components that are to be known as 2nd level components
    // and would be filtered in/out based on the filter mechanism (if)
    // used.
    private IMANComponent[] affectedComponents = null;
    private IMANComponent[] originalAffectedComponents = null;      
    private boolean cached = false;
      
  /**
   * Registers this node under its component in the model before anything else, then defers loading
   * to a later event-queue turn. Until that runs, affectedComponents is null and the node has no
   * children.
   */
  public ComponentNode(SmartEditTreeTableModel swingTreeTableModel,  
                       IMANComponent component)
  {
    this.component = component;       
    // insertNodes looks components up with the model's getNode, so the registration lets an
    // existing node be found rather than created twice.
    swingTreeTableModel.putNode(component, this);
    setModel(swingTreeTableModel);
    expanded = false;
    propertyValuesHashTable = new Hashtable();
    imanPropertiesHashTable = new Hashtable(); 
    modifiedPropertiesHashTable = new Hashtable(); 
    reg = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.smartedit.smartedit");
    
    SwingUtilities.invokeLater(new Runnable(){
        public void run() {
            try {
              // Get the affected components for this node.
              affectedComponents = getAffectedComponents(component);
              // Keeps the filtered list so removeChildren can drop components that addChild adds
              // later.
              originalAffectedComponents = affectedComponents;
              loadChildren();
            } catch ( Exception e ){
                // On failure the node loads no children.
                affectedComponents = null;
            }
         }
    });
  }
  
    /** 
      * Method adds the input component to the affected components of
      * this node and populates the view.
      *
      * @param  component - the child component to be added.
      */  
    public void addChild(InterfaceAIFComponent component)
    {
        // Reset so insertNodes does not return early. Components whose nodes already hang under
        // this node are skipped there, so only the new component gets a node.
        childrenLoaded = false;  // @see loadChildren method   
        Vector nodes = new Vector(); 
        if ( affectedComponents != null ){   
           for( int ii = 0; ii < affectedComponents.length; ii++ )
               nodes.addElement( affectedComponents[ii] );
        }
        // contains uses equals, so a duplicate component is ignored.
        if (!nodes.contains(component))
            nodes.addElement(component); 
        // A new array is built, so originalAffectedComponents still holds the list as it was
        // before the addition.
        affectedComponents =
                (IMANComponent[])nodes.toArray(new IMANComponent[nodes.size()]);   
        loadChildren();
    }

   /**
  * Method returns the IMANComponent represented by this node.
  * @return   IMANComponent
  */
  public IMANComponent getComponent()
  {
    return component;
  }
 
  /**
  * Method indicates if this node is expanded
  * @return   boolean
  */
  public boolean isExpanded()
  {
    return expanded;
  }
 
  /** 
  * Overriden method to fire a tree nodes inserted event as well.
  */
  public void insert(MutableTreeNode node, int index)
  {
    super.insert(node, index);
    SmartEditTreeTableModel swingTreeTableModel = (SmartEditTreeTableModel)getModel();
    swingTreeTableModel.fireTreeNodesInserted(swingTreeTableModel, getPath(), new int[] {index}, new Object[] {node});
  }   
 
  /** 
      * Removes all the descendant nodes of this node from the tree and
      * restores the original affected components.
     *
      */  
    public void removeChildren()
  {
    SmartEditTreeTableModel swingTreeTableModel = (SmartEditTreeTableModel)getModel();
    // Depth-first enumeration is postorder: deeper nodes come before their parents and this node
    // comes last, so each node is detached before its parent.
    Enumeration e = depthFirstEnumeration();
    ComponentNode node = null;       
    Vector nodes = new Vector();
    while (e.hasMoreElements()) {
       node = (ComponentNode)e.nextElement();
       if (!(node == this)){ 
          nodes.addElement(node);     
       }
    }
    if (nodes.size() > 0) {
        final Vector children = nodes;
        try {
          Utilities.invokeNow(new Runnable(){
              public void run(){
                  ComponentNode[] nodeArray = (ComponentNode[])children.toArray(new ComponentNode[children.size()]);
          ComponentNode p = null;
          int index;
          for (int ii1 = 0; ii1 < nodeArray.length; ii1++) {
              if (nodeArray[ii1].getParent() != ComponentNode.this) {
                  p = (ComponentNode)nodeArray[ii1].getParent();       
                  index = p.getIndex(nodeArray[ii1]);
                  p.remove(index);
              }
              else {
                  p = ComponentNode.this;          
                  // The index is taken before removal because the removed event must report the
                  // node's former position.
                  index = ComponentNode.super.getIndex(nodeArray[ii1]);
                  ComponentNode.super.remove(index);
              }
                    // Drops the model mapping so a later load creates fresh nodes for these
                    // components.
                    swingTreeTableModel.removeNode(nodeArray[ii1].getComponent());
              swingTreeTableModel.fireTreeNodesRemoved(swingTreeTableModel, p.getPath(), new int[] {index}, new Object[] {nodeArray[ii1]});
          }
              }
          });
        }
        catch (Exception ee) {
        }
    }
    // The next load starts over with the filtered list, discarding any components added by
    // addChild.
    childrenLoaded = false;    
    affectedComponents = originalAffectedComponents;
    
  }
                 
    /** 
      * Method generates the children nodes from the affected components
      * of this node.
      *
      */  
    public void loadChildren()
    {
        try { 
            // With null or empty affected components nothing is inserted and childrenLoaded stays
            // as it was.
            if( affectedComponents != null && affectedComponents.length > 0 ){
               Utilities.invokeNow(new Runnable() {
                   public void run() {
                       insertNodes(affectedComponents);                   
                    }
                });         
            }  
         } catch ( Exception e ){
           // Marks the node loaded after a failure, so willExpand stops queueing loads for it.
           childrenLoaded = true;
         }                  
    }
  
  /**
  * Method invoked when the node is about to expand; queues an operation
  * that loads the children if they are not loaded yet.
  */
  public void willExpand() throws ExpandVetoException
  {
        if (childrenLoaded == false && expanded == false) {
            // Off the event thread no load is queued.
            if (SwingUtilities.isEventDispatchThread() == false)
            {
                return;
            }
            (getSession()).queueOperation(new AbstractAIFOperation("" + this.reg.getString("expansionString") + " " + component.toString())
            {
             public void executeOperation()
                    {
                        loadChildren();
                    }
                });
        }
    }

  /**
  * Method invoked when user tries to manually collapse a node
  */
  public void willCollapse() throws ExpandVetoException
  {
    expanded = false;
  }

  /**
  * Method invoked to display the COMPONENT name in the tree nodes
  * @return  String
  */
  public String getName()
  {
    return component.toString();
  }
 
  /**
  * Method returns the property value to be displayed in table views
  * @param   String name - name of the property to be displayed
  * @return  String
  */
  public String getProperty(String name)
  {     
    String value = "";
    // Loads all of the model's property names once. A name outside that set is fetched singly
    // below.
    cacheProperties();
    if (component.isValidPropertyName(name))
    {      
      if (propertyValuesHashTable.containsKey(name)) {
         value = (String)propertyValuesHashTable.get(name);
      }
        else
        {
            cacheProperty(name);
            // This can still be null if fetching the property failed.
            value = (String)propertyValuesHashTable.get(name); 
        }
    }        
    return value;
  }
 
  /**
  * Method invoked to set the value of a property when the user
  * updates a property value from the property sheet.
  * @param   String name
  * @param   Object value
  */
  public void setProperty(String name, Object value)
  {
    // getProperty fills imanPropertiesHashTable as a side effect.
    if (!imanPropertiesHashTable.containsKey(name)) 
        getProperty(name);
      
    if (imanPropertiesHashTable.containsKey(name)) {
        IMANProperty prop = (IMANProperty)imanPropertiesHashTable.get(name);       
        if (prop != null && prop.isModifiable()) {
            try { 
                Object valueObj = value;
                // A group member is shown as its user for owning_user and rev_owning_user, and as
                // its group otherwise. Only the displayed string uses the converted object;
                // savePropertyData receives value as passed.
                if (valueObj instanceof IMANComponentGroupMember) {
                    if (name.equals("owning_user") || name.equals("rev_owning_user")) {
                        valueObj = ((IMANComponentGroupMember)value).getUser(); 
                    }
                    else {
                        valueObj = ((IMANComponentGroupMember)value).getGroup();
                    }
                }
                // The display value is updated before saving, so the table shows it even if the
                // save throws.
                propertyValuesHashTable.put(name, valueObj == null ? "" : valueObj.toString());
                prop = savePropertyData(prop, value);               
            }
            catch (IMANException ie) {}
            // Recorded and flagged as modified even when savePropertyData threw IMANException.
            modifiedPropertiesHashTable.put(name, prop);
            getModel().fireNodeUpdated(this);
            propertiesModified = true;
        }  
    }          
  }
 
  /**
  * Overridden method to return null as there is no icon to be stored with the object.
  */
  public Icon getIcon()
  {
    return null;
  }
 
  /**
  * Overridden method which does nothing as no icon is stored with the object.
  */
  public void setIcon(Icon icon)
  {
  }
 
  /**
  * Method returns the session to which this node is associated with.
  * @return   IMANSession
  */
  public IMANSession getSession()
  {
    return (IMANSession)component.getSession();
  }
  
    public int getChildCount() {
        return super.getChildCount();
    }
    
    private void cacheProperty(String name) {
        // Clears the flag so this single-name load runs; cacheProperties sets it again afterwards.
        cached = false;
        cacheProperties(new String[]{name});        
    }
  /**
  * Method initializes the hashtable that stores the property values associated with this node.
  */
  private void cacheProperties(String[] propNames)
  {
    // After the first load, further calls do nothing; only cacheProperty gets past this check.
    if (cached) return;
    if (component != null && propNames != null && propNames.length > 0) {
       Vector nodes = new Vector();
       for (int ii = 0; ii < propNames.length; ii++) {  
           if (this.component.isValidPropertyName(propNames[ii])) {
               nodes.addElement(propNames[ii]);
           }
       }   
       // Invalid names are filtered first so props[ii] lines up with propertyNames[ii].
       String[] propertyNames =
                (String[])nodes.toArray(new String[nodes.size()]);
       IMANProperty[] props= null;
       try { 
            props = component.getIMANProperties(propertyNames);
          }
       catch (Exception e) {  }
       if (props != null && props.length > 0) {
        String value = null;     
        for (int ii = 0; ii < props.length; ii++) {
         if (props[ii] != null) {
          value = props[ii].getUIFValue();      
          propertyValuesHashTable.put(propertyNames[ii],  value == null ? "" : value);
          imanPropertiesHashTable.put(propertyNames[ii], props[ii]);
         }
        }    
       } 
     }  
     // Set even when the fetch failed, so failed properties are not retried here. getProperty
     // retries a missing name through cacheProperty.
     cached = true;               
  }
  
  /**
  * Method initializes the hashtable that stores the property values associated with this node.
  */
  public void cacheProperties()
  {
  cacheProperties(getModel().getPropertyNames());      
  }
  /**
  * Method requests the child node based on index.
  * @param   childIndex
  * @return  TreeNode
  */
  public TreeNode getChildAt(int childIndex)
  {
    return super.getChildAt(childIndex);
  }

  /**
  * Method returns the index of the TreeNode specified.
  * @param   TreeNode
  * @return  int
  */
  public int getIndex(TreeNode node)
  {
    return super.getIndex(node);
  }
    /** 
      * Method indicates if this object has had any property modified
     *
      */
    public boolean propertiesModified() {
       return propertiesModified;
    }
    /** 
      * Set modfied indicates whether this object has had any property 
      * modified; clears the modified properties when set to false.
     *
      */
    public void setModified(boolean modified) {
       propertiesModified = modified;
       if (!modified)
           modifiedPropertiesHashTable.clear();       
    }
    /** 
      * Method which returns the affected components of the object passed in,
      * based on the filter of the model. For each filter type the components
      * related through the filter's relation and matching that type are
      * collected.
     *
      */   
    public IMANComponent[] getAffectedComponents(IMANComponent object) 
    {
      IMANComponent[] affectedObjectsToBeAssembledToFrom = null;
      if (object != null) {
         Vector affectedComponents = new Vector(); 
         IMANComponent[] aObjects = null;
         SmartEditTreeTableModel parentModel = (SmartEditTreeTableModel)getModel();
         Hashtable filterTypes = parentModel.getFilter();
         Collection values = filterTypes.values();
         Set keys = filterTypes.keySet();
         // Pairs each type with its relation by position, which depends on keySet and values of
         // the same unmodified Hashtable iterating in the same order.
         String[] filterTypfe = (String[])keys.toArray(new String[keys.size()]);
         String[] filterNames =
         (String[])values.toArray(new String[values.size()]);
         if (filterTypfe != null && filterNames != null) {
             for(int ii = 0; ii < filterTypfe.length; ii++) {
                 aObjects = getAffectedComponents(object,filterTypfe[ii], filterNames[ii]);
                 if (aObjects != null) {
                     for (int jj = 0; jj < aObjects.length; jj++) {
                         // A component matched by several filters is added once per match.
                         affectedComponents.addElement(aObjects[jj]);
                     }
                 }
             }
          } 
          if (affectedComponents.size() > 0) {    
            affectedObjectsToBeAssembledToFrom = (IMANComponent[])affectedComponents.toArray(new IMANComponent[affectedComponents.size()]); 
          }   
      }
      // null, not an empty array, when nothing matches or object is null.
      return affectedObjectsToBeAssembledToFrom;
    }
    /** 
      * Method returns the components related to the object through the given
      * relation whose type matches the given type.
     *
      */   
    public IMANComponent[] getAffectedComponents(IMANComponent object, String otherType, String rel)
    {
      IMANComponent[] affectedObjectsToBeAssembledToFrom = null;
      try {
         // The type must match exactly. An IMANException is printed and null is returned.
         IMANComponent[] objects = object.getRelatedComponents(rel);
         if (objects != null && objects.length > 0) {
            Vector affectedComponents = new Vector();
             for( int ii = 0; ii < objects.length; ii++  ) {
                  if (objects[ii].getType().equals(otherType))
                      affectedComponents.add(objects[ii]); 
             }
             if (affectedComponents.size() > 0) {    
              affectedObjectsToBeAssembledToFrom = (IMANComponent[])affectedComponents.toArray(new IMANComponent[affectedComponents.size()]); 
             }
         }
      }
      catch(IMANException e) {
          e.printStackTrace();
      }
      return affectedObjectsToBeAssembledToFrom;
    }
   
    /** 
      * Method updates the IMANProperty obtained with the value passed in.
     *
      */   
    public IMANProperty savePropertyData(IMANProperty imanProperty, Object value)
      throws IMANException
  {
    switch (imanProperty.getPropertyType())
    {
            case IMANProperty.PROP_char:
            // An empty string raises StringIndexOutOfBoundsException.
            imanProperty.setCharValueData(value.toString().charAt(0));
            break;

            case IMANProperty.PROP_date:
            // value must be a Date, otherwise a ClassCastException is raised.
            imanProperty.setDateValueData((Date)value);
            break;
 
            case IMANProperty.PROP_double:
            // The numeric cases parse value.toString(). A non-numeric string such as "abc" raises
            // NumberFormatException.
            imanProperty.setDoubleValueData(new Double(value.toString()));
            break;

            case IMANProperty.PROP_float:
            imanProperty.setFloatValueData(new Float(value.toString()));
            break;

            case IMANProperty.PROP_int:
            imanProperty.setIntValueData(new Integer(value.toString()));
            break;

            case IMANProperty.PROP_logical:
            /**
             * Because this is a Boolean, the validity will be determined when
             * the property is initially defined.  For a boolean then,
             * its value is either true or false.  The desired result is to always
             * get a true or false value, so if a "Y" or "N" is passed in, this
             * is setup so it always converts to true or false.
             */
                        if (value.toString().equalsIgnoreCase("y") ||
                            value.toString().equalsIgnoreCase("yes") ||
                            value.toString().equalsIgnoreCase("1"))
                        {
                            value = "true";
                        }
                        // "y", "yes" and "1" in any case become true. Everything else goes through
                        // Boolean.valueOf, so only "true" in any case gives true; "N" gives false.
                        imanProperty.setLogicalValueData(Boolean.valueOf(value.toString()));
            break;

            case IMANProperty.PROP_short:
            imanProperty.setShortValueData(new Short(value.toString()));
            break;

            case IMANProperty.PROP_string:
            imanProperty.setStringValueData(value.toString());
            break;

            case IMANProperty.PROP_typed_reference:
            case IMANProperty.PROP_untyped_reference:
            case IMANProperty.PROP_external_reference:
            case IMANProperty.PROP_typed_relation:
            case IMANProperty.PROP_untyped_relation:
                        
            // A String clears the reference. Any other value that is not a component leaves the
            // property unchanged.
            if (value instanceof String) value = null;
                        if (value == null || value instanceof IMANComponent)
                        {
                          imanProperty.setReferenceValueData((IMANComponent)value);
                        }
            break;

            case IMANProperty.PROP_note:
            imanProperty.setNoteValueData(value.toString());
            break;

            default:
            break;
    }
    return imanProperty;
  }
   /** 
      * Method which returns the modified IMANPropertys.
     *
      */  
    public IMANProperty[] getModifiedProperties() {
     IMANProperty[] props = null;
     // Keyed by property name, so repeated edits keep only the latest property. Returns null when
     // there are none.
     int num = modifiedPropertiesHashTable.size();
     if (num > 0)
        props = (IMANProperty[])modifiedPropertiesHashTable.values().toArray(new IMANProperty[num]);
     return props;
    } 
   /** 
      * Method which determines if the component passed in has a
      * release status.
     *
      */   
    private boolean isReleased(IMANComponent irevComp) {
         boolean released = false;            
         try {
           String value = irevComp.getProperty("release_status_list");
           // Any non-empty status list counts as released.
           if (value != null && value.length() > 0) {
                 released = true;                
           }
         } 
         catch (IMANException imane) { 
             // An error also counts as released, which keeps the revision out of the tree.
             released = true; // If can't determine, don't display
         }
         return released;
    }
    /** 
      * Method which inserts nodes for the components passed in.
      * Item revisions are only added when they are not released.
     *
      */  
    private void insertNodes(IMANComponent[] children) {
        try {
           SmartEditTreeTableModel swingTreeTableModel = (SmartEditTreeTableModel)getModel();        
           int ii;
           if (childrenLoaded) {
               // Already loaded: only signals that expansion is complete.
               swingTreeTableModel.fireExpansionComplete(this); 
               return;
           }
           ComponentNode gNode = null;
           for (ii = 0; ii < children.length; ii++) {
                gNode = (ComponentNode)swingTreeTableModel.getNode(children[ii]);          
                if (gNode != null) {
                  // An existing node is reused only when it has no parent. A node under another
                  // parent is not moved, and one already under this node is not inserted again.
                  if (gNode.getParent() != this && gNode.getParent() == null ) { 
                    insert(gNode, getChildCount()); 
                  }
                }
                else if (children[ii] instanceof IMANComponentItemRevision) {
                    // Only item revisions that have no node yet are checked for release status.
                    if (!isReleased(children[ii])) {
                       insert(swingTreeTableModel.createNode(children[ii]), getChildCount());
                    }   
                } 
                else {
                  insert(swingTreeTableModel.createNode(children[ii]), getChildCount());   
                }
           }
           swingTreeTableModel.fireNodeUpdated(this); 
         
           childrenLoaded = true;    
           swingTreeTableModel.fireExpansionComplete(this);       
       } catch ( Exception e ){      
           // After a failure the node is marked loaded, but no expansion-complete event is fired.
           childrenLoaded = true;  
       } 
    }
}
