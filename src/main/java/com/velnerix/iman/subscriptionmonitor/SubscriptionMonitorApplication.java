/*
 * Admin application whose constructor passes the desktop and the NO_ACCESS setting to its
 * superclass; it adds no behavior of its own.
 */
package com.velnerix.iman.subscriptionmonitor;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplication;

public class SubscriptionMonitorApplication extends AbstractIMANAdminApplication
{
    public SubscriptionMonitorApplication(final AIFDesktop desktop) throws Exception
    {
        super(desktop, AbstractAIFUIApplication.NO_ACCESS);
    }
}
