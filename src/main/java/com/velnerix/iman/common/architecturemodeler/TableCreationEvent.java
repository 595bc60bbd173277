/*
 * Event object that names the source of a table being created.
 */
package com.velnerix.iman.common.architecturemodeler;

import java.util.EventObject;

public class TableCreationEvent extends EventObject
{
    public  TableCreationEvent( Object source )
	{
		super( source );
	}
}
