package com.velnerix.iman.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Utilities;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
 This class represents a jtree to display the Teamcenter types.
 */
public class TcTypesTree extends POMTree {
  /**
   * Property-type filter for listed properties; ALL_TYPES (-1) disables the filter.
   */
  private int displayPropertyType = 0;
  private boolean constructTypeHierarchy = false;
  private boolean showDisplayablePropertiesOnly = true;
  private static final int ALL_TYPES = -1;

  /**
   Creates an TcTypesTree with no listener.
   @param session Teamcenter session
   */
  public TcTypesTree (IMANSession session) { this (session, true); }

  /**
   Creates an TcTypesTree with no listener.
   @param session Teamcenter session
   @param showAttribute true display all attributes
   */
  public TcTypesTree (IMANSession session, boolean showAttribute) {
    this (session, ALL_TYPES, showAttribute);
  }

  /**
   Creates an TcTypesTree with no listener.
   @param session Teamcenter session
   @param displayPropertyType type of property that needs to be loaded
   */
  public TcTypesTree (IMANSession session, int displayPropertyType) {
    this (session, displayPropertyType, true);
  }

  /**
   Creates an TcTypesTree with given listener.
   @param session Teamcenter session
   @param l the listener who will listen to the selection event
   @param displayPropertyType type of property that needs to be loaded
   */
  public TcTypesTree (IMANSession session, Object l, int displayPropertyType) {
    this (session, l, displayPropertyType, true, 0, false);
  }

  /**
   Creates an TcTypesTree with no listener.
   @param session Teamcenter session
   @param displayPropertyType type of property that needs to be loaded
   @param showAttribute true indiates show attributes of type if any
   */
  public TcTypesTree (IMANSession session, int displayPropertyType,
      boolean showAttribute) {
    this (session, null, displayPropertyType, showAttribute, 0, false);
  }

  /**
   Creates an TcTypesTree with no listener.
   @param session Teamcenter session
   @param showAttribute true indicates attributes will also be displayed
   @param constructTypeHierarchy true indicates a type hierarchy will be built
   */
  public TcTypesTree (IMANSession session, boolean showAttribute,
      boolean constructTypeHierarchy) {
    this (session, null, showAttribute, constructTypeHierarchy);
  }

  /**
   Creates an TcTypesTree with a listener.
   @param session Teamcenter session
   @param l the listener who will listen to any property select events
   @param showAttribute true indicates attributes will also be displayed
   @param constructTypeHierarchy true indicates a type hierarchy will be built
   */
  public TcTypesTree (IMANSession session, Object l, boolean showAttribute,
      boolean constructTypeHierarchy) {
    this (session, l, ALL_TYPES, showAttribute, 0, constructTypeHierarchy);
  }

  /**
   Creates an TcTypesTree.
   @param session Teamcenter session
   @param l the listener who will listen to the selection event
   @param displayPropertyType display type
   @param showAttribute show attribute
   @param addICSClass add ICS class
   @param constructTypeHierarchy construct type hierarchy
   */

  public TcTypesTree (IMANSession session, Object l, int displayPropertyType,
      boolean showAttribute, int addICSClass, boolean constructTypeHierarchy) {
    super (session, l, addICSClass, showAttribute);
    this.displayPropertyType = displayPropertyType;
    this.constructTypeHierarchy = constructTypeHierarchy;
  }

  protected Object getRootObject () {
    Object root = IMANTypeRenderer.r.getString ("TcTypesTreeRootName", "Teamcenter Types");
    // An ICS root (addICSClass == 2) takes precedence over the type hierarchy. If the POM_object
    // lookup throws, the registry label string stays as the root.
    if (addICSClass != 2 && constructTypeHierarchy) {
      try {
        root = getIMANSession().getClassService().find ("POM_object");
      }
      catch (Exception e) {
      }
    }
    else if (addICSClass == 2) {
      root = POMTree.getICSClassRoot (getIMANSession());
    }
    return root;
  }

