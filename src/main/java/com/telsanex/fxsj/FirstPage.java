/*
 * Start screen that sets _isPortrait to false and, on starting the game, opens fxsj and finishes
 * itself so Back skips it.
 */
package com.telsanex.fxsj;

import android.content.Intent;

import com.solbelor.bannerad.firstpage.BannerFirstPage;

public class FirstPage extends BannerFirstPage{
    @Override
	public void setScreenProtrait() {
		_isPortrait = false;
	}

	@Override
	public void startToGameActivity() {
		startActivity(new Intent(FirstPage.this, fxsj.class));
		FirstPage.this.finish();
	}
	

}
