package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Used to choose selection method for a derived option.
 */
public class DerivedOptionTypeStepPanel extends AbstractWizard97StepPanel {

  /**
   * Used to access the resource bundle.
   */
  protected Registry registry;

  /**
   * Information label.
   */
  protected MultiLineLabel label;

  /**
   * Groups the radio buttons for the selection method.
   */
  protected ButtonGroup derived;

  /** 
   * A radio button to select a global derived option.
   */
  protected JRadioButton selectGlobal;

  /**
   * A radio button to search for an existing derived option.
   */
  protected JRadioButton searchExisting;

  /**
   * Constants for the derived types.
   */
  public static final int TYPE_GLOBAL = 0;
  public static final int TYPE_EXISTING = 1;


  /**
   * {@inheritDoc}
   */
  DerivedOptionTypeStepPanel( AbstractWizardPanel parent ) {
    super( parent );
    this.registry = Registry.getRegistry( this );
    // Must come last, after registry is set, because create() calls the overrides that read it.
    create();
  }


  /**
   * {@inheritDoc}
   * <p>
   * Uses the heading text from the resource bundle.
   */
  public String getCaption() {
    return this.registry.getString( "derivedOptionType.CAPTION" );
  }


  /**
   * {@inheritDoc}
   * <p>
   * Uses the description text from the resource bundle.
   */
  public String getDescription() {
    return this.registry.getString( "derivedOptionType.DESC" );
  }

  /**
   * {@inheritDoc}
   * <p>
   * Uses a label followed by two radio buttons - for choosing the
   * selection method.
   */
  public void createControls() {
    
    this.label = new MultiLineLabel(
        this.registry.getString( "derivedOptionType.label.TEXT" ) );
    this.box.add( this.label );
    this.box.add( createVerticalStrut() );

    Box box = createIndentedBox();
    this.box.add( box );

    // The group makes the two radio buttons mutually exclusive.
    this.derived = new ButtonGroup();

    // This radio button is the default choice
    this.selectGlobal = new JRadioButton(
        this.registry.getString( "derivedOptionType.selectGlobal.TEXT" ) );
    box.add( this.selectGlobal );
    // Each button's explanation sits in a further indented box, 20 px deeper than the button.
    Box box2 = createIndentedBox();
    box2.add( new JLabel(
        this.registry.getString( "derivedOptionType.selectGlobalLabel.TEXT" ) ) );
    box.add( box2 );
    box.add( createVerticalStrut() );
    this.derived.add( this.selectGlobal );

    // Existing
    this.searchExisting = new JRadioButton(
        this.registry.getString( "derivedOptionType.searchExisting.TEXT" ) );
    box.add( this.searchExisting );
    box2 = createIndentedBox();
    box2.add( new JLabel(
        this.registry.getString( "derivedOptionType.searchExistingLabel.TEXT" ) ) );
    box.add( box2 );
    box.add( createVerticalStrut() );
    this.derived.add( this.searchExisting );

    // Select the global one as default
    this.selectGlobal.setSelected( true );
    
  }

  /**
   * Returns the derived option type.
   * @return
   */
  public int getType() {
    
    // Anything other than the global button counts as TYPE_EXISTING. Global is selected by
    // default, and the group lets only one be selected.
    if ( this.selectGlobal.isSelected() )
      return TYPE_GLOBAL;
    else
      return TYPE_EXISTING;

  }

}
