/*
 * Client-side type object for event components that forwards create, find and id or description
 * reads and writes to the server through the ICCTEvent stub. Each method encodes its strings into
 * server-encoding bytes, hands holders to the stub to receive outputs, and wraps any exception,
 * encoding failures included, in IMANException. Created and found components are resolved through
 * the component manager from the uid and tag holders the stub fills. Journal tracing brackets
 * every method except reinitialize and runs only when assertActive is true. reinitialize fetches a
 * fresh ICCTEvent stub from the type factory and stores it as this type's stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTEventFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTEventHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Component Type for event objects (IMANComponentEvent).
 *
 * @see  com.velnerix.iman.kernel.IMANComponentEvent
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEvent
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEventFactory
 */
public class IMANComponentEventType extends IMANComponentType
{
    /**
     * Default Constructor.
     */
    public IMANComponentEventType()
    {
        // available
    }

    /**
     * Create an event component.
     *
     * @param  id           ID of the event
     * @param  description  description of the event, may be null
     * @param  type         type of the event
     *
     * @return  the new component, or null if the server returned none
     */
    public IMANComponent create(String id, String description, String type) throws IMANException
    {
        // Tracing is optional; when the journal is inactive, none of these calls are made.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEventType.create");
            Journal.parameterIn(id);
            Journal.parameterIn(description);
            Journal.parameterIn(type);
            Journal.endParameter();
        }

        byteSeq_tHolder uid_holder  = new byteSeq_tHolder();
        byteSeq_tHolder tag_holder  = new byteSeq_tHolder();

        ICCTEvent stub = (ICCTEvent) getStub();

        try
        {
            // A null description leaves the union unset, so no string value is sent; askDesc
            // mirrors this by returning null when the union holds no string.
            stringValue_u desc_u = new stringValue_u();

            if (description != null)
            {
                desc_u.string_value(description.getBytes(getServerEncodingName()));
            }

            // id and type are encoded with getBytes directly, so a null in either raises an
            // exception inside this try, which reaches the caller as IMANException.
            stub.create(id.getBytes(getServerEncodingName()), desc_u,
                type.getBytes(getServerEncodingName()), uid_holder, tag_holder);
        }
        catch (Exception exp)
        {
            // Here the wrapped exception is printed to the journal without first testing
            // assertActive.
            IMANException ime = new IMANException(exp);
            Journal.printStackTrace(ime);
            throw ime;
        }

        IMANComponent component = null;

        // The uid is compared by reference with IMANComponent.NULLBYTEARRAY. Only when it is a
        // different array is the component looked up; otherwise null is returned.
        if (uid_holder.value != IMANComponent.NULLBYTEARRAY)
        {
            component = this.getIMANComponentManager().getIMANComponent(uid_holder, tag_holder);

            if (Journal.assertActive())
            {
                Journal.returnValue("component", component);
                Journal.endMethod();
            }

            return component;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("component", component);
            Journal.endMethod();
        }

        return component;
    }

    /**
     * Sends the event's uid and the new id, both in server encoding; event and id must be
     * non-null, or the resulting exception arrives wrapped as IMANException.
     */
    public void setId(IMANComponentEvent event, String id) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEventType.setId");
            Journal.parameterIn(event);
            Journal.parameterIn(id);
            Journal.endParameter();
        }

        ICCTEvent stub = (ICCTEvent) getStub();

        try
        {
            stub.setId(event.getUid().getBytes(getServerEncodingName()), id.getBytes(getServerEncodingName()));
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

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Get the current id string.
     *
     * @return  the current id string
     */
    public String askId(IMANComponentEvent event) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEventType.askId");
            Journal.endParameter();
        }

        String id = null;

        ICCTEvent          stub = (ICCTEvent) getStub();
        byteSeq_tHolder id_holder;

        try
        {
            id_holder = new byteSeq_tHolder();

            // The server writes the id bytes into id_holder, which SequenceHelper then decodes
            // with the same server encoding.
            stub.askId(event.getUid().getBytes(getServerEncodingName()), id_holder);

            id = SequenceHelper.toString(id_holder.value, getServerEncodingName());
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

        if (Journal.assertActive())
        {
            Journal.returnValue("Id", id);
            Journal.endMethod();
        }

        return id;
    }

    /**
     * Sets the description of the given event.
     */
    public void setDesc(IMANComponentEvent event, String desc) throws IMANException
    {
        // Only the new description is logged; the event is not passed to the journal.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEventType.setDesc");
            Journal.parameterIn(desc);
            Journal.endParameter();
        }

        stringValue_u desc_u = new stringValue_u();

        try
        {
            if (desc != null)
            {
                // As in create, a null desc sends an empty union, which leaves the event with no
                // description value.
                desc_u.string_value(desc.getBytes(getServerEncodingName()));
            }

            ICCTEvent stub = (ICCTEvent) getStub();

            stub.setDesc(event.getUid().getBytes(getServerEncodingName()), desc_u);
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

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Gets the description of the given event, or null if it has none.
     */
    public String askDesc(IMANComponentEvent event) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEventType.askDesc");
            Journal.endParameter();
        }

        String              desc = null;
        stringValue_uHolder desc_holder;
        ICCTEvent           stub = (ICCTEvent) getStub();

        desc_holder = new stringValue_uHolder();

        try
        {
            stub.askDesc(event.getUid().getBytes(getServerEncodingName()), desc_holder);

            // A union without a string value means the event has no description, so desc stays
            // null.
            if (desc_holder.value.is_string_value())
            {
                desc = new String(desc_holder.value.string_value(), getServerEncodingName());
            }
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(ime);
            }

            throw ime;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("Description", desc);
            Journal.endMethod();
        }

        return desc;
    }

    /**
     * Find an IMANComponentEvent type component in the database.
     *
     * @param   path  the search key.
     *
     * @return  the IMANComponentEvent component.
     */
    public IMANComponent find(String path) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEventType.find");
            Journal.parameterIn(path);
            Journal.endParameter();
        }

        byteSeq_tHolder uid_holder  = new byteSeq_tHolder();
        byteSeq_tHolder tag_holder  = new byteSeq_tHolder();

        ICCTEvent stub = (ICCTEvent) getStub();

        try
        {
            // Unlike create, find does not test the returned uid and passes both holders straight
            // to the component manager.
            stub.find(path.getBytes(getServerEncodingName()), uid_holder, tag_holder);
        }
        catch (Exception e)
        {
            // The original exception is printed here, not the IMANException that wraps it.
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }

            throw (new IMANException(e));
        }

        IMANComponent component = this.getIMANComponentManager().getIMANComponent(uid_holder, tag_holder);

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponent", component);
            Journal.endMethod();
        }

        return component;
    }

    /**
     * Looks up this type's factory in the session by uid, obtains a fresh factory stub through the
     * session stub, and asks it for the component with this uid. The holder's value then replaces
     * componentTypeStub. Any failure surfaces as IMANException and leaves the old stub in place.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTEvent Stub");
        }

        try
        {
            ICCTEventHolder holder = new ICCTEventHolder();

            IMANComponentTypeFactory factory =
                (IMANComponentTypeFactory) this.session.getComponentFactory(this.uid);

            ((ICCTEventFactory) factory.getFactoryStub2(this.session.getSessionStub())).getComponent(this.uid.getBytes(this.getIMANSession().getServerEncodingName()),
                holder);
            this.componentTypeStub = holder.value;
        }
        catch (Exception exp)
        {
            throw (new IMANException(exp));
        }
    }
}
