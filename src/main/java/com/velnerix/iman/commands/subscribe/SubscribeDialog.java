/*
 * Shows a dialog for creating or editing a subscription on a target component, or a session
 * subscription when the caller's action type or the loaded handler asks for one. The constructor
 * records the targets and the edit mode, then createDialog either loads the existing
 * subscription's properties or sets defaults, and builds the label panel. The event-type list
 * comes from FindEventTypesOperation, which fills the parallel displayNames/databaseNames arrays;
 * the combo box stores a display name in selectedEvent, and getDatabaseName maps it back to an id.
 * getOperations checks the chosen values and adds one SubscribeOperation for a context. Recipient
 * choices come back through propertyChange.
 */
package com.velnerix.iman.commands.subscribe;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentSubscription;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandler;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * SubscribeDialog contains GUI components such as confirmation dialog,
 * panel of attribute-value components, and table of icons and messages.
 *
 */
public class SubscribeDialog extends AbstractProgressDialog
        implements PropertyChangeListener {
    /**
     * Holds the attribute-value rows; createLabelPanel creates it and updateLabelPanel clears and
     * refills it whenever the event type changes.
     */
    private JPanel labelPanel;
    /**
     * Read-only display of the expiration date; date_button's change listener keeps its text in
     * step with expirationDate.
     */
    private JTextField date_text;
    private JTextField time_text;
    /**
     * The first DateTimeButton argument is true for this date button and false for time_button
     * below.
     */
    private DateTimeButton date_button;
    private DateTimeButton time_button;
    /**
     * Comes from the loaded subscription or the registry default, follows date_button changes, and
     * is set to null in getOperations for session subscriptions.
     */
    private Date expirationDate;
    /**
     * Comes from the loaded subscription or, on create, from the mail handler's execution time; it
     * follows time_button changes.
     */
    private Date executionTime;

    /**
     * The subscriber and notify widgets are created only for an administrator on a non-session
     * subscription and stay null otherwise.
     */
    private JLabel subscriber_label;
    private JTextField subscriber_text;
    private OpenByNameButton subscriber_button;

    private JLabel notify_label;
    private JTextField notify_text;
    private JButton notify_button;

    private JLabel date_label;
    private JLabel time_label;
    private JComboBox eventTypesComboBox;
    private JLabel event_type_label;
    
    /**
     * Supplies the attribute array read in getOperations: index 0 type, 1 value, 2 operator, 3 and
     * 4 the two revision flags as "true"/"false" strings.
     */
    private SelectAttribute selAttrObj;
    /**
     * Recipients passed to the operation: on create it is the subscriber's user id, on edit the
     * stored value or an empty array, and it is replaced when recipients are picked.
     */
    private String[] actionHandlerParameters;

    /**
     * Holds a display name from the text service, not a database id; an empty string means no
     * event type is chosen.
     */
    private String selectedEvent = "";
    /**
     * Parallel to displayNames by index, and index 0 of both is the blank entry "".
     */
    private String[] databaseNames;
    private String[] displayNames;



    /**
     * Joined with an event id to form the text-service key whose value is the event's display
     * name.
     */
    static final String EVENT_TYPE_NAME_PREFIX = "k_et_";

    private IMANSession session;
    private Frame parent;
    private AbstractAIFUIApplication application;
    private Registry r;
    private IMANTextService textService;

    private IMANComponentUser subscriber;
    /**
     * In edit mode this is replaced with a single element, the subscription's own target.
     */
    private IMANComponent[] targets;
    private boolean is_admin = false;

    /**
     * Non-null only when the first target passed in was a subscription, which puts the dialog in
     * edit mode.
     */
    private IMANComponent subscription;
    /**
     * Base size that resizeDialog adds a per-event-type height to.
     */
    private int originalWidth = 430;
    private int originalHeight = 290;

    /**
     * Encodes the two revision flags as 0 to 3; getOperations recomputes it from the attributes
     * before building a search operation.
     */
    private int revOption = 0;

    // True if the subscription is a transient session subscription and false if it is a regular subscription
    private boolean isSessionSubscription = false;

    /**
     * Event handler read from an existing subscription; its handler_id decides whether the
     * subscription is treated as a session one.
     */
    private IMANComponent handler = null;

    /**
     * Creates a custom dialog with customized title and status displaying icons.
     * @param parent        Frame parent of the dialog
     * @param target        The target of the subscription
     * @param application   aif application, used for OpenByNameButton
     * @param action_type   Name of the command calling this dialog
     */
    public SubscribeDialog(Frame parent, IMANComponent[] target,
            AbstractAIFUIApplication application, String action_type) {

        // The base progress dialog is built first so that createDialog can set its title, panels
        // and flags.
        super(parent);

        this.targets = target;
        // Both the session and the edit-mode check use target[0], so at least one target is
        // required.
        this.session = (IMANSession) target[0].getSession();
        this.parent = parent;
        this.application = application;
        
        if(target[0] instanceof IMANComponentSubscription) {
            this.subscription = target[0];
        }
        this.r = Registry.getRegistry(this);
        
        // Only this action name starts the dialog in session-subscription mode; an edited
        // subscription can also switch it on from its handler.
        if(action_type != null && action_type.equals("subscribeRefreshNotifyAction"))
            this.isSessionSubscription = true;

        // All panel building happens here, after the targets, session, subscription and mode
        // fields are set.
        createDialog();

    }//end Constructor

    /**
     * Create the custom confirmation dialog.
     */
    private void createDialog() {
        try {
            // The text service is kept in a field because the event-type lookup also uses it to
            // turn ids into display names.
            textService = session.getTextService();
            if (subscription != null) {
                // For editing a subscription, get all the attributes
                session.performOperation(new AbstractAIFOperation(
                        r.getString("loadingAttributes")) {
                            // Fetches all seven properties in one call; props[i] matches
                            // propNames[i], so changing the order of the name list changes which
                            // value each index holds.
                            public void executeOperation() throws Exception {
                                IMANProperty[] props = null;

                                String  [] propNames = new String [] {
                                        new String("target"),
                                        new String("subscriber"),
                                        new String("event_type"),
                                        new String("event_handler"),
                                        new String("handler_parameters"),
                                        new String("execution_time"),
                                        new String("expiration_date")}; 
                                    
                                props = subscription.getIMANProperties (
                                        propNames);
                                // Editing works against the subscription's own target, so the
                                // caller's array is replaced with a single element.
                                targets = new IMANComponent[1];
                                targets[0] = (props[0] != null ?                                                        props[0].getReferenceValue() : null);
                                subscriber = (props[1] != null ?                                                        (IMANComponentUser)props[1].getReferenceValue() : null);
                                IMANComponent sel_evt_type = (props[2] != null ?                                                        props[2].getReferenceValue() : null);
                                if(sel_evt_type != null) {
                                    // Stores the display name, not the id, so that the combo box
                                    // can later select this entry by item.
                                    String evt_type_name = textService.getTextValue(                                                                                            EVENT_TYPE_NAME_PREFIX +                                                                                            ((IMANComponentEvent)sel_evt_type
                                                    ).askId());
                                    selectedEvent = evt_type_name;
                                }
                                else {
                                    selectedEvent = "";
                                }

                                handler = (props[3] != null ?   props[3].getReferenceValue() : null);
                                // A loaded handler whose id is TC_Refresh_Notify_Transient marks
                                // the subscription as a session one, whatever action type opened
                                // the dialog.
                                if(handler != null && 
                                        handler.getIMANProperty("handler_id").getStringValue().equals("TC_Refresh_Notify_Transient"))
                                    isSessionSubscription = true;
                                
                                // A missing parameter property gives an empty array, so later code
                                // that loops over it does not meet null.
                                actionHandlerParameters = ((props[4] != null)?
                                        props[4].getStringValueArray() : new String[0]);
                                executionTime = (props[5] != null ?   props[5].getDateValue() : null);
                                expirationDate = (props[6] != null ?   props[6].getDateValue() : null);

                            }//end executeOperation                            
                        }//end AbstractAIFOperation
                );
            }//end if
            else {
                // For creating a subscription get the default parameter 
                // values from system
                subscriber = session.getUser();
                // A new subscription notifies the subscriber by default, so the recipient list
                // starts with that user's id.
                actionHandlerParameters = new String[]{subscriber.getUserId()};
            }//end else
            is_admin = session.isUserSystemAdmin();
        } catch (Exception ex) {
            // On failure the error is shown and the method returns before any title, panel or
            // component list is built.
            session.setStatus(ex.getMessage());
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
            return;
        }

        // set title
        if(subscription == null) {
            // Four titles are possible: create or edit, each in a session or regular form.
            if(isSessionSubscription)
                setDialogTitle(r.getString("createSessionSub.TITLE"));
            else
                setDialogTitle(r.getString("create.TITLE"));
        } else {
            if(isSessionSubscription)
                setDialogTitle(r.getString("editSessionSub.TITLE"));
            else
                setDialogTitle(r.getString("edit.TITLE"));
        }
        // construct attribute selection panel
        selAttrObj = new SelectAttribute(session, parent, application, targets[0], subscription);
        
        // construct attribute-value panel
        createLabelPanel();
        // The label panel must already exist here, since it becomes the only child of the
        // additional-info panel.
        JPanel panel = getAdditionalInfoPanel();
        panel.setLayout(new VerticalLayout());
        panel.add("top.bind", labelPanel);
        // set titles for the scroll pane;
        scroller.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(), r.getString("targets")));
        // reset confirmation text to empty
        setCommandIcon(null);
        // The confirmation text and command icon are cleared, so the dialog shows the form instead
        // of a plain confirmation.
        setConfirmationText("");
        setShowParentFlag(false);
        setDisplaySuccessComponents(true);
        setSuccessIcon(r.getImageIcon("yes.ICON"));
        try {
            setAdditionalInfoPanel(panel);
            setConfirmationFlag(true);
            // get components
            AIFComponentContext[] comps =
                    new AIFComponentContext[targets.length];
            // Each target is wrapped in an AIFComponentContext that uses the target as both
            // component and parent, under the context name "context".
            for (int i = 0; i < targets.length; i++) {
                comps[i] = new AIFComponentContext(targets[i], targets[i], "context");
            }
            setIMANComponents(comps);
        }
        catch (Exception ex) {
            MessageBox mb = new MessageBox(ex);
            mb.setModal(true);
            mb.setVisible(true);
            // If the components cannot be set, the dialog is flagged not to show at all.
            setShowDialogFlag(false);
        }//end catch
    }//end method

    /**
     * Generate the operation.
     * @param context           Component that the operation will operate on
     */
    protected void getOperations(AIFComponentContext context) {
        // The context's component becomes the subscription target passed to the operation.
        IMANComponent un_obj = (IMANComponent)context.getComponent();
        if(!isSessionSubscription) {
            // check the expiration date
            if (date_button.getDate() != null) {
                // The chosen date is merged with the hour and minute from the time button.
                // Example: the date is today, the time is 09:00 and it is now 10:30, so today is
                // after select_date and the warning is shown.
                Calendar select_date = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                select_date.setTime(date_button.getDate());
                if (time_button.getDate() != null) {
                    Calendar select_time = Calendar.getInstance();
                    select_time.setTime(time_button.getDate());
                    select_date.set(Calendar.HOUR_OF_DAY, select_time.get(Calendar.HOUR_OF_DAY));
                    select_date.set(Calendar.MINUTE, select_time.get(Calendar.MINUTE));
                } else {
                    // With no time chosen, "now" is cut back to the start of today, so a date of
                    // today passes and only earlier days fail.
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.clear(Calendar.MINUTE);
                    today.clear(Calendar.SECOND);
                    today.clear(Calendar.MILLISECOND);
                }
    
                if (today.after(select_date)) {
                    MessageBox mb = new MessageBox(
                            parent,
                            r.getString("wrongExpireDate"),
                            r.getString("subscribeSelection.TITLE"),
                            MessageBox.WARNING);
                    mb.setModal(true);
                    mb.setVisible(true);
                    // Returning without addOperation means nothing runs for this context.
                    return;
                }
            }
        } else {
            // Session subscriptions take no expiration date or execution time.
            expirationDate = null;
            executionTime = null;
        }
        
        // getDatabaseName gives null when the display name matches no entry, and then no operation
        // is added.
        String identifier = getDatabaseName(selectedEvent);
        if(identifier != null) {
            boolean searchCondition = false;
            String [] attributes = null;
            if(!isSessionSubscription) {
                // check if the attributes are populated
                attributes = selAttrObj.getAttributes();
                // A single non-null, non-empty element at any index is enough to switch on the
                // search criteria.
                for(int att=0; attributes != null && att<attributes.length; att++) {
                    if(attributes[att] != null && !attributes[att].equals("")) {
                        searchCondition = true;
                        break;
                    }
                }
            }
            SubscribeOperation operation;
            // Without search criteria the four search arrays are passed as null.
            if(!searchCondition) {
                // if not populated do not include search query
                operation = new SubscribeOperation (
                        subscription, un_obj, subscriber, identifier,
                        expirationDate, executionTime,  actionHandlerParameters,
                        revOption, null, null, null, null, isSessionSubscription);

            } else {
                // initialize operation parameters
                String [] targetTypes = new String [1];
                // Item revision creation always searches on ItemRevision, whatever type the
                // attribute panel holds.
                if(identifier.equals("__Item_Rev_Create")) {
                    targetTypes[0] = "ItemRevision";
                } else {
                    targetTypes[0] = attributes[0];
                }
                // Exactly one criterion is built: value from attributes[1], operator "=" unless
                // attributes[2] is "!=", and one "AND" connector.
                String [] targetValues = new String [] {attributes[1]};
                String [] compareOps = new String[] {"="};
                if(attributes[2].equals("!=")) {
                    compareOps[0] = "!=";
                }
                String [] connectors = new String[] {"AND"};
                
                // set revOption value
                if(attributes[3].equals("true") && attributes[4].equals("true")) {
                    // Mapping of flags 3 and 4: true/true gives 1, true/false gives 2, false/true
                    // gives 3, and any other pair gives 0. Example: "false","true" gives revOption
                    // 3.
                    revOption = 1;
                } else if(attributes[3].equals("true") && attributes[4].equals("false")) {
                    revOption = 2;
                } else if(attributes[3].equals("false") && attributes[4].equals("true")) {
                    revOption = 3;
                } else {
                    revOption = 0;
                }
                
                // check if event type is __Item_Rev_Create and revision option is not set
                if(identifier.equals("__Item_Rev_Create") && attributes[3].equals("false") &&
                        attributes[4].equals("false")) {
                    MessageBox mb = new MessageBox(
                            parent,
                            r.getString("wrongItemRevisionOption"),
                            r.getString("subscribeSelection.TITLE"),
                            MessageBox.WARNING);
                    mb.setModal(true);
                    mb.setVisible(true);
                    return;
                }
                // for __Attained_Release_Status if the "all" label is selected then the search value is empty
                if(identifier.equals("__Attained_Release_Status") && targetTypes[0].equals("ReleaseStatus")
                        && targetValues[0].equals(r.getString("all.LABEL"))) {
                    targetValues[0] = "";
                }
                
                // for __Attach if the "all" label is selected then the search type is empty
                if(identifier.equals("__Attach") && targetTypes[0].equals(r.getString("all.LABEL"))) {
                    targetTypes[0] = "";
                }
                // for __Attach if the "all" label is selected then the search value is empty
                if(identifier.equals("__Attach") && targetValues[0].equals(r.getString("all.LABEL"))) {
                    targetValues[0] = "";
                }
            
                operation = new SubscribeOperation (
                            subscription, un_obj, subscriber, identifier,
                            expirationDate, executionTime,  actionHandlerParameters,
                            revOption, targetTypes, targetValues, 
                            compareOps, connectors, isSessionSubscription);
            }
            // Adds the operation built in either branch, once for this context.
            addOperation ( operation);
        }//end if
    }//end method    

    /**
     * Construct the SelectRecipientDialog.
     */
    private void getSelectRecipientDialog() {
        // Registering this dialog as listener makes the chosen recipients come back through
        // propertyChange.
        SelectRecipientDialog dialog = new SelectRecipientDialog(parent, session);
        dialog.addPropertyChangeListener(this);
        dialog.setVisible(true);
    }

    /**
     * Update the notify text field with the selected recipients.
     * @param selected    the selected recipients
     */
    private void setToField(Object[] selected) {
        // Null or empty input leaves the field as it was.
        if (null==selected || selected.length==0) return;
        String s = "";
        for (int i=0; i < selected.length; i++) {
            // Names are joined with two spaces after each, so {"a","b"} gives "a  b  ".
            s = s + selected[i].toString() + "  ";
        }
        notify_text.setText(s);
        notify_text.setToolTipText(s);
        // pack resizes the dialog so that a longer recipient string fits.
        pack();
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
        // The combo box also sends its property changes here; only "RecipientsSelected" is acted
        // on.
        if(pce.getPropertyName().equals("RecipientsSelected"))
        {
            // The new value must be an Object[] whose elements are Strings, since each one is cast
            // when copied.
            Object[] value = (Object[])pce.getNewValue();
            // The previous recipient list is replaced outright, not merged.
            actionHandlerParameters = new String[value.length];
            for(int i=0;i<value.length;i++)
            {
                actionHandlerParameters[i] = (String)value[i];
            }
            setToField(actionHandlerParameters);
        }
    }

    /**
     * Return the combo box of event types
     * @return        combo box
     */
    private JComboBox getEventTypeComboBox() {
        // The lookup fills displayNames and databaseNames, and the box below is built from
        // displayNames as that lookup leaves it.
        FindEventTypesOperation findEventTypes = new FindEventTypesOperation();

        try{
            session.performOperation(findEventTypes);
        } catch(Exception ex){
            MessageBox.post(parent, ex);
        }

        JComboBox comboBox;

        // With no event types the box still gets one blank item, so setSelectedIndex(0) below has
        // an entry to select.
        if(displayNames == null){
            String[] blankNames = new String[1];
            blankNames[0] = "";
            comboBox = new JComboBox(blankNames);
        }
        else{
            comboBox = new JComboBox(displayNames);
        }

        // With no preselected event the blank entry is shown and the OK button stays disabled
        // until a real choice is made.
        if(displayNames == null || selectedEvent == null || selectedEvent.equals("") || selectedEvent.length() == 0){
            comboBox.setSelectedIndex(0);
            yesButton.setEnabled(false);
        }
        else{
            // In edit mode the loaded display name is selected and OK is enabled straight away.
            comboBox.setSelectedItem(selectedEvent);
            yesButton.setEnabled(true);
        }

        comboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                // Choosing an item updates selectedEvent, OK's enabled state and the label rows;
                // for regular subscriptions it also updates the attribute panel and dialog size.
                selectedEvent = (String)comboBox.getSelectedItem();

                if(selectedEvent != null && !selectedEvent.equals("") && selectedEvent.length() != 0){
                    yesButton.setEnabled(true);
                }
                else{
                    yesButton.setEnabled(false);
                }
                // update label panel
                updateLabelPanel();
                if(!isSessionSubscription) {
                String ident = getDatabaseName(selectedEvent);
                // For new subscriptions preset the revision options of the selected event type
                if("__Attained_Release_Status".equals(ident) && subscription == null) {
                    selAttrObj.itemRev.setSelected(true);
                    selAttrObj.baselineRev.setSelected(true);
                } else if("__Item_Rev_Create".equals(ident) && subscription == null) {
                    selAttrObj.itemRev.setSelected(true);
                    selAttrObj.baselineRev.setSelected(false);
                }
                // update dialog size
                selAttrObj.updatePanel(ident, labelPanel, is_admin);
                resizeDialog(ident);
                }
            }
        });

        return comboBox;
    }

    /**
     * Method to resize the dialog
     */
    private void resizeDialog(String ident) {
        // Empty, null or unknown ids add nothing. Example: "__Attach" gives a size of 430 by
        // 290+130 = 420.
        int addedHeight = 0;
        if(ident == null || ident.equals("") || ident.length() == 0) {
        }
        else if(ident.equals("__Attained_Release_Status")) {
            addedHeight = 100;
        } else if(ident.equals("__Attach")) {
            addedHeight = 130;
        } else if(ident.equals("__Item_Rev_Create")) {
            addedHeight = 50;
        }
        setSize(originalWidth, originalHeight + addedHeight);
        // validate and repaint lay the panel out again at the new size.
        validate();
        repaint();
    }//end method

    /**
     * Method to get the corresponding database name of the
     * passed display name of the selected event.
     * @param selEvents        display name of the selected event
     * @return        database name of the selected event, or null if not found
     */
    private String getDatabaseName(String selEvents){
        // Linear search for the first display name equal to selEvents; it returns the id at the
        // same index, or null when nothing matches or displayNames is null.
        String identifier = null;

        for(int i=0; displayNames != null && i<displayNames.length; i++){
            // If two event types share a display name, the first index wins here.
            if(selEvents.equals(displayNames[i])){
                identifier = databaseNames[i];
                break;
            }
        }
        return identifier;
    }

    /**
     * Create a JPanel to hold all the attribute-value labels and components.
     */
     
    private void createLabelPanel() {
        // The panel gets its first layout here; updateLabelPanel later clears it and lays it out
        // again.
        labelPanel = new JPanel( new PropertyLayout() );
        // Only an administrator working on a regular subscription may change the subscriber and
        // the recipients.
        if (is_admin && !isSessionSubscription) {
            /* subscriber */
            subscriber_label = new JLabel( r.getString("subscriber.LABEL") );
            subscriber_text = new JTextField();
            try{
                // Shows the subscriber loaded from the subscription or the current session user.
                subscriber_text.setText(subscriber.getUserId());
            } catch(Exception ex){
                MessageBox.post(parent, ex);
            }
            subscriber_text.setPreferredSize(new Dimension(200, 20));
            subscriber_text.setEditable(false);
            // select a subscriber button
            subscriber_button = new OpenByNameButton(session,
                    "User", "user_id" ) {
                        // After the selection popup is shown it is also torn off.
                        public void postUp() {
                            super.postUp();
                            tearoff();
                        }
                            
                        // A chosen user replaces the subscriber field and its text; the popup is
                        // closed whether or not a user was picked.
                        public void processSelectComponent(SelectComponentEvent se){
                            if (se.getComponent() != null) {
                                try {
                                    subscriber = (IMANComponentUser) se.getComponent();
                                    subscriber_text.setText(subscriber.getUserId());
                                } catch (Exception ex) {
                                    MessageBox.post(parent,ex);
                                }
                            }//end if
                            postDown();
                        }
                    };
            subscriber_button.setTableColumn( new String [] {
                        new String ("user_id"),
                        new String ("user_name")
                    }, "User");
            subscriber_button.setTableColumnWidths(new String []{"20", "20"});
            subscriber_button.setSuggestedVerticalAlignment(SwingConstants.TOP);
            subscriber_button.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
            subscriber_button.setPopupTitle(r.getString("subscriber.TIP"));
            subscriber_button.setToolTipText(r.getString("subscriber.TIP"));
            //set default search string for users, if one exists
            if(r.getString("subscriber.SEARCH") != null &&
                    r.getString("subscriber.SEARCH").length() > 0){
                subscriber_button.setSearch(r.getString("subscriber.SEARCH"));
            }
            subscriber_button.setNameLabelText(r.getString("subscriber.NAME"));
            subscriber_button.getOpenByNamePanel().setNameFieldFocus();
            subscriber_button.setIcon(r.getImageIcon("user.ICON"));
            subscriber_button.setMargin(new Insets ( 0,0,0,0));

            // notify button
            notify_label = new JLabel(r.getString("notify.LABEL") );
            notify_text = new JTextField();

            // Fills the field from the current recipients, which on create is the subscriber's own
            // user id.
            setToField(actionHandlerParameters);
            notify_text.setPreferredSize(new Dimension(200, 20));
            notify_text.setToolTipText(notify_text.getText());
            notify_text.setEditable(false);
            notify_button = new JButton(r.getImageIcon("group.ICON"));
            notify_button.setToolTipText(r.getString("notify.TIP"));
            notify_button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The recipient dialog reports back through propertyChange.
                            getSelectRecipientDialog();
                        }
                    });
            notify_button.setMargin(new Insets ( 0,0,0,0));
            
        }//end if

        // Date and time widgets exist only for regular subscriptions; session subscriptions carry
        // no expiration or execution time.
        if(!isSessionSubscription) {
            date_label = new JLabel(r.getString("date.LABEL"));
            // determine the default expiration date for display
            if (subscription == null) {
                // default is null
                String dateDefault = r.getString("date.DEFAULT");                                      
                // An empty registry default means no expiration; a non-empty one is parsed with
                // the registry's dateFormat.
                if (dateDefault.equals("")) {
                    expirationDate = null;
                } else {
                    try {
                        expirationDate = new SimpleDateFormat(r.getString("dateFormat"))
                                        .parse(dateDefault);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageBox.post(parent, e);
                    }
                }
            }
            date_button = new DateTimeButton(true,
                    expirationDate,
                    r.getString("dateFormat"));
            date_text = new JTextField(date_button.getDateString());
            date_text.setPreferredSize(new Dimension(200, 20));
            date_text.setEditable(false);
            date_text.setToolTipText(r.getString("nullDate.TIP"));
            date_button.setToolTipText(r.getString("date.TIP"));
            date_button.setMargin(new Insets ( 0,0,0,0));
            // An empty date string means no date: the field shows the placeholder text and
            // expirationDate becomes null.
            date_button.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                    String dateString = date_button.getDateString();
                    if (dateString.equals("")) {
                        date_text.setText(r.getString("nulldate.TEXT"));
                        expirationDate = null;
                    } else {
                        date_text.setText(dateString);
                        expirationDate = date_button.getDate();
                    }//end else
                }//end method stateChanged
            });
    
            // time button
            boolean overrideFlag = false;
    
            time_label = new JLabel(r.getString("time.LABEL"));
            try{
            // The SMTP mail handler, found by name, decides whether the execution time may be
            // changed and, on create, supplies its default value.
            IMANComponentSubscriptionActionHandler mailHandler = 
                (IMANComponentSubscriptionActionHandler)(
                    (IMANComponentSubscriptionActionHandlerType)
                    session.getTypeComponent(
                        "ImanActionHandler")).find(
                        "IMAN_Smtp_Mail_Notify");
                overrideFlag = mailHandler.askOverrideFlag();
                if(subscription == null) {
                    executionTime = mailHandler.askExecutionTime();
                }
            } catch(Exception ex){
                ex.printStackTrace();
                MessageBox.post(parent, ex);
            }
            
            time_button = new DateTimeButton(false,
                    executionTime,
                    r.getString("timeFormat"));
            time_button.setEnabled(overrideFlag);
            time_button.setToolTipText(r.getString("time.TIP"));
            time_button.setMargin(new Insets ( 0,0,0,0));
    
            // Works like the date listener: an empty string sets executionTime to null and shows
            // the placeholder text.
            time_button.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                    String temp_time = time_button.getDateString();
                    if(temp_time.equals("")){
                        executionTime = null;
                        time_text.setText(r.getString("nulltime.TEXT"));
                    }
                    else{
                        time_text.setText(temp_time);
                        executionTime = time_button.getDate();
                    }
                }
            });
    
            // time_text is created after the listener that writes to it; this holds only while no
            // change event fires before this line.
            time_text = new JTextField(time_button.getDateString());
            time_text.setPreferredSize(new Dimension(200, 20));
            time_text.setEditable(false);
            time_text.setToolTipText(r.getString("nullTime.TIP"));
        }//end if
        // The combo box is built after the date and time widgets because its listener calls
        // updateLabelPanel, which adds them.
        eventTypesComboBox = getEventTypeComboBox();
        eventTypesComboBox.addPropertyChangeListener(this);
        eventTypesComboBox.setPreferredSize(new Dimension(200, 20));

        // event type button
        event_type_label = new JLabel(r.getString("event_type.LABEL"));

        // update the labelpanel
        updateLabelPanel();
        
        // For regular subscriptions the attribute panel and dialog size are set from the
        // preselected type; with nothing selected, getDatabaseName returns the blank entry's id ""
        // and no height is added.
        if(!isSessionSubscription) {
            // Update layout and resize the dialog
            String typeSelected = getDatabaseName(selectedEvent);
            selAttrObj.updatePanel(typeSelected, labelPanel, is_admin);
            resizeDialog(typeSelected);
        }
        
    }//end createLabelPanel

    /**
     * Method to update the labelPanel depends on whether or not the user
     * is administrator
     */
    private void updateLabelPanel() {
        // The panel is emptied and given a new layout, so each call rebuilds all rows from
        // scratch.
        labelPanel.removeAll();
        labelPanel.setLayout( new PropertyLayout() );
        // Constraints read row.column and then alignment; the admin layout has five rows, the
        // regular one three, and the session one just the event-type row.
        if (is_admin && !isSessionSubscription) {
            labelPanel.add("1.1.left.top", subscriber_label);
            labelPanel.add("1.2.center.top.preferred.preferred", subscriber_text);
            labelPanel.add("1.3.right.top", subscriber_button);

            labelPanel.add("2.1.left.top", notify_label);
            labelPanel.add("2.2.center.top.preferred.preferred", notify_text);
            labelPanel.add("2.3.right.top", notify_button);

            labelPanel.add("3.1.left.top", date_label);
            labelPanel.add("3.2.center.top.preferred.preferred", date_text);
            labelPanel.add("3.3.left.bottom", date_button);
            labelPanel.add("4.1.left.top", time_label);
            labelPanel.add("4.2.center.top.preferred.preferred", time_text);
            labelPanel.add("4.3.right.top", time_button);
            labelPanel.add("5.1.left.top", event_type_label);
            labelPanel.add("5.2.right.top.preferred.preferred", eventTypesComboBox);
        }//end if
        else {
            if(!isSessionSubscription) {
                //not an admin
                labelPanel.add("1.1.left.top", date_label);
                labelPanel.add("1.2.center.top.preferred.preferred", date_text);
                labelPanel.add("1.3.right.top", date_button);
                labelPanel.add("2.1.left.top", time_label);
                labelPanel.add("2.2.center.top.preferred.preferred", time_text);
                labelPanel.add("2.3.right.top", time_button);
    
                labelPanel.add("3.1.left.top", event_type_label);
                labelPanel.add("3.2.right.top.preferred.preferred", eventTypesComboBox);
            }
            else {
                labelPanel.add("1.1.left.top", event_type_label);
                labelPanel.add("1.2.right.top.preferred.preferred", eventTypesComboBox);
            }
        }//end else
    }//end method
    
    /**
     * Operation to find the event types.
     *
     */
    private class FindEventTypesOperation extends AbstractAIFOperation{
        /**
         * Builds the event-type arrays, with display names sorted and a blank entry first, from
         * the target's applicable event types.
         */
        public void executeOperation() throws IMANException {
            try{
                // Get the event types applicable to the target. Element 0 of
                // the result holds the enabled flags and element 2 the event
                // types, in matching order.
                Vector applicableEventTypes;
                // Both arrays are cleared first, so a failed lookup leaves them null instead of
                // stale.
                databaseNames = null;
                displayNames = null;
                int length = 0;
                // A type component is asked by its type name; any other component is asked
                // directly.
                if(targets[0] instanceof IMANComponentType){
                    IMANComponentType targetType = (IMANComponentType) targets[0];
                    String typeName = targetType.getTypeName();
                    applicableEventTypes = targetType.getAllEventTypesApplicable(typeName);
                }
                else{
                    applicableEventTypes = targets[0].getAllEventTypesApplicable();
                }

                // At least three elements are needed, since index 0 holds the enabled flags and
                // index 2 the event components.
                if (applicableEventTypes != null && applicableEventTypes.size() >= 3) {
                    Vector enabledVector = (Vector) applicableEventTypes.elementAt(0);
                    Vector allTypesVector = (Vector) applicableEventTypes.elementAt(2);

                    ArrayList databaseNamesList = new ArrayList();
                    ArrayList displayForm1List = new ArrayList();
                    ArrayList displayForm2List = new ArrayList();

                    int eventTypeLength =
                            enabledVector != null ? enabledVector.size() : 0;
                    // Only event types whose enabled flag is true are offered, each with its id
                    // and its text-service display name.
                    for (int indx = 0; indx < eventTypeLength; indx++) {
                        // only enabled event types are offered
                        Boolean enabledObject = (Boolean) enabledVector.elementAt(indx);

                        if (enabledObject.booleanValue()) {
                            IMANComponentEvent eventComponent =
                                    (IMANComponentEvent) allTypesVector.elementAt(indx);
                            String eventPropName = EVENT_TYPE_NAME_PREFIX + eventComponent.askId();

                            String fan = textService.getTextValue(eventPropName);
                            databaseNamesList.add(eventComponent.askId());
                            displayForm1List.add(fan);
                            displayForm2List.add(fan);
                            length++;
                        }
                    }

                    databaseNamesList.trimToSize();
                    displayForm1List.trimToSize();
                    displayForm2List.trimToSize();
                    // Only the second display list is sorted; the first stays in id order so names
                    // can be matched back to ids.
                    Collections.sort(displayForm2List);

                    if(length > 0){
                        // Example: ids A and B named "Zeta" and "Alpha" give displayNames ["",
                        // "Alpha", "Zeta"] and databaseNames ["", "B", "A"].
                        databaseNames = new String[length + 1];
                        displayNames = new String[length + 1];
                        databaseNames[0] = "";
                        displayNames[0] = "";
                        for(int i=0; i<length; i++){
                            displayNames[i+1] = (String)displayForm2List.get(i);
                            // Each sorted name takes the id of the first unsorted entry with the
                            // same name, so duplicate names all map to one id.
                            for(int j=0; j<length; j++){
                                if(displayNames[i+1].equals(displayForm1List.get(j))){
                                    databaseNames[i+1] = (String)databaseNamesList.get(j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception ex){
                // Errors are reported and the arrays may stay null, which leaves the combo box
                // with only the blank entry.
                ex.printStackTrace();
                MessageBox.post(parent, ex);
            }
        }
    }

} //end class
