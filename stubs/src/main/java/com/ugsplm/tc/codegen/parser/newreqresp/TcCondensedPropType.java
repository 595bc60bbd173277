package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class TcCondensedPropType
{
    @XmlAttribute(name = "identifier")
    protected String identifier;
    @XmlAttribute(name = "propValues")
    protected String propValues;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String v) { identifier = v; }

    public String getPropValues() { return propValues; }
    public void setPropValues(String v) { propValues = v; }
}
