/*
 * Shows a modal Yes/No confirmation that lists the objects about to be deleted or published, each
 * with its display text and type icon, plus a "don't show again" checkbox tied to a named cookie.
 * The static post builds the dialog and calls setVisible(true). That call either blocks until a
 * button hides the dialog or, when the cookie already exists, disposes it at once with the answer
 * YES. post then returns the answer field. Each button records its answer, closes the dialog and,
 * if the checkbox is ticked, fetches the cookie that setVisible checks on later calls.
 */
package com.velnerix.iman.commands.delete;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog to display the right message when deleting or publishing
 *
 */
public
class DeletePublishConfirmDialog extends JDialog
{
    /**
     * Answer codes returned by post; answer starts at -1 and keeps that value if the dialog is
     * closed other than by the Yes or No button.
     */
    public static final int NO = 1;
    public static final int YES = 2;

    private JButton yes;
    private int answer = -1;
    /**
     * Names the cookie that records the "don't show again" choice; a null name turns off the
     * cookie check in setVisible.
     */
    private String cookieName;

    protected Registry registry;
    protected JCheckBox dontShowCheckBox;


    public DeletePublishConfirmDialog(JFrame frame, AIFComponentContext[] objectsToDelete,
                                        String title, String message, String cookieName)
    {
        // The true flag makes the dialog modal, so the setVisible(true) call in post does not
        // return until a button hides the dialog.
        super(frame, true);

        this.cookieName = cookieName;
        this.registry  = Registry.getRegistry(this);

        setTitle(title);

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));

        mainPanel.add("top", new MLabel(message, JLabel.CENTER));

        JScrollPane scrollPane = new JScrollPane();
        addComponents(scrollPane, objectsToDelete);
        mainPanel.add("unbound", scrollPane);

        dontShowCheckBox = new JCheckBox( registry.getString("dontShowAgain.MESSAGE") );
        Font f = dontShowCheckBox.getFont();
        dontShowCheckBox.setFont( new Font( f.getName(), Font.BOLD, f.getSize() - 2 ) );
        // An empty cookie name hides the checkbox. The checkbox is still created because setCookie
        // reads it when either button is pressed.
        if(cookieName.equals(""))
           dontShowCheckBox.setVisible(false);

        JPanel buttonPanel = new JPanel(new ButtonLayout());

        yes = new JButton(registry.getString("yes"));
        // The mnemonic entry is optional, and only its first character is used when it is present.
        String yesMnemonic = registry.getString("yes.mnemonic", null);
        if (yesMnemonic != null)
        {
            yes.setMnemonic(yesMnemonic.charAt(0));
        }

        yes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The answer is stored before hiding so that post can read it once the modal
                // setVisible call returns. setCookie can run after dispose because it only reads
                // the checkbox and the cookie name.
                answer = YES;
                setVisible(false);
                dispose();
                setCookie();
            }
        });

        buttonPanel.add(yes);

        JButton no = new JButton(registry.getString("no"));
        String noMnemonic = registry.getString("no.mnemonic", null);
        if (noMnemonic != null)
        {
            no.setMnemonic(noMnemonic.charAt(0));
        }

        no.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                answer = NO;
                setVisible(false);
                dispose();
                setCookie();
            }
        });

        buttonPanel.add(no);

        mainPanel.add("bottom", buttonPanel);
        mainPanel.add("bottom", new Separator());
        mainPanel.add("bottom.nobind.right", dontShowCheckBox );

        getContentPane().add("Center", mainPanel);

        pack();

        UIUtilities.centerToScreen(this);

        // Yes gets the initial keyboard focus.
        yes.requestFocus();
    }

    /**
     * A static method that takes a list of components, a title, and a
     * question.  Unless the "don't show again" cookie exists, the user
     * is asked to confirm his choice via a modal dialog.
     *
     * @param frame the dialog's parent
     * @param objectsToDelete list of components to delete
     * @param title dialog title
     * @param question confirmation question
     * @param cookieName name of the "don't show again" cookie
     *
     * @return YES or NO
     */
    public static int post(JFrame frame, AIFComponentContext[] objectsToDelete, String title,
                                                                     String question, String cookieName)
    {
        DeletePublishConfirmDialog dlg =
              new DeletePublishConfirmDialog(frame, objectsToDelete, title, question, cookieName);
        // Returns once a button has hidden the dialog, or at once when the cookie already exists
        // and the dialog is never shown.
        dlg.setVisible( true );

        return dlg.answer;
    }

    /*
     *  If the cookie exists the dialog is not shown and the answer is YES.
     * */
    public void setVisible(boolean visible)
    {
        // Hiding, with visible false, always goes straight to the superclass, and the button
        // listeners depend on that.
        if( cookieName != null && visible)
        {
            if( Cookie.exists(cookieName, true) )
            {
                answer = YES;
                // Disposing without ever showing lets post continue at once, so it reads YES.
                dispose();
            }
            else
               super.setVisible(visible);
        }
        else
           super.setVisible(visible);
    }

    private void setCookie()
    {
        if(dontShowCheckBox.isSelected()) //cookie need to be set to true
        {
           // The cookie is fetched by name with the same true flag that setVisible passes to
           // Cookie.exists, and is then closed. Any exception from closing it is swallowed.
           Cookie c = Cookie.getCookie(cookieName, true);
           try
           {
              c.close();
           }
           catch(Exception e){}
        }
    }

    private void addComponents(JScrollPane scrollPane,
                               AIFComponentContext[] objectsToDelete)
    {
        // Adds one label per object, stacked from the top, to a panel that becomes the scroll
        // pane's view, so long lists scroll. An empty array leaves the panel empty.
        JPanel panel = new JPanel(new VerticalLayout(5, 10, 10, 5, 5));

        for(int i = 0; i < objectsToDelete.length; i++)
        {
            // Add full identification information
            String displayName = objectsToDelete[i].getComponent().toString();
            // The label text is the component's toString, and the icon comes from IMANTypeRenderer
            // for the same component.
            Icon icon = IMANTypeRenderer.getIcon(objectsToDelete[i].getComponent(), false);

            panel.add("top", new JLabel(displayName, icon, JLabel.LEFT));
        }

        scrollPane.getViewport().add(panel);
    }
}
