package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * A vertical stack of JLabels, one per '\n'-separated line of the text.
 */
class MultiLineLabel extends Box {

  /**
   * The JLabel objects that actually make up the label.
   */
  protected Vector labels;

  /**
   * Not used by this class.
   */
  protected Box box;

  /**
   * Constructor.
   * Will use the default font.
   * @param text
   */
  MultiLineLabel( String text ) {
    super( BoxLayout.Y_AXIS );
    construct( text, null );
  }

  /**
   * Constructor.
   * @param text
   * @param f
   */
  MultiLineLabel( String text, Font f ) {
    super( BoxLayout.Y_AXIS );
    construct( text, f );
  }

  /**
   * Workhorse.
   * @param text
   * @param f
   */
  protected void construct( String text, Font f ) {
    this.labels = new Vector();

    // Separate each line
    int next = 0;
    do {
      // Example: for "A\nB", the first pass adds "A" (i = 1). The second finds no newline, adds
      // "B" and sets next to 0, which ends the loop.
      int i = text.indexOf( '\n', next );
      JLabel label;
      if ( i != -1 ) {
        // Consecutive newlines give empty labels. For example, "A\n\nB" gives "A", "" and "B".
        String line = text.substring( next, i );
        if ( line == null )
          line = "";
        label = new JLabel( line );
        // A null font keeps the JLabel default font.
        if ( f != null )
          label.setFont( f );
        this.labels.add( label );
      }
      else if ( next <= text.length() ) {
        String line = text.substring( next, text.length() );
        label = new JLabel( line );
        if ( f != null )
          label.setFont( f );
        this.labels.add( label );
      }
      // next becomes 0 only when no newline was found (i = -1), which ends the loop.
      next = i + 1;
    }
    while ( next != 0 );
    for ( int i = 0; i < this.labels.size(); i++ )
      add( (JLabel) this.labels.elementAt( i ) );

    // Left justify inside the containing box, which means we don't want to
    // use greedy sizing
    setMaximumSize( new Dimension( Integer.MAX_VALUE,
        (int) getPreferredSize().getHeight() ) );
    // Lines the label up with other left-aligned children of a vertical Box.
    setAlignmentX( Component.LEFT_ALIGNMENT );
  }

}
