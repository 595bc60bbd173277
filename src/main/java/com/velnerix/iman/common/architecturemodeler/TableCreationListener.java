/*
 * Listener contract: createdTable is called with the event after a table is created.
 */
package com.velnerix.iman.common.architecturemodeler;

import java.util.EventListener;

public interface TableCreationListener extends EventListener
{
	public void createdTable( TableCreationEvent evt );
}
