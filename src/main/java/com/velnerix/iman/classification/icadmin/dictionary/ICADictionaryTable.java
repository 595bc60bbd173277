/*
 * Shows dictionary entries in a Swing table that fills page by page from the search cursor of an
 * ICSAdminAttribute and sorts when a column header is clicked. A search call clears the rows and
 * runs either a one-property search or a search over all instances. It then stores the hit count
 * in m_cursorCount and loads the first page. Later page or load-all calls carry on from
 * m_rowCount, which counts the rows already shown and also gives the next cursor position.
 * Progress goes to listeners as named property-change events, and each row keeps its 1-based
 * cursor index in an extra hidden model column.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.common.table.G4MTableLoadOperation;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/*
 * This table class is used to display Dictionary Panel
 * 
 */
public class ICADictionaryTable extends JTable
{
    private ICAdminContext m_adminContext;
    private ICADictionaryTableModel m_tableModel;
    private DefaultTableColumnModel m_tcm;
    private Registry m_registry;

    /**
     * Listeners registered through addChangeListener receive the "UpdateButtons", "ChangeLabel",
     * "LoadAll", "LoadFinished" and "TableComplete" events fired below.
     */
    private PropertyChangeSupport m_propSup = new PropertyChangeSupport(this);

    private ICSAdminAttribute m_attr;
    /**
     * Set when the last search used a property value rather than a search over all instances.
     */
    private boolean m_searchCriteria;
    /**
     * Rows currently loaded into the model; the next cursor read starts at m_rowCount + 1.
     */
    private int m_rowCount;
    /**
     * Hit count of the last successful search; it caps how far paging may read.
     */
    private int m_cursorCount;
    /**
     * Rows read per next-page load; the registry default is 20.
     */
    private int m_pageSize;

    private ImageIcon m_ascendingIcon;
    private ImageIcon m_descendingIcon;

    /**
     * Constructor that accepts a ICAdminContext and boolean as parameters
     * 
     */
    public ICADictionaryTable(ICAdminContext adminContext,
            boolean isCellEditable)
    {
        m_adminContext = adminContext;
        m_tableModel = new ICADictionaryTableModel(m_adminContext,
                isCellEditable);
        initialization ();
    }

    /**
     * Constructor that takes no parameters
     * 
     */
    public ICADictionaryTable()
    {
        m_tableModel = new ICADictionaryTableModel();
       
        // No context here, so initialization takes the registry by name.
        initialization();
    }

    /**
     * Sets Data Models for the Table Panel
     * 
     */
    protected void initialization()
    {
        // Without an admin context, the registry is looked up by its package name instead.
        m_registry = m_adminContext != null ? m_adminContext.getRegistry()
                : Registry.getRegistry("com.velnerix.iman.classification.icadmin.icadmin");

        m_ascendingIcon  = m_registry.getImageIcon ( "ascending.ICON", 12, 7 );
        m_descendingIcon = m_registry.getImageIcon ( "descending.ICON", 12, 7 );
        int iIconWidth = m_ascendingIcon.getIconWidth();

        m_pageSize = m_registry.getInt
                ( "ICADictionaryNextPageSize.INT", 20 );

        // Stops JTable from rebuilding columns from the model, whose getColumnCount includes the
        // hidden index column. The visible columns come from the model's column model, which holds
        // only the labelled columns.
        setAutoCreateColumnsFromModel(false);
        setModel(m_tableModel);
        setColumnModel(m_tableModel.getColumnModel());


        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        addMouseListenerToTableHeader();

        m_tcm = (DefaultTableColumnModel) this.getColumnModel();
        for (int i = 0; i < m_tcm.getColumnCount(); i++)
        {
            TableColumn tc = m_tcm.getColumn(i);
            // Each column is widened by twice the icon width so the header has room for the sort
            // arrow beside its label.
            tc.setPreferredWidth ( tc.getWidth() + (2*iIconWidth) );
        }
    }

