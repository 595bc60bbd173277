package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.effectivity.ReleaseStatusEffectivityDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Opens the release status effectivity dialog for the selected line.
 * <p>
 * Note: The <code>targetComponent</code> for this action is:
 * <ul>
 * <li> a <code>IMANComponentBOMLine</code> whose item revision has a release status
 * </ul>
 *
 */
public class EndItemEffectAction extends AbstractAIFAction
{
    PSEApplication pseApp;

    PSEApplicationPanel appPanel;


	/**
	 * Creates a new <code>EndItemEffectAction</code>.
 	 *
	 * @param _pseApp. The PSEApplication that the action will belong to
	 * @param actionCmd. The key to retrieve the action from the Registry
	 */
	public EndItemEffectAction(PSEApplication _pseApp, String actionCmd)
	{

		super(_pseApp, _pseApp.getDesktop(), actionCmd);
		pseApp = _pseApp;
		// The panel is cast and cached once, at construction; run() always uses this cached panel.
		appPanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
	}

	/**
	 * Executes the action defined in the constructor.
	 */
	public void run()
	{
		Registry reg = Registry.getRegistry(this);


		if (appPanel.getCurrentBOMPanel() == null)
		{
			MessageBox.post

            (pseApp.getDesktop(),
                reg.getString("invalidComponentType.MESSAGE"),
				reg.getString("invalidComponentType.TITLE"),
				MessageBox.WARNING);
			return;
		}

		AIFComponentContext[] selectedComps = pseApp.getTargetContexts();

		// A null or empty selection or more than one context is refused with a modal error.
		if(selectedComps == null || selectedComps.length != 1)
		{
			MessageBox.post

            (reg.getString("selectSingleLine"),
								   reg.getString("actionError.TITLE"),
								   MessageBox.ERROR);

			return;
		}

		// GDE lines and GDE objects are rejected before the cast to IMANComponentBOMLine below.
		for (int i = 0; i < selectedComps.length; i++ )
		{
            if( selectedComps[i].getComponent() instanceof IMANComponentGDELine
			|| selectedComps[i].getComponent() instanceof IMANComponentGDE )
            {
			    MessageBox.post

                (parent,
                reg.getString("revGDELineAction.ERRORMSG"),
                reg.getString("revGDELineAction.ERROR"),
                MessageBox.WARNING);

                return;
            }
		}

		try
		{

			// A first component that is not a BOM line throws ClassCastException, which the catch
			// posts.
			IMANComponentBOMLine _selectedBOMLine =
					(IMANComponentBOMLine) selectedComps[0].getComponent();

            // The revision is read from the "bl_revision" reference property. A null revision
            // becomes an IMANException carrying a registry message, so it is reported through the
            // same catch.
            IMANComponentItemRevision _itemRev =

                ( IMANComponentItemRevision )  _selectedBOMLine.getReferenceProperty( "bl_revision" );

			if( _itemRev == null )
                throw new IMANException

                (Registry.getRegistry(this).getString("endItemEffectivityAction.NoItemRevErrMsg.MSG"));

			//validating whether the item revision has release status
			if (itemRevHasReleaseStatus(_itemRev) == false){
				return;
			}

			new ReleaseStatusEffectivityDialog(_selectedBOMLine, parent, pseApp).run();

		} catch (Exception e)
		{
			MessageBox.post(e);
			return;
		}
	}
	/**
	 * Checks whether the item revision has a release status.
	 * If the item revision does not have a release status, posts an error and returns false.
	 */
	public boolean itemRevHasReleaseStatus(IMANComponentItemRevision rev) {
		try{
		     Registry registry = Registry.getRegistry(this);
			 IMANComponent[] props = null;
			IMANComponentReleaseStatus[] releaseStatusList = null;
			props = rev.getIMANProperty("release_status_list").getReferenceValueArray();
			// Copying into a typed array checks that every reference is an
			// IMANComponentReleaseStatus.
			releaseStatusList = new IMANComponentReleaseStatus[props.length];
		      for(int i = 0; i < props.length; i++){
					 releaseStatusList[i] = (IMANComponentReleaseStatus)props[i];
				  }
				// An empty list is turned into an IMANException so it is posted and yields false
				// like any other lookup failure.
				if(releaseStatusList.length == 0){
					throw new IMANException
					(registry.getString("endItemEffectivityAction.NoReleaseStatus.MSG"));
				}


		} catch(IMANException ex)
		{
			MessageBox.post(ex);
			return false;
		}
		return true;
	}
 }
