/*
 * Collects the form type name, which is required and painted as such, and an optional class name
 * in two text fields backed by FilterDocument. Every key release in either field re-runs
 * validateEntries, which drives the wizard's Next and Finish buttons. checkNames asks the session
 * whether a class or type with either name already exists and reports clashes in a message box, so
 * setIMANSession must be called before it. The final step reads getFormTypeName, getClassName and
 * classNameDefined to decide what to create.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormTypeWizardHomePanel
	extends AbstractWizardStepPanel {

	private JTextField formTypeNameTextField;
	private JTextField classNameTextField;
	private IMANSession session;

	public FormTypeWizardHomePanel(AbstractWizardPanel wizardPanel) {
		super(wizardPanel);

		Registry registry = Registry.getRegistry(this);
		FilterDocument fd = new FilterDocument(32);
		// The anonymous subclass draws the required-field marker on top of the normal field
		// painting.
		formTypeNameTextField = new JTextField(fd, "", 20) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		fd = new FilterDocument(32);
		classNameTextField = new JTextField(fd, "", 20);

		// layout components
		JPanel textPanel = new JPanel(new PropertyLayout());

		textPanel.add("1.1.right.center",
		new JLabel(registry.getString("formTypeName")));

		textPanel.add("1.2.left.center", formTypeNameTextField);

		textPanel.add("2.1.right.top", new JLabel(registry.getString("className")));

		textPanel.add("2.2.left.center", classNameTextField);

		JPanel displayPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
		displayPanel.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "newForm32.ICON", ImageUtilities.TOP)));
		displayPanel.add("unbound.nobind.center.center", textPanel);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(registry.getString("homeHeader"), registry.getImageIcon("home.ICON"), JLabel.CENTER));
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", displayPanel);

		// One listener serves both fields, so an edit in either one re-evaluates the navigation
		// buttons.
		KeyAdapter listener = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		};

		formTypeNameTextField.addKeyListener(listener);
		classNameTextField.addKeyListener(listener);
	}

	public void setPanelDisplay(boolean visible) {
		formTypeNameTextField.setEnabled(visible);
		classNameTextField.setEnabled(visible);
	}

	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	/**
	 * All four buttons start disabled on this step; validateEntries enables Next and Finish once
	 * the entries allow it.
	 */
	private void setButtons() {
		wizardPanel.getBackButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);
		wizardPanel.getHomeButton().setEnabled(false);
		wizardPanel.getNextButton().setEnabled(false);
	}

	public String getFormTypeName() {
		return formTypeNameTextField.getText();
	}

	public String getClassName() {
		return classNameTextField.getText();
	}

	public void setIMANSession(IMANSession session) {
		this.session = session;
	}

	/**
	 * Example: an empty form type name disables Next and Finish, and so does a form type name
	 * equal to the class name, such as "Part" with "Part". Otherwise Next is enabled and Finish
	 * only when no class name was given, so "Part" alone can finish at once while "Part" with
	 * "PartClass" must continue with Next.
	 */
	protected void validateEntries() {
		String formTypeName = formTypeNameTextField.getText();
		String className = classNameTextField.getText();

		if (formTypeName.length() <= 0) {
			wizardPanel.getNextButton().setEnabled(false);
			wizardPanel.getFinishButton().setEnabled(false);
		} else {
			if(formTypeName.equals(className)) {
				wizardPanel.getNextButton().setEnabled(false);
				wizardPanel.getFinishButton().setEnabled(false);
			} else {
				wizardPanel.getNextButton().setEnabled(true);
				wizardPanel.getFinishButton().setEnabled(className.length() <= 0);
			}
		}
	}

	/**
	 * Returns true only when the form type name is non-empty and neither name is found. A lookup
	 * that throws IMANException, a null lookup result, or an empty class name all count as free.
	 * When both names clash, the message lists the class first but focus goes to the form type
	 * field; any clash posts the message and returns false.
	 */
	protected boolean checkNames() {
		boolean classCheckOK = false;
		boolean formCheckOK = false;
		IMANClass imanc = null;

		String className = classNameTextField.getText();

		if (className != null && className.length() > 0) {
			try {
				imanc = session.getClassService().find(className);
			} catch (IMANException e) {
				classCheckOK = true;
			}
		}

		if (imanc == null) {
			classCheckOK = true;
		}

		IMANComponentType ittx = null;
		String formTypeName = formTypeNameTextField.getText();

		if (formTypeName != null && formTypeName.length() > 0) {
			try {
				ittx = session.getTypeService().getTypeComponent(formTypeName);
			} catch (IMANException e) {
				formCheckOK = true;
			}
		}

		if (ittx == null) {
			formCheckOK = true;
		}

		Registry registry = Registry.getRegistry(this);
		StringBuffer message = new StringBuffer();

		if (!classCheckOK) {
			message.append(registry.getString("classAlreadyExist.MESSAGE")).append("\n");
		}

		if (!formCheckOK) {
			message.append(registry.getString("formTypeAlreadyExist.MESSAGE"));
		}

		if (message.length() > 0) {
			MessageBox.post(message.toString(), registry.getString("duplicateName.TITLE"), MessageBox.INFORMATION);

			if (!formCheckOK) {
				formTypeNameTextField.requestFocus();
				// The whole clashing name is selected so the user can overwrite it by typing.
				formTypeNameTextField.setSelectionStart(0);
				formTypeNameTextField.setSelectionEnd(formTypeName.length());
			} else if (!classCheckOK) {
				classNameTextField.requestFocus();
				classNameTextField.setSelectionStart(0);
				classNameTextField.setSelectionEnd(className.length());
			}

			return false;
		}

		return (formTypeName != null && formTypeName.length() > 0);
	}

	/**
	 * Used by the final step to decide whether a class is created and which progress steps are
	 * listed.
	 */
	protected boolean classNameDefined() {
		String className = classNameTextField.getText();
		return (className != null && className.length() > 0);
	}
}
