/*
 * Event that pairs its source with a string naming what happened; the type is fixed at
 * construction.
 */
package com.velnerix.iman.caese.common;

public class CAEDataPanelEvent extends java.util.EventObject
{
     private String eventType;

     public CAEDataPanelEvent(Object source, String eventType)
     {
          super(source);
          this.eventType = eventType;
     }
     public String getEventType()
     {
          return eventType;
     }
}
