/*
 * Opens a variant condition editor for the BOM lines selected in the current structure panel. run
 * validates the selection step by step, posting a message and stopping at the first failure:
 * something must be selected, with no GDE or GDE line, every target must cast to a BOM line, and
 * the first line must not be the panel's root. When that line's window is in absocc edit mode,
 * every line must also be in scope and pass the context rule for the condition property. It then
 * prepares a VariantCondition for the window and opens the legacy or the modular dialog, chosen
 * from the session's variants mode.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.modularvariants.MVConditionDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class VariantConditionAction extends AbstractAIFAction {
    /**
     * Panel of the owning application, cast once at construction; run reads the current BOM panel
     * from it on each call.
     */
    private PSEApplicationPanel appPanel;

    public VariantConditionAction(AbstractAIFUIApplication app, String cmdId) {
        super(app, app.getDesktop(), cmdId);
        appPanel = (PSEApplicationPanel) app.getApplicationPanel();
    }

    public void run() {
        try {
            Registry reg = Registry.getRegistry(this);
            AIFComponentContext[] targets = application.getTargetContexts();
            // A null target array means nothing is selected, so the action stops before any of the
            // loops run.
            if (targets == null) {
                MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            // GDE objects and GDE lines are caught before the cast loop so that they get their own
            // warning instead of the generic not-a-BOM-line error.
            for (int t = 0; t < targets.length; ++t) {
                if (targets[t].getComponent() instanceof IMANComponentGDELine ||
                    targets[t].getComponent() instanceof IMANComponentGDE) {
                    MessageBox.post(parent, reg.getString("varCondGDELineAction.ERRORMSG"),
                                    reg.getString("varCondGDELineAction.ERROR"), MessageBox.WARNING);
                    return;
                }
            }

            IMANComponentBOMLine[] bomLines;
            try {
                bomLines = new IMANComponentBOMLine[targets.length];

                for (int i = 0; i < bomLines.length; i++) {
                    // A component that is not a BOM line throws ClassCastException here, which the
                    // catch below turns into the notABOMLine message.
                    bomLines[i] = (IMANComponentBOMLine) (targets[i].getComponent());
                    if (bomLines[i] != null && bomLines[i] instanceof IMANComponentGDELine) {
                        MessageBox.post(reg.getString("notAItemBOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
                        return;
                    }
                }

            } catch (ClassCastException e) {
                MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            // Only the first entry is checked because it drives the root comparison, the window
            // lookup and the existing condition below.
            if (bomLines[0] == null) {
                MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            BOMPanel bp = appPanel.getCurrentBOMPanel();
            // Without a current BOM panel there is no tree to open the dialog on, so the action
            // ends without a message.
            if (bp == null) {
                return;
            }
			
			IMANComponentBOMLine rootBOMLine;
			try {
				rootBOMLine = bp.getTreeTable().getRoot();
			}
			catch (ClassCastException e) {
				MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			
			// verify if we are trying to set Variant Condition on Root BOMLine - if so - abort
			if(bomLines[0]==rootBOMLine) {
				MessageBox.post(reg.getString("variantConditionDisallowedOnRoot"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

		                // The window comes from the first line only; its absocc edit mode decides
		                // whether every selected line is checked, and the same window is passed to
		                // VariantCondition.create.
		                IMANComponentBOMWindow absoccEditWindow = (IMANComponentBOMWindow) bomLines[0].getRelatedComponent("bl_window");
             	if (absoccEditWindow != null && absoccEditWindow.getAbsoccEditMode()) {
					for(int i=0; i<bomLines.length; i++) {
						if (!bomLines[i].isBomlineInScopeForAbsoccContext()) {
								MessageBox.post(reg.getString("absoccBomlineOutOfScope.MESSAGE"), 
										reg.getString("absoccBomlineOutOfScope.TITLE"), MessageBox.ERROR);
								return;
						}
						if (!bomLines[i].propertyPassedAbsoccEditContextRule("bl_variant_condition")) {
								MessageBox.post(reg.getString("absoccVarCondPropertyAlreadyDefinedAtHigherLevel.MESSAGE"), 
										reg.getString("absoccPropertyAlreadyDefinedAtHigherLevel.TITLE"), MessageBox.ERROR);
								return;
						}
					}
					
		}
		
			
            // An existing condition tag seeds the VariantCondition so that editing starts from it;
            // with no tag a blank condition is created for the window.
            IMANComponent variantCondition = bomLines[0].getRelatedComponent("bl_condition_tag");
            if (variantCondition == null) {
                VariantCondition.create(absoccEditWindow);
            } else {
                VariantCondition.create(variantCondition, absoccEditWindow);
            }
            // LEGACY and MODULAR modes fix the choice; any other mode follows the variant panel's
            // legacyShown flag when a panel exists, otherwise HYBRID means modular and anything
            // else legacy. Example: HYBRID with no variant panel opens MVConditionDialog.
            boolean isLegacy = true;

            IMANSession session = absoccEditWindow.getIMANSession();
            VariantsMode vm = VariantsMode.getSafeVariantsMode(session);
            if (vm == VariantsMode.LEGACY) {
                isLegacy = true;
            } else if (vm == VariantsMode.MODULAR) {
                isLegacy = false;
            } else {
                if (bp.variantPanel != null) {
                    isLegacy = bp.variantPanel.legacyShown;
                } else {
                    if (vm == VariantsMode.HYBRID){
                         isLegacy = false;
                    }else{
                         isLegacy = true;
                    }
                }
            }
            if (isLegacy) {
                new VariantConditionDialog(parent, bp, bomLines, vm).run();
            } else {
                new MVConditionDialog(parent, bp, bp.getTreeTable(), bomLines, vm).run();
            }
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
}
