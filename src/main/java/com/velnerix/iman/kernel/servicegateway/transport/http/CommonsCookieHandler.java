package com.velnerix.iman.kernel.servicegateway.transport.http;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.commons.httpclient.HttpState;

/**
 * Description: On outgoing requests this handler sets the MaintainSession property on
 * the MessageContext and sticks a shared HttpState object, as used by Apache HttpClient,
 * into the context so that cookies are kept across requests.
 */
public class CommonsCookieHandler extends BasicHandler
{
    /**
     * One HttpState for the whole class, so cookies received on one request are sent on all later
     * ones.
     */
    private static HttpState state = null;

    static
    {
        state = new HttpState();
        // The cookie policy is set once, when the class loads.
        state.setCookiePolicy(0);
    }

    public void invoke(MessageContext msgContext) throws AxisFault
    {
        // Only outgoing requests are touched. Replies pass through unchanged.
        if (!msgContext.getPastPivot())
        {
            msgContext.setMaintainSession(true);
            msgContext.setProperty("http.state", state);
        }
    }
}
