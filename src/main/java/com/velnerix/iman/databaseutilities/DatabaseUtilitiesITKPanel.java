/*
 * Builds a tabbed Swing panel from registry entries under a command key. Each tab holds a grid of
 * input controls, an empty text viewer for results and three run buttons. A button click queues an
 * operation that checks the selected tab's controls, turns them into one quoted argument string,
 * uploads any input files to server temp paths and calls a server utility with the utility name,
 * that string and the run mode. In foreground mode the server's reply names a result file, which
 * is downloaded into the tab's viewer; then the files recorded for output controls are downloaded
 * to their chosen local paths. Tabs, control panels and viewers all share one index, the selected
 * tab index.
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;

public class DatabaseUtilitiesITKPanel extends JTabbedPane
{
	
	// session/reg related items
	private Registry reg = Registry.getRegistry(this);
	private IMANSession session = null;
	
	// UI related items
	protected StringViewerPanel viewerPanel;
	/**
	 * One-element empty text, reused by every tab to create its viewer with no content.
	 */
	private String[] dummyStringArray = new String[1];
	protected StringViewerPanel runtimePanel;
	/**
	 * Holds the viewer of the last tab the constructor built; each loop pass overwrites it.
	 */
	protected StringViewerPanel resultPanel;
	protected JPanel classPanel = new JPanel();
	/**
	 * Command key taken from the constructor argument and used as the prefix of every per-command
	 * registry key, e.g. propKey + ".Tab2.Ctl3.TYPE".
	 */
	private String propKey;
	/**
	 * Control panel of each tab, stored at the tab's index so getSelectedTab can pick it;
	 * strViewerPanelsVector keeps the viewers the same way.
	 */
	private Vector controlPanelsVector = null;
	private Vector strViewerPanelsVector = null;
	private Object[] finalCmdString = null;
	protected JPanel controlPanelForSelectedTab;
	/**
	 * Run mode sent to the server; executeUtility sets it with a leading space, and putParams
	 * compares it trimmed.
	 */
	String mode = null;
	private DatabaseUtilitiesApplication app;
	private boolean mailStatus = false;
	/**
	 * Maps a server temp path to the local path chosen for an OutputFile control; getCtlValues
	 * fills it, getOutputFile reads it, and each executeUtility call replaces it with an empty
	 * table.
	 */
	private Hashtable outputFileHashTable = null;
	/**
	 * Viewer of the tab that was selected when putParams ran; setStringViewerNonEditable works on
	 * it.
	 */
	private StringViewerPanel viewResultsPanel;

	
  /**
  * DatabaseUtilitiesITK constructor
  * @param _session IMANSession object
  * @param cmdObject object representing the selected menu command
  */
  public DatabaseUtilitiesITKPanel(IMANSession _session, Object cmdObject,DatabaseUtilitiesApplication _app)
  {
    super(JTabbedPane.TOP);

    // A zero minimum size lets the enclosing layout shrink this pane as far as it likes.
    setMinimumSize(new Dimension(0, 0));
    session = _session;
    app = _app;
    // The command object must be a String holding the registry key prefix; any other type fails
    // this cast.
    propKey = (String)cmdObject;

    // create a tab for each source/destination you need to support
    int nTabs = reg.getInt(propKey+".NTABS", -1);
   
    // A missing or negative NTABS count is reported and treated as zero tabs, so the pane is still
    // built but stays empty.
    if (nTabs < 0)
    {
      MessageBox.post(reg.getString("MissingNTABS"), reg.getString("MissingNTABS.Title"), MessageBox.ERROR);
      nTabs = 0;
    }

    controlPanelsVector = new Vector(nTabs);
    strViewerPanelsVector = new Vector(nTabs);
    
    // Tabs are numbered from 1 in the registry, so tab i lands at index i-1 in both vectors and in
    // the tabbed pane.
    for (int i=1; i<=nTabs; i++)
    {
      JPanel panel = new JPanel(new VerticalLayout());
      panel.setBorder(BorderFactory.createLoweredBevelBorder());
  
      JPanel buttonPanel = getButtonPanel();
       // represents the editable elements//
     
      JPanel ctl = getCtlPanel(i, propKey);
      controlPanelsVector.addElement(ctl);
      JScrollPane top = new JScrollPane(ctl);

      dummyStringArray[0]="";
     
      resultPanel = new StringViewerPanel(dummyStringArray);
      strViewerPanelsVector.addElement(resultPanel);
      
      // The VerticalLayout constraint strings bind the control scroll pane to the top and the
      // buttons and separator to the bottom, leaving the viewer unbound in between.
      panel.add("top.bind", top);
      panel.add("unbound", resultPanel);
      panel.add("bottom.bind.center.top", buttonPanel);
      panel.add("bottom.bind", new Separator());

      // The title and icon keys are read without a default; the tip falls back to an empty string.
      addTab(reg.getString(propKey + ".Tab" + i + ".TITLE"), reg.getImageIcon(propKey + ".Tab" + i + ".ICON"), panel, reg.getString(propKey + ".Tab" + i + ".TIP", ""));
      
     
    }
  }

  /**
   * Each button passes its registry-defined action command to executeUtility as the run mode; the
   * "foreground" value is the one putParams compares against to decide whether to download a
   * result file.
   */
  protected JPanel getButtonPanel()
  {
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    final JButton fgButton = new JButton(reg.getString("getresults"));  
    // The mnemonic string must have at least one character, since charAt(0) throws on an empty
    // string.
    fgButton.setMnemonic(reg.getString("fg.MNEMONIC").charAt(0));
    fgButton.setEnabled(true);
    fgButton.setActionCommand(reg.getString("foreground"));
       
    fgButton.setToolTipText(reg.getString("fg.TOOLTIP"));
    fgButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The command is read from the button when it is clicked, not when the listener is built.
        executeUtility(fgButton.getActionCommand());
      }
    });
    
    //Background
    final JButton bgButton = new JButton(reg.getString("noresults"));
    
    bgButton.setMnemonic(reg.getString("bg.MNEMONIC").charAt(0));
    bgButton.setEnabled(true);
    
    bgButton.setActionCommand(reg.getString("background"));
    
    bgButton.setToolTipText(reg.getString("bg.TOOLTIP"));
    bgButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        executeUtility(bgButton.getActionCommand());
      }
    });
    
    final JButton bgMailButton = new JButton(reg.getString("mailresults")); 
    bgMailButton.setMnemonic(reg.getString("bgmail.MNEMONIC").charAt(0));
    bgMailButton.setActionCommand(reg.getString("backgroundMail"));
    // The mail button is enabled only when the application's bgmailStatus flag is true; the flag
    // is copied into mailStatus each time a tab's buttons are built.
    mailStatus = app.bgmailStatus;
    if(!mailStatus) {
    	bgMailButton.setEnabled(false);
    }
    bgMailButton.setToolTipText(reg.getString("bgmail.TOOLTIP"));
    bgMailButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        executeUtility(bgMailButton.getActionCommand());
      }
    });
    
    buttonPanel.add(fgButton);
    buttonPanel.add(bgButton);
    buttonPanel.add(bgMailButton);
 
    return (buttonPanel);
  }

  
  protected JPanel getCtlPanel(int n, String _propKey)
  {
    JPanel ctlPanel = new JPanel(new PropertyLayout(5,5));
   
    // NCTLS defaults to 0, giving an empty grid; control i goes on row i, and its TYPE key picks
    // the builder.
    int nctls = reg.getInt(_propKey+".Tab"+n+".NCTLS", 0);
    for (int i=1; i<=nctls; i++)
    {
      String type = reg.getString(_propKey+".Tab"+n+".Ctl"+i+".TYPE", "");
      if (type.equals("Text"))
      {
        addTextCtl(_propKey+".Tab"+n+".Ctl"+i, ctlPanel, i);
      }
      else if(type.equals("CheckBox"))
      {
      	addCheckBoxCtl(_propKey+".Tab"+n+".Ctl"+i, ctlPanel, i);
      }
      else if(type.equals("Label"))
      {
      	addLabelCtl(_propKey+".Tab"+n+".Ctl"+i, ctlPanel, i);
      }
      else if(type.equals("ComboBox"))
      {
      	addComboCtl(_propKey+".Tab"+n+".Ctl"+i, ctlPanel, i);
      }
      else if(type.equals("InputFile"))
      {
      		// InputFile and OutputFile share one builder; getCtlValues and validateUI tell them
      		// apart later by reading the ".TYPE" key again.
      		addFileChooserCtl(_propKey+".Tab"+n+".Ctl"+i, ctlPanel, i);
      }
      else if(type.equals("OutputFile"))
      {
      		addFileChooserCtl(_propKey+".Tab"+n+".Ctl"+i, ctlPanel, i);
      }else
      {
      	// An unknown type is reported, nothing is added on that row, and the loop goes on with the
      	// next control.
      	MessageBox.post(type + " is"+reg.getString("invalidtypemessage"), reg.getString("Application.TITLE"), MessageBox.ERROR);
      }
      
    }

    ctlPanel.revalidate();
    ctlPanel.repaint();

    return (ctlPanel);
  }
  
  
  /**
   * Adds a labelled text field named with the control key plus ".PARM"; getCtlValues and
   * validateUI strip that last segment to reach the control's other registry keys.
   */
  protected void addTextCtl(final String modRegKey, final JPanel panel, int row)
  {
    MLabel label = new MLabel(reg.getString(modRegKey + ".TITLE"));
    JTextField entryField = new JTextField(reg.getString(modRegKey + ".DEFAULT", ""), 32){
        public void paint(Graphics g)
        {
          super.paint(g);

          // This code is executed last
          if(reg.getString(modRegKey+".REQUIRED").equals("true") )
          {
            Painter.paintIsRequired(this, g);
          }
        }
    };

    entryField.setToolTipText(reg.getString(modRegKey + ".TIP"));
    entryField.setName(modRegKey + ".PARM");
    // ENABLED and VISIBLE default to true; a hidden field stays in the panel, so getCtlValues and
    // validateUI still read it.
    if (!reg.getBoolean(modRegKey + ".ENABLED", true))
    {
      entryField.setEnabled(false);
    }
    panel.add(row+".1.right.center", label);
    panel.add(row+".2.left.center", entryField);
    if (!reg.getBoolean(modRegKey + ".VISIBLE", true))
    {
      entryField.setVisible(false);
      label.setVisible(false);
    }
  }

  protected void addComboCtl(String modRegKey, JPanel panel, int row)
  {
    MLabel label = new MLabel(reg.getString(modRegKey + ".TITLE"));
    String values = reg.getString(modRegKey + ".VALUES", "");
    // The values come from a comma-separated list, and StringTokenizer drops empty entries, so
    // "a,,b" gives the two items "a" and "b"; an absent key gives an empty box.
    StringTokenizer st = new StringTokenizer(values,",");
    Vector v = new Vector();
    while (st.hasMoreTokens()){
    	v.addElement(st.nextToken().toString());
    }
    JComboBox jcb = new JComboBox(v);
    jcb.setSelectedItem(reg.getString(modRegKey + ".DEFAULT"));
    jcb.setToolTipText(reg.getString(modRegKey + ".TIP"));
    // The action command holds the ".PARM" key, which getCtlValues looks up to get the option name
    // sent with the selected value.
    jcb.setActionCommand(modRegKey + ".PARM");

    if (!reg.getBoolean(modRegKey + ".ENABLED", true))
    {
      jcb.setEnabled(false);
    }
    panel.add(row+".1.right.center", label);
    panel.add(row+".2.left.center", jcb);
    if (!reg.getBoolean(modRegKey + ".VISIBLE", true))
    {
      jcb.setVisible(false);
      label.setVisible(false);
    }
  }
  
  protected void addLabelCtl(String modRegKey, JPanel panel, int row)
  {
    // Label rows put asterisks in the first column and the centered title in the second; they
    // carry no value.
    JLabel nextColumn = new JLabel("*****");
    panel.add(row+".1.right.center", nextColumn);
    MLabel optionName = new MLabel(reg.getString(modRegKey + ".TITLE"), JLabel.CENTER);
   
    panel.add(row+".2.left.center", optionName);
  }

  
  protected void addCheckBoxCtl(String modRegKey, JPanel panel, int row)
  {
    MLabel label = new MLabel(reg.getString(modRegKey + ".TITLE"));
    JCheckBox checkBox = new JCheckBox("", reg.getBoolean(modRegKey + ".DEFAULT", false));
    checkBox.setToolTipText(reg.getString(modRegKey + ".TIP"));
    // DEFAULT sets the initial tick; getCtlValues sends the registry value of this ".PARM" key as
    // a bare flag, and only when the box is ticked.
    checkBox.setActionCommand(modRegKey + ".PARM");
    if (!reg.getBoolean(modRegKey + ".ENABLED", true))
    {
      checkBox.setEnabled(false);
    }
    panel.add(row+".1.right.center", label);
    panel.add(row+".2.left.center", checkBox);
   if (!reg.getBoolean(modRegKey + ".VISIBLE", true))
    {
      checkBox.setVisible(false);
      label.setVisible(false);
    }
  }

  /**
   * Puts a label, a path field named with ".PARM" and a browse button named with ".TYPE" on one
   * row; the field is what getCtlValues and validateUI read.
   */
  protected void addFileChooserCtl(String modRegKey, final JPanel panel, int row)
  {
  	final String _modRegKey = modRegKey;
  	MLabel label = new MLabel(reg.getString(modRegKey + ".TITLE"));
	final JTextField pathTextField = new JTextField(15){
	    public void paint(Graphics g)
	    {
	      super.paint(g);

	      if(reg.getString(_modRegKey+".REQUIRED").equals("true") )
	      {
	        Painter.paintIsRequired(this, g);
	      }
	    }
	};
	// The tooltip mirrors the field text, so after a choice it shows the full path even when the
	// field is too narrow to.
	pathTextField.setToolTipText(pathTextField.getText());
	pathTextField.setName(modRegKey+".PARM"); 
	final JFileChooser fileChooser = new JFileChooser();
	final JPanel tempPanel  = panel;
	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	JButton chooseFileButton = new JButton(reg.getString("chooseafile"));
	chooseFileButton.setToolTipText(reg.getString(modRegKey + ".TIP"));
	chooseFileButton.setName(modRegKey+".TYPE"); 

      panel.add(row+".1.right.center", label);
      panel.add(row+".2.left.center", pathTextField);
      panel.add(row+".3.left.center", chooseFileButton);

      // VISIBLE false hides only the label and the button.
      if (!reg.getBoolean(modRegKey+".VISIBLE", true))
		{
			chooseFileButton.setVisible(false);
			label.setVisible(false);
		}

      
		chooseFileButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				int result = fileChooser.showOpenDialog(tempPanel);
				// Only an approved choice changes the field; cancelling leaves it as it was.
				if(result == JFileChooser.APPROVE_OPTION)
				{
					String filePath =fileChooser.getSelectedFile().getPath().toString();
					pathTextField.setText(filePath);
					// Given a plain file, JFileChooser uses its parent folder as the current
					// directory, so the next browse starts where the last file was picked.
					fileChooser.setCurrentDirectory(fileChooser.getSelectedFile());
					pathTextField.setToolTipText(pathTextField.getText());
					
				}
			}
		}
	);

    
  }
  /**
  * getSelectedTab is a utility function used to get the index of the tab in foreground.
  */
  protected int getSelectedTab()
  {
    // This index is also the index into controlPanelsVector and strViewerPanelsVector, since both
    // were filled in tab order.
    return (getSelectedIndex());
  }
  /**
  * getCtlValues is a utility function used to get the values of controls.
  @return controlValues is returned as string
  */
  protected String getCtlValues()
  {

    controlPanelForSelectedTab = (JPanel)controlPanelsVector.elementAt(getSelectedTab());

    int componentsInPanel   = controlPanelForSelectedTab.getComponentCount();
    JTextField textField      = null;
    String controlValues = "";
    String fileName = null;

    // Children are visited in the order they were added, so arguments appear in control order;
    // JLabel children are passed over.
    for (int i =0; i < componentsInPanel; i++)
    {
      Component childComponent = controlPanelForSelectedTab.getComponent(i);
      if (!(childComponent instanceof JLabel))
      {
        if(childComponent instanceof JTextField)
        {
            textField = (JTextField)childComponent;
            String textFieldName = textField.getName();
            // Example: a field named "cmd.Tab1.Ctl2.PARM" gives "cmd.Tab1.Ctl2" and the type key
            // "cmd.Tab1.Ctl2.TYPE".
            int index = textFieldName.lastIndexOf("."); 
            String classID =  textFieldName.substring(0,index);
            String typeActionCmd = classID + ".TYPE";

            // An empty text field adds nothing to the argument string, whatever its type.
            if (!textField.getText().equals(""))
            {
            	// An input file is uploaded to a fresh server temp path, and the argument gets
            	// that server path, not the local one; if readFileName fails the control is
            	// skipped, and if the upload fails the error is shown and the argument is left
            	// out.
            	if(reg.getString(typeActionCmd).equals("InputFile")){
            		
                String localSystem = System.getProperty("os.name");

                String localFileName = textField.getText();
                File localFile = new File(localFileName);
                fileName = localFile.getName();
                String localDirName = localFile.getParent();

                String remoteFileName=readFileName();
                if (remoteFileName == null)
                  continue;
                File remoteFile = new File(remoteFileName);
                String remoteFileInpName = remoteFile.getName();
                String remoteDirName = remoteFile.getParent();

                // On Windows, parseString doubles the backslashes in both directory paths before
                // the transfer call.
                if (localSystem.startsWith("Win"))
                {
                  remoteDirName = parseString(remoteDirName,"\\");
                  localDirName  = parseString(localDirName,"\\");
                }
                try{
                	session.getFileTransferService().putFile(localDirName,fileName, remoteDirName ,remoteFileInpName , "TEXT" );	
                	controlValues = controlValues + reg.getString(textFieldName) + "=" + remoteFileName + " ";
                }
                catch(IMANException  ima){
                	MessageBox.post(ima);
                }
           	
           	 }
           
            else if(reg.getString(typeActionCmd).equals("OutputFile")){
            	
            	 	String localFileName = textField.getText();
            	 	String remoteFileName=readFileName();
            	 	if (remoteFileName == null)
            	 		continue;
            	 	outputFileHashTable.put(remoteFileName,localFileName);
            	 	remoteFileName = "\"" +remoteFileName+"\"";
            	 	controlValues = controlValues + reg.getString(textFieldName) + "=" + remoteFileName + " ";
            	 
   	             
            }
            else
            	{
            		// Plain text is appended as "option=text ", where option is the registry value
            		// of the field's ".PARM" name.
            		controlValues = controlValues + reg.getString(textFieldName) + "=" + textField.getText() + " ";
            	}
            }
        } 
        else if(childComponent instanceof JCheckBox)
        {
           String cmd  = ((JCheckBox)childComponent).getActionCommand();
           boolean state = ((JCheckBox)childComponent).isSelected();
           String param = null;
        
           // A ticked box contributes only its option value and a space; an unticked one
           // contributes nothing.
           if(state)
           {
           	param = cmd;	
           	controlValues = controlValues  + reg.getString(param) + " ";
           }
        }
        else if(childComponent instanceof JComboBox)
        {
          JComboBox jcb = (JComboBox)childComponent;
          String cmd  = jcb.getActionCommand();
          // A combo contributes "option=selected item ", using the registry value of its action
          // command as the option.
          controlValues = controlValues + reg.getString(cmd) + "=" +jcb.getSelectedItem().toString()+ " ";
         }
       }
      }
       // Every double quote is escaped and the whole string is wrapped in quotes, so the server
       // sees one argument; e.g. -o="/t/a" followed by a space becomes " "-o=\"/t/a\" "".
       controlValues = parseString(controlValues,"\"");
       return (" " + "\""+controlValues + "\"");
      }
     /**
 	 * putParams calls the server utility and loads its results into the viewer of the selected tab.
 	 */
    protected void putParams(Object[] cmdStrings)
    {  

      try
      {
      	String localFileName = null;
       	String localDirName = null;
       	String remoteDirName = null;
       	String fTemp = null;
       	String remoteTempFileName = null;
       	String localOutputFileName = null;
       	String remoteName =null;
       	String osName = System.getProperty("os.name", "not specified");
       	
       	// The server method named by the "utilities" key runs the tool; cmdStrings must hold the
       	// utility name, the argument string and the mode, as executeUtility builds it.
       	String message = (String)session.getUserService().call(reg.getString("utilities"), cmdStrings);
       	if (message == null){
       			MessageBox.post(reg.getString("utilityFailed"), reg.getString("information.TITLE"), MessageBox.ERROR);
       			return ;
       	}else if (message.indexOf("ERROR") >=0) {
            MessageBox.post(message.substring(message.indexOf(":")+1,message.length()), reg.getString("warning.TITLE"), MessageBox.WARNING);
            return ;
       	}
       	
       	// The viewer is picked only after a successful call, so results go to whichever tab is
       	// selected at this point.
       	viewResultsPanel =  (StringViewerPanel) strViewerPanelsVector.elementAt(getSelectedTab());
       	
       	// mode carries a leading space from executeUtility, hence the trim before comparing it to
       	// the foreground command.
       	if (mode.trim().equals(reg.getString("foreground")))
        {	
       	 // In foreground mode the reply is the server path of the result file, split into name and
       	 // directory, e.g. "/tmp/out/r.txt" gives "r.txt" and "/tmp/out".
       	 localFileName = message;			
   		 File remotefile = new File(localFileName);
		 remoteName = remotefile.getName();
   		 remoteDirName = remotefile.getParent();
   		 localDirName =  message.substring(0,localFileName.length()-(remoteName.length()+1));

   		 fTemp = reg.getString("tempFileNamePrefix");
		 // createTempFile makes an empty file in the export directory just to get a unique local
		 // name for the download; it throws if the prefix has fewer than three characters, and the
		 // catch below reports that.
		 remoteTempFileName = File.createTempFile(fTemp,reg.getString("tempFileNameSuffix"),new File(reg.getString("IMANExportDir"))).getName().toString();
		 if (osName.startsWith("Win"))
          {
            remoteTempFileName = parseString(remoteTempFileName,"\\");   
            localOutputFileName = reg.getString("IMANExportDir");
            localOutputFileName = parseString(localOutputFileName,"\\");
            localDirName   = parseString(localDirName,"\\");
          }else{
          	localOutputFileName = reg.getString("IMANExportDir");
          	
          }
          localDirName = localDirName.trim();
          // As in getOutputFile, the arguments are the server directory and name first, then the
          // local directory and name; the downloaded file is returned.
          File resFile = session.getFileTransferService().getFile(localDirName,remoteName,localOutputFileName, remoteTempFileName,"TEXT");
       
		
	
           	viewResultsPanel.load(resFile);
          	setStringViewerNonEditable();
           	// Output files are fetched only in foreground mode, after the result is shown.
           	getOutputFile();
           	
          	// The downloaded result stays on disk until the JVM exits.
          	resFile.deleteOnExit();
  		
     } 
    else
     {
     	
		// Background modes show the reply text itself as the viewer's only line.
		String[] messageLines = {message};
		viewResultsPanel.load(messageLines);
		
		setStringViewerNonEditable();
	 }
		 		
		
	} catch (Exception ex)
	{
		MessageBox.post(ex);
	}
}
	
