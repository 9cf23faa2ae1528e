// Stand-in for the runtime-permission library's PermissionProxy: what the generated <Activity>$$PermissionProxy classes implement.
package com.permission.runtime.core;

public interface PermissionProxy<T> {

	/** Every permission asked for under requestCode is held. */
	void grant(T source, int requestCode);

	/** At least one permission asked for under requestCode was refused. */
	void denied(T source, int requestCode);
}
