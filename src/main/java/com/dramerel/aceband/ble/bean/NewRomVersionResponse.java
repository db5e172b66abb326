/*
 * Standalone response that does not extend BaseResponse and holds its own code, message and url.
 * Its toString puts quotes around the url but not around the message.
 */
package com.dramerel.aceband.ble.bean;

public class NewRomVersionResponse {
    public int code;
    public String message;
    public String url;

    @Override
    public String toString() {
        return "NewRomVersionResponse{" +
                "code=" + code +
                ", message=" + message +
                ", url='" + url + '\'' +
                '}';
    }
}
