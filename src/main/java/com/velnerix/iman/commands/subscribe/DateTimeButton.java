/*
 * Shows a button whose pop-up holds a DateTimePanel in date mode or time mode, chosen by the
 * boolean constructor flag, which also picks the icon and the pop-up title. The button keeps its
 * own date and pushes every change into the panel through setDate. Panel change events and the OK
 * button pull a value back, and OK and Clear both close the pop-up with postDown and then call
 * fireStateChanged. getDateString renders the stored date with the display format.
 */
package com.velnerix.iman.commands.subscribe;

import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//======================================================================
/**
 * DateTimeButton is a button that brings up a pop-up date or time chooser.
 **/

public class DateTimeButton extends AbstractPopupButton {
	private Date date;

	private DateTimePanel datetimePanel;

	private boolean set_date; // Should show date?

	private String displayFormat; // Displayed button text format

	private SimpleDateFormat displayFormatter;

	private static final String defaultDateFormat = "d-MMM-yyyy H:m:s";

	private Registry reg;
	{
		// Runs as an instance initializer so the registry exists before any constructor body,
		// which needs it for the icons.
		reg = Registry.getRegistry(this);
	}

	public DateTimeButton() {
		this(new Date());

		// Starts from the current moment, then zeroes hour, minute and second.
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		// Reset the time portion of the Date -> 00:00:00
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		setDate(c.getTime());
	}

	//DateTimeButton()

	//---------------------------------------------------------------------
	public DateTimeButton(Date date) {
		this(true, date, defaultDateFormat);
	}

	//DateTimeButton()

	//---------------------------------------------------------------------

	public DateTimeButton(boolean date, Date time, String format) {
		displayFormat = format;
		// A null format leaves displayFormatter unset until setDisplayFormat supplies one.
		if (displayFormat != null)
			displayFormatter = new SimpleDateFormat(displayFormat);
		set_date = date;
		if (set_date)
			setIcon(reg.getImageIcon("expirationDate.ICON"));
		else
			setIcon(reg.getImageIcon("executeTime.ICON"));

		setMargin(new Insets(0, 0, 0, 0));
		setBorder(BorderFactory.createEtchedBorder());
		this.date = time;
		// The boolean parameter date, not the field, selects the panel's mode.
		datetimePanel = new DateTimePanel(date, time);
		setFocusPainted(true);
	}

	//---------------------------------------------------------------------

	public void setDate(Date time) {
		date = time;
		// The panel replaces null with the current moment, so after Clear the button holds null
		// while the panel still shows now.
		datetimePanel.setTime(time);
	}

	//---------------------------------------------------------------------

	public void initPopupWindow() {
		getPanel().add("Center", datetimePanel);

		datetimePanel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				// Fires on each day click. setDate copies the panel's calendar back and resets the
				// panel's calendar and selection to it.
				setDate(datetimePanel.getTime());
			}
		});

		Registry r = Registry.getRegistry(this);

		JButton ok = new JButton(r.getString("ok"));
		ok.setFont(getFont());
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Time mode takes the working calendar, which holds the typed hour and minute.
				// Date mode takes the selected day with the year field applied, because the month
				// arrows may have moved the working calendar.
				if (!set_date)
					setDate(datetimePanel.getTime());
				else
					setDate(datetimePanel.getDate());
				postDown();
				fireStateChanged();
			}
		});

		JButton clear = new JButton(r.getString("clear"));
		clear.setFont(getFont());
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				setDate((Date) null);
				postDown();
				fireStateChanged();
			}
		});

		JPanel bp = new JPanel(new ButtonLayout());

		bp.add("left", ok);
		bp.add("right", clear);

		getPanel().add("South", bp);
	}

	public Date getDate() {
		return this.date;
	}

	public void setDisplayFormat(String format) {
		this.displayFormat = format;
		this.displayFormatter = new SimpleDateFormat(displayFormat);
	}

	public String getDisplayFormat() {
		return this.displayFormat;
	}

	public DateTimePanel getDisplayPanel() {
		return this.datetimePanel;
	}

	//-----------------------------------------------

	public String getDateString() {
		if (date == null)
			return "";
		return displayFormatter.format(date);
	}

	public void postUp() {
		super.postUp();
		String title = null;
		if (set_date)
			title = reg.getString("Date.TITLE");
		else
			title = reg.getString("Time.TITLE");
		setPopupTitle(title);
		tearoff();
	}

}

//DateTimeButton
