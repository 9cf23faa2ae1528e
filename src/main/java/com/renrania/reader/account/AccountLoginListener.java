/*
 * Callbacks for a login's outcome, with user id and token strings on success, and for logout.
 */
package com.renrania.reader.account;

public interface AccountLoginListener {
    public void onLoginSucceed(String uid, String accessToken,
            String refreshToken, String expireTime);

    public void onLogoutSucceed();

    public void onLoginFailed();

}
