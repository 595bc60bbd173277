package com.velnerix.iman.kernel.icctstubs;

/**
 * The session a proxy calls the server through (IMANSession): its service gateway and the
 * character encoding of the server's strings.
 */
public interface InterfaceClientSession
{
    InterfaceServiceGateway getServiceGateway();

    String getServerEncodingName();
}
