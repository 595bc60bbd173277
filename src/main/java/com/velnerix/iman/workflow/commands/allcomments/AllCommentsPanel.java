/*
 * Panel that shows a title label above a text viewer filled with the lines from the static
 * getAllCommentsText. That method walks a task's valid signoffs and builds a Vector of display
 * lines: an optional header, a star separator, then for each signoff a group line, a role line, an
 * optional user line, a comments line and an equals separator. Before that pass it splits the
 * signoff members into group members and resource pools and fetches their properties in bulk with
 * getIMANPropertiesSet. The constructor loads the viewer only when the method returns non-null,
 * which needs a task and at least one signoff with a non-empty comment.
 */
package com.velnerix.iman.workflow.commands.allcomments;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newperformsignoff.NewSignoffDecisionPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This panel displays the group, role, user and comments of every valid
 * signoff of the specified task in a text viewer panel.
 */
public class AllCommentsPanel extends JPanel
{

    /** the displayer used for the comments viewing */
    private StringViewerPanel textPanel = null;

    /**
     * Task whose signoffs are listed; it is set once by the constructor and may be null, in which
     * case nothing is loaded into the viewer.
     */
    IMANComponentTask performSignoffTask = null;

    protected IMANSession session = null;

    /** handle to the application registry */
    protected Registry appReg = null;

    //Task tilte
    private static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
    //Comments for all signoff.
    private static final String COMMENTS_FOR_SIGNOFF_REG_KEY = "commentsForAllSignoff";
    //Group.
    private static final String GROUP_REG_KEY = "group";
    //Role.
    private static final String ROLE_REG_KEY = "role";
    //User.
    private static final String USER_REG_KEY = "user";
    //Comments.
    private static final String COMMENTS_REG_KEY = "comments";

    /** Creates new AllCommentsPanel */
    public AllCommentsPanel(IMANComponentTask target)
    {
        performSignoffTask = target;
        Registry reg = Registry.getRegistry(this);

        JLabel view = new JLabel(reg.getString(COMMAND_TITLE_REG_KEY));

        // The viewer starts with one empty line, so it still has content when no comment text is
        // loaded below.
        String[] text =
        {""};

        textPanel = new StringViewerPanel(text);

        // A null result means there is no task or no signoff has a non-empty comment; the viewer
        // then keeps its placeholder line.
        Vector commentsText = getAllCommentsText(performSignoffTask, reg);
        if (commentsText != null)
        {
            String[] output = null;

            // The method only adds Strings, so a sized String array makes the cast to String[]
            // succeed.
            output = (String[]) commentsText.toArray(new String[commentsText.size()]);

            // Clears the viewer, which holds the one-line placeholder, before the comment lines
            // are loaded.
            textPanel.clear();
            textPanel.load(output);
        }

        // set the lauyout and add the component
        VerticalLayout layout = new VerticalLayout(5, // interspace between components (y)
                2, // top space within the  container (y)
                2, // left space
                2, // bottom space
                2); // right space

        setLayout(layout);
        //Set the Panel default size
        setPreferredSize(new Dimension(520, 250));

        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        // The title label is added before the viewer, so it sits above it in the vertical layout.
        add("top.nobind.center.center", view);
        add("unbound.bind", textPanel);
        validate();


    }

