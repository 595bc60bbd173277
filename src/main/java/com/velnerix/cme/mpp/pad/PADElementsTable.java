/*
 * Both constructors pass their arguments unchanged to PADTable, and the row load clears
 * mProcessEventsFlag before calling the inherited addRows, so callers such as the elements panel
 * get a message box on failure rather than an exception.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Window;

/**
 * Elements table whose addRows turns event processing off and reports load failures in a message
 * box instead of throwing.
 */
public class PADElementsTable extends PADTable 
{

	public PADElementsTable(IMANSession session, String columnsShownPref, String columnWidthsPref,
			String typesPref, String childTypesPref, boolean triggerTypesPref )
	{
		super(session, columnsShownPref, columnWidthsPref, typesPref, childTypesPref, triggerTypesPref);
	}

	public PADElementsTable(IMANSession session, String columnsShownPref, String columnWidthsPref,
			String typesPref, PADTableDataLoader dataLoader)
	{
		super(session, columnsShownPref, columnWidthsPref, typesPref, dataLoader);
	}
	
	public void addRows(AIFComponentContext[] objects)
	{
		// Cleared before super.addRows, so the flag is already false during the load and this
		// method leaves it false afterwards.
		mProcessEventsFlag = false;
		try
		{
			super.addRows(objects);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The message box is parented to the window that contains this table.
			MessageBox.post((Window)(this.getTopLevelAncestor()), e);
		}
	}

}
