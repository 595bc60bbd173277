/*
 * Creates, finds and runs structure map items by turning Java strings and form properties into
 * server-encoded byte unions and calling the remote ICCTStructureMapItem stub obtained from
 * getStub(). Each operation encodes its inputs with getServerEncodingName() and passes output
 * holders to the remote call. The filled holders then go to the component manager, which resolves
 * them into client components. create also records the new revision in the itemRevision field,
 * which getItemRevision later returns. Remote and encoding failures surface as IMANException, and
 * reinitialize replaces the type stub through the session's component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItem;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Type class for IMANComponentStructureMapItem.
 */
public class IMANComponentStructureMapItemType extends IMANComponentCAEItemType  {

    /**
     * Revision produced by the most recent successful create on this type object; it stays null
     * until create completes, and each later create overwrites it.
     */
    IMANComponentStructureMapItemRevision itemRevision = null;

    public IMANComponentStructureMapItemRevision getItemRevision()
    {
        return itemRevision;
    }

    /**
     * Creates an instance with the given parameters.
     */
    public IMANComponentStructureMapItem create(String objectId, String name, String objectTypeId,
                                          String revId, String description, String revDescription,
                                          IMANComponentForm itemForm,
                                          IMANComponentForm revForm)
                                          throws IMANException
    {
        // Journal calls are guarded so parameter logging costs nothing when the journal is
        // inactive; objectTypeId is not among the logged parameters.
        if(Journal.assertActive()) {
            Journal.startMethod("IMANComponentStructureMapItemType.create");
            Journal.parameterIn(objectId);
            Journal.parameterIn(name);
            Journal.parameterIn(revId);
            Journal.parameterIn(description);
            Journal.parameterIn(revDescription);
            Journal.endParameter();
        }

        // Output holders filled by the remote create: obj and objRev receive the item and revision
        // data that, paired with objUid and objRevUid, the component manager resolves into
        // components after the call.
        byteSeq_tHolder obj = new byteSeq_tHolder();
        byteSeq_tHolder objRev= new byteSeq_tHolder();

        // These need to go into the holders to get them back.
        byteSeq_tHolder objUid = new byteSeq_tHolder();
        byteSeq_tHolder objRevUid = new byteSeq_tHolder();

        // Every remote call in this class goes through this same cast of the type stub to the
        // structure map interface.
        ICCTStructureMapItem cctObject  = (ICCTStructureMapItem) getStub();

        propertyData_u[] itemProps;
        propertyData_u[] revProps;

        // Defaults used for a null item form or a form with no properties: the names array stays
        // empty, and each branch below sets the byte array.
        String[] itemPropertyNames = new String[0];
        byte[][] iformByteArray = (byte[][]) null;
        if(itemForm != null)
        {
            IMANProperty[] props = itemForm.getFormIMANProperties();
            // A null property array still yields zero-length arrays, so the remote call receives
            // empty sequences; three properties, for example, give three-slot name and value
            // arrays.
            if(props != null)
            {
                itemPropertyNames = new String[props.length];
                itemProps = new propertyData_u[props.length];
            }
            else
            {
                itemProps = new propertyData_u[0];
            }
            // props, possibly null, goes to breakIMANProperties with the arrays sized above; the
            // names are then encoded as one byte sequence per name in the server encoding.
            breakIMANProperties(props, itemPropertyNames, itemProps);

            try
            {
                iformByteArray = SequenceHelper.toByteSequenceArray(itemPropertyNames, getServerEncodingName());
            }
            catch (UnsupportedEncodingException ex)
            {
                throw new IMANException(ex);
            }
        }
        else
        {
            // Without an item form, both item sequences are empty rather than null.
            itemProps = new propertyData_u[0];
            iformByteArray = new byte[0][0];
        }

        String[] revisionPropertyNames = new String[0];
        byte[][] rformByteArray = (byte[][]) null;
        // The revision form gets the same preparation as the item form.
        if(revForm != null)
        {
            IMANProperty[] props = revForm.getFormIMANProperties();
            if(props != null)
            {
                revisionPropertyNames = new String[props.length];
                revProps = new propertyData_u[props.length];
            }
            else
            {
                revProps = new propertyData_u[0];
            }
            breakIMANProperties(props, revisionPropertyNames, revProps);

            try
            {
                rformByteArray = SequenceHelper.toByteSequenceArray(revisionPropertyNames, getServerEncodingName());
            }
            catch (UnsupportedEncodingException ex)
            {
                throw new IMANException(ex);
            }
        }
        else
        {
            revProps = new propertyData_u[0];
            rformByteArray = new byte[0][0];
        }

        try
        {
            // Each string argument becomes a union that is set only when the value is non-null, so
            // a null id, name, type, revision id or description reaches the server as an unset
            // union instead of raising an exception.
            stringValue_u i_id = new stringValue_u();
            if (objectId != null) {
                i_id.string_value(objectId.getBytes(getServerEncodingName()));
            }

            stringValue_u i_name = new stringValue_u();
            if (name != null) {
                i_name.string_value(name.getBytes(getServerEncodingName()));
            }

            stringValue_u i_type = new stringValue_u();
            if (objectTypeId != null) {
                i_type.string_value(objectTypeId.getBytes(getServerEncodingName()));
            }

            stringValue_u i_rev_id = new stringValue_u();
            if (revId != null) {
                i_rev_id.string_value(revId.getBytes(getServerEncodingName()));
            }

            stringValue_u i_desc = new stringValue_u();
            if (description != null) {
                i_desc.string_value(description.getBytes(getServerEncodingName()));
            }

            stringValue_u i_rev_desc = new stringValue_u();
            if (revDescription != null) {
                i_rev_desc.string_value(revDescription.getBytes(getServerEncodingName()));
            }


            // A form uid is sent only when the form exists, its uid is not the NULLUID constant
            // and it is non-empty; otherwise the union stays unset.
            uidValue_u iform_u = new uidValue_u();
            try
            {
            if(itemForm != null &&
                itemForm.getUid() != IMANComponent.NULLUID &&
                itemForm.getUid().length() > 0) {
                iform_u.uid_value(itemForm.getUid().getBytes(getServerEncodingName()));
            }
            }
            catch(UnsupportedEncodingException ex)
            {
                throw new IMANException(ex);
            }

            uidValue_u rform_u = new uidValue_u();
            try
            {
            if(revForm != null &&
                revForm.getUid() != IMANComponent.NULLUID &&
                revForm.getUid().length() > 0) {
                rform_u.uid_value(revForm.getUid().getBytes(getServerEncodingName()));
            }
            }
            catch(UnsupportedEncodingException ex)
            {
                throw new IMANException(ex);
            }
            // A single remote call creates the item and its revision together and fills the four
            // output holders declared at the top of the method.
            cctObject.createStructureMapItem(i_id, i_name,
                                             i_type, i_rev_id, i_desc, i_rev_desc,
                                             iform_u, iformByteArray, itemProps,
                                             rform_u, rformByteArray, revProps,
                                             obj, objUid, objRev, objRevUid );

        }
        catch (Exception ex)
        {
            // Any failure in encoding or in the remote call, including the IMANExceptions thrown
            // above, is wrapped again, printed to the journal when it is active, and rethrown;
            // itemRevision keeps its earlier value in that case.
            IMANException iman = new IMANException(ex);
            if(Journal.assertActive())
            {
                Journal.printStackTrace(iman);
            }
            throw iman;
        }

        // The item and its revision are resolved from the filled holders, and the revision is
        // stored in itemRevision before the change event notifies listeners.
        IMANComponentStructureMapItem imcomputerdocument =
        (IMANComponentStructureMapItem)getIMANComponentManager().
            getIMANComponent(obj, objUid);

        itemRevision = (IMANComponentStructureMapItemRevision) getIMANComponentManager().getIMANComponent(
                                       objRev, objRevUid);
        imcomputerdocument.fireComponentChangeEvent();
        if(Journal.assertActive())
        {
            Journal.returnValue("Created Item", imcomputerdocument);
            Journal.endMethod();
        }
        return imcomputerdocument;
    }

