/*
 * Presents four pairs of radio buttons, one pair for each of four relation preferences, where each
 * pair chooses whether the primary is stored as "Item" or "ItemRevision". The constructor builds
 * the components with setPropertyPanel and then calls readPreferences. That method selects a
 * button in each pair from the stored value and records each key with its loaded value in the
 * inherited initialPreferences vector. savePreferences later turns each group's selection back
 * into "Item", "ItemRevision" or an empty string. It appends each key-value pair to the inherited
 * vectorToSave whenever validateSavePreferences, given the recorded initial pairs, returns true.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class GRMPanel extends AbstractPreferencesPanel
{
	// Private Preference Service
	private IMANPreferenceService prefs;

	// Preferences
	private static final String REQUIREMENT_RELATION_PRIMARY = "IMAN_requirement_relation_primary";
	private static final String MANIFESTATION_RELATION_PRIMARY = "IMAN_manifestation_relation_primary";
	private static final String REFERENCE_RELATION_PRIMARY = "IMAN_reference_relation_primary";
	private static final String MASTER_FORM_RELATION_PRIMARY = "IMAN_master_form_relation_primary";

	// Components
	private JRadioButton requirementItemButton;
	private JRadioButton requirementItemRevisionButton;
	private JRadioButton manifestationItemButton;
	private JRadioButton manifestationItemRevisionButton;
	private JRadioButton referenceItemButton;
	private JRadioButton referenceItemRevisionButton;
	private JRadioButton masterItemButton;
	private JRadioButton masterItemRevisionButton;
	/**
	 * Each ButtonGroup holds one Item/ItemRevision pair, so at most one button per relation is
	 * selected. group serves requirement, group1 manifestation, group2 reference and group3 master
	 * form, and savePreferences reads the choices back only through these groups.
	 */
	private ButtonGroup group;
	private ButtonGroup group1;
	private ButtonGroup group2;
	private ButtonGroup group3;

	/**
	 * Two-element pair of preference key and value. Both readPreferences and savePreferences
	 * assign a new array before filling each pair, because the vectors keep references to the
	 * arrays and refilling one already added would change that earlier entry too.
	 */
	private Object[] node;

	/**
	 *  Constructor for the Property pane
	 *
	 * @param  session  IMANSession for the session to use for this panel
	 */
	public GRMPanel(IMANSession session)
	{
		super(session);

		// The components must exist before readPreferences runs, since it selects buttons created
		// here; swapping these two calls would leave the button fields null when they are used.
		setPropertyPanel();
		readPreferences();
	}

	/**
	 * Builds one panel with an etched, titled border for each relation and stacks its two buttons
	 * with VerticalLayout. It then stacks the four panels in a padded VerticalLayout placed in the
	 * centre of this BorderLayout panel.
	 */
	protected void setPropertyPanel()
	{
		this.setLayout(new BorderLayout());

		// Requirement Radio Buttons
		requirementItemButton = new JRadioButton(r.getString("requirementRelationPrimary.Item"));
		// The action command is set to the same resource string as the label. savePreferences
		// matches the selected button's action command against these resource strings, so both
		// places must use the same resource key.
		requirementItemButton.setActionCommand(r.getString("requirementRelationPrimary.Item"));
		requirementItemRevisionButton = new JRadioButton(r.getString("requirementRelationPrimary.ItemRevision"));
		requirementItemRevisionButton.setActionCommand(r.getString("requirementRelationPrimary.ItemRevision"));

		group = new ButtonGroup();
		group.add(requirementItemButton);
		group.add(requirementItemRevisionButton);

		JPanel requirementPanel = new JPanel(new VerticalLayout());
		requirementPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("requirementRelationPrimary.LABEL")));
		requirementPanel.add("top.nobind.left.top", requirementItemButton);
		requirementPanel.add("top.nobind.left.top", requirementItemRevisionButton);

		// Manifestation Radio Buttons
		manifestationItemButton = new JRadioButton(r.getString("manifestationRelationPrimary.Item"));
		manifestationItemButton.setActionCommand(r.getString("manifestationRelationPrimary.Item"));
		manifestationItemRevisionButton = new JRadioButton(r.getString("manifestationRelationPrimary.ItemRevision"));
		manifestationItemRevisionButton.setActionCommand(r.getString("manifestationRelationPrimary.ItemRevision"));

		group1 = new ButtonGroup();
		group1.add(manifestationItemButton);
		group1.add(manifestationItemRevisionButton);

		JPanel manifestationPanel = new JPanel(new VerticalLayout());
		manifestationPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("manifestationRelationPrimary.LABEL")));
		manifestationPanel.add("top.nobind.left.top", manifestationItemButton);
		manifestationPanel.add("top.nobind.left.top", manifestationItemRevisionButton);

		// Reference Radio Buttons
		referenceItemButton = new JRadioButton(r.getString("referenceRelationPrimary.Item"));
		referenceItemButton.setActionCommand(r.getString("referenceRelationPrimary.Item"));
		referenceItemRevisionButton = new JRadioButton(r.getString("referenceRelationPrimary.ItemRevision"));
		referenceItemRevisionButton.setActionCommand(r.getString("referenceRelationPrimary.ItemRevision"));

		group2 = new ButtonGroup();
		group2.add(referenceItemButton);
		group2.add(referenceItemRevisionButton);

		JPanel referencePanel = new JPanel(new VerticalLayout());
		referencePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("referenceRelationPrimary.LABEL")));
		referencePanel.add("top.nobind.left.top", referenceItemButton);
		referencePanel.add("top.nobind.left.top", referenceItemRevisionButton);

		// Master Radio Buttons
		masterItemButton = new JRadioButton(r.getString("masterFormRelationPrimary.Item"));
		masterItemButton.setActionCommand(r.getString("masterFormRelationPrimary.Item"));
		masterItemRevisionButton = new JRadioButton(r.getString("masterFormRelationPrimary.ItemRevision"));
		masterItemRevisionButton.setActionCommand(r.getString("masterFormRelationPrimary.ItemRevision"));

		group3 = new ButtonGroup();
		group3.add(masterItemButton);
		group3.add(masterItemRevisionButton);

		JPanel masterPanel = new JPanel(new VerticalLayout());
		masterPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("masterFormRelationPrimary.LABEL")));
		masterPanel.add("top.nobind.left.top", masterItemButton);
		masterPanel.add("top.nobind.left.top", masterItemRevisionButton);

		// Create sub panel which contains all four of the above panels
		JPanel relationsPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		relationsPanel.add("top.bind.left.top", requirementPanel);
		relationsPanel.add("top.bind.left.top", manifestationPanel);
		relationsPanel.add("top.bind.left.top", referencePanel);
		relationsPanel.add("top.bind.left.top", masterPanel);

		// Add all of the panels to the main panel
		this.add("Center", relationsPanel);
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
			// initialPreferences is created only if absent; each call appends four more pairs to
			// it rather than replacing earlier ones.
			if (initialPreferences == null)
			{
				initialPreferences = new Vector();
			}
			prefs = session.getPreferenceService();
			String prefValue;

			// requirementPrimary Preference
			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, REQUIREMENT_RELATION_PRIMARY);
			// Only the exact string "Item" selects the Item button. Any other stored value, such
			// as "ItemRevision" or an empty string, selects the ItemRevision button, so after a
			// successful read each pair has one selection.
			if (prefValue.equals("Item"))
			{
				requirementItemButton.setSelected(true);
			}
			else
				requirementItemRevisionButton.setSelected(true);

			// The value recorded is the raw stored string, not the button chosen. For example, a
			// stored empty string is kept as "" here even though the ItemRevision button shows as
			// selected.
			node = new Object[2];
			node[0] = REQUIREMENT_RELATION_PRIMARY;
			node[1] = prefValue;
			initialPreferences.addElement(node);

			// manifestationPrimary Preference
			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, MANIFESTATION_RELATION_PRIMARY);
			if (prefValue.equals("Item"))
			{
				manifestationItemButton.setSelected(true);
			}
			else
				manifestationItemRevisionButton.setSelected(true);

			node = new Object[2];
			node[0] = MANIFESTATION_RELATION_PRIMARY;
			node[1] = prefValue;
			initialPreferences.addElement(node);

			// referencePrimary Preference
			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, REFERENCE_RELATION_PRIMARY);
			if (prefValue.equals("Item"))
			{
				referenceItemButton.setSelected(true);
			}
			else
				referenceItemRevisionButton.setSelected(true);

			node = new Object[2];
			node[0] = REFERENCE_RELATION_PRIMARY;
			node[1] = prefValue;
			initialPreferences.addElement(node);

			// masterPrimary Preference
			prefValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, MASTER_FORM_RELATION_PRIMARY);
			if (prefValue.equals("Item"))
			{
				masterItemButton.setSelected(true);
			}
			else
				masterItemRevisionButton.setSelected(true);
			node = new Object[2];
			node[0] = MASTER_FORM_RELATION_PRIMARY;
			node[1] = prefValue;
			initialPreferences.addElement(node);

		}
		catch (IMANException ex)
		{
			// Handle the error
			MessageBox mb = new MessageBox(ex);
			// A failure from the preference service skips the remaining reads, leaves buttons and
			// pairs already set as they are, and shows the exception in a modal dialog.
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
		// requirementPrimary Preference
		node = new Object[2];
		// A null selection means neither button in the pair is selected, and that case is saved as
		// an empty string.
		if (group.getSelection() == null)
		{
			node[0] = REQUIREMENT_RELATION_PRIMARY;
			node[1] = "";
		}
		else
		{
			// The localized action command is mapped back to the fixed literals "Item" or
			// "ItemRevision", so the saved value does not depend on the resource text. For
			// example, a selected revision button fails this first test and matches the second,
			// giving "ItemRevision".
			if (group.getSelection().getActionCommand().equals(r.getString("requirementRelationPrimary.Item")))
			{
				node[0] = REQUIREMENT_RELATION_PRIMARY;
				node[1] = "Item";
			}
			else if (group.getSelection().getActionCommand().equals(r.getString("requirementRelationPrimary.ItemRevision")))
			{
				node[0] = REQUIREMENT_RELATION_PRIMARY;
				node[1] = "ItemRevision";
			}
		}

		// The pair is appended to the inherited vectorToSave only when validateSavePreferences,
		// given the initial pairs recorded by readPreferences, returns true.
		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);

		// manifestationPrimary Preference
		node = new Object[2];
		if (group1.getSelection() == null)
		{
			node[0] = MANIFESTATION_RELATION_PRIMARY;
			node[1] = "";
		}
		else
		{
			if (group1.getSelection().getActionCommand().equals(r.getString("manifestationRelationPrimary.Item")))
			{
				node[0] = MANIFESTATION_RELATION_PRIMARY;
				node[1] = "Item";
			}
			else if (group1.getSelection().getActionCommand().equals(r.getString("manifestationRelationPrimary.ItemRevision")))
			{
				node[0] = MANIFESTATION_RELATION_PRIMARY;
				node[1] = "ItemRevision";
			}
		}

		if (validateSavePreferences(initialPreferences, node))
			vectorToSave.addElement(node);

		// referencePrimary Preference
		node = new Object[2];
		if (group2.getSelection() == null)
		{
			node[0] = REFERENCE_RELATION_PRIMARY;
			node[1] = "";
		}
		else
		{
			if (group2.getSelection().getActionCommand().equals(r.getString("referenceRelationPrimary.Item")))
			{
				node[0] = REFERENCE_RELATION_PRIMARY;
				node[1] = "Item";
			}
			else if (group2.getSelection().getActionCommand().equals(r.getString("referenceRelationPrimary.ItemRevision")))
			{
				node[0] = REFERENCE_RELATION_PRIMARY;
				node[1] = "ItemRevision";
			}
		}

		if (validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		// masterPrimary Preference
		node = new Object[2];
		// This block chains its tests directly as else-if but maps the selection the same way as
		// the three blocks above.
		if (group3.getSelection() == null)
		{
			node[0] = MASTER_FORM_RELATION_PRIMARY;
			node[1] = "";
		}
		else if (group3.getSelection().getActionCommand().equals(r.getString("masterFormRelationPrimary.Item")))
		{
			node[0] = MASTER_FORM_RELATION_PRIMARY;
			node[1] = "Item";
		}
		else if (group3.getSelection().getActionCommand().equals(r.getString("masterFormRelationPrimary.ItemRevision")))
		{
			node[0] = MASTER_FORM_RELATION_PRIMARY;
			node[1] = "ItemRevision";
		}

		if (validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		// The returned vector is the inherited field itself, holding every pair appended to it so
		// far.
		return vectorToSave;
	}
}
