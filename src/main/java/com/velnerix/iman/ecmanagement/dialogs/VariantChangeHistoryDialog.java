/*
 * Shows a sortable table of variant changes for an affected component and revision. The
 * constructor builds a header from registry labels around the component name and rev, picks five
 * fixed column names, and lays out the gradient bar, table and close button. It then adds each
 * String[] from the vector through addRow, sorts on the first column and shows the dialog.
 * fixedColumns is filled before initializeTable because the column array is sized from it, and
 * columns must exist before addRow checks row lengths against it.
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

/**
 * Dialog to display Variant History of an Assembly or its Component
 */
public class VariantChangeHistoryDialog extends AbstractDialog 
{
  private Registry registry;
  private String title;
  private JSortTable vcTable;
  private String columns[]      = null;
  private String fixedColumns[] = null;
  
  public VariantChangeHistoryDialog(Frame frame, IMANSession sess, String affectedCompName, String rev,
	                         String extraCols[], Vector vcVector)
  {
    super(frame, "", true);
    registry  = Registry.getRegistry(this);
    
    // Set title
	StringBuffer tempTitle = new StringBuffer();
	tempTitle.append(registry.getString("variantHistory.LABEL1")).append(" ")
	         .append(affectedCompName).append(" ")
		     .append(registry.getString("variantHistory.LABEL2")).append(" ").append(rev);
	title = tempTitle.toString();
	this.setTitle(registry.getString("variantHistoryDlg.TITLE"));
    
    // Five of the seven column keys shared with the note history dialog are used here: the first,
    // third, fourth, sixth and seventh.
    fixedColumns = new String[5];
    fixedColumns[0] = registry.getString("FirstColumn.NAME");
    fixedColumns[1] = registry.getString("ThirdColumn.NAME");
	fixedColumns[2] = registry.getString("FourthColumn.NAME");
	fixedColumns[3] = registry.getString("SixthColumn.NAME");
    fixedColumns[4] = registry.getString("SeventhColumn.NAME");
	

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add("North",
                     new GradientDialogBar(title,registry.getImageIcon("variantbutton.ICON"),Color.white));
    
	initializeTable(extraCols, rev == null);
    createBottomBar();
    
    super.centerToScreen();
    this.pack();

    try
    {
      // A non-String[] element, a null vector or a row of the wrong length ends in the catch
      // below, which prints the trace and disposes the dialog without showing it.
      for (int i = 0; i < vcVector.size(); i++) {
        String vcvalues[] = (String[])vcVector.elementAt(i);        
		this.addRow(vcvalues);
      }

      DefaultSortTableModel defSrtTblModel = (DefaultSortTableModel)vcTable.getModel();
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
  private void initializeTable(String extraCols[],  boolean showAll) {
    JPanel panel = new JPanel(new BorderLayout());
    Dimension prefSize;
      // The column count is always five plus any extras; for example, three extra columns give
      // eight, and each row must then carry eight values.
      columns = new String[fixedColumns.length + (extraCols == null ? 0 : extraCols.length)];
      prefSize = new Dimension(800,200);

    int index = 0;
    for (int i = 0 ; i < fixedColumns.length; i++)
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
    
    // The table starts with zero rows, and rows arrive only through addRow.
    vcTable = new JSortTable(columns, 0);
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().setView(vcTable);
    scrollPane.setPreferredSize(prefSize);
    
    panel.add("Center",scrollPane);    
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
            dispose(); }
        });

    buttonPanel.add(closeButton);
    getContentPane().add("South", buttonPanel);
  }
  
  public void addRow(String[] rowData)
      throws Exception
  {
    // A row is added only when it has exactly one value per column; otherwise the registry's
    // mismatch text is thrown to the caller.
    if (rowData.length == columns.length) {
      vcTable.addRow(rowData);
      validate(); 
    }
    else
    {
      String error = registry.getString("mismatch.ERROR");
      throw new Exception(error);
    }
  }
}
