/*
 * Creates and removes component relation types on the server through this type's stub, and
 * rebuilds that stub on reinitialize. When journaling is active, each public operation brackets
 * its work with Journal start, parameter and end entries. It also logs a stack trace before
 * rethrowing a wrapped failure. Each public operation then fires an event so listeners learn of
 * the change: a create event on the new type, or a delete event through the component manager
 * after a removal.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelation;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentComponentRelationType extends IMANComponentType
{

    /**
     * Create a new IMANComponentComponentRelationType on the server.
     * @return IMANComponentComponentRelationType the component type created.
     */
    public IMANComponentComponentRelationType createType(String relationName)
        throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentComponentRelationType.createType");
			try
			{
				// Encoding the name for the journal can fail on its own, so that exception is
				// wrapped before the stub is ever called.
				Journal.parameterIn(relationName.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException ex)
			{
				throw new IMANException(ex);
			}
			Journal.endParameter();
		}

		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder typeUid = new byteSeq_tHolder();

		ICCTComponentRelation cctStub =
			(ICCTComponentRelation)getStub();

		try
		{
			cctStub.createType(relationName.getBytes(getServerEncodingName()), uid, typeUid);
		}
		catch (Exception e)
		{
			// The stack trace is journaled only when journaling is active, and the wrapped
			// exception is thrown either way.
			IMANException ex = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ex);
			}
			throw ex;
		}

		// The server returns only uid bytes, so the manager resolves them into a local object of
		// the relation-type class.
		IMANComponentComponentRelationType newRelationType = 
			(IMANComponentComponentRelationType)(getIMANComponentManager().getIMANComponent(uid, typeUid));
		
		// The event fires only after resolution, so listeners receive a usable component and never
		// a type whose creation failed.
		newRelationType.fireComponentCreateEvent();

		if (Journal.assertActive())
		{
			Journal.returnValue("newComponentRelationType", newRelationType);
			Journal.endMethod();
		}
		
		return newRelationType;
    }

    /**
     * Delete a specified IMANComponentComponentRelationType from the server.
	 *
     ** @param componentRelationType the component type to delete from the server.
     */
    public void removeType(IMANComponentComponentRelationType componentRelationType)
        throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentComponentRelationType.removeType");
			Journal.parameterIn(componentRelationType);
			Journal.endParameter();
		}

		ICCTComponentRelation icomponentType =
			(ICCTComponentRelation)getStub();
		try
		{
			// The server identifies the type to delete by its uid, encoded in the server encoding.
			icomponentType.removeType(componentRelationType.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException ex = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ex);
			}
			throw ex;
		}

		// The delete event is sent only after the server call returns; a failed removal throws
		// first, and no event fires.
		getComponentManager().fireAIFComponentEvent(new AIFComponentDeleteEvent(getSession(), componentRelationType));
		
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
    }


	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTComponentRelation Stub");
		}

		try
		{

			ICCTComponentRelationHolder icctHolder =
				new ICCTComponentRelationHolder();

			// The factory stub comes from the session's component factory for this type's uid.
			ICCTComponentRelationFactory icctFactory =
				(ICCTComponentRelationFactory)
				((IMANComponentTypeFactory) session.getComponentFactory(uid)).
				getFactoryStub2(session.getSessionStub());

			icctFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
				icctHolder);

			this.componentTypeStub = icctHolder.value;

		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
	
}
