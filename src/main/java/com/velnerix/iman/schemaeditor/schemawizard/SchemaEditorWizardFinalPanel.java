/*
 * Runs the wizard's last step, which creates every subclass the user queued in earlier steps and
 * shows one status row per class. setProgressPanelComponents reads the names, parent classes and
 * attribute arrays from the create-subclass and add-attribute panels and builds one row per name,
 * with every vector sharing the same index. The yes button queues a ProcessInputs operation on the
 * session, and that operation runs startProcess. startProcess walks the rows in order, updates
 * each row's icon and records any server error at the row's index in messages. setFinalPanel must
 * run before setProgressPanelComponents, since it creates the registry, the progress panel and the
 * mouse listener that the rows use.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class SchemaEditorWizardFinalPanel extends AbstractWizardStepPanel {

    /**
     * Marker stored once per row in progressPanelElements; startProcess loops over that vector's
     * size, so the number of markers decides how many classes are created.
     */
    private final static String CLASS_STATE = "Class";

    private JButton yesButton ;
    private JPanel progressPanel ;
    private IMANSession theSession ;
    private Registry registry ;
    /**
     * Status-icon buttons, one per row; position i matches subClasses, parentClasses,
     * attributesVector and messages at i, which is how the click handler finds a row's error.
     */
    private Vector buttons ;
    private Vector subClasses ;
    private Vector parentClasses ;
    private Vector attributesVector ;
    /**
     * Error text per row, null when the row has none; startProcess appends one null per processed
     * row and overwrites it when creation fails.
     */
    private Vector messages;
    private Vector subClassesCreated ;

    private MouseAdapter mouseAdapter ;
    /**
     * Set when any row fails; at the end of startProcess it decides whether to move on or to let
     * the user choose Next or Finish.
     */
    private boolean errorEncountered ;

    private ImageIcon successIcon ;
    private ImageIcon errorIcon ;
    private ImageIcon inprogressIcon ;
    private Icon image;

    /**
     * Status codes for setRowStatus; any value other than INPROGRESS or SUCCESS shows the error
     * icon.
     */
    public static final int INPROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int FAILURE = 3;

    private Vector progressPanelElements ;

    private String encodingName ;


    public SchemaEditorWizardFinalPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
    }

    public void setFinalPanel(AbstractAIFSession theSession, POMTree pomClassTree) {
        registry = Registry.getRegistry(this);
        this.theSession = (IMANSession)theSession ;

        JPanel labelPanel = new JPanel(new HorizontalLayout());
        JLabel label = new JLabel(registry.getString("finalConfirmation.MESSAGE"));
        yesButton = new JButton(registry.getString("yes"));

		// The work is not done inside the click handler; it is queued on the session and starts
		// when the session runs the ProcessInputs operation.
		yesButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e){
		    	ProcessInputs op = new ProcessInputs(registry.getString("processingInputs.MESSAGE"));
				SchemaEditorWizardFinalPanel.this.theSession.queueOperation(op);
		    }
	     });

		labelPanel.add("left.nobind", label);
		labelPanel.add("right.nobind", yesButton);

        progressPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(progressPanel);

        JPanel middlePanel = new JPanel(new VerticalLayout());
        middlePanel.add("top.bind", labelPanel);
        middlePanel.add("unbound.bind", scrollPane);

        JPanel lastPanel = new JPanel(new HorizontalLayout());
        lastPanel.add("left.bind.left.center",
                         new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP)));
        lastPanel.add("unbound.bind.center.center", middlePanel);

        errorIcon = registry.getImageIcon("defaultError.ICON") ;
        successIcon = registry.getImageIcon("defaultSuccess.ICON") ;
        inprogressIcon = registry.getImageIcon("defaultInprogress.ICON") ;

        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(registry.getString("finalPanelHeader"),
                                              registry.getImageIcon("schemaWizardButton.ICON"), SwingConstants.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", lastPanel);

        // Clicking a row's status icon shows the error recorded for that row
        mouseAdapter = new MouseAdapter(){
        				   public void mouseClicked(MouseEvent e){
        				   		JButton source = (JButton)e.getSource();

        				   		String message = null ;
        				   		String title = null ;
        				   		String detail = null ;
        				   		int type = 3 ;

        				   		// The clicked button is matched by identity against the row
        				   		// buttons, and its index selects the message; the size check
        				   		// covers rows not yet processed, for which messages holds no
        				   		// entry.
        				   		for(int i = 0 ;i < buttons.size() ;i++){
        				   			if( source == buttons.elementAt(i)){
        				   				if( i < messages.size() && messages.elementAt(i) != null){
        				            		detail = (String)messages.elementAt(i) ;
        				            		message = registry.getString("errorMessage");
        				            		title = registry.getString("errorTitle");
        				            	}
        				            	break ;
        				   			}
        				   		}

        				   		// Nothing is shown for a row without an error, such as a
        				   		// successful row or one clicked before processing.
        				   		if( message != null &&
        				   			detail != null){
        				            MessageBox.post(message, detail, title, type);
               				    }
        				    }
        			   };
    }

    /**
     * Rebuilds the rows from the current contents of the earlier panels, so it includes classes
     * added across several passes through the wizard; it also replaces the buttons and messages,
     * so error details from an earlier run are dropped.
     */
    public void setProgressPanelComponents(){
        SchemaEditorWizardPanel wizardPanel = (SchemaEditorWizardPanel)this.wizardPanel ;
        SchemaEditorWizardCreateSubClassPanel createPanel = (SchemaEditorWizardCreateSubClassPanel)wizardPanel.getPanel(SchemaEditorWizardPanel.USER_WIZARD_CREATE_SUBCLASS_PANEL) ;
        subClasses = createPanel.getSubClasses();
        parentClasses = createPanel.getParentClasses();
        SchemaEditorWizardAddAttributePanel attributePanel = (SchemaEditorWizardAddAttributePanel)wizardPanel.getPanel(SchemaEditorWizardPanel.USER_WIZARD_CREATE_ATTRS_PANEL);
        attributesVector = attributePanel.getAttributes();
        buttons = new Vector() ;       //button vector
        messages = new Vector() ;
        progressPanelElements = new Vector();

        // Old rows are removed before new ones are added; otherwise each display of this step
        // would stack another set.
        progressPanel.removeAll();

        // Every row starts with a blank icon until startProcess gives it a status.
        image = BlankIcon.icon16x16 ;
        for(int i = 0 ;i < subClasses.size() ;i++){
            addSubClassElementToProgressPanel(i);
            progressPanelElements.addElement(CLASS_STATE) ;
        }
    }

    private void addSubClassElementToProgressPanel(int i){
        JPanel componentPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        // Row text is the localized progress prefix joined directly to the subclass name, with no
        // separator added here.
        String message = registry.getString("createClassProgress.MESSAGE") + subClasses.elementAt(i).toString() ;
        JLabel progressLabel = new JLabel(message);
        componentPanel.add("left.bind.left", progressLabel);

        JButton button = new JButton(image) ;
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        componentPanel.add("right.bind.center.center", button);
        buttons.addElement(button);
        progressPanel.add("top.bind", componentPanel);
        ((JButton)buttons.lastElement()).addMouseListener(mouseAdapter);
    }

    protected void setRowStatus(int rowIndex, int status){
        JButton button = (JButton)buttons.elementAt(rowIndex) ;
        if( status == INPROGRESS){
            button.setIcon(inprogressIcon);
        }else if( status == SUCCESS){
            button.setIcon(successIcon);
        }else{
            button.setIcon(errorIcon);
        }
        // validate lays the container out again after the icon change.
        validate();
    }

    /**
     * The flag is ignored; every call rebuilds the rows, whether the step is being shown or
     * hidden.
     */
    public void setPanelDisplay(boolean enable){
        setProgressPanelComponents();
    }

    /**
     * Runs each time the panel joins a component hierarchy, so entering this step re-enables yes,
     * Home and Back and disables Next and Finish, even after a failed run had enabled them.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    private void setButtons(){
        yesButton.setEnabled(true);
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
    }

    private void startProcess(){
        // Yes and Back stay disabled from here on; neither branch below turns them back on, and
        // only addNotify re-enables yes.
        yesButton.setEnabled(false);
        wizardPanel.getBackButton().setEnabled(false);
        // The server encoding is read once and used to decode every error text in the loop.
        encodingName = theSession.getServerEncodingName();
        errorEncountered = false;
        // lastIndex rises in step with i, so row i always uses the name, parent class and
        // attributes at index i.
        int lastIndex = 0 ;

        subClassesCreated = new Vector();

        for(int i = 0 ;i < progressPanelElements.size();i++){
            setRowStatus(i, INPROGRESS);
            // Reserves this row's slot in messages so that setElementAt at index i below has an
            // element to replace.
            messages.addElement(null);

            IMANClass parencClass = (IMANClass)parentClasses.elementAt(lastIndex) ;
            String className = (String)subClasses.elementAt(lastIndex);
            IMANClass theClass = null;

            // A null or empty attribute array sends the row to plain createSubClass. Otherwise the
            // attribute fields are unpacked into parallel arrays of length attributesNum, where
            // entry k of every array describes attribute k.
            AttributeInfo[] classAttributesInfo = getAttributeInfo(lastIndex);
            if( classAttributesInfo != null && classAttributesInfo.length > 0){
                int attributesNum = classAttributesInfo.length ;
                String[] attrNames = new String[attributesNum] ;
                int[] attrTypes = new int[attributesNum] ;
                int[] arrayIndicator = new int[attributesNum] ;
                IMANClass[] referencedClasses = new IMANClass[attributesNum] ;
                int[] attrSizes = new int[attributesNum] ;
                int[] attrDescriptors = new int[attributesNum];
                String[] initialValue = new String[attributesNum] ;
                String[] lowerBound = new String[attributesNum] ;
                String[] upperBound = new String[attributesNum] ;

                for(int k = 0 ;k < attributesNum;k++){
                    attrNames[k] = classAttributesInfo[k].getAttributeName() ;
                    attrTypes[k] = classAttributesInfo[k].getAttributeType() ;
                    attrSizes[k] = classAttributesInfo[k].getAttributeSize() ;
                    referencedClasses[k] = classAttributesInfo[k].getReferencedClass() ;
                    arrayIndicator[k] = classAttributesInfo[k].getArrayIndicator() ;
                    attrDescriptors[k] = classAttributesInfo[k].getAttributeDescriptor() ;
                    initialValue[k] = classAttributesInfo[k].getInitialValue();
                    lowerBound[k] = classAttributesInfo[k].getLowerBound();
                    upperBound[k] = classAttributesInfo[k].getUpperBound();
                }


                // A failure for one class is recorded and the loop continues, so later classes are
                // still attempted; with three rows where the second fails, rows one and three show
                // success and row two shows the error icon.
                try{
                    theClass = parencClass.createSubClassWithAttrs(className, attrNames, attrTypes, attrSizes,
                                                referencedClasses, arrayIndicator, attrDescriptors, initialValue, lowerBound, upperBound);
                    subClassesCreated.addElement(theClass) ;
                    setRowStatus(i, SUCCESS);
                }catch(IMANException ime){
                    messages.setElementAt(ime.getError(encodingName), i);
                    setRowStatus(i, FAILURE);
                    errorEncountered = true ;
                }
            }else{
                try{
                    parencClass.createSubClass(className);
                    subClassesCreated.addElement(theClass) ;
                    setRowStatus(i, SUCCESS);

                }catch(IMANException ime){
                    messages.setElementAt(ime.getError(encodingName), i);
                    setRowStatus(i, FAILURE);
                    errorEncountered = true ;
                }
            }
            lastIndex++ ;
        }

        // With no failure, a confirmation box is shown and the wizard jumps to the save-operations
        // step. With any failure it stays here and enables Next and Finish, so the user can read
        // row errors before leaving.
        if( errorEncountered == false){
            MessageBox.post(registry.getString("successModificaions.MESSAGE"),
                        registry.getString("finalPanel.TITLE"), MessageBox.INFORMATION);
            SchemaEditorWizardPanel wizardPanel = (SchemaEditorWizardPanel)this.wizardPanel ;
            wizardPanel.setPanel(SchemaEditorWizardPanel.USER_WIZARD_SAVEOPS_PANEL);
        }else{
            wizardPanel.getNextButton().setEnabled(true);
            wizardPanel.getFinishButton().setEnabled(true);
        }
    }

    /**
     * Returns the attribute array stored for class i, or null when there is no attribute vector or
     * its entry is null; an index past the vector's end throws from elementAt rather than
     * returning null.
     */
    private AttributeInfo[] getAttributeInfo(int i){
        AttributeInfo[] attributeInfo = null ;
        if( attributesVector != null &&
            attributesVector.elementAt(i) != null){
            attributeInfo = (AttributeInfo[])attributesVector.elementAt(i) ;
        }
        return attributeInfo ;
    }

    /**
     * Wraps startProcess as a session operation; the constructor argument is the localized
     * processing message passed by the yes button handler.
     */
    private class ProcessInputs extends AbstractAIFOperation {
	    public ProcessInputs(String p) {
	        super(p);
	    }

	    public void executeOperation(){
	    	startProcess() ;
	    }
    }
}
