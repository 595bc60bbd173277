package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Used to get the default value of the finished option.
 */
public class DefaultOptionValueStepPanel extends AbstractWizard97StepPanel {

  /**
   * Used to access the resource bundle.
   */
  protected Registry registry;

  /**
   * The default value of an option.
   */
  protected JComboBox defaultValue;

  /**
   * The model for the combo box.
   */
  protected DefaultComboBoxModel model;

  /**
   * Text for Check box defined below.
   */
  protected MultiLineLabel useAsExternalLabel;

  /**
   * Used to select if newly created option should be set as the
   * external option of the parent module.
   */
  protected JCheckBox useAsExternal;
 
  /**
   * The wizard that the step panel resides within.
   */
  protected NewOptionWizard wizardPanel;

  /**
   * Default value types returned by getDefaultValueType.
   */
  public static final int DEFAULT_VALUE = 0;
  /**
   * DEFAULT_VALUE means any other entered value. The other three match the unset, true and false
   * texts.
   */
  public static final int DEFAULT_UNSET = 1;
  public static final int DEFAULT_TRUE = 2;
  public static final int DEFAULT_FALSE = 3;

  /**
   * Constructor.
   * @param parent
   */
  DefaultOptionValueStepPanel( AbstractWizardPanel parent ) {
    super( parent );
    // The parent must be a NewOptionWizard, or this cast throws ClassCastException.
    this.wizardPanel = (NewOptionWizard) parent;
    this.registry = Registry.getRegistry( this );
    // Must come last. create() calls the overrides, which read registry.
    create();
  }


  /**
   * {@inheritDoc}
   * <p>
   * Uses the heading text from the resource bundle.
   */
  public String getCaption() {
    return this.registry.getString( "defaultOptionValue.CAPTION" );
  }


  /**
   * {@inheritDoc}
   * <p>
   * Uses the description text from the resource bundle.
   */
  public String getDescription() {
    return this.registry.getString( "defaultOptionValue.DESC" );
  }

