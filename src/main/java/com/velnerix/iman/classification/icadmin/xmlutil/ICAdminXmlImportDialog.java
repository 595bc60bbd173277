/*
 * A modal dialog for choosing an input file and queuing a classification import in one of two
 * formats, each on its own tab. The PLMXML tab has a file field and a transfer-mode combo box. The
 * XML tab has a file field, update and related-object flags, and an object-type filter. OK reads
 * the selected tab, points m_fileNameField at that tab's field and sets importFormat. It then
 * validates the file and queues a matching operation on the session, with this dialog registered
 * as its listener. When the operation ends, endOperation uses importFormat to pick which
 * operation's success flag to read, disposes the dialog and reports the result. The last-used path
 * lives in a static field, so every instance of the dialog shares it.
 */
package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.commands.importobjects.ImportObjectsDialog;
import com.velnerix.iman.commands.importobjects.ImportObjectsOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class  ICAdminXmlImportDialog extends   AbstractAIFDialog
                                     implements InterfaceAIFOperationListener
{
	protected                Registry            m_appReg       = null;
	protected                IMANSession         m_session      = null;
	protected                Frame               m_parent       = null;
	protected                AIFDesktop          m_desktop      = null;


    private                  JButton             okButton       = null;
    private                  JButton             cancelButton   = null;
    private                  JTabbedPane         m_tabbedPane   = null;
	private                  JTextField          m_fileNameField;
    private                  JTextField          m_xmlFileNameField;
	private                  JButton             importButton;
	/**
	 * Shared by every instance of this dialog. It is seeded once from the session registry and
	 * then updated by browsing and by successful validation. It sets the chooser's start directory
	 * and the initial text of both file fields, and it is the path the XML import actually
	 * receives.
	 */
	private static           String              m_lastFilePath = null;
    private                  JCheckBox           cbUpdObjects;
    private                  JCheckBox           cbRelObjects;
    private                  JCheckBox           cbKeyLov;
    private                  JCheckBox           cbAttribute;
    private                  JCheckBox           cbClass;
    private                  JCheckBox           cbView;
    private                  JCheckBox           cbInstance;

	private ICAdminXmlImportOperation m_xmlImportOp = null;
	private JComboBox                 m_transferModeComboBox;
	private JTextField                m_plmxmlFileNameField;
	private JButton                   m_plmxmlBrowseButton;
	private ImportObjectsOperation    m_plmxmlImportOp;

	/**
	 * PLMXML_FORMAT is passed straight to ImportObjectsOperation as its format argument, while
	 * XML_FORMAT only steers the branch in endOperation.
	 */
	protected static final int PLMXML_FORMAT = 3;
	protected static final int XML_FORMAT = 4;

	/**
	 * Tells endOperation which operation to query and detach from. The OK handler sets it before
	 * starting an import, so it always matches the operation just queued.
	 */
	private int importFormat = PLMXML_FORMAT;


	/**
	 * m_desktop stays null unless the parent is an AIFDesktop, and that null is later handed to
	 * the XML operation as the owner of its error box. The registry must be loaded before
	 * initializeDialog, because every label comes from it.
	 */
	public ICAdminXmlImportDialog( Frame parent, IMANSession session )
	{        
			super(parent, true );
			m_parent = parent;
			if (parent instanceof AIFDesktop)
				m_desktop = (AIFDesktop)parent;
			m_session = session;
			m_appReg = Registry.getRegistry(this);
			initializeDialog();
	}


	/**
	 * Builds the five object-type checkboxes that getObjTypes later turns into a bit mask. All
	 * five start in the same state, taken from a registry default that falls back to false, so by
	 * default the mask is 0.
	 */
	private JPanel ObjTypeFilterPanel ( )
    {
    	    TitledBorder title;
            title = new TitledBorder(m_appReg.getString("icaXmlImportObjTypeFilterLabel.NAME", "!!!Import Related Objects"));
	        JPanel mpRelObjFilter = new JPanel( new PropertyLayout() );
	        mpRelObjFilter.setBorder( title );

	        String sKeyLOV    = m_appReg.getString("icaXmlObjTypeKeyLOVLabel.NAME");
	        String sAttribute = m_appReg.getString("icaXmlObjTypeAttributeLabel.NAME");
	        String sClass     = m_appReg.getString("icaXmlObjTypeClassLabel.NAME");
	        String sView      = m_appReg.getString("icaXmlObjTypeViewLabel.NAME");
	        String sInstance  = m_appReg.getString("icaXmlObjTypeInstanceLabel.NAME");

	        cbKeyLov    = new JCheckBox ( sKeyLOV );
	        cbAttribute = new JCheckBox ( sAttribute );
	        cbClass     = new JCheckBox ( sClass );
	        cbView      = new JCheckBox ( sView );
	        cbInstance  = new JCheckBox ( sInstance );

	        // The constraints begin with row.column, as the PLMXML panel also shows, so KeyLOV and
	        // Attribute share the first row and Class, View and Instance share the second.
	        mpRelObjFilter.add( "1.1.right.top.preferred.preferred", cbKeyLov);
	        mpRelObjFilter.add( "1.2.center.center.preferred.preferred", cbAttribute) ;
	        mpRelObjFilter.add( "2.1.left.top.preferred.preferred", cbClass );
	        mpRelObjFilter.add( "2.2.center.center.preferred.preferred", cbView);
	        mpRelObjFilter.add( "2.3.center.center.preferred.preferred", cbInstance);

	        boolean defFlag = m_appReg.getBoolean("icaXmlImportObjTypesState.DEFAULT", false);
	        cbAttribute.setSelected( defFlag );   
	        cbKeyLov.setSelected( defFlag );   
	        cbClass.setSelected( defFlag );   
	        cbView.setSelected( defFlag );   
	        cbInstance.setSelected( defFlag );   
	        return mpRelObjFilter;
    }

    private void initializeDialog()
    {

		// Only the first dialog created reads IMANExportDir; later dialogs reuse whatever path an
		// earlier one left behind.
		if ( m_lastFilePath == null )
		{
			Registry sessionReg = Registry.getRegistry( m_session );
			m_lastFilePath = sessionReg.getString("IMANExportDir");
		}

        this.setTitle(m_appReg.getString("icaXmlImportDialog.TITLE"));

        JPanel xmlButtonRow = createXMLPanel();

        JPanel plmxmlButtonRow = createPLMXMLPanel();

        m_tabbedPane = new JTabbedPane();
        // Tab order matters: the OK handler treats index 0 as PLMXML and any other index as XML,
        // so swapping these two lines would swap which import runs.
        m_tabbedPane.add("PLMXML", plmxmlButtonRow);
        m_tabbedPane.add("XML", xmlButtonRow);

        JPanel okCancelPanel = createOKCancelPanel();

        JPanel mainPanel = new JPanel( new BorderLayout() );
        mainPanel.add ( "North", m_tabbedPane );
        mainPanel.add ( "South", okCancelPanel );

        getContentPane().add(mainPanel);

        pack();
        centerToScreen();
        
        m_xmlFileNameField.requestFocus();
    }

	private JPanel createXMLPanel()
   	{
        JPanel xmlButtonRow = new JPanel( new VerticalLayout ( 5, 2, 2, 2, 2 ) );
        // This first parent is temporary. A Swing component has only one parent, so adding the
        // panel to the tabbed pane in initializeDialog removes it from the content pane again.
        getContentPane().add(xmlButtonRow);

        JPanel left = new JPanel ( new HorizontalLayout() );

        m_xmlFileNameField  = createFileTextField(m_lastFilePath, 20);
        // Both tabs' browse buttons use the same registry label; only the PLMXML button also gets
        // an icon.
        importButton = new JButton( m_appReg.getString("icaXmlImportOutFileBrowseLabel.NAME") );
        importButton.setMargin(new Insets(0,0,0,0));
        importButton.setFocusPainted(false);
        importButton.setEnabled(true);
        importButton.addActionListener
        (   new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
			       browseInputFile (m_xmlFileNameField);
                }
            }
        );
        JLabel importLabel = new JLabel( m_appReg.getString("icaXmlImportInputFileLabel.NAME") );
        left.add("right.unbound.left.center", importButton );        
        left.add("left.unbound.left.center",  importLabel );        
        left.add("center.unbound.left.center",  m_xmlFileNameField );        

        JPanel left1 = new JPanel ( new VerticalLayout() );
        cbUpdObjects = new JCheckBox ( m_appReg.getString("icaXmlImportUpdFlagLabel.NAME"));
        left1.add("top.bind.center.top", cbUpdObjects );   
        cbRelObjects = new JCheckBox ( m_appReg.getString("icaXmlImportRelObjFlagLabel.NAME"));
        cbRelObjects.setSelected(false);   
        left1.add("top.bind.center.top", cbRelObjects );   
        JPanel mpRelObjFilter = ObjTypeFilterPanel();
        if ( mpRelObjFilter != null )
	        left1.add("bottom.bind.center.top", mpRelObjFilter );

        xmlButtonRow.add("top.bind.center.top", left);       
        xmlButtonRow.add("center.bind.center.top", left1);       
        return xmlButtonRow;
	}

	private JPanel createPLMXMLPanel()
	{
		JPanel plmxmlButtonRow = new JPanel( new PropertyLayout() );
		plmxmlButtonRow.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );

		m_plmxmlFileNameField = createFileTextField(m_lastFilePath, 20);
		m_plmxmlBrowseButton = new JButton( m_appReg.getString("icaXmlImportOutFileBrowseLabel.NAME"), m_appReg.getImageIcon("Text.ICON") );
		m_plmxmlBrowseButton.setMargin(new Insets(0,0,0,0));
		m_plmxmlBrowseButton.addActionListener
		(   new ActionListener()
		    {
				public void actionPerformed(ActionEvent e)
				{
					browseInputFile(m_plmxmlFileNameField);
				}
			}
	   );

        /* create the combo box and populate it with transfer mode names */
		m_transferModeComboBox = new JComboBox();
		// Filled at build time so the combo has entries as soon as the dialog first shows; run
		// refills it through the same method.
		updateTransferModeComboBox();

		plmxmlButtonRow.add("1.1.left.center.preferred.preferred", new JLabel( m_appReg.getString("icaXmlImportInputFileLabel.NAME") ) );
		plmxmlButtonRow.add("1.2.right.center.preferred.preferred", m_plmxmlFileNameField);
		plmxmlButtonRow.add("1.3.right.center.preferred.preferred", m_plmxmlBrowseButton);
		plmxmlButtonRow.add("2.1.left.center.preferred.preferred", new JLabel( m_appReg.getString("icaXmlImportTransferModeLabel.NAME", "!!!Transfer Mode Name") ) );
		plmxmlButtonRow.add("2.2.right.center.preferred.preferred", m_transferModeComboBox);

		return plmxmlButtonRow;
	}

