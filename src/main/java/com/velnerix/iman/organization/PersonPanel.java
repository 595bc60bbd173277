package com.velnerix.iman.organization;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.person.AbstractPersonPanel;
import com.velnerix.iman.person.PersonLoader;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * PersonPanel class is the panel for creating and modifying Person objects. It
 * extends the AbstractDisplayPanel class.
 */

public class PersonPanel extends AbstractDisplayPanel {
	private JLabel cmpIconLabel;

	private IMANComponentPerson targetPerson;

	private JTextField nameTextField;

	private AbstractPersonPanel propertyPanel;

	/**
	 * Integer property whose value sets both the header icon and how much of the panel can be
	 * edited: 0, 1 or 2.
	 */
	private String MANAGED_PERSON_ATTRIBUTE = "data_source";
	private int propPersonValue;

	private JLabel personNameLabel;

	/**
	 * Class constructor. Loads the user interface and initializes variables.
	 * 
	 * @param imansession
	 *            The IMANSession object used to load the person class.
	 */
	public PersonPanel(IMANSession imansession,
			OrganizationApplicationPanel panel, Frame frame) {
		super(imansession, panel, frame);
		initializePanel();
	}

	/**
	 * Builds the panel components and initializes variables.
	 */
	private void initializePanel() {
		JPanel extPropPanel;
		cmpIconLabel = new JLabel();
		headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);

