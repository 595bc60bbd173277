package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFlexLMService: each operation travels through ObjectReference._invoke.
 */
public class ICCTFlexLMService extends ObjectReference
{
    public void checkModule(int p0, IntHolder p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("checkModule", p0, p1, p2);
    }

    public void enterModule(int p0, int p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("enterModule", p0, p1, p2);
    }

    public void leaveModule(int p0, int p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("leaveModule", p0, p1, p2);
    }

    public void leaveModuleShared(int p0, int p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("leaveModuleShared", p0, p1, p2);
    }

    public void checkModuleStr(stringValue_u p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("checkModuleStr", p0, p1);
    }

    public void enterModuleStr(stringValue_u p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("enterModuleStr", p0, p1);
    }

    public void leaveModuleStr(stringValue_u p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("leaveModuleStr", p0, p1);
    }

    public void isModuleActive(stringValue_u p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isModuleActive", p0, p1);
    }

    public void getModule(IntHolder p0) throws ICCTException
    {
        _invoke("getModule", p0);
    }

}
