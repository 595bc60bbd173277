/*
 * Checks that exactly one object is selected, that it is an item revision, and that the item
 * owning it has the is_configuration_item logical property set, then opens an effectivity mapping
 * dialog on that revision. Each failed check throws an IMANException carrying a registry message,
 * and the single catch posts it, so the dialog is reached only when every check passes.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.effectivity.EffectivityMappingDialog;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This action executed Effectivity Mapping Dialog
 * after valid IMANComponentItemRevision target is selected
 */
public class NotPseEffectivityMappingAction extends AbstractAIFAction {
    /**
     * Creates an instance of NotPseEffectivityMappingAction
     *
     * @param app AbstractAIFUIApplication
     * @param name String
     */
    public NotPseEffectivityMappingAction(AbstractAIFUIApplication app, String name) {
        // The application's desktop becomes the parent frame of this action.
        super(app, app.getDesktop(), name);
    }

    /**
     * Performs the action.
     */
    public void run() {
        Registry reg = Registry.getRegistry(this);
        try {
            AIFComponentContext[] contexts = application.getTargetContexts();
            // A null array and an empty array both count as nothing selected, so the later
            // contexts[0] access always has an element.
            if (contexts == null || contexts.length == 0)
                throw new IMANException(reg.getString("nothingSelected.MSG"));
            // Two selected objects stop here, before their type is ever checked.
            if (contexts.length > 1)
                throw new IMANException(reg.getString("onlyOneObject.MSG"));

            InterfaceAIFComponent target = contexts[0].getComponent();
            if (! (target instanceof IMANComponentItemRevision))
                throw new IMANException(reg.getString("invalidObject.MSG"));

            IMANComponentItemRevision rev = (IMANComponentItemRevision)target;
            // The flag is read from the owning item, not from the revision itself.
            if (!rev.getItem().getLogicalProperty("is_configuration_item"))
                throw new IMANException(reg.getString("revsOfConfigItemOnly.MSG"));

            // all prerequisites are met - execute effectivity mapping dialog
            AbstractIMANApplication app = (AbstractIMANApplication)application;
            new EffectivityMappingDialog(rev, app.getDesktop(), app).run();
        }
        catch (Exception e) {
            // Validation messages and unexpected failures from the dialog are shown through the
            // same message box.
            MessageBox.post(e, true);
        }
    }
}
