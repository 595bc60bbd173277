/*
 * Builds a demo window around a JamSwingTableTree. initModel builds a tree of category nodes, and
 * each category holds rows whose five values follow the mColDefs columns. The tree sits in a
 * scroll pane above a status text area and a row of controls. The buttons add a category or a row
 * under the tree's active category, replace the whole tree with an empty root, or toggle disabled
 * rendering. Edit and selection events from the tree are logged to the status area, which keeps
 * its caret and view at the end.
 */
package com.velnerix.iman.pse.treetable.tabletree;

import com.velnerix.iman.pse.treetable.table.JamSwingDefaultTableNode;
import com.velnerix.iman.pse.treetable.table.JamSwingTableEditEvent;
import com.velnerix.iman.pse.treetable.table.JamSwingTableEditListener;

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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.Document;

public class TestJamSwingTableTree extends JFrame
{
  // Variables declaration
  private JamSwingBasicTableTreeModel mTableTreeModel = initModel();
  /**
   * Field initializers run in textual order, so mTableTreeModel is already built when it is passed
   * here; declaring this field first would hand the tree a null model.
   */
  private JamSwingTableTree mTableTree = new JamSwingTableTree(mTableTreeModel);

  /**
   * Assigned in createStatusPanel, which the constructor calls before the frame is shown, so the
   * logging listeners registered there always find it set.
   */
  private JTextArea mStatusPane;
  // End of variables declaration

  private static String[] mColDefs = new String[] { "Last Name", "First Name",
      "Hire Date", "Full Time", "Employee ID" };

  public TestJamSwingTableTree()
  {
    super("TestJamSwingTableTree");

    // Lets the user select one contiguous range of rows but not disjoint rows.
    mTableTree.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(new JScrollPane(mTableTree), BorderLayout.CENTER);

    // Besides building the panel, this registers the tree's edit and selection listeners that
    // write into mStatusPane.
    JPanel status_panel = createStatusPanel();
    JPanel controls_panel = createControlsPanel();

    JPanel tmp_panel = new JPanel();
    tmp_panel.setLayout(new BorderLayout());
    tmp_panel.add(status_panel, BorderLayout.CENTER);
    tmp_panel.add(controls_panel, BorderLayout.SOUTH);

    this.getContentPane().add(tmp_panel, BorderLayout.SOUTH);
  }

  /**
   * Runs from a field initializer, before the constructor body, so it uses only the static column
   * names and local state.
   */
  private JamSwingBasicTableTreeModel initModel()
  {
    // Build the structure of the model...
    Calendar cal = Calendar.getInstance();

    JamSwingBasicTableTreeNode root_node = createTreeNode(null, "People");
    JamSwingBasicTableTreeModel model = new JamSwingBasicTableTreeModel(
        root_node);

    JamSwingBasicTableTreeNode node = createTreeNode(root_node, "Managers");
    // Calendar.set changes the shared instance and getTime takes a snapshot, so each row keeps the
    // date current when it was built.
    cal.set(1998, Calendar.APRIL, 8);
    node.appendTableNode(createTableNode("Brown", "John", cal.getTime(), true,
        397));
    cal.set(1992, Calendar.AUGUST, 12);
    node.appendTableNode(createTableNode("Doe", "Jane", cal.getTime(), true,
        3974));

    // Executives nests under Managers, not the root, and the row added to it reuses Doe's date
    // because cal is not reset first.
    JamSwingBasicTableTreeNode node2 = createTreeNode(node, "Executives");
    node2.appendTableNode(createTableNode("Johnson", "Steve", cal.getTime(),
        true, 233));

    node = createTreeNode(root_node, "Cartoons");
    cal.set(2000, Calendar.JUNE, 24);
    node.appendTableNode(createTableNode("Simpson", "Maggie", cal.getTime(),
        true, 23456));
    // Both Simpson rows share one hire date; Bart is part-time with a negative ID, which gives the
    // table varied values to render.
    node.appendTableNode(createTableNode("Simpson", "Bart", cal.getTime(),
        false, -23));

    return (model);
  }

  /**
   * Every category gets the same five column names; the root is built with a null parent and is
   * therefore not attached to anything.
   */
  private JamSwingBasicTableTreeNode createTreeNode(
      JamSwingBasicTableTreeNode parent, String cat_name)
  {
    JamSwingBasicTableTreeNode node = new JamSwingBasicTableTreeNode(cat_name,
        mColDefs);
    if (parent != null)
      parent.add(node);
    return (node);
  }

  private JamSwingDefaultTableNode createTableNode(String last_name,
      String first_name, Date hire_date, boolean full_time, int emp_id)
  {
    // Values go in the order of mColDefs: String, String, Date, Boolean, Integer.
    List vals = new ArrayList();
    vals.add(last_name);
    vals.add(first_name);
    vals.add(hire_date);
    vals.add(Boolean.valueOf(full_time));
    vals.add(new Integer(emp_id));
    return (new JamSwingDefaultTableNode(vals));
  }

