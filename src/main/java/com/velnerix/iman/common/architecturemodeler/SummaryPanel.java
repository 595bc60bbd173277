/*
 * Builds the read-only summary step of a wizard that shows what an add, replace, replace-part or
 * update-variant-condition operation will apply, and carries a progress bar for it. Each
 * constructor stores one source panel and sets the step's title, info, tooltip and icon from the
 * registry. All but the replace-part constructor also read the shared-NVE setting from the
 * architecture at the top of that panel's BOM window, then call createSummaryUI. createSummaryUI
 * tests the source panels in a fixed order, copies their selections into labels and lays them out
 * in a grid with the progress bar last. The progress methods then move that bar.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * performAction is empty, so this step does no work of its own when the wizard acts on it; it only
 * displays the summary and exposes the progress bar.
 */
public class SummaryPanel extends AbstractStepPanel implements InterfaceArchitectureModeler
{
    // The default registry object
    protected Registry reg = Registry.getRegistry( this );

    /**
     * Used only to reach the RDV service that turns variant expressions into text when shared NVEs
     * are off.
     */
    protected IMANSession session;
    /**
     * Heading labels (bold) and value labels (plain, white background); some stay null depending
     * on the source panel, e.g. replaceComponentLabel exists only for replace flows and
     * instalAssemLabel is never created for replace part.
     */
    private JLabel designRevLabel, compDescLabel, replaceComponentLabel,
    	productLabel, productDescLabel, prodContextLabel,
    	prodContextDescLabel, instalAssemLabel,
        instalAssemDescLabel, authNVEsLabel, authNVEsDescLabel, 
        splitNVEsLabel, splitNVEsDescLabel;

    // Progress bar showing the progress of the operation
    private JProgressBar progressBar;
    /**
     * Bold heading above the two radio buttons; created and shown only for the add panel.
     */
    private JLabel headingDescLabel;

    /**
     * Public fields, null unless an add panel was given; in add mode "same product" starts
     * selected.
     */
    public JRadioButton addToSameProdBtn,addToDiffProdBtn;

    // Component being added
    protected IMANComponentItemRevision compToBeAdded = null;

    // List of selected and Split NVEs
    protected IMANComponentNamedVariantExpression[] authNVEs = null, breakingNVEs = null;

    /**
     * Exactly one of these four source panels is set, by the matching constructor, and
     * createSummaryUI picks its branch by testing them in the order add, replace, replace part,
     * update VC.
     */
    protected AddComponentPanel addCmpPanel = null;
    protected ReplaceComponentPanel replaceCmpPanel = null;
    protected ReplacePartPanel replacePartPanel = null;
    protected UpdateVCOnOccsPanel updateVCPanel = null;
    protected InterfaceAIFComponent[] selectedComps = null;
    /**
     * Set only in the replace-part branch, to the parent of the selected BOM line.
     */
    protected IMANComponent parentComp = null;
    /**
     * Copied from the replace panel; when true the replace summary lists several BOM lines instead
     * of one replaced revision plus its replacement.
     */
    private boolean isUpdate = false;
    /**
     * Chooses whether NVEs are listed by code or as variant expression text; it stays true if
     * reading the architecture fails.
     */
    private boolean hasSharedNVEs = true;

    /**
     * Constructor
     */
    public SummaryPanel( final IMANSession _session,
    					 final AddComponentPanel addCmpPanel )
    {
        super( new VerticalLayout() );
        setTitle(reg.getString("summarypanel"));
        setInfo(reg.getString("summarypanel.INFO"));
        setToolTip(reg.getString("summarypanel.TIP"));
        setPanelIcon(reg.getImageIcon("summarypanel.ICON"));
        session = _session;
        this.addCmpPanel = addCmpPanel;
        try
        {
	        // The architecture is the item of the top BOM line of the panel's BOM window; any
	        // failure here is only printed and the default is kept.
	        IMANComponentArchitecture arch = (IMANComponentArchitecture)
          		addCmpPanel.componentIDPanel.bomWindow.getTopBOMLine().getItem();
        	hasSharedNVEs = arch.hasSharedNVEEnabled();
        }
        catch( Exception e )
        {
        	e.printStackTrace( );
        }

        // Must come after addCmpPanel and hasSharedNVEs are set, because createSummaryUI reads
        // both.
        createSummaryUI();
    }

