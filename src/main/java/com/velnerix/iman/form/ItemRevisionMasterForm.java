package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * ItemRevisionMasterForm is a generic default form for an item revision.
 */
public class ItemRevisionMasterForm extends AbstractIMANForm {
    private JTextField projectID;

    private JTextField revisionID;

    private JTextField unitNumber;

    private JTextArea comments;

    private JTextField userData1;

    private JTextField userData2;

    private JTextField userData3;

    // All form properties for the form object
    private IMANFormProperty[]	formProperties = null;

	// Maps each loaded form property to the text component
	// that displays and edits its value
	private Hashtable	indices = new Hashtable();

    // Constructors and methods
    // ============================================

    /**
     * Constructs a ItemRevisionMasterForm without a form component.
     * The user interface is not initialized by this constructor.
     */
    public ItemRevisionMasterForm() throws Exception {}


    /**
     * Constructs a ItemRevisionMasterForm with the specified IMANComponentForm.
     * 
     * @param form
     *            the form component
     */
    public ItemRevisionMasterForm(IMANComponentForm form) throws Exception {
        // The no-argument constructor leaves every field null. This one builds the UI first
        // because loadForm dereferences the fields.
        super(form);
        initializeUI();
        loadForm();
    }


    /**
     * An implementation of the method that can take data in the form component
     * and load it into the form.
     */
    public void loadForm() throws IMANException {
        try {

			formProperties = getFormComponent().getAllFormProperties();

			IMANSession session = getFormComponent().getIMANSession();
			int length = formProperties == null ? 0 : formProperties.length;

			for (int ii = 0; ii < length; ii++) {
				String name = formProperties[ii].getPropertyName();
				int 	maxLength = formProperties[ii].getDescriptor().getMaxStringLength();

				// Only properties matched by name here go into indices. Any other property of the
				// form is never written back by saveForm.
				if (name.equals("project_id")) {

					// setDocument replaces the field's document, so it must come before setText or
					// the loaded value would be lost. The filter carries the property's maximum
					// string length and the server encoding.
					projectID.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));
					
					projectID.setText(formProperties[ii].getStringValue());
					indices.put(formProperties[ii], projectID);
				}
                else if (name.equals("previous_version_id")) {
                    // previous_version_id fills the revision field, just as previous_item_id fills
                    // the item field in ItemMasterForm.
                    revisionID.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));

                    revisionID.setText(formProperties[ii].getStringValue());
                    indices.put(formProperties[ii], revisionID);
                }
                else if (name.equals("serial_number")) {
                    unitNumber.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));

                    unitNumber.setText(formProperties[ii].getStringValue());
                    indices.put(formProperties[ii], unitNumber);
                }
                else if (name.equals("item_comment")) {
                    comments.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));

                    comments.setText(formProperties[ii].getStringValue());
                    indices.put(formProperties[ii], comments);
                }
                else if (name.equals("user_data_1")) {
                    userData1.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));

                    userData1.setText(formProperties[ii].getStringValue());
                    indices.put(formProperties[ii], userData1);
                }
                else if (name.equals("user_data_2")) {
                    userData2.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));

                    userData2.setText(formProperties[ii].getStringValue());
                    indices.put(formProperties[ii], userData2);
                }
                else if (name.equals("user_data_3")) {
                    userData3.setDocument(new FilterDocument(maxLength,
							IMANSession
									.getServerEncodingName(session)));

                    userData3.setText(formProperties[ii].getStringValue());
                    indices.put(formProperties[ii], userData3);
                }
			}
		}
		catch (IMANException e) {
		    // Pass on the exception and stop loading
			throw e;
		}

		// Report a missing property list
		if (formProperties == null) {
			Registry r = Registry.getRegistry(this);

			throw new IMANException(r.getString("failedLoadingFormProperties"));
		}
	}


	/**
	* An implementation of the method that can take data in the form
	* and save it to the form component.
	*/
	public void saveForm() {
		Enumeration	keys;
		Enumeration values;

		// Keys and values are paired by stepping both enumerations together. This relies on both
		// visiting the unchanged table in the same order.
		keys = indices.keys();
		values = indices.elements();

		// Sized from the map, so an empty map sends an empty array.
		IMANFormProperty[] 	properties = new IMANFormProperty[indices.size()];
		int ii = 0;

		while (keys.hasMoreElements()) {
			IMANFormProperty 	prop = (IMANFormProperty) keys.nextElement();
		    JTextComponent	comp = (JTextComponent) values.nextElement();

			setStringToPropertyValue(prop, comp.getText());

			properties[ii] = prop;
			ii++;
		}

		// Now save all the properties at once
		try {
			// Written as one batch. A failure is shown to the user and not rethrown, so callers
			// see no error.
			getFormComponent().setIMANProperties(properties);
		}
		catch (Exception e) {
			e.printStackTrace();

			MessageBox.post(e);
		}
	}


	/**
	 * Fills the empty fields with the values handed in for their properties (on Revise and Save
	 * as, the base revision's), as the automatic form does; saveForm then writes them.
	 */
	public void setValues(String[] keywords, Object[] values)
	{
		Enumeration	keys = indices.keys();

		while (keys.hasMoreElements()) {
			IMANFormProperty	prop = (IMANFormProperty) keys.nextElement();
			JTextComponent	comp = (JTextComponent) indices.get(prop);

			for (int ii = 0; ii < keywords.length; ii++) {
				if (prop.getPropertyName().equals(keywords[ii]) && values[ii] instanceof String
						&& comp.getText().length() == 0)
					comp.setText((String) values[ii]);
			}
		}
	}


	/**
	 * Throws an exception if the form component is not a storage
	 * class of ItemVersionMaster.
	 */
	public void checkForm() throws Exception {
		// Rejects a form component whose storage class is not ItemVersionMaster; the exception
		// propagates to the caller.
		checkFormStorageClass("ItemVersionMaster");
	}


    private void initializeUI() {
        // Each row pairs a label at constraint ".1" with its editor at ".2" of the same row
        // number.
        setLayout(new PropertyLayout());

        Registry r = Registry.getRegistry(this);

        projectID = new JTextField(20);
        revisionID = new JTextField(10);
        unitNumber = new JTextField(10);
        comments = new JTextArea(3, 40);
        comments.setLineWrap(true);
        comments.setWrapStyleWord(true);

        // JScrollPane used for scrolling of objects that
        // can be scrolled down (such as comments)
        JScrollPane cScroll = new JScrollPane(comments);

        userData1 = new JTextField(20);
        userData2 = new JTextField(20);
        userData3 = new JTextField(20);


        // Label texts come from registry keys named after the fields.
        add("1.1.right.top", new JLabel(r.getString("projectID")));
        add("1.2", projectID);
        add("2.1.right.top", new JLabel(r.getString("revisionID")));
        add("2.2", revisionID);
        add("3.1.right.top", new JLabel(r.getString("unitNumber")));
        add("3.2", unitNumber);
        add("4.1.right.top", new JLabel(r.getString("comments")));
        // The scroll pane wrapping comments is added in place of the text area itself.
        add("4.2", cScroll);
        add("5.1.right.top", new JLabel(r.getString("userData1")));
        add("5.2", userData1);
        add("6.1.right.top", new JLabel(r.getString("userData2")));
        add("6.2", userData2);
        add("7.1.right.top", new JLabel(r.getString("userData3")));
        add("7.2", userData3);
    }
}
