package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubscriptionManagerService: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubscriptionManagerService extends ObjectReference
{
    public void subscribe(byte[] p0, byte[] p1, byte[] p2, byte[] p3, stringValue_u p4, stringValue_u p5, stringSeqValue_u p6, int p7, stringSeqValue_u p8, stringSeqValue_u p9, stringSeqValue_u p10, stringSeqValue_u p11, byteSeq_tHolder p12, byteSeq_tHolder p13) throws ICCTException
    {
        _invoke("subscribe", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

    public void unsubscribe(byte[] p0) throws ICCTException
    {
        _invoke("unsubscribe", p0);
    }

    public void findSubscription(byte[] p0, byte[] p1, byte[] p2, byte[] p3, uidValue_uHolder p4, uidValue_uHolder p5) throws ICCTException
    {
        _invoke("findSubscription", p0, p1, p2, p3, p4, p5);
    }

    public void modifySubscription(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, stringValue_u p5, stringValue_u p6, stringSeqValue_u p7, int p8, stringSeqValue_u p9, stringSeqValue_u p10, stringSeqValue_u p11, stringSeqValue_u p12) throws ICCTException
    {
        _invoke("modifySubscription", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    public void listSubscriptions(uidValue_u p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, stringValue_u p4, stringValue_u p5, boolean p6, stringValue_u p7, stringValue_u p8, boolean p9, uidSeqValue_uHolder p10) throws ICCTException
    {
        _invoke("listSubscriptions", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void setTarget(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setTarget", p0, p1);
    }

    public void setSubscriber(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSubscriber", p0, p1);
    }

    public void setEventType(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setEventType", p0, p1);
    }

    public void setEventHandler(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setEventHandler", p0, p1);
    }

    public void setExpirationDate(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setExpirationDate", p0, p1);
    }

    public void setExecutionTime(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setExecutionTime", p0, p1);
    }

    public void setHandlerParameters(byte[] p0, stringSeqValue_u p1) throws ICCTException
    {
        _invoke("setHandlerParameters", p0, p1);
    }

    public void setConditions(byte[] p0, stringSeqValue_u p1, stringSeqValue_u p2, stringSeqValue_u p3, stringSeqValue_u p4) throws ICCTException
    {
        _invoke("setConditions", p0, p1, p2, p3, p4);
    }

    public void userHasModifyDeleteAccess(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("userHasModifyDeleteAccess", p0, p1);
    }

    public void enable() throws ICCTException
    {
        _invoke("enable");
    }

    public void disable() throws ICCTException
    {
        _invoke("disable");
    }

    public void isEnabled(BooleanHolder p0) throws ICCTException
    {
        _invoke("isEnabled", p0);
    }

    public void askTarget(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askTarget", p0, p1, p2);
    }

    public void askSubscriber(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSubscriber", p0, p1, p2);
    }

    public void askEventHandler(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askEventHandler", p0, p1, p2);
    }

    public void askEventType(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askEventType", p0, p1, p2);
    }

    public void askExecutionTime(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askExecutionTime", p0, p1);
    }

    public void askExpirationDate(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askExpirationDate", p0, p1);
    }

    public void askHandlerParameters(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("askHandlerParameters", p0, p1);
    }

    public void askConditions(byte[] p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("askConditions", p0, p1, p2, p3, p4);
    }

    public void isSubscriptionValid(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isSubscriptionValid", p0, p1);
    }

}
