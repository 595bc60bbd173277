/*
 * Creates and finds MappedProperty objects on the server, each tied to an ExternalAttribute by
 * that attribute's uid plus a name and value, and rebuilds this type's remote stub after session
 * suspension. create and find both encode their strings in the server encoding and call the stub.
 * The stub fills two holders, which the component manager resolves into an
 * IMANComponentMappedProperty. When the Journal is active, each method records its encoded inputs,
 * its result and any wrapped exception.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMappedProperty;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertyHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 Java class which represents the ICCTMappedProperty type
 <p>
 Responsibilities:
 <p>
 <li> Create a MappedProperty object.
 <li> Find a MappedProperty object.
 <p>

 @see       IMANComponentObjectType
 */

public class IMANComponentMappedPropertyType extends IMANComponentType
{

    /**
     Method to create an new MappedProperty Component.

	 @param   extAttr
	 @param   name
	 @param   value
     @return  a reference to a Corba MappedProperty object
     @exception  IMANException
     @see        IMANComponent
     */
    public IMANComponentMappedProperty create(IMANComponentExternalAttribute extAttr, String name,
		String value)
								throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentMappedPropertyType.create");
			try
			{
				// The journal records the encoded bytes rather than the strings; an encoding
				// failure here stops the method before any server call.
				Journal.parameterIn(name.getBytes(getServerEncodingName()));
				Journal.parameterIn(value.getBytes(getServerEncodingName()));
				Journal.parameterIn(extAttr);
			}
			catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			Journal.endParameter();
		}

		// Out-holders for the uid and tag of the new object, which together identify it to the
		// component manager.
		byteSeq_tHolder uid         = new byteSeq_tHolder();
		byteSeq_tHolder tag         = new byteSeq_tHolder();
		ICCTMappedProperty cortex   = (ICCTMappedProperty) getStub();
		IMANComponentMappedProperty newIMANComponentMappedProperty  = null;

		try
		{
			// The attribute is passed by uid only, encoded like name and value; a null extAttr,
			// name or value fails inside this try and is reported as IMANException.
			cortex.create(extAttr.getUid().getBytes(getServerEncodingName()), name.getBytes(getServerEncodingName()), value.getBytes(getServerEncodingName()), uid, tag);
		}
		catch(Exception e)
		{
			// The same wrapped exception is journaled and then thrown, so the log and the caller
			// see one object.
			IMANException e1 = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e1);
			}
			throw e1;
		}

		// The cast expects the server's tag to resolve to an IMANComponentMappedProperty.
		newIMANComponentMappedProperty = (IMANComponentMappedProperty) getIMANComponentManager().getIMANComponent(uid, tag);
		// A create event is fired here, unlike the change event the workarea types use after
		// creation.
		newIMANComponentMappedProperty.fireComponentCreateEvent();

		// Closes the journal entry opened by startMethod, only when journaling is active.
		if (Journal.assertActive())
		{
			Journal.returnValue("newMappedProperty", newIMANComponentMappedProperty);
			Journal.endMethod();
		}

		return newIMANComponentMappedProperty;
    }

    /**
     Method to get an MappedProperty components from the 
	 ExternalAttribute component.

	 @param   extAttr
	 @param   propName
	 @param   propValue
     @return  a reference to a Corba MappedProperty object

     @exception  IMANException
     @see        IMANComponent
     */
    public IMANComponentMappedProperty find(IMANComponentExternalAttribute extAttr, String propName,
		String propValue) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentMappedPropertyType.find");
			try
			{
				Journal.parameterIn(extAttr);
				Journal.parameterIn(propName.getBytes(getServerEncodingName()));
				Journal.parameterIn(propValue.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			Journal.endParameter();
		}

		// find uses uidValue_uHolder for its out-parameters, a different holder type from the
		// byteSeq_tHolder used by create.
		uidValue_uHolder uid                = new uidValue_uHolder();
		uidValue_uHolder tag            = new uidValue_uHolder();
		ICCTMappedProperty cortex	    = (ICCTMappedProperty) getStub();
		IMANComponentMappedProperty mappedProp    = null;

		try
		{
			// The lookup key is the attribute uid plus the property name and value, all in the
			// server encoding.
			cortex.find(extAttr.getUid().getBytes(getServerEncodingName()), propName.getBytes(getServerEncodingName()), propValue.getBytes(getServerEncodingName()), uid, tag);
		}
		catch(Exception e)
		{
			IMANException e1 = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e1);
			}
			throw e1;
		}

		// No event is fired, because find only resolves an existing object.
		mappedProp = (IMANComponentMappedProperty) getIMANComponentManager().getIMANComponent(uid, tag);

		if (Journal.assertActive())
		{
			Journal.returnValue("MappedPropertyComponent", mappedProp);
			Journal.endMethod();
		}

		return mappedProp;
    }

    /**
     * Reinitializes component type object.
     */
    void reinitialize()
        throws IMANException
    {
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTMappedProperty Stub");
        try
        {
            ICCTMappedPropertyHolder cc =  new ICCTMappedPropertyHolder();
            ((ICCTMappedPropertyFactory) ((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), cc);
            // The fresh stub replaces componentTypeStub only if every call above succeeds;
            // otherwise the old one stays and IMANException is thrown.
            componentTypeStub = cc.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
