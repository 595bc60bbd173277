package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.log.Journal;

import java.io.File;
import java.util.Vector;

/**
 * Client-side handle for a BOM window. Nearly every call is delegated to the
 * IMANComponentBOMWindowType in componentType, so that field must hold that type or each cast
 * throws ClassCastException. Methods that change what the window shows clear the matching cached
 * property and fire an event, so listeners re-read fresh values.
 */
public class IMANComponentBOMWindow extends IMANComponent
{
    /**
     * Cache key for the top line. It is cleared whenever the top line is replaced so a stale line
     * is not returned.
     */
    static final String PROP_TOP_LINE = "top_line";

    /**
     * These strings serve both as cache keys and as reasons for fireBOMWindowPropertyChangeEvent.
     * For example, setActiveArrangement clears and announces "active_arrangement".
     */
    public static final String BOMWindow_reason_revision_rule =
        "revision_rule";
    public static final String BOMWindow_reason_variant_rule =
        "variant_rule";
    public static final String BOMWindow_reason_show_unconfigured_variants =
        "show_unconfigured_variants";
    public static final String BOMWindow_reason_show_unconfigured_changes =
        "show_unconfigured_changes";
    public static final String BOMWindow_reason_show_out_of_context_lines =
        "show_out_of_context_lines";
    public static final String BOMWindow_reason_show_part_solutions =
        "show_part_solutions";
    public static final String BOMWindow_reason_assembly_arrangement =
        "active_arrangement";

    /**
     * Written only by showOrHideOccTypeFilters and read only by getOccTypeFilterFlag. It holds the
     * last value set through this object, not a value read from the server.
     */
    private boolean applyOccFilter = false;

    /**
     * Local copies of what setAbsoccEditMode and setAbsoccContextBOMLine last wrote; they are
     * never refreshed from the database. Use getDbAbsoccEditMode or getDbAbsoccContext for the
     * stored values. root is the top line captured when the context line was set.
     */
    private boolean absoccEditMode = false;
    private IMANComponentBOMLine absoccContext = null;
    private IMANComponentBOMLine root = null;

    /**
     * Search types accepted by clearSpecialLines.
     */
    public static final int UNATTACHED_LINES = 1;
    public static final int ALL_HISTORY_LINES = 2;
 
