/*
 * Builds a modal dialog that lists the server and client configuration of a session. The
 * constructor stores the session and then builds the whole layout once in initializeDialog, so the
 * values shown are read a single time, when the dialog is constructed. When the session is an
 * IMANSession, the server version, configuration info and log info are read from it and laid out
 * as caption and value rows. An IMANException while reading replaces all rows with the exception
 * text, and any other kind of session gets a fixed message instead.
 */
package com.velnerix.iman.common;

import com.eai.visweb.components.Utils;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.commands.about.AboutDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Header;
import com.velnerix.util.MLabel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The default dialog showing the configuration information of the session. */
public class DefaultMoreAboutDialog extends AbstractAIFDialog
{
    private AbstractAIFSession session = null;


    /**
     * Creates a new modal default more about dialog.
     *
     * @param   owner  the Component that launched the dialog.
     * @param   parent the parent frame.
     * @param   session the session context for the configuration information to be displayed.
     */
    public DefaultMoreAboutDialog(Object owner, Frame parent, AbstractAIFSession session)
    {
        // The second argument makes the dialog modal.
        super(parent, true);
        // The session must be assigned before initializeDialog runs, because that is where the
        // layout branches on its type.
        this.session = session;
        initializeDialog();
    }


    /**
     * Initializes the GUI.
     */
    private void initializeDialog()
    {
        Registry registry = Registry.getRegistry(this);

        setTitle(registry.getString("defaultMoreDialog.TITLE"));

        JButton jbClose = new JButton(registry.getString("ok"));
        // The mnemonic is the first character of the ok.MNEMONIC registry string, so that entry
        // must be non-empty.
        jbClose.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
        jbClose.addActionListener(new IC_DisposeActionListener());

        // layout building w/ header, configuration information, and close button
        JPanel jpMain = new JPanel(new VerticalLayout( 5, 5, 5, 5, 5 ));
        jpMain.setBackground(AboutDialog.BACKGROUND);
        getContentPane().add(jpMain);

        jpMain.add("top.bind",        new Header(null, registry.getString("more")));
        jpMain.add("top.bind.center.center",    new Separator());
        jpMain.add("bottom.nobind.center.center",  jbClose);
        jpMain.add("bottom.bind.center.center", new Separator());

        // Only an IMANSession can supply the server details; any other AbstractAIFSession, or a
        // null session, goes to the else branch and shows CannotGetMoreInfo.
        if (session instanceof IMANSession)
        {
            IMANSession iman_session = (IMANSession)session;

            try
            {
                // get the display info
                String szServerVersion = iman_session.getServerVersion();
                // Elements 0 to 4 are used below: 0 and 1 go straight into the sold-to and web key
                // rows, and 2 to 4 are trimmed first.
                String [] sa_serverConfigInfo = iman_session.getServerConfigInfo();
                String [] sa_logInfo = iman_session.getLogInfo(iman_session.getRespObj());

                String szIMANData = "";
                // Keeps the text after the first @, so "a@b" gives "b"; with no @, indexOf returns
                // -1, the start becomes 0 and the whole value is kept; a null element leaves the
                // shown value empty.
                if (sa_serverConfigInfo[2] != null)
                    szIMANData = sa_serverConfigInfo[2].substring((sa_serverConfigInfo[2].indexOf("@")+1), sa_serverConfigInfo[2].length());

                String szIMANRoot = "";
                if (sa_serverConfigInfo[3] != null)
                    szIMANRoot = sa_serverConfigInfo[3].substring((sa_serverConfigInfo[3].indexOf("@")+1), sa_serverConfigInfo[3].length());

                String szSID = "";
                if (sa_serverConfigInfo[4] != null)
                    szSID = sa_serverConfigInfo[4].substring((sa_serverConfigInfo[4].indexOf("@")+1), sa_serverConfigInfo[4].length());

                // create the configuration information layout
                JPanel jPropPanel = new JPanel(new PropertyLayout());

                // Each row pairs a right-aligned registry caption in column 1 with its value in
                // column 2, and rows are numbered in display order.
                jPropPanel.add("1.1.right.top.preferred.preferred",
                            new JLabel(registry.getString("imandata")) );
                jPropPanel.add("1.2.left.top.preferred.preferred",
                            new JLabel(szIMANData) );

                jPropPanel.add("2.1.right.top.preferred.preferred",
                                new JLabel(registry.getString("imanroot")) );
                jPropPanel.add("2.2.left.top.preferred.preferred",
                                new JLabel(szIMANRoot) );

                jPropPanel.add("3.1.right.top.preferred.preferred",
                                new JLabel(registry.getString("sid")) );
                jPropPanel.add("3.2.left.top.preferred.preferred",
                                new JLabel(szSID) );

                jPropPanel.add("4.1.right.top.preferred.preferred",
                            new JLabel(registry.getString("clientVersion")) );
                // The client version comes from the InternalVersion registry string, not from the
                // session.
                jPropPanel.add("4.2.left.top.preferred.preferred",
                            new JLabel(registry.getString("InternalVersion")) );

                jPropPanel.add("5.1.right.top.preferred.preferred",
                            new JLabel(registry.getString("serverVersion")) );
                jPropPanel.add("5.2.left.top.preferred.preferred",
                            new JLabel(szServerVersion) );

                jPropPanel.add("6.1.right.top.preferred.preferred",
                            new JLabel(registry.getString("soldToId")) );
                jPropPanel.add("6.2.left.top.preferred.preferred",
                            new JLabel(sa_serverConfigInfo[0]) );

                jPropPanel.add("7.1.right.top.preferred.preferred",
                            new JLabel(registry.getString("webKey")) );
                jPropPanel.add("7.2.left.top.preferred.preferred",
                            new JLabel(sa_serverConfigInfo[1]) );

                // Rows 8 to 11 appear only when log info is returned; its elements 0 to 2 give the
                // host name, log file and journal file.
                if ( sa_logInfo != null )
                {
                    jPropPanel.add("8.1.right.top.preferred.preferred",
                                    new JLabel(registry.getString("hostName")) );
                    jPropPanel.add("8.2.left.top.preferred.preferred",
                                    new JLabel(sa_logInfo[0]) );

                    jPropPanel.add("9.1.right.top.preferred.preferred",
                                    new JLabel(registry.getString("logFile")) );
                    jPropPanel.add("9.2.left.top.preferred.preferred",
                                    new JLabel(sa_logInfo[1]) );

                    jPropPanel.add("10.1.right.top.preferred.preferred",
                                    new JLabel(registry.getString("journalFile")) );
                    jPropPanel.add("10.2.left.top.preferred.preferred",
                                    new JLabel(sa_logInfo[2]) );

                    // Error is caught as well as Exception, so a failure inside Utils only leaves
                    // row 11 out instead of aborting the dialog.
                    try
                    {
                        String szToolkitVersion = Utils.getToolkitVersion();
                        // A null toolkit version also leaves row 11 out.
                        if ( szToolkitVersion != null )
                        {
                            jPropPanel.add("11.1.right.top.preferred.preferred",
                                            new JLabel(registry.getString("portalViewer") ) );
                            jPropPanel.add("11.2.left.top.preferred.preferred",
                                            new JLabel(szToolkitVersion) );
                        }
                    }
                    catch (Error ee) {
                        // the toolkit version is optional
                    }
                    catch (Exception e) {
                        // the toolkit version is optional
                    }
                }

                // The property panel is added only after every row has been built, so an
                // IMANException thrown anywhere above shows just its text instead of a partial
                // table.
                jpMain.add("unbound.bind.left.top",    jPropPanel);
                UIUtilities.setComponentsColor(jPropPanel, false, AboutDialog.FORGROUND, AboutDialog.BACKGROUND);
            }
            catch (IMANException e)
            {
                MLabel error = new MLabel(e.toString());
                jpMain.add("unbound.bind.left.top",    error);
                UIUtilities.setComponentsColor(error, false, AboutDialog.FORGROUND, AboutDialog.BACKGROUND);
            }
        }
        else
        {
            JLabel noSessionError = new JLabel(registry.getString("CannotGetMoreInfo"));
            UIUtilities.setComponentsColor(noSessionError, false, AboutDialog.FORGROUND, AboutDialog.BACKGROUND);
            jpMain.add("unbound.bind.left.top", noSessionError);
        }

        // Packing first gives the dialog its final size, so the centering that follows uses that
        // size.
        pack();
        centerToScreen(1.0, 0.75);
    }
}
