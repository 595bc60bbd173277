/*
 * Asks whether a new option is public or private through two grouped radio buttons, storing the
 * choice in optionVisibility as PUBLIC or PRIVATE for getVisibility to return.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class OptionVisibilityStepPanel extends AbstractWizard97StepPanel
        implements ActionListener {
    protected Registry   registry;
    protected MultiLineLabel              label;
    protected ButtonGroup visibility;
    protected JRadioButton   isPublic;
    protected JRadioButton   isPrivate;

    /**
     * Kept in step with the buttons by actionPerformed; starts as PUBLIC.
     */
    protected int optionVisibility;

    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;

    OptionVisibilityStepPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        this.registry = Registry.getRegistry(this);
        // Called after the registry is assigned so control texts can be looked up from it.
        create();
    }

    public String getCaption() {
        return registry.getString("optionVisibility.CAPTION");
    }

    public String getDescription() {
        return registry.getString("optionVisibility.DESC");
    }

    public void createControls() {
        label = new MultiLineLabel(registry.getString(
                "optionVisibility.label.TEXT"));
        box.add(label);

        box.add(createVerticalStrut());

        Box visibilityBox = createIndentedBox();
        box.add(visibilityBox);

        visibility = new ButtonGroup();

        isPublic = new JRadioButton(registry.getString(
                "optionVisibility.public.TEXT"));
        isPublic.addActionListener(this);
        visibilityBox.add(isPublic);
        visibility.add(isPublic);

        isPrivate = new JRadioButton(registry.getString(
                "optionVisibility.private.TEXT"));
        isPrivate.addActionListener(this);
        visibilityBox.add(isPrivate);
        visibility.add(isPrivate);

        isPublic.setSelected(true);
        // Needed because setSelected does not fire an ActionEvent, so without it the default would
        // never reach optionVisibility.
        optionVisibility = PUBLIC;
    }

    /**
     * Any source other than isPublic counts as PRIVATE; only the two buttons register this
     * listener, so that other source is isPrivate.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == isPublic)
            optionVisibility = PUBLIC;
        else
            optionVisibility = PRIVATE;
    }

    public int getVisibility() {
        return optionVisibility;
    }
}
