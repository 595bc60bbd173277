/*
 * Each method returns a new, empty instance of one request/response model class and does nothing
 * else, so the JAXB runtime, which finds this factory through its @XmlRegistry mark, can create
 * those objects when it reads the XML.
 */
package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory() {}
    public TcRequest createTcRequest() { return new TcRequest(); }
    public TcResponse createTcResponse() { return new TcResponse(); }
    public ArgType createArgType() { return new ArgType(); }
    public ArrayType createArrayType() { return new ArrayType(); }
    public EntryType createEntryType() { return new EntryType(); }
    public StructType createStructType() { return new StructType(); }
    public TcErrorType createTcErrorType() { return new TcErrorType(); }
    public TcErrorValueType createTcErrorValueType() { return new TcErrorValueType(); }
    public TcBizObjsType createTcBizObjsType() { return new TcBizObjsType(); }
    public TcObjDataType createTcObjDataType() { return new TcObjDataType(); }
    public TcObjUpdatesType createTcObjUpdatesType() { return new TcObjUpdatesType(); }
    public TcObjDeletesType createTcObjDeletesType() { return new TcObjDeletesType(); }
    public TcObjectsType createTcObjectsType() { return new TcObjectsType(); }
    public TcCreatesType createTcCreatesType() { return new TcCreatesType(); }
    public TcObjRefType createTcObjRefType() { return new TcObjRefType(); }
    public TcObjType createTcObjType() { return new TcObjType(); }
    public TcPropType createTcPropType() { return new TcPropType(); }
    public TcPropValueType createTcPropValueType() { return new TcPropValueType(); }
    public TcCondensedPropType createTcCondensedPropType() { return new TcCondensedPropType(); }
    public TcAdminObjsType createTcAdminObjsType() { return new TcAdminObjsType(); }
    public TcClassType createTcClassType() { return new TcClassType(); }
    public TcObjTypeType createTcObjTypeType() { return new TcObjTypeType(); }
    public TcPropDescriptorType createTcPropDescriptorType() { return new TcPropDescriptorType(); }
    public TcPropDependantType createTcPropDependantType() { return new TcPropDependantType(); }
    public TcNonBizObjsType createTcNonBizObjsType() { return new TcNonBizObjsType(); }
    public TcPseudoObjType createTcPseudoObjType() { return new TcPseudoObjType(); }
    public TcPseudoPropType createTcPseudoPropType() { return new TcPseudoPropType(); }
    public TcPreferenceType createTcPreferenceType() { return new TcPreferenceType(); }
    public TcPreferenceValueType createTcPreferenceValueType() { return new TcPreferenceValueType(); }
    public TcSessionType createTcSessionType() { return new TcSessionType(); }
    public TcSessionSettingType createTcSessionSettingType() { return new TcSessionSettingType(); }
    public TcTextType createTcTextType() { return new TcTextType(); }
}
