/*
 * Creates an appearance group under a path root resolved from a pasted target line or from the end
 * item's BOM line, then attaches it. For a group line the root comes from its "me_cl_source"
 * group, for a group BOP line from its underlying group, and otherwise it is found or created from
 * the end item and its BOM view. Without a root the user is warned and nothing is created. The new
 * group is added to the item's "IMAN_MEView" relation or to the target line, unlocked, and
 * optionally opened as a tab in the browser. Creation errors are shown, clear the success flag and
 * are rethrown; property events are handled as in the other operations.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.StructureContextEndItemBrowser;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroupType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRootType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This operation creates a new appearance group under the pasted target
 * or under the end item.
 */
public class NewAppGroupOperation extends AbstractAIFOperation
              implements PropertyChangeListener
{
    /**
     * Name, group type and description are passed unchanged to createAppearanceGroup.
     */
    protected String appGroupName = null;
    protected String description = null;
    protected String grpType = null;

    /**
     * Consulted only when there is no pasted target; supplies both the item and the BOM view for
     * the path root.
     */
    protected IMANComponentBOMLine endItemBOM = null;
    /**
     * Set only by the second constructor; when null no tab is added after creation.
     */
    protected StructureContextEndItemBrowser structureAVB = null;
    /**
     * The selected line the group goes under; its concrete type decides where the path root comes
     * from and how the group is attached.
     */
    protected IMANComponent pastedTargetCom = null;

    protected IMANSession     session = null;
    private AIFDesktop     desktop = null;

    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is set to false only when an IMANException is thrown during creation.
     */
    private boolean successFlag = true;


    /**
     * Leaves the browser null, so a group created through this constructor is not opened as a tab.
     */
    public NewAppGroupOperation(IMANSession session,
                                AIFDesktop desktop,
                                String grpType,
                                String appGroupName,
                                String description,
                                IMANComponent pastedTargetCom,
                                IMANComponentBOMLine endItemBOM)
    {
        // keep track of important details
        this.session = session;
        this.appGroupName = appGroupName;
        this.description = description;
        this.grpType = grpType;
        this.endItemBOM = endItemBOM;
        this.pastedTargetCom = pastedTargetCom;
        this.desktop = desktop;
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Same as the shorter constructor but also keeps the browser that receives the new group as a
     * tab.
     */
    public NewAppGroupOperation(IMANSession session,
                                            AIFDesktop desktop,
                                            String grpType,
                                            String appGroupName,
                                            String description,
                                            IMANComponent pastedTargetCom,
                                            IMANComponentBOMLine endItemBOM,
                                            StructureContextEndItemBrowser structureAVB)
    {
        // keep track of important details
        this.session = session;
        this.appGroupName = appGroupName;
        this.description = description;
        this.grpType = grpType;
        this.endItemBOM = endItemBOM;
        this.pastedTargetCom = pastedTargetCom;
        this.desktop = desktop;
        this.structureAVB = structureAVB;
        propertySupport = new PropertyChangeSupport(this);
    }

    public boolean getSuccessFlag(){
        return successFlag;
    }

    /**
     * creates the appearance group in iMAN.
     */
    public void executeOperation() throws Exception
    {
        // initializations
        Registry appRegistry = Registry.getRegistry(this);

        IMANComponentAppearanceGroup appGroup;
        IMANComponentMEAppearancePathRoot pathRoot = null;
        IMANComponentMEAppearancePathRootType pathRootType;
        IMANComponentAppearanceGroupType appGroupType;

        // Set only in the end-item branch; when there is no pasted target, the null check on the
        // path root returns before item is used.
        IMANComponentItem item = null;

        session.setStatus(appRegistry.getString("creatingNewAppGroup")
                                    + " " + appGroupName+ " ...");
        try
        {
            if (pastedTargetCom != null) {
                // For a group line the existing group is reached through "me_cl_source" and its
                // "app_path_root" reference is reused.
                if (pastedTargetCom instanceof IMANComponentMEAppearanceGroupLine) {
                    IMANComponentAppearanceGroup currentGroup =
                        (IMANComponentAppearanceGroup) pastedTargetCom.getRelatedComponent("me_cl_source");
                    pathRoot = (IMANComponentMEAppearancePathRoot) ((IMANComponent)currentGroup).getIMANProperty("app_path_root").getReferenceValue();
                } else if (pastedTargetCom instanceof IMANComponentAppGroupBOPLine) {
                    IMANComponentAppearanceGroup comp = (IMANComponentAppearanceGroup) ((IMANComponentAppGroupBOPLine) pastedTargetCom).getUnderlyingComponent();
                    if (comp != null)
                        pathRoot = (IMANComponentMEAppearancePathRoot) ((IMANComponent)comp).getIMANProperty("app_path_root").getReferenceValue();
                } else if (pastedTargetCom instanceof IMANComponentMEAppearanceLine) {
                    // An appearance line cannot take a group; the root stays null, so the warning
                    // below follows this error message.
                    String message = appRegistry.getString("cannotSelectAppearance");
                    if ( desktop != null ) {
                        new MessageBox( desktop,
                                        message,
                                        null,
                                        appRegistry.getString("appearanceGroup.TITLE"),
                                        MessageBox.ERROR,
                                        true ).setVisible(true);
                    }
                }
            } else if (endItemBOM != null) {
                item = endItemBOM.getItem();
                IMANComponentBOMView bomView = (IMANComponentBOMView) endItemBOM.getRelatedComponent("bl_bomview");
                // Both the item and its BOM view are needed to find or create the path root; if
                // either is missing the root stays null.
                if (item != null && bomView != null) {
                    pathRootType = (IMANComponentMEAppearancePathRootType)
                                    session.getTypeComponent("MEAppearancePathRoot");
                    pathRoot = pathRootType.findOrCreateMEAppearancePathRoot(item, bomView);
                }
            }
           // The status is reset before returning, and the success flag stays true even though
           // nothing was created.
           if (pathRoot == null) {
                session.setReadyStatus();
                MessageBox.post(getCurrentDesktop(),
                        appRegistry.getString("noAppearanceRoot.MESSAGE"),
                        appRegistry.getString("noAppearanceRoot.TITLE"),
                        MessageBox.WARNING);
                return;
            }
            appGroupType = (IMANComponentAppearanceGroupType)
                                session.getTypeComponent("AppearanceGroup");
            // The group is created on the server first and attached to its parent afterwards.
            appGroup = appGroupType.createAppearanceGroup(
                               pathRoot, grpType, appGroupName, description);
            // Without a pasted target the group goes into the end item's "IMAN_MEView" relation;
            // otherwise the line type picks add or insertChild.
            if (pastedTargetCom == null) {
                item.add("IMAN_MEView",appGroup);
            } else if (pastedTargetCom != null) {
                if (pastedTargetCom instanceof IMANComponentMEAppearanceGroupLine) {
                    ((IMANComponentMEAppearanceGroupLine) pastedTargetCom).add(appGroup);
                } else if (pastedTargetCom instanceof IMANComponentAppGroupBOPLine) {
                    ((IMANComponentAppGroupBOPLine) pastedTargetCom).insertChild(appGroup);
                } else if (pastedTargetCom instanceof IMANComponentMEAppearanceLine) {
                }
            }
            // The group is unlocked only after it has been attached.
            if (appGroup != null) {
                appGroup.unlock();
            }
            // The tab is added only when a browser was given to the constructor.
            if (structureAVB != null)  {
                structureAVB.addTab(appGroup);
            }

        }
        catch (IMANException e)
        {
            // The message combines registry text, group name and exception text; without a desktop
            // it goes to standard output.
            String message = appRegistry.getString("failToCreate")
                                     + " " + appGroupName + " - " + e.toString();
            if ( desktop != null )
            {
                new MessageBox( desktop,
                                message,
                                null,
                                appRegistry.getString("appearanceGroup.TITLE"),
                                MessageBox.ERROR,
                                true ).setVisible(true);
            }
            else
            {
                System.out.println( message );
            }
            // The flag is cleared before rethrowing so callers that catch the exception can still
            // check the outcome.
            successFlag = false;
            throw e;
        }
        // Reached only after a successful creation; the early return and the exception path leave
        // this line out.
        session.setReadyStatus();
    }

    /**
     * Sets the inherited abort flag on a stop event and forwards the event to listeners;
     * executeOperation does not read the flag.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
}
