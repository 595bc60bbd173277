package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcProp", "tcCondensedProp"})
public class TcObjType
{
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlElement(name = "TcProp")
    protected List<TcPropType> tcProp;
    @XmlElement(name = "TcCondensedProp")
    protected List<TcCondensedPropType> tcCondensedProp;

    public String getUid() { return uid; }
    public void setUid(String v) { uid = v; }

    public String getType() { return type; }
    public void setType(String v) { type = v; }

    public List<TcPropType> getTcProp()
    {
        if (tcProp == null) {
            tcProp = new ArrayList<TcPropType>();
        }
        return tcProp;
    }

    public List<TcCondensedPropType> getTcCondensedProp()
    {
        if (tcCondensedProp == null) {
            tcCondensedProp = new ArrayList<TcCondensedPropType>();
        }
        return tcCondensedProp;
    }
}
