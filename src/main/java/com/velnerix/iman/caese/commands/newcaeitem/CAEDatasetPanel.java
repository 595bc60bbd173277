/*
 * Collects the datasets for a new CAE item as one wizard step. The step has a name and description
 * field, a table of datasets with a type and a tool per row, and a table of named references, each
 * with a file name and path, for the selected dataset. Per dataset row the panel keeps four
 * index-aligned lists: a type combo, a tool combo, a description in descVector, and an element of
 * mainVector, which is a Vector of String[3] entries {reference, file name, file path}. Selecting
 * a dataset row copies its name and description into the fields and rebuilds the named reference
 * table from its mainVector element, and user edits in that table are mirrored back. Type, tool
 * and reference choices come from the session's DatasetType definitions, and public accessors
 * flatten the lists into parallel arrays for the caller.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.commands.namedreferences.ImportFilesFileChooser;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Implementing SwingConstants lets the label constructors below use LEFT and RIGHT without
 * qualification.
 */
public class CAEDatasetPanel extends AbstractControlWizardStepPanel implements SwingConstants
{

	public JLabel        solverLabel;
	public JLabel        nameLabel;
	public JLabel        descLabel;
	public JLabel        datasetListLabel;
	public JLabel        namedRefLabel;
	public JLabel        infoLabel;
	public JLabel        solverFieldLabel;
    public iTextField nameField;
	public JTextArea     descField;
	public JScrollPane   descScrollPane;
   public JScrollPane   datasetPanelScrollPane;
	public JPanel        datasetPanel;
   public JPanel        mainDatasetPanel;
    JButton          listDatasetAddButton;
    JButton          listDatasetModifyButton;
    JButton          listDatasetDeleteButton;
    JButton          listDatasetClearButton;
	JScrollPane   listDScrollPane;

   JButton          namedRefAddButton;
   JButton          namedRefDeleteButton;
   JButton          namedRefClearButton;
   JButton          namedRefImportButton;
   JScrollPane      namedRefScrollPane;

    public  Frame             parentFrame;
    public IMANSession       session;
	
	public NewCAEItemPanel    itemPanel;
    public JPanel             listDatasetPanel;
	public JPanel			  listTablePanel;
	public JPanel             listButtonPanel;
    public JPanel             namedRefPanel;
	public JPanel			  namedTablePanel;
	public JPanel			  namedButtonPanel;

	private Registry          r;
	/**
	 * One element per dataset row, in table order: a Vector of String[3] entries {reference, file
	 * name, file path}, ordered like the named reference table rows while that dataset is
	 * selected. It must stay the same length as descVector and the two combo vectors, which is why
	 * Add, Delete and clear change all of them together.
	 */
	private Vector            mainVector;
	/**
	 * Description per dataset row, indexed like the table; read back by displayNameandDesc and
	 * getDatasetDescriptions.
	 */
	private Vector            descVector;
	/**
	 * The mainVector element last shown in the named reference table and the dataset row it came
	 * from; updateNRTable skips its rebuild when asked for the row already recorded in
	 * nrOfDataset.
	 */
	private Vector            nrVector               = null;
	private int               nrOfDataset            = 0;
	/**
	 * Set while updateRefCombo or loadReferences refills refComboBox. removeAllItems and addItem
	 * fire action events. Without this flag, the combo listener would write those transient
	 * selections into the selected named reference entry.
	 */
	private boolean           updatingRefCombo       = false;
	/**
	 * True during a dataset delete or clear, so the selection events these fire do not record
	 * priorSelectionDsType.
	 */
	private boolean           deletingDatasetRow     = false;
	/**
	 * Value of the Dataset Type cell being edited when the selection last changed. The type
	 * combo's item listener clears a dataset's named references only when the new type differs
	 * from this, ignoring case; it starts empty, so the first real type change always clears.
	 */
	private String            priorSelectionDsType   = "";
	/**
	 * Value of the truncate-file-name preference; when it reads TRUE, ignoring case, the import
	 * warns above 30 characters instead of 132. It stays FALSE if the preference lookup throws.
	 */
	private String            truncateFileName       = "FALSE";
	public static final String IMAN_TRUNCATE_FILE_NAME = "IMAN_truncate_file_name";

	public DefaultTableModel  listModel;
	public DefaultTableModel  namedModel;
	public int                rowcount;
	public int                namedRowcount;


	private JComboBox refComboBox ;
		
     private static boolean unix;

	static {
            // unix becomes true only when os.name is present and does not contain Windows;
            // getfilesToImport then joins path and name with a slash, otherwise with a backslash,
            // so a missing property means backslash.
            String osProperty = System.getProperty("os.name");
            unix = (osProperty != null && (osProperty.indexOf("Windows") < 0 ));
        }

   JTable           datasetListTable;
   String[]         listColNames = { "Name", "Dataset Type", "Tool Used" };

   JTable           namedRefTable;
   String[]         namedColNames = { "Reference", "File Name", "File Path" };
   /**
    * One tool combo and one type combo per dataset row, stored at the row's index; the table's
    * getCellEditor override wraps them as the editors for columns 2 and 1.
    */
   Vector           toolComboBoxes = new Vector();
   Vector           datasetTypeComboBoxes = new Vector();
   /**
    * Index of the next type combo that loaddatasetTypes fills. It must equal the number of combos
    * already filled, so Delete lowers it by one and clear resets it to 0.
    */
   int              datasetIndex = 0;

   /**
    * Last file picked in the import dialog, as file name, parent directory and reference type.
    */
   private String fName = "";
   private String fPath = "";
   private String fRef = "";
   public String dsType;
	
  	/**
  	 * Builds every control at once; the session must already be usable, because initPanel reads
  	 * the server encoding and a preference from it.
  	 */
  	public CAEDatasetPanel( Frame aFrame, IMANSession session, NewCAEItemPanel parentPanel )
	  {
        super(parentPanel);
        parentFrame = aFrame;
		this.session = session;
		itemPanel = parentPanel;
        initPanel();        
     }

