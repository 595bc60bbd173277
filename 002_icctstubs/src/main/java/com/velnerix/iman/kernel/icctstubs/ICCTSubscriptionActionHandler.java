package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubscriptionActionHandler: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubscriptionActionHandler extends ICCT
{
    public void create(byte[] p0, byte[] p1, int p2, int p3, stringValue_u p4, stringValue_u[] p5, int p6, boolean p7, stringValue_u p8, int p9, byteSeq_tHolder p10, byteSeq_tHolder p11) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void setHandlerId(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setHandlerId", p0, p1);
    }

    public void askHandlerId(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askHandlerId", p0, p1);
    }

    public void setHandlerStaticArgs(byte[] p0, stringValue_u[] p1) throws ICCTException
    {
        _invoke("setHandlerStaticArgs", p0, p1);
    }

    public void askHandlerStaticArgs(byte[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("askHandlerStaticArgs", p0, p1);
    }

    public void setHandlerDescription(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setHandlerDescription", p0, p1);
    }

    public void askHandlerDescription(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askHandlerDescription", p0, p1);
    }

    public void setRetryCount(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setRetryCount", p0, p1);
    }

    public void setFunctionType(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setFunctionType", p0, p1);
    }

    public void setHandlerExecutionMode(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setHandlerExecutionMode", p0, p1);
    }

    public void askRetryCount(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askRetryCount", p0, p1);
    }

    public void askFunctionType(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askFunctionType", p0, p1);
    }

    public void askHandlerExecutionMode(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askHandlerExecutionMode", p0, p1);
    }

    public void setExecutionTime(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setExecutionTime", p0, p1);
    }

    public void setRetryInterval(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setRetryInterval", p0, p1);
    }

    public void askExecutionTime(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askExecutionTime", p0, p1);
    }

    public void askRetryInterval(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askRetryInterval", p0, p1);
    }

    public void setFunctionName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setFunctionName", p0, p1);
    }

    public void askFunctionName(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askFunctionName", p0, p1);
    }

    public void setOverrideFlag(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setOverrideFlag", p0, p1);
    }

    public void askOverrideFlag(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askOverrideFlag", p0, p1);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
