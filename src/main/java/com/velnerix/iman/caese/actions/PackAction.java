/*
 * Packs the BOM lines the user has selected. It reads the application's target contexts and casts
 * each component to a BOM line. The whole request is refused if any line is pending a cut or is
 * not a BOM line; otherwise all lines go into one PackOperation, run through the session of the
 * first line. Errors from the operation are posted without a parent, and other errors are posted
 * over the application desktop.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.PackOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class PackAction extends AbstractAIFAction {
	public PackAction( AbstractAIFUIApplication app, String key ) {
		super( app, key );
	}
	
	public void run() {
		try {
			Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
			
			AIFComponentContext[] selected = application.getTargetContexts();
			
			// A null selection is reported as "noObjectsSelected" and ends the action before any
			// array is built.
			if (selected == null) {
				MessageBox.post(((CAESEApplication)application).getDesktop(), registry.getString("noObjectsSelected"),
						registry.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			
			IMANComponentBOMLine[] targetViewLines = new IMANComponentBOMLine[selected.length];
			try {
				// Lines are checked in selection order, so a pending cut on any line aborts before
				// anything is packed; with three lines where the second is cut, the third is never
				// cast.
				for (int i=0;i<selected.length;i++) {
					targetViewLines[i] = (IMANComponentBOMLine)selected[i].getComponent();
					if (targetViewLines[i].getPendingCut()) {
						MessageBox.post(((CAESEApplication)application).getDesktop() , registry.getString("packNotAllowedOnCut"), registry.getString("error.TITLE"), MessageBox.ERROR );
						return;
					}
				}
			} catch (ClassCastException e) {
				// A selected component that is not a BOM line makes the cast throw, and the whole
				// request is refused with "notABOMLine".
				MessageBox.post(((CAESEApplication)application).getDesktop() , registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR );
				return;
			}
			try {
				PackOperation op = new PackOperation(targetViewLines);
				// Every line goes into the same operation, which runs through the session of the
				// line at index 0.
				targetViewLines[0].getIMANSession().performOperation(op);
			} catch (Exception e) {
				MessageBox.post(e);
			}
		}catch (Exception e){
			MessageBox.post( ((CAESEApplication)application).getDesktop() , e );
		}
	}
}