	 /**
	  * Creates the three stacked sections (fields, dataset list, named references) and wires their
	  * listeners. Several listeners use buttons and tables created further down in this method;
	  * that works because they only run after it returns.
	  */
	 public void initPanel()
	   {
		setLayout( new VerticalLayout(5, 2, 2, 2, 2) );
        mainDatasetPanel      = new JPanel(new VerticalLayout(2,5, 2, 2, 2));
        datasetPanel        	= new JPanel( new PropertyLayout( 5, 5, 5, 5, 5, 5 ) );
        listDatasetPanel  		= new JPanel( new PropertyLayout( 2, 2, 2, 2, 2, 2 ) );
		listTablePanel			= new JPanel( new VerticalLayout());
		listButtonPanel			= new JPanel( new VerticalLayout(3, 3, 3, 3, 3));
        namedRefPanel  			= new JPanel( new PropertyLayout( 2, 2, 2, 2, 2, 2 ) );
		namedTablePanel			= new JPanel( new VerticalLayout());
		namedButtonPanel			= new JPanel( new VerticalLayout(4, 3, 3, 3, 3));
		mainVector                      = new Vector(0, 1);
        descVector                      = new Vector(0, 1);

		r                = Registry.getRegistry( this );
		
		String	   serverEncoding = IMANSession.getServerEncodingName((session));

		new FilterDocument( 32,serverEncoding );

		infoLabel       = new JLabel(r.getString("datasetInfo.LABEL"),
							r.getImageIcon("info.ICON"), LEFT);
		infoLabel.setForeground(Color.blue);

		// Local definition of the document admits the appropriate name size
		FilterDocument document = new FilterDocument( 32,serverEncoding );
		nameField        = new iTextField(document, "", 20, 32, true, null );
		nameField.addKeyListener( new KeyListener()
		  {
		  public void keyPressed( KeyEvent aKeyEvent){}
		  // Add is enabled only while the name field has text. Text set by code does not pass
		  // through this listener, which is why setName and setDefaultName enable the button
		  // themselves.
		  public void keyReleased(KeyEvent aKeyEvent)
		    {
			if (nameField.getText().equalsIgnoreCase(""))
			  listDatasetAddButton.setEnabled(false);
			else
			  listDatasetAddButton.setEnabled(true);
			  }
		  public void keyTyped( KeyEvent aKeyEvent ){}
		});

	    solverLabel     = new JLabel();
            nameLabel       = new JLabel("Name :", RIGHT);
            descLabel       = new JLabel("Description :", RIGHT);
            datasetListLabel = new JLabel("List of Datasets :",RIGHT);
            namedRefLabel = new JLabel("Named References :",RIGHT);
            solverFieldLabel    = new JLabel(" ");

        descField        = new JTextArea(3, 25 );
        descField.setLineWrap( true );
        descField.setWrapStyleWord( true );
        descScrollPane = new JScrollPane( descField );
	
		refComboBox = new JComboBox();
		refComboBox.addActionListener( new ActionListener()
		  {    
				public void actionPerformed( ActionEvent ae )
				{
					String refName = null;
					// Acts only on a user choice while a named reference row is selected; the flag
					// filters out the events from refills. The chosen name replaces slot 0 of the
					// entry at that row in the selected dataset's mainVector element, whose index
					// matches the named reference table row.
					if (refComboBox.getSelectedItem() != null && namedRefTable.getSelectedRow() >= 0 
					&& !updatingRefCombo)
					{
						refName = refComboBox.getSelectedItem().toString();
						String[] entry = (String[])((Vector)mainVector.get(datasetListTable.getSelectedRow())).get(namedRefTable.getSelectedRow());
						entry[0] = refName ;
						((Vector)mainVector.get(datasetListTable.getSelectedRow())).set(namedRefTable.getSelectedRow(), entry);
                        // Clearing the named reference selection makes its listener disable Delete
                        // and Import until a row is picked again.
                        namedRefTable.clearSelection();
					}
				}
		  });
                  
        try
		    {
			  // The preference is read once, at construction; an IMANException leaves the FALSE
			  // default in place.
			  truncateFileName = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, IMAN_TRUNCATE_FILE_NAME);
		    }
		    catch(IMANException ie)
		    {
			}

        datasetPanel.add( "1.1.right.center.preferred.preferred", solverLabel );
        datasetPanel.add( "1.2.left.center.preferred.preferred", solverFieldLabel );

        datasetPanel.add( "2.1.right.center.preferred.preferred", nameLabel );
        datasetPanel.add( "2.2.left.center.preferred.preferred", nameField );

        datasetPanel.add( "3.1.right.center.preferred.preferred", descLabel );
        datasetPanel.add( "3.2.left.center.preferred.preferred", descScrollPane );