    /**
     * Fetches a fresh type stub for this type's uid from the factory registered with the session
     * and replaces componentTypeStub, so later getStub() calls use it; any failure becomes an
     * IMANException. The trace prints only when the session_suspension debug flag is on.
     */
    void reinitialize() throws IMANException
    {
        if(Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTStructureMapItem Stub");
        }

        try
        {
            ICCTStructureMapItemHolder holder = new ICCTStructureMapItemHolder();
            ICCTStructureMapItemFactory fstub = (ICCTStructureMapItemFactory)
            ((IMANComponentTypeFactory)session.getComponentFactory(uid)).
                getFactoryStub2(session.getSessionStub());
            fstub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            componentTypeStub = holder.value;
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    /**
     * Finds an IMANComponentStructureMapItem.
     */
    public IMANComponentStructureMapItem findItem(String id) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentStructureMapItemType.find");
            Journal.parameterIn(id);
            Journal.endParameter();
        }
        // The remote find fills two uid holders, one for the item and one for its revision, which
        // the component manager then resolves.
        uidValue_uHolder i_document = new uidValue_uHolder();
        uidValue_uHolder i_revision = new uidValue_uHolder();

        ICCTStructureMapItem cctObject  = (ICCTStructureMapItem) getStub();
        try
        {
            // A null id raises NullPointerException here, and the catch below turns it into an
            // IMANException.
            cctObject.find(id.getBytes(getServerEncodingName()), i_document, i_revision);
        }
        catch (Exception ex)
        {
            IMANException iman = new IMANException(ex);
            if(Journal.assertActive())
            {
                Journal.printStackTrace(iman);
            }
            throw iman;
        }

        IMANComponentStructureMapItem imcomputerdocument =
            (IMANComponentStructureMapItem)getIMANComponentManager().
                getIMANComponent(i_document, i_revision);
        if(Journal.assertActive())
        {
            Journal.returnValue("Found Item", imcomputerdocument);
            Journal.endMethod();
        }
        return imcomputerdocument;
    }
            
