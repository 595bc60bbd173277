/*
 * Refreshing the business rule type panels is done in two steps: executing the command only queues
 * an operation on the application's session, and the operation does the work later. When it runs,
 * it finds the last JPanel child of the business rules application panel. It then scans that panel
 * for JTabbedPane children and refreshes whichever tab each one has selected, if that tab is one
 * of the known rule panel types. The inner operation has no state of its own and reaches the
 * application through the enclosing command's app field.
 */
package com.velnerix.iman.businessrules.commands.refreshtypetree;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.businessrules.BusinessRulesApplicationPanel;
import com.velnerix.iman.businessrules.common.ActionRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.CompoundPropertyDefaultPanel;
import com.velnerix.iman.businessrules.common.DeepCopyRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.HideTypeRulePanel;
import com.velnerix.iman.businessrules.common.IdContextRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.NamingRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.PropertyRuleDefaultPanel;
import com.velnerix.iman.businessrules.common.RelationRulePanel;
import com.velnerix.util.Registry;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

    /**
     * Class RefreshBusinessRuleTypeTreeCommand is the command that adds the
     * RefreshBusinessRuleTypeTreeOperation to the queue when executed.
     *
     * @see com.velnerix.aif.AbstractAIFCommand
     */
    public class RefreshBusinessRuleTypeTreeCommand extends AbstractAIFCommand
    {
        /**
         * Kept so that the inner operation, which runs after executeCommand has returned, can
         * still reach the application panel through the enclosing instance.
         */
        AbstractAIFUIApplication app;
        protected Registry r;

        /**
         * The constructor for the class.
         *
         * @param app  The application in which to get anything from.
         */
        public RefreshBusinessRuleTypeTreeCommand(AbstractAIFUIApplication app)
        {
            this.app = app;
            r = Registry.getRegistry(this);
        }
        /**
         * executeCommand adds the RefreshBusinessRuleTypeTreeOperation to the queue.
         *
         * @see com.velnerix.iman.businessrules.commands.refreshtypetree.RefreshBusinessRuleTypeTreeCommand$RefreshBusinessRuleTypeTreeOperation
         */
        protected void executeCommand() throws Exception
        {
            // The refresh is deferred: it runs when the session processes this queued operation,
            // not during executeCommand.
            app.getSession().queueOperation(new RefreshBusinessRuleTypeTreeOperation());
        }

        /**
         * Class RefreshBusinessRuleTypeTreeOperation refreshes the business rule type default panels.
         *
         * @see com.velnerix.aif.AbstractAIFOperation
         */
        private class RefreshBusinessRuleTypeTreeOperation extends AbstractAIFOperation
        {
            /**
             * RefreshBusinessRuleTypeTreeOperation is the empty constructor for executeOperation.
             */
            public RefreshBusinessRuleTypeTreeOperation()
            {
            }
            /**
             * executeOperation executes when the action is queued.
             * This refreshes the business rule default panel type.
             */
            public void executeOperation() throws Exception
            {
                // If the current application panel is any other type, the operation returns
                // without doing anything.
                if (app.getApplicationPanel() instanceof BusinessRulesApplicationPanel)
                {
                    BusinessRulesApplicationPanel workingAppPanel = (BusinessRulesApplicationPanel) app.getApplicationPanel();
                    int count = workingAppPanel.getComponentCount();
                    JPanel touchablePanel = null;
                    // Each JPanel found overwrites touchablePanel, so the last one wins; for
                    // children [JPanel A, JLabel, JPanel B] the search ends on B.
                    for (int x = 0; x < count; x++)
                    {
                        Component comp = workingAppPanel.getComponent(x);
                        if (comp instanceof JPanel)
                        {
                            touchablePanel = (JPanel) workingAppPanel.getComponent(x);
                        }
                    }

                    // At least one JPanel child is expected here, since touchablePanel is
                    // dereferenced without a null check.
                    int count2 = touchablePanel.getComponentCount();
                    for (int x = 0; x < count2; x++)
                    {
                        Component comp = touchablePanel.getComponent(x);
                        // Every JTabbedPane child is handled, not just the first, and only its
                        // currently selected tab is refreshed.
                        if (comp instanceof JTabbedPane)
                        {
                            JTabbedPane tabbedPane = (JTabbedPane) touchablePanel.getComponent(x);
                            Component selectedComponent = tabbedPane.getSelectedComponent();
                            if (selectedComponent != null)
                            {
                                // The instanceof checks run in order and the first match wins, so
                                // if one listed class extends another, its position in this chain
                                // decides which branch handles it. The HideTypeRulePanel and
                                // IdContextRuleDefaultPanel branches match those panels only to
                                // stop the later checks from being tried.
                                if (selectedComponent instanceof RelationRulePanel)
                                {
                                    RelationRulePanel relRulePanel = (RelationRulePanel) selectedComponent;
                                    // Relation rule panels are refreshed through refresh(), while
                                    // the other handled panel types use refreshNode().
                                    relRulePanel.refresh();
                                }
                                else if (selectedComponent instanceof HideTypeRulePanel)
                                {
                                    // nothing to refresh
                                }
                                else if (selectedComponent instanceof DeepCopyRuleDefaultPanel)
                                {
                                    DeepCopyRuleDefaultPanel dcrPan = (DeepCopyRuleDefaultPanel) selectedComponent;
                                    dcrPan.refreshNode();
                                }
                                else if (selectedComponent instanceof ActionRuleDefaultPanel)
                                {
                                    ActionRuleDefaultPanel actionrPan = (ActionRuleDefaultPanel) selectedComponent;
                                    actionrPan.refreshNode();
                                }
                                else if (selectedComponent instanceof IdContextRuleDefaultPanel)
                                {
                                    // nothing to refresh
                                }
                                else if (selectedComponent instanceof CompoundPropertyDefaultPanel)
                                {
                                    CompoundPropertyDefaultPanel compPan = (CompoundPropertyDefaultPanel) selectedComponent;
                                    compPan.refreshNode();
                                }
                                else if (selectedComponent instanceof PropertyRuleDefaultPanel)
                                {
                                    PropertyRuleDefaultPanel propPan = (PropertyRuleDefaultPanel) selectedComponent;
                                    propPan.refreshNode();
                                }
                                else if (selectedComponent instanceof JTabbedPane)//this is for naming rule
                                {
                                    // Naming rules are held one level deeper, in a JTabbedPane
                                    // placed inside the selected tab, so that inner pane's
                                    // selected tab is examined instead.
                                    JTabbedPane nameRulePane = (JTabbedPane) selectedComponent;
                                    // selectedComponent is reused here to hold the inner pane's
                                    // selection; only this one extra level is followed, and deeper
                                    // nested panes are ignored.
                                    selectedComponent = nameRulePane.getSelectedComponent();
                                    if (selectedComponent != null)
                                    {
                                        // Any other kind of component selected in the inner pane
                                        // is left untouched.
                                        if (selectedComponent instanceof NamingRuleDefaultPanel)
                                        {
                                            NamingRuleDefaultPanel namePane = (NamingRuleDefaultPanel) selectedComponent;
                                            namePane.refreshNode();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
