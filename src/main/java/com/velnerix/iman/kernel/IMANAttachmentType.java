package com.velnerix.iman.kernel;

/**
 * The IMANAttachmentType interface defines the attachment type constants.
 */
public interface IMANAttachmentType {

    /**
	 * The target attachment.
	 */
    public static final int TARGET = 1;

    /**
	 * The reference attachment.
	 */
    public static final int REFERENCE = 3;

    /**
	 * The signoff attachment.
	 */
    public static final int SIGNOFF = 4;

    /**
	 * The release status attachment.
	 */
    public static final int RELEASE_STATUS = 5;

    /**
	 * The comment attachment.
	 */
    public static final int COMMENT = 6;

    /**
	 * The instruction attachment.
	 */
    public static final int INSTRUCTION = 7;

    /**
	 * The dependencies attachment.
	 */
    public static final int DEPENDENCIES = 8;

    /**
	 * The user defined attachment.
	 */
    public static final int USER_DEFINED = 1000;
}
