package com.velnerix.iman.commands.publish;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANPublicationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Publishes each target component, to odsSite when one is given, otherwise with the site-less
 * publish call.
 */
public class PublishOperation extends AbstractAIFOperation
{
	private AIFComponentContext[] targets = null;
	private IMANSession session = null;
    private IMANComponentSite odsSite = null;
    

	/**
	* Publish the AIFComponentContext
	*
	* @param targets All AIFComponentContext to publish
	*/
	public PublishOperation(AIFComponentContext[] targets)
	{
		this.targets = targets;
		// The session is taken from the first target, so targets must not be empty.
		this.session = (IMANSession) this.targets[0].getComponent().getSession();
	}

	/**
	* Publish the AIFComponentContext
	*
	* @param target AIFComponentContext
	*/
	public PublishOperation(AIFComponentContext target)
	{
		this.targets = new AIFComponentContext[] { target };
		this.session = (IMANSession) this.targets[0].getComponent().getSession();

	}
    
	/**
	* Publish the AIFComponentContext to the given site
	*
	* @param imanSite the site to publish to
	* @param target AIFComponentContext to publish
	*/
	public PublishOperation(IMANComponentSite imanSite, AIFComponentContext target)
    {
        this.targets = new AIFComponentContext[] { target };
        this.session = (IMANSession) this.targets[0].getComponent().getSession();
        // A null site makes executeOperation use the site-less publish call.
        this.odsSite = imanSite;

    }

	public void executeOperation() throws Exception
	{
		// Get the command registry
		Registry registry = Registry.getRegistry(this);
		this.session.setStatus(registry.getString("publish.STATUS"));

		// Verify this operation wasn't aborted
		if (this.abortRequested)
		{
			this.session.setStatus(registry.getString("abort"));
			return;
		}

		// The first failure stops the remaining targets. The status bar is reset on both paths,
		// and the exception is rethrown to the caller.
		try
		{
			IMANPublicationService demo = this.session.getPublicationService();
			for (int i=0; i<this.targets.length;i++)
			{
                if(odsSite == null)
                {
                    demo.publish((IMANComponent)this.targets[i].getComponent());
                }
                else
                {
                    IMANComponent component = (IMANComponent)this.targets[i].getComponent();
                    demo.publish(odsSite, component);
                }
            }
		}
		catch (Exception ex)
		{
			//Reset the status bar
			this.session.setReadyStatus();            
			// rethrow
			throw ex;
		}
		//Reset the status bar
		this.session.setReadyStatus();
	}
}
