package com.velnerix.iman.common.acl;

import java.util.EventListener;

/**
 * SelectACLListener is an interface. If a class implement this interface, and the SelectACLListener is added to
 * an object, the method aclSelectionChange will be called
 * when there is a Selection Changed event occurred
 * 
 * @see SelectACLEvent
 */
public interface SelectACLListener extends EventListener
{
    /**
     * called when acl selection changes
     * 
     * @param evt the selection event
     */
	void aclSelectionChange(SelectACLEvent evt);
}
