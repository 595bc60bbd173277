/*
 * Wraps the remote tracked-item-info stub so that callers work with client components instead of
 * raw UIDs. Each public method logs its parameters when journaling is active and encodes component
 * UIDs as bytes in the server encoding. It then calls the ICCTAppearanceTrackedItemInfo stub
 * returned by getStub and turns the returned type and UID holders back into components through the
 * component manager or componentVector. Any exception raised inside the remote step is wrapped in
 * IMANException, logged when journaling is on, and rethrown. reinitialize fetches a fresh type
 * stub through the session's component factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfo;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * Component type for appearance tracked item info objects.
 */
public class IMANComponentAppearanceTrackedItemInfoType
    extends IMANComponentType
{

    /**
     * Creates an <code>IMANComponentAppearanceTrackedItemInfo</code> for the given item
     * and BOM view.
     *
     * @param item An Item
     * @param view Master BOM view
     * @return The tracked item
     * @exception IMANException
     *
     */
    public IMANComponentAppearanceTrackedItemInfo create(
         IMANComponentItem item,
         IMANComponentBOMView view)
        throws IMANException
    {
        // Journal work is done only when journaling is active, so tracing costs nothing otherwise;
        // startMethod here is paired with endMethod after a successful return.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAppearanceTrackedItemInfoType.create");
            Journal.parameterIn(item);
            Journal.parameterIn(view);
            Journal.endParameter();
        }

        IMANComponentAppearanceTrackedItemInfo
             createdAppearanceTrackedItemInfo = null;

        ICCTAppearanceTrackedItemInfo
             icctComponentTrackedItem = (ICCTAppearanceTrackedItemInfo)getStub();

        // Out parameters that the remote create call fills with the new object's type and UID
        // bytes; together they identify the created component.
        byteSeq_tHolder objTypeHolder = new byteSeq_tHolder();
        byteSeq_tHolder objUidHolder = new byteSeq_tHolder();

        try
        {
            // Both UIDs are encoded with the server encoding before the call. A null item or view
            // fails here with a NullPointerException, which the catch below turns into
            // IMANException.
            icctComponentTrackedItem.create(
                    item.getUid().getBytes(getServerEncodingName()),
                    view.getUid().getBytes(getServerEncodingName()),
                    objTypeHolder,
                    objUidHolder);

            // The component manager maps the returned type and UID into a client component. The
            // cast assumes the server created a tracked item info object.
            createdAppearanceTrackedItemInfo =
                (IMANComponentAppearanceTrackedItemInfo)getIMANComponentManager().
                getIMANComponent(objTypeHolder, objUidHolder);
        }
        catch (Exception e)
        {
            // Encoding errors from getBytes, remote failures and cast failures inside the try all
            // reach callers as the same IMANException type.
            IMANException imanException = new IMANException(e);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanException);
            }
            throw imanException;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("createdAppearanceTrackedItemInfo", createdAppearanceTrackedItemInfo);
            Journal.endMethod();
        }

        return createdAppearanceTrackedItemInfo;
    }

    /**
     * Finds <code>IMANComponentAppearanceTrackedItemInfo</code> objects by item and
     * BOM view. Either may be null.
     *
     * @param item Item
     * @param view Master BOM view
     * @return Tracked Item
     * @exception IMANException
     */
    public IMANComponentAppearanceTrackedItemInfo[] find(
         IMANComponentItem item,
         IMANComponentBOMView view)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAppearanceTrackedItemInfoType.find");
            Journal.parameterIn(item);
            Journal.parameterIn(view);
            Journal.endParameter();
        }

        IMANComponentAppearanceTrackedItemInfo[]
            foundAppearanceTrackedItemInfos = null;

        // Out parameters that receive parallel sequences, holding one type and one UID per
        // matching object.
        uidSeq_tHolder objTypeHolder = new uidSeq_tHolder();
        uidSeq_tHolder objUidHolder = new uidSeq_tHolder();

        try
        {
            // The union stays unset when item is null, so the server receives no UID for that
            // criterion instead of an empty one; this is how either argument may be omitted.
            uidValue_u ui = new uidValue_u();

            if (item != null)
            {
                ui.uid_value(item.getUid().getBytes(getServerEncodingName()));
            }

            uidValue_u ui1 = new uidValue_u();

            if (view != null)
            {
                ui1.uid_value(view.getUid().getBytes(getServerEncodingName()));
            }

            ((ICCTAppearanceTrackedItemInfo)getStub())
                .find(ui, ui1, objTypeHolder, objUidHolder);
        }
        catch (Exception e)
        {
            IMANException imanException = new IMANException(e);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanException);
            }            

            throw imanException;
        }

        // componentVector pairs the type and UID sequences into components. Its size fixes the
        // array length, so a search with no matches returns an empty array, not null.
        Vector components = componentVector(objTypeHolder, objUidHolder);

        foundAppearanceTrackedItemInfos = new IMANComponentAppearanceTrackedItemInfo[components.size()];

        // Filling a typed array means an element of another component class would raise
        // ArrayStoreException rather than being returned.
        components.toArray(foundAppearanceTrackedItemInfos);

        if (Journal.assertActive())
        {
            Journal.returnValueArray("foundAppearanceTrackedItemInfos", 
                foundAppearanceTrackedItemInfos);

            Journal.endMethod();
        }

        return foundAppearanceTrackedItemInfos;
    }

    /**
     * Reinitializes the component type stub when a session is resumed.
     *
     * @exception IMANException
     */    
    void reinitialize() throws IMANException
    {
        // Tracing for stub reinitialization is switched on by the "session_suspension" debug key.
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTAppearanceTrackedItemInfo Stub");
        }
        try
        {

            ICCTAppearanceTrackedItemInfoHolder holder = new 
                ICCTAppearanceTrackedItemInfoHolder();

            // The factory is looked up by this type's own uid, and getFactoryStub2 gets the
            // current session stub so that the factory stub belongs to the resumed session.
            IMANComponentTypeFactory 
                factory = (IMANComponentTypeFactory)
                session.getComponentFactory(uid);
            ICCTAppearanceTrackedItemInfoFactory 
                astf = (ICCTAppearanceTrackedItemInfoFactory)
                factory.getFactoryStub2(session.getSessionStub());
            
            // Asking the factory for this type's uid yields a new type stub in holder.value, which
            // replaces componentTypeStub for the remote calls that follow.
            astf.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                holder);
 
            componentTypeStub = holder.value;
        }
        catch (Exception ie)
        {
            // Unlike create and find, the failure is wrapped without being written to the journal.
            throw new IMANException(ie);
        }
    }    

}
