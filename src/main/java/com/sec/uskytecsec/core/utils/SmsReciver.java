/*
 * Pulls a verification code out of an incoming text message and hands it to three screens.
 * onReceive joins the message body from every PDU in the broadcast, and goes on only if the text
 * carries one of two bracketed signature tags. It then takes the first six-character run of
 * letters and digits that stands on its own. That code goes through ActivityNavigator, under one
 * message code, to the phone-binding, lost-password and YanZhengActivity screens.
 */
package com.sec.uskytecsec.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.sec.uskytecsec.bms.application.activity.BindSetPhoneActivity;
import com.sec.uskytecsec.bms.application.activity.login.LostPassWordActivity;
import com.sec.uskytecsec.bms.application.login.activity.YanZhengActivity;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReciver extends BroadcastReceiver {

    private static SmsReciver instance = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // 通过pdus可以获得接收到的所有短信消息
        Object[] objArray = (Object[]) bundle.get("pdus");
        // A long SMS can arrive split over several PDUs, so the parts are joined before checking.
        StringBuilder bodyBuilder = new StringBuilder();
        for (Object obj : objArray) {
            SmsMessage currentMsg = SmsMessage.createFromPdu((byte[]) obj);
            bodyBuilder.append(currentMsg.getMessageBody());
            // Logs each part's sender address; the sender plays no part in whether a code is
            // taken.
            Log.e("短信来源", "from ：" + currentMsg.getOriginatingAddress());
        }
        String msgBody = bodyBuilder.toString();
        // A message with neither tag falls through with no effect, even if it holds a
        // six-character token.
        if(msgBody.contains("【学生圈】") || msgBody.contains("【职校通】")){
            // six-character alphanumeric verification code
            Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{6})(?![a-zA-Z0-9])");
            Matcher m = p.matcher(msgBody);
            if (m.find()) {
                // All three screens get the same code under the same message code, 909088.
                ActivityNavigator.getInstance().sendMessage(BindSetPhoneActivity.class, 909088,
                        m.group());
                ActivityNavigator.getInstance().sendMessage(LostPassWordActivity.class, 909088,
                        m.group());
                ActivityNavigator.getInstance().sendMessage(YanZhengActivity.class, 909088,
                        m.group());
                // Stops at the first code found.
                return;
            }
        }
    }

}
