package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.gcs.GCSConnectionPointDefinition;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

/**
 * Connection point definition controller class.
 * 
 */
class CPDController
{
  /**
   * UID of the previously selected class.
   */
  protected static String m_PreviousClassUid = null;

  /**
   * Icon map.
   */
  protected static HashMap m_Icons = new HashMap();

  /**
   * GCS service.
   */
  protected static GCSService m_GCSService = null;

  /**
   * Dummy data provider.
   */
  protected static DummyDataProvider m_DummyDataProvider = null;

  /**
   * Connection Type controller.
   */
  protected static CTController m_CTController = null;

  /**
   * G4M panel.
   */
  protected ICAGCSCPDPanel m_Panel = null;

  /**
   * Current connection point definition.
   */
  protected GCSConnectionPointDefinition m_CurrentCPD = null;

  /**
   * Vector of connection point definitions (GCSConnectionPointDefinition).
   */
  protected Vector m_CPDs = new Vector();


  /**
   * Removed connection point definitions.
   */
  protected Vector m_removedCPDs = new Vector();


  /**
   * Constructor.
   * 
   * @param panel  The controller panel
   */
  public CPDController(ICAGCSCPDPanel panel)
  {
    // The constructor replaces the static service, connection type controller and data provider,
    // so the last controller built wins for all instances and for the static helpers below.
    Debug.println("GCS", "CPDController.CPDController( "+panel+" )");

    m_Panel = panel;
    m_GCSService = m_Panel.getGCSService();
    m_CTController = m_Panel.getCTController();
    m_DummyDataProvider = new DummyDataProvider();
    // This is a static call, so it sets the service for the whole class rather than for one
    // object.
    GCSConnectionPointDefinition.setGCSService(m_GCSService);
    // One try covers all four lookups. getIcon throws when an icon is missing, so that icon and
    // every one listed after it stay out of m_Icons, and later lookups of them give null.
    try
    {
      m_Icons.put("DirectionUp", getIcon("DirectionUp"));
      m_Icons.put("DirectionDown", getIcon("DirectionDown"));
      m_Icons.put("ShapePlug", getIcon("ShapePlug"));
      m_Icons.put("ShapeSocket", getIcon("ShapeSocket"));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Setter method for the m_CPDs Vector.
   *
   * @param  vector  The new m_CPDs Vector value
   */
  public void setCPDs(Vector vector)
  {
    Debug.println("GCS", "CPDController.setCPDs( "+vector+" )");

    // Only the reference is stored, so loadCPDs' clear() also empties the vector the caller passed
    // in here.
    m_CPDs = vector;
  }

  /**
   * Getter method for the m_CTController attribute.
   *
   * @return  The m_CTController value
   */
  public CTController getCTController()
  {
    Debug.println("GCS", "CPDController.getCTController()");

    return m_CTController;
  }

  /**
   * Getter method for the m_CDPs Vector.
   *
   * @return  The m_CPDs Vector value
   */
  public Vector getCPDs()
  {
    Debug.println("GCS", "CPDController.getCPDs()");

    return m_CPDs;
  }

  /**
   * Adds a feature to the CPD attribute of the CPDController object.
   *
   * @param  cpd  The feature to be added to the CPD attribute
   */
  public void addCPD(GCSConnectionPointDefinition cpd)
  {
    Debug.println("GCS", "CPDController.addCPD( "+cpd+" )");

    // The CPD is appended without touching its index; the caller must keep the indexes at 1..n.
    m_CPDs.add(cpd);
  }

  /**
   * Getter method for the CPD by index.
   *
   * @param  index  The index of the CPD
   * @return        The CPD value
   */
  public GCSConnectionPointDefinition getCPD(int index)
  {
    Debug.println("GCS", "CPDController.getCPD( "+index+" )");
    // The index is the 0-based vector position; after renumbering, position 0 holds CPD index 1.
    return (GCSConnectionPointDefinition)m_CPDs.get(index);
  }


  /**
   * Removes a CPD from the CPD attribute of the CPDController object
   * at the specified index.
   *
   * @param  index  The index of the CPD
   */
  public void removeCPD(int index)
  {
    Debug.println("GCS", "CPDController.removeCPD( "+index+" )");

    GCSConnectionPointDefinition connectionPointDefinition = null;

    // The CPD is kept in m_removedCPDs so that removeCPDs or removeAllCPDs can delete it from the
    // database later; nothing is deleted here.
    connectionPointDefinition = (GCSConnectionPointDefinition)m_CPDs.remove(index);
    m_removedCPDs.add(connectionPointDefinition);

    // Renumber the remaining CPDs
    renumberCPDs();
  }

  /**
   * Renumbers the CPD Indexes.
   * Should be called when one or more CPDs have been removed.
   */
  public void renumberCPDs()
  {
    Debug.println("GCS", "CPDController.renumberCPDs()");

    ListIterator cpdIter = null;

    // Indexes restart at 1 in vector order; removing the second of indexes 1,2,3 leaves 1,2.
    // sortCPDsByIndex depends on this unbroken 1..n range.
    cpdIter = m_CPDs.listIterator();
    GCSConnectionPointDefinition cpd = null;
    int counter = 1;
    while (cpdIter.hasNext() == true)
    {
      cpd = (GCSConnectionPointDefinition)cpdIter.next();
      cpd.setCPDIndex(counter);
      ++counter;
    }
  }


  /**
   * Sorts the Vector of CPDs, ordered by the CPD Index, a 'gcs_cpd' property.
   *
   * @param  vectorToSort  The vector to be sorted
   * @return               The resulting vector
   */
  public Vector sortCPDsByIndex(Vector vectorToSort)
  {
    Debug.println("GCS", "CPDController.sortCPDsByIndex( "+vectorToSort+" )");

    // Each CPD index must be unique and lie between 1 and the vector size, since index n goes into
    // array slot n-1. Index 0 or an index above the size throws ArrayIndexOutOfBoundsException. A
    // duplicate overwrites a slot and leaves another slot null in the result. Example: indexes
    // 3,1,2 fill slots 2,0,1 and come back ordered 1,2,3. An empty vector gives an empty vector.
    int vectorSize = vectorToSort.size();
    GCSConnectionPointDefinition[] array = new GCSConnectionPointDefinition[vectorSize];
    ListIterator iterator = vectorToSort.listIterator();
    GCSConnectionPointDefinition cpd = null;
    int currentIndex = 0;

    while (iterator.hasNext() == true)
    {
      cpd = (GCSConnectionPointDefinition)iterator.next();
      currentIndex = cpd.getCPDIndex();
      array[currentIndex-1] = cpd;
    }

    Vector resultVector = new Vector();
    for (int index = 0; index < vectorSize; index++)
    {
      resultVector.add(array[index]);
    }
    return resultVector;

  }


  /**
   * Updates the GUI (adapt to new mode).
   */
  public void modeChanged()
  {
    Debug.println("GCS", "CPDController.modeChanged()");

    // The report button is enabled in every mode; all other buttons follow isEditAllowed.
    boolean editAllowed = isEditAllowed();

    // Enable/disable buttons
    m_Panel.m_AddConnectionPointDefinitionButton.setEnabled(editAllowed);
    m_Panel.m_RemoveConnectionPointDefinitionButton.setEnabled(editAllowed);
    m_Panel.m_updateCpsForCpdButton.setEnabled(editAllowed);
    m_Panel.m_updateCpsForClassButton.setEnabled(editAllowed);
    m_Panel.m_cpdReportForClassButton.setEnabled(true);
    m_Panel.m_AddAttributeMappingButton.setEnabled(editAllowed);
    m_Panel.m_AutomaticAttributeMappingButton.setEnabled(editAllowed);
    m_Panel.m_RemoveAttributeMappingButton.setEnabled(editAllowed);
  }

  /**
   * Gets the current class as an ICSAdminClass object.
   *
   * @return    The ICSAdminClass object
   */
  public ICSAdminClass getCurrentClass()
  {
    Debug.println("GCS", "CPDController.getCurrentClass()");

    ICAdminContext context = (ICAdminContext)m_Panel.getG4MContext();
    // The context must be an ICAdminContext, or the cast throws ClassCastException.
    return context.getHierarchyContext().getICSAdminClass();
  }

  /**
   * Gets the POM UID of the current class.
   *
   * @return    The POM UID of the current class.
   */
  public String getCurrentClassUid()
  {
    Debug.println("GCS", "CPDController.getCurrentClassUid()");

    return getCurrentClass().getPomUID();
  }

  /**
   * Updates the GUI (adapt to new current Class).
   */
  public void classChanged()
  {
    // Reselecting the same class does nothing. m_PreviousClassUid is static, so a newly built
    // controller also skips the reload for a class an earlier one loaded. It is stored only after
    // the three loads, so an exception there leaves the old UID and the next select retries.
    Debug.println("GCS", "CPDController.classChanged()");

    // Get POM UID of current class
    String classUid = getCurrentClassUid();

    // Check if class really changed
    if (classUid.equals(m_PreviousClassUid) == false)
    {
      // Change CPD table data
      loadCPDs();

      // Replace Mapped Attributes Table Header data
      updateMappedAttributes();

      // Change Class Attributes Table data
      loadClassAttributes();

      // Store class UID
      m_PreviousClassUid = classUid;
    }
  }

  /**
   * Loads CPD data to the GUI from an ordered Vector of CPD objects.
   */
  public void loadCPDs()
  {
    Debug.println("GCS", "CPDController.loadCPDs()");

    // This clears the vector currently held before it is replaced by the loaded one.
    m_CPDs.clear();

    // Load ordered Vector of CPD objects
    // from the server to the Panel
    loadCPDsFromServer();

    // Create TableModel
    CPDTableModel cpdTableModel = new CPDTableModel(this);

    // Apply TableModel
    m_Panel.m_ConnectionPointDefinitionsTable.setModel(cpdTableModel);
  }

  /**
   * Loads the CPDs of the current class from the GCS service.
   */
  public void loadCPDsFromServer()
  {
    Debug.println("GCS", "CPDController.loadCPDsFromServer()");

    // Service failures are logged, not thrown. CPDs read before a failure are kept. Sorting that
    // partial list throws when an index exceeds its length, and then the unsorted partial list is
    // used.
    Vector notSortedCpds = new Vector();

    // Load data from the GCS service
    try
    {
      String classUid = getCurrentClassUid();
      String[] uids = m_GCSService.askCPDsOfClass(classUid);
      GCSConnectionPointDefinition cpd = null;
      for (int i=0; i < uids.length; i++)
      {
         cpd = m_GCSService.askCPD(uids[i]);
        notSortedCpds.add(cpd);
      }
      m_CPDs = notSortedCpds;
    }
      catch(Exception e)
    {
      e.printStackTrace();
    }

    // Sort the vector on the cpdIndex
    try
    {
      m_CPDs = sortCPDsByIndex(notSortedCpds);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      //something went wrong trying to sort the cpds
      // for some reason, use the vector as is
      m_CPDs = notSortedCpds;
    }
  }

  /**
   * Loads Class Attributes data into the panel.
   */
  public void loadClassAttributes()
  {
    Debug.println("GCS", "CPDController.loadClassAttributes()");

    // Create TableModel
    DefaultTableModel tableModel = new DefaultTableModel(getClassAttributes(),
                                                         getClassAttributesTableHeader());

    // Apply TableModel
    m_Panel.m_ClassAttributesTable.setModel(tableModel);
  }

  /**
   * Saves all CPDs to the database.
   * Returns false if any save failed.
   */
  public boolean saveCPDs()
  {
    Debug.println("GCS", "CPDController.saveCPDs()");

    // Stopping the cell editor commits a pending edit to the model before saving. Mapping edits
    // reach the CPDs only through saveMappedAttributes.
    if (m_Panel.m_ConnectionPointDefinitionsTable.isEditing() == true)
      m_Panel.m_ConnectionPointDefinitionsTable.getCellEditor().stopCellEditing();

    ListIterator cpdIter = null;
    boolean saveFailed = false;

    cpdIter = m_CPDs.listIterator();
    GCSConnectionPointDefinition cpd = null;
    while (cpdIter.hasNext() == true)
    {
      cpd = (GCSConnectionPointDefinition)cpdIter.next();

      //Call the save on the Connection Point Definition
        try
        {
          // A failed save is logged and the loop goes on; CPDs already saved stay saved. Pending
          // removals are handled by removeCPDs. The user is told afterwards if any save failed.
          cpd.save();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          saveFailed = true;
        }
    }

    if (saveFailed == true)
    {
      MessageBox.post("Not all connection point definitions could be saved", "CPDController", MessageBox.ERROR);
    }
    return !saveFailed;
  }


  /**
   * Removes the CPDs marked for removal from the database.
   */
  public void removeCPDs()
  {
    // Failed removals are logged and still cleared at the end, so they are not retried.
    Debug.println("GCS", "CPDController.removeCPDs()");

    ListIterator cpdIter = null;

    // loop through all the CPDs marked for removal
    cpdIter = m_removedCPDs.listIterator();
    GCSConnectionPointDefinition cpd = null;
    while (cpdIter.hasNext() == true)
    {
      cpd = (GCSConnectionPointDefinition)cpdIter.next();

      try
      {
        cpd.remove();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    m_removedCPDs.clear();
  }


  /**
   * Removes all in memory cpds, as well as cpds from the removed cpd
   * list from the database.
   */
  public void removeAllCPDs()
  {
    // Every CPD in the working list and every pending removal is deleted; both lists are empty
    // afterwards even when remove() failed.
    Debug.println("GCS", "CPDController.removeAllCPDs()");

    ListIterator cpdIter = null;

    // loop through all the CPDs in the working list
    // for removal
    cpdIter = m_CPDs.listIterator();
    GCSConnectionPointDefinition cpd = null;
    while (cpdIter.hasNext() == true)
    {
      cpd = (GCSConnectionPointDefinition)cpdIter.next();

      try
      {
        cpd.remove();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    m_CPDs.clear();

    // loop through all the CPDs marked for removal
    cpdIter = m_removedCPDs.listIterator();
    cpd = null;
    while (cpdIter.hasNext() == true)
    {
      cpd = (GCSConnectionPointDefinition)cpdIter.next();

      try
      {
        cpd.remove();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    m_removedCPDs.clear();
  }


  /**
   * Performs operation.
   *
   * @param  controllerEvent  Controller event
   */
  public void execute(EventController controllerEvent)
  {
    Debug.println("GCS", "CPDController.execute( "+controllerEvent+" )");

    Object source = controllerEvent.getSource();
    // The operation has the form "Object.action", so "CPD.select" splits into "CPD" and "select".
    // The limit of 2 keeps any further dots in the action. An operation without a dot makes
    // operation[1] throw ArrayIndexOutOfBoundsException. Objects that match no branch are ignored.
    String[] operation = controllerEvent.getOperation().split("\\.", 2);

    String object = operation[0];
    String action = operation[1];

    // Class or Mode
    if (object.equals("Class") == true)
    {
      classOperation(source, action);
    }
    else if (object.equals("Mode") == true)
    {
      modeOperation(source, action);
    }
    // CT
    else if (object.equals("CT") == true)
    {
      ctOperation(source, action);
    }
    // CPD
    else if (object.equals("CPD") == true)
    {
      cpdOperation(source, action);
    }
    // Mapping
    else if (object.equals("Mapping") == true)
    {
      // getSelectedRow gives -1 when nothing is selected, so the status can read "#-1".
      int seli = m_Panel.m_MappedAttributesTable.getSelectedRow();
      m_Panel.getG4MContext().getApplication().setStatus("Attribute mapping #"+seli+" selected");
      mappingOperation(action);
    }
    // Attribute
    else if (object.equals("Attribute") == true)
    {
      int seli = m_Panel.m_ClassAttributesTable.getSelectedRow();
      m_Panel.getG4MContext().getApplication().setStatus("Class attribute #"+seli+" selected");
    }
  }

  /**
   * Handles class operation.
   *
   * @param  source  Controller event source
   * @param  action  Operation
   */
  public void classOperation(Object source, String action)
  {
    // Selects arriving while the panel is hidden are dropped and m_PreviousClassUid keeps its old
    // value.
    Debug.println("GCS", "CPDController.classOperation( "+source+", "+action+" )");

    // Apply change only when CPD Panel is visible
    if (m_Panel.isVisible() == true)
    {
      if (action.equals("select") == true)
      {
        classChanged();
      }
    }
  }

  /**
   * Handles mode operation.
   *
   * @param  source  Controller event source
   * @param  action  Operation
   */
  public void modeOperation(Object source, String action)
  {
    Debug.println("GCS", "CPDController.modeOperation( "+source+", "+action+" )");

    if (action.equals("change") == true)
    {
      modeChanged();
    }
  }

  /**
   * Handles operations regarding the connection type combo box.
   *
   * @param  source  Controller event source
   * @param  action  Operation
   */
  public void ctOperation(Object source, String action)
  {
    // The source must be a JComboBox whose selected item is a String; other actions are ignored.
    Debug.println("GCS", "CPDController.ctOperation( "+source+", "+action+" )");

    // A connection type has been selected (changed)
    if (action.equals("change"))
    {
      // update the Mapped attribute table to match the selected connection type.
      updateMappedAttributes((String)((JComboBox)source).getSelectedItem());
    }
  }

  /**
   * Handles operations regarding the connection point definitions.
   *
   * @param  source  Controller event source
   * @param  action  Operation
   */
  public void cpdOperation(Object source, String action)
  {
    // Unknown actions are ignored; the last three actions only show a message box.
    Debug.println("GCS", "CPDController.cpdOperation( "+source+", "+action+" )");

    if (action.equals("select") )
    {
      updateMappedAttributes();
    }
    else if (action.equals("add"))
    {
       addConnectionPointDefinition();
    }
    else if (action.equals("remove"))
    {
       removeConnectionPointDefinition();
    }
    else if (action.equals("updateCpsForCpd"))
    {
       MessageBox.post("updateCpsForCpd not yet hooked up", "CPDController", MessageBox.INFORMATION);
    }
    else if (action.equals("updateCpsForClass"))
    {
       MessageBox.post("updateCpsForClass not yet hooked up", "CPDController", MessageBox.INFORMATION);
    }
    else if (action.equals("cpdReportForClass"))
    {
       MessageBox.post("CpdReportForClass not yet hooked up", "CPDController", MessageBox.INFORMATION);
    }
  }

   /**
    * Handles mapping operations
    *
    * @param    action
    */
   public void mappingOperation(String    action)
   {
      Debug.println("GCS", "CPDController.mappingOperation( "+action+" )");

      if (action.equals("add"))
      {
         m_Panel.getG4MContext().getApplication().setStatus("Add mapping");
         addMapping();
      }
      else if (action.equals("auto"))
      {
         m_Panel.getG4MContext().getApplication().setStatus("Automatic mapping (not yet implemented)");
      }
      else if (action.equals("remove"))
      {
         m_Panel.getG4MContext().getApplication().setStatus("Remove mapping");
         removeMapping();
      }
   }

   /**
    * Tells if editing the CPD panel is allows, based on the
    * current mode.
    *
    * @return     True if editing allowed
    */
   public boolean isEditAllowed()
   {
      Debug.println("GCS", "CPDController.isEditAllowed()");

      // Only modes 4 and 8 allow editing.
      int mode = m_Panel.getG4MContext().getMode();

      return mode == 4 || mode == 8;
   }


   /**
    * Adds a CPD to the TableModel.
    */
   public void addConnectionPointDefinition()
   {
      Debug.println("GCS", "CPDController.addConnectionPointDefinition()");

      // Get table model of CPD Table
      CPDTableModel cpdTableModel = (CPDTableModel)m_Panel.m_ConnectionPointDefinitionsTable.getModel();
      // The row count before adding is the new row's 0-based position and one less than its
      // 1-based CPD index: with 2 rows, the new row is row 2 with index 3.
      int numberOfCpds = cpdTableModel.getRowCount();

      // Stop editing first
      if (m_Panel.m_ConnectionPointDefinitionsTable.isEditing() == true)
         m_Panel.m_ConnectionPointDefinitionsTable.getCellEditor().stopCellEditing();

      //making sure the attribute mapping table is "saved"
      saveMappedAttributes();

      //need to default some default return values
      if(numberOfCpds == 0)
      {
        // The first row defaults to plug and up, later rows to socket and down. The icons carry
        // their "1"/"2" values in their descriptions, set by getIcon.
        cpdTableModel.addRow(new Object[]{
                                          new Integer(numberOfCpds + 1),
                                          (Icon)m_Icons.get("ShapePlug"),
                                          (Icon)m_Icons.get("DirectionUp"),
                                          "1",
                                          ""});
      }
      else
      {
        cpdTableModel.addRow(new Object[]{
                                          new Integer(numberOfCpds + 1),
                                          (Icon)m_Icons.get("ShapeSocket"),
                                          (Icon)m_Icons.get("DirectionDown"),
                                          "1",
                                          ""});
      }

      //adding a CPD, should select it.
      m_Panel.m_ConnectionPointDefinitionsTable.addRowSelectionInterval(numberOfCpds, numberOfCpds);

   }


   /**
    * Removes a CPD from the TableModel.
    */
   public void removeConnectionPointDefinition()
   {

      Debug.println("GCS", "CPDController.removeConnectionPointDefinition()");

      // Get table model of CPD Table
      CPDTableModel cpdTableModel = (CPDTableModel)m_Panel.m_ConnectionPointDefinitionsTable.getModel();
      // The count is taken before removal. A selection outside the rows, including -1, removes
      // nothing.
      int numberOfCpds = cpdTableModel.getRowCount();

      // Stop editing first
      if (m_Panel.m_ConnectionPointDefinitionsTable.isEditing() == true)
         m_Panel.m_ConnectionPointDefinitionsTable.getCellEditor().stopCellEditing();

      // Get the selected row
      int selectedRow = m_Panel.m_ConnectionPointDefinitionsTable.getSelectedRow();
      if ( (selectedRow >= 0) && (selectedRow < numberOfCpds))
      {
         cpdTableModel.removeRow(selectedRow);

         // Select next row
         numberOfCpds = cpdTableModel.getRowCount();
         // The selection stays at the same position. With 3 rows, removing row 1 selects the old
         // row 2, now row 1. Removing row 2 selects row 1. Removing the only row leaves nothing
         // selected.
         if ( (selectedRow >= 0) && (selectedRow < numberOfCpds))
         {
            m_Panel.m_ConnectionPointDefinitionsTable.addRowSelectionInterval(selectedRow, selectedRow);
         }
         else if ( (selectedRow > 0) && (selectedRow == numberOfCpds))
         {
            selectedRow--;
            m_Panel.m_ConnectionPointDefinitionsTable.addRowSelectionInterval(selectedRow, selectedRow);
         }
      }
   }

   /**
    * Gets the Direction icons for the CPD panel.
    *
    * @return    Vector with all the direction icons
    */
   public static Vector getDirectionIcons()
   {
      Debug.println("GCS", "CPDController.getDirectionIcons()");

      // Position equals value minus 1: position 0 holds the "1" icon and position 1 the "2" icon.
      Vector vector = new Vector(2);
      vector.add( m_Icons.get("DirectionUp") );
      vector.add( m_Icons.get("DirectionDown") );
      return vector;
   }

   /**
    * Gets the Shape icons for the CPD panel.
    *
    * @return    Vector with all the shape icons
    */
   public static Vector getShapeIcons()
   {
      Debug.println("GCS", "CPDController.getShapeIcons()");

      // Same order as the direction icons: position 0 holds "1" and position 1 holds "2".
      Vector vector = new Vector(2);
      vector.add( m_Icons.get("ShapePlug") );
      vector.add( m_Icons.get("ShapeSocket") );
      return vector;
   }

   /**
    * Get headers for mapped attributes table.
    *
    * @return  The mapped attributes table header data
    */
   public static Object[] getMappedAttributesTableHeader()
   {
       Debug.println("GCS", "DummyDataProvider.getMappedAttributesTableHeader()");

       // Column 0, ID, and column 4, the mapping expression, are read by position elsewhere, so
       // reordering the headers breaks those reads.
       return new Object[] { "ID", "Name", "Comp.", "Type", "Mapped Class Attributes" };
   }

   /**
    * Get headers for class attributes table.
    *
    * @return  The class attributes table header data
    */
   public static Object[] getClassAttributesTableHeader()
   {
      Debug.println("GCS", "CPDController.getClassAttributesTableHeader()");

      // addMapping reads the attribute id from column 0 by position.
      return new Object[] { "ID", "Annotation", "Name" };
   }

  /**
   * Get all the individual class attributes for the current class.
   * Formats the attributes into rows of three columns.
   *
   * @return  The class attributes rows
   */
  public Object[][] getClassAttributes()
  {
    Debug.println("GCS", "CPDController.getClassAttributes()");

    ICSAdminClassAttribute[] classAttributes = null;

    // There is one row per attribute, in class order; an empty attribute array gives an empty
    // table. The id is stored as a String because addMapping casts it.
    classAttributes = getCurrentClass().getAttributes();
    Object data[][] = null;

    data = new Object[classAttributes.length][];
    Object[] column = null;
    for (int i = 0; i < classAttributes.length; i++)
    {
      column = new Object[3];
      ICSAdminClassAttribute classAttribute = classAttributes[i];

      //In the tables, we want to store the attribute id internally but
      // display the attribute name.  Attribute ID is stored in column 0
      // and not user viewable
      column[0] = String.valueOf(classAttribute.getAttributeId());
      column[1] = classAttribute.getAnnotation();
      column[2] = classAttribute.getName();

      data[i] = column;
    }
    return data;
  }

   /**
    * Updates the GUI (adapt to new current CPD).
    */
   public void updateMappedAttributes()
   {
      Debug.println("GCS", "CPDController.updateMappedAttributes()");

      // The table is stored into the CPD being left before m_CurrentCPD moves to the newly
      // selected row; otherwise that CPD's table edits would be lost.
      saveMappedAttributes();

      // Get selected index
      int index = m_Panel.m_ConnectionPointDefinitionsTable.getSelectedRow();

      //If nothing is selected, clear the mapped attributes table
      if (index < 0)
      {
        m_Panel.m_MappedAttributesTable.setModel(new DefaultTableModel(getMappedAttributesTableHeader(), 0));
        m_CurrentCPD = null;
        return;
      }


      // Get current CPD from Vector
      m_CurrentCPD = (GCSConnectionPointDefinition)m_CPDs.get(index);

      // The table's selected row is used as a position in m_CPDs, so the table and the vector must
      // keep the same order and length. If they don't, get() throws
      // ArrayIndexOutOfBoundsException.
      int numAttributes = 0;
      if (m_CurrentCPD != null)
      {
        int[] cpdAttribs = m_CurrentCPD.getAttributeIds();
        if (cpdAttribs != null)
          numAttributes = cpdAttribs.length;
      }

      //Without attribute mappings, show the attributes of the
      // connection type named in column 4 of the selected row.
      if (numAttributes > 0)
      {
        loadMappedAttributes();
      }
      else
      {
        // Column 4 of the CPD table must hold the connection type name as a String; null or ""
        // gives an empty mapping table.
        updateMappedAttributes((String)m_Panel.m_ConnectionPointDefinitionsTable.getValueAt(index, 4));
      }

   }


  /**
   * Updates the mapped attributes table according to the chosen CPD.
   */
  public void loadMappedAttributes()
  {
    Debug.println("GCS", "CPDController.loadMappedAttributes()");

    //getting all needed parameters from the CPD for this
    // row
    String classUid = m_CurrentCPD.getCTUid();
    // mappings needs at least as many entries as attributeIds; row i pairs attributeIds[i] with
    // mappings[i].
    int[] attributeIds = m_CurrentCPD.getAttributeIds();
    String[] mappings = m_CurrentCPD.getAttributeMappings();

    int numAttributes = attributeIds.length;

    // Fill table
    Object data[][] = null;
    data = new Object[numAttributes][];
    Object[] column = null;
    for (int i = 0; i < numAttributes; i++)
    {
        column = new Object[5];
        column[0] = String.valueOf( attributeIds[i] );
        column[1] = m_CTController.getConnectionTypeAttributeName(classUid, attributeIds[i]);
        column[2] = m_CTController.getConnectionTypeAttributeComparisonOperator(classUid, attributeIds[i]);
        column[3] = getMappingTypeFromMapping(mappings[i]);
        column[4] = mappings[i];

        data[i] = column;
    }

    // Create TableModel
    DefaultTableModel tableModel = null;
    tableModel = new DefaultTableModel(data, getMappedAttributesTableHeader());

    // Apply TableModel
    m_Panel.m_MappedAttributesTable.setModel(tableModel);
  }

   /**
    * Stores the Mapped Attributes Table contents in the current CPD.
    *
    */
   public void saveMappedAttributes()
   {
      Debug.println("GCS", "CPDController.saveMappedAttributes()");

      // If there's no current CPD, return
      if (m_CurrentCPD == null) return;

      // Stop editing in the Mapped Attributes Table
      if (m_Panel.m_MappedAttributesTable.isEditing() == true)
      {
         m_Panel.m_MappedAttributesTable.getCellEditor().stopCellEditing();
      }

      // Get rows in the Mapped Attributes Table
      int rows = m_Panel.m_MappedAttributesTable.getRowCount();
      // This replaces the CPD's whole id and mapping arrays with the table contents, keeping row
      // order; an empty table gives empty arrays. Column 0 must be a String holding a decimal int,
      // or a ClassCastException or NumberFormatException follows.
      int[] attributeIds = new int[rows];
      String[] attributeMappings = new String[rows];

      // Get column values from the Mapped Attributes Table
      String attributeId = null;
      String mapping = null;
      for (int row = 0; row < rows; row ++)
      {
         // Get value (column 0 = Attribute ID, column 4 = Expression)
         attributeId = (String)m_Panel.m_MappedAttributesTable.getValueAt(row, 0);
         mapping = (String)m_Panel.m_MappedAttributesTable.getValueAt(row, 4);

         // Store in array
         attributeIds[row] = Integer.parseInt(attributeId);
         attributeMappings[row] = mapping;
      }

      m_CurrentCPD.setAttributeIds(attributeIds);
      m_CurrentCPD.setAttributeMappings(attributeMappings);

      //At this stage we do not perform any "save".  We perform saves to the server on in bulk
      //operation
   }

   /**
    * Updates the mapped attributes table according to the chosen Connection Type.
    * A connection type is selected when the connection type combo box is changed
    * or when a new connection point definition is added.
    *
    * @param  connectionTypeName  Connection type name
    */
   public void updateMappedAttributes(String connectionTypeName)
   {
      Debug.println("GCS", "CPDController.updateMappedAttributes( "+connectionTypeName+" )");

      // Null or "" gives an empty table that keeps the headers.
      Object[][] mappedAttributes = null;
      DefaultTableModel tableModel = null;

      // Fill table
      if ((connectionTypeName != null) && (connectionTypeName.equals("") == false) )
      {
         // Connection type specific
         mappedAttributes = getMappedAttributes(connectionTypeName);

         // Create TableModel
         tableModel = new DefaultTableModel(mappedAttributes, getMappedAttributesTableHeader());
      }
      else
      {
         // Empty table (because no connection type selected)
         tableModel = new DefaultTableModel(getMappedAttributesTableHeader(), 0);
      }

      // Apply TableModel
      m_Panel.m_MappedAttributesTable.setModel(tableModel);
   }

   /**
    * Adds an attribute mapping (#attributeId) to the Mapped Attributes Table.
    */
   public void addMapping()
   {
      Debug.println("GCS", "CPDController.addMapping()");

      // Get indexes of selected rows in class attributes and attribute mapping tables
      int classAttributeRow = m_Panel.m_ClassAttributesTable.getSelectedRow();
      int attributeMappingRow = m_Panel.m_MappedAttributesTable.getSelectedRow();

      // Nothing selected in Class Attributes Table
      if (classAttributeRow < 0)
      {
         m_Panel.getG4MContext().getApplication().setStatus("Select class attribute");
         return;
      }

      // Nothing selected in Mapped Attributes Table
      if (attributeMappingRow < 0)
      {
         m_Panel.getG4MContext().getApplication().setStatus("Select attribute mapping");
         return;
      }

      // Get attribute Id and mapping expression
      // (column 0 = Attribute ID, column 4 = Expression)
      String attributeId = (String)m_Panel.m_ClassAttributesTable.getValueAt(classAttributeRow, 0);
      // The reference is appended with no separator: a previous value "#3" plus attribute 7 gives
      // "#3#7", and a null previous value gives "#7".
      String expression1 = "#" + attributeId;
      String expression2 = null;

      // Stop editing in the Mapped Attributes Table
      if (m_Panel.m_MappedAttributesTable.isEditing() == true)
      {
         // Editing stops before column 4 is read so that typed text is included and not written
         // back over the new value afterwards.
         m_Panel.m_MappedAttributesTable.getCellEditor().stopCellEditing();
      }

      // Store in table
      String previousValue = (String)m_Panel.m_MappedAttributesTable.getValueAt(attributeMappingRow, 4);
      if (previousValue == null)
      {
         expression2 = expression1;
      }
      else
      {
         expression2 = previousValue.concat(expression1);
      }
      m_Panel.m_MappedAttributesTable.setValueAt(expression2, attributeMappingRow, 4);
   }

   /**
    * Removes an attribute mapping (#attributeId) from
    * the Mapped Attributes Table.
    */
   public void removeMapping()
   {
      Debug.println("GCS", "CPDController.removeMapping()");

      // Get index of selected row in Mapped Attributes Table
      int attributeMappingRow = m_Panel.m_MappedAttributesTable.getSelectedRow();

      // Nothing selected in Mapped Attributes Table
      if (attributeMappingRow < 0)
      {
         m_Panel.getG4MContext().getApplication().setStatus("Select attribute mapping");
         return;
      }

      // Stop editing in the Mapped Attributes Table
      if (m_Panel.m_MappedAttributesTable.isEditing() == true)
      {
         m_Panel.m_MappedAttributesTable.getCellEditor().stopCellEditing();
      }

      String oldExpression = (String)m_Panel.m_MappedAttributesTable.getValueAt(attributeMappingRow, 4);
      String newExpression = oldExpression;

      if (oldExpression == null)
         return;

      // Find the last attribute reference (#attributeId)
      int start = oldExpression.lastIndexOf("#");
      // The reference runs from the last '#' over the following digits and '-' characters. The one
      // character right after it is dropped too. For example, "#5 + 3" becomes "+ 3". Without a
      // '#', only the trailing strip below applies.
      if (start >= 0)
      {
         // Determine end
         int end = start;
         char theChar = 0;
         String dummy = "-0123456789";
         do
         {
            end++;
            if (end < oldExpression.length())
            {
               theChar = oldExpression.charAt(end);
            }
         } while ( (end < oldExpression.length()) && (dummy.indexOf(theChar) >= 0));

         // Remove mapping
         if (end < oldExpression.length())
         {
            // # + Mapping + following
            newExpression = oldExpression.substring(0, start) + oldExpression.substring(end+1);
         }
         else
         {
            // # + Mapping
            newExpression = oldExpression.substring(0, start);
         }
      }

      // Strip trailing whitespace and operators (+-*/)
      String dummy = "+-*/";
      char theChar = 0;
      // Walk back over trailing whitespace and + - * /. The variable start ends one past the last
      // kept character, or at 0 when everything is stripped, which leaves an empty string. For
      // example, "#12+#34" first becomes "#12+" and then "#12".
      start = newExpression.length();
      while (start > 0)
      {
         start--;
         theChar = newExpression.charAt(start);
         if ( (Character.isWhitespace(theChar) == false) && (dummy.indexOf(theChar) < 0) )
         {
            start++;
            break;
         }
      }

      // Anything to strip?
      if ((start >= 0) && (start < newExpression.length()))
      {
         newExpression = newExpression.substring(0, start);
      }

      // Store in table
      m_Panel.m_MappedAttributesTable.setValueAt(newExpression, attributeMappingRow, 4);
   }

   /**
    * Gets Connection Type's Mapped Attributes.
    * This method fills a data array that is used to make a DefaultTableModel.
    * The Mapped Attributes Table uses this model. A Mapped Attribute is composed
    * of an Attribute ID, Name, Comparison operator, Type and Mapped Attribute.
    *
    * @param  connectionTypeName  Connection Type Name
    * @return                     Mapped Attributes (Attribute ID, Name, Comparison operator, Type and
    *      Mapped Attribute)
    */
   public static Object[][] getMappedAttributes(String connectionTypeName)
   {
      Debug.println("GCS", "CPDController.getMappedAttributes( "+connectionTypeName+" )");

      // Get connection type
      GCSConnectionType connectionType = CTController.getConnectionTypeByName(connectionTypeName);
      // An unknown name returns null rather than throwing.
      if (connectionType == null)
      {
         Debug.println("GCS", "CPDController.getMappedAttributes( "+connectionTypeName+" ):  ");
         Debug.println("GCS", "Cannot get connection type >"+connectionTypeName+"<.");
         return null;
      }

      // Fill data
      int[] ids = connectionType.getAttIds();
      String[] names = connectionType.getAttNames();
      Object[][] data = new Object[ids.length][];
      Object[] column = null;
      for (int i = 0; i < ids.length; i++)
      {
         column = new Object[5];
         // Columns 3 and 4 stay null; addMapping treats a null column 4 as empty and removeMapping
         // leaves it unchanged.
         column[0] = String.valueOf( ids[i] );
         column[1] = names[i];
         // The comparison column holds the literal "n.a." here, while loadMappedAttributes asks
         // m_CTController for it.
         column[2] = "n.a.";

         data[i] = column;
      }

      return data;
   }

   /**
    * Gets icon specified by the icon name.
    *
    * @param  iconName  The name of the icon
    * @return           The icon
    */
   public ImageIcon getIcon(String iconName)
   {
      Debug.println("GCS", "CPDController.getIcon( "+iconName+" )");

      // The registry key is built from the name, for example "ICAGCSCPDShapePlug.ICON". The
      // description then stores the icon's value so that a table cell can map back to "1" or "2".
      String iconConstantName = "ICAGCSCPD" + iconName + ".ICON";
      ImageIcon icon = m_Panel.getG4MContext().getRegistry().getImageIcon(iconConstantName);

      // Dummy call to icon.getDescription() to trigger
      // a NullPointerException when the icon wasn't found.
      icon.getDescription();

      // Store the icon's value
      icon.setDescription(getIconValue(iconName));

      return icon;
   }

   /**
    * Gets ShapeIcon from value.
    *
    * @param  value  Shape icon value
    * @return        Shape icon
    */
   public static ImageIcon getShapeIconFromValue(String value)
   {
      Debug.println("GCS", "CPDController.getShapeIconFromValue( "+value+" )");

      ImageIcon icon = null;
      // Null or anything other than "1" or "2" gives null; this is the inverse of getIconValue.
      if (value == null) return icon;

      if (value.equals( "1"))
      {
         icon = (ImageIcon)m_Icons.get("ShapePlug");
      }
      else if (value.equals("2"))
      {
         icon = (ImageIcon)m_Icons.get("ShapeSocket");
      }

      return icon;
   }

   /**
    * Gets DirectionIcon from value
    *
    * @param  value  Direction icon value
    * @return        Direction icon
    */
   public static ImageIcon getDirectionIconFromValue(String value)
   {
      Debug.println("GCS", "CPDController.getDirectionIconFromValue( "+value+" )");

      ImageIcon icon = null;
      // Null or anything other than "1" or "2" gives null.
      if (value == null) return icon;

      if (value.equals("1"))
      {
         icon = (ImageIcon)m_Icons.get("DirectionUp");
      }
      else if (value.equals("2"))
      {
         icon = (ImageIcon)m_Icons.get("DirectionDown");
      }

      return icon;
   }

   /**
    * Gets icon value for the specified icon name.
    *
    * @param  iconName  The name of the icon
    * @return           The value
    */
   public String getIconValue(String iconName)
   {
      Debug.println("GCS", "CPDController.getIconValue( "+iconName+" )");

      // Both kinds share the values: "1" means DirectionUp or ShapePlug depending on the column.
      // Unknown names give null.
      if (iconName.equals("DirectionUp")) return "1";
      if (iconName.equals("DirectionDown")) return "2";
      if (iconName.equals("ShapePlug")) return "1";
      if (iconName.equals("ShapeSocket")) return "2";
      return null;
   }

   /**
    * Gets mapping type from mapping string.
    *
    * @param  mapping  Mapping string
    * @return          Mapping type (Value, Attribute or Expression)
    */
   public String getMappingTypeFromMapping(String mapping)
   {
      Debug.println("GCS", "CPDController.getMappingTypeFromMapping( "+mapping+" )");

      String type = null;
      if (mapping == null) return type;

      // The mapping is scanned backwards. A + - * / outside <...> returns "Expression" at once.
      // Any '<' or '>' makes it "Attribute", and anything else stays "Value". Null gives null and
      // "" gives "Value". Examples: "12" is Value, "<a-b>" is Attribute and "<a>+1" is Expression.
      // A '#' reference is not looked at, so "#3" is Value and "#3-1" is Expression.
      type = "Value";
      char theChar = 0;
      String dummy = "+-*/";
      int pos = 0;
      boolean bInsideAttribute = false;
      pos = mapping.length();
      while (pos > 0)
      {
         pos--;
         theChar = mapping.charAt(pos);

         // Operator not within attribute?
         if (dummy.indexOf(theChar) >= 0)
         {
            if (bInsideAttribute == false)
               return "Expression";
         }
         // End of attribute reference (scanning backwards)
         else if (">".indexOf(theChar) >= 0)
         {
            type = "Attribute";
            bInsideAttribute = true;
         }
         // Start of attribute reference (scanning backwards)
         else if ("<".indexOf(theChar) >= 0)
         {
            type = "Attribute";
            bInsideAttribute = false;
         }
      }

      return type;
   }

}
