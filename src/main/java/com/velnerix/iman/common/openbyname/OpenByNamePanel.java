package com.velnerix.iman.common.openbyname;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
*This panel allows for a general search of any class using the class name and the attributes of
*interest.  This class uses the IMANClassService method findByClassMulti, or the "General..."
*query when only a class is given.
*
*The constructor receives the information it needs to search for a certain class of data:
*the class (or classes) of objects to be searched and, optionally, the attribute names that
*the search will be based on.
*
*When complete, the constructor creates a JLabel with the iman attribute associated with it's Name,
*a JTextField to place the search string into, and a JButton to initiate the search.
*/

public class OpenByNamePanel extends AbstractGenericSelectionPanel
{
    //Used to look up the display text of the attribute labels
    private IMANTextService textService = null;

    /***  IMPORTANT!  Constructor initialized fields.  ***/
    //The search class passed into the constructor
    private String searchClass = null;
    
    //The search classes passed into the constructor
    private String[] searchClasses = null;
    
    //The search attribute passed into the constructor.
    private String[] searchAttributes = null;
    
    //Remember that the two constructors can be called with the same
    //number of arguments... so this boolean needs to be set to false
    //if one of the constructors is in use.
    private boolean queryByClass = true;
    /************************************************/

    /**
     * These are the Strings used to store the text entered by the user.  The
     * search strings are used to perform the actual query
     */
    private String[] searchStrings = null;

    /**
     * There is one field per label, at the same index. Index 0 is the field that gets focus and
     * prefilled searches.
     */
    private JTextField[] nameTexts;
    private JLabel[] nameLabels;

    private JButton findButton;
    
    /**
     * The single attribute is wrapped in a one-element array.
     */
    public OpenByNamePanel(IMANSession session,
        String imanclass,
        String imanattr)
    {
        this(session, imanclass, new String[]
        {   imanattr});
    }

    public OpenByNamePanel(IMANSession session,
        String[] imanclass,
        String[] imanattr)
    {
        super(session);
        // Only the first element of each array is checked for null. Later elements pass straight
        // through to the label and query code.
        if (session == null || imanclass == null || imanclass.length == 0
            || imanclass[0] == null || imanattr == null
            || imanattr.length == 0 || imanattr[0] == null)
        {
            throw new IllegalArgumentException(
                "ERROR: IMANOpenByNamePanel() Does Not Accept Null Arguments");
        }

        this.searchClasses = imanclass;
        this.searchAttributes = imanattr;

        //Build the panel using the search class and provided attributes.
        setQueryPanel(buildQueryPanel());

        initializePanel();
    }    
    
    public OpenByNamePanel(IMANSession session,
        String imanclass,
        String[] imanattr)
    {
        super(session);
        if (session == null || imanclass == null || imanattr == null
            || imanattr.length == 0 || imanattr[0] == null)
        {
            throw new IllegalArgumentException(
                "ERROR: IMANOpenByNamePanel() Does Not Accept Null Arguments");
        }

        this.searchClass = imanclass;
        this.searchAttributes = imanattr;

        //Build the panel using the search class and provided attributes.
        setQueryPanel(buildQueryPanel());

        initializePanel();
    }    
    
    public OpenByNamePanel(IMANSession session,
        String imanclass)
    {
        super(session);
        if (session == null || imanclass == null)
        {
            throw new IllegalArgumentException(
                "ERROR: IMANOpenByNamePanel() Does Not Accept Null Arguments");
        }

        // This is the only place queryByClass is cleared. A class-only panel searches through the
        // "General..." query instead of findByClassMulti.
        if (imanclass != null)
            queryByClass = false;

        this.searchClass = imanclass;

        //Build the panel using the search class and provided attributes.
        setQueryPanel(buildQueryPanel());

        initializePanel();
    }

