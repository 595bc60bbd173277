package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcObjType", "tcClass"})
public class TcAdminObjsType
{
    @XmlElement(name = "TcObjType")
    protected List<TcObjTypeType> tcObjType;
    @XmlElement(name = "TcClass")
    protected List<TcClassType> tcClass;

    public List<TcObjTypeType> getTcObjType()
    {
        if (tcObjType == null) {
            tcObjType = new ArrayList<TcObjTypeType>();
        }
        return tcObjType;
    }

    public List<TcClassType> getTcClass()
    {
        if (tcClass == null) {
            tcClass = new ArrayList<TcClassType>();
        }
        return tcClass;
    }
}