		listDatasetAddButton = new JButton(r.getImageIcon("add.ICON"));
		listDatasetAddButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		listDatasetAddButton.setToolTipText( r.getString( "add.TOOLTIP" ) );
		listDatasetAddButton.setEnabled(true);
		listDatasetAddButton.addActionListener( new ActionListener()
		{
		  public void actionPerformed(ActionEvent evt)
		    {
             // The combo must be appended before loaddatasetTypes, which fills the combo at
             // datasetIndex; that index equals the new row's index while the vectors stay aligned.
             datasetTypeComboBoxes.addElement(new JComboBox());
			 loaddatasetTypes();
            // Index the new row will get, read before addRow. Example: with two rows, newRow is 2,
            // the combos just appended sit at index 2, and loadTools with multiRows true fills the
            // tool combo at getRowCount(), also 2, because the row is not yet in the table. This
            // is why loadTools must run before listModel.addRow.
            int newRow = listModel.getRowCount();
             // For StructureMap items, the new row's type combo is preselected as CAEStructureMap.
             if (itemPanel.getItemType().equals("StructureMap")) {
                ((JComboBox)datasetTypeComboBoxes.elementAt(newRow)).setSelectedItem("CAEStructureMap");
             }
            toolComboBoxes.addElement(new JComboBox());
		    loadTools(getComboValue(datasetTypeComboBoxes, newRow), true);
            String datasetName = getDsName();
            String datasetType = getComboValue(datasetTypeComboBoxes, newRow);
            String toolType = getComboValue(toolComboBoxes, newRow);
            String descType = getDsDesc();
            // The description, the table row and an empty named reference list are each appended
            // once, so descVector, the table and mainVector keep a single index per dataset.
            descVector.add(descType);
            Object[] aRow = { datasetName, datasetType, toolType};
            listModel.addRow(aRow);
            if (listModel.getRowCount()>=1)
			listDatasetClearButton.setEnabled(true);
            Vector row1 = new Vector(0, 1);
            mainVector.add(row1);
            // When a row was selected, clearing the selection makes the selection listener empty
            // the named reference table and disable Modify, Delete and the named reference Add.
            datasetListTable.clearSelection();
            }
        });
        listDatasetAddButton.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e)
		  {
			// Committing an open cell edit when the button takes focus puts the edited value into
			// the table before the button's action reads or removes rows.
			if(datasetListTable.getCellEditor()!=null)
			datasetListTable.getCellEditor().stopCellEditing();
		  }
		public void focusLost(FocusEvent e){}
	  });


	listDatasetModifyButton = new JButton(r.getImageIcon("modifyButton.ICON"));
	listDatasetModifyButton.setMargin( new Insets( 0, 0, 0, 0 ) );
	listDatasetModifyButton.setToolTipText( r.getString("modify.TOOLTIP") );
    listDatasetModifyButton.setEnabled(false);
	listDatasetModifyButton.addActionListener( new ActionListener()
	{
          // Only the name cell and description of the selected row change; type and tool stay as
          // they are. A selected row is needed, and the selection listener enables Modify only
          // while one exists.
          public void actionPerformed( ActionEvent evt )
            {
               String datasetName = getDsName();
               String descType = getDsDesc();
               int row = datasetListTable.getSelectedRow();
               datasetListTable.setValueAt(datasetName, row, 0);
               descVector.setElementAt(descType, row);
            }
    });


	listDatasetDeleteButton = new JButton(r.getImageIcon("delete.ICON"));
	listDatasetDeleteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
	listDatasetDeleteButton.setToolTipText( r.getString("delete.TOOLTIP") );
    listDatasetDeleteButton.setEnabled(false);
	listDatasetDeleteButton.addActionListener( new ActionListener()
	{
          public void actionPerformed( ActionEvent evt )
            {
				// The flag keeps the selection events of the delete from recording the removed
				// row's type as priorSelectionDsType.
				deletingDatasetRow = true;
				if (datasetListTable.getRowCount()>0)
				  {
                  int row = datasetListTable.getSelectedRow();
                  if (row >= 0)
                    {
                        // The selected index is removed from all four parallel vectors before
                        // Utilities.deleteRows gets the table, keeping them aligned with the rows
                        // that remain; datasetIndex then drops by one so the next Add fills the
                        // right combo.
                        descVector.remove(row);
                        mainVector.remove(row);
                        datasetTypeComboBoxes.removeElementAt(row);
                        toolComboBoxes.removeElementAt(row);
                        Utilities.deleteRows(datasetListTable,null,true);
						datasetIndex -= 1;
						deletingDatasetRow = false;
                    }
				  }
            }
    });

    listDatasetDeleteButton.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e)
		  {
			if(datasetListTable.getCellEditor()!=null)
			datasetListTable.getCellEditor().stopCellEditing();
		  }
		public void focusLost(FocusEvent e){}
	  });
	listDatasetClearButton = new JButton(r.getImageIcon("clear.ICON"));
	listDatasetClearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
	listDatasetClearButton.setToolTipText( r.getString("clear.TOOLTIP") );
    listDatasetClearButton.setEnabled(false);
    listDatasetClearButton.addActionListener( new ActionListener()
	{
          public void actionPerformed( ActionEvent evt )
            {
            clear();
            }
    });

    listDatasetClearButton.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e)
		  {
			if(datasetListTable.getCellEditor()!=null)
			datasetListTable.getCellEditor().stopCellEditing();
		  }
		public void focusLost(FocusEvent e){}
	  });

	listButtonPanel.add("top.bind.center.center",listDatasetAddButton);
	listButtonPanel.add("top",listDatasetModifyButton);
	listButtonPanel.add("top",listDatasetDeleteButton);
	listButtonPanel.add("top",listDatasetClearButton);

    // Column 0, the name, is not editable in any row and changes only through Modify; the type and
    // tool cells are editable.
    listModel = new DefaultTableModel(listColNames, 0)
		{
  			public boolean isCellEditable(int rowIndex,int columnIndex)
  			{
					  if (columnIndex == 0 && rowIndex==0)
						{return false;}
					  else if(columnIndex == 0)
						{return false;}
					  else
						{return true;}
	  		}
		 };
    // Type and tool cells are edited through the row's own combos, wrapped by getComboEditor, so
    // each row keeps its own list of choices; the tool combo of row 1, for instance, holds the
    // tools loaded for row 1's type. Other columns use the default editor lookup.
    datasetListTable = new JTable(listModel){
	public TableCellEditor getCellEditor(int row, int column)
	{
	  if (column == 1)
		{
		   return getComboEditor((JComboBox)datasetTypeComboBoxes.elementAt(row));
		}
	  else if (column == 2)
		{	
		   return getComboEditor((JComboBox)toolComboBoxes.elementAt(row));
		}
	  else
		{
		   return super.getCellEditor(row, column);
		}   		 	
	}};

	
	// Single selection means getSelectedRow names the one dataset that the row-based helpers act
	// on.
	datasetListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	datasetListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	  {
	public void valueChanged(ListSelectionEvent e)
	    {
		// When the selection changes while a Dataset Type cell is being edited, that cell's
		// current value is saved as priorSelectionDsType, unless a delete or clear is running.
		int rcell = datasetListTable.getEditingRow();
		int ccell = datasetListTable.getEditingColumn();
		if (ccell >= 0)
		   {
	       if (datasetListTable.getColumnName(ccell).equalsIgnoreCase("Dataset Type") &&
              (rcell >= 0) && (ccell >= 0) && !deletingDatasetRow)
               priorSelectionDsType = (String)datasetListTable.getValueAt(rcell,ccell);
           }
            // Add is re-enabled on every selection change, even when the name field is empty.
            listDatasetAddButton.setEnabled(true);
                    boolean selectData = datasetListTable.getSelectedRowCount()>0;
                    listDatasetModifyButton.setEnabled(selectData);
                    listDatasetDeleteButton.setEnabled(selectData);
                    listDatasetClearButton.setEnabled(datasetListTable.getRowCount()>0);
                    namedRefAddButton.setEnabled(selectData);
                    // With no selected row the named reference table is emptied; the entries stay
                    // in mainVector.
                    if (!selectData)
                     { int rr = namedModel.getRowCount();
                        for (int k = (rr - 1); k >= 0; k--)
	                          namedModel.removeRow(k);
                    }
					// getSelectedRow is -1 without a selection; displayNameandDesc then leaves the
					// fields alone and updateNRTable only records -1, so selecting any row again
					// rebuilds the named reference table.
					int item = datasetListTable.getSelectedRow();
					displayNameandDesc(item);
				   updateNRTable(item);
				}
	  });

    listDScrollPane = new JScrollPane(datasetListTable);
	
        datasetListTable.setPreferredScrollableViewportSize(new Dimension(400, 65 ));
		// Editor set on the type and tool columns. For column 1 or 2 it appends a fresh combo,
		// fills combos through loaddatasetTypes or loadTools, and returns the row's combo with the
		// cell value selected; any other column gets the text field.
		TableRender tEditor1 = new TableRender() {
			public Component getTableCellEditorComponent(JTable table,
										 Object value,
										 boolean isSelected,
										 int row,
										 int column)
			   {
				  if (column == 1) // editing the "Dataset Type" column
				    {
                       datasetTypeComboBoxes.addElement(new JComboBox());
					   loaddatasetTypes();
					   resetCombo();
					   comboBoxDelegate.setValue(value);
					   comboBox = (JComboBox)datasetTypeComboBoxes.elementAt(row);
					   comboBox.setEditable(true);
					   if( value!=null ) comboBox.setSelectedItem(value);
					   return comboBox;
				    }
				  else if (column == 2)
					{
					   toolComboBoxes.addElement(new JComboBox());
					   loadTools(getDatasetType(),true);
					   resetCombo();
					   comboBoxDelegate.setValue(value);
					   comboBox = (JComboBox)toolComboBoxes.elementAt(row);
					   comboBox.setEditable(true);
					   if( value!=null ) comboBox.setSelectedItem(value);
					   return comboBox;
					}
				  else
				    {
					   textDelegate.setValue(value);
					   isText = true;
					   return textField;
				    }
			    } // end method getTableCellEditorComponent
	     };


		TableColumn column0 = datasetListTable.getColumnModel().getColumn(1);
		TableColumn column1 = datasetListTable.getColumnModel().getColumn(2);

		column0.setCellEditor(tEditor1);
		column1.setCellEditor(tEditor1);
		listTablePanel.add("top.bind.center.left", listDScrollPane);
		listDatasetPanel.add("1.1.left.center.preferred.preferred",datasetListLabel);
		listDatasetPanel.add("2.1.right.center.preferred.preferred",listTablePanel);
		listDatasetPanel.add("2.2.left.center.preferred.preferred",listButtonPanel);

		namedRefAddButton = new JButton(r.getImageIcon("add.ICON"));
		namedRefAddButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		namedRefAddButton.setToolTipText( r.getString( "add.TOOLTIP" ) );
		namedRefAddButton.setEnabled(false);
		namedRefAddButton.addActionListener( new ActionListener()
		  {
			public void actionPerformed(ActionEvent evt)
				{
				// The reference list is reloaded for the selected dataset's type, or row 0's type
				// when none is selected. The new row takes the combo's current item, which after a
				// refill is the first reference, since JComboBox selects the first item added to
				// an empty list. When the type has no references, refName is null and no row is
				// added.
				String dsType = getDatasetType();
				loadReferences(dsType);
				String refName = getRefName();
				if (refName != null)
				  {
					Object[] aR = { refName, "","" };
					namedModel.addRow(aR);
					String[] entry = { refName, "" ,""};
          // Inserting at the index of the table row just added keeps the dataset's entry list in
          // the same order as the named reference table.
          if (datasetListTable.getSelectedRow() >= 0)
					  ((Vector)mainVector.get(datasetListTable.getSelectedRow())).add(namedModel.getRowCount()-1, entry);
				  }
				if(namedModel.getRowCount()>=1)
				namedRefClearButton.setEnabled(true);
          namedRefTable.clearSelection();
			 }
		  });
        
		namedRefAddButton.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e)
		  {
			if(namedRefTable.getCellEditor()!=null)
			namedRefTable.getCellEditor().stopCellEditing();
		  }
		public void focusLost(FocusEvent e){}
	  });

	
		namedRefDeleteButton = new JButton(r.getImageIcon("delete.ICON"));
		namedRefDeleteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		namedRefDeleteButton.setToolTipText( r.getString("delete.TOOLTIP") );
		namedRefDeleteButton.setEnabled(false);
		namedRefDeleteButton.addActionListener( new ActionListener()
		{
          // The entry is removed from the selected dataset's list at the named reference row's
          // index before the table row goes, so mainVector mirrors the table.
          public void actionPerformed( ActionEvent evt )
            {
            ((Vector)mainVector.get(datasetListTable.getSelectedRow())).remove(namedRefTable.getSelectedRow());
            Utilities.deleteRows(namedRefTable,null,true);
		    if (listModel.getRowCount() == 0)
			namedRefAddButton.setEnabled(false);
		    else
			namedRefAddButton.setEnabled(true);
            namedRefTable.clearSelection();
		 }
    });

		namedRefDeleteButton.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e)
		  {
			if(namedRefTable.getCellEditor()!=null)
			namedRefTable.getCellEditor().stopCellEditing();
		  }
		public void focusLost(FocusEvent e){}
	  });

		namedRefClearButton = new JButton(r.getImageIcon("clear.ICON"));
		namedRefClearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		namedRefClearButton.setToolTipText( r.getString("clear.TOOLTIP") );
		namedRefClearButton.setEnabled(false);
		namedRefClearButton.addActionListener( new ActionListener()
		{
          // Drops every entry of the selected dataset along with all table rows; Delete and Import
          // are disabled because no reference row remains.
          public void actionPerformed( ActionEvent evt )
            {
              ((Vector)mainVector.get(datasetListTable.getSelectedRow())).removeAllElements();
			  namedRowcount = namedModel.getRowCount();
			  for (int k = (namedRowcount-1); k >= 0; k--)
	 		  namedModel.removeRow(k);
			  namedRefClearButton.setEnabled(false);
			  namedRefDeleteButton.setEnabled(false);
			  namedRefImportButton.setEnabled(false);
			  if(listModel.getRowCount()==0)
		      namedRefAddButton.setEnabled(false);
			  else
		      namedRefAddButton.setEnabled(true);
            }
       });

		namedRefClearButton.addFocusListener(new FocusListener() {

		public void focusGained(FocusEvent e)
		  {
			if(namedRefTable.getCellEditor()!=null)
			namedRefTable.getCellEditor().stopCellEditing();
		  }
		public void focusLost(FocusEvent e){}
	  });


         // Import is enabled only while a named reference row is selected, by the selection
         // listener below, because the chosen file is written into that row.
         namedRefImportButton = new JButton(r.getString("importbutton"));
	     namedRefImportButton.setMnemonic(r.getString("import.MNEMONIC").charAt(0));
	     namedRefImportButton.setToolTipText( r.getString("import.TOOLTIP"));
	     namedRefImportButton.setEnabled(false);
	     namedRefImportButton.addActionListener( new ActionListener()
		  {
            public void actionPerformed( ActionEvent e )
              {
			   startImportFilesOperation();
			  }
		  });

	namedButtonPanel.add("top.bind.center.center",namedRefAddButton);
	namedButtonPanel.add("top",namedRefDeleteButton);
	namedButtonPanel.add("top",namedRefClearButton);
	namedModel = new DefaultTableModel(namedColNames, 0);

	namedRefTable = new JTable(namedModel);
	namedRefTable.setEnabled(true);
    namedRefScrollPane = new JScrollPane(namedRefTable);
	namedRefTable.setPreferredScrollableViewportSize(new Dimension(400, 50 ));
		
	namedRefTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	namedRefTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	  {
	    public void valueChanged(ListSelectionEvent e)
	    {
		boolean selectRef = false;
		selectRef = namedRefTable.getSelectedRowCount()>0;
	        namedRefDeleteButton.setEnabled(selectRef);
           	// Clear stays enabled while any reference rows exist, even without a selected row.
           	namedRefClearButton.setEnabled(namedRefTable.getRowCount()>0);
		namedRefImportButton.setEnabled(selectRef);
	    }
	  });

        namedModel.addTableModelListener(new TableModelListener()
        {
          public void tableChanged(TableModelEvent tme)
          {
                // Mirrors edits of File Name and File Path into the selected dataset's entry,
                // using the model column as the entry slot: column 1 goes to slot 1 and column 2
                // to slot 2. Row inserts and deletes report column -1 (ALL_COLUMNS), so the
                // rebuild in updateNRTable and the add and delete buttons pass through untouched.
                // Column 0 is not handled here; the combo listener and the import write slot 0.
                int row = tme.getFirstRow();
		        int column = tme.getColumn();
		        int dataSetr = datasetListTable.getSelectedRow();
		        if ((dataSetr >= 0)&&(row >= 0)&&(column >= 0))
				{
				  String fileName = null;
				  int cols = namedRefTable.getColumnCount();
				  for (int i = 0; i < cols; i++)
				  {
		  		    TableModel model = (TableModel)tme.getSource();
		  		    String columnName = model.getColumnName(column);
				    if ((columnName.equalsIgnoreCase("File Name"))||
					    (columnName.equalsIgnoreCase("File Path")))
		               {
                       fileName = (String)model.getValueAt(row, column);
                       String[] entry = (String[])((Vector)mainVector.get(dataSetr)).get(row);
                       entry[column] = fileName;
                       ((Vector)mainVector.get(dataSetr)).set(row, entry);
				       }
					}
			   }
          }});


        // Editor for the named reference table: column 0 reloads refComboBox for the current
        // dataset type and returns it with the cell's value selected, and columns 1 and 2 get an
        // editable text field. loadReferences later replaces column 0's editor with a combo editor
        // wrapping refComboBox.
        TableRender tEditor = new TableRender() {
			public Component getTableCellEditorComponent(JTable table,
										 Object value,
										 boolean isSelected,
										 int row,
										 int column)
			   {
				  if (column == 0) // editing the "Reference" column
				    {
                    loadReferences(getDatasetType());
					resetCombo();
					comboBoxDelegate.setValue(value);
					comboBox = refComboBox;
					comboBox.setEditable(true);
					if( value!=null ) comboBox.setSelectedItem(value);
					return comboBox;
				    }
				  else
				    {
					    textDelegate.setValue(value);
					    textField.setEditable(true);	
					    isText = true;
					    return textField;
				    }
			    } // end method getTableCellEditorComponent
	     };


		TableColumn column01 = namedRefTable.getColumnModel().getColumn(0);
		TableColumn column2 = namedRefTable.getColumnModel().getColumn(1);
		TableColumn column3 = namedRefTable.getColumnModel().getColumn(2);
		column01.setCellEditor(tEditor);
		column2.setCellEditor(tEditor);
		column3.setCellEditor(tEditor);

		namedTablePanel.add("top.bind.center.left", namedRefScrollPane);
		namedRefPanel.add("1.1.left.center.preferred.preferred",namedRefLabel);
		namedRefPanel.add("2.1.right.center.preferred.preferred",namedTablePanel);
		namedRefPanel.add("2.2.left.center.preferred.preferred",namedButtonPanel);
		namedRefPanel.add("3.1.right.center.preferred.preferred",namedRefImportButton);
       mainDatasetPanel.add("top.bind.center.center",datasetPanel);
       mainDatasetPanel.add("top", listDatasetPanel);
       mainDatasetPanel.add("top", namedRefPanel);
	   datasetPanelScrollPane = new JScrollPane(mainDatasetPanel);
	   add("top.bind.center.center", infoLabel);
  	   add("top.bin", new Separator());
   	   add("unbound.bind.left.top", datasetPanelScrollPane);
	  }

       /**
        * Empties the dataset table and all four parallel vectors and resets datasetIndex to 0, so
        * the next Add fills combo 0. The description field is cleared but the name field keeps its
        * text. deletingDatasetRow is held during the row removal for the same reason as in Delete.
        */
       public void clear() 
       {
           deletingDatasetRow = true;
           rowcount = listModel.getRowCount();
           toolComboBoxes.removeAllElements();
           datasetTypeComboBoxes.removeAllElements();
		   for (int i = (rowcount - 1); i >= 0; i--)
		    listModel.removeRow(i);
                   listDatasetClearButton.setEnabled(false);
                   listDatasetModifyButton.setEnabled(false);
		   listDatasetDeleteButton.setEnabled(false);
		   listDatasetAddButton.setEnabled(true);
                   namedRefClearButton.setEnabled(false);
                   datasetIndex = 0;
		       descVector.removeAllElements();
               mainVector.removeAllElements();
               deletingDatasetRow = false;
               descField.setText("");
       }

       /**
        * Writes reference, file name and path into slots 0, 1 and 2 of the entry at nrRow for the
        * selected dataset; nothing happens unless both indices are non-negative.
        */
       private void upDateFileNameAndPathInMainVector(String fName, String fPath, String fRef, int nrRow)
       {
         int dataset = datasetListTable.getSelectedRow();
         if ((dataset >= 0)&&(nrRow >= 0))
         {
         String entry[] = (String[])((Vector)mainVector.get(dataset)).get(nrRow);
         entry[0] = fRef;
         entry[1] = fName;
         entry[2] = fPath;
         ((Vector)mainVector.get(dataset)).set(nrRow, entry);
         }
       }

