/*
 * Builds a row of three icon buttons for a PAD parts or resources panel and turns their clicks
 * into assigning or removing components. The owning panel supplies the selection, registry,
 * application and session, and this class reads them again on each click. initComponents must run
 * first: it creates the buttons, registers this object as their listener, lays them out and fills
 * the two ButtonGroups that the enable and disable methods walk. Both paste actions check the
 * selection with validateSelection before doing anything, and the quick paste queues one
 * AssignOperation per component on the session.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.AssignOperation;
import com.velnerix.iman.commands.pasteas.PasteAsCommandWithoutClipboard;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PADElementPartsResourcesAssignmentComponent implements ActionListener {

    protected JButton mAssign_btn;

    protected JButton mAssignWithoutDialog_btn;

    protected JButton mRemove_btn;

    /**
     * Used here only to enable or disable the two paste buttons together; it stays null until
     * createAssignmentPanel runs, so the group methods must not be called before initComponents.
     */
    protected ButtonGroup mAssignmentGroup = null;

    /**
     * Holds the remove button plus any buttons added through addToRemoveGroup, so they are toggled
     * as one set.
     */
    protected ButtonGroup mRemoveGroup = null;

    protected AbstractPADElementPartsResourcesPanel mPartsResourcesPanel;

    protected static final String PAD_PASTE_TOOLTIP = "Paste";

    protected static final String PAD_PASTE3DE_TOOLTIP = "Paste...";

    protected static final String PAD_REMOVE_LINES_TOOLTIP = "Remove lines";

    public PADElementPartsResourcesAssignmentComponent(AbstractPADElementPartsResourcesPanel partsResourcesPanel) {
        mPartsResourcesPanel = partsResourcesPanel;
    }

    /**
     * Returns false only for a parts sub-panel whose selection mixes UpcFna values; for example,
     * three components whose values are A, A and B fail at the third one. A null selection, a
     * resources sub-panel or an empty selection passes.
     */
    protected boolean validateSelection(Vector sel) {

        if (sel == null)
            return true;

        if (mPartsResourcesPanel instanceof PADElementResourcesSubPanel)
            return true;

        if (mPartsResourcesPanel instanceof PADElementPartsSubPanel) {
            String upcFna = null;

            if (sel.size() > 0) {
                upcFna = PADUtil.getUpcFna((IMANComponent) sel.get(0));
            }
            // Every element is compared with the first one's value, including the first itself, so
            // one differing element is enough to reject the whole selection.
            for (int i = 0; i < sel.size(); i++)
                if (!upcFna.equals(PADUtil.getUpcFna((IMANComponent) sel.get(i)))) {
                    return false;
                }
            return true;
        }
        return true;
    }

    /**
     * Looks up the title and body in the registry for this class and posts the error only when
     * both keys resolve; otherwise nothing is shown.
     */
    protected void postErrorMessage() {
        Registry reg = Registry.getRegistry(this);
        String title = reg.getString("consumptionUpcFnaError.TITLE");
        String msg = reg.getString("consumptionUpcFnaError.BODY");
        AIFDesktop desktop = mPartsResourcesPanel.getApplication().getDesktop();

        if (title != null && msg != null) {
            MessageBox.post(desktop, msg, title, MessageBox.ERROR);
        }
    }

    /**
     * The event source picks the action: the dialog paste, the remove command or the quick paste.
     * The selected element from the panel is the paste target for both paste paths.
     */
    public void actionPerformed(ActionEvent aE) {
        IMANComponent c = mPartsResourcesPanel.getSelectedElement();
        IMANComponent topLine = c;
        Vector availableComponents;
        if (aE.getSource() == mAssign_btn) {

            // go through each consumable availableComp and create a command
            // for each availableComp

            AIFDesktop desktop = mPartsResourcesPanel.getApplication().getDesktop();
            availableComponents = mPartsResourcesPanel.getSelectedAvailableComponents();
            if (!validateSelection(availableComponents)) {
                postErrorMessage();
                return;
            }
            // Each component gets its own one-element Vector and its own
            // PasteAsCommandWithoutClipboard, all aimed at the same selected element c.
            for (int i = 0; i < availableComponents.size(); i++) {
                Vector v = new Vector();
                v.add(availableComponents.get(i));
                // one paste command per component, without going through the clipboard
                new PasteAsCommandWithoutClipboard(c, desktop, v);

            }

        } else if (aE.getSource() == mRemove_btn) {
            // The assigned selection is read again for the size and for each element, so it must
            // not change while the array is being filled.
            AIFComponentContext[] rmcontext = new AIFComponentContext[mPartsResourcesPanel.getSelectedAssignedComponents().size()];
            for (int i = 0; i < mPartsResourcesPanel.getSelectedAssignedComponents().size(); i++) {
                rmcontext[i] = new AIFComponentContext(null, (InterfaceAIFComponent) mPartsResourcesPanel.getSelectedAssignedComponents().get(i), null);
            }
            // The remove command class is resolved through the panel's registry under the key
            // "removeCommand" and is built with the context array and the desktop as constructor
            // arguments.
            AbstractAIFCommand removeCommand = (AbstractAIFCommand) mPartsResourcesPanel.getRegistry().newInstanceFor("removeCommand",
                    new Object[] { rmcontext, mPartsResourcesPanel.getApplication().getDesktop() });
            
            try {

                removeCommand.executeModal();
            }
            catch (Exception exp) {
                // A failure is printed and also shown to the user, and it does not leave this
                // listener.
                exp.printStackTrace();
                MessageBox.post(exp);
            }

        } else if (aE.getSource() == mAssignWithoutDialog_btn) {
            availableComponents = mPartsResourcesPanel.getSelectedAvailableComponents();
            if (!validateSelection(availableComponents)) {
                postErrorMessage();
                return;
            }
            startPasteOperation(c,availableComponents);
        }
    }

    /**
     * The order matters: the buttons must exist before listeners are attached, and
     * createAssignmentPanel builds the ButtonGroups that the enable and disable methods rely on.
     */
    public JPanel initComponents(String pasteQuickIconName, String pasteis3deIconName, String removeIconName) {
        createButtons(pasteQuickIconName, pasteis3deIconName, removeIconName);
        mAssign_btn.addActionListener(this);
        mRemove_btn.addActionListener(this);
        mAssignWithoutDialog_btn.addActionListener(this);

        return createAssignmentPanel();
    }

    protected JPanel createAssignmentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        // All three buttons sit in row 0, in columns 0 to 2, with zero weight, so they keep their
        // preferred size.
        g.anchor = GridBagConstraints.FIRST_LINE_START;
        g.fill = GridBagConstraints.BOTH;
        g.gridx = 0;
        g.gridy = 0;
        g.weighty = 0;
        g.weightx = 0;
        g.gridheight = 1;
        g.gridwidth = 1;
        panel.add(mAssignWithoutDialog_btn, g);

        g.gridx = 1;
        g.gridy = 0;
        g.weighty = 0;
        g.weightx = 0;
        g.gridheight = 1;
        g.gridwidth = 1;
        panel.add(mAssign_btn, g);
        
        g.gridx = 2;
        g.gridy = 0;
        g.weighty = 0;
        g.weightx = 0;
        g.gridheight = 1;
        g.gridwidth = 1;
        // A 10-pixel left inset separates remove from the paste pair. g is reused, so the filler
        // panel in column 3 also carries this inset.
        g.insets = new Insets(0,10,0,0);
        panel.add(mRemove_btn, g);
        
        g.gridx = 3;
        g.gridy = 0;
        g.weighty = 0;
        // The empty filler panel takes all the extra width through weightx 5, which keeps the
        // buttons packed at the left.
        g.weightx = 5;
        g.gridheight = 1;
        g.gridwidth = 5;
        panel.add(new JPanel(), g);

        mAssignmentGroup = new ButtonGroup();
        mAssignmentGroup.add(mAssignWithoutDialog_btn);
        mAssignmentGroup.add(mAssign_btn);
        mRemoveGroup = new ButtonGroup();
        mRemoveGroup.add(mRemove_btn);

        return panel;
    }

    private JButton createBtnWithIcon(String imgName, Registry reg) {
        JButton b = new JButton();
        // object for button icon
        ImageIcon img = null;
        // pay attention to button size in order to fit icon
        int b_h = 0;
        int b_w = 0;

        img = reg.getImageIcon(imgName);
        b.setIcon(img);

        // The preferred size adds padding to the icon's height. A 16-pixel-high icon gives a
        // button 28 wide and 26 high.
        b_h = img.getIconHeight() + 10;
        b_w = img.getIconHeight() + 12;

        b.setPreferredSize(new Dimension(b_w, b_h));

        return b;
    }

    protected void createButtons(String pasteQuickIconName, String pasteis3deIconName, String removeIconName) {

        Registry reg = mPartsResourcesPanel.getRegistry();
        mAssignWithoutDialog_btn = createBtnWithIcon(pasteQuickIconName, reg);
        mAssignWithoutDialog_btn.setToolTipText(PAD_PASTE_TOOLTIP);

        mAssign_btn = createBtnWithIcon(pasteis3deIconName, reg);
        mAssign_btn.setToolTipText(PAD_PASTE3DE_TOOLTIP);

        mRemove_btn = createBtnWithIcon(removeIconName, reg);
        mRemove_btn.setToolTipText(PAD_REMOVE_LINES_TOOLTIP);
    }

    /**
     * Walks the assignment group, which holds the quick paste and dialog paste buttons, and
     * disables each one.
     */
    public void disableAssignmentGroup() {
        Enumeration enumeration = mAssignmentGroup.getElements();
        while (enumeration.hasMoreElements()) {
            JButton ab = (JButton) enumeration.nextElement();
            ab.setEnabled(false);
        }
    }

    public void disableRemoveGroup() {
        Enumeration enumeration = mRemoveGroup.getElements();
        while (enumeration.hasMoreElements()) {
            JButton ab = (JButton) enumeration.nextElement();
            ab.setEnabled(false);
        }
    }

    public void enableAssignmentGroup() {
        Enumeration enumeration = mAssignmentGroup.getElements();
        while (enumeration.hasMoreElements()) {
            JButton ab = (JButton) enumeration.nextElement();
            ab.setEnabled(true);
        }
    }

    public void enableRemoveGroup() {
        Enumeration enumeration = mRemoveGroup.getElements();
        while (enumeration.hasMoreElements()) {
            JButton ab = (JButton) enumeration.nextElement();
            ab.setEnabled(true);
        }
    }

    /**
     * Lets the owning panel attach extra buttons so they are enabled and disabled together with
     * remove; this requires createAssignmentPanel to have run.
     */
    public void addToRemoveGroup(JButton button) {
        mRemoveGroup.add(button);
    }
    
    /**
     * If the panel has no default assignment occurrence type, nothing is queued and no message is
     * shown.
     */
    protected void startPasteOperation(InterfaceAIFComponent c, Vector availableComponents){
        AbstractAIFSession session = mPartsResourcesPanel.getApplication().getSession();
        AIFComponentContext u4Context = new AIFComponentContext(null, c, null);

        String topOcuurenceType = mPartsResourcesPanel.getDefaultAssignmentOccurrenceType();
        if (topOcuurenceType == null)
            return;

        AbstractBOMLineViewerApplication mViewer = mPartsResourcesPanel.getApplication();
        
        // One target context wraps c and is shared by every operation. Each available component
        // gets its own source context and its own AssignOperation queued on the session, so three
        // components queue three operations, in selection order.
        AIFComponentContext[] cp = { u4Context };
        for (int i = 0; i < availableComponents.size(); i++) {
            AIFComponentContext availableContext = new AIFComponentContext(null, (InterfaceAIFComponent) availableComponents.get(i), null);
            AIFComponentContext[] source = { availableContext };
            session.queueOperation(new AssignOperation(mViewer, source, cp, topOcuurenceType, null));
        }
    }
    

}
