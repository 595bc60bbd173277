package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.iman.interop.kernel.IMANComponentUGDataset;
import com.velnerix.iman.interop.kernel.InteropSession;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * The action for starting NX, or opening the UGMASTER dataset of the classified
 * component in NX.
 *
 * The action handles all exceptions itself and does not propagate any exceptions.
 */
public class G4MSendToNXAction extends AbstractG4MAction
{
    /**
     * This field hides the inherited m_context. Every method here reads this field, which is set
     * from the constructor argument.
     */
    private AbstractG4MContext m_context;
    private IMANSession iman_session;
    private Registry appReg;
    private G4MRegistry g4mAppReg;

	/**
	 * public constructor
	 * 
	 * @param context A reference to the application context.
	 * @param actionName The name of this action.
	 * @param specifier The action specifier.
	 */
	public G4MSendToNXAction(AbstractG4MContext context, String actionName,
			String specifier)
	{
		super(context, actionName, specifier);
        iman_session = null;
        appReg = null;
        g4mAppReg = null;
        m_context = context;
	}

	/**
	 * Runs the action: starts NX if no component is classified, otherwise opens
	 * the classified UGMASTER dataset, or the UGMASTER related to the classified
	 * item (revision), in NX.
	 */
	public void run()
	{
        // The registry, session and app registry are built on each run, not in the constructor.
        // The private methods read these fields and are only valid after this point.
        g4mAppReg = new G4MRegistry(m_context);
        appReg = g4mAppReg.getRegistry();
		iman_session = (IMANSession)application.getSession();

		try
		{
			// Null means nothing is classified. The UGMASTER type name is checked before the Item
			// and ItemRevision instanceof checks.
			IMANComponent complex = m_context.getClassifiedComponent();
			// No classified component, just start the application
			if (complex == null)
            {
                startUG();
            }
			// Classified component is dataset, open it
			else if (complex.getType().equals("UGMASTER"))
			{
				// openInUG casts to IMANComponentUGDataset, so a component whose type is UGMASTER
				// must be of that class.
				openInUG(complex);
			}
            // Classified component is Item, look in its latest
            // revision for related UGMASTER
            else if (complex instanceof IMANComponentItem)
            {
                IMANComponentItem item = (IMANComponentItem)complex;
                // Only the latest revision is searched. UGMASTER datasets attached to older
                // revisions are never opened.
                IMANComponentItemRevision cir = item.getLatestItemRevision();
                getRelatedComponents(cir);
            }
            else if(complex instanceof IMANComponentItemRevision)
            {
                getRelatedComponents((IMANComponentItemRevision) complex);
            }
            // Classified component not of type Item, ItemRevision or UGMASTER
			else
			{
				MessageBox.post(appReg.getString("illegalWSO.MESSAGE"),
						"Start Failure", MessageBox.ERROR);
			}
		} catch (Exception e)
		{
			// Failures from getClassifiedComponent, getType, getLatestItemRevision and the session
			// lookup in startUG end up here. Failures to start the tool are reported inside
			// startUG.
			String appMsg = appReg.getString("classifiedComp.MESSAGE");
			MessageBox.post(parent, appMsg, e, appReg
					.getString("openFailed.TITLE"), MessageBox.ERROR);
		}
	}
    /**
     * Look for related UG parts
     * @param cir IMANComponentItemRevision
     */
    private void getRelatedComponents(IMANComponentItemRevision cir)
    {
        boolean foundImanFile = false;

        try
        {
            // Only components under the relation named by the registry key
            // g4mSendToNX.Relationship are searched.
            String reln = appReg.getString("g4mSendToNX.Relationship");
            IMANComponent[] relatedComponents = cir.getRelatedComponents(reln);

            // Only the first UGMASTER found is opened and the rest are ignored. An empty array
            // falls through to the warning.
            for (int i = 0; i < relatedComponents.length; i++)
            {
                if (relatedComponents[i].getType().equals("UGMASTER"))
                {
                    openInUG(relatedComponents[i]);
                    foundImanFile = true;
                    break;
                }
            }
            // If we didn't find one then display warning message.
            if (foundImanFile == false)
            {
                MessageBox.post(appReg.getString("noUGMasterAttached.MESSAGE"),
                        appReg.getString("openFailed.TITLE"), MessageBox.ERROR);
            }
        } catch (Exception e2)
        {
            String errorRMsg = appReg.getString("noComponents.MESSAGE");
            MessageBox.post(parent, errorRMsg, e2, appReg
                    .getString("openFailed.TITLE"), MessageBox.ERROR);
        }
    }

    private void startUG() throws IMANException
    {
        Debug.println("interop_debug", "> " + getClass().getName() + ":startUG()");

        // Start the default application
        String iModule = "UGMGR";
        InteropSessionManager interopSessionManager = InteropSessionManager
                .getSessionManager(iman_session);
        // startUG always uses the UGMGR module, while openInUG reads the module from
        // INTEROP.DefaultUG with UGMGR as the default. The two can therefore pick different tools.
        String appName = interopSessionManager.getDefaultTool(iModule);
        InteropSession interopSession = interopSessionManager.getSession(appName);

        try
        {
            // Start the application
            interopSession.interoperate(null);
        } catch (Exception e4)
        {
            String startMsg = appReg.getString("startFailed.MESSAGE");
            String errorMsg = startMsg + " " + appName;
            Debug.println("interop_warn", errorMsg);
            MessageBox.post(parent, errorMsg, e4, appReg.getString("startFailed.TITLE"),
                    MessageBox.ERROR);
        }
    }

    /**
     * Opens the UGMASTER dataset with the default tool.
     *
     * @param UGMASTER the UGMASTER dataset
     */
    private void openInUG(IMANComponent UGMASTER)
    {
        Debug.println("interop_debug", "> " + getClass().getName() + ":openInUG()");

        // A failed cast here is outside the try below. It propagates to the catch in run or
        // getRelatedComponents.
        IMANComponentUGDataset dsComp = (IMANComponentUGDataset) UGMASTER;

        // Find the default tool
        String iModule = appReg.getString("INTEROP.DefaultUG", "UGMGR");
        InteropSessionManager interopSessionManager = InteropSessionManager
                .getSessionManager(iman_session);
        String appName = interopSessionManager.getDefaultTool(iModule);

        try
        {
            // Open the dataset in NX
            dsComp.open(appName);
        } catch (Exception e4)
        {
            String openMsg = appReg.getString("openFailed.MESSAGE");
            String errorMsg = openMsg + " " + appName;
            Debug.println("interop_warn", "ERROR: " + errorMsg);
            Debug.printStackTrace("interop_warn", e4);
            MessageBox.post(parent, errorMsg, e4, appReg.getString("openFailed.TITLE"),
                    MessageBox.ERROR);
        }
    }
}
