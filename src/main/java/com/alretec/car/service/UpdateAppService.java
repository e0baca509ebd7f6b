/*
 * Reads the version record from the starting intent and hands it to a new DownManagerUtils, which
 * does the download and install work.
 */
package com.alretec.car.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alretec.car.dialog.UpdateAppSimpleFragment;
import com.alretec.car.model.VersionInfo;
import com.alretec.car.util.DownManagerUtils;

/**
 * Downloads and installs the version handed over by the update dialog.
 */
public class UpdateAppService extends Service {

    private DownManagerUtils mDownManagerUtils;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VersionInfo versionInfo = intent.getParcelableExtra(UpdateAppSimpleFragment.VERSION_INFO_KEY);
        mDownManagerUtils = new DownManagerUtils(this);
        mDownManagerUtils.checkVersionInfoAndFile(versionInfo);
        // Not sticky, so the system won't restart the service with a null intent after killing it;
        // onStartCommand reads the intent without a null check.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
