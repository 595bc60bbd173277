package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is the button for the WorkContextToolBar.
 * It shows the current work context environment.
 */
public class WorkContextButton extends AbstractPopupButton 
{
    /**
     * Used to queue the popup loading operations; both queued operations run through this session.
     */
    private IMANSession session;
    private Registry r;
    /**
     * May be null. loadingData then shows blank entries and leaves both checkboxes as they were.
     */
    private IMANComponentWorkContext workContext = null;

    private JPanel mainPanel;
    private SearchableComboBox comboGroup;
    private SearchableComboBox comboRole;
    private SearchableComboBox comboUser;
    private SearchableComboBox comboProject;
    private JCheckBox allowSubgroupsCB;
    private JCheckBox settingModifiableCB;
    /**
     * Set by setWorkContext and cleared in postUp, so a changed context reloads the popup data
     * once.
     */
    private boolean workContextChanged = false;

    /**
     * WorkContextButton contructor.
     * @param session so we can queue operations.
     * @param workContext current work context
     */
    public WorkContextButton(IMANSession session, IMANComponentWorkContext workContext) 
    {
        this.session = session;
        r = Registry.getRegistry(this);
        this.workContext = workContext;

        // sets the button icon etc.
        setIcon(r.getImageIcon("workContext.ICON"));
        setMargin(new Insets(1, 1, 1, 1));
        setToolTipText(r.getString("workContextButton.TIP"));
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * It queues the loadPopupWindow operation.
     * This is called from the AbstractPopupButton object.
     */
    public void initPopupWindow() 
    {
        // Building the popup is queued on the session rather than done here, so loadPopupWindow
        // runs as a session operation.
        session.queueOperation(new AbstractAIFOperation(r.getString("loadingPopupWindow")) 
        {
            public void executeOperation() 
            {
                loadPopupWindow();
            }
        });
    }

    /**
     * It lays out the main popup window.
     */
    private void loadPopupWindow() {
        // set the popup title
        setPopupTitle(r.getString("workContextButton.TITLE"));

        // A new panel and new combos are created each time this runs. The fields then point at the
        // newest ones.
        mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        JPanel gridPanel = new JPanel(new PropertyLayout());

        JLabel lGroup = new JLabel(r.getString("group.LABEL", "Group:"));
        comboGroup = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null ? null : item.toString();    // need to set this tool tip as the contents may not be completely visible
            }
        };
        // The combos are display-only. Each holds the single value that loadingData puts into it.
        comboGroup.setEnabled(false);

        comboGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });


        JLabel lRole = new JLabel(r.getString("role.LABEL", "Role:"));
        comboRole = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null ? null : item.toString();    // need to set this tool tip as the contents may not be completely visible
            }
        };
        comboRole.setEnabled(false);

        comboRole.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        JLabel lUser = new JLabel(r.getString("user.LABEL", "User:"));
        comboUser = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null ? null : item.toString();    // need to set this tool tip as the contents may not be completely visible
            }
        };
        comboUser.setEnabled(false);

        comboUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        JLabel lProject = new JLabel(r.getString("project.LABEL", "Project:"));
        comboProject = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null ? null : item.toString();    // need to set this tool tip as the contents may not be completely visible
            }
        };
        comboProject.setEnabled(false);

        comboProject.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        // The leading numbers place each label at x.1 and its combo at x.2, on rows 1 to 4 in the
        // order group, role, user, project.
        gridPanel.add("1.1.right.top.preferred.preferred", lGroup);
        gridPanel.add("1.2.left.top.preferred.preferred", comboGroup);
        gridPanel.add("2.1.right.top.preferred.preferred", lRole);
        gridPanel.add("2.2.left.top.preferred.preferred", comboRole);
        gridPanel.add("3.1.right.top.preferred.preferred", lUser);
        gridPanel.add("3.2.left.top.preferred.preferred", comboUser);
        gridPanel.add("4.1.right.top.preferred.preferred", lProject);
        gridPanel.add("4.2.left.top.preferred.preferred", comboProject);

        allowSubgroupsCB = new JCheckBox(r.getString("allowSubgroups.LABEL", "Subgroup Members Allowed"));
        // Stays checked until loadingData reads allow_subgroups, and stays so when workContext is
        // null.
        allowSubgroupsCB.setSelected(true);
        allowSubgroupsCB.setEnabled(false);

        settingModifiableCB = new JCheckBox(r.getString("userSettingModifiable.LABEL", "User Setting Modifiable"));
        settingModifiableCB.setEnabled(false);


        mainPanel.add("unbound.bind.center.top", gridPanel);

        mainPanel.add("bottom.nobind.left", settingModifiableCB);
        mainPanel.add("bottom.nobind.left", allowSubgroupsCB);


        getPanel().add("Center", mainPanel);
        // Must come after all combos and checkboxes exist, because the queued operation writes
        // into them.
        loadingData();
    }

    /**
     * Set the current work context
     * @param workContext IMANComponentWorkContext object.
     */
    public void setWorkContext(IMANComponentWorkContext workContext) {
        // Does not reload the popup now. It only marks it for reload on the next postUp.
        this.workContext = workContext;

        // Revalidate and repaint the parent.
        getParent().validate();
        getParent().repaint();

        // set the flag so we can reload the popup window later 
        workContextChanged = true;
    }

    /**
     * Overrides the AbstractPopupButton's postUp() method so
     * we can reload the popup window data
     * when the work context changed.
     */
    public void postUp() {
        // The base class runs first, then the data is reloaded only if the context changed since
        // the last load.
        super.postUp();

        // reload the data if the work context changed
        if (workContextChanged) {
            loadingData();
        }
        // Cleared whether or not a reload ran, so each change triggers a single reload.
        workContextChanged = false;
    }

    /**
     * This will queue the operation that loading the current setting in the popup windows comboboes.
     */
    private void loadingData() {
        Registry reg = Registry.getRegistry(this);

        session.queueOperation(new AbstractAIFOperation(reg.getString("loadingData.MESSAGE", "Loading Data")) 
        {
            public void executeOperation() {
                try {
                    IMANComponent group = null;
                    IMANComponent role = null;
                    IMANComponent user = null;
                    IMANComponent project = null;
                    boolean[] logical = null;

                    // Find out what the current work context is.
                    if (workContext != null) {

                        // get the IMANProperty values from the current work context
                        IMANProperty[] props = workContext.getIMANProperties(new String[]{"group", "role", "user", "project", "allow_subgroups", "setting_modifiable"});

                        logical = new boolean[] {props[4].getLogicalValue(), props[5].getLogicalValue()};

                        group = props[0].getReferenceValue();
                        role = props[1].getReferenceValue();
                        user = props[2].getReferenceValue();
                        project = props[3].getReferenceValue();
                    }

                    final IMANComponent fGroup = group;
                    final IMANComponent fRole = role;
                    final IMANComponent fUser = user;
                    final IMANComponent fProject = project;
                    final boolean[] fLogical = logical;

                    // The components are filled on the event dispatch thread, then the popup is shown.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (fLogical != null) {
                                allowSubgroupsCB.setSelected(fLogical[0]);
                                settingModifiableCB.setSelected(fLogical[1]);
                            }

                            // set up the comboGroup model
                            DefaultComboBoxModel modelGroup = new DefaultComboBoxModel();
                            // A fresh model drops the previous value, so each combo always holds exactly
                            // one item.
                            comboGroup.setModel(modelGroup);
                            // An empty string stands in for a missing reference so that index 0 exists for
                            // setSelectedIndex.
                            if (fGroup != null)
                                comboGroup.insertItemAt(fGroup, 0);
                            else
                                comboGroup.insertItemAt("", 0);

                            // select the current group 
                            comboGroup.setSelectedIndex(0);

                            // set up the roleCombo model
                            DefaultComboBoxModel modelRole = new DefaultComboBoxModel();
                            comboRole.setModel(modelRole);
                            if (fRole != null)
                                comboRole.insertItemAt(fRole, 0);
                            else
                                comboRole.insertItemAt("", 0);

                            // select the current role
                            comboRole.setSelectedIndex(0);

                            // set up the userCombo model
                            DefaultComboBoxModel modelUser = new DefaultComboBoxModel();
                            comboUser.setModel(modelUser);
                            if (fUser != null)
                                comboUser.insertItemAt(fUser, 0);
                            else
                                comboUser.insertItemAt("", 0);

                            // select the current user
                            comboUser.setSelectedIndex(0);

                            // set up the projectCombo model
                            DefaultComboBoxModel modelProject = new DefaultComboBoxModel();
                            comboProject.setModel(modelProject);
                            if (fProject != null)
                                comboProject.insertItemAt(fProject, 0);
                            else
                                comboProject.insertItemAt("", 0);

                            // select the current project
                            comboProject.setSelectedIndex(0);

                            // pop up the pop up window after we loaded the data.
                            doClick();

                            // call this as we need to also reload if the work context was changed by callback. 
                            postUp();
                        }
                    });
                } catch (Exception e) {
                    // Any failure while reading the context is reported here.
                    MessageBox.post(e);
                }
            }
        });
    }
}
