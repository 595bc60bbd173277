package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.ics.ICSDatasetFile;

/**
 * custom remove image button: extends the EditModeButton and implements InterfaceImageChangedListener.
 * It is only enabled while an image is shown in the instance viewer.
*/
class RemoveImageButton extends EditModeButton implements InterfaceImageChangedListener
{

    public RemoveImageButton(AbstractG4MContext context, String propertyPrefix)
    {
        super(context, propertyPrefix);
    }

    /**
     * Lets the base class decide first, then keeps the button enabled only while the instance
     * viewer shows an image.
     */
    public void modeChanged()
    {
        super.modeChanged();
        if(isEnabled())
            setEnabled(m_context.getInstanceViewer().imageShown());
    }

    /**
     * Re-checks enablement on every image change; the argument itself is not used.
     */
    public void imageChanged(ICSDatasetFile m_imageDS)
    {
        modeChanged();
    }


}
