package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Represents the <b> Find option sort</b> Tab panel
 *
 */
public class SortOptionPanel extends AbstractOptionPanel
{
	protected IMANComponentQuery query	= null;

	protected String ascendingStr;
	protected String descendingStr;
	protected String noneStr;

	protected String keyPrefName;
	protected String orderPrefName;

	protected javax.swing.JButton upButton;
	protected javax.swing.JButton downButton;

	/**
	 * Creates the SortOptionPanel object.
	 * @param query the query component this panel applies to
	 */
	public SortOptionPanel(final IMANComponentQuery query)
	{
		super(query.getIMANSession(), "sortOptions"); //$NON-NLS-1$
		this.query = query;
	}

	/**
	 * Creates the SortOptionPanel object. Intended for the tab options.
	 * @param exchange session Global session
	 */
	public SortOptionPanel(IMANSession exchange)
	{
		super(exchange, "sortOptions"); //$NON-NLS-1$
	}

	/**
	 * Creates the UI on the panel
	 */
	protected void initializePanel()
	{
		//Create a HorizontalLayout for the panel
		setLayout(new HorizontalLayout());

		//Create the VerticalLayout for the move buttons.
		JPanel buttonPanel = new JPanel(new VerticalLayout(2,2,2, 22,2));
		upButton = createButton(
			appReg.getImageIcon("upButton.ICON"),
			appReg.getString("upButton.TIP"));
		upButton.addActionListener(new java.awt.event.ActionListener() 
		{
			 public void actionPerformed(final java.awt.event.ActionEvent e) 
			{
				processMoveRequest(table, -1);
				validateButtons();
			}
		});
		downButton = createButton(
			appReg.getImageIcon("downButton.ICON"),
			appReg.getString("downButton.TIP"));
		downButton.addActionListener(new java.awt.event.ActionListener() 
		{
			 public void actionPerformed(final java.awt.event.ActionEvent e) 
			{
				processMoveRequest(table, 1);
				validateButtons();			
			}
		});
		upButton.setEnabled(false);
		downButton.setEnabled(false);

		//Add the buttons to the panel
		buttonPanel.add("top", upButton); //$NON-NLS-1$
		buttonPanel.add("top", downButton); //$NON-NLS-1$

		//Add appropriate localized order strings.
		ascendingStr = appReg.getString("ascendingLabel");
		descendingStr = appReg.getString("descendingLabel");
		noneStr = appReg.getString("noneLabel");


		//Create a table model for the sort keys and their order.
		Vector columnNames = new Vector(2);
		columnNames.addElement(appReg.getString("sortByColumnHeading")); //$NON-NLS-1$
		columnNames.addElement(appReg.getString("orderByColumnHeading")); //$NON-NLS-1$
		GenericTableModel pastModel = new GenericTableModel(columnNames, 0);
		pastModel.markColumnEditable(0, false);
		//Create the sort key table
		 table = new javax.swing.JTable(pastModel);
		javax.swing.JScrollPane sp = new JScrollPane(table);
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		sp.setPreferredSize(new Dimension(300,180));
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				 public void valueChanged(final ListSelectionEvent e) 
				{
					validateButtons();
				}
			});
		// Columns are read by view index (0 for the key, 1 for the order), so reordering them
		// would swap what loadSettings writes and savingPreferences reads.
		table.getTableHeader().setReorderingAllowed(false);
		// Must run after the order labels are read above, or the combo box would be filled with
		// null items.
		setUpOrderByColumn(table.getColumnModel().getColumn(1));
		add("unbound", sp); //$NON-NLS-1$
		add("right.bind.right.top", buttonPanel); //$NON-NLS-1$

		setQuery(query);
	}

	/**
	 * Sets the query that this options panel is associated with.
	 * @param query the query object this panel applies to to.
	 */
	public void setQuery(final IMANComponentQuery query)
	{
		if (this.query == query) return;
		this.query = query;
		if (!bReload && query!=null)
		{
			GenericTableModel model = (GenericTableModel)table.getModel();
			// Rows are removed from last to first so the remaining indices stay valid during
			// removal.
			for (int index = model.getRowCount()-1; index>=0; index--)
			{
				model.removeRow(index);
			}
			bReload = true;
			// When hidden, the reload is deferred; bReload stays set, so a later loadPreferences
			// call picks it up.
			if (isVisible()) loadPreferences();
		}
		validateButtons();
	}

	/**
	 * Gets the query that this option panel applies to.
	 */
	public IMANComponentQuery getQuery()
	{
		return this.query;
	}

	/**
	 * Sets up the cell editor for the column listing. This column does not allow the user to directly edit but uses
	 * a combo box showing the order choices.
	 * @param column TableColumn to set combo box as editor into. 
	 */
	public void setUpOrderByColumn(final javax.swing.table.TableColumn column)
	{
		javax.swing.JComboBox editorCombo = new javax.swing.JComboBox();
		DefaultTableCellRenderer renderer = new javax.swing.table.DefaultTableCellRenderer();
		javax.swing.table.TableCellRenderer headRenderer = column.getHeaderRenderer();

		editorCombo.addItem(noneStr);
		editorCombo.addItem(ascendingStr);
		editorCombo.addItem(descendingStr);
		column.setCellEditor(new javax.swing.DefaultCellEditor(editorCombo));

		renderer.setToolTipText(appReg.getString("orderByColumnCell.TIP")); //$NON-NLS-1$
		column.setCellRenderer(renderer);

		if (headRenderer instanceof DefaultTableCellRenderer)
		{
			String tipStr = appReg.getString("orderByColumn.TIP"); //$NON-NLS-1$
			((javax.swing.table.DefaultTableCellRenderer)headRenderer).setToolTipText(tipStr);
		}
	}

	/**
	 * Loads the user preferred settings for the table.
	 */
	public void loadPreferences()
	{
		if (!bReload) return;

		try
		{
			session.performOperation(
				new AbstractAIFOperation(appReg.getString("gatheringUserPref.MESSAGE")) //$NON-NLS-1$
				{
					 public void executeOperation() throws Exception
					{
						loadSettings();
						// Cleared only when loadSettings finishes without throwing, so a failed
						// load is retried on the next call.
						bReload = false;
					}
				});
		}
		catch(Exception ioe)
		{
			ioe.printStackTrace();
			MessageBox.post(ioe);
		}

	}

	/**
	 * Loads the current settings based on user preferences.
	 */
	public void loadSettings() throws IMANException
	{
		Vector uniqueKeyAtts = getPossibleSortKeys();
		if (uniqueKeyAtts==null) return;
		table.clearSelection();
    	int sizeUniqueKeyAtts = uniqueKeyAtts.size();
		String currPrefs[]	=	null;

		String sortPrefNames[] = query.getSortPrefNames();
		// These names are kept for savingPreferences, which writes back to whatever the last load
		// used.
		keyPrefName = sortPrefNames[0];
		orderPrefName = sortPrefNames[1];
		String sortKeys[] = prefService.getStringArray(IMANPreferenceService.IMAN_preference_user, sortPrefNames[0]);
		String sortOrders[] = prefService.getStringArray(IMANPreferenceService.IMAN_preference_user, sortPrefNames[1]);

		// The orders array is indexed in step with the keys, so it must be at least as long as the
		// keys array.
		int    size        = sortKeys == null ? 0 : sortKeys.length;

		GenericTableModel model = (GenericTableModel)table.getModel();

		for(int i=0;i<size;i++)
		{
			for (int j = 0, numAtts = uniqueKeyAtts.size(); j<numAtts; j++)
			{
				IMANAttribute att = (IMANAttribute)uniqueKeyAtts.elementAt(j);
				Vector nameValue = new Vector(2);
				// Stored keys match on the attribute display name, and the matched attribute is
				// removed so each attribute appears only once; a repeated or unknown stored key
				// adds no row.
				if (!sortKeys[i].equals(att.toString())) continue;
				nameValue.addElement(new InternalAttributeDef(att));
				// Only "1" means ascending; any other stored value is shown as descending.
				if(sortOrders[i].equals("1")) //$NON-NLS-1$
				{
					nameValue.addElement(ascendingStr);
				}
				else
				{
					nameValue.addElement(descendingStr);
				}
				model.addRow(nameValue);
				uniqueKeyAtts.removeElementAt(j);
				break;
			}
		}

		// Attributes with no stored preference follow the preferred ones, in class order, with no
		// sort order.
		int nAttributes = uniqueKeyAtts.size();

		for(int i =0; i< nAttributes ;i++)
		{
			IMANAttribute att = (IMANAttribute)uniqueKeyAtts.elementAt(i);
			Vector nameValue  = new Vector(2);
			nameValue.addElement(new InternalAttributeDef(att));
			nameValue.addElement(noneStr);
			model.addRow(nameValue);
		}

		model.fireTableDataChanged();
		saveOriginalValues();
	}
	/**
	 * Gets the attributes of the query class that can be offered as sort keys. Attributes without
	 * a display name and attributes of the excluded types are skipped.
	 * @return the vector of attributes to present as sort key choices
	 */
	protected Vector getPossibleSortKeys() throws IMANException
	{
		// A null result tells loadSettings to leave the table as it is.
		if (query==null) return null;

		Vector choices = null;
		String classTypeName = query.getProperty("query_class");
		
		IMANAttribute attArray[] = session.getClassService().find(classTypeName).getAllIMANAttributes();
		if (attArray != null)
		{
			int attNum = attArray.length;
			choices = new Vector(attNum);
			for (int j=0; j<attNum; j++)
			{
				String key = attArray[j].getAttributeDisplayName();
				if (key == null || key.equals("")) continue; //$NON-NLS-1$
				int nType = attArray[j].getAttributeType();

				// Attributes of these type codes are never offered as sort keys.
				if (nType == 2009 || nType == 2010
					|| nType == 2011) continue;
				choices.addElement(attArray[j]);
			}
		}
		return choices;
	}
	
	/**
	 * Saving the preferences.
	 */
	public void savingPreferences()
	{
		if (query==null) return;

		AbstractAIFOperation operation =
			new AbstractAIFOperation(appReg.getString("savingUserPref.MESSAGE")) //$NON-NLS-1$
			{
				 public void executeOperation() throws Exception
				{
					try
					{
						Vector keys   = new Vector();
						Vector orders = new Vector();
						int numRows = table.getRowCount();
						// With no rows, nothing is written or removed, so the stored preferences
						// stay as they were.
						if (numRows<=0) return;
						for (int k=0; k<numRows; k++)
						{
							String value = table.getValueAt(k,1).toString();
							// Rows set to none are left out, so the saved arrays hold only active
							// keys, in table order.
							if (value.equals(noneStr)) continue;
							keys.addElement(table.getValueAt(k,0));
							orders.addElement(value);
						}
						String strKeys[] = new String[keys.size()];
						String strValues[] = new String[orders.size()];
						for (int i=0; i<keys.size(); i++)
						{
							strKeys[i] = ((InternalAttributeDef)keys.elementAt(i)).getName();
							String order = (String)orders.elementAt(i);
							// Stored as "1" for ascending and "2" for descending; loadSettings
							// reads back any value other than "1" as descending.
							if (order.equals(ascendingStr))
							{
								strValues[i] = "1"; //$NON-NLS-1$
							}
							else if (order.equals(descendingStr))
							{
								strValues[i] = "2"; //$NON-NLS-1$
							}
						}
						// When every row is none, both entries are removed rather than stored as
						// empty arrays.
						if (keys.size() == 0)
						{
							prefService.removeEntry(IMANPreferenceService.IMAN_preference_user, keyPrefName);
							prefService.removeEntry(IMANPreferenceService.IMAN_preference_user, orderPrefName);
						}
						else
						{	
							prefService.setStringArray(
								IMANPreferenceService.IMAN_preference_user, keyPrefName, strKeys);
							prefService.setStringArray(
								IMANPreferenceService.IMAN_preference_user, orderPrefName, strValues);
						}	
					}
					catch (IMANException e)
					{
						e.printStackTrace();
						MessageBox.post(e);
					}
				}
			};
		session.queueOperation(operation);
	}

	/**
	 * Gets the string representation of this object.
	 * @return String
	 */
	public String toString()
	{
		if (query!=null) return query.toString() + " " + name; //$NON-NLS-1$
		return super.toString();
	}
	
	/**
	 * Validate the move buttons depending on the selection information.
	 */
	protected void validateButtons()
	{
		int selectedCount = table.getSelectedRowCount();
		// Up needs the selection to start below the first row, and down needs it to end above the
		// last row, so a move never leaves the table.
		upButton.setEnabled(selectedCount > 0 && 
		   table.getSelectionModel().getMinSelectionIndex() > 0);
		downButton.setEnabled(selectedCount > 0 && 
		   table.getSelectionModel().getMaxSelectionIndex() < table.getRowCount()-1);
	}

	/**
	 * Wraps an attribute for display in the sort table.
	 */
	protected class InternalAttributeDef
	{
		IMANAttribute attribute;
		public InternalAttributeDef(IMANAttribute attVal)
		{
			attribute = attVal;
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
}
