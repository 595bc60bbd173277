/*
 * Base panel for variant views that follow the BOM tree's viewer selection. Each selection event
 * restarts a single-shot timer, so a burst of changes leads to one selectionHasChanged call, 333
 * ms after the last event. setAsleep turns listening off and hides the panel, or turns it back on
 * and refreshes immediately. Subclasses supply loading a line, change tracking, abandon, save and
 * hiding.
 */
package com.velnerix.iman.pse.variants;

import com.velnerix.iman.common.imanviewer.ViewSelectionEvent;
import com.velnerix.iman.common.imanviewer.ViewerSelectionListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMTreeTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public abstract class VariantPanel extends JPanel {

    /**
     * Quiet period in milliseconds before a selection change is handled.
     */
    public static final int SELECTIONDELAY = 333;
    protected BOMTreeTable treeTable;
    /**
     * Checked both when an event arrives and when the timer fires, so sleeping during the delay
     * suppresses a pending update.
     */
    private boolean listening = true;
    private Timer updateTimer;
    public VariantSuperPanel superPanel =null;

    protected VariantPanel(BOMTreeTable treeTable) {
        this.treeTable = treeTable;
        treeTable.getViewerSelectionModel().addViewerSelectionListener(new ViewerSelectionListener() {
            public void selectionChanged(ViewSelectionEvent e) {
                if (!listening)
                    return;

                updateTimer.restart();
            }

            public void groupSelectionStart() {
            }

            public void groupSelectionEnd() {
            }
        });

        updateTimer = new Timer(SELECTIONDELAY, new ActionListener() {
            public void actionPerformed(ActionEvent ignore) {
                if (listening)
                    selectionHasChanged();
            }
        });

        // Without this, the timer would fire every 333 ms instead of once per burst of events.
        updateTimer.setRepeats(false);
    }

    public BOMTreeTable getBOMTreeTable() {
        return treeTable;
    }

    /**
     * Waking calls selectionHasChanged at once, so changes that happened while asleep are picked
     * up.
     */
    public void setAsleep(boolean asleep) {
        listening = !asleep;
        setHidden(asleep);
        if (listening)
            selectionHasChanged();
    }

    protected abstract void selectionHasChanged();

    public abstract boolean setBomLine(IMANComponentBOMLine bomLine);
    public abstract boolean isModified();
    public abstract void abandonEdits();
    public abstract void save();
    public abstract void setHidden(boolean hide);

}
