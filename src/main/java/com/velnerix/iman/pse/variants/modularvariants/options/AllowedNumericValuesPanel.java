/*
 * Supplies the allowed-values editor for integer and real options. Users pick a range kind with
 * radio buttons and type a start value, plus an end value for "to" ranges. The inner
 * RangeInputPanel turns this into entry text such as ">=5" or "1 to 4". The base class adds that
 * text to its list box through getNewListElement and topPanelInputIsComplete. getAllowedValuesMvl
 * later joins the list entries into one comma-separated string.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/*
 * Provides the UI for adding constraints to integer and real option values.
 */
class AllowedNumericValuesPanel extends AllowedValuesPanel
{
	private RangeInputPanel rangePanel;

	AllowedNumericValuesPanel(OptionDefinitionDialog d){
		super(d);
	}

	/**
	 * Returns a comma delimited string of the allowed values
	 * or an empty string if there are no allowed values.
	 * @return a String that's either empty or contains all of the
	 * allowed values delimited with a comma.
	 */
	String getAllowedValuesMvl()
	{
		// delim stays empty, and ", " is appended only while more elements remain, so the entries
		// "1", ">=5" and "2 to 4" give "1, >=5, 2 to 4", and an empty list gives "".
		String delim = new String();
		String output = new String();

		for (Enumeration e = ((DefaultListModel)listBox.getModel()).elements(); e.hasMoreElements();)
		{
			output += delim + e.nextElement().toString();

			if(e.hasMoreElements())
				output += ", ";
		}

		return output;
	}

		protected Component createInputComponent()
		{
			// rangePanel is assigned only here, and getNewListElement, topPanelInputIsComplete,
			// clearValues and setEnabled all use it, so they rely on this method having already
			// run.
			rangePanel = new RangeInputPanel();
		return rangePanel;
		}

		protected Object getNewListElement()
		{
			return rangePanel.getRangeText();
		}

		protected boolean topPanelInputIsComplete()
		{
			// Only the start field is checked, so a "to" range with an empty end value still
			// counts as complete.
			return rangePanel.hasStartValueText();
		}

