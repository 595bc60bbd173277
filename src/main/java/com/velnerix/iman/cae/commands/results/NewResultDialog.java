package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.exportobjects.ExportObjectsFileFilter;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A dialog to get the details for a new result.
 */

public class NewResultDialog extends AbstractAIFDialog
{
	// declarations
	private AbstractAIFSession session = null;
	private Registry appReg = null; 
	private Frame parent = null;
	private IMANComponentDataset datasetComponent = null;
	/**
	 * Stays null until files are chosen with the data file browse button; applyPressed then passes
	 * null as the data file list.
	 */
	private String[] selectedResultDataFiles = null;
	private JTextField  resultNameTextField;
	private JTextField  resultTypeTextField;
	public  JPanel      plmxmlFilePanel;
	private JTextField  plmxmlFileTextField;
	public  JPanel      resultFileDirPanel;
	private JTextField  resultFileDirTextField;
	private JTextArea   resultDescTextArea;
	private JScrollPane resultDescScrollPane;
	public  JCheckBox   externalCheckBox;

	// constructors
	/**
	 * Constructs a new instance of the New Result dialog.
	 * <br><br>
	 * @param  datasetComponent reference to the DatasetComponent.
	 * @param parent the parent <code>Frame</code>.
	 */
	public NewResultDialog(IMANComponentDataset datasetComponent, Frame parent)
	{
		super(parent, true);

		this.parent  = parent;
		this.session = datasetComponent.getSession();
		this.datasetComponent = datasetComponent;

		// initializeDialog ends by showing the dialog, so every field it needs must be set before
		// this call.
		initializeDialog();

	}

	/**
	 * Constructs a new instance of the New Result dialog.
	 * <br><br>
	 * @param  datasetComponent reference to the DatasetComponent.
	 */
	public NewResultDialog(IMANComponentDataset datasetComponent)
	{
		// No parent is stored here, so parent stays null for the file choosers, messages and the
		// queued operation.
		super(true);

		this.session = datasetComponent.getSession();
		this.datasetComponent = datasetComponent;

		initializeDialog();

	}

