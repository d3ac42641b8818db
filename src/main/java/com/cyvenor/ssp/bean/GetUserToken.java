/*
 * Response read by UserTokenLoader: data.accountHolder.userInfo.uid identifies the account; flag
 * and extra are stored alongside it.
 */
package com.cyvenor.ssp.bean;

import com.cyvenor.json.JsonInterface;

public class GetUserToken implements JsonInterface {
    public TokenData data;
    public class TokenData{
        public int flag;
        public String extra;
        public AccountHolder accountHolder;
    }

    public class AccountHolder{
        public UserInfo userInfo;
    }

    public class UserInfo{
        public String uid;
    }
}
