package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of a modular variant condition, one comparison a row: the connector to the row above
 * (the first row is the "if"), the option, the comparison and the value. Connector, option and
 * comparison are chosen from combo boxes; the value is chosen too when the option's values are
 * a fixed list or logical, else typed. getCondition turns the rows into condition elements and
 * tells the first cell that does not make a valid comparison.
 */
public class MVConditionTableModel extends AbstractTableModel
{
    public static final int CONNECTOR = 0, OPTION = 1, OPERATOR = 2, VALUE = 3;

    private static final String[] CONNECTORS = { "and", "or" };
    private static final String[] OPERATORS = { "=", "!=", "<", ">", "<=", ">=" };
    private static final String[] COLUMN_KEYS = { "condConnector.TEXT", "condOption.TEXT",
                                                  "condOperator.TEXT", "condValue.TEXT" };

    /** A cell that keeps the condition from being valid, with the message to show. */
    public static class InvalidConditionException extends Exception
    {
        public int row;
        public int col;
        public String message;

        public InvalidConditionException(int row, int col, String message)
        {
            super(message);
            this.row = row;
            this.col = col;
            this.message = message;
        }
    }

    /** One comparison: each cell is a combo box model, or the typed value. */
    private class Row
    {
        DefaultComboBoxModel connector = new DefaultComboBoxModel(CONNECTORS);
        DefaultComboBoxModel option = new DefaultComboBoxModel(options);
        DefaultComboBoxModel operator = new DefaultComboBoxModel(OPERATORS);
        DefaultComboBoxModel valueChoice = null;
        String valueText = "";
        OVEOption shownFor = null;

        Row()
        {
            option.insertElementAt("", 0);
            option.setSelectedItem("");
        }

        OVEOption selectedOption()
        {
            Object o = option.getSelectedItem();
            return (o instanceof OVEOption) ? (OVEOption) o : null;
        }

        /** The value cell follows the option: a list for fixed and logical values, else text. */
        void updateValueCell()
        {
            OVEOption opt = selectedOption();
            if (opt == shownFor)
                return;
            shownFor = opt;
            String[] choices = valueChoices(opt);
            valueChoice = (choices == null) ? null : new DefaultComboBoxModel(choices);
        }

        Object value()
        {
            return (valueChoice != null) ? valueChoice.getSelectedItem() : valueText;
        }
    }

    private ModularOptionModel optionModel;
    private OVEOption[] options;
    private Vector rows = new Vector();
    private Registry reg;

    public MVConditionTableModel(ModularOptionModel optionModel, int[] optionIds)
    {
        this.optionModel = optionModel;
        this.reg = Registry.getRegistry(this);
        int count = (optionIds == null) ? 0 : optionIds.length;
        options = new OVEOption[count];
        for (int i = 0; i < count; i++)
            options[i] = optionModel.getOption(optionIds[i]);
    }

    private String[] valueChoices(OVEOption opt)
    {
        if (opt == null || opt.option == null)
            return null;
        if (opt.option.valueType == 1)
            return new String[] { optionModel.localizeBool("true"), optionModel.localizeBool("false") };
        if (opt.isFullyEnumerated && opt.comboValues != null && opt.comboValues.length > 0)
            return opt.comboValues;
        return null;
    }

    private Row row(int i)
    {
        return (Row) rows.elementAt(i);
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return COLUMN_KEYS.length;
    }

    public String getColumnName(int col)
    {
        return reg.getString(COLUMN_KEYS[col]);
    }

    /** The class the table picks the cell's renderer and editor by. */
    public Class getCellClass(int row, int col)
    {
        if (col == OPTION || col == OPERATOR || (col == CONNECTOR && row > 0))
            return DefaultComboBoxModel.class;
        if (col == VALUE && row < rows.size() && row(row).valueChoice != null)
            return DefaultComboBoxModel.class;
        return String.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        return !(row == 0 && col == CONNECTOR);
    }