    /**
     * Gets value of the specified row and column and returns that value
     * 
     */
    public String getDictionaryTableValueAt(int iRow, int iColumn)
    {
        return m_tableModel.getDictionaryTableValueAt(iRow, iColumn);
    }

    /**
     * Loads data in the search result into the Dictionary Table
     * 
     */
    public void loadData
    (
        String[]               searchCriteria,
        G4MTableLoadOperation  loadOperation
    )
    {
        m_searchCriteria = false;

        // The count is taken before clearData, which uses m_rowCount to know how many rows to
        // remove and brings it down to zero.
        m_rowCount = m_tableModel.getRowCount();

        clearData();

        ICSProperty props[] = new ICSProperty[1];
        String labelIds[] = m_registry.getStringArray("icaDictionaryLabelsID",
                ",");

        // searchCriteria[0] is the text and [1] the position in the icaDictionaryLabelsID list.
        // For example, ["abc","2"] with the list "10,20,30" searches property id 30. Empty text
        // falls through to the search over all instances.
        if (searchCriteria != null && searchCriteria[0].length() > 0)
        {
            int idIndex = Integer.parseInt(searchCriteria[1]);
            int id = Integer.parseInt(labelIds[idIndex]);
            String criteriaVal = searchCriteria[0];

            props[0] = new ICSProperty(id, criteriaVal);
            m_searchCriteria = true;
        }

        try
        {
            // The attribute is created once and reused, so later page loads read from the same
            // search cursor.
            if (m_attr == null)
                m_attr = m_adminContext.getClassificationService()
                        .newICSAdminAttribute();
        }
        catch (Exception e)
        {
            System.out.println("Error in ICADictionaryTable in loadData()" + e);
            MessageBox.post("Error in loadData", e + "",
                    "Search in Dictionary", MessageBox.ERROR);
            return;
        }

        if (!m_searchCriteria)
        {
            int numFound = 0;
            try
            {
                numFound = m_attr.searchAllInstances();
                // m_cursorCount must be set before the first page load because it caps the page
                // end.
                m_cursorCount = numFound;

                loadData ( 1, loadOperation );
                
                fireUpdateButtons();
            }
            catch (Exception e)
            {
                MessageBox.post ("Error search AllInstances", e + "",
                        "Search in Dictionary", MessageBox.ERROR );
            }
            
        }
        else
        {
            try
            {

                int numFound = m_attr.search(props);

                // With no hits, the table stays empty, since it was cleared above, and
                // m_cursorCount keeps its previous value.
                if (numFound > 0)
                {
                    m_cursorCount = numFound;
                    
                    loadData ( 1, loadOperation );
                    
                    fireUpdateButtons();
                }
                else
                {
                    MessageBox.post("No Dictionary entries found",
                        "Search in Dictionary", MessageBox.INFORMATION);
                }
            }

            catch (Exception e)
            {
                MessageBox.post("Error in search", e + "",
                        "Search in Dictionary", MessageBox.ERROR);
            }
        }
    }

    /**
     * Return true if there are Search criteria on Select Properties
     * 
     */
    public boolean ifSearchCriteria()
    {
        return m_searchCriteria;
    }

