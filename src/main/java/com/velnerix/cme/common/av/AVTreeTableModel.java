package com.velnerix.cme.common.av;

import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Model class which manages nodes of AV lines and a HashMap of line-node
 * pairs.
 *
 */
public class AVTreeTableModel extends TreeTableModel {

    /**
     * Maps each loaded line to its node; a line may appear only once.
     */
    private HashMap nodeMap = new HashMap();
    private Hashtable columnProperties;

    /**
     * The root is a hidden container; the visible top nodes are added under it with addRoot.
     */
    public AVTreeTableModel() {
        super();

        // Create the root
        TreeTableNode root = new TreeTableNode();
        setRoot(root);
        // set this as the model for the node, so we can propagate change events up to it.
        root.setModel(this);
    }

    /**
     * Cells are not editable..
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    /**
     * i is the child count before adding, so the event reports the appended position. For example,
     * with 2 children the new node is at index 2.
     */
    public void addRoot(TreeTableNode aNode) {
        TreeTableNode root = (TreeTableNode)this.getRoot();
        int i = root.getChildCount();
        root.add(aNode);
        fireTreeNodesInserted(this, root.getPath(), new int[]{i}, new Object[]{aNode});
    }
    
    /**
     * Returns null only when the root has no children; an out-of-range i is not checked here.
     */
    public TreeTableNode getRoot(int i) {
        if (((TreeTableNode)getRoot()).getChildCount() > 0) {
            return (TreeTableNode)((TreeTableNode)getRoot()).getChildAt(i);    
        }
        return null;
    }

    public void putNode(IMANComponentMECfgLine line, AVLineNode node) {
        if (nodeMap.get(line) == null) {
            nodeMap.put(line, node);
        } else {
            // A second node for the same line is rejected. A line stored with a null node counts
            // as absent and can be replaced.
            throw new RuntimeException("Duplicate key in node map");
        }
    }

    public TreeTableNode getNode(IMANComponentMECfgLine line) {

        return (TreeTableNode) nodeMap.get(line);
    }

    public boolean containsKey(IMANComponentMECfgLine line) {
        return nodeMap.containsKey(line);
    }

    public void removeNode(IMANComponentMECfgLine line) {
        nodeMap.remove(line);
    }

    public AVLineNode createNode(IMANComponentMECfgLine line) {
        return new AVLineNode(this, line);
    }

    /**
     * Failures are posted to the user instead of being thrown to the caller.
     */
    public void fireNodeUpdated(final TreeTableNode node) {
        try {
        Utilities.invokeNow(new Runnable() {
            public void run() {
                AVTreeTableModel.super.fireNodeUpdated(node);
            }
        });
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Returns null until initCustomDisplayProperties has filled the table, or when propName has no
     * String entry.
     */
    public String getCustomNodeProperty(AVLineNode childNode, String propName) {
        if (columnProperties == null) {
            return null;
        }
        Object customProperty = columnProperties.get(propName);
        if (customProperty instanceof String) {
            return getConcatenatedProperties(childNode, (String) customProperty);
        }
        return null;
    }


    /**
     * Expands bracketed property names. For example, "Qty: [quantity] of [name]" gives "Qty: " +
     * quantity + " of " + name. Text after the last ']' is itself looked up as a property, and
     * "[]" or a missing ']' is returned unchanged.
     */
    private String getConcatenatedProperties(AVLineNode node, String propName) {
        if (propName == null || propName.length() == 0) {
            return "";
        }

        int openBracket = propName.indexOf('[');
        if (openBracket > -1) {
            if (openBracket > 0) {
                // must be prefix text.
                String prefix = propName.substring(0, openBracket);
                String suffix = propName.substring(openBracket);
                return prefix + getConcatenatedProperties(node, suffix);
            }

            int closeBracket = propName.indexOf(']');
            if (closeBracket > 1) {
                // at least one char.
                String property = propName.substring(1, closeBracket);
                String suffix = propName.substring(closeBracket + 1);
                return node.getProperty(property, false) + getConcatenatedProperties(node, suffix);
            }
            return propName; // Mal formed exp. - return it as it is.
        }
        return node.getProperty(propName, false);

    }

    /**
     * Leaves columnProperties unchanged when either array is null or empty. Otherwise each column
     * name is mapped from the text after its first dot, so "Item.name" gives "name".
     */
    public void initCustomDisplayProperties(Registry registry, String[] columnNames) {
        final String REGISTRY_ITEM = "CustomDisplayProperties";
        final String REGISTRY_PATH = "AV" + "PropertyDisplay.";

        String[] customDisplayProps = registry.getStringArray(REGISTRY_ITEM);
        if (columnNames == null || columnNames.length <= 0) {
            return;
        }

        if (customDisplayProps == null || customDisplayProps.length == 0) {
            return;
        }
        // The table is sized to the column count with a load factor of 1.0.
        this.columnProperties = new Hashtable(columnNames.length, (float) 1.0);

        String colName;
        for (int i = 0; i < columnNames.length; i++) {

            // strip off any leading classname qualification, tho this shouldn't
            // include the dot (except when using built-in properties)

            int dot = columnNames[i].indexOf(".");
            if (dot > -1) {
                colName = columnNames[i].substring(dot + 1);
            } else {
                colName = columnNames[i];
            }


            // Determine if the colname corresponds to any of the custom
            // display properties from the registry,  the result is the
            // same either way, since if it equals the supplied column name,
            // then it is a property, if not it is displayed intact.

            String customPropVal = colName; // just in case not found in reg

            for (int j = 0; j < customDisplayProps.length; j++) {
                if (customDisplayProps[j].equals(colName)) {

                    // mapping to an internationalized display value?
                    String regString = REGISTRY_PATH + colName;
                    // The registry value is used only when it is neither null nor the key echoed
                    // back; otherwise the bare column name is kept.
                    customPropVal = registry.getString(regString);

                    if (customPropVal == null || customPropVal.equals(regString)) {
                        customPropVal = colName;
                    }// end if not i18n
                    break;
                }// end if found the column name
            }// end for lookin thru.

            // Columns that strip to the same name overwrite each other's entry.
            columnProperties.put(colName, customPropVal);

        }// end column for

    }

    public void setColumnProperties(Hashtable columnProperties) {
        this.columnProperties = columnProperties;
    }

    /**
     * Returns the hashtable of column properties.
     */
    public Hashtable getColumnProperties() {
        return columnProperties;
    }

    public Iterator loadedLinesIterator() {
        // Iterates the live key set, so a putNode or removeNode during iteration makes the HashMap
        // iterator throw ConcurrentModificationException.
        return nodeMap.keySet().iterator();
    }
}
