package com.norrelio.coachmark;

import android.app.Activity;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;

import com.norrelio.R;
import com.norrelio.spotlight.OnSpotlightStateChangedListener;
import com.norrelio.spotlight.Spotlight;
import com.norrelio.spotlight.shape.Circle;
import com.norrelio.spotlight.target.SimpleTarget;

import java.util.ArrayList;

public class NorrelioCoachmark {

    private ArrayList<SimpleTarget> mCoachmarkTargetList = new ArrayList<>();
    private static NorrelioCoachmark instance = null;

    /**
     * The context is ignored; one instance and its single target list are shared across the whole
     * process.
     */
    public static NorrelioCoachmark getInstance(Context context){
        if (instance == null) {
            synchronized (NorrelioCoachmark.class) {
                if (instance == null) {
                    instance = new NorrelioCoachmark();
                }
            }
        }
        return instance;
    }

    private NorrelioCoachmark(){
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Targets are
     * appended until the next showCoachmark call, and play in the order they were added.
     */
    public void setCoachmarkTarget(Context context, String pTargetTitle, String pTargetSubtitle, float xpoint, float ypoint, float radius){
        SimpleTarget target = new SimpleTarget.Builder((Activity) context)
                .setPoint(xpoint, ypoint)
                .setShape(new Circle(radius))
                .setTitle(pTargetTitle)
                .setDescription(pTargetSubtitle)
                .build();
        mCoachmarkTargetList.add(target);
    }

    /**
     * Shows every target added since the previous call, then clears the list so later screens
     * start fresh. The context must be an Activity.
     */
    public void showCoachmark(Context context) {
        Spotlight.with((Activity) context)
                .setOverlayColor(R.color.background)
                .setAnimation(new DecelerateInterpolator())
                .setTargets(mCoachmarkTargetList)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onEnded() {
                    }
                }).start();
        mCoachmarkTargetList.clear();
    }
}