    /**
     * Loads data into the Dictionary Table
     * 
     */
    public void loadData
    (
        int                     loadType,
        G4MTableLoadOperation   loadOperation
    )
    {
        // Cursor positions are 1-based, so loading resumes just after the rows already shown.
        int iStartRow   = m_rowCount+1;
        int iEndRow     = iStartRow;

        switch ( loadType )
        {
        case 1:   // next page
            // Example: with 45 hits and a page size of 20, successive calls read 1–20, 21–40 and
            // then 41–45, since the third end is min(61, 46).
            iEndRow = Math.min ( iStartRow + m_pageSize, m_cursorCount+1 );
            fireNextPage();
            break;
        case 2:  // all
            iEndRow = m_cursorCount+1;
            fireLoadAll();
            break;
        }

        // Any load type other than 1 or 2 leaves the end equal to the start, so nothing is read,
        // but the finished events below still fire.
        for ( int idx = iStartRow;  idx < iEndRow;  idx++ )
        {
            try
            {
                m_attr.read ( idx );
            }
            catch ( Exception e )
            {
                MessageBox.post
                (
                    "Error load" + idx,
                    e + "",
                    "ICADictionaryTable",
                    MessageBox.ERROR
                );
                // A failed read stops this load; rows already added stay in the table.
                break;
            }
            // One slot more than the visible columns, for the cursor index.
            int iColCnt = m_tcm.getColumnCount() + 1;
            String labelIds[] = m_registry.getStringArray ( "icaDictionaryLabelsID", "," );
            String row[] = new String[iColCnt];
            for (int col = 0; col < iColCnt-1; col++)
            {
                // Each visible column picks its property by its label id, at slot ATTRIBUTE_ID
                // minus the id, so the order of the registry id list must match the column order.
                row[col] = m_attr.getPropertiesForTable() [ICSAdminAttribute.ATTRIBUTE_ID - Integer.parseInt ( labelIds[col] )];
            }

            // The hidden last column stores the cursor index of this row.
            row[iColCnt-1] = String.valueOf ( idx );

            m_tableModel.loadData ( row );
            
            m_rowCount++;

            // The abort check comes after the row is added, so that row stays. The flag is reset
            // so the next load is not stopped at once, and the progress label is not updated for
            // this row.
            if ( loadOperation != null && loadOperation.isAbortRequested() )
            {
                loadOperation.setAbortRequested ( false );
                break;
            }

            // Example label after the 20th of 45 rows: "1 to 20 of 45".
            fireChange ( 1, m_rowCount, m_cursorCount );
        }
        
        fireLoadFinished ();
        
        // Fires once every hit is loaded, including a search over all instances that returned zero
        // rows.
        if ( m_rowCount == m_cursorCount )
            fireTableComplete ();
    }

    /**
     * Gets values of one the row specified and returns an array of all values
     * of that row
     * 
     */
    public String[] getRow(int row)
    {
        return m_tableModel.getRow(row);
    }

    /**
     * Returns a ICSAdminAttribute object
     * 
     */
    public ICSAdminAttribute getTableAttribute()
    {
        return m_attr;
    }

    /**
     * Clears data from the Table
     * 
     */
    public void clearData()
    {
        // Rows are removed from last to first so the lower indexes stay valid. The count comes
        // from m_rowCount, not from the model's own row count.
        for (int i = m_rowCount-1; i >= 0; i--)
        {
            m_tableModel.clearData(i);
            m_rowCount--;
        }
        // Resets the progress label to "0 to 0 of 0".
        fireChange ( 0, 0, 0 );
    }

    /**
     * Add property listeners
     * 
     * @param pcl
     *            listener for the Dictionary Panel
     */
    public void addChangeListener(PropertyChangeListener pcl)
    {
        m_propSup.addPropertyChangeListener(pcl);
    }

    /**
     * Fire - buttons need updating
     * 
     */
    public void fireUpdateButtons()
    {
        m_propSup.firePropertyChange ( "UpdateButtons", false, true);
    }

    /**
     * Updating the search log label which shows current rows that are displayed
     * and absolute number of rows in the table
     * 
     */
    public void fireChange (
        int iLoadedRows,
        int iFetchedRows,
        int iTotalRowsInTable )
    {
        String sRetValue = new String(), sFetchedRows = new String();

        sFetchedRows = new Integer(iFetchedRows).toString();

        // Builds "loaded to fetched of total", for example "1 to 20 of 45".
        sRetValue = new Integer(iLoadedRows ).toString()
            + " to " + sFetchedRows
            + " of " + new Integer(iTotalRowsInTable).toString();

        // A null old value makes PropertyChangeSupport deliver the event every time, even when the
        // text repeats.
        m_propSup.firePropertyChange ( "ChangeLabel",
                    null, sRetValue );
    }

    /**
     * Fire Load All
     * 
     */
    public void fireNextPage()
    {
        // Fires the same "LoadAll" event as fireLoadAll, so listeners cannot tell the two apart.
        m_propSup.firePropertyChange ( "LoadAll", false, true );
    }
    
