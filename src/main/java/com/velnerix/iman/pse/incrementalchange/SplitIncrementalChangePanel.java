/*
 * Lets the user split an incremental change revision by moving its elements into another revision.
 * The source revision's elements are shown in a planner tree on the left, and a chosen target
 * revision is shown in a tree on the right. The ">" and "<" buttons move selected elements between
 * the two trees in memory only. apply() then locks the elements taken from the source, splits them
 * into the target on the server, saves them, unlocks them and clears the pending moves. The inner
 * selector panel sets the shared icRevTarget; moving and applying need that target first, and
 * changing it asks whether to apply or discard pending moves.
 */
package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElementType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class SplitIncrementalChangePanel extends JPanel
{
    /**
     * Owning dialog; its getApp() supplies the application for both planners, the selector panel
     * and the session used in apply().
     */
    private SplitIncrementalChangeDialog splitICDlg;

    /**
     * Fixed source revision, rooted once in the left tree during initialize().
     */
    private IMANComponent                icRev;
    /**
     * Target revision, set only through SelectTargetICPanel.setICRev; it stays null until a target
     * is picked, and splitRight, splitLeft and apply do no moving while it is null.
     */
    private IMANComponent                icRevTarget;
    private IncrementalChangePlanner     icViewer;
    private IncrementalChangePlanner     icTargetViewer;

    private Registry                     reg;
    /**
     * Padding in pixels around the source header panel built in createICLabelPanel().
     */
    private static int                   MARGIN = 3;

    /**
     * Created in createAddRemoveButtons(); its enabled state is then driven by selection in the
     * target tree.
     */
    JButton                              removeButton;

//*************************************************************************
//
// Constructor and initialization
// 
//  Input parameters
//      icRev       incremental change rev
//***************************************************************************

    public SplitIncrementalChangePanel(SplitIncrementalChangeDialog splitICDlg, IMANComponent icRev)
    {
        this.icRev     = icRev;
        this.splitICDlg = splitICDlg;
        initialize();
    }

    public void initialize()
    {
        // Lays the three columns out left to right: source, move buttons, target.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        Border emptyBorder  = new EtchedBorder(EtchedBorder.LOWERED);
        int pad             = 5;
        EmptyBorder eBorder = new EmptyBorder(pad, pad, pad, pad);
        setBorder(new CompoundBorder(emptyBorder, eBorder));

        // The registry must be loaded before createAddRemoveButtons and createICLabelPanel run,
        // because both read tooltip and label strings from it.
        reg = Registry.getRegistry(this);

        //----------------------------------------
        // Building the trees
        //----------------------------------------

        JPanel buttonPanel = createAddRemoveButtons();

        // Source panel
        icViewer = new IncrementalChangePlanner(splitICDlg.getApp(), 2);
        // Only the source tree gets a root here; the target tree stays empty until setICRev roots
        // it at the chosen revision.
        icViewer.setRoot(icRev);
        icViewer.refreshTree();
        // Target panel
        icTargetViewer = new IncrementalChangePlanner(splitICDlg.getApp(), 1);
        // The listener just determines whether we should have the "Remove" button enabled
        icTargetViewer.getICTreeTable().addTreeTableSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent event)
            {
                // Re-evaluated on every selection change, so "<" is enabled only while the target
                // viewer reports that a selected element was one added to it.
                removeButton.setEnabled(icTargetViewer.isAnySelectedICEAdded());
            }
        });

        // Both trees get the same preferred size so the two sides start out equally wide.
        Dimension panelSize = new Dimension(300, 300);
        icViewer.setPreferredSize(panelSize);
        icTargetViewer.setPreferredSize(panelSize);

        //----------------------------------------
        // Build the complete layout
        //----------------------------------------

        // Left pane
        JPanel leftLabelPanel = createICLabelPanel();

        // Right pane
        SelectTargetICPanel icSelectPanel = new SelectTargetICPanel(splitICDlg.getApp());

        // Gives the left header the selector panel's preferred size, so both trees start at the
        // same height under their headers.
        leftLabelPanel.setPreferredSize(icSelectPanel.getPreferredSize());

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(leftLabelPanel, BorderLayout.NORTH);
        leftPanel.add(icViewer, BorderLayout.CENTER);

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(icSelectPanel, BorderLayout.NORTH);
        rightPanel.add(icTargetViewer, BorderLayout.CENTER);

        // Main panels
        add(leftPanel);
        // Added between the two sides so the move buttons sit between source and target.
        add(buttonPanel);
        add(rightPanel);
    }