    public SummaryPanel( final IMANSession _session,
    					 final ReplaceComponentPanel replaceCmpPanel )
    {
        super( new VerticalLayout() );
        setTitle(reg.getString("replaceSummarypanel"));
        setInfo(reg.getString("replaceSummarypanel.INFO"));
        setToolTip(reg.getString("replaceSummarypanel.TIP"));
        setPanelIcon(reg.getImageIcon("replaceSummarypanel.ICON"));
        session = _session;
        this.replaceCmpPanel = replaceCmpPanel;
        // Set before createSummaryUI, which chooses the single-line or multi-line replace layout
        // from it.
        isUpdate = replaceCmpPanel.isUpdate;
        try
        {
	        IMANComponentArchitecture arch = (IMANComponentArchitecture)
          		replaceCmpPanel.componentIDPanel.bomWindow.getTopBOMLine().getItem();
        	hasSharedNVEs = arch.hasSharedNVEEnabled();
        }
        catch( Exception e )
        {
        	e.printStackTrace( );
        }

        createSummaryUI();
    }

    public SummaryPanel( final IMANSession _session,
    		 final UpdateVCOnOccsPanel updateVCPanel )
    {
        super( new VerticalLayout() );
        setTitle(reg.getString("updateVCSummarypanel"));
        setInfo(reg.getString("updateVCSummarypanel.INFO"));
        setToolTip(reg.getString("updateVCSummarypanel.TIP"));
        setPanelIcon(reg.getImageIcon("updateVCSummarypanel.ICON"));
        session = _session;
        this.updateVCPanel = updateVCPanel;
        try
        {
	        IMANComponentArchitecture arch = (IMANComponentArchitecture)
          		updateVCPanel.componentIDPanel.bomWindow.getTopBOMLine().getItem();
        	hasSharedNVEs = arch.hasSharedNVEEnabled();
        }
        catch( Exception e )
        {
        	e.printStackTrace( );
        }

        createSummaryUI();
    }

    /**
     * Unlike the other constructors this one does not query the architecture; hasSharedNVEs is
     * decided later from the first authorized NVE.
     */
    public SummaryPanel( final IMANSession _session,
    					 final ReplacePartPanel replacePartPanel )
    {
        super( new VerticalLayout() );
        setTitle(reg.getString("replaceSummarypanel"));
        setInfo(reg.getString("replaceSummarypanel.INFO"));
        setToolTip(reg.getString("replaceSummarypanel.TIP"));
        setPanelIcon(reg.getImageIcon("replaceSummarypanel.ICON"));
        session = _session;
        this.replacePartPanel = replacePartPanel;
        createSummaryUI();
    }

