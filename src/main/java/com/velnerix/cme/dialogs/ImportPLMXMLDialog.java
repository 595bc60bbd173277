/*
 * Shows a modal dialog for picking a file path and hands that path, the top BOM line and the
 * application name to an ImportPLMXMLOperation queued on the session. The Browse button fills the
 * path field from a file chooser whose filter comes from a per-application extension preference.
 * OK and Apply both build and queue the operation. As the operation's listener, the dialog swaps
 * its buttons for a Stop button in startOperation and restores them in endOperation, closing
 * itself after a successful OK. Stop sets the operation's abort flag, warns the user, fires a stop
 * property event and disposes the dialog; closing the window goes through Stop or Cancel.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.operations.ImportPLMXMLOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

public class ImportPLMXMLDialog extends AbstractAIFDialog
                          implements InterfaceAIFOperationListener,
                                     PropertyChangeListener
{
  private JTextField               exportDirText;
  private JButton                  okButton;
  private JButton                  applyButton;
  private JButton                  cancelButton;
  private JButton                  stopButton;
  protected static final short OK_BUTTON_CLICKED     = 0;
  protected static final short APPLY_BUTTON_CLICKED  = 1;
  /**
   * Records which button queued the current operation; endOperation closes the dialog only when
   * this is OK_BUTTON_CLICKED.
   */
  protected short              okOrApply             = OK_BUTTON_CLICKED;
  protected IMANSession             session                  = null;
  protected AIFDesktop         desktop               = null;
  protected Frame              parent                = null;
  /**
   * The most recently queued operation, replaced on each OK or Apply and read by the Stop handler
   * and endOperation; it stays null until the first click.
   */
  protected ImportPLMXMLOperation newAppOp     = null;
  protected IMANPreferenceService prefService;
  protected Registry           appReg;
  /**
   * Carries this dialog's own property events (the stop notice); it is created at the start of
   * initializeDialog.
   */
  private PropertyChangeSupport propertySupport;
  /**
   * Starting directory for the file chooser, read from the "<appName>.RootPath" preference with a
   * registry fallback.
   */
  private String    rootPath       = null;
  protected IMANComponentBOMLine endItemBOM = null;
  private AbstractAIFApplication application;
  /**
   * Prefix for the preference keys read here, and also passed on to the operation.
   */
  private String appName = null;
/*************************************************************************
 * function Name : ImportPLMXMLDialog.ImportPLMXMLDialog()
 * 
 * description : Constructor of the class
 * 
 * parameters : Application, Parent Window, Top line BOM and Application Name
 *  
 **************************************************************************/
  public ImportPLMXMLDialog(AbstractAIFApplication application,Frame parent,
                       IMANComponentBOMLine endItemBOM,String appName)
  {
    super(parent, true);
    this.application = application;
    this.parent = parent;
    this.endItemBOM = endItemBOM;
    session = (IMANSession) application.getSession();
    // The desktop is set only when the parent frame is an AIFDesktop; otherwise null is what the
    // operation receives.
    if (parent instanceof AIFDesktop) 
    {
      this.desktop = (AIFDesktop) parent;
    }
    appReg = Registry.getRegistry(this);                
    this.appName = appName;
    setTitle(appReg.getString("ImportPLMXML.TITLE"));
    // initializeDialog reads registry strings and preferences, so appReg, session and appName must
    // be assigned before this call.
    initializeDialog();
  }
