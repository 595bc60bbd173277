/*
 * Builds the dialog for revising an architecture, reusing NewItemDialog with the item type fixed
 * to that of the revised object. The constructor takes the session, targets and BOM line from the
 * command and then builds the UI. initUI heads the dialog with the first target and its item type,
 * and creates the step panel through the registry. startCommandOperation queues the revise
 * operation with this dialog listening to it. The delegating getters at the end expose the panel's
 * choices.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReviseArchitectureDialog extends NewItemDialog implements InterfaceAIFOperationListener,
                                                 PropertyChangeListener
{
    public IMANComponentBOMLine bomLineComp = null;
    public String          selectedItemType = null;

    public ReviseArchitectureDialog(ReviseCommand command) {
        this(command, Boolean.FALSE);
    }

    /**
     * closeOnFinish must be set before initUI, which passes it on to the panel.
     */
    public ReviseArchitectureDialog(ReviseCommand command, Boolean closeOnFinish) {
        super(command.parentFrame, true);
        session = command.session;
        pasteTargets = command.targetArray;
        bomLineComp = command.bomLineComp;
        this.closeOnFinish = closeOnFinish;
        initUI();
    }

    public void initUI() {
        String          str;
        IMANComponent   comp;
        ImageIcon ico;

        setPersistentDisplay(true);

        Registry registry = Registry.getRegistry(this);

        propertySupport = new PropertyChangeSupport(this);

        // With a viDialog, the BOM line's item revision is added to the title. If that lookup
        // fails, the error is shown and the plain title is kept.
        if (viDialog == null) {
            setTitle(registry.getString("dialog.TITLE"));
        } else {
            str = registry.getString("dialog.vi.TITLE");
			try {
				str += " " + viDialog.getBOMLine().getItemRevision().toString();
			} catch (IMANException imanException) {
				MessageBox.post(imanException, true);
			}
            setTitle(str);      
        }
        
        try {
            // The first paste target must be an IMANComponentArchitectureRevision. On an
            // IMANException the method returns before any panel is built, which leaves dialogPanel
            // unset.
            comp = ((IMANComponentArchitectureRevision)pasteTargets[0]).getItem();
            selectedItemType = comp.getProperty("object_type");
            ico = IMANTypeRenderer.getIcon(comp);
        } catch (IMANException e) {
            if (Debug.isOn("NewArchitecture")) {
                e.printStackTrace();
            }
            MessageBox.post(parentFrame, e);
            return;
        }

        dialogIcon = new JLabel(registry.getImageIcon("newArchitecture.ICON"));

        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);

        // The panel class is taken from the registry key and built with frame, session and this
        // dialog as its arguments. The cast requires the result to be a ReviseArchitecturePanel.
        dialogPanel = (ReviseArchitecturePanel)registry.newInstanceFor("newReviseArchitecturePanel", new Object[]{parentFrame, session, this});
        setDialogPanel(dialogPanel);
        if (dialogPanel != null) {
            dialogPanel.setCloseOnFinish(closeOnFinish);
        }

        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", dialogPanel);

        parentPanel.setPreferredSize(new Dimension(500, 300));
        pack();
        centerToScreen(1.0, 0.75);

        // For a target shown as X whose item type is T, the label reads the basedOn text, then X,
        // then the itemType text and T inside parentheses.
        str = registry.getString("basedOn") + " "
                 + pasteTargets[0].toString() + " ("
                 + registry.getString("itemType") + " "
                 + selectedItemType + ")";
        dialogIcon.setText(str);

        if (ico != null) {
            dialogIcon.setIcon(ico);
        }

    }

    @Override
    public void startCommandOperation() {
        // The operation class also comes from the registry. The dialog registers for both
        // operation events and property changes before queuing it, so it hears every event from
        // the start.
        operation = (ReviseArchitectureOperation)Registry.getRegistry(this).newInstanceFor(
                "newReviseArchitectureOperation", new Object[]{ this });
        operation.addOperationListener(this);
        operation.addPropertyChangeListener(this);
        session.queueOperation(operation);
    }
    
    @Override
    public String getItemType() {
        // The type of the revised item, read in initUI, rather than a type the user chooses.
        return selectedItemType;
    }

    @Override
    public IMANComponent getUOMComp() {
        // Revising supplies no unit-of-measure component and never creates a configuration item.
        return null;
    }

    @Override
    public boolean isConfigurationItem() {
        return false;
    }

    public DeepCopyInfo[] getToTreeResult() {
        // Each getter casts dialogPanel to ReviseArchitecturePanel and forwards the call, so it
        // depends on initUI having built that panel.
        return ((ReviseArchitecturePanel)dialogPanel).getToTreeResult();
    }

    public IMANComponentProject[] getSelectedProjects() {
        return ((ReviseArchitecturePanel)dialogPanel).getSelectedProjects();
    }

    public boolean getIsReviseIdFlag() {
        return ((ReviseArchitecturePanel)dialogPanel).getIsReviseIdFlag();
    }

    public IMANComponentIdentifier getIdToRevise() {
        return ((ReviseArchitecturePanel)dialogPanel).getIdToRevise();
    }
}
