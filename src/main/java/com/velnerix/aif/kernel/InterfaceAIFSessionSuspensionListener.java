package com.velnerix.aif.kernel;

/**
 * Told by the session suspension timer when an idle session is about to be, or has been,
 * suspended and when it resumes; any listener may veto the suspension.
 */
public interface InterfaceAIFSessionSuspensionListener
{
    public boolean isSessionSuspendable();

    public void sessionBeingSuspended();

    public void sessionSuspended() throws Exception;

    public void sessionResumed() throws Exception;
}
