/*
 * Extends the Swing column model with a sort column and a sort direction, and notifies
 * SortOrderListener instances held in the inherited listenerList whenever either value actually
 * changes. Both setters return early when nothing differs, so a repeated call fires no event.
 */
package com.velnerix.iman.pse.treetable;

import javax.swing.table.DefaultTableColumnModel;

public class SortingTableColumnModel
       extends DefaultTableColumnModel
{
   /**
    * The value -1 means no column is sorted yet; the direction starts as ascending.
    */
   private int sortColumn = -1;
   private boolean ascending = true;

   public int getSortColumn()
   {
      return sortColumn;
   }

   public boolean isSortAscending()
   {
      return ascending;
   }

   public void setSortAscending(boolean ascending)
   {
      if (this.ascending == ascending)
         return;

      this.ascending = ascending;
      sortOrderChanged();
   }

   public void setSortOrder(int sortColumn, boolean ascending)
   {
      if ((this.sortColumn == sortColumn) &&
          (this.ascending == ascending))
         return;

      this.sortColumn = sortColumn;
      this.ascending = ascending;
      sortOrderChanged();
   }
   /**
    * Key under which sort listeners are stored in listenerList; it is loaded by name, so a missing
    * class fails class initialisation with NoClassDefFoundError.
    */
   static Class sortOrderListenerClass = loadClass(
             "com.velnerix.iman.pse.treetable.SortOrderListener");

   public void addSortOrderListener (SortOrderListener listener)
   {
      listenerList.add(sortOrderListenerClass, listener);
   }

   public void removeSortOrderListener (SortOrderListener listener)
   {
      listenerList.remove(sortOrderListenerClass, listener);
   }

   private void sortOrderChanged()
   {
      final SortOrderEvent event =
            new SortOrderEvent(this, sortColumn, ascending);
      final Object[] listeners = listenerList.getListenerList();

      // The listener list stores pairs of class and listener, so stepping by two from the end
      // visits each matching listener, the most recently added first.
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == sortOrderListenerClass) {
            ((SortOrderListener) listeners[i + 1]).sortOrderChanged(event);
         }
      }
   }
   static Class loadClass(String className)
   {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException x) {
                throw new NoClassDefFoundError().initCause(x);
            }
        } catch (Throwable ex) {
            // The rethrow helper lets any Throwable escape unchecked, because loadClass declares
            // no exceptions.
            throw rethrow(ex);
        }
    }
    private static final <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T)ex;
    }
}
