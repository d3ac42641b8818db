/*
 * Jump response whose data holds an encrypted schema URL, a download URL, a button title and
 * schemaHint.
 */
package com.cyvenor.ssp.bean;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.utils.StringDecryptor;

public class SspJumpBean implements JsonInterface {

    public int code;
    public String msg;
    public JumperData data;

    public class JumperData implements JsonInterface {
        public String schemaUrl;
        public String downloadUrl;
        public String btnTitle;
        public int schemaHint; //是否弹窗

        /**
         * Decrypts schemaUrl on each call; the field itself stays encrypted.
         */
        public String getTargetUrl() {
            return StringDecryptor.decrypt(schemaUrl, "YOUR_DECRYPT_KEY");
        }
    }
}
