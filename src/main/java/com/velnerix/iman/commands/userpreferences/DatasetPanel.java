/*
 * Builds a preferences page where the user picks, for each dataset type, a default tool, whether
 * that tool is matched by file extension or by mime type, and how exported file names are cased.
 * The constructor lays out the controls and fills the type selector from the session's DatasetType
 * extent. It then reads the stored preferences into oldSetting and a working copy, currentSetting;
 * this order matters because reading walks the selector's items. Choosing a type reloads its tool
 * list and reselects its stored default, while list selections and checkbox clicks write into
 * currentSetting. savePreferences compares currentSetting with oldSetting and returns only the
 * pairs that differ, plus the export option when it changed.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * This panel allows the user to customize which tools will handle the datasets.
 * The users can set the default tools to open the dataset dynamically
 */
public class DatasetPanel extends AbstractPreferencesPanel
{
    /**
     * Obtained in readPreferences; if the session throws, it stays null and reading stops early.
     */
    private IMANPreferenceService prefs;

    /**
     * Items are the IMANComponent dataset types themselves, so toString gives the type name used
     * in preference keys and getIMANProperty gives their tools.
     */
    private JComboBox dsTypeComboBox;
    private JList toolListBox;
    /**
     * Holds tool names as strings, so selections compare by name against stored preference values.
     */
    private DefaultListModel toolListModel;
    /**
     * Checked stores mimeType and unchecked stores fileExt under the selected type and tool's
     * search key; it is disabled whenever no tool is selected.
     */
    private JCheckBox searchByCheckBox; // extension or mimetype
    private JRadioButton exportFileLowerCaseRadioButton;
    private JRadioButton exportFileUpperCaseRadioButton;
    private JRadioButton exportFileRetainCaseRadioButton;

    /**
     * Holds only values that were non-empty when read, so a key missing here means nothing was
     * stored.
     */
    private Hashtable oldSetting; // preference from the database
    /**
     * Starts as a copy of oldSetting and receives every edit; keys are either IMAN_<type>_Tool
     * holding a tool name, or IMAN_<type>_<tool>_searchBy holding EXT or MIME, e.g. IMAN_Text_Tool
     * and IMAN_Text_Editor_searchBy for type Text and tool Editor.
     */
    private Hashtable currentSetting; // current settings

    /**
     * Effective export option read at start, with an empty stored value taken as RETAINCASE, so
     * savePreferences reports only a real change.
     */
    private String oldFileExportOptionSetting = null;

    public static final String TOOL_PREFIX = "IMAN_";
    public static final String TOOL_POSTFIX = "_Tool";
    public static final String SEARCH_BY= "_searchBy";
    public static final String fileExt = "EXT"; // file extension
    public static final String mimeType = "MIME"; // mime type
    public static final String DATASET_FILE_EXPORT_OPTION = "Dataset_File_Export_Option";
    public static final String DATASET_FILE_EXPORT_LOWERCASE_OPTION = "LOWERCASE";
    public static final String DATASET_FILE_EXPORT_UPPERCASE_OPTION = "UPPERCASE";
    public static final String DATASET_FILE_EXPORT_RETAINCASE_OPTION = "RETAINCASE";

    public DatasetPanel(IMANSession session)
    {
        super(session);

        // Both tables must exist before setPropertyPanel, whose initial type selection runs
        // selectDefaultTool against currentSetting.
        oldSetting = new Hashtable();
        currentSetting = new Hashtable();
        // Must run before readPreferences, which iterates over the type selector's items that only
        // exist once this has loaded them.
        setPropertyPanel();
        readPreferences();
    }

