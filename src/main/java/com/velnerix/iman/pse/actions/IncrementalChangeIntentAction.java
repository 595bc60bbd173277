package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.dialogs.ICIntentDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The IncChangeIntent action.
 * 
 */
public class IncrementalChangeIntentAction extends AbstractAIFAction
{

	
	/**
	 * Creates a new <code>IncrementalChangeIntentAction</code>
	 * 
	 * @param app.
	 *            The AIFApplication instance that the action will belong to
	 * @param parent.
	 *            The desktop/frame the action will run within
	 * @param actionKey.
	 *            The key to retrieve the action from the Registry
	 */
	public IncrementalChangeIntentAction(
			AbstractBOMLineViewerApplication app,
			Frame parent,
			String actionKey)
	{
		super(app, parent, actionKey);
		pseApp = app;
	}
	
	/**
	 * Creates a new <code>IncrementalChangeIntentAction</code>
	 * 
	 * @param _pseApp.
	 *            The BOMLineViewerApplication instance that the action will belong to
	 * @param key.
	 *            The key to retrieve the action from the Registry
	 */
	public IncrementalChangeIntentAction(AbstractBOMLineViewerApplication _pseApp, String key) {
		// This form takes its parent frame from the application's desktop, so _pseApp must be
		// non-null.
		super(_pseApp, _pseApp.getDesktop(), key);
		pseApp = _pseApp;
	}
	
	/**
	 * Opens the incremental change intent dialog for the item of the active change component.
	 */
	public void run()
	{
		IMANComponent activeChange = pseApp.getEffectivityChangeControl().getActiveChangeComponent();
		
		// Without an active change there is nothing to record intent against, so the action stops
		// with an error.
		if (activeChange == null)
		{
			MessageBox.post(registry.getString("noChangeSelected.TEXT"),
							registry.getString("noChangeSelected.TITLE"),
							MessageBox.ERROR);
			return;
		}
		else
		if ((activeChange instanceof IMANComponentItemRevision) == false)
		{
						 MessageBox.post
                            
							(registry.getString("changeIsNotItem.TEXT"),
							 registry.getString("changeIsNotItem.TITLE"), 
							 MessageBox.ERROR );
			return;                   	
		}

		try			
		{
			// Only IMANException is caught here; any other exception from building or running the
			// dialog leaves run().
			new ICIntentDialog ((IMANSession)pseApp.getSession(), 
				pseApp.getViewableTreeTable(), 
				parent,
				(((IMANComponentItemRevision)activeChange).getItem())).run();
		} catch (IMANException e)
		{
			MessageBox.post(pseApp.getDesktop(), e);
		}  
	}
	
	
	
	
	private AbstractBOMLineViewerApplication pseApp;
}
