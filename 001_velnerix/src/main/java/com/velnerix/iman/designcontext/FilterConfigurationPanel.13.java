package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext
{
    private static Registry designContextRegistry;

    private AIFDesktop desktop;
    protected IMANSession session;
    private RDVUtilities rdvUtil = null;
    private JCheckBox validOverlaysCheckBox;
    protected String currentRevisionRule;
    protected Vector targetAppearanceBOMLines = new Vector();
    private IMANComponentVariantRule[] variantRuleArray; // VariantRules
                                                       // used for Variant
                                                       // rule Overlays
    private static boolean debug;

    protected DesignContextApplication app;
    protected boolean needVooVariantRules = true; // used to retrieve variant
                                                  // rules for the
                                                  // ValidOverlaysOperation
                                                  // thread

    /**
     * Background operation that retrieves the variant rules used for the
     * valid overlays, updates the valid overlays option and then applies the
     * current revision rule.
     */
    private class ValidOverlaysOperation extends AbstractAIFOperation
    {
        /**
         * Assigns the panel's own session field, not a field of this operation, so creating the
         * operation replaces the session the whole panel uses afterwards.
         */
        public ValidOverlaysOperation(IMANSession session)
        {
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation()
        {
            // First, retrieve the variant rules if they have not already been
            // retrieved.
            FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("applyingValidOverlays"));
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            int size = FilterConfigurationPanel.this.targetAppearanceBOMLines.size();
            // Rules are fetched only on the first run after needVooVariantRules is set and only
            // when there are target lines; otherwise variantRuleArray keeps whatever it held
            // before.
            if (needVooVariantRules && size > 0)
            {
                // Starting from null means that an over-limit count or a failed fetch both leave
                // the valid overlays option disabled below.
                variantRuleArray = null; // default to none
                Object answer = null;
                int maxTargetAppearances = 0;
                String maxStringPref = rdvUtil.getPreferenceString(
                        "PortalDesignContextSetVariantRulesMaxTargetAppearances", // $NON-NLS-1$
                        "20"); //$NON-NLS-1$
                // A non-numeric preference throws NumberFormatException here, outside the try
                // below.
                int maxIntPref = (new Integer(maxStringPref)).intValue();

                // With the default limit of 20, a count of 25 target lines skips the fetch, and
                // the tooltip then asks for a higher option setting.
                if (size <= maxIntPref)
                {
                    try
                    {
                        // Every element must be an IMANComponentBOMLine; any other type throws
                        // ArrayStoreException, which the catch below handles.
                        IMANComponentBOMLine[] IMANComponentBOMLines = (IMANComponentBOMLine[]) targetAppearanceBOMLines
                                .toArray(new IMANComponentBOMLine[size]);
                        variantRuleArray = app.getVariantRules(IMANComponentBOMLines);
                        if (debug)
                        {
                            for (int ii = 0; ii < variantRuleArray.length; ++ii)
                            {
                                Debug.println(getClass().getName() + ": VariantRule " + ii + ":"); //$NON-NLS-1$   //$NON-NLS-2$ 
                                DesignContextApplication.printVariantRule(variantRuleArray[ii]);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        RDVUtilities.dumpObject(e);
                        String text = designContextRegistry.getString("failedToGetVariantRulesFromApp", //$NON-NLS-1$
                                "Failed to get the VariantRules from the Application");
                        String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") //$NON-NLS-1$ 
                        + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") //$NON-NLS-1$ //$NON-NLS-2$
                                + (debug ? "[" + getClass() + ".Constructor]" : ""); //$NON-NLS-1$ //$NON-NLS-2$

                        // This runs as a background operation, so the message box is handed to the
                        // Swing event thread.
                        SwingUtilities.invokeLater(new MessageBoxPoster(desktop, text, null, title,
                                JOptionPane.QUESTION_MESSAGE));
                    }
                }
            }
            // Cleared even after a failure or a skipped fetch, so later runs do not retry until
            // the flag is set true again.
            needVooVariantRules = false;
            // Next check whether Valid Overlays are valid for this
            // configuration.
            if (null != variantRuleArray)
            {
                validOverlaysCheckBox.setEnabled(true);
                // For example, three rules give the tooltip "3 variants".
                validOverlaysCheckBox.setToolTipText(""+variantRuleArray.length+" "+designContextRegistry.getString("variant.TIP", "variants"));
            }
            else
            {
                validOverlaysCheckBox.setEnabled(false);
                validOverlaysCheckBox.setToolTipText(designContextRegistry.getString("changeOptionToHigherSetting.TIP",
                        "Change option setting to enable higher limits"));
                // Deselected so that valid overlays do not stay switched on while the option is
                // unavailable.
                validOverlaysCheckBox.setSelected(false);
            }
            // The revision rule is applied only after the valid overlays option has been settled.
            startApplyRevisionRuleNameOperation(session, currentRevisionRule);
            setCursor(Cursor.getDefaultCursor());
            FilterConfigurationPanel.this.session.setReadyStatus();
        }
    }

    /**
     * Background operation that updates the tables for the given search
     * criteria.
     */
    private class UpdateTableOperation extends AbstractAIFOperation
    {
        PSESearchCriteria criteria;
        
        public UpdateTableOperation(IMANSession session, PSESearchCriteria criteria)
        {
            // This also replaces the panel's session, as in ValidOverlaysOperation.
            FilterConfigurationPanel.this.session = session;
            this.criteria = criteria;
        }

        public void executeOperation()
        {
            FilterConfigurationPanel.this.session.setStatus(""
                    + designContextRegistry.getString("configuringTargetAndBackgroundAppearancesStatus") //$NON-NLS-1$
                    + " "+ currentRevisionRule);

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            updateTables(criteria);
            setCursor(Cursor.getDefaultCursor());
            FilterConfigurationPanel.this.session.setReadyStatus();
        }
    }

}
