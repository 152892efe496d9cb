/*
 * Shows a long-duration toast built from the app's custom toast layout, with the message in its
 * text view, placed at the bottom and raised 100 pixels.
 */
package com.priviren.merotv.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.merotv.R;

public class ToastUtils {
    public static void showToast(Context context, String message){
        // Inflated without a parent because the Toast hosts the view, so the root's layout
        // parameters from XML are not applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false);
        TextView textView = layout.findViewById(R.id.tv_toast_message);
        textView.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
