package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.util.DateButton;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Panel for displaying and editing sub effectivities.
 */
class SubEffectivityPanel extends JPanel
{
	// End item component
	private EndItemSelectComponent endItemSelector;
	
	// Text Box for displaying and editing end item unit
	private JTextField unitTextField;
	
	// Selector for the effectivity date or latest release date
	private DateSelector dateSelector;
	
	// Margin space (in pixels)
	private static final int MARGIN = 5;
	
	// Int denoting absence of unit
	public static final int NO_UNIT = -1;
		
	/**
	 * Creates panel for selecting props of a sub effectivity.
	 * @param app that the panel is running in
	 * @param gap - size of the empty border around the panel
	 */
	SubEffectivityPanel(AbstractAIFApplication app, int gap)
	{
		super(new BorderLayout());
		
		endItemSelector = new EndItemSelectComponent(app);
		unitTextField = new JTextField();
		Dimension d = unitTextField.getPreferredSize();
		// The width comes from the selector's current size, not its preferred size, so it depends
		// on the selector having been sized already.
		d.width = endItemSelector.getSize().width;
		unitTextField.setPreferredSize(d);
		dateSelector = new DateSelector();
		
		// Define labels for each prop from a resource bundle
		Registry reg = Registry.getRegistry(this);
		
		// Subpanel filled with prop panels and labels
		JPanel subPanel = new JPanel(new BorderLayout(0, MARGIN));
		
		// Add label and end item selector to subpanel
		LabelledComponent endItemPane = new LabelledComponent(
				reg.getString("subeff.endItem"), endItemSelector);
		subPanel.add(endItemPane, BorderLayout.NORTH);
		
		// Add label and unit field to subpanel
		LabelledComponent unitPane = new LabelledComponent(
				reg.getString("subeff.unit"), unitTextField);
		subPanel.add(unitPane, BorderLayout.CENTER);
		
		// Add label and date selector to subpanel
		LabelledComponent datePane = new LabelledComponent(
				reg.getString("subeff.date"), dateSelector);
		subPanel.add(datePane, BorderLayout.SOUTH);

		// Add margins to subpanel and add it to the main panel
		Border border = new EmptyBorder(gap, gap, gap, gap);
		subPanel.setBorder(border);
		add(subPanel, BorderLayout.WEST);
		
		// Set width of all labels equal to largest label width
		LabelledComponent[] panes = new LabelledComponent[]{endItemPane, unitPane, datePane};
		// This runs after all three labels exist, so each label gets the widest label's width.
		setEqualLabelWidths(panes);
	}
	
	/**
	 * Returns the select end item.
	 */
	IMANComponent getEndItem()
	{
		return endItemSelector.getComponent();
	}
	
	/**
	 * Returns int clause component corresponding to unit field's value.
	 */
	int getUnit() throws IMANException
	{
		// Return NO_UNIT if text is blank
		if(unitTextField.getText().trim().length() == 0)
			return NO_UNIT;
			
		// Throw exception if field value is not formattable as int
		try
		{
			// Surrounding spaces are ignored, so " 12 " gives 12; a typed -1 returns the same
			// value as a blank field.
			return Integer.parseInt(unitTextField.getText().trim());
		}catch(NumberFormatException e)
		{
			Registry reg = 
				Registry.getRegistry(this);
			
			// The message repeats the text exactly as typed, without trimming.
			String message = unitTextField.getText() + " " 
				+ reg.getString("subeff.notAUnit");
			throw new IMANException(message);
		}
	}
	
	/**
	 * Returns date corresponding to date field's value.
	 */
	Date getDate()
	{
		return dateSelector.getDate();
	}
	
	/**
	 * Returns true if latest released toggle selected.
	 */
	boolean useReleaseDate()
	{
		return dateSelector.useReleaseDate();
	}	
	
	/**
	 * Attempts to set displayed props of panel to correspond to sub eff
	 * @param subEff sub effectivity to display; ignored if null
	 * @throws IMANException problem within panel
	 */
	void setSubEffectivity(EffectivityMapping.SubEffectivity subEff) throws IMANException
	{
		// A null sub effectivity leaves every field showing its current value.
		if(subEff == null)
			return;

		// Load the end item into end item selector
		IMANComponent endItem = subEff.getEndItemComponent();
		if(endItem != null)
			endItemSelector.setEndItem(endItem);
		
		// Load unit into the text field
		int unit = subEff.getUnit();
		// Negative units, NO_UNIT among them, clear the field.
		if(unit >= 0)
			unitTextField.setText(Integer.toString(unit));
		else
			unitTextField.setText("");
		
		// Load date or latest released date into date selector
		if(subEff.usingLatestReleasedDate())
			dateSelector.setUseReleaseDate();
		else
		{
			dateSelector.releaseDateCheckBox.setSelected(false);
			dateSelector.dateButton.setEnabled(true);
			// A null date leaves the date button unchanged.
			Date releasedDate = subEff.getDate();
			if(releasedDate != null)
				dateSelector.setDate(releasedDate);
		}
		
	}

