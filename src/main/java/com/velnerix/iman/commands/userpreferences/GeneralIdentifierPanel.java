/*
 * Shows two text fields for the identifier length and identifier context preferences. The
 * constructor runs setPropertyPanel before readPreferences, which loads each value from the
 * preference service into its field and records the key with that value in the inherited
 * initialPreferences vector. savePreferences pairs each key with the field's current text and
 * appends the pair to vectorToSave when validateSavePreferences, given the initial pairs, returns
 * true.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.iTextField;

import java.util.Vector;

import javax.swing.JLabel;

public class GeneralIdentifierPanel extends AbstractPreferencesPanel
{
	// Private Preference Service
	private IMANPreferenceService prefs;

	// Preferences
	private static final String IDENTIFIER_LENGTH_PREF = "IdentifierLengthPref";
	private static final String IDENTIFIER_CONTEXT_PREF = "IdentifierContextPref";

	// Components
	private iTextField lengthTextField;
	private iTextField contextTextField;

	/**
	 *  Constructor for the Property pane
	 *
	 * @param  session  IMANSession for the session to use for this panel
	 */
	public GeneralIdentifierPanel(IMANSession session)
	{
		super(session);

		// readPreferences writes into the text fields, so they must be created here first.
		setPropertyPanel();
		readPreferences();
	}

	protected void setPropertyPanel()
	{
		this.setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

		String encoding = IMANSession.getServerEncodingName(session);
		JLabel lengthLabel = new JLabel(r.getString("identifierLength.LABEL"));
		// The length document receives the digit string "0123456789" and the context document does
		// not; both get the server encoding name from the session.
		FilterDocument lengthDocument = new FilterDocument("0123456789", 2, encoding);
		lengthTextField = new iTextField(lengthDocument, "", 3, 2, false, null);

		JLabel contextLabel = new JLabel(r.getString("identifierContext.LABEL"));
		FilterDocument contextDocument = new FilterDocument(1, encoding);
		contextTextField = new iTextField(contextDocument, "", 2, 1, false, null);

		add("1.1.right.top.preferred.preferred", lengthLabel);
		add("1.2.left.top.preferred.preferred", lengthTextField);
		add("2.1.right.top.preferred.preferred", contextLabel);
		add("2.2.left.top.preferred.preferred", contextTextField);
	}

	public void readPreferences()
	{
		try
		{
			// initialPreferences is created only if absent, and each read appends two more pairs
			// to it.
			if (initialPreferences == null)
			{
				initialPreferences = new Vector();
			}
			prefs = session.getPreferenceService();
			String prefValue;

			// Identifier length Preference
			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, IDENTIFIER_LENGTH_PREF);
			lengthTextField.setText(prefValue);

			Object[] node = new Object[2];
			node[0] = IDENTIFIER_LENGTH_PREF;
			node[1] = prefValue;
			initialPreferences.addElement(node);

			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, IDENTIFIER_CONTEXT_PREF);
			contextTextField.setText(prefValue);

			node = new Object[2];
			node[0] = IDENTIFIER_CONTEXT_PREF;
			node[1] = prefValue;
			initialPreferences.addElement(node);
		}
		catch (IMANException ex)
		{
			// A failure skips the remaining read and is reported through MessageBox.post.
			MessageBox.post(ex);
		}
	}

	public Vector savePreferences()
	{
		// Identifier length Preference
		Object[] node = new Object[2];
		node[0] = IDENTIFIER_LENGTH_PREF;
		// Field text is stored as typed, so an empty field gives an empty string value.
		node[1] = lengthTextField.getText();

		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);

		node = new Object[2];
		node[0] = IDENTIFIER_CONTEXT_PREF;
		node[1] = contextTextField.getText();

		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);
		// Returns the inherited vectorToSave, including any pairs already in it.
		return vectorToSave;
	}
}
