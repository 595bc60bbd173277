/*
 * Picks and loads the view panel for whatever object the viewer is asked to show. loadViewPanel
 * first lets the superclass try, then a custom panel named in the registry, then chooses a load
 * operation by component kind and queues it on the component's session. When a queued operation
 * runs, it reads a panel class name from the registry, builds the panel with Instancer against
 * getViewer() or reuses a cached one, and hands the component to it. Failures inside an operation
 * fall back to the viewer's no-data or generic panel. Built panels can outlive one call: the
 * generic panel in genericViewers, the plain form panel in formViewer, and others through the
 * superclass getViewer(String)/addViewer pair.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewPanelSolver;
import com.velnerix.util.viewer.ViewerPanel;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends ViewPanelSolver; as used here, its getViewer() gives the target viewer, and
 * getViewer(String) with addViewer keeps panels by class name so later loads can reuse them.
 */
public class IMANViewPanelSolver extends ViewPanelSolver {
    /**
     * Source of most panel class names and messages; the custom-panel keys and per-type view
     * orders are always read from Registry.getRegistry(this) instead, which can differ when a
     * registry was passed in.
     */
    private Registry registry;

    /**
     * Same object as the ViewerPanel given to the constructor; it supplies the previously shown
     * component and the session whose viewer service reports license levels.
     */
    private IMANViewerPanel viewerPanel;
    /**
     * Panels keyed by class name; only the class named by GenericViewer.VIEWPANEL is ever stored,
     * so the generic panel is built once and then reused.
     */
    private Map genericViewers;
    /**
     * Built on first use and then shared by every form that is neither a Web Link nor an
     * MENXObject, for the life of this solver.
     */
    private AbstractViewPanel formViewer;

    public IMANViewPanelSolver(ViewerPanel vp)
    {
        // A null registry makes the main constructor fall back to the registry for this class.
        this(vp, (Registry) null);
    }

    public IMANViewPanelSolver(ViewerPanel vp, Registry r) {
    	super(vp, r);
    	
        genericViewers = new HashMap();
        if (r != null)
            registry = r;
        else
            registry = Registry.getRegistry(this);

        // The cast throws ClassCastException unless the panel is an IMANViewerPanel.
        viewerPanel = (IMANViewerPanel)vp;
    }

