package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Step layout with a picture in WEST and a caption in a font of its own. It has no separator, and
 * its controls are centred vertically between two glues.
 */
public class AbstractWizard97WelcomeStepPanel extends AbstractWizardStepPanel {

  /**
   * A label that holds the image shown at the left side.
   */
  protected JLabel image;

  /**
   * The image constants.
   */
  public static final int IMAGE_WIDTH = 152;
  public static final int IMAGE_HEIGHT = 290;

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
   * The caption text - it can consist of multiple lines.
   */
  protected MultiLineLabel caption;

  /**
   * The description text - it can consist of multiple lines.
   */
  protected MultiLineLabel desc;
  
  AbstractWizard97WelcomeStepPanel( AbstractWizardPanel parent ) {
    super( parent );
  }

  public void create() {
    
    // Wizards have a left picture if they follow our standard blueprint
    setLayout( new BorderLayout() );

    // getIcon is overridable and is called from create(). Overrides must work once the subclass
    // has set the fields they read.
    this.image = new JLabel( getIcon() );
    // Reports the image's full size as its minimum, so the parent's minimum size never assumes a
    // narrower picture.
    this.image.setMinimumSize( this.image.getPreferredSize() );
    add( this.image, BorderLayout.WEST );

    this.panel = new JPanel( new BorderLayout() );
    this.panel.setBorder( new EmptyBorder( 0, 10, 0, 40 ) );
    add( this.panel, BorderLayout.CENTER );

    this.headerBox = Box.createVerticalBox();
    this.panel.add( this.headerBox, BorderLayout.NORTH );
    this.box = Box.createVerticalBox();
    // Fixed 20 px indent. It equals the other base class's HORZ_INDENT_SIZE but is not tied to it.
    this.box.setBorder( new EmptyBorder( 0, 20, 0, 0 ) );
    this.panel.add( this.box, BorderLayout.CENTER );
    this.footerBox = Box.createVerticalBox();
    this.panel.add( this.footerBox, BorderLayout.SOUTH );

    // The font is fetched before the caption label is built, so a getCaptionFont override runs
    // inside create().
    Font f = getCaptionFont();
      
    this.caption = new MultiLineLabel( getCaption(), f );
    this.headerBox.add( this.caption );
    this.headerBox.add( Box.createVerticalStrut( 20 ) );
    this.desc = new MultiLineLabel( getDescription() );
    this.headerBox.add( this.desc );
    
    // Centre the body in vertical direction - inside the middle box
    this.box.add( Box.createGlue() );

    // Controls added to box sit between two glues and end up vertically centred. Controls put in
    // footerBox are not affected.
    createControls();

    this.box.add( Box.createGlue() );

  }

  public void createControls() {
    this.box.add( new JButton( "A dummy button" ) );
  }

  public String getCaption() {
    return "Welcome to the Frobozz Wizard\n";
  }

  public String getDescription() {
    return "This wizard will guide you through some task.\n";
  }

  public Icon getIcon() {
    // Default picture: a solid blue 152 x 290 px image, matching IMAGE_WIDTH x IMAGE_HEIGHT.
    BufferedImage img = new BufferedImage(
        IMAGE_WIDTH,
        IMAGE_HEIGHT,
        BufferedImage.TYPE_INT_RGB );
    Graphics2D g2d = img.createGraphics();
    g2d.setColor( new Color( 0, 0, 255 ) );
    g2d.fillRect( 0, 0, img.getWidth(), img.getHeight() );

    return new ImageIcon( img );
  }

  public Font getCaptionFont() {
    // Default caption font, 15 pt bold. Subclasses override this.
    return new Font( "Arial BOLD", Font.BOLD, 15 );
  }

  public void setPanelDisplay( boolean forward ) {
    // Do nothing
  }

}
