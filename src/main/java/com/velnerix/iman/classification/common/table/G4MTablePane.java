/*
 * Shows a classification result table in a scroll pane above a button row, and keeps the table's
 * tab state in step with the context's cursor count and mode. Cursor-count changes only mark the
 * table stale. The table is rebuilt lazily by updateTable, which runs when the table's tab is
 * selected. Load requests go through loadData to G4MTable, and load-progress property events
 * toggle the paging buttons in the right-hand button pane. setTabbedContainerInfo, or the dialog
 * setters, must be called before tab enabling and double-click navigation have a target, and
 * updateTable must have built a table before loadData, getSelectedClassifiedObjects or getG4MTable
 * can use it.
 */
package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.common.G4MTabbedPane;
import com.velnerix.iman.classification.common.G4MToolBarHelper;
import com.velnerix.iman.classification.common.InterfaceG4MCursorListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MTabbedChild;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableColumnModel;

public class G4MTablePane extends AbstractG4MPanel implements PropertyChangeListener, InterfaceG4MTabbedChild, InterfaceG4MModeListener, InterfaceG4MViewListener, InterfaceG4MCursorListener, InterfaceG4MTable
{
    private AbstractG4MContext		m_context;
    
    private G4MTable				m_table;
    private G4MTableRightButtonsPane   m_rightBottomPanel;
    private JScrollPane				m_scrollPane;
    private G4MTabbedPane			m_tabbedContainer;
    private JTabbedPane				m_dialogTabbedPane;

    /**
     * Index of the table's tab in whichever tabbed pane holds this pane, shared by the main
     * container and the dialog setters.
     */
    private int						m_tableTabIndex = 0;
    /**
     * Tab shown instead of the table when the table tab is disabled or a row is double-clicked.
     */
    private int                     m_propertiesTabIndex = 0;
    /**
     * Last cursor count seen by cursorChanged; modeChanged reuses it without asking the context
     * again.
     */
    private int						m_cursorCount = 0;
    /**
     * Set when the cursor count changes; updateTable builds a new table only while it is true.
     */
    private boolean					m_changeTable = false;
    /**
     * Last operation passed to loadData, kept so a rebuilt table can clear its abort request.
     */
    private G4MTableLoadOperation	m_tableLoadOperation;
    /**
     * Guards against binding the vertical scroll keys twice on the same scroll pane; updateTable
     * resets it for each new pane.
     */
    private boolean 				m_registerKeyAction=false;
    private boolean					m_isActive;

    private Registry				m_registry;
    
    
    /**
     * Load kinds handed to G4MTable's load methods by loadData, one per method name it accepts.
     */
    public static final  int		NEXT_PAGE = 1;
    public static final  int		LOAD_ALL = 2;
    public static final  int		CANCEL_LOAD = 3;
    public static final  int		TO_CURSOR = 4;
    
    
    /**
     * The centre of the layout stays empty until updateTable adds a scroll pane. The two-cell grid
     * gives the optional user toolbar and the right button pane equal width.
     */
    public G4MTablePane(AbstractG4MContext context)
    {
		super(context);
		setLayout(new BorderLayout());
		m_context = context;
		m_registry = m_context.getRegistry();

		JPanel buttonRow = new JPanel(new GridLayout(1, 2));

		// add user defined buttons
		String[] userButtons = m_registry.getStringArray("g4mTableUserButtons.ENTRIES", ",", null ); 
		// With no registry entry, only the right button pane goes into the row.
		if( userButtons != null )
		{
			JPanel userButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JToolBar toolBar = new JToolBar();
			toolBar.setBorderPainted(false);

			G4MToolBarHelper.loadComponents( m_context, toolBar, userButtons ); 
			
			userButtonPanel.add( toolBar );
			buttonRow.add(userButtonPanel);
		}		

		m_rightBottomPanel = new G4MTableRightButtonsPane(m_context, this);
		buttonRow.add(m_rightBottomPanel);

		add(BorderLayout.SOUTH, buttonRow);

		// Registers this pane with the context and subscribes it to mode, view and cursor events,
		// so the pane is reachable and informed before any table exists.
		m_context.setTablePane(this);

		m_context.addG4MModeListener(this);
		m_context.addG4MViewListener(this);
		m_context.addG4MCursorListener(this);

    }
   
    
	public G4MTable getG4MTable()
	{
		return m_table;
	}
	
	/**
	 * Only logs, so a view change by itself neither marks nor rebuilds the table.
	 */
	public void viewChanged(String view)
	{
		Debug.println("G4M", "G4MTablepane.viewChanged( " + view + " )");

	}