/*
 * Refills the transfer mode combo box with the available PLMXML contexts.
 */
	private void updateTransferModeComboBox()
	{
		// Clearing first keeps repeated calls from duplicating entries.
		m_transferModeComboBox.removeAllItems();

		String[] plmxmlContexts = null;
		plmxmlContexts = ImportObjectsDialog.getPLMXMLContexts( m_session );

		// With no contexts the combo stays empty, so getSelectedItem returns null and
		// startImportPLMXMLOperation passes a null context to ImportObjectsOperation.
		if ( plmxmlContexts == null || plmxmlContexts.length == 0 )
			return;

		for( int i = 0; i < plmxmlContexts.length; i++ )
			m_transferModeComboBox.addItem( plmxmlContexts[i] );
	}

	private JPanel createOKCancelPanel()
	{
		JPanel okCancelButtonsRow = new JPanel(new ButtonLayout());
		okCancelButtonsRow.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );

		okButton = new JButton(m_appReg.getString("icaXmlImportButtonLabel.NAME"));
		okButton.setMnemonic(m_appReg.getChar("icaXmlImportButtonLabel.MNEMONIC", 'o'));
		okButton.setEnabled(true);
		okButton.addActionListener(new ActionListener()
		                                  {
		                                      public void actionPerformed(ActionEvent e)
		                                      {
												  // m_fileNameField must be set before the import
												  // starts, because getInputFile, used by
												  // validateEntries and by endOperation's success
												  // message, reads whichever field it points at. For
												  // example, the PLMXML tab at index 0 gives the
												  // PLMXML field and format 3; any other tab gives the
												  // XML field and format 4.
												  if ( m_tabbedPane.getSelectedIndex() == 0 )
												  {
													  m_fileNameField = m_plmxmlFileNameField;
													  importFormat = PLMXML_FORMAT;
													  startImportPLMXMLOperation();
												  }
												  else
												  {
													  m_fileNameField = m_xmlFileNameField;
													  importFormat = XML_FORMAT;
		                                              startImportXMLOperation();
												  }
		                                      }
		                            }
		                            );

		cancelButton = new JButton(m_appReg.getString("icaXmlCancelButtonLabel.NAME"));
		cancelButton.setMnemonic(m_appReg.getChar("icaXmlCancelButtonLabel.MNEMONIC", 'C'));
		cancelButton.addActionListener(new IC_DisposeActionListener());

		okCancelButtonsRow.add(okButton);
		okCancelButtonsRow.add(cancelButton);
		return okCancelButtonsRow;
	}


    /**
     * The field's enabled state comes from a registry default that falls back to false. A disabled
     * JTextField accepts no typing, so by default the path can only be filled through the browse
     * button.
     */
    public JTextField createFileTextField(String text, int columns)
    {
        JTextField tf = new JTextField(text, columns)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        tf.setEnabled(m_appReg.getBoolean("icaXmlImportFileFieldState.DEFAULT", false));

        if ( (new File(text)).isFile() )
        {
			tf.setText(text);
		}
		return tf;
	}
	
    /**
     * Opens a file chooser and, on approval, writes the chosen file's absolute path into the given
     * field. Cancelling leaves both the field and m_lastFilePath unchanged.
     */
    private void browseInputFile (JTextField fileField)
    {
	    // Extensions are read as a comma-separated registry value, defaulting to ".plmxml,.xml".
	    final String XML_EXTENSIONS[] = m_appReg.getStringArray("icaXmlFileType.EXTENSION",
                                                                ",", ".plmxml,.xml");
	    class XmlFileFilter  extends   FileFilter
		{
		    public boolean accept(File f)
		    {
				// Directories are always accepted so the user can navigate into them; files must
				// end with one of the extensions.
				if (f.isDirectory())
				{
			        return true;
				}

				for ( int i=0; i < XML_EXTENSIONS.length; i++ )
				{
					// endsWith is case-sensitive, so "parts.xml" passes but "parts.XML" does not.
					if (f.getName().endsWith( XML_EXTENSIONS[i] ) )
				    {
						return true;
				    }
				}
				
				return false;
		    }

		    public String getDescription()
		    {
			    return m_appReg.getString("icaXmlFileType.DESCRIPTION");
		    }
		}

	    JFileChooser fileChooser = new JFileChooser(m_lastFilePath);
	    fileChooser.setDialogTitle(m_appReg.getString("icaXmlImportSelFileDialog.TITLE"));
	    fileChooser.setApproveButtonMnemonic( 
                       m_appReg.getChar("icaXmlImportSelFileApproveButton.MNEUMONIC", 'S'));
	    fileChooser.setApproveButtonToolTipText(
                       m_appReg.getString("icaXmlImportSelFileApproveButton.TOOLTIP"));
	    fileChooser.addChoosableFileFilter(new XmlFileFilter());
	    fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

	    File file = new File(m_lastFilePath);
	    // Once an earlier pick has left m_lastFilePath pointing at a file, the chooser opens with
	    // the accept-all filter selected instead of the XML filter.
	    if ( file.isFile() )
		    fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());

	    int ret = fileChooser.showDialog(this, 
                                         m_appReg.getString("icaXmlImportSelFileApproveButton.NAME"));

	    file = fileChooser.getSelectedFile();
	    if (file != null && ret == JFileChooser.APPROVE_OPTION)
	    {
		    m_lastFilePath = file.getPath();
		    fileField.setText( file.getAbsolutePath() );
	    }
    }

	/**
	 * The filename comes from getInputFile, meaning whatever m_fileNameField points at; the field
	 * argument only receives focus when an error is shown. Callers must therefore set
	 * m_fileNameField first, which the OK handler does.
	 */
	private boolean validateEntries( JTextField field )
	{
		String filename = getInputFile();
		if (filename == null || filename.length() == 0)
		{
			MessageBox.post( m_parent,
			                 m_appReg.getString("icaXmlErrFilespecReq"), 
                             m_appReg.getString("icaXmlErrIncompleteInput"), 
                             MessageBox.ERROR);
			field.requestFocus();
			return false;
		}

		File inputFile = new File(filename);
		// canRead is false both for a missing file and for an unreadable one, so both cases get
		// the same file-access error.
		if (!inputFile.canRead())
		{
			MessageBox.post( m_parent,
			                 m_appReg.getString("icsXmlErrFileRead"), 
                             m_appReg.getString("icaXmlErrFileAccess"), 
                             MessageBox.ERROR);
			field.requestFocus();
			return false;		
		}
		
		// Storing the absolute path here matters: startImportXMLOperation passes m_lastFilePath,
		// not the field text, to the XML operation.
		m_lastFilePath =  inputFile.getAbsolutePath();
		return true;
	}
	
	/**
	 * Listener callback for the queued operation; it only posts the importing status message.
	 */
	public void startOperation(String s)
	{
		m_session.setStatus( m_appReg.getString("icaXmlImportingObjects.MSG") );
	}
	
	public void endOperation()
	{
		boolean successFlag;

		// importFormat selects the operation that was actually queued. The dialog detaches itself
		// before reading that operation's flag.
		if ( importFormat == XML_FORMAT )
		{
			m_xmlImportOp.removeOperationListener(this);
			successFlag = m_xmlImportOp.getSuccessFlag();
		}
		else
		{
			m_plmxmlImportOp.removeOperationListener( this );
			successFlag = m_plmxmlImportOp.getSuccessFlag();
		}

		// The dialog is disposed on both outcomes. On failure no message is posted here, and the
		// session simply returns to ready status below.
		disposeDialog();

		if ( successFlag )
		{
			StringBuffer  message = new StringBuffer ( );
			// The message names the file through getInputFile, which still points at the field
			// chosen when OK was pressed.
			message.append( getInputFile() );
			message.append("\n");
			message.append(  m_appReg.getString("icaXmlImport.SUCCESS.MSG") );			
			MessageBox.post ( m_parent, 
			                  message.toString(),
			                  m_appReg.getString("icaXmlImportDialog.TITLE"), 
                              MessageBox.INFORMATION );
			m_session.setStatus("");

		}

		m_session.setReadyStatus();
	}
	
	private void startImportXMLOperation()
	{
		// Validation also normalises m_lastFilePath to an absolute path, and that path becomes the
		// import input below.
		if (!validateEntries( m_xmlFileNameField ))
			return;
		    	
		m_xmlImportOp = new ICAdminXmlImportOperation( m_session, 
					                                   m_lastFilePath, 
					                                   getUpdFlag(), 
					                                   getRelObjFlag(), 
					                                   getObjTypes() );
		m_xmlImportOp.addOperationListener(this);
		// The desktop becomes the owner of the operation's error box and may be null.
		m_xmlImportOp.setDesktop(m_desktop);
		try
		{
			m_session.queueOperation(m_xmlImportOp);
		}
		catch( Exception e) {}
		return;
	}

	private void startImportPLMXMLOperation()
	{
		if ( !validateEntries(m_plmxmlFileNameField) )
			return;

		// Unlike the XML path, this passes the field's raw text rather than the normalised
		// m_lastFilePath.
		String filename = m_plmxmlFileNameField.getText();
		String context = (String)m_transferModeComboBox.getSelectedItem();

		m_plmxmlImportOp = new ImportObjectsOperation (m_session, 
		                                               filename, 
		                                               importFormat, 
		                                               context, 
		                                               true, 
		                                               m_appReg.getString("icaXmlImportingObjects.MSG", "!!!Importing Objects..."), 
		                                               null);
		m_plmxmlImportOp.addOperationListener(this);

		try
		{
			m_session.queueOperation(m_plmxmlImportOp);
		} 
		catch (Exception e) {}

		return;
	}

    public void run()
    {
        setVisible(true);
        updateTransferModeComboBox();
   }

 	private String getInputFile ( )
    {
        return m_fileNameField.getText(); 
    }


    /**
     * Adds one distinct single-bit constant per checked box, so the sum equals a bitwise OR. For
     * example, KeyLOV and Class checked gives 1 + 4 = 5, and no boxes checked gives 0. USERCLASS
     * is never set from this dialog.
     */
    public int getObjTypes ( )
    {
        int nObjTypes = 0;

        if ( cbKeyLov.isSelected() )
	    {
    	  nObjTypes += ICAdminXmlUtil.KEYLOV;
	    }  

	    if ( cbAttribute.isSelected() )
	    {
    	  nObjTypes += ICAdminXmlUtil.ATTRIBUTE;
	    }

        if ( cbClass.isSelected() )
	    {
    	  nObjTypes += ICAdminXmlUtil.CLASS;
	    }

	    if ( cbView.isSelected() )
	    {
    	  nObjTypes += ICAdminXmlUtil.VIEW;
	    }

	    if ( cbInstance.isSelected() )
	    {
		    nObjTypes += ICAdminXmlUtil.INSTANCE;
	    }

        return  nObjTypes;
    }

    public boolean  getUpdFlag ( )
    {
       return cbUpdObjects.isSelected(); 
    }

    public boolean getRelObjFlag ( )
    {
     	return cbRelObjects.isSelected();
    }
}
