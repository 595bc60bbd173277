package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"array", "struct"})
public class ArgType
{
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "val")
    protected String val;
    @XmlElement(name = "Array")
    protected ArrayType array;
    @XmlElement(name = "Struct")
    protected StructType struct;

    public String getName() { return name; }
    public void setName(String v) { name = v; }

    public String getVal() { return val; }
    public void setVal(String v) { val = v; }

    public ArrayType getArray() { return array; }
    public void setArray(ArrayType v) { array = v; }

    public StructType getStruct() { return struct; }
    public void setStruct(StructType v) { struct = v; }
}
