/*
 * Builds a Swing panel for editing one proxy account of an external data source: its external
 * username and password, and the group members granted use of it. The panel takes its target from
 * the tree passed in. loadData, modifyOperation and startDeleteOperation each treat the tree's
 * last selected node as the account and that node's parent as the data source. Changes to the
 * granted list stay in grantedAccessorListModel until Modify queues an operation on the session
 * that clears the account's accessors, adds back the list's contents and rewrites the credentials.
 * Delete asks for confirmation first, then queues an operation that removes the account and its
 * tree node.
 */
package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AuthenticationAdminPanel extends JPanel implements ActionListener
{
  private JButton modifyButton = null;
  private JButton deleteButton = null;
  /**
   * Runs the modify and delete work through queueOperation instead of inside the button handlers.
   */
  private IMANSession session = null;
  private Registry reg;
  /**
   * Supplies the current selection. Every read of it expects a proxy-account node whose parent
   * node holds an IMANComponentExternalDataSource.
   */
  private DataSourceTree tree;
  private JList grantedAccessorList;
  private JList avaliableAccessorList;
  /**
   * Working copy of the granted accessors. It is written back only when Modify runs, which makes
   * the stored list equal to these elements.
   */
  private DefaultListModel grantedAccessorListModel;
  /**
   * Filled by loadData from listAccessors. Adding copies entries into the granted model and leaves
   * them here, so the same member can appear in both lists.
   */
  private DefaultListModel avaliableAccessorListModel;
  private JButton addButton;
  private JButton removeButton;
  private JTextField username;
  private JPasswordField password;
  private JRadioButton proxyButton;
  private JRadioButton imanButton;
  private JRadioButton promptButton;
  /**
   * Passed to setProxyAccount. loadData sets it to the account's stored type; actionPerformed sets
   * it to 0, 1 or 2 by radio button, or 10 for any other source.
   */
  private int accountType = 0;
  /**
   * Gates Modify and Delete. initializePanel applies it when the buttons are built, and setIsDBA
   * applies later changes.
   */
  private boolean isDBA = true;

   public AuthenticationAdminPanel(IMANSession session, DataSourceTree tree, JFrame parentFrame)
    {
      // The true argument asks JPanel for double buffering.
      super(true);
      this.session = session;
      this.tree = tree;
      // Fields and lists start empty; loadData fills them once a proxy-account node is selected.
      initializePanel();
    }

    private void initializePanel()
    {
        reg = Registry.getRegistry(this);
        setLayout(new VerticalLayout(10, 5, 5, 5, 5));
        add("top", new JLabel(reg.getImageIcon("EintAdminApplication.ICON"), SwingConstants.LEFT));
        add("top",new Separator());

        // paintIsRequired is called after super.paint, so its required-field mark is drawn over
        // the finished field.
        username = new JTextField(25)
        {
          public void paint(Graphics g)
          {
            super.paint(g);
            Painter.paintIsRequired(this, g);
          }
        };

        password = new JPasswordField(25);

        JPanel credentialsPanel = new JPanel(new PropertyLayout());
        credentialsPanel.add("1.1.right.center", new JLabel(reg.getString("usernameTextLabel", "External Username:")));
        credentialsPanel.add("1.2.left.center", username);
        credentialsPanel.add("2.1.right.center", new JLabel(reg.getString("passwordTextLabel", "External Password:")));
        credentialsPanel.add("2.2.left.center", password);

        add("top", credentialsPanel);

        JPanel accessorPanel;
        accessorPanel = new JPanel(new HorizontalLayout(10, 5, 5, 5, 5));
        accessorPanel.setBorder(new TitledBorder(
                                BorderFactory.createEtchedBorder(),
                                reg.getString("accessorSelectionTextLabel", "Accessor Selection")));

        this.avaliableAccessorListModel = new DefaultListModel();
        this.avaliableAccessorList = new JList(this.avaliableAccessorListModel);
        // Both lists use AccessorCellRenderer, which casts every entry to
        // IMANComponentGroupMember, so only group members may enter either model.
        this.avaliableAccessorList.setCellRenderer(new AccessorCellRenderer());
        JScrollPane scroller = new JScrollPane(this.avaliableAccessorList);
        scroller.setPreferredSize(new Dimension(200, 100));
        JPanel availablePanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
        availablePanel.setBorder(new TitledBorder(
                                BorderFactory.createEtchedBorder(),
                                reg.getString("avaliableAccessorTextLabel", "Avaliable Accessors")));

        availablePanel.add("unbound.bind.center.center", scroller);

        this.grantedAccessorListModel = new DefaultListModel();
        this.grantedAccessorList = new JList(this.grantedAccessorListModel);
        this.grantedAccessorList.setCellRenderer(new AccessorCellRenderer());
        JScrollPane scroller2 = new JScrollPane(this.grantedAccessorList);
        scroller2.setPreferredSize(new Dimension(200, 100));
        JPanel grantedPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
        grantedPanel.setBorder(new TitledBorder(
                                BorderFactory.createEtchedBorder(),
                                reg.getString("grantedAccessorTextLabel", "Granted Accessors")));

        grantedPanel.add("unbound.bind.center.center", scroller2);

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        this.addButton = new JButton(reg.getImageIcon("addButton.ICON"));
        // Both move buttons start disabled. A mouse click that leaves a selection in the matching
        // list enables them.
        this.addButton.setEnabled(false);
        this.addButton.setFocusPainted(false);
        this.addButton.setMargin(new Insets(0,0,0,0));
        this.removeButton = new JButton(reg.getImageIcon("removeButton.ICON"));
        this.removeButton.setEnabled(false);
        this.removeButton.setFocusPainted(false);
        this.removeButton.setMargin(new Insets(0,0,0,0));


        buttonPanel.add("top.nobind.center.center", this.addButton);
        buttonPanel.add("top.nobind.center.center", this.removeButton);

        accessorPanel.add("left.bind.center.center", availablePanel);
        accessorPanel.add("left.nobind.center.center", buttonPanel);
        accessorPanel.add("left.bind.center.center", grantedPanel);

        add("unbound.bind.center.center", accessorPanel);

        // A double click adds the selection at once. Either way, the add button then follows
        // whether anything is still selected. addToList clears the selection, so after a double
        // click the button ends up disabled.
        avaliableAccessorList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount() == 2)
                    addToList(avaliableAccessorList, grantedAccessorListModel);
                int[] selected = avaliableAccessorList.getSelectedIndices();
                if((selected!= null) && (selected.length >0))
                    addButton.setEnabled(true);
                else
                    addButton.setEnabled(false);
            }
        });

        // Same pattern as the available list. After a double click removeFromList clears the
        // selection, so the remove button ends up disabled.
        grantedAccessorList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount() == 2)
                    removeFromList(grantedAccessorList, grantedAccessorListModel);
                int[] selected = grantedAccessorList.getSelectedIndices();
                if((selected!= null) && (selected.length >0))
                    removeButton.setEnabled(true);
                else
                    removeButton.setEnabled(false);

            }
        });


        // With nothing selected addToList returns early, so clicking a button that is still
        // enabled does nothing.
        addButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                addToList(avaliableAccessorList, grantedAccessorListModel);
            }
        });

        removeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                removeFromList(grantedAccessorList, grantedAccessorListModel);
            }
        });
        add("top",new Separator());

        JPanel p = new JPanel();
        p.setLayout(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 20));
        modifyButton = new JButton(reg.getString("modifyButtonLabel", "Modify"), reg.getImageIcon("modify.ICON"));
        deleteButton = new JButton(reg.getString("deleteButtonLabel", "Delete"), reg.getImageIcon("delete.ICON"));

        p.add(modifyButton);
        p.add(deleteButton);

        // isDBA still holds its initial true here, because construction finishes before anyone can
        // call setIsDBA.
        this.modifyButton.setEnabled(isDBA);
        this.deleteButton.setEnabled(isDBA);
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startDeleteOperation();
            }
        });

        modifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modifyOperation();
            }
        });


        add("bottom.nobind.center.center", p);
    }

