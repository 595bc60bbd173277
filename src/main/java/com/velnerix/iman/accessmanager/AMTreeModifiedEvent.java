/*
 * Event whose source is paired with a flag, read through isTreeModified, telling whether the
 * access tree was modified.
 */
package com.velnerix.iman.accessmanager;

import java.util.EventObject;

public class AMTreeModifiedEvent extends EventObject
{
    private boolean treeModified;

    public AMTreeModifiedEvent(Object source, boolean modified)
    {
        super(source);
        treeModified = modified;
    }

    public boolean isTreeModified()
    {
        return treeModified;
    }
}
