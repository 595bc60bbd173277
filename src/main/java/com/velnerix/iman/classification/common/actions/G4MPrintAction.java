/*
 * Prints the classification table by copying its rows and column headers as text into a plain
 * JTable and handing that to a PrintCommand run modelessly. The row text follows the key-LOV
 * preference stored under the registry key "g4mPrint.showKeyLovAs". The header text follows the
 * session preference "ICS_Print_HeaderLabel_Style".
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.common.table.G4MTableModel;
import com.velnerix.iman.commands.print.PrintCommand;

import javax.swing.JTable;

public class G4MPrintAction
    extends AbstractG4MAction {

    public G4MPrintAction(AbstractG4MContext context,
                        java.lang.String actionSpec,
                        java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        G4MTable t = m_context.getTablePane().getG4MTable();
        int cc=t.getColumnCount();
        String[] colNames=new String[cc];;

        for( int i=0 ; i<cc ; i++ ) {
            colNames[i]=t.getColumnName(i);
        }
        // Only a table with at least one row is printed; with zero rows run ends without any
        // message.
        if ( null != t && 0 < t.getRowCount() ) {

            JTable p = new JTable(
                t.getRowsAsText(G4MTableModel.getKeyLovPreference(
                        m_context.getRegistry(), "g4mPrint.showKeyLovAs"),
                        false),
                t.getColumnHeadersAsText(
                        G4MTableModel.getHeaderPreference(
                                m_context.getSession(),
                                "ICS_Print_HeaderLabel_Style")));

            // The print command is owned by the application desktop and prints the text copy, not
            // the live table.
            PrintCommand cmd =
                new PrintCommand(m_context.getApplication().getDesktop(), p);

            cmd.executeModeless();

        }
    }

}
