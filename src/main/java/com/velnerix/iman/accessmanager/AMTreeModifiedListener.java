/*
 * Listener contract for receiving AMTreeModifiedEvent notifications through treeModified.
 */
package com.velnerix.iman.accessmanager;

import java.util.EventListener;

public interface AMTreeModifiedListener extends EventListener {
    public abstract void treeModified(AMTreeModifiedEvent amtreemodifiedevent);
}