/**
 * startImportFilesOperation
 */
    private void startImportFilesOperation()
	  {
		  // Looks up the named reference contexts of the selected type. A failure posts the
		  // exception and leaves ref_types null, which then ends in the no-reference warning
		  // below.
		  IMANComponentDatasetDefinition refType = null;
		  NamedReferenceContext[] ref_types = null;
          String dType = getDatasetType();
          try
          {
      	    IMANComponentDatasetDefinitionType docType =  (IMANComponentDatasetDefinitionType)session.getTypeComponent( "DatasetType" );
            refType = docType.find(dType);
            ref_types = refType.getNamedReferenceContexts();
          }
          catch (Exception e)
          {
           MessageBox.post(parentFrame,e);
          }

		  if( (ref_types == null || ref_types.length == 0) )
		   {
				MessageBox.post(parentFrame,
					    r.getString("noRefTypeFound"),
						r.getString("warning.TITLE"),MessageBox.WARNING);
		        return;
		   }
		  // The chooser is built from the type's definition, and the reference type picked in it
		  // becomes slot 0 of the selected row.
		  ImportFilesFileChooser fileChooser= new ImportFilesFileChooser(refType, Utilities.getCurrentFrame());
		  int returnVal = fileChooser.showDialog(parentFrame,null);

		  if (returnVal == JFileChooser.APPROVE_OPTION)
			 {
				File file = fileChooser.getSelectedFile();
				fName = file.getName();
				fPath = file.getParent();
				fRef = fileChooser.getReferenceType();
				if (file != null)
				  {
					// An open editor in the named reference table is cancelled first so its value
					// is not committed over the file data. The name and path writes fire the model
					// listener, which mirrors them, and upDateFileNameAndPathInMainVector then
					// writes all three slots, including the reference that listener skips. Empty
					// strings are not written into the table cells.
					if(namedRefTable.getCellEditor()!=null)
					namedRefTable.getCellEditor().cancelCellEditing();
					setFileEntryName(fName,namedRefTable.getSelectedRow());
					setFileEntryPath(fPath,namedRefTable.getSelectedRow());
					setFileEntryRef(fRef, namedRefTable.getSelectedRow());
					upDateFileNameAndPathInMainVector(fName, fPath, fRef, namedRefTable.getSelectedRow());

					Utilities.setCookie("filechooser",true,"DatasetImport.DIR",file.getParent());
					// The length warning comes after the entry is stored, so an over-long name is
					// kept. For example, a 40-character name draws the warning only when the
					// preference is TRUE, since 40 is within the default 132.
					int length = 132; // allow a maximum of 132 characters by default.
					if (truncateFileName.equalsIgnoreCase("TRUE"))
						length = 30;  // allow a maximum of 30 characters if the preference flag is set to "TRUE"
					if (file.getName().length() > length)
					{
						StringBuffer msg = new StringBuffer( r.getString("fileNameLengthTooLong"));
						msg.append(" (");
						msg.append(length);
						msg.append(").");
						MessageBox.post(parentFrame,
				    		msg.toString(),
				    		r.getString("warning.TITLE"),MessageBox.WARNING);
					}
				  }
                	else
		    		  MessageBox.post(parentFrame,
				    	            r.getString("noImportFileSelection"),
				    	            r.getString("warning.TITLE"),MessageBox.WARNING);
                       }
	  }
    /**
     * Never disables Add; an empty name leaves the button as it was.
     */
    public void setDefaultName(String defName)
	{
	   nameField.setText(defName);
	   if (!defName.equalsIgnoreCase(""))
		listDatasetAddButton.setEnabled(true);
	}

    /**
     * Overrides java.awt.Component's setName, and getName below, so both set and read the dataset
     * name field, not the component name.
     */
    public void setName(String defName)
	{
	   nameField.setText(defName);
	   if (!defName.equalsIgnoreCase(""))
		listDatasetAddButton.setEnabled(true);
	}

    public String getName()
	{
	    return nameField.getText();
	}

    public String getDsName()
	{
	    return nameField.getText();
	}

    public String getDsDesc()
	{
	    return descField.getText();
	}

    /**
     * The step title and tooltip come from the registry keys datasetStep.NAME and
     * datasetStep.TOOLTIP.
     */
    public String getControlName()
    {
        return Registry.getRegistry( this ).getString( "datasetStep.NAME" );
    }


    public String getToolTip()
    {
        return Registry.getRegistry( this ).getString( "datasetStep.TOOLTIP" );
    }

    /**
     * Returns the solver field label's text, which initPanel sets to a single space.
     */
    public String getSolver()
    {
		return solverFieldLabel.getText();
    }

    public void setPanelDisplay(boolean state)
    {
    }
	////////////////////////////////////////////////////////////////////////////////
    protected void setFileEntryName(String aName, int dsRow)
        {
		   // Each of these setters skips an empty value so the cell keeps what it had; dsRow is a
		   // named reference table row.
		   if(!aName.equals(""))
		   {
		   namedRefTable.getModel().setValueAt(aName,dsRow,1);
		   }
        }

	protected void setFileEntryPath(String aPath, int dsRow)
        {
		  if(!aPath.equals(""))
		  {
		  namedRefTable.getModel().setValueAt(aPath,dsRow,2);
		  }
        }

	protected void setFileEntryRef(String aRef, int dsRow)
        {
		  if(!aRef.equals(""))
		  {
		  namedRefTable.getModel().setValueAt(aRef,dsRow,0);
		  }
        }
	//-------------------------------------------------------------------
    public void loaddatasetTypes()
    {
       // Fills the combo at datasetIndex with the session's displayable Dataset type names and
       // advances datasetIndex, so a combo must already exist at that index. If the lookup throws,
       // the message is posted and the combo stays empty, but it still gets its listener and the
       // index still advances.
       String[] objects = null;
       try
       	{
	    objects = IMANUtilities.getDisplayableTypeNames(session ,"Dataset" );
       	}
        catch(IMANException imel)
		  {
			MessageBox.post(Utilities.getParentFrame(this),imel);
		  }
	
		for( int i = 0; objects != null && i < objects.length; i++)
		{
			((JComboBox)datasetTypeComboBoxes.elementAt(datasetIndex)).addItem(objects[i]);
		}
		((JComboBox)datasetTypeComboBoxes.elementAt(datasetIndex)).addItemListener( new ItemListener()
                  {
                          // On a type change that differs from priorSelectionDsType, the selected
                          // dataset's references are dropped from mainVector and from the named
                          // reference table. The selected row's tool combo is then reloaded and
                          // its current tool written into column 2. With no row selected, an index
                          // of -1 makes a call throw and the empty catch ends the handler with
                          // nothing changed.
                          public void itemStateChanged(ItemEvent e)
                          {
                          String dType = getDatasetType();
                              try
		             {
                           if (!priorSelectionDsType.equalsIgnoreCase(dType))
                               {
                                  ((Vector)mainVector.get(datasetListTable.getSelectedRow())).clear();
                                  System.out.println("test:"+datasetListTable.getSelectedRow());
                                  int rr = namedModel.getRowCount();
                                  for (int k = (rr - 1); k >= 0; k--)
                                  namedModel.removeRow(k);
				                  namedRefTable.clearSelection();
					             if(listModel.getRowCount()==0)
					              namedRefAddButton.setEnabled(false);
					             else
					              namedRefAddButton.setEnabled(true);
					          }
                               loadTools(getDatasetType(), false);
                               datasetListTable.getModel().setValueAt(getToolUsed(), datasetListTable.getSelectedRow(), 2);
                              }
                            catch(Exception ex)
			                {
				              ;
			                }
                          }
                 });
			datasetIndex = datasetIndex + 1;

    }
	
    public void loadReferences(String datasetType)
	{
		// The flag is set before removeAllItems so the combo listener ignores the refill; the
		// finally block clears it on every return path.
		updatingRefCombo = true;
		refComboBox.removeAllItems();		
		TableColumn column01 = namedRefTable.getColumnModel().getColumn(0);
		try
		{
		        String selectedType = datasetType;
			// A null or empty type, or a type with no definition, leaves the combo empty without a
			// message; a definition whose contexts are null posts a warning.
			if(selectedType == null || selectedType.length() == 0)
			  {
				return;
			  }

			IMANComponentDatasetDefinition refType = null;
			NamedReferenceContext[] ref_types = null;

			IMANComponentDatasetDefinitionType docType = 
				(IMANComponentDatasetDefinitionType)session.getTypeComponent( "DatasetType" );

			refType = docType.find( selectedType );
			
			if( refType == null )
			{
				return;
			}
			
			ref_types = refType.getNamedReferenceContexts();
		
			if( ref_types == null)
			   {
				MessageBox.post(parentFrame,
					    r.getString("noRefTypes"),
						r.getString("error.TITLE"),MessageBox.WARNING);
				return;
			    }

			if( ref_types != null && ref_types.length > 0 )
			   {
				for( int i =0; i<ref_types.length; i++)
				{
				   refComboBox.addItem(ref_types[i].getNamedReference());
				}
			    } 
				// Column 0 of the named reference table now edits through a combo editor wrapping
				// refComboBox, replacing the TableRender set in initPanel; an empty context array
				// also reaches this line and leaves an empty combo.
				column01.setCellEditor(getComboEditor(refComboBox));
		}
  		catch( IMANException e )
  		{
     	        e.printStackTrace();
  		}
  		finally
  		{
  			updatingRefCombo = false;
  		}


	}

    /**
     * Refills refComboBox like loadReferences, with updatingRefCombo set, so the refill is not
     * written into any entry. It posts no message and leaves the column editor unchanged.
     */
    public void updateRefCombo(String datasetType)
	{
      updatingRefCombo = true;
		refComboBox.removeAllItems();		
		try
		{
		    String selectedType = datasetType;
			if(selectedType == null || selectedType.length() == 0)
			  {
				return;
			  }

			IMANComponentDatasetDefinition refType = null;
			NamedReferenceContext[] ref_types = null;

			IMANComponentDatasetDefinitionType docType = 
				(IMANComponentDatasetDefinitionType)session.getTypeComponent( "DatasetType" );

			refType = docType.find( selectedType );
			
			if( refType == null )
			{
				return;
			}
			
			ref_types = refType.getNamedReferenceContexts();
		
			if( ref_types == null) return;               
               int row;
            row = datasetListTable.getSelectedRow();
               if (row<= 0) row  = 0;

			if( ref_types != null && ref_types.length > 0 )
			   {
				for( int i =0; i<ref_types.length; i++)
				{
				   refComboBox.addItem(ref_types[i].getNamedReference());
				}

			   } 
		}
  		catch( IMANException e )
  		{
     	        e.printStackTrace();
  		}
  		finally
  		{
            updatingRefCombo = false;
  		}

	}

    public String getDatasetType()
    {
        // Reads the type from the row's combo, not the table cell. Without a selection row -1
        // falls back to row 0, so the vector must hold at least one combo, or elementAt(0) throws
        // ArrayIndexOutOfBoundsException.
        int dRow  = datasetListTable.getSelectedRow();
         if (dRow <= 0) dRow = 0;
        if ((((JComboBox)datasetTypeComboBoxes.elementAt(dRow)).getSelectedItem()!=null))
        {  return ((JComboBox)datasetTypeComboBoxes.elementAt(dRow)).getSelectedItem().toString();  }
        else
           return null;
    }

    /**
     * Types come from the table cells, one per row in table order; a null cell gives null.
     */
    public String[] getDatasetTypes()
    {
       int rows = datasetListTable.getRowCount();
       String[] types = new String[rows];
       for (int i = 0; i < rows; i++)
       {  
          if (datasetListTable.getValueAt(i,1) != null)
          types[i] = datasetListTable.getValueAt(i,1).toString();
       else
          types[i] = null;
       }
       return types;
    }
    
	
	/**
	 * Needs a selected row, since the model is read at getSelectedRow, which is -1 without one.
	 */
	public String getDatasetName()
	{
		if ((datasetListTable.getModel().getValueAt(datasetListTable.getSelectedRow(),0)!=null))
	      return datasetListTable.getModel().getValueAt(datasetListTable.getSelectedRow(),0).toString();
		else
	      return null;
	}

	
	/**
	 * Names come from column 0 of each row in table order; a null cell gives null.
	 */
	public String[] getDatasetNames()
    {
		int rows = datasetListTable.getRowCount();
	    String[] names = new String[rows];
		for (int i = 0; i < rows; i++)
		{ 
			if (datasetListTable.getValueAt(i,0) != null)
		      names[i] = datasetListTable.getValueAt(i,0).toString();
		    else
		      names[i] = null;
		}
	    return names;
    }
	
	/**
	 * Flattens every dataset's entries, in table order, into path plus separator plus name, sized
	 * by getTotalNamedRef so index k lines up with getNamedReferences. Example: datasets with 2
	 * and 1 entries give three strings, the first two from dataset 0; on Unix an entry with path
	 * /tmp and name a.dat gives /tmp/a.dat, and an entry never given a file gives just /.
	 * mainVector must hold an element for each table row.
	 */
	public String[] getfilesToImport()
    {
	   int rows                = datasetListTable.getRowCount();
	   int totN                = getTotalNamedRef();
       String[] files          = new String[totN];
	   int count               = 0;
       for (int i = 0; i < rows; i++)
	    {
		  Vector item          = ((Vector)mainVector.get(i));
          int iRows            = item.size();
		  for (int k = 0; k < iRows; k++)
		   {
		     String[] jItem = (String[])item.get(k);
		     if (unix)
		       files[count] = jItem[2]+"/"+jItem[1];
		     else
		       files[count] = jItem[2]+"\\"+jItem[1];
		     count ++;
		  }
	
		}
	    return files;
     }
	
	/**
	 * Reference names in the same flattened order as getfilesToImport; getNumRefsForEachDataset
	 * tells how many belong to each dataset.
	 */
	public String[] getNamedReferences()
    {
        int rows                = datasetListTable.getRowCount();
	    int totN                = getTotalNamedRef();
        String[] namedRefs      = new String[totN];
        int count               = 0;
        for (int i = 0; i < rows; i++)
	    {
		  Vector item           = ((Vector)mainVector.get(i));
          int iRows             = item.size();
		  for (int k = 0; k < iRows; k++)
		    {
		     String[] jItem     = (String[])item.get(k);
		     namedRefs[count]   = jItem[0];
		     count ++;
		    }
	
		}
	    return namedRefs;
     }
     /**
      * Entry count per dataset row, for instance {2, 1} when dataset 0 has two entries and dataset
      * 1 has one; the counts add up to getTotalNamedRef.
      */
     public int[] getNumRefsForEachDataset()
    {
       int rows = datasetListTable.getRowCount();
       int [] numRefs = new int[rows];

       for (int i = 0; i < rows; i++)
       {
          Vector item = ((Vector)mainVector.get(i));
	  numRefs[i] = item.size();
       }
       
       return numRefs;
    }
    
     /**
      * Sum of the entry counts over all table rows; it sizes the flattened arrays.
      */
     public int getTotalNamedRef()
    {
       int rows = datasetListTable.getRowCount();
       int totalRef = 0;

       for (int i = 0; i < rows; i++)
       {
          Vector item = ((Vector)mainVector.get(i));
	  totalRef = item.size() + totalRef;
       }
       return totalRef;
    }

     
