package com.mirino.libfreecollage.res;

import android.content.Context;

import org.win.lib.resource.BaseResource;

/**
 * A background material offered by the materials server: its id, preview image and zip.
 */
public class MaterialRes extends BaseResource {

	private String uniqid;
	private String image;
	private String dataZip;

	public MaterialRes(Context context) {
		setContext(context);
	}

	public void setUniqid(String uniqid) {
		this.uniqid = uniqid;
	}

	public String getUniqid() {
		return uniqid;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setDataZip(String dataZip) {
		this.dataZip = dataZip;
	}

	public String getDataZip() {
		return dataZip;
	}
}
