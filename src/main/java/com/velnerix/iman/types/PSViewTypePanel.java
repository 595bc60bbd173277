package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANComponentViewTypeType;
import com.velnerix.iman.kernel.IMANException;

public class PSViewTypePanel extends AbstractTypePanel
{

	public PSViewTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);

		createPanel ("PSViewType.ICON", "PSViewTypeName");
		validateFields ();
	}

	/**
	 * Creates the new PSViewType.
	 */
	protected IMANComponent createType () throws IMANException
	{
		return ((IMANComponentViewTypeType) getSession().getTypeComponent ("PSViewType") ).create (getName());
	}

	/**
	 * Overload the save type so that name is set, too.
	 *
	 * @param component PSViewType
	 */
	protected void saveType (IMANComponent component) throws IMANException
	{
		if (component instanceof IMANComponentViewType)
		{
			IMANComponentViewType viewType = (IMANComponentViewType)component;
			try
			{
				viewType.lock();
				viewType.setName (getName());
				viewType.save();
				viewType.unlock();
			}
			catch (IMANException e)
			{
				viewType.unlock();
				throw e;
			}
		}
	}

	/**
	 * Deletes the PSViewType.
	 *
	 * @param component PSViewType
	 */
	protected void deleteType (IMANComponent component) throws IMANException
	{
		if (component instanceof IMANComponentViewType)
		{
			IMANComponentViewType vt = (IMANComponentViewType)component;
			vt.remove ();
		}
	}

	/**
	 * Get the property which naming a item of this type.
	 */
	protected String getPrimaryProperty ()
	{
		return "name";
	}
}
