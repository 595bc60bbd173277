/*
 * Hosts a JT viewer in a panel and loads the selected dataset's model file into it, then lets the
 * user save markup layers and captured images back as new related datasets. The constructor reuses
 * or creates a JTViewer registered under "JT", wires its capture, export and outline events, and
 * prepares a cache directory, but only when the viewer module license level is positive.
 * setComponent stores the previous component and queues a DatasetComponentDownloadOperation, which
 * reuses a cached copy or downloads the file, expands assemblies through an ASCII conversion, and
 * hands the result to the viewer. Toolbar events go to performJTViewerToolbarAction and dialog
 * events go to propertyChange, which start image capture or saveLayer. Each created dataset is
 * parked in a field until the navigator tree refreshes, and is then selected there.
 */
package com.velnerix.iman.common.imanviewer;

import com.eai.visweb.components.ExportImageEvent;
import com.eai.visweb.components.ExportImageListener;
import com.eai.visweb.components.OutlineSavedEvent;
import com.eai.visweb.components.OutlineSavedListener;
import com.eai.visweb.components.SaveLayers2D;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.commands.newmarkup.NewMarkupDialog;
import com.velnerix.iman.common.imanviewer.commands.savelayer.SaveLayerDialog;
import com.velnerix.iman.common.imanviewer.commands.viewjtassy.ViewJTAssyConfirmDialog;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.WriteTicketInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Shell;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.iTabbedPane;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.JTViewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Listens for the OK events of its own markup and save-layer dialogs, and tears down viewer
 * listeners when closeSignaled is called.
 */
public class DirectModelViewer extends AbstractViewPanel implements PropertyChangeListener, InterfaceSignalOnClose
{
    /**
     * Shared through the view panel solver, so later instances reuse it. closeSignaled sets it to
     * null, and updateViewerPanel and performJTViewerToolbarAction return early when it is null.
     */
    protected JTViewer jtViewer;
    protected ExplorerApplicationPanel explorerPanel;
    protected NavigatorPanel navPanel;
    private IMANViewerPanel viewerPanel = null;
    /**
     * iComp is the dataset being shown. markupComp is the image dataset that create2dMarkupLayer
     * takes its picture from, and it is set by createCaptureImageDataSet.
     */
    protected IMANComponent iComp = null;
    protected IMANComponent markupComp = null;    
    
    private Registry reg = null;
    private NewMarkupDialog newMarkupDlg = null;
    /**
     * 1 means the loaded file is a single JT file and goes straight to the viewer. convertToAscii
     * sets it to 0, which routes loading through the piece-part confirmation instead.
     */
    public int assyOrSinglePart = 1;
    /**
     * Directory that holds downloaded files and their stamp files. It is set only when the license
     * level is positive.
     */
    private String tempDir = null;
      
    /**
     * Key under which the viewer is stored in the view panel solver. Any later construction that
     * finds it there rebinds the viewer instead of building a new one.
     */
    public static final String jtClassName = "JT";
   
    /**
     * Property names fired by the dialogs and matched in propertyChange.
     */
    public static final String IMAN_NEW_DATASET_OK     	              = "IMAN NEWDATASET OK OPERATION";
	public static final String HLR_PREF_OK                            = "HIDDEN LINE REMOVAL PREFERENCE OK OPERATION";
	public static final String IMAN_SAVE_LAYER_OK                     = "IMAN SAVE LAYER OK OPERATION";
	public static final String MARKUP3D                               = "3DMarkup";
	public static final String DIRECT_MODEL                           = "DirectModel";
	public static final String DIRECT_MODEL_ASSEMBLY                  = "DirectModelAssembly";
	public static final String IMAGE                                  = "Image";
	public static final String MARKUP2D                               = "Markup";
    public static final String UGPART                                 = "UGPART";
    public static final String UGMASTER                               = "UGMASTER";
	
	public static final String DIRECT_MODEL_MARKUP                    = "DirectModelMarkup";
	public static final String DIRECT_MODEL_3D_MARKUP                 = "DirectModel3DMarkup";
	public static final String MODEL_3D                               = "3DModel";
	public static final String JT_PART                                = "JTPART";
	public static final String CONFIGURED_ASSEMBLY                    = "ConfiguredAssembly";
	public static final String SUBTYPE                                = "Plain";
	public static final String MARKUP3D_FILE_EXT                      = ".vpl";
	
	/**
	 * Flags value passed to every WriteTicketInfo built in this class.
	 */
	private static final int SS_BINARY = 0x00002000;
		
	private SaveLayerDialog saveLayerDlg = null;

	/**
	 * Requires the viewer panel's application session to be an IMANSession. licLevel decides
	 * whether any viewer is set up at all.
	 */
	public DirectModelViewer(final IMANViewerPanel viewerPanel)
    {
        super(viewerPanel);
        this.viewerPanel = viewerPanel;
        reg = Registry.getRegistry(this);
        session = (IMANSession)viewerPanel.getApplication().getSession();
        // Always ends with a separator. Saved layers and files for new markup datasets are written
        // here.
        workingDir = reg.getString("IMANExportDir", System.getProperty("java.io.tmpdir")) + File.separator;
        final boolean viewJTToolbars = viewerPanel.getRegistry().getBoolean("viewJTToolbars", true);
        final boolean markupLayerTreeVisible = viewerPanel.getRegistry().getBoolean("markupLayerTreeVisible", false);
        // Stays 0 if the license query throws, which sends construction to
        // setNoPortalViewerLicense.
        licLevel = 0;
        
        try
        {
            licLevel = session.getPVViewerService().getPVModuleLevel();
        }
        catch (IMANException ie)
        {
        	ie.printStackTrace();
        }     

        if (licLevel > 0)
        {
        	// Reuse of a viewer created by an earlier instance. This keeps its loaded state and
        	// listeners.
        	jtViewer = (JTViewer)viewPanel.getViewPanelSolver().getViewer(jtClassName);
        	
    		if (jtViewer == null)
            {    		       			
    			// With toolbars turned off, the viewer gets level -1 and no capture, export or
    			// outline listeners are created, so those fields stay null.
    			if (!viewJTToolbars)
    			{    				
    				jtViewer = new JTViewer(viewerPanel, -1, false);
    			}
    			else
    			{	        			
	    			jtViewer = new JTViewer(viewerPanel, licLevel, true, markupLayerTreeVisible, true, null);
	    			
	    			// addOutline is static, so once any instance sees a level above 2 it stays
	    			// true for every later instance.
	    			if (licLevel > 2)
	    			{
	    				addOutline = true;
	    			}
	    			
			    	// Opens an image-capture dialog prefilled with "Image_of_" plus the component
			    	// name, with slashes turned into underscores and cut to 32 characters. For
			    	// example "A/B" gives "Image_of_A_B". The dialog's OK comes back through
			    	// propertyChange.
			    	imageCaptureListener = new ActionListener()
					{
		    			public void actionPerformed(ActionEvent ae)
				    	{
		    				newMarkupDlg = new NewMarkupDialog(NewMarkupDialog.IMAGE_CAPTURE_TYPE, addOutline);		    							    				
				    		newMarkupDlg.setTitle(reg.getString("BOMLineViewer.ImageCaptureTitle"));	
				    		
				    		String safeName = iComp.toString().replace('/', '_' ).replace('\\', '_');
				    		imageDefaultName =  "Image_of_" + safeName;				    					                                        
				    		
				            if (imageDefaultName.length() > 32)
				            {
				            	imageDefaultName = imageDefaultName.substring(0, 32);
				            }							            	
				                    		
				    		newMarkupDlg.displayDatasetName(imageDefaultName);	    					    			
				    	    newMarkupDlg.addPropertyChangeListener(DirectModelViewer.this);   				    	    
				            
				            newMarkupDlg.pack();
				            newMarkupDlg.validate();
				            newMarkupDlg.setVisible(true);		    			
				    	}						    				
					};
					jtViewer.addImageCaptureListener(imageCaptureListener);
			    		    	
			    	// Runs once the viewer has written the image file. Dataset creation is moved
			    	// to the event thread, and the isImageCapDataSetReady check makes only the
			    	// first of possibly several export or outline events create a dataset. The
			    	// fire methods reset the flag before each capture.
			    	exportImageListener = new ExportImageListener() 
					{
			    	   public void exportedImage(ExportImageEvent e) 
			    	   {
			    		   SwingUtilities.invokeLater(new Runnable()
	    				   {
	    					   public synchronized void run()
	    					   {	    				
	    						   if (!isImageCapDataSetReady)
	    						   {
	    							   isImageCapDataSetReady = true;
	    							   createCaptureImageDataSet();
	    						   }	    						   
	    					   }
			    		   });    		   	   
			    	   }
					};
					jtViewer.addExportImageListener(exportImageListener);			    		
			    	
			    	if (addOutline)
			    	{
			    		// Same one-shot dataset creation as the export listener, triggered when a
			    		// hidden-line outline has been saved.
			    		outlineSavedListener = new OutlineSavedListener()
						{							
						public void OutlineSaved(OutlineSavedEvent ose)
							{
							SwingUtilities.invokeLater(new Runnable() 
							{
								public synchronized void run()
								{
									if (!isImageCapDataSetReady)
									{
										isImageCapDataSetReady = true;
										createCaptureImageDataSet();
									}						
								 }															
							});												
						}
						};
						jtViewer.addOutlineSavedListener(outlineSavedListener);
			    	}				    	
    			}
    			
    			// always set motion to off by default
    			jtViewer.setMotionEnabled(false);				    			
    			// Registering here is what makes the next construction take the rebind branch.
    			viewPanel.getViewPanelSolver().addViewer(jtClassName, jtViewer);				
    		}
			else
			{
				// An existing viewer is pointed at this panel and its toolbar level is synced to
				// the current setting, with -1 when toolbars are hidden.
				jtViewer.setViewer(viewerPanel);
				
				if (!viewJTToolbars)
    			{    				
					jtViewer.getJtViewerToolBar().updateToolbarLevel(-1);
    			}
				else
				{				
					jtViewer.getJtViewerToolBar().updateToolbarLevel(licLevel);
				}
			}

    		// bInitialized is per instance, so each new instance adds one more toolbar listener to
    		// the shared viewer's toolbar.
    		if (!bInitialized)
    		{
    			bInitialized = true;	    			
    			setViewerToolbarListeners();
    		}
    		
			if (reg == null)
			{
				reg = session.getRegistry();
			}			
	        
			// mkdir creates only the last directory level. If the parent is missing, the directory
			// is not created.
			tempDir = reg.getString("PortalViewer_Cache",
					     System.getProperty("java.io.tmpdir"));
	        File tmpFile = new File(tempDir);
            if (!tmpFile.exists())
            	tmpFile.mkdir();
        }
        else
        {
        	viewerPanel.setNoPortalViewerLicense();
        }
        
       	try 
       	{
			// VMU_Datasets lists the dataset types that enable markup tools. A missing or empty
			// preference falls back to DirectModel alone, and searchString matches these types
			// ignoring case.
			mkupEnbldDsets = ((IMANSession)viewerPanel.getApplication().getSession()).
				getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "VMU_Datasets");
			if (mkupEnbldDsets == null || mkupEnbldDsets.length <= 0)
				mkupEnbldDsets = new String[] {DIRECT_MODEL};        	
		
		} 
       	catch (Exception ie) 
		{
			MessageBox.post(ie);
		}