    /**
     * Create the summary panel
     */
    public void createSummaryUI()
    {
        try
        {
        	// The scroll pane is added below with VerticalLayout constraint strings, so this
        	// layout has to be in place first.
        	setLayout( new VerticalLayout() );
        	
        	IMANComponentItemRevision installAssy = null,
        		prodRevision = null;
        	InterfaceAIFComponent[] products = null;
        	IMANComponentNamedVariantExpression[] selectedNVEs = null, 
        		splittingNVEs = null;
        	
        	String selDesignRevName = null;
        	StringBuffer selectedNVENames = new StringBuffer();
        	StringBuffer splittingNVENames = new StringBuffer();
        	StringBuffer replaceComponentNames = new StringBuffer();
        	// Reused as the length of the BOM line array and then of each NVE array.
        	int length = 0; // length of the current array
        	
        	if( addCmpPanel != null )	// Add panel
            {
                // Mode 1 uses Part wording and takes the parent from the selected architecture
                // revision; any other mode uses Design wording and the add panel's installation
                // assembly.
                if( addCmpPanel.mode == 1)
                {
                    designRevLabel = new JLabel(
                    	reg.getString( " addPartRevLabel ", " Added Part Revision ") );

                    headingDescLabel = new JLabel(
	               		reg.getString( " summaryHeadingPartLabel",
	            		"Add more Part or Part Revision to same Product or different Product ") );

	                addToSameProdBtn = new JRadioButton(
	                		reg.getString( "addPartToSameProdLabel","Add more Part(s) to same Product"), true );

	                addToDiffProdBtn = new JRadioButton(
	                		reg.getString( "addPartToDiffProdLabel","Add more Part(s) to different Product"), false );

	                installAssy = addCmpPanel.componentIDPanel.getSelectedArchRevision();
                }
                else
                {
                    designRevLabel = new JLabel(
                    	reg.getString( " addDesignRevLabel ", " Added Design Revision ") );

                    headingDescLabel = new JLabel(
	               		reg.getString( " summaryheadingLabel",
	            		"Add More Design or Design Revision to Same Product or Different Product ") );

	                addToSameProdBtn = new JRadioButton(
	                		reg.getString( "addToSameProdLabel","Add More Designs to Same Product"), true );

	                addToDiffProdBtn = new JRadioButton(
	                		reg.getString( "addToDiffProdLabel","Add More Designs to Different Product"), false );

	                installAssy = addCmpPanel.installationAssy;
                }
                instalAssemLabel = new JLabel(
                	reg.getString( " parentLabel ", " To Parent ") );
            	headingDescLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
            	selDesignRevName = " ";

                products = addCmpPanel.selectedComps;
                prodRevision = addCmpPanel.selectedProductRevision;
                selectedNVEs = addCmpPanel.authNVEs;
                splittingNVEs = addCmpPanel.splittingNVEs;
                compToBeAdded = addCmpPanel.compToBeAdded;
                // The component being added is kept in a field, and its text is what the summary
                // shows as the added revision.
                selDesignRevName = compToBeAdded.toString();	
            }
            else if( replaceCmpPanel != null )// Replace panel
            {
                // Single replace: shows the selected BOM line, and uses its parent's item revision
                // as the parent assembly.
                if( isUpdate == false )
                {
                    designRevLabel = new JLabel(
                    	reg.getString( " repDesignRevLabel ", " Replaced Design revision ") );
                    replaceComponentLabel = new JLabel(
                    	reg.getString( " selDesignRevLabel", " With the Design Revision ") );
                    replaceComponentLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
                    selDesignRevName = replaceCmpPanel.selectedBOMLine.toString();
                    IMANComponentBOMLine replaceLine = (IMANComponentBOMLine)
                  		replaceCmpPanel.selectedBOMLine;
                    if( replaceLine != null )
                        installAssy = (replaceLine.parent()
                        		.getItemRevision());
                }
                else
                {
                	// Update mode: all lines are joined into one name list, and installAssy ends
                	// up as the parent revision of the last non-null line.
                	designRevLabel = new JLabel(
                  		reg.getString( " updateVCselDesignRevLabel", " Selected Design revision(s) ") );
                	IMANComponentBOMLine[] bomLinesToBeReplaced = replaceCmpPanel.bomLinesToBeReplaced;
                	length = bomLinesToBeReplaced.length;
                	for( int i = 0; bomLinesToBeReplaced != null && i < length; i++ )
                	{
                		IMANComponentBOMLine bomLine = bomLinesToBeReplaced[i];
                		if( bomLine != null )
                		{
                			installAssy =
                				bomLine.parent().getItemRevision();
                			
            				replaceComponentNames.append( bomLine.toString() );
                			// Separator goes after every entry except the last, e.g. lines A, B, C
                			// give "A, B, C".
                			if( length > 0 && i < length - 1 )
                        		replaceComponentNames.append( ", " );
                		}
                	}
                }
                
                instalAssemLabel = new JLabel(
                	reg.getString( " replaceParentLabel ", " In Parent Assembly ") );

                products = replaceCmpPanel.selectedComps;
                prodRevision = replaceCmpPanel.selectedProductRevision;
                selectedNVEs = replaceCmpPanel.authNVEs;
                splittingNVEs = replaceCmpPanel.splittingNVEs;
            }
            else if( replacePartPanel != null ) // ReplacePart panel
            {
                designRevLabel = new JLabel(
                	reg.getString( " repPartRevLabel ", " Replaced Part Revision ") );
                replaceComponentLabel = new JLabel(
                	reg.getString( " selPartRevLabel", " With the Part Revision ") );
                replaceComponentLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
                selectedNVEs = replacePartPanel.authNVEs;
                
                // Shared NVEs are in use when the first NVE carries a code
                if ( selectedNVEs != null )
                	hasSharedNVEs = selectedNVEs[0].getCode() != null;
                
                selDesignRevName = replacePartPanel.selectedBOMLine.toString();
                IMANComponentBOMLine replaceLine = (IMANComponentBOMLine)
                  replacePartPanel.selectedBOMLine;
                // Recorded for later use; the replace-part summary itself shows no parent assembly
                // row.
                if( replaceLine != null )
                	parentComp = ((IMANComponent) replaceLine.parent());
            }
            else if( updateVCPanel != null ) // UpdateVC panel
            {
                designRevLabel = new JLabel(
              		reg.getString( " updateVCselDesignRevLabel", " Selected Design revision(s) ") );
                instalAssemLabel = new JLabel(
                	reg.getString( " replaceParentLabel ", " In Parent Assembly ") );
            	// Same joining as the replace update branch: names joined by ", ", parent taken
            	// from the last non-null line.
            	IMANComponentBOMLine[] bomLinesToBeUpdated = updateVCPanel.bomLinesToBeUpdated;
            	length = bomLinesToBeUpdated.length;
            	for( int i = 0; bomLinesToBeUpdated != null && i < length; i++ )
            	{
            		IMANComponentBOMLine bomLine = bomLinesToBeUpdated[i];
            		if( bomLine != null )
            		{
            			installAssy =
            				bomLine.parent().getItemRevision();
            			
        				replaceComponentNames.append( bomLine.toString() );
            			if( length > 0 && i < length - 1 )
                    		replaceComponentNames.append( ", " );
            		}
            	}

                products = updateVCPanel.selectedProducts;
                prodRevision = updateVCPanel.selectedProductRevision;
                selectedNVEs = updateVCPanel.authNVEs;
                splittingNVEs = updateVCPanel.splittingNVEs;
            }
            
            // designRevLabel is set in every branch, but instalAssemLabel is not created for
            // replace part, hence the null checks.
            if( null != designRevLabel )
            {
            	designRevLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
        	}
            if( null != instalAssemLabel )
            {
            	instalAssemLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
        	}

            authNVEsLabel = new JLabel(
            	reg.getString( " authNVELabel", " Authorized Named Variant Expressions ") );
            authNVEsLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));

