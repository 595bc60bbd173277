/*
 * Shows a property as one MenuPopupComboBox per value slot (vlaLength), each filled from the
 * format's key LOV. Each box sits in its own panel, together with an optional user button and an
 * optional unit label. When a selection changes, itemStateChanged rebuilds every slot of the
 * property from all the boxes. setProperty does the reverse and selects the entry whose LOV key
 * matches each stored value. setMode enables or disables the boxes according to the form mode.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * ICS form element for properties that should be represented by combo boxes
 * 
 */
public class G4MFormComboMenuElement extends AbstractG4MFormElement implements ItemListener
{
	static CompoundBorder m_compoundBorder = new CompoundBorder( BorderFactory.createEtchedBorder(), 
														 new EmptyBorder( 0, 3, 0, 0 ) );

	/**
	 * Constructor.
	 * 
	 * @param form the form document
	 * @param desc the property description of the property to display
	 */
	public G4MFormComboMenuElement( G4MForm form, ICSPropertyDescription desc )
	{
		super( form, desc );
			
		int vlaLength = desc.getVLALength();

		JPanel comp = new JPanel();
		// The layout manager is chosen from the style before that style is corrected below. With
		// several values, a style that is neither vertical option gets a HorizontalLayout here,
		// even though the description is afterwards set to VerticalNarrow.
		if (vlaLength > 1)
		{
			comp.setLayout( "AFL_OPTION_VerticalWide".equals ( desc.getLayoutStyle() )
					|| "AFL_OPTION_VerticalNarrow".equals( desc.getLayoutStyle() ) 
					? (LayoutManager)new VerticalLayout(3) 
					: (LayoutManager)new HorizontalLayout() );
		}
		else
		{
			comp.setLayout ( "AFL_OPTION_VerticalWide".equals ( desc.getLayoutStyle() )
					|| "AFL_OPTION_VerticalNarrow".equals( desc.getLayoutStyle() ) 
					? (LayoutManager)new VerticalLayout() 
					: (LayoutManager)new HorizontalLayout() );
		}

		// correct layout if incompatible options are defined
		if ( vlaLength > 1 )
		{
			// When there are several values, every style except Horizontal is rewritten to
			// VerticalNarrow. The Horizontal branch writes back the same value.
			if ( desc.getLayoutStyle().equals ( "AFL_OPTION_Horizontal" ) )
				desc.setLayoutStyle ( "AFL_OPTION_Horizontal" );
			else if ( ! desc.getLayoutStyle().equals ( "AFL_OPTION_Horizontal" ) )
				desc.setLayoutStyle ( "AFL_OPTION_VerticalNarrow" );
		}
		
		// Box i edits property value i + 1, because the ICS values are addressed from 1 here. A
		// vlaLength of 0 creates no boxes.
		m_compList = new MenuPopupComboBox[vlaLength];

		ICSKeyLov keyLov = m_icsFormat.getKeyLov();
		
		for ( int i = 0; i < vlaLength; i++ )
		{
			MenuPopupComboBox comboBox;

			// only the first combo box shows the mandatory/unique markers
			if ( ( m_propertyDescription.isMandatory() || m_propertyDescription.isUnique() ) && i < 1 )
			{
				comboBox = new MenuPopupComboBox( keyLov )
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
				comboBox = new MenuPopupComboBox( keyLov );
			}
			
			// The first entry is selected before the listener is added, so this initial selection
			// does not trigger itemStateChanged and does not overwrite the property.
			comboBox.setSelectedIndex( 0 );
			
			comboBox.addItemListener( this );

			m_compList[i] = comboBox;
			
			JComponent userButton = null;
			if ( desc.hasUserButton() )
			{
				// The user button is requested with the same 1-based slot number as the value it
				// belongs to.
				InterfaceG4MFormUserButton btn = getUserButton( desc, i + 1 );
				if ( null != btn && null != btn.getJComponent() )
					userButton = btn.getJComponent();
			}

			JPanel panel = new JPanel ( new BorderLayout() );
			
            JPanel panel_2= new JPanel ( new BorderLayout() );
            
			// When the condition holds, a new label is created on every pass. Each slot's panel
			// therefore gets its own JLabel, since a Swing component can sit in only one
			// container.
			if ( m_unit == null && m_propertyDescription.getUnit().length() > 0 )
			{
				m_unitLabel = new JLabel( m_propertyDescription.getUnit(), SwingConstants.LEFT );
				if ( m_propertyDescription.isPropagated() )
					m_unitLabel.setFont( getPropagatedLabelFont( m_unitLabel ) );
			}
            
			// The unit label is left out when the form's mid option is "h:".
			if ( m_unitLabel != null && ! form.getMidOption().equals ( "h:" ) )
			{
				JPanel tempPanel = new JPanel ( new BorderLayout ( ) );
				tempPanel.add( Box.createHorizontalStrut (2), BorderLayout.WEST );
				tempPanel.add( m_unitLabel, BorderLayout.EAST );              
                panel_2.add( tempPanel, BorderLayout.EAST );
			}

			// Inside each slot panel, the box goes WEST, the user button CENTER and the unit panel
			// EAST.
			panel.add( comboBox, BorderLayout.WEST );   
   
			if ( null != userButton )
				panel.add( userButton, BorderLayout.CENTER );
                  
            panel.add( panel_2, BorderLayout.EAST );
                        
			comp.add( "left.nobind", panel );
		}		
			
		m_component = comp;

		setMode( m_form.getMode() );
	}

