package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcPseudoProp"})
public class TcPseudoObjType
{
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlElement(name = "TcPseudoProp")
    protected List<TcPseudoPropType> tcPseudoProp;

    public String getId() { return id; }
    public void setId(String v) { id = v; }

    public String getType() { return type; }
    public void setType(String v) { type = v; }

    public List<TcPseudoPropType> getTcPseudoProp()
    {
        if (tcPseudoProp == null) {
            tcPseudoProp = new ArrayList<TcPseudoPropType>();
        }
        return tcPseudoProp;
    }
}
