package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.telsanex.common.IAB;
import com.telsanex.common.analytics;
import com.telsanex.common.solbelor;
import com.telsanex.common.utility;
import com.telsanex.common.vunglepub;
import com.telsanex.fxsj.Constants;
import com.telsanex.fxsj.fxsj;
import com.telsanex.fxsjen.R;

import host.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstPageStartsTheGameWithEveryBridgeSet() throws Exception {
		fxsj game = Game.start().get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Game.firstPage.get().getRequestedOrientation());
		assertTrue(Game.firstPage.get().isFinishing());
		ViewGroup adWrapper = (ViewGroup) game.findViewById(R.id.ad_wrapper);
		assertNotNull(adWrapper);
		assertTrue(((ViewGroup) adWrapper.getParent()).getChildAt(0).getClass().getSimpleName().equals("LuaGLSurfaceView"));
		assertSame(Constants.handler, IAB.mHandler);
		assertSame(Constants.handler, utility.handler);
		assertSame(Constants.handler, solbelor.handler);
		assertSame(Constants.handler, vunglepub.handler);
		assertSame(game, Constants.ctx);
		assertSame(game, Constants.activity);
		assertSame(game, IAB.ctx);
		assertSame(game, utility.ctx);
		assertSame(game, analytics.ctx);
		assertSame(game, solbelor.ctx);
	}
}
