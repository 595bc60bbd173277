/*
 * Prompts for a user name and password and opens a connection to the data source selected in the
 * eIntegrator panel. The constructor reads the selection and resolves an adapter from the first
 * adapter name before createDialog builds the form. loadProxyAccount then pre-fills the
 * credentials from the proxy account stored for the session's group membership. Listeners call
 * validateButtons after edits, so Connect is enabled only when every required value is present.
 * Connect runs processConnect, which hands the new connection to the panel and keeps the table
 * pattern in a static field that getTablePattern reads.
 */
package com.velnerix.iman.eintegrator.eintom.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DataSourceConnectDialog extends AbstractAIFDialog
{

    private EintAdminApplication app;

    /**
     * Null when the application has no eIntegrator panel. The constructor then skips every
     * selection check and leaves the adapter unresolved, so Connect stays disabled.
     */
    private eIntegratorApplicationPanel appPanel;

    private Registry registry;

    private IMANSession session;

    private JTextField userText = null;

    private JPasswordField passwordText = null;

    private JTextField patternText = null;

    private JLabel userLabel = null;

    private JLabel passwordLabel = null;

    private JLabel patternLabel = null;

    private JButton okButton;

    private JButton clearButton;

    private JButton cancelButton;

    private JPanel connectPanel;

    /**
     * Starts empty rather than null, so the border title and validateButtons work before a
     * selection is read. validateButtons treats empty the same as null.
     */
    private String dataSourceName = "";

    /**
     * Only the first entry is used, both for the adapter lookup and for the adapter label.
     */
    private String[] adapters = new String[0];

    private String userName = null;

    private String passWord = null;

    /**
     * Static, so the pattern typed in one dialog instance is what getTablePattern returns from any
     * instance until the next Connect overwrites it.
     */
    private static String tablePattern = null;

    /**
     * Set by processConnect. It is null when the adapter returns no connection.
     */
    private ExternalDsConnection currentConnection = null;

    /**
     * Must be non-null for Connect to be enabled, since processConnect calls getConnection on it.
     */
    private ExternalDsAdapter currentAdapter = null;

    /**
     * Throws IMANException when the panel reports no usable selection or no adapter can be
     * resolved, so a caller gets either a ready dialog or none.
     */
    public DataSourceConnectDialog(EintAdminApplication aApp, Frame parent) throws IMANException
    {

        super(parent, true);

        app = aApp;

        registry = Registry.getRegistry(this);

        session = (IMANSession) app.getSession();

        appPanel = app.geteIntegratorApplicationPanel();

        if (appPanel != null)
        {
            // bit 2: no usable data source is selected
            if ((appPanel.isSelectedDataSourceConnected() & 2) > 0)
            {
                throw new IMANException(registry.getString("noDataSourceSelection.MSG"));
            }

            dataSourceName = appPanel.askSelectedDataSourceName();

            adapters = appPanel.askAdaptersOfSelectedDataSource();

            // An empty adapter list leaves currentAdapter null and falls into the same failure as
            // a null lookup. An SQLException's own text is dropped in favour of the registry
            // message.
            try
            {
                if (adapters.length > 0)
                {
                    currentAdapter = ExternalDsAdapter.getDsAdapter(session, adapters[0]);
                }
                if (currentAdapter == null)
                {
                    throw new IMANException(registry.getString("failedToGetAdapter.MSG"));
                }
            }
            catch (SQLException exSql)
            {
                throw new IMANException(registry.getString("failedToGetAdapter.MSG"));
            }
        }
        // Runs last because the form reads dataSourceName and adapters for its border title and
        // adapter label.
        createDialog();
    }

    private void createDialog()
    {

        // The wait cursor covers building the form and the proxy account lookup, and is reset at
        // the end of this method.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        setTitle(registry.getString("DataSourceConnectDialog.TITLE", "Connect Data Source"));

        String adapter_label = registry.getString("adapterLabel.TITLE", "Adapter");

        JLabel adapterLabel = new JLabel(adapter_label);

        // Shows only the first adapter, the one resolved into currentAdapter.
        JLabel adapterText = new JLabel(adapters.length > 0 ? adapters[0] : "");

        String user_label = registry.getString("userNameEntry.TITLE", "User Name");

        String password_label = registry.getString("passwordEntry.TITLE", "Password");

        String table_name_pattern_label = registry.getString("tableNamePatternEntry.TITLE", "Table Pattern");

        userLabel = new JLabel(user_label);

        passwordLabel = new JLabel(password_label);

        patternLabel = new JLabel(table_name_pattern_label);

        // Both credential fields repaint with the required marker drawn over their normal
        // rendering. The pattern field has neither the marker nor any listener, so it never
        // affects the buttons.
        userText = new JTextField(15)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        passwordText = new JPasswordField(15)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        patternText = new JTextField(15);

        // Rechecked on key release, when the field text already includes the typed character.
        userText.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent e)
            {
                validateButtons();
            }
        });

        // Enter in the user field moves focus to the next component and then rechecks the buttons.
        userText.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                userText.transferFocus();
                validateButtons();
            }
        });

        passwordText.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent e)
            {
                validateButtons();
            }
        });

        // Enter in the password field connects when the form is complete, and otherwise only moves
        // focus on.
        passwordText.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                validateButtons();
                if (okButton.isEnabled())
                {
                    okButton.doClick();
                }
                else
                {
                    passwordText.transferFocus();
                }
            }
        });

        JPanel fieldPanel = new JPanel(new PropertyLayout());

        fieldPanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", adapterLabel);

        fieldPanel.add("1.2.LEFT.CENTER.PREFERRED.PREFERRED", adapterText);

        fieldPanel.add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED", userLabel);

        fieldPanel.add("2.2.LEFT.CENTER.PREFERRED.PREFERRED", userText);

        fieldPanel.add("3.1.RIGHT.CENTER.PREFERRED.PREFERRED", passwordLabel);

        fieldPanel.add("3.2.LEFT.CENTER.PREFERRED.PREFERRED", passwordText);

        fieldPanel.add("4.1.RIGHT.CENTER.PREFERRED.PREFERRED", patternLabel);

        fieldPanel.add("4.2.LEFT.CENTER.PREFERRED.PREFERRED", patternText);

        okButton = createButton(
            registry.getString("connectButton.TITLE", "Connect"),
            registry.getImageIcon("connectButton.ICON"),
            registry.getString("connectButton.TIP"));
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener()
        {

            // processConnect handles SQLException itself, so a refused connection still closes the
            // dialog; only other exceptions keep it open, with their message shown. The dialog is
            // disposed only when the default close operation is DISPOSE_ON_CLOSE; otherwise it is
            // just hidden.
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    processConnect();
                    setVisible(false);
                    if (getDefaultCloseOperation() == JFrame.DISPOSE_ON_CLOSE)
                    {
                        dispose();
                    }
                }
                catch (Exception ex)
                {
                    MessageBox.post(app.getDesktop(), ex.getMessage(), "eIntegrator Application", MessageBox.ERROR);
                }
            }
        });

        // Stays disabled until validateButtons finds every required value.
        okButton.setEnabled(false);

        clearButton = createButton(
            registry.getString("clearButton.TITLE", "Clear"),
            registry.getImageIcon("clearButton.ICON"),
            registry.getString("clearButton.TIP"));
        clearButton.addActionListener(new ActionListener()
        {

            // Clears only the credentials and keeps the table pattern.
            public void actionPerformed(ActionEvent e)
            {
                userText.setText("");
                passwordText.setText("");
                validateButtons();
            }
        });

        cancelButton = createButton(
            registry.getString("cancelButton.TITLE", "Cancel"),
            registry.getImageIcon("cancelButton.ICON"),
            registry.getString("cancelButton.TIP"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener()
        {

            // Closes without connecting, using the same hide-then-maybe-dispose rule as Connect.
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
                if (getDefaultCloseOperation() == JFrame.DISPOSE_ON_CLOSE)
                {
                    dispose();
                }
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(clearButton);
        buttonPanel.add(cancelButton);

        connectPanel = new JPanel(new BorderLayout());
        connectPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), dataSourceName));
        connectPanel.add(fieldPanel, "Center");

        getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));
        getContentPane().add("top.bind.center.center", new Separator());
        getContentPane().add("top.bind.center.center", connectPanel);
        getContentPane().add("bottom.bind.center.center", buttonPanel);
        getContentPane().add("bottom.bind.center.center", new Separator());

        // Pre-fills the credentials from the stored proxy account before the buttons are
        // validated, so a complete stored account enables Connect at once.
        if (dataSourceName != null)
        {
            loadProxyAccount(dataSourceName);
        }

        validateButtons();

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Resets both the fields and the cached credentials first, so switching data source through
     * setDataSource never keeps the previous account. It returns quietly when the session's user,
     * group and role have no group member, and shows an error box when no data source is
     * registered under the name. Only the first member and the first matching data source are
     * used. It does not call validateButtons; its callers do.
     */
    private void loadProxyAccount(String name)
    {
        userName = null;
        passWord = null;
        userText.setText("");
        passwordText.setText("");
        try
        {
            IMANComponentUser user = session.getUser();

            IMANComponentGroup group = session.getGroup();

            IMANComponentRole role = session.getRole();

            IMANComponentGroupMemberType groupMemberType  = (IMANComponentGroupMemberType)session.getTypeService().
            getTypeComponent("GroupMember");

            IMANComponentGroupMember[] members = groupMemberType.getGroupMembers(user, group, role);

            if (members == null || members.length == 0)
            {
                return;
            }

            IMANComponentExternalDataSourceType dsType = (IMANComponentExternalDataSourceType)session.
                getTypeComponent("ExternalDataSource");

            IMANComponentExternalDataSource[] dataSources = dsType.find(name);

            if (dataSources == null || dataSources.length == 0)
            {
                MessageBox.post(app.getDesktop(), name + " " + registry.getString("dataSourceNotRegistered.MSG"),
                    "eIntegrator Application", MessageBox.ERROR);
                return;
            }

            // The proxy account vector holds the user name at index 0 and the password at index 1.
            // Each value is copied into its field only when it is non-null.
            Vector proxy = dataSources[0].getGroupMemberProxyAccount(members[0]);

            if (proxy != null && proxy.size() > 0)
            {
                userName = (String)proxy.elementAt(0);
                passWord = (String)proxy.elementAt(1);
            }

            if (userName != null)
            {
                userText.setText(userName);
            }

            if (passWord != null)
            {
                passwordText.setText(passWord);
            }
        }
        catch (IMANException ex)
        {
            // Shown with the exception's detail message, and the fields stay empty.
            MessageBox.post(app.getDesktop(), ex.getDetailsMessage(), "eIntegrator Application", MessageBox.ERROR);
        }
    }

    /**
     * Stores the entered pattern in the static field before connecting. The panel is notified only
     * for a non-null connection. The status is reset however the attempt ends.
     */
    private void processConnect() throws Exception
    {

        // The credentials are read again from the fields, so edits made after the proxy pre-fill
        // take precedence over the stored account.
        userName = userText.getText();
        tablePattern = patternText.getText();
        passWord = new String(passwordText.getPassword());

        try
        {
            String connectMsg = registry.getString("connecting.MSG", "Connecting to ");
            session.setStatus(connectMsg + " " + dataSourceName + "...");
            // Uses the adapter resolved from the first adapter name. The panel then receives the
            // name, credentials, adapter and connection together.
            currentConnection = currentAdapter.getConnection(dataSourceName, userName, passWord);

            if (currentConnection != null)
            {
                appPanel.connectOpened(dataSourceName, userName, passWord, currentAdapter, currentConnection);
            }
        }
        catch (SQLException sqlEx)
        {
            // Reported here and not rethrown, so the Connect handler treats the attempt as
            // finished and closes the dialog.
            MessageBox.post(app.getDesktop(), sqlEx.getMessage(), registry.getString("messageBox.TITLE"), MessageBox.ERROR);
        }
        finally
        {
            session.setReadyStatus();
        }
    }

    /**
     * Points an already built dialog at another data source, refreshing the border title, then the
     * proxy credentials, then the adapter. connectPanel exists only after createDialog, which the
     * constructor always runs. An empty adapter array, a null adapter or an SQLException raises
     * IMANException after the fields have already been refilled.
     */
    public void setDataSource(String name, String[] adapterStrings) throws IMANException
    {
        dataSourceName = name;
        adapters = adapterStrings;

        connectPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), dataSourceName));

        loadProxyAccount(name);
        try
        {
            currentAdapter = adapters.length > 0 ? ExternalDsAdapter.getDsAdapter(session, adapters[0]) : null;
            if (currentAdapter == null)
            {
                throw new IMANException(registry.getString("failedToGetAdapter.MSG"));
            }
        }
        catch (SQLException exSql)
        {
            throw new IMANException(registry.getString("failedToGetAdapter.MSG"));
        }
        validateButtons();
    }

    /**
     * Builds a compact button with no margins and no focus ring, enabled by default. Connect is
     * disabled afterwards by its caller.
     */
    private JButton createButton(String name, ImageIcon icon, String tip)
    {
        JButton button = new JButton(name, icon);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setEnabled(true);
        button.setToolTipText(tip);
        return button;
    }

    /**
     * Connect needs an adapter, a non-empty data source name, and both a user name and a password.
     * Clear needs either credential. For example, user "admin" with an empty password disables
     * Connect but enables Clear, and emptying both disables both buttons. The table pattern is
     * never checked.
     */
    private void validateButtons()
    {

        String name = userText.getText();

        String password = new String(passwordText.getPassword());

        if (currentAdapter == null || dataSourceName == null || dataSourceName.length() == 0)
        {
            okButton.setEnabled(false);
        }
        else if (name.length() == 0 || password.length() == 0)
        {
            okButton.setEnabled(false);
        }
        else
        {
            okButton.setEnabled(true);
        }

        if (name.length() <= 0 && password.length() <= 0)
        {
            clearButton.setEnabled(false);
        }
        else
        {
            clearButton.setEnabled(true);
        }
    }

    /**
     * Maps both an unset and an empty pattern to null, so callers only need a null check. The
     * value comes from the last Connect in any dialog instance.
     */
    public String getTablePattern()
    {
        if (tablePattern != null && tablePattern.length() > 0)
        {
            return tablePattern;
        }

        return null;
    }
}
