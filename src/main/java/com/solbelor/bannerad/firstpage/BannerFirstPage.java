package com.solbelor.bannerad.firstpage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.solbelor.bannerad.AdManager;
import com.solbelor.bannerad.loader.BannerAdManager;

/**
 * First screen of a game: sets the banner-ad SDK going in the orientation the game asks for, then
 * hands over to the game activity.
 */
public abstract class BannerFirstPage extends Activity {

    protected boolean _isPortrait = true;

    public abstract void setScreenProtrait();

    public abstract void startToGameActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass sets _isPortrait here. It has to run first, because the orientation request
        // and BannerAdManager.init both read that field.
        setScreenProtrait();
        setRequestedOrientation(_isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        BannerAdManager.init(this, _isPortrait);
        AdManager.init(this);
        // Called last, so the game starts only after both ad managers are initialised.
        startToGameActivity();
    }
}
