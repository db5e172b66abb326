package com.dramerel.aceband.sdk.service;

import android.content.Context;
import android.content.Intent;

import com.dramerel.aceband.ble.util.Keeper;

/**
 * Binds AceBandService and keeps the bound instance. On binding, AceBandServiceConnection connects
 * the band stored by Keeper.
 */
public class AceBandSerivceManager {

    public static final String TAG = "AceBandSerivceManager";

    private static AceBandSerivceManager instance;

    AceBandService aceBandService;
    String mDeviceAddress;
    Context mContext;

    private final AceBandServiceConnection serviceConnection = new AceBandServiceConnection(this);
    private boolean bound;

    private AceBandSerivceManager() {
    }

    public static synchronized AceBandSerivceManager getInstance() {
        if (instance == null) {
            instance = new AceBandSerivceManager();
        }
        return instance;
    }

    /**
     * The bound service, or null before the binding completed.
     */
    public AceBandService getAceBandService() {
        return aceBandService;
    }

    /**
     * Connects the band with this address: directly when the service is already bound, otherwise
     * by binding the service.
     */
    public void bindDevice(Context context, String address, String name) {
        // The application context keeps the binding from holding an Activity that may be
        // destroyed.
        mContext = context.getApplicationContext();
        mDeviceAddress = address;
        AceBandService.setAutoReConnect(true);
        if (aceBandService != null) {
            // close sets the GATT client to null, so connect opens a new client for this address
            // instead of reusing one tied to the old address.
            aceBandService.close();
            aceBandService.connect(address);
        } else {
            bindService(context);
        }
    }

    /**
     * Binds the service (which then connects the bound band); when it is bound already, connects
     * the bound band again.
     */
    public void bindService(Context context) {
        mContext = context.getApplicationContext();
        if (aceBandService != null) {
            aceBandService.connect(Keeper.getBindDeviceMacAddress(mContext));
            return;
        }
        // bindService can be called again before the connection callback sets aceBandService, and
        // bound stops a second binding.
        if (!bound) {
            bound = mContext.bindService(new Intent(mContext, AceBandService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unBindService() {
        if (bound) {
            mContext.unbindService(serviceConnection);
            bound = false;
        }
        // Cleared even when nothing was bound, so the next bindDevice goes through bindService.
        aceBandService = null;
    }

    /**
     * Drops the connection to the band without reconnecting and releases the service.
     */
    public void unBindDevice(Context context) {
        // Turned off first so the disconnect below is not followed by an automatic reconnect.
        AceBandService.setAutoReConnect(false);
        if (aceBandService != null) {
            aceBandService.disconnect();
            aceBandService.close();
        }
        mDeviceAddress = null;
        unBindService();
    }
}
