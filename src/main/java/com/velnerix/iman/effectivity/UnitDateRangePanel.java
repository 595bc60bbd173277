/*
 * Edits one effectivity range, either as unit text in a field or as pairs of dates in a table,
 * with Up and Stock Out buttons that close a range open-ended. The two radio buttons choose the
 * mode: their handlers set effectivityInputMode and call the private setEnabled(EnabledState),
 * which enables one input and enables the open-ended buttons only while the current range has no
 * open end. The populate methods read an effectivity component into the widgets, and
 * setRangeOnEffectivityComponent writes the active mode's values back to one. Labels and markers
 * come from a RangeStrings cache that all instances share and the first panel built loads.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.common.DateRangeTableAndCalendar;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UnitDateRangePanel extends JPanel
{
    /**
     * Sentinel for an Up open end, 31 December 9999 (GregorianCalendar months count from zero).
     * DateRange compares cells to it with ==, so only this very instance counts as open-ended; a
     * different Date with the same time is kept as an ordinary date.
     */
    public static final Date UP_DATE = (new GregorianCalendar(9999, 11, 31)).getTime();
    /**
     * Sentinel for a Stock Out open end, one day before UP_DATE, and also matched by reference in
     * DateRange.
     */
    public static final Date STOCK_OUT_DATE = (new GregorianCalendar(9999, 11, 30)).getTime();

    /**
     * Null until the first initialize call, so both static getters return "" before any panel
     * exists. Every later panel reuses the strings from the first text service it was given.
     */
    private static RangeStrings rangeStrings = null;

    private Registry reg;
    private EffectivityInputMode effectivityInputMode;

    private OpenEndedButtonGroup openEndedButtons;
    private UnitRangeTextField unitTextField;
    private DateRangeInputPanel datesPanel;

    private EffectivityInputModeButtonGroup effTypeBtnGroup;

    /**
     * Static field methods.
     *
     */
    public static String getUpString()
    {
        return rangeStrings == null ? "" : rangeStrings.getUp();
    }


    public static String getStockOutString()
    {
        return rangeStrings == null ? "" : rangeStrings.getStockOut();
    }


    /**
     * Class Constructors.
     *
     * @throws IMANException
     */
    public UnitDateRangePanel(JDialog parent, IMANTextService textService)
        throws IMANException
    {
        initialize(parent, textService);
    }


    public UnitDateRangePanel(JDialog parent, IMANComponent BOMLine)
        throws IMANException
    {
        // The widgets are built before the same component is read as an effectivity, because
        // populating writes into them.
        initialize(parent, BOMLine.getIMANSession().getTextService());
        populateFromEffectivityComponent(BOMLine);
    }


    public void populateFromEffectivity(Effectivity effectivity)
        throws IMANException
    {
        populateFromEffectivityComponent(effectivity.getComponent());
    }


    public void populateFromEffectivityComponent(IMANComponent effectivityComp)
        throws IMANException
    {
        // A null component, or one with no range type, leaves the panel in the unit mode that
        // initialize set.
        if(effectivityComp != null)
        {
            IMANComponentEffectivity.RangeType rangeType =
                IMANComponentEffectivity.RangeType.getRangeType(effectivityComp);

            if(rangeType != null)  // rangeType is set for component
            {
                if(rangeType.isDate())
                    setDates(effectivityComp);

                // Both tests run, so a type that reports both date and unit ends in unit mode,
                // because setUnits runs last.
                if(rangeType.isUnit())
                    setUnits(effectivityComp);
            }
        }
    }


    public void populateFromLegacyOccurrenceEffectivity(IMANComponent bomLine)
        throws IMANException
    {
        // setSelected does not fire the radio button's action listeners, so the mode is set by
        // hand on the next line. setEnabled(false) then disables every control, so the legacy
        // dates are shown but cannot be edited.
        effTypeBtnGroup.getDateRadioButton().setSelected(true);
        effectivityInputMode = EffectivityInputMode.DATE;
        setEnabled(false);
        Date[] dates = bomLine.getIMANProperty("eff_date").getDateValueArray();
        datesPanel.setDates(dates);
    }


    public void setRangeOnEffectivityComponent(IMANComponent effectivityComp)
        throws IMANException
    {
        // range_type 1 marks a unit range and 2 a date range. In date mode, building the DateRange
        // validates the table and may throw before any property is written.
        if(effectivityInputMode == EffectivityInputMode.UNIT)
        {
            effectivityComp.setIntProperty("range_type", 1);
            effectivityComp.setStringProperty("unit_range_text", unitTextField.getText());
        }
        else if(effectivityInputMode == EffectivityInputMode.DATE)
        {
            effectivityComp.setIntProperty("range_type", 2);
            DateRange dates = datesPanel.getDateRange();
            // The stored dates never include a sentinel; the open end goes into
            // date_open_ended_status instead. For example, the single row [d1, UP_DATE] stores
            // [d1] plus the UP property value.
            effectivityComp.getIMANProperty("effectivity_dates").setDateValueArray(dates.getDates());
            effectivityComp.setIntProperty("date_open_ended_status", dates.getOpenEndedStatus().getPropertyValue());
        }
        else
        {
            throw new IMANException("Internal error: effectivity input mode not set");
        }

        // clear cache so that properties will be reloaded on refresh
        effectivityComp.clearCache("range_text");
        effectivityComp.clearCache("unit_range_text");
        effectivityComp.clearCache("range_type");
        effectivityComp.clearCache("effectivity_dates");
        effectivityComp.clearCache("date_open_ended_status");
    }


    /**
     * Instance getters.
     *
     */
    public EffectivityInputMode getEffectivityInputMode()
    {
        return effectivityInputMode;
    }


    public boolean dataHasBeenInputted()
        throws IMANException
    {
        // In unit mode any non-blank text counts. In the other mode the date table is checked, and
        // building a DateRange validates it, so an invalid table throws IMANException instead of
        // returning false.
        if(effectivityInputMode == EffectivityInputMode.UNIT)
            return unitTextField.getText().trim().length() > 0;

        return datesPanel.getDateRange().getDates().length > 0;
    }


    public String getUnitText()
    {
        // Switching modes only shows a warning, so the hidden field may still hold text; returning
        // "" means callers see only the active mode's data.
        if(effectivityInputMode != EffectivityInputMode.UNIT)
            return "";
        return unitTextField.getText();
    }


    public Date[] getDates()
        throws IMANException
    {
        // Returns an empty array in unit mode, even if leftover cells remain in the date table.
        if(effectivityInputMode != EffectivityInputMode.DATE)
            return new Date[]{};
        return datesPanel.getDateRange().getDates();
    }


    public int getOpenEndedStatusPropertyValue()
        throws IMANException
    {
        // Reads the date table whatever the mode; an empty table gives the CLOSED value.
        return datesPanel.getDateRange().getOpenEndedStatus().getPropertyValue();
    }


    /**
     * Instance setters.
     *
     */
    public void setEnabled(boolean enabled)
    {
        // Enabling restores the controls for the current mode instead of turning everything on.
        // The signature cannot declare IMANException, so a failure is shown in a message box. The
        // mode is never null after construction, because initialize clicks the unit radio.
        super.setEnabled(enabled);
        try
        {
            if(enabled)
                setEnabled(effectivityInputMode.getRequiredEnabledState());
            else
                setEnabled(EnabledState.DISABLED);
        }
        catch(IMANException imanEx)
        {
            MessageBox.post(imanEx, true);
        }
    }


    /**
     * Private methods.
     *
     */
    private void initialize(JDialog parent, IMANTextService textService)
        throws IMANException
    {
        // Only the first panel creates the strings; later panels reuse them.
        if(rangeStrings == null)
            rangeStrings = new RangeStrings(textService);

        // Supplies the radio button labels and the warning texts used below.
        reg = Registry.getRegistry(this);
        // Order matters: rangeStrings must exist before the open-ended buttons read their labels,
        // and every widget must exist before the radio buttons, whose handlers use them all.
        openEndedButtons = new OpenEndedButtonGroup();
        unitTextField = new UnitRangeTextField();
        datesPanel = new DateRangeInputPanel(parent);
        effTypeBtnGroup = new EffectivityInputModeButtonGroup();

        // Column beside the date table: the date radio button at the top, the Up and Stock Out
        // buttons at the bottom.
        JPanel openEndedPanel = new JPanel(new VerticalLayout(4, 0, 0, 0, 0));
        openEndedPanel.add("top", effTypeBtnGroup.getDateRadioButton());
        openEndedPanel.add("bottom", openEndedButtons.getUpButton());
        openEndedPanel.add("bottom", openEndedButtons.getStockOutButton());

        // Two-row grid: row 1 holds the unit radio button and text field, row 2 the open-ended
        // column and the date panel.
        setLayout(new PropertyLayout(4, 4, 4, 4, 4, 4));
        add("1.1.LEFT.LEFT", effTypeBtnGroup.getUnitRadioButton());
        add("1.2", unitTextField);
        add("2.1.CENTER.CENTER.RESIZABLE.RESIZABLE", openEndedPanel);
        add("2.2", datesPanel);

        // doClick fires the unit radio button's action listeners, which set mode UNIT and enable
        // the unit controls. Later calls to setEnabled(true) rely on this mode being set.
        effTypeBtnGroup.getUnitRadioButton().doClick();
    }


    private void setUnits(IMANComponent effectivityComp)
        throws IMANException
    {
        effTypeBtnGroup.getUnitRadioButton().setSelected(true);
        // setText fires the field's document listener, which re-evaluates the open-ended buttons
        // against the new text.
        unitTextField.setText(effectivityComp.getStringProperty("range_text"));

        // disable open-ended buttons if unit_range
        // is already open-ended
        IMANComponentEffectivity.OpenEndedStatus status =
            IMANComponentEffectivity.OpenEndedStatus.getOpenEndedStatus(effectivityComp);
        if(status.isOpenEnded())
            openEndedButtons.setEnabled(false);

        effectivityInputMode = EffectivityInputMode.UNIT;

        setEnabled(EnabledState.UNITS_ENABLED);
    }


    private void setDates(IMANComponent effectivityComp)
        throws IMANException
    {
        effTypeBtnGroup.getDateRadioButton().setSelected(true);

        IMANComponentEffectivity.OpenEndedStatus status =
            IMANComponentEffectivity.OpenEndedStatus.getOpenEndedStatus(effectivityComp);
        Date[] dates = effectivityComp.getIMANProperty("effectivity_dates").getDateValueArray();
        // An unrecognised status throws after the date radio button has been selected but before
        // the mode and enablement change.
        if(status == IMANComponentEffectivity.OpenEndedStatus.CLOSED)
        	datesPanel.setDates(dates);
        else if(status == IMANComponentEffectivity.OpenEndedStatus.UP)
        	datesPanel.setDates(dates, UP_DATE);
        else if(status == IMANComponentEffectivity.OpenEndedStatus.STOCK_OUT)
        	datesPanel.setDates(dates, STOCK_OUT_DATE);
        else
            throw new IMANException("Internal error: do not recognize openEndedStatus");

        effectivityInputMode = EffectivityInputMode.DATE;

        setEnabled(EnabledState.DATES_ENABLED);
    }


    private boolean isUnitRangeOpenEnded()
    {
        String text = unitTextField.getText();
        // True when either marker occurs after the first character of the text. For example, text
        // made of "5" followed by the unit separator and the Up marker finds the marker at an
        // index above 0.
        boolean containsUpText = text.indexOf(rangeStrings.getUp()) > 0;
        boolean containsStockOutText = text.indexOf(rangeStrings.getStockOut()) > 0;
        return containsUpText || containsStockOutText;
    }


    private boolean isDateRangeOpenEnded()
        throws IMANException
    {
        // Builds a full DateRange, so the table is validated and may throw.
        return datesPanel.getDateRange().getOpenEndedStatus().isOpenEnded();
    }


    private void setEnabled(EnabledState state)
        throws IMANException
    {
        // The mode radio buttons stay usable in both enabled states so the user can switch modes;
        // only DISABLED locks them.
        effTypeBtnGroup.setEnabled(state != EnabledState.DISABLED);

        if(state == EnabledState.DISABLED)
        {
            unitTextField.setEnabled(false);
            datesPanel.setEnabled(false);
            openEndedButtons.setEnabled(false);
        }
        else if(state == EnabledState.UNITS_ENABLED)
        {
            unitTextField.setEnabled(true);
            datesPanel.setEnabled(false);
            // The open-ended buttons are offered only while the unit text has no marker, so a
            // second open end cannot be appended.
            openEndedButtons.setEnabled(!isUnitRangeOpenEnded());
        }
        else if(state == EnabledState.DATES_ENABLED)
        {
            unitTextField.setEnabled(false);
            datesPanel.setEnabled(true);
            // Likewise, the open-ended buttons are offered only while no sentinel ends the date
            // table.
            openEndedButtons.setEnabled(!isDateRangeOpenEnded());
        }
        else
        {
            // Reached for a null state.
            throw new IMANException("Internal Error: do not recognize UnitDateRangePanel.EnabledState");
        }
    }


    /**
     * Inner classes.
     *
     *
     * Utility classes.
     *
     * EnabledState
     */
    private static class EnabledState
    {
        /**
         * Instances carry no data; they are compared by reference as tags.
         */
        static final EnabledState DISABLED = new EnabledState();
        static final EnabledState UNITS_ENABLED = new EnabledState();
        static final EnabledState DATES_ENABLED = new EnabledState();
    }


    /**
     * Static Inner classes.
     *
     * RangeStrings
     */
    private static class RangeStrings
    {
        private String up;
        private String stockOut;
        private String unitTo;
        private String dateTo;

        RangeStrings(IMANTextService textService)
            throws IMANException
        {
            // Fetched once per cache. unitTo is the separator written before a marker in unit
            // text.
            up = textService.getTextValue("k_eff_open_ended_string");
            stockOut = textService.getTextValue("k_eff_stock_out_string");
            unitTo = textService.getTextValue("k_eff_unit_to_string");
            dateTo = textService.getTextValue("k_eff_date_to_string");
        }

        String getUp()
        {
            return up;
        }

        String getStockOut()
        {
            return stockOut;
        }

        String getUnitTo()
        {
            return unitTo;
        }

        String getDateTo()
        {
            return dateTo;
        }
    }



    /**
     * Non-Static Inner classes.
     *
     * OpenEndedButtonGroup
     */
    private class OpenEndedButtonGroup
    {
        /**
         * Both buttons are always enabled and disabled together through setEnabled.
         */
        private UpButton upBtn;
        private StockOutButton soBtn;

        OpenEndedButtonGroup()
        {
            upBtn = new UpButton();
            soBtn = new StockOutButton();
        }

        void setEnabled(boolean enabled)
        {
            upBtn.setEnabled(enabled);
            soBtn.setEnabled(enabled);
        }

        UpButton getUpButton()
        {
            return upBtn;
        }

        StockOutButton getStockOutButton()
        {
            return soBtn;
        }


        private abstract class OpenEndedButton
            extends JButton
            implements ActionListener
        {
            protected OpenEndedButton(String label)
            {
                super(label);
                // The button listens to itself, so every click runs actionPerformed below.
                addActionListener(this);
            }

            protected abstract String getOpenEndedText();

            protected abstract Date getOpenEndedDate();

            public void actionPerformed(ActionEvent ae)
            {
                if(effectivityInputMode == EffectivityInputMode.UNIT) {
                    String unitTextValue = unitTextField.getText();
                    // If the text is "5", the unit separator and then the marker are appended. If
                    // the text already ends with the separator, only the marker is added, so the
                    // separator is never doubled.
                    if(unitTextValue.endsWith(rangeStrings.getUnitTo()))
                        unitTextField.setText(unitTextField.getText() + getOpenEndedText());
                    else
                        unitTextField.setText(unitTextField.getText() + rangeStrings.getUnitTo() + getOpenEndedText());
                }
                else if(effectivityInputMode == EffectivityInputMode.DATE)
                {
                    // Writes this button's sentinel into the selected cell; DateRange later reads
                    // it as the range's open end.
                    int row = datesPanel.getSelectedRow();
                    int column = datesPanel.getSelectedCol();
                    datesPanel.setDateAt(getOpenEndedDate(), row, column);
                }
                else // (effectivityInputMode == null)
                {
                    // With no mode set, nothing changes and the buttons stay enabled.
                    return;
                }
                // After one use both buttons stay off until a text edit removes the marker (unit
                // mode) or the clear button empties the "to" column (date mode).
                OpenEndedButtonGroup.this.setEnabled(false);  // disabled after clicked
            }
        }


        private class UpButton extends OpenEndedButton
        {
            UpButton()
            {
                // The button label is the same marker text that the button appends.
                super(rangeStrings.getUp());
            }

            protected String getOpenEndedText() { return rangeStrings.getUp(); }

            protected Date getOpenEndedDate() { return UP_DATE; }
        }


        private class StockOutButton extends OpenEndedButton
        {
            StockOutButton()
            {
                super(rangeStrings.getStockOut());
            }

            protected String getOpenEndedText() { return rangeStrings.getStockOut(); }

            protected Date getOpenEndedDate() { return STOCK_OUT_DATE; }
        }
    }



    /**
     * Private non-static inner classes.
     *
     * EffectivityInputModeButtonGroup
     */
    private class EffectivityInputModeButtonGroup
        extends ButtonGroup
    {
        private UnitRadioButton unitButton;
        private DateRadioButton dateButton;

        /**
         * As a ButtonGroup, it keeps at most one of the two radio buttons selected.
         */
        EffectivityInputModeButtonGroup()
        {
            unitButton = new UnitRadioButton();
            add(unitButton);
            dateButton = new DateRadioButton();
            add(dateButton);
        }

        UnitRadioButton getUnitRadioButton()
        {
            return unitButton;
        }

        DateRadioButton getDateRadioButton()
        {
            return dateButton;
        }

        public void setEnabled(boolean enabled)
        {
            unitButton.setEnabled(enabled);
            dateButton.setEnabled(enabled);
        }


        private abstract class EffectivityInputModeRadioButton
            extends JRadioButton
            implements ActionListener
        {
            private EffectivityInputMode effType;

            protected EffectivityInputModeRadioButton(EffectivityInputMode effType)
            {
                // The label is looked up in the registry under the mode's key, "unitsLbl" or
                // "datesLbl".
                super(reg.getString(effType.toString()));
                this.effType = effType;
                addActionListener(this);
            }

            protected abstract void validateSingleEffectivityInputMode();

            protected abstract void enableComponentsForNewEffectivityInputMode()
                throws IMANException;

            public void actionPerformed(ActionEvent ae)
            {
                // The mode is set first so the enabling step sees the new mode. The warning only
                // informs: the other mode's data stays in place, and the getters and
                // setRangeOnEffectivityComponent ignore it.
                effectivityInputMode = effType;
                validateSingleEffectivityInputMode();
                try
                {
                    enableComponentsForNewEffectivityInputMode();
                }
                catch(IMANException imanEx)
                {
                    MessageBox.post(imanEx, true);
                }
            }
        }


        private class UnitRadioButton
            extends EffectivityInputModeRadioButton
        {
            UnitRadioButton()
            {
                super(EffectivityInputMode.UNIT);
            }

            protected void validateSingleEffectivityInputMode()
            {
                // Warns when switching to units while the date table still holds entries.
                if(!datesPanel.isEmpty())
                    MessageBox.post(reg.getString("datesRemovalWarMsg"),
                            reg.getString("warning.TITLE"), MessageBox.WARNING);
            }

            protected void enableComponentsForNewEffectivityInputMode()
                throws IMANException
            {
                UnitDateRangePanel.this.setEnabled(EnabledState.UNITS_ENABLED);
            }
        }


        private class DateRadioButton
            extends EffectivityInputModeRadioButton
        {
            DateRadioButton()
            {
                super(EffectivityInputMode.DATE);

                // select the first cell of the date table
                addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // Selects the table's first cell so a following Up or Stock Out click has
                        // a cell to write into.
                        datesPanel.setSelectionRowAndColumn(0, 0);
                    }
                });
            }

            protected void validateSingleEffectivityInputMode()
            {
                // Any text counts here, even whitespace alone, because the length is not trimmed.
                if(unitTextField.getText().length() > 0)
                    MessageBox.post(reg.getString("unitsRemovalWarMsg"),
                            reg.getString("warning.TITLE"), MessageBox.WARNING);
            }

            protected void enableComponentsForNewEffectivityInputMode()
                throws IMANException
            {
                UnitDateRangePanel.this.setEnabled(EnabledState.DATES_ENABLED);
            }
        }
    }



    /**
     * UnitRangeTextField.
     *
     */
    private class UnitRangeTextField
        extends JTextField
        implements DocumentListener

    {
        UnitRangeTextField()
        {
            super();
            setColumns(25);
            // Every insert and removal, including the setText calls made by the open-ended
            // buttons, re-evaluates the buttons.
            getDocument().addDocumentListener(this);
        }


        /**
         * Reports attribute changes only; text edits arrive through the other two callbacks.
         */
        public void changedUpdate(DocumentEvent de)
    	{
    	}

        public void insertUpdate(DocumentEvent de)
        {
            openEndedButtons.setEnabled(!isUnitRangeOpenEnded());
        }

        public void removeUpdate(DocumentEvent de)
        {
            openEndedButtons.setEnabled(!isUnitRangeOpenEnded());
        }
    }



    /**
     * DateRangeInputPanel.
     *
     */
    private class DateRangeInputPanel
        extends DateRangeTableAndCalendar
    {
        DateRangeInputPanel(JDialog parent)
        {
            super(parent);

            // The clear button comes from the superclass; this listener is added to it.
            getClearDateButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae)
                {
                    // clearing the "to" column re-enables the open-ended buttons
                    if(getSelectedCol() == 1)
                        openEndedButtons.setEnabled(true);
                }
            });
        }


        DateRange getDateRange()
            throws IMANException
        {
            // Builds a new snapshot on every call, so the table is validated again each time.
            return new DateRange(this);
        }
    }



    /**
     * DateRange.
     *
     */
    private class DateRange
    {
        private ArrayList dates = new ArrayList();
        private IMANComponentEffectivity.OpenEndedStatus openEndedStatus;

        /**
         * Reads cells row by row, left to right, keeping real dates until the first empty cell or
         * sentinel. That cell sets the status and ends the scan; later cells are ignored. Rows
         * [[d1,d2],[d3,null]] give d1, d2, d3 and CLOSED; [[d1,UP_DATE]] gives d1 and UP. If every
         * cell holds a date, the status is CLOSED.
         */
        DateRange(DateRangeTableAndCalendar datesPanel)
            throws IMANException
        {
            // The table's validateRange runs first, so any exception it throws reaches the caller
            // before any cell is read.
            datesPanel.validateRange();
            Date[][] datesArray = datesPanel.getAllDates();
            openEndedStatus = null;
            for(int i = 0; i < datesArray.length; i++)   // loop through rows
            {
                Date[] dateRange = datesArray[i];
                // Each row must be exactly a from/to pair.
                if(dateRange.length != 2)
                    throw new IMANException("Internal error: found a date row that hasn't got 2 columns");

                for(int j = 0; j < 2; j++)  // loop through columns
                {
                    Date date = dateRange[j];
                    // The null test and the sentinel tests below compare references, so only the
                    // UP_DATE and STOCK_OUT_DATE instances end a range as open-ended.
                    if(date == null)
                    {
                        openEndedStatus = IMANComponentEffectivity.OpenEndedStatus.CLOSED;
                        break;
                    }
                    else if(date == UP_DATE)
                    {
                        openEndedStatus = IMANComponentEffectivity.OpenEndedStatus.UP;
                        break;
                    }
                    else if(date == STOCK_OUT_DATE)
                    {
                        openEndedStatus = IMANComponentEffectivity.OpenEndedStatus.STOCK_OUT;
                        break;
                    }

                    // Reached only for an ordinary date, so no sentinel or null is ever added.
                    dates.add(date);
                }
                if(openEndedStatus != null)
                    break;
            }
            // Reached only when every cell holds an ordinary date, including when the table has no
            // rows.
            if(openEndedStatus == null)
                openEndedStatus = IMANComponentEffectivity.OpenEndedStatus.CLOSED;
        }


        Date[] getDates()
        {
            // Returns a new array on each call.
            return (Date[])dates.toArray(new Date[]{});
        }


        IMANComponentEffectivity.OpenEndedStatus getOpenEndedStatus()
        {
            return openEndedStatus;
        }
    }



    /**
     * EffectivityInputMode.
     *
     * Simple open-type class.
     */
    public static class EffectivityInputMode
    {
        /**
         * The string serves as the registry label key and as the tag that getRequiredEnabledState
         * checks.
         */
        public static final EffectivityInputMode UNIT = new EffectivityInputMode("unitsLbl");
        public static final EffectivityInputMode DATE = new EffectivityInputMode("datesLbl");

        private String registryText;

        private EffectivityInputMode(String registryText)
        {
            this.registryText = registryText;
        }

        public String toString()
        {
            return registryText;
        }

        EnabledState getRequiredEnabledState()
            throws IMANException
        {
            // Maps the key to its enabled state. The constructor is private, so only these two
            // keys occur and the last branch is a guard.
            if(registryText.equals("unitsLbl"))
                return EnabledState.UNITS_ENABLED;
            else if(registryText.equals("datesLbl"))
                return EnabledState.DATES_ENABLED;
            else
                throw new IMANException("Internal Error: don't recognize EffectivityInputMode registry text");
        }
    }
}
