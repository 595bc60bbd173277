/*
 * Panel for editing one variant option default on a BOM line. Three linked combos give the owning
 * item id, the option name and the value, and a VariantConditionPanel holds an optional condition.
 * The owner calls setBomWindow and setVariantData, then populate to load an existing default or
 * reset for a new one, then createDefault, modifyDefault or deleteCurrentDefault. A default with a
 * condition is created as a derived default and one without as a fixed default, and modifyDefault
 * refuses to switch between the two kinds. Document listeners on the combos drive the owner's
 * create and modify buttons, and failures are posted with MessageBox.
 */
package com.velnerix.iman.pse.variants;

import com.velnerix.iman.kernel.BOMVariantDefault;
import com.velnerix.iman.kernel.BOMVariantDerivedDefault;
import com.velnerix.iman.kernel.BOMVariantFixedDefault;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentVariantOptionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantOption;
import com.velnerix.iman.pse.common.LinkedOptionCombos;
import com.velnerix.iman.pse.common.PSEComboBox;
import com.velnerix.iman.pse.common.VariantConditionPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

 class BOMVariantDefaultPanel extends JPanel
{

	/**
	 * Owner whose create and modify buttons the document listeners toggle; it is also handed to
	 * the helper panels.
	 */
	private BOMVariantPanel parent = null;
	/**
	 * Set by populate; modifyDefault and deleteCurrentDefault act on this object.
	 */
	private BOMVariantDefault currentDefault = null;
	private Registry registry = null;
	private IMANComponentBOMWindow bomWindow = null;
	/**
	 * Still null when the condition panel is built in the constructor; setVariantData forwards the
	 * later value.
	 */
	private ItemRevVariantData variantData = null;

	private PSEComboBox itemIdCombo;
	private PSEComboBox optionsCombo;
	private PSEComboBox optionValuesCombo;

	private LinkedOptionCombos linkedOptionCombos;

	/**
	 * Resolved in populate; createDefault and modifyDefault call findOption on varOptionType, so
	 * populate must have run with a BOM window set before those calls.
	 */
	private IMANComponentVariantOptionType varOptionType;
	private IMANComponentItemType itemType;

	private VariantConditionPanel conditionPanel = null;

	/**
	 * Key under which each combo's document stores the value last loaded; the listener reads it
	 * back to detect edits.
	 */
	private final static String lastFound = "lastFound";
	private String lastItemId = null;
	private String lastOption = null;
	private String lastOptionValue = null;

