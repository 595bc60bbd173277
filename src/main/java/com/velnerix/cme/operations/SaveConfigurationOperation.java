/*
 * Saves a BOM window's revision and variant settings into a configuration context, first creating
 * and pasting a new context when none was supplied. executeOperation runs in a fixed order:
 * optional creation and modal paste, then the revision rule, then the variant rule. Abort checks
 * sit between these steps. The private helpers all read the BOM window through getBOMWindow, which
 * fills it from the viewer on first use. Property change events from the paste command are passed
 * on to this operation's own listeners, and a stop event marks the operation as aborted.
 * successFlag turns false only when an exception reaches the outer catch.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SaveConfigurationOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    private IMANSession session;
    private AIFDesktop desktop;
    private AbstractAIFApplication application;
    private InterfaceConfigurationContextViewer configViewer;
    /**
     * Supplied directly by the third constructor; otherwise it stays null until getBOMWindow
     * copies the viewer's window into it.
     */
    IMANComponentBOMWindow bomWindow;
    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is cleared only by the outer catch, so abort returns, a null created context
     * and errors caught by the inner catches all leave it true.
     */
    private boolean successFlag = true;
    private IMANComponentConfigurationContext config;
    private String configName;
    private String configDesc;
    private String configTypeName;
    /**
     * Set only by the last constructor when its flag is true. When non-null, the new context is
     * pasted onto it with type "configuration_context"; otherwise the paste target array stays
     * null.
     */
    private IMANComponent pasteToComponent;

    /**
     * Takes the context and the application from the viewer and desktop. If the viewer has no
     * context, executeOperation creates one named after the configured component.
     */
    public SaveConfigurationOperation(AIFDesktop desktop, InterfaceConfigurationContextViewer configViewer)
    {
        this.desktop = desktop;
        application = desktop.getCurrentApplication();
        session = (IMANSession)application.getSession();
        this.configViewer = configViewer;
        config = configViewer.getConfigurationContext();
        configName = null;
        propertySupport = new PropertyChangeSupport(this);
    }

    public SaveConfigurationOperation(AIFDesktop desktop, AbstractAIFApplication application, InterfaceConfigurationContextViewer icrv)
    {
        this.desktop = desktop;
        this.application = application;
        session = (IMANSession)application.getSession();
        configViewer = icrv;
        config = configViewer.getConfigurationContext();
        configName = null;
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Has no viewer, so the given BOM window is the only source of rules, and the
     * attachment-window checks in the helpers pass because configViewer is null.
     */
    public SaveConfigurationOperation(AIFDesktop desktop, AbstractAIFApplication application, IMANComponentBOMWindow bomWindow, IMANComponentConfigurationContext config)
    {
        this.desktop = desktop;
        this.application = application;
        session = (IMANSession)application.getSession();
        this.bomWindow = bomWindow;
        this.config = config;
        configName = null;
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Leaving config null forces executeOperation to create a context with this name, description
     * and type name; a null name later falls back to the configured component's toString.
     */
    public SaveConfigurationOperation(AIFDesktop desktop, InterfaceConfigurationContextViewer configViewer, String configName, String configDesc, String configTypeName, boolean pasteToConfiguredComponent)
    {
        this.desktop = desktop;
        application = desktop.getCurrentApplication();
        session = (IMANSession)application.getSession();
        this.configViewer = configViewer;
        config = null;
        this.configName = configName;
        this.configDesc = configDesc;
        this.configTypeName = configTypeName;
        if(pasteToConfiguredComponent)
            pasteToComponent = configViewer.getConfiguredComponent();
        propertySupport = new PropertyChangeSupport(this);
    }

    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    public void executeOperation()
        throws Exception
    {
        // Returns before any work, so successFlag stays true.
        if(isAbortRequested() || application == null)
            return;
        Registry registry = Registry.getRegistry(this);
        IMANComponent pasteToNewComp[] = null;
        String pasteType = null;
        try
        {
            if(config == null)
            {
                if(configName == null)
                    configName = configViewer.getConfiguredComponent().toString();
                session.setStatus(new StringBuffer().append(registry.getString("creatingConfiguration")).append(" ").append(configName).append(" ...").toString());
                IMANComponentConfigurationContextType configType = (IMANComponentConfigurationContextType)session.getTypeComponent("ConfigurationContext");
                // A null result ends the operation silently, without a failure flag.
                config = configType.create(configTypeName, configName, configDesc);
                if(config == null)
                    return;
                if(isAbortRequested())
                    return;
                // Paste errors are posted and swallowed, so the created context still receives the
                // revision and variant rules unless an abort was requested.
                try
                {
                    if(pasteToComponent != null)
                    {
                        pasteToNewComp = (new IMANComponent[] {
                            pasteToComponent
                        });
                        pasteType = "configuration_context";
                    }
                    IMANComponent newComps[] = {
                        config
                    };
                    PasteCommand cmd = null;
                    // With no paste type, the three-argument form is built through the registry
                    // key "pasteCommand"; otherwise the type string is inserted before the
                    // desktop.
                    if(pasteType == null)
                        cmd = (PasteCommand)registry.newInstanceForEx("pasteCommand", new Object[] {
                            newComps, pasteToNewComp, desktop
                        });
                    else
                        cmd = (PasteCommand)registry.newInstanceForEx("pasteCommand", new Object[] {
                            newComps, pasteToNewComp, pasteType, desktop
                        });
                    cmd.setFailBackFlag(true);
                    // Listening lets a stop event raised during the paste set the abort flag,
                    // which the check after the paste then reads.
                    cmd.addPropertyChangeListener(this);
                    // The operation is suspended while the modal paste runs and is resumed in
                    // finally, even if the paste throws.
                    session.suspendOperation(this);
                    try
                    {
                        cmd.executeModal();
                    }
                    finally
                    {
                        session.resumeOperation(this);
                    }
                }
                catch(Exception ex)
                {
                    MessageBox.post(ex);
                    session.setReadyStatus();
                }
                if(isAbortRequested())
                    return;
            }
            IMANComponentRevisionRule rr = getRevisionRule();
            RevisionRuleManager rrm = RevisionRuleManager.instance(application);
            // Writes the rule only when the window has one and it is either not the same object
            // the context references (identity comparison) or the rule manager reports it as
            // modified.
            if(rr != null && (rr != config.getReferenceProperty("revision_rule") || rrm != null && rrm.isModifiedRule(rr)))
            {
                try
                {
                    // A failure here is only posted; the variant step still runs.
                    config.add("revision_rule", rr);
                }
                catch(Exception ex)
                {
                    MessageBox.post(ex);
                }
            }
            if(isAbortRequested())
                return;
            IMANVariantService vs = session.getVariantService();
            IMANComponent sos = getTopLineSOS();
            IMANComponentVariantRule vr = getVariantRule();
            // The rule is copied so that the destroy in finally disposes of the copy, not the
            // window's own rule object; with no rule, null is passed to createVariantConfig.
            vr = vr != null ? vr.copy() : null;
            // Temporary variant config built from a copy of the rule; both are released afterwards
            IMANComponent evr = null;
            try
            {
                evr = vs.createVariantConfig(vr, new IMANComponent[] {
                    sos
                });
                config.setReferenceProperty("variant_rule", evr);
                // The cache is cleared and the event fired so that anything listening to the
                // context reads the new reference.
                config.clearCache("variant_rule");
                config.firePropertyChangeEvent("variant_rule");
            }
            finally
            {
                // The temporary config is deleted after the context holds its reference, or on failure.
                if(evr != null)
                    vs.deleteVariantConfig(evr);
                if(vr != null)
                    vr.destroy();
            }
        }
        catch(Exception ex)
        {
            // Any exception not caught inside marks failure, posts it and resets the session
            // status line.
            successFlag = false;
            MessageBox.post(ex);
            session.setReadyStatus();
            return;
        }
        if(isAbortRequested())
            return;
        else
            return;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        // Every event is forwarded whatever its name; only the stop event also requests an abort.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
            setAbortRequested(true);
        propertySupport.firePropertyChange(event);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns null when there is no window or the read fails (the error is posted), and in that
     * case the context's revision rule is left unchanged.
     */
    private IMANComponentRevisionRule getRevisionRule()
    {
        getBOMWindow();
        if(bomWindow != null)
            try
            {
                return (IMANComponentRevisionRule)bomWindow.getReferenceProperty("revision_rule");
            }
            catch(IMANException e)
            {
                e.printStackTrace();
                MessageBox.post(desktop, e);
            }
        return null;
    }

    private IMANComponentVariantRule getVariantRule()
    {
        getBOMWindow();
        // Skipped when the viewer is an attachment window, so the variant config is then built
        // without a rule.
        if((configViewer == null || !configViewer.isAttachmentWindow()) && bomWindow != null)
            try
            {
                return bomWindow.askVariantRule();
            }
            catch(IMANException e)
            {
                e.printStackTrace();
                MessageBox.post(desktop, e);
            }
        return null;
    }

    /**
     * Returns null for an attachment window, a window with no top line, or a failed lookup; the
     * result is passed as the single component to createVariantConfig.
     */
    private IMANComponent getTopLineSOS()
    {
        getBOMWindow();
        if((configViewer == null || !configViewer.isAttachmentWindow()) && bomWindow != null)
            try
            {
                IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
                if(topLine == null)
                    return null;
                IMANVariantService vs = session.getVariantService();
                return vs.getSos(topLine);
            }
            catch(IMANException e)
            {
                e.printStackTrace();
                MessageBox.post(desktop, e);
            }
        return null;
    }

    /**
     * The helpers call this for its side effect and then read the field; once set, the field is
     * not refreshed from the viewer.
     */
    private IMANComponentBOMWindow getBOMWindow()
    {
        if(bomWindow == null)
            bomWindow = configViewer.getViewBOMWindow();
        return bomWindow;
    }
}
