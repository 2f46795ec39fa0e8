/*
 * Holds, in one lazily created instance, the ActivityResultType last passed to setPayType and
 * returns it from getPayType; it is null until the first set.
 */
package com.yr.gamesdk.config;

public class SuperTool {
    private GameSDKConfig.ActivityResultType activityResultType;

    private static SuperTool mSuperTools;

    public static SuperTool getInstance() {
        if (mSuperTools == null) {
            mSuperTools = new SuperTool();
        }
        return mSuperTools;
    }


    public GameSDKConfig.ActivityResultType getPayType() {
        return activityResultType;
    }

    public void setPayType(GameSDKConfig.ActivityResultType resultType) {
        activityResultType = resultType;
    }
}
