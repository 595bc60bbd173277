/*
 * Keeps two GregorianCalendars: calendar holds the displayed month plus the time of day, and
 * selected holds the picked date. Arrow buttons, keys, day buttons and the year and time fields
 * change one or both, then updateText rewrites the month label, year and time fields and
 * updateDatePanel renumbers the 42 day buttons and highlights the selected day. Change listeners
 * hear only of a day picked by click or Enter, through fireStateChanged, which first reads the
 * typed fields back into calendar. Every constructor runs constructPanel first, because all other
 * methods use the calendars and components it creates.
 */
package com.velnerix.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * CalendarPanel is a easy way to display a calendar and get a date time value.
 */
public class CalendarPanel extends JPanel {

    //------------------
    // Fields
    //------------------

    // Calendar for this calendar panel
    private GregorianCalendar calendar;

    // Selected date
    private GregorianCalendar selected;

    // Day buttons
    private DateButton[] dates;

    // Month label and year field
    private JComboLabel month;
    private iTextField year;

    // Time fields
    private iTextField hour, minute, second;

    // Previous/next buttons
    private JButton next, prev;

    // The clearing toggle button
    private JToggleButton clearSelection;

    // Change event support
    private ChangeEvent changeEvent = new ChangeEvent(this);

    /**
     * When non-null, its DateFormatSymbols supply the month names and weekday letters; it must be
     * assigned before constructPanel runs, which is why the third constructor sets it first.
     */
    private SimpleDateFormat userFormat = null;

    //------------------
    // Constructor
    //------------------

    /**
     * Construct CalendarPanel for default locale and time zone and initialize with today at 00:00:00.
     */
    public CalendarPanel() {
        // constructPanel leaves the current time of day in both calendars; setHourMinSec zeroes it
        // but only refreshes the text fields, so setTime then copies calendar into both again and
        // also redraws the day grid.
        constructPanel(new Date());
        setHourMinSec(0, 0, 0);
        setTime(calendar.getTime());
    }

    /**
     * Construct CalendarPanel with a specific date and time. If the date is null, now is used as value.
     *
     * @param cal The planning date and time.
     */
    public CalendarPanel(Date cal) {
        if (cal == null) cal = new Date();
        constructPanel(cal);
    }

    /**
     * Same as the Date constructor, but month and weekday names come from the given format's
     * symbols instead of the default locale's.
     */
    public CalendarPanel(Date cal, SimpleDateFormat format) {
        if (cal == null) cal = new Date();
        userFormat = format;
        constructPanel(cal);
    }

    /**
     * Set date and time.
     *
     * @param cal The planning date and time.
     */
    public void setTime(Date cal) {
        // Both calendars get the same instant, so the selected day always lies in the displayed
        // month and updateDatePanel highlights it; no change listener is notified.
        if (cal == null) cal = new Date();
        calendar.setTime(cal);
        selected.setTime(cal);
        updateText();
        updateDatePanel();
    }

    /**
     * Get planned date and time.
     *
     * @return The date and time.
     */
    public Date getTime() {
        // Returns calendar, not selected; hours, minutes, seconds or a year typed into the fields
        // count only after Enter, focus loss or fireStateChanged has read them back.
        return calendar.getTime();
    }

