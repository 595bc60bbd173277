/*
 * Draws the title bar shown above an application: its name, an optional secondary label, its icon
 * and, for a full application header, back, forward and close controls. The public constructor
 * reads the application's title, icon and desktop, builds the buttons and registers a CloseHandler
 * as the application's selection listener. The protected constructor builds only the name and
 * icon. In express mode, when the LAUNCH_EXPRESS system property is "true" (any case) or
 * ExpressPreferenceCheck reports an express user, paint draws a horizontal gradient from registry
 * colours; otherwise it draws a vertical gradient derived from the system caption colour.
 */
package com.velnerix.aif;

import com.velnerix.aif.common.BackButton;
import com.velnerix.aif.common.ForwardButton;
import com.velnerix.aif.common.contextsensitivity.CloseHandler;
import com.velnerix.util.ColorUtilities;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Paints a small bar above an application to indicate which application is
 * active.
 */

public class AIFUIApplicationHeader extends javax.swing.JPanel
{

    /**
     * Navigation buttons created only by the application constructor; setBrowserButton turns them
     * on or off from the desktop's history.
     */
    protected ForwardButton forwardButton;

    protected BackButton backButton;

    /**
     * Gradient end points used by paint; only the application constructor sets them and the pair.
     */
    private Color start;

    private Color end;

    protected JLabel headerName;

    protected JLabel headerIcon;

    /**
     * Stays null until the first setSecondaryLabel call, which getSecondaryName and
     * setSecondaryToolTip rely on.
     */
    protected JLabel secondaryName = null;

    protected JPanel labelPanel;

    /**
     * Stays null when the protected constructor is used, which is why setEnabled checks it.
     */
    protected CloseButton closeButton = null;

    /**
     * Raw LAUNCH_EXPRESS property value, read once in the application constructor and tested again
     * on every paint.
     */
    private String checkExp = null;

    /** identifies if the font error has been reported yet **/
    protected static boolean wrongFontMsgDone = false;

    /**
     * Lightweight header with just a name and icon: no navigation or close buttons, no gradient
     * colours and no selection listener.
     */
    protected AIFUIApplicationHeader( String name , Icon icon )
    {

        super( new HorizontalLayout( 5 , 5 , 5 , 2 , 2 ) );

        Registry r = Registry.getRegistry( this );

        this.labelPanel = new JPanel( new HorizontalLayout() );

        this.headerName = new JLabel( name + " " , SwingConstants.LEFT );

        // An empty or missing registry font name falls back to the panel's current font name; the
        // size defaults to 18.
        String fontName = r.getString( "HeaderFont.NAME" , "" );
        Font currentFont = getFont();

        fontName = ( ( fontName == null ) || ( fontName.length() < 1 ) )
            ? currentFont.getName() : fontName;
        
        int fontSize = r.getInt( "HeaderFont.SIZE" , 18 );

        Font fontSelected = Utilities.validateFont( fontName , Font.PLAIN ,
            fontSize , name );
        // When validateFont returns null, the label keeps its default font.
        if ( fontSelected != null )
        {
            this.headerName.setFont( fontSelected );
        }
        this.headerName.setForeground( SystemColor.activeCaptionText );
        this.headerIcon = new JLabel( icon );

        this.labelPanel.add( "left.nobind" , headerName );

        this.labelPanel.setForeground( SystemColor.activeCaptionText );
        this.labelPanel.setBackground( SystemColor.controlShadow );

        add( "unbound" , this.labelPanel );
        add( "right" , headerIcon );

        setForeground( SystemColor.activeCaptionText );
        setBackground( SystemColor.controlShadow );
    }

