/*
 * Exposes audit-definition operations as void methods that pass their own name and all parameters,
 * in declared order, to _invoke. Most settings come in pairs keyed by compUid: a setter sends a
 * plain value and the matching getter returns it through a holder. Storage type, maximum days
 * kept, log handler and archive media all work this way. Creation and lookups return references
 * through uid holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditDefinition extends ICCT
{
    /**
     * storageType is a raw int passed by position between the property names and the medium.
     * Results come back in firstLocationUid and lastLocationUid.
     */
    public void create(uidValue_u cType, uidValue_u cEvent, byte[][] propertyNames, int storageType, uidValue_u cMedium, uidValue_u cLogHandler, byteSeq_tHolder firstLocationUid, byteSeq_tHolder lastLocationUid) throws ICCTException
    {
        _invoke("create", cType, cEvent, propertyNames, storageType, cMedium, cLogHandler, firstLocationUid, lastLocationUid);
    }

    /**
     * Getter half of the storage-type pair: the int arrives in storageType.value.
     */
    public void getStorageType(byte[] compUid, IntHolder storageType) throws ICCTException
    {
        _invoke("getStorageType", compUid, storageType);
    }

    public void setStorageType(byte[] compUid, int storageType) throws ICCTException
    {
        _invoke("setStorageType", compUid, storageType);
    }

    public void find(uidValue_u cType, uidValue_u cEvent, uidSeqValue_uHolder firstLocationUid, uidSeqValue_uHolder lastLocationUid) throws ICCTException
    {
        _invoke("find", cType, cEvent, firstLocationUid, lastLocationUid);
    }

    public void getAuditableTypes(uidSeqValue_uHolder typeUids) throws ICCTException
    {
        _invoke("getAuditableTypes", typeUids);
    }

    public void setLogHandler(byte[] compUid, uidValue_u cLogHandler) throws ICCTException
    {
        _invoke("setLogHandler", compUid, cLogHandler);
    }

    /**
     * maxDaysToKeep is sent as given; getMaxDaysKept returns it through an IntHolder.
     */
    public void setMaxDaysKept(byte[] compUid, int maxDaysToKeep) throws ICCTException
    {
        _invoke("setMaxDaysKept", compUid, maxDaysToKeep);
    }

    public void setArchiveMedia(byte[] compUid, uidValue_u cMedium) throws ICCTException
    {
        _invoke("setArchiveMedia", compUid, cMedium);
    }

    /**
     * propertyNames holds one byte[] per name. removeAuditProperties takes the same shape.
     */
    public void addAuditProperties(byte[] compUid, byte[][] propertyNames) throws ICCTException
    {
        _invoke("addAuditProperties", compUid, propertyNames);
    }

    public void removeAuditProperties(byte[] compUid, byte[][] propertyNames) throws ICCTException
    {
        _invoke("removeAuditProperties", compUid, propertyNames);
    }

    public void getDefinedObjectType(byte[] compUid, byteSeq_tHolder definedObjectTypeUid) throws ICCTException
    {
        _invoke("getDefinedObjectType", compUid, definedObjectTypeUid);
    }

    public void getEventType(byte[] compUid, byteSeq_tHolder eventTypeUid) throws ICCTException
    {
        _invoke("getEventType", compUid, eventTypeUid);
    }

    public void getAuditProperties(byte[] compUid, stringSeqValue_uHolder auditProperties) throws ICCTException
    {
        _invoke("getAuditProperties", compUid, auditProperties);
    }

    public void getMaxDaysKept(byte[] compUid, IntHolder maxDaysKept) throws ICCTException
    {
        _invoke("getMaxDaysKept", compUid, maxDaysKept);
    }

    /**
     * Returns a pair of byte sequences, a location uid and a location type, rather than the single
     * uidValue_u that setArchiveMedia accepts.
     */
    public void getArchiveMedia(byte[] compUid, byteSeq_tHolder mediaLocationUid, byteSeq_tHolder mediaLocationType) throws ICCTException
    {
        _invoke("getArchiveMedia", compUid, mediaLocationUid, mediaLocationType);
    }

    public void getLogHandler(byte[] compUid, byteSeq_tHolder handlerLocationUid, byteSeq_tHolder handlerLocationType) throws ICCTException
    {
        _invoke("getLogHandler", compUid, handlerLocationUid, handlerLocationType);
    }

}
