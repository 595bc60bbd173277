package com.velnerix.iman.classification.common.table;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.util.MessageBox;

public class G4MTableLoadOperation extends AbstractAIFOperation
{
    private InterfaceG4MTable m_table;

    private String m_actionSpec;

    /**
     * Constructs the load operation, passing the label to super(), and assigns the table, which
     * is to be loaded, and specification of what is to be loaded.
     * 
     * @param table
     * @param actionSpec
     * @param label
     */
    public G4MTableLoadOperation(InterfaceG4MTable table, String actionSpec, String label)
    {
        super(label);
        m_table = table;
        m_actionSpec = actionSpec;
    }

    /**
     * Execute the operation.
     */
    public void executeOperation()
    {
        try
        {
            // The table loads according to the action spec and receives this operation.
            m_table.loadData(m_actionSpec, this);
        }
        catch (Exception ex)
        {
            // Failures are posted in a message box instead of propagating, so the operation always
            // returns normally.
            MessageBox.post(ex);
        }
    }

}
