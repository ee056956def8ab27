/*
 * Receives Firebase Cloud Messaging callbacks, stores each new token on the times SDK instance and
 * turns every incoming message into a local notification. Tapping the notification opens the
 * activity class that the reader manager currently holds. The message's editionGuid, pnum and
 * articleGuid data entries travel as string extras, so that activity can open the pushed content.
 * Every message is posted on one fixed channel under one fixed notification ID.
 */
package com.sollario.container.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sollario.container.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = javaClass.simpleName

    override fun onNewToken(token: String) {
        // If the SDK instance is not available yet, the token is only logged and stored nowhere.
        SdkManagerInstance.getInstance()?.fcmToken = token
        Log.d(TAG, "Refreshed FCM token: $token")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(TAG, "notification received: " + message.notification?.title +", with data: "+ message.data)
        // Any message reaching this callback produces a notification; for a data-only message the
        // notification part is null, so the title and body are null.
        sendNotification(message)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val intent = Intent(this, ReaderManagerInstance.getInstance().getActivity()::class.java)
        //Reuse the activity if it is already on top, otherwise start it in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

        val bnd = Bundle()
        bnd.putString("editionGuid", remoteMessage.data.get("editionGuid"))//Edition GUID
        bnd.putString("pnum", remoteMessage.data.get("pnum"))//Page number
        bnd.putString("articleGuid", remoteMessage.data.get("articleGuid"))//GUID of article going to

        intent.putExtras(bnd);

        // With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and its extras
        // are overwritten by the latest message.
        val pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT)


        val channelId = "fcm_default_channel"
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle(remoteMessage.notification?.title)
                .setContentText(remoteMessage.notification?.body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher_foreground)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so this can
            // run for every message.
            val channel = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Because the ID is always 0, each new push replaces the previous notification instead of
        // stacking below it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
