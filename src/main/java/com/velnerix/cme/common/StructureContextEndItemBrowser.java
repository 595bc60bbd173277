package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class StructureContextEndItemBrowser
 *
 * Subclass of AVBrowser that builds in support for a IMANComponentAbstractCCStructure.
 */
public class StructureContextEndItemBrowser extends AVBrowser implements MEEventListener
{

    /**
     * The registry for this class supplies the status texts and the paste and cut command
     * instances.
     */
    Registry reg ;

    // this will only be null if we were not given an MEProcessContext
    private IMANComponentAbstractCCStructure loadedStructure = null ;

    // a reference to the CCAttachmentsTreeTable if we are putting the AVB into the BOP Window.
    CCAttachmentsTreeTable attTreeTable = null ;

    // cache this so we don't constantly rereference it
    private IMANComponentCfgAttachmentWindowType attachWinType = null ;

    /**
     * Constructor to create an instance of the browser.
     */
    public StructureContextEndItemBrowser( AbstractBOMLineViewerApplication appIn, int uidIn, JPanel browserJPanelIn,
            boolean initPopups )
    {
        super( appIn, uidIn, browserJPanelIn, initPopups );
        reg = Registry.getRegistry( this );
    }

    /**
     * Sets the attachments tree table and registers this browser as a listener for CfgAttachmentWindow events.
     * 
     * @param theTable CCAttachmentsTreeTable
     */
    public void setAttTreeTable( CCAttachmentsTreeTable theTable )
    {
        this.attTreeTable = theTable ;

        try
        {
            // The listener is registered on the type component, and the type is cached so close()
            // can unregister it. If the lookup throws, attachWinType keeps its previous value.
            attachWinType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent( "CfgAttachmentWindow" ) ;
            attachWinType.addMEEventListener( this ) ;
        }
        catch( IMANException ie )
        {
            ie.printStackTrace() ;
            MessageBox.post( theApp.getDesktop(), ie ) ;
        }
    }

    /**
     * Set an MEProcessContext on the browser.  This allows browsing and dragging in order to attach the topline and
     * members to and from the MEProcessContext.  If this context is set and it is a transient structure (meaning
     * created from a BOP Window), then do not perform direct attachment to/from the topline.  Rather perform
     * the equivalency.
     * 
     * @param theStructure IMANComponentAbstractCCStructure
     */
    public void openStructure( IMANComponentAbstractCCStructure theStructure )
    {
        // The field is assigned before the null check. A null argument therefore clears the
        // previous structure, and the event handlers, addTab and removeTab then fall back to base
        // class behaviour.
        loadedStructure = theStructure ;

        // do we have our required context
        if( (loadedStructure == null) && !(loadedStructure instanceof IMANComponentStructureContext) )
            return ;

        // get the structure context if we can to make the call but is not required
        IMANComponentStructureContext sctx = null ;
        // sctx stays null for structures that are not structure contexts, so no revision rule is
        // applied for them.
        if( loadedStructure instanceof IMANComponentStructureContext )
            sctx = (IMANComponentStructureContext) loadedStructure ;

        cleanBrowser() ;

        IMANComponentBOMWindow bw = getBaseBOMWindow() ;

        // controlling occ types are only applied to a BOP window
        if( bw instanceof IMANComponentBOPWindow )
        {
            // This defaults to true, so if isRuntimeType throws, the controlling occurrence types
            // are left unchanged.
            boolean rtType = true ;

            try
            {
                rtType = loadedStructure.isRuntimeType() ;
            }
            catch( IMANException ie )
            {
                ie.printStackTrace() ;
            }

            // Only persistent structures change the window's controlling occurrence types.
            if( !rtType )
            {
                IMANComponentBOPWindow bopw = (IMANComponentBOPWindow) bw ;

                String[] controllingOccs = null ;
                try
                {
                    // We'll call getControllingOccTypes for every instance so that a changed preference takes effect.
                    controllingOccs = getControllingOccTypes() ;

                    if( controllingOccs != null )
                    {
                        // This is an exact type-name match. An MEProcessContext adds the
                        // preference's occurrence types to the BOP window, and any other
                        // persistent structure removes the same types, so opening a different
                        // structure in the same window undoes an earlier addition.
                        boolean baseClassIsProcessContext = loadedStructure.getType().equals( "MEProcessContext" ) ;
                        if( baseClassIsProcessContext )
                        {
                            // add them
                            for( int i = 0; i < controllingOccs.length; i++ )
                                bopw.addControlOccType( controllingOccs[i] ) ;
                        }
                        else
                        {
                            // remove them
                            for( int i = 0; i < controllingOccs.length; i++ )
                                bopw.removeControlOccType( controllingOccs[i] ) ;
                        }
                    }
                }
                catch( IMANException ex )
                {
                    ex.printStackTrace() ;
                    MessageBox.post( ex ) ;
                }
            }
        }

        // Apply the revision rule of the config context here; the variant rule is applied once an item is loaded.
        if( sctx != null )
            applyConfigRevRule( sctx.askConfigContext() ) ;
    }

