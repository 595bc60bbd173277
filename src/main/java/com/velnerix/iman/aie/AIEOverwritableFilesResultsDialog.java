/*
 * Shows a dialog that reports the outcome of exporting each file over a connection. It shows one
 * row per entry in fileComponents, with a success or error icon chosen from errors at the same
 * index. An error icon carries messages at that index as its tooltip, and clicking it posts that
 * text in an error box. The dialog has only an OK button, and isOK always returns true, since
 * okToProceed starts true and is only ever set to true.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AIEOverwritableFilesResultsDialog extends AbstractAIFDialog
{
    private Frame parent = null;

    private String titleText = null;
    private String connectionNameText = null;
    private String okText = null;

    private ImageIcon openConnectionIcon = null;
    private ImageIcon smallSuccessIcon = null;
    private ImageIcon smallErrorIcon = null;

    private String errorTitle = null;



    private String connectionName = null;
    /**
     * Three parallel arrays read by the same index in displayFiles, so errors and messages must be
     * at least as long as fileComponents.
     */
    private String[] fileComponents = null;
    private Integer[] errors = null;
    private String[] messages = null;

    private JButton okButton;
    private JPanel filespecsPanel;

    /**
     * Starts true and is only assigned true, so isOK returns true whether or not OK was pressed.
     */
    private boolean okToProceed = true;

    public AIEOverwritableFilesResultsDialog( Frame parent, String connectionName, String[] fileComponents, Integer[] errors, String[] messages )
    {
        super( parent, true );

        this.parent = parent;
        this.connectionName = connectionName;
        this.fileComponents = fileComponents;
        this.errors = errors;
        this.messages = messages;

        initializeRegistryStuff();
        initializeDialog();
    }

    private void initializeRegistryStuff()
    {
        Registry reg = Registry.getRegistry( "com.velnerix.iman.aie.aie" );

        titleText = reg.getString( "exportOverwritableFilesResults.TITLE" );
        connectionNameText = reg.getString( "connectionName.TEXT" );

        okText = reg.getString( "ok.TEXT" );

        openConnectionIcon = reg.getImageIcon( "openConnection.ICON" );
        smallSuccessIcon = reg.getImageIcon( "smallSuccess.ICON" );
        smallErrorIcon = reg.getImageIcon( "smallError.ICON" );

        errorTitle = reg.getString( "error.TITLE" );
    }

    private void initializeDialog()
    {
        setTitle( titleText );

        JPanel dialogBody = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );

        getContentPane().add( dialogBody );

        // Each file gets its own row panel inside this white panel, which sits in a scroll pane
        // with a fixed preferred size of 360 by 90. Long lists therefore scroll instead of
        // enlarging the dialog.
        filespecsPanel = new JPanel( new VerticalLayout( 0 ) );
        filespecsPanel.setBackground( Color.white );

        JScrollPane scrollPane = new JScrollPane(); 

        scrollPane.setPreferredSize( new Dimension( 360, 90 ) );
        scrollPane.setAutoscrolls( false );
        scrollPane.getViewport().add( filespecsPanel );  

        JLabel connectionLabel = new JLabel( new StringBuffer().
                                               append( connectionNameText ).
                                               append( "\"" ).
                                               append( connectionName ).
                                               append( "\"" ).toString(),
                                               openConnectionIcon, JLabel.LEFT );

        // build the buttons
        JPanel buttonPanel = new JPanel( new ButtonLayout() );

        okButton = new JButton( okText );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                okToProceed = true;

                disposeDialog();
            }
        } );

        buttonPanel.add( okButton );

        dialogBody.add( "top.bind.left", connectionLabel );
        dialogBody.add( "top.bind" , new Separator() );
        dialogBody.add( "top.bind.center", scrollPane );
        dialogBody.add( "top.bind" , new Separator() );
        dialogBody.add( "bottom.bind.center.top", buttonPanel );

        pack();
        centerToScreen( 3.0 / 2.0, 1 );

        // Rows are filled in after pack, so the dialog size comes from the scroll pane's preferred
        // size and not from the number of files.
        displayFiles();

        setVisible( true );  
    }

    private void displayFiles()
    {
        // Clears any earlier rows first, so calling this again rebuilds the list instead of adding
        // to it.
        filespecsPanel.removeAll();

        JLabel fileLabel = null;
        JButton imageButton = null;
        JPanel panel = null;

        for ( int i = 0; i < fileComponents.length; ++i )
        {
            fileLabel = new JLabel( fileComponents[ i ] );

            // 0 and 88110 are shown as success
            if ( errors[ i ].intValue() != 0 && errors[ i ].intValue() != 88110 )
            {
                // For errors of {0, 88110, 5}, only the third row gets this error button; the
                // other two get a success icon.
                imageButton = new JButton( smallErrorIcon );
                imageButton.setToolTipText( messages[ i ] );
                imageButton.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent ae )
                    {
                        // The message is read from the clicked button's own tooltip, so each
                        // button posts the text of its own row.
                        JButton timage = (JButton)ae.getSource();

                        MessageBox.post( parent, timage.getToolTipText(), errorTitle, MessageBox.ERROR );
                    }
                } );
            }
            else
            {
                // Success icons have no listener and do nothing when clicked.
                imageButton = new JButton( smallSuccessIcon );
            }

            // Strips the border, focus ring and margin, and sets a white background, so the button
            // shows as a bare icon on the white list.
            imageButton.setBorderPainted( false );
            imageButton.setFocusPainted( false );
            imageButton.setBackground( Color.white );
            imageButton.setMargin( new Insets( 0, 0, 0, 0 ) );

            panel = new JPanel();
            panel.setLayout( new HorizontalLayout( 5, 2, 2, 2, 2 ) );
            panel.add( "left.bind.left", fileLabel );
            panel.add( "right.bind.center.center", imageButton );
            panel.setBackground( Color.white );

            filespecsPanel.add( "top", panel );
        }

        // Lays out the dialog again so that rows added after pack are shown.
        validate();
        repaint();
    }

// ///////////////////////////////////////////////////////////////////// //
// public methods
// ///////////////////////////////////////////////////////////////////// //
    public boolean isOK()
    {
        return okToProceed;
    }
}