/*************************************************************************
 * function Name : ImportPLMXMLDialog.initializeDialog()
 * 
 * description : This module creates the dialog and display it.
 * 
 * parameters :
 *  
 **************************************************************************/
  private void initializeDialog()
  {
    propertySupport = new PropertyChangeSupport(this);

    JPanel contentPanel = new JPanel(new VerticalLayout(3, 2,2, 2, 2));
    getContentPane().add(contentPanel);

    JPanel propertyPanel = new JPanel(new PropertyLayout());
    JPanel buttonPanel = new JPanel(new ButtonLayout());

    JButton browseButton = new JButton(
                           appReg.getString("PLMXMLFileBrowseLabel.NAME"),
                           appReg.getImageIcon("Text.ICON"));
    browseButton.setMargin(new Insets(0,0,0,0));
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseFile();
      }
    });
    JLabel exportDirLabel = new JLabel(appReg.getString("ImportPLMXMLDir"));
    // After normal painting, Painter draws the field's required-entry mark over it.
    exportDirText = new JTextField(20){
      public void paint(Graphics g) {
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };
    try
    {
      String extKey ;
      prefService = session.getPreferenceService();
      // Example: appName "MyApp" gives the key "MyApp.RootPath"; an empty value for that key falls
      // back to the registry's IMANExportDir entry.
      extKey = appName+".RootPath" ;
      rootPath = prefService.getString(IMANPreferenceService.IMAN_preference_all, extKey);
      if(rootPath.equals(""))
      {
        rootPath = appReg.getString("IMANExportDir");
      }
    }
    catch(Exception dave)
    {
      MessageBox.post(dave);
      dave.printStackTrace();
    }
    // The field starts empty; rootPath only seeds the file chooser and is never copied into the
    // field.
    exportDirText.setText("");
    exportDirText.setBorder(new EtchedBorder());
    exportDirText.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Each key release rechecks whether OK and Apply should be enabled.
        validateEntries();
      }
      public void keyTyped(KeyEvent e) {
        JTextField textField = (JTextField) e.getSource();
        String text = textField.getText();
        int MAX_CHARACTERS = 32;

        // Once the field holds 32 or more characters, a typed key cuts its text back to the first
        // 31 and beeps; for example, 32 characters become 31.
        if (text.length() >= MAX_CHARACTERS) {
          textField.setText(text.substring(0, MAX_CHARACTERS - 1));
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });
    okButton = new JButton(appReg.getString("ok"));
    okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
    // OK and Apply start enabled; validateEntries first changes them after a key is released in
    // the field.
    okButton.setEnabled(true);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        okOrApply = OK_BUTTON_CLICKED;
        startCreateOperation();
      }
    });

    applyButton = new JButton(appReg.getString("apply"));
    applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
    applyButton.setEnabled(true);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        okOrApply = APPLY_BUTTON_CLICKED;
        startCreateOperation();
      }
    });

    cancelButton = new JButton(appReg.getString("cancel"));
    cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
    cancelButton.addActionListener(new IC_DisposeActionListener());

    stopButton = new JButton(appReg.getString("stop"));
    stopButton.setVisible(false);
    stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // newAppOp is null if Stop is somehow pressed before any operation was queued, so the
        // abort flag is set only when one exists.
        if (newAppOp != null) {
          newAppOp.setAbortRequested(true);
        }
        stopButton.setText(appReg.getString("aborting"));
        stopButton.setEnabled(false);
        exportDirText.setEnabled(true);
        MessageBox msgBox = new MessageBox(parent,
                                           appReg.getString("ExportPLMXMLAborted.Msg"),
                                           appReg.getString("ExportPLMXMLAborted.Title"),
                                           MessageBox.WARNING);
        msgBox.setModal(true);
        msgBox.setVisible(true);
        // Listeners registered on this dialog hear the stop before it is disposed.
        fireStopOperation();
        disposeDialog();
      }
    });

    // Closing the window does nothing by itself; the listener below routes it through Stop while
    // an operation runs and through Cancel otherwise.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Stop is visible only between startOperation and endOperation, so this tells whether an
        // operation is running.
        if (stopButton.isVisible()) {
          stopButton.doClick();
        } else {
          cancelButton.doClick();
        }
      }
    });

    propertyPanel.add("1.1.right.top", exportDirLabel);
    propertyPanel.add("1.2", exportDirText);
    propertyPanel.add("1.3", browseButton);
    buttonPanel.add(okButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(stopButton);

    JPanel propertyRowPanel = new JPanel(new HorizontalLayout());
    propertyRowPanel.add("unbound.bind.left.top", propertyPanel);

    contentPanel.add("unbound.bind.left.top", propertyRowPanel);
    contentPanel.add("bottom.bind.center.top", buttonPanel);

    // Packing first gives the dialog its size, which centering then uses.
    pack();
    centerToScreen();

    exportDirText.requestFocus();
  }
