/*
 * Callbacks for cell edits: returning false from editingStarted vetoes the edit, and stop or
 * cancel reports its end.
 */
package com.velnerix.iman.pse.treetable.table;

import java.util.EventListener;

public interface JamSwingTableEditListener extends EventListener {
	public boolean editingStarted(JamSwingTableEditEvent e);
	public void editingCanceled(JamSwingTableEditEvent e);
	public void editingStopped(JamSwingTableEditEvent e);
}