    /*
     *Creates the appearance (PropertyLayout) of the panel.
     *It will make a label for each of the attributes that are
     *input from the Constructor, and stores each atribute string
     *in an array.
     */
    public JPanel buildQueryPanel()
    {
        // The registry is loaded here because buildQueryPanel runs from the constructors, before
        // the find button and QueryOperation need its strings.
        registry = Registry.getRegistry("com.velnerix.iman.common.openbyname.openbyname");

        if (textService == null)
        {
            try
            {
                // If the text service can't be fetched, the error is posted and textService stays
                // null. The label loop below then falls back to the raw attribute names.
                textService = session.getTextService();
            }
            catch(IMANException ex)
            {
                MessageBox.post(ex);
            }
        }

        JPanel queryPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));

        String[] iAttrs = null;

        //If no attributes were given, search by the object name.
        if (searchAttributes == null)
        {
            //Create a default attribute name and a default label for the attribute name
            //and add it to the list of searched attributes.
            iAttrs = new String[]{"object_name"};
            String text = null;
            try
            {
                text = textService != null ? textService.getTextValue("object_name") : "Name";
            } catch (IMANException e)
            {
                e.printStackTrace();
                text = "Name";
            }

            // In class-only mode, searchAttributes ends up holding the display text, for example a
            // localized "Name". iAttrs keeps "object_name" for the label lookup. executeQuery
            // later passes this display text as the query entry next to "Type".
            searchAttributes = new String[]{text};
        }

        String iClass = null;
        // With several classes, labels are looked up against the first class only.
        if (searchClasses == null)
            iClass = searchClass + ".";
        else
            iClass = searchClasses[0] + ".";

        //Create a label with text based on the attribute information provided
        nameLabels = new JLabel[searchAttributes.length];

        for (int i = 0; i < searchAttributes.length; i++)
        {
            //Make a label, get the text dictable Object
            String theText = null;
            String attr = null;
            try
            {
                if (iAttrs == null)
                    attr = searchAttributes[i];
                else
                    attr = iAttrs[i];

                // The key is the class and attribute joined by a dot: "Item" and "object_name"
                // give "Item.object_name". Any lookup failure falls back to the attribute text
                // itself.
                theText = textService.getTextValue(new String(iClass + attr));
            } catch (Exception e)
            {
                theText = searchAttributes[i];
            }
            nameLabels[i] = new JLabel(theText);
        }

        findButton = new JButton(registry.getString("openByName.find"),
            registry.getImageIcon("findInDisplay.ICON"));
        findButton.setMargin(new Insets(0, 2, 0, 2));
        findButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                performQuery();
            }
        });

        //Construct an array of JTextFields based on how many search attributes have been included.
        nameTexts = new JTextField[nameLabels.length];
        for (int j = 0; j < nameLabels.length; j++)
        {
            nameTexts[j] = new JTextField(15);

            //Add a KeyListener so the Enter key will be captured.
            nameTexts[j].addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyReleased(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        performQuery();
                }
            });
        }

        //PROPERTY LAYOUT THIS PANEL!  ROW, POSITION, JUSTIFICATION.. LABEL, TEXTBOX
        JPanel textPanel = new JPanel(new PropertyLayout());

        String r = "";
        // PropertyLayout constraints are "row.column.alignment", with rows starting at 1. Three
        // attributes put the labels at "1.1" to "3.1" and the fields at "1.2" to "3.2".
        for (int k = 0; k < nameLabels.length; k++)
        {
            r = Integer.toString(k + 1);
            textPanel.add(r + ".1.left", nameLabels[k]);
            textPanel.add(r + ".2.left", nameTexts[k]);
        }

        // The find button goes in column 3 of the last row, e.g. "3.3.left" for three attributes.
        r = Integer.toString(nameLabels.length);
        textPanel.add(r + ".3.left", findButton);

        queryPanel.add("top", textPanel);
        nameTexts[0].requestFocus();
        return queryPanel;
    }

    /**
     * Sets focus to the name field.
     */
    public void setNameFieldFocus()
    {
        nameTexts[0].requestFocus();
    }

    /**
     *Sets this panel's label text that is associated with the name text field to a new String.
     */
    public void setNameLabelText(String newLabel)
    {
        // Only the first label changes.
        nameLabels[0].setText(newLabel);
    }

    /**
     * Prefills the first text field with the search value and runs the query.
     */
    public void setSearch(String search)
    {
        if (search == null)
            return;
        nameTexts[0].setText(search);
        performQuery(search);
    }

    /**
     * Sets whether the name text fields are editable.
     */
    public void setNameTextFieldEditable(boolean canEdit)
    {
        for (int i = 0; i < nameTexts.length; i++)
        {
            nameTexts[i].setEditable(canEdit);
        }
    }

    /**
     * Sets whether the name text fields are enabled.
     */
    public void setNameTextFieldEnabled(boolean canEdit)
    {
        for (int i = 0; i < nameTexts.length; i++)
        {
            nameTexts[i].setEnabled(canEdit);
        }
    }

    /**
     * Return the JButton used by the panel that is the Find button.
     */
    public JButton getFindButton()
    {
        return this.findButton;
    }

    public void setQueryPanelEnabled(boolean value)
    {
        this.setNameTextFieldEnabled(value);
        findButton.setEnabled(value);
    }

    public IMANSession getSession()
    {
        return this.session;
    }

    private void performQuery(String criteria)
    {
        performQuery(new String[]
        {   criteria});
    }

    private void performQuery(String[] criteria)
    {
        // The criteria are stored on the panel, not in the operation. QueryOperation reads them
        // when the session runs it, so a later call made before then replaces them.
        searchStrings = criteria;

        QueryOperation op = new QueryOperation(registry.getString(
            "genericSelectionQueryOp"));
        session.queueOperation(op);
    }

    private void performQuery()
    {
        // There is one string per field, in field order, matching searchAttributes by index.
        String[] searchStrings = new String[nameTexts.length];

        for (int i = 0; i < nameTexts.length; i++)
        {
            searchStrings[i] = nameTexts[i].getText();
        }
        performQuery(searchStrings);
    }

    /**
     * This runs synchronously on the calling thread. The performQuery methods route through the
     * session's operation queue instead.
     */
    public void executeQuery()
    {
        beforeExecuteQuery();

        try
        {
            IMANComponent[] comps = null;

            if (queryByClass)
            {
                IMANClassService classService = session.getClassService();

                //Search by class - call findByClassMulti
                if (searchClasses == null)
                {
                    comps = classService.findByClassMulti(searchClass,
                        searchAttributes, searchStrings);
                }
                else
                {
                    // Results from each class are merged. Vector.contains uses equals, so a
                    // component found under two classes is kept once.
                    Vector<IMANComponent> list = new Vector<IMANComponent>();
                    for (int i = 0; i < searchClasses.length; i++)
                    {
                        comps = classService.findByClassMulti(searchClasses[i],
                            searchAttributes, searchStrings);

                        for (int j = 0; j < comps.length; j++)
                        {
                            if (!list.contains(comps[j]))
                                list.add(comps[j]);
                        }
                    }

                    comps = list.toArray(new IMANComponent[list.size()]);
                }
            }
            else
            {
                //Search by query String - possibly general search.
                IMANComponentQueryType iQueryType = (IMANComponentQueryType)session.getTypeComponent(
                    "ImanQuery");
                IMANComponentQuery iQuery = (IMANComponentQuery)iQueryType.find(
                    "General...");

                // Entry 0 is the "Type" entry holding the class name, and the attribute entries
                // follow, shifted by one. For one attribute: attrs {"Type", attr}, vars {class,
                // text}.
                String[] attrs = new String[searchAttributes.length + 1];
                String[] vars = new String[searchAttributes.length + 1];
                attrs[0] = "Type";
                vars[0] = searchClass;

                for (int i = 0; i < searchAttributes.length; i++)
                {
                    attrs[i + 1] = searchAttributes[i];
                    // This expects at least as many search strings as attributes. A shorter array
                    // throws ArrayIndexOutOfBoundsException.
                    vars[i + 1] = searchStrings[i];
                }

                AIFComponentContextListIterator objects = iQuery.getExecuteResultsList(
                    attrs, vars).getIterator();
                int count = objects.getListCount();

                Vector<IMANComponent> found = new Vector<IMANComponent>();
                AIFComponentContext[] ctxComps = objects.getRemainings();

                IMANComponent aComp;
                for (int i = 0; i < count; i++)
                {
                    aComp = null;
                    // A context whose component can't be read is passed over and left out of
                    // comps.
                    try
                    {
                        aComp = (IMANComponent)ctxComps[i].getComponent();
                        if (aComp != null)
                            found.add(aComp);
                    } catch (Exception ce)
                    {
                    }
                }
                comps = found.toArray(new IMANComponent[found.size()]);
            }

            // Filtering runs before sorting. An override sees results in search order, and the
            // array it returns is the one that gets sorted and shown.
            if (comps != null)
                comps = filterFoundComponents(comps);

            if (comps != null)
            {
                // Results are sorted ascending by display string with String.compareTo, which is
                // case-sensitive: "Zeta" sorts before "alpha".
                Arrays.sort(comps, new Comparator()
                {
                    public int compare(Object a, Object b)
                    {
                        return ((IMANComponent)a).toString().compareTo(((IMANComponent)b).toString());
                    }
                });
            }

            setFoundComponents(comps);

        } catch (IMANException ex)
        {
            // Only IMANException is caught here. After the message is posted, afterExecuteQuery
            // and the focus reset still run.
            MessageBox.post(ex);
        }

        afterExecuteQuery();

        nameTexts[0].requestFocus();

    }

    /**
     *Use this method to filter the results before adding the list
     *to the search results. The default behavior is to simply return the
     *passed in results.  Override this method to have custom filters
     *take place.
     */
    public IMANComponent[] filterFoundComponents(IMANComponent[] components)
    {
        // By default the same array comes back unchanged.
        return components;
    }

    protected void initializePanel()
    {
        // Selection is narrowed to one row after the superclass setup. Subclasses that need
        // several picks must change it after this call.
        super.initializePanel();
        //The default behavior is to select only one component.
        imanTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    //Runs the query as a queued operation on the session
    private class QueryOperation extends AbstractAIFOperation
    {
        public QueryOperation(String anOpName)
        {
            super(anOpName);
        }

        @Override
        public void executeOperation()
        {
            OpenByNamePanel.this.executeQuery();
            // The session status is cleared once the query returns, including when an
            // IMANException was posted.
            OpenByNamePanel.this.getSession().setStatus(null);
        }
    }
}
