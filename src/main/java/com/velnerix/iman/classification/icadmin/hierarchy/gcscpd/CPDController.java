package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.iman.classification.gcs.GCSCPDException;
import com.velnerix.iman.classification.gcs.GCSConnectionPointDefinition;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.commands.print.TextPrintDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 *  This class is responsible for reading/writting CPD data and operate
 *  the CPD{ListBox, properties, mapped attributes} state.  
 */
class CPDController {

    /**
    * 
    * @uml.property name="m_Icons"
    */
    protected static HashMap m_Icons = new HashMap();

    /**
    * 
    * @uml.property name="m_GCSService"
    */
    protected static GCSService m_GCSService = null;

    /**
    * 
    * @uml.property name="m_CTController"
    */
    protected static CTController m_CTController = null;

    /**
    * 
    * @uml.property name="m_Panel"
    * @uml.associationEnd  
    */
    protected GCSCPDPanel m_Panel = null;

    /**
    * 
    * @uml.property name="m_PreviousClassUid"
    */
    protected String m_PreviousClassUid = null;

    /**
    * 
    * @uml.property name="m_PropertiesController"
    * @uml.associationEnd  
    */
    protected PropertiesController m_PropertiesController = null;

    /**
    * 
    * @uml.property name="m_CurrentCPD"
    * @uml.associationEnd  
    */
    protected GCSConnectionPointDefinition m_CurrentCPD = null;

    /**
     * Vector with the CPDs of the current class.
    * 
    * @uml.property name="m_CPDs"
    */
    protected Vector m_CPDs = new Vector();

    /**
     * Vector with the CPDs removed from the table. They are deleted on the
     * server by removeCPDs().
     */
    protected Vector m_removedCPDs = new Vector();

    
    /**
     * 
     * @param panel The GCS panel as view for the CPDControler
     */
    public CPDController(GCSCPDPanel panel) {

        Debug.println("GCS", "CPDController.CPDController( " + panel + " )");

        setPanel(panel);
        setGCSService(getPanel().getGCSService());
        setCTController(getPanel().getCTController());
        setPropertiesController(getPanel().getPropertiesController());

        // The icon map, service and CT controller are static, as are the
        // GCSConnectionPointDefinition settings, so each new controller overwrites them for all
        // instances. Any exception is posted and the remaining steps are skipped. Icons not yet
        // stored are then missing from m_Icons, and lookups for them return null.
        try {

            // Configure CPD class
            GCSConnectionPointDefinition.setClassificationService(getPanel().getG4MContext().getClassificationService());            
            GCSConnectionPointDefinition.setGCSService(getGCSService());
            GCSConnectionPointDefinition.setPropertiesController(getPropertiesController());

            // Store icons
            m_Icons.put("DirectionUp", getIcon("DirectionUp"));
            m_Icons.put("DirectionDown", getIcon("DirectionDown"));
            m_Icons.put("ShapePlug", getIcon("ShapePlug"));
            m_Icons.put("ShapeSocket", getIcon("ShapeSocket"));

        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 
     * @param cpds
     * @uml.property name="m_CPDs"
     */
    public void setCPDs(Vector cpds)
    {
        Debug.println("GCS", "CPDController.setCPDs( " + cpds + " )");
        // Stores the given Vector itself, not a copy.
        m_CPDs = cpds; 
    }

    /**
     * Set the GCS service instance used to access GCS Server API methods
     *  
     * @param service
     */
    public static void setGCSService(GCSService service) {
        Debug.println("GCS", "CPDController.setGCSService( " + service + " )");
        m_GCSService = service;
    }

    /**
     * Get the GCS service instance used to access GCS Server API methods
     */
    public GCSService getGCSService() {
        Debug.println("GCS", "CPDController.getGCSService()");
        return m_GCSService;
    }

    /**
     * Set CTController
     */
    public static void setCTController(CTController controller) {
        Debug.println("GCS", "CPDController.setCTController( " + controller + " )");
        m_CTController = controller;
    }

    /**
     * Get CTController
     */
    public CTController getCTController() {
        Debug.println("GCS", "CPDController.getCTController()");
        return m_CTController;
    }

    /**
    * Set PropertiesController
    * 
    * @uml.property name="m_PropertiesController"
    */
    public void setPropertiesController(PropertiesController controller)
    {
        Debug.println("GCS", "CPDController.setPropertiesController( " + controller + " )");
        m_PropertiesController = controller;
    }

    /**
     * Get PropertiesController, creating it when not set
     * 
     * @uml.property name="m_PropertiesController"
     */
    public PropertiesController getPropertiesController()
    {
        // The constructor takes the controller from the panel; if that was null, one is created
        // here on first use.
        Debug.println("GCS", "CPDController.getPropertiesController()");
        if ( m_PropertiesController == null )
        	m_PropertiesController = new PropertiesController( getPanel() );
        return m_PropertiesController;
    }

    /**
     * Get the current CPDs
     * 
     * @uml.property name="m_CPDs"
     */
    public Vector getCPDs()
    {
        Debug.println("GCS", "CPDController.getCPDs()");
        return m_CPDs; 
    }

    /**
     * Set panel
     * 
     * @uml.property name="m_Panel"
     */
    public void setPanel(GCSCPDPanel panel) {
        Debug.println("GCS", "CPDController.setPanel( " + panel + " )");
        m_Panel = panel;
    }

    /**
     * Get panel
     * 
     * @uml.property name="m_Panel"
     */
    public GCSCPDPanel getPanel() {
        Debug.println("GCS", "CPDController.getPanel()");
        return m_Panel;
    }

    /**
     * Add a new CPD
     * 
     * @param cpd CPD to be added
     */
    public void addCPD(GCSConnectionPointDefinition cpd) {
        Debug.println("GCS", "CPDController.addCPD( " + cpd + " )");
        m_CPDs.add(cpd);
    }

    /**
     * Get a CPD
     * 
     * @param index Index for looking up the CPD
     * 
     * @return The CPD at given index
     */
    public GCSConnectionPointDefinition getCPD(int index) {
        Debug.println("GCS", "CPDController.getCPD( " + index + " )");
        return (GCSConnectionPointDefinition) m_CPDs.get(index);
    }

    /**
     * Remove a CPD
     * 
     * @param index Index for looking up the CPD
     */
    public void removeCPD(int index) {
        // Only moves the CPD from m_CPDs to m_removedCPDs; the delete on the server happens in
        // removeCPDs. An index outside m_CPDs throws ArrayIndexOutOfBoundsException and nothing is
        // moved.
        Debug.println("GCS", "CPDController.removeCPD( " + index + " )");

        GCSConnectionPointDefinition cpd = null;

        cpd = (GCSConnectionPointDefinition) m_CPDs.remove(index);
        m_removedCPDs.add(cpd);

    }

    /**
     * Returns the current CPDs sorted by CPD index
     */
    public Vector sortCPDsByIndex(Vector cpdsVector) {
        // Insertion sort by getCPDIndex into a new Vector. The list read is getCPDs(), not
        // cpdsVector, so m_CPDs must already hold the list to sort. The result is only returned,
        // not stored. Equal indices keep their order, since a CPD is put before the first strictly
        // larger index: 3, 1, 3a, 2 gives 1, 2, 3, 3a.
        Debug.println("GCS", "CPDController.sortCPDsByIndex( " + cpdsVector + " )");

        ListIterator iterator = getCPDs().listIterator();
        GCSConnectionPointDefinition cpd = null, cpdCandidate;
        int j = 0, newIndex;

        Vector newVector = new Vector();

        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            newIndex = cpd.getCPDIndex();
            // Verify the position
            for ( j = 0 ; j < newVector.size() ; j ++ ) {
                cpdCandidate = (GCSConnectionPointDefinition) newVector.get(j);
                if ( newIndex < cpdCandidate.getCPDIndex() ) {
                    //Insert above, and exit
                    newVector.add(j, cpd);
                    break;
                }// if
            }// for
            // j reaches the size only when no larger index was found, which includes the first CPD
            // going into the empty vector.
            if ( j == newVector.size() ) {
                //Insert at end
                newVector.add(cpd);
            }// if
        }// while

        return newVector;
    }// sortCPDsByIndex

    /**
     * Retrieve a new index for a CPD
     * 
     * @return A new index
     */
    public int getNewCPDIndex() {
        // Returns one more than the largest index in m_CPDs, e.g. 2, 5, 3 gives 6. Gaps are never
        // reused. An empty list, or one with only indices of 0 or below, gives 1, since maxIndex
        // starts at 0.
        Debug.println("GCS", "CPDController.getNewCPDIndex()");

        ListIterator iterator = getCPDs().listIterator();
        GCSConnectionPointDefinition cpd = null;
        int maxIndex = 0;
        int thisIndex;

        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            thisIndex = cpd.getCPDIndex();
            if ( thisIndex > maxIndex ) {
                maxIndex = thisIndex;
            }
        }

        return maxIndex + 1;
    }// getNewCPDIndex