    /**
     * Fire Load All
     * 
     */
    public void fireLoadAll()
    {
        m_propSup.firePropertyChange ( "LoadAll", false, true );
    }

    /**
     * Fire - load is finished 
     * 
     */
    public void fireLoadFinished()
    {
        m_propSup.firePropertyChange ( "LoadFinished", true, false );
    }

    /**
     *  Fire - this table is complete (all rows loaded)
     *  
     */
    public void fireTableComplete()
    {
        m_propSup.firePropertyChange ( "TableComplete", true, false );
    }

    /***************************************************************************
     * Methods for Sorting data in the Dictionary Table by clicking on Column
     * headers
     */

    private void addMouseListenerToTableHeader()
    {
        MouseAdapter l_reorderTable = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                int modifiers = event.getModifiers();
                // Exact equality means clicks with other buttons or any modifier key held are
                // ignored.
                if (modifiers == InputEvent.BUTTON1_MASK)
                {
                    // The header shares the table's column layout, so the x position of the header
                    // click maps to the table column.
                    int viewColumn = columnAtPoint(event.getPoint());

                    if (event.getClickCount() == 1 && viewColumn != -1)
                    {
                        sortColumn(viewColumn);
                    }
                }
            }
        };

        JTableHeader th = getTableHeader();
        th.addMouseListener(l_reorderTable);
    }

    public void sortColumn(int column)
    {
        boolean bAscending = true;

        if (getRowCount() < 0)
            return;
        if (column > getColumnCount())
            return;
        if (column >= 0)
        {
            Object objCol = null;
            try
            {
                objCol = m_tcm.getColumn(column).getHeaderValue();
            } catch (Exception e)
            {
            }
            if (objCol != null)
            {
                // Headers become JButtons only after the first sort, so a plain String header
                // always sorts ascending.
                if (objCol instanceof JButton)
                {
                    JButton btn = (JButton) objCol;
                    // A header currently showing the ascending icon sorts descending; any other
                    // state sorts ascending, so repeated clicks toggle.
                    if (btn.getIcon() == m_ascendingIcon)
                        bAscending = false;
                }
            }
            // The view index is converted because the user may have dragged columns into a
            // different order.
            m_tableModel.sortColumn( convertColumnIndexToModel(column), bAscending);

            int ncols = getColumnCount();

            for (int i = 0; i < ncols; i++)
            {
                try
                {
                    objCol = m_tcm.getColumn(i).getHeaderValue();

                    // Each header is converted to a button only once; later passes find a JButton
                    // and skip this step.
                    if (!(objCol instanceof JButton))
                    {
                        setColumnRenderer(m_tcm.getColumn(i));
                    }
                    objCol = m_tcm.getColumn(i).getHeaderValue();

                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                if (objCol != null)
                {
                    if (objCol instanceof JButton)
                    {
                        JButton btn = (JButton) objCol;
                        // Only the clicked column keeps an arrow; every other header's icon is
                        // cleared.
                        if (i == column)
                            btn.setIcon ( bAscending?
                                    m_ascendingIcon : m_descendingIcon );
                        else
                            btn.setIcon(null);
                    }
                }
            }

            // The icons were changed directly on the header buttons, so the header must be
            // revalidated and repainted to show them.
            getTableHeader().revalidate();
            getTableHeader().repaint();
        }

    }

    protected void setColumnRenderer(TableColumn col)
    {
        TableCellRenderer headerRenderer = new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int col)
            {
                // The renderer returns the header value itself, so the JButton stored as the
                // header value is what gets painted, icon included.
                return (JComponent) value;
            }
        };
        // The button takes its text from the current header value, which at this point is the
        // label string.
        JButton button = new JButton(col.getHeaderValue().toString());
        button.setMargin(new Insets(0, 0, 0, 0));
        // Puts the label to the left of the sort icon.
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        col.setHeaderRenderer(headerRenderer);
        col.setHeaderValue(button);

    }

}
