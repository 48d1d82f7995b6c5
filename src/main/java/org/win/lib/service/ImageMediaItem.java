package org.win.lib.service;

import java.io.Serializable;

/**
 * One image row of the media store.
 */
public class ImageMediaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String bucketId;
	private String bucketName;
	private String path;
	private long dateAdded;
	private int orientation;

	public void setId(String id) {
		this.id = id;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
