/*
 * Keeps track of the current Product, Process and WorkArea root revisions and tells registered
 * listeners whenever one of them changes. An incoming component first goes through morphComponent,
 * which resolves it to an item revision and a kind. After that, either only that root is set, or
 * the *Opened methods also bring in related roots: processes found by a saved query for a product
 * or work area, and the targets and work areas related to a process. Each root is stored in a
 * two-slot array, and the application's second-structure flag for that kind decides which slot
 * reads and writes use. itemRevOpen is written by morphComponent and read by the later steps and
 * by each event, so morphComponent must run before them.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.StructureContextEndItemBrowser;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class MPPRootComponentController
{
    private Registry appReg;
    private AbstractAIFUIApplication theApp;
    private IMANSession theSession;
    /**
     * Raw Vector of InterfaceRootComponentEventListener. addElement does not check for duplicates,
     * so a listener added twice is notified twice.
     */
    private Vector listeners;
    /**
     * Each of these arrays is null until its first set and then has exactly two slots. Index 1 is
     * used while the second structure of that kind is selected.
     */
    private IMANComponentItemRevision selectedProcess[];
    private IMANComponentItemRevision selectedProduct[];
    private IMANComponentItemRevision selectedWorkArea[];
    /**
     * Revision resolved by the latest morphComponent call. It is left unchanged when the component
     * resolves to no kind or has no configured revision.
     */
    private IMANComponentItemRevision itemRevOpen;

    public MPPRootComponentController(AbstractAIFUIApplication application)
    {
        itemRevOpen = null;
        theApp = application;
        appReg = theApp.getRegistry();
        theSession = (IMANSession)theApp.getSession();
        listeners = new Vector();
    }

    /**
     * Resolves the given component to the item (revision) it stands for and
     * determines whether it is a Product, Process or WorkArea.
     */
    private AIFComponentContext morphComponent(InterfaceAIFComponent component)
        throws Exception
    {
        InterfaceAIFComponent contextComponent = null;
        // A BOM line stands for its item revision, and that revision also becomes the context
        // component.
        if(component instanceof IMANComponentBOMLine)
        {
            IMANComponentBOMLine bomLine = (IMANComponentBOMLine)component;
            component = bomLine.getItemRevision();
            contextComponent = component;
        } else
        if(component instanceof IMANComponentBOMView)
        {
            InterfaceAIFComponent parentItem = null;
            try
            {
                // If the parent lookup fails, the error is shown and component becomes null. No
                // kind test below matches null, so the method returns null.
                parentItem = ((IMANComponent)component).getRelatedComponent("parent_item");
                contextComponent = component;
            }
            catch(Exception exception)
            {
                MessageBox.post(exception);
            }
            component = parentItem;
        } else
        if(component instanceof IMANComponentBOMViewRevision)
        {
            // The context stays the BOM view revision. A temporary window under the default
            // revision rule exists only to read its top line's item revision, and it is closed
            // right after.
            contextComponent = component;
            IMANComponentBOMWindowType windowType = (IMANComponentBOMWindowType)theSession.getTypeComponent("BOMWindow");
            IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)theSession.getTypeComponent("RevisionRule");
            IMANComponentBOMWindow window = windowType.create(ruleType.getDefaultRule());
            component = window.setWindowTopLine(null, null, null, (IMANComponentBOMViewRevision)component).getItemRevision();
            window.close();
        } else
        {
            contextComponent = component;
        }
        String kind;
        // The Process and WorkArea tests come before the generic item test, so a component
        // matching several tests takes the kind of the earliest one.
        if(isProcess(component) || isProcessRevision(component))
            kind = "Process";
        else
        if((component instanceof IMANComponentMEWorkarea) || (component instanceof IMANComponentMEWorkareaRevision))
            kind = "WorkArea";
        else
        if((component instanceof IMANComponentItem) || (component instanceof IMANComponentItemRevision))
            kind = "Product";
        else
            return null;
        // For an item, the revision is the one configured by the revision rule of the
        // application's main BOM window for this kind. With no MPPApplication, no such window, or
        // an error while reading the rule, the latest revision is used instead.
        if(component instanceof IMANComponentItem)
        {
            IMANComponentItem item = (IMANComponentItem)component;
            IMANComponentRevisionRule rule = null;
            IMANComponentBOMWindow mainBOMWindow = null;
            if(theApp instanceof MPPApplication)
            {
                MPPApplication application = (MPPApplication)theApp;
                mainBOMWindow = application.getMainBOMWindow(kind);
                if(mainBOMWindow != null)
                    try
                    {
                        rule = (IMANComponentRevisionRule)mainBOMWindow.getReferenceProperty("revision_rule");
                        component = item.getConfiguredItemRevision(rule);
                        if(component == null)
                        {
                            // The rule gives no revision for this item, so the user is warned and
                            // nothing is opened.
                            MessageBox.post(theApp.getDesktop(), appReg.getString("noConfigured.MESSAGE"), appReg.getString("noConfigured.TITLE"), MessageBox.WARNING);
                            return null;
                        }
                        itemRevOpen = (IMANComponentItemRevision)component;
                    }
                    catch(Exception exception)
                    {
                        rule = null;
                    }
            }
            if(rule == null)
            {
                IMANComponentItemRevision latestRevision = item.getLatestItemRevision();
                itemRevOpen = latestRevision;
            }
        } else
        if(component instanceof IMANComponentItemRevision)
        {
            IMANComponentItemRevision revision = (IMANComponentItemRevision)component;
            itemRevOpen = revision;
        }
        // The context keeps contextComponent, which for an item is the item itself, not the chosen
        // revision. Callers read that revision from itemRevOpen. open and setRoot read the kind
        // back through getContext().
        AIFComponentContext context = new AIFComponentContext(null, contextComponent, kind);
        return context;
    }

    public void open(InterfaceAIFComponent component)
        throws Exception
    {
        // Public opens let the preference decide whether related roots are loaded.
        open(component, true);
    }

    private void open(InterfaceAIFComponent component, boolean loadRelated)
        throws Exception
    {
        if(component == null)
            return;
        AIFComponentContext context = morphComponent(component);
        if(context == null)
            return;
        if(loadRelated)
            try
            {
                // The preference replaces loadRelated only when loadRelated starts out true. A
                // missing or unreadable preference leaves it true, and any value other than True
                // or true turns it off.
                String preference = theSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "MSE_load_related_product_process_plant");
                loadRelated = preference.equals("True") || preference.equals("true");
            }
            catch(Exception exception) { }
        // Otherwise only the one root is set. setRoot runs morphComponent a second time on the
        // component that was already resolved.
        if(loadRelated || !(context.getComponent() instanceof IMANComponent) || !(context.getContext() instanceof String))
        {
            // At most one branch matches, since the kind is one of three distinct strings.
            if(context.getContext().equals("Product"))
                productOpened((IMANComponent)context.getComponent());
            if(context.getContext().equals("Process"))
                processOpened((IMANComponent)context.getComponent());
            if(context.getContext().equals("WorkArea"))
                workAreaOpened((IMANComponent)context.getComponent());
        } else
        {
            setRoot((IMANComponent)context.getComponent(), (String)context.getContext());
        }
    }

    /**
     * The string argument is not read. Only the first end item is opened, with loadRelated false,
     * so the preference is skipped and only that root is set. Errors are printed and shown, not
     * thrown.
     */
    public void openStructureContext(String s, IMANComponentStructureContext structureContext)
    {
        IMANComponent endItems[] = getEndItems(structureContext);
        if(endItems != null && endItems.length > 0)
            try
            {
                open(endItems[0], false);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                MessageBox.post(theApp.getDesktop(), exception);
            }
    }

    /**
     * Maps each structure content to something morphComponent can resolve. An item becomes its
     * first BOM view, or stays the item if it has none. An appearance group becomes the BOM view
     * tracked by its path root. Revisions, BOM views and BOM view revisions pass through
     * unchanged, and other types are dropped. Duplicates, tested with equals, are kept once in
     * first-seen order, and an entry that fails is reported and skipped. Returns null only when
     * the structure gives no contents.
     */
    private IMANComponent[] getEndItems(IMANComponentStructureContext structureContext)
    {
        IMANComponent endItems[] = null;
        IMANComponent contents[] = StructureContextEndItemBrowser.getStructureContents(structureContext, null);
        if(contents != null)
        {
            Vector vector = new Vector();
            for(int i = 0; i < contents.length; i++)
                try
                {
                    IMANComponent component = null;
                    if(contents[i] instanceof IMANComponentItem)
                    {
                        component = contents[i];
                        IMANProperty bomViewProperty = component.getIMANProperty("bom_view_tags");
                        if(bomViewProperty != null)
                        {
                            IMANComponent bomViews[] = bomViewProperty.getReferenceValueArray();
                            if(bomViews.length > 0)
                                component = bomViews[0];
                        }
                    } else
                    if(contents[i] instanceof IMANComponentItemRevision)
                        component = contents[i];
                    else
                    if(contents[i] instanceof IMANComponentAppearanceGroup)
                    {
                        IMANComponentAppearanceGroup appearanceGroup = (IMANComponentAppearanceGroup)contents[i];
                        IMANComponentMEAppearancePathRoot pathRoot = (IMANComponentMEAppearancePathRoot)appearanceGroup.getRelatedComponent("app_path_root");
                        component = pathRoot.getRelatedComponent("tracked_bv");
                    } else
                    if(contents[i] instanceof IMANComponentBOMViewRevision)
                        component = contents[i];
                    else
                    if(contents[i] instanceof IMANComponentBOMView)
                        component = contents[i];
                    if(component != null && !vector.contains(component))
                        vector.add(component);
                }
                catch(IMANException imanException)
                {
                    imanException.printStackTrace();
                    MessageBox.post(theApp.getDesktop(), imanException);
                }

            endItems = new IMANComponent[vector.size()];
            vector.toArray(endItems);
        }
        return endItems;
    }

    /**
     * A Product opens with related roots only when no Process or WorkArea root is active, and a
     * WorkArea only when no Process or Product root is active. Even then the preference may turn
     * related loading off. Every other case, including any Process, only replaces the root of that
     * kind. Here kind is compared with equals.
     */
    public void popupOpen(IMANComponent component, String kind)
        throws Exception
    {
        if((kind.equals("Product") && getSelectedProcess() == null && getSelectedWorkArea() == null) || (kind.equals("WorkArea") && getSelectedProcess() == null && getSelectedProduct() == null))
            open(component);
        else
            setRoot(component, kind);
    }

    private boolean inArray(IMANComponent components[], IMANComponent component)
    {
        // Matches by reference, and a null component is never found. Callers check that the array
        // is not null before calling.
        if(component == null)
            return false;
        for(int i = 0; i < components.length; i++)
            if(components[i] == component)
                return true;

        return false;
    }

    /**
     * Re-announces the root held in whichever slot is now active for the given kind.
     */
    public void updateSecondStructureSelected(String kind)
    {
        // These tests compare references, so kind must be the same String instance as the literal.
        // Otherwise no event fires.
        if(kind == "Product")
            generateProductEvent(getSelectedProduct());
        if(kind == "Process")
            generateProcessEvent(getSelectedProcess());
        if(kind == "WorkArea")
            generateWorkAreaEvent(getSelectedWorkArea());
    }

    private boolean getSecondStructureSelected(String kind)
    {
        // Outside an MPPApplication there is no second structure, so slot 0 is always used.
        if(theApp instanceof MPPApplication)
        {
            MPPApplication application = (MPPApplication)theApp;
            return application.getSecondStructureSelected(kind);
        } else
        {
            return false;
        }
    }

    private void setSecondStructureData(String kind, boolean selected)
    {
        if(theApp instanceof MPPApplication)
        {
            MPPApplication application = (MPPApplication)theApp;
            // Has no effect outside an MPPApplication.
            application.setSecondStructureData(kind, selected);
        }
    }

    /**
     * When no second WorkArea structure is selected, the first process found for the work area
     * becomes the process root, unless the current process root is already among those found. The
     * first target of that process then becomes the product root. Events fire in the order
     * product, process, work area.
     */
    private void workAreaOpened(IMANComponent component)
    {
        IMANComponentItemRevision revision;
        if(component instanceof IMANComponentItemRevision)
            revision = (IMANComponentItemRevision)component;
        else
            revision = itemRevOpen;
        IMANComponent processes[] = null;
        if(!getSecondStructureSelected("WorkArea"))
            processes = getProcessesFor("WorkArea", revision);
        if(processes != null && !inArray(processes, getSelectedProcess()) && processes[0] != null)
        {
            boolean processSecondSelected = getSecondStructureSelected("Process");
            // Clearing the Process flag puts the process into slot 0, and getSelectedProcess reads
            // it back from there. The previous flag is then restored.
            setSecondStructureData("Process", false);
            setSelectedProcess((IMANComponentItemRevision)processes[0]);
            IMANComponent products[] = getProductsFor(getSelectedProcess());
            setSecondStructureData("Process", processSecondSelected);
            if(products != null && (products[0] instanceof IMANComponentItemRevision))
            {
                boolean productSecondSelected = getSecondStructureSelected("Product");
                // The product event fires while the flag is still cleared, so getSelectedProduct
                // returns the revision just stored in slot 0.
                setSecondStructureData("Product", false);
                setSelectedProduct((IMANComponentItemRevision)products[0]);
                generateProductEvent(getSelectedProduct());
                setSecondStructureData("Product", productSecondSelected);
            }
            generateProcessEvent(getSelectedProcess());
        }
        // The work area goes into whichever slot is active. Its event carries the component as it
        // was opened, which may be an item, while the resolved revision travels as the opening
        // item revision.
        setSelectedWorkArea(revision);
        generateWorkAreaEvent(component);
    }

    /**
     * Mirrors workAreaOpened. Processes come from the target query, and the first work area of the
     * chosen process becomes the work-area root.
     */
    private void productOpened(IMANComponent component)
    {
        IMANComponentItemRevision revision;
        if(component instanceof IMANComponentItemRevision)
            revision = (IMANComponentItemRevision)component;
        else
            revision = itemRevOpen;
        IMANComponent processes[] = null;
        if(!getSecondStructureSelected("Product"))
            processes = getProcessesFor("Product", revision);
        if(processes != null && !inArray(processes, getSelectedProcess()) && processes[0] != null)
        {
            boolean processSecondSelected = getSecondStructureSelected("Process");
            setSecondStructureData("Process", false);
            setSelectedProcess((IMANComponentItemRevision)processes[0]);
            IMANComponent workAreas[] = getWorkAreasFor(getSelectedProcess());
            setSecondStructureData("Process", processSecondSelected);
            if(workAreas != null)
            {
                boolean workAreaSecondSelected = getSecondStructureSelected("WorkArea");
                setSecondStructureData("WorkArea", false);
                setSelectedWorkArea((IMANComponentItemRevision)workAreas[0]);
                generateWorkAreaEvent(getSelectedWorkArea());
                setSecondStructureData("WorkArea", workAreaSecondSelected);
            }
            generateProcessEvent(getSelectedProcess());
        }
        setSelectedProduct(revision);
        generateProductEvent(component);
    }

    /**
     * No query is run here. The work areas and targets related to the process revision are read
     * directly. Each one becomes a root only when the current root of that kind is not among them
     * and the first entry is an item revision. Both lookups are skipped while the second Process
     * structure is selected, and the process root is set last.
     */
    private void processOpened(IMANComponent component)
    {
        IMANComponent products[] = null;
        IMANComponentItemRevision revision;
        if(component instanceof IMANComponentItemRevision)
            revision = (IMANComponentItemRevision)component;
        else
            revision = itemRevOpen;
        IMANComponent workAreas[] = null;
        if(!getSecondStructureSelected("Process"))
            workAreas = getWorkAreasFor(revision);
        if(workAreas != null && !inArray(workAreas, getSelectedWorkArea()) && (workAreas[0] instanceof IMANComponentItemRevision))
        {
            boolean workAreaSecondSelected = getSecondStructureSelected("WorkArea");
            setSecondStructureData("WorkArea", false);
            setSelectedWorkArea((IMANComponentItemRevision)workAreas[0]);
            generateWorkAreaEvent(getSelectedWorkArea());
            setSecondStructureData("WorkArea", workAreaSecondSelected);
        }
        if(!getSecondStructureSelected("Process"))
            products = getProductsFor(revision);
        if(products != null && !inArray(products, getSelectedProduct()) && (products[0] instanceof IMANComponentItemRevision))
        {
            boolean productSecondSelected = getSecondStructureSelected("Product");
            setSecondStructureData("Product", false);
            setSelectedProduct((IMANComponentItemRevision)products[0]);
            generateProductEvent(getSelectedProduct());
            setSecondStructureData("Product", productSecondSelected);
        }
        setSelectedProcess(revision);
        generateProcessEvent(component);
    }

    private IMANComponent[] getRelatedComponentsFor(IMANComponentItemRevision revision, String relationName)
    {
        // Normalises empty results. A null revision, a null or empty array, or a single null entry
        // all give null, so callers only need a null check before reading index 0. On failure the
        // exception and a warning are shown and null is returned.
        if(revision == null)
            return null;
        try
        {
            IMANComponent related[] = revision.getRelatedComponents(relationName);
            if(related == null || related.length == 0 || (related.length == 1 && related[0] == null))
                return null;
            else
                return related;
        }
        catch(Exception exception)
        {
            MessageBox.post(exception);
            MessageBox.post(theApp.getDesktop(), appReg.getString("invalidComponentType.MESSAGE"), appReg.getString("invalidComponentType.TITLE"), MessageBox.WARNING);
        }
        return null;
    }

    private IMANComponent[] getProductsFor(IMANComponentItemRevision revision)
    {
        // Targets are read through the IMAN_METarget relation, and work areas through
        // IMAN_MEWorkArea below.
        return getRelatedComponentsFor(revision, "IMAN_METarget");
    }

    private IMANComponent[] getWorkAreasFor(IMANComponentItemRevision revision)
    {
        return getRelatedComponentsFor(revision, "IMAN_MEWorkArea");
    }

    /**
     * Runs the saved query that finds the processes referencing the given
     * product or work area and returns the process revisions found.
     */
    private IMANComponent[] getProcessesFor(String kind, IMANComponent component)
    {
        if(component == null)
            return null;
        try
        {
            // For an item, the revision chosen by the latest morphComponent call is queried.
            IMANComponentItemRevision revision;
            if(component instanceof IMANComponentItemRevision)
                revision = (IMANComponentItemRevision)component;
            else
                revision = itemRevOpen;
            IMANComponentQueryType queryType = (IMANComponentQueryType)theSession.getTypeComponent("ImanQuery");
            IMANComponentQuery query;
            // kind is compared by reference. Anything not identical to the literal "Product"
            // selects the work-area query.
            if(kind == "Product")
                query = (IMANComponentQuery)queryType.find("__ME_get_processes_from_target");
            else
                query = (IMANComponentQuery)queryType.find("__ME_get_processes_from_workarea");
            IMANTextService textService = theSession.getTextService();
            // Entry names come from the session text service and are paired by position with the
            // item id and revision id values.
            String entries[] = {
                textService.getTextValue("ItemID"), textService.getTextValue("Revision")
            };
            String values[] = {
                revision.getItem().getProperty("item_id"), revision.getProperty("item_revision_id")
            };
            IMANComponent results[] = query.getExecuteResultsList(entries, values).toIMANComponentArray();
            if(results == null || results.length == 0 || (results.length == 1 && results[0] == null))
                return null;
            // Results are relation objects. Each one's primary object is kept only if it is a
            // process revision, and kept objects are packed from index 0. The array keeps the full
            // result length, so 3 results where only the second is a process give {P, null, null}.
            // If none match, processes[0] is null, which is what callers test for.
            IMANComponent processes[] = new IMANComponent[results.length];
            int count = 0;
            for(int j = 0; j < results.length; j++)
            {
                IMANComponent primaryObject = results[j].getRelatedComponent("primary_object");
                if(primaryObject instanceof IMANComponentMEProcessRevision)
                {
                    processes[count] = primaryObject;
                    count++;
                }
            }

            return processes;
        }
        catch(Exception exception)
        {
            MessageBox.post(exception);
        }
        return null;
    }

    public void addItemListener(InterfaceRootComponentEventListener listener)
    {
        if(listener != null)
            listeners.addElement(listener);
    }

    /**
     * removeElement removes only the first occurrence of the listener.
     */
    public void removeItemListener(InterfaceRootComponentEventListener listener)
    {
        if(listener != null)
            listeners.removeElement(listener);
    }

    /**
     * Does nothing when the component does not morph to the given kind. An event fires only when the
     * resolved revision differs by reference from the root in the active slot. Errors are
     * reported, not thrown.
     */
    public void setRoot(IMANComponent component, String kind)
    {
        try
        {
            AIFComponentContext context = morphComponent(component);
            if(context == null)
                return;
            if(!context.getContext().equals(kind))
                return;
            IMANComponent rootComponent = (IMANComponent)context.getComponent();
            IMANComponentItemRevision revision;
            // For an item, the revision chosen during morphComponent is used.
            if(rootComponent instanceof IMANComponentItemRevision)
                revision = (IMANComponentItemRevision)rootComponent;
            else
                revision = itemRevOpen;
            if(kind == "Product")
            {
                // Revisions are compared by reference, so reopening the same revision object fires
                // no event.
                if(revision != getSelectedProduct())
                {
                    setSelectedProduct(revision);
                    generateProductEvent(rootComponent);
                }
            } else
            if(kind == "WorkArea")
            {
                if(revision != getSelectedWorkArea())
                {
                    setSelectedWorkArea(revision);
                    generateWorkAreaEvent(rootComponent);
                }
            } else
            if(kind == "Process" && revision != getSelectedProcess())
            {
                setSelectedProcess(revision);
                generateProcessEvent(rootComponent);
            }
        }
        catch(Exception exception)
        {
            MessageBox.post(exception);
        }
    }

    public IMANComponent getRoot(String kind)
    {
        // Reads the active slot for the kind. Any other kind shows a warning and returns null.
        if(kind == "Product")
            return getSelectedProduct();
        if(kind == "Process")
            return getSelectedProcess();
        if(kind == "WorkArea")
        {
            return getSelectedWorkArea();
        } else
        {
            // The message key is built by appending kind to the base key, so each bad kind needs its
            // own registry entry.
            MessageBox.post(theApp.getDesktop(), appReg.getString((new StringBuffer()).append("selectorBadContext.MESSAGE ").append(kind).toString()).toString(), appReg.getString("selectorBadContext.TITLE"), MessageBox.WARNING);
            return null;
        }
    }

    public IMANComponentItemRevision getOpeningItemRev()
    {
        // Each event carries this value, so it reflects the latest morphComponent call, not
        // necessarily the root named in the event.
        return itemRevOpen;
    }

    private void generateProcessEvent(IMANComponent component)
    {
        // Each event carries the root, its kind and the current opening item revision.
        RootComponentContext context = new RootComponentContext(component, "Process");
        fireEvent(new RootComponentEvent(this, context, getOpeningItemRev()));
    }

    private void generateProductEvent(IMANComponent component)
    {
        RootComponentContext context = new RootComponentContext(component, "Product");
        fireEvent(new RootComponentEvent(this, context, getOpeningItemRev()));
    }

    private void generateWorkAreaEvent(IMANComponent component)
    {
        RootComponentContext context = new RootComponentContext(component, "WorkArea");
        fireEvent(new RootComponentEvent(this, context, getOpeningItemRev()));
    }

    private void fireEvent(RootComponentEvent event)
    {
        // Listeners are called synchronously in registration order. An exception from one skips
        // the rest and reaches the caller. Adding or removing listeners during the loop makes the
        // Vector iterator throw.
        for(InterfaceRootComponentEventListener listener : (Vector<InterfaceRootComponentEventListener>)listeners)
            listener.rootComponentChanged(event);

    }

    /**
     * These accessors route each kind through getDesiredRoot and setDesiredRoot, so the result
     * depends on that kind's second-structure flag at the time of the call.
     */
    private IMANComponentItemRevision getSelectedProduct()
    {
        return getDesiredRoot(selectedProduct, "Product");
    }

    private void setSelectedProduct(IMANComponentItemRevision revision)
    {
        selectedProduct = setDesiredRoot(selectedProduct, "Product", revision);
    }

    private IMANComponentItemRevision getSelectedProcess()
    {
        return getDesiredRoot(selectedProcess, "Process");
    }

    private void setSelectedProcess(IMANComponentItemRevision revision)
    {
        selectedProcess = setDesiredRoot(selectedProcess, "Process", revision);
    }

    private IMANComponentItemRevision getSelectedWorkArea()
    {
        return getDesiredRoot(selectedWorkArea, "WorkArea");
    }

    private void setSelectedWorkArea(IMANComponentItemRevision revision)
    {
        selectedWorkArea = setDesiredRoot(selectedWorkArea, "WorkArea", revision);
    }

    // Slot 0 holds the root of the first structure, slot 1 that of the second structure.
    private IMANComponentItemRevision getDesiredRoot(IMANComponentItemRevision revisions[], String kind)
    {
        IMANComponentItemRevision revision = null;
        // Before any root of this kind has been set, the array is null and the result is null.
        if(revisions == null)
            return null;
        if(getSecondStructureSelected(kind))
            revision = revisions[1];
        else
            revision = revisions[0];
        return revision;
    }

    private IMANComponentItemRevision[] setDesiredRoot(IMANComponentItemRevision revisions[], String kind, IMANComponentItemRevision revision)
    {
        // With the Product flag set, setSelectedProduct(r) on a null array builds {null, r}, and
        // getSelectedProduct returns r. After the flag is cleared it returns null, until slot 0 is
        // set.
        if(revisions == null)
        {
            revisions = new IMANComponentItemRevision[2];
            revisions[0] = null;
            revisions[1] = null;
        }
        if(getSecondStructureSelected(kind))
            revisions[1] = revision;
        else
            revisions[0] = revision;
        return revisions;
    }

    public static boolean isProcess(InterfaceAIFComponent component)
    {
        // Operations count as processes here and in isProcessRevision, so morphComponent classes
        // them as Process. getProcessesFor keeps only process revisions.
        if((component instanceof IMANComponentMEProcess) || (component instanceof IMANComponentMEOP))
            return true;
        else
            return false;
    }

    public static boolean isProcessRevision(InterfaceAIFComponent component)
    {
        if((component instanceof IMANComponentMEProcessRevision) || (component instanceof IMANComponentMEOPRevision))
            return true;
        else
            return false;
    }
}
