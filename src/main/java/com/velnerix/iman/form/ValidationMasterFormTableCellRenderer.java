package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.Registry;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the validation result the way its combo box editor offers it: the logical true label as
 * pass, the false label as fail, and an empty value as pending.
 */
class ValidationMasterFormTableCellRenderer extends DefaultTableCellRenderer
{
    Registry r = Registry.getRegistry("com.velnerix.iman.form.form");
    String trueTxt;
    String falseTxt;

    public ValidationMasterFormTableCellRenderer(IMANSession session)
    {
        try {
            IMANTextService textService = session.getTextService();
            trueTxt = textService.getTextValue("gk_logical_true_label");
            falseTxt = textService.getTextValue("gk_logical_false_label");
        } catch (Exception e) {
            // Without the labels, only the literal TRUE and FALSE are recognised.
        }
    }

    public void setValue(Object value)
    {
        String text;
        if (value == null || value.toString().length() == 0)
            text = r.getString("validationResultPendingText");
        else if (value.equals(trueTxt) || value.equals("TRUE"))
            text = r.getString("validationResultPassText");
        else if (value.equals(falseTxt) || value.equals("FALSE"))
            text = r.getString("validationResultFailText");
        else
            text = value.toString();
        super.setValue(text);
    }
}
