/*
 * Holds ret, msg and an untyped all_data list, and its toString reports only how many entries
 * all_data has, not the entries themselves.
 */
package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

public class SyncStepDataInfoResponse {

    public int ret;
    public String msg;
    public List all_data;

    @Override
    public String toString() {
        return "SyncStepDataInfoResponse{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", all_data=" + all_data.size() +
                '}';
    }
}
