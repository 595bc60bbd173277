/*
 * Forwards subscription action handler operations to a remote server object, each method passing
 * its operation name and its arguments in declared order to the inherited _invoke. create sends
 * every handler setting at once and returns two identifiers through holders. After that, each
 * setting has a set method that sends one new value and an ask method that reads it back into a
 * holder, always keyed by the handler identifier. find looks a handler up from a byte array. The
 * class holds no state, so each call is one independent round trip, and failures surface as
 * ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubscriptionActionHandler: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubscriptionActionHandler extends ICCT
{
    /**
     * Twelve positional arguments: name, function, the integer function type and retry count, the
     * description, static arguments, the execution mode, the override flag, the execution time,
     * the retry interval, and finally two holders for the returned identifiers. The integers go
     * unchecked, so their ranges are whatever the server accepts.
     */
    public void create(byte[] name, byte[] function, int functionType, int retryCount, stringValue_u descValue, stringValue_u[] stubArgHolder, int executionMode, boolean overrideFlag, stringValue_u htValue, int retryInterval, byteSeq_tHolder uidTag, byteSeq_tHolder uidString) throws ICCTException
    {
        _invoke("create", name, function, functionType, retryCount, descValue, stubArgHolder, executionMode, overrideFlag, htValue, retryInterval, uidTag, uidString);
    }

    public void setHandlerId(byte[] handlerUid, byte[] handlerId) throws ICCTException
    {
        _invoke("setHandlerId", handlerUid, handlerId);
    }

    /**
     * Despite its name, stubArgHolder here receives the handler id as bytes.
     */
    public void askHandlerId(byte[] handlerUid, byteSeq_tHolder stubArgHolder) throws ICCTException
    {
        _invoke("askHandlerId", handlerUid, stubArgHolder);
    }

    /**
     * Sends a plain array of static arguments, while askHandlerStaticArgs returns them through a
     * stringValueSeq_t holder.
     */
    public void setHandlerStaticArgs(byte[] handlerUid, stringValue_u[] stubArgHolder) throws ICCTException
    {
        _invoke("setHandlerStaticArgs", handlerUid, stubArgHolder);
    }

    public void askHandlerStaticArgs(byte[] handlerUid, stringValueSeq_tHolder stubArgHolder) throws ICCTException
    {
        _invoke("askHandlerStaticArgs", handlerUid, stubArgHolder);
    }

    public void setHandlerDescription(byte[] handlerUid, stringValue_u desc) throws ICCTException
    {
        _invoke("setHandlerDescription", handlerUid, desc);
    }

    public void askHandlerDescription(byte[] handlerUid, stringValue_uHolder descValueUHolder) throws ICCTException
    {
        _invoke("askHandlerDescription", handlerUid, descValueUHolder);
    }

    /**
     * Retry count, function type, execution mode and retry interval each go as a bare int, with no
     * local range check.
     */
    public void setRetryCount(byte[] handlerUid, int count) throws ICCTException
    {
        _invoke("setRetryCount", handlerUid, count);
    }

    public void setFunctionType(byte[] handlerUid, int type) throws ICCTException
    {
        _invoke("setFunctionType", handlerUid, type);
    }

    public void setHandlerExecutionMode(byte[] handlerUid, int mode) throws ICCTException
    {
        _invoke("setHandlerExecutionMode", handlerUid, mode);
    }

    /**
     * The count is readable from resCount.value only after the call returns without exception.
     */
    public void askRetryCount(byte[] handlerUid, IntHolder resCount) throws ICCTException
    {
        _invoke("askRetryCount", handlerUid, resCount);
    }

    public void askFunctionType(byte[] handlerUid, IntHolder functionType) throws ICCTException
    {
        _invoke("askFunctionType", handlerUid, functionType);
    }

    public void askHandlerExecutionMode(byte[] handlerUid, IntHolder handlerExecutionMode) throws ICCTException
    {
        _invoke("askHandlerExecutionMode", handlerUid, handlerExecutionMode);
    }

    /**
     * The execution time is sent as a stringValue_u, the same form create takes for it, not as a
     * number.
     */
    public void setExecutionTime(byte[] handlerUid, stringValue_u htValue) throws ICCTException
    {
        _invoke("setExecutionTime", handlerUid, htValue);
    }

    public void setRetryInterval(byte[] handlerUid, int interval) throws ICCTException
    {
        _invoke("setRetryInterval", handlerUid, interval);
    }

    public void askExecutionTime(byte[] handlerUid, stringValue_uHolder htValueUHolder) throws ICCTException
    {
        _invoke("askExecutionTime", handlerUid, htValueUHolder);
    }

    public void askRetryInterval(byte[] handlerUid, IntHolder interval) throws ICCTException
    {
        _invoke("askRetryInterval", handlerUid, interval);
    }

    public void setFunctionName(byte[] handlerUid, byte[] functionName) throws ICCTException
    {
        _invoke("setFunctionName", handlerUid, functionName);
    }

    /**
     * The function name comes back as bytes in a byteSeq_t holder.
     */
    public void askFunctionName(byte[] handlerUid, byteSeq_tHolder stubArgHolder) throws ICCTException
    {
        _invoke("askFunctionName", handlerUid, stubArgHolder);
    }

    public void setOverrideFlag(byte[] handlerUid, boolean overrideFlag) throws ICCTException
    {
        _invoke("setOverrideFlag", handlerUid, overrideFlag);
    }

    /**
     * The override flag arrives in a BooleanHolder, matching the boolean that setOverrideFlag
     * sends.
     */
    public void askOverrideFlag(byte[] handlerUid, BooleanHolder stubArgHolder) throws ICCTException
    {
        _invoke("askOverrideFlag", handlerUid, stubArgHolder);
    }

    /**
     * The two identifiers of the match come back through uidValue_u holders rather than as a
     * return value.
     */
    public void find(byte[] info, uidValue_uHolder uidTag, uidValue_uHolder uidString) throws ICCTException
    {
        _invoke("find", info, uidTag, uidString);
    }

}
