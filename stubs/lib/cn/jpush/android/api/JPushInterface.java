/*
 * Stand-in for the JPush Android SDK's JPushInterface (cn.jpush.android), which no registry serves
 * and whose push service is a server that can't be had: carries out the alias operation here and
 * delivers its result to the app's JPushMessageReceiver as a broadcast, as the SDK does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String OPERATION_ALIAS = "alias";
    public static final int ERROR_INVALID_ALIAS = 1;
    private static final int MAX_ALIAS_LENGTH = 40;

    public static void setAlias(Context context, int sequence, String alias) {
        // Checks only emptiness and char count; JPush also limits bytes and characters.
        boolean valid = !TextUtils.isEmpty(alias) && alias.length() <= MAX_ALIAS_LENGTH;
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra("operation", OPERATION_ALIAS)
                .putExtra("sequence", sequence)
                .putExtra("alias", alias)
                .putExtra("errorCode", valid ? 0 : ERROR_INVALID_ALIAS);
        context.sendBroadcast(intent);
    }
}