    /**
     * Update the state of the components depending on the mode
     */
    public void modeChanged() {

        Debug.println("GCS", "CPDController.modeChanged()");

        boolean editable = isEditAllowed();

        //ConnectionPointDefinitionsTable
        getPanel().m_AddConnectionPointDefinitionButton
                .setEnabled(editable);
        getPanel().m_RemoveConnectionPointDefinitionButton
                .setEnabled(editable);

        getPanel().m_updateCpsForCpdButton.setEnabled(editable);
        getPanel().m_updateCpsForClassButton.setEnabled(editable);
        // The report only reads data, so its button stays enabled in every mode.
        getPanel().m_cpdReportForClassButton.setEnabled(true);

        //MappedAttributesTablePanel
        getPanel().m_AddAttributeMappingButton.setEnabled(editable);
        // Always disabled; the "auto" mapping operation only shows a status message.
        getPanel().m_AutomaticAttributeMappingButton.setEnabled(false);
        getPanel().m_RemoveAttributeMappingButton.setEnabled(editable);

    }

    /**
     * Retrieves the current selected class
     * 
     * @return The current selected class
     */
    public ICSAdminClass getCurrentClass() {
        Debug.println("GCS", "CPDController.getCurrentClass()");
        // The context must be an ICAdminContext, otherwise the cast throws ClassCastException.
        return ((ICAdminContext) getPanel().getG4MContext()).getHierarchyContext().getICSAdminClass();
    }

    /**
     * Get the current selected class uid
     * 
     * @return The current class uid
     */
    public String getCurrentClassUid() {
        Debug.println("GCS", "CPDController.getCurrentClassUid()");
        return getCurrentClass().getPomUID();
    }

    /**
     * Perform the expected operations when the current class has changed
     */
    public void classChanged() {
        // Reloads only when the class uid differs from the last loaded one. The first call always
        // loads, since m_PreviousClassUid starts as null.
        Debug.println("GCS", "CPDController.classChanged()");

        String classUid = this.getCurrentClassUid();

        if ( !(classUid.equals(m_PreviousClassUid)) ) {
            loadCPDs();
            loadMappedAttributes();
            loadClassAttributes();

            //Update controller data
            m_PreviousClassUid = classUid;
        }

    }// classChanged

    /**
     * Loads the CPDs of the current selected class
     */
    public void loadCPDs() {

        // Editing is stopped before m_CPDs is cleared, so the editor cannot write into a row that
        // is about to vanish. clear() empties the existing Vector in place, so anyone holding the
        // reference from getCPDs sees it empty. loadCPDsFromServer then puts a new Vector into the
        // field.
        Debug.println("GCS", "CPDController.loadCPDs()");

        //Get table model
        CPDTable table = (CPDTable) getPanel().getConnectionPointDefinitionsTable();
        //Stop editing (if the table is being edited)
        table.stopEditing();

        //Clean current properties
        m_CPDs.clear();
        // The current CPD belonged to the old list, so it is dropped with it.
        m_CurrentCPD = null;

        //Asks GCS server for CPDs associated by current class
        loadCPDsFromServer();

        //Configure table with gathered data
        CPDTableModel tableModel = (CPDTableModel) table.getModel();
        tableModel.fireTableDataChanged();
    }

    /**
     * Asks the GCS server for the CPDs associated with the current selected class
     */
    public void loadCPDsFromServer() {

        // Asks for the CPD uids of the current class, then fetches each CPD with its own call, and
        // finally sorts the list by CPD index. A server failure is posted, not rethrown, and the
        // sort step below still runs.
        Debug.println("GCS", "CPDController.loadCPDsFromServer()");

        //Stores the loaded CPDs
        Vector dataDirUpVector = new Vector();
        GCSConnectionPointDefinition cpd = null;
        int i;
        String classUid;

        try {

            classUid = getCurrentClassUid();
            String result[] = getGCSService().askCPDsOfClass(classUid);
            String[] cpdUids = (String[]) null;
            cpdUids = result;
            for ( i = 0; i < cpdUids.length; i++ ) {
                cpd = getGCSService().askCPD(cpdUids[i]);
                dataDirUpVector.add(cpd);
            }

            // The field is assigned before sorting because sortCPDsByIndex reads m_CPDs rather
            // than its argument.
            m_CPDs = dataDirUpVector;

        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
        }

        try {
            m_CPDs = this.sortCPDsByIndex(dataDirUpVector);
        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
            // If sorting throws, the CPDs are kept in the order the server returned them.
            m_CPDs = dataDirUpVector;
        }

    }

    /**
     * Loads the class attributes of the current selected class
     */
    public void loadClassAttributes() {

        Debug.println("GCS", "CPDController.loadClassAttributes()");

        //Configure table with gathered data
        ((ClassAttributesTableModel) getPanel().getClassAttributesTable().getModel()).setDataVector(getClassAttributes());

    }

