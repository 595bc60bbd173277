package com.velnerix.aif.common;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * This is a tree model with an ordered list of AIFIdentifier columns. Column 0 reports this
 * model's own class.
 */
public class AIFTreeTableModel extends DefaultTreeModel {

    protected Vector columnIdentifiers = new Vector();

    public AIFTreeTableModel(AIFTreeLine root) {
        super(root);
        // The root's property names serve as both column ids and column names.
        String[] propNames = root.getPropertyNames();
        setColumnIdentifiers(propNames, propNames);
    }

    public AIFTreeTableModel(AIFTreeLine root, String[] propNames) {
        super(root);

        setColumnIdentifiers(propNames, propNames);
    }

    public AIFTreeTableModel(AIFTreeLine root, String[][] columnIdentifiers) {
        super(root);
        setColumnIdentifiers(columnIdentifiers);
    }

    /**
     * Matching uses the child's equals, so for AIFTreeNode children user objects are compared.
     * Null arguments or no match give -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        int index = -1;

        if (parent != null && child != null) {
            int count = getChildCount(parent);

            Object aChild = null;
            for (int i = 0; i < count; i++) {
                aChild = getChild(parent, i);
                if (aChild.equals(child)) {
                    index = i;
                    break;
                }
            }
        }
        return index;

    }

    // Only the column whose class is this model's class is editable.
    public boolean isCellEditable(Object node, int column) {
        // This is true only for column 0, the only column reported as this model's class. The
        // class is looked up once and cached in a static field.
        return getColumnClass(column) ==
                (aifTreeTableModelClass == null
                ? (aifTreeTableModelClass =
                loadClass("com.velnerix.aif.common.AIFTreeTableModel"))
                : aifTreeTableModelClass);
    }

    // Number of columns.
    public int getColumnCount() {

        return columnIdentifiers.size();
    }

    // Names for the columns.
    public String getColumnName(int column) {
        String result = "";
        AIFIdentifier columnIdentifier =
                (AIFIdentifier) columnIdentifiers.elementAt(column);

        // The name falls back to the column id, then the other id. It is empty if all are missing.
        // An out-of-range column throws.
        result = (String) columnIdentifier.getColumnName();
        if (result == null || result.length() <= 0) {

            if (columnIdentifier.getColumnId() != null) {
                result = columnIdentifier.getColumnId().toString();
            } else if (columnIdentifier.getOtherId() != null) {
                result = columnIdentifier.getOtherId().toString();
            }
        }

        return result;
    }

    // Returns the ID for the specified column.
    public String getColumnID(int column) {
        AIFIdentifier columnIdentifier =
                (AIFIdentifier) columnIdentifiers.elementAt(column);
        return (String) columnIdentifier.getColumnId();
    }

    public String getColumnOtherID(int column) {
        AIFIdentifier columnIdentifier =
                (AIFIdentifier) columnIdentifiers.elementAt(column);
        return (String) columnIdentifier.getOtherId();
    }

    public AIFIdentifier getTableColumnIdentifier(int column) {
        return (AIFIdentifier) columnIdentifiers.elementAt(column);
    }

    public void addColumn(int offset, String id, String name, String otherID) {
        AIFIdentifier columnIdentifier = new AIFIdentifier(id, name, otherID);

        // A negative or too large offset appends the column.
        if (offset < 0 || offset > getColumnCount()) {
            offset = getColumnCount();
        }

        columnIdentifiers.insertElementAt(columnIdentifier, offset);
    }

    public void setColumnOtherID(int column, Object otherID) {

        // A null id and out-of-range columns are ignored.
        if (otherID != null && column >= 0 && column < getColumnCount()) {

            AIFIdentifier columnIdentifier =
                    (AIFIdentifier) columnIdentifiers.elementAt(column);
            columnIdentifier.setOtherId(otherID);
        }

    }

    public void setColumnOtherIDs(java.util.Vector otherIDs) {
        int noOfOtherIDs = otherIDs == null ? 0 : otherIDs.size();

        // Extra ids are ignored. With fewer ids, the remaining columns keep their current one.
        if (noOfOtherIDs > getColumnCount()) {
            noOfOtherIDs = getColumnCount();
        }

        AIFIdentifier columnIdentifier;

        for (int i = 0; i < noOfOtherIDs; i++) {
            columnIdentifier =
                    (AIFIdentifier) columnIdentifiers.elementAt(i);
            columnIdentifier.setOtherId(otherIDs.elementAt(i));
        }

    }

    // Values to be displayed in the columns.
    public Object getValueAt(Object node, int column) {
        String value = "";

        // We are assuming here that the type of the node is
        // instance of InterfaceAIFNode i.e, the getComponent()
        // method will work
        //
        if (node instanceof InterfaceAIFNode &&
                           (((InterfaceAIFNode) node).getComponent() != null)) {
            // The property must be a String or null. Nodes without a component show a blank.
            value = (String)
                    ((InterfaceAIFNode) node).getProperty(this.getColumnID(
                    column));
        }

        if (value == null || value.length() <= 0) {
            value = " ";//return ' ' so that a minimum height is allocated for the cell
        }

        return value;
    }

    // Set the value column of the node.
    public void setValueAt(Object aValue, Object node, int column) {
        if (node instanceof AIFTreeLine) {
            AIFTreeLine aNode = (AIFTreeLine) node;

            // aValue must not be null.
            String value = aValue.toString();

            aNode.setProperty(this.getColumnID(column), value);
        }

    }

    // Indexed getter for property children.
    public Object getChild(Object parent, int index) {
        Object child = null;

        // A negative index or a parent that is not a TreeNode yields null.
        if (parent != null && parent instanceof TreeNode && index >= 0) {
            child = ((TreeNode) parent).getChildAt(index);
        }

        return child;
    }

    // Number of children.
    public int getChildCount(Object parent) {
        // -1 for an unusable parent makes loops over the children run zero times.
        int childCount = -1;

        if (parent != null && parent instanceof TreeNode) {
            childCount = ((TreeNode) parent).getChildCount();
        }

        return childCount;
    }

    // Return the class for the data in the specified column: this model's
    // class for column 0, Object.class otherwise.

    static Class objectClass;
    static Class aifTreeTableModelClass;

    public Class getColumnClass(int column) {

        Class aClass = column == 0 ?
                (aifTreeTableModelClass == null ?
                 (aifTreeTableModelClass = loadClass("com.velnerix.aif.common.AIFTreeTableModel")) :
                 aifTreeTableModelClass) :
                null;

        if (aClass == null) {
            aClass =
                    (objectClass == null ?
                     (objectClass = loadClass("java.lang.Object")) :
                     objectClass);
        }

        return aClass;

    }

    /**
     * Sets an array of column headers for this model with two identifiers and
     * an optional other id for each entry.
     *
     * @param props  names of the properties to set.
     */
    public void setColumnIdentifiers(String props[][]) {
        int numCols = props == null ? 0 : props.length;

        // Existing columns are always discarded, so a null argument leaves the model with no
        // columns.
        if (!columnIdentifiers.isEmpty()) {
            columnIdentifiers.removeAllElements();
        }

        AIFIdentifier columnIdentifier;

        for (int i = 0; i < numCols; i++) {
            columnIdentifier = new AIFIdentifier(props[i][0], props[i][1]);

            try {
                // A row with only two entries throws here and the column just has no other id. A
                // row shorter than two throws from the constructor above.
                columnIdentifier.setOtherId(props[i][2]);
            } catch (Exception e) {
            }

            columnIdentifiers.add(columnIdentifier);
        }

    }