    /**
     * This reads the controlling occurrence types preference on every call, falling back to
     * "MEConsumed" only when the fetch throws. A null returned without an exception is passed
     * through, and openStructure then skips the step.
     */
    public String[] getControllingOccTypes()
    {
        String prefName = "controllingOccsForProcessConfiguration" ;

        // build a tempArray. We'll put values in here if our preference fetch fails.
        String[] tempArr = null ;
        try
        {
            IMANSession clsession = (IMANSession) this.theApp.getSession() ;
            tempArr = clsession.getPreferenceService().getStringArray( IMANPreferenceService.IMAN_preference_site, prefName ) ;
        }
        catch( IMANException ie )
        {
            if( tempArr == null || tempArr.length == 0 )
            {
                // fall back to MEConsumed
                tempArr = new String[1] ;
                tempArr[0] = "MEConsumed" ;
            }
        }

        return tempArr ;
    }

    /**
     * Overridden to do most of the work associated with applying the content of the EAT to the AVB
     */
    public IMANComponent loadItem( InterfaceAIFComponent newItem )
    {
        // Defer to the base class first.
        IMANComponent imancomp = super.loadItem( newItem ) ;

        // Apply VR as well if we have a structure context
        if( (loadedStructure != null && loadedStructure instanceof IMANComponentStructureContext) )
        {
            // This runs after super.loadItem because applyConfigVarRule needs the end item BOM
            // line, which exists only once an item is loaded.
            applyConfigVarRule( ((IMANComponentStructureContext) loadedStructure).askConfigContext() ) ;
        }
        return imancomp ;
    }

    /**
     * Applies the revision rule and the variant rule of the configuration context to the BOMWindow.
     * 
     * @param config -
     *            The IMANComponentCfgAttachmentWindow's configuration context.
     */
    public void applyConfig( IMANComponentConfigurationContext config )
    {
        // The revision rule is applied before the variant rule.
        applyConfigRevRule( config ) ;
        applyConfigVarRule( config ) ;
        return ;
    }

    private void applyConfigRevRule( IMANComponentConfigurationContext config )
    {
        if( config == null )
            return ;

        // Apply revrule only
        try
        {
            // A null revision_rule means the context does not override it, and the window keeps
            // its current rule.
            IMANComponentRevisionRule rule = (IMANComponentRevisionRule) config.getReferenceProperty( "revision_rule" ) ;
            if( rule != null )
            {
                getBaseBOMWindow().setRevisionRule( rule ) ;
            }
        }
        catch( IMANException ie )
        {
            ie.printStackTrace() ;
            MessageBox.post( theApp.getDesktop(), ie ) ;
        }
    }

