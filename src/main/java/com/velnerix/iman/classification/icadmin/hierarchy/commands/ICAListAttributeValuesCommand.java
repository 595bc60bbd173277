/*
 * Lists each value stored for one attribute, with its count, in a modal dialog, optionally limited
 * to one class. setOptions sets the class, attribute and format for the next run. executeCommand
 * shows a loading row and opens the dialog on the Swing thread, then queues an operation whose
 * loadValues call fetches value/count rows from the classification service. The command is its own
 * operation listener. endOperation refills the table on the Swing thread, drops zero counts,
 * decodes key-LOV values and sizes columns to their content. exceptionThrown puts an error message
 * in the table and sets a flag so that endOperation leaves it in place. The table, model, dialog
 * and operation are built once and reused.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Popup to display a list of values
 **/
public class ICAListAttributeValuesCommand extends AbstractAIFCommand implements InterfaceAIFOperationExecutionListener
{
    private ICAdminContext m_context;
    /**
     * Reset on each execute and set on the Swing thread by exceptionThrown; while true,
     * endOperation leaves the error rows in place.
     */
    private boolean m_exceptionThrown;
    /**
     * Built lazily on the first execute and reused, so its listener is registered only once.
     */
    private AbstractAIFOperation m_operation = null;
    private ICAListValuesDialog m_popupWindow = null;
    private JTable m_valuesTable;
    private DefaultTableModel m_tableModel;
    
    private String[]  m_columnNames;
    /**
     * Widest preferred pixel width per column seen so far, seeded from the header widths.
     */
    private int[]  m_maxColWidth;
    /**
     * Result of findValues: column 0 is the value and column 1 its count as a string.
     */
    private String[][] m_values;
    private String   m_classId;
    private int m_attributeId;
    /**
     * A negative format selects a key LOV whose display values replace the raw values.
     */
    private int m_attributeFormat;

    
    public ICAListAttributeValuesCommand(ICAdminContext context)
    {
        m_context = context;
        m_columnNames = new String[2];
        // If the registry has no entry for a key, the second argument is used as the text.
        m_columnNames[0] = m_context.getRegistry().getString("ica.listAttributeValues.COLUMN1","Value");
        m_columnNames[1] = m_context.getRegistry().getString("ica.listAttributeValues.COLUMN2","Count");
        
        m_tableModel = new DefaultTableModel(m_columnNames, 0);
        m_valuesTable = new JTable(m_tableModel);        
        m_valuesTable.setColumnSelectionAllowed(true);
        m_valuesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Header widths are the floor, so a column is never narrower than its title.
        m_maxColWidth = getMinColumnWidth();
    }

    public void setOptions(String classId, int attributeId, int format)
    {
        m_classId = classId;
        m_attributeId = attributeId;
        m_attributeFormat = format;
    }
    