	/**
	 * Acts only when the count differs from the cached one. For example, going from 5 to 1 marks
	 * the table stale, disables the table tab and jumps to the properties tab. Going from 1 to 3
	 * re-enables the tab, and the rebuild waits until the tab is selected.
	 */
	public void cursorChanged()
	{
		ICSApplicationObject cso = m_context.getICSApplicationObject();
		int cursorCount = 0;
		cursorCount = cso.getCursorCount();
		Debug.println("G4M", "G4MTablepane.cursorChanged( " + m_cursorCount + " -> " + cursorCount + " )");
		if (cursorCount != m_cursorCount)
		{	
			m_changeTable = true;
			m_cursorCount = cursorCount;
			boolean enabled = m_cursorCount > 1;
			if (m_tabbedContainer != null)
			{
				m_tabbedContainer.setEnabledAt(m_tableTabIndex, enabled);
				if( !enabled ) 
					m_tabbedContainer.setSelectedIndex( m_propertiesTabIndex );
			}
		}
	}

	/**
	 * Unlike cursorChanged, this never marks the table stale; it only re-evaluates whether the
	 * table tab may be used.
	 */
	public void modeChanged()
	{
		// Modes 1, 4 and 8 disable the table tab. Mode 2 and any other mode enable it only when
		// more than one cursor exists.
		boolean enabled = m_cursorCount > 1;
		switch (m_context.getMode())
		{
			case 1 :
				enabled = false;
				break;
			case 2 :
				enabled = m_cursorCount > 1;
				break;
			case 4 :
				enabled = false;
				break;
			case 8 :
				enabled = false;
				break;
		}
		// Before setTabbedContainerInfo supplies a container, the computed state is dropped.
		if (m_tabbedContainer != null)
		{	
			m_tabbedContainer.setEnabledAt(m_tableTabIndex, enabled);
			if( !enabled ) 
				m_tabbedContainer.setSelectedIndex( m_propertiesTabIndex );
		}
	}
	/**
	 * Maps load-progress events to the three buttons; each property name is tested on its own. For
	 * "UpdateButtons" true, next page and load all are enabled and stop is disabled. For
	 * "NextPage", "LoadAll" or "LoadFinished" true, it is the reverse. For "TableComplete", all
	 * three get the same value. Every name except "ChangeLabel" expects a Boolean new value;
	 * "ChangeLabel" expects a String.
	 */
	public void propertyChange(PropertyChangeEvent evt)
    {
        String property = evt.getPropertyName();

        if (property.equals("UpdateButtons"))
        {
            boolean enableButton = ((Boolean) evt.getNewValue()).booleanValue();
            m_rightBottomPanel.setNextPageButton(enableButton);
            m_rightBottomPanel.setLoadAllButton(enableButton);
            m_rightBottomPanel.setStopLoadAllButton(!enableButton);
            
        }
        if (property.equals("ChangeLabel"))
        {
            String labelText = ((String) evt.getNewValue());
            m_rightBottomPanel.setPageCountLabel(labelText);
        }
        
        if (property.equals("NextPage"))
        {
        	boolean enableButton = ((Boolean) evt.getNewValue()).booleanValue();
            m_rightBottomPanel.setNextPageButton(!enableButton);
            m_rightBottomPanel.setLoadAllButton(!enableButton);
            m_rightBottomPanel.setStopLoadAllButton(enableButton);
        }
        
        if (property.equals("LoadAll"))
        {
        	boolean enableButton = ((Boolean) evt.getNewValue()).booleanValue();
            m_rightBottomPanel.setNextPageButton(!enableButton);
            m_rightBottomPanel.setLoadAllButton(!enableButton);
            m_rightBottomPanel.setStopLoadAllButton(enableButton);
        }
        if (property.equals("LoadFinished"))
        {
        	boolean enableButton = ((Boolean) evt.getNewValue()).booleanValue();
            m_rightBottomPanel.setNextPageButton(!enableButton);
            m_rightBottomPanel.setLoadAllButton(!enableButton);
            m_rightBottomPanel.setStopLoadAllButton(enableButton);
        }
        
        if(property.equals("TableComplete"))
        {
        	boolean enableButton = ((Boolean)evt.getNewValue()).booleanValue();
        	m_rightBottomPanel.setNextPageButton(enableButton);
        	m_rightBottomPanel.setLoadAllButton(enableButton);
        	m_rightBottomPanel.setStopLoadAllButton(enableButton);
        }
        	
        
    }

