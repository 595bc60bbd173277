/*
 * Shows two text fields for the alias separator and alias length preferences, loaded from the
 * preference service and handed back as key-value pairs for saving. The constructor builds the
 * fields with setPropertyPanel before readPreferences fills them and records each key with its
 * loaded string in the inherited initialPreferences vector. savePreferences pairs each key with
 * the field's current text and appends the pair to vectorToSave when validateSavePreferences
 * returns true.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class GeneralAliasPanel extends AbstractPreferencesPanel
{
	// Private Preference Service
	private IMANPreferenceService prefs;

	// Preferences
	private static final String ALIAS_SEPARATOR_PREF = "AliasSeparatorPref";
	private static final String ALIAS_LENGTH_PREF = "AliasLengthPref";

	// Components
	private JTextField separator;
	private JTextField aliasLength;

	/**
	 *  Constructor for the Property pane
	 *
	 * @param  session  IMANSession for the session to use for this panel
	 */
	public GeneralAliasPanel(IMANSession session)
	{
		super(session);

		// The fields must be built first because readPreferences writes into them.
		setPropertyPanel();
		readPreferences();
	}

	protected void setPropertyPanel()
	{
		this.setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

		JLabel label = new JLabel(r.getString("aliasSeparator.LABEL"));
		// Both filter documents are built with the server's encoding name obtained from the
		// session; the length field's document also receives the digit string "0123456789".
		String encoding = IMANSession.getServerEncodingName(session);
		FilterDocument ad1 = new FilterDocument(1, encoding);
		// The last JTextField constructor argument is the column count, so the separator field is
		// one column wide and the length field two.
		separator = new JTextField(ad1, "", 1);

		JLabel lengthLabel = new JLabel(r.getString("aliasLength.LABEL"));

		FilterDocument ad2 = new FilterDocument("0123456789", 2, encoding);
		aliasLength = new JTextField(ad2, "", 2);

		add("1.1.right.top.preferred.preferred", label);
		add("1.2.left.top.preferred.preferred", separator);
		add("2.1.right.top.preferred.preferred", lengthLabel);
		add("2.2.left.top.preferred.preferred", aliasLength);
	}

	/***********************************************************************
	 *
	 * Method: readPreferences
	 *
	 * Description: Populates the components with data from the preferences.
	 *
	 ***********************************************************************
	 */
	public void readPreferences()
	{
		try
		{
			if (initialPreferences == null)
			{
				initialPreferences = new Vector();
			}
			prefs = session.getPreferenceService();
			String prefValue;

			// Alias separator Preference
			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, ALIAS_SEPARATOR_PREF);
			// The stored string is shown unchanged and also placed in the initial pair, so that
			// pair holds exactly what was loaded.
			separator.setText(prefValue);

			Object[] node = new Object[2];
			node[0] = ALIAS_SEPARATOR_PREF;
			node[1] = prefValue;
			initialPreferences.addElement(node);

			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, ALIAS_LENGTH_PREF);
			aliasLength.setText(prefValue);

			node = new Object[2];
			node[0] = ALIAS_LENGTH_PREF;
			node[1] = prefValue;
			initialPreferences.addElement(node);
		}
		catch (IMANException ex)
		{
			// Handle the error
			MessageBox mb = new MessageBox(ex);
			// On a preference-service failure the remaining read is skipped and the exception is
			// shown in a modal dialog.
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

	/***********************************************************************
	 *
	 * Method: savePreferences
	 *
	 * Description: Saves the preferences in the panel.
	 *
	 * @return Vector which holds the changed preferences
	 *
	 ***********************************************************************
	 */
	public Vector savePreferences()
	{
		// Alias separator Preference
		Object[] node = new Object[2];
		node[0] = ALIAS_SEPARATOR_PREF;
		// Text is taken as typed, so a cleared field yields an empty string as the value.
		node[1] = separator.getText();

		if (validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		node = new Object[2];
		node[0] = ALIAS_LENGTH_PREF;
		node[1] = aliasLength.getText();

		if (validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}
		return vectorToSave;
	}
}
