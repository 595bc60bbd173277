/*
 * Carries out the wizard's result once the user confirms: it optionally creates a subclass of
 * POM_object with the defined attributes, creates a new type from the session's "Form" type
 * component bound to that class, and optionally writes a property entry mapping the form type name
 * to a display class. The other steps are read through the wizard panel by index: 0 home, 1 class
 * attributes, 2 branch, 3 registration. setButtons lists progress steps from the same branch and
 * class name choices the operation tests, and the operation advances the indicator after each
 * finished step. The work is queued on the session, result messages are posted on the Swing event
 * thread, and success closes the dialog, so setIMANSession and setWizardDialog must be called
 * before the yes button is pressed.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FormTypeWizardFinalPanel
	extends AbstractWizardStepPanel {

	private IMANSession session;
	private JButton yesButton;
	private JLabel confirmLabel;
	private ProgressIndicator pi;
	private FormTypeWizardDialog wizardDlg;

	/**
	 * Every class created here is made a subclass of the class found under this name.
	 */
	private static final String POM_OBJECT_CLASS_NAME = "POM_object";
	/**
	 * Appended to the escaped form type name to form the property key that registerDisplayClass
	 * writes.
	 */
	private static final String FORMDEFINITION = ".FORMDEFINITION";

	public FormTypeWizardFinalPanel(AbstractWizardPanel wizardPanel) {
		super(wizardPanel);

		Registry registry = Registry.getRegistry(this);

		yesButton = new JButton(registry.getString("yes"));
		confirmLabel = new JLabel(registry.getString("confirmCreateFormType"));

		JPanel buttonPanel = new JPanel(new HorizontalLayout());
		buttonPanel.add("left.bind.left.center", confirmLabel);
		buttonPanel.add("left.nobind.left.center", yesButton);

		pi = new ProgressIndicator();

		JPanel subPanel = new JPanel(new VerticalLayout());
		subPanel.add("top.nobind.left.center", buttonPanel);
		subPanel.add("unbound.bind.left.center", pi);

		JPanel displayPanel = new JPanel(new HorizontalLayout());
		displayPanel.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP)));
		displayPanel.add("unbound.bind.center.top", subPanel);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(registry.getString("finalHeader"), registry.getImageIcon("Form.ICON"), JLabel.CENTER));
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", displayPanel);

		// The yes button, not Finish, starts the creation run; startProcess disables it at once so
		// the same button cannot queue a second run.
		yesButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startProcess();
				}
			}
		);
	}

	public void setIMANSession(IMANSession session) {
		this.session = session;
	}

	public void setWizardDialog(FormTypeWizardDialog wizardDlg) {
		this.wizardDlg = wizardDlg;
	}

	public void setTypesApplicationPanel(TypesApplicationPanel appPanel) {}

	public void setPanelDisplay(boolean visible) {
		yesButton.setEnabled(visible);
	}

	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	/**
	 * Home and Back stay enabled while Next and Finish are off, because this is the last step and
	 * creation is started from the yes button.
	 */
	private void setButtons() {
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);

		// Step panels are fetched by position: index 0 is the home step and index 2 the branch
		// step.
		FormTypeWizardPanel formPanel = (FormTypeWizardPanel) wizardPanel;
		FormTypeWizardHomePanel homePanel = (FormTypeWizardHomePanel) formPanel.getPanel((short) 0);
		FormTypeWizardBranchPanel branchPanel = (FormTypeWizardBranchPanel) formPanel.getPanel((short) 2);

		String[] steps;
		Registry registry = Registry.getRegistry(this);

		// Example: with "yes" chosen and a class name entered the indicator shows three steps
		// (creating class, creating form type, registering class); with "no" and no class name it
		// shows only creating form type.
		if (branchPanel.isRegisterSelected()) {
			if (homePanel.classNameDefined()) {
				steps = new String[] {
					registry.getString("creatingClass"),
					registry.getString("creatingFormType"),
					registry.getString("registeringClass")
				};
			} else {
				steps = new String[] {
					registry.getString("creatingFormType"),
					registry.getString("registeringClass")
				};
			}
		} else {
			if (homePanel.classNameDefined()) {
				steps = new String[] {
					registry.getString("creatingClass"),
					registry.getString("creatingFormType")
				};
			} else {
				steps = new String[] {
					registry.getString("creatingFormType")
				};
			}
		}

		pi.setSteps(steps);
	}

	/**
	 * Navigation and the yes button are disabled before queueing so the user cannot leave or
	 * restart the step during the run; executeOperation turns Home and Back back on when it ends.
	 */
	protected void startProcess() {
		yesButton.setEnabled(false);
		wizardPanel.getBackButton().setEnabled(false);
		wizardPanel.getHomeButton().setEnabled(false);
		wizardPanel.getNextButton().setEnabled(false);

		CreateFormTypeOperation cto = new CreateFormTypeOperation();
		session.queueOperation(cto);
	}

	/**
	 * Returns null without contacting the server when the name is null or there are no attributes,
	 * and createFormType then passes an empty class name.
	 */
	private IMANClass createIMANClass(String className, AttributeInfo[] attrInfos)
		throws IMANException {

		if ((className == null) ||
		      (attrInfos == null) ||
		      (attrInfos.length < 1)) {
			return null;
		}

		int i;

		// Each AttributeInfo is unpacked into parallel arrays in which index i of every array
		// describes the same attribute, the form createSubClassWithAttrs takes them in.
		int attrCount = attrInfos.length;
		String attrNames[] = new String[attrCount];
		int attrTypes[] = new int[attrCount];
		int attrArrayIndicator[] = new int[attrCount];
		IMANClass attrRefClass[] = new IMANClass[attrCount];
		int attrSize[] = new int[attrCount];
		int attrQualifiers[] = new int[attrCount];
		String attrInitialValue[] = new String[attrCount];
		String attrLowerBound[] = new String[attrCount];
		String attrUpperBound[] = new String[attrCount];

		for (i = 0; i < attrCount; i++) {
			attrNames[i] = attrInfos[i].getAttributeName();
			attrTypes[i] = attrInfos[i].getAttributeType();
			attrSize[i] = attrInfos[i].getAttributeSize();
			attrRefClass[i] = attrInfos[i].getReferencedClass();
			attrArrayIndicator[i] = attrInfos[i].getArrayIndicator();
			attrQualifiers[i] = attrInfos[i].getAttributeDescriptor();
			attrInitialValue[i] = attrInfos[i].getInitialValue();
			attrLowerBound[i] = attrInfos[i].getLowerBound();
			attrUpperBound[i] = attrInfos[i].getUpperBound();
		}

		IMANClass imanClass;
		imanClass = session.getClassService().find(POM_OBJECT_CLASS_NAME);

		return imanClass.createSubClassWithAttrs(className, attrNames, attrTypes, attrSize, attrRefClass, attrArrayIndicator, attrQualifiers, attrInitialValue, attrLowerBound, attrUpperBound);
	}

	private IMANComponentFormType createFormType(String formTypeName, IMANClass imanc)
		throws IMANException {

		// The new form type is created from the session's "Form" type component; the class
		// argument is an empty string when no class was made.
		IMANComponentFormType formType = (IMANComponentFormType) session.getTypeComponent("Form");
		return formType.createType(formTypeName, "", (imanc == null ? "" : imanc.getClassName()));
	}

	private void registerDisplayClass(String formTypeName, String displayClassName, String registerFileName)
		throws Exception {

		int n = formTypeName.length();
		String newFormTypeName = "";

		// escape spaces so the form type name can be used as a property key
		for (int i = 0; i < n; i++) {
			if (formTypeName.charAt(i) != ' ') {
				newFormTypeName += formTypeName.charAt(i);
			} else {
				newFormTypeName += "\\ ";
			}
		}

		// Example: "Sales Order" gives the key "Sales\ Order.FORMDEFINITION", whose value is set
		// to the display class name.
		String key = newFormTypeName + FORMDEFINITION;
		PropertyFile propfile = new PropertyFile(registerFileName);
		propfile.setString(key, displayClassName);
		propfile.close();
	}

	/**
	 * Runs the create sequence as a session operation. An exception from any step skips the
	 * remaining steps, is printed and then shown in a message box; nothing done by an earlier step
	 * is undone.
	 */
	private class CreateFormTypeOperation
		extends AbstractAIFOperation {

		public void executeOperation() {
			IMANClass imanc;
			boolean failed = false;

			FormTypeWizardPanel formPanel = (FormTypeWizardPanel) wizardPanel;
			Exception e = null;

			FormTypeWizardHomePanel homePanel = (FormTypeWizardHomePanel) formPanel.getPanel((short) 0);
			FormTypeWizardClassAttributePanel attrPanel = (FormTypeWizardClassAttributePanel) formPanel.getPanel((short) 1);

			try {
				imanc = null;

				String formTypeName = homePanel.getFormTypeName();

				// A class is built only when a class name was entered and the form type name is
				// not empty; otherwise imanc stays null and the form type gets no class.
				if (homePanel.classNameDefined() && (formTypeName.length() > 0)) {
					String className = homePanel.getClassName();
					AttributeInfo[] attrInfos = attrPanel.getClassAttributePanel().getAttributes();
					imanc = createIMANClass(className, attrInfos);
					pi.setNextStep();
				}

				// The returned form type is not kept; reaching the next line is what marks this
				// step done.
				createFormType(formTypeName, imanc);
				pi.setNextStep();

				FormTypeWizardBranchPanel branchPanel = (FormTypeWizardBranchPanel) formPanel.getPanel((short) 2);

				// The display class name and property file name come from step 3, and are read
				// only when "yes" was chosen on the branch step.
				if (branchPanel.isRegisterSelected()) {
					FormTypeWizardRegisterPanel registerPanel = (FormTypeWizardRegisterPanel) formPanel.getPanel((short) 3);
					registerDisplayClass(homePanel.getFormTypeName(), registerPanel.getDisplayClassName(), registerPanel.getRegisterFileName());
					pi.setNextStep();
				}
			} catch (Exception exp) {
				failed = true;
				e = exp;
				e.printStackTrace();
			}

			// Home and Back are re-enabled whether or not the run failed, so the user can move
			// back after an error; Next and the yes button stay disabled.
			wizardPanel.getHomeButton().setEnabled(true);
			wizardPanel.getBackButton().setEnabled(true);
			Registry registry = Registry.getRegistry(this);

			if (!failed) {
				try {
					// invokeAndWait runs the message box call on the event thread and blocks until
					// it returns, so the dialog is disposed only afterwards; exceptions from the
					// call are ignored.
					SwingUtilities.invokeAndWait(new MessageBoxPost(formPanel.getParentFrame(),
						registry.getString("formTypeCreated.MESSAGE"),
						registry.getString("formTypeCreated.TITLE"),
						null));
				} catch (Exception ep) {}
				wizardDlg.disposeDialog();
			} else {
				try {
					// On failure the dialog stays open and the caught exception itself is posted.
					SwingUtilities.invokeAndWait(new MessageBoxPost(formPanel.getParentFrame(), null, null, e));
				} catch (Exception ep) {}
			}
		}

	}

	/**
	 * Carries either a text message or an exception to the event thread; a non-null exception
	 * takes precedence, and the message and title are then ignored.
	 */
	private class MessageBoxPost
		implements Runnable {

		Frame f = null;
		String msg = null;
		String title = null;
		Exception ex = null;

		public MessageBoxPost(Frame f, String msg, String title, Exception ex) {
			this.f = f;
			this.msg = msg;
			this.title = title;
			this.ex = ex;
		}

		public void run() {
			if (ex == null) {
				MessageBox.post(f, msg,
					title, MessageBox.INFORMATION);
			} else {
				MessageBox.post(f, ex);
			}
		}
	}
}
