package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentStatusType;
import com.velnerix.iman.kernel.IMANComponentStatusTypeType;
import com.velnerix.iman.kernel.IMANException;

public class StatusTypePanel extends AbstractTypePanel
{

	public StatusTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);
		createPanel ("ReleaseStatus.ICON", "statusTypeName");
		validateFields ();
	}

	/**
	 * Creates the new StatusType.
	 */
	protected IMANComponent createType () throws IMANException
	{
		return ((IMANComponentStatusTypeType) getSession().getTypeComponent ("TaskType") ).create (getName());
	}

	/**
	 * Overload the save type so that name is set, too.
	 *
	 * @param component StatusType
	 */
	protected void saveType (IMANComponent component) throws IMANException
	{
		if (component instanceof IMANComponentStatusType)
		{
			IMANComponentStatusType type = (IMANComponentStatusType)component;
			try
			{
				type.lock();
				type.setName (getName());
				type.save();
				type.unlock();
			}
			catch (IMANException e)
			{
				type.unlock();
				throw e;
			}
		}
	}

	/**
	 * Deletes the StatusType.
	 */
	protected void deleteType (IMANComponent component) throws IMANException
	{
		component.delete();
	}

	/**
	 * Get the property which naming a item of this type.
	 */
	protected String getPrimaryProperty ()
	{
		// Status types are named by this property, not by "name".
		return "tasktype_name";
	}
}
