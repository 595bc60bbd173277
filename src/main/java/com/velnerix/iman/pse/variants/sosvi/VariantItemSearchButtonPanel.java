/*
 * Builds the button column of the variant item search dialog, with action buttons (open,
 * substitute, apply, new, auto-create) on top and default, clear and close below. Every button
 * acts through the shared VariantItemSearchDialog, using its selected variant item, its BOM line
 * or its VariantItemRequirement. The inner panel constructors assign the outer button fields, so
 * refresh can run only after both panels are built. refresh then recomputes enabled states from
 * three things: whether current variant items exist, whether the BOM line's item is a variant
 * item, and whether searching is forced. Clear and Default change the requirement and then call
 * refresh themselves.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

class VariantItemSearchButtonPanel
    extends JPanel
{
    /**
     * Reassigned by each inner panel constructor to that panel's registry, and each button reads
     * its label through whatever registry it holds at that moment.
     */
    private Registry reg;

    private VariantItemSearchDialog viSearchDialog;

    private OpenButton openButton;
    private SubstituteButton substituteButton;
    private ApplyButton applyButton;
    private NewButton newButton;
    private AutoCreateVIsButton autoCreateVIsButton;

    /**
     * When true, New and auto-create stay disabled until a search has run and found no variant
     * items.
     */
    private boolean forceSearching;

    /**
     * Stays false if reading the item throws, which leaves the variant-item restrictions in
     * refresh switched off.
     */
    private boolean isVi = false;

    VariantItemSearchButtonPanel( VariantItemSearchDialog viSearchDialog )
    {
        super( new BorderLayout() );
        this.viSearchDialog = viSearchDialog;

        reg = Registry.getRegistry( this );

        // Read once here, so refresh works from this snapshot.
        forceSearching = viSearchDialog.isSearchingForced();

        // Must come before refresh, because these panel constructors create the buttons that
        // refresh enables.
        add( new DoStuffButtons(), BorderLayout.NORTH );
        add( new BailOutButtons(), BorderLayout.SOUTH );

        try
        {
            isVi = viSearchDialog.getBOMLine().getItem().isVi(); 
        }
        catch ( IMANException e )
        {
        }      

        refresh();
    }

    void refresh()
    {
        // Only a null result counts as "no variant items"; any non-null result, even an empty one,
        // enables Open and Apply.
        boolean isVIs = viSearchDialog.getVIRequirement().getCurrentVariantItems() != null;

        openButton.setEnabled( isVIs );
        applyButton.setEnabled( isVIs );

        try
        {
            // Substitution also needs a parent BOM line; if reading the parent fails, the error is
            // shown and the button keeps its previous state.
            substituteButton.setEnabled
                ( ! isVi
                  && isVIs && viSearchDialog.getBOMLine().parent() != null );  
        }
        catch ( IMANException e )
        {
            MessageBox.post( e );
        }

        // Example: with forced searching, New stays off before any search, and after a search it
        // turns on only if that search found no variant items; without forced searching only the
        // variant-item and creatability checks matter.
        newButton.setEnabled
            ( ! isVi &&
              viSearchDialog.getVIRequirement().canBeUsedToCreateNewVariantItem() 
              && ( ! forceSearching
                   || ( viSearchDialog.wasSearchPerformed()
                        && ! isVIs ) ) );                

        // Same rule as for New.
        autoCreateVIsButton.setEnabled
            ( ! isVi &&
             viSearchDialog.getVIRequirement().canBeUsedToCreateNewVariantItem() 
              && ( ! forceSearching
                   || ( viSearchDialog.wasSearchPerformed()
                        && ! isVIs ) ) );                

    }

    private class DoStuffButtons extends JPanel
    {
        DoStuffButtons()
        {
            // One column, any number of rows, with a 5 pixel vertical gap.
            super( new GridLayout( 0, 1, 0, 5 ) );

            reg = Registry.getRegistry( this );

            openButton = new OpenButton();
            add( openButton );

            substituteButton = new SubstituteButton();
            add( substituteButton );

            applyButton = new ApplyButton();
            add( applyButton );

            newButton = new NewButton();

            add( newButton );

            autoCreateVIsButton = new AutoCreateVIsButton();
            add( autoCreateVIsButton );

        }
    }

    private class BailOutButtons extends JPanel
    {
        BailOutButtons()
        {
            super( new GridLayout( 0, 1, 0, 5 ) );

            reg = Registry.getRegistry( this );

            add( new DefaultButton() );

            add( new ClearButton() );

            add( new CloseButton() );
        }
    }

    private class NewButton extends JButton
    {
        NewButton()
        {
            super( reg.getString( "viSearchButton.New" ) );

            // Initial state only; refresh, which runs at the end of the outer constructor,
            // overrides it.
            setEnabled( viSearchDialog.getVIRequirement().canBeUsedToCreateNewVariantItem() );

            addActionListener( 
                new ActionListener()
		{
		    public void actionPerformed( ActionEvent evt )
		    {
                        String confTitle = reg.getString( "viSearchButton.New.willApply.title" );
                        String confMsg =  reg.getString( "viSearchButton.New.willApply.msg" );
                        // A NO result ends the action before anything is changed.
                        if ( ConfirmationDialog.post( confTitle, confMsg, false ) == ConfirmationDialog.NO )
                        {
                            return;
                        }
                        boolean modified = false;
                        try 
                        {
                            // Returns whether requirement values changed; an exception is shown
                            // and treated as no change, so the flow goes on to the dialog.
                            modified = viSearchDialog.getVIRequirement().setSingleValueRequirementsInOve();
                        }
                        catch( IMANException e )
                        {
                            MessageBox.post( e, true );
                        }
                        // A second confirmation appears only when values were changed, and
                        // declining it stops before the new item dialog opens.
                        if ( modified )
                        {
                            confTitle = reg.getString( "viSearchButton.New.valsChanged.title" );
                            confMsg =  reg.getString( "viSearchButton.New.valsChanged.msg" );
                            if ( ConfirmationDialog.post( confTitle, confMsg, false ) == ConfirmationDialog.NO )
                            {
                                return;
                            }
                        }

                        NewItemDialog dialog = new NewItemDialog( viSearchDialog );
                        dialog.run();
                        // The search is rerun after run returns, so the result list can show any
                        // newly created item.
                        viSearchDialog.clickSearch();
		    }
		} );  
        }
    }

    private class AutoCreateVIsButton extends JButton
    {
        AutoCreateVIsButton()
        {
            super( reg.getString( "viAutoCreateButton.title" ) );

            setEnabled( viSearchDialog.getVIRequirement().canBeUsedToCreateNewVariantItem() );

            addActionListener( 
                new ActionListener()
		{
		    public void actionPerformed( ActionEvent evt )
		    {
                        String confTitle = reg.getString( "viAutoCreateButton.title" );
                        String confMsg =  reg.getString( "viAutoCreateButton.confirm.msg" );
                        if ( ConfirmationDialog.post( confTitle, confMsg, false ) == ConfirmationDialog.NO )
                        {
                            return;
                        }

                        boolean vrChanged = false;
                        try
                        {
                            // Same confirmation and change check as New, but it opens
                            // AutoCreateVIsDialog and does not rerun the search.
                            vrChanged = viSearchDialog.getVIRequirement().setSingleValueRequirementsInOve();
                        }
                        catch ( IMANException e )
                        {
                            MessageBox.post( e, true );
                        }
                        if ( vrChanged )
                        {
                            confTitle = reg.getString( "viSearchButton.New.valsChanged.title" );
                            confMsg =  reg.getString( "viSearchButton.New.valsChanged.msg" );
                            if ( ConfirmationDialog.post( confTitle, confMsg, false ) == ConfirmationDialog.NO )
                            {
                                return;
                            }
                        }

                        AutoCreateVIsDialog dialog = 
                            new AutoCreateVIsDialog( viSearchDialog );
                        dialog.run();

		    }
		} );  
        }
    }

    private class SubstituteButton extends JButton
    {
        SubstituteButton()
        {
            super( reg.getString( "viSearchButton.Substitute" ) );

            addActionListener( new ActionListener() 
		{
		    public void actionPerformed( ActionEvent evt )
		    {
			// Substitute, Open and Apply each do nothing while no variant item is selected.
			IMANComponentItem vi = viSearchDialog.getSelectedVI();
			if( vi == null ) return;		   

			try
			{
                            viSearchDialog.getBOMLine().substitute( vi, null, null );
                            // The BOM window is refreshed so the substituted line shows.
                            viSearchDialog.getBOMLine().window().refresh();         
			}
			catch ( IMANException e )
			{
			    MessageBox.post( e );
			}		   
		    }			 		     
		} ); 
            // Uses the dialog's isVi for the initial state, while refresh later uses the item's
            // isVi read in the outer constructor.
            setEnabled( ! viSearchDialog.isVi() );
        } 
    }

    private class OpenButton 
	extends JButton
    {
        OpenButton()
        {
            super( reg.getString( "viSearchButton.Open" ) );

            addActionListener( new ActionListener() 
                {
                    public void actionPerformed( ActionEvent evt )
                    {
			IMANComponentItem vi = viSearchDialog.getSelectedVI();
			if( vi == null ) return;		   

                        // The cast requires the dialog's application to be a BOM line viewer;
                        // after opening the item, the search dialog is closed.
                        AbstractBOMLineViewerApplication app =(AbstractBOMLineViewerApplication)viSearchDialog.getApplication();
                        app.open( vi );

                        viSearchDialog.disposeDialog();
                    }			 		     
                } ); 
           setEnabled( ! viSearchDialog.isVi() );
        } 
    }

    private class ApplyButton extends JButton
    {
        ApplyButton()
        {
            super( reg.getString( "viSearchButton.Apply" ) );

            addActionListener( new ActionListener() 
		{
		    public void actionPerformed( ActionEvent evt )
		    {
			IMANComponentItem vi = viSearchDialog.getSelectedVI();
			if( vi == null ) return;		   

			try
			{
                            viSearchDialog.getBOMLine().configureInVi( vi );
                            // The window refresh shows the line as configured in the selected
                            // variant item.
                            viSearchDialog.getBOMLine().window().refresh();
                            
			}
			catch ( IMANException e )
			{
			    MessageBox.post( e );
			}		   
		    }			 		     
		} ); 
            setEnabled( ! viSearchDialog.isVi() );
        } 
    }


    private class CloseButton
	extends JButton
    {
	CloseButton() 
	{
	    super( reg.getString( "viSearchButton.Close" ) );
	    addActionListener( new ActionListener()
		{
		    public void actionPerformed( ActionEvent evt )
		    {
                        viSearchDialog.disposeDialog();
		    }
		} );	
	}
    }

    private class ClearButton
	extends JButton
    {	
        ClearButton() 
	{
	    super( reg.getString( "viSearchButton.Clear" ) );
	    addActionListener( new ActionListener()
		{
		    public void actionPerformed( ActionEvent evt )
		    {
                        VariantItemRequirement vr =  viSearchDialog.getVIRequirement();
                        // Values and requirements are both emptied before the table redraws, the
                        // search is cleared and the button states are recomputed.
                        vr.clearVariantItemValues();
                        vr.clearRequirements();
                        viSearchDialog.refreshTable();
                        viSearchDialog.clearSearch();            
                        refresh();
		    }
		} );
            setEnabled( ! viSearchDialog.isVi() );
	}        
    }

    private class DefaultButton
        extends JButton
    {	
        DefaultButton() 
	{
	    super( reg.getString( "viSearchButton.Default" ) );
	       addActionListener( new ActionListener()
		{
		    public void actionPerformed( ActionEvent evt )
		    {
                        VariantItemRequirement vr =  viSearchDialog.getVIRequirement();
                        vr.clearVariantItemValues();
                        try
                        {
                            // If this fails, the values cleared just before stay cleared, and the
                            // table, search and buttons are left untouched.
                            vr.setRequirementToDefaultValues();
                        }
                        catch ( IMANException e )
                        {
                            MessageBox.post( e );
                            return;
                        }
                        viSearchDialog.refreshTable();
                        viSearchDialog.clearSearch();           
                        refresh();
		    }
		} );
               setEnabled( ! viSearchDialog.isVi() );
	}            
    } 
}
