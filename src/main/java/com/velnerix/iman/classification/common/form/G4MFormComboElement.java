package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * ICS form element for properties that should be represented by combo boxes
 * 
 */
public class G4MFormComboElement extends AbstractG4MFormElement 
									implements ItemListener
{
	// the items that are used for the combo boxes
	private G4MComboElementEntry[] m_comboBoxItems;

	/**
	 * Constructor.
	 * 
	 * @param form the form document
	 * @param formPanel the panel whose background is used for the element
	 * @param desc the property description of the property to display
	 */
	public G4MFormComboElement( G4MForm form, JPanel formPanel, ICSPropertyDescription desc )
	{
		super( form, desc );

		int vlaLength = desc.getVLALength();

		// correct layout if incompatible options are defined
		if ( vlaLength > 1 )
		{
			// With more than one value, any style other than Horizontal is rewritten to
			// VerticalNarrow. This changes the description itself, not only this element's layout.
			if ( desc.getLayoutStyle().equals ( "AFL_OPTION_Horizontal" ) )
				desc.setLayoutStyle ( "AFL_OPTION_Horizontal" );
			else if ( ! desc.getLayoutStyle().equals ( "AFL_OPTION_Horizontal" ) )
				desc.setLayoutStyle ( "AFL_OPTION_VerticalNarrow" );
		}

		JPanel comp;
		String layout;

		if ( desc.getLayoutStyle().equals ( "AFL_OPTION_VerticalNarrow" ) 
				|| desc.getLayoutStyle().equals ( "AFL_OPTION_VerticalWide" ) )
		{
			if ( vlaLength > 1 )
			{
				comp = new JPanel( new VerticalLayout ( 3 ) );
			}
			else
			{
				comp = new JPanel( new VerticalLayout ( ) );
			}
			layout = "left.nobind.left";
		}
		else
		{
			comp = new JPanel( new HorizontalLayout() );
			layout = "left.nobind";
		}

		comp.setBackground( formPanel.getBackground() );

		// Slot i holds the combo box for property value i + 1.
		m_compList = new JComponent[vlaLength];

		// get the combo box items
		m_comboBoxItems = getComboBoxItems();
			
		// add combo boxes to the panel according to vlaLength
		for (int i = 0; i < vlaLength; i++)
		{
			JComboBox comboBox;
			// only the first combo box shows the mandatory/unique markers
			if ( ( m_propertyDescription.isMandatory() || m_propertyDescription.isUnique() ) && i < 1 )
			{
				// Only the first box gets the mandatory/unique markers, and they are painted only
				// while the form mode is not 1.
				comboBox = new JComboBox<G4MComboElementEntry>( m_comboBoxItems )
				{
					public void paint(Graphics g) 
					{
						super.paint(g);
						if ( m_form.getMode() != 1 ) 
						{
							if ( m_propertyDescription.isMandatory() )
							{
								Painter.paintIsRequired( this, g );
							}
							if ( m_propertyDescription.isUnique() )
							{
								G4MTextField.paintIsUnique( this, g );
							}
						}
					}
				};
			}
			else
			{
				comboBox = new JComboBox<G4MComboElementEntry>( m_comboBoxItems );
			}

			// add a blank entry to the beginning of the list
			comboBox.insertItemAt( " ", 0 );
			
			// select the blank entry per default
			comboBox.setSelectedItem( " " );
						
			// The listener is added after the blank is selected, so building the box does not fire
			// itemStateChanged.
			comboBox.addItemListener( this );
	
			m_compList[i] = comboBox;

			JPanel panel = new JPanel ( new BorderLayout() );
			
            JPanel panel_2= new JPanel ( new BorderLayout() );
            
			if ( m_unit == null && m_propertyDescription.getUnit().length() > 0 )
			{
				m_unitLabel = new JLabel( m_propertyDescription.getUnit(), SwingConstants.LEFT );
				if ( m_propertyDescription.isPropagated() )
					m_unitLabel.setFont( getPropagatedLabelFont( m_unitLabel ) );
			}
			
			// The unit label sits to the right of each box unless the form's mid option is "h:".
			if ( m_unitLabel != null && ! form.getMidOption().equals ( "h:" ) )
			{
				JPanel tempPanel = new JPanel ( new BorderLayout ( ) );
				tempPanel.add( Box.createHorizontalStrut (2), BorderLayout.WEST );
				tempPanel.add( m_unitLabel, BorderLayout.EAST );
				panel_2.add( tempPanel, BorderLayout.EAST );
			}

			panel.add( comboBox, BorderLayout.WEST );

            if ( desc.hasUserButton() )
            {
               // User buttons are numbered from 1, matching the value index.
               InterfaceG4MFormUserButton userButton = getUserButton( i + 1 );
               if ( null != userButton && null != userButton.getJComponent() )
                  panel.add( userButton.getJComponent(), BorderLayout.EAST );
            }

            panel.add( panel_2, BorderLayout.EAST );
             
			comp.add ( layout, panel );
		}

		m_component = comp;
					
		// Needs m_compList to be complete, because setMode enables each box by its slot.
		setMode( m_form.getMode() );
	}

	/**
	 * Returns the combo box items to be used for the current element,
	 * filled from the key list of the format.
	 * 
	 * @return the combo box items
	 */
	private G4MComboElementEntry[] getComboBoxItems()
	{
		// One entry per key LOV entry, in the same order. Index j here is combo index j + 1,
		// because of the blank inserted at 0.
		ICSKeyLov keyLov = m_icsFormat.getKeyLov();

		ICSKeyLov.KeyLov[] lov = keyLov.getEntries( false );
		G4MComboElementEntry[] entries = new G4MComboElementEntry[lov.length];
		for( int i = 0; i < entries.length; i++ )
		{
			entries[i] = new G4MComboElementEntry( lov[i] );
		}

		return entries;
	}
		
	/**
	 * The item state changed, so we have to react and update the map 
	 * of property values.
	 * 
	 * @param e the item event
	 */
	public void itemStateChanged( ItemEvent e )
	{
		// A selection change fires DESELECTED and then SELECTED; reacting only to the second
		// rewrites the property once.
		if ( e.getStateChange() == ItemEvent.DESELECTED )
			return;
			
		ICSProperty prop = getProperty();
		
		// The property is cleared first and then refilled. A box showing the blank holds a String,
		// not an entry, so its slot stays unset.
		prop.setValue( null );

		// read backwards
		for (int i = m_compList.length - 1; i >= 0 ; i--) 
		{
			Object selectedItem = ((JComboBox<?>) m_compList[i]).getSelectedItem();
			if ( selectedItem instanceof G4MComboElementEntry )
			{
				G4MComboElementEntry element = (G4MComboElementEntry) selectedItem;
					
				prop.setValue( i + 1, element.getLOVKey() );
			}
		}			
			
		// Stores the rebuilt property through the base class, bypassing this class's override so
		// the boxes are not re-selected.
		super.setProperty( prop );
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#clear()
	 */
	public void clear()
	{
		// Selecting the blank fires itemStateChanged in any box that held an entry, which writes
		// the emptied slots back.
		super.clear();
		for (int i = 0; i < m_compList.length; i++) 
		{
			((JComboBox<?>) m_compList[i]).setSelectedItem( " " );
		}
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#setProperty( ICSProperty )
	 */
	public void setProperty( ICSProperty prop )
	{
		if ( Journal.assertActive() ) 
		{
			Journal.startMethod( "ICSKeyLov.setProperty" );
			Journal.parameterIn( prop );
			Journal.endParameter();
		}

		super.setProperty ( prop );

		try
		{
			Debug.println("G4M", "G4MFormComboElement.setProperty( " + prop + " ) ");
		
			// Null or empty values select the blank. A value that matches no key leaves the box's
			// current selection unchanged. An exception is logged and skips the remaining slots
			// without propagating.
			for (int i = 0; i < m_compList.length; i++) 
			{
				String propValue = prop.getValue( i + 1 );

				// try to find matching lov key
				if ( propValue != null && propValue.length() > 0 )
				{
					int j = 0;
					int len = m_comboBoxItems.length;
					// The +1 below skips the blank at combo index 0.
					while ( j < len && ! propValue.equals( m_comboBoxItems[j].getLOVKey() ) )
					{
						j++;
					}
	
					// found matching entry
					if ( j < len )
					{
						Debug.println( "  set " + m_comboBoxItems[j] );
						((JComboBox<?>) m_compList[i]).setSelectedIndex( j + 1 );
					}
				}
				else
				{
					((JComboBox<?>) m_compList[i]).setSelectedIndex( 0 );
				}
			}
		}
		catch ( Exception e )
		{
			Debug.println( "G4M", "!!! EXCEPTION in G4MFormComboElement.setProperty( " + prop + " ) " + e );
			if ( Journal.assertActive() ) 
			{
				Journal.printStackTrace( e );
			}			
		}
		
		if ( Journal.assertActive() ) 
		{
			Journal.endMethod();
		}
	}
	
	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#setMode( int )
	 */
	public void setMode(int mode) 
	{
		super.setMode( mode );

		// Mode 2 disables all boxes, and mode 1 enables only the first. Modes 4 and 8 enable every
		// box unless the property is protected. Any other mode leaves every box disabled.
		boolean compEnabled = false;

		for (int i = 0; i < m_compList.length; i++) 
		{	
			if (mode == 2)
			{
				compEnabled = false;
			}
			else if (mode == 1)
			{
				compEnabled = i < 1;
			}
			else if (mode == 4 || mode == 8)
			{
				compEnabled = ! m_propertyDescription.isProtected();
			}
			((JComboBox<?>) m_compList[i]).setEnabled( compEnabled );
		}
	}
	
	/**
	 * Class used to hold all the information needed to make a combo box entry
	 * for the EntryCombo Item
	 * 
	 */
	private class G4MComboElementEntry 
	{
	
		/**
		 * toString gives the shown text; getLOVKey gives the stored key.
		 */
		private ICSKeyLov.KeyLov m_keyLovEntry;
		
		public G4MComboElementEntry( ICSKeyLov.KeyLov keyLov )
		{
			m_keyLovEntry = keyLov;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() 
		{
			// the visible text of the combo box entry
			return m_keyLovEntry.getDisplayValue();
		}

		public String getLOVKey()
		{
			return m_keyLovEntry.getKey();
		}
		
	}

}