	void clearValues()
	{
		super.clearValues();
		rangePanel.clearValues();
	}

	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		rangePanel.setEnabled(enable);
	}

	private class RangeInputPanel extends JPanel
	{
		private JTextField startValue = new JTextField();
		private JTextField endValue;
			private RangeTypeRadioButton eqRadio;
		private RangeTypeRadioButton gtRadio;
			private RangeTypeRadioButton gteRadio;
			private RangeTypeRadioButton ltRadio;
			private RangeTypeRadioButton lteRadio;
			private RangeTypeRadioButton toRadio;
			/**
			 * Holds the kind of the selected radio, set by each RangeTypeRadioButton when it
			 * becomes selected; it decides the text from getRangeText and whether endValue may be
			 * enabled.
			 */
			private RangeType rangeType;

			private static final int TEXT_FIELD_WIDTH = 50;

			RangeInputPanel()
			{
				super(new BorderLayout(2,2));

				Dimension d = startValue.getPreferredSize();
				d.width = TEXT_FIELD_WIDTH;
				startValue.setPreferredSize(d);
				// The add button is re-evaluated on every caret move, so it is enabled exactly
				// while the start field has text.
				startValue.addCaretListener(new CaretListener(){
											public void caretUpdate(CaretEvent ce)
											{
					addButton.setEnabled(topPanelInputIsComplete());
											}});
				// Pressing Enter in the start field, or in the end field below, adds the entry at
				// once through quickAdd.
				startValue.addActionListener(new ActionListener(){
												public void actionPerformed(ActionEvent ae) {
													quickAdd();
												}});
				startValue.addFocusListener(clearSelectionFocusListener);

				endValue = new JTextField();
				endValue.setPreferredSize(d);
				endValue.addActionListener(new ActionListener(){
													public void actionPerformed(ActionEvent ae) {
														quickAdd();
													}});
				endValue.addFocusListener(clearSelectionFocusListener);

				eqRadio	= new RangeTypeRadioButton(RangeType.EQ,	true);
				gtRadio	= new RangeTypeRadioButton(RangeType.GT,	true);
				gteRadio = new RangeTypeRadioButton(RangeType.GTE,	true);
				ltRadio = new RangeTypeRadioButton(RangeType.LT,	true);
				lteRadio = new RangeTypeRadioButton(RangeType.LTE,	true);
				// Only the "to" radio passes false, so it lacks the listener that clears and
				// disables endValue; its own listener enables endValue while it is selected and
				// disables it on deselection.
				toRadio	= new RangeTypeRadioButton(RangeType.TO,	false);
				toRadio.addItemListener(new ItemListener(){
											public void itemStateChanged(ItemEvent e) {
												endValue.setEnabled(e.getStateChange() ==
																		ItemEvent.SELECTED);
											}	});

				// One group keeps all six radios mutually exclusive, although toRadio is placed
				// between the two text fields rather than in the top row.
				ButtonGroup eqPropertyButtonGroup = new ButtonGroup();
				eqPropertyButtonGroup.add(eqRadio);
					eqPropertyButtonGroup.add(gtRadio);
					eqPropertyButtonGroup.add(gteRadio);
					eqPropertyButtonGroup.add(ltRadio);
					eqPropertyButtonGroup.add(lteRadio);
					eqPropertyButtonGroup.add(toRadio);

				JPanel radioPanel = new JPanel(new GridLayout(1,0,2,0));
				radioPanel.add(eqRadio);
				radioPanel.add(gtRadio);
					radioPanel.add(gteRadio);
					radioPanel.add(ltRadio);
					radioPanel.add(lteRadio);

					add(radioPanel, BorderLayout.NORTH);

				JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
				inputPanel.add(startValue);
				inputPanel.add(toRadio);
				inputPanel.add(endValue);

				add(inputPanel);

				// Selecting "=" at construction sets rangeType to EQ and, through its
				// clear-and-disable listener, starts endValue empty and disabled, so getRangeText
				// and setEnabled have a type from the start.
				eqRadio.doClick();
					}

			String getRangeText()
			{
				// EQ with start 5 gives "5"; TO with 5 and 10 gives "5 to 10"; the other kinds put
				// the symbol in front, so GTE with 5 gives ">=5".
				if(rangeType == RangeType.EQ)
					return startValue.getText();
				else if(rangeType == RangeType.TO)
					return startValue.getText() + " to " + endValue.getText();
				else
					return rangeType.toString() + startValue.getText();
		}

			boolean hasStartValueText()
		{
			return startValue.getText().length() > 0;
		}

		void clearValues()
				{
			startValue.setText("");
			endValue.setText("");
		}

		public void setEnabled(boolean enable){
				startValue.setEnabled(enable);
				// endValue stays disabled unless the "to" kind is selected, which matches the
				// radio listeners.
				endValue.setEnabled(enable && rangeType == RangeType.TO);
				eqRadio.setEnabled(enable);
				gtRadio.setEnabled(enable);
				gteRadio.setEnabled(enable);
				ltRadio.setEnabled(enable);
			lteRadio.setEnabled(enable);
				toRadio.setEnabled(enable);
			}

			private void quickAdd()
			{
			// Clicking the add button runs the base class's add logic; both fields are then
			// cleared and the focus goes back to the start field for the next entry.
			addButton.doClick();
				clearValues();
			startValue.requestFocus();
		}

			private class RangeTypeRadioButton extends JRadioButton implements ItemListener
			{
				private RangeType radioRangeType;

				RangeTypeRadioButton(RangeType t, boolean enableWithInput) {
					super(t.toString());
					// The button label is the kind's symbol, so the radios read "=", ">", ">=",
					// "<", "<=" and "to".
					radioRangeType = t;
					addItemListener(this);
					addFocusListener(clearSelectionFocusListener);

					// This listener runs on both selection and deselection, clearing and disabling
					// endValue whenever one of these radios changes state.
					if(enableWithInput)
						addItemListener(new ItemListener(){
											public void itemStateChanged(ItemEvent e) {
												endValue.setText("");
												endValue.setEnabled(false);
											}});
						}

					/**
					 * Only selection updates rangeType; on deselection the value is left for the
					 * newly selected radio to overwrite.
					 */
					public void itemStateChanged(ItemEvent e){
							if(e.getStateChange() == ItemEvent.SELECTED)
							rangeType = radioRangeType;
						}
				}

			}

	/**
	 * The shown code creates only the six constants below, so getRangeText and setEnabled can
	 * compare kinds with ==.
	 */
	private static class RangeType
	{
		private String symbol;

		private RangeType(String s)
		{
			symbol = s;
		}

		public String toString(){
			return symbol;
		}

		final static RangeType EQ = new RangeType("=");
		final static RangeType GT = new RangeType(">");
		final static RangeType GTE = new RangeType(">=");
		final static RangeType LT = new RangeType("<");
		final static RangeType LTE = new RangeType("<=");
		final static RangeType TO = new RangeType("to");
	}
}
