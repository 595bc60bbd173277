/*
 * Receives each SortOrderEvent that SortingTableColumnModel fires after its sort settings change.
 */
package com.velnerix.iman.pse.treetable;

import java.util.EventListener;

public interface SortOrderListener extends EventListener
{
   void sortOrderChanged (SortOrderEvent e);
}
