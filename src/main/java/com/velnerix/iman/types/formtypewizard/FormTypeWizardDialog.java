/*
 * Opens a modal dialog whose only content is a FormTypeWizardPanel, which receives the parent
 * frame, the session, this dialog and the types application panel. Construction stores those
 * values, then initializePanel builds, packs and centers the dialog; after a successful run the
 * final step closes it through disposeDialog.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

public class FormTypeWizardDialog
	extends AbstractAIFDialog {

	private Frame parentFrame = null;
	private IMANSession session = null;
	private TypesApplicationPanel appPanel = null;

	public FormTypeWizardDialog(Frame parentFrame, IMANSession session, TypesApplicationPanel appPanel) {
		super(parentFrame, true);
		// The fields are assigned before initializePanel runs because it passes them into the
		// wizard panel.
		this.parentFrame = parentFrame;
		this.session = session;
		this.appPanel = appPanel;
		initializePanel();
	}

	public void initializePanel() {
		Registry registry = Registry.getRegistry(this);
		setTitle(registry.getString("formTypeWizardDialog.TITLE"));

		JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(panel);

		FormTypeWizardPanel formWizardPanel = new FormTypeWizardPanel(parentFrame, session, this, appPanel);
		panel.add("unbound.bind", formWizardPanel);

		pack();
		centerToScreen(1.5, 1.0, .6, .4);
	}
}