    private void applyConfigVarRule( IMANComponentConfigurationContext config )
    {
        if( config == null )
            return ;

        // prepare to apply variant rule
        IMANComponentBOMLine bline = this.getEndItemBOMLine() ;
        // With no end item loaded, no variant rule is applied here; loadItem applies it once an
        // item arrives.
        if( bline == null )
            return ;

        try
        {
            // get the context's variant rule
            IMANComponent sos = config.getReferenceProperty( "variant_rule" ) ;

            // get the window's variant rule
            IMANComponentVariantRule vrule = getBaseBOMWindow().askVariantRule() ;

            // If the config context is not overriding VR (null) then clear your rule.
            if( sos == null )
            {
                // If the context does not override the rule, the window's option values are
                // cleared rather than kept from an earlier configuration.
                vrule.clearOptionValues() ;
            }
            else
            {
                // overriding VR. Get the type to clarify our method.
                String constructionMethod = sos.getClassType() ;
                // The class type of the variant_rule reference picks the route. A StoredOptionSet
                // is read into a temporary variant config through the variant service, and
                // anything else is applied as a full variant rule.
                if( constructionMethod.equals( "StoredOptionSet" ) )
                {
                    // go this route when we are replacing the current rule with a full SOS
                    // create copy of it for altering
                    IMANComponentVariantRule rcopy = vrule.copy() ;

                    // Let variant service do the fetch, rather than replicate the processing here.
                    IMANVariantService svc = this.session.getVariantService() ;
                    // This is a one-element array holding the stored option set of the end item
                    // line.
                    IMANComponent[] sosArray = { svc.getSos( bline ) } ;
                    IMANComponent config_vconfig = svc.createVariantConfig( rcopy, sosArray ) ;
                    try
                    {
                        // apply
                        svc.readStoredConfiguration( sos, config_vconfig ) ;
                        // The stored configuration must be read into the temporary config before it is
                        // applied.
                        svc.applyVariantConfig( config_vconfig ) ;
                    }
                    finally
                    {
                        // clean up the temp config
                        svc.deleteVariantConfig( config_vconfig ) ;
                    }
                }
                else
                {
                    // go this route when we are replacing the current rule with a full VR
                    getBaseBOMWindow().askVariantRule().applyFullVRule( sos ) ;
                }
            }
        }
        catch( IMANException ie )
        {
            ie.printStackTrace() ;
            MessageBox.post( theApp.getDesktop(), ie ) ;
        }
    }

    /**
     * Overridden to remove ourselves as a MEEventListener
     */
    public void close()
    {
        super.close() ;

        // attachWinType is null when setAttTreeTable was never called, or when the type lookup
        // failed on the first call.
        if( attachWinType != null )
            attachWinType.removeMEEventListener( this ) ;
    }

    /**
     * Overridden to listen for changes that qualify for a refresh
     * 
     * @param c
     *            AIFComponentEvent[]
     */
    public void processComponentEvents( AIFComponentEvent[] c )
    {
        // Base class handling always runs, even when no structure is loaded.
        super.processComponentEvents( c ) ;

        // if you are not given a processcontext context, then you cannot be
        // listening for events from it.
        if( loadedStructure == null )
            return ;

        // NOTE: We are assuming that because of a limitation in AIFComponentEvent you can now only receive components
        // that "this" AIFPopupPanel is listening to.
        for( int i = 0; i < c.length; i++ )
        {
            // get the child count change events
            if( !(c[i] instanceof AIFComponentChildCountChangeEvent) )
            {
                // skip
                continue ;
            }

            // only events for the loaded structure are of interest
            if( c[i].getComponent() != this.loadedStructure )
                continue ;

            // get the type so we can indicate change clearly
            String[] changes = c[i].getEventStrings() ;
            // The first "contents" change triggers a single refresh and returns, so the rest of
            // the batch is not examined.
            for( int j = 0; j < changes.length; j++ )
            {
                // run through and note the change types that we support
                if( changes[j].equals( "contents" ) )
                {
                    refreshThePanel() ;
                    return ;
                }
            }
        }

        return ;
    }

