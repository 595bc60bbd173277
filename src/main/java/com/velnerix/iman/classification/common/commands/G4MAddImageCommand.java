package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MViewer;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Adds an Image to the current active node of the hierarchy
 */
public class G4MAddImageCommand extends AbstractAIFCommand
{

  /**
   * The current G4M context ...
   **/
  private AbstractG4MContext m_context;

  /**
   * Name of the Object ...
   **/
  private String m_Name = null;

  /**
   * Type description of the the Object ...
   **/
  private String m_Type = null;

  /**
   * Add Icon ?
   **/
  private boolean m_Icon = false;

  /**
   * Objects Filename ...
   **/
  private String m_fileName = null;

  /**
   * Creates a new G4MAddImageCommand for the given G4MContext.
   * 
   * @param context the G4MContext to add the Image to
   */
  public G4MAddImageCommand(final AbstractG4MContext context)
  {
    m_context = context;
  }

  public void setName(String name)
  {
    m_Name = name;
  }

  public void setIcon(boolean icon)
  {
    m_Icon = icon;
  }

  public void setType(String type)
  {
    m_Type = type;
  }

  /**
   * Execute the command
   */
  public void executeCommand()
  {
    Debug.println("G4M", "addImageCommand.executeCommand( " + m_Name + "/" + m_Icon + "," + m_Type + " ) ");

    try
    {
      // show the FileChooser
      JFileChooser chooser = new JFileChooser(m_fileName);
      String title = m_context.getRegistry().getString("addImage.FileSelectionDialog.TITLE");
      chooser.setDialogTitle(title + ": " + m_Type + "= \"" + m_Name + "\"");
      int retVal = chooser.showOpenDialog(m_context.getApplication().getDesktop());
      if (retVal == JFileChooser.APPROVE_OPTION)
      {
        Debug.println("G4M", "addImageCommand:   ok " + retVal);

        // get the selected file ...
        File file = chooser.getSelectedFile();
        // This guards against approval with no file selected. The thrown exception is posted by
        // the catch below.
        if (file == null)
        {
          String msg = m_context.getRegistry().getString("addImage.NoFileSelected.MSG");
          Debug.println("G4M", "addImageCommand:   " + msg);
          throw new IMANException(msg);
        }

        // save the last Filename ...
        m_fileName = file.getPath();

        // get the active ICS Node and set the file ...
        ICSAdminHierarchyObject classObject = (ICSAdminHierarchyObject) ((ICAdminContext) m_context)
            .getHierarchyContext().getActiveObject();
        // The icon flag picks the class file role. Only images are previewed; icons are not.
        if (m_Icon)
        {
          classObject.setClassFile(file, "ICS-ClassIcon");
        }
        else
        {
          classObject.setClassFile(file, "ICS-ClassImage");

          // Preview ...
          displayChoosenFile(m_fileName, m_context.getClassViewer());
        }
      }
      else if (retVal == JFileChooser.CANCEL_OPTION)
      {
        Debug.println("G4M", "addImageCommand:   canceled " + retVal);
      }
      else
      {
        // Return values other than approve and cancel, such as an error, are only logged.
        Debug.println("G4M", "addImageCommand:   ??? " + retVal);

      }
    }
    catch (IMANException ex)
    {
      Debug.println("G4M", "addImageCommand:   exception " + ex);
      // Errors are posted to the user, not rethrown.
      MessageBox.post(ex);
    }
  }

  // helpers ------------------------------------------------------------------------
  
  
  /**
   * Out put the file in the g4mViewer
   * 
   * @param theFile
   * @param theG4MViewer
   */
  public static void displayChoosenFile(final String theFile, final G4MViewer theG4MViewer)
  {
    // The viewer is updated later on the event dispatch thread through invokeLater, not within
    // this call.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // The viewer is cleared first, so a null file leaves it empty instead of showing the
        // previous image.
        theG4MViewer.setCurrentImageName(null);
        theG4MViewer.setComponent(null);

        // dont try load an empty, or not defined theFile ...
        if (theFile == null)
        {
          return;
        }
        
        // load the picture
        File fp = new File(theFile);
        theG4MViewer.setComponent(fp);
      }
    });
  }

}