    /**
     * Save the changes done in the current CPD edition 
     */
    public void saveCPDs() throws Exception {

        // Committing the open cell edit first keeps the value being typed from being lost before
        // the CPDs are checked and saved.
        Debug.println("GCS", "CPDController.saveCPDs()");
        // Attempt to make the edition in the table
        if (this.getPanel().getConnectionPointDefinitionsTable().isEditing()) {
            this.getPanel().getConnectionPointDefinitionsTable().getCellEditor().stopCellEditing();
        }// if

        GCSConnectionPointDefinition cpd = null;

        checkCPDsConsistency();

        // A save failure is posted and the loop goes on with the next CPD, so a save can end with
        // only some CPDs written.
        ListIterator iterator = m_CPDs.listIterator();
        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            try {
                cpd.save();
            } catch (Exception e) {
                MessageBox.post(e);
                if (Debug.isOn("GCS")) {
                    e.printStackTrace();
                }
            }

        }

    }// saveCPDs

    /**
     * Check for CPDs errors (format, incolerences,...)
     */
    public void checkCPDsConsistency() throws Exception {

        // Runs checkConsistency on every CPD before anything is written. A GCSCPDException, or a
        // message with one of the two recognised prefixes, posts a dialog and rethrows, which
        // stops saveCPDs before any save. Any other exception is posted and the check goes on with
        // the next CPD.
        Debug.println("GCS", "CPDController.checkCPDsConsistency()");

        ListIterator iterator = m_CPDs.listIterator();
        GCSConnectionPointDefinition cpd = null;

        while ( iterator.hasNext() ) {

            cpd = (GCSConnectionPointDefinition) iterator.next();
            try {

                cpd.checkConsistency();

            } catch (Exception e) {

                String err = (e.getMessage() == null) ? "" : e.getMessage();

                // This test comes first, so a GCSCPDException is always shown with its raw
                // message, even when that message starts with one of the prefixes below.
                if (e instanceof GCSCPDException) {
                    MessageBox.post(e.getMessage(),
                            this.getPropertiesController().getTitle("ErrorDuringSave", "Error during save"),
                            MessageBox.ERROR);
                    throw e;

                } else if (err.startsWith("GCSCPDExceptionInvalidConnectionTypeUid")) {

                    String msg = this.getPropertiesController()
                            .getMessage(
                                    "ErrorInvalidConnectionTypeUid",
                                    "Please specify a correct connection type for connection point definition number %1");
                    // Expected message: the prefix, a space, then the CPD number. For example,
                    // "GCSCPDExceptionInvalidConnectionTypeUid 3" puts "3" in place of %1.
                    int firstSpace = err.indexOf(' ');
                    String txt = err.substring(firstSpace + 1);
                    MessageBox.post(msg.replaceAll("%1", txt), this.getPropertiesController().getTitle(
                            "ErrorDuringSave", "Error during save"), MessageBox.ERROR);

                    throw e;

                } else if (err.startsWith("GCSCPDExceptionInvalidAttributeMapping")) {

                    String msg = this.getPropertiesController()
                            .getMessage("ErrorInvalidAttributeMapping",
                                    "Please specify a correct mapping for connection point definition number %1's attribute %2");
                    // Expected message: prefix, CPD number and attribute, separated by single
                    // spaces. For example, "GCSCPDExceptionInvalidAttributeMapping 3 7" gives %1 =
                    // "3" and %2 = "7". Without a second space, indexOf returns -1 and substring
                    // throws StringIndexOutOfBoundsException.
                    int firstSpace = err.indexOf(' ');
                    int secondSpace = err.indexOf(' ', firstSpace + 1);
                    String txt1 = err.substring(firstSpace + 1, secondSpace);
                    String txt2 = err.substring(secondSpace + 1);
                    MessageBox.post(msg.replaceAll("%1", txt1).replaceAll("%2", txt2), this
                            .getPropertiesController().getTitle("ErrorDuringSave", "Error during save"),
                            MessageBox.ERROR);

                    throw e;

                } else {
                    MessageBox.post(e);
                    if (Debug.isOn("GCS")) {
                        e.printStackTrace();
                    }
                }// if
            }// try
        }// while

    }// checkCPDsConsistency

    /**
     * Remove all the removed CPD
     */
    public void removeCPDs() {

        // Deletes every pending CPD on the server. Failures are posted per CPD and the list is
        // emptied afterwards in any case, so a CPD whose remove failed is not tried again.
        Debug.println("GCS", "CPDController.removeCPDs()");

        ListIterator iterator = m_removedCPDs.listIterator();
        GCSConnectionPointDefinition cpd = null;

        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            try {
                cpd.remove();
            } catch (Exception e) {
                MessageBox.post(e);
                if (Debug.isOn("GCS")) {
                    e.printStackTrace();
                }
            }

        }

        m_removedCPDs.clear();

    }// removeCPDs

    /**
     * Removes all CPDs
     */
    public void removeAllCPDs() {
        // Pending removals are flushed first, so both the already removed and the current CPDs get
        // deleted. m_CPDs and m_CurrentCPD are reset even when some removes fail.
        Debug.println("GCS", "CPDController.removeAllCPDs()");

        // First remove all the previously removed CPDs
        removeCPDs();

        // Then delete all the current CPDs
        ListIterator iterator = m_CPDs.listIterator();
        GCSConnectionPointDefinition cpd = null;

        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            try {
                cpd.remove();
            } catch (Exception e) {
                MessageBox.post(e);
                if (Debug.isOn("GCS")) {
                    e.printStackTrace();
                }
            }

        }
        m_CPDs.clear();
        m_CurrentCPD = null;

    }// removeAllCPDs

    /**
     * Execute a CPD controller operation
     * 
     * @param eventController The Event arguments
     */
    public void execute(EventController eventController) {
        Debug.println("GCS", "CPDController.execute( " + eventController + " )");

        Object source = eventController.getSource();
        String operation = eventController.getOperation();
        String subject = null, command = null;
        // operation has the form "Subject.command" and is split at the first dot only. For
        // example, "CPD.updateCpsForCpd" gives subject "CPD" and command "updateCpsForCpd", and in
        // "A.b.c" the command is "b.c". An operation without a dot makes sops[1] throw
        // ArrayIndexOutOfBoundsException. Unknown subjects are ignored.
        String[] sops = operation.split("\\.", 2);

        subject = sops[0];
        command = sops[1];

        if (subject.equals("Class")) {
            classOperation(source, command);
        } else if (subject.equals("Mode")) {
            modeOperation(source, command);
        } else if (subject.equals("CT")) {
            ctOperation(source, command);
        } else if (subject.equals("CPD")) {
            cpdOperation(source, command);
        } else if (subject.equals("Mapping")) {
            mappingOperation(command);
        }

    }// execute

    /**
     * Execute a CPD controller operation regarding class operations
     * 
     * @param command The operation 
     * @param source The object that originated the operation
     */
    public void classOperation(Object source, String command) {
        Debug.println("GCS", "CPDController.classOperation( " + source + ", " + command + " )");

        // A selection while the panel is hidden leaves m_PreviousClassUid unchanged, so the next
        // select while visible still sees the class as changed and reloads.
        if (command.equals("select")) {
            if (this.getPanel().isVisible()) {
                classChanged();
            }
        }
    }// classOperation

    /**
     * Execute a CPD controller operation for the operation mode change.
     * Just update the controls depending on the mode
     * 
     * @param command The operation 
     * @param source The object that originated the operation
     */
    public void modeOperation(Object source, String command) {
        Debug.println("GCS", "CPDController.modeOperation( " + source + ", " + command + " )");
        if (command.equals("change")) {
            modeChanged();
        }
    }

    /**
     * Execute a CPD controller operation regarding connection type operations
     * 
     * @param command The operation 
     * @param source The object that originated the operation
     */
    public void ctOperation(Object source, String command) {
        Debug.println("GCS", "CPDController.ctOperation( " + source + ", " + command + " )");

        if (command.equals("change")) {
            JComboBox combo = (JComboBox) source;
            // Combo items must be Strings holding connection type names.
            String connectionTypeName = (String) combo.getSelectedItem();
            updateMappedAttributes(connectionTypeName);
        }
    }

    /**
     * Execute a CPD controller operation regarding CPD operations
     * 
     * @param command The operation 
     * @param source The object that originated the operation
     */
    public void cpdOperation(Object source, String command) {
        Debug.println("GCS", "CPDController.cpdOperation( " + source + ", " + command + " )");

        if (command.equals("select")) {
            updateMappedAttributes();
        } else if (command.equals("add")) {
            addConnectionPointDefinition();
        } else if (command.equals("remove")) {
            removeConnectionPointDefinition();
        } else if (command.equals("updateCpsForCpd")) {
            updateCpsForCpd();
        } else if (command.equals("updateCpsForClass")) {
            updateCpsForClass();
        } else if (command.equals("cpdReportForClass")) {
            cpdReportForClass();
        }
    }

    /**
     * Execute a CPD controller operation regarding mapping operations
     * 
     * @param command The operation 
     */
    public void mappingOperation(String command) {

        Debug.println("GCS", "CPDController.mappingOperation( " + command + " )");

        if (command.equals("add")) {
            addMapping();
        } else if (command.equals("auto")) {
            // No mapping is made here; only a status message is shown.
            this.getPanel().getG4MContext().getApplication().setStatus(
                    this.getPropertiesController().getMessage("InformationAutomaticMapping"));
        } else if (command.equals("remove")) {
            removeMapping();
        }
    }

    public boolean isEditAllowed() {
        Debug.println("GCS", "CPDController.isEditAllowed()");

        int mode = this.getPanel().getG4MContext().getMode();

        // Editing is only allowed in modes 4 and 8
        return mode == 4 || mode == 8;
    }

    /**
     * Insert a new connection point definition
     */
    public void addConnectionPointDefinition() {

        // Mapped-attribute edits of the current CPD are saved before the new row is added. The row
        // goes at the end, so its position equals the old row count.
        Debug.println("GCS", "CPDController.addConnectionPointDefinition()");

        CPDTableModel tableModel = (CPDTableModel) this.getPanel().getConnectionPointDefinitionsTable().getModel();
        int rows = tableModel.getRowCount();
        int row;
        int index = 0;

        //Stop current cell editing
        if (this.getPanel().getConnectionPointDefinitionsTable().isEditing()) {
            this.getPanel().getConnectionPointDefinitionsTable().getCellEditor().stopCellEditing();
        }

        saveMappedAttributes();

        //Add empty values
        row = rows;

        //Insert index
        index = this.getNewCPDIndex();

        //Plug icon is assumed for the first row and socket icon for the others
        if (rows == 0) {
            tableModel.addRow(new Object[] { new Integer(index), (Icon) m_Icons.get("ShapePlug"), (Icon) m_Icons.get("DirectionUp"), "1", ""});
        } else {
            tableModel.addRow(new Object[] { new Integer(index), (Icon) m_Icons.get("ShapeSocket"), (Icon) m_Icons.get("DirectionDown"), "1", ""});
        }

        // addRowSelectionInterval adds to the current selection rather than replacing it.
        this.getPanel().getConnectionPointDefinitionsTable().addRowSelectionInterval(row, row);

    } // addConnectionPointDefinition

    /**
     * Remove the selected connection point definition line
     */
    public void removeConnectionPointDefinition() {

        // After removal the same row position stays selected. When the last row was removed the
        // selection moves up one: with 5 rows, removing row 4 selects row 3. Removing the only row
        // leaves nothing selected, and with no selection (-1) nothing is removed.
        Debug.println("GCS", "CPDController.removeConnectionPointDefinition()");

        CPDTableModel tableModel = (CPDTableModel) this.getPanel().getConnectionPointDefinitionsTable().getModel();
        int rows = tableModel.getRowCount();
        int row;
        int newRows;

        //Stop current cell editing
        if (this.getPanel().getConnectionPointDefinitionsTable().isEditing()) {
            this.getPanel().getConnectionPointDefinitionsTable().getCellEditor().stopCellEditing();
        }

        //Get the current row
        row = this.getPanel().getConnectionPointDefinitionsTable().getSelectedRow();

        //Remove table line (in case it is a valid row)
        if (0 <= row && row < rows) {
            tableModel.removeRow(row);
            newRows = tableModel.getRowCount();

            if (0 <= row && row < newRows) {
                //Keep selection
                this.getPanel().getConnectionPointDefinitionsTable().addRowSelectionInterval(row, row);
            } else if (0 < row && row == newRows) {
                //Change selection to last item
                row--;
                this.getPanel().getConnectionPointDefinitionsTable().addRowSelectionInterval(row, row);
            }
        }// if

    } // removeConnectionPointDefinition         

    /**
     * Return Direction values icons
     */
    public static Vector getDirectionIcons() {
        // The order Up, Down matches the value codes: position + 1 is the value, so index 0 is
        // "1".
        Debug.println("GCS", "CPDController.getDirectionIcons()");
        Vector icons = new Vector(2);

        icons.add(m_Icons.get("DirectionUp"));
        icons.add(m_Icons.get("DirectionDown"));

        return icons;
    } // getDirectionIcons

    /**
     * Return Shape values icons
     */
    public static Vector getShapeIcons() {

        // The order Plug, Socket matches the value codes: position + 1 is the value.
        Debug.println("GCS", "CPDController.getShapeIcons()");

        Vector icons = new Vector(2);

        icons.add(m_Icons.get("ShapePlug"));
        icons.add(m_Icons.get("ShapeSocket"));

        return icons;
    } // getShapeIcons

    /**
     * Return the current selected class attributes being
     * returned to the caller as a table
     */
    public Object[][] getClassAttributes() {

        // Rows are [attribute id as String, annotation, name]. A class without attributes gives an
        // empty array.
        Debug.println("GCS", "CPDController.getClassAttributes()");

        ICSAdminClassAttribute[] attributes = getCurrentClass().getAttributes();
        Object[][] output = null;

        int i;

        output = new Object[attributes.length][];

        for (i = 0; i < attributes.length; i++) {

            ICSAdminClassAttribute attribute = attributes[i];

            Object rowData[] = new Object[3];
            rowData[0] = String.valueOf(attribute.getAttributeId());
            rowData[1] = attribute.getAnnotation();
            rowData[2] = attribute.getName();

            output[i] = rowData;

        }// for i

        return output;

    } //getClassAttributes

    /**
     * Retrieve mapped attributes from the current CPD and shows them in the
     * mapped attributes table.
     */
    public void loadMappedAttributes() {

        // Builds rows of [attribute id as String, connection type attribute name, comparison
        // operator, mapping] from the current CPD. attr_mappings must have at least as many
        // entries as attr_ids. Ids are stored as Strings because saveMappedAttributes reads column
        // 0 back with a String cast and parseInt.
        Debug.println("GCS", "CPDController.loadMappedAttributes()");

        if (m_CurrentCPD == null) {
            return;
        }

        String connectionTypeUid = m_CurrentCPD.getCTUid();
        int[] attr_ids = m_CurrentCPD.getAttributeIds();
        String[] attr_mappings = m_CurrentCPD.getAttributeMappings();

        int size = attr_ids.length;
        Object[][] data = new Object[size][];
        Object rowData[] = null;

        for (int i = 0; i < size; i++) {
            rowData = new Object[4];
            rowData[0] = String.valueOf(attr_ids[i]);
            rowData[1] = this.getCTController().getConnectionTypeAttributeName(connectionTypeUid, attr_ids[i]);
            rowData[2] = this.getCTController().getConnectionTypeAttributeComparisonOperator(connectionTypeUid,
                    attr_ids[i]);
            rowData[3] = attr_mappings[i];
            data[i] = rowData;
        }

        ((MappedAttributesTableModel) getPanel().getMappedAttributesTable().getModel()).setDataVector(data);

    }// loadMappedAttributes

    /**
     * Update the displayed table and the attribute <class>m_currentCPD</class> that
     * store the CPD currently selected in the table
     */
    public void updateMappedAttributes() {

        // Order matters. The mapped-attributes table still shows the previously selected CPD, so
        // it is written back into m_CurrentCPD before m_CurrentCPD moves to the new row. Done the
        // other way round, the old rows would be stored into the newly selected CPD.
        Debug.println("GCS", "CPDController.updateMappedAttributes()");

        // Store the mapped attribute changes applied to last CPD
        saveMappedAttributes();

        // Get selected row
        JTable table = this.getPanel().getConnectionPointDefinitionsTable();
        // The selected table row is used directly as a position in m_CPDs, so table rows and
        // m_CPDs must stay in the same order.
        int row = table.getSelectedRow();
        // With nothing selected, a fresh empty model replaces the mapped-attributes table. Later
        // saveMappedAttributes calls then do nothing until a row is selected again.
        if (row < 0) {
            // No row
            this.getPanel().getMappedAttributesTable().setModel(new MappedAttributesTableModel(this));
            m_CurrentCPD = null;
            return;
        } else {
            // Selected row
            m_CurrentCPD = (GCSConnectionPointDefinition) m_CPDs.get(row);

        }// if

        // Verify if the CPD has mapped attributes
        int[] attrIds = null;
        int nAttrIds = 0;
        if (m_CurrentCPD != null) {
            attrIds = m_CurrentCPD.getAttributeIds();
            if (attrIds != null) {
                nAttrIds = attrIds.length;
            }// if
        }// if

        // A CPD without stored mappings (null or empty ids) shows the attributes of its connection
        // type instead, named in table column 4, with empty mapping cells.
        if (nAttrIds > 0) {
            // The CPD has mapped attributes
            loadMappedAttributes();
        } else {
            // No mapped attributes, use the connection type attributes
            String connectionTypeName = (String) table.getModel().getValueAt(row, 4);
            updateMappedAttributes(connectionTypeName);
        }

    }// updateMappedAttributes

    /**
     * Query the GCS service in order to get the connection type attributes
     * 
     * @param connectionTypeName The connection type name
     */
    public void updateMappedAttributes(String connectionTypeName) {
        Debug.println("GCS", "CPDController.updateMappedAttributes( " + connectionTypeName + " )");
        JTable table = this.getPanel().getMappedAttributesTable();
        Object[][] data = getMappedAttributes(connectionTypeName);
        ((MappedAttributesTableModel) table.getModel()).setDataVector(data);
    }

    /**
     * Store current mapped attributes to current CPD
     */
    public void saveMappedAttributes() {
        // Commits the open edit, then overwrites both arrays of m_CurrentCPD from the table. An
        // empty table stores empty arrays. A non-numeric id in column 0 throws
        // NumberFormatException before anything is stored.
        Debug.println("GCS", "CPDController.saveMappedAttributes()");

        if (m_CurrentCPD == null) {
            return;
        }

        // Get table model
        JTable table = getPanel().getMappedAttributesTable();

        // Stop current cell editing
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }

        // Get row count
        TableModel tableModel = table.getModel();
        int nMappings = tableModel.getRowCount();
        int[] attr_ids = new int[nMappings];
        String[] attr_mappings = new String[nMappings];
        String attr_id = null, attr_mapping = null;

        for (int i = 0; i < nMappings; i++) {
            attr_id = (String) tableModel.getValueAt(i, 0);
            attr_mapping = (String) tableModel.getValueAt(i, 3);
            attr_ids[i] = Integer.parseInt(attr_id);
            attr_mappings[i] = attr_mapping;
        }// for i

        m_CurrentCPD.setAttributeIds(attr_ids);
        m_CurrentCPD.setAttributeMappings(attr_mappings);

    }// saveMappedAttributes

    /**
     * Add a new mapped attribute to the selected class mapping
     */
    public void addMapping() {
        // Appends "#" + attribute id without an operator. For example, "#12+" with id 7 becomes
        // "#12+#7", and a null mapping becomes "#7". A class attribute row and a mapping row must
        // both be selected; the class attribute is checked first, and a missing selection only
        // sets a status message.
        Debug.println("GCS", "CPDController.addMapping()");

        // Get attributes selected table
        JTable attributesTable = this.getPanel().getClassAttributesTable();
        int classAttributesSelectedRow = attributesTable.getSelectedRow();

        // Verify if someone is selected
        JTable mappingsTable = this.getPanel().getMappedAttributesTable();
        int mappedAttributesSelectedRow = mappingsTable.getSelectedRow();
        if (classAttributesSelectedRow < 0) {
            this.getPanel().getG4MContext().getApplication().setStatus(
                    this.getPropertiesController().getMessage("InformationSelectClassAttribute"));
            return;
        }
        if (mappedAttributesSelectedRow < 0) {
            this.getPanel().getG4MContext().getApplication().setStatus(
                    this.getPropertiesController().getMessage("InformationSelectAttributeMapping"));
            return;
        }

        // Column 0 holds a String because getClassAttributes stores String.valueOf of the id.
        String attributeId = (String) this.getPanel().getClassAttributesTable().getModel().getValueAt(classAttributesSelectedRow, 0);

        String newMapping = "#" + attributeId;

        // Stop current cell editing
        if (mappingsTable.isEditing()) {
            mappingsTable.getCellEditor().stopCellEditing();
        }

        // Add attribute delimited string
        TableModel model = mappingsTable.getModel();
        String mapping = (String) model.getValueAt(mappedAttributesSelectedRow, 3);
        String ret = null;

        if (mapping == null) {
            ret = newMapping;
        } else {
            ret = mapping.concat(newMapping);
        }// if

        model.setValueAt(ret, mappedAttributesSelectedRow, 3);

    }// addMapping

    /**
     * Remove the current mapped attribute from the selected class mapping
     */
    public void removeMapping() {
        // Removes the last "#id" term from the selected mapping, then trims trailing operators and
        // whitespace. For example, "#3+#5" becomes "#3+" after the first step and "#3" after the
        // second. A null mapping is left as it is. A mapping without "#" only gets the trimming.
        Debug.println("GCS", "CPDController.removeMapping()");

        // Verify if someone is selected
        JTable mappingsTable = this.getPanel().getMappedAttributesTable();
        int mappedAttributesSelectedRow = mappingsTable.getSelectedRow();

        if (mappedAttributesSelectedRow < 0) {
            this.getPanel().getG4MContext().getApplication().setStatus(
                    this.getPropertiesController().getMessage("InformationSelectAttributeMapping"));
            return;
        }

        // Stop current cell editing
        if (mappingsTable.isEditing()) {
            mappingsTable.getCellEditor().stopCellEditing();
        }

        // Get attribute delimited string
        TableModel model = mappingsTable.getModel();
        String mapping = (String) model.getValueAt(mappedAttributesSelectedRow, 3);
        if (mapping == null) {
            return;
        }

        int i;
        char c;

        // Remove the last attribute
        int index = mapping.lastIndexOf("#");

        // Verify if attribute sign exist in the string
        if (index >= 0) {

            //Retrieve last identifier (performed right after # char)
            i = index;
            // A '-' is accepted inside the identifier, so in "#5-2" all of "5-2" counts as the
            // identifier and the mapping becomes empty.
            String accepted_chars = "-0123456789";
            while (true) {
                i++;
                if (!(i < mapping.length() && accepted_chars.indexOf(mapping.charAt(i)) >= 0)) {
                    break;
                }
            }

            // Here i points at the first character after the identifier. When the term is not at
            // the end, that character is dropped with it, so "#3*2+#5*10" becomes "#3*2+10".
            if (i < mapping.length()) {
                //If the identifier is not the last string expression delete and also the operator
                mapping = mapping.substring(0, index) + mapping.substring(i + 1);
            } else {
                //Otherwise delete just the identifier
                mapping = mapping.substring(0, index);
            }

        }

        //Retrieve last operator
        i = mapping.length();
        // offset stays 0 when every character is whitespace or an operator, which empties the
        // mapping. An empty mapping skips the loop and is stored unchanged.
        int offset = 0;
        String accepted_chars = "+-*/";

        //Retrieve operator
        while (i > 0) {
            i--;
            c = mapping.charAt(i);
            if (!(Character.isWhitespace(c) || accepted_chars.indexOf(c) >= 0)) {
                offset = i + 1;
                break;
            }
        }

        //Delete trailing operators and whitespace
        if (0 <= offset && offset < mapping.length()) {
            // When offset equals the length there is nothing trailing to cut and the string is
            // kept.
            mapping = mapping.substring(0, offset);
        }

        // Store attribute updated string
        model.setValueAt(mapping, mappedAttributesSelectedRow, 3);

    }// removeMapping

    /**
     * Query the GCS service in order to get the connection type attributes 
     * corresponding to <connectionTypeName> 
     * 
     * @param connectionTypeName The connection type name to retrieve the attributes of
     * 
     * @return the mapped attributes of the connection type name
     */
    public Object[][] getMappedAttributes(String connectionTypeName) {
        // Returns null when the name is "" or unknown. Rows have four slots but the mapping slot
        // stays null, which addMapping treats as an empty mapping. The name and criteria arrays
        // are read up to the length of att_ids.
        Debug.println("GCS", "CPDController.getMappedAttributes( " + connectionTypeName + " )");

        GCSConnectionType connectionTypes = null;
        int[] att_ids = null;
        String[] att_names = null, comp_criterias = null;

        connectionTypes = CTController.getConnectionTypeByName(connectionTypeName);
        if (connectionTypes == null || connectionTypeName.equals("")) {
            Debug.println("GCS", "CPDController.getMappedAttributes( " + connectionTypeName + " ):  ");
            Debug.println("GCS", this.getPropertiesController().getMessage("ErrorCannotGetConnectionType") + " >"
                    + connectionTypeName + "<.");

            return null;
        }

        att_ids = connectionTypes.getAttIds();
        att_names = connectionTypes.getAttNames();
        comp_criterias = connectionTypes.getCompCriteria();

        Object[][] attributes = new Object[att_ids.length][];
        Object rowData[] = null;
        for (int i = 0; i < att_ids.length; i++) {
            rowData = new Object[4];
            rowData[0] = String.valueOf(att_ids[i]);
            rowData[1] = att_names[i];
            rowData[2] = comp_criterias[i];

            attributes[i] = rowData;
        }

        return attributes;

    }

    /**
     * Gets the icon corresponding to the given icon name from the registry
     */
    public ImageIcon getIcon(String iconName) {
        // The registry key is "ICAGCSCPD" + name + ".ICON", e.g. "ICAGCSCPDShapePlug.ICON". The
        // description holds the code from getIconValue ("1" or "2"), so each icon carries the
        // value it stands for. If the registry returns no icon, setDescription throws a
        // NullPointerException.
        Debug.println("GCS", "CPDController.getIcon( " + iconName + " )");

        String key = "ICAGCSCPD" + iconName + ".ICON";
        ImageIcon icon = getPanel().getG4MContext().getRegistry().getImageIcon(key);
        icon.setDescription(this.getIconValue(iconName));

        return icon;

    }

    /**
     * Gets the shape icon corresponding to the given value
     */
    public static ImageIcon getShapeIconFromValue(String value) {

        // Only "1" (plug) and "2" (socket) give an icon; null or any other value gives null.
        Debug.println("GCS", "CPDController.getShapeIconFromValue( " + value + " )");

        ImageIcon icon = (ImageIcon) null;

        if (value == null) {
            return icon;
        } else if (value.equals("1")) {
            //Return plug
            icon = (ImageIcon) m_Icons.get("ShapePlug");
        } else if (value.equals("2")) {
            //Return socket
            icon = (ImageIcon) m_Icons.get("ShapeSocket");
        }// if

        return icon;
    }

    /**
     * Gets the direction icon corresponding to the given value
     */
    public static ImageIcon getDirectionIconFromValue(String value) {

        // Only "1" (up) and "2" (down) give an icon; null or any other value gives null.
        Debug.println("GCS", "CPDController.getDirectionIconFromValue( " + value + " )");

        ImageIcon icon = (ImageIcon) null;

        if (value == null) {
            return icon;
        } else if (value.equals("1")) {
            //Return Up
            icon = (ImageIcon) m_Icons.get("DirectionUp");
        } else if (value.equals("2")) {
            //Return Down            
            icon = (ImageIcon) m_Icons.get("DirectionDown");
        }// if

        return icon;
    }

    /**
     * Gets the shape name corresponding to the given value
     */
    public String getShapeNameFromValue(String value) {

        // Uses the same codes as the shape icons; null or unknown values give null.
        Debug.println("GCS", "CPDController.getShapeNameFromValue( " + value + " )");

        String name = null;

        if (value == null) {
            return name;
        } else if (value.equals("1")) {
            //Return plug
            name = this.getPropertiesController().getName("ShapePlug");
        } else if (value.equals("2")) {
            //Return socket
            name = this.getPropertiesController().getName("ShapeSocket");
        }// if

        return name;
    }// getShapeNameFromValue

    /**
     * Gets the direction name corresponding to the given value
     */
    public String getDirectionNameFromValue(String value) {

        // Uses the same codes as the direction icons; null or unknown values give null.
        Debug.println("GCS", "CPDController.getDirectionNameFromValue( " + value + " )");

        String name = null;

        if (value == null) {
            return name;
        } else if (value.equals("1")) {
            //Return Up
            name = this.getPropertiesController().getName("DirectionUpwards");
        } else if (value.equals("2")) {
            //Return Down            
            name = this.getPropertiesController().getName("DirectionDownwards");
        }// if

        return name;
    }// getDirectionNameFromValue

    /**
     * Gets the icon value corresponding to the given icon name
     */
    public String getIconValue(String iconName) {

        // Direction and shape share the codes "1" and "2", so a code alone does not tell which
        // kind it is. Unknown names give null.
        Debug.println("GCS", "CPDController.getIconValue( " + iconName + " )");

        if (iconName.equals("DirectionUp")) {
            return "1";
        } else if (iconName.equals("DirectionDown")) {
            return "2";
        } else if (iconName.equals("ShapePlug")) {
            return "1";
        } else if (iconName.equals("ShapeSocket")) {
            return "2";
        } else {
            return null;
        }

    }

    /**
     * Update the connection points of the current displayed CPD
     */
    public void updateCpsForCpd() {

        // Does nothing without a current CPD. Only YES runs the update; NO or closing the dialog
        // does not.
        Debug.println("GCS", "CPDController.updateCpsForCpd()");

        if (m_CurrentCPD == null) {
            return;
        }

        try {
            Registry registry = this.getPanel().getG4MContext().getRegistry();
            int response = JOptionPane
                    .showConfirmDialog(
                            null,
                            registry
                                    .getString(
                                            "icsGCSUpdateCPDConfirmSelected.NAME",
                                            "!!!Do you really want to update the selected GCS connection point definition?\nThis operation may take longer depending on the amount of data to be updated."),
                            registry.getString("icsGCSUpdateConfirm.TITLE", "!!!Update Confirmation"),
                            JOptionPane.YES_NO_OPTION);
            // Only update when the user clicked YES
            if (response == JOptionPane.YES_OPTION) {
                m_CurrentCPD.update();
            }// if
        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
        }

    }// updateCpsForCpd

    /**
     * Update the connection points of all CPDs of the current class
     */
    public void updateCpsForClass() {

        // Confirmation is asked once for the whole class. A failing update is posted and the next
        // CPD is still updated.
        Debug.println("GCS", "CPDController.updateCpsForClass()");

        ListIterator iterator = m_CPDs.listIterator();
        GCSConnectionPointDefinition cpd = null;

        Registry registry = this.getPanel().getG4MContext().getRegistry();
        int response = JOptionPane
                .showConfirmDialog(
                        null,
                        registry
                                .getString(
                                        "icsGCSUpdateCPDConfirmAll.NAME",
                                        "!!!Do you really want to update all GCS connection point definitions of the selected class?\nThis operation may take longer depending on the amount of data to be updated."),
                        registry.getString("icsGCSUpdateConfirm.TITLE", "!!!Update Confirmation"),
                        JOptionPane.YES_NO_OPTION);
        // if the user did not click YES, just ignore and return
        if (response != JOptionPane.YES_OPTION) {
            return;
        }// if

        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            try {
                cpd.update();
            } catch (Exception e) {
                MessageBox.post(e);
                if (Debug.isOn("GCS")) {
                    e.printStackTrace();
                }
            }

        }

    }// updateCpsForClass

    /**
     * Generate a report with connection point definition information
     */
    public void cpdReportForClass() {
        // Builds the whole report as one String and shows it in a print dialog. It has a header
        // with class id, name and CPD count, then one summary line per CPD, then one detail block
        // per CPD.
        Debug.println("GCS", "CPDController.cpdReportForClass()");

        ICSAdminClass icAdminClass = this.getCurrentClass();

        String classId = icAdminClass.askClassId();
        String className = icAdminClass.getName();
        String report = getPropertiesController().getName("ReportSelectedClass");
        String newLine = "\n";

        // Report file header
        report += ":  ";
        report += classId;
        report += " (";
        report += className;
        report += ")";
        report += newLine;
        report += newLine;
        report += getPropertiesController().getName("ReportNumberOfAssociatedCPDs");
        report += ":  ";
        report += m_CPDs.size();
        report += newLine;

        // Add CPD summary
        report += reportCpds();
        report += newLine;

        // Add CPD details
        report += reportCpdsDetails();

        String windowTitle = this.getPropertiesController().getTitle("Report");

        // Open a print window
        new TextPrintDialog(report, windowTitle).show();

    }// cpdReportForClass

    /**
     * Creates report header with important info
     */
    public String reportCpds() {

        Debug.println("GCS", "CPDController.reportCpds()");

        String text = new String();
        String newLine = "\n";
        String tab = "\t";
        String tab2 = "\t\t";

        text += newLine;
        text += getPropertiesController().getName("ReportColumnIndex");
        text += tab;
        text += getPropertiesController().getName("ReportColumnConnectionType");
        text += tab;
        text += getPropertiesController().getName("ReportColumnDirection");
        text += tab2;
        text += getPropertiesController().getName("ReportColumnShape");
        text += tab;
        text += getPropertiesController().getName("ReportColumnQuantity");
        text += tab;
        text += getPropertiesController().getName("ReportColumnNumberOfCPs");
        text += tab;
        text += getPropertiesController().getName("ReportColumnNumberOfICOs");
        text += newLine;
        text += newLine;

        // Add each CPD data
        ListIterator iterator = m_CPDs.listIterator();
        GCSConnectionPointDefinition cpd = null;
        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            text += reportCpd(cpd);
        }

        return text;
    }// reportCpds

    /**
     * Formats all CPDs data in a report friendly format
     */
    public String reportCpdsDetails() {

        Debug.println("GCS", "CPDController.reportCpdsDetails()");

        String text = new String();

        // Add each CPD data
        ListIterator iterator = m_CPDs.listIterator();
        GCSConnectionPointDefinition cpd = null;
        while ( iterator.hasNext() ) {
            cpd = (GCSConnectionPointDefinition) iterator.next();
            text += reportCpdDetails(cpd);
        }

        return text;
    }// reportCpdsDetails

    /**
     * Formats data from single CPD in a report friendly format
     * 
     * @param cpd CPD to get the data
     */
    public String reportCpd(GCSConnectionPointDefinition cpd) {

        Debug.println("GCS", "CPDController.reportCpd()");

        String text = new String();
        String newLine = "\n";
        String tab = "\t";
        String tab2 = "\t\t";

        // On an exception the error is posted and the text built so far is returned, so the report
        // goes on with the next CPD.
        try {

            text += cpd.getCPDIndex();
            text += tab;
            text += this.getCTController().getConnectionTypeNameByUid(cpd.getCTUid());
            text += tab2;
            text += this.getDirectionNameFromValue(cpd.getDirection());
            text += tab2;
            text += this.getShapeNameFromValue(cpd.getShape());
            text += tab;
            text += cpd.getCPQuantity();
            text += tab;
            text += cpd.askCPs().length;
            text += tab;
            text += cpd.askICOs().length;
            text += newLine;

        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
        }

        return text;
    }// reportCpd

    /**
     * Get data from single CPD in a report friendly format
     * 
     * @param cpd CPD to report the data
     */
    public String reportCpdDetails(GCSConnectionPointDefinition cpd) {

        Debug.println("GCS", "CPDController.reportCpdDetails()");

        String text = new String();
        String newLine = "\n";
        String tab = "\t";
        String tab2 = "\t\t";

        try {

            text += newLine;
            text += getPropertiesController().getName("ReportCpdIndex");
            text += ":";
            text += tab2;
            text += cpd.getCPDIndex();
            text += newLine;
            text += getPropertiesController().getName("ReportConnectionTypeName");
            text += ":";
            text += tab;
            text += this.getCTController().getConnectionTypeNameByUid(cpd.getCTUid());
            text += newLine;
            text += getPropertiesController().getName("ReportDirection");
            text += ":";
            text += tab2;
            text += this.getDirectionNameFromValue(cpd.getDirection());
            text += newLine;
            text += getPropertiesController().getName("ReportShape");
            text += ":";
            text += tab2;
            text += this.getShapeNameFromValue(cpd.getShape());
            text += newLine;
            text += getPropertiesController().getName("ReportCpQuantity");
            text += ":";
            text += tab2;
            text += cpd.getCPQuantity();
            text += newLine;
            text += newLine;
            text += getPropertiesController().getName("ReportUniqueId");
            text += ":";
            text += tab2;
            text += cpd.getCPDUid();
            text += newLine;
            text += getPropertiesController().getName("ReportConnectionTypeUid");
            text += ":";
            text += tab;
            text += cpd.getCTUid();
            text += newLine;
            text += newLine;
            text += getPropertiesController().getName("ReportNumberOfAssociatedConnectionPoints");
            text += ":";
            text += tab;
            text += cpd.askCPs().length;
            text += newLine;
            text += getPropertiesController().getName("ReportNumberOfComponentsUsingCpd");
            text += ":";
            text += tab2;
            text += cpd.askICOs().length;
            text += newLine;
            text += newLine;

            // CPD mappings
            text += getPropertiesController().getName("ReportMappings");
            text += ":";
            text += newLine;
            text += reportCpdMappings(cpd);
            text += newLine;

            // Associated CPs
            text += getPropertiesController().getName("ReportConnectionPointsUsingCpd");
            text += ":";
            text += newLine;
            text += newLine;
            text += formatStringArray(cpd.askCPs());
            text += newLine;

            // Associated ICOs
            text += getPropertiesController().getName("ReportComponentsUsingCpd");
            text += ":";
            text += newLine;
            text += newLine;
            text += formatStringArray(cpd.askICOs());
            text += newLine;
        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
        }

        return text;
    }// reportCpdDetails

    /**
     * Formatts data from single CPD mapping in a report friendly format
     * 
     * @param cpd CPD to get the data
     */
    public String reportCpdMappings(GCSConnectionPointDefinition cpd) {

        Debug.println("GCS", "CPDController.reportCpdMappings()");

        String text = new String();
        String newLine = "\n";
        String tab = "\t";

        try {

            int[] attr_ids = cpd.getAttributeIds();
            String[] mappings = cpd.getAttributeMappings();
            int nAttrIds = attr_ids.length;
            int nMappings = mappings.length;

            //Add the number of mappings
            text += newLine;
            text += getPropertiesController().getName("ReportNumberOfAttributes");
            text += ":";
            text += tab;
            text += nAttrIds;
            text += newLine;
            text += getPropertiesController().getName("ReportNumberOfMappings");
            text += ":";
            text += tab;
            text += nMappings;
            text += newLine;
            text += newLine;

            // On a count mismatch, only the counts and the error message are written, no
            // id/mapping pairs. Null arrays throw; the error is posted and the text so far is
            // returned.
            if (nMappings != nAttrIds) {
                // Number of mapped attributes doesn't match the number of given mappings
                text += getPropertiesController().getMessage("ErrorAttributesAndMappingsMismatch");
                text += newLine;
                return text;
            }// if

            // Add the head and the mapped attribute to each mapping
            text += getPropertiesController().getName("ReportAttributeId");
            text += tab;
            text += getPropertiesController().getName("ReportMappingString");
            text += newLine;
            for (int i = 0; i < nMappings; i++) {
                text += attr_ids[i];
                text += tab;
                text += mappings[i];
                text += newLine;
            }// for i

        } catch (Exception e) {
            MessageBox.post(e);
            if (Debug.isOn("GCS")) {
                e.printStackTrace();
            }
        }

        return text;
    }// reportCpdMappings

    /**
     * Formats array of <class>String</class> in a report friendly format
     * 
     * @param array Array of <class>String</class> to be formatted
     * @return The string representing the array
     */
    public String formatStringArray(String[] array) {
        Debug.println("GCS", "CPDController.formatStringArray( " + array + " )");
        String text = new String();
        String newLine = "\n";

        // Writes one element per line; an empty array gives "".
        for (int i = 0; i < array.length; i++) {
            text += array[i];
            text += newLine;
        }// for i

        return text;
    }// formatStringArray

}
