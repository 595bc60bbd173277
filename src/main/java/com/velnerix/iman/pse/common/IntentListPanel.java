/*
 * Builds a list of intent components. A chosen intent, from the open-by-name search or the create
 * dialog, is shown in a read-only field by processSelectComponent, and the add button appends it
 * unless it is already listed and then clears the field. Every list model event sets isModified;
 * callers read it with isIntentModified and reset it with setSaved. An optional "any intent"
 * checkbox disables the other controls through anyPressed while it is checked. setIntentList and
 * getIntentList move the list to and from arrays.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.CreateIntentDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *  IntentListPanel lets the user build a list of intents. This class gets the
 *  IMANSession and the boolean value to show or hide the 'Any Intent' checkbox.
 */
public class IntentListPanel extends JPanel implements SelectComponentListener
{
    private Registry reg = Registry.getRegistry(this);

    private JList list;
    private JTextField intentName;
    /**
     * Last intent that was searched or created. It stays set after an add, so the duplicate check
     * in addIntent is what stops a second add.
     */
    private IMANComponent intent = null;
    private OpenByNameButton openButton;
    private IMANSession session;
    private JButton addButt;
    private JButton removeButt;
    private DefaultListModel listModel;
    private JButton createNewButton;
    private Frame frame;
    private JCheckBox anyButton;
    private JLabel intentToAddLabel;
    /**
     * Set by every model event, including those from setIntentList, so after loading a list
     * callers need setSaved to start from an unmodified state.
     */
    private boolean isModified = false;

