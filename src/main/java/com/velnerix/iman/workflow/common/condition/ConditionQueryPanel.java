/*
 * A Swing panel that shows, picks and assigns the query used as the condition of a workflow task,
 * either on a task template (definition mode) or on a running task (runtime mode). The query tree
 * lives in an embedded ConditionQueryBuilderPanel. The Assign button takes the first selected tree
 * entry and the All/Any/None radio scope and writes them into the "set-condition" action handler
 * as two arguments, "$Query=<name>" and a scope word. That handler is created when missing and
 * removed when no query is chosen. Handler state is cached in the inner QueryCondition, loaded
 * lazily by setQueryVars on first use and dropped by reInitialize.
 */
package com.velnerix.iman.workflow.common.condition;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.InterfaceUIViewManager;
import com.velnerix.iman.kernel.IMANComponentActionHandler;
import com.velnerix.iman.kernel.IMANComponentActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ConditionQueryPanel extends JPanel implements InterfaceUIViewManager
{
    /**
     * Labels, tips and messages come from this class's own registry. The querybuilder registry is
     * handed to the builder panel and supplies the clear button icon.
     */
    private Registry localRegistry = Registry.getRegistry(this);
    private Registry registry = Registry.getRegistry("com.velnerix.iman.querybuilder.querybuilder");
    private ConditionQueryBuilderPanel conditionQueryBuilderPanel;
    private JRadioButton allButton;
    private JRadioButton anyButton;
    private JRadioButton noneButton;
    private JLabel currentQueryField;
    private JTextField newQueryField;
    private IMANComponentTaskTemplate taskDef;
    private IMANComponentTask task;
    /**
     * Picks where handler lookups and creation go: through task.getTaskDefinition() when true, or
     * through taskDef when false. Only the constructors set it; reInitialize leaves it as it was.
     */
    private boolean runtime = true;
    /**
     * Created in initialize, before any UI is built, because createQueryPanel reads its name for
     * the first label text.
     */
    private QueryCondition queryCondition = null;
    private AIFDesktop desktop;
    private IMANSession session;
    private JButton assignButton;
    private JButton clearButton;
    private JPanel selectQueryPanel;
    private JPanel buildQueryPanel;
    /**
     * Holds whichever registered label is widest, so that all three labels can be given its
     * preferred size and line up in one column.
     */
    private JLabel longestLabel = null;
    private JLabel scopeLabel = new JLabel(localRegistry.getString("scope.LABEL"));
    private String assignQueryString = localRegistry.getString("assignQuery.TEXT");
    private String buildQueryString = localRegistry.getString("buildQuery.TEXT");
    private String allString = localRegistry.getString("all.TEXT");
    private String anyString = localRegistry.getString("any.TEXT");
    private String noneString = localRegistry.getString("none.TEXT");
    private String assignButtonText = localRegistry.getString("assignButton.TEXT");
    private JLabel currentQueryLabel = new JLabel(localRegistry.getString("currentQuery.LABEL"));
    private JLabel newQueryLabel = new JLabel(localRegistry.getString("newQuery.LABEL"));
    private String noQuery = localRegistry.getString("noQuery.TEXT");
    private static final String ROOT_IS_NOT_A_QUERY_MSG_REG_KEY = "rootIsNotAQuery.MESSAGE";
    private static final String ROOT_IS_NOT_A_QUERY_TITLE_REG_KEY = "rootIsNotAQuery.TITLE";
    private String clearButtonText = localRegistry.getString("clearButton.TEXT");
    private String clearButtonTip = localRegistry.getString("clearQuery.TIP");

    private static final int PAD = 5;
    private static final String setConditionHandler = "set-condition";
    /**
     * Prefix of the first handler argument. Several methods strip it by its length (7 characters)
     * without checking that it is present.
     */
    private static final String QUERY_ARG = "$Query=";
    private final String emptyString = "";
    /**
     * The scope words written as the second handler argument. isScope matches them ignoring case.
     */
    private static final String allScope = "All";
    private static final String anyScope = "Any";
    private static final String noneScope = "None";
    /**
     * Scope codes kept in QueryCondition. QueryCondition also uses -1 for "not read", which
     * setScope and convertScopeIntToString map to All.
     */
    private static final int SCOPE_ALL = 0;
    private static final int SCOPE_ANY = 1;
    private static final int SCOPE_NONE = 2;
    /**
     * Wraps the scope shown after a query name, e.g. "Released" with Any displays as "Released
     * [ Any ]".
     */
    private static final String openScopeBracket = "     [ ";
    private static final String closeScopeBracket = " ]";

    // workflow action types searched for the set-condition handler
    private static final int[] EPMActions = { 1, 2, 4, 5, 6, 7, 8, 9, 100 };

    /**
     * Constructor for the ConditionQueryPanel object, used on definition
     */
    public ConditionQueryPanel(AIFDesktop parent, IMANSession imansession, IMANComponentTaskTemplate imancomponenttasktemplate)
    {
        // Definition mode. desktop and session must be set before initialize, because constructing
        // the builder panel passes them on.
        taskDef = imancomponenttasktemplate;
        desktop = parent;
        session = imansession;
        runtime = false;
        initialize();
    }

    /**
     * Constructor for the ConditionQueryPanel object when used on runtime
     */
    public ConditionQueryPanel(AIFDesktop parent, IMANSession imansession, IMANComponentTask imancomponenttask)
    {
        // Runtime mode. Handlers are then read from and created on the task's definition, not on
        // the task itself.
        task = imancomponenttask;
        desktop = parent;
        session = imansession;
        runtime = true;
        initialize();
    }

    public void receive(AIFUIEvent aifuievent)
    {                               
        // Forwards every UI event to the builder panel, which exists once either constructor has
        // run initialize.
        conditionQueryBuilderPanel.receive(aifuievent);
    }

    /**
     * Returns the assigned query name with its "$Query=" prefix removed by length. It is empty
     * when the stored name is "", is the no-query text, or matches the "none" text, ignoring case. The handler is read
     * first when it has not been read yet.
     */
    public String getConditionQueryName()
    {
        if (!queryCondition.QC_conditionQueryRead)
            setQueryVars();

        String queryName = "";
        // For example, a stored "$Query=Released" returns "Released". The constructor's default of
        // the no-query text, or "" after clearQuery, returns "".
        if (!queryCondition.QC_conditionQueryName.equals("") && !queryCondition.QC_conditionQueryName.equals(noQuery) && !queryCondition.QC_conditionQueryName.equalsIgnoreCase(noneString))
            queryName = queryCondition.QC_conditionQueryName.substring(QUERY_ARG.length());
        return queryName;
    }
	
	/**
     * Get the query name argument from the SetConditionHandler
     *
     * @return the query name argument
     */
    public String getQueryNameArg()
    {
        String returnVal = "";
        
        // Reads the handler's arguments afresh on every call instead of using the cached
        // queryCondition.
        IMANComponentActionHandler handlers = getSetConditionHandler();

        if (handlers != null)
        {
            String args[] = null;
            
            try
            {
                args = handlers.getArguments();
            }
            catch (IMANException exc)
            {
                new MessageBox(exc).setVisible(true);
                return "";
            }
            
            // Only the first two arguments are examined; a handler with fewer is scanned in full.
            int length = 2;
            if (args.length < 2)
                length = args.length;

            for (int i = 0; i<length; i++)
            {
                // The first argument that is not a scope word is taken as the query. For example,
                // {"Any", "$Query=Released"} skips "Any" and returns "Released". If both arguments
                // are scope words, the result stays "".
                boolean test = isScope(args[i]);
                if (!test)
                {
                    returnVal = args[i].substring(QUERY_ARG.length());
                    break;
                }
            }
        }
        return returnVal;
    }

    public AIFDesktop getDesktop()
    {
        return desktop;
    }

    public void reInitialize(AIFDesktop parent, IMANSession imansession, IMANComponentTaskTemplate imancomponenttasktemplate)
    {
        // Clearing first resets the read flag, the name and the scope, so setQueryVars rebuilds
        // everything from the new template's handler. The display is then refreshed through
        // populatePanel.
        queryCondition.clearQuery();
        taskDef = imancomponenttasktemplate;
        desktop = parent;
        session = imansession;
        setQueryVars();
    }

    public void reInitialize(AIFDesktop parent, IMANSession imansession, IMANComponentTask imancomponenttask)
    {
        // Same as the template overload, but stores a task. Only the runtime flag set by the
        // constructor decides which of task and taskDef the lookups use.
        queryCondition.clearQuery();
        task = imancomponenttask;
        desktop = parent;
        session = imansession;
        setQueryVars();
    }

    public void setEditable(boolean editable)
    {
        // Turns all input controls on or off together.
        newQueryField.setEditable(editable);
        assignButton.setEnabled(editable);
        allButton.setEnabled(editable);
        anyButton.setEnabled(editable);
        noneButton.setEnabled(editable);
        clearButton.setEnabled(editable);
        conditionQueryBuilderPanel.setEditable(editable);
        // Runs after setEditable so the builder panel recomputes its own button states under the
        // new mode.
        conditionQueryBuilderPanel.validateButtons();
    }

    public void close()
    {
        conditionQueryBuilderPanel.close();
    }

    public void selectCurrentQuery()
    {
        if (!queryCondition.QC_conditionQueryRead)
            setQueryVars();
        // The stored name still carries its "$Query=" prefix, so extractTaskName takes the text
        // after the first "=" for matching against tree node names.
        String querytoFind = extractTaskName(queryCondition.QC_conditionQueryName);
        int treeIndex = -1;
        
        IMANTree tree = conditionQueryBuilderPanel.getTree();
        IMANTreeNode root = (IMANTreeNode )tree.getRootNode();
        int count = root.getChildCount();
        // Only the root's direct children are searched, by the string form of each child's
        // component; the first match wins.
        for (int i=0; i < count; i++)
        {
            IMANTreeNode node = (IMANTreeNode) root.getChildAt(i);
            String nodeName = node.getContextComponent().getComponent().toString();
            if (querytoFind.equals(nodeName))
            {
               treeIndex = root.getIndex(node);
               break;
            }
        }
        if (treeIndex != -1)
        {
            // The tree row is the child index plus one, because row 0 is the root's own row. For
            // example, child index 2 is row 3.
            tree.scrollRowToVisible(treeIndex + 1);
            tree.setSelectionRow(treeIndex + 1);
            tree.requestFocus();
        }
        else 
        {
            // throw away all the search entries
            if (conditionQueryBuilderPanel != null) 
            {
                // When the query is not in the tree, the builder's search fields are cleared and
                // the view returns to the top row if the root has children.
                conditionQueryBuilderPanel.clearFields(true);
                if (count > 0)
                   tree.scrollRowToVisible(0);
            }
        }
    }

    private void registerLabel(JLabel label)
    {

        // The first label seeds the comparison. Later labels replace it only when strictly wider,
        // so a tie keeps the earlier label.
        if (longestLabel == null)
            longestLabel = label;

        int currentLength = longestLabel.getPreferredSize().width;
        int newLength = label.getPreferredSize().width;

        if (newLength > currentLength)
            longestLabel = label;

    }

    private void setQueryVars()
    {
        String queryName = null;
        // Loads the cache from the handler. For example, arguments {"$Query=Released", "None"}
        // store the name "$Query=Released" with its prefix kept, and scope 2.
        IMANComponentActionHandler setConditionHandler = getSetConditionHandler();

        if (setConditionHandler != null)
        {
            queryCondition.QC_conditionQueryExists = true;
            queryCondition.QC_actionHandler = setConditionHandler;

            String args[] = null;
            try
            {
                args = setConditionHandler.getArguments();
            } 
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                // Returning here leaves the read flag false, so the next caller tries to read the
                // handler again.
                return;
            }
            int maxArgs = 2;
            // At most two arguments are read. A scope word sets the scope; any other argument
            // becomes the name, and a later one overwrites an earlier one.
            if (args.length < 2) maxArgs = args.length;

            for (int i = 0; i<maxArgs; i++)
            {
                boolean isScope = isScope(args[i]);
                if (isScope)
                    queryCondition.QC_conditionQueryScope = convertScopeStringToInt(args[i]);
                else
                    queryCondition.QC_conditionQueryName = args[i];
            }
        }

        // Marked read even when no handler exists, so later calls skip the lookup until clearQuery
        // resets the flag.
        queryCondition.QC_conditionQueryRead = true;
        populatePanel();
    }

    protected void setNewQuery(String queryName)
    {
        newQueryField.setText(queryName);
    }

    private IMANComponentActionHandler getSetConditionHandler()
    {
        // Returns null when the object for the current mode (task or template) is absent.
        IMANComponentActionHandler setHandler = null;
        boolean foundSetHandler = false;
        IMANComponentActionHandler aifcomponentcontext[] = null;
        IMANComponentActionHandler handler = null;

        try
        {
            if (runtime)
            {
                if (task == null)
                    return null;
            } else
            {
                if (taskDef == null)
                    return null;
            }

            // Action types are scanned in the order of EPMActions, and each type's handlers in
            // turn. The first handler whose string form equals "set-condition" ends both loops.
            for (int i = 0; i < EPMActions.length; i++)
            {
                if (runtime)
                    aifcomponentcontext = task.getTaskDefinition().getActionHandlers(EPMActions[i]);
                else
                    aifcomponentcontext = taskDef.getActionHandlers(EPMActions[i]);

                for (int j = 0; j < aifcomponentcontext.length; j++)
                {
                    handler = aifcomponentcontext[j];
                    if (handler.toString().equals(setConditionHandler))
                    {
                        setHandler = handler;
                        foundSetHandler = true;
                        break;
                    }
                }
                if (foundSetHandler)
                {
                    break;
                }
            }

            return setHandler;
        } 
        catch (IMANException e)
        {
            // A lookup failure is shown to the user and reported to callers as no handler, so they
            // fall back to the no-query state.
            new MessageBox(e).setVisible(true);
        }
        return null;
    }

    private void populatePanel()
    {

        if (queryCondition.QC_conditionQueryExists)
        {
            String queryName = queryCondition.QC_conditionQueryName;
            // An existing handler with no name shows the no-query text with All. The radio button
            // still follows the stored scope.
            if (queryName == null || queryName.equals(""))
            {
                currentQueryField.setText(noQuery + openScopeBracket + allString + closeScopeBracket);
            } 
            else
            {
                String scopeString = convertScopeIntToString(queryCondition.QC_conditionQueryScope);
                // The prefix is stripped before display. For example, "$Query=Released" with scope
                // 1 shows "Released     [ Any ]".
                queryName = queryName.substring(QUERY_ARG.length());
                queryName += openScopeBracket + scopeString + closeScopeBracket;
            
                currentQueryField.setText(queryName);
            }

            setScope(queryCondition.QC_conditionQueryScope);

        } 
        else
        {
            // Without a handler the panel shows no query with All, and the builder panel is
            // refreshed.
            currentQueryField.setText(noQuery + openScopeBracket + allString + closeScopeBracket);
            setScope(SCOPE_ALL);

            conditionQueryBuilderPanel.refresh();
        }
    }
    
    private boolean isScope(String stg)
    {
        // Leading and trailing spaces are ignored and case does not matter, so " any " counts as a
        // scope.
        stg = stg.trim();
        if (stg.equalsIgnoreCase(allScope))
            return true;
        if (stg.equalsIgnoreCase(anyScope))
            return true;
        if (stg.equalsIgnoreCase(noneScope))
            return true;
        return false;
    }

    private void initialize()
    {
        queryCondition = new QueryCondition();

        // All three labels must be registered before longestLabel is read, since it starts as
        // null.
        registerLabel(currentQueryLabel);
        registerLabel(newQueryLabel);
        registerLabel(scopeLabel);

        Dimension d = longestLabel.getPreferredSize();

        currentQueryLabel.setPreferredSize(d);
        newQueryLabel.setPreferredSize(d);
        scopeLabel.setPreferredSize(d);
        
        initPanel();
    }

    private void initPanel()
    {
        // The builder panel is built first. combinePanels needs both sub-panels to exist before it
        // adds them.
        constructBuildQueryPanel();

        conditionQueryBuilderPanel.initializeDisplay();

        constructSelectQueryPanel();

        combinePanels();
    }

    private JPanel createScopePanel()
    {
        allButton = new JRadioButton(allString);
        anyButton = new JRadioButton(anyString);
        noneButton = new JRadioButton(noneString);
        // The ButtonGroup keeps exactly one scope selected, with All as the default.
        ButtonGroup bg = new ButtonGroup();
        bg.add(allButton);
        bg.add(anyButton);
        bg.add(noneButton);
        allButton.setSelected(true);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.add(allButton);
        buttonPanel.add(Box.createHorizontalStrut(PAD));
        buttonPanel.add(anyButton);
        buttonPanel.add(Box.createHorizontalStrut(PAD));
        buttonPanel.add(noneButton);
       
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        labelPanel.add(scopeLabel);
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(Box.createHorizontalStrut(PAD));
        panel.add(labelPanel);
        panel.add(Box.createHorizontalStrut(PAD));
        panel.add(buttonPanel);
        return panel;
    }

    private void constructBuildQueryPanel()
    {
        // The panel passes itself to the builder panel along with the querybuilder registry.
        conditionQueryBuilderPanel = new ConditionQueryBuilderPanel(desktop, session, registry, this);

        conditionQueryBuilderPanel.refresh();

        // Fixed preferred size for the tree area. The titled border is padded by an empty 10-pixel
        // border inside it.
        conditionQueryBuilderPanel.setPreferredSize(new Dimension(725, 550));
        conditionQueryBuilderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buildQueryString),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        buildQueryPanel = new JPanel(new BorderLayout());
        buildQueryPanel.add(conditionQueryBuilderPanel, BorderLayout.CENTER);
        buildQueryPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    private void constructSelectQueryPanel()
    {
        // This call also creates currentQueryField, newQueryField, clearButton and assignButton,
        // which setEditable and populatePanel use later.
        JPanel labelPanel = createQueryPanel();
  
        JPanel inputPanel = createScopePanel();
        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        centerPanel.add(inputPanel);
        
        JPanel updatePanel = new JPanel(new BorderLayout());
        updatePanel.add(labelPanel, BorderLayout.NORTH);
        updatePanel.add(centerPanel, BorderLayout.SOUTH);
        updatePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), assignQueryString));
        
        selectQueryPanel = new JPanel(new BorderLayout());
        selectQueryPanel.add(updatePanel, BorderLayout.CENTER);
        selectQueryPanel.setBorder(BorderFactory.createEmptyBorder(PAD, 10, 0, 10));
    }

    private void combinePanels()
    {
        setLayout(new BorderLayout());
        add(selectQueryPanel, BorderLayout.NORTH);
        add(buildQueryPanel, BorderLayout.CENTER);
    }

    private String extractTaskName(String condition)
    {
        String taskName = "";
        // Takes everything after the first "=". For "$Query=Released", i is 6 and j is 15, giving
        // "Released". "Foo=" or a string with no "=" gives "".
        int i = condition.indexOf("=");
        int j = condition.length();

        if (i != -1 && i + 1 != j)
            taskName = condition.substring(i + 1);

        return taskName;
    }

    private JPanel createQueryPanel()
    {
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        labelPanel.add(Box.createHorizontalStrut(PAD));
        labelPanel.add(currentQueryLabel);
        labelPanel.add(Box.createHorizontalStrut(PAD));

        // Shows the constructor's default name, the no-query text, until populatePanel replaces
        // it.
        currentQueryField = new JLabel(queryCondition.QC_conditionQueryName);
       
        labelPanel.add(currentQueryField);

        JPanel labelQueryPanel = new JPanel(new BorderLayout());

        labelQueryPanel.add(Box.createVerticalStrut(PAD), BorderLayout.NORTH);
        labelQueryPanel.add(labelPanel, BorderLayout.CENTER);
        labelQueryPanel.add(Box.createVerticalStrut(PAD), BorderLayout.SOUTH);

        newQueryField = new JTextField(25);
     
        JPanel labelPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        labelPanel1.add(newQueryLabel);
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel1.add(Box.createHorizontalStrut(PAD));
        panel1.add(labelPanel1);
        panel1.add(Box.createHorizontalStrut(PAD));
        panel1.add(newQueryField);

        JPanel panel2 = createAssignButtonPanel();

        panel1.add(Box.createHorizontalStrut(20));
        panel1.add(panel2);

        clearButton = new JButton(clearButtonText, registry.getImageIcon("clearButton.ICON"));
        clearButton.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent actionevent)
                    {
                        // Clear only resets the builder's fields, the scroll position and the
                        // scope radio to All. It does not touch the stored handler.
                        if (conditionQueryBuilderPanel != null) 
                        {
                            conditionQueryBuilderPanel.clearFields(true);
                            IMANTree tree = conditionQueryBuilderPanel.getTree();
                            IMANTreeNode root = (IMANTreeNode )tree.getRootNode();
                            int count = root.getChildCount();
                            if (count > 0)
                                tree.scrollRowToVisible(0);
                        }
                        allButton.setSelected(true);
                    }
                });
        clearButton.setToolTipText(clearButtonTip);
        panel1.add(Box.createHorizontalStrut(20));
        panel1.add(clearButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(labelQueryPanel, BorderLayout.CENTER);
        panel.add(panel1, BorderLayout.SOUTH);
       
        return panel;
    }

    private JPanel createAssignButtonPanel()
    {

        assignButton = new JButton(assignButtonText);
        assignButton.setToolTipText(localRegistry.getString("assignQuery.TIP"));
        assignButton.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent actionevent)
                    {

                        // Only the first selected component is used for the assignment.
                        AIFComponentContext aifcomponentcontext[] = conditionQueryBuilderPanel.getSelectedComponents();
                        // the tree root carries no component and cannot be assigned as a query
                        if (aifcomponentcontext != null && aifcomponentcontext[0].getComponent() == null)
                        {
                            MessageBox messagebox = new MessageBox(localRegistry.getString(ROOT_IS_NOT_A_QUERY_MSG_REG_KEY),
                                    localRegistry.getString(ROOT_IS_NOT_A_QUERY_TITLE_REG_KEY), MessageBox.INFORMATION);
                            messagebox.setModal(true);
                            messagebox.setVisible(true);
                            return;
                        }
                        String newQuery;
                        String scope = emptyString; 
                        String currentQuery;
                        if (aifcomponentcontext != null)
                        {
                            newQuery = aifcomponentcontext[0].getComponent().toString();
                            // A real name takes its scope from whichever radio is selected; if
                            // none is, the scope stays "". An empty or no-query name shows All.
                            if (!(newQuery == null || newQuery.equals(emptyString) || newQuery.equals(noQuery)))
                            {
                                for (int i = 0; i<3; i++)
                                {
                                    if (allButton.isSelected()) {
                                        scope = allScope;
                                        break;
                                    }
                                    else if (anyButton.isSelected()) {
                                        scope = anyScope;
                                        break;
                                    }
                                    else if (noneButton.isSelected()) {
                                        scope = noneScope;
                                        break;
                                    }
                                }
                            }
                            else 
                                scope = allScope;
            
                            currentQuery = newQuery;
                            newQuery += openScopeBracket;
                            newQuery += scope;
                            newQuery += closeScopeBracket;
                            // The displayed text shows the bare name plus its scope. The handler
                            // later receives "$Query=" plus that name.
                            currentQueryField.setText(newQuery);
                        } 
                        else
                        {
                            // With nothing selected, the display resets to no query with All.
                            // updateHandler then receives the no-query text, which removes or
                            // skips the handler.
                            newQuery = noQuery;
                            currentQuery = newQuery;
                            newQuery += openScopeBracket;
                            newQuery += allString;
                            newQuery += closeScopeBracket;
                            currentQueryField.setText(newQuery);
                        }
                        // The handler's scope comes from getCurrentScopeString, which falls back
                        // to All, not from the scope variable built above for display.
                        updateHandler(currentQuery, getCurrentScopeString());
                    }
                });

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        panel.add(assignButton);
        return panel;
    }

    /**
     * Method updateHandler
     *
     * @param queryName
     * @param scope
     */
    private void updateHandler(String queryName, String scope)
    {
        // The lazy read must come first so the exists flag reflects whether a handler is already
        // stored.
        if (!queryCondition.QC_conditionQueryRead)
            setQueryVars();

        if (queryCondition.QC_conditionQueryExists)
        {
            try
            {
                // An empty or no-query name deletes the existing handler and clears the cache, so
                // the next read finds no condition.
                if (queryName.equals(emptyString) || queryName.equals(noQuery))
                {
                    queryCondition.QC_actionHandler.removeSelf();
                    queryCondition.clearQuery();
                } 
                else
                {
                    // Replaces both arguments in place. For example, "Released" with Any writes
                    // {"$Query=Released", "Any"}.
                    String args[] = {QUERY_ARG + queryName, scope};
                    queryCondition.QC_actionHandler.setArguments(args);
                }
            } 
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }
        } 
        else
        {
            if (queryName.equals(emptyString) || queryName.equals(noQuery))
            {
                // With no handler and no query there is nothing to remove, so only the cache is
                // reset.
                queryCondition.clearQuery();
            } 
            else
            {
                createHandler(queryName, scope);
            }
        }
    }

    /**
     * @param stg
     */
    private void createHandler(String stg, String scope)
    {
        // Does nothing when the object for the current mode is absent.
        if (runtime)
        {
            if (task == null)
                return;
        } else
        {
            if (taskDef == null)
                return;
        }
        IMANComponentActionHandler imancomponetactionhandler = null;

        try
        {
            IMANComponentTaskTemplate imancomponenttasktemplate = null;
            IMANTypeService imantypeservice;

            if (runtime)
            {
                // In runtime mode the handler is created on the task's definition, and the type
                // service comes from that definition's session.
                imancomponenttasktemplate = task.getTaskDefinition();
                imantypeservice = ((IMANSession) imancomponenttasktemplate.getSession()).getTypeService();
            } else
            {
                imantypeservice = ((IMANSession) taskDef.getSession()).getTypeService();
            }

            // The "EPMHandler" type component is the factory that creates the new handler.
            IMANComponentActionHandlerType imanactionhandlertype = (IMANComponentActionHandlerType) imantypeservice.getTypeComponent("EPMHandler");

            String args[] = new String[2];
            args[0] = QUERY_ARG + stg;
            args[1] = scope;
            if (runtime)
            {
                imancomponetactionhandler = (IMANComponentActionHandler) imanactionhandlertype.create(imancomponenttasktemplate, 2, setConditionHandler, args);
            }
            else
            {
                imancomponetactionhandler = (IMANComponentActionHandler) imanactionhandlertype.create(taskDef, 2, setConditionHandler, args);
            }

            // Caching the new handler and the exists flag makes the next assignment update its
            // arguments instead of creating a second one. The cached name is left unchanged here.
            queryCondition.QC_actionHandler = imancomponetactionhandler;
            queryCondition.QC_conditionQueryExists = true;

        } catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return;
        }
    }

    private String getCurrentScopeString()
    {
        String scopeString;
        // Any button state other than Any or None is reported as All.
        if (anyButton.isSelected())
            scopeString = anyScope;
        else if (noneButton.isSelected())
            scopeString = noneScope;
        else
            scopeString = allScope;     
        return scopeString;
    }

    private void setScope(int scopeInt)
    { 
        // Unknown codes, including the unread value -1, select All.
        switch (scopeInt) 
        {
            case SCOPE_ALL:
                allButton.setSelected(true);
                break;
            case SCOPE_ANY:
                anyButton.setSelected(true);
                break;
            case SCOPE_NONE:
                noneButton.setSelected(true);
                break;    
            default:
                allButton.setSelected(true);
                break;
        }
    }

    private String convertScopeIntToString(int scopeInt)
    {
        String scope;
        // Unknown codes, including -1, map to "All".
        switch (scopeInt) 
        {
            case SCOPE_ALL:
                scope = allScope;
                break;
            case SCOPE_ANY:
                scope = anyScope;
                break;
            case SCOPE_NONE:
                scope = noneScope;
                break;    
            default:
                scope = allScope;
                break;
        }
        return scope;
             
    }
    
    private int convertScopeStringToInt(String scopeString)
    {
        // Unlike isScope, no trimming is done. Only "any" or "none" in any case map to Any or
        // None; every other string gives All.
        int scope = SCOPE_ALL;
        if (scopeString.equalsIgnoreCase(anyScope))
            scope = SCOPE_ANY;
        else if (scopeString.equalsIgnoreCase(noneScope))
            scope = SCOPE_NONE;
        return scope;
             
    }
    
    /**
     * Cache of the set-condition handler's state. The read flag drives lazy loading, the exists
     * flag records whether a handler is stored, and the name keeps its "$Query=" prefix.
     */
    private class QueryCondition
    {

        boolean QC_conditionQueryRead;
        boolean QC_conditionQueryExists;
        String QC_conditionQueryName;
        int QC_conditionQueryScope;
        IMANComponentActionHandler QC_actionHandler;

        /**
         * Constructor for the QueryCondition object
         */
        public QueryCondition()
        {
            // The initial name is the no-query text, while clearQuery uses "".
            // getConditionQueryName treats both as no query.
            QC_conditionQueryName = noQuery;
            QC_conditionQueryScope = -1;
            QC_actionHandler = null;
            QC_conditionQueryRead = false;
        }

        public void setQueryReadTrue(boolean exists, String queryName, int i, IMANComponentActionHandler iwhicheverhandler)
        {
            // Sets all five cached values in one step and marks them as read.
            QC_conditionQueryRead = true;
            QC_conditionQueryExists = exists;
            QC_conditionQueryName = queryName;
            QC_conditionQueryScope = i;
            QC_actionHandler = iwhicheverhandler;
        }

        public void clearQuery()
        {
            // Resetting the read flag makes the next access read the handler again through
            // setQueryVars.
            QC_conditionQueryRead = false;
            QC_conditionQueryExists = false;
            QC_conditionQueryName = "";
            QC_conditionQueryScope = -1;
            QC_actionHandler = null;
        }

    }

}
