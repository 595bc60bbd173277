/*
 * Unpublishes each selected object from the ODS sites named in its publication_sites property. The
 * parent-window constructor stores the session of the first target and builds one
 * AIFComponentContext per persistent target. executeCommand then reads the property for each
 * context and splits it on commas and spaces. It matches the names against the session's ODS sites
 * and performs one UnpublishOperation per matched site through the session. The targets-only
 * constructor instead builds the contexts and installs an UnpublishRunnable, which unpublishes
 * them all in one operation with no site given.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.access.AccessCommand;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.StringTokenizer;

/**
 * This command handles the unpublishing of existing published data (specified in the publication_sites
 * property).
 */
public class UnpublishFromPublishedToSitesCommand extends AbstractAIFCommand
{
    private Frame parent = null;
    private AIFComponentContext[] aifComponentContext;
	/**
	 * Set only by the parent-window constructor, from the first raw target; executeCommand uses it
	 * both to fetch ODS sites and to perform operations.
	 */
	private IMANSession session = null;
	/**
	 * Holds the operation most recently built in executeCommand; each matched site gets a fresh
	 * one.
	 */
	private UnpublishOperation unpublishOper = null;

	/**
     * Construct an UnpublishFromPublishedToSitesCommand with the specified parent and targets.
     * @param parent
     * @param targets
     */
    public UnpublishFromPublishedToSitesCommand(Frame parent, InterfaceAIFComponent[] targets) throws Exception
    {
        this.parent = parent;

        // For a null or empty selection a notice is shown and aifComponentContext stays null.
        if( targets == null || targets.length == 0)
		{
			Registry r = Registry.getRegistry(this);
			MessageBox dlg = new MessageBox(this.parent,
											r.getString("noObjectsSelected"),
											r.getString("unpublish.TITLE"),
											MessageBox.WARNING);
			dlg.setModal(true);
			dlg.setVisible(true);
			
		}
		else
		{
			// The session is read from the raw first target, before the selection is converted to
			// persistent targets.
			session = (IMANSession) targets[0].getSession();
			InterfaceAIFComponent[] persistentTargets = null;

			try
			{
				persistentTargets = AccessCommand.getPersistentTargets(targets);
			}
			catch (Exception exception)
			{
				MessageBox.post(exception );
				return;
			}

			int n_targets = persistentTargets.length;

			aifComponentContext = new AIFComponentContext[n_targets];

			for(int i = 0; i < n_targets; i++)
			{
				aifComponentContext[i] = new AIFComponentContext(persistentTargets[i],
													persistentTargets[i],
													"context");
			}
		}
    }

    /**
     * Construct an UnpublishFromPublishedToSitesCommand with the specified targets.
     * @param targets
     */
    public UnpublishFromPublishedToSitesCommand(InterfaceAIFComponent[] targets)
    {
        InterfaceAIFComponent[] persistentTargets = null;

        try
        {
            persistentTargets = AccessCommand.getPersistentTargets(targets);
        }
        catch(Exception exception)
        {
            MessageBox.post(exception);
            return;
        }

        int n_targets = persistentTargets.length;

        aifComponentContext = new AIFComponentContext[n_targets];

        for(int i = 0; i < n_targets; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(persistentTargets[i],
                                                             persistentTargets[i],
                                                             "context");
        }

        //Create an instance of UnpublishRunnable to handle the unpublish operation.
        setRunnable(new UnpublishRunnable(aifComponentContext));
    }  

	protected void executeCommand() throws Exception
	{
		// Null when the selection was null or empty, or when the target conversion failed; in that
		// case nothing runs.
		if (aifComponentContext == null)
		{
			return;
		}
		for (int i = 0 ; i < aifComponentContext.length ; i++)
		{
			IMANComponentSite[] presiteVector = null;
			String presites = null;
			try
			{
				// A failure to read the property is passed to the caller.
				presites = aifComponentContext[i].getComponent().getProperty("publication_sites");
			}		
			catch(Exception e)
			{
				throw e;
			}


			IMANComponentSite[] sites = null;
			
			try
			{
				// The ODS site list is fetched again for every context rather than once for the
				// whole command.
				sites = ((IMANComponentSiteType)session.getTypeComponent("POM_imc")).ODSSites();
			}
			catch(Exception e)
			{
				throw e;
			}

			// The array is sized to the number of names the property lists.
			String[] presiteList = new String[new StringTokenizer(presites, ", ").countTokens()];
			// Counts the names stored; after the loop it equals the array length.
			int pcount = 0;
			StringTokenizer st1 = new StringTokenizer(presites, ", ");

			while(st1.hasMoreTokens())	
			{
				presiteList[pcount++] = st1.nextToken();
			}
			
			// A property with no names, for example an empty or blank string, leaves presiteVector
			// null and skips this context.
			if (pcount > 0)
			{
				// Sized to the number of names. Matches are packed from the front, so names with
				// no matching site leave null slots at the end.
				presiteVector = new IMANComponentSite[pcount];
				int tpcount = 0;
				try
				{
					for(int a = 0 ; a <  pcount ; a++)
					{
						// Compares each listed name exactly with each site's name; the first match
						// is taken and the inner loop stops.
						for(int b = 0 ; b < sites.length ; b++)
						{
							if( (sites[b].getSiteInfo().getSiteName()).equals(presiteList[a]) )
							{
								presiteVector[tpcount++] = sites[b];
								break;
							}
						}
					}
				}
				catch(IMANException e)
				{
					throw e;
				}
				
			}

			if (presiteVector != null)
			{
				// Stops at the first null slot, so only matched sites are used. Example: the
				// property "siteA, siteB", with only siteB among the ODS sites, gives [siteB,
				// null] and one operation, for siteB.
				for (int a = 0 ; a < presiteVector.length && presiteVector[a] != null ; a++)
				{
					unpublishOper = new UnpublishOperation(presiteVector[a],aifComponentContext[i]);
					try
					{
						// A failure on any site ends executeCommand with that exception, leaving
						// later sites and contexts unprocessed.
						session.performOperation(unpublishOper);
					}
					catch(Exception e)
					{
						throw e;
					}
				}

			}
		}
	}
	/**
     * Create a runnable that will perform the unpublishing operation.
     */
    private class UnpublishRunnable implements Runnable
    {
        private UnpublishOperation op = null;

        public UnpublishRunnable(AIFComponentContext[] targetContext)
        {
            op = new UnpublishOperation(targetContext);
        }

        public void run()
        {
            op.executeModeless();
        }
    }
}
