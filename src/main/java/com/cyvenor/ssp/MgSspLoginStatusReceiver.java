package com.cyvenor.ssp;

import com.cyvenor.ssp.authbase.AccountInfo;

/**
 * Handed to the host's gotoLogin; the host answers with the login outcome (0 = logged in) and the
 * account it logged in with.
 */
public interface MgSspLoginStatusReceiver {
    void result(int accountStatus, AccountInfo info);
}
