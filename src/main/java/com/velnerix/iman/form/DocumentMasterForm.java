package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * The DocumentMasterForm is a basic form that can be used to set the document
 * properties of a Document. It has the following default properties: title,
 * author, and subject.
 */
public class DocumentMasterForm extends AbstractIMANForm
{
	// document properties that will be available at the client
	private iTextField title;
	private iTextField author;
	private iTextArea subject;

	private IMANProperty[] formProperties = null;
	private java.util.Hashtable indices;
	private boolean[] requiredArray;
	private boolean[] enabledArray;
	private ArrayList requiredFields;

	/**
	 * Constructs a derivative instance with default properties.
	 * 
	 * @exception java.lang.Exception
	 */
	public DocumentMasterForm()
			throws java.lang.Exception
	{
		// No UI is built, so this instance cannot load or save.
		indices = new java.util.Hashtable();
	}

	/**
	 * Constructs a DocumentMasterForm using the document attached to a form
	 * component passed in from the interface. Also calls the loadForm() method
	 * to bring in the document properties.
	 * 
	 * @param comp IMANComponentForm. The form component that was passed in from
	 *            the interface.
	 */
	public DocumentMasterForm(IMANComponentForm comp)
			throws java.lang.Exception
	{
		this(comp, null, null);
	}

	/**
	 * requiredArray and enabledArray are indexed like the properties returned by
	 * getFormIMANProperties. Either array is ignored unless its length equals that property count.
	 */
	public DocumentMasterForm(IMANComponentForm comp,
			boolean[] requiredArray,
			boolean[] enabledArray) throws java.lang.Exception
	{
		super(comp);

		this.requiredArray = requiredArray;
		this.enabledArray = enabledArray;

		indices = new java.util.Hashtable();
		initializeUI();
		loadForm();
	}

	public void loadForm()
			throws IMANException
	{
		try
		{
			formProperties = getFormComponent().getFormIMANProperties();
			IMANSession session = getFormComponent().getIMANSession();

			int length = (formProperties == null) ? 0 : formProperties.length;

			boolean isRequiredSpecified = false;
			if ((requiredArray != null) && (requiredArray.length == length))
			{
				isRequiredSpecified = true;
				// requiredFields stays null when no required flags apply, which isFormSavable
				// treats as nothing required.
				requiredFields = new ArrayList();
			}

			boolean isEnabledSpecified = false;
			if ((enabledArray != null) && (enabledArray.length == length))
			{
				isEnabledSpecified = true;
			}

			for (int i = 0; i < length; i++)
			{
				String pname = formProperties[i].getPropertyName();

				int maxlength = formProperties[i].getDescriptor()
						.getMaxStringLength();

				if (pname.equals("Title"))
				{
					// Replaces the document created in initializeUI with one built from the
					// property's maximum string length and the server encoding name. setText comes
					// after, so the loaded value goes into the new document.
					title.setDocument(
							new FilterDocument(maxlength, IMANSession
									.getServerEncodingName(session)));
					title.setText(formProperties[i].getStringValue());

					indices.put(formProperties[i], title);
					if (isRequiredSpecified && requiredArray[i])
					{
						title.setRequired(true);
						requiredFields.add(title);
					}

					if (isEnabledSpecified && !enabledArray[i])
					{
						title.setEnabled(false);
					}
				}
				else if (pname.equals("Author"))
				{
					author.setDocument(
							new FilterDocument(maxlength, IMANSession
									.getServerEncodingName(session)));
					author.setText(formProperties[i].getStringValue());

					indices.put(formProperties[i], author);

					if (isRequiredSpecified && requiredArray[i])
					{
						author.setRequired(true);
						requiredFields.add(author);
					}

					if (isEnabledSpecified && !enabledArray[i])
					{
						author.setEnabled(false);
					}
				}
				else if (pname.equals("Subject"))
				{
					subject.setDocument(
							new FilterDocument(maxlength, IMANSession
									.getServerEncodingName(session)));
					subject.setText(formProperties[i].getStringValue());

					indices.put(formProperties[i], subject);

					if (isRequiredSpecified && requiredArray[i])
					{
						subject.setRequired(true);
						requiredFields.add(subject);
					}

					if (isEnabledSpecified && !enabledArray[i])
					{
						subject.setEnabled(false);
					}
				}
			}
		}
		catch (IMANException e)
		{
			throw e;
		}

		if (formProperties == null)
		{
			// failed loading form properties! Fail - throw an exception
			Registry registry = Registry.getRegistry(this);
			throw new IMANException(
					registry.getString("failedLoadingFormProperties"));
		}
	}

	public void saveForm()
	{
		// Walks keys() and elements() in step, relying on both visiting entries in the same order.
		Enumeration pnames = indices.keys();
		Enumeration components = indices.elements();
		IMANProperty props[] = new IMANProperty[indices.size()];
		int index = 0;

		while (pnames.hasMoreElements())
		{
			IMANProperty prop = (IMANProperty) pnames.nextElement();
			JTextComponent txtComp = (JTextComponent) components.nextElement();

			// Every mapped property is overwritten with its field's current text, even when
			// unchanged.
			setStringToPropertyValue(prop, txtComp.getText());

			props[index] = prop;
			index++;
		}

		try
		{
			// One call writes all properties; a failure is printed and shown but not reported to
			// the caller.
			getFormComponent().setIMANProperties(props);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Checks the form storage class against IMSProfile.
	 * 
	 * @throws Exception if the storage class check fails
	 */
	public void checkForm() throws Exception
	{
		checkFormStorageClass("IMSProfile");
	}

	/**
	 * Check the validity of all required form fields.
	 * 
	 * @return true, if all required form fields are correctly set, otherwise
	 *         false.
	 */
	public boolean isFormSavable()
	{
		// if requiredFields is NULL or empty then it is assumed that there
		// are no required fields and therefore the form is valid.
		if (requiredFields != null && !requiredFields.isEmpty())
		{
			// Only an empty string fails; text made of blanks passes.
			int len = requiredFields.size();
			for (int i = 0; i < len; i++)
			{
				String text = ((JTextComponent) requiredFields.get(i))
						.getText();

				if ((text == null) || (text.length() == 0))
					return false;
			}
		}
		return true;
	}

	/**
	 * Initializes and arranges the UI
	 */
	private void initializeUI()
	{
		setLayout(new PropertyLayout());

		Registry registry = Registry.getRegistry(this);

		// Initialize UI objects for each of the properties
		title = new iTextField(30);
		author = new iTextField(30);
		subject = new iTextArea(3, 40);
		subject.setLineWrap(true);
		subject.setWrapStyleWord(true);

		// Create a JScrollPane to hold the subject text area
		JScrollPane spane = new JScrollPane(subject);

		// Arrange each of the properties i.e. JLabel and input component
		add("1.1.right.top", new JLabel(registry.getString("title")));
		add("1.2", title);

		add("2.1.right.top", new JLabel(registry.getString("author")));
		add("2.2", author);

		add("3.1.right.top", new JLabel(registry.getString("subject")));
		add("3.2", spane);
	}
}
