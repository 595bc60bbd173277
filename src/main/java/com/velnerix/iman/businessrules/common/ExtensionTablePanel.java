/*
 * Shows the extension descriptors configured for the extension point picked in an
 * ExtensionPointSelectionPanel as rows of a four-column table (extension, active condition,
 * arguments, owning type with uid), and turns edited rows back into BMFExtensionDescriptor arrays.
 * The selection panel, assign panel, argument panel loader and argument panel are supplied through
 * setters and are dereferenced without checks, so they must be set before initializePanel and the
 * listeners run. updateTableForSelectedExPt clears everything, then queues a session operation
 * that refills the extension combo box, loads the descriptor rows and sets the status and buttons.
 * Selecting a row loads that extension's argument panel and hands it to the assign panel, while
 * button presses and edits mark the panel dirty, which enables the assign panel's Apply.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Panel listing the extensions configured for the selected extension point,
 * with buttons to add, remove and reorder them. Changes are applied through
 * the {@link ExtensionAssignPanel}.
 */

public class ExtensionTablePanel extends JPanel
{

	/**
	 * Session used for BMF service queries, status text and queued operations; it stays null if
	 * the constructor got null, and most methods use it without a check.
	 */
	private IMANSession imanSession = null;
	/**
	 * Registry for this class that supplies headers, icons, tooltips and status strings; it is
	 * declared before colNames because field initialisers run in declaration order and colNames
	 * reads from it.
	 */
	private Registry reg = Registry.getRegistry(this);

	/**
	 * When true, processAddRequest alternates Boolean and blank-string active values, and
	 * isCellEditable lets the active column be edited whatever its value.
	 */
	private boolean TESTING = false;
	/**
	 * Flipped on each add while TESTING is set: true gives a Boolean.TRUE row, false a
	 * single-space string.
	 */
	private boolean test_switch = true;  // will be used to test the working

	private ExtensionPointSelectionPanel extensionSelPanel = null;

	/**
	 * Header texts; ExtensionTable decides editability and the active-column editor by comparing
	 * column names with these registry strings rather than by index.
	 */
	private String[] colNames =
	{ reg.getString("EXT.extNameCol"), reg.getString("EXT.activeCol"),
	 reg.getString("EXT.argCol"), reg.getString("EXT.argDesc") };

	/**
	 * Starts with no rows; each row is an Object[4] laid out by the COLUMN_ constants.
	 */
	private DefaultTableModel extensionTableModel = new DefaultTableModel(
			colNames, 0);
	private ExtensionTable extensionTable = new ExtensionTable(
			extensionTableModel);

	/**
	 * Choices offered by the extension-name editor; the fill methods load it, clearAll empties it,
	 * and putStatusAndPlayWithButtons reads its size.
	 */
	private DefaultComboBoxModel validExtensionModel = new DefaultComboBoxModel();
	private JComboBox validExtensionForExPtComboBox = new JComboBox(
			validExtensionModel);

	/**
	 * One listener serves all four buttons and dispatches on the action command each button gets
	 * in initializePanel.
	 */
	private AddModDelListener anEar = new AddModDelListener();

	private JButton removeButton = new JButton(reg.getImageIcon("removeButton.ICON"));
	private JButton addButton = new JButton(reg.getImageIcon("addButton.ICON"));
	private JButton upButton = new JButton(reg.getImageIcon("upButton.ICON"));
	private JButton downButton = new JButton(reg.getImageIcon("downButton.ICON"));

	private ExtensionAssignPanel extAssignPanel = null;
	private AbstractExtensionArgumentPanel extArgPanel;
	private ExtensionArgumentPanelLoader extArgPanelLoader = null;

	/**
	 * The row arrays built in processAddRequest and fillRowsWithConfiguredExPts place their values
	 * in this column order.
	 */
	private final int COLUMN_EXT = 0; // the column index in the table
	private final int COLUMN_ISACTIVE = 1; // the column index in the table
	private final int COLUMN_ARG = 2; // the column index in the table
	/**
	 * The descriptor-type cell holds inheritedType + ":" + uid; a blank part before the colon
	 * marks a row added in this panel.
	 */
	private final int COLUMN_DES_TYPE = 3;

	/**
	 * Creates the panel; the session is only kept if it is not null
	 */
	public ExtensionTablePanel(IMANSession session)
	{

		super();

		if (session != null)
		{
			imanSession = session;

		}

	}

