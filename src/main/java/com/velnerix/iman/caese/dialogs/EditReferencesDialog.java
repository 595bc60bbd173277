/*
 * Provides a modal dialog that edits the secondary reference relations of one selected CAE model
 * revision or CAE analysis revision. On opening, it reads that revision's item id and revision id
 * and loads its existing relations from the server into a two-column table of display name and
 * "id/rev" text. The user enters or searches for an item revision, picks a relation kind and
 * changes only the table with the add, delete, clear and move buttons. On Ok, every relation of
 * the component's relation types is deleted on the server and the whole table is then written
 * back, so the table holds the full desired state. The relation kinds offered depend on the
 * component: a model revision gets target and source, an analysis revision gets model and result.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Implements ActionListener so one actionPerformed serves every button through its action command,
 * and CAESearchDlgSelection so the search command can pass its chosen item revision back through
 * updateSelectedIRsList.
 */
public class EditReferencesDialog extends AbstractAIFDialog
					implements ActionListener, CAESearchDlgSelection 
{
	/** Separator between item id and revision in the reference table entries */
	private String idRevSeparator		= "/";
	private JButton okButton;
	private JButton cancelButton;
	private JButton searchButton;
	private JButton addButton;
	private JButton deleteButton;
	private JButton clearButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JLabel infoLabel;
	private JLabel itemidLabel;
	private JLabel reftypeLabel;
	private JLabel caditemidLabel;
	private JLabel refListLabel;
	private JComboBox reftypeField;
	private JComboBox analReftypeField;
	private JTextField refItemIdField;
	private JTextField refItemRevField;
	private JTable refTable;
	private String[] colNames = { "Reference Type", "Reference Item Revision" };
	/**
	 * Parallel to relationNames: relationTypes[i] is the server relation type shown to the user as
	 * relationNames[i], and both are set in the constructor to the model or the analysis pair.
	 */
	private String[] relationTypes;
	private String[] relationNames;
	/**
	 * The display names below are also matched by literal string in actionPerformed, getData and
	 * the check methods, so renaming one means changing those comparisons too.
	 */
	private String[] modelRelationNames = { "Target Product", "Source Representation" }; 
	private String[] analRelationNames = { "Model reference", "Result reference" }; 
	/**
	 * Server relation types in the same order as the display names above, so index 0 of each array
	 * maps to index 0 of the other.
	 */
	private String[] modelRelationTypes = { "TC_CAE_Target", "TC_CAE_Source" }; 
	private String[] analRelationTypes = { "TC_CAE_Defining", "TC_CAE_Results" }; 	
	private DefaultTableModel model;
	private JScrollPane scrollPane;
	/**
	 * Row count of the table model, refreshed after each add, delete, clear or load to decide
	 * whether the clear button stays enabled.
	 */
	private int rowcount;
	private ListSelectionModel rowSM;
	private JPanel mainPanel;
	private JPanel dataPanel;
	private JPanel refTablePanel;
	private JPanel refListPanel;
	private JPanel refButPanel;
	private JPanel editPanel;
	private JPanel updownPanel;
	private JPanel buttonPanel;
	private JPanel refDetailsPanel;
	/**
	 * Item id and revision id of the edited component, read in createDialog and passed to every
	 * server call that reads, deletes or sets relations.
	 */
	protected String caeModelId = null;
	protected String caeModelRev = null;
	protected String relationType = null;
	protected String derCADId = null;
	protected String derCADRev = null;
	protected StringBuffer derCADIdBuf;
	protected StringBuffer derCADRevBuf;
	protected IMANComponent newComp = null;
	protected int numRelations = 0;
	protected IMANSession session = null;
	protected com.velnerix.aif.AIFDesktop desktop = null;
	protected java.awt.Frame parent = null;
	private com.velnerix.util.Registry appReg;
	private InterfaceAIFComponent comp;
	/**
	 * Per-type counts and vectors of "id/rev" strings, rebuilt by getData from the table and read
	 * by addReferences.
	 */
	private int noOfDerRefs = 0;
	private int noOfSrcRefs = 0;
	private int noOfDefRefs = 0;
	private int noOfResRefs = 0;
	private Vector derRefsVector;
	private Vector srcRefsVector;
	private Vector defRefsVector;
	private Vector resRefsVector;
	/**
	 * Set by detachReferences or addReferences when a server call throws, and checked by the Ok
	 * handler to keep the dialog open.
	 */
	private boolean refUpdateFailed = false;
		
	/**
	 * Only compArray[0] is used: its session becomes the dialog's session and its type picks the
	 * relation kinds before createDialog builds the UI.
	 */
	public EditReferencesDialog(Frame parent, InterfaceAIFComponent[] compArray ) 
	{
		super( parent, true );
		this.session = (IMANSession) compArray[0].getSession();
		this.parent = parent;
		this.comp = compArray[0];
		
		// desktop is set only when the parent frame is an AIFDesktop; the Ok handler's panel
		// refresh and several message boxes rely on it.
		if (parent instanceof AIFDesktop)
			desktop = (AIFDesktop) parent;

		appReg = com.velnerix.util.Registry.getRegistry( this );
		
		// check the Selected Component Type
		if( comp instanceof IMANComponentCAEModelItemRevision)
		{
			// A model revision gets the target/source pair; the order must match the combo box and
			// the mapping in populateExistingReferences.
			relationTypes = modelRelationTypes;
			relationNames = modelRelationNames;
		}
		else if( comp instanceof IMANComponentCAEAnalysisRevision)
		{
			relationTypes = analRelationTypes;
			relationNames = analRelationNames;
		}
				
		// Built last, because createDialog fills the combo box from relationNames and loads
		// existing relations, which need the arrays chosen above.
		createDialog();
	}

	
	private void createDialog() 
    {
		
		setPersistentDisplay( true );
		setOptimalDisplay( true );
		setTitle( appReg.getString("editRefDialog.TITLE") );
	    
		infoLabel = new JLabel( appReg.getString("editRefDialog.LABEL"),
							  	appReg.getImageIcon("info.ICON"),
							  	SwingConstants.LEFT );
		infoLabel.setForeground( Color.blue );
		mainPanel 	 		= new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
		getContentPane().add( mainPanel );
	
		dataPanel 	 		= new JPanel( new PropertyLayout( 5, 10, 2, 2, 15, 15 ) );
		refDetailsPanel		= new JPanel( new HorizontalLayout() );
		refTablePanel		= new JPanel();
		refListPanel 		= new JPanel( new PropertyLayout( 2, 2, 2 , 2, 2, 2 ) );
		refButPanel	 		= new JPanel( new PropertyLayout( 2, 9, 2, 2, 2, 2 ) );
		editPanel			= new JPanel( new PropertyLayout( 2, 1, 2, 2, 2, 2 ) );
		updownPanel			= new JPanel( new PropertyLayout( 2, 1, 2, 2, 2, 2 ) );
		buttonPanel 		= new JPanel( new ButtonLayout( ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 10 ) );
	    
		
		reftypeLabel	= new JLabel( (new StringBuffer().append( appReg.getString("refType.LABEL")).append(" :")).toString() );
		caditemidLabel 	= new JLabel((new StringBuffer().append(appReg.getString("refIdRev.LABEL")).append(" :")).toString());
		refListLabel 	= new JLabel((new StringBuffer().append(appReg.getString("refList.LABEL")).append(" :")).toString());

		reftypeField 		= new JComboBox();
		analReftypeField	= new JComboBox();
		// Both text fields use the server's encoding with a 32-character limit, so typed ids and
		// revisions are constrained the same way.
		String encoding 	= com.velnerix.iman.kernel.IMANSession.getServerEncodingName(session);
		FilterDocument doc 	= new FilterDocument(32,  encoding);
		refItemIdField 		= new iTextField(doc, "", 15, 32, false, null);
		FilterDocument doc1 = new FilterDocument(32, encoding);
		refItemRevField 	= new iTextField(doc1, "", 4, 32, false, null);
		try
		{
			// If reading these properties fails, the error is shown modally and the dialog
			// continues with whatever values were set before the exception.
			caeModelId 		= comp.getProperty("item_id");
			caeModelRev 	= comp.getProperty("item_revision_id");
		}
		catch( Exception e )
		{
			MessageBox mb = new MessageBox( parent, e );
			mb.setModal( true );
			mb.setVisible( true );
		}
		
		// Combo items are added in relationNames order, so the selected string is the display name
		// later compared in the add handler.
		for( int j = 0; j<relationNames.length; j++ )
		{
			reftypeField.addItem( relationNames[j] );
		}
		
		// load the search button
		searchButton = new JButton("Search" , appReg.getImageIcon( "search.ICON" ) );  
		searchButton.setActionCommand( "Search" );
		searchButton.setMargin( new Insets( 1, 1, 1, 1 ));
		searchButton.addActionListener( this );
		searchButton.setEnabled( true );
		
		// Load the ADD button
		addButton = new JButton( appReg.getImageIcon( "add.ICON" ) );  
		addButton.setActionCommand( "add" );
		addButton.setMargin( new Insets( 0, 0, 0, 0 ));
		addButton.setToolTipText( appReg.getString("add.TIP") );
		addButton.addActionListener( this );
		addButton.setEnabled( true );
		
		// Load the Delete button
		deleteButton = new JButton( appReg.getImageIcon( "delete.ICON" ) );  
		deleteButton.setActionCommand( "delete" );
		deleteButton.setMargin( new Insets( 0, 0, 0, 0 ));
		deleteButton.setToolTipText( appReg.getString("delete.TIP") );
		deleteButton.addActionListener( this );
		deleteButton.setEnabled( false );		
		
		// Load the clear button
		clearButton = new JButton( appReg.getImageIcon( "clear.ICON" ) );  
		clearButton.setActionCommand( "clear" );
		clearButton.setMargin( new Insets( 0, 0, 0, 0 ));
		clearButton.setToolTipText( appReg.getString("clear.TIP") );
		clearButton.addActionListener( this );
		clearButton.setEnabled( false );
		
		// Load the moveUp button
		moveUpButton = new JButton( appReg.getImageIcon( "moveUp.ICON" ) );  
		moveUpButton.setActionCommand( "moveUp" );
		moveUpButton.setMargin( new Insets( 0, 0, 0, 0 ));
		moveUpButton.setToolTipText( appReg.getString("moveUp.TIP") );
		moveUpButton.addActionListener( this );
		moveUpButton.setEnabled( false );
		
		// Load the moveDown button
		moveDownButton = new JButton( appReg.getImageIcon( "moveDown.ICON" ) );  
		moveDownButton.setActionCommand( "moveDown" );
		moveDownButton.setMargin( new Insets( 0, 0, 0, 0 ));
		moveDownButton.setToolTipText( appReg.getString("moveDown.TIP") );
		moveDownButton.addActionListener( this );
		moveDownButton.setEnabled( false );

		okButton		= new JButton( "Ok" );
		okButton.addActionListener( this );
		
		cancelButton 	= new JButton( "Cancel"  );
		cancelButton.addActionListener( this );
		
		// Build the reference id/revision panel
		refDetailsPanel.add( "left.nobind", refItemIdField );
		refDetailsPanel.add( "left", new JLabel( idRevSeparator ));
		refDetailsPanel.add( "left.nobind", refItemRevField );
		refDetailsPanel.add( "left", searchButton );
		
		//Build dataPanel
		dataPanel.add("1.1.right.center.preferred.preferred", reftypeLabel);
		dataPanel.add("1.2.left.center.preferred.preferred", reftypeField);
		dataPanel.add("2.1.right.center.preferred.preferred", caditemidLabel);
		dataPanel.add("2.2.left.center.preferred.preferred", refDetailsPanel);
		
		// isCellEditable returns false for both of the table's two columns, so rows change only
		// through the buttons and never by typing in a cell.
		model = new DefaultTableModel(colNames, 0)
		{
			public boolean isCellEditable(int rowIndex, int mColIndex) 
		    {
				return (mColIndex == 0 || mColIndex == 1) ? false : true;
		    }
		};
		
		refTable = new JTable( model );
		// Multiple intervals can be selected, so the listener below checks contiguity before
		// enabling the move buttons.
		refTable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		rowSM = refTable.getSelectionModel();
		rowSM.addListSelectionListener(
						new ListSelectionListener() 
						{
							// Runs on each selection change. Delete follows "any row selected",
							// clear follows "table not empty", and the move buttons follow the
							// position of a contiguous block.
							public void valueChanged(ListSelectionEvent e)
							{
								// check for a contiguous selection
								boolean isContiguousSelection = true;
								int[] selectedRows = refTable.getSelectedRows();
								// Adjacent selected indices must differ by one; for example
								// [2,3,5] fails at 3+1 != 5, so the move buttons are disabled.
								for (int i = 0; i < selectedRows.length-1; i++)
								{
							         if ((selectedRows[i]+1) != selectedRows[i+1])
							         {
							        	 isContiguousSelection = false;
							         }
							    }
								int selectedRowCount = refTable.getSelectedRowCount(); 
								boolean sel = (selectedRowCount > 0);
								deleteButton.setEnabled( sel );
								
								// If the table has rows, let them clear it out.
								clearButton.setEnabled( refTable.getRowCount() > 0 );
								
								// make sure the rows are contiguous
								int numRows = model.getRowCount();
								// With 5 rows, selecting rows 1..2 enables both moves, rows 3..4
								// enable only up, rows 0..1 enable only down, and rows 0..4 enable
								// neither.
								if (selectedRows.length > 0 && isContiguousSelection)
								{
									// set the move buttons based on the row selection										
									int row = refTable.getSelectedRow();
									int firstRow = selectedRows[0];
									int lastRow = selectedRows[selectedRows.length-1];
									
									if (firstRow > 0 && lastRow == numRows-1) // last row
									{
										moveUpButton.setEnabled(true);
										moveDownButton.setEnabled(false);
									}
									else if (firstRow > 0 && lastRow < numRows-1)
									{
										moveUpButton.setEnabled(true);
										moveDownButton.setEnabled(true);
									}
									else if (firstRow == 0)
									{
										if (lastRow == numRows-1) // first and last of table selected
										{
											moveUpButton.setEnabled(false);
											moveDownButton.setEnabled(false);
										}
										else // first row selected
										{
											moveUpButton.setEnabled(false);
											moveDownButton.setEnabled(true);
										}
									}
								}
								else
								{
									moveUpButton.setEnabled(false);
									moveDownButton.setEnabled(false);
								}
							}
						});
		
		scrollPane = new JScrollPane( refTable );
		refTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
		refTablePanel.add( scrollPane, BorderLayout.CENTER );
		
		editPanel.add("1.1.right.center.preferred.preferred", addButton );
        editPanel.add("2.1.right.center.preferred.preferred", deleteButton );
        editPanel.add("3.1.right.center.preferred.preferred", clearButton );
        
        
        updownPanel.add("1.1.right.center.preferred.preferred", moveUpButton );
        updownPanel.add("2.1.right.center.preferred.preferred", moveDownButton );
        
        refButPanel.add("1.1.right.center.preferred.preferred", editPanel );
        refButPanel.add("2.1.right.center.preferred.preferred", updownPanel );
        
        refListPanel.add("1.1.left.center.preferred.preferred", refListLabel );
        refListPanel.add("2.1.left.center.preferred.preferred", refTablePanel );
        refListPanel.add("2.2.left.center.preferred.preferred", refButPanel );
		
		// Button panel
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		
		// Put each panel on the main panel
		mainPanel.add( "top.nobind.left.top", infoLabel );
		mainPanel.add( "top.bind", new Separator() );
		mainPanel.add( "top.nobind.center.center", dataPanel );
		mainPanel.add( "top.nobind.center.center", refListPanel );
		mainPanel.add( "top.bind", new Separator() );
		mainPanel.add( "top.nobind.center.center", buttonPanel );

		// The fixed size set after pack replaces the packed size. Existing references are loaded
		// only after the table model exists, since populateExistingReferences adds rows to it.
		pack(); 
		centerToScreen( 1.0, 1.0 );
		setSize( 375, 275 );
		
		// to Populate existing secondary relations
		populateExistingReferences();
	
	}
	
	/*****************************************************
	 * Description: Handle button actions
	 ******************************************************/
	public void actionPerformed(ActionEvent ae) 
    {
    	// Ok, Cancel and Search are tested with separate if statements, while add, delete, clear,
    	// moveUp and moveDown form one else-if chain.
    	String action = ae.getActionCommand();
		if( action.equals( "Ok" ) == true )
		{
			// Ok first deletes all relations of the component's types, then sets the table's
			// contents, so the server ends up matching the table; removed rows are dropped because
			// they are simply not re-added.
			rowcount = model.getRowCount();
			refUpdateFailed = false;
			detachReferences();
			if( !refUpdateFailed )
				addReferences();
			// On either failure the error was already posted and the dialog stays open with its
			// table intact, so the user can retry or cancel.
			if( refUpdateFailed )
				return;
			setVisible( false );
			dispose();
			
			// refresh the ModelPanel associated for the attachments
			AbstractHolderPanel mainPanel = ((CAESEApplication)desktop.getCurrentApplication()).getActivePanel();
			if ( mainPanel instanceof ModelPanel)
			{
				mainPanel.getDataPanel().getPanelManager().getDataPanel("Attachments")
						.updateSelection( mainPanel.getTargetContexts() );
			}
			else if( mainPanel instanceof AnalysisPanel )
			{
				mainPanel.refresh();
			}
			
		}
		// a Cancel closes the dialog with removing the dialog from memory
		if( action.equals( "Cancel" ) == true )
		{
			setVisible( false );
			dispose();
		}
		if ( action.equals("Search") )
		{
			invokeSearch();
		}
		if ( action.equals("add") )
		{
			// updateRow stays -1 to append a new row, becomes a row index to replace that row's
			// reference, or -2 when the user declines a replacement.
			int updateRow = -1;
			String refId 		= getCadId();
			String refRev 		= getCadRev();
			String refType		= getRefType();
			// The table stores references as id, separator and revision; for example id A100 and
			// revision B give "A100/B", which addReferences later splits back apart.
			String pRelRefId =  (new StringBuffer(refId).append(idRevSeparator).append( refRev)).toString();
			// The id is checked before the revision, so with both fields empty only the missing-id
			// warning is shown.
			if(refId.length() == 0)
			{
				MessageBox.post( parent,
						appReg.getString("nullCAERefId"), 
						appReg.getString("editRefDialog.TITLE"),
						MessageBox.WARNING );
				return;
			}
			else if( refRev.length() == 0)
			{
				MessageBox.post(parent,				
						appReg.getString("nullCAERefRev"),
						appReg.getString("editRefDialog.TITLE"),
						MessageBox.WARNING );
				return;
			}
			// Add the reference
			else
			{			
				// check the CAD Id & check the IR of the CAD Id is present or not
				// if present return true else return false
				boolean exists = validateCADId();
				// Reached only when the server finds the typed id and revision as an item
				// revision.
				if( exists == true )
				{
					// Check for Duplicate Secondary Revision relation
					boolean duplicateModelRef = false;
					// Only Target Product rows are checked for exact duplicates, by
					// case-insensitive comparison of both the type and the "id/rev" text; the
					// other kinds allow one row and ask to replace it instead.
					if( refType.equalsIgnoreCase("Target Product") )
					{
						int rows = model.getRowCount();
						for( int i=0; i<rows; i++ )
						{
							String relType = (String)model.getValueAt(i, 0);
							String relRef = (String)model.getValueAt(i, 1);
							if( refType.equalsIgnoreCase(relType) && 
									pRelRefId.equalsIgnoreCase(relRef) )
							{
								duplicateModelRef = true;
								break;
							}
						}
					}
					// Check whether SourceReference is present or not
					if( refType.equalsIgnoreCase("Source Representation"))
					{
						// -2 means an existing source row was found and the user declined
						// replacing it, so the input is cleared and nothing is added.
						updateRow = checkSourceReference();
						if( updateRow == -2 )
						{
							refItemIdField.setText("");
							refItemRevField.setText("");
							return;
						}
					}
					if( refType.equalsIgnoreCase("Model reference") )
					{
						// A second server lookup fetches the revision object so its class can be
						// checked; a model reference must point to a CAE model revision.
						IMANComponentItemRevision modelIR = getItemRevComponent();
						
						if( modelIR instanceof IMANComponentCAEModelItemRevision )
						{
							updateRow = checkDefinitionReference();
							if( updateRow == -2)
							{
								refItemIdField.setText("");
								refItemRevField.setText("");
								return;
							}
						}
						else
						{
							MessageBox.post(parent, 
									appReg.getString("invalidModelItemRev"), 
									appReg.getString("editRefDialog.TITLE"),
									MessageBox.WARNING );
							refItemIdField.setText("");
							refItemRevField.setText("");
							return;
						}
						
					}
					if( refType.equalsIgnoreCase("Result reference"))
					{
						// A result reference must point to a CAE result revision; any other
						// revision class is rejected with a warning.
						IMANComponentItemRevision modelIR = getItemRevComponent();
						if( modelIR instanceof IMANComponentCAEResultItemRevision )
						{
							updateRow = checkResultsReference();
							if( updateRow == -2)
							{
								refItemIdField.setText("");
								refItemRevField.setText("");
								return;
							}
						}
						else
						{
							MessageBox.post(parent, 
									appReg.getString("invalidResultItemRev"), 
									appReg.getString("editRefDialog.TITLE"),
									MessageBox.WARNING );
							refItemIdField.setText("");
							refItemRevField.setText("");
							return;
						}
					}
					// A replacement overwrites only the id/rev column of the chosen row, keeping
					// its type and position; otherwise a new row goes to the end.
					if( !duplicateModelRef)
					{
						Object[] rowData = new Object[] { refType, pRelRefId };
						if( updateRow >=0 )
						{
							model.setValueAt( pRelRefId , updateRow, 1 );
						}
						else
							model.addRow( rowData );
						rowcount = model.getRowCount();
						if( rowcount >= 1 )
						{
							clearButton.setEnabled(true);
						}
					}
					else
					{
						MessageBox.post(parent, 
								appReg.getString("dupIRRefWarning"), 
								appReg.getString("editRefDialog.TITLE"),
								MessageBox.WARNING );
						refItemIdField.setText("");
						refItemRevField.setText("");
					}
				}
				else
				{
					MessageBox.post(parent, 
							appReg.getString("invalidCAERefIR"), 
							appReg.getString("editRefDialog.TITLE"),
							MessageBox.WARNING );
					refItemIdField.setText("");
					refItemRevField.setText("");
				}
			}
		}	
		else if ( action.equals("delete") )
		{
			// getSelectedRow returns the lowest selected index and removing a row shifts the
			// selection, so each pass deletes the next selected row; for example with rows [1,3]
			// selected, row 1 is removed, the old row 3 becomes index 2 and is removed next.
			int[] selRows = refTable.getSelectedRows();
			for (int row = 0; row < selRows.length; row++ )
			{
				model.removeRow( refTable.getSelectedRow() );
			}
			deleteButton.setEnabled(false);
			refTable.clearSelection();
			rowcount = model.getRowCount();
			if( rowcount == 0 )
			{
				clearButton.setEnabled( false );
			}
		}
		else if ( action.equals("clear") )
		{
			rowcount = model.getRowCount();
			// Rows are removed from the last index down so the indices still to be removed do not
			// shift.
			for( int i= rowcount-1; i>=0; i-- )
				model.removeRow(i);
			clearButton.setEnabled( false );
			deleteButton.setEnabled(false);
			searchButton.setEnabled( true );
		}			
		else if ( action.equals("moveUp") )
		{
			// These handlers run only when the selection listener enabled the button, which
			// requires a non-empty contiguous block that is not already at the table's edge.
			int[] selectedRows = refTable.getSelectedRows();
			int firstRow = selectedRows[0];
			int lastRow = selectedRows[selectedRows.length-1];
			int targetIndex = firstRow-1;
			// moveRow moves the block firstRow..lastRow to start at targetIndex; for example with
			// rows 2..3 and target 1, the old row 1 ends up at index 3. Clearing the selection
			// then disables the move buttons through the listener.
			model.moveRow(firstRow, lastRow, targetIndex);
			refTable.clearSelection();
		}
		else if ( action.equals("moveDown") )
		{
			int[] selectedRows = refTable.getSelectedRows();
			int firstRow = selectedRows[0];
			int lastRow = selectedRows[selectedRows.length-1];
			// Moving rows 1..2 to start at 2 places the old row 3 at index 1, shifting the block
			// down by one.
			int targetIndex = firstRow+1;
			model.moveRow(firstRow, lastRow, targetIndex);
			refTable.clearSelection();
		}			
	}
	
	/**
	 * Returns the ItemRevision identified by the
	 * item id and revision text fields
	 * 
	 * @return IMANComponentItemRevision, or null if not found
	 */
	private IMANComponentItemRevision getItemRevComponent()
	{
		// Returns null both when the "ItemRevision" type component is absent and when the lookup
		// throws, so callers cannot tell a failed lookup from a missing revision.
		IMANComponentItemRevision itemRev = null;
		String refid = getCadId();
		String refrev = getCadRev();
		try
		{
			IMANComponentItemRevisionType iman_itemrevtype =
						(IMANComponentItemRevisionType)session.getTypeComponent( "ItemRevision" );
			if( iman_itemrevtype != null )
				itemRev =
								iman_itemrevtype.findRevision( refid, refrev );
		}
		catch (com.velnerix.iman.kernel.IMANException ue)
		{
			itemRev= null;
		}
		return itemRev;
	}

	public String getCadId()
	{
		return( refItemIdField.getText() );
	}
	public String getCadRev()
	{
		return( refItemRevField.getText() );
	}
	public String getRefType()
	{
		return( (String)reftypeField.getSelectedItem() );
	}
		
	/**
	 * Performs the same lookup as getItemRevComponent but returns only whether a revision was
	 * found; any exception counts as not found.
	 */
	public boolean validateCADId()
    {
		boolean exists = false;
		IMANComponentItemRevision itemRev = null;
		String refid = getCadId();
		String refrev = getCadRev();
		try
		{
			IMANComponentItemRevisionType iman_itemrevtype =
						(IMANComponentItemRevisionType)session.getTypeComponent( "ItemRevision" );
			if( iman_itemrevtype != null )
				itemRev =
								iman_itemrevtype.findRevision( refid, refrev );
		}
		catch (com.velnerix.iman.kernel.IMANException ue)
		{
			itemRev= null;
			exists = false;
		}
		if( itemRev != null )
		{
			exists = true;
		}
		return exists;
	}
	
	/**
	 * Because the dialog is created modal, setVisible blocks the caller until the dialog is hidden
	 * by Ok or Cancel.
	 */
	public void run()
    {
		setVisible( true );
    }
	/**
	 * Sorts the table rows into one vector per relation. addReferences reads the noOf*Refs
	 * counters as the vector sizes. The vectors and counters are rebuilt on each call. Rows whose
	 * type is none of the four names are skipped.
	 */
	public void getData()
    {
		String itemRef = null; 
		
		noOfDerRefs = 0;
		noOfSrcRefs = 0;
		noOfDefRefs = 0;
		noOfResRefs = 0;
		derRefsVector = new Vector(0,1);
		srcRefsVector = new Vector(0,1);
		defRefsVector = new Vector(0,1);
		resRefsVector = new Vector(0,1);
		
		int rows = model.getRowCount();
		for( int i=0; i<rows; i++ )
		{            
			// Writes to the shared relationType field, which detachReferences and
			// populateExistingReferences also overwrite, so its value after any of them is only
			// the last row's type.
			relationType =(String)( model.getValueAt(i, 0));
			itemRef = (String)(model.getValueAt(i, 1));
			
			if( relationType.equalsIgnoreCase("Target Product") )
			{
				noOfDerRefs++;
				derRefsVector.add( itemRef );
			}
			else if( relationType.equalsIgnoreCase("Source Representation") )
			{
				noOfSrcRefs++;
				srcRefsVector.add( itemRef );
			}
			else if( relationType.equalsIgnoreCase("Model reference") )
			{
				noOfDefRefs++;
				defRefsVector.add( itemRef );
			}
			else if( relationType.equalsIgnoreCase("Result reference") )
			{
				noOfResRefs++;
				resRefsVector.add( itemRef );
			}
		}
    }
	
    /**
     * Builds the argument arrays for setRelations: relNames and numRefs have one slot per
     * non-empty relation type, while primRefIds and primRefRevs hold every reference in one flat
     * list, grouped in the same order.
     */
    public void addReferences() 
    {
    	int t=0;
    	int relationCount = 0;
		int secondRefCount = 0;
		int a=0;
		String[] itRef = null;
		
		// get the secondary revision relations to attach
		getData();		
		
		// For example, a model revision table with two Target Product rows and one Source
		// Representation row gives relationCount 2 and secondRefCount 3, with relNames
		// [TC_CAE_Target, TC_CAE_Source] and numRefs [2, 1].
		if (noOfDerRefs > 0) relationCount++;
		if (noOfSrcRefs > 0) relationCount++;
		if (noOfDefRefs > 0) relationCount++;
		if (noOfResRefs > 0) relationCount++;
		
		secondRefCount = (noOfDerRefs +  
						noOfSrcRefs +
						noOfDefRefs +
						noOfResRefs);
		
		int numRefs[] 
				= new int[relationCount];
		String[] relNames = new String[relationCount]; 
		// Index a runs across all groups, so numRefs[k] entries after the earlier groups' entries
		// belong to relNames[k].
		String[] primRefIds = new String[secondRefCount];
		String[] primRefRevs = new String[secondRefCount];
		
		if (noOfDerRefs > 0)
		{
			relNames[t] = "TC_CAE_Target";
			numRefs[t] = noOfDerRefs; 
			for( int i=0; i<noOfDerRefs;i++)
			{
				// String.split takes a regular expression, but "/" has no special meaning there,
				// so "A100/B" yields id "A100" and revision "B".
				itRef 	= ((String)derRefsVector.get(i)).split( idRevSeparator );
				primRefIds[a] = itRef[0];
				primRefRevs[a] = itRef[1];
				a++;
			}
			t++;
		}
		if (noOfSrcRefs > 0)
		{
			relNames[t] = "TC_CAE_Source";
			numRefs[t]	= noOfSrcRefs;
			
			for( int i=0; i<noOfSrcRefs;i++)
			{
				itRef 	= ((String)srcRefsVector.get(i)).split( idRevSeparator );
				primRefIds[a] = itRef[0];
				primRefRevs[a] = itRef[1];
				a++;
			}
		}
		if (noOfDefRefs > 0)
		{
			relNames[t] = "TC_CAE_Defining";
			numRefs[t]	= noOfDefRefs;
			
			for( int i=0; i<noOfDefRefs;i++)
			{
				itRef 	= ((String)defRefsVector.get(i)).split( idRevSeparator );
				primRefIds[a] = itRef[0];
				primRefRevs[a] = itRef[1];
				a++;
			}		
			
			t++;
		}
		if (noOfResRefs > 0)
		{
			relNames[t] = "TC_CAE_Results";
			numRefs[t]	= noOfResRefs;
			
			for( int i=0; i<noOfResRefs;i++)
			{
				itRef 	= ((String)resRefsVector.get(i)).split( idRevSeparator );
				primRefIds[a] = itRef[0];
				primRefRevs[a] = itRef[1];
				a++;
			}		
			
		}
		
		// With an empty table no server call is made; since the Ok handler has already deleted the
		// relations, the component is left with none of these types.
		if (secondRefCount > 0 ) 
        {
		    try 
		    {
		    	// The server type component is chosen by the edited component's class, and the
		    	// same item id and revision read in createDialog identify the target.
		    	if( comp instanceof IMANComponentCAEModelItemRevision)
		    	{
		    		IMANComponentCAEModelItemRevisionType mTC = 
				            (IMANComponentCAEModelItemRevisionType) this.session.getTypeComponent("CAEModelRevision");
		            mTC.setRelations( caeModelId, caeModelRev, relNames, numRefs, primRefIds, primRefRevs);
		    	}
		    	else if( comp instanceof IMANComponentCAEAnalysisRevision)
		    	{
		    		IMANComponentCAEAnalysisRevisionType mTC = 
				            (IMANComponentCAEAnalysisRevisionType) this.session.getTypeComponent("CAEAnalysisRevision");
		            mTC.setRelations( caeModelId, caeModelRev, relNames, numRefs, primRefIds, primRefRevs);
		    	}
		    }
		    catch (IMANException ue) 
		    {
		        MessageBox.post( this.desktop, ue);
		        refUpdateFailed = true;
		    }
		}
		
	} 
	
    /**
     * Fills the table from the server once, when the dialog is built; the server returns three
     * parallel lists indexed alike.
     */
    public void populateExistingReferences() 
	{
		int i=0;
		ArrayList relTypes = new ArrayList();
		ArrayList primRevIds = new ArrayList();
		ArrayList primRevRevs = new ArrayList();
    	try
        {
    		if( comp instanceof IMANComponentCAEModelItemRevision )
    		{
    			IMANComponentCAEModelItemRevisionType typeClass = (IMANComponentCAEModelItemRevisionType) this.session.getTypeComponent( "CAEModelRevision" );
    			typeClass.getAllSecondaryRevisionRelations( caeModelId, caeModelRev, relTypes, primRevIds, primRevRevs );
    		}
    		else if( comp instanceof IMANComponentCAEAnalysisRevision )
    		{
    			IMANComponentCAEAnalysisRevisionType typeClass = (IMANComponentCAEAnalysisRevisionType) this.session.getTypeComponent( "CAEAnalysisRevision" );
    			typeClass.getAllSecondaryRevisionRelations( caeModelId, caeModelRev, relTypes, primRevIds, primRevRevs );
    		}
        
    		// Each server relation type is replaced by its display name when it matches one of
    		// relationTypes case-insensitively; otherwise the row keeps the raw type name.
    		for( i=0; i<relTypes.size(); i++ )
    		{
    			relationType = relTypes.get(i).toString();
    			for( int r=0; r<relationTypes.length; r++ )
    			{
    				if( relationType.equalsIgnoreCase( relationTypes[r] ))
    					relationType = relationNames[r];
    			}
    			// Relations of the type IMAN_based_on are never shown, and entries whose id or
    			// revision is null are also left out.
    			if( !relationType.equalsIgnoreCase("IMAN_based_on") )
    			{
		    		if( (primRevIds.get(i)) != null && (primRevRevs.get(i)) != null )
		    		{
			    		String relRefId = new StringBuffer( primRevIds.get(i).toString()).append(idRevSeparator).append( primRevRevs.get(i).toString()).toString();
			    		Object[] rowData = new Object[] { relationType, relRefId };
						model.addRow( rowData );
	    				rowcount = model.getRowCount();
	    				if( rowcount >= 1 )
	    				{
	    					clearButton.setEnabled(true);
	    				}
		    		}
    			}
    		}
        }
        catch (IMANException ue)
        {
            MessageBox.post( this.desktop, ue);
        }
		
	}
    
    /**
     * Deletes every relation of each of the component's two relation types on the server, one call
     * per type, in relationTypes order.
     */
    public void detachReferences()
    {
    	int i=0;
    	
    	// A failure on one relation type is reported, and the remaining types are not touched.
    	for( i=0; i<relationTypes.length; i++ )
    	{
    		relationType = relationTypes[i]; // Get relation type
    		try
	        {
	    		if( comp instanceof IMANComponentCAEModelItemRevision )
	    		{
	    			IMANComponentCAEModelItemRevisionType typeClass = (IMANComponentCAEModelItemRevisionType) this.session.getTypeComponent( "CAEModelRevision" );
	    			typeClass.deleteRelations( caeModelId, caeModelRev, relationType );
	    		}
	    		else if( comp instanceof IMANComponentCAEAnalysisRevision )
	    		{
	    			IMANComponentCAEAnalysisRevisionType typeClass = (IMANComponentCAEAnalysisRevisionType) this.session.getTypeComponent( "CAEAnalysisRevision" );
	    			typeClass.deleteRelations( caeModelId, caeModelRev, relationType );
	    		}
	        }
	        catch (IMANException ue)
	        {
	            MessageBox.post( this.desktop, ue);
	            refUpdateFailed = true;
	            return;
	        }
    	}
    }
    
    /**
     * Checks the table for an existing Source reference and,
     * if one is found, asks whether to replace it.
     * 
     * @return the row to replace, -2 if the user declined, else -1
     */
    private int checkSourceReference()
	{
		// Each matching row triggers its own prompt and the last answer wins; for example with two
		// source rows answered YES then NO, the result is -2. An answer that is neither YES nor NO
		// leaves the previous value.
		int updateRow = -1;
		int rowCount = model.getRowCount();
		for( int i=0; i<rowCount; i++ )
		{
			String relType = model.getValueAt(i, 0).toString();
			if( relType.equalsIgnoreCase("Source Representation") )
			{
				int response = ConfirmationDialog.post( desktop, 
						appReg.getString("dupSrcRefWarning"), 
						appReg.getString("duplicateSrcRef"), 
						false );
				if( response == ConfirmationDialog.YES )
					updateRow = i;
				else if( response == ConfirmationDialog.NO ) 
					updateRow = -2;
			}
		}
		return updateRow;
	}

    /**
     * Checks the table for an existing Model (definition) reference and,
     * if one is found, asks whether to replace it.
     * 
     * @return the row to replace, -2 if the user declined, else -1
     */
	private int checkDefinitionReference()
	{
		// Same prompting rules as checkSourceReference, applied to rows of type Model reference.
		int updateRow = -1;
		int rowCount = model.getRowCount();
		for( int i=0; i<rowCount; i++ )
		{
			String relType = model.getValueAt(i, 0).toString();
			if( relType.equalsIgnoreCase("Model reference") )
			{
				int response = ConfirmationDialog.post( desktop, 
						"Duplicate Definition", 
						"Defining ref already exists.  Do you want to replace it?", 
						false );
				if( response == ConfirmationDialog.YES )
					updateRow = i;
				else if( response == ConfirmationDialog.NO ) 
					updateRow = -2;
			}
		}
		return updateRow;
	}

	/**
     * Checks the table for an existing Result reference and,
     * if one is found, asks whether to replace it.
     * 
     * @return the row to replace, -2 if the user declined, else -1
     */
	private int checkResultsReference()
	{
		// Same prompting rules as checkSourceReference, applied to rows of type Result reference.
		int updateRow = -1;
		int rowCount = model.getRowCount();
		for( int i=0; i<rowCount; i++ )
		{
			String relType = model.getValueAt(i, 0).toString();
			if( relType.equalsIgnoreCase("Result reference") )
			{
				int response = ConfirmationDialog.post( desktop, 
						"Duplicate Results Reference", 
						"Results ref already exists.  Do you want to replace it?", 
						false );
				if( response == ConfirmationDialog.YES )
					updateRow = i;
				else if( response == ConfirmationDialog.NO ) 
					updateRow = -2;
			}
		}
		return updateRow;
	}

	/**
	 * Invoke the search command to search for an Item Revision
	 */
	public void invokeSearch()
	{
		Registry registry = Registry.getRegistry(this);
		// The search command is created through the registry with item revision as the search
		// type, single selection and this dialog as the callback; executeModal blocks until the
		// search dialog closes.
		AbstractAIFCommand searchCommand = (AbstractAIFCommand)registry.newInstanceFor("openSearchCommand",
				new Object[]{ parent,
							  session,
							  "ItemRevision",
							  "ItemRevision",
							  CAENavigatorPanelAdapter.SINGLE_SELECTION,
							  this } );
        try
        {
        	searchCommand.executeModal();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            MessageBox.post( this.desktop, ex);
        }       
	}

	/***************************************************************************
	* Implement this method from the CAESearchDlgSelection:
	* fills the id and revision fields from the first selected entry
	**************************************************************************/
	public void updateSelectedIRsList( DefaultListModel model )
	{

		// The parameter shadows the table model field. Only the first entry is read, and it must
		// have the form "id/rev"; the parts fill the id and revision fields, ready for the add
		// button.
		String itemrevid = (String)model.getElementAt(0);
		String[] refId = itemrevid.split( "/" );
		refItemIdField.setText(refId[0]);
		refItemRevField.setText(refId[1]);
		
	}
	
}
