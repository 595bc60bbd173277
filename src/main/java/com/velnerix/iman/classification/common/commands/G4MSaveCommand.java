/*
 * Saves the current classification object: it checks that a form view exists, copies the form's
 * properties into the application object, runs the registered pre-save hook, saves, and then runs
 * the post-save hook and fires an instance-modified event. Error code 71045 opens a uniqueness
 * dialog instead of an error box. successful() reports whether the save call in the latest run
 * completed.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class G4MSaveCommand extends AbstractG4MCommand
{
    private boolean m_ok = false;

    public G4MSaveCommand(AbstractG4MContext context, String name)
    {
        super(context, name);
        registerCustomHooks("g4mSave");
    }

    public boolean successful()
    {
        return m_ok;
    }

    public void checkClassSelected()
        throws IMANException
    {
        if (m_context.getICSApplicationObject().getView("Form") == null)
            throw new IMANException("No Class selected");
    }

    void getFormProperties()
    {
        G4MForm mainForm;
        // In an MRM context the form is copied only when row 0 of the browsing table is selected;
        // for any other row, or with no selection (-1), no properties are copied.
        if (m_context instanceof MRMContext)
        {
            MRMApplicationPanel mainPanel = (MRMApplicationPanel)((MRMApplication)m_context.getApplication()).getApplicationPanel();
            int row_index = mainPanel.getMainPanel().getBrowsingTable().getSelectedRow();

            if (row_index != 0)
                mainForm = null;
            else
                mainForm = ((G4MUserAppContext)m_context).getMainForm();
        }
        else
        {
            mainForm = ((G4MUserAppContext)m_context).getMainForm();
        }

        if (mainForm != null)
            m_context.getICSApplicationObject().setProperties(mainForm.getProperties());
    }

    public void save()  throws IMANException
    {
        m_context.getICSApplicationObject().save();
    }

    public void executeCommand()
    {
        // Reset on each run, so successful() reflects only the latest execution. It becomes true
        // once save returns, even if the post-hook then fails.
        m_ok = false;
        Debug.println("G4M", "G4MSaveCommand start ...");

        try
        {
            checkClassSelected();
            getFormProperties();
            invokeCustomPreHook();
            save();
            m_ok = true;
            m_context.setSaveRequired(false);

            invokeCustomPostHook();
            // The action passed with the cursor position is 1 in mode 8 and 2 in every other mode.
            int action = 2;
            if (m_context.getMode() == 8)
                action = 1;
            m_context.fireInstanceModified(m_context.getICSApplicationObject().getCursorPosition(), action);
        }
        catch (IMANException exception)
        {
            // Only the first error code is checked.
            if (exception.errorCodes[0] == 71045)
            {
                new G4MUniqueICODialog(m_context);
            }
            else
            {
                MessageBox.post(exception.getError(), "Save Instance", MessageBox.ERROR);
            }
        }
        catch (Exception exception)
        {
            Debug.printStackTrace("G4M", exception);
            MessageBox.post("Exception", exception + "", "Save Instance", MessageBox.ERROR);
        }
        Debug.println("G4M", "G4MSaveCommand done");
    }
}
