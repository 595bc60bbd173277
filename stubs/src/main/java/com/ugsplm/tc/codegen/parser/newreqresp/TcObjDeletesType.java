package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcObjRef"})
public class TcObjDeletesType
{
    @XmlElement(name = "TcObjRef")
    protected List<TcObjRefType> tcObjRef;

    public List<TcObjRefType> getTcObjRef()
    {
        if (tcObjRef == null) {
            tcObjRef = new ArrayList<TcObjRefType>();
        }
        return tcObjRef;
    }
}