    public Object getValueAt(int row, int col)
    {
        Row r = row(row);
        switch (col) {
            case CONNECTOR:
                return (row == 0) ? "if" : (Object) r.connector;
            case OPTION:
                return r.option;
            case OPERATOR:
                return r.operator;
            default:
                return (r.valueChoice != null) ? (Object) r.valueChoice : r.valueText;
        }
    }

    public void setValueAt(Object value, int row, int col)
    {
        Row r = row(row);
        if (col == VALUE && r.valueChoice == null)
            r.valueText = (value == null) ? "" : value.toString();
        // the combo cells edit their model in place; a new option changes the value cell
        r.updateValueCell();
        fireTableRowsUpdated(row, row);
    }

    /** The allowed values of the row's option, shown on its option and value cells. */
    public String getTooltip(int row, int col)
    {
        if (row >= rows.size() || (col != OPTION && col != VALUE))
            return null;
        OVEOption opt = row(row).selectedOption();
        return (opt == null) ? null : opt.valuesToolTip;
    }

    public void appendRow()
    {
        rows.addElement(new Row());
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void insertRowAbove(int i)
    {
        rows.insertElementAt(new Row(), i);
        fireTableRowsInserted(i, i);
    }

    public void removeRow(int i)
    {
        rows.removeElementAt(i);
        fireTableRowsDeleted(i, i);
    }

    /** Shows the given condition, one element a row; null shows none. */
    public void setCondition(ConditionElement[] condition)
    {
        rows.removeAllElements();
        for (int i = 0; condition != null && i < condition.length; i++) {
            ConditionElement c = condition[i];
            Row r = new Row();
            if (i > 0)
                r.connector.setSelectedItem(c.ifOrAnd);
            for (int k = 0; k < options.length; k++) {
                if (options[k].option != null && options[k].option.item.equals(c.item)
                    && options[k].option.name.equals(c.option)) {
                    r.option.setSelectedItem(options[k]);
                    break;
                }
            }
            r.operator.setSelectedItem(c.op);
            r.updateValueCell();
            if (r.valueChoice != null)
                r.valueChoice.setSelectedItem(c.value);
            else
                r.valueText = (c.value == null) ? "" : c.value;
            rows.addElement(r);
        }
        fireTableDataChanged();
    }

    /**
     * The condition the rows make, null when there is no row.
     * @throws InvalidConditionException at the first row without an option or a value, or whose
     * number does not read
     */
    public ConditionElement[] getCondition() throws InvalidConditionException
    {
        if (rows.isEmpty())
            return null;
        ConditionElement[] res = new ConditionElement[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            Row r = row(i);
            OVEOption opt = r.selectedOption();
            if (opt == null)
                throw new InvalidConditionException(i, OPTION, reg.getString("condNoOption.TEXT"));
            Object value = r.value();
            String text = (value == null) ? "" : value.toString().trim();
            if (text.length() == 0)
                throw new InvalidConditionException(i, VALUE, reg.getString("condNoValue.TEXT"));
            ConditionElement c = new ConditionElement();
            c.ifOrAnd = (i == 0) ? "if" : (String) r.connector.getSelectedItem();
            c.item = opt.option.item;
            c.option = opt.option.name;
            c.fullName = opt.toMvlString();
            c.op = (String) r.operator.getSelectedItem();
            c.value = text;
            switch (opt.option.valueType) {
                case 1:
                    c.deLocalizedValue = optionModel.delocalizeBool(text);
                    break;
                case 2:
                case 3:
                    try {
                        if (opt.option.valueType == 2)
                            Integer.parseInt(text);
                        else
                            Double.parseDouble(text);
                    } catch (NumberFormatException e) {
                        throw new InvalidConditionException(i, VALUE, reg.getString("condBadNumber.TEXT"));
                    }
                    break;
                default:
                    c.valueIsString = true;
            }
            res[i] = c;
        }
        return res;
    }
}
