package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplicationMenuBar;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplicationToolBar;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

public class eIntegratorApplicationPanel extends JPanel implements
    PropertyChangeListener, InterfaceAIFComponentEventListener
{
    private ExternalDsConnection currentConnection = null;
    private JTable dataTable = null;
    private DefaultTableModel tableModel;
    private int loadLimit = 30;
    private JButton saveButton = null;
    private JButton importButton = null;
    private IMANSession session = null;
    private Registry registry = null;
    private String formStorageClassName = null;
    private int[] selColumnIndexes;
    AIFDesktop desktop = null;
    private String theSelectedTypeName = null;
    private IMANComponentFormType theSelectedFormType = null;
    private eIntFormTypeNode theSelectedFormNode = null;
    private boolean theCreateNewType = false;
    private String theNewTypeName = null;
    private String theSavedQueryName = null;
    private Vector dataSourceV = null;
    private eIntFormTypeTree formTypeTree = null;
    private DataSourceTree dataSourceTree = null;
    private boolean formMappingIsActive = true;
    private formMappingTable formMapTable = null;
    private itemMappingTable itemMapTable = null;
    private EintAdminApplicationToolBar toolBar = null;
    private EintAdminApplicationMenuBar menuBar = null;
    private JToggleButton eIntFormTreeButton = null;
    private JRadioButton persistentRB;
    private boolean updateOnSaveFlag = false;
    private boolean processAllFlag = false;
    private boolean newObjectFlag = true;
    private boolean copyToClipboard = true;
    private boolean validLicense = false;
    private boolean isDBA = true;
    private boolean omPanelIsVisible = false;

    private void setFormData(IMANComponentForm theForm, int selectedRow, Vector columnNames) throws Exception
    {
        try
        {
            IMANFormProperty formProperties[] = theForm.getAllFormProperties();
            int len = columnNames.size();
            for (int i=0; i<len; i++)
            {
                String name = (String) columnNames.elementAt(i);
                // selColumnIndexes runs parallel to columnNames, so it must have at least as many
                // entries. A negative entry marks a column that is not written.
                int columnIndex = this.selColumnIndexes[i];
                // the object name is not set from the table
                if (name.equalsIgnoreCase("object_name")) continue;
                if (name.equalsIgnoreCase("object_desc")) {
                    // write the description directly
                    if (columnIndex>=0) {
                        String val = (String) this.tableModel.getValueAt(selectedRow, columnIndex);
                        if (val!=null)
                            theForm.setProperty("object_desc", val);
                    }
                    continue;
                }
                
                // skip non-writable columns
                if (columnIndex<0) continue;
                // skip null or empty data
                String val = (String) this.tableModel.getValueAt(selectedRow, columnIndex);
                if (val!=null && val.length()>0)
                {
                    // The first form property whose name matches, ignoring case, takes the value.
                    // Only an IMANException from setPropertyData is dropped; a parse failure on a
                    // numeric value still ends the whole form.
                    for (int j=0; j<formProperties.length; j++)
                    {
                        if (name.equalsIgnoreCase(formProperties[j].getPropertyName())) {
                            try
                            {
                                setPropertyData(val, columnIndex, formStorageClassName, formProperties[j]);
                            } catch (IMANException ie)
                            {
                                // give up on this property
                                break;
                            }
                            break;
                        }
                    } // for
                }
            } // for
            // All collected values are written to the form in one call after the loop. Nothing is
            // written if an exception left the loop early.
            theForm.setIMANProperties(formProperties);
        } catch (IMANException me)
        {
            throw new Exception(me.getDetailsMessage());
        }
    } // setFormData
    
    /** Set a property value in a form from its string form
     *
     * @param value must be a String object in all cases
     */
    private void setPropertyData(String value, int columnIndex, String classname, IMANProperty theProperty) throws Exception
    {
        try
        {
            // Type codes not listed fall to default and leave the property unchanged without an
            // error. Number parsing throws NumberFormatException, which the IMANException catch
            // below does not handle.
            switch (theProperty.getDescriptor().getType())
            {
                case 1:
                case 8:
                    theProperty.setStringValueData(value);
                    break;
                case 2:
                    theProperty.setDateValueData(IMANDateEncoder.getDate(value));
                    break;
                case 3:
                    theProperty.setDoubleValueData(Double.parseDouble(value));
                    break;
                case 4:
                    theProperty.setFloatValueData(Float.parseFloat(value));
                    break;
                case 5:
                    theProperty.setIntValueData(Integer.parseInt(value));
                    break;
                case 7:
                    theProperty.setShortValueData(Short.parseShort(value));
                    break;
                default:
                    break;
            } // switch
        } catch (IMANException me)
        {
            throw new Exception(me.getDetailsMessage());
        }
    } // setPropertyData
    
    /** 
     * Make sure actual ODBC connection is closed
     */
    public void closeODBCConnection()
    {
        try
        {
            // The query connection is cleared before the data source connection is closed.
            clearQueryConnection();
            if (currentConnection!=null)
            {
                currentConnection.close();
                // The field is nulled after closing, so a later call skips the close.
                currentConnection = null;
            }
        } catch (SQLException se) 
        {
            MessageBox.post(desktop, se.getMessage(), 
                            registry.getString("messageBox.TITLE"), 2);
        }
    }

    /** Flag controlling whether to update on save.
     */
    public void updateMappingOptions(boolean flag)
    {
        updateOnSaveFlag = flag;
    }

    /** Flags controlling whether to process all rows, create new
     * objects, and/or copy results into clipboard, plus the load limit.
     */
    public void updateImportOptions(boolean allFlag, boolean newFlag, boolean copyFlag, String limit)
    {
        processAllFlag = allFlag;
        newObjectFlag = newFlag;
        copyToClipboard = copyFlag;
        // The three flags are set before the limit is parsed. A null or non-numeric limit throws
        // here with the flags already changed and loadLimit unchanged.
        this.loadLimit = new Integer(limit).intValue();
        
        // update the Import button
        if (!this.validLicense) return;
        
        // When processing all rows, any row in the table enables Import. Otherwise at least one
        // row must be selected. Both cases need isDBA.
        if (processAllFlag)
            importButton.setEnabled(isDBA && (dataTable!=null && dataTable.getRowCount()>0));
        else
            importButton.setEnabled(isDBA && (dataTable!=null && dataTable.getSelectedRowCount()>0));
    }

    // Toggle eIntegrator menu/button
    public void madeVisible(boolean b)
    {
        // notify whether it's currently visible
        this.omPanelIsVisible = b;
        
        // toolBar and menuBar could be updated even if no license
        toolBar.setAppButtonVisible(b, this.validLicense);
        menuBar.setAppMenuVisible(b);
        
        // perform refresh when activated
        if (b)
        {
            dataSourceTree.populateTree();
            
            // The form type tree is filled through its toggle button only once, when licensed, not
            // yet populated and not already selected.
            if (this.validLicense &&
                !formTypeTree.askIsPopulated() &&
                !this.eIntFormTreeButton.isSelected())
                this.eIntFormTreeButton.doClick();
        }
    }
    
    public void setIsDBA(boolean b)
    {
        this.isDBA = b;
        
        // validate Save/Reset button visibility
        if (saveButton!=null)
            validateSaveButtons();
        
        // update MenuBar/ToolBar
        getMenuBar(true);
        getToolBar();
        
        // validate FormType tree rendering
        if (this.formTypeTree!=null)
            this.formTypeTree.setIsDBA(this.isDBA);
    }
    
    /**
     * The bars are fetched again only when the given bar is not the one already held.
     */
    public void setApplicationMenuBar(JMenuBar menuBar)
    {
        // validate whether it's new or belongs to OM...
        if (this.menuBar!=menuBar)
            getMenuBar(true);
    }
    
    public void setApplicationToolBar(JToolBar toolBar)
    {
        // validate whether it's new or belongs to OM...
        if (this.toolBar!=toolBar)
            getToolBar();
    }
    
    private void processSaveMapping()
    {
        // validate if Query Name not available for MappingInfo
        if (theSavedQueryName==null || theSavedQueryName.length()<=0)
        {
            MessageBox.post(desktop, registry.getString("missingQueryName.MSG"), registry.getString("messageBox.TITLE"), 3);
            return;
        }

        // validate if FormType is not selected for MappingInfo
        if (this.theSelectedFormNode==null)
        {
            String msg = registry.getString("noFormTypeSelection.MSG");
            MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), 3);
            return;
        }
        
        // user has to edit the object mapping for which they made the edit
        if (this.theSelectedFormNode.mappingObjects!=null &&
            this.theSelectedFormNode.mappingObjects.length>0)
        {
            String msg = registry.getString("editObjectMapping.MSG");
            MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), 3);
            return;
        }
        
        // user has to map Object Key(s)
        Vector theKeyTypes = new Vector();
        Vector theKeyColumns = new Vector();
        Vector theKeyNames = new Vector();
        this.formMapTable.getKeyMappingInfo(theKeyNames, theKeyTypes, theKeyColumns);
        // At least one key column must be mapped before anything else is checked.
        if (theKeyColumns.size()==0)
        {
            String msg = registry.getString("noKeySelection.MSG");
            MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), 3);
            return;
        }
        
        // check the rest of the mapping
        Vector theWarnings = new Vector();
        // If any of bits 8, 0x10 or 0x20 is set, the save stops here without a message in this
        // method.
        int whatMissing = this.checkMapping(theWarnings);
        
        // required mapping missing
        if ((whatMissing&8)>0 ||
            (whatMissing&0x10)>0 ||
            (whatMissing&0x20)>0)
        {
            return;
        }

        // warning
        String [] msgs = getWarningMsgs(whatMissing, theWarnings);
        // A non-empty result must have at least two entries. The first gets the continue question
        // appended and the second is passed as the dialog's other text.
        if (msgs.length>0)
        {
            msgs[0] += 
                System.getProperty("line.separator") +
                registry.getString("saveMappingContinue.MSG", "Do you really want to continue ?");
            // Any dialog result other than 2 cancels the save.
            if (ConfirmationDialog.post(this.desktop,
                                        registry.getString("saveMappingConfimation.TITLE"),
                                        msgs[0], msgs[1], null) != 2)
            {
                return;
            }
        }

        // stop any tree/table editing if still happening
        formTypeTree.stopEditing();
        if (formMappingIsActive)
            formMapTable.stopEditing();
        else
            itemMapTable.stopEditing();

        // do operation in background queue
        AbstractAIFOperation job =
            new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        String statusMsg =
                            registry.getString("saveMapping.MSG", "Save Mapping info...");
                        session.setStatus(statusMsg);
                        
                        // create the actual form type and storage class
                        if (theCreateNewType)
                        {
                            defineNewFormType();
                        }

                        // save the mapping information
                        saveMappingInfo();
                    } catch (Exception e) {
                        String errorMsg = e.getMessage();
                        MessageBox.post(desktop, 
                                        errorMsg!=null ? errorMsg : e.toString(), 
                                        registry.getString("messageBox.TITLE"),
                                        3);
                    }
                    
                    // The cursor and status are reset after the catch, so this runs whether the
                    // save succeeded or failed.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setReadyStatus();
                }
            };        
        session.queueOperation(job);
    } // processSaveMapping
        
    private void defineNewFormType() throws Exception
    {
        if (Debug.isOn("eint"))
            Debug.println("defineNewFormType() for ["+theNewTypeName+"]");
        
        // if already exist, skip this step
        IMANComponentType type = null;
        try
        {
            type = session.getTypeComponent(theNewTypeName);
            // Found existing type
            if (type!=null) {
                if (Debug.isOn("eint"))
                    Debug.println("Find existing "+type.getClass().getName()+
                                    " ["+type+"]");
                return;
            }
        } catch (IMANException ie)
        {
            // Error 39014 is let through so the new type gets created. Any other lookup error is
            // rethrown.
            if (ie.getErrorCode() != 39014) {
                Debug.printStackTrace(ie);
                throw new Exception(ie.getDetailsMessage());
            }
        }

        // An empty type name creates nothing and reports no error.
        if (theNewTypeName.length()>0)
        {
            // create the storage class for this given type
            type = session.getTypeComponent("Form");
            IMANComponentFormType theFormType = (IMANComponentFormType) type;
            
            // The storage class name must be unique. 
            String typePrefix = theNewTypeName;
            long theTimestamp = (new Date()).getTime();
            // The storage class name is cut to 13 characters of type name, plus "FD_", plus the
            // millisecond timestamp, then to 27 in all. With a 13-digit timestamp,
            // "LongFormTypeName" gives "LongFormTypeN" + "FD_" + 13 digits = 29 characters, so the
            // last two digits are dropped and names stay distinct only across calls at least 100
            // ms apart.
            final int maxPrefixLength = 13;
            if (typePrefix.length()>maxPrefixLength)
                typePrefix = typePrefix.substring(0, maxPrefixLength);
            String storageClassName = typePrefix + "FD_" + theTimestamp;
            // do sanity check
            final int maxLen = 27;
            if (storageClassName.length()>maxLen)
                storageClassName = storageClassName.substring(0, maxLen);
            
            if (Debug.isOn("eint"))
                Debug.println("Creating StorageClass ["+storageClassName+
                              "] for new Form type ["+theNewTypeName+"]");

            // The new storage class is created as a subclass of ForeignData.
            IMANClass foreignDataClass = session.getClassService().find("ForeignData");
            IMANClass newStorageClass = null;
            try
            {
                if (this.persistentRB.isSelected())
                {
                    // map attributes to external columns
                    Vector theKeyNames = new Vector();
                    Vector theConnectionTypes = new Vector();
                    Vector theConnectionNames = new Vector();
                    Vector theKeyColumns = new Vector();
                    this.formMapTable.getFormMappingInfo(theKeyNames, theConnectionTypes, theConnectionNames, theKeyColumns);
                    
                    newStorageClass = definePersistentClass(storageClassName,
                                                            foreignDataClass, 
                                                            theKeyNames,
                                                            theConnectionTypes, 
                                                            theConnectionNames, 
                                                            theKeyColumns);
                } else
                {
                    newStorageClass = foreignDataClass.createSubClass(storageClassName);
                }
                if (Debug.isOn("eint"))
                    Debug.println("Created StorageClass ["+newStorageClass+"] for new Form type ["+theNewTypeName+"]");
            } catch (IMANException ie)
            {
                String errMsg = registry.getString("storageClassFailure.MSG", "Failed to create storage class:");
                if (Debug.isOn("eint")) Debug.printStackTrace(ie);
                throw new Exception(errMsg+" "+storageClassName+"; "+ie.getDetailsMessage());
            }

            // The form type is created, and the selected-type fields updated, only when a storage
            // class came back. Those fields stay unchanged if creation fails.
            if (newStorageClass != null)
            {
                try
                {
                    if (Debug.isOn("eint"))
                        Debug.println("Creating new Form type ["+theNewTypeName+"]");

                    IMANComponentFormType newFormType = theFormType.createType(theNewTypeName, "", storageClassName);
                    if (Debug.isOn("eint"))
                        Debug.println("Created new Form type ["+newFormType+"]");
                    // also update the selected form type data
                    theSelectedTypeName = theNewTypeName;
                    theSelectedFormType = newFormType;
                    formStorageClassName = storageClassName;
                } catch (IMANException ie)
                {
                    String errMsg = registry.getString("storageClassFailure.MSG", "Failed to create storage class:");
                    Debug.printStackTrace(ie);
                    throw new Exception(errMsg+" "+storageClassName+"; "+ie.getDetailsMessage());
                }
            }
        }
    } // defineNewFormType
    
    private EintDataSource findDataSource(String theSelectedConnection)
    {
        // The first data source that matches wins. The method returns null when none matches.
        int len = dataSourceV.size();
        for (int i=0; i<len; i++)
        {
            EintDataSource ds = (EintDataSource) dataSourceV.elementAt(i);
            if (ds.isDataSource(theSelectedConnection))
                return ds;
        }
        return null;
    }
    
    // define a Persistent storage class based on column mappings
    private IMANClass definePersistentClass(String storageClassName,
                                            IMANClass superClass, 
                                            Vector theKeyNames,
                                            Vector theConnectionTypes, 
                                            Vector theConnectionNames, 
                                            Vector theKeyColumns) throws IMANException
    {
        int hiddenObjCount = 0;
        // The object_name and object_desc keys are not made into storage attributes. They are
        // counted here so the arrays below have one slot per real attribute: keys [object_name,
        // PART_NO, QTY] give 2 slots.
        for (int i=0; i<theKeyColumns.size(); i++)
        {
            String keyName = (String) theKeyNames.elementAt(i);
            if (keyName.equalsIgnoreCase("object_name"))
                hiddenObjCount++;
            else if (keyName.equalsIgnoreCase("object_desc"))
                hiddenObjCount++;
        }
        
        // process dynamic length array for each attribute
        int nPropsCount = theKeyNames.size() - hiddenObjCount;
        String[] attrNames = new String[nPropsCount];
        int[] attrTypes = new int[nPropsCount];
        int[] attrLengths = new int[nPropsCount];
        IMANClass[] attrClasses = new IMANClass[nPropsCount];
        int[] attrFlags = new int[nPropsCount];
        int[] attrQualifiers = new int[nPropsCount];
        String[] attrDefaults = new String[nPropsCount];
        String[] attrLOVs = new String[nPropsCount];
        String[] attrPrivLOVs = new String[nPropsCount];

        EintDataSource currDataSource=null;
        // count is the next free array slot. It advances only for kept keys, so after the loop it
        // equals nPropsCount.
        int count = 0;
        // The loop runs over theKeyColumns but reads theKeyNames, theConnectionTypes and
        // theConnectionNames at the same index, so all four vectors must be the same length and in
        // the same order.
        for (int i=0; i<theKeyColumns.size(); i++)
        {
            String keyName = (String) theKeyNames.elementAt(i);
            if (keyName.equalsIgnoreCase("object_name"))
                continue;
            if (keyName.equalsIgnoreCase("object_desc"))
                continue;
            
            String keyColName = (String) theKeyColumns.elementAt(i);
            String keyType = (String) theConnectionTypes.elementAt(i);
            String keyTbl = (String) theConnectionNames.elementAt(i);
            
            // optimize for data source
            if ((currDataSource==null) || 
                (((i-1)<0) || !(keyType.equalsIgnoreCase((String)theConnectionTypes.elementAt(i-1)))))
                currDataSource = findDataSource(keyType);

            int tblIndex = currDataSource.findTableIndex(keyTbl);
            int colIndex = currDataSource.findTableColumnNameIndex(tblIndex, keyColName);
            int theSqlType = currDataSource.findTableColumnType(tblIndex, colIndex);
            int colSize = currDataSource.findTableColumnLength(tblIndex, colIndex);

            // map to IMAN data type
            switch (theSqlType)
            {
                case Types.BIT:
                    attrTypes[count] = 2006;
                    attrLengths[count] = 0;
                    break;
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.SMALLINT:
                    attrTypes[count] = 2005;
                    attrLengths[count] = 0;
                    break;
                case Types.LONGVARCHAR:
                case Types.CHAR:
                case Types.VARCHAR:
                    attrTypes[count] = 2008;
                    attrLengths[count] = colSize;
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    attrTypes[count] = 2003;
                    attrLengths[count] = 0;
                    break;
                case 9:     // older date code
                case 11:    // older timestamp code
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    attrTypes[count] = 2002;
                    attrLengths[count] = 0;
                    break;
                default:
                    // treat unsupported types as String
                    attrTypes[count] = 2008;
                    attrLengths[count] = 240;
                    break;
            }

            // initialize the IMANProperty properties for persistent storage
            attrNames[count] = keyName;
            // Every attribute gets the same flag, qualifier, empty default and empty LOV values.
            // attrClasses stays all null.
            attrFlags[count] = 1;
            attrQualifiers[count] = 832;
            attrDefaults[count] = "";
            attrLOVs[count] = attrPrivLOVs[count] = "";
            // keep track of index
            count++;
        } // for

        IMANClass myNewClass = superClass.createSubClassWithAttrs(
            storageClassName, attrNames, attrTypes, attrLengths,
            attrClasses, attrFlags, attrQualifiers, attrDefaults,
            attrLOVs, attrPrivLOVs );
            
        return myNewClass;
    } // definePersistentClass
    
} // eIntegratorApplicationPanel
