package com.solrania.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.solrania.util.ConfigurationException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives the gateway's SMS replies to transactions sent by SMS. SMSHandler enables it while
 * replies are awaited and disables it when none is.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // A long reply arrives in parts; the parts from one sender are joined in order.
        Map<String, StringBuilder> bodies = new LinkedHashMap<>();
        for (SmsMessage message : messages) {
            String sender = message.getOriginatingAddress();
            if (!bodies.containsKey(sender)) {
                bodies.put(sender, new StringBuilder());
            }
            bodies.get(sender).append(message.getMessageBody());
        }
        try {
            SMSHandler smsHandler = new SMSHandler(context);
            BulkTransactionSMSHandler bulkTransactionSMSHandler = new BulkTransactionSMSHandler(context);
            for (Map.Entry<String, StringBuilder> body : bodies.entrySet()) {
                // Only the gateway's replies are applied; an SMS from any other number is left alone.
                if (smsHandler.mConfig == null || smsHandler.mConfig.sms == null
                        || !PhoneNumberUtils.compare(body.getKey(), smsHandler.mConfig.sms.gwph)) {
                    continue;
                }
                // A reply to a single transaction ("T=...") or to bulk transactions ("K=...:SI=..."):
                // each handler leaves the other's form alone.
                smsHandler.processSmsResponse(body.getKey(), null, body.getValue().toString());
                bulkTransactionSMSHandler.processSmsResponse(body.getValue().toString());
            }
        } catch (ConfigurationException e) {
            // Without a configuration no reply can be matched; the request stays queued.
        }
    }
}