       	setLayout(new BorderLayout());
    }
	
    // This flag is used to ensure the viewer toolbar button listeners is added only once
	private boolean bInitialized = false;

	/**
	 * Assumes component is an IMANComponentDataset. The cast in the download call fails for any
	 * other component.
	 */
	@Override
	public void setComponent(Object component)
			{

		// The previous component must be kept before overwriting, because the download operation
		// asks whether to save its unsaved layers.
		prevIComp = iComp;
		iComp = (IMANComponent)component;
		
		if (reg == null)
		{
			reg = iComp.getSession().getRegistry();
		}
		
		startDatasetComponentDownload((IMANComponentDataset)component);
	}
	
	/**
	 * Queues the operation on the session instead of loading on the caller's thread.
	 */
	private void startDatasetComponentDownload(IMANComponentDataset component)
	{
		DatasetComponentDownloadOperation dcdo = new DatasetComponentDownloadOperation(component);
		component.getSession().queueOperation(dcdo);
	}
	
		
    /**
     * Runs the external command from jttoasciiCommand (default "jttoascii") with the input path
     * and an output path made from the text before the first '.' of the absolute path plus ".ajt".
     * For example "/c/TopOfAssembly.jt" gives "/c/TopOfAssembly.ajt". It returns null after
     * posting the error if the command fails.
     */
    private File convertToAscii(final File jtFile)
    {
    	String result = null;


    	final String jtAsciiCmd =
    		reg.getString("jttoasciiCommand","jttoascii");

    	final String outputFile1 = jtFile.getAbsolutePath();
    	final StringTokenizer t = new StringTokenizer(outputFile1, ".");
    	if (t.hasMoreTokens())
    	{
    		final String baseName = t.nextToken();
    		result = baseName + ".ajt";
    	}

    	try
    	{
    		final Shell shell =
    			new Shell(new String[] {jtAsciiCmd, outputFile1, result} ,
    				false);
    		shell.run();
    		// Marks the current load as an assembly, so loading goes through the piece-part
    		// confirmation.
    		assyOrSinglePart=0;
    	}
    	catch (Exception x)
    	{
    		MessageBox.post(x);
    		return null;
    	}

    	return new File(result);
    }
    


	@SuppressWarnings("serial")
	public class PiecePartsDownloadOperation extends AbstractAIFOperation
	{
	    private File file;
		boolean been_here=false;
		
		public PiecePartsDownloadOperation(File file)
		{
	        this.file = file;
		}

		public void executeOperation()
		{	
			if (file.exists() && !been_here)
			{
				downLoadFiles(getPiecePartNames(file));
				been_here=true;
			}
			iComp.getSession().setStatus(null);
		}
	}
	
	/**
	 * Errors from performing the operation are shown to the user, and nothing is returned.
	 */
	private void downLoadPieceParts(File file)
	{				
		PiecePartsDownloadOperation piecePartsDownloadOperation = 
			new PiecePartsDownloadOperation(file);			
		
		try
		{
			iComp.getSession().performOperation(piecePartsDownloadOperation);
		}
		catch (Exception x)
		{
			MessageBox.post(x);
		}				
	}	
	
	
	/**
	 *  Read a previously saved cached object (File) containing the
	 *  file stamp for the cached file.
	 *
	 *  @return true if the stamp file is found and the stamp value
	 *  	matches the present value on "comp"
	 */
	private boolean getCachedFiles(IMANComponentDataset comp, 
									  String tag)
	{
		boolean b = false;

		try
		{
			File stmpFile =
				new File(tempDir
						 + File.separator
						 + tag);

			if (stmpFile.exists())
			{
				IMANComponentImanFile[] files = comp.getImanFiles();
				String stamp = files[0].getObjectString().substring(0,14) +
								files[0].getOSLastModifiedDate();

				FileReader in = new FileReader(stmpFile);

				final int slen = stamp.length();
				// Reads at most the stamp's length. A stamp file that is longer but starts with
				// the same text still matches.
				char[] buf = new char[slen];
				final int len = in.read(buf, 0, slen);
				in.close();

				if (stamp.equals(String.copyValueOf(buf, 0, len)))
				{
					b = true;
				}
			}
		}
		catch (Exception x)
		{
			getViewer().setNoViewDataFound();
		}

		return b;
	}	

	/**
	 * Each entry is either "tag" or "prefix/tag". The cached copy goes to tempDir/tag, and the
	 * stamp goes to tempDir/tag plus "f".
	 */
	private void downLoadFiles(Vector parts)
    {
		try
		{
			IMANComponentDataset pomdata = null;
			int i = 0;
			while (i < parts.size())
			{
				String file = (String)parts.get(i++);
				// Status shows progress as "i / n", with i already incremented. For example, the
				// first of 3 parts shows "1 / 3".
				iComp.getSession().setStatus(Registry.getRegistry(this)
					.getString("downloadingUpdate")
					+ " " + i + " / " + parts.size());
				StringTokenizer st = new StringTokenizer(file,"/");
				String tag2 = st.nextToken();
				String assy = null;

				String tag = null;
				// No '/' in the entry, so the first token is the whole string and serves as the
				// tag.
				if (tag2.equals(file))
				{
					tag = tag2;
					assy = "";
				}
				else
				{
					tag = st.nextToken();
				}
				String itag = null;
				// Only tags longer than 15 characters give a 14-character lookup key for
				// stringToComponent.
				if (tag.length() > 15)
				{
					itag = tag.substring(0,14);
				}
				try
				{
					pomdata = (IMANComponentDataset)iComp.getSession().stringToComponent(itag);
					int oper = 0;
					boolean b = getCachedFiles(pomdata, tag + "f");
					File stmpFile =
						new File(tempDir
								 + File.separator
								 + tag + "f");
					File jcFile =
						new File(tempDir
								 + File.separator
								 + tag);
					if (!b)
					{
						// Prefer the first file that is not the assembly description
						File[] pieceParts = pomdata.getFiles("JTPART", tempDir);
						int chosenFile = 0;
						// With several files, the first one whose name does not start with
						// "TopOfAssembly" is chosen. With a single file, index 0 is used.
						if (pieceParts.length > 1)
						{
							for(int j = 0; j < pieceParts.length; j++)
							{
								if (!pieceParts[j].getName().startsWith("TopOfAssembly"))
								{
									chosenFile = j;
									break;
								}
							}
						}
						if (jcFile.exists())
						{
							jcFile.delete();
						}
						// Moves the download onto the cache name. Any old copy is deleted first,
						// so the rename does not collide with it.
						pieceParts[chosenFile].renameTo(jcFile);

						IMANComponentImanFile[] files = pomdata.getImanFiles();
						// Writes only the 14-character object-string prefix, without the modified
						// date.
						FileWriter out = new FileWriter(stmpFile);
						out.write(files[chosenFile].getObjectString().substring(0,14));
						out.flush();
						out.close();
						oper = 1;
					}
				}
				catch (IMANException imx)
				{
					// A part whose tag cannot be resolved is reported and skipped, and the loop
					// goes on to the next part.
					System.out.println("Unusable Dataset tag");
				}
				catch (ArrayIndexOutOfBoundsException x)
				{

				}
			}
		}
		catch (IMANException px)
		{
			MessageBox.post(px);
		}
		catch (Exception x)
		{
			MessageBox.post(x);
		}
	}	
	
	/**
	 * Called when the panel closes. Unsaved layers are offered for saving before the listeners are
	 * detached.
	 */
	public void closeSignaled()
	{	
		if (Debug.isOn("DirectModelViewer")) Debug.println("DirectModelViewer: closeSignaled: " + this);
		
		if (jtViewer == null)
    	{
			return;
    	}
		
		// Always check for an un-save 3d markup.		
		checkForUnSaveMarkupLayer(false);
		
		jtViewer.removeExportImageListener(exportImageListener);
		jtViewer.removeImageCaptureListener(imageCaptureListener);
		if (addOutline)
		{
			jtViewer.removeOutlineSavedListener(outlineSavedListener);
		}
		// The viewer object stays in the view panel solver. Only this instance's reference is
		// cleared.
		jtViewer = null;
	}

	/**
	 * Scans the ASCII assembly file. Each word "File" followed by a quoted string adds that
	 * string. For example `File "p/123"` adds "p/123". A missing file or read error returns
	 * whatever was collected so far, which may be empty.
	 */
	private Vector getPiecePartNames(File asciiFile)
	{
		Vector pieceParts = new Vector();

		try
		{
    		FileReader fr = new FileReader(asciiFile);
    		BufferedReader br = new BufferedReader(fr);
    		StreamTokenizer st = new StreamTokenizer(br);

    		int token = 0;
    		while ((token = st.nextToken()) != StreamTokenizer.TT_EOF)
    		{
        		if (token == StreamTokenizer.TT_WORD)
        		{
        			if (st.sval.equals("File"))
        			{
        				getPartAndFile(st,pieceParts);
            		}
        		}
    		}
    		br.close();
    		fr.close();
		}
		catch (FileNotFoundException x)
		{
		}
		catch (IOException x)
		{
		}
		return pieceParts;
	}

	/**
	 * Consumes exactly one token. If it is not a quoted string, it is dropped and not examined
	 * again.
	 */
	private void getPartAndFile(StreamTokenizer st, Vector pieceParts)
	{
        // Collect quoted string
        try
        {
        	int token = 0;
	        if ((token = st.nextToken()) != StreamTokenizer.TT_EOF)
    	    {
        		if (token == '"')
        		{
        			pieceParts.addElement(st.sval);
        		}
	        }
        }
        catch (IOException x2)
        {
        	MessageBox.post(x2);
        }
	}


    /**
     * Loads one dataset into the viewer from the session's operation queue. 3D markup datasets
     * also get the layer tree shown and their layer files loaded.
     */
    public class DatasetComponentDownloadOperation extends AbstractAIFOperation
	{
		private IMANComponentDataset component;
		private boolean isMarkupDataSet = false;

		public DatasetComponentDownloadOperation(IMANComponentDataset component)
		{
			this.component = component;
			isMarkupDataSet = component.getType().equals(DIRECT_MODEL_3D_MARKUP);
		}

		/**
		 * Does nothing but set and clear the status when the viewer is unlicensed.
		 */
		public void executeOperation()
		{
			boolean ok = false;
			final Registry registry = Registry.getRegistry(this);

			component.getSession().setStatus(registry.getString("downloadingViewData"));

			if (licLevel > 0)
			{			
	           try
		        {
	        	   // Before the viewer is reused, unsaved layers of the previous component are
	        	   // dealt with. A previous markup dataset gets the save-or-discard prompt. Any
	        	   // other type gets a new-markup dialog aimed at the previous component.
	        	   if (prevIComp != null)
	    		   {
	    			   if (prevIComp.getType().equals(DIRECT_MODEL_3D_MARKUP) || prevIComp.getType().equals(DIRECT_MODEL_MARKUP))
	    			   {	    			   
	    				   checkForUnSaveMarkupLayer(true);
	    			   }
	    			   else
	    			   {
	    				   if (jtViewer.isAnyUnSavedLayer())
	    				   {
	    					   showMkupDlgOnExit();			    				 	
	    					   // saveLayer clears markupToPrevIComp after saving to the previous
	    					   // component. A flag still set here means nothing was saved, so the
	    					   // layers are discarded.
	    					   if (markupToPrevIComp)
	    					   {
			    					   markupToPrevIComp = false;
			    					   jtViewer.setPersistLayers(false);
			    					   jtViewer.unloadAllParts();
	    					   }
	    				   }			    				   
	    			   }
	    		   }	        	   
	        	   
	        	        	   
	        	   getViewer().setLoadingDisplay();	        	   

	       			// Named references to look for: the type's explicit list,
	       			// else its view search order, else the default search order

	       			String[] lookForArray =
	       				registry.getStringArray(
	       					component.getStringProperty("object_type") + ".NAMEDREFERENCES");

	       			if (lookForArray == null)
	       			{
	       				lookForArray =
	       					registry.getStringArray(component.getStringProperty(
	            					"object_type") + ".VIEWSEARCHORDER");
	       				if (lookForArray == null)
	       				{
	       					lookForArray =
	       						registry.getStringArray(
	       								"DatasetViewer.VIEWSEARCHORDER");
	       				}
	       			}
					
					try
					{
						// For UG types, the extension of the first file ending in .prt is used. If
						// none does, the last file's extension is used. The extension is the text
						// after the last dot. A name without a dot keeps its whole name, so
						// "model" gives ".model".
						if (component.getType().equals(UGPART) || component.getType().equals(UGMASTER))
						{
							IMANComponentImanFile[] iman = component.getImanFiles();
							for (int j=0; j<iman.length; j++)
							{
								IMANComponentImanFile imf = iman[j];
								String nam = imf.toString();
								int idx = nam.lastIndexOf('.');
								fileExt = "." + nam.substring(idx+1);
								if (fileExt.equals(".prt"))
									break;
							}
						}
						else
						{
							IMANComponentImanFile[] imans = component.getImanFiles();
							IMANComponentImanFile iman = imans[0];
							String nam = iman.toString();
							int idx = nam.lastIndexOf('.');
							fileExt = "." + nam.substring(idx+1);
						}
						// Datasets whose file has the .plmxml extension are not loaded. This
						// returns before the status line is cleared.
						if (fileExt.equals(".plmxml"))
						{
							getViewer().setNoViewDataFound();
							return;
						}
					}
					catch (IMANException x)
					{
						// If the files cannot be read, the cache name falls back to ".jt".
						fileExt = ".jt";
					}

	       			for(int k = 0; k < lookForArray.length; k++)
	       			{
	       				File jtFile = null;
	       				boolean cacheUsed = false;

	       				// Cache names use the first 13 characters of the dataset's object string.
	       				// The stamp is "<13>.jtf" and the cached copy is "<13>" plus the
	       				// extension.
	       				cacheUsed =
	       					getCachedFiles(component,
	       								   component.getObjectString().substring(0,13) + ".jtf");

	       				File stmpFile =
	       					new File(tempDir
	       							 + File.separator
	       							 + component.getObjectString().substring(0,13) + ".jtf");
	       				File jcFile =
	       					new File(tempDir
	       							 + File.separator
	       							 + component.getObjectString().substring(0,13) + fileExt);
	       				

	       				if (!cacheUsed)
	       				{
	       					// A reference with no files moves on to the next reference.
	       					File[] pieceParts = component.getFiles(lookForArray[k], tempDir);
	       					if (pieceParts.length < 1)
							{
								continue;
							}
	       					
	       					// An assembly top file is converted to ASCII, so its piece parts can
	       					// be counted and downloaded. It is loaded from its downloaded
	       					// location, and no stamp is written for it.
	       					if (pieceParts[0].getName().startsWith("TopOfAssembly"))
	       					{
		       					jtFile = convertToAscii(pieceParts[0]);
		       					if (jtFile == null)
		       					{
		       						getViewer().setNoViewDataFound();
		       						MessageBox.post(registry.getString("DirectModelViewer.jtToAsciiError"),
												registry.getString("IMANTwoDViewer.errorTitle"),
				       										   	   JOptionPane.WARNING_MESSAGE);	
		       						return;
		       					}		       					
		       					jcFile = pieceParts[0];		
	       					}
	       					else
	       					{
		       					// A single model file replaces the cached copy. A stamp of prefix
		       					// plus modified date is written, which getCachedFiles checks on
		       					// the next load. A failed rename only warns, and loading continues
		       					// with whatever copy exists.
		       					jtViewer.unloadAllParts();
		       					if (jcFile.exists())
		       					{
		    					   jcFile.delete();
	       					    }
		    					if (pieceParts[0].renameTo(jcFile))
		    					{
	       					   		IMANComponentImanFile[] files = component.getImanFiles();
	       					   		FileWriter out = new FileWriter(stmpFile);
	       					   		out.write(files[0].getObjectString().substring(0,14));
	       					   		out.write(files[0].getOSLastModifiedDate());
	       					   		out.flush();
	       					   		out.close();
		    					}
		    					else
		    					{
		    						MessageBox.post(registry.getString("DirectModelViewer.refreshFileErrorMsg"),
		    								        registry.getString("IMANTwoDViewer.errorTitle"),
	   				       										   	   JOptionPane.WARNING_MESSAGE);
		    					}
	       					}
	       				}

	       				if (jcFile.exists())
	       				{
	       					final File dataFile = jcFile;
	       					// The assembly top file is renamed to "<13>.jt" before loading. The
	       					// stmpFile variable is reused for this path.
	       					if (dataFile.getName().startsWith("TopOfAssembly"))
	       					{
	       						stmpFile = new File(tempDir
	       										 + File.separator
	       										 + component.getObjectString().substring(0,13) + ".jt");	       						
	       						dataFile.renameTo(stmpFile);
	       						jcFile = stmpFile;
	       					}
	       					else
	       					{	       	
	       						assyOrSinglePart = 1;  // we found a single jt file
	       					}

       	       				try
			        		{
       	       					if (assyOrSinglePart == 1)
								{
									jtViewer.setComponent(jcFile);
						        	getViewer().setViewPanel(jtViewer);
								}
								else	        					
			        			{
			        				// Counts the parts before download, so the confirmation dialog
			        				// can show how many files will be fetched.
			        				int size = getPiecePartNames(jtFile).size();
			        				
			        				ViewJTAssyConfirmDialog confirmDialog = new ViewJTAssyConfirmDialog(size);
			        				confirmDialog.setVisible(true);
			        				
			        				if (confirmDialog.getOkOrApply() == JOptionPane.OK_OPTION)
			        				{
			        					downLoadPieceParts(jtFile);

			        					jtViewer.setComponent(jcFile);
						        	    getViewer().setViewPanel(jtViewer);
			        	                jtViewer.repaint();								        	    
			        				}
			        				else
			        				{
			        					// The user declined downloading the assembly parts, so the
			        					// panel shows its "please use PSE application" message.
			        					getViewer().setPleaseUsePSEApplication();
			        				}  								
			        			}
			        		}
			        		catch (Exception x)
			        		{
			        			MessageBox.post(x);
			        			getViewer().setNoViewDataFound();
			        		}
       	       				
       	       			  // The loop stops at the first reference whose file exists, even if
       	       			  // loading it threw.
       	       			  ok = true;

						  updateViewerPanel(isMarkupDataSet);
						  break;
	       				}
	       			}

       				if (!ok)
       				{
       					getViewer().setNoViewDataFound();
       
       				}
       				else if (isMarkupDataSet)
	       			{
       					updateViewerTreeView(MARKUP3D);
	       			}	        	   
	        	      
                   
		        }
		        catch (Exception e)
		        {
		        	getViewer().setNoViewDataFound();
		        }
		        catch (UnsatisfiedLinkError err)
		        {
		        	MessageBox.post(err.getMessage(), reg.getString("ERROR","Error"), MessageBox.ERROR);
		        }
			}

		   component.getSession().setStatus(null);
	    }
	}
	
	// Remembers the previous selected component
	protected IMANComponent prevIComp = null;
	/**
	 * Offers to save the viewer's unsaved layers as a new 3D markup dataset of the previous
	 * component. The default name is "Markup_of_" plus that component, cut to 32 characters.
	 */
	private void showMkupDlgOnExit()
	{		
 	   // makes saveLayer target the previously selected component
 	   markupToPrevIComp = true;    	   
       newMarkupDlg = new NewMarkupDialog(NewMarkupDialog.MARKUP_3D_TYPE);
       newMarkupDlg.setTitle(reg.getString("DirectModelViewer.CreateMarkupTitle"));
       String defaultName = "Markup_of_" + prevIComp.toString();
       if (defaultName.length() > 32)
       {	 
    	   defaultName = defaultName.substring(0, 32);
	   }
       newMarkupDlg.displayDatasetName(defaultName);
       newMarkupDlg.addPropertyChangeListener(this);
       
       
       newMarkupDlg.pack();
       newMarkupDlg.validate();		               
       newMarkupDlg.enableDialogButtons(true);		           
       newMarkupDlg.setVisible(true);    	   
	}
	 
	/**
	 * Runs on the event thread, and does nothing after closeSignaled. The layer tree shows only
	 * for markup datasets, and the toolbar buttons are recomputed for the current type.
	 */
	private void updateViewerPanel(final boolean isMKDataSet)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (jtViewer == null)
				{
					return;
				}
	
				jtViewer.setTreePanelVisible(isMKDataSet);
	  		    setViewerVariables();
				doLayout();
				validate();
				repaint();
			}
		});
	}

	/**
	 * Command code passed to captureImage. It comes from getFileTypeCmdFromIndex, or is fixed at 4
	 * for the create-2D path.
	 */
	private int imageCapCmdIndex;
	/**
	 * Datasets waiting to be selected in the navigator after its tree refreshes. selectCreated
	 * clears each one it selects.
	 */
	private IMANComponentDataset imageDataset = null;
	private IMANComponentDataset threeDMarkupDataset = null;
	private IMANComponentDataset twoDMarkupDataset = null;
	
    /**
     * Uploads the captured file at imageFileName and creates an Image dataset under iComp. The
     * create-2D request is read and cleared first, so a failure cannot leave it set for a later
     * capture.
     */
    private synchronized void createCaptureImageDataSet()
	   {
		final boolean build2dMarkup = create2dAfterCapture;
		create2dAfterCapture = false;
		try
		{
	        IMANPVViewerService pvViewerService = session.getPVViewerService();
	        IMANComponentImanFile parentFileToUnspecify = ((IMANComponentDataset)iComp).getImanFiles()[0];
	        IMANComponentImanFile[] newFilesToSpecify = null;
	        
	        String tempFileNames[] = new String[1];
	        WriteTicketInfo wrtickets[] = new WriteTicketInfo[1];
	        int count =0;
	        int ticketFlags = SS_BINARY;		        
	        
	        int index = imageFileName.lastIndexOf(File.separator);
	        // The name after the last separator becomes the uploaded file name. For example
	        // "/tmp/c/Image_of_X.jpg" gives "Image_of_X.jpg" and the extension "jpg".
	        String useFileName = imageFileName.substring(index + 1);
	        final String[] localFileNames = new String[] {imageFileName};
	        
	        // Get the extension.
	        String ext = useFileName.substring(useFileName.lastIndexOf('.') + 1);
	        if (ext == null || ext.length() == 1)
	        {
	        	ext = "dat";
	        }
	        
	        wrtickets[count] = new WriteTicketInfo(ticketFlags,useFileName,imageDataSetName,IMAGE,ext);

	        final String tickets[];
	        try
	        {
	        	// One write ticket at revision 1 for the IMAGE type. Any failure in ticketing or
	        	// upload is rethrown as an IMANException and posted below.
	        	tickets = IMANComponentImanFileType.getWriteFileTickets(session, IMAGE, 1, wrtickets);
		        FmsFileCacheProxy.uploadFilesToPlm(FmsFileCacheProxy.RegisterTickets(tickets), null, null, localFileNames);
	        }
	        catch(Exception x)
	        {
	        	throw new IMANException(x);
	        }
	        
	        String filenames[] = new String[1];
	        filenames[0]=useFileName;
	        
	        final IMANComponentDataset dataset =  pvViewerService.pvCreateDataset(
	        		IMAGE, 
	        		null,
	        		(IMANComponentDataset)iComp,
	        		parentFileToUnspecify,
	        		newFilesToSpecify,
	        		filenames,
	        		imageDataSetName,
	        		imageDataSetDesc,
	        		tickets);
	        
	        
	        imageDataset = dataset;
	        addNavigatorTreeListener();
	        // create2dMarkupLayer takes its image from markupComp, so this must be set before it
	        // is called.
	        markupComp = dataset;
	        if (build2dMarkup)
	        {
	        	create2dMarkupLayer();
	        }
	        
		}
		catch(IMANException ie)
		{
			MessageBox.post(ie);
		}
		
	    // Re-enables the dialog buttons that processImageCapture disabled, whether or not creation
	    // succeeded.
	    enableNewMarkupDialog(true);
    } 
	
	private ExportImageListener exportImageListener = null;
	private ActionListener imageCaptureListener = null;
	private OutlineSavedListener outlineSavedListener = null;
	
	/**
	 * Forwards viewer toolbar button events to performJTViewerToolbarAction.
	 */
	class JTViewerToolbarPropertyListener implements PropertyChangeListener
   	{
		public void propertyChange(PropertyChangeEvent pce)
		{
			performJTViewerToolbarAction(pce);
		}    	
   	}
	
    private PropertyChangeListener updateNavTreeListener = null;

    /**
     * Refreshes iComp, so its new related dataset shows up, and expands the explorer. A listener
     * is then registered that removes itself after the first tree-model change.
     */
    private void addUpdateNavTreeListener(final NavigatorPanel navPanel)
    {      
        this.updateNavTreeListener = new UpdateNavTreeListener();
        try
        {        
        	iComp.refresh();
        }
        catch(IMANException ie)
        {
            MessageBox.post(ie);
        }
        
		explorerPanel.expand();
		
		// Attach the listener so the new dataset gets selected once the tree updates
	   	if (navPanel != null)
	   	{
	   		navPanel.addUpdateTreeListener(updateNavTreeListener);
	   	}
    }
    
	/**
	 * One-shot. On the first TREE_MODEL_PROPERTY event it selects the pending datasets and
	 * unregisters itself from the firing panel.
	 */
	class UpdateNavTreeListener implements PropertyChangeListener
	{

		public void propertyChange(PropertyChangeEvent pce) 
		{
			synchronized (this)
			{
				String prop = pce.getPropertyName();
				if (prop.equals(NavigatorPanel.TREE_MODEL_PROPERTY))
				{
					selectCreated();
					final NavigatorPanel navPanel = (NavigatorPanel)pce.getSource();
					if (navPanel != null)
					{
						navPanel.removeUpdateTreeListener(this);
					}
				}
			}
		}
    }
    
    /**
     * Selects every pending dataset in the order image, 3D markup, 2D markup, and clears each one.
     * Errors are shown to the user.
     */
    private void selectCreated()
    {
        try
        {
            if (imageDataset != null)
            {
                navPanel.selectComponent(imageDataset);
                imageDataset = null;
            }
            if (threeDMarkupDataset != null)
            {
                navPanel.selectComponent(threeDMarkupDataset);
                threeDMarkupDataset = null;
            }
            if (twoDMarkupDataset != null)
            {
                navPanel.selectComponent(twoDMarkupDataset);
                twoDMarkupDataset = null;
            }
            
        }
        catch (Exception x)
        {
            MessageBox.post(x);
        }
    }	
    
   /**
    * Button states computed by setViewerVariables and applied to the toolbar there.
    */
   boolean enableImageCaptureButton = false;
   boolean enableCreateMarkupLayerButton = false;
   boolean enableCreate2dMarkupLayerButton = false;   
   boolean enableSaveLayerButton = false;	
   String workingDir = null;
   private boolean markupToPrevIComp = false;
   /**
    * Set by the CREATE_MARKUP_DATA_SET toolbar action. createCaptureImageDataSet reads it and then
    * clears it.
    */
   private boolean create2dAfterCapture = false;
   

   /**
    *
    *  Create a 2D markup dataset from the captured image.
    */
   public synchronized void create2dMarkupLayer()
   {
       IMANComponent newComp = null;
       
       reg = Registry.getRegistry(this);
       final IMANComponent imanComp = iComp;
       String defaultName = "Markup_of_" + imanComp.toString();
       if (defaultName.length() > 32)
       {
    	   defaultName = defaultName.substring(0, 32);
       }
	   
       final String actionType = null;
       final String fileType    = IMAGE;
       
       IMANSession ses = (IMANSession)markupComp.getSession();
       reg = ses.getRegistry();
       
       try
       {
           final String dsType = MARKUP2D;

           // create an new empty instance to receive attached safefile and new structure tree.
           final IMANComponentDatasetType mdt = (IMANComponentDatasetType)ses.getTypeService().
                 getTypeComponent(dsType);
           newComp = (IMANComponent)mdt.create(defaultName, actionType, dsType);
           
           // Attach the image file of the markup source dataset
           final File dmu =
                ((IMANComponentDataset)markupComp).getFiles(fileType, workingDir)[0];
           
			final String[] cacheFileNames = new String[] {dmu.getPath()};
    		final String[] fileTypeNames = new String[] {newComp.getType()};
    	    final String[] actionTypeNames = new String[] {fileType};
    	    final String[] namedDatasetReferences = new String[] {SUBTYPE};
    	    
    		((IMANComponentDataset)newComp).setFiles(
    				cacheFileNames,  
    				fileTypeNames,
    				namedDatasetReferences,
    				actionTypeNames);
       }
       catch (IMANException ie)
       {
           MessageBox.post(ie);
       }

	   if (newComp != null)
       {
           final Vector v = new Vector(1);
           v.addElement(newComp);

           try
           {
               // Relates the new markup to the image dataset under "DMI_markup", then queues it
               // for navigator selection even if relating failed.
               markupComp.insertRelated("DMI_markup", v, 0);
           }
           catch (Exception x)
           {
               MessageBox.post(x);
           }
           twoDMarkupDataset = (IMANComponentDataset)newComp;
           
           addNavigatorTreeListener();

       }
       else
       {
           getViewer().setNoViewDataFound();
       }
   }
    
   /**
    * Looks up the navigator in the explorer's selected tab, so the created dataset can be selected
    * after the refresh.
    */
   private void addNavigatorTreeListener()
   {
		try
		{
			explorerPanel = (ExplorerApplicationPanel)viewerPanel
			.getApplication().getApplicationPanel();
			navPanel = (NavigatorPanel)iTabbedPane.getTabComponent(explorerPanel.getTabPane()
																	.getCurrentSelectedTab());
			
			// Attach the PropertyChangeListener
			if (navPanel != null)
			{
				addUpdateNavTreeListener(navPanel);
			}
		}
		catch (ClassCastException x)
		{
			// The application panel or the selected tab is not an explorer navigator
			jtViewer.removeAllVisibleMarkupLayers();
		}
   }
   
	/**
	 * Reads the dialog's choice into the capture fields. For example, type index 4 gives ".png"
	 * with command 7 and file tempDir/<name>.png. The dialog is disabled until
	 * createCaptureImageDataSet re-enables it.
	 */
	protected void processImageCapture(final ActionEvent ae)
	{
		try
		{
			final int indextype = newMarkupDlg.getDatasetFileTypeIndex();
			final String fileExt = getFileTypeNameFromIndex(indextype);	
			imageCapCmdIndex = getFileTypeCmdFromIndex(indextype);			
			imageDataSetName = newMarkupDlg.getDatasetName();
			imageFileName = tempDir + File.separator + imageDataSetName + fileExt;
			imageDataSetDesc = newMarkupDlg.getDatasetDescription();
			create2dAfterCapture = false;

			enableNewMarkupDialog(false);
			
			// The CGM type runs hidden line removal instead of an image capture. Its completion is
			// reported through the outline listener.
			if (indextype == NewMarkupDialog.CGM_TYPE_INDEX)
			{
				fireHideLineRemovalOperation();
			}
			else
			{
				fireImageCapureOperation();
			}			
		}	
		catch(Exception x)
		{
			MessageBox.post(x);
			enableNewMarkupDialog(true);
		}	
		
		// After disposal, enableNewMarkupDialog finds no dialog and does nothing.
		if(closeNewMarkupDlg)
    	{
    		newMarkupDlg.disposeDialog();
    		newMarkupDlg = null;
    	}
	}
	
	/**
	 * Queued on the session. The ready flag is reset before the viewer runs, so the next outline
	 * or export event creates exactly one dataset.
	 */
	private void fireHideLineRemovalOperation() throws IMANException
    {
		session.queueOperation(new AbstractAIFOperation(Registry.getRegistry(this).getString("BOMLineViewer.OutlineTitle"))
		{
	  		public void executeOperation()
	  		throws IMANException
			{
	  			try
	  			{
	  				isImageCapDataSetReady = false;
	  				jtViewer.performHiddenLineRemoval(imageFileName, 0);
	  			}
	        	catch(Exception x)
	        	{
	        		throw new IMANException(x);
	        	}
			}

		});
    }
	
	/**
	 * Same queuing and ready-flag reset as hidden line removal, but captures to imageFileName with
	 * the command code from imageCapCmdIndex.
	 */
	private void fireImageCapureOperation() throws IMANException
    {
		session.queueOperation(new AbstractAIFOperation(Registry.getRegistry(this).getString("BOMLineViewer.ImageCaptureTitle"))
		{
	  		public void executeOperation()
	  		throws IMANException
			{
	  			try
	  			{
	  				isImageCapDataSetReady = false;
	  				jtViewer.captureImage(imageFileName, imageCapCmdIndex);
	  			}
	        	catch(Exception x)
	        	{
	        		throw new IMANException(x);
	        	}
			}

		});
    }	

	
  	   
   /**
    * Handles toolbar events. 3D markup datasets are checked first, so that type never reaches the
    * markup-enabled branch even if it is listed in VMU_Datasets.
    */
   private synchronized void performJTViewerToolbarAction(PropertyChangeEvent pce)
   {
	   if (jtViewer == null)
    	{
			return;
    	}
		
	   
	   String pceName = pce.getPropertyName();
	   
	   if (pceName.equals(SaveLayers2D.SAVE_LAYERS) && (this.iComp.getType().equals(DIRECT_MODEL_3D_MARKUP)))
	   {
		   int numberOfLayer = jtViewer.getNumberOfLayers();
		   int unSavedLayerCnt = 0;
		   
		   // Opens one SaveLayerDialog per dirty layer. Each OK comes back as IMAN_SAVE_LAYER_OK
		   // and saves that layer into the existing dataset. The field keeps only the last dialog.
		   for (int i=0; i < numberOfLayer; i++)
		   {
			   if (jtViewer.getDirtyLayer(i))
			   {
				   String layerName = jtViewer.getLayerName(i);
				   saveLayerDlg = new SaveLayerDialog(i, layerName);
				   saveLayerDlg.addPropertyChangeListener(this);
				   saveLayerDlg.pack();
				   saveLayerDlg.validate();
				   saveLayerDlg.setVisible(true);
				   unSavedLayerCnt++;
			   }
		   }
		   
		   if (unSavedLayerCnt < 1)
		   {
			   MessageBox.post(reg.getString("DirectModelViewer.noLayerToSave"),
                               reg.getString("DirectModelViewer.warning"),
                               JOptionPane.WARNING_MESSAGE);
		   }
		   
	   }
	   else if (pceName.equals(SaveLayers2D.SAVE_LAYERS) && searchString(mkupEnbldDsets, iComp.getType()))
	   {       
		   int numberOfLayer = jtViewer.getNumberOfLayers();
		   int unSavedLayerCnt = 0;
		  
		   for (int i=0; i < numberOfLayer; i++)
		   {
		  	   if (jtViewer.getDirtyLayer(i))
			   {
				   unSavedLayerCnt++;
			   }
		   }
		   
		   // On other markup-enabled types, dirty layers are saved together into a new 3D markup
		   // dataset. The dialog's OK calls saveLayer(0, true).
		   if (unSavedLayerCnt < 1)
		   {
			   MessageBox.post(reg.getString("DirectModelViewer.noLayerToSave"),
                               reg.getString("DirectModelViewer.warning"),
                               JOptionPane.WARNING_MESSAGE);
		   }		   
		   else
		   {
			   // launch the create 3D markup dialog box here
		       newMarkupDlg = new NewMarkupDialog(NewMarkupDialog.MARKUP_3D_TYPE);
		       newMarkupDlg.setTitle(reg.getString("DirectModelViewer.CreateMarkupTitle"));		   
		       markup2dDefaultName = "Markup_of_" + iComp.toString();
		       if (markup2dDefaultName.length() > 32)
		       {
		    	   markup2dDefaultName = markup2dDefaultName.substring(0, 32);
		       }
		      
		       newMarkupDlg.displayDatasetName(markup2dDefaultName);	    					    			
			   newMarkupDlg.addPropertyChangeListener(this);
	           newMarkupDlg.pack();
	           newMarkupDlg.validate();
	           newMarkupDlg.setVisible(true);	            
		   }		   
	   }
	   
	   else if (pceName.equals("CREATE_MARKUP_DATA_SET"))
	   {
		   // Captures a JPEG with command 4, the same pair getFileTypeCmdFromIndex and
		   // getFileTypeNameFromIndex give for index 3. The 2D markup is created after the
		   // capture's dataset exists.
		   final String indexExpr = ".jpg";
		   String safeName = iComp.toString().replace('/', '_' ).replace('\\', '_');
		   imageDataSetName = "Image_of_" + safeName;	       		   
	       if (imageDataSetName.length() > 32)
	       {
	    	   imageDataSetName = imageDataSetName.substring(0, 32);
	       }	         
	       imageCapCmdIndex = 4;
	       
	       try
	       {
	    	   imageFileName = tempDir + File.separator + imageDataSetName + indexExpr;
	    	   // create2dMarkupLayer takes its image from markupComp, so
	    	   // createCaptureImageDataSet runs it once the capture's dataset exists.
	    	   create2dAfterCapture = true;
	    	   fireImageCapureOperation();
			   MessageBox.post(reg.getString("DirectModelViewer.create_2D_ds"),
                               reg.getString("DirectModelViewer.create_2D_Markup"),
                               JOptionPane.INFORMATION_MESSAGE);
	       }
	       catch (Exception x)
	       {
			   // Clears the request so a later unrelated capture does not build a 2D markup.
			   create2dAfterCapture = false;
			   MessageBox.post(x);
	       }		  
	   }
	   else
	   {
		   // Any other toolbar property name, including a save on a type without markup, shows the
		   // error message.
		   MessageBox.post(reg.getString("DirectModelViewer.saveToolbarButtonErrorMsg"),
				           reg.getString("DirectModelViewer.errorTitle"),
				           64);
	   }   		   		   
   }
   
   private JTViewerToolbarPropertyListener jtViewerToolbarPropertyListener = null;
   /**
    * A viewer without a toolbar gets no listener, so toolbar actions never reach this panel.
    */
   public void setViewerToolbarListeners()
   {
		jtViewerToolbarPropertyListener = new JTViewerToolbarPropertyListener();
		if (jtViewer.getJtViewerToolBar() != null)
		{
			jtViewer.getJtViewerToolBar().addButtonPropertyChangeListener(jtViewerToolbarPropertyListener);
		}
   }
   
   private boolean closeNewMarkupDlg = true;
   
   private void enableNewMarkupDialog(boolean bVisible)
   {
	   if (newMarkupDlg != null)
	   {
		   newMarkupDlg.enableDialogButtons(bVisible);
	   }   	   
   }
   
   private String imageFileName = null;
   
   /**
    * Maps the dialog's file type index to an extension. Indexes 0–2 give .bmp, 3 gives .jpg, 4–6
    * give .png, 7–9 give .tif, 10 gives .cgm, and any other gives .jpg.
    */
   private String getFileTypeNameFromIndex(int fileTypeIndex)
   {
   	   String strReturn = ".jpg";
	   
	   switch(fileTypeIndex)
	   {
	   		case 0:
	   		case 1:
	   		case 2:
	   			strReturn = ".bmp";
	   			break;
	   		
	   		case 3:
	   			strReturn = ".jpg";
	   			break;
	   		
	   		case 4:
	   		case 5:
	   		case 6:
	   			strReturn = ".png";
	   			break;
	   		
	   		case 7:
	   		case 8:
	   		case 9:
	   			strReturn = ".tif";
	   			break;
	   			
	   		case 10:
	   			strReturn = ".cgm";			
	   }
	   
	   return strReturn;
   }
   
   /**
    * Maps the same index to the viewer's capture command code. For example index 8 gives 13. Index
    * 10 and unknown indexes give 4.
    */
   private int getFileTypeCmdFromIndex(int fileTypeIndex)
   {
	   int iReturn = 4;
	   
	   switch(fileTypeIndex)
	   {
	   		case 0:
	   			iReturn = 1;
	   			break;
	   		   			
	   		case 1:
	   			iReturn = 2;
	   			break;
	   			
	   		case 2:
	   			iReturn = 3;
	   			break;
	   			
	   		case 3:
	   			iReturn = 4;
	   			break;
	   			
	   		case 4:
	   			iReturn = 7;
	   			break;
	   			
	   		case 5:
	   			iReturn = 8;
	   			break;
	   			
	   		case 6:
	   			iReturn = 9;
	   			break;
	   			
	   		case 7:
	   			iReturn = 12;
	   			break;
	   			
	   		case 8:
	   			iReturn = 13;
	   			break;
	   			
	   		case 9:
	   			iReturn = 14;		
	   }
	   return iReturn;
	   
   }
   /**
	 * Event hook for the new markup and save layer dialogs
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		if (!FmsFileCacheProxy.isFccEnabled())
		{
			MessageBox.post(reg.getString("Fms.NotEnabled"), reg.getString("Fms.Error"), 64);
		}
		else
		{
			String pceName = pce.getPropertyName();
			
			if (pceName.equals(DirectModelViewer.IMAN_NEW_DATASET_OK))
			{
				// The new value is the dialog type, not a list index. It decides between image
				// capture and a new 3D markup dataset.
				final int selectedIndex = ((Integer)pce.getNewValue()).intValue();
				
				closeNewMarkupDlg = true; 
				
				if (selectedIndex == NewMarkupDialog.IMAGE_CAPTURE_TYPE)
				{
					// image capture
					processImageCapture(null);					
				}
				else if (selectedIndex == NewMarkupDialog.MARKUP_3D_TYPE)
				{
					// 3D Markup layer is saved in a new dataset
					boolean createNewDataSet = true;
					saveLayer(0,createNewDataSet);
				}
			}
			else if (pceName.equals(DirectModelViewer.HLR_PREF_OK))
			{
				jtViewer.launchHiddenLineRemovalPrefs();
			}
			else if (pceName.equals(DirectModelViewer.IMAN_SAVE_LAYER_OK))
			{
				// The source must be a SaveLayerDialog. Its layer index is saved into the existing
				// dataset.
				saveLayer(((SaveLayerDialog)pce.getSource()).getLayerIndex(), false);
			}
		}
	}
	
	private String imageDataSetName = null;
	private String imageDataSetDesc = null;
	private IMANSession session = null;
	/**
	 * True once the current capture's dataset has been created. It stops duplicate events from
	 * creating a second one.
	 */
	private boolean isImageCapDataSetReady = false;
	private int licLevel;
	private static boolean addOutline = false;
	private String fileExt = null;
	
	private String imageDefaultName = null;
	private String markup2dDefaultName = null;
    private String[] mkupEnbldDsets = null;
    
   /**
    *
    *  Save a markup layer from the viewer.
    */
	public synchronized void saveLayer(int layerIndex, boolean createDataSet)
	{
		final int sourceLayerIndex = layerIndex; 
		String sMarkupLayerName = null;   
	    String refexp = null;
	    String origMarkupLayerName = null;
	    
	    String desc = null; 	 
	    int rev = 0;

	    IMANComponent srcComp = null;
	    IMANComponent targetComp = null;
	    
	    // Check if we came from the prev component
	    if (markupToPrevIComp)
	    {
		   	 targetComp = prevIComp;
	    }
	    else
	    {
	    	targetComp = this.iComp;
	    }    	    
	    
	    String[] tempFileNames = new String[1];
	        
	    if (createDataSet)
	    {	    	
	    	srcComp = null;
	    	origMarkupLayerName = null;
	        sMarkupLayerName = "Layer1.vpl";
	        String datasetName = newMarkupDlg.getDatasetName();
	        desc = newMarkupDlg.getDatasetDescription();
	        refexp = datasetName;
	    	rev = 1;
	        tempFileNames[0] = "Layer1.vpl";
	    }
	    else
	    {
	        // Save the JT markup layer as a file on OS	        
	        srcComp = targetComp;
	        // Layer names come from the last SaveLayerDialog, normalized by
	        // JTViewer.modifyFileNameExt.
	        origMarkupLayerName = JTViewer.modifyFileNameExt(saveLayerDlg.getOriginalLayerName());
	        sMarkupLayerName = JTViewer.modifyFileNameExt(saveLayerDlg.getLayerName());
	        try
	        {
	        	desc = targetComp.getStringProperty("current_desc");
	        	rev = ((IMANComponentDataset)targetComp).getHighestRevision() + 1;
	        }
	        catch (IMANException ie2)
	        {
	        	// desc stays null, rev stays 0
	        }
	        
	        refexp = targetComp.toString();
	        tempFileNames[0] = saveLayerDlg.getLayerName() + MARKUP3D_FILE_EXT;
	    }	    	    
	    
	    
	    // Returns the layer files that has been saved on the workingDir(OS).
	    File file = jtViewer.saveLayerFileOnOs(sourceLayerIndex, workingDir, origMarkupLayerName, sMarkupLayerName);			    
	    final String fileName = file.getName();
	    final String[] localFileNames = new String[] {file.toString()};
	    
	    try
	    {
	        IMANPVViewerService pvViewerService = session.getPVViewerService();
        	IMANComponentImanFile[] parentIManFiles = ((IMANComponentDataset)targetComp).getImanFiles();
	        IMANComponentImanFile parentFileToUnspecify = parentIManFiles[0];
	        IMANComponentImanFile[] newFilesToSpecify = null;
	        
	        if (!createDataSet)
	        {
		        // A target file whose name equals the layer name is passed as the file to replace.
		        // Otherwise no file is passed.
		        for (int i = 0; i < parentIManFiles.length; i++)
		        {
		        	if (parentIManFiles[i].toString().equals(sMarkupLayerName))
		        	{
		        		newFilesToSpecify = new IMANComponentImanFile[1];
	    	            newFilesToSpecify[0] = parentIManFiles[i];
			        	break;
		        	}
		        }
	        }
	        int count =0;
	        int ticketFlags = SS_BINARY;
	        WriteTicketInfo wrtickets[] = new WriteTicketInfo[1];
	        
	    	      
	        
	        // Get the extension.
	        String ext = fileName.substring(fileName.lastIndexOf('.') + 1);
	        // A one-character extension is replaced by "vpl". For example "Layer1.vpl" keeps
	        // "vpl".
	        if (ext == null || ext.length() == 1)
	        {
	        	ext = "vpl";
	        }
	        wrtickets[count] = new WriteTicketInfo(ticketFlags,fileName,refexp,MARKUP3D,ext);
	        
	        String tickets[];
	        try
	        {
	        	tickets = IMANComponentImanFileType.getWriteFileTickets(session, DIRECT_MODEL_3D_MARKUP, rev, wrtickets);
		        FmsFileCacheProxy.uploadFilesToPlm(FmsFileCacheProxy.RegisterTickets(tickets), null, null, localFileNames);
		        file.deleteOnExit();
	        }
	        catch(Exception x)
	        {
	        	throw new IMANException(x);
	        }
	      
	        final IMANComponentDataset dataset =  pvViewerService.pvCreateDataset(
	        		"Markup3D", 
	        		(IMANComponentDataset)srcComp,
	        		(IMANComponentDataset)targetComp,
	        		parentFileToUnspecify,
	        		newFilesToSpecify,
	        		tempFileNames,
	        		refexp,
	        		desc,
	        		tickets);
	        
	        dataset.refresh();
	        
		    // A save to the previous component closes the new-markup dialog and refreshes that
		    // component. It is not selected in the navigator.
		    if (markupToPrevIComp)
		    {
			    markupToPrevIComp = false;
		    	newMarkupDlg.disposeDialog();			    	
	    		this.prevIComp.refresh();
		    }
		    else
		    {
		        if (createDataSet)
		        {
		        	newMarkupDlg.disposeDialog();			        		        	
			        if (dataset != null)
			        {
			         	threeDMarkupDataset = dataset;
			         	addNavigatorTreeListener();
			        }
			        else
			        {
			        	getViewer().setNoViewDataFound();
			        }
		        }
		        else
		        {
					 saveLayerDlg.disposeDialog();		
		        }	    			        		        	
		    }	        	    
	    }
	    catch(IMANException ie)
	    {
		    MessageBox.post(ie);
	    }

	}
	   
   /**
  	 * Enables the markup toolbar buttons according to the type of the
  	 * loaded dataset.
  	 */
   public void setViewerVariables()
   {
	  	 
       if (this.iComp.getType().equals(DIRECT_MODEL_3D_MARKUP))
       {
     	   enableCreate2dMarkupLayerButton = false;
     	   enableSaveLayerButton = true;
     	   enableImageCaptureButton = false;
       }
       else if (searchString(mkupEnbldDsets, this.iComp.getType()))
       {
     	   enableCreate2dMarkupLayerButton = true;
     	   enableSaveLayerButton = true;
     	   enableImageCaptureButton = true;
       }
       else
       {
     	   enableCreate2dMarkupLayerButton = false;
     	   enableSaveLayerButton = false;
     	   enableImageCaptureButton = false;
       }
       
       if (jtViewer.getJtViewerToolBar() != null) 
       {
    	   if (licLevel > 1)
		   {
    		   jtViewer.getJtViewerToolBar().enableOpenFileButton(enableCreateMarkupLayerButton);
    		   jtViewer.getJtViewerToolBar().enableOpenFile2dButton(enableCreate2dMarkupLayerButton);
    		   jtViewer.getJtViewerToolBar().enableSaveLayerButton(enableSaveLayerButton);
    		   jtViewer.getJtViewerToolBar().enableImageCaptureButton(enableImageCaptureButton);					      	 
    		   jtViewer.getJtViewerToolBar().repaint();
		   }
       }
       
       if (jtViewer.getJtViewerToolBar() != null)
       {
    	   // With every flag off, save is intercepted and the createMarkup3DTB entry is disabled
    	   // and hidden. Otherwise it is re-enabled but not shown again here.
    	   if (!enableCreateMarkupLayerButton && !enableCreate2dMarkupLayerButton && !enableSaveLayerButton && !enableImageCaptureButton)
    	   {
    		   jtViewer.getJtViewerToolBar().interceptSaveCookie(true);
    		   jtViewer.getJtViewerToolBar().setVisToolbarMenuEnable(false, "createMarkup3DTB");		    		
    		   jtViewer.getJtViewerToolBar().showHideVisToolbarAndMenuItem(false, "createMarkup3DTB");
    	   }
    	   else
    	   {
    		   jtViewer.getJtViewerToolBar().interceptSaveCookie(false);
    		   jtViewer.getJtViewerToolBar().setVisToolbarMenuEnable(true, "createMarkup3DTB");		            		
    	   }
       }
   }
   
   
	/**
	 * DirectModelAssembly maps to ConfiguredAssembly. Every other type, DirectModel included, maps
	 * to JTPART.
	 */
	private String getMarkup3DLayerNameReference(IMANComponent targetComp)
	{
	    // refexp "JTPART" for "DirectModel"...
	    // for "DirectModelAssembly", "ConfiguredAssembly"

	     String markupLayerNameRef = null;

	     if (targetComp.getType().equals(DIRECT_MODEL))
	     {
	    	 markupLayerNameRef = JT_PART;
	     }
	     else if (targetComp.getType().equals(DIRECT_MODEL_ASSEMBLY))
	     {
	    	 markupLayerNameRef = CONFIGURED_ASSEMBLY;
	     }
	     else
	     {
	    	 markupLayerNameRef = JT_PART;
	     }

	     return markupLayerNameRef;
	}

	
	
	/**
	 * Case-insensitive match. For example "directmodel" matches "DirectModel". It relies on the
	 * constructor filling the list.
	 */
	public boolean searchString(String[] mkupEnbldDsets, String dsetType)
	{
		for (int i=0; i < mkupEnbldDsets.length; i++)
		{
			if (mkupEnbldDsets[i].equalsIgnoreCase(dsetType))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	
    /**
    *
    *  Create a 3D markup dataset for the current component.
    */
    public synchronized void createDirectModel3DMarkupDataSet()
    {
 	  	IMANComponent newComp = null;
 	   
 	  	String desc = null;
 	  	String datasetType = DIRECT_MODEL_3D_MARKUP;
 	  	String datasetName = newMarkupDlg.getDatasetName();
 	  	desc = newMarkupDlg.getDatasetDescription();
 	  	
 	  	if (closeNewMarkupDlg)
 	  	{
 	  		newMarkupDlg.disposeDialog();
 	  	}
 	  
		String fileType = MODEL_3D;
		String fileType2 = getMarkup3DLayerNameReference(iComp);
        
        IMANSession ses = (IMANSession)iComp.getSession();
        
        try
        {
            // create an new empty instance to receive attached safefile and new structure tree.
            final IMANComponentDatasetType mdt = (IMANComponentDatasetType)ses.getTypeService().
                  getTypeComponent(datasetType);
            newComp = (IMANComponent)mdt.create(datasetName, desc, datasetType);
            
			// Attach the model file of the current dataset
			final File dmu = ((IMANComponentDataset)iComp).getFiles(fileType2, workingDir)[0];
			
			final String fileName[] = new String[] {dmu.getPath()};
    	    final String fileTypeName[] = new String[] {newComp.getType()};
    	    
    	    final String counterNameString[] = new String[] {fileType};
    	    final String actionTypeArray[] = new String[] {SUBTYPE};
    	    
    		((IMANComponentDataset)newComp).setFiles(fileName, fileTypeName, actionTypeArray, counterNameString, 512);                    			
         }
         catch (IMANException ie)
         {
             MessageBox.post(ie);
         }
 	
         if (newComp != null)
         {
             final Vector v = new Vector(1);
             v.addElement(newComp);
             
             try
             {
                 iComp.insertRelated(MARKUP3D, v, 0);
             }
             catch (Exception x)
             {
                 MessageBox.post(x);
             }
             threeDMarkupDataset = (IMANComponentDataset)newComp;
             
 			addNavigatorTreeListener();

         }
         else
         {
             getViewer().setNoViewDataFound();
         }
    }

  
	/**
	 * No or Cancel discards the layers. Yes saves all modified layers to the previous or current
	 * dataset. Every path ends with the viewer unloaded.
	 */
	private void checkForUnSaveMarkupLayer(boolean bGetPrevIComp)
	{
		if(jtViewer.isAnyUnSavedLayer())
		{
		   	int confirmationOption = JOptionPane.NO_OPTION;

			String msg = reg.getString("DirectModelViewer.confirmOperation");
			String title = reg.getString("DirectModelViewer.saveModifiedLayers");
			confirmationOption = ConfirmationDialog.post(msg,title);

			if (confirmationOption == ConfirmationDialog.NO || confirmationOption == ConfirmationDialog.CANCEL)
			{
				jtViewer.setPersistLayers(false);
				jtViewer.unloadAllParts();
			}
			else
		    {
				if (bGetPrevIComp)
				{
					jtViewer.saveAllModifiedMarkupLayers(workingDir, (IMANComponentDataset)prevIComp);
					jtViewer.unloadAllParts();
				}
				else
				{
					jtViewer.saveAllModifiedMarkupLayers(workingDir, (IMANComponentDataset)iComp);
					jtViewer.unloadAllParts();
				}
			}
		}
		else
		{
			jtViewer.unloadAllParts();
		}	
	}
		
	/**
   * Loads the 3D markup layer files of the given named reference into the viewer.
   */
  public synchronized void updateViewerTreeView(String refexp)
  {
	  if (this.iComp.getType().equals(DIRECT_MODEL_3D_MARKUP))
	  {
		  try
          {    
			  if (((IMANComponentDataset)iComp).getFileNames(refexp).length > 0)
			  {		   					  
				  String tempMarkupDir = JTViewer.creatMarkupFileWorkingDir(workingDir, (IMANComponentDataset)iComp);		    	   
		    	  File[] files = ((IMANComponentDataset)iComp).getFiles(refexp, tempMarkupDir);
		    	  
		    	  for (int i=0; i<files.length; i++)
		    	  {		    		  	        	  
		    		    	 String fileName = files[i].getAbsoluteFile().getAbsolutePath();
		    		    	 jtViewer.loadLayerFile3D(fileName);
		    		    	 int layerNumLoaded = jtViewer.getNumberOfLayers();
		    		    	 if (Debug.isOn("DirectModelViewer"))
		    		    	 {
		    		    		 System.out.println("Number of layer load: " + layerNumLoaded);
		    		    	 }
		    	  }		       		        		    	   
			  }
          }
          catch (IMANException ie)
          {
        	  Debug.printStackTrace(ie);
          }
	  }
  }
}
