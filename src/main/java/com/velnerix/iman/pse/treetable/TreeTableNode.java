/*
 * Base tree node for a tree table. A node's user object is its TreeTableModel, and a node without
 * one uses the root's. Checked state, expansion and property updates are forwarded to that model,
 * with most calls skipped when no model is reachable. Each child caches its position in
 * indexInParent, which insert and remove keep current so that getIndex needs no search.
 * getSortOrder ranks the children by a property, comparing dates, numbers or text, and
 * depthFirstIterator walks the subtree with hooks that subclasses can use for filtering.
 */
package com.velnerix.iman.pse.treetable;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.util.GetDoubleValue;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeTableNode extends DefaultMutableTreeNode
{
   private boolean checked = false;
   /**
    * Position of this node in its parent's children vector, or -1 while detached; only insert and
    * remove change it.
    */
   private int indexInParent = -1;

   public TreeTableModel getModel()
   {
      Object userObject = getUserObject();

      // A node with its own user object casts it to the model, and other nodes borrow the root's,
      // which may itself be null.
      if (userObject != null)
         return (TreeTableModel)userObject;
      else
         return (TreeTableModel)((TreeTableNode)getRoot()).getUserObject();
   }

   public void setModel(TreeTableModel model)
   {
      setUserObject(model);
   }

   public boolean getChecked()
   {
      return checked;
   }

   public void setChecked(boolean checked)
   {
      this.checked = checked;
      // With no reachable model the flag still changes, but no update is fired.
      if ( getModel() != null )
          getModel().fireNodeUpdated(this);
   }

   // sets the flag without notifying the model
   public void setCheckedOnly( boolean checked )
   {
       this.checked = checked;
   }

   public Icon getIcon()
   {
      return null;
   }

   public Icon getStateIcon()
   {
      return null;
   }

   public void stateIconClicked()
   {
      // Does not set the flag itself: it asks the model to fire a state change carrying the
      // toggled value, so a reachable model is required here.
      fireStateChange(!getChecked());
   }

   public String getProperty(String propertyName)
   {
      // By default the property name is returned unchanged, so a plain node displays and sorts by
      // the name itself.
      return propertyName;
   }

   public String getTreeProperty()
   {
      // Throws NullPointerException when no model is reachable.
      return getProperty(getModel().getTreeProperty());
   }

   public void cacheProperties()
   {
   }

   /**
    * Stores a property value; does nothing by default.
    */
   public void setProperty(String propertyName, Object cachedProperty)
   {
   }

   public void willCollapse()
      throws ExpandVetoException
   {
   }

   public void willExpand()
      throws ExpandVetoException
   {
   }

   public JPopupMenu getPopupMenu(String propertyName)
   {
      return null;
   }

   protected void fireStateChange(boolean newState)
   {
      getModel().fireStateChange(this, newState);
   }

   public TreePath getTreePath()
   {
      return new TreePath(getPath());
   }

   /**
    * Shared by all nodes that have no children vector; it holds no state, so one instance serves
    * every caller.
    */
   protected static final Iterator emptyIterator = new Iterator()
   {
      public boolean hasNext()
      {
         return false;
      }

      public Object next()
      {
         throw new NoSuchElementException();
      }

      public void remove()
      {
         throw new UnsupportedOperationException();
      }
   };

   public Iterator childIterator()
   {
      // children stays null until the first insert.
      if (children == null)
         return emptyIterator;

      return children.iterator();
   }

   public String toString()
   {
      return "TreeTableNode#" + Integer.toHexString(hashCode());
   }

   public Iterator depthFirstIterator()
   {
      return new FilteredChildrenIterator(this);
   }

   /**
    * Pre-order walk driven by a stack of partly consumed child iterators. traverseChildren can
    * prune subtrees, and returnThis can skip a node while still descending through it.
    * addExtraSiblings can splice in extra nodes. The start node is always returned first.
    */
   public static class FilteredChildrenIterator implements Iterator
   {
      private Stack stack = new Stack();
      private TreeTableNode current;

      public FilteredChildrenIterator(TreeTableNode start)
      {
         current = start;
      }

      protected boolean traverseChildren(TreeTableNode node)
      {
         return true;
      }

      protected boolean returnThis(TreeTableNode node)
      {
         return true;
      }

      protected Iterator addExtraSiblings(TreeTableNode node)
      {
         return null;
      }

      public boolean hasNext()
      {
         return current != null;
      }

      /**
       * Returns the node chosen by the previous call, or the start node on the first call, and
       * advances current to the next node that returnThis accepts, or to null at the end.
       */
      public Object next()
      {
         TreeTableNode savedCurrent = current;

         do
         {
            Iterator childIter = null;
            if (traverseChildren(current))
               childIter = current.childIterator();
            
            // Extras are pushed below the current node's remaining children, so they are visited
            // after that node's whole subtree.
            Iterator extras = addExtraSiblings(current);
            if (extras != null)
               stack.push(extras);

            // With nothing to descend into, exhausted iterators are popped until one yields the
            // next node; an empty stack ends the walk.
            if ((childIter == null) || !childIter.hasNext())
            {
               current = null;
               while (!stack.empty())
               {
                  Iterator iter = (Iterator)stack.peek();
                  if (iter.hasNext())
                  {
                     current = (TreeTableNode)iter.next();
                     break;
                  }
                  else
                     stack.pop();
               }
            }
            else
            {
               current = (TreeTableNode)childIter.next();
               // Only iterators with elements left are pushed. Example: a root with leaf children
               // A and B returns root, then A, then B, and the stack is empty after B.
               if (childIter.hasNext())
                  stack.push(childIter);
            }
         } while ((current != null) && !returnThis(current));

         return savedCurrent;
      }

      public void remove()
      {
         throw new UnsupportedOperationException();
      }
   }

   public int getIndex(TreeNode node)
   {
      // Uses the cached index instead of a linear search, and gives -1 for a node with a different
      // parent.
      if (node.getParent() != this)
         return -1;

      return ((TreeTableNode)node).indexInParent;
   }

   public void insert(MutableTreeNode newChild, int childIndex)
   {
      TreeTableNode child = (TreeTableNode)newChild;
      // Detaching first keeps the old parent's indices right; when the old parent is this node,
      // childIndex refers to the list after that removal.
      DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode)child.getParent();

      if (oldParent != null)
         oldParent.remove(child);

      child.setParent(this);
      if (children == null)
         children = new Vector();

      // Every child after the insertion point moves one place right. Example: inserting C at 1
      // into A0,B1 gives A0,C1,B2.
      child.indexInParent = childIndex;
      children.add(childIndex, child);

      int numChildren = children.size();
      for (int i = childIndex + 1; i < numChildren; ++i)
         ((TreeTableNode)children.get(i)).indexInParent++;
   }

   public void remove(int index)
   {
      TreeTableNode child = (TreeTableNode)children.get(index);
      // Rejects a stale cached index: the child at index must record itself as being there.
      if ((child.parent != this) || (index != child.indexInParent))
         throw new IllegalArgumentException("Attempt to remove bad child");

      children.removeElementAt(child.indexInParent);
      
      int numChildren = children.size();
      // Later children shift one place left, mirroring insert.
      for (int i = child.indexInParent; i < numChildren; ++i)
         ((TreeTableNode)children.get(i)).indexInParent--;

      child.setParent(null);
      child.indexInParent = -1;
   }
   /**
    * Date format shared by every node; this class assigns it only while it is null, taking it from
    * the first AbstractViewableNode's session.
    */
   static SimpleDateFormat idfmt = null;

   /**
    * Return a sort order integer array of all child nodes
    * ordered by the given property.
    *
    * @param property the property to be used in the sort
    *
    * @param ascending if true the sort order is ascending,
    *                  descending if false
    *
    * @return an int[] of all indexes in the sorted order
    */
   public int[] getSortOrder(final String property, final boolean ascending)
   {
      int numChildren = getChildCount();
      Integer[] indices = new Integer[numChildren];

      for (int i = 0; i < numChildren; ++i) {
         // Sorting boxed indices leaves the children in place, and the caller receives a
         // permutation. Example: the values b, a, c sorted ascending give {1,0,2}.
         indices[i] = new Integer(i);
      }

      Arrays.sort(indices, new Comparator() {

         public int compare(Object a, Object b) {
            int indexA = ((Integer) a).intValue();
            int indexB = ((Integer) b).intValue();
            TreeTableNode nodeA = (TreeTableNode) getChildAt(indexA);
            TreeTableNode nodeB = (TreeTableNode) getChildAt(indexB);
            Comparable valueA = nodeA.getProperty(property);
            Comparable valueB = nodeB.getProperty(property);
            // A property whose name contains "date", ignoring case, is parsed with the session
            // format, so its values must be Strings here.
            if (isDateProperty(property)) {
               if ((idfmt == null) && (nodeA instanceof AbstractViewableNode))
                  idfmt = ((AbstractViewableNode) nodeA).getSession().
                      askDefaultDateFormat();

               if (idfmt != null) {
                  Date dateA = idfmt.parse((String) valueA,
                                           new ParsePosition(0));
                  Date dateB = idfmt.parse((String) valueB,
                                           new ParsePosition(0));

                  // The dates replace the strings when at least one side parses; a side that fails
                  // to parse becomes null and sorts last in ascending order.
                  if ((dateA != null) || (dateB != null)) {
                     valueA = dateA;
                     valueB = dateB;
                  }
               }
            }
            else if (((valueA instanceof String)&&(valueB instanceof String))&&!(((String)valueA).length() == 0 ||((String)valueB).length() == 0))
            {
          Double dublValA = null;
          Double dublValB = null;
          try {
              // A parse that throws leaves that side null.
              dublValA = GetDoubleValue.valueOf((String)valueA);
          }
          catch (Exception fe){
          }
          try {
              dublValB = GetDoubleValue.valueOf((String)valueB);
          }
          catch (Exception fe){
          }
          //if we sort numeric values replace String sort algorithm with Double sort algorithm
          if (dublValA != null && dublValB != null)
          {
              // Example: "10" and "9" compare as 10.0 and 9.0, so 9 comes first ascending, whereas
              // text order would put "10" first.
              valueA = dublValA;
              valueB = dublValB;
          }
          // numeric values always sort before non-numeric text so the order stays consistent
          else if ((dublValA != null) != (dublValB != null))
          {
              int mixed = (dublValA != null) ? -1 : 1;
              // Example: "5" against "abc" returns -1 ascending and 1 descending, bypassing the
              // null handling and compareTo below.
              return ascending ? mixed : -mixed;
          }
            }


            int result;

            // Nulls sort after all values in ascending order and before them in descending order,
            // because the sign flip below applies to them too.
            if (valueA == null) {
               result = (valueB == null) ? 0 : 1;
            }
            else if (valueB == null) {
               result = -1;
            }
            else {
               result = valueA.compareTo(valueB);
            }

            if (!ascending)
               result = -result;

            return result;
         }
      });

      int sortedOrder[] = new int[numChildren];

      for (int i = 0; i < numChildren; ++i) {
         sortedOrder[i] = indices[i].intValue();
      }

      return sortedOrder;
   }
   static final String DATE = "date";

   private boolean isDateProperty(String propertyName)
   {
      // This is a substring test, so a name such as "update" also counts as a date property.
      return (propertyName.toLowerCase().indexOf(DATE) >= 0);
   }

   protected void fireNodeUpdated()
   {
      // These model-facing helpers do nothing, or return false, when no model is reachable.
      if ( getModel() != null )
          getModel().fireNodeUpdated(this);
   }

   protected void fireNodePropertyChange(String propertyName)
   {
      if ( getModel() != null )
          getModel().fireNodePropertyChange(this, propertyName);
   }

   protected boolean getShowsStateIcons()
   {
      return getModel() != null ? getModel().getShowsStateIcons() : false;
   }

   public void expandNode()
   {
      if ( getModel() != null )
          getModel().expandNode(this);
   }

   public void collapseNode()
   {
      if ( getModel() != null )
          getModel().collapseNode(this);
   }

   public boolean isNodeExpanded()
   {
        return getModel() != null ? getModel().isNodeExpanded(this) : false;
   }
}
