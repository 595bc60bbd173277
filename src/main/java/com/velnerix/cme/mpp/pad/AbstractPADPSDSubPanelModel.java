package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.util.HashSet;

public abstract class AbstractPADPSDSubPanelModel extends AbstractPADSubPanelModel
                      implements BOMEventListener
{
    //reference to the current application
    protected AbstractBOMLineViewerApplication mCurrApp = null;
    

    protected abstract IMANComponentBOPLine getCurrentRootComponent();

    /**
     * Attribute names the subpanel refreshes on; initMyAttributes is the hook that fills it.
     */
    protected HashSet mMyAttributes = new HashSet(10);

    
    public AbstractPADPSDSubPanelModel(AbstractCMEApplication iTheApp)
    {
        super(iTheApp);
        this.mCurrApp = iTheApp;
    } //end constructor
    
    protected void initMyAttributes()
    {
    } //end initMyAttributes()





    /**
     * Notifies the subpanel about changes of the attributes it is interested in
     */
    public void processComponentEvents(final AIFComponentEvent[] events)
    {
        for (int i = 0; i < events.length; i++)
        {
            AIFComponentEvent event = events[i];
            // Only property-change events raised by the session are considered.
            if ( event.getSource() instanceof IMANSession && event instanceof AIFComponentPropertyChangeEvent)
            {
                boolean relatedEvent = false;
                //lets see if this event is relevant to us or not.
                //were interested in any change to the component thats the 
                //root of this panel.

               if (event.getComponent() instanceof IMANComponentForm)
               {
                   //the component is a form
                   relatedEvent = true;
               }
               else if (event.getComponent() instanceof IMANComponentBOPLine)
               {
                   //let see if this component is your root
                   IMANComponentBOPLine root = getCurrentRootComponent();
                   root.toString();
                   InterfaceAIFComponent component = events[i].getComponent();
                   component.toString();
                   // A BOP line counts if it is the root or a direct child of the root.
                   if (root.equals(component))
                   {
                       //yep the root is changing. 
                       relatedEvent = true;
                   }
                   else
                   {
                       try
                       {
                           //maybe the parent is the root for this panel
                           //we should also process this event
                           IMANComponent parent = ((IMANComponentBOPLine)component).parent();
                           if (parent != null)
                           {
                               if (parent.equals(root))
                               {
                                   //yep the root is changing. 
                                   relatedEvent = true;
                               }
                           } //end if
                           
                       } //end try
                       catch (IMANException ex)
                       {
                           ex.printStackTrace();
                           MessageBox.post( mCurrApp.getDesktop(), ex);
                       } //end try
                   } //end if
             
               } //end if

               if (relatedEvent == true)
               {
                  //one of the attributes has changed.  determine what
                  //attribute has changed and then notify the subpanel
                  
                  //get the attribute names that have changed.
                  String [] attributeArray = event.getEventStrings();
              
                  
                  // A null attribute array is tolerated. One PADEvent is sent per matching
                  // attribute, and events are dropped while no subpanel is registered.
                  for (int j = 0; ((attributeArray != null) 
                                   && (j < attributeArray.length) ); j++)
                  {
                      String attributeName = attributeArray[j];
                      
                      if (mMyAttributes.contains(attributeName) && mSubPanel != null)
                      {
                          //we need to know which attribute was fired
                          PADEvent padEvent = new PADEvent(this,attributeName);
                          
                          mSubPanel.refreshAttribute(padEvent);

                      } //end if
                      
                  } //end for
               } //end if
                
            } //end if
            
        }  //end for
        
    } //end processComponentEvents()

    /**
     * BOM events are ignored; only component events drive refreshes.
     */
    public void processBOMEvents(final AIFComponentEvent[] events)
    {
  
        
    } //end processBOMEvents()

    
} //end class AbstractPADPSDSubPanelModel
