/*
 * Builds a menu of Application Interface instances whose type is not marked "isUsedForIDC".
 * Picking one exports the application's selected components to that instance and starts an
 * external tool, passing the user, group, a scrambled session cookie, the instance UID and the
 * names of any requests the export created. Express users get the menu filled during construction;
 * otherwise it is filled on first selection. Both paths go through updateMenu, which records each
 * added entry in aiInstancesTable by instance name. Every opening queues a background recompute of
 * item enablement that is then applied on the EDT, and instances sent to are unregistered from
 * refresh when the owning application closes.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFApplicationCloseEvent;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Shell;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu listing the Application Interface instances that additional data can be sent to.
 * Menu item texts and icons are taken from the application registry.
 * Selecting an item exports the application's target components to the instance
 * and launches the associated tool.
 */
public class SendAdditionalDataMenu extends JMenu implements AIFApplicationCloseListener
{


	private AbstractAIFUIApplication  application        = null;
	private Registry                  registry           = null;
	/**
	 * Maps instance name to AIInstanceTypeEntry for every item already added; updateMenu skips
	 * names found here, so later calls only append new instances.
	 */
	private Hashtable                 aiInstancesTable   = null;
	/**
	 * Change component seen by the last updateMenuItemsState run; a different active change
	 * component triggers a recompute even when not forced.
	 */
	private IMANComponent             cachedECO          = null;
	/**
	 * Instances that performSendTo registered with the session for refresh; applicationClosed
	 * unregisters them.
	 */
	private HashSet                   registeredAIs      = new HashSet();
	/**
	 * Menu that receives new items: this menu at first, then each newly created "next" submenu, so
	 * later refreshes keep appending to the last submenu.
	 */
	private javax.swing.JMenu		  currentMenu		 = null;
	private int						  itemCount		 	 = 0;
	/**
	 * Number of items that fit in 4/5 of the screen height, taken from the last nonzero measured
	 * menu height; while it is zero, no submenu split happens.
	 */
	private int						  itemsPerMenuLimit  = 0;
	/**
	 * Set on first selection so the listener populates the menu only once.
	 */
	private boolean					  menuinit			 = false;

	/**
	 * Per-instance record: the instance, its AI type, its incremental change reference, the
	 * computed enablement, and its menu item once added.
	 */
	private static class AIInstanceTypeEntry
	{
		public IMANComponentAppInterface      aiInstance = null;
		public IMANComponentAIType            aiType     = null;
		public IMANComponent                  ic         = null;
		public boolean                        menuSensitivity = false;
		public JMenuItem                      aiMenu     = null;

		public AIInstanceTypeEntry( IMANComponentAppInterface aiInstance, IMANComponentAIType aiType, IMANComponent ic, boolean menuSensitivity )
		{
			this.aiInstance = aiInstance;
			this.aiType     = aiType;
			this.ic         = ic;
			this.menuSensitivity = menuSensitivity;
		}
	}


	public SendAdditionalDataMenu( String sOpenTitle, AbstractAIFUIApplication application )
	{
		super( sOpenTitle );
		this.application = application;
		this.registry    = application.getRegistry();
        aiInstancesTable = new Hashtable();
        boolean expressUser = ExpressPreferenceCheck.getInstance().isExpressUser();
        
        if (expressUser)
        {
        	// For express users the menu is filled now; an empty result hides it.
        	int itemCount = populateMenu();
        
	        if( itemCount == 0 )
	        {
	            // Returning here also skips adding the menu listener and the close listener, so a
	            // hidden empty menu is never repopulated by selection.
	            setVisible(false);
	            return;
	        }
        }
        
        // Listener to hide menu if empty
		addMenuListener (new MenuListener() 
		{
			public void menuCanceled(MenuEvent e)
			{
				
			}
			
			public void menuDeselected(MenuEvent e)
			{
				
			}
			
			public void menuSelected(MenuEvent e)
			{
			    // The constructor never sets menuinit, so for express users the first selection
			    // runs updateMenu a second time; names already in aiInstancesTable are skipped, so
			    // no item is duplicated.
			    if (!menuinit)
			    {
			        menuinit = true;
			        
		        	int itemCount = populateMenu();
			        
			        if( itemCount == 0 )
			        {
			            setVisible(false);
			            return;
			        }
			    }
				// force is true, so enablement is recomputed on every opening.
				updateMenuItemsState( true );
			}
		});
        
		application.getDesktop().addCloseListener( this );
	}