    /**
     * Handles incoming events. Prompts for a refresh if the event is carrying an interesting event type.
     * 
     * @param meve
     *            AIFComponentEvent[]
     */
    public void processMEEvents( AIFComponentEvent[] meve )
    {
        // is our MEProcessContext here
        if( loadedStructure == null )
            return ;

        // main loop
        for( int i = 0; i < meve.length; i++ )
        {
            // Null entries in the event array are skipped.
            if( meve[i] == null )
            {
                // skip it
                continue ;
            }

            // get the widgets if any
            if( !(meve[i].getComponent() instanceof IMANComponentCfgAttachmentLine) )
            {
                // skip it
                continue ;
            }

            IMANComponentCfgAttachmentLine cal = (IMANComponentCfgAttachmentLine) meve[i].getComponent() ;

            // Get the event type
            try
            {
                // what changed for us
                if( meve[i] instanceof MEEvent.MEHideEvent )
                {
                    // get its parent if any
                    IMANComponentMECfgLine parentMC = cal.parent() ;
                    // A hidden line matters only if its parent line wraps the loaded structure,
                    // compared by object identity.
                    if( parentMC != null )
                    {
                        if( parentMC.getUnderlyingComponent() == this.loadedStructure )
                        {
                            refreshThePanel() ;
                            return ;
                        }
                    }
                }
                else if( meve[i] instanceof MEEvent.MEDeleteEvent )
                {
                    // the delete event carries the parent line
                    MEEvent.MEDeleteEvent de = (MEEvent.MEDeleteEvent) meve[i] ;
                    // A deleted line is taken off its parent, so the event's own parent reference
                    // is used instead of cal.parent().
                    IMANComponentMECfgLine parentMC = de.getParent() ;

                    if( parentMC != null )
                    {
                        if( parentMC.getUnderlyingComponent() == this.loadedStructure )
                        {
                            refreshThePanel() ;
                            return ;
                        }
                    }
                }
                else if( (meve[i] instanceof AIFComponentAddChildEvent)
                        || (meve[i] instanceof MEEvent.MEShowEvent) )
                {
                    // did the underlying change in a relevant way
                    if( cal.getUnderlyingComponent() == this.loadedStructure )
                    {
                        // For add and show events, the line itself must wrap the loaded structure.
                        refreshThePanel() ;
                        return ;
                    }
                }
            }
            catch( IMANException ie )
            {
                ie.printStackTrace() ;
                MessageBox.post( ie ) ;
                // A failure on one event is reported, and the remaining events are still checked.
                continue ;
            }
        }

        return ;
    }

    public void refreshThePanel()
    {
        // off the Swing thread, defer the refresh to the Swing thread while the panel is showing.
        if( !SwingUtilities.isEventDispatchThread() && this.isShowing() )
        {
            // Exercise the Swing lock
            Runnable doRun = new Runnable()
            {
                public void run()
                {
                    processIMANMEViewEvent() ;
                }
            } ;

            SwingUtilities.invokeLater( doRun ) ;
        }
        else
        {
            // Refresh directly
            processIMANMEViewEvent() ;
        }

    }

    /**
     * For a persistent structure context the valid roots are the appearance groups of the item in the context.
     */
    protected IMANComponent[] getValidRoots( IMANComponentItem item ) throws IMANException
    {
        // For a persistent structure context, the roots are the context's appearance groups whose
        // end item is this item. Runtime contexts and other structures use the base class roots.
        if( (this.loadedStructure != null) && this.loadedStructure instanceof IMANComponentStructureContext
                && !this.loadedStructure.isRuntimeType() )
            return getAppearanceGroupContents( (IMANComponentStructureContext) this.loadedStructure,
                    this.attTreeTable, item ) ;

        return super.getValidRoots( item ) ;
    }

