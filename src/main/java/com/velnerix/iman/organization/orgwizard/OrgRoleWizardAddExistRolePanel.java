package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is used to prompt the user for one or more existing Roles.<br>
 * <br>
 * This panel does not create anything in the database; it only collects the
 * selected Roles.<br>
 * <br>
 * Use follows the ListBox use paradigm. The user selects items in the first
 * (or Defined) list, then clicks the "Add" button to add them to the Selected
 * list.<br>
 * Once in the "Selected" list, one or more entries can be selected and removed
 * from the model, using the Remove button. Double-clicking an entry acts like
 * the matching button.
 */
public class OrgRoleWizardAddExistRolePanel extends AbstractWizardStepPanel {
    private JList definedList;

    private JList selectedList;

    /**
     * Holds role name Strings, not role components. getSelectedRoles casts each selected entry
     * back to String, so only names may be added to either model.
     */
    private DefaultListModel definedListModel;

    private DefaultListModel selectedListModel;

    private JButton addButton, removeButton;

    /**
     * Must be set through setTargetGroup before loadPossibleRoles or getSelectedRoles runs, since
     * both read its session without a null check.
     */
    private IMANComponentGroup targetGroup;

    /**
     * constructor for this object... instantiate the data structures display ui
     * but do not load data to the UI
     */
    public OrgRoleWizardAddExistRolePanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);

        final Registry registry = Registry.getRegistry(this);

        JPanel advPanel = new JPanel(new HorizontalLayout());
        advPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            registry.getString("roles.LABEL")));

        JPanel definedPanel = new JPanel(new VerticalLayout());
        definedPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), registry.getString("existRoles.LABEL")));
        this.definedListModel = new DefaultListModel();
        this.definedList = new JList(definedListModel);
        JScrollPane definedListScrollPane = new JScrollPane(definedList);
        definedListScrollPane.setPreferredSize(new Dimension(150, 150));
        definedPanel.add("unbound.bind.left.top", definedListScrollPane);

        JPanel selectedPanel = new JPanel(new VerticalLayout());
        selectedPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), registry.getString("selectedRoles.LABEL")));
        this.selectedListModel = new DefaultListModel();
        this.selectedList = new JList(selectedListModel);
        JScrollPane selectedListScrollPane = new JScrollPane(selectedList);
        selectedListScrollPane.setPreferredSize(new Dimension(150, 150));
        selectedPanel.add("unbound.bind.left.top", selectedListScrollPane);

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        buttonPanel.add("top.nobind.center.center", addButton);
        buttonPanel.add("top.nobind.center.center", removeButton);

        advPanel.add("left.bind.left.top", definedPanel);
        advPanel.add("left.nobind.center.center", buttonPanel);
        advPanel.add("left.bind.left.top", selectedPanel);

        JPanel addRolePanel = new JPanel(new HorizontalLayout());
        addRolePanel.add("left.bind.left.center", new JLabel(
            registry.getOverlayImageIcon("stepBackground.ICON",
                "addRole32.ICON", ImageUtilities.TOP)));

        addRolePanel.add("unbound.bind.center.center", advPanel);

        /* populate this container */
        this.setLayout(new VerticalLayout());
        this.add("top.nobind.left.top", new JLabel(registry
                .getString("addExistRoleHeader"), registry
                .getImageIcon("roleButton.ICON"), SwingConstants.CENTER));
        this.add("top.bind", new Separator());
        this.add("unbound.bind.left.top", addRolePanel);

        // One listener serves both lists and rechecks both selections on every change, so it does
        // not need to know which list fired.
        ListSelectionListener listener = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                boolean b = !definedList.getSelectionModel()
                        .isSelectionEmpty();
                addButton.setEnabled(b);

                b = !selectedList.getSelectionModel().isSelectionEmpty();
                removeButton.setEnabled(b);
                return;
            } // end valueChanged()

        };

        // A double-click reuses the matching button's action. The first click of the pair has
        // already selected the item, so that button is enabled by then.
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (e.getSource() == definedList) {
                        addButton.doClick();
                    } else if (e.getSource() == selectedList) {
                        removeButton.doClick();
                    }
                }
            }
        };

        definedList.addMouseListener(mouse);
        selectedList.addMouseListener(mouse);
        definedList.getSelectionModel().addListSelectionListener(listener);
        selectedList.getSelectionModel().addListSelectionListener(listener);

        // addToList skips names that are already selected, so adding the same role twice does not
        // duplicate it.
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToList(definedList, selectedListModel);
            }
        }); // end addListener

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromList(selectedList, selectedListModel);

                // The removed entries took their selection with them, so the Remove button is
                // brought back in line with what is still selected.
                int[] selectedIndices = selectedList.getSelectedIndices();
                if (selectedIndices == null || selectedIndices.length <= 0) {
                    removeButton.setEnabled(false);
                } else {
                    removeButton.setEnabled(true);
                }
            }
        }); // end removeListener
    }

    /**
     * Inherited directly from AbstractWizardStepPanel...
     */
    public void setPanelDisplay(boolean inDisplay) {
        this.definedList.setEnabled(inDisplay);
        this.selectedList.setEnabled(inDisplay);
    }

    /**
     * Sets the Group whose session is used to look up Roles and whose own
     * Roles are left out of the defined list.
     * 
     * @param targetGroup
     */
    public void setTargetGroup(IMANComponentGroup targetGroup) {
        this.targetGroup = targetGroup;
        return;
    }

    /**
     * Returns the Roles in the selected list, or null if the list is empty or
     * the lookup fails.
     * 
     * @return IMANComponentRole[]
     */
    public IMANComponentRole[] getSelectedRoles() {

        // An empty list gives null, not an empty array, so callers must check for null.
        if (this.selectedListModel.isEmpty()) {
            return null;
        }

        int size = selectedListModel.size();
        IMANComponentRole[] rolesToAdd = new IMANComponentRole[size];

        // Any lookup failure drops the roles already found and returns null after posting the
        // error, as loadPossibleRoles does.
        try {
            IMANSession session = (IMANSession) this.targetGroup.getSession();
            IMANComponentRoleType roleType = (IMANComponentRoleType) session
                    .getTypeComponent("Role");
            String roleName;
            for (int count = 0; count < size; count++) {
                roleName = (String) selectedListModel.elementAt(count);
                // Entry order matches the selected list order.
                rolesToAdd[count] = roleType.find(roleName);
            }
        } catch (IMANException e) {
            MessageBox.post(e);
            return null;
        }

        return rolesToAdd;
    }

    /**
     * Inherited from java.awt.Container, the notion of "adding" this object to
     * the panel triggers a call to setButtons()
     */
    public void addNotify() {
        super.addNotify();
        // This runs each time the panel is added to a container, so Next and Finish start disabled
        // even if roles are already selected. They stay that way until validateEntries runs or an
        // add happens.
        this.setButtons();
    }

    /*
     * This method enables/disables (sets) the Home, Next, Back & Finish
     * buttons.
     */
    private void setButtons() {
        this.wizardPanel.getHomeButton().setEnabled(true);
        this.wizardPanel.getBackButton().setEnabled(true);
        this.wizardPanel.getFinishButton().setEnabled(false);
        this.wizardPanel.getNextButton().setEnabled(false);
        return;
    }

    /**
     * Inherited from AbstractWizardStepPanel. Enables or disables the Finish,
     * Next, Add and Remove buttons based on the list contents and selections.
     */
    protected void validateEntries() {

        if (this.selectedListModel.isEmpty()) {
            this.wizardPanel.getFinishButton().setEnabled(false);
            this.wizardPanel.getNextButton().setEnabled(false);
        } else {
            this.wizardPanel.getFinishButton().setEnabled(true);
            this.wizardPanel.getNextButton().setEnabled(true);
        }

        Object[] selectedObjects = this.definedList.getSelectedValues();
        if (selectedObjects == null || selectedObjects.length == 0) {
            this.addButton.setEnabled(false);
        } else {
            this.addButton.setEnabled(true);
        }

        selectedObjects = this.selectedList.getSelectedValues();
        if (selectedObjects == null || selectedObjects.length == 0) {
            this.removeButton.setEnabled(false);
        } else {
            this.removeButton.setEnabled(true);
        }
        return;
    }

    /* Fills the defined list with all Roles not already in the target Group */
    protected void loadPossibleRoles() {
        // Clearing first lets this run again, for example for another target group, without
        // stacking duplicate names. The selected list is not cleared here.
        if (!this.definedListModel.isEmpty()) {
            this.definedListModel.removeAllElements();
        }

        String[] groupRoles = null;
        String[] allRoleNames = null;

        try {
            IMANSession session = (IMANSession) this.targetGroup.getSession();
            IMANComponentGroupType groupType = (IMANComponentGroupType) session
                    .getTypeComponent("Group");
            groupRoles = groupType.getRoleNames(this.targetGroup.getFullName());
            IMANComponentRoleType roleType = (IMANComponentRoleType) session
                    .getTypeComponent("Role");
            allRoleNames = roleType.getRoleNames();
        } catch (IMANException e) {
            // After an error has been shown the defined list stays empty, so nothing can be added.
            MessageBox.post(e);
            return;
        }

        // With no roles defined at all, the list stays empty and no message is posted.
        if (allRoleNames == null || allRoleNames.length == 0) {
            return;
        }

        // Vector.contains compares with equals, so filtering is an exact, case-sensitive name
        // match. Example: group roles {"Designer"} and all roles {"Designer", "Manager"} leave
        // only "Manager" in the defined list.
        Vector groupRoleNameVector = new Vector();

        if (groupRoles != null && groupRoles.length > 0) {
            for (int count = 0; count < groupRoles.length; count++) {
                groupRoleNameVector.addElement(groupRoles[count]);
            }
        }

        // Names keep the order returned by getRoleNames.
        for (int count = 0; count < allRoleNames.length; count++) {
            if (!groupRoleNameVector.contains(allRoleNames[count])) {
                this.definedListModel.addElement(allRoleNames[count]);
            }
        }
        this.definedList.validate();
        this.definedList.repaint();
        return;
    }

    /* Helper method to wrap up the add implementation */
    private void addToList(JList inList, DefaultListModel listModel) {
        Object[] selectedObjects = inList.getSelectedValues();
        if (selectedObjects == null || selectedObjects.length == 0) {
            return;
        }

        for (int count = 0; count < selectedObjects.length; count++) {
            if (!listModel.contains(selectedObjects[count])) {
                listModel.addElement(selectedObjects[count]);
            }
        }

        // This only enables, because an add can never empty the list.
        if (!listModel.isEmpty()) {
            this.wizardPanel.getFinishButton().setEnabled(true);
            this.wizardPanel.getNextButton().setEnabled(true);
        }
        return;
    }

    /**
     * Removes entries by value with equals. Since addToList never adds duplicates, each name is
     * removed once.
     */
    private void removeFromList(JList inList, DefaultListModel listModel) {
        Object[] selectedObjects = inList.getSelectedValues();
        if (selectedObjects == null || selectedObjects.length == 0) {
            return;
        }

        for (int count = 0; count < selectedObjects.length; count++) {
            listModel.removeElement(selectedObjects[count]);
        }

        inList.invalidate();
        inList.doLayout();
        inList.repaint();

        // This only disables. Enabling is left to addToList and validateEntries.
        if (listModel.isEmpty()) {
            this.wizardPanel.getFinishButton().setEnabled(false);
            this.wizardPanel.getNextButton().setEnabled(false);
        }
        return;
    }
}