    /**
     * Initialize a header for the given application.
     */
    public AIFUIApplicationHeader(
        com.velnerix.aif.AbstractAIFUIApplication application )
    {
        super( new HorizontalLayout( 5 , 5 , 5 , 2 , 2 ) );

        Registry r = Registry.getRegistry( this );
        Color background = SystemColor.activeCaption;
        // Express mode is tested as the property OR the preference check, and the same test is
        // repeated for the font and in paint.
        checkExp = System.getProperty( "LAUNCH_EXPRESS" );
        if ( ( checkExp != null && checkExp.equalsIgnoreCase( "true" ) ) || ExpressPreferenceCheck
                        .getInstance().isExpressUser() )
        {
            this.start = RACColors.getColor( "RAC.TitleBarGradientStart" );
            this.end = RACColors.getColor( "RAC.TitleBarGradientEnd" );
        }
        else
        {
            // derive the gradient colors from the system caption color
            Color reference = ColorUtilities.contrast(background, 0.2);
            this.start = ColorUtilities.darken(reference, 0.25);

            // The start colour is darkened and then contrasted a second time, while the end colour
            // comes from the reference colour alone.
            this.start = ColorUtilities.contrast(this.start, -0.5);
            this.end = ColorUtilities.contrast(reference, -0.3);
        }

       // Non-opaque so Swing does not fill the background over the gradient drawn in paint; the
       // child labels and buttons are made non-opaque for the same reason.
       setOpaque(false);

        this.labelPanel = new JPanel( new HorizontalLayout() );

        String fontName = r.getString( "HeaderFont.NAME" );
        // Express users take the font name from ExpressHeaderFont.NAME, but the size always comes
        // from HeaderFont.SIZE.
        int fontSize = r.getInt( "HeaderFont.SIZE" , 18 );
        
        if ( ( checkExp != null && checkExp.equalsIgnoreCase( "true" ) )
                        || ExpressPreferenceCheck.getInstance().isExpressUser() )
        {
            fontName = r.getString( "ExpressHeaderFont.NAME" );
        }

        // The trailing space is added here and by setName, and getHeaderName trims it off again.
        String appName = application.getTitle() + " ";
        this.headerName = new JLabel( appName );
        this.headerName.setOpaque(false);

        Font fontSelected = Utilities.validateFont( fontName , Font.PLAIN ,
            fontSize , appName );
        if ( fontSelected != null )
        {
            this.headerName.setFont( fontSelected );
        }
        this.headerName.setForeground( SystemColor.activeCaptionText );
        this.headerIcon = new JLabel( application.getIcon() );
        this.headerIcon.setOpaque(false);

        this.labelPanel.add( "left.nobind" , headerName );
        this.labelPanel.setForeground( SystemColor.activeCaptionText );
        this.labelPanel.setBackground( SystemColor.controlShadow );
        this.labelPanel.setOpaque(false);

        // The close button keeps the application so that a click can ask the desktop to close it.
        this.closeButton = new CloseButton( application );
        this.closeButton.setOpaque(false);
        
        this.forwardButton = new ForwardButton( application.getDesktop() ,
            r.getImageIcon( "forwardButton.ICON" ) );
        this.forwardButton.setOpaque(false);
        
        this.backButton = new BackButton( application.getDesktop() ,
            r.getImageIcon( "backButton.ICON" ) ,
            r.getString( "backButton.NAME" ) );
        this.backButton.setOpaque(false);
        
        

        // Back, forward and the label panel go on the left in that order; the close button and
        // icon go on the right.
        add( "left" , backButton);
        add( "left" , forwardButton);
        add( "left" , labelPanel );
        add( "right.nobind.right.top" , closeButton );
        add( "right" , headerIcon );

        setForeground( SystemColor.activeCaptionText );
        setBackground( SystemColor.controlShadow );

        // listen for selection changes in our application
        application.addSelectionListener( new CloseHandler( this ) );
    }

    /** Set the name */
    public void setName( String name )
    {
        // For example, setName("Parts") stores "Parts " and getHeaderName returns "Parts".
        this.headerName.setText( name + " " );
    }

    /** Get the concise name of the application */
    public String getHeaderName()
    {
        // trim also strips any leading or trailing spaces that were part of the name itself.
        return this.headerName.getText().trim();
    }

    /** Set the Icon */
    public void setIcon( Icon icon )
    {
        this.headerIcon.setIcon( icon );
    }

    /**
     * Remove the header icon.
     */
    public void removeIcon()
    {
        // The label object stays referenced, so a later setIcon changes a label that is no longer
        // in the header.
        remove( this.headerIcon );
    }

    /**
     * Used to provide additional description of the content of the current
     * window.
     */
    public void setSecondaryLabel( String secondaryLabel )
    {
        // The first call creates the label italic and one point smaller than its default font
        // (size 12 becomes 11) and adds it under the name; later calls only change its text.
        if ( this.secondaryName == null )
        {
            this.secondaryName = new JLabel( secondaryLabel );

            Font currentFont = this.secondaryName.getFont();
            Font newFont = new Font( currentFont.getName() , Font.ITALIC ,
                currentFont.getSize() - 1 );

            this.secondaryName.setFont( newFont );
            this.secondaryName.setForeground( SystemColor.activeCaptionText );
            this.labelPanel.add( "left.nobind.left.bottom" , secondaryName );
        }
        else
        {
            this.secondaryName.setText( secondaryLabel );
        }
    }