	public BOMVariantDefaultPanel(BOMVariantPanel parent)
	{
		this.parent = parent;
		this.registry = Registry.getRegistry(this);

		// Layout panel   
		setBorder( BorderFactory.createTitledBorder( this.registry.getString( "optionDefaultTitle" )));
		setLayout(new VerticalLayout(0,0,0,0,0));

		// Top pane for split panels
		JSplitPane tempSplit = new JSplitPane();
		JSplitPane nestedSplit1= new JSplitPane();
		tempSplit.setDividerSize(2);
		nestedSplit1.setDividerSize(2);
		JPanel itemIdPane = new JPanel(new VerticalLayout(2,0,0,0,0));
		JPanel optionsPane = new JPanel(new VerticalLayout(2,0,0,0,0));
		JPanel optionValuesPane = new JPanel(new VerticalLayout(2,0,0,0,0));
		itemIdPane.add("top",new JLabel(this.registry.getString("itemId")));
		itemIdPane.add("top",itemIdCombo = new PSEComboBox());
		this.itemIdCombo.setColumns(10);
		this.itemIdCombo.setEnabled(true);
		this.itemIdCombo.setActionCommand("item");
		this.itemIdCombo.setEditable(true);
		this.itemIdCombo.getEventSource().getDocument().addDocumentListener(new myDocListener());
		// lastItemId is still null here, so each document starts with a null stored value, which
		// beenEdited treats as different from any text.
		this.itemIdCombo.getEventSource().getDocument().putProperty( lastFound, this.lastItemId);
		optionsPane.add("top",new JLabel(this.registry.getString("option")));
		optionsPane.add("top",optionsCombo  = new PSEComboBox());
		this.optionsCombo.setColumns(15);
		this.optionsCombo.setEnabled(true);
		this.optionsCombo.setActionCommand("option");
		this.optionsCombo.setEditable(true);
		this.optionsCombo.getEventSource().getDocument().addDocumentListener(new myDocListener());
		this.optionsCombo.getEventSource().getDocument().putProperty( lastFound, this.lastOption);
		optionValuesPane.add("top",new JLabel(this.registry.getString("value")));
		optionValuesPane.add("top",this.optionValuesCombo  = new PSEComboBox());
		optionValuesCombo.setColumns(15);
		optionValuesCombo.setEnabled(true);
		optionValuesCombo.setActionCommand("optionValue");
		// Unlike the other two combos, the value can only be picked from the list, not typed.
		this.optionValuesCombo.setEditable(false);
		this.optionValuesCombo.getEventSource().getDocument().addDocumentListener(new myDocListener());
		this.optionValuesCombo.getEventSource().getDocument().putProperty( lastFound, this.lastOptionValue);
		nestedSplit1.setLeftComponent(optionsPane);
		nestedSplit1.setRightComponent(optionValuesPane);
		tempSplit.setLeftComponent(itemIdPane);
		tempSplit.setRightComponent(nestedSplit1);
		tempSplit.setBorder(BorderFactory.createEmptyBorder());
		nestedSplit1.setBorder(BorderFactory.createEmptyBorder());

		// Initialise the LinkedOptionCombos helper class (passing null as VariantExpression panel)
		try {
			// If this fails, the method returns early and both linkedOptionCombos and
			// conditionPanel stay null; populate's null check on linkedOptionCombos then skips
			// every use of conditionPanel.
			this.linkedOptionCombos = new LinkedOptionCombos(this.parent, this.itemIdCombo, this.optionsCombo, null, this.optionValuesCombo );
		}
		catch ( IMANException e )
		{
			MessageBox.post( e ); return;
		}
		add("top", tempSplit);
		add("unbound",this.conditionPanel = new VariantConditionPanel( this.parent,this.variantData));

	}

	/**
	 * The condition panel is initialized only when a real window is given and the panel exists.
	 */
	public void setBomWindow( IMANComponentBOMWindow bomWindow )
	{
		this.bomWindow = bomWindow;
		if ( this.bomWindow != null && this.conditionPanel != null )
		{
			this.conditionPanel.initialize( this.bomWindow );
		}
	}

	public void setVariantData( ItemRevVariantData variantData )
	{
		this.variantData = variantData;
		if ( this.conditionPanel != null )
			this.conditionPanel.setVariantData( this.variantData );
	}

	/**
	 * Does nothing unless a BOM window is set and the linked combos were built. It resolves the
	 * Variant and Item types, reinitializes and clears the combos, then, for a non-null bomLine,
	 * loads the default's item id, option and value or resets the condition for a new default.
	 */
	public void populate( IMANComponentBOMLine bomLine, ItemRevVariantData variantData, BOMVariantDefault theDefault )
	{
		// Remember the current default
		this.currentDefault = theDefault;

		if ( this.bomWindow != null && this.linkedOptionCombos != null )
		{
			try
			{
				IMANSession session = (IMANSession)this.bomWindow.getSession();
				this.varOptionType = (IMANComponentVariantOptionType) session.getTypeComponent( "Variant" );
				this.itemType = (IMANComponentItemType) session.getTypeComponent( "Item" );

				// Initialise the LinkedOptionCombos helper class
				this.linkedOptionCombos.initialize( this.bomWindow, this.itemType, this.varOptionType, variantData );
				this.linkedOptionCombos.clear();

				if ( bomLine != null )
				{
					// Get the OptionAndValue from the Default
					if ( this.currentDefault != null )
					{
						BOMVariantDefault.OptionAndValue oAv =  this.currentDefault.askOptionAndValue();

						String itemId = ((IMANComponentItem)oAv.option.getRelatedComponent("parent_item")).getStringProperty("item_id");
						this.itemIdCombo.setSelectedItem( itemId );
						// The stored value is read back from the combo rather than from the
						// default, so the listener compares against exactly what the combo shows.
						this.lastItemId = this.itemIdCombo.getSelectedItem();
						this.itemIdCombo.getEventSource().getDocument().putProperty( lastFound, lastItemId);
						this.optionsCombo.setSelectedItem( oAv.option.getStringProperty("name") );
						this.lastOption = this.optionsCombo.getSelectedItem();
						this.optionsCombo.getEventSource().getDocument().putProperty( lastFound, lastOption); 
						this.optionValuesCombo.setSelectedItem( oAv.value );
						this.lastOptionValue = this.optionValuesCombo.getSelectedItem();
						this.optionValuesCombo.getEventSource().getDocument().putProperty( lastFound, lastOptionValue); 

						// See if default has a condition
						IMANComponent condition = this.currentDefault.askCondition();
						// The condition panel is shown only when the default has a condition; in
						// the new-default branch below it is shown and emptied.
						this.conditionPanel.setVisible( condition != null );
						if ( condition != null )
						{
							this.conditionPanel.setVarCondition(condition);
						}
					}

					else
					{	

						// Reset the condition widgets for a new Default
						this.conditionPanel.setVisible( true );
						this.conditionPanel.setVarCondition( null );
					}

				}
			}
			catch( IMANException e ) { MessageBox.post( e ); return; }
		}
	}

