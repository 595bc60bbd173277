/*
 * A Swing panel for assigning classification names to list-of-values components and to their
 * single values. The left side holds an LOVTree of the components returned by
 * getLOVComponentsForClassification. The add button turns each selected tree node into a
 * ClassificationObject tagged with the name chosen in the combo box and puts it into the list on
 * the right; the remove button drops the selected list entries. Choosing a non-empty name in the
 * combo box asks the tree to select by that name. saveValues groups the list entries by name and
 * sends each group through setValueClassifications; back-end errors in these steps are shown in a
 * message box rather than thrown.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.list.iList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class LOVClassificationPanel extends JPanel {

    protected IMANSession session;

    protected IMANComponentListOfValues lovComp;

    protected iList classifiedList;

    protected LOVTree lovTree;

    protected iComboBox classificationCombobox;

    /**
     * Set at the end of the constructor; the tree selection listener reads it to decide whether
     * adding is allowed.
     */
    protected boolean readOnly = false;

    protected JButton addButton, removeButton, saveButton;

    public LOVClassificationPanel(IMANComponentListOfValues lovComp, boolean readOnly) {
        super();
        this.lovComp = lovComp;
        // lovComp must not be null, because its session is read immediately.
        this.session = lovComp.getIMANSession();

        Registry res = Registry.getRegistry(this);

        IMANComponentListOfValues[] lovComps = null;
        try {
            lovComps = lovComp.getLOVComponentsForClassification();
        }
        catch (Exception ex) {
            MessageBox.post(UIUtilities.getParentFrame(this), ex);
        }

        // A failed or null lookup still builds the tree, just with no components.
        if (lovComps == null)
            lovComps = new IMANComponentListOfValues[0];

        lovTree = new LOVTree(session, lovComps, true);
        lovTree.displayClassification(true);
        lovTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Add is enabled only while the panel is writable and the tree has a selection.
                addButton.setEnabled(!LOVClassificationPanel.this.readOnly && !lovTree.isSelectionEmpty());
            }
        });

        // The initial enabled state follows the constructor argument directly, since the field is
        // only set by setReadOnly at the end.
        addButton = UIUtilities.createButton("", res.getImageIcon("add.ICON"),
                "", !readOnly);
        addButton.setEnabled(!readOnly);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A selected IMANTreeNode that has its own LOV becomes a whole-LOV entry with a
                // null value. A node without one is treated as a value node: its LOV comes from
                // the parent and its user object becomes the value. Nodes that are not
                // IMANTreeNodes, or that yield no LOV either way, are skipped.
                AIFTreeNode[] selNodes = lovTree.getSelectedNodes();

                if (selNodes != null) {
                    // Setup the classification
                    ArrayList list = new ArrayList();

                    if (selNodes != null) {
                        String className = (String) classificationCombobox.getSelectedItem();
                        // A null combo selection is stored as the empty name, the same as the
                        // blank first entry.
                        if (className == null)
                            className = "";

                        // Get all selected LOVs
                        for (int i = 0; i < selNodes.length; i++) {
                            Object value = null;
                            IMANComponentListOfValues selLOV = null;
                            if (selNodes[i] instanceof IMANTreeNode) {
                                selLOV = ((IMANTreeNode) selNodes[i]).getLOV();

                                // A value node takes its LOV from the parent node
                                if (selLOV == null && selNodes[i].getParent() instanceof IMANTreeNode) {
                                    selLOV = ((IMANTreeNode) selNodes[i].getParent()).getLOV();
                                    value = selNodes[i].getUserObject();
                                }
                                if (selLOV != null)
                                    list.add(new ClassificationObject(selLOV, value, className));
                            }

                        }

                        if (!list.isEmpty()) {
                            Utilities.addElements(classifiedList, list.toArray(), true, true);
                            Utilities.sortList(classifiedList, true, true);
                        }
                    }
                }
            }
        });

        removeButton = UIUtilities.createButton("", res
                .getImageIcon("remove.ICON"), "", false);
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts on the current list selection; the button is enabled only while the list
                // has a selection.
                Utilities.removeElements(classifiedList, null, true);
            }
        });

        classifiedList = new iList();
        classifiedList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                removeButton.setEnabled(!classifiedList.isSelectionEmpty());
            }

        });

        // Keeps the default text, which comes from the entry's toString, and swaps in the entry's
        // own icon only for ClassificationObject values.
        DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected, boolean hasFocus) {

                Component comp = super.getListCellRendererComponent(list, value, index, isSelected,
                        hasFocus);
                if (value instanceof ClassificationObject) {
                    setIcon(((ClassificationObject) value).getIcon());
                }

                return comp;
            }
        };
        classifiedList.setCellRenderer(cellRenderer);

        // Tree level selection button for the LOV tree.
        LOVHierarchyPanel.TreeLevelSelection allLevelSelection = new LOVHierarchyPanel.TreeLevelSelection(
                res.getImageIcon("treeLook.ICON"), lovTree);
        allLevelSelection.setFocusPainted(false);

        JPanel pressPane = new JPanel(new VerticalLayout());
        pressPane.add("top.nobind", allLevelSelection);
        pressPane.add("bottom.nobind", removeButton);
        pressPane.add("bottom.nobind", addButton);
        
        JPanel lovTreePanel = new JPanel(new HorizontalLayout());
        lovTreePanel.add("unbound", new JScrollPane(lovTree));
        lovTreePanel.add("right.bind.right.top", pressPane);
        
        SplitPane splitPane = new SplitPane();
        splitPane.setLeftComponent(lovTreePanel);
        splitPane.setRightComponent(new JScrollPane(classifiedList));

        // The first item is the empty string, followed by the names from getClassifiedValues.
        classificationCombobox = new iComboBox(getClassifiedValues());
        classificationCombobox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String clsname = (String) classificationCombobox.getSelectedItem();
                // Picking the blank entry leaves the tree selection unchanged.
                if (clsname != null && clsname.length() > 0) {
                    lovTree.setClassificationSelection(clsname);
                }
            }
        });
        
        JPanel comboPanel = new JPanel(new HorizontalLayout());
        comboPanel.add("right", classificationCombobox);
        comboPanel.add("right", new JLabel(res.getString("classificationName")));
        
        setLayout(new VerticalLayout());
        add("top.nobind.right.center", comboPanel);
        add("unbound", splitPane);

        setReadOnly(readOnly);
    }

    /**
     * Names A and B give {"", "A", "B"}. A failed, null or empty lookup gives just {""}, so the
     * combo always has the blank choice.
     */
    private Object[] getClassifiedValues() {
        String[] values = null;
        try {
            values = lovComp.getClassificationNames();
        }
        catch (Exception ex) {
            MessageBox.post(UIUtilities.getParentFrame(this), ex);
        }
        if (values != null && values.length > 0)
            return Utilities.combineArray(new String[] {""}, values);
        else
            return new String[] {""};
    }

    public void setReadOnly(boolean isReadOnly) {
        // Only stores the flag. It takes effect on the next tree selection change and does not
        // touch the buttons itself.
        this.readOnly = isReadOnly;
    }

    /** Save all values in the selected box. */
    protected void saveValues() {
        // The list model must be a DefaultListModel. For each classification name the entries were
        // added with, this builds two parallel arrays in list order, one LOV and one value index
        // per ClassificationObject of that name, growing them by one each time, and sends them
        // under that name. If the list is empty, or holds no ClassificationObjects, nothing is sent.
        DefaultListModel model = (DefaultListModel) classifiedList.getModel();
        int len = model.getSize();
        ArrayList names = new ArrayList();
        for (int i = 0; i < len; i++) {
            Object element = model.getElementAt(i);
            // Names are collected in first-seen order, so groups are saved in the order in which
            // their first entry appears in the list.
            if (element instanceof ClassificationObject && !names.contains(((ClassificationObject) element).type))
                names.add(((ClassificationObject) element).type);
        }
        for (int n = 0; n < names.size(); n++) {
            String clsname = (String) names.get(n);
            // Each name starts again from empty arrays, so entries never carry over from one group
            // to the next.
            IMANComponentListOfValues[] lovs = new IMANComponentListOfValues[0];
            int[] indexes = new int[0];

            for (int i = 0; i < len; i++) {
                Object element = model.getElementAt(i);
                if (element instanceof ClassificationObject && Utilities.isEqual(clsname, ((ClassificationObject) element).type)) {
                    ClassificationObject clsObj = (ClassificationObject) element;
                    IMANComponentListOfValues[] tmpLovs = lovs;
                    int[] tmpIndexes = indexes;
                    int newLen = lovs.length;
                    lovs = new IMANComponentListOfValues[newLen + 1];
                    indexes = new int[newLen + 1];

                    if (newLen > 0) {
                        System.arraycopy(tmpLovs, 0, lovs, 0, newLen);
                        System.arraycopy(tmpIndexes, 0, indexes, 0, newLen);
                    }
                    lovs[newLen] = clsObj.lovComp;
                    try {
                        // A whole-LOV entry yields -1. If the list of values cannot be fetched,
                        // the error is shown and the whole save returns; groups already sent stay
                        // saved, while later ones are not sent.
                        indexes[newLen] = clsObj.getValueIndex();
                    }
                    catch (IllegalStateException ex) {
                        MessageBox.post(UIUtilities.getParentFrame(this), ex);
                        return;
                    }

                }
            }

            if (lovs.length > 0) {
                try {
                    // A failure for one name is shown and the loop goes on with the next name.
                    lovComp.setValueClassifications(clsname, lovs, indexes);
                }
                catch (Exception ex) {
                    MessageBox.post(UIUtilities.getParentFrame(this), ex);
                }
            }
        }
    }

    /**
     * Composition class for an LOVComponent and its classification value.
     */
    public static class ClassificationObject implements Comparable {
        protected IMANComponentListOfValues lovComp;

        /**
         * Null means the entry stands for the whole LOV rather than one of its values.
         */
        protected Object value;

        /**
         * The classification name; it may be empty, and saveValues groups entries by it.
         */
        protected String type;

        /**
         * Stays null if the fetch in the constructor fails; getValueIndex then tries again.
         */
        protected ListOfValuesInfo info;

        public ClassificationObject(IMANComponentListOfValues lovComp, Object value, String type) {
            this.lovComp = lovComp;
            this.value = value;
            this.type = type;

            try {
                // info is fetched here. If the fetch fails, getValueIndex fetches it again.
                info = lovComp.getListOfValues();
            }
            catch (Exception ex) {

            }

        }

        public String toString() {
            String result = "";
            // Value "Red" in an LOV shown as "Colors" with name "Paint" gives "Red <Colors> ->
            // Paint"; a whole-LOV entry with an empty name gives just the LOV's string.
            if (value == null)
                result = lovComp.toString();
            else
                result = value.toString() + " <" + lovComp.toString() + ">";

            if (type != null && type.length() > 0)
                result += " -> " + type;
            return result;
        }

        public Icon getIcon() {
            // Whole-LOV entries use the LOV icon. Value entries use the attribute icon for the
            // LOV's type, or null when looking up that type fails.
            if (value == null)
                return IMANTypeRenderer.getLOVIcon(lovComp);
            else {
                try {
                    return IMANTypeRenderer.getAttributeIcon(lovComp.getListOfValuesType(), 1);
                }
                catch (Exception ex) {
                }
            }
            return null;
        }

        public int getValueIndex() {
            int index = -1;
            if (value != null) {
                // Only value entries need the info; a fetch failure here is rethrown as
                // IllegalStateException, which saveValues catches.
                if (info == null) {
                    try {
                        info = lovComp.getListOfValues();
                    }
                    catch (Exception ex) {
                        throw new IllegalStateException(ex.toString());
                    }
                }
                index = info.getValueIndex(value);
            }

            return index;
        }
        public int compareTo(Object obj) {
            int result = -1;
            if (obj instanceof ClassificationObject) {
                ClassificationObject compObj = (ClassificationObject) obj;
                // Orders entries by the LOV string, then by the value string. A null value on this
                // side gives -1, so a whole-LOV entry sorts before the values of the same LOV; any
                // object that is not a ClassificationObject also gives -1. The classification name
                // is not compared.
                result = this.lovComp.toString().compareTo(compObj.lovComp.toString());
                if (result == 0) {
                    if (this.value == null)
                        result = -1;
                    else if (compObj.value == null)
                        result = 1;
                    else
                        result = this.value.toString().compareTo(compObj.value.toString());
                }
            }

            return result;
        }

        public boolean equals(Object obj) {
            boolean eq = false;
            if (obj instanceof ClassificationObject) {
                ClassificationObject clsobj = (ClassificationObject) obj;
                // Entries are equal when LOV and value both match; the classification name is
                // ignored, so the same value under two names counts as equal.
                eq = Utilities.isEqual(this.lovComp, clsobj.lovComp) && Utilities.isEqual(this.value, clsobj.value);

            }
            return eq;
        }
    }
}
