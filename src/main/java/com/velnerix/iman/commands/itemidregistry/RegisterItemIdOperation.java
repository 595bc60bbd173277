/*
 * Collects the item_id property of every target item and sends all of them to the session's
 * publication service in a single registration call, updating the session status before and after.
 * Each constructor fixes the target list and takes the session from the first target's component,
 * so at least one target is required.
 */
package com.velnerix.iman.commands.itemidregistry;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANPublicationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * The register Item ID operation.
 */
public class RegisterItemIdOperation extends AbstractAIFOperation
{
    private AIFComponentContext[] targets = null;
    private IMANSession session = null;

    public RegisterItemIdOperation(AIFComponentContext[] contexttargets)
    {
        targets = contexttargets;
        session = (IMANSession)targets[0].getComponent().getSession();
    }

    public RegisterItemIdOperation(AIFComponentContext contexttarget)
    {
        targets = new AIFComponentContext[1];
        targets[0] = contexttarget;
        session = (IMANSession)targets[0].getComponent().getSession();
    }

    public RegisterItemIdOperation(IMANComponentSite site, AIFComponentContext contexttarget)
    {
    	targets = new AIFComponentContext[1];
        targets[0] = contexttarget;
        session = (IMANSession)targets[0].getComponent().getSession();
    }

    public void executeOperation() throws Exception
    {
        Registry reg = Registry.getRegistry(this);
        session.setStatus(reg.getString("registerItemIdSuccess.INITIALSTATUS"));

        // On an abort request the method returns here, leaving the abort text as the status and
        // sending nothing to the service.
        if (abortRequested)
        {
            session.setStatus(reg.getString("abort"));
            return;
        }

        try
        {
        	IMANPublicationService pubServ = session.getPublicationService();
        	String[] itemids = new String[targets.length];
    		for (int ii = 0; ii < targets.length; ii++)
    		{
    			// IDs keep the target order, so items A1 and B2 give {"A1", "B2"}. A target whose
    			// component is not an IMANComponentItem fails this cast and falls into the catch
    			// below.
    			itemids[ii] = ((IMANComponentItem)targets[ii].getComponent()).getProperty("item_id");
    		}
            pubServ.registerItemId(itemids);
            session.setStatus(reg.getString("registerItemIdSuccess.STATUS"));
        }
        catch (Exception e)
        {
            // The status is reset to ready before rethrowing, so the failure still reaches the
            // caller of executeOperation.
            session.setReadyStatus();
            throw(e);
        }  
        
        session.setReadyStatus();
    }
}
