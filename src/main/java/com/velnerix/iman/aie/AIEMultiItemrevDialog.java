/*
 * Lets the user pick one of several item revisions that a dataset is associated with, in a
 * read-only, single-selection table of item name, item id with revision id, and relation name. The
 * constructor decides up front: with zero or one revision it records the result and shows nothing;
 * otherwise it loads the registry texts, clears okPressed, then builds and shows the dialog, which
 * fills the table after packing. The OK handler maps the selected row back to the revision at the
 * same array index. Callers read the outcome through isOK() and getSingleContext().
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class AIEMultiItemrevDialog extends AbstractAIFDialog
{
	private Frame parent = null;
	private String titleText = null;
	private String okText = null;
	private String cancelText = null;
	private String itemText = null;
	private String itemRevisionText = null;
	private String relationText = null;
	private String dummyDatasetText = null;
	private String theDatasetText = null;
	private String isAssociatedWithText = null;
	private String connectionNameText = null;
	private String dummyConnectionText = null;
	private String mustMakeDatasetSelectionText = null;
	private ImageIcon openConnectionIcon = null;
	private String informationTitle = null;
	private IMANComponentConnection connectionComponent = null;
	private IMANComponentDataset datasetComponent = null;
	private IMANComponentItemRevision[] itemRevisionComponents = null;
	/**
	 * Parallel to itemRevisionComponents, so relationNameStrings[i] is the relation of revision i;
	 * it needs at least as many entries, because loadItemrevs indexes both arrays with the same i.
	 */
	private String[] relationNameStrings = null;
	private IMANComponentItemRevision selectedItemrev = null;
	/**
	 * Starts true and is set false before the dialog is shown; only the OK button sets it true
	 * again. With zero or one revision isOK() is true; with zero, getSingleContext() returns null.
	 */
	private boolean okPressed = true;
   	private JTable actionTable;
	private JScrollPane actionScrollPane;
	private ActionTableModel tableModel;
	private String[] columnDisplayNames;

	/**
	 * Column indices shared by columnDisplayNames, the table model and every row array; COLUMNS is
	 * their count and the length of each row array.
	 */
	private static final int ITEM     = 0;
	private static final int REVISION = 1;
	private static final int RELATION = 2;
	private static final int COLUMNS  = 3;

	public AIEMultiItemrevDialog(Frame parent,
								 IMANComponentConnection connectionComponent,
								 IMANComponentDataset datasetComponent,
								 IMANComponentItemRevision[] itemRevisionComponents,
								 String[] relationNameStrings)
	{
		super(parent, true);

		this.parent = parent;
		this.datasetComponent      = datasetComponent;
		this.connectionComponent   = connectionComponent;
		this.itemRevisionComponents = itemRevisionComponents;
		this.relationNameStrings   = relationNameStrings;

		if (this.itemRevisionComponents.length == 0)
		{
			//Nothing is returned, this shouldn't really happen.
			selectedItemrev = null;
		}
		else if (this.itemRevisionComponents.length == 1)
		{
			//There is only a single item rev. Don't bother with dialog.
			selectedItemrev = this.itemRevisionComponents[0];
		}
		else
		{
			// Must run before initializeDialog, because the table model's constructor copies
			// columnDisplayNames, which this call fills; in the zero and one cases neither call
			// runs, so every text field stays null.
			initializeRegistryStuff();
			okPressed = false;
			initializeDialog();
		}
	}

	private void initializeRegistryStuff()
	{
		Registry myRegistry = Registry.getRegistry("com.velnerix.iman.aie.aie");

		titleText                   = myRegistry.getString("multiItemrev.TITLE");
		okText                      = myRegistry.getString("ok.TEXT");
		cancelText                  = myRegistry.getString("cancel.TEXT");
		itemText                    = myRegistry.getString("multiItemrevItem.TEXT");
		itemRevisionText            = myRegistry.getString("multiItemrevItemRevision.TEXT");
		relationText                = myRegistry.getString("multiItemrevRelation.TEXT");
		dummyDatasetText            = myRegistry.getString("dummyDataset.TEXT");
		theDatasetText              = myRegistry.getString("multiItemrevTheDataset.TEXT");
		isAssociatedWithText        = myRegistry.getString("multiItemrevIsAssociatedWith.TEXT");
		connectionNameText          = myRegistry.getString("connectionName.TEXT");
		dummyConnectionText         = myRegistry.getString("dummyConnection.TEXT");
		mustMakeDatasetSelectionText= myRegistry.getString("mustMakeDatasetSelection.MESSAGE");
		openConnectionIcon          = myRegistry.getImageIcon("openConnection.ICON");
		informationTitle            = myRegistry.getString("information.TITLE");

		columnDisplayNames = new String[COLUMNS];
		columnDisplayNames[ITEM]    = itemText;
		columnDisplayNames[REVISION]    = itemRevisionText;
		columnDisplayNames[RELATION]    = relationText;
	}


	private void initializeDialog()
	{
		setTitle(titleText);

		JPanel aiePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(aiePanel);

		//Dataset relationship panel
		String datasetName = dummyDatasetText;
		// If the name can't be read, the error is posted and the placeholder text is used, so the
		// dialog still opens.
		try { datasetName = datasetComponent.getProperty("object_name"); }
		catch (Exception e)	{ MessageBox.post(parent, e); }
		MLabel label = new MLabel(theDatasetText +"  \""+datasetName+"\" "+isAssociatedWithText);

		tableModel = new ActionTableModel();
		actionTable = new JTable(tableModel);
		actionTable.setPreferredScrollableViewportSize(new Dimension(450,70));
		DefaultTableCellRenderer tcRenderer = null;

		// Three columns of 150 add up to the preferred viewport width of 450; AUTO_RESIZE_OFF
		// keeps those widths and scrolls horizontally if the view is narrower.
		actionTable.getColumnModel().getColumn(ITEM).setPreferredWidth(150);
		actionTable.getColumnModel().getColumn(REVISION).setPreferredWidth(150);
		actionTable.getColumnModel().getColumn(RELATION).setPreferredWidth(150);
		actionTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		actionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


		actionScrollPane = new JScrollPane(actionTable);
		actionScrollPane.setMinimumSize(new Dimension(0,0));
		JPanel relationshipPanel = new JPanel();
		relationshipPanel.setMinimumSize(new Dimension(0,0));
		relationshipPanel.setLayout(new BorderLayout());
		relationshipPanel.add(actionScrollPane, BorderLayout.CENTER);

		String connectionName = dummyConnectionText;
		try { connectionName = connectionComponent.getProperty("name"); }
		catch (Exception e)	{ MessageBox.post(parent, e); }
		// composite label.. adds text and icon
		JLabel label1 = new JLabel(connectionNameText+"\""+connectionName+"\"", openConnectionIcon, JLabel.LEFT);

		JPanel buttonPanel                = new JPanel(new ButtonLayout());
		JButton okButton  = new JButton(okText);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// With no row selected the user is asked to choose one, and the dialog stays open
				// with okPressed still false.
				if (actionTable.getSelectedRow() == -1)
				{
					MessageBox.post(parent,
									mustMakeDatasetSelectionText,
									informationTitle,
									MessageBox.INFORMATION);
				}
				else
				{
					okPressed = true;
					// The row index equals the array index, because rows are appended in array
					// order and the table has no sorter; selecting the third row gives
					// itemRevisionComponents[2].
					int  selectedRow = actionTable.getSelectedRow();
					selectedItemrev = itemRevisionComponents[selectedRow];
					disposeDialog();
				}
			}
		});
		JButton cancelButton  = new JButton(cancelText);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// selectedItemrev is still null on this path, so after Cancel isOK() is false and
				// getSingleContext() returns null.
				okPressed      = false;
				disposeDialog();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		aiePanel.add("top.bind.left",     label1);

		aiePanel.add("top.bind",          new Separator());
		aiePanel.add("top.nobind",        label);
		aiePanel.add("top.bind",          new Separator());
		aiePanel.add("top.bind.center",   relationshipPanel);
		aiePanel.add("top.bind",          new Separator());

		aiePanel.add("bottom.bind.center.top", buttonPanel);

		pack();
		centerToScreen(1.5,1.0);

		loadItemrevs();

		setVisible(true);
	}

	private void loadItemrevs()
	{
		// The wait cursor covers only the scroll pane and is reset after the loop even if a fetch
		// fails, because the catch doesn't rethrow.
		actionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	// One array is reused for every row; addRow copies its three elements into new arrays, so
    	// later passes don't overwrite earlier rows.
    	Object[] data = new Object[COLUMNS];

		try
		{
			for(int i=0;i<itemRevisionComponents.length; i++)
			{
				IMANComponentItem item = itemRevisionComponents[i].getItem();
				data[ITEM] = item.getProperty("object_name");
				// Item id and revision id are joined by a slash, so item 000123 at revision A
				// shows as "000123/A".
				data[REVISION] = item.getStringProperty("item_id")+"/"
								+itemRevisionComponents[i].getStringProperty("item_revision_id");
				data[RELATION] = relationNameStrings[i];
				tableModel.addRow(data);
			}
		}
		catch(Exception e)
		{
			// Any failure ends the loop, so the table keeps only the rows before the failing
			// revision, and the method goes on to restore the cursor.
			MessageBox.post(parent, e);
		}

		actionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		actionScrollPane.validate();
		actionScrollPane.repaint();
		actionTable.validate();
		actionTable.repaint();
	}

	public IMANComponentItemRevision getSingleContext()
	{
		return selectedItemrev;
	}

	public boolean isOK()
	{
		return okPressed;
	}


	/**
	 * Keeps each row twice: actionVector holds toString copies and gives the row count, while data
	 * holds the original values for getValueAt; every add, set and remove changes both at the same
	 * index, so they stay the same length.
	 */
	private class ActionTableModel extends AbstractTableModel
	{
		private Vector columnNames    = new Vector(COLUMNS);
		private Vector actionVector = new Vector();
		private Vector data         = new Vector();


		public ActionTableModel()
		{
			for (int x=0;x<COLUMNS;x++)
			{
				columnNames.addElement(columnDisplayNames[x]);
			}

		}

		public int getColumnCount()
		{
			return columnNames.size();
		}

		public int getRowCount()
		{
			return actionVector.size();
		}

		public String getColumnName(int column)
		{
			return (String)columnNames.elementAt(column);
		}

		public Object getValueAt(int row, int column)
		{
			Object[] rowData = (Object[])data.elementAt(row);
			return rowData[column];
		}

    public IMANComponent getFileAt(int row)
    {
      return (IMANComponent)actionVector.elementAt(row);
    }

		/**
		 * Gives the runtime class of the value stored in that column of row 0.
		 */
		public Class getColumnClass(int column)
		{
			return getValueAt(0, column).getClass();
		}

		public boolean isCellEditable(int row, int column)
		{
			return false ;
		}

		public void setValueAt(Object value, int row, int column)
		{
			Object[] rowData = (Object[])data.elementAt(row);
			rowData[column] = value;
			data.set(row, rowData);	//Change in the data vector.

			// The value must be a String or null, since actionVector rows are String arrays and
			// storing any other type throws ArrayStoreException.
			Object[] updateRow = (Object [])actionVector.elementAt(row);
			updateRow[column] = value;

			actionVector.set(row, updateRow);
			fireTableCellUpdated(row, column);
		}

		public void removeRow(int row)
		{
			actionVector.removeElementAt(row);
			data.removeElementAt(row);
			fireTableRowsDeleted(row,row);
		}

		public void removeRows(int[] rows)
		{
			// Rows are removed one at a time and each removal moves later rows up, so every index
			// means a position at the moment of its removal; {1, 2} on four rows removes the
			// original rows 1 and 3.
			for (int i=0; i<rows.length;i++)
			{
				this.removeRow(rows[i]);
			}
		}

		public void removeAllRows()
		{
			// The count is read once before the loop; removing row 0 that many times empties both
			// vectors and fires one deletion per row.
			int rows = getRowCount();
			for (int i=0; i<rows;i++)
			{
				this.removeRow(0);
			}
		}

		public void addRow(Object[] rowData)
		{
			// A null row is ignored; a null in any of the first three elements throws on toString,
			// and elements past COLUMNS are dropped.
			if (rowData == null) {return;}
			Object[] rowtoData = new Object[COLUMNS];
			String[] rowtoFile = new String[COLUMNS];

			rowtoFile[ITEM] = rowData[ITEM].toString();
			rowtoFile[REVISION] = rowData[REVISION].toString();
			rowtoFile[RELATION] = rowData[RELATION].toString();
			rowtoData[ITEM] = rowData[ITEM];
			rowtoData[REVISION] = rowData[REVISION];
			rowtoData[RELATION] = rowData[RELATION];
			actionVector.addElement(rowtoFile);
			data.addElement(rowtoData);
			// New rows are always appended, so the new index is size minus one and only that row
			// is reported as inserted.
			int lastRow =actionVector.size() - 1;
			fireTableRowsInserted(lastRow,lastRow);
		}
	}

	/**
	 * Renders a cell whose value must be a JLabel, copying its icon and text, since any other type
	 * fails the cast; selected cells get the table's selection background with white text, the
	 * rest the table's own colours, and one instance is returned for every cell.
	 */
	protected class MyConnectionTableRenderer extends DefaultTableCellRenderer
	{

		public MyConnectionTableRenderer()
		{
			super();
			this.setHorizontalAlignment(JLabel.LEFT);
		}

		public Component getTableCellRendererComponent (JTable table,
												Object value,
												boolean isSelected,
												boolean hasFocus,
												int row,
												int column)
		{
			JLabel label = (JLabel)value;
			this.setIcon(label.getIcon());
			this.setText(label.getText());

			if(table.isCellSelected(row,column))
			{
				this.setBackground(table.getSelectionBackground());
				this.setForeground(Color.white);
			}
			else
			{
				this.setBackground(table.getBackground());
				this.setForeground(table.getForeground());
			}
			return this;
		}

	}

}
