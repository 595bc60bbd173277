package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"tcObjData", "tcObjUpdates", "tcObjDeletes", "tcObjects", "tcCreates"})
public class TcBizObjsType
{
    @XmlElement(name = "TcObjData")
    protected TcObjDataType tcObjData;
    @XmlElement(name = "TcObjUpdates")
    protected TcObjUpdatesType tcObjUpdates;
    @XmlElement(name = "TcObjDeletes")
    protected TcObjDeletesType tcObjDeletes;
    @XmlElement(name = "TcObjects")
    protected TcObjectsType tcObjects;
    @XmlElement(name = "TcCreates")
    protected TcCreatesType tcCreates;

    public TcObjDataType getTcObjData() { return tcObjData; }
    public void setTcObjData(TcObjDataType v) { tcObjData = v; }

    public TcObjUpdatesType getTcObjUpdates() { return tcObjUpdates; }
    public void setTcObjUpdates(TcObjUpdatesType v) { tcObjUpdates = v; }

    public TcObjDeletesType getTcObjDeletes() { return tcObjDeletes; }
    public void setTcObjDeletes(TcObjDeletesType v) { tcObjDeletes = v; }

    public TcObjectsType getTcObjects() { return tcObjects; }
    public void setTcObjects(TcObjectsType v) { tcObjects = v; }

    public TcCreatesType getTcCreates() { return tcCreates; }
    public void setTcCreates(TcCreatesType v) { tcCreates = v; }
}