/**
 * The selection, the granted list and the field texts are read when the queued operation executes,
 * not when Modify is clicked.
 */
private void modifyOperation()
{
    AbstractAIFOperation operation =
new AbstractAIFOperation(reg.getString("modifyProxy.MESSAGE","Modifying Proxy Account"))
 {
      public void executeOperation()
      {
       //Replace the granted accessors first, then update the account itself
       IMANTreeNode selectedNode = (IMANTreeNode)tree.getLastSelectedPathComponent();
       InterfaceAIFComponent component = selectedNode.getComponent();

       if(component instanceof IMANComponentExternalDataSource)//A data source node is selected, not a proxy account
           return;
       // Any IMANComponent that is not a data source is treated as a proxy account. Other
       // components fall through and nothing is written.
       if(component instanceof IMANComponent)
            {
            try
                {
                //Get associated parent datasource
             InterfaceAIFComponent parentComponent = ((IMANTreeNode)selectedNode.getParent()).getComponent();
             // When the parent node holds no data source, nothing is changed.
             if(parentComponent instanceof IMANComponentExternalDataSource)
                {
                IMANComponentExternalDataSource dataSource =
                            (IMANComponentExternalDataSource)parentComponent;
                // Clearing first makes the stored accessors match the granted model exactly, so
                // removals are saved too. If a later call throws, the clear stays in effect and
                // the exception is shown by MessageBox.post.
                dataSource.clearProxyAccountAccessors((IMANComponent)component);
                Object[] members = grantedAccessorListModel.toArray();
                int numMembers = members.length;
                // toArray returns Object[], so the members are copied into a typed array. Each
                // cast holds because the model is filled only from listProxyAccountAccessors or
                // from the available list.
                IMANComponentGroupMember[] membersArr = new IMANComponentGroupMember[numMembers];
                       for(int i=0; i<numMembers;i++)
                       {
                           membersArr[i]=(IMANComponentGroupMember)members[i];
                }
                dataSource.addProxyAccountAccessors((IMANComponent)component,membersArr);
                // The account type is the stored one loadData read, unless actionPerformed set another.
                dataSource.setProxyAccount((IMANComponent)component, username.getText(), new String(password.getPassword()), accountType);
                }
                }
            catch(IMANException me)
            {
                // Failures are reported to the user and not rethrown, so the queued operation ends
                // normally.
                MessageBox.post(me);
            }
        }
      }
 };
    session.queueOperation(operation);
}
    private void startDeleteOperation()
    {
          //Get confirmation
     int choice =ConfirmationDialog.post(reg.getString("confirmDelete.TITLE","Delete confirmation"),reg.getString("confirmDeleteProxy.MESSAGE","Do you want to delete the proxy account ?"));
     // A return value of NO cancels the delete. Any other value goes on to delete.
     if(choice == ConfirmationDialog.NO)
       return;

  // The dialog runs on the calling thread. Only the removal itself is queued.
  AbstractAIFOperation operation =
new AbstractAIFOperation(reg.getString("deleteProxy.MESSAGE","Deleting Proxy Account"))
 {
       public void executeOperation()
       {
     try
      {
       // The node is read again when the operation runs, so it must still be the account chosen
       // when Delete was clicked.
       IMANTreeNode selectedNode = (IMANTreeNode)tree.getLastSelectedPathComponent();
       //Get associated parent datasource
       IMANComponentExternalDataSource dataSource =
                            (IMANComponentExternalDataSource)((IMANTreeNode)selectedNode.getParent()).getComponent();

      // removeProxyAccount takes the username, so the account's values are fetched first, at the
      // same index 0 that loadData reads.
      Vector  proxyValues = dataSource.getProxyAccount((IMANComponent)selectedNode.getComponent());
      dataSource.removeProxyAccount((String)proxyValues.elementAt(0)); //Username
      // The tree node is removed only if removeProxyAccount returned without an exception.
      tree.removeNode(selectedNode);
   }
   catch(IMANException re)
      {
          MessageBox.post(re);
      }
   }
 };
 session.queueOperation(operation);

}

