/*
 * Drives the remote create and vault operations for CAE load item revisions and re-binds the
 * type's stub. create and revise each encode their string arguments with the server encoding into
 * stringValue_u unions, leaving a union unset when its argument is null, and convert the two
 * string arrays. Each then calls the ICCTCAELoadItemRevision stub and turns the returned uid pair
 * into a client component through the component manager, then fires a change event on it.
 * setVaultMode encodes the revision's uid and the vault fields and sends them to the stub's
 * setVaultData. reinitialize replaces componentTypeStub with a fresh reference fetched through the
 * session's factory for this uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * A IMANComponentCAELoadItemRevisionType represents the type object for
 * a load item revision.
 * 
 *
 * @see         com.velnerix.iman.kernel.IMANComponent
 * @see         com.velnerix.iman.kernel.IMANComponentType
 * @see         com.velnerix.iman.kernel.IMANComponentCAELoadItem
 * @see         com.velnerix.iman.kernel.IMANSession
 * @see         com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevision
 */

public class IMANComponentCAELoadItemRevisionType
    extends IMANComponentItemRevisionType {

/**
 * <code>IMANComponentCAELoadItemRevisionType</code> Constructor.
 */
public IMANComponentCAELoadItemRevisionType() {
    super();
}


/**
 * Creates a CAE load item revision, passing additional vault data.
 *<p>
 * @param itemId The item id
 * @param revisionId The revision id
 * @param name The name
 * @param type The type
 * @param description A description for the item
 * @param unit The unit of measure code
 * @param listKeyValuePairs Key/value entries for the vault
 * @param listPrimaryKeys Primary keys for the vault
 * @param runOption The run option
 */
public IMANComponentCAELoadItemRevision create(String itemId,
                                   String revisionId,
                       String name,
                       String type,
                       String description, 
                       String unit,
                       String[] listKeyValuePairs,
                       java.lang.String[] listPrimaryKeys,
                       java.lang.String runOption) 
    throws IMANException {
            // Parameter logging runs only when the journal is active. endMethod is reached only on
            // the success path; a failure journals a stack trace instead.
            if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentCAELoadItemRevisionType.create");
        Journal.parameterIn(itemId);
        Journal.parameterIn(revisionId);
        Journal.parameterIn(name);
        Journal.parameterIn(type);
        Journal.parameterIn(description);
        Journal.parameterIn(unit);
        Journal.parameterIn(listKeyValuePairs);
        Journal.parameterIn(listPrimaryKeys);
        Journal.parameterIn(runOption);
            Journal.endParameter();
        }
    // These are out-parameters: the server fills them with the new object's uid and its type's
    // uid, which are later resolved to a client component.
    byteSeq_tHolder uidHolder = new byteSeq_tHolder();
    byteSeq_tHolder typeUidHolder =  new byteSeq_tHolder();
    IMANComponentCAELoadItemRevision iman = null;

    // The cast sits before the try block, so a stub of another type throws ClassCastException that
    // reaches the caller unwrapped.
    ICCTCAELoadItemRevision stub =
                    (ICCTCAELoadItemRevision)getStub();

    try {
    // Each argument becomes a stringValue_u, and the union is sent even when the argument is null,
    // with string_value never set. For example, itemId null and revisionId "A" give an empty id
    // union and a revId carrying the encoded bytes of "A".
    stringValue_u id = new stringValue_u();
    if (itemId != null)
        id.string_value(itemId.getBytes(getServerEncodingName()));
    stringValue_u revId = new stringValue_u();
    if (revisionId != null)
        revId.string_value(revisionId.getBytes(getServerEncodingName()));
    stringValue_u rname = new stringValue_u();
    if (name != null) {
        rname.string_value(name.getBytes(getServerEncodingName()));
    }
    stringValue_u rtype = new stringValue_u();
    if (type != null) {
        rtype.string_value(type.getBytes(getServerEncodingName()));
    }
    stringValue_u descr = new stringValue_u();
    if (description != null)
        descr.string_value(description.getBytes(getServerEncodingName()));
    stringValue_u uom = new stringValue_u();
    if (unit != null)
        uom.string_value(unit.getBytes(getServerEncodingName()));
    stringValueSeq_tHolder keys = new stringValueSeq_tHolder();
        stringValueSeq_tHolder values = new stringValueSeq_tHolder();
        // An IMANException thrown here for a failed array conversion is caught by the enclosing
        // catch, which wraps it in a second IMANException and journals it before rethrowing.
        try {
                SequenceHelper.setStringArray(keys,
                              listKeyValuePairs,
                              getServerEncodingName());
                SequenceHelper.setStringArray(values,
                              listPrimaryKeys,
                              getServerEncodingName());
            } catch (Exception e) {
                throw new IMANException(e);
            }
      // runOption is carried in the union named vaultName and passed right after the primary keys.
      stringValue_u vaultName = new stringValue_u();
    if (runOption != null)
        vaultName.string_value(runOption.getBytes(getServerEncodingName()));

        // The key/value list goes out as a byte-sequence array built from listKeyValuePairs at
        // call time. The primary keys go out as the array setStringArray stored in values.
        stub.create(
            id,
            revId,
            rname,
            rtype,
            descr,
            uom,
            SequenceHelper.toByteSequenceArray(listKeyValuePairs,
                              getServerEncodingName()),
            values.value,
            vaultName,
            uidHolder,
            typeUidHolder);
    } catch (Exception e) {
        IMANException ue = new IMANException(e);
        if (Journal.assertActive()) { 
            Journal.printStackTrace(ue);
        }
        throw ue;
    }

    // Resolution runs outside the try, so exceptions from the component manager reach the caller
    // unwrapped and unjournaled. That includes ClassCastException when the manager returns another
    // component class.
    iman = (IMANComponentCAELoadItemRevision)getIMANComponentManager().getIMANComponent
                (uidHolder, typeUidHolder);
    // The event fires only after the component is resolved; a null result from getIMANComponent
    // makes this line throw NullPointerException.
    iman.fireComponentChangeEvent();
    if (Journal.assertActive()) { 
        Journal.returnValue("Created Item", iman);
        Journal.endMethod();
    }
    return iman;
}