    /**
     * Enables or disables this component, depending on the value of the parameter b.
     *
     * @param b if true, this component is enabled; otherwise this component is disabled.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Buttons numbered 0 are the blanks before and after the month and stay disabled even when
        // b is true.
        for (int i = 0; i < dates.length; i++) dates[i].setEnabled(b && dates[i].number != 0);
        year.setEnabled(b);
        minute.setEnabled(b);
        hour.setEnabled(b);
        second.setEnabled(b);
        prev.setEnabled(b);
        next.setEnabled(b);
        clearSelection.setEnabled(b);
    }

    //------------------
    // Others
    //------------------

    private void constructPanel(Date cal) {
        DateFormatSymbols dfs;

        // Setup calendar
        calendar = new GregorianCalendar();
        selected = new GregorianCalendar();

        // Help with localization
        if (userFormat != null) dfs = userFormat.getDateFormatSymbols();
        else dfs = new DateFormatSymbols();

        // Set the layout
        setLayout(new VerticalLayout(2, 2, 2, 2, 2));
        // The small font is two points below a default JLabel's font and is shared by the month
        // label, the fields and the day buttons.
        Font font = (new JLabel("foo")).getFont();
        Font smallFont = new Font(font.getName(), Font.PLAIN, font.getSize() - 2);

        // Create layout components
        JPanel monthPanel = new JPanel(new HorizontalLayout(1, 0, 0, 0, 0));
        // Both arrow buttons override getPreferredSize to a fixed 16 by 16, so their size does not
        // follow the icon or margins.
        prev = new JButton(Registry.getRegistry(this).getImageIcon("left.ICON")) {

            public Dimension getPreferredSize() {
                return new Dimension(16, 16);
            }
        };
        prev.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    decMonth();
                    updateText();
                    updateDatePanel();
                }
            }
        );
        monthPanel.add("left", prev);
        FilterDocument yearInputDoc = new FilterDocument("0123456789", 4);
        yearInputDoc.setNegativeAccepted(false);
        // The label holds all month names and shows the one at Calendar.MONTH, which runs 0 to 11
        // and so indexes getMonths() directly.
        month = new JComboLabel(dfs.getMonths());
        month.setFont(smallFont);
        year = new iTextField(yearInputDoc, "", 4, 4, true, null);
        year.setFont(smallFont);
        monthPanel.add("left", month);
        // One updater serves the year, hour, minute and second fields, so Enter or focus loss in
        // any of them reads all four back.
        TextFieldUpdater tfUpdater = new TextFieldUpdater();
        year.addActionListener(tfUpdater);
        year.addFocusListener(tfUpdater);
        next = new JButton(Registry.getRegistry(this).getImageIcon("right.ICON")) {

            public Dimension getPreferredSize() {
                return new Dimension(16, 16);
            }
        };
        next.setMargin(new Insets(0, 0, 0, 0));
        next.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    incMonth();
                    updateText();
                    updateDatePanel();
                }
            }
        );
        monthPanel.add("right", next);
        monthPanel.add("right", year);
        this.add("top", monthPanel);
        // Seven rows of seven: the first row holds weekday initials and the other six rows the 42
        // day buttons, enough for a 31-day month that starts in the last column.
        JPanel calendarPanel = new JPanel(new GridLayout(7, 7));
        // getShortWeekdays is indexed by Calendar.SUNDAY (1) through Calendar.SATURDAY (7), so
        // columns start on Sunday, matching the DAY_OF_WEEK - 1 offset used by updateDatePanel and
        // the Enter key.
        String day[] = dfs.getShortWeekdays();
        for (int i = 1; i <= 7; i++) {
            JLabel label = new JLabel(String.valueOf(day[i].charAt(0)));
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setFont(smallFont);
            calendarPanel.add(label);
        }
        int dayCol = 1;
        int dayRow = 2;
        dates = new DateButton[6 * 7];
        // The group lets at most one day button be selected at a time; clearSelection joins it
        // without being added to any panel, so selecting it is how updateDatePanel removes the
        // highlight when the selected date is not in the displayed month.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < dates.length; i++) {
            DateButton db = new DateButton();
            // These numbers are placeholders; updateDatePanel, run at the end of constructPanel,
            // renumbers every button.
            db.setNumber(i);
            db.setBorderPainted(false);
            db.setMargin(new Insets(1, 1, 1, 1));
            db.setFont(smallFont);
            dates[i] = db;
            calendarPanel.add(db);
            group.add(db);
            db.addKeyListener(new MyKeyAdapter());
            dayCol++;
            if (dayCol == 8) {
                dayCol = 1;
                dayRow++;
            }
        }
        clearSelection = new JToggleButton("clear");
        group.add(clearSelection);
        calendarPanel.setBorder(BorderFactory.createEtchedBorder());
        this.add("top", calendarPanel);

        JPanel timePanel = new JPanel(new GridLayout(1, 6));
        FilterDocument hInputDoc = new FilterDocument("0123456789", 2);
        hInputDoc.setNumberLimits(0.0, 23.0);
        hour = new iTextField(hInputDoc, "", 2);
        FilterDocument mInputDoc = new FilterDocument("0123456789", 2);
        mInputDoc.setNumberLimits(0.0, 59.0);
        minute = new iTextField(mInputDoc, "", 2);
        FilterDocument sInputDoc = new FilterDocument("0123456789", 2);
        sInputDoc.setNumberLimits(0.0, 59.0);
        second = new iTextField(sInputDoc, "", 2);
        hour.setFont(smallFont);
        minute.setFont(smallFont);
        second.setFont(smallFont);
        hour.addActionListener(tfUpdater);
        hour.addFocusListener(tfUpdater);
        minute.addActionListener(tfUpdater);
        minute.addFocusListener(tfUpdater);
        second.addActionListener(tfUpdater);
        second.addFocusListener(tfUpdater);
        timePanel.add(hour);
        timePanel.add(new JLabel("h :", SwingConstants.CENTER));
        timePanel.add(minute);
        timePanel.add(new JLabel("m :", SwingConstants.CENTER));
        timePanel.add(second);
        timePanel.add(new JLabel("s  ", SwingConstants.CENTER));
        timePanel.setBorder(BorderFactory.createEtchedBorder());
        this.add("top.unbound.center.center", timePanel);

        setTime(cal);
        updateText();
        updateDatePanel();
    }

    private void decMonth() {
        // Stops at January of year 1, the lower bound that getAllText also keeps for the year.
        // Both calendars move together, so the highlight follows; Calendar.add clamps the day,
        // e.g. March 31 minus one month gives the last day of February.
        if (calendar.get(Calendar.YEAR) == 1 && calendar.get(Calendar.MONTH) == 0) return;
        calendar.add(Calendar.MONTH, -1);
        selected.add(Calendar.MONTH, -1);
    }

    private void incMonth() {
        // Stops at December of year 9999, the most a four-character year field can show.
        if (calendar.get(Calendar.YEAR) == 9999 && calendar.get(Calendar.MONTH) == 11) return;
        calendar.add(Calendar.MONTH, 1);
        selected.add(Calendar.MONTH, 1);
    }

    private class JComboLabel extends JLabel {

        private String texts[];

        public JComboLabel(String texts[]) {
            super(texts[0]);
            this.texts = texts;
        }

        public void setSelectedIndex(int i) {
            setText(texts[i]);
        }
    }

    /**
     * Reads year, hour, minute and second into calendar, not into selected. An empty or unparsable
     * field throws on parseInt before charAt is reached, so fields after it are skipped while
     * those before it stay set; e.g. year "2024" with hour empty sets only the year. updateText
     * then rewrites every field from calendar, restoring whatever could not be read.
     */
    private void getAllText() {
        try {
            int val = Integer.parseInt(year.getText());
            // A year of 0 becomes 1, keeping the same floor as decMonth.
            if (val == 0) val = 1;
            calendar.set(Calendar.YEAR, val);
            String text = hour.getText();
            val = Integer.parseInt(text);
            if (text.charAt(0) == '0' && text.length() != 1) val = Integer.parseInt(text.substring(1, 2));
            calendar.set(Calendar.HOUR_OF_DAY, val);
            text = minute.getText();
            val = Integer.parseInt(text);
            if (text.charAt(0) == '0' && text.length() != 1) val = Integer.parseInt(text.substring(1, 2));
            calendar.set(Calendar.MINUTE, val);
            text = second.getText();
            val = Integer.parseInt(text);
            if (text.charAt(0) == '0' && text.length() != 1) val = Integer.parseInt(text.substring(1, 2));
            calendar.set(Calendar.SECOND, val);
        } catch (NumberFormatException nfe) {
        }
        updateText();
    }

