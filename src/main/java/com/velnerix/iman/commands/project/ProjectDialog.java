/*
 * Collects the objects to work on, keeping only IMANComponent entries, and builds a project picker
 * with OK and Cancel buttons. If no objects are left after that filter, no panel is built and run
 * shows a warning instead of the dialog. OK checks that at least one project is chosen. It then
 * queues a ProjectOperation with the chosen projects, the objects and the action code on the first
 * object's session, and closes the dialog. The action code also picks the registry title key, for
 * example "AssignToProject.TITLE".
 */
package com.velnerix.iman.commands.project;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.project.ProjectSelectionPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Lets the user pick projects, then assigns the objects to them or removes the objects from
 * them, as the action code ("AssignToProject" or "RemoveFromProject") says, through a
 * ProjectOperation. The objects are the given contexts' components, or what a navigator panel
 * shows.
 */
public class ProjectDialog extends AbstractAIFDialog
{
    /**
     * Holds only IMANComponent entries. Its first element supplies the session for both the picker
     * and the queued operation.
     */
    private IMANComponent[] comps;
    private String actionCode;
    /**
     * Stays null when no objects pass the filter, and run uses that null as its signal.
     */
    private ProjectSelectionPanel selectionPanel;

    public ProjectDialog(Frame parent, AIFComponentContext[] contexts, String actionCode)
    {
        super(parent, true);
        Vector v = new Vector();
        // A null contexts array stops the loop at once, so the dialog gets an empty vector rather
        // than an exception.
        for (int i = 0; contexts != null && i < contexts.length; i++)
            v.add(contexts[i].getComponent());
        initializeDialog(v, actionCode);
    }

    public ProjectDialog(Frame parent, NavigatorPanel panel, String actionCode)
    {
        super(parent, true);
        initializeDialog(panel.getCurrentLoadingObjects(), actionCode);
    }

    private void initializeDialog(Vector objects, String actionCode)
    {
        this.actionCode = actionCode;
        Registry r = Registry.getRegistry(this);
        setTitle(r.getString(actionCode + ".TITLE"));
        Vector v = new Vector();
        // Entries of other types are dropped silently. For example, three objects of which one is
        // an IMANComponent give a one-element array.
        for (int i = 0; objects != null && i < objects.size(); i++)
            if (objects.get(i) instanceof IMANComponent)
                v.add(objects.get(i));
        comps = (IMANComponent[]) v.toArray(new IMANComponent[v.size()]);
        // Returning here leaves the dialog without content or a picker, which run then reports as
        // nothing selected.
        if (comps.length == 0)
            return;
        selectionPanel = new ProjectSelectionPanel((IMANSession) comps[0].getSession());

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JButton okButton = new JButton(r.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startOperation();
            }
        });
        JButton cancelButton = new JButton(r.getString("cancel"));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("unbound.bind", selectionPanel);
        getContentPane().add(mainPanel);
        pack();
        centerToScreen(1.5, 1.0);
    }

    private void startOperation()
    {
        IMANComponentProject[] projects = selectionPanel.getSelectedProjects();
        // With no project chosen, the warning appears and the dialog stays open so the user can
        // choose one.
        if (projects == null || projects.length == 0)
        {
            Registry r = Registry.getRegistry(this);
            MessageBox.post(this, r.getString("noProjectSelected"), r.getString(actionCode + ".TITLE"), MessageBox.WARNING);
            return;
        }
        // The operation is queued before the dialog is disposed.
        comps[0].getSession().queueOperation(new ProjectOperation(projects, comps, actionCode));
        disposeDialog();
    }

    /**
     * Shows the dialog, or tells the user that there is nothing to assign.
     */
    public void run()
    {
        if (selectionPanel == null)
        {
            Registry r = Registry.getRegistry(this);
            // The owner is passed on only when it is a Frame. Otherwise the message box gets no
            // parent.
            MessageBox.post(getOwner() instanceof Frame ? (Frame) getOwner() : null, r.getString("noObjectsSelected"),
                    r.getString(actionCode + ".TITLE"), MessageBox.WARNING);
            return;
        }
        setVisible(true);
    }
}
