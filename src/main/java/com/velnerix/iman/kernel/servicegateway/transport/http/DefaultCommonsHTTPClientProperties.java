package com.velnerix.iman.kernel.servicegateway.transport.http;

/**
 * Default CommonsHTTPClientProperties: the connection pool limits and the pool timeout are read
 * from the Axis properties (axis.properties or system properties), with Axis's own defaults.
 */
public class DefaultCommonsHTTPClientProperties
    extends org.apache.axis.components.net.DefaultCommonsHTTPClientProperties
    implements CommonsHTTPClientProperties {
}
