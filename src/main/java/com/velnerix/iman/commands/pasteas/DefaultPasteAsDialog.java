package com.velnerix.iman.commands.pasteas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 *  This dialog is used to get user input on which way to paste the component.
 *
 */
public class DefaultPasteAsDialog extends AbstractAIFDialog
{

    protected IMANComponent[] components = null;
    protected Frame parent = null;
    /**
     * Paste count passed to getExtendedPasteRelations. It stays 2 unless a constructor supplies
     * the number of clipboard entries.
     */
    protected int numChildrenToPaste = 2;

    private JList typeList = null;

    /**
     * Internal relation names kept parallel to the list model: entry i shows the display name of
     * the same descriptor whose name is relationNames[i]. Stays null until relations are loaded,
     * so nothing can be selected before then.
     */
    private String[] relationNames;

    /**
     * Constructor for the paste as dialog.
     * To be used when there is only one component to paste to.
     *
     * @param component  The component to paste objects to.
     * @param parent  The parent frame.
     */
    public DefaultPasteAsDialog(IMANComponent component, Frame parent)
    {
        super(parent, true);
        this.parent = parent;
        components = new IMANComponent[1];
        components[0] = component;

        initializeDialog();
    }

    /**
     * Extended constructor for the paste as dialog.
     * To be used when there is only one component to paste to.
     *
     * @param component  The component to paste objects to.
     * @param parent  The parent frame.
     * @param numChildren  The number of objects to paste.
     */
    public DefaultPasteAsDialog(IMANComponent component, Frame parent, int numChildren)
    {
        super(parent, true);
        this.parent = parent;
        components = new IMANComponent[1];
        components[0] = component;
        numChildrenToPaste = numChildren;

        initializeDialog();
    }

    /**
     * Extended constructor for the paste as dialog.
     * To be used when there are multiple components to paste to.
     *
     * @param component  The components to paste objects to.
     * @param parent  The parent frame.
     * @param numChildren  The number of objects to paste.
     */
    public DefaultPasteAsDialog(IMANComponent[] component, Frame parent, int numChildren)
    {
        super(parent, true);
        this.parent = parent;
        components = component;
        numChildrenToPaste = numChildren;

        initializeDialog();
    }

    /**
     * Default constructor for the paste as dialog.
     *
     * @param component  The component to paste objects to.
     */
    public DefaultPasteAsDialog(IMANComponent component)
    {
        super(true);
        components = new IMANComponent[1];
        components[0] = component;

        initializeDialog();
    }

    /**
     * Method to create the dialog.
     */
    private void initializeDialog()
    {

        // Registry key suffix for button mnemonics; only the first character of that string is
        // used.
        String mc = ".MNEMONIC";
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("command.TITLE"));

        JPanel panel = new JPanel(new VerticalLayout(10,5,5,5,5));
        getContentPane().add(panel);

        JLabel addAs = new JLabel(registry.getString("addAs"));
        JLabel icon = new JLabel(registry.getImageIcon("pasteAs.ICON"), SwingConstants.CENTER);
        DefaultListModel typeListModel = new DefaultListModel();
        typeList = new JList(typeListModel);
        typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The prototype sets both fixed cell height and width. Resetting the width to -1
        // afterwards keeps the row height from "123" but lets the width follow the widest entry,
        // so this order matters.
        typeList.setPrototypeCellValue("123");
        typeList.setFixedCellWidth(-1);
        JScrollPane typeScroll = new JScrollPane(typeList);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new ButtonLayout());
        final JButton ok = new JButton(registry.getString("ok"));
        ok.setMnemonic(registry.getString("ok" + mc).charAt(0));
        JButton cancel = new JButton(registry.getString("cancel"));
        cancel.setMnemonic(registry.getString("cancel" + mc).charAt(0));
        buttonPanel.add(ok);
        buttonPanel.add(cancel);

        // add components to panel
        panel.add("top.nobind.left", icon);
        panel.add("top.bind", new Separator());
        panel.add("top.bind", addAs);
        panel.add("bottom.bind.center.top", buttonPanel);
        panel.add("bottom.bind", new Separator());
        panel.add("unbound.bind.center.center", typeScroll);

        typeList.addMouseListener(new MouseAdapter()
        {

            public void mousePressed(MouseEvent evt)
            {
                // A double click on an existing selection acts like OK, going through the same
                // action listener. With no selection, or before the list is filled, it does
                // nothing.
                if (evt.getClickCount() >= 2)
                {
                    String selected = (String) typeList.getSelectedValue();
                    if (selected != null)
                    {
                        ok.doClick();
                    }
                }

            }

        });
        ok.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                startPasteOperation();
            }

        });

        cancel.addActionListener(new IC_DisposeActionListener());

        // pack() runs before loadRelationList(), so the dialog is sized without any relation
        // entries in the list.
        pack();
        centerToScreen(1.2, 1.0);
        ok.requestFocus();
        loadRelationList();
    }

    /**
     * Fills the list from the first target only. An attachment line is unwrapped so that its
     * underlying component supplies the relations. If the result is null or empty, the list stays
     * empty, relationNames stays null and OK does nothing. Any exception is shown in a modal box
     * and the cursor is still reset.
     */
    private void loadRelationList()
    {
        Registry registry = Registry.getRegistry(this);
        components[0].getSession().queueOperation(new AbstractAIFOperation(registry.getString("loadingRelations"))
        {

            public void executeOperation()
            {
                typeList.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

                try
                {
                    IMANComponent component = components[0];
                    if(components[0] instanceof IMANComponentCfgAttachmentLine) component = ((IMANComponentCfgAttachmentLine)components[0]).getUnderlyingComponent();
                    
                    IMANPropertyDescriptor[] props = component.getExtendedPasteRelations(numChildrenToPaste);
                    if (props != null && props.length != 0)
                    {

                        DefaultListModel model = (DefaultListModel) typeList.getModel();
                        int size = props.length;
                        // Sorted before both arrays are filled, so list index and relationNames
                        // index refer to the same descriptor.
                        ArraySorter.sort(props);
                        relationNames = new String[size];
                        
                        for (int i = 0; i < size; i++)
                        {
                            relationNames[i] = props[i].getName();
                            model.addElement(props[i].getDisplayName());
                        }

                        // Preselects the first relation so OK works without the user picking one.
                        typeList.setSelectedIndex(0);
                    }
                }
                catch (Exception e)
                {
                    MessageBox msgBox = new MessageBox(parent, e);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }

                // Reached both after success and after the error box is closed, so the wait cursor
                // set above is cleared in either case.
                typeList.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

            }

        });
    }

    /**
     * Leaves the dialog open when no relation is selected. Otherwise it queues one paste for all
     * targets on the session of the first target, then closes the dialog.
     */
    private void startPasteOperation()
    {
        AbstractAIFSession session = components[0].getSession();
        String selectedRelation = getSelectedRelation();
        if (selectedRelation == null) return;
        session.queueOperation(new PasteRelationAsOperation(components, selectedRelation, parent));
        disposeDialog();
    }

    /**
     * Method to run in the dialog
     */
    public void run()
    {
        this.setVisible(true);
    }

    /**
     * Method to get the selected PasteRelation name
     */
    public String getSelectedRelation()
    {
        if (relationNames == null) return null;
        int index = typeList.getSelectedIndex();
        if (index < 0) return null;
        // Index comes from the list, which holds exactly relationNames.length entries in the same
        // order.
        return relationNames[index];
    }

}
