/*
 * Screen opened when an offline push notification is tapped; the Umeng base class delivers the
 * message to onMessage.
 */
package com.ralbelio.ajj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush_test);
        Log.e("111", "onCreate: 点击离线推送");
    }

     @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.e("111", "body:"+body);
        // Only a non-empty "body" extra starts MainActivity in a new task and closes this screen;
        // otherwise the screen stays open.
        if(!TextUtils.isEmpty(body)){
            Intent mainIntent= new Intent(this,MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
        }
    }
}
