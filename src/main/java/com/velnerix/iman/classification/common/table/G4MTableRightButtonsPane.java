package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Right-aligned strip beside a table: a page count label followed by the next page, load all and
 * stop load all buttons.
 */
public class G4MTableRightButtonsPane extends JPanel
{

	/**
	 * Creates the buttons that are put onto the right hand side of 
	 * the table. This consists of 
	 * 	- the next page button 
	 * 	- load all button
	 * 	- stop load all button
	 * 
	 */	
	public G4MTableRightButtonsPane(AbstractG4MContext context, InterfaceG4MTable table)
	{
		this.m_context = context;		// Window Context 
		this.m_table = table;			// Associated table	

		// Fields are set first because the buttons are built with m_context and the listeners read
		// m_context and m_table.
		initializeDisplay();
	}

	/**
	 * Initializes the G4M Table Right Button display
	 * 
	 */
	private void initializeDisplay()
	{
		setLayout(new FlowLayout(FlowLayout.RIGHT));

		/*
		 * Create Components 
		 */
		// Put page count label on panel first
		m_pageCountLabel = new JLabel();	
		// Added before the buttons so it sits to their left in the right-aligned flow.
		add(m_pageCountLabel);				

		try
		{
			// The first listener argument is the action class to create on first click; the second
			// is its action spec.
			m_nextPageButton = new G4MButton(m_context, "g4mTableNextPage", false,
				new TableLoadListener("com.velnerix.iman.classification.common.table.G4MTableLoadAction", "loadNextPage"));
			
			m_loadAllButton = new G4MButton(m_context, "g4mTableLoadAll", false,
				new TableLoadListener("com.velnerix.iman.classification.common.table.G4MTableLoadAction", "loadAll"));	
			
			m_stopLoadAllButton = new G4MButton(m_context, "g4mTableStopLoadAll", false,
				new TableLoadListener("com.velnerix.iman.classification.common.table.G4MTableStopLoadAllAction", "stopLoadAll"));	

			add(m_nextPageButton.getButton());
			add(m_loadAllButton.getButton());
			add(m_stopLoadAllButton.getButton());
			// Set explicitly so this button does not inherit the cursor of its parent container.
			m_stopLoadAllButton.getButton().setCursor(Cursor.getDefaultCursor());
		}
		catch (Exception e)
		{
			// Errors are only logged; any button not yet created stays null.
			System.err.println("G4MTableButtons " + e);
		}
	}

	public void setPageCountLabel(String string)
	{
		m_pageCountLabel.setText(string);	
	}

	public void setNextPageButton(boolean state)
	{
		m_nextPageButton.getButton().setEnabled(state);
	}

	public void setLoadAllButton(boolean state)
	{
		m_loadAllButton.getButton().setEnabled(state);
	}

	public void setStopLoadAllButton(boolean state)
	{
		m_stopLoadAllButton.getButton().setEnabled(state);
	}
	

	/**
	 * Listener that creates the named action on first use and runs it
	 */
	class TableLoadListener implements ActionListener
	{
		protected AbstractG4MAction m_action;
		protected String m_actionName;
		protected String m_actionSpec;

		public TableLoadListener(String actionName, String actionSpec)
		{
			this.m_actionName = actionName;
			this.m_actionSpec = actionSpec;
		}

		public void actionPerformed(ActionEvent actionEvent)
		{
			try
			{
				if (null == m_action)
				{
					// The action class needs a public constructor taking (context, table, class
					// name, spec), as G4MTableStopLoadAllAction has.
					Object action = Instancer.newInstanceEx(m_actionName, new Object[] { m_context, m_table, m_actionName, m_actionSpec});
					if (!(action instanceof AbstractG4MAction))
					{
						throw new IMANException("G4MButtonActionListener::actionPerformed ... not instance of AbstractG4MAction");
					}
					// Created once and reused on later clicks.
					m_action = (AbstractG4MAction) action;
				}
				
				// The action is run with no event.
				m_action.actionPerformed(null);
			}
			catch (Exception e)
			{
				// The error dialog's owner is the enclosing Frame, or null when the pane is not
				// inside one.
				MessageBox.post(
					(Frame) SwingUtilities.getAncestorOfClass(Frame.class, G4MTableRightButtonsPane.this),
					e);
			}
		}
	}

	private G4MButton m_nextPageButton;		// Next Page button 
	private G4MButton m_loadAllButton;		// Load All Pages button
	private G4MButton m_stopLoadAllButton;  // Stop Load All Pages button
	private JLabel m_pageCountLabel; 		// Current page/Total Page tally
	private InterfaceG4MTable m_table;		// Table associated to the buttons
	private AbstractG4MContext m_context;

}