    /**
     * Sets an array of column headers for this model with two identifiers for
     * each entry.
     *
     * @param propIDs  ID's of the properties to set.
     * @param propValues  Values of the properties to set.
     */
    public void setColumnIdentifiers(String propIDs[], String propValues[]) {
        int numCols = propIDs == null ? 0 : propIDs.length;
        int numCols2 = propValues == null ? 0 : propValues.length;

        // Columns are built only for pairs present in both arrays.
        if (numCols > numCols2) {
            numCols = numCols2;
        }

        if (!columnIdentifiers.isEmpty()) {
            columnIdentifiers.removeAllElements();
        }

        AIFIdentifier columnIdentifier;

        for (int i = 0; i < numCols; i++) {
            columnIdentifier = new AIFIdentifier(propIDs[i], propValues[i]);
            columnIdentifiers.add(columnIdentifier);
        }

    }

    /**
     * Sets an array of column headers for this model with three identifiers for
     * each entry.
     *
     * @param propIDs  ID's of the properties to set.
     * @param propValues  Values of the properties to set.
     * @param propOtherIDs  OtherID's of the properties to set.
     */
    public void setColumnIdentifiers(String propIDs[], String propValues[], String propOtherIDs[]) {
        int numCols = propIDs == null ? 0 : propIDs.length;
        int numCols2 = propValues == null ? 0 : propValues.length;

        if (numCols > numCols2) {
            numCols = numCols2;
        }

        if (!columnIdentifiers.isEmpty()) {
            columnIdentifiers.removeAllElements();
        }

        int numOtherIDs = propOtherIDs == null ? 0 : propOtherIDs.length;
        AIFIdentifier columnIdentifier;

        for (int i = 0; i < numCols; i++) {
            columnIdentifier = new AIFIdentifier(propIDs[i], propValues[i]);

            // Columns past the end of propOtherIDs get no other id.
            if (i < numOtherIDs) {
                columnIdentifier.setOtherId(propOtherIDs[i]);
            }

            columnIdentifiers.add(columnIdentifier);
        }

    }


    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an error so the class caches can be filled inside
            // expressions.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }

    }
}