	/**
	 * Builds and shows the dialog.
	 */
	private void initializeDialog()
	{
		// The registry is looked up from this instance, so every key used below must exist in it.
		appReg = Registry.getRegistry(this);

		setTitle(appReg.getString("newResultDialog.TITLE"));

		// setup content for the dialog
		JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(contentPanel);
		
		JPanel mlPanel = new JPanel(new ButtonLayout());
        JPanel gridPanel = new JPanel(new PropertyLayout());
             
        JLabel resultNameLabel = new JLabel(appReg.getString("newResultDialog.NAME"));
        
        // The name field alone is drawn with the required marker, matching the only check made in
        // applyPressed.
        resultNameTextField = new JTextField(20)
        {
          public void paint( Graphics g )  // Override the paint() method of the ordinary JTextfield to customize it...
          {
              // The marker is painted after the normal rendering so it is not painted over.
              super.paint(g);  // Allow the Superclass to do its thing first
              Painter.paintIsRequired(this, g);
          }
        };
        resultNameTextField.setEditable(true);        
        
        JLabel resultTypeLabel = new JLabel(appReg.getString("newResultDialog.TYPE"));
        
        resultTypeTextField = new JTextField(20);
        resultTypeTextField.setEditable(true);         
               
        JLabel resultDescLabel = new JLabel(appReg.getString("newResultDialog.DESC"));
        
        resultDescTextArea = new JTextArea(3,30);
        resultDescTextArea.setLineWrap(true);
        resultDescTextArea.setWrapStyleWord(true);
        resultDescTextArea.setEditable(true);
        
        resultDescScrollPane = new JScrollPane(resultDescTextArea);       
        
        JLabel plmxmlFileLabel = new JLabel(appReg.getString("newResultDialog.PLMXML"));
        
        plmxmlFileTextField = new JTextField(20);
        // Disabled so the path can only be filled by the PLMXML browse chooser.
        plmxmlFileTextField.setEnabled(false);            
     
        JButton b = new JButton(appReg.getString("newResultDialog.BROWSE"));
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setToolTipText(appReg.getString("newResultDialog.PLMXMLTIP"));
        b.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
              browsePlmxmlFile();
          }
         }
        );
        
        plmxmlFilePanel = new JPanel(new HorizontalLayout());
        plmxmlFilePanel.add("right.nobind.left.center", b);
        plmxmlFilePanel.add("unbound.nobind.left.center", plmxmlFileTextField); 
              
        JLabel resultFileDirLabel = new JLabel(appReg.getString("newResultDialog.FILEDIR"));
        
        resultFileDirTextField = new JTextField(20);
        // Disabled; browseResultDataFiles fills it with the directory of the first chosen file.
        resultFileDirTextField.setEnabled(false);     
        
        JButton b1 = new JButton(appReg.getString("newResultDialog.BROWSE"));
        b1.setMargin(new Insets(0, 0, 0, 0));
        b1.setToolTipText(appReg.getString("newResultDialog.RESULTDIRTIP"));
        b1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
              browseResultDataFiles();
          }
         }
        );
        
        resultFileDirPanel = new JPanel(new HorizontalLayout());
        resultFileDirPanel.add("right.nobind.left.center", b1);
        resultFileDirPanel.add("unbound.nobind.left.center", resultFileDirTextField);        
        
        externalCheckBox = new JCheckBox(appReg.getString("newResultDialog.EXTERNAL"));
        externalCheckBox.setSelected(false);                 

        gridPanel.add("1.1.right.top.preferred.preferred", resultNameLabel);
        gridPanel.add("1.2.left.center.preferred.preferred", resultNameTextField);
        gridPanel.add("2.1.right.top.preferred.preferred", resultTypeLabel);
        gridPanel.add("2.2.left.center.preferred.preferred", resultTypeTextField);
        gridPanel.add("3.1.right.top.preferred.preferred", resultDescLabel);
        gridPanel.add("3.2.left.center.preferred.preferred", resultDescScrollPane);
        gridPanel.add("4.1.right.top.preferred.preferred", plmxmlFileLabel);
        gridPanel.add("4.2.left.center.preferred.preferred", plmxmlFilePanel);
        gridPanel.add("5.1.right.top.preferred.preferred", resultFileDirLabel);
        gridPanel.add("5.2.left.center.preferred.preferred", resultFileDirPanel);
        
        JButton okButton = new JButton(appReg.getString("ok"));
        // The mnemonic is the first character of the registry value; an empty value would throw
        // StringIndexOutOfBoundsException.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
              okPressed();
          }
         }
        );

        JButton applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
              applyPressed();
          }
         }
        );

        JButton cancelButton = new JButton(appReg.getString("cancel"));

        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        mlPanel.add(okButton);
        mlPanel.add(applyButton);
        mlPanel.add(cancelButton);

		JLabel nameIconLabel = new JLabel(appReg.getImageIcon("namedreferences.ICON"), JLabel.CENTER);

		// get reference to the modeless icon
		JLabel modalLabel = new JLabel(appReg.getImageIcon("modeless.ICON"));
		modalLabel.setToolTipText(appReg.getString("modeless.TOOLTIP"));        

		JPanel iconLabels = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
		iconLabels.add("left", nameIconLabel);
		iconLabels.add("right", modalLabel);

		contentPanel.add("top", iconLabels);
		contentPanel.add("top.bind", new Separator());
		contentPanel.add("top.bind.center", gridPanel);
		contentPanel.add("top.bind.center", externalCheckBox);
		contentPanel.add("top.bind", new Separator());

		contentPanel.add("bottom.bind.center", mlPanel);

		// pack sizes the dialog before centerToScreen, so the centring uses the final size.
		pack();
		centerToScreen();
		validate();

		// Focus starts in the name field, the one value applyPressed requires.
		resultNameTextField.requestFocus();

		//show the dialog
		setVisible(true);
	} // end initializeDialog()

	// protected implementation

	/**
	 * The method that will create and execute the action for the browse
	 * button for the plmxml file. 
	 */
	private void browsePlmxmlFile()
	{
		//create the File chooser
		String defaultDir = ViewResultsDialog.getDefaultExportDirectory(
		    (IMANSession)session, appReg);
	    // Falls back to the chooser's own default directory when no export directory is returned.
	    JFileChooser chooser = defaultDir != null ? new JFileChooser(defaultDir) : new JFileChooser();	    
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);	
	    chooser.setMultiSelectionEnabled(false);	    
	    chooser.setFileFilter(new ExportObjectsFileFilter("xml"));
	    chooser.setDialogTitle(appReg.getString("newResultDialog.CHOOSEPLMXMLTITLE"));
	    
	    //display the chooser
	    int result = chooser.showDialog(parent, appReg.getString("newResultDialog.IMPORTBUTTON"));	
	    
	    // Only cancel counts as no choice; any other return value goes on to read the selection.
	    if (result == JFileChooser.CANCEL_OPTION)
	        return;
	    
	    //set the plmxml file in the disabled textbox
	    File selectedPlmxmlFile = chooser.getSelectedFile();
	    // The chooser may hand back no file even when not cancelled, so the text is set only for a
	    // real selection.
	    if ( selectedPlmxmlFile != null )
	    {
	        plmxmlFileTextField.setText(selectedPlmxmlFile.getAbsolutePath());
	    }
	    
	} //end browsePlmxmlFile()
	
	/**
	 * The method that will create and execute the action for the browse
	 * button for the Result data files. 
	 */
	private void browseResultDataFiles()
	{
		//create the File chooser
		String defaultDir = ViewResultsDialog.getDefaultExportDirectory(
		    (IMANSession)session, appReg);
	    JFileChooser chooser = defaultDir != null ? new JFileChooser(defaultDir) : new JFileChooser();	    
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);	
	    // Several data files may be chosen; all their full paths are kept for the new result.
	    chooser.setMultiSelectionEnabled(true);
	    chooser.setDialogTitle(appReg.getString("newResultDialog.CHOOSERESULTSTITLE"));
	    
	    //show the dialog 
	    int result = chooser.showDialog(parent, appReg.getString("newResultDialog.IMPORTBUTTON"));
	    
	    if (result == JFileChooser.CANCEL_OPTION)
	        return;    
	    
	    //populate the result file directory textfield with the first file in the
	    //selection
	    File[] selectedFiles = chooser.getSelectedFiles();
	    
	    // An empty selection leaves the previous file list and directory text unchanged.
	    if ( selectedFiles.length > 0 )
	    {
	        String selectedFileDir = null;
	        // A new selection replaces the previous list rather than adding to it.
	        selectedResultDataFiles = new String[selectedFiles.length];
	        
	        // The directory shown comes from the first non-empty path; picking /a/x.dat and
	        // /a/y.dat shows /a.
	        for (int i=0; i < selectedFiles.length; i++)
	        {
	            selectedResultDataFiles[i] = selectedFiles[i].getAbsolutePath();
	            
	            //populate the selected file dir with the first file
	            if ( (selectedFileDir == null) && !selectedResultDataFiles[i].equals("") )
	                selectedFileDir = selectedResultDataFiles[i];
	        }
	        
	        if ( selectedFileDir != null )
	            resultFileDirTextField.setText(getResultDirFromPath(selectedFileDir));
	            
	    }
	        
	} //end browseResultDataFiles()
	
	/**
	 * Utility method to retrieve the result name.
	 *
	 * @return String the result name.
	 */
	private String getResultName()
	{
	    return resultNameTextField.getText();
	    
	} //end getResultName()
	
	/**
	 * Utility method to retrieve the result type.
	 *
	 * @return String the result type.
	 */
	private String getResultType()
	{
	    return resultTypeTextField.getText();
	    
	} //end getResultType()
	
	/**
	 * Utility method to retrieve the result description.
	 *
	 * @return String the result description.
	 */
	private String getResultDescription()
	{
	    return resultDescTextArea.getText();
	    
	} //end getResultDescription()
	
	/**
	 * Utility method to retrieve the plmxml file selected.
	 *
	 * @return String the plmxml file selected.
	 */
	private String getPlmxmlFile()
	{
	    return plmxmlFileTextField.getText();
	    
	} //end getPlmxmlFile()
	
	/**
	 * Utility method to retrieve the result data files selected.
	 *
	 * @return String[] the result data files selected.
	 */
	private String[] getResultDataFiles()
	{
	    return selectedResultDataFiles;
	    
	} //end getResultDataFiles()
	
	/**
	 * Utility method to retrieve the external flag.
	 *
	 * @return boolean true if the external checkbox is selected.
	 */
	private boolean getExternalFlag()
	{
	    return externalCheckBox.isSelected();
	    
	} //end getExternalFlag()
	
	/**
	 * Method to get result directory path.
	 * 
	 * @param  path      path information.
	 * @return result directory.
	 */
	private String getResultDirFromPath(String path)
	{
	    // Null or empty input yields an empty string instead of reaching File.
	    if ( (path == null) || (path.length() == 0) )
	        return "";
	        
		File iFile = new File(path);
		// getParent returns null for a path with no parent component, such as a bare file name.
		String dir = iFile.getParent();
		
		return dir;
		
	} //end getResultDirFromPath()
	
	/**
	 * The method that will create and execute the action for the ok button.
	 */
	private void okPressed()
	{
		// Runs the same name check and queueing as Apply, then disposes the dialog only when a
		// name was given.
		applyPressed();

		String resultName = getResultName();
		if ((resultName == null) || resultName.length() == 0)
		    return;

		/* cleanup open dialog resources */
		disposeDialog();
	} // end okPressed()

	/**
	 * The method that will create and execute the action for the apply button.
	 */
	private void applyPressed()
	{

		// Only the name is required; type, description, PLMXML file and data files may be empty,
		// and the data files may be null.
		String resultName = getResultName();
		//get the results name and verify
		if (!((resultName == null) || resultName.length() == 0)) { 
				
		    //create the new result operation and execute
		    String name          = appReg.getString("newResult.MESSAGE");
		    String resultType    = getResultType();
		    String resultDesc    = getResultDescription();
		    String plmxmlFile    = getPlmxmlFile();
		    String[] resultFiles = getResultDataFiles();
		    boolean external     = getExternalFlag();
	
			NewResultOperation newResultOp =
				new NewResultOperation((IMANSession)session, datasetComponent, resultName, resultType,
				    resultDesc, plmxmlFile, external, resultFiles, parent, name);
	
			// The operation is queued, not run here, so creation errors are posted later by the
			// operation itself; each Apply queues another new result.
			session.queueOperation(newResultOp);
			
		} 
		else
        {
		    // An empty name posts a message and queues nothing.
		    MessageBox.post(parent, 
		        appReg.getString("newResultDialog.NONAME"),
		        appReg.getString("newResultDialog.NONAMETITLE"), MessageBox.ERROR);        
        } 
			
		return;

	} // end applyPressed()

} // end class NewResultDialog
