/*
 * Hosts a ClassAttributePanel where the user defines the attributes of the new class; the layout
 * is built in setAttributePanel rather than the constructor because that panel needs a session and
 * a frame. setAttributePanel must therefore run before setPanelDisplay, validateTable or
 * getClassAttributePanel are of use, since attrPanel is null until then. The final step fetches
 * this panel by index 1 and reads its attributes to create the class.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.iman.common.ClassAttributePanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormTypeWizardClassAttributePanel
	extends AbstractWizardStepPanel {

	protected IMANSession session;
	protected ClassAttributePanel attrPanel;

	public FormTypeWizardClassAttributePanel(AbstractWizardPanel wizardPanel) {
		super(wizardPanel);
	}

	/**
	 * Builds the whole visible content of the step; calling it a second time would add a second
	 * set of components to this panel.
	 */
	public void setAttributePanel(IMANSession session, Frame frame) {
		Registry registry = Registry.getRegistry(this);

		attrPanel = new ClassAttributePanel(session, frame);
		attrPanel.setTableViewportSize(350, 80);

		JPanel displayPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
		displayPanel.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "attribute32.ICON", ImageUtilities.TOP)));
		displayPanel.add("unbound.bind.center.center", attrPanel);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(registry.getString("classAttributeHeader"), registry.getImageIcon("attribute.ICON"), JLabel.CENTER));
		add("top.bind", new Separator());
		add("unbound.bind.left.center", displayPanel);
	}

	public void setPanelDisplay(boolean visible) {
		attrPanel.setVisible(visible);
	}

	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	/**
	 * Every navigation button is enabled here, so the user can finish from this step without
	 * visiting the registration branch.
	 */
	private void setButtons() {
		wizardPanel.getFinishButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getHomeButton().setEnabled(true);
	}

	/**
	 * Delegates to the attribute panel's field validation, passing prompt through unchanged and
	 * returning its result as is.
	 */
	public boolean validateTable(boolean prompt) {
		return attrPanel.validateFields(prompt);
	}

	public ClassAttributePanel getClassAttributePanel() {
		return attrPanel;
	}
}