	/**
	 * Sets preferred width for all of the labels in a set of components.
	 * @param panes set of components, each with a label
	 */
	private static void setEqualLabelWidths(LabelledComponent[] panes)
	{
		// With an empty array the maximum stays 0 and nothing is resized.
		int maxLabelWidth = 0;
		
		// Find maximum width required by labels
		for(int i = 0; i < panes.length; i++)
		{
			int w = panes[i].getLabel().getPreferredSize().width;
			if(w > maxLabelWidth)
				maxLabelWidth = w;
		}
		
		// Set each of the labels to the maximum width
		for(int i = 0; i < panes.length; i++)
		{
			// Only the width changes; each label keeps its own preferred height.
			Dimension d = panes[i].getLabel().getPreferredSize();
			d.width = maxLabelWidth;
			panes[i].getLabel().setPreferredSize(d);
		}
	}
	
	/**
	 * Panel displaying a label and an associated component.
	 */
	private static class LabelledComponent extends JPanel
	{
		// Text label
		private JLabel label;
		
		/**
		 * Creates panel with label and component.
		 * @param labelText displayed in corresponding label
		 * @param component associated with label
		 */
		LabelledComponent(String labelText, JComponent component)
		{
			super(new BorderLayout(MARGIN, 0));
			
			// Add label to left side of panel
			label = new JLabel(labelText);
			add(label, BorderLayout.WEST);
			
			// Add component to right side of panel
			add(component, BorderLayout.CENTER);
		}

		/**
		 * Returns label in panel.
		 */
		JLabel getLabel()
		{
			return this.label;
		}
	}
	
	/**
	 * Panel displaying selector for eff date or latest release
	 */
	private static class DateSelector extends JPanel
	{
		// Button for selecting the effectivity date
		private DateButton dateButton;
		
		// Toggle for selecting latest release date
		private UseReleaseDateCheckBox releaseDateCheckBox;
		
		/**
		 * Creates empty date selector component
		 */
		DateSelector()
		{
			super();
			
			setLayout(new FlowLayout(FlowLayout.LEFT));
			
			// Add date button
			dateButton = new DateButton();
			// Dates are shown with month, day, year and 12-hour time, for example "Mar 4, 2021
			// (3:05 PM)".
			dateButton.setDisplayFormat("MMM d, yyyy (h:mm a)");
			// The selector starts with no date, so getDate() gives whatever the button holds for
			// none until a date is picked.
			dateButton.setDate((Date) null);
			add(dateButton);
			
			// Add latest released date toggle
			releaseDateCheckBox = new UseReleaseDateCheckBox();
			add(releaseDateCheckBox);
		}
		/**
		 * Returns true if useReleaseDate checkbox is selected
		 * @return value of releaseDateCheckBox
		 */
		boolean useReleaseDate()
		{
			return releaseDateCheckBox.isSelected();
		}
		
		/**
		 * Returns current date specified in date button
		 */
		Date getDate()
		{
			return dateButton.getDate();
		}
		
		/**
		 * Sets date button to display given date
		 */
		void setDate(Date date)
		{
			dateButton.setDate(date);
		}
		
		/**
		 * Selects use release date checkbox
		 */
		void setUseReleaseDate()
		{
			// Calling setSelected in code does not fire the checkbox's ActionListener, so the
			// button is disabled directly here; unlike a click, the existing date is not cleared.
			releaseDateCheckBox.setSelected(true);
			dateButton.setEnabled(false);
		}
		
		
		/**
		 * Checkbox which clears and disables the date button when selected
		 * and enables it when unselected.
		 */
		private class UseReleaseDateCheckBox extends JCheckBox
		{
			/**
			 * Creates unselected checkbox.
			 */
			UseReleaseDateCheckBox()
			{
				super();
				Registry reg = Registry.getRegistry(this);
				setText(reg.getString("subeff.useReleaseDate"));
				setSelected(false);
				addActionListener(new ActionListener()
				{
				    public void actionPerformed(ActionEvent e)
				    {
				        if(isSelected())
				        {
				            // The date is cleared when the latest release date is chosen, so a
				            // date picked earlier does not remain.
				            dateButton.setDate((Date) null);
				            dateButton.setEnabled(false);
				        }
				        else
				            dateButton.setEnabled(true);

				      }
				 });
			}
		}
	}
}