/*************************************************************************
 * function Name : ImportPLMXMLDialog.startCreateOperation()
 * 
 * description : This module creates the import operation and queues it.
 *   
 **************************************************************************/
  private void startCreateOperation()
  {
    String text = exportDirText.getText();
    // Passing the text through File normalizes the pathname, so for example a trailing separator
    // is dropped before the string reaches the operation.
    File exportDir = new File(text);                          
    newAppOp = new ImportPLMXMLOperation(application,
                                    session,
                                    desktop,
                                    exportDir.toString(),endItemBOM,appName) ;
    // Registering as operation listener is what makes the session call startOperation and
    // endOperation here; the property listener lets the operation's events reach propertyChange.
    newAppOp.addOperationListener(this);
    newAppOp.addPropertyChangeListener(this);
    session.queueOperation(newAppOp);
  }

  public void startOperation(String commandLabel)
  {
    // While the operation runs, Stop is the only visible button and the path field is disabled so
    // the path cannot change mid-run.
    okButton.setVisible(false);
    applyButton.setVisible(false);
    cancelButton.setVisible(false);
    stopButton.setVisible(true);

    stopButton.setEnabled(true);
    stopButton.requestFocus();
    exportDirText.setEnabled(false);
    validate();
  }

  public void endOperation()
  {
    // Only the operation listener is removed; the property change listener on this operation stays
    // registered.
    newAppOp.removeOperationListener(this);

    // After an abort nothing is restored, since the Stop handler has already disposed the dialog.
    if (!newAppOp.isAbortRequested())
    {
      stopButton.setVisible(false);
      okButton.setVisible(true);
      applyButton.setVisible(true);
      cancelButton.setVisible(true);

      exportDirText.setEnabled(true);
      exportDirText.requestFocus();
      exportDirText.selectAll();
      validate();
      if (okOrApply == OK_BUTTON_CLICKED)
      {
        // The dialog closes only for OK with a successful operation; after Apply or a failure it
        // stays open with the path selected for another try.
        if(newAppOp.getSuccessFlag())
        {
          disposeDialog();
        }
      }
    }
  }

  public void fireStopOperation()
  {
    // Old and new values are both null; PropertyChangeSupport still fires, because it suppresses
    // only equal values that are non-null.
    propertySupport.firePropertyChange("iMAN Stop Operation",null,null);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // The name must match fireStopOperation's string exactly; since the dialog also listens to the
    // queued operation, an event of this name from there presses Stop as well.
    if (evt.getPropertyName().equals("iMAN Stop Operation"))
    {
      // doClick runs the Stop handler, with its modal message box, on the calling thread. Queueing
      // it on the event thread lets this listener return first. Stop is re-enabled because doClick does
      // nothing on a disabled button, and the first Stop click disables it.
      Runnable t  = new Runnable() {
        public void run() {
          stopButton.setEnabled(true);
          stopButton.doClick();
        }
      };SwingUtilities.invokeLater(t);
    }
  }

  /**
   * Lets other code listen for this dialog's stop event.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    propertySupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    propertySupport.removePropertyChangeListener(l);
  }
/*************************************************************************
 * function Name : ImportPLMXMLDialog.getDirName()
 * 
 * description : This module returns the Name of the Directory.
 * 
 * parameters :
 *  
 **************************************************************************/
  public String getDirName()
  {
    // Returns the raw field text, unnormalized; after Browse this is a file's absolute path.
    return exportDirText.getText() ;
  }
/*************************************************************************
 * function Name : ImportPLMXMLDialog.validateEntries()
 * 
 * description : This module enables the OK and Apply buttons only when
 *               a file name is entered.
 * 
 * parameters :
 *  
 **************************************************************************/
  protected void validateEntries()
  {
    // Example: text "a" enables both buttons; clearing the field disables both.
    if (exportDirText.getText().length() > 0) {
      okButton.setEnabled(true);
      applyButton.setEnabled(true);
    } else {
      okButton.setEnabled(false);
      applyButton.setEnabled(false);
    }
  }

  public void run()
  {
    setVisible(true);
  }
/*************************************************************************
 * function Name : ImportPLMXMLDialog.browseFile()
 * 
 * description : This displays the Dialog box for selecting File Name.
 * 
 * parameters :
 *  
 **************************************************************************/
  private void  browseFile()
  {
    // Example: appName "MyApp" reads the preference "MyApp.FileExtension".
    String extKey = appName + ".FileExtension";
    String extValue;

    try
    {
      extValue          = prefService.getString(IMANPreferenceService.IMAN_preference_all, extKey);
    }
    catch(IMANException dave)
    {
      // A failed lookup is treated like an unset preference.
      extValue          = null;
    }

    String extention;

    // A null or empty preference falls back to the suffix "plmxml".
    if(extValue != null && !extValue.equals(""))
    {
      extention = extValue;
    }
    else
    {
      extention = "plmxml";
    }
    // The chooser opens at rootPath from the RootPath preference.
    JFileChooser fileChooser  = new JFileChooser(rootPath);
    
    fileChooser.setDialogTitle(appReg.getString("PLMXMLFileDialog.TITLE"));
    fileChooser.setApproveButtonToolTipText(appReg.getString("PLMXMLFileApproveButton.TOOLTIP"));
    fileChooser.setApproveButtonMnemonic(appReg.getChar("PLMXMLFileApproveButton.MNEUMONIC", 'S'));
    // The local filter class reads extention, which is assigned exactly once on each branch above.
    class XMLFileFilter extends FileFilter
    {
      public boolean accept(File f) {
        if (f.isDirectory()) {
          return true;
        }

        String extension = f.getName();

        // A plain case-sensitive suffix test with no dot required: with "plmxml", "body.plmxml"
        // and "bodyplmxml" pass, while "body.PLMXML" and "body.xml" do not.
        if (extension.endsWith(extention)) {
          return true;
        }
        return false;
      }
      public String getDescription() {
        return appReg.getString("PLMXMLFileType.DESCRIPTION");
      }
    }

    XMLFileFilter XMLFilter = new XMLFileFilter();
    fileChooser.addChoosableFileFilter(XMLFilter);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    int selectedOption = fileChooser.showDialog(this, appReg.getString(
                         "PLMXMLFileApproveButton.NAME"));

    File selectedFile = fileChooser.getSelectedFile();

    // Cancelling, or approving without a selection, leaves the field as it was.
    if (selectedFile == null || selectedOption != JFileChooser.APPROVE_OPTION)
    {
    }
    else
    {
      // Setting the text this way fires no key events, so validateEntries is not run and the
      // buttons keep their current state.
      exportDirText.setText(selectedFile.getAbsolutePath());
    }
  }
}
