/*
 * Event object that pairs its source with a selected item, which getSelectedItem returns.
 */
package com.velnerix.iman.pse.common;

import java.util.EventObject;

public class PopupEvent extends java.util.EventObject
{
   java.lang.Object selectedItem;

   public PopupEvent(Object source, Object item)
   {
      super(source);
      this.selectedItem = item;
   }

   public Object getSelectedItem()
   {
      return this.selectedItem;
   }
}
