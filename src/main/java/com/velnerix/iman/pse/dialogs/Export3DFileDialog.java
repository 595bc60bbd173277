package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
* Dialog for the selection of objects to be exported to a 3D-file.
*/
public class Export3DFileDialog extends AbstractAIFDialog
{

    /** Method Export3DFileDialog constructor
    *   @method Export3DFileDialog()
    *   Creates export 3D-file dialog.
    *   @return returns nothing
    */
    public Export3DFileDialog( Frame frame, AbstractBOMLineViewerApplication app)
    {
        // The frame is stored because the browse listener uses it as the parent of the file
        // chooser.
        super(frame, false);

        this.frame = frame;
        application = app;
        createDialog();
    }

    /** Method createDialog
    *   @method createDialog()
    *   Creates the dialog elements.
    *   @return returns nothing
    */
    private void createDialog()
    {
		// Every registry lookup in this class depends on reg, so createDialog must run before any
		// other method.
		reg = Registry.getRegistry(this);

		setTitle(reg.getString("export3DFile.title"));

		JPanel jpMain = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

		getContentPane().add(jpMain);

		JPanel jpTop = new JPanel(new HorizontalLayout());
		JPanel jpFormat = new JPanel(new VerticalLayout());

		JPanel buttonPanel = new JPanel(new ButtonLayout());


        // top panel
        //=======================
        JLabel jlDirectory  = new JLabel(reg.getString("exportDir"));

		//Text field text will be set from file chooser
		FilterDocument directoryDoc = new FilterDocument(241);
        directory  = new JTextField(directoryDoc, "", 20);

        // format panel
		//=======================
        vrmlFormat  = new JRadioButton(reg.getString("export3DFile.vrmlFormat"), true);
        stlFormat  = new JRadioButton(reg.getString("export3DFile.stlFormat"), false);
        stepFormat = new JRadioButton(reg.getString("export3DFile.stepFormat"), false);
        robfaceFormat = new JRadioButton(reg.getString("export3DFile.robfaceFormat"), false);

        ButtonGroup group = new ButtonGroup();

        // create fileChooser
        JFileChooser fileDlg = new JFileChooser(System.getProperty("user.dir"));

        fileDlg.setApproveButtonText(reg.getString("fileChooserConfirmButton"));
        fileDlg.setDialogTitle(reg.getString("fileChooser.TITLE"));
		fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter asks for the selected format each time it runs, so the files listed follow
        // the current radio choice.
        fileDlg.setFileFilter(new export3DFileFileFilter());

		// The field starts as the working directory plus a trailing separator. Until a file is
		// chosen, validateFileName treats it as a directory without a file name and refuses it.
		String selectedFile = fileDlg.getCurrentDirectory().toString()
			+ File.separator;

        // Set the text in the selection dialog initially to user.dir
        directory.setText(selectedFile);

        //Initially, do not allow typing into the field
        directory.setEditable(false);

		browseButton = new JButton(reg.getImageIcon("saveBookmark.browse.ICON"));
		browseButton.setToolTipText(reg.getString("browse.TIP"));
		browseButton.setMargin(new Insets(0,0,0,0));
		browseButton.setMnemonic(reg.getString("browse.MNEMONIC").charAt(0));
		browseButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent avt)
                {
                    // Set the current directory to the text that's in
                    // the directory field
                    String directoryName = directory.getText();
                    // The chooser opens at whatever path is currently in the field.
                    fileDlg.setCurrentDirectory(new File(directoryName));

					int retVal = fileDlg.showOpenDialog(frame);

					// Did the user select "Cancel" ?
					if(retVal == JFileChooser.CANCEL_OPTION)
						return;

					// Did the user select a file
					if(fileDlg.getSelectedFile() != null)
					{
						directory.setText(fileDlg.getSelectedFile().getAbsolutePath());
					}
                }
            });

        directory.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent avt)
            {
                //Pressing Enter in the field opens the file browser
                browseButton.doClick();
            }
        });

		browseButton.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent fe)
			{
			}
			public void focusLost(FocusEvent fe)
			{
				if(fe.isTemporary())
					return;
			}
		});

        jpTop.add("left.bind", jlDirectory);
		jpTop.add("right.nobind", browseButton);
        jpTop.add("unbound.bind", directory);

        group.add(vrmlFormat);
        group.add(stlFormat);
        group.add(stepFormat);
        group.add(robfaceFormat);

        jpFormat.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                reg.getString("export3DFile.format")));

        jpFormat.add("top.bind", vrmlFormat);
        jpFormat.add("top.bind", stlFormat);
        jpFormat.add("top.bind", stepFormat);
        jpFormat.add("top.bind", robfaceFormat);

        okButton = new JButton(reg.getString("ok"));
        okButton.setEnabled(true);
        // The dialog closes only after validation passes, so each error message leaves it open for
        // another try.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Set the okaySelect
                okaySelect = Export3DFileDialog.OK_BUTTON_CLICKED;
                startExport3DFileOperation();
            }
        });

        cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        jpMain.add("top.bind", jpTop);
        jpMain.add("1.1.center.center.preferred.preferred", jpFormat);
        jpMain.add("bottom.bind.center.top", buttonPanel);
    }

    /** Method isValidExtension
    *   @method isValidExtension(String extension, int formatIndex )
    *   Checks if the extension of the selected file is a valid extension.
    *   @param extension String extension of selected file
    *   @param formatIndex integer format index of selected format radio button
    *   @return returns "true" if the extension is valid for the selected format
    */
    protected boolean isValidExtension(String extension, int formatIndex )
    {
        if (formatIndex==VRML_FORMAT)
        {
            if (extension.equalsIgnoreCase( reg.getString("export3DFile.ext_vrml")))
                return true;
            else
                return false;
        }
        else if (formatIndex==STL_FORMAT)
        {
            if (extension.equalsIgnoreCase( reg.getString("export3DFile.ext_stl")))
                return true;
            else
                return false;
        }
        else if (formatIndex==STEP_FORMAT)
        {
            if (extension.equalsIgnoreCase( reg.getString("export3DFile.ext_step")))
                return true;
            else
                return false;

        }
        else if (formatIndex==ROBFACE_FORMAT){
            if (extension.equalsIgnoreCase( reg.getString("export3DFile.ext_robface") ))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /** Method getValidExtension
    *   @method getValidExtension(int formatIndex)
    *   Returns the extension for a specific format.
    *   @param formatIndex integer format index of selected format radio button
    *   @return returns extension for selected format
    */
    protected String getValidExtension( int formatIndex )
    {
        if (formatIndex==VRML_FORMAT)
        {
            return "." + reg.getString("export3DFile.ext_vrml");
        }
        else if (formatIndex==STL_FORMAT)
        {
            return "." + reg.getString("export3DFile.ext_stl");
        }
        else if (formatIndex==STEP_FORMAT)
        {
            return "." + reg.getString("export3DFile.ext_step");
        }
        else if (formatIndex==ROBFACE_FORMAT )
        {
            return "." + reg.getString("export3DFile.ext_robface");
        }
        else
        {
            return "";
        }
    }

    /** Method get3DFileFormatIndex
    *   @method get3DFileFormatIndex()
    *   Retrieves the index of the selected format.
    *   @return returns index of the selected format
    */
    protected int get3DFileFormatIndex()
    {
        if (vrmlFormat.isSelected())
            return VRML_FORMAT;

        if (stlFormat.isSelected())
            return STL_FORMAT;

        if (stepFormat.isSelected())
            return STEP_FORMAT;

        if (robfaceFormat.isSelected())
            return ROBFACE_FORMAT;

        return VRML_FORMAT;
    }

    /** Method getFormatDescription(int formatIndex)
    *   @method getFormatDescription(int formatIndex)
    *   Gets the short description of the format.
    *   @return returns short description of the selected format.
    */
    protected String getFormatDescription( int formatIndex )
    {
        if (formatIndex==VRML_FORMAT)
            return reg.getString("export3DFile.vrmlFileDescription");
        else if (formatIndex==STL_FORMAT)
            return reg.getString("export3DFile.stlFileDescription");
        else if (formatIndex==STEP_FORMAT)
            return reg.getString("export3DFile.stepFileDescription");
        else if  (formatIndex==ROBFACE_FORMAT )
            return reg.getString("export3DFile.robfaceFileDescription");
        else
            return "";
    }

    /**
    * Class defining a filter to validate the files in the file chooser.
    */
    private class export3DFileFileFilter extends FileFilter {

        /**
         * Directories always pass so the user can move through folders. A null file is rejected.
         */
        public boolean accept(File f)
        {
                if(f != null)
                {
                    if(f.isDirectory())
                        return true;

                    String extension = getExtension(f);
                    int formatIndex = get3DFileFormatIndex();

                    if((extension != null) && isValidExtension( extension, formatIndex))
                        return true;
                }

                return false;
        }

        /**
         * Returns the lower-cased text after the last dot, or null when there is no dot, only a
         * leading dot, or a trailing dot. For example, "part.WRL" gives "wrl", while ".hidden" and
         * "part." give null.
         */
        public String getExtension(File f) {
                if(f != null) {
                    String filename = f.getName();
                    int i = filename.lastIndexOf('.');

                    if(i>0 && i<filename.length()-1)
                        return filename.substring(i+1).toLowerCase();
                }

                return null;
        }

        /**
         * The chooser's label follows the selected format, just like the filter.
         */
        public String getDescription()
        {
              int format = get3DFileFormatIndex();

              return getFormatDescription(format);
        }

    }

    /** Method validateFileName
    *   @method validateFileName()
    *   Checks a valid file name.
    *   @return returns "true" if it is a valid file name, "false" otherwise
    */
    private boolean validateFileName()
    {
        File          selectedFile = null;
        String        fileName  =  directory.getText();
        String        command   =  null;
        String        extension = null;
        StringTokenizer tokens  =  null;

        //
        // Check and get the extension
        //
        tokens = new StringTokenizer(fileName, ".");

        extension = "";
        while (tokens.hasMoreTokens())
            extension = tokens.nextToken();

        int formatIndex = get3DFileFormatIndex();

		// When the extension doesn't match the selected format, a bare directory is refused. Any
		// other name gets the format's extension appended, so "/tmp/out" becomes "/tmp/out" plus
		// "." plus the registry extension.
		if (!isValidExtension( extension, formatIndex ))
		{
            // The directory does not contain a file in its name !
            // This is not allowed
            if(!fileName.equals(""))
                selectedFile = new File(fileName);

            if (selectedFile.isDirectory())
            {
				command = reg.getString("export3DFile.errorNoFileName");
				MessageBox.post(command, reg.getString("export3DFile.title"), MessageBox.WARNING);

				return false;
			}

            fileName = fileName.concat( getValidExtension(formatIndex) );
        }

        if(!fileName.equals(""))
            selectedFile = new File(fileName);


        //
        // Check if the file already exists.
        //
	    if (selectedFile.isFile() && selectedFile.exists())
		{
			command = reg.getString("export3DFile.errorFileExists")
			    + " " + fileName;
			MessageBox.post(command, reg.getString("export3DFile.title"), MessageBox.WARNING);

			return false;
		}

        // Write permission is checked on the parent directory, because the target file does not
        // exist yet.
        if (!selectedFile.getParentFile().canWrite())
        {
			command = reg.getString("export3DFile.errorCannotWrite")
			    + " " + fileName;
			MessageBox.post(command, reg.getString("export3DFile.title"), MessageBox.WARNING);

            return false;
        }

        return true;
    }


    /** Method startExport3DFileOperation
    *   @method startExport3DFileOperation()
    *   Module invoked when the export 3D-file operation had been requested
    *   by the user.
    *   Validates the file name and then asks the BOM line viewer to export
    *   a 3D-file.
    *   @return returns nothing
    */


    private void startExport3DFileOperation()
    {
        String        fileName  =  null;
        String        extension;
        StringTokenizer tokens  =  null;

        // Nothing is disposed or exported unless the name passes validation.
        if (!validateFileName())
            return;

		fileName  =  directory.getText();
        int formatIndex = get3DFileFormatIndex();

        // The dialog is disposed before the export call, so it is already gone while the viewer
        // exports.
        disposeDialog();
		tokens = new StringTokenizer(fileName, ".");

		extension = "";
		while (tokens.hasMoreTokens())
			extension = tokens.nextToken();

		if (!isValidExtension( extension, formatIndex ))
            fileName = fileName.concat( getValidExtension(formatIndex) );

        ((BOMLineViewer) application.getAbstractViewer()).export3DFile();
    }

    /** Method run
    *   @method run()
    *   Displays the export 3D-file dialog in the current frame.
    *   @return returns nothing
    */
    public void run()
    {
    	// Packing, centering and showing are queued on the event dispatch thread, so run() can be
    	// called from any thread.
    	SwingUtilities.invokeLater(
			new Runnable() { public void run()
			{
				pack();
				validate();
				centerToScreen();
				show();
			}
			});
    } // run()

    //Implementation Variables

    /** application
    *	Application whose viewer performs the export 3D-file command
    */
    private AbstractBOMLineViewerApplication application;

    private Registry reg;

    /** okButton
    *	Button to by pressed to start export 3D-file operation
    */
    private JButton okButton;

    /** cancelButton
    *	Button to by pressed to cancel export 3D-file operation
    */
    private JButton cancelButton;

    /** browseButton
    *	Button to by pressed to select a file via a browser dialog
    */
    private JButton browseButton;

    /** directory
    *	Directory to place the export 3D-file file
    */
    private JTextField directory;

    /** vrmlFormat
    *	Format VRML
    */
    private JRadioButton vrmlFormat;

    /** stlFormat
    *	Format STL
    */
    private JRadioButton stlFormat;

    /** stepFormat
    *	Format STEP
    */
    private JRadioButton stepFormat;

    /** robfaceFormat
    *	Format Robface
    */
    private JRadioButton robfaceFormat;

    /** frame
    *	Current frame of application
    */
    private Frame frame;

    /** OK_BUTTON_CLICKED
    *	Indicates that the OK button was clicked
    */
    final static protected short OK_BUTTON_CLICKED = 0;

    /** okaySelect
    *	Value to indicate return status
    */
    protected short okaySelect = OK_BUTTON_CLICKED;

    /** VRML_FORMAT
    *	Index of format VRML
    */
    public final static int VRML_FORMAT = 0;

    /** STL_FORMAT
    *	Index of format STL
    */
    public final static int STL_FORMAT  = 1;

    /** STEP_FORMAT
    *	Index of format STEP
    */
    public final static int STEP_FORMAT = 2;

    /**
     * The helpers compare format indices by value. A new format needs a branch in
     * get3DFileFormatIndex, isValidExtension, getValidExtension and getFormatDescription.
     */
    public final static int ROBFACE_FORMAT = 3;
}