    /**
     * Runs a structure map on the item revision with the given context, both sent as uid unions.
     * Text returned by the server is decoded and appended to bufOut, and the method resolves and
     * returns the component named by the returned object and uid holders.
     */
    public IMANComponent executeStructureMap(String itemRevUid, String context, StringBuffer bufOut) throws IMANException
    {
        ICCTStructureMapItem cctObject  = (ICCTStructureMapItem) getStub();
        byteSeq_tHolder objectHolder = new byteSeq_tHolder();
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();        
        uidValue_u itemRevUidValue_u = new uidValue_u();
        uidValue_u contextValue_u = new uidValue_u();
        stringValue_uHolder output = new stringValue_uHolder();
    
        try
        {
            itemRevUidValue_u.uid_value(itemRevUid.getBytes(getServerEncodingName()));
            contextValue_u.uid_value(context.getBytes(getServerEncodingName()));
            cctObject.executeStructureMap(itemRevUidValue_u, contextValue_u, objectHolder, uidHolder, output);        
            // Output is appended only when the server set the string branch of the union;
            // otherwise bufOut is left untouched.
            if ( output.value.is_string_value() )
            {
                String out = new String(output.value.string_value(), getServerEncodingName());
                if ( out != null )
                {
                    bufOut.append(out);
                }
            }
        }
        catch (Exception ex)
        {
            throw new IMANException(ex);
        }
        return getIMANComponentManager().getIMANComponent(objectHolder, uidHolder);
    }
    
    /**
     * Asks the server for the node XML of the given item revision uid. Returns null when the
     * output union carries no string, and wraps any failure, including a null uid, in
     * IMANException.
     */
    public String generateNodeXML(String itemRevUid ) throws IMANException
    {
        ICCTStructureMapItem cctObject  = (ICCTStructureMapItem) getStub();
        uidValue_u itemRevUidValue_u = new uidValue_u();
        stringValue_uHolder output = new stringValue_uHolder();
        String xml = null;

        try
        {
            itemRevUidValue_u.uid_value(itemRevUid.getBytes(getServerEncodingName()));
            cctObject.generateNodeXML(itemRevUidValue_u, output);
            if ( output.value.is_string_value() )
            {
                xml = new String(output.value.string_value(), getServerEncodingName());
            }
            return xml;
        }
        catch (Exception ex)
        {
            throw new IMANException(ex);
        }
    }
    
    /**
     * Follows the same flow as executeStructureMap, except that arguments travels as a string
     * union and may be null, which leaves the union unset.
     */
    public IMANComponent executeDataMap(String itemRevUid, String arguments, StringBuffer bufOut) throws IMANException
    {
        ICCTStructureMapItem cctObject  = (ICCTStructureMapItem) getStub();
        byteSeq_tHolder objectHolder = new byteSeq_tHolder();
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();        
        uidValue_u itemRevUidValue_u = new uidValue_u();
        stringValue_u argumentsValue_u = new stringValue_u();
        stringValue_uHolder output = new stringValue_uHolder();
    
        try
        {
            itemRevUidValue_u.uid_value(itemRevUid.getBytes(getServerEncodingName()));
            if ( arguments != null )
            {
                argumentsValue_u.string_value(arguments.getBytes(getServerEncodingName()));
            }
            cctObject.executeDataMap(itemRevUidValue_u, argumentsValue_u, objectHolder, uidHolder, output);        
            if ( output.value.is_string_value() )
            {
                String out = new String(output.value.string_value(), getServerEncodingName());
                if ( out != null )
                {
                    bufOut.append(out);
                }
            }    
        }
        catch (Exception ex)
        {
            throw new IMANException(ex);
        }
        return getIMANComponentManager().getIMANComponent(objectHolder, uidHolder);
    }
    
}
