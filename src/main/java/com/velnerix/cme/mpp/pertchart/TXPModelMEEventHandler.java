/*
 * Filters ME events from one attachment window and refreshes the activity PERT chart panel when
 * they concern the activity line it currently shows. The constructor registers the listener, and
 * unRegisterFromBOMEvents must be called with the same window to remove it. An add-child or change
 * event on the selected line triggers an update when inUpdate is clear. A delete of the selected
 * line clears the selection, and a delete of any other activity line updates the panel.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgActivityLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.util.MessageBox;

/**
 *  Takes ME Events and filters down those which a UI object may respond to and refresh itself.
 *
 */
public class TXPModelMEEventHandler
      implements MEEventListener
{
   /**
    * The panel whose currentSelection is compared with each event's component and whose update is
    * called.
    */
   protected TXPActivityPertChartPanel curPanel;

   public TXPModelMEEventHandler(IMANComponentCfgAttachmentWindowType attachmentWindow, TXPActivityPertChartPanel curPanel)
   {
      this.curPanel = curPanel;
      registerForBOMEvents(attachmentWindow);
   }

   //***************
   // Registration and Unregistration
   //***************
   private void registerForBOMEvents(IMANComponentCfgAttachmentWindowType attachmentWindow)
   {

      try
      {
         // Errors are shown to the user and swallowed, so the handler may exist without receiving
         // events.
         attachmentWindow.addMEEventListener(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         MessageBox.post(e);
      }
   }
   public void unRegisterFromBOMEvents(IMANComponentCfgAttachmentWindowType attachmentWindow)
   {  try
     {
        attachmentWindow.removeMEEventListener(this);
     }
     catch (Exception e)
    {
       e.printStackTrace();
       MessageBox.post(e);
    }
   }
   //***************
   //Event processors for ME lines changing
   public void processMEEvents(AIFComponentEvent[] events)
   {
      // A null vertex array ends processing before any event is looked at.
      Object[]  tdataGVRoots = curPanel.oEPCBean.getCurrentGraph().getVertices(curPanel.oEPCBean.getCurrentGraph().getAll());
      if (tdataGVRoots == null) return;

      IMANComponent changedComponent = null;

      for(int index = 0; index < events.length; index++)
      {
         // changedComponent is declared outside the loop, so for a null entry it still holds the
         // previous event's component.
         if ( events[index] != null )
            changedComponent = (IMANComponent)events[index].getComponent();
         if (changedComponent != null && changedComponent instanceof IMANComponentCfgActivityLine)
         {
            if( events[index] instanceof AIFComponentAddChildEvent)
            {
               if (curPanel.currentSelection != null && curPanel.currentSelection.getComponent() == changedComponent)
                  if (!curPanel.inUpdate) curPanel.update(curPanel.currentSelection);
            }
            else if( events[index] instanceof AIFComponentChangeEvent)
            {
               if (curPanel.currentSelection != null && curPanel.currentSelection.getComponent() == changedComponent)
                  if (!curPanel.inUpdate) curPanel.update(curPanel.currentSelection);
            }
         else if( events[index] instanceof AIFComponentDeleteEvent)
            {
               // Clearing the selection when its own line is deleted means no update is attempted
               // against a deleted line.
               if (curPanel.currentSelection != null )
               {
                  if (curPanel.currentSelection.getComponent() == changedComponent)
                     curPanel.currentSelection = null;
                  else
                     curPanel.update(curPanel.currentSelection);
               }
            }
         }
      }
   }
}
