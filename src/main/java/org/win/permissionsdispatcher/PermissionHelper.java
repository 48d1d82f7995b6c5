package org.win.permissionsdispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for a set of permissions under a request code and calls back with that code once they
 * are all granted.
 */
public class PermissionHelper {

	public interface PermissionCallback {
		void onResult(int requestCode);
	}

	private Context context;
	private String[] permissions = new String[0];
	private int requestCode;
	private PermissionCallback callback;

	public PermissionHelper(Context context) {
		this.context = context;
	}

	public void setPermissionCallback(PermissionCallback callback) {
		this.callback = callback;
	}

	public void setPermissions(String[] permissions, int requestCode) {
		this.permissions = permissions;
		this.requestCode = requestCode;
	}

	public boolean hasPermissions() {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void requestPermissions() {
		ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
	}

	/** Calls back only for the stored request code, and only when every permission was granted. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != this.requestCode || grantResults == null || grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		if (callback != null) {
			callback.onResult(this.requestCode);
		}
	}
}
