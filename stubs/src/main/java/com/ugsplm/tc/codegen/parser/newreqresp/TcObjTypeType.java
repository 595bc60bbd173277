package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcPropDescriptor"})
public class TcObjTypeType
{
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "uifName")
    protected String uifName;
    @XmlAttribute(name = "className")
    protected String className;
    @XmlAttribute(name = "parentTypeName")
    protected String parentTypeName;
    @XmlAttribute(name = "isExternalObject")
    protected boolean isExternalObject;
    @XmlAttribute(name = "typeUid")
    protected String typeUid;
    @XmlElement(name = "TcPropDescriptor")
    protected List<TcPropDescriptorType> tcPropDescriptor;

    public String getUid() { return uid; }
    public void setUid(String v) { uid = v; }

    public String getName() { return name; }
    public void setName(String v) { name = v; }

    public String getUifName() { return uifName; }
    public void setUifName(String v) { uifName = v; }

    public String getClassName() { return className; }
    public void setClassName(String v) { className = v; }

    public String getParentTypeName() { return parentTypeName; }
    public void setParentTypeName(String v) { parentTypeName = v; }

    public boolean isIsExternalObject() { return isExternalObject; }
    public void setIsExternalObject(boolean v) { isExternalObject = v; }

    public String getTypeUid() { return typeUid; }
    public void setTypeUid(String v) { typeUid = v; }

    public List<TcPropDescriptorType> getTcPropDescriptor()
    {
        if (tcPropDescriptor == null) {
            tcPropDescriptor = new ArrayList<TcPropDescriptorType>();
        }
        return tcPropDescriptor;
    }
}
