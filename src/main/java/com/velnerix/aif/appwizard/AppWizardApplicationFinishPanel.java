package com.velnerix.aif.appwizard;

import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AppWizardApplicationFinishPanel extends JPanel implements InterfaceAppWizardStep
{
    private AppWizardApplicationMainPanel mainPanel;
    private JCheckBox createPackageCheckBox;
    private JCheckBox createClassFilesCheckBox;
    private JCheckBox createPropertyFilesCheckBox;
    private JCheckBox registrationCheckBox;
    private JCheckBox insertApplicationCheckBox;
    private JCheckBox finishedCheckBox;
    private File packageDirectory;
    private File rootAIFDirectory;
    private JButton yes;    

    public AppWizardApplicationFinishPanel ( AppWizardApplicationMainPanel mainPanel )
    {
    	super ( new HorizontalLayout ( 20, 10, 10, 10, 10 ) );
    			
    	// Get Registry for accessing Properties and Icons.
    	Registry registry = Registry.getRegistry ( this );

	    // Save a reference to the mainPanel so we have access
	    // to the wizard's collected data and traversal panel.
	    this.mainPanel = mainPanel;

	    JPanel panel1 = new JPanel ( new VerticalLayout ( 10, 10, 10, 10, 10 ) );
	    JPanel panel1_1 = new JPanel ( new HorizontalLayout ( 10, 5, 5, 5, 5 ) );
	    panel1_1.add ( "left.bind.left", new JLabel ( registry.getString ( "CreateApplication" ) ) );
	    yes = new JButton ( registry.getString ( "yes" ) );
	    yes.addActionListener (
	    new ActionListener ()
	    {
	        public void actionPerformed ( ActionEvent e )
	        {
	            // Yes is disabled here on the event thread, before the generation thread starts,
	            // so a second quick press cannot start another run.
	            yes.setEnabled ( false );
	            new CreateApplicationThread().start();
	        }
	    } );
	    panel1_1.add ( "left.nobind", yes );
	    panel1.add ( "unbound.bind.left.bottom", panel1_1 );
	
	    JPanel panel1_2 = new JPanel ( new VerticalLayout ( 5, 20, 20, 5, 5 ) );
	    createPackageCheckBox = new JCheckBox ( registry.getString ( "CreatePackage" ) );
	    // The checkboxes are disabled so that only the generation thread changes them; they serve
	    // purely as a progress display.
	    createPackageCheckBox.setEnabled ( false );
	    createClassFilesCheckBox = new JCheckBox ( registry.getString ( "CreateClassFiles" ) );
	    createClassFilesCheckBox.setEnabled ( false );
	    createPropertyFilesCheckBox = new JCheckBox ( registry.getString ( "CreateRegistryFiles" ) );
	    createPropertyFilesCheckBox.setEnabled ( false );
	    registrationCheckBox = new JCheckBox ( registry.getString ( "RegisteringApplication" ) );
	    registrationCheckBox.setEnabled ( false );
	    insertApplicationCheckBox = new JCheckBox ( registry.getString ( "InsertApplication" ) );
	    insertApplicationCheckBox.setEnabled ( false );
	    finishedCheckBox = new JCheckBox ( registry.getString ( "FinishedCreate" ) );
	    finishedCheckBox.setEnabled ( false );    
	
	    panel1_2.add ( "top.bind.left", createPackageCheckBox );
	    panel1_2.add ( "top.bind.left", createClassFilesCheckBox );
	    panel1_2.add ( "top.bind.left", createPropertyFilesCheckBox );
	    panel1_2.add ( "top.bind.left", registrationCheckBox );
	    panel1_2.add ( "top.bind.left", insertApplicationCheckBox );
	    panel1_2.add ( "top.bind.left", finishedCheckBox );
	    panel1_2.setBorder ( new BevelBorder ( BevelBorder.LOWERED ) );
	    panel1.add ( "bottom.nobind.left.top", panel1_2 );
	
	    add ( "left", new JLabel ( registry.getOverlayImageIcon (
	      "stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP ) ) );
	    add ( "unbound.nobind", panel1 );
    }
    
    public void setData()
    {
    // No data needs to be set for this panel.
    }
    
    public void requestFocus()
    {
        // This is the last step. Finish and Next stay off because the Yes button starts the work,
        // while Back and Home remain available.
        mainPanel.traversalPanel.enableBack ( true );
        mainPanel.traversalPanel.enableHome ( true );    
        mainPanel.traversalPanel.enableFinish ( false );    
        mainPanel.traversalPanel.enableNext ( false );
    	// The generation thread disables Yes and never enables it again, so showing this step
    	// again is what allows another run.
    	yes.setEnabled ( true );
    	yes.requestFocus();
    	// Cleared each time this step is shown. createPackage sets it again before the class and
    	// property steps read it.
    	this.packageDirectory = null;    	
    }
    
    public void createPackage() throws Exception
    {
    	// Turns the package name into a relative path. For example, "com.example.tools" becomes
    	// com/example/tools on a system that uses '/', resolved under appPackageLocation.
    	StringBuffer packageName = new StringBuffer ( this.mainPanel.appPackageName );
    	
    	// Replace All . to Directory Separators.
    	for ( int ii=0; ii < packageName.length (); ii++ )
    	{
    		if ( packageName.charAt ( ii ) == '.' )
    			packageName.setCharAt ( ii, File.separatorChar );
    	}
    	
    	this.packageDirectory = new File ( this.mainPanel.appPackageLocation, packageName.toString () );
    	
    	// Create the directories unless they already exist.
    	if ( packageDirectory.exists () == false && packageDirectory.mkdirs () == false )
    	{
    	    
    	    Registry registry = Registry.getRegistry ( this );
            
            // Inform the User
        	throw new Exception ( registry.getString ( "UnableToCreatePackage" ) );
    	}
    }

    public void createClassFiles() throws Exception
    {
    	Registry registry = Registry.getRegistry ( this );
        StringBuffer buffer = null;

    	// Class Application File
    	buffer = new StringBuffer ( String.valueOf ( this.mainPanel.appClassName ) );
    	buffer.append ( ".java" ); 
    	java.io.File classFile = new File (	packageDirectory, buffer.toString () );    	
	    
	    // Check to see if the class file exist.
	    if (    classFile.exists () == true
	        && classFile.canWrite () == true )
	    {
	        int answer = com.velnerix.util.ConfirmationDialog.post (
	            mainPanel.getApplication().getDesktop(),
	            registry.getString ( "FileExists" ),
	            registry.getString ( "ApplicationClassExists" ) );
                
            // Continue, they answered YES.
            if ( answer == ConfirmationDialog.YES )
                createAppClassFile ( classFile );
	    }
	    else
	    {
	        // The file exists but it cannot be written to.
	        if (    classFile.exists () == true
	             && classFile.canWrite () == false )
        	   throw new Exception ( registry.getString ( "NoWriteApplication" ) );
	            
	        // Everthing looks good, create the class.    
	        createAppClassFile ( classFile );
	    }
	    
    	// Class Panel File
    	buffer = new StringBuffer ( String.valueOf ( this.mainPanel.appPanelClassName ) );
    	buffer.append ( ".java" ); 
    	classFile = new File (	packageDirectory, buffer.toString () );
	    
	    // Check to see if the class file exist.
	    if (    classFile.exists () == true
	        && classFile.canWrite () == true )
	    {
	        int answer = com.velnerix.util.ConfirmationDialog.post (
	            mainPanel.getApplication().getDesktop(),
	            registry.getString ( "FileExists" ),
	            registry.getString ( "PanelClassExists" ) );
	            
            // Continue, they answered YES.
            if ( answer == ConfirmationDialog.YES )
                createAppPanelClassFile ( classFile );
	    }
	    else
	    {
	        // The file exists but it cannot be written to.
	        if (    classFile.exists () == true
	             && classFile.canWrite () == false )
        	{
        	    throw new Exception ( registry.getString ( "NoWritePanel" ) );
        	}
        	
            // Everthing looks good, create the class.    
            createAppPanelClassFile ( classFile );
	    }
	    
    	// Class MenuBar File
    	buffer = new StringBuffer ( String.valueOf ( this.mainPanel.appMenuBarClassName ) );
    	buffer.append ( ".java" ); 
    	classFile = new File (	packageDirectory, buffer.toString () );
	    
	    // Check to see if the class file exist.
	    if (    classFile.exists () == true
	        && classFile.canWrite () == true )
	    {
	        int answer = com.velnerix.util.ConfirmationDialog.post (
	            mainPanel.getApplication().getDesktop(),
	            registry.getString ( "FileExists" ),
	            registry.getString ( "MenubarClassExists" ) );
	            
            // Continue, they answered YES.
            if ( answer == ConfirmationDialog.YES )
                createAppMenubarClassFile ( classFile );
	    }
	    else
	    {
	        // The file exists but it cannot be written to.
	        if (    classFile.exists () == true
	             && classFile.canWrite () == false )
	        {
	            throw new Exception ( registry.getString ( "NoWriteMenubar" ) );
            }
            
            // Everthing looks good, create the class.
            createAppMenubarClassFile ( classFile );
	    }
	    
    	// Class ToolBar File
    	buffer = new StringBuffer ( String.valueOf ( this.mainPanel.appToolBarClassName ) );
    	buffer.append ( ".java" ); 
    	classFile = new File (	packageDirectory, buffer.toString () );
	    
	    // Check to see if the class file exist.
	    if (    classFile.exists () == true
	        && classFile.canWrite () == true )
	    {
	        int answer = com.velnerix.util.ConfirmationDialog.post (
	            mainPanel.getApplication().getDesktop(),
	            registry.getString ( "FileExists" ),
	            registry.getString ( "ToolbarClassExists" ) );
	            
            // Continue, they answered YES.
            if ( answer == ConfirmationDialog.YES )
                createAppToolbarClassFile ( classFile );
	    }
	    else
	    {
	        // The file exists but it cannot be written to.
	        if (    classFile.exists () == true
	             && classFile.canWrite () == false )
	        {
	            throw new Exception ( registry.getString ( "NoWriteToolbar" ) );
            }
            
            // Everthing looks good, create the class.
            createAppToolbarClassFile ( classFile );
	    }
    }
    
    private void createAppClassFile ( File classFile ) throws Exception
    {
		// Create the filewriter for the class file
		java.io.FileWriter classWriter = new java.io.FileWriter ( classFile );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_classWriter = new java.io.BufferedWriter ( classWriter );
		
		// Now write the code to the class file.
		StringBuffer content = new StringBuffer ();
		content.append ( "/**\n" );
		content.append ( " *  <<<<<<Automatically Generated Source Code.>>>>>\n" );
		content.append ( " *  \n" );
		content.append ( " *  Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " */\n\n" );
		// The generated package and class names come straight from the wizard fields. The class
		// name must match the file name createClassFiles chose, or the generated source will not
		// compile.
		content.append ( "package " + mainPanel.appPackageName + ";\n\n" );
		content.append ( "import com.velnerix.aif.*;\n\n" );
		content.append ( "public class " + mainPanel.appClassName + " extends AbstractAIFUIApplication\n" );
		content.append ( "{\n\n" );
		content.append ( "    public " + mainPanel.appClassName + "( AIFDesktop desktop ) throws Exception\n" );
		content.append ( "    {\n" );
		content.append ( "        super ( desktop );\n" );
		content.append ( "    }\n\n" );
		content.append ( "}" );
		
		// Write the contents to the buffered writer.
		buffered_classWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_classWriter.close ();
    }
        
    private void createAppPanelClassFile ( File classFile ) throws Exception
    {
		// Create the filewriter for the class file
		java.io.FileWriter classWriter = new java.io.FileWriter ( classFile );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_classWriter = new java.io.BufferedWriter ( classWriter );
		
		// Now write the code to the class file.
		StringBuffer content = new StringBuffer ();
		content.append ( "/**\n" );
		content.append ( " *  <<<<<<Automatically Generated Source Code.>>>>>\n" );
		content.append ( " *  \n" );
		content.append ( " *  Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " */\n\n" );
		content.append ( "package " + mainPanel.appPackageName + ";\n\n" );
		content.append ( "import java.awt.*;\n" );
		content.append ( "import javax.swing.*;\n" );
		content.append ( "import com.velnerix.aif.*;\n\n" );
		content.append ( "public class " + mainPanel.appPanelClassName + " extends JPanel\n" );
		content.append ( "{\n\n" );
		content.append ( "    public " + mainPanel.appPanelClassName + "( AbstractAIFUIApplication app )\n" );
		content.append ( "    {\n" );
		content.append ( "        super ( new BorderLayout() );\n\n" );
		content.append ( "        add ( \"North\", app.getApplicationHeader() );\n" );
		content.append ( "    }\n\n" );
		content.append ( "}" );
		
		// Write the contents to the buffered writer.
		buffered_classWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_classWriter.close ();
    }    
    
    private void createAppMenubarClassFile ( File classFile ) throws Exception
    {
		// Create the filewriter for the class file
		java.io.FileWriter classWriter = new java.io.FileWriter ( classFile );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_classWriter = new java.io.BufferedWriter ( classWriter );
		
		// Now write the code to the class file.
		StringBuffer content = new StringBuffer ();
		content.append ( "/**\n" );
		content.append ( " *  <<<<<<Automatically Generated Source Code.>>>>>\n" );
		content.append ( " *  \n" );
		content.append ( " *  Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " */\n\n" );
		content.append ( "package " + mainPanel.appPackageName + ";\n\n" );
		content.append ( "import javax.swing.*;\n\n" );
		content.append ( "import com.velnerix.aif.*;\n\n" );
		content.append ( "public class " + mainPanel.appMenuBarClassName + " extends AIFUIApplicationMenuBar\n" );
		content.append ( "{\n\n" );
		content.append ( "    public " + mainPanel.appMenuBarClassName + "( AbstractAIFUIApplication app )\n" );
		content.append ( "    {\n" );
		content.append ( "        super ( app );\n" );
		content.append ( "    }\n\n" );
		content.append ( "}" );
		
		// Write the contents to the buffered writer.
		buffered_classWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_classWriter.close ();
    }

    private void createAppToolbarClassFile ( File classFile ) throws Exception
    {
		// Create the filewriter for the class file
		java.io.FileWriter classWriter = new java.io.FileWriter ( classFile );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_classWriter = new java.io.BufferedWriter ( classWriter );
		
		// Now write the code to the class file.
		StringBuffer content = new StringBuffer ();
		content.append ( "/**\n" );
		content.append ( " *  <<<<<<Automatically Generated Source Code.>>>>>\n" );
		content.append ( " *  \n" );
		content.append ( " *  Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " */\n\n" );
		content.append ( "package " + mainPanel.appPackageName + ";\n\n" );
		content.append ( "import javax.swing.*;\n\n" );
		content.append ( "import com.velnerix.aif.*;\n\n" );
		content.append ( "public class " + mainPanel.appToolBarClassName + " extends AbstractAIFUIApplicationToolBar\n" );
		content.append ( "{\n\n" );
		content.append ( "    public " + mainPanel.appToolBarClassName + "( AbstractAIFUIApplication app )\n" );
		content.append ( "    {\n" );
		content.append ( "        super ( app );\n\n" );
		content.append ( "        addToolBarButton(\"exitAction\");\n" );
		content.append ( "    }\n\n" );
		content.append ( "}" );
		
		// Write the contents to the buffered writer.
		buffered_classWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_classWriter.close ();
    }
    
    private void createPropertyFiles() throws Exception
    {
    	Registry registry = Registry.getRegistry ( this );
    	StringBuffer buffer = null;
    	File propertyFile = null;
    	
    	// Figure out the base name for the property files.
   		StringBuffer basePropertyName = new StringBuffer ();
   		// The base name is the last segment of the package name, found by scanning back to the
   		// last '.'. For example, "com.example.tools" gives tools.properties and
   		// tools_user.properties. A name with no '.' is used whole.
   		StringBuffer applicationPackage = new StringBuffer ( this.mainPanel.appPackageName );
   		int ii = applicationPackage.length() - 1;
   		while ( ii >= 0 )
   		{
   		    if ( applicationPackage.charAt ( ii ) != '.' )
   		        basePropertyName.insert ( 0, applicationPackage.charAt ( ii ) );
   		    else
   		        ii = -1;
   		    
   		    // Next index.
   		    ii--;
   		}
    	
    	// Property File
    	buffer = new StringBuffer ( basePropertyName );
    	buffer.append ( ".properties" ); 
    	propertyFile = new File (	packageDirectory, buffer.toString () );    	
	    
	    // Check to see if the property file exist.
	    if (    propertyFile.exists () == true
	        && propertyFile.canWrite () == true )
	    {
	        int answer = com.velnerix.util.ConfirmationDialog.post (
	            mainPanel.getApplication().getDesktop(),
	            registry.getString ( "FileExists" ),
	            registry.getString ( "BasePropertyExists" ) );
                
            // Continue, they answered YES.
            if ( answer == ConfirmationDialog.YES )
                createBasePropertyFile ( propertyFile );
	    }
	    else
	    {
	        // The file exists but it cannot be written to.
	        if (    propertyFile.exists () == true
	             && propertyFile.canWrite () == false )
        	   throw new Exception ( registry.getString ( "NoWriteBaseProperty" ) );
	            
	        // Everthing looks good, create the base property.    
	        createBasePropertyFile ( propertyFile );
	    }
    	
    	
    	// User Property File
    	buffer = new StringBuffer ( basePropertyName );
    	buffer.append ( "_user.properties" ); 
    	propertyFile = new File (	packageDirectory, buffer.toString () );    	
	    
	    // Check to see if the property file exist.
	    if (    propertyFile.exists () == true
	        && propertyFile.canWrite () == true )
	    {
	        int answer = com.velnerix.util.ConfirmationDialog.post (
	            mainPanel.getApplication().getDesktop(),
	            registry.getString ( "FileExists" ),
	            registry.getString ( "UserPropertyExists" ) );
                
            // Continue, they answered YES.
            if ( answer == ConfirmationDialog.YES )
                createUserPropertyFile ( propertyFile );
	    }
	    else
	    {
	        // The file exists but it cannot be written to.
	        if (    propertyFile.exists () == true
	             && propertyFile.canWrite () == false )
        	   throw new Exception ( registry.getString ( "NoWriteUserProperty" ) );
	            
	        // Everthing looks good, create the user property.    
	        createUserPropertyFile ( propertyFile );
	    }
    }
    
    private void createBasePropertyFile ( File propertyFile ) throws Exception
    {
		// Create the filewriter for the property file
		java.io.FileWriter propertyWriter = new java.io.FileWriter ( propertyFile );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_propertyWriter = new java.io.BufferedWriter ( propertyWriter );
		
		// Now write the entries to the property file.
		StringBuffer content = new StringBuffer ();
		content.append ( " #\n" );
		content.append ( " #  <<<<<<Automatically Generated Source Code.>>>>>\n" );
		content.append ( " #  \n" );
		content.append ( " #  Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " #\n\n" );
		content.append ( "import=com.velnerix.aif.aif\n\n" );
		// Each key is the fully qualified application class, and each value is a fully qualified
		// class in the same package. For example,
		// "com.example.tools.App.PANEL=com.example.tools.AppPanel".
		content.append ( mainPanel.appPackageName
		               + "."
		               + mainPanel.appClassName
		               + ".PANEL="
		               + mainPanel.appPackageName
		               + "."
		               + mainPanel.appPanelClassName
		               +  "\n" );
		content.append ( mainPanel.appPackageName
		               + "."
		               + mainPanel.appClassName
		               + ".MENUBAR="
		               + mainPanel.appPackageName
		               + "."
		               + mainPanel.appMenuBarClassName
		               +  "\n" );
		content.append ( mainPanel.appPackageName
		               + "."
		               + mainPanel.appClassName
		               + ".TOOLBAR="
		               + mainPanel.appPackageName
		               + "."
		               + mainPanel.appToolBarClassName
		               +  "\n" );
		content.append ( mainPanel.appPackageName
		               + "."
		               + mainPanel.appClassName
		               + ".TITLE="
		               + mainPanel.appTitle
		               +  "\n" );
		
		// Write the contents to the buffered writer.
		buffered_propertyWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_propertyWriter.close ();
    }
    
    private void createUserPropertyFile ( File propertyFile ) throws Exception
    {
		// Create the filewriter for the property file
		java.io.FileWriter propertyWriter = new java.io.FileWriter ( propertyFile );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_propertyWriter = new java.io.BufferedWriter ( propertyWriter );
		
		// Now write the header to the property file.
		StringBuffer content = new StringBuffer ();
		content.append ( " #\n" );
		content.append ( " #  <<<<<<Automatically Generated Source Code.>>>>>\n" );
		content.append ( " #  \n" );
		content.append ( " #  Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " #\n\n" );
		
		// Write the contents to the buffered writer.
		buffered_propertyWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_propertyWriter.close ();
    }        
    
    private void registerApplication() throws Exception
    {
        StringBuffer content = null;
    	Registry registry = Registry.getRegistry ( this );
    	// The user property file is looked for first directly under appPackageLocation. Otherwise
    	// the user is asked for a directory until the chosen one holds the file. Cancelling throws
    	// and ends the whole run. rootAIFDirectory is set on both paths, and the later steps
    	// depend on it.
    	File file = new File ( this.mainPanel.appPackageLocation, "portal_user.properties" );
        
        // First check to see if the default AIF_USER directory would be in this directory.
        if ( file.exists () == false )
        {
        	
        	// Else it wasn't created do we know where we should look for it?
    		while ( file.exists () == false )
    		{
    			com.velnerix.util.DirectoryChooser directoryChooser = new com.velnerix.util.DirectoryChooser ();
    			directoryChooser.setDialogTitle ( registry.getString ( "UnableToLocate" ) );
    			this.rootAIFDirectory = directoryChooser.showOpenDialog ( this );
    			
    			// If the user didn't select anything then give up.
    			if ( this.rootAIFDirectory == null )
    				throw new Exception ( registry.getString ( "NothingSelected" ) );
    				
    			// Else try again.
    			file = new File ( this.rootAIFDirectory, "portal_user.properties" );
    		}
        }
        else
        	this.rootAIFDirectory = new File ( this.mainPanel.appPackageLocation );
    		
		if ( file.canWrite () == false )
		{
			// The dialog is posted again until the file becomes writable. Answer NO aborts, and any
			// other answer tests write access again.
			while ( file.canWrite () == false )
			{
			    int answer = com.velnerix.util.ConfirmationDialog.post (
			        mainPanel.getApplication().getDesktop(),
			        registry.getString ( "NoAIFUSERWriteAccess" ),
			        registry.getString ( "ChangeAccess" ) );
			    if ( answer == ConfirmationDialog.NO )
			       throw new Exception ( registry.getString ( "NoAIFUSERWriteAccess" ) );
			    
			    // Else check again.
			}
		}
    		
    	java.io.FileReader fileReader = new java.io.FileReader ( file );
		java.io.BufferedReader buffered_fileReader = new java.io.BufferedReader ( fileReader );
		
		// Read every line from the files.
		String in_file_line = null;
		// Lines are rejoined with "\n", so the rewritten file uses "\n" line endings and loses any
		// trailing newline. The new entries start after a blank line.
		while ( (in_file_line=buffered_fileReader.readLine()) != null )
		{
			if ( content == null )
				content = new StringBuffer ( in_file_line );
			else
			    content.append ( "\n" + in_file_line );
		}

		// Close the file reader.
		buffered_fileReader.close ();
		
		// Append the AIF Registry information.
		if ( content == null )
			content = new StringBuffer ();
		content.append ( "\n\n" );
		content.append ( " # Added Courtesy of Sample Vendor Ltd.\n" );
		content.append ( " # ---------------------------------------------\n\n" );
		content.append ( this.mainPanel.appPackageName
		               + "."
		               + this.mainPanel.appClassName
		               + ".TITLE="
		               + this.mainPanel.appTitle
		               +  "\n" );
		// Tip, icon, rollover icon and session entries are written only when their value is
		// non-empty. The title entry is always written.
		if ( this.mainPanel.appToolTip.length() > 0 )
		{
		    content.append ( this.mainPanel.appPackageName
		                   + "."
		                   + this.mainPanel.appClassName
		                   + ".TIP="
		                   + this.mainPanel.appToolTip
		                   +  "\n" );
	    }
	    if ( this.mainPanel.appIconName.length() > 0 )
		{
		    content.append ( this.mainPanel.appPackageName
		                   + "."
		                   + this.mainPanel.appClassName
		                   + ".ICON="
		                   + this.mainPanel.appIconName
		                   +  "\n" );
	    }
	    if ( this.mainPanel.appRolloverIconName.length() > 0 )
		{
		    content.append ( this.mainPanel.appPackageName
		                   + "."
		                   + this.mainPanel.appClassName
		                   + ".ROLLOVER_ICON="
		                   + this.mainPanel.appRolloverIconName
		                   +  "\n" );
	    }
	    if ( this.mainPanel.appSessionName.length() > 0 )
		{
		    content.append ( this.mainPanel.appPackageName
		                   + "."
		                   + this.mainPanel.appClassName
		                   + ".SESSION="
		                   + this.mainPanel.appSessionName
		                   +  "\n" );
	    }
                
		// Write the old contents with the new AIF information
		// appended back to the file.
    	java.io.FileWriter propertyWriter = new java.io.FileWriter ( file );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_propertyWriter = new java.io.BufferedWriter ( propertyWriter );
		
		// Write the contents to the buffered writer.
		buffered_propertyWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_propertyWriter.close ();
    }
    
    private void insertApplication() throws Exception
    {
        // Both labels are read from rootAIFDirectory before the existence check below, so they
        // come from the directory registerApplication chose, even if a different directory is
        // picked further down.
        String appLabel = askUserGroup ( this.mainPanel.appGroupName + ".APPLICATIONS" );
        String defaultLabel = askUserGroup ( "IMAN_CS.APPLICATIONS" );
        StringBuffer content = null;
        boolean appInsert = false;
        boolean defaultInsert = false;
    	Registry registry = Registry.getRegistry ( this );
        
        // Was it not defined in AIF_USER?
        if ( appLabel.length() == 0 )
        	appLabel = askBaseGroup ( this.mainPanel.appGroupName + ".APPLICATIONS" );
        if ( defaultLabel.length() == 0 )
        	defaultLabel = askBaseGroup ( "IMAN_CS.APPLICATIONS" );
    	
    	// First check to see if the default AIF_USER would be in this directory.
    	File file = new File ( this.rootAIFDirectory, "portal_user.properties" );
    	if ( file.exists () == false )
    	{
    		// Else it wasn't created do we know where we should look for it?
    		File dir = null;
    		// The directory picked here is used only for this file. rootAIFDirectory is left
    		// unchanged.
    		while ( file.exists () == false )
    		{
    			com.velnerix.util.DirectoryChooser directoryChooser = new com.velnerix.util.DirectoryChooser ();
    			directoryChooser.setDialogTitle ( registry.getString ( "UnableToLocate" ) );
    			dir = directoryChooser.showOpenDialog ( this );
    			
    			// If the user didn't select anything then give up.
    			if ( dir == null )
    				throw new Exception ( registry.getString ( "NothingSelected" ) );
    				
    			// Else try again.
    			file = new File ( dir, "portal_user.properties" );
    		}
    	}
    		
		if ( file.canWrite () == false )
		{
			while ( file.canWrite () == false )
			{
			    // Same write-access loop as in registerApplication: answer NO aborts, and any other
			    // answer retries.
			    int answer = com.velnerix.util.ConfirmationDialog.post (
			        mainPanel.getApplication().getDesktop(),
			        registry.getString ( "NoAIFUSERWriteAccess" ),
			        registry.getString ( "ChangeAccess" ) );
			    if ( answer == ConfirmationDialog.NO )
			       throw new Exception ( registry.getString ( "NoAIFUSERWriteAccess" ) );
			    
			    // Else check again.
			}
		}
    		
    	java.io.FileReader fileReader = new java.io.FileReader ( file );
		java.io.BufferedReader buffered_fileReader = new java.io.BufferedReader ( fileReader );
		
		// Read every line from the files.
		String in_file_line = null;
		while ( (in_file_line=buffered_fileReader.readLine()) != null )
		{
			// Look for the application list definitions.
			int appIndex = in_file_line.indexOf ( this.mainPanel.appGroupName + ".APPLICATIONS" );
			int shellIndex = in_file_line.indexOf ( "IMAN_CS.APPLICATIONS" );
			// The application group is tested first, so a line that contains both names is
			// rewritten only as the application group line. Every matching line is rewritten, not
			// just the first.
			if ( appIndex < 0 )
			{
			    if ( shellIndex < 0 )
				{
					// Just write out this line and move on.	
				}	
				
				// Is this line the APPLICATIONS.
				else
				{
				    // Before we get too cocky in that this is the APPLICATION line.
				    // Lets look for a comment inside this line.  If a comment exist
				    // and it is before the definition then just continue
				    // and leave this line alone.
				    int commentIndex = in_file_line.indexOf ( "#" );
				    // A '#' before the key means the key is commented out, so the line is kept as
				    // it is. A '#' after the key does not stop the rewrite.
				    if ( commentIndex < 0 || commentIndex >= shellIndex )
				    {
						defaultInsert = true;
						// Replaces the whole line with the current value plus the new class. For
						// example, if defaultLabel is "a.B,c.D" and the class is
						// com.example.tools.App, the line becomes
						// "IMAN_CS.APPLICATIONS=a.B,c.D,com.example.tools.App". Anything after the
						// key on the old line, including a trailing comment, is dropped.
						in_file_line = "IMAN_CS.APPLICATIONS="
									 + defaultLabel
									 + ","
									 + this.mainPanel.appPackageName
									 + "."
									 + this.mainPanel.appClassName;
					}
				}
			}
			
			// Is this line the APPLICATIONS.
			else
			{
			    // Before we get too cocky in that this is the APPLICATION line.
			    // Lets look for a comment inside this line.  If a comment exist
			    // and it is before the definition then just continue
			    // and leave this line alone.
			    int commentIndex = in_file_line.indexOf ( "#" );
			    if ( commentIndex < 0 || commentIndex >= appIndex )
			    {
					appInsert = true;
					in_file_line = this.mainPanel.appGroupName
								 + ".APPLICATIONS="
								 + appLabel
								 + ","
								 + this.mainPanel.appPackageName
								 + "."
								 + this.mainPanel.appClassName;
				}
			}			
			
			// Build up the content.
			if ( content == null )
				content = new StringBuffer ( in_file_line );
			else
			    content.append ( "\n" + in_file_line );
		}
		
		// Definitions that weren't found in the file are appended
		// to the end of the file.
		if ( appInsert == false )
		    content.append ( "\n\n"
		                   + this.mainPanel.appGroupName
		                   + ".APPLICATIONS="
						   + appLabel
						   + ( appLabel.length() > 0 ? "," : "" )
						   + this.mainPanel.appPackageName
						   + "."
						   + this.mainPanel.appClassName
						   + "\n" );
						   
		if ( defaultInsert == false )
		    content.append ( "\n\n"
		                   + "IMAN_CS.APPLICATIONS="
						   + defaultLabel + ","
						   + this.mainPanel.appPackageName
						   + "."
						   + this.mainPanel.appClassName
						   + "\n" );
		
		// Close the file reader.
		buffered_fileReader.close ();
		
		// Create the filewriter for the portal_user.properties file.
    	java.io.FileWriter propertyWriter = new java.io.FileWriter ( file );
		
		// Create the BufferedWriter 
		java.io.BufferedWriter buffered_propertyWriter = new java.io.BufferedWriter ( propertyWriter );
		
		// Write the contents to the buffered writer.
		buffered_propertyWriter.write ( content.toString (), 0, content.length () );
		
		// Close the buffered writer.
		buffered_propertyWriter.close ();
    }
    
    private String askBaseGroup ( String group_name ) throws Exception
    {
        String label = null;
        boolean found_groupName = false;
        
        try
        {
            File file = new File ( this.rootAIFDirectory, "portal.properties" );
            java.io.FileReader fileReader = new java.io.FileReader ( file );
            java.io.BufferedReader buffered_fileReader = new java.io.BufferedReader ( fileReader );
            String in_file_line = null;
            // Stops at the first line that contains the group name, is not commented before it,
            // and has an '='. The label is everything after the first '='. For example,
            // "IMAN_CS.APPLICATIONS=a.B,c.D" gives "a.B,c.D".
            while ( (in_file_line=buffered_fileReader.readLine()) != null && found_groupName == false )
            {
                int appIndex = in_file_line.indexOf ( group_name );
                if ( appIndex >= 0 )
                {
					// Before we get too cocky in that this is the APPLICATION line.
					// Lets look for a comment inside this line.  If a comment exist
					// and it is before the definition then just continue
					// and leave this line alone.
					int commentIndex = in_file_line.indexOf ( "#" );
					if ( commentIndex >= 0 && commentIndex < appIndex )
						continue;			                
			
					// Is this a APPLICATIONS line.
					int index = in_file_line.indexOf ( "=" );
					if ( index >= 0 )
					{
						found_groupName = true;
						label = in_file_line.substring ( index + 1, in_file_line.length() );
					}
                }
            }
            
            // Close the file reader.
            buffered_fileReader.close ();
            
            // Nothing set then just default it to nothing.
            if ( label == null )
                label = "";
            
            // Return the string
            return label;
        }
        
        // Something went wrong, translate the exception and pass back out.
        catch ( Exception e )
        {
        	Registry registry = Registry.getRegistry ( this );
            throw new Exception ( registry.getString ( "UnableToOpenAIF" ) );
        }
    }
    
    private String askUserGroup ( String group_name ) throws Exception
    {
        String label = null;
        boolean found_groupName = false;
        
        try
        {
            File file = new File ( this.rootAIFDirectory, "portal_user.properties" );
            java.io.FileReader fileReader = new java.io.FileReader ( file );
            java.io.BufferedReader buffered_fileReader = new java.io.BufferedReader ( fileReader );
            String in_file_line = null;
            // Same lookup rules as askBaseGroup, but reads the user file. insertApplication falls
            // back to the base file only when this returns an empty string.
            while ( (in_file_line=buffered_fileReader.readLine()) != null && found_groupName == false )
            {
                int appIndex = in_file_line.indexOf ( group_name );
                if ( appIndex >= 0 )
                {
					// Before we get too cocky in that this is the APPLICATION line.
					// Lets look for a comment inside this line.  If a comment exist
					// and it is before the definition then just continue
					// and leave this line alone.
					int commentIndex = in_file_line.indexOf ( "#" );
					if ( commentIndex >= 0 && commentIndex < appIndex )
						continue;			                
			
					// Is this a APPLICATIONS line.
					int index = in_file_line.indexOf ( "=" );
					if ( index >= 0 )
					{
						found_groupName = true;
						label = in_file_line.substring ( index + 1, in_file_line.length() );
					}
                }
            }
            
            // Close the file reader.
            buffered_fileReader.close ();
            
            // Nothing set then just default it to nothing.
            if ( label == null )
                label = "";
            
            // Return the string
            return label;
        }
        
        // Something went wrong, translate the exception and pass back out.
        catch ( Exception e )
        {
        	Registry registry = Registry.getRegistry ( this );
            throw new Exception ( registry.getString ( "UnableToOpenAIF_USER" ) );
        }
    }

    /**
     * Runs the whole generation off the event thread so the dialogs it posts and the checkbox
     * updates can show while files are written. The steps run strictly in order:
     * registerApplication sets rootAIFDirectory, which insertApplication and both group lookups
     * read, so it must run before insertApplication. Each checkbox is ticked just before its step
     * starts, so after a failure the last ticked box shows the step that threw. Any exception
     * stops the remaining steps, and only its message is shown.
     */
    private class CreateApplicationThread extends Thread
    {
        public void run ()
        {
            Registry registry = Registry.getRegistry ( this );
            
            try
            {
                yes.setEnabled ( false );
                createPackageCheckBox.setSelected ( true );
                createPackage();
                createClassFilesCheckBox.setSelected ( true );
                createClassFiles();  
                createPropertyFilesCheckBox.setSelected ( true );
                createPropertyFiles();              
                registrationCheckBox.setSelected ( true );
                registerApplication();
                insertApplicationCheckBox.setSelected ( true );
                insertApplication();
                finishedCheckBox.setSelected ( true );
                
                // Everything looks all right here.
                new com.velnerix.util.MessageBox (
                    mainPanel.getApplication().getDesktop(),
                    registry.getString ( "AppSuccessfullyCreated" ),
                    registry.getString ( "AllRight" ),
                    1 ).setVisible ( true );
            }
            
            catch ( Exception e )
            {
                new com.velnerix.util.MessageBox (
                    mainPanel.getApplication().getDesktop(),
                    e.getMessage(),
                    registry.getString ( "ProblemFound" ),
                    1 ).setVisible ( true );
            }
        }
    }
}