		displayPanel.setLayout(new VerticalLayout(2));
		extPropPanel = new JPanel(new PropertyLayout(5, 2, 70, 5, 0, 0));
		// Caps the name at 32 characters, with the limit applied in the server's encoding.
		int nameLen = 32;
		FilterDocument propDoc = new FilterDocument(nameLen,
				IMANSession.getServerEncodingName(session));
		nameTextField = new iTextField(propDoc, "", 20, nameLen, true, this);
		nameTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent keyevent) {
				validateEntries();
			}
		});
		try {
			propertyPanel = PersonLoader.loadPerson(session);
		} catch (Exception exception) {
			MessageBox.post(parentFrame, exception);
		}
		personNameLabel = new JLabel(
				r.getString("name"));
		LayoutManager propManager = propertyPanel.getLayout();

		// With a PropertyLayout, the existing rows are shifted down and the name row goes in as
		// row 1 of the property panel. With any other layout, the name row gets its own panel
		// above the property panel.
		if (propManager instanceof PropertyLayout) {
			((PropertyLayout) propManager)
					.moveRowDown(propertyPanel, 1);
			propertyPanel.add("1.1.right.top",
					personNameLabel);
			propertyPanel.add("1.2", nameTextField);
			propertyPanel.doLayout();
			propertyPanel.validate();
		} else {
			extPropPanel.add("1.1.right.top",
					personNameLabel);
			extPropPanel.add("1.2", nameTextField);
			displayPanel.add("top.left.center.center", extPropPanel);
		}
		displayPanel.add("top.left.center.center", propertyPanel);
	}

	/**
	 * Sets the header information (icon and name) for the target person
	 * component.
	 * 
	 * @param imancomponent
	 *            The IMAN component interface object.
	 * @param propValue
	 *            The managed state of the person, selects the icon.
	 */
	private void setHeaderInfo(IMANComponent imancomponent, int propValue) {
		ImageIcon imageicon = null;
		if (imancomponent != null)
			cmpIconLabel.setText(imancomponent.toString());
		else
			cmpIconLabel.setText("");

		// 0 is internally managed, 1 externally managed and 2 remotely managed. Any other value
		// falls back to the generic icon.
		if (propValue == 0)
			imageicon = r.getImageIcon("Internally_Managed_Role.ICON");
		else if (propValue == 1)
			imageicon = r.getImageIcon("Externally_Managed_Role.ICON");
		else if (propValue == 2)
			imageicon = r.getImageIcon("Remotely_Managed_Role.ICON");
		else
			imageicon = r.getImageIcon("role.ICON");
		cmpIconLabel.setIcon(imageicon);
	}

	/**
	 * Sets the target IMAN component for the display panel. Errors are
	 * reported in a message box.
	 * 
	 * @param targetCompOrCompType
	 *            The IMAN component interface object.
	 */
	public void setComponent(IMANComponent targetCompOrCompType) {
		try {
			if (targetCompOrCompType != null
					&& targetCompOrCompType instanceof IMANComponentPerson) {
				targetPerson = (IMANComponentPerson) targetCompOrCompType;
				targetComp = targetCompOrCompType;
				nameTextField.setText(targetPerson.toString());

				// Reset to 0 when the target is cleared.
				propPersonValue = targetPerson
						.getIntProperty(MANAGED_PERSON_ATTRIBUTE);
			} else {
				targetPerson = null;
				targetComp = null;
				propPersonValue = 0;
				nameTextField.setText("");
			}
			// setPerson receives null when the target was cleared. The name row is then added back
			// into the property panel.
			propertyPanel.setPerson(targetPerson, true);
			insertPersonName();
		} catch (IMANException imanexception) {
			MessageBox.post(parentFrame, imanexception);
		}
		// Runs even if an IMANException was posted above, using whatever target was set before the
		// failure.
		setHeaderInfo(targetPerson, propPersonValue);
		validateEntries();
	}

	/**
	 * Executes when the Create button on the context panel is clicked. Creates
	 * a new IMANComponentPerson object based on the values in the text fields.
	 */
	protected IMANComponent createAction() throws IMANException {
		IMANComponent imancomponent = null;
		String personName = nameTextField.getText();
		// Creates the person under the typed name first, then writes the remaining fields from the
		// property panel onto the new object.
		imancomponent = ((IMANComponentPersonType) session
				.getTypeComponent("Person")).create(personName);
		propertyPanel.setPerson((IMANComponentPerson) imancomponent, false);
		propertyPanel.savePerson();
		return imancomponent;
	}

	/**
	 * Executes when the Save button on the context panel is clicked. Modifies
	 * the IMANComponentPerson object properties.
	 */
	protected void modifyAction() throws IMANException {
		// Saves the other properties before the rename. setPersonName is called only when the text
		// differs from the stored user_name.
		propertyPanel.savePerson();

		String propNames[] = { "user_name" };
		String propValues[] = targetPerson.getProperties(propNames);

		if (!propValues[0].equals(nameTextField.getText()))
			targetPerson.setPersonName(nameTextField.getText());
	}

	/**
	 * Executes when the Delete button on the context panel is clicked. Deletes
	 * the target component.
	 */
	protected void deleteAction() throws IMANException {
		targetPerson.delete();
		// Clears the panel so it no longer points at the deleted person.
		setComponent(null);
	}

	/**
	 * Validates the entries in the text fields and updates the state of the
	 * context panel buttons.
	 */
	private void validateEntries() {
		// In read-only mode everything is disabled, and the method returns before the buttons or
		// the managed state are looked at.
		if (orgAppPanel.getReadOnlyFlag()) {
			nameTextField.setEnabled(false);
			propertyPanel.setReadWrite(false);
			return;
		}
		nameTextField.setEnabled(true);
		propertyPanel.setReadWrite(true);

		// Create needs only a non-empty name. Modify also needs a loaded person.
		if (nameTextField.getText().length() > 0) {
			createButton.setEnabled(true);
			if (targetPerson != null)
				modifyButton.setEnabled(true);
			else
				modifyButton.setEnabled(false);
		} else {
			createButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}

		// 0 leaves everything editable. 1 locks only the name, and only when user_name (person
		// slot 0) is mapped. 2 locks the name and all properties. Any other value leaves the
		// editability as it was.
		if (propPersonValue == 0) {
			nameTextField.setEditable(true);
			propertyPanel.setReadWrite(true);
		} else if (propPersonValue == 1) {
			nameTextField.setEditable(true);
			if (OrganizationMappedAttributeList.isMappedAttribute(targetPerson,
					0))

				nameTextField.setEditable(false);
		}
		// Remotely managed persons can not be modified here
		else if (propPersonValue == 2) {
			nameTextField.setEditable(false);
			propertyPanel.setReadWrite(false);
		}
	}

	private void insertPersonName() {
		LayoutManager propManager = null;
		propManager = propertyPanel.getLayout();
		if (propManager instanceof PropertyLayout) {
			((PropertyLayout) propManager)
					.moveRowDown(propertyPanel, 1);
			propertyPanel.add("1.1.right.top",
					personNameLabel);
			propertyPanel.add("1.2", nameTextField);
			propertyPanel.doLayout();
			propertyPanel.validate();
		}
	}
};
