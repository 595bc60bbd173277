/*
 * Runs appearance-root operations on the server through the ICCTAppearanceRoot stub. Those
 * operations create a root from tracked-item info and a config context, find roots by item, BOM
 * view and config context, and delete a root with all its appearances. Each operation is
 * journalled while Journal is active. Failures inside the try block are wrapped in IMANException,
 * stack-traced to the journal and rethrown. reinitialize fetches a fresh stub for this type into
 * componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRoot;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentAppearanceRootType
    extends IMANComponentType
{
    /**
     * Both uids are encoded with the server encoding. The server returns the new root's uid and
     * type bytes, which the component manager resolves.
     */
    public IMANComponentAppearanceRoot
    create(IMANComponentAppearanceTrackedItemInfo tiInfo,
	   IMANComponentAppearanceConfigContext configContext)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANComponentAppearanceRootType.create");
	    Journal.parameterIn(tiInfo);
	    Journal.parameterIn(configContext);
	    Journal.endParameter();
	}
	IMANComponentAppearanceRoot createdAppearanceRoot = null;
	ICCTAppearanceRoot appearanceRootStub = (ICCTAppearanceRoot)getStub();
	byteSeq_tHolder uidHolder = new byteSeq_tHolder();
	byteSeq_tHolder typeHolder = new byteSeq_tHolder();
	try {
	    // Argument uid reads and component resolution sit inside the try block, so a null argument
	    // or a failed lookup is wrapped and journalled too.
	    appearanceRootStub.create(tiInfo.getUid().getBytes(getServerEncodingName()),configContext.getUid().getBytes(getServerEncodingName()),uidHolder,typeHolder);
	    createdAppearanceRoot = (IMANComponentAppearanceRoot)getIMANComponentManager().getIMANComponent(uidHolder,typeHolder);	    
	}
	catch(Exception e) {
	    // The wrapped exception is logged to the journal before it is rethrown, so the journal
	    // shows the failure even if a caller swallows it.
	    IMANException iM = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace(iM);
	    throw iM;
	}
	// The return value is journalled only on success. The failure path leaves the method without
	// calling endMethod.
	if (Journal.assertActive()) {
	    Journal.returnValue("createdAppearanceRoot",createdAppearanceRoot);
	    Journal.endMethod();
	}
	return createdAppearanceRoot;
    }

    /**
     * Finds the appearance roots for the given item, BOM view and config
     * context. A null argument is passed to the server as an unset value.
     * 
     * @param imanItem The IMANComponentItem.
     * @param imanRevRule The IMANComponentBOMView
     * @param configContext the config context
     * 
     * @return Found AppearanceRoots.
     */
    public IMANComponentAppearanceRoot[]
    find(IMANComponentItem imanItem,
	 IMANComponentBOMView imanRevRule,
	 IMANComponentAppearanceConfigContext configContext)
      throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANComponentAppearanceRootType.find");
	    Journal.parameterIn(imanItem);
	    Journal.parameterIn(imanRevRule);
	    Journal.parameterIn(configContext);
	    Journal.endParameter();
	}
	uidSeq_tHolder appRootUidsHolder = new uidSeq_tHolder();
	uidSeq_tHolder appRootClassUidsHolder = new uidSeq_tHolder();
	try {
	  // Each union gets a uid value only when its argument is non-null. Otherwise it goes out with
	  // no value set, matching the Javadoc above.
	  uidValue_u imanItemUnion = new uidValue_u();
	  if(imanItem != null)
	  {
	    imanItemUnion.uid_value(imanItem.getUid().getBytes(getServerEncodingName()));
	  }
	  uidValue_u imanBOMViewUnion = new uidValue_u();
	  if(imanRevRule != null)
	  {
	    imanBOMViewUnion.uid_value(imanRevRule.getUid().getBytes(getServerEncodingName()));
	  }
	  uidValue_u configContextUnion = new uidValue_u();
	  if(configContext != null)
	  {
	    configContextUnion.uid_value(configContext.getUid().getBytes(getServerEncodingName()));
	  }
	  ((ICCTAppearanceRoot)getStub()).find(imanItemUnion,imanBOMViewUnion,configContextUnion, appRootUidsHolder, appRootClassUidsHolder); 
	}
	catch(Exception e) {
	    IMANException iM = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace(iM);
	    throw iM;
	}
	// componentVector pairs the returned uid and class-uid sequences into components. The array is
	// sized to match, so no matches give a zero-length array, not null.
	java.util.Vector foundAppearanceRootsVector = componentVector(appRootUidsHolder,appRootClassUidsHolder);
	IMANComponentAppearanceRoot[] foundAppearanceRoots = new IMANComponentAppearanceRoot[foundAppearanceRootsVector.size()];
	foundAppearanceRootsVector.toArray(foundAppearanceRoots);
	if (Journal.assertActive()) {
	    Journal.returnValueArray("foundAppearanceRoots",foundAppearanceRoots);
	    Journal.endMethod();
	}
	return foundAppearanceRoots;
    }

    /**
     * Asks the server to delete the root and everything under it. A null appRoot is read inside
     * the try block, so it surfaces as a wrapped, journalled IMANException.
     */
    public void
    destroyEverything(IMANComponentAppearanceRoot appRoot)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANComponentAppearanceRootType.destroyEverything");
	    Journal.parameterIn(appRoot);
	    Journal.endParameter();
	}
	try {
	    ((ICCTAppearanceRoot)getStub()).destroyEverything(appRoot.getUid().getBytes(getServerEncodingName()));
	}
	catch(Exception e ) {
	    IMANException iM = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace(iM);
	    throw iM;
	}
	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }

    /**
     * Fetches a new ICCTAppearanceRoot stub for this type's uid from the session's component
     * factory and stores it in componentTypeStub. It does not go through the factory's per-uid
     * cache.
     */
    void
    reinitialize()
	throws IMANException
    {
	if (Debug.isOn("session_suspension"))
	    Debug.println("Reinitializing ICCTAppearanceRoot Stub");
        try {
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootHolder h = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootHolder();
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootFactory factory =
		(com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
		factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),h);
	    componentTypeStub = h.value;
	}
	catch(java.lang.Exception exception) {
	    throw new IMANException(exception);
	}
    }
}