    private void updateText() {
        month.setSelectedIndex(calendar.get(Calendar.MONTH));
        year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Hours, minutes and seconds are zero-padded to two digits, e.g. 7 shows as "07".
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
            hour.setText("0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        else hour.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        if (calendar.get(Calendar.MINUTE) < 10) minute.setText("0" + String.valueOf(calendar.get(Calendar.MINUTE)));
        else minute.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
        if (calendar.get(Calendar.SECOND) < 10) second.setText("0" + String.valueOf(calendar.get(Calendar.SECOND)));
        else second.setText(String.valueOf(calendar.get(Calendar.SECOND)));
    }

    private JToggleButton updateDatePanel() {
        JToggleButton button;

        // Find start row
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Moves calendar to the 1st only long enough to learn its weekday, then restores the day.
        // A Sunday start gives row 0; a Wednesday start (DAY_OF_WEEK 4) gives row 3.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int row = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // For row 3 this blanks buttons 0 to 3, and the next loop writes 1 over button 3; a 30-day
        // month then fills buttons 3 to 32 and buttons 33 to 41 are blanked.
        for (int i = 0; i <= row; i++) dates[i].setNumber(0);
        int nums = calendar.getActualMaximum(Calendar.DATE);
        for (int i = 0; i < nums; i++) dates[i + row].setNumber(i + 1);
        for (int i = row + nums; i < dates.length; i++) dates[i].setNumber(0);
        // The selected day's button is at row + day - 1, e.g. the 8th with row 3 is button 10. The
        // returned button lets the key handler move focus to the highlight.
        if (calendar.get(Calendar.MONTH) == selected.get(Calendar.MONTH)) {
            dates[row + selected.get(Calendar.DATE) - 1].setSelected(true);
            button = dates[row + selected.get(Calendar.DATE) - 1];
        } else {
            clearSelection.setSelected(true);
            button = clearSelection;
        }
        invalidate();
        repaint();
        return button;
    }

    /**
     * Each button shows one day number, or nothing when number is 0; its border is painted only
     * while it is selected, since constructPanel turns borders off.
     */
    private class DateButton extends JToggleButton implements ChangeListener {

        int number;

        public DateButton() {
            setNumber(0);
            addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doPressed();
                    }
                }
            );
            addChangeListener(this);
        }

        public void setNumber(int i) {
            number = i;
            if (number == 0) {
                setText("");
                setEnabled(false);
            } else {
                setText(Integer.toString(number));
                // A non-zero number re-enables the button only if the panel itself is enabled, so
                // renumbering after setEnabled(false) keeps days disabled.
                if (CalendarPanel.this.isEnabled()) setEnabled(true);
            }
        }

        private void doPressed() {
            // number is a day of the displayed month, so calendar keeps its month and time and
            // selected becomes an exact copy before listeners are told.
            calendar.set(Calendar.DATE, number);
            selected.setTime(calendar.getTime());
            changed();
        }

        public void stateChanged(ChangeEvent event) {
            setBorderPainted(isSelected());
        }
    }

    private class MyKeyAdapter extends KeyAdapter {

        /**
         * Arrows move both calendars by one day or one week and may cross into another month; Page
         * Up and Page Down move one month, or with Ctrl one year of calendar alone; Home and End
         * jump to the first and last day.
         */
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == KeyEvent.VK_LEFT) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                selected.add(Calendar.DAY_OF_MONTH, -1);
            } else if (keyCode == KeyEvent.VK_RIGHT) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                selected.add(Calendar.DAY_OF_MONTH, 1);
            } else if (keyCode == KeyEvent.VK_UP) {
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                selected.add(Calendar.DAY_OF_MONTH, -7);
            } else if (keyCode == KeyEvent.VK_DOWN) {
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                selected.add(Calendar.DAY_OF_MONTH, 7);
            } else if (keyCode == KeyEvent.VK_PAGE_UP) {
                if (e.isControlDown()) calendar.add(Calendar.YEAR, -1);
                else decMonth();
            } else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
                if (e.isControlDown()) calendar.add(Calendar.YEAR, 1);
                else incMonth();
            } else if (keyCode == KeyEvent.VK_HOME) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.DAY_OF_MONTH, 1);
            } else if (keyCode == KeyEvent.VK_END) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                selected.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else if (keyCode == KeyEvent.VK_ENTER) {
                // Enter maps the focused button back to a day: with the 1st on row 3, focus on
                // button 10 gives day 10 - 3 + 1 = 8. Both calendars take selected's year and
                // month, and listeners are notified.
                calendar.set(Calendar.DATE, 1);
                int row = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                for (int i = 0; i < dates.length; i++) {
                    if (dates[i].hasFocus()) {
                        dates[i].setSelected(true);
                        selected.set(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), i - row + 1);
                        calendar.set(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), i - row + 1);
                        changed();
                        break;
                    }
                }
            }
            // After any key the fields and grid are refreshed and focus moves to the highlighted
            // button, so keyboard moves continue from the new day.
            updateText();
            updateDatePanel().requestFocus();
        }
    }

    private class TextFieldUpdater extends FocusAdapter implements ActionListener {

        /**
         * Enter or focus loss in a field reads it back and redraws the grid without notifying
         * change listeners.
         */
        public void actionPerformed(ActionEvent e) {
            getAllText();
            updateDatePanel();
        }

        public void focusLost(FocusEvent fe) {
            getAllText();
            updateDatePanel();
        }
    }

    //------------------
    // Change support
    //------------------

    /**
     * Registers listener to receive events.
     *
     * @param l The listener to register.
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * Removes a registered listener.
     *
     * @param l The listener to remove.
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Sets the hour, minute and second of the date.
     */
    public void setHourMinSec(int h, int m, int s) {
        // Both calendars get the same time of day, but only the text fields are refreshed, not the
        // day grid. GregorianCalendar is lenient by default, so an hour of 25 rolls into 01 on the
        // next day.
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, s);
        selected.set(Calendar.HOUR_OF_DAY, h);
        selected.set(Calendar.MINUTE, m);
        selected.set(Calendar.SECOND, s);
        updateText();
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type.
     */
    public void fireStateChanged() {
        // Typed field values are read into calendar first, so listeners calling getTime see them.
        getAllText();
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The list stores class and listener in pairs, hence the step of two; every listener
            // receives the one shared event whose source is this panel.
            if (listeners[i] == ChangeListener.class) ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
        }
    }

    /**
     * Notifies the listeners that the date has changed.
     */
    private void changed() {
        fireStateChanged();
    }

    /**
     * Returns the field itself, so the shared updater still reads it back on Enter or focus loss.
     */
    public iTextField getYearTextField() {
        return year;
    }
}
