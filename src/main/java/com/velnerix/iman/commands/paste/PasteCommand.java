package com.velnerix.iman.commands.paste;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.SelectDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * The paste command. Given targets alone, it pastes the clipboard's components onto them; given
 * the objects to paste and the current selection, the user's insert preferences pick the targets.
 * Each target takes each object under the given relation, else under its preferred paste
 * relation. With a parent frame, or when asked to display, the paste runs in a PasteDialog whose
 * stop events reach this command's listeners; otherwise a PasteOperation runs it.
 */
public class PasteCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    public final static String INSERTSELECTIONSPREF = "WsoInsertSelectionsPref";
    public final static String INSERTNOSELECTIONSPREF = "WsoInsertNoSelectionsPref";
    public final static String SELECTION_ALL_SELECTED_FOLDER = "1";
    public final static String SELECTION_FIRST_SELECTED_FOLDER = "2";
    public final static String SELECTION_NEWSTUFF_FOLDER = "3";
    public final static String NOSELECTION_NEWSTUFF_FOLDER = "1";
    public final static String NOSELECTION_ROOT_FOLDER = "2";

    protected Frame parent = null;
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private PasteDialog dlg = null;

    public PasteCommand()
    {
    }

    public PasteCommand(InterfaceAIFComponent[] targets, Frame parent, Boolean relation)
    {
        this.parent = parent;
        setUp(buildComponentContextFromClipboard(targets, null), parent != null, relation.booleanValue());
    }

    public PasteCommand(InterfaceAIFComponent[] targets, Boolean modeless, Boolean relation)
    {
        setUp(buildComponentContextFromClipboard(targets, null), modeless.booleanValue(), relation.booleanValue());
    }

    public PasteCommand(InterfaceAIFComponent[] targets, String relationType, Boolean modeless, Frame parent)
    {
        this.parent = parent;
        setUp(buildComponentContextFromClipboard(targets, relationType), parent != null, modeless.booleanValue());
    }

    public PasteCommand(InterfaceAIFComponent[] targets, String relationType, Boolean modeless, Boolean display)
    {
        setUp(buildComponentContextFromClipboard(targets, relationType), Boolean.TRUE.equals(display), modeless.booleanValue());
    }

    public PasteCommand(IMANComponent[] objects, InterfaceAIFComponent[] selection, Frame parent)
    {
        this.parent = parent;
        setUp(buildComponentContextFromPreference(objects, selection, null), parent != null, false);
    }

    public PasteCommand(IMANComponent[] objects, InterfaceAIFComponent[] selection, String relationType, Frame parent)
    {
        this.parent = parent;
        setUp(buildComponentContextFromPreference(objects, selection, relationType), parent != null, false);
    }

    public PasteCommand(IMANComponent[] objects, InterfaceAIFComponent[] selection, Boolean display)
    {
        setUp(buildComponentContextFromPreference(objects, selection, null), Boolean.TRUE.equals(display), false);
    }

    /**
     * Sets the runnable: a PasteDialog when displayed, else a plain PasteOperation. Nothing is set
     * when no contexts were built.
     */
    private void setUp(AIFComponentContext[] contexts, boolean display, boolean opensrc)
    {
        if (contexts == null)
            return;
        if (display)
        {
            dlg = parent != null ? new PasteDialog(contexts, parent, opensrc) : new PasteDialog(contexts, opensrc);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
        else
        {
            final PasteOperation op = new PasteOperation(parent instanceof AIFDesktop
                    ? ((AIFDesktop) parent).getCurrentApplication() : null, contexts);
            // Run modal, the paste is done when the command returns; modeless, it is queued.
            setRunnable(new Runnable()
            {
                public void run()
                {
                    if (isModal())
                        op.run();
                    else
                        op.executeModeless();
                }
            });
        }
    }

    /**
     * With the flag set, objects whose paste fails go to the Newstuff folder. Only the dialog
     * carries it.
     */
    public void setFailBackFlag(boolean failBack)
    {
        if (dlg != null)
            dlg.setFailBackFlag(failBack);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    private void post(String key)
    {
        Registry registry = Registry.getRegistry(this);
        MessageBox.post(parent, registry.getString(key), null, registry.getString("error.TITLE"), MessageBox.ERROR);
    }

    /**
     * Builds one context per target and clipboard component, or null after telling the user why
     * nothing can be pasted.
     */
    protected AIFComponentContext[] buildComponentContextFromClipboard(InterfaceAIFComponent[] targets, String context)
    {
        if (targets == null || targets.length == 0)
        {
            post("noPasteTarget");
            return null;
        }
        for (int i = 0; i < targets.length; i++)
        {
            if (targets[i] == null)
            {
                post("invalidPasteTarget");
                return null;
            }
        }
        Transferable transferable = AIFPortal.getClipboard().getContents(this);
        if (transferable == null)
        {
            post("clipboardEmpty");
            return null;
        }
        Vector clipboard;
        try
        {
            clipboard = (Vector) transferable.getTransferData(new DataFlavor(Vector.class, "AIF Vector"));
        }
        catch (Exception ex)
        {
            MessageBox.post(parent, ex);
            return null;
        }
        if (clipboard == null || clipboard.isEmpty())
        {
            post("clipboardEmpty");
            return null;
        }
        InterfaceAIFComponent[] objects = (InterfaceAIFComponent[]) clipboard.toArray(new InterfaceAIFComponent[clipboard.size()]);
        try
        {
            return processPasteComponents(targets, objects, context);
        }
        catch (IMANException ex)
        {
            MessageBox.post(parent, ex);
            return null;
        }
    }

    /**
     * The insert preferences pick the targets among the selection: all of it, its first entry, or
     * the Newstuff folder; with no selection, the Newstuff or the home folder. Any other value
     * asks the user for the folders; Cancel pastes nothing.
     */
    private AIFComponentContext[] buildComponentContextFromPreference(IMANComponent[] objects,
            InterfaceAIFComponent[] selection, String context)
    {
        if (objects == null || objects.length == 0 || objects[0] == null)
        {
            post("noPastingObject");
            return null;
        }
        try
        {
            IMANSession session = objects[0].getIMANSession();
            IMANPreferenceService prefs = session.getPreferenceService();
            IMANComponentUser user = session.getUser();
            InterfaceAIFComponent[] targets = null;
            if (selection == null || selection.length == 0)
            {
                String pref = prefs.getString(IMANPreferenceService.IMAN_preference_all, INSERTNOSELECTIONSPREF);
                if (NOSELECTION_NEWSTUFF_FOLDER.equals(pref))
                    targets = new InterfaceAIFComponent[] { user.getNewStuffFolder() };
                else if (NOSELECTION_ROOT_FOLDER.equals(pref))
                    targets = new InterfaceAIFComponent[] { user.getHomeFolder() };
            }
            else
            {
                String pref = prefs.getString(IMANPreferenceService.IMAN_preference_all, INSERTSELECTIONSPREF);
                if (SELECTION_ALL_SELECTED_FOLDER.equals(pref))
                    targets = selection;
                else if (SELECTION_FIRST_SELECTED_FOLDER.equals(pref))
                    targets = new InterfaceAIFComponent[] { selection[0] };
                else if (SELECTION_NEWSTUFF_FOLDER.equals(pref))
                    targets = new InterfaceAIFComponent[] { user.getNewStuffFolder() };
            }
            if (targets == null)
                targets = askForFolders(user, selection);
            if (targets == null)
                return null;
            return processPasteComponents(targets, objects, context);
        }
        catch (IMANException ex)
        {
            MessageBox.post(parent, ex);
            return null;
        }
    }

    /**
     * The folders the user picks among the home folder, the folders it holds and those selected,
     * or null after Cancel.
     */
    private InterfaceAIFComponent[] askForFolders(IMANComponentUser user, InterfaceAIFComponent[] selection)
            throws IMANException
    {
        Vector folders = new Vector();
        folders.add(user.getHomeFolder());
        AIFComponentContext[] contents = user.getHomeFolder().getChildren();
        for (int i = 0; i < contents.length; i++)
        {
            if (contents[i].getComponent() instanceof IMANComponentFolder && !folders.contains(contents[i].getComponent()))
                folders.add(contents[i].getComponent());
        }
        for (int i = 0; selection != null && i < selection.length; i++)
        {
            if (selection[i] instanceof IMANComponentFolder && !folders.contains(selection[i]))
                folders.add(selection[i]);
        }
        SelectDialog dialog = new SelectDialog(parent, (IMANComponent[]) folders.toArray(new IMANComponent[folders.size()]),
                false, Registry.getRegistry(this).getString("selectFolder.TITLE"));
        dialog.setVisible(true);
        return dialog.selectedChildren();
    }

    /**
     * One context per target and object, target-major. A BOM line pasted onto anything but a BOM
     * line stands for its item revision, or its item when it has none.
     */
    protected AIFComponentContext[] processPasteComponents(InterfaceAIFComponent[] targets,
            InterfaceAIFComponent[] objects, String type) throws IMANException
    {
        AIFComponentContext[] contexts = new AIFComponentContext[targets.length * objects.length];
        int k = 0;
        for (int i = 0; i < targets.length; i++)
        {
            IMANComponent target = (IMANComponent) targets[i];
            for (int j = 0; j < objects.length; j++)
            {
                InterfaceAIFComponent object = objects[j];
                if (object instanceof IMANComponentBOMLine && !(target instanceof IMANComponentBOMLine))
                {
                    IMANComponentBOMLine line = (IMANComponentBOMLine) object;
                    IMANComponent actual = line.getItemRevision();
                    object = actual != null ? actual : line.getItem();
                }
                String context = type != null ? type : target.getPreferredPasteRelation(object);
                contexts[k++] = new AIFComponentContext(target, object, context);
            }
        }
        return contexts;
    }
}
