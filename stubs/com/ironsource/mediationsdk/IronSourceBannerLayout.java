// Stand-in for IronSource's banner view (see IronSource.java): a plain bar reading "Ad" once loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void showAd() {
        removeAllViews();
        TextView bar = new TextView(getContext());
        bar.setText("Ad");
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.rgb(69, 90, 100));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (size.height * getResources().getDisplayMetrics().density)));
        IronSource.mainThread.post(() -> {
            if (listener != null) listener.onBannerAdLoaded();
        });
    }

    void onLoadFailed(IronSourceError error) {
        if (listener != null) listener.onBannerAdLoadFailed(error);
    }
}
