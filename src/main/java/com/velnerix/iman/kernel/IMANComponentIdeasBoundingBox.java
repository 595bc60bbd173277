package com.velnerix.iman.kernel;

/**
 * Represents an IDEAS bounding box.
 */
public class IMANComponentIdeasBoundingBox extends IMANComponent
{
	private float[] box;

	/**
	 * Returns the box as x_min, x_max, y_min, y_max, z_min, z_max.
	 */
	public float[] getBoxData() throws IMANException
	{
		if( box == null )
		{
			 // Values are narrowed from double to float, so precision beyond float is lost. The
			 // same array is returned on every call.
			 box = new float[6];

			 box[0] = (float)getDoubleProperty( "x_min" );
			 box[1] = (float)getDoubleProperty( "x_max" );
			 box[2] = (float)getDoubleProperty( "y_min" );
			 box[3] = (float)getDoubleProperty( "y_max" );
			 box[4] = (float)getDoubleProperty( "z_min" );
			 box[5] = (float)getDoubleProperty( "z_max" );
		}
		return box;
	}
}
