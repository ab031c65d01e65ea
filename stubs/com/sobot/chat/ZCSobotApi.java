/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), an outside chat service that
 * can't be had here: openZCChat signs the user in to the chat and opens a plain chat screen that
 * shows who is signed in; outCurrentUserZCLibInfo signs the user out.
 */
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {
    private static Information currentUser;

    public static void openZCChat(Context context, Information information) {
        currentUser = information;
        Intent intent = new Intent(context, ChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void outCurrentUserZCLibInfo(Context context) {
        currentUser = null;
    }

    /** The chat screen: closes at once when no user is signed in. */
    public static class ChatActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (currentUser == null) {
                finish();
                return;
            }
            TextView text = new TextView(this);
            text.setText("在线客服\n" + currentUser);
            setContentView(text);
        }
    }
}
