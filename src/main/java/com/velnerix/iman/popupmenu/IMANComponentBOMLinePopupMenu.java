/*
 * Builds the right-click menu for BOM lines in a tree table. The constructor adds the fixed items
 * and then adds or hides items according to the type of the desktop's current application and the
 * lines selected in it. setComponent fills the open-view submenu through getViewNames, which also
 * fills bvrs with the revisions that viewChoice opens later. setComponents fills the alternates
 * submenu for a single selection. show must run before the absocc items are used: it stores the
 * tree table and click point, and enableAbsoccButtons turns them into the component and context
 * fields that the perform methods read.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.actions.PasteAction;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.actions.RemoveFromWizardAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.actions.DisconnectAction;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.actions.AddRedundantSignalsAction;
import com.velnerix.mechatronics.actions.RemoveSignalRelationAction;
import com.velnerix.mechatronics.actions.SetSourceAction;
import com.velnerix.mechatronics.actions.SetTargetAction;
import com.velnerix.mechatronics.actions.SetTransmitterAction;
import com.velnerix.mechatronics.ese.ESEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentBOMLinePopupMenu extends AbstractIMANComponentPopupMenu
{
    /**
     * Most items are built through addMenuItem with a key, and their listeners create a command or
     * action when they are clicked, not when the menu is built.
     */
    private JMenuItem copyMenuItem;
    /**
     * These two are package-visible, unlike the other items, and the constructor may remove the
     * paste item again at its end for one panel.
     */
    JMenuItem pasteMenuItem;
    ActionListener pasteMenuItemListener ;

    private JMenuItem refreshMenuItem;
    private JMenuItem changeContextMenuItem;
    private JMenuItem removeAbsoccMenuItem;
    private JMenuItem contextSpecificAbsoccMenuItem;
    private JMenu alternatesMenu;
    private JMenu openViewMenu;
    private JMenuItem pasteRedundantSigMenuItem;
    private ActionListener pasteRedundantSigMenuItemListener;
    private JMenu pasteAssocaiteMenu;
    private JMenuItem removeDesignFromProductMenuItem;
        
    private JMenuItem propertyCompareMenuItem;
    /**
     * Static, so every instance of this menu shares one icon, loaded lazily by the first
     * constructor call and used on the alternate entries.
     */
    private static ImageIcon bomlineIcon;
    /**
     * Filled by getViewNames in the same order as the view names it returns, so the entry at index
     * i in the open-view submenu opens bvrs[i].
     */
    private IMANComponent[] bvrs;
    /**
     * Set from the invoker in show; the absocc methods read it, so they depend on show having run
     * first.
     */
    private BOMTreeTable treeTable;
    /**
     * The point where the menu was opened, in the tree table's coordinates; enableAbsoccButtons
     * uses it to find the clicked line.
     */
    private Point pt;
    /**
     * The clicked line and its property context for bl_indented_title, both recomputed by
     * enableAbsoccButtons each time the menu is shown.
     */
    private IMANComponentBOMLine component;
    private IMANComponentBOMLine context;

    private JMenuItem objSyncMenuItem;
    private JMenuItem compSyncMenuItem;
    private JMenuItem assySyncMenuItem;
    /**
    * Creates a new <code>IMANComponentBOMLinePopupMenu</code> object.
    */
    public IMANComponentBOMLinePopupMenu ()
    {
        super();
        // Menu texts and the icon come from this class's registry, while comdReg maps command keys
        // to command classes created by newInstanceFor; comdReg is final so the listeners below
        // can capture it.
        final Registry registry = Registry.getRegistry( this );
        final Registry comdReg = Registry.getRegistry( "com.velnerix.iman.common.actions.actions" );

        // The icon is loaded only once, by the first instance whose constructor finds the static
        // field still null.
        if (bomlineIcon == null)
        {
            bomlineIcon = registry. getImageIcon( "BOMline.ICON" );
        }

        addPopupHeader( registry. getString( "bomline.POPUP_TITLE" ));
        copyMenuItem = addMenuItem( this, "copyAction" );
        // Ctrl+C is shown on the item as its accelerator; the listener reads the selection with
        // getComponentContexts when the item is clicked.
        copyMenuItem. setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        copyMenuItem. addActionListener
        (
            new
                ActionListener ()
                {
                    /**
                     * Invoked when an action is performed.
                    **/
                    public void actionPerformed (ActionEvent event)
                    {
                        //get the command for the corresponding action and invoke executeModeless() method
                        ((AbstractAIFCommand) comdReg.newInstanceFor( "copyCommand",
                                                                            new
                                                                                Object [] {getComponentContexts()}
                                                                    )).executeModeless ();
                    }
                }
        );
        pasteMenuItem = addMenuItem( this, "pasteAction" );
        pasteMenuItem. setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));

       // Picks the paste route from the desktop's current application: the MRM and CAESE branches
       // run their own action at once, the CME branch creates the pasteMPPCommand, and any other
       // application gets the generic pasteCommand. The chain takes the first branch whose type
       // matches.
       pasteMenuItemListener = new ActionListener ()
       {
            /**
             * Invoked when an action is performed.
            **/
            public void actionPerformed (ActionEvent event)
            {
                AIFComponentContext[] selectedComponents = getComponentContexts();
                AbstractAIFCommand pasteCommand = null ;
                AIFDesktop pasteToDesktop = getAIFDesktop(); 
             if(pasteToDesktop!=null && pasteToDesktop.getCurrentApplication() instanceof com.velnerix.cme.mrm.MRMApplication ){  
                 new com.velnerix.cme.actions.MRMPasteAction(pasteToDesktop.getCurrentApplication(), "MRMPasteAction").run();
             }
             else if(pasteToDesktop!=null && pasteToDesktop.getCurrentApplication() instanceof CAESEApplication){
                 new PasteAction(pasteToDesktop.getCurrentApplication(), "pasteAction").run();
             }
             else if(pasteToDesktop!=null && pasteToDesktop.getCurrentApplication() instanceof AbstractCMEApplication){
                pasteCommand = (AbstractAIFCommand) (pasteToDesktop.getCurrentApplication().getRegistry()).newInstanceFor( "pasteMPPCommand", new Object [] { selectedComponents, pasteToDesktop, Boolean.FALSE });
             }else{
                 // Unwraps each context into its component; with no selection the array stays null
                 // and the generic command receives null as its targets.
                 InterfaceAIFComponent[] selectedTargetComps = null;
                 if(selectedComponents !=null && selectedComponents.length > 0 ){
                     selectedTargetComps = new InterfaceAIFComponent[selectedComponents.length]; 
                     for(int ii=0; ii<selectedComponents.length; ii++ ){
                         selectedTargetComps[ii] = selectedComponents[ii].getComponent();
                     }
                 }
                 pasteCommand = (AbstractAIFCommand) comdReg.newInstanceFor( "pasteCommand",
                                            new
                                                Object [] {selectedTargetComps, Boolean.TRUE, Boolean.FALSE }
                                                );
             }
         // Null after the MRM and CAESE branches, because their actions have already run and there
         // is no command left to execute.
         if(pasteCommand!=null){
              pasteCommand.executeModeless();
         }
            }
       };
        pasteMenuItem. addActionListener(pasteMenuItemListener);

        addSeparator();

        changeContextMenuItem = addMenuItem( this, "changeContext" );
        changeContextMenuItem. addActionListener
        (
                new
                ActionListener ()
                {
                    /**
                     * Invoked when an action is performed.
                    **/
                    public void actionPerformed (ActionEvent event)
                    {
                        AIFComponentContext [] selectedComponents = getComponentContexts ();
                        // Acts only on exactly one selected line, and casts it to a BOM line
                        // without checking its type.
                        if (selectedComponents == null || selectedComponents. length != 1)
                        {
                            return ;
                        }

                        IMANComponentBOMLine selected = (IMANComponentBOMLine)
                            selectedComponents [0]. getComponent ();

                        // setNewContext switches absocc edit mode on for this line, or off again
                        // if the line is already the window's context.
                        setNewContext( selected );
                    }
                }
        );

        removeAbsoccMenuItem = addMenuItem( this, "removeAbsoccAction" );
	// Disabled when built; show sets the real state through updateRemoveButtonDisplay each time
	// the menu opens.
	removeAbsoccMenuItem. setEnabled( false );
        removeAbsoccMenuItem. addActionListener
        (
                new
                ActionListener ()
                {
                    /**
                     * Invoked when an action is performed.
                    **/
                    public void actionPerformed (ActionEvent event)
                    {
                        performRemoveAbsoccAction();
                    }
                }
        );

        contextSpecificAbsoccMenuItem = addMenuItem( this, "contectSpecificAbsoccAction" );
	// Also disabled when built; updateContextSpecificButtonDisplay enables it on show.
	contextSpecificAbsoccMenuItem. setEnabled( false );
        contextSpecificAbsoccMenuItem. addActionListener
        (
                new
                ActionListener ()
                {
                    /**
                     * Invoked when an action is performed.
                    **/
                    public void actionPerformed (ActionEvent event)
                    {
                        performContextSpecificAbsoccAction();
                    }
                }
        );

        addSeparator();

        add( constructSendToMenuItem());

        addSeparator();

        // The open-view submenu starts hidden and is shown only when setComponent finds other
        // structure revisions.
        add( constructOpenViewMenuItem());

        addSeparator();

        refreshMenuItem = addMenuItem( this, "refreshAction" );
        refreshMenuItem. addActionListener
        (
            new
                ActionListener ()
                {
                    /**
                     * Invoked when an action is performed.
                    **/
                    public void actionPerformed (ActionEvent event)
                    {
                        InterfaceAIFComponent[] selectedTargetComps = null ;
                        AIFComponentContext[] selectedComponents = getComponentContexts();
                        // With a null selection, refreshCommand is given a null array instead of
                        // an empty one.
                        if(selectedComponents !=null){
                         selectedTargetComps = new InterfaceAIFComponent[selectedComponents.length]; 
                         for(int ii=0; ii<selectedComponents.length; ii++ ){
                             selectedTargetComps[ii] = selectedComponents[ii].getComponent();
                         }
                        }
                        //get the command for the corresponding action and invoke executeModeless() method
                        ((AbstractAIFCommand) comdReg.newInstanceFor( "refreshCommand",
                                                                            new
                                                                                Object [] {selectedTargetComps}
                                                                    )).executeModeless ();
                    }
                }
        );
        // Read once at construction; the listeners below that use dt act on the application that
        // was current when the menu was built, while those that call getAIFDesktop again look it
        // up when clicked.
        AIFDesktop dt = getAIFDesktop();
         
        // The property-compare item is added only in the CC application, when its target is a BOM
        // line whose bl_bg_colour_int_as_str parses to 1024 or 2048. For example, "1024" adds the
        // item, "512" adds nothing, and a non-numeric value throws NumberFormatException, which
        // the catch below prints and posts.
        if((dt!=null)&&(dt.getCurrentApplication() instanceof com.velnerix.cme.cc.CCApplication)){
            InterfaceAIFComponent tctg = ((CCApplication)dt.getCurrentApplication()).getTargetComponent();
            if( tctg instanceof com.velnerix.iman.kernel.IMANComponentBOMLine )
            {        
      
             try{
                 String prop = ( (IMANComponentBOMLine) tctg).getProperty("bl_bg_colour_int_as_str");
                 if (prop != null
                         && (Integer.parseInt(prop) == 1024 ||
                             Integer.parseInt(prop) == 2048
                             )

                 ) {
                     
                    propertyCompareMenuItem = addMenuItem( this, "propertyCompareAction" );
                    propertyCompareMenuItem. addActionListener
                    (
                        new
                            ActionListener ()
                            {
                                /**
                                 * Invoked when an action is performed.
                                **/
                                public void actionPerformed (ActionEvent event)
                                {
                                    new com.velnerix.cme.actions.PropertyCompareAction(dt.getCurrentApplication(), "propertyCompareAction").run();
                                }
                            }
                    );
                 } 
             }catch( Exception ex )
             {
                 ex.printStackTrace();
                 MessageBox.post( ex );
             }
                                     
            }
        }
        
        addPropertiesMenu( comdReg );

        addSeparator();

        // Hidden until setComponents finds alternates for a single selected line.
        alternatesMenu = new JMenu("Set Preferred Alternate");
        alternatesMenu.setVisible( false );
        add( alternatesMenu );

        addSeparator();
        // The signal items below exist only in the ESE application, and their visibility depends
        // on that application's target component.
        if(dt!=null && (dt.getCurrentApplication() instanceof ESEApplication)){
            pasteRedundantSigMenuItem = addMenuItem( this, "setRedundantSignalsAction" );
                pasteRedundantSigMenuItemListener = new ActionListener ()
                {
                    /**
                     * Invoked when an action is performed.
                    **/
                    public void actionPerformed (ActionEvent event)
                    {
                        new AddRedundantSignalsAction((AbstractBOMLineViewerApplication)dt.getCurrentApplication(), "setRedundantSignalsAction").run();
                    }
                };
				 pasteRedundantSigMenuItem. addActionListener(pasteRedundantSigMenuItemListener);
                 this.add( pasteRedundantSigMenuItem);
                 
            //Paste Associate system
            pasteAssocaiteMenu = new JMenu( "Paste Associate System" );                        
            JMenuItem setSourceItem = addMenuItem( pasteAssocaiteMenu, "setSourceAction" );
            setSourceItem. addActionListener
            (
                    new
                    ActionListener ()
                    {
                        /**
                         * Invoked when an action is performed.
                        **/
                        public void actionPerformed (ActionEvent event)
                        {
                            // Looks up the desktop again at click time instead of using the dt
                            // captured by the constructor.
                            AIFDesktop dt = getAIFDesktop();
                            new SetSourceAction((AbstractBOMLineViewerApplication) dt.getCurrentApplication(), "setSourceAction").run();
                              
                        }
                    }
            );
            JMenuItem setTargetItem = addMenuItem( pasteAssocaiteMenu, "setTargetAction" );
            setTargetItem. addActionListener
            (
                    new
                    ActionListener ()
                    {
                        /**
                         * Invoked when an action is performed.
                        **/
                        public void actionPerformed (ActionEvent event)
                        {
                            AIFDesktop dt = getAIFDesktop();
                            new SetTargetAction((AbstractBOMLineViewerApplication) dt.getCurrentApplication(), "setTargetAction").run();
                              
                        }
                    }
            );
            JMenuItem setTransmitterItem = addMenuItem( pasteAssocaiteMenu, "setTransmitterAction" );
            setTransmitterItem. addActionListener
            (
                    new
                    ActionListener ()
                    {
                        /**
                         * Invoked when an action is performed.
                        **/
                        public void actionPerformed (ActionEvent event)
                        {
                            AIFDesktop dt = getAIFDesktop();
                            new SetTransmitterAction((AbstractBOMLineViewerApplication) dt.getCurrentApplication(), "setTransmitterAction").run();
                              
                        }
                    }
            );
            this.add( pasteAssocaiteMenu);                   
            final JMenuItem removeSignalRelationMenuItem = addMenuItem( this, "removeSignalRelationAction" );
            removeSignalRelationMenuItem. addActionListener
            (
                    new
                    ActionListener ()
                    {
                        /**
                         * Invoked when an action is performed.
                        **/
                        public void actionPerformed (ActionEvent event)
                        {
                            AIFDesktop dt = getAIFDesktop();
                            new RemoveSignalRelationAction( (ESEApplication)dt.getCurrentApplication(), "removeSignalRelationAction").run();

                        }
                    }
            );

            //Remove ProcessVariable Relation
            final JMenuItem removePVarableRelationMenuItem = addMenuItem( this, "removePVariableRelationAction" );
            removePVarableRelationMenuItem. addActionListener
            (
                    new
                    ActionListener ()
                    {
                        /**
                         * Invoked when an action is performed.
                        **/
                        public void actionPerformed (ActionEvent event)
                        {
                            AIFDesktop dt = getAIFDesktop();
                            new RemoveSignalRelationAction( (ESEApplication)dt.getCurrentApplication(), "removePVariableRelationAction").run();

                        }
                    }
            );

            // Visibility is set in two passes. A GDE line first shows the process-variable item
            // and the associate menu, and the signal check can then overwrite that. For example, a
            // GDE line that is neither a signal nor a process variable ends with the associate
            // menu hidden by the else branch. With no target component, every item stays visible.
            InterfaceAIFComponent targetComp = ((ESEApplication)dt.getCurrentApplication()).getTargetComponent();
            if(targetComp != null) {
                IMANComponent targetImanBOMLine =  (IMANComponent) targetComp;
                if (targetImanBOMLine != null && targetImanBOMLine instanceof com.velnerix.iman.kernel.IMANComponentGDELine) {
                    removePVarableRelationMenuItem.setVisible(true);
                    pasteAssocaiteMenu.setVisible(true);
                    pasteRedundantSigMenuItem.setVisible(false);
                    addSeparator();
                } else {
                    removePVarableRelationMenuItem.setVisible(false);
                }                
                try{
                    // Each check can throw IMANException; the empty catch then leaves whatever
                    // visibility was set before the failing call.
                    if( isSignalLine(targetImanBOMLine) ){
                        pasteRedundantSigMenuItem.setVisible(true);                        
                        pasteAssocaiteMenu.setVisible(true);
                        removeSignalRelationMenuItem.setVisible(true);
                        addSeparator();
                    } else if( isPVariableLine(targetImanBOMLine) ){
                        pasteRedundantSigMenuItem.setVisible(false);
                        pasteAssocaiteMenu.setVisible(true);
                        removeSignalRelationMenuItem.setVisible(false);
                        addSeparator();
                    }else {
                        removeSignalRelationMenuItem.setVisible(false);
                        pasteRedundantSigMenuItem.setVisible(false);
                        pasteAssocaiteMenu.setVisible(false);
                    }
                }catch(Exception e){
                    //Do nothing
                }
            }        
        }
        addProjectMenu( comdReg );
	addSeparator();
	removeDesignFromProductMenuItem = addMenuItem( this, "removeFromWizardAction" );
	// Selected lines are read only in the PSE application, so in any other application
	// designProduct stays false and the item is disabled.
	AbstractAIFUIApplication currentApplication = dt.getCurrentApplication();
	IMANComponentBOMLine[] selectedBOMLines = null;
	boolean designProduct = false;
	if(currentApplication instanceof PSEApplication){
		selectedBOMLines = ((PSEApplication)currentApplication).getBOMPanel().getSelectedBOMLinesx();
	}
	if(selectedBOMLines != null && selectedBOMLines.length > 0){
		try{
			// The item is enabled when the window's top line belongs to a product item and at
			// least one selected line is not that top line. For example, selecting only the top
			// gives false, while the top plus a child gives true; any exception leaves it false.
			IMANComponentBOMLine topBOMLine = selectedBOMLines [0].window ().getTopBOMLine ();
			IMANComponentItem topBOMLineItem = topBOMLine.getItem();
			if( IMANUtilities.isProductItem(topBOMLineItem)){
				for(int ii=0; ii<selectedBOMLines.length; ii++){
					if(!selectedBOMLines[ii].equals(topBOMLine)){
						designProduct = true;
					}
				}
			}
		}catch(Exception e){}
	}
	removeDesignFromProductMenuItem.setEnabled(designProduct);
	removeDesignFromProductMenuItem. addActionListener
	(
		new
		ActionListener()
		{
			/**
			* Invoked when an action is performed.
			**/
			public void actionPerformed (ActionEvent event)
			{
				AIFDesktop desktop = getAIFDesktop();
				new RemoveFromWizardAction(desktop.getCurrentApplication(), "removeFromWizardAction").run();
			}
		}
	);
	addSeparator();

            // The label and mnemonic come from the registry field, and the mnemonic falls back to
            // 'S' when no entry is found.
            JMenu multiSiteSyncMenu = new JMenu(this.registry.getString("multisiteSyncPopMenu.NAME"));
            multiSiteSyncMenu.setMnemonic(this.registry.getChar("multisiteSyncPopMenu.MNEMONIC",'S'));
            objSyncMenuItem = addMenuItem( multiSiteSyncMenu, "multisiteSyncObjectAction" );
            objSyncMenuItem. addActionListener
            (
                new
                ActionListener ()
                {                   
                    public void actionPerformed (ActionEvent event)
                    {
                        AIFComponentContext[] selectedComponents = getComponentContexts();                        
                        ((AbstractAIFCommand) comdReg.newInstanceFor( "multisiteSyncObjectCommand",
                                                                                new Object[]
                                                                                {
                                                                                    AbstractAIFDialog.getParentFrame(invoker), 
                                                                                    selectedComponents

                                                                                }
                                                                            )).executeModeless();
                    }
                }
            );

            compSyncMenuItem = addMenuItem( multiSiteSyncMenu, "multisiteSyncComponentAction" );
            compSyncMenuItem. addActionListener
            (
                new
                ActionListener ()
                {
                 public void actionPerformed (ActionEvent event)
                    {
                        AIFDesktop dt = getAIFDesktop();
                        // Stays null outside the PSE application, so the command then receives a
                        // null panel.
                        PSEApplicationPanel pnl = null;
                        if(dt!=null && (dt.getCurrentApplication() instanceof PSEApplication)){
                            pnl = (PSEApplicationPanel)dt.getCurrentApplication().getApplicationPanel();
                        }
                        AIFComponentContext[] selectedComponents = getComponentContexts();
                        ((AbstractAIFCommand) comdReg.newInstanceFor( "multisiteSyncComponentCommand",
                                                                                new Object[]
                                                                                {
                                                                                      AbstractAIFDialog.getParentFrame(invoker),
                                                                                      selectedComponents,
                                                                                      pnl
                                                                                }
                                                                    )).executeModeless();
                    }
                }
            );

            assySyncMenuItem = addMenuItem( multiSiteSyncMenu, "multisiteSyncAssemblyAction" );
            assySyncMenuItem. addActionListener
            (
                new
                ActionListener ()
                {
                 public void actionPerformed (ActionEvent event)
                    {
                        AIFDesktop dt = getAIFDesktop();
                        PSEApplicationPanel pnl = null;
                        if(dt!=null && (dt.getCurrentApplication() instanceof PSEApplication)){
                            pnl = (PSEApplicationPanel)dt.getCurrentApplication().getApplicationPanel();
                        }
                        AIFComponentContext[] selectedComponents = getComponentContexts();
                        ((AbstractAIFCommand) comdReg.newInstanceFor( "multisiteSyncAssemblyCommand",
                                                                                new Object[]
                                                                                {
                                                                                      AbstractAIFDialog.getParentFrame(invoker),                                                                                      
                                                                                      selectedComponents,
                                                                                      pnl
                                                                                }
                                                                    )).executeModeless();
                    }
                }
            );
            this.add(multiSiteSyncMenu);
            
            // Casts the current application to a BOM line viewer and reads the selection from its
            // viewable tree table.
            AbstractBOMLineViewerApplication bomLineAppl = (AbstractBOMLineViewerApplication)dt.getCurrentApplication();
            IMANComponentBOMLine[] selectedbomlines = null;
             boolean rootBOMLineSelected = false;
           
            BOMTreeTable bomTreeTable = bomLineAppl.getViewableTreeTable();
            selectedbomlines = bomTreeTable.getSelectedBOMLines();
             try{
                if(null != selectedbomlines && 0 != selectedbomlines.length){
                    // Only the first selected line is tested; when it has no parent, it is the
                    // root, and the disconnect check below is skipped.
                    if(null == selectedbomlines[0].parent()){
                        rootBOMLineSelected = true;
                    }
                 }          
             }catch(Exception e){
                MessageBox.post(e);
             }
            boolean atleastOneGDELinkSelected = false ;
             IMANComponentItem selectComponentItem = null;
		if( null != selectedbomlines 
                    && selectedbomlines.length > 0 
                    && false == rootBOMLineSelected
                    && selectedbomlines.length != 0
                ){
			 // Stops at the first line whose item is a PS connection or which is itself a GDE link
			 // line; one such line is enough to add the disconnect item.
			 for( int ii=0; ii<selectedbomlines.length ; ii++ ){
                         try{
			    selectComponentItem = selectedbomlines[ii].getItem();
                         }catch(Exception e){
                            // Suppress error pop-up on selecting Image Errors
                            if(selectedbomlines[ii].loadState() != 1 ){
                              // When getItem fails, selectComponentItem keeps the value from the
                              // previous iteration, or null on the first one, before the
                              // instanceof test below.
                              MessageBox.post(e);
                                
                            }
                          } 
				if((selectComponentItem instanceof IMANComponentPSConnection) ||             
                               (selectedbomlines[ii] instanceof com.velnerix.iman.kernel.IMANComponentGDELinkLine )){
					atleastOneGDELinkSelected = true;
					break;
				}		 
			}
		if(atleastOneGDELinkSelected){	
            	    // Added only when at least one selected line is a connection or GDE link and
            	    // the root is not the first line in the selection.
            	    final JMenuItem disconnectMenuItem = addMenuItem( this, "disconnectAction" );
            	    disconnectMenuItem. addActionListener
            	    (
            	            new
            	            ActionListener ()
            	            {
            	                /**
            	                 * Invoked when an action is performed.
            	                **/
            	                public void actionPerformed (ActionEvent event)
            	                {
            	                    AIFDesktop dt = getAIFDesktop();
            	                    new DisconnectAction ((AbstractBOMLineViewerApplication) dt.getCurrentApplication(), "disconnectAction").run(); 
            	                }
            	            }
            	    );
            	}

		}//end of if(null != selectedbomlines...
        // In the CAESE product panel, the paste and change-context items that were built above are
        // taken out of the menu again.
        if (currentApplication instanceof com.velnerix.iman.caese.CAESEApplication && 
            ( ( ( com.velnerix.iman.caese.CAESEApplication) currentApplication ). getActivePanel () instanceof com.velnerix.iman.caese.mainPanels.ProductPanel ))
        {
            remove( getComponentIndex( pasteMenuItem));
            remove( getComponentIndex( changeContextMenuItem));
        }
    }
    /**
     * Displays this popup menu and remembers the tree table and position
     * used to enable the absocc menu items.
     *
     * @param invoker the component in whose space the popup menu is to appear
     * @param x the x coordinate in invoker's coordinate space at which the popup menu is to appear
     * @param y the y coordinate in invoker's coordinate space at which the popup menu is to appear
    **/
    public void show (Component invoker, int x, int y)
    {
        // The invoker is cast to BOMTreeTable, so the menu must be shown from a BOM tree table;
        // the table and point are stored before the updates, which read them.
        treeTable = (BOMTreeTable) invoker;
        pt = new Point(x, y);

        super. show (invoker, x, y);
        // Each update calls enableAbsoccButtons, so component and context are resolved twice, both
        // times from the point just stored.
        updateRemoveButtonDisplay();
        updateContextSpecificButtonDisplay();
    }
    /**
     * True only when bl_item_object_type equals "ProcessVariable"; any failure, including a null
     * property value at equals, is rethrown wrapped in IMANException.
     */
    private boolean isPVariableLine(IMANComponent selComp) throws IMANException{
            boolean isSignalLine = false;
            try {
                    String objType = ((IMANComponentBOMLine)selComp).getProperty("bl_item_object_type");
                    if (objType.equals("ProcessVariable")) {
                            isSignalLine = true;
                    }                
            }        
            catch (Exception e) 
            {
                     throw new IMANException(e);
            }

            return isSignalLine;
    }

    /**
     * True when the line's item is an IMANComponentPSSignal; a failed cast or lookup is rethrown
     * wrapped in IMANException.
     */
    private boolean isSignalLine(IMANComponent selComp) throws IMANException{
    boolean isSignalLine = false;
    try {
                     IMANComponentItem selComponentItem = ((IMANComponentBOMLine)selComp).getItem();
                        if (selComponentItem instanceof com.velnerix.iman.kernel.IMANComponentPSSignal) {
                            	isSignalLine = true;
                        }                
        }                catch (Exception e) {
             throw new IMANException(e);
    }

    return isSignalLine;
    }
    /**
     * Adds the submenu to this menu itself and also returns it, hidden, until setComponent finds
     * views.
     */
    JMenu constructOpenViewMenuItem(){
        openViewMenu = new JMenu(registry. getString( "openView.NAME" ));
        openViewMenu. setActionCommand( "openViewMenu" );
        openViewMenu. setVisible( false );
        add( openViewMenu);
        return openViewMenu;
    }

    /**
     * Returns the view-type names of every structure revision of the line's item revision except
     * the one the line currently shows, and stores those revisions in bvrs in the same order.
     * Returns null when the context is null, when the revision has fewer than two structure
     * revisions, or when a lookup fails.
     */
    String [] getViewNames (AIFComponentContext context)
    {
        try
        {
            if (context == null)
            {
                return (null);
            }

            IMANComponentBOMLine bomLine = (IMANComponentBOMLine)
                context. getComponent ();

            try
            {
                IMANComponent bvrComp = bomLine. getRelatedComponent
                                            ( "bl_bomview_rev" );
                IMANComponent [] revs = null;

                IMANComponentItemRevision comp = bomLine. getItemRevision ();

                if (comp != null)
                {
                    revs = comp. getRelatedComponents( "structure_revisions" );
                }
                
                // One revision is the line's own, so fewer than two leaves no other view to offer.
                if (revs == null || revs. length <= 1)
                {
                    return (null);
                }

                // One slot fewer than revs, because the line's own revision is skipped. For
                // example, with three revisions and the line's own at index 1, bvrs holds revs[0]
                // and revs[2], and views holds their view-type names at indexes 0 and 1.
                bvrs = new IMANComponent [revs. length - 1];
                String [] views = new String [bvrs. length];

                for (int ii = 0, jj = 0; ii < revs. length; ii++)
                {
                    // Compares by reference, so the skip happens only when the related component
                    // is the same object as the one in the list.
                    if (bvrComp == revs [ii])
                    {
                        continue;
                    }
                    else
                    {
                        bvrs [jj] = revs [ii];

                        // jj++ advances after bvrs[jj] has been read, so views[jj] and bvrs[jj]
                        // always describe the same revision.
                        views [jj] = bvrs [jj++].   getRelatedComponent( "bom_view" ).
                                                    getRelatedComponent( "view_type" ). 
                                                    getProperty( "name" );
                    }
                }

                return (views);
            }
            catch (IMANException iEx)
            {
                // IMANException returns null without a message, while other exceptions are posted
                // to the user first.
                return (null);
            }
            catch (Exception ex)
            {   
                MessageBox.post( ex );
                return (null);
            }
        }
        catch (Exception ex)
        {
            return (null);
        }
    }

    /**
     * Associates this popup menu with the specified component.
     *
     * @param component the component to associate this popup menu with
    **/
    public void setComponent (AIFComponentContext component)
    {
        super. setComponent( component );

        if (component == null)
        {
            return;
        }

        try
        {
            // Rebuilding bvrs and the submenu together keeps each entry's index matched to the
            // revision it opens.
            String [] views = getViewNames( component );
            if (views != null)
            {
            openViewMenu.setVisible( true );
            openViewMenu.removeAll();

            for (int ii = 0; ii < views.length; ii++)
            {
                JMenuItem item = new JMenuItem (views [ii]);

                // Each entry keeps only its index; the revision is looked up in bvrs when the
                // entry is clicked.
                item.addActionListener (new viewChoice (ii));

                openViewMenu.add (item);
            }
            }
            else {
                // When there are no other views, the submenu is taken out of the menu instead of
                // being hidden.
                remove( openViewMenu);
            }
        }
        catch (Exception ex)
            {
            MessageBox msg = new MessageBox (ex);

            msg.setModal (true);
            msg.setVisible (true);
        }
        
    }

    public void setComponents (AIFComponentContext [] components)
    {
        super. setComponents (components);

        if (components == null)
        {
            return;
        }

        // The alternates menu is filled only for a single selection; with several lines selected
        // it stays as it was.
        if (components. length > 1)
        {
            return;
        }
        
        try
        {
            // Casts the one selected component to a BOM line; a component of another type throws
            // here and is shown in the modal message box below.
            IMANComponentBOMLine bomline = (IMANComponentBOMLine)
                components [0]. getComponent ();

            if (bomline. hasAlternates ())
            {
                alternatesMenu.setVisible (true);

                alternatesMenu.removeAll();

                IMANComponentBOMLine [] alts = bomline. listAlternates ();

                for (int ii = 0; ii < alts. length; ii++)
                {
                    // Each alternate is listed with its toString text and the shared bomlineIcon,
                    // and its listener makes that alternate the preferred one.
                    JMenuItem item = new JMenuItem( alts [ii]. toString(),
                                                                          bomlineIcon);

                    item.addActionListener (new AlternatePreferer (alts [ii]));

                    alternatesMenu.add( item);
                }
            }
            else
            {
                // Lines without alternates have the submenu taken out of the menu instead of
                // hidden.
                remove (alternatesMenu);
            }
        }
        catch (Exception ex)
        {
            MessageBox msg = new MessageBox (ex);

            msg.setModal (true);
            msg.setVisible (true);
        }
    }
    
    /*
            This changes the context of the bom line structure.
     */

    private void setNewContext( IMANComponentBOMLine newContext )
    {
        if( newContext != null )
        {
            try
            {
                 // Without a window there is no absocc state to change, so the call does nothing.
                 IMANComponentBOMWindow window  = newContext. window ();
                 if( window == null )
                 {
                     return;
                 }

                 // can be context specific non-expandable lines
                 if  (true == window. getAbsoccEditMode ()
                     && window. getAbsoccContext() == newContext)
                 {
                     // unselect again

                     window. setAbsoccEditMode (false);
                     // Choosing the current context again clears edit mode and the context line,
                     // so the item toggles.
                     window. setAbsoccContextBOMLine (null);

                     return;
                 }

                 if( newContext. hasChildren () )
                 {
                     // OK
                     window. setAbsoccEditMode (true);
                     // Only a line that has children can become the absocc context; a line without
                     // children gets the error message below instead.
                     window. setAbsoccContextBOMLine (newContext);
                 }
                 else
                 {

                     // The error message and title are read from the common locale registry, which
                     // is assigned to the registry field here.
                     registry = com.velnerix.util.Registry.getRegistry("com.velnerix.iman.pse.common.common_locale");
                     // Bad selection.
                     MessageBox.post (registry.getString ("absOccBadSelection.MESSAGE"),
                                         newContext.toString () + "  " +
                                         registry.getString ("absOccBadSelection.TITLE"),
                                         MessageBox.ERROR);
                 }
            }
            catch( Exception ex)
            {
                MessageBox. post (ex);
            }
        }
    }

    /*
        Return false if invalid selections were made preventing removal and
	context specific buttons.
     */

    private boolean enableAbsoccButtons()
    {
        try
	{
            // invoked by right clicking on entire cell
	    component = (IMANComponentBOMLine) treeTable. getComponentForLocation (pt);

	    // With no line at the click point, both absocc items are disabled.
	    if (component == null)
	    {
		 return( false);
	    }

	    // Sets the context field used later by performRemoveAbsoccAction and
	    // performContextSpecificAbsoccAction.
	    context = component. askPropertyContext
							    ("bl_indented_title",
							     component);

	    if (context == null)
	    {
		 return( false);
	    }

	    IMANComponentBOMWindow window = context. window ();

	    if (window == null)
	    {
		 // A context without a window still counts as valid and enables the items.
		 return( true);
	    }

            if (window. getAbsoccEditMode ())
            {
                // In absocc edit mode the clicked line must be in scope for the current context;
                // otherwise the items are disabled.
                if(component.isBomlineInScopeForAbsoccContext()){
                }
                else
                {
                    return( false);
                }

            }
            return( true);
        }
        catch (Exception ex)
        {
            MessageBox. post( ex);
            return( false);
        }

    }

    /*
	Enable or disable removal and context specific buttons
	based on various conditions and properties.
     */

    protected void updateRemoveButtonDisplay()
    {
	// Calling this also refreshes the component and context fields as a side effect.
	removeAbsoccMenuItem. setEnabled( enableAbsoccButtons());
    }

    /*
	Enable or disable context specific button
	based on various conditions and properties.
     */

    protected void updateContextSpecificButtonDisplay()
    {
        // Stays enabled when the table already has a context-specific setting, even if the current
        // click would not allow one.
        if ((enableAbsoccButtons() == true) ||
             treeTable. isAbsoccContextSpecificOn ())
        {
            contextSpecificAbsoccMenuItem. setEnabled( true);
        }
        else
	{
            contextSpecificAbsoccMenuItem. setEnabled( false);
        }
    }

    /*
	Insure the root or context selections are valid and then remove
	and process their props.
     */

    protected void performRemoveAbsoccAction()
    {
        // Uses the line and context saved by the last show; when either is null, nothing is
        // removed.
        if (component == null || context == null)
        {
	    return;
        }

	try
	{
            // Deletes this line's bl_indented_title value for the saved context, then refreshes
            // the window so the tree shows the change.
            component.deletePropertyContext( "bl_indented_title", component, context);

            IMANComponentBOMWindow window = component.window();
            if( window!= null)
            {
                window.refresh();
            }
        }
        catch( Exception ex)
        {
            // Bad selection.
	    MessageBox. post (ex);
        }

    }

    /*
        component    = selected component
			    (may be a non-expandable line)

        context      = closest expandable line above
			    selected component in tree (or Top Bom Line)

        If selected component has a nav line (usually is a nav node) and
        it is value, construct a node to node line mataching component.
        (this is the component line's node under context node's tree)

        (if present, a (possibly invalid) context specific context-component
	 has already been determined and it's context node is marked with
	 a special mark).

        If context node is not null (it has been selected and has props)
        it and the component line of the possible new
	context specific context-component line is the new context node and
	new context specific component node. Otherwise, there is no new
	context specific context-component.

        Compare possible to the absolute context specific combination
        and if different, pass it to the bom app.
     */

    protected void performContextSpecificAbsoccAction()
    {
	if (treeTable == null)
	{
	    return;
	}

	// The nodes for the saved context and line, each null when its line is null.
	BOMLineNode possibleContext = (null == context) ? null :
				       treeTable. getNode (context);

	BOMLineNode possibleMatchingComponent = (null == component) ? null :
				 treeTable. getNode (component);

	BOMLineNode absolute = treeTable. getAbsoccContextSpecificNode ();
	BOMLineNode absoluteMatchingComponent =
				 treeTable. getAbsoccContextSpecificComponentNode ();

        // same as already else new is null

	if (possibleContext == absolute &&
            possibleMatchingComponent == absoluteMatchingComponent)
        {
            // When the pair matches the one already set, a null context is passed on, so choosing
            // the item again clears the context-specific setting; any other pair replaces it.
            possibleContext = null;
        }

	    treeTable. setAbsoccContextSpecific (possibleContext,
					      possibleMatchingComponent,
                                              "bl_indented_title");
    }

