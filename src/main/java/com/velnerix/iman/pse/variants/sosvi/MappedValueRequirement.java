package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

/* package */class MappedValueRequirement
{

	/**
	 * Stores two objects of type ValueRequirement - a master ValueRequirement and a
	 * slave ValueRequirement. When mapSlaveValueIntoMaster() is called, the slave
	 * ValueRequirement's value, if set, is copied into the master ValueRequirement.
	 */

	private ValueRequirement masterRequirement;
	private ValueRequirement slaveRequirement;
	private Registry reg;

	MappedValueRequirement(
		ValueRequirement master,
		ValueRequirement slave)
		throws IMANException
	{
		masterRequirement = master;
		slaveRequirement = slave;
		reg = Registry.getRegistry(this);
		// With no master, the slave must be private. With a master, both must be exactly the same
		// class; a subclass is rejected.
		if (master == null)
		{
			if (slave.isPublic())
				throw new IMANException(
					reg.getString("requirementMapping.slaveNotPrivateError"));
		}
		else if (!slave.getClass().equals(master.getClass()))
			throw new IMANException(
				reg.getString("requirementMapping.slaveTypeError"));
	}

	MappedValueRequirement(ValueRequirement slave) throws IMANException
	{
		this(null, slave);
	}

	ValueRequirement getSlaveValueRequirement()
	{
		return slaveRequirement;
	}

	void mapSlaveValueIntoMaster() throws IMANException
	{
		// With no master, or no slave value, the master is left untouched.
		if (masterRequirement == null)
			return;
		if (slaveRequirement.value == null)
			return;
		try
		{
			// The master validates the value first. A rejected value is rethrown as IMANException
			// before master.value is overwritten.
			masterRequirement.setRequirement(slaveRequirement.value);
		}
		catch (InvalidValueException e)
		{
			throw new IMANException(e);

		}
		masterRequirement.value = slaveRequirement.value;
	}

}
