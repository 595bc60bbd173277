/*
 * Shows a wizard step listing the visible options of the global option modules named by the
 * PSM_global_option_item_ids preference, in a read-only, single-selection table, and reports the
 * chosen row's module, option name, value type and allowed and default values to the wizard.
 * createControls builds the table and calls populateTable; loading problems are only recorded in
 * two flags and shown as message boxes the next time setPanelDisplay(true) runs. populateTable
 * fills globalOptions in table row order, so the selected row index is used directly as the array
 * index. Each OveGlobalOption asks the variant service for its allowed and default values as soon
 * as it is built, through AllowedValsAndDefault.extract.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;
import com.velnerix.iman.pse.variants.sosvi.NumericRange;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel that lets the user pick an existing global option
 * from the configured global option modules.
 */
public class UseGlobalOptionStepPanel extends AbstractWizard97StepPanel
{
    UseGlobalOptionStepPanel( AbstractWizardPanel wizardPanel )
    {
        super( wizardPanel );
        // The cast throws ClassCastException unless the wizard is a NewOptionWizard; this field is
        // what the listeners and populateTable use to reach the session, window and Next button.
        this.wizardPanel = (NewOptionWizard)wizardPanel;
        registry = Registry.getRegistry(this);
        create();
    }

    public String getCaption()
    {
        return registry.getString("useGlobalOptionType.CAPTION");
    }

    public String getDescription()
    {
        return registry.getString("useGlobalOptionType.DESC");
    }

