package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home screen widget; its buttons broadcast PlayService.ACTION with the KEY_USR_ACTION codes
 * PlayService reads (0 previous, 1 play, 2 next, 3 pause).
 */
public class MusicPlayerWidget extends AppWidgetProvider {

    /**
     * One RemoteViews is built and applied to every widget instance, so all of them get the same
     * four buttons.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);
        remoteViews.setOnClickPendingIntent(R.id.widget_previous, getPendingIntent(context, PlayService.ACTION_PRE));
        remoteViews.setOnClickPendingIntent(R.id.play, getPendingIntent(context, PlayService.ACTION_PLAY));
        remoteViews.setOnClickPendingIntent(R.id.widget_next, getPendingIntent(context, PlayService.ACTION_NEXT));
        remoteViews.setOnClickPendingIntent(R.id.pause, getPendingIntent(context, PlayService.ACTION_PAUSE));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    // The request code keeps the four PendingIntents apart, since their intents differ only in extras.
    private PendingIntent getPendingIntent(Context context, int action) {
        // The intent carries only the action string and the code, so whatever receives
        // PlayService.ACTION gets it.
        Intent intent = new Intent(PlayService.ACTION);
        intent.putExtra(PlayService.KEY_USR_ACTION, action);
        // FLAG_UPDATE_CURRENT replaces the extra if a PendingIntent with this request code already
        // exists.
        return PendingIntent.getBroadcast(context, action, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
