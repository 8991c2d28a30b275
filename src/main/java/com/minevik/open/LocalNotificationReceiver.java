/*
 * Runs when the alarm scheduled by OnePiece2dx.localNotificationPush goes off and shows the stored
 * message as a notification that reopens OnePiece2dx. It posts under the app-name string id, which
 * GCMIntentService also uses, so each new notification replaces the previous one from either path.
 */
package com.minevik.open;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalNotificationReceiver extends BroadcastReceiver {
    
	@Override  
    public void onReceive(Context context, Intent intent) {  
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
          
        Notification n = new Notification(R.drawable.icon, context.getString(R.string.app_Gamename), System.currentTimeMillis());
      
        // Auto-cancel removes the notification once the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;  
        
        Intent i = new Intent(context, OnePiece2dx.class);
        
        i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);  
          
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_Gamename, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Bundle bundle = intent.getExtras();
        // This is the extra that localNotificationPush stores under the same key.
        String message = bundle.getString("message");
        System.out.println(" Print By devtest ---- Notification str = "+message);
        
        n.setLatestEventInfo(context, 
        		context.getString(R.string.app_Gamename), message, 
                contentIntent);
          

        nm.notify(R.string.app_Gamename,n);  
    }  
	
	
	
	
    public static void main(String[] args) {
    }
    

}
