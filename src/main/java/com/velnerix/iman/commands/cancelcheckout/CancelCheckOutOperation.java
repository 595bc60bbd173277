/*
 * Cancels the checkouts of one or more components with a single cancelReservation call on the
 * session's IMANReservationService, reporting progress in the session status line. The session
 * comes from the first target at construction and is used for every target. If the cancel fails,
 * the checkout properties of the components are refreshed before the exception is rethrown.
 */
package com.velnerix.iman.commands.cancelcheckout;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

public class CancelCheckOutOperation extends AbstractAIFOperation
{
	private AIFComponentContext[] targets = null;
	private IMANSession session = null;

	/**
	 * CancelCheckOutOperation Constructor method
	 *
     * @param storeObjects the AIFComponentContext's associated with this
     *    operation
	 */
    public CancelCheckOutOperation(AIFComponentContext[] storeObjects)
	{
        targets = storeObjects;
		// At least one context is required; the session of the first component serves every
		// target.
		session = (IMANSession) targets[0].getComponent().getSession();
    }

	/**
	* CancelCheckOutOperation Constructor method
	*
	* @param target the AIFComponentContext associated with this operation
	*/
    public CancelCheckOutOperation(AIFComponentContext target)
	{
		// Single-target form, used by CancelCheckOutDialog.getOperations to add one operation per
		// selected context.
		targets = new AIFComponentContext[1];
        targets[0] = target;
		session = (IMANSession) targets[0].getComponent().getSession();
	}

    /**
	 * Execute the operation
	 */
	public void executeOperation() throws IMANException
	{
	    Registry r = Registry.getRegistry(this);
	    session.setStatus(r.getString("cancelcheckout.STATUS") + "  ...");
		// Abort is checked only once, before any server call; once the cancel request starts it is
		// not interrupted here.
		if (abortRequested)
		{
			session.setStatus(r.getString("abort"));
			return;
		}
		IMANComponent[] objects = null ;
		try
		{
            IMANReservationService irs = session.getReservationService();
             objects = new IMANComponent[targets.length];
			for (int i=0; i<targets.length; i++)
			{
				objects[i] = (IMANComponent) targets[i].getComponent();
			}
                        irs.cancelReservation(objects);
		}
        // on failure the checkout properties are reloaded before the error is passed on
        catch(IMANException imanExcp)
		{
                session.setReadyStatus();
                // objects stays null only if getReservationService threw before the array was
                // created.
                if( objects != null )
		{
                    String[] props =
                    {
                        "checked_out",
                        "checked_out_change_id"
                    };
                    for (int i = 0; i < objects.length; i++)
                    {
                        // Errors while refreshing one object are ignored, so the rest are still
                        // refreshed and the original exception is still thrown.
                        try {
                            // Clearing both cached values before getProperties makes the client
                            // read the checkout state again instead of keeping what was cached
                            // before the failed cancel.
                            objects[i].clearCache( "checked_out" );
                            objects[i].clearCache( "checked_out_change_id" );
                            objects[i].getProperties( props );
                        } catch (Exception e) {
                        }
                    }
                }
                throw imanExcp;
        }
		session.setReadyStatus();
	}
}