  /**
   Called by the receiver who would like to get all the children of the node
   target.
   @param target the node whose children are expected
   @return the children of the node, or null if none
   */
  protected Object[] getChildren (AIFTreeNode target) {
    // Children are the subclasses of the node's class. The label root also gets the sorted type
    // names and, when addICSClass is 1, the ICS class root. Every node except the label root gets
    // its property list placed ahead of the subclasses.
    Object children[] = null;
    if (target instanceof IMANTreeNode) {
      IMANTreeNode node = (IMANTreeNode) target;
      IMANClass myClass = node.getIMANClass();
      // combine all the sub types and property descriptor
      if (myClass != null) {
        try {
          children = myClass.getSubClasses();
        }
        catch (Exception e) {
        }
      }
      // The label root is recognised by level 0 plus its text. A POM_object or ICS class root
      // never matches, so it gets no type-name list.
      if (node.getLevel() == 0
          && target.toString().equals (IMANTypeRenderer.r.getString (
              "TcTypesTreeRootName", "Teamcenter Types"))) {
        if (myClass == null) {
          try {
            String typeNames[] =
                getIMANSession().getTypeService().getTypeNames();
            ArraySorter.sort (typeNames, true);
            children = typeNames;
          }
          catch (Exception e) {
          }
        }
        if (addICSClass == 1) {
          try {
            IMANClass icsClassRoot = getICSClassRoot (getIMANSession());
            if (icsClassRoot != null) {
              children = Utilities.combineArray (children, new Object[] {icsClassRoot});
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
      if (showAttribute && !target.toString().equals (
          IMANTypeRenderer.r.getString ("TcTypesTreeRootName",
              "Teamcenter Types"))) {
         // Properties go first, so they sort above subclasses in the tree.
         children = Utilities.combineArray (getDisplayableProperties (node),
         children);
      }
    }
    return children;
  }

  /**
   * Nodes are IMANTreeNode subclasses whose leaf test also considers subclasses and whether
   * attributes are shown.
   */
  public AIFTreeNode createNode (final Object userObject, Object parent) {
    return new IMANTreeNode (userObject, parent) {
      public boolean isLeaf () {
        boolean ileaf = super.isLeaf();
        IMANClass myClass = getIMANClass();
        // A node that the base class does not consider a leaf can still become one. If the
        // subclass lookup throws, the base result is kept.
        if (!ileaf) {
          try {
            IMANClass children[] =
                myClass != null ? myClass.getSubClasses() : null;
            // Leaf only when node has no child and attributes are not displayed
            ileaf =
                (children == null || children.length <= 0)
                    && !showAttribute;
          }
          catch (Exception e) {
          }
        }
        return ileaf;
      }
    };
  }

  /**
   * Refreshes only on an actual change, so repeated calls with the same value cost nothing.
   */
  public void setPropertyType (int displayPropertyType) {
    if (this.displayPropertyType != displayPropertyType) {
      this.displayPropertyType = displayPropertyType;
      refresh();
    }
  }

  public void setSession (IMANSession session) {
    if (session != null) {
      this.session = session;
      refresh();
    }
  }

  /**
   * Refreshes only on an actual change.
   */
  public void setShowDisplayablePropertiesOnly (
      boolean showDisplayablePropertiesOnly) {
    if (this.showDisplayablePropertiesOnly != showDisplayablePropertiesOnly) {
      this.showDisplayablePropertiesOnly = showDisplayablePropertiesOnly;
      refresh();
    }
  }

  /*
   * Return a sorted array of IMANPropertyDescriptor or IMANAttribute objects
   */
  protected Object[] getDisplayableProperties (IMANTreeNode node) {
    // Returns null rather than an empty array when nothing passes the filters. The result is
    // sorted by the visible name.
    Vector objs = null;
    // Get the node type component
    IMANComponentType typeComp =
        node.getTypeComponent (getIMANSession(), false);

    // Convert the user object from string to type component
    if (node.getUserObject() instanceof String && typeComp != null) {
      // The string user object is swapped for its type component, and the model is told so the row
      // is re-rendered with the new object.
      node.setUserObject (typeComp);
      ((DefaultTreeModel) getModel()).nodeChanged (node);
    }
    Object pds[] = null;
    // A type component's property descriptors take precedence. Class attributes are used only when
    // the node has no type component.
    if (typeComp != null) {
      pds = typeComp.getPropertyDescriptors();
    }
    else {
      IMANClass myClass = node.getIMANClass();
      if (myClass != null) {
        try {
          pds = myClass.getAllIMANAttributes();
        }
        catch (Exception e) {
        }
      }
    }
    objs = new Vector(); // the list of IMANPropertyDescriptor objects.

    int pdLen = (pds == null) ? 0 : pds.length;
    for (int i = 0; i < pdLen; ++i) {
      // -100 marks an element that is neither a descriptor nor an attribute.
      int iType = -100;
      IMANPropertyDescriptor pd = null;
      IMANAttribute attr = null;
      if (pds[i] instanceof IMANPropertyDescriptor) {
        pd = (IMANPropertyDescriptor) pds[i];
        iType = pd.getType();
      }
      else if (pds[i] instanceof IMANAttribute) {
        attr = (IMANAttribute) pds[i];
        // Only the last three digits of the attribute type are compared, e.g. 2005 % 1000 = 5.
        iType = attr.getAttributeType() % 1000;
      }
      if (displayPropertyType == ALL_TYPES
          || iType == displayPropertyType
          || (IMANProperty.isReferenceType (iType) && IMANProperty.isReferenceType (displayPropertyType))) {
        boolean disp = false;
        if (!showDisplayablePropertiesOnly) {
          objs.addElement (pds[i]);
        }
        else {
          if (pd != null) {
            disp = pd.isDisplayable();
          }
          else if (attr != null) {
            String attrDisName = attr.getAttributeDisplayName();
            // An attribute counts as displayable only when its display name is non-blank.
            disp = attrDisName != null && attrDisName.trim().length() > 0;
          }
          if (disp) {
            objs.addElement (pds[i]);
          }
        }
      }
    }
    if (objs.isEmpty()) return null;
    // convert objs to String array
    String propN[] = new String[objs.size()];
    for (int i = 0; i < propN.length; ++i) {
      Object prop = objs.elementAt (i);
      // The sort key is the internal name by default. With useDisplayableName, the display name
      // replaces it when available, trimmed for attributes.
      propN[i] =
          prop instanceof IMANPropertyDescriptor ? ((IMANPropertyDescriptor) prop)
              .getName()
              : ((IMANAttribute) prop).getAttributeName();
      if (useDisplayableName) {
        if (prop instanceof IMANPropertyDescriptor
            && ((IMANPropertyDescriptor) prop).isDisplayable()) {
          propN[i] = ((IMANPropertyDescriptor) prop).getDisplayName();
        }
        else if (prop instanceof IMANAttribute) {
          String attrDisName = ((IMANAttribute) prop).getAttributeDisplayName();
          if (attrDisName != null && attrDisName.trim().length() > 0) {
            propN[i] = attrDisName.trim();
          }
        }
      }
    }
    // objs and propN are parallel: propN[i] is the sort key of objs[i].
    return ArraySorter.sortByIndex (objs, propN, true);
  }

  /**
   Get selected property descriptor, if any. In case of attribute node, return the attribute object itself.
   @return IMANPropertyDescriptor or attribute. null is returned when nothing
   is selected or neither is found on the selected node.
   */
  public Object getSelectedPropertyOrAttribute () {
    // The selected node is assumed to be an IMANTreeNode; null means no selection.
    IMANTreeNode node = (IMANTreeNode) this.getSelectedNode();
    if (node == null) return null;
    IMANPropertyDescriptor pd = node.getPropertyDescriptor();
    // A property descriptor wins over an attribute on the same node.
    Object ret = (pd == null) ? node.getAttribute() : pd;
    return ret;
  }

  /**
   @param event the event has happened
   */
  public void processComponentEvents (AIFComponentEvent[] event) {
    IMANComponent comp = null;
    // only create and delete events of types are handled
    for (int i = 0; i < event.length; ++i) {
      // Each matching type create or delete event triggers its own refresh, so a batch can refresh
      // several times.
      comp = (IMANComponent) event[i].getComponent();
      if (comp instanceof IMANComponentType
          && (event[i] instanceof AIFComponentDeleteEvent || event[i] instanceof AIFComponentCreateEvent)) {
        refresh();
      }
    }
  }
}
