/*
 * Collects BOM compare settings in a modal dialog and runs the compare as a queued operation. When
 * the operation ends, the dialog either warns that nothing differs or opens a report table in the
 * application panel. Callers first pass the lines and panels through setComponentsAndPanels. On
 * its first successful call, that method fills the mode list from the first line's type component
 * and applies the PSECompareAsExpanded preference. The OK button builds a BOMCompareOperation from
 * the chosen mode and options and registers the dialog as its listener. startOperation,
 * exceptionThrown and endOperation then swap the buttons, record failure and show the result
 * before the dialog is disposed.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.operations.BOMCompareOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* Dialog for getting parameters for the BOM Compare Operation.
*/
public class BOMCompareDialog extends AbstractAIFDialog implements InterfaceAIFOperationExecutionListener
{
    /**
     * Bit flags combined into the report type passed to the operation. ok always sets the first
     * two and adds the report bit when the report box is checked, e.g. 1 | 2 = 3, or 3 + 4 = 7.
     */
    public static final short BOM_compare_output_bomline = 1;
    public static final short BOM_compare_output_userexit = 2;
    public static final short BOM_compare_output_report = 4;

    private IMANComponentBOMLine[] bomLines;

    private JButton okBtn;
    private JButton cancelBtn;
    private JButton stopBtn;

    private JComboBox modeComboBox;
    private Vector modeList;
    /**
     * Index into genericModes chosen in ok and reused by endOperation to name the mode in the
     * report header.
     */
    private int selectedMode;
    private JCheckBox reportCheckBox;
    private JCheckBox compareAsDisplayed;
    private JPanel panel;
    private JPanel btnPanel;

    // The BOMPanels  - for setup bookkeeping & report dialog
    private BOMPanel[] bomPanels;

    // The PSEApplicationPanel - there to show the reportDialog
    private PSEApplicationPanel pseAppPanel;

    private Registry reg;

    // the owner frame of the dialog
    private Frame frame;

    // The operation
    private BOMCompareOperation compOp;
    /**
     * Cleared by startOperation and set by exceptionThrown; when set, endOperation shows neither
     * the no-difference warning nor the report.
     */
    private boolean reportFailed;
    private AbstractAIFSession session;


    /**
     * Stays false until the modes have been loaded, so the mode list and check box defaults are
     * built once per dialog; a failed load is retried on the next setComponentsAndPanels call.
     */
    private boolean initialized;

    /**
     * Mode descriptors in the same order as modeList, so an index found in modeList also indexes
     * this array.
     */
    private IMANComponentBOMLineType.BOMCompareMode[] genericModes;

    public BOMCompareDialog(Frame frame)
    {
        super(frame);
        this.frame = frame;
        setModal(true);
        createDialog();
    }

