package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcObj"})
public class TcObjDataType
{
    @XmlElement(name = "TcObj")
    protected List<TcObjType> tcObj;

    public List<TcObjType> getTcObj()
    {
        if (tcObj == null) {
            tcObj = new ArrayList<TcObjType>();
        }
        return tcObj;
    }
}