    /**
     * Needs a table and scroll pane built by updateTable. An unrecognised method name loads
     * nothing but still runs the scroll step. When a vertical scroll bar shows, the view moves to
     * the last row and the vertical keys are bound once for this scroll pane.
     */
    public void loadData(String methodName, G4MTableLoadOperation tableLoadOperation)
    {
        m_tableLoadOperation = tableLoadOperation;

        if (methodName.equals("loadNextPage"))
        {
            m_table.loadNextICOPage( NEXT_PAGE, tableLoadOperation );
        }
        else if (methodName.equals("loadToCursor"))
        {
            m_table.loadICOsToCursor(TO_CURSOR,  tableLoadOperation );
        }
        else if (methodName.equals("loadAll"))
        {
            m_table.loadAllICOs(LOAD_ALL, tableLoadOperation );
        }
        if( m_scrollPane.getVerticalScrollBar().isVisible() )
        {
        	scrollDown();
        	if( !m_registerKeyAction )
        	{
        		// the vertical key actions are registered only once per table
        		m_registerKeyAction = true;
				tableRegisterVertKeyAction();
            }
        }
        
    }

	public void selectCurrentCursorPosition()
	{
		Debug.println( "G4M", "G4MTablePane::selectCurrentCursorPosition()" );
		if (m_table != null)
		{
			m_table.selectCurrentCursorPosition();
		}
	}

	/**
	 * The properties tab is found by its title "Properties". The change listener makes the table
	 * tab lazy: each time that tab is selected the pane becomes active and updateTable runs, which
	 * rebuilds only if a cursor change flagged it. A null container is stored and no listener is
	 * added.
	 */
	public void setTabbedContainerInfo( G4MTabbedPane gp, int indx )
	{
		m_tabbedContainer = gp;
		m_tableTabIndex = indx;

		if( m_tabbedContainer != null )
		{
			m_propertiesTabIndex = m_tabbedContainer.indexOfEntry( "Properties" );

		   m_tabbedContainer.addChangeListener( new ChangeListener()
				{
					public void stateChanged( ChangeEvent e )
					{
						int indx = m_tabbedContainer.getSelectedIndex();
						if( indx == m_tableTabIndex )
						{
							m_isActive = true;
							// this will update the table if needed
							updateTable();
						}
						else
						{
							m_isActive = false;
						}
					}
				} );
		}
	}

	public boolean isActive()
	{
		return m_isActive;
	}

	/**
	 * Collects the WSO column text of each selected row, skipping null or empty values, then
	 * appends an Integer holding the number of selected rows. For example, three selected rows
	 * with one empty value give two strings followed by 3, so the last element does not match the
	 * string count.
	 */
	public Vector getSelectedClassifiedObjects()
	{
		int rowsSelected[] = m_table.getSelectedRows();
		Vector objectsToCopy = new Vector();

		G4MTableModel tableModel = (G4MTableModel) m_table.getModel();
		String classifiedObject;

		for (int counter = 0; counter < rowsSelected.length; counter++)
		{
			classifiedObject = tableModel.getTableValueAt( rowsSelected[counter], 
															((G4MTableModel)m_table.getModel())
																.getWSOColumnNo() );
			if( classifiedObject != null && classifiedObject.length() > 0 )
			{
				objectsToCopy.addElement( classifiedObject );
			}
		}
		objectsToCopy.addElement( new Integer( rowsSelected.length ) );

		return objectsToCopy;
	}

	/**
	 * Clears the data and removes the columns from the last index down, so the remaining indices
	 * stay valid while removing. Then it takes the scroll pane out of the centre so a new one can
	 * be added.
	 */
	private void cleanupTable()
	{
		if (m_table != null)
		{
			m_table.clearData();
			// remove all columns from the column model before the table is dropped
			DefaultTableColumnModel defColModel =
				(DefaultTableColumnModel) m_table.getColumnModel();

			for (int idx = defColModel.getColumnCount() - 1; idx >= 0; idx--)
			{
				defColModel.removeColumn(defColModel.getColumn(idx));
			}

			m_table = null;
		}
		if (m_scrollPane != null)
		{
			remove(m_scrollPane);
			m_scrollPane = null;
		}
	}
	
