package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class TcErrorValueType
{
    @XmlAttribute(name = "level")
    protected Integer level;
    @XmlAttribute(name = "code")
    protected Integer code;
    @XmlAttribute(name = "message")
    protected String message;

    public Integer getLevel() { return level; }
    public void setLevel(Integer v) { level = v; }

    public Integer getCode() { return code; }
    public void setCode(Integer v) { code = v; }

    public String getMessage() { return message; }
    public void setMessage(String v) { message = v; }
}
