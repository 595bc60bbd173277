/*
 * Reads images stored as classpath resources under a registry's package path and turns them into
 * AWT Images or Swing ImageIcons.
 */
package com.velnerix.express.tools;

import com.velnerix.util.Registry;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class ExpressLoadImage {
	private String m_pkgname;

	public ExpressLoadImage(){
		Registry appReg=Registry.getRegistry(this);
		SetPkgName(appReg.getRegistryBaseName());
	}

	public ExpressLoadImage(Registry appReg){
		SetPkgName(appReg.getRegistryBaseName());
	}

	private void SetPkgName(String p){
		// Drops the last dotted segment and turns dots into slashes, so base name com.x.y.Reg
		// becomes /com/x/y, an absolute resource path.
		int i = p.lastIndexOf(".");
		String pstr =p.substring(0,i);
		m_pkgname ="/"+pstr.replace('.','/');
	}

	private InputStream getResourceStream(String resname) {
		String resfname =m_pkgname +"/"+resname;
		System.out.println("resname="+resfname);
		return getClass().getResourceAsStream(resfname);
	}


	public Image loadImageResource(String argImgName) throws IOException {
		Image img=null;
		InputStream inpstr;
		inpstr=getResourceStream(argImgName);
		byte[] imgdata = new byte[0];
		// A missing resource returns null rather than throwing, and loadImageIcon passes this on
		// as a null icon.
		if (inpstr == null) return img;
		byte[] data = new byte[1024];
		int datasize;
		// Reads in 1024-byte chunks, growing the array by copying on each chunk, until read
		// returns -1 at end of stream.
		while ((datasize = inpstr.read(data)) > 0) {
			byte[] newimgdata = new byte[imgdata.length + datasize];
			System.arraycopy(imgdata, 0, newimgdata, 0, imgdata.length);
			System.arraycopy(data, 0, newimgdata, imgdata.length, datasize);
			imgdata = newimgdata;
		}
		img = Toolkit.getDefaultToolkit().createImage(imgdata);
		inpstr.close();

		return img;
	}

	public ImageIcon loadImageIcon(String argImgName) throws IOException {
		ImageIcon icon;
		Image img;
		img=loadImageResource(argImgName);
		if( img==null)return null;
		icon = new ImageIcon();
		icon.setImage(img);
		return icon;
	}
}
