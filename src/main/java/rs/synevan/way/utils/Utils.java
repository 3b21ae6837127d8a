/*
 * Groups static helpers for device naming, database logging, the location setting, day bounds on
 * dates and the phone's own numbers. Both logToDatabase methods are class-synchronized, so inserts
 * run one at a time; the two-argument form stores type 1. Date bounds use Calendar in the default
 * time zone.
 */
package rs.synevan.way.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rs.synevan.way.room.Database;
import rs.synevan.way.room.Log;

public class Utils {

  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // Avoids repeating the brand when the model already starts with it, ignoring case:
    // manufacturer "abc" with model "Abc 5" gives "Abc 5", while model "X1" gives "Abc X1".
    if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  public synchronized static void logToDatabase(Context context, final String message) {
    Log log = new Log(1, message, System.currentTimeMillis());
    Database db = Database.getInstance(context);
    db.getLogDao().insertSingle(log);
  }

  public synchronized static void logToDatabase(Context context, final String message, int type) {
    Log log = new Log(type, message, System.currentTimeMillis());
    Database db = Database.getInstance(context);
    db.getLogDao().insertSingle(log);
  }

  private static String capitalize(String s) {
    // Null or empty input gives an empty string rather than failing on charAt.
    if (s == null || s.length() == 0) {
      return "";
    }
    char first = s.charAt(0);
    // Only the first character changes and the rest keep their case, so "foo bar" becomes "Foo
    // bar".
    if (Character.isUpperCase(first)) {
      return s;
    } else {
      return Character.toUpperCase(first) + s.substring(1);
    }
  }

  public static boolean isDeviceLocationEnabled(Context context) {
    try {
      int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
      // Any mode other than off counts as enabled; a missing setting counts as disabled.
      return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
      return false;
    }
  }

  public static Date atEndOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Moves to the last millisecond of the same calendar day, so 10:15 becomes 23:59:59.999, and
    // together with atStartOfDay this bounds a whole day inclusively.
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.set(Calendar.MILLISECOND, 999);
    return calendar.getTime();
  }

  public static Date atStartOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  public static String obtainPhoneNumber(Context context) {
    TelephonyManager tMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    // An empty string is returned when none of the three permissions is granted; any one of them
    // is enough to read the line number.
    String mPhoneNumber = "";

    // Check is permission granted before initialization
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

      mPhoneNumber = tMgr.getLine1Number();
      return mPhoneNumber;
    }
    return mPhoneNumber;
  }

  public static void getPhoneNumbers(Context context) {
    // Subscription lookup needs API 22, so on older versions the method does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      SubscriptionManager sm =
          SubscriptionManager.from(context.getApplicationContext());
      List<SubscriptionInfo> subscriptionInfoList = sm.getActiveSubscriptionInfoList();
      android.util.Log.i("WayDebug", "Current list = " + subscriptionInfoList);
      // The list is null when no subscription is active
      if (subscriptionInfoList == null) {
        return;
      }
      // Only logs each subscription's number; nothing is returned or stored.
      for (SubscriptionInfo subInfo : subscriptionInfoList) {
        android.util.Log.i("WayDebug", " Number is  " + subInfo.getNumber());
      }
    }
  }
}
