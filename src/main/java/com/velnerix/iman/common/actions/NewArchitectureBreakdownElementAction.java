/*
 * Checks the Architecture Modeler panel's selection before it builds the registry command with the
 * parent frame and the application and runs it modally. When something is selected, the first item
 * must be a BOM line and exactly one item may be selected. Each failure posts its own error
 * message, with built-in fallback text, and stops. A null selection passes both checks. Only the
 * command step is inside the try block, so failures while reading the selection are not caught
 * here.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewArchitectureBreakdownElementAction extends AbstractAIFAction {
    public NewArchitectureBreakdownElementAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NewArchitectureBreakdownElementAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        // Both casts assume the application is the Architecture Modeler. The selection comes from
        // its panel, not from the application's own getTargetContexts.
        AIFComponentContext[] targetContexts = ((ArchitectureModelerApplicationPanel) ((ArchitectureModelerApplication) this.application).getApplicationPanel()).getTargetContexts();
        boolean notBOMLine = false;
        boolean notSingleSelection = false;
        // Without a selection the command is still run
        if (targetContexts != null) {
            // An empty array leaves notBOMLine false but sets notSingleSelection, so length 0
            // gives the select-one message. Length 2 with a BOM line first gives it too.
            if (targetContexts.length > 0) {
                notBOMLine = !(targetContexts[0].getComponent() instanceof IMANComponentBOMLine);
            }
            notSingleSelection = targetContexts.length != 1;
        }
        // The type check runs first, so two selected items whose first is not a BOM line get the
        // BOM line message, not the select-one message.
        if (notBOMLine) {
            MessageBox.post(this.registry.getString("selectionNotABOMLine", "Selection is not a BOMLine"), this.registry.getString("newArchitectureBreakdownElementAction.TITLE", "NewArchitectureBreakdownElementAction"), MessageBox.ERROR);
            return;
        }
        if (notSingleSelection) {
            MessageBox.post(this.registry.getString("selectABOMLine", "Please selecte one BOMLine"), this.registry.getString("newArchitectureBreakdownElementAction.TITLE", "NewArchitectureBreakdownElementAction"), MessageBox.ERROR);
            return;
        }
        try {
            String commandKey = getCommandKey();
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, this.application});
            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(this.parent, e);
        }
    }
}
