package com.velnerix.cme.mrm;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.common.table.G4MTableLoadOperation;
import com.velnerix.iman.classification.common.table.G4MTablePane;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * A tablePane is set up depending on the context.
 **/
public class MRMTablePane extends G4MTablePane implements InterfaceG4MInstanceListener
{
	/**
	 * Table pane that keeps the selected table row in step with the context's cursor position. It
	 * loads rows in the background when the cursor is past the loaded rows.
	 */
	protected G4MTableLoadOperation 	m_tableLoadToCursorOperation = null;
	protected AbstractG4MContext 		m_context;
	protected MRMTablePane 				m_tablePane;
	protected G4MRegistry 				m_registry;

	public MRMTablePane(AbstractG4MContext context)
	{
		super(context);
		Debug.println("MRM","MRMTablePane::MRMTablePane( "+context+" )");

		m_context = context;
		// Kept so the anonymous load operation can re-register this pane as cursor listener.
		m_tablePane = this;
		m_registry = new G4MRegistry(m_context);
		configure();
	}

	public void configure()
	{
		Debug.println("MRM","MRMTablePane::configure()");
		// Configure table pane has one table according to context
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		m_context.setTablePane(this);
		m_context.addG4MViewListener(this);
		m_context.addG4MInstanceListener(this);
		// The pane starts hidden, and updateTableDisplay does nothing while hidden. So the load
		// operation, created below, is never queued before it exists.
		setVisible(false);
		cursorChanged();
		updateTable();
		setMinimumSize(new Dimension(0, 150));

		m_tableLoadToCursorOperation = new G4MTableLoadOperation(this,"loadToCursor","Load required resources ...")
		{
			@Override
			public void executeOperation()
			{
				super.executeOperation();
				// The cursor listener removed before queueing is restored only after loading and
				// selecting. Cursor changes during the load therefore do not queue it again.
				abortRequested = false;
				MRMTablePane.this.selectCurrentCursorPosition();
				MRMTablePane.this.m_context.addG4MCursorListener(MRMTablePane.this.m_tablePane);
			}
		};

	}
	private void updateTableDisplay()
	{
		Debug.println("MRM","MRMTablePane::updateTableDisplay()");

		// Table should already contain proper UI for the correct context
		// just ensure that row is correct for the cursor position.
		if ( !(isVisible()) )
			return;

		int cursorPos = m_context.getICSApplicationObject().getCursorPosition();
		// Cursor 0 is the root, which has no table row to select.
		if ( cursorPos == 0 )
			return;

		updateTable();

		G4MTable thisTable = getG4MTable();

		// Ensure table is loaded to max cursor position
		if ( thisTable == null )
		{
			Debug.println("MRM","In MRMTablePane::updateTableDisplay():");
			Debug.println("MRM","Current table pane does not contain table");
			return;
		}
		else if ( cursorPos > thisTable.getRowCount() )
		{
			// Ensure table exists and is loaded to the correct position
			m_context.removeG4MCursorListener(this);
			m_context.getSession().queueOperation(m_tableLoadToCursorOperation);
		}
		else
			selectCurrentCursorPosition();
	}

	public void setVisible(boolean state)
	{
		super.setVisible(state);
		Debug.println("MRM","MRMTablePane::setVisible( "+state+" )");
		if ( state == true )
			updateTableDisplay();
	}

	@Override
	public void viewChanged(String view)
	{
		Debug.println("MRM","MRMTablePane::viewChanged( "+view+" )");
		super.viewChanged(view);
		// When a view has changed, if context is the root then the ICO has also changed
		if ( m_context.getICSApplicationObject().getCursorPosition() == 0 )
		{
			updateTable();
			updateTableDisplay();
		}
	}

	// Define cursor behavior with instance open and closed
	@Override
	public void instanceChanged( boolean isOperationComplete )
	{
		Debug.println("MRM","MRMTablePane::instanceChanged( "+isOperationComplete+" )");
		updateTableDisplay();
	}

    public void cursorChanged()
    {
    	super.cursorChanged();
		Debug.println("MRM","MRMTablePane::cursorChanged()");
    	updateTableDisplay();
    }

}
