/*
 * Checks phone numbers against Android's phone pattern and sends a plain text SMS through the
 * default SmsManager, without sent or delivery callbacks.
 */
package rs.synevan.way.utils;

import android.telephony.SmsManager;
import android.util.Patterns;

public class SmsHelper {

  public static final String SMS_CONDITION = "===";

  public static boolean isValidPhoneNumber(String number) {
    return Patterns.PHONE.matcher(number).matches();
  }

  public static void sendDebugSms(String smsNumberToSendIt, String msgToBody) {
    SmsManager sms = SmsManager.getDefault();
    sms.sendTextMessage(smsNumberToSendIt, null, msgToBody, null, null);
  }
}
