/*
 * Shows a read-only table built from a fixed-width .aif text file attached to the item revision
 * that references this form. The constructor finds that revision and picks its child dataset whose
 * type is listed in the CAE_analysis_tools preference. It then fetches the dataset's BulkData
 * files and reads the first .aif file line by line through getAifData. The first line becomes the
 * column names and each later line becomes a table row. loadForm and saveForm do nothing, so the
 * form never writes data back.
 */
package com.velnerix.iman.form;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class CaeAifForm extends AbstractIMANForm
{
  private IMANComponentForm form;
  private JTable table;
  /**
   * One Vector per file line; the array grows as further lines are read.
   */
  private Vector[] aifData = new Vector[10];
  private int rows = 0;
  private int cols = 0;
  private IMANSession session;

  public CaeAifForm()
    throws Exception
  {
  }

  public CaeAifForm(IMANComponentForm form)
    throws Exception
    {
      super(form);
      this.form = form;
      session = ((IMANSession)this.form.getSession());
      initializeUI();
      loadForm();
    }

  public void loadForm()
    throws IMANException
  {
  }

  public void saveForm()
  {
  }

  private void initializeUI()
    throws Exception
  {
    IMANComponentDataset dataset = null;
    String namedRefType = "BulkData";
    File aifFile = null;
    try
    {
      // Takes the first object that references the form and expects it to be an item revision.
      IMANComponentItemRevision itemRevision = (IMANComponentItemRevision)this.form.whereReferenced()[0].getComponent();
      AIFComponentContext[] children = itemRevision.getChildren();

      String[] analysisTools = readAvailableAnalysisTools();
      if (analysisTools == null) {
        // With no preference value the form is left empty; any read error has already been shown.
        return;
      }
      for (AIFComponentContext comp : children) {
        InterfaceAIFComponent component = comp.getComponent();
        String type = component.getType();
        for (int i = 0; i < analysisTools.length; i++)
          if (type.equalsIgnoreCase(analysisTools[i])) {
            dataset = (IMANComponentDataset)component;
            // The break leaves only the inner loop, so when several children match, the last one
            // is used.
            break;
          }
      }
      if (dataset == null) {
        MessageBox.post("Analysis Dataset is missing", "Error", MessageBox.ERROR);
        return;
      }
      String workingDir = dataset.getWorkingDir();
      File[] files;
      try
      {
        files = dataset.getFiles(namedRefType, workingDir);
      }
      catch (Exception e) {
        // Any failure fetching the BulkData files is shown and leaves the form empty.
        MessageBox.post(e);
        return;
      }
      if ((files != null) && (files.length > 0))
      {
        for (int i = 0; i < files.length; i++) {
          // The first file whose name contains .aif anywhere is used.
          if (files[i].getName().indexOf(".aif") >= 0) {
            aifFile = files[i];
            break;
          }
        }
        if (aifFile == null) {
          MessageBox.post("Error: No aif file found", "Error", MessageBox.ERROR);
          return;
        }
        BufferedReader reader = new BufferedReader(new FileReader(aifFile));
        try {
          String line;
          while ((line = reader.readLine()) != null)
          {
            // The current row count is the index at which this line is stored.
            getAifData(line, this.rows);
            this.rows += 1;
          }
        }
        finally {
          reader.close();
        }

        if (this.rows == 0) {
          MessageBox.post("Error: aif file is empty", "Error", MessageBox.ERROR);
          return;
        }
        // The header line fixes the column count; each data line must have at least that many
        // fields, and any beyond it are dropped.
        this.cols = aifData[0].size();
        Object[][] rowData = new Object[this.rows - 1][cols];
        String[] columnNames = new String[this.cols] ;

        // the first line holds the column names, the rest the table rows
        for (int row = 0; row < this.rows - 1; row++) {
          for (int col = 0; col < this.cols; col++) {
            rowData[row][col] = aifData[(row + 1)].elementAt(col);
          }
        }
        for (int col = 0; col < this.cols; col++) {
          columnNames[col] = ((String)aifData[0].elementAt(col));
        }

        DefaultTableModel model = new DefaultTableModel(rowData, columnNames);

        table = new JTable(model);

        table.setCellSelectionEnabled(false);

        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        panel.add("top.bind", new JScrollPane(table));
        add("top.bind", panel);
        return;
      }
      MessageBox.post("Error: No aif file found", "Error", MessageBox.ERROR);
      return;
    }
    catch (IMANException e) {
      throw e;
    }
  }

  private void getAifData(String record, int index) {
    String text = record;

    // Rows are added one at a time, so growth happens when index equals the length and doubles it,
    // for example from 10 to 20 slots at the eleventh line.
    if (index >= this.aifData.length) {
      Vector[] grown = new Vector[index * 2];
      System.arraycopy(this.aifData, 0, grown, 0, this.aifData.length);
      this.aifData = grown;
    }
    this.aifData[index] = new Vector(10, 5);
    // Fixed columns: characters 0 to 31 are the item id, 32 to 44 the revision id and 46 to 58 the
    // status, so a line must be at least 59 characters long.
    String strItemId = text.substring(0, 32);
    this.aifData[index].addElement(strItemId);

    String revId = text.substring(32, 45);
    this.aifData[index].addElement(revId);

    String strStatus = text.substring(46, 59);
    this.aifData[index].addElement(strStatus);

    if (record.length() >= 60) {
      String strDataset;
      // From character 60 on, each 32-character chunk gives its first 31 characters as a value,
      // and a shorter tail is added whole. A 100-character line gives one value from characters 60
      // to 90 plus the 8-character tail, 5 fields in all.
      for (strDataset = text.substring(60); strDataset.length() >= 32;
        strDataset = strDataset.substring(32))
      {
        String value = strDataset.substring(0, 31);
        this.aifData[index].addElement(value);
      }

      if (strDataset.length() > 0)
        this.aifData[index].addElement(strDataset);  }
  }

  private String[] readAvailableAnalysisTools()
  {
    // Returns null when the preference can't be read; the error is shown here and the caller then
    // builds nothing.
    String[] analysisTools = null;
    try {
      analysisTools = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools");
    }
    catch (IMANException e) {
      MessageBox.post(e);
    }
    return analysisTools;
  }
}
