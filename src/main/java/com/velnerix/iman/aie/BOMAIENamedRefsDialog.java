/*
 * Builds the list of files to export for one or more datasets, choosing the behaviour from the
 * AIE_named_refs_to_export preference read through the session. Each constructor stores the
 * datasets, tools, optional item revisions and connection, then runs the whole flow:
 * getNamedRefsToExport either fills namedRefsToExport at once ("all", or any other value including
 * a failed read) or sets showDlg ("select"). In that case initializeDialog builds a table through
 * loadNamedReferences, and the OK handler turns the rows marked yes back into per-dataset arrays.
 * Rows are appended dataset by dataset, and the per-dataset row counters are what let the OK
 * handler map rows back to datasets. Callers read the outcome through isOK and
 * getNamedRefsSelToExport.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinitionType;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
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

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class BOMAIENamedRefsDialog extends AbstractAIFDialog  {
	
	private Frame parent = null;
	private Registry appReg = null;
	private String titleText = null;
	private String fileNameText = null;
	private String typeText = null;
	private String exportFileText = null;
	private String dummyConnectionText = null;
	private String connectionNameText = null;
	private String datasetNameText = null;
	private String itemRevText = null;
	private String optionallySelectText = null;
	private String clickOKToText = null;
	private String yesText = null;
	private String noText = null;

	private ImageIcon openConnectionIcon = null;
	private ImageIcon floppyIcon = null;

	private IMANSession session = null;
	private IMANComponentAppDataModelDefinitionType dataModelType = null;
	/**
	 * Indexed in step with toolComponents, itemRevisions (when given) and namedRefsToExport: every
	 * loop uses the same i for all of them, so the other arrays must be at least as long as this
	 * one.
	 */
	private IMANComponentDataset[] datasetComponents = null;
	private IMANComponentTool[] toolComponents = null;
	private IMANComponentConnection connectionComponent = null;
	/**
	 * Scratch array, overwritten for each dataset by the loops in the dialog, the OK handler and
	 * the preference handling.
	 */
	private IMANComponentImanFile[] imanFiles = null;
	private IMANComponentItemRevision[] itemRevisions = null;
	/**
	 * refListProp, refNameProp, refList and refNames are set per dataset in loadNamedReferences
	 * just before its rows are added, and getNamedRefType reads them during addRow to fill the
	 * type column.
	 */
	private IMANProperty refListProp = null;
	private IMANProperty refNameProp = null;
	private IMANComponent[] refList = null;
	private String[] refNames = null;
	private String datasetName = null;

	// Named refence dlg stuff
	private JTable datasetTable;
	private JScrollPane datasetScrollPane;
	private DatasetTableModel tableModel;
	/**
	 * One inner array per dataset, filled either directly by getNamedRefsToExport or by the OK
	 * handler; after Cancel the inner arrays stay null.
	 */
	private IMANComponentImanFile[][] namedRefsToExport = null;			
	/**
	 * Per dataset, how many times a related dataset's first file was offered to the table; the OK
	 * handler uses it to walk past those rows.
	 */
	private int numRelatedDatasetImanfilesAdded[] = null;
	/**
	 * Per dataset, the rows actually added from its own files, measured as a row-count difference,
	 * so skipped null or primary files are not counted.
	 */
	private int numOwnRowsAdded[] = null;
	/**
	 * True once a result has been built, either straight from the preference or by the OK button;
	 * false on Cancel or when setup fails.
	 */
	private boolean okToProceed = false;
	/**
	 * Set only when the preference equals "select", case-insensitive; decides between showing the
	 * table and disposing at once.
	 */
	private boolean showDlg = false;
	private String[] columnDisplayNames = null;

    // the various column meanings
    private static final int REVDETAILS = 0;
	/**
	 * Column indices into each row's Object[] and into columnDisplayNames; COLUMNS is the length
	 * of both.
	 */
	private static final int NAME = 1;
	private static final int FILENAME = 2;
	private static final int TYPE = 3;
	private static final int EXPORT = 4;

	private static final int COLUMNS = 5;

	/**
	 * Preference name read in getNamedRefsToExport; its value "select" or "all" picks the mode,
	 * and anything else exports only primary files.
	 */
	public static final String AIE_SEL_NAMED_REFS = "AIE_named_refs_to_export";  
	
	// Constructor
	public BOMAIENamedRefsDialog(Frame parent, IMANComponentConnection connection, IMANComponentDataset datasetComponent, IMANComponentTool toolComponent)
	{
		super(parent, true);
		
		// save the parent frame
		this.parent = parent;
		// save the dataset and tool for 1:1
		datasetComponents = new IMANComponentDataset[1];
		// The single-dataset case is wrapped into one-element arrays so the rest of the class runs
		// the same loops as the BOM case; itemRevisions stays null, so no revision details or
		// related datasets are looked up.
		datasetComponents[0] = datasetComponent;
		toolComponents = new IMANComponentTool[1];
		toolComponents[0]= toolComponent;
		
		// save the connection
		connectionComponent = connection;
		
		// save top level named refs
		namedRefsToExport = new IMANComponentImanFile[datasetComponents.length][];
		// A new int array starts at zero, so no explicit clearing loop is needed here.
		numRelatedDatasetImanfilesAdded = new int[datasetComponents.length];
		// get the iman session component
		session = connection.getIMANSession();
		
		try 
		{
			// get the datamodel type
			dataModelType = (IMANComponentAppDataModelDefinitionType)session.getTypeComponent("AppDataModelDefinition");

			// Registry texts must be loaded before initializeDialog, since the column headers, the
			// yes/no values and the labels all come from them.
			initializeRegistryStuff();
			
			getNamedRefsToExport();
			
			// When the preference is not "select", namedRefsToExport is already complete and the
			// dialog is disposed without ever being shown.
			if (showDlg) initializeDialog();
			else disposeDialog();
		}
		catch(IMANException ie) 
		{
			// If the data model type cannot be fetched, nothing has been computed, so okToProceed
			// stays false and isOK reports failure.
			disposeDialog();
			MessageBox.post(this.parent, ie);
		}
	}

	// Constructor for BOM
	public BOMAIENamedRefsDialog(
		Frame parent, 
		IMANComponentConnection connection, 
		IMANComponentItemRevision[] itemRevisions,
		IMANComponentDataset[] datasetComponents, 
		IMANComponentTool[] toolComponents)
	{
		super(parent, true);
		
		// save the parent frame
		this.parent = parent;
		// The caller's arrays are kept as given and indexed together by dataset position.
		this.datasetComponents = datasetComponents;
		this.itemRevisions = itemRevisions;
		this.toolComponents = toolComponents;
		// save the connection
		connectionComponent = connection;
		
		// save top level named refs
		namedRefsToExport = new IMANComponentImanFile[this.datasetComponents.length][];
		numRelatedDatasetImanfilesAdded = new int[this.datasetComponents.length];
		// Counters are cleared before getNamedRefsToExport and loadNamedReferences add to them.
		for (int i=0; i<this.datasetComponents.length; i++)
		{
			numRelatedDatasetImanfilesAdded[i]=0;
		}
		// get the iman session component
		session = connection.getIMANSession();
		
		try 
		{
			// get the datamodel type
			dataModelType = (IMANComponentAppDataModelDefinitionType)session.getTypeComponent("AppDataModelDefinition");

			initializeRegistryStuff();
			
			getNamedRefsToExport();
			
			if (showDlg) initializeDialog();
			else disposeDialog();
		}
		catch(IMANException ie) 
		{
			disposeDialog();
			MessageBox.post(this.parent, ie);
		}
	}

	/**
	 * This method initializes all the text and icon strings needed by the 
	 * panel's UI components.
	 */
	private void initializeRegistryStuff()
	{
		appReg = Registry.getRegistry(this);

		titleText = appReg.getString("namedRefs.TITLE");
		fileNameText = appReg.getString("namedRefsFileName.TEXT");
		typeText = appReg.getString("namedRefsType.TEXT");
		exportFileText = appReg.getString("namedRefsExportFile.TEXT");
		dummyConnectionText = appReg.getString("dummyConnection.TEXT");
		connectionNameText = appReg.getString("connectionName.TEXT");
		datasetNameText = appReg.getString("namedRefsDatasetName.TEXT");
		itemRevText = appReg.getString("exportRevDetails.TEXT");
		optionallySelectText = appReg.getString("bomnamedRefsOptionallySelect.TEXT");
		clickOKToText = appReg.getString("namedRefsClickOKTo.TEXT");
		yesText = appReg.getString("yes.TEXT");
		noText = appReg.getString("no.TEXT");

		openConnectionIcon = appReg.getImageIcon("openConnection.ICON");
		floppyIcon = appReg.getImageIcon("floppy.ICON");

		// Built here because the DatasetTableModel constructor copies these headers, so this must
		// run before the model is created.
		columnDisplayNames= new String[COLUMNS];
		columnDisplayNames[REVDETAILS] = itemRevText;
		columnDisplayNames[NAME] = datasetNameText;
		columnDisplayNames[FILENAME] = fileNameText;
		columnDisplayNames[TYPE] = typeText;
		columnDisplayNames[EXPORT] = exportFileText;
	}
	
	private void initializeDialog()
	{
		// Set dialog properties
		setTitle(titleText);
		
		JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(contentPanel);
	
		JLabel optionallySelectLabel = new JLabel(optionallySelectText);
		JLabel clickOKLabel = new JLabel(clickOKToText);

		// One renderer instance serves the three label columns; it expects JLabel cell values,
		// while TYPE and EXPORT hold Strings and keep the default rendering.
		MyConnectionTableRenderer extra = new MyConnectionTableRenderer();

		tableModel = new DatasetTableModel();

		datasetTable = new JTable(tableModel);
		datasetTable.setPreferredScrollableViewportSize(new Dimension(700, 100));

		// The Export editor offers exactly yesText and noText; the OK handler compares cell text
		// with yesText, so these values must match it.
		String[] display = {yesText, noText};
		JComboBox comboBox = new JComboBox(display);

		ListSelectionModel rowSM = null;
		TableColumn column = null;
			
		column = datasetTable.getColumnModel().getColumn(REVDETAILS);
		column.setCellRenderer(extra);
		column.setPreferredWidth(200);

		column = datasetTable.getColumnModel().getColumn(NAME);
		column.setCellRenderer(extra);
		column.setPreferredWidth(150);

		column = datasetTable.getColumnModel().getColumn(FILENAME);
		column.setCellRenderer(extra);
		column.setPreferredWidth(150);

		column = datasetTable.getColumnModel().getColumn(TYPE);
		column.setPreferredWidth(75);

		column = datasetTable.getColumnModel().getColumn(EXPORT);
		column.setCellEditor(new DefaultCellEditor(comboBox));
		column.setPreferredWidth(75);
		
		datasetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		datasetScrollPane = new JScrollPane(datasetTable);
		datasetScrollPane.setMinimumSize(new Dimension(0, 0));
		
		JPanel namedRefsPanel = new JPanel();
	
		namedRefsPanel.setMinimumSize(new Dimension(0, 0));
		namedRefsPanel.setLayout(new BorderLayout());
		namedRefsPanel.add(datasetScrollPane, BorderLayout.CENTER);

		// Falls back to the registry's dummy connection text when the name property cannot be
		// read.
		String connectionName = dummyConnectionText;
		
		try 
		{
			connectionName = connectionComponent.getProperty("name");
		} 
		catch(Exception e) 
		{
			MessageBox.post(parent, e);
		}
		
		JLabel connectionNameLabel = new JLabel(connectionNameText+"\""+connectionName+"\"", openConnectionIcon, SwingConstants.LEFT);
		
		// bottom panel
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		// Ok button
		JButton okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic((appReg.getString("ok.MNEMONIC")).charAt(0));
		okButton.addActionListener(new ActionListener() {
		
			
			 public void actionPerformed(ActionEvent ae) 
			 {
				// vIdx is a running table row index over all datasets. Rows were added per dataset
				// as own files, then related files, so the counters rebuild the split: with 2 own
				// rows and 1 related for dataset 0 and 3 own for dataset 1, rows 0–1 and 2 belong
				// to dataset 0 and rows 3–5 to dataset 1.
				int j = 0;
				Vector elements = null;
				int vIdx=0;

				// for each dataset involved
				for (int i=0; i<datasetComponents.length; i++)
				{
					// primary file will always be exported
					elements = new Vector();
					
					try 
					{
						// The primary file is always placed first in each dataset's result,
						// whatever the table says, because addRow keeps it out of the table.
						elements.addElement(IMANComponentEncapsulation.getAIEPrimaryFile(datasetComponents[i], toolComponents[i],3,null));

						imanFiles = dataModelType.askSupportedNRsUnderDataset(datasetComponents[i]);
					}
					catch (IMANException ee)
					{
						// If the lookup fails, the dataset's result is built from the marked rows
						// alone.
						MessageBox.post(parent, ee);
					}
					// For each of the elements for the given dataset
					for (j=0; j<numOwnRowsAdded[i]; j++)
					{
						// Don't export the primary file, but add all NRs marked
						if (((tableModel.getValueAt(vIdx, EXPORT)).toString()).equals(yesText))
						{
							// getNamedRefAt returns IMANComponent; the cast at copy time holds
							// because addRow stores only IMANComponentImanFile values.
							elements.addElement(tableModel.getNamedRefAt(vIdx));
						}
						// Increment vector element 
						vIdx++;
					}
					// For each of the related dataset imanfiles for the given dataset
					for (j=0; j<numRelatedDatasetImanfilesAdded[i]; j++)
					{
						// Row in the table
						if (((tableModel.getValueAt(vIdx, EXPORT)).toString()).equals(yesText))
						{
							elements.addElement(tableModel.getNamedRefAt(vIdx));
						}
						// Increment vector element 
						vIdx++;
					}
					// add the vector for this dataset
					int length = elements.size();
					// Copies the collected Vector into a typed array sized to what was actually
					// selected.
					namedRefsToExport[i] = new IMANComponentImanFile[length];
					for (j=0; j<length; j++)
					{
						namedRefsToExport[i][j] = (IMANComponentImanFile)elements.elementAt(j);
					}
				}					
				// then junk the dialog and set the status to true
				okToProceed = true;
				// Disposal comes after okToProceed is set, so isOK already reports true once the
				// dialog closes.
				disposeDialog();
			 }
		});
	 
		// Cancel button
		JButton cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic((appReg.getString("cancel.MNEMONIC")).charAt(0));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// junk the dialog and set the status to false
				okToProceed = false;
				// Inner arrays of namedRefsToExport are left null on Cancel.
				disposeDialog();
			}
		});
	
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPanel.add("top.bind.left", connectionNameLabel);
		contentPanel.add("top.bind", new Separator());
		contentPanel.add("top.nobind", optionallySelectLabel);
		contentPanel.add("top.nobind", clickOKLabel);
		contentPanel.add("top.bind", new Separator());
		contentPanel.add("top.bind", new Separator());
		contentPanel.add("bottom.bind.center.top", buttonPanel);
		contentPanel.add("unbound.bind.center.top", namedRefsPanel);
		pack();
		centerToScreen(1.5, 1.0);
		// Rows are loaded after pack; the table area is sized by the fixed 700x100 preferred
		// viewport, not by its content.
		loadNamedReferences();
	
		okButton.requestFocus();

		// if no items to export and prefs say show, just setOK and close
		if (tableModel.getRowCount() == 0)
		{
			okButton.doClick();
		}
		else
			this.setVisible(true);
	}

	/**
	 * Fills the table per dataset: one row per supported file of the dataset, then, in the BOM
	 * case, one row for the first file of each related dataset. addRow skips null and primary
	 * files. It records numOwnRowsAdded and numRelatedDatasetImanfilesAdded for the OK handler.
	 */
	private void loadNamedReferences()
	{
		datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		numOwnRowsAdded = new int[datasetComponents.length];

		IMANComponentImanFile primaryFile = null;
		IMANComponentDataset[] relatedDatasets = null;
		IMANComponentImanFile[] relatedDatasetImanfiles = null;
		ImageIcon datasetIcon = null;
		ImageIcon itemRevIcon = null;
		String itemRevString = null;
		int rowsBefore = 0;
		// for each dataset involved
		for (int i=0; i<datasetComponents.length; i++)
		{
			// read the iman files
			try 
			{
				imanFiles = dataModelType.askSupportedNRsUnderDataset(datasetComponents[i]);

				datasetName = datasetComponents[i].getProperty("object_name");
				// Row count before this dataset's own files, so the difference after the loop
				// counts only rows really added.
				rowsBefore = tableModel.getRowCount();
				// Get a dataset icon
				String type = datasetComponents[i].getType();
				// Icon key is the dataset type plus ".ICON"; for a type "Text" the key is
				// "Text.ICON", with "Dataset.ICON" used when the registry has none.
				String key = type + "." + "ICON";
				datasetIcon = appReg.getImageIcon(key);
				if (datasetIcon == null)
				{
					datasetIcon = appReg.getImageIcon("Dataset.ICON");
				}
				// Usually provided by the caller
				if (itemRevisions != null)
				{
					itemRevString = itemRevisions[i].getProperty("object_string");
					// Create an item rev icon
					type = itemRevisions[i].getType();
					key = type + "." + "ICON";
					itemRevIcon = appReg.getImageIcon(key);
					if (itemRevIcon==null)
						itemRevIcon = appReg.getImageIcon("ItemRevision.ICON");
				}
			}
			catch(IMANException ie) 
			{
				// The cursor is reset before returning early; datasets not yet processed get no
				// rows and keep zero counters.
				datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				MessageBox.post(parent, ie);
				return;
			}
		
			try 
			{
				// addRow receives primaryFile so that the primary file never becomes a selectable
				// row.
				primaryFile = IMANComponentEncapsulation.getAIEPrimaryFile(datasetComponents[i], toolComponents[i], 3, null);
			}
			catch(Exception ie) 
			{
				MessageBox.post(parent, ie);
			}
			
			// read the properties needed to get the type
			try 
			{
				// Stored in the shared fields so that getNamedRefType, called from addRow below,
				// can find each file's reference name for this dataset.
				refListProp= datasetComponents[i].getIMANProperty("ref_list");
				refNameProp = datasetComponents[i].getIMANProperty("ref_names");
				refList = refListProp.getReferenceValueArray();
				refNames = refNameProp.getStringValueArray();
			}
			catch(IMANException ie) 
			{
			}

			for (int j = 0; j < imanFiles.length; j++) 
			{
				// Put the item rev details in.
				tableModel.addRow(itemRevString, itemRevIcon, datasetName, datasetIcon, imanFiles[j], primaryFile);
			}
			// Own-row count for dataset i; the OK handler walks exactly this many rows before the
			// related ones.
			numOwnRowsAdded[i] = tableModel.getRowCount() - rowsBefore;
			
			// Find any datasets associated with Item or ItemRevision provided
			try 
			{
				relatedDatasets = null;
				// and the related items for this item rev
				if (itemRevisions != null) relatedDatasets = this.dataModelType.askRelatedDatasetsUnderItemrev(session, connectionComponent, itemRevisions[i], datasetComponents[i]);

				if (relatedDatasets != null && relatedDatasets.length >0)
				{
					// for each related dataset
					for (int j=0; j<relatedDatasets.length; j++)
					{
						datasetName = relatedDatasets[j].getProperty("object_name");
						relatedDatasetImanfiles = relatedDatasets[j].getImanFiles();
						imanFiles = relatedDatasetImanfiles;
			
						// Get this related datasets icon
						String type = relatedDatasets[j].getType();
						String key = type + "." + "ICON";
						datasetIcon = appReg.getImageIcon(key);
						if (datasetIcon == null)
						{
							datasetIcon = appReg.getImageIcon("Dataset.ICON");
						}
			
						relatedDatasetImanfiles = relatedDatasets[j].getImanFiles();
						// Any Named References?
						if (relatedDatasetImanfiles.length>0)
						{
							// read the properties needed to get the type
							try 
							{
								// Switches the shared reference fields to the related dataset so
								// the type column of its row is looked up in its own lists.
								refListProp= relatedDatasets[j].getIMANProperty("ref_list");
								refNameProp = relatedDatasets[j].getIMANProperty("ref_names");
								refList = refListProp.getReferenceValueArray();
								refNames = refNameProp.getStringValueArray();
							}
							catch(IMANException ie) 
							{
							}
			
							// Only the first file of a related dataset is offered as a row.
							tableModel.addRow(itemRevString, itemRevIcon, datasetName, datasetIcon, relatedDatasetImanfiles[0], primaryFile);
							numRelatedDatasetImanfilesAdded[i] = numRelatedDatasetImanfilesAdded[i]+1;
						}
					}
				}
			}
			catch (IMANException ie)
			{
				datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				MessageBox.post(parent, ie);
				return;
			}
		}
		// The cursor is reset and the table redrawn after all rows are in.
		datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		datasetScrollPane.validate();
		datasetScrollPane.repaint();
		
		datasetTable.validate();
		datasetTable.repaint();
	}
	
	
	/**
	 * This method gets the prefernce AIE_named_refs_to_export. If it is set,
	 * then it will initialise namedRefsToExport with either the primary file
	 * only (default) or everything (all). If it is set to select, the table is
	 * filled 
	 *
	 */
	public void getNamedRefsToExport()
	{
		// Left null when the preference read fails, which falls through to the primary-file-only
		// branch; the comparisons are case-insensitive.
		String NRsPref = null;
		// First try and get the AIE_named_refs_to_export preference
		try 
		{
			NRsPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, AIE_SEL_NAMED_REFS);

		}
		catch(IMANException ie) 
		{
		}
		// If its to delect then bring up the dailog
		if ("select".equalsIgnoreCase(NRsPref))
		{
			showDlg=true;
		}
		else if ("all".equalsIgnoreCase(NRsPref))
		{
			// "all": the result is built without any UI, from every supported file plus the first
			// file of each related dataset.
			okToProceed = true;
			//  bring up the named refs and return them in a vector
			for (int i=0; i<datasetComponents.length; i++)
			{
				try 
				{
					imanFiles = dataModelType.askSupportedNRsUnderDataset(datasetComponents[i]);
				}
				catch(Exception e) 
				{
					MessageBox.post(parent, e);
					// An empty array keeps the length arithmetic below valid after a failed
					// lookup.
					imanFiles = new IMANComponentImanFile[0];
				}

				IMANComponentImanFile[] relatedDatasetImanfiles = null;
				IMANComponentDataset[] relatedDatasets = null;
				// include related datasets
				if (itemRevisions != null)
				{
					try 
					{
						relatedDatasets = null;
						// Get the related datasets for this itemrev
						relatedDatasets = this.dataModelType.askRelatedDatasetsUnderItemrev(session, connectionComponent, itemRevisions[i], datasetComponents[i]);

						if (relatedDatasets != null && relatedDatasets.length >0)
						{
							// Sized to the number of related datasets; a related dataset with no
							// files leaves its slot null, and that null is copied into the result.
							relatedDatasetImanfiles = new IMANComponentImanFile[relatedDatasets.length];
							// for each related dataset, save the 0th imanfile
							for (int j=0; j<relatedDatasets.length; j++)
							{
								// Any Named References?
								IMANComponentImanFile[] datasetImanfiles = relatedDatasets[j].getImanFiles();
								if (datasetImanfiles.length>0)
								{
									relatedDatasetImanfiles[j] = datasetImanfiles[0];
								}	
							}
						}
					}
					catch (IMANException ie)
					{
						MessageBox.post(parent, ie);
					}
				}

				if (relatedDatasetImanfiles != null && relatedDatasetImanfiles.length >0)
				{
					// Own files come first, then related files: with 3 supported files and 2
					// related datasets there are 5 slots, own files at 0–2 and related at 3–4,
					// because j carries on from the first loop.
					int numNRsToExport = imanFiles.length + relatedDatasetImanfiles.length;
					namedRefsToExport[i] = new IMANComponentImanFile[numNRsToExport];
					int j =0;
					for (j =0; j<imanFiles.length; j++)
					{
						namedRefsToExport[i][j] = imanFiles[j];
					}
					for (int k=0; k<relatedDatasetImanfiles.length; k++)
					{
						namedRefsToExport[i][j++] = relatedDatasetImanfiles[k];
					}
				}
				else
				{
					// Without related files, only the dataset's supported files are exported.
					int numTableElts = imanFiles.length;
					namedRefsToExport[i] = new IMANComponentImanFile[numTableElts];
					for (int j=0; j<numTableElts; j++)
					{
						namedRefsToExport[i][j] = imanFiles[j];
					}
				}
			}
		}
		else
		{
			// Default: each dataset exports exactly one file, its primary file, which is null when
			// the lookup failed.
			okToProceed = true;
			IMANComponentImanFile primaryFile = null;
			// Set the array to be of length 1
			for (int i=0; i<datasetComponents.length; i++)
			{
				// primary file will always be exported
				primaryFile = null;
				
				try 
				{
					primaryFile = IMANComponentEncapsulation.getAIEPrimaryFile(datasetComponents[i], toolComponents[i], 3, null);
				}
				catch(Exception ie) 
				{
					MessageBox.post(parent, ie);
				}

				namedRefsToExport[i] = new IMANComponentImanFile[1];
				namedRefsToExport[i][0] = primaryFile;
			}					
		}

	}

	/**
	 * This method returns the array of named refs to export
	 * <P>
	 * @return the named refs to export, one array per dataset.
	 */
	public IMANComponentImanFile[][] getNamedRefsSelToExport() 
	{
		// Returns the internal array itself, one inner array per dataset in the order of the
		// datasets passed in.
		return namedRefsToExport;
	}

	/**
	 * This method returns the isOK flag indicating whether or not the user clicked
	 * the OK button
	 * @return true if the user clicked OK, otherwise false
	 */
	public boolean isOK() 
	{
		return okToProceed;
	}


	// renders the label columns of the table
	private class MyConnectionTableRenderer extends DefaultTableCellRenderer 
	{
		public MyConnectionTableRenderer()
		{
			super();
			setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		/**
		 * The value must be a JLabel; its icon and text are copied onto this renderer, and
		 * selected cells are drawn white on the table's selection background.
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row, 
				int column) 
		{
			JLabel label = (JLabel)value;
			setIcon(label.getIcon());
			setText(label.getText());

			Color selectionForeground = Color.white;
			Color selectionBackground = null;

			
			if (table.isCellSelected(row, column)) 
			{
				selectionBackground = table.getSelectionBackground();
				setBackground(selectionBackground);
				setForeground(selectionForeground);
			}
			else
			{
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			
			return this;
		}

	} // end MyConnectionTableRenderer class
	// Named reference table model that provides rows of named references
	private class DatasetTableModel extends AbstractTableModel 
	{
		/**
		 * vNamedRefs and data run in parallel: row r's file is vNamedRefs[r] and its cell values
		 * are the Object[COLUMNS] at data[r]. addRow and removeRow update both together.
		 */
		private Vector columnNames = new Vector(COLUMNS);
		private Vector vNamedRefs = new Vector();
		private Vector data = new Vector();

		public DatasetTableModel() 
		{
			for (int i=0; i < COLUMNS; i++)
			{
				columnNames.addElement(columnDisplayNames[i]);
			}	
		}
		
		public int getColumnCount() 
		{
			return columnNames.size();
		}
		
		public int getRowCount() 
		{
			// The row count comes from vNamedRefs, which stays the same length as data.
			return vNamedRefs.size();
		}
		
		public String getColumnName(int col) 
		{
			return (String)columnNames.elementAt(col);
		}
		
		public Object getValueAt(int row, int col) 
		{
			return ((Object[])data.elementAt(row))[col];
		}
		
		public IMANComponent getNamedRefAt(int row)
		{
			return (IMANComponent)vNamedRefs.elementAt(row);
		}
		
		public Class getColumnClass(int col) 
		{
			// The class is taken from row 0's value: JLabel for the label columns and String for
			// TYPE and EXPORT.
			return getValueAt(0, col).getClass();
		}
		
		public boolean isCellEditable(int row, int col) 
		{
			// Only the Export column can be edited, through the yes/no combo box.
			return (col == EXPORT);
		}
		
		public void setValueAt(Object value, int row, int col) 
		{
			// obtain and modify value
			Object[] rowValue = (Object[])data.elementAt(row);
			rowValue[col] = value;
		
			// place the data back in the table model
			data.set(row, rowValue);
			fireTableCellUpdated(row, col);
		}
	
		public void removeRow(int row)
		{
			vNamedRefs.removeElementAt(row);
			data.removeElementAt(row);
			fireTableRowsDeleted(row, row);
		}

		public void removeRows(int[] rows)
		{
			for (int i=0; i< rows.length; i++)
				removeRow(rows[i]);
		}

		public void removeAllRows()
		{
			int nbrOfRows = this.getRowCount();
			// Removes index 0 each time, since every removal shifts the remaining rows up by one.
			for (int i=0; i< nbrOfRows; i++)
				removeRow(0);
		}

	
		public void addRow(String revDetails, ImageIcon itemRevEntryIcon, String datasetName, ImageIcon datasetIcon, IMANComponentImanFile imanfile, IMANComponentImanFile primaryFile)
		{
			JLabel label = null;
			String fileName = null;
			String fileType = null;
			// don't add a namedReference if it is the same as the primary file.
			if (imanfile == null) return;
			if (imanfile.equals(primaryFile)) return;
			Object[] rowValue = new Object[COLUMNS];
			// default is no
			rowValue[EXPORT] = noText;

			// If a property read fails, the row is still added with the cells set so far; the
			// remaining cells stay null.
			try
			{
				label = new JLabel(revDetails, itemRevEntryIcon, SwingConstants.LEFT);
				rowValue[REVDETAILS] = label;
				
				label = new JLabel(datasetName, datasetIcon, SwingConstants.LEFT);
				rowValue[NAME] = label;

				fileName = imanfile.getStringProperty("original_file_name");
				label = new JLabel(fileName, floppyIcon, SwingConstants.LEFT);
				rowValue[FILENAME] = label;
				
				fileType = getNamedRefType((IMANComponent) imanfile);
				rowValue[TYPE] = fileType;
			}
			catch (IMANException ie)
			{
				MessageBox.post(parent, ie);
			}
			// save the named ref in the vector
			vNamedRefs.addElement(imanfile);
			// and add a row
			data.addElement(rowValue);
			int nbr = vNamedRefs.size();
			// Notifies listeners about the single new last row.
			fireTableRowsInserted(nbr - 1, nbr - 1);
	  }
		
		/**
		 * Finds fileComponent in refList by reference identity (==) and returns the name at the
		 * same index of refNames: with refList [a, b], file b gives refNames[1]. It returns ""
		 * when the properties are missing, the two lists differ in length, or the file is not
		 * found.
		 */
		private String getNamedRefType(IMANComponent fileComponent) 
		{
			// make the return string blank
			String namedRefsType = "";

			if (refListProp == null || refNameProp == null)
			{
				return namedRefsType;
			}

			if (refList != null && refNames != null)
			{
				int length = refList.length;
				if (length != refNames.length)
				{
					return namedRefsType;
				}

				int index = -1;
				for (int i = 0; i < length; i++) 
				{
					if (fileComponent == refList[i]) 
					{
						index = i;
						break;
					}
				}
		  
				if (index != -1 ) 
				{
					namedRefsType = refNames[index];
				}
			}

			return namedRefsType;
	  }
	  
	} // end DatasetTableModel class
} // end BOMAIENamedRefsDialog class
