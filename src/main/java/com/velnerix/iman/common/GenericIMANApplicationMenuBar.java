/*
 * Fills in the File, Edit, View and Tools menus that the superclass has already built, then
 * applies command suppression once the bar is added to a container. The constructor runs the four
 * manipulate methods in a fixed order right after super. Each one finds a menu by name with
 * findMenu. It places most actions after a named anchor item, so the order of calls shapes the
 * final menus. Which items appear depends on site preferences, the LAUNCH_EXPRESS system property,
 * registry strings, restricted mode, the viewer license level, session mode and whether the user
 * is an Express user.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * A generic IMAN application menu bar. The underlying menu bar and its menus
 * are populated with the appropriate menu items and actions. This is meant
 * as the parent for more specific IMAN application menu bars.
 */
public abstract class GenericIMANApplicationMenuBar 
    extends AbstractIMANApplicationMenuBar
{
    /**
     * Create a GenericIMANApplicationMenuBar.
     * @param application The AbstractAIFUIApplication that this 
     * GenericIMANApplicationMenuBar was created for.
     */
    public GenericIMANApplicationMenuBar( AbstractAIFUIApplication application )
    {
        // The Edit, View and Tools methods are protected and called from this constructor. A
        // subclass override therefore runs before that subclass's own fields are initialised.
        super( application );
        l_manipulateFileMenu();
        l_manipulateEditMenu();
        l_manipulateViewMenu();
        l_manipulateToolsMenu();
    }
 
    /**
     * Overrides Container.addNotify to perform command suppression.
     */    
    public void addNotify()
    {
        super.addNotify();
        // Suppression runs only after super.addNotify has attached the bar, and again on every
        // later addNotify. The application must be an AbstractIMANApplication, or the cast fails.
        CommandSuppressionSuppressor.suppressCommands( (AbstractIMANApplication)application, this );
    }    

    /**
     * Manipulates the file menu.
     */
    private void l_manipulateFileMenu()
    {        
        // Reorgainze the File menu 
        JMenu fileMenu = findMenu( "fileMenu" );   
        // The New submenu is built as a chain. Folder goes after Item, then Form, Dataset, URL and
        // Alternate Id, each placed after the one before. Folder, Form, Dataset and Alternate Id
        // also get Ctrl shortcuts.
        JMenu newMenu = findMenu( "fileNewMenu" );
        
        // Add new menu options
        addMenuItemAfter( newMenu, "newFolderAction", "newItemAction" ).setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.CTRL_MASK ) );
        addMenuItemAfter( newMenu, "newFormAction",   "newFolderAction" ).setAccelerator(   KeyStroke.getKeyStroke( KeyEvent.VK_M, InputEvent.CTRL_MASK ) );
        addMenuItemAfter( newMenu, "newDatasetAction", "newFormAction" ).setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, InputEvent.CTRL_MASK ) );        
        addMenuItemAfter( newMenu, "newURLAction", "newDatasetAction");
        addMenuItemAfter( newMenu, "newAlternateIdAction", "newURLAction" ).setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_I, InputEvent.CTRL_MASK ) );
		// The default is "0" and any lookup failure is swallowed. So the Alias item appears only
		// when the site preference reads exactly "1".
		String strShowNewAliasMenu = "0";
		try
		{
			strShowNewAliasMenu = ((IMANSession)application.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"ShowNewAliasMenu");
		}
		catch( Exception e )
		{

		}
		if( strShowNewAliasMenu.equals( "1" ) )
		{
            addMenuItemAfter( newMenu, "newAliasAction", "newAlternateIdAction" ).setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_L, InputEvent.CTRL_MASK ) );
		}		
        // This second chain starts from newBVRAction rather than from the chain above, giving SC,
        // CC and then Work Context.
        addMenuItemAfter( newMenu, "newSCAction", "newBVRAction" );
        addMenuItemAfter( newMenu, "newCCAction", "newSCAction");
        addMenuItemAfter( newMenu, "newWorkContextAction", "newCCAction" );

        //Adding external application entries in the New menu.
        String lastAddedMenuItemName=NewObjectLinkCommand.setExtAppMenuBarEntries(this,newMenu,application,"newURLAction");
                
        // ECM is anchored on the process item and gets Ctrl+K. A separator and the Envelope item
        // are both placed relative to ECM.
        addMenuItemAfter( newMenu, "newECMAction", "newProcessAction" ).setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_K, InputEvent.CTRL_MASK ) );
        addSeparatorAfter( newMenu, "newECMAction" ); 
        addMenuItemAfter( newMenu, "newEnvelopeAction", "newECMAction" );
        // A separator closes off the external-application entries only when the returned name
        // differs from the newURLAction anchor passed in.
        if (!lastAddedMenuItemName.equals("newURLAction"))
        {
            addSeparatorAfter( newMenu, lastAddedMenuItemName );
        }
        
        // Add new menu itmes
        addMenuItemAfter( fileMenu, "openAsAction", "openAction" );
        // In restricted mode Save As is anchored on openAsAction instead of saveAction.
        if( !application.getAIFPortal().getAuthenticator().isRestrictedMode() )
        {
            addMenuItemAfter( fileMenu, "saveAsAction", "saveAction" );
        }
        else
        {
            addMenuItemAfter( fileMenu, "saveAsAction", "openAsAction" );
        }
        addMenuItemAfter( fileMenu, "reviseAction", "saveAsAction" );      
        String launchExpress = "";
        launchExpress = System.getProperty("LAUNCH_EXPRESS");
        // A missing property is null and is caught here. Any value other than "true", ignoring
        // case, leaves out the two print items and their separator.
        if(launchExpress != null && launchExpress.equalsIgnoreCase("true"))
        {
        	addMenuItemAfter( fileMenu, "visPrintAsAction", "reviseAction" );
        	addMenuItemAfter( fileMenu, "visPrintWatermarkAction", "visPrintAsAction" );
        	addSeparatorAfter( fileMenu, "visPrintWatermarkAction" );  
       	}
        
        // Separators are added only after the items they follow are in place.
        addSeparatorAfter( fileMenu, "reviseAction" ); 
        addSeparatorAfter( fileMenu, "openAsAction"  );  
  
    }
    
    /**
     * Manipulates the edit menu.
     */
    protected void l_manipulateEditMenu()
    {        
        // Reorgainze the Edit menu 
        JMenu editMenu = findMenu( "editMenu" );  
		IMANPreferenceService prefService = null;
		try
		{
			prefService = ((IMANSession)application.getSession()).getPreferenceService();
		}
		catch( Exception e ){			
		}

		// With no preference service the flag stays false, and the Latest item and its separator
		// are added.
		boolean suppressLatestMenu = false;
		if( prefService == null ){
			suppressLatestMenu = false;
		}
		else{
			// The Latest item and its separator are left out only when this preference reads true.
			suppressLatestMenu = prefService.isTrue(IMANPreferenceService.IMAN_preference_site,
					"TC_suppress_Edit_Latest_Menu","true");
		}

        // Add new menu itmes
        addMenuItemAfter( editMenu, "copyProcessAction", "copyAction" );
        // Delete is bound to the Delete key with no modifier.
        addMenuItemAfter( editMenu, "deleteAction", "pasteAsAction" ).setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
        addMenuItemAfter( editMenu, "purgeAction", "deleteAction" );
        if( !suppressLatestMenu )
        {
            addMenuItemAfter( editMenu, "latestAction", "purgeAction" );
            addSeparatorAfter( editMenu, "latestAction");
        }
        addMenuItemAfter( editMenu, "changeOwnershipAction", "preferencesAction" );  
        // The mnemonic is the first character of the registry string, so an empty string would
        // throw StringIndexOutOfBoundsException.
        JMenu moveMenu = new JMenu( registry.getString( "move.NAME" ) );
        moveMenu.setMnemonic( ( registry.getString( "move.MNEMONIC" ) ).charAt(0) ); 
        moveMenu.setActionCommand( "moveAction" );
        // The Move submenu goes after Change Ownership, and its four items are appended in up,
        // down, top, bottom order.
        addMenuItemAfter( editMenu, moveMenu, "changeOwnershipAction" );
        addMenuItem( moveMenu, "moveUpAction" );
        addMenuItem( moveMenu, "moveDownAction" );
        addMenuItem( moveMenu, "moveTopAction" );
        addMenuItem( moveMenu, "moveBottomAction" );

        // Three separators follow Change Ownership, Delete and Paste As.
        addSeparatorAfter( editMenu, "changeOwnershipAction");        
        addSeparatorAfter( editMenu, "deleteAction"  ); 
        addSeparatorAfter( editMenu, "pasteAsAction"  ); 
    }    
    
    
    
    /**
     * Manipulates the view menu.
     */    
    protected void l_manipulateViewMenu()
    {
        // Reorgainze the View menu 
        JMenu viewMenu = findMenu( "viewMenu" );      

        // Index 0 puts Refresh at the top. Refresh Window and Expand are then chained after it.
        addMenuItem( viewMenu, "refreshAction", 0 );
        addMenuItemAfter( viewMenu, "refreshWindowAction", "refreshAction" );
        addMenuItemAfter( viewMenu, "expandAction", "refreshWindowAction" );  
        // Access and Named References are appended at the end. List Users goes after Named
        // References, then come a separator and Organization.
        addMenuItem( viewMenu, "accessAction" );
        addMenuItem( viewMenu, "namedReferencesAction" );   
        addMenuItemAfter( viewMenu, "listUsersAction", "namedReferencesAction" ); 
        viewMenu.addSeparator();
        addMenuItem( viewMenu, "organizationAction" );
        // prefLevel stays 0 when the viewer service throws. Compare 2D and its separator appear
        // only for a level above zero.
        int prefLevel = 0;

        try {
			prefLevel = ((IMANSession)application.getSession()).getPVViewerService().getPreferLicenseLevel();
		} catch (IMANException e) {
			e.printStackTrace();
		}
        if( prefLevel > 0 ){
            viewMenu.addSeparator();
            addMenuItem( viewMenu, "compare2DAction" ); 
        }

        // The SAP submenu needs the registry value to be exactly "On", with case mattering.
        if( registry.getString("displaySapMenu").equals("On" ) )
        {
        JMenu sapDisplayMenu = new JMenu( registry.getString( "sapDisplayMenu.NAME" ) );   
        // Mnemonics read with getChar fall back to the given character, here 'S'.
        sapDisplayMenu.setMnemonic((registry.getChar( "sapDisplayMenu.MNEMONIC", 'S' ) ));
        sapDisplayMenu.setActionCommand( "sapDisplayMenu" );

        viewMenu.addSeparator();
        viewMenu.add(sapDisplayMenu);
        addMenuItem( sapDisplayMenu, "sapMaterialDisplayAction" );
        addMenuItem( sapDisplayMenu, "sapBomDisplayAction" );
        addMenuItem( sapDisplayMenu, "sapEcoDisplayAction" );
        }

        boolean tcr7 = false;
		try
		{
			// A failure leaves tcr7 false, so the Effectivity submenu is left out.
			tcr7 = ((IMANSession)application.getSession()).isInV7Mode();
		}
        catch( Exception e )
		{
			e.printStackTrace();
		}
		if(tcr7)
		{
	        JMenu effectivityMenu = new JMenu( registry.getString( "effectivityMenu.NAME" ) );   
	        effectivityMenu.setMnemonic((registry.getChar( "effectivityMenu.MNEMONIC", 'f' ) ));
	        addMenuItem( effectivityMenu, "revisionEffectivityAction" );
	        addMenuItem( effectivityMenu, "notPseEffectivityMappingAction" );

	        viewMenu.addSeparator();
	        viewMenu.add(effectivityMenu);
		}     	
    }
    
  
    
    /**
     * Manipulates the Tools menu.
     */   
    protected void l_manipulateToolsMenu()
    {        
        // In restricted mode none of the Tools items below are added.
        if( application.getAIFPortal().getAuthenticator().isRestrictedMode() ) return;  
                
        // Reorgainze the Tools menu 
        JMenu toolsMenu = findMenu( "toolsMenu" );
                
        // Each submenu below gets its name and mnemonic from the registry and is attached before
        // its items are appended, so they show in call order.
        JMenu dimanMenu = new JMenu( registry.getString( "dimanMenu.NAME" ) );    
        dimanMenu.setMnemonic(registry.getChar( "dimanMenu.MNEMONIC", 'E' ) );
        dimanMenu.setActionCommand( "dimanMenu" ); 
        toolsMenu.add(dimanMenu);

            JMenu publishMenu = new JMenu( registry.getString( "publishMenu.NAME" ) );    
            publishMenu.setMnemonic(registry.getChar( "publishMenu.MNEMONIC", 'P' ) );
            dimanMenu.add(publishMenu);            
                addMenuItem( publishMenu, "publishToDefaultOdsAction" );
                addMenuItem( publishMenu, "publishToDefaultOdsDotDotDotAction" );       
                addMenuItem( publishMenu, "publishToPublicationListAction" );                
                
            JMenu unpublishMenu = new JMenu( registry.getString( "unpublishMenu.NAME" ) );    
            unpublishMenu.setMnemonic(registry.getChar( "unpublishMenu.MNEMONIC", 'U' ) );
            dimanMenu.add(unpublishMenu);            
                addMenuItem( unpublishMenu, "unpublishFromDefaultOdsAction" );  
                addMenuItem( unpublishMenu, "unpublishFromDefaultOdsDotDotDotAction" );                
                addMenuItem( unpublishMenu, "unpublishFromPublishedToSitesAction" );
                addMenuItem( unpublishMenu, "unpublishFromSpecificSitesAction" );
                
            JMenu sendMenu = new JMenu( registry.getString( "sendMenu.NAME" ) );    
            sendMenu.setMnemonic(registry.getChar( "sendMenu.MNEMONIC", 'S' ) );
            dimanMenu.add(sendMenu);            
                addMenuItem( sendMenu, "sendRemoteExportAction" );  
                addMenuItem( sendMenu, "sendRemoteCheckoutAction" );                                                
            
            JMenu registryMenu = new JMenu( registry.getString( "itemidRegistryMenu.NAME" ) );    
            registryMenu.setMnemonic(registry.getChar( "registryMenu.MNEMONIC", 'I' ) );
            dimanMenu.add(registryMenu);            
                addMenuItem( registryMenu, "registerItemIdAction" );  
                addMenuItem( registryMenu, "unregisterItemIdAction" );                                            
        
                
            JMenu multisiteSyncMenu = new JMenu( registry.getString( "multisiteSyncMenu.NAME" ) );    
            multisiteSyncMenu.setMnemonic(registry.getChar( "multisiteSyncMenu.MNEMONIC", 'S' ) );
            dimanMenu.add(multisiteSyncMenu);            
                addMenuItem( multisiteSyncMenu, "multisiteSyncObjectAction" );  
                addMenuItem( multisiteSyncMenu, "multisiteSyncComponentAction" );  
                addMenuItem( multisiteSyncMenu, "multisiteSyncAssemblyAction" );      
		
			// The CAD/BOM alignment submenu sits directly under Tools and is added only when part
			// usage is enabled for this session.
			if( IMANComponentPartProxy.isUsageEnabled( (IMANSession)application.getSession() )){
				JMenu cadBomAlignMenu = new JMenu( registry.getString( "cadBomAlignMenu.NAME" ) );    
				cadBomAlignMenu.setMnemonic(registry.getChar( "cadBomAlignMenu.MNEMONIC", 'E' ) );
				addMenuItem( cadBomAlignMenu, "publishCADtoPartAction" );
				addMenuItem( cadBomAlignMenu, "makePrimaryAction" );
				toolsMenu.add(cadBomAlignMenu);
			}
                                    
	        JMenu archiveMenu = new JMenu( registry.getString( "archiveMenu.NAME" ) );    
	        archiveMenu.setMnemonic(registry.getChar( "archiveMenu.MNEMONIC", 'E' ) );
	        archiveMenu.setActionCommand( "archiveMenu" ); 
	        toolsMenu.add(archiveMenu);            
	   	        addMenuItem( archiveMenu, "rulesBasedMarkForArchiveAction" );
	   	        addMenuItem( archiveMenu, "rulesBasedMarkForRestoreAction" );
	   	        addMenuItem( archiveMenu, "archiveAction" );
	   	        addMenuItem( archiveMenu, "restoreAction" );
            
	        JMenu importMenu = new JMenu( registry.getString( "importMenu.NAME" ) );    
	        importMenu.setMnemonic(registry.getChar( "importMenu.MNEMONIC", 'E' ) );
	        importMenu.setActionCommand( "importMenu" ); 
	        toolsMenu.addSeparator();
	        toolsMenu.add(importMenu);            
	                addMenuItem( importMenu, "importObjectsAction" );
	                addMenuItem( importMenu, "importRemoteAction" );
			// The session and the AIE check are fetched once and reused. isAIEInstalled gates the
			// import and export connection items, the check-in and check-out entries, and the
			// Connections item.
			final IMANSession session = (IMANSession)application.getSession();
			final boolean isAIEInstalled = IMANComponentConnection.isAIEInstalled(session);
			if( isAIEInstalled ){    
				addMenuItem( importMenu, "importFromConnectionAction" );
			}
			if( isAIEInstalled )
			{    
				JMenu cicoMenu;
				// The check-in/check-out menu is found by name, so it must already exist when AIE
				// is installed.
				cicoMenu = findMenu( "cicoMenu" );
				addMenuItem( cicoMenu, "checkOutToConnectionAction" );
				addMenuItem( cicoMenu, "checkInFromConnectionAction" );
			}
			// The default is "false" and read failures are swallowed. Only "true", ignoring case,
			// adds the TDM items, and one flag drives both the import and the export entry.
			String strIdeas = "false";
			try
			{
				strIdeas = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_ideas_button");
               
	}
			catch( Exception e )
			{
				
			}
			if( strIdeas.equalsIgnoreCase("true") )
			{
				addMenuItem( importMenu, "importFromTdmAction" );
			}
	        
	        JMenu exportMenu = new JMenu( registry.getString( "exportMenu.NAME" ) );    
	        exportMenu.setMnemonic(registry.getChar( "exportMenu.MNEMONIC", 'E' ) );
	        exportMenu.setActionCommand( "exportMenu" ); 
	        toolsMenu.add(exportMenu);            
	                addMenuItem( exportMenu, "exportObjectsAction" );
	                addMenuItem( exportMenu, "exportRemoteAction" );
                        // These items are appended straight onto Tools, between the Export submenu
                        // and the separator that follows.
                        addMenuItem( toolsMenu, "IntermediateDataCaptureAction");
                        JMenu sendToMenu = new SendToMenu(registry.getString( "sendToMenu.NAME" ), application);
                        sendToMenu.setMnemonic(registry.getChar( "sendToMenu.MNEMONIC", 'S'));
                        toolsMenu.add(sendToMenu); 

                        JMenu sendAdditionalDataMenu = new SendAdditionalDataMenu(registry.getString( "sendAdditionalDataToMenu.NAME" ), application);
                        sendAdditionalDataMenu.setMnemonic(registry.getChar( "sendAdditionalDataToMenu.MNEMONIC", 'A'));
                        toolsMenu.add(sendAdditionalDataMenu); 
               
			// The export menu is already attached, so these items land after Export Objects and
			// Export Remote.
			if( isAIEInstalled ) addMenuItem( exportMenu, "exportToConnectionAction" );
			if( strIdeas.equalsIgnoreCase("true") ) addMenuItem( exportMenu, "exportToTdmAction" );



			// Connections gets its own separator above it, and only with AIE.
			if( isAIEInstalled )
			{
		        toolsMenu.addSeparator(); 
		        addMenuItem( toolsMenu, "connectionsAction" ); 
			}
		    
	        toolsMenu.addSeparator();
	        // The check ignores case. Both separators are added either way, so without Form
	        // Compare two separators sit next to each other.
	        String sFC = registry.getString("showFormCompare");
	        if( (sFC.compareToIgnoreCase("true")) == 0 )
	        {
	            addMenuItem( toolsMenu, "formCompareAction" ); 
	        }
	        toolsMenu.addSeparator();
	        addMenuItem( toolsMenu, "addressListAction" ); 
		 
	        JMenu assignmentListMenu = new JMenu( registry.getString( "assignmentList.NAME" ) );    
	        // As with the other charAt(0) mnemonics, an empty registry string would throw
	        // StringIndexOutOfBoundsException.
	        assignmentListMenu.setMnemonic(registry.getString( "assignmentList.MNEMONIC" ).charAt(0) );
	        assignmentListMenu.setActionCommand( "assignmentListAction" );
	        addMenuItem( assignmentListMenu, "createAssnListAction"); 
	        addMenuItem( assignmentListMenu, "applyAssnListAction"); 
	        addMenuItem( assignmentListMenu, "replaceInAssnListAction"); 
	        toolsMenu.add(assignmentListMenu);        
	          
            
		// Complete Link appears only when the portal reports a remote server.
		if( AIFPortal.isRemoteServer() )
		{
            toolsMenu.addSeparator();
	        addMenuItem( toolsMenu, "completeLinkAction"); 
		}   
        
// Express users get Multi Form, Rename, a Status Manager submenu for review, release and reject,
// and a Copy Attribute submenu.
if( ExpressPreferenceCheck.getInstance().isExpressUser() ) 
{
	addMenuItem( toolsMenu, "multiFormFrameAction"); 
	addMenuItem( toolsMenu, "ExpressReNameAction"); 
        
	JMenu statusManagerMenu = new JMenu( registry.getString( "statusManager.NAME" ) );
	statusManagerMenu.setMnemonic(registry.getString( "statusManager.MNEMONIC" ).charAt(0) );
	toolsMenu.add(statusManagerMenu);
        addMenuItem( statusManagerMenu, "ExpressReviewAction");
        addMenuItem( statusManagerMenu, "ExpressReleaseAction");  
        addMenuItem( statusManagerMenu, "ExpressRejectAction");                          
        
        JMenu copyAttributeMenu = new JMenu( registry.getString( "copyAttribute.NAME" ) );   
        copyAttributeMenu.setMnemonic(registry.getString( "copyAttribute.MNEMONIC" ).charAt(0) );
        toolsMenu.add(copyAttributeMenu);
          addMenuItem( copyAttributeMenu, "ExpressCopyAction"); 
          addMenuItem( copyAttributeMenu, "ExpressPasteAction");          
}
        
            // *** Canned Report menu
            if (ExpressPreferenceCheck.getInstance().isExpressUser())
            {
                // The Canned Report submenu is also Express-only and is the only one here besides
                // Trace Report that gets an icon.
                JMenu cannedReportMenu = new JMenu( registry.getString( "cannedReport.NAME" ) );                 
                cannedReportMenu.setIcon( registry.getImageIcon( "cannedReportAction.ICON" ) );
                cannedReportMenu.setMnemonic((registry.getString( "cannedReport.MNEMONIC" ) ).charAt(0) );
                cannedReportMenu.setActionCommand( "cannedReportAction" );
                addMenuItem( cannedReportMenu, "StockListRptAction");
                addMenuItem( cannedReportMenu, "PartChangeRptAction");
                addMenuItem( cannedReportMenu, "EngOrderRptAction");
                toolsMenu.add(cannedReportMenu);
            }
                
            
            toolsMenu.addSeparator();
            addMenuItem( toolsMenu, "reportAction");  
            
            // *** Trace Report menu
            JMenu traceReportMenu = new JMenu(registry.getString( "traceReport.NAME" ) );                
            traceReportMenu.setIcon( registry.getImageIcon( "traceReportAction.ICON" ) );
            traceReportMenu.setMnemonic( ( registry.getString( "traceReport.MNEMONIC" ) ).charAt(0) );
            traceReportMenu.setActionCommand( "traceReportAction" );
            addMenuItem( traceReportMenu, "internalTraceRptAction");
            addMenuItem( traceReportMenu, "externalTraceRptAction");
            toolsMenu.add(traceReportMenu);
            addMenuItem( toolsMenu, "checkIndexStatusAction"); 
            
	        toolsMenu.addSeparator();
	        JMenu projectMenu = new JMenu( registry.getString( "project.NAME" ) );    
	        projectMenu.setMnemonic( ( registry.getString( "project.MNEMONIC" )).charAt(0) );
	        projectMenu.setActionCommand( "projectAction" );
	        addMenuItem( projectMenu, "assignToProjectAction");
	        addMenuItem( projectMenu, "removeFromProjectAction"); 
	        toolsMenu.add(projectMenu);
          
            // Separator for Work Context
            toolsMenu.addSeparator();
            addMenuItem( toolsMenu, "assignWorkContextAction");

        		// Unlike the Alias flag, which uses the site scope, this reads the "all" scope
        		// through the session fetched above. Only exactly "1" adds the Journal item and
        		// its separator, and any failure leaves the default "0".
        		String strShowJournallingMenu = "0";
		try
		{
			strShowJournallingMenu = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,"ShowJournallingMenu");
		}
		catch( Exception e )
		{

		}
		if( strShowJournallingMenu.equals( "1" ) )
		{
            toolsMenu.addSeparator();
			addMenuItem( toolsMenu, "journalAction" );
		}

    }
}
