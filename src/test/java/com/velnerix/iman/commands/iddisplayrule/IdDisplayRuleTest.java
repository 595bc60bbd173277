package com.velnerix.iman.commands.iddisplayrule;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRule;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRuleType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Window;

import org.junit.Test;

/**
 * Tools > Id display rule against the server stand-in started in-process: the create dialog makes
 * a rule of the first alternate ID context, which joins the user's rules and becomes current; the
 * add dialog shows a chosen rule's contexts, none once the list is reloaded, and refuses to add the
 * user's own rule again.
 */
public class IdDisplayRuleTest
{
    @Test
    public void aRuleIsCreatedSetCurrentAndNotAddedTwice() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        CreateModifyRuleDialog create = new CreateModifyRuleDialog(null, session, null);
        assertEquals("Supplier", create.allContextListModel.get(0).toString());
        create.nameTextField.setText("suppliers");
        create.selectedContextListModel.addElement(create.allContextListModel.get(0));
        create.createRule();
        create.dispose();

        IMANComponentIdDisplayRuleType rules = (IMANComponentIdDisplayRuleType) session.getTypeComponent("IdDispRule");
        assertEquals(1, rules.myRules().length);
        IMANComponentIdDisplayRule rule = rules.myRules()[0];
        assertEquals("suppliers", rule.toString());
        assertEquals("Supplier", rule.getIMANProperty("idcontext_list").getReferenceValueArray()[0].toString());
        assertNull(rules.ruleAskCurrent());
        rules.ruleSetCurrent(rule);
        assertEquals(rule, rules.ruleAskCurrent());

        AddRuleDialog add = new AddRuleDialog(null, session, null);
        add.userLOVUI.setSelectedValue("infodba");
        add.loadRuleForUser();
        add.ruleListBox.setSelectedIndex(0);
        add.addRules();
        shown(MessageBox.class).dispose();
        assertEquals(1, add.contextListModel.size());
        add.loadRuleForUser();                                      // reloaded, no rule chosen: no rule's contexts show
        assertEquals(0, add.contextListModel.size());
        add.dispose();
        assertEquals(1, rules.myRules().length);
    }

    /** The window of a class once it shows. */
    private static Window shown(Class<?> type) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }
}
