package com.melladex.elcanomovil.models;

import android.content.Context;
import android.os.Build;

import com.melladex.elcanomovil.comm.HttpRequest;
import com.melladex.elcanomovil.exceptions.ElCanoMovilException;
import com.melladex.elcanomovil.utils.BinaryDays;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandlerImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for the notification objects.
 *
 */
public class NotificationModel implements java.io.Serializable
{
   public final static String NOTIFICATION_FAILURE_CODE = "failure_code";
   public final static String NOTIFICATION_NOT_EXIST_CODE = "not_exist_code";
   public final static String NOTIFICATION_CONST_LOCAL_TRAIN = "cercanias";
   public final static String NOTIFICATION_CONST_LONG_DISTANCE_TRAIN = "av";
   private final static String NOTIFICATION_JSON_PARAM_PLATFORM = "platform";
   private final static String NOTIFICATION_JSON_PARAM_SUSCRIPTION_TYPE = "subscription_type";
   private final static String NOTIFICATION_JSON_PARAM_OSVERSION = "osVersion";
   private final static String NOTIFICATION_JSON_PARAM_STATIONID = "stationId";
   private final static String NOTIFICATION_JSON_PARAM_DESTID = "destId";
   private final static String NOTIFICATION_JSON_PARAM_REPEATS = "repeats";
   private final static String NOTIFICATION_JSON_PARAM_MSISDN = "msisdn";
   private final static String NOTIFICATION_JSON_PARAM_TRAIN_DATE = "day";
   private final static String NOTIFICATION_JSON_PARAM_TIME_FORMAT = "%02d:%02d";
   private final static String NOTIFICATION_JSON_PARAM_START = "start";
   private final static String NOTIFICATION_JSON_PARAM_CENTER = "center";
   private final static String NOTIFICATION_JSON_PARAM_END = "end";
   public final static String PLATFORM = "300";
   public final static String MUTE_PARAMS = "platform=%s";
   public final static String DEACTIVATION_NOTIFICATION_PARAMS = "platform=%s";
   public final static String SUBSCRIPTION_ID = "%s::%s-%s-%s-%s-%s-%s-%s";
   public final static String TRAIN_SUBSCRIPTION_ID = "%s::%s-%s-%s-%s";

   private String mStationID;
   private String mStationName;
   private String mDestID;
   private String mDestName;
   private String mStationShortName;
   private String mDestShortName;
   private String plannedTime;
   private String trainType;



   private int mFrom_hour;
   private int mFrom_minute;
   private int mHour;
   private int mMinute;
   private int mTo_hour;
   private int mTo_minute;
   private int mFrom_minutes_gap;
   private int mTo_minutes_gap;
   private byte mDays;

   private int id = -1;
   private String mSuscriptionType;
   private int enabled;
   private String mTrainDate;

   private String mFrom_time;
   private String mTo_time;
   private String mDaysStr;
   /**
    * Constructor.
    *
    * @param stationID Observe basket station ID.
    * @param destID Observe basket destination ID.
    * @param fromTime From time string.
    * @param toTime To time string.
    * @param daysStr To days string.
    */
   public NotificationModel(String stationID, String destID,
         String fromTime, String toTime, String daysStr)
   {
      mStationID = stationID;
      mDestID = destID;
      mFrom_time = fromTime;
      mTo_time = toTime;
      mDaysStr = daysStr;
   }


   public NotificationModel(String stationID, String stationName,String stationShort, String destID,
                            String destName,String destShort, int fromHour, int fromMinute, int toHour, int toMinute,
                            int hour, int minute, byte days, String suscriptionType)
   {
      mStationID = stationID;
      mStationName=stationName;
      mStationShortName=stationShort;
      mDestID = destID;
      mDestName=destName;
      mDestShortName=destShort;
      mFrom_hour = fromHour;
      mFrom_minute = fromMinute;
      mTo_minute = toMinute;
      mTo_hour = toHour;
      mDays = days;
      mHour=hour;
      mMinute=minute;
      mSuscriptionType = suscriptionType;

   }


