/*
 * Builds the archive form: a storage-media chooser with its logical device, an output file name,
 * comments and the list of objects taken from a pending archive request. When that request is
 * loaded, its objects fill the list and its comments fill the text area. validateFields enables
 * the archive button only when the panel is writable, a medium is chosen, the file name is
 * non-empty and the list has entries. It runs again after each media change and each key release
 * in the file name. The archive button queues a session operation that archives the selected
 * objects. It then deletes the pending request if every listed object was archived, or rewrites
 * the request with the objects left over.
 */
package com.velnerix.iman.archiverestore;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ArchivePanel extends JPanel
{
    private JComboBox mediaComboBox;
    private JTextField deviceTextField;
    private JTextField filenameTextField;
    private JTextArea commentTextArea;
    private JList objectList;
    private DefaultListModel listModel;
    private JButton archiveButton;
    /**
     * The pending request whose objects are listed; null when none is loaded. doArchive deletes or
     * rewrites only this request.
     */
    private IMANComponent archiveRequest;

    private Registry registry;
    private ArchiveRestoreApplicationPanel appPanel;
    private IMANSession session;
    /**
     * Pattern year-month-day-hour-minute-second gives a fourteen-digit stamp for default file
     * names.
     */
    private SimpleDateFormat dateFormat;

    public ArchivePanel(ArchiveRestoreApplicationPanel appPanel)
    {
        super();
        setLayout(new VerticalLayout(2, 5, 5, 5, 5));

        this.appPanel = appPanel;
        this.session = this.appPanel.getSession();
        this.registry = Registry.getRegistry(this);
        this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // The extra Painter.paintIsRequired call runs after the default paint so its drawing lands
        // on top; the file name field does the same.
        this.mediaComboBox = new JComboBox()
        {
            /** Paint the component */
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        this.deviceTextField = new JTextField(20);
        this.deviceTextField.setEnabled(false);

        // The file name document is given a limit of 32 and the server encoding name; the comment
        // document below uses 240.
        FilterDocument document = new FilterDocument(32, IMANSession.getServerEncodingName(this.session));
        this.filenameTextField = new JTextField(document, "", 20)
        {
            /** Paint the component */
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        document = new FilterDocument(240, IMANSession.getServerEncodingName(this.session));
        this.commentTextArea = new JTextArea(document, "", 3, 30);

        JScrollPane scrollPane = new JScrollPane(this.commentTextArea);

        this.listModel = new DefaultListModel();
        this.objectList = new JList(this.listModel);
        this.objectList.setCellRenderer(new PendingRequestCellRenderer());

        JScrollPane objectScrollPane = new JScrollPane(this.objectList);
        objectScrollPane.setPreferredSize(new Dimension(300, 150));

        JPanel objectPanel = new JPanel(new VerticalLayout());
        objectPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), this.registry.getString("objects")));
        objectPanel.add("unbound.bind.left.top", objectScrollPane);

        this.archiveButton = new JButton(this.registry.getString("archiveButton"), this.registry
            .getImageIcon("archive.ICON"));
        this.archiveButton.setEnabled(false);
        this.archiveButton.setToolTipText(this.registry.getString("archiveButton.TIP"));

        JPanel dataPanel = new JPanel(new PropertyLayout());
        dataPanel.add("1.1.right.top.preferred.preferred", new JLabel(this.registry.getString("mediaName")));
        dataPanel.add("1.2.left.top.preferred.preferred", this.mediaComboBox);

        dataPanel.add("2.1.right.top.preferred.preferred", new JLabel(this.registry.getString("logicalDevice")));
        dataPanel.add("2.2.left.top.preferred.preferred", this.deviceTextField);

        dataPanel.add("3.1.right.top.preferred.preferred", new JLabel(this.registry.getString("filename")));
        dataPanel.add("3.2.left.top.preferred.preferred", this.filenameTextField);

        dataPanel.add("4.1.right.top.preferred.preferred", new JLabel(this.registry.getString("comments")));
        dataPanel.add("4.2.left.top.preferred.preferred", scrollPane);

        add("top.nobind.left.center", new JLabel(this.registry.getString("archiveHeader"), this.registry
            .getImageIcon("archive.ICON"), SwingConstants.CENTER));
        add("top.bind.center.center", new Separator());
        add("top.nobind.left.center", dataPanel);
        add("top.bind.center.center", new Separator());
        add("top.nobind.left.center", objectPanel);
        add("bottom.nobind.center.center", this.archiveButton);
        add("bottom.bind.center.center", new Separator());

        // These run before any listener is attached, so selecting the first medium in
        // loadMediaTypes fires no item event; that is why it fills the device field itself.
        setDefaultFileName();
        loadMediaTypes();
        validateFields();

        this.mediaComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The device is read from whatever item is selected now, so deselect and select
                // events give the same result.
                IMANComponent component = (IMANComponent) ArchivePanel.this.mediaComboBox.getSelectedItem();
                ArchivePanel.this.setLogicalDevice(component);
                ArchivePanel.this.validateFields();
            }
        });

        // Checking on each key release keeps the button in step with whether the file name is
        // empty.
        this.filenameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                ArchivePanel.this.validateFields();
            }
        });

       this.archiveButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              ArchivePanel.this.doArchive();
           }
        });
    }

    public IMANComponent getMediaComponent()
    {
        return (IMANComponent) this.mediaComboBox.getSelectedItem();
    }

    public String getLogicalDevice()
    {
        return this.deviceTextField.getText();
    }

    public String getFileName()
    {
        return this.filenameTextField.getText();
    }

    public String getComments()
    {
        return this.commentTextArea.getText();
    }

    /**
     * Returns null rather than an empty array when nothing is selected; doArchive treats null as a
     * request to archive the whole list after confirmation.
     */
    public IMANComponent[] getSelectedComponents()
    {
        Object[] objects = this.objectList.getSelectedValues();

        if (objects == null || objects.length == 0)
        {
            return null;
        }

        int length = objects.length;
        IMANComponent[] components = new IMANComponent[length];

        for (int i = 0; i < length; i++)
        {
            components[i] = (IMANComponent) objects[i];
        }

        return components;
    }

    /**
     * Clears the list before anything else, so a null request or a request without obj_list leaves
     * an empty list and a disabled button.
     */
    public void loadObjectFromArchiveRequest(IMANComponent request)
    {
        this.listModel.removeAllElements();
        this.objectList.validate();
        this.objectList.repaint();

        this.archiveRequest = request;

        if (this.archiveRequest == null)
        {
            validateFields();
            return;
        }

        try
        {
            IMANProperty objectList = this.archiveRequest.getIMANProperty("obj_list");

            if (objectList == null)
            {
                validateFields();
                return;
            }

            IMANProperty commentProperty = this.archiveRequest.getIMANProperty("comments");
            // The request's stored comments replace whatever was typed before.
            this.commentTextArea.setText(commentProperty.getStringValue());

            IMANComponent objects[] = objectList.getReferenceValueArray();

            if (objects != null && objects.length > 0)
            {
                for (int i = 0; i < objects.length; i++)
                {
                    // Entries already in the model are skipped, so a reference that appears twice
                    // in obj_list is listed once.
                    if (!this.listModel.contains(objects[i]))
                    {
                        this.listModel.addElement(objects[i]);
                    }
                }
            }

            this.objectList.validate();
            this.objectList.repaint();

            this.validate();
            this.repaint();
        }
        catch (IMANException e)
        {
            // A failure while reading properties is reported, but the file name is still reset and
            // the button re-checked below.
            MessageBox.post(this.appPanel.getDesktop(), e);
        }

        // Each newly loaded request gets a fresh default file name.
        setDefaultFileName();
        validateFields();
    }

    protected void validateFields()
    {
        // In read-only mode the button stays disabled whatever the fields hold.
        if (this.appPanel.getReadOnlyFlag())
        {
            this.archiveButton.setEnabled(false);
            return;
        }

        int size = this.objectList.getModel().getSize();
        if (getMediaComponent() != null && getFileName().length() > 0 && size > 0)
        {
            this.archiveButton.setEnabled(true);
        }
        else
        {
            this.archiveButton.setEnabled(false);
        }
    }

    private void setDefaultFileName()
    {
        Date date = new Date();
        // With the registry fallback the name is archive_ followed by the fourteen-digit stamp,
        // which stays within the file name field's limit of 32.
        String dateString = this.dateFormat.format(date);
        String filename = this.registry.getString("defaultArchiveFilePrefix", "archive");
        this.filenameTextField.setText(filename + "_" + dateString);
    }

    private void loadMediaTypes()
    {
        try
        {
            // Every StorageMedia instance in the session is a choice; with none, the combo stays
            // empty and validateFields keeps the button disabled.
            IMANComponent[] componets = this.appPanel.getSession().getTypeComponent("StorageMedia").extent();

            if (componets == null || componets.length <= 0)
            {
                return;
            }

            for (int i = 0; i < componets.length; i++)
            {
                this.mediaComboBox.addItem(componets[i]);
            }

            // The first medium is selected by default and its device shown.
            this.mediaComboBox.setSelectedIndex(0);
            setLogicalDevice(componets[0]);
        }
        catch (IMANException e)
        {
            MessageBox.post(this.appPanel.getDesktop(), e);
        }
    }

    /**
     * A null medium clears the device field; a failed property read leaves the old text in place
     * and posts the error.
     */
    private void setLogicalDevice(IMANComponent component)
    {
        if (component == null)
        {
            this.deviceTextField.setText("");
            return;
        }

        try
        {
            String device = component.getProperty("logical_device");
            deviceTextField.setText(device);
        }
        catch (IMANException e)
        {
            MessageBox.post(this.appPanel.getDesktop(), e);
        }
    }

    private void doArchive()
    {
        // The archive work is queued on the session as an operation instead of being done inside
        // the button handler.
        this.session.queueOperation(new AbstractAIFOperation(this.registry.getString("archivingObjects"))
       {
           public void executeOperation()
           {
                try
                {
                    IMANArchiveRestoreService restoreService = ArchivePanel.this.session.getArchiveRestoreService();

                    // Without an archive/restore service the operation ends silently.
                    if (restoreService == null)
                    {
                        return;
                    }

                    IMANComponent[] components = ArchivePanel.this.getSelectedComponents();
                    if (components == null)
                    {
                        // With no selection the user must confirm. Only a return value of YES goes
                        // on to archive every listed object.
                        if (ConfirmationDialog.post
                                (ArchivePanel.this.appPanel.getDesktop(),
                                ArchivePanel.this.registry.getString("confirmArchiveAll.TITLE"),
                                ArchivePanel.this.registry.getString("confirmArchiveAll.MESSAGE")) != ConfirmationDialog.YES)
                        {
                            return;
                        }
                        else
                        {
                            // Copies every listed object in list order into the array passed to
                            // the archive call.
                            Object[] entries = ArchivePanel.this.listModel.toArray();
                            int len = entries.length;
                            components = new IMANComponent[len];

                            for (int j = 0; j < len; j++)
                            {
                                components[j] = (IMANComponent)ArchivePanel.this.listModel.elementAt(j);
                            }
                        }
                    }

                    // The medium is passed by its toString text, together with the device, file
                    // name and comments currently in the form.
                    restoreService.archive(ArchivePanel.this.getMediaComponent().toString(), ArchivePanel.this.getLogicalDevice(), ArchivePanel.this
                            .getFileName(), ArchivePanel.this.getComments(), components);

                   // If, for example, all 5 of 5 listed objects were archived, the pending request
                   // is deleted and its tree node removed. If 2 of 5 were archived, those 2 leave
                   // the list and the request is rewritten with the other 3. Both cases need a
                   // loaded request.
                   if (components.length == ArchivePanel.this.listModel.size() && ArchivePanel.this.archiveRequest != null)
                   {
                       restoreService.deletePendingRequest(ArchivePanel.this.archiveRequest);
                       ArchivePanel.this.appPanel.removePendingRequestNode(ArchivePanel.this.archiveRequest);
                   }
                   else if (components.length < ArchivePanel.this.listModel.size() && ArchivePanel.this.archiveRequest != null)
                   {
                        for (int i = 0; i < components.length; i++)
                        {
                            ArchivePanel.this.listModel.removeElement(components[i]);
                        }

                        Object[] entries = ArchivePanel.this.listModel.toArray();
                        int len = entries.length;

                        IMANComponent[] newComponents = new IMANComponent[len];

                        for (int j = 0; j < len; j++)
                        {
                            newComponents[j] = (IMANComponent)ArchivePanel.this.listModel.elementAt(j);
                        }

                        restoreService.modifyPendingArchiveRequest(ArchivePanel.this.archiveRequest, newComponents, ArchivePanel.this.getComments());

                        // A new default name is set so that the next archive of the remaining
                        // objects does not reuse the old file name.
                        ArchivePanel.this.setDefaultFileName();
                   }
                }
                catch (IMANException e)
                {
                    MessageBox.post(ArchivePanel.this.appPanel.getDesktop(), e);
                }
           }
       });
    }
}
