package com.velnerix.iman.common.imanviewer.commands.savelayer;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Dialog for entering the layer name used to hold the layer from the
 *  visualization widget.
 */
public class SaveLayerDialog extends AbstractAIFDialog 
        implements PropertyChangeListener
{

    /**
     *  IMAN Save Layer OK operation.
     */
    protected static final String IMAN_SAVE_LAYER_OK = 
            "IMAN SAVE LAYER OK OPERATION";
    
    /**
     * Index passed to the constructor. It appears in the title and getLayerIndex returns it
     * unchanged.
     */
    private int layerIndex = 0;
   
    /**
     * Initial text of the name field. Edits never update it, so getOriginalLayerName keeps
     * returning it while getLayerName returns the edited text.
     */
    private String defaultLayerName = "";

    private JTextField layerName;

    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;

    private Registry appReg;
    
    private PropertyChangeSupport propertySupport;

    /**
     *  Ctor
     */
    public SaveLayerDialog( int index) 
    {
        super( true);
        initializeDialog( index);
    }

    /** 
     *  Ctor
     */
    public SaveLayerDialog( int index, String name)
    {
        super( true);
        defaultLayerName = name;
        initializeDialog( index);
    }

    /**
     *  Initializes the dialog controls.
     */
    private void initializeDialog( int index)
    {
        layerIndex = index;
        
        //  Create the property change support
        //
        propertySupport = new PropertyChangeSupport( this);
        
        // Every getString call below reads labels and mnemonics from this registry, so it must be
        // assigned first.
        appReg = Registry.getRegistry( this);

        // Create the main panel of the dialog.
        //
        final JPanel mainPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2));
        getContentPane().add( mainPanel);
        
        JPanel propertiesPanel = new JPanel( new PropertyLayout());
        JPanel buttonPanel = new JPanel( new ButtonLayout());
        
        // For index 3 the title is the registry title followed by " 3".
        setTitle( appReg.getString( "command.TITLE") + " " + layerIndex);

        // Create the user interface components.
        final JLabel label = new JLabel( appReg.getString( "name"));

        //  Limit to 32 characters.
        layerName = createTextField( "", 20, 32, true);
        // Button state is checked only after a key is released in this field. Until the first
        // keystroke, OK and Apply stay enabled even when the field starts empty.
        layerName.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent e)
            {
                validateEntries();
            }
        } );

        okButton = new JButton( appReg.getString( "ok"));
        okButton.setMnemonic( appReg.getString( "ok.MNEMONIC").charAt( 0));
        okButton.setEnabled( true);
        // OK and Apply fire the identical event, so listeners cannot tell them apart. Neither
        // button closes the dialog here.
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                firePropertyChangeEvent();
            }
        } );
        
        applyButton = new JButton( appReg.getString( "apply"));
        applyButton.setMnemonic( appReg.getString( "apply.MNEMONIC").charAt( 0));
        applyButton.setEnabled( true);
        applyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                firePropertyChangeEvent();
            }
        } );
        
        cancelButton = new JButton( appReg.getString( "cancel"));
        cancelButton.setMnemonic( appReg.getString( "cancel.MNEMONIC").charAt( 0));
        // Cancel fires no property change event.
        cancelButton.addActionListener( new IC_DisposeActionListener());
        
        //  Add the top components.
        mainPanel.add( "top.bind", new Separator());

        //  Add the content components.
        propertiesPanel.add( "1.1.right.top.preferred.preferred", label);
        propertiesPanel.add( "1.2.center.center.preferred.preferred", layerName);

        //  Add the button components.
        buttonPanel.add( okButton);
        buttonPanel.add( applyButton);
        buttonPanel.add( cancelButton);

        //  Add the bottom components.
        mainPanel.add( "bottom.bind.center.top", buttonPanel);
        mainPanel.add( "bottom.bind", new Separator());
       
        //  Add the content component, which shows the label and
        //  text field.
        mainPanel.add( "unbound.bind.center.top", propertiesPanel);

        pack();
        centerToScreen( 1.5, 1.0);
        layerName.requestFocus();
    }
    
    /**
     *  Causes a property change event to be fired indicating
     *  that the user clicked on the OK or Apply button.
     */
    public void firePropertyChangeEvent()
    {
        // Old and new values are both null, so PropertyChangeSupport always delivers the event. A
        // non-null equal pair would be dropped as no change.
        PropertyChangeEvent event = new PropertyChangeEvent( this,
                IMAN_SAVE_LAYER_OK, null, null);
        propertySupport.firePropertyChange( event);
    }

    /**
     *  Property change event handler.
     *
     *  @param  event
     */
    public void propertyChange( PropertyChangeEvent event)
    {
    }
    
    /**
     *  Adds a property change listener.
     *
     *  @param  listener
     */
    public void addPropertyChangeListener( PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener( listener);
    }
    
    /**
     *  Removes the registered property change listener.
     *
     *  @param  listener
     */
    public void removePropertyChangeListener( PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener( listener);
    }
    
    /**
     *  Get the layer name entered by the user.
     *
     *  @return the layer name.
     */
    public String getLayerName()
    {
        return layerName.getText();
    }
    
    /**
     *  Get the layer index.
     *
     *  @return the layer index.
     */
    public int getLayerIndex()
    {
        return layerIndex;
    }

    /**
     *  Validates the text entries for the properties being added.
     */
    protected void validateEntries()
    {
        boolean enableButtons = false;

        // Any non-empty text, including spaces only, enables both buttons.
        if ( layerName.getText().length() > 0 )
        {
            enableButtons = true;
        }

        okButton.setEnabled( enableButtons);
        applyButton.setEnabled( enableButtons);
    }

    /**
     *  Overridden to centralize dialog display.
     */
    public void run()
    {
        setVisible( true);
    }
    
    public JTextField createTextField( final String string, final int nCols,
            int maxLength, boolean isRequired)
    {
        // A column count of zero or below falls back to 10, and a null string becomes "".
        final int columns = nCols <= 0 ? 10 : nCols;
        final String text = string != null ? string : "";
        final FilterDocument doc = new FilterDocument( maxLength);

        // When required, paint draws the normal field first and then Painter's required marker
        // over it.
        JTextField textfield = isRequired ? new JTextField( doc, text, columns)
        {
            public void paint( Graphics g)
            {
                super.paint( g);
                Painter.paintIsRequired( this, g);
            }
        }
        : new JTextField( doc, text, columns);

        // This replaces the text given above, so the field always opens with defaultLayerName
        // whatever string was passed.
        textfield.setText( defaultLayerName);
        return textfield;
    }
    
    public String getOriginalLayerName()
    {
        return this.defaultLayerName;
    }
}
