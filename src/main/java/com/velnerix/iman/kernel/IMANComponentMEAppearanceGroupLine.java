package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Configuration line for an appearance group. Anything added is first reduced to an
 * appearance-like component.
 */
public class IMANComponentMEAppearanceGroupLine extends IMANComponentMECfgLine
{

	/** Adds the target component to this group.
	 * 
	 * @param relationType The relation type (ignored)
	 * @param component The target component (which will be added)
	 */
	
	public void add(String relationType, IMANComponent component) throws IMANException
	{
		// relationType is dropped, so every add goes through the single-argument form.
		this.add(component);
	}


	/** Add an appearance to this group.
	 * BOM lines are replaced by their product appearance (or kept if they have none),
	 * configuration lines by their "me_cl_source" component.
	 *
	 * @param component The target object to add to the group.
	 * @return The new configuration line created by the add.
	 */
	 
	public IMANComponentMECfgLine add(IMANComponent component) throws IMANException
	{
		 if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentMEAppearanceGroupLine.add");
			Journal.parameterIn(component);
			Journal.endParameter();
		}

		 // BOM lines become their product appearance, or stay as they are if they have none.
		 // Configuration lines become their "me_cl_source" component. Appearance groups,
		 // appearances and path nodes are kept. Any other type, or a failed lookup, becomes null.
		 if(component instanceof IMANComponentBOMLine)
		 {
		 	IMANComponentBOMLine bl = (IMANComponentBOMLine)component;
		 	try
		 	{
		 		component = bl.getProductAppearance();
		 		if (component == null) component = bl;
		 	}
		 	catch (IMANException e) { component = null; }
		 }
		 else if (component instanceof IMANComponentMECfgLine)
		 {
		 	IMANComponentMECfgLine tmpMECL = (IMANComponentMECfgLine)component;
		 	try { component = tmpMECL.getRelatedComponent("me_cl_source"); }
		 	catch (IMANException e) { component = null; }
		 }
		 else if ((component instanceof IMANComponentAppearanceGroup) ||
		 	(component instanceof IMANComponentAppearance) ||
			(component instanceof IMANComponentMEAppearancePathNode));
			
		 else component = null;

		// Unsupported types and swallowed lookup errors both end here and give the same registry
		// message.
		if (component == null)
		 {
			String tmpMessage = getSession().getRegistry().getString("errorNoAppearanceToAdd");
		 	throw new IMANException(tmpMessage);
		 }

		IMANComponentMECfgLine traceLine = null;
		
		 traceLine = (((IMANComponentMEAppearanceGroupLineType)this.componentType).add(this, component));

		
		if (Journal.assertActive())
			{ Journal.endMethod();}
			
		// The cache is cleared and the window notified only after the type-level add returned.
		this.clearCache();

		this.window().fireComponentChangeEvent();
		
		return traceLine;
	}


	/** Returns the component related through "me_cl_source".
	 * @return the underlying component
	 */
	public IMANComponent getUnderlyingComponent() throws IMANException
	{
		return this.getRelatedComponent("me_cl_source");
	}
	
	/** maintain simple 1/1 relationship here
	 */
	public Object getComponentQuantity ()
		{
		// Always 1, whatever the group holds.
		return new Integer(1);
		}

	/** The pasteOperation method is called by the copyAndPaste methods. This implementation
	 * adds the pasted component to this group and completes any pending cut.
	 *
	 * @param info the component context
	 * @return component context
	 */

	public AIFComponentContext pasteOperation(AIFComponentContext info) throws IMANException
	{
		//Access the component information
		IMANComponent sourceComponent = (IMANComponent)(info.getComponent());
		IMANComponent targetComponent = (IMANComponent)(info.getParentComponent());

		// The target check runs only when debug is on. Otherwise the source is added to this group
		// regardless of the context's parent.
		if (Debug.isOn())
			if (targetComponent != this)
				throw new IMANException("Attempt to paste objects to multiple targets");
	
		this.add(sourceComponent);
		// The cut completes only after the add succeeded, so a failed add leaves the source where
		// it was.
		sourceComponent.processPendingCut();

		// return the pasted components
		return(info);
	}


	/**
	* Pastes several clipboard entries into this group.
	*@param info - an array of AIFComponentContext objects on the clipboard.
	*@return - the given array.
	*/
	public Object pasteOperation(AIFComponentContext[] info) throws IMANException
	{
		// Entries are added and cut one at a time. A failure mid-loop leaves earlier entries
		// already pasted and cut.
		for (int ii = 0; ii < info.length; ii++ )
			{
			//Access the component information
			IMANComponent sourceComponent = (IMANComponent)(info[ii].getComponent());
			
			IMANComponent targetComponent = (IMANComponent)(info[ii].getParentComponent());

			if (Debug.isOn())
				if (targetComponent != this)
					throw new IMANException("Attempt to paste objects to multiple targets");
		
			this.add(sourceComponent);
			sourceComponent.processPendingCut();
	
			}
			
		// return the pasted components	
		return((Object)info);
	
	}

}
