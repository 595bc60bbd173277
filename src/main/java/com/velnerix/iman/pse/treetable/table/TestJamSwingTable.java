/*
 * Shows a demo window around a JamSwingTable backed by a JamSwingBasicTableModel with five columns
 * and five sample employee rows. The constructor builds the model first and then the table, which
 * fills a scroll pane in the centre. Below it sit a read-only status log and a row of controls. An
 * edit listener writes each start, stop and cancel of a cell edit into the log, and the log
 * scrolls itself to the end after every insert. The controls add a blank row, remove the selected
 * range, clear all rows, and toggle header disabling and disabled rendering.
 */
package com.velnerix.iman.pse.treetable.table;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TestJamSwingTable extends JFrame
{
  private JamSwingBasicTableModel mTableModel;
  private JamSwingTable           mTable;
  private JTextArea               mStatusPane;
  private static String []        mColDefs =
  {
    "Last Name",
    "First Name",
    "Hire Date",
    "Full Time",
    "Employee ID"
  };


  public TestJamSwingTable()
  {
    super("TestJamSwingTable");
    mTableModel = initModel();  // init the model before table
    mTable      = new JamSwingTable(mTableModel);
    // Remove Nodes deletes from the first to the last selected row as one range, so selection is
    // kept to a single contiguous interval; with several intervals the unselected rows between
    // them would fall inside that range.
    mTable.getSelectionModel().setSelectionMode(
      ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    getContentPane().setLayout(new BorderLayout());
    JScrollPane scroll = new JScrollPane(mTable);
    getContentPane().add(scroll, BorderLayout.CENTER);

    // createStatusPanel assigns mStatusPane, which the edit listener below appends to, so it must
    // run before any edit event can arrive.
    JPanel statusPanel   = createStatusPanel();
    JPanel controlsPanel = createControlsPanel();
    JPanel southPanel    = new JPanel();   // combine south panels
    southPanel.setLayout(new BorderLayout());
    southPanel.add(statusPanel, BorderLayout.CENTER);
    southPanel.add(controlsPanel, BorderLayout.SOUTH);
    getContentPane().add(southPanel, BorderLayout.SOUTH);

    // attach a listener to the table to catch edits
    mTable.addTableEditListener(new JamSwingTableEditListener()
    {
      @Override
      public void editingCanceled(JamSwingTableEditEvent evt)
      {
        mStatusPane.append("editingCanceled - " + evt + "\n\n");
      }
      
      @Override
      public void editingStopped(JamSwingTableEditEvent evt)
      {
        mStatusPane.append("editingStopped = " + evt + "\n\n");
      }
      
      @Override
      public boolean editingStarted(JamSwingTableEditEvent evt)
      {
        mStatusPane.append("editingStarted = " + evt + "\n\n");
        return true;
      }
    });
  }


  private JamSwingBasicTableModel initModel()
  {
    JamSwingBasicTableModel model = new JamSwingBasicTableModel(mColDefs);
    // The first row gets the current date and time.
    Calendar cal = Calendar.getInstance();
    model.appendTableNode(createNode("Doe", "John",
      cal.getTime(), false, 12345));
    // Calendar months count from zero, so this is 8 April 1998; the time of day stays the one
    // taken by getInstance.
    cal.set(1998, 3, 8);
    model.appendTableNode(createNode("Doe", "Jane",
      cal.getTime(), true, 397));
    cal.set(1992, 7, 12);
    model.appendTableNode(createNode("Smith", "Bob",
      cal.getTime(), false, 88888));
    cal.set(2000, 5, 24);
    model.appendTableNode(createNode("Q", "John",
      cal.getTime(), false, 33));
    // No new date is set, so this row reuses 24 June 2000 from the row above; getTime returns a
    // separate Date each call.
    model.appendTableNode(createNode("Simpson", "Maggie",
      cal.getTime(), true, 23456));
    return model;
  }


  private JamSwingTableNode createNode(String last, String first,
    Date hired, boolean fulltime, int id)
  {
    // Values are added in the column order of mColDefs: last name, first name, hire date, full
    // time, employee ID.
    List data = new ArrayList();
    data.add(last);
    data.add(first);
    data.add(hired);
    data.add(fulltime);
    data.add(new Integer(id));
    return new JamSwingDefaultTableNode(data);
  } 


  private JPanel createControlsPanel()
  {
    JPanel panel = new JPanel();
    // create buttons
    final JButton add_btn = new JButton("Create Node");
    add_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Appends a row with null name and date cells, false for full time and 0 for the ID.
        mTableModel.appendTableNode(
          createNode(null, null, null, false, 0));
      }
    });
    JButton rmv_btn = new JButton("Remove Nodes");
    rmv_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        int [] rows = mTable.getSelectedRows();
        // With nothing selected getSelectedRows gives an empty array and nothing is removed; with
        // rows 2, 3 and 4 selected this calls removeTableNodes(2, 4).
        if (rows.length > 0)
        {
          mTableModel.removeTableNodes(rows[0], rows[rows.length - 1]);
        }
      }
    });
    JButton clear_btn = new JButton("Clear Nodes");
    clear_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        mTableModel.clearTableNodes();
      }
    });
    final JCheckBox enable_btn = new JCheckBox("Header Disabled?");
    enable_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // A checked box disables the header and an unchecked one enables it again.
        mTable.setHeaderDisabled(enable_btn.isSelected());
      }
    });
    final JCheckBox render_btn = new JCheckBox("Render As Disabled?");
    render_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        mTable.setRenderAsDisabled(render_btn.isSelected());
      }
    });

    // add buttons to panel
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(add_btn);
    panel.add(rmv_btn);
    panel.add(clear_btn);
    panel.add(enable_btn);
    panel.add(render_btn);
    
    return panel;
  }


  private JPanel createStatusPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    mStatusPane = new JTextArea();
    mStatusPane.setLineWrap(true);
    mStatusPane.setEditable(false);
    mStatusPane.setRows(10);
    JScrollPane scroll = new JScrollPane(mStatusPane);
    // to auto scroll as text is appended
    mStatusPane.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent event){}
      public void removeUpdate(DocumentEvent event){}
      public void insertUpdate(final DocumentEvent event)
      {
        final Document doc = event.getDocument();
        // The caret move and scroll are queued so that they run only after the insert notification
        // has finished.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // Placing the caret at the document length moves it past the text just appended.
            mStatusPane.setCaretPosition(doc.getLength());
            // A one-pixel rectangle two pixels above the area's bottom edge brings the last lines
            // into the scroll pane's view.
            mStatusPane.scrollRectToVisible(
              new Rectangle(0, mStatusPane.getHeight() - 2, 1, 1));
          }
        });
      }
    });
    panel.add(scroll, BorderLayout.CENTER);
    return panel;
  }
  

  public static void main(String args[])
  {
    try 
    {
      // If the system look and feel cannot be set, the error is printed and Swing keeps its
      // default look and feel.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) { e.printStackTrace(); }
    TestJamSwingTable table = new TestJamSwingTable();
    table.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Closing the window ends the whole JVM.
        System.exit(0);
      }
    });
    // pack sizes the frame to the preferred sizes of its panels before it is shown.
    table.pack();
    table.show();
  }
}
