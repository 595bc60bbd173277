/*
 * Builds the button column of the selected option set dialog and wires each button to the dialog
 * held in sosDialog. The constructor first reads the site preference PSEBypassVISearch and the
 * variants mode. Only then does it build the upper button panel, which uses both values to choose
 * between New VI plus Auto VI buttons or a Search button, and to decide whether to add a Legacy
 * button. Apply, OK, New VI and Auto VI all go through applyConfig, and the last three continue
 * only when it reports success. Cancel and Legacy revert the option set to its last applied values
 * before closing the dialog.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.variants.VariantRuleDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class SelectedOptionSetButtonPanel extends JPanel {
    private Registry reg;
    private SelectedOptionSetDialog sosDialog;
    /**
     * Created only when VI searching is bypassed and null otherwise, which is why refresh checks
     * each one before enabling or disabling it.
     */
    private NewVIButton newVIButton = null;
    private AutoCreateVIsButton autoCreateVIsButton = null;
    private boolean bypassSearching = false;
    /**
     * Gates the no-options case in refresh: while false, an option set with no options enables the
     * VI buttons only if canBeUsedToCreateNewVariantItem allows it.
     */
    private boolean canCreateLegVI = false;
    /**
     * Stays null if the lookup in the constructor throws, in which case no Legacy button is added.
     */
    private VariantsMode variantsMode;
    //============================
    // Constructor
    //============================
    SelectedOptionSetButtonPanel( SelectedOptionSetDialog sosDialog ) {
        super( new BorderLayout() );
        this.sosDialog = sosDialog;
        reg = Registry.getRegistry( this );
        // Both values must be read before DoStuffButtons is built, because its constructor reads
        // them. An IMANException here is dropped and leaves the remaining fields at their
        // defaults, so the Search button is shown instead of the VI buttons.
        try {
            bypassSearching = ( ( IMANSession )sosDialog.getApplication().getSession() ).getPreferenceService().isTrue( IMANPreferenceService.IMAN_preference_site, "PSEBypassVISearch" );
            variantsMode = VariantsMode.getSafeVariantsMode( sosDialog.getBOMLine().window().getIMANSession() );
        } catch ( IMANException e ) {
        }
        add( new DoStuffButtons(), BorderLayout.NORTH );
        add( new BailOutButtons(), BorderLayout.SOUTH );
    }

    /**
     * Enables New VI and Auto VI by the same rule: never while the dialog shows a VI. Otherwise
     * they are enabled when the option set can create a new variant item, or when it has no
     * options and canCreateLegVI is set.
     */
    public void refresh() {
        if ( newVIButton != null )
            newVIButton.setEnabled( !sosDialog.isVi() && ( ( canCreateLegVI && sosDialog.getSOS().hasNoOptions() ) || sosDialog.getSOS().canBeUsedToCreateNewVariantItem() ) );
        if ( autoCreateVIsButton != null )
            autoCreateVIsButton.setEnabled( !sosDialog.isVi() && ( ( canCreateLegVI && sosDialog.getSOS().hasNoOptions() ) || sosDialog.getSOS().canBeUsedToCreateNewVariantItem() ) );
    }

    //============================
    // Apply
    //============================
    private boolean applyConfig() {
        try {
            SelectedOptionSet sos = sosDialog.getSOS();
            sos.apply( true );
            // After a successful apply the BOM window's messages are shown. An IMANException from
            // either step is posted and reported as false, so callers skip their follow-up action.
            OveMessageBox.post( sos.getVariantService().getWindowMessages( sos.getBomLine().window() ) );
            return true;
        } catch ( IMANException e ) {
            MessageBox.post( e, true );
            return false;
        }
    }

    //============================
    // DoStuff buttons
    //============================
    private class DoStuffButtons extends JPanel {

        DoStuffButtons() {
            super( new GridLayout( 0, 1, 0, 5 ) );
            // Reassigns the outer reg field, so every button built after this line takes its label
            // from the registry looked up for this inner panel.
            reg = Registry.getRegistry( this );
            add( new OKButton() );
            add( new ApplyButton() );
            add( new LoadButton() );
            add( new SaveButton() );
            // With searching bypassed the user creates VIs directly; otherwise only the Search
            // button is offered.
            if ( bypassSearching ) {
                newVIButton = new NewVIButton();
                add( newVIButton );
                autoCreateVIsButton = new AutoCreateVIsButton();
                add( autoCreateVIsButton );
            } else
                add( new SearchButton() );
            // Only the HYBRID mode offers a switch to the legacy variant rule dialog.
            if ( variantsMode == VariantsMode.HYBRID )
                add( new LegacyButton() );
            // Must run after both VI buttons are assigned, since refresh only touches buttons that
            // are not null.
            refresh();
        }

    }

    //============================
    // BailOut buttons
    //============================
    private class BailOutButtons extends JPanel {

        BailOutButtons() {
            super( new GridLayout( 0, 1, 0, 5 ) );
            // Reassigns the shared reg field again, so the Default and Cancel labels come from the
            // registry looked up for this panel.
            reg = Registry.getRegistry( this );
            add( new DefaultButton() );
            add( new CancelButton() );
        }

    }

    private class OKButton extends JButton {

        OKButton() {
            super( reg.getString( "sosButton.OK" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The dialog closes only when the apply succeeded, so after an error the
                    // user's selections stay open for correction.
                    if ( applyConfig() ) {
                        sosDialog.disposeDialog();
                    }
                }
            } );
            // Buttons that change or apply selections are disabled while the dialog shows a VI;
            // Cancel and Legacy carry no such check.
            setEnabled( !sosDialog.isVi() );
        }
    }

    private class ApplyButton extends JButton {

        ApplyButton() {
            super( reg.getString( "sosButton.Apply" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    applyConfig();
                }
            } );
            setEnabled( !sosDialog.isVi() );
        }
    }

    private class LoadButton extends JButton {

        LoadButton() {
            super( reg.getString( "sosButton.Load" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    try {
                        // A failure while building the load dialog is posted, and the selection
                        // dialog stays as it is.
                        LoadSavedOptionSetDialog loadSavedOptionSetDlg = new LoadSavedOptionSetDialog( sosDialog );
                        loadSavedOptionSetDlg.pack();
                        loadSavedOptionSetDlg.setLocationRelativeTo( sosDialog );
                        loadSavedOptionSetDlg.show();
                    } catch ( IMANException e1 ) {
                        MessageBox.post( e1, true );
                    }
                }
            } );
            setEnabled( !sosDialog.isVi() );
        }
    }

    private class SaveButton extends JButton {

        SaveButton() {
            super( reg.getString( "sosButton.Save" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    try {
                        SaveSelectedOptionSetDialog saveSelectedOptionSetDlg = new SaveSelectedOptionSetDialog( sosDialog );
                        saveSelectedOptionSetDlg.pack();
                        saveSelectedOptionSetDlg.setLocationRelativeTo( sosDialog );
                        saveSelectedOptionSetDlg.show();
                    } catch ( IMANException e1 ) {
                        MessageBox.post( e1, true );
                    }
                }
            } );
            setEnabled( !sosDialog.isVi() );
        }
    }

    private class SearchButton extends JButton {

        SearchButton() {
            super( reg.getString( "sosButton.Search" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    try {
                        new VariantItemSearchDialog( sosDialog ).run();
                    } catch ( IMANException e1 ) {
                        MessageBox.post( e1, true );
                    }
                }
            } );
            setEnabled( !sosDialog.isVi() );
        }
    }

    private class LegacyButton extends JButton {

        LegacyButton() {
            super( reg.getImageIcon( "legacySwitch.ICON" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    try {
                        // The VariantRuleDialog is queued on the event thread, so its run method
                        // executes only after this handler has reverted unapplied changes and
                        // disposed this dialog.
                        SwingUtilities.invokeLater( new VariantRuleDialog( sosDialog.getFrame(), sosDialog.getApplication(), sosDialog.getBOMLine() ) );
                        sosDialog.getSOS().revertToLastAppliedValues();
                        sosDialog.disposeDialog();
                    } catch ( IMANException e1 ) {
                        MessageBox.post( e1, true );
                    }
                }
            } );
        }
    }

    private class NewVIButton extends JButton {

        NewVIButton() {
            super( reg.getString( "sosButton.NewVI" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The item dialog is created only after the current selections were applied
                    // without error.
                    if ( applyConfig() )
                        new NewItemDialog( sosDialog ).run();
                }
            } );
        }
    }

    private class AutoCreateVIsButton extends JButton {

        AutoCreateVIsButton() {
            super( reg.getString( "sosButton.AutoVI" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    if ( applyConfig() )
                        new AutoCreateVIsDialog( sosDialog ).run();
                }
            } );
        }
    }

    private class CancelButton extends JButton {

        CancelButton() {
            super( reg.getString( "sosButton.Cancel" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // Discards changes made since the last apply before closing, so closing
                    // without applying leaves the applied selections in force.
                    sosDialog.getSOS().revertToLastAppliedValues();
                    sosDialog.disposeDialog();
                }
            } );
        }
    }

    private class DefaultButton extends JButton {

        DefaultButton() {
            super( reg.getString( "sosButton.Default" ) );
            addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    sosDialog.resetToDefault();
                }
            } );
            setEnabled( !sosDialog.isVi() );
        }
    }
}
