package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class TcPropValueType
{
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "isNull")
    protected Boolean isNull;

    public String getValue() { return value; }
    public void setValue(String v) { value = v; }

    public boolean isIsNull() { return isNull != null && isNull.booleanValue(); }
    public void setIsNull(Boolean v) { isNull = v; }
    public boolean isSetIsNull() { return isNull != null; }
}
