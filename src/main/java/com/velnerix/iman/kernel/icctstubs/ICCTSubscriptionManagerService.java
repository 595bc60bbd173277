/*
 * Forwards subscription management calls to a remote service: each method hands a fixed operation
 * name and its arguments, in declaration order, to the inherited _invoke and returns void. Inputs
 * travel as byte[] UIDs or as wrappers such as stringValue_u and stringSeqValue_u, and results
 * come back only through the holder arguments the caller passes in. Most calls take a
 * subscription-object UID first, so reading, changing or checking a subscription is done by that
 * UID. The class declares no fields, so nothing is cached between calls.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubscriptionManagerService: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubscriptionManagerService extends ObjectReference
{
    /**
     * Sends twelve inputs (four UIDs, two stringValue_u values, the handler parameters,
     * subscribeToRev and four condition sequences) and gets its results in newUidHolder and
     * addGeneratedUidsHolder, which the caller supplies because the method returns nothing.
     */
    public void subscribe(byte[] suborUid, byte[] subeeUid, byte[] eventTypeUid, byte[] eventHandlerUid, stringValue_u expDate, stringValue_u execTime, stringSeqValue_u handlerParsVal, int subscribeToRev, stringSeqValue_u attributeNameVal, stringSeqValue_u attributeValueVal, stringSeqValue_u operatorVal, stringSeqValue_u logicalOpVal, byteSeq_tHolder newUidHolder, byteSeq_tHolder addGeneratedUidsHolder) throws ICCTException
    {
        // The string literal, not the Java method name, names the remote operation, so renaming
        // the method leaves the call unchanged, while editing the literal or reordering the
        // arguments changes what _invoke receives.
        _invoke("subscribe", suborUid, subeeUid, eventTypeUid, eventHandlerUid, expDate, execTime, handlerParsVal, subscribeToRev, attributeNameVal, attributeValueVal, operatorVal, logicalOpVal, newUidHolder, addGeneratedUidsHolder);
    }

    public void unsubscribe(byte[] subObjUid) throws ICCTException
    {
        _invoke("unsubscribe", subObjUid);
    }

    /**
     * Takes the same four leading UIDs as subscribe but fills uidValue_uHolder rather than
     * byteSeq_tHolder, so holders from a subscribe call cannot be reused here.
     */
    public void findSubscription(byte[] suborUid, byte[] subeeUid, byte[] eventTypeUid, byte[] eventHandlerUid, uidValue_uHolder newUidHolder, uidValue_uHolder addGeneratedUidsHolder) throws ICCTException
    {
        _invoke("findSubscription", suborUid, subeeUid, eventTypeUid, eventHandlerUid, newUidHolder, addGeneratedUidsHolder);
    }

    /**
     * Mirrors subscribe's inputs with subsObjUid placed first but passes no holders, so apart from
     * a thrown ICCTException the caller gets nothing back.
     */
    public void modifySubscription(byte[] subsObjUid, byte[] suborUid, byte[] subeeUid, byte[] eventTypeUid, byte[] eventHandlerUid, stringValue_u expDate, stringValue_u execTime, stringSeqValue_u handlerParsVal, int subscribeToRev, stringSeqValue_u attributeNameVal, stringSeqValue_u attributeValueVal, stringSeqValue_u operatorVal, stringSeqValue_u logicalOpVal) throws ICCTException
    {
        _invoke("modifySubscription", subsObjUid, suborUid, subeeUid, eventTypeUid, eventHandlerUid, expDate, execTime, handlerParsVal, subscribeToRev, attributeNameVal, attributeValueVal, operatorVal, logicalOpVal);
    }

    /**
     * Filters are uidValue_u and stringValue_u wrappers rather than raw byte arrays, the booleans
     * withRevNone and showConditions go through unchanged, and all matches come back in the single
     * subscriptions holder.
     */
    public void listSubscriptions(uidValue_u subscriber, uidValue_u subscribee, uidValue_u eventType, uidValue_u eventHandler, stringValue_u expDate, stringValue_u execTime, boolean withRevNone, stringValue_u startDate, stringValue_u endDate, boolean showConditions, uidSeqValue_uHolder subscriptions) throws ICCTException
    {
        _invoke("listSubscriptions", subscriber, subscribee, eventType, eventHandler, expDate, execTime, withRevNone, startDate, endDate, showConditions, subscriptions);
    }

    /**
     * Each setter sends the subscription-object UID followed by exactly one new value, so it
     * targets one part of a subscription where modifySubscription resends all of them.
     */
    public void setTarget(byte[] subsObjUid, byte[] targetObjUid) throws ICCTException
    {
        _invoke("setTarget", subsObjUid, targetObjUid);
    }

    public void setSubscriber(byte[] subsObjUid, byte[] subscriberUid) throws ICCTException
    {
        _invoke("setSubscriber", subsObjUid, subscriberUid);
    }

    public void setEventType(byte[] subsObjUid, byte[] eventTypeUid) throws ICCTException
    {
        _invoke("setEventType", subsObjUid, eventTypeUid);
    }

    public void setEventHandler(byte[] subsObjUid, byte[] eventHandlerUid) throws ICCTException
    {
        _invoke("setEventHandler", subsObjUid, eventHandlerUid);
    }

    public void setExpirationDate(byte[] subsObjUid, stringValue_u expDate) throws ICCTException
    {
        _invoke("setExpirationDate", subsObjUid, expDate);
    }

    public void setExecutionTime(byte[] subsObjUid, stringValue_u execTime) throws ICCTException
    {
        _invoke("setExecutionTime", subsObjUid, execTime);
    }

    public void setHandlerParameters(byte[] subsObjUid, stringSeqValue_u params) throws ICCTException
    {
        _invoke("setHandlerParameters", subsObjUid, params);
    }

    /**
     * Sends the four condition sequences in the order name, value, operator, logical operator, the
     * same order subscribe, modifySubscription and askConditions use; swapping two arguments would
     * send each in the other's position.
     */
    public void setConditions(byte[] subsObjUid, stringSeqValue_u attributeNameVal, stringSeqValue_u attributeValueVal, stringSeqValue_u operatorVal, stringSeqValue_u logicalOpVal) throws ICCTException
    {
        _invoke("setConditions", subsObjUid, attributeNameVal, attributeValueVal, operatorVal, logicalOpVal);
    }

    public void userHasModifyDeleteAccess(byte[] subsObjUid, BooleanHolder verdictH) throws ICCTException
    {
        _invoke("userHasModifyDeleteAccess", subsObjUid, verdictH);
    }

    /**
     * enable, disable and isEnabled carry no subscription UID, so they address no single
     * subscription.
     */
    public void enable() throws ICCTException
    {
        _invoke("enable");
    }

    public void disable() throws ICCTException
    {
        _invoke("disable");
    }

    public void isEnabled(BooleanHolder verdictH) throws ICCTException
    {
        _invoke("isEnabled", verdictH);
    }

    /**
     * The four ask methods returning UIDs reuse subscribe's holder pair, newUidHolder and
     * addGeneratedUidsHolder, both as byteSeq_tHolder.
     */
    public void askTarget(byte[] subsObjUid, byteSeq_tHolder newUidHolder, byteSeq_tHolder addGeneratedUidsHolder) throws ICCTException
    {
        _invoke("askTarget", subsObjUid, newUidHolder, addGeneratedUidsHolder);
    }

    public void askSubscriber(byte[] subsObjUid, byteSeq_tHolder newUidHolder, byteSeq_tHolder addGeneratedUidsHolder) throws ICCTException
    {
        _invoke("askSubscriber", subsObjUid, newUidHolder, addGeneratedUidsHolder);
    }

    public void askEventHandler(byte[] subsObjUid, byteSeq_tHolder newUidHolder, byteSeq_tHolder addGeneratedUidsHolder) throws ICCTException
    {
        _invoke("askEventHandler", subsObjUid, newUidHolder, addGeneratedUidsHolder);
    }

    public void askEventType(byte[] subsObjUid, byteSeq_tHolder newUidHolder, byteSeq_tHolder addGeneratedUidsHolder) throws ICCTException
    {
        _invoke("askEventType", subsObjUid, newUidHolder, addGeneratedUidsHolder);
    }

    public void askExecutionTime(byte[] subobUid, stringValue_uHolder execTime) throws ICCTException
    {
        _invoke("askExecutionTime", subobUid, execTime);
    }

    public void askExpirationDate(byte[] subobUid, stringValue_uHolder expDate) throws ICCTException
    {
        _invoke("askExpirationDate", subobUid, expDate);
    }

    public void askHandlerParameters(byte[] subobUid, stringSeqValue_uHolder paramHolder) throws ICCTException
    {
        _invoke("askHandlerParameters", subobUid, paramHolder);
    }

    /**
     * Returns the conditions in four separate holders ordered like the inputs of setConditions.
     */
    public void askConditions(byte[] subobUid, stringSeqValue_uHolder attributeNameHolder, stringSeqValue_uHolder attributeValuesHolder, stringSeqValue_uHolder operatorsHolder, stringSeqValue_uHolder logicOperatorsHolder) throws ICCTException
    {
        _invoke("askConditions", subobUid, attributeNameHolder, attributeValuesHolder, operatorsHolder, logicOperatorsHolder);
    }

    public void isSubscriptionValid(byte[] subsObjUid, BooleanHolder verdictH) throws ICCTException
    {
        _invoke("isSubscriptionValid", subsObjUid, verdictH);
    }

}
