package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSETextField;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog class for getting an attribute name.
 */
class GetAttrNameDialog extends AbstractAIFDialog
{
    private JButton okButt;
    private JButton cancelButt;
    private JTextField nameField; // attribute name field
    // attributes
    protected IMANSession session = null; // session object
    protected JFrame parent;
    private Registry registry = null; // registry of this dialog
    public String retName = null;
    /**
     * Constructor for the dialog. Preferred method of instantiation for this class.
     * @param session The current IMAN Session
     * @param parent The parent window.
     */
    GetAttrNameDialog( // Constructor
                      IMANSession session,
                      JFrame parent) // caller indicates parent window
    {
        // The dialog is modal. The caller reads retName after it closes.
        super ( parent, true ); // modal dialog
        this.session = session; // keep the session
        this.parent = parent; // get the parent frame
        registry = Registry.getRegistry( this ); // get registry (fileref)
        createDialog(); // create GUI items
    }

    private void createDialog()
    {
        getContentPane().setLayout( new VerticalLayout(4, 4, 4, 4, 4) );
        setTitle( registry.getString("ApprAttrName.TITLE") ); // answer title
        JPanel butsp = new JPanel( new ButtonLayout() ); // buttons on panel
        okButt = new JButton( registry.getString("ok") ); // new ok button
        // OK is enabled only while the field holds at least one character. The key listener below
        // keeps it in step.
        okButt.setEnabled(false); // needs a valid entry
        okButt.addActionListener( // add a listener for ok
            new ActionListener()
            {
                public void actionPerformed ( ActionEvent e )
                {
                    okPressed(); // process the button
                }
            }
        ); // end okButt listener
        cancelButt = new JButton( registry.getString("cancel") );
        // Cancel disposes without setting retName, so it stays null. A null retName tells the
        // caller the dialog was cancelled.
        cancelButt.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        butsp.add("horizontal.left",okButt ); // add to button panel
        butsp.add("horizontal.right",cancelButt ); // add new cancel button
        butsp.setMinimumSize(new Dimension(150, 50));
        getContentPane().add("bottom",butsp ); // add button panel to bottom
        getContentPane().add("bottom",new Separator()); // add separator

        JPanel entrysp = new JPanel(); // new entry panel
        entrysp.setLayout( new PropertyLayout(5, 5, 5, 5, 5, 5) );
        entrysp.add("1.1.left",new JLabel(
	    registry.getString("ApprAttrName.TEXT")) );
        nameField = new PSETextField( 20,32);
        nameField.setMinimumSize(new Dimension(150, 100));

        nameField.addKeyListener( // listener to check when a valid entry
	    new KeyAdapter()      // occurs
	    {
	        // The check runs on key release so that getText already includes the typed character.
	        // Any character, spaces included, counts.
	        public void keyReleased ( KeyEvent e)
	        {
		    JTextField widget = (JTextField ) e.getSource();
		String txt = widget.getText();
		if ( txt.length() > 0 )
		    okButt.setEnabled(true); // enable ok button
		else
		    okButt.setEnabled(false); // not valid so disable OK button
	    }
	}
	);
	// Pressing Enter in the field acts like OK, but only when the text is not empty.
	nameField.addActionListener(    // listener to accept action from widget
	    new ActionListener()
	    {
	    public void actionPerformed ( ActionEvent e )
	    {
		JTextField widget = (JTextField) e.getSource();  // this is the widget
		String txt = widget.getText();       // get widget text
		if ( txt.length() > 0 )              // if a text string present
		    okPressed();                     // process it like ok button
	    }
	    }
	);                                    // end of nameField listener

        nameField.setEnabled(true);
        entrysp.add("1.2.left",nameField); // add name field
        getContentPane().add("bottom",entrysp ); // add entry panel to bottom
    } // end of createDialog

    private void okPressed()
    {
        // The text is returned as typed, without trimming.
        retName = nameField.getText();
        disposeDialog();
    }
}
