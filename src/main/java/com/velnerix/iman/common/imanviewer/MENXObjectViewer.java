/*
 * Shows a component in an embedded MENXSubPanelViewer. setComponent casts the object to
 * IMANComponentGDE and queues an operation on that component's session. When the session runs the
 * operation, it builds a sub panel from menxComp, puts it in the center of this panel and hands
 * this panel to the viewer. If any of that throws, the viewer shows its no-data display instead.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.mpp.MENXSubPanelViewer;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;

public class MENXObjectViewer extends AbstractViewPanel
{  	   
	protected MENXSubPanelViewer appPanel;
	protected IMANComponentGDE menxComp;
	
	public MENXObjectViewer(ViewerPanel viewerPanel) 
    {	
	   super(viewerPanel);	
	   setLayout(new BorderLayout());
    }
    
  	public void setComponent(Object object) 
    {			
        menxComp = (IMANComponentGDE) object;

        MENXObjectViewerOperation operation = new MENXObjectViewerOperation(menxComp);
        IMANSession session = (IMANSession) menxComp.getSession();
        session.queueOperation(operation);		           
    }

   	public class MENXObjectViewerOperation extends AbstractAIFOperation
    {
    	IMANComponentGDE component = null;

    	public MENXObjectViewerOperation(IMANComponentGDE component) 
    	{
     		this.component = component;     	
		}
		
        public void executeOperation()
        {
        	try
        	{
				    appPanel = new MENXSubPanelViewer(menxComp);        	    
					// Clearing first keeps a single sub panel in the center when a new component
					// replaces an earlier one.
					removeAll();
					add(BorderLayout.CENTER, appPanel);
					
			  		getViewer().setViewPanel(MENXObjectViewer.this); 
			}
			catch(Exception e)	
			{
				getViewer().setNoViewDataFound();
			}
		}
	} 
}
