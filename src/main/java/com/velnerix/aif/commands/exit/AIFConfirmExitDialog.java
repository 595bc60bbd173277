package com.velnerix.aif.commands.exit;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <P><B>Application:</B> Aif
 * <HR><B>Purpose:</B>
 * <UL>
 *	 Called as the files/exit commands run method thru AIFCommand
 *  Shows the applications that are still running.
 * </UL>
 * <HR>
 * <DL><B>Dependencies:</B>
 *	<DT><TT>Registry</TT><DD><TT>util</TT><BR>
 *		Provides access to images and text resources appearing in this dialog.</DD>
 *	</DT>
 * <DT><TT>Separator</TT><DD><TT>com.velnerix.util</TT><BR>
 *		Provides a visual separator used in the layout of this dialog.</DD>
 *	</DT>
 *	<DT><TT>VerticalLayout</TT><DD><TT>com.velnerix.util</TT><BR>
 *		Used to layout this dialog.
 *	</DT>
 *  <DT><TT>AbstractAIFUIApplication</TT><DD><TT>com.velnerix.aif</TT><BR>
 *		Used in the desktop.</DD>
 *	</DT>
 * </DL>
 *
 * @see     AIFDesktop
 */
public class AIFConfirmExitDialog extends AbstractAIFDialog
{
    /******************************************************************************
     * Instance variables
     *************************************/
    private AIFDesktop desktop;
    protected Registry registry;
    private JButton yes;

    /******************************************************************************
     * Constructors
     *************************************/
    /**
     * Constructor
     *
     * @param  desktop  Desktop whose applications are listed
     */
    public AIFConfirmExitDialog( AIFDesktop desktop )
    {
        // Modal and owned by the desktop frame, so run() blocks in setVisible until one of the
        // buttons disposes the dialog.
        super( desktop, true );
        this.desktop = desktop;
        registry = Registry.getRegistry( this );
        setTitle( registry.getString("exitDialog.TITLE") );

        JPanel pane = new JPanel( new VerticalLayout( 5, 5, 5, 5, 5 ) );
        pane.add( "top.nobind.left.center", new JLabel(this.desktop.getIcon()));
        pane.add( "top", new Separator());
        pane.add( "top", new JLabel(registry.getString("okToExit")) );

        // create a scroll pane that can be used to show applications that are currently loaded.
        JScrollPane sp = new JScrollPane();
        // The application list is filled once here, so applications opened after this dialog is
        // built do not appear in it.
        createLoadedApplications( sp );
        pane.add( "unbound", sp ); // <- Put the scroll pane in

        // Make a row of buttons:
        JPanel buttonPane = new JPanel( new ButtonLayout() );
        yes = new JButton( registry.getString("yes") );
        // The mnemonic key is optional; when present, only its first character is used. The same
        // rule applies to the other buttons.
        String mn = registry.getString( "yes.mnemonic", null );
        if ( mn != null )
            yes.setMnemonic( mn.charAt( 0 ) );
        yes.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // The dialog is disposed before the exit call, so it is gone before the desktop
                // begins closing.
                disposeDialog();
                desktop.getDesktopManager().exit( desktop );
            }
        });
        buttonPane.add( yes );
        // The All button appears only when more than one desktop is open; it calls the manager's
        // exit with no desktop argument.
        if ( desktop.getDesktopManager().askNumberOfDesktops() > 1 )
        {
            JButton allButton = new JButton( registry.getString("all"));
            mn = registry.getString( "all.mnemonic", null );
            if ( mn != null )
                allButton.setMnemonic( mn.charAt( 0 ) );
            allButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    disposeDialog();
                    desktop.getDesktopManager().exit();
                }
            });
            buttonPane.add( allButton );
        }
		JButton no = new JButton( registry.getString("no"));
		mn = registry.getString( "no.mnemonic", null );
		if ( mn != null )
		    no.setMnemonic( mn.charAt( 0 ) );
        no.addActionListener( new IC_DisposeActionListener());
        buttonPane.add( no );
        pane.add( "bottom", buttonPane );
        pane.add( "bottom", new Separator());

        getContentPane().add( "Center", pane );
    }

    /**
     * run
     * Runnable interface.
     * Display this frame - nothing much else to do!
     */
    public void run()
    {
        pack();
        centerToScreen( 1.5, 1.0, 0.4);
        // Focus goes to Yes before the blocking setVisible call.
        yes.requestFocus();
        setVisible(true);
    }

    /**
     * createLoadedApplications
     *     Using the open applications on this desktop, create the list of labels
     * @param  sp - Scroll pane with applications listed
     */
    private void createLoadedApplications( JScrollPane sp )
    {
        JPanel buttons = new JPanel( new VerticalLayout( 5, 10, 10, 5, 5 ) );
        Vector applications = desktop.getApplications();
        for( int i = 0; i < applications.size(); i++ )
        {
            // Every element must be an AbstractAIFUIApplication, or the cast fails. An empty
            // vector leaves the scroll pane empty.
            AbstractAIFUIApplication application = (AbstractAIFUIApplication)applications.elementAt(i);
            buttons.add( "top", new JLabel( application.getTitle(), application.getIcon(), JLabel.LEFT ));
        }
        sp.getViewport().add( buttons );
    }
}
