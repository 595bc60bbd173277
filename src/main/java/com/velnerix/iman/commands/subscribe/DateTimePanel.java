/*
 * Builds a calendar chooser (month arrows, a year field and a grid of day buttons) when set_date
 * is true, or an hour and minute entry otherwise, and the mode is fixed at construction. Two
 * calendars are kept: calendar follows navigation and typed text, while selected holds the picked
 * day. Edits flow from the arrows, text fields or day buttons into calendar. updateText then
 * writes calendar back to the fields, and updateDatePanel lays out the grid. Only a day click
 * fires a ChangeEvent to listeners; typed text, arrows and setTime do not.
 */
package com.velnerix.iman.commands.subscribe;

import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

//======================================================================
/**
 * DateTimePanel is a date or time chooser component.
 **/

public class DateTimePanel extends JPanel {
	/**
	 * Working calendar, moved by the arrows and text fields. Each grid rebuild sets it to day 1 of
	 * its month, so afterwards getTime returns the first of the shown month.
	 */
	private GregorianCalendar calendar;

	/**
	 * Picked day. Only setTime, a day click and the year update in getDate change it, so arrow
	 * navigation leaves it intact.
	 */
	private GregorianCalendar selected;

	/**
	 * 42 cells cover six weeks, which is enough for a 31-day month starting on Saturday (6 + 31 =
	 * 37 cells). This stays null in time mode.
	 */
	private DateButton[] dates = null;

	private JComboLabel month;

	private iTextField hour;

	private iTextField minute;

	private iTextField year;

	private BasicArrowButton prev;

	private BasicArrowButton next;

	private JToggleButton clearSelection;

	/**
	 * One event instance, with this panel as its source, is reused for every notification.
	 */
	private ChangeEvent changeEvent = new ChangeEvent(this);

	/**
	 * Defaults to false, so the no-argument constructor builds the time entry.
	 */
	private boolean set_date;

	//---------------------------------------------------------------------

	public DateTimePanel() {
		// set_date is still false here, so this builds the time entry and then zeroes the time of
		// day, which shows as 0h : 0m.
		constructPanel(new Date());

		// Reset the time portion of the Date -> 00:00:00
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		setTime(calendar.getTime());
	}

	//DateTimePanel()

	//---------------------------------------------------------------------

	public DateTimePanel(boolean date, Date time) {
		// Must be assigned before constructPanel, which branches on it to build only one mode's
		// widgets.
		set_date = date;
		if (time == null)
			time = new Date();
		constructPanel(time);
	}

	//DateTimePanel()

	//---------------------------------------------------------------------

	public void setTime(Date time) {
		if (time == null)
			time = new Date();
		calendar.setTime(time);
		selected.setTime(time);
		updateText();
		updateDatePanel();
	}

	//---------------------------------------------------------------------

	public Date getTime() {
		return calendar.getTime();
	}

	public Date getDate() {
		// Relies on the year field, which exists only in date mode.
		selected.set(Calendar.YEAR, year.getInt());
		return selected.getTime();

		/* We use the "selected" object b/c we need
		   to ignore "calendar" values that have
		   changed during navigation (i.e. prev/next)
		   without updating the actual Date.*/
	}

	//---------------------------------------------------------------------

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// The null checks skip controls that the current mode never creates. Date mode has no hour
		// or minute fields, and time mode has no day buttons or clear toggle.
		for (int i = 0; dates != null && set_date && i < dates.length; i++)
			dates[i].setEnabled(enabled);

		if (minute != null)
			minute.setEnabled(enabled && !set_date);
		if (hour != null)
			hour.setEnabled(enabled && !set_date);

