/*
 * Shows short or long toasts, either the platform default or one whose view is inflated from a
 * custom layout with its text placed in the contentToast TextView. The result helpers pick a
 * success or failure message from a numeric result, treating any negative value as failure. This
 * matches the 1 and -1 returned by the MediaLibrary delete methods, and the chosen message goes to
 * showCustomToast.
 */
package com.fenberen.free.appmusic.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.free.appmusic.R;

/**
 * toast message show functions.
 */
public final class ToastUtils {
    public static void showToast(Context context, String msg) {
        // A null context or message returns without showing anything.
        if (context == null || msg == null) return;

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showCustomToast(Context context,String msg) {
        if (context == null || msg == null) return;

        // makeText supplies the duration and the Toast object; its default view is then replaced
        // by setView, so only the inflated layout shows the message.
        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root is used as a standalone view for the
        // toast.
        View view = inflater.inflate(R.layout.ijd29dreivrknntwt1kovb5qfieo61n8ydyfqfrgb, null);
        TextView contentText = (TextView) view.findViewById(R.id.contentToast);
        contentText.setText(msg);

        mToast.setView(view);
        mToast.show();
    }

    public static void showCustomToastRes(Context context, int resMsg) {
        // Only the context is checked; an unknown resource id makes getString throw.
        if (context == null ) return;

        Toast mToast = Toast.makeText(context, context.getString(resMsg), Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ijd29dreivrknntwt1kovb5qfieo61n8ydyfqfrgb, null);
        TextView contentText = (TextView) view.findViewById(R.id.contentToast);
        contentText.setText(context.getString(resMsg));
        mToast.setView(view);
        mToast.show();
    }

    public static void showLongCustomToastRes(Context context, int resMsg) {
        if (context == null ) return;

        Toast mToast = Toast.makeText(context, context.getString(resMsg), Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ijd29dreivrknntwt1kovb5qfieo61n8ydyfqfrgb, null);
        TextView contentText = (TextView) view.findViewById(R.id.contentToast);
        contentText.setText(context.getString(resMsg));
        mToast.setView(view);
        mToast.show();
    }

    public static void showLongCustomToast(Context context, String msg) {
        // msg is not null-checked here, unlike in showCustomToast, so a null msg reaches makeText.
        if (context == null ) return;

        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ijd29dreivrknntwt1kovb5qfieo61n8ydyfqfrgb, null);
        TextView contentText = (TextView) view.findViewById(R.id.contentToast);
        contentText.setText(msg);
        mToast.setView(view);
        mToast.show();
    }
    public static void showPlaceholder(Context context, String msg) {

    }
    public static void showPlaceholderRes(Context context, int resMsg) {

    }

    public static void showToastByCondition(Context context, long isSuccess, String msgSuccess, String msgFail) {
        String msg = "";
        // Zero counts as success: results 0 and 1 pick msgSuccess, -1 picks msgFail.
        if (isSuccess >= 0) {
            msg = msgSuccess;
        } else {
            msg = msgFail;
        }
        showCustomToast(context, msg);
    }
    public static void showResultById(Context context, long isSuccess, int resSuccess, int resFail) {
        // getString runs before the null check in showCustomToast, so context must not be null
        // here.
        String msg = context.getString(resSuccess);
        if (isSuccess < 0) {
            msg = context.getString(resFail);
        }

        showCustomToast(context, msg);
    }
}