    /**
     * Used to provide additional description of the content of the current
     * window.
     */
    public void setSecondaryToolTip( String secondaryToolTip )
    {
        // A tooltip set before any secondary label exists is silently dropped, so call
        // setSecondaryLabel first.
        if ( this.secondaryName != null )
        {
            this.secondaryName.setToolTipText( secondaryToolTip );
        }
    }

    /**
     * Enable or disable this header.
     */
    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        // The close button checks isEnabled on each press, so disabling the header also blocks
        // closing.
        if ( this.closeButton != null )
        {
            this.closeButton.setEnabled( enabled );
        }
    }

    /**
     * Back is enabled only when the manager has an entry before the current application, and
     * forward only when it has one after.
     */
    public void setBrowserButton( AIFDesktop desktop )
    {
        this.backButton.setEnabled( !desktop.getApplicationManager()
            .isBackListEmpty() );
        this.forwardButton.setEnabled( !desktop.getApplicationManager()
            .isForwardListEmpty() );
    }

    /**
     * Get the secondary (descriptive) name.
     * 
     * @return The secondary name, or null if it does not exist.
     */
    public String getSecondaryName()
    {
        return ( secondaryName != null ) ? secondaryName.getText() : null;
    }

    @Override
    public void paint( Graphics g )
    {
        // Express mode paints start to end horizontally; otherwise end to start vertically. The
        // gradient is drawn before super.paint so that the children render on top of it.
        if ( ( checkExp != null && checkExp.equalsIgnoreCase( "true" ) )
                        || ExpressPreferenceCheck.getInstance().isExpressUser() )
        {
            Painter.paintHorizontalGradient( this , g , this.start , this.end );
        }
        else
        {
            Painter.paintVerticalGradient( this , g , this.end , this.start );
        }
        super.paint( g );

    }

    /**
     * A label that can paint itself as a "close" button.
     */
    public class CloseButton extends JLabel
    {

        /**
         * Application that this button asks its desktop to close.
         */
        private AbstractAIFUIApplication application;

        /**
         * Create the button for the header.
         */
        public CloseButton( AbstractAIFUIApplication application )
        {
            this.application = application;
            this.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            this.addMouseListener( new MouseAdapter()
            {
                @Override
                public void mousePressed( MouseEvent mouseEvent )
                {
                    // Presses on a disabled button are ignored.
                    if ( isEnabled() )
                    {
                        // close the application
                        try
                        {
                            // Any exception from close is logged, and the application stays
                            // open.
                            application.getDesktop().close( application );
                        }
                        catch ( Exception e )
                        {
                            // A failed close is only logged at WARNING and is not passed on to the
                            // caller.
                            Logger.getLogger( AIFUIApplicationHeader.class.getName() )
                                .log( Level.WARNING , "Closing the application failed" , e );
                        }
                    }
                }

                @Override
                public void mouseEntered( MouseEvent mouseEvent )
                {
                    if ( isEnabled() )
                    {
                        // draw a border to highlight the button
                        Dimension cb = getSize();

                        // Draws straight onto a fresh Graphics outside paint, so the white outline
                        // lasts only until the next repaint; mouseExited triggers that repaint to
                        // clear it.
                        Graphics g = getGraphics();
                        g.setColor( Color.white );
                        g.drawLine( cb.width - 1 , 0 , cb.width - 1 ,
                            cb.height - 1 );
                        g.drawLine( cb.width - 1 , cb.height - 1 , 0 ,
                            cb.height - 1 );
                        g.drawLine( 0 , 0 , cb.width - 1 , 0 );
                        g.drawLine( 0 , cb.height - 1 , 0 , 0 );
                        // Releases the context obtained from getGraphics.
                        g.dispose();
                    }
                }

                @Override
                public void mouseExited( MouseEvent mouseEvent )
                {
                    repaint();
                }
            } );

            this.addMouseMotionListener( new MouseMotionAdapter()
            {
            } );
        }

        @Override
        public Dimension getPreferredSize()
        {
            // Fixed 10x10 size regardless of the label's content.
            return new Dimension( 10 , 10 );
        }

        @Override
        public void paint( Graphics g )
        {
            Dimension cb = getSize();

            // The label paints first so that the cross is drawn over it.
            super.paint( g );

            g.setColor( Color.white );

            int inset = 2;
            // The cross centre uses half the height for y and half the width for x. At 10x10 the
            // centre is (5,5) and the two strokes run (3,7)-(7,3) and (3,3)-(7,7).
            int midLeft = cb.height / 2;
            int midTop = cb.width / 2;

            g.drawLine( midTop - inset , midLeft + inset ,
                midTop + inset , midLeft - inset );
            g.drawLine( midTop - inset , midLeft - inset ,
                midTop + inset , midLeft + inset );
        }
    }
}
