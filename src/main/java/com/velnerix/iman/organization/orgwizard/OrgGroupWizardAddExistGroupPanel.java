/*
 * Lets a wizard user pick existing groups to add under a target group: loadPossibleSubGroups fills
 * the left list with group names, and the add and remove buttons or double clicks copy names into
 * the right list or drop them from it. setTargetGroup must be called before loadPossibleSubGroups
 * or getSelectedGroups, because both take the session from targetGroup. The wizard's Next and
 * Finish buttons follow whether the right list is empty: addToList and validateEntries can enable
 * them, while removeFromList and setButtons (run from addNotify) can disable them.
 * getSelectedGroups then looks up a group component for each chosen name.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.common.organization.OrgIconHelper;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class OrgGroupWizardAddExistGroupPanel extends AbstractWizardStepPanel {
    private JList definedList;
    private JList selectedList;
    private DefaultListModel definedListModel;
    private DefaultListModel selectedListModel;
    private JButton addButton;
    private JButton removeButton;
    /**
     * Group the candidates are gathered for; it stays null until setTargetGroup, and both
     * loadPossibleSubGroups and getSelectedGroups dereference it.
     */
    private IMANComponentGroup targetGroup;
    /**
     * Name of the integer property read from the target group in loadPossibleSubGroups; names
     * reach the left list only when that value is 0.
     */
    private String MANAGED_GROUP_ATTR = "group_data_source"; 


    public OrgGroupWizardAddExistGroupPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);

        Registry registry = Registry.getRegistry(this);

        JPanel mainPanel = new JPanel(new HorizontalLayout());
        mainPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                             registry.getString("groups.LABEL")));

        JPanel definedPanel = new JPanel(new VerticalLayout());
        definedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                                registry.getString("existGroups.LABEL")));
        definedListModel = new DefaultListModel();
        definedList = new JList(definedListModel);
        // Shows IMANComponentGroup entries by their object_full_name property; any other value,
        // such as the name strings loadPossibleSubGroups adds, keeps the default text, and a
        // failed property lookup only prints its stack trace.
        definedList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, 
                                                          boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof IMANComponentGroup) {
                    try {
                        setText(((IMANComponentGroup)value).getProperty("object_full_name"));
                    } catch(Exception e) { e.printStackTrace(); }
                }
                return this;
            }
        });

        JScrollPane sp1 = new JScrollPane(definedList);
        sp1.setPreferredSize(new Dimension(150, 150));
        definedPanel.add("unbound.bind.left.top", sp1);

        JPanel addPanel = new JPanel(new VerticalLayout());
        addPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                            registry.getString("selectedGroups.LABEL")));
        selectedListModel = new DefaultListModel();
        selectedList = new JList(selectedListModel);
        // Same rendering rule as the left list, so an entry looks the same after it moves across.
        selectedList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, 
                                                          boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof IMANComponentGroup) {
                    try {
                        setText(((IMANComponentGroup)value).getProperty("object_full_name"));
                    } catch(Exception e) { e.printStackTrace(); }
                }
                return this;
            }
        });

        JScrollPane sp2 = new JScrollPane(selectedList);
        sp2.setPreferredSize(new Dimension(150, 150));
        addPanel.add("unbound.bind.left.top", sp2);

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        // Both arrow buttons start disabled; only the selection checks in the listeners and
        // validateEntries turn them on.
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        buttonPanel.add("top.nobind.center.center", addButton);
        buttonPanel.add("top.nobind.center.center", removeButton);

        mainPanel.add("left.bind.left.top", definedPanel);
        mainPanel.add("left.nobind.center.center", buttonPanel);
        mainPanel.add("left.bind.left.top", addPanel);

        JPanel panel = new JPanel(new HorizontalLayout());
        JLabel image = new JLabel(registry.getOverlayImageIcon("stepBackground.ICON",
                                                               "group32.ICON",
                                                               ImageUtilities.TOP));
        panel.add("left.bind.left.center", image);
        panel.add("unbound.bind.center.center", mainPanel);

        setLayout(new VerticalLayout());
        add("top.nobind.left.top",
            new JLabel(registry.getString("addExistGroupHeader"),
                       registry.getImageIcon("groupButton.ICON"), JLabel.CENTER));
        add("top.bind", new Separator());
        add("unbound.bind.left.top", panel);

        // On every click the add button is re-synced with whether the left list has a selection; a
        // double click also copies the selection across.
        definedList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int[] indices = definedList.getSelectedIndices();
                if (indices != null && indices.length > 0) {
                    addButton.setEnabled(true);
                }
                else {
                    addButton.setEnabled(false);
                }

                if (e.getClickCount() == 2) {
                    addToList(definedList, selectedListModel);
                }
            }
        });
        // Removal runs before the selection check, so the remove button reflects what is still
        // selected after the double-clicked items are gone.
        selectedList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    removeFromList(selectedList, selectedListModel);
                }

                int[] indices = selectedList.getSelectedIndices();
                if (indices != null && indices.length > 0) {
                    removeButton.setEnabled(true);
                }
                else {
                    removeButton.setEnabled(false);
                }
            }
        });

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToList(definedList, selectedListModel);
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromList(selectedList, selectedListModel);
                // The selection is checked again after removal, so the button stays enabled only
                // if something is still selected.
                int[] indices = selectedList.getSelectedIndices();
                if (indices != null && indices.length > 0) {
                    removeButton.setEnabled(true);
                }
                else {
                    removeButton.setEnabled(false);
                }
            }
        });
    }


    /**
     * Only the two lists follow the flag; the arrow buttons keep whatever state they had.
     */
    public void setPanelDisplay(boolean enable) {
        definedList.setEnabled(enable);
        selectedList.setEnabled(enable);
    }

    public void setTargetGroup(IMANComponentGroup grp) {
        targetGroup = grp;
    }

    /**
     * Returns null, not an empty array, when nothing is selected or a lookup throws (the error is
     * posted).
     * setTargetGroup must have been called first, because the session comes from targetGroup. Each
     * entry's text gets a "." appended before lookup, e.g. "design" becomes "design.".
     */
    public IMANComponentGroup[] getSelectedGroups() {
        if (selectedListModel.isEmpty()) {
            return null;
        }

        int size = selectedListModel.size();
        // One slot per entry in list order, so grps[i] matches the i-th name in the right list.
        IMANComponentGroup[] grps = new IMANComponentGroup[size];
        try {
            IMANSession session = (IMANSession)targetGroup.getSession();
            IMANComponentGroupType grpType =
                (IMANComponentGroupType)session.getTypeComponent("Group");

            for (int ii = 0; ii < size; ii++) {
                grps[ii] = grpType.find(selectedListModel.elementAt(ii) + ".");
            }
        }
        catch (IMANException ie) { MessageBox.post(ie); return null; }

        return grps;
    }

    public void addNotify() {
        super.addNotify();
        setButtons();
    } 

    /**
     * Runs on every addNotify, so each time the step is shown Next and Finish start disabled and
     * Home and Back enabled, whatever the right list already holds; addToList or validateEntries
     * turn Next and Finish back on.
     */
    private void setButtons() {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(false);
    }

    /**
     * Brings all four buttons in line with the current state: Next and Finish only when the right
     * list has entries, add only with a left selection, remove only with a right selection.
     */
    protected void validateEntries() {
        if (selectedListModel.isEmpty() == true) {
            wizardPanel.getFinishButton().setEnabled(false);
            wizardPanel.getNextButton().setEnabled(false);
        }
        else {
            wizardPanel.getFinishButton().setEnabled(true);
            wizardPanel.getNextButton().setEnabled(true);
        }

        Object[] vec = definedList.getSelectedValues();
        if (vec != null && vec.length != 0) {
            addButton.setEnabled(true);
        }
        else {
            addButton.setEnabled(false);
        }

        vec = selectedList.getSelectedValues();
        if (vec != null && vec.length != 0) {
            removeButton.setEnabled(true);
        }
        else {
            removeButton.setEnabled(false);
        }
    }

    /**
     * Rebuilds the left list from scratch; the model is emptied first so that repeated calls don't
     * stack duplicate names.
     */
    protected void loadPossibleSubGroups() {
        if (definedListModel.isEmpty() == false) {
            definedListModel.removeAllElements();
        }

        String[] subGroups = null;
        String[] otherGroups = null;

        String targetGroupName = targetGroup.toString();

        try {
            IMANSession session = (IMANSession)targetGroup.getSession();
            // dataSource is read once, from the target group, and applies to every name below;
            // when it is not 0, every slot in subGroups and otherGroups stays null and nothing is
            // added to the list.
            int dataSource = targetGroup.getIntProperty(MANAGED_GROUP_ATTR);
            IMANComponentGroupType grpType =
                (IMANComponentGroupType)session.getTypeComponent("Group");
            String fullName = targetGroup.getFullName();
            NameIconIdStruct[] targetSubGroups =
                grpType.getChildGroupAndIconIdList(fullName);
            if (targetSubGroups != null && targetSubGroups.length > 0) {
                subGroups = new String[targetSubGroups.length];
                for (int ii = 0; ii < targetSubGroups.length; ii++) {
                    if (dataSource == 0) { // only consider manual groups
                        subGroups[ii] = targetSubGroups[ii].getObjectName();
                    }
                }
                OrgIconHelper.addNameIconIdStruct(0, targetSubGroups);
            }

            // Every group the Group type reports; these are the candidates for the left list.
            NameIconIdStruct[] groups = grpType.getGroupAndIconIdList();
            if (groups != null && groups.length > 0) {
                otherGroups = new String[groups.length];
                for (int ii = 0; ii < groups.length; ii++) {
                    if (dataSource == 0) { // only consider manual groups
                        otherGroups[ii] = groups[ii].getObjectName();
                    }
                }
                OrgIconHelper.addNameIconIdStruct(0, groups);
            }

            // should be removing self out of list
            // also removing subgroups out of list
            if (otherGroups != null && otherGroups.length != 0) {
                // Each child's full name is built as childName.fullName, e.g. child "design" under
                // target "eng" gives "design.eng", so groups already under the target are left
                // out.
                Vector filter = new Vector();
                if (subGroups != null && subGroups.length > 0) {
                    for (int ii = 0; ii < subGroups.length; ii++) {
                        StringBuffer strbuf = new StringBuffer();
                        strbuf.append(subGroups[ii]);
                        strbuf.append(".");
                        strbuf.append(fullName);
                        filter.addElement(strbuf.toString());
                    }
                }

                // A candidate is kept only if its slot is filled, it is not a current child and it
                // is not the target itself; with target "eng" and child "design", both "eng" and
                // "design.eng" are dropped while "sales" stays.
                for (int ii = 0; ii < otherGroups.length; ii++) {
                    if (otherGroups[ii] != null &&
                        filter.contains(otherGroups[ii]) == false &&
                        fullName.equals(otherGroups[ii]) == false)
                    {
                        definedListModel.addElement(otherGroups[ii]);
                    }
                }

                definedList.validate();
                definedList.repaint();
            }
        }
        catch (IMANException ie) {
            // warn user
            MessageBox.post(ie);
        }
    }

    /**
     * Copies the selected values into the model and skips any already present (compared with
     * equals), so adding the same name twice leaves one entry; Next and Finish are enabled once
     * the model holds anything.
     */
    private void addToList(JList list, DefaultListModel model) {
        Object[] vec = list.getSelectedValues();
        if (vec == null || vec.length == 0) {
            return;
        }

        for (int ii = 0; ii < vec.length; ii++) {
            if (model.contains(vec[ii]) == false) {
                model.addElement(vec[ii]);
            }
        }

        if (model.isEmpty() == false) {
            wizardPanel.getFinishButton().setEnabled(true);
            wizardPanel.getNextButton().setEnabled(true);
        }
    }

    /**
     * Removes each selected value by equality, then lays out and repaints the list; Next and
     * Finish are disabled only when the model ends up empty and are left as they were otherwise.
     */
    private void removeFromList(JList list, DefaultListModel model) {
        Object[] vec = list.getSelectedValues();
        if (vec == null || vec.length == 0) {
            return;
        }

        for (int ii = 0; ii < vec.length; ii++) {
            model.removeElement(vec[ii]);
        }

        list.invalidate();
        list.doLayout();
        list.repaint();

        if (model.isEmpty() == true) {
            wizardPanel.getFinishButton().setEnabled(false);
            wizardPanel.getNextButton().setEnabled(false);
        }
    }
}
