package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This gets activated when a query is chosen.
 * It will prompt the user for preferences for sorting criteria when the
 * button is clicked.
 */
public class QuerySortOptsButton extends AbstractPopupButton
{
	/**
	 * These are added to a row index to get the row it moves to: -1 moves toward the top, 1 toward
	 * the bottom.
	 */
	private static final int MOVE_UP = -1;
	private static final int MOVE_DOWN = 1;

	private Registry appReg;
	private AbstractAIFUIApplication app;
	private IMANSession session;
	private IMANComponentQuery  query = null;
	private JTable sortOptsTable;
	private GenericTableModel tableModel;
	private IMANPreferenceService prefService;
	private Object original[][];
	private String ascendingStr;
	private String descendingStr;
	private String noneStr;
	private String keyPrefName;
	private String orderPrefName;


	public QuerySortOptsButton(AbstractAIFUIApplication app)
	{

		Vector columnNames = new Vector(2);
		this.app = app;
		appReg = this.app.getRegistry();
		session = (IMANSession) this.app.getSession();
		try
		{
			prefService = session.getPreferenceService();
		}
		catch (IMANException e)
		{
			// On failure the read operation asks for the service again.
			e.printStackTrace();
		}
		setIcon(appReg.getImageIcon("sortOptionsButton.ICON"));
		setToolTipText(appReg.getString("sortOptionsButton.TIP"));
		setSuggestedVerticalAlignment(SwingConstants.TOP);

		ascendingStr = appReg.getString("ascendingLabel");
		descendingStr = appReg.getString("descendingLabel");
		noneStr = appReg.getString("noneLabel");

		columnNames.addElement(appReg.getString("sortByColumnHeading"));
		columnNames.addElement(appReg.getString("orderByColumnHeading"));

		tableModel = new GenericTableModel(columnNames, 0);
		// Only the order column can be edited, through the combo box set up for column 1.
		tableModel.markColumnEditable(0, false);

		setEnabled(false);

	}