    public IntentListPanel(Frame f, IMANSession sess, BOMTreeTable matbl,boolean anyframe )
    {
        session = sess;
        frame = f;
        setLayout(new VerticalLayout(4, 0, 0, 0, 0));

        JPanel p = new JPanel(new HorizontalLayout(4, 0, 0, 0, 0));

        anyButton = new JCheckBox(reg.getString("anyIntent.TEXT"));
        // When the checkbox is not shown, it is still created, so isAnySelected and setAnyIntent
        // keep working on it.
        if  (anyframe ){
	        add("top.bind.left.center", anyButton);
	        anyButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	anyPressed();
	            }
	        });
        }

        listModel = new DefaultListModel();
        list = new JList(listModel);
        // The cell size comes from this prototype string instead of from measuring each entry.
        list.setPrototypeCellValue("An approximate size of cell");
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getModel().addListDataListener(new ListDataListener(){
    		public void intervalAdded(ListDataEvent arg0) {isModified = true;}
    		public void contentsChanged(ListDataEvent arg0) {isModified = true;}
    		public void intervalRemoved(ListDataEvent arg0) {isModified = true;}
        });

        p.add("unbound.bind.center.center", new JScrollPane(list));


        addButt = new JButton(reg.getImageIcon("addButton.ICON"));
        addButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addIntent();
                intentName.setText("");
            }
        });
        addButt.setMargin(new Insets(0,0,0,0));

        removeButt = new JButton(reg.getImageIcon("minus.ICON"));
        removeButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeIntent();
            }
        });
        removeButt.setMargin(new Insets(0,0,0,0));

        // Searches type "Intent" by name and shows name and description columns. A chosen result
        // arrives in processSelectComponent.
        openButton = new OpenByNameButton(session, "Intent", "name");
        openButton.setTableColumn(new String[]{"name","description"},"Intent");
        openButton.addSelectComponentListener(this);

        createNewButton = new JButton(reg.getImageIcon("newIntent.ICON"));
        createNewButton.setToolTipText(reg.getString("openButton.TIP"));
        createNewButton.setMargin(new Insets(0,0,0,0));
        createNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               newIntent();
            }
        });

        intentName = new JTextField(20);
        // Read-only, so an intent can only come from the search or from the create dialog.
        intentName.setEditable(false);

        JPanel tp = new JPanel(new HorizontalLayout(4,0,0,0,0));
        tp.add("unbound.bind", intentName);

        JPanel bp = new JPanel(new ButtonLayout(1));
        bp.add("unbound.bind", addButt);
        bp.add("unbound.bind", removeButt);

        tp.add("right.bind", createNewButton);
        tp.add("right.bind", openButton);

        intentToAddLabel = new JLabel(reg.getString("intentToAdd.TEXT"));
        add("top.bind", intentToAddLabel);
        add("top.bind", tp);
        add("top.bind", bp);
        add("unbound.bind", p);
    }
    
    public boolean isIntentModified () {
    	return isModified;
    }
    
    /**
     * Method to set intentModified to false after new intent list is saved 
     */
    public void setSaved()
    {
    	isModified = false;
    }
    /**
     * Sets the given intent array into the list
     * @param intComponents the intents to show
     */
    public void setIntentList(IMANComponent[] intComponents) {
        // Clearing and refilling fires model events, so isModified becomes true. A null array
        // throws NullPointerException.
        listModel.removeAllElements();
        for (int i = 0; i < intComponents.length; i++) {
            listModel.addElement(intComponents[i]);
        }
    }

    /**
     * Gets the intent array from the list.
     * @return the intents in the list
     */
    public IMANComponent[] getIntentList() {
        IMANComponent[] stuff = new IMANComponent[listModel.getSize()];
        for (int i = 0; i < stuff.length; i++) {
            // The cast holds because addIntent and setIntentList only put IMANComponent objects
            // into the model.
            stuff[i] = (IMANComponent) listModel.getElementAt(i);
        }
        return stuff;
    }

    /**
     * Called when an intent is selected or created.
     */
    public void processSelectComponent(SelectComponentEvent event) {
        intent = (IMANComponent)event.getComponent();
        try {
            String name = intent.getProperty("name");
            intentName.setText(name);
        } catch (Exception e) {
            MessageBox.post(e);
            intentName.setText("<<Error Getting Name>>");
        }
        // Enables the add button so the intent now shown in the field can be added.
        addButt.setEnabled(true);
    }

    public boolean isAnySelected() {
        return anyButton.isSelected();
    }

    public void setAnyIntent(boolean trueOrFalse) {
        // doClick fires the checkbox listener, which is attached only when the checkbox is shown.
        // anyPressed is then called anyway, so the controls follow the checkbox state in every
        // case.
        if (isAnySelected() != trueOrFalse) {
        	anyButton.doClick();
        }
        // always run it, regardless.
        anyPressed();
    }

    public Object getIntentTextBoxText() {
        return (Object)intentName.getText();
    }

    public void addIntentNameToIntentListBox() {
        addIntent();
        intentName.setText("");
    }

    /**
     * Enables every control whatever the checkbox state is. Calling setAnyIntent afterward brings
     * back the disabling that "any intent" causes.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        list.setEnabled(b);
        intentName.setEnabled(b);
        openButton.setEnabled(b);
        addButt.setEnabled(b);
        removeButt.setEnabled(b);
        createNewButton.setEnabled(b);
        anyButton.setEnabled(b);
        intentToAddLabel.setEnabled(b);
    }

    public void setToolTipText(String text) {
        super.setToolTipText(text);
        list.setToolTipText(text);
        intentName.setToolTipText(text);
        openButton.setToolTipText(text);
        addButt.setToolTipText(text);
        removeButt.setToolTipText(text);
        createNewButton.setToolTipText(text);
        anyButton.setToolTipText(text);
        intentToAddLabel.setToolTipText(text);
    }

    private void addIntent() {
        if (intent==null) return;
        // indexOf compares with equals, so an intent that is already listed is not added again.
        int index = listModel.indexOf(intent);
        if (index != -1) return;
        listModel.addElement(intent);
    }

    private void removeIntent() {
        int index = list.getSelectedIndex();
        // Does nothing when no row is selected.
        if (index == -1) return;
        listModel.removeElementAt(index);
    }

    private void anyPressed() {
        boolean enabled = !isAnySelected();
        intentName.setEnabled(enabled);
        openButton.setEnabled(enabled);
        addButt.setEnabled(enabled);
        removeButt.setEnabled(enabled);
        list.setEnabled(enabled);
        createNewButton.setEnabled(enabled);
    }

    private void newIntent() {
        CreateIntentDialog cid = new CreateIntentDialog(session, frame);
        cid.run();
        // Only when the dialog leaves a newIntent set is that intent handled like a search
        // selection.
        if (cid.newIntent!=null)
            processSelectComponent(new SelectComponentEvent(cid.newIntent));
    }
}
