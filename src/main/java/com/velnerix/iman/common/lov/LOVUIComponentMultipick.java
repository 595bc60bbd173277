package com.velnerix.iman.common.lov;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * An expanded LOVUIComponent that provides extra functionality for handling
 * multiple string selection.
 * 
 * The selected values are joined into one string, separated by the
 * preference set for 
 * <br><strong>WSOM_find_list_separator</strong>
 *<br>
 */

public class LOVUIComponentMultipick extends LOVUIComponent {

	////~~~~~~~~~~ INSTANCE FIELDS
	
	/** The wrapper button. Sits where the original popup button would have sat */
	public MultipickPopupButton multipickButton;
	
	/** The JList inside the popup window that will display all possible 
	 * strings that can be chosen. Multiple items can be selected. */
	public JList multipickPopupList;

	/** The name of the preference holding the separator. 
	 * This is used in constructing a String out of selected Strings.*/
	public static final String FIND_LIST_SEPARATOR = "WSOM_find_list_separator";
	
	
	
	////~~~~~~~~~~ INNER CLASSES
	
	/**
	 * The actual popup button class that lets the user pick several strings,
	 * which are joined by the separator defined in the preferences.
	 */
	public class MultipickPopupButton extends AbstractPopupButton {
		
		/** The main JPanel */
		private JPanel mainPanel;
		
		
	    ////~~~~~~~~~~ CONSTRUCTORS
		
		public MultipickPopupButton( String  label, ImageIcon icon) {
			super( label, icon);
			// Uses a heavyweight popup rather than a lightweight one. The note on the
			// four-argument constructor describes the exception a lightweight popup can raise on
			// Windows when a native peer lies inside it.
			setLightWeightPopupEnabled(false);
			mainPanel = new JPanel( true);
			mainPanel.setLayout( new FlowLayout());
			setSuggestedHorizontalAlignment(  SwingConstants.LEFT );
			setHorizontalTextPosition(SwingConstants.LEFT);
			try
			{
				// Disable the multipick button if no separator is defined in preferences
				IMANPreferenceService preferenceService = session.getPreferenceService();
				// Reads the inherited session, so the base constructor must have set it before
				// this button is created.
				String strFindListSeparator = preferenceService.getString( IMANPreferenceService.IMAN_preference_all, LOVUIComponentMultipick.FIND_LIST_SEPARATOR);
				// An empty separator disables the button, because the joined values could not be
				// split apart again. If the lookup throws IMANException, the enabled state is left
				// as it was.
				setEnabled( !strFindListSeparator.equals( "" ));
			}
			catch( IMANException ime )
			{
				// ignore exception
			}
		}