    /**
     * Display list of values.
     **/
    public void executeCommand()
    {
        if (m_popupWindow == null)
        {
            // The dialog is built once around a scroll pane holding the shared table; later runs
            // reuse it.
            m_popupWindow = new ICAListValuesDialog(
                                                 m_context.getApplication().getDesktop(),
                                                 m_context.getRegistry().getString("ica.listAttributeValues.TITLE",
                                                                                   "!!!List of Values"),
                                                 new JScrollPane(m_valuesTable));
        }
        
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Previous results are cleared and a single loading cell is added; the count
                // column stays empty.
                m_tableModel.setRowCount(0);
                String[] tokens = new String[1];
                tokens[0] = m_context.getRegistry().getString("ica.listAttributeValues.loading.MSG", "!!!Loading Values...");
                m_tableModel.addRow(tokens);
                // The dialog is modal, so this call blocks inside the runnable until the dialog is
                // closed.
                m_popupWindow.startDialog();
            }
        });
        
        m_exceptionThrown = false;
        if (m_operation == null)
        {
            m_operation = new AbstractAIFOperation()
            {
                public void executeOperation() throws Exception
                {
                    loadValues();
                }
            };
            m_operation.addOperationListener(this);
        }
        m_context.getSession().queueOperation(m_operation);
    }


    public void loadValues()
    {
        int[] uidKeyTypes = new int[0];
        String[] searchVals = new String[0];
        if (m_classId != null)
        {
            searchVals = new String[1];
            uidKeyTypes = new int[1];
            searchVals[0] = m_classId;
            // With a class id, one search criterion of key type -600 is sent; without one, both
            // arrays stay empty and no criterion is sent.
            uidKeyTypes[0] = -600;
        }
        // Cleared first so a failed call leaves null rather than the previous run's rows.
        m_values = null;
        try 
        {
            m_values = m_context.getClassificationService().findValues(uidKeyTypes, searchVals, 0, m_attributeId);
        }
        catch(IMANException e)
        {
            // Error code 71011 is only logged; any other code shows a message box. The exception
            // is not rethrown, so m_values stays null and the table later shows the no-values row.
            if( e.getErrorCode() == 71011 )
            {
                m_values = null;
                Debug.println("ICA","ICAListValuesButton.loadValues():   Exception:   " + e);
            }
            else
                MessageBox.post(e, "Attribute Values");
        }
    }

    
    public void startOperation(String s)
    {
    }


    public void endOperation()
    {
        try
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (!m_exceptionThrown)
                    {
                        // Clear out the table and reinstantiate everything
                        m_tableModel.setRowCount(0);
                        // A null result skips filling and falls through to the no-values row.
                        if (m_values != null && m_values[0] != null)
                        {
                            // Widths are reset to the header widths so columns from an earlier run
                            // do not stay too wide.
                            m_maxColWidth = getMinColumnWidth();
            
                            for(int i = 0; i<m_values.length; i++ )
                            {
                                // Rows whose count is the string "0" are skipped.
                                if( !m_values[i][1].equals( "0" ) )
                                {
                                    // For classification handle special attributes by displaying their decoded values
                                    if( m_attributeFormat < 0 )
                                    {
                                        ICSKeyLov keyLov = ICSKeyLov.getICSKeyLov(m_attributeFormat);
                                        if( keyLov != null )
                                        {
                                            String displayValue = keyLov.getDisplayValue( m_values[i][0] );
                                            // The decoded text is written back into m_values, so
                                            // both the added row and the width measurement use it.
                                            m_values[i][0] = displayValue;
                                        }
                                    }

                                    m_tableModel.addRow(m_values[i]);

                                    // Each cell is rendered to read its preferred width. Example:
                                    // headers 40 and 45 wide, cells 120 and 20 wide, giving widths
                                    // 120 and 45.
                                    for(int col = 0; col < m_valuesTable.getColumnCount(); col++)
                                    {
                                        TableCellRenderer cellRenderer = m_valuesTable.getCellRenderer(i, col);
                                        Component component = cellRenderer.getTableCellRendererComponent(m_valuesTable, m_values[i][col], false, false, i, col);
                                        m_maxColWidth[col] = Math.max(m_maxColWidth[col], component.getPreferredSize().width);
                                    }
                                }
                            }
            
                            int totalWidth = 0;
                            for(int col = 0; col < m_valuesTable.getColumnCount(); col++)
                            {
                                // Measured widths become preferred widths; AUTO_RESIZE_ALL_COLUMNS
                                // then shares out the rest of the table's width.
                                m_valuesTable.getColumnModel().getColumn(col).setPreferredWidth(m_maxColWidth[col]);
                                totalWidth = totalWidth + m_maxColWidth[col];
                            }
                        }
        
                        // Reached with no rows either when the result was null or when every count
                        // was "0".
                        if( m_tableModel.getRowCount() == 0 )
                        {
                            String[] tokens = new String[1];
                            tokens[0] = m_context.getRegistry().getString("ica.listAttributeValues.noValues.MSG", "No Values found!");
                            m_tableModel.addRow(tokens);
                        }
                        m_valuesTable.revalidate();
                        
                        // Repacks the dialog to the refilled table and puts focus on Close.
                        m_popupWindow.updateDialog();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void exceptionThrown(final Exception e)
    {
        try
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_tableModel.setRowCount(0);
    
                    // The table ends with three rows: the loading text, an exception notice and
                    // the exception's text.
                    m_tableModel.addRow(new Object[] { m_context.getRegistry().getString("ica.listAttributeValues.loading.MSG","!!!Loading Values...") });
                    m_tableModel.addRow(new Object[] { m_context.getRegistry().getString("ica.listAttributeValues.exception.MSG","!!!Exception thrown") });
                    m_tableModel.addRow(new Object[] { e.toString() });
                    m_popupWindow.updateDialog();
                    // Set inside the runnable, so only an endOperation runnable queued after this
                    // one sees it.
                    m_exceptionThrown = true;
                }
            });
        }
        catch (Exception e2)
        {
            e.printStackTrace();
        }
    }

    
    /**
     * Header widths are measured with the column's own header renderer, or with the table header's
     * default renderer if the column has none.
     */
    private int[] getMinColumnWidth()
    {
        int[]  colMinWidth = new int[m_valuesTable.getColumnCount()] ;
        
        for(int col = 0; col < m_valuesTable.getColumnCount(); col++)
        {
            TableCellRenderer headerRenderer = m_valuesTable.getColumnModel().getColumn(col).getHeaderRenderer();
            
            if( headerRenderer == null )
            {
                headerRenderer = m_valuesTable.getTableHeader().getDefaultRenderer();
            }
            Component component = headerRenderer.getTableCellRendererComponent(m_valuesTable,
                                                                              m_columnNames[col],
                                                                              false, false,
                                                                              0, col);
            
            colMinWidth[col] = component.getPreferredSize().width;
        }
        return colMinWidth;
    }


}
