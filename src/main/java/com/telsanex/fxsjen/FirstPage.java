/*
 * A banner first page that runs in landscape and, when asked to start the game, launches the fxsj
 * activity and finishes itself.
 */
package com.telsanex.fxsjen;

import android.content.Intent;

import com.telsanex.fxsj.fxsj;
import com.solbelor.bannerad.firstpage.BannerFirstPage;

public class FirstPage extends BannerFirstPage {

    @Override
    public void startToGameActivity() {
	Intent intent = new Intent(this, fxsj.class);
	startActivity(intent);
	finish();
    }

    @Override
    public void setScreenProtrait() {
	// use landscape
	_isPortrait = false;
    }

}
