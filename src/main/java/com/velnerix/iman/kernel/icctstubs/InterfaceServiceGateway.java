package com.velnerix.iman.kernel.icctstubs;

/**
 * Sends one XML request to a server service and returns the XML reply.
 */
public interface InterfaceServiceGateway
{
    String invokeMethod(String service, String method, String xml) throws Exception;
}