    public void updateForImportedItems(IMANComponentItem[] items) throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).updateForImportedItems(this, items);
    }

    /**
     * The line is bound to this window through setRelatedData before it is returned.
     */
    public IMANComponentBOMLine getTopBOMLine() throws IMANException
    {
        IMANComponentBOMLine loRet =
            (IMANComponentBOMLine)getRelatedComponent(PROP_TOP_LINE);
        loRet.setRelatedData(this);
        return loRet;
    }

    /**
     * absOcc is passed as null, which separates this form from the absolute-occurrence overload.
     * The top-line cache is cleared after the server call so the next getTopBOMLine fetches the
     * new line. The result is bound to this window.
     */
    public IMANComponentBOMLine setWindowTopLine(IMANComponentItem in_item,
                                                 IMANComponentItemRevision in_rev,
                                                 IMANComponent parentBomLine,
                                                 IMANComponent configurator)
        throws IMANException
    {
        IMANComponentBOMLine loRet =
            ((IMANComponentBOMWindowType)componentType).
            setWindowTopLine(this, in_item, in_rev, parentBomLine, configurator, null);
        clearCache(PROP_TOP_LINE);
        loRet.setRelatedData(this);
        return loRet;
    }

    /**
     * All item, revision, parent and configurator arguments are null; only the absolute occurrence
     * is passed.
     */
    public IMANComponentBOMLine setWindowTopLine(IMANComponent absOcc)
        throws IMANException
    {
        IMANComponentBOMLine loRet =
            ((IMANComponentBOMWindowType)componentType).
            setWindowTopLine(this, null, null, null, null, absOcc);
        clearCache(PROP_TOP_LINE);
        loRet.setRelatedData(this);
        return loRet;
    }

    public IMANComponentVariantRule askVariantRule()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).askVariantRule(this);
    }

    public IMANComponentEngineeringChange askECObject()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).askECObject(this);
    }

    public IMANComponentBOMViewRevision askBvr() 
    throws IMANException 
    {
        return ((IMANComponentBOMWindowType)componentType).askBvr(this);
    }

    public double[] getAssemblySpatialExtents()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).
            getAssemblySpatialExtents(this);
    }

    public boolean askECFlag()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).askECFlag(this);
    }

    public boolean isModified()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).isModified(this);
    }

    /**
     * appearance_root is cleared as well so its next read comes from the server after the rule
     * change. mapBOMLine compares windows by that property.
     */
    public void setRevisionRule(IMANComponentRevisionRule rule)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            setRevisionRule(this, rule);
        clearCache("revision_rule");
        clearCache("appearance_root");
        fireBOMWindowPropertyChangeEvent("revision_rule");
    }

    /**
     * Fires the same "revision_rule" reason as setRevisionRule, so listeners treat a context
     * change like a rule change. Unlike setRevisionRule, no cached property is cleared.
     */
    public void setConfigurationContext(IMANComponentConfigurationContext context)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            setConfigurationContext(this, context);
        fireBOMWindowPropertyChangeEvent("revision_rule");
    }

    /**
     * Fires a general component change rather than a named property event, as setECFlag does.
     */
    public void setECObject(IMANComponent in_object)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            setECObject(this, in_object);
        fireComponentChangeEvent();
    }

    public void setECFlag(boolean in_flag)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            setECFlag(this, in_flag);
        fireComponentChangeEvent();
    }

    /**
     * showVariants and hideVariants share one cache key and one event reason.
     */
    public void showVariants()
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            showVariants(this);
        clearCache("show_unconfigured_variants");
        fireBOMWindowPropertyChangeEvent("show_unconfigured_variants");
    }

    public void hideVariants() throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            hideVariants(this);
        clearCache("show_unconfigured_variants");
        fireBOMWindowPropertyChangeEvent("show_unconfigured_variants");
    }

    public void createSnapshot(String snapshotName,
                               String snapshotDescription)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            createSnapshot(this, snapshotName, snapshotDescription);
    }

    public void fireChangeEvent()
    {
        fireComponentChangeEvent();
    }

    /**
     * The property name travels in the event as the reason, and componentManager delivers it to
     * AIF component listeners.
     */
    public void fireBOMWindowPropertyChangeEvent(String propertyName)
    {
        final AIFComponentChangeEvent event =
            new AIFComponentChangeEvent(session, this, propertyName);
        componentManager.fireAIFComponentEvent(event);
    }

    /**
     * The delete event is fired only after the server close returns. If close throws, listeners
     * are never told the window went away.
     */
    public void close() throws IMANException
    {
        final IMANComponentBOMWindowType type =
            (IMANComponentBOMWindowType)this.componentType;
        type.close(this);

        final AIFComponentDeleteEvent event =
            new AIFComponentDeleteEvent(this.session, this);

        this.componentManager.fireAIFComponentEvent(event);
    }

    /**
     * save notifies listeners afterwards. saveWithoutEvent performs the same save but fires
     * nothing.
     */
    public void save() throws IMANException
    {
        super.save();
        fireChangeEvent();
    }

    public void saveWithoutEvent() throws IMANException
    {
        super.save();
    }

    public void newIrfWhereConfigured(IMANComponentItemRevision b_item_rev)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            newIrfWhereConfigured(this, b_item_rev);
    }

    public void newIrfWhereConfiguredNotPse(IMANComponentItemRevision b_item_rev)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            newIrfWhereConfiguredNotPse(this, b_item_rev);
    }

    public boolean showsUnconfiguredOccs()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).
            showsUnconfiguredOccs(this);
    }

    /**
     * Clears no cache and fires no event, so listeners are not notified by this call. The same
     * holds for showGCSCPs and showSuppressedOccs, unlike showUnconfiguredChanges.
     */
    public void showUnconfiguredOccs(boolean in_flag)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            showUnconfiguredOccs(this, in_flag);

    }

    public boolean showsGCSCPs()
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).showsGCSCPs(this);
    }

    public void showGCSCPs(boolean in_flag)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).showGCSCPs(this, in_flag);
    }

    public void showSuppressedOccs(boolean in_flag)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
            showSuppressedOccs(this, in_flag);
    }

    public void showUnconfiguredChanges(final boolean in_flag)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).showUnconfiguredChanges(this,
            in_flag);
        clearCache("show_unconfigured_changes");
        fireBOMWindowPropertyChangeEvent("show_unconfigured_changes");
    }

    public Vector createBaseline(String inSetBaseline,
                                 String inBaselineDesc,
                                 String inBaselineSolution_items_unit,
                                 String inFolder,
                                 String inItemTypeToExpand)
        throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).
            createBaseline(this, inSetBaseline, inBaselineDesc,
                           inBaselineSolution_items_unit, inFolder,
                           inItemTypeToExpand);
    }

    /**
     * Maps a BOM line to the BOM line in this BOM window for the same
     * appearance.
     * @param inOtherLine BOM line, from this or another window
     * @return the input BOM line if it belongs to this window already,
     * otherwise the BOM line in this window for the same appearance.
     * @throws IMANException if the other window has a different appearance
     * root, or this window has none
     */
    public IMANComponentBOMLine mapBOMLine(IMANComponentBOMLine inOtherLine)
        throws IMANException
    {
        // If the line already belongs to this window it is returned unchanged, with no server
        // call. Otherwise the appearance roots are compared by reference identity, so both windows
        // must yield the same component object. A null root here throws even when the other
        // window's root is also null.
        final IMANComponentBOMWindow otherWindow = inOtherLine.window();
        if (otherWindow == this)
        {
            return inOtherLine;
        }
        final IMANComponent thisApp =
            this.getReferenceProperty("appearance_root");
        if (thisApp == null ||
            thisApp != otherWindow.getReferenceProperty("appearance_root"))
        {
            throw new IMANException(
                "Can not map BOM line to BOM window with different appearance root");
        }
        return ((IMANComponentBOMWindowType)this.componentType).
            mapBOMLine(this, inOtherLine);
    }

    /**
     * Every exception from the type, checked or unchecked, is rethrown wrapped in IMANException.
     */
    public File mockCreateBaseline(String name)
        throws IMANException
    {
        try
        {
            return ((IMANComponentBOMWindowType)this.componentType).
                mockCreateBaseline(this, name);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    public void clearSpecialLines(int inSearchType)
        throws IMANException
    {
        ((IMANComponentBOMWindowType)this.componentType).
            clearSpecialLines(this, inSearchType);
    }

    /**
     * Duplicates this BOM window and applies a copy of this BOM window's
     * variant rule on the new window.
     * @return the duplicated BOM Window
     * @throws IMANException if the query to ask for the variant
     * rule fails
     */
    public IMANComponentBOMWindow duplicateWindow()
    throws IMANException
    {
        final IMANComponentVariantRule srcVariantRule;
        final IMANComponentVariantRule destVariantRule;
        final IMANComponentRevisionRule srcRevisionRule;
        final IMANComponentRevisionRule destRevisionRule;
        final IMANComponentBOMWindow destBomWindow;

        // The new window gets this window's revision rule, or the session's default rule when none
        // is set. Only the rules are carried over; no top line is set on the new window here.
        srcVariantRule = this.askVariantRule();
        srcRevisionRule =
            (IMANComponentRevisionRule) this.getReferenceProperty("revision_rule");
        if (srcRevisionRule == null)
        {
            destRevisionRule =
                ((IMANComponentRevisionRuleType)this.session.getTypeComponent("RevisionRule")).
                getDefaultRule();
        }
        else
        {
            destRevisionRule = srcRevisionRule;
        }
        destBomWindow = ((IMANComponentBOMWindowType)this.session.
                getTypeComponent("BOMWindow")).
                create(destRevisionRule);
        // A copy made against the new window is applied, not the source rule itself. With no
        // variant rule, the new window is left without one.
        if (srcVariantRule != null)
        {
            destVariantRule = srcVariantRule.copy(destBomWindow);
            destVariantRule.apply(destBomWindow);
        }
            
        return destBomWindow;
    }

    public IMANComponentBOMLine[] findConfigedBOMLinesForAbsOccOrAPN
        (IMANComponent absOcc,
         boolean bSearchSubs,
         boolean bInEffBomOnly,
         IMANComponent target_line)
            throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).
            findConfigedBOMLinesForAbsOccOrAPN(this, absOcc,
                                               bSearchSubs, bInEffBomOnly,
                                               target_line);
    }

    /**
     * Defaults to a case-sensitive search over visible lines only.
     */
    public IMANComponentBOMLine[] findAppearance(String objectId)
        throws IMANException
    {
        return this.findAppearance(objectId, true, true);
    }

    public IMANComponentBOMLine[] findAppearance(String objectId,
        boolean aCaseSensitive, boolean aVisibleOnly)
    throws IMANException
    {
        return ((IMANComponentBOMWindowType)this.componentType).
            findAppearance(this, objectId, aCaseSensitive, aVisibleOnly);
    }

    public IMANComponentBOMLine[] findConfigedBOMLinesForAbsOccID
        (String abs_occ_id,
         boolean bInEffBomOnly,
         IMANComponent target_line)
            throws IMANException
    {
        return ((IMANComponentBOMWindowType)componentType).
            findConfigedBOMLinesForAbsOccID(this, abs_occ_id,
                                            bInEffBomOnly,
                                            target_line);
    }

    /**
     * Checks whether this BOM Window contains components which can interoperate with UG/NX.
     * <br>
     * @tc.usage
     *
     * <pre>
     *
     *     IMANComponentBOMWindow bomWindow = new IMANComponentBOMWindow();
     * boolean canCommunicate=true;
     *
     * if( bomWindow!=null)
     * {
     * canCommunicate = bomWindow.canInteroperateWithUG();
     * }
     *
     * </pre>
     *
     * <br>
     * @return <code>true</code> if PLMXML interop is in use or the top line
     *         item revision has a 'UGMASTER' dataset attached. Else <code>false</code>.
     */
    public boolean canInteroperateWithUG()
    {
        // Any exception, such as a missing top line or revision, makes this return false instead
        // of propagating. It returns true as soon as the interop service reports usePlmxmlInterop.
        // Otherwise it scans the IMAN_specification relations and returns true on the first
        // dataset of type "UGMASTER". Other components are skipped, and an empty list gives false.
        boolean UG_flag = false;
        try
        {
            if ((session != null)
                && (session.getInteropService() != null)
                && session.getInteropService().usePlmxmlInterop())
            {
                return true;
            }
            final IMANComponentBOMLine topLine = this.getTopBOMLine();
            final IMANComponent NXItemREV = topLine.getItemRevision();
            final IMANComponent[] uTCADMaster =
                NXItemREV.getRelatedComponents("IMAN_specification");

            for (int i = 0; i < uTCADMaster.length; i++)
            {
                if (uTCADMaster[i] instanceof IMANComponentDataset)
                {
                    final IMANComponentDataset uTCADMasterDS =
                        (IMANComponentDataset) uTCADMaster[i];
                    if (uTCADMasterDS != null)
                    {
                        final String uTCADDSType = uTCADMasterDS.getType();
                        if (uTCADDSType.equals("UGMASTER"))
                        {
                            UG_flag = true;
                            return UG_flag;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            UG_flag = false;
        }
        return UG_flag;
    }

    /**
     * Gets the component BOM lines with component element.
     * @throws IMANException when getting components fails
     * @return IMANComponentBOMLine[]
     */
    public IMANComponentBOMLine[] getGenericComponents() throws IMANException
    {
        // Journal calls run only while journaling is active, so the method does no logging work
        // otherwise.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMWindow.getGenericComponents");
        }
        IMANComponentBOMLine componentBOMLines[] =
            ((IMANComponentBOMWindowType) componentType).
                getGenericComponents(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("Generic component BOM lines: ",
                                componentBOMLines);
            Journal.endMethod();
        }
        return componentBOMLines;
    }
    
    /**
     * @param incr_change_rev the incr_change_rev to set
     * @throws IMANException in case of any error
     */
    public void setIncrementalChangeRev(IMANComponent incr_change_rev) 
    throws IMANException {
        IMANProperty property = getIMANProperty("incr_change_rev");
        property.setReferenceValue(incr_change_rev);
    }
    
    /**
     * @return true if incremental change is set else false.
     */
    public boolean isICContextSet() {
        // True only when the property exists and holds a non-null reference. An IMANException also
        // yields false.
        boolean lRetval = false;
        try {
            IMANProperty property = getIMANProperty("incr_change_rev");
            if(null != property) {
                lRetval = (null!= property.getReferenceValue());
            }
        } catch(IMANException exp) {            
        }
        return lRetval;
    }
    
    /**
     * @param icm_flag the icm_flag to set
     * @throws IMANException in case of any error
     */
    public void setICMFlag(boolean icm_flag) throws IMANException {
        IMANProperty property = getIMANProperty("icm_flag");
        property.setLogicalValue(icm_flag);
    }
    /**
     * Sets the edit mode for The ABSOCC
     * @param absoccEditMode toggle to set edit mode
     * @throws IMANException setting edit mode fails
     */
    public void setAbsoccEditMode(boolean absoccEditMode) throws IMANException
    {
        // The local field changes only after the server write succeeds, so a failed write leaves
        // getAbsoccEditMode returning the old value.
        setLogicalProperty("absocc_specific_edit_mode", absoccEditMode);
        this.absoccEditMode = absoccEditMode;
    }

    /**
     * Sets The Absolute context line for Absolute Occurence
     * @param absoccContext The Absolute Occurence context path
     * @throws IMANException Setting absoccContext fails
     */
    public void setAbsoccContextBOMLine(IMANComponentBOMLine absoccContext)
        throws IMANException
    {
        // The server property is written first and the local fields are set only if that succeeds.
        // root is then re-read from the top line. If getTopBOMLine throws, absoccContext is
        // already updated but root keeps its previous value.
        setReferenceProperty("absocc_ctxtline", absoccContext);
        this.absoccContext = absoccContext;
        this.root = getTopBOMLine();
    }

    /**
     * gets Edit mode of Bomwindow 
     * @return the locally stored edit mode
     */
    public boolean getAbsoccEditMode()
    {
        return absoccEditMode;
    }

    /** 
     * @return the locally stored absolute occurrence context line
     */
    public IMANComponentBOMLine getAbsoccContext()
    {
        return absoccContext;
    }
    /** 
     * @return the edit mode as currently stored in the database
     */
    public boolean getDbAbsoccEditMode()
    throws IMANException
    {
        // Clearing the cache first forces the value to be read from the database, not from the
        // local cache.
        this.clearCache("absocc_specific_edit_mode");
        return this.getLogicalProperty("absocc_specific_edit_mode");
    }

    /** 
     * @return the context line as currently stored in the database
     */
    public IMANComponentBOMLine getDbAbsoccContext()
        throws IMANException
    {
        clearCache("absocc_ctxtline");
        return (IMANComponentBOMLine)getReferenceProperty("absocc_ctxtline");
    }

    /**
     * Clears and re-reads the absolute occurrence edit mode and context line properties.
     * @throws IMANException generated exception
     */
    public void refreshAbsoccBOMWindowSettings() throws IMANException
    {
        // Both properties are cleared and then re-read only to refill the cache; the values read
        // are discarded.
        this.clearCache("absocc_specific_edit_mode");
        this.clearCache("absocc_ctxtline");
        this.clearCache("absocc_specific_edit_mode");
        this.clearCache("absocc_ctxtline");
        
        getLogicalProperty("absocc_specific_edit_mode");
        getReferenceProperty("absocc_ctxtline");
    }
    
    /**
     * @return root line BOMLine for Working partition
     */
    public IMANComponentBOMLine getAbsoccRoot()
    {
        return root;
    }
    
    /**
     * @throws IMANException in case of any error
     * @return assembly arrangement object 
     */
    public IMANComponentAssemblyArrangement askActiveArrangement() throws IMANException{
        return ((IMANComponentBOMWindowType)componentType).
        askActiveArrangement(this);
    }
    
    /**
     * @throws IMANException in case of any error
     * @param aAssemblyArragement assembly arrangement object
     */
    public void setActiveArrangement(IMANComponentAssemblyArrangement aAssemblyArragement)
        throws IMANException
    {
        ((IMANComponentBOMWindowType) componentType).
        setActiveArrangement(this,
            aAssemblyArragement);

        clearCache(BOMWindow_reason_assembly_arrangement);
        fireBOMWindowPropertyChangeEvent(BOMWindow_reason_assembly_arrangement);
    }
    
    /**
     * Gets the BOMLine from the Appearance node
     * @throws IMANException in case of any error
     * @param appearanceNode AppearancePathNode
     * @param lowestUnconfiguredBomLine BomLine
     * @return bomLine BOMLine
     */
    public IMANComponentBOMLine getBOMLineFromAppearancePathNode(
        IMANComponentMEAppearancePathNode appearanceNode,
        IMANComponentBOMLine lowestUnconfiguredBomLine) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal
                .startMethod("IMANComponentBOMWindow.getBOMLineFromAppearancePathNode");
        }
        IMANComponentBOMLine bomLine = ((IMANComponentBOMWindowType) componentType)
            .getBOMLineFromAppearancePathNode(this, appearanceNode,
                lowestUnconfiguredBomLine);
        if (Journal.assertActive())
        {
            Journal.returnValue("BOM line: ", bomLine);
            Journal.endMethod();
        }
        return bomLine;
    }

    /**
     * Show or Hide the Filter option
     * @param in_flag if true show the filter else hide it
     * @throws IMANException in case of any error
     */
    public void showOrHideOccTypeFilters(boolean in_flag) throws IMANException
    {
        ((IMANComponentBOMWindowType)componentType).
        showOrHideOccTypeFilters(this,in_flag);
                // The local flag is updated only after the server call succeeds, then listeners
                // are notified.
                applyOccFilter = in_flag;
                fireComponentChangeEvent();
    }
    /**
     * Set Occurence Filter Property
     * @throws IMANException in case of any error
     * @param occTypeFilter Occurence Type Filter array
     */
    public void setOccTypeFilters(String[] occTypeFilter) throws IMANException
    {
       ((IMANComponentBOMWindowType)componentType).
       setOccTypeFilters(this,occTypeFilter);
    }
    /**
     * @throws IMANException in case of any error
     * @return occurence Filter Types
     */
    public String[] getOccTypeFilters() throws IMANException
    {
       return ((IMANComponentBOMWindowType)componentType).
       getOccTypeFilters(this);
    }
   /**
     * @return <code>true</code> if filter is applied,
     *         <code>false</code> if filter is not applied
     */
    public boolean getOccTypeFilterFlag()
    {
        return applyOccFilter;
    }
    
    /**
     * @param arrangementLine Arrangement line Component
     * @return result of the repositioning
     * @throws IMANException - thrown 
     */
    public int repositionBomEditArrangementSelection(IMANComponentBOMLine arrangementLine) 
    		throws IMANException
    {
        return ((IMANComponentBOMWindowType) componentType).
        	repositionBomEditArrangementSelection(this,arrangementLine);
    }

    /**
     * Checks whether Component is editable in IC
     * @param component BOMLine / BOMWindow
     * @return boolean
     * @throws IMANException Exception thrown while checking  editability
     */
    public boolean okToModifyInIC(IMANComponent component)
            throws IMANException
    {
        return ((IMANComponentBOMWindowType) componentType).
            okToModifyInIC(this,component);
    }

}