    /**
     * Returns the contents of the structure. If the table holds a line for the structure, the contents are taken
     * from the line's child lines attached as "contents".
     * 
     * @return the contents, or null on error
     */
    public static IMANComponent[] getStructureContents( IMANComponentAbstractCCStructure structure,
            CCAttachmentsTreeTable table )
    {
        try
        {
            IMANComponentCfgAttachmentLine scLine = null ;
            // A table line is looked up only for structure contexts. Without one, the contents are
            // read directly from the structure.
            if( (table != null) && (structure instanceof IMANComponentStructureContext) )
                scLine = table.getLineFor( (IMANComponentStructureContext) structure ) ;

            if( scLine == null )
                return ((IMANComponentStructureContext) structure).getContents() ;

            // The line is refreshed so that the child lines read next reflect the current
            // attachments.
            scLine.refresh() ;
            IMANComponent[] children = scLine.getRelatedComponents( "me_cl_child_lines" ) ;
            Vector v = new Vector() ;
            for( int i = 0; i < children.length; i++ )
            {
                if( children[i] instanceof IMANComponentCfgAttachmentLine )
                {
                    IMANComponentCfgAttachmentLine childLine = (IMANComponentCfgAttachmentLine) children[i] ;
                    IMANComponent underlying = childLine.getUnderlyingComponent() ;
                    // Only child lines attached as "contents" are kept, and their underlying
                    // components are returned rather than the lines.
                    if( childLine.getStringProperty( "al_context" ).equals( "contents" ) )
                        v.add( underlying ) ;
                }
            }
            // The result is an empty array when nothing matches; null is returned only after an
            // exception.
            return (IMANComponent[]) v.toArray( new IMANComponent[v.size()] ) ;
        }
        catch( IMANException ie )
        {
            ie.printStackTrace() ;
            MessageBox.post( ie ) ;
            return null ;
        }
    }

    /**
     * Returns the appearance groups in the structure context whose end item is the given component.
     * 
     * @return the matching appearance groups, or null if the contents could not be read
     */
    public static IMANComponent[] getAppearanceGroupContents( IMANComponentStructureContext context,
            CCAttachmentsTreeTable table, IMANComponent endItem )
    {
        // A null result means the contents could not be read; an empty array means there are no
        // matching groups.
        IMANComponent[] contents = getStructureContents( context, table ) ;
        if( contents == null )
            return null ;

        Vector v = new Vector() ;
        for( int i = 0; i < contents.length; i++ )
        {
            if( contents[i] != null && contents[i] instanceof IMANComponentAppearanceGroup )
            {
                try
                {
                    // The end item is matched by object identity. A group whose lookup throws is
                    // reported and skipped, and the other groups are still collected.
                    if( ((IMANComponentAppearanceGroup) contents[i]).getRelatedComponent( "end_item" ) == endItem )
                        v.add( contents[i] ) ;
                }
                catch( IMANException ie )
                {
                    ie.printStackTrace() ;
                    MessageBox.post( ie ) ;
                }
            }
        }
        return (IMANComponent[]) v.toArray( new IMANComponent[v.size()] ) ;
    }

    /**
     * Note: the method IMANComponentItem.getRelatedComponents( "IMAN_MEView" ) only returns MEViews defined to be of
     * type IMAN_MEView_default. In a BOP Window scenario, this method alone is not sufficient in performing the call
     * required by the iTabbedPane. Appearance Groups are not B/O/M Views and therefore do not qualify to be returned
     * as MEViews, so the appearance groups of the structure context are added as well.
     * 
     * @see com.velnerix.cme.av.AVBrowser#getAllTabs()
     */
    public Object[] getAllTabs()
    {
        // collection of my results is this
        Vector v = new Vector() ;
        try
        {
            // With no end item line, the result is an empty array.
            IMANComponentBOMLine iml = this.getEndItemBOMLine() ;
            IMANComponent rev = null ;
            if( iml != null )
            {
                rev = iml.getItem() ;
                IMANComponent[] pcarr = rev.getRelatedComponents( "IMAN_MEView" ) ;

                // var to track
                IMANComponent[] amc = null ;

                // If this is an AVB/BOMLine, return those appearance groups. The results are pooled.
                if( (this.loadedStructure != null) && this.loadedStructure instanceof IMANComponentStructureContext )
                    amc = getAppearanceGroupContents( (IMANComponentStructureContext) this.loadedStructure,
                            this.attTreeTable, rev ) ;

                // Null is returned only when both lookups gave null. Otherwise an array is
                // returned, possibly empty, and after an exception it holds whatever was collected
                // so far.
                if( pcarr == null && amc == null )
                    return null ;

                if( pcarr != null )
                {
                    for( int i = 0; i < pcarr.length; i++ )
                        v.add( pcarr[i] ) ;
                }
                if( amc != null )
                {
                    for( int i = 0; i < amc.length; i++ )
                    {
                        // only enter if it's the right type and is not already in there.
                        if( !v.contains( amc[i] ) && amc[i] instanceof IMANComponentAppearanceGroup )
                            v.add( amc[i] ) ;
                    }
                }
            }
        }
        catch( IMANException ie )
        {
            ie.printStackTrace() ;
            MessageBox.post( theApp.getDesktop(), ie ) ;
        }

        // return it
        return v.toArray( new Object[v.size()] ) ;
    }