/**
 * Revises a CAE load item revision, passing additional vault data.
 *<p>
 * @param itemId The item id
 * @param revisionId The revision id
 * @param name The name
 * @param type The type
 * @param description A description for the item
 * @param unit The unit of measure code
 * @param listKeyValuePairs Key/value entries for the vault
 * @param listPrimaryKeys Primary keys for the vault
 * @param runOption The run option
 */
public IMANComponentCAELoadItemRevision revise(String itemId,
                                   String revisionId,
                       String name,
                       String type,
                       String description, 
                       String unit,
                       String[] listKeyValuePairs,
                       java.lang.String[] listPrimaryKeys,
                       java.lang.String runOption) 
    throws IMANException {
            // Takes the same arguments as create and applies the same null handling and server
            // encoding to each string.
            if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentCAELoadItemRevisionType.create");
        Journal.parameterIn(itemId);
        Journal.parameterIn(revisionId);
        Journal.parameterIn(name);
        Journal.parameterIn(type);
        Journal.parameterIn(description);
        Journal.parameterIn(unit);
        Journal.parameterIn(listKeyValuePairs);
        Journal.parameterIn(listPrimaryKeys);
        Journal.parameterIn(runOption);
            Journal.endParameter();
        }
    byteSeq_tHolder uidHolder = new byteSeq_tHolder();
    byteSeq_tHolder typeUidHolder =  new byteSeq_tHolder();
    IMANComponentCAELoadItemRevision iman = null;

    ICCTCAELoadItemRevision stub =
                    (ICCTCAELoadItemRevision)getStub();

    try {
    stringValue_u id = new stringValue_u();
    if (itemId != null)
        id.string_value(itemId.getBytes(getServerEncodingName()));
    stringValue_u revId = new stringValue_u();
    if (revisionId != null)
        revId.string_value(revisionId.getBytes(getServerEncodingName()));
    stringValue_u rname = new stringValue_u();
    if (name != null) {
        rname.string_value(name.getBytes(getServerEncodingName()));
    }
    stringValue_u rtype = new stringValue_u();
    if (type != null) {
        rtype.string_value(type.getBytes(getServerEncodingName()));
    }
    stringValue_u descr = new stringValue_u();
    if (description != null)
        descr.string_value(description.getBytes(getServerEncodingName()));
    stringValue_u uom = new stringValue_u();
    if (unit != null)
        uom.string_value(unit.getBytes(getServerEncodingName()));
    stringValueSeq_tHolder keys = new stringValueSeq_tHolder();
        stringValueSeq_tHolder values = new stringValueSeq_tHolder();
        try {
                SequenceHelper.setStringArray(keys,
                              listKeyValuePairs,
                              getServerEncodingName());
                SequenceHelper.setStringArray(values,
                              listPrimaryKeys,
                              getServerEncodingName());
            } catch (Exception e) {
                throw new IMANException(e);
            }
      stringValue_u vaultName = new stringValue_u();
    if (runOption != null)
        vaultName.string_value(runOption.getBytes(getServerEncodingName()));

        // Arguments are assembled as in create: the encoded unions, a byte-sequence array from
        // listKeyValuePairs, the primary keys from values, and the two out-holders.
        stub.create(
            id,
            revId,
            rname,
            rtype,
            descr,
            uom,
            SequenceHelper.toByteSequenceArray(listKeyValuePairs,
                              getServerEncodingName()),
            values.value,
            vaultName,
            uidHolder,
            typeUidHolder);
    } catch (Exception e) {
        IMANException ue = new IMANException(e);
        if (Journal.assertActive()) { 
            Journal.printStackTrace(ue);
        }
        throw ue;
    }

    iman = (IMANComponentCAELoadItemRevision)getIMANComponentManager().getIMANComponent
                (uidHolder, typeUidHolder);
    iman.fireComponentChangeEvent();
    if (Journal.assertActive()) { 
        Journal.returnValue("Created Item", iman);
        Journal.endMethod();
    }
    return iman;
}


