package com.velnerix.iman.kernel.servicegateway.transport.http;

/**
 * Common interface to define properties for the HTTP client connection pool.
 */
public interface CommonsHTTPClientProperties {
    /**
     * @return The maximum connections allowed for all hosts collectively
     */
    public int getMaximumTotalConnections();
    /**
     * @return The maximum connections allowed for each host
     */
    public int getMaximumConnectionsPerHost();
    /**
     * @return The max time it will take to obtain a connection from the
     *          http connection pool
     */
    public int getConnectionPoolTimeout();
}
