/*
 * Runs the referencers print wizard, choosing which step panel follows or precedes the current
 * one. loadPanels builds the six step panels in the order the REFS_WIZARD_* index constants
 * assume, and the constructor seeds them from the dialog's saved choices and preference values.
 * next, back and finish pick an index and relabel the target panel's "Step N" header before it is
 * shown. The where-used choice, read from the home panel when the wizard leaves it, decides
 * whether the rule, filter and property panels are visited or skipped. finish also wraps the print
 * in a system monitor metric when the session's monitor service has that metric enabled.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * RefsPrintWizardPanel Class
 * This class is used to process the wizard information in Referencers Print Command.
 *
 */
public class RefsPrintWizardPanel extends AbstractWizardPanel
{
    private Frame parentFrame;
    private IMANComponent target;
    /**
     * Captured from the home panel each time next leaves index 0, and used to pick the branch in
     * next, back and finish.
     */
    private boolean whereUsedFlag = false;
    private RefsPrintWizardDialog refsWizardDlg;

    private RefsPrintWizardHomePanel homePanel;
    private RefsDepthPanel depthPanel;
    private RefsWhereUsedRulePanel rulePanel;
    private RefsWhereUsedPropertyPanel propPanel;
    private RefsWhereUsedFilterPanel wuFilterPanel;
    private RefsPrintWizardFinalPanel finalPanel;

    /**
     * Indexes into stepPanels; they only match because loadPanels adds the panels in this same
     * order, so reordering one side means changing the other.
     */
    public static final short REFS_WIZARD_HOME_PANEL = 0;
    public static final short REFS_WIZARD_DEPTH_PANEL = 1;
    public static final short REFS_WIZARD_RULE_PANEL = 2;
    public static final short REFS_WIZARD_WU_FILTER_PANEL = 3;
    public static final short REFS_WIZARD_PROP_PANEL = 4;
    public static final short REFS_WIZARD_FINAL_PANEL = 5;

    public RefsPrintWizardPanel(Frame parentFrame, IMANComponent target, RefsPrintWizardDialog refsWizardDlg,
        IMANComponent psePrefRule, String prefWUProp, String prefFilterType, boolean prefFilterAllLevels,
        boolean prefIncludeSubtypes)
    {
        super(Boolean.TRUE);

        this.parentFrame = parentFrame;
        this.target = target;
        this.refsWizardDlg = refsWizardDlg;

        // The panel fields are dereferenced without null checks, so loadPanels must already have
        // assigned them when this body runs.
        homePanel.setTargetComponent(this.target);
        homePanel.setWhereRefPOM(this.refsWizardDlg.getWhereRefPref(), this.refsWizardDlg.getWhereRefPOMOnly());
        homePanel.setSelection(this.refsWizardDlg.getFuctionMode());
        depthPanel.setDepth(this.refsWizardDlg.getDepth());
        // Target and index are given to the rule panel before loadWhereUsedRule, because that call
        // takes its session from the target and the load it queues reads the index.
        rulePanel.setTargetComponent(this.target);
        rulePanel.setRule(this.refsWizardDlg.getSelectedRuleIndex());
        rulePanel.loadWhereUsedRule(psePrefRule);

        propPanel.initialize(this.target, prefWUProp);
		wuFilterPanel.initialize(this.target, prefFilterType, prefFilterAllLevels, prefIncludeSubtypes);
        finalPanel.setTargetComponent(this.target);
    }

    /**
     * An existing stepPanels vector is appended to rather than replaced.
     */
    public void loadPanels()
    {
        if (stepPanels == null)
            stepPanels = new Vector<>();

        homePanel = new RefsPrintWizardHomePanel(this);
        stepPanels.addElement(homePanel);

        depthPanel = new RefsDepthPanel(this);
        stepPanels.addElement(depthPanel);

        rulePanel = new RefsWhereUsedRulePanel(this);
        stepPanels.addElement(rulePanel);

        // Added before the property panel so that it sits at index 3 and the property panel at
        // index 4, as the constants expect.
        wuFilterPanel = new RefsWhereUsedFilterPanel(this);
        stepPanels.addElement(wuFilterPanel);

        propPanel = new RefsWhereUsedPropertyPanel(this);
        stepPanels.addElement(propPanel);

        finalPanel = new RefsPrintWizardFinalPanel(this);
        stepPanels.addElement(finalPanel);
    }

