/*
 * Numeric spinner panel with a text field beside stacked up and down buttons. The buttons read the
 * field through askValue, step the number by one and wrap between min and max, and Enter in the
 * field clamps the value into that range. The listeners read min and max when they fire, so a
 * change to those public fields applies on the next click.
 */
package com.velnerix.util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * Up Down components with TextField
 */
public class UpDown extends JPanel {
    private JTextField valueText;
	public int min, max;

    public UpDown( int min , int max, int txtLen) {
    	super(new FlowLayout());
    	this.min = min;
    	this.max = max;
		JPanel upAndDownPnl = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));

		// Down button 
		Registry r = Registry.getRegistry(this);
		JButton downButton = new JButton(r.getImageIcon("down.ICON", 11, 11));
		downButton.setPreferredSize( new Dimension( 12,12 ) );
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only an exact match with min wraps: with min 1 and max 12, 1 becomes 12, but an
				// out-of-range 20 just drops to 19.
				int tmpVal = askValue();
				if( tmpVal == UpDown.this.min ){
					tmpVal = UpDown.this.max;
				}else{
					tmpVal -- ;
				}
				
				valueText.setText( String.valueOf(tmpVal) );
			}
		});		
		
		// Up button
		JButton upButton = new JButton(r.getImageIcon("up.ICON", 11, 11));
		upButton.setPreferredSize( new Dimension( 12,12 ) );
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int tmpVal = askValue();
				// Mirror of the down button, where max wraps to min.
				if( tmpVal == UpDown.this.max ){
					tmpVal = UpDown.this.min ;
				}else{
					tmpVal ++;
				}
				
				valueText.setText( String.valueOf(tmpVal) );
			}
		});

		upAndDownPnl.add("top.nobind", upButton);
		upAndDownPnl.add("top.nobind", downButton);
		
		//Value Textfield
		valueText = new JTextField( txtLen );
		valueText.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// check the value 
				
				int value;
				try{
					// Non-numeric text becomes max, and then the value is clamped, so with max 12
					// an entry of 40 shows 12.
					value = new Integer( ((JTextField) e.getSource()).getText());
				}catch( NumberFormatException nfe){
					((JTextField) e.getSource()).setText( String.valueOf(UpDown.this.max) );
					value = UpDown.this.max;
				}
				
				if( value > UpDown.this.max){
					value = UpDown.this.max;
				}else if( value < UpDown.this.min ){
					value = UpDown.this.min;
				}
					
				((JTextField) e.getSource()).setText(  String.valueOf(value) );
			}
			
		});
		valueText.setText( String.valueOf(this.min) );
	   this.add( valueText );
	   this.add( upAndDownPnl );
    }
    
    /**
     * The number in the field; text that is not a number counts as max, as on Enter.
     */
    private int askValue(){
    	try{
    		return new Integer( valueText.getText() ).intValue();
    	}catch( NumberFormatException nfe){
    		return max;
    	}
    }

    /**
     * Returns the raw text, which is checked only when Enter was pressed.
     */
    public String getValueAsString(){
    	return valueText.getText();
    }
    
    /**
     * Writes the number without clamping it to min and max.
     */
    public void setValueAsString( int intValue){
    	valueText.setText( intValue + "");
    }
}
