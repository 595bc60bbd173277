/*
 * Dialog that hosts the referencers print wizard. The constructor stores the caller's mode, depth,
 * where-referenced preference, rule index and POM-only flag for the getters. It then builds a
 * RefsPrintWizardPanel, passing it this dialog and the POM, rules, filtered types and existence
 * flags. Those last arguments are not kept here.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

public class RefsPrintWizardDialog extends AbstractAIFDialog {

    private Frame parentFrame = null;
    private IMANComponent target = null;
    private int functionMode;
    private int depth;
    private String whereRefPref = null;
    private int selectedRuleIndex;
    private boolean whereReferencedPOMOnly = false;

    public RefsPrintWizardDialog(Frame p, IMANComponent tgt, int mode, int level, String pref, int ruleIdx, IMANComponent pom, String rules, String filteredTypes, boolean pomExist, boolean instExist, boolean refPOM) {
        super(p, true);
        parentFrame = p;
        target = tgt;
        functionMode = mode;
        depth = level;
        whereRefPref = pref;
        selectedRuleIndex = ruleIdx;
        whereReferencedPOMOnly = refPOM;
        // The fields are assigned before initializePanel, so they already hold the caller's values
        // if the panel built there reads them back through the getters.
        initializePanel(pom, rules, filteredTypes, pomExist, instExist);
    }

    public void initializePanel(IMANComponent pom, String rules, String filteredTypes, boolean pomExist, boolean instExist) {
        Registry reg = Registry.getRegistry(this);
        setTitle(reg.getString("refsWizardDialog.TITLE"));
        JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(contentPanel);
        RefsPrintWizardPanel refsPrintPanel = new RefsPrintWizardPanel(parentFrame, target, this, pom, rules, filteredTypes, pomExist, instExist);
        contentPanel.add("unbound.bind", refsPrintPanel);
        // pack sizes the dialog to fit the wizard panel before centerToScreen positions it.
        pack();
        centerToScreen(1.4, 1.0, 0.5, 0.4);
    }

    public int getFuctionMode() {
        return functionMode;
    }

    public int getDepth() {
        return depth;
    }

    public String getWhereRefPref() {
        return whereRefPref;
    }

    public int getSelectedRuleIndex() {
        return selectedRuleIndex;
    }

    public boolean getWhereRefPOMOnly() {
        return whereReferencedPOMOnly;
    }
}