	/**
	 * Prefers the searched view and falls back to the base view named "Table". Without a view, or
	 * without the stale flag, the existing table is kept unchanged.
	 */
	public void updateTable()
	{
		Debug.println("G4M", "G4MTablepane.updateTabel()");

		ICSView view = m_context.getViewSearched();
		
        if( view == null )
        {
	          view = m_context.getBaseView( "Table" );
		 }
		
		if (m_changeTable && view != null )
		{
			cleanupTable();
			
			m_table = new G4MTable(m_context, view, this);
			m_scrollPane = new JScrollPane(m_table);
			// The new scroll pane has no key bindings yet, so the next loadData that shows a
			// vertical bar binds them again.
			m_registerKeyAction=false;
			// Horizontal keys are bound only if the horizontal bar is already visible at this
			// point.
			if( m_scrollPane.getHorizontalScrollBar().isVisible() )
				tableRegisterHorizKeyAction();
			
			// Clears any earlier abort on the remembered operation so later loads on the new table
			// can proceed.
			if (m_cursorCount > 0 && m_tableLoadOperation!=null)
			{
				m_tableLoadOperation.setAbortRequested(false);
			}

			// A double-click moves to the properties tab, preferring the main container over the
			// dialog pane, then reads the item at the first selected cursor position. Any
			// exception from the read or the array access is printed and ignored.
			m_table.addMouseListener( new MouseAdapter()
			{
				public void mouseClicked( MouseEvent e )
				{
					if( e.getClickCount() == 2 )
					{
						if( m_tabbedContainer != null )
						{
							m_tabbedContainer.setSelectedIndex( m_propertiesTabIndex );
						}
						else if( m_dialogTabbedPane != null )
						{
							m_dialogTabbedPane.setSelectedIndex( m_propertiesTabIndex );
						}

						// show the item at the first selected cursor position
						int cols[] =  m_table.getSelectedCursorPositions();
						try
						{
							m_context.read( cols[0] );
						}
						catch( Exception ex )
						{
							System.err.println( "G4MTablePane.mouseClicked(): " + ex );
						}
					}
				}
			} );

			add(BorderLayout.CENTER, m_scrollPane);

			// Further selections of the table tab reuse this table until the cursor count changes
			// again.
			m_changeTable = false;
		}
	}	
	
	public G4MTableLoadOperation getOperation()
	{
		return m_tableLoadOperation;
	}
  
    
	/**
	 * Asks for the rectangle of the row one past the last, so scrolling reveals the bottom of the
	 * table.
	 */
	private void scrollDown()
	{
		Rectangle rect = m_table.getCellRect(m_table.getRowCount(), 0, true);
		m_table.scrollRectToVisible(rect);
	}

	/**
	 * Binds page up/down and the up/down arrows to the scroll pane's vertical bar for the whole
	 * focused window. The page keys pass 1 and the arrows pass 0 as the third argument, with -1 or
	 * 1 as the direction.
	 */
	private void tableRegisterVertKeyAction()
	{
		m_scrollPane.registerKeyboardAction
		(
			new G4MScrollBarAction(m_scrollPane,Adjustable.VERTICAL,1,-1),
			KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		
		m_scrollPane.registerKeyboardAction
		(
			new G4MScrollBarAction(m_scrollPane,Adjustable.VERTICAL,1, 1),
			KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);

		m_scrollPane.registerKeyboardAction
		(
			new G4MScrollBarAction(m_scrollPane,Adjustable.VERTICAL, 0,-1),
			KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		
		m_scrollPane.registerKeyboardAction
		(
			new G4MScrollBarAction(m_scrollPane,Adjustable.VERTICAL, 0, 1),
			KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
	}
	/**
	 * Binds the left and right arrows to the horizontal bar, using the same window-wide condition.
	 */
	private void tableRegisterHorizKeyAction()
	{
		m_scrollPane.registerKeyboardAction
		(
			new G4MScrollBarAction(m_scrollPane, Adjustable.HORIZONTAL, 0,-1),
			KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);

		m_scrollPane.registerKeyboardAction
		(
			new G4MScrollBarAction(m_scrollPane, Adjustable.HORIZONTAL, 0, 1),
			KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		
	}
	
	/**
	 * Dialog hosts use these setters instead of setTabbedContainerInfo. The tab indices are the
	 * same fields that the main container uses.
	 */
	public void setDialogTabbedPane( JTabbedPane tp )
	{
		m_dialogTabbedPane = tp;
	}

	public void setDialogTableTabIndex( int indx )
	{
		m_tableTabIndex = indx;
	}
	
	public void setDialogPropertiesTabIndex( int indx )
	{
		m_propertiesTabIndex = indx;
	}

}
