package com.velnerix.iman.pse.treetable;

import java.util.EventObject;

/**
 * Carries one node and the name of one property whose displayed value should be refreshed; both
 * are kept exactly as given.
 */
public class NodePropertyChangeEvent extends EventObject
{
   private TreeTableNode node;
   private String property;

   /**
    * Construct a node property change event.
    * @param source The source of the event.
    * @param node   The TreeTableNode that is to have the property change displayed.
    * @param property The property to be updated.
    */
   public NodePropertyChangeEvent(Object source, TreeTableNode node, String property)
   {
      super(source);
      this.node = node;
      this.property = property;

   }

   public String getProperty()
   {
      return property;
   }

   public TreeTableNode getNode()
   {
      return node;
   }
}
