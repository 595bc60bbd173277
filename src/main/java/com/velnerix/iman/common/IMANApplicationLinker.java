/*
 * Picks the component that another application should open when one is linked to it. A GDE line is
 * replaced by its "bl_line_object" related component. A BOM line is replaced by its item revision,
 * or by its item when there is no revision. For the process viewer, the result is the component
 * itself if it is a task or process, otherwise its current job. An information message is posted
 * when there is no job. Every other application goes through the superclass.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFApplicationLinker;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The IMAN subclass for linking Applications.
 */

public class IMANApplicationLinker extends AIFApplicationLinker {

/**
 * Mutates the proposed component for linking to the given application.
 *
 * @param anObj String the application name
 * @return InterfaceAIFComponent
 */
public InterfaceAIFComponent mutate(Object anObj) {

	InterfaceAIFComponent component = null;
	component = getProposedComponent();
	// the original proposed component is returned if resolving fails
	InterfaceAIFComponent linked = component;

	// No proposed component means nothing to link.
	if ( component == null ) return null;

	// The argument is cast to String here.
	String appName = (String)anObj;

	//prepare the proposed for linking

	if (component instanceof IMANComponentGDELine) {
		IMANComponentGDELine bomLine = (IMANComponentGDELine) component;
		// If the lookup throws, component stays the line itself.
		try {
			component = bomLine.getRelatedComponent("bl_line_object");
		} catch (Exception e) {
		}
	} else if (component instanceof IMANComponentBOMLine) {
		IMANComponentBOMLine bomLine = (IMANComponentBOMLine) component;
		try {
			IMANComponentItemRevision revision = bomLine.getItemRevision();
			// The revision is preferred and the item is the fallback; if both are null, the BOM
			// line is kept.
			if (revision == null) {
				IMANComponentItem item = bomLine.getItem();
				if (item != null) component = item;
			} else {
				component = revision;
			}
		} catch (Exception e) {
		}
	}

	if (appName.equals("com.velnerix.iman.workflow.processviewer.ProcessViewerApplication")) {
		try {
			// If this cast or getCurrentJob throws, the exception is swallowed and the original
			// proposed component is returned.
			IMANComponent comp = (IMANComponent)component;
			boolean isTask = (comp instanceof IMANComponentTask);
			boolean isProcess = (comp instanceof IMANComponentProcess);
			if (isTask || isProcess) {
				linked = comp;
			} else {
				linked = comp.getCurrentJob();
			}
			Registry registry = Registry.getRegistry(this);
			// If there is no current job, the message is shown and null is returned.
			if (linked == null) {
				MessageBox.post(registry.getString("applicationLinker.notInProcess.MESSAGE"),
								registry.getString("applicationLinker.notInProcess.TITLE"),
								MessageBox.INFORMATION);
			}
		} catch (Exception excp) {}
	} else {
		// Only the application name is passed on, so the unwrapped component from above does not
		// reach the superclass.
		linked = super.mutate(anObj);
	}

	return linked;
}
}
