package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class CompletionStepPanel extends AbstractWizard97WelcomeStepPanel {

  /**
   * Used to access the resource bundle.
   */
  protected Registry registry;

  /**
   * A checkbox to ask whether option wizard should be restarted.
   */
  protected JCheckBox restart;


  /**
   * {@inheritDoc}
   */
  CompletionStepPanel( AbstractWizardPanel parent ) {
    super( parent );
    this.registry = Registry.getRegistry( this );
    // Must come last. getCaption, getDescription, getIcon and createControls all read registry,
    // which is null until the line above.
    create();
  }


  /**
   * {@inheritDoc}
   * <p>
   * Uses the heading text from the resource bundle.
   */
  public String getCaption() {
    return this.registry.getString( "completion.CAPTION" );
  }


  /**
   * {@inheritDoc}
   * <p>
   * Uses the description text from the resource bundle.
   */
  public String getDescription() {
    return this.registry.getString( "completion.DESC" );
  }

  /**
   * {@inheritDoc}
   * <p>
   * Adds a check box in the footer - for asking whether to restart the wizard.
   */
  public void createControls() {
    this.restart = new JCheckBox(
        this.registry.getString( "completion.restart.TEXT" ) );
    // The checkbox goes in the footer, outside the glue-centred body. The 100 px strut below it
    // keeps it clear of the bottom edge.
    this.footerBox.add( this.restart );
    this.footerBox.add( Box.createVerticalStrut( 100 ) );
  }

  /**
   * Image from the resource bundle.
   */
  public Icon getIcon() {
    return this.registry.getImageIcon( "welcome.ICON" );
  }

  public Font getCaptionFont() {
    Registry r = Registry.getRegistry( this );
    // Integer.parseInt throws NumberFormatException if the size entry is not a whole number, for
    // example "15.5".
    return new Font(
        r.getString( "welcome.Caption.FONT" ), Font.BOLD,
        Integer.parseInt( r.getString( "welcome.Caption.SIZE" ) ) );
  }


  public boolean wantRestart() {
    // restart is set in createControls, which the constructor runs through create(). It is
    // non-null once construction finishes.
    return this.restart.isSelected();
  }

}
