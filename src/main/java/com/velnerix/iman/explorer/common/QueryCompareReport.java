/*
 * Builds a modal dialog that compares two lists of IMAN components side by side. Each constructor
 * collects the two lists and queues initializeDialog as a session operation. That method splits
 * the entries into those shared by both lists and those unique to each, then puts one TreePanel
 * per list into a split pane. Each TreePanel lists its unique nodes first, can hide or restore the
 * shared nodes through the unique-only checkbox, and steps through its unique nodes with
 * navigation buttons. Selecting a shared node in one tree selects the node for the same component
 * in the other tree, and the unique-only choice is saved as a session preference.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class QueryCompareReport extends AbstractAIFDialog {

  /**
   * Preference key under which the unique-only checkbox state is read by isUniqueOnly and written
   * by setUniqueDisplay.
   */
  protected String uniquePref = "uniqueOnlyForCompare";
  /**
   * Null until isUniqueOnly first loads it from the preference; the checkbox listener relies on it
   * being set by then, which the TreePanel constructors do.
   */
  protected Boolean bUnique = null;
  protected Frame parent = null;

  protected Registry r;

  /**
   * After initializeDialog these hold only the entries unique to each side, while firstNodes and
   * secondNodes keep the full lists taken before pruning.
   */
  protected Vector firstDiff;
  protected Vector firstNodes;

  protected Vector secondDiff;
  protected Vector secondNodes;

  /**
   * Entries found in both lists, in the order they appear in the first list.
   */
  protected Vector sameResult;

  protected String firstComparingName = "";
  protected String secondComparingName = "";

  protected Icon firstRootIcon;
  protected Icon secondRootIcon;

  protected TreePanel firstDiffPanel;
  protected TreePanel secondDiffPanel;
  protected JCheckBox uniqueCheck;

  protected IMANSession session;

  protected SplitPane splitPane;

  /**
   * Re-entrancy guards for synchronizeScrollBar: each is cleared while the opposite bar is being
   * moved, so the echo event from that move does not push a value back.
   */
  protected boolean bar1Adjust = true;
  protected boolean bar2Adjust = true;

  public QueryCompareReport(Frame pframe, IMANComponent[] first_diff, IMANComponent[] second_diff, String first_name, String second_name) {
    this(pframe, first_diff, second_diff, first_name, second_name, null, null);
  }


  /**
   * Drops null array entries and takes the session from the first non-null component, first array
   * before second. Dialog construction is deferred to a queued session operation, so the dialog is
   * built on whatever thread the session runs its operations on.
   */
  public QueryCompareReport(Frame pframe, IMANComponent[] first_diff, IMANComponent[] second_diff,
                            String first_name, String second_name, Icon first_root_icon, Icon second_root_icon) {
    super(pframe, true);
    try {
      this.firstDiff = new Vector();
      if (first_diff != null) {
        for (int i = 0; i < first_diff.length; i++) {
          if (first_diff[i] != null) {
            firstDiff.add(first_diff[i]);
            if (session == null) {
              session = first_diff[i].getIMANSession();
            }
          }
        }
      }

      this.secondDiff = new Vector();
      if (second_diff != null) {
        for (int i = 0; i < second_diff.length; i++) {
          if (second_diff[i] != null) {
            secondDiff.add(second_diff[i]);
            if (session == null) {
              session = second_diff[i].getIMANSession();
            }
          }
        }
      }

      this.firstComparingName = first_name;
      this.secondComparingName = second_name;
      this.firstRootIcon = first_root_icon;
      this.secondRootIcon = second_root_icon;
      r = Registry.getRegistry(this);

      AbstractAIFOperation op = new AbstractAIFOperation(r.getString("comparing")) {

        public void executeOperation() throws Exception {
          initializeDialog();
        }
      };
      session.queueOperation(op);

    } catch (Throwable t) {
      // rethrow lets checked exceptions from the body escape this constructor, which declares
      // none, without wrapping them.
      throw rethrow(t);
    }
  }

  /**
   * Constructor QueryCompareReport.
   * @param pframe Frame
   * @param nav_panel1 NavigatorPanel
   * @param nav_panel2 NavigatorPanel
   */
  public QueryCompareReport(Frame pframe, NavigatorPanel nav_panel1, NavigatorPanel nav_panel2) throws Exception {
    super(pframe, true);
    this.firstDiff = nav_panel1.getAllFoundObjects();
    this.secondDiff = nav_panel2.getAllFoundObjects();

    this.firstComparingName = nav_panel1.toString();
    this.secondComparingName = nav_panel2.toString();

    session = nav_panel1.getSession();
    this.firstRootIcon = nav_panel1.getPanelIcon();
    this.secondRootIcon = nav_panel2.getPanelIcon();
    r = Registry.getRegistry(this);

    AbstractAIFOperation op = new AbstractAIFOperation(r.getString("comparing")) {

      public void executeOperation() throws Exception {
        initializeDialog();
      }
    };
    session.queueOperation(op);

  }


  /**
   * Computes the shared and unique sets, reports the two extreme cases, builds both tree panels,
   * the checkbox, the Close button and the total-difference label, then sizes and centres the
   * dialog.
   */
  protected void initializeDialog() throws IMANException {
    this.setTitle(r.getString("compareTitle.TITLE"));
    JPanel mainPanel = new JPanel(new VerticalLayout());

    if (firstDiff == null) {
      firstDiff = new Vector();
    }

    if (secondDiff == null) {
      secondDiff = new Vector();
    }

    // Clones are taken before the loop below prunes firstDiff and secondDiff, so each tree can
    // still show every entry of its side.
    firstNodes = (Vector)firstDiff.clone();
    secondNodes = (Vector)secondDiff.clone();

    sameResult = new Vector();
    // Walks backwards so remove(i) never shifts an index still to be visited, and inserts at 0 so
    // sameResult keeps the first list's order. Example: first [A,B,C], second [C,D,A] gives
    // sameResult [A,C], first [B], second [D], and a total of 2 differences. secondDiff.remove
    // drops only the first equal entry, so duplicates pair off one by one.
    for (int i = firstDiff.size() - 1; i >= 0; i--) {
      Object elem = firstDiff.elementAt(i);
      if ((secondDiff != null) && secondDiff.contains(elem)) {
        sameResult.insertElementAt(elem, 0);
        firstDiff.remove(i);
        secondDiff.remove(elem);
      }
    }


    // Both lists fully matched: the user can continue or answer No, which throws and stops the
    // dialog from being built.
    if (firstDiff.isEmpty() && secondDiff.isEmpty()) {
      int ret = ConfirmationDialog.post((JFrame)getParent(), r.getString("compareTitle.TITLE"), r.getString("identical"));
      if (ret == ConfirmationDialog.NO) {
        throw new IMANException("Not continue");
      }

    } else if (sameResult.isEmpty()) {
      // Nothing matched: the modal notice is shown only once this dialog's window has opened, so
      // it appears on top of the report.
      final MessageBox mb = new MessageBox((JFrame)getParent(), r.getString("evertythingDifferent"), r.getString("compareTitle.TITLE"), MessageBox.INFORMATION);
      mb.setModal(true);

      this.addWindowListener(new WindowAdapter() {
        public void windowOpened(WindowEvent e) {
          if (mb != null) {
            mb.setVisible(true);
          }
        }
      });
    }


    JPanel listPanel = new JPanel(new HorizontalLayout());

    splitPane = new SplitPane(0);

    // Both panels get the same sameResult vector, which decides on each side which nodes count as
    // shared.
    firstDiffPanel = new TreePanel(sameResult, firstDiff, firstNodes, firstComparingName, firstRootIcon);
    secondDiffPanel = new TreePanel(sameResult, firstDiff, secondNodes, secondComparingName, secondRootIcon);
    // Cross-linking the trees lets a selection of a shared node in one tree be mirrored in the
    // other.
    firstDiffPanel.setOtherTree(secondDiffPanel.getTree());
    secondDiffPanel.setOtherTree(firstDiffPanel.getTree());

    splitPane.setDividerLocation(0.5);

    splitPane.setLeftComponent(firstDiffPanel);
    splitPane.setRightComponent(secondDiffPanel);

    uniqueCheck = new JCheckBox(r.getString("uniqueOnly"), isUniqueOnly());
    uniqueCheck.setMargin(new Insets(0, 0, 0, 0));
    // Only a real change of state rebuilds the trees and rewrites the preference.
    uniqueCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean checkVal = uniqueCheck.isSelected();
        if (checkVal != bUnique.booleanValue()) {
          bUnique = new Boolean(checkVal);
          setUniqueDisplay(checkVal);
        }
      }
    });


    JPanel bottomPanel = new JPanel(new ButtonLayout());

    final JButton closeButton = new JButton(r.getString("close"));
    closeButton.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
    closeButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

    bottomPanel.add(closeButton);

    mainPanel.add("TOP.NOBIND.LEFT.CENTER", new JLabel(r.getImageIcon("compareReport.ICON")));
    mainPanel.add("top.bind", new Separator());

    mainPanel.add("unbound.bind.center.center", splitPane);
    mainPanel.add("bottom.bind.center", bottomPanel);
    mainPanel.add("bottom.bind", new Separator());

    JPanel bottomRight = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    // Counts the unique entries from both sides together, using the pruned vectors.
    int diff_num = firstDiff.size() + secondDiff.size();
    String diffStat = diff_num + " " + r.getString("totalDifference");
    bottomRight.add("left", new JLabel(diffStat));
    bottomRight.add("right", uniqueCheck);

    mainPanel.add("bottom.bind.right", bottomRight);

    // Preferred size is taken as a fraction of the screen size, 55 percent by 45 percent.
    mainPanel.setPreferredSize(getSizeRelatedToScreen(0.55, 0.45));

    getContentPane().add(mainPanel);

    this.pack();
    this.centerToScreen();

    // Deferred to the event thread so that the dialog's run call, the focus request and the
    // repaint happen after the layout above is finished.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        QueryCompareReport.this.run();
        closeButton.requestFocus();
        validate();
        repaint();
      }
    });

  }

  /**
   * The checkbox is disabled while both trees are rebuilt, and the new state is stored as the
   * string "true" or "false" under uniquePref.
   */
  protected void setUniqueDisplay(boolean bUnique) {
    uniqueCheck.setEnabled(false);
    if (bUnique) { // only unique
      firstDiffPanel.removeSameNodesFromRoot();
      secondDiffPanel.removeSameNodesFromRoot();

    } else {
      firstDiffPanel.addSameNodesToRoot();
      secondDiffPanel.addSameNodesToRoot();
    }

    uniqueCheck.setEnabled(true);
    AbstractOptionPanel.setPreference(session, uniquePref, bUnique + "");
  }

  /**
   * Method isUniqueOnly.
   * @return boolean
   */
  protected boolean isUniqueOnly() {
    // Without a stored preference the default is "true", so shared nodes start hidden.
    if (bUnique == null) {
      bUnique = new Boolean(AbstractOptionPanel.isPreferenceTrue(session, uniquePref, "true"));
    }
    return bUnique.booleanValue();
  }

  // rethrows any throwable without declaring it
  static private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  public void setVisible(boolean tof) {
    super.setVisible(tof);
  }

  /**
   * One side of the comparison: a tree whose root children are the components of one list. Unique
   * nodes carry Boolean.TRUE as client data and are the targets of the navigation buttons; shared
   * nodes carry their index in the full list as an Integer, which lets them be removed and later
   * reinserted at their original position.
   */
  protected class TreePanel extends JPanel {
    protected String name;

    protected FindingList uniqueList;

    protected IMANTreeNode[] sameNodes = null;
    protected IMANTreeNode[] uniqueNodes = null;
    protected Vector sameComps = null;

    protected IMANTree tree;
    protected IMANTree otherTree;
    protected DefaultTreeModel treeModel;
    protected IMANTreeNode rootNode;
    protected JLabel diffLable;
    protected String diffString;

    protected JButton previousButton;
    protected JButton nextButton;
    protected JButton firstButton;
    protected JButton lastButton;

    protected JScrollBar verticalBar;

    protected String INDENT = "      ";

    /**
     * diffComps is not read here; which nodes count as shared comes from sameComps alone.
     */
    public TreePanel(Vector sameComps, Vector diffComps, Vector allComps, String name, Icon icon) {
      super(new VerticalLayout());

      diffString = r.getString("difference", "");
      this.sameComps = sameComps;

      rootNode = new IMANTreeNode(name);
      tree = new IMANTree(rootNode, false, true);
      // A selected unique node becomes the current position in uniqueList and updates the label. A
      // selected shared node is matched by component identity against the other tree's root
      // children and selected there, unless the other tree already has it selected; that check
      // also stops the mirrored selection from bouncing back. If the shared nodes are hidden, no
      // match is found and nothing is selected.
      tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          AIFTreeNode[] selNodes = tree.getSelectedNodes();
          if ((selNodes != null) && (selNodes.length > 0) && (uniqueList != null) &&
              (uniqueList.indexOf(selNodes[0]) >= 0)) {

            int index = uniqueList.indexOf(selNodes[0]);

            uniqueList.setCurrentIndex(index);
            setDiffLocation();

          } else if ((selNodes != null) && (selNodes.length > 0) && (otherTree != null)) {
            // not unique node, the other tree will know and display the same location
            AIFTreeNode[] otherNodes = otherTree.getSelectedNodes();
            InterfaceAIFComponent comp = selNodes[0].getComponent();

            if ((otherNodes != null) && (otherNodes.length > 0) && (otherNodes[0].getComponent() == comp)) {
              //do nothing

            } else {
              TreeNode rn = otherTree.getRootNode();
              int num = rn.getChildCount();
              for (int i = 0; i < num; i++) {
                IMANTreeNode node = (IMANTreeNode)rn.getChildAt(i);
                if (node.getComponent() == comp) {
                  otherTree.setSelectedNode(rn.getChildAt(i));
                  break;
                }
              }
            }
          }
          validateButtons(false);
        }
      });

      tree.setCellRenderer(new CompareReportTreeRenderer(icon));

      treeModel = (DefaultTreeModel)tree.getModel();
      // uniqueList stays null when this side's list is empty, which disables the buttons and skips
      // the initial selection.
      if ((allComps != null) && (allComps.size() > 0)) {

        uniqueList = new FindingList();
        Vector sameList = new Vector();

        int num = allComps.size();

        for (int i = 0; i < num; i++) {
          Object component = allComps.elementAt(i);
          IMANTreeNode newItem = new IMANTreeNode(component);

          // Example: all [A,B,C] with B shared gives unique nodes A and C tagged TRUE, and B
          // tagged with Integer 1.
          if ((sameComps != null) && sameComps.contains(component)) {
            newItem.setClientData(new Integer(i));
            sameList.add(newItem);

          } else {
            newItem.setClientData(Boolean.TRUE);
            uniqueList.add(newItem);
          }

        }

        if (sameList.size() > 0) {
          sameNodes = (IMANTreeNode[])sameList.toArray(new IMANTreeNode[sameList.size()]);
        } else {
          sameNodes = null;
        }

        if (uniqueList.size() > 0) {
          uniqueNodes = (IMANTreeNode[])uniqueList.toArray(new IMANTreeNode[uniqueList.size()]);
        } else {
          uniqueNodes = null;
        }

      }

      if (uniqueList != null) {
        uniqueList.setCurrentIndex(0);
      }

      // Unique nodes are appended first; shared nodes then go back to their recorded indexes,
      // restoring the original order, here A, B, C.
      addNodesToRoot(uniqueNodes, false); // unique nodes are at beginning
      if (!isUniqueOnly()) {
        addNodesToRoot(sameNodes, true);
      }

      previousButton = AbstractOptionPanel.createButton(r.getImageIcon("previousDiff.ICON"), r.getString("previousDiff.TIP"));
      previousButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object node = uniqueList.previous();
          setSelectedNode(tree, node);
        }
      });


      nextButton = AbstractOptionPanel.createButton(r.getImageIcon("nextDiff.ICON"), r.getString("nextDiff.TIP"));
      nextButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object node = uniqueList.next();
          setSelectedNode(tree, node);
        }
      });

      firstButton = AbstractOptionPanel.createButton(r.getImageIcon("firstDiff.ICON"), r.getString("firstDiff.TIP"));
      firstButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          uniqueList.setCurrentIndex(0);
          Object node = uniqueList.firstElement();
          setSelectedNode(tree, node);
        }
      });

      lastButton = AbstractOptionPanel.createButton(r.getImageIcon("lastDiff.ICON"), r.getString("lastDiff.TIP"));
      lastButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          uniqueList.setCurrentIndex(uniqueList.size() - 1);
          Object node = uniqueList.lastElement();
          setSelectedNode(tree, node);
        }
      });

      JScrollPane scrollPane = new JScrollPane(tree);
      verticalBar = scrollPane.getVerticalScrollBar();

      int same_num = sameComps == null ? 0 : sameComps.size();

      int diff_num = (uniqueNodes == null ? 0 : uniqueNodes.length);

      // The trailing spaces widen the label's first preferred size; setDiffLocation later replaces
      // the text.
      diffLable = new JLabel(diff_num + " " + diffString + "                 ");

      JPanel bottomPanel = new JPanel(new HorizontalLayout());
      bottomPanel.add("left", diffLable);
      bottomPanel.add("right", lastButton);
      bottomPanel.add("right", nextButton);
      bottomPanel.add("right", previousButton);
      bottomPanel.add("right", firstButton);

      this.add("unbound", scrollPane);
      this.add("bottom.bind", bottomPanel);

      // Button states are set once here, and again after every selection change through the tree
      // listener.
      validateButtons(false);

      // With an empty uniqueList, current() yields no IMANTreeNode, and setSelectedNode ignores
      // anything that is not one, null included.
      if (uniqueList != null) {
        setSelectedNode(tree, uniqueList.current());
      }

    }

    /**
     * Shows a one-based position, e.g. current index 1 of 5 entries reads "difference 2 of 5" with
     * the registry strings, then refreshes the split pane that holds both panels.
     */
    protected void setDiffLocation() {
      int total_num = (uniqueList == null ? 0 : uniqueList.size());
      int current = (uniqueList == null ? 0 : uniqueList.getCurrentIndex() + 1);

      diffLable.setText(diffString + " " + current + " " + r.getString("of") + " " + total_num);

      splitPane.revalidate();
      splitPane.repaint();
    }

    /**
     * Selecting the path fires the tree selection listener, which then updates uniqueList's
     * position and the button states.
     */
    protected void setSelectedNode(JTree tree, Object node) {
      if (node instanceof IMANTreeNode) {
        TreePath path = ((IMANTreeNode)node).getTreePath();

        tree.setSelectionPath(path);
        setDiffLocation();
        tree.scrollPathToVisible(path);
      }
    }

    /**
     * First and Previous depend on hasPrevious, Next and Last on hasNext; passing true, or having
     * no unique nodes, disables all four.
     */
    public void validateButtons(boolean bDefault) {
      if (bDefault || (uniqueList == null) || uniqueList.isEmpty()) {
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        firstButton.setEnabled(false);
        lastButton.setEnabled(false);

      } else {
        firstButton.setEnabled(uniqueList.hasPrevious());
        previousButton.setEnabled(uniqueList.hasPrevious());
        nextButton.setEnabled(uniqueList.hasNext());
        lastButton.setEnabled(uniqueList.hasNext());

      }
    }

    public void addSameNodesToRoot() {
      addNodesToRoot(sameNodes, true);
    }

    /**
     * Removes nodes tagged with an Integer, scanning from the end so each removal leaves the lower
     * indexes still to be checked in place. The removed node objects stay in sameNodes, so
     * addSameNodesToRoot reinserts the same instances.
     */
    public void removeSameNodesFromRoot() {
      int num = rootNode.getChildCount();
      for (int i = num - 1; i >= 0; i--) {
        IMANTreeNode child = (IMANTreeNode)rootNode.getChildAt(i);
        Object clientData = child.getClientData();
        if (clientData instanceof Integer) { // same object order
          treeModel.removeNodeFromParent(child);
        }
      }

      // The tree's parent is the scroll pane's viewport, so its parent, the scroll pane, is
      // revalidated and repainted.
      Container parent = tree.getParent();
      if (parent != null) {
        parent.getParent().validate();
        parent.getParent().repaint();
      }
    }

    /**
     * For unique nodes the indexes are the appended positions after the current children. For
     * shared nodes each goes to its recorded index in ascending order, which lands it correctly
     * only while all unique nodes are present. The collected indexes are reported to the model so
     * the tree view updates.
     */
    protected void addNodesToRoot(IMANTreeNode[] node_arr, boolean bSame) {
      if ((node_arr != null) && (node_arr.length > 0)) {
        int num = node_arr.length;
        int[] index = new int[num];
        if (!bSame) {
          int ii=rootNode.getChildCount();
          for (int i = 0; i < node_arr.length; i++) {
            rootNode.add(node_arr[i]);
            index[i]=ii++;
          }

        } else {
          for (int i = 0; i < node_arr.length; i++) {
            Object clientData = node_arr[i].getClientData();
            if (clientData instanceof Integer) { // same object display
              int k = ((Integer)clientData).intValue();
              rootNode.insert(node_arr[i], k);
              index[i]=k;
            }
          }
        }

        treeModel.nodesWereInserted(rootNode, index);

      }
    }

    public IMANTree getTree() {
      return tree;
    }

    public void setOtherTree(IMANTree tree) {
      this.otherTree = tree;
    }

    public JScrollBar getVerticalBar() {
      return verticalBar;
    }
  }


  /**
   * Each listener clears the other bar's flag before setting the other bar's value, which fires
   * the other listener synchronously; that listener then sees its flag false and does not set this
   * bar back, preventing an endless feedback loop.
   */
  protected void synchronizeScrollBar(final JScrollBar bar1, final JScrollBar bar2) {
    bar1.addAdjustmentListener(new AdjustmentListener() {

      public void adjustmentValueChanged(AdjustmentEvent e) {
        bar2Adjust = false;
        if (bar1Adjust) {
          bar2.setValue(bar1.getValue());
        }
        bar2Adjust = true;
      }
    });

    bar2.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        bar1Adjust = false;
        if (bar2Adjust) {
          bar1.setValue(bar2.getValue());
        }
        bar1Adjust = true;
      }
    });
  }

  /**
   * Gives both components the larger width and larger height of their preferred sizes, each capped
   * at a quarter of the screen width and half its height. Example: 300x200 and 500x150 with a
   * 480x540 cap both become 480x200.
   */
  protected void sameSize(JComponent comp1, JComponent comp2) {
    Dimension size1 = comp1.getPreferredSize();
    Dimension size2 = comp2.getPreferredSize();

    int width = size1.width > size2.width ? size1.width : size2.width;
    int height = size1.height > size2.height ? size1.height : size2.height;

    Dimension max = AbstractOptionPanel.getSizeRelatedToScreen(0.25, 0.5);

    width = width > max.width ? max.width : width;
    height = height > max.height ? max.height : height;

    comp1.setPreferredSize(new Dimension(width, height));
    comp2.setPreferredSize(new Dimension(width, height));

  }

  /**
   * Width comes from the tree UIs' preferred widths; height is row count times row height, so both
   * trees get the height of the one with more visible rows.
   */
  protected void sameSize(JTree tree1, JTree tree2) {
    Dimension size1 = tree1.getUI().getPreferredSize(tree1);
    Dimension size2 = tree2.getUI().getPreferredSize(tree2);

    int width = size1.width > size2.width ? size1.width : size2.width;

    int height1 = tree1.getRowCount() * tree1.getRowHeight();
    int height2 = tree2.getRowCount() * tree2.getRowHeight();
    int height = height1 > height2 ? height1 : height2;

    tree1.setPreferredSize(new Dimension(width, height));
    tree2.setPreferredSize(new Dimension(width, height));
  }
}
