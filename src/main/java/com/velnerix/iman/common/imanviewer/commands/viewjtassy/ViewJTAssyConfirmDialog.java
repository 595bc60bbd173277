package com.velnerix.iman.common.imanviewer.commands.viewjtassy;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *  Dialog asking the user to confirm viewing the piece parts
 *  of a JT assembly.
 */
public class ViewJTAssyConfirmDialog extends AbstractAIFDialog
{
    /**
     *  The number of piece parts.
     */
    private int numPieceParts = 0;

    /**
     *  OK button.
     */
    private JButton okButton;
    /**
     *  Cancel button.
     */
    private JButton cancelButton;

    /**
     *  OK button indicator.
     */
    protected static final short OK_BUTTON_CLICKED = 0;
    /**
     *  Cancel button indicator.
     */
    protected static final short CANCEL_BUTTON_CLICKED = 1;
    
    /**
     *  Holds whether the user clicked OK.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;

    /**
     *  Application Registry.
     */
    private Registry appReg;

    /**
     *  Ctor.
     *
     *  @param  numParts
     */
    public ViewJTAssyConfirmDialog( int numParts)
    {
        super( true);
        
        //  Save the number of piece parts.
        numPieceParts = numParts;
        
        //  With piece parts, closing the window counts as Cancel.
        okOrApply = ( numParts > 0) ? CANCEL_BUTTON_CLICKED : OK_BUTTON_CLICKED;
        
        //  Initialize the dialog.
        initializeDialog();
    }

    /**
     *  Initializes the dialog controls.
     */
    private void initializeDialog()
    {
        // Get the application resources.
        appReg = Registry.getRegistry( this);

        // Create the main panel of the dialog.
        //
        final JPanel mainPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2));
        getContentPane().add( mainPanel);
        
        JPanel buttonPanel = new JPanel ( new ButtonLayout());
        JPanel textPanel = new JPanel( new VerticalLayout()); 
        
        MLabel text;
        // A count of zero or below selects the message that all parts are already on instead of a
        // count.
        if ( numPieceParts > 0)
        {
            String numbers = appReg.getString( "confirmationText") +
                    " " + numPieceParts + " " +
                    appReg.getString( "componentText");
            
            text = new MLabel( numbers);
        }
        else
        {
            text = new MLabel( appReg.getString( "allOnText"));
        }
        text.setTextAlignment( 1);
        textPanel.add( "top.nobind.left.center", text);
        
        setTitle( appReg.getString( "command.TITLE"));

        // Create the user interface components.    
        okButton = new JButton( appReg.getString( "ok"));
        okButton.setMnemonic( appReg.getString( "ok.MNEMONIC").charAt( 0));
        okButton.setEnabled( true);
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                //  Record OK only when piece parts were selected.
                if ( numPieceParts > 0)
                {
                    okOrApply = OK_BUTTON_CLICKED;
                }
                
                disposeDialog();
            }
        } );
        
        cancelButton = new JButton( appReg.getString( "cancel"));
        cancelButton.setMnemonic( appReg.getString( "cancel.MNEMONIC").charAt( 0));
        cancelButton.addActionListener ( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                // Cancel records CANCEL_BUTTON_CLICKED, which is also the default when piece parts exist.
                okOrApply = CANCEL_BUTTON_CLICKED;
                disposeDialog();
            }
        });
        
        //  Add the top components.
        mainPanel.add( "top.bind", new Separator());
        
        //  Add the button components.
        buttonPanel.add( okButton);
        
        //  Only show the cancel button if we have piece parts.
        if ( numPieceParts > 0)
        {
            // With no piece parts, OK is the only button, so the result stays OK_BUTTON_CLICKED.
            buttonPanel.add( cancelButton);
        }
   
        //  Add the top component, which is a text of number
        //  of components to be visualized, or in the case
        //  we have no piece parts to visualize, the message
        //  that all pieces are already on.
        mainPanel.add( "top.bind", textPanel);
        
        //  Add the bottom components.
        mainPanel.add( "bottom.bind.center.top", buttonPanel);
        mainPanel.add( "bottom.bind", new Separator());

        pack();
        centerToScreen( 1.5, 1.0);
    }
    
    /**
     *  Overridden to centralize dialog display.
     */
    public void run()
    {
        setVisible( true);
    }
    
    /**
     *  Gets whether the OK or Cancel button was pressed.
     *
     *  @return the value.
     */
    public int getOkOrApply()
    {
        // Returns the short widened to int. Compare it with OK_BUTTON_CLICKED (0) or
        // CANCEL_BUTTON_CLICKED (1); okOrApply starts as Cancel only when piece parts exist.
        return this.okOrApply;
    } 
}
