/*
 * Creates one ME activity, either new from its type or as a recursive copy of a template activity,
 * and optionally pastes it under a target activity or attachment line through a modal paste
 * command. It then sets the start time, saves, and makes the target's previous last child the new
 * activity's predecessor. When clipboard rows were supplied, it attaches a time analysis form for
 * each row. Events from the paste command reach propertyChange, which sets the abort flag on a
 * stop event and relays every event to this operation's own listeners. Callers run
 * executeOperation once, then read getSuccessFlag and getNewActivity.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.TimeAnalysisFormData;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEActivityType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

//*******************************************************************************************
// Class NewMEActivityOperation
//*******************************************************************************************

public class NewMEActivityOperation extends AbstractAIFOperation implements PropertyChangeListener {

    protected String meactivityName        = null;
    protected String description           = null;
    protected String meactivityType        = null;
    protected double meactivityStartTime   = 0;
    /**
     * Both constructors overwrite this default and the other field defaults above.
     */
    protected double meactivityTime        = 5;
    protected String templatePrefKey;
    protected IMANComponentMEActivity templateActivity;
    protected IMANComponentBOMWindow templateBW;
    protected InterfaceAIFComponent pasteTarget            = null; // Target being pasted into
    protected IMANComponent newMEActivity                  = null; // Created ME Activity
    protected IMANComponentItemRevision targetProduct      = null; // Target product
    protected IMANSession session                          = null;
    protected AIFDesktop desktop                           = null;

    /**
     * Relays events received from the paste command to listeners registered on this operation.
     */
    private   PropertyChangeSupport propertySupport        = null;
    /**
     * Starts true and is cleared only when executeOperation catches an IMANException.
     */
    private   boolean successFlag                          = true;
    /**
     * Holds TimeAnalysisFormData rows; it stays null with the shorter constructor, so no forms are
     * created.
     */
    private   ArrayList mClipboardData                     = null;


    /**
     * Leaves the clipboard list null, so executeOperation creates no time analysis forms.
     */
    public NewMEActivityOperation(IMANSession session, AIFDesktop desktop,
                                  String meactivityName, String description,
                                  String meactivityType, double meactivityStartTime, double meactivityTime,
                                  String templatePrefKey, IMANComponentMEActivity templateActivity, IMANComponentBOMWindow templateBW,
                                  InterfaceAIFComponent pasteTarget) {
        this.session = session;
        this.desktop = desktop;
        this.meactivityName = meactivityName;
        this.description = description;
        this.meactivityType = meactivityType;
        this.meactivityStartTime = meactivityStartTime;
        this.meactivityTime = meactivityTime;
        this.templatePrefKey = templatePrefKey;
        this.templateActivity = templateActivity;
        this.templateBW = templateBW;
        this.pasteTarget = pasteTarget;
        this.propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Same as the other constructor, plus the clipboard rows used to build time analysis forms
     * after creation.
     */
    public NewMEActivityOperation(IMANSession session, AIFDesktop desktop,
                                  String meactivityName, String description,
                                  String meactivityType, double meactivityStartTime, double meactivityTime,
                                  String templatePrefKey, IMANComponentMEActivity templateActivity, IMANComponentBOMWindow templateBW,
                                  InterfaceAIFComponent pasteTarget, ArrayList mClipboardData) {
        this.session = session;
        this.desktop = desktop;
        this.meactivityName = meactivityName;
        this.description = description;
        this.meactivityType = meactivityType;
        this.meactivityStartTime = meactivityStartTime;
        this.meactivityTime = meactivityTime;
        this.templatePrefKey = templatePrefKey;
        this.templateActivity = templateActivity;
        this.templateBW = templateBW;
        this.pasteTarget = pasteTarget;
        this.mClipboardData = mClipboardData;
        this.propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Also true when executeOperation returns early on the license check, even though nothing was
     * created.
     */
    public boolean getSuccessFlag() {
        return successFlag;
    }

    /**
     * Null until creation or copy succeeds, and after an early return on the license check.
     */
    public IMANComponent getNewActivity() {
        return newMEActivity;
    }

    //**********************************************
    //    ABSTRACT METHOD IMPLEMENTATION
    //**********************************************

    public void executeOperation() throws Exception {
        // The authoring license is checked only when the current application is an MPPApplication;
        // the early return leaves the status text and success flag unchanged.
        if (desktop.getCurrentApplication() instanceof MPPApplication) {
            if (!((MPPApplication) desktop.getCurrentApplication()).checkAuthoringLicensed()) {
                return;
            }
        }

        // The registry supplies the status and error texts and also builds the paste command.
        Registry registry = Registry.getRegistry(this);
        session.setStatus(registry.getString("creatingNewMEActivity") + " " + 
                          meactivityName + " ...");

        try {
            // Without a template, the type component is looked up by the type name, and the cast
            // requires that name to denote an ME activity type.
            if (templateActivity == null) {
                IMANComponentMEActivityType meactivityTypeComponent = 
                    
                    (IMANComponentMEActivityType) session.getTypeComponent(meactivityType);
                
                newMEActivity = 
                    meactivityTypeComponent.createActivity(meactivityName, 
                                                           meactivityType, 
                                                           description, meactivityTime);
            } else {
                // A copy takes no time argument, so the time is set separately afterwards. A copy
                // that returns null fails the operation like a failed creation.
                newMEActivity = 
                        templateActivity.copyRecursively(templateBW, templatePrefKey, 
                                                         meactivityName, 
                                                         description);
                if (newMEActivity == null) {
                    throw new IMANException("NewMEActivityOperation: Copy of " + templateActivity + " returned no activity");
                }
                newMEActivity.setProperty("time", 
                                          Double.toString(meactivityTime));
            }

            // Paste ME Activity under the selected ME Activity
            IMANComponent[] sourceComponents = new IMANComponent[1];
            // The paste command takes arrays of sources and targets, each holding one element
            // here.
            sourceComponents[0] = newMEActivity;
            IMANComponent[] targetComponent = new IMANComponent[1];
            // Stays null unless a paste happens, which also skips the predecessor link further
            // down.
            IMANComponent pasteTargetLastChild = null;

            // Any other target type, including null, gets no paste, but the activity is still
            // created, timed and saved.
            if ((pasteTarget instanceof IMANComponentMEActivity) ||
                    (pasteTarget instanceof IMANComponentCfgAttachmentLine)) {
                targetComponent[0] = (IMANComponent) pasteTarget;

                // The registry instantiates the command class registered under this key with these
                // constructor arguments.
                PasteCommand pasteCommand = 
                    (PasteCommand) registry.newInstanceForEx("pasteCommand", 
                                                         new Object[] { sourceComponents, 
                                                                        targetComponent, 
                                                                        desktop });

                pasteCommand.setFailBackFlag(true);
                // Registering here routes the command's stop event to propertyChange, where it
                // sets abortRequested.
                pasteCommand.addPropertyChangeListener(this);
                // Read before the paste so the recorded child is one that existed beforehand, not
                // the activity being pasted.
                pasteTargetLastChild = getTargetLastChild();
                
                // The operation is suspended only for the duration of the modal paste and resumed
                // right after it.
                session.suspendOperation(this);
                pasteCommand.executeModal();
                session.resumeOperation(this);
                
                // The "contents" change event goes to the activity whose children changed; for an
                // attachment line, it fires only if the underlying component is an ME activity.
                if (pasteTarget instanceof IMANComponentCfgAttachmentLine) {
                    IMANComponent underlyingComponent = 
                        ((IMANComponentCfgAttachmentLine) pasteTarget).getUnderlyingComponent();
                    if (underlyingComponent instanceof IMANComponentMEActivity) {
                        ((IMANComponentMEActivity) underlyingComponent).fireMEActivityPropertyChangeEvent("contents");
                    }
                } else {
                    ((IMANComponentMEActivity) pasteTarget).fireMEActivityPropertyChangeEvent("contents");
                }
            }

            // Set start time on the ME Activity
            newMEActivity.setProperty("start_time", 
                                      Double.toString(meactivityStartTime));
            // Saving comes after start_time so the property is persisted, whether or not a paste
            // happened.
            newMEActivity.save();

            // Chains the new activity after the target's former last child; for example, children
            // A and B plus a new C gives C the predecessor B. The cast requires that child to be
            // an ME activity.
            if (pasteTargetLastChild != null && newMEActivity != null) {
                IMANComponentMEActivity predecessor = (IMANComponentMEActivity)pasteTargetLastChild;
                IMANComponentMEActivity cmpActivity = (IMANComponentMEActivity) newMEActivity;
                
                cmpActivity.addPredecessor(predecessor);                                      
            }
            
            // An empty list is treated like a null one, so no forms are created.
            if(mClipboardData != null && mClipboardData.size() > 0) {
                createPADTimeAnalysisForms(this.session, this.newMEActivity);
            }
        } catch (IMANException ex) {
            // The message combines the registry text, the activity name and the exception text.
            String message = 
                registry.getString("failToCreate") + " " + meactivityName + 
                " - " + ex.toString();
            // Without a desktop the message goes to standard output, since the modal box needs a
            // parent.
            if (desktop != null) {
                new MessageBox(desktop, message, null, registry.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
            } else {
                System.out.println(message);
            }
            
            // The flag is cleared and the exception rethrown so the caller sees the failure; other
            // exception types pass through with the flag left true.
            successFlag = false;
            throw (ex);
        }

        // abortRequested is set by propertyChange while the paste command runs.
        if (abortRequested) {
            session.setStatus(registry.getString("abort"));

        } else {
            session.setReadyStatus();
        }
    }

    /**
     * Create PAD Time Analysis Forms from the clipboard data under the given component
     * 
     * @param session TC Session
     * @param selectedOperation Reference to Operation in TC
     */
    private void createPADTimeAnalysisForms(IMANSession session, IMANComponent selectedOperation) {
        // Collects the zero-based positions of rows whose form could not be created; other rows
        // still get their forms.
        ArrayList incorrectEntries = new ArrayList(mClipboardData.size());

        for (int index = 0; index < mClipboardData.size(); ++index) {
            if (!createPADTimeAnalysisForm((TimeAnalysisFormData) mClipboardData.get(index), session,
                                           selectedOperation)) {
                incorrectEntries.add(new Integer(index));
            }
        }
        if (incorrectEntries.size() > 0) {
            String indexes = "";
            String shortIndexes = null;

            // Each index is followed by " , "; failures at rows 0 and 3 build "0 , 3 , ", and the
            // trim below leaves "0 , 3".
            for (int index = 0; index < incorrectEntries.size(); ++index) {
                indexes += incorrectEntries.get(index) + " , ";
            }

            //Drop the trailing separator
            shortIndexes = indexes.substring(0, indexes.length() - 3);
            
            Registry reg = Registry.getRegistry(this);
            // Uses the registry text when present, otherwise the built-in default describing both
            // accepted clipboard formats, followed by the failed row numbers.
            MessageBox.post(desktop, 
            "" + reg.getString("meActivityPasteIncorrectFormat.NAME", "!!!Incorrect Format Found In Clipboard\n\nExpected Format for VASTD is:\nDescription<tab>Chart Code<tab>C/V<tab>Time" +
                                                                                                      "\n\nExpected Format for MTM UAS is:\nCode;<tab>MPP_Cons;<tab>-Var;<tab>-PWt;<tab>JES-Loc;<tab>-Wlk;<tab>-Lpw;<tab>-Othr;<tab>Description;")
                                   + "\nLines " + shortIndexes,
                            reg.getString("meActivityPasteError.TITLE", "!!!Paste from System Clipboard Error"),
                            MessageBox.ERROR);
        }
    }

    /**
     * Create a PADTimeAnalysisForm with the name and description of the time analysis data and
     * add it to the Operation
     * 
     * @param timeAnalysisData Data of the form to create
     * @param session TC Session
     * @param selectedOperation TC Operation
     *
     */
    private boolean createPADTimeAnalysisForm(TimeAnalysisFormData timeAnalysisData,
                                              IMANSession session,
                                              IMANComponent selectedOperation) {
        // The result is false only when an IMANException is caught; other exceptions propagate to
        // the caller.
        boolean returnValue = true;
        final String PAD_TIME_ANALYSIS_FORM = "PADTimeAnalysisForm";
        try {
            // The form type is looked up by name, and the same name is passed to create as the
            // form's type.
            IMANComponentFormType formType = 
                (IMANComponentFormType) session.getTypeComponent(PAD_TIME_ANALYSIS_FORM);
            IMANComponentForm form = 
                formType.create(timeAnalysisData.getName(), 
                                                    timeAnalysisData.getDescription(), 
                                                    PAD_TIME_ANALYSIS_FORM);
            // Property names are used exactly as the form type defines them, and numeric values
            // are stored as decimal strings.
            form.setProperty("decsion_code", timeAnalysisData.getCode());
            form.setProperty("constant_time", Double.toString(timeAnalysisData.getConstantTime()));
            form.setProperty("variable_time", Double.toString(timeAnalysisData.getVariableTime()));
            form.setProperty("frq", Double.toString(timeAnalysisData.getFrequency()));
            // The decision description is optional and left unset when it is null or empty.
            if (timeAnalysisData.getDecisionDescription() != null &&
                    !timeAnalysisData.getDecisionDescription().equals("")) {
                form.setProperty("decision_desc", timeAnalysisData.getDecisionDescription());
            }
            // The form is attached to the activity's contents only after all of its properties are
            // set, so a failure above leaves it unattached.
            selectedOperation.add("contents", form);
        } catch (IMANException ex) {
            returnValue = false;
        }

        return returnValue;
    }

    //**********************************************
    //    IMPLEMENTED LISTENER METHODS
    //**********************************************

    // For receiving events from paste command
    public void propertyChange(PropertyChangeEvent pce) {
        // Only the stop event sets the abort flag, but every event, including that one, is
        // forwarded to listeners below.
        if (pce.getPropertyName().equals("iMAN Stop Operation")) {
            abortRequested = true;
        }
        propertySupport.firePropertyChange(pce);
    }

    // Adds listeners to this command
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners added here receive every event relayed from the paste command.
        propertySupport.addPropertyChangeListener(listener);
    }
    
    // Removes listeners to this command
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns the last child of the paste target, looking through an attachment line to its
     * underlying component, or null when there is no target, no child, or an error.
     */
    private IMANComponent getTargetLastChild() {
        IMANComponent lastChild = null;
        
        // A null target yields null, which leaves the new activity without a predecessor.
        if (pasteTarget != null) {
            try {
                Object targetObject = null;
                AIFComponentContext[] context = null;
                
                // Operations and sub-operations
                if (pasteTarget instanceof IMANComponentCfgAttachmentLine) {
                    targetObject = ((IMANComponentCfgAttachmentLine) pasteTarget).getUnderlyingComponent();
                    context = ((IMANComponent) targetObject).getChildren();
                } else {
                    context = pasteTarget.getChildren();
                }
            
                // An empty or null child list yields null rather than an index error.
                if (context != null && context.length > 0) {                   
                    lastChild = (IMANComponent) context[context.length - 1].getComponent();
                }     
                
            } catch (Exception err) {
                // Errors are printed and shown to the user, then swallowed, so creation goes on
                // without a predecessor link.
                err.printStackTrace();
                MessageBox.post(Utilities.getCurrentFrame(), err);
            }
        }

        return lastChild;
    }   
}
