/*
 * Shows a dialog that lists the current CAE settings read from the session's preferences and lets
 * the user accept or reject them. The constructor fetches the preference service before building
 * the interface, so initUI can rely on prefs already being set. The message text comes from
 * preference reads and CAEUtilities helpers; in those helpers, a value equal to the registry's
 * none label comes back empty. The OK and Cancel listeners record the choice in iStatus and
 * dispose the dialog, and callers read that choice through confirm().
 */
package com.velnerix.iman.cae;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class CAEConfirmSettings extends AbstractAIFDialog
{
    protected IMANPreferenceService prefs = null;
    /**
     * Stays 0 unless the OK listener runs, so any close that bypasses OK reads as cancel.
     */
    private int iStatus = 0; // 0 = cancel, 1 = ok
    IMANSession session = null;

    public CAEConfirmSettings(IMANSession _session, boolean paramBoolean)
    {
        super(paramBoolean);
        session = _session;

        try
        {
            // If this throws, prefs stays null and initUI leaves out the settings text, showing
            // only the image and buttons.
            prefs = session.getPreferenceService();
        }
        catch (IMANException localIMANException)
        {
            Journal.printStackTrace(localIMANException);
        }

        initUI();
    }

    // Builds the GUI
    public void initUI()
    {
        JLabel jImageLabel = null;
        JScrollPane jScroll = null;
        String strMsg = new String();

        setPersistentDisplay(true);

        final Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("confirmSettingsTitle.LABEL"));

        jImageLabel = new JLabel(registry.getImageIcon("newCAE.ICON"));
        JPanel dialogPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane().add(dialogPanel);

        JPanel buttonPanel = null;
        JButton okButton = null;
        JButton cancelButton = null;


        if (prefs != null)
        try {

            String currentApp = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_current_application");
            String currentAnalysis = CAEUtilities.analysisToolName(session);
            // Each entry is a registry label followed by its value and a newline, so the text area
            // shows one setting per line.
            strMsg += registry.getString("currentAnaylsisTool.LABEL") + currentAnalysis + "\n";

            // CAEUtilities matches this tool name, ignoring case, against CAE_analysis_tools and
            // returns the simulation tool at the same index.
            String currentSimulationTool = CAEUtilities.getAvailableSimulationToolPreference(currentAnalysis, session);
            strMsg += registry.getString("currentSimulationTool.LABEL") + currentSimulationTool + "\n";

            strMsg += registry.getString("currentApplication.LABEL") + currentApp + "\n";


            if (currentApp.equalsIgnoreCase("simulation"))
            {
                CAEUtilities.getAvailableSimulationToolPreference(currentAnalysis, session);
                String simFolder = CAEUtilities.getAvailableSimulationFolderPreference(currentAnalysis, session);
                String currentInternalTemplate = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_internal_template");
                String currentExternalTemplate = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_external_template");

                String useExternal = prefs.getString(IMANPreferenceService.IMAN_preference_all, "CAE_use_external_template");
                // Only a value equal to "true", ignoring case, selects the external template
                // lines; anything else shows the internal folder and template name.
                if (useExternal.equalsIgnoreCase("true"))
                {
                    strMsg += registry.getString("externalTemplate.LABEL") + "\n";
                    strMsg += registry.getString("externalTemplateName.LABEL") + currentExternalTemplate + "\n";

                } else {
                strMsg += registry.getString("internalTemplate.LABEL") + "\n";
                strMsg += registry.getString("internalTemplateFolder.LABEL") + simFolder + "\n";
                strMsg += registry.getString("internalTemplateName.LABEL") + currentInternalTemplate + "\n";

                }
            }

            // Reached only when every read above succeeds; an IMANException from any of them skips
            // the text area entirely.
            JTextArea text = new JTextArea(strMsg);
            Border border = BorderFactory.createTitledBorder(registry.getString("confirmBorderTitle.LABEL"));
            text.setBorder(border);
            jScroll = new JScrollPane(text);
            dialogPanel.add("top.bind", jScroll);


        }
        catch (IMANException localIMANException)
        {
            Journal.printStackTrace(localIMANException);
        }

        dialogPanel.add("top.nobind.left.top", jImageLabel);

        okButton = new JButton(registry.getString("ok"));
        // The mnemonic is the first character of the registry's ok.MNEMONIC string.
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before disposing so confirm() reports OK once the dialog is gone.
                iStatus = 1;
                disposeDialog();
            }
        });

        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                iStatus = 0;
                disposeDialog();
            }
        });

        buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        dialogPanel.add("bottom.bind", buttonPanel);
        pack();

        centerToScreen(1.0D, 0.75D);
    }

    /**
     * Returns 1 after OK, and 0 after Cancel or before any button is pressed.
     */
    public int confirm()
    {
        return iStatus;
    }
}