	public void setEnabled( boolean trueOrFalse )
	{
		this.itemIdCombo.setEnabled( trueOrFalse );
		this.optionsCombo.setEnabled( trueOrFalse );
		this.optionValuesCombo.setEnabled( trueOrFalse );

	}

	public void clearCache()
	{
		// Reset the cache of the LinkedOptionCombos class
		if ( this.linkedOptionCombos != null )
			this.linkedOptionCombos.clearCache();

		// Reset the cache of the conditionPanel
		if ( this.conditionPanel != null )
		{
			this.conditionPanel.clearCache();
		}
	}

	/**
	 * Resolves the option first in variantData when the item combo matches that item's item_id,
	 * and otherwise, or if that search finds nothing, across the BOM window. A condition in the
	 * panel yields a derived default; no condition yields a fixed one. It returns null after
	 * posting any IMANException. Callers are expected to have passed allRequiredFields, since the
	 * item id is dereferenced when variantData is non-null.
	 */
	public BOMVariantDefault createDefault( ItemRevVariantData variantData )
	{
		BOMVariantDefault theDefault = null;
		try
		{
			String optionName = this.optionsCombo.getSelectedItem();
			String optionItemowner = this.itemIdCombo.getSelectedItem();
			String optionValue = this.optionValuesCombo.getSelectedItem();
			VariantOption option = null;

			// If for the same item as variantData, search there first
			if ( variantData != null && optionItemowner.equals( variantData.itemRev().getItem().getProperty( "item_id" ) ) )
			{
				option = variantData.findOption( optionName );
			}

			if ( option == null )
			{
				// Option must have been found somewhere else
				option = this.varOptionType.findOption( optionName, optionItemowner, this.bomWindow );
			}



			// Check for condition
			IMANComponent condition = this.conditionPanel.getVarCondition();

			if ( condition != null )
			{
				theDefault = BOMVariantDerivedDefault.create( variantData, option, optionValue, condition );
			}
			else
			{
				theDefault = BOMVariantFixedDefault.create( variantData, option, optionValue );
			}
		}
		catch( IMANException e )
		{
			if ( theDefault != null ) 
			{
				try
				{
					theDefault.destroy();
				}
				catch( IMANException e2)
				{
					MessageBox.post( e2 );
				}
			}
			MessageBox.post( e ); return null;
		}
		return theDefault;
	}

