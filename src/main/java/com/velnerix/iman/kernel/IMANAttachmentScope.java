package com.velnerix.iman.kernel;

/**
 * The IMANAttachmentScope class represents the attachment scope.
 */
public final class IMANAttachmentScope {

    /**
	 * The global attachment scope.
	 */
    public static final IMANAttachmentScope GLOBAL = new IMANAttachmentScope("GlobalAttachment");

    /**
	 * The local attachment scope.
	 */
    public static final IMANAttachmentScope LOCAL = new IMANAttachmentScope("LocalAttachment");

    /**
	 * The attachment scope.
	 */
    private String AttachmentScope;

    /**
	 * Creates an attachment scope.
	 * 
	 * @param attachScope
	 *            The attachment scope.
	 */
    private IMANAttachmentScope(String attachScope) {
        // Private, so GLOBAL and LOCAL are the only instances and can be compared by reference.
        AttachmentScope = attachScope;
    }

    /**
	 * Returns a string representation of this attachment scope.
	 * 
	 * @return The string representation of this attachment scope.
	 */
    public String toString() {
        return AttachmentScope;
    }
}