		if (set_date) {
			year.setEnabled(enabled);
			prev.setEnabled(enabled);
			next.setEnabled(enabled);
		}
		if (clearSelection != null)
			clearSelection.setEnabled(enabled);
	}

	//---------------------------------------------------------------------

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	//---------------------------------------------------------------------

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	//---------------------------------------------------------------------

	protected void fireStateChanged() {
		// Entries alternate between class and listener. The loop therefore steps back two at a
		// time from the last pair and notifies the most recently added listener first.
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	//---------------------------------------------------------------------

	private void changed() {
		fireStateChanged();
	}

	//---------------------------------------------------------------------

	private void constructPanel(Date time) {
		calendar = new GregorianCalendar();
		selected = new GregorianCalendar();

		DateFormatSymbols symbols = new DateFormatSymbols();

		setLayout(new VerticalLayout(2, 2, 2, 2, 2));

		// The throwaway label only supplies the default label font. smallFont is its plain
		// variant, two points smaller.
		JLabel foo = new JLabel("foo");
		Font font = foo.getFont();
		Font smallFont = new Font(font.getName(), font.PLAIN, font.getSize() - 2);

		// Panel to contain previous/next controls.
		JPanel combo = new JPanel(new HorizontalLayout(1, 0, 0, 0, 0));

		TextFieldUpdater updater = new TextFieldUpdater();

		if (set_date) {
			// Previous button
			prev = new BasicArrowButton(BasicArrowButton.WEST);

			prev.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					decMonth();
					updateText();
					updateDatePanel();
				}
			});
			combo.add("left", prev);

			// Month label
			month = new JComboLabel(symbols.getMonths());
			month.setFont(smallFont);
			combo.add("left", month);

			// Year text field
			year = new iTextField(4, 4, true);

			year.setFont(smallFont);

			// Update the calendar when the user changes the year.
			year.addActionListener(updater);
			year.addFocusListener(updater);

			// Next button
			next = new BasicArrowButton(BasicArrowButton.EAST);

			next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					incMonth();
					updateText();
					updateDatePanel();
				}
			});
			combo.add("right", next);
			combo.add("right", year);

			add("top", combo);

			JPanel dateGrid = new JPanel(new GridLayout(7, 7));

			// Weekday headings
			String days[] = symbols.getShortWeekdays();

			// getShortWeekdays is indexed by the Calendar constants SUNDAY (1) to SATURDAY (7), so
			// this fills the grid's first row with one initial per day.
			for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
				String shortDay = String.valueOf(days[d].charAt(0)); //first letter of day
				JLabel day = new JLabel(shortDay);
				day.setHorizontalAlignment(SwingConstants.CENTER);
				day.setFont(smallFont);
				dateGrid.add(day);
			}

			// Day buttons
			int dayOfWeek = Calendar.SUNDAY;

			int row = 2; // row - just for debugging

			dates = new DateButton[42];

			ButtonGroup dateSelections = new ButtonGroup();

			// Adding each button to the ButtonGroup lets at most one day be selected at a time.
			for (int d = 0; d < 42; d++) {
				DateButton b = new DateButton();
				b.setNumber(d);
				b.setFocusPainted(false);
				b.setBorderPainted(false);
				b.setMargin(new Insets(1, 1, 1, 1));
				b.setFont(smallFont);
				dates[d] = b;
				dateGrid.add(b);
				dateSelections.add(b);

				dayOfWeek++;
				if (dayOfWeek == (Calendar.SATURDAY + 1)) {
					dayOfWeek = Calendar.SUNDAY;
					row++;
				}
			}

			// clearSelection joins the group but not the grid. Selecting it deselects every day
			// button, and updateDatePanel does this when the picked day lies in another month.
			clearSelection = new JToggleButton("clear");
			dateSelections.add(clearSelection);

			// Finish up the other border
			dateGrid.setBorder(BorderFactory.createEtchedBorder());

			add("top", dateGrid);

			// Re-add the grid with centered placement
			dateGrid.setBorder(BorderFactory.createEtchedBorder());
			add("top.unbound.center.center", dateGrid);
		} //end if(set_date)
		else // display minute panel.
		{
			JPanel time_panel = new JPanel(new GridLayout(1, 6));

			// Hour JTextField
			FilterDocument fdoc1 = new FilterDocument("0123456789", 2);
			// Digits only, at most two, with the limits passed as 0 to 23 for hours and 0 to 59
			// for minutes.
			fdoc1.setNumberLimits(0.0, 23.0);
			hour = new iTextField(fdoc1, "", 2);

			// Minute JTextField
			FilterDocument fdoc2 = new FilterDocument("0123456789", 2);
			fdoc2.setNumberLimits(0.0, 59.0);
			minute = new iTextField(fdoc2, "", 2);

			hour.setFont(smallFont);
			minute.setFont(smallFont);

			// Update the calendar when the user changes hour/minute.
			hour.addActionListener(updater);
			hour.addFocusListener(updater);
			minute.addActionListener(updater);
			minute.addFocusListener(updater);

			time_panel.add(hour);
			time_panel.add(new JLabel("h :", SwingConstants.CENTER));
			time_panel.add(minute);
			time_panel.add(new JLabel("m ", SwingConstants.CENTER));

			time_panel.setBorder(BorderFactory.createEtchedBorder());
			add("top.unbound.center.center", time_panel);
		}

		// Set date-time and then update combo boxes.
		this.setTime(time);
		updateText();
		updateDatePanel();
	}

	//constructPanel()

	//---------------------------------------------------------------------

	private void decMonth() {
		// Don't go before January of year 1
		if (calendar.get(Calendar.YEAR) == 1 && calendar.get(Calendar.MONTH) == 0)
			return;
		// Reached only when the calendar is not at January of year 1. add clamps the day to the
		// new month's length, so 31 March becomes the last day of February.
		calendar.add(Calendar.MONTH, -1);
	}

	//decMonth()

	//---------------------------------------------------------------------

	private void incMonth() {
		// Don't go past December of year 9999
		if (calendar.get(Calendar.YEAR) == 9999 && calendar.get(Calendar.MONTH) == 11)
			return;
		// Reached only when the calendar is not at December of year 9999, so the year stays within
		// the four-character year field.
		calendar.add(Calendar.MONTH, 1);
	}

	//incMonth()

	//---------------------------------------------------------------------

	/**
	 * Set internal Calendar obj. to Date obj. fetched from separate text
	 * fields (hours, minutes, year).
	 **/

	private void getAllText() {
		// If a field read throws NumberFormatException, the remaining fields are skipped and
		// calendar keeps its old values. updateText then rewrites every field from calendar, so
		// rejected text is replaced. A year of 0 is raised to 1, the lowest year the arrows reach.
		try {
			if (set_date) {
				int year_old = year.getInt();
				if (year_old == 0)
					year_old = 1;
				calendar.set(Calendar.YEAR, year_old);
			} else // minute panel
			{
				int hour_old = hour.getInt();
				calendar.set(Calendar.HOUR_OF_DAY, hour_old);

				int min_old = minute.getInt();
				calendar.set(Calendar.MINUTE, min_old);
			}
		} catch (NumberFormatException n) {
		}

		updateText();
	}

	//---------------------------------------------------------------------

	private void updateText() {
		if (set_date) {
			month.setSelectedIndex(calendar.get(Calendar.MONTH));
			year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		} else // minute panel
		{
			// There is no zero padding, so 9:05 shows as 9 and 5.
			hour.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
			minute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
		}
	}

	//---------------------------------------------------------------------

	private void updateDatePanel() {
		if (!set_date)
			return;

		// Moving calendar to day 1 reveals the weekday on which the month starts. calendar keeps
		// day 1 afterwards.
		calendar.set(Calendar.DATE, 1);

		// Gives 0 for Sunday through 6 for Saturday, which is the number of blank cells before day
		// 1.
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		int nDays = calendar.getActualMaximum(Calendar.DATE);

		// For a 31-day month starting on Wednesday, DAY_OF_WEEK is 4, so firstDayOfWeek is 3.
		// Cells 0 to 3 are blanked and cell 3 then gets day 1, days 1 to 31 fill cells 3 to 33,
		// and cells 34 to 41 are blanked.
		for (int i = 0; i <= firstDayOfWeek; i++) {
			dates[i].setNumber(0);
		}

		for (int i = 0; i < nDays; i++) {
			dates[i + firstDayOfWeek].setNumber(i + 1);
		}

		for (int i = firstDayOfWeek + nDays; i < 42; i++) {
			dates[i].setNumber(0);
		}

		// On a match the picked day's cell is firstDayOfWeek + day - 1, so day 15 in the example
		// above is cell 17. Otherwise the clear toggle empties the selection.
		if (calendar.get(Calendar.MONTH) == selected.get(Calendar.MONTH))
			dates[firstDayOfWeek + selected.get(Calendar.DATE) - 1].setSelected(true);
		else
			clearSelection.setSelected(true);

		invalidate();
		repaint();
	}

	//---------------------------------------------------------------------
	// Inner classes
	//---------------------------------------------------------------------

	private class DateButton
		extends JToggleButton
		implements
			javax.swing.event.ChangeListener {
		/**
		 * A value of 0 marks an empty cell.
		 */
		int number;

		//---------------------------------------------------------------------

		public DateButton() {
			setNumber(0);

			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					doPressed();
				}
			});

			addChangeListener(this);
		}

		//---------------------------------------------------------------------

		public void setNumber(int number) {
			this.number = number;

			if (number == 0) {
				setText("");
				setEnabled(false);
			}

			else {
				setText(Integer.toString(this.number));

				// A numbered cell is re-enabled only while the panel itself is enabled, so
				// rebuilding a disabled panel's grid leaves its days disabled.
				if (DateTimePanel.this.isEnabled())
					setEnabled(true);
			}
		}

		private void doPressed() {
			// calendar is on the shown month, so this yields the clicked date. Copying it into
			// selected records the pick before listeners are told.
			calendar.set(Calendar.DATE, number);
			selected.setTime(calendar.getTime());
			changed();
		}

		/** Paints the border only while the button is selected. */
		public void stateChanged(ChangeEvent e) {
			setBorderPainted(isSelected());
		}
	}

	//---------------------------------------------------------------------

	private class TextFieldUpdater
		extends FocusAdapter
		implements
			ActionListener {
		/**
		 * Enter and focus loss both commit the typed text and rebuild the grid. Neither fires a
		 * change event, so a typed year reaches the selection only when getDate reads the field.
		 */
		public void actionPerformed(ActionEvent ev) {
			getAllText();
			updateDatePanel();
		}

		public void focusLost(FocusEvent ev) {
			getAllText();
			updateDatePanel();
		}
	}

	//---------------------------------------------------------------------

	private class JComboLabel extends JLabel {
		/**
		 * Shows one entry of texts by index. It is given Calendar.MONTH values 0 to 11 to show
		 * month names.
		 */
		private String[] texts;

		public JComboLabel(String[] texts) {
			super(texts[0]);
			this.texts = texts;
		}

		public void setSelectedIndex(int ix) {
			setText(texts[ix]);
		}
	}

	//---------------------------------------------------------------------
} //DateTimePanel