	/**
	 * This method configures the pop-up window.
	 */
	public void initPopupWindow()
	{
		if (getQuery() != null)
		{

			JPanel contentPanel = new JPanel( new HorizontalLayout() );
			JPanel popupPanel = new JPanel( new BorderLayout() );
			JPanel secondPanel = null;
			sortOptsTable = new JTable(tableModel);

			JScrollPane scrollPane = new JScrollPane(sortOptsTable);
			// Single interval selection lets the up and down buttons move a contiguous block of
			// rows together.
			sortOptsTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			scrollPane.setPreferredSize(new Dimension(300, 180));

			// Column 1 is the order column. Its editor offers only the none, ascending and
			// descending labels.
			setUpOrderByColumn( sortOptsTable.getColumnModel().getColumn(1));

			ImageIcon forwardIcon = appReg.getImageIcon("upButton.ICON");
			JButton upButton = new JButton(forwardIcon);
			upButton.setMargin(new Insets(0,0,0,0));
			upButton.setFocusPainted(false);
			upButton.setToolTipText( appReg.getString("upButton.TIP"));

			ImageIcon backIcon = appReg.getImageIcon("downButton.ICON");
			JButton downButton = new JButton(backIcon);
			downButton.setMargin(new Insets(0,0,0,0));
			downButton.setFocusPainted(false);
			downButton.setToolTipText( appReg.getString("downButton.TIP"));

			secondPanel = new JPanel( new VerticalLayout( 5, 1,1,1,1));
			secondPanel.add("top.nobind", upButton);
			secondPanel.add("top.nobind", downButton);

			contentPanel.add("left.nobind", scrollPane);
			contentPanel.add("left.nobind", secondPanel );
			contentPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			popupPanel.add(contentPanel, BorderLayout.CENTER);

			upButton.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						processMoveRequest( MOVE_UP );
					}
				});
			downButton.addActionListener( new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						processMoveRequest( MOVE_DOWN );
					}
				});

			setPopupTitle( new StringBuffer().append( query.toString()).
					append(" ").append(
						appReg.getString("sortOptionTitle")).toString());

			// The popup holds the table with the up and down buttons beside it.
			getPanel().add(popupPanel);

		}
	}

	/**
	 * Sets the query defining this object. A query
	 * must be set for this to work!
	 */
	public void setQuery(IMANComponentQuery newQuery)
	{
		query = newQuery;

		if (query != null)
		{

			int size = tableModel.getRowCount();
			// Rows are removed from the last index down so the indices still to be removed stay
			// valid as the model shrinks.
			for (int i = size -1; i >= 0; i--)
				tableModel.removeRow(i);

			startReadingPreferenceOperation();
			setPopupTitle( new StringBuffer().append( query.toString()).
					append(" ").append(
						appReg.getString("sortOptionTitle")).toString());
		}
		else
		{
			setEnabled(false);
		}

	}

	/**
	 * Returns the query the sort options represent.
	 */
	public IMANComponentQuery getQuery()
	{
		return query;
	}

	/**
	 * Configure the column by associating a JComboBox
	 * editor for it.
	 */
	public void setUpOrderByColumn( TableColumn orderByColumn )
	{
		//Set up the editor for the order by column cells.
		JComboBox orderByComboBox = new JComboBox();
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

		TableCellRenderer renderer =
            orderByColumn.getHeaderRenderer();
		orderByComboBox.addItem(noneStr);
		orderByComboBox.addItem(ascendingStr);
		orderByComboBox.addItem(descendingStr);


		orderByColumn.setCellEditor(new DefaultCellEditor(orderByComboBox));

		dtcr.setToolTipText( appReg.getString("orderByColumnCell.TIP"));
		orderByColumn.setCellRenderer( dtcr );

		// A column has no header renderer of its own unless one was set. When it has none, no
		// header tip is set here.
		if (renderer instanceof DefaultTableCellRenderer)
		{
			String tip = appReg.getString("orderByColumn.TIP");

			((DefaultTableCellRenderer)renderer).setToolTipText(tip);
		}
	}


	/**
	 * Method called by the up and down buttons to move the
	 * selected rows one position in the given direction.
	 */
	public void processMoveRequest( int direction )
	{
		ListSelectionModel selModel = sortOptsTable.getSelectionModel();

		if ( selModel.isSelectionEmpty() )
		{
			String message = appReg.getString("nothingSelected.MESSAGE");
			String title = appReg.getString("nothingSelected.MESSAGE.TITLE");
			 MessageBox mb = new MessageBox( message, "", title, MessageBox.INFORMATION, false );
			 mb.setVisible( true );
		}
		else
		{
			int selectionMin = selModel.getMinSelectionIndex();
			int selectionMax = selModel.getMaxSelectionIndex();
			int rowCount = tableModel.getRowCount();
			int i;

			// Moving up walks the selection from the top, moving down
			// from the bottom, so moved rows do not overtake each other.
			if ( direction == MOVE_UP )
			{
				for (i = selectionMin; i <= selectionMax; i++)
				{
					int moveTo = i + direction;

					// A block that starts at the top stays in place.
					if (selModel.isSelectedIndex(i) && (selectionMin > 0))
					{

						tableModel.moveRow(i, i, moveTo );
						// The rows still to move stay selected. For example, rows 2 and 3 selected
						// and moved up end with rows 1 and 2 selected.
						selModel.setSelectionInterval( selectionMin + direction, (i == selectionMax) ? moveTo : selectionMax );
					}
				}
			}
			else
			{

				for (i = selectionMax; i >= selectionMin; i--)
				{
					int moveTo = i + direction;
					// A block that ends at the bottom stays in place.
					if (selModel.isSelectedIndex(i) && (selectionMax < rowCount -1))
					{

						tableModel.moveRow(i, i, moveTo );
						selModel.setSelectionInterval( (i == selectionMin) ? moveTo : selectionMin, selectionMax + direction );
					}
				}
			}
		 }
	}

	/**
	 * Asks the popup window to reset itself and sets the
	 * given query.
	 */
	public void resetSortOpts( IMANComponentQuery newQuery)
	{
		// Unlike setQuery, this does not clear the table or read preferences again for the new
		// query.
		resetPopupWindow();
		query = newQuery;
	}

	/**
	 * This will note the current state of things just as the
	 * window is before it goes up. The intention is to compare
	 * states of the criteria when the window comes down, and
	 * take action when appropriate
	 */
	public void postUp()
	{
		// The superclass handles posting the popup before the snapshot is taken.
		super.postUp();

		//Save the status of the selections so we know if we need
		//to update the preferences when the window goes down.
		int size = tableModel.getRowCount();

		// This snapshot is compared row by row with the table when the popup closes. That
		// comparison expects the same number of rows.
		original = new Object[size][2];
		for (int i = 0; i < size; i++)
		{
			original[i][0] = tableModel.getValueAt(i, 0);
			original[i][1] = tableModel.getValueAt(i, 1);
		}
	}

	/**
	 * This is used to compare the orgininal settings of the popup window
	 * with what they are like now. If there is a difference, the preference
	 * settings in the db need to be updated, and a new operation is queued
	 * on the session.
	 */
	public void beforePopupWindowGoesDown()
	{

		// Nothing is compared when the popup was never built.
		if ( getPopupWindow() != null )
		{
			boolean changeMade = false;

			for (int i = 0; i < tableModel.getRowCount(); i ++)
			{
				//Some of the values could really be cached. Less code
				//maybe more calls to getValueAt though.
				String keyName =  ((InternalAttributeDef)tableModel.getValueAt(i,0)).toString();
				String order = (String)tableModel.getValueAt(i,1);

				// Moving a row or changing its order counts as a change. Only the first difference
				// matters, so the loop stops there.
				if ( !keyName.equals( original[i][0].toString()) ||
						!order.equals( original[i][1] ))
				{
					changeMade = true;
					break;
				}
			}
			if ( changeMade )
			{
				//We need to update the preferences for the user.
				startSavingPreferenceOperation();
			}
		}
	}

	/**
	 * This performs the reading of the user preferences and possible sort keys
	 * for the query.
	 */
	private void startReadingPreferenceOperation()
	{
		if (getQuery() != null )
		{
			ReadingPreferenceOperation op = new ReadingPreferenceOperation( session, appReg.getString("gatheringUserPref.MESSAGE"));
			session.queueOperation( op );
		}
	}

	/**
	 * This method returns a Vector of attributes the query could be sorted by.
	 */
	private Vector getPossibleSortKeys()
		throws IMANException
	{
		IMANAttribute[] attributes;
		Vector returnValue = null;
		String qryClassName = query.getProperty("query_class");

		attributes = session.getClassService().find(qryClassName).getAllIMANAttributes();

		// When no attributes are found, null is returned. The reading operation then returns
		// early, and the table stays empty and the button disabled.
		if (attributes != null)
		{
			int numOfAttributes = attributes.length;
			returnValue = new Vector(numOfAttributes);

			for (int i = 0; i < numOfAttributes; i++)
			{
				//Filter blank display names and attribute types 2009 to 2011
				String displayName = attributes[i].getAttributeDisplayName();
				if ( (displayName == null) || (displayName.equals("")) )
				{
					continue;
				}

				int attrType = attributes[i].getAttributeType();
				if ( (attrType == 2009) ||
						 (attrType == 2010) ||
						 (attrType == 2011) )
				{
					continue;
				}

				returnValue.addElement(attributes[i]);
			}
		}

		return returnValue;
	}

	/**
	 * This performs the saving of the preferences.
	 */
	private void startSavingPreferenceOperation()
	{
		SavingPreferenceOperation op = new SavingPreferenceOperation( session, appReg.getString("savingUserPref.MESSAGE"));
		session.queueOperation( op );

	}

	/**
	 * This class is used as a wrapper for an attribute so that its
	 * display name is shown in the table while its attribute name
	 * is what gets saved.
	 */
	private class InternalAttributeDef
	{
	IMANAttribute attribute;
		public InternalAttributeDef( IMANAttribute attr)
		{
			attribute = attr;
		}

		public String toString()
		{
			return attribute.getAttributeDisplayName();
		}

		public String getName()
		{
			return attribute.getAttributeName();
		}
	}

	/**
	 * Objects from this class are responsible for getting
	 * the sorting criteria preferences for the query, if any.
	 */
	private class ReadingPreferenceOperation
	extends AbstractAIFOperation
	{
		private IMANSession theSession = null;
		/**
		 * This is the constructor for this class.
		 *
		 * @param session IMANSession - the session whose status is cleared when done
		 * @param progressText String - this is the progress bar text
		 */
		public ReadingPreferenceOperation( IMANSession session, String progressText)
		{
			super(progressText);
			theSession = session;
		}

		public void executeOperation()
		throws IMANException
		{
			Vector possibleSortKeys = getPossibleSortKeys();

			// This leaves the table empty when the query class gave no attributes.
			if ( possibleSortKeys == null )
				return;

			int numofPossibles = possibleSortKeys.size();
			int numofItems = 0;
			Vector tableVector = null;
			Vector activeSortKeys = null;

			String prefs[] = query.getSortPrefNames();
			// Both names are kept in fields because the save operation writes back to the same two
			// preferences.
			keyPrefName = prefs[0];
			orderPrefName = prefs[1];

			if (prefService == null)
			{
				prefService = session.getPreferenceService();
			}
			String sortKeys[] = prefService.getStringArray( IMANPreferenceService.IMAN_preference_all, prefs[0]);
			String orderByArray[] = prefService.getStringArray( IMANPreferenceService.IMAN_preference_all, prefs[1]);

			if (sortKeys != null)
			{
				numofItems = sortKeys.length;
			}
			for (int i =0; i< numofItems; i++)
			{
				for( int j = 0, m = possibleSortKeys.size(); j < m; j++)
				{
					IMANAttribute attr = (IMANAttribute)possibleSortKeys.elementAt(j);

					tableVector = new Vector( 2 );

					// Each matched attribute is removed from the candidates, so an attribute gets
					// at most one row even if it is stored twice. Stored keys that match no
					// candidate are dropped.
					if ( sortKeys[i].equals( attr.toString() ))
					{
						InternalAttributeDef descriptor = new InternalAttributeDef( attr );
						tableVector.addElement ( descriptor );
						// A stored order of "1" loads as ascending. Any other value loads as
						// descending, matching the "1"/"2" written when saving.
						if (orderByArray[i].equals("1"))
						{
							tableVector.addElement( ascendingStr );
						}
						else
						{
							tableVector.addElement( descendingStr );
						}
						tableModel.addRow(tableVector);
						possibleSortKeys.removeElementAt(j);
						break;
					}
				}
			}

			//Add the remaining possible criteria that were not loaded.
			for( int i = 0, j = possibleSortKeys.size(); i < j; i++ )
			{
				IMANAttribute attr = (IMANAttribute)possibleSortKeys.elementAt(i);
				tableVector = new Vector ( 2 );
				tableVector.addElement ( new InternalAttributeDef(attr) );
				tableVector.addElement( noneStr );
				tableModel.addRow(tableVector);
			}

			// The button is only enabled once the rows are loaded. It is disabled in the
			// constructor and when the query is set to null.
			QuerySortOptsButton.this.setEnabled(true);

			// This clears the progress text set for the operation once loading is done.
			theSession.setStatus( null );
		}

	}

	/**
	 * Objects from this class are responsible for saving
	 * the sorting criteria preferences for the query, if any.
	 */
	private class SavingPreferenceOperation
	extends AbstractAIFOperation
	{
		private IMANSession theSession = null;

		/**
		 * This is the constructor for this class.
		 *
		 * @param session IMANSession - the session whose status is cleared when done
		 * @param progressText String - this is the progress bar text
		 */
		public SavingPreferenceOperation( IMANSession session, String progressText)
		{
			super(progressText);
			theSession = session;
		}

        public void executeOperation()
		{
			try
			{
				Vector attributesVector = new Vector();
				Vector orderVector = new Vector();

				for (int i = 0; i < tableModel.getRowCount(); i++)
				{
					String order = (String)tableModel.getValueAt(i, 1 );
					// Rows set to none are left out of both saved arrays, so the two arrays stay
					// the same length and in row order.
					if ( !order.equals( noneStr ))
					{
						attributesVector.addElement(  tableModel.getValueAt(i, 0 ) );
						orderVector.addElement( order );
					}
				}

				String attributes[] = new String[attributesVector.size()];
				String orderings[] = new String[orderVector.size()];

				for ( int i = 0; i < attributesVector.size(); i ++ )
				{
					// The attribute name is saved, not the display name shown in the table. For
					// example, rows [A asc, B none, C desc] save keys [A, C] and orders ["1",
					// "2"].
					attributes[i] = ((InternalAttributeDef)attributesVector.elementAt(i)).getName();
					String order = (String)orderVector.elementAt(i);
					if ( order.equals( ascendingStr ))
					{
						orderings[i] = "1";
					}
					else if ( order.equals( descendingStr ))
					{
						orderings[i] = "2";
					}
				}

				prefService.setStringArray( IMANPreferenceService.IMAN_preference_all, keyPrefName, attributes);
				prefService.setStringArray( IMANPreferenceService.IMAN_preference_all, orderPrefName, orderings);
			}
			catch (IMANException e)
			{
				// A failed save is reported to the user. The status is still cleared after it.
				new MessageBox(e).setVisible(true);
			}

			theSession.setStatus( null );
		}

	}
}
