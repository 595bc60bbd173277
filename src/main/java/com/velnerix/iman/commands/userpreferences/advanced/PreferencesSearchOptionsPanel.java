/*
 * Builds a Swing panel of preference search options and turns its check boxes and text field into
 * the option integers defined on PreferenceObject. The constructor takes the registry strings, the
 * session and the styling from the owning AbstractPreferenceListPanel, then builds every control
 * once; the getters expose them afterwards. The panel listens to its own four "search in" boxes to
 * keep All and the three specific boxes consistent. Ticking or clearing All sets the other three
 * the same way, and changing any of the three clears All. getSelectedOptions and getMatchOptions
 * read the current state each time they are called, so nothing is cached.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Search options panel
 */
public class PreferencesSearchOptionsPanel extends JPanel implements ActionListener
{
	private AbstractPreferenceListPanel prefsPanel = null;
	private IMANSession session=null;
	private Registry registry=null;

	protected JCheckBox keysCheckBox=null;
	protected JCheckBox valuesCheckBox=null;
	protected JCheckBox descriptionCheckBox=null;
	protected JCheckBox allCheckBox=null;
	protected JCheckBox matchCaseCheckBox=null;
	protected JCheckBox matchWordCheckBox=null;
	protected iTextField wildcardTextField=null;

	public PreferencesSearchOptionsPanel( AbstractPreferenceListPanel prefsPanel )
	{
		this.prefsPanel = prefsPanel;
		this.registry = Registry.getRegistry( "com.velnerix.iman.commands.userpreferences.advanced.advanced" );

		// The session must be read before initializePanel runs, because the text field's
		// FilterDocument needs the server encoding name from it.
		this.session = this.prefsPanel.getIMANSession();

		this.initializePanel();
	}

	private void initializePanel()
	{
		// A font two points smaller than the panel's own is shared by every check box and the
		// wildcard label; for example, size 12 becomes 10.
		Font font = new Font( this.getFont().getName(), Font.PLAIN, this.getFont().getSize() - 2 );

		// Build search in panel
		JPanel searchInPanel = new JPanel( new PropertyLayout( 1, 2, 0, 0, 0, 0 ) );
		searchInPanel.setOpaque( this.prefsPanel.isOpaqueMode() );
		searchInPanel.setBorder( this.prefsPanel.createTitledOvalBorder( this.registry.getString("searchIn.TITLE") ) );

		// Add Keys check box to search in keys
		this.keysCheckBox = new JCheckBox( this.registry.getString("keys.NAME") );
		this.keysCheckBox.setFont( font );
		this.keysCheckBox.setOpaque( this.prefsPanel.isOpaqueMode() );
		// All four search-in boxes start selected, so before any user action getSelectedOptions
		// returns PREFERENCE_SEARCH_ALL.
		this.keysCheckBox.setSelected( true );
		// Registering this panel as listener on each search-in box is what lets actionPerformed
		// keep All and the specific boxes in step.
		this.keysCheckBox.addActionListener( this );

		// Add Values check box to search in values
		this.valuesCheckBox = new JCheckBox( this.registry.getString("values.NAME") );
		this.valuesCheckBox.setFont( font );
		this.valuesCheckBox.setOpaque( this.prefsPanel.isOpaqueMode() );
		this.valuesCheckBox.setSelected( true );
		this.valuesCheckBox.addActionListener( this );

		// Add Description check box to search in descriptions
		this.descriptionCheckBox = new JCheckBox( this.registry.getString("description.NAME") );
		this.descriptionCheckBox.setFont( font );
		this.descriptionCheckBox.setOpaque( this.prefsPanel.isOpaqueMode() );
		this.descriptionCheckBox.setSelected( true );
		this.descriptionCheckBox.addActionListener( this );

		// Add All check box to search everywhere
		this.allCheckBox = new JCheckBox( this.registry.getString("all.NAME") );
		this.allCheckBox.setFont( font );
		this.allCheckBox.setOpaque( this.prefsPanel.isOpaqueMode() );
		this.allCheckBox.setSelected( true );
		this.allCheckBox.addActionListener( this );

		searchInPanel.add( "1.1.left.center", this.keysCheckBox );
		searchInPanel.add( "1.2.left.center", this.valuesCheckBox );
		searchInPanel.add( "2.1.left.center", this.descriptionCheckBox );
		searchInPanel.add( "2.2.left.center", this.allCheckBox );

		// Build match options panel
		JPanel matchOptionsPanel = new JPanel( new PropertyLayout(1,0,0,0,0,0) );
		matchOptionsPanel.setOpaque( this.prefsPanel.isOpaqueMode() );
		matchOptionsPanel.setBorder( this.prefsPanel.createTitledOvalBorder( this.registry.getString("matchOptions.TITLE") ) );

		// Add match case check box to configure match case
		this.matchCaseCheckBox = new JCheckBox( this.registry.getString( "matchCase.NAME" ) );
		// The two match boxes get no listener and start unselected, so getMatchOptions initially
		// returns PREFERENCE_IGNORE_CASE_AND_WORD.
		this.matchCaseCheckBox.setFont( font );
		this.matchCaseCheckBox.setOpaque( this.prefsPanel.isOpaqueMode() );

		// Add match words check box to configure match word
		this.matchWordCheckBox = new JCheckBox( this.registry.getString( "matchWord.NAME" ) );
		this.matchWordCheckBox.setFont( font );
		this.matchWordCheckBox.setOpaque( this.prefsPanel.isOpaqueMode() );

		matchOptionsPanel.add( "1.1.left.center", this.matchCaseCheckBox );
		matchOptionsPanel.add( "2.1.left.center", this.matchWordCheckBox );

		// Add match options and search in panel to options panel
		JPanel layoutPanel = new JPanel( new HorizontalLayout( 1, 0, 0, 0, 0 ) );
		layoutPanel.setOpaque( this.prefsPanel.isOpaqueMode() );
		layoutPanel.add( "right.bind", matchOptionsPanel );
		layoutPanel.add( "unbound.bind", searchInPanel );

		// Create text field
		FilterDocument textDoc = new FilterDocument( 1, this.session.getServerEncodingName() );

		this.wildcardTextField = new iTextField( textDoc, "", 1, 1, false, null );
		// The field starts as "*", which getWildcard returns until the user edits it.
		this.wildcardTextField.setText( "*" );

		JPanel wildcardPanel = new JPanel( new HorizontalLayout( 4, 0, 0, 0, 0 ) );
		wildcardPanel.setOpaque( this.prefsPanel.isOpaqueMode() );
		JLabel label = new JLabel( this.registry.getString( "wildcard.NAME" ) );
		label.setFont( font );
		wildcardPanel.add( "left.bind", label );
		wildcardPanel.add( "unbound.bind", this.wildcardTextField );

		// Build search options panel
		this.setOpaque( this.prefsPanel.isOpaqueMode() );
		this.setLayout( new VerticalLayout( 1, 0, 0, 0, 0 ) );
		this.setBorder( this.prefsPanel.createTitledOvalBorder( this.registry.getString( "searchOptions.TITLE" ) ) );
		this.add( "bottom.bind", wildcardPanel );
		this.add( "unbound.bind", layoutPanel );
	}

