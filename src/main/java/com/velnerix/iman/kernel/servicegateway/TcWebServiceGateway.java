/*
 * Contract for a web-service transport: it forwards a service method call with XML arguments and
 * returns the reply, logs a user in, takes a session and exposes its TcServiceGateway.
 */
package com.velnerix.iman.kernel.servicegateway;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

public interface TcWebServiceGateway
{
    public String invokeMethod(String serviceName, String methodName, String xmlArg)
        throws Exception;

    public boolean login(
        String user, String passwd, String group, String role, boolean logoutIfGlobalSessionExists)
        throws IMANException;

    public void setSession(IMANSession session);

    public TcServiceGateway getGatewayService()
        ;
}