/**
 * Copies the selected values into toModel, skipping any value the model already contains by
 * equals. For example, with granted {A} and selection {A, B}, granted becomes {A, B}. The refresh
 * below always redisplays the granted model, which every caller passes as toModel.
 */
private void addToList(JList from, DefaultListModel toModel)
{
    Object[] objs = from.getSelectedValues();
    if((objs == null) || (objs.length == 0))
       return;
    for(int i=0; i< objs.length; i++)
    {
        if(!toModel.contains(objs[i]))
            toModel.addElement(objs[i]);
    }
    // setListData replaces the JList's model with a snapshot of this array, so the list no longer
    // follows grantedAccessorListModel. Every change to that model must be followed by this
    // refresh.
    Object[] objects = grantedAccessorListModel.toArray();
    grantedAccessorList.setListData(objects);
    // Clearing the selection means the next click handler disables the matching button.
    from.clearSelection();
}

/**
 * removeElement drops the first element equal to each selected value. The selected values come
 * from the snapshot, which matches the model after each refresh.
 */
private void removeFromList(JList from, DefaultListModel fromModel)
{
    Object[] objs = from.getSelectedValues();
    if((objs == null) || (objs.length == 0))
      return;
    for(int i=0; i< objs.length; i++)
    {
        fromModel.removeElement(objs[i]);
    }
    Object[] objects = grantedAccessorListModel.toArray();
    grantedAccessorList.setListData(objects);
    from.clearSelection();
}

    /**
     * Runs on the caller's thread, not queued. It replaces the field texts, accountType and the
     * contents of both lists with the stored values for the selected account.
     */
    public void loadData()
    {
        try
        {
            IMANTreeNode selectedNode = (IMANTreeNode)tree.getLastSelectedPathComponent();

            //Get associated parent datasource
            IMANComponentExternalDataSource dataSource =
                            (IMANComponentExternalDataSource)((IMANTreeNode)selectedNode.getParent()).getComponent();
            Vector  proxyValues = dataSource.getProxyAccount((IMANComponent)selectedNode.getComponent());
            // getProxyAccount is read with the username at index 0, the password at index 1 and the
            // type at index 2.
            username.setText((String)proxyValues.elementAt(0)); //Username
            password.setText((String)proxyValues.elementAt(1));//Password
            accountType = ((Integer)proxyValues.elementAt(2)).intValue();//Type

            IMANComponentGroupMember[] availableMembers = dataSource.listAccessors();
            // The models are cleared and refilled in place, so entries left over from an earlier
            // account are dropped.
            this.avaliableAccessorListModel.clear();
            for(int i=0; i<availableMembers.length;i++)
            {
                 this.avaliableAccessorListModel.addElement(availableMembers[i]);
            }
            Object[] objects = avaliableAccessorListModel.toArray();
            // This snapshot replaces the list's model, as in addToList. Later edits reach the
            // screen only through another setListData.
            avaliableAccessorList.setListData(objects);

            IMANComponentGroupMember[] grantedMembers = dataSource.listProxyAccountAccessors((IMANComponent)selectedNode.getComponent());
            this.grantedAccessorListModel.clear();
            for(int i=0; i<grantedMembers.length;i++)
            {
                 this.grantedAccessorListModel.addElement(grantedMembers[i]);
            }
            objects = grantedAccessorListModel.toArray();
            grantedAccessorList.setListData(objects);
            // Both lists were just rebuilt with no selection, so neither move button has anything
            // to act on.
            this.addButton.setEnabled(false);
            this.removeButton.setEnabled(false);
        }
        catch(IMANException e)
        {
            MessageBox.post(e);
        }
    }
    /**
     * Keeps the field and both buttons in step. The null checks matter only if this is called
     * before initializePanel has created the buttons.
     */
    public void setIsDBA(boolean isDBA)
    {
        this.isDBA= isDBA;
        if(modifyButton != null)
            this.modifyButton.setEnabled(isDBA);
         if(deleteButton != null)
            this.deleteButton.setEnabled(isDBA);
    }

