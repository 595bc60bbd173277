package com.velnerix.iman.common.table;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypesTree;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog for choosing and ordering table columns: properties of a type on the left, chosen columns
 * on the right. OK fires "ColumnShownSelectionChanged" with the chosen columns as type.property
 * strings.
 */
public class SelectColumnShownDialog extends AbstractAIFDialog
{

    private Registry                     r;                             

    private IMANSession                  session;

    private String                       typeName;

    /**
     * Null or empty means no saved setting is loaded.
     */
    private String                       currentListKey                          = null;

    private JList                        availableList;

    private JList                        selectedList;

    private DefaultListModel             availableModel;

    private DefaultListModel             selectedModel;

    private JButton                      addButton;

    private JButton                      removeButton;

    private JButton                      upButton;

    private JButton                      downButton;

    private IMANTypesTreePopupButton     typesTreeButton;

    private JButton                      okButton;

    private JCheckBox                    useDisplayNameCheckBox;

    /**
     * True only while the dialog falls back to DEFAULT_TYPE; entries then show as "type.property".
     */
    private boolean                      useFullNameFlag                         = true;

    public final static String           DEFAULT_TYPE                            = "Folder";

    /**
     * Index offset of one move step in processMove.
     */
    private final static int             MOVE_UP                                 = -1;

    private final static int             MOVE_DOWN                               = 1;

    /**
     * Create a Select Columns Shown dialog.
     * <p/>
     * If a preference key is given, the columns saved under that key are
     * loaded into the selected list. The available columns are the properties
     * of the given type name (see {@link #setTypeName}). The default type
     * name is 'Folder'. Pass null or an empty string as the key if no saved
     * setting should be loaded.
     * 
     * @param frame
     * @param session
     * @param name
     *            Set the type name for a given item object.
     * @param currentListKey
     *            Set the preference key for user previous setting.
     */
    public SelectColumnShownDialog(Frame frame, IMANSession session, String name, String currentListKey)
    {
        // Fields are set before initializeDialog, which loads columns from typeName and
        // currentListKey.
        super(frame, true);
        r = Registry.getRegistry(this);
        this.session = session;
        typeName = name;
        this.currentListKey = currentListKey;
        initializeDialog();
    }

    /**
     * Just like
     * {@link #SelectColumnShownDialog(Frame, IMANSession, String, String)} but
     * without a parent frame.
     * 
     * @param session
     * @param name
     * @param currentListKey
     */
    public SelectColumnShownDialog(IMANSession session, String name, String currentListKey)
    {
        super(true);
        r = Registry.getRegistry(this);
        this.session = session;
        typeName = name;
        this.currentListKey = currentListKey;
        initializeDialog();
    }

    /**
     * Convenience constructor without a type name. Call
     * {@link #setTypeName} to set the current table contents type name. The
     * default type name is 'Folder'.
     * 
     * @param frame
     * @param session
     * @param currentListKey
     */
    public SelectColumnShownDialog(Frame frame, IMANSession session, String currentListKey)
    {
        this(frame, session, null, currentListKey);
    }

    /**
     * Just like {@link #SelectColumnShownDialog(IMANSession, String, String)},
     * but without a type name.
     * 
     * @param session
     * @param currentListKey
     */
    public SelectColumnShownDialog(IMANSession session, String currentListKey)
    {
        this(session, null, currentListKey);
    }

    /**
     * Get the selected columns as full real strings (type name + "." +
     * property name).
     * 
     * @return which column names are selected or null is no column is selected.
     */
    public String[] getSelectedList()
    {
        // Null rather than an empty array signals that nothing is selected, including after
        // Cancel.
        if(selectedModel.isEmpty())
        {
            return null;
        }
        Object[] selectedColumns = selectedModel.toArray();
        int len = selectedColumns.length;
        String[] columnNames = new String[len];
        for(int i = 0; i < len; i++)
        {
            // Example: type "Folder" and raw name "created" give "Folder.created". An entry
            // without a type gives only its raw name.
            columnNames[i] = ((TypePropertyString)selectedColumns[i]).getFullRealString();
        }
        return columnNames;
    }

    /**
     * Enable or disable the type tree button.
     * 
     * @param state
     */
    public void setTypeTreeButtonEnabled(boolean state)
    {
        typesTreeButton.setEnabled(state);
    }

