// The start: runs the game in its host, Robolectric, as a user launches it (README:
// `mvn -B test -Dtest=Start`). It asserts nothing; the default test run leaves it out.
package host;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.solbelor.bannerad.loader.BannerAdManager;
import com.telsanex.fxsj.fxsj;
import com.telsanex.fxsjen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		fxsj game = Game.start().get();
		System.out.println("== activities: " + Game.firstPage.get().getClass().getName()
				+ (Game.firstPage.get().isFinishing() ? " (finished)" : "") + " -> " + game.getClass().getName()
				+ (game.isFinishing() ? " (finished)" : " (running)"));
		System.out.println("== requested orientation: " + Game.firstPage.get().getRequestedOrientation()
				+ " (0 is landscape)");
		ViewGroup adWrapper = (ViewGroup) game.findViewById(R.id.ad_wrapper);
		System.out.println("== game view: " + ((ViewGroup) adWrapper.getParent()).getChildAt(0).getClass().getName());
		for (int i = 0; i < adWrapper.getChildCount(); i++) {
			AdView banner = (AdView) adWrapper.getChildAt(i);
			System.out.println("== banner: ad unit " + banner.adUnitId + ", visible=" + (banner.getVisibility() == View.VISIBLE));
		}
		System.out.println("== remote ads: " + BannerAdManager.getRemoteAds().size()
				+ ", selected ad: " + (BannerAdManager.getSelectedAd() == null ? "none" : BannerAdManager.getSelectedAd().packageName));
		System.out.println("== ad server was asked: " + AdServer.requests);
		System.out.println("== dialogs shown: " + ShadowDialog.getShownDialogs());
		System.out.println("== the native game received: " + NativeGame.calls);
	}
}
