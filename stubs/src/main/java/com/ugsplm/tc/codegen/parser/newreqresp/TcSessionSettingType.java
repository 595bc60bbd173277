package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class TcSessionSettingType
{
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "val")
    protected String val;

    public String getName() { return name; }
    public void setName(String v) { name = v; }

    public String getVal() { return val; }
    public void setVal(String v) { val = v; }
}
