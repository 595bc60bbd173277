/*
 * Opens one or more components, started from either a portal or a desktop, by queuing a single
 * session operation that walks the component array in order. Each component is first screened
 * through overridable hooks for release status, archiving, read-only and uploading state, which in
 * this class all return false, and is then opened through processOpen. Opening tries a registered
 * window class, then the component's own open method, then a registered application posted to a
 * desktop. Class names come from the registry: a type list under WINDOWS or APPLICATIONS, then a
 * "type.KEY" entry. Around each open, the session's system monitor may be started and stopped to
 * record it.
 */
package com.velnerix.aif.commands.open;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDesktopManager;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentOpen;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * OpenCommand is the base command for opening components and
 * representation in the calling frame.
 */
public class OpenCommand
        extends AbstractAIFCommand
{
    /**
     * Registry key suffixes passed to getRegisteredClass. The same string also forms the list key,
     * by appending 'S', and the class entry, by prefixing the type and a dot.
     */
    public static final String WINDOW = "WINDOW";
    public static final String APPLICATION = "APPLICATION";

    /**
     * The components to open. The array is never copied, and its first element supplies the
     * session, so it must hold at least one non-null component.
     */
    protected InterfaceAIFComponent[] components;
    /**
     * Set only by the desktop constructors; the portal constructors leave it null and
     * openApplication then falls back to aif.
     */
    protected AIFDesktop              desktop = null;
    protected AbstractAIFSession      session = null;
    protected Registry                registry = null;
    /**
     * Set only by the portal constructors; used by openApplication when desktop is null.
     */
    protected AIFPortal               aif = null;
    /**
     * When set, this window instead of the desktop is handed as the first argument to a registered
     * window class's constructor.
     */
    protected Window                  parentWindow = null;

    /**
     * Constructor
     */
    public OpenCommand( AIFPortal aif, InterfaceAIFComponent component )
    {
        // Wraps the single component in a one-element array so that every path works on
        // components.
        initialize( aif, null, new InterfaceAIFComponent[]{ component });
    }
    /**
     * Constructor
     */
    public OpenCommand( AIFPortal aif, InterfaceAIFComponent[] components )
    {
        initialize( aif, null, components );
    }

    /**
     * Constructor
     */
    public OpenCommand( AIFDesktop desktop, InterfaceAIFComponent component )
    {
        initialize( null, desktop, new InterfaceAIFComponent[]{ component });
    }
    /**
     * Constructor
     */
    public OpenCommand( AIFDesktop desktop, InterfaceAIFComponent[] components )
    {
        initialize( null, desktop, components );
    }
    /**
     * Constructor
     */
    public OpenCommand( AIFDesktop desktop, Window parentWindow, InterfaceAIFComponent component )
    {
        // Chains to the desktop constructor first, so parentWindow is only assigned after
        // initialize has run.
        this( desktop, component );
        this.parentWindow = parentWindow;
    }
    /**
     * Constructor
     */
    public OpenCommand( AIFDesktop desktop, Window parentWindow, InterfaceAIFComponent[] components )
    {
        this( desktop, components );
        this.parentWindow = parentWindow;
    }

    /**
     * Asks whether a read-only component should be opened anyway. The caller goes on only when the
     * dialog returns 2. The dialog is parented on desktop, which is null for portal-built
     * commands.
     */
    public int postReadOnlyConfirmation( String name )
    {
        Registry r = Registry.getRegistry(this);
        return ConfirmationDialog.post( desktop,
                                        r.getString("readOnly.TITLE") + " " + name,
                                        name + " " + r.getString("readOnly.MSG"));
    }

    /**
     * Same pattern as the read-only prompt, with the upLoading keys; again only a return of 2 lets
     * the open continue.
     */
    public int postUploadingConfirmation( String name )
    {
        Registry r = Registry.getRegistry(this);
        return ConfirmationDialog.post( desktop,
                                        r.getString("upLoading.TITLE") + " " + name,
                                        name + " " + r.getString("upLoading.MSG"));
    }

    private void initialize( AIFPortal aif, AIFDesktop desktop, InterfaceAIFComponent[] components )
    {
        this.aif = aif;
        this.desktop = desktop;
        this.components = components;
        // All components are assumed to share the session of the first one. An empty array fails
        // here with an index error, and a null first element fails with a null dereference.
        this.session = this.components[0].getSession();
        this.registry = Registry.getRegistry( this );
    }

    /**
     * executeCommand()
     *     Queues an operation that opens each of the components.
     */
    protected final void executeCommand() throws Exception
    {
        // All opening work runs inside one queued operation on the session, not in the caller's
        // thread. A failure in one component is caught per component, so the later ones are still
        // tried.
        session.queueOperation( new AbstractAIFOperation()
        {
            // Needed because releasedComponents is a raw Vector.
            @SuppressWarnings("unchecked")
            public final void executeOperation() throws Exception
            {
                Registry r = registry;
                // Release-status components are gathered here and handed to isReleased once, after
                // the loop, rather than being opened.
                Vector releasedComponents = new Vector();
                for( int i = 0; i < components.length; i++ )
                {
                    InterfaceAIFComponent component = components[i];
                    // if the given component is of class IMANComponentCfgAttachmentLine then obtain 
                    // the target object in it and check for archived status
                    if( component instanceof IMANComponentCfgAttachmentLine )
                    {
                        IMANComponentCfgAttachmentLine icAttachmentLine = (IMANComponentCfgAttachmentLine)component;
                        // Configuration attachment lines are replaced by the object they point to.
                        // All checks and the open below act on that object, while the monitor code
                        // still reads components[i], the original line.
                        component = icAttachmentLine.getUnderlyingComponent();
                    }
                    // Matched by exact class name, so subclasses of that class do not land here
                    // and go on to the archive check instead.
                    if (component.getClass().getName().equals("com.velnerix.iman.kernel.IMANComponentReleaseStatus"))
                    	releasedComponents.addElement( component );	
                    else if(isArchived( component ))
                    {
                        // An archived component is only reported with a warning and skipped; the
                        // loop continues with the next one.
                        MessageBox.post( desktop,
                        component.toString() + ' ' + registry.getString("archivedObject.MSG"),
                        registry.getString("archivedObject.TITLE"), MessageBox.WARNING);
                    }
                    else if( ! isReadOnly( component ) ||
                    postReadOnlyConfirmation(component.toString()) == 2 )
                    {
                        // Performance test Start-----
                        if( !isUploading( component ) ||
                        postUploadingConfirmation(component.toString()) == 2 )
                        {
                            // Shadows the command's session field; status messages go to the
                            // component's own session, while the monitor below uses
                            // OpenCommand.this.session.
                            AbstractAIFSession session = component.getSession();
                            boolean state = false;
                            SystemMonitorInfo mon_info = new SystemMonitorInfo();
                            // 99 is the default monitor type; 25 and 28 replace it for datasets
                            // and forms. The test is on components[i], so an attachment line keeps
                            // 99 even if it points to a dataset.
                            int Monitor_Type = 99;
                            IMANSystemMonitorService svc = new IMANSystemMonitorService();
                            try
                            {
                                if (components[i] instanceof IMANComponentDataset)
                                    Monitor_Type = 25;
                                else if (components[i] instanceof IMANComponentForm)
                                    Monitor_Type = 28;
                                // Every monitor failure is swallowed so that opening never depends
                                // on it. If the service cannot be reached, state stays false and
                                // no stop call is made later.
                                try
                                {
                                    // The field session is cast to IMANSession here. Under another
                                    // session type the cast throws and is swallowed by the catch
                                    // below, so the component is still opened without monitoring.
                                    svc = ((IMANSession) OpenCommand.this.session).getIMANSystemMonitorService();		
                                    state = svc.is_enabled(Monitor_Type);
                                    if ( state )
                                        mon_info = svc.start(Monitor_Type);
                                }
                                catch (Exception e4 ){}// Tracking Server Not Running
                                // Performance test End-----
                                session.setStatus(r.getString("opening") + " " + component.toString());
                                // Throws a plain Exception when no route opened the component,
                                // which the generic catch below reports.
                                processOpen(component);
                                // Performance test Start-----
                                if(state)
                                {
                                    // On success the first metric is set to 0 and the monitor is
                                    // stopped with status 0. The failure paths use the exception's
                                    // hash code and status 1 instead.
                                    mon_info.getMetricvalues()[0].numericid32( 0 );
                                    mon_info.getString32().string_value( components[i].toString().getBytes() );
                                    // Only forms, type 28, fill a second metric with the number of
                                    // properties the component holds.
                                    if (Monitor_Type == 28)
                                        mon_info.getMetricvalues()[1].counter32(components[i].getProperties().size());
                                    try {
                                        svc.stop( Monitor_Type, mon_info.getHandle(), 0, mon_info.getInfosize(),
                                                mon_info.getMetriccount(), mon_info.getMetrictypes(), mon_info.getString32(),
                                                mon_info.getMetricvalues() );
                                    }
                                    catch( Exception e4 )
                                    {
                                    }
                                }
                                // Performance test End-----
                            }
                            catch( InvocationTargetException e )
                            {   // Show target exception: its cause if there is one
                                // Reports the wrapped exception's own cause when it has one,
                                // otherwise the wrapped exception itself, so the dialog shows the
                                // underlying error rather than the reflection wrapper.
                                Throwable cause = e.getTargetException().getCause();
                                MessageBox msgBox = new MessageBox(desktop,
                                        cause != null ? cause.toString() : e.getTargetException().toString(),
                                        r.getString("unableToOpen"), MessageBox.ERROR );
                                // The dialog is modal, so this queued operation waits here until
                                // the user closes it before the next component is tried.
                                msgBox.setModal(true);
                                msgBox.setVisible(true);
                                // Performance test Start-----
                                if(state)
                                {
                                    // Setting monitor information fields for .Net/aif/execute_command_error
                                    mon_info.getMetricvalues()[0].numericid32( e.hashCode() );
                                    mon_info.getString32().string_value( components[i].toString().getBytes() );
                                    try {
                                        svc.stop( Monitor_Type, mon_info.getHandle(), 1, mon_info.getInfosize(),
                                                mon_info.getMetriccount(), mon_info.getMetrictypes(), mon_info.getString32(),
                                                mon_info.getMetricvalues() );
                                    }
                                    catch( Exception e4 )
                                    {
                                    }
                                }
                                // Performance test End-----
                            }
                            catch( Exception e )
                            {
                                // Leaves an unable-to-open status on the component's session. The
                                // key falls back to an English default if the registry lacks it.
                                session.setStatus( registry.getString("unableToOpen","Unable to open ") + " " + component.toString() );
                                MessageBox msgBox = new MessageBox(desktop, e);
                                msgBox.setModal(true);
                                msgBox.setVisible(true);
                                // Performance test Start-----
                                if(state)
                                {
                                    mon_info.getMetricvalues()[0].numericid32( e.hashCode() );	// Setting monitor information fields for .Net/aif/execute_command_error
                                    mon_info.getString32().string_value( components[i].toString().getBytes() );
                                    try {
                                        svc.stop( Monitor_Type, mon_info.getHandle(), 1, mon_info.getInfosize(),
                                                mon_info.getMetriccount(), mon_info.getMetrictypes(), mon_info.getString32(),
                                                mon_info.getMetricvalues());
                                    }
                                    catch( Exception e4 )
                                    {
                                    }
                                }
                                // Performance test End-----
                            }
                            // Runs after both success and failure for each component that passed
                            // the confirmation checks, resetting the status set above.
                            session.setReadyStatus();
                        }
                    }
                }
                // The isReleased hook is called only when at least one release-status component
                // was seen; its return value is ignored.
                if (releasedComponents.size() > 0)
                    isReleased(releasedComponents);
            }
        });
    }

    protected void processOpen(InterfaceAIFComponent component) throws Exception
    {
        // Window and open-method routes are tried first; a registered application is only the last
        // resort.
        boolean didopen = openComponent( component );
        if( didopen == false )
        {
            didopen = openApplication( component );
        }
        // Reset before the possible throw, so the session is back at ready even when the open
        // fails.
        session.setReadyStatus();
        if( didopen == false )
        {
            throw new Exception(registry.getString("unableToOpen","Unable to open ") + component.toString() + "!");
        }
    }

    
    /**
     * The check hooks below all return false here, so by default nothing is treated as read-only,
     * released, uploading or archived. Subclasses override them to turn the prompts and warnings
     * on.
     */
    protected boolean isReadOnly( InterfaceAIFComponent component )
    {
    	return false;
    }


    protected boolean isReleased( Vector component )
    {
    	return false;
    }
    
    protected boolean isUploading( InterfaceAIFComponent component )
    {
    	return false;
    }
    
    protected boolean isArchived( InterfaceAIFComponent component )
    {
        return false;
    }


    protected boolean openComponent( InterfaceAIFComponent component ) throws Exception
    {
        // A window registered for the type wins over the component's own open method; the open
        // method is only called when no window was created.
        boolean openedByWindow = openByWindow( component );
        if( openedByWindow == false )
        {
            openedByWindow = openByOpenMethod( component );
        }
        return openedByWindow;
    }

    protected boolean openByOpenMethod( InterfaceAIFComponent component ) throws Exception
    {
        boolean didopen = false;
        // Only components implementing the open interface can be opened this way; for any other
        // component this returns false without action.
        if( component instanceof InterfaceAIFComponentOpen )
        {
            ((InterfaceAIFComponentOpen)component).open();
            didopen = true;
        }
        return didopen;
    }

    /**
     * This attempts to find a window to open for an operations's target(s).
     * If one is found it is spawned to handle the operation.
     */
    protected boolean openByWindow( InterfaceAIFComponent component ) throws Exception
    {
        // Returns true as soon as an instance is created, before the window is shown, because
        // showing happens on a separate thread.
        boolean didopen = false;
        Object windowObject = null;

        // obtain the type of the component
        String type = getRegisteredClass( component, WINDOW );
        if( type != null )
        {
            Object windowObject1;
            if( parentWindow == null )
            {
                // The registered class is built with a two-argument constructor: the desktop, or
                // parentWindow when one was given, followed by the component.
                windowObject1 = Instancer.newInstanceEx( type, new Object[]{  desktop, component  } );
            }
            else
            {
                windowObject1 = Instancer.newInstanceEx( type, new Object[] { parentWindow, component } );
            }

            if (windowObject1 != null)
            {
                // setVisible runs on a new thread, so a modal window does not block the session
                // operation that is opening the components.
                new Thread()
                {
                    public void run()
                    {
                        ((Window)windowObject1).setVisible( true );
                    }
                }.start();
                didopen = true;
            }
        }
        return didopen;
    }

    /**
     * getRegisteredClass
     *   Using the object-type of the target, find a class registered
     * under the given key to show the type of object this is.
     * @param component  - Component to open
     * @param key        - Registry key suffix, WINDOW or APPLICATION
     * @return the corresponding classname to use to open this object or NULL
     * @throws Exception - If the component type or property cannot be read
     */
    protected String getRegisteredClass(InterfaceAIFComponent component, String key) throws Exception
    {
        // Stays null when there is no list under the key, no entry matches the type, or the
        // "type.KEY" entry is missing. Each of these makes the caller fall through to its next
        // route.
        String type = null;
        // Construct the registry key listing the registered types
        String windowKey = key + 'S';
        // Get all types registered under this key
        String windowTypes[] = registry.getStringArray(windowKey);
        if( windowTypes != null )
        {
            // Resolve the type from all registered classes
            String windowType = resolveType( windowTypes, component );
            if (windowType != null)
            {
                // Fix for translated object
                if (windowType.equals("EngChange Revision"))
                    windowType = "EngChange_Revision";
                // For example, a component whose type resolves to PSBOMViewRevision and whose
                // object_type property is "CAEAnalysis BOMView Revision", in any case, is looked
                // up as ASBOMViewRevision.WINDOW instead of PSBOMViewRevision.WINDOW.
                if (windowType.equals("PSBOMViewRevision") && ((component.getProperty("object_type")).equalsIgnoreCase("CAEAnalysis BOMView Revision")))
                    windowType = "ASBOMViewRevision";
                // For example, with key WINDOW and a resolved type of Folder, the class name is
                // read from "Folder.WINDOW", after "Folder" was found in the list stored under
                // "WINDOWS".
                String type_key = windowType + '.' + key;
                type = registry.getString(type_key, null);
            }
        }
        return type;
    }

    /**
     * For a component resolve the object type to one of the registered types.
     * The component's type must match a registered type exactly.
     *
     * <P>Note:  It must be legal that there is no associated window class for the type.
     *
     * @return String - The type used to look up the UI, or null if none matches.
     * @throws Exception
     */
    protected String resolveType( String objectTypes[], InterfaceAIFComponent component) throws Exception
    {
        // The type label in the nodes, if a window for this object was found
        String matchingType = null;
        // The Object type that we are getting UI for.
        String type = component.getType();
        // Try to find type in "registered To Handle" list
        int count = objectTypes.length;
        // Linear scan that keeps the first exact, case-sensitive match. A null component type
        // matches nothing, because equals never returns true for null.
        for( int i = 0; i < count; i++ )
        {
            // Check for the exact object type
            if( objectTypes[i].equals(type))
            {
                matchingType = objectTypes[i];
                break; // <- quit look at matchingTypes.
            }
        }
        return matchingType;
    }

    protected boolean openApplication( InterfaceAIFComponent component ) throws Exception
    {
        boolean didopen = false;
        Object applicationObject = null;
        // obtain the type of the component
        String type = getRegisteredClass(component, APPLICATION);
        if( type != null )
        {
            // A desktop given at construction takes precedence; the portal is consulted only when
            // none was given. With neither one set, this returns false and processOpen throws.
            if( desktop != null )
            {
                desktop.postApplication( type, component );
                didopen = true;
            }
            else if( aif != null )
            {
                AIFDesktopManager dtmgr = aif.getDesktopManager();
                int count = dtmgr.askNumberOfDesktops();
                // With no desktop open yet, a new one is created to host the application.
                if( count == 0 )
                {
                    dtmgr.newDesktop( type, component );
                }
                else
                {
                    // Otherwise the application goes to the last desktop in the manager's list;
                    // with 3 desktops, for example, it goes to the one at index 2.
                    AIFDesktop dt = (AIFDesktop) dtmgr.getAIFDesktops().elementAt(count - 1);
                    dt.postApplication( type, component );
                }
                didopen = true;
            }
        }
        return didopen;
    }
}
