package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.operations.SaveSessionOperation;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplicationMenuBar;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * This class is used to create the dialog box used for exporting <BR>
 * the Session Data.
 */
public class SaveSessionDialog extends AbstractAIFDialog
{
    // declaration of the variables used
    private InterfaceBOMLineViewerApplicationPanel theAppPanel;
    private Registry reg;
    private JButton okButton;
    private JButton cancelButton;  
    private JButton browseButton;
    private JTextField directory;
    private JTextArea description;
    private Frame frame;
      
    protected static final short OK_BUTTON_CLICKED = 0;  
    protected short okaySelect = OK_BUTTON_CLICKED;
    
    /** This holds the most recently selected file location */
    private static String location = null;
              
    /** 
     * Constructor <BR>
     * This sets up the dialog to save a session data.
     * @param f Frame-The frame context for this dialog
     * @param thePanel InterfaceBOMLineViewerApplicationPanel-The panel context for this dialog
     */
    public SaveSessionDialog(Frame f, InterfaceBOMLineViewerApplicationPanel thePanel)
    {
        // The dialog is created non-modal, with f as its owner.
        super(f, false);
        frame = f;
        theAppPanel = thePanel;        
        
        // This location is separate from the bookmark dialog's and is seeded from the user's home
        // directory. After that it holds the last path confirmed with OK.
        if (location == null)
        {
        	location = System.getProperty("user.home");
        }
        
        // create the dialog
        createDialog();
   }
    
    
    /** 
     * This method creates the GUI of the SaveSessionDialog.
     */
    private void createDialog()
    {
        reg = Registry.getRegistry(this);
        setTitle(reg.getString("saveSession.title"));
                
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);
                
        JPanel dirPanel  = new JPanel(new HorizontalLayout());
        JPanel descPanel = new JPanel(new HorizontalLayout());
        JPanel buttonPanel = new JPanel(new ButtonLayout());       
       
        JLabel dirLabel = new JLabel(reg.getString("saveBkmDir"));
        
        // create the text field for Directory Name
        FilterDocument dirDocument = new FilterDocument(241);
        directory = new JTextField(dirDocument, "", 20);        
       
