package com.velnerix.iman.commands.listusers;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Cookie;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParsePosition;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Display a table with the session information of the Iman users.
 * Provides functionality to sort columns by ascending and descending order, and
 * changing columns order by drag and drop operation.
 */
public class ListUsersTable extends JTable
{

    /**
     * Listens for mouse events in table header column.
     */
    private MouseAdapter listUsersMouseListener;

    /**
     * Columns in table.
     */
    private TableColumnModel tableColumnModel;

    /**
     * Data models for the table.
     */
    private DefaultTableModel tableModel;

    /**
     * A reference to the current Iman session.
     */
    private IMANSession session;

    /**
     * Used for indicating ascending/descending icon in a table header Column.
     */
    private ImageIcon ascendingIcon, descendingIcon;

    /**
     * Registry
     */
    private Registry r;

    /**
     * Informs if the table is sorted, holds the true or false value.
     */
    private Object sortType = null;

    /**
     * Table column index.
     */
    private int viewColumn;

    /**
     * FontMetrics's charWidth() cache for 'w' and 'i'.
     */
    private int charWidth;

    /**
     * This array contains the current column widths in characters.
     */
    private int[] currentColumnWidths;

    /**
     * This array contains current columns name.
     */
    private String[] currentColumnNames;

    public ListUsersTable(IMANSession session)
    {
        this.session = session;
        r = Registry.getRegistry(this);

        // The model, widths and header buttons exist before the header listener is attached.
        initialization();
        addMouseListenerToHeaderInTable();
    }