	/**
	 * The item state changed, so we have to react and update the map 
	 * of property values.
	 * 
	 * @param e the item event
	 */
	public void itemStateChanged( ItemEvent e )
	{
		// A change of selection fires a DESELECTED event and a SELECTED event. Handling only
		// SELECTED rebuilds the property once per change.
		if ( e.getStateChange() == ItemEvent.DESELECTED )
			return;
		
		ICSProperty prop = getProperty();
		
		// All values are cleared first, so a slot whose box shows the blank key ends up empty
		// instead of keeping an old value.
		prop.setValue( null );
		
		String lovKey;
		
		// read backwards
		for ( int i = m_compList.length - 1; i >= 0; i-- )
		{
			Object selectedItem = ((JComboBox<?>) m_compList[i]).getSelectedItem();
			if ( selectedItem instanceof TextMenuItem )
			{
				lovKey = ((TextMenuItem) selectedItem).getLOVKey();
			}
			else
			{				
				// For items that are not TextMenuItems, the text must contain a space, and the key
				// is the part before the first space. For example, "K1 Steel" gives "K1".
				String key = selectedItem.toString();
				lovKey = key.substring( 0, key.indexOf( " " ));
			}
			
			// The single-blank key marks "no selection", so nothing is stored for that slot.
			if ( ! lovKey.equals ( " " ) )
				prop.setValue( i + 1, lovKey );
		}			
		
		super.setProperty( prop );
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#clear()
	 */
	public void clear()
	{
		super.clear();
		for (int i = 0; i < m_compList.length; i++) 
		{
			((JComboBox<?>) m_compList[i]).setSelectedIndex( 0 );
		}
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#setProperty( ICSProperty )
	 */
	public void setProperty( ICSProperty prop )
	{
		super.setProperty ( prop );

		for (int i = 0; i < m_compList.length; i++) 
		{
			String propValue = prop.getValue( i + 1 );

			// try to find matching lov key
			if ( propValue != null && propValue.length() > 0 )
			{
				// Every element of the model is cast to TextMenuItem. The search is linear, and if
				// no key matches, the box keeps its current selection.
				ComboBoxModel lovModel = ((JComboBox<?>) m_compList[i]).getModel();

				int j = 0;
				int len = lovModel.getSize();
				while ( j < len && ! propValue.equals( ((TextMenuItem) lovModel.getElementAt( j )).getLOVKey() ) )
				{
					j++;
				}
				
				// found matching entry
				if ( j < len )
				{
					((JComboBox<?>) m_compList[i]).setSelectedIndex( j );
				}
			}
			else
			{
				((JComboBox<?>) m_compList[i]).setSelectedIndex( 0 );
			}
		}
	}
	
	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#setMode( int )
	 */
	public void setMode(int mode) 
	{
		super.setMode( mode );
		
		// The flag is declared outside the loop, and a mode other than 1, 2, 4 or 8 never assigns
		// it. Every box then stays disabled. For example, mode 1 with three boxes enables only box
		// 0.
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
}
