package com.velnerix.iman.pse.treetable;

import java.util.EventObject;

/**
 * Tells the SortOrderListeners of a SortingTableColumnModel the column (a model index, -1 for
 * unsorted) and the direction the rows now sort in.
 */
public class SortOrderEvent extends EventObject
{
   private final int column;
   private final boolean ascending;

   public SortOrderEvent(Object source, int column, boolean ascending)
   {
      super(source);
      this.column = column;
      this.ascending = ascending;
   }

   public int getColumn()
   {
      return column;
   }

   public boolean isAscending()
   {
      return ascending;
   }
}