    /**
     * Returns null for a null task, and also when no signoff has a non-empty comment, even though
     * lines were built; callers must check for null. Example: one group-member signoff with
     * comment "OK" and a non-blank header gives seven elements: header, stars, group, role, user,
     * comments and equals.
     */
    public static Vector getAllCommentsText(final IMANComponentTask performSignoffTask1,
            final Registry reg1)
    {
        if (performSignoffTask1 == null)
            return null;

        // Set when any signoff has a non-empty wrapped comment; this alone decides whether the
        // lines are returned.
        boolean blnComments = false;
        String comments = "";

        Vector v = new Vector();
        try
        {
            v.clear();

            comments = reg1.getString(COMMENTS_FOR_SIGNOFF_REG_KEY);

            // The registry header is added only when it is non-blank, but the star separator below
            // is always added.
            if (comments.trim().length() != 0)
                v.addElement(comments);

            v.addElement(System.getProperty("line.separator") + "****************************************");

            // A null array adds no signoff lines and leaves blnComments false, so the method
            // returns null.
            IMANComponentSignoff[] validSignoffs = performSignoffTask1.getValidSignoffs();
            if (validSignoffs != null)
            {
                String[] groupMemberPropNames = new String[]
                        {"the_group", "the_role", "the_user"};
                String[] resourcePoolPropNames = new String[]
                        {"group", "role"};

                /*
                 * The code below is collecting the group-members and
                 * resourcePools separately (so that we can take advantage
                 * of the richer API of the proxy layer - particularly on
                 * the prefetching of property values in one fell-swoop).
                 */
                ArrayList groupMembers = new ArrayList();
                ArrayList resourcePools = new ArrayList();
                // First pass only sorts members by type; a member of any other type lands in
                // neither list and later shows "*" for group and role, with no user line.
                for (int i = 0; i < validSignoffs.length; i++)
                {
                    IMANComponent signoffMember = validSignoffs[i].getMember();
                    if (signoffMember instanceof IMANComponentGroupMember)
                        groupMembers.add((IMANComponentGroupMember) signoffMember);
                    else if (signoffMember instanceof IMANComponentResourcePool)
                        resourcePools.add((IMANComponentResourcePool) signoffMember);
                }

                IMANComponent[] groupMembersArray =
                        (IMANComponent[]) groupMembers.toArray(new IMANComponent[groupMembers.size()]);
                // The empty arrays are skipped, so the bulk fetch is called only when there is at
                // least one component of that kind.
                if (groupMembersArray != null && groupMembersArray.length > 0)
                    IMANComponentType.getIMANPropertiesSet(groupMembersArray, groupMemberPropNames);

                // now get the RP props in one swoop.
                IMANComponent[] resourcePoolsArray =
                        (IMANComponent[]) resourcePools.toArray(new IMANComponent[resourcePools.size()]);
                if (resourcePoolsArray != null && resourcePoolsArray.length > 0)
                    IMANComponentType.getIMANPropertiesSet(resourcePoolsArray, resourcePoolPropNames);

                // Second pass reads the same members again and builds one block of lines for each
                // signoff, in the order of validSignoffs.
                for (int i = 0; i < validSignoffs.length; i++)
                {
                    IMANComponent signoffMember = validSignoffs[i].getMember();

                    IMANComponentGroup group = null;
                    IMANComponentRole role = null;
                    IMANComponentUser user = null;

                    // Initialize the values
                    if (signoffMember instanceof IMANComponentGroupMember)
                    {
                        IMANComponentGroupMember gm = (IMANComponentGroupMember) signoffMember;

                        group = gm.getGroup();
                        role = gm.getRole();
                        user = gm.getUser();
                    }
                    else if (signoffMember instanceof IMANComponentResourcePool)
                    {
                        IMANComponentResourcePool rp = (IMANComponentResourcePool) signoffMember;

                        group = rp.getGroup();
                        role = rp.getRole();

                    }

                    IMANComponentUser signoffUser = null;

                    // If wrapString returns null, blnComments is not set, and string concatenation
                    // makes the comments line end with the text "null".
                    comments = NewSignoffDecisionPanel.wrapString(validSignoffs[i].getComments());

                    if (comments != null)
                    {
                        if (!comments.equalsIgnoreCase(""))
                            blnComments = true;
                    }


                    // A missing group or role is shown as "*" after the label, for example a
                    // member that is neither a group member nor a resource pool.
                    if (group == null)
                        v.addElement(System.getProperty("line.separator") +
                                reg1.getString(GROUP_REG_KEY) + "*");
                    else
                        v.addElement(System.getProperty("line.separator") +
                                reg1.getString(GROUP_REG_KEY) + group.toString());

                    if (role == null)
                        v.addElement(System.getProperty("line.separator") +
                                reg1.getString(ROLE_REG_KEY) + "*");
                    else
                        v.addElement(System.getProperty("line.separator") +
                                reg1.getString(ROLE_REG_KEY) + role.toString());

                    // the user line is only added when a user is present
                    if (user != null)
                        v.addElement(System.getProperty("line.separator") +
                                reg1.getString(USER_REG_KEY) +
                                user.toString());

                    v.addElement(System.getProperty("line.separator") +
                            reg1.getString(COMMENTS_REG_KEY) +
                            comments);
                    // The equals line closes each signoff's block, so the blocks stay apart in the
                    // viewer.
                    v.addElement(System.getProperty("line.separator") +
                            "========================================");
                }
            }
        }
        catch (IMANException exc)
        {
            // The error is shown in a message box; if an earlier signoff already had a comment,
            // the lines collected so far are still returned.
            MessageBox mbx = new MessageBox(exc);
            mbx.setVisible(true);
        }

        // A task whose signoffs all lack comments yields null, and the panel shows only its empty
        // placeholder.
        if (blnComments == false)
            return null;

        return v;
    }

}