   public NotificationModel(int id, String stationID, String stationName,String stationShort, String destID,
                            String destName,String destShort, int fromHour, int fromMinute, int toHour, int toMinute,
                            int hour, int minute, byte days, String suscriptionType, int enabled,String trainType, String plannedTime)
   {
      this.id=id;
      mStationID = stationID;
      mStationName=stationName;
      mStationShortName=stationShort;
      mDestID = destID;
      mDestName=destName;
      mDestShortName=destShort;
      mFrom_hour = fromHour;
      mFrom_minute = fromMinute;
      mTo_minute = toMinute;
      mTo_hour = toHour;
      mDays = days;
      mHour=hour;
      mMinute=minute;
      mSuscriptionType = suscriptionType;
      this.enabled = enabled;
      this.plannedTime = plannedTime;
      this.trainType = trainType;

   }

   public NotificationModel(String stationID, String stationName,String stationShort, String destID,
                            String destName,String destShort)
   {
      mStationID = stationID;
      mStationName=stationName;
      mStationShortName=stationShort;
      mDestID = destID;
      mDestName=destName;
      mDestShortName=destShort;

   }

   public NotificationModel()
   {
   }
   public NotificationModel(String stationID, String stationName,String stationShort, String destID,
                            String destName,String destShort, String fromTime,String hourTime, String toTime,
                            String daysStr, String subscription,String plannedTime, String trainType)
   {
      mStationID = stationID;
      mStationName=stationName;
      mStationShortName=stationShort;
      mDestID = destID;
      mDestName=destName;
      mDestShortName=destShort;
      if (fromTime!=null && !fromTime.equals("")){
         mFrom_hour = Integer.parseInt(fromTime.substring(0, fromTime.indexOf(":")));
      }else{
         mFrom_hour =0;
      }
      if (fromTime!=null && !fromTime.equals("")){
         mFrom_minute = Integer.parseInt(fromTime.substring(fromTime.indexOf(":") + 1));
      }else{
         mFrom_minute =0 ;
      }
      if (toTime!=null && !toTime.equals("")){
         mTo_hour = Integer.parseInt(toTime.substring(0, toTime.indexOf(":")));
      }else{
         mTo_hour=0;
      }
      if (toTime!=null && !toTime.equals("")){
         mTo_minute = Integer.parseInt(toTime.substring(toTime.indexOf(":") + 1));

      }else if(hourTime!=null && !hourTime.equals("") && !hourTime.contains(":")){
         mTo_minute=Integer.parseInt(hourTime);
      }
      else{
         mTo_minute=0;
      }if (hourTime!=null && !hourTime.equals("") && hourTime.contains(":")){
         mHour = Integer.parseInt(hourTime.substring(0, hourTime.indexOf(":")));
      }else{
         mHour=0;
      }
      if (hourTime!=null && !hourTime.equals("") && hourTime.contains(":")){
         mMinute = Integer.parseInt(hourTime.substring(hourTime.indexOf(":") + 1));
      }else{
         mMinute=0;
      }
      mDays = BinaryDays.formDaysByte(daysStr);
      mSuscriptionType=subscription;

      this.trainType = trainType;
      this.plannedTime = plannedTime;

   }
   /**
    * Notification JSON POST body creator.
    *
    * @return Notification JSON as a string.
    */
   private String getNotificationJSON()
   {
      String fromTime = String.format(NOTIFICATION_JSON_PARAM_TIME_FORMAT, mFrom_hour, mFrom_minute);
      String hour = String.format(NOTIFICATION_JSON_PARAM_TIME_FORMAT, mHour, mMinute);
      String toTime = String.format(NOTIFICATION_JSON_PARAM_TIME_FORMAT, mTo_hour, mTo_minute);
      String days = "";

      if (BinaryDays.isRepeat(mDays))
         days = formDaysString(mDays);

      JSONObject json = new JSONObject();

      try
      {
         json.put(NOTIFICATION_JSON_PARAM_PLATFORM, PLATFORM);
         json.put(NOTIFICATION_JSON_PARAM_OSVERSION, Build.VERSION.RELEASE);
         json.put(NOTIFICATION_JSON_PARAM_STATIONID, mStationID);
         json.put(NOTIFICATION_JSON_PARAM_DESTID, mDestID);
         json.put(NOTIFICATION_JSON_PARAM_START, fromTime);
         json.put(NOTIFICATION_JSON_PARAM_CENTER, hour);
         json.put(NOTIFICATION_JSON_PARAM_END, toTime);
         json.put(NOTIFICATION_JSON_PARAM_REPEATS, days);
         json.put(NOTIFICATION_JSON_PARAM_MSISDN, "null");
         json.put(NOTIFICATION_JSON_PARAM_SUSCRIPTION_TYPE, mSuscriptionType);
      }
      catch (JSONException e)
      {
         Debugger.logError("Exception creating the JSON object. Ex: " + e.getMessage());
         return null;
      }

      return json.toString();
   }

