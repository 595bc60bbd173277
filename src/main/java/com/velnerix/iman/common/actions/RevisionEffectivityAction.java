/*
 * Opens the release status effectivity dialog for one selected item revision or release status.
 * run reads the target contexts and throws IMANException with a registry message for an empty,
 * multiple or unsupported selection; its own catch block shows that message, so every rejection
 * ends in the same error dialog. An item revision is first checked by itemRevHasReleaseStatus,
 * which shows its own message and returns false when the revision has no release status. A release
 * status is wrapped in a one-element array. The constructor parents the action to the
 * application's desktop.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.effectivity.ReleaseStatusEffectivityDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* An action class that opens the release status effectivity dialog in TC
* <p>registry keys<br>
* <ul>
* <li>nothingSelected.MSG=string (no object selected)
* <li>onlyOneObject.MSG=string (multiple objects selected)
* <li>invalidObject.MSG=string (invalid object selected)
* <li>revisionEffectivityAction.NoReleaseStatus.MSG=string (no release status)
* </ul>
* 
*/

public class RevisionEffectivityAction extends AbstractAIFAction
{
 
	 public RevisionEffectivityAction(AbstractAIFUIApplication aifuiapplication, String s)
     {
         super(aifuiapplication, aifuiapplication.getDesktop(), s);
     }

	public void run()
	{
		// The registry is looked up for this class on each run and is used only for the rejection
		// messages.
		Registry registry = Registry.getRegistry(this);
		AbstractIMANApplication app;
		AbstractAIFDialog dialog;
		
		try 
		{
			AIFComponentContext selectedTargets[] = application.getTargetContexts();
			//  make sure we have at least one object selected
			if ( (selectedTargets == null) || (selectedTargets.length == 0) ) {
				throw new IMANException(registry.getString("nothingSelected.MSG"));
			} 
			//  make sure only one item has been selected
			if ( selectedTargets.length > 1 ) {
				throw new IMANException(registry.getString("onlyOneObject.MSG"));
			}
			
			InterfaceAIFComponent targetObj = selectedTargets[0].getComponent();
			// The cast assumes the application is an AbstractIMANApplication; any other type
			// throws ClassCastException, which the catch below shows as an error.
			app = (AbstractIMANApplication) this.application;
			dialog = null;	
			if ( targetObj instanceof IMANComponentItemRevision )
			{
				//  the effectivity dialog needs a release status on the revision
				if (!itemRevHasReleaseStatus((IMANComponentItemRevision) targetObj))
					return;
				
				// The dialog is given the application's desktop as its parent, together with the
				// application.
				dialog = new ReleaseStatusEffectivityDialog( (IMANComponentItemRevision) targetObj, app.getDesktop(), application );
			}
			else if ( targetObj instanceof IMANComponentReleaseStatus )
			{
				// This dialog constructor takes an array of statuses, so the single selected
				// status is wrapped in a one-element array.
				IMANComponentReleaseStatus[] sTemp = new IMANComponentReleaseStatus[1];
				sTemp[0] = (IMANComponentReleaseStatus) targetObj;
				dialog = new ReleaseStatusEffectivityDialog( sTemp, app.getDesktop(), application );
			}
			else
			{
				throw new IMANException(registry.getString("invalidObject.MSG"));
			}
			
			// dialog is non-null here because the only branch that leaves it null throws first.
			dialog.run();
		}
		catch (Exception ex)
		{
			MessageBox.post( ex, true );
		}
		
	}
	/**
	 * Reads the release_status_list reference property and casts each entry into a release status
	 * array. An empty array throws, so the catch shows the NoReleaseStatus message. The method
	 * returns false after showing any IMANException and true otherwise. For example, a revision
	 * with two statuses returns true, while one with none shows the message and returns false.
	 */
	public boolean itemRevHasReleaseStatus( IMANComponentItemRevision itemRev )
	{
		Registry registry = Registry.getRegistry(this);

        IMANComponent[] statusComponents = null;
        IMANComponentReleaseStatus aCP[] = null;          
		boolean bResults = true;
       try
        {
            Registry registry1 = Registry.getRegistry(this);
            statusComponents = itemRev.getIMANProperty(
                "release_status_list").getReferenceValueArray();
               aCP = new IMANComponentReleaseStatus[statusComponents.length];

            for(int i = 0; i < statusComponents.length; i++)
            {
                // A non-status entry would throw ClassCastException, which this method does not
                // catch; it reaches run's catch instead.
                aCP[i] = (IMANComponentReleaseStatus)statusComponents[i];
            }
	        if (aCP.length == 0)
    	    	throw new IMANException(registry1.getString("revisionEffectivityAction.NoReleaseStatus.MSG"));
        }
       catch (IMANException jie)
       {
       		MessageBox.post(jie);
       		bResults = false;
       }

       return bResults;
	}

}
