/*
 * A variant option revision type that lists a revision's values within a BOM window and can
 * refetch its remote stub. Both uids are encoded for the server, and the returned string sequence
 * is decoded with the same encoding. Every failure reaches the caller as an IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.util.log.Debug;

import org.omg.CORBA.SystemException;

public class IMANComponentVariantOptionRevisionType extends IMANComponentType
{

	public IMANComponentVariantOptionRevisionType()
	{
	}

	/**
	 * Both arguments must be non-null. CORBA system errors, server exceptions and any other
	 * exception each become an IMANException that carries the cause.
	 */
	String[] listValues(IMANComponentVariantOptionRevision p_imancomponentvariantoptionrevision, IMANComponentBOMWindow p_bomwindow)throws IMANException
	{
		String as[];
		try
		{
			stringSeqValue_uHolder sequenceHolder = new stringSeqValue_uHolder();
			((ICCTVariantOptionRevision)getStub()).listValues(p_imancomponentvariantoptionrevision.getUid().getBytes(getServerEncodingName()), p_bomwindow.getUid().getBytes(getServerEncodingName()), sequenceHolder);
			as = SequenceHelper.toStringArray(sequenceHolder, getServerEncodingName());
			return as;
		}
		catch(SystemException systemexception)
		{
			throw new IMANException(systemexception);
		}
		catch(ICCTException icctexception)
		{
			throw new IMANException(icctexception);
		}
		catch(Exception exception)
		{
			throw new IMANException(exception);
		}
	}

	/**
	 * The factory is reached through the base IMANComponentTypeFactory type, so any factory
	 * registered for this uid works. The fetched holder value replaces componentTypeStub
	 * unchanged.
	 */
	void reinitialize()
		throws IMANException
	{
		if(Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTVariantOptionRevision Stub");
		try
		{
			ICCTVariantOptionRevisionHolder holder = new ICCTVariantOptionRevisionHolder();
			ICCTVariantOptionRevisionFactory icctvariantoptionrevisionfactory = (ICCTVariantOptionRevisionFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			icctvariantoptionrevisionfactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			componentTypeStub = holder.value;
		}
		catch(Exception exception)
		{
			throw new IMANException(exception);
		}
	}
}
