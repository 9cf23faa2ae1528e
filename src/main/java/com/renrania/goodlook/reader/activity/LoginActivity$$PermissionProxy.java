/*
 * Routes runtime-permission outcomes to LoginActivity. Request code 102 is the SEND_SMS request
 * made in LoginActivity.onClick: grant calls requestSendSmsSuccess, denied calls
 * requestSendSmsFailed, and other codes are ignored. No rationale is shown, because
 * needShowRationale always returns false and rationale does nothing.
 */
package com.renrania.goodlook.reader.activity;

import com.permission.runtime.core.PermissionProxy;

public class LoginActivity$$PermissionProxy implements PermissionProxy<LoginActivity> {



    @Override
    public void denied(LoginActivity source, int requestCode) {
        switch (requestCode) {
            case 102:
                source.requestSendSmsFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void grant(LoginActivity source, int requestCode) {
        switch (requestCode) {
            case 102:
                source.requestSendSmsSuccess();
                break;
            default:
                break;
        }
    }

    public boolean needShowRationale(int requestCode) {
        return false;
    }

    public void rationale(LoginActivity source, int requestCode) {}

}
