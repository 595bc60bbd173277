package com.velnerix.iman.kernel.icctstubs;

/**
 * Changing a signature here changes the remote contract seen through the gateway stub.
 */
public interface TcCorbaServiceGatewayOperations
{
    /*
     * Generic method for invoking a named method of a named interface,
     * passing and returning marshalled data.
     */
    byte[] invokeMethod (String interface_name, String method_name, byte[] marshalled_data);

    String getPDIServerIOR();

    /*
     * Gets the specified environment variable from the server environment.
     */
    String getEnvironmentVariable (String name);

    void setPoolManagerIOR (String ior);
    void shutdown ();
} // interface TcCorbaServiceGatewayOperations
