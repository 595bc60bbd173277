package com.velnerix.iman.common.lov;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog meant to house a MultiColumnLOVPanel
 */
public class MultiColumnLOVDialog 
    extends AbstractAIFDialog
    implements PropertyChangeListener
{
    //------------------- Instance fields --------------------//
    /** The iMAN component LOV name information */
    private IMANComponentListOfValues lovComponent = null;
    
    /** Registry object used for getting the strings and icons */
    private Registry registry;
    
    /**  The panel displaying the list of values */
	private MultiColumnLOVPanel popupPanel;
    
    private JButton okButton;
    
    
    //---------------------- Constructors -------------------------//

    /**
     * Constructor without a LOV
     * 
     */
    public MultiColumnLOVDialog(Frame owner)
    {
        // Modal, so while it is showing, input to the owner frame is blocked until the dialog is
        // disposed.
        super(owner, true);
        registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
        initializeDialog();
    }

    /**
     * LOV can be passed in
     * 
     */
    public MultiColumnLOVDialog(Frame owner, IMANComponentListOfValues lovName)
    {
        super(owner, true);
        lovComponent = lovName;
        registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
        initializeDialog();
    }
    
    /**
     * LOV can be passed in
     * 
     */
    public MultiColumnLOVDialog(IMANComponentListOfValues lovName)
    {
        super(true);
        lovComponent = lovName;
        registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
        initializeDialog();
    }
    
    /**
     * <b>Currently not implemented</b>
     * The session and LOV name are not used.
     * 
     */
    public MultiColumnLOVDialog(Frame owner, IMANSession session, String LOVName)
    {
        super(owner, true);
        registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
        // lovComponent stays null here, so the panel is built without a list of values.
        initializeDialog();
    }

    
    public void initializeDialog()
    {
    	setTitle(registry.getString("LOVPopupWindow.TITLE"));
    	
    	// Built in every constructor, so popupPanel is never null once construction finishes and
    	// setLengthLimit can be called any time after.
    	popupPanel = new MultiColumnLOVPanel(lovComponent);
		
    	popupPanel.addPropertyChangeListener(this);
    	
    	
    	okButton = new JButton(registry.getString("ok"));
		// The mnemonic strings must be non-empty in the registry, or charAt(0) throws.
		okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(true);
		// OK only closes the dialog. A selection is reported through propertyChange, not through
		// this button.
		okButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );
		
		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );
		
        JPanel buttonpanel = new JPanel( new ButtonLayout());
        buttonpanel.add(okButton);
        buttonpanel.add(cancelButton);
		
        JPanel finalpanel = new JPanel (new VerticalLayout());
        finalpanel.add ("top.bind.center.center", popupPanel);
        finalpanel.add ("botttom.bind.center.center", new Separator());
        finalpanel.add ("botttom.bind.center.center", buttonpanel);
        
		getContentPane().add( finalpanel );
		pack();
		centerToScreen();
    }
    

    
    /**
	 * Fires a NewLOVValueSelected property change event
	 * @param newValue  the Object being passed in as the new value
	 */
	private void fireChange( Object newValue ) 
	{
		// With a null old value the event is always delivered, even when the same value is picked
		// twice.
		firePropertyChange( "NewLOVValueSelected", null, newValue );
    }
	
	public MultiColumnLOVPanel getMultiColumnPanel()
	{
		return popupPanel;	
	}
	
	/**
     * Capture when a row is selected 
     */
    public void propertyChange( PropertyChangeEvent e )
    {
		// Notify whoever is listening to the selection changed
		if( e.getPropertyName().equals( "LOVSelectionChanged" ) )
		{
			if( e.getNewValue() != null )
			{
				// The new value must be a LOVObject. A single selection reports its value and
				// closes the dialog.
				fireChange( ((LOVObject) e.getNewValue()).getValue() );
				disposeDialog();
			}
		}
		
    }
    
    public void setLengthLimit( int lengthlimit )
    {
    	popupPanel.setLengthLimit( lengthlimit );
    }

}
