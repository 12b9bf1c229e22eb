package com.belmebex.gravityalarm;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that MainActivity asks the user to activate, so that arming can lock the
 * screen. Its policy (xml/device_admin) asks for force-lock only.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
