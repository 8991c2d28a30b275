/*
 * Turns a pushed title and message into a system notification that opens OnePiece2dx when tapped.
 * showNotification overrides CaldaZaGCMIntentService and builds the notification with sound,
 * vibration and lights. It posts the notification under the app-name string id, which
 * LocalNotificationReceiver also uses, so a new notification from either source replaces the one
 * on screen.
 */
package com.minevik.open;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.caldaza.CaldaZaGCMIntentService;

public class GCMIntentService extends CaldaZaGCMIntentService {


	@Override
	protected void showNotification(Context context, String title, String message) {
	    
		    try {
				
	  	      
	  	      NotificationCompat.Builder mBuilder =

	  	              new NotificationCompat.Builder(this)

	  	                      .setWhen(System.currentTimeMillis())

	  	                      .setContentText(message)

	  	                      .setContentTitle(title)

	  	                      .setSmallIcon(R.drawable.icon)

	  	                      .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.icon))

	  	                      .setAutoCancel(true)

	  	                      .setTicker(title)

	  	                      .setNumber(10)

	  	                      .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

	  	               

	              
	  	  	      // The title and message go along as extras. Because the request code is fixed
	  	  	      // and FLAG_UPDATE_CURRENT is set, a later push overwrites the extras of the
	  	  	      // pending intent already handed out.
	  	  	      Intent resultIntent = new Intent(context, OnePiece2dx.class);
	              resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

	              resultIntent.putExtra("title", title);

	              resultIntent.putExtra("message", message);

	  	      PendingIntent resultPendingIntent = PendingIntent.getActivity(context, R.string.app_Gamename, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	  	      mBuilder.setContentIntent(resultPendingIntent);
	      
	  	      NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

	  	      nm.notify(R.string.app_Gamename,  mBuilder.getNotification());

		    } catch (Exception e) {
		      // Any failure while building or posting is only printed, so the service call still
		      // returns normally.
		      e.printStackTrace();
		    }
    
	}

}