/**
 * <pre>     A IMANComponentCAELoadItemRevisionType requires reinitializing.
 *           The stub should be cast as a ICCTCAELoadItemRevision.</pre>
 */
void reinitialize() throws IMANException {
    // The trace line is printed only when the session_suspension debug key is on.
    if (Debug.isOn("session_suspension"))
        Debug.println ("Reinitializing ICCTCAELoadItemRevision Stub");
    try {
        ICCTCAELoadItemRevisionHolder itemTypeHldr = new ICCTCAELoadItemRevisionHolder();
        // The factory is looked up by this type's uid in the session, and getFactoryStub2 is then
        // called with the session stub. The cast throws ClassCastException if that factory is not
        // a load item revision factory, and the catch wraps it.
        IMANComponentTypeFactory theFactory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
        ICCTCAELoadItemRevisionFactory actualFactory = (ICCTCAELoadItemRevisionFactory) theFactory.getFactoryStub2(session.getSessionStub());

        actualFactory.getComponent(
             uid.getBytes(getIMANSession().getServerEncodingName()),
             itemTypeHldr);
        // This assignment is the only state change, and it comes last, so if any step above
        // throws, componentTypeStub keeps its previous value.
        componentTypeStub = itemTypeHldr.value;
    } catch (Exception e) {
        throw new IMANException(e);
    }
}


/**
 * sets vault mode - passes vault data for the given revision to the stub.
 *@param navComp      - IMANComponent for IMANComponentCAELoadItemRevision
 *@param vaultName - the vault name
 *@param vaultLocation - the vault location
 *@param listKeyValuePairs - key/value entries for the vault
 *@param listPrimaryKeys - primary keys for the vault
 *@param vaultType - name of vault type being used
 *
 */
public void setVaultMode (IMANComponentCAELoadItemRevision navComp,
                          String vaultName,
                          String vaultLocation,
                          String[] listKeyValuePairs,
                          java.lang.String[] listPrimaryKeys,
                          java.lang.String vaultType)
    throws IMANException {

    // Unlike create, this method journals nothing on entry or exit; it only journals a stack trace
    // on failure.
    if (Debug.isOn("session_suspension"))
        Debug.println ("IMANComponentCAEBCItemRevision: setVaultMode");

    // The cast sits outside the try, so a mismatched stub type escapes as ClassCastException
    // rather than IMANException.
    ICCTCAELoadItemRevision stub =
                    (ICCTCAELoadItemRevision)getStub();

    try {
        //create fields for setVaultData call
        stringValue_u type = new stringValue_u();    
        // vaultName is sent in the union named type and vaultLocation in root; a null argument
        // leaves that union's string_value unset.
        if (vaultName != null)
            type.string_value(vaultName.getBytes(getServerEncodingName()));

        stringValue_u root = new stringValue_u();
        if (vaultLocation != null)
            root.string_value(vaultLocation.getBytes(getServerEncodingName()));

        // A conversion failure here is wrapped in IMANException, then wrapped again and journaled
        // by the outer catch.
        stringValueSeq_tHolder keys = new stringValueSeq_tHolder();
        stringValueSeq_tHolder values = new stringValueSeq_tHolder();
        try {
                SequenceHelper.setStringArray(keys,
                              listKeyValuePairs,
                              getServerEncodingName());
                SequenceHelper.setStringArray(values,
                              listPrimaryKeys,
                              getServerEncodingName());
            } catch (Exception e) {
                throw new IMANException(e);
            }
        // vaultType is carried in opSys, the last argument of setVaultData.
        stringValue_u opSys = new stringValue_u();
        if (vaultType != null)
            opSys.string_value(vaultType.getBytes(getServerEncodingName()));

        // The revision is identified by navComp's uid encoded with the server encoding. A null
        // navComp throws NullPointerException inside the try, so it too arrives as IMANException.
        // The key/value list is rebuilt as a byte-sequence array, and the primary keys come from
        // values.
        stub.setVaultData(navComp.uid.getBytes(getServerEncodingName()),
              type,
              root,
              SequenceHelper.toByteSequenceArray(listKeyValuePairs,
                             getServerEncodingName()),
              values.value,
              opSys);
    } catch (Exception e) {
        // A failure in the try is wrapped here, and its stack trace is journaled when the journal
        // is active, before it is rethrown.
        IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
        throw ie;
    }

}

}
