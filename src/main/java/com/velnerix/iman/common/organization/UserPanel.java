/*
 * Builds a read-only panel describing one user: a header with an icon and the user's name over a
 * tabbed pane holding a user tab, a person tab and, when a group member is passed in, a
 * group-member tab. The constructor obtains the registry that supplies every caption and icon,
 * then initializePanel picks the tabs to build from the runtime type of the target. Each create
 * method fills shared label fields and also reassigns the header label, so the header shows
 * whichever assignment ran last. The three folder hyperlinks share one listener. At click time
 * that listener finds the enclosing desktop through getParentFrame and opens the chosen folder
 * modally.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.commands.open.OpenCommand;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.person.AbstractPersonPanel;
import com.velnerix.iman.person.PersonLoader;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Picture;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class UserPanel extends JPanel
{
    /**
     * The user whose data fills the user and person tabs; taken directly from the target, or from
     * getUser when the target is a group member.
     */
    private IMANComponentUser               selectedUser;
    /**
     * Set only when the target is a group member; otherwise it stays null.
     */
    private IMANComponentGroupMember        selectedGroupMember;

    private JLabel                          userIDLabel;
    private JLabel                          userNameLabel;
    private JLabel                          groupLabel;
    private JLabel                          volumeLabel;
    private JLabel                          os_usernameLabel;
    private JLabel                          infoLabel;
    private JLabel                          linkLabel;

    private JLabel                          userIDInfo;
    private JLabel                          userNameInfo;
    private JLabel                          groupInfo;
    private JLabel                          volumeInfo;
    private JLabel                          os_usernameInfo;

    private JLabel                          roleLabel;
    private JLabel                          gaLabel;

    private JLabel                          roleInfo;
    private JLabel                          gaInfo;

    /**
     * Any of these links stays null if a lookup in createUserTab throws before the link is built,
     * and a null link is left out of the link panel.
     */
    private HyperLink                       mailboxInfo;
    private HyperLink                       homeFolderInfo;
    private HyperLink                       newStuffFolderInfo;

    /**
     * Each of these user fields holds the component read from the home_folder, newstuff_folder or
     * mailbox property; the folder itself comes from calling getHomeFolder, getNewStuffFolder or
     * getMailBox on that component.
     */
    private IMANComponentUser               homeFolder;
    private IMANComponentFolder             homeFolderComponent;
    private Icon                            homeFolderIcon;

    private IMANComponentUser               newStuffFolder;
    private IMANComponentFolder             newStuffFolderComponent;
    private Icon                            newStuffFolderIcon;

    private IMANComponentUser               mailBoxFolder;
    private IMANComponentFolder             mailBoxComponent;
    private Icon                            mailBoxIcon;

    private Registry                        r;
    /**
     * Becomes true only when the group-member branch of initializePanel gets past its create
     * calls, and it adds the third tab.
     */
    private boolean                         groupMemberFlag;
    /**
     * Filled by getParentFrame on each link click; null until then, and passed both to the open
     * command and to the error message.
     */
    private AIFDesktop                      desktop = null;
    /**
     * Written by getParentFrame as it follows window owners; holds the last owner it examined.
     */
    private Component                       parentWindow;

    private JLabel                          userStatusInfo;
    private JLabel                          loginTimeInfo;

    public UserPanel(IMANComponent target)
    {
        // The registry must be obtained before initializePanel, because every caption, title and
        // icon there is read through r.
        super(true);
        r = Registry.getRegistry(this);
        initializePanel(target);
    }

    private void initializePanel(IMANComponent imc)
    {
        JPanel topPanel                 = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
        JPanel headerPanel              = new JPanel(new HorizontalLayout());
        // If the target is neither a user nor a group member, these panels become the user and
        // person tabs unchanged. The same happens when the group-member branch throws before its
        // create calls.
        JPanel userPanel                = new JPanel();
        JPanel personPanel              = new JPanel();
        JPanel groupMemberPanel         = new JPanel();
        Picture     p;
        JTabbedPane tabbedPane;

        p = new Picture(r.getImageIcon("user.ICON"));
        tabbedPane= new JTabbedPane();

        // For a user, createPersonTab reassigns infoLabel, so the user_name lookup below runs
        // after it and decides the header text.
        if(imc instanceof IMANComponentUser)
        {
            selectedUser = (IMANComponentUser) imc;
            userPanel   = createUserTab(selectedUser);
            personPanel = createPersonTab(selectedUser);

            try
            {
                IMANProperty prop = selectedUser.getIMANProperty("user_name");
                // A missing or empty user_name falls back to a single space, the placeholder used
                // for every empty value in this class.
                if (prop != null && prop.toString().length() != 0)
                    infoLabel = new JLabel(prop.toString());
                else
                    infoLabel = new JLabel(" ");
            }
            catch(Exception err)
            {
                // If the lookup fails, infoLabel keeps the label that createPersonTab set.
                MessageBox.post(err);
            }
        }
        else if(imc instanceof IMANComponentGroupMember)
        {
            selectedGroupMember = (IMANComponentGroupMember) imc;

            try
            {
                // For a group member the header label is assigned three times: here from
                // user_name, then by createPersonTab, then by createGroupMemberTab from the
                // member's user reference, which is what finally shows.
                selectedUser = selectedGroupMember.getUser();
                IMANProperty prop = selectedUser.getIMANProperty("user_name");

                if (prop != null && prop.toString().length() != 0)
                    infoLabel = new JLabel(prop.toString());
                else
                    infoLabel = new JLabel(" ");

                userPanel           = createUserTab(selectedUser);
                personPanel         = createPersonTab(selectedUser);

                groupMemberPanel    = createGroupMemberTab(selectedGroupMember);
                // The create methods catch their own errors, so the flag stays false only if
                // getUser or the user_name lookup throws.
                groupMemberFlag= true;
            }
            catch(Exception err)
            {
                MessageBox.post(err);
            }
        }

        // Tabs are added in a fixed order: user, person, then group member when the flag is set.
        tabbedPane.add(r.getString("user.TITLE"), userPanel);
        tabbedPane.add(r.getString("person.TITLE"), personPanel);

        if (groupMemberFlag)
            tabbedPane.add(r.getString("groupMember.TITLE"), groupMemberPanel);

        headerPanel.add("left.nobind.left.top", p);
        headerPanel.add("left.bind.center.top", infoLabel);

        topPanel.add("top.bind.center.center", headerPanel);
        topPanel.add("top.bind.center.center", new Separator());
        topPanel.add("unbound.bind.center.center", tabbedPane);

        // The whole layout is built in topPanel first and then placed in the center of this
        // panel's BorderLayout.
        this.setLayout(new BorderLayout());
        this.add("Center", topPanel);
    }

    /**
     * Builds the user tab and returns it wrapped in specialPanel. It also stores the labels and
     * the three folder links in fields, and the shared link listener compares event sources
     * against those link fields.
     */
    private JPanel createUserTab(IMANComponentUser imc)
    {
        JPanel  userPanel;
        JPanel  specialPanel;

        userPanel       = new JPanel(new PropertyLayout());
        specialPanel    = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
        JPanel linkPanel = new JPanel(new VerticalLayout());

        userIDLabel         = new JLabel(r.getString("userIDLabel"));
        userNameLabel       = new JLabel(r.getString("userNameLabel"));
        groupLabel          = new JLabel(r.getString("groupLabel"));
        volumeLabel         = new JLabel(r.getString("volumeLabel"));
        os_usernameLabel    = new JLabel(r.getString("os_usernameLabel"));
        linkLabel           = new JLabel(r.getString("linkLabel"));
        
       	JLabel userStatusLabel = new JLabel(r.getString("userStatusLabel"));
       	JLabel loginTimeLabel = new JLabel(r.getString("loginTimeLabel"));

        // Every value label starts as a single space, and each step below replaces its label only
        // on success, so an exception partway leaves the later labels as this placeholder.
        userNameInfo        = new JLabel(" ");
        userIDInfo          = new JLabel(" ");
        os_usernameInfo     = new JLabel(" ");
        volumeInfo          = new JLabel(" ");
        groupInfo           = new JLabel(" ");
        userStatusInfo      = new JLabel(" ");
        loginTimeInfo       = new JLabel(" ");

        try
        {
            IMANProperty     prop = imc.getIMANProperty("user_name");
            if (prop != null && prop.toString().length() != 0)
                userNameInfo = new JLabel(prop.toString());
            else
                userNameInfo = new JLabel(" ");

            prop = imc.getIMANProperty("user_id");
            if (prop != null && prop.toString().length() != 0)
                userIDInfo = new JLabel(prop.toString());
            else
                userIDInfo = new JLabel(" ");

            prop = imc.getIMANProperty("os_username");
            if (prop != null && prop.toString().length() != 0)
                os_usernameInfo = new JLabel(prop.toString());
            else
                os_usernameInfo = new JLabel(" ");

            prop = imc.getIMANProperty("volume");
            if (prop != null && prop.toString().length() != 0)
            {
                // For reference properties the text and icon come from the referenced component;
                // the property's own string is only tested for being empty.
                IMANComponent linkedVolume  = prop.getReferenceValue();
                ImageIcon     imageIcon     = IMANTypeRenderer.getIcon(linkedVolume, false);
                volumeInfo      = new JLabel(linkedVolume.toString(), imageIcon, SwingConstants.CENTER);
            }
            else
                volumeInfo = new JLabel(" ");

            prop = imc.getIMANProperty("default_group");
            if (prop != null && prop.toString().length() != 0)
            {
                // The icon and the text are both taken from getReferenceValue.
                IMANComponent defaultGroup  = prop.getReferenceValue();
                ImageIcon     imageIcon     = IMANTypeRenderer.getIcon(defaultGroup, false);
                groupInfo       = new JLabel(defaultGroup.toString(), imageIcon, SwingConstants.CENTER);
            }
            else
                groupInfo = new JLabel(" ");
            
            ActionListener a1;

            // One listener serves all three links and tells them apart by event source. The link
            // fields are assigned below, before the listener is attached, and a source matching
            // none of them leaves c null.
            a1 = new ActionListener()
            {
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            // The desktop is looked up on each click from the hierarchy the panel
                            // sits in at that moment, and the result is kept in the field.
                            desktop = getParentFrame(UserPanel.this);
                            
                            IMANComponentFolder     c = null;

                            if (e.getSource() == mailboxInfo)
                                c = mailBoxComponent;
                            else if (e.getSource() == homeFolderInfo)
                                c = homeFolderComponent;
                            else if (e.getSource() == newStuffFolderInfo)
                                c = newStuffFolderComponent;

                            // The command is created through the registry entry openCommand, with
                            // the desktop and the folder as arguments, then run modally.
                            OpenCommand cmd = (OpenCommand) r.newInstanceForEx("openCommand", new Object[] { desktop, c });

                            cmd.executeModal();
                        }
                        catch (Exception err)
                        {
                            MessageBox.post(UserPanel.this.desktop, err);
                        }
                    }
                };
                
            // Each folder comes from the user component of its property. The boolean passed to
            // getIcon is false for the mailbox and true for the home and new-stuff folders.
            mailBoxFolder   = (IMANComponentUser) imc.getIMANProperty("mailbox").getIMANComponent();
            mailBoxComponent= mailBoxFolder.getMailBox();
            mailBoxIcon     = IMANTypeRenderer.getIcon(mailBoxComponent, false);
            mailboxInfo     = new HyperLink(mailBoxComponent.toString(), mailBoxIcon);
            mailboxInfo.addActionListener(a1);

            homeFolder  = (IMANComponentUser) imc.getIMANProperty("home_folder").getIMANComponent();
            homeFolderComponent = homeFolder.getHomeFolder();
            homeFolderIcon      = IMANTypeRenderer.getIcon(homeFolderComponent, true);
            homeFolderInfo      = new HyperLink(homeFolderComponent.toString(), homeFolderIcon);
            homeFolderInfo.addActionListener(a1);

            newStuffFolder      = (IMANComponentUser) imc.getIMANProperty("newstuff_folder").getIMANComponent();
            newStuffFolderComponent = newStuffFolder.getNewStuffFolder();
            newStuffFolderIcon      = IMANTypeRenderer.getIcon(newStuffFolderComponent, true);
            newStuffFolderInfo      = new HyperLink(newStuffFolderComponent.toString(), newStuffFolderIcon);
            newStuffFolderInfo.addActionListener(a1);
            
            IMANProperty     status = imc.getIMANProperty("status");
            
	        // The status value chooses the caption: 1 gives the inactive text, 0 the active text,
	        // and any other value leaves the placeholder space.
	        if (status.getUIFValue().equals("1"))
	        	userStatusInfo = new JLabel(r.getString("inactiveLabel"));
	        else if (status.getUIFValue().equals("0"))
	        	userStatusInfo = new JLabel(r.getString("activeLabel"));
	                    
	        IMANProperty time = imc.getIMANProperty("last_login_time");
            if (time != null && time.toString().length() != 0){
            	
                loginTimeInfo = new JLabel(time.toString());}
            else           
                loginTimeInfo = new JLabel(" ");

         }
        catch(Exception err)
        {
            // A failure anywhere above ends the block early. The stack trace is printed only when
            // the exception debug switch is on, and the message is posted either way.
            if(Debug.isOn("exception"))
                err.printStackTrace();
            MessageBox.post(err);
        }

        // Links are listed as home, mailbox, new stuff, which differs from the order in which they
        // are built above.
        if (homeFolderInfo != null)
            linkPanel.add("top.bind.left.center",homeFolderInfo);
        if (mailboxInfo != null)
            linkPanel.add("top.bind.left.center",mailboxInfo);
        if (newStuffFolderInfo != null)
            linkPanel.add("top.bind.left.center",newStuffFolderInfo);

        // Each caption and its value share a leading number, x.1 and x.2, running from 1 to 8:
        // name, ID, OS user name, links, volume, group, status, last login.
        userPanel.add("1.1.right.top.preferred.preferred", userNameLabel);
        userPanel.add("1.2.center.center.preferred.preferred", userNameInfo);

        userPanel.add("2.1.right.top.preferred.preferred", userIDLabel);
        userPanel.add("2.2.center.center.preferred.preferred", userIDInfo);

        userPanel.add("3.1.right.top.preferred.preferred", os_usernameLabel);
        userPanel.add("3.2.center.center.preferred.preferred", os_usernameInfo);

        userPanel.add("4.1.right.top.preferred.preferred", linkLabel);
        userPanel.add("4.2.left.top.preferred.preferred",linkPanel);

        userPanel.add("5.1.right.top.preferred.preferred", volumeLabel);
        userPanel.add("5.2.center.center.preferred.preferred", volumeInfo);

        userPanel.add("6.1.right.top.preferred.preferred", groupLabel);
        userPanel.add("6.2.center.center.preferred.preferred", groupInfo);
        
        userPanel.add("7.1.right.top.preferred.preferred", userStatusLabel);
        userPanel.add("7.2.center.center.preferred.preferred", userStatusInfo);
        
        userPanel.add("8.1.right.top.preferred.preferred", loginTimeLabel);
        userPanel.add("8.2.center.center.preferred.preferred", loginTimeInfo);
        
	    specialPanel.add("unbound.bind.center.center",userPanel);
        return specialPanel;
    }

    /**
     * Loads the person component related to the user into a read-only person panel wrapped in
     * personPan. The header lookup and the load share one try block, so a failure in either leaves
     * the tab empty.
     */
    private JPanel createPersonTab(IMANComponentUser imc)
    {
        AbstractPersonPanel personPanel  = null;
        JPanel personPan = new JPanel(new VerticalLayout(5, 10, 10, 10, 10)); 

        try
        {
        	// The header text comes from the component held in user_name rather than from the
        	// property's string form; initializePanel may overwrite it afterwards.
        	IMANProperty userName = imc.getIMANProperty("user_name");
        	if (userName != null && userName.toString().length() != 0)
                infoLabel = new JLabel(userName.getIMANComponent().toString());
            else
                infoLabel = new JLabel(" ");
        	
        	personPanel = PersonLoader.loadPerson(imc.getRelatedComponent("person"));
            personPanel.setReadWrite(false);
        }
        catch(Exception err)
        {
            MessageBox.post(err);
        }
        
        // personPanel is still null when loading throws, and the returned panel then has no
        // content.
        if (personPanel != null)
            personPan.add("unbound.bind.center.center",personPanel);
        return personPan;
    }

    /**
     * Builds the group-member tab from the member's user, group, role and ga properties. It
     * reassigns userIDLabel, groupLabel, userIDInfo and groupInfo, but the user tab already holds
     * the earlier label objects, so that tab is unchanged.
     */
    private JPanel createGroupMemberTab(IMANComponentGroupMember imc)
    {
         JPanel  dPanel;
         JPanel  oPanel;

         // This PropertyLayout takes extra spacing arguments, unlike the default one used in the
         // user tab.
         dPanel = new JPanel(new PropertyLayout(10, 10, 5, 5, 5, 5));
         oPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));

         userIDLabel    = new JLabel(r.getString("userIDLabel"));
         groupLabel     = new JLabel(r.getString("groupLabel"));
         roleLabel      = new JLabel(r.getString("roleLabel"));
         gaLabel        = new JLabel(r.getString("gaLabel"));

         try
         {
             // The user reference's text fills both the header and the user ID row, so this row
             // shows the referenced user rather than the user_id property.
             IMANProperty prop = imc.getIMANProperty(IMANComponentGroupMember.PROP_USER);

             if (prop != null && prop.toString().length() != 0)
             {
                 infoLabel = new JLabel(prop.getReferenceValue().toString());
                 userIDInfo = new JLabel(prop.getReferenceValue().toString());
              }
             else
             {
                 infoLabel = new JLabel(" ");
                 userIDInfo = new JLabel(" ");
             }

             prop = imc.getIMANProperty(IMANComponentGroupMember.PROP_GROUP);
             if (prop != null && prop.toString().length() != 0)
             {
                 IMANComponent linkedGroup = prop.getReferenceValue();
                 ImageIcon     imageIcon   = IMANTypeRenderer.getIcon(linkedGroup, false);
                 groupInfo = new JLabel(linkedGroup.toString(), imageIcon, SwingConstants.LEFT);
             }
             else
                 groupInfo = new JLabel(" ");

             prop = imc.getIMANProperty(IMANComponentGroupMember.PROP_ROLE);
             if (prop != null && prop.toString().length() != 0)
             {
                 IMANComponent linkedRole   = prop.getReferenceValue();
                 ImageIcon     imageIcon    = IMANTypeRenderer.getIcon(linkedRole, false);
                 roleInfo = new JLabel(linkedRole.toString(), imageIcon, SwingConstants.LEFT);
             }
             else
                 roleInfo = new JLabel(" ");

             // ga is read as a logical value and shown as the registry's yes or no caption with
             // the matching icon; if a lookup throws before this point, gaInfo and roleInfo may
             // stay null.
             prop = imc.getIMANProperty("ga");
             if (!prop.getLogicalValue())
                 gaInfo = new JLabel(r.getString("no"), r.getImageIcon("no.ICON"), SwingConstants.LEFT);
             else if (prop.getLogicalValue())
                 gaInfo = new JLabel(r.getString("yes"),r.getImageIcon("yes.ICON"), SwingConstants.LEFT);
          }
         catch(Exception err)
         {
             MessageBox.post(err);
         }

         // Rows run group, role, user, ga, and the values here are left-aligned, while the user
         // tab centers its reference labels.
         dPanel.add("1.1.right.top.preferred.preferred", groupLabel);
         dPanel.add("1.2.center.center.preferred.preferred", groupInfo);

         dPanel.add("2.1.right.top.preferred.preferred", roleLabel);
         dPanel.add("2.2.center.center.preferred.preferred", roleInfo);

         dPanel.add("3.1.right.top.preferred.preferred", userIDLabel);
         dPanel.add("3.2.center.center.preferred.preferred", userIDInfo);

         dPanel.add("4.1.right.top.preferred.preferred", gaLabel);
         dPanel.add("4.2.left.top.preferred.preferred", gaInfo);

         oPanel.add("unbound.bind.center.center", dPanel);

         return oPanel;
    }

    /*
     * Walks up the parent chain, following window owners, to find the enclosing desktop.
     */
    private AIFDesktop getParentFrame(Component c)
    {
        AIFDesktop retval = null;
        Container    parent= c.getParent();
        // This case covers no parent or a desktop parent. It returns that parent, or c itself when
        // c is a desktop, and otherwise null, meaning no desktop was found.
        if (parent == null || parent instanceof AIFDesktop)
        {
            if ( c.getParent() instanceof AIFDesktop)
                retval = (AIFDesktop)c.getParent();
            if ( c instanceof AIFDesktop)
                retval = (AIFDesktop)c;
        }
        else if (parent instanceof Window)
        {
            if ( parent instanceof AIFDesktop)
                retval = (AIFDesktop)c.getParent();
            else
            {
                // For a window parent that is not a desktop, the search moves to its owner. A
                // desktop owner is returned directly, any other owner is searched recursively, and
                // a null owner ends with null.
                parentWindow = ((Window)parent).getOwner();
                if (parentWindow instanceof AIFDesktop)
                    retval = (AIFDesktop)parentWindow;
                else if (parentWindow != null)
                    retval = getParentFrame(parentWindow);
            }
        }
        else
            retval = getParentFrame( c.getParent());
        // Example: a panel in a dialog owned by the desktop climbs plain containers through the
        // last branch until it reaches a component whose parent is the dialog; the dialog's owner
        // is then the desktop, which is returned.
        return retval;
    }
}
