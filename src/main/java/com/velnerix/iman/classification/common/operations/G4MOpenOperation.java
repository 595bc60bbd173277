package com.velnerix.iman.classification.common.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import javax.swing.JOptionPane;

/**
 * Opens the selected component in classification, depending on what object it is:
 * - a BOM line: its item revision (or item) is used
 * - an ICO:     nothing is done
 * - classified: its ICO is searched and shown
 * - classifiable: an existing ICO can be connected or a new one created
 * - others: the classified component it belongs to is shown, if any
 */
public class G4MOpenOperation extends AbstractAIFOperation {

    /**
     * The context.
     */
    private AbstractG4MContext m_context;

    /**
     * The object currently selected.
     * may be of: Revision, ICO, etc...
     */
    private InterfaceAIFComponent m_component;

    /**
     * Creates a new operation for the specified context.
     * @param context the context
     */
    public G4MOpenOperation(AbstractG4MContext context, String name) {
        // The component starts as null. setComponent() must be called before running; otherwise
        // executeOperation() does nothing.
        this(context, null, name);
    }

    /**
     * Creates a new classify operation for the specified AIF component.
     * @param context the context
     * @param aifcomponent the component currently selected
     */
    public G4MOpenOperation(AbstractG4MContext context, InterfaceAIFComponent aifcomponent, String name) {
        super(name);
        m_context = context;
        m_component = aifcomponent;
    }

    /**
     * Sets the component (revision, ICO,...) to be classified.
     * @param aifcomponent the component currently selected
     */
    public void setComponent(InterfaceAIFComponent aifcomponent) {
        m_component = aifcomponent;
    }


    /**
     * Classifies the component.
     */
    public void executeOperation() {
        try {
            IMANClassificationService service = m_context.getClassificationService();

            // A BOM line stands for its item revision, or its item if there is none

            if (m_component != null && m_component instanceof IMANComponentBOMLine) {
            	IMANComponent itemRevision = ((IMANComponentBOMLine)m_component).getItemRevision();
            	if (itemRevision == null){
            		itemRevision = ((IMANComponentBOMLine)m_component).getItem();
            	}
            	// m_component is replaced by the revision or item, so a later run starts from that
            	// object, not the BOM line. If the line has neither, it becomes null and nothing
            	// more happens.
            	m_component = itemRevision;
            }

            if (m_component != null) {
                // Both keys are read before branching. The id is used for the search and the
                // messages, and the uid is used to find or link the ICO.
                String id  = service.getIMANComponentId(m_component);
                String uid = service.getIMANComponentUid(m_component);
                // A component of type "icm0" is treated as an ICO.
                if (m_component.getType().equals("icm0")) {
                    // it's an ICO - show it
                    showICO();
                } else {
                    if (service.isObjectClassified(m_component)) {
                        showICOofComponent(uid);
                    } else {
                        if (service.isObjectClassifiable(m_component)) {
                            classifyComponent(id, uid);
                        } else {
                        	// An object that is neither classified nor classifiable can still
                        	// belong to a classified component, and that component's ICO is shown
                        	// instead.
                        	IMANComponent component = service.getActualClassifiedComponent((IMANComponent)m_component);
                        	if (component!=null){
    		                    service.getIMANComponentId(component);
    		                    showICOofComponent(service.getIMANComponentUid(component));
                        	} else{
                                String msg = m_context.getRegistry().getString("g4mOpenOperation.cantClassify.MESSAGE");
                                String partIdLabel = m_context.getRegistry().getString("g4mOpenOperation.name.LABEL");
                                MessageBox.post(msg+"\n"+partIdLabel+" = "+id,
                                    m_context.getRegistry().getString("g4mOpenOperation.classifyDialog.TITLE"),
                                    MessageBox.ERROR);
                        	}
                        }
                    }
                }
            }
        } catch (IMANException ime) {
            MessageBox.post("Unexpected IMANException in executeOperation()", "" + ime,
                "G4MOpenOperation", MessageBox.ERROR);
        } catch (Exception e) {
            MessageBox.post("Unexpected Exception in executeOperation()", "" + e,
                "G4MOpenOperation", MessageBox.ERROR);
        }
    }


    /**
     * Shows an ICO; currently does nothing.
     */
    private void showICO() {
    }

    /**
     * Show Classified Component's ICO.
     */
    private void showICOofComponent(String partUid) {
        try {
            // Result 1 is read only when the search found something. With no hit, the view is left
            // unchanged.
            if (m_context.search("", partUid) > 0) {
                m_context.read(1);
            }
        } catch (IMANException ime) {
            MessageBox.post("Unexpected IMANException in showClassifiedComponent()", "" + ime,
                "G4MOpenOperation", MessageBox.ERROR);
        }
    }

    /**
     * Offers to connect the component to an existing ICO, or to create a new ICO for it.
     */
    private void classifyComponent(String partId, String partUid) throws IMANException {
        // A hit for the id means an ICO already exists under this id, so the user is offered to
        // connect it instead of creating one.
        if (m_context.search(partId, "") > 0) {
            int response = JOptionPane.showConfirmDialog(m_context.getApplication().getDesktop(),
                m_context.getRegistry().getString("g4mOpenOperation.connect.MESSAGE")+
                "\n"+m_context.getRegistry().getString("g4mOpenOperation.name.LABEL")+" = "+partId,
                m_context.getRegistry().getString("g4mOpenOperation.classifyDialog.TITLE"),
                JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                m_context.read(1);
                // The ICO is read and put into edit mode before the classified object uid is set
                // on it.
                m_context.edit();
                m_context.getICSApplicationObject().setClassifiedObjectUid(partUid);
            }
        } else {
            String msg = m_context.getRegistry().
                getString("g4mOpenOperation.create.MESSAGE", "The object %1\nis not classified - there is no ICO for it.\nDo you want to classify it?");
            // The message must contain "%1". Without it, indexOf returns -1 and substring throws,
            // and executeOperation() then reports the exception. The default text splits into "The
            // object " and "\nis not classified...".
            int findEOL = msg.indexOf("%1");
            String part1 = msg.substring(0, findEOL);
            String part2 = msg.substring(findEOL+2);
            // get the name property
            String objectName;
            try {
                String name = m_component.getProperty("object_name");
                // The name is appended only when it differs from the id; for example, id "1000"
                // and name "Bolt" show "1000 - Bolt". Any failure reading the name, including a
                // null value, just drops the suffix.
                objectName = name.equals(partId) ? "" : " - "+name;
            } catch (Exception e) {
                objectName = "";
            }
            int response = JOptionPane.showConfirmDialog(m_context.getApplication().getDesktop(),
                part1+" \""+partId+objectName+"\" "+part2,
                m_context.getRegistry().getString("g4mOpenOperation.classifyDialog.TITLE"),
                JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                Object[] params = { m_component, Boolean.FALSE };
                try {
                    AbstractG4MCommand.runModeless(m_context, "g4mCreate", params, true);
                } catch (Exception e) {
                    // Failures to start the create command are reported here and do not reach
                    // executeOperation().
                    MessageBox.post(e, "G4MOpenCommand");
                }
            }
        }
    }
}
