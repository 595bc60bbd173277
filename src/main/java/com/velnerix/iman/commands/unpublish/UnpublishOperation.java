/*
 * Unpublishes a set of components through the session's publication service. All three
 * constructors reduce their input to an array of contexts and take the session from the first
 * context's component; only the two-argument form sets a site. executeOperation shows a status and
 * returns early if an abort was requested. It then unpublishes each target, either generally or
 * from the given site, and resets the session to ready status on both success and failure.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANPublicationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Unpublishes objects, optionally from a specified ODS site.
 */
public class UnpublishOperation extends AbstractAIFOperation
{
    private AIFComponentContext[] targets = null;
    private IMANSession session = null;
	/**
	 * When null, every target goes through the single-argument unPublish; otherwise each target is
	 * unpublished from this site only.
	 */
	private IMANComponentSite odsSite = null;

    /**
     * Construct an UnpublishOperation with the specified targets.
     * @param targets
     */
    public UnpublishOperation(AIFComponentContext[] targets)
    {
        this.targets = targets;
        // Needs at least one context; the session of the first component serves all targets.
        session = (IMANSession)this.targets[0].getComponent().getSession();
    }
    
    /**
     * Construct an UnpublishOperation with the specified target.
     * @param targets
     */
	public UnpublishOperation(AIFComponentContext targets) {
        	this.targets = new AIFComponentContext[] { targets }; 
        	session = (IMANSession)this.targets[0].getComponent().getSession();
	}

	public UnpublishOperation(IMANComponentSite odsSite, AIFComponentContext targets)
    {
        this.targets = new AIFComponentContext[] { targets };
        session = (IMANSession)this.targets[0].getComponent().getSession();
	this.odsSite = odsSite;
    }


    /**
     * Carries out the unpublishing operation.
     */
    public void executeOperation() throws Exception 
    {   
        Registry r = Registry.getRegistry(this);
        session.setStatus(r.getString("unpublish.STATUS"));

        // Checked once before the loop, so an abort requested while targets are being unpublished
        // does not stop the loop.
        if(abortRequested)
        {
            session.setStatus(r.getString("abort"));
            return;
        }

        try
        {            
            IMANPublicationService publication = session.getPublicationService();

            for(int i = 0; i < targets.length; i++)
            {
                    if(odsSite == null){
                    publication.unPublish((IMANComponent)(targets[i].getComponent()));
                    } else {
                        IMANComponent targetComponent = (IMANComponent)(targets[i].getComponent());
                        publication.unPublish(odsSite, targetComponent);
                    }
            }
        }
         
        catch(Exception e)
        {
            // Restores the ready status before the exception reaches the caller, so the status
            // line does not stay on the unpublish message.
            session.setReadyStatus();
            throw e;           
        }      
        
        session.setReadyStatus(); 
    }
}
