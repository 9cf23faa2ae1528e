/*
 * Routes permission results for SlidingMenuActivity by request code: 101, the
 * write-external-storage request, is sent to the success or failure method, and every other code
 * is ignored. Rationale is reported as never needed and does nothing.
 */
package com.renrania.goodlook.reader.activity;

import com.permission.runtime.core.PermissionProxy;

public class SlidingMenuActivity$$PermissionProxy implements PermissionProxy<SlidingMenuActivity> {
	@Override
	public void grant(SlidingMenuActivity source, int requestCode) {
		switch (requestCode) {
			case 101:
				source.requestWriteExternalStorageSuccess();
				break;
			default:
				break;
		}
	}

	@Override
	public void denied(SlidingMenuActivity source, int requestCode) {
		switch(requestCode){
			case 101:
				source.requestWriteExternalStorageFailed();
				break;
			default:
				break;
		}
	}

	public boolean needShowRationale(int requestCode) {
		switch (requestCode){
			default:
				return false;
		}
	}

	public void rationale(SlidingMenuActivity source, int requestCode) {
		switch (requestCode){
			default:
				break;
		}
	}
}
