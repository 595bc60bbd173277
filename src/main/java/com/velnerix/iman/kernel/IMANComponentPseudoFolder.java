package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.log.Debug;

public class IMANComponentPseudoFolder extends IMANComponent
{
	/**
	 * Set only in initialize from the owning_object property and may stay null, so every reader
	 * here checks it before use.
	 */
	private IMANComponent owningComponent = null;

	/**
	* Property for the component's owning object.
	*/
	private static final String PROP_OWNING_OBJECT = "owning_object";
	/**
	* Property for a pseudo folder's property name.
	*/
	private static final String PROP_PROP_NAME = "property_name";

	/** Get the owning component
	*/
	public IMANComponent getOwningComponent()
	{
		return owningComponent;
	}

	/** Get the default paste relation for this pseudo folder,
	* which is the value of its property name property.
	*/
	public String getDefaultPasteRelation() throws IMANException
	{
		// The default paste relation is whatever the property_name property holds; it is returned
		// even when no owning component exists.
		String answer = getProperty(PROP_PROP_NAME);
		if ( Debug.isOn("PseudoFolder,paste,action") )
		{
			IMANComponent comp = getOwningComponent();
			if (comp != null)
			{
				String msg =
					"Default paste relation of pseudofolder "
					+ getUid() + " [" + toString() + "] is ["
					+ answer + "], owning obj " + comp.getUid()
					+ " [" + comp.toString() + ", type ["
					+ comp.getType() + "]";
				Debug.println(msg);
			}
		}
		return answer;
	}

	/** Get the valid paste relations for this pseudo folder.
	* Get them from the owning component's type.
	*/
	public IMANPropertyDescriptor[] getPasteRelations()
		throws IMANException
	{
		// Only the default relation is asked for, so the owner's type is queried for that single
		// property name.
		String[] pFns = new String[1];
		pFns[0] = getDefaultPasteRelation();
		IMANComponent comp = getOwningComponent();
		if (comp != null)
		{
			IMANComponentType t = comp.getTypeComponent();
			if (t != null)
				return t.getPropertyDescriptors(pFns);
		}
		// No owner or no owner type gives an empty array, never null.
		IMANPropertyDescriptor[] answer = new IMANPropertyDescriptor[0];
		return answer;
	}

	void initialize(IMANComponentManager manager, String uid,
		String classname) throws IMANException
	{
		super.initialize(manager, uid, classname);

		// Runs after super.initialize so this component is set up before its owning_object
		// property is read.
		owningComponent = getRelatedComponent(PROP_OWNING_OBJECT);
	}


	/** Return a snapshot of the children of the pseudofolder
	* from the server, and then clear the cache on the pseudo
	* folder so that the next time we go for it we get the
	* list as updated.
	*/
	public AIFComponentContext[] getChildren()
		throws IMANException
	{
		AIFComponentContext[] answer = super.getChildren();
		// The server result is kept as the return value, then the cache is dropped so the next
		// call fetches the list again.
		clearChildrenCache();
		if (Debug.isOn("pseudofolder") )
		{
			String msg =
				"Got " + answer.length + " children from pseudo folder [" +
				this.getUid() + "], name [" + this.toString() + "]";
			Debug.println(msg);
			msg =
				"Cleared children cache for IMANComponentPseudoFolder " +
				this.getUid() + " [" + this.toString() + "]";
			Debug.println(msg);
		}
		return answer;
	}
}