/**
 * Compares the event source by reference with the three radio button fields.
 */
public void actionPerformed(ActionEvent e)
{
    Object source = e.getSource();
    if(source == proxyButton)
    {
        accountType = 0;
    }
    else if(source == imanButton)
    {
        accountType = 1;
    }
    else if(source == promptButton)
    {
        accountType = 2;
    }
    else
        accountType = 10;
}

/**
 * Shows a group member as userId:groupFullName, plus :role_name when the member has a role. If a
 * lookup throws, the cell shows the part already built, or the member's own text if none was built.
 */
class AccessorCellRenderer extends JLabel implements ListCellRenderer
{
/**
 * For example, a member whose user ID is u1, whose group's full name is g.sub and whose role_name
 * is r is shown as u1:g.sub:r.
 */
public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
{
  String displayText = null;

  IMANComponentGroupMember accessor = (IMANComponentGroupMember) value;
    try
    {
        IMANComponentUser iUser = accessor.getUser();
        IMANComponentGroup iGroup = accessor.getGroup();
        IMANComponentRole iRole = accessor.getRole();
        displayText= iUser.getUserId() +":" +iGroup.getFullName();
        if((iRole != null))
            displayText+= ":" + iRole.getProperty("role_name");
    }
    catch(IMANException e)
    {
        // displayText is assigned only after both the user and group lookups succeed. A failure in
        // getRole therefore falls back to the member's text, while a failure reading role_name
        // keeps u1:g.sub.
        if(displayText == null)
            displayText = String.valueOf(accessor);
    }
    setText(displayText);
    // A JLabel does not paint its background unless it is opaque, and the selection colours below
    // would not show without this.
    setOpaque(true);
    setBackground(isSelected ? list.getSelectionBackground(): list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground(): list.getForeground());
    return this;

}
}
}
