/*
 * Displays numeric part properties as read-only text: density, mass, volume, area, centre of mass,
 * and moments and products of inertia, several of them with an error estimate. The constructor
 * loads the registry into r first, because initializeUI takes every label from it. initializeUI
 * must then run before loadForm, because loadForm writes into the fields it creates. loadForm
 * turns each matching property's double value into text. saveForm writes nothing, and every field
 * is non-editable.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UGPartMassPropsForm extends AbstractIMANForm
{
	private JTextField density;
	private JTextField mass;
	private JTextField massError;
	private JTextField volume;
	private JTextField volumeError;
	private JTextField area;
	private JTextField areaError;
	private JTextField centerOfMassX;
	private JTextField centerOfMassError;
	private JTextField centerOfMassY;
	private JTextField centerOfMassZ;
	private JTextField momentsOfInertiaXX;
	private JTextField momentsOfInertiaYY;
	private JTextField momentsOfInertiaZZ;
	private JTextField momentsOfInertiaError;
	private JTextField productsOfInertiaXZ;
	private JTextField productsOfInertiaYZ;
	private JTextField productsOfInertiaXY;
	private Registry r;
	
	private IMANFormProperty[] formProperties = null;

	public UGPartMassPropsForm ( IMANComponentForm componentForm )
		throws Exception
	{
		super( componentForm );
	
		// The registry is fetched by a fixed bundle name rather than from this object's class.
		r = Registry.getRegistry( "com.velnerix.iman.form.form" );
		initializeUI();
		loadForm();
	}

	public void saveForm()
	{
	}

	public void loadForm()
		throws IMANException
	{
		try
		{
			formProperties = getFormComponent().getAllFormProperties();
			// A null array is reported with the registry's failedLoadingFormProperties text, and
			// the catch below passes that exception on unchanged.
			if( formProperties == null )
				throw new IMANException( r.getString( "failedLoadingFormProperties" ) );
			
			int length = formProperties.length;
			for( int i = 0; i < length; i++ )
			{
				String propName = formProperties[i].getPropertyName();
				
				// Each value is read as a double and formatted with Double.toString. For example,
				// 2.5 becomes "2.5" and 0.0001 becomes "1.0E-4", so very small or very large
				// values appear in exponent form. Names not listed are skipped, and a field with
				// no matching property stays empty.
				if( propName.equals( "density" ))
					density.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "mass" ) )
					mass.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "mass_error" ) )
					massError.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "volume" ) )
					volume.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "volume_error" ) )
					volumeError.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "area" ) )
					area.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "area_error" ) )
					areaError.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "com_x" ) )
					centerOfMassX.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "com_error" ) )
					centerOfMassError.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "com_y" ) )
					centerOfMassY.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "com_z" ) )
					centerOfMassZ.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "moi_xx" ) )
					momentsOfInertiaXX.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "moi_error" ) )
					momentsOfInertiaError.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "moi_yy" ) )
					momentsOfInertiaYY.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "moi_zz" ) )
					momentsOfInertiaZZ.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "poi_xz" ) )
					productsOfInertiaXZ.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "poi_yz" ) )
					productsOfInertiaYZ.setText( Double.toString( formProperties[i].getDoubleValue() ) );
				else if( propName.equals( "poi_xy" ) )
					productsOfInertiaXY.setText( Double.toString( formProperties[i].getDoubleValue() ) );
			}
		}
		catch( IMANException e )
		{
			throw e;
		}
	}

	private void initializeUI()
	{
		setLayout(new PropertyLayout());

		// Every field is 20 columns wide and non-editable, so loadForm is the only thing that sets
		// them.
		density = new JTextField( 20 );
		density.setEditable(false);

		mass = new JTextField( 20 );
		mass.setEditable(false);

		massError = new JTextField( 20 );
		massError.setEditable(false);

		volume = new JTextField( 20 );
		volume.setEditable(false);

		volumeError = new JTextField( 20 );
		volumeError.setEditable(false);

		area = new JTextField( 20 );
		area.setEditable(false);

		areaError = new JTextField( 20 );
		areaError.setEditable(false);

		centerOfMassX = new JTextField( 20 );
		centerOfMassX.setEditable(false);

		centerOfMassError = new JTextField( 20 );
		centerOfMassError.setEditable(false);

		centerOfMassY = new JTextField( 20 );
		centerOfMassY.setEditable(false);

		centerOfMassZ = new JTextField( 20 );
		centerOfMassZ.setEditable(false);

		momentsOfInertiaXX = new JTextField( 20 );
		momentsOfInertiaXX.setEditable(false);

		momentsOfInertiaYY = new JTextField( 20 );
		momentsOfInertiaYY.setEditable(false);

		momentsOfInertiaZZ = new JTextField( 20 );
		momentsOfInertiaZZ.setEditable(false);

		momentsOfInertiaError = new JTextField( 20 );
		momentsOfInertiaError.setEditable(false);

		productsOfInertiaXZ = new JTextField( 20 );
		productsOfInertiaXZ.setEditable(false);

		productsOfInertiaYZ = new JTextField( 20 );
		productsOfInertiaYZ.setEditable(false);

		productsOfInertiaXY = new JTextField( 20 );
		productsOfInertiaXY.setEditable(false);
		
		// A separate heading panel holds the titles of the three columns: property name, value and
		// error estimate.
		JPanel heading = new JPanel(new PropertyLayout(186, 6, 6, 0, 0, 0) );
		heading.add( "1.1.left.top", new JLabel(r.getString("Property")));
		heading.add( "1.2.left.top", new JLabel(r.getString("Value")));
		heading.add( "1.3.right", new JLabel(r.getString("Error_Estimate")));
		add( "1.1.left.top", heading);

		// Rows 2 to 4 pair a value with its own error field in column 3. Centre of mass and
		// moments of inertia each have a single error field, placed on their first row (X and XX),
		// for all three axes.
		JPanel body = new JPanel( new PropertyLayout( 36, 6, 6, 10, 10, 10 ) );
		body.add( "1.1.left.top", new JLabel( r.getString( "Density" )));
		body.add( "1.2", density );
		body.add( "2.1.left.top", new JLabel(r.getString("Mass")));
		body.add( "2.2", mass );
		body.add( "2.3", massError );
		body.add( "3.1.left.top", new JLabel(r.getString("Volume")));
		body.add( "3.2", volume );
		body.add( "3.3", volumeError );
		body.add( "4.1.left.top", new JLabel(r.getString("Area")));
		body.add( "4.2", area );
		body.add( "4.3", areaError );
		body.add( "5.1.left.top", new JLabel(r.getString("Center_of_Mass_X")));
		body.add( "5.2", centerOfMassX );
		body.add( "5.3", centerOfMassError );
		// The Y and Z rows have no third-column field, because com_error in row 5 covers the X, Y
		// and Z components together.
		body.add( "6.1.right.top", new JLabel(r.getString("Center_of_Mass_Y")));
		body.add( "6.2.nobind", centerOfMassY );
		body.add( "7.1.right.top", new JLabel(r.getString("Center_of_Mass_Z")));
		body.add( "7.2.nobind", centerOfMassZ );
		body.add( "8.1.left", new JLabel(r.getString("Moments_of_Inertia_XX")));
		body.add( "8.2.nobind", momentsOfInertiaXX );
		body.add( "8.3.right", momentsOfInertiaError );
		body.add( "9.1.right.top", new JLabel(r.getString("Moments_of_Inertia_YY")));
		body.add( "9.2.nobind", momentsOfInertiaYY );
		body.add( "10.1.right.top", new JLabel(r.getString("Moments_of_Inertia_ZZ")));
		body.add( "10.2.nobind", momentsOfInertiaZZ );
		// The products of inertia rows have no error field.
		body.add( "11.1.left.top", new JLabel(r.getString("Products_of_Inertia_XZ")));
		body.add( "11.2", productsOfInertiaXZ );
		body.add( "12.1.right.top", new JLabel(r.getString("Products_of_Inertia_YZ")));
		body.add( "12.2", productsOfInertiaYZ );
		body.add( "13.1.right.top", new JLabel(r.getString("Products_of_Inertia_XY")));
		body.add( "13.2", productsOfInertiaXY );
		add( "2.1", body );

		// A units label sits below the grid, outside both panels.
		add( "3.1.nobind", new JLabel(r.getString("Units")));
	}
}
