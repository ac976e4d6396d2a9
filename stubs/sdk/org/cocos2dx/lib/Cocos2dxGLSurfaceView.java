// Stand-in for cocos2d-x's GL view (the engine): a GLSurfaceView whose renderer only clears the
// screen. It takes the key focus, so the keys pressed in the game reach the game view.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				gl.glClearColor(0f, 0f, 0f, 1f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
	}
}
