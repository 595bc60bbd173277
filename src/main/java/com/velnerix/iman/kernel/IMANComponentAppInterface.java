/*
 * Client-side proxy for one AppInterface object. Apart from createRequest, every method casts the
 * inherited componentType to IMANComponentAppInterfaceType and forwards to it with this as the
 * first argument, so the type object makes the server call and keeps the caches and events up to
 * date. createRequest instead builds the request through the session's RequestObject type and then
 * refreshes this object's request_objects property itself. Callers that change the request list
 * can expect property-change and child-count events on request_objects once the call returns
 * without error.
 */
package com.velnerix.iman.kernel;

import java.io.File;

/**
 *  <code>IMANComponentAppInterface</code> is the client-side proxy object
 *  that corresponds to the server-side implementation of the
 *  <code>IMANAppInterface</code> component. It provides methods
 *  for interacting with AppInterface objects.
 * 
 *  @see IMANComponentAppInterfaceType
 *  @see IMANComponentAppInterface
 *  @see IMANComponent
 */
public class IMANComponentAppInterface extends IMANComponentAbstractCCStructure
{
    public IMANComponentAppInterface()
    {
    }

    /**
     * The RequestObject type is looked up by name on the session, and the result is cast to
     * IMANComponentRequestObjectType. The cache is cleared before the two events fire, so
     * listeners that re-read request_objects do not see the list cached before the new request
     * existed.
     */
    public IMANComponentRequestObject createRequest(short eDirection, String sComponentId, String sRequestType, String sTargetSystem)
        throws IMANException
    {
        IMANComponentRequestObjectType imancomponentrequestobjecttype = (IMANComponentRequestObjectType)session.getTypeComponent("RequestObject");
        IMANComponentRequestObject requestobject;
        requestobject = imancomponentrequestobjecttype.create(this, eDirection, sComponentId, sRequestType, sTargetSystem);
        clearCache("request_objects");
        firePropertyChangeEvent("request_objects");
        fireChildCountChange("request_objects");
        return requestobject;
    }

    public void setTransferMode(int iItemCode, short eDeleteFlag)
        throws IMANException
    {
        ((IMANComponentAppInterfaceType)componentType).setTransferMode(this, iItemCode, eDeleteFlag);
    }

    public void exportObjects(IMANComponent aIMANComponents[], boolean bThumbnail)
        throws IMANException
    {
        // This two-argument overload is the same export with expansion off: it passes bExpand as
        // false to the type.
        boolean bExpand = false;
        ((IMANComponentAppInterfaceType)componentType).exportObjects(this, aIMANComponents, bThumbnail, bExpand);
    }

    public void exportObjects(IMANComponent aIMANComponents[], boolean bThumbnail, boolean bExpand)
        throws IMANException
    {
        ((IMANComponentAppInterfaceType)componentType).exportObjects(this, aIMANComponents, bThumbnail, bExpand);
    }

    public IMANComponentRequestObject createSyncRequest(String sRequestName, String sRequestDesc)
        throws IMANException
    {
        return ((IMANComponentAppInterfaceType)componentType).createSyncRequest(this, sRequestName, sRequestDesc);
    }

    public IMANComponentRequestObject createPublishRequest(String sRequestType, String sRequestName, File xmlFile)
        throws IMANException
    {
        return ((IMANComponentAppInterfaceType)componentType).createPublishRequest(this, sRequestType, sRequestName, xmlFile);
    }

    public void deleteRequest(IMANComponentRequestObject requestobject)
        throws IMANException
    {
        ((IMANComponentAppInterfaceType)componentType).deleteRequest(this, requestobject);
    }

    public void refreshImportCache()
        throws IMANException
    {
        ((IMANComponentAppInterfaceType)componentType).refreshImportCache(this);
    }

    public void generatePortfolio(IMANComponent aUIDs[], String sPortfolioName, IMANComponent appearance, boolean bExpand)
        throws IMANException
    {
        ((IMANComponentAppInterfaceType)componentType).generatePortfolio(this, aUIDs, sPortfolioName, appearance, bExpand);
    }

    public void updatePortfolio(IMANComponent portfolio, boolean bRemove)
        throws IMANException
    {
        ((IMANComponentAppInterfaceType)componentType).updatePortfolio(this, portfolio, bRemove);
    }

    /**
     * Returns the array the type builds from the server's list of child page uids, in the server's
     * order; the array can be empty.
     */
    public IMANComponentDataset[] getPortfolioChildPages(IMANComponent portfolio)
        throws IMANException
    {
        return ((IMANComponentAppInterfaceType)componentType).getPortfolioChildPages(this, portfolio);
    }
}
