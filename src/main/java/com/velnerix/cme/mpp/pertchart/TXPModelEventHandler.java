/*
 * Listens for BOM window events and session component events, and decides whether the PERT chart
 * panel it was given must be rebuilt. Both event processors first return early unless the panel,
 * its graph bean, the graph's vertices and the panel's root context all exist. They then scan the
 * event batch for the first event that touches a BOM line shown as a node, or the root line, and
 * stop scanning at that hit. A hit calls the panel's update with its context, but only when the
 * panel's inUpdate flag is clear. The constructor registers the listeners, and the panel calls
 * both public unregister methods when it closes.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Cursor;

public class TXPModelEventHandler
      implements BOMEventListener,
      InterfaceAIFComponentEventListener
{
   /**
    * The panel whose graph is matched against incoming events and whose update is called; when it
    * is null, every event batch is ignored.
    */
   protected TXPPertChartPanel curPanel;

   public TXPModelEventHandler(IMANSession session, TXPPertChartPanel curPanel)
   {
      this.curPanel = curPanel;
      // Registration runs in the constructor, so the handler receives events as soon as it exists.
      registerForBOMEvents(session);
      registerForAIFComponentEvents(session);
   }

   //***************
   // Registration and Unregistration
   //***************
   private void registerForBOMEvents(IMANSession session)
   {

      // The listener goes on the session's "BOMWindow" type component, not on a single window
      // instance.
      try
      {
         ((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).addBOMEventListener(this);
      }
      catch (Exception e)
      {
         // Failures are shown to the user but not rethrown, so construction still finishes even if
         // this handler was never registered.
         e.printStackTrace();
         MessageBox.post(e);
      }
   }
   public void unRegisterFromBOMEvents(IMANSession session)
   {  try
     {
        ((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).removeBOMEventListener(this);
     }
     catch (Exception e)
    {
       e.printStackTrace();
       MessageBox.post(e);
    }
   }

   private void registerForAIFComponentEvents(IMANSession session)
   {
       try
       {
          ((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).addBOMEventListener(this);
          // Puts this handler on the session's component-event listeners, which is what delivers
          // calls to processComponentEvents.
          session.addAIFComponentEventListener(this);
       }
       catch (Exception e)
      {
         e.printStackTrace();
         MessageBox.post(e);
      }
   }
   public void unRegisterFromAIFComponentEvents(IMANSession session)
   {  try
     {
        // Only the session listener is removed here; unRegisterFromBOMEvents removes the BOM
        // window listener.
        session.removeAIFComponentEventListener(this);
     }
     catch (Exception e)
    {
       e.printStackTrace();
       MessageBox.post(e);
    }
   }
   //***************
   //Event processors
   //***************
   public void processBOMEvents(AIFComponentEvent[] events)
   {

      if ((curPanel == null)) return;
        if ((curPanel.oEPCBean == null)) return;
        // Each vertex must be a TXPPertNode whose model object is a BOM line, because
        // isSubjectFound casts it that way.
        Object[]  dataGVRoots = curPanel.oEPCBean.getCurrentGraph().getVertices(curPanel.oEPCBean.getCurrentGraph().getAll());
        if (dataGVRoots == null) return;
      // without a root there is nothing to compare the events against
      if ( curPanel.context == null ) return;

      IMANComponentBOMLine line;
      boolean refreshing = false;
      // The first pass looks only for deletion of the root line itself; in that case the method
      // returns without refreshing, because the chart's context is gone.
      for(int index = 0; index < events.length; index++)
      {
         if (events[index].getComponent() instanceof IMANComponentBOMLine)
         line = (IMANComponentBOMLine)events[index].getComponent();
         else continue;
         if (events[index] instanceof AIFComponentDeleteEvent)
            if (line ==  (IMANComponentBOMLine)curPanel.context.getComponent())   //its gone
            {
               refreshing = true;
               break;
            }
      }
      if (refreshing) return;
      for(int index = 0; index < events.length; index++)
      {
         if (events[index].getComponent() instanceof IMANComponentBOMLine)
            line = (IMANComponentBOMLine)events[index].getComponent();
         else continue;
         // The second pass refreshes on the first of these: a configured property changed on a
         // shown node; a shown node deleted or hidden; a child added to the root; an incremental
         // change of type 6 or 2 on a shown node; or a line that is not shown being shown.
         if (events[index] instanceof AIFComponentPropertyChangeEvent &&isSubjectFound(dataGVRoots, line) &&
               isVisibleProperty(((AIFComponentPropertyChangeEvent)events[index]).getChangedProperties()))
         {
             refreshing = true;
             break;
         }
         else if (events[index] instanceof  AIFComponentDeleteEvent || events[index] instanceof BOMEvent.BOMHideEvent)
         {
            // a displayed node is being deleted or hidden
            if (isSubjectFound(dataGVRoots, line))
            {
               refreshing = true;
               break;
            }
         }
         else if (events[index] instanceof  AIFComponentAddChildEvent
               && line ==  (IMANComponentBOMLine)curPanel.context.getComponent())
         {
            // items was added to root
            refreshing = true;
            break;
         }
         else if (events[index] instanceof AIFComponentIncrementalChangeEvent)
         {
            // Change types 6 and 2 lead to the same check; any other incremental change type is
            // ignored.
            int changeType=((AIFComponentIncrementalChangeEvent)events[index]).changeType();
            if (changeType == 6)
            {
               if (isSubjectFound(dataGVRoots, line))
               {
                  refreshing = true;
                  break;
               }
            }
            else if ( changeType == 2)
            {
               if (isSubjectFound(dataGVRoots, line))
               {
                  refreshing = true;
                  break;
               }
            }
         }
         else if (events[index] instanceof  BOMEvent.BOMShowEvent)
         {
            // a line not yet displayed is being shown
            if (!isSubjectFound(dataGVRoots, line))
            {
               refreshing = true;
               break;
            }
         }
      }// for loop

      if (refreshing)
       {
         // The update is skipped while the panel is already rebuilding, so a batch that arrives
         // during a rebuild causes no second rebuild.
         if (!curPanel.inUpdate) curPanel.update(curPanel.context);
       }
   }

   public void processComponentEvents(AIFComponentEvent[] events)
   {

      if ((curPanel == null)) return;
        if ((curPanel.oEPCBean == null)) return;
        Object[]  dataGVRoots = curPanel.oEPCBean.getCurrentGraph().getVertices(curPanel.oEPCBean.getCurrentGraph().getAll());
        if (dataGVRoots == null) return;
      // without a root there is nothing to compare the events against
      if (curPanel.context == null) return;

      IMANComponentBOMLine line;
      boolean refreshing = false;
      for(int index = 0; index < events.length; index++)
      {
         AIFComponentEvent event = events[index];
         if (event.getComponent() instanceof IMANComponentBOMLine)
            line = (IMANComponentBOMLine)event.getComponent();
         else continue;

         // Only property changes count here, and events whose sole property is "MEUILocation" are
         // filtered out before the node lookup.
         if (event instanceof AIFComponentPropertyChangeEvent &&
               !shouldIgnorePropertyChangeEvent((AIFComponentPropertyChangeEvent)event) &&
               isSubjectFound(dataGVRoots, line) &&
               isVisibleProperty(((AIFComponentPropertyChangeEvent)event).getChangedProperties()))
         {
             refreshing = true;
             break;
         }
      }// for loop

      if (refreshing)
       {
         if (!curPanel.inUpdate)
         {
            curPanel.update(curPanel.context);
            // The cursor is put back to the default once the rebuild returns.
            curPanel.setCursor(Cursor.getDefaultCursor());
         }
       }
   }



   // Ignores property change events that carry only "MEUILocation"
   private boolean shouldIgnorePropertyChangeEvent( AIFComponentPropertyChangeEvent event )
   {
      boolean ignoreEvent = false;
      // For example, {"MEUILocation"} returns true; {"MEUILocation","object_name"} returns false
      // because its length is 2; and null returns false.
      String[] eventProperties = event.getEventStrings();
      if ( eventProperties != null && eventProperties.length == 1 && eventProperties[0].equals("MEUILocation") )
      {
         ignoreEvent = true;
      }
      return ignoreEvent;
   }

   /**
    * Linear search using equals over all vertices; any vertex that is not a TXPPertNode throws a
    * ClassCastException.
    */
   private boolean isSubjectFound( java.lang.Object[]  dataGVRoots, IMANComponentBOMLine line )
    {
      boolean isFound = false;
      for(int i = 0; i < dataGVRoots.length; i++)
        if ( line.equals( (IMANComponentBOMLine) ((TXPPertNode)dataGVRoots[i]).getModelObject() ))
          { isFound = true; break; }
      return isFound;
    }

   /**
    * Returns true when any changed name equals an entry of TXPTCModelServices.configuredProps. The
    * break leaves only the inner loop, but the result stays true; for example, {"a","object_name"}
    * against configured {"object_name"} gives true.
    */
   private boolean isVisibleProperty(String []changedProperties)
   {
      boolean isFound = false;
      for(int index = 0; index < changedProperties.length; index++)
      {
        for (int propIndex = 0; propIndex < TXPTCModelServices.configuredProps.length; propIndex++)
           if (changedProperties[index].equals(TXPTCModelServices.configuredProps[propIndex]))
           {
              isFound =true;
              break;
           }
      }
      return isFound;
   }
}
