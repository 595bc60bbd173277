package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintom.dialogs.SQLDialog;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalAttribute;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMappedProperty;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class eIntegratorApplicationPanel extends JPanel implements PropertyChangeListener, InterfaceAIFComponentEventListener
{
    private ExternalDsConnection currentConnection = null;

    private ExternalDsMetaData currentMetaData = null;

    private String processedSQL = null;

    private String savedSQL = null;

    private JTable dataTable = null;

    private JButton deleteButton = null;

    private JButton saveButton = null;

    private JButton clearMappingButton = null;
    
    private JButton importButton = null;

    private IMANSession session = null;

    private Registry registry = null;

    private String formStorageClassName = null;

    AIFDesktop desktop = null;

    private String theSelectedTypeName = null;

    private IMANComponentFormType theSelectedFormType = null;

    private eIntFormTypeNode theSelectedFormNode = null;

    private IMANComponentObjectMapping theSelectedObjectMapping = null;

    private int objectMappingCount = 0;

    private boolean theCreateNewType = false;

    private String theNewTypeName = null;

    private String theSavedQueryName = null;

    private Vector dataSourceV = null;

    private eIntFormTypeTree formTypeTree = null;

    private DataSourceTree dataSourceTree = null;

    private JPanel mappingPanel;

    private boolean formMappingIsActive = true;

    private formMappingTable formMapTable = null;

    private itemMappingTable itemMapTable = null;

    private JButton toTheRightBtn;

    private JButton deleteBtn;
    
    private JMenuItem dsConnectMenuItem = null;
    
    private JRadioButton persistentRB;
    
    private JRadioButton runtimeRB;
    
    private JCheckBox updateOnSaveCB;
    
    private boolean processAllFlag = false;
    
    private boolean validLicense = false;
    
    private boolean isDBA = true;

    /**
     * Builds the key and attribute arrays from the form mapping table, adds any item attribute
     * mappings, saves everything under theSavedQueryName, then refreshes the tree and marks both
     * tables up to date. It throws a plain Exception with a registry message when no key column is
     * chosen. An IMANException is rewrapped with its details message, so callers only need to
     * handle Exception.
     */
    private void saveMappingInfo() throws Exception
    {
        Vector dsV = new Vector();
        Vector tableV = new Vector();
        Vector colNameV = new Vector();
        if (Debug.isOn("eint")) Debug.println("saveMappingInfo()");
        formMapTable.getKeyMappingInfo(dsV, tableV, colNameV);
        // At least one key column is required; without one, nothing is built or saved.
        if (colNameV.size() == 0)
        {
            String message = registry.getString("noKeySelection.MSG");
            throw new Exception(message);
        }

        try
        {
            eIntegratorAttrMapping objectMapping = null;
            int keys = colNameV.size();
            String[] tableNames = new String[keys];
            int[] tableColumnTypes = new int[keys];
            int[] tableColumnLengths = new int[keys];
            String[] propNames = new String[keys];
            EintDataSource ds = null;

            // Compute arrays for the key mapping
            for (int i = 0; i < keys; i++)
            {
                String colName = (String)colNameV.elementAt(i);
                String dsRep = (String)dsV.elementAt(i);
                String tableName = (String)tableV.elementAt(i);
                // The data source lookup is reused while consecutive rows name the same source,
                // compared without regard to case. It is redone only when the name changes, so
                // sources A, A, B, A cause three lookups, not four.
                if (i == 0 || !dsRep.equalsIgnoreCase((String)dsV.elementAt(i - 1)) )
                {
                    ds = findDataSource(dsRep);
                }
                // Column type and length come from the data source metadata, located by table
                // index and then column index, not from the mapping table row.
                int tableIndex = ds.findTableIndex(tableName);
                int colIndex = ds.findTableColumnNameIndex(tableIndex, colName);
                propNames[i] = colName;
                tableNames[i] = tableName;
                tableColumnTypes[i] = ds.findTableColumnType(tableIndex, colIndex);
                tableColumnLengths[i] = ds.findTableColumnLength(tableIndex, colIndex);
            }

            Vector formPropNameV = new Vector();
            Vector formDsV = new Vector();
            Vector formTableV = new Vector();
            Vector formColNameV = new Vector();

            formMapTable.getFormMappingInfo(formPropNameV, formDsV, formTableV, formColNameV);

            int props = formColNameV.size();
            String[] formTableNames = new String[props];
            String[] formColumnNames = new String[props];
            int[] formTableColumnTypes = new int[props];
            int[] formTableColumnLengths = new int[props];
            String[] formPropNames = new String[props];
            EintDataSource formDs = null;

            // Compute arrays for AttrMapping
            for (int i = 0; i < props; i++)
            {
                String column = (String)formColNameV.elementAt(i);
                String dsName = (String)formDsV.elementAt(i);
                String tableName = (String)formTableV.elementAt(i);
                // The data source lookup is reused for consecutive rows, as in the key loop above.
                if (i == 0 || !dsName.equalsIgnoreCase((String)formDsV.elementAt(i - 1)) )
                {
                    formDs = findDataSource(dsName);
                }
                int tableIndex = formDs.findTableIndex(tableName);
                int colIndex = formDs.findTableColumnNameIndex(tableIndex, column);
                // The four vectors filled by getFormMappingInfo are read by the same index, so
                // they must have equal length; props is taken from the column vector.
                formPropNames[i] = (String)formPropNameV.elementAt(i);
                formTableNames[i] = tableName;
                formColumnNames[i] = column;
                formTableColumnTypes[i] = formDs.findTableColumnType(tableIndex, colIndex);
                formTableColumnLengths[i] = formDs.findTableColumnLength(tableIndex, colIndex);
            }

            // The data source of the first attribute row is the one passed to the new mapping.
            String firstDs = (String)formDsV.elementAt(0);

            if (objectMapping == null)
            {
            	objectMapping = new eIntegratorAttrMapping(firstDs, theSelectedTypeName, session, persistentRB.isSelected());            
            }

            if (objectMapping != null)
            {
                objectMapping.setKeyAttrMapping(tableNames, propNames, tableColumnTypes, tableColumnLengths);
                objectMapping.setAttrMapping(formTableNames, formColumnNames, formTableColumnTypes, formTableColumnLengths, formPropNames);
                String query_text = formMapTable.generateSQL();
                // The previously loaded SQL text is kept when compareSelects matches it to the
                // freshly generated select; otherwise the generated text is stored.
                if (savedSQL != null && SQLDialog.compareSelects(savedSQL, query_text))
                    objectMapping.setSQLStatement(savedSQL);
                else objectMapping.setSQLStatement(query_text);
                
                objectMapping.setUpdateOnSave(updateOnSaveCB.isSelected());
                
                // Use this for ItemMapping
                String[] tableInfo = null;
                Object tablePair = null;
                // Set to 1 as soon as any of the four item attributes is mapped; it drives the
                // default item type below.
                int itemFlag = 0;
                // Each returned array holds the data source name, table name and column name at
                // indexes 0, 1 and 2.
                tableInfo = itemMapTable.getItemIdMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemId(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));
                }
                tableInfo = itemMapTable.getItemRevMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemRev(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));
                }
                tableInfo = itemMapTable.getItemNameMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemName(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));
                }
                tableInfo = itemMapTable.getItemDescMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemDesc(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));

                }
                // Item type: see if we mapped any table and if so, set it to default type of Item
                String tableName = itemMapTable.getMappedTypeName();
                
                // If no type is defined and a table is mapped "Item" should be selected 
                if ( tableName == null && itemFlag == 1) 
                {
                	tableName = "Item";
                }
                
                if ( tableName != null)
                {
                	// Otherwise get the type defined by user and set
					IMANComponentItemType type = (IMANComponentItemType)session.getTypeComponent(tableName);
					// When the name resolves to no type component, no item type is set and the
					// save still goes ahead.
					if ( type != null)
					{
						objectMapping.setAttrForItemType(type);
					}	                
                }
                
                // The order here matters: the mapping is saved first, then read back.
                // objectMappingCount is incremented before validateSaveButtons, because a count
                // above zero disables Save for a selected type.
                objectMapping.saveMappings(theSavedQueryName);
                theSelectedObjectMapping = objectMapping.getObjectMapping();
                objectMappingCount++;
                formTypeTree.updateFormTypeNode(theSelectedFormType, theSelectedObjectMapping);
                formMapTable.setUpToDate();
                itemMapTable.setUpToDate();
                validateSaveButtons();
            }
        }
        catch (IMANException ie)
        {
            // Only the details message is carried over into the plain Exception.
            Exception e = new Exception(ie.getDetailsMessage());
            if (Debug.isOn("traceback"))
                Debug.println("Caught "+ie+" in saveMappingInfo()");
            throw e;
        }
    }

    /**
     * Lazily wraps every ExternalDataSource instance in an EintDataSource and caches the vector.
     * When none exist, or the lookup throws, a message box is shown and null is returned. Nothing
     * is cached in that case, so the next call tries again.
     */
    final Vector getDataSources()
    {
        if (dataSourceV != null) return dataSourceV;
        try
        {
            // Get an array of all ExternalDataSource type component objects
            IMANComponent[] extArray = ((IMANComponentExternalDataSourceType)session.getTypeService().getTypeComponent("ExternalDataSource")).extent();
            if (extArray == null || extArray.length == 0)
            {
                String message = registry.getString("noDSFound.MSG");
                MessageBox mb = new MessageBox(desktop, message, null, registry.getString("noDSFound.TITLE"), 1, true);
                mb.setVisible(true);
                return null;
            }
            else
            {
                dataSourceV = new Vector();
                for (int i = 0; i < extArray.length; i++)
                {
                    IMANComponentExternalDataSource extDataSource = (IMANComponentExternalDataSource)extArray[i];
                    EintDataSource eint = new EintDataSource(extDataSource);
                    dataSourceV.add(eint);
                }
            }
        }
        catch (Exception e)
        {
            String message = e.getMessage();
            MessageBox.post(desktop, (message != null ? message : e.toString()),
                registry.getString("messageBox.TITLE"), 2);
            return null;
        }
        return dataSourceV;
    }

    /**
     * Recomputes the enabled state of the action buttons from the current selection, connection
     * and table contents.
     */
    private void validateSaveButtons()
    {
        // Without DBA rights the four action buttons are disabled and the method returns early, so
        // toTheRightBtn and deleteBtn keep their previous state.
        if (!isDBA)
        {
        	saveButton.setEnabled(false);
        	deleteButton.setEnabled(false);
        	importButton.setEnabled(false);
        	clearMappingButton.setEnabled(false);
        	return;
        }

        // Each of these flags is false when its table has not been created.
        boolean NoDataRows = (dataTable != null && dataTable.getRowCount() > 0);
        boolean NoFormRows = (formMapTable != null && formMapTable.getRowCount() > 0);
        boolean MappingComplete = ((formMapTable != null) && formMapTable.isMappingCompleted());
        boolean ItemMappingModified = ((itemMapTable != null) && itemMapTable.isMappingModified());
        boolean dataSourceConnected = ((formMapTable != null) && formMapTable.askDataSourceConnected(false));

        // For an existing type, Save needs a live connection, a complete mapping, and no mapping
        // yet saved from this panel. For a new type, Save needs theCreateNewType instead of the
        // count.
        if (theSelectedTypeName != null)
        {
            saveButton.setEnabled(dataSourceConnected && objectMappingCount == 0 && MappingComplete);
            deleteButton.setEnabled((theSelectedFormNode != null) && (theSelectedFormType != null));
        }
        else
        {
            saveButton.setEnabled(dataSourceConnected && theCreateNewType && MappingComplete);
            deleteButton.setEnabled(false);
        }

        clearMappingButton.setEnabled(NoDataRows || NoFormRows || ItemMappingModified);
        
        toTheRightBtn.setEnabled(formMappingIsActive && activateToTheRightAction());
        deleteBtn.setEnabled(formMappingIsActive && (formMapTable.getSelectedRowCount() > 0));
        
        // Without a valid license the import button is left as it is. With processAllFlag set,
        // import needs rows in both tables; otherwise it needs form rows and at least one selected
        // data row.
        if (validLicense)
        {
        	if (processAllFlag)
			{
				importButton.setEnabled(NoFormRows && NoDataRows);
			}
        	else importButton.setEnabled(NoFormRows && (dataTable != null) && (dataTable.getSelectedRowCount() > 0));
        }
    }

    /**
     * Loads the given mappings of a form type and updates the mapping panel label.
     */
    private void loadTypeMappingData(IMANComponentFormType formType, IMANComponentObjectMapping[] mappings, boolean persist, boolean updateOnSave)
    {
        try
        {
            String newTypeName = formType.getTypeName();
            clear(true, false);
            // The form type and its storage class name are fetched again only when the type name
            // changes; the same name keeps the cached values.
            if (theSelectedFormType == null || !theSelectedFormType.getTypeName().equals(newTypeName))
            {
                theSelectedFormType = formType;
                formStorageClassName = theSelectedFormType.getFormDefinitionInfo(theSelectedFormType).getDefinitionClassName();

            }
            mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mappingPanel.LABEL", "Mapping For ") + " " + newTypeName));

            String[] propNames = getSelectedTypeProperties(theSelectedFormType, formStorageClassName);
            for (int i = 0; i < mappings.length; i++)
            {
                String dsName = mappings[i].getDataSource().getName();
                EintDataSource entdt =  dataSourceTree.selectDataSource(dsName);
                processedSQL = mappings[i].getQueryStmt();
                savedSQL = processedSQL;
                loadExistingFormMapping(propNames, entdt, mappings[i]);
                loadExistingItemMapping(entdt, mappings[i]);
            }
            // Runs after all mappings are loaded, so the item table is limited to every data
            // source and table picked in the form table.
            itemMapTable.setSelectedTables(formMapTable.getSelectedDataSources(), formMapTable.getSelectedTables());
            
            // Load the persistence options
            if ( persist ) persistentRB.setSelected(true);
            else runtimeRB.setSelected(true);
            updateOnSaveCB.setSelected(updateOnSave);
            
            // The persistence options of an existing mapping are shown but cannot be changed here.
            persistentRB.setEnabled(false);
            runtimeRB.setEnabled(false);
            updateOnSaveCB.setEnabled(false);
        }
        catch (IMANException ie)
        {
            MessageBox.post(desktop, ie.getDetailsMessage(), registry.getString("messageBox.TITLE"), 2);
        }
    }

    /**
     * This updates the mapping of a given object persistence instance
     */
    private void loadObjectMappingData(IMANComponentFormType formType, IMANComponentObjectMapping mapping, boolean persist, boolean updateOnSave)
    {
        try
        {
        	clear(true, false);
            String newTypeName = formType.getTypeName();
            if (theSelectedFormType == null || !theSelectedFormType.getTypeName().equals(newTypeName))
            {
                theSelectedFormType = formType;
                formStorageClassName = theSelectedFormType.getFormDefinitionInfo(theSelectedFormType).getDefinitionClassName();
            }
            mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                registry.getString("mappingPanel.LABEL", "Mapping For ") + " " + newTypeName));

            String dsName = mapping.getDataSource().getName();
            EintDataSource entdt =  dataSourceTree.selectDataSource(dsName);
            String[] propNames = getSelectedTypeProperties(theSelectedFormType, formStorageClassName);
            processedSQL = mapping.getQueryStmt();
            savedSQL = processedSQL;
            loadExistingFormMapping(propNames, entdt, mapping);
            loadExistingItemMapping(entdt, mapping);
            itemMapTable.setSelectedTables(formMapTable.getSelectedDataSources(), formMapTable.getSelectedTables());
            
            // Load the persistence options
            if ( persist ) persistentRB.setSelected(true);
            else runtimeRB.setSelected(true);
            updateOnSaveCB.setSelected(updateOnSave);
                        
            persistentRB.setEnabled(false);
            runtimeRB.setEnabled(false);
            updateOnSaveCB.setEnabled(false);
        }
        catch (IMANException ie)
        {
            MessageBox.post(desktop, ie.getDetailsMessage(), registry.getString("messageBox.TITLE"), 2);
        }
    }

    /**
     * This will prep the dialog for creating a new mapping
     */
    private void loadNewTypeMappingData(String newTypeName)
    {
        mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
            registry.getString("mappingPanel.LABEL", "Mapping For ") + " " + newTypeName));
        theNewTypeName = newTypeName;
        processedSQL = null;
        savedSQL = null;
        persistentRB.setEnabled(true);
        runtimeRB.setEnabled(true);
        updateOnSaveCB.setEnabled(true);
    }
    
    /**
     * Nothing is loaded when either the mapped properties or propNames is null or empty. Mapped
     * properties lacking an attribute or a property name are skipped. The four vectors are always
     * appended together, so they stay index-aligned.
     */
    private void loadExistingFormMapping(String[] propNames, EintDataSource entdt, IMANComponentObjectMapping mapping) throws IMANException
    {
        IMANComponentMappedProperty[] extMappedProps = mapping.getMappedProps();
        if (extMappedProps != null && extMappedProps.length > 0 && propNames != null && propNames.length > 0)
        {
            if (Debug.isOn("eint"))
            {
                for (int i = 0; i < propNames.length; i++)
                {
                    Debug.println(" propNames["+i+"] = ["+propNames[i]+"]");
                }
            }

            IMANComponentExternalAttribute[] extGroups = mapping.getMappedKeys();
            Vector propNamesV = new Vector();
            Vector tableV = new Vector();
            Vector iconV = new Vector();
            Vector isKeyInfo = new Vector();

            for (int j = 0; j < extMappedProps.length; j++)
            {
                Object objArray = null;
                String propKey = extMappedProps[j].getImanPropName();
                IMANComponentExternalAttribute extAttr = extMappedProps[j].getExtAttr();
                if (extAttr != null && propKey != null)
                {
                    String colName = extAttr.getName();
                    String colTable = extAttr.getTableName();
                    propNamesV.addElement(propKey);
                    tableV.addElement(colTable);
                    iconV.addElement(entdt.findTableColumnImageIcon(colTable, colName));
                    // A mapped column is a key if it is one of the mapped key attributes
                    boolean isKey = false;
                    // A column counts as a key only on an exact, case-sensitive match of both
                    // table name and column name against a mapped key attribute.
                    for (int k = 0; k < extGroups.length; k++)
                    {
                        IMANComponentExternalAttribute extMain = extGroups[k];
                        if (colTable.equals(extMain.getTableName()) && colName.equals(extMain.getName()))
                        {
                            isKey = true;
                            break;
                        }
                    }
                    // Autoboxed to Boolean so it can be stored in the Vector.
                    isKeyInfo.addElement(isKey);
                }
            }
            formMapTable.loadExistingMapping(propNamesV, entdt, tableV, iconV, isKeyInfo);
        }
    }

    /**
     * Slots 0 to 3 hold item id, revision, name and description, in the same order saveMappingInfo
     * writes them. An unmapped or failing attribute leaves a null icon and an empty table name, so
     * one failure does not stop the other slots from loading.
     */
    private void loadExistingItemMapping(EintDataSource entdt, IMANComponentObjectMapping mapping)
    {
        ImageIcon[] cellData = new ImageIcon[4];
        String[] tableName = new String[4];
        Object tablePair = null;
        try
        {
            IMANComponentExternalAttribute attrItemId = mapping.getExtAttrItem();
            if (attrItemId != null)
            {
                cellData[0] = entdt.findTableColumnImageIcon(attrItemId.getTableName(), attrItemId.getName());
                tableName[0] = attrItemId.getTableName();
            }
            else
            {
                cellData[0] = null;
                tableName[0] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[0] = null;
            tableName[0] = "";
        }
        try
        {
            IMANComponentExternalAttribute attrItemRev = mapping.getExtAttrItemRev();
            if (attrItemRev != null)
            {
                cellData[1] = entdt.findTableColumnImageIcon(attrItemRev.getTableName(), attrItemRev.getName());
                tableName[1] = attrItemRev.getTableName();
            }
            else
            {
                cellData[1] = null;
                tableName[1] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[1] = null;
            tableName[1] = "";
        }
        try
        {
            IMANComponentExternalAttribute attrItemName = mapping.getExtAttrItemName();
            if (attrItemName != null)
            {
                cellData[2] = entdt.findTableColumnImageIcon(attrItemName.getTableName(), attrItemName.getName());
                tableName[2] = attrItemName.getTableName();
            }
            else
            {
                cellData[2] = null;
                tableName[2] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[2] = null;
            tableName[2] = "";
        }
        try
        {
            IMANComponentExternalAttribute attrItemDesc = mapping.getExtAttrItemDesc();
            if (attrItemDesc != null)
            {
                cellData[3] = entdt.findTableColumnImageIcon(attrItemDesc.getTableName(), attrItemDesc.getName());
                tableName[3] = attrItemDesc.getTableName();
            }
            else
            {
                cellData[3] = null;
                tableName[3] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[3] = null;
            tableName[3] = "";
        }
        
        // Item type: see if we have a mapped type and if so, select the type appropriately
        String typeName = null;
        // The type name stays null when no item type is mapped or when reading it fails.
        try
        {
        	Object typeObj = null;
        	IMANComponentItemType  attrItemType = mapping.getExtAttrItemType();
        	if ( attrItemType != null )
        	{
        		typeName = attrItemType.getTypeName();
        	}        	
        }
        catch (IMANException ie)
        {
            typeName = null;
        }
        itemMapTable.loadExistingMapping(entdt, tableName, cellData, typeName);
    }

    //------------------------------------------------------------------
    //
    // Connect is opened..
    //
    //------------------------------------------------------------------
    public void connectOpened(String dsDisplayName, String username, String password, ExternalDsAdapter adapter, ExternalDsConnection connection)
    {
        try
        {
            EintDataSource entdt = findDataSource(dsDisplayName);
            entdt.setConnectionInfo(username, password, adapter, connection);
            
            currentConnection = connection;
            currentMetaData = entdt.getMetaData();
            
            dataSourceTree.connectOpened(adapter, connection, currentMetaData);
            formMapTable.connectOpened();
            itemMapTable.connectOpened();
            
            validateSaveButtons();
            // The same menu item now offers to disconnect.
            dsConnectMenuItem.setText(registry.getString("dataSourceDisconnectAction.NAME"));
        }
        catch (Exception e)
        {
            String message = e.getMessage();
            MessageBox.post(desktop, (message != null ? message : e.toString()),
                registry.getString("messageBox.TITLE"), 2);
        }
    }
}