    public void createControls()
    {
        box.add(new JLabel(registry.getString("useGlobalOptionType.label.TEXT")));
        box.add(createVerticalStrut());

        Box iBox = createIndentedBox();
        box.add(iBox);

        iBox.add(new JLabel(registry.getString("useGlobalOptionType.globalOptions.TEXT")));

        // Create the model so that nothing is editable
        model = new GlobalTableModel();
        model.addColumn(registry.getString("useGlobalOptionType.module.TEXT"));
        model.addColumn(registry.getString("useGlobalOptionType.option.TEXT"));
        model.addColumn(registry.getString("useGlobalOptionType.type.TEXT"));
        table = new JTable( model );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Next is enabled only while a row is selected; events with getValueIsAdjusting set are
        // ignored, so the button changes once, after the selection settles.
        table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent event )
            {
                if( event.getValueIsAdjusting() )
                    return;
                if( ((ListSelectionModel)event.getSource()).getMinSelectionIndex() == -1 )
                    wizardPanel.getNextButton().setEnabled( false );
                else
                    wizardPanel.getNextButton().setEnabled( true );
            }
        });

        JScrollPane sp = new JScrollPane( table );
        sp.setAlignmentX( 0.0f );
        iBox.add( sp );
        // Painting the viewport in the table's colour keeps the empty area below the last row the
        // same colour as the rows.
        sp.getViewport().setBackground( table.getBackground() );

        box.add( createVerticalStrut() );

        // Any exception from populateTable, including the NullPointerException it throws for a
        // missing session or window, is turned into the showPopulateError flag rather than a
        // dialog here.
        try
        {
            populateTable();
        }
        catch( Exception ex )
        {
            // Save the error message info until setPanelDisplay
            // is first called.
            showPopulateError = true;
        }
    }

    /**
     * Each flag is cleared before its dialog is posted, so each error shows only once; if both are
     * set, the load error shows before the no-valid-globals error.
     */
    public void setPanelDisplay( boolean on )
    {
        if( on && showPopulateError )
        {
            showPopulateError = false;
            MessageBox.post( registry.getString("wizard.cantGetGlobalOptions.TEXT"),
                             registry.getString("wizard.error.CAPTION"),
                             MessageBox.ERROR );
        }
        if( on  && showNoValidGlobalsError )
        {
            showNoValidGlobalsError = false;
            // The no-valid-globals text is read from the options package registry, not from this
            // panel's registry.
            Registry regy = Registry.getRegistry("com.velnerix.iman.pse.variants.modularvariants.options.options");
            MessageBox.post( regy.getString("implements.noValidGlobals.TEXT"),
                             regy.getString("implements.noValidGlobals.CAPTION"),
                             MessageBox.ERROR );
        }
    }

    /**
     * Only disables Next; enabling it again is left to the selection listener.
     */
    public void validateEntries()
    {
        // Prevent the Next button from being enabled if there is
        // nothing selected
        if( table.getSelectionModel().getMinSelectionIndex() == -1 )
            wizardPanel.getNextButton().setEnabled( false );
    }

    protected void populateTable()
        throws IMANException, NullPointerException
    {
        // Both the session and the window are needed for the service calls below, so either one
        // being null aborts the load with a NullPointerException.
        IMANSession   session   = (IMANSession)wizardPanel.getSession();
        IMANComponentBOMWindow window = wizardPanel.getWindow();

        if( session==null || window==null )
            throw new NullPointerException();

        String[] moduleIds = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all,
                                                                           "PSM_global_option_item_ids");

        IMANVariantService variantService = session.getVariantService();

        ArrayList optionList = new ArrayList();
        // The flag ends up true only when at least one module is configured and every module fails
        // to list; for example, two modules that both throw leave it true, while one module that
        // lists successfully clears it.
        boolean noValidGlobals = true;
        if( moduleIds.length == 0 )
            noValidGlobals = false;

        for( int i = 0; i < moduleIds.length; i++ )
        {
            try
            {
                // If listModuleOptions or describeOption throws, the catch below skips the rest of
                // that module, but options already added from it stay in the list.
                int[] optionTags = variantService.listModuleOptions( window, moduleIds[i] );

                noValidGlobals = false;

                for( int j = 0; j < optionTags.length; j++ )
                {
                    IMANVariantService.OveOption option = variantService.describeOption( optionTags[j] );

                    // Only options whose visibility is 0 are offered; all others are silently left
                    // out.
                    if( option.visibility == 0 )
                        optionList.add( new OveGlobalOption( variantService, option, optionTags[j] ) );
                }
            }
            catch( IMANException ex )
            {
                // Module is disqualified
            }
        }

        // Modules were configured, but none of them could be listed.
        if( noValidGlobals )
        {
            showNoValidGlobalsError = true;
        }

        // The array keeps the order options were found (module by module, then tag order), and
        // that order is the table's row order.
        globalOptions = new OveGlobalOption[optionList.size()];
        optionList.toArray( globalOptions );

        String[] allOptionTypes = registry.getStringArray("useGlobalOptionType.typeNames.TEXT");

        // setNumRows makes the row count match the array exactly, so each row index is valid in
        // globalOptions.
        model.setNumRows( globalOptions.length );
        for( int i = 0; i < globalOptions.length; i++ )
        {
            model.setValueAt( globalOptions[i].getModuleName(), i, 0 );
            model.setValueAt( globalOptions[i].getOptionName(), i, 1 );
            int optionType = globalOptions[i].getValueType();
            // A value type outside the typeNames array leaves the Type cell empty; with five
            // names, type 4 shows the fifth name, while type 7 shows nothing.
            if( optionType >= 0 && optionType < allOptionTypes.length )
                model.setValueAt( allOptionTypes[optionType], i, 2 );
        }
    }

    /**
     * Returns 0 when no row is selected.
     */
    public int getSelectedOptionValueType()
    {
        if( table.getSelectedRow() == -1 )
            return 0;

        return globalOptions[table.getSelectedRow()].getValueType();
    }

    /**
     * The count is 0 when nothing is selected, when extract returned null (an unhandled value type
     * or a service error), or when the option has no allowed values.
     */
    public int getSelectedOptionAllowedValueStringCount()
    {
        if( table.getSelectedRow() == -1 )
            return 0;

        AllowedValsAndDefault allowedValsDef = globalOptions[table.getSelectedRow()].getAllowedValsAndDefault();

        if( allowedValsDef == null )
            return 0;

        return allowedValsDef.getAllowedValueStringCount();
    }

    /**
     * The index must be below getSelectedOptionAllowedValueStringCount(); returns null when
     * nothing is selected or the option has no extracted values.
     */
    public String getSelectedOptionAllowedValueString( int index )
    {
        if( table.getSelectedRow() == -1 )
            return null;

        AllowedValsAndDefault allowedValsDef = globalOptions[table.getSelectedRow()].getAllowedValsAndDefault();

        if( allowedValsDef == null )
            return null;

        return allowedValsDef.getAllowedValueString( index );
    }

    /**
     * For logical, integer and real options without a default this is the empty string; for string
     * options it is whatever default the service returned, possibly null.
     */
    public String getSelectedOptionDefaultValueString()
    {
        if( table.getSelectedRow() == -1 )
            return null;

        AllowedValsAndDefault allowedValsDef = globalOptions[table.getSelectedRow()].getAllowedValsAndDefault();

        if( allowedValsDef == null )
            return null;

        return allowedValsDef.getDefaultValueString();
    }

    public String getSelectedBaseModuleName()
    {
        if( table.getSelectedRow() == -1 )
            return null;

        return globalOptions[table.getSelectedRow()].getModuleName();
    }
    
    public String getSelectedBaseOptionName()
    {
        if( table.getSelectedRow() == -1 )
            return null;

        return globalOptions[table.getSelectedRow()].getOptionName();
    }

    protected Registry          registry;
    protected JTable            table;
    protected GlobalTableModel  model;
    protected NewOptionWizard   wizardPanel;
    /**
     * Parallel to the table rows; it is replaced on each populateTable call.
     */
    protected OveGlobalOption[] globalOptions;
    /**
     * Set during createControls and consumed by setPanelDisplay, because dialogs are deferred
     * until the panel is shown.
     */
    protected boolean           showPopulateError = false;
    protected boolean           showNoValidGlobalsError = false;

    /**
     * Overrides isCellEditable so every cell is read-only while keeping DefaultTableModel storage.
     */
    static class GlobalTableModel extends DefaultTableModel
    {
        public GlobalTableModel() {}

        public boolean isCellEditable( int row, int column )
        {
            return false;
        }
    }

    /**
     * Holds an option's allowed values and default both as objects and as strings, the string
     * forms being what the panel's getters return.
     */
    static class AllowedValsAndDefault
    {
        /**
         * Value type 1 yields TRUE and FALSE, 2 and 3 yield one range string per integer or real
         * range, 4 yields the service's strings, and any other type yields null; an IMANException
         * is shown in a message box and also yields null.
         */
        static AllowedValsAndDefault extract( IMANVariantService variantService, IMANVariantService.OveOption option, int tag )
        {
            try
            {
                Object[] vals;
                Object   def;
                switch( option.valueType )
                {
                    case 1:
                        Object myVals[] = {Boolean.TRUE, Boolean.FALSE};
                        // A missing default is stored as the empty string, so the default string
                        // is empty rather than null.
                        if( option.hasDefault )
                            def = variantService.askOptionDefaultLogical( tag );
                        else
                            def =  "";
                        return new AllowedValsAndDefault( myVals, def );

                    case 2:
                        IMANVariantService.IntRangeAndDefault ranges = variantService.askOptionAllowedInts( tag );
                        // The min, max and type arrays are read at the same index, so they must
                        // have equal length.
                        vals = new Object[ranges.min.length];
                        for( int j = 0; j < ranges.min.length; j++ )
                        {
                            vals[j] = NumericRange.getRange( ranges.type[j], ranges.min[j], ranges.max[j] ).toString();
                        }
                        if( option.hasDefault )
                            def = new Integer( ranges.defaultValue );
                        else
                            def =  "";
                        return new AllowedValsAndDefault( vals, def );

                    case 3:
                        IMANVariantService.DoubleRangeAndDefault dranges = variantService.askOptionAllowedReals( tag );
                        vals = new Object[dranges.min.length];
                        for( int j = 0; j < dranges.min.length; j++ )
                        {
                            vals[j] = NumericRange.getRange( dranges.type[j], dranges.min[j], dranges.max[j] ).toString();
                        }
                        if( option.hasDefault )
                            def = new Double( dranges.defaultValue );
                        else
                            def =  "";
                        return new AllowedValsAndDefault( vals, def );

                    case 4:
                        IMANVariantService.StringsAndDefault stringsAndDef = variantService.askOptionAllowedStrings( tag );
                        // Here the default comes straight from the service and is not replaced
                        // when absent.
                        return new AllowedValsAndDefault( stringsAndDef.values,
                                                          stringsAndDef.defaultValue );
                    default:
                        return null;
                }
            }
            catch( IMANException e )
            {
                MessageBox.post(e, true);
                return null;
            }
        }

        Object[] getAllowedValues()
        {
            return allowedVals;
        }

        Object getDefaultValue()
        {
            return defaultVal;
        }

        /**
         * allowedValStrings stays null when there were no allowed values, so this reports 0 in
         * that case.
         */
        int getAllowedValueStringCount()
        {
            if( allowedValStrings == null )
                return 0;
            else
                return allowedValStrings.length;
        }

        String getAllowedValueString( int i )
        {
            return allowedValStrings[i];
        }

        String getDefaultValueString()
        {
            return defaultValString;
        }

        /**
         * allowedVals must not be null, since its length is read, and none of its elements may be
         * null, since each is converted with toString.
         */
        protected AllowedValsAndDefault( Object[] allowedVals, Object defaultVal )
        {
            this.allowedVals  = allowedVals;
            this.defaultVal   = defaultVal;
            if( allowedVals.length > 0 )
            {
                allowedValStrings = new String[allowedVals.length];
                for( int i = 0; i < allowedVals.length; i++ )
                {
                    allowedValStrings[i] = allowedVals[i].toString();
                }
            }
            // A null default leaves defaultValString null.
            if( defaultVal != null )
                defaultValString = defaultVal.toString();
        }

        protected Object[] allowedVals;
        protected Object   defaultVal;
        protected String[] allowedValStrings;
        protected String   defaultValString;
    }

    /**
     * Pairs an option description with its allowed values and default; because extraction happens
     * in the constructor, populateTable makes extra service calls for each visible option.
     */
    static class OveGlobalOption
    {
        OveGlobalOption( IMANVariantService variantService, IMANVariantService.OveOption option, int tag )
        {
            this.option      = option;
            allowedValsAndDefault = AllowedValsAndDefault.extract( variantService, option, tag );
        }

        IMANVariantService.OveOption getOveOption()
        {
            return option;
        }

        public String toString()
        {
            if( option == null )
                return "";

            // Joins module item and option name with a colon, as in item:name.
            return new StringBuffer().append(option.item)
                                     .append(":")
                                     .append(option.name)
                                     .toString();
        }

        public String getMvl()
        {
            if( option == null )
                return "";

            // Same item:name shape, but each part goes through MVLLexer.mvlQuoteId, with true for
            // the item and false for the name.
            return new StringBuffer().append(MVLLexer.mvlQuoteId(option.item, true))
                                     .append(":")
                                     .append(MVLLexer.mvlQuoteId(option.name, false))
                                     .toString();
        }

        AllowedValsAndDefault getAllowedValsAndDefault()
        {
            return allowedValsAndDefault;
        }
        
        public String getModuleName()
        {
            return option.item;
        }

        public String getOptionName()
        {
            return option.name;
        }
        
        int getValueType()
        {
            return option.valueType;
        }

        /**
         * Leaves option and allowed values null, so toString and getMvl return the empty string
         * for this instance.
         */
        OveGlobalOption()
        {
            option = null;
            allowedValsAndDefault = null;
        }

        protected IMANVariantService.OveOption option;
        protected AllowedValsAndDefault allowedValsAndDefault;

        /**
         * Shared instance built by the no-argument constructor.
         */
        static final OveGlobalOption NONE = new OveGlobalOption();
    }
}
