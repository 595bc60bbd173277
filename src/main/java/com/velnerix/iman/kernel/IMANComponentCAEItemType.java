package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * <pre>    A IMANComponentCAEItemType represents the type of a CAE item.
 *	    CAE items of this type may be found using findCAEItem. </pre>
 *
 */
public class IMANComponentCAEItemType
    extends IMANComponentItemType
{

/**
 *  IMANComponentCAEItemType Constructor.
 */
public IMANComponentCAEItemType() {
}


/**
 * <pre>     A IMANComponentCAEItemType requires reinitializing.
 *           The stub should be cast as a ICCTCAEItem.</pre>
 */
void reinitialize() throws IMANException {
    // Debug output appears only under the session_suspension flag.
    if (Debug.isOn("session_suspension"))
        Debug.println ("Reinitializing ICCTCAEBCItem Stub");
    try {
        ICCTCAEItemHolder itemHldr = new ICCTCAEItemHolder();
        // Re-fetches this type's stub by its own uid through its type factory and replaces
        // componentTypeStub. If the remote call fails, the old stub stays in place and the failure
        // is wrapped in IMANException.
        IMANComponentTypeFactory theFactory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
        ICCTCAEItemFactory actualFactory = (ICCTCAEItemFactory) theFactory.getFactoryStub2(session.getSessionStub());

        actualFactory.getComponent(
             uid.getBytes(getIMANSession().getServerEncodingName()), itemHldr);
        componentTypeStub = itemHldr.value;
    } catch (Exception e) {
        throw new IMANException(e);
    }
}




/**
 * <pre>    findCAEItem Finds an item by ID
 *    @param id The item ID to find </pre>
 */
public IMANComponentCAEItem findCAEItem(String id) 
    throws IMANException {
        if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentCAEItemType.find");
        Journal.parameterIn(id);
            Journal.endParameter();
        }
    uidValue_uHolder uidHolder =  new uidValue_uHolder();
    uidValue_uHolder typethuidHolder =  new uidValue_uHolder();
    IMANComponentCAEItem item = null;
    // Throws ClassCastException unless the type stub is a CAE item stub.
    ICCTCAEItem stub = (ICCTCAEItem)getStub();
    
    try {
    // The server fills both holders, the item's uid and its type's uid, which together resolve the
    // component below.
    stub.find(id.getBytes(getServerEncodingName()) ,
           uidHolder, typethuidHolder);
    } catch (Exception e) {
        // Failures are journaled with their stack trace, then rethrown wrapped.
        IMANException ue = new IMANException(e);
        if (Journal.assertActive()) {
            Journal.printStackTrace(ue);
        }
        throw ue;
    }

    item = (IMANComponentCAEItem)getIMANComponentManager().getIMANComponent
                (uidHolder, typethuidHolder);
        if (Journal.assertActive()) {
        Journal.returnValue("Found Item", item);
        Journal.endMethod();
        }
    return(item);
    }

}
