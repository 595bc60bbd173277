package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcPropValue"})
public class TcPropType
{
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "uiValue")
    protected String uiValue;
    @XmlAttribute(name = "modifiable")
    protected boolean modifiable;
    @XmlElement(name = "TcPropValue")
    protected List<TcPropValueType> tcPropValue;

    public String getName() { return name; }
    public void setName(String v) { name = v; }

    public String getUiValue() { return uiValue; }
    public void setUiValue(String v) { uiValue = v; }

    public boolean isModifiable() { return modifiable; }
    public void setModifiable(boolean v) { modifiable = v; }

    public List<TcPropValueType> getTcPropValue()
    {
        if (tcPropValue == null) {
            tcPropValue = new ArrayList<TcPropValueType>();
        }
        return tcPropValue;
    }
}
