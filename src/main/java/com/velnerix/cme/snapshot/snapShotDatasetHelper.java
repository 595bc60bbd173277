package com.velnerix.cme.snapshot;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

/**
 * Loads, sorts, creates and updates the snapshot datasets of a BOMLine's item revision. A dataset
 * counts only when its type is snapShotDataset.typeName and its form's EndItem equals the end
 * item's bl_item_object_string.
 */
public class snapShotDatasetHelper extends AbstractAIFOperation
  implements PropertyChangeListener {
  private Registry reg = null;
  private IMANSession session = null;
  private AbstractBOMLineViewerApplication application = null;
  private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
  private String dsetTypeName = null;

  // The BOMLine whose item revision is queried for snapshots
  private IMANComponentBOMLine bomLine = null;

  // The end item the snapshots must reference
  private IMANComponentBOMLine endItem = null;

  // Whether the list is ordered case sensitively.
  boolean caseSensitiveSort = false;

  // Flags whether to take number dsets and sort them at end of the list or
  // if to force them mixed in with text by case sensitive sorting.
  boolean numbersSortLast = true;

  // Our living vector of Datasets
  Vector dsetList = null;

  // The single place to hold the session files for a current session
  // using the dialog.  Session files should be saved and read from this
  // one directory.
  private static File workingDir = null;

  public snapShotDatasetHelper(AbstractBOMLineViewerApplication application,
      IMANComponentBOMLine bomLine, IMANComponentBOMLine endItem) {
    super();
    this.application = application;
    this.bomLine = bomLine;
    this.endItem = endItem;
    this.session = (IMANSession) application.getSession();
    this.reg = Registry.getRegistry(this);
    dsetTypeName = reg.getString("snapShotDataset.typeName");
    caseSensitiveSort = reg.getBoolean("snapShotDataset.caseSensitiveSort",
        false);
    numbersSortLast = reg.getBoolean("snapShotDataset.numbersSortLast", true);
  } // ctor


  /**
   * The list is read on the first call and kept. This helper never sees datasets added or removed
   * later. If the read fails, the datasets found before the failure stay in the list.
   */
  public int getNumberOfDatasets() {
    if (dsetList == null)
      this.readDatasets();

    if (dsetList == null)
      return 0; // Absolutely nothing in the list
    else
      return dsetList.size();
  }

  public IMANComponentDataset getDataset(final int index) {
    if (index >= getNumberOfDatasets())
      return null;

    return (IMANComponentDataset) dsetList.get(index);
  }

  /**
   * Reads the BOMLine bomline's related Datasets and add all of the ones of the
   * dataset type defined in the registry as snapShotDataset.typeName
   * to dsetList.
   *
   * In this case, the Dataset defines the combo of information to be recorded
   * with an EndItem property referencing the one for the item being snapped.
   */
  private void readDatasets() {
    // The list is reset before the lookup so that a failure partway still leaves a list, and the
    // sort below still runs.
    dsetList = new Vector();

    AIFComponentContext[] bomProps = null;
    IMANComponent dset = null;
    try {
      // get the related components of the BOMLine's item revision
      bomProps = bomLine.getItemRevision().getRelated(
          reg.getString("snapShotDialog.datasetRelationType"));
      for (int i = 0; i < bomProps.length; i++) {
        dset = (IMANComponent) bomProps[i].getComponent();
        if (dset instanceof IMANComponentDataset) {

          // The component should be a Dataset of the type named
          // in the registry with a reference to the "Snapshot"
          // form (which has information about the End_Item)
          if (dset.getType().equals(dsetTypeName)) {
            IMANComponentDataset snapDSet = (IMANComponentDataset) dset;
            // Snapshots whose form names a different end item are dropped here, so obsolete
            // snapshots never reach the list.
            if (isValidSnapShot(snapDSet)) {
              dsetList.add(snapDSet);
            }
          }
        }
      }
    } catch (Exception e) {
      Debug.println(e.toString());
      Debug.printStackTrace(e);
      MessageBox msg = null;
      msg = new MessageBox(reg.getString("snapShotPane.readDatasetsError"),
          reg.getString("snapShotErrorTitle"), MessageBox.ERROR);
      msg.setModal(true);
      msg.setVisible(true);
    }
    sortDsetList();
  } // readDatasets()


  /**
   * Rebuilds dsetList ordered by object_name. With numbersSortLast, names starting with a digit
   * form a second sorted block after all others. The generated yyyyMMdd-HHmmss names all start
   * with a digit, so by default they land there, oldest first.
   */
  private void sortDsetList() {
    Vector nonNumberSortList = new Vector();
    Vector numberSortList = null;
    IMANComponent comp = null;

    if (numbersSortLast)
      numberSortList = new Vector();

    for (int i = 0; i < dsetList.size(); i++) {
      comp = (IMANComponent) dsetList.get(i);
      String name = null;
      try {
        name = comp.getIMANProperty("object_name")
            .getStringValue();
      } catch (Exception e) {
        Debug.println(e.toString());
        Debug.printStackTrace(e);
        // A name that cannot be read sorts as "ZZ" ("zz" without caseSensitiveSort), near the end
        // of the non-number block.
        name = "ZZ"; // Whatever, just get something in it
      }

      // The digit test uses the original name, so lowercasing the key does not change which block
      // an entry joins.
      char firstLetter = name.charAt(0);
      sortListObject sortObj = null;
      if (caseSensitiveSort)
        sortObj = new sortListObject(name, comp);
      else
        sortObj = new sortListObject(name.toLowerCase(), comp);

      // When numbersSortLast is false, numberSortList is null and every entry goes to
      // nonNumberSortList.
      if (Character.isDigit(firstLetter) && numbersSortLast) // lists exist
        numberSortList.add(sortObj);
      else
        nonNumberSortList.add(sortObj);
    }

    // Sort the lists
    Vector newDsetList = new Vector();
    ArraySorter.sort(nonNumberSortList);
    moveSortListToVector(nonNumberSortList, newDsetList);
    if (numbersSortLast) {
      ArraySorter.sort(numberSortList);
      moveSortListToVector(numberSortList, newDsetList);
    }

    dsetList = newDsetList;
  } // sortDsetList()

  // Appends the components of the sorted list to dset.
  private void moveSortListToVector(Vector sortList, Vector dset) {
    int size = sortList.size();
    for (int i = 0; i < size; i++) {
      sortListObject so = (sortListObject) sortList.get(i);
      dset.add(so.component);
    }
  }

  // Builds a name of the form yyyyMMdd-HHmmss from the current time.
  private String newDatasetName() {

    Calendar today = Calendar.getInstance();

    int year = today.get(Calendar.YEAR);

    // January comes back as 0
    int month = today.get(Calendar.MONTH) + 1;
    int day = today.get(Calendar.DATE);
    int hour = today.get(Calendar.HOUR_OF_DAY);
    int min = today.get(Calendar.MINUTE);
    int sec = today.get(Calendar.SECOND);
    String todayDSetName = sanitizeNumberForName(year)
        + sanitizeNumberForName(month) + sanitizeNumberForName(day) + "-"
        + sanitizeNumberForName(hour) + sanitizeNumberForName(min)
        + sanitizeNumberForName(sec);

    return todayDSetName;
  } // newDatasetName()


  /**
   * Pads values below 10 to two digits so every field has a fixed width and the names sort by time
   * as plain text: 7 gives "07", 12 gives "12".
   */
  private String sanitizeNumberForName(int number) {
    if (number < 10)
      return new StringBuffer("0").append(Integer.toString(number)).toString();
    else
      return Integer.toString(number);
  }

  /**
   * createDataset - Creates a new snapshot dataset in iMAN. This
   * method also creates a new snapshot form and attaches it to the dataset.
   */
  public IMANComponentDataset createDataset() {

    // Object creation so it has default for later delete if needed
    IMANComponentDataset dataset = null;
    IMANComponentForm form = null;

    try {

      // Generate a unique snapshot name from the current date & time.
      String datasetName = newDatasetName();

      // Make a new snapshot type dataset
      try {
        dataset = makeDataset(datasetName);

        // Create a new snapshot form used to store the infornation
        // about the end_item and attach it to the newly created dset.
        form = createForm(session, endItem);
        if (form != null) {
          dataset.addNamedReference(form, "FormData");
        }
      } catch (snapShotException ex) {

        // Report the error and rethrow
        MessageBox msg = new MessageBox(ex.toString(), reg
            .getString("snapShotErrorTitle"), MessageBox.ERROR);
        msg.setModal(true);
        msg.setVisible(true);
        // Rethrown so the outer handler deletes the partial objects. The user then also sees the
        // generic create error box.
        throw ex;
      }
    } catch (Exception e) {
      Debug.println(e.toString());
      Debug.printStackTrace(e);
      try {
        // If the dataset delete throws, the form delete is skipped. Both failures are only logged.
        if (dataset != null) {
          dataset.delete();
        }
        if (form != null) {
          form.delete();
        }
      } catch (Exception e2) {
        Debug.println(e2.toString());
        Debug.printStackTrace(e2);
      }
      dataset = null;
      MessageBox msg = new MessageBox(reg
          .getString("snapShotPane.datasetCreateError"), reg
          .getString("snapShotErrorTitle"), MessageBox.ERROR);
      msg.setModal(true);
      msg.setVisible(true);
    }

    return dataset;
  }

  /**
   * @throws snapShotException
   */
  private IMANComponentDataset makeDataset(String datasetName)
      throws snapShotException {
    IMANComponentDataset dataset = null;
    IMANComponentDatasetType datasetType = null;
    String snapTool = null;

    // Get default tool for our Snapshot dataset
    try {
      snapTool = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,
          "IMAN_" + dsetTypeName + "_Tool");
    } catch (IMANException e1) {

      // Default to the generic Dataset tool
      snapTool = null;
    }

    // Create the new snapshot type dataset
    try {

      // Read in this type's details
      datasetType = (IMANComponentDatasetType) session
          .getTypeComponent(dsetTypeName);

      // Create the dataset with a *specific* type
      dataset = datasetType.create(datasetName, "", "", "", dsetTypeName,
          snapTool);
    } catch (IMANException ex) {
      Debug.printStackTrace(ex);
      // IMAN errors become snapShotException so createDataset shows the message and cleans up.
      throw new snapShotException(reg
          .getString("snapShotPane.datasetCreateError"));
    }

    return dataset;
  }

  /**
   * deleteDataset Static method to delete the dataset passed in as dset and to
   * remove that dataset from the given BOMLine. Use of this method does NOT
   * guarantee that the BOMLine display is refreshed. The calling client
   * application should refresh the display if needed.
   *
   * @param bomLine The BOMLine that the dataset is attached to. Also the BOMLine that
   *          the dataset will be removed from.
   * @param dset The Dataset object to be deleted.
   * @throws Exception
   */
  public static void deleteDataset(IMANComponentBOMLine bomLine,
      IMANComponentDataset dset) throws Exception {

    // Remove the reference between the BOMLine's item revision and
    // the dataset, then delete the dataset
    Registry registry = Registry
        .getRegistry("com.velnerix.cme.snapshot.snapshot");
    String dsetRelType = registry.getString("snapShotDialog.datasetRelationType");
    IMANComponentItemRevision itemRev = bomLine.getItemRevision();
    itemRev.remove(dsetRelType, dset);
    dset.delete();
  } // deleteDataset()

  /**
   * addDatasetToBomLine Add the dataset passed in as snapDSet to the bomLine's
   * item revision. The AIF paste command is used to do this.
   *
   * @param snapDSet
   * @throws snapShotException
   */
  public void addDatasetToBomLine(IMANComponentDataset snapDSet)
      throws snapShotException {

    try {
      IMANComponentItemRevision rev = bomLine.getItemRevision();
      String relName = reg.getString("snapShotDialog.datasetRelationType");

      // Create a paste command instance
      PasteOperation pasteCmd = new PasteOperation(application, rev, snapDSet,
          relName);
      session.performOperation(pasteCmd);

    } catch (Exception exc) {
      Debug.println(exc.toString());
      Debug.printStackTrace(exc);
      throw new snapShotException(reg
          .getString("snapShotPane.datasetSaveError"));
    }

    return;
  } // addDatasetToBomLine()

  /**
   * refreshDataset Static method to update the Snapshot dataset with refreshed
   * or first time data. The old files are removed and, when a BOMLine is given,
   * the form is replaced with a newly created one. Then the designated session
   * file and thumbnail are added.
   *
   * @param snapDSet
   * @param bomLine
   * @param tbnImagePath
   * @param sessionPath
   * @param theSession
   * @throws snapShotException
   */
  public static void refreshDataset(IMANComponentDataset snapDSet,
      IMANComponentBOMLine bomLine, String tbnImagePath, String sessionPath,
      IMANSession theSession) throws snapShotException {

    // Only replace the form when a BOMLine is given.
    boolean deleteForm = true;
    // With no BOMLine, the existing FormData is kept, so the snapshot keeps its old end item.
    if (bomLine == null)
      deleteForm = false;

    // The old files are removed first, and the new files are then added under the same reference
    // names.
    clearDatasetFiles(snapDSet, deleteForm);

    // Create a new form for the given BOMLine
    if (bomLine != null) {
      try {
        IMANComponentForm theForm = createForm(theSession, bomLine);
        snapDSet.addNamedReference(theForm, "FormData");
      } catch (Exception ex) {
        Debug.println(ex.toString());
        Debug.printStackTrace(ex);
        Registry registry = Registry
            .getRegistry("com.velnerix.cme.snapshot.snapshot");
        throw new snapShotException(registry
            .getString("snapShotPane.createFormError"));
      }
    }

    // Create a thumbnail as new file
    addThumbnailFile(snapDSet, tbnImagePath);

    // Add the session file as new file
    addSessionFile(snapDSet, sessionPath);
  } // refreshDataset()


  /**
   * clearDatasetFiles Simple method which removes the session file and the
   * thumbnail from the dataset. If replaceForm is true, the "FormData" named
   * reference is also removed, else it is left alone
   *
   * @param dset
   */
  public static void clearDatasetFiles(IMANComponentDataset dset,
      boolean replaceForm) {

    // Remove the designated files
    try {
      dset.removeNamedReference("SessionFile");
      dset.removeNamedReference("ThumbnailImage");
      if (replaceForm)
        dset.removeNamedReference("FormData");
    } catch (Exception ex) {
      Debug.println(ex.toString());
      Debug.printStackTrace(ex);
    }
  }

  /**
   * @param snapDSet
   * @param tbnImagePath
   * @throws snapShotException
   */
  public static void addThumbnailFile(IMANComponentDataset snapDSet,
      String tbnImagePath) throws snapShotException {

    try {

      snapDSet.setFiles(new String[] { tbnImagePath }, new String[] { "JPEG" },
          new String[] { "Plain" }, new String[] { "ThumbnailImage" },
          512);
    } catch (Exception ex) {
      Debug.println(ex.toString());
      Debug.printStackTrace(ex);
      Registry registry = Registry
          .getRegistry("com.velnerix.cme.snapshot.snapshot");
      throw new snapShotException(registry
          .getString("createThumbnailError"));
    }
  }

  /**
   * @param snapDSet
   * @param sessionPath
   * @throws snapShotException
   */
  public static void addSessionFile(IMANComponentDataset snapDSet,
      String sessionPath) throws snapShotException {

    try {

      snapDSet.setFiles(new String[] { sessionPath }, new String[] { "Text" },
          new String[] { "Plain" }, new String[] { "SessionFile" },
          512);
    } catch (Exception ex) {
      Debug.println(ex.toString());
      Debug.printStackTrace(ex);
      Registry registry = Registry
          .getRegistry("com.velnerix.cme.snapshot.snapshot");
      throw new snapShotException(registry
          .getString("snapShotPane.datasetCreateError"));
    }
  }


  /**
   * Create the Snapshot Form (defined in registry) and set the EndItem
   * IMANProperty to the bomline's object string.
   *
   * @param theSession -
   *          the current iMAN session passed in
   * @param bomLine -
   *          the bomLine currently being snapshot'ed. The bomLine value is used
   *          to set the endItem property.
   * @return
   * @throws snapShotException
   */
  public static IMANComponentForm createForm(IMANSession theSession,
      IMANComponentBOMLine bomLine) throws snapShotException {

    IMANComponentFormType formType = null;
    IMANComponentForm form = null;
    IMANProperty prop = null;
    Registry reg = Registry.getRegistry("com.velnerix.cme.snapshot.snapshot");

    // Create a new Form object of the snapshot form type.
    // Type and instance name are read from the registry.
    try {
      // The form is built from the generic "Form" type with the registry's subtype name. It is
      // locked while EndItem is set and saved after unlocking. On failure it is unlocked and
      // deleted, so no half-set form remains.
      formType = (IMANComponentFormType) theSession.getTypeComponent("Form");
      form = formType.create(reg
          .getString("snapShotForm.instanceName"), "", reg
          .getString("snapShotForm.typeName"));

      // Lock the for so we can set properties.
      form.lock();

      // Retrieve the "Object String" form of property.
      prop = form.getFormIMANProperty("EndItem");
      // isValidSnapShot compares against this same BOMLine property.
      prop.setStringValue(bomLine.getProperty("bl_item_object_string"));
      form.setIMANProperty(prop);
      form.unlock();
      form.save();

    } catch (Exception e) {
      Debug.println(e.toString());
      Debug.printStackTrace("Exception occured: ", e);
      if (form != null)
        try {
          form.unlock();
          form.delete();
        } catch (Exception exc) {
          Debug.println(exc.toString());
          Debug.printStackTrace(exc);
        }
      throw new snapShotException(reg
          .getString("snapShotPane.createFormError"));
    }

    return form;
  } // createForm(IMANSession, IMANComponentBOMLine)

  /**
   * isValidSnapShot Helper function to check the dataset's type is correct and
   * its "EndItem" references the BOMLine end item object string passed in (this
   * way, obsolete ones can be filtered out as well).
   *
   * @param dataset
   * @return
   */
  public boolean isValidSnapShot(IMANComponentDataset dataset) {
    boolean isValid = false;
    String EndItem = null;

    // The dataset should be of the type named in the registry
    // with a reference to the "Snapshot"
    // form (which has information about the End_Item)
    if (!dataset.getType().equals(dsetTypeName))
      return isValid;
    else {
      try {

        IMANComponentForm snapForm = getForm(dataset);
        EndItem = snapForm.getFormIMANProperty("EndItem").getStringValue();
        if (EndItem.equals(endItem.getProperty("bl_item_object_string")))
          isValid = true;
      } catch (Exception e) {
        Debug.println(e.toString());
        Debug.printStackTrace(e);
      }
    }
    return isValid;
  }

  /**
   *
   * Returns the form IMANComponent form from the Dataset's Forms collection
   * without regard to the number of forms - there should only be one.
   *
   * @param dset
   * @return
   * @throws Exception
   */
  public static IMANComponentForm getForm(IMANComponentDataset dset)
      throws Exception {
    IMANComponentForm snapForm = null;
    IMANComponent[] dsetForms = dset.getNamedRefComponents("FormData");
    snapForm = (IMANComponentForm) dsetForms[0];

    return snapForm;
  }

  /**
   *
   * Returns the file for the ThumbnailImage the Dataset is referencing
   */
  public File getThumbnail(IMANComponentDataset tSnapDSet) throws Exception {

    File tbnImageFile = null;

    // Use the one single working directory to place the files
    File workDir = getWorkingDir(tSnapDSet);

    // Create a temp file to copy to with this session file name
    File tempThumbFile = File.createTempFile("thumb", ".jpg", workDir);
    String origThumbFileName = tempThumbFile.getCanonicalPath();
    tempThumbFile.delete();

    String[] fileNames = tSnapDSet.getFileNames("ThumbnailImage");

    // Shared data - get the file but don't worry about name
    tbnImageFile = tSnapDSet.getFile("ThumbnailImage", fileNames[0], workDir
        .getAbsolutePath());

    // Copy the canonical ThumbnailImage to a temp directly
    // to preserve the file name and type. Then use that to set the image
    // to send to the dialog.
    final FileInputStream fis = new FileInputStream(tbnImageFile);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(origThumbFileName);
      byte[] buf = new byte[1024];
      int i = 0;
      while ((i = fis.read(buf)) != -1) {
        fos.write(buf, 0, i);
      }
    } finally {
      try {
        fis.close();
      } finally {
        if (fos != null)
          fos.close();
      }
    }

    return tempThumbFile;
  }

  /**
   * Unlike getThumbnail, this returns the fetched file's own path. The temp file only reserves and
   * releases a name.
   */
  public String getSessionFile(IMANComponentDataset tSnapDSet)
      throws Exception {
    File ssnFile = null;
    String result = null;

    // Use the one single working directory to place the files
    File workDir = getWorkingDir(tSnapDSet);
    File tempFile = File.createTempFile("session", ".xml", workDir);
    String[] fileNames = tSnapDSet.getFileNames("SessionFile");

    // Delete the temp file
    tempFile.delete();
    ssnFile = tSnapDSet
        .getFile("SessionFile", fileNames[0], workDir.getAbsolutePath());
    result = ssnFile.getAbsolutePath();

    return result;
  }


  /**
   * getWorkingDir()
   *
   * Convenience method to hide where the files go, ultimately.
   * @param tSnapDSet
   * @return
   * @throws Exception
   */
  public static File getWorkingDir(IMANComponentDataset tSnapDSet)
      throws Exception {
    File workDir = null;

    // Determine the preliminary file locations
    if (workingDir == null)
      workingDir = new File(tSnapDSet.getWorkingDir());
    workDir = workingDir;

    return workDir;
  }


  /**
   * File.delete removes only an empty directory, so fetched files keep it on disk. The static is
   * reset either way, so the next getWorkingDir call picks a directory again.
   */
  public void clearWorkingDir() {
    if (workingDir != null)
      workingDir.delete();
    workingDir = null;
    return;
  }


  /**
   * A "iMAN Stop Operation" event sets the inherited abortRequested flag. Every event is then
   * passed on to the listeners.
   */
  public void propertyChange(PropertyChangeEvent event) {

    // To register the propertyChange events
    if (event.getPropertyName().equals("iMAN Stop Operation")) {

      // To stop the operation
      abortRequested = true;
    }
    propertySupport.firePropertyChange(event);
  } // propertyChange()


  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertySupport.addPropertyChangeListener(listener);
  } // addPropertyChangeListener()


  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertySupport.removePropertyChangeListener(listener);
  } // removePropertyChangeListener()


  /**
   * This only marks the desktop busy and the session ready; it does no dataset work.
   */
  public void executeOperation() throws Exception {

    application.getDesktop().setBusy();

    session.setReadyStatus();
  }


  // //////////////////////////////////////////////////////////////
  // inner class
  private class sortListObject implements Comparable {
    public String name = null;
    public Object component = null;

    public sortListObject(String name, Object component) {
      this.name = name;
      this.component = component;
    } // ctor()

    // The Comprable interface requires the implementation of this method
    // for defining sort order.
    public int compareTo(Object other) {
      String otherName = ((sortListObject) other).name;
      return name.compareTo(otherName);

      // Compare return values from String's compareTo() method:
      // less than 0 = Earlier in sort order than compared string.
      // 0 = same sort priority as compared string.
      // greater than 0 = Later in sort order than compared string.
    } // compareTo()


  } // class sortListObject


} // class snapShotDatasetHelper
