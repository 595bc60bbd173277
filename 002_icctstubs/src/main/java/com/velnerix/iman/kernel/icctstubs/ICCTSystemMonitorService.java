package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSystemMonitorService: each operation travels through ObjectReference._invoke.
 */
public class ICCTSystemMonitorService extends ObjectReference
{
    public void start(int p0, IntHolder p1, IntHolder p2, IntHolder p3, longSeq_tHolder p4, stringValue_uHolder p5, SM_metric_seq_tHolder p6) throws ICCTException
    {
        _invoke("start", p0, p1, p2, p3, p4, p5, p6);
    }

    public void update(int p0, int p1, int p2, int p3, int[] p4, stringValue_u p5, SM_metric_u[] p6) throws ICCTException
    {
        _invoke("update", p0, p1, p2, p3, p4, p5, p6);
    }

    public void stop(int p0, int p1, int p2, int p3, int p4, int[] p5, stringValue_u p6, SM_metric_u[] p7) throws ICCTException
    {
        _invoke("stop", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void is_enabled(int p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("is_enabled", p0, p1);
    }

    public void enable(int p0) throws ICCTException
    {
        _invoke("enable", p0);
    }

    public void disable(int p0) throws ICCTException
    {
        _invoke("disable", p0);
    }

}
