package rs.synevan.way.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import rs.synevan.way.MainOperator;

/**
 * Hands each received SMS, its parts joined, to a MainOperator, which leaves texts that are not
 * the app's alone.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        new MainOperator(context, body.toString(), parts[0].getOriginatingAddress()).start();
    }
}