   /**
    * Train notification JSON POST body creator; "center" carries the minutes gap.
    *
    * @return Train notification JSON as a string.
    */
   private String getNotificationTrainJSON()
   {
      String days = "";
      if (BinaryDays.isRepeat(mDays))
         days = formDaysString(mDays);

      JSONObject json = new JSONObject();

      try
      {
         json.put(NOTIFICATION_JSON_PARAM_PLATFORM, PLATFORM);
         json.put(NOTIFICATION_JSON_PARAM_OSVERSION, Build.VERSION.RELEASE);
         json.put(NOTIFICATION_JSON_PARAM_STATIONID, mStationID);
         json.put(NOTIFICATION_JSON_PARAM_CENTER, String.valueOf(mTo_minutes_gap));
         json.put(NOTIFICATION_JSON_PARAM_REPEATS, days);
         json.put(NOTIFICATION_JSON_PARAM_SUSCRIPTION_TYPE, mSuscriptionType);
         if (mTrainDate != null && days.equalsIgnoreCase("")) json.put(NOTIFICATION_JSON_PARAM_TRAIN_DATE, mTrainDate);
      }
      catch (JSONException e)
      {
         Debugger.logError("Exception creating the JSON object. Ex: " + e.getMessage());
         return null;
      }

      return json.toString();
   }

