/*
 * Reacts to push service callbacks. Registration, unregistration, refresh and errors only show
 * toasts. When a notification is opened, it is classified by its additionalInfo JSON: "{}" with a
 * message becomes a plain info page, JSON containing game_info becomes a game info page, JSON
 * containing news_text becomes a news page, and non-empty media data becomes a news page built
 * from that media. Each accepted case starts ActivityIndex in a new task with the page request
 * under rs.zenlero.PAGE. The parsed objects are kept in instance fields shared across calls.
 */
package rs.zenlero;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarotro.push.AbstractPushReceiver;
import com.brarotro.push.PushNotification;

import java.lang.reflect.Type;

import rs.zenlero.domen.DomenNotificationGameInfo;
import rs.zenlero.domen.DomenNotificationNews;
import rs.zenlero.domen.PageRequestNotificationGameInfo;
import rs.zenlero.domen.PageRequestNotificationInfo;
import rs.zenlero.domen.PageRequestSadrzajVesti;
import rs.zenlero.util.Utils;

public class MyPushReceiver extends AbstractPushReceiver 
{
  @Override
  public void onRegistered(Context context) 
  {
    // Method called when application registers with GCM service on the device.
    Toast.makeText(context, "Registrovali ste se za primanje notifikacija.", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onNotificationReceived(PushNotification notification,
                                     Context context) 
  {
    // Method called when notification is received.
  }

  @Override
  protected void onNotificationOpened(PushNotification notification,
                                      Context context) 
  {
    // Method called when user interacts with notification.
	  // Handles simple info, game info, news and media notifications.

	  if(notification != null){
		  
		  // The order of checks decides the type: an exact "{}" comes first, then substring tests.
		  // JSON containing both "game_info" and "news_text" is handled as game info. Example:
		  // {"news_text":"a","news_url":"b"} reaches the news branch.
		  if(notification.getAdditionalInfo().equalsIgnoreCase("{}")){ 
			  																			// SIMPLE INFO NOTIFICATION
			  if(!notification.getMessage().equalsIgnoreCase("")){ 						// AKO JE U NOTIFIKACIJI PROSLEDJENA ISKLJUCIVO TEKSTUALNA PORUKA
				  Log.d("LANENI", "SIMPLE INFO NOTIFICATION");

				  PageRequestNotificationInfo page = new PageRequestNotificationInfo(notification.getMessage());
				  Intent notificationIntent = new Intent(context, ActivityIndex.class);
				  notificationIntent.putExtra("rs.zenlero.PAGE", page);
				  // A broadcast receiver context is not an activity, so starting an activity from
				  // it requires FLAG_ACTIVITY_NEW_TASK.
				  notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				  context.startActivity(notificationIntent);
			  }
		  }else if(notification.getAdditionalInfo().contains("game_info")){ 		// GAME INFO NOTIFICATION
			  
			  // Passes the date stored at application start to isNewDay before this game
			  // notification is recorded.
			  Utils.getInstance(context).isNewDay(Utils.getInstance(context).getAPPCurrentTime());
			  
			  Type collectionType = new TypeToken<DomenNotificationGameInfo>(){
			  }.getType();
			  
			  // Overwrites the shared field, so it always holds the most recently parsed game
			  // info.
			  game_info = gson.fromJson(notification.getAdditionalInfo(),
			  collectionType);
			   
			   // Both fields must be non-null and non-empty before the game info is stored and
			   // opened. Empty values only log, and null values do nothing.
			   if(game_info != null & game_info.getDate_time() != null && game_info.getGame_info() != null){
				   if(!game_info.getDate_time().equalsIgnoreCase("") & !game_info.getGame_info().equalsIgnoreCase("")){
					   // The game info is persisted through Utils before the page opens.
					   Utils.getInstance(context).addGameInfoNotifications(game_info);
					   
					   PageRequestNotificationGameInfo page = new PageRequestNotificationGameInfo(game_info.getGame_info(), game_info.getDate_time());
					   Intent notificationIntent = new Intent(context, ActivityIndex.class);
					   notificationIntent.putExtra("rs.zenlero.PAGE", page); 
					   notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					   context.startActivity(notificationIntent);
				   }else{
					   Log.d("LANENI", "ERROR GAME INFO NOTIFICATION");
				   }
			   }
			   
		  }else if(notification.getAdditionalInfo().contains("news_text")){ 		// NEWS NOTIFICATION
			  Type collectionType = new TypeToken<DomenNotificationNews>(){
			  }.getType();
			  
			  news = gson.fromJson(notification.getAdditionalInfo(),
			  collectionType);
			   
			   // The same rule applies to news: both text and URL must be present and non-empty.
			   if(news != null & news.getNews_text() != null & news.getNews_url() != null){
				   if(!news.getNews_text().equalsIgnoreCase("") & !news.getNews_url().equalsIgnoreCase("")){
					   PageRequestSadrzajVesti page = new PageRequestSadrzajVesti(news.getNews_text(), news.getNews_url());
					   Intent notificationIntent = new Intent(context, ActivityIndex.class);
					   notificationIntent.putExtra("rs.zenlero.PAGE", page); 
					   notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					   context.startActivity(notificationIntent);
				   }else{
					   Log.d("LANENI", "ERROR NEWS INFO NOTIFICATION");
				   }
			   }
			   
		  }else if(!notification.getMediaData().equalsIgnoreCase("")){				// MEDIA PUSH
			  Type collectionType = new TypeToken<DomenNotificationNews>(){
			  }.getType();
			  
			  news = gson.fromJson(notification.getAdditionalInfo(),
			  collectionType);
			   
			   // Without a parsed URL, the method returns and nothing opens.
			   if(news != null && news.getNews_url() != null){
					   Log.d("LANENI", "MEDIA PUSH = "+notification.getMediaData());
			   }else{
				   return;
			   }
			   
			   PageRequestSadrzajVesti page = new PageRequestSadrzajVesti(notification.getMediaData(), news.getNews_url());
			   Intent notificationIntent = new Intent(context, ActivityIndex.class);
			   notificationIntent.putExtra("rs.zenlero.PAGE", page); 
			   notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			   context.startActivity(notificationIntent);
			   return ;
			   
		  }
	  }
  }
  /**
   * One Gson instance is reused; the two domain fields hold the last parsed objects and are
   * replaced on each matching notification.
   */
  private Gson gson = new Gson();
  private DomenNotificationGameInfo game_info = new DomenNotificationGameInfo();
  private DomenNotificationNews news = new DomenNotificationNews();
  
  @Override
  public void onUnregistered(Context context) 
  {
    // Method called when application unregisters with GCM service on the device.
    Toast.makeText(context, "Odjavili ste se za primanje notifikacija.", Toast.LENGTH_SHORT).show();
  }

	@Override
	protected void onRegistrationRefreshed(Context context) {
	     Toast.makeText(context, "Registration is refreshed.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int reason, Context context) {
	     Toast.makeText(context, "Error occured.", Toast.LENGTH_SHORT).show();
	}
	

}
