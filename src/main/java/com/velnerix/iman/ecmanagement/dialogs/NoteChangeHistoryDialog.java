/*
 * Shows a table of note changes for an affected component, either as a revision history or, when
 * no revision is given, as a details view. The constructor builds the title bar, the column set
 * and the close button, then feeds each String[] in the vector through addRow, sorts on the first
 * column and makes the dialog visible. fixedColumns must be filled before initializeTable, which
 * sizes the table from it, and columns must exist before addRow, which checks each row's length
 * against it.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.iman.ecmanagement.sorttable.DefaultSortTableModel;
import com.velnerix.iman.ecmanagement.sorttable.JSortTable;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NoteChangeHistoryDialog extends AbstractDialog
{
  private Registry registry;
  private String title;
  private JSortTable notesTable;
  private String columns[]          = null;
  private String fixedColumns[]     = null;

  public NoteChangeHistoryDialog(Frame frame, IMANSession sess, String affectedCompName, String rev,
	                         String extraCols[], Vector notesVector)
  {
    super(frame, "", true);
    registry  = Registry.getRegistry(this);
    
    // Set title depending on the window invocation
    if (rev != null) {    
      // A non-null rev selects history mode, whose header places the component name and rev
      // between the two history labels.
      StringBuffer tempTitle = new StringBuffer();
      tempTitle.append(registry.getString("history.LABEL1")).append(" ")
               .append(affectedCompName).append(" ")
               .append(registry.getString("history.LABEL2")).append(" ").append(rev);
      title = tempTitle.toString();
      this.setTitle(registry.getString("historyDlg.TITLE"));      
    }
    else {  // details
      StringBuffer tempTitle = new StringBuffer();
      tempTitle.append(registry.getString("details.LABEL")).append(" ").append(affectedCompName);
      title = tempTitle.toString();
      this.setTitle(registry.getString("detailsDlg.TITLE"));
    }

    fixedColumns = new String[7];
    fixedColumns[0] = registry.getString("FirstColumn.NAME");
    fixedColumns[1] = registry.getString("SecondColumn.NAME");
    fixedColumns[2] = registry.getString("ThirdColumn.NAME");
	fixedColumns[3] = registry.getString("FourthColumn.NAME");
	fixedColumns[4] = registry.getString("FifthColumn.NAME");
	fixedColumns[5] = registry.getString("SixthColumn.NAME");
    fixedColumns[6] = registry.getString("SeventhColumn.NAME");
	
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add("North", new GradientDialogBar(title, registry.getImageIcon("notebutton.ICON"), Color.white));

    // rev == null selects details mode, the same condition that chose the title above, so the
    // title and the column set always agree.
    initializeTable(extraCols, rev == null);
    createBottomBar();
    
    super.centerToScreen();
    this.pack();

    try
    {
      // Any failure here is caught below, which prints the trace and disposes the dialog without
      // showing it. Such failures include a non-String[] element, a null vector, or a row whose
      // length differs from columns.
      for (int i = 0; i < notesVector.size(); i++) {
        String noteChng[] = (String[])notesVector.elementAt(i);        
        this.addRow(noteChng);
      }

      DefaultSortTableModel defSrtTblModel = (DefaultSortTableModel)notesTable.getModel();
      defSrtTblModel.sortColumn(0,true);
      
      setVisible(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      dispose();
    }
  }

  //-----------------------------------------------------------------------------------------//
  private void initializeTable(String extraCols[], boolean detailsOnly) {
    JPanel panel = new JPanel(new BorderLayout());
    Dimension prefSize;
    if (detailsOnly) {
      columns = new String[3];
      prefSize = new Dimension(400,100);
    }
    else {
      // Full mode uses all seven fixed columns plus any extras; for example, two extra columns
      // give nine, so every row must then hold nine strings.
      columns = new String[fixedColumns.length + (extraCols == null ? 0 : extraCols.length)];
      prefSize = new Dimension(700,200);
    }

    // details mode shows only the last three fixed columns
    int index = 0;
    // In details mode i runs 4, 5, 6, copying fixedColumns[4..6] into columns[0..2], which fills
    // exactly the three slots allocated above.
    for (int i = (detailsOnly ? 4 : 0); i < fixedColumns.length; i++)
    {
      columns[index] = fixedColumns[i];
      index += 1;
    }
    
    if (extraCols != null) {
      for (int i = 0; i < extraCols.length; i++) {
        columns[index] = extraCols[i];
        index += 1;
      }
    }
    
    notesTable = new JSortTable(columns, 0);
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().setView(notesTable);
    scrollPane.setPreferredSize(prefSize);
    
    panel.add("Center", scrollPane);    
    getContentPane().add("Center", panel);
  }
  
  //-----------------------------------------------------------------------------------------//
  private void createBottomBar()
  {
    JPanel buttonPanel = new JPanel(new FlowLayout());
    JButton closeButton = new JButton(registry.getString("closeButton.LABEL"));
    closeButton.addActionListener(
       new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
           dispose();
         }
       });

    buttonPanel.add(closeButton);
    getContentPane().add("South", buttonPanel);
  }
  
  public void addRow(String[] rowData)
      throws Exception
  {
    // Rows are accepted only with exactly one value per column, and the table is revalidated after
    // each added row.
    if (rowData.length == columns.length) {
      notesTable.addRow(rowData); 
      validate();
    }
    else
    {
      // A mismatch throws with the registry's mismatch text, which the constructor's catch turns
      // into disposing the dialog.
      String error = registry.getString("mismatch.ERROR");
      throw new Exception(error);
    }
  }
}