    /**
     * Overridden to add the dropped object to the contents of the loaded structure, either directly or through the
     * registry paste command when the structure has a line in the BOP Window.
     * 
     * @see com.velnerix.cme.av.AVBrowser#addTab(java.lang.Object)
     */
    public void addTab( Object tabId )
    {
        // if you do not have handle to AVB then assume BOM only is in play. Do base class call.
        Object aDragObj = tabId ;
        if( this.loadedStructure == null )
        {
            // process
            super.addTab( aDragObj ) ;
            return ;
        }

        // Here, we should do a different operation based on the AVB/BOM/Is-the-dragobj-an-appgroup.

        boolean ownerIsStructContext = false ;

        if( this.loadedStructure instanceof IMANComponentStructureContext )
        {
            // Toplines will be of this type, SCs.
            try
            {
                // The flag holds isRuntimeType. A runtime structure context goes through the base
                // class tab handling, while a persistent one, or any non-context structure, edits
                // the structure's "contents" relation below.
                ownerIsStructContext = this.loadedStructure.isRuntimeType() ;
            }
            catch( IMANException ie )
            {
                ie.printStackTrace() ;
                // If the runtime check fails, the drop is handled by the base class rather than by
                // editing contents.
                ownerIsStructContext = true ;
            }
        }

        if( ownerIsStructContext )
        {
            // process AVB/BOM
            super.addTab( aDragObj ) ;
        }
        else
        {
            // process BOP
            IMANComponentCfgAttachmentLine toline = null ;
            if( (this.attTreeTable != null)
                    && (this.loadedStructure instanceof IMANComponentStructureContext) )
                toline = this.attTreeTable.getLineFor( (IMANComponentStructureContext) this.loadedStructure ) ;

            try
            {
                // Without a line in the attachments table, the object is added straight to the
                // "contents" relation with a status message. With a line, the registry paste
                // command performs the add.
                if( toline == null )
                {
                    this.session.setStatus( reg.getString( "pasting" ) + " " + aDragObj.toString() + " "
                            + reg.getString( "into" ) + " " + this.loadedStructure.toString() ) ;

                    this.loadedStructure.add( "contents", (IMANComponent) aDragObj ) ;

                    this.session.setReadyStatus() ;
                }
                else
                {
                    // Use the Registry Command for paste between contexts in a BOP Window.
                    IMANComponent[] newImc = new IMANComponent[1] ;
                    // A dropped object that is not an IMANComponent fails this cast and is
                    // reported by the catch below.
                    newImc[0] = (IMANComponent) aDragObj ;
                    InterfaceAIFComponent pc[] = new InterfaceAIFComponent[1] ;
                    pc[0] = toline ;
                    // The registry key "pasteCommand" names the command class, and its constructor
                    // receives the sources, the target line, the relation name and the desktop, in
                    // that order.
                    AbstractAIFCommand pasteCommand = (AbstractAIFCommand) reg.newInstanceForEx( "pasteCommand",
                            new Object[] { newImc, pc, "contents", this.theApp.getDesktop() } ) ;
                    pasteCommand.executeModal() ;
                }
            }
            catch( Exception e )
            {
                e.printStackTrace() ;
                MessageBox.post( this.theApp.getDesktop(), e ) ;
            }
        }
    }

