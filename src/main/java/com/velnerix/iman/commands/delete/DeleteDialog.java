/*
 * Shows a progress dialog that deletes the given component contexts, and groups multiple targets
 * by parent and relation so the deletions can be batched. Both constructors store the targets and
 * the first target's session, then initializeDialog configures the dialog and calls
 * sortOutTargets. sortOutTargets fills mainTable (parent to relation to children) and
 * noParentTable (relation to children), or leaves mainTable null when the targets cannot be
 * grouped. getChunkNumber reads that state: it returns 1 without grouping, otherwise a site
 * preference or 30. The explore and recursive-delete dialogs send a new selection back through
 * propertyChange, which resets the components and regroups them.
 */
package com.velnerix.iman.commands.delete;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.common.recursivedelete.RecursiveDeleteDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DeleteDialog extends AbstractProgressDialog implements PropertyChangeListener
{

    /**
     * Taken from the first target's component; explore and recursiveDelete cast it to IMANSession
     * for the sub-dialogs.
     */
    private AbstractAIFSession session;
    private Frame parent;
    private AIFComponentContext[] targets;
    /**
     * Maps each parent component to a Hashtable of relation to a Vector of child components; null
     * whenever the current targets could not be grouped.
     */
    private Hashtable mainTable;
    /**
     * Maps relation to a Vector of child components for targets that have no parent; null when
     * there are none or no grouping was built.
     */
    private Hashtable noParentTable;


    /**
     * Constructor.
     * 
     * @param targets
     *        the {@link AIFComponentContext}s to delete.
     * @param parent
     *        the parent frame.
     */
    public DeleteDialog(AIFComponentContext[] targets, Frame parent)
    {
        super(parent);
        this.parent = parent;
        this.targets = targets;
        // Requires a non-empty array whose first context has a component; DeleteCommand only
        // builds this dialog after checkInput returns a non-null array, which is never empty.
        this.session = targets[0].getComponent().getSession();
        initializeDialog(targets);

    }


    /**
     * Instantiates a new {@link DeleteDialog}.
     * 
     * @param targets
     *        The {@link AIFComponentContext}s to be operated on.
     */
    public DeleteDialog(AIFComponentContext[] targets)
    {
        // No frame is passed here, so parent stays null for the error box and for the explore and
        // recursive-delete dialogs.
        this.targets = targets;
        this.session = targets[0].getComponent().getSession();
        initializeDialog(targets);
    }


    /**
     * Initializes a new {@link DeleteDialog} with basic parameters.
     */
    private void initializeDialog(AIFComponentContext[] targets)
    {
        // Any exception raised during setup, including one from sortOutTargets, shows an error box
        // and hides this dialog.
        try
        {
            // set the dialog properties
            setDialogTitle(r.getString("command.TITLE"));
            setDisplaySuccessComponents(true);
            setCommandIcon(r.getImageIcon("delete.ICON"));
            setSuccessIcon(r.getImageIcon("delete.ICON"));
            setConfirmationText(r.getString("confirmationText"));
            setShowParentFlag(false);
            // The components are registered before grouping, so the dialog holds the targets even
            // if sortOutTargets later disables grouping.
            setIMANComponents(targets);
            sortOutTargets(targets);
        }
        catch (Exception exception)
        {
            MessageBox errorDialog = new MessageBox(parent, exception);
            errorDialog.setModal(true);
            errorDialog.setVisible(true);

            // do not display the dialog
            setShowDialogFlag(false);

            // Returning here also skips enabling the recursive-delete and explore buttons.
            return;
        }

        // suppress before/after dialog
        setConfirmationFlag(true);

        // if one component of type item then enable recursiveDelete button
        if (targets.length == 1 && targets[0].getComponent() instanceof IMANComponentItem)
            enableRecursiveDeleteButton();

        // allow user to explore instead of recursive delete
        enableExploreButton();

    }


    /**
     * Adds the delete operation for the given context.
     * 
     * @param context
     *        The {@link AIFComponentContext} to be operated on.
     */
    protected void getOperations(AIFComponentContext context)
    {
        // Builds one operation for a single context.
        addOperation(new DeleteOperation(context));
    }


    /**
     * Adds a delete operation for the given targets under one parent, grouped
     * by context.
     * 
     * @param parent
     *        The parent component.
     * @param targets
     *        The {@link AIFComponentContext}s to be operated on.
     */
    protected void getOperations(IMANComponent parent, AIFComponentContext[] targets)
    {
        // Groups the children under one parent by relation: targets A and B in "contents" and C in
        // "ref" become {contents=[A,B], ref=[C]}, and a single DeleteOperation gets the whole map.
        Hashtable mapps = new Hashtable();
        for (int i = 0; i < targets.length; i++)
        {
            Object relation = targets[i].getContext();
            // Hashtable rejects null keys, so every context here must carry a non-null relation.
            if (!mapps.containsKey(relation))
            {
                Vector children = new Vector();
                children.add(targets[i].getComponent());
                mapps.put(relation, children);
            }
            else
            {
                Vector children = (Vector) mapps.get(relation);
                children.add(targets[i].getComponent());
            }
        }

        addOperation(new DeleteOperation(parent, mapps));
    }


    /**
     * Override the {@link AbstractProgressDialog#getChunkNumber(IMANSession)}
     * to increase the chunk number.
     * 
     */
    protected int getChunkNumber(IMANSession session)
    {
        // if the targets could not be grouped by parent, return only one
        if (mainTable == null)
        {
            // Without grouping (one target, a null relation, or a configuration or BOM parent),
            // the chunk number is 1.
            return 1;
        }

        // first check for the preference
        int cn = -1;

        if (session != null)
        {
            try
            {
                // Reads the site-level "deleteChunkNumber" preference.
                String chunkStr = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
                        "deleteChunkNumber");
                // Blank or missing values leave cn at -1. A value that parseInt cannot read
                // throws, and the catch below keeps -1.
                if (chunkStr != null && chunkStr.trim().length() > 0)
                    cn = Integer.parseInt(chunkStr);
            }
            catch (Exception e)
            {
                // Any failure is only printed; cn stays -1 and falls through to the default.
                e.printStackTrace();
            }
        }

        // if no preference, set default to 30
        if (cn <= 0)
            cn = 30;

        // Example: a preference of "40" gives 40, while "0", "-5" or an unreadable value gives 30.
        return cn;
    }


    public void explore()
    {
        // This dialog listens to the sub-dialog so that a changed selection comes back through
        // propertyChange.
        ExploreDialog dlg = new ExploreDialog(parent, (IMANSession) session, targets);
        dlg.addPropertyChangeListener(this);
        dlg.setVisible(true);
    }


    public void recursiveDelete()
    {
        // This dialog is passed in as well as the frame, and it listens for the sub-dialog's
        // selection change the same way as explore.
        RecursiveDeleteDialog rdlg = new RecursiveDeleteDialog(this, parent, (IMANSession) session, targets);
        rdlg.addPropertyChangeListener(this);
        rdlg.setVisible(true);
    }


    public void propertyChange(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
        // Only these two property names react; other events from the sub-dialogs are ignored.
        if (name.equals("ExploreDialogSelectionChanged")
                || name.equals("RecursiveDeleteDialogSelectionChanged"))
        {
            if (e.getNewValue() != null)
            {
                AIFComponentContext[] targets = (AIFComponentContext[]) e.getNewValue();

                if (targets == null)
                    return;

                // Replaces the displayed components with the new selection, then regroups it so
                // that getChunkNumber matches that selection.
                setIMANComponents(targets, false);
                sortOutTargets(targets);
                // Re-lays out and redraws the dialog after its component list has changed.
                validate();
                repaint();
            }
        }
    }


    public void sortOutTargets(AIFComponentContext[] targets)
    {
        // Grouping only applies to two or more targets; otherwise both tables are cleared at the
        // end.
        if (targets != null && targets.length > 1)
        {
            mainTable = new Hashtable();
            noParentTable = new Hashtable();
            for (int i = 0; i < targets.length; i++)
            {
                InterfaceAIFComponent parent = targets[i].getParentComponent();
                Object relation = targets[i].getContext();
                // A context without a relation cannot be keyed, so grouping is abandoned and
                // getChunkNumber falls back to 1.
                if (relation == null)
                {
                    mainTable = null;
                    return;
                }
                // Targets under a configuration attachment line or a BOM window also disable
                // grouping.
                if (parent instanceof IMANComponentCfgAttachmentLine || parent instanceof IMANComponentBOMWindow)
                {
                    mainTable = null;
                    return;
                }
                // Parentless targets are grouped only by relation, in noParentTable.
                if (parent == null)
                {
                    if (!noParentTable.containsKey(relation))
                    {
                        Vector children = new Vector();
                        children.add(targets[i].getComponent());
                        noParentTable.put(relation, children);
                    }
                    else
                    {
                        Vector children = (Vector) noParentTable.get(relation);
                        children.add(targets[i].getComponent());
                    }
                }
                else
                {
                    // Two-level insert: parent P with children X in "contents" and Y in "ref" ends
                    // as mainTable {P={contents=[X], ref=[Y]}}.
                    if (!mainTable.containsKey(parent))
                    {
                        Hashtable mapps = new Hashtable();
                        Vector children = new Vector();
                        children.add(targets[i].getComponent());
                        mapps.put(relation, children);
                        mainTable.put(parent, mapps);
                    }
                    else
                    {
                        Hashtable mapps = (Hashtable) mainTable.get(parent);
                        if (!mapps.containsKey(relation))
                        {
                            Vector children = new Vector();
                            children.add(targets[i].getComponent());
                            mapps.put(relation, children);
                        }
                        else
                        {
                            Vector children = (Vector) mapps.get(relation);
                            children.add(targets[i].getComponent());
                        }
                    }
                }
            }

            // An empty table becomes null, so a null check alone tells whether any parentless
            // targets exist.
            if (noParentTable.isEmpty())
                noParentTable = null;

            // The dump below runs only when the "delete" debug flag is on and does not change
            // either table.
            if (Debug.isOn("delete"))
            {
                if (noParentTable != null)
                {
                    Enumeration mapps = noParentTable.keys();
                    Debug.println("parent = null");
                    while (mapps.hasMoreElements())
                    {
                        Object relation = mapps.nextElement();
                        Debug.println("   context = " + relation);
                        Vector children = (Vector) noParentTable.get(relation);
                        for (int i = 0; i < children.size(); i++)
                        {
                            Debug.println("      child[" + i + "]=" + children.get(i));
                        }
                    }
                }
                // mainTable cannot be null here, because every path that clears it has already
                // returned.
                Enumeration keys = mainTable.keys();
                while (keys.hasMoreElements())
                {
                    Object parent = keys.nextElement();
                    Debug.println("parent = " + parent);
                    Hashtable mapps = (Hashtable) mainTable.get(parent);
                    Enumeration items = mapps.keys();
                    while (items.hasMoreElements())
                    {
                        Object relation = items.nextElement();
                        Debug.println("   context = " + relation);
                        Vector children = (Vector) mapps.get(relation);
                        for (int i = 0; i < children.size(); i++)
                        {
                            Debug.println("      child[" + i + "]=" + children.get(i));
                        }
                    }
                }
            }
            return;
        }
        // Clears tables left from an earlier call, for example when propertyChange passes a single
        // target.
        mainTable = null;
        noParentTable = null;
    }
}
