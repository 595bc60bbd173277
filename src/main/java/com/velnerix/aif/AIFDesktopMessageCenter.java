/*
 * A desktop status panel pairs a busy/idle server icon with a text cue that shows the latest
 * message and keeps a history of past messages. setMessage queues the label update onto the Swing
 * event thread and, under a lock on messageList, appends the text to a capped history list.
 * Right-clicking the cue opens a popup with two items: one renders the history newest-first into a
 * dialog, and the other empties the list under the same lock. The busy flag and the icon's enabled
 * state always change together in setBusy and setIdle.
 */
package com.velnerix.aif;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Message Center component. This is the area to the right of the Applications
 * button.
 */
public class AIFDesktopMessageCenter extends JPanel {

    private JLabel cue;
    private boolean busyState;
    private JLabel serverStatusLabel;
    private LinkedList messageList;
    private iPopupMenu pmenu; // popup menu
    private HistoryDialog historyDialog; // dialog to view message center history

    public AIFDesktopMessageCenter( AIFDesktop owner) {
        super( true);
        // Create the message center
        Registry registry = owner.getRegistry();
        setLayout( new HorizontalLayout( 7, 0, 0, 0, 0));
        // The busy icon shows while the label is enabled and the disabled icon shows the idle
        // image, so toggling enabled switches between the two states.
        serverStatusLabel = new JLabel( registry.getImageIcon( "serverState.BUSY"));
        serverStatusLabel.setDisabledIcon( registry.getImageIcon( "serverState.IDLE"));
        serverStatusLabel.setEnabled( false);
        cue = new JLabel( registry.getString( "welcome"), SwingConstants.LEFT);
        cue.setToolTipText( registry.getString( "messageCenter.TIP", null));
        // The cue is rebuilt as a validate root, so a revalidate caused by new text stops at this
        // label instead of climbing to the panel. The tooltip and the mouse listener below attach
        // to this second label.
        cue = new JLabel( registry.getString( "welcome"), SwingConstants.LEFT) {
            // this JLabel must be able to validate to root

            public boolean isValidateRoot() {
                return true;
            }
        };
        cue.setToolTipText( registry.getString( "messageCenter.TIP", null));
        add( "left.bind.right.center", serverStatusLabel);
        add( "unbound", cue);
        busyState = false;
        messageList = new LinkedList();
        pmenu = new iPopupMenu();
        JMenuItem history = new JMenuItem( registry.getString( "messageHistory"));
        history.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae) {
                // The text is rebuilt from the list on every click, so the dialog shows the
                // history as it is at that moment.
                historyDialog.setHistoryText( getHistoryText());
                historyDialog.repaint();
                historyDialog.validate();
                historyDialog.setVisible( true);
            }
        });
        pmenu.add( history);
        JMenuItem clear = new JMenuItem( registry.getString( "messageClearContents"));
        clear.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae) {
                synchronized( messageList) {
                    messageList.clear();
                }
            }
        });
        pmenu.add( clear);
        // The history action above reads this field only when it is clicked, so the dialog must be
        // built before the popup can be used.
        historyDialog = new HistoryDialog( owner);
        historyDialog.validate();
        historyDialog.pack();
        historyDialog.centerToScreen( 1.5, 1.f);
        cue.addMouseListener( new MouseAdapter() {

            public void mousePressed( MouseEvent me) {
                if( SwingUtilities.isRightMouseButton( me)) {
                    pmenu.show( cue, me.getX(), me.getY());
                }
            }
        }
        );
    } //EOM

    public void setBusy() {
        busyState = true;
        serverStatusLabel.setEnabled( true);
    }

    public void setIdle() {
        busyState = false;
        serverStatusLabel.setEnabled( false);
    }

    public void setMessage( String newMessage) {
        // The label changes later on the event thread, so getMessage may still return the previous
        // text right after this call.
        SwingUtilities.invokeLater( new SetTextRunnable( newMessage));

        // kludge to maintain message area history
        synchronized( messageList) {
            // The check happens before the add, so the list is capped at 101 entries. For example,
            // a list of 101 drops its oldest entry to reach 100, then grows back to 101.
            if( messageList.size() > 100) {
                messageList.removeFirst();
            }
            messageList.add( newMessage);
        }
    }

    public String getMessage() {
        return cue.getText();
    }

    public boolean isIdle() {
        return !busyState;
    }

    private String getHistoryText() {
        StringBuffer sb = new StringBuffer();
        synchronized( messageList) {
            // Walking from the last index down lists the newest message first, one per line.
            for( int i = messageList.size() - 1; i >= 0; i--) {
                sb.append( (String)messageList.get( i));
                sb.append( '\n');
            }
        }
        return new String( sb);
    }

    /**
     * This runnable required for thread safe update of label
     */
    private class SetTextRunnable implements Runnable {

        /**
         * The text is captured when setMessage is called, so each queued update shows its own
         * message even if later calls follow quickly.
         */
        String message;

        public SetTextRunnable( String msg) {
            message = msg;
        }

        public void run() {
            cue.setText( message);
        }
    }

    private class HistoryDialog extends AbstractAIFDialog {

        private JTextArea historyText;

        public HistoryDialog( JFrame parent) {
            super( parent);
            Registry registry = Registry.getRegistry( this);
            setTitle( registry.getString( "messageHistory.TITLE"));
            getContentPane().setLayout( new VerticalLayout());
            historyText = new JTextArea( 10, 60);
            JButton dismiss = new JButton( registry.getString( "close"));
            dismiss.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent e) {
                    setVisible( false);
                }
            });
            JPanel buttonPane = new JPanel( new ButtonLayout());
            buttonPane.add( dismiss);
            getContentPane().add( "top", new Separator());
            getContentPane().add( "unbound", new JScrollPane( historyText));
            getContentPane().add( "bottom", buttonPane);
            getContentPane().add( "bottom", new Separator());
        }

        public void setHistoryText( String msg) {
            historyText.setText( msg);
        }
    }
} //EOC
