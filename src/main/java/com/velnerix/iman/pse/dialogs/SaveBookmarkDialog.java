package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.operations.SaveBookmarkOperation;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * This class is used to create the dialog box used for exporting <BR>
 * the bookmarks from the BOMLineViewer.
 */
public class SaveBookmarkDialog extends AbstractAIFDialog
{
    // declaration of the variables used
    private InterfaceBOMLineViewerApplicationPanel theAppPanel;
    private Registry reg;
    private JButton okButton;
    private JButton cancelButton;  
    private JButton browseButton;
    private JTextField directory;
    private JTextField itemName;
    private JTextArea description;
    private JRadioButton allInViewer;
    private JRadioButton allSelected;
    private JRadioButton bkmFormat;
    private JRadioButton eXTFormat;    
    private Frame frame;
    
    protected static final short OK_BUTTON_CLICKED = 0;
    protected short okaySelect = OK_BUTTON_CLICKED;
    
    /** This holds the most recently selected file location */
    private static String location = null;
              
    /** 
     * Constructor <BR>
     * This sets up the dialog to save a bookmark data.
     * @param f Frame-The frame context for this dialog
     * @param thePanel InterfaceBOMLineViewerApplicationPanel-The panel context for this dialog
     */
    public SaveBookmarkDialog(Frame f, InterfaceBOMLineViewerApplicationPanel thePanel)
    {
        super(f, false);
        frame = f;
        theAppPanel = thePanel;        
        
        // The location is static, so every instance of this dialog shares it. Only the first
        // dialog seeds it from the working directory. After that it holds the path last confirmed
        // with OK.
        if (location == null)
        {
            location = System.getProperty("user.dir");
        }
        
        // create the dialog
        createDialog();
   }
    
    
    /** 
     * This method creates the GUI of the SaveBookmarkDialog.
     */
    private void createDialog()
    {
        // The registry must be fetched first, because every title, label, icon and extension below
        // is read from it.
        reg = Registry.getRegistry(this);
        setTitle(reg.getString("saveBookmark.title"));
                
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);
                
        JPanel dirPanel  = new JPanel(new HorizontalLayout());
        JPanel itemNamePanel = new JPanel(new HorizontalLayout());
        JPanel descPanel = new JPanel(new HorizontalLayout());
        JPanel formatPanel = new JPanel(new VerticalLayout());
        JPanel includePanel = new JPanel(new VerticalLayout());
        JPanel extndPanel = new JPanel(new GridLayout(1,2));
        JPanel buttonPanel = new JPanel(new ButtonLayout());       
        
        JLabel dirLabel = new JLabel(reg.getString("saveBkmDir"));
        
        // create the text field for Directory Name
        FilterDocument dirDocument = new FilterDocument(241);
        this.directory = new JTextField(dirDocument, "", 20);        
       
        // create the browse components for refrences
        final JFileChooser fileDlg = new JFileChooser(location);            
        fileDlg.setApproveButtonText(reg.getString("fileChooserConfirmButton"));
        fileDlg.setDialogTitle(reg.getString("fileChooser.TITLE"));
        fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter also accepts directories, so folders stay visible and the user can still
        // navigate while only files can be chosen.
        fileDlg.setFileFilter(new SaveBookmarkFileFilter());        
        // The field starts as the chooser's directory plus a separator, e.g. "/home/u" becomes
        // "/home/u/". Because the field is not editable, only the browse button changes it
        // afterwards.
        String currentDir = fileDlg.getCurrentDirectory().toString() + File.separator;
        
        directory.setText(currentDir);
        directory.setEditable(false);        
        
