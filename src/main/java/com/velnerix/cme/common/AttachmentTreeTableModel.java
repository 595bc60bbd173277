/*
 * Holds attachment-line nodes under an empty root node for a tree table, and keeps two lookup maps
 * so a node can be found by its attachment line or by the component under that line. putNode fills
 * both maps and removeNode clears both, which keeps getNode and containsKey in step. Column text
 * can be built from property templates: initCustomDisplayProperties or setColumnProperties fills
 * columnProperties, and getCustomNodeProperty reads it, returning null until one of them has run.
 * No cell is editable.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.HashMap;
import java.util.Hashtable;

public class AttachmentTreeTableModel extends TreeTableModel {

  /**
   * Maps each attachment line to its node; putNode refuses a line that is already a key.
   */
  private HashMap nodeMap = new HashMap();
  /**
   * Reverse map from a node's underlying component back to its line; getNode and containsKey use
   * it for components that are not lines themselves.
   */
  private HashMap lineSourceMap = new HashMap();
  /**
   * Column name to property template; null until initialized, and getCustomNodeProperty returns
   * null while it is.
   */
  private Hashtable columnProperties;

  /**
   * Creates the model with an empty root node.
   */
  public AttachmentTreeTableModel() {
    TreeTableNode root = new TreeTableNode();
    setRoot(root);
    root.setModel(this);
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Adds the specified node as a root of TreeTable.
   *
   * @param node node to add
   */
  public void addRoot(TreeTableNode node) {
    TreeTableNode root = (TreeTableNode)getRoot();
    // The child count taken before add is the new node's index, e.g. a root with 3 children
    // reports index 3 in the insertion event.
    final int childCount = root.getChildCount();
    root.add(node);
    fireTreeNodesInserted(this, root.getPath(),
                          new int[] {childCount},
                          new Object[] {node} );
  }

  public TreeTableNode getRoot(int i) {
    // Null comes back only when the root has no children; with children present, i goes to
    // getChildAt unchecked.
    if(((TreeTableNode)getRoot()).getChildCount() > 0) {
      return (TreeTableNode)((TreeTableNode)getRoot()).getChildAt(i);
    } else {
      return null;
    }
  }

  public void putNode(IMANComponentCfgAttachmentLine line, AttachmentLineNode node) {
    // The duplicate check looks only at the line; if two lines share one underlying component, the
    // later putNode overwrites the reverse entry.
    if(nodeMap.get(line) == null) {
      nodeMap.put(line, node);
      lineSourceMap.put(node.getUnderlyingComponent(), line);
    } else {
      throw new RuntimeException("Duplicate key in node map");
    }
  }

  public TreeTableNode getNode(IMANComponent node) {
    IMANComponentCfgAttachmentLine line = null;
    // A component that was never registered resolves to a null line, so the lookup below finds no
    // node.
    if(!( node instanceof IMANComponentCfgAttachmentLine)) {
      line = (IMANComponentCfgAttachmentLine)lineSourceMap.get(node);
    } else {
      line = (IMANComponentCfgAttachmentLine)node;
    }
    return (TreeTableNode)nodeMap.get(line);
  }

  public boolean containsKey(IMANComponent node) {
    IMANComponentCfgAttachmentLine line = null;

    if(!( node instanceof IMANComponentCfgAttachmentLine)) {
      line = (IMANComponentCfgAttachmentLine)lineSourceMap.get(node);
    } else {
      line = (IMANComponentCfgAttachmentLine)node;
    }
    return nodeMap.containsKey(line);
  }

  public void removeNode(IMANComponentCfgAttachmentLine line) {
    TreeTableNode n = getNode(line);

    // Both maps are updated together, and only when a node was found; the node is not detached
    // from its parent here.
    if(n != null) {
      lineSourceMap.remove(((AttachmentLineNode)n).getUnderlyingComponent());
      nodeMap.remove(line);
    }
  }

  public AttachmentLineNode createNode(IMANComponentCfgAttachmentLine line) {
    return new AttachmentLineNode(this,line);
  }

  public void fireNodeUpdated(final TreeTableNode node) {
    try{
      // The superclass update runs through Utilities.invokeNow; any exception is shown in a
      // message box instead of propagating to the caller.
      Utilities.invokeNow(new Runnable() {
        public void run() {
          AttachmentTreeTableModel.super.fireNodeUpdated(node);
        }
      });
    }catch(Exception ex){
      MessageBox.post(ex);
    }
  }

  /**
   * Returns the concatenated property values associated with a Column name from the Table.
   * Text before a "[" is kept as is, names inside "[]" are replaced by their
   * property values, and a string without "[" is read as a single property name.
   *
   * @param node TreeTableNode instance
   * @param columnName Name of the Column
   *
   * @return String Generated list of property values
   */
  public String getCustomNodeProperty(AttachmentLineNode node,
                                      String columnName) {
    if (columnProperties == null) {
      return null;
    }

    Object o = columnProperties.get(columnName);
    // A value that is not a String yields null.
    if (o instanceof String) {
      String propertyList = (String)o;
      return getConcatenatedProperties(node, propertyList);
    }
    return null;
  }

  /**
   * Recursive template expansion, e.g. "ID:[a]-[b]": prefix "ID:" plus "[a]-[b]", then a's value
   * plus "-[b]", then "-" plus "[b]", then b's value plus "", which returns "". Text after the
   * last ] that holds no [ is read as a property name.
   */
  private String getConcatenatedProperties(AttachmentLineNode node,
                                           String propertyList) {
    if (propertyList == null || propertyList.length() == 0) {
      return "";
    }

    int bracketIndex = propertyList.indexOf('[');

    if (bracketIndex > -1) {
      // add the characters before the [ as is.
      if (bracketIndex > 0) {
        final String prefix = propertyList.substring(0, bracketIndex);
        final String newList = propertyList.substring(bracketIndex);

        return prefix + getConcatenatedProperties(node, newList);
      }

      // add the value of the property between the [] parenths.
      final int closeBraceIdx = propertyList.indexOf(']');
      // At least one character must sit between the brackets; "[]" (index 1) or a missing ] (index
      // -1) returns the remaining text unchanged.
      if (closeBraceIdx > 1) {
        String propName = propertyList.substring(1, closeBraceIdx);
        final String middle = propertyList.substring(closeBraceIdx + 1);
        final String prefix = node.getProperty(propName, false);
        return prefix + getConcatenatedProperties(node, middle);
      } else {
        //[ without ] or empty []
        return propertyList;
      }
    }

    return node.getProperty(propertyList, false);
  }

  /**
   * Each column maps to its display name: the registry entry "ATTACHMENTPropertyDisplay.<prop>"
   * when prop is listed in CustomDisplayProperties and the entry is set, otherwise prop. If either
   * array is null or empty, columnProperties is left as it was.
   */
  public void initCustomDisplayProperties(Registry r, String[] columnNames) {
    final String NAME_PREFIX = "ATTACHMENT";
    String[] customDisplayProperties = r.getStringArray("CustomDisplayProperties");
    if (columnNames == null || columnNames.length <= 0 ||
        customDisplayProperties == null || customDisplayProperties.length <= 0) {
      return;
    }

    // Two columns with the same suffix after the dot collapse into one key; the later column wins.
    columnProperties = new Hashtable(columnNames.length, 1.0f);

    for (int i = 0; i < columnNames.length; i++) {
      String propName;
      // The first dot splits, e.g. "bl_item.object_name" gives "object_name" and "a.b.c" gives
      // "b.c".
      final int ddIndex = columnNames[i].indexOf(".");
      if (ddIndex > -1) {
        propName = columnNames[i].substring(ddIndex + 1);
      } else {
        propName = columnNames[i];
      }
      /*
       *Propertyname will have .fullname propertyname extensions. They should be
       *stripped to get the propertyname.
       */

      String columnDisplayName = propName;
      for (int j = 0; j < customDisplayProperties.length; j++) {
        if (customDisplayProperties[j].equals(propName)) {
          String columnNameKey = NAME_PREFIX + "PropertyDisplay." + propName;
          columnDisplayName = r.getString(columnNameKey);
          // An unset entry comes back as null or as the key itself; both fall back to the plain
          // property name.
          if (columnDisplayName == null || columnDisplayName.equals(columnNameKey)) {
            columnDisplayName = propName;
          }
          break;
        }
      }
      columnProperties.put(propName, columnDisplayName);
    }
  }

  public void setColumnProperties(Hashtable columnProperties) {
    this.columnProperties = columnProperties;
  }

  public Hashtable getColumnProperties() {
    return columnProperties;
  }

} // AttachmentTreeTableModel
