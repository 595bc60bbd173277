/*
 * Shows a slider for the initial slider position and a checkbox for showing common parts, and
 * turns both into name/value pairs for saving. The constructor calls readPreferences first, which
 * reads both values from the preference service, records them in initialPreferences and sets
 * positionsSet and commonCheckBoxValue. initializeUI then seeds the slider, a read-only text field
 * and the checkbox from those fields. savePreferences reads the text field and checkbox back and
 * keeps each pair only when validateSavePreferences accepts it against initialPreferences.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * creates UI for Position Panel in Change Management Preferences.
 */
public class ChangeManagementPositionPanel extends AbstractPreferencesPanel
{

	private IMANPreferenceService prefService = null;
	private static final String EC_HISTORY_POSITIONS = "CM_initial_position_of_sliders";
	// shows common parts's preference
	private static final String CM_SHOW_COMMON_PARTS = "CM_show_common_parts";

	private JSlider  sliderPositionAll; 
	private JTextField positionField;

	/**
	 * Value parsed from the stored position preference; it stays 0 if reading fails, which puts
	 * the slider at its left end.
	 */
	private int positionsSet;

	// checkbox to show or hide non changed parts
	private JCheckBox commonCheckBox;
	/**
	 * Starting state of the checkbox; it is true only for a stored "TRUE", "YES" or "1" in any
	 * letter case.
	 */
	private boolean commonCheckBoxValue;

	private String text;

	private Registry registry;

	/**
	 * Scratch slot for the pair being built; each pair is a fresh array, so earlier entries are
	 * unaffected.
	 */
	private Object[] node;

	/**
	 * constructor for initializing the super and registry.
	 * @param s IMANSession
	 */
	public ChangeManagementPositionPanel(IMANSession s)
	{
		super(s);
		registry = Registry.getRegistry(this);
		
		text = registry.getString("initial_pos.TITLE");

		readPreferences();
		initializeUI(positionsSet);

	}

	private void initializeUI(int positionsSet)
	{
		setLayout(new VerticalLayout(2,2,2,2,2));
		positionField = new JTextField(5);
		positionField.setText(String.valueOf(positionsSet));
		// The field is disabled so it only mirrors the slider; the listener below keeps its text
		// equal to the slider value.
		positionField.setEnabled(false);
		// Range is 0 to 100, with labelled major ticks every 20 (0, 20, ..., 100) and minor ticks
		// every 10.
		sliderPositionAll = new JSlider(0, 100, positionsSet);
		sliderPositionAll.setMajorTickSpacing(20);
		sliderPositionAll.setMinorTickSpacing(10);
		sliderPositionAll.setPaintLabels(true);
		sliderPositionAll.setPaintTicks(true);
		sliderPositionAll.setPaintTrack(true);
		sliderPositionAll.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				String sliderPos = String.valueOf(sliderPositionAll.getValue());
				positionField.setText(sliderPos);
			}

		});

		commonCheckBox = new JCheckBox(registry.getString("common_parts.LABEL"));
		commonCheckBox.setSelected(commonCheckBoxValue);

		JPanel mainPanel = new JPanel(new BorderLayout());

		TitledBorder st = new TitledBorder(new TitledBorder(LineBorder.createGrayLineBorder(), 
			new StringBuffer().append(" ").append(registry.getString("gh_setting.TITLE")).append(" ").toString()));
		mainPanel.setBorder(st);
		final JPanel positionPanel = new JPanel(new PropertyLayout(5,5,5,5,50,50));

		positionPanel.add("1.1", new JLabel(registry.getString("init_Pos.LABEL")));
		positionPanel.add("1.2",sliderPositionAll);
		positionPanel.add("2.1",new JLabel(registry.getString("position.LABEL")));
		positionPanel.add("2.2",positionField);
		positionPanel.add("3.1",commonCheckBox);

		mainPanel.add("North", new MLabel(text));
		mainPanel.add("Center", positionPanel);
		add("top", mainPanel);

	}

	public Vector savePreferences()
	{
		node = new Object[2];
		node[0] = EC_HISTORY_POSITIONS;
		// Saves the mirrored text; for example, "40" when the slider was left at 40.
		node[1] = positionField.getText();
		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		node = new Object[2];
		node[0] = CM_SHOW_COMMON_PARTS;
		// Always saves lowercase "true" or "false", which can be spelled differently from a stored
		// "YES" or "1" even when the box was not touched.
		node[1] = Boolean.valueOf(commonCheckBox.isSelected()).toString();
		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}
		return vectorToSave;
	}

	public void  readPreferences()
	{

		try
		{

			if(initialPreferences == null)
			{
				initialPreferences = new Vector();
			}

			prefService = session.getPreferenceService();

			// Both values are read with the IMAN_preference_all scope, and each is stored in
			// initialPreferences as read, before any conversion.
			String posSet  = prefService.getString(IMANPreferenceService.IMAN_preference_all, EC_HISTORY_POSITIONS );
			String cmValue = prefService.getString(IMANPreferenceService.IMAN_preference_all, CM_SHOW_COMMON_PARTS);

			node = new Object[2];
			node[0] = EC_HISTORY_POSITIONS;
			node[1] = posSet;
			initialPreferences.addElement(node);
			// Parsing a non-numeric value throws NumberFormatException, which is not an
			// IMANException and so passes out of this method.
			positionsSet = new Integer(posSet).intValue();

			node = new Object[2];
			node[0] = CM_SHOW_COMMON_PARTS;
			node[1] = cmValue;
			initialPreferences.addElement(node);
			commonCheckBoxValue = cmValue.equalsIgnoreCase("TRUE") || 
			cmValue.equalsIgnoreCase("YES") || cmValue.equalsIgnoreCase("1");
			
		}
		catch(IMANException imanException)
		{
			imanException.printStackTrace();
			MessageBox msgBox = new MessageBox(imanException);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}

}
