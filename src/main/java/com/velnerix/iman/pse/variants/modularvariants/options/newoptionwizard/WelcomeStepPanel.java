/*
 * Builds the first wizard page, where the user picks between two paths with radio buttons and can
 * tick a checkbox shown in the footer. The panel listens to its own radio buttons: choosing
 * guideMe disables Finish and enables Next and the checkbox, choosing letMeEdit does the reverse.
 * guideMe is selected at the end of createControls, after the listeners are attached, so the
 * guided button states are applied at once if the Finish button already exists. The description
 * text has its %1 placeholder replaced by the module name passed in.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class WelcomeStepPanel extends AbstractWizard97WelcomeStepPanel
                              implements ItemListener
{
    /**
     * moduleName may be null; getDescription then leaves the placeholder in place.
     */
    WelcomeStepPanel( AbstractWizardPanel wizardPanel, String moduleName )
    {
        super( wizardPanel );
        this.wizardPanel = (NewOptionWizard)wizardPanel;
        this.moduleName  = moduleName;
        registry = Registry.getRegistry(this);
        create();
    }

    public String getCaption()
    {
        return registry.getString("welcome.CAPTION");
    }

    public String getDescription()
    {
        String desc = registry.getString("welcome.DESC");
        if( moduleName != null )
        {
            // Every occurrence of %1 is replaced, not just the first.
            desc = desc.replace("%1", moduleName);
        }
        return desc;
    }

    public void createControls()
    {
        path = new ButtonGroup();

        guideMe  = new JRadioButton(registry.getString("welcome.GuideMe.TEXT"));
        guideMe.addItemListener(this);
        // Adding both buttons to one ButtonGroup makes them mutually exclusive.
        path.add( guideMe );
        box.add( guideMe );
        box.add( Box.createVerticalStrut( 5 ) );

        letMeEdit = new JRadioButton(registry.getString("welcome.LetMeEdit.TEXT"));
        letMeEdit.addItemListener(this);
        path.add( letMeEdit );
        box.add( letMeEdit );

        notAgain = new JCheckBox(registry.getString("welcome.NotAgain.TEXT"));

        // The checkbox goes in the footer's south area, apart from the two radio buttons in the
        // main box.
        footerBox.add( notAgain, BorderLayout.SOUTH );

        // Selected by default
        guideMe.setSelected( true );
    }

    public Icon getIcon()
    {
        return registry.getImageIcon("welcome.ICON");
    }


    /**
     * The size must be an integer string, or Integer.parseInt throws NumberFormatException.
     */
    public Font getCaptionFont()
    {
        Registry registry = Registry.getRegistry(this);
        return new Font(registry.getString("welcome.Caption.FONT"),
                        Font.BOLD,
                        Integer.parseInt(registry.getString("welcome.Caption.SIZE")));
    }

    /**
     * The event's state change is not checked; this still ends in the right state because
     * ButtonGroup deselects the old button before the new one reports its selection, so the last
     * event wins.
     */
    public void itemStateChanged( ItemEvent evt )
    {
        ItemSelectable source = evt.getItemSelectable();

        // Set the state of the checkbox and the enabled state of the
        // Finish and Next buttons
        if( wizardPanel.getFinishButton() != null )
        {
            if( source == guideMe )
            {
                wizardPanel.getFinishButton().setEnabled( false );
                wizardPanel.getNextButton().setEnabled( true );
                notAgain.setEnabled( true );
            }
            else if( source == letMeEdit )
            {
                wizardPanel.getFinishButton().setEnabled( true );
                wizardPanel.getNextButton().setEnabled( false );
                notAgain.setEnabled( false );
            }
        }
    }

    protected       String        moduleName;
    protected       ButtonGroup   path;
    public          JRadioButton  guideMe;
    public          JRadioButton  letMeEdit;
    public          JCheckBox     notAgain;
    protected       Registry      registry;
    protected       NewOptionWizard wizardPanel;
}