/**
 * Descriptions come from descVector, not from a table cell, one per table row.
 */
public String[] getDatasetDescriptions(){
    int rows = datasetListTable.getRowCount();
    String[] descs = new String[rows];

    for (int i = 0; i < rows; i++)
    {
       if (descVector.elementAt(i) != null)
       {
           descs[i] = descVector.elementAt(i).toString();
        }
       else
       {
            descs[i] = null;
       }
   }
    return descs;
    }


	public String[] getToolsUsed()
    {
        int rows = datasetListTable.getRowCount();
        String[] tools = new String[rows];

        for (int i = 0; i < rows; i++)
        {
			if (datasetListTable.getValueAt(i,2) != null)
		        tools[i] = datasetListTable.getValueAt(i,2).toString();
           else
				tools[i] = null;
        }
        return tools;
    }

 /**
  * Like getDatasetType, it falls back to row 0 without a selection and reads the row's tool combo
  * rather than the table cell.
  */
 public String getToolUsed()
    {
        int selRow = datasetListTable.getSelectedRow();
        if (selRow <= 0) selRow = 0;
        if(((JComboBox)toolComboBoxes.elementAt(selRow)).getSelectedItem()!=null)
        { return ((JComboBox)toolComboBoxes.elementAt(selRow)).getSelectedItem().toString();  }
        else
       { return null; }
    }


     /**
      * Current item of the shared reference combo as text, or null when the combo is empty.
      */
     public String getRefName()
    {
     if(refComboBox.getSelectedItem()!=null)
       { return refComboBox.getSelectedItem().toString();  }
      else
     return null;
    }

    /**
     * Selected item of the combo at row as text, or null if nothing is selected; the row must
     * exist in the vector.
     */
    private String getComboValue(Vector combos, int row)
    {
        Object item = ((JComboBox)combos.elementAt(row)).getSelectedItem();
        return (item != null) ? item.toString() : null;
    }

    /**
     * Keeps one DefaultCellEditor per combo in the combo's client properties, keyed by the
     * DefaultCellEditor class. Repeated getCellEditor calls then reuse it instead of building a
     * new editor, and registering another listener on the combo, every time.
     */
    private TableCellEditor getComboEditor(JComboBox combo)
    {
        Object editor = combo.getClientProperty(DefaultCellEditor.class);
        if (editor == null)
        {
            editor = new DefaultCellEditor(combo);
            combo.putClientProperty(DefaultCellEditor.class, editor);
        }
        return (TableCellEditor)editor;
    }


    /**
     * Stores dsType in the public field, then fills one tool combo from the type definition's
     * list_of_tools references. The target is the table's row count when multiRows is true (the
     * row about to be added), else the selected row; for example with 3 rows, multiRows true
     * targets index 3, while a selection of -1 does nothing. Items are replaced only when tools
     * exist, so a type without tools keeps the previous list. An IMANException is printed and the
     * combo is left as it was.
     */
    public void loadTools(String dsType, boolean multiRows)
    {
		this.dsType = dsType;
		try
		{
			if(this.dsType == null || this.dsType.length() == 0)
			  {
				return;
			  }

			String propName = "list_of_tools";
			IMANComponentDatasetDefinition dsTypeComponent = null;
			IMANComponent[] tools = null;

			IMANComponentDatasetDefinitionType docType = 
				(IMANComponentDatasetDefinitionType)session.getTypeComponent( "DatasetType" );

			dsTypeComponent = docType.find( this.dsType );
			
			if( dsTypeComponent == null )
			{
				return;
			}
			
            tools = dsTypeComponent.getIMANProperty( propName ).getReferenceValueArray();
            int sRow;
            if (multiRows)
               sRow = datasetListTable.getRowCount();
            else   
                sRow  = datasetListTable.getSelectedRow();
            if (sRow<0||sRow>datasetListTable.getRowCount()) {
            }
            else if( tools != null && tools.length > 0 )
			   {
                 ((JComboBox)toolComboBoxes.elementAt(sRow)).removeAllItems();
				for( int i =0; i<tools.length; i++)
				{
                    
			        ((JComboBox)toolComboBoxes.elementAt(sRow)).addItem(tools[i].toString());
				}
			    } 
		}
  		catch( IMANException e )
  		{
     	        e.printStackTrace();
  		}
    }

    /**
     * Rebuilds the named reference table from the selected dataset's entries when item differs
     * from the row last recorded. The rebuild's inserts leave mainVector untouched, because the
     * model listener ignores inserts; afterwards the reference combo is refilled for the dataset's
     * type.
     */
    public void updateNRTable(int item)
    {

      if (item != nrOfDataset)
	  {
	  nrOfDataset = item;
	  nrVector = null;
	  if (datasetListTable.getSelectedRow()>=0)
	    nrVector = (Vector)mainVector.get(datasetListTable.getSelectedRow());
	  if (nrVector != null)
	   {
	    int rc = nrVector.size();
        int rr = namedModel.getRowCount();
        // An open edit is cancelled before the rows go, so the editor cannot write its value into
        // a removed row.
        if (rr > 0 && namedRefTable.getCellEditor()!=null)
            namedRefTable.getCellEditor().cancelCellEditing();
        for (int k = (rr - 1); k >= 0; k--)
                namedModel.removeRow(k);
	    for (int i = 0; i < rc; i++)
		  {
		  String aR[] = (String[])nrVector.get(i);
		  Object[] objs = { aR[0], aR[1], aR[2] };
		  namedModel.addRow(objs);
          }
        updateRefCombo(getDatasetType());
		}
      }
    } // updateNRTable

	/**
	 * Same rebuild without the row check, the editor cancel or the combo refill; with no selection
	 * it reuses the previous nrVector, if one is set.
	 */
	public void updateNRTableForce(int item)
    {
	    nrOfDataset = item;
	    if (datasetListTable.getSelectedRow()>=0)
	       nrVector = (Vector)mainVector.get(datasetListTable.getSelectedRow());
	    if (nrVector != null)
		{
			int rc = nrVector.size();
			int rr = namedModel.getRowCount();
			for (int k = (rr - 1); k >= 0; k--)
				namedModel.removeRow(k);
			for (int i = 0; i < rc; i++)
				{
			  String aR[] = (String[])nrVector.get(i);
			  Object[] objs = { aR[0], aR[1], aR[2] };
			  namedModel.addRow(objs);
				}
		}
    } // updateNRTableForce

    public void validateEntry(){
    
    }  

    /**
     * Each time the panel joins a displayed hierarchy, setButtons enables the wizard's Back, Home
     * and Next buttons.
     */
    public void addNotify()
    {
        super.addNotify();
        setButtons();
    }
	
	public void setButtons(){	
		controlWizardPanel.getBackButton().setEnabled( true );
		controlWizardPanel.getHomeButton().setEnabled( true );
		controlWizardPanel.getNextButton().setEnabled( true );
	}

   /**
    * Copies the row's name cell and stored description into the edit fields, so Modify starts from
    * them; a negative row leaves the fields unchanged.
    */
   public void displayNameandDesc(int selRow)
      {
         if (selRow >= 0)
         {
           String dsName = datasetListTable.getValueAt(selRow,0).toString();
           String dsDesc = descVector.elementAt(selRow).toString();
           nameField.setText(dsName);
           descField.setText(dsDesc);
        }
      }

     /**
      * Cell editor that hands out either a text field or a combo, each driven by an
      * EditorDelegate. The subclasses in initPanel override getTableCellEditorComponent to pick by
      * column, while this base version always returns the text field.
      */
     private class TableRender extends AbstractCellEditor
                         implements TableCellEditor {
           protected EditorDelegate textDelegate;
           protected EditorDelegate comboBoxDelegate;

           protected JTextField textField;
           protected JComboBox comboBox;

           protected int clickCountToStart = 1;
           /**
            * isText picks the active kind: true means the text field's component, value and stop
            * call are used, false the combo's.
            */
           protected boolean isText = true;

		public TableRender() {
			    textField = new JTextField();
			    textDelegate = new EditorDelegate() {
				public void setValue(Object value) {
				    textField.setText((value != null) ? value.toString() : "");
				}

				public Object getCellEditorValue() {
				    return textField.getText();
				}
			    };
			    textField.addActionListener(textDelegate);
				resetCombo();
				isText = true;
		}

		public Component getComponent() {
			if (isText)
			    return textField;
			else
			    return comboBox;
		}

        /**
         * Replaces the combo and its delegate with new ones, so listeners from earlier edits stay
         * on the old combo. The delegate returns the selected item's text, and its
         * shouldSelectCell returns false for a mouse drag.
         */
        public void resetCombo() {
		    comboBox = new JComboBox();
		    comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
		    comboBoxDelegate = new EditorDelegate() {
			public Object getCellEditorValue() {
			    return comboBox.getSelectedItem().toString();
			}
			public boolean shouldSelectCell(EventObject anEvent) {
			    if (anEvent instanceof MouseEvent) {
				MouseEvent e = (MouseEvent)anEvent;
				return e.getID() != MouseEvent.MOUSE_DRAGGED;
			    }
			    return true;
			}
		    };
		    comboBox.addActionListener(comboBoxDelegate);
	    }

		public Component getTableCellEditorComponent(JTable table, Object value,
							 boolean isSelected, int row, int column) {
			    return textField;
		}

		/**
		 * Returns the text field's text or the combo's selected item text, depending on isText.
		 */
		public Object getCellEditorValue() {
			if (isText)
			    return textDelegate.getCellEditorValue();
			else
			    return comboBoxDelegate.getCellEditorValue();
		}

		/**
		 * Stopping fires editingStopped through the active delegate and always reports success; no
		 * value check is made.
		 */
		public boolean stopCellEditing() {
			if (isText)
			    return textDelegate.stopCellEditing();
			else
			    return comboBoxDelegate.stopCellEditing();
		}


		/**
		 * Shared behaviour for both editor kinds: it holds a value, starts editing after
		 * clickCountToStart clicks, and ends editing by firing editingStopped on the enclosing
		 * editor when its component fires an action. Item changes end editing only while the text
		 * editor is active.
		 */
		protected class EditorDelegate implements ActionListener, ItemListener,
	          					     Serializable {
           protected Object value;
		   public Object getCellEditorValue() {
              return value;
		   }

		   public void setValue(Object value) {
              this.value = value;
		   }

		   /**
		    * A mouse event starts editing at clickCountToStart clicks or more, here a single
		    * click; any other event starts it at once.
		    */
		   public boolean isCellEditable(EventObject anEvent) {
              if (anEvent instanceof MouseEvent) {
	               return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart;
               }
              return true;
		   }

		   public boolean stopCellEditing() {
				  TableRender.this.fireEditingStopped();
	              return true;
		   }

           public void actionPerformed(ActionEvent e) {
                  TableRender.this.stopCellEditing();
			}

		   public void itemStateChanged(ItemEvent e) {
		       if (isText)
                  {
		          TableRender.this.stopCellEditing();
                      
		       }
		   } // end method itemStateChanged

		} // end class EditorDelegate
   }  // end class TableRender
}
