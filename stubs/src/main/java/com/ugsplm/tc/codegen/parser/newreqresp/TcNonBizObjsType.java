package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcPseudoObj"})
public class TcNonBizObjsType
{
    @XmlElement(name = "TcPseudoObj")
    protected List<TcPseudoObjType> tcPseudoObj;

    public List<TcPseudoObjType> getTcPseudoObj()
    {
        if (tcPseudoObj == null) {
            tcPseudoObj = new ArrayList<TcPseudoObjType>();
        }
        return tcPseudoObj;
    }
}