	/**
	 * Returns null without changes when no default is loaded.
	 */
	public BOMVariantDefault modifyDefault( ItemRevVariantData variantData )
	{
		if ( this.currentDefault != null )
		{
			try
			{
				// First check that we're not trying to replace the type of default
				// eg replace a Fixed with a Derived, or vice-versa
				IMANComponent fixedcondition = this.currentDefault.askCondition();
				IMANComponent applescript = this.conditionPanel.getVarCondition();
				// Rejects a change of kind: for example, if the current default has a condition
				// and the panel's condition is now null, this throws, the error is posted and null
				// is returned.
				if ( (fixedcondition != null && applescript == null ) ||
						(fixedcondition == null && applescript != null) )
				{
					throw new IMANException( this.registry.getString("fixedDefaultSwapNotAllowed") );
				}

				// Update the OptionAndValue


				String optionName = this.optionsCombo.getSelectedItem();
				String optionItemowner = this.itemIdCombo.getSelectedItem(); 
				String optionValue = this.optionValuesCombo.getSelectedItem();
				VariantOption option = null;

				// If for the same item as variantData, search there first
				if ( variantData != null && optionItemowner.equals( variantData.itemRev().getItem().getProperty( "item_id" ) ) )
				{
					option = variantData.findOption( optionName );
				}

				if ( option == null )
				{
					// Option must have been found somewhere else
					option = this.varOptionType.findOption( optionName, optionItemowner, this.bomWindow );
				}
				// Unlike createDefault, an unresolved option is reported here before anything on
				// the default changes.
				if ( option == null ) throw new IMANException( this.registry.getString( "unableToFindOption" ) );
				this.currentDefault.setOptionAndValue( option, optionValue );
				// Now update the condition

				this.currentDefault.setCondition( applescript );

			}
			catch( IMANException e )
			{
				MessageBox.post( e ); return null;
			}
		}
		return this.currentDefault;
	}

	/**
	 * True only when all three combo texts are non-null and non-blank after trimming; a value of "
	 * " counts as missing.
	 */
	public boolean allRequiredFields()
	{
		boolean enable = false;
		String optionName = this.optionsCombo.getSelectedItem();
		String optionItemowner =  this.itemIdCombo.getSelectedItem();
		String optionValue = this.optionValuesCombo.getSelectedItem();
		if (  optionItemowner != null && optionItemowner.trim().length() != 0 &&
				optionName != null && optionName.trim().length() != 0 && 
				optionValue != null    && optionValue.trim().length() != 0 ) 
			enable = true;
		return enable;
	}

	/**
	 * The parameter shadows the static key constant. With lastFound "A", text "A" gives false and
	 * "B" gives true; blank text is always false, and a null lastFound differs from any non-blank
	 * text.
	 */
	public boolean beenEdited(String lastFound, String currentText )
	{
		boolean enable = false;
		if ( currentText != null && currentText.trim().length() != 0 )
		{
			if ( !currentText.equals ( lastFound ) ) enable = true;
		}
		return enable;
	}

	/**
	 * True only after destroy succeeds; currentDefault keeps referring to the destroyed object.
	 */
	public boolean deleteCurrentDefault()
	{
		if ( this.currentDefault != null)
		{
			try 
			{
				this.currentDefault.destroy();
				return true;
			} 
			catch (IMANException e)
			{
				MessageBox.post( e );
			}
		}
		return false;
	}

	/**
	 * One instance per combo document; remove and attribute changes are routed through
	 * insertUpdate, so every kind of change runs the same checks.
	 */
	public class myDocListener implements DocumentListener
	{
		public void insertUpdate( final DocumentEvent dEvent )
		{
			Object da = null;
			// reset create and modify buttons
			BOMVariantDefaultPanel.this.parent.setCreateButton( false );
			BOMVariantDefaultPanel.this.parent.setModifyButton(BOMVariantDefaultPanel.this.parent.isSelectedDataNode());
			String currentText=null;
			try 
			{
				currentText = dEvent.getDocument().getText( 0, dEvent.getDocument().getLength() );
			} 
			catch (Exception e)
			{
				// A failed read posts the error and leaves create disabled.
				MessageBox.post(e); return;
			} 
			// Only the changed document's text is compared with its stored value, so re-entering a
			// loaded default unchanged keeps create off, while editing any one field re-enables
			// it.
			if ( currentText.length() > 0 && BOMVariantDefaultPanel.this.allRequiredFields() )
			{
				if ( BOMVariantDefaultPanel.this.beenEdited( (String)dEvent.getDocument().getProperty( BOMVariantDefaultPanel.lastFound ), currentText ) )
				{
					// All fields filled and the text changed: enable create
					BOMVariantDefaultPanel.this.parent.setCreateButton( true );
					BOMVariantDefaultPanel.this.parent.setModifyButton(BOMVariantDefaultPanel.this.parent.isSelectedDataNode());
				}
			}
		}//insertUpdate
		public void changedUpdate( final DocumentEvent dEvent )
		{
			insertUpdate( dEvent );
		}//changedUpdate
		public void removeUpdate( final DocumentEvent dEvent )
		{
			insertUpdate( dEvent );
		}//removeUpdate
	}

}
