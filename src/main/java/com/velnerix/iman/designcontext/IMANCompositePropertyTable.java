package com.velnerix.iman.designcontext;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.FontMetrics;

/**
 * This class derives from the IMANTable and is used to render the columns of the
 * CompositeTable used in the Design Context manager.
 * 
 */

public class IMANCompositePropertyTable extends IMANTable implements InterfaceDesignContext {

    private Registry designContextRegistry;
    private boolean debug;

    /**
     * Installs the composite property table model, keeping the current column
     * identifiers and column widths.
     */
    private void setTableModel() {
        // The current columns are read before setModel is called, because setModel replaces
        // dataModel and the old identifiers and widths would otherwise be lost.
        String dataModelIds[] = dataModel.getColumnIdentifiers();
        // Each row holds the column name, the column id and the other id, in that order.
        String ids[][] = new String[dataModelIds.length][3];
        String columnWidths[] = new String[dataModelIds.length];
        FontMetrics metrics = getFontMetrics(getFont());
        // Pixel widths are turned back into character counts using the mean of a wide and a narrow
        // glyph. For example, 'W' = 11 px and 'a' = 7 px give 9, so a 95 px column becomes "10"
        // after integer division.
        int avgCharWidth = (metrics.charWidth('W') + metrics.charWidth('a')) / 2;
        for (int col = 0; col < dataModelIds.length; ++col) {
            ids[col][0] = dataModel.getColumnName(col);
            ids[col][1] = dataModelIds[col];
            ids[col][2] = dataModel.getColumnOtherId(col);
            columnWidths[col] = "" + (columnModel.getColumn(col).getPreferredWidth() / avgCharWidth);
        }

        // set table model
        setModel(new IMANCompositePropertyTableModel());
        // After setModel, dataModel refers to the new composite model, so the saved columns are
        // placed on it.
        dataModel.setColumnIdentifiers(ids);
        setColumnWidths(columnWidths);
    }

    /**
     * Default constructor
     */
    public IMANCompositePropertyTable() {
        super();
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        // Read after Debug.on so the flag reflects the level just enabled. It can also be true
        // when debug logging was switched on elsewhere, since these constructors only ever switch
        // logging on.
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
        // Runs after the superclass constructor so the columns it set up are carried over into the
        // composite model.
        setTableModel();
    }

    /**
     * This constructor sets the specified column names and column widths onto the
     * table.
     * 
     * @param columnNames array of column names
     * @param columnWidths array of column widths
     */
    public IMANCompositePropertyTable(String[] columnNames, String[] columnWidths) {
        super(columnNames, columnWidths);
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
        setTableModel();
    }

    /**
     * This constructor sets the specified column names
     * 
     * @param columnNames array of column names
     */
    public IMANCompositePropertyTable(String[] columnNames) {
        super(columnNames);
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
        setTableModel();
    }

    /**
     * This constructor sets the specified column names and specifies the internal
     * IMANSession.
     * 
     * @param session internal IMANSession
     * @param columnNames array of column names
     */
    public IMANCompositePropertyTable(IMANSession session, String[] columnNames) {
        super(session, columnNames);
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
        setTableModel();
    }

    /**
     * This constructor sets the specified column names and internal IMANSession.
     * Also, the column values are dependent on the specified folder.
     * 
     * @param session internal IMANSession
     * @param folderName name of the folder properties
     * @param addFolderName folder name to be inserted in property strings
     */
    public IMANCompositePropertyTable(IMANSession session, String folderName,
            String addFolderName) {
        super(session, folderName, addFolderName);
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
        setTableModel();
    }