	/**
	 * Adds a menu item for every Application Interface instance not yet in the menu.
	 * @return the number of items in the current (sub)menu.
	 */
	private int updateMenu()
	{
       // The returned count is the itemCount field, which counts only the items in the current
       // submenu. On IMANException the whole menu is disabled and the count reached so far is
       // returned.
       try
       {
	       IMANSession imanSession = (IMANSession)application.getSession();
	       IMANComponentAppInterfaceType componentAppInterfaceType = (IMANComponentAppInterfaceType)imanSession.getTypeComponent( "AppInterface" );
	       // Loads every AppInterface instance.
	       IMANComponent[] components = componentAppInterfaceType.extent( true );

	       // load all AppInterface Types.
	       IMANComponent[]     aiTypes = imanSession.getTypeComponent("AppInterfaceType").extent();
	       HashMap             aiTypesHashTable = new HashMap();
	       TreeMap             menuTable        = new TreeMap();

	       if( aiTypes != null )
	       {
	       	// Prefetches name and isUsedForIDC for all types in one batch before the loop reads
	       	// them.
	       	IMANComponentType.getIMANPropertiesSet( aiTypes, new String[] { "name", "isUsedForIDC" } );
	        for( int i=0; i<aiTypes.length; i++ )
	       	{
		          IMANComponentAIType componentAppInterfaceT = (IMANComponentAIType)aiTypes[i];
		          // Only types with isUsedForIDC false are kept, so instances of other types never
		          // reach the menu.
		          if( !componentAppInterfaceT.getLogicalProperty( "isUsedForIDC" ) )
			          aiTypesHashTable.put( componentAppInterfaceT.getName(), componentAppInterfaceT );
	      	    }
           }

	       // Pre cache the Refs and extents.
	       if( components != null )
	       {
		       	String aProperties[] = { "object_name" };
		       	// Batch-loads object_name so the per-instance getProperty calls below read
		       	// preloaded values.
		       	IMANComponentType.getPropertiesSet( components, aProperties );
		   }
	       if( components != null )
	       {
	       	// Show only those instances owned by the current user if the preference is set
	       	String showOnlyCurrentUserPref = registry.getString("showOnlyCurrentUser");

		        for( int i=0; i<components.length; i++ )
		       	{
			          IMANComponentAppInterface componentAppInterface =  (IMANComponentAppInterface)components[i];
			          String                    menuInstanceName      =  componentAppInterface.getProperty("object_name");
			          String                    aiTypeName            = componentAppInterface.getType();

			          if( aiTypesHashTable.containsKey( aiTypeName ) )
			          {
				          	IMANComponent          ic      = componentAppInterface.getIMANProperty( "incremental_change" ).getReferenceValue();
				          	IMANComponentAIType    aiType  = (IMANComponentAIType)aiTypesHashTable.get( aiTypeName );

				          	// menuTable is keyed by object_name, so only the first instance with a
				          	// given name is kept, and its TreeMap ordering makes the menu
				          	// alphabetical in case-sensitive String order.
				          	if( menuTable.get( menuInstanceName ) == null )
				          	{
				          		if( showOnlyCurrentUserPref.equals( new String("True")) )
				          		{
					          		IMANComponentAppInterface componentAppInterfaces =  (IMANComponentAppInterface)components[i];
					          		IMANComponent          ics      = componentAppInterfaces.getIMANProperty( "incremental_change" ).getReferenceValue();
					          		IMANComponentAIType    ownedAiType  = (IMANComponentAIType)aiTypesHashTable.get( aiTypeName );
					          		String                 menuInstanceNames			= componentAppInterfaces.getProperty("object_name");
					          		
					          		// Keeps the instance only if its owning_user reference equals
					          		// the session user.
					          		if( imanSession.getUser().equals( componentAppInterfaces.getIMANProperty( "owning_user" ).getReferenceValue() ) )
					          		{
						          		menuTable.put( menuInstanceNames, new AIInstanceTypeEntry( componentAppInterfaces, ownedAiType, ics, false ) );
					          		}
				          		}
				          		else
				          		{
					          		menuTable.put( menuInstanceName, new AIInstanceTypeEntry( componentAppInterface, aiType, ic, false ) );
					          	}
					        }
			          }
			    }
		   }
		   
	       int maxMenuHeight = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
	       // Example: on a 1080-pixel-high screen this gives 864.
	       maxMenuHeight = (maxMenuHeight*4) / 5;
	       
	       if( currentMenu == null )
	       {
	       	currentMenu = this;
	       }
		   Iterator it = menuTable.keySet().iterator();
	       while( it.hasNext() )
	       {
		       	String instanceName = (String)it.next();
		       	
		       	// Instances already shown are skipped, which makes repeated refreshes append only.
		       	if( aiInstancesTable.get( instanceName ) != null )
		       		continue;
		       	
		       	
		       	AIInstanceTypeEntry aie = (AIInstanceTypeEntry)menuTable.get( instanceName );

		       	// The registry key "<name>.NAME" supplies the display text and falls back to the
		       	// instance name; "<name>.ICON" supplies the icon.
		       	String menuText = registry.getString( instanceName+"."+"NAME", instanceName );
		       	ImageIcon img = registry.getImageIcon( instanceName+"."+"ICON" );
			  	
			  	JMenuItem mi = new JMenuItem();
			  	mi.setText( menuText );
			  	mi.setIcon( img );
			  	mi.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
				mi.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
				mi.setActionCommand( instanceName );

				// Continue in a "next" submenu once the menu fills the screen height
				if (itemCount > 0 && itemCount == itemsPerMenuLimit){
					itemCount = 0;
					javax.swing.JMenu mNext = new javax.swing.JMenu(registry.getString("next"));
					currentMenu.add(new Separator());
					currentMenu.add(mNext);
					currentMenu = mNext;}

				itemCount++;
				mi.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// The action command is the instance name, which performSendTo uses to
						// look the entry up.
						final String aiInstanceName = e.getActionCommand();
						IMANSession session = (IMANSession)application.getSession();
				        // Runs through the session queue rather than in the Swing listener.
				        session.queueOperation( new AbstractAIFOperation()
				        {
				            public void executeOperation() throws IMANException
				            {
				                performSendTo( aiInstanceName );
				            }
				        } );
					}
				});