    public void removeTab( Object tabId )
    {
        if( this.loadedStructure == null )
        {
            // process
            super.removeTab( tabId ) ;
            return ;
        }

        // Here, we should do a different operation based on the AVB/BOM/Is-the-dragobj-an-appgroup.

        boolean ownerIsStructContext = false ;

        if( this.loadedStructure instanceof IMANComponentStructureContext )
        {
            // Toplines will be of this type, SCs.
            try
            {
                // If the runtime check fails, the removal is handled by the base class rather than
                // by editing contents.
                ownerIsStructContext = this.loadedStructure.isRuntimeType() ;
            }
            catch( IMANException ie )
            {
                ie.printStackTrace() ;
                ownerIsStructContext = true ;
            }
        }

        if( ownerIsStructContext )
        {
            // process AVB/BOM
            super.removeTab( tabId ) ;
        }
        else
        {
            // process BOP

            // method is overridden because we need more information about the
            // SC that we are pulling children from
            IMANComponentCfgAttachmentLine toline = null ;
            IMANComponentCfgAttachmentLine childLine = null ;
            if( (this.attTreeTable != null)
                    && (this.loadedStructure instanceof IMANComponentStructureContext) )
            {
                toline = this.attTreeTable.getLineFor( (IMANComponentStructureContext) this.loadedStructure ) ;
                childLine = this.attTreeTable.getLineForStructureContent(
                        (IMANComponentStructureContext) this.loadedStructure, (IMANComponent) tabId ) ;
            }

            try
            {
                // The cut command is used only when both the structure's line and the content's
                // child line exist in the table. Otherwise the object is removed directly from
                // "contents".
                if( toline != null && childLine != null )
                {
                    // Use the Registry Command for cut between contexts in a BOP Window.
                    AIFComponentContext[] pc = new AIFComponentContext[1] ;
                    // The context pairs the structure's line, as parent, with the child line being
                    // cut.
                    pc[0] = new AIFComponentContext( toline, childLine, null ) ;
                    Object[] cmdArray = new Object[] { pc, this.theApp.getDesktop(), Boolean.FALSE, Boolean.FALSE } ;
                    AbstractAIFCommand cutCommand = (AbstractAIFCommand) reg.newInstanceForEx( "cutCommand", cmdArray ) ;
                    cutCommand.executeModal() ;
                }
                else
                {
                    this.session.setStatus( reg.getString( "cutting" ) + " " + tabId.toString() + " "
                            + reg.getString( "from" ) + " " + this.loadedStructure.toString() ) ;

                    this.loadedStructure.remove( "contents", (IMANComponent) tabId ) ;

                    this.session.setReadyStatus() ;
                }
            }
            catch( Exception e )
            {
                e.printStackTrace() ;
                MessageBox.post( this.theApp.getDesktop(), e ) ;
            }
        }
    }

    /**
     * Returns a tab popup whose remove items are renamed for a loaded structure.
     * 
     * @see com.velnerix.cme.av.AVBrowser#createTabPopup(com.velnerix.util.tabbedpane.iTabbedPane)
     */
    public TabPopupMenu createTabPopup( iTabbedPane tabs )
    {
        return new RenamedTabPopupMenu( tabs, this ) ;
    }

    /**
     * Tab popup whose remove and add/remove item labels switch to the root variants once a
     * structure is loaded.
     */
    class RenamedTabPopupMenu extends AVBrowser.MyTabPopupMenu
    {

        // type var
        private boolean everShown = false ;

        public RenamedTabPopupMenu( iTabbedPane pane, InterfaceTabController cont )
        {
            super( pane, cont ) ;
        }

        public void show( Component comp, int x, int y )
        {
            // Renaming happens once, on the first show after a structure is loaded. Before that,
            // everShown stays false, so a later show can still rename the items.
            super.show( comp, x, y ) ;
            // only once
            if( loadedStructure != null && !this.everShown )
            {
                this.everShown = true ;
                reg.getString( "removeRoot.NAME" ) ;

                String defaultLabel = reg.getString( "remove.NAME" ) ;

                // use the overload with a default value.
                removeMenuItem.setText( reg.getString( "removeRoot.NAME", defaultLabel ) ) ;
                // and again
                defaultLabel = reg.getString( "addRemove.NAME" ) ;
                // This falls back to the plain add/remove label when addRemoveRoot.NAME is not
                // defined.
                addRemoveMenuItem.setText( reg.getString( "addRemoveRoot.NAME", defaultLabel ) ) ;

                // repack so the renamed items are sized correctly
                pack() ;
            }
        }
    }
}
