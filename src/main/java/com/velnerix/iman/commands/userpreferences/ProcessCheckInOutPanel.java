/*
 * Builds a two-tab preferences panel for check-in and check-out settings, loads the four stored
 * values into its controls and later returns the ones the user changed. The constructor sets the
 * admin flag, then calls setPropertyPanel to create the controls, then readPreferences to fill
 * them. readPreferences also records each key with its stored string in initialPreferences.
 * savePreferences rebuilds a key and value pair from each control and appends to vectorToSave only
 * the pairs that validateSavePreferences accepts when checked against those recorded originals.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Process  CheckInOutPanel
 */
public class ProcessCheckInOutPanel extends AbstractPreferencesPanel
{
	private IMANPreferenceService prefs;
	private JTextField checkOutDir;
	
	/**
	 * Scratch key and value pair reused by both readPreferences and savePreferences; a new
	 * Object[2] is made for every preference so each element added to a vector is a distinct
	 * array.
	 */
	private Object[] node;
	/**
	 * Key and value pairs as first read, kept so savePreferences can compare them with the edited
	 * values.
	 */
	private Vector initialPreferences;

	private JCheckBox removeFileCheckBox;
	private JCheckBox autoCheckOutCheckBox;
	private JCheckBox exportCheckBox;
	private JButton dirButton;
	
	/**
	 * Must be set before setPropertyPanel runs, because that method reads it to decide whether the
	 * second tab is enabled.
	 */
	private boolean sysAdminFlag;
	
	private final static String REMOVE_FILE_ON_CHECKIN = "IMAN_remove_file_on_check_in";
	private final static String CHECKOUT_DIR = "IMAN_check_out_dir";
	private final static String AUTO_CHECKOUT = "IMAN_Auto_Checkout";
	private final static String CHECKOUT_AND_EXPORT = "IMAN_checkout_and_export";

	/**
	 * ProcessCheckInOutPanel constructor
	 *
	 * @param session an IMAN session object
	 */
	public ProcessCheckInOutPanel(IMANSession session)
	{
		super(session);
		
		try
		{
			// Both branches differ only in the flag; layout must come before reading, since
			// readPreferences writes into the check boxes and text field that setPropertyPanel
			// creates.
			if(session.isUserSystemAdmin())
			{
				sysAdminFlag = true;
				setPropertyPanel();
				readPreferences();
			}
			else
			{
				sysAdminFlag = false;
				setPropertyPanel();
				readPreferences();
			}
		}
		catch(Exception e)
		{
			// Reports any exception not handled inside the called methods, such as one raised by
			// the admin check, instead of letting construction fail.
			MessageBox.post(e);
		}
	}
	