	/**
	 *  This method creates the panel to be shown for setting extensions
	 */
	public JPanel initializePanel()
	{

		// Add and setup the settings panel
		JPanel settingsPanel = new JPanel(new HorizontalLayout());

		// Single selection keeps getSelectedRow the one row that every button, editor and argument
		// method works on.
		extensionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Column reordering is off so view and model indexes stay equal, which JTable.getValueAt
		// calls with the COLUMN_ constants rely on.
		extensionTable.getTableHeader().setReorderingAllowed(false);
		extensionTable.getColumnModel().getColumn(COLUMN_EXT)
				.setPreferredWidth(150);
		extensionTable.getColumnModel().getColumn(COLUMN_ISACTIVE)
				.setPreferredWidth(20);
		extensionTable.getColumnModel().getColumn(COLUMN_ISACTIVE)
				.setMaxWidth(100);
		extensionTable.getColumnModel().getColumn(COLUMN_ARG)
				.setPreferredWidth(180);
		extensionTable.getColumnModel().getColumn(COLUMN_DES_TYPE)
				.setPreferredWidth(50);

		settingsPanel.add(
				"unbound.bind",
				new JScrollPane(extensionTable));

		// set up the buttons
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setFocusPainted(false);
		removeButton.setToolTipText(reg.getString("removeButton.TIP"));
		removeButton.setEnabled(true);
		removeButton.addActionListener(anEar);
		removeButton.setActionCommand("Del");

		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setFocusPainted(false);
		addButton.setToolTipText(reg.getString("addButton.TIP"));
		addButton.setEnabled(true);
		addButton.addActionListener(anEar);
		addButton.setActionCommand("Add");

		upButton.setMargin(new Insets(0, 0, 0, 0));
		upButton.setFocusPainted(false);
		upButton.setToolTipText(reg.getString("upButton.TIP"));
		upButton.setEnabled(true);
		upButton.addActionListener(anEar);
		upButton.setActionCommand("MoveUp");

		downButton.setMargin(new Insets(0, 0, 0, 0));
		downButton.setFocusPainted(false);
		downButton.setToolTipText(reg.getString("downButton.TIP"));
		downButton.setEnabled(true);
		downButton.addActionListener(anEar);
		downButton.setActionCommand("MoveDown");

		// Add the buttons to the panels
		JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

		buttonPanel.add("top", addButton);
		buttonPanel.add("top", removeButton);
		buttonPanel.add("top", upButton);
		buttonPanel.add("top", downButton);

		settingsPanel.add("right.bind", buttonPanel);

		// The editors created here are registered as table defaults for Boolean and String, which
		// ExtensionTable.getCellEditor chooses between for the active column.
		setUpisActiveColumn(extensionTable, extensionTable
				.getColumnModel().getColumn(COLUMN_ISACTIVE));

		setUpExtensionNameColumn(
				extensionTable,
				extensionTable.getColumnModel().getColumn(
						COLUMN_EXT));

		setUpDescriptorTypeColumn(extensionTable, extensionTable
				.getColumnModel().getColumn(COLUMN_DES_TYPE));

		// All four buttons start disabled until a point is loaded.
		enableDisableTableButtons(false);

		// add the listener to determine when other buttons on the panel become available

		extensionTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// On each selection change, loads the selected extension's argument panel,
					// passes it to the assign panel, then enables remove, up and down by position;
					// in a 3-row table row 0 disables up, row 2 disables down and row 1 enables
					// both.
					public void valueChanged(ListSelectionEvent e)
					{
						determineArgPanel();

						// extArgPanel keeps its previous panel when determineArgPanel finds
						// nothing, so it must already have been set through setExtArgPanel.
						extArgPanel.initializePanel();
				

						extAssignPanel
								.updateAssignPanelWithNewArgPanel(extArgPanel);
				
						int selectedRow;

						selectedRow = extensionTable.getSelectedRow();
						int rowCount = extensionTable.getRowCount();

						if (selectedRow < 0)
						{

							removeButton.setEnabled(false);
							upButton.setEnabled(false);
							downButton.setEnabled(false);
					

						}
						else
						{
							removeButton.setEnabled(true);
							if (selectedRow == 0)
							{
								upButton.setEnabled(false);
							}
							else
							{
								upButton.setEnabled(true);
							}
							if (selectedRow == (rowCount - 1))
							{
								downButton.setEnabled(false);
							}
							else
							{
								downButton.setEnabled(true);
							}
						}

						// Rows owned by another type are read-only here, so after the position
						// checks every button, add included, is switched off.
						if (!allowDescriptorModification())
						{
							enableDisableTableButtons(false);
						}


					}
				});

		// The assign panel starts disabled; setExtAssignPanel must have been called before this
		// method.
		extAssignPanel.setEnabled(false);
		return settingsPanel;

	}

	//------------------------------------------------------------------------------------------------------------------------
	/**
	 * This method loads the argument panel for the selected extension. This is a runtime extension panel
	 * loader and only loads one panel at a time 
	 */
	private void determineArgPanel()
	{

		// No selected row, or a row whose extension cell still holds the empty string, leaves
		// extArgPanel unchanged.
		if (getSelectedExtension() == null)
		{
			return;

		}

		// The loader is keyed by extension name; a null result keeps the current panel instead of
		// clearing it.
		AbstractExtensionArgumentPanel aPanel = extArgPanelLoader
				.loadExtensionArgumentPanels(getSelectedExtension().getName());

		if (aPanel != null)
		{
			extArgPanel = aPanel;
		}

	}

	//------------------------------------------------------------------------------------------------------------------------	
	/**
	 * This fills the combo list with all extensions defined
	 */
	protected void fillComboListWithAllExtensions()
	{
		// A service error is only printed, leaving extensions null so the combo box keeps its old
		// contents.
		BMFExtension[] extensions = null;

		try
		{
			if (imanSession.getBMFService() == null)
			{
				return;
			}

			extensions = imanSession.getBMFService().getAllExtensions(0);

		}
		catch (IMANException ie)
		{
			ie.printStackTrace();
		}

		if (extensions == null)
		{
			return;
		}

		// Sorted by BMFExtension's natural ordering before being offered.
		Arrays.sort(extensions);

		// The old choices are cleared only once a non-null result is in hand.
		validExtensionModel.removeAllElements();
		for (int n = 0; n < extensions.length; n++)
		{
			validExtensionModel.addElement(extensions[n]);
		}

	}

	//------------------------------------------------------------------------------------------------------------------------	
	/**
	 * This fills the combo list with relevant extensions for the extension point picked
	 * Note : This should be called only after the exptpt , opr etc are picked or selected since the subsequent query on extensions
	 * will obviously fail otherwise
	 */
	protected void fillComboListWithAvailableExtensions()
	{

		// Returns without touching the combo box when no extension point or operation is picked.
		if (extensionSelPanel.getSelectedExtensionPoint() == null)
		{
			return;
		}

		BMFExtension[] extensions = null;

		if (extensionSelPanel.getSelectedOperation() == null)
		{
			return;
		}
		String operation = extensionSelPanel.getSelectedOperation().getMsgName();

		try
		{
			if (Debug.isOn(("bmf")))
			{
				System.out.println(" Valid for Type "
						+ extensionSelPanel.getSelectedType() + "Property "
						+ extensionSelPanel.getSelectedProperty() + "Operation "
						+ operation + "ExPtType "
						+ extensionSelPanel.getSelectedExtensionPoint().getType());
			}
			if (imanSession.getBMFService() == null)
			{
				return;
			}

			// A selected type queries by type; otherwise the property variant is used, which
			// passes the type as well.
			if (extensionSelPanel.isTypeSelected())
			{

				extensions = imanSession.getBMFService().getAvailableExtensForType(
						extensionSelPanel.getSelectedType(),
						operation,
						extensionSelPanel.getSelectedExtensionPoint().getType());

			}

			else
			{
				extensions = imanSession.getBMFService().getAvailableExtensForProperty(
						extensionSelPanel.getSelectedType(),
						extensionSelPanel.getSelectedProperty(),
						operation,
						extensionSelPanel.getSelectedExtensionPoint().getType());

			}

		}
		catch (IMANException ie)
		{
			// The error is also shown to the user; extensions stays null, so the early return
			// below keeps the current list.
			ie.printStackTrace();
			MessageBox.post(imanSession.getCurrentDestkop(), ie);

		}

		// A null or empty result leaves the model as it is; on the updateTableForSelectedExPt path
		// clearAll has already emptied it.
		if (extensions == null || extensions.length <= 0)
		{
			return;
		}

		Arrays.sort(extensions);

		validExtensionModel.removeAllElements();
		for (int n = 0; n < extensions.length; n++)
		{
			validExtensionModel.addElement(extensions[n]);
		}

		if (Debug.isOn(("bmf")))
		{
			for (int n = 0; n < extensions.length; n++)
			{
				System.out.println("Valid Extension " + n + "is" + extensions[n]);

			}
		}

	}

	//------------------------------------------------------------------------------------------------------------------------

	/**
	 * Adds the is Active chk  column to the table
	 * Also uses the {@link ChkBoxCellRenderer}
	 */
	public void setUpisActiveColumn(ExtensionTable extensionTable,
			TableColumn chkBoxColumn)
	{

		// ChkBoxCellRenderer draws both Boolean and text conditions in this column.
		chkBoxColumn.setCellRenderer(new ChkBoxCellRenderer());

		JCheckBox checkBox = new JCheckBox();
		//displays a tick or remains blank depending on value
		checkBox.setSelected(false);

		// Toggling the check box marks the panel dirty, which enables Apply in the assign panel.
		checkBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				setDirty(true);
			}
		});
		
		

		DefaultCellEditor chkBoxEditor = new DefaultCellEditor(checkBox);
		// Editing starts on a double click, so a single click only selects the row.
		chkBoxEditor.setClickCountToStart(2);
		extensionTable.setDefaultEditor(Boolean.class, chkBoxEditor);

		// to edit the String values of isSelected which are not Boolean true or false
		JTextField textField = new JTextField();
		// Pressing Enter in the text editor marks the panel dirty.
		textField.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setDirty(true);
					}

				});

		
		DefaultCellEditor textEditor = new DefaultCellEditor(textField);
		textEditor.setClickCountToStart(2);
		// Registered by class so that ExtensionTable.getCellEditor can fetch it for conditions
		// that are neither true nor false.
		extensionTable.setDefaultEditor(String.class, textEditor);

		
	}

	//------------------------------------------------------------------------------------------------------------------------

	public void setUpExtensionNameColumn(
			JTable table,
			TableColumn extensionNameColumn)
	{
		// The name column is edited with the shared combo box, whose model the fill methods load
		// with the extensions valid for the picked point.
		DefaultCellEditor editor = new DefaultCellEditor(
				validExtensionForExPtComboBox);
		extensionNameColumn.setCellEditor(editor);

		// This renderer draws the name cells, not the header, and carries the hint tooltip.
		DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
		headerRenderer.setToolTipText(reg.getString("EXT.doubleClickForValidExts"));
		extensionNameColumn.setCellRenderer(headerRenderer);

		editor.setClickCountToStart(2);

		// Choosing an item writes it into the selected row's extension cell, reinitialises the
		// argument panel and enables Apply.
		validExtensionForExPtComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BMFExtension selectedItem = (BMFExtension) validExtensionForExPtComboBox
						.getSelectedItem();

				int rowNo = extensionTable.getSelectedRow();

				// no row is selected, so there is nothing to update
				if(rowNo < 0)
				{
					return;
				}
				
				extensionTable.setRowSelectionInterval(rowNo, rowNo);
				extensionTable.setValueAt(selectedItem, rowNo, COLUMN_EXT);
				extArgPanel.initializePanel();
				extAssignPanel.enableApply(true);

			}

		});

	}

	/**
	 * Installs a renderer that shows only the owning-type part of each 'type:uid' cell.
	 */
	private void setUpDescriptorTypeColumn(ExtensionTable extTable,
			TableColumn descColumn)
	{

		descColumn
				.setCellRenderer(new ExtensionTablePanel.DescriptorTypeRenderer());

	}

	//------------------------------------------------------------------------------------------------------------------------	 

	/**
	 * Add a new row at end 
	 * @param row
	 * @param col
	 * @param count
	 */
	public void processAddRequest(int row, int col, int count)
	{

		Object booleanVal = null;

		// Outside TESTING the active value is always Boolean.TRUE, so new rows get the check-box
		// editor.
		if (TESTING)
		{
			System.out.println("*** TESTING switch is set to TRUE");
			if (test_switch)
			{
				booleanVal = Boolean.TRUE;
			}
			else
			{
				booleanVal = " ";
			}
			test_switch = !test_switch;

		}
		else
		{
			booleanVal = Boolean.TRUE;
		}

		// The empty extension, arguments and type cell mark a row created here; isRowNewDescriptor
		// and allowDescriptorModification treat the blank type as new and editable.
		Object[] row_Data =
		{ "", booleanVal, "", "" };
		extensionTableModel.addRow(row_Data);
		// With a point picked, add stays on; remove, up and down turn on only if a row is also
		// selected.
		enableDisableTableButtons(true);

	}

	//------------------------------------------------------------------------------------------------------------------------
	public void processRemoveRequest(int row, int col, int count)
	{

		// A row equal to the count is past the last index; no selection (-1) is skipped by the
		// next check.
		if (row == count)
		{
			return;
		}

		if (row >= 0)
		{
			extensionTableModel.removeRow(row);
			// The argument panel is reinitialised once the row is gone.
			extArgPanel.initializePanel();
		}

	}

	//------------------------------------------------------------------------------------------------------------------------	 

	public void processMoveUpRequest(int row, int col, int count)
	{

		// Row 0 or no selection cannot move up.
		if (row <= 0)
		{
			return;
		}

		// moveRow shifts the single row to row-1, e.g. row 2 becomes row 1 and the old row 1
		// becomes row 2; the selection follows, so the selection listener updates the buttons.
		extensionTableModel.moveRow(row, row, row - 1);
		extensionTable.setRowSelectionInterval(row - 1, row - 1);

	}

	//------------------------------------------------------------------------------------------------------------------------
	public void processMoveDownRequest(int row, int col, int count)
	{

		// the last row cannot be moved further down
		if (row < 0 || row >= count - 1)
		{
			return;
		}

		// With a count of 3, row 1 moves to row 2 and the selection follows; row 2 was already
		// rejected above.
		extensionTableModel.moveRow(row, row, row + 1);
		extensionTable.setRowSelectionInterval(row + 1, row + 1);

	}

	/**
	 * This updates the table and all view /GUI 
	 * when the selection is modified 
	 */
	public void updateTableForSelectedExPt()
	{

		// clearAll runs at once and empties the table, combo box and argument panel before the
		// reload is queued, so old rows never mix with the new point's.
		clearAll();

		fillDescOwners();

		updateValidAndConfiguredOperation();

	}

	private void fillDescOwners()
	{

		// Needs an operation and an extension point with at least one descriptor; otherwise it
		// returns before calling the service.
		String type = extensionSelPanel.getSelectedType();
		String prop = extensionSelPanel.getSelectedProperty();

		if (extensionSelPanel.getSelectedOperation() == null)
		{
			return;
		}
		String msg = extensionSelPanel.getSelectedOperation().getMsgName();

		if (extensionSelPanel.getSelectedExtensionPoint() == null)
		{
			return;
		}
		int exPtType = extensionSelPanel.getSelectedExtensionPoint().getType();

		if (extensionSelPanel.getSelectedExtensionPoint()
				.getExtnDescriptorList().length <= 0)
		{
			return;
		}

		try
		{

			// The service gets the picked type, property, operation message and point type
			// together with the point's descriptor list.
			imanSession.getBMFService().getDescOwners(
					type,
					prop,
					msg,
					exPtType,
					extensionSelPanel.getSelectedExtensionPoint()
							.getExtnDescriptorList());

		}
		catch (IMANException mp)
		{
			mp.printStackTrace();

		}

	}

	//------------------------------------------------------------------------------------------------------------------------	 

	public void updateValidAndConfiguredOperation()
	{
		// The three steps run in order inside a queued session operation; the combo box must be
		// filled before putStatusAndPlayWithButtons reads its size.
		imanSession
				.queueOperation(new AbstractAIFOperation(
						reg.getString("EXT.gettingDefinedExtensions"))
				{

					public void executeOperation() throws Exception
					{

						fillComboListWithAvailableExtensions();

						fillRowsWithConfiguredExPts();

						putStatusAndPlayWithButtons();

					}

				});

	}

	//------------------------------------------------------------------------------------------------------------------------	 

	protected void fillRowsWithConfiguredExPts()
	{

		BMFExtensionPoint ept = null;
		try
		{
			ept = extensionSelPanel.getSelectedExtensionPoint();
			if (ept == null)
			{
				return;
			}
			// fillDetails loads the point's descriptors through the session; on failure nothing is
			// added to the table.
			ept.fillDetails(imanSession);
		}
		catch (IMANException ie)
		{
			ie.printStackTrace();
			return;

		}

		 // Runs after fillDetails so it sees the descriptor list just loaded.
		 fillDescOwners();
		
		BMFExtensionDescriptor[] descList = ept.getExtnDescriptorList();

		if (descList == null)
		{
			return;
		}

		for (int n = 0; n < descList.length; n++)
		{
			Object[] row = new Object[4];
			row[COLUMN_EXT] = descList[n].getBmfExtension();

			String condition = descList[n].getCondition();

			// A condition of true or false in any case becomes a Boolean for the check box; any
			// other text stays a string, and an empty condition becomes a single space.
			if (condition.compareToIgnoreCase("true") == 0)
			{
				row[COLUMN_ISACTIVE] = Boolean.TRUE;
			}
			else if (condition.compareToIgnoreCase("false") == 0)
			{
				row[COLUMN_ISACTIVE] = Boolean.FALSE;
			}
			else
			{
				// Set to blank for editing later
				if (condition.length() == 0)
				{
					condition = " ";
				}

				row[COLUMN_ISACTIVE] = condition;

			}

			// Arguments are wrapped in ExtensionRealDisplayStringHelper; getDescriptorFromRow
			// later casts non-empty argument cells back to this type.
			if (descList[n].getArgsAsString() != null)
			{
				row[COLUMN_ARG] = new ExtensionRealDisplayStringHelper(
						imanSession, descList[n].getArgsAsString());
			}
			else
			{
				row[COLUMN_ARG] = "";
			}

			String descTtype = descList[n].getUid();
			// Type Item with uid abc gives 'Item:abc', which the renderer shows as Item and
			// getDescriptorFromRow splits back apart.
			row[COLUMN_DES_TYPE] =  descList[n].getInHeritedType() + ":"+ descTtype;
			extensionTableModel.addRow(row);
		}

	}

	public void setExtensionSelPanel(ExtensionPointSelectionPanel extensionSelPanel)
	{
		this.extensionSelPanel = extensionSelPanel;
	}

	public DefaultTableModel getExtensionTableModel()
	{
		return extensionTableModel;
	}

	public void setExtArgPanel(DefaultExtensionArgumentPanel extArgPanel)
	{
		this.extArgPanel = extArgPanel;
	}

	/**
	 * Returns the descriptors built from the table rows that have an extension set
	 */
	public BMFExtensionDescriptor[] getExtesionInfoToInsertIntoExtensionPoint()
	{
		// Skips rows whose extension cell still holds the empty string placed by
		// processAddRequest; getDescriptorFromRow also returns null for empty names.
		Vector v = new Vector();
		int noOfRows = extensionTable.getRowCount();

		for (int n = 0; n < noOfRows; n++)
		{
			if (extensionTable.getValueAt(n, COLUMN_EXT) != "")
			{
				BMFExtensionDescriptor descriptor = getDescriptorFromRow(n);

				if (descriptor != null)
				{
					v.add(descriptor);
				}

			}
		}

		// Copied into a typed array in table order, so row order becomes descriptor order.
		BMFExtensionDescriptor[] descList = new BMFExtensionDescriptor[v.size()];

		for (int n = 0; n < v.size(); n++)
		{
			descList[n] = (BMFExtensionDescriptor) v.get(n);

		}
		return descList;

	}

	public BMFExtensionDescriptor[] getNewOrOwnDescriptors()
	{

		// Keeps rows owned by the picked type and rows created here; with Item picked, a new row's
		// blank owner makes isRowInherited true, so the isRowNewDescriptor check adds it back, and
		// with no type picked every row is kept.
		Vector v = new Vector();
		int noOfRows = extensionTable.getRowCount();

		for (int n = 0; n < noOfRows; n++)
		{

			BMFExtensionDescriptor descriptor = getDescriptorFromRow(n);

			if (descriptor != null)
			{
				if (!isRowInherited(n))
				{
					v.add(descriptor);
				}
				else if (isRowNewDescriptor(n))
				{
					v.add(descriptor);
				}

			}

		}

		BMFExtensionDescriptor[] descList = new BMFExtensionDescriptor[v.size()];

		for (int n = 0; n < v.size(); n++)
		{
			descList[n] = (BMFExtensionDescriptor) v.get(n);
		}

		return descList;

	}

	/**
	 * Sets the arguments of the selected row
	 * @param arg
	 */
	public void updateRowWithArgs(String arg)
	{
		// A null argument string changes nothing.
		if (arg == null)
		{
			return;
		}

		ExtensionRealDisplayStringHelper er = new ExtensionRealDisplayStringHelper(
				 imanSession, arg);
		// Writes to the selected row; callers are expected to have a row selected.
		int row = extensionTable.getSelectedRow();

		extensionTable.setRowSelectionInterval(row, row);
		extensionTable.setValueAt(er, row, COLUMN_ARG);
		extensionTable.repaint();
		// Marks dirty so Apply is enabled.
		setDirty(true);
	}

	/**
	 * @return the arguments of the selected row or null if none
	 */

	public ExtensionRealDisplayStringHelper[] getArgsAtRow()
	{

		ExtensionRealDisplayStringHelper Str[] = null;

		// find the row selected
		int row = extensionTable.getSelectedRow();

		if (row < 0)
		{
			return Str;
		}
		// Only helper-wrapped cells carry arguments; the empty string of a new row gives null.
		if (extensionTable.getValueAt(row, COLUMN_ARG) instanceof ExtensionRealDisplayStringHelper)
		{
			ExtensionRealDisplayStringHelper excDS = (ExtensionRealDisplayStringHelper) extensionTable
					.getValueAt(row, COLUMN_ARG);

			Str = excDS.getExRDHelperArrayCommas(excDS
					.getRealValue());

		}

		return Str;
	}
		
	public boolean isPickedTypeAndSelectedDescriptorsTypeSame(){
		
		int row = extensionTable.getSelectedRow();
		
		// Compares the owner part of the selected row's 'type:uid' cell with the picked type;
		// 'Item:abc' with Item picked gives true, and a null picked type gives false.
		String aString = extensionTable.getValueAt(row, COLUMN_DES_TYPE).toString();		
		
		String[] splitStr = aString.split(":");
		
		String status = extensionSelPanel.getSelectedType();
		
		
		if(splitStr[0] != null && status != null)	
		{
		   return splitStr[0].equals(status);
		}

		return false;
	}		

	public boolean isRowInherited(int row){
		
		
		// The reverse test for a given row: true when the owner part differs from the picked type,
		// a blank owner included; false when no type is picked.
		String aString = extensionTable.getValueAt(row, COLUMN_DES_TYPE).toString();		
		
		String[] splitStr = aString.split(":");
		
		String status = extensionSelPanel.getSelectedType();
		
		
		if(splitStr[0] != null && status != null)	
		{
		   return !(splitStr[0].equals(status));
		}

		return false;
	}
	
	public boolean isRowNewDescriptor(int row){
		
		
		// A blank owner part, as in a new row's empty cell, marks a new descriptor; splitting the
		// empty string on ':' yields one empty element.
		String aString = extensionTable.getValueAt(row, COLUMN_DES_TYPE).toString();		
		
		String[] splitStr = aString.split(":");
		
		return (splitStr[0].toString().length() == 0);
		

	}

	public int getNoArgSetsinTableRow()
	{
		// find the row selected
		int row = extensionTable.getSelectedRow();
		// Returns the trimmed character length of the selected row's argument cell text, e.g. 0
		// for a new row's empty string.
		return extensionTable.getValueAt(row, COLUMN_ARG).toString()
				.trim().length();

	}
	//------------------------------------------------------------------------------------------------------------------------
	public void clearAll()
	{
		validExtensionModel.removeAllElements();
		// Removing index 0 until the model is empty clears every row, firing one removal event
		// each time.
		while (extensionTableModel.getRowCount() != 0)
		{
			extensionTableModel.removeRow(0);
		}

		// extArgPanel must be set before the first clear.
		extArgPanel.clearAll();
		enableDisableTableButtons(false);

		// Resets the session status once the view is empty.
		imanSession.setReadyStatus();

	}

	//------------------------------------------------------------------------------------------------------------------------

	public void enableDisableTableButtons(boolean status)
	{

		// Add and remove start from the requested state: with no point picked both go off, and
		// with a point but no rows or no selection add stays on while remove goes off; up and down
		// follow remove, so status true with row 1 selected enables all four.
		boolean remove = status;
		boolean add = status;

		if (remove && extensionSelPanel.getSelectedExtensionPoint() == null)
		{
			remove = false;
			add = false;
		}
		if (remove
				&& (extensionTable.getRowCount() == 0 || extensionTable
						.getSelectedRow() < 0))
		{
			remove = false;
			add = true;
		}

		removeButton.setEnabled(remove);
		addButton.setEnabled(add);
		upButton.setEnabled(remove);
		downButton.setEnabled(remove);
		
	}

	public BMFExtension getSelectedExtension()
	{

		BMFExtension ext = null;

		int row = extensionTable.getSelectedRow();

		if (row < 0)
		{
			return ext;
		}

		// The empty-string placeholder of an added row means no extension is chosen yet; otherwise
		// the cell holds a BMFExtension from the combo editor or the fill.
		if (extensionTableModel.getValueAt(row, COLUMN_EXT) == "")
		{
			return ext;
		}

		ext = (BMFExtension) extensionTableModel.getValueAt(row, COLUMN_EXT);

		return ext;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		// Setting false never disables Apply; only true reaches the assign panel.
		this.dirty = dirty;

		if (isDirty())
		{
			extAssignPanel.enableApply(true);
		}

	}

	public BMFExtensionDescriptor getDescriptorFromRow(int row)
	{
		if (row < 0)
		{
			return null;
		}

		// A fresh descriptor is built on each call; rows with a null or empty extension cell give
		// null.
		BMFExtensionDescriptor descriptor = new BMFExtensionDescriptor();

		if (extensionTable.getValueAt(row, COLUMN_EXT) != null
				&& extensionTable.getValueAt(row, COLUMN_EXT).toString().length() != 0)
		{
			BMFExtension ext = (BMFExtension) extensionTable.getValueAt(row, COLUMN_EXT);

			// A non-empty argument cell is cast to the helper and its real value split on commas,
			// so 'a,b' becomes {a, b}; an empty cell gives a single empty argument.
			if (extensionTable.getValueAt(row, COLUMN_ARG) != "")
			{
				descriptor.setArgs(((ExtensionRealDisplayStringHelper) extensionTable
						.getValueAt(row, COLUMN_ARG)).getRealValue().split(","));
			}
			else
			{
				descriptor.setArgs(new String[] { "" });
			}

			// The condition is the cell's string form, so Boolean.TRUE becomes "true" and a text
			// condition passes through unchanged.
			String condition = extensionTable.getValueAt(row, COLUMN_ISACTIVE).toString();
			String[] splitStr = extensionTable.getValueAt(row, COLUMN_DES_TYPE).toString().split(":");

			if (ext != null)
			{
				descriptor.setBmfExtension(ext);
				descriptor.setCondition(condition);
				descriptor.setPriority(0);
				descriptor.setParentClassUid(ext.getUid());

				if (splitStr[0] != null)
				{
					descriptor.setInHeritedType(splitStr[0]);
				}

				// the descriptor uid follows the type, otherwise the extension uid is used
				if (splitStr.length > 1 && splitStr[1] != null)
				{
					// 'Item:abc' gives uid abc; a new row's empty cell has one part, so the
					// extension's uid is used.
					descriptor.setUid(splitStr[1]);
				}
				else
				{
					descriptor.setUid(ext.getUid());
				}
			}

			return descriptor;
		}

		return null;
	}

	/**
	 * JTable whose editability and active-column editor depend on the row's owner and the cell's
	 * value type.
	 */
	public class ExtensionTable extends JTable
	{

		ExtensionTable(DefaultTableModel model)
		{
			super(model);
		}
		
		/**
		 * override to provide editor behaviour
		 */
		public boolean isCellEditable(int row, int column)
		{
		  
			
			
			// Rows with a non-blank owner that differs from the picked type are read-only in every
			// column, e.g. 'Part:x' while Item is picked.
			if(getValueAt(row, COLUMN_DES_TYPE).toString().split(":")[0].toString().length() > 0)
			{
				if(!(getValueAt(row, COLUMN_DES_TYPE).toString().split(":")[0].toString().equals(extensionSelPanel.getSelectedType())))
				{
					return false;
				}
			}
							
			int editCol = COLUMN_ISACTIVE;
			String thisHeaderName = getColumnName(column);

			// Arguments are never edited in place; updateRowWithArgs writes them.
			if (thisHeaderName.equals(reg.getString("EXT.argCol")))
			{
				return false;
			}

			if (thisHeaderName.equals(reg.getString("EXT.activeCol")))
			{
				// only editable when the value is a Boolean
				boolean val = false;

				if (getValueAt(row, column) instanceof Boolean)
				{
					val = true;

				}

				if (TESTING) // used especially for testing since we want to test the string entry
				{
					val = true;
				}
				return val;
			}
			return true;

		}

		/**
		 * override to provide checkbox only if Boolean
		 */
		public TableCellEditor getCellEditor(int row, int column)
		{

			// Columns other than Is Active use the default editor
			if (!getColumnName(column)
					.equals(reg.getString("EXT.activeCol")))
			{
				return super.getCellEditor(row, column);
			}

			TableCellEditor ed = null;
			Object aValue = getValueAt(row, column);

			// Booleans and 'true'/'false' strings in any case get the check-box editor; other
			// strings get the text editor.
			if (aValue instanceof Boolean)
			{
				ed = getDefaultEditor(Boolean.class);

			}
			else if (aValue instanceof String)
			{
				String isTrueFalseStrValue = (String) aValue;

				if (isTrueFalseStrValue.compareToIgnoreCase("true") == 0
						|| isTrueFalseStrValue.compareToIgnoreCase("false") == 0)
				{
					ed = getDefaultEditor(Boolean.class);

				}
				else
				{
					ed = getDefaultEditor(String.class);
				}

			}

			return ed;

		}

	}

	public class DescriptorTypeRenderer extends DefaultTableCellRenderer
	{

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{


			// Only the owner part before the first colon is shown; 'Item:abc' renders as Item and
			// a new row's empty cell as blank.
			String strVal = value.toString();
			
			String[] splitStr = strVal.split(":");
			
			setValue(splitStr[0]);
			
			return this;
		}

	}
	
	/**
	 * A Cell renderer for the Is Active check
	 * Also renders for Strings and returns the JTextField as a JComponent simply to render what's there
	  
	 */
	public class ChkBoxCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * One check box and one text field are reused for every cell, so each call resets the
		 * chosen one before returning it.
		 */
		private JCheckBox chkBox = new JCheckBox();
		private JTextField textField = new JTextField();

		public ChkBoxCellRenderer()
		{
			super();
		}

		/**
		 * renders the component using the flags
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
	
			Object realValue = value;
	
			// set it to blank if value is null
			if (realValue == null)
			{
				realValue = "";
			}

			JComponent aComponent = null;
			

			// Null has been turned into the empty string and so is drawn as text; Booleans set the
			// check box.
			if (realValue instanceof Boolean)
			{

				boolean tmpValue = ((Boolean) value).booleanValue();
				chkBox.setSelected(tmpValue);
				aComponent = chkBox;

			}
			else if (realValue instanceof String)
			{

				textField.setText((String) realValue);
				aComponent = textField;

			}
			else
			{
				aComponent = chkBox;
			}
	
			return aComponent;
	}

	
	}

class AddModDelListener implements ActionListener
{

    public void actionPerformed(ActionEvent evt)
    {
        // Selection and count are read before any change, so each process method works from the
        // state at click time.
        int row = extensionTable.getSelectedRow();
        int col = extensionTable.getSelectedColumn();
        int count = extensionTable.getRowCount();
        
        boolean isReOrderOp = false; // this is to ensure only re-ordering of rows would enable the assign panels apply
        
       

        // Marked dirty both before and after the command, so Apply is enabled even when the action
        // changes nothing, e.g. Up on row 0.
        setDirty(true);

        if (evt.getActionCommand() == "Add")
        {
            processAddRequest(row, col, count);
        }

        if (evt.getActionCommand() == "MoveUp")
        {
            processMoveUpRequest(row, col, count);
            isReOrderOp = true;
        }

        if (evt.getActionCommand() == "MoveDown")
        {
            processMoveDownRequest(row, col, count);
            isReOrderOp = true;
        }

        if (evt.getActionCommand() == "Del")
        {
            processRemoveRequest(row, col, count);
        }

        setDirty(true);

        // Only Up and Down also notify the assign panel of a reorder.
        if (isReOrderOp)
        {
            extAssignPanel.enableApplyAferReorder(true);
        }
    }

}	


/**
 * Every setDirty call within this panel passes true.
 */
