/*
 * Shows the named references of one IDC line in a tree table and lets the user open a selected
 * file with the default tool of the line's dataset type. Each constructor takes the line and calls
 * initializeDialog, which builds the layout, creates an IDC window and fills the tree through
 * setNamedRefRoot. The Open button runs startOpenFileOperation: it requires exactly one selected
 * row, reads that row's "imanfile" reference, gets a local File for it and starts an AIFShell with
 * a mime type taken from the tool. A temporary dataset, made by createTemporaryDataset, is shared
 * by the open path and closePressed, which deletes it before disposing the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.idc.IDCAttachmentTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANComponentIDCWindowType;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class NewNamedRefIDCDialog extends AbstractAIFDialog
{

	private JScrollPane scrollPane;
	private JButton openButton;
	/**
	 * Owner used as the parent of message boxes; stays null when the owner-less constructor is
	 * used.
	 */
	private Window parent = null;
	private AbstractAIFSession session = null;
	private IMANSession ImanSession = null;
	private Registry appReg;
	private IMANComponentIDCLine idcLine = null;
	/**
	 * Temporary dataset that gives the tool lookup a dataset to work on; only
	 * createTemporaryDataset sets it and closePressed deletes it.
	 */
	private IMANComponentDataset datasetComponent = null;
	/**
	 * Null until createTemporaryDataset finds a dataset type; startOpenFileOperation checks it and
	 * retries creation before opening.
	 */
	private IMANComponentDatasetType dsType =  null; 
	private IDCAttachmentTreeTable treeTable = null;
	private IMANComponentIDCWindow idcWindow = null; 

	public NewNamedRefIDCDialog(IMANComponentIDCLine idcLine,  Frame parent)
	{
		super( parent, true );

		this.parent = parent;
		session = idcLine.getSession();
		ImanSession = (IMANSession)session;
		this.idcLine = idcLine;

		initializeDialog();
	}



	/**
	 * Only components[0] is used, so the array must be non-empty and its first element an IDC
	 * line, or the cast throws.
	 */
	public NewNamedRefIDCDialog( InterfaceAIFComponent components[], Dialog parent )
	{      
		super( parent, true );

		this.parent = parent;
		session = components[0].getSession();
		ImanSession = (IMANSession)session;
		idcLine = (IMANComponentIDCLine)components[0];

		initializeDialog();
	}



	/**
	 * Unlike the other constructors this one creates the temporary dataset at once; a failure is
	 * posted but the dialog is still built.
	 */
	public NewNamedRefIDCDialog( InterfaceAIFComponent components[] )
	{
		super(   true );
		
		session = components[0].getSession();
		ImanSession = (IMANSession)session ;
		
		
		try
		{
			idcLine = (IMANComponentIDCLine)components[0];
			
			createTemporaryDataset();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			com.velnerix.util.MessageBox.post( e );
		}

		initializeDialog();
	}

	/**
	 * Reads the dataset type from the line's "me_cl_object_type" and, when it is a dataset type,
	 * sets dsType and creates the temporary "tmpDataset" of that type in datasetComponent.
	 * Otherwise both are left as they are.
	 */
	private void createTemporaryDataset() throws IMANException
	{
		// For example, if this property names a dataset type, getTypeComponent returns an
		// IMANComponentDatasetType and the branch below runs; any other type component skips it.
		String strDSType = idcLine.getProperty( "me_cl_object_type" ) ;
		
		IMANComponentType dsTypeComp = ImanSession.getTypeComponent(strDSType); 
		
		if (dsTypeComp instanceof IMANComponentDatasetType)
		{
			dsType = (IMANComponentDatasetType) dsTypeComp; 
			datasetComponent = dsType.create("tmpDataset", "", strDSType);
		}
	}

	private void initializeDialog()
	{
		try
		{
			appReg = com.velnerix.util.Registry.getRegistry( this );

			setTitle( idcLine.getProperty( "me_cl_display_string" ) );

			// The super constructors request a modal dialog; this turns modality off again so the
			// dialog does not block its owner.
			boolean modeless = false;

			setModal( modeless );

			JPanel contents = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );

			getContentPane().add( contents );

			JPanel buttonPanel = new JPanel( new HorizontalLayout( 2, 2, 2, 2, 2 ) );

			JPanel closePanel = new JPanel( new ButtonLayout() );

			// The two strings name the preferences that hold the shown columns and their widths.
			treeTable = new IDCAttachmentTreeTable( 
						ImanSession,
						"IDCDatasetColumnsShownPref",
						"IDCDatasetShownColumnWidthsPref" );
			
	
			
			// The window must exist before setNamedRefRoot, which asks it for the top line shown
			// in the tree.
			idcWindow = ((IMANComponentIDCWindowType)ImanSession.getTypeComponent("IDCWindow")).create("Dataset");

			scrollPane = new JScrollPane( treeTable );
			scrollPane.getViewport().setBackground( treeTable.getBackground() );

			Dimension preferredSize = new Dimension( 150, 100 );

			scrollPane.setPreferredSize( preferredSize );

			// Fills the tree now, so the first layout already has the line's references.
			setNamedRefRoot( idcLine );

			JPanel openPanel = new JPanel( new ButtonLayout() );
			openButton = new JButton( appReg.getString( "open" ) );
			openButton.setMnemonic( appReg.getString( "open.MNEMONIC" ).charAt( 0 ) );
			openButton.setToolTipText( appReg.getString( "open.TOOLTIP" ) );
			openPanel.add( openButton );
			// Constraint string of HorizontalLayout placing the Open button at the left,
			// vertically centred.
			buttonPanel.add("left.nobind.left.center", openPanel );

			JButton closeButton = new JButton( appReg.getString( "close" ) );
			closeButton.setMnemonic( appReg.getString( "close.MNEMONIC" ).charAt( 0 ) );
			closePanel.add( closeButton );


			JLabel imageLabel = new JLabel( appReg.getImageIcon( "namedreferences.ICON" ), SwingConstants.CENTER );

			// and put the lock icon in
			JLabel lockLabel = new JLabel( appReg.getImageIcon( "modeless.ICON" ) );

			String lockTip = appReg.getString( "modeless.TOOLTIP" );

			lockLabel.setToolTipText( lockTip );

			JPanel headerPanel = new JPanel( new HorizontalLayout( 2, 0, 0, 0, 0 ) );

			headerPanel.add( "left", imageLabel );

			// VerticalLayout order: header and separator on top; close button, separator and Open
			// row stacked from the bottom; the scroll pane takes the space left in between.
			contents.add( "top", headerPanel );

			contents.add( "top.bind", new Separator() );

			contents.add( "bottom.bind", closePanel );

			contents.add( "bottom.bind", new Separator() );

			contents.add( "bottom.bind", buttonPanel );

			contents.add( "unbound.bind", scrollPane );

			openButton.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					startOpenFileOperation();
				}
	      	});
			
			closeButton.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					closePressed();
				}
			} );

			// Pack must come before centring so the final size is known.
			pack();

			centerToScreen( 1.5, 1.0 );
			closeButton.requestFocus();
		}
		catch ( IMANException ex )
		{
			ex.printStackTrace();
			com.velnerix.util.MessageBox.post( ex );
		}
	}

	/**
	 * Shows the dialog; since it is not modal, this returns without waiting for it to close.
	 */
	public void run()
	{
		setVisible( true );
	}


	//////////////////////////////////////////////////////////
	// All the things that deal with the tree.              //
	//////////////////////////////////////////////////////////


	/**
	 * Set the top level node of the tree and remove all old stuff.
	 * @param idcLine the new top node of the tree.
	 */
	public void setNamedRefRoot( IMANComponentIDCLine idcLine )
	{
		this.idcLine = idcLine;

		try
		{
			// The old root is removed on the UI thread through invokeNow before the new root is
			// set, so rows from two lines are never shown together.
			final IMANComponentIDCLine prevRoot = treeTable.getRoot();
			
			if(prevRoot != null)
			{
				Utilities.invokeNow( new Runnable()
				{
					public void run()
					{
						treeTable.removeRootNode(prevRoot);
					}						
				} );
			}
				
			// A null line only clears the tree.
			if( idcLine != null )
			{
				// The window turns the line into a top line under the "Dataset_Alias_File" view;
				// that returned line, not the given one, becomes the tree root.
				final IMANComponentIDCLine topLine  = idcWindow.setWindowTopLine("Dataset_Alias_File", this.idcLine);
				
				Utilities.invokeNow( new Runnable()
				{
					public void run()
					{
						treeTable.setRoot(topLine);
						treeTable.revalidate();						
					}						
				} );
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			com.velnerix.util.MessageBox.post( ex );
		}
	}

	/**
	 * Handle the close button.
	 */
	public void closePressed()
	{
		try {
			// Any exception from the delete is only printed, so the dialog is always disposed.
			datasetComponent.delete();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		disposeDialog();
	}

	
	/**
	 * Open a selected File.
	 */
	private void startOpenFileOperation()
	{
		try
    	{
			int selectedRows [] = null;
			
			// Passing false rejects a selection of more than one row and true posts the warning
			// here, so a non-null result always holds exactly one row.
			selectedRows = checkTreeSelection(false, true);
		    if( selectedRows == null )
		    {
		    	return;
		    }

		    // The row check above guarantees that this first selected component is the only one.
		    IMANComponent selectedLine = (IMANComponent) treeTable.getSelectedComponents()[0]; 
			
			Object file = selectedLine.getReferenceProperty("imanfile");
        	
			// Rows without an "imanfile" reference of the file type, such as the dataset row
			// itself, are ignored without a message.
			if(file == null || !(file instanceof IMANComponentImanFile))
			{
				return;
			}

        	try
			{
				File localFile = ((IMANComponentImanFile) file).getFile(null);
				
				String canonicalLookup = "site_classification";
				// With the line-based constructors the dataset is not made until the first open;
				// if the line's type is still not a dataset type, nothing is opened.
				if( dsType == null )
				{
					createTemporaryDataset();
					if( dsType == null )
					{
						return;
					}
				}
				// The default tool is looked up for the temporary dataset, and its
				// "site_classification" property supplies the mime type passed to the shell.
				IMANComponent toolComp = dsType.getDefaultTool(datasetComponent);
			
				String processName = "";
				
				String mimeType = toolComp.getProperty(canonicalLookup);
				
				// The shell command is one argument, the local file path.
				String[] paramArg = new String[1];
		        paramArg[0]  = localFile.getPath();

		        AIFShell shell = new AIFShell(processName);
		        shell.setCommand(paramArg);
		        shell.setMimeType(mimeType);
		        shell.start();
			
			}
			catch (IMANException ex)
			{
				com.velnerix.util.MessageBox.post( parent, ex );
			}
			    
    	}
		catch (IMANException ex)
		{
			com.velnerix.util.MessageBox.post( parent, ex );
		}
    	
	}
	
	/**
	 * Get the list of selected rows and check that the selection is valid.
	 * @param isSingleSelectOk Is it okay to have more than one selection.
	 * @param showWarning should warnings be posted here or elsewhere.
	 */
	private int[] checkTreeSelection( boolean isSingleSelectOk, boolean showWarning )
	{
		// Returns null after an optional warning when no row is selected, or when more than one is
		// selected and isSingleSelectOk is false; otherwise returns the selected row indices.
		int selectedRows [] = treeTable.getSelectedRows();

		// make sure to check for nulls.
		//
		if( selectedRows == null || selectedRows.length == 0 )
		{
			if( showWarning )
				com.velnerix.util.MessageBox.post( parent, appReg.getString( "noSelection" ),
													  appReg.getString( "warning.TITLE" ),
													  com.velnerix.util.MessageBox.WARNING );
			return null;
		}
		// check selection for multi select operations
		if( !isSingleSelectOk && selectedRows.length > 1 )
		{
			if( showWarning )
				com.velnerix.util.MessageBox.post( parent, appReg.getString( "noMultipleSelection" ),
													  appReg.getString( "warning.TITLE" ),
													  com.velnerix.util.MessageBox.WARNING );
			return null;
		}
		return selectedRows;
	}


}
