package com.velnerix.iman.eintegrator.eintom;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel that ties the form type tree, the data source tree, the form and item mapping tables, and
 * a paged query result table with import controls.
 */
public class eIntegratorApplicationPanel extends JPanel implements PropertyChangeListener,
        InterfaceAIFComponentEventListener {

    private EintAdminApplication application;
    private JTable dataTable = null;
    private DefaultTableModel tableModel;
    private JScrollPane scrollpane = null;
    private JButton pageLoadButton = null;
    private JButton pageLoadAllButton = null;
    /**
     * Page size for loadMoreDataRows(false); it is also appended to the paging button tooltip.
     */
    private int loadLimit = 30;
    private JButton importButton = null;
    private IMANSession session = null;
    private Registry registry = null;
    private String theSelectedTypeName = null;
    private IMANComponentFormType theSelectedFormType = null;
    private eIntFormTypeNode theSelectedFormNode = null;
    private IMANComponentObjectMapping theSelectedObjectMapping = null;
    private int objectMappingCount = 0;
    private boolean theCreateNewType = false;
    private String theNewTypeName = null;
    private String theSavedQueryName = null;
    private eIntFormTypeTree formTypeTree = null;
    private DataSourceTree dataSourceTree = null;
    private JPanel mappingPanel;
    private formMappingTable formMapTable = null;
    private itemMappingTable itemMapTable = null;
    private eIntFormTypeTreeBanner eIntFormBanner;
    private ImportOptionsButton importOptionButton;
    private JRadioButton persistentRB;
    private JRadioButton runtimeRB;
    private JCheckBox updateOnSaveCB;
    private boolean persistentFlag = false;
    private boolean updateOnSaveFlag = false;
    private boolean processAllFlag = false;
    /**
     * Starts false, so the import button and the option controls stay disabled until it is set.
     */
    private boolean validLicense = false;
    /**
     * Starts true; the import button needs both this and a valid license.
     */
    private boolean isDBA = true;

    /**
     * Returns a display label for a JDBC column type; character types also show the column size.
     */
    private String getExtColumnTypeName(int intype, int colsize) {
        // Always returns a non-null label; an unlisted type code is logged to standard output and
        // labelled "(Unknown)".
        String xxxType = null;
        switch (intype) {
            case java.sql.Types.BIT:
                xxxType = "(Bit)";
                break;
            case java.sql.Types.TINYINT:
                xxxType = "(TinyInt)";
                break;
            case java.sql.Types.SMALLINT:
                xxxType = "(SmallInt)";
                break;
            case java.sql.Types.INTEGER:
                xxxType = "(Integer)";
                break;
            case java.sql.Types.BIGINT:
                xxxType = "(BigInt)";
                break;
            case java.sql.Types.FLOAT:
                xxxType = "(Float)";
                break;
            case java.sql.Types.REAL:
                xxxType = "(Real)";
                break;
            case java.sql.Types.DOUBLE:
                xxxType = "(Double)";
                break;
            case java.sql.Types.NUMERIC:
                xxxType = "(Numeric)";
                break;
            case java.sql.Types.DECIMAL:
                xxxType = "(Decimal)";
                break;
            case java.sql.Types.CHAR:
                xxxType = "(CHAR)";
                // The size is shown only when positive, so VARCHAR with size 40 gives "(VARCHAR
                // 40)" while size 0 gives "(VARCHAR)".
                if (colsize > 0)
                    xxxType = "(CHAR ".concat(String.valueOf(colsize)).concat(")");
                break;
            case java.sql.Types.VARCHAR:
                xxxType = "(VARCHAR)";
                if (colsize > 0)
                    xxxType = "(VARCHAR ".concat(String.valueOf(colsize)).concat(")");
                break;
            case java.sql.Types.LONGVARCHAR:
                xxxType = "(LONGVARCHAR)";
                if (colsize > 0)
                    xxxType = "(LONGVARCHAR ".concat(String.valueOf(colsize)).concat(")");
                break;
            case java.sql.Types.BINARY:
                xxxType = "(Binary)";
                break;
            case java.sql.Types.VARBINARY:
                xxxType = "(VaBinary)";
                break;
            case java.sql.Types.LONGVARBINARY:
                xxxType = "(LongVaBinary)";
                break;
            case java.sql.Types.OTHER:
                xxxType = "(Other)";
                break;
            case java.sql.Types.DISTINCT:
                xxxType = "(Distinct)";
                break;
            case java.sql.Types.STRUCT:
                xxxType = "(Struct)";
                break;
            case java.sql.Types.ARRAY:
                xxxType = "(Array)";
                break;
            case java.sql.Types.BLOB:
                xxxType = "(BLOB)";
                break;
            case java.sql.Types.CLOB:
                xxxType = "(CLOB)";
                break;
            case java.sql.Types.REF:
                xxxType = "(REF)";
                break;
            case java.sql.Types.JAVA_OBJECT:
                xxxType = "(JAVA_Object)";
                break;
            // 0, 91, 92 and 93 are the values of java.sql.Types NULL, DATE, TIME and TIMESTAMP; 9
            // and 11 get the same label as DATE.
            case 0:
                xxxType = "(NULL)";
                break;
            case 9:
            case 11:
            case 91:
                xxxType = "(Date)";
                break;
            case 92:
                xxxType = "(Time)";
                break;
            case 93:
                xxxType = "(TimeStamp)";
                break;
            default:
                System.out.println("Unknow Type = " + intype);
                xxxType = "(Unknown)";
                break;
        }
        return xxxType;
    }

    /**
     * Checks whether an external column can be mapped to a property of the given type.
     * Returns null when compatible, otherwise a pair of severity ("e" error, "w" warning) and message.
     */
    private String[] checkCompatibleType(String theTypeName, String
            attrName, int columnType, int columnSize) {
        try {
            // A failed type or property lookup in the block below lands in the catch at the end
            // and is reported as compatible (null), the same as a clean match.
            String[] alertMessage = null;
            // Correct for special Teamcenter column names
            if (attrName.equalsIgnoreCase("item_id")) {
                if (columnType == java.sql.Types.BIGINT || columnType == java.sql.Types.INTEGER ||
                        columnType == java.sql.Types.SMALLINT) {
                    return null;
                }
            }
            IMANPropertyDescriptor propDescriptor = session.getTypeComponent(theTypeName)
                    .getPropertyDescriptor(attrName);
            int propType = propDescriptor.getType();
            switch (propType) {
                // Property types 0 and 9 produce an error for every column type, so no external
                // column can feed them.
                case 0:
                case 9: {
                    // Considering any kind of reference.
                    String extColumnType = getExtColumnTypeName(columnType, columnSize);
                    alertMessage = new String[2];
                    alertMessage[0] = "e";
                    alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to Reference");
                    break;
                }
                case 1:
                case 8:
                    if (columnType != java.sql.Types.CHAR && columnType != java.sql.Types.VARCHAR &&
                            columnType != java.sql.Types.LONGVARCHAR) {
                        int myMaxLen = propDescriptor.getMaxStringLength();
                        if (columnSize > myMaxLen) {
                            String extColName = Integer.toString(columnSize);
                            String itemColName = Integer.toString(myMaxLen);
                            alertMessage = new String[2];
                            alertMessage[0] = "w";
                            alertMessage[1] = "A ".concat(extColName).concat
                                (" chars field is mapped to a ").concat (itemColName).concat (" chars");
                        }
                    }
                    break;
                case 2:
                    // Columns of type 9 and 11 pass here as well, matching the "(Date)" label that
                    // getExtColumnTypeName gives them.
                    if (columnType != java.sql.Types.DATE && columnType != java.sql.Types.TIME
                            && columnType != java.sql.Types.TIMESTAMP && columnType != 9 && columnType != 11) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to DATE type");
                    }
                    break;
                // Property types 3 and 4 accept the same five numeric column types; only the
                // message differs.
                case 3:
                    if (columnType != java.sql.Types.DOUBLE && columnType != java.sql.Types.FLOAT
                            && columnType != java.sql.Types.NUMERIC && columnType != java.sql.Types.REAL &&
                            columnType != java.sql.Types.DECIMAL) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to DOUBLE type");
                    }
                    break;
                case 4:
                    if (columnType != java.sql.Types.FLOAT && columnType != java.sql.Types.DOUBLE
                            && columnType != java.sql.Types.NUMERIC && columnType != java.sql.Types.REAL &&
                            columnType != java.sql.Types.DECIMAL) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (
                                " to FLOAT type");
                    }
                    break;
                case 5:
                    if (columnType != java.sql.Types.BIGINT && columnType != java.sql.Types.INTEGER &&
                            columnType != java.sql.Types.SMALLINT && columnType != java.sql.Types.TINYINT) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType)
                                .concat (" to Integer type");
                    }
                    break;
                case 7:
                    // Property type 7 is narrower than type 5: INTEGER and BIGINT columns are
                    // rejected.
                    if (columnType != java.sql.Types.SMALLINT && columnType != java.sql.Types.TINYINT) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (
                                " to Short Integer type");
                    }
                    break;
                default:
                    // Only item_revision is checked for property types not listed above; any other
                    // attribute of such a type is accepted without a message.
                    if (attrName.equalsIgnoreCase("item_revision") == true) {
                        if (columnType != java.sql.Types.CHAR && columnType != java.sql.Types.VARCHAR &&
                                columnType != java.sql.Types.LONGVARCHAR) {
                            // Besides character columns, item_revision also accepts the four
                            // integer column types without a message.
                            if (columnType != java.sql.Types.BIGINT && columnType != java.sql.Types.INTEGER &&
                                    columnType != java.sql.Types.SMALLINT && columnType != java.sql.Types.TINYINT ) {
                                String extColumnType = getExtColumnTypeName(columnType, columnSize);
                                alertMessage = new String[2];
                                alertMessage[0] = "e";
                                alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to String type");
                            }
                        } else {
                            // ok Char was chosen for ItemRev; if large, report it
                            if (columnSize > 32) {
                                String extColName = Integer.toString(columnSize);
                                alertMessage = new String[2];
                                alertMessage[0] = "e";
                                alertMessage[1] = "Cannot map a ".concat (extColName).concat
                                        (" chars field to a 32 chars.");
                            }
                        }
                    }
                    break;
            }
            // if no error or warning, we end up here
            if (alertMessage == null) {
                return null;
            } else {
                return alertMessage;
            }
        } catch (com.velnerix.iman.kernel.IMANException e) {
            return null;
        }
    }

    private String[] getSelectedTypeProperties(IMANComponentFormType comp, String theTypeName)
            throws com.velnerix.iman.kernel.IMANException {
        try {
            String[] propNames = session.getTypeComponent(theTypeName).getPropertyNames();
            Vector typeProperties = new Vector();
            // Objects always have this
            typeProperties.addElement("object_name");
            typeProperties.addElement("object_desc");
            for (int i = 0; i < propNames.length; i++) {
                boolean bFound = false;
                // These bookkeeping properties are left out, matched without regard to case.
                if (propNames[i].equalsIgnoreCase("timestamp") ||
                        propNames[i].equalsIgnoreCase("pid") ||
                        propNames[i].equalsIgnoreCase("owning_site") ||
                        propNames[i].equalsIgnoreCase("is_frozen") ||
                        propNames[i].equalsIgnoreCase("eint_keyattrs") ||
                        propNames[i].equalsIgnoreCase("eint_keyvalues")) {
                    bFound = true;
                }
                if (bFound == false) {
                    typeProperties.addElement(propNames[i]);
                }
            }
            String[] temp = new String[typeProperties.size()];
            typeProperties.toArray(temp);
            return temp;
        } catch (Exception e) {
            // Any failure while reading the property names reaches the caller as an IMANException.
            throw new IMANException(e);
        }
    }

    private JPanel buildResultPanel() {
        tableModel = new DefaultTableModel();
        dataTable = new JTable(tableModel);
        dataTable.setAutoscrolls(true);
        scrollpane = new JScrollPane(dataTable);
        JPanel tablePane = new JPanel(new VerticalLayout());
        String labelString = registry.getString("resultTable.TITLE", "Query Results");
        tablePane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), labelString));
        tablePane.add("unbound.bind.center.center", scrollpane);
        dataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // With rows selected, import needs a license and DBA rights; with none selected it
                // also needs processAllFlag.
                if (!lsm.isSelectionEmpty()) {
                    importButton.setEnabled(validLicense && isDBA);
                } else {
                    importButton.setEnabled(validLicense && processAllFlag && isDBA);
                }
            }
        });
        ImageIcon iconIcon = registry.getImageIcon("pageLoadAllButton.ICON");
        String toolTipText = registry.getString("pageLoadAllButton.TIP");
        pageLoadAllButton = createButton(iconIcon, toolTipText);
        // Both paging buttons start disabled.
        pageLoadAllButton.setEnabled(false);
        pageLoadAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // true loads all remaining rows; the other button passes false to load one more
                // page.
                loadMoreDataRows(true);
            }
        });
        iconIcon = registry.getImageIcon("downButton.ICON");
        toolTipText = registry.getString("pageLoadButton.TIP");
        // The tooltip ends with the page size, for example the pageLoadButton.TIP text followed by
        // "30".
        pageLoadButton = createButton(iconIcon, toolTipText + loadLimit);
        pageLoadButton.setEnabled(false);
        pageLoadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadMoreDataRows(false);
            }
        });
        // Import button options
        importOptionButton = new ImportOptionsButton(application);
        JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));
        buttonPanel.add("top.bind", pageLoadAllButton);
        buttonPanel.add("top.bind", pageLoadButton);
        buttonPanel.add("bottom.bind", importOptionButton);
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(tablePane, BorderLayout.CENTER);
        resultPanel.add(buttonPanel, BorderLayout.EAST);
        resultPanel.add(new Separator(), BorderLayout.SOUTH);
        return resultPanel;
    }

    private void clear(boolean clearTable, boolean clearComponent) {
        // Clear the Mapping Tables
        mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mappingPanel.LABEL", "Mapping For ")));
        formMapTable.clear();
        itemMapTable.clear();
        if (clearTable == true) {
            // Rows are removed from the last to the first so the index of each row still to be
            // removed stays valid.
            for (int i = (dataTable.getRowCount() - 1); i >= 0; i--) {
                tableModel.removeRow(i);
            }
            Vector headVector = new Vector();
            // An empty identifier vector drops all columns, so the next result set can bring its
            // own headers.
            tableModel.setColumnIdentifiers(headVector);
            dataTable.revalidate();
            dataTable.repaint();
            //  Also need to sync the column headers
            scrollpane.revalidate();
            scrollpane.repaint();
        }
        if (clearComponent == true) {
            formTypeTree.clearSelection();
            dataSourceTree.clearSelection();
            theNewTypeName = null;
            theSelectedFormType = null;
            theSelectedTypeName = null;
            theSelectedFormNode = null;
            theSelectedObjectMapping = null;
        }
        // Update Options
        persistentRB.setSelected(persistentFlag);
        runtimeRB.setSelected(!persistentFlag);
        updateOnSaveCB.setSelected(updateOnSaveFlag);
        // Options are only enabled with a valid license
        persistentRB.setEnabled(validLicense);
        runtimeRB.setEnabled(validLicense);
        updateOnSaveCB.setEnabled(validLicense);
    }

    private JPanel buildeIntFormTypePanel() {
        formTypeTree = new eIntFormTypeTree(session, registry) {
            public void notifyDoubleClick(DefaultMutableTreeNode selectedNode, boolean isNewType) {
                // A double click only records whether the node is a new type; the selection itself
                // is handled in notifySelection.
                theCreateNewType = isNewType;
            }

            public void notifySelection(DefaultMutableTreeNode selectedNode, boolean isNewType) {
                theCreateNewType = isNewType;
                if (!isNewType) {
                    theNewTypeName = null;
                    if (selectedNode instanceof eIntFormTypeNode) {
                        // An existing form type was selected
                        eIntFormTypeNode typeNode = (eIntFormTypeNode) selectedNode;
                        theSelectedTypeName = typeNode.typeName;
                        theSelectedFormNode = typeNode;
                        theSelectedObjectMapping = null;
                        IMANComponentObjectMapping[] mappings;
                        // A non-null array always has length >= 0, so only the null test decides
                        // which branch is taken; a missing array is treated as no mappings.
                        if (typeNode.mappingObjects != null && typeNode.mappingObjects.length >= 0) {
                            mappings = typeNode.mappingObjects;
                            objectMappingCount = typeNode.mappingObjects.length;
                        } else {
                            mappings = new IMANComponentObjectMapping[0];
                            objectMappingCount = 0;
                        }
                        // Mapping data is reloaded only when this node's component differs from
                        // the selected form type, so selecting the same type again keeps the
                        // current tables.
                        if (theSelectedFormType != typeNode.comp) {
                            loadTypeMappingData(typeNode.comp, mappings, typeNode.isPersistent,
                                    typeNode.updateOnSave);
                        }
                        // The first child names the saved query when it holds an
                        // IMANComponentQuery; otherwise the type name is used. With no children
                        // and no component, the previous query name is kept.
                        if (typeNode.getChildCount() > 0) {
                            Object childObject = ((DefaultMutableTreeNode) typeNode.getChildAt(0)).getUserObject();
                            if (childObject instanceof IMANComponentQuery) {
                                theSavedQueryName = ((IMANComponentQuery) childObject).toString();
                            } else {
                                theSavedQueryName = theSelectedTypeName;
                            }
                        } else if (typeNode.comp != null) {
                            theSavedQueryName = theSelectedTypeName;
                        }
                    } else {
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                        Object nodeObject = selectedNode.getUserObject();
                        if (nodeObject instanceof IMANComponentObjectMapping) {
                            // An object mapping below a form type was selected
                            eIntFormTypeNode typeNode = (eIntFormTypeNode) parentNode;
                            theSelectedTypeName = typeNode.typeName;
                            // While an object mapping is selected no form type node counts as
                            // selected, though the type name is kept.
                            theSelectedFormNode = null;
                            if (typeNode.mappingObjects != null && typeNode.mappingObjects.length >= 0) {
                                objectMappingCount = typeNode.mappingObjects.length;
                            } else {
                                objectMappingCount = 0;
                            }
                            // The mapping is reloaded only when a different mapping object is
                            // picked.
                            if (theSelectedObjectMapping != (IMANComponentObjectMapping) nodeObject) {
                                theSelectedObjectMapping = (IMANComponentObjectMapping) nodeObject;
                                loadObjectMappingData(typeNode.comp, theSelectedObjectMapping,
                                        typeNode.isPersistent, typeNode.updateOnSave);
                            }
                        } else {
                            theSelectedTypeName = null;
                            theSelectedFormNode = null;
                            theSelectedFormType = null;
                            theSelectedObjectMapping = null;
                            objectMappingCount = 0;
                            // Any other node resets the selection state but keeps the result table
                            // and the tree selections.
                            eIntegratorApplicationPanel.this.clear(false, false);
                        }
                    }
                } else {
                    theSelectedTypeName = null;
                    theSelectedFormNode = null;
                    theSelectedFormType = null;
                    theSelectedObjectMapping = null;
                    objectMappingCount = 0;
                    String typeName;
                    if (selectedNode instanceof eIntFormTypeNode) {
                        eIntFormTypeNode typeNode = (eIntFormTypeNode) selectedNode;
                        theSelectedFormNode = typeNode;
                        typeName = typeNode.typeName;
                        if (typeNode.getChildCount() > 0) {
                            DefaultMutableTreeNode queryNode = (DefaultMutableTreeNode) typeNode.getChildAt(0);
                            // Under a type that is still new, child nodes are expected to hold the
                            // query name as a String; another user object would fail this cast.
                            theSavedQueryName = (String) queryNode.getUserObject();
                        }
                    } else {
                        eIntFormTypeNode parentNode = (eIntFormTypeNode) selectedNode.getParent();
                        typeName = parentNode.typeName;
                        theSelectedFormNode = parentNode;
                        theSavedQueryName = (String) selectedNode.getUserObject();
                    }
                    // A name already loaded, compared without regard to case, is not loaded again.
                    if (theNewTypeName == null || !theNewTypeName.equalsIgnoreCase(typeName)) {
                        loadNewTypeMappingData(typeName);
                    }
                }
                // Runs after every branch so the save buttons reflect the state just set.
                validateSaveButtons();
            }

            public void notifyNewTypeName(String newTypeName) {
                // The name is stored before the buttons are checked, so validation sees it.
                theNewTypeName = newTypeName;
                eIntegratorApplicationPanel.this.mappingPanel.setBorder(new TitledBorder(
                        BorderFactory.createEtchedBorder(),
                        eIntegratorApplicationPanel.this.registry.getString("mappingPanel.LABEL", "Mapping For ")
                                + " " + newTypeName));
                validateSaveButtons();
            }

            public void notifyNewQueryName(String newQueryName) {
                theSavedQueryName = newQueryName;
                validateSaveButtons();
            }
        };
        JScrollPane treePane = new JScrollPane(formTypeTree);
        eIntFormBanner = new eIntFormTypeTreeBanner(registry);
        JPanel treePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        treePanel.add("top.bind", eIntFormBanner);
        treePanel.add("unbound.bind.center.center", treePane);
        return treePanel;
    }

    public void createNewFormTypeNode() {
        formTypeTree.createNewTypeNode();
        // The title shows the default new type name until the node is renamed through
        // notifyNewTypeName.
        mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mappingPanel.LABEL", "Mapping For ") + " "
                        + registry.getString("newFormType.NAME", "newFormType")));
        validateSaveButtons();
    }

    public void renameFormTypeTreeNode() {
        formTypeTree.startEditing();
    }

    private JPanel buildObjectMappingPanel() {
        JPanel sourcePanel = new JPanel(new HorizontalLayout(3, 3, 3, 3, 3));
        sourcePanel.add("unbound.bind", buildDataSourceTreePanel(session, registry));
        sourcePanel.add("right.bind.center.center", buildToRightButtonPanel());
        JPanel attrMappingPanel = buildObjectAttrMappingPanel(session, registry);
        SplitPane splitPane = new SplitPane(0);
        splitPane.setLeftComponent(sourcePanel);
        splitPane.setRightComponent(attrMappingPanel);
        splitPane.setDividerLocation(0.3);
        JPanel objectMappingPanel = new JPanel(new BorderLayout());
        objectMappingPanel.add(splitPane, BorderLayout.CENTER);
        return objectMappingPanel;
    }
}