private boolean dirty;

/**
 * Must be called before initializePanel, which disables the assign panel.
 */
public void setExtAssignPanel(ExtensionAssignPanel extAssignPanel)
{
	this.extAssignPanel = extAssignPanel;
}

public ExtensionArgumentPanelLoader getExtArgPanelLoader()
{
	return extArgPanelLoader;
}

public void setExtArgPanelLoader(
		ExtensionArgumentPanelLoader extArgPanelLoader)
{
	this.extArgPanelLoader = extArgPanelLoader;
}

public void putStatusAndPlayWithButtons()
{

	// Shows the number of valid extensions in the status line; with none, every button including
	// add is switched off.
	imanSession.setStatus(reg.getString("EXT.noOfValidExtensions")
			+ " : " + validExtensionModel.getSize());

	if (validExtensionModel.getSize() >= 1)
	{
		enableDisableTableButtons(true);
	}
	else
	{
		enableDisableTableButtons(false);
	}

}

/**
 * @return if the selected row and descriptor will allow change
 */
public boolean allowDescriptorModification()
{

	int row = extensionTable.getSelectedRow();

	if (row < 0) // the first time the panel is opened there is no selection
	{
		return true;
	}
	// An empty type cell, as in a row from processAddRequest, is always modifiable; otherwise the
	// owner must match the picked type.
	if (extensionTable.getValueAt(row, COLUMN_DES_TYPE).toString().length() == 0)
	{
		return true;
	}

	
	return this.isPickedTypeAndSelectedDescriptorsTypeSame(); 

}

}
