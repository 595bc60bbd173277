/*
 * Client-side type object that creates and finds external attribute components through the
 * ICCTExternalAttribute stub. Names are encoded into server-encoding bytes, sent to the stub
 * together with holders for uid and tag, and the filled holders are resolved into a component by
 * the component manager. Any stub failure is wrapped in IMANException and printed to the journal
 * when tracing is active. create also fires a component create event on the new component before
 * returning it. reinitialize fetches a fresh stub from the type factory and stores it as this
 * type's stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttribute;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Object Type for IMAN IMANComponent External Attributes.
 *
 * @see  com.velnerix.iman.kernel.IMANComponentExternalAttribute
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTExternalAttribute
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeFactory
 */
public class IMANComponentExternalAttributeType extends IMANComponentType
{
    /**
     * Default Constructor for an IMANComponentExternalAttributeType.
     */
    public IMANComponentExternalAttributeType()
    {
        //available
    }

    /**
     * Creation of an external attribute. This returns an
     * IMANComponentExternalAttribute.
     *
     * @param  name        the name of this component.
     * @param  attr_name   the attribute name.
     * @param  table_name  the table name.
     * @param  datatype    the data type.
     * @param  length      the length.
     *
     * @return  IMANComponentExternalAttribute
     */
    public IMANComponentExternalAttribute create(String name,
                                                 String attr_name,
                                                 String table_name,
                                                 int datatype,
                                                 int length) throws IMANException
    {
        // When tracing is active, all three names are encoded here as well, so they must be
        // non-null. An encoding failure at this point throws IMANException before the server is
        // called.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttributeType.create");

            try
            {
                Journal.parameterIn(name.getBytes(this.getServerEncodingName()));
                Journal.parameterIn(attr_name.getBytes(this.getServerEncodingName()));
                Journal.parameterIn(table_name.getBytes(this.getServerEncodingName()));
                Journal.parameterIn(datatype);
                Journal.parameterIn(length);
            }
            catch (UnsupportedEncodingException e)
            {
                throw (new IMANException(e));
            }

            Journal.endParameter();
        }

        byteSeq_tHolder uid_holder  = new byteSeq_tHolder();
        byteSeq_tHolder tag_holder  = new byteSeq_tHolder();

        ICCTExternalAttribute stub = (ICCTExternalAttribute) getStub();

        try
        {
            // Datatype and length go to the server as plain ints; only the three strings are
            // encoded.
            stub.create(name.getBytes(this.getServerEncodingName()),
                attr_name.getBytes(this.getServerEncodingName()),
                table_name.getBytes(this.getServerEncodingName()),
                datatype, length, uid_holder, tag_holder);
        }
        catch (Exception exp)
        {
            IMANException ime = new IMANException(exp);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(ime);
            }

            throw ime;
        }

        // The manager's result is cast to IMANComponentExternalAttribute, so the uid and tag must
        // name a component of that class.
        IMANComponentExternalAttribute newExternalAttribute =
            (IMANComponentExternalAttribute) (this.getIMANComponentManager().getIMANComponent(uid_holder,
                                                                                                                       tag_holder));

        // The create event is fired only after the component has been resolved, so listeners
        // receive the manager's component object.
        newExternalAttribute.fireComponentCreateEvent();

        if (Journal.assertActive())
        {
            Journal.returnValue("newExternalAttribute", newExternalAttribute);
            Journal.endMethod();
        }

        return newExternalAttribute;
    }

    /**
     * Find an ExternalAttribute in the database.
     *
     * @param   name  the name.
     * @param   attr_name  Attribute name.
     * @param   table_name  the table name.
     *
     * @return  IMANComponentExternalAttribute
     */
    public IMANComponentExternalAttribute find(String name,
                                               String attr_name,
                                               String table_name) throws IMANException
    {
        // The same tracing preconditions as in create apply: the three names must be non-null, and
        // an encoding failure throws before the stub is called.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttributeType.find");

            try
            {
                Journal.parameterIn(name.getBytes(this.getServerEncodingName()));
                Journal.parameterIn(attr_name.getBytes(this.getServerEncodingName()));
                Journal.parameterIn(table_name.getBytes(this.getServerEncodingName()));
            }
            catch (UnsupportedEncodingException e)
            {
                throw (new IMANException(e));
            }

            Journal.endParameter();
        }

        // find receives uid and tag in union holders, whereas create uses byte sequence holders;
        // both kinds are handed to the component manager.
        uidValue_uHolder uid_holder  = new uidValue_uHolder();
        uidValue_uHolder tag_holder  = new uidValue_uHolder();

        ICCTExternalAttribute stub = (ICCTExternalAttribute) getStub();

        try
        {
            stub.find(name.getBytes(this.getServerEncodingName()),
                attr_name.getBytes(this.getServerEncodingName()),
                table_name.getBytes(this.getServerEncodingName()),
                uid_holder, tag_holder);
        }
        catch (Exception exp)
        {
            IMANException ime = new IMANException(exp);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(ime);
            }

            throw ime;
        }

        // find fires no event and applies the same cast as create to whatever the manager returns.
        IMANComponentExternalAttribute ExternalAttributeComponent =
            (IMANComponentExternalAttribute) (this.getIMANComponentManager().getIMANComponent(uid_holder,
                                                                                                                       tag_holder));

        if (Journal.assertActive())
        {
            Journal.returnValue("ExternalAttributeComponent", ExternalAttributeComponent);
            Journal.endMethod();
        }

        return ExternalAttributeComponent;
    }

    /**
     * Looks up the factory for this type's uid, obtains a fresh factory stub through the session
     * stub, and replaces componentTypeStub with the component it returns. Any failure is wrapped
     * in IMANException, and the old stub stays in place.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTExternalAttribute Stub");
        }

        try
        {
            ICCTExternalAttributeHolder holder = new ICCTExternalAttributeHolder();

            IMANComponentTypeFactory factory =
                (IMANComponentTypeFactory) this.session.getComponentFactory(this.uid);

            ((ICCTExternalAttributeFactory) factory.getFactoryStub2(this.session.getSessionStub())).getComponent(this.uid.getBytes(this.getIMANSession().getServerEncodingName()),
                holder);
            this.componentTypeStub = holder.value;
        }
        catch (Exception exp)
        {
            throw (new IMANException(exp));
        }
    }
}
