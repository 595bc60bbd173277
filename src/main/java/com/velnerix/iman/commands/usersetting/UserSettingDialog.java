/*
 * Builds a modal dialog where the logged-in user views and changes session, login, person and
 * administrative settings, each on its own step panel held by SettingsManager. The constructor
 * reads the user, caches the group-to-role table and a sorted group array, then builds the
 * manager, which creates the panels. Each panel fills its widgets in loadingData and writes
 * changes back to the user or the live session in performAction. SettingsManager runs loading and
 * saving as queued session operations, or on a new thread when no session is at hand. The panels
 * share the dialog's fields: the group array and role table, the cached user-information vector,
 * and the per-group role combo boxes with their starting indices, which LoginPanel's role table
 * fills and its performAction compares.
 */
package com.velnerix.iman.commands.usersetting;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.workcontext.WorkContextButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.person.AbstractPersonPanel;
import com.velnerix.iman.person.PersonLoader;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.scombobox.SearchableComboBox;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UserSettingDialog extends AbstractAIFDialog
{
    
    private IMANSession session;
    /**
     * Cached result of user.getUserInformation(): element 0 is read as the person, element 1 as
     * the default group and element 2 as the default volume. Null means not yet fetched or the
     * fetch failed; LoginPanel resets it to null after saving so the next read fetches fresh
     * values.
     */
    private Vector userInfo = null;
    protected StepPanelManager panelMgr = null;
    private AdministrativePanel dbaPanel = null;
    private PersonPanel personPanel = null;
    private Frame parent;
    /**
     * Filled once from user.getGroupRolesTable() by getGroups or getRoles, whichever runs first,
     * and not refreshed afterwards; each group key maps to an array of that user's roles in the
     * group.
     */
    private Hashtable grpRoleTable; //group->Role table
    /**
     * Keys of grpRoleTable sorted by ArraySorter; it stays null when the table is null. Row i of
     * the default-role table, roleComboBoxes[i] and old_default_role_indices[i] all refer to
     * groups[i].
     */
    private IMANComponentGroup[] groups;
    private IMANComponentUser user = null;
    private Registry r;
    /**
     * Per group, the combo index of the stored default role found when the role table was built: 0
     * is the blank entry (no default role), and j+1 means roles[j], because the blank entry shifts
     * every role down by one.
     */
    private int[] old_default_role_indices;
    /**
     * One combo per group, used both to render and to edit the role column;
     * LoginPanel.performAction reads their selected indices.
     */
    private UserSettingDialog.roleRenderer[] roleComboBoxes;
    /**
     * Filled as a side effect of getProjects with the projects where the user holds the Project
     * Author privilege; validateProjectPrivilege searches it.
     */
    private IMANComponent privilegedProjects[] = null; // cache privileged projects
    /**
     * Written by validateProjectPrivilege: true only if the last checked project was found among
     * privilegedProjects.
     */
    private boolean hasAssignPriv = false; 
    /**
     * Created only when the current application passes its licence check and the registry can
     * instantiate it; SessionPanel.performAction makes it visible after saving.
     */
    private AbstractStepPanel scmWorkspacePanel = null;

    /**
     * Creates the user settings dialog for the given session.
     * 
     * @param parent owner frame
     * @param session current session
     */
    public UserSettingDialog(Frame parent, AbstractAIFSession session)
    {
        super(parent, true);
        this.session = (IMANSession) session;
        this.parent = parent;
       
        this.r = Registry.getRegistry(this);

        // Empty defaults let the title and the header label still be built when the user or person
        // lookup below throws.
        String userId = "";
        String userName = "";

        try
        {
            // The user must be read first, because getPerson fetches the user-information vector
            // through this field.
            user = this.session.getUser();
            userId = user.getProperty("user_id");
            userName = getPerson().getProperty("user_name");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The window title shows the registry title text followed by the user id, which is blank
        // if the lookup failed.
        setTitle(r.getString("userSetting.TITLE") + "  -  " + userId);

        JPanel work_pane = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        getContentPane().add(work_pane);



        ImageIcon photo = null;
        if (photo == null)
        {
            photo = r.getImageIcon("userPhoto.ICON");
        }

        JPanel headPane = new JPanel(new HorizontalLayout());
        JLabel userImageLabel = new JLabel(userName);
        Font font = userImageLabel.getFont();
        // The header name label uses the default label font, bold and 4 points larger.
        userImageLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 4));
        headPane.add("left", new JLabel(photo));
        headPane.add("right.nobind.right.bottom", userImageLabel);

        // Must run before SettingsManager is built, because LoginPanel's constructor reads groups
        // to decide whether to add the default-role table, and its role table reads grpRoleTable.
        getGroups();
       
        // init property panels
        panelMgr = new SettingsManager("UserSettings");

        work_pane.add("top.bind.right.center", headPane);
        work_pane.add("unbound.bind.center.top", panelMgr);

        // The preferred size is set before pack so the packed dialog is sized around 650 by 400
        // pixels of content plus the header.
        work_pane.setPreferredSize(new Dimension(650, 400));
        pack();
        centerToScreen(1.5, 1.0);
        // Closing the window passes the event on to the step-panel manager through panelClosed.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                panelMgr.panelClosed();

            }
        });

    }//constructor

    /**
     * Shows the dialog; because it was created modal, setVisible(true) blocks the caller until the
     * dialog is closed.
     */
    public void run()
    {
        setVisible(true);
    }


    /**
     * Prints each group and its non-null roles to standard output, numbering groups from 1 in
     * Hashtable enumeration order rather than the sorted groups order. It needs grpRoleTable to be
     * loaded first.
     */
    public void printGroupRoles()
    {
        if (grpRoleTable.isEmpty())
        {
            System.out.println("There's no group and role.");
        }
        Enumeration enums = grpRoleTable.keys();
        int i = 0;
        while (enums.hasMoreElements())
        {
            Object key = enums.nextElement();
            Object[] roles = (Object[]) grpRoleTable.get(key);
            i++;
            System.out.print("Group " + i + ",  name: " + key + " ;\tRoles are: ");
            int total = roles.length;
            for (int n = 0; n < total; n++)
            {
                Object role = roles[n];
                if (role != null)
                {
                    System.out.print("\t" + role.toString());
                }
            }
            System.out.println("\n");
        }
    } //printGroupRoles

    /**
     * Check if the given group (or the current group when null) is privileged
     */
    protected boolean isDBA(IMANComponentGroup group)
    {
        // True only when the group's privilege property is the string "1". A null group is
        // replaced by the session's current group, and any exception, including a missing group or
        // property, leaves the result false.
        boolean isDBA = false;
        try
        {
            if (group == null)
            {
                group = session.getCurrentGroup();
            }
            isDBA = group.getProperty("privilege").equals("1");
        } catch (Exception exception)
        {}
        return isDBA;
    }

    /**
     * Lazily fetches the user-information vector shared with getDefaultGroup and getDefaultVolume.
     * A failed fetch is swallowed, so the method returns null and the next call tries again.
     */
    protected IMANComponentPerson getPerson()
    {
        if (userInfo == null)
        {
            try
            {
                userInfo = user.getUserInformation();
            } catch (Exception e)
            {}
        }
        return userInfo == null ? null : (IMANComponentPerson) userInfo.elementAt(0);
    }//getPerson

    /**
     * Uses the same cached vector as getPerson and returns its second element, or null when the
     * fetch failed.
     */
    protected IMANComponentGroup getDefaultGroup()
    {
        if (userInfo == null)
        {
            try
            {
                userInfo = user.getUserInformation();
            } catch (Exception e)
            {}
        }
        return userInfo == null ? null : (IMANComponentGroup) userInfo.elementAt(1);
    }//getDefaultGroup

    /**
     * Uses the same cached vector and returns its third element. LoginPanel compares this by
     * reference with the chosen volume, so the cached object decides whether a save happens.
     */
    protected IMANComponentVolume getDefaultVolume()
    {
        if (userInfo == null)
        {
            try
            {
                userInfo = user.getUserInformation();
            } catch (Exception e)
            {}
        }
        return userInfo == null ? null : (IMANComponentVolume) userInfo.elementAt(2);
    }//getDefaultVolume

    /**
     * Returns null when the table cannot be loaded, when group is null, or when group is not one
     * of its keys; otherwise it returns the stored role array itself.
     */
    protected IMANComponentRole[] getRoles(IMANComponent group)
    {
        if (grpRoleTable == null)
        {
            grpRoleTable = user.getGroupRolesTable();
        }

        IMANComponentRole roles[] = null;
        if (grpRoleTable != null && group != null)
        {
            roles = (IMANComponentRole[]) grpRoleTable.get(group);
        }

        return roles;
    }//

    /**
     * Returns nothing: it loads the group-role table if needed and stores the table's keys,
     * sorted, in groups. If the table is null, groups keeps its previous value.
     */
    protected void getGroups()
    {
        if (grpRoleTable == null)
        {
            grpRoleTable = user.getGroupRolesTable();
        }
        if(grpRoleTable!=null){
        	Set gKeySet = grpRoleTable.keySet();
        	// Passing an array of the exact size makes toArray fill it and gives it the group
        	// element type needed for the cast.
        	groups = (IMANComponentGroup[]) gKeySet.toArray(new IMANComponentGroup[gKeySet.size()]);
        	ArraySorter.sort(groups);    		
        }//if
    } //getGroups


    /**
     * Errors are shown in a message box and turned into null, which SessionPanel.loadingData
     * treats the same as an empty list.
     */
    protected IMANComponentWorkContext[] getWorkContexts()
    {
    	try
      {
      	return user.getWorkContexts();
  		}catch(Exception e)
  		{
      	MessageBox.post(e);
        return null;
      }	
	}


    /**
     * Queries the TC_Project type for the user's projects and, in the same call, refreshes
     * privilegedProjects with those where the user is Project Author. Any failure is posted and
     * returns null, leaving the privileged cache as it was.
     */
    protected IMANComponent[] getProjects()
    {
    	try
      {
                IMANComponentProjectType pType = (IMANComponentProjectType) session.getTypeComponent("TC_Project");
      	IMANComponentProject[] projects = pType.extent(user, false);
      	privilegedProjects = pType.extent(user, false, "Project Author");//cache privileged projects for later checking
      	return projects;
      }catch(Exception e)
      {
          MessageBox.post(e);
          return null;
      }	
    }



    /**
     * Renders a role cell by returning the combo box stored for that row, so each row shows its
     * own group's selection; the value argument is ignored because the table's role column only
     * holds blank strings.
     */
    private class roleRenderer extends JComboBox implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            return roleComboBoxes[row];
        }
    }// roleRenderer

    /**
     * Edits the user's stored login defaults: default group, a default volume taken from that
     * group's volumes, a default role for each group, and a button that opens the password dialog.
     */
    protected class LoginPanel extends AbstractStepPanel
    {
        protected JComboBox comboDefaultGroup;
        protected JComboBox comboDefaultVolume;
        /**
         * Group-member type used to read each group's default role when the table is built and to
         * write changed defaults in performAction.
         */
        private IMANComponentGroupMemberType gmType;

        public LoginPanel()
        {
            super(r.getString("login.TITLE"), r.getString("login.INFO"), r.getString("login.TIP"), r.getImageIcon("login.ICON"));

            try
            {
                // If the type cannot be fetched, the error is shown and the constructor returns
                // before any widget is built, so the combo fields stay null.
                gmType = (IMANComponentGroupMemberType) session.getTypeComponent("GroupMember");
            } catch (Exception e)
            {
                e.printStackTrace();
                MessageBox.post(parent, e);
                return;
            }
            setLayout(new VerticalLayout());

            JLabel labelDefaultGroup = new JLabel(r.getString("defaultGroup"));
            // The searchable group combo shows the selected item's text as its tooltip, so long
            // names can be read in full.
            comboDefaultGroup = new SearchableComboBox(){
              public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null? null : item.toString();
              }
            };
            // Choosing a default group rebuilds the volume list from the volumes available to that
            // group and then reselects the stored default volume.
            comboDefaultGroup.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    IMANComponentGroup group = (IMANComponentGroup) comboDefaultGroup.getSelectedItem();
                    if (group == null)
                    {
                        return;
                    }

                    IMANComponentVolume volumes[] = user.getVolumes(group);
                    IMANComponentVolume defaultVolume = null;
                    ComboBoxModel model;
                    if (volumes != null && volumes.length > 0)
                    {
                        model = new DefaultComboBoxModel(volumes);
                    }
                    else
                    {
                        model = new DefaultComboBoxModel();
                    }

                    ((DefaultComboBoxModel) model).insertElementAt("", 0);
                    // Before the model is installed it gets a blank first entry, so index 0 means
                    // no volume; performAction turns any non-volume selection into
                    // setDefaultVolume(null).
                    comboDefaultVolume.setModel(model);

                    try
                    {
                        // The stored default volume is read from the cached user information and
                        // does not depend on which group is selected.
                        defaultVolume = getDefaultVolume();
                    }
                    catch (Exception ex)
                    {
                    }
                    if (defaultVolume == null)
                    {
                        comboDefaultVolume.setSelectedIndex(0);
                    }
                    else
                    {
                        // A stored default volume missing from this group's list is appended so it
                        // can still show as selected; for example, volumes [V1, V2] with default
                        // V3 give [blank, V1, V2, V3] with V3 selected.
                        if (((DefaultComboBoxModel) model).getIndexOf(defaultVolume) < 0)
                        {
                            ((DefaultComboBoxModel) model).addElement(defaultVolume);
                        }
                        comboDefaultVolume.setSelectedItem(defaultVolume);
                    }
                }
            });

            JLabel labelDefaultVolumn = new JLabel(r.getString("defaultVolumn"));
            comboDefaultVolume = new JComboBox() {
              public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null? null : item.toString();
              }
            };

            JPanel panelDefault = new JPanel(new PropertyLayout());
            panelDefault.add("1.1.right.top.preferred.preferred", labelDefaultGroup);
            panelDefault.add("1.2.left.top.preferred.preferred", comboDefaultGroup);
            panelDefault.add("2.1.right.top.preferred.preferred", labelDefaultVolumn);
            panelDefault.add("2.2.left.top.preferred.preferred", comboDefaultVolume);

            // The default-role row and its table are added only when the user belongs to at least
            // one group.
            if (groups != null && groups.length > 0)
            {
                JLabel defaultRoleLabel = new JLabel(r.getString("defaultRole"));
                panelDefault.add("3.1.right.top.preferred.preferred", defaultRoleLabel);
                JTable roleTable = createDefaultRoleTable();
						    JScrollPane scrollPane = new JScrollPane(roleTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	          // The table asks its viewport for 200 by 100 pixels while the scroll pane itself
	          // prefers 350 by 200; scrollbars appear only when the rows or the fixed column
	          // widths do not fit.
	          roleTable.setPreferredScrollableViewportSize(new Dimension(200,100));
						scrollPane.setPreferredSize(new Dimension(350,200));			
                panelDefault.add("3.2.left.top.preferred.preferred", scrollPane);
            }

            JButton buttonChangePassword = new JButton(r.getString("changePassword"));
            buttonChangePassword.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The password dialog gets the dialog's owner frame and the session; it is
                    // created anew on each click.
                    PasswordDialog dialog = new PasswordDialog(parent, session);
                    dialog.setVisible(true);
                }
            });

            add("top.nobind.left.top", panelDefault);
            add("bottom.nobind.right.bottom", buttonChangePassword);

            //check if we're using SSO
            String ssoUrl = r.getString("TC_SSO_LOGIN_URL",null);
            // Single sign-on is detected from a non-empty TC_SSO_LOGIN_URL registry string, with
            // null as the default; when it is present the change-password button is disabled.
            boolean sso = (ssoUrl != null && ssoUrl.length()>0)? true : false;
            if(sso){
              //disable change password button for SSO deployment
              buttonChangePassword.setEnabled(false);
            }//if
        }

        /**
         * Loads only while the panel is visible and only once; the loaded flag is set before the
         * work, so a second call returns at once.
         */
        public void loadingData() throws Exception
        {
            if (!isVisible() || isLoaded())
            {
                return;
            }
            setLoaded(true);
            ComboBoxModel model;

            if (groups != null && groups.length > 0)
            {
                model = new DefaultComboBoxModel(groups);
            }
            else
            {
                model = new DefaultComboBoxModel();
            }
            // Installing the new model drops any earlier selection. If the user has no default
            // group, nothing is selected, and the volume combo keeps the empty model it was
            // created with.
            comboDefaultGroup.setModel(model);
            // this set also triggers the combo group action
            IMANComponentGroup group = getDefaultGroup();
            if (group != null)
            {
                comboDefaultGroup.setSelectedItem(group);
            }
        }

        /**
         * Does nothing unless the panel was loaded, so a panel the user never opened does not
         * overwrite stored defaults with empty widgets.
         */
        public void performAction(StepPanelManager panelMgr) throws Exception
        {
            if (!isLoaded())
            {
                return;
            }

            IMANComponentGroup group = (IMANComponentGroup) comboDefaultGroup.getSelectedItem();

            // Reference comparison against the cached default means setDefaultGroup is called only
            // when the selected object differs from the one read at load time.
            if (group != null && group != getDefaultGroup())
            {
                user.setDefaultGroup(group);
            }

            // A blank selection (the inserted empty string) is not a volume and clears the stored
            // default; a volume is written only when it differs by reference from the cached
            // default.
            Object o = comboDefaultVolume.getSelectedItem();
            if (o instanceof IMANComponentVolume)
            {
                if ((IMANComponentVolume) o != getDefaultVolume())
                {
                    user.setDefaultVolume((IMANComponentVolume) o);
                }
            }
            else
            {
                user.setDefaultVolume(null);
            }
            // Writes a default role only for groups whose selection moved from its starting index.
            // For example, with roles [R1, R2] and R2 stored, the start index is 2; choosing the
            // blank entry gives index 0 and stores a null default role.
            for (int i = 0; i < groups.length; i++)
            {
                if (old_default_role_indices[i] != roleComboBoxes[i].getSelectedIndex())
                {
                    IMANComponentRole defaultRole;
                    if (roleComboBoxes[i].getSelectedIndex() == 0)
                    {
                        defaultRole = null;
                    }
                    else
                    {
                        defaultRole = (IMANComponentRole) roleComboBoxes[i].getSelectedItem();
                    }

                    try
                    {
                        gmType.setDefaultRole(user, groups[i], defaultRole);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // The error is rethrown after printing, so groups later in the array are
                        // not processed and launchAction shows the message.
                        throw e;
                    }
                }
            }

            // Drops the cached user information so later reads of the default group and volume
            // fetch the values just saved.
            userInfo = null;
        }

        /**
         * Column 0 holds the group objects and column 1 only a blank placeholder, because the role
         * column is drawn and edited through the per-row combo boxes.
         */
        private JTable createDefaultRoleTable()
        {
            Object[][] data = new Object[groups.length][2];
            for (int i = 0; i < groups.length; i++)
            {
                data[i][0] = groups[i];
                data[i][1] = "";
            }

            String[] columnNames = { r.getString("group_column"), r.getString("role_column") };
            defaultRoleTable myTable = new defaultRoleTable(data, columnNames);
            myTable.getColumnModel().getColumn(0).setPreferredWidth(150);
            myTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            // Turning auto-resize off keeps both columns at their 150-pixel preferred widths
            // instead of squeezing them into the viewport.
            myTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            return myTable;
        }

        /**
         * Building this table recreates the dialog-level old_default_role_indices and
         * roleComboBoxes arrays, so it needs groups, grpRoleTable and gmType to be set first.
         */
        private class defaultRoleTable extends JTable
        {
            DefaultCellEditor roleBoxes[];

            public defaultRoleTable(Object data[][], Object columnNames[])
            {
                super(data, columnNames);

                old_default_role_indices = new int[groups.length];
                for (int i = 0; i < groups.length; i++)
                {
                    old_default_role_indices[i] = 0;
                }

                roleComboBoxes = new UserSettingDialog.roleRenderer[groups.length];
                roleBoxes = new DefaultCellEditor[groups.length];

                for (int i = 0; i < groups.length; i++)
                {
                    roleComboBoxes[i] = new UserSettingDialog.roleRenderer();
                    roleComboBoxes[i].setEditable(false);
                    // Index 0 of every role combo is a blank entry meaning no default role, which
                    // is why the roles below are inserted at j + 1.
                    roleComboBoxes[i].insertItemAt("", 0);

                    IMANComponentRole[] roles = (IMANComponentRole[]) grpRoleTable.get(groups[i]);
                    IMANComponentRole defaultRole = null;

                    try
                    {
                        // If the stored default role cannot be read, it stays null and the row
                        // starts on the blank entry.
                        defaultRole = gmType.askDefaultRole(user, groups[i]);
                    } catch (Exception e4)
                    {
                        e4.printStackTrace();
                    }

                    for (int j = 0; j < roles.length; j++)
                    {
                        // The first role that matches the stored default by reference decides the
                        // start index, shifted by one for the blank entry.
                        if (old_default_role_indices[i] == 0 && defaultRole != null && defaultRole == roles[j])
                        {
                            old_default_role_indices[i] = j + 1;
                        }

                        roleComboBoxes[i].insertItemAt(roles[j], j + 1);
                    }

                    roleComboBoxes[i].setSelectedIndex(old_default_role_indices[i]);
                    roleComboBoxes[i].setToolTipText(r.getString("selectDefautlRoleToolTip"));

                    // Each row's editor wraps the same combo used to render that row, so a choice
                    // made while editing is what the cell keeps showing.
                    roleBoxes[i] = new DefaultCellEditor(roleComboBoxes[i]);
                }

                doLayout();
            }

            /**
             * The role column uses the row's own editor; other columns fall back to JTable's
             * default.
             */
            public TableCellEditor getCellEditor(int rowIndex, int vColIndex)
            {
                if (vColIndex == 1)
                {
                    return roleBoxes[rowIndex];
                }

                return super.getCellEditor(rowIndex, vColIndex);
            }

            /**
             * Only the role column is editable; the group column is read-only.
             */
            public boolean isCellEditable(int rowIndex, int colIndex)
            {
                return (colIndex == 0) ? false : true;
            }

            /**
             * The role column renders through the row's combo box, which returns itself from
             * roleRenderer.
             */
            public TableCellRenderer getCellRenderer(int rowIndex, int vColIndex)
            {
                if (vColIndex == 1)
                {
                    return roleComboBoxes[rowIndex];
                }

                return super.getCellRenderer(rowIndex, vColIndex);
            }
        };

    }

    /**
     * Shows the user's person record through a panel built by PersonLoader; the record can be
     * edited and saved only while the session group is privileged.
     */
    protected class PersonPanel extends AbstractStepPanel
    {
        protected AbstractPersonPanel personPanel = null;

        public PersonPanel()
        {
            super(r.getString("person.TITLE"), r.getString("person.INFO"), r.getString("person.TIP"), r.getImageIcon("person.ICON"));
            setLayout(new VerticalLayout());
        }

        public void loadingData() throws Exception
        {
            // The person panel is built once, on first load while visible. A failure there is
            // swallowed, leaving the panel empty, and because the loaded flag is already set it is
            // not retried.
            if (isVisible() && !isLoaded())
            {
                setLoaded(true);

                if (personPanel == null)
                {
                    try
                    {
                        personPanel = PersonLoader.loadPerson(getPerson());
                        add("left.nobind.left.top", personPanel);
                        personPanel.setReadWrite(isDBA(null));
                        revalidate();
                        repaint();
                    } catch (Exception e)
                    {}
                }
            }

            // Runs on every call, even after loading, so the enabled state follows the session
            // group's privilege each time the panel is loaded again.
            setEnabled(isDBA(session.getGroup()));

            if (panelMgr != null)
            {
                panelMgr.validateChange();
            }
        }

        public void performAction(StepPanelManager panelMgr) throws Exception
        {
            if (!isLoaded())
            {
                return;
            }

            // Privilege is checked again at save time, so a group switch to an unprivileged group
            // since loading prevents the save.
            if (personPanel != null && isDBA(null))
            {
                personPanel.savePerson();
            }
        }

        /**
         * Keeps the inner person panel's read-write mode in step with this panel's enabled state,
         * so disabling the panel also makes the record read-only.
         */
        public void setEnabled(boolean enabled)
        {
            super.setEnabled(enabled);

            if (personPanel != null)
            {
                personPanel.setReadWrite(enabled);
            }
        }
    }

    /**
     * Offers administration journalling, security journalling and bypass switches for the session;
     * it is shown only while the current group is privileged.
     */
    protected class AdministrativePanel extends AbstractStepPanel
    {
        protected JCheckBox checkAdminLogging;
        protected JCheckBox checkSecLogging;
        protected JCheckBox checkBypass;

        public AdministrativePanel()
        {
            super(r.getString("administrative.TITLE"), r.getString("administrative.INFO"), r.getString("administrative.TIP"), r
                    .getImageIcon("administrative.ICON"));

            setLayout(new VerticalLayout());

            checkAdminLogging = new JCheckBox(r.getString("adminLogging"));
            checkSecLogging = new JCheckBox(r.getString("securityLogging"));
            checkBypass = new JCheckBox(r.getString("bypass"));

            add("top.nobind.left.top", checkAdminLogging);
            add("top.nobind.left.top", checkSecLogging);
            add("top.nobind.left.top", checkBypass);

            // Visibility is decided once here from the current group; SessionPanel.performAction
            // updates it through the manager after a group change.
            setVisible(isDBA(null));
        }

        /**
         * A hidden panel never blocks readiness; a visible one is ready only while the current
         * group is still privileged.
         */
        public boolean isReady()
        {
            return !isVisible() || isDBA(null);
        }

        /**
         * Like LoginPanel, it loads only while visible and only once, copying the session's
         * current journalling and bypass states into the check boxes.
         */
        public void loadingData() throws Exception
        {
            if (!isVisible() || isLoaded())
            {
                return;
            }
            setLoaded(true);

            checkAdminLogging.setSelected(session.hasAdminJournalling());
            checkSecLogging.setSelected(session.hasSecurityJournalling());
            checkBypass.setSelected(session.hasBypass());
        }

        /**
         * Skips unloaded or hidden panels and checks privilege again before changing any session
         * switch.
         */
        public void performAction(StepPanelManager panelMgr) throws Exception
        {
            if (!isLoaded() || !isVisible())
            {
                return;
            }

            if (isDBA(null))
            {
                session.enableAdministrationJournaling(checkAdminLogging.isSelected());
                session.enableSecurityJournaling(checkSecLogging.isSelected());
                session.enableBypass(checkBypass.isSelected());
            }
        }
    }

    /**
     * Changes the live session rather than stored defaults: work context, group and role, project,
     * volume, and application logging and journalling switches. A chosen work context can fix the
     * group, role and project and disable their combos.
     */
    protected class SessionPanel extends AbstractStepPanel
    {
			  protected JComboBox comboWorkContext;
        protected iComboBox comboGroup;
        protected iComboBox comboRole;
        protected JComboBox comboProject;
        protected iComboBox comboVolume;
        
        protected JPanel workContextPanel;
        protected JLabel  labelWorkcontext;
        protected JLabel  labelGroup;
        protected JLabel  labelRole;
        protected JLabel  labelProject;
        protected JLabel  labelVolume;
        protected JPanel  settingSubPanel;
			  protected JCheckBox checkJournalling;
        protected JCheckBox checkAppLogging;
        protected WorkContextButton workContextInfoButton;
        /**
         * Set by the work-context combo's listener and compared with the session's current work
         * context in performAction to decide whether to switch.
         */
        protected IMANComponentWorkContext selectedWorkcontext = null;
        /**
         * Group taken from the work context's first group member; null when no work context is
         * applied.
         */
        protected IMANComponentGroup wc_group = null;
        /**
         * Role of the work context's first group member; groupSelected prefers it over the
         * session's current role.
         */
        protected IMANComponentRole  wc_role = null;
        /**
         * Project read from the work context; performAction uses it to skip a project change the
         * work context has already made.
         */
        protected IMANComponentProject wc_project = null;
        /**
         * True while comboGroup has been narrowed to the distinct groups of a work context that
         * spans more than one group; loadWorkContext(null) then restores the full list.
         */
        protected boolean wc_multi_groups = false;


        public SessionPanel()
        {
            super(r.getString("session.TITLE"), r.getString("session.INFO"), r.getString("session.TIP"), r.getImageIcon("session.ICON"));
            
            setLayout(new VerticalLayout());

						labelWorkcontext = new JLabel(r.getString("workContext.LABEL","Work Context:"));
            comboWorkContext = new SearchableComboBox(false){
            public String getToolTipText(MouseEvent e) {
              Object item = getSelectedItem();
              return item == null? null : item.toString();
            }
            };
            // Any selection that is not a work-context object, such as the blank first entry, is
            // treated as no work context, which disables the info button and undoes the work
            // context's effects.
            comboWorkContext.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Object o = comboWorkContext.getSelectedItem();
                    IMANComponentWorkContext wc = null;
                    if(o instanceof IMANComponentWorkContext)
                    {
                        wc = (IMANComponentWorkContext) o;
                    }
                    workContextInfoButton.setEnabled(wc != null);
                    workContextInfoButton.setWorkContext(wc);
                    selectedWorkcontext = wc; 
                    loadWorkContext(wc);
                }
            });
            workContextInfoButton = new WorkContextButton(session, null);
            
            workContextPanel = new JPanel(new HorizontalLayout());
            workContextPanel.add("left.nobind",comboWorkContext);
            workContextPanel.add("left.nobind",workContextInfoButton);
            
            labelGroup = new JLabel(r.getString("group"));
            comboGroup = new iComboBox(true){
              public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null? null : item.toString();
              }
            };
            // The group drop-down shows as many rows as the combobox registry's
            // comboBoxDisplaySize, or 15 when that is not set.
            int maxRow = Registry.getRegistry("com.velnerix.util.combobox.combobox").getInt("comboBoxDisplaySize", 15);
            comboGroup.setMaximumRowCount(maxRow);
            // Each group change refills the role and volume combos for that group.
            comboGroup.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
								  groupSelected();	
								}
            });
            labelRole = new JLabel(r.getString("role"));
            comboRole = new iComboBox(true){
              public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null? null : item.toString();
              }
            };
            labelProject = new JLabel(r.getString("project.LABEL","Project:"));
            comboProject = new SearchableComboBox(false){
              public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null? null : item.toString();
              }
            };
            labelVolume = new JLabel(r.getString("volumn"));
            comboVolume = new iComboBox(false){
              public String getToolTipText(MouseEvent e) {
                Object item = getSelectedItem();
                return item == null? null : item.toString();
              }
            };

            settingSubPanel = new JPanel(new PropertyLayout());
            checkJournalling = new JCheckBox(r.getString("journalling"));
            checkAppLogging = new JCheckBox(r.getString("applicationLogging"));
						// Only the empty settings grid is added here; its rows are added in
						// loadingData, once it is known whether work contexts and projects exist.
						add("top.bind.left.top", settingSubPanel);
        }

				/**
				 * Resolves the selected group by name through the Group type's find, using the
				 * editable combo's typed text when nothing is selected; if no group is found, the
				 * role and volume lists are left as they are.
				 */
				private void groupSelected()
				{
				  // adjust comboRole and comboVolume based on selected group
				  Object o = comboGroup.getSelectedItem();
					//look for group based on selected string in editable comboBox
					String gName = "";
					if(o != null)
					{
    				gName = o.toString();
					}else if (comboGroup.getTextField().getText() != null)
					{
					  gName = comboGroup.getTextField().getText();
					}
					IMANComponentGroup group=null; 
					IMANComponentGroupType groupType=null;
					try
					{
						groupType = (IMANComponentGroupType) session.getTypeComponent("Group");
						group = groupType.find(gName);
					}catch(IMANException e){}  					
					if(group == null)
					{
					  return;
					}
							  	
					ComboBoxModel cbm;
					// Roles come from the user's group-role table, so a group that is not one of
					// its keys gives an empty role list.
					Object[] roles = (Object[])grpRoleTable.get(group);
					if(roles != null && roles.length > 0)
					{
					  cbm = new DefaultComboBoxModel(roles);
					}else
					{
					  cbm = new DefaultComboBoxModel();						  
					}
					int cnt = cbm.getSize();
							
					// The role list is cleared before refilling so roles from the previous group
					// do not remain.
					if(comboRole.getItemCount() > 0)
					{
				    comboRole.setItems(new Object[0]);
					}						
					for(int i=0; i<cnt;i++)
					{
						comboRole.addItem(cbm.getElementAt(i));
					}
							
					IMANComponentRole role = null;
					// The work-context role wins over the session's current role, so applying a
					// work context preselects its role once its group is selected.
					try
					{
					  //when called to select role, wc_role will have been properly set
				      role = (wc_role == null)? session.getCurrentRole() : wc_role;  
					}catch(Exception e){}

					if(role != null)
					{
						comboRole.setSelectedItem(role);
					}

					//similarly, adjust comboVolume
					IMANComponentVolume[] volumes = user.getVolumes(group);
					// Volumes are refilled the same way, from those the user has for the chosen
					// group.
					if(volumes != null && volumes.length > 0)
					{
					  cbm = new DefaultComboBoxModel(volumes);
					}else
					{
					  cbm = new DefaultComboBoxModel();						  
					}
					cnt = cbm.getSize();
							
	        if(comboVolume.getItemCount() > 0)
					{
					  comboVolume.setItems(new Object[0]);
					}
					for(int i=0; i<cnt;i++)
					{
						comboVolume.addItem(cbm.getElementAt(i));
					}
					IMANComponentVolume volume = null;
					try
					{
					  // The session's current volume is preselected; when it cannot be read, the
					  // volume text is blanked instead.
					  volume = session.getVolume();
					}catch(Exception e){}
							  	
					if(volume != null)
					{
						comboVolume.setSelectedItem(volume);
					}	
					else
					{
					  comboVolume.setText(""); 
					}						
					
				}

        /**
         * Applies a work context to the group, role and project controls and records its values in
         * the wc fields. A null argument, from the blank entry or a reset, re-enables the controls
         * and, if the group list was narrowed, restores the full list.
         */
        private void loadWorkContext(IMANComponentWorkContext wc)
        {        
		      if(wc == null)
		      {
						// The current selection is kept by name across the rebuild, so the group
						// shown before the narrowing is undone stays selected if it is still in
						// the full list.
						if(wc_multi_groups)
						{//null selecion: need to restore all groups
					    Object o = comboGroup.getSelectedItem();
					    //look for group based on selected string in editable comboBox
					    String gName = "";
							if(o != null)
							{
    				    gName = o.toString();
							}						  
						  IMANComponentGroup group=null; 
						  IMANComponentGroupType groupType=null;
						  try
						  {
						    groupType = (IMANComponentGroupType) session.getTypeComponent("Group");
						    group = groupType.find(gName);
						  }catch(IMANException e){}  
						  		  								
						  ComboBoxModel cbm;
						  if(groups != null && groups.length > 0)
						  {
						    cbm = new DefaultComboBoxModel(groups);
						  }else
						  {
						    cbm = new DefaultComboBoxModel();						  
						  }
						  int cnt = cbm.getSize();							
							
						  comboGroup.setItems(new Object[0]);
						  for(int i=0; i<cnt;i++)
						  {
						    comboGroup.addItem(cbm.getElementAt(i));
						  }

						  if(group != null)
						  {
							  comboGroup.setSelectedItem(group);
						  }								
					  }

		        // All three combos are re-enabled and every wc field cleared, so performAction no
		        // longer treats any setting as supplied by a work context.
		        comboGroup.setEnabled(true);
		        comboRole.setEnabled(true);
            comboProject.setEnabled(true);
            
		        wc_group = null;
        		wc_role = null;
        		wc_project = null;
        		wc_multi_groups = false;
            return;
          }//if
          else
          {
          	// Cleared here so that a work context with only one group does not keep the flag from
          	// an earlier choice.
          	wc_multi_groups = false; // reset 
          }
          try
          {
            // All five properties are fetched in one call, and the props indices follow this
            // array's order: 0 group members, 1 user, 2 project, 3 setting_modifiable, 4 role.
            IMANProperty props[] = wc.getIMANProperties(new String[]
              	{
                  "loginuser_groupmembers", "user",
                  "project", "setting_modifiable", 
                  "role" 
              	});
            
            IMANComponent wcUser = props[1].getReferenceValue();
            
            // A work context bound to another user is rejected: the controls are reset and the
            // blank entry is selected, which fires the listener again with no work context.
            if(wcUser != null && ! wcUser.equals(session.getUser()))
            {
            	MessageBox.post(parent, r.getString("invalidUser.MESSAGE"), r.getString("invalidUser.TITLE"), MessageBox.ERROR);            	
             	//restore workcontext setting
            	  workContextInfoButton.setEnabled(false);
            	  comboGroup.setEnabled(true);
            	  comboRole.setEnabled(true);
            	  comboProject.setEnabled(true);
            	  selectedWorkcontext = null;
            	  wc_group = null;
            	  wc_role = null;
            	  wc_project = null;            	  
            	  comboWorkContext.setSelectedIndex(0);	
            	
            	  return;
            }
            
            IMANComponent gmTocs[] = props[0].getReferenceValueArray(); 
            // The first group member decides wc_group and wc_role; an empty member list leads to
            // the invalid work-context branch below.
            IMANComponentGroupMember gmTo = (gmTocs == null || gmTocs.length == 0) ? null : (IMANComponentGroupMember)gmTocs[0];
           
    				if(gmTo != null)
    				{
    					wc_group = gmTo.getGroup();
    					wc_role = gmTo.getRole();				
              wc_project = (IMANComponentProject)props[2].getReferenceValue();
              
              IMANComponentGroup[] wcGroups = getWCGroups(gmTocs);
              // Only a work context spanning two or more distinct groups narrows the group combo
              // to those groups, keeping the earlier selection if it is still among them.
              if(wcGroups != null && wcGroups.length > 1) 
              {
              	wc_multi_groups = true;
    					  Object o = comboGroup.getSelectedItem();
    							
    					  IMANComponentGroup group= (IMANComponentGroup)o;
    							
    					  ComboBoxModel cbm;
    					  if(wcGroups != null && wcGroups.length > 0)
    					  {
    					    cbm = new DefaultComboBoxModel(wcGroups);
    					  }else
    					  {
    					    cbm = new DefaultComboBoxModel();						  
    					  }
    					  int cnt = cbm.getSize();
              
							  comboGroup.setItems(new Object[0]);
							  for(int i=0; i<cnt;i++)
							  {
							    comboGroup.addItem(cbm.getElementAt(i));
							  }
							  if(group != null)
							  {
							    comboGroup.setSelectedItem(group);
							  }
              }              
                
              // Selections are made only after loadingData has marked the panel loaded; selecting
              // wc_group fires groupSelected, which then prefers wc_role.
              boolean isLoaded = isLoaded();					
    					
    						//select group
    		      if(isLoaded)
    		      {
    	          comboGroup.setSelectedItem(wc_group);
    		      }
    								
    						//select project
    						IMANComponentProject project = wc_project;
    						if(project != null)
    						{
    		          if(isLoaded)
    		          {
                    comboProject.setSelectedItem(project);
                  }
                }else
                {
                  // A work context without a project selects the blank entry, which performAction
                  // treats as no project.
                  comboProject.setSelectedIndex(0);        
                }                						

								//UI enable settings
    						boolean setting_modifiable = props[3].getLogicalValue();
    						IMANComponent role = props[4].getReferenceValue();//in case of replaced roles, comboRole needs to be enabled	
								// The group stays editable when settings are modifiable or several
								// groups are offered. The role stays editable when settings are
								// modifiable, or when the work context names no role and its
								// members carry different roles, e.g. members (G1, R1) and (G1,
								// R2).
								comboGroup.setEnabled(setting_modifiable || wc_multi_groups);						
								comboRole.setEnabled(setting_modifiable || (role == null && wcHasMultiRoles(gmTocs)));						
								//select role now done in groupSelected comboGroup
						   	comboProject.setEnabled(setting_modifiable);	             	        	  
    				}
    				else
    				{//warn invalid wctx
            	// A work context with no group member is rejected with the same reset as a foreign
            	// user.
            	MessageBox.post(parent, r.getString("nullGroupMember.MESSAGE"), r.getString("nullGroupMember.TITLE"), MessageBox.ERROR);            	
            	//restore workcontext setting
            	  workContextInfoButton.setEnabled(false);
            	  comboGroup.setEnabled(true);
            	  comboRole.setEnabled(true);
            	  comboProject.setEnabled(true);
            	  selectedWorkcontext = null;
            	  wc_group = null;
            	  wc_role = null;
            	  wc_project = null;            	  
            	  comboWorkContext.setSelectedIndex(0);	            	
    				}          
          }catch(Exception e)
          {
          	// Any failure while reading the work context is posted and handled with the same
          	// reset, so no half-applied work context remains.
          	MessageBox.post(e);
          	//restore workcontext setting
            	  workContextInfoButton.setEnabled(false);
            	  comboGroup.setEnabled(true);
            	  comboRole.setEnabled(true);
            	  comboProject.setEnabled(true);
            	  selectedWorkcontext = null;
            	  wc_group = null;
            	  wc_role = null;
            	  wc_project = null;            	  
            	  comboWorkContext.setSelectedIndex(0);	            	

          }								
        }//

        /**
         * Collects each member's group once, in first-seen order, using Vector.contains, which
         * compares with equals. Any failure returns null, which the caller treats like a single
         * group.
         */
        private IMANComponentGroup[] getWCGroups(IMANComponent[] gms)
        {
        	try
        	{
		        Vector v = new Vector();
		        for(int i=0;i<gms.length;i++)
		        {
              IMANComponentGroup gm = ((IMANComponentGroupMember)gms[i]).getGroup();
		        	if(!v.contains(gm))
		        	{
		        		v.add(gm);
		        	}
		        }
		        int cnt = v.size();
		        IMANComponentGroup component[] = new IMANComponentGroup[cnt];
		        for(int i=0;i<cnt;i++)
		        {
		        	component[i] = (IMANComponentGroup)v.get(i);
		        }
		        return component;
		      }catch(Exception e)
		      {
		        return null;
		      }
        }
        
        /**
         * Returns true as soon as a member's role differs by reference from the first non-null
         * role found, e.g. roles [R1, R1, R2] return true at the third member; an empty array or
         * any failure gives false.
         */
        private boolean wcHasMultiRoles(IMANComponent[] gms)
        {
        	try
					{
						IMANComponentRole role = null;
						IMANComponentRole grole = null;
						for(int i=0;i<gms.length;i++)
						{
							grole = ((IMANComponentGroupMember)gms[i]).getRole();
							if(role == null)
							{
							  role = grole;
							}else if(role != grole)
							{
							  return true;//multiRoles
							}
						}
					}catch(Exception e){}
					return false;				          
        }

        /**
         * An unloaded panel never blocks the manager; once loaded, both a group and a role must be
         * selected.
         */
        public boolean isReady()
        {
            if (!isLoaded())
            	return true;
            if(comboGroup.getSelectedItem() == null ||
            	 comboRole.getSelectedItem() == null)
            {
            	return false;
            }
            	        		
            return true;

        }

        /**
         * Unlike the other panels, it loads even when not visible, but still only once;
         * setLoaded(true) comes first, so the work-context selection below can already apply group
         * and project choices.
         */
        public void loadingData() throws Exception
        {
            if (isLoaded())
            {
                return;
            }
            setLoaded(true);
            ComboBoxModel cbm;

            if (groups != null && groups.length > 0)
            {
                cbm = new DefaultComboBoxModel(groups);
            }
            else
            {
                cbm = new DefaultComboBoxModel();
            }
            int cnt = cbm.getSize();
            for(int i=0; i<cnt;i++)
            {
                IMANComponentGroup cgroup = (IMANComponentGroup) cbm.getElementAt(i);
                // Groups are added one at a time because iComboBox is filled through addItem here,
                // not given a model.
                comboGroup.addItem(cgroup);
            }
            // this set also triggers combo group actin
            IMANComponentGroup group = session.getCurrentGroup();
            if (group != null)
            {
                comboGroup.setSelectedItem(group);
            }

            // Besides returning the project list, this refreshes privilegedProjects, which
            // validateProjectPrivilege needs later.
            IMANComponent[] projects = getProjects();
            if (projects != null && projects.length > 0)
            {
                cbm = new DefaultComboBoxModel(projects);
            }
            else
            {
                cbm = new DefaultComboBoxModel();
            }

            comboProject.setModel(cbm);
            // The blank first entry stands for no project, so a session without a current project
            // selects index 0.
            comboProject.insertItemAt("", 0);
            IMANComponentProject project = session.getCurrentProject();
            if (project != null)
            {
                comboProject.setSelectedItem(project);
            }
            else
            {
                comboProject.setSelectedIndex(0);
            }
            
        		IMANComponentWorkContext[] wctxs = getWorkContexts();
            if (wctxs != null && wctxs.length > 0)
            {
                cbm = new DefaultComboBoxModel(wctxs);
            }
            else
          	{
                cbm = new DefaultComboBoxModel();
          	}
            comboWorkContext.setModel(cbm);
            // Same blank-first scheme for work contexts; setting the selection fires the listener,
            // which applies the session's current work context to the other combos.
            comboWorkContext.insertItemAt("", 0);
            IMANComponentWorkContext wctx = session.getCurrentWorkContext();
            if (wctx != null)
            {
                comboWorkContext.setSelectedItem(wctx);
            }
            else
            {
                comboWorkContext.setSelectedIndex(0);
            }

        		// Grid rows depend on what exists: with work contexts and projects, the rows run
        		// work context, group, role, project, volume (1 to 5); without either, they are
        		// group, role, volume (1 to 3).
        		if(wctxs !=  null && wctxs.length > 0)
        		{
        		  settingSubPanel.add("1.1.right.top.preferred.preferred", labelWorkcontext);
        	  	settingSubPanel.add("1.2.left.top.preferred.preferred", workContextPanel);        	  	
        	  	settingSubPanel.add("2.1.right.top.preferred.preferred", labelGroup);
        	  	settingSubPanel.add("2.2.left.top.preferred.preferred", comboGroup);        	  	
        	  	settingSubPanel.add("3.1.right.top.preferred.preferred", labelRole);
        	  	settingSubPanel.add("3.2.left.top.preferred.preferred", comboRole);
        	  	if(projects != null && projects.length > 0)
        	  	{
        	  	  settingSubPanel.add("4.1.right.top.preferred.preferred", labelProject);
        	  		settingSubPanel.add("4.2.left.top.preferred.preferred", comboProject);        	  		
        	  		settingSubPanel.add("5.1.right.top.preferred.preferred", labelVolume);
        	  		settingSubPanel.add("5.2.left.top.preferred.preferred", comboVolume);              	  		
        	  	}else
        	  	{
        	  	  settingSubPanel.add("4.1.right.top.preferred.preferred", labelVolume);
        	  		settingSubPanel.add("4.2.left.top.preferred.preferred", comboVolume);              	  		
        	  	}        		  
        		}		  
        		else
        		{
        		  settingSubPanel.add("1.1.right.top.preferred.preferred", labelGroup);
        	  	settingSubPanel.add("1.2.left.top.preferred.preferred", comboGroup);        	  	
        	  	settingSubPanel.add("2.1.right.top.preferred.preferred", labelRole);
        	  	settingSubPanel.add("2.2.left.top.preferred.preferred", comboRole);
        	  	if(projects != null && projects.length > 0)
        	  	{
        	  	  settingSubPanel.add("3.1.right.top.preferred.preferred", labelProject);
        	  		settingSubPanel.add("3.2.left.top.preferred.preferred", comboProject);
        	  	  settingSubPanel.add("4.1.right.top.preferred.preferred", labelVolume);
        	  		settingSubPanel.add("4.2.left.top.preferred.preferred", comboVolume);
        	  	}
        	  	else
        	  	{
        	  	  settingSubPanel.add("3.1.right.top.preferred.preferred", labelVolume);
        	  		settingSubPanel.add("3.2.left.top.preferred.preferred", comboVolume);
        	  	}        		  
        		}


				    add("top.nobind.left.top", checkAppLogging);
				    add("top.nobind.left.top", checkJournalling);
				    
				    // The check boxes start from the session's current journalling and
				    // application-logging states.
				    checkJournalling.setSelected(session.hasJournalling());
				    checkAppLogging.setSelected(session.hasAppLogging());

            revalidate();
            repaint();
        }


       /**
        * Checks by equals whether the project is among the cached Project Author projects and
        * shows a warning if not; the change already made is not undone.
        */
       private void validateProjectPrivilege(IMANComponentProject p)
       {//check for "Project Author" privilege; if not show warning to user               

               hasAssignPriv = false;
               for (int i = 0; privilegedProjects != null && i < privilegedProjects.length; i++)
                   if (privilegedProjects[i].equals(p))
                       hasAssignPriv = true; // priviledge found.

               if (hasAssignPriv == false){
                   MessageBox.post(
                       parent,
                       r.getString("unprivilegedProject.MESSAGE"),
                       r.getString("unprivilegedProject.TITLE"),
                       MessageBox.WARNING);
               }
           
       }

        /**
         * Applies the changes in this order: work context, then group and role, project, volume,
         * logging switches, and finally the other panels' visibility. The work context goes first
         * because it may already have set the group, role and project.
         */
        public void performAction(StepPanelManager panelMgr) throws Exception
        {
            if (!isLoaded())
            {
                return;
            }
            boolean wctx_changed = false; 
            // check workcontext
            if(session.getCurrentWorkContext() != selectedWorkcontext)
            {
                // Selecting the blank entry sets the work context to null; the work context's own
                // project is checked for the privilege right away.
                session.setCurrentWorkContext(selectedWorkcontext);
            		wctx_changed = true;            
    		  		IMANComponentProject project = wc_project;
    		  		if(project != null)
    		  		{
                      validateProjectPrivilege(project);  // make validation based on work context.
    		  		}
        	} 
// check group and role        		
            IMANComponentGroup group = ((IMANComponentGroup) comboGroup.getSelectedItem());
            IMANComponentRole role = ((IMANComponentRole) comboRole.getSelectedItem());


            if (group != null && role != null)
                if (session.getGroup() != group || session.getRole() != role)
               	 {
               	     // The old values are captured before any change so the preference cache is
               	     // cleared only on a real change. setCurrentGroupMember is skipped when the
               	     // work context just applied already carries this same group and role.
               	     IMANComponentGroup oldGroup = session.getGroup();
       	       		 IMANComponentRole oldRole = session.getRole();
                    // avoid changing groupMember if the selected wctx has same groupMember setting
                    if (!wctx_changed || wc_group != group || wc_role != role)
                        session.setCurrentGroupMember(group, role);
                        
                    if (oldGroup != group || oldRole != role)
               	    {
               	    		session.getPreferenceService().clearCache();
               	    }
               	 }					

//check project
            Object o = comboProject.getSelectedItem();
            IMANComponentProject project = o instanceof IMANComponentProject ? (IMANComponentProject) o : (IMANComponentProject) null;


            // The project is set only when it differs from the session's, unless the work context
            // just applied already supplied this project.
            if (session.getCurrentProject() != project && (!wctx_changed || wc_project != project))
              {
            	    session.setCurrentProject(project);

            	    if (project != null)
            	    {
            	        validateProjectPrivilege(project);
            	    }
              }
//check volume
						IMANComponentVolume vol = null;
						o = comboVolume.getSelectedItem();
						
	          if(o instanceof IMANComponentVolume)
	          {
	          	vol = (IMANComponentVolume)o;                    	
	        	}
	        	
	        	// A blank volume leaves the session volume unchanged; only an actual volume object
	        	// is applied.
	        	if(vol != null)
	        	{
	        	    session.setCurrentVolume(vol);
	        	} 
	
	            // logging settings
	            session.enableApplicationJournaling(checkAppLogging.isSelected());
	            session.enableJournaling(checkJournalling.isSelected());
	            
	            if(dbaPanel != null)
	            {
	                // After a possible group change, the administrative panel's visibility and the
	                // person panel's enabled state are recomputed from the new group's privilege.
	                UserSettingDialog.this.panelMgr.setVisible(dbaPanel, isDBA(session.getGroup()));
	            }
	            if (personPanel != null)
	            {
	                panelMgr.setEnabled(personPanel, isDBA(session.getGroup()));
	                panelMgr.validateChange();
	            }
	            if(scmWorkspacePanel != null)
	            {
	                UserSettingDialog.this.panelMgr.setVisible(scmWorkspacePanel, true);
	            }
	            
	            UserSettingDialog.this.panelMgr.validateChange();
          }
    }//session

    /**
     * Builds the step panels in order and runs their loading and saving as session operations with
     * error reporting.
     */
    protected class SettingsManager extends StepPanelManager
    {

        private boolean restrictedMode = false;

        public SettingsManager(String name)
        {
            super(name);
            
            // restricted mode shows only the session and administrative panels
            restrictedMode = session.getAuthenticator().isRestrictedMode();
            // In restricted mode only the session and administrative panels are created; the
            // person field stays null, so later checks of personPanel skip it.
            if(!restrictedMode)
            {
                personPanel = new PersonPanel();
            }

            // The session panel is added first and the administrative panel last in every mode.
            addStepPanel(new SessionPanel());

            if(!restrictedMode)
            {
                addStepPanel(new LoginPanel());
                addStepPanel(personPanel);
                
                AbstractAIFUIApplication current_app = session.getCurrentApplication();
                if(current_app != null)
                {
                	if(current_app.checkScmClearcaseLicence())
                    {		
                	  // The workspace panel is instantiated through the registry's
                	  // scmWorkspacePanel entry with the session as its only argument; a null
                	  // result is simply not added.
                	  scmWorkspacePanel = (AbstractStepPanel)r.newInstanceFor("scmWorkspacePanel", new Object[] { session });
                      if(scmWorkspacePanel != null)
                      {
                      		addStepPanel(scmWorkspacePanel);
                      }
                    }
                }
            }
            dbaPanel = new AdministrativePanel();
            addStepPanel(dbaPanel);
            setBannerTitle("", 10);
            // Runs after every panel has been added, as the manager's last setup step.
            restoreCookieValues();
        }

        /**
         * Runs beforeAction and performAction, then afterAction in a separate try, so afterAction
         * still runs when saving fails; each error is shown against this manager's parent frame.
         */
        protected void launchAction(final boolean bOkButton)
        {
            AbstractAIFOperation op = new AbstractAIFOperation(getSavingMsg() + " " + UserSettingDialog.this.getTitle() + " ...")
            {
                public void executeOperation() throws Exception
                {
                    try
                    {
                        SettingsManager.this.beforeAction();
                        SettingsManager.this.performAction(bOkButton);
                        // For express users, the current application is reloaded after a
                        // successful save so it reflects the new settings.
                        if(ExpressPreferenceCheck.getInstance().isExpressUser())
                        {
                              UserSettingDialog.this.session.getCurrentDestkop().getApplicationDispatcher().reload(UserSettingDialog.this.session, UserSettingDialog.this.session.getCurrentApplication());
                        }

                    } catch (Exception e)
                    {
                        MessageBox.post(Utilities.getParentFrame(SettingsManager.this), e);
                    }
                    try
                    {
                        SettingsManager.this.afterAction();
                    } catch (Exception e)
                    {
                        MessageBox.post(Utilities.getParentFrame(SettingsManager.this), e);
                    }
                }
            };
            // The operation is queued on the dialog's session, or on the operation's own session
            // when that is null; only when neither exists does it run on a new thread.
            AbstractAIFSession session = UserSettingDialog.this.session;
            if (session == null)
            {
                session = op.getSession();
            }
            if (session != null)
            {
                session.queueOperation(op);
            }
            else
            {
                // no session to queue on: run on a separate thread
                (new Thread(op)).start();
            }
        }

        /**
         * Calls the panel's loadingData inside a queued operation, posting any exception to the
         * parent frame instead of passing it on.
         */
        protected void loadingStepPanel(final AbstractStepPanel panel)
        {
            AbstractAIFOperation op = new AbstractAIFOperation(getLoadingMsg() + " " + panel + " ...")
            {
                public void executeOperation() throws Exception
                {
                    try
                    {
                        panel.loadingData();
                    } catch (Exception e)
                    {
                        MessageBox.post(Utilities.getParentFrame(SettingsManager.this), e);
                    }
                }
            };
            // Uses the same session-or-thread choice as launchAction, so loading and saving are
            // queued on the same session.
            AbstractAIFSession session = UserSettingDialog.this.session;
            if (session == null)
            {
                session = op.getSession();
            }
            if (session != null)
            {
                session.queueOperation(op);
            }
            else
            {
                // no session to queue on: run on a separate thread
                (new Thread(op)).start();
            }
        }
    }// class
}
