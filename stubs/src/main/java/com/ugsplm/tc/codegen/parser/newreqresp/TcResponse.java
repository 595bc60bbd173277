package com.ugsplm.tc.codegen.parser.newreqresp;

// Stand-in for the maker's request/response XML model, which is not available: JAXB-annotated so that
// the served JAXB runtime reads and writes the XML. Only the members the client and the server stand-in use.

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TcResponse")
@XmlType(propOrder = {"tcCorbaResponse", "tcBizObjs", "tcAdminObjs", "tcNonBizObjs", "tcPreference", "tcText", "tcError", "tcSession"})
public class TcResponse
{
    @XmlElement(name = "TcCorbaResponse")
    protected TcRequest tcCorbaResponse;
    @XmlElement(name = "TcBizObjs")
    protected TcBizObjsType tcBizObjs;
    @XmlElement(name = "TcAdminObjs")
    protected TcAdminObjsType tcAdminObjs;
    @XmlElement(name = "TcNonBizObjs")
    protected TcNonBizObjsType tcNonBizObjs;
    @XmlElement(name = "TcPreference")
    protected List<TcPreferenceType> tcPreference;
    @XmlElement(name = "TcText")
    protected List<TcTextType> tcText;
    @XmlElement(name = "TcError")
    protected TcErrorType tcError;
    @XmlElement(name = "TcSession")
    protected TcSessionType tcSession;

    public TcRequest getTcCorbaResponse() { return tcCorbaResponse; }
    public void setTcCorbaResponse(TcRequest v) { tcCorbaResponse = v; }

    public TcBizObjsType getTcBizObjs() { return tcBizObjs; }
    public void setTcBizObjs(TcBizObjsType v) { tcBizObjs = v; }

    public TcAdminObjsType getTcAdminObjs() { return tcAdminObjs; }
    public void setTcAdminObjs(TcAdminObjsType v) { tcAdminObjs = v; }

    public TcNonBizObjsType getTcNonBizObjs() { return tcNonBizObjs; }
    public void setTcNonBizObjs(TcNonBizObjsType v) { tcNonBizObjs = v; }

    public List<TcPreferenceType> getTcPreference()
    {
        if (tcPreference == null) {
            tcPreference = new ArrayList<TcPreferenceType>();
        }
        return tcPreference;
    }

    public List<TcTextType> getTcText()
    {
        if (tcText == null) {
            tcText = new ArrayList<TcTextType>();
        }
        return tcText;
    }

    public TcErrorType getTcError() { return tcError; }
    public void setTcError(TcErrorType v) { tcError = v; }
    public boolean isSetTcError() { return tcError != null; }

    public TcSessionType getTcSession() { return tcSession; }
    public void setTcSession(TcSessionType v) { tcSession = v; }
    public boolean isSetTcSession() { return tcSession != null; }
}
