/*
 * Event holding its source and a string type set once at construction; it has the same shape as
 * CAEDataPanelEvent but is a separate class.
 */
package com.velnerix.iman.caese.common;

public class CAEPanelEvent extends java.util.EventObject
{
     private String eventType;

     public CAEPanelEvent(Object source, String eventType)
     {
          super(source);
          this.eventType = eventType;
     }
     public String getEventType()
     {
          return eventType;
     }
}
