package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class TcTextType
{
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "value")
    protected String value;

    public String getId() { return id; }
    public void setId(String v) { id = v; }

    public String getValue() { return value; }
    public void setValue(String v) { value = v; }
}
