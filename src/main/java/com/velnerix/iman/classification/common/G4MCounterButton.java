package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.commands.G4MReadCommand;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class G4MCounterButton 
	extends G4MButton 
	implements ActionListener, InterfaceG4MToolBarEntry
{	
	protected String        m_InvalidSearchMessage;
	protected String        m_SearchMessage;
	protected String        m_of;
	protected JLabel        m_label     = new JLabel();
	protected JPanel        m_panel = new JPanel( new BorderLayout() );
	protected G4MCounterAction m_ca;
	
	/** 
	 * Flag indicating if number is ok
	 */
	protected boolean m_numberOk = true;
	
	/**
	 * Text field holding the current position of the counter.
	 */
	protected IntMaxTextField m_textfield = new IntMaxTextField( 10 );

	public G4MCounterButton  (AbstractG4MContext context, String name, boolean enabled)
		throws IMANException
	{
		super( context, name, enabled );
		// Get i18n messages.
		Registry rsrc = m_context.getRegistry();			
		m_InvalidSearchMessage = rsrc.getString( name + ".MESSAGE" ); 
		m_SearchMessage = rsrc.getString( name + ".SEARCHMESSAGE" ); 
		m_textfield.setToolTipText( rsrc.getString( name + ".TIP" ) );
		m_of = " " + rsrc.getString( name + ".NAME" ) + " ";

		m_panel.setBorder( BorderFactory.createCompoundBorder( 
			BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) 
		) );
		m_panel.add( "West", m_textfield );
		m_panel.add( "East", m_label );

		setMode( 0, 0 );	
		m_ca=new G4MCounterAction(m_context);
	}
	
	protected void setReadyStatus()
	{
		// The session status is reset only after an invalid entry has replaced it.
		if ( !m_numberOk ) 
		{
			m_context.getApplication().getSession().setReadyStatus();
			m_numberOk = true;
		}
	}
	
	public void gotoItem()
	{
		if ( m_textfield.isValidText() )
		{	
			int p = Integer.parseInt(m_textfield.getText());
			// The read command runs only when the number differs from the value stored on focus or
			// by the last goto. Re-entering the same number just leaves the field ready.
			if(p != Integer.parseInt(m_textfield.oldTextValue)) {
				// Update the reference value				
				m_textfield.oldTextValue=Integer.toString(p);
				m_ca.m_cmd.setPosition(p);
				m_ca.actionPerformed(null);
			} else {
				// Go back to edit mode
				m_textfield.prepareEdit( true );
			}
		}
		else
		{
			m_textfield.prepareEdit( false );
		}
	}
	
	protected void noEdit()
	{
		setReadyStatus();
		
		// Restore the right values
		m_textfield.leaveEdit();
	}
	
	public Component getComponent()
	{
		return m_panel;
	}
	/**
		Set new Maximum value for the counter
		Set the new current value
		@param max Maximum value for the counter
		@param value Current value for the counter 
	*/
	public void setMode(int max, int value)
	{
		// Layout work runs only when the maximum changes. The constructor builds the field with 10
		// and then calls setMode(0, 0), so this branch always runs once and starts the field
		// disabled.
		if(max != m_textfield.m_max) {
			m_label.setText( m_of + max + " " );
			m_textfield.setMax(max);		
			// The minimum width is the field width plus the label width plus the insets, with a
			// height of 1. The maximum is that same width with a height of 1000, so the panel can
			// grow vertically but never horizontally.
			m_panel.setMinimumSize( 
				new Dimension( (int)( 
					m_textfield.getPreferredSize().getWidth() +
					m_label.getPreferredSize().getWidth() +
					m_panel.getInsets().left +
					m_panel.getInsets().right 
					),
					1	
				)
			);			
			Dimension size = new Dimension( (int) m_panel.getMinimumSize().getWidth(), 1000 );
			m_panel.setMaximumSize( size );
			m_textfield.setEnabled(0 != max);
		}
		// m_master is raised around setText so that the document listener does not turn the text
		// gray and the caret is reset. It must be lowered again so that user typing is marked as
		// an edit.
		if(!Integer.toString(value).equals(m_textfield.getText()))
		{
			m_textfield.oldTextValue=Integer.toString(value);
			m_textfield.m_master=true;
			m_textfield.setText(m_textfield.oldTextValue);
			m_textfield.m_master=false;
		}
		 
		// The disabled text color is the "not editing" color, so any gray or red edit marking is
		// cleared.
		if (!m_textfield.getForeground().equals( m_textfield.getDisabledTextColor() ) )
		{
			m_textfield.setForeground( m_textfield.getDisabledTextColor() );
		}
	}
	
	/**
		Set new mode (enabled or disabled) for the counter textfield.
		@param c Mode mask checked against the active modes of the counter 
	*/
	public void setMode(int c)
	{
		// The field is enabled when any bit of c is also set in m_active.
		boolean enabled = ( ( m_active & c ) != 0 );
		m_textfield.setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent e)
	{
	}
	
	// Inner class below
	class G4MCounterAction
		extends AbstractG4MAction {
		protected G4MReadCommand m_cmd=new G4MReadCommand(m_context, "g4mRead");
		G4MCounterAction(AbstractG4MContext acontext) {
			super(acontext, null, null);
			m_cmd=new G4MReadCommand(m_context, "g4mRead");
		}
		public void run() 
		{
			try {
				application.getSession().setStatus( m_SearchMessage );			
				m_cmd.executeModeless();			
			} catch (Exception ex) {
				MessageBox.post(ex);
			}
			// The ready status is restored even when the command fails, after the error is posted.
			application.getSession().setReadyStatus();
		}
	}
	// Inner class below
	class IntMaxTextField
		extends JTextField
	{
		/**
			m_max variable is the maximum value this object accepts.
		*/
		protected int m_max=0;
		/**
		 	Old text value when entering the field
		*/
		protected String oldTextValue="0";	
		/**
			Disabled color mode for the JTextField
		*/
		protected Color m_disabledBackground = new JLabel().getBackground();
		/**
			Enabled color mode for the JTextField
		*/
		protected Color m_enabledBackground = getBackground();
		/**
			This flag allows to care about the initial value of the field
			then updated programatically from the GUI (Clicks).
			This flag is also useful when such update is done while this IntMaxTextField
			has got the focus (because it was clicked for editing purpose). It avoid
			then to change of color the field and so this allows to get in edit mode
			rigth after a click.
		*/
		protected boolean m_master = false;
		IntMaxTextField(int max)
		{
			super( Integer.toString( max ).length() + 1 );
			// The disabled text color is set to the initial foreground, so disabled text does not
			// look dimmed. The same color marks the non-editing state.
			setDisabledTextColor( getForeground() );
			m_max=max;
			setDocument(new IntegerDocument() );
			addFocusListener( new CounterFocusAdapter() );
			addActionListener( new TextFieldActionAdapter() );
			getDocument().addDocumentListener(new DocumentAdapter());
		}
		/**
		 * Stores value when focus is gained.
		 * prepares the ground for edition of the field.
		 * Should only be called when the focus is gained
		 */
		void prepareFirstEdit()
		{
			oldTextValue=getText();
			prepareEdit( true );
		}
		/**
		 * prepares the field to be edited.
		 * @param ready boolean value indicating that number is ready (enter)
		 */
		void prepareEdit(boolean ready )
		{
			m_numberOk=ready;
			if ( m_numberOk )
			{
				setForeground( getDisabledTextColor() );
			}
			else
			{
				m_context.getApplication().setStatus( m_InvalidSearchMessage );
				setForeground( Color.red );
			}			
		}
		void leaveEdit()
		{
			setText(oldTextValue);
			setForeground(getDisabledTextColor());	
		}
		public void setEnabled(boolean mode) 
		{
			if(mode) {
				setBackground(m_enabledBackground);
			}
			else {
				setBackground(m_disabledBackground);
			}
			super.setEnabled(mode);
		}
		boolean isValidText() {
			try
			{
				int t =Integer.parseInt( getText() );
				// Only an upper bound is checked, because the document already rejects negative
				// values. Zero and m_max are both accepted.
				return  t <= m_max;
			}
			catch (NumberFormatException ex)
			{
				return false;
			}
		}
	   /**
		* Resets number of columns according to maximum value;
		* Insures width is proportional to the maximum value.
		*/
		void setMax(int max)	{
			m_max=max;
			// The column count is the digit count plus one. For example, a max of 250 gives 4
			// columns.
			setColumns(Integer.toString(m_max).length() + 1);
		}
	   /**
		* Restores the stored value when focus is lost and prepares
		* editing when focus is gained.
		*/
		class CounterFocusAdapter extends FocusAdapter 
		{
			public void focusLost(FocusEvent e) 
			{
				//handles situation of space characters and of more than max number
				G4MCounterButton.this.noEdit();
			}
			public void focusGained(FocusEvent e) 
			{
				prepareFirstEdit();
			}
		}
	   /**
		* Changes color when text field is edited.
		*
		*/
		class DocumentAdapter implements DocumentListener
		{
			public void changedUpdate(DocumentEvent e)
			{
				setEditColor();
			}
			public void insertUpdate(DocumentEvent e)
			{
				setEditColor();
			}
			public void removeUpdate(DocumentEvent e)
			{
				setEditColor();
			}
			void setEditColor( )
			{
				// Gray marks text that has been typed but not yet confirmed with Enter.
				if ( m_textfield.hasFocus() )
				{
					if ( !m_textfield.getForeground().equals( Color.gray ) )
					{
						G4MCounterButton.this.setReadyStatus();
						/**
						 * When updating field editing in the counter, change color to
						   gray. It won't be black otherwise when clicking on a navigation
						   button (first, previous, next or last). Note that field editing
						   may come after a click-inside in the workspace tree that updates
						   the m_position and its value in the GUI through a master field
						   editing (m_master=true).
						*/
						if ( !m_master )
						{
							m_textfield.setForeground( Color.gray ); 
						}
					}
				}
			}
		}
	   /**
		* Calls the gotoItem metod when return key is pressed
		*
		*/	
		class TextFieldActionAdapter implements ActionListener
		{			
			public void actionPerformed(ActionEvent e)
			{
				G4MCounterButton.this.gotoItem();
			}
		}
		/**
		 * Checks if the string being entered is a non-negative integer.
		 * No spaces and no leading plus sign. 
		*/
		class IntegerDocument
			extends PlainDocument
		{
			public void insertString( int offs, String str, AttributeSet a )
				throws BadLocationException
			{
				String s = getText( 0, getLength() ) + str; 
				if ( s.length() > 0 )
				{
					// The candidate string appends the new text to the current contents, and a
					// leading plus sign is refused only when typing at the start of the field.
					if ( offs > 0 || !s.startsWith( "+" ) )
					{
						try
						{
							// Integer.parseInt throws for spaces, signs other than a leading
							// minus, and values beyond the int range. Negative values fail this
							// test. Either way the insertion is dropped silently.
							if ( Integer.parseInt( s ) >= 0 )
							{
								super.insertString( offs, str, a);
							}
							// A programmatic setText while the field has focus would leave the
							// view scrolled, so the caret is moved back to the start.
							if (m_master && hasFocus()) {
								// correct of the view position in case of modifications done
							  	// programatically while focus has got the gained.
								m_textfield.setCaretPosition(0);
							}
						}
						catch ( NumberFormatException nfe )
						{
						}
					}
				}
			}
		}
	}
}