    /**
     * Returns false only for null input; any other object ends with a load queued or the generic
     * panel set, so the result is then true. True means loading was handed off, not that the panel
     * is already showing.
     */
    public boolean loadViewPanel(Object viewObj) {
        boolean foundViewer = false;
        
        if( viewObj == null ) return foundViewer; 
        
        // The panel still on screen may hold edits to the component shown before, so it gets a
        // chance to save them before anything replaces it; this is skipped when either one is
        // missing.
        Object previous = viewerPanel.getPreviouslyDisplayedComponent();

        AbstractViewPanel viewer = (AbstractViewPanel)getViewer().getViewPanel();
        if( previous != null && viewer != null )
        {
            viewer.checkForSave(previous);
        }
        
        // Resolution order is superclass solver, then custom registry panel, then the type
        // dispatch below; the first that succeeds stops the rest.
        foundViewer = super.loadViewPanel(viewObj);
        if (foundViewer == false)
           foundViewer = loadCustomViewPanel( viewObj );
        
        if( (foundViewer == false) && (viewObj instanceof IMANComponent) )
        {
            final IMANComponent comp = (IMANComponent) viewObj;
            String type = ((IMANComponent)viewObj).getType();
            // Matched by type name, and checked before the branch below, which an item revision of
            // this type would otherwise enter.
            if(type.equals("EngChange Revision")) {
                final IMANComponentItemRevision ecr = (IMANComponentItemRevision) viewObj;
                LoadChangeOperation op = new LoadChangeOperation(ecr);
                // The operation runs later on the session's queue, so errors in it never reach
                // this method's result.
                ecr.getSession().queueOperation(op);
                foundViewer = true;
            }
            else if((viewObj instanceof IMANComponentDataset) ||
                    (viewObj instanceof IMANComponentItem) ||
                    (viewObj instanceof IMANComponentItemRevision) ||
                    (type.equals("BOMView Revision"))
                )
            {
                try 
                {
                    // Reduces an item, an item revision or a BOMView Revision to one item
                    // revision; a dataset leaves rev null, so viewObj stays the dataset itself.
                    IMANComponentItemRevision rev = null;
                    if ((viewObj instanceof IMANComponentItem)) {
                        IMANComponentItem item = (IMANComponentItem) viewObj;
                        rev = item.getLatestItemRevision();
                    }
                    else if (viewObj instanceof IMANComponentItemRevision)
                        rev = (IMANComponentItemRevision) viewObj;
                    else if (type.equals("BOMView Revision")) {
	
	                    // A BOMView Revision takes the first component referencing it that is an
	                    // item revision; if none does, rev stays null and nothing below runs.
	                    AIFComponentContext [] contexts = ((IMANComponent)viewObj).whereReferenced();
	                    for (int ci = 0; ci < contexts.length; ci++) {
	                        if (contexts[ci].getComponent() instanceof IMANComponentItemRevision) {
	                            rev = (IMANComponentItemRevision) contexts[ci].getComponent();
	                            break;
	                        }
	                    }
                    }
                    if (rev != null) {
                        // Tries relations in the configured order, replacing viewObj with each
                        // related component, and stops at the first dataset with a file under a
                        // preferred reference. Example: with order A,B, if A's dataset has no such
                        // file, B's result replaces it; when the loop runs out, viewObj is
                        // whatever the last relation returned, which may be null or not a dataset.
                        final String[] relationNames = registry.getStringArray("DatasetViewer.RELATIONSEARCHORDER");
                        Registry typeRegistry = Registry.getRegistry(this);
                        // For each relation type, find attached datasets
                        for (int i = 0; i < relationNames.length; i++) {
                            viewObj = rev.getRelatedComponent( relationNames[i] );
                            if (viewObj instanceof IMANComponentDataset) {
                                IMANComponentDataset dset = (IMANComponentDataset) viewObj;
                                if( dset != null )
                                {
                                    // The order comes from <dataset type>.VIEWSEARCHORDER split on
                                    // commas, with DatasetViewer.VIEWSEARCHORDER as default; with
                                    // order X,Y, reference X is preferred over Y.
                                    String[] order = typeRegistry.getStringArray(dset.getType() + ".VIEWSEARCHORDER", ",", typeRegistry.getString("DatasetViewer.VIEWSEARCHORDER") );
     
                                    // get ref order
                                    String[] refNames = dset.getDatasetDefinitionComponent().getNamedReferences();
                                    
                                    String refToUse = null;
                                    // The outer loop keeps preference order: the first order entry
                                    // that is also a named reference of the dataset decides, and
                                    // if that reference has no files the next order entry is
                                    // tried.
                                    for( int orderCntr = 0; orderCntr < order.length; orderCntr++ )
                                    {
                                        String currentRef = order[orderCntr]; 
                                        for( int refCntr = 0; refCntr < refNames.length; refCntr++ )
                                        {
                                            if( currentRef.equals( refNames[refCntr] ) )
                                            {
                                                String[] fileNames = ((IMANComponentDataset) viewObj).getFileNames(refNames[refCntr] );
                                                // Only whether a file exists matters; refToUse
                                                // serves solely as a found flag.
                                                if( fileNames.length > 0 ) refToUse = fileNames[0];
                                                
                                                break;
                                            }
                                        }
                                        
                                        if( refToUse != null ) break;
                                    }
                                    
                                    if( refToUse != null )
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } 
                catch (Exception e) 
                {
                    // A failure while resolving leaves viewObj at its last value, and the dataset
                    // check below still runs and may set foundViewer again.
                    foundViewer = false;
                }
                
                // Only datasets whose type is listed in DatasetViewer.TYPES get a type-specific
                // panel, with the type name as the mask for its class key; anything else leaves
                // foundViewer false, so the generic panel is set at the end.
                if( viewObj instanceof IMANComponentDataset )
                {
                    IMANComponentDataset dataset = (IMANComponentDataset)viewObj;
                    String datasetTypes[] = registry.getStringArray( "DatasetViewer.TYPES" );
                    String datasetType = dataset.getType();
                    try
                    {
                        for(int counter = 0; counter < datasetTypes.length; counter++ )
                        {
                            if( datasetType.equals( datasetTypes[counter] ) )
                            {
                                foundViewer = true;
                                LoadViewPanelOperation loadOp = new LoadViewPanelOperation( (IMANComponent)dataset, datasetTypes[counter] );
                                dataset.getSession().queueOperation(loadOp);
                                // Forces the loop to end after the first matching type, so one
                                // operation is queued at most.
                                counter = datasetTypes.length;
                            }
                        }
                    }
                    catch(Exception ex )
                    {
                        foundViewer = false;
                    }
                }
                else
                    foundViewer = false;
            }
            else if(viewObj instanceof IMANComponentPartProxy) {
                        IMANComponentPartProxy part = (IMANComponentPartProxy)viewObj;
                        // Part proxies always use the mask Part, so their class key is
                        // Part.VIEWPANEL.
                        LoadPartPanelOperation loadOp = new LoadPartPanelOperation(part, "Part");

                        part.getSession().queueOperation(loadOp);
                        foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentForm) {
                final IMANComponentForm form = (IMANComponentForm)viewObj;
                LoadFormOperation loadOp = new LoadFormOperation(form);

                form.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentProcess || viewObj instanceof IMANComponentTask) {
                final IMANComponent task = (IMANComponent)viewObj;
                LoadProcessOperation loadOp = new LoadProcessOperation(task);

                task.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentGroup ) {
                final IMANComponentGroup groupComponent = (IMANComponentGroup)viewObj;
                LoadGroupOperation loadOp = new LoadGroupOperation( groupComponent );

                groupComponent.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentRole ) {
                final IMANComponentRole roleComponent = (IMANComponentRole)viewObj;
                LoadRoleOperation loadOp = new LoadRoleOperation( roleComponent );

                roleComponent.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentUser ) {
                final IMANComponentUser userComponent = (IMANComponentUser)viewObj;
                LoadUserOperation loadOp = new LoadUserOperation( userComponent );

                userComponent.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentGroupMember ) {
                final IMANComponentGroupMember groupMemberComponent = (IMANComponentGroupMember)viewObj;
                LoadGroupMemberOperation loadOp = new LoadGroupMemberOperation( groupMemberComponent );

                groupMemberComponent.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentAppInterface ) {
                final IMANComponentAppInterface aiComponent = (IMANComponentAppInterface)viewObj;
                LoadAppInterfaceOperation loadOp = new LoadAppInterfaceOperation( aiComponent );

                aiComponent.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else if( viewObj instanceof IMANComponentRequestObject ) {
                final IMANComponentRequestObject reqComponent = (IMANComponentRequestObject)viewObj;
                LoadRequestObjectOperation loadOp = new LoadRequestObjectOperation( reqComponent );

                reqComponent.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
            else {
                // Any other component gets the panel registered for its type, or the generic one.
                LoadGenericComponentOperation loadOp = new LoadGenericComponentOperation(comp);

                comp.getSession().queueOperation(loadOp);
                foundViewer = true;
            }
        }   
        
        // Fallback that makes every non-null object end with some panel.
        if(!foundViewer) {
            getViewer().setGenericViewPanel();
            foundViewer = true;
        }
        return foundViewer;
    }

    /**
     * Needs at least one element, each an IMANComponent: an empty array throws
     * ArrayIndexOutOfBoundsException at components[0], and any other object throws
     * ClassCastException. The operation goes onto the first component's session.
     */
    public boolean loadViewPanel(Object[] objects) {
        IMANComponent[] components = new IMANComponent[objects.length];
        for( int i = 0; i < objects.length; i++ ) {
            components[i] = (IMANComponent)objects[i];
        }
        
        LoadMultipleSelectionPanelOperation op = new LoadMultipleSelectionPanelOperation(components);
        components[0].getSession().queueOperation(op);
        
        return true;
    }
    
//****************************************************************************
//**                      loadCustomViewPanel
//****************************************************************************
    private boolean loadCustomViewPanel( Object viewObj )
    {
        String viewer    = null;
        boolean foundViewer = false;
        // Keys are read from this class's registry, not from the registry field.
        Registry r = Registry.getRegistry(this);
        
        if( viewObj instanceof IMANComponent)
        {
            final IMANComponent comp = (IMANComponent) viewObj;
            String type = comp.getType();
            String className = null;
            
            try
            {
                // If the class cannot be read, only the type key below is tried.
                className = comp.getIMANClass().toString();    
            }
            catch(Exception ex)
            {
                className = null;
            }
            
            // The type key wins over the class key: for type T of class C, T.CUSTOMVIEWPANEL is
            // used if set, otherwise C.CUSTOMVIEWPANEL.
            viewer = r.getString(type + ".CUSTOMVIEWPANEL", null);           
            if( viewer == null && className != null )
            {
                viewer = r.getString( className + ".CUSTOMVIEWPANEL", null);    
            }
            
            if( viewer != null )
            {
                LoadCustomViewPanelOperation loadOp = new LoadCustomViewPanelOperation(viewer, comp );
                comp.getSession().queueOperation(loadOp);
                foundViewer = true;    
            }
        }
        
        return foundViewer;
    }
    
    /**
     * Shows several components at once in a newly built generic panel on every run.
     */
    private class LoadMultipleSelectionPanelOperation extends AbstractAIFOperation {

        private IMANComponent[] components;

        public LoadMultipleSelectionPanelOperation(IMANComponent[] c) {
            components = c;
        }

        public void executeOperation() {
            try {
                String viewerClassName = registry.getString("GenericViewer.VIEWPANEL");
                // An empty GenericViewer.VIEWPANEL means no panel is configured, which is reported
                // as no registered viewer rather than as missing data.
                if (viewerClassName.length() == 0) {
                    getViewer().setNoRegisteredViewer();
                }
                else {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(viewerClassName, getViewer());
                    viewPanel.setComponents(components);
                }
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }
    
//****************************************************************************
//**                      LoadGenericComponentOperation
//****************************************************************************
    private class LoadGenericComponentOperation extends AbstractAIFOperation
    {
        private IMANComponent component;
        
        public LoadGenericComponentOperation(final IMANComponent c )
        {
            component = c;
        }
        
        public void executeOperation()
        {
            try
            {
                String viewerClassName = getViewerClassName();
                // The cache lookup runs for any class, but only the generic class is ever stored,
                // so a type-specific panel is built anew on each run.
                Object   viewerObj = genericViewers.get(viewerClassName);
                if (viewerObj == null) {
                    viewerObj = Instancer.newInstance(viewerClassName, getViewer());
                    if (viewerClassName.equals( registry.getString("GenericViewer.VIEWPANEL")))
                        genericViewers.put(viewerClassName, viewerObj);
                }
                AbstractViewPanel viewPanel = (AbstractViewPanel)viewerObj;
                viewPanel.setComponent(component);
            }
            catch (Exception e) {
               getViewer().setNoViewDataFound();
            }        
        }
    
        /**
         * Example: a component of type T with no T.VIEWPANEL entry gets the default empty string
         * and so falls back to the GenericViewer.VIEWPANEL class.
         */
        private String getViewerClassName() {
            String className = registry.getString(component.getType() + ".VIEWPANEL", "");
            if (className.length() == 0)
                className = registry.getString("GenericViewer.VIEWPANEL");
            return className;
        }
    }
    
//****************************************************************************
//**                      LoadChangeOperation
//****************************************************************************
    private class LoadChangeOperation extends AbstractAIFOperation
    {
        IMANComponentItemRevision ec = null;
        public LoadChangeOperation( IMANComponentItemRevision ec )
        {
            this.ec = ec;
        }
        
        public void executeOperation()
        {
            try
            {
                // The panel is built before the license check, so a failure to build it reports no
                // data even in restricted mode.
                AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("EngChange_Revision.VIEWPANEL"), getViewer());
                AbstractAIFSession session = ec.getSession();
                // In restricted mode the component is not shown; the registry text for the current
                // mode (empty if unset) fills argument 0 of the noIMANLicense pattern.
                if( session.getAuthenticator().isRestrictedMode() ) 
                {
                    Object args[] = new Object[1];
                    args[0] = registry.getString(session.getAuthenticator().getMode() + ".TEXT", "");
                    getViewer().setNoIMANLicense(MessageFormat.format(registry.getString("noIMANLicense"), args) );        
                }
                else
                    viewPanel.setComponent(ec);
            }
            catch (Exception e) {
               getViewer().setNoViewDataFound();
            }    
        }
    }

    /**
     * Like the user, request, application-interface, role and group operations below, builds a new
     * panel from its own VIEWPANEL key on each run and shows the no-data panel on any failure.
     */
    private class LoadGroupMemberOperation extends AbstractAIFOperation {

        private IMANComponentGroupMember groupMemberComponent;

        public LoadGroupMemberOperation(IMANComponentGroupMember g) {
            groupMemberComponent = g;
        }

        public void executeOperation() {
            try {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("GroupMember.VIEWPANEL"), getViewer());
                    viewPanel.setComponent(groupMemberComponent);
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }

    private class LoadUserOperation extends AbstractAIFOperation {

        private IMANComponentUser userComponent;

        public LoadUserOperation(IMANComponentUser r) {
            userComponent = r;
        }

        public void executeOperation() {
            try {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("User.VIEWPANEL"), getViewer());
                    viewPanel.setComponent(userComponent);
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }

    private class LoadRequestObjectOperation extends AbstractAIFOperation {

        private IMANComponentRequestObject reqComponent;

        public LoadRequestObjectOperation(IMANComponentRequestObject r) {
            reqComponent = r;
        }

        public void executeOperation() {
            try {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("RequestObject.VIEWPANEL"), getViewer());
                    viewPanel.setComponent(reqComponent);
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }
    
    private class LoadAppInterfaceOperation extends AbstractAIFOperation {

        private IMANComponentAppInterface aiComponent;

        public LoadAppInterfaceOperation(IMANComponentAppInterface r) {
            aiComponent = r;
        }

        public void executeOperation() {
            try {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("AppInterface.VIEWPANEL"), getViewer());
                    viewPanel.setComponent(aiComponent);
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }

    private class LoadRoleOperation extends AbstractAIFOperation {

        private IMANComponentRole roleComponent;

        public LoadRoleOperation(IMANComponentRole r) {
            roleComponent = r;
        }

        public void executeOperation() {
            try {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("Role.VIEWPANEL"), getViewer());
                    viewPanel.setComponent(roleComponent);
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }

    private class LoadGroupOperation extends AbstractAIFOperation {

        private IMANComponentGroup groupComponent;

        public LoadGroupOperation(IMANComponentGroup g) {
            groupComponent = g;
        }

        public void executeOperation() {
            try {
                    AbstractViewPanel viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("Group.VIEWPANEL"), getViewer());
                    viewPanel.setComponent(groupComponent);
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }

  private class LoadProcessOperation extends AbstractAIFOperation {

		private IMANComponent taskComponent;

  	public LoadProcessOperation(IMANComponent c) {
        taskComponent = c;
    }

    public void executeOperation() {
      try {
        AbstractViewPanel viewPanel = null;
        String className = registry.getString("Process.VIEWPANEL");
        // Reuses the panel registered under this class name and points it at the current viewer;
        // when none exists, builds one and registers it for later runs.
        viewPanel = getViewer(className);
        if( viewPanel == null )
        {
            viewPanel = (AbstractViewPanel)Instancer.newInstance(className, getViewer());
            addViewer(className, viewPanel);
        }
        else
        {
            viewPanel.setViewer(getViewer());
        }
        
        AbstractAIFSession session = taskComponent.getSession();
        // Same restricted-mode message as the change operation, checked only after the panel has
        // been obtained.
        if( session.getAuthenticator().isRestrictedMode() ) 
        {
            Object args[] = new Object[1];
            args[0] = registry.getString(session.getAuthenticator().getMode() + ".TEXT", "");
            getViewer().setNoIMANLicense(MessageFormat.format(registry.getString("noIMANLicense"), args) );        
        }
        else
            viewPanel.setComponent(taskComponent);
      } catch (Exception e) {
        getViewer().setNoViewDataFound();
      }
    }
  }

    private class LoadFormOperation extends AbstractAIFOperation
    {
        private IMANComponentForm formComponent;

        public LoadFormOperation(IMANComponentForm f) {
            formComponent = f;
        }

        public void executeOperation() {
            try {
                AbstractViewPanel viewPanel = null;
                // Web Link forms and MENXObject forms get a newly built panel each run; every
                // other form goes into the shared formViewer.
                if (formComponent.getType().equals("Web Link"))
                    viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("Web Link.VIEWPANEL"), getViewer());
                else if (formComponent.getTypeComponent().isTypeOf("MENXObject"))
                    viewPanel = (AbstractViewPanel)Instancer.newInstance(registry.getString("MENXObject.VIEWPANEL"), getViewer());
                else {
                    if (formViewer == null)
                        formViewer = (AbstractViewPanel)Instancer.newInstance(registry.getString("Form.VIEWPANEL"), getViewer());
                    viewPanel = formViewer;
                }
                viewPanel.setComponent(formComponent);
              
            } 
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }
    
//  ***************************************************************************
//  **                      LoadCustomViewPanelOperation
//  ***************************************************************************
  private class LoadCustomViewPanelOperation extends AbstractAIFOperation
  {
      private IMANComponent component;
      private String viewerClassName;

      public LoadCustomViewPanelOperation( String viewerClass, IMANComponent comp ) {
          component = comp;
          viewerClassName = viewerClass;
      }

      public void executeOperation() {
          AbstractViewPanel viewPanel = null;
            try
            {
                // Reuses a registered panel if one exists, but a newly built one is not passed to
                // addViewer here.
                viewPanel = getViewer(viewerClassName);
                if( viewPanel == null )
                {
                    viewPanel = (AbstractViewPanel)Instancer.newInstance(viewerClassName, getViewer());    
                }
                
                viewPanel.setComponent(component);
            }
            catch(Exception ex)
            {
                getViewer().setNoViewDataFound();    
            }    
      }
  }
    
//****************************************************************************
//**                      LoadPartPanelOperation
//****************************************************************************
      private class LoadPartPanelOperation extends AbstractAIFOperation
      {
          private IMANComponent component;
          private String mask;
          private String className;

          public LoadPartPanelOperation( IMANComponentPartProxy comp, String mask )
          {
              component = comp;
            this.mask = mask;
            // The class key is the mask plus .VIEWPANEL; a lookup that comes back as the key text
            // itself is treated as unset below.
            className = registry.getString(mask + ".VIEWPANEL");
    
                int iLicenseValue = 0;
                try {
                // The license level is read here, when the operation is built and queued, not when
                // it runs; a lookup failure leaves it at 0.
                iLicenseValue = ((IMANSession)viewerPanel.getApplication().getSession()).getPVViewerService().getPreferLicenseLevel();                       
                } catch (IMANException e) {
                    e.printStackTrace();
                }
    
                    // Example: level 0, or no Part entry, selects DefaultViewer.VIEWPANEL; level 1
                    // or more with an entry keeps the Part class.
                    if(className.equals(mask + ".VIEWPANEL") || iLicenseValue < 1 ){            
              className = registry.getString("DefaultViewer.VIEWPANEL");
          }
          }
    
          
          public void executeOperation()
          {
              AbstractViewPanel viewPanel = null;

            // This lookup sits outside the try, so an exception from it is not caught here.
            viewPanel = getViewer(className);
            try
            {
                if( viewPanel == null )
                {
                      viewPanel = (AbstractViewPanel)Instancer.newInstance(className, getViewer());
                    addViewer(className, viewPanel);
                }
                else
                {
                    viewPanel.setViewer(getViewer());
                }
                
                  if( viewPanel != null ) viewPanel.setComponent(component); 
              }
              catch(Exception ex )
              {
                  // Unlike most operations here, a failure falls back to the generic panel, not to
                  // the no-data panel.
                  getViewer().setGenericViewPanel();
              }
          }
      }
      
//****************************************************************************
//**                      LoadViewPanelOperation
//****************************************************************************
    private class LoadViewPanelOperation extends AbstractAIFOperation
    {
        private IMANComponent component;
        private String mask;
        private String className;

        public LoadViewPanelOperation( IMANComponent comp, String mask )
        {
            component = comp;    
          this.mask = mask;
          // The license level and UG preference below are read when the operation is built, before
          // it is queued.
          className = registry.getString(mask + ".VIEWPANEL");

            int iLicenseValue = 0;
            try {
                iLicenseValue = ((IMANSession)viewerPanel.getApplication().getSession()).getPVViewerService().getPreferLicenseLevel();                       
            } catch (IMANException e) {
                e.printStackTrace();
            }
    
            // The default viewer replaces the class when the key is unset, or when the class is a
            // 2D viewer and the preferred license level is below 1; other classes keep their entry
            // at any level.
            if((iLicenseValue < 1 && className.endsWith("IMANTwoDViewer"))|| className.equals(mask + ".VIEWPANEL"))
            {
                className = registry.getString("DefaultViewer.VIEWPANEL");
            }
            // For masks starting with UG, the VIS_view_nx_prt_as_2d preference set to exactly true
            // switches to the image panel, overriding the default-viewer choice above; a
            // preference error leaves the class unchanged.
            if(mask.startsWith("UG"))
            {
                try 
                {
					String value = ((IMANSession)comp.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "VIS_view_nx_prt_as_2d");
					if(value.equals("true"))
						className = registry.getString("Image.VIEWPANEL");
                }
                catch (IMANException ime)
                { }
            } 
        }
        
        public void executeOperation()
        {
            // These four viewer classes need a PV module level of at least 1, checked when the
            // operation runs; a lookup failure counts as 0 and shows the no-license panel. If the
            // version check fails, nothing more is loaded here.
            if (className.endsWith("DirectModelViewer") ||  //$NON-NLS-2$
	      className.endsWith("IMANTwoDViewer") || //$NON-NLS-1$
	      className.endsWith("PublishingPageViewer") || //$NON-NLS-1$
	      className.endsWith("PublishingPortfolioViewer") //$NON-NLS-1$
	    )
            {
				int iLicenseValue = 0; 
				try { 
					iLicenseValue = ( ( IMANSession )viewerPanel.getApplication().getSession() ).getPVViewerService().getPVModuleLevel();
                } catch (IMANException e) {
                    e.printStackTrace();
                }
				if (iLicenseValue < 1)
           		{  
					getViewer().setNoPortalViewerLicense();
					return;  
            	}	 
				else if (getViewer().checkPortalViewerVersion() == false)	//Check for Portal Version Compatibility
					return;
            }
            
            // This class is used only when useCOROJDK is true, ignoring case; otherwise, the
            // default being false, the generic panel is shown.
            if (className.endsWith("NevaIEViewer"))
            {
            	String value = registry.getString("useCOROJDK","false");
				if(!value.equalsIgnoreCase("true"))
				{
					getViewer().setGenericViewPanel();
					return;
			  }
            }
            AbstractViewPanel viewPanel = null;

            // Same reuse-or-register step as the process and part operations: a found panel is
            // pointed at the current viewer, a new one is registered.
            viewPanel = getViewer(className);
            try
              {
                if( viewPanel == null )
                {
                      viewPanel = (AbstractViewPanel)Instancer.newInstance(className, getViewer());
                    addViewer(className, viewPanel);
                }
                else
                {
                    viewPanel.setViewer(getViewer());
                }
                
                if( viewPanel != null ) viewPanel.setComponent(component); 
              }
              catch(Exception ex )
              {
                  // Failures to build or fill the panel fall back to the generic panel.
                  getViewer().setGenericViewPanel();
              }
        } 
    }
}
