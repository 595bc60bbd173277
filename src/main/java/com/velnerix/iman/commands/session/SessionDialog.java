package com.velnerix.iman.commands.session;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
*
*     SessionDialog allows a user to view, delete and attach to a session.
*
*     Launch: SessionCommand.
*/

public class SessionDialog extends AbstractAIFDialog
{
	private AbstractAIFUIApplication         application;
	private JTable                           sessionTable;
	private SessionTableModel                sessionModel;
	private JButton                          attachButton;
	private JButton                          removeButton;
	private JFrame                           parent;
	private Registry                         r;
	private ImageIcon                        icon;

	/**
	 *  Constructor for the SessionDialog
	 *
	 * @param  frame         Parent frame
	 * @param  application   Parent app
	 */
	public SessionDialog(Frame frame, AbstractAIFUIApplication application )
	{
		super(frame, true);
		this.application = application;
		// The parent frame must be a JFrame, or this cast throws.
		this.parent      = (JFrame)frame;
		this.r           = Registry.getRegistry( this );
		this.icon        = r.getImageIcon( "session.ICON" );
		this.setTitle( r.getString("command.TITLE") );
		JPanel panel = new JPanel( new VerticalLayout( 5, 5, 5, 5, 5 ) );
		this.getContentPane().add( panel );
		String[] columns = { r.getString( "head.SESSION" ), r.getString( "head.AUTO" ) };
		sessionModel = new SessionTableModel( columns );
		sessionTable = new JTable( sessionModel );
		sessionTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Attach and remove are enabled only while a row is selected.
		sessionTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				validateButtons();
			}
		});
		sessionTable.getColumnModel().getColumn( 0 ).setCellRenderer( new SessionCellRender( icon ) );

		// Auto logoff boolean column
		TableColumn tc = sessionTable.getColumnModel().getColumn( 1 );
		TableCheckBoxRenderer renderer = new TableCheckBoxRenderer();
		renderer.setToolTipText( r.getString( "autoLogOff.TIP" ) );
		tc.setCellRenderer( renderer );
		JCheckBox     checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment( JLabel.CENTER );
		DefaultCellEditor editor = new DefaultCellEditor( checkBox );
		// One click toggles the auto logout box, instead of the editor's default click count.
		editor.setClickCountToStart( 1 );
		tc.setCellEditor( editor );


		// Use a good default size
		DefaultTableColumnModel    tcm = (DefaultTableColumnModel)sessionTable.getColumnModel();
		FontMetrics fm  = sessionTable.getFontMetrics( sessionTable.getFont() );
		// Example: W at 12 px and a at 6 px give 9, so the columns become 360 and 27 px wide.
		int         util      = (fm.charWidth( 'W' ) + fm.charWidth( 'a' )) / 2; //Average width of "W" and "a"
		tcm.getColumn( 0 ).setPreferredWidth( 40 * util );
		tcm.getColumn( 1 ).setPreferredWidth( 3 * util );

		JScrollPane pane = new JScrollPane( sessionTable );
		JPanel      buttonPanel1 = new JPanel( new HorizontalLayout() );
		JPanel      buttonPanel2 = new JPanel( new ButtonLayout() );



		ImageIcon     icon       = r.getImageIcon( "create.ICON" );
		JButton       newButton  = new JButton( icon );
		newButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		newButton.setToolTipText( r.getString( "create.TIP" ) );
		newButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstractAIFSession s;

				try
				{
					s = application.getKernel().getSessionManager().newSession(application);
					// A new session that is not an IMANSession is not made current, and the table
					// is not reloaded.
					if(!(s instanceof IMANSession))
					{
						return;
					}
					application.getDesktop().setCurrentApplicationSession( s );
				}
				catch ( Exception ee )
				{
					MessageBox.post(parent, ee);
				}
				// The table is reloaded even after a failure, so it shows whatever sessions exist
				// now.
				loadSessionTable();
			}
		});

		icon         =  r.getImageIcon( "attach.ICON" );
		attachButton = new JButton( icon );
		attachButton.setEnabled( false );
		attachButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		attachButton.setToolTipText( r.getString( "attach.TIP" ) );
		attachButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IMANSession s = getSelectedSession();

				if ( s != null )
				{
					// The session is attached only when the confirmation dialog returns 2.
					if ( ConfirmationDialog.post( parent, r.getString( "attach.Confirm.TITLE" ) + " -- " + s,
					                              r.getString( "attach.Confirm.MSG" ) + " " + s + "?" ) == ConfirmationDialog.YES )
					{
						try
						{
							application.getDesktop().setCurrentApplicationSession( s );
						}
						catch ( Exception ee )
						{
							MessageBox.post(parent, ee);
						}
					}
				}
				else
				MessageBox.post(parent, r.getString( "noattach.MSG" ), r.getString( "noattach.TITLE" ),
				                MessageBox.WARNING);
			}
		});

		icon         = r.getImageIcon( "remove.ICON" );
		removeButton = new JButton( icon );
		removeButton.setEnabled( false );
		removeButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		removeButton.setToolTipText( r.getString( "remove.TIP" ) );
		removeButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IMANSession s   = getSelectedSession();
				// The row is read before the confirmation, so it is removed at the index that was
				// selected on click.
				int         row = sessionTable.getSelectedRow();

				if ( s != null )
				{
					// A session that is still referenced cannot be shut down from here.
					if ( s.getReferenceCount() != 0 )
					{
						MessageBox.post(parent, r.getString( "noIdle.MSG" ), r.getString( "remove.TITLE" ),
						               MessageBox.ERROR);
					}
					else
					{
						if ( ConfirmationDialog.post( parent, r.getString( "remove.Confirm.TITLE" ) + " -- " + s,
						                              r.getString( "remove.Confirm.MSG" ) + " " + s + "?" ) == ConfirmationDialog.YES )
						{
							try
							{
								application.getKernel().getSessionManager().shutDown(s);
								// The row goes away only after shutDown returns normally.
								sessionModel.removeRow( row );
							}
							catch ( Exception ee )
							{
								MessageBox.post(parent, ee);
                                ee.printStackTrace();
							}
						}
					}
				}
				else
				MessageBox.post(parent, r.getString( "noremove.MSG" ), r.getString( "remove.TITLE" ),
				                MessageBox.WARNING);
			}
		});

		buttonPanel1.add( "right", removeButton );
		buttonPanel1.add( "right", attachButton );
		buttonPanel1.add( "right", newButton );

		JButton closeButton = new JButton( r.getString("close") );
		closeButton.setMnemonic( r.getString("close.MNEMONIC").charAt(0) );
		closeButton.addActionListener( new IC_DisposeActionListener() );
		buttonPanel2.add( closeButton );

		pane.setPreferredSize( new Dimension( 490, 200 ) );

		panel.add( "top.nobind.left.center", new JLabel( r.getImageIcon("session.ICON") ) );
		panel.add( "top.bind", new Separator() );
		panel.add( "bottom.bind.center.top", buttonPanel2 );
		panel.add( "bottom.bind", new Separator() );
		panel.add( "bottom.nobind.right", buttonPanel1 );
		panel.add( "unbound.bind.center.center", pane );

		// Fill the table once before the dialog is shown.
		loadSessionTable();

		centerToScreen(1.2, 1.0);
	}




	/**
	 *  Reload the table from the session manager, keeping the last selection.
	 */
	private void loadSessionTable()
	{
		AbstractAIFSession[] sessions = application.getKernel().getSessionManager().getSessions();
		// A null session list leaves the table and button states as they were.
		if ( sessions == null )
		return;

		int selected = sessionTable.getSelectedRow(); // Last selection
		int rows     = sessionModel.getRowCount(); // Total number of rows
		// The selection is kept as the session object, not the row index, because rows can shift
		// when the table is rebuilt.
		Object oldSession = null; // Last selected item
		if ( (selected >= 0) && (selected < rows) )
		oldSession = sessionTable.getValueAt( selected, 0 );

		// Clear all
		for ( int i = rows - 1; i >= 0; i-- )
		sessionModel.removeRow( i );

		// Now fill it
		int currentRow = 0;
		int maxRows    = sessions.length;
		for ( int index = 0; index < maxRows; index++ )
		{
		    // Null and non-IMANSession entries get no row, so currentRow counts only the rows
		    // actually added.
		    if ( sessions[index] == null )
		        continue;

		   if ( sessions[index] instanceof IMANSession )
			{
				sessionModel.addRow( sessions[index] );

				// The old selection is matched by identity, so it is restored only if the same
				// session object is still listed.
				if ( (oldSession != null) && (oldSession == sessions[index]) )
				sessionTable.setRowSelectionInterval( currentRow, currentRow );
				currentRow++;
			}
		}

		// If the old session is gone, nothing is selected and the buttons are disabled.
		validateButtons();
	}

	/**
	*
	*    Validate Buttons
	*/
	private void validateButtons()
	{
		boolean selected = (sessionTable.getSelectedRow() >= 0);
		attachButton.setEnabled( selected );
		removeButton.setEnabled( selected );
	}

	/**
	*
	*    Return the selected session, null if none.
	*/
	private IMANSession getSelectedSession()
	{
		int         row = sessionTable.getSelectedRow();
		IMANSession s   = null;

		// -1 means nothing is selected.
		if ( row >= 0 )
		s = (IMANSession)sessionTable.getValueAt( row, 0 );

		return s;
	}


	/**
	 *  Custom TableModel
	 */
	class SessionTableModel extends DefaultTableModel
	{
		/**
		 *  Constructor for the SessionTableModel object
		 *
		 * @param  columns  The column names
		 */
		public SessionTableModel( String[] columns )
		{
			super();
			setColumnIdentifiers( columns );
			// Each entry of dataVector is one session object, not a row vector, so the getValueAt
			// and setValueAt overrides below are required.
			dataVector = new Vector();
		}


		/**
		 *  Appends a session as a new row.
		 *
		 * @param  value  The row element, stored as is
		 */
		public void addRow( Object value )
		{
			((Vector) dataVector).addElement( value );
			// After the append, the new row is the last index. The row is the session itself, so
			// it is announced as is (newRowsAdded would pad it as a row vector).
			fireTableChanged( new TableModelEvent( this, getRowCount() - 1, getRowCount() - 1,
			TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT ) );
		}



		/**
		 * Inserts a session as a new row.
		 *
		 * @param row   Index to insert
		 * @param value The row element, stored as is
		 */
		public void insertRow( int row, Object value )
		{
			((Vector) dataVector).insertElementAt( value, row );
			fireTableChanged( new TableModelEvent( this, row, row, TableModelEvent.ALL_COLUMNS,
			TableModelEvent.INSERT ) );
		}



		/**
		 *  Returns the value at the cell.  For sessions, return element or boolean
		 *
		 * @param  row     Row index
		 * @param  column  Column index
		 * @return         The valueAt value
		 */
		public Object getValueAt( int row, int column )
		{
			// A row that does not hold a session shows an empty string in every column.
			Object value = dataVector.elementAt( row );

			if ( value instanceof IMANSession )
			{
				IMANSession s = (IMANSession)value;

				// Column 0 returns the session itself so the renderer can build its name.
				if ( column == 0 )
				    return s;
				else
				if ( column == 1 )
				return s.isAutoLogout();
			}

			return "";
		}


		/**
		 *  Sets the value at a particular cell.  Only column 1 can be edited so that
		 *  is made permanent here.
		 *
		 * @param  value   The new value
		 * @param  row     The row
		 * @param  column  The column index
		 */
		public void setValueAt( Object value, int row, int column )
		{
			// Edits to any other column are discarded, even if the table lets them start.
			if ( column != 1 )
			return;

			Object o = dataVector.elementAt( row );

			if ( (o instanceof IMANSession) && (value instanceof Boolean) )
			((IMANSession)o).setAutoLogout((Boolean)value);

			// The change event fires even when the value was not applied, so the view reads back
			// the stored flag.
			fireTableChanged( new TableModelEvent( this, row, row, column ) );
		}

	}

	/**
	 *  Custom renderer class for the JTable
	 */
	class SessionCellRender extends JLabel implements TableCellRenderer
	{
		private  ImageIcon icon;

		public SessionCellRender( ImageIcon icon )
		{
			this.icon = icon;
		}


		/**
		 *  Returns the rendered text, icon for the parameter value in this case.
		 *
		 * @param  table       The JTable
		 * @param  value       Value object to get text from, if IMANSession
		 * @param  isSelected  True if selected, false otherwize
		 * @param  hasFocus    Required for interface
		 * @param  row         Required for interface
		 * @param  column      Required for interface
		 *
		 * @return             This label
		 */
		public Component getTableCellRendererComponent( JTable table, Object value,
		                                                boolean isSelected, boolean hasFocus, int row, int column )
		{
			if ( isSelected )
			{
				setForeground( table.getSelectionForeground() );
				setBackground( table.getSelectionBackground() );
				// A JLabel paints no background unless it is opaque, so the selection color needs
				// this.
				setOpaque( true );
			}
			else
			{
				setForeground( table.getForeground() );
				setBackground( table.getBackground() );
			}

			if ( value instanceof IMANSession )
			{
				setText( getSessionName( (IMANSession)value ) );
			}

			if ( icon != null )
			setIcon( icon );

			return this;
		}


		/**
		 *  Create a string representing the session.
		 *
		 * @param  s  The session
		 * @return    String representing session
		 */
		private String getSessionName( IMANSession s )
		{
			String            user   = "?";
			String            group  = "?";
			String            role   = "?";
			IMANComponentRole srole  = null;
			Vector            v;

			try
			{
				// If any step fails, the parts not yet read stay "?".
				user   = s.getUser().getUserId();
				v      = s.getUserSessionInformation();
				// Element 1 is the role and element 0 the group; the role is read first, so a
				// failing group cast still leaves role as "?".
				srole  = (IMANComponentRole)v.elementAt( 1 );
				group  = ((IMANComponentGroup)v.elementAt( 0 )).toString();
				role   = srole.toString();
			}
			catch ( Exception ex )
			{
			}

			// The delimiter comes from the registry and falls back to "@".
			return " " + user + " - " + group + "/" + role + " " + r.getString("sessionDescriptionUserToIDDelimiter", "@") + " " + s.getServerDescription();
		}
	}


    class TableCheckBoxRenderer extends JCheckBox implements TableCellRenderer 
    {
        public TableCheckBoxRenderer() 
        {
        	super();
			setHorizontalAlignment( JLabel.CENTER );
        }	

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table , Object value,
								boolean selected, boolean hasFocus, int row, int column) 
		{
			if ( selected )
			{
				setForeground( table.getSelectionForeground() );
				setBackground( table.getSelectionBackground() );
				setOpaque(true);
			}
			else
			{
				setForeground( table.getForeground() );
				setBackground( table.getBackground() );
			}
			
			// Values that are not Boolean leave the check state from the previous cell, since this
			// component is reused.
			if(value instanceof Boolean)
			{
				setSelected(((Boolean)value).booleanValue());
			}			
			
			return this;
		}
    }

}