        browseButton = new JButton(reg.getImageIcon("saveBookmark.browse.ICON"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setToolTipText(reg.getString("browse.TIP"));
        browseButton.addActionListener(new ActionListener()
		{
        	/** This implements the action performed method for the browse button */
 
            public void actionPerformed(ActionEvent e)
            {
            	String current =  directory.getText();
                // The chooser reopens at whatever path the field currently holds.
                fileDlg.setCurrentDirectory( new File(current));
         
                int result = fileDlg.showOpenDialog(frame);
                // Only an explicit cancel returns early. Any other result falls through, and the
                // null check below covers a missing selection.
                if(result == JFileChooser.CANCEL_OPTION ){
                	return;
                }
                
                File file = fileDlg.getSelectedFile();
                if(file != null){
                	String fName = file.getAbsolutePath();
                	directory.setText(fName);
                }
            }
        });
        
        directory.addActionListener(new ActionListener()
		{
        	/** This implements the action performed method for the text field */
            public void actionPerformed(ActionEvent e)
            {
            	// Pressing Enter in the path field acts like clicking the browse button.
            	browseButton.doClick();
            }
        });
    	browseButton.addFocusListener(new FocusListener()
		{
        	// event method invoked when the focus gained event occures
			public void focusGained(FocusEvent fe) 
			{
				
			}
            /*This is the event method invoked when the focus is lost*/
			public void focusLost(FocusEvent f) 
			{
				if (!f.isTemporary())
				{
					
				}
			}
        });
        
        dirPanel.add("left.bind", dirLabel);
    	dirPanel.add("right.nobind", browseButton);
    	dirPanel.add("unbound.bind", directory);          
        
    	allInViewer  = new JRadioButton(reg.getString("saveBookmark.allInViewer"), true);
        allSelected  = new JRadioButton(reg.getString("saveBookmark.allSelected"), false);
        
        // when there is no BOMWindow open diable the Include bookmarks from BOMWindow  option and
        // enable the option with includes selected bookmarks from BOMLineViewer.
        if(theAppPanel.getAbstractViewer() == null)
        {
        	// With no viewer there is nothing to take "all in viewer" from, so that option is
        	// disabled and the selected-bookmarks option is forced on.
        	allInViewer.setSelected(false);
        	allInViewer.setEnabled(false);
        	allSelected.setSelected(true);        	
        }
        
        bkmFormat  = new JRadioButton(reg.getString("saveBookmark.bkmFormat"), false);
        eXTFormat  = new JRadioButton(reg.getString("saveBookmark.eXTFormat"), true);
        
        /* create a radio button gorups the include and format options respectively */
        ButtonGroup includeBtnGroup = new ButtonGroup();
        // Each group keeps its two options mutually exclusive.
        includeBtnGroup.add(allInViewer);
        includeBtnGroup.add(allSelected);
        
        ButtonGroup formatBtnGroup = new ButtonGroup();
        formatBtnGroup.add(bkmFormat);
        formatBtnGroup.add(eXTFormat);
        
        formatPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), reg.getString("saveBookmark.format")));       
        formatPanel.add("top.bind",eXTFormat);
        formatPanel.add("1.1.right.top.preferred.preferred",bkmFormat);
        
        includePanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), reg.getString("saveBookmark.include")));        
        includePanel.add("top.bind", allInViewer);
        includePanel.add("1.1.right.top.preferred.preferred", allSelected);        
        
        extndPanel.add( includePanel);
        
        JLabel itemLabel        = new JLabel(reg.getString("saveBookmark.itemName"));        
        FilterDocument itemNameDocument = new FilterDocument(65);
        // The hint text is the field's real initial content and must be replaced by the user.
        // Whatever the field holds later becomes the item part of the "@DB/" path.
        itemName                = new JTextField(itemNameDocument, "<Item ID>/<ItemRevision ID>", 20);
        itemName.addKeyListener(new KeyAdapter()
		{
            public void keyReleased(KeyEvent we)
            {
                // This check runs on every key release in the item field, so the OK state tracks
                // its contents. The path field needs no listener because only the browse button
                // changes it.
                validateEntries();
            }
        });
        itemNamePanel.add("left.bind",itemLabel);
        itemNamePanel.add("unbound.bind",itemName);
                
        JLabel descLabel  = new JLabel(reg.getString("saveBookmark.desc"));
        description       = new JTextArea("", 3, 20);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        JScrollPane sp = new JScrollPane();
        sp.getViewport().add(description);
        
        descPanel.add("left.bind",descLabel);
        descPanel.add("unbound.bind",sp);             
        
        // create the ok button add action listener
        okButton = new JButton(reg.getString("ok"));
        // OK stays disabled until validateEntries sees both the path and the item name non-blank.
        okButton.setEnabled(false);
        okButton.addActionListener( new ActionListener()
		{
                public void actionPerformed(ActionEvent ae)
                {                                    
                    okaySelect  = OK_BUTTON_CLICKED;
                    
                    // method call to perform save bookmark Operation
                    startSaveBookmarkOperation();         
                }
        });
        
        // create cancel button to add action listener
        cancelButton  = new JButton(reg.getString("cancel"));
        // Cancel disposes the dialog without any validation.
        cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener());
       
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        mainPanel.add("top.nobind.left", new JLabel(reg.getImageIcon("saveBookmark.ICON")));
        mainPanel.add("center.center.preferred.preferred", new Separator());
        mainPanel.add("top.bind", dirPanel);
        mainPanel.add("1.1.center.center.preferred.preferred",itemNamePanel);      
        mainPanel.add("1.2.center.center.preferred.preferred",extndPanel);
        mainPanel.add("1.3.right.center.preferred.preferred",descPanel);
        mainPanel.add("1.4.center.center.preferred.preferred", new Separator());
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        
        // The dialog is packed before it is centred, so its final size is known when it is
        // positioned.
        pack();
        validate();
        
        // center the dialog on the screen
        centerToScreen( 1.4, 1.0);
    }
        
        
    /**
     * This is a utility method to perform checking to verify if a String is valid.
     * @param theStringBeingTested String-the given string
     * @return boolean-whether the trimmed string is non-empty
     */
    protected boolean isValidString(String theStringBeingTested)
    {
        String string     = null;
        boolean isValid   = false;
        // The argument must not be null, because trim runs before the check. Whitespace-only input
        // counts as invalid, e.g. "   " gives false.
        string            = theStringBeingTested.trim();
        if (string != null && string.length() > 0)
        {
            isValid   = true;
        }
        return isValid;
    }
    
	
    /**
     * Validate the entries corresponding to the file name and the Item Id,
     * enabling the ok button only when both are filled in.
     */
    private void validateEntries()
    {
    	String name           = directory.getText();
    	String item           = itemName.getText();
     
        // method call to perform check for valid name
    	if (isValidString(name) && isValidString(item))
		{
            // method call to perform enable/disable functionality of ok button
			okButton.setEnabled(true);
		}
		else
		{
            // method call to perform enable/disable functionality of ok button
			okButton.setEnabled(false);
		}
    }
	   
	 /**
     * Validates Extension of the File.
     * Also checks that this is not a directory.
     */
    private boolean validateFileName()
    {
    	File file = null;
    	String fName     = directory.getText();
    	   	
    	// The extension is taken as the last dot-separated token of the whole path, not just the
    	// file name. For example, "/tmp/a.b/out" gives "b/out", and a path with no dot gives the
    	// whole path.
    	StringTokenizer tokens  = new StringTokenizer(fName,".");
    	String extn = "";
    	   	
    	while (tokens.hasMoreTokens())
    	{
    		extn =  tokens.nextToken();        		
    	}
 
    	// for extension
    	if (!(extn.equalsIgnoreCase(reg.getString("saveBookmark.extension"))))
    	{    
    		if (!(fName.equals("")))
    		{   			
    			file = new File(fName);
    		}

    		// if the path is a directory
    		if(file.isDirectory())
    		{
    			MessageBox.post(reg.getString("saveBookmark.errorNoFileName"),reg.getString("saveBookmark.title"), MessageBox.WARNING);
    			return false;
    		}

    		// The extension is appended only when it is missing, e.g. "out" becomes "out.<ext>".
    		fName = fName.concat("." + reg.getString("saveBookmark.extension"));    		
    	}
       	
    	if (!(fName.equals("")))
    	{		
    		// The File is rebuilt from the possibly extended name, so the checks below test the
    		// actual target.
    		file = new File(fName);
    	}
    	
    	/* Check if file exists and if it has the write permission */
    	if (file.isFile() && file.exists() && file.canWrite())
    	{

    	}
    	
    	// Check to be sure that you can write to an existing file.
    	if (file.exists() && !file.canWrite())
    	{   
    		// An existing read-only target is rejected. An existing writable file passes without
    		// asking before it is overwritten.
    		MessageBox.post(reg.getString("saveBookmark.errorCannotWrite")+ " " + fName,
    				reg.getString("saveBookmark.title"), MessageBox.WARNING);
    		return false;
    	}
    	
    	// Check to be sure that you can write to the parent of the file.
    	if (file.getParentFile().exists() && !file.getParentFile().canWrite())
    	{
    		// The parent is checked only if it exists, so a path whose parent is missing passes
    		// this check.
    		MessageBox.post(reg.getString("saveBookmark.errorCannotWrite")+ " " + file.getParentFile().getAbsolutePath(), 
    				reg.getString("saveBookmark.title"), MessageBox.WARNING);
    		return false;
    	}
    	return true;
    }
    
    /**
     * This method performs the save bookmark operation.
     * It creates the save bookmark operation and queues it on the session.
     */
    private void startSaveBookmarkOperation()
    {    	
    	SaveBookmarkOperation saveBkmOp = null;
    	
    	// Validation comes first. On failure the dialog stays open so the user can correct the
    	// path.
    	if (!(validateFileName()))
    	{
    		return;
    	}
    	
		String fname   = directory.getText();
		// The item text is prefixed with "@DB/", e.g. "ITEM1/A" becomes "@DB/ITEM1/A".
		String bomView = "@DB/" + itemName.getText();
        String desc    = description.getText();
            
        // set the location for saving the File
        location = fname;        
        // 1 means bookmarks from the whole viewer and 2 means selected bookmarks only. It falls
        // back to 1 if neither option is selected.
        int bkmp = 1;
        if(allInViewer.isSelected())
        {
        	bkmp = 1;
        }
       	else if(allSelected.isSelected())
    	{
       		bkmp = 2;
    	}
       	
     // disposing the dialog
        disposeDialog();        
        // validateFileName extended only its own copy of the path, so the extension is appended
        // again here by the same rule. The two checks must stay in step.
        StringTokenizer tokens  = new StringTokenizer(fname,".");        
		String extn = "";
		   	
    	while (tokens.hasMoreTokens())
    	{
    		extn =  tokens.nextToken();        		
    	}    	
    	if (!(extn.equalsIgnoreCase(reg.getString("saveBookmark.extension"))))
    	{
    		fname = fname.concat("." + reg.getString("saveBookmark.extension")); 
    	}              
        // calling method for generating operation
        saveBkmOp = createSaveBookmarkOperation( fname, bomView, desc, bkmp);
        
        // The dialog is already disposed at this point, so a queueing failure can only be reported
        // in a message box.
        try
        {
			// queue the operation on the kernel session
        	((IMANSession)theAppPanel.getBOMLineViewerApplication().getSession()).queueOperation(saveBkmOp);
        }
        catch(Exception ex)
        {
        	MessageBox.post(ex); 
        }
    }
    
    /**
     * This method creates the save bookmark operation
     * @param fileName String-the String representing the fileName
     * @param bomView String-the String representing the item, prefixed with "@DB/"
     * @param description String- the String representing the description
     * @param saveBkmProp int-Save Bookmarks property
     * @return SaveBookmarkOperation-The specific SaveBookmarkOperation object
     */
    protected SaveBookmarkOperation createSaveBookmarkOperation( String fileName, String bomView, String description, int saveBkmProp)
    {
        // This is a protected factory, so a subclass can supply its own operation with the same
        // arguments.
        return new SaveBookmarkOperation( theAppPanel, fileName, bomView, description, saveBkmProp);
    }
        
    /**
     * Filters the file chooser to directories and bookmark files.
     */
    private class SaveBookmarkFileFilter extends FileFilter
	{
		/** 
		 * Determines whether a File has a valid extension. 
		 * @param f The File to test for a valid extension.
		 * @return boolean - True if the file has the appropriate extension.
		*/
 		public boolean accept(File f)
		{
			// A null file is never accepted.
			if (f != null)
			{
				if (f.isDirectory())
				{
					return true;
				}
				
				String extn = getExtension(f);
				if (extn != null && extn.equalsIgnoreCase(reg.getString("saveBookmark.extension")))
				{
					return true;
				}
			}
			return false;
		}
		
		/**
		 * This internally is used to return the extension of a file.
		 * @param f The path of the file.
		 * @return String-the String containing the extension.
		 */
		public String getExtension(File f)
		{
			if (f != null)
			{
				String fName        = f.getName();
				int extensionIndex  = fName.lastIndexOf('.');
				// The dot must be neither first nor last. ".x" and "a." give null, while "a.TXT"
				// gives "txt".
				if ((extensionIndex > 0) && (extensionIndex < fName.length()-1))
				{
					return fName.substring(extensionIndex+1).toLowerCase();
				}
			}
			return null;
		}
	
		// Description shown for this filter in the file chooser
		public String getDescription()
		{
			return reg.getString("saveBookmarkFileDescription");
		}
	}
    
	/**
     * This method is used to call the dialog box
     */
    public void run()
    {
        // set the visibility of the Dialog to true 
        setVisible(true);
    }
    
    
    public InterfaceBOMLineViewerApplicationPanel getApplicationPanel()
    {
        return theAppPanel;
    }
    
}
