/*
 * A Cocos2d-x GL surface view whose back key kills the current process at once, so pressing back
 * exits the app outright.
 */
package com.telsanex.fxsj;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return super.onKeyDown(keyCode, event);
	}
}
