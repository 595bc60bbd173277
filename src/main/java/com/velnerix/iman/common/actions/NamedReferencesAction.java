/*
 * Checks that exactly one component is selected and that it is a dataset or wraps one. It then
 * builds the registry command for this action's key with that dataset and the parent frame and
 * runs it modally. Each failed check shows its own warning box, with a title taken from the
 * registry, and stops. Exceptions from the lookup, the unwrap or the command are shown in a modal
 * error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NamedReferencesAction extends AbstractAIFAction {
    public NamedReferencesAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NamedReferencesAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        // Declared as Object and cast back to the command type where it is used; it stays null if
        // construction throws.
        Object command = null;
        try {
            InterfaceAIFComponent[] targetComponents = this.application.getTargetComponents();
            // A null or empty selection shows a message and stops before any command is built.
            if (targetComponents == null || targetComponents.length == 0) {
                MessageBox box = new MessageBox(this.parent, this.registry.getString("noObjectsSelected"), this.registry.getString("namedRefNoSelection.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return;
            }
            // A selection of two or more is refused, so the later steps only ever deal with
            // element 0.
            if (targetComponents.length > 1) {
                MessageBox box = new MessageBox(this.parent, this.registry.getString("tooManyObjects"), this.registry.getString("namedRefTooManySelection.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return;
            }
            // An attachment line stands for the dataset it wraps
            if ((targetComponents[0] instanceof IMANComponentCfgAttachmentLine)) {
                // The unwrapped component is written into slot 0 of the array returned by the
                // application, so the type check below sees the underlying object.
                targetComponents[0] = ((IMANComponentCfgAttachmentLine) targetComponents[0]).getUnderlyingComponent();
            }
            // Anything that is still not a dataset is rejected here, including an attachment line
            // whose underlying component is of another type.
            if (!(targetComponents[0] instanceof IMANComponentDataset)) {
                MessageBox box = new MessageBox(this.parent, this.registry.getString("notDatasetType"), this.registry.getString("namedRefNotDatasetType.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return;
            }
            IMANComponentDataset dataset = (IMANComponentDataset) targetComponents[0];
            String commandKey = getCommandKey();
            // Arguments are the dataset first and then the parent frame.
            command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{dataset, this.parent});
            ((AbstractAIFCommand) command).executeModal();
        } catch (Exception e) {
            MessageBox box = new MessageBox(this.parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}