//*************************************************************************
//
// Target incremental change revision selector panel
// 
//
//***************************************************************************

    private class SelectTargetICPanel extends AbstractICSelectorPanel
    {
        /**
         * Selector for the target revision; whatever it selects becomes the outer panel's
         * icRevTarget.
         */
        public SelectTargetICPanel(AbstractAIFUIApplication app)
        {
            super(app);
            // Hides the inherited clear button, so this panel offers no control for setting the
            // target back to null.
            clearButton.setVisible(false);
        }

        /**
         * Switches the target. Pending moves are first resolved against the old target, an item is
         * resolved to its latest revision, and a target identical to the source is rejected.
         */
        public void setICRev(IMANComponent icRev)
        {
            try
            {
                // Save current icRevTarget
                IMANComponent icRevSave = icRevTarget;

                // See if there are new selections that have not been applied
                if (icRevTarget != null && (icViewer.isModified() || icTargetViewer.isModified()))
                {
                    // Verify if he wants to apply changes
                    int result = ConfirmationDialog.post(reg.getString("applyNeeded.TITLE"),
                        reg.getString("applyNeeded.QUESTION"), true);
                    // YES commits the pending moves to the old target, NO throws them away, and
                    // any other answer returns with target and moves untouched.
                    if (result == ConfirmationDialog.YES)
                    {
                        apply();
                    }
                    else if (result == ConfirmationDialog.NO)
                    {
                        // Restore all changes
                        discard();
                    }
                    else
                    // Quit without changing the target
                    {
                        return;
                    }
                }

                // Picking an item targets its newest revision rather than the item itself.
                if (icRev instanceof IMANComponentItem)
                {
                    icRevTarget = ((IMANComponentItem) icRev).getLatestItemRevision();
                }
                else
                {
                    icRevTarget = icRev;
                }

                // Don't allow the source and the target to be the same
                if (icRevTarget == SplitIncrementalChangePanel.this.icRev)
                {
                    // The check just above compares references with ==, so it catches the source
                    // only when the same object instance comes back.
                    MessageBox.post(reg.getString("invalidTarget.DESC"),
                        reg.getString("invalidTarget.TITLE"), MessageBox.ERROR);
                    // The old target is restored, but any apply() or discard() chosen above has
                    // already run, so pending moves are gone.
                    icRevTarget = icRevSave;  // revert to previous target
                    return;
                }

                // The new root is loaded into the target tree and refreshed so that it shows the
                // chosen revision.
                icTargetViewer.setRoot(icRevTarget);
                icTargetViewer.refreshTree();
            }
            catch (Exception e)
            {
                // Any failure here, including one thrown by apply(), is shown in a modal box; the
                // error is not passed on to the caller.
                MessageBox msgBox = new MessageBox(e);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        }

        public IMANComponent getICRev()
        {
            return icRevTarget;
        }

        /**
         * Also pushes the selected revision into the effectivity change control's MRU list when
         * the application is a BOM line viewer that has one.
         */
        public void addMRUEntry(IMANComponent icRev)
        {
            super.addMRUEntry(icRev);
            // Update effectivity change control MRU list
            if (app instanceof AbstractBOMLineViewerApplication)
            {
                EffectivityChangeControl effectivityChangeControl = 
                    ((AbstractBOMLineViewerApplication)app).getEffectivityChangeControl();
                if (effectivityChangeControl != null)
                {
                    effectivityChangeControl.updateMRUList(icRev);
                }
            }
        }
    }

//*************************************************************************
//
// Apply any changes that need to be made
// 
//
//***************************************************************************

    public boolean apply() throws IMANException
    {
        // With no target chosen nothing is split, yet the method still returns true.
        if (icRevTarget != null)
        {
            IMANSession session = (IMANSession)splitICDlg.getApp().getSession();
            String strIceType   = "IncrementalChangeElement";
            // Get type component
            IMANComponentIncrementalChangeElementType iceType = (IMANComponentIncrementalChangeElementType)
                session.getTypeComponent(strIceType);

            // Get the all removed icEs after a move
            // And lock them all at once
            IMANComponentIncrementalChangeElement[] removedICEs = icViewer.getRemovedICEs();
            // Lock failures are caught and shown inside lockICEs, so the split below is still
            // attempted after a failed lock.
            lockICEs(removedICEs);
            try
            {
                // Moves the elements removed from the source tree out of icRev and into
                // icRevTarget.
                iceType.splitIncrementalChange(icRev, removedICEs, icRevTarget);
                // Save the split elements
                saveICEs(removedICEs);
            }
            finally
            {
                // Runs even when the split or the save throws. In that case the exception reaches
                // the caller after unlocking, and the clearing and notification below are skipped.
                unlockICEs(removedICEs);
            }
            // The changes are committed, so just clear out the panel
            icViewer.discardChanges();
            // Both viewers are reset only after a successful split, because their pending add and
            // remove lists are now stored in the revisions.
            icTargetViewer.discardChanges();

            // Notify the BOMWorld Service that rows need to be refreshed
            session.getBOMWorldService().notifyIcesChanged(removedICEs);
        }
        // Every failure leaves by exception, so a normal return is always true.
        return true;
    }

//*************************************************************************
//
// Discard the changes
// 
//
//***************************************************************************

    public void discard()
    {
        // Clears pending moves in both trees without touching the stored revisions; setICRev calls
        // this when the user answers NO.
        icViewer.discardChanges();
        icTargetViewer.discardChanges();
    }

//*************************************************************************
//
// Create buttons for pushing instances back and forth
// 
//
//***************************************************************************

    private JPanel createAddRemoveButtons()
    {
        JPanel buttonPanel = new JPanel();
        // ">" moves the selected source elements to the target.
        JButton addToRight = new JButton(">");
        addToRight.setToolTipText(reg.getString("splitRight.TIP"));
        // "<" moves the selected target elements back to the source.
        removeButton = new JButton("<");
        removeButton.setToolTipText(reg.getString("splitLeft.TIP"));

        addToRight.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                splitRight(); 
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                splitLeft(); 
            }
        });

        // No fixed row count and one column, so the two buttons stack vertically with 5 pixel
        // gaps.
        buttonPanel.setLayout(new GridLayout(0, 1, 5, 5));
        int pad = 5;
        buttonPanel.setBorder(new EmptyBorder(pad, pad, pad, pad));
        buttonPanel.add(addToRight);
        buttonPanel.add(removeButton);
        // Caps the size so the horizontal BoxLayout does not stretch the button column across the
        // panel.
        buttonPanel.setMaximumSize(new Dimension(25, 75));
        return buttonPanel;
    }