    private void createDialog()
    {
        reg = Registry.getRegistry(this);
        setTitle(reg.getString("bomCompare.title"));
        getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));

        panel = new JPanel(new HorizontalLayout());
        getContentPane().add("top", panel);

        initialized = false;
        panel.add("left", new JLabel(reg.getString("bomCompare.depth")));

        modeList = new Vector();
        modeComboBox = new JComboBox(modeList);
        panel.add("left", modeComboBox);

        // set up report check box
        panel = new JPanel(new HorizontalLayout());
        getContentPane().add("top", panel);
        reportCheckBox = new JCheckBox(reg.getString("bomCompare.report"));
        reportCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        panel.add("left", reportCheckBox);
        compareAsDisplayed = new JCheckBox(reg.getString("bomCompare.asexpanded"));
        compareAsDisplayed.setHorizontalTextPosition(SwingConstants.LEFT);
        compareAsDisplayed.setSelected(true);
        // Hidden by default; in setComponentsAndPanels only the "optional" preference value makes
        // it visible.
        compareAsDisplayed.setVisible(false);
        panel.add("left", compareAsDisplayed);

        // get cancel & ok approval buttons
        getContentPane().add("top", new Separator());
        btnPanel = new JPanel(new ButtonLayout());
        getContentPane().add("bottom", btnPanel);
        okBtn = new JButton(reg.getString("ok"));
        okBtn.addActionListener
        (
            new ActionListener(){
                public void actionPerformed(ActionEvent ignore){ ok(); }
            }
        );
        btnPanel.add(okBtn);

        cancelBtn = new JButton(reg.getString("cancel"));
        cancelBtn.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        btnPanel.add(cancelBtn);

        stopBtn = new JButton(reg.getString("stop"));
        // Shown only while an operation runs, between startOperation and endOperation.
        stopBtn.setVisible(false);
        stopBtn.setEnabled(false);
        btnPanel.add(stopBtn);
    }

    /**
     * Stores the lines and panels used by ok and endOperation on every call, but loads modes and
     * the preference only while initialized is false. bomLines needs at least one element, because
     * its first line supplies the type component, preference service and session; endOperation
     * also reads two entries of bomPanels.
     */
    public void setComponentsAndPanels(IMANComponentBOMLine[] bomLines,
                                       BOMPanel[] bomPanels,
                                       PSEApplicationPanel pseAppPanel)
    {
        this.bomLines = bomLines;
        this.bomPanels = bomPanels;
        this.pseAppPanel = pseAppPanel;

        if (!initialized)
        {
            modeList.clear();
            IMANComponentBOMLineType typeComponent =
                    (IMANComponentBOMLineType) bomLines[0].getTypeComponent();

            try
            {
                // On failure the error is posted and the method returns before initialized is set,
                // leaving the mode list empty.
                genericModes = typeComponent.bomCompareModes();
            } catch (Exception e)
            {
                MessageBox.post(e);
                return;
            }

            for (int i = 0; i < genericModes.length; i++)
            {

                // Adding at index i keeps modeList positions aligned with genericModes.
                modeList.add(i, genericModes[i].displayName);
            }
            modeComboBox.setSelectedIndex(0);

            // default setting ...
            compareAsDisplayed.setSelected(true);
            compareAsDisplayed.setVisible(false);

            // Check to see how the "Compare as Displayed" option should
            // be set (based on the preference value).
            try
            {
                // The value "optional" shows the box checked, and "disabled" hides it unchecked.
                // Null, any other value, or an exception leaves the default of checked and hidden.
                // Because ok passes the negation of the box, only "disabled" or the user
                // unchecking it makes the operation use as-expanded.
                String compareAsExpanded =
                        bomLines[0].getIMANSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PSECompareAsExpanded");
                if (compareAsExpanded != null)
                {
                    if (compareAsExpanded.equals("optional"))
                    {
                        // true
                        compareAsDisplayed.setSelected(true);
                        compareAsDisplayed.setVisible(true);
                    }
                    else if (compareAsExpanded.equals("disabled"))
                    {
                        // false
                        compareAsDisplayed.setSelected(false);
                        compareAsDisplayed.setVisible(false);
                    }
                }
            }
            catch (Exception ex)
            {
                // ignore - set to default setting
            }

            initialized = true;
        }
    }

    // implemented to satisfy the InterfaceAIFOperationExecutionListener
    public void startOperation(String opname)
    {
        // Swaps OK and Cancel for Stop while the compare runs; validate re-lays out the button
        // panel after the visibility change, and the failure flag is reset for this run.
        okBtn.setVisible(false);
        cancelBtn.setVisible(false);
        stopBtn.setVisible(true);
        stopBtn.requestFocus();
        validate();
        reportFailed = false;
    }

    // implemented to satisfy the InterfaceAIFOperationExecutionListener
    public void exceptionThrown(Exception e)
    {
        reportFailed = true;
        MessageBox.post(frame, e);
    }

    /**
     * The compare may have failed, or been stopped, or if there was no difference
     * between  the two bom trees, whatever, disable the stop button, and invoke
     * the table.
     */
    public void endOperation()
    {
        // Relies on compOp having been set by ok; whatever the outcome, the buttons are restored
        // and the dialog is disposed.
        if (reportFailed == false)
        {
            if (!compOp.getDoLinesDiffer())
            {
                MessageBox.post(reg.getString("bomCompare.WARN.noDiff"),
                        reg.getString("warning.TITLE"),
                        MessageBox.WARNING);
            }
            else if ((compOp.getReport() & BOM_compare_output_report)
                    == BOM_compare_output_report)
            {
                // Reached only when lines differ and the report bit (4) was set in ok; the header
                // joins the registry prefix, both panel names and the chosen mode's display name.
                String leftName = bomPanels[0].getName();
                String rightName = bomPanels[1].getName();
                String reportHeader = reg.getString("bomCompare.reportHeader") +
                        "  " + leftName +
                        " -> " + rightName +
                        "  " + genericModes[selectedMode].displayName;

                BOMCompareReportTable table =
                        new BOMCompareReportTable(session,
                                reportHeader,
                                compOp.getReportObject(),
                                (IMANComponentBOMLineType) bomLines[0].getTypeComponent(),
                                bomPanels);
                pseAppPanel.showCompareReport(bomPanels, table);
            }
        }
        okBtn.setVisible(true);
        cancelBtn.setVisible(true);
        stopBtn.setVisible(false);
        disposeDialog();
    }


    private void ok()
    {
        try
        {
            short type = BOM_compare_output_bomline | BOM_compare_output_userexit;
            if (reportCheckBox.isSelected())
            {
                type += BOM_compare_output_report;
            }

            // The check box means compare as displayed, so the flag sent to the operation is its
            // negation.
            boolean useAsExpanded = !compareAsDisplayed.isSelected();

            // The selected display name is looked up in modeList to recover its index into
            // genericModes.
            selectedMode = modeList.indexOf(modeComboBox.getSelectedItem());
            String mode = genericModes[selectedMode].name;
            compOp = new BOMCompareOperation(
                                    bomLines,                           // components
                                    mode,                               // compare mode
                                    type,                               // report type
                                    useAsExpanded,                      // flag that says "Use As Expanded"
                                    bomPanels);                         // BOMPanels (for bookkeeping)
            compOp.addOperationListener(this);
            // The session is kept for endOperation, which passes it to the report table; once
            // queued, the operation reports back through the listener methods.
            session = bomLines[0].getSession();
            session.queueOperation(compOp);
        } catch (Exception e)
        {
            // Any failure while building or queueing is posted and the dialog stays open with its
            // buttons unchanged.
            MessageBox.post(e);
        }
    }
}
