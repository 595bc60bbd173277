package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * An ExpansionRule subclass which supports the functionality of the ECM
 * by filtering out of an item revision's children those whose names match
 * the view types available for that item revision.
 */

public class AffectedItemsExpansionRule extends ExpansionRule
{
	private Registry registry = null;


	/**
	 * Constructor
	 */
	public AffectedItemsExpansionRule()
	{
		super();
		registry = Registry.getRegistry(this);
	}


	/**
	 * Returns an array of AIFComponentContexts for the children of
	 * the given component; for item revisions they are filtered
	 * @param      comp a component for which children are gathered
	 */
	public AIFComponentContext[] getChildren (IMANComponent comp) throws IMANException
	{

		AIFComponentContext [] children = null;

		// Only item revisions are filtered; every other component gets the children of the base
		// rule unchanged.
		if (comp instanceof IMANComponentItemRevision)
			children = filterOutOtherViews(comp, super.getChildren(comp));
		else
			children = super.getChildren(comp);

		return children;
	}


	/**
	 * Utility method which copies the elements of a vector
	 * to an array
	 */
        protected AIFComponentContext[] vectorToArray(Vector viewVector)
        {
            // Every element must be an AIFComponentContext or the cast throws.
            AIFComponentContext[] views = new AIFComponentContext[viewVector.size()];
            for (int i = 0; i < viewVector.size(); i++)
                views[i] = (AIFComponentContext)viewVector.elementAt(i);
            return views;
        }


	/**
	 * Method which removes all children whose names match one of the view
	 * types available for the given item revision
	 * @param      pissedAboutECParent is the IMANComponentItemRevision form of the parent
	 */
	protected AIFComponentContext[] filterOutOtherViews(IMANComponent pissedAboutECParent,AIFComponentContext[] allViewTypes) {

		Vector trueViewTypes = new Vector();

		// A null child array gives null back, not an empty array.
		if (allViewTypes == null)
			return null;

		String itemId = null;
		String revId = null;

		IMANComponentViewType[] definedViewTypes = null;

		try 
		{

			itemId = ((IMANComponentItemRevision)pissedAboutECParent).getItem().getProperty("item_id");
			revId = pissedAboutECParent.getProperty("item_revision_id");

			IMANComponentBOMViewRevisionType bvrt = (IMANComponentBOMViewRevisionType)pissedAboutECParent.getIMANSession().getTypeComponent("PSBOMViewRevision");

			definedViewTypes = bvrt.getAvailableViewTypes(itemId, revId);
		}
		catch (IMANException ie) 
		{
			// After a failed lookup definedViewTypes stays null, so the method returns an empty
			// array and every child is dropped.
			MessageBox mb = new MessageBox(ie.toString(), registry.getString("warn.TITLE"), MessageBox.WARNING);
			mb.setVisible(true);
			mb.setModal(true);
		}

		if (definedViewTypes != null)
		{
			for (int i = 0; i < allViewTypes.length; i++)
			{

				// A child is kept only if its name matches none of the available view types.
				boolean isCustomView = true;

				for (int j = 0; j < definedViewTypes.length; j++)
				{
					// Spaces in a view type name become underscores before the comparison, so
					// "Design View" matches a child named "Design_View".
					if (definedViewTypes[j].toString().replace(' ', '_').equals(
						allViewTypes[i].getComponent().toString()))
					{
						isCustomView = false;
					}
				}

				if (isCustomView == true)
					trueViewTypes.addElement(allViewTypes[i]);

			}
		}

		return vectorToArray(trueViewTypes);
	}


}