/***********************************************************************
*       Private classes...
***********************************************************************/

    /**
     * creates a listener that can set an alternate bomline component to the preferred alternative.
    **/
    private class AlternatePreferer implements ActionListener
    {
        /**
         * the bomline that is going to be set as preferred alternate.
        **/
        private IMANComponentBOMLine pref;

        /**
        * Creates a new <code>AlternatePreferer</code> object.
         * @param pref references the bomline that must be set as preferred alternate
        **/
        public AlternatePreferer( IMANComponentBOMLine pref)
        {
            // The listener is bound to one alternate line when the submenu is built.
            this.pref = pref;
        }
        /**
         * Invoked when an action is performed.
         * @param e some event
        **/
        public void actionPerformed (ActionEvent e)
        {
            try
            {
                // Makes this alternate the preferred one; an IMANException is posted to the user.
                pref. preferAlternate();
            }
            catch (com.velnerix.iman.kernel.IMANException imException)
            {
                MessageBox. post( imException);
            }
        }
    }

    private class viewChoice implements ActionListener {
        int selected;

        /**
         * Creates a new <code>viewChoice</code> object.
        **/
        public viewChoice( int selected) {
            super();
            // An index into the menu's bvrs array, which is read only when the entry is clicked.
            this.selected = selected;
        }

        /**
         * Invoked when an action is performed.
        **/
        public void actionPerformed (ActionEvent event)
        {
            //get the command for the corresponding action and invoke executeModeless() method
	    ((AbstractAIFCommand) Registry.getRegistry ("com.velnerix.iman.common.actions.actions").
                newInstanceFor( "openCommand",
                                new
                                Object [] {getAIFDesktop(), IMANComponentBOMLinePopupMenu.this.bvrs [selected]} )).executeModeless ();
        }
    }
}
