package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's share button (a sign-in service that is not rebuilt here): a tap
 * shares the content, which succeeds only while an account is signed in, and cancels otherwise.
 */
public class ShareButton extends Button {

    private ShareLinkContent content;
    private FacebookCallback<Sharer.Result> callback;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Share");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(59, 89, 152));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (AccessToken.getCurrentAccessToken() != null && content != null) {
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void setShareContent(ShareLinkContent content) {
        this.content = content;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }
}
