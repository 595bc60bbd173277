package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcPropDependant"})
public class TcPropDescriptorType
{
    @XmlAttribute(name = "typeUid")
    protected String typeUid;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "uiname")
    protected String uiname;
    @XmlAttribute(name = "type")
    protected int type;
    @XmlAttribute(name = "ptype")
    protected int ptype;
    @XmlAttribute(name = "isArray")
    protected boolean isArray;
    @XmlAttribute(name = "isModifiable")
    protected boolean isModifiable;
    @XmlAttribute(name = "displayable")
    protected boolean displayable;
    @XmlAttribute(name = "isEnabled")
    protected boolean isEnabled;
    @XmlAttribute(name = "isReqd")
    protected boolean isReqd;
    @XmlAttribute(name = "lovUid")
    protected String lovUid;
    @XmlAttribute(name = "lovTypeUid")
    protected String lovTypeUid;
    @XmlAttribute(name = "attachedSpecifier")
    protected int attachedSpecifier;
    @XmlAttribute(name = "maxLength")
    protected int maxLength;
    @XmlElement(name = "TcPropDependant")
    protected List<TcPropDependantType> tcPropDependant;

    public String getTypeUid() { return typeUid; }
    public void setTypeUid(String v) { typeUid = v; }

    public String getName() { return name; }
    public void setName(String v) { name = v; }

    public String getUiname() { return uiname; }
    public void setUiname(String v) { uiname = v; }

    public int getType() { return type; }
    public void setType(int v) { type = v; }

    public int getPtype() { return ptype; }
    public void setPtype(int v) { ptype = v; }

    public boolean isIsArray() { return isArray; }
    public void setIsArray(boolean v) { isArray = v; }

    public boolean isIsModifiable() { return isModifiable; }
    public void setIsModifiable(boolean v) { isModifiable = v; }

    public boolean isDisplayable() { return displayable; }
    public void setDisplayable(boolean v) { displayable = v; }

    public boolean isIsEnabled() { return isEnabled; }
    public void setIsEnabled(boolean v) { isEnabled = v; }

    public boolean isIsReqd() { return isReqd; }
    public void setIsReqd(boolean v) { isReqd = v; }

    public String getLovUid() { return lovUid; }
    public void setLovUid(String v) { lovUid = v; }

    public String getLovTypeUid() { return lovTypeUid; }
    public void setLovTypeUid(String v) { lovTypeUid = v; }

    public int getAttachedSpecifier() { return attachedSpecifier; }
    public void setAttachedSpecifier(int v) { attachedSpecifier = v; }

    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int v) { maxLength = v; }

    public List<TcPropDependantType> getTcPropDependant()
    {
        if (tcPropDependant == null) {
            tcPropDependant = new ArrayList<TcPropDependantType>();
        }
        return tcPropDependant;
    }
}
