/*
 * Callback contract for being told of outgoing CORBA calls and received replies.
 */
package com.velnerix.iman.kernel.debug;

public interface InterfaceCorbaCallObserver {
    public void callMade(String arg1, String arg2, String arg3, String arg4);
    public void replyRecieved(String arg1, String arg2, String arg3);
}
