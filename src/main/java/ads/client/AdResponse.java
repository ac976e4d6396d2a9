/*
 * Plain holder for one server reply's ads, message, upgrade and payment fields.
 */
package ads.client;

import com.solbelor.b.a.data.AdInfo;

import java.util.List;

public class AdResponse
{	
	public int percentage;
	public List<AdInfo> ads;
	public AdMessage message; 
	public UpgradeInfo upgrade;
	public String paymentPackage;
}