//*************************************************************************
//
// Build table header for incremental change
// 
//
//***************************************************************************

    private JPanel createICLabelPanel()
    {
        JPanel panel        = new JPanel();
        JLabel leftLabel    = new JLabel();

        leftLabel.setText(reg.getString("ChangeID"));
        // Shows the source revision next to the "ChangeID" label in the header above the left
        // tree.
        IncrementalChangeObjectLabel icLeftLabel = new IncrementalChangeObjectLabel();
        icLeftLabel.setComponent(icRev);
        icLeftLabel.setPreferredSize(new Dimension(150, 25));

        panel.setLayout(new HorizontalLayout(2, 0, 0, 0, 0));
        panel.add("left", leftLabel);
        panel.add("left.bind",  icLeftLabel);

        EmptyBorder padding = new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN);

        panel.setBorder(new CompoundBorder(new EtchedBorder(), padding));

        return panel;
    }

//*************************************************************************
//
// Push left-> right
// 
//
//***************************************************************************

    private void splitRight()
    {
        // Moves happen only in the trees; nothing is stored until apply() runs.
        if (icRevTarget != null)
        {
            IMANComponentIncrementalChangeElement[] selectedICEs = icViewer.getSelectedICEs();
            // Removing from the source records the elements in the list that apply() later reads
            // through getRemovedICEs().
            icViewer.removeICEs(selectedICEs);
            icTargetViewer.addICEs(selectedICEs);
        }
        else
        {
            // Without a target there is nowhere to move to, so the user is warned and nothing
            // changes.
            MessageBox.post(reg.getString("noTarget.DESC"), reg.getString("noTarget.TITLE"), MessageBox.WARNING);
            return;
        }
    }

//*************************************************************************
//
// Push right->left
// 
//
//***************************************************************************

    private void splitLeft()
    {
        if (icRevTarget != null)
        {
            // Mirror of splitRight: the selected target elements go back to the source tree.
            IMANComponentIncrementalChangeElement[] selectedICEs = icTargetViewer.getSelectedICEs();
            icTargetViewer.removeICEs(selectedICEs);
            icViewer.addICEs(selectedICEs);
        }
        else
        {
            MessageBox.post(reg.getString("noTarget.DESC"), reg.getString("noTarget.TITLE"), MessageBox.WARNING);
        }
    }

//*************************************************************************
//
// Bulk-lock ICEs
// 
//
//***************************************************************************

    private void lockICEs(IMANComponentIncrementalChangeElement[] iceComps)
    {
        try
        {
            // Stops at the first element that fails to lock and shows the error. Earlier elements
            // stay locked until unlockICEs runs; an empty array does nothing.
            for (int i = 0; i < iceComps.length; i++)
            {
                iceComps[i].lock();
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
    }

//*************************************************************************
//
// Bulk-unlock ICEs
// 
//
//***************************************************************************

    private void unlockICEs(IMANComponentIncrementalChangeElement[] iceComps)
    {
        try
        {
            // Also stops at the first failure, so elements after the failing one are left locked.
            for (int i = 0; i < iceComps.length; i++)
            {
                iceComps[i].unlock();
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
    }

//*************************************************************************
//
// Bulk-save ICEs
// 
//
//***************************************************************************

    private void saveICEs(IMANComponentIncrementalChangeElement[] iceComps)
    {
        try
        {
            // A failed save is shown and not rethrown, so the remaining elements are not saved and
            // apply() goes on to unlock and clear.
            for (int i = 0; i < iceComps.length; i++)
            {
                iceComps[i].save();
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
    }
}