  private JPanel createControlsPanel()
  {
    JPanel controls = new JPanel();
    JButton make_category_btn = new JButton("Create New Category");
    make_category_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Object obj_node = mTableTree.getActiveCategory();
        if (obj_node != null)
        {
          JamSwingBasicTableTreeNode node = (JamSwingBasicTableTreeNode) obj_node;
          // Arguments are evaluated left to right, so createTreeNode has already added the child
          // when getChildCount runs; with two existing children the count is 3 and the index
          // passed is 2.
          mTableTreeModel.insertNodeInto(createTreeNode(node, "New Category"),
              node, node.getChildCount() - 1);
        }
      }
    });

    JButton make_node_btn = new JButton("Create New Item");
    make_node_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Object obj_node = mTableTree.getActiveCategory();
        if (obj_node != null)
        {
          JamSwingBasicTableTreeNode node = (JamSwingBasicTableTreeNode) obj_node;
          // The blank row holds null names and date, false and 0; nodeChanged then tells the model
          // the category's contents changed.
          node.appendTableNode(createTableNode(null, null, null, false, 0));
          mTableTreeModel.nodeChanged(node);
        }
      }
    });

    JButton clear_btn = new JButton("Clear Nodes");
    clear_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Replaces the whole tree with a fresh, empty category named Root.
        mTableTreeModel.setRoot(createTreeNode(null, "Root"));
      }
    });

    JCheckBox header_btn = new JCheckBox("Header Disabled?");
    header_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The header toggle has no effect
      }
    });

    // Declared final so the anonymous listener can read its selection state.
    final JCheckBox render_btn = new JCheckBox("Render As Disabled?");
    render_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mTableTree.setRenderAsDisabled(render_btn.isSelected());
      }
    });

    // Now add the buttons...
    controls.setLayout(new BoxLayout(controls, BoxLayout.X_AXIS));
    controls.add(make_category_btn);
    controls.add(make_node_btn);
    controls.add(clear_btn);
    controls.add(render_btn);

    return (controls);
  }

  private JPanel createStatusPanel()
  {
    JPanel pnl = new JPanel();
    pnl.setLayout(new BorderLayout());

    mStatusPane = new JTextArea();
    mStatusPane.setLineWrap(true);
    mStatusPane.setEditable(false);
    mStatusPane.setRows(10);
    JScrollPane js = new JScrollPane(mStatusPane);

    // Make it so the status text always appears at the bottom...
    mStatusPane.getDocument()
        .addDocumentListener(new DocumentListener()
        {
          public void changedUpdate(DocumentEvent evt)
          {
          }
          public void removeUpdate(DocumentEvent evt)
          {
          }
          public void insertUpdate(DocumentEvent evt)
          {
            final Document doc = evt.getDocument();
            // Deferred because the listener runs while the document is still being changed; the
            // caret and scroll updates run after the insert completes.
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                mStatusPane.setCaretPosition(doc.getLength());
                // Scrolls a 1×1 rectangle just above the text area's bottom edge into view, which
                // brings the last line into sight.
                mStatusPane.scrollRectToVisible(new Rectangle(0, mStatusPane
                    .getHeight() - 2, 1, 1));
              }
            });
          }
        });

    pnl.add(js, BorderLayout.CENTER);

    mTableTree.addTableEditListener(new JamSwingTableEditListener()
    {
      public void editingCanceled(JamSwingTableEditEvent e)
      {
        mStatusPane.append("editingCanceled - " + e + "\n\n");
      }

      public void editingStopped(JamSwingTableEditEvent e)
      {
        mStatusPane.append("editingStopped = " + e + "\n\n");
      }

      public boolean editingStarted(JamSwingTableEditEvent e)
      {
        mStatusPane.append("editingStarted = " + e + "\n\n");
        return (true);
      }
    });

    mTableTree.addTableTreeSelectionListener(new JamSwingTableTreeSelectionListener()
    {
      public void selectionChanged(JTable table, ListSelectionEvent event)
      {
        mStatusPane.append("selectionChanged - Table=" + table + "; event = "
            + event + "\n\n");
      }
    });

    return (pnl);
  }

  /**
   * The main method for the application
   */
  public static void main(String[] args)
  {
    // Set an OS specific theme...
    try
    {
      // On failure the stack trace is printed and the default look and feel stays in use.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    TestJamSwingTableTree frame = new TestJamSwingTableTree();
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Closing the window ends the whole JVM.
        System.exit(0);
      }
    });
    frame.pack();
    // pack sizes the frame to its components' preferred sizes before show makes it visible.
    frame.show();
  }
}
