package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcPreferenceValue"})
public class TcPreferenceType
{
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "scope")
    protected String scope;
    @XmlElement(name = "TcPreferenceValue")
    protected List<TcPreferenceValueType> tcPreferenceValue;

    public String getName() { return name; }
    public void setName(String v) { name = v; }

    public String getScope() { return scope; }
    public void setScope(String v) { scope = v; }

    public List<TcPreferenceValueType> getTcPreferenceValue()
    {
        if (tcPreferenceValue == null) {
            tcPreferenceValue = new ArrayList<TcPreferenceValueType>();
        }
        return tcPreferenceValue;
    }
}
