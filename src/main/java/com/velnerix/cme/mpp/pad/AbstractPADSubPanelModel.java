package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Base class used to encapsulate information needed by the MPPSubPanels
 */
public abstract class AbstractPADSubPanelModel implements InterfaceCMESubPanel, 
                                                         InterfaceAIFComponentEventListener
{
    
    /** Reference to the current session */    
    protected IMANSession mSession;
    /**
     * Holds a single listener; addListener replaces any earlier one.
     */
    protected InterfacePADEventListener mSubPanel = null;
    
    private InterfaceAIFComponent mSourceComponent;
    
    /**
     * Type names checked with isTypeOf against item revisions.
     */
    protected static final String PAD_TYPE_NAME = "MEPADRevision";
    protected static final String ELEMENT_TYPE_NAME = "MEPADElementRevision";
    
    public AbstractPADSubPanelModel(AbstractCMEApplication iTheApp)
    {
    	
        // The session must be an IMANSession. The model registers for component events in its
        // constructor, and closePanel removes that registration.
        mSession = (IMANSession)iTheApp.getSession();
        
        mSession.addAIFComponentEventListener(this);

    } //end constructor

    /**
     * @return IMANSession -- the current session for this model
     */
    protected IMANSession getSession()
    {
        return mSession;
    } //end getSession()

    public void processMainPanelRootChange(AIFComponentContext rootline)
    {

    } //end processMainPanelRootChange()
    
    public void processMainPanelSelectionChange(AIFComponentContext[] rootline)
    {
       	
    } 
    
    public void processComponentEvents(final AIFComponentEvent[] events)
    {
        
    } //end processComponentEvents()
      
    public void updateOnVisibilityChange(AIFComponentContext rootLine, AIFComponentContext[] selection, boolean isVisible)
    {
    	
    } //end updateOnVisibilityChange
    
    /**
     * @param rootLine - the orginal object in the tree node or any table 
     * @return the corresponding InterfaceAIFComponent  
     */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext rootLine)
    {
        // Returns the context's component with no type filtering; subclasses narrow it.
        return rootLine.getComponent();
    } //end getSubjectComponent()

    /**
     * Do any additional cleanup that needs to be done to close down this subPane
     *
     */
    public void closePanel()
    {
        mSession.removeAIFComponentEventListener(this);
    } //end closePanel()
    
    
    public void addListener(InterfacePADEventListener subPanel)
    {
            // Replaces, not adds; only the last registered subpanel receives events.
            mSubPanel = subPanel;
    } //end addListener()
    
} //end class AbstractPADSubPanelModel
