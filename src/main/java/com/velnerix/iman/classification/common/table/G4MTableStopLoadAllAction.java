/*
 * Stops a running table load by setting the abort flag on the given table's load operation and on
 * the context's own table pane operation; an ICAdminContext uses its dictionary table pane
 * instead.
 */
package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.icadmin.ICAdminContext;

public class G4MTableStopLoadAllAction extends AbstractG4MAction
{
	/**
	 * The parameter order matches the array that the buttons pane listener passes when it creates
	 * this action by class name.
	 */
	public G4MTableStopLoadAllAction(AbstractG4MContext context, InterfaceG4MTable table, String actionName, String actionSpec)
	{
		super(context, actionName, actionSpec);
		m_table = table;
	}

	public void run()
	{
		m_table.getOperation().setAbortRequested(true);
		if ( m_context instanceof ICAdminContext )
		{
			((ICAdminContext)m_context).getDictionaryTablePane().getOperation().setAbortRequested(true);
		}
		else
		{
			m_context.getTablePane().getOperation().setAbortRequested(true);
		}
	}

	private InterfaceG4MTable m_table;
}
