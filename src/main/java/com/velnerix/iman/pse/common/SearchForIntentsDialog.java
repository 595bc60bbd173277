/*
 * Dialog that scans the lines of a BOM tree for incremental change elements and lists the distinct
 * change revisions they reference. Start queues a SearchIntentOp on the session. The operation
 * counts the nodes, then walks the tree ten lines at a time, fetching bl_all_ices for each batch
 * in one call and then incr_change_rev for the elements collected. Progress and results reach the
 * widgets through Runnables posted to the Swing event thread. endOperation re-enables OK and
 * Cancel. Pressing Start again sets the operation's cancel flag, which is checked between batches.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;

public class SearchForIntentsDialog extends AbstractAIFDialog
    implements InterfaceAIFOperationListener {
    /**
     * The number of BOM lines whose properties are fetched together in one call.
     */
    private static final int BATCH_BOM_NODES = 10;
    private static final String[] ICEPROP = {"bl_all_ices"};
    private static final String[] ICPROP = {"incr_change_rev"}; 

    private Registry reg = Registry.getRegistry(this);
    private IMANSession session;
    private BOMTreeTable structure;
    private Frame frame;
    private JList intentList;
    private JProgressBar progressBar;
    private JButton startButton;
    private JButton okButt, cancelButt;
    /**
     * True from Start until a stop request or endOperation. It decides whether the start button
     * starts or stops the search.
     */
    private boolean opRunning = false;
    private SearchIntentOp op;
    private String startString, noSearchString,
                   searchPendingString, findIcesString;

    public SearchForIntentsDialog(Frame frame, IMANSession session,
        BOMTreeTable structure) {
        super(frame);
        this.structure = structure;
        this.session = session;
        this.frame = frame;
        setTitle(reg.getString("searchForIntent.TITLE"));
        
        startString = reg.getString("start.TEXT");
        noSearchString = reg.getString("noSearch.TEXT");
        searchPendingString = reg.getString("searchPending.TEXT");
        findIcesString = reg.getString("findIces.TEXT");
        
        JPanel p = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
        p.add("top", new JLabel(reg.getImageIcon("structureSearch.ICON")));
        p.add("top", new Separator());
        p.add("top", new JLabel(reg.getString("intentSearch.MSG")));

        JPanel c = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
        c.setBorder(new TitledBorder(reg.getString("intentSearch.TEXT")));
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setString(noSearchString);
        c.add("top", progressBar);

        JPanel bc = new JPanel(new ButtonLayout());
        startButton = new JButton(startString);
        bc.add("top", startButton);
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                startStopPressed();
            }
        });
        c.add("top", bc);
        p.add("top", c);

        p.add("top", new JLabel(reg.getString("intents")));
        intentList = new JList();
        p.add("unbound", new JScrollPane(intentList));

        JPanel buttonPan = new JPanel(new ButtonLayout());
        okButt = new JButton(reg.getString("OK"));
        // OK stays disabled until a search finishes.
        okButt.setEnabled(false);
        okButt.setDefaultCapable(true);
        okButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okPressed();
            }
        });
        cancelButt = new JButton(reg.getString("cancel"));
        cancelButt.addActionListener(new IC_DisposeActionListener());
        buttonPan.add("horizontal.left", okButt);
        buttonPan.add("horizontal.right", cancelButt);
        p.add("bottom", buttonPan);
        p.add("bottom", new Separator());

        getContentPane().add(p);
        pack();
        validate();
    }

    private void startStopPressed() {
        if (!opRunning) { /* start */
            op = new SearchIntentOp(structure);
            op.addOperationListener(this);
            progressBar.setString(searchPendingString);
            okButt.setEnabled(false);
            // OK and Cancel stay disabled until endOperation runs, so the dialog cannot be
            // dismissed through them while the search is queued or running.
            cancelButt.setEnabled(false);
            opRunning = true;
            // The search runs from the session's operation queue, not on the event thread.
            session.queueOperation(op);
        } else { /* stop */
            // Clears the flag and asks the queued operation to stop.
            op.cancelOp();
            opRunning = false;
        }
    }
    
    private void okPressed() {
        disposeDialog();
    }

    /**
     * Resets the bar's range to 0..numSteps, clears its value and sets its label.
     */
    private class SetStepCount implements Runnable {
        private int numSteps;
        private String newString;
        public SetStepCount(int numSteps, String newString) {
            this.numSteps = numSteps;
            this.newString = newString;
        }
        public void run() {
            progressBar.setMinimum(0);
            progressBar.setMaximum(numSteps);
            progressBar.setValue(0);
            progressBar.setString(newString);
        }
    }

    private class SetStepNum implements Runnable {
        private int num;
        public SetStepNum(int num) {
            this.num = num;
        }
        public void run() {
            progressBar.setValue(num);
        }
    }


    /**
     * Does the tree walk. cancelOp and isCanceled are synchronized because the flag is set from
     * the dialog and read by the running operation.
     */
    private class SearchIntentOp extends AbstractAIFOperation {
        public boolean success = false;
        private boolean cancel = false;

        private BOMTreeTable tree;
        
        public SearchIntentOp(BOMTreeTable tree) {
            this.tree = tree;
        }

        public synchronized void cancelOp() {
            cancel = true;
        }

        public synchronized boolean isCanceled() {
            return cancel;
        }
        
        public void executeOperation() throws Exception {
            try {
                if (tree == null){
                    return;
                }
                BOMLineNode root = tree.getRootBOMLineNode();
                if (root == null)
                    return;
                // countNodes counts descendants but not the root. For a root with two children
                // that each have three children, the count is 2 + 3 + 3 = 8.
                int numSteps = countNodes(root);
                SwingUtilities.invokeLater(new SetStepCount(
                    numSteps, findIcesString));

                Set changeList = new HashSet();
                Iterator it = root.allChildrenIterator(true);
                int count = 0;
                // Each pass takes up to ten nodes. For example, 23 nodes give batches of 10, 10
                // and 3, and count ends at 23. Cancellation takes effect only between batches.
                while (it.hasNext() && !isCanceled()) {
                    Vector lineNodes = new Vector();
                    for (int i = 0; i < BATCH_BOM_NODES; i++) {
                        lineNodes.add(it.next());
                        if (!it.hasNext())
                            break;
                    }
                    if (lineNodes.size() > 0) {
                        
                        IMANComponentBOMLine[] lines = 
                            new IMANComponentBOMLine[lineNodes.size()];
                        for (int i = 0; i < lines.length; i++) {
                            lines[i] = ((BOMLineNode)lineNodes.elementAt(i)).
                                getBOMLine();
                        }                            
                            
                        // One property call covers the whole batch. Each row's first entry holds
                        // that line's change-element references.
                        IMANProperty[][] theIces =
                            IMANComponentType.getIMANPropertiesSet(
                                lines, ICEPROP);
                        Vector ices = new Vector();
                        for (int i = 0; i < theIces.length; i++) {
                            Object[] o = theIces[i][0].getReferenceValueArray();
                            ices.addAll(Arrays.asList(o));
                        }

                        // A batch with no change elements skips the second fetch.
                        if (ices.size() > 0) {
                            IMANProperty[][] theRevs =
                                IMANComponentType.getIMANPropertiesSet(
                                    (IMANComponentIncrementalChangeElement[]) 
                                    ices.toArray(
                                        new IMANComponentIncrementalChangeElement[
                                            ices.size()]), ICPROP);
                            // The set keeps one entry for a revision referenced by several
                            // elements.
                            for (int i = 0; i < theRevs.length; i++)
                                changeList.add(theRevs[i][0].
                                    getReferenceValue());
                        }
                    }
                    count += lineNodes.size();
                    SwingUtilities.invokeLater(new SetStepNum(count));
                }
                // Results are posted even after a cancel, so the list shows what was found up to
                // that point.
                final Object[] intents = changeList.toArray();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        intentList.setListData(intents);
                    }
                });
            } catch (IMANException e) {
                // A repository error is shown in a message box; other exceptions propagate out of
                // executeOperation.
                MessageBox.post(frame, e);
            }

        }

        private int countNodes(TreeNode node) {
            if (node == null)
                return 0;
            int count = node.getChildCount();
            if (count != 0) {
                for (int i = 0; i < node.getChildCount(); i++)
                    count += countNodes(node.getChildAt(i));
            }                
            return count;
        }
    }

    public void startOperation(java.lang.String string) {}

    /**
     * Clears the running flag and re-enables OK and Cancel so the results can be accepted or the
     * dialog closed.
     */
    public void endOperation() {
        opRunning = false;
        okButt.setEnabled(true);
        cancelButt.setEnabled(true);
    }
}