	public JCheckBox getAllCheckBox()
	{
		return(this.allCheckBox);
	}

	public JCheckBox getKeysCheckBox()
	{
		return(this.keysCheckBox);
	}

	public JCheckBox getValuesCheckBox()
	{
		return(this.valuesCheckBox);
	}

	public JCheckBox getDescriptionCheckBox()
	{
		return(this.descriptionCheckBox);
	}

	public JCheckBox getMatchCaseCheckBox()
	{
		return( this.matchCaseCheckBox );
	}

	public JCheckBox getMatchWordCheckBox()
	{
		return( this.matchWordCheckBox );
	}

	public iTextField getWildcardTextField()
	{
		return( this.wildcardTextField );
	}

	public String getWildcard()
	{
		// Returns the text exactly as typed, with no trimming or validation.
		return( this.wildcardTextField.getText() );
	}

	public int getSelectedOptions()
	{
		// Stays PREFERENCE_SEARCH_ALL while All is ticked; only when All is cleared is the value
		// rebuilt from the three boxes. For example, Keys and Description ticked with Values
		// cleared gives PREFERENCE_SEARCH_KEYS | PREFERENCE_SEARCH_DESCRIPTION, and none ticked
		// gives 0.
		int options = PreferenceObject.PREFERENCE_SEARCH_ALL;

		// Check if "all" is not selected, otherwise set all options
		if ( !this.allCheckBox.isSelected() )
		{
			// Get selected options
			options = ( this.keysCheckBox.isSelected() )
				? PreferenceObject.PREFERENCE_SEARCH_KEYS
				: 0;
			// Each step ORs into the running value, so flags set by earlier boxes are kept.
			options = ( this.valuesCheckBox.isSelected() )
				? options | PreferenceObject.PREFERENCE_SEARCH_VALUES
				: options;
			options = ( this.descriptionCheckBox.isSelected() )
				? options | PreferenceObject.PREFERENCE_SEARCH_DESCRIPTION
				: options;
		}

		return( options );
	}

	public int getMatchOptions()
	{
		// Unlike getSelectedOptions, exactly one of four constants is chosen rather than flags
		// being ORed. The combined constant is used only when both boxes are ticked; for example,
		// only Match Word ticked gives PREFERENCE_MATCH_WORD.
		int options = PreferenceObject.PREFERENCE_IGNORE_CASE_AND_WORD;

		if ( this.matchCaseCheckBox.isSelected() && this.matchWordCheckBox.isSelected() )
		{
			// Set both options
			options = PreferenceObject.PREFERENCE_MATCH_CASE_AND_WORD;
		}
		else if ( this.matchCaseCheckBox.isSelected() )
		{
			// Set match case
			options = PreferenceObject.PREFERENCE_MATCH_CASE;
		}
		else if ( this.matchWordCheckBox.isSelected() )
		{
			// Set match word
			options = PreferenceObject.PREFERENCE_MATCH_WORD;
		}

		return( options );
	}

	public void actionPerformed( ActionEvent event )
	{
		// Sources are compared by reference against the panel's own boxes.
		Object source = event.getSource();

		// Handle "All" check box
		if ( source == this.allCheckBox )
		{
			// state copies All's new selection. setSelected on a JCheckBox fires no ActionEvent,
			// so setting the three boxes below does not re-enter this method.
			boolean state = false;
			if ( this.allCheckBox.isSelected() )
				state = true;

			// set check boxes according to all check box
			this.keysCheckBox.setSelected( state );
			this.valuesCheckBox.setSelected( state );
			this.descriptionCheckBox.setSelected( state );
		}
		else if ( source == this.keysCheckBox ||
			source == this.valuesCheckBox || source == this.descriptionCheckBox )
		{
			// Any click on one of the three boxes clears All, even one that leaves all three
			// ticked. In that case getSelectedOptions returns the OR of the three flags instead of
			// PREFERENCE_SEARCH_ALL.
			if ( this.allCheckBox.isSelected() )
				this.allCheckBox.setSelected( false );
		}
	}
}