				aie.aiMenu = mi;
				currentMenu.add(mi);
				aiInstancesTable.put( instanceName, aie );
				
				// The measured height of currentMenu as a component sets the limit; for example,
				// 864 / 24 gives 36 items per menu.
				int itemHeight = currentMenu.getHeight();
				
				if (itemHeight != 0){
					itemsPerMenuLimit = maxMenuHeight / itemHeight;}
					
				aiInstancesTable.put( instanceName, aie );
			}
        
       }
       catch( IMANException e )
       {
       		this.setEnabled( false );
       }
       
      	return itemCount;
	}

	public void refresh()
	{
		// The menu is only made visible here, never hidden; the count covers just the current
		// submenu.
		int itemCount = updateMenu();
		if( itemCount != 0 )
        	setVisible(true);
	}

	private int populateMenu()
	{
    	return updateMenu();
	}

	/**
	* @param aiInstanceName the name of the Application Interface instance.
	**/
	private void performSendTo( String aiInstanceName ) throws IMANException
	{
        IMANSession session         = (IMANSession)application.getSession();

		InterfaceAIFComponent[] dataSet = application.getTargetComponents();
        // With no targets, an error is shown and nothing is exported or launched.
        if( dataSet == null || dataSet.length == 0 )
        {
            MessageBox.post( registry.getString("noLineSelected"), "BOMLine required", MessageBox.ERROR );
            return;
        }

        IMANComponent dataSets[] = new IMANComponent[dataSet.length];
        for( int i=0; i<dataSet.length; i++ )
        	dataSets[i] = (IMANComponent)dataSet[i];

		// The entry is looked up by the action command's instance name.
		AIInstanceTypeEntry aie         = (AIInstanceTypeEntry)aiInstancesTable.get( aiInstanceName );
		IMANComponentAppInterface  aiInstance      = aie.aiInstance;
		IMANComponentAIType        aiType          = aie.aiType;
		IMANComponent              ic              = aie.ic;

		// Check to make sure the incremental change of the instance is the active one.
		if( ic != getApplicationChangeComponent() )
		{
			MessageBox.post( registry.getString( "sendAdditionalIncompatibleIC.MSG" ),
			                 registry.getString( "sendAdditionalIncompatibleIC.TITLE" ),
			                 MessageBox.ERROR );
			return;
		}

        // Make sure the type of the Application Interface Instance is compatible with the component selected in the application.
        // Don't allow the creation of a package from an instance of a type that is incompatible with
		// the component and the view.
        if( SendToMenu.isApplicationTargetsAITypeCompatible( aiType, application ) == false)
        {
        	MessageBox.post( registry.getString( "sendToTypeAndOrViewIncompatible.MSG" ),
            			 	 registry.getString( "sendToTypeAndOrViewIncompatible.TITLE" ),
            			 	 MessageBox.ERROR );
			return;
        }

		// Cache all requests now
		IMANComponent requestsBeforeExport[] = aiInstance.getIMANProperty( "request_objects" ).getReferenceValueArray();
		HashSet requestCache = new HashSet();
		if( requestsBeforeExport != null )
		{
			for( int i=0; i<requestsBeforeExport.length; i++ )
				requestCache.add( requestsBeforeExport[i].toString() );
		}

        // Now export the data on this instance that AI will handle.
		aiInstance.exportObjects( dataSets, true );

		// Launch application
        String launchArgs[];
        // The tool's symbol_name becomes launchArgs[0], ahead of the option arguments.
        String toolSymbol = aiType.getTool().getProperty("symbol_name");
        String userName   = session.getUser().getUserId();
        String userGroup  = session.getGroup().getFullName();
		String cookieStr  = getSessionCookie( session );

		// Discover any new requests
	    Vector newRequests = new Vector();
			// The cached request_objects is cleared before being read again, so requests added by
			// the export can show up.
			aiInstance.clearCache( "request_objects" );
	        IMANComponent requestAfterExport[] = aiInstance.getIMANProperty( "request_objects" ).getReferenceValueArray();
	        if( requestAfterExport != null )
	        {
			    for( int i=0; i<requestAfterExport.length; i++ )
			    {
			    	String uid = requestAfterExport[i].toString();
			    	if( !requestCache.contains( uid ) )
			    		newRequests.add( uid );
			    }
		   }

        // Now set up arguments.
        launchArgs = new String[5 + newRequests.size() ];
        launchArgs[0] = toolSymbol;
        launchArgs[1] = "-u="+userName;
        launchArgs[2] = "-g="+userGroup;
        launchArgs[3] = "-cookie="+cookieStr;
        launchArgs[4] = "-aiInstanceUID="+aiInstance.getUid();
        for( int i=0; i<newRequests.size(); i++ )
        	launchArgs[5+i] = "-requestName="+(String)newRequests.get(i);

        Shell app = new Shell( launchArgs );
        app.start();
        // The instance is registered for refresh and remembered so applicationClosed can
        // unregister it.
        session.registerApplicationInterfaceToRefresh( aiInstance );
        registeredAIs.add( aiInstance );
	}

	/**
	 * Update the menu sensitivity stored for the AI instances.
	 */
	private void updateAIInstanceSensitivityTable()
	{
		try
		{
			// Results are cached by AI type: later entries of a type reuse the first entry's
			// result without checking their own change component.
			HashMap typeCache = new HashMap();

			Enumeration entries = aiInstancesTable.elements();
			while( entries.hasMoreElements() )
			{
				AIInstanceTypeEntry aie = (AIInstanceTypeEntry)entries.nextElement();

				// Update sensitivity for AI types already cache
				if( typeCache.containsKey( aie.aiType ) )
				{
					aie.menuSensitivity = ((Boolean)typeCache.get( aie.aiType )).booleanValue();
					continue;
				}

				// An item is enabled only when the send preconditions in performSendTo would pass:
				// a matching change component and a compatible type.
				aie.menuSensitivity = ((aie.ic == getApplicationChangeComponent()) &&
                                       (SendToMenu.isApplicationTargetsAITypeCompatible( aie.aiType, application )));

				typeCache.put( aie.aiType, new Boolean( aie.menuSensitivity ) );

			}
		}
		catch( IMANException e )
		{
			// On failure the stack trace is printed, and entries not yet reached keep their
			// previous enablement.
			e.printStackTrace();
		}
	}

	/**
	 * Update the Enabled state of the menu items. This method is expected to be called
	 * from the EDT.
	 */
	private void updateAIInstanceMenuSensitivity()
	{
		Enumeration entries = aiInstancesTable.elements();
		while( entries.hasMoreElements() )
		{
			AIInstanceTypeEntry aie = (AIInstanceTypeEntry)entries.nextElement();

			// Every entry in the table has aiMenu set, because updateMenu assigns it before adding
			// the entry.
			aie.aiMenu.setEnabled( aie.menuSensitivity );
		}
	}

	private void updateMenuItemsState( boolean force )
	{
		IMANComponent ic = getApplicationChangeComponent();

		// Nothing is queued while the menu has no entries. cachedECO is updated before the
		// operation runs.
		if( aiInstancesTable.size() > 0 && (force || ic != cachedECO) )
		{
			cachedECO = ic;

			AbstractAIFOperation op = new AbstractAIFOperation()
			{
				public void executeOperation()
				{
					// The sensitivity table is computed in the queued operation; only the
					// setEnabled calls are moved to the EDT through invokeLater, as Swing
					// requires.
					updateAIInstanceSensitivityTable();

					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							updateAIInstanceMenuSensitivity();
						}
					} );
				}
			};

			application.getSession().queueOperation( op );
		}
	}

	/**
	 * Return the active Incremental Change component of the application. If no Incremental Change
	 * component is active or the application is not a BOM line viewer then null is returned.
	 *
	 * @return The active Incremental Change component or null if no IC is active.
	 */
	private IMANComponent getApplicationChangeComponent()
	{
		IMANComponent ic = null;

		if( application instanceof AbstractBOMLineViewerApplication )
		{
			EffectivityChangeControl ecc = ((AbstractBOMLineViewerApplication)application).getEffectivityChangeControl();

			if( ecc != null )
				ic = ecc.getActiveChangeComponent();
		}

		return ic;
	}

	/**
	 * Scrambles the session cookie for passing to the launched tool.
	 */
	static String getSessionCookie( IMANSession session ) throws IMANException
	{
		byte[] input  = session.getCookie(); // Get the session cookie
		String output = "";
		int r0 = 19731111;

		// A null or empty cookie yields an empty string.
		if( input != null && input.length > 0 )
		{
            byte[] xor = new byte[ input.length ];

            for( int ei=0; ei<input.length; ei++ )
            {
                // Each byte advances the state as r0 = r0*23 + 17; int overflow wraps, so the
                // sequence is fixed for a given start. The same length always gets the same XOR
                // bytes.
                r0 *= 23;
                r0 += 17;
                byte shifted = (byte)(r0 ^ (r0 >> 14));
                shifted &= 0x000000FF;
                // Each cookie byte is XORed with the low byte of r0 mixed with r0 shifted right by
                // 14.
                xor[ei] = (byte)(input[ei] ^ shifted);
            }

			// The XORed bytes are decoded with the platform default charset.
			output = new String( xor );
		}

		return output;
	}



	/**
	 * This method is invoked when an application is closed.
	 * @param event - event the event which indicates that an application was closed and
	 * provides access to the unregistered application.
	 */
	public void applicationClosed(AIFApplicationCloseEvent event)
	{
		// The listener reacts only to its own application closing; it unregisters every instance
		// sent to and then removes itself from the desktop.
		if( event.getApplication() == application )
		{
			IMANSession imanSession = (IMANSession)application.getSession();
			Iterator it = registeredAIs.iterator();
			while( it.hasNext() )
			{
				imanSession.unregisterApplicationInterfaceToRefresh( (IMANComponentAppInterface)it.next() );
			}
			this.application.getDesktop().removeCloseListener( this );
		}
	}


}