    /**
     * Set the type name for current table contents and reload the available
     * columns.
     * 
     * @param name
     *            use null to reset to default 'Folder'.
     */
    public void setTypeName(String name)
    {
        // Only an equal non-null name returns early; null always reloads and becomes DEFAULT_TYPE
        // in loadAvailableColumns. The selected list is kept across type changes.
        if(typeName != null && name != null)
        {
            if(typeName.equals(name))
            {
                return;
            }
        }
        typeName = name;
        // Cleared before the reload is queued, so the list is empty until the query runs.
        availableModel.removeAllElements();
        loadAvailableColumns();
    }

    /**
     * Initial the dialog and fill the default values in the components.
     */
    private void initializeDialog()
    {
        setTitle(r.getString("selectColumnShown.TITLE", "Select Columns Shown Dialog"));
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 5, 5, 2, 2));
        getContentPane().add(mainPanel);
        JPanel centerPanel = new JPanel(new HorizontalLayout());
        JPanel availableListPanel = new JPanel(new HorizontalLayout());
        availableListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            r.getString("columnsAvailable.LABEL", "Available:")));
        availableModel = new DefaultListModel();
        availableList = new JList(availableModel);
        JScrollPane availableListScrollPane = new JScrollPane(availableList);
        availableListScrollPane.setPreferredSize(new Dimension(200, 180));
        availableListPanel.add("unbound.bind.left.top", availableListScrollPane);
        JPanel selectedListPanel = new JPanel(new HorizontalLayout());
        selectedListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            r.getString("columnsSelected.LABEL", "Selected:")));
        selectedModel = new DefaultListModel();
        selectedList = new JList(selectedModel);
        JScrollPane selectedListScrollPane = new JScrollPane(selectedList);
        selectedListScrollPane.setPreferredSize(new Dimension(200, 180));
        selectedListPanel.add("unbound.bind.left.top", selectedListScrollPane);
        JPanel addRemoveButtonPanel = new JPanel(new VerticalLayout(2, 0, 0, 20, 2));
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        // This button adds straight to the selected list, bypassing the available list.
        typesTreeButton = new IMANTypesTreePopupButton(session);
        addRemoveButtonPanel.add("top.nobind.center.center", addButton);
        addRemoveButtonPanel.add("top.nobind.center.center", removeButton);
        addRemoveButtonPanel.add("bottom.nobind.center.center", typesTreeButton);
        JPanel itemMovePanel = new JPanel(new VerticalLayout());
        upButton = new JButton(r.getImageIcon("upButton.ICON"));
        upButton.setEnabled(false);
        upButton.setFocusPainted(false);
        upButton.setMargin(new Insets(0, 0, 0, 0));
        downButton = new JButton(r.getImageIcon("downButton.ICON"));
        downButton.setEnabled(false);
        downButton.setFocusPainted(false);
        downButton.setMargin(new Insets(0, 0, 0, 0));
        itemMovePanel.add("top.bind.center.center", upButton);
        itemMovePanel.add("top.bind.center.center", downButton);
        centerPanel.add("left.bind.left.top", availableListPanel);
        centerPanel.add("left.bind.center.center", addRemoveButtonPanel);
        centerPanel.add("left.bind.left.top", selectedListPanel);
        centerPanel.add("left.nobind.center.center", itemMovePanel);
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        okButton = new JButton(r.getString("ok"));
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
        JButton closeButton = new JButton(r.getString("cancel"));
        closeButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        buttonPanel.add(okButton);
        buttonPanel.add(closeButton);
        useDisplayNameCheckBox = new JCheckBox(r.getString("displayName", "Use displayable name"), true);
        mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("type.ICON"), SwingConstants.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind.center.top", centerPanel);
        mainPanel.add("bottom.bind.center.center", buttonPanel);
        mainPanel.add("bottom.bind.center.center", new Separator());
        mainPanel.add("bottom.nobind.right.center", useDisplayNameCheckBox);
        pack();
        centerToScreen();
        // Must run before loadCurrentColumnsShownSetting. It sets useFullNameFlag, and replaces a
        // null or empty typeName, synchronously before queuing the query, and the saved columns
        // built next copy that flag.
        loadAvailableColumns();
        loadCurrentColumnsShownSetting();
        useDisplayNameCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The available list is re-sorted because display names and raw names order
                // differently. The selected list keeps the user's order.
                reloadList(availableList, availableModel, useDisplayNameCheckBox.isSelected(), true);
                reloadList(selectedList, selectedModel, useDisplayNameCheckBox.isSelected(), false);
            }
        });
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Listeners receive the selected full real strings as the new value, with a null
                // old value. OK is enabled only while the selected list is non-empty, so the array
                // is not null here.
                firePropertyChange();
                disposeDialog();
            }
        });
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Cancel empties the selection so getSelectedList returns null to any later
                // caller; no property change is fired.
                selectedModel.removeAllElements();
                disposeDialog();
            }
        });
        availableList.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent me)
            {
                if(me.getClickCount() == 2)
                {
                    addToSelectedList(availableList, selectedList, selectedModel);
                    validateButtons();
                }
            }
        });
        selectedList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                if(me.getClickCount() == 2)
                {
                    removeFromSelectedList(selectedList, selectedModel);
                    validateButtons();
                }
            }
        });
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addToSelectedList(availableList, selectedList, selectedModel);
                validateButtons();
            }
        });
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeFromSelectedList(selectedList, selectedModel);
                validateButtons();
            }
        });
        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                processMove(MOVE_UP);
            }
        });
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                processMove(MOVE_DOWN);
            }
        });
    }

    /**
     * Check the buttons state according to the list contents.
     */
    private void validateButtons()
    {
        // Remove, move and OK share one rule: enabled exactly when the selected list has entries.
        // Add is handled separately, after the available columns load.
        if(selectedModel.isEmpty())
        {
            removeButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            okButton.setEnabled(false);
        }
        else
        {
            removeButton.setEnabled(true);
            upButton.setEnabled(true);
            downButton.setEnabled(true);
            okButton.setEnabled(true);
        }
    }

    /**
     * Fire a property change event. The property name is
     * "ColumnShownSelectionChanged".
     */
    private void firePropertyChange()
    {
        firePropertyChange("ColumnShownSelectionChanged", null, getSelectedList());
    }

    /**
     * Load the available properties for an item object based on the
     * {@link #typeName}.
     */
    private void loadAvailableColumns()
    {
        // Null and empty type names fall back to DEFAULT_TYPE and show entries as "type.property";
        // any other name shows raw property names. typeName is overwritten here, so after a null
        // name a later setTypeName(DEFAULT_TYPE) returns without reloading.
        if(typeName == null)
        {
            // use root folder columns
            typeName = DEFAULT_TYPE;
            useFullNameFlag = true;
        }
        else if(typeName.length() == 0)
        {
            // use root folder columns
            typeName = DEFAULT_TYPE;
            useFullNameFlag = true;
        }
        else
        {
            // just use property raw name
            useFullNameFlag = false;
        }
        // The property lookup is queued on the session, so the available list fills only when the
        // operation runs. On an IMANException the error is posted and the list stays empty.
        final String loadTypeName = typeName;
        session.queueOperation(new AbstractAIFOperation(r.getString(
            "loadingAvailableColumns", "Loading available columns..."))
        {
            public void executeOperation()
            {
                IMANPropertyDescriptor[] pds = null;
                int i = 0;
                int pdsLength = 0;
                if(!loadTypeName.equals(typeName))
                {
                    return; // a newer load for another type is queued
                }
                try
                {
                    pds = session.getTypeComponent(typeName).getPropertyDescriptors();
                    pdsLength = pds.length;
                }
                catch(IMANException ie)
                {
                    MessageBox.post(ie);
                    return;
                }
                Vector v = new Vector();
                for(i = 0; i < pdsLength; i++)
                {
                    if(pds[i].isDisplayable())
                    {
                        TypePropertyString tps = new TypePropertyString(typeName,
                            pds[i].getName(), pds[i].getDisplayName());
                        tps.setUseFullNameFlag(useFullNameFlag);
                        v.addElement(tps);
                    }
                }
                // add Folder relations column automatically
                if(typeName.equals(DEFAULT_TYPE))
                {
                    // The relation column has no type. Its full real string is just "relation",
                    // and it equals only other entries with a null type.
                    v.addElement(new TypePropertyString(null, "relation", "Relation"));
                }
                Object[] objs = ArraySorter.sort(v);
                for(i = 0; i < objs.length; i++)
                {
                    availableModel.addElement(objs[i]);
                }
                // Add stays disabled until the available list has been filled, and nothing here
                // disables it again.
                addButton.setEnabled(true);
                availableList.revalidate();
            }
        });
    }

    /**
     * Load the current columns shown setting for a given preference key.
     */
    private void loadCurrentColumnsShownSetting()
    {
        if(currentListKey == null)
        {
            return;
        }
        if(currentListKey.length() == 0)
        {
            return; // no key, nothing to load
        }
        String[] settings = null;
        int i = 0;
        // A failed preference read is ignored: the selected list stays empty and OK stays
        // disabled.
        try
        {
            settings = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all,
                currentListKey);
        }
        catch(IMANException e)
        {
            return; // it doesn't matter
        }
        if(settings != null && settings.length > 0)
        {
            for(i = 0; i < settings.length; i++)
            {
                TypePropertyString typeProp = null;
                // if no "." OR length == 0
                int index = settings[i].indexOf(".");
                // Entries without a dot are taken as DEFAULT_TYPE properties. The split is at the
                // first dot, so "Folder.a.b" gives type "Folder" and property "a.b".
                if(index < 0)
                {
                    typeProp = buildTypePropertyStringByPropertyName(DEFAULT_TYPE, settings[i]);
                }
                else
                {
                    typeProp = buildTypePropertyStringByPropertyName(
                        settings[i].substring(0, index), settings[i].substring(index + 1));
                }
                // Saved entries are added in stored order without a duplicate check.
                selectedModel.addElement(typeProp);

            }
            validateButtons();
            selectedList.revalidate();
        }
    }

    /**
     * Remove all selected values of a JList based on a given DefaultListModel.
     * 
     * @param list
     * @param model
     */
    private void removeFromSelectedList(JList list, DefaultListModel model)
    {
        Object[] selection = list.getSelectedValues();
        if(selection == null || selection.length == 0)
        {
            return;
        }
        for(int i = 0; i < selection.length; i++)
        {
            model.removeElement(selection[i]);
        }
        list.invalidate();
        list.doLayout();
        list.repaint();
    }

    /**
     * Add all selected values from a source JList to a target JList and the
     * according DefaultListModel is needed.
     * 
     * @param sourceList
     * @param targetList
     * @param targetModel
     */
    private void addToSelectedList(JList sourceList, JList targetList,
        DefaultListModel targetModel)
    {
        Object[] selection = sourceList.getSelectedValues();
        if(selection == null || selection.length == 0)
        {
            return;
        }
        for(int i = 0; i < selection.length; i++)
        {
            // contains() relies on TypePropertyString.equals. A column already selected with the
            // same type and raw name is skipped rather than added twice.
            if(!targetModel.contains(selection[i]))
            {
                targetModel.addElement(selection[i]);
            }
        }
        targetList.validate();
    }

    /**
     * Change the order of selected list to make the selected items in a
     * preference order.
     * 
     * @param direction
     *            It should be one of {@link #MOVE_UP} or {@link #MOVE_DOWN}.
     */
    private void processMove(int direction)
    {
        int[] selectedArray = selectedList.getSelectedIndices();
        if(selectedArray == null || selectedArray.length == 0)
        {
            return;
        }
        int len = selectedArray.length;
        int[] newSelectedArray = new int[len];
        // end marks the edge of a block of selected rows already pinned at the top or bottom that
        // cannot move further; rows inside it keep their index. Example moving up with {0,1,3}: 0
        // and 1 are pinned (end becomes 1), 3 moves to 2, giving {0,1,2}.
        int end = -1;
        int selectedIndex = 0;
        if(direction == MOVE_UP)
        {
            // Indices from getSelectedIndices are ascending. Walking forward means the row above
            // each moved row is either unselected or pinned, so one remove/insert swaps it with
            // that neighbour.
            for(int i = 0; i < len; i++)
            {
                selectedIndex = selectedArray[i];
                if(selectedIndex > (end + 1))
                {
                    moveOneSelectedRow(selectedIndex, selectedIndex - 1);
                    newSelectedArray[i] = selectedIndex - 1;
                }
                else
                {
                    end = selectedIndex;
                    newSelectedArray[i] = selectedIndex;
                }
            }
        }
        else if(direction == MOVE_DOWN)
        {
            // Mirror of the upward case, walking from the last index so moves never cross each
            // other. Example with 5 rows and {2,4}: 4 is pinned at the bottom (end becomes 4) and
            // 2 moves to 3, giving {3,4}.
            end = selectedModel.size();
            for(int i = len - 1; i >= 0; i--)
            {
                selectedIndex = selectedArray[i];
                if(selectedIndex < end - 1)
                {
                    moveOneSelectedRow(selectedIndex, selectedIndex + 1);
                    newSelectedArray[i] = selectedIndex + 1;
                }
                else
                {
                    end = selectedIndex;
                    newSelectedArray[i] = selectedIndex;
                }
            }
        }
        else
        {
            return;
        }

        // The old indices are stale after the moves. The selection is rebuilt from the new
        // positions so repeated clicks keep moving the same rows.
        selectedList.clearSelection();
        for(int i = 0; i < newSelectedArray.length; i++)
        {
            selectedIndex = newSelectedArray[i];
            selectedList.addSelectionInterval(selectedIndex, selectedIndex);
        }
        selectedList.invalidate();
        selectedList.validate();
        selectedList.repaint();
    }

    /**
     * Move one list row to a new location by removing it and inserting it at
     * the target index.
     * 
     * @param fromIndex
     * @param toIndex
     */
    private void moveOneSelectedRow(int fromIndex, int toIndex)
    {
        // Remove then insert at the index after removal. For adjacent indices this swaps the row
        // with its neighbour in either direction.
        Object movedElement = selectedModel.getElementAt(fromIndex);
        selectedModel.removeElementAt(fromIndex);
        selectedModel.insertElementAt(movedElement, toIndex);
    }

    /**
     * Reset display string contents for a given list.
     * 
     * @param list
     * @param model
     * @param useDisplayString
     * @param sort
     *            should sort the list or not
     */
    private void reloadList(JList list, DefaultListModel model, boolean useDisplayString,
        boolean sort)
    {
        // Empty models are left untouched.
        if(model.isEmpty())
        {
            return;
        }
        Object[] elements = model.toArray();
        if(elements == null || elements.length == 0)
        {
            return;
        }
        int len = elements.length;
        TypePropertyString[] sortedProps = new TypePropertyString[len];
        for(int i = 0; i < len; i++)
        {
            sortedProps[i] = (TypePropertyString)elements[i];
            sortedProps[i].setUseDisplayStringFlag(useDisplayString);
            // The dialog's current useFullNameFlag is reapplied so every entry matches the loaded
            // type.
            sortedProps[i].setUseFullNameFlag(useFullNameFlag);
        }
        if(sort)
        {
            ArraySorter.sort(sortedProps);
        }
        model.removeAllElements();
        for(int i = 0; i < len; i++)
        {
            model.addElement(sortedProps[i]);
        }
        list.revalidate();
    }

    /**
     * This method will try to find a property based on a given type name and a
     * property name. If the search result has been found, then its
     * displayString will be used as a property diplay name. If not, the
     * property name will be used as a real string contents.
     * 
     * @param name
     * @param propertyName
     * @return
     */
    private TypePropertyString buildTypePropertyStringByPropertyName(String name,
        String propertyName)
    {
        // try to get property diplay name from the type component
        IMANPropertyDescriptor pd = null;
        try
        {
            pd = session.getTypeComponent(name).getPropertyDescriptor(propertyName);
        }
        catch(IMANException e)
        {
            // doesn't matter
        }
        TypePropertyString typeProp = null;
        if(pd != null)
        {
            typeProp = new TypePropertyString(name, pd.getName(), pd.getDisplayName());
        }
        else
        {
            // When the type or property cannot be resolved, the raw name also serves as the
            // display name. The entry is still shown and saved under its given name.
            typeProp = new TypePropertyString(name, propertyName, propertyName);
        }
        // Newly built entries follow the checkbox so they match the entries already in the lists.
        if(!useDisplayNameCheckBox.isSelected())
        {
            typeProp.setUseDisplayStringFlag(false);
        }
        typeProp.setUseFullNameFlag(useFullNameFlag);
        return typeProp;
    }

    /**
     * This subclass is to hold full properties name string. The
     * toString()method will be overrided to give JList readable contents. The
     * full display string contains the type string and property display name.
     * Such as "Folder.Created Date". The full real string contains the type
     * string and the property raw name, for example "Folder.created".
     */
    private class TypePropertyString
    {
        String  realString;

        String  displayedString;

        String  typeString;

        boolean useDisplayString = true;

        boolean useFullName      = true;

        /**
         * Full name construtor.
         * 
         * @param typeString
         * @param realString
         * @param displayedString
         */
        public TypePropertyString(String typeString, String realString,
            String displayedString)
        {
            this.typeString = typeString;
            this.realString = realString;
            this.displayedString = displayedString;
        }

        /**
         * Decide this full name consturcted string returns display name or the
         * raw name.
         * 
         * @param state
         */
        public void setUseDisplayStringFlag(boolean state)
        {
            useDisplayString = state;
        }

        /**
         * Decide this object parallel type string returns full name or just
         * property name.
         * 
         * @param state
         */
        public void setUseFullNameFlag(boolean state)
        {
            useFullName = state;
        }

        /**
         * Displayable strings.
         */
        public String toString()
        {
            // The two flags choose one of four forms, e.g. "Folder.Created Date", "Created Date",
            // "Folder.created" or "created".
            if(useDisplayString)
            {
                if(useFullName)
                {
                    return getFullDisplayString();
                }
                else
                {
                    return getDisplayString();
                }
            }
            else
            {
                if(useFullName)
                {
                    return getFullRealString();
                }
                else
                {
                    return getRealString();
                }
            }
        }

        /**
         * type name +"."+ property display name.
         * 
         * @return
         */
        public String getFullDisplayString()
        {
            // Without a type string the dot is omitted and only the property name is returned.
            if(typeString != null && typeString.length() > 0)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(typeString).append(".").append(displayedString);
                return sb.toString();
            }
            return displayedString;
        }

        /**
         * type name +"."+ property raw name.
         * 
         * @return
         */
        public String getFullRealString()
        {
            if(typeString != null && typeString.length() > 0)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(typeString).append(".").append(realString);
                return sb.toString();
            }
            return realString;
        }

        /**
         * Property display name.
         * 
         * @return
         */
        public String getDisplayString()
        {
            return displayedString;
        }

        /**
         * Property raw name.
         * 
         * @return
         */
        public String getRealString()
        {
            return realString;
        }

        /**
         * Override this method to comare items right.
         */
        public boolean equals(Object obj)
        {
            // Equality uses only typeString and realString; display name and flags are ignored.
            // The same property shown differently still counts as a duplicate in contains(). A
            // null typeString matches only another null typeString.
            if(obj.getClass().equals(getClass()))
            {
                String rs = ((TypePropertyString)obj).realString;
                String ts = ((TypePropertyString)obj).typeString;
                if(ts != null && typeString != null)
                {
                    if(rs.equals(realString) && ts.equals(typeString))
                    {
                        return true;
                    }
                }
                else if(ts == null && typeString == null)
                {
                    if(rs.equals(realString))
                    {
                        return true;
                    }
                }
                return false;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * A Popup button based on a IMANTypesTree.
     */
    private class IMANTypesTreePopupButton extends AbstractPopupButton
    {

        private IMANTypesTree typeTree;

        /**
         * @param aSession
         */
        public IMANTypesTreePopupButton(IMANSession aSession)
        {
            // Assigns the dialog's session field; this inner class has no session of its own, and
            // initPopupWindow reads the same field.
            session = aSession;
            Registry r = Registry.getRegistry(this);
            setIcon(r.getImageIcon("type.ICON"));
            setMargin(new Insets(0, 0, 0, 0));
            setToolTipText(r.getString("selectProperty.TIP", "Select a property based on type"));
            setSuggestedVerticalAlignment(SwingConstants.TOP);
        }

        /*
         * (non-Javadoc)
         * @see com.velnerix.util.AbstractPopupButton#initPopupWindow()
         */
        public void initPopupWindow()
        {
            Registry r = Registry.getRegistry(this);
            typeTree = new IMANTypesTree(session);
            JScrollPane jsp2 = new JScrollPane(typeTree);
            jsp2.setPreferredSize(new Dimension(250, 175));
            typeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            getPanel().add("Center", jsp2);
            setPopupTitle(r.getString("selectProperty.TITLE", "Select Property"));
            typeTree.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent me)
                {
                    if(me.getClickCount() == 2)
                    {
                        TreePath selectedPath = typeTree.getSelectionPath();
                        if(selectedPath == null)
                        {
                            return;// nothing selected
                        }
                        // if not the leaf
                        if(selectedPath.getPathCount() != 3)
                        {
                            return;
                        }
                        // Path is root, type, property: component 1 names the type and the last
                        // component the property.
                        String typeName = selectedPath.getPathComponent(1).toString();
                        String propertyName = selectedPath.getLastPathComponent().toString();
                        TypePropertyString typeProp = buildTypePropertyStringByPropertyName(
                            typeName, propertyName);
                        // Duplicates are not added, but the popup still closes.
                        if(!selectedModel.contains(typeProp))
                        {
                            selectedModel.addElement(typeProp);
                            validateButtons();
                        }
                        postDown();
                    }
                }
            });
        }
    }

}
