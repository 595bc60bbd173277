/*
 * Notification object that carries only the source of a session change.
 */
package com.velnerix.iman.kernel;

import java.util.EventObject;

public class SessionChangedEvent extends EventObject
{
    public SessionChangedEvent(Object source)
    {
        super(source);
    }
}
