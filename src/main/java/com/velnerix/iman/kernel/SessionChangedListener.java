/*
 * Callback for objects that want a SessionChangedEvent when the session changes.
 */
package com.velnerix.iman.kernel;

import java.util.EventListener;

public interface SessionChangedListener extends EventListener
{
    public void sessionChanged(SessionChangedEvent evt);
}