   /**
    * Notification server registration.
    *
    * @param activity The parent activity.
    * @return The response code as an integer.
    */
   public Integer registerInServer(Context activity)
   {
      HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""),
            "" + Crypto.desencriptar(""), true, true, activity);
      httpRequest.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token((activity)));
      httpRequest.addHeaderDeviceId(PreferenceManager.getDeviceId(activity));
      Debugger.logDebug("http request: " + httpRequest);

      try
      {
         httpRequest.sendPostRequest(getNotificationJSON());
         return httpRequest.getResponseCode();
      }
      catch (ElCanoMovilException e)
      {
         Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
         return null;
      }
   }

   public String registerInServerTrain(Context activity) throws UnsupportedEncodingException, IllegalStateException, IOException
   {
      HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""),
            "" + Crypto.desencriptar(""), true, true, activity);
      httpRequest.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token((activity)));
      httpRequest.addHeaderDeviceId(PreferenceManager.getDeviceId(activity));
      Debugger.logDebug("http request: " + httpRequest);

      try
      {
         HttpResponse response = httpRequest.sendTrainPostRequest(getNotificationTrainJSON());
         int code = httpRequest.getTrainResponseCode();

         if (code == 200)
         {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder builder = new StringBuilder();

            String nextLine = "";
            while ((nextLine = reader.readLine()) != null)
            {
               builder.append(nextLine);
              builder.append("\n");
            }
            reader.close();

            return builder.toString();
         }
         else if (code == 204)
            return NOTIFICATION_NOT_EXIST_CODE;
         else
            return NOTIFICATION_FAILURE_CODE;
      }
      catch (ElCanoMovilException e)
      {
         Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
         return null;
      }
   }
   /**
    * Notification server modification.
    *
    * @param activity The parent activity.
    * @param deviceId The notification ID.
    * @return The response code as an integer.
    */
   public Integer modifyInServer(Context activity, String deviceId)
   {
      HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""),
            Crypto.desencriptar("") + "/" + deviceId, true, true, activity);
      httpRequest.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token(activity));
      httpRequest.addHeaderDeviceId(PreferenceManager.getDeviceId(activity));
      Debugger.logDebug("http request: " + httpRequest);

      try
      {
         httpRequest.sendPostRequest(getNotificationJSON());
         return httpRequest.getResponseCode();
      }
      catch (ElCanoMovilException e)
      {
         Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
         return null;
      }
   }

   public String modifyTrainInServer(Context activity, String subscriptionID) throws UnsupportedEncodingException, IllegalStateException, IOException
   {
      HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""),
            Crypto.desencriptar("") +"/" +subscriptionID, true, true, activity);
      httpRequest.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token((activity)));
      httpRequest.addHeaderDeviceId(PreferenceManager.getDeviceId(activity));
      Debugger.logDebug("http request: " + httpRequest);

      try
      {
         HttpResponse response = httpRequest.sendTrainPostRequest(getNotificationTrainJSON());
         int code = httpRequest.getTrainResponseCode();

         if (code == 200)
         {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder builder = new StringBuilder();

            String nextLine = "";
            while ((nextLine = reader.readLine()) != null)
            {
               builder.append(nextLine);
               builder.append("\n");
            }
            reader.close();
            return builder.toString();
         }
         else if (code == 204)
            return NOTIFICATION_NOT_EXIST_CODE;
         else
            return NOTIFICATION_FAILURE_CODE;
      }
      catch (ElCanoMovilException e)
      {
         Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
         return null;
      }
   }

   /**
    * Builds the days string (L, M, X, J, V, S, D) for the chosen days.
    *
    * @param daysByte byte with the days in the user desired format
    * @return the representation of the chosen days as a String
    */
   private String formDaysString(byte daysByte)
   {
      String days = "";

      if (BinaryDays.isDay(daysByte, BinaryDays.MONDAY))
         days += "L";

      if (BinaryDays.isDay(daysByte, BinaryDays.TUESDAY))
         days += "M";

      if (BinaryDays.isDay(daysByte, BinaryDays.WEDNESDAY))
         days += "X";

      if (BinaryDays.isDay(daysByte, BinaryDays.THURSDAY))
         days += "J";

      if (BinaryDays.isDay(daysByte, BinaryDays.FRIDAY))
         days += "V";

      if (BinaryDays.isDay(daysByte, BinaryDays.SATURDAY))
         days += "S";

      if (BinaryDays.isDay(daysByte, BinaryDays.SUNDAY))
         days += "D";

      return days;
   }


   /**
    * Proper formatting for the deactivation
    * notification params.
    *
    * @param token The value for the platform param.
    */
   private String formatDeactivateNotificationParams(String token)
   {
      return String.format(DEACTIVATION_NOTIFICATION_PARAMS, token);
   }
   /**
    * Notification server unregistration.
    *
    * @param activity The parent activity.
    * @return The response code as an integer.
    */
   public Integer unregisterInServer(Context activity)
   {
      String fromTime = String.format("%02d:%02d", mFrom_hour, mFrom_minute);
      String toTime = String.format("%02d:%02d", mTo_hour, mTo_minute);

      String days = "";
      if (BinaryDays.isRepeat(mDays))
         days = formDaysString(mDays);

      String url="";
      if (plannedTime!= null && !plannedTime.equals("")){
         url =Crypto.desencriptar("") +
                 "/" + String.format(TRAIN_SUBSCRIPTION_ID,PreferenceManager.getDeviceId(activity),PLATFORM, mStationID,
                 mSuscriptionType, days);
      }else{
         url = Crypto.desencriptar("") +
                 "/" + String.format(SUBSCRIPTION_ID, PreferenceManager.getDeviceId(activity), PLATFORM, mStationID, mDestID, fromTime, toTime, mSuscriptionType, days);
      }
      HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""),
              url, true, false, activity);
      httpRequest.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token((activity)));

      try
      {
         httpRequest.sendDeleteRequest();
         return httpRequest.getResponseCode();
      }
      catch (ElCanoMovilException e)
      {
         Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
         return null;
      }
   }

   /**
    * Mutes the subscription in the server, sending the platform param.
    *
    * @param activity The parent activity.
    * @return The response code as an integer.
    */
   public Integer muteInServer(Context activity)
   {
      String url="";
      if(mDestID == null ){
         url = Crypto.desencriptar("") +
                 "/" + String.format(TRAIN_SUBSCRIPTION_ID,PreferenceManager.getDeviceId(activity),PLATFORM,  mStationID, mSuscriptionType, mDaysStr);
      }
      else{
      url=Crypto.desencriptar("") +
            "/" + String.format(SUBSCRIPTION_ID,PreferenceManager.getDeviceId(activity), PLATFORM,
            mStationID, mDestID, mFrom_time, mTo_time,mSuscriptionType,
            mDaysStr);
      }
      HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""), url +
            Crypto.desencriptar(""), true, false, activity);
      httpRequest.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token((activity)));
      Debugger.logInfo("path-------------------------------"+url);
      try
      {
         httpRequest.sendPostRequest(String.format(MUTE_PARAMS, PLATFORM));
         return httpRequest.getResponseCode();
      }
      catch (ElCanoMovilException e)
      {
         Debugger.logError("Ha ocurrido un error al mandar la solicitud: " + e.getMessage());
         return null;
      }
   }

   /**
    * Getter for the id field
    * @return The model's id.
    */
   public int getID()
   {
      return id;
   }


   public void setId (int id){
      this.id=id;
   }
   /**
    * Getter for the observed station ID.
    *
    * @return The station ID in the model.
    */
   public String getStationID()
   {
      return mStationID;
   }

   /**
    * Setter for the observed station ID.
    *
    * @param ID The station ID.
    */
   public void setStationID(String ID)
   {
      mStationID = ID;
   }

   /**
    * Getter for the observed station name.
    *
    * @return The station name in the model.
    */
   public String getStationName()
   {
      return mStationName;
   }

   /**
    * Setter for the observed station name.
    *
    * @param name The station name.
    */
   public void setStationName(String name)
   {
      mStationName = name;
   }

   /**
    * Getter for the observed destination ID.
    *
    * @return The destination ID in the model.
    */
   public String getDestID()
   {
      return mDestID;
   }

   /**
    * Setter for the observed destination ID.
    *
    * @param ID The destination ID.
    */
   public void setDestID(String ID)
   {
      mDestID = ID;
   }

   /**
    * Getter for the observed destination name.
    *
    * @return The destination name in the model.
    */
   public String getDestName()
   {
      return mDestName;
   }

   /**
    * Setter for the observed destination name.
    *
    * @param name The destination name.
    */
   public void setDestName(String name)
   {
      mDestName = name;
   }

   public String getmStationShortName() {
      return mStationShortName;
   }

   public void setmStationShortName(String mStationShortName) {
      this.mStationShortName = mStationShortName;
   }

   public String getmDestShortName() {
      return mDestShortName;
   }

   public void setmDestShortName(String mDestShortName) {
      this.mDestShortName = mDestShortName;
   }

   /**
    * Getter for the model's start time hour component.
    *
    * @return The hours time component as an int.
    */
   public int getFrom_hour()
   {
      return mFrom_hour;
   }

   /**
    * Setter for the model's start time hour component.
    *
    * @param hour The parsed hours time component as an Integer.
    */
   public void setFrom_hour(int hour)
   {
      this.mFrom_hour = hour;
   }

   /**
    * Getter for the model's start time minute component.
    *
    * @return The minutes time component as an int.
    */
   public int getFrom_minute()
   {
      return mFrom_minute;
   }

   /**
    * Setter for the model's start time minute component.
    *
    * @param minute The parsed minutes time component as an Integer.
    */
   public void setFrom_minute(int minute)
   {
      this.mFrom_minute = minute;
   }


   public int getmFrom_minutes_gap() {
      return mFrom_minutes_gap;
   }

   public void setmFrom_minutes_gap(int mFrom_minutes_gap) {
      this.mFrom_minutes_gap = mFrom_minutes_gap;
   }

   public int getTo_hour()
   {
      return mTo_hour;
   }
   public void setTo_hour(int hour)
   {
      this.mTo_hour = hour;
   }

   public int getTo_minute()
   {
      return mTo_minute;
   }

   public void setTo_minute(int minute)
   {
      this.mTo_minute = minute;
   }

   public int getmTo_minutes_gap() {
      return mTo_minutes_gap;
   }

   public void setmTo_minutes_gap(int mTo_minutes_gap) {
      this.mTo_minutes_gap = mTo_minutes_gap;
   }

   /**
    * Getter for the model's hour component.
    *
    * @return The hours time component as an int.
    */
   public int getHour()
   {
      return mHour;
   }

   /**
    * Setter for the model's hour component.
    *
    * @param hour The parsed hours time component as an Integer.
    */
   public void setHour(int hour)
   {
      this.mHour = hour;
   }

   /**
    * Getter for the model's minute component.
    *
    * @return The minutes time component as an int.
    */
   public int getMinute()
   {
      return mMinute;
   }

   /**
    * Setter for the model's minute component.
    *
    * @param minute The parsed minutes time component as an Integer.
    */
   public void setMinute(int minute)
   {
      this.mMinute = minute;
   }

   /**
    * Getter for the model's days selection.
    *
    * @return The binary representation of the
    *         model's chosen days as a byte.
    */
   public byte getDays()
   {
      return mDays;
   }

   /**
    * Setter for the model's days selection.
    *
    * @param days The binary representation of the
    *             chosen days as byte.
    */
   public void setDays(byte days)
   {
      this.mDays = days;
   }


   /**
    * Getter for the start time in string format (hh:mm).
    *
    * @return The time as a string.
    */
   public String getFromTimeString()
   {
      return String.format("%02d:%02d", mFrom_hour, mFrom_minute);
   }


   /**
    * Getter for the end time in string format (hh:mm).
    *
    * @return The time as a string.
    */
   public String getToTimeString()
   {
      return String.format("%02d:%02d", mTo_hour, mTo_minute);
   }
   /**
    * Setter for the chosen times.
    *
    * @param fromHour Start time hour component.
    * @param fromMinute Start time minute component.
    * @param toHour end time hour component.
    * @param toMinute end time minute component.
    */
   public void setTimes(int fromHour, int fromMinute,
         int toHour, int toMinute)
   {
      this.mFrom_hour = fromHour;
      this.mFrom_minute = fromMinute;
      this.mTo_hour = toHour;
      this.mTo_minute = toMinute;
   }

   /**
    * Notification model empty checker.
    *
    * @return True if all of the station and destination fields are empty.
    *         False if not.
    */
   public boolean isEmpty()
   {
      return mStationID == null && mStationName == null &&
            mDestID == null && mDestName == null;
   }
   public boolean isTrainEmpty(){
      return mSuscriptionType == null;
   }
   /**
    * Difference calculator between the times for
    * this notification.
    *
    * @return The time difference in minutes.
    */
   public int timeDifferenceBetweenDates()
   {
      int difference = -1;

      if (mFrom_hour == mTo_hour)
         difference = mTo_minute - mFrom_minute;

      else
         difference = ((mTo_hour - mFrom_hour + 24) % 24) * 60 + mTo_minute - mFrom_minute;
      return difference;
   }

   public String getmSuscriptionType() {
      return mSuscriptionType;
   }

   public void setmSuscriptionType(String mSuscriptionType) {
      this.mSuscriptionType = mSuscriptionType;
   }

   public int getEnabled() {
      return enabled;
   }

   public void setEnabled(int enabled) {
      this.enabled = enabled;
   }

   public String getTrainType() {
      return trainType;
   }

   public void setTrainType(String trainType) {
      this.trainType = trainType;
   }

   public String getPlannedTime() {
      return plannedTime;
   }

   public void setPlannedTime(String plannedTime) {
      this.plannedTime = plannedTime;
   }

   public String getTrainDate() {
      return mTrainDate;
   }

   public void setTrainDate(String trainDate) {
      this.mTrainDate = trainDate;
   }
}
