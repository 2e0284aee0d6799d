/*
 * Centres a ZoomLayout on a question's stored zoom point. It converts that point from 1200-pixel
 * image coordinates to the view size, then animates or jumps to the given factor.
 */
package com.pribevel.utils;

import android.view.View;

import com.pribevel.customViews.ZoomLayout;
import com.pribevel.db.models.QuestionModel;

public class ZoomHelper {

    public static void applyZoomPoint(ZoomLayout imgMain, QuestionModel currentQuestion, float factor, int imageViewSize, boolean animation){
        // The layout is hidden while the zoom is applied and shown again afterwards. With
        // animation, the zoom may still be running when the layout becomes visible.
        imgMain.setVisibility(View.GONE);
        imgMain.setMaxZoom(10f);
        // The centre is the region's top-left corner plus half its size. For example, x 300 with
        // size 200 gives 400, which becomes 200 in a 600-pixel view.
        float centerPointX = currentQuestion.getZoomPoint().getX() + (float) currentQuestion.getZoomPoint().getImageSize() / 2;
        float centerPointY = currentQuestion.getZoomPoint().getY() + (float) currentQuestion.getZoomPoint().getImageSize() / 2;
        // Zoom points are given for a 1200px image; scale them to the view size
        float pointX = (centerPointX * (float) imageViewSize) / 1200;
        float pointY = (centerPointY * (float) imageViewSize) / 1200;
        if (animation){
            imgMain.setZoomTarget(factor, pointX, pointY,true);
        }else {
            imgMain.zoomTo(factor, pointX, pointY);
        }
        imgMain.setVisibility(View.VISIBLE);
    }
}