    public void next()
    {
        int nextIndex = 0;

        switch(step)
        {
            case REFS_WIZARD_HOME_PANEL:
                nextIndex = 1;
                // Read only here, so a change on the home panel takes effect the next time the
                // user leaves it.
                whereUsedFlag = ((RefsPrintWizardHomePanel) stepPanels.elementAt(REFS_WIZARD_HOME_PANEL)).isWhereUsedSelected();
                break;

            case REFS_WIZARD_DEPTH_PANEL:
                if (whereUsedFlag)
                {
                    nextIndex = 2;
                    rulePanel.setStep(3);
                }
                else
                {
                    // Without where-used, the final panel follows the depth panel directly and is
                    // labelled step 3 instead of 6.
                    nextIndex = 5;
                    finalPanel.setStep(3);
                    finalPanel.loadTree();
                }
                break;

            case REFS_WIZARD_RULE_PANEL:
                nextIndex = 3;
                wuFilterPanel.setStep(4);
                break;

            case REFS_WIZARD_WU_FILTER_PANEL:
                nextIndex = 4;
                propPanel.setStep(5);
                break;

            // Reached from the property panel at index 4, and from the final panel if next is
            // called there.
            default:
                nextIndex = 5;
                finalPanel.setStep(6);
                finalPanel.loadTree();
                break;
        }

        // included bounds checking in this method so it doesn't
        // have to be done in each of the cases above
        if (nextIndex >= stepPanels.size())
            nextIndex = 0;

        setPanel(nextIndex);
    }

    /**
     * The metric is 20 for a where-used run and 21 otherwise. Exceptions from the monitor service
     * are caught and ignored, so the wizard still goes on to super.finish. The final panel is
     * labelled step + 2 to match next: finishing on the depth panel (step 1) gives step 3, and
     * finishing on the property panel (step 4) gives step 6.
     */
    public void finish()
    {
        int metricId = 99;
        boolean isMonitorEnabled = false;
        SystemMonitorInfo monitor = new SystemMonitorInfo();
        IMANSession session = target.getIMANSession();
        IMANSystemMonitorService svc = new IMANSystemMonitorService();
        if (whereUsedFlag)
        {
            metricId = 20;
            try
            {
                svc = session.getIMANSystemMonitorService();
                isMonitorEnabled = svc.is_enabled(metricId);
                if (isMonitorEnabled)
                {
                    monitor = svc.start(metricId);
                }
            }
            catch (Exception e)
            {
            }
            finalPanel.setStep(step + 2);
            finalPanel.loadTree();
        }
        else
        {
            metricId = 21;
            try
            {
                svc = session.getIMANSystemMonitorService();
                isMonitorEnabled = svc.is_enabled(metricId);
                if (isMonitorEnabled)
                {
                    monitor = svc.start(metricId);
                }
            }
            catch (Exception e)
            {
            }
            finalPanel.setStep(step + 2);
            finalPanel.loadTree();
        }
        super.finish();

        if (isMonitorEnabled)
        {
            int i=0;
            monitor.getMetricvalues()[i].numericid32(i);
            // getBytes uses the platform default charset.
            monitor.getString32().string_value(target.toString().getBytes());
            try
            {
                svc.stop(metricId, monitor.getHandle(), 0, monitor.getInfosize(), monitor.getMetriccount(),
                        monitor.getMetrictypes(), monitor.getString32(),
                        monitor.getMetricvalues());
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Index 0 is the fallback, so back from the home panel stays there. From the final panel the
     * flag picks the property panel or the depth panel, mirroring the forward branch.
     */
    public void back()
    {
        int prevIndex = 0;

        switch (step)
        {
            case REFS_WIZARD_DEPTH_PANEL:
                prevIndex = REFS_WIZARD_HOME_PANEL;
                break;

            case REFS_WIZARD_RULE_PANEL:
                prevIndex = REFS_WIZARD_DEPTH_PANEL;
                break;

            case REFS_WIZARD_WU_FILTER_PANEL:
                prevIndex = REFS_WIZARD_RULE_PANEL;
                rulePanel.setStep(3);
                break;

            case REFS_WIZARD_PROP_PANEL:
                prevIndex = REFS_WIZARD_WU_FILTER_PANEL;
                wuFilterPanel.setStep(4);
                break;

            case REFS_WIZARD_FINAL_PANEL:
                if (whereUsedFlag)
                {
                    prevIndex = REFS_WIZARD_PROP_PANEL;
                    propPanel.setStep(5);
                }
                else
                {
                    prevIndex = REFS_WIZARD_DEPTH_PANEL;
                }
                break;
        }

        setPanel(prevIndex);
    }

    /**
     * Nothing happens when no dialog was given.
     */
    public void close()
    {
        if (refsWizardDlg != null)
        {
            refsWizardDlg.disposeDialog();
        }
    }

    public Frame getParentFrame()
    {
        return this.parentFrame;
    }

    public boolean getWhereUsedFlag()
    {
        return this.whereUsedFlag;
    }

    protected JPanel getPanel(short i)
    {
        return (JPanel)stepPanels.elementAt(i);
    }

    /**
     * next overwrites this when it leaves the home panel, so a value set here lasts only until
     * then.
     */
    protected void setWhereUsedFlag(boolean whereUsedFlag)
    {
        this.whereUsedFlag = whereUsedFlag;
    }
}
