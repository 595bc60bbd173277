/*
 * Creates BOM views through the ICCTBomView stub. The view type and the parent item are sent by
 * their uids, while the optional name and description travel in stringValue_u values that are left
 * unset when the argument is null. The returned uid and object type are decoded with the server
 * encoding and resolved through the component manager; unlike the revision create, no update
 * events are fired. reinitialize replaces componentTypeStub with a stub fetched again through this
 * type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBomView;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentBOMViewType extends IMANComponentType {

	/**
	 * Creates a BOM View Component.
	 */
    public IMANComponentBOMView create(IMANComponentViewType type,
							        String viewName,
							        String viewDescription, 
							        IMANComponentItem parentItem)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMViewType.create");
            Journal.parameterIn(type);
            try {
                // A null name or description is simply left out of the journal, since it has no
                // bytes to log.
                if(viewName != null) Journal.parameterIn(viewName.getBytes(getServerEncodingName()));
                if(viewDescription != null) Journal.parameterIn(viewDescription.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {}
            Journal.parameterIn(parentItem);
            Journal.endParameter();
        }

        byteSeq_tHolder viewUidHolder = new byteSeq_tHolder();
        byteSeq_tHolder objectTypeHolder = new byteSeq_tHolder();

        ICCTBomView stub = (ICCTBomView)getStub();
        try {
            // string_value is called only for a non-null name, so a null name reaches the server
            // as an unset union instead of throwing here; the description is handled the same way.
            stringValue_u nameValue = new stringValue_u();
            if(viewName!=null) nameValue.string_value(viewName.getBytes(getServerEncodingName()));

            stringValue_u viewDescValue = new stringValue_u();
			if(viewDescription != null) viewDescValue.string_value(viewDescription.getBytes(getServerEncodingName()));

            // type and parentItem are required: a null for either throws NullPointerException
            // inside this try, and it is rethrown wrapped as IMANException.
            stub.create(type.getUid().getBytes(getServerEncodingName()),
                        nameValue,
                        viewDescValue,
                        parentItem.getUid().getBytes(getServerEncodingName()),
                        viewUidHolder,
                        objectTypeHolder);
        }
        catch(Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanException);
            throw (imanException);
        }

        String viewUidString = null;
        String objectTypeString = null;
        try {
            // Decoding uses the same encoding as the request, and an unsupported encoding becomes
            // IMANException.
            viewUidString = SequenceHelper.toString(viewUidHolder, getServerEncodingName());
            objectTypeString = SequenceHelper.toString(objectTypeHolder, getServerEncodingName());
        }
        catch(UnsupportedEncodingException ue) {
            throw new IMANException(ue);
        }

        // If the resolved component is not a BOM view, the cast throws ClassCastException.
        IMANComponentBOMView createdView = 
        (IMANComponentBOMView)getIMANComponentManager().getIMANComponentGivenUid(viewUidString, objectTypeString);

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentBOMView", createdView);
            Journal.endMethod();
        }
        return createdView;
    }

    /**
     * Fetches a new type stub for this type's uid from the factory that serves that uid, using the
     * current session stub; componentTypeStub changes only if the fetch succeeds, and any failure
     * is wrapped as IMANException.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTBomView Stub");
        try
        {
            ICCTBomViewHolder componentHolder = new ICCTBomViewHolder();

            ICCTBomViewFactory factory = (ICCTBomViewFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);

            this.componentTypeStub = componentHolder.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
