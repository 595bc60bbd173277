/*
 * Forwards system-monitor calls keyed by an int operationId to a remote service through the
 * inherited _invoke. start returns flags, extra data and metrics through holders, while update and
 * stop send the same kinds of data as plain ints, int arrays, stringValue_u and SM_metric_u
 * arrays.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSystemMonitorService: each operation travels through ObjectReference._invoke.
 */
public class ICCTSystemMonitorService extends ObjectReference
{
    /**
     * All six outputs are holders the caller passes in, because the method returns void.
     */
    public void start(int operationId, IntHolder isEnabled, IntHolder monitorFlags, IntHolder operationExtraFlags, longSeq_tHolder extraData, stringValue_uHolder extraStringData, SM_metric_seq_tHolder metrics) throws ICCTException
    {
        _invoke("start", operationId, isEnabled, monitorFlags, operationExtraFlags, extraData, extraStringData, metrics);
    }

    public void update(int operationId, int serverTimestamp, int operationFlags, int operationExtraFlags, int[] extraData, stringValue_u extraDataString, SM_metric_u[] metrics) throws ICCTException
    {
        _invoke("update", operationId, serverTimestamp, operationFlags, operationExtraFlags, extraData, extraDataString, metrics);
    }

    /**
     * startStatus and updateStatus are caller-supplied ints; nothing in this class carries them
     * over from earlier calls.
     */
    public void stop(int operationId, int serverTimestamp, int startStatus, int updateStatus, int operationFlags, int[] extraData, stringValue_u extraDataString, SM_metric_u[] metrics) throws ICCTException
    {
        _invoke("stop", operationId, serverTimestamp, startStatus, updateStatus, operationFlags, extraData, extraDataString, metrics);
    }

    /**
     * The literal is is_enabled with an underscore, unlike isEnabled in the subscription service;
     * it is what _invoke receives, so it must stay as written.
     */
    public void is_enabled(int operationId, BooleanHolder enabled) throws ICCTException
    {
        _invoke("is_enabled", operationId, enabled);
    }

    public void enable(int operationId) throws ICCTException
    {
        _invoke("enable", operationId);
    }

    public void disable(int operationId) throws ICCTException
    {
        _invoke("disable", operationId);
    }

}