        // create the browse components for refrences
        final JFileChooser fileDlg = new JFileChooser(location);            
        fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);        
        // The filter also accepts directories, so folders stay navigable in the chooser.
        fileDlg.setFileFilter(new SaveSessionFileFilter());        
        
        // Unlike the bookmark dialog, this field is editable and shows the stored location exactly
        // as it is, with no separator appended.
        directory.setText(location);
        directory.addFocusListener(new FocusListener()
		{
        	/**
             * This implements the focus gained event <BR> 
             * which selects all the text in the text field.
             * @param fe FocusEvent-the focus event       
             */
        	public void focusGained(FocusEvent fe)
            {
        		// All text is selected on focus, so typing replaces the whole path.
        		directory.selectAll();
            }
        	
        	/**
             * This implements the focus lost event <BR> 
             * which does nothing.
             * @param fe FocusEvent-the focus event
             */
            public void focusLost(FocusEvent fe)
            {				
            }
        });
        
        
        browseButton = new JButton(reg.getImageIcon("saveBookmark.browse.ICON"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setToolTipText(reg.getString("browse.TIP"));
        browseButton.addActionListener(new ActionListener()
		{
        	/** This implements the action performed method for the browse button */
 
            public void actionPerformed(ActionEvent e)
            {
            	String current =  directory.getText();
                fileDlg.setCurrentDirectory( new File(current));
         
                // A save dialog is used here, so the user may type the name of a file that does
                // not exist yet.
                int result = fileDlg.showSaveDialog(frame);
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
            	// Pressing Enter in the path field opens the chooser rather than submitting the
            	// dialog.
            	browseButton.doClick();
            }
        });
    	        
        dirPanel.add("left.bind", dirLabel);
    	dirPanel.add("right.nobind", browseButton);
    	dirPanel.add("unbound.bind", directory);   
        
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
        // OK is never disabled in this dialog. validateFileName is the only gate before saving.
        okButton.addActionListener( new ActionListener()
		{
                public void actionPerformed(ActionEvent ae)
                {                                    
                    okaySelect  = OK_BUTTON_CLICKED;
                    
                    // method call to perform save session Operation
                    startSaveSessionOperation();         
                }
        });
        
        // create cancel button to add action listener
        cancelButton  = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener());
       
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        mainPanel.add("top.nobind.left", new JLabel(reg.getImageIcon("saveBookmark.ICON")));
        mainPanel.add("center.center.preferred.preferred", new Separator());
        mainPanel.add("top.bind", dirPanel);
        mainPanel.add("1.1.right.center.preferred.preferred",descPanel);
        mainPanel.add("1.2 w.center.center.preferred.preferred", new Separator());
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        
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
        // counts as invalid.
        string            = theStringBeingTested.trim();
        if (string != null && string.length() > 0)
        {
            isValid   = true;
        }
        return isValid;
    }    
	   
	/**
	 * Validates Extension of the File.
	 * Also checks that this is not a directory.
	 */
    private boolean validateFileName()
    {
    	File file = null;
    	String fName     = directory.getText();
    	   	
    	// The extension is the last dot-separated token of the whole path, e.g. "/tmp/a.b/out"
    	// gives "b/out".
    	StringTokenizer tokens  = new StringTokenizer(fName,".");
    	String extn = "";
    	   	
    	while (tokens.hasMoreTokens())
    	{
    		extn =  tokens.nextToken();        		
    	}
 
    	// for extension
    	if (!(extn.equalsIgnoreCase(reg.getString("saveSession.extension"))))
    	{    
    		if (!(fName.equals("")))
    		{
    			file = new File(fName);
    		}  
    		
    		// if the path is a directory
    		if(file.isDirectory())
    		{
    			MessageBox.post(reg.getString("saveBookmark.errorNoFileName"),reg.getString("saveSession.title"),MessageBox.WARNING);    			
    			return false;
    		}
    		
    		// The extension is appended only when it is missing, e.g. "s" becomes "s.<ext>".
    		fName = fName.concat("." + reg.getString("saveSession.extension"));    		
    	}
      	
    	if (!(fName.equals("")))
    	{		
    		// The File is rebuilt from the possibly extended name, so the checks below test the
    		// real target.
    		file = new File(fName);
    	} 
    	
    	// Ask before overwriting an existing writable file.
    	if (file.isFile() && file.exists() && file.canWrite())
    	{
    		// Overwriting an existing file needs confirmation. Any answer other than OK, including
    		// closing the prompt, aborts and leaves the dialog open.
    		int result = JOptionPane.showConfirmDialog(null,reg.getString("saveBookmark.errorFileExists")+ " " +fName,reg.getString("saveSession.title"),
    				JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE,reg.getImageIcon("warning.ICON"));

    		if (result != JOptionPane.OK_OPTION)
    		{
    			return false;
    		}
    	}

    	// Check to be sure that you can write to an existing file.
    	if (file.exists() && !file.canWrite())
    	{
    		// An existing read-only file is rejected.
    		MessageBox.post(reg.getString("saveBookmark.errorCannotWrite")+ " " + fName, reg.getString("saveSession.title"), MessageBox.WARNING);
    		return false;
    	}

    	// Check to be sure that the parent of the file exists and can be written to.
    	if (!file.getParentFile().exists() || !file.getParentFile().canWrite())
    	{
    		MessageBox.post(reg.getString("saveBookmark.errorCannotWrite")+ " " + file.getParentFile().getAbsolutePath(),
    				reg.getString("saveSession.title"), MessageBox.WARNING);

    		return false;
    	}
    	    	
    	return true;    
    }
    
    /**
     * This method performs the save session operation.
     * It updates the recent session list and queues the save session operation on the session.
     */
    private void startSaveSessionOperation()
    {    	
    	SaveSessionOperation saveSessionOp = null;
    	
    	// On a validation failure the dialog stays open.
    	if (!(validateFileName()))
    	{
    		return;
    	}
    	
		String fname     = directory.getText();
        String desc      = description.getText();
            
        // set the location for saving the File
        location = fname;
        // The property passed to the operation is always 1 here.
        int saveSessionProp = 1;
        
        // disposing the dialog
        disposeDialog();        
        // validateFileName extended only its own copy of the path, so the extension is appended
        // again here by the same rule.
        StringTokenizer tokens  = new StringTokenizer(fname,".");
        String extn = "";
    	
        while (tokens.hasMoreTokens())
        {
        	extn =  tokens.nextToken();
        }        
        
    	if (!(extn.equalsIgnoreCase(reg.getString("saveSession.extension"))))
        {
        	fname = fname.concat("." + reg.getString("saveSession.extension")); 
        }              
        // calling method for generating operation
    	saveSessionOp = creatingOperation( theAppPanel, fname, desc, saveSessionProp);   
    	        
        try
        {
        	// The recent-session list is updated before the operation is queued. If the cast or
        	// the update throws, the operation is never queued, and the one catch reports either
        	// failure.
        	AbstractBOMLineViewerApplicationMenuBar menuBar = (AbstractBOMLineViewerApplicationMenuBar)theAppPanel.getBOMLineViewerApplication().getApplicationMenuBar();
			menuBar.getOpenSessionMRUList().updateSessionList(fname);
        	
			// queue the operation on the kernel session
			((IMANSession)theAppPanel.getBOMLineViewerApplication().getSession()).queueOperation(saveSessionOp);
        }
        catch(Exception ex)
        {
        	MessageBox.post(ex); 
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
    
    /**
     * This method creates the save session operation
     * @param theAppPanel InterfaceBOMLineViewerApplicationPanel-the panel context for the operation
     * @param fname String-the String representing the file name
     * @param desc String-the String representing the description
     * @param prop int-the save session property
     * @return SaveSessionOperation-the object of that Save Session Operation.
     */
    protected SaveSessionOperation creatingOperation(InterfaceBOMLineViewerApplicationPanel theAppPanel, String fname, String desc, int prop)
    {
    	// This is a protected factory, so a subclass can supply its own operation.
    	return new SaveSessionOperation(theAppPanel,fname,desc,prop);    	
    }
    
        
    /**
     * Filters the file chooser to directories and session files.
     */
    private class SaveSessionFileFilter extends FileFilter
	{
		/** 
		 * Determines whether a File has a valid extension. 
		 * @param f The File to test for a valid extension.
		 * @return boolean - True if the file has the appropriate extension.
		*/
 		public boolean accept(File f)
		{
			if (f != null)
			{
				if (f.isDirectory())
				{
					return true;
				}
				
				String extn = getExtension(f);
				if (extn != null && extn.equalsIgnoreCase(reg.getString("saveSession.extension")))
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
				// The dot must be neither first nor last, e.g. ".x" gives null and "a.S" gives
				// "s".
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
			return reg.getString("saveSessionFileDescription");
		}
	}
    
	
}