  /**
   * {@inheritDoc}
   * <p>
   * Uses a combo box for the default value and a check box for using the
   * option as external.
   */
  public void createControls() {

    this.box.add( new JLabel( this.registry.getString(
        "defaultOptionValue.label.TEXT" ) ) );
    this.box.add( createVerticalStrut() );

    Box box = createIndentedBox();
    this.box.add( box );
    // Default values
    box.add( new JLabel( this.registry.getString(
        "defaultOptionValue.defaultValue.TEXT" ) ) );
    Box vbox = Box.createHorizontalBox();
    vbox.setAlignmentX( 0.0f );
    box.add( vbox );
    
    this.model = new DefaultComboBoxModel();
    this.defaultValue = new JComboBox( this.model );
    // Width may grow but height is pinned to the preferred height, so BoxLayout does not stretch
    // the combo box vertically.
    this.defaultValue.setAlignmentX( 0.0f );
    // Hack to make JComboBox to be left justified.
    this.defaultValue.setMaximumSize( new Dimension( Integer.MAX_VALUE,
        (int) this.defaultValue.getPreferredSize().getHeight() ) );
    // Editable for now. updateAndValidate sets editability per value type.
    this.defaultValue.setEditable( true );
    vbox.add( this.defaultValue );

    this.box.add( createVerticalStrut() );

    // A label for useAsExternal
    this.useAsExternalLabel = new MultiLineLabel(
        this.registry.getString( "defaultOptionValue.alternativeLabel.TEXT" ) );
    this.box.add( this.useAsExternalLabel );

    this.box.add( createVerticalStrut() );

    // The local box is reused for a second, separate indented box.
    box = createIndentedBox();
    this.box.add( box );
    this.useAsExternal = new JCheckBox(
        this.registry.getString( "defaultOptionValue.useAsExternal.TEXT" ) );
    this.useAsExternal.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent event ) {
            JCheckBox cb = (JCheckBox) event.getSource();
            if ( cb.isSelected() ) {
              // A non-editable JComboBox ignores setSelectedItem for an item not in its model.
              // Making it editable first ensures the external text is shown before the combo is
              // disabled.
              DefaultOptionValueStepPanel.this.defaultValue.setEditable( true );
              DefaultOptionValueStepPanel.this.defaultValue.setSelectedItem(
                  DefaultOptionValueStepPanel.this.registry.getString(
                  "defaultOptionValue.external.TEXT" ) );
              DefaultOptionValueStepPanel.this.defaultValue.setEnabled(
                  false );
            }
            else {
              // Unchecking restores the unset text and then rebuilds the list for the current
              // value type.
              DefaultOptionValueStepPanel.this.defaultValue.setEnabled( true );
              DefaultOptionValueStepPanel.this.defaultValue.setSelectedItem(
                  DefaultOptionValueStepPanel.this.registry.getString(
                  "defaultOptionValue.unset.TEXT" ) );
              DefaultOptionValueStepPanel.this.updateAndValidate();
            }
          }
        }
    );
    box.add( this.useAsExternal );
  }

  public void setPanelDisplay( boolean forward ) {
    
    // Refreshed only when moving forward, because earlier steps may have changed the type, the
    // value list or the base names.
    if ( forward ) {
      
      // Find out the item id of the module, if any
      String g = null;
      try {
        // Any failure reading the property leaves g null, which skips the base-module check below.
        g = this.wizardPanel.module.getProperty(
            "bl_item_item_id" ).toString();
      }
      catch ( Exception ex ) {
        // Null it!
        g = null;
      }
        
      // Update the text for the external check box
      try {
        String t = this.registry.getString(
            "defaultOptionValue.useAsExternal.TEXT" );
        String basemodule = this.wizardPanel.getFinalBaseModuleName();
        String baseoption = this.wizardPanel.getFinalBaseOptionName();
        // "%1" becomes the base module name and "%2" the base option name. A NullPointerException
        // here leaves the previous checkbox text in place.
        t = t.replace( "%1", basemodule );
        t = t.replace( "%2", baseoption );
        this.useAsExternal.setText( t );
        
        // If the module itself is the base module, disable the checkbox
        if ( g != null && g.equals( this.wizardPanel.getFinalBaseModuleName() ) )
          this.useAsExternal.setEnabled( false );
      }
      catch ( NullPointerException ex ) {
        // Fortunately it's just a try to get some nicety text
      }

      // While the checkbox is checked, the combo keeps showing the external text and is not
      // refilled.
      if ( !this.useAsExternal.isSelected() )
        updateAndValidate();

    }
    
  } 

  /**
   * Refills the combo box from the option value type and value list and
   * keeps the selected value only if it is still valid.
   */
  protected void updateAndValidate() {

    boolean editableComboBox = true;
    boolean enableUseAsExternal = false;

    int oveType = this.wizardPanel.getFinalOptionOveType();
    String[] oveList = this.wizardPanel.getFinalOptionValueList();
    // Read before the model is cleared, because removeAllElements also clears the selection.
    String value = (String) this.defaultValue.getSelectedItem();
    if ( value == null )
      value = getUnset();

    // Update the combo box
    this.model.removeAllElements();
    // The unset text is always the first entry, whatever the type.
    this.model.addElement( getUnset() );
    switch ( oveType ) {

      case 1:
        // Combo box shall be non-editable
        editableComboBox = false;
        break;

      // Integers (2) and floats (3)
      case 2:
      case 3:
        try {
          // A typed value is kept only if it parses as the type's number. Otherwise it falls back
          // to unset; the unset text itself never parses.
          if ( oveType == 2 )
            Integer.parseInt( value );
          else
            Float.parseFloat( value );
        }
        catch ( NumberFormatException ex1 ) {
          value = getUnset();
        }
        // An extra zero entry is offered unless the option type step reports type 3.
        if ( this.wizardPanel.optionTypeStepPanel.getType() != OptionTypeStepPanel.TYPE_NUMBER_RESTRICTED )
          this.model.addElement(
              this.registry.getString( "defaultOptionValue.zero.TEXT" ) );
        break;
       
      case 4:
        // Can't choose another value - the list overrides it
        if ( oveList != null )
          editableComboBox = false;
        break;

      default:
        // Do nothing
        break;

    }

    boolean validString = false;
    // With a list, the value must match an entry exactly, case included, or it resets to unset.
    // Unset is at the head of the model and is selectable.
    if ( oveList != null ) {
      for ( int i = 0; i < oveList.length; i++ ) {
        this.model.addElement( oveList[ i ] );
        if ( value.equals( oveList[ i ] ) )
          validString = true;
      }

      // The value must be one of the items in the list
      if ( !validString )
        value = getUnset();

    }

    this.defaultValue.setSelectedItem( value );
    this.defaultValue.setEditable( editableComboBox );

    // Check box is visible only for option type 5 - hide and uncheck it
    // otherwise
    if ( this.wizardPanel.getOptionType() == OptionTypeStepPanel.TYPE_EXISTING )
      enableUseAsExternal = true;
    // The checkbox and its label appear only for option type 5. Hiding them also unchecks the box,
    // so isOptionExternal returns false.
    this.useAsExternal.setVisible( enableUseAsExternal );
    this.useAsExternalLabel.setVisible( enableUseAsExternal );
    if ( !enableUseAsExternal )
      this.useAsExternal.setSelected( false );
  }

  /**
   * Associated GUI element - the unset value.
   */
  public String getUnset() {
    return this.registry.getString( "defaultOptionValue.unset.TEXT" );
  }

  /**
   * Returns true if the value is UNSET.
   * @param value
   * @return
   */
  public boolean isUnset( String value ) {
    // Compares ignoring case, unlike getDefaultValueType. The value must not be null.
    return value.equalsIgnoreCase( getUnset() );
  }

  /**
   * Associated GUI element - True.
   */
  public String getTrue() {
    return this.registry.getString( "defaultOptionValue.true.TEXT" );
  }

  /**
   * Associated GUI element - False.
   */
  public String getFalse() {
    return this.registry.getString( "defaultOptionValue.false.TEXT" );
  }

  /**
   * Returns true if the option is defined as external.
   * @return
   */
  public boolean isOptionExternal() {
    return this.useAsExternal.isSelected();
  }

  /**
   * Returns the selected entry as a string.
   */
  public String getDefaultValue() {
    // A null selection gives "", and surrounding whitespace is removed.
    String rv = (String) this.defaultValue.getSelectedItem();
    if ( rv == null )
      return "";
    else
      return rv.trim();
  }

  /**
   * Returns the type of the selected default value, e.g. DEFAULT_FALSE
   * is returned if the false entry was selected in the panel.
   * @return
   */
  public int getDefaultValueType() {
    // Expects a non-null selected item.
    String t = ((String) this.defaultValue.getSelectedItem());
    if ( t.length() > 0 )
      t = t.trim();
    // Empty or whitespace-only text counts as unset. For example, "  " trims to "" and gives
    // DEFAULT_UNSET. The other comparisons are case-sensitive.
    if ( t.equals( getUnset() ) ||
        t.length() == 0 )
      return DEFAULT_UNSET;
    else if ( t.equals( getTrue() ) )
      return DEFAULT_TRUE;
    else if ( t.equals( getFalse() ) )
      return DEFAULT_FALSE;
    return DEFAULT_VALUE;
  }

}