		/**
		 * Builds the popup with the list of values and the OK and Cancel buttons.
		 */
		public void initPopupWindow() 
		{
			JPanel panel = getPanel();

			//  The popup window size
			AIFDesktop main = session.getSessionManager().getKernel().getPortal().getDesktopManager().getCurrentDesktop();
	        //  Makes the preferred size equivalent to the maximized size for maxed windows.
		    Dimension ssize = main.getPreferredSize(); ssize = main.getSize();
		    Dimension dim = new Dimension();
		    // The popup takes 30% of the width and 40% of the height of the current desktop's
		    // actual size, truncated to whole pixels. For example, a 1000 x 800 desktop gives 300
		    // x 320.
		    dim.setSize((int)(ssize.getWidth()*.3), (int)(ssize.getHeight()*.4));
		    panel.setPreferredSize(dim);
		    panel.setSize(dim);
		    panel.validate();
		    panel.repaint();
		    
			panel.setPreferredSize( dim );
			panel.setSize( dim );
			
			try
			{
				// On IMANException the error is shown and no list is added, so the popup shows
				// only the OK and Cancel buttons.
				String[] str列値 = lovComponent.getListOfValues().getLOVDisplayValues();
				// A JList defaults to multiple-interval selection, which is what lets the user
				// pick several values here.
				multipickPopupList = new JList( str列値 );

				panel.add( BorderLayout.CENTER, new JScrollPane( multipickPopupList ) );
			}
			catch( IMANException ime )
			{
				MessageBox.post( ime );
			}
			
			JButton okButton = new JButton( "OK" );		
			okButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) 
					{
						// Post up the selected text result into the button
						try
						{
							IMANPreferenceService preferenceService = session.getPreferenceService();
							// The separator is read again on every OK, so a preference change
							// takes effect without rebuilding the popup.
							String strFindListSeparator = preferenceService.getString( IMANPreferenceService.IMAN_preference_all, LOVUIComponentMultipick.FIND_LIST_SEPARATOR);
							
							// Selected values come back in ascending list order, so the joined
							// string follows the list order, not the click order.
							Object[] selectedValues = multipickPopupList == null ? new Object[0] : multipickPopupList.getSelectedValues();
							if( selectedValues.length == 0 )
							{
								postDown();
								return;
							}
							ListOfValuesInfo lov = lovComponent.getListOfValues();
							
							// Each display value is mapped back to its real value before joining.
							// Picking displays whose real values are "a1" and "b1", with separator
							// ";", gives "a1;b1".
							String strSelection = lov.getRealValue( selectedValues[0].toString() ).toString();
							for( int i = 1; i < selectedValues.length; i++ )
							{
								Object model = lov.getRealValue( selectedValues[i].toString() );
								strSelection += strFindListSeparator + model.toString();
							}
							
							setSelectedValue( strSelection);
						}
						catch( IMANException ime )
						{
							// ignore for now
						}
						// Runs even when the join failed, so OK always closes the popup.
						repaint();
						postDown();
					}
				}
			);

			JButton cancelButton = new JButton( "Cancel" );		
			cancelButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) 
					{
						// Close the popup and abort the search
						postDown();
					}
				}
			);

			JPanel subpanel = new JPanel( new ButtonLayout());
			subpanel.add( okButton );
			subpanel.add( cancelButton );
			panel.add( BorderLayout.SOUTH, subpanel );
			setPopupTitle( "Multiple Selection" );
		}

		/**
		 * Removes all components from the main panel before each popup.
		 * @see com.velnerix.util.AbstractPopupButton#postUp()
		 */
		public void postUp()
		{
			// Remove all components from the main panel. 
			mainPanel.removeAll();
			// Components are removed before the base postUp runs, so the popup opens with an empty
			// main panel.
			super.postUp();
		}
	}

	
	
	///~~~~~~~~~~ CONSTRUCTORS
	
	/**
	 * Constructs a multiple selection component without a list of values.
	 */
	public LOVUIComponentMultipick()
	{
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		// The button is created only after the base constructor has run, because its own
		// constructor reads the inherited session. Every constructor repeats these three lines.
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		// Placed east of the base component's own controls, so the base layout must accept
		// BorderLayout constraints.
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
	/**
	 * Constructs a popup button that has some extra features for multiple 
	 * string selection.
	 * 
	 * @param lovComp
	 * The list of values that should be loaded
	 * 
	 * @param prop
	 * The name of the property
	 * 
	 * @param mappingType
	 * The mapping type passed to the LOVUIComponent
	 */
	public LOVUIComponentMultipick( IMANComponentListOfValues lovComp, String prop, int mappingType )
	{
		super( lovComp, prop, mappingType );
		
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
	/**
	 * Constructs a multiple selection component for the given session and
	 * list of values.
	 */
	public LOVUIComponentMultipick( IMANSession session, IMANComponentListOfValues lov, int eTargetType, final int eExceptionHandlerService ) {
		super( session, lov, eTargetType, eExceptionHandlerService );

		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
	/**
	 * Constructs a popup button that has some extra features for multiple 
	 * string selection.
	 * 
	 * <p><b>Note:</b> When running on windows platforms, if a native peer
	 * exits in the scope of a lightweight popup, an exception will occur when
	 * the lightweight popup attempts to be hidden.
	 * 
	 * @param lov
	 * The list of values that should be loaded
	 * 
	 * @param prop
	 * The name of the property
	 * 
	 * @param mappingType
	 * The mapping type passed to the LOVUIComponent
	 *
	 * @param validateOnFind
	 * passed to the LOVUIComponent
	 * 
	 */
	public LOVUIComponentMultipick(IMANComponentListOfValues lov, String prop, 
			int mappingType, boolean validateOnFind) {
		super(lov, prop, mappingType, validateOnFind);
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
	/**
	 * Constructs a multiple selection component for the given list of values
	 * and property.
	 * 
	 * @param lov
	 * The list of values that should be loaded
	 * 
	 * @param prop
	 * The name of the property
	 * 
	 */
	public LOVUIComponentMultipick(IMANComponentListOfValues lov, String prop) {
		super(lov, prop);
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
	/**
	 * Creates a LOV popup that allows a user select a list of values from a 
	 * list.
	 * @param lov - the LOV that is displayed for this popup.
	 */
	public LOVUIComponentMultipick( IMANComponentListOfValues lov ) {
		super( lov );
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
	/**
	 * Constructs a list of options for users to select from.
	 * @param session
	 * @param strDescription
	 */
	public LOVUIComponentMultipick(IMANSession session, String strDescription) 
	{
		super( session, strDescription );
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}


	
	/**
	 * Creates a multipick button with the type.
	 * @param session
	 * @param strDescription
	 * @param type
	 */
	public LOVUIComponentMultipick(IMANSession session, String strDescription, String type)
	{
		super( session, strDescription, type );
		
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
		
		
	}
	
	
	/**
	 * Creates a multipick button with the type and mapping type.
	 */
	public LOVUIComponentMultipick(IMANSession session, String strDescription, String type, int mappingType)
	{
		super( session, strDescription, type, mappingType );
		
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
	}
	
	
    public LOVUIComponentMultipick(IMANSession session, String strDescription, String type, int mappingType, boolean z)
    {
    	// z is passed to the base constructor unchanged.
    	super(session, strDescription, type, mappingType, z);
		
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
    }
    
    
    public LOVUIComponentMultipick(IMANSession session, String strDescription, int mappingType)
    {
    	super(session, strDescription, mappingType);
		
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		
		this.multipickButton = new MultipickPopupButton( "", registry.getImageIcon("multipickButton.ICON"));
		multipickButton.setToolTipText(registry.getString( "multipickButton.TIP"));
		this.add(multipickButton, BorderLayout.EAST);		
    }
    
}
