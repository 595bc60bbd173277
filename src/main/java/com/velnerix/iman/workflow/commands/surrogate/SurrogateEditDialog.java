/*
 * Builds the surrogate editor once at construction: the org panel picks a user, the two date
 * buttons give the period, and the list shows the current surrogates. After layout it reads the
 * session user into the user field. The add and remove handlers then work on that user and reload
 * the list through loadSurrogates after each change. The list therefore shows what the user type
 * component returns, not what was typed. An IMANException on any of these calls is posted in a
 * message box and the dialog stays open.
 */
package com.velnerix.iman.workflow.commands.surrogate;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog in which the logged-in user edits his surrogates: who may act on his tasks, from when and
 * until when. Removing a surrogate who holds tasks offers those tasks in the
 * ProcessSurrogateTasksDialog.
 */
public class SurrogateEditDialog extends AbstractAIFDialog
{
    private IMANSession session;
    /**
     * Null when built through the session-only constructor; removeSurrogate checks it to choose
     * which ProcessSurrogateTasksDialog constructor to use.
     */
    private Frame parent;
    private Registry reg;
    /**
     * Set once in initDialog; both button handlers work on this user.
     */
    private IMANComponentUser user;
    /**
     * Holds IMANComponentUser objects only, so removeSurrogate can cast the selected value after
     * its instanceof check.
     */
    private DefaultListModel listModel = new DefaultListModel();
    private JList surrogateList = new JList(listModel);
    private OrgComboPanel orgPanel;
    private DateButton startDate = new DateButton();
    private DateButton endDate = new DateButton();

    public SurrogateEditDialog(IMANSession session, Frame parent)
    {
        super(parent, true);
        this.session = session;
        this.parent = parent;
        initDialog();
    }

    public SurrogateEditDialog(IMANSession session)
    {
        super(true);
        this.session = session;
        initDialog();
    }

    private void initDialog()
    {
        reg = Registry.getRegistry(this);
        setTitle(reg.getString("surrogateEdit.TITLE"));
        orgPanel = new OrgComboPanel(session, null, null, null);

        JPanel datePanel = new JPanel(new PropertyLayout());
        datePanel.add("1.1.right.center", new JLabel(reg.getString("startDate.LABEL")));
        datePanel.add("1.2.left.center", startDate);
        datePanel.add("2.1.right.center", new JLabel(reg.getString("endDate.LABEL")));
        datePanel.add("2.2.left.center", endDate);

        JButton addButton = new JButton(reg.getString("add.BUTTON"));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addSurrogate();
            }
        });
        JButton removeButton = new JButton(reg.getString("remove.BUTTON"));
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeSurrogate();
            }
        });
        JButton closeButton = new JButton(reg.getString("close.BUTTON"));
        closeButton.addActionListener(new IC_DisposeActionListener());
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(closeButton);

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        mainPanel.add("top.bind", orgPanel);
        mainPanel.add("top.bind", datePanel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("unbound.bind", new JScrollPane(surrogateList));
        getContentPane().add(mainPanel);

        // Runs after the layout, so a failure here still leaves a packed, centred dialog with an
        // empty list.
        try
        {
            user = session.getUser();
            loadSurrogates();
        }
        catch (IMANException e)
        {
            MessageBox.post(this, e);
        }
        pack();
        centerToScreen(1.0, 1.0);
    }

    private void loadSurrogates() throws IMANException
    {
        // Cleared first so each reload replaces the list rather than adding to it; a null array
        // from getSurrogates leaves the list empty.
        listModel.clear();
        IMANComponentUser[] surrogates = ((IMANComponentUserType) user.getTypeComponent()).getSurrogates(user);
        for (int i = 0; surrogates != null && i < surrogates.length; i++)
            listModel.addElement(surrogates[i]);
    }

    private void addSurrogate()
    {
        // With no user chosen in the org panel, the add button does nothing.
        IMANComponentUser surrogate = orgPanel.getSelectedUser();
        if (surrogate == null)
            return;
        try
        {
            // Adds exactly one surrogate, passing one-element arrays whose single start and end
            // dates come from the two date buttons.
            user.setSurrogates(new IMANComponentUser[] { surrogate },
                    new Date[] { startDate.getDate() }, new Date[] { endDate.getDate() });
            // Reloaded from the user type, so the list shows the surrogates as stored after the
            // call.
            loadSurrogates();
        }
        catch (IMANException e)
        {
            MessageBox.post(this, e);
        }
    }

    private void removeSurrogate()
    {
        Object selected = surrogateList.getSelectedValue();
        // A null selection fails the instanceof test too, so pressing remove with nothing selected
        // is a no-op.
        if (!(selected instanceof IMANComponentUser))
            return;
        try
        {
            // The returned tasks are the ones the removed surrogate held; the list is refreshed
            // before they are offered.
            IMANComponentTask[] tasks = user.removeSurrogate((IMANComponentUser) selected);
            loadSurrogates();
            // A null or empty task array opens no further dialog.
            if (tasks != null && tasks.length > 0)
            {
                AbstractAIFDialog dialog = (parent != null)
                        ? new ProcessSurrogateTasksDialog(parent, session, tasks)
                        : new ProcessSurrogateTasksDialog(session, tasks);
                dialog.setVisible(true);
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(this, e);
        }
    }
}