	/**
	 * Layout all the fields to property pane and properties panel.
	 */
	protected void setPropertyPanel()
	{
		setLayout(new BorderLayout());

		JTabbedPane tabPanel = new JTabbedPane();
		JPanel owner = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));
		JPanel group = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));
		tabPanel.add( r.getString("CHECKOUT.TAB1.TITLE"), owner);
		tabPanel.add( r.getString("CHECKOUT.TAB2.TITLE"), group);

		add("Center", tabPanel);

		// Only system administrators may edit the second tab
		if(!sysAdminFlag)
			tabPanel.setEnabledAt(1, false);

		
		JLabel checkoutTitle1 = new JLabel(r.getString( "removeFileOnCheckIn.LABEL"));


		removeFileCheckBox = new JCheckBox(r.getString( "removeFileOnCheckIn.ON"));
		
		JLabel checkoutTitle2 = new JLabel(r.getString( "checkOutDir.LABEL"));
		checkOutDir = new JTextField(20);
		
		dirButton = new JButton(r.getImageIcon( "browseButton.ICON"));
		dirButton.setFocusPainted(false);
		dirButton.setMargin(new Insets(0, 0, 0, 0));
		// Fills the directory field from the chooser; a null result leaves the current text
		// unchanged.
		dirButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				DirectoryChooser chooser = new DirectoryChooser();
				chooser.setDialogTitle( r.getString( "checkOutDir.LABEL"));
				chooser.setApproveButtonText( r.getString( "ok"));
				File dir = chooser.showDialog(null, null);
				if(dir != null)
				{
					checkOutDir.setText(dir.getAbsolutePath());
				}
			}
		});

		JPanel panelSubX = new JPanel(new HorizontalLayout());
		panelSubX.add("right.nobind.center.center", dirButton);
		panelSubX.add("unbound.bind.center.center", checkOutDir);
		
		
		JLabel checkoutTitle3 = new JLabel(r.getString( "autoCheckOut.LABEL"));
		autoCheckOutCheckBox = new JCheckBox(r.getString( "autoCheckOut.ON.LABEL"));

		JLabel checkoutTitle4 = new JLabel(r.getString( "checkOutAndExport.LABEL"));
		exportCheckBox = new JCheckBox(r.getString( "checkOutAndExport.ON.LABEL"));

		owner.add("1.1.right.center.preferred.preferred", checkoutTitle1);
		owner.add("1.2.left.top.preferred.preferred", removeFileCheckBox);
		owner.add("2.1.right.top.preferred.preferred", checkoutTitle2);		
		owner.add("2.2.left.top.preferred.preferred", panelSubX);	
		owner.add("3.1.right.center.preferred.preferred", checkoutTitle4);		
		owner.add("3.2.left.top.preferred.preferred", exportCheckBox);
		
		group.add("1.1.right.center.preferred.preferred", checkoutTitle3);
		group.add("1.2.left.top.preferred.preferred", autoCheckOutCheckBox);
		

	}

	/**
	 * Read User's preferences from database, show at the panel
	 */
	public void readPreferences()
	{
		try
		{
			// Created only once, so the vector survives further calls.
			if (initialPreferences == null)
				initialPreferences = new Vector();

			
			prefs = session.getPreferenceService();

			String preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, REMOVE_FILE_ON_CHECKIN);
			// Only the exact string "0" clears the box; any other value, for example "1", leaves
			// it checked.
			if (preference.equals("0") == true)
				removeFileCheckBox.setSelected(false);
			else
				removeFileCheckBox.setSelected(true);
			node = new Object[2];
			node[0] = REMOVE_FILE_ON_CHECKIN;
			node[1] = preference;
			initialPreferences.addElement(node);
			
			// The directory string is shown exactly as stored, with no check that the path exists.
			preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, CHECKOUT_DIR);
			checkOutDir.setText(preference);
			node = new Object[2];
			node[0] = CHECKOUT_DIR;
			node[1] = preference;
			initialPreferences.addElement(node);

			preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, AUTO_CHECKOUT);
			// Unlike the other two flags, this one is checked only for the exact string "ON";
			// "OFF", "on" or anything else clears it.
			if (preference.equals("ON") == true)
				autoCheckOutCheckBox.setSelected(true);
			else
				autoCheckOutCheckBox.setSelected(false);
			node = new Object[2];
			node[0] = AUTO_CHECKOUT;
			node[1] = preference;
			initialPreferences.addElement(node);

			preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, CHECKOUT_AND_EXPORT);
			if (preference.equals("0") == true)
				exportCheckBox.setSelected(false);
			else
				exportCheckBox.setSelected(true);
			node = new Object[2];
			node[0] = CHECKOUT_AND_EXPORT;
			node[1] = preference;
			initialPreferences.addElement(node);
		
		}
		catch (IMANException e)
		{
			// Shown modally so the user sees the failure before the panel appears with whatever
			// controls were already filled.
			MessageBox messageBox = new MessageBox(e);
			messageBox.setModal(true);
			messageBox.setVisible(true);
		}

	}

	/**
	 * Collect the preferences that differ from the initial ones
	 *
	 * @return a vector containing the preferences to save
	 */
	public Vector savePreferences()
	{
		/*
		 *	Remove file ON Check In
		 */
		node = new Object[2];
		// Written back as "1" or "0". For example, if "1" was read and the box is still checked,
		// the pair equals its recorded original.
		if(removeFileCheckBox.isSelected())
		{
			node[0] = REMOVE_FILE_ON_CHECKIN;
			node[1] = "1";
		}
		else
		{	
			node[0] = REMOVE_FILE_ON_CHECKIN;
			node[1] = "0";
		}
		// The pair is appended only when validateSavePreferences returns true for it against the
		// recorded originals.
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);

		/*
		 *	Check Out Dir
		 */
		node = new Object[2];
		node[0] = CHECKOUT_DIR;
		// Taken as typed, so clearing the field produces an empty string value.
		node[1] = checkOutDir.getText();
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);

		/*
		 *	Auto CheckOut
		 */
		node = new Object[2];
		// Written back as "ON" or "OFF", matching the only value that readPreferences treats as
		// checked.
		if(autoCheckOutCheckBox.isSelected())
		{
			node[0] = AUTO_CHECKOUT;
			node[1] = "ON";
		}
		else
		{	
			node[0] = AUTO_CHECKOUT;
			node[1] = "OFF";
		}
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
		/*
		 *	CheckOut and Export
		 */
		node = new Object[2];
		if(exportCheckBox.isSelected())
		{
			node[0] = CHECKOUT_AND_EXPORT;
			node[1] = "1";
		}
		else
		{	
			node[0] = CHECKOUT_AND_EXPORT;
			node[1] = "0";
		}
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);

		// Additions accumulate in the inherited vectorToSave; this method never clears it.
		return vectorToSave;
	}
}
