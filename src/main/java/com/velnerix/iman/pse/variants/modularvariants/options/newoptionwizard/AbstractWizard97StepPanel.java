package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Base class for the wizard step panels that share a common layout - a
 * heading, a description and a body with the step's own controls.
 * <p>
 * A step panel defines a layer <code>JPanel</code> inside itself e.g. to make a left gap for the title
 * and to fill the panel with something. The layer panel has a
 * <code>BorderLayout</code> and contains a <code>Box</code> in BorderLayout.CENTER
 * where the step panel places its own contents.
 * 
 * @see <code>com.velnerix.util.wizard.AbstractWizardStepPanel.</code>
 *
 */
public class AbstractWizard97StepPanel extends AbstractWizardStepPanel {


  /**
   * The layer panel between the wizard and the parent panel.
   */
  protected JPanel panel;

  /**
   * A <code>Box</code> which contains definitions of the wizard header
   * labels (north position).
   */
  protected Box headerBox;

  /**
   * The layer <code>Box</code> between the wizard and the layer panel.
   */
  protected Box  box;

  /**
   * A <code>Box</code> which contains definitions of the wizard footer
   * labels (south position).
   */
  protected Box footerBox;

  /**
   * The heading text.
   */
  protected JLabel caption;

  /**
   * The description text - it can consist of multiple lines.
   */
  protected MultiLineLabel desc;

  /**
   * A vertical gap in pixels. This gap can be used to e.g. get a suitable
   * gap between a text and some button below it.
   * Applies to newline gaps.
   */
  public static final int VERT_STRUT_SIZE = 20;

  /**
   * A horisontal gap in pixels. This gap can be used to e.g. indent some
   * button or text box displayed by the wizard.
   * This gap is currently used when the gap is indented to the right.
   */
  public static final int HORZ_INDENT_SIZE = 20;


  /**
   * Constructor - give it the parent wizard panel.
   * 
   * @param parentIn
   */
  AbstractWizard97StepPanel( AbstractWizardPanel parentIn ) {
    // Only stores the parent. Subclasses call create() themselves after their own fields are set,
    // because create() calls the overridable getCaption, getDescription and createControls.
    super( parentIn );
  }


  /**
   * {@inheritDoc}
   * <p>
   * This method is called by the subclass of this class
   * to build up the wizard step panel.
   */
  public void create() {

    // The step panel holds only the layer panel, in CENTER. Everything else is nested inside that
    // panel.
    setLayout( new BorderLayout() );
    this.panel = new JPanel( new BorderLayout() );
    // Leaves a 10 px margin on the left and 40 px on the right between the wizard edge and the
    // step contents.
    this.panel.setBorder( new EmptyBorder( 0, 10, 0, 40 ) );
    add( this.panel, BorderLayout.CENTER );

    // Set up containers
    this.headerBox = Box.createVerticalBox();
    this.panel.add( this.headerBox, BorderLayout.NORTH );
    this.box = Box.createVerticalBox();
    // The body is indented by HORZ_INDENT_SIZE (20 px), the same indent the description gets, so
    // controls line up under the description and not under the caption.
    this.box.setBorder( new EmptyBorder( 0, HORZ_INDENT_SIZE, 0, 0 ) );
    this.panel.add( this.box, BorderLayout.CENTER );
    this.footerBox = Box.createVerticalBox();
    this.panel.add( this.footerBox, BorderLayout.SOUTH );

    // Create the caption - the text in boldface
    this.caption = new JLabel( getCaption() );
    // The header order is caption, description, 10 px strut, separator, 15 px strut. The caption
    // must be added first.
    this.headerBox.add( this.caption );
    
    // Create the description
    this.desc = new MultiLineLabel( getDescription() );
    this.desc.setBorder( new EmptyBorder( 0, HORZ_INDENT_SIZE, 0, 0 ) );
    this.headerBox.add( this.desc );
    
    // Separator between caption/description and the other components
    this.headerBox.add( Box.createVerticalStrut( 10 ) );
    this.headerBox.add( new JSeparator() );
    this.headerBox.add( Box.createVerticalStrut( 15 ) );

    // Dynamically update caption font
    Font font = this.caption.getFont();
    // Keeps the look-and-feel font name and size and changes only the style. For example, a 12 pt
    // plain font becomes 12 pt bold.
    Font boldfont = new Font( font.getName(), Font.BOLD, font.getSize() );
    this.caption.setFont( boldfont );
    
    // Create some controls
    createControls();

    // Centre the body in vertical direction - inside the middle box
    this.box.add( Box.createGlue() );
    
  }

  /**
   * {@inheritDoc}
   * <p>
   * Uses a dummy text.
   */
  public String getCaption() {
    // Placeholder caption that subclasses are expected to override.
    return "Dummy";
  }

  /**
   * {@inheritDoc}
   * <p>
   * Uses a dummy text.
   */
  public String getDescription() {
    return "Dummy text is often replaced by more useful text, " +
           "unless people forget.\n" +
           "";
  }

  /**
   * {@inheritDoc}
   * <p>
   * Adds a dummy button.
   */
  public void createControls() {
    // Runs from create() only after box, headerBox and footerBox exist. Overrides may add to any
    // of them.
    this.box.add( new JButton( "A dummy button" ) );
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setPanelDisplay( boolean forward ) {
    // Do nothing
  }


  /**
   * Convenience method to create a vertical gap of the size
   * {@link #VERT_STRUT_SIZE}.
   * This method must be used to position a newline with a desired vertical gap
   * e.g. in the <code>createControls</code> implementation of a wizard panel.
   * @return The gap component
   */
  public static Component createVerticalStrut() {
    // Static, so it can be used without a step panel instance. Each call returns a new strut
    // component, which can only sit in one container.
    return Box.createVerticalStrut( VERT_STRUT_SIZE );
  }

  /**
   * Convenience method to create a right indented <code>Box</code>.
   * @return The indented box, which initially shall contain the
   * indented components.
   */
  public static Box createIndentedBox() {
    // Indentation is done with a left border rather than a strut, so everything added to the box
    // shares the same 20 px indent.
    Box box = Box.createVerticalBox();
    box.setBorder( new EmptyBorder( 0, HORZ_INDENT_SIZE, 0, 0 ) );
    // BoxLayout aligns children by alignmentX, so this matches the other left-aligned children of
    // the body box. Mixing alignments would shift components sideways.
    box.setAlignmentX( Component.LEFT_ALIGNMENT );
    return box;
  }

}
