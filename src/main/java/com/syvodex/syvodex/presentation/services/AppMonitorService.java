/*
 * Runs as a foreground service that keeps a low-importance notification up while the VPN
 * connection is active. start launches it with startForegroundService, which obliges onCreate to
 * call startForeground promptly; stop ends it. Its fields are injected once in injectAndCreate,
 * through a component that generatedComponent builds lazily.
 */
package com.syvodex.syvodex.presentation.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.syvodex.syvodex.R;
import com.syvodex.syvodex.domain.usecase.EndConnectionUseCase;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import javax.inject.Inject;

public final class AppMonitorService extends Service implements GeneratedComponentManager<Object> {

    public static final int defaultFlag = 0;

    /**
     * Volatile so the double-checked locking in generatedComponent publishes a fully built manager
     * to other threads.
     */
    public volatile ServiceComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Inject
    public EndConnectionUseCase endConnectionUseCase;

    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, AppMonitorService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AppMonitorService.class));
    }

    // Runs the one-time injection before the regular service creation.
    public final void injectAndCreate() {
        if (!injected) {
            injected = true;
            ((AppMonitorService_GeneratedInjector) generatedComponent()).injectAppMonitorService(this);
        }
        // Injection comes first so injected fields are set before the base onCreate and the
        // notification setup run.
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        injectAndCreate();

        NotificationChannel channel = new NotificationChannel(
          "app_monitor_channel",
          "App Monitor Channel",
          NotificationManager.IMPORTANCE_LOW
        );


        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Registering a channel id that already exists creates no duplicate, so repeating this on
        // each creation adds nothing.
        manager.createNotificationChannel(channel);

        // VISIBILITY_SECRET hides this notification on a secure lock screen.
        var notification = new Notification.Builder(this, "app_monitor_channel")
          .setContentTitle("SyvoDex")
          .setContentText("VPN connection active")
          .setSmallIcon(R.drawable.circle)
          .setVisibility(Notification.VISIBILITY_SECRET)
          .build();


        // Id 1 identifies the notification; calling startForeground here meets the deadline that
        // startForegroundService sets.
        startForeground(1, notification);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until start is called again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }
}
