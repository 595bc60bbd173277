package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentOccType;
import com.velnerix.iman.kernel.IMANComponentOccTypeType;
import com.velnerix.iman.kernel.IMANException;

public class PSOccurrenceTypePanel extends AbstractTypePanel
{

	public PSOccurrenceTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);

		createPanel ("PSOccurrenceType.ICON", "psoccurrenceTypeName");
		validateFields ();
	}

	/**
	 * Creates the new PSOccurrenceType.
	 */
	protected IMANComponent createType () throws IMANException
	{
		return ((IMANComponentOccTypeType) getSession().getTypeComponent ("PSOccurrenceType") ).create (getName());
	}

	/**
	 * Overload the save type so that name is set, too.
	 *
	 * @param component PSOccurrenceType
	 */
	protected void saveType (IMANComponent component) throws IMANException
	{
		if (component instanceof IMANComponentOccType)
		{
			IMANComponentOccType type = (IMANComponentOccType)component;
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
	 * Deletes the PSOccurrenceType.
	 *
	 * @param component PSOccurrenceType
	 */
	protected void deleteType (IMANComponent component) throws IMANException
	{
		if (component instanceof IMANComponentOccType)
		{
			IMANComponentOccType type = (IMANComponentOccType)component;
			type.remove ();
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