/**
* parseString escapes each occurrence of the given characters in a text with a backslash.
* <li><code>text</code> - input string.
* <li><code>escapeChars</code> - Escape characters.
*/
	
protected String parseString(final String text, String escapeChars)
{
	String result = "";
	// Delimiters come back as tokens, so the text is rebuilt piece by piece with a backslash
	// placed before each escape character.
	final StringTokenizer st =
		new StringTokenizer(text, escapeChars, true);

	String prev = "";
	while (st.hasMoreTokens())
	{
		String token = st.nextToken();
		// A delimiter is left alone only when the piece before it is ordinary text ending in a
		// backslash, meaning it is already escaped: with "\"" the text a\"b stays as it is, while
		// with "\\" the path C:\dir becomes C:\\dir, and two backslashes in a row are both
		// escaped. At the start prev is empty, and indexOf("") is 0, so a leading delimiter is
		// escaped too.
		if (escapeChars.indexOf(token) >= 0 && (escapeChars.indexOf(prev) >= 0 || !prev.endsWith("\\")))
			result = result + "\\";
		result = result + token;
		prev = token;
	}
	if(result.equals(null)){
		return text;
	}
	else{
		return result;
	}
}
 /**
 * validateUI is used to validate the control values as per the requirement.
 @return valid is returned as boolean
 */
 
 
 protected boolean validateUI()
 {
    // Only the selected tab's text fields are checked; combos and checkboxes are not.
    JPanel controlPanel  = (JPanel)controlPanelsVector.elementAt(getSelectedTab());
    int componentsInPanel = controlPanel.getComponentCount();
    boolean valid = true;
    JTextField textField = null;
    for (int i =0; i < componentsInPanel; i++)
  {
      Component childComponent = controlPanel.getComponent(i);
      if(childComponent instanceof JTextField)
    {
    	textField = (JTextField)childComponent;
    	String textFieldName = textField.getName();
    	int index = textFieldName.lastIndexOf("."); 
    	String classID =  textFieldName.substring(0,index);
    	if (reg.getString(classID + ".TYPE").equals("InputFile"))
    {
        	String controlValue = textField.getText();
        	
        	// An input path is checked when its field is required or filled, and it must name an
        	// existing regular file; a required input field left empty therefore fails here with
        	// the path warning, not the mandatory one.
        	if
        	(reg.getString(classID +".REQUIRED").equals("true") || !(controlValue.equals(""))){
	  			File f  = new File(controlValue);
	  			if(!f.isFile()){
	             MessageBox.post(reg.getString("Incorrectpath"), reg.getString("Incorrectpath.TITLE"), MessageBox.WARNING);
	            valid = false;
	            return valid;
	  			}	
	  		}
     }
  		// Any required field of any type that is left empty fails; the first failure shows one
  		// message and returns false at once.
  		if (reg.getString(classID +".REQUIRED").equals("true"))
  {
  				String mandatory = textField.getText();
  				if (mandatory.equals("")){
             MessageBox.post(reg.getString("MandatoryField"), reg.getString("Application.TITLE"), MessageBox.WARNING);
             valid = false;
             return valid;
  				}else{
  					valid = true;
  				}
  		}
  }
  }
  
       return valid;
  
    }
 
 /**
 * readFileName is used to read the file name from IMAN server.
 @return remoteFileName is returned as string
 */
 
 protected String readFileName()
 {
 	String remoteFileName = null;
 
 try{
 	 IMANUserService userService = session.getUserService();
 	 Object[] inputStrings = new Object[1];
 	 
 // Asks the server method named by "gettempfilename" for a fresh temp path, passing the registry
 // prefix; if the call throws, the error is shown and null is returned.
 inputStrings[0] = reg.getString("tempFilePrefix");
 remoteFileName = (String)userService.call(reg.getString("gettempfilename"), inputStrings);
 
 }catch(IMANException ex){
  
    MessageBox.post(ex);
}
	return remoteFileName;
}
	
  protected void executeUtility(final String execMode)
       {
	     // The table is replaced on every run, so getOutputFile fetches only this run's output
	     // files.
	     outputFileHashTable = new Hashtable();
     	 String operationName = reg.getString("executingtheutility") + " " + reg.getString(propKey + ".NAME");
       // The work runs as a queued session operation named after the utility, not inside the click
       // handler.
       session.queueOperation( new AbstractAIFOperation(operationName)
       {
        public void executeOperation()
          {   
            // Nothing is sent when validation fails; validateUI has already shown why.
            if (validateUI())
            {
            	// mode must be set before putParams runs, because putParams reads it.
            	mode = " " + execMode ;
            	String utilityName = reg.getString(propKey+".PARM");
            	if ((utilityName == null) || utilityName.equals(""))
                {
                    MessageBox.post(reg.getString("noUtilityNameError"), reg.getString("error.TITLE"), MessageBox.ERROR);
                }
                else
                {
                	 // getCtlValues has to run before the server call, because it uploads the
                	 // input files the utility reads and records the output files that
                	 // getOutputFile later fetches.
                	 String controlValues = getCtlValues();
  	             	 finalCmdString = new Object[3];
  	             	 finalCmdString[0] = utilityName;
                   finalCmdString[1] = controlValues;
                   finalCmdString[2] = mode;
                   putParams(finalCmdString);
                }
               
          }
           Cursor.getDefaultCursor();
          
        }
      });
       
   }
   
   protected void getOutputFile(){
   	 String remoteFileName = null;
   	 String localFileName = null;
 	
 	 // Each recorded server path is downloaded to the local path chosen for its control; Hashtable
 	 // keys come in no fixed order.
 	 Enumeration en = outputFileHashTable.keys();
 	 int i = 0;
 	 
 	while(en.hasMoreElements())
{
 	remoteFileName = (String) en.nextElement();
 	localFileName = outputFileHashTable.get(remoteFileName).toString();
 		
 	String localSystem = System.getProperty("os.name");
 	File remoteFile = new File(remoteFileName);
   String remoteFileInpName = remoteFile.getName();
   String remoteDirName = remoteFile.getParent();

   File localFile = new File(localFileName);
   String fileName = localFile.getName();
   String localDirName = localFile.getParent();
   
   // On Windows the backslashes in both directory paths are doubled before the transfer.
   if (localSystem.startsWith("Win"))
   {
   	
    localDirName  = parseString(localDirName,"\\");
    remoteDirName = parseString(remoteDirName,"\\");
    
   }
   // A failed download is shown, and the loop moves on to the next file.
   try{
   session.getFileTransferService().getFile(remoteDirName,remoteFileInpName, localDirName ,fileName,"TEXT" );
		 
   }catch(IMANException ima){
   	MessageBox.post(ima);
   }
   
 	i++;
}
  }

   
   protected void setStringViewerNonEditable(){
   	
  	  // Walks the result viewer's scroll panes down to their viewports and makes any text area
  	  // found there read-only, so loaded results cannot be edited.
  	  int ctlPanelCount = viewResultsPanel.getComponentCount();
    
    for (int i =0; i < ctlPanelCount; i++)
    {
       Component childComponent = viewResultsPanel.getComponent(i);
       if(childComponent instanceof JScrollPane)
    {
       JScrollPane jScroll = (JScrollPane)childComponent;
       int childCount = jScroll.getComponentCount();

       for (int k=0;k<childCount;k++)
    {
          Component viewPortComp = jScroll.getComponent(k);
          if(viewPortComp instanceof JViewport){
          JViewport viewPort = (JViewport)viewPortComp;
          for(int l=0;l<childCount;l++)
          {
             Component viewTextArea = viewPort.getComponent(k);
             if(viewTextArea instanceof JTextArea){
             	  ((JTextArea)viewTextArea).setEditable(false);	
              }
            }
          }
        }
      }
    }
  }
}
