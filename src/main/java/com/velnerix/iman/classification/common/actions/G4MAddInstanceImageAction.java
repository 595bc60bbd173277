package com.velnerix.iman.classification.common.actions;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.operations.G4MSaveFileOperation;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * G4MAddInstanceImageAction class store an image in an instance.
 */
public class G4MAddInstanceImageAction extends AbstractG4MAction
  implements InterfaceAIFOperationListener
{
  /**
   * This holds the path of the last chosen file. JFileChooser opens in that file's parent
   * directory when given a file path, so the next dialog starts in the same folder.
   */
  private String m_lastDir = null;
  /**
   * This is set on each addFile call before the dataset lookup uses it.
   */
  private IMANClassificationService m_icsService;

  /**
   * Constructor for class G4MAddInstanceImageAction.
   * @param context reference to AbstractG4MContext.
   * @param actionName name of the action.
   * @param actionSpec spec of the action type.
   */
  public G4MAddInstanceImageAction( AbstractG4MContext context, String actionName, String actionSpec)
  {
    super( context, actionName, actionSpec);
  }

  /**
   * Run implementation of the interface operation:
   * Run the action which is associated with the command (= actionName).
   */
  public void run()
  {
    Debug.println( "G4M", "AddInstaneImage.run() ...");
    m_context.setBusy( "Add Instane Image");
    try
    {
      // Only context modes 4 and 8 may add an image; any other mode is posted as an error and
      // nothing is stored.
      if( m_context.getMode() != 4 &&
          m_context.getMode() != 8)
      {
        Debug.println( "G4M", "AddInstaneImage.run() Invalid access mode.");
        throw new IMANException( "Invalid access mode");
      }
      String uid = m_context.getICSApplicationObject().getClassifiedObjectUid();
      if( uid == null)
      {
        Debug.println( "G4M", "AddInstaneImage.run() No classified object to store image.");
        throw new IMANException( "No classified object to store image");
      }
      // A cancelled dialog, or one that returns no file, ends the action quietly without an error.
      JFileChooser fchsr = new JFileChooser( m_lastDir);
      int returnVal = fchsr.showOpenDialog( null);
      File selectedFile = fchsr.getSelectedFile();
      if( selectedFile != null && returnVal == JFileChooser.APPROVE_OPTION)
      {
        m_lastDir = selectedFile.getPath();
        this.addFile( uid, selectedFile);
      }
    }
    catch( Exception e)
    {
      MessageBox.post( e);
    }
    // This is reached on success and on every caught exception, so the busy state is always
    // cleared.
    m_context.setIdle( null);
    Debug.println( "G4M", "AddInstaneImage.run() done.");
  }
  /**
   * Store an image file in the first dataset of the classified object
   * which has a named reference for the file type.
   * @param uid UID of the classified object.
   * @param file the image file to add.
   */
  private void addFile( String uid, File file)
    throws IMANException
  {
    Debug.println( "G4M", "AddInstaneImage.addFile( " + uid
      + ", " + file + " ) ...");
    // This must be set before getDatasetsForComponent, which reads it.
    m_icsService = m_context.getClassificationService();
    try
    {
      IMANComponentDataset[] datasets = this.getDatasetsForComponent( uid, true);
      // A null result covers an unsupported component type or a missing relation list.
      if( datasets == null || datasets.length <= 0)
      {
        String errText = m_context.getRegistry().getString( "addImage.NoDataset.MSG");
        Debug.println( "G4M", "addFile:   " + errText);
        throw new IMANException( errText);
      }
      String fileName = file.getName();
      if( fileName.lastIndexOf( '.') < 0)
      {
        String errText = m_context.getRegistry().getString( "addImage.NoNamedRef.MSG");
        Debug.println( "G4M", "addFile:   " + errText);
        throw new IMANException( errText);
      }
      // The type pattern is built from the last extension, e.g. "part.jpg" becomes "*.jpg".
      String fileType = "*" + fileName.substring( fileName.lastIndexOf( '.'));
      boolean hasDeal = false;
      for( int i = 0; i < datasets.length; i++)
      {
        if( datasets[i] != null)
        {
          // Use the first dataset which has a named ref for the type
          String namedRef = m_icsService.getReferenceName( datasets[i], fileType);
          if( namedRef != null)
          {
            Debug.println( "G4M", "addFile:   attach " + "File to "
              + (datasets[i]).getType() + " using "
              + namedRef);

            G4MSaveFileOperation saveOperation =
              new G4MSaveFileOperation( m_icsService, datasets[i], file.getPath(), namedRef);
            saveOperation.addOperationListener( this);
            // The save runs later on the session queue; endOperation refreshes the viewer when it
            // finishes.
            m_context.getSession().queueOperation( saveOperation);
            hasDeal = true;
            break; // Only for first entry
          }
        }
      }
      // This is false only if no dataset offers a named reference for this file type, because
      // hasDeal is set only once a save is queued.
      if( !hasDeal)
      {
        String errText = m_context.getRegistry().getString( "addImage.NoNamedRef.MSG");
        Debug.println( "G4M", "addFile:   " + errText);
        throw new IMANException( errText);
      }
    }
    catch( Exception e)
    {
      Debug.println( "G4M", "addFile:   exception " + e);
      // Every failure, including the messages above, reaches the caller wrapped in a new
      // IMANException.
      throw new IMANException( e);
    }
    Debug.println( "G4M", "AddInstaneImage.addFile() done.");
  }
  /**
   * Get all datasets for a given component UID.
   * @param compUid UID of the component.
   * @param createIfNewMaybe if true and no dataset is found, a new Dataset is added to an Item/ItemRevision.
   */
  private IMANComponentDataset[] getDatasetsForComponent( String compUid,
                                                          boolean createIfNewMaybe) throws IMANException
  {
    IMANComponentDataset[] ret = null;
    IMANComponentItemRevision revision = null;
    // An Item resolves to its latest revision, an ItemRevision is used as is, and a Dataset is
    // returned alone without any relation search or creation.
    IMANComponent component = m_icsService.getIMANComponent( compUid);
    if( component.isTypeOf( "Item"))
    {
      revision = ((IMANComponentItem)component).getLatestItemRevision();
    }
    else if( component.isTypeOf( "ItemRevision"))
    {
      revision = (IMANComponentItemRevision)component;
    }
    else if( component.isTypeOf( "Dataset"))
    {
      ret = new IMANComponentDataset[1];
      ret[0] = (IMANComponentDataset)component;
    }
    if( revision != null)
    {
      try
      {
        // Get the Relation list to get the Dataset
        Registry reg = Registry.getRegistry( "com.velnerix.iman.common.imanviewer.imanviewer");
        // Datasets are collected in this relation order, so the order of this list decides which
        // dataset addFile uses first. A dataset under two relations appears twice.
        String[] searchRelNam = reg.getStringArray( "DatasetViewer.RELATIONSEARCHORDER");
        if( searchRelNam != null)
        {
          Vector dsetList = new Vector();
          IMANComponent[] relChildren = null;
          for( int i = 0; i < searchRelNam.length; i++)
          {
            Debug.println( "G4M", "getDataset:   get using "
              + searchRelNam[i] + " relation");
            relChildren = revision.getRelatedComponents( searchRelNam[i]);
            if( relChildren != null)
            {
              for( int k = 0; k < relChildren.length; k++)
              {
                if( relChildren[k] instanceof IMANComponentDataset)
                {
                  Debug.println( "G4M", "getDataset:   add Dataset");
                  // insertion ordered ...
                  dsetList.add( relChildren[k]);
                }
                else
                {
                  Debug.println( "G4M", "getDataset:   not a Dataset");
                }
              }
            }
          }
          // A dataset is created only when the revision has none under any listed relation and the
          // caller allows it.
          if( 0 == dsetList.size() && createIfNewMaybe == true)
          {
            // no dataset found at all ---> create new one to attach image on
            IMANSession session = m_context.getSession();
            IMANPreferenceService prefs = session.getPreferenceService();
            String instanceId = m_context.getICSApplicationObject().getInstanceId();
            // An unset or empty preference falls back to "UGMASTER", and the new dataset is named
            // after the classification instance ID.
            String masterType = prefs.getString( (short) 0, "ICS_master_datasettypes_for_itemrev");
            if( null == masterType || 0 == masterType.length())
              masterType = "UGMASTER";
            IMANComponentDatasetType masterDST = (IMANComponentDatasetType) session.getTypeComponent( masterType);
            IMANComponentDataset masterDS = masterDST.create( instanceId,
                "Automatically created dataset for adding Classification images", masterType);
            String relation = prefs.getString( (short) 0, "ICS_itemrev_master_dataset_relation");
            // An unset or empty relation preference falls back to "IMAN_specification".
            if( null == relation || 0 == relation.length())
              relation = "IMAN_specification";
            revision.add( relation, masterDS);
            dsetList.add( masterDS);
          }
          Debug.println( "G4M", "getDataset:   to Array");
          ret = new IMANComponentDataset[dsetList.size()];
          ret = (IMANComponentDataset[]) dsetList.toArray( ret);
        }
      }
      catch( Exception e)
      {
        // Exceptions are logged and passed on to the caller.
        Debug.println( "G4M", "getDataset:   Exception " + e);
        throw new IMANException( e);
      }
    }
    return ret;
  }

  // interface InterfaceAIFOperationListener
  // for the saveFileOperation
  /**
   * Called at the start of the save file operation.
   * The operation is G4MSaveFileOperation.
   * @param name name of the operation.
   */
  public void startOperation( String name)
  {
    Debug.println( "G4M", "AddInstanceImage: saveFileOperation starts");
  }
  /**
   * Called at the end of the save file operation.
   * The operation is G4MSaveFileOperation.
   */
  public void endOperation()
  {
    Debug.println( "G4M", "AddInstanceImage:  saveFileOperation ends");
    // assume a true here, otherwise we may not get the image ...
    m_context.getG4MInstanceViewer().instanceChanged( true, true);
  }
}
