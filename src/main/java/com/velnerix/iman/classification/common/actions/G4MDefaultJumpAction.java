/*
 * Runs a jump chosen by the action spec. "JumpBack" asks the application to jump back.
 * "Jump2InClass" sends the desktop to a fixed application class and then jumps back. Any other
 * spec goes through a chain of handlers, tried in the order attribute id, class, application,
 * global. The first handler that returns true ends the chain, and if none does, an error box lists
 * the cid, attribute id and value. The handlers read the values stored by setSourceProperties and
 * the source stored by setJumpSource.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceJumpSource;
import com.velnerix.iman.classification.common.InterfaceJumpTarget;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;


public class G4MDefaultJumpAction
    extends AbstractG4MAction {

    /**
     * Handed to the target application as the jump source in the 71000 case.
     */
    private InterfaceJumpSource m_jumpSource;

    private String m_cid;
    private int m_attributeId;
    private String m_value;

    public G4MDefaultJumpAction(AbstractG4MContext context, 
                                java.lang.String actionSpec,
                                java.lang.String description) {
        super(context, actionSpec, description);
    }


    public void setJumpSource(InterfaceJumpSource s) {
        m_jumpSource = s;
    }

    /**
     * The parameter unct is stored as the attribute id, which attrIdSpecificJumps switches on and
     * the error box reports.
     */
    public void setSourceProperties(String cid, int unct, String value) {

        m_cid = cid;
        m_attributeId = unct;
        m_value = value;
    }

    public void run() {

        Debug.println("G4M",
                      "G4MDefaultJumpAction::run() \" spec=\"" + 
                      m_actionSpec + "\" start ...");
        // The status text reads "Jump .." while handleJump runs and goes back to ready once it
        // returns.
        application.getSession().setStatus("Jump ..");

        handleJump();

        application.getSession().setReadyStatus();
        Debug.println("G4M",
                      "G4MDefaultJumpAction::run() done");
    }

    private void handleJump() {

        boolean done = false;

        // The two fixed specs are tested first, so they never reach the handler chain in the else
        // branch.
        if (m_actionSpec.equals("JumpBack")) {

           if (application instanceof AbstractG4MApplication) {
                ((AbstractG4MApplication)application).jumpBack();
            }

        } 

        else if (m_actionSpec.equals("Jump2InClass")) {

            try {
                AIFDesktop desktop =
                    ((AbstractAIFUIApplication)application).getDesktop() ; 
      
                String cn = "com.velnerix.iman.classification.icm.ICMApplication"; 

                // A failure here is shown in a box and is not rethrown, so the jump back below
                // still runs.
                desktop.sendToApplication(null,cn);

            } catch (Exception ex) {
                MessageBox.post("", ex, "Jump2InClass", MessageBox.ERROR);
            }
 
            // Jumps back only when the application is an AbstractG4MApplication; otherwise this
            // step is skipped.
            if (application instanceof AbstractG4MApplication) {
                ((AbstractG4MApplication)application).jumpBack();
            }

        } 

        else {

            // Each handler runs only while done is still false, so a later handler cannot override
            // an earlier one.
            done = attrIdSpecificJumps();

            if (!done) done = classSpecificJumps();

            if (!done) done = appSpecificJumps();

            if (!done) done = globalJumps();

            if (!done) {
                MessageBox.post("Jump for\n" + "  cid = " + m_cid + "\n" + 
                                "  unct = " + m_attributeId +"\n" + 
                                "  value = " + m_value +"\n" + "not handeled", 
                                "Default Jump Action", MessageBox.ERROR);
            }
        }
    }

    private boolean attrIdSpecificJumps() {

        boolean done = false;

        // Only id 71000 has a case; every other id leaves done false and passes on to
        // classSpecificJumps.
        switch (m_attributeId) {

          case 71000: {
                System.out.println("Jump(71000) ");
                String cn = "com.velnerix.iman.me.resources.toolcomp.ResToolCompApplication";
 
                AIFDesktop desktop =
                    (m_context.getApplication()).getDesktop();
                // The application is posted first and then looked up by the same class name from
                // the application manager, and that instance receives the jump.
                desktop.postApplication(cn);
 
                AbstractAIFUIApplication app =
                    desktop.getApplicationManager().
                    askApplication(cn);
 
                if (app instanceof InterfaceJumpTarget) {
                    InterfaceJumpTarget target = (InterfaceJumpTarget)app;
                    // The target gets the jump source and the arguments "open" and the stored
                    // value.
                    target.jumpTarget(m_jumpSource,
                                      new Object[] { "open", m_value });
                }

                // Set even when the looked-up application is not an InterfaceJumpTarget, so no
                // error box appears in that case.
                done = true;
                break;
            }
        }
        return done;
    }

    private boolean classSpecificJumps() {

        boolean done = false;

        // Only a cid equal to the literal "???" counts as handled, and nothing else is done for
        // it.
        if (m_cid.equals("???")) {
            done = true;
        }
        return done;
    }

    private boolean appSpecificJumps() {

        boolean done = false;

        // Returns false, so control passes on to globalJumps.
        return done;
    }

    private boolean globalJumps() {

        boolean done = false;

        return done;
    }

}