    /**
     * This constructor sets the specified column names and internal IMANSession.
     * Also, the column values are dependent on the different folders.
     * 
     * @param session internal IMANSession
     * @param folderName1 name of the folder properties
     * @param folderName2 name of the folder properties
     * @param addFolderName folder name to be inserted in property strings
     */
    public IMANCompositePropertyTable(IMANSession session, String folderName1,
            String folderName2, String addFolderName) {
        super(session, folderName1, folderName2, addFolderName);
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: {  Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
        setTableModel();
    }

    /**
     * Changes the data of the table and then reinstalls the composite property
     * table model.
     * 
     * @param ids array of column ids
     * @param columnWidths array of column widths
     */
    public void changeDataModel(String[][] ids, String[] columnWidths) {
        // setTableModel must follow the superclass call, because only then are the new ids and
        // widths present to be copied into a fresh composite model.
        super.changeDataModel(ids, columnWidths);
        setTableModel();
    }

    /**
     * This method returns a displayable header value that will be used in the
     * column header of the property table.
     * 
     * @param session IMANSession object
     * @param value the input string values
     * @param addFolderName default folder name to be used
     */
    @Override
    protected String[][] getDisplayableHeaderValue(IMANSession session, String[] value,
            String addFolderName) {
        // A null list of values gives a null header array, not an empty one.
        if (value == null) {
            return (String[][]) null;
        }
        String strValuesToGet[] = new String[value.length];
        String folders[] = new String[value.length];
        String properties[] = new String[value.length];
        String justProperties[] = new String[value.length];
        for (int i = 0; i < strValuesToGet.length; ++i) {
            int idx = -1;
            // Without a dot in the value, the folder falls back to addFolderName, or to "Folder"
            // when that is null.
            folders[i] = (addFolderName == null) ? "Folder" : addFolderName;
            properties[i] = value[i];
            justProperties[i] = properties[i];

            // The folder ends at the first dot. The property path may hold several colon-separated
            // segments, and only the last is looked up. For example, "Item.owning_user:user_name"
            // gives folder "Item", property "owning_user:user_name" and lookup key
            // "Item.user_name".
            idx = value[i].indexOf('.');
            if (idx >= 0) {
                folders[i] = value[i].substring(0, idx);
                properties[i] = value[i].substring(idx + 1);
                justProperties[i] = properties[i];
            }

            idx = properties[i].lastIndexOf(':');
            if (idx >= 0) {
                justProperties[i] = properties[i].substring(idx + 1);
            }

            strValuesToGet[i] = folders[i] + '.' + justProperties[i];
        }

        // fix up the headers from text values (if possible)
        // NOTE: a text value equal to the requested key means the value was
        // not found in the dictionary
        String textValues[] = new String[0];
        try {
            textValues = session.getTextService().getTextValues(strValuesToGet);
        } catch (Exception e) {
           RDVUtilities.dumpObject(e);
           String message = designContextRegistry.getString("errorWhileGettingTextService",
                                                          "Error while getting TextService");
           String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + 
                            ":" + designContextRegistry.getString("compositePropertyLabel.TITLE") +
                            (debug ? ("[" + this.getClass() + ".getDisplayableHeaderValue()]") : "");
           // The error is shown, but the method carries on and returns the fallback headers.
           MessageBox.post(Utilities.getCurrentFrame(), message, title, MessageBox.ERROR);
        }
        String headerValues[][] = new String[value.length][3];
        for (int i = 0; i < headerValues.length; ++i) {
            // When there is no usable text for this column, the property path is shown as given.
            if ((textValues == null) || (i >= textValues.length) || (textValues[i] == null)
                    || (textValues[i].length() <= 0)) {
                headerValues[i][0] = properties[i];
            } else if (textValues[i].equals(strValuesToGet[i])) {
                headerValues[i][0] = justProperties[i] + " (" + folders[i] + ")";
            } else if (!justProperties[i].equals(properties[i])) {
                headerValues[i][0] = textValues[i] + " (" + folders[i] + ")";
            } else {
                headerValues[i][0] = textValues[i];
            }
            // Column 1 is the property path without the folder. Column 2 is the full
            // folder.property id, e.g. "Item.owning_user:user_name".
            headerValues[i][1] = properties[i];
            headerValues[i][2] = folders[i] + "." + properties[i];
        }
        return headerValues;
    }
}