    /**
     * Sets custom header renderer to enable display of nice icons for tables
     * columns.
     * The table columns are used to display ascending and descending icons.
     *
     */
    private void setColumnRenderer()
    {

        // Header renderer Swing JButton
        TableCellRenderer headerRenderer = new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // Header values are the JButtons installed in setColumnRenderer; any other header
                // value would fail this cast.
                return (JComponent) value;
            }
        };

        // Access current table columns
        tableColumnModel = getColumnModel();
        TableColumn column = null;

        for (int i = 0; i < this.getColumnCount(); i++)
        {
            column = tableColumnModel.getColumn(i);
            // The button shows the localized label, while getColumnName still returns the property
            // name used by the cookie and the sort.
            JButton c = new JButton(getHeaderValue(getColumnName(i)));

            c.setMargin(new Insets(0, 0, 0, 0));
            // The text sits left of the icon, so the sort arrow appears on the right.
            c.setHorizontalTextPosition(JButton.LEFT);

            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(c);
        }

        // The sort reads the current direction by comparing the header icon with these exact
        // instances.
        ascendingIcon = r.getImageIcon("ascending.ICON", 12, 7);
        descendingIcon = r.getImageIcon("descending.ICON", 12, 7);
    }

    /**
     * Gets the information that describe if the table is sorted.
     */
    public Object getSortType()
    {
        return sortType;
    }

    /**
     * Gets the table column index, used as a cache.
     */
    public int getViewColumn()
    {
        return viewColumn;
    }

    /**
     * Sets column width of the table.
     * @param widths   String array of widths for the columns in the Table
     * in character width, (i.e 8 means 8 times the current default font width).
     */
    public void setColumnWidths(String[] widths)
    {
        // Give the table a chance to initialize
        if (tableColumnModel == null)
        {
            tableColumnModel = getColumnModel();
        }

        FontMetrics fontMetrics = getFontMetrics(getFont());
        TableColumn column = null;

        // Use w and i as the average width of a character
        charWidth = (fontMetrics.charWidth('w') + fontMetrics.charWidth('i')) / 2;

        int width = 0;
        int nb = this.getColumnCount();
        for (int i = 0; i < nb; i++)
        {
            column = tableColumnModel.getColumn(i);

            // The user can later manually adjust the individual column width.
            width = Integer.valueOf(widths[i]).intValue();
            column.setPreferredWidth(width * charWidth);
        }

        // Cache the current column widths and names.
        int[] w = new int[nb];
        currentColumnWidths = w;
        currentColumnNames = new String[nb];

        int val = 0;
        for (int i = 0; i < nb; i++)
        {
            val = tableColumnModel.getColumn(i).getWidth();

            // Integer division truncates: 170 pixels at 7 per character is stored as 24.
            w[i] = val / charWidth; // store the width in characters
            // These names are the order loadUsers uses to build each row.
            currentColumnNames[i] = getColumnName(i);
        }
    }

    /**
     * Gets the column names as a String array.
     */
    public String[] getCurrentModelColumnNames()
    {
        return currentColumnNames;
    }

    /**
     * Save current user's configuration to cookie to be used by
     * other dialogs.
     */
    public void saveColumnsWidthAndName()
    {
        // This reads the live column model, so a column dragged to a new place is saved in its new
        // order.
        int nb = tableColumnModel.getColumnCount();
        String[] xWidth = new String[nb];
        String[] xName = new String[nb];

        for (int i = 0; i < nb; i++)
        {
            xWidth[i] = getColumnWidth(i);
            xName[i] = getColumnName(i);
        }

        try
        {
            // Width i and name i are written as a pair; initialization reads them back by the same
            // index.
            Cookie cookie = Cookie.getCookie("ListUsersTable", true);
            cookie.setStringArray("columnswidth", xWidth);
            cookie.setStringArray("columnsname", xName);
            cookie.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Gets the width of a specific column given by index in character width,
     * i.e. 8 means 8 times the current character font width.
     * <p>Warning: the returned column width might not be a multiple of the
     * set column width.
     */
    public int getColumnWidthInt(int index)
    {
        // charWidth is computed here only if setColumnWidths has not already cached it.
        if (charWidth <= 0)
        {
            FontMetrics fontMetrics = getFontMetrics(getFont());
            charWidth = (fontMetrics.charWidth('W') + fontMetrics.charWidth('a')) / 2;
        }

        TableColumn tc = tableColumnModel.getColumn(index);
        // The result is truncated to whole characters.
        return tc.getWidth() / charWidth;
    }

    /**
     * Gets the width of a specific column given by index, returns a String,
     * i.e. "8" means 8 times the current character font width.
     * <p>Warning: the returned column width might not be a multiple of the
     * set column width.
     */
    public String getColumnWidth(int index)
    {
        int val = getColumnWidthInt(index);
        String width = null;

        if (val >= 0)
        {
            width = val + "";
        }
        return width;
    }

    /**
     * Sorts the column by ascending or descending order.
     *
     * @param aColumn   The table column
     * @param isChangeType   true to toggle the current sort order of the column,
     * false to keep it
     */
    public synchronized void sortColumn(final int aColumn, final boolean isChangeType)
    {
        int nb = getRowCount();
        if (nb < 0)
        {
            return;
        }

        String columnName = "";
        if (aColumn > getColumnCount())
        {
            return;
        }
        try
        {
            // The name only labels the status message; if it fails, the sort is still queued.
            columnName = getColumnName(aColumn); // For Status message
        }
        catch (Exception e)
        {
        }

        // queue the operation
        session.queueOperation(new AbstractAIFOperation(r.getString("sortingStatus") + " " + columnName)
        {

            public void executeOperation() throws Exception
            {
                boolean ascendingOrDescending = true;
                IMANDateFormat formatter = new IMANDateFormat(session);
                ParsePosition position = new ParsePosition(0);

                if (aColumn >= 0)
                {
                    JButton button = null;
                    Object headerValue = null;

                    try
                    {
                        // This code is to avoid NullPointerException
                        headerValue = tableColumnModel.getColumn(aColumn).getHeaderValue();
                    }
                    catch (Exception e)
                    {
                    }

                    if (headerValue != null && headerValue instanceof JButton)
                    {
                        button = (JButton) headerValue;

                        // On a click, a column showing the ascending icon sorts descending; a
                        // descending or unsorted column sorts ascending.
                        if (isChangeType)
                        {
                            if (button.getIcon() == ascendingIcon)
                            {
                                ascendingOrDescending = false;
                            }
                            else
                            {
                                ascendingOrDescending = true;
                            }
                        }
                        else
                        {
                            // On a refresh, an unsorted column defaults to ascending, otherwise
                            // the stored direction is kept.
                            if (button.getIcon() == null)
                            {
                                ascendingOrDescending = true;
                            }
                            else
                            {
                                ascendingOrDescending = ((Boolean) sortType).booleanValue();
                            }
                        }
                    }

                    Object columnValue;
                    String valueAt, col = getColumnName(aColumn);
                    Object[] columnValues = new Object[getRowCount()];
                    for (int i = 0; i < columnValues.length; i++)
                    {
                        // Both the property name and its localized label select date parsing.
                        if (col.compareTo("session_login_date") == 0 ||
                            col.compareTo(r.getString("loginDate")) == 0)
                        {
                            // Parse login dates so they sort chronologically
                            valueAt = (String) getValueAt(i, aColumn);
                            // The shared ParsePosition must be reset, or each parse would start
                            // where the previous one stopped.
                            position.setIndex(0);

                            columnValue = formatter.parse(valueAt, position);
                        }
                        else
                        {
                            columnValue = getValueAt(i, aColumn);
                        }

                        columnValues[i] = columnValue;
                    }

                    // The model's row vector is reordered in place, in step with columnValues,
                    // which is indexed by row.
                    ArraySorter.sortByIndex(
                    tableModel.getDataVector(), // the data to be sorted
                    columnValues, // sort based on this value
                    ascendingOrDescending); // ascending or descending.

                    // Rows were moved directly in the data vector, so listeners must be told that
                    // all data changed.
                    tableModel.fireTableDataChanged();

                    // The value is stored as a Boolean; setSortColumnIcon and the refresh path
                    // cast it back.
                    sortType = ascendingOrDescending; // Store sort order as asc (true) or desc (false)
                    setSortColumnIcon(aColumn);
                }
            }
        });
    }

    /**
     * Sets the icons visible on the current table header indicating whether the
     * default sort column of the table is ascending or descending.
     *
     * @param sortedColumn   The table column
     */
    public void setSortColumnIcon(int sortedColumn)
    {
        TableColumn tc;
        int nb = getColumnCount();
        JButton button;
        // sortType must be non-null here; it is set just before this method is called.
        boolean sortTypeBoolean = ((Boolean) sortType).booleanValue();

        for (int i = 0; i < nb; i++)
        {
            tc = tableColumnModel.getColumn(i);
            // Every header value must be a JButton from setColumnRenderer.
            button = (JButton) tc.getHeaderValue();

            if (sortedColumn == i)
            {
                button.setIcon(sortTypeBoolean ? ascendingIcon : descendingIcon);
            }
            else
            {
                button.setIcon(null);
            }
        }
        getTableHeader().revalidate();
        getTableHeader().repaint();
    }

    /**
     * Updates the index of the sorted column after a column has been moved.
     */
    public void columnMoved(TableColumnModelEvent e)
    {
        // super runs first so the column model already reflects the move when it is searched
        // below.
        super.columnMoved(e);

        tableColumnModel = getColumnModel();

        // At most one header carries an icon, so the first match is the sorted column's new view
        // index; with none, viewColumn is unchanged.
        for (int i = 0, nb = getColumnCount(); i < nb; i++)
        {
            JButton button = (JButton) tableColumnModel.getColumn(i).getHeaderValue();
            if (button.getIcon() != null)
            {
                viewColumn = i;
                break;
            }
        }
    }

    /**
     * Adds mouse event listener to the table header.
     */
    private void addMouseListenerToHeaderInTable()
    {
        listUsersMouseListener = new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {
                // The comparison is exact, so a click with a modifier key or another button held
                // is ignored.
                int mod = e.getModifiers();

                // left clicks only
                if (mod == InputEvent.BUTTON1_MASK)
                {

                    if (getRowCount() <= 0)
                    {
                        return;
                    }

                    // This returns -1 when the click falls past the last column.
                    viewColumn = tableColumnModel.getColumnIndexAtX(e.getX());

                    // Only single clicks sort; a double click does not toggle the direction back.
                    if (!(e.getClickCount() == 1 && viewColumn != -1))
                    {
                        return;
                    }

                    // The model is read again because initialization may have replaced it.
                    tableModel = (DefaultTableModel) getModel();
                    sortColumn(viewColumn, true);
                }
            }
        };

        getTableHeader().addMouseListener(listUsersMouseListener);
    }

    /**
     * Gets column names.
     */
    private String[] getDefaultColumnName()
    {
        // These are the only column names accepted from the saved cookie, and the login date name
        // triggers date sorting.
        return new String[]
                {
                    "session_user_name",
                    "session_person_name",
                    "session_node_name",
                    "session_login_date",
                };
    }

    /**
     * Initializes this table.
     */
    private void initialization()
    {
        // With automatic resizing off, saved widths are kept as they are and the table scrolls
        // horizontally instead.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        String[] defaultColumnName = null;
        String[] widths = null;
        String[] columnNames = null;
        defaultColumnName = getDefaultColumnName();
        tableModel = new DefaultTableModel(defaultColumnName, 0);
        this.setModel(tableModel);

        int nb = getColumnCount();
        String[] defaultWidths = new String[nb];
        for (int i = 0; i < nb; i++)
        {
            // Each default is 24 characters, which is converted to pixels through charWidth.
            defaultWidths[i] = "24";
        }

        if (Cookie.exists("ListUsersTable", true))
        {
            try
            {
                Cookie cookie = Cookie.getCookie("ListUsersTable", true);
                widths = cookie.getStringArray("columnswidth");
                columnNames = cookie.getStringArray("columnsname");
            }
            catch (Exception e)
            {
                // widths stays null here, so the defaults are applied again below.
                setColumnWidths(defaultWidths);
            }

            // Check if column names in cookie
            // are part of allowed names list
            if (columnNames != null && columnNames.length == nb)
            {
                boolean allowed = true;

                //Check if can apply wanted columns to this dialog
                for (int k = 0; k < columnNames.length; k++)
                {
                    boolean askedColumnExists = false;
                    for (int l = 0; defaultColumnName != null && l < defaultColumnName.length; l++)
                    {
                        if (columnNames[k].equals(defaultColumnName[l]))
                        {
                            askedColumnExists = true;
                            break;
                        }
                    }

                    if (!askedColumnExists)
                    {
                        allowed = false;
                        break;
                    }
                }
                // Rebuild a table model
                // and installs it in the table
                if (allowed)
                {
                    // The saved names keep the user's last column order.
                    tableModel = new DefaultTableModel(columnNames, 0);
                }
                else
                {
                    tableModel = new DefaultTableModel(defaultColumnName, 0);
                }

                // setModel rebuilds the columns, so widths are applied only after this.
                this.setModel(tableModel);
            }

            // if no widths were found in preferences,
            // set to default
            if (widths != null && widths.length == nb)
            {
                // The widths pair by position with the column order just installed.
                setColumnWidths(widths);
            }
            else
            {
                setColumnWidths(defaultWidths);
            }
        }
        else
        {
            setColumnWidths(defaultWidths);
        }

        // Header buttons are made last, since setModel rebuilds the columns and would drop earlier
        // ones.
        setColumnRenderer();
    }

    /**
     * Gets display name representing a column from the table.
     * @param propName   name of the column
     * @return the display name of the column in this locale
     */
    protected String getHeaderValue(String propName)
    {
        try
        {
            return session.getTextService().getTextValue(propName);
        }
        catch (IMANException e)
        {
            // When no localized text exists, the raw property name is shown.
            return propName;
        }
    }
}