            splitNVEsLabel = new JLabel(
              	reg.getString( " splitNVELabel", " Splitting Named Variant Expressions ") );
            splitNVEsLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
            
            productLabel = new JLabel(  				
            	reg.getString( " productLabel ", " In Product ") );
            productLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
            
            prodContextLabel = new JLabel(  				
            	reg.getString( " prodContLabel ", " And Product Context ") );
            prodContextLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));

            // For update operations, show the names of the selected BOM lines
            if( null == updateVCPanel )
            {
            	// Outside update VC, isUpdate picks between the single replaced name and the
            	// joined list of BOM lines.
            	if( !isUpdate )
            		compDescLabel = new JLabel( "  " + selDesignRevName ); 
            	else
            		compDescLabel = new JLabel( "  " +
            				replaceComponentNames );
            }
            else
            {
            	compDescLabel = new JLabel( "  " +
            			replaceComponentNames );
            }

            compDescLabel.setBackground(Color.white);
            compDescLabel.setOpaque( true );
            compDescLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));

            // Only the first product is shown; with a null or empty array the string stays null
            // and the label reads "  null".
            String strProducts = null;
            if( products != null )
                if( products.length > 0 )
                    strProducts = products[ 0 ].toString();
            productDescLabel = new JLabel( "  " + strProducts );
            productDescLabel.setBackground( Color.white );
            productDescLabel.setOpaque( true );
            productDescLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));

            // A missing parent assembly likewise shows as "null".
            String installAssyStr = null;
            if( null != installAssy )
                installAssyStr = installAssy.toString();
            instalAssemDescLabel = new JLabel( "  " + installAssyStr );
            instalAssemDescLabel.setBackground( Color.white );
            instalAssemDescLabel.setOpaque( true );
            instalAssemDescLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));

            String prodRevisionStr = null;
            if( prodRevision != null )
                prodRevisionStr = prodRevision.toString();
            prodContextDescLabel = new JLabel( "  " + prodRevisionStr );
            prodContextDescLabel.setBackground( Color.white );
            prodContextDescLabel.setOpaque( true );
            prodContextDescLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));

            // Each NVE contributes its code or its expression text, joined by ", ", e.g. codes X1
            // and X2 give "X1, X2".
            if( null != selectedNVEs )
            {
                length = selectedNVEs.length;
                for( int i = 0; i < length; i++ )
                {
                	// Shared NVEs are shown by code, others as variant expression text
                	if( hasSharedNVEs )
                		selectedNVENames.append( selectedNVEs[ i ].getCode() );
                	else
                		selectedNVENames.append( session.getRDVService()
                				.bomVariantExpressionAsText( selectedNVEs[ i ].getVariableOne() ) );
                	
                    if( length > 0 && i < length - 1 )
                    {
               			selectedNVENames.append( ", " );
                    }
                }
            }
            // Splitting NVEs are joined by the same rule as the authorized ones.
            if( null != splittingNVEs )
            {
            	length = splittingNVEs.length;
                for( int i = 0; i < length; i++ )
                {
                	if( hasSharedNVEs )
                		splittingNVENames.append( splittingNVEs[ i ].getCode() );
                	else
                		splittingNVENames.append( session.getRDVService()
                				.bomVariantExpressionAsText( splittingNVEs[ i ].getVariableOne() ) );
                   	                	
                    if( length > 0 && i < length - 1 )
                    {
               			splittingNVENames.append( ", " );
                    }
                }
            }
            
            authNVEsDescLabel = new JLabel( "  " + selectedNVENames );
            authNVEsDescLabel.setBackground( Color.white );
            authNVEsDescLabel.setOpaque( true );
            authNVEsDescLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));

            splitNVEsDescLabel = new JLabel( "  " + splittingNVENames );
            splitNVEsDescLabel.setBackground( Color.WHITE );
            splitNVEsDescLabel.setOpaque( true );
            splitNVEsDescLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));

            // Starts at 0 on the default 0 to 100 range and paints its percentage text.
            progressBar = new JProgressBar();
            progressBar.setValue( 0 );
            progressBar.setStringPainted( true );
            progressBar.setBorder( BorderFactory.createLineBorder( Color.DARK_GRAY ) );
            JPanel progBarPanel = new JPanel( new BorderLayout(4,4) );
            progBarPanel.add(new Separator(),"North");
            progBarPanel.add( progressBar, "Center" );

            progBarPanel.add(new Separator(),"South");
            // Three rows for the heading and the two radio buttons; filled only in add mode and
            // left empty otherwise.
            JPanel removeAddPanel = new JPanel( new GridLayout(3,1) );

            // Makes the two choices mutually exclusive in add mode.
            ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(addToSameProdBtn);
            radioGroup.add(addToDiffProdBtn);
            JPanel bottomPanel = null;

            if( addCmpPanel != null )
            {
                // Row counts match what is added below: add mode uses 13 (six heading/value pairs
                // plus the progress row), single replace needs 15 for the two extra replacement
                // rows, and replace part uses at most 11 of its 13.
                bottomPanel = new JPanel(new GridLayout(13,1));
                removeAddPanel.add(headingDescLabel);
                removeAddPanel.add(addToSameProdBtn);
                removeAddPanel.add(addToDiffProdBtn);
            }
            else if( replaceCmpPanel != null )
            {
                bottomPanel = new JPanel( new GridLayout(15,1));
            }
            else if( replacePartPanel != null)
            {
            	bottomPanel = new JPanel( new GridLayout(13,1));
            }
            else if( null != updateVCPanel )
            {
            	bottomPanel = new JPanel( new GridLayout(13,1));
            }
            // The operated-on revision and its name are always the first two rows.
            bottomPanel.add( designRevLabel );
            bottomPanel.add( compDescLabel );

            if( null != replaceCmpPanel && isUpdate == false )
            {
                bottomPanel.add( replaceComponentLabel );
                JLabel replaceCompNameLabel = new JLabel( "" );
                // String concatenation turns the selected revision into text, so a null revision
                // shows as "null".
                replaceCompNameLabel.setText( "" + replaceCmpPanel.selectedItemRev );
                replaceCompNameLabel.setBackground( Color.white );
                replaceCompNameLabel.setOpaque( true );
                replaceCompNameLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
                bottomPanel.add( replaceCompNameLabel );
            }
            else if( replacePartPanel != null )
            {
            	bottomPanel.add( replaceComponentLabel );
                JLabel replaceCompNameLabel = new JLabel( "  " + replacePartPanel.selectedItemRev );
                replaceCompNameLabel.setBackground( Color.white );
                replaceCompNameLabel.setOpaque( true );
                replaceCompNameLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
                bottomPanel.add( replaceCompNameLabel );
            }

            if( replacePartPanel != null )
            {
	            // The split option and the carry-forward option are listed only when the option
	            // panel shows those choices, each shown as true or false.
	            if( replacePartPanel.replaceOptionPanel.isChoiceVisible() )
	            {
           			JLabel renameOptionLabel = new JLabel(
           				reg.getString( " splitOptionLabel ", " Split Option ") );
       				renameOptionLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
       				String renameStr = Boolean.toString( replacePartPanel.replaceOptionPanel.splitAndClone );
       				JLabel renameNameLabel = new JLabel( " " + renameStr );
       				renameNameLabel.setBackground( Color.white );
       				renameNameLabel.setOpaque( true );
       				renameNameLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
       				bottomPanel.add( renameOptionLabel );
       				bottomPanel.add( renameNameLabel );
	            }
            
	            if( replacePartPanel.replaceOptionPanel.isAlternateVisible() )
	            {
	            	JLabel carryForwardOptionLabel = new JLabel(
	           				reg.getString( " alternateOptionLabel ", " Carry Forward Alternates ") );
	           		carryForwardOptionLabel.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
	           		String carryForwardStr = Boolean.toString( replacePartPanel.replaceOptionPanel.carryForwardAlternates );
	           		JLabel carryForwardNameLabel = new JLabel( " " + carryForwardStr );
	           		carryForwardNameLabel.setBackground( Color.white );
	           		carryForwardNameLabel.setOpaque( true );
	           		carryForwardNameLabel.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
	           		bottomPanel.add( carryForwardOptionLabel );
	           		bottomPanel.add( carryForwardNameLabel );
	            }
            }

            bottomPanel.add( authNVEsLabel );
            bottomPanel.add( authNVEsDescLabel );

            // The replace-part summary omits the splitting NVE, parent, product and product
            // context rows.
            if( null == replacePartPanel )
            {
                bottomPanel.add( splitNVEsLabel );
                bottomPanel.add( splitNVEsDescLabel );

                bottomPanel.add( instalAssemLabel );
                bottomPanel.add( instalAssemDescLabel );

                bottomPanel.add( productLabel );
                bottomPanel.add( productDescLabel );

                bottomPanel.add( prodContextLabel );
                bottomPanel.add( prodContextDescLabel );
            }

            // The progress bar panel is always the last row of the grid.
            bottomPanel.add( progBarPanel );

            // The grid takes the stretchable area, the radio-button panel sits at the bottom, and
            // the whole thing scrolls.
            JPanel npnl = new JPanel( new VerticalLayout() );
            npnl.add("unbound.bind", bottomPanel);
            npnl.add("bottom.bind", removeAddPanel);

            add("unbound.bind.center.center",new JScrollPane(npnl));
        }
        catch( Exception e )
        {
            // Any failure while building is posted in a message box and printed, leaving whatever
            // rows were already added.
            MessageBox.post( e );
            e.printStackTrace();
        }
    }

    public void performAction( final StepPanelManager stepPanelManager ) throws Exception {}

    /**
     * Each call adds 40; the bar's model clamps to its maximum, so on the default range successive
     * calls give 40, 80, 100.
     */
    protected void setStatus()
    {
        if(progressBar != null)
        {
            int i = progressBar.getValue();
            i += 40;
            progressBar.setValue( i );
        }
    }

	/**
	 * Returns 0 when the bar was never created because building the UI failed first.
	 */
	protected int getProgressBarValue()
	{
        if(progressBar != null)
        {
            return progressBar.getValue( );
        }

        return 0;
	}

	/**
	 * Ignored when the bar was never created.
	 */
	protected void setProgressBarValue( int value )
	{
        if(progressBar != null)
        {
        	progressBar.setValue( value );
        }
	}

}
