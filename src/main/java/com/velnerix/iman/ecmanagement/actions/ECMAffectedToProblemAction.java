/*
 * Opens the affected-to-problem dialog for one selected component, but only when that component is
 * an affected item of the root revision's engineering change and that change has contents under
 * the relation named in a preference. The constructor keeps the application and casts its
 * application panel. run then takes the selection from that panel, the root revision from
 * ECMViewer and the engineering change from the root, in that order.
 */
package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.ecmanagement.ECMViewer;
import com.velnerix.iman.ecmanagement.ECMViewerApplication;
import com.velnerix.iman.ecmanagement.ECMViewerApplicationPanel;
import com.velnerix.iman.ecmanagement.dialogs.ECMAffectedToProblemDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

public class ECMAffectedToProblemAction extends AbstractAIFAction{

    // Reference to the ECMViewerApplicationPanel
    public ECMViewerApplicationPanel appPanel;
    public ECMViewerApplication ecmApp;


    /**
     * Sole Constructor
     */
    public ECMAffectedToProblemAction(ECMViewerApplication parent, String text){

	super(parent, text);
	ecmApp = parent;
	appPanel = (ECMViewerApplicationPanel)parent.getApplicationPanel();
    }

    /**
     * Run method
     */
    public void run(){

	AIFComponentContext[] targets = appPanel.getTargetContexts();

	if(targets == null) return;

	// A null selection and anything other than exactly one target both end the action silently.
	if(targets.length != 1) return;

	IMANComponent targetComp = (IMANComponent)targets[0].getComponent();

	// Get the Root Item Revision object
	IMANComponentItemRevision root = (IMANComponentItemRevision)
                                         ECMViewer.getRoot();

	// Any IMANException from these lookups or from the dialog is caught and dropped, so a failure
	// ends the action with no message.
	try{

            IMANComponentEngineeringChange rev = root.getECComponent();

            // A target that is not an affected item of this change is ignored silently.
            if(rev.isAffectedItem(targetComp) == false) return;

            // The name of the relation read from the preference (scope 4).
            String rel_name = ((IMANSession)ecmApp.getSession()).getPreferenceService().
                                         getString(IMANPreferenceService.IMAN_preference_site,
                                                   "ECM_prev_structure_relation_name");


            IMANComponent[] comps = rev.getContents(rel_name);

            // The dialog opens only if the change has at least one object under the preferred
            // relation; otherwise nothing happens.
            if(comps != null && comps.length > 0){

                ECMAffectedToProblemDialog toProdlemDialog =
                               new ECMAffectedToProblemDialog(this.parent, rev, targetComp, false);
                toProdlemDialog.run();
            }


	}catch(IMANException ime){
	}

    }
}
