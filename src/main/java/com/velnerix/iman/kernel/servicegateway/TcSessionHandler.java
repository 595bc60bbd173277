package com.velnerix.iman.kernel.servicegateway;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * Keeps one session cookie for every handler instance and thread. Replies store it, and requests
 * send it back.
 */
public class TcSessionHandler extends BasicHandler
{
    private static String jSessionID = null;

    public void invoke(MessageContext ctx) throws AxisFault
    {
        if (ctx.getPastPivot())
        {
            // We're returning, so store JSESSIONID from Cookie
            // Cookie: JSESSIONID=<session id>
            String cookie = ctx.getStrProp("Cookie");
            if (cookie != null)
            {
                // Stores the whole Cookie value. A reply without a cookie keeps the previous one.
                jSessionID = cookie;
            }
        }
        else
        {
            // We're sending, so add JSESSIONID from store Cookie.
            if (jSessionID != null)
            {
                ctx.setProperty("Cookie", jSessionID);
            }
        }
    }

    public static void setSessionID(String id)
    {
        jSessionID = id;
    }

    public static String getSessionID()
    {
        return jSessionID;
    }

    /**
     * Clears the stored session ID.
     */
    public static void clearSessionID()
    {
        jSessionID = null;
    }
}
