/*
 * Shows a status strip for one selected component: counts (where referenced, where used, children)
 * on the left and icon flags for access rights and states on the right. setComponent starts a
 * QueuingThread that waits until the session is idle, then setCurrentComponent queues an
 * UpdateComponentOperation on the session. That operation fills the shared boolean flag fields,
 * from infoCache or by querying properties, reservation and privileges, and then asks each visible
 * StateLabel to redraw from those fields. A popup of checkboxes chooses which labels show, and the
 * choices are stored as preferences per application class. Session component events drop cache
 * entries and reload the shown component.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IMANInformationCenter
extends JPanel
implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener, SessionChangedListener {
    
    /**
     * Component whose data the labels show. Only the end of executeOperation sets it to a real
     * component. Callers set it to null before calling setComponent to force a reload, because
     * setComponent ignores a request for the component already shown.
     */
    private IMANComponent currentComponent;
    /**
     * Checkbox popup; the shared mouse adapter opens it over the panel or over any label.
     */
    private iPopupMenu popupMenu;
    private AbstractAIFUIApplication application = null;
    /**
     * Most recent delay thread. Replaced threads are only flagged to abort, and each stops at its
     * next wake-up.
     */
    private QueuingThread queuingThread;
    /**
     * Last operation queued by setCurrentComponent, kept so a delete event can mark it cancelled
     * before it runs.
     */
    private UpdateComponentOperation pendingOperation = null;
    /**
     * Taken from the application once in initialize. If that gives none, setCurrentComponent fills
     * it from the component's own session.
     */
    private IMANSession session = null;
    private StateLabel whereReferencedLabel;
    private StateLabel whereUsedLabel;
    private StateLabel childCountLabel;
    private StateLabel writeStateLabel;
    private StateLabel deleteStateLabel;
    private StateLabel changeStateLabel;
    private StateLabel inprocessStateLabel;
    private StateLabel checkoutStateLabel;
    private StateLabel releasedStateLabel;
    private StateLabel publishedStateLabel;
    private StateLabel classifiedStateLabel;
    private StateLabel archivedStateLabel;
    private JCheckBox whereUsedItem;
    private JCheckBox whereRefItem;
    private JCheckBox childCountItem;
    private JCheckBox accessItem;
    private JCheckBox stateItem;
    /**
     * The nine boolean fields from here to changeState are written by executeOperation and read by
     * the labels' setComponent, so they are only meaningful just after an operation has run.
     */
    private boolean processStage;
    private boolean releaseStatusList;
    private boolean publicationSites;
    private boolean icsClassified;
    private boolean archiveDate;
    /**
     * Order matters: executeOperation reads the returned values by position 0 to 4 and maps them
     * to the five state flags above.
     */
    private String[] theProperties = {"process_stage",
				      "release_status_list",
				      "publication_sites",
				      "ics_classified",
				      "archive_date" };

    
    private boolean checkoutState;
    private boolean writeState;
    private boolean deleteState;
    private boolean changeState;
    /**
     * checkPrivileges results are read by index, 0 to 2, into writeState, deleteState and
     * changeState, so this order must match.
     */
    private String[] theAccess = { "WRITE",
				   "DELETE",
				   "CHANGE" };
    
    /**
     * Maps a resolved target component to its infoStatus snapshot. It is created on the first
     * store and dropped whole when preferences are saved or the session changes. Component events
     * remove single entries.
     */
    private Hashtable infoCache = null;

     /**
     * Creates a new default IMANInformationCenter.
     */
   public IMANInformationCenter() {
        // true requests a double-buffered panel.
        super(true);

	initialize(null);
    } 

    /**
     * Creates a new IMANInformationCenter.
     */
    public IMANInformationCenter(AbstractAIFUIApplication application) {
        super(true);

	initialize(application);
    }

   /**
     * Initialization
     */
   private void initialize(AbstractAIFUIApplication application) {
        this.application = application;
        queuingThread = null;
        // The registry supplies every icon and string used below. iconNOT is laid over each state
        // icon to build its "false" image.
        Registry theRegistry = Registry.getRegistry(this);
        ImageIcon iconNOT = theRegistry.getImageIcon("not.ICON");
        Color bgColor = getBackground();

        popupMenu = new iPopupMenu() {
            public void paint(Graphics theGraphics) {
                theGraphics.drawLine(0, 0, 100, 100);
                super.paint(theGraphics);
            }
        };

        // Opens the popup only when the modifiers equal META_MASK exactly, which the right mouse
        // button sets, so a right-click with Shift held does not open it. The same adapter is
        // added to the panel and to every label.
        MouseAdapter popupAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                if (me.getModifiers() == Event.META_MASK)
                    popupMenu.show((Component)me.getSource(), me.getX(),me.getY());
            }
        };

        // Fills its bounds with the shadow colour before the normal paint, so the title text draws
        // on a dark band.
        JLabel titleLabel = new JLabel(theRegistry.getString("updateOptions.TITLE")) {
            public void paint(Graphics theGraphics) {
                Dimension theSize = getSize();
                theGraphics.setColor(SystemColor.controlShadow);
                theGraphics.fillRect(0,0,theSize.width,theSize.height);
                super.paint(theGraphics);
            }
        };
        Font labelFont = titleLabel.getFont();
        // Plain font two points smaller than the label default, shared by the title, the
        // checkboxes and the button.
        Font displayFont = new Font(labelFont.getName(), Font.PLAIN, (labelFont.getSize() -2));
        titleLabel.setFont(displayFont);
        titleLabel.setForeground(SystemColor.activeCaptionText);

        whereUsedItem = new JCheckBox(theRegistry.getString("infoCenter.WhereUsed.TITLE"));
        whereUsedItem.setFont(displayFont);
        whereRefItem = new JCheckBox(theRegistry.getString("infoCenter.WhereRefed.TITLE"));
        whereRefItem.setFont(displayFont);
        childCountItem = new JCheckBox(theRegistry.getString("infoCenter.ChildCount.TITLE"));
        childCountItem.setFont(displayFont);
        accessItem = new JCheckBox(theRegistry.getString("infoCenter.Access.TITLE"));
        accessItem.setFont(displayFont);
        stateItem = new JCheckBox(theRegistry.getString("infoCenter.State.TITLE"));
        stateItem.setFont(displayFont);

        JPanel selectPanel = new JPanel(new VerticalLayout(2,2,2,2,2));
        JPanel optionsPanel = new JPanel(new HorizontalLayout(0,0,0,0,0));
        JPanel checkPanel = new JPanel(new VerticalLayout(2,0,0,0,0));
        checkPanel.add("top.nobind.left", whereUsedItem);
        checkPanel.add("top.nobind.left", whereRefItem);
        checkPanel.add("top.nobind.left", childCountItem);
        checkPanel.add("top.nobind.left", accessItem);
        checkPanel.add("top.nobind.left", stateItem);

        JButton closeButton = new JButton(theRegistry.getString("ok"));
        closeButton.setFont(displayFont);
        // Order matters: updateCurrentSettings applies visibility and starts a delayed reload,
        // then setInfoCenterPreferences persists the choices and clears infoCache before that
        // reload runs. Flags cached under the old options are therefore not reused.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                popupMenu.setVisible(false);
                updateCurrentSettings();
                setInfoCenterPreferences();
            }
        });

        optionsPanel.add("left.nobind.top.left", checkPanel);
        optionsPanel.add("right.nobind.center.top", closeButton);
        selectPanel.add("top", titleLabel);
        selectPanel.add("top", new Separator());
        selectPanel.add("unbound", optionsPanel);
        popupMenu.add("Center", selectPanel);
        popupMenu.pack();

        this.addMouseListener(popupAdapter);
	
        // Check that there is an application and get a session
        // we only want to do this once to save on our resources
        try {
          // Done once. Any exception leaves session null, and then no component or session events
          // are received. closeSignaled removes both listeners.
          if (application != null) {
              session = (IMANSession) application.getSession();
          }
	  if (session != null) {
            session.addAIFComponentEventListener(this);
	    session.addSessionChangeListener(this);
	  }
        }
        catch (Exception e) {
        }

        setLayout(new HorizontalLayout(8, 2, 2, 1, 1));
        setBorder(BorderFactory.createLoweredBevelBorder());

        // Shows the where-referenced count of the component exactly as passed, unresolved. A
        // negative result or a thrown exception leaves the count at -1, so the label shows "?".
        whereReferencedLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                int referenceCount = -1;
                try {
                    referenceCount = theComponent.getWhereReferencedCount();
                }
                catch (Exception anyException) { }
                if (referenceCount >= 0)
                    setText(String.valueOf(referenceCount));
                else
                    setText("?");
            }
        };
        ImageIcon iconWhereReferenced = theRegistry.getImageIcon("whereReferenced.ICON");
        whereReferencedLabel.setEnabledIcons(iconWhereReferenced, iconWhereReferenced);
        whereReferencedLabel.setEnabledToolTips(theRegistry.getString("whereReferenced.TIP"),
            theRegistry.getString("whereReferenced.TIP"));
        whereReferencedLabel.setText("?");
        whereReferencedLabel.addMouseListener(popupAdapter);
        // Resolves a GDE line to its "bl_line_object" relation and a BOM line to its item
        // revision; any other component is used as is. Only an item revision yields a count. Any
        // other target disables the label and the count stays -1, so the final test shows "?". The
        // "0" set in the catch is overwritten the same way when the count was never read.
        whereUsedLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                int whereUsedCount = -1;
                try {
                    IMANComponent targetComponent = null;
                    if (theComponent instanceof IMANComponentGDELine) {
                        IMANComponentGDELine gdeLine = (IMANComponentGDELine)theComponent;
                        targetComponent = gdeLine.getRelatedComponent("bl_line_object");
                    } else if (theComponent instanceof IMANComponentBOMLine) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine)theComponent;
                        targetComponent = bomLine.getItemRevision();
                    }
                    else
                        targetComponent = theComponent;
                    if (targetComponent instanceof IMANComponentItemRevision) {
                        IMANComponentItemRevision itemRevision = (IMANComponentItemRevision)targetComponent;
                        whereUsedCount = itemRevision.getWhereUsedCount();
			setText(String.valueOf(whereUsedCount));
		    }
                    else
		    {
                        setEnabled(false);
                    }

                }
                catch (Exception anyException) {
		     setText("0");
                }
		if (whereUsedCount >= 0)
                    setText(String.valueOf(whereUsedCount));
                else
                    setText("?");
            }
        };
        ImageIcon iconWhereUsed = theRegistry.getImageIcon("whereUsed.ICON");
        whereUsedLabel.setEnabledIcons(iconWhereUsed, iconWhereUsed);
        whereUsedLabel.setEnabledToolTips(theRegistry.getString("whereUsed.TIP"),
            theRegistry.getString("whereUsed.TIP"));
        whereUsedLabel.setText("?");
        whereUsedLabel.addMouseListener(popupAdapter);
        // Child count of the component as passed. On failure the count stays -1 and the label
        // shows "?".
        childCountLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                int childrenCount = -1;
                try {
                    childrenCount = theComponent.getChildrenCount();
                }
                catch (Exception anyException) { }
                if (childrenCount >= 0)
                    setText(String.valueOf(childrenCount));
                else
                    setText("?");
            }
        };
        ImageIcon iconChildCount = theRegistry.getImageIcon("childCount.ICON");
        childCountLabel.setEnabledIcons(iconChildCount, iconChildCount);
        childCountLabel.setEnabledToolTips(theRegistry.getString("childCount.TIP"),
            theRegistry.getString("childCount.TIP"));
        childCountLabel.setText("?");
        childCountLabel.addMouseListener(popupAdapter);
        // Like the other flag labels, ignores its argument and reflects the field that
        // executeOperation set just before the labels are refreshed.
        writeStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(writeState);
            }
        };
        // The true icon is the plain image; the false icon is the same image with iconNOT laid
        // over it on the panel background colour.
        ImageIcon iconWriteAccess = theRegistry.getImageIcon("writeAccess.ICON");
        writeStateLabel.setEnabledIcons(iconWriteAccess,
            ImageUtilities.overlay(iconWriteAccess.getImage(), iconNOT.getImage(), bgColor));
        writeStateLabel.setEnabledToolTips(
            theRegistry.getString("writeAccess.TIP"),
            theRegistry.getString("noWriteAccess.TIP"));
        writeStateLabel.addMouseListener(popupAdapter);
        deleteStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(deleteState);
            }
        };
        ImageIcon iconDeleteAccess = theRegistry.getImageIcon("deleteAccess.ICON");
        deleteStateLabel.setEnabledIcons(iconDeleteAccess,
            ImageUtilities.overlay(iconDeleteAccess.getImage(), iconNOT.getImage(), bgColor));
        deleteStateLabel.setEnabledToolTips(
            theRegistry.getString("deleteAccess.TIP"),
            theRegistry.getString("noDeleteAccess.TIP"));
        deleteStateLabel.addMouseListener(popupAdapter);
        changeStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(changeState);
            }
        };
        ImageIcon iconChangeAccess = theRegistry.getImageIcon("changeAccess.ICON");
        changeStateLabel.setEnabledIcons(iconChangeAccess,
            ImageUtilities.overlay(iconChangeAccess.getImage(), iconNOT.getImage(), bgColor));
        changeStateLabel.setEnabledToolTips(
            theRegistry.getString("changeAccess.TIP"),
            theRegistry.getString("noChangeAccess.TIP"));
        changeStateLabel.addMouseListener(popupAdapter);
        inprocessStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(processStage);
            }
        };
        ImageIcon iconInProcess = theRegistry.getImageIcon("inProcess.ICON");
        inprocessStateLabel.setEnabledIcons(iconInProcess,
            ImageUtilities.overlay(iconInProcess.getImage(), iconNOT.getImage(), bgColor));
        inprocessStateLabel.setEnabledToolTips(
            theRegistry.getString("inProcess.TIP"),
            theRegistry.getString("notInProcess.TIP"));
        inprocessStateLabel.addMouseListener(popupAdapter);
        // Resolves the target the same way as the where-used label. A null target shows false, and
        // otherwise the label shows the checkoutState computed by the operation. An exception
        // disables the whole information center, not only this label.
        checkoutStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                try {
                    IMANComponent targetComponent = null;
                    if (theComponent instanceof IMANComponentGDELine) {
                        IMANComponentGDELine gdeLine = (IMANComponentGDELine)theComponent;
                        targetComponent = gdeLine.getRelatedComponent("bl_line_object");
                    } else if (theComponent instanceof IMANComponentBOMLine) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine)theComponent;
                        targetComponent = bomLine.getItemRevision();
                    }
                    else
                        targetComponent = theComponent;
                    if (targetComponent != null)
                        setState(checkoutState);
                    else
                        setState(false);
                }
                catch (Exception anyException) {
                    IMANInformationCenter.this.setEnabled(false);
                }
            }
        };
        ImageIcon iconCheckedOut = theRegistry.getImageIcon("checkedOut.ICON");
        checkoutStateLabel.setEnabledIcons(iconCheckedOut,
            ImageUtilities.overlay(iconCheckedOut.getImage(), iconNOT.getImage(), bgColor));
        checkoutStateLabel.setEnabledToolTips(
            theRegistry.getString("checkedOut.TIP"),
            theRegistry.getString("notCheckedOut.TIP"));
        checkoutStateLabel.addMouseListener(popupAdapter);
        releasedStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(releaseStatusList);
            }
        };
        ImageIcon iconReleased = theRegistry.getImageIcon("released.ICON");
        releasedStateLabel.setEnabledIcons(iconReleased,
            ImageUtilities.overlay(iconReleased.getImage(), iconNOT.getImage(), bgColor));
        releasedStateLabel.setEnabledToolTips(
            theRegistry.getString("released.TIP"),
            theRegistry.getString("notReleased.TIP"));
        releasedStateLabel.addMouseListener(popupAdapter);
        publishedStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(publicationSites);
            }
        };
        ImageIcon iconPublished = theRegistry.getImageIcon("published.ICON");
        publishedStateLabel.setEnabledIcons(iconPublished,
            ImageUtilities.overlay(iconPublished.getImage(), iconNOT.getImage(), bgColor));
        publishedStateLabel.setEnabledToolTips(
            theRegistry.getString("published.TIP"),
            theRegistry.getString("notPublished.TIP"));
        publishedStateLabel.addMouseListener(popupAdapter);
        classifiedStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(icsClassified);
            }
        };
        ImageIcon iconClassified = theRegistry.getImageIcon("classified.ICON");
        classifiedStateLabel.setEnabledIcons(iconClassified,
            ImageUtilities.overlay(iconClassified.getImage(), iconNOT.getImage(), bgColor));
        classifiedStateLabel.setEnabledToolTips(
            theRegistry.getString("classified.TIP"),
            theRegistry.getString("notClassified.TIP"));
        classifiedStateLabel.addMouseListener(popupAdapter);
        archivedStateLabel = new StateLabel() {
            public void setComponent(IMANComponent theComponent) {
                setState(archiveDate);
            }
        };
        ImageIcon iconArchived = theRegistry.getImageIcon("archived.ICON");
        archivedStateLabel.setEnabledIcons(iconArchived,
            ImageUtilities.overlay(iconArchived.getImage(), iconNOT.getImage(), bgColor));
        archivedStateLabel.setEnabledToolTips(
            theRegistry.getString("archived.TIP"),
            theRegistry.getString("notArchived.TIP"));
        archivedStateLabel.addMouseListener(popupAdapter);

        // Count labels go to the left group and state icons to the right group. Only these twelve
        // StateLabels are direct children, which is what executeOperation's refresh loop walks.
        add("left.nobind", whereReferencedLabel);
        add("left.nobind", whereUsedLabel);
        add("left.nobind", childCountLabel);
        add("right.nobind", archivedStateLabel);
        add("right.nobind", classifiedStateLabel);
        add("right.nobind", publishedStateLabel);
        add("right.nobind", releasedStateLabel);
        add("right.nobind", checkoutStateLabel);
        add("right.nobind", inprocessStateLabel);
        add("right.nobind", changeStateLabel);
        add("right.nobind", deleteStateLabel);
        add("right.nobind", writeStateLabel);

        // Starts disabled; executeOperation enables the panel when data for a component is loaded.
        setEnabled(false);

        // Also applies the settings. At this point currentComponent is null, so the reload inside
        // updateCurrentSettings only disables the panel.
        getInfoCenterPreferences();
    }

    /**
     * Gets a preferences from the current user preferences unit.
     */
    private void getInfoCenterPreferences() {
        // With no application, the checkboxes stay unselected and updateCurrentSettings is not
        // called, so all labels keep their default visibility.
        if (application == null)
            return;

        // Defaults: counts hidden, access and state shown. The tests below turn counts on only for
        // "1" and turn access or state off only for "0", so any other stored value keeps the
        // default.
        boolean bShowWhereUsed = false;
        boolean bShowWhereReferenced = false;
        boolean bShowChildCount = false;
        boolean bShowAccess = true;
        boolean bShowState = true;
        IMANSession session = (IMANSession) application.getSession();
        // Class.toString gives "class " plus the class name, so a key reads like "class
        // a.b.App.show_where_used". This keeps settings separate per application class.
        String applicationValue = application.getClass().toString();

        try {
            IMANPreferenceService preferenceService = session.getPreferenceService();
            String[] theValues;
            // Zero is passed as the location for each of the five names. The results come back in
            // the same order as preferenceNames.
            int[] locationArray = new int[5];
            String[] preferenceNames = new String[5];
            for (int ii=0; ii<5; ii++) {
                locationArray[ii] = 0; }
            preferenceNames[0] = applicationValue + "." + "show_where_used";
            preferenceNames[1] = applicationValue + "." + "show_where_referenced";
            preferenceNames[2] = applicationValue + "." + "show_child_count";
            preferenceNames[3] = applicationValue + "." + "show_access_information";
            preferenceNames[4] = applicationValue + "." + "show_state_information";
            theValues = preferenceService.getStrings(locationArray, preferenceNames);
            if (theValues[0].equals("1"))
                bShowWhereUsed = true;
            if (theValues[1].equals("1"))
                bShowWhereReferenced = true;
            if (theValues[2].equals("1"))
                bShowChildCount = true;
            if (theValues[3].equals("0"))
                bShowAccess = false;
            if (theValues[4].equals("0"))
                bShowState = false;
        }
        catch (IMANException ime) {}
        whereUsedItem.setSelected(bShowWhereUsed);
        whereRefItem.setSelected(bShowWhereReferenced);
        childCountItem.setSelected(bShowChildCount);
        accessItem.setSelected(bShowAccess);
        stateItem.setSelected(bShowState);
        updateCurrentSettings();
    }

    /**
     * Sets the current state information center preference information.
     */
    private void setInfoCenterPreferences() {
        if (application == null)
            return;
        IMANSession session = (IMANSession) application.getSession();
        String applicationValue = application.getClass().toString();
        String[] theValues,preferenceNames;

        try {
	    // Cached flags may have been gathered under the old options, so they are discarded.
	    infoCache = null; // As soon as user sets this we should clear any cached data.
            IMANPreferenceService preferenceService = session.getPreferenceService();
            // One array slot is reused for each of the five writes. An exception from any
            // setString skips the writes after it.
            preferenceNames = new String[1];
            theValues = new String[1];
            if (whereUsedItem.isSelected())
                theValues[0] = "1";
            else
                theValues[0] = "0";
            preferenceNames[0] = applicationValue + "." + "show_where_used";
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, preferenceNames[0], theValues[0]);
            if (whereRefItem.isSelected())
                theValues[0] = "1";
            else
                theValues[0] = "0";
            preferenceNames[0] = applicationValue + "." + "show_where_referenced";
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, preferenceNames[0], theValues[0]);
            if (childCountItem.isSelected())
                theValues[0] = "1";
            else
                theValues[0] = "0";
            preferenceNames[0] = applicationValue + "." + "show_child_count";
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, preferenceNames[0], theValues[0]);
            if (accessItem.isSelected())
                theValues[0] = "1";
            else
                theValues[0] = "0";
            preferenceNames[0] = applicationValue + "." + "show_access_information";
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, preferenceNames[0], theValues[0]);
            if (stateItem.isSelected())
                theValues[0] = "1";
            else
                theValues[0] = "0";
            preferenceNames[0] = applicationValue + "." + "show_state_information";
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, preferenceNames[0], theValues[0]);
        }
        catch (IMANException ime) {}
    }

    /**
     * Gets the current component.
     *
     * @return  The <code>IMANComponent</code> currently displayed
     *          in the information center.
     */
    public IMANComponent getComponent() {
        return currentComponent;
    }


    /**
     * Sets the current component for display.
     *
     * @param  anyComponent <code>IMANComponent</code>
     *         to display in the information center.
     */
    public void setComponent(IMANComponent anyComponent) {
        // A null request aborts any waiting thread, disables the panel and forgets the current
        // component right away, with no delay.
        if (anyComponent == null) {
            if (queuingThread != null)
                queuingThread.abort();
            setEnabled(false);
            currentComponent = null;
        } else if (anyComponent != currentComponent) {
            if (queuingThread != null)
                queuingThread.abort();
            queuingThread = new QueuingThread(anyComponent);
            queuingThread.start();
        }
    }

    /**
     * Returns the preferred size for the information center.
     *
     * @return  A <code>Dimension</code> containing the preferred width
     *          and height of the information center.
     */
    public Dimension getPreferredSize() {
        Dimension theSize = super.getPreferredSize();
        // getHeight is the laid-out height, which is 0 before the first layout. After layout, a
        // preferred height below the write label's height is raised to that height plus 7.
        if (theSize.getHeight() < writeStateLabel.getHeight() )
            theSize.height = writeStateLabel.getHeight() + 7;
        return theSize;
    }

    /**
     * Applies the selected options to the labels and redisplays the current component.
     */
    private void updateCurrentSettings() {
        // Access shows or hides the three privilege icons, and State shows or hides the six state
        // icons.
        whereReferencedLabel.setVisible(whereRefItem.isSelected());
        whereUsedLabel.setVisible(whereUsedItem.isSelected());
        childCountLabel.setVisible(childCountItem.isSelected());
        writeStateLabel.setVisible(accessItem.isSelected());
        deleteStateLabel.setVisible(accessItem.isSelected());
        changeStateLabel.setVisible(accessItem.isSelected());
        inprocessStateLabel.setVisible(stateItem.isSelected());
        checkoutStateLabel.setVisible(stateItem.isSelected());
        releasedStateLabel.setVisible(stateItem.isSelected());
        publishedStateLabel.setVisible(stateItem.isSelected());
        classifiedStateLabel.setVisible(stateItem.isSelected());
        archivedStateLabel.setVisible(stateItem.isSelected());

	// if we are changing something that's currently visible then redisplay it.
	IMANComponent save = currentComponent;
	currentComponent = null;
	setComponent(save);
    }

    /**
     * Sets the current component before displaying it in the information center.
     *
     * @param  updateComponent    <code>IMANComponent</code>
     *         the information center will display.
     */
    private void setCurrentComponent(IMANComponent updateComponent) {

	// Only update when every parent is visible.
	Component c = getParent();
        boolean showing = true;

        while (c != null) {
            if (!c.isVisible()) {
                showing = false;
            }
            c = c.getParent();
        }

        if ((updateComponent != currentComponent ) && (showing)) {
            // pendingOperation always holds the newest queued operation, so processComponentEvents
            // can cancel it if its component is deleted.
            UpdateComponentOperation accessOperation = new UpdateComponentOperation(updateComponent);
            pendingOperation = accessOperation;
            if (session != null) {
                session.queueOperation(accessOperation);
            }
            else // This is bad. we should have a session at this point but just in case...
                if (updateComponent != null) {
                    // Also stores the component's session in the field for later loads. This path
                    // does not register listeners on it, and with a null component and no session
                    // nothing is queued.
                    session = (IMANSession) updateComponent.getSession();
                    session.queueOperation(accessOperation);
                }
        }
    }

    /**
     * Clears the cache and reloads the shown component through setCurrentComponent directly,
     * skipping the idle wait of QueuingThread. When nothing is shown, the current and requested
     * components are both null and nothing is queued.
     */
    public synchronized void sessionChanged(SessionChangedEvent theEvent) {
	infoCache = null; // As soon as we switch sessions we should clear any cached data.
	IMANComponent save = currentComponent;
	currentComponent = null;
        setCurrentComponent(save);
    }

    /**
     * Handles a batch of session events in order. Events without a component are skipped.
     */
    public void processComponentEvents(AIFComponentEvent[] theEvents) {
        InterfaceAIFComponent theComponent;
        for (int i=0;i < theEvents.length; i++) {
            theComponent = theEvents[i].getComponent();
            if (theComponent != null) {

		// don't care whether current or not. As soon as the cache is no longer valid we should invalidate.
		if ((infoCache != null) && (theComponent != null))
		    infoCache.remove(theComponent);
            
		// Delete: stops every path that could still show the component. That means clearing it if
		// shown, cancelling its queued operation so executeOperation returns at once, and aborting
		// a thread still waiting to load it.
		if (theEvents[i] instanceof AIFComponentDeleteEvent) {
                    if (theComponent == currentComponent) {
                        setEnabled(false);
                        currentComponent = null;
                    }
                    if ((pendingOperation != null) && (theComponent == pendingOperation.cmp))
                        pendingOperation.cancelled = true;
                    if ((queuingThread != null) && (theComponent == queuingThread.getTargetComponent())) {
                        queuingThread.abort();
                        setEnabled(false);
                        currentComponent = null;
                    }
                }
                else if (theEvents[i] instanceof AIFComponentChangeEvent) {
                    if (theComponent == currentComponent) {

			// see if pending so we can update.
			if (queuingThread != null)
			    queuingThread.abort();
			// but forget about previous.
			currentComponent = null;
                        setComponent((IMANComponent) theComponent);
                    }
                }
                else if (theEvents[i] instanceof AIFComponentChildCountChangeEvent) {
                    if (theComponent == currentComponent) {

			// see if pending so we can update.
			if (queuingThread != null)
			    queuingThread.abort();
			// but forget about previous.
			currentComponent = null;
                        setComponent((IMANComponent) theComponent);
                    }
                }
                else if (theEvents[i] instanceof AIFComponentPropertyChangeEvent) {
                    if (theComponent == currentComponent) {

			// see if pending so we can update.
			if (queuingThread != null)
			    queuingThread.abort();

			// Forget about the previous.
			currentComponent = null;
                        setComponent((IMANComponent) theComponent);
                    }
                }
            }
        }
    }

   /**
     * Stops listening to session events when closed.
     */
    public void closeSignaled() {
        if (session != null) {
            session.removeAIFComponentEventListener(this);
            session.removeSessionChangeListener(this);
        }
    }

    /**
     * Extends enabling to every descendant through setComponentEnabled, not just direct children.
     * Disabling a StateLabel also switches it to its true icon, as StateLabel.setEnabled shows.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (this != null) {
            Container theContainer = (Container) this;
            for (int i=0; i<theContainer.getComponentCount(); i++) {
                setComponentEnabled(theContainer.getComponent(i), enabled);
            }
        }
    }

    /**
     * Depth-first: sets the component itself, then recurses into each child if it is a Container.
     */
    private void setComponentEnabled(Component theComponent, boolean enabled) {
        theComponent.setEnabled(enabled);
        if (theComponent instanceof Container) {
                Container theContainer = (Container) theComponent;
                for (int i=0; i<theContainer.getComponentCount(); i++) {
                        setComponentEnabled(theContainer.getComponent(i), enabled);
                }
        }
    }

    /**
    * Cached state and access values for a component.
    */
    class infoStatus {

	boolean processStage;
	boolean releaseStatusList;
	boolean publicationSites;
	boolean icsClassified;
	boolean archiveDate;
	boolean checkoutState;
	boolean writeState;
	boolean deleteState;
	boolean changeState;

	public infoStatus() {
	    processStage = false;
	    releaseStatusList = false;
	    publicationSites = false;
	    icsClassified = false;
	    archiveDate = false;
	    checkoutState = false;
	    writeState = false;
	    deleteState = false;
	    changeState = false;
	}

	infoStatus(boolean init_processStage,
		   boolean init_releaseStatusList,
		   boolean init_publicationSites,
		   boolean init_icsClassified,
		   boolean init_archiveDate,
		   boolean init_checkoutState,
		   boolean init_writeState,
		   boolean init_deleteState,
		   boolean init_changeState) {

	     processStage = init_processStage;
	     releaseStatusList = init_releaseStatusList;
	     publicationSites = init_publicationSites;
	     icsClassified = init_icsClassified;
	     archiveDate = init_archiveDate;
	     checkoutState = init_checkoutState;
	     writeState = init_writeState;
	     deleteState = init_deleteState;
	     changeState = init_changeState;
	}
    }

    /**
     * Delays a load so that fast selection changes and a busy session do not pile up work. The
     * first wait is 1250 ms, then it polls every 500 ms until the session is idle. For example, if
     * the session is busy until 2 s, it wakes at 1250 ms and 1750 ms and queues at 2250 ms.
     */
    private class QueuingThread
    extends Thread {

        private IMANComponent targetComponent;
        private boolean abortRequested = false;

        public QueuingThread(IMANComponent anyComponent) {
            super("InformationCenterQueuingThread");
            targetComponent = anyComponent;
        }

        public void abort() {
            abortRequested = true;
        }

        public IMANComponent getTargetComponent() {
            return targetComponent;
        }

        public void run() {
            long timeDelay = 1250L;
            // Calls the outer panel's setEnabled, because Thread has none. The labels are disabled
            // while the load waits, so values from the previous component are not shown as
            // current.
            setEnabled(false);
            try {
                while (true) {
                    sleep(timeDelay);
                    // The abort flag is checked only after each sleep, so an aborted thread
                    // lingers until it wakes and never queues.
                    if (abortRequested)
                        break;
                    // With no session the load is queued at once, and setCurrentComponent falls
                    // back to the component's session.
                    if ((session == null) || session.isIdle()) {
                        setCurrentComponent(targetComponent);
                        break;
                    }
                    timeDelay = 500L;
                }
            }
            catch (Exception anyException) {}
        }

    }

    /**
     * JLabel that swaps between a true and a false icon and tooltip. Subclasses decide in
     * setComponent whether to set text or call setState.
     */
    private abstract class StateLabel
    extends JLabel {

        private ImageIcon trueIcon = null;
        private ImageIcon falseIcon = null;
        private String trueToolTip = null;
        private String falseToolTip = null;

        public StateLabel() {}

        public StateLabel(
            ImageIcon init_trueIcon, String init_trueToolTip,
            ImageIcon init_falseIcon, String init_falseToolTip) {
            trueIcon = init_trueIcon;
            falseIcon = init_falseIcon;
            trueToolTip = init_trueToolTip;
            falseToolTip = init_falseToolTip;
        }

        public abstract void setComponent(IMANComponent theComponent);

        /**
         * Shows the false icon right away, so flag labels start in the "not" look until a load
         * sets them. The count labels pass the same icon twice, so setState never changes their
         * image.
         */
        public void setEnabledIcons(ImageIcon init_trueIcon, ImageIcon init_falseIcon) {
            trueIcon = init_trueIcon;
            falseIcon = init_falseIcon;
            setIcon(falseIcon);
        }

        public void setEnabledToolTips(String init_trueToolTip, String init_falseToolTip) {
            trueToolTip = init_trueToolTip;
            falseToolTip = init_falseToolTip;
            setToolTipText(falseToolTip);
        }

        /**
         * In the false case, any existing text is replaced with "-". The flag labels never set
         * text, so for them only the icon and tooltip change.
         */
        public void setState(boolean state) {
            if (state) {
                setIcon(trueIcon);
                setToolTipText(trueToolTip);
            }
            else {
                setIcon(falseIcon);
                if (getText().length() > 0)
                    setText("-");
                setToolTipText(falseToolTip);
            }
        }

        /**
         * Disabling first forces the true icon, so a disabled label shows the greyed plain icon
         * that JLabel derives from it rather than the overlay.
         */
        public void setEnabled(boolean enabled) {
            if (!enabled)
                setState(true);
            super.setEnabled(enabled);
        }

    }

    /*
     * Loads the state and access information for a component.
     */
   private class UpdateComponentOperation
   extends AbstractAIFOperation {
        IMANComponent cmp;
        /**
         * volatile because processComponentEvents sets it from another thread while the operation
         * waits in the queue.
         */
        volatile boolean cancelled = false;

        public UpdateComponentOperation(IMANComponent init_cmp) {
            super(Registry.getRegistry(IMANInformationCenter.this).getString("loadingAccess"));
            cmp = init_cmp;
        }
        
        public void executeOperation() {

	    // A cancelled operation returns before touching the panel, the flags or currentComponent.
	    if (cancelled)
		return;

	    IMANInformationCenter.this.setEnabled(true);

	    try {
		// Resetting every flag first means a check that is skipped, or that fails, leaves its flag
		// false rather than showing the previous component's value.
		processStage = false;
		releaseStatusList = false;
		publicationSites = false;
		icsClassified = false;
		archiveDate = false;
		checkoutState = false;
		writeState = false;
		deleteState = false;
		changeState = false;
		IMANComponent targetComponent = null;

		// A target is resolved only if state or access information is shown. Otherwise it stays
		// null, no cache lookup or query happens, and the label loop below still runs with all
		// flags false.
		if ((stateItem.isSelected() == true) ||
		    (accessItem.isSelected() == true)) {

		    if (cmp instanceof IMANComponentGDELine) {
			IMANComponentGDELine gdeLine = (IMANComponentGDELine)cmp;
			targetComponent = gdeLine.getRelatedComponent("bl_line_object");
		    } else if (cmp instanceof IMANComponentBOMLine) {
			IMANComponentBOMLine bomLine = (IMANComponentBOMLine)cmp;
			targetComponent = bomLine.getItemRevision();
		    } else {
			targetComponent = cmp;
		    }
		}

		infoStatus cached_info = null;
		// is there anything in the info cache?
		if ((infoCache != null) && (targetComponent != null))
		    cached_info = (infoStatus)infoCache.get(targetComponent);	
		   
		if (cached_info == null) {
		    if ( (stateItem.isSelected() == true) && (targetComponent != null)) {
			// Positional results: a non-empty value at index 0, 1, 2 or 4 sets that flag. Index 3
			// counts only when it equals "yes", ignoring case.
			String[] theResults = targetComponent.getProperties(theProperties);
			if ((theResults[0] != null ) && (theResults[0].length() > 0))
			    processStage = true;
			if ((theResults[1] != null ) && (theResults[1].length() > 0))
			    releaseStatusList = true;
			if ((theResults[2] != null ) && (theResults[2].length() > 0))
			    publicationSites = true;
			if ((theResults[3] != null ) && (theResults[3].equalsIgnoreCase("yes")))
			    icsClassified = true;
			if ((theResults[4] != null ) && (theResults[4].length() > 0))
			    archiveDate = true;

                	IMANReservationService theService = session.getReservationService();
                	boolean theReservedState = theService.isReserved(targetComponent);
			checkoutState = theReservedState;
		    }

		    if ((accessItem.isSelected() == true) && (targetComponent != null)) {

			IMANAccessControlService theAccessService = null;
			if (session != null)
			    theAccessService = session.getIMANAccessControlService();

			// Privileges are checked only for targets of type "POM_object". Other targets keep all
			// three access flags false.
			if ((theAccessService != null ) && (targetComponent.isTypeOf("POM_object"))) {

			    boolean availableState[] = theAccessService.checkPrivileges(targetComponent,theAccess);
			    writeState = availableState[0];
			    deleteState = availableState[1];
			    changeState = availableState[2];
			}
		    }

		    // The entry is keyed by the resolved target, so two BOM lines with the same item
		    // revision share one entry. A hit copies all nine flags even if an option was off when
		    // the entry was stored, which is why saving options clears the cache.
		    infoStatus new_info = new infoStatus(processStage, releaseStatusList, publicationSites,
							 icsClassified, archiveDate, checkoutState,
							 writeState, deleteState, changeState);

		    if (infoCache == null)
		        infoCache = new Hashtable();
		    infoCache.put(targetComponent,new_info);
		}
		else {
		    processStage = cached_info.processStage;
		    releaseStatusList = cached_info.releaseStatusList;
		    publicationSites = cached_info.publicationSites;
		    icsClassified = cached_info.icsClassified;
		    archiveDate = cached_info.archiveDate;
		    checkoutState = cached_info.checkoutState;
		    writeState = cached_info.writeState;
		    deleteState = cached_info.deleteState;
		    changeState = cached_info.changeState;
		}
	    }
            catch (Exception anyException) { }
                // Only visible StateLabels are refreshed, each from the flags just computed.
                // Hidden labels keep old content until updateCurrentSettings shows them and
                // triggers a reload.
                for (int i=0; i<IMANInformationCenter.this.getComponentCount(); i++) {
                Component theComponent = IMANInformationCenter.this.getComponent(i);
                if (theComponent instanceof StateLabel && theComponent.isVisible()) {
                    StateLabel stateLabel = (StateLabel) theComponent;
                    if (cmp != null)
                        stateLabel.setComponent(cmp);
                    else
                        stateLabel.setEnabled(false);
                }
            }
            // Set last, after the labels have been updated, so a setComponent call for this
            // component made during the load still counts as a new request.
            currentComponent = cmp;
        }
    }

}
