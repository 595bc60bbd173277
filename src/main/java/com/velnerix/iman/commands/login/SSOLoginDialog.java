package com.velnerix.iman.commands.login;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Picture;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal status dialog for an SSO login. The SSOLoginOperation it creates drives it through
 * setProgress and dismisses it through closeDialog.
 */
public class SSOLoginDialog extends AbstractAIFDialog
{
    private ImageIcon backgroundImage;
    private JLabel title;
    private JProgressBar progress;
    private IMANSession session;
    private SSOLoginOperation ssoLoginOp;
    private Registry registry;

    /**
     * Constructs a modal SSO Login status dialog.
     *
     * @param session the IMANSession to log in to
     */
    public SSOLoginDialog( IMANSession session )
    {
        super(true);   // Modal dialog.
        this.session = session;

        initialize();
    }

    /**
     * Constructs a modal SSO Login status dialog with the given
     * parent frame.
     *
     * @param frame the parent frame
     * @param session the IMANSession to log in to
     */
    public SSOLoginDialog( Frame frame, IMANSession session )
    {
        super(frame, true);   // Modal dialog.
        this.session = session;
        initialize();
    }

    /**
     * Queues the SSO login operation and shows the dialog.
     */
    public void run()
    {
        // The operation must exist before the dialog shows, because setProgress reads the phase
        // values from it. Calling setProgress before run() throws NullPointerException.
        ssoLoginOp = new SSOLoginOperation( this, session );
        session.queueOperation( ssoLoginOp );
        // The dialog is modal, so queue the operation first. This call does not return until the
        // operation calls closeDialog or the user closes the window.
        this.setVisible(true);                 // Blocking call.
    }

    /**
     * Set progress indicator step and text.
     */
    public void setProgress( int phase )
    {
        // Each known phase moves the bar 20 points, from 20 up to 100. Any other value leaves the
        // label and the bar unchanged.
        if( phase == ssoLoginOp.FOUND_SSO_LOGIN_URL )
        {
            title.setText( registry.getString("foundSSOLoginURL.MESSAGE") );
            progress.setValue( 20 );
        }
        else if( phase == ssoLoginOp.FOUND_SSO_SESSION )
        {
            title.setText( registry.getString("foundSSOSession.MESSAGE") );
            progress.setValue( 40 );
        }
        else if( phase == ssoLoginOp.FOUND_SSO_APP_TOKEN )
        {
            title.setText( registry.getString("foundSSOAppToken.MESSAGE") );
            progress.setValue( 60 );
        }
        else if( phase == ssoLoginOp.STARTING_IMAN_SESSION )
        {
            title.setText( registry.getString("startingImanSession.MESSAGE") );
            progress.setValue( 80 );
        }
        else if( phase == ssoLoginOp.COMPLETED )
        {
            title.setText( registry.getString("completed.MESSAGE") );
            progress.setValue( 100 );
        }
    }

    /**
     * This method overrides the getPreferredSize() method in the
     * java.awt.Component class.
     *
     * @return the preferred size of this dialog.
     */
    public Dimension getPreferredSize()
    {
        Dimension size = new Dimension();

        if( backgroundImage != null )
        {
            // The preferred size is three quarters of the image, so an 800x600 image gives
            // 600x450. With no image the size stays 0x0.
            size.width = backgroundImage.getIconWidth() * 3/4;
            size.height = backgroundImage.getIconHeight() * 3/4;
        }

        return size;
    }

    /**
     * Centers the dialog on the screen based on the background image size.
     */
    public void positionOnScreen()
    {
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the three-quarter preferred size that pack applies. A 1280x1024 screen
        // and an 800x600 image give (340, 287).
        Dimension dsize = getPreferredSize();
        this.setLocation( (ssize.width - dsize.width) / 2,
                          (ssize.height - dsize.height) / 2 );
    }

    public void closeDialog()
    {
        disposeDialog();
    }

    private void initialize()
    {
        getContentPane().setLayout( new VerticalLayout(2,15,15,5,5) );
        this.setDefaultCloseOperation( DISPOSE_ON_CLOSE );

        // The registry is looked up first because the image and every message string come from it.
        registry = Registry.getRegistry(this);
        backgroundImage = registry.getImageIcon( "background.ICON" );

        title = new JLabel();
        progress = new JProgressBar();
        progress.setStringPainted( true );
        progress.setBackground( Color.white );

        getContentPane().add( "bottom.bind.left.center", progress );
        getContentPane().add( "bottom.nobind.left.center", title );
        getContentPane().add( "unbound", new Picture(backgroundImage) );

        JPanel panel = (JPanel)getContentPane();
        panel.setBackground( Color.white );
        panel.setBorder( BorderFactory.createLineBorder(Color.black) );

        // pack sizes the dialog from getPreferredSize before it is positioned.
        pack();
        validate();
        positionOnScreen();
    }
}
