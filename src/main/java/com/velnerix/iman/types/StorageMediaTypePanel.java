/*
 * Edits storage media records: name, media type, logical device and description, each with its own
 * field. loadData refreshes the component and copies four properties into the fields. createType
 * and saveType read the same fields back through the private getters, so the text shown is what
 * gets stored. validateFields turns off editing of the extra fields in read-only mode, and
 * areRequiredFieldsSet adds the rule that a device must be entered.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentStorageMedia;
import com.velnerix.iman.kernel.IMANComponentStorageMediaType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Types of Storage Media handled.
 * <li>Disk (default)
 * <li>Tape
 * <li>Content Storage
 */
public class StorageMediaTypePanel extends AbstractTypePanel
{
	
	/**
	 * Its items are the label texts added in the constructor, and getType sends the selected label
	 * itself as the media type.
	 */
	private JComboBox  typeComboBox;
	private JTextField deviceTextField;
	private JTextArea  descriptionTextArea;
	
	public StorageMediaTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);
		JPanel panel = createPanel ("StorageMedia.ICON", null);

		String encodingCode = IMANSession.getServerEncodingName(getSession());
		primaryTextField   = createTextField (encodingCode, 20, 32, true, true);
		typeComboBox       = createComboBox (true);
		deviceTextField    = createTextField (encodingCode, 20, 32, true, false);
		descriptionTextArea= createTextArea (encodingCode, 3, 30, 240, false);
		JScrollPane descPanel  = new JScrollPane (descriptionTextArea);
		
		panel.add ("1.1.right.center", new JLabel (r.getString ("mediaName")));
		panel.add ("1.2.left.center",  primaryTextField);
		panel.add ("2.1.right.center", new JLabel (r.getString ("mediaType")));
		panel.add ("2.2.left.center",  typeComboBox);
		panel.add ("3.1.right.center", new JLabel (r.getString ("mediaDevice")));
		panel.add ("3.2.left.center",  deviceTextField);
		panel.add ("4.1.right.top",   new JLabel (r.getString ("mediaDescription")));
		panel.add ("4.2.left.center",  descPanel);
		
		// The text of each item is what getType later returns and stores as the media type.
		typeComboBox.addItem (r.getString ("mediaType.DISK", "Disk"));
		typeComboBox.addItem (r.getString ("mediaType.TAPE", "Tape"));
		typeComboBox.addItem (r.getString ("mediaType.CONTENTSTORAGE", "ContentStorage"));
		
		// Called only after all fields exist, because the override below enables each of them.
		validateFields ();
	}
	
	
	private String getDevice ()
	{
		return deviceTextField.getText();
	}
	
	private String getType ()
	{
		// A freshly built combo box has the first added item, the Disk entry, selected, because
		// its model selects the first element added.
		return typeComboBox.getSelectedItem().toString ();
	}
	
	private String getDescription ()
	{
		return descriptionTextArea.getText();
	}
	
	/**
	 * Enable the editable fields if the appPanel is not read only.
	 */
	protected boolean validateFields ()
	{
		boolean readOnly = appPanel.getReadOnlyFlag();
		typeComboBox.setEnabled (!readOnly);
		deviceTextField.setEnabled (!readOnly);
		descriptionTextArea.setEnabled (!readOnly);
		
		return super.validateFields ();
	}
	
	/**
	 * Add a check that there is a device specified.
	 */
	protected boolean areRequiredFieldsSet ()
	{
		// A device is required on top of the base checks; an empty device string fails here even
		// when the base checks pass.
		return super.areRequiredFieldsSet() &&
		(deviceTextField.getText().length() > 0);
	}
	
	/**
	 * Fill in the panel with data from component.
	 */
	protected void loadData (IMANComponent component)
	throws IMANException
	{
		component.refresh();
		
		String mediaName = component.getProperty ("media_name");
		primaryTextField.setText (mediaName);
		
		String mediaType = component.getProperty ("type");
		typeComboBox.setSelectedItem (mediaType);
		
		String deviceName = component.getProperty ("logical_device");
		deviceTextField.setText (deviceName);
		
		String desc = component.getProperty ("description");
		descriptionTextArea.setText (desc);
		
		validateFields ();
	}
	
	
	protected IMANComponent createType () throws IMANException
	{
		IMANComponentStorageMediaType type = (IMANComponentStorageMediaType)getSession().getTypeComponent ("StorageMedia");
		return type.create (getName(), getDevice(), getType(), getDescription());
	}
	
	
	/**
	 * Saves name, device, media type and description of the storage media.
	 */
	protected void saveType (IMANComponent component)
	throws IMANException
	{
		// Components of any other kind are ignored.
		if (component instanceof IMANComponentStorageMedia)
		{
			IMANComponentStorageMedia type = (IMANComponentStorageMedia)component;
			try
			{
				// The component stays locked for the four setters and the save, and it is unlocked
				// again on a failure before the exception is passed on.
				type.lock();
				type.setName (getName());
				type.setLogicalDevice (getDevice());
				type.setMediaType (getType());
				type.setDescription (getDescription());
				type.save();
				type.unlock();
			}
			catch (IMANException e)
			{
				type.unlock();
				throw e;
			}
		}
	}
	
	
	/**
	 * Deletes the storage media.
	 */
	protected void deleteType (IMANComponent component)
	throws IMANException
	{
		// Deletion removes the component directly, with no type check.
		component.delete();
	}
	
	
}
