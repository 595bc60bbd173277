package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

/**
 * Refreshes the subpanel only when the selected element, or the PAD that controls it, actually
 * changes.
 */
public class AbstractPADElementPartsResourcesPanelModel extends AbstractPADTabSubPanelModel
{
     protected IMANComponent mCurrentPADComponent = null;
     protected IMANComponent mElementComponent = null;
     
           
    
    
    public AbstractPADElementPartsResourcesPanelModel(AbstractCMEApplication iTheApp)
    {
        super(iTheApp);
    } //end constructor





protected IMANComponent getCurrentElementComponent()
{
   return mElementComponent;
}

protected IMANComponent getCurrentPADComponent()
{
   return mCurrentPADComponent;
}


/**
 * Check and see if the current element is already selected. If it is, then return - you
 * already have the needed data. If the selection is a new element, refresh the subpanel,
 * and also refresh it for the controlling PAD if that PAD has changed.
 */
public void processMainPanelSelectionChange(AIFComponentContext[] newSelection)
{
    try
    {
        super.processMainPanelSelectionChange(newSelection);
        
        // A null or empty selection keeps the cached element and PAD.
        if (newSelection == null || newSelection.length == 0)
        {
            return;
        }
        
        //- we have a subject
        InterfaceAIFComponent subject = this.getSubjectComponent(newSelection[0]);
    
        // Only the first selected context counts; reselecting the cached element does nothing.
        if (((IMANComponent)subject).equals(mElementComponent) == false)
        {
            mElementComponent = (IMANComponent) subject;
            
            if (mElementComponent instanceof IMANComponentBOPLine)
            {
                IMANComponentBOPLine bopLine = (IMANComponentBOPLine) subject;
                
                IMANComponent  item = bopLine.getItemRevision();
                
                // The cache is already updated here, so this element will not be refreshed again
                // until another element is selected.
                if ( item == null) return;
                
                if ( item.isTypeOf(ELEMENT_TYPE_NAME) )
                {
                
                    PADEvent padEvent  = new PADEvent(bopLine);
                    
                    //refresh the subpanel
                    mSubPanel.refreshAll(padEvent);
                    
                    //- now for the difficult part.  Find the PAD that controls this element.
                    // The PAD will be the closest predecessor that is of the PAD type.
                    
                    // try for closest predecessor
                    IMANComponentBOMLine padComponent = PADUtil.getPADClosestPredecessor(bopLine);
                    
                    // The PAD is refreshed only when the controlling PAD differs from the cached
                    // one; the cache is updated after the refresh.
                    if (padComponent.equals(mCurrentPADComponent) == false)
                    {
                        // we have a new PAD, send it into a refresh...
                        padEvent = new PADEvent(padComponent);
                        mSubPanel.refreshAll(padEvent);
                        mCurrentPADComponent = padComponent;
                    }
                    
                } //end if isTypeOf(ELEMENT_TYPE_NAME)
                else // isTypeOf(ELEMENT_TYPE_NAME)
                {
                    // Any BOP line that is not a PAD element empties both tables.
                    mSubPanel.clear();
                    mCurrentPADComponent = null;
                } //end else
                
            } //end if IMANComponentBOPLine
            
        } //if (subject.equals(mElementComponent) == false)
            
    } //end try
    catch (IMANException ex)
    {
        ex.printStackTrace();
        MessageBox.post(mSession.getCurrentApplication().getDesktop(),ex);
    } //end try
    
} //end processMainPanelSelectionChange()

} //end class AbstractPADElementPartsResourcesPanelModel
