/*
 * Loads a table on demand: run() queues a G4MTableLoadOperation with the table and load option,
 * and that operation later calls loadData with the option, posting any exception in a message box.
 */
package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;

public class G4MTableLoadAction extends AbstractG4MAction
{
    private String m_actionSpec;

    private InterfaceG4MTable m_table;

    /**
     * constructor
     * 
     * @param context
     * @param table
     * @param name
     * @param optionToLoad
     */
    public G4MTableLoadAction(AbstractG4MContext context, InterfaceG4MTable table, String name,
            String optionToLoad)
    {
        super(context, name, optionToLoad);
        // The option is kept here because run() hands it to each queued operation as the spec of
        // what to load.
        m_actionSpec = optionToLoad;
        m_table = table;
    }

    public void run()
    {
        m_context.getSession().queueOperation(
                new G4MTableLoadOperation(m_table, m_actionSpec, "Load Data ..."));
    }

}