    protected void setPropertyPanel()
    {
        setLayout(new VerticalLayout());

        dsTypeComboBox = new JComboBox();
        dsTypeComboBox.setMaximumRowCount(5);

        toolListModel = new DefaultListModel();
        toolListBox = new JList(toolListModel);
        JScrollPane sp = new JScrollPane(toolListBox);
        sp.setPreferredSize(new Dimension(180, 200));
        toolListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // default to use file extension
        searchByCheckBox = new JCheckBox(r.getString("searchBy.BUTTON"));
        // Disabled until a tool is selected, since the search choice is stored per tool.
        searchByCheckBox.setEnabled(false);

        // add to the panel
        JPanel formPanel = new JPanel (new PropertyLayout (5, 5, 10, 10, 10, 10));
        formPanel.add("1.1.right.top.preferred.preferred", new JLabel(r.getString("datasetType.LABEL")));
        formPanel.add("1.2.left.top.preferred.preferred", dsTypeComboBox);
        formPanel.add("2.1.right.top.preferred.preferred", new JLabel(r.getString("defaultTool.LABEL")));
        formPanel.add("2.2.left.top.preferred.preferred", sp);

        add("top.nobind.left.top", formPanel);
        add("top.nobind.left.top", searchByCheckBox);
        add("top.bind", getNamedReferenceExportOptionsPanel());

        // add the listener
        dsTypeComboBox.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                IMANComponent component = (IMANComponent)dsTypeComboBox.getSelectedItem();
                // The list's selection events wait until the chosen type's default is selected.
                toolListBox.setValueIsAdjusting(true);
                // loadTools clears the model, which drops the selection; with adjusting set, that
                // intermediate event is ignored by the list listener.
                loadTools(component);

                // select the default tool of the chosen type
                selectDefaultTool(component);
                // Ending the adjustment lets the list report the settled selection as a
                // non-adjusting event, which the list listener records through
                // updateCurrentSetting.
                toolListBox.setValueIsAdjusting(false);
            }
        });

        // add the listener
        toolListBox.addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips intermediate events and the empty list of a type without tools, so such a
                // type does not get an empty tool entry.
                if ( !e.getValueIsAdjusting() && !toolListModel.isEmpty() )
                    updateCurrentSetting();
            }
        });

        // add the listener
        searchByCheckBox.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateSearch();
            }
        });

        // The wait cursor covers the query for all dataset types.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            // Each element of the DatasetType extent becomes one item, in the order returned.
            IMANComponent[] comp = session.getTypeComponent("DatasetType").extent();
            if ( comp != null && comp.length > 0 ) {
                for ( int i = 0; i < comp.length; i++) {
                    dsTypeComboBox.addItem(comp[i]);
                }
                // currentSetting is still empty here, so no default tool is selected yet;
                // readPreferences repeats the selection once the stored values are loaded.
                dsTypeComboBox.setSelectedIndex(0); // this should call the load Tools
            }
        } catch (IMANException excp) {
            // On failure the selector stays empty, and readPreferences then reads no tool keys.
            MessageBox.post(excp);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Loads the tool names for the selected Dataset types.
     */
    private void loadTools(IMANComponent dsType)
    {
        // Null when the combo box has no selection.
        if ( dsType == null )
        {
            return;
        }

        // Cleared before reading, so a failure shows only the tools added so far and none from the
        // previously chosen type.
        toolListModel.removeAllElements();

        try {
            IMANComponent[] tools = dsType.getIMANProperty("list_of_tools").getReferenceValueArray();
            if ( tools != null && tools.length > 0 )
            {
                for ( int i = 0 ; i< tools.length; i++)
                {
                    // Tools are shown by display name, so two tools with the same name appear once
                    // and the stored preference cannot tell them apart.
                    if (!toolListModel.contains(tools[i].toString()))
                        toolListModel.addElement(tools[i].toString());
                }
            }
        } catch (IMANException excp) {
            MessageBox.post(excp);
        }
        toolListBox.validate();
        toolListBox.repaint();
    }

    /**
     * Select the default tool
     * @param dsType
     */
    private void selectDefaultTool(IMANComponent dsType)
    {
        if ( dsType == null )
        {
            return;
        }

        boolean hasTool = false;
        String defaultTool = null;
        String toolID = new StringBuffer(TOOL_PREFIX).append(dsType.toString()).append(TOOL_POSTFIX).toString();
        // A type with no stored tool, or an empty one, leaves the checkbox disabled and unchecked.
        if ( currentSetting.containsKey(toolID) )
        {
            // make this tool selected
            defaultTool = (String)currentSetting.get(toolID);
            // Also scrolls the list to the tool; a name not in the freshly loaded list leaves the
            // selection unchanged.
            toolListBox.setSelectedValue(defaultTool, true);
            if ( defaultTool != null && defaultTool.length() > 0 )
            {
                hasTool = true;
            }
        }

        if ( hasTool ) {
            searchByCheckBox.setEnabled(true);
            // The checkbox then reflects this type and tool's search key.
            selectDefaultSearch(dsType.toString(),defaultTool);
        } else {
            searchByCheckBox.setEnabled(false);
            searchByCheckBox.setSelected(false);
        }

    }

    /**
     * Add the changes to the setting
     */
    private void updateCurrentSetting()
    {
        // Assumes a type is selected; this runs only from list events, which follow loading a
        // selected type's tools.
        String dsType = dsTypeComboBox.getSelectedItem().toString();
        String key  = new StringBuffer(TOOL_PREFIX).append(dsType).append(TOOL_POSTFIX).toString();
        // No selection is recorded as an empty string; savePreferences counts that as a change
        // only when a tool was stored before, so clearing a stored default is saved as an empty
        // value.
        String value = "";
        Object o = toolListBox.getSelectedValue();
        if ( o != null )
        {
            value = o.toString();
        }
        currentSetting.put(key, value);

        if ( value != null && value.length()>0)
        {
            searchByCheckBox.setEnabled(true);
            // The checkbox is reset from the new tool's own search key rather than carried over
            // from the previous tool.
            selectDefaultSearch(dsType, value);
        } else {
            searchByCheckBox.setEnabled(false);
            searchByCheckBox.setSelected(false);
        }
    }
    /**
     * Get Named Reference Export Options Panel
     * @return Named Reference Export Options Panel
     */
    private JPanel getNamedReferenceExportOptionsPanel()
    {
        //drawing the required GUI components
        exportFileLowerCaseRadioButton    = new JRadioButton(r.getString("exportLowerCase.LABEL"));
        exportFileUpperCaseRadioButton    = new JRadioButton(r.getString("exportUpperCase.LABEL"));
        exportFileRetainCaseRadioButton   = new JRadioButton(r.getString("exportRetainCase.LABEL"));

        //Making the default Selected Option as Retain Case
        exportFileRetainCaseRadioButton.setSelected(true);

        //create the ButtonGroup and add all the radio buttons
        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(exportFileLowerCaseRadioButton);
        bgroup.add(exportFileUpperCaseRadioButton);
        bgroup.add(exportFileRetainCaseRadioButton);

        //creating panel for putting all the contents
        JPanel allOptionsPanel = new JPanel(new VerticalLayout());

        allOptionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            r.getString("datasetFileExportOption.LABEL")));
        allOptionsPanel.add("top.bind", exportFileLowerCaseRadioButton);
        allOptionsPanel.add("top.bind", exportFileUpperCaseRadioButton);
        allOptionsPanel.add("top.bind", exportFileRetainCaseRadioButton);

        return allOptionsPanel;
    }

    /**
     * Reads the preference from the database
     */
    public void readPreferences()
    {
        String key;
        // initialPreferences comes from the parent class and collects each stored key with its
        // value as a two-element array.
        if ( initialPreferences == null)
        {
            initialPreferences = new Vector();
        }

        try {
            prefs = session.getPreferenceService();
        } catch (IMANException excp) {
            MessageBox.post(excp);
            // Without the service nothing is read: currentSetting stays empty and the export
            // option keeps its retain-case default.
            return;
        }

        // read the Tool setting for each of the type
        int count = dsTypeComboBox.getItemCount();
        for ( int i = 0 ; i < count; i ++ )
        {
            String dsName = dsTypeComboBox.getItemAt(i).toString();
            key = new StringBuffer(TOOL_PREFIX).append(dsName).append(TOOL_POSTFIX).toString();
            try {
                String tool = prefs.getString(IMANPreferenceService.IMAN_preference_all, key);
                // Empty values are not kept, so oldSetting and initialPreferences hold only tools
                // that were actually stored.
                if ( tool.length() > 0 )
                {
                    oldSetting.put(key, tool); // to check the old setting
                    Object[] pair = new Object[] { key, tool};
                    initialPreferences.addElement(pair);
                }

                IMANComponent component = (IMANComponent)dsTypeComboBox.getItemAt(i);
                // Search keys are read for every tool of the type, not just its default, so
                // switching tools in the list restores each tool's own choice.
                IMANComponent[] tools = component.getIMANProperty("list_of_tools").getReferenceValueArray();
                if ( tools != null && tools.length > 0)
                {
                    for ( int j = 0 ; j < tools.length; j ++ )
                    {
                        String toolName = tools[j].toString();
                        key = new StringBuffer(TOOL_PREFIX).append(dsName).append("_").append(toolName).append(SEARCH_BY).toString();
                        String value = prefs.getString(IMANPreferenceService.IMAN_preference_all, key);
                        if ( value.length() > 0 )
                        {
                            oldSetting.put(key, value);
                            Object[] pair = new Object[] { key, value};
                            initialPreferences.addElement(pair);
                        }

                    }
                }
            }
            catch (IMANException excp ){ MessageBox.post(excp); }
        }

        // clone the old change for making comparison
        currentSetting = (Hashtable)oldSetting.clone();

        // select the default tool of the first type
        IMANComponent component = (IMANComponent)dsTypeComboBox.getItemAt(0);
        // Repeats the first type's default selection now that the cloned currentSetting holds the
        // stored values; an empty selector gives null here and selectDefaultTool then returns.
        selectDefaultTool(component);

        try{
        //reading the value of DATASET_FILE_EXPORT_OPTION preference
        String exportLevel = prefs.getString(IMANPreferenceService.IMAN_preference_all, DATASET_FILE_EXPORT_OPTION);
        // A missing or empty stored option counts as RETAINCASE, matching the radio button
        // selected by default, so an untouched page does not save it.
        Object[] pair = new Object[] { DATASET_FILE_EXPORT_OPTION,(exportLevel == null || exportLevel.length() <= 0) ?
        DATASET_FILE_EXPORT_RETAINCASE_OPTION : exportLevel };
        initialPreferences.addElement(pair);
        oldFileExportOptionSetting= (String)pair[1];
        // update the GUI
        if(exportLevel != null && exportLevel.length() > 0){
        	// Matching ignores case; any other stored value leaves retain case selected.
        	if(exportLevel.equalsIgnoreCase(DATASET_FILE_EXPORT_LOWERCASE_OPTION))
        		exportFileLowerCaseRadioButton.setSelected(true);
        	else if(exportLevel.equalsIgnoreCase(DATASET_FILE_EXPORT_UPPERCASE_OPTION))
        		exportFileUpperCaseRadioButton.setSelected(true);
        }

        } catch (IMANException excp) {
            MessageBox.post(excp);
            return;
        }
    }
    /**
     * Save the preference , return those has been changed
     */
    public Vector savePreferences()
    {
        // iterate the current setting for comparison
        Enumeration e = currentSetting.keys();
        String key, value;
        boolean bChange;
        int count = 0;
        while( e.hasMoreElements())
        {
            bChange = false;
            key = (String)e.nextElement();
            value = (String)currentSetting.get(key);
            // A key stored before is reported when its value differs, including a cleared tool
            // saved as an empty string; a new key is reported only when non-empty. Example: stored
            // IMAN_Text_Tool is Editor and the current one is Viewer, so the pair {IMAN_Text_Tool,
            // Viewer} is added.
            if ( oldSetting.containsKey(key))
            {
                if ( !value.equals((String)oldSetting.get(key)) )
                {
                    bChange = true;
                }
            } else {
                if ( value != null && value.length() > 0 )
                {
                    bChange = true;
                }
            }

            if ( bChange )
            {
                Object []pair = new Object[]{key, value};
                // vectorToSave is inherited; pairs are appended to it and that same vector is
                // returned.
                vectorToSave.addElement(pair);
            }
        }
        // determine the selected export option
         Object[] pair = null;

        String rbLabel = null;
        // The buttons are exclusive; retain case is the fallback when neither other option is
        // selected.
        if(exportFileLowerCaseRadioButton.isSelected()) {
             rbLabel = DATASET_FILE_EXPORT_LOWERCASE_OPTION;
        } else if(exportFileUpperCaseRadioButton.isSelected()) {
            rbLabel = DATASET_FILE_EXPORT_UPPERCASE_OPTION;
        } else {
            rbLabel = DATASET_FILE_EXPORT_RETAINCASE_OPTION;
        }
        // Compared ignoring case against the value read, so a stored lowercase spelling of the
        // selected option is not saved again.
        if(!rbLabel.equalsIgnoreCase(oldFileExportOptionSetting)) {
            pair = new Object[]{DATASET_FILE_EXPORT_OPTION, rbLabel};
            vectorToSave.addElement(pair);
        }
        return vectorToSave;
    }

    /**
     * Based on the current select tool to get the search by extension or file type
     */
    private void selectDefaultSearch(String dsType, String tool)
    {
        String key  = new StringBuffer(TOOL_PREFIX).append(dsType).append("_").append(tool).append(SEARCH_BY).toString();
        // Only the exact string MIME checks the box; EXT, any other value or a missing key leaves
        // it unchecked.
        if(currentSetting.containsKey(key))
        {
            String value = (String)currentSetting.get(key);
            // checked means mime type
            searchByCheckBox.setSelected(value.equals(mimeType));
        }
        else
            searchByCheckBox.setSelected(false);
    }

    /**
     * Based on the current selected Dataset and the Tool to add the search by change into
     * the change
     */
    private void updateSearch()
    {
        // Runs on each checkbox click; the checkbox is enabled only while a tool is selected, and
        // the guard below skips writing when none is.
        String dsType = dsTypeComboBox.getSelectedItem().toString();
        String tool = "";
        Object o = toolListBox.getSelectedValue();
        if ( o != null )
        {
            tool = o.toString();
        }

        if ( tool != null && tool.length() > 0 )
        {
            String value = fileExt;
            if ( searchByCheckBox.isSelected())
            {
                value = mimeType;
            }

            // Writes EXT or MIME under the selected type and tool's key, e.g.
            // IMAN_Text_Editor_searchBy; savePreferences later reports it when it is new or
            // differs from the stored value.
            String key = new StringBuffer(TOOL_PREFIX).append(dsType).append("_").append(tool).append(SEARCH_BY).toString();
            currentSetting.put(key, value);
        }
    }
}
