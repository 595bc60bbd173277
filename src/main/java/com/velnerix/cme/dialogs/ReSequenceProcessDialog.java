/*
 * Collects a start number and an increment, then queues a ReSequenceProcessOperation on the
 * session for the given BOP line. OK and Apply both go through startCreateOperation, which
 * validates the two fields and registers the dialog as operation listener and property-change
 * listener before queueing. startOperation swaps the buttons for a Stop button while the operation
 * runs, and endOperation restores them and closes the dialog only after a successful OK. A stop,
 * from the Stop button, a window close during a run, or a stop event from the operation, sets the
 * abort request, warns the user, fires a stop event and disposes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.operations.ReSequenceProcessOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * This dialog collects the start number and increment used to re-sequence
 * a process.
 */

public class ReSequenceProcessDialog extends AbstractAIFDialog
                                implements InterfaceAIFOperationListener,
                                           PropertyChangeListener 

{
    private JTextField startNumText    = null;
    private JTextField incrementNumText    = null;

    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;

    private IMANComponentBOPLine bopLineTarget = null;

    /**
     * Shared by all instances: the last accepted start and increment texts, used to prefill the
     * fields the next time the dialog opens. Only values that passed validation are stored.
     */
    static String startString = "10";    
    static String incrString = "10";

    protected static final short OK_BUTTON_CLICKED    = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;

    /**
     * Records which button started the operation so endOperation can decide whether to close the
     * dialog.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;
    protected IMANSession session = null;
    protected AIFDesktop desktop = null;
    protected Frame parent = null;

    /**
     * The most recently queued operation; the Stop button and endOperation act on this one.
     */
    protected ReSequenceProcessOperation newAppOp = null;
    protected Registry appReg;

    private PropertyChangeSupport propertySupport;

    public ReSequenceProcessDialog(Frame parent, IMANComponentBOPLine bopLineTarget )
    {
        super(parent, true);

        this.session = (IMANSession)bopLineTarget.getSession();
        this.bopLineTarget = bopLineTarget;
        this.parent = parent;

        // desktop stays null when the parent is not an AIFDesktop and is passed to the operation
        // as it is.
        if ( parent instanceof AIFDesktop )
        {
            desktop = (AIFDesktop)parent;
        }

        appReg = Registry.getRegistry(this);
        setTitle( appReg.getString("reSequenceProcess.TITLE") );
        JLabel iconLabel = new JLabel( appReg.getImageIcon("reSequenceProcess.ICON"), JLabel.CENTER );

        initializeDialog(iconLabel);
    }

    /**
     * This method initializes the dialog components
     */
    private void initializeDialog(JLabel iconLabel)
    {
        propertySupport = new PropertyChangeSupport( this );
        JPanel mainPanel = new JPanel( new VerticalLayout(3,2,2,2,2));
        getContentPane().add( mainPanel );

        JPanel fieldsPanel = new JPanel( new PropertyLayout() );
        JPanel buttonPanel = new JPanel( new ButtonLayout() );

        JLabel numberPromt = new JLabel( appReg.getString("reSequenceProcessStartNum") );

        startNumText = new JTextField( startString, 10 )
                {
            public void paint(Graphics g)
            {
                super.paint(g);

                // Draws the required-field marker over the normally painted field.
                Painter.paintIsRequired( this, g );
            }
        };

        startNumText.setBorder(new EtchedBorder());
        startNumText.addKeyListener(new KeyAdapter()
        {
		    public void keyReleased(KeyEvent e)
		    {
		        // Runs after every key release so OK and Apply are disabled while either field is
		        // empty.
		        validateEntries();
		    }
		    
		    public void keyTyped( KeyEvent e )
            {
                JTextField source = (JTextField)e.getSource();
                String value = source.getText();
                
                int lim = 10;
                        
                // When a key is typed and the text already holds 10 or more characters, it is cut
                // to its first 9 characters and a beep sounds.
                if ( value.length() >= lim )
                {
                    source.setText( value.substring(0, lim-1) );
                    Toolkit.getDefaultToolkit().beep();
                }
            }
		});
		
		JLabel incrementPromt = new JLabel( appReg.getString("reSequenceProcessIncrement") );

        incrementNumText = new JTextField( incrString, 10 )
                {
            public void paint(Graphics g)
            {
                super.paint(g);

                Painter.paintIsRequired( this, g );
            }
        };

        incrementNumText.addKeyListener(new KeyAdapter()
        {
		    public void keyReleased(KeyEvent e)
		    {
		        validateEntries();
		    }
		    
		    public void keyTyped( KeyEvent e )
            {
                JTextField source = (JTextField)e.getSource();
                String value = source.getText();
                
                // Same 10-character limit as the start field.
                int lim = 10;
                        
                if ( value.length() >= lim )
                {
                    source.setText( value.substring(0, lim-1) );
                    Toolkit.getDefaultToolkit().beep();
                }
            }
		});

        okButton = new JButton( appReg.getString("ok") );
        okButton.setMnemonic( appReg.getString("ok.MNEMONIC").charAt(0) );
        okButton.setEnabled( true );
        okButton.addActionListener( new ActionListener()
                {
            public void actionPerformed(ActionEvent event)
            {
                okOrApply = OK_BUTTON_CLICKED;
                startCreateOperation();
            }
        });

        applyButton = new JButton( appReg.getString("apply") );
        applyButton.setMnemonic( appReg.getString("apply.MNEMONIC").charAt(0) );
        applyButton.setEnabled( true );
        applyButton.addActionListener( new ActionListener()
                {
            public void actionPerformed(ActionEvent event)
            {
                okOrApply = APPLY_BUTTON_CLICKED;
                startCreateOperation();
            }
        });

        cancelButton = new JButton( appReg.getString("cancel") );
        cancelButton.setMnemonic( appReg.getString("cancel.MNEMONIC").charAt(0) );
        cancelButton.addActionListener( new IC_DisposeActionListener() );

        stopButton = new JButton( appReg.getString("stop") );
        // Hidden until startOperation shows it in place of OK, Apply and Cancel.
        stopButton.setVisible(false);
        stopButton.setMnemonic( appReg.getString("stop.MNEMONIC").charAt(0) );
        stopButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if ( newAppOp != null )
                {
                    // Sets the abort request on the running operation; endOperation checks the
                    // same flag and leaves the controls alone once it is set.
                    newAppOp.setAbortRequested( true );
                }

                stopButton.setText( appReg.getString("aborting") );
                stopButton.setEnabled( false );
                startNumText.setEnabled(false);
                incrementNumText.setEnabled(false);
                // The box is modal, so the rest of this handler waits until the user closes it.
                MessageBox box = new MessageBox( ReSequenceProcessDialog.this.parent,
                                                 appReg.getString("aborted"),
                                                 appReg.getString("aborted.TITLE"),
                                                 MessageBox.WARNING );
                box.setModal( true );
                box.setVisible( true );

                // Notifies listeners added through addPropertyChangeListener before the dialog is
                // disposed.
                fireStopOperation();

                disposeDialog();
            }
        });

        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        addWindowListener( new WindowAdapter()
                {
            public void windowClosing(WindowEvent e)
            {
                // The Stop button is visible only while an operation runs, so closing the window
                // then aborts it; otherwise closing acts like Cancel.
                if ( stopButton.isVisible() )
                {
                    stopButton.doClick();
                }
                else
                {
                    cancelButton.doClick();
                }
            }
        });
        
        fieldsPanel.add( "1.1.right.top", numberPromt );
        fieldsPanel.add( "1.2", startNumText );
       
        fieldsPanel.add( "2.1.right.top", incrementPromt );
        fieldsPanel.add( "2.2", incrementNumText );
        

        buttonPanel.add( okButton );
        buttonPanel.add( applyButton );
        buttonPanel.add( cancelButton );
        buttonPanel.add( stopButton );

        JPanel fieldsHorizontalPanel = new JPanel( new HorizontalLayout() );
        fieldsHorizontalPanel.add( "unbound.bind.left.top" , fieldsPanel );

        mainPanel.add( "top.nobind.left"   , iconLabel );
        mainPanel.add( "top.bind"             , new Separator() );
        mainPanel.add( "unbound.bind.left.top", fieldsHorizontalPanel );
        mainPanel.add( "bottom.bind.center.top"          , buttonPanel );
        mainPanel.add( "bottom.bind"          , new Separator() );

        pack();

        centerToScreen( 1.0, 1.0 );

        startNumText.requestFocus();
    }

    /**
     * This method should be called if the OK, Apply button clicked.
     */
    private void startCreateOperation()
    {
        // Both getters run even when the first fails, so two messages can appear. Each returns -1
        // for text that is not a number and the parsed value when it is out of range: start "-5"
        // returns -5 and increment "0" returns 0, and both stop here. Start 0 is accepted; the
        // increment must be at least 1.
        int start = getStartNum();
        int increment = getIncrement();

        if ( start < 0 || increment <= 0 )
        {
            return;
        }
               
        newAppOp = new ReSequenceProcessOperation( session, desktop, start, increment, bopLineTarget );
        // Registering here lets startOperation, endOperation and the operation's stop events reach
        // this dialog.
        newAppOp.addOperationListener( this );
        newAppOp.addPropertyChangeListener( this );

        // From here the listener callbacks below drive the dialog's controls.
        session.queueOperation(newAppOp);
    }

    /*****************************************************
     *
     *         InterfaceAIFOperationListener methods
     *
     *****************************************************/

    public void startOperation(String name)
    {
        okButton.setVisible( false );
        applyButton.setVisible( false );
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        // Stop is shown but disabled; propertyChange enables it just before clicking it.
        stopButton.setEnabled(false);
        stopButton.requestFocus();
        startNumText.setEnabled(false);
        incrementNumText.setEnabled(false);
        validate();
    }

    public void endOperation()
    {
        // The listener is removed at every end, so the next OK or Apply registers with its own new
        // operation.
        newAppOp.removeOperationListener( this );
        // After an abort the Stop handler has already disposed the dialog, so nothing is restored.
        if ( !newAppOp.isAbortRequested() )
        {
            stopButton.setVisible(false);
            okButton.setVisible( true );
            applyButton.setVisible( true );
            cancelButton.setVisible(true);
            startNumText.setEnabled(true);
            incrementNumText.setEnabled(true);

            validate();

            // Apply keeps the dialog open for another run; OK closes it only when the operation
            // reports success, so a failed OK leaves the fields editable for another try.
            if ( okOrApply == OK_BUTTON_CLICKED && newAppOp.getSuccessFlag() )
            {
                disposeDialog();
            }
        }
    }

    public void fireStopOperation()
    {
        propertySupport.firePropertyChange( "iMAN Stop Operation", null, null );
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        if ( event.getPropertyName().equals("iMAN Stop Operation") )
        {
            // Deferred to the event thread because the click shows a modal message box, which
            // would otherwise block the thread delivering this event until the box is closed.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            } );
        }
    }

    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        // Listeners go to the dialog's own PropertyChangeSupport, the same one fireStopOperation
        // fires on; propertySupport is created in initializeDialog.
        propertySupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        propertySupport.removePropertyChangeListener( listener );
    }

    /*****************************************************
     *
     *         Getters
     *
     *****************************************************/

    public int getStartNum()
    {
        String enteredText = startNumText.getText();

        int start = -1;

        try
        {
            start = Integer.parseInt( enteredText );
            if ( start < 0 )
            {
                String errorMsg = appReg.getString("reSequenceProcessStartNum") + " " +
                                  appReg.getString("noNegativeNumber");
                throw new IMANException( errorMsg );
            }
            // Reached only after parsing and the range check succeed, so only accepted text is
            // remembered.
            startString = enteredText;
        }
        catch(Exception ex)
        {
            // Errors, including NumberFormatException for empty, non-numeric or out-of-int-range
            // text, are shown to the user rather than thrown.
            MessageBox.post( ex );
        }

        return start;
    }
    
    public int getIncrement()
    {
        String enteredText = incrementNumText.getText();

        int increment = -1;

        try
        {
            increment = Integer.parseInt( enteredText );

            // Zero is rejected as well as negatives, using the same noNegativeNumber message text.
            if ( increment <= 0 )
            {
                String errorMsg = appReg.getString("reSequenceProcessIncrement") + " " +
                                  appReg.getString("noNegativeNumber");
                throw new IMANException( errorMsg );
            }
            
            incrString = enteredText;
            
        }
        catch(Exception ex)
        {
            MessageBox.post( ex );
        }

        return increment;
    }

    /**
     * This method should be called if the number textbox key click.
     */
    protected void validateEntries()
    {
        // Only emptiness is checked here; whether the text is a valid number is checked when OK or
        // Apply is pressed.
        if ( (startNumText .getText().length() >0 ) &&
        	 (incrementNumText .getText().length() >0 ) )
        {
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        else
        {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }


    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        // The dialog is modal, so this call blocks its caller until the dialog is disposed.
        setVisible( true );
    }

}
