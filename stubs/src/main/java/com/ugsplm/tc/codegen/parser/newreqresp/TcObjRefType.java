package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class TcObjRefType
{
    @XmlAttribute(name = "uid")
    protected String uid;

    public String getUid() { return uid; }
    public void setUid(String v) { uid = v; }
}
