package com.velnerix.iman.kernel.servicegateway.transport.http;

import org.apache.axis.AxisProperties;
import org.apache.axis.components.logger.LogFactory;
import org.apache.commons.logging.Log;

/**
 * Factory class for obtaining the shared CommonsHTTPClientProperties object.
 * The instance is created once through AxisProperties, so axis.properties can
 * choose the implementing class; DefaultCommonsHTTPClientProperties is used
 * when none is configured.
 */
public class CommonsHTTPClientPropertiesFactory {
    protected static Log log = LogFactory.getLog(CommonsHTTPClientPropertiesFactory.class.getName());

    private static CommonsHTTPClientProperties properties = null;

    /**
     * Synchronized so concurrent first callers still create exactly one instance. Every later call
     * returns that same object.
     */
    public static synchronized CommonsHTTPClientProperties create()
    {
        if(properties == null)
        {
            properties = (CommonsHTTPClientProperties)AxisProperties.newInstance(
                CommonsHTTPClientProperties.class,
                DefaultCommonsHTTPClientProperties.class);
        }
        return properties;
    }
}
